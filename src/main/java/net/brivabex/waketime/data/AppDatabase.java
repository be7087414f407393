/*
 * Abstract Room database type that AppDatabase_Impl extends with its schema.
 */
package net.brivabex.waketime.data;

import androidx.room.RoomDatabase;

public abstract class AppDatabase extends RoomDatabase {
}

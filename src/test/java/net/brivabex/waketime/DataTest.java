/*
 * Tests the database helper, contact deletion through MainActivity, and the messaging service
 * under Robolectric. openFile opens the database file the helper uses, found by the same name
 * resource, so tests can seed rows and count them outside the helper. delete drives MainActivity's
 * delete click, then confirms and closes the dialog.
 */
package net.brivabex.waketime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.google.firebase.messaging.RemoteMessage;

import java.io.File;

import app.base.model.Contact;
import app.base.source.ContactSource;
import app.database.CallDatabaseHelper;
import app.util.Logger;
import net.brivabex.waketime.messaging.WakeTimeFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DataTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private SQLiteDatabase openFile() {
		File file = context.getDatabasePath(context.getString(R.string.app_db_name));
		return SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
	}

	private static long count(SQLiteDatabase db, String sql, String... args) {
		return DatabaseUtils.longForQuery(db, sql, args);
	}

	/**
	 * Builds a view with the delete id that carries the contact as its tag, the form onClick
	 * expects. It then presses the neutral button and idles the main looper so queued work runs
	 * before the dialog is checked as closed.
	 */
	private static void delete(MainActivity a, Contact contact) {
		View v = new View(a);
		v.setId(R.id.idViewDelete);
		v.setTag(contact);
		a.onClick(v);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete " + contact.getName(), shadowOf(dialog).getTitle());
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}

	/** OK deletes a user contact's Cally row and its unused videos, then goes back; an asset one is kept. */
	@Test
	public void deleteUserContactKeepAssetOne() throws Exception {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The folder is named after the app, since deleteUnusedFiles looks in Pictures under the
		// app's label.
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "WakeTime");
		assertTrue(dir.mkdirs());
		// Expected fates: cally_1 is referenced nowhere and is deleted. cally_2's file name is a
		// Cally id and cally_3's absolute path is a CallLog videoID, so both stay. other.mp4 lacks
		// the cally_ prefix and is never touched.
		String[] names = {"cally_1.mp4", "cally_2.mp4", "cally_3.mp4", "other.mp4"};
		for (String name : names)
			assertTrue(new File(dir, name).createNewFile());
		SQLiteDatabase db = openFile();
		for (String id : new String[] {"u1", "a1", "cally_2.mp4"})
			db.execSQL("INSERT INTO Cally (id, imageResource, createdDate) VALUES (?, 0, 0)", new Object[] {id});
		db.execSQL("INSERT INTO CallLog (uid, time, videoID) VALUES ('c', 0, ?)",
				new Object[] {new File(dir, "cally_3.mp4").getAbsolutePath()});

		// Opening the menu pushes one back-stack entry, and deleting the user contact is expected
		// to pop it.
		a.fabMenu.performClick();
		assertEquals(1, a.getSupportFragmentManager().getBackStackEntryCount());
		delete(a, new Contact("u1", "Bob", ContactSource.user));
		assertEquals(0, count(db, "SELECT count(*) FROM Cally WHERE id = ?", "u1"));
		assertEquals(0, a.getSupportFragmentManager().getBackStackEntryCount());
		// The file name is the assert message; only cally_1.mp4 should be gone.
		for (String name : names)
			assertEquals(name, !name.equals("cally_1.mp4"), new File(dir, name).exists());

		// An asset contact goes through the same dialog, but its row stays, leaving the two rows
		// a1 and cally_2.mp4.
		delete(a, new Contact("a1", "Man", ContactSource.asset));
		assertEquals(2, count(db, "SELECT count(*) FROM Cally"));
		db.close();
	}

	/** Opening creates the tables and identity hash; a reopen validates again and a changed schema fails. */
	@Test
	public void databaseOpenReopenAndMismatch() {
		// The first open creates the schema; counting three names in sqlite_master shows both app
		// tables and Room's master table exist.
		new CallDatabaseHelper(context, R.string.app_db_name, R.string.app_db_version).close();
		SQLiteDatabase db = openFile();
		assertEquals(3, count(db, "SELECT count(*) FROM sqlite_master WHERE type = 'table' AND name IN (?, ?, ?)",
				"CallLog", "Cally", "room_master_table"));
		// The stored identity hash is pinned to this value, so this assert breaks whenever
		// AppDatabase's schema changes.
		assertEquals("086324f39b0f097a770244d510ad5b8c",
				DatabaseUtils.stringForQuery(db, "SELECT identity_hash FROM room_master_table WHERE id = 42", null));
		// A row inserted outside the helper must survive a reopen, which shows the second open
		// validates the tables instead of recreating them.
		db.execSQL("INSERT INTO Cally (id, imageResource, createdDate) VALUES ('k', 0, 0)");
		db.close();
		new CallDatabaseHelper(context, R.string.app_db_name, R.string.app_db_version).close();

		db = openFile();
		assertEquals(1, count(db, "SELECT count(*) FROM Cally"));
		// The extra column makes Cally differ from the expected schema, so the third open must
		// throw IllegalStateException with a message that names Cally.
		db.execSQL("ALTER TABLE Cally ADD COLUMN extra TEXT");
		db.close();
		try {
			new CallDatabaseHelper(context, R.string.app_db_name, R.string.app_db_version);
			fail("a changed schema opened");
		} catch (IllegalStateException expected) {
			assertTrue(expected.getMessage(), expected.getMessage().contains("Cally"));
		}
	}

	/** The declared service logs a message, and a new token only with debug logging on. */
	@Test
	public void messagingLogsMessageAndToken() {
		// Resolving the messaging event inside this package checks that the manifest declares the
		// service.
		Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName());
		assertEquals(WakeTimeFirebaseMessagingService.class.getName(),
				context.getPackageManager().resolveService(event, 0).serviceInfo.name);
		WakeTimeFirebaseMessagingService service = Robolectric.buildService(WakeTimeFirebaseMessagingService.class).create().get();
		Bundle data = new Bundle();
		data.putString("title", "wake");
		// Clearing the log makes the counts cover only this test's lines.
		ShadowLog.clear();
		service.onMessageReceived(new RemoteMessage(data));
		service.onNewToken("t1");
		// Only one line is expected: t1's token line is a debug line, and debug logging is not
		// turned on until the init below.
		assertEquals(1, ShadowLog.getLogsForTag("WakeUpCall").size());
		ShadowLog.LogItem item = ShadowLog.getLogsForTag("WakeUpCall").get(0);
		assertEquals(Log.INFO, item.type);
		assertEquals("foreground message message {title=wake}", item.msg);
		// With debug on, the t2 token line becomes the second WakeUpCall entry.
		Logger.init(context, true);
		service.onNewToken("t2");
		assertEquals("Refreshed token: t2", ShadowLog.getLogsForTag("WakeUpCall").get(1).msg);
	}
}

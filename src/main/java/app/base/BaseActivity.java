package app.base;

import androidx.fragment.app.FragmentActivity;

import app.database.CallDatabaseHelper;

/**
 * The activity base: the database helper the subclass opens, and a flag the subclass uses.
 */
public class BaseActivity extends FragmentActivity {

	protected CallDatabaseHelper state;

	protected boolean resumed;
}

package app.base;

import androidx.fragment.app.FragmentActivity;

import app.database.CallDatabaseHelper;

/**
 * The activity base: the database helper the subclass opens, and whether its interstitial ad
 * failed to load.
 */
public class BaseActivity extends FragmentActivity {

	protected CallDatabaseHelper database;

	protected boolean adFailed;
}

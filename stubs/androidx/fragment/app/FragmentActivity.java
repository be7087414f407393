// Stand-in for the support library's FragmentActivity.
package androidx.fragment.app;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * An activity with a FragmentManager: passes resume, pause and destroy to its fragments, pops
 * the back stack on back, and makes the fragments of {@code <fragment>} tags in its layouts.
 */
public class FragmentActivity extends Activity {

	private final FragmentManager fragments = new FragmentManager(this, null);
	boolean fragmentsResumed;
	/** Transactions committed before onStart, run then as in the library; null once started. */
	ArrayList<FragmentTransaction> beforeStart = new ArrayList<>();

	/** The activity's fragment manager. */
	public FragmentManager getSupportFragmentManager() {
		return fragments;
	}

	@Override
	public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
		if (!"fragment".equals(name))
			return super.onCreateView(parent, name, context, attrs);
		return fragments.fromTag(parent, context, attrs);
	}

	@Override
	protected void onStart() {
		super.onStart();
		ArrayList<FragmentTransaction> pending = beforeStart;
		beforeStart = null;
		for (int i = 0; pending != null && i < pending.size(); i++)
			pending.get(i).commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		fragmentsResumed = true;
		fragments.dispatchResume();
	}

	@Override
	protected void onPause() {
		fragmentsResumed = false;
		fragments.dispatchPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		fragments.dispatchDestroy();
		super.onDestroy();
	}

	/** Pops the newest back-stack entry at once; with none, the activity's own back (finish). */
	@Override
	public void onBackPressed() {
		if (fragments.getBackStackEntryCount() > 0)
			fragments.popBackStack();
		else
			super.onBackPressed();
	}
}

// Stand-in for the support library's Fragment.
package androidx.fragment.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A piece of an activity's screen with its own view and lifecycle, run by a FragmentManager.
 */
public class Fragment {

	FragmentActivity host;
	FragmentManager child;
	Bundle args;
	/** The container id, or for a fragment that stands in a layout (inPlace) its view's own id. */
	int id;
	String tag;
	/** True when the view takes a place in its parent itself (a {@code <fragment>} tag) rather than being put in a container. */
	boolean inPlace;
	boolean created;
	boolean resumed;
	View view;
	/** Where the view was when the fragment was removed, so a pop can put a new view back there. */
	ViewGroup lastParent;
	int lastIndex;
	ViewGroup.LayoutParams lastParams;

	public Fragment() {
	}

	/** Creates the named fragment class through its no-arg constructor. */
	public static Fragment instantiate(Context context, String className) {
		try {
			return (Fragment) Class.forName(className, true, context.getClassLoader())
					.getConstructor().newInstance();
		} catch (Exception e) {
			throw new RuntimeException("Unable to instantiate fragment " + className, e);
		}
	}

	/** The host activity. */
	public final FragmentActivity getActivity() {
		return host;
	}

	/** The host's resources. */
	public final Resources getResources() {
		return host.getResources();
	}

	/** The host's string for resId. */
	public final String getString(int resId) {
		return host.getString(resId);
	}

	/** The arguments, or null when none were set. */
	public final Bundle getArguments() {
		return args;
	}

	/** Sets the arguments (the same Bundle object is kept). */
	public void setArguments(Bundle args) {
		this.args = args;
	}

	/** The manager of fragments declared inside this fragment's layout. */
	public final FragmentManager getChildFragmentManager() {
		if (child == null)
			child = new FragmentManager(null, this);
		return child;
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void startActivity(Intent intent) {
		host.startActivity(intent);
	}

	/**
	 * Makes a new view through onCreateView with an inflater whose {@code <fragment>} tags go into
	 * this fragment's child manager. The inflater keeps the activity as its context.
	 */
	View createView(ViewGroup container) {
		LayoutInflater inflater = LayoutInflater.from(host).cloneInContext(host);
		inflater.setFactory2(new LayoutInflater.Factory2() {
			@Override
			public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
				return "fragment".equals(name) ? getChildFragmentManager().fromTag(parent, context, attrs) : null;
			}

			@Override
			public View onCreateView(String name, Context context, AttributeSet attrs) {
				return null;
			}
		});
		view = onCreateView(inflater, container, null);
		return view;
	}

	/** onResume on this fragment, then on its children; nothing when already resumed. */
	void performResume() {
		if (resumed)
			return;
		resumed = true;
		onResume();
		if (child != null)
			child.dispatchResume();
	}

	/** onPause on the children, then on this fragment; nothing when not resumed. */
	void performPause() {
		if (!resumed)
			return;
		if (child != null)
			child.dispatchPause();
		resumed = false;
		onPause();
	}

	/** Pauses when resumed, then onDestroy on the children and on this fragment. */
	void performDestroy() {
		performPause();
		if (child != null)
			child.dispatchDestroy();
		onDestroy();
	}
}

// Stand-in for the support library's FragmentManager.
package androidx.fragment.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Keeps the fragments added to an activity (or, as a child manager, to a fragment), runs their
 * transactions at once and keeps the back stack of those added to it.
 */
public class FragmentManager {

	public interface OnBackStackChangedListener {
		void onBackStackChanged();
	}

	public interface BackStackEntry {
		String getName();
	}

	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

	private final FragmentActivity activity;
	/** The fragment this child manager belongs to; null for an activity's manager. */
	private final Fragment parent;
	final ArrayList<Fragment> added = new ArrayList<>();
	private final ArrayList<FragmentTransaction> backStack = new ArrayList<>();
	private final ArrayList<OnBackStackChangedListener> listeners = new ArrayList<>();

	FragmentManager(FragmentActivity activity, Fragment parent) {
		this.activity = activity;
		this.parent = parent;
	}

	public void addOnBackStackChangedListener(OnBackStackChangedListener listener) {
		listeners.add(listener);
	}

	public FragmentTransaction beginTransaction() {
		return new FragmentTransaction(this);
	}

	/** The newest added fragment in container id, or declared by a {@code <fragment>} with that id. */
	public Fragment findFragmentById(int id) {
		for (int i = added.size() - 1; i >= 0; i--)
			if (added.get(i).id == id)
				return added.get(i);
		return null;
	}

	/** The newest added fragment with this tag. */
	public Fragment findFragmentByTag(String tag) {
		for (int i = added.size() - 1; i >= 0; i--)
			if (tag.equals(added.get(i).tag))
				return added.get(i);
		return null;
	}

	/** The back-stack entry at index, 0 the oldest. */
	public BackStackEntry getBackStackEntryAt(int index) {
		return backStack.get(index);
	}

	public int getBackStackEntryCount() {
		return backStack.size();
	}

	FragmentActivity host() {
		return parent != null ? parent.host : activity;
	}

	/** The activity of an activity's manager while it has not started, else null. */
	FragmentActivity activityBeforeStart() {
		return parent == null && activity.beforeStart != null ? activity : null;
	}

	boolean isResumed() {
		return parent != null ? parent.resumed : activity.fragmentsResumed;
	}

	/** The container view with this id in the activity, or in the parent fragment's view. */
	ViewGroup container(int id) {
		if (parent == null)
			return (ViewGroup) activity.findViewById(id);
		return parent.view == null ? null : (ViewGroup) parent.view.findViewById(id);
	}

	/**
	 * Adds f: onCreate the first time only, then a new view from onCreateView put into
	 * viewParent (at index with params when f stands in place of a layout's view, else at the end),
	 * then onResume when the host is resumed.
	 */
	void add(Fragment f, ViewGroup viewParent, int index, ViewGroup.LayoutParams params) {
		f.host = host();
		added.add(f);
		if (!f.created) {
			f.created = true;
			f.onCreate(null);
		}
		View v = f.createView(viewParent);
		if (v != null && viewParent != null) {
			if (f.inPlace) {
				v.setId(f.id);
				viewParent.addView(v, Math.min(index, viewParent.getChildCount()), params);
			} else {
				viewParent.addView(v);
			}
		}
		if (isResumed())
			f.performResume();
	}

	/**
	 * Removes f: onPause when resumed, its view leaves its parent (the place is kept in f for a
	 * pop), and unless kept for the back stack onDestroy.
	 */
	void remove(Fragment f, boolean keep) {
		added.remove(f);
		f.performPause();
		View v = f.view;
		f.lastParent = v != null && v.getParent() instanceof ViewGroup ? (ViewGroup) v.getParent() : null;
		if (f.lastParent != null) {
			f.lastIndex = f.lastParent.indexOfChild(v);
			f.lastParams = v.getLayoutParams();
			f.lastParent.removeView(v);
		}
		f.view = null;
		if (!keep)
			f.performDestroy();
	}

	void push(FragmentTransaction t) {
		backStack.add(t);
		changed();
	}

	/** Undoes the newest back-stack transaction at once: its fragments go, the ones it removed come back. */
	void popBackStack() {
		FragmentTransaction t = backStack.remove(backStack.size() - 1);
		for (int i = t.added.size() - 1; i >= 0; i--)
			if (added.contains(t.added.get(i)))
				remove(t.added.get(i), false);
		for (int i = t.removed.size() - 1; i >= 0; i--) {
			Fragment f = t.removed.get(i);
			add(f, f.lastParent, f.lastIndex, f.lastParams);
		}
		changed();
	}

	private void changed() {
		for (OnBackStackChangedListener l : new ArrayList<>(listeners))
			l.onBackStackChanged();
	}

	/**
	 * A {@code <fragment>} tag met while inflating: makes the fragment (or reuses the one this
	 * manager has with the same id or tag), adds it and returns its view, which carries the tag's
	 * id. The inflater puts the view in the layout.
	 */
	View fromTag(View viewParent, Context context, AttributeSet attrs) {
		String className = attrs.getAttributeValue(ANDROID_NS, "name");
		if (className == null)
			className = attrs.getAttributeValue(null, "class");
		int id = attrs.getAttributeResourceValue(ANDROID_NS, "id", 0);
		String tag = attrs.getAttributeValue(ANDROID_NS, "tag");
		Fragment f = id != 0 ? findFragmentById(id) : null;
		if (f == null && tag != null)
			f = findFragmentByTag(tag);
		if (f == null) {
			f = Fragment.instantiate(context, className);
			f.id = id;
			f.tag = tag;
			f.inPlace = true;
		} else {
			added.remove(f);
		}
		add(f, null, 0, null);
		if (f.view == null)
			throw new IllegalStateException("Fragment " + className + " did not create a view");
		if (id != 0)
			f.view.setId(id);
		return f.view;
	}

	void dispatchResume() {
		for (Fragment f : new ArrayList<>(added))
			f.performResume();
	}

	void dispatchPause() {
		for (Fragment f : new ArrayList<>(added))
			f.performPause();
	}

	/** onDestroy to the added fragments and to those the back stack keeps. */
	void dispatchDestroy() {
		for (Fragment f : new ArrayList<>(added))
			f.performDestroy();
		for (FragmentTransaction t : backStack)
			for (Fragment f : t.removed)
				f.performDestroy();
	}
}

// Stand-in for the support library's FragmentTransaction.
package androidx.fragment.app;

import java.util.ArrayList;

/**
 * Adds and replaces fragments; runs at once on commit. When added to the back stack it is kept
 * as an entry that a pop undoes.
 */
public class FragmentTransaction implements FragmentManager.BackStackEntry {

	/** The fade transition. */
	public static final int TRANSIT_FRAGMENT_FADE = 4099;

	/** One add (or replace) of a fragment into a container. */
	private static class Op {
		final boolean replace;
		final int id;
		final Fragment fragment;
		final String tag;

		Op(boolean replace, int id, Fragment fragment, String tag) {
			this.replace = replace;
			this.id = id;
			this.fragment = fragment;
			this.tag = tag;
		}
	}

	private final FragmentManager manager;
	private final ArrayList<Op> ops = new ArrayList<>();
	private boolean addToBackStack;
	private String name;
	/** What commit added and removed, for a pop. */
	final ArrayList<Fragment> added = new ArrayList<>();
	final ArrayList<Fragment> removed = new ArrayList<>();

	FragmentTransaction(FragmentManager manager) {
		this.manager = manager;
	}

	/** Adds into the container with this id. */
	public FragmentTransaction add(int containerId, Fragment fragment, String tag) {
		ops.add(new Op(false, containerId, fragment, tag));
		return this;
	}

	/** Removes the fragments of containerId, then adds this one. */
	public FragmentTransaction replace(int containerId, Fragment fragment, String tag) {
		ops.add(new Op(true, containerId, fragment, tag));
		return this;
	}

	public FragmentTransaction addToBackStack(String name) {
		addToBackStack = true;
		this.name = name;
		return this;
	}

	/** There is no animation here. */
	public FragmentTransaction setTransition(int transit) {
		return this;
	}

	/**
	 * Runs at once (at the activity's onStart when made before it). A replaced fragment
	 * that stood in a layout ({@code <fragment>}) gives its place, index and id to the new one's
	 * view. Returns the back-stack index, or -1.
	 */
	public int commit() {
		FragmentActivity early = manager.activityBeforeStart();
		if (early != null) {
			early.beforeStart.add(this);
			return -1;
		}
		for (Op op : ops) {
			int id = op.id;
			Fragment f = op.fragment;
			Fragment place = null;
			if (op.replace) {
				for (Fragment old : new ArrayList<>(manager.added)) {
					if (old.id != id)
						continue;
					manager.remove(old, addToBackStack);
					removed.add(old);
					if (old.inPlace && old.lastParent != null)
						place = old;
				}
			}
			f.id = id;
			f.tag = op.tag;
			f.inPlace = place != null;
			if (place != null)
				manager.add(f, place.lastParent, place.lastIndex, place.lastParams);
			else
				manager.add(f, manager.container(id), 0, null);
			added.add(f);
		}
		if (!addToBackStack)
			return -1;
		manager.push(this);
		return manager.getBackStackEntryCount() - 1;
	}

	@Override
	public String getName() {
		return name;
	}
}

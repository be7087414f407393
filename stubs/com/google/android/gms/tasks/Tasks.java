// Stand-in for the Google Play services tasks library's Tasks.
package com.google.android.gms.tasks;

/** Makes tasks that are already complete. */
public final class Tasks {

	private Tasks() {
	}

	/** A task that succeeded with the given result. */
	public static <T> Task<T> forResult(T result) {
		return new Task<T>(result, null);
	}

	/** A task that failed with the given exception. */
	public static <T> Task<T> forException(Exception error) {
		return new Task<T>(null, error);
	}
}

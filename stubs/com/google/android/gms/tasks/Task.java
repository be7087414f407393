// Stand-in for the Google Play services tasks library's Task.
package com.google.android.gms.tasks;

import android.app.Activity;

/**
 * A task that is already complete: it holds either a result or the exception it failed with.
 * Listeners are called at once, since nothing here runs later.
 */
public class Task<T> {

	private final T result;
	private final Exception error;

	Task(T result, Exception error) {
		this.result = result;
		this.error = error;
	}

	/** Whether the task succeeded. */
	public boolean isSuccessful() {
		return error == null;
	}

	/** The result; null when the task failed. */
	public T getResult() {
		return result;
	}

	/** The exception the task failed with; null when it succeeded. */
	public Exception getException() {
		return error;
	}

	/** Adds a completion listener tied to an activity; it runs at once. */
	public Task<T> addOnCompleteListener(Activity activity, OnCompleteListener<T> listener) {
		listener.onComplete(this);
		return this;
	}

	/** Adds a completion listener; it runs at once. */
	public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
		listener.onComplete(this);
		return this;
	}
}

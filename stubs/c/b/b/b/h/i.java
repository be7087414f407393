// Stand-in for the task type of the Google Play services tasks library.
package c.b.b.b.h;

import android.app.Activity;

/**
 * A task that is already complete: it holds either a result or the exception it failed with.
 * Listeners are called at once, since nothing here runs later.
 */
public class i<T> {

	private final T result;
	private final Exception error;

	private i(T result, Exception error) {
		this.result = result;
		this.error = error;
	}

	/** A task that succeeded with the given result. */
	public static <T> i<T> succeeded(T result) {
		return new i<T>(result, null);
	}

	/** A task that failed with the given exception. */
	public static <T> i<T> failed(Exception error) {
		return new i<T>(null, error);
	}

	/** Whether the task succeeded. */
	public boolean o() {
		return error == null;
	}

	/** The result; null when the task failed. */
	public T k() {
		return result;
	}

	/** The exception the task failed with; null when it succeeded. */
	public Exception j() {
		return error;
	}

	/** Adds a completion listener tied to an activity; it runs at once. */
	public i<T> b(Activity activity, d_2<T> listener) {
		listener.a(this);
		return this;
	}

	/** Adds a completion listener; it runs at once. */
	public i<T> c(d_2<T> listener) {
		listener.a(this);
		return this;
	}
}

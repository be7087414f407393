// Stand-in for the Google Play services tasks library's OnCompleteListener.
package com.google.android.gms.tasks;

/** Called when a task completes. */
public interface OnCompleteListener<T> {
	void onComplete(Task<T> task);
}

// Stand-in for the completion listener of the Google Play services tasks library.
package c.b.b.b.h;

/** Called when a task completes. */
public interface d_2<T> {
	void a(i<T> task);
}

// Stand-in for the view-pager library's page-change listener (the short names the callers use).
package b.r.a.b_2;

/**
 * Told when a pager's page scrolls, settles or is selected.
 */
public interface f_2 {

	/** The scroll state changed. */
	void i(int state);

	/** The page scrolled. */
	void e(int position, float positionOffset, int positionOffsetPixels);

	/** A page was selected. */
	void f(int position);
}

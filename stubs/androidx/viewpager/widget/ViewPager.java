// Stand-in for the view-pager library's ViewPager: only its page-change listener.
package androidx.viewpager.widget;

/** A pager of views; here it holds only the listener type. */
public class ViewPager {

	/**
	 * Told when a pager's page scrolls, settles or is selected.
	 */
	public interface OnPageChangeListener {

		/** The page scrolled. */
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		/** A page was selected. */
		void onPageSelected(int position);

		/** The scroll state changed. */
		void onPageScrollStateChanged(int state);
	}
}

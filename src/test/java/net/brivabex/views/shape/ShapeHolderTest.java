/*
 * Checks under Robolectric that a ShapeHolder wrapping an oval ShapeDrawable reports the width and
 * height from its latest resizeShape.
 */
package net.brivabex.views.shape;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShapeHolderTest {

	/** getWidth and getHeight follow each resizeShape. */
	@Test
	public void resizeChangesReportedSize() {
		ShapeHolder holder = new ShapeHolder(new ShapeDrawable(new OvalShape()));
		holder.resizeShape(40, 20);
		assertEquals(40, holder.getWidth(), 0);
		assertEquals(20, holder.getHeight(), 0);
		// A second, smaller resize shows the size follows each call, not only the first; a delta
		// of 0 demands exact values.
		holder.resizeShape(5, 7);
		assertEquals(5, holder.getWidth(), 0);
		assertEquals(7, holder.getHeight(), 0);
	}
}

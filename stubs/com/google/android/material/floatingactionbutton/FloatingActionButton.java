// Stand-in for the material library's FloatingActionButton (the short names the callers use).
package com.google.android.material.floatingactionbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * A round action button that can be hidden and shown.
 */
public class FloatingActionButton extends ImageButton {

	public FloatingActionButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** hide. */
	public void l() {
		setVisibility(GONE);
	}

	/** show. */
	public void t() {
		setVisibility(VISIBLE);
	}
}

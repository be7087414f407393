package net.brivabex.views;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog shown over the main screen; the screen dismisses it before it changes pages.
 */
public class PopupDialog extends Dialog {

	public PopupDialog(Context context) {
		super(context);
	}
}

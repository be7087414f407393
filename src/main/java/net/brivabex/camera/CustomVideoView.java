package net.brivabex.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The call screen's video view, declared in its layout.
 */
public class CustomVideoView extends VideoView {

	public CustomVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

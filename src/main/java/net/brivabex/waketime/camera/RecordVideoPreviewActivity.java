/*
 * Shows the recorded-video preview screen by inflating its layout; nothing else is set up here.
 */
package net.brivabex.waketime.camera;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import net.brivabex.waketime.R;

public class RecordVideoPreviewActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recordvideo_preview);
    }
}

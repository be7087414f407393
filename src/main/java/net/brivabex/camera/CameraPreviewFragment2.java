package net.brivabex.camera;

import android.hardware.Camera;
import android.view.SurfaceView;

/**
 * The camera preview with its camera id, camera and surface open to the recording screen.
 */
public class CameraPreviewFragment2 extends PreviewFragment {

	public int getCameraId() {
		return cameraId;
	}

	public Camera getCamera() {
		return camera;
	}

	public SurfaceView getSurfaceView() {
		return surfaceView;
	}
}

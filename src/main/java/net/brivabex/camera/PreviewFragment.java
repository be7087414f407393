package net.brivabex.camera;

import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.io.IOException;

import app.util.Logger;

/**
 * A camera preview. The camera with the "cameraId" argument (the front one when there are no
 * arguments) is opened with the view, and its preview runs while the surface exists. The fragment
 * holds the camera until releaseCamera or its destruction.
 */
public class PreviewFragment extends Fragment implements SurfaceHolder.Callback {

	protected int cameraId = CameraInfo.CAMERA_FACING_FRONT;
	protected Camera camera;
	protected SurfaceView surfaceView;
	private boolean surfaceReady;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null)
			cameraId = args.getInt("cameraId", CameraInfo.CAMERA_FACING_FRONT);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		surfaceView = new SurfaceView(getActivity());
		surfaceView.getHolder().addCallback(this);
		openCamera();
		return surfaceView;
	}

	/**
	 * A camera that cannot be opened (in use, or no permission) is logged and leaves no preview.
	 */
	private void openCamera() {
		try {
			camera = Camera.open(cameraId);
		} catch (RuntimeException e) {
			Logger.error("WakeUpCall", "cannot open camera " + cameraId, e);
		}
	}

	/**
	 * Shows the open camera on the surface, once both exist.
	 */
	private void startPreview() {
		if (camera == null || !surfaceReady)
			return;
		try {
			camera.setPreviewDisplay(surfaceView.getHolder());
			camera.startPreview();
		} catch (IOException e) {
			Logger.error("WakeUpCall", "cannot start camera preview", e);
		}
	}

	/**
	 * Releases this camera and shows the other one (0 and 1 swap) on the same surface.
	 */
	public void switchCamera() {
		releaseCamera();
		cameraId = cameraId == 0 ? 1 : 0;
		openCamera();
		startPreview();
	}

	/**
	 * Stops the preview and frees the camera; later calls do nothing.
	 */
	public void releaseCamera() {
		if (camera == null)
			return;
		camera.stopPreview();
		camera.release();
		camera = null;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
		if (camera != null)
			camera.stopPreview();
	}

	@Override
	public void onDestroy() {
		releaseCamera();
		super.onDestroy();
	}
}

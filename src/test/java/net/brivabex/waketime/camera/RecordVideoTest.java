/*
 * Drives the video-recording screen under Robolectric through real clicks and lifecycle calls,
 * then checks recorder, camera, fragment, file and dialog state through shadows and the activity's
 * fields. Each test calls start(), which first registers two cameras and a camcorder profile so
 * the activity can open a camera and record. The tests cover starting and stopping a recording,
 * switching camera, recovering after a failed or paused recording, the leave dialog, and the
 * preview screen's layout.
 */
package net.brivabex.waketime.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import net.brivabex.camera.CameraPreviewFragment2;
import net.brivabex.waketime.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaRecorder;

@RunWith(RobolectricTestRunner.class)
public class RecordVideoTest {

	private ActivityController<RecordVideoActivity> start() {
		// Registers camera ids 0 and 1 with facing equal to the id, so id 0 faces back and id 1
		// faces front by Android's facing constants.
		for (int id = 0; id < 2; id++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			info.facing = id;
			ShadowCamera.addCameraInfo(id, info);
		}
		// A QUALITY_HIGH profile is added for camera id 0 only.
		ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH, ShadowCamcorderProfile
				.createProfile(10, 1, 2, 2, 1000000, 30, 640, 480, 3, 96000, 44100, 1));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordVideoActivity.class);
		// setup() runs the activity through create, start and resume, so its fragments are created
		// and resumed before the test clicks anything.
		return Robolectric.buildActivity(RecordVideoActivity.class, intent).setup();
	}

	/** The preview's camera records to Pictures/<app_name>/cally_<time>.mp4 until the next press; switch opens the other camera; Done stops a recording and closes with RESULT_OK. */
	@Test
	public void recordOnOffAndSwitchCamera() {
		RecordVideoActivity a = start().get();
		CameraPreviewFragment2 preview = a.cameraFragment;
		assertSame(preview, a.getSupportFragmentManager().findFragmentById(R.id.fragmentRecordVideo));
		Camera front = preview.getCamera();
		// Id 1 is the front-facing camera registered in start(), so the preview opens on the front
		// camera.
		assertEquals(1, preview.getCameraId());
		assertNotNull(front);

		// The first press starts the recorder, which must use the camera that the preview already
		// holds.
		a.findViewById(R.id.btnRecord).performClick();
		ShadowMediaRecorder rec = shadowOf(a.recorder);
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, rec.getState());
		assertSame(front, rec.getCamera());
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "WakeTime");
		assertTrue(dir.isDirectory());
		File out = new File(rec.getOutputPath());
		assertEquals(dir, out.getParentFile());
		// The name must be "cally_", eight digits, an underscore, six digits and ".mp4"; it is
		// passed as the message so a failure shows the actual name.
		assertTrue(out.getName(), out.getName().matches("cally_\\d{8}_\\d{6}\\.mp4"));

		// A second press stops, releases and drops the recorder and clears the recording flag.
		a.findViewById(R.id.btnRecord).performClick();
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, rec.getState());
		assertNull(a.recorder);
		assertFalse(a.isRecording);

		// Switch releases the front camera and puts a new preview fragment in the same place, now
		// on camera 0 and holding an open camera.
		a.findViewById(R.id.imgSwitch).performClick();
		assertTrue(shadowOf(front).isReleased());
		assertNotSame(preview, a.cameraFragment);
		assertSame(a.cameraFragment, a.getSupportFragmentManager().findFragmentById(R.id.fragmentRecordVideo));
		assertEquals(0, a.cameraFragment.getCameraId());
		assertFalse(shadowOf(a.cameraFragment.getCamera()).isReleased());
		// The new fragment's surface view takes over the layout id, so findViewById for that id
		// returns it.
		assertSame(a.cameraFragment.getSurfaceView(), a.findViewById(R.id.fragmentRecordVideo));

		a.findViewById(R.id.btnRecord).performClick();
		rec = shadowOf(a.recorder);
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, rec.getState());
		// Done pressed during a recording releases the recorder before the activity finishes with
		// RESULT_OK.
		a.findViewById(R.id.lRecordDone).performClick();
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, rec.getState());
		assertNull(a.recorder);
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
	}

	/** With no Pictures folder, and after a pause during a recording, Record starts again without a crash. */
	@Test
	public void recordAfterNoFolderAndAfterPause() throws Exception {
		ActivityController<RecordVideoActivity> c = start();
		RecordVideoActivity a = c.get();
		Path folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "WakeTime").toPath();
		// A dangling symbolic link takes the folder's path, so no directory can be made there and
		// the press must not leave a recorder behind.
		Files.createSymbolicLink(folder, Paths.get("missing"));
		a.findViewById(R.id.btnRecord).performClick();
		assertNull(a.recorder);
		assertFalse(a.isRecording);
		// A second press also records nothing, which shows the failed first press did not leave
		// the recording flag set.
		a.findViewById(R.id.btnRecord).performClick();
		assertNull(a.recorder);
		// Once the link is deleted, the next press can make the folder and record.
		Files.delete(folder);

		a.findViewById(R.id.btnRecord).performClick();
		ShadowMediaRecorder first = shadowOf(a.recorder);
		// A pause during a recording must release that recorder; after resume, a new press starts
		// a fresh one.
		c.pause().resume();
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, first.getState());
		a.findViewById(R.id.btnRecord).performClick();
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(a.recorder).getState());
	}

	/** Back and imgDelBack ask Reshoot/Exit; Reshoot stays, only Exit leaves. */
	@Test
	public void backAsksReshootOrExit() {
		RecordVideoActivity a = start().get();
		a.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// onBackPressed shows a dialog with this title.
		assertEquals("Cancel record video?", shadowOf(dialog).getTitle());
		// The neutral button is Reshoot: the dialog closes and the activity stays.
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		// Idling the main looper runs the queued dismiss and click messages before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(a.isFinishing());

		a.findViewById(R.id.imgDelBack).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The negative button is Exit, and only it finishes the activity.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
	}

	/** RecordVideoPreviewActivity shows activity_recordvideo_preview. */
	@Test
	public void previewShowsItsLayout() {
		RecordVideoPreviewActivity a = Robolectric.buildActivity(RecordVideoPreviewActivity.class).setup().get();
		// The first child of the content frame is the layout's root, and its first child is the
		// title TextView.
		ViewGroup root = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(a.getString(R.string.video_preview), ((TextView) root.getChildAt(0)).getText().toString());
	}
}

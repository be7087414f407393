/*
 * Records a video from the preview fragment's camera into an mp4 file in a folder named after the
 * app inside the public pictures directory. The record button toggles between starting and
 * stopping. The camera, the recorder and the isRecording flag are shared by the toggle, release
 * and pause paths. Finishing stops any running recording and returns RESULT_OK. Going back asks
 * for confirmation first. Switching cameras replaces the preview fragment with one that opens the
 * other camera id.
 */
package net.brivabex.waketime.camera;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextThemeWrapper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import app.util.Logger;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.brivabex.camera.CameraPreviewFragment2;
import net.brivabex.waketime.R;

public class RecordVideoActivity extends FragmentActivity {
    CameraPreviewFragment2 cameraFragment;
    Camera camera;
    MediaRecorder recorder;
    boolean isRecording = false;

    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this,
                R.style.Theme_AppCompat_Dialog_Alert));
        builder.setTitle("Cancel record video?");
        builder.setMessage("Press reshoot to continue, or exit to confirm");
        builder.setCancelable(true);
        builder.setNeutralButton("Reshoot", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        builder.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                setResult(RESULT_OK);
                RecordVideoActivity.super.onBackPressed();
            }
        });
        builder.create().show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recordvideo);


        findViewById(R.id.lRecordDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishRecording();
            }
        });
        findViewById(R.id.imgDelBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        findViewById(R.id.btnRecord).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleRecording();
            }
        });
        findViewById(R.id.imgSwitch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchCamera();
            }
        });
        // The fragment from the layout supplies the camera and the preview surface; switchCamera
        // later replaces it.
        cameraFragment = (CameraPreviewFragment2) getSupportFragmentManager().findFragmentById(R.id.fragmentRecordVideo);
    }

    /**
     * Returns null when the folder cannot be created or the type is not 1 (jpg) or 2 (mp4). Names
     * carry a timestamp that is precise to the second.
     */
    private File createOutputFile(int type) {
        String appName = getString(R.string.app_name);
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), appName);
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Logger.error("WakeUpCall", "failed to create directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile = null;
        if (type == 1) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
        } else if (type == 2) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + "cally_" + timeStamp + ".mp4");
        }
        return mediaFile;
    }

    /**
     * Does nothing when no recorder exists. Otherwise it resets and releases the recorder, clears
     * the recording flag so the next toggle starts a new recording, then relocks the camera so the
     * preview can use it again.
     */
    private void releaseRecorder() {
        if (recorder != null) {
            recorder.reset();
            recorder.release();
            recorder = null;
            isRecording = false;
            camera.lock();
        }
    }


    /**
     * The flag is flipped first, so its new value says which action to take: false means stop,
     * true means start.
     */
    void toggleRecording() {
        isRecording = !isRecording;
        camera = cameraFragment.getCamera();

        // A recorder exists only while a recording runs, because every failure path and every stop
        // releases it.
        if (!isRecording) {
            // stop recording and release the recorder
            recorder.stop();  // stop the recording
            releaseRecorder(); // release the MediaRecorder object
            camera.lock();
        } else {
            camera = cameraFragment.getCamera();
            if (camera == null) {
                // The preview could not open a camera, so there is nothing to record from.
                isRecording = false;
                return;
            }
            // The camera is unlocked for MediaRecorder, which can only use a camera that has been
            // unlocked. releaseRecorder locks it again for the preview.
            camera.unlock();

            recorder = new MediaRecorder();


            // Step 1: Unlock and set camera to MediaRecorder
            recorder.setCamera(camera);
            camera.unlock();

            recorder.setCamera(camera);

            // Step 2: Set sources
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

            // Step 3: Set a CamcorderProfile
            recorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH));

            // Step 4: Set the output file; without a folder for it, recording does not start.
            File outputFile = createOutputFile(2);
            if (outputFile == null) {
                releaseRecorder();
                return;
            }
            recorder.setOutputFile(outputFile.toString());

            // Step 5: Set the preview output
            recorder.setPreviewDisplay(cameraFragment.getSurfaceView().getHolder().getSurface());

            try {
                // Preparation must succeed before start(). On failure the recorder is released,
                // which also clears the flag and relocks the camera.
                recorder.prepare();
            } catch (IllegalStateException e) {
                Logger.error("WakeUpCall", "IllegalStateException preparing MediaRecorder: " + e.getMessage());
                releaseRecorder();
                return;
            } catch (IOException e) {
                Logger.error("WakeUpCall", "IOException preparing MediaRecorder: " + e.getMessage());
                releaseRecorder();
                return;
            }
            recorder.start();
        }

    }

    /**
     * Always finishes with RESULT_OK, whether or not anything was recorded.
     */
    void finishRecording() {
        // A running recording is stopped first so its file is kept.
        if (recorder != null) toggleRecording();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A recording still running when the activity pauses is dropped together with its
        // recorder, and the flag goes back to not recording.
        releaseRecorder();
    }

    void switchCamera() {

        try {

            int currentCameraId = cameraFragment.getCameraId();
            int newCameraId = 0;
            // Camera id 0 switches to 1; any other id switches to 0.
            if (currentCameraId == 0) newCameraId = 1; // switch front/back camera
            // The old fragment releases its camera first, so the new fragment can open the other
            // one.
            cameraFragment.releaseCamera();

            cameraFragment = (CameraPreviewFragment2) Fragment.instantiate(this, CameraPreviewFragment2.class.getName());
            Bundle args = new Bundle();
            // The new fragment reads the camera to open from its "cameraId" argument.
            args.putInt("cameraId", newCameraId);
            cameraFragment.setArguments(args);

            FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
            trans.replace(R.id.fragmentRecordVideo, cameraFragment, "fragmentRecordVideo");
            trans.commit();
        } catch (Exception e) {
        }
    }
}

/*
 * Plays a bundled video of the chosen caller as a video call, with the device camera preview shown
 * in a fragment. onCreate reads the "callyId" extra, places a PreviewFragment in
 * R.id.fCameraPreview, wires the end and camera-switch buttons, then starts the video and loads an
 * interstitial ad. The call ends from the end button or when the video completes. Both paths
 * schedule the alarm notifier, stop playback, release the camera and then show the ad or finish.
 * The playback position is saved in onSaveInstanceState and restored in setupVideo.
 */
package net.brivabex.waketime.oncall;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.hardware.Camera.CameraInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import app.common.ads.InterstitialAdHelper;
import app.base.BaseApplication;
import app.util.Logger;
import app.common.video.VideoInfo;

import net.brivabex.camera.CameraPreviewFragment2;
import net.brivabex.camera.CustomVideoView;
import net.brivabex.camera.PreviewFragment;
import net.brivabex.waketime.MainApplication;
import net.brivabex.waketime.R;

public class AppOnVideoCallActivity extends FragmentActivity implements MediaPlayer.OnCompletionListener {

    /**
     * Filled only on API 17 and above, so videoWidth and videoHeight stay 0 on older versions.
     */
    protected VideoInfo videoInfo;
    protected int videoWidth;
    protected int videoHeight;
    private View switchButton;
    InterstitialAdHelper interstitialAd;
    InterstitialAd interstitial;
    /**
     * Set by the ad load failure callback; displayInterstitialOrFinish then finishes without
     * trying to show an ad.
     */
    boolean adFailed;
    /**
     * Decides which bundled videos setupVideo picks from; it is set in onCreate before setupVideo
     * runs.
     */
    private String callerId;
    protected CustomVideoView videoView;

    /**
     * The end-button path. The alarm notifier is scheduled first, then the video and camera are
     * stopped before the ad can cover the screen, and last comes the ad or finish.
     */
    private void endCall() {
        Logger.debug("WakeUpCall", "alarm ending");
        releaseAlarm();
        stopVideo();
        releaseCameraFragment();
        displayInterstitialOrFinish();
    }

    /**
     * Makes the same three-way choice as the incoming-call screen. Here any exception is logged
     * and still finishes the activity.
     */
    public void displayInterstitialOrFinish() {
        Logger.info("WakeUpCall", "displayInterstitialOrFinish...");
        try {
            BaseApplication application = (BaseApplication) getApplication();
            if (application.isAllowed(application)) {
                finish();
            } else if (adFailed) {
                finish();
            } else if (!adFailed) {
                boolean show = interstitialAd.showAd(R.string.interstitial_wakeup);
                boolean adHasOpened = interstitialAd.adOpened;
                Logger.debug("WakeUpCall", "finishing... show/" + show + " adOpened/" + adHasOpened);
                if (!show | !adHasOpened) {
                    finish();
                }
            }
        } catch (Exception e) {
            Logger.error("WakeUpCall", "displayInterstitialOrFinish error " + e.getMessage(), e);
            finish();
        }
    }

    /**
     * Builds the ad on the application context, registers the test device ids from
     * R.array.adsTestDeviceIds and uses the wake-up ad unit. Closing the ad finishes the activity,
     * and a load failure sets adFailed.
     */
    public void setupInterstitialAd() {
        interstitial = new InterstitialAd(this.getApplication());
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        interstitialAd = new InterstitialAdHelper(this.getApplication(), interstitial, remoteConfig) {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Logger.debug("WakeUpCall", "ad alarm closed");
                AppOnVideoCallActivity.this.finish();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                adOpened = true;
                Logger.debug("WakeUpCall", "ad alarm opened");
            }


            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                AppOnVideoCallActivity.this.adFailed = true;
                Logger.debug("WakeUpCall", "ad alarm failed to load");
            }
        };
        interstitialAd.setEnabled(true);
        interstitialAd.setTestDeviceIds(getResources().getStringArray(R.array.adsTestDeviceIds));
        interstitialAd.setAdUnitId(getString(R.string.adsInterstitialWakeUp));
        interstitialAd.loadAd();
    }

    /**
     * The man caller picks one of two videos and the woman caller one of four. For example, a
     * random value of 0.374 gives 37.4; 37.4 % 2 = 1.4 casts to 1 (R.raw.man3), and 37.4 % 4 = 1.4
     * also casts to 1 (R.raw.woman1).
     */
    void setupVideo(Bundle bundle) {
        Uri videoUri = null;
        String rotation = "";
        // This caller has no video, so videoUri stays null and nothing plays.
        if (getString(R.string.cally_my).equals(this.callerId)) {
            // no bundled video for this caller
        } else if (getString(R.string.cally_man).equals(this.callerId)) {
                int idx = (int) ((Math.random() * 100.0d) % 2);
                int id = new int[]{R.raw.man1, R.raw.man3}[idx];
                videoUri = Uri.parse("android.resource://" + getPackageName() + "/" + id);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    videoInfo = new VideoInfo(this, id);
                    videoWidth = videoInfo.getWidth();
                    videoHeight = videoInfo.getHeight();
                    rotation = videoInfo.getRotation();
                }
            } else if (getString(R.string.cally_woman).equals(this.callerId)) {
            int idx = (int) ((Math.random() * 100.0d) % 4);
            int id = new int[]{R.raw.vid_reese, R.raw.woman1, R.raw.woman3, R.raw.woman4}[idx];
            videoUri = Uri.parse("android.resource://" + getPackageName() + "/" + id);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                videoInfo = new VideoInfo(this, id);
                videoWidth = videoInfo.getWidth();
                videoHeight = videoInfo.getHeight();
                rotation = videoInfo.getRotation();
            }
        } else {
            // For an unknown caller id, a dialog says no video is set, and closing it finishes the
            // activity; playback is skipped because videoUri stays null.
            AlertDialog alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Theme_AppCompat_Dialog_Alert)).create();
            alertDialog.setTitle("No video set.");
            alertDialog.setMessage("Add or select a video when create an alarm.");
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "CLOSE", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    AppOnVideoCallActivity.this.finish();
                }
            });
            alertDialog.show();
        }
        // rotation stays "" when no metadata was read (first caller, unknown caller, or API below
        // 17), which falls to the default -1 and leaves the layout alone. A null from VideoInfo is
        // treated as "90".
        if (rotation == null) {
            rotation = "90";// Default rotation
        }
        int orientation;
        switch (rotation) {
            case "0":
                orientation = 0;
                break;
            case "180":
                orientation = 1;
                break;
            case "270":
                orientation = 3;
                break;
            case "90":
                orientation = 2;
                break;
            default:
                orientation = -1;
                break;
        }
        // Only for rotation 0 or 180 is the view resized to full width with its height scaled by
        // the aspect ratio, then centered. For example, a 1280x720 video on a screen 1080 pixels
        // wide gives h = 720 * 1080 / 1280 = 607.
        if (orientation == 0 || orientation == 1) {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int h = (videoHeight * size.x) / videoWidth;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, h);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            videoView.setLayoutParams(layoutParams);
        }
        if (videoUri != null) {
            videoView.setVideoURI(videoUri);
            videoView.setZOrderMediaOverlay(false);
            videoView.requestFocus();
            // Resumes from the position stored under "seek" by onSaveInstanceState. Without a
            // saved bundle, playback starts from the beginning.
            if (bundle != null) {
                videoView.seekTo(bundle.getInt("seek", 0));
            }
            videoView.start();
            // When the video finishes, onCompletion ends the call.
            videoView.setOnCompletionListener(this);
        }
    }

    /**
     * Handles both preview types that can occupy R.id.fCameraPreview. It does nothing when that
     * container is empty, and exceptions are ignored so the end-of-call steps continue.
     */
    void releaseCameraFragment() {
        try {
            Fragment fragment;
            fragment = getSupportFragmentManager().findFragmentById(R.id.fCameraPreview);
            if (fragment != null) {
                if (fragment instanceof CameraPreviewFragment2) {
                    ((CameraPreviewFragment2) fragment).releaseCamera();
                } else if (fragment instanceof PreviewFragment) {
                    ((PreviewFragment) fragment).releaseCamera();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Exceptions are ignored here so that endCall and onCompletion still reach the ad step.
     */
    void stopVideo() {
        try {
            videoView.stopPlayback();
        } catch (Exception e) {

        }
    }

    /**
     * Runs first on both end paths, the end button and video completion.
     */
    void releaseAlarm() {
        ((MainApplication) getApplication()).scheduleAlarmNotifier();
    }

    /**
     * The video-finished path, in the same order as endCall. The player is released only if it
     * still reports playing; stopVideo then stops the view's playback.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        releaseAlarm();
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.release();
                }
            } catch (Exception e) {

            }
        }
        stopVideo();
        releaseCameraFragment();
        displayInterstitialOrFinish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_onvideocall);
        // Read first, because setupVideo below branches on it.
        callerId = getIntent().getStringExtra("callyId");
        findViewById(R.id.imgEndCall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                endCall();
            }
        });
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        // The preview starts as a PreviewFragment in R.id.fCameraPreview, unless one was restored
        // there. The switch button and releaseCameraFragment look it up by that id.
        if (getSupportFragmentManager().findFragmentById(R.id.fCameraPreview) == null) {
            Fragment fragment = Fragment.instantiate(this, PreviewFragment.class.getName());
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.fCameraPreview, fragment, "fragmentCamera");
            fragmentTransaction.commit();
        }
        // videoView must be found before setupVideo, which configures and starts it.
        videoView = findViewById(R.id.videoView);
        switchButton = findViewById(R.id.imgSwitch);
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A PreviewFragment switches cameras in place. A CameraPreviewFragment2 is
                // released and then replaced by a new PreviewFragment, which gets the opposite
                // facing as its "cameraId" argument.
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fCameraPreview);
                if (fragment instanceof PreviewFragment) {
                    ((PreviewFragment) fragment).switchCamera();
                } else if (fragment instanceof CameraPreviewFragment2) {
                    CameraPreviewFragment2 cameraFragment = (CameraPreviewFragment2) fragment;
                    int cameraID;
                    // A back-facing camera becomes front; any other id, front included, becomes
                    // back.
                    if (cameraFragment.getCameraId() == CameraInfo.CAMERA_FACING_BACK) {
                        cameraID = CameraInfo.CAMERA_FACING_FRONT;
                    } else {
                        cameraID = CameraInfo.CAMERA_FACING_BACK;
                    }
                    cameraFragment.releaseCamera();
                    Fragment preview = Fragment.instantiate(AppOnVideoCallActivity.this, PreviewFragment.class.getName());
                    Bundle bundle = new Bundle();
                    bundle.putInt("cameraId", cameraID);
                    preview.setArguments(bundle);
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.fCameraPreview, preview, "cameraFragment");
                    fragmentTransaction.commit();
                }
            }
        });
        setupVideo(bundle);
        // The ad starts loading while the video plays, after the video setup above.
        setupInterstitialAd();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // Stores the current playback position, which setupVideo reads back under "seek" when the
        // activity is recreated.
        bundle.putInt("seek", videoView.getCurrentPosition());
        super.onSaveInstanceState(bundle);
    }
}

/*
 * Shows a full-screen incoming-call screen that turns on and unlocks the display, plays a ringtone
 * and waits for the user. onCreate starts the ringtone and a two-minute timeout, wires the accept
 * and reject buttons, starts loading an interstitial ad and picks the caller picture from the
 * "callyId" extra. Accepting opens AppOnVideoCallActivity with the same caller id. Rejecting, by
 * button or by timeout, schedules the alarm notifier and then either shows the ad or finishes. The
 * timer and ringtone player are created in onCreate and stopped on accept, on reject and in
 * onDestroy.
 */
package net.brivabex.waketime.incoming;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import app.common.ads.InterstitialAdHelper;
import app.base.BaseApplication;
import app.base.RingtonePlayer;
import app.thumb.RoundThumbnailLoader;
import app.util.Logger;
import app.common.util.PackageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.brivabex.waketime.MainApplication;
import net.brivabex.waketime.R;
import net.brivabex.waketime.oncall.AppOnVideoCallActivity;

public class AppIncomingCallActivity extends FragmentActivity {

    /**
     * The raw ad object that interstitialAd wraps; it is built in setupInterstitialAd with this
     * activity as its context.
     */
    InterstitialAd interstitial;
    InterstitialAdHelper interstitialAd;
    /**
     * Scheduled in startTimeout during onCreate, and cancelled by acceptCall, rejectCall and
     * onDestroy, so it must exist before any of them run.
     */
    protected Timer timeoutTimer;
    /**
     * Besides showing the small picture, its post() is how the timeout gets back onto the UI
     * thread.
     */
    ImageView profileImageLarge;
    ImageView profileImage;
    /**
     * Read from the "callyId" intent extra, compared against three string resources to choose the
     * pictures, and passed on unchanged to the video call.
     */
    String callerId;
    protected RingtonePlayer callSoundPlayer;
    /**
     * Set by the ad load failure callback; displayInterstitialOrFinish then finishes at once
     * instead of trying to show an ad.
     */
    boolean adFailed;

    /**
     * Builds the helper and starts loading right away, so the ad can be ready by the time the call
     * is rejected. The callbacks tie the ad to this screen: closing the ad finishes the activity,
     * opening it sets the helper's adOpened flag, and a load failure sets adFailed.
     */
    private void setupInterstitialAd() {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        interstitial = new InterstitialAd(this);
        interstitialAd = new InterstitialAdHelper(this.getApplication(), interstitial, remoteConfig) {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                try {
                    // This is where a rejected call that did show an ad finally leaves, once the
                    // user dismisses the ad.
                    AppIncomingCallActivity.this.finish();
                } catch (Exception e) {
                    Logger.warn("WakeUpCall", "fail to finish incoming call activity");
                }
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
                AppIncomingCallActivity.this.adFailed = true;
            }
        };
        interstitialAd.setEnabled(true);

        interstitialAd.setAdUnitId(getString(R.string.adsInterstitialReject));
        interstitialAd.loadAd();
    }

    /**
     * The TimerTask runs on the timer's own thread, so the reject is posted to the UI thread
     * through profileImage. After 120000 ms, which is two minutes, an unanswered call is treated
     * as rejected.
     */
    private void startTimeout() {
        this.timeoutTimer = new Timer();
        this.timeoutTimer.schedule(new TimerTask() {
            public void run() {
                AppIncomingCallActivity.this.profileImage.post(new Runnable() {
                    public void run() {
                        AppIncomingCallActivity.this.rejectCall();
                    }
                });
            }
        }, 120000);
    }

    /**
     * Stops the timer and the sound first, so neither the timeout reject nor the ringtone outlives
     * the accept; a failure there is only logged and the switch still happens. The caller id goes
     * under the same "callyId" key that AppOnVideoCallActivity reads.
     */
    private void acceptCall() {
        try {
            this.timeoutTimer.cancel();
            this.callSoundPlayer.stop();
        } catch (Exception e) {
            Logger.error("WakeUpCall", e.getMessage(), e);
        }
        Intent onVideoCall = new Intent(this, AppOnVideoCallActivity.class);
        onVideoCall.putExtra("callyId", this.callerId);
        startActivity(onVideoCall);
        finish();
    }

    /**
     * Shared by the reject button and the timeout. The alarm notifier is scheduled before the ad
     * step, so it is done whether the activity finishes now or only after the ad closes.
     */
    private void rejectCall() {
        try {
            this.timeoutTimer.cancel();
            this.callSoundPlayer.stop();
        } catch (Exception e) {
            Logger.error("WakeUpCall", e.getMessage(), e);
        }
        ((MainApplication) getApplication()).scheduleAlarmNotifier();
        displayInterstitialOrFinish();
    }

    /**
     * If the application's isAllowed check passes, the activity finishes without an ad, and it
     * also finishes if loading failed. Otherwise it tries showAd and stays open only when showAd
     * returns true and adOpened is already true; onAdClosed then finishes it later. Any other
     * pair, such as show true but not yet opened, finishes now.
     */
    public void displayInterstitialOrFinish() {
        Logger.info("WakeUpCall", "displayInterstitialOrFinish...");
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
    }

    /**
     * Builds the list of ringtone styles: "def" is always present, "fb" is added if any package in
     * the first array is installed, and "line" is added if the single separate package is
     * installed. With only "def" in the list, the default ringtone plays.
     */
    void startRingtone() {
        this.callSoundPlayer = new RingtonePlayer(this);
        String[] facebookPackages = {"com.facebook.lite", "com.facebook.katana", "com.facebook.orca", "com.facebook.mlite"};
        boolean hasFb = false;
        int i = 0;
        // Stops at the first installed package; hasFb stays false if none of them is installed.
        while (true) {
            if (i >= facebookPackages.length) {
                break;
            } else if (PackageUtils.isPackageInstalled(this, facebookPackages[i])) {
                hasFb = true;
                break;
            } else {
                i++;
            }
        }
        boolean hasLine = PackageUtils.isPackageInstalled(this, "jp.naver.line.android");
        List<String> callCandidate = new ArrayList<>();
        callCandidate.add("def");
        if (hasFb) {
            callCandidate.add("fb");
        }
        if (hasLine) {
            callCandidate.add("line");
        }
        if (callCandidate.size() <= 1) {
            this.callSoundPlayer.playDefaultRingtone();
            return;
        }
        // pick one of the available ringtone styles at random
        String type = callCandidate.get((int) (Math.random() * 100.0d) % callCandidate.size());
        int c;
        // For example, with all three styles present, a random value of 0.537 gives (int) 53.7 =
        // 53, and 53 % 3 = 2 picks "line", so c = 2 and R.raw.call_line plays.
        switch (type) {
            case "fb":
                c = 0;
                break;
            case "def":
                c = 1;
                break;
            case "line":
                c = 2;
                break;
            default:
                c = -1;
                break;
        }
        if (c == 0) {
            this.callSoundPlayer.play(R.raw.call_messenger);
        } else if (c == 1) {
            this.callSoundPlayer.playDefaultRingtone();
        } else if (c == 2) {
            this.callSoundPlayer.play(R.raw.call_line);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_incomingcall);
        // These flags turn the screen on, keep it on and show this activity over the lock screen,
        // so the call can be answered without unlocking first.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        this.profileImage = findViewById(R.id.imgProfile);
        this.profileImageLarge = findViewById(R.id.imgProfileLarge);
        // While this screen is in front, the volume keys adjust the music stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // The ringtone and the timeout start before the listeners are set, so the fields that
        // acceptCall, rejectCall and onDestroy use are already in place.
        startRingtone();
        startTimeout();
        findViewById(R.id.imgAcceptCall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                acceptCall();
            }
        });
        findViewById(R.id.imgRejectCall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rejectCall();
            }
        });
        setupInterstitialAd();
        this.callerId = getIntent().getStringExtra("callyId");
        Logger.debug("WakeUpCall", "[4] alarm incoming/ callyId " + this.callerId);
        // Each of the three known ids sets both pictures. Any other id, null included, keeps the
        // layout's small picture and only sets the large one to a background drawable.
        if (getString(R.string.cally_my).equals(this.callerId)) {
            this.profileImage.setImageResource(R.drawable.grid_icon_cally);
            RoundThumbnailLoader.loadRoundThumbnail(this, this.profileImageLarge, R.drawable.grid_icon_cally);
        } else if (getString(R.string.cally_man).equals(this.callerId)) {
            this.profileImage.setImageResource(R.drawable.grid_icon_men);
            RoundThumbnailLoader.loadRoundThumbnail(this, this.profileImageLarge, R.drawable.grid_icon_men);
        } else if (getString(R.string.cally_woman).equals(this.callerId)) {
            this.profileImage.setImageResource(R.drawable.grid_icon_women);
            RoundThumbnailLoader.loadRoundThumbnail(this, this.profileImageLarge, R.drawable.grid_icon_women);
        } else {
            this.profileImageLarge.setImageResource(R.drawable.napping_bg1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Leaving without accept or reject (back, or the system) still stops the ringtone and the
     * timeout, so no reject runs on a closed screen.
     */
    @Override
    protected void onDestroy() {
        this.timeoutTimer.cancel();
        this.callSoundPlayer.stop();
        super.onDestroy();
    }
}

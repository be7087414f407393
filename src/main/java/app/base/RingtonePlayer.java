package app.base;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.RingtoneManager;

import app.util.Logger;

/**
 * Plays a ring in a loop until stop: a raw resource or the device's default ringtone. Starting a
 * new ring stops the one playing.
 */
public class RingtonePlayer {

	private final Context context;
	private MediaPlayer player;

	public RingtonePlayer(Context context) {
		this.context = context;
	}

	public void play(int rawRes) {
		stop();
		start(MediaPlayer.create(context, rawRes));
	}

	public void playDefaultRingtone() {
		stop();
		start(MediaPlayer.create(context,
				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)));
	}

	/**
	 * MediaPlayer.create answers null when the sound cannot be opened; then nothing plays.
	 */
	private void start(MediaPlayer created) {
		if (created == null) {
			Logger.warn("WakeUpCall", "ringtone cannot be played");
			return;
		}
		player = created;
		player.setLooping(true);
		player.start();
	}

	public void stop() {
		if (player == null)
			return;
		player.stop();
		player.release();
		player = null;
	}
}

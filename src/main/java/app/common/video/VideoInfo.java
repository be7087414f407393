package app.common.video;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.io.IOException;

import app.util.Logger;

/**
 * Width, height and rotation of a raw resource video, read once from its metadata. A value the
 * metadata lacks stays 0, or null for the rotation.
 */
public class VideoInfo {

	private int width;
	private int height;
	private String rotation;

	public VideoInfo(Context context, int rawRes) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(context, Uri.parse("android.resource://"
					+ context.getPackageName() + "/" + rawRes));
			width = toInt(retriever.extractMetadata(
					MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
			height = toInt(retriever.extractMetadata(
					MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
			rotation = retriever.extractMetadata(
					MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
		} finally {
			try {
				retriever.release();
			} catch (IOException e) {
				Logger.warn("WakeUpCall", "video metadata release failed", e);
			}
		}
	}

	private static int toInt(String value) {
		return value == null ? 0 : Integer.parseInt(value);
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public String getRotation() {
		return rotation;
	}
}

/*
 * Decodes a drawable resource, paints its centred square as a filled circle into a new bitmap, and
 * sets that bitmap on the ImageView. A resource that cannot be decoded only logs a warning and
 * leaves the view unchanged.
 */
package app.thumb;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.widget.ImageView;

import app.util.Logger;

/**
 * Shows pictures cut to a circle.
 */
public class RoundThumbnailLoader {

	/**
	 * Decodes the drawable resource and sets its centred circle, as wide as its shorter side, on
	 * the view.
	 */
	public static void loadRoundThumbnail(Context context, ImageView imageView, int res) {
		Bitmap source = BitmapFactory.decodeResource(context.getResources(), res);
		if (source == null) {
			Logger.warn("WakeUpCall", "cannot decode thumbnail " + res);
			return;
		}
		// The circle's diameter is the shorter side, so the longer side is cropped equally at both
		// ends.
		int size = Math.min(source.getWidth(), source.getHeight());
		Bitmap round = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		Matrix matrix = new Matrix();
		// Shifts the shader so the source's centre lands on the square's centre. For a 200x100
		// picture, size is 100 and the translation is (-50, 0), so columns 50 to 149 fill the
		// circle.
		matrix.setTranslate((size - source.getWidth()) / 2f, (size - source.getHeight()) / 2f);
		shader.setLocalMatrix(matrix);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(shader);
		new Canvas(round).drawCircle(size / 2f, size / 2f, size / 2f, paint);
		imageView.setImageBitmap(round);
	}
}

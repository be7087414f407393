package net.brivabex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A round seek bar: a ring with an arc for the progress, 0 to 100, from 12 o'clock clockwise.
 * Touching the ring sets the progress from the touch's angle, never under the minimum, and tells
 * the listener.
 */
public class CircleSeekBar extends View {

	/**
	 * Told of each progress that a touch sets.
	 */
	public interface OnSeekBarChangeListener {
		void onProgressChanged(CircleSeekBar bar, int progress);
	}

	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF arcBounds = new RectF();
	private OnSeekBarChangeListener listener;
	private int curProcess;
	private int minProcess;

	public CircleSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float stroke = 8 * getResources().getDisplayMetrics().density;
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(stroke);
		ringPaint.setColor(Color.LTGRAY);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(stroke);
		progressPaint.setStrokeCap(Paint.Cap.ROUND);
		progressPaint.setColor(Color.WHITE);
	}

	public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Sets the progress (0 to 100) and redraws; the listener is not told.
	 */
	public void setCurProcess(int curProcess) {
		this.curProcess = curProcess;
		invalidate();
	}

	/**
	 * Sets the lowest progress a touch can set, and raises the current progress to it.
	 */
	public void setMinProcess(int minProcess) {
		this.minProcess = minProcess;
		if (curProcess < minProcess)
			setCurProcess(minProcess);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float inset = ringPaint.getStrokeWidth() / 2;
		float radius = Math.min(getWidth(), getHeight()) / 2f - inset;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		canvas.drawCircle(cx, cy, radius, ringPaint);
		arcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
		canvas.drawArc(arcBounds, -90, 360 * curProcess / 100f, false, progressPaint);
	}

	/**
	 * Down and move set the progress from the angle of the touch around the centre.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE)
			return super.onTouchEvent(event);
		double angle = Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f,
				getHeight() / 2f - event.getY()));
		if (angle < 0)
			angle += 360;
		setCurProcess(Math.max(minProcess, (int) Math.round(angle * 100 / 360)));
		if (listener != null)
			listener.onProgressChanged(this, curProcess);
		return true;
	}
}

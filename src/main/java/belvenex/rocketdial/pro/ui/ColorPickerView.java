/*
 * Draws a square colour wheel: a hue ring from a sweep gradient around a filled circle in the
 * current colour. Touches that land inside the ring's band turn their angle into a position from 0
 * to 1 around the ring. That position is blended between the neighbouring hue stops, shown in the
 * centre and passed to the listener. onDraw and onTouchEvent both use ringWidth, so the area that
 * reacts to touch matches the drawn ring.
 */
package belvenex.rocketdial.pro.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import belvenex.rocketdial.pro.utils.OnColorChangedListener;

/**
 * Colour wheel: a ring of hues around a centre circle that shows the current colour. Touching the
 * ring picks the hue under the finger, shows it in the centre and tells the listener.
 */
public class ColorPickerView extends View {
	/**
	 * First and last stops match so the ring closes; the seven stops give six equal segments, each
	 * a sixth of the circle.
	 */
	private static final int[] HUES = new int[] { 0xFFFF0000, 0xFFFF00FF, 0xFF0000FF,
			0xFF00FFFF, 0xFF00FF00, 0xFFFFFF00, 0xFFFF0000 };

	private final Paint mRingPaint;
	private final Paint mCenterPaint;
	private final RectF mRingRect = new RectF();
	private OnColorChangedListener mListener;
	private int mCenterColor = Color.YELLOW;

	public ColorPickerView(Context context) {
		this(context, null);
	}

	public ColorPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mRingPaint.setStyle(Paint.Style.STROKE);
		mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mCenterPaint.setStyle(Paint.Style.FILL);
		mCenterPaint.setColor(mCenterColor);
	}

	public void setOnColorChangeListener(OnColorChangedListener l) {
		mListener = l;
	}

	public void setOnColorChangedListener(OnColorChangedListener l) {
		mListener = l;
	}

	/**
	 * Shows the colour in the centre without telling the listener.
	 */
	public void setCenterColor(int color) {
		mCenterColor = color;
		mCenterPaint.setColor(color);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for 200dp (400 px at density 2), lets the parent's spec limit it, then takes the
		// smaller side so the view is square.
		int wanted = (int) (200 * getResources().getDisplayMetrics().density);
		int w = resolveSize(wanted, widthMeasureSpec);
		int h = resolveSize(wanted, heightMeasureSpec);
		int size = Math.min(w, h);
		setMeasuredDimension(size, size);
	}

	private float ringWidth() {
		return Math.min(getWidth(), getHeight()) / 6f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float stroke = ringWidth();
		// Moves the stroke's centre line in by half a stroke, so the ring's outer edge touches the
		// view's shorter side.
		float radius = Math.min(cx, cy) - stroke / 2f;

		Shader shader = new SweepGradient(cx, cy, HUES, null);
		mRingPaint.setShader(shader);
		mRingPaint.setStrokeWidth(stroke);
		mRingRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
		canvas.drawOval(mRingRect, mRingPaint);

		// The centre circle ends half a stroke inside the ring's inner edge, leaving a gap.
		canvas.drawCircle(cx, cy, radius - stroke, mCenterPaint);
	}

	/**
	 * Mixes the two hue stops around the given unit position (0..1 clockwise from the right).
	 */
	private static int interpColor(float unit) {
		if (unit <= 0) {
			return HUES[0];
		}
		// Also keeps i + 1 inside the array when unit reaches 1.
		if (unit >= 1) {
			return HUES[HUES.length - 1];
		}
		// Example: unit 0.25 gives p 1.5, so i is 1 and each channel is halfway between stops 1
		// and 2.
		float p = unit * (HUES.length - 1);
		int i = (int) p;
		p -= i;
		int c0 = HUES[i];
		int c1 = HUES[i + 1];
		int a = Math.round(Color.alpha(c0) + p * (Color.alpha(c1) - Color.alpha(c0)));
		int r = Math.round(Color.red(c0) + p * (Color.red(c1) - Color.red(c0)));
		int g = Math.round(Color.green(c0) + p * (Color.green(c1) - Color.green(c0)));
		int b = Math.round(Color.blue(c0) + p * (Color.blue(c1) - Color.blue(c0)));
		return Color.argb(a, r, g, b);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX() - getWidth() / 2f;
		float y = event.getY() - getHeight() / 2f;
		float outer = Math.min(getWidth(), getHeight()) / 2f;
		float inner = outer - ringWidth();
		double distance = Math.sqrt(x * x + y * y);

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			// Touches outside the band are still consumed but change nothing.
			if (distance >= inner && distance <= outer) {
				float angle = (float) Math.atan2(y, x);
				// atan2 gives -π..π; with y pointing down, straight up is -π/2, which becomes
				// -0.25 and then 0.75.
				float unit = (float) (angle / (2 * Math.PI));
				if (unit < 0) {
					unit += 1;
				}
				setCenterColor(interpColor(unit));
				if (mListener != null) {
					mListener.colorChanged(mCenterColor);
				}
			}
			// Returning true on ACTION_DOWN is what keeps MOVE and UP events coming to this view.
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}

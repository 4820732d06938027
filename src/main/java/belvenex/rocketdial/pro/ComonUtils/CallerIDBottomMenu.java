/*
 * Hosts one translucent LinearLayout panel that the user drags up inside a ViewGroup sized to it.
 * onFinishInflate adds the panel, onMeasure sizes this group to it, and onLayout starts it pushed
 * down so only a strip of fixed height stays inside, recording that start as maxBottom. Touches
 * that begin on the panel are intercepted, and onTouchEvent moves it; once its top reaches 0, or
 * the finger lifts, it is moved to that position and the hint text is hidden. dragDone then blocks
 * further dragging until a cancel or hiding resets it.
 */
package belvenex.rocketdial.pro.ComonUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.DebugLog;
import belvenex.rocketdial.pro.StyleAttrs;

public class CallerIDBottomMenu extends ViewGroup {

	/**
	 * First attribute of the StyleAttrs.callerIdBottomMenu set, 0 when absent.
	 */
	private int styleValue;

	private static final String TAG = "RocketDial CallerIDBottomMenu";



	private int layoutRight;
	private Vibrator vibrator;
	/**
	 * Panel bottom at its pushed-down start; drags are clamped to it and resets return to it.
	 */
	private int maxBottom;
	/**
	 * Panel bottom when its top is at 0, equal to its measured height; also the threshold.
	 */
	private int closedBottom;
	private TextView hintText;
	/**
	 * While set, touches are not intercepted, and moves do not shift the panel, until a cancel or
	 * hide clears it.
	 */
	private boolean dragDone = false;

	private LayoutInflater inflater;
	LinearLayout layoutView;
	private Rect hitRect;
	private boolean animating;
	private boolean tracking;
	private int threshold;
	private float density;

	public CallerIDBottomMenu(Context context) {
		this(context, null);
	}

	public CallerIDBottomMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		hitRect = new Rect();

		// Read styles
		TypedArray a = context.obtainStyledAttributes(attrs,
				StyleAttrs.callerIdBottomMenu);
		styleValue = a.getInt(0, 0);
		// TypedArrays are pooled and must be recycled after reading.
		a.recycle();

		density = getResources().getDisplayMetrics().density;

		Log.v(TAG, "- Density: " + density);
		DebugLog.log(TAG, "in CallerIDBottomMenu contstrutor");
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	/**
	 * Gets the system vibrator on first use and keeps it; each call vibrates for 30 ms.
	 */
	private synchronized void vibrate(long duration) {
		if (vibrator == null) {
			vibrator = (Vibrator) getContext().getSystemService(
					Context.VIBRATOR_SERVICE);
		}
		vibrator.vibrate(30);
	}

	/**
	 * Reset position
	 */
	private void resetPosition(boolean animate) {
		// Offset back to maxBottom, e.g. bottom 200 with maxBottom 330 gives 130 down.
		int targetPos = maxBottom - layoutView.getBottom();  
		DebugLog.log(TAG, "in reset: layoutview.getBottom() = " + layoutView.getBottom() + " dy = " + targetPos);
		if (animate) {
			TranslateAnimation anim = new TranslateAnimation(0, 0, 0,
					targetPos);
			anim.setDuration(250);
			anim.setFillAfter(true);
			anim.setAnimationListener(new ResetAnimationListener(this));
			layoutView.startAnimation(anim);
		} else {
			layoutView.offsetTopAndBottom(targetPos);
		}
		invalidate();

		// Flags are cleared here only for the immediate move; the animated path leaves them
		// unchanged.
		if (animate == false) {
			animating = false;
			dragDone = false;
		}
	}

	/**
	 * Moves the layout to the closed position, animated or at once.
	 */
	private void collapse(boolean animate) { 
		if(animate) {
		animating = true;
		// Negative when the panel must move up to bring its bottom to closedBottom.
		int dy = closedBottom - layoutView.getBottom(); 
		TranslateAnimation anim = new TranslateAnimation(0, 0, 0, dy);
		anim.setDuration(250);
		anim.setInterpolator(new LinearInterpolator());
		// The translation is not kept once the animation ends; dy is handed to
		// CollapseAnimationListener.
		anim.setFillAfter(false);
		anim.setAnimationListener(new CollapseAnimationListener(this, dy, 0));
		layoutView.startAnimation(anim); 
		}else
		{
			animating = false;
			layoutView.offsetTopAndBottom(closedBottom - layoutView.getBottom()); 
			invalidate();
			
		}
		
		 
		
	}
	
	

	/**
	 * Inflates and adds the layout view.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Inflated without a parent, so the params passed to addView below are the ones used.
		layoutView = (LinearLayout) inflater.inflate(
				R.layout.callerid_bottommenu_layout, null);
		layoutView.setBackgroundResource(R.drawable.callerid_bottommenu_open);
		LinearLayout.LayoutParams layoutviewParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		addView(layoutView, layoutviewParams);

		layoutView.getBackground().setAlpha(150);

		DebugLog.log(TAG, "CallerIDBottomMenu onFinishInflate done");
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean result = false;
		int action = event.getAction();
		float x = event.getX();
		float y = event.getY();
		boolean hit = false;

		// No touches are taken while animating or after a finished drag.
		if (animating)
			return result;

		layoutView.getHitRect(hitRect);
		hit = hitRect.contains((int) x, (int) y);

		if (dragDone) {
			return result;
		}

		DebugLog.log(TAG, "onInterceptTouchEvent : x = " + x + " y="
				+ y + " hit = " + hit);

		// Claims the gesture when it starts on the panel or a drag is running, so onTouchEvent
		// receives the following events.
		if (tracking || hit) {
			result = true;
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				DebugLog.log(TAG,
						"onInterceptTouchEvent :MotionEvent.ACTION_DOWN ");
				tracking = true;
				dragDone = false;
				if (hit) {
					vibrate(30);
				}
				break;

			}
		} else {
			DebugLog.log(TAG,
					"onInterceptTouchEvent : Not hit ,view.getbottom="
							+ layoutView.getBottom() + " view.getTop="
							+ layoutView.getTop());

		}

		return result;
	}

	/**
	 * top is the top of this view (relative to the parent) bottom is the bottom
	 * of this view (relative to the parent)
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		// Positions are computed only when bounds change, so a relayout at the same size keeps the
		// panel where the drag left it.
		if (changed) {

			// Use measured width and height
			final int width = layoutView.getMeasuredWidth();
			final int height = layoutView.getMeasuredHeight();
			// Height of the strip left visible: 70 at density 1.5, about 93.3 at density 2.
			final float height_nontext = density / 1.5F * 70.0F;
			int initial_t = 0;
			// The compound assignment truncates the float: height 200 at density 2 gives 106.
			initial_t += height - height_nontext;
			int initial_r = r;
			layoutRight = r;
			int initial_b = height;
			// With height 200 at density 1.5 the panel spans 130 to 330, leaving 70 inside this
			// view's height of 200.
			initial_b += height - height_nontext;

			DebugLog.log(TAG, "onLayout called, changed = " + changed
					+ "l = " + l + "t = " + t + " r =" + r + " b =" + b);
			DebugLog.log(TAG, "onLayout called, initial values initial_l = "
					+ 0 + "initial_t = " + initial_t + " initial_r="
					+ initial_r + " initial_b =" + initial_b);
			// Position the layout
			layoutView.layout(0, initial_t, initial_r, initial_b);
			layoutView.setGravity(Gravity.BOTTOM);

			maxBottom = initial_b;
			closedBottom = height;
			threshold = closedBottom;

		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

		// UNSPECIFIED specs are only logged; measuring goes ahead with them.
		if (widthSpecMode == MeasureSpec.UNSPECIFIED
				|| heightSpecMode == MeasureSpec.UNSPECIFIED) {
			DebugLog.log(TAG,
					"SlidingTab cannot have UNSPECIFIED MeasureSpec"
							+ "(wspec=" + widthSpecMode + ", hspec="
							+ heightSpecMode + ")");
		}

		
		

		// Measure the text
		layoutView.measure(widthMeasureSpec, heightMeasureSpec);

		DebugLog.log(TAG, "layoutview.getMeasuredWidth() = "
				+ layoutView.getMeasuredWidth()
				+ " layoutview.getMeasuredHeight() ="
				+ layoutView.getMeasuredHeight());
		// The panel was measured with this group's own specs, and the group now takes the panel's
		// size.
		int width = layoutView.getMeasuredWidth();
		int height = layoutView.getMeasuredHeight();

		DebugLog.log(TAG, "Set Measured Dimension = (width= " + width
				+ " height= " + height + " )");
		setMeasuredDimension(width, height);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		boolean result = true;

		if (tracking) {
			int action = event.getAction();
			float x = event.getX();
			float y = event.getY();
			boolean hit = false;

			switch (action) {

			case MotionEvent.ACTION_UP:
				// Lifting the finger before the top is reached moves the panel there at once,
				// without animation.
				if (!dragDone) {
					dragDone = true;
					tracking = false;
					collapse(false);
					hintText = (TextView)layoutView.findViewById(R.id.callerid_bottommenu_text);
					hintText.setVisibility(View.INVISIBLE);
				}
				break;

			case MotionEvent.ACTION_MOVE:
				boolean thresholdReached = false;

				DebugLog.log(TAG, "onTouchEvent ACTION_MOVE, get x = "
						+ x + " y =" + y);
				
				layoutView.getHitRect(hitRect);
				hit = hitRect.contains((int) x, (int) y);
				if(hit == true) {
					DebugLog.log(TAG, "onTouchEvent ACTION_MOVE,within view");
					int dy = 0;
					if(!dragDone)
					{
						// Centres the panel on the finger: y 250 with top 130 and height 200 gives
						// dy 20.
						dy = (int) y - layoutView.getTop() - layoutView.getHeight()/2;
		
						// Clamped so the panel never drops below its start.
						if (layoutView.getBottom() + dy >= maxBottom) {
							dy = maxBottom - layoutView.getBottom();
						}
		
						layoutView.offsetTopAndBottom(dy);
						invalidate();
					}
		
					DebugLog.log(TAG, "onTouchEvent ACTION_MOVE,layoutview.getBottom() = " + 
							layoutView.getBottom() + " threshhold= "+ threshold  + "thresholdReached = " + (layoutView.getBottom() <= threshold));
					// A bottom at or above closedBottom means the panel's top has reached 0.
					if (layoutView.getBottom() <= threshold) {
						thresholdReached = true;
					} else {
						thresholdReached = false;
					}
					
					if(!dragDone && thresholdReached)
					{
						dragDone = true;
						tracking = false;
						collapse(true);
						hintText = (TextView)layoutView.findViewById(R.id.callerid_bottommenu_text);
						hintText.setVisibility(View.INVISIBLE);
					}
				} else {
					DebugLog.log(TAG, "onTouchEvent ACTION_MOVE outside view");
				}
				break;

			// A cancelled gesture clears both flags and animates the panel back to its start.
			case MotionEvent.ACTION_CANCEL:
				DebugLog.log(TAG, "onTouchEvent ACTION_UP"
						+ "\u3001CANCEL, get x = " + x + " y =" + y);
				tracking = false;
				dragDone = false;
				resetPosition(true);
				break;

			}

		} else {

			DebugLog.log(TAG, "onTouchEvent mTracking is false");
			// Without a running drag the event gets default handling and is reported as not
			// consumed.
			super.onTouchEvent(event);
			result = false;

		}

		return result;
	}

	@Override
	public void setVisibility(int visibility) {

		// Only a change to INVISIBLE resets, at once, so the panel is pushed down again when next
		// shown.
		if (visibility != getVisibility() && visibility == View.INVISIBLE) {

			resetPosition(false);

		}

		super.setVisibility(visibility);
	}
	
	private final Animation.AnimationListener animationListener = new AnimationEndListener(this);
}

/*
 * Turns a bar with two handles into a slide-to-act control: a touch that starts on a visible
 * handle is claimed, the handle follows the finger along the bar, and once it has travelled two
 * thirds of the free width the listener is told which handle it was. The gesture state (mTracking,
 * mDownX, mTriggered) carries from ACTION_DOWN through the moves to ACTION_UP or ACTION_CANCEL. At
 * that point reset() puts both handles back, unless setHoldAfterTrigger asked the triggered handle
 * to stay. The setters for resources, hint text and listener are meant to be called before the
 * user touches the bar.
 */
package belvenex.rocketdial.pro.listenerservice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Two handles on a bar, the left one (answer) at the left end and the right one (decline) at the
 * right end. Sliding a handle most of the way to the other end triggers it and tells the
 * TabActionListener (1 = left, 2 = right). While a handle is dragged, its bar and the target at the
 * other end show, and for the left handle its hint text.
 */
public class SlidingTab extends FrameLayout {

	public static final int LEFT_HANDLE = 1;
	public static final int RIGHT_HANDLE = 2;

	/** Part of the free width a handle must travel to trigger. */
	private static final float TRIGGER_FRACTION = 2.0F / 3.0F;

	private ImageView mLeftTab;
	private ImageView mRightTab;
	private ImageView mLeftTarget;
	private ImageView mRightTarget;
	private TextView mLeftHint;
	/**
	 * Bar ids replace the handle background only while it is dragged, and zero means the handle
	 * keeps its tab background. Tab ids are kept so reset() can restore that background after a
	 * drag.
	 */
	private int mLeftBarResId;
	private int mLeftTabResId;
	private int mRightBarResId;
	private int mRightTabResId;

	private TabActionListener mListener;
	private boolean mHoldLeftOnTrigger;
	private boolean mHoldRightOnTrigger;
	/**
	 * Set once a move crosses the threshold; later moves of the same gesture are then ignored, so
	 * the listener fires at most once per gesture, and ACTION_DOWN clears it again.
	 */
	private boolean mTriggered;
	/**
	 * Handle under the finger at ACTION_DOWN, or null outside a gesture. mDownX is that down's x,
	 * so a move is measured from where the finger landed and not from the handle's edge.
	 */
	private ImageView mTracking;
	private float mDownX;

	public SlidingTab(Context context) {
		this(context, null);
	}

	public SlidingTab(Context context, AttributeSet attrs) {
		super(context, attrs);

		// FrameLayout draws later children on top, so targets and hint are added first and the
		// handles last, above them. Each target sits at the far end from its handle, which is
		// where that handle is slid to.
		mLeftTarget = new ImageView(context);
		mLeftTarget.setVisibility(View.INVISIBLE);
		addView(mLeftTarget, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.RIGHT | Gravity.CENTER_VERTICAL));

		mRightTarget = new ImageView(context);
		mRightTarget.setVisibility(View.INVISIBLE);
		addView(mRightTarget, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.LEFT | Gravity.CENTER_VERTICAL));

		mLeftHint = new TextView(context);
		mLeftHint.setVisibility(View.INVISIBLE);
		addView(mLeftHint, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.CENTER));

		mLeftTab = new ImageView(context);
		// CENTER keeps the icon at its own size, centred on the tab background.
		mLeftTab.setScaleType(ImageView.ScaleType.CENTER);
		addView(mLeftTab, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.LEFT | Gravity.CENTER_VERTICAL));

		mRightTab = new ImageView(context);
		mRightTab.setScaleType(ImageView.ScaleType.CENTER);
		addView(mRightTab, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.RIGHT | Gravity.CENTER_VERTICAL));
	}

	/**
	 * Whether a triggered handle stays where it was released (true) or springs back.
	 */
	public void setHoldAfterTrigger(boolean holdLeft, boolean holdRight) {
		// Read only when the gesture ends; a held handle keeps its offset and bar background until
		// reset() is called from outside.
		mHoldLeftOnTrigger = holdLeft;
		mHoldRightOnTrigger = holdRight;
	}

	public void setLeftHintText(int resId) {
		mLeftHint.setText(resId);
	}

	public void setLeftTabResources(int iconId, int targetId, int barId, int tabId) {
		mLeftTab.setImageResource(iconId);
		mLeftTab.setBackgroundResource(tabId);
		mLeftTarget.setImageResource(targetId);
		mLeftBarResId = barId;
		mLeftTabResId = tabId;
	}

	public void setRightTabResources(int iconId, int targetId, int barId, int tabId) {
		mRightTab.setImageResource(iconId);
		mRightTab.setBackgroundResource(tabId);
		mRightTarget.setImageResource(targetId);
		mRightBarResId = barId;
		mRightTabResId = tabId;
	}

	public void setOnTriggerListener(TabActionListener listener) {
		mListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Only a down on a visible handle is taken from the children; any other touch passes
		// through as usual.
		return event.getAction() == MotionEvent.ACTION_DOWN && hitTab(event.getX(), event.getY()) != null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The left handle is tested first, so where the two overlap the left one wins.
			mTracking = hitTab(x, event.getY());
			if (mTracking == null) {
				// Returning false on the down means no further events of that gesture come here.
				return false;
			}
			mTriggered = false;
			mDownX = x;
			startTracking();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mTracking == null || mTriggered) {
				return mTracking != null;
			}
			moveTracking(x - mDownX);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mTracking != null) {
				// Example: with setHoldAfterTrigger(true, false), a triggered left handle stays
				// where it was released, while an untriggered one, or a triggered right one,
				// springs back.
				boolean hold = mTriggered
						&& ((mTracking == mLeftTab && mHoldLeftOnTrigger) || (mTracking == mRightTab && mHoldRightOnTrigger));
				if (!hold) {
					reset();
				}
				mTracking = null;
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	private ImageView hitTab(float x, float y) {
		if (hit(mLeftTab, x, y)) {
			return mLeftTab;
		}
		if (hit(mRightTab, x, y)) {
			return mRightTab;
		}
		return null;
	}

	private static boolean hit(View v, float x, float y) {
		// Uses layout bounds, so translationX is not counted: a handle is hit where it was laid
		// out. Because a hidden view fails the visibility test, the handle hidden during a drag
		// cannot be grabbed.
		return v.getVisibility() == View.VISIBLE && x >= v.getLeft() && x < v.getRight() && y >= v.getTop()
				&& y < v.getBottom();
	}

	private void startTracking() {
		if (mTracking == mLeftTab) {
			if (mLeftBarResId != 0) {
				mLeftTab.setBackgroundResource(mLeftBarResId);
			}
			mLeftTarget.setVisibility(View.VISIBLE);
			mLeftHint.setVisibility(View.VISIBLE);
			// Hiding the other handle takes it off the bar during the drag and, through hit's
			// visibility test, out of reach of touches.
			mRightTab.setVisibility(View.INVISIBLE);
		} else {
			if (mRightBarResId != 0) {
				mRightTab.setBackgroundResource(mRightBarResId);
			}
			mRightTarget.setVisibility(View.VISIBLE);
			mLeftTab.setVisibility(View.INVISIBLE);
		}
	}

	private void moveTracking(float dx) {
		// Example: a 600 px bar with a 120 px handle gives travel 480, so the left handle is
		// clamped to 0..480, the right one to -480..0, and either triggers at |dx| ≥ 320. When a
		// handle is as wide as the bar, travel is 0 or less and nothing triggers.
		int travel = getWidth() - mTracking.getWidth();
		if (mTracking == mLeftTab) {
			dx = Math.max(0, Math.min(dx, travel));
		} else {
			dx = Math.min(0, Math.max(dx, -travel));
		}
		mTracking.setTranslationX(dx);
		if (travel > 0 && Math.abs(dx) >= travel * TRIGGER_FRACTION) {
			mTriggered = true;
			if (mListener != null) {
				mListener.onTabTrigger(mTracking == mLeftTab ? LEFT_HANDLE : RIGHT_HANDLE);
			}
		}
	}

	/**
	 * Puts both handles back at their ends.
	 */
	public void reset() {
		mLeftTab.setTranslationX(0);
		mRightTab.setTranslationX(0);
		// Restores the tab backgrounds the bar backgrounds replaced; with a tab id of 0 the
		// background is removed.
		mLeftTab.setBackgroundResource(mLeftTabResId);
		mRightTab.setBackgroundResource(mRightTabResId);
		mLeftTab.setVisibility(View.VISIBLE);
		mRightTab.setVisibility(View.VISIBLE);
		mLeftTarget.setVisibility(View.INVISIBLE);
		mRightTarget.setVisibility(View.INVISIBLE);
		mLeftHint.setVisibility(View.INVISIBLE);
		mTriggered = false;
	}
}

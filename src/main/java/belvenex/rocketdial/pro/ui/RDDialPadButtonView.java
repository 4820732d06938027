/*
 * Draws a dial-pad key as a skinned background image with a main label and an optional multi-line
 * secondary label, and turns raw touch events into click and long-click calls. Background images
 * are loaded lazily from the host RocketDial activity's mSkinResource, so the context must be that
 * activity. The pressed image is chosen while the PRESSED bit of mPrivateFlags is set.
 * onTouchEvent sets and clears that bit and schedules CheckForLongPress on touch down. On release
 * it calls performClick only if no long press already ran. The text and padding setters only store
 * values and do not redraw; setImageId invalidates itself.
 */
package belvenex.rocketdial.pro.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.utils.LogPrint;

public class RDDialPadButtonView extends View
{
	private static final String TAG = "RDDialPadButtonView";
	private Context mContext;
	private Drawable backgroundDrawable;
	private Drawable backgroundDrawable_pressed;
	/**
	 * -1 means no image, and onDraw then paints no background for that state. The AttributeSet
	 * constructors leave both ids at -1 until setImageId is called.
	 */
	private int backgroundImgId = -1, backgroundImgId_pressed = -1;
	private float density;
	private Rect rect;
	private int mTextColor;
	private int mTextPaddingLeft;
	private int mTextPaddingRight;
	private int mTextPaddingTop;
	private int mTextPaddingBottom;
	private String mText;
	/**
	 * Sizes are in density-independent units and are multiplied by density at draw time, e.g. 14
	 * on a density of 2.0 paints at 28 px.
	 */
	private float mTextSize;

	private int mLanTextColor;
	private int mLanTextPaddingLeft;
	private int mLanTextPaddingRight;
	private int mLanTextPaddingTop;
	private int mLanTextPaddingBottom;
	private String mLanText;
	private float mLanTextSize;

	/**
	 * Bit set of touch state; onTouchEvent and CheckForLongPress test only the PRESSED bit.
	 */
	public int mPrivateFlags;

	public final static int PREPRESSED = 0x00000001;
	public final static int PRESSED = 0x00000002;
	/**
	 * Whether the long press's action has been invoked. The button's long press is
	 * implemented in several steps. Once a button is pressed, a message is sent
	 * with a timeout. If the timeout elapses before the button is released, the
	 * long press code is executed, marking the long press's action as invoked.
	 */
	public boolean mHasPerformedLongPress;

	/**
	 * Creates the key with its normal and pressed image ids.
	 */
	public RDDialPadButtonView(Context context, int imgid, int imgid_pressed)
	{
		super(context);
		mContext = context;
		backgroundImgId = imgid;
		backgroundImgId_pressed = imgid_pressed;
		this.density = context.getResources().getDisplayMetrics().density;
		doFill();
	}

	public RDDialPadButtonView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		doFill();
	}

	public RDDialPadButtonView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		mContext = context;
		doFill();
	}

	private void doFill()
	{
		this.density = mContext.getResources().getDisplayMetrics().density;
	}

	/**
	 * Set by setImageId so the next onDraw drops both cached drawables and reloads them from the
	 * new ids.
	 */
	private boolean bImgchanged;

	@Override
	protected void onDraw(Canvas canvas)
	{
		if (rect == null)
			rect = new Rect();
		this.getDrawingRect(rect);

		if (bImgchanged)
		{
			backgroundDrawable_pressed = null;
			backgroundDrawable = null;
			bImgchanged = false;
		}
		if ((mPrivateFlags & PRESSED) != 0)
		{
			// The drawable is loaded once and cached, and reloaded only after bImgchanged has
			// cleared the cache.
			if (-1 != backgroundImgId_pressed && null == backgroundDrawable_pressed)
			{
				backgroundDrawable_pressed = ((RocketDial) mContext).mSkinResource
						.getDrawable(backgroundImgId_pressed);
			}
			if (null != backgroundDrawable_pressed)
			{
				backgroundDrawable_pressed.setBounds(rect);
				backgroundDrawable_pressed.draw(canvas);
			}
		}
		else
		{
			if (-1 != backgroundImgId && null == backgroundDrawable)
			{
				backgroundDrawable = ((RocketDial) mContext).mSkinResource
						.getDrawable(backgroundImgId);
			}
			if (null != backgroundDrawable)
			{
				backgroundDrawable.setBounds(rect);
				backgroundDrawable.draw(canvas);
			}
		}

		// drawText treats its y value as the text baseline, so the top padding is the distance
		// from the top edge to the baseline rather than to the top of the glyphs.
		int left = rect.left + mTextPaddingLeft;
		int right = rect.right - mTextPaddingRight;
		int top = rect.top + mTextPaddingTop;
		int bottom = rect.bottom - mTextPaddingBottom;
		Paint textpaint = new Paint();
		textpaint.setTextSize(mTextSize * density);
		textpaint.setColor(mTextColor);
		if (mText != null)
			canvas.drawText(mText, left, top, textpaint);

		left = rect.left + mLanTextPaddingLeft;
		right = rect.right - mLanTextPaddingRight;
		top = rect.top + mLanTextPaddingTop;
		bottom = rect.bottom - mLanTextPaddingBottom;
		textpaint.setTextSize(mLanTextSize * density);
		textpaint.setColor(mLanTextColor);
		if (mLanText != null)
		{
			// Each line is drawn one text size below the previous one, e.g. two lines at size 10
			// and density 2 are drawn 20 px apart.
			String[] linetest = mLanText.split("\n");// support \n for changing lines
			int size = linetest.length;
			for (int i = 0; i < size; i++)
			{
				if (linetest[i] != null)
				{
					canvas.drawText(linetest[i], left, top, textpaint);
					top = top + (int) (mLanTextSize * density);
				}
			}
		}

		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		final int actioncode = event.getAction();
		boolean bInvadated = false;
		switch (actioncode)
		{
		case MotionEvent.ACTION_DOWN:
			LogPrint.LogOut(TAG, "onTouchEvent ACTIONDOWN");
			// Touch down marks the key pressed and starts the long-press timer. Returning true
			// below keeps the rest of the gesture coming to this view.
			mPrivateFlags |= PRESSED;
			postCheckForLongClick();
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			LogPrint.LogOut(TAG, "onTouchEvent ACTION_MOVE");
			int x = (int) event.getX();
			int y = (int) event.getY();
			// Touch slop lets the finger drift a little past the edges before the press is
			// dropped.
			int slop = ViewConfiguration.get(mContext).getScaledTouchSlop();
			if (x < 0 - slop || x >= getWidth() + slop || y < 0 - slop
					|| y >= getHeight() + slop)
			{
				// Outside button

				if ((mPrivateFlags & PRESSED) != 0)
				{
					// Remove any future long press/tap checks
					if (mPendingCheckForLongPress != null)
					{
						removeCallbacks(mPendingCheckForLongPress);
					}

					mPrivateFlags &= ~PRESSED;
					invalidate();
				}
			}
			else
			{
				// Moving back inside marks the key pressed again, but no new long-press timer is
				// posted.
				if ((mPrivateFlags & PRESSED) == 0)
				{
					mPrivateFlags |= PRESSED;
					invalidate();
				}
			}

			break;
		case MotionEvent.ACTION_UP:
			LogPrint.LogOut(TAG, "onTouchEvent ACTION_UP");
			if ((mPrivateFlags & PRESSED) != 0)
			{
				// A long press that already fired suppresses the click.
				if (!mHasPerformedLongPress)
				{
					if (mPendingCheckForLongPress != null)
					{
						removeCallbacks(mPendingCheckForLongPress);
					}

					performClick();
					mPrivateFlags &= ~PRESSED;
					invalidate();
					bInvadated = true;
				}
			}
			// Covers a release after a long press or after leaving the key, so the PRESSED bit is
			// cleared on every release.
			if (!bInvadated)
			{
				mPrivateFlags &= ~PRESSED;
				invalidate();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			LogPrint.LogOut(TAG, "onTouchEvent ACTION_CANCEL");
			mPrivateFlags &= ~PRESSED;
			invalidate();
			break;
		default:
			break;
		}

		return true;
	}

	class CheckForLongPress implements Runnable
	{

		public void run()
		{
			// Acts only if the key is still pressed when the timeout elapses. The flag is set only
			// when performLongClick reports that a listener handled the long click.
			if (((mPrivateFlags & PRESSED) != 0) && performLongClick())
			{
				mHasPerformedLongPress = true;
			}
		}
	}

	public void postCheckForLongClick()
	{
		final int longPressTimeout = ViewConfiguration.getLongPressTimeout();
		// Resets the flag for the new gesture and reuses a single Runnable instance, so
		// removeCallbacks can cancel it.
		mHasPerformedLongPress = false;

		if (mPendingCheckForLongPress == null)
		{
			mPendingCheckForLongPress = new CheckForLongPress();
		}
		this.postDelayed(mPendingCheckForLongPress, longPressTimeout);
	}

	private CheckForLongPress mPendingCheckForLongPress;

	public void setTextSize(float size)
	{
		mTextSize = size;
	}

	public void setText(String string)
	{
		mText = string;
	}

	public void setText(int resId)
	{
		mText = mContext.getString(resId);
	}

	public void setTextColor(int color)
	{
		mTextColor = color;
	}

	public String getText()
	{
		return mText;
	}

	public float getTextSize()
	{
		return mTextSize;
	}

	public void setLanTextSize(float size)
	{
		mLanTextSize = size;
	}

	public void setLanText(String string)
	{
		mLanText = string;
	}

	public void setLanText(int resId)
	{
		mLanText = mContext.getString(resId);
	}

	public void setLanTextColor(int color)
	{
		mLanTextColor = color;
	}

	public void setTextPadding(int left, int top, int right, int bottom)
	{
		mTextPaddingLeft = left;
		mTextPaddingTop = top;
		mTextPaddingRight = right;
		mTextPaddingBottom = bottom;
		LogPrint.LogOut(TAG, "get Text Padding " + left + " ," + top + ", "
				+ right + " ," + bottom);
	}

	public void setLangTextPadding(int left, int top, int right, int bottom)
	{
		mLanTextPaddingLeft = left;
		mLanTextPaddingTop = top;
		mLanTextPaddingRight = right;
		mLanTextPaddingBottom = bottom;
		LogPrint.LogOut(TAG, "get Lang Text Padding " + left + " ," + top
				+ ", " + right + " ," + bottom);
	}

	public void setImageId(int imgid, int imgid_pressed)
	{
		backgroundImgId = imgid;
		backgroundImgId_pressed = imgid_pressed;
		// Invalidates at once so the next onDraw rebuilds the drawable cache from the new ids.
		bImgchanged = true;
		invalidate();
	}

}

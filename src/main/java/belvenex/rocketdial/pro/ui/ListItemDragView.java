/*
 * Shows a dragged list row as a bitmap that slides sideways over a coloured background, fading in
 * a side icon and hint label as it moves, and then animates it off screen or back. The constructor
 * inflates one FrameLayout child that holds the centre image, two side images and two hint labels.
 * Callers run startDragging, then DragImageView for each move, then doTriggerAnimation or
 * doResetAnimation, and stopDragging to clear. DragImageView stores the offset in mCurrentX, which
 * both animations read, and rebuilds the sliner gradient that onDraw paints behind the child.
 */
package belvenex.rocketdial.pro.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.utils.LogPrint;

public class ListItemDragView extends ViewGroup {

	private final static String TAG = "ListItemDragView";

	/**
	 * Length in milliseconds of both the trigger slide and the reset slide.
	 */
	private static final long ANIM_DURATION = 400;

	/**
	 * LayoutInflater for listitemdragviewlayout.xml
	 */
	private LayoutInflater inflater;

	/**
	 * The single inflated child view.
	 */
	private FrameLayout layoutview;

	/**
	 * Centre image that carries the row bitmap; DragImageView lays it out shifted by the drag
	 * offset, and the animations move it from there.
	 */
	public ImageView mimageview;

	/**
	 * Icons at each side; their drawables start at alpha 0, and DragImageView raises one of them
	 * as the drag proceeds.
	 */
	private ImageView mimageview_left, mimageview_right;

	private TextView mhinttext_left, mhinttext_right;

	/**
	 * Shader that onDraw paints the background with; DragImageView, PrepareBackground and
	 * onFinishInflate each replace it, and onDraw picks up whichever was set last.
	 */
	private LinearGradient sliner;

	/**
	 * Last direction passed to PrepareBackground; -1 until that is called.
	 */
	private int mMode = -1;

	private Paint mPaint;

	private int mColor_Right_Edge = Color.parseColor("#b47112");

	private int mColor_Left_Edge = Color.GREEN;

	private int mColor_Middle = Color.parseColor("#0773ba");

	private Rect mTmpRect;

	private float mDensity;

	/**
	 * Offset from the last DragImageView call; both animations translate relative to this value.
	 */
	private int mCurrentX;

	public ListItemDragView(Context context) {
		super(context);
		doinit(context);

	}

	public ListItemDragView(Context context, AttributeSet attrs) {
		super(context, attrs);
		doinit(context);
	}

	public ListItemDragView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		doinit(context);
	}

	private String mTextforDraggingLeft = "Call";
	private String mTextforDraggingRight = "Message";

	/**
	 * Holds the bitmap shown in mimageview during a drag; stopDragging drops the reference.
	 */
	private Bitmap mDragBitmap;

	/**
	 * Sets the gradient colours and the hint texts. The colours take effect only when
	 * DragImageView or PrepareBackground next builds a gradient, while the texts are applied at
	 * once. The labels are looked up again only if they are still null.
	 */
	public void configure(int colorright, int colorleft, int colormiddle,
			String left, String right) {

		mColor_Right_Edge = colorright;
		mColor_Left_Edge = colorleft;
		mColor_Middle = colormiddle;

		mTextforDraggingLeft = left;
		mTextforDraggingRight = right;

		if (mhinttext_left == null)
			mhinttext_left = (TextView) layoutview
					.findViewById(R.id.listitemdrag_hinttext_left);
		if (mhinttext_right == null)
			mhinttext_right = (TextView) layoutview
					.findViewById(R.id.listitemdrag_hinttext_right);

		mhinttext_left.setText(mTextforDraggingLeft);
		mhinttext_right.setText(mTextforDraggingRight);

	}

	/**
	 * Shared setup for every constructor. It ends by calling onFinishInflate directly, so the
	 * child layout is inflated and attached before the constructor returns, and configure and
	 * startDragging find their views. Any exception is logged and swallowed, which leaves the
	 * later fields unset.
	 */
	private void doinit(Context context) {
		try {
			mTmpRect = new Rect();
			Resources r = getResources();
			mDensity = r.getDisplayMetrics().density;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			setWillNotDraw(false);

			// A zero-length gradient with transparent colours, so that mPaint has a shader before
			// any drag happens.
			sliner = new LinearGradient(0, 0, 0, 0, 0, 0, Shader.TileMode.CLAMP);
			mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mPaint.setShader(sliner);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(55f);

			onFinishInflate();

		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Paints the whole view with the sliner gradient. The rectangle is stroked, not filled, with a
	 * stroke as wide as the view; because a stroke is centred on each edge, the two vertical edges
	 * alone cover the full width. For example, width 400 gives strokes from -200 to 200 and from
	 * 200 to 600. The shader is set again on each pass because other methods replace sliner.
	 */
	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		try {
			super.onDraw(canvas);
			
			int width = getWidth();
			
			if (mPaint == null) {
				mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			}

			mPaint.setShader(sliner);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(width);

			canvas.drawRect(new RectF(0, 0, width, getHeight()), mPaint);
			
			
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Inflates the child layout, attaches it at full width and wrap-content height, and looks up
	 * its views. doinit calls this method, so it runs during construction. The child has not been
	 * laid out yet, so its width reads 0 here; DragImageView and onDraw later redo the gradient
	 * and the stroke width.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		try {
			layoutview = (FrameLayout) inflater.inflate(
					R.layout.listitemdragviewlayout, null);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			addView(layoutview, params);

			mhinttext_left = (TextView) layoutview
					.findViewById(R.id.listitemdrag_hinttext_left);
			mhinttext_right = (TextView) layoutview
					.findViewById(R.id.listitemdrag_hinttext_right);
			mhinttext_left.setText(mTextforDraggingLeft);
			mhinttext_right.setText(mTextforDraggingRight);
			mimageview = (ImageView) layoutview
					.findViewById(R.id.listitemdrag_image);
			mimageview_left = (ImageView) layoutview
					.findViewById(R.id.listitemdrag_image_left);
			mimageview_right = (ImageView) layoutview
					.findViewById(R.id.listitemdrag_image_right);

			sliner = new LinearGradient(-(layoutview.getWidth() / 20f), 0, 0, 0,
					0, 0, Shader.TileMode.CLAMP);
			mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mPaint.setShader(sliner);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(layoutview.getWidth());
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Passes both specs straight to the child and reports the child's measured size as this view's
	 * own, so this view is exactly as big as its layout.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		try {
			int widthMode = MeasureSpec.getMode(widthMeasureSpec);
			int widthSize = MeasureSpec.getSize(widthMeasureSpec);
			int heightMode = MeasureSpec.getMode(heightMeasureSpec);
			int heightSize = MeasureSpec.getSize(heightMeasureSpec);

			// This view takes the measured size of its single child
			layoutview.measure(widthMeasureSpec, heightMeasureSpec);

			widthSize = layoutview.getMeasuredWidth();
			heightSize = layoutview.getMeasuredHeight();

			setMeasuredDimension(widthSize, heightSize);

		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Places the child at this view's own origin with its measured size. l and t give this view's
	 * position in its parent and are not needed, because child coordinates are relative. Nothing
	 * is redone when the bounds are unchanged.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (changed) {
			try {
				int initial_l = 0;
				int initial_t = 0;
				int initial_r = layoutview.getMeasuredWidth();
				final int initial_b = layoutview.getMeasuredHeight();

				layoutview.layout(initial_l, initial_t, initial_r,
						initial_b);
			} catch (Exception e) {
				LogPrint.LogException(TAG, e);
			}
		}
	}

	/**
	 * Clears the centre image and the bitmap reference, and removes any background from both
	 * hints. startDragging calls this first, so a new drag never shows the previous bitmap.
	 */
	public void stopDragging() {

		try {
			if (mimageview != null) {

				mimageview.setImageDrawable(null);
			}

			if (mDragBitmap != null) {
				LogPrint.LogOut(TAG, "Stopped Dragging, Release mDragBitmap");
				mDragBitmap = null;
			}

			mhinttext_left.setBackgroundColor(0);
			mhinttext_right.setBackgroundColor(0);

		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Shows bm_drawingcache in the centre image over the middle colour and hides both side icons
	 * by setting their drawables to alpha 0. If a side image has no drawable, the call throws and
	 * is logged, and any remaining step is skipped.
	 */
	public void startDragging(Bitmap bm_drawingcache, int y) {

		try {

			stopDragging();

			if (mimageview != null) {

				mimageview.setBackgroundColor(mColor_Middle);
				mimageview.setImageBitmap(bm_drawingcache);
				mDragBitmap = bm_drawingcache;

			}

			if (mimageview_left != null) {
				mimageview_left.getDrawable().setAlpha(0);
			}
			if (mimageview_right != null) {
				mimageview_right.getDrawable().setAlpha(0);
			}

		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Moves the dragged image to the given x offset and updates the
	 * background gradient and the side hints.
	 * 
	 * @param parentv
	 *            The view whose size bounds the dragged image.
	 * @param x
	 *            Horizontal drag offset.
	 * @param y
	 *            Vertical position, only logged.
	 */
	public void DragImageView(View parentv, int x, int y) {
		try {
			if (mimageview != null) {
				mCurrentX = x;
				int alpha;

				LogPrint.LogOut(TAG, "DragImageView, X = " + x + "  Y=" + y
						+ " mimageview=" + mimageview.getWidth()
						+ "  mimageview.getLeft=" + mimageview.getLeft()
						+ "  mimageview.getRight()=" + mimageview.getRight());

				// Lays the image out directly, so it shifts by x at once. It is as wide and tall
				// as parentv, so a negative x pushes it past the left edge.
				mimageview.layout(x, 0, parentv.getWidth() + x,
						parentv.getHeight());

				int direction;

				// A leftward drag blends from the middle colour to mColor_Right_Edge, and any
				// other drag blends from mColor_Left_Edge to the middle colour. Both gradients run
				// from one twentieth of the child width plus x to this view's right edge, so the
				// blend follows the image. An x of 0 counts as rightward.
				if (x < 0) {
					direction = -1;
					sliner = new LinearGradient(layoutview.getWidth() / 20f + x,
							0, getWidth(), 0, mColor_Middle, mColor_Right_Edge,
							Shader.TileMode.CLAMP);
				} else {
					sliner = new LinearGradient(layoutview.getWidth() / 20f + x,
							0, getWidth(), 0, mColor_Left_Edge, mColor_Middle,
							Shader.TileMode.CLAMP);
					direction = 1;

				}

				// Alpha grows linearly with distance up to half the parent's width, then jumps to
				// full. With a parent 400 wide, half is 200: x = -100 gives rate 1 - 100/200 = 0.5
				// and alpha 75, x = 200 gives 150, and x = 250 gives 255.
				int width = parentv.getWidth() / 2;
				if (Math.abs(x) > width) {
					alpha = 255;
				} else {
					float rate = 1 - ((float) width - (float) Math.abs(x))
							/ (float) width;
					alpha = (int) (150 * rate);
				}
				int alphasidepic = alpha;

				LogPrint.LogOut(TAG, "Alpha = 20");
				// Keeps the centre image background at alpha 20 out of 255 while it moves.
				mimageview.getBackground().setAlpha(20);

				// On a leftward drag, the left icon fades in and the right hint turns white with
				// the same alpha, while the other two are cleared to transparent; a rightward drag
				// mirrors this.
				if (direction == -1) {
					if (mimageview_left != null) {
						mimageview_left.getDrawable().setAlpha(alphasidepic);
						mhinttext_left.setTextColor(0);
					}

					if (mimageview_right != null) {
						mimageview_right.getDrawable().setAlpha(0);
						mhinttext_right.setTextColor(Color.argb(alpha, 0xFF,
								0xFF, 0xFF));
					}

				} else if (direction == 1) {
					if (mimageview_left != null) {
						mimageview_left.getDrawable().setAlpha(0);
						mhinttext_left.setTextColor(Color.argb(alpha, 0xFF,
								0xFF, 0xFF));
					}
					if (mimageview_right != null) {
						mimageview_right.getDrawable().setAlpha(alphasidepic);
						mhinttext_right.setTextColor(0);
					}
				} else {
					if (mimageview_left != null) {
						mimageview_left.getDrawable().setAlpha(0);
					}
					if (mimageview_right != null) {
						mimageview_right.getDrawable().setAlpha(0);
					}
					mhinttext_left.setTextColor(0);
					mhinttext_right.setTextColor(0);
				}

				// Requests onDraw so that the new gradient is painted.
				invalidate();
			}

		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Posts triggeranimation to a Handler on the calling thread's looper with no delay, so the
	 * slide starts after the current message finishes. The calling thread must have a looper.
	 */
	public void doTriggerAnimation(final int direction,
			final Animation.AnimationListener mAnimationDoneListener) {
		try {

			Handler mhandler = new Handler();

			mhandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					triggeranimation(direction, mAnimationDoneListener);
				}
			}, 0);

		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Trigger Animation
	 * 
	 * @param direction
	 * @param mAnimationDoneListener
	 */
	private void triggeranimation(int direction,
			final Animation.AnimationListener mAnimationDoneListener) {

		// Because mimageview is already laid out at mCurrentX, these distances end it exactly one
		// view width off screen. With width 400 and mCurrentX 120, direction 1 moves it by 280 to
		// end at 400; any other direction with mCurrentX -120 moves it by -280 to end at -400.
		// setFillAfter keeps it at the end position.
		Animation trans;

		if (direction == 1) {
			trans = new TranslateAnimation(0, getWidth() - mCurrentX, 0, 0);
		} else {
			trans = new TranslateAnimation(0, -(getWidth() + mCurrentX), 0, 0);
		}

		trans.setDuration(ANIM_DURATION);
		trans.setFillAfter(true);
		trans.setAnimationListener(mAnimationDoneListener);
		mimageview.startAnimation(trans);

		postInvalidate();
	}

	/**
	 * Stores the mode and sets a solid background gradient for the given
	 * direction.
	 * 
	 * @param direction
	 */
	private void PrepareBackground(int direction) {
		// Direction 2 paints solid mColor_Right_Edge, and any other value paints solid
		// mColor_Left_Edge; equal start and end colours make the gradient one flat colour.
		mMode = direction;
		if (mMode == 2) {
			sliner = new LinearGradient(0, 0, getWidth(), 0, mColor_Right_Edge,
					mColor_Right_Edge, Shader.TileMode.CLAMP);
		} else {
			sliner = new LinearGradient(0, 0, getWidth(), 0, mColor_Left_Edge,
					mColor_Left_Edge, Shader.TileMode.CLAMP);
		}
		invalidate();
	}

	/**
	 * Like doTriggerAnimation, this defers resetanimation to the next message on the calling
	 * thread's looper.
	 */
	public void doResetAnimation(final Animation.AnimationListener l) {

		try {

			Handler mhandler = new Handler();

			mhandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					resetanimation(l);
				}
			}, 0);

		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}

	}

	/**
	 * Prepare an animation to move the image back to its default position
	 * 
	 * @param l
	 */
	protected void resetanimation(final Animation.AnimationListener l) {
		// Moving by -mCurrentX from the laid-out offset returns the drawn image to x 0; for
		// example, mCurrentX -120 gives +120. The layout itself still holds the offset, and
		// fill-after only keeps the drawn position.
		Animation trans = new TranslateAnimation(0, -mCurrentX, 0, 0);
		trans.setDuration(ANIM_DURATION);
		trans.setFillAfter(true);
		trans.setAnimationListener(l);
		mimageview.startAnimation(trans);

		postInvalidate();
	}

}

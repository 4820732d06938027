/*
 * A ViewGroup overlay laid over a list row during a horizontal swipe. It inflates a frame holding
 * the drag image, two side icons and two hint labels, and paints a horizontal gradient behind
 * them. updateDragPosition shifts the image by the finger offset and fades in the icon and hint
 * for the side being revealed. slideAway animates the image off one edge, and animateBack returns
 * it to offset 0. Both start their animation on a Handler post and attach the caller's listener.
 * setColorsAndHints should run before setDragBitmap, which uses rightColor for the image
 * background.
 */
package belvenex.rocketdial.pro.ComonUtils;

import android.content.Context;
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

import belvenex.rocketdial.pro.DebugLog;
import belvenex.rocketdial.pro.R;

public class ListItemDragView extends ViewGroup {
	public ListItemDragView(Context context) {
		super(context);

		init(context);
	}

	public ListItemDragView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);

	}

	public ListItemDragView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);

	}

	/**
	 * Every constructor runs this. It calls onFinishInflate directly, so the content exists right
	 * after construction.
	 */
	private void init(Context context) {
		
       try {
		tempRect = new Rect();
		density = getResources().getDisplayMetrics().density;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setWillNotDraw(false);
		// A zero-length, fully transparent gradient gives onDraw a shader before the first drag
		// update.
		gradient = new LinearGradient(0.0f, 0.f, 0.0f, 0.f,  0, 0,
				Shader.TileMode.CLAMP);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(gradient);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(55.0f);
		onFinishInflate();
	} catch (Exception e) {
		DebugLog.error("ListItemDragView", e);
	}
	}

	/**
	 * If onFinishInflate failed, leftHint is null here; the exception is logged and the hint
	 * backgrounds stay as they were.
	 */
	public final void resetImages() {
		try {
			if (this.dragImage != null)
				this.dragImage.setImageDrawable(null);
			if (dragBitmap != null) {
				DebugLog.debug("ListItemDragView",
						"Stopped Dragging, Release mDragBitmap");
				dragBitmap = null;
			}
			leftHint.setBackgroundColor(0);
			rightHint.setBackgroundColor(0);
		} catch (Exception e) {
			DebugLog.error("ListItemDragView", e);
		}
	}
	
	
	

	/**
	 * Unlike most methods here, this has no try/catch, so a null contentLayout throws to the
	 * caller.
	 */
	public final void setColorsAndHints(int leftColor, int midColor,
			int rightColor, String lefthint, String righthint) {
			
		this.leftColor = leftColor;
		this.midColor = midColor;
		this.rightColor = rightColor;
		leftHintText = lefthint;
		rightHintText = righthint;
		if (leftHint == null)
			leftHint = (TextView) contentLayout
					.findViewById(R.id.listitemdrag_hinttext_left);
		if (rightHint == null)
			rightHint = (TextView) contentLayout
					.findViewById(R.id.listitemdrag_hinttext_right);

		leftHint.setText(leftHintText);
		rightHint.setText(rightHintText);

	}

	

	/**
	 * Direction 1 moves the image from its current offset to the right edge: width 720 and dragX
	 * 200 give a translation of 520, ending at 720. Any other direction gives -(width + dragX):
	 * dragX -200 gives -520, moving the image's left edge from -200 to -720. fillAfter is false,
	 * so the image jumps back when the animation ends unless the listener hides the overlay.
	 */
	public final void slideAway(int direction, Animation.AnimationListener listener) {
		
		try {
		final Handler handle = new Handler();
		final int dir = direction;
		final Animation.AnimationListener myListener = listener;
		
		
		handle.postDelayed(new Runnable(){        
		                 
			public void run() {
				Animation anim;
		        if ( dir == 1)
		            anim = new TranslateAnimation(0.0f, getWidth() - dragX, 0.0f, 0.0f);
		        else
		            anim = new TranslateAnimation(0.0f, -(getWidth() + dragX), 0.0f, 0.0f);

		        anim.setDuration(400l);
		        anim.setFillAfter(false);
		        anim.setAnimationListener(myListener);
		        dragImage.startAnimation(anim);
		        postInvalidate();
			
			
			}
			
		}, 0);
		
		
		
		
		} catch (Exception e) {
			DebugLog.error("ListItemDragView", e);
		}

	}

	
    
	
	
	

	/**
	 * Resets the images first. The icons stay fully transparent until the first position update.
	 */
	public final void setDragBitmap(Bitmap bitmap) {
		
		try {
			resetImages();
			if (dragImage != null) {
				dragImage.setBackgroundColor(rightColor);
				dragImage.setImageBitmap(bitmap);
				dragBitmap = bitmap;
			}
			if (leftIcon != null)
				leftIcon.getDrawable().setAlpha(0);
			if (rightIcon != null)
				rightIcon.getDrawable().setAlpha(0);
		} catch (Exception e) {
			DebugLog.error("ListItemDragView", e);
		}
	}

	/**
	 * dragView is the row; its width and height size the image laid out at xpos. xpos is stored in
	 * dragX for the slide animations.
	 */
	public final void updateDragPosition(View dragView, int xpos, int ypos) {
		
		try {
			
			if (dragImage != null) {
				dragX = xpos;
				DebugLog.debug("ListItemDragView", "DragImageView, X = " + xpos
						+ "  Y=" + ypos + " mimageview=" + dragImage.getWidth()
						+ "  mimageview.getLeft=" + dragImage.getLeft()
						+ "  mimageview.getRight()=" + dragImage.getRight());
				dragImage.layout(xpos, 0, xpos + dragView.getWidth(),
						dragView.getHeight());

				int alignment = 0;

				// A negative offset is a left drag: the gradient runs from rightColor to
				// leftColor. A positive offset runs from midColor to rightColor and ends at the
				// finger.
				if (xpos < 0) {
					alignment = -1;

					this.gradient = new LinearGradient(
							(this.contentLayout.getWidth() / 20.0f) + xpos,
							0.0f, getWidth(), 0.0f, this.rightColor,
							this.leftColor, Shader.TileMode.CLAMP);
				} else {
					alignment = 1;
					this.gradient = new LinearGradient(
							0.0f - (this.contentLayout.getWidth() / 20.0f),
							0.0f, xpos, 0.0f, this.midColor, this.rightColor,
							Shader.TileMode.CLAMP);

				}

				// The alpha grows linearly up to 150 until the offset passes half the row width,
				// then jumps to 255. For a 720-pixel row, maxWidth is 360, and xpos 180 gives (1 -
				// 180/360) * 150 = 75.
				int maxWidth = dragView.getWidth() / 2;
				int alpha = 20;
				if (Math.abs(xpos) > maxWidth)
					alpha = 255;
				else {
					alpha = (int) ((1.0f - (float) ((float) (maxWidth -
							Math.abs(xpos)) / (float) maxWidth)) * 150.0f);
				}

				DebugLog.debug("ListItemDragView", "Alpha = 20");

				dragImage.getBackground().setAlpha(20);
				// On a left drag, the left icon fades in while the right-hand hint shows in white
				// at the same alpha; a right drag mirrors this. The hint colors change only when
				// the matching icon exists.
				if (alignment == -1) {
					if (leftIcon != null) {
						leftIcon.getDrawable().setAlpha(alpha);
						leftHint.setTextColor(0);
					}
					if (rightIcon != null) {
						rightIcon.getDrawable().setAlpha(0);
						rightHint.setTextColor(Color.argb(alpha, 255, 255, 255));
					}
				} else {
					if (leftIcon != null) {
						leftIcon.getDrawable().setAlpha(0);
						leftHint.setTextColor(Color.argb(alpha, 255, 255, 255));
					}
					if (rightIcon != null) {
						rightIcon.getDrawable().setAlpha(alpha);
						rightHint.setTextColor(0);
					}
				}

				invalidate();
			}

		} catch (Exception e) {
			DebugLog.error("ListItemDragView", e);
		}
	}

	/**
	 * The post delays the start until the current message has been handled.
	 */
	public final void animateBack(Animation.AnimationListener listener) {
		
		try {
			
			final Handler handle = new Handler();
			final Animation.AnimationListener myListener = listener;
			
			
			handle.postDelayed(new Runnable(){        
		                 
		                @Override
		                public void run() {
		                	slideBack(myListener);
		               }

		              }, 0);
		
		
		
		
			
		} catch (Exception e) {
			DebugLog.error("ListItemDragView", e);
		}
	
	}

	/**
	 * Translating by -dragX brings the image back to offset 0. fillAfter keeps it there until the
	 * overlay is removed.
	 */
	protected final void slideBack(Animation.AnimationListener listener) {
		TranslateAnimation tanim = new TranslateAnimation(0.0f, -dragX,
				0.0f, 0.0f);
		tanim.setDuration(400l);
		tanim.setFillAfter(true);
		tanim.setAnimationListener(listener);
		(this.dragImage).startAnimation(tanim);
		postInvalidate();
	}

	/**
	 * A stroke as wide as the view, drawn around the full rect, covers the whole area with the
	 * gradient last set by updateDragPosition.
	 */
	@Override
	protected void onDraw(android.graphics.Canvas canvas) {
	    try
	    {
		super.onDraw(canvas);
		int width = this.getWidth();
		if (paint == null)
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(gradient);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(width);
		canvas.drawRect(new RectF(0, 0, width, getHeight()), paint);
	    } catch (Exception e) {
		DebugLog.error("ListItemDragView", e);
	     }
	};

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		try {
			contentLayout = (FrameLayout) inflater.inflate(
					R.layout.listitemdragviewlayout, null);
			android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			// Content spans the overlay's width, and its height wraps its children.
			this.addView(contentLayout, params);

			leftHint = (TextView) contentLayout
					.findViewById(R.id.listitemdrag_hinttext_left);
			rightHint = (TextView) contentLayout
					.findViewById(R.id.listitemdrag_hinttext_right);

			leftHint.setText(leftHintText);
			rightHint.setText(rightHintText);

			dragImage = (ImageView) contentLayout
					.findViewById(R.id.listitemdrag_image);

			leftIcon = (ImageView) contentLayout
					.findViewById(R.id.listitemdrag_image_left);
			rightIcon = (ImageView) contentLayout
					.findViewById(R.id.listitemdrag_image_right);

			// contentLayout has not been laid out yet, so getWidth is 0 and this gradient has zero
			// length until updateDragPosition replaces it.
			gradient = new LinearGradient(
					-((float) this.contentLayout.getWidth() / 20.0f), 0.0f,
					0.0f, 0.0f, 0, 0, Shader.TileMode.CLAMP);
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setShader(gradient);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(this.contentLayout.getWidth());
		} catch (Exception e) {

			DebugLog.error("ListItemDragView", e);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		
		// Only a change in size or position re-lays the content, at the origin with its measured
		// size.
		if (changed)
		try {
			this.contentLayout.getMeasuredWidth();
			int height = this.contentLayout.getMeasuredHeight();
			int leftpos = this.contentLayout.getMeasuredWidth();

			this.contentLayout.layout(0, 0, leftpos, height);
		} catch (Exception e) {
			DebugLog.error("ListItemDragView", e);
		}
	}

	
	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    try
	    {
		android.view.View.MeasureSpec
				.getMode(widthMeasureSpec);
		android.view.View.MeasureSpec
				.getSize(widthMeasureSpec);
		android.view.View.MeasureSpec
				.getMode(heightMeasureSpec);
		android.view.View.MeasureSpec
				.getSize(heightMeasureSpec);
		int frameWidth = 0;
		int frameHeight = 0;
		// The overlay takes exactly the content's measured size for the same specs. With
		// startDrag's MATCH_PARENT params, that is the row's width.
		this.contentLayout.measure(widthMeasureSpec, heightMeasureSpec);
		frameWidth = this.contentLayout.getMeasuredWidth();
		frameHeight = this.contentLayout.getMeasuredHeight();
		setMeasuredDimension(frameWidth, frameHeight);
	} catch (Exception e) {
		DebugLog.error("ListItemDragView", e);
     }
	}

	
	     
	private Paint paint;
	private Rect tempRect;
	private LayoutInflater inflater;
	private float density;
	public ImageView dragImage;
	private ImageView leftIcon;
	private ImageView rightIcon;
	private FrameLayout contentLayout;
	private Bitmap dragBitmap;
	private LinearGradient gradient;
	/**
	 * These defaults apply until setColorsAndHints replaces them.
	 */
	private int leftColor = Color.parseColor("#b47112");

	private int midColor = Color.GREEN;

	private int rightColor = Color.parseColor("#0773ba");

	private int index = -1;
	private TextView leftHint;
	private TextView rightHint;

	private String leftHintText = "Call";

	private String rightHintText = "Message";

	/**
	 * The last horizontal offset, read by slideAway and slideBack.
	 */
	int dragX;
}

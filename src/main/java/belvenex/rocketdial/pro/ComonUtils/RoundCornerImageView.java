/*
 * Clips the drawable by drawing a mask shape into a view-sized bitmap, drawing the drawable and
 * its border into a saved layer, and compositing that layer onto the mask with SRC_IN. onDraw
 * builds this bitmap once and then redraws it from the cache on every later pass. Only
 * loadAttributes and the setImage* overrides clear the cached bitmap and captured drawable, which
 * forces a rebuild from the new content. In rounded mode, a non-null directBitmap skips framing
 * entirely.
 */
package belvenex.rocketdial.pro.ComonUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import belvenex.rocketdial.pro.DebugLog;

// ImageView that draws its drawable clipped to a rounded rectangle or a
// circle, with a border, and caches the framed result as a bitmap.
public class RoundCornerImageView extends ImageView {
	/**
	 * Corner radius in pixels, passed straight to drawRoundRect; read from the attributes, then
	 * replaced by a computed value once circle mode draws.
	 */
	private float radius = 10.0f;
	private boolean circle = false;
	private int borderColor;

	private Context context;

	/**
	 * With null attrs, obtainStyledAttributes yields no values, so each attribute falls back to
	 * the default given in loadAttributes.
	 */
	public RoundCornerImageView(Context context) {
		super(context);
		loadAttributes(context, null);
		this.context = context;
	}

	public RoundCornerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadAttributes(context, attrs);
		this.context = context;
	}

	public RoundCornerImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		loadAttributes(context, attrs);
		this.context = context;
	}

	/**
	 * Reads the styleable by index (0 border color, 1 radius, 2 circle flag), so these indices
	 * must follow the attribute order declared for the styleable.
	 */
	private void loadAttributes(Context context, AttributeSet attrs) {

		context.getResources();
		TypedArray array = context.obtainStyledAttributes(attrs,
				belvenex.rocketdial.pro.R.styleable.RoundCornerImageView);

		borderColor = array.getColor(0, Color.parseColor("#A08a8a8a"));

		radius = array.getFloat(1, 10.0f);
		circle = array.getBoolean(2, false);

		DebugLog.log("RoundCornerImageView", "mradius = " + radius
				+ " bisCircle = " + circle);

		// A TypedArray must be recycled once read, so every value is copied into a field before
		// this call.
		array.recycle();

		// Scales the insets and stroke widths below from dp to pixels.
		this.density = context.getResources().getDisplayMetrics().density;

		imageBitmap = null;
		framedBitmap = null;
		srcDrawable = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		try {

			// The drawable is captured once and reused until a setter clears it; its current
			// bounds supply the source size.
			if (srcDrawable == null) {
				srcDrawable = getDrawable();
			}

			// Bitmap.createBitmap rejects a zero dimension, so nothing is built until the view has
			// been laid out.
			if (getWidth() == 0 || getHeight() == 0) {
				DebugLog.log("RoundCornerImageView", "ImageView height = width = 0");
			} else {

				if (circle) {

					// Built once; later draws reuse the cached bitmap.
					if (framedBitmap == null) {
						int desireWidth = getWidth();
						int desireHeight = getHeight();

						DebugLog.log("RoundCornerImageView","createFramedPhoto_Circle: Requested"
										+ " width = " + desireWidth
										+ "  height = " + desireHeight);

						if (srcDrawable == null) {
							DebugLog.log("RoundCornerImageView", "mSrcDrawable is NULL ! ,return ");
						} else {
							try {
								Rect r2 = srcDrawable.getBounds();
								int srcDrawableWidth = r2.right - r2.left;
								int srcDrawableHeight = r2.bottom - r2.top;

								// scale so that the drawable covers the whole view
								float radio = Math.max((float) desireWidth
										/ srcDrawableWidth,
										(float) desireHeight
												/ srcDrawableHeight);

								float realWidth = srcDrawableWidth
										* radio;
								float realHeight = srcDrawableHeight
										* radio;

								// The scaled drawable is centered on the view, for example a
								// 100x50 drawable in a 200x200 view scales by max(2, 4) = 4 to
								// 400x200, giving left = -100 and top = 0, so the sides are
								// cropped.
								float left_measured = (float) (desireWidth - realWidth) / 2.0f;
								float top_measured = (float) (desireHeight - realHeight) / 2.0f;

								Rect targetRect = new Rect();

								// This overwrites the attribute radius, so after one circle draw
								// the field holds the computed value. For a 400x200 view
								// at density 2, the radius is 200/2 - 4 = 96.
								radius = (float) Math.min(desireWidth, desireHeight)/ 2.0f - 2 * density;

								DebugLog
										.log("RoundCornerImageView",
												"mradius = "
														+ radius);

								if (circle) {
									targetRect.left = (int)left_measured;
									targetRect.right = (int)(realWidth + left_measured);
									targetRect.top = (int)top_measured;
									targetRect.bottom = (int)(realHeight + top_measured);
								}

								DebugLog
										.log("RoundCornerImageView",
												"targetRect = "
														+ targetRect.left
														+ " , "
														+ targetRect.right
														+ " , "
														+ targetRect.top
														+ " , "
														+ targetRect.bottom);

									// overlayout bitmap, based on requested layout
									Bitmap dstBitmap = Bitmap
											.createBitmap(desireWidth,
													desireHeight,
													Bitmap.Config.ARGB_8888);

									// canvas used to create a bitmap
									Canvas dstCanvas = new Canvas(
											dstBitmap);

									float roundPx = radius;

									// The mask rect is inset 1 dp on the right and 3 dp at the
									// bottom; for a 400x200 view at density 2 it is 398x194,
									// centred at (199, 97).
									float widht4border = desireWidth
											- 1 * density;
									float height4border = desireHeight - 3
											* density;
									RectF rect = new RectF(0, 0,
											widht4border, height4border);

									// prepare to draw to a bitmap
									Paint dstPaint = new Paint(
											Paint.ANTI_ALIAS_FLAG);
									// Only the mask's coverage matters, because SRC_IN keeps the
									// layer's colours wherever the mask has alpha, so the black
									// itself never shows.
									dstPaint.setColor(Color.BLACK);

									if (circle) {
										float centerX = (widht4border)/ 2.0f;
										float centerY = (height4border)/ 2.0f;

										DebugLog
												.log("RoundCornerImageView",
														"centerX = "
																+ centerX
																+ "  centerY = "
																+ centerY);

										dstCanvas
												.drawCircle(centerX,
														centerY,
														roundPx, dstPaint);
									}

									// Set after the mask is drawn so the mask itself is painted
									// normally; from here the paint serves as the layer's
									// compositing paint.
									dstPaint
											.setXfermode(new PorterDuffXfermode(
													PorterDuff.Mode.SRC_IN));

									// This moves the drawable's real bounds to targetRect, so any
									// later getBounds call sees the scaled rectangle.
									srcDrawable
											.setBounds(targetRect);

									// Android copies the layer paint at this call and applies it
									// at restore, so the later colour and stroke changes to
									// dstPaint do not alter how the layer is composited.
									dstCanvas
											.saveLayer(
													rect,
													dstPaint,
													Canvas.MATRIX_SAVE_FLAG
															| Canvas.CLIP_SAVE_FLAG
															| Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
															| Canvas.FULL_COLOR_LAYER_SAVE_FLAG
															| Canvas.CLIP_TO_LAYER_SAVE_FLAG);

									srcDrawable
											.draw(dstCanvas);

									// draw border

									dstPaint.setColor(borderColor);
									// The paint still carries SRC_IN, so inside the layer the
									// stroke recolours only pixels the drawable already covered,
									// and after restore only the part within the mask circle
									// survives.
									dstPaint
											.setStyle(Paint.Style.STROKE);
									dstPaint
											.setStrokeWidth(2 * density);

									if (circle) {
										float centerX = (widht4border)/ 2.0f;
										float centerY = (height4border)/ 2.0f;

										DebugLog
												.log("RoundCornerImageView",
														"centerX = "
																+ centerX
																+ "  centerY = "
																+ centerY);

										dstCanvas
												.drawCircle(centerX,
														centerY,
														roundPx, dstPaint);
									}

									// Composites the layer onto the mask with SRC_IN; without this
									// nothing drawn in the layer reaches dstBitmap.
									dstCanvas.restore();

									framedBitmap = dstBitmap;
							} catch (Exception e) {
								// On failure framedBitmap stays null, so the next onDraw tries
								// again.
								DebugLog.logError("RoundCornerImageView", e);
							}
						}
					}

					// The bitmap is view-sized, so it is drawn unscaled at the origin.
					if (framedBitmap != null) {
						canvas.drawBitmap(framedBitmap, 0, 0, null);
					}
				} else {

					// A caller-assigned bitmap is drawn as is, with no clipping or border, and
					// takes precedence over the drawable.
					if (directBitmap != null) {
						DebugLog.log("RoundCornerImageView",
								"draw direct bitmap ");
						canvas.drawBitmap(directBitmap, 0, 0, null);
					} else {

						if (framedBitmap == null) {
							int desireWidth = getWidth();
							int desireHeight = getHeight();

							if (srcDrawable == null) {
								DebugLog.log("RoundCornerImageView",
										"mSrcDrawable is NULL ! ,return ");
							} else {

								try {

									Rect r2 = srcDrawable.getBounds();
									int srcDrawableWidth = r2.right - r2.left;
									int srcDrawableHeight = r2.bottom - r2.top;

									// scale so that the drawable covers the whole view
									float radio = Math.max((float) desireWidth
											/ srcDrawableWidth,
											(float) desireHeight
													/ srcDrawableHeight);

									float realWidth = srcDrawableWidth
											* radio;
									float realHeight = srcDrawableHeight
											* radio;

									float left_measured = (desireWidth - realWidth) / 2.0f;
									float top_measured = (desireHeight - realHeight) / 2.0f;

									Rect targetRect = new Rect();

									targetRect.left = (int)left_measured;
									targetRect.right = (int)(realWidth + left_measured);
									targetRect.top = (int)top_measured;
									targetRect.bottom = (int)(realHeight + top_measured);

									long startTime = System
											.currentTimeMillis();

									// overlayout bitmap, based on requested
									// layout
									Bitmap dstBitmap = Bitmap
											.createBitmap(
													desireWidth,
													desireHeight,
													Bitmap.Config.ARGB_8888);

									long preTime = System
											.currentTimeMillis();
									DebugLog.log(
											"RoundCornerImageView",
											"step1.5 used time = "
													+ (preTime - startTime));

									// canvas used to create a bitmap
									Canvas dstCanvas = new Canvas(
											dstBitmap);

									float roundPx = radius;

									// The rounded rect keeps the full width but is 2 dp shorter,
									// so the bottom strip stays transparent.
									float widht4border = desireWidth
											- 0 * density;
									float height4border = desireHeight
											- 2 * density;
									RectF rect = new RectF(0, 0,
											widht4border, height4border);

									// prepare to draw to a bitmap
									Paint dstPaint = new Paint(
											Paint.ANTI_ALIAS_FLAG);
									dstPaint.setShadowLayer(1.0f, 0.0f,
											2.0f, 0);
									dstCanvas.drawRoundRect(rect, roundPx,
											roundPx, dstPaint);

									long start = System
											.currentTimeMillis();

									// step2
									Paint mMaskPaint1 = new Paint(
											Paint.ANTI_ALIAS_FLAG);
									mMaskPaint1.setColor(Color.RED);
									// Both fills cover the same rect; as in circle mode only their
									// coverage matters, so the red never shows after SRC_IN.
									dstCanvas.drawRoundRect(rect, roundPx,
											roundPx, mMaskPaint1);
									long end1 = System
											.currentTimeMillis();

									// step3
									mMaskPaint1
											.setXfermode(new PorterDuffXfermode(
													PorterDuff.Mode.SRC_IN));
									srcDrawable
											.setBounds(targetRect);
									long end2 = System
											.currentTimeMillis();

									// step5
									dstCanvas
											.saveLayer(
													rect,
													mMaskPaint1,
													Canvas.MATRIX_SAVE_FLAG
															| Canvas.CLIP_SAVE_FLAG
															| Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
															| Canvas.FULL_COLOR_LAYER_SAVE_FLAG
															| Canvas.CLIP_TO_LAYER_SAVE_FLAG);

									srcDrawable.draw(dstCanvas);

									long end6 = System
											.currentTimeMillis();

									// draw border
									mMaskPaint1
											.setColor(borderColor);
									mMaskPaint1
											.setStyle(Paint.Style.STROKE);
									mMaskPaint1
											.setStrokeWidth(1 * density);

									dstCanvas.drawRoundRect(rect, roundPx,
											roundPx, mMaskPaint1);

									long end7 = System
											.currentTimeMillis();

									// Applies the SRC_IN layer to the rounded mask, producing the
									// clipped image with its border.
									dstCanvas.restore();

									DebugLog
											.log("RoundCornerImageView",
													"step7 used time = "
															+ (System.currentTimeMillis() - end7));

									framedBitmap = dstBitmap;

									DebugLog
											.log("RoundCornerImageView",
													"Create Framed Photo used time = "
															+ (System.currentTimeMillis() - startTime));
								} catch (Exception e) {
									DebugLog.logError("RoundCornerImageView", e);
								}
							}
						}

						if (framedBitmap != null) {
							canvas.drawBitmap(framedBitmap, 0, 0, null);
						}
					}
				}
			}
		} catch (Exception e) {
			DebugLog.logError("RoundCornerImageView", e);
		}
	}

	/**
	 * Each setter clears the captured drawable and cached bitmap before the super call, so the
	 * next onDraw rebuilds from the new image.
	 */
	@Override
	public void setImageBitmap(Bitmap bm) {
		imageBitmap = bm;
		framedBitmap = null;
		srcDrawable = null;
		super.setImageBitmap(bm);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		imageBitmap = null;
		framedBitmap = null;
		srcDrawable = null;
		super.setImageDrawable(drawable);
	}

	@Override
	public void setImageResource(int resId) {
		imageBitmap = null;
		framedBitmap = null;
		srcDrawable = null;
		super.setImageResource(resId);
	}

	@Override
	public void setImageURI(Uri uri) {
		framedBitmap = null;
		imageBitmap = null;
		srcDrawable = null;
		super.setImageURI(uri);
	}

	private Drawable srcDrawable;

	private Bitmap imageBitmap;
	private Bitmap framedBitmap;
	/**
	 * Public and set from outside; read only in rounded mode, where it replaces framing.
	 */
	public Bitmap directBitmap;
	private float density;
}

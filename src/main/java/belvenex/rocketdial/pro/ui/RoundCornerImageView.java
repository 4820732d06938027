/*
 * Shows an image with rounded corners or as a circle, with an outline, by drawing a cached,
 * pre-composited bitmap in place of the normal ImageView output. Each setImage override clears the
 * cached frame and drawable, so the next onDraw rebuilds them with createFramedPhoto_Circle or
 * createFramedPhoto_Rect, depending on the circle flag read in init. In non-circle mode, a bitmap
 * passed to setDirectBitmap is drawn as it is instead. The frame builders share one technique:
 * center-crop the drawable, draw a mask shape, open a layer whose paint uses SRC_IN, draw the
 * image into it, then restore so the image keeps only the mask's pixels. A static helper applies
 * the same rounding to any bitmap.
 */
package belvenex.rocketdial.pro.ui;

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
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.utils.LogPrint;

public class RoundCornerImageView extends ImageView {
	private Bitmap mSrcBitmap;
	private Drawable mSrcDrawable;
	/**
	 * Corner radius in pixels for the rounded-rectangle frame. init replaces it with the XML
	 * attribute, which is used without density scaling, and circle mode overwrites it with the
	 * computed circle radius.
	 */
	private float mradius = 10;
	/**
	 * Display density factor. Stroke widths and shadow insets are multiplied by it, so a 2dp
	 * stroke is 4 pixels at density 2.
	 */
	private float mDensity;
	private int mstroke_color;
	private final static String TAG="RoundCornerImageView"; 
	
	public RoundCornerImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context,attrs);
		mcontext = context;
	}

	public RoundCornerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context,attrs);
		mcontext = context;
	}

	public RoundCornerImageView(Context context) {
		super(context);
		init(context,null);
		mcontext = context;
	}
	
	/**
	 * Reads the stroke color, radius and circle flag by index. With a null attribute set the
	 * defaults apply. The TypedArray is recycled right after, so every value must be copied out
	 * before that call.
	 */
	private void init(Context context,AttributeSet attr)
	{
		context.getResources();
		TypedArray a = context.obtainStyledAttributes(attr, R.styleable.RoundDrawableImage);
		// attribute indices: stroke color, radius, circle flag
		mstroke_color = a.getColor(0,Color.parseColor("#A08a8a8a"));
		mradius = a.getFloat(1, 10);
		bisCircle = a.getBoolean(2, false);
		
		LogPrint.LogOut(TAG, "mradius = " + mradius + " bisCircle = " + bisCircle);
		a.recycle();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		mDensity = dm.density;
		// Starts with no cached frame and no drawable, so the first onDraw builds both.
		mSrcBitmap = null ;
		framedPhoto = null;
		mSrcDrawable = null;
	}
	
	/**
	 * Set only from the XML attribute in init and never changed afterward, so a view stays in one
	 * mode for its lifetime.
	 */
	private boolean bisCircle = false;
	@Override
	public void setImageBitmap(Bitmap bm) {
		mSrcBitmap = bm;
		framedPhoto = null;
		mSrcDrawable = null;
		super.setImageBitmap(bm);
	}

	@Override
	public void setImageResource(int resId) {
		mSrcBitmap = null;
		framedPhoto = null;
		mSrcDrawable = null;
		super.setImageResource(resId);
	}

	@Override
	public void setImageURI(Uri uri) {
		framedPhoto = null;
		mSrcBitmap = null;
		mSrcDrawable = null;
		super.setImageURI(uri);
	}
	
	@Override
	public void setImageDrawable(Drawable drawable) {
		mSrcBitmap = null;
		framedPhoto = null;
		mSrcDrawable = null;
		super.setImageDrawable(drawable);
	}
	
	/**
	 * Cached composited output, sized to the view dimensions it was built for; null means it must
	 * be rebuilt. Only the setImage overrides reset it, so a size change alone does not rebuild
	 * it.
	 */
	private Bitmap framedPhoto;
	
	/**
	 * When non-null and the view is not in circle mode, onDraw draws this bitmap unscaled at the
	 * top-left corner instead of the framed image.
	 */
	public Bitmap mDirectBitmap;
	/**
	 * Invalidates so the new bitmap shows on the next draw. Passing null makes onDraw fall back to
	 * the framed drawable.
	 */
	public void setDirectBitmap(Bitmap map)
	{
		mDirectBitmap = map;
		this.invalidate();
	}
	//set image but do not direct bitmap
	public void setImageDrawable_NonDirect(Drawable drawable) {
		// Plain setImageDrawable leaves a direct bitmap in place, which would keep hiding the new
		// image in non-circle mode. Clearing it first lets the framed path show it.
		mDirectBitmap = null;
		setImageDrawable(drawable);
	}
	private static final int TEXTVIEWHEIGHT = 25;
	private Context mcontext;
	@Override
	protected void onDraw(Canvas canvas) {
		
		try
		{
			// Picks up the current drawable lazily after a setter cleared it. It can still be null
			// when no image is set, and the builders then return without a frame.
			if (mSrcDrawable == null)
				mSrcDrawable = getDrawable();
			if (getWidth() !=0 && getHeight() != 0)
			{
				if(bisCircle){
					if (framedPhoto == null) {
						createFramedPhoto_Circle(getWidth(),
								getHeight());
					}
					// Checked again because the builder leaves framedPhoto null when there is no
					// drawable or when it throws.
					if (framedPhoto != null)
					{
						canvas.drawBitmap(framedPhoto, 0, 0, null);
					}
				}else{
					//draw directly the bitmap
					if (mDirectBitmap != null){
						LogPrint.LogOut(TAG, "draw direct bitmap ");
						canvas.drawBitmap(mDirectBitmap,0,0,null);
					}
					else{
						if (framedPhoto == null) {
							createFramedPhoto_Rect(getWidth(),
									getHeight());
						}
						if (framedPhoto != null)
						{
							canvas.drawBitmap(framedPhoto, 0, 0, null);
						}
					}
				}

			}else{
				LogPrint.LogOut(TAG, "ImageView height = width = 0");
			}
		
		}catch(Exception e)
		{
			LogPrint.LogException(TAG,e);
		}
	    
	}
	
	
	/**
	 * Draws a round rectangle with DST mode, which leaves the destination unchanged. It then draws
	 * the drawable into a layer composited back with SRC_IN, so drawable pixels survive only where
	 * the canvas already holds alpha. It uses the drawable's current bounds, a fixed 20-pixel
	 * radius, and needs mSrcDrawable to be non-null.
	 */
	protected void doDraw_TransparentCanvas(Canvas canvas)
	{
		LogPrint.LogOut(TAG,"cavas isopaque = " + canvas.isOpaque());
		canvas.drawARGB(0, 0, 0, 0);
		int width = getWidth();
		int height = getHeight();
		RectF rect = new RectF(0, 0, width, height);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.GREEN);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST));
		
		RectF pic_outerRect = new RectF(rect);
		canvas.drawRoundRect(pic_outerRect, 20, 20, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.saveLayer(pic_outerRect, paint, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);  
		mSrcDrawable.draw(canvas);
		canvas.restore();
	}
	
	
	/**
	 * Draws the frame straight onto the given canvas rather than into the cache. It fills a
	 * full-view round rect as the mask, draws the cropped image in an SRC_IN layer, then strokes
	 * the outline after restore so the whole 2dp stroke is kept.
	 */
	protected void doDraw_rect(Canvas canvas) {
		if (mSrcDrawable == null)
			mSrcDrawable = getDrawable();
	try{
			int width = getWidth();
			int height = getHeight();
			
			long old0 = System.currentTimeMillis();	
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

			RectF rect = new RectF(0, 0, width, height);

			canvas.drawARGB(0, 0, 0, 0);
			
			// Source size comes from the drawable's current bounds, not its intrinsic size.
			// setBounds below overwrites those bounds, so a later call reads the crop rectangle
			// set here.
			Rect current = mSrcDrawable.getBounds();
			int srcwidth = current.right - current.left;
			int srcheight = current.bottom - current.top;
			float sx = (float)width / (float)srcwidth;
			float sy = (float)height / (float)srcheight;
			// The larger scale covers the view on both axes and crops the overflow. For a 200x100
			// source in a 100x100 view: sx=0.5 and sy=1 give s=1, so the size stays 200x100, with
			// dlx=-50 and dly=0. The target is (-50,0,150,100), cutting 50 pixels from each side.
			float s = Math.max(sx, sy);
			float newwidth = (float)srcwidth * s;
			float newheight = (float)srcheight * s;
			
			float dlx = ((float)width - newwidth) / 2;
			float dly = ((float)height - newheight) / 2;
			
			Rect targetRect = new Rect();
			targetRect.left = (int)(dlx);
			targetRect.right = (int)(dlx+newwidth);
			targetRect.top = (int)(dly);
			targetRect.bottom = (int)(dly + newheight);
			
			
			float outerRadius = mradius;
			Paint paint_bg   = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint_bg.setColor(Color.RED);
			
			RectF pic_outerRect = new RectF(rect);
			canvas.drawRoundRect(pic_outerRect, outerRadius, outerRadius, paint_bg);
			long old2 = System.currentTimeMillis();
			paint_bg.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			
			// The layer paint carries SRC_IN, so on restore the layer keeps only pixels over the
			// red mask. Where the image covers the mask, the red never shows.
			canvas.saveLayer(pic_outerRect, paint_bg, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);  

			mSrcDrawable.setBounds(targetRect);
			
			mSrcDrawable.draw(canvas);
			canvas.restore();
			
			//draw the stroke
			paint.setColor(mstroke_color);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(2 * mDensity);
			paint.setXfermode(null);
			canvas.drawRoundRect(pic_outerRect, outerRadius, outerRadius, paint);
			
			long now = System.currentTimeMillis();
			LogPrint.LogOut(TAG,"Create Framed Photo used time = " + (now - old0));
		}catch(Exception e)
		{
			LogPrint.LogException(TAG, e);
		}
	}
	
	/**
	 * Same crop as doDraw_rect, but the mask is inset by 1dp on the right and 3dp at the bottom.
	 * The stroke is drawn inside the layer before restore, so the part of it beyond the mask edge
	 * is dropped by SRC_IN.
	 */
	protected void doDraw_rect_old(Canvas canvas) {
		if (mSrcDrawable == null)
			mSrcDrawable = getDrawable();
		try{
			int width = getWidth();
			int height = getHeight();
			
			long old0 = System.currentTimeMillis();	
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

			RectF rect = new RectF(0, 0, width, height);
			
			Rect current = mSrcDrawable.getBounds();
			int srcwidth = current.right - current.left;
			int srcheight = current.bottom - current.top;
			float sx = (float)width / (float)srcwidth;
			float sy = (float)height / (float)srcheight;
			float s = Math.max(sx, sy);
			float newwidth = (float)srcwidth * s;
			float newheight = (float)srcheight * s;
			
			float dlx = ((float)width - newwidth) / 2;
			float dly = ((float)height - newheight) / 2;
			
			Rect targetRect = new Rect();
			targetRect.left = (int)(dlx);
			targetRect.right = (int)(dlx+newwidth);
			targetRect.top = (int)(dly);
			targetRect.bottom = (int)(dly + newheight);
			
			
			float outerRadius = mradius;
			
			float shadow_offset_x = 1;
			float shadow_offset_y = 3;
			
			float right_pic = width -   mDensity * shadow_offset_x;
			float bottom_pic = height -  mDensity * shadow_offset_y;

			RectF pic_outerREct = new RectF(0, 0, right_pic, bottom_pic);
			long old1 = System.currentTimeMillis();
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.RED);
			canvas.drawRoundRect(pic_outerREct, outerRadius, outerRadius,paint);
			long old2 = System.currentTimeMillis();
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			
			mSrcDrawable.setBounds(targetRect);
			
			long old3 = System.currentTimeMillis();
			canvas.saveLayer(pic_outerREct, paint, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);  
			mSrcDrawable.draw(canvas);
			
			long old5 = System.currentTimeMillis();
	    	paint.setColor(mstroke_color);
			paint.setStyle(Paint.Style.STROKE);
	        paint.setStrokeWidth(2 * mDensity);
			canvas.drawRoundRect(pic_outerREct,outerRadius, outerRadius, paint);

			canvas.restore();
			long now = System.currentTimeMillis();
			LogPrint.LogOut(TAG,"Create Framed Photo used time = " + (now - old0));
		}catch(Exception e)
		{
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Builds the circular frame into a new view-sized ARGB_8888 bitmap. framedPhoto is assigned
	 * only after every step succeeds; on an exception the cache stays null and the next onDraw
	 * tries again.
	 */
	private void createFramedPhoto_Circle(int width, int height) {
		
		LogPrint.LogOut(TAG, "createFramedPhoto_Circle: " +
				"Requested width = "+width +"  height = "+height);
		if (mSrcDrawable ==null){
			LogPrint.LogOut(TAG,"mSrcDrawable is NULL ! ,return ");
			return;
		}
		try {
		
			Rect current = mSrcDrawable.getBounds();
			int srcwidth = current.right - current.left;
			int srcheight = current.bottom - current.top;
			
			float sx = (float)width / (float)srcwidth;
			float sy = (float)height / (float)srcheight;
			float s = Math.max(sx, sy);
			float newwidth = (float)srcwidth * s;
			float newheight = (float)srcheight * s;
			
			float dlx = ((float)width - newwidth) / 2;
			float dly = ((float)height - newheight) / 2;
		
			
			Rect targetRect = new Rect();
			// Radius is half the shorter view side minus the stroke width, so the outline fits
			// inside. A 100x100 view at density 2 gives 50 - 4 = 46.
			mradius = Math.min(width, height)/2f - 2 * mDensity;
			LogPrint.LogOut(TAG,"mradius = "+ mradius);
			// The crop rectangle and both circles are drawn only when the circle flag is on.
			// Otherwise targetRect stays empty and no mask is drawn.
			if (bisCircle)
			{
				targetRect.left = (int) (dlx);
				targetRect.right = (int) (dlx + newwidth);
				targetRect.top = (int) dly;
				targetRect.bottom = (int) (dly + newheight);
			}
			LogPrint.LogOut(TAG,"targetRect = "+ targetRect.left+" , "+ targetRect.right+" , "+targetRect.top+" , "+targetRect.bottom);
			Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);
			
			float outerRadius = mradius;
			float strokeWidth = 2 * mDensity;
			float shadow_offset_x = 1;
			float shadow_offset_y = 3;
			
			// The circle is centered in the area left after taking 1dp off the right and 3dp off
			// the bottom, so it sits slightly up and left. At 100x100 and density 2: right=98,
			// bottom=94, center (49,47), radius 46, spanning rows 1 to 93.
			float right = width -   mDensity * shadow_offset_x;
			float bottom = height -  mDensity * shadow_offset_y;
			
			RectF outerREct = new RectF(0, 0, right, bottom);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			
			paint.setColor(Color.BLACK);

			if (bisCircle)
			{
				float centerX = right/2;
				float centerY = bottom/2;
				LogPrint.LogOut(TAG, "centerX = "+ centerX+"  centerY = "+centerY);
				// The black disc is the mask; its alpha decides which image pixels survive the
				// SRC_IN restore.
				canvas.drawCircle(centerX, centerY, outerRadius, paint);
			}
			
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			
			mSrcDrawable.setBounds(targetRect);
			
			// Layer bounds are the inset rectangle, so nothing is drawn beyond right and bottom.
			canvas.saveLayer(outerREct, paint, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);  
			mSrcDrawable.draw(canvas);
			
			paint.setColor(mstroke_color);
		    paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(strokeWidth);
			if (bisCircle)
			{
				float centerX = right/2;
				float centerY = bottom/2;
				LogPrint.LogOut(TAG, "centerX = "+ centerX+"  centerY = "+centerY);
				// The outline is drawn inside the layer. With a 4px stroke at density 2 it spans
				// radii 44 to 48, and the outer 2px beyond the disc are removed by SRC_IN, leaving
				// the inner half.
				canvas.drawCircle(centerX, centerY, outerRadius, paint);
			}
			canvas.restore();
			
			framedPhoto = output;
		} catch (Exception e) {
			LogPrint.LogException(TAG,e);
		}
	}

	/**
	 * Rect counterpart of the circle builder, using mradius for the corners. It returns early with
	 * no drawable and assigns framedPhoto only on success, so an exception leaves the previous
	 * value untouched.
	 */
	public void createFramedPhoto_Rect(int width, int height) {
		if (mSrcDrawable ==null){
			LogPrint.LogOut(TAG,"mSrcDrawable is NULL ! ,return ");
			return;
		}
		
		try {
			Rect current = mSrcDrawable.getBounds();
			int srcwidth = current.right - current.left;
			int srcheight = current.bottom - current.top;
			float sx = (float)width / (float)srcwidth;
			float sy = (float)height / (float)srcheight;
			float s = Math.max(sx, sy);
			float newwidth = (float)srcwidth * s;
			float newheight = (float)srcheight * s;
					
			float dlx = ((float)width - newwidth) / 2;
			float dly = ((float)height - newheight) / 2;
			
					
			Rect targetRect = new Rect();

			targetRect.left = (int) (dlx);
			targetRect.right = (int) (dlx + newwidth);
			targetRect.top = (int) (dly);
			targetRect.bottom = (int) (dly + newheight);
	   
			long old1 = System.currentTimeMillis();
	        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	        long old2 = System.currentTimeMillis();
	        LogPrint.LogOut(TAG, "step1.5 used time = "+(old2-old1));
	        Canvas canvas = new Canvas(output);
			
			float outerRadius = mradius;
			float strokeWidth = 2 * mDensity;
			float shadow_offset_x = 0;
			float shadow_offset_y = 2;
			
			// Only the height is shortened, by 2dp. At 200x100 and density 2 the frame is
			// (0,0,200,96), so the bottom 4 rows stay outside the frame.
			float right = width -   mDensity * shadow_offset_x;
			float bottom = height -  mDensity * shadow_offset_y;
			
			RectF outerREct = new RectF(0, 0, right, bottom);

			Paint paint_shadow = new Paint(Paint.ANTI_ALIAS_FLAG);
			// This paint carries a shadow layer and the default paint color. The red mask drawn
			// next covers the same shape.
			paint_shadow.setShadowLayer(1, shadow_offset_x, shadow_offset_y, 0);
			//draw the shadow on background
			canvas.drawRoundRect(outerREct, outerRadius, outerRadius, paint_shadow);
			
			long old = System.currentTimeMillis();
	        
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		
			paint.setColor(Color.RED);
			
			// This red round rect is the mask whose alpha the SRC_IN layer keeps.
			canvas.drawRoundRect(outerREct, outerRadius, outerRadius, paint);

			
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			
			mSrcDrawable.setBounds(targetRect);
			
			long old3 = System.currentTimeMillis();
			canvas.saveLayer(outerREct, paint, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);  
			mSrcDrawable.draw(canvas);
			paint.setColor(mstroke_color);
		    paint.setStyle(Paint.Style.STROKE);
			// Half of the 2dp width, i.e. 1dp. Because it is drawn inside the layer, its outer
			// half is clipped by the mask, leaving 1 pixel at density 2.
			paint.setStrokeWidth(strokeWidth/2);
			canvas.drawRoundRect(outerREct, outerRadius, outerRadius, paint);

			long old7 = System.currentTimeMillis();
			canvas.restore();
			
			long old8 = System.currentTimeMillis();
			LogPrint.LogOut(TAG, "step7 used time = "+ (old8- old7));
			
			framedPhoto = output;
			long now = System.currentTimeMillis();
	        LogPrint.LogOut(TAG, "Create Framed Photo used time = "+ (now-old1));
		} catch (Exception e) {
			LogPrint.LogException(TAG,e);
		}
	}

	/**
	 * Static version producing a new bitmap of the requested size. It center-crops, uses 10-pixel
	 * corners not scaled by density, and draws a 3dp stroke after restore so the stroke is kept
	 * whole. It returns the input bitmap itself when it is null, when either size is zero, or when
	 * drawing throws.
	 */
	public static Bitmap getRoundedCornerBitmap(Context context,Bitmap bitmap,
			int width,int height,int strokecolor) {
		if (bitmap == null || width == 0 || height == 0){
			LogPrint.LogOut(TAG,"getRoundedCornerBitmap: Invalid Parameters");
			return bitmap;
		}
		try {
			Drawable   mSrcDrawable = new BitmapDrawable(bitmap);
			// Source size is the bitmap's pixel size here, not drawable bounds, so repeated calls
			// do not depend on earlier setBounds.
			Rect current = new Rect(0,0,bitmap.getWidth(), bitmap.getHeight());
			int srcwidth = current.right - current.left;
			int srcheight = current.bottom - current.top;
			float sx = (float)width / (float)srcwidth;
			float sy = (float)height / (float)srcheight;
			float s = Math.max(sx, sy);
			float newwidth = (float)srcwidth * s;
			float newheight = (float)srcheight * s;
					
			float dlx = ((float)width - newwidth) / 2;
			float dly = ((float)height - newheight) / 2;
			
			Rect targetRect = new Rect();

			targetRect.left = (int) (dlx);
			targetRect.right = (int) (dlx + newwidth);
			targetRect.top = (int) (dly);
			targetRect.bottom = (int) (dly + newheight);
		
			long old1 = System.currentTimeMillis();
	        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	        long old2 = System.currentTimeMillis();
	        LogPrint.LogOut(TAG, "step1.5 used time = "+(old2-old1));
	        Canvas canvas = new Canvas(output);
			
			float outerRadius = 10;
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			float mDensity = dm.density;
			RectF outerREct = new RectF(0, 0, width, height);
			
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		
			paint.setColor(Color.RED);
			
			canvas.drawRoundRect(outerREct, outerRadius, outerRadius, paint);
			
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			
			mSrcDrawable.setBounds(targetRect);
			
			canvas.saveLayer(outerREct, paint, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);  
			mSrcDrawable.draw(canvas);
			canvas.restore();
			// -1 selects the same default stroke color init uses. As an ARGB int, -1 is also
			// opaque white, so white cannot be requested through this parameter.
			paint.setColor((strokecolor == -1)?Color.parseColor("#A08a8a8a"):strokecolor);
		    paint.setStyle(Paint.Style.STROKE);
		    int strokeWidth = 3;
			paint.setStrokeWidth(strokeWidth * mDensity);
			canvas.drawRoundRect(outerREct, outerRadius, outerRadius, paint);

			long now = System.currentTimeMillis();
	        LogPrint.LogOut(TAG,"Create Framed Photo used time = "+(now-old1));
			bitmap = output;
		} catch (Exception e) {
			LogPrint.LogException(TAG,e);
		}
		
		return bitmap;
	}
	
	/**
	 * Takes height before width, the reverse of the other builders, and adds no rounding. For a
	 * 400x200 source into 100x100: xScale 0.25 and yScale 0.5 give scale 0.5, so the scaled size
	 * is 200x100 with left -50. That keeps the middle half of the source width.
	 */
	public Bitmap scaleCenterCrop(Bitmap source, int newHeight, int newWidth) {
	    int sourceWidth = source.getWidth();
	    int sourceHeight = source.getHeight();

	    // Compute the scaling factors to fit the new height and width, respectively.
	    // To cover the final image, the final scaling will be the bigger 
	    // of these two.
	    float xScale = (float) newWidth / sourceWidth;
	    float yScale = (float) newHeight / sourceHeight;
	    float scale = Math.max(xScale, yScale);

	    // Now get the size of the source bitmap when scaled
	    float scaledWidth = scale * sourceWidth;
	    float scaledHeight = scale * sourceHeight;

	    // Let's find out the upper left coordinates if the scaled bitmap
	    // should be centered in the new size give by the parameters
	    float left = (newWidth - scaledWidth) / 2;
	    float top = (newHeight - scaledHeight) / 2;

	    // The target rectangle for the new, scaled version of the source bitmap
	    RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);

	    // Finally, we create a new bitmap of the specified size and draw our new,
	    // scaled bitmap onto it.
	    Bitmap dest = Bitmap.createBitmap(newWidth, newHeight, source.getConfig());
	    Canvas canvas = new Canvas(dest);
	    // A null source rectangle scales the whole source into targetRect. Parts of targetRect
	    // outside the destination bitmap are simply not stored.
	    canvas.drawBitmap(source, null, targetRect, null);
	    
	    return dest;
	}

	// set image but do not direct bitmap
	public void setImageBitmap_NonDirect(Bitmap bitmap) {
		// Clears the direct bitmap first so the new bitmap actually shows through the framed path
		// in non-circle mode.
		mDirectBitmap = null;
		setImageBitmap(bitmap);
	}
}

/*
 * An ImageView that draws its image either as a centre-cropped circle or through ImageView's
 * normal drawing with an optional rectangular border. The circle is rendered once into an
 * offscreen bitmap and redrawn from that cache. Every image setter clears the cache and the
 * remembered drawable, so the next onDraw rebuilds them from the current image. The
 * rounded-rectangle and static helpers crop the same way: scale to cover the target, centre, then
 * mask with a shape and a Porter-Duff SRC_IN layer. Styled attributes supply the border colour,
 * corner radius and circle flag.
 */
package belvenex.rocketdial.pro.ui;

import android.annotation.SuppressLint;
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

public class FavoriteCornerImageView extends ImageView {
    private static final String TAG = "RoundCornerImageView";
    private static final int TEXTVIEWHEIGHT = 25;
    /**
     * When true, the non-circle path draws a 4dp border around the view bounds after the image.
     */
    public boolean bDrawStroke = false;
    /**
     * Set by setDirectBitmap and cleared by the _NonDirect setters; onDraw does not read it.
     */
    public Bitmap mDirectBitmap;
    /**
     * Cached result of createFramedPhoto_Circle. Null means it must be rebuilt on the next
     * circle-mode draw.
     */
    private Bitmap framedPhoto;
    private Bitmap mSrcBitmap;
    private Drawable mDrawable;
    /**
     * The drawable captured from getDrawable() on the first draw after a setter. The crop methods
     * change its bounds in place.
     */
    private Drawable mSrcDrawable;
    private Context mcontext;
    /**
     * Corner radius in pixels from the styled attribute. createFramedPhoto_Circle overwrites it
     * with the computed circle radius.
     */
    private float mradius = 10;
    private boolean bisCircle = false;
    private float mDensity;
    private int mstroke_color;

    public FavoriteCornerImageView(Context context) {
        super(context);
        init(context, null);
        mcontext = context;
    }

    public FavoriteCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
        mcontext = context;
    }

    public FavoriteCornerImageView(Context context, AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
        mcontext = context;
    }

    /**
     * Reads the RoundDrawableImage attributes by index: 0 is the border colour, 1 the radius, 2
     * the circle flag. With null attrs the defaults apply, which is how the code-only constructor
     * works.
     */
    private void init(Context context, AttributeSet attrs) {
        context.getResources();
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.RoundDrawableImage);
        mstroke_color = a.getColor(0, Color.parseColor("#D0535353"));
        mradius = a.getFloat(1, 10);
        bisCircle = a.getBoolean(2, false);
        LogPrint.LogOut(TAG, "mradius = " + mradius + " bisCircle = "
                + bisCircle);
        a.recycle();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Converts dp values to pixels for border widths and insets.
        mDensity = dm.density;
        mSrcBitmap = null;
        framedPhoto = null;
        mSrcDrawable = null;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Each setter below clears the cached circle and drawable before delegating, so the next
        // onDraw rebuilds them from the new image.
        mSrcBitmap = bm;
        framedPhoto = null;
        mSrcDrawable = null;
        super.setImageBitmap(bm);

    }

    @Override
    public void setImageResource(int id) {
        mSrcBitmap = null;
        framedPhoto = null;
        mSrcDrawable = null;
        super.setImageResource(id);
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

    public void setDirectBitmap(Bitmap bitmap) {
        // Only stores the bitmap and requests a redraw; the cached circle and drawable are left as
        // they are.
        mDirectBitmap = bitmap;
        invalidate();
    }

    /**
     * Clears the direct bitmap first, then goes through the overriding setter, which also resets
     * the caches.
     */
    public void setImageDrawable_NonDirect(Drawable d) {
        mDirectBitmap = null;
        setImageDrawable(d);
    }

    public void setImageBitmap_NonDirect(Bitmap b) {
        mDirectBitmap = null;
        setImageBitmap(b);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            // Captured once per image change, so the crop methods keep working with the same
            // drawable object across redraws.
            if (mSrcDrawable == null)
                mSrcDrawable = getDrawable();
            // A zero-sized view is skipped, since the crop ratios and the ARGB bitmap both need a
            // non-zero width and height.
            if (getWidth() != 0 && getHeight() != 0) {
                if (bisCircle) {
                    // The cache is built at the view size current at that draw and reused until an
                    // image setter clears it.
                    if (framedPhoto == null)
                        createFramedPhoto_Circle(getWidth(), getHeight());
                    canvas.drawBitmap(framedPhoto, 0, 0, null);
                } else {
                    doDraw_simple(canvas);
                }

            } else
                LogPrint.LogOut(TAG, "ImageView height = width = 0");
        } catch (Exception e) {
            LogPrint.LogException(TAG, e);

        }
    }

    protected void doDraw_TransparentCanvas(Canvas canvas) {
        LogPrint.LogOut(TAG, "cavas isopaque = " + canvas.isOpaque());
        canvas.drawARGB(0, 0, 0, 0);

        int width = getWidth();
        int height = getHeight();
        RectF rect = new RectF(0, 0, width, height);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFF00FF00);

        paint.setXfermode(new PorterDuffXfermode(
                PorterDuff.Mode.DST));
        RectF pic_outerRect = new RectF(rect);
        // This path uses a fixed 20 px corner radius, not mradius.
        canvas.drawRoundRect(pic_outerRect, 20, 20, paint);
        paint.setXfermode(new PorterDuffXfermode(
                PorterDuff.Mode.SRC_IN));

        canvas.saveLayer(pic_outerRect, paint, Canvas.ALL_SAVE_FLAG);
        mSrcDrawable.draw(canvas);
        canvas.restore();
    }

    @SuppressLint("WrongCall")
    protected void doDraw_simple(Canvas canvas) {

        int width = getWidth();
        int height = getHeight();

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        RectF rect = new RectF(0, 0, width, height);
        // The image is drawn by ImageView itself (scale type, matrix), and the optional border is
        // drawn on top.
        super.onDraw(canvas);
        if (bDrawStroke) {
            paint.setColor(mstroke_color);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4 * mDensity);
            // The 4dp stroke is centred on the view's edge rectangle, so part of it lies outside
            // the bounds.
            canvas.drawRect(rect, paint);

        }

    }

    protected void doDraw_rect(Canvas canvas) {
        // Usable only after the drawable is captured; if getDrawable() is also null, the call
        // below throws and is caught and logged.
        if (mSrcDrawable == null)
            mSrcDrawable = getDrawable();
        try {
            int width = getWidth();
            int height = getHeight();
            long t1 = System.currentTimeMillis();
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            RectF rect = new RectF(0, 0, width, height);
            canvas.drawARGB(0, 0, 0, 0);
            // 在原始图像中获取需要截取部分
            Rect srcRect = mSrcDrawable.getBounds();
            int srcWidth = srcRect.right - srcRect.left;
            int srcHeight = srcRect.bottom - srcRect.top;
            // Taking the larger ratio makes the scaled image cover the view on both axes. For a
            // 100x100 view and 200x100 bounds, the ratios are 0.5 and 1, so the scale is 1, the
            // size 200x100, and diffInX -50. The new bounds (-50,0,150,100) crop 50 px off each
            // side.
            float widthRatio = ((float) width / srcWidth);
            float heightRatio = ((float) height / srcHeight);
            float ratio = Math.max(widthRatio, heightRatio);
            // 计算出我们希望开始绘制新的X和Y位置
            float canvasWidth = ratio * srcWidth;
            float canvasHeight = ratio * srcHeight;
            float diffInX = 0.5f * (width - canvasWidth);
            float diffInY = 0.5f * (height - canvasHeight);

            // 使用适当的矩形来绘制图像
            Rect newbound = new Rect();
            newbound.left = (int) diffInX;
            newbound.right = (int) (diffInX + canvasWidth);
            newbound.top = (int) diffInY;
            newbound.bottom = (int) (diffInY + canvasHeight);

            float outerRadius = mradius;

            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(0xffff0000);
            RectF pic_outerRect = new RectF(rect);
            // The red fill only serves as a mask: its colour never shows, because the layer drawn
            // next keeps image pixels only where this shape has alpha.
            canvas.drawRoundRect(pic_outerRect, outerRadius, outerRadius, paint);
            // 外层绘制完成
            // 下面是图片的部分
            paint.setXfermode(new PorterDuffXfermode(
                    PorterDuff.Mode.SRC_IN));
            // The layer's paint carries SRC_IN, so on restore() the drawable is composited only
            // inside the rounded shape already on the canvas.
            canvas.saveLayer(pic_outerRect, paint, Canvas.ALL_SAVE_FLAG);
            // This changes the shared drawable's bounds in place, so later getBounds() calls see
            // the cropped rectangle rather than the original size.
            mSrcDrawable.setBounds(newbound);
            mSrcDrawable.draw(canvas);
            canvas.restore();

            // 在新图片边框部分绘制灰色
            paint.setColor(mstroke_color);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2 * mDensity);
            // The xfermode is removed so the border is drawn normally over the masked image.
            paint.setXfermode(null);
            canvas.drawRoundRect(pic_outerRect, outerRadius, outerRadius, paint);
            long t3 = System.currentTimeMillis();
            LogPrint.LogOut(TAG, "Create Framed Photo used time = "
                    + (t3 - t1));
        } catch (Exception e) {
            LogPrint.LogException(TAG, e);

        }
    }

    /**
     * Builds the circular image into a new ARGB bitmap of the view size and stores it in
     * framedPhoto. It returns without building when no drawable has been captured. Its only caller
     * is the circle branch of onDraw, so the bisCircle checks inside are always true there.
     */
    private void createFramedPhoto_Circle(int width, int height) {

        LogPrint.LogOut(TAG, "createFramedPhoto_Circle: Requested width = "
                + width + "  height = " + height);
        if (mSrcDrawable == null) {
            LogPrint.LogOut(TAG,
                    "mSrcDrawable is NULL ! ,return ");
            return;
        }
        try {

            Rect srcRect = mSrcDrawable.getBounds();
            int srcWidth = srcRect.right - srcRect.left;
            int srcHeight = srcRect.bottom - srcRect.top;
            float widthRatio = ((float) width / srcWidth);
            float heightRatio = ((float) height / srcHeight);
            float ratio = Math.max(widthRatio, heightRatio);
            // 计算出我们希望开始绘制新的X和Y位置
            float canvasWidth = ratio * srcWidth;
            float canvasHeight = ratio * srcHeight;
            float diffInX = 0.5f * (width - canvasWidth);
            float diffInY = 0.5f * (height - canvasHeight);

            // 使用适当的矩形来绘制图像
            Rect newbound = new Rect();
            // The radius is half the shorter scaled side minus 2dp. For a 100x100 view, 200x100
            // bounds and density 2, the scaled size is 200x100, so the radius is 50 - 4 = 46.
            mradius = (Math.min(canvasWidth, canvasHeight) / 2 - 2 * mDensity);
            LogPrint.LogOut(TAG, "mradius = " + mradius);
            if (bisCircle) {
                newbound.left = (int) diffInX;
                newbound.right = (int) (diffInX + canvasWidth);
                newbound.top = (int) diffInY;
                newbound.bottom = (int) (diffInY + canvasHeight);

            }
            LogPrint.LogOut(TAG, "targetRect = " + newbound.left + " , "
                    + newbound.right + " , " + newbound.top + " , "
                    + newbound.bottom);

            Bitmap output = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(output);

            float outerRadius = mradius;
            float ShadowThickness_width = 1;
            float ShadowThickness_height = 3;
            // The drawing area is reduced by 1dp in width and 3dp in height, which moves the
            // circle's centre up and left. A 100x100 view at density 2 gives 98x94 and a centre of
            // (49,47).
            float pic_width = width - mDensity
                    * ShadowThickness_width;
            float pic_height = height - mDensity
                    * ShadowThickness_height;

            RectF outerREct = new RectF(0, 0, pic_width, pic_height);
            Paint imagepaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            imagepaint.setColor(Color.BLACK);

            if (bisCircle) {
                float centerX = pic_width / 2;
                float centerY = pic_height / 2;
                LogPrint.LogOut(TAG, "centerX = " + centerX + "  centerY = "
                        + centerY);
                // The black disc is the mask; only its alpha matters for the SRC_IN layer that
                // follows.
                canvas.drawCircle(centerX, centerY, outerRadius, imagepaint);

            }

            // 外层绘制完成
            // 下面是图片的部分
            imagepaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            mSrcDrawable.setBounds(newbound);

            // Everything drawn until restore(), the image and also the border, is composited
            // through SRC_IN. Only the parts that overlap the disc survive, so just the inner half
            // of the 2dp border shows.
            canvas.saveLayer(outerREct, imagepaint, Canvas.ALL_SAVE_FLAG);
            mSrcDrawable.draw(canvas);

            // 在新图片边框部分绘制灰色
            imagepaint.setColor(mstroke_color);
            imagepaint.setStyle(Paint.Style.STROKE);
            imagepaint.setStrokeWidth(2 * mDensity);
            if (bisCircle) {
                float centerX = pic_width / 2;
                float centerY = pic_height / 2;
                LogPrint.LogOut(TAG, "centerX = " + centerX + "  centerY = "
                        + centerY);
                canvas.drawCircle(centerX, centerY, outerRadius, imagepaint);
            }

            canvas.restore();
            // Assigned only after drawing succeeds; if an exception occurs, framedPhoto stays
            // null.
            framedPhoto = output;

        } catch (Exception e) {
            LogPrint.LogException(TAG, e);
        }
    }

    /**
     * Same covering crop and SRC_IN masking as the circle builder, but with a rounded rectangle of
     * radius mradius and the same 1dp/3dp inset. The result goes into framedPhoto. Because the
     * border is also drawn inside the layer, only its inner half shows.
     */
    public void createFramedPhoto_Rect(int width, int height) {

        if (mSrcDrawable == null) {
            LogPrint.LogOut(TAG,
                    "mSrcDrawable is NULL ! ,return ");
            return;
        }
        try {

            Rect srcRect = mSrcDrawable.getBounds();
            int srcWidth = srcRect.right - srcRect.left;
            int srcHeight = srcRect.bottom - srcRect.top;
            float widthRatio = ((float) width / srcWidth);
            float heightRatio = ((float) height / srcHeight);
            float ratio = Math.max(widthRatio, heightRatio);
            // 计算出我们希望开始绘制新的X和Y位置
            float canvasWidth = ratio * srcWidth;
            float canvasHeight = ratio * srcHeight;
            float diffInX = 0.5f * (width - canvasWidth);
            float diffInY = 0.5f * (height - canvasHeight);

            // 使用适当的矩形来绘制图像
            Rect newbound = new Rect();
            newbound.left = (int) diffInX;
            newbound.right = (int) (diffInX + canvasWidth);
            newbound.top = (int) diffInY;
            newbound.bottom = (int) (diffInY + canvasHeight);

            long t0 = System.currentTimeMillis();
            Bitmap output = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            long t1_5 = System.currentTimeMillis();
            LogPrint.LogOut(TAG, "step1.5 used time = " + (t1_5 - t0));

            Canvas canvas = new Canvas(output);

            float outerRadius = mradius;
            float ShadowThickness_width = 1;
            float ShadowThickness_height = 3;
            float pic_width = width - mDensity
                    * ShadowThickness_width;
            float pic_height = height - mDensity
                    * ShadowThickness_height;

            RectF outerREct = new RectF(0, 0, pic_width, pic_height);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.RED);
            canvas.drawRoundRect(outerREct, outerRadius, outerRadius, paint);
            // 外层绘制完成
            // 下面是图片的部分
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            mSrcDrawable.setBounds(newbound);
            canvas.saveLayer(outerREct, paint, Canvas.ALL_SAVE_FLAG);
            mSrcDrawable.draw(canvas);
            // 在新图片边框部分绘制灰色
            paint.setColor(mstroke_color);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2 * mDensity);
            canvas.drawRoundRect(outerREct, outerRadius, outerRadius, paint);
            long t6 = System.currentTimeMillis();
            canvas.restore();
            long t7 = System.currentTimeMillis();
            LogPrint.LogOut(TAG, "step7 used time = " + (t7 - t6));
            framedPhoto = output;
            long t8 = System.currentTimeMillis();
            LogPrint.LogOut(TAG, "Create Framed Photo used time = "
                    + (t8 - t0));

        } catch (Exception e) {
            LogPrint.LogException(TAG, e);
        }
    }

    /**
     * Returns a new w x h bitmap with the input centre-cropped into a rounded rectangle (fixed 10
     * px radius) and a 3dp border. Null input or a zero size returns the input unchanged, as does
     * any exception.
     */
    public static Bitmap getRoundedCornerBitmap(Context context, Bitmap input,
                                                int w, int h, int strokecolor) {

        if (input == null || w == 0 || h == 0) {
            LogPrint.LogOut(TAG, "getRoundedCornerBitmap: Invalid Parameters");
            return input;
        }
        try {
            Drawable mSrcDrawable = new BitmapDrawable(input);

            Rect srcRect = new Rect(0, 0, input.getWidth(), input.getHeight());
            int srcWidth = srcRect.right - srcRect.left;
            int srcHeight = srcRect.bottom - srcRect.top;
            // For a 300x200 input into 100x100, the ratios are 0.333 and 0.5, so the scale is 0.5,
            // the size 150x100, and the bounds (-25,0,125,100), cropping 25 px per side.
            float widthRatio = ((float) w / srcWidth);
            float heightRatio = ((float) h / srcHeight);
            float ratio = Math.max(widthRatio, heightRatio);
            // 计算出我们希望开始绘制新的X和Y位置
            float canvasWidth = ratio * srcWidth;
            float canvasHeight = ratio * srcHeight;
            float diffInX = 0.5f * (w - canvasWidth);
            float diffInY = 0.5f * (h - canvasHeight);

            // 使用适当的矩形来绘制图像
            Rect newbound = new Rect();
            newbound.left = (int) diffInX;
            newbound.right = (int) (diffInX + canvasWidth);
            newbound.top = (int) diffInY;
            newbound.bottom = (int) (diffInY + canvasHeight);

            long t0 = System.currentTimeMillis();
            Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            long t1_5 = System.currentTimeMillis();
            LogPrint.LogOut(TAG, "step1.5 used time = " + (t1_5 - t0));

            Canvas canvas = new Canvas(output);
            int radius = 10;
            float outerRadius = radius;
            final DisplayMetrics dm = context.getResources()
                    .getDisplayMetrics();
            final float mDensity = dm.density;
            float pic_width = w;
            float pic_height = h;

            RectF outerREct = new RectF(0, 0, pic_width, pic_height);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.RED);
            canvas.drawRoundRect(outerREct, outerRadius, outerRadius, paint);
            // 外层绘制完成
            // 下面是图片的部分
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            mSrcDrawable.setBounds(newbound);
            canvas.saveLayer(outerREct, paint, Canvas.ALL_SAVE_FLAG);
            mSrcDrawable.draw(canvas);
            // Here the layer is restored before the border is drawn, so the full 3dp stroke is
            // drawn normally over the image instead of being masked.
            canvas.restore();
            // 在新图片边框部分绘制灰色
            if (strokecolor == -1)
                strokecolor = Color.parseColor("#A08a8a8a");
            paint.setColor(strokecolor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3 * mDensity);
            canvas.drawRoundRect(outerREct, outerRadius, outerRadius, paint);
            long t8 = System.currentTimeMillis();
            LogPrint.LogOut(TAG, "Create Framed Photo used time = "
                    + (t8 - t0));

            return output;

        } catch (Exception e) {
            LogPrint.LogException(TAG, e);
            return input;
        }
    }

    /**
     * Note the argument order: height comes before width. The source is scaled to cover the target
     * and centred, so any overflow is cut equally from both sides.
     */
    public Bitmap scaleCenterCrop(Bitmap source, int newHeight, int newWidth) {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();

        // Compute the scaling factors to fit the new height and width,
        // respectively.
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

        // The target rectangle for the new, scaled version of the source
        // bitmap
        RectF targetRect = new RectF(left, top, left + scaledWidth, top
                + scaledHeight);

        // Finally, we create a new bitmap of the specified size and draw the
        // source bitmap onto it using our scaling rect
        Bitmap dest = Bitmap.createBitmap(newWidth, newHeight,
                source.getConfig());
        Canvas canvas = new Canvas(dest);
        // A null source rectangle draws the whole source bitmap, scaled into targetRect; the parts
        // outside dest are clipped.
        canvas.drawBitmap(source, null, targetRect, null);
        return dest;
    }

}

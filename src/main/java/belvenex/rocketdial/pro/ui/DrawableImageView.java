/*
 * Paints a skin drawable, looked up by id from the RocketDial activity's mSkinResource at first
 * draw, stretched over the view's drawing rectangle, beneath what ImageView itself draws.
 */
package belvenex.rocketdial.pro.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import belvenex.rocketdial.pro.RocketDial;

public class DrawableImageView  extends ImageView 
{


	private Drawable mDrawable;
	private int mImgid;
	private Context mContext;
	private Rect outRect;
	
	public DrawableImageView(Context context, int imgid)
	{
		super(context);
		mImgid = imgid;
		mContext = context;
	}
	
	@Override	
	protected void onDraw(Canvas canvas) 
	{
		if(null ==mDrawable)
				{
					System.currentTimeMillis();
					mDrawable = ((RocketDial) mContext).mSkinResource.getDrawable(mImgid);
					System.currentTimeMillis();
				}
	
				if(null == outRect)
				{
					outRect = new Rect();
					// Measured only at first draw, so a later resize keeps the old bounds.
					getDrawingRect(outRect);
				}
		
				mDrawable.setBounds(outRect);
				mDrawable.draw(canvas);
			  super.onDraw(canvas);
	}
}

/*
 * Paints a skin drawable behind the text. The drawable comes from the RocketDial activity's
 * mSkinResource: it is fetched in the constructor unless the id is -1, otherwise at first draw. It
 * is then stretched over the drawing rectangle captured at first draw, and the text is drawn on
 * top.
 */
package belvenex.rocketdial.pro.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.utils.LogPrint;

public class DrawableTextView  extends TextView 
{
	private static final String TAG = "DrawableTextView";
	
	private Drawable mDrawable;
	private int mimgid;
	private Context mContext;
	public DrawableTextView(Context context,int imgid)
	{
		super(context);
		mContext = context;
		
		if(-1 !=imgid)
		{
			// The context must be the RocketDial activity, since the skin resources are read from
			// it.
			mDrawable = ((RocketDial) context).mSkinResource.getDrawable(imgid);
		}
		mimgid = imgid;
	}
	
	private Rect outRect;
	@Override	
	protected void onDraw(Canvas canvas) 
	{
		
		LogPrint.LogOut(TAG,"onDraw... mTopBarDrawable = " + mDrawable);
		if(null ==mDrawable)
				{
					long now = System.currentTimeMillis();
					mDrawable = ((RocketDial) mContext).mSkinResource.getDrawable(mimgid);
					long end = System.currentTimeMillis();
					LogPrint.LogOut(TAG,"Get Topbar Drawable used time = "+(end-now));
				}
		
				if(null == outRect)
				{
					outRect = new Rect();
					// Measured only once, so later size changes keep the first bounds.
					getDrawingRect(outRect);
				}
		
				mDrawable.setBounds(outRect);
				mDrawable.draw(canvas);
			  super.onDraw(canvas);
	}

}

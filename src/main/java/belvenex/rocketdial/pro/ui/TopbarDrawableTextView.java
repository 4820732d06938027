/*
 * Paints a header drawable from the RocketDial skin resources, stretched to the view's full width
 * and height, underneath the TextView's own text.
 */
package belvenex.rocketdial.pro.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.utils.LogPrint;

public class TopbarDrawableTextView extends TextView {
  private static final String TAG = "TopbarDrawableTextView";
  
  private Context mContext;

  /**
   * Only the three-argument constructor loads this eagerly; the other constructors leave it null
   * until the first onDraw. Once loaded it is reused, so a later change to
   * RD_Configuration.mListViewHeaderResource is not picked up.
   */
  private Drawable mDrawable;

  public TopbarDrawableTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    mContext = context;
    mDrawable = ((RocketDial) mContext).mSkinResource.getDrawable(RD_Configuration.mListViewHeaderResource);
  }

  public TopbarDrawableTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    mContext = context;
  }

  public TopbarDrawableTextView(Context context) {
    super(context);
    mContext = context;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    LogPrint.LogOut(TAG, "onDraw... mTopBarDrawable = " + mDrawable);
    
    int right = getWidth();
    int bottom = getHeight();
    if (mDrawable != null) {
    } else {
      long old = System.currentTimeMillis();
      // Lazy load for views built by the one- or two-argument constructors; the elapsed
      // milliseconds are logged.
      mDrawable = ((RocketDial) mContext).mSkinResource.getDrawable(RD_Configuration.mListViewHeaderResource);
      long now = System.currentTimeMillis();
      LogPrint.LogOut(TAG, "Get Topbar Drawable used time = " + (now - old));
    }

    // Drawing before super.onDraw puts the drawable under the text. The view's normal background
    // is drawn before onDraw, so this drawable sits above that background.
    mDrawable.setBounds(0, 0, right, bottom);
    mDrawable.draw(canvas);

    super.onDraw(canvas);
  }
}

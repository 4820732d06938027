/*
 * A ViewPager whose touch handling can be switched off by the enabled flag or the paused flag, and
 * which can limit page swipes to gestures that start near the screen's left or right edge. Both
 * touch methods return false while paging is disabled or paused, so the pager takes no input. In
 * edge mode, only ACTION_DOWN is tested, and the pager sees that down only if it lands inside one
 * of the edge strips.
 */
package belvenex.rocketdial.pro.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;

import belvenex.rocketdial.pro.utils.LogPrint;

public class MyViewPager extends ViewPager {
    /**
     * Width of each edge strip in dp; it is multiplied by the display density when a touch
     * arrives.
     */
    public static final float ACTIVE_SIDE_WIDTH = 30;
    /**
     * Public, so it can be set directly or through setPagingPaused; this flag being true, or
     * enabled being false, blocks all paging input.
     */
    public boolean paused = false;
    public int numberOfTabs;
    private static final String TAG = "MyViewPager";
    private Context mContext;
    private boolean bFirstTimeDrawn;
    private boolean enabled;
    private boolean bPageFlipFromEdge = false;
    
    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        this.enabled = true;
    }
    
    public MyViewPager(Context context) {
        super(context);
        mContext = context;
        this.enabled = true;
    }

    public void setPageFlipFromEdge(boolean enable) {
    	bPageFlipFromEdge = enable;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.enabled && !paused) {
            return super.onTouchEvent(event);
        }

        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (this.enabled && !paused) {
        	// Edge filtering applies only after setPageFlipFromEdge(true); otherwise interception
        	// is left entirely to ViewPager.
        	if (bPageFlipFromEdge) {
            int action = event.getAction();
        	
            int getaction = event.getAction();
            switch (getaction) {
            case MotionEvent.ACTION_DOWN:
                LogPrint.LogOut(TAG, "onInterceptTouchEvent, get event, type = ACTION_DOWN," +   "   event.getRawX() = " + event.getRawX());
                break;
            case MotionEvent.ACTION_MOVE:
                LogPrint.LogOut(TAG, "onInterceptTouchEvent, get event, type = ACTION_MOVE," +  "  event.getRawX() = " + event.getRawX());
                
                break;
            case MotionEvent.ACTION_CANCEL:
                LogPrint.LogOut(TAG, "onInterceptTouchEvent, get event, type = ACTION_CANCEL," +  "  event.getRawX() = " + event.getRawX());
                break;
            case MotionEvent.ACTION_UP:
                LogPrint.LogOut(TAG, "onInterceptTouchEvent, get event, type = ACTION_UP," +  "  event.getRawX() = " + event.getRawX());
                break;
            default:
                LogPrint.LogOut(TAG, "onInterceptTouchEvent, get event, type = " + event.getAction() +  "  event.getRawX() = " + event.getRawX());
                break;
            }

        	if (action == MotionEvent.ACTION_DOWN)
        	{
        		// Example: at density 2 each strip is 60 px wide; on a 1080 px screen a down at x
        		// 40 or x 1050 goes to ViewPager, while a down at x 500 returns false without
        		// ViewPager seeing it.
        		float x = event.getRawX();
        		final float scale  = mContext.getResources().getDisplayMetrics().density;

               	// The context must be an Activity, because the cast is how the code reaches the
               	// window manager for the screen width.
               	Display getOrient = ((Activity)mContext).getWindowManager().getDefaultDisplay();  
            	
               	int screenwidth = getOrient.getWidth();
    	    	
    	    	// only touches starting near the left or right edge may flip pages
    	    	if (x < ACTIVE_SIDE_WIDTH*scale || x > screenwidth -ACTIVE_SIDE_WIDTH*scale)
    	    	{
    	    		return super.onInterceptTouchEvent(event);
    	    	}
    	    	else
    	    	{
    	    		LogPrint.LogOut(TAG, "onInterceptTouchEvent Return false because it is not in the edge");
    	    		return false;
    	    	}
        	}
        	else
        	{
        		// Moves, ups and cancels are always passed on; the edge test applies only to the
        		// down.
        		return super.onInterceptTouchEvent(event);
        	}
        	}
        	else
        	{
        		return super.onInterceptTouchEvent(event);
        	}
        }

        return false;
    }

    
    public void setPagingEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    
    

    public void setPagingPaused(boolean paused) {
        this.paused = paused;
    }
    
    
    @Override
    protected void dispatchDraw(Canvas canvas) {
    	LogPrint.LogOut(TAG, "dispatchDraw Called");
        // Logs each draw pass; the flag is cleared here, but drawing always goes to ViewPager
        // unchanged.
        if (bFirstTimeDrawn) {
        	bFirstTimeDrawn = false;
        }
        if (!bFirstTimeDrawn) {
        }
        super.dispatchDraw(canvas);
    }


}

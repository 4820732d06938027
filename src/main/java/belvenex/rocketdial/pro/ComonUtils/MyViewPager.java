package belvenex.rocketdial.pro.ComonUtils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that never handles or intercepts touches while swiping is disabled or dragActive is
 * set, so child drags keep the gesture.
 */
public class MyViewPager extends ViewPager {
	private boolean swipeEnabled = true;
	public boolean dragActive = false;

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setSwipeEnabled(boolean enabled) {

		swipeEnabled = enabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent arg0) {

		// Paging is blocked while swiping is disabled or a drag is active
		if (!swipeEnabled || dragActive)
			return false;
		return super.onInterceptTouchEvent(arg0);

	}

	@Override
	public boolean onTouchEvent(MotionEvent arg0) {
		// Paging is blocked while swiping is disabled or a drag is active
		if (!swipeEnabled || dragActive)
			return false;
		return super.onTouchEvent(arg0);

	}

}

/*
 * Shows a floating overlay window with an area-code location line and an organization line, and
 * removes it after a given delay. show() inflates the view once and reuses it, and adds it to the
 * WindowManager only while it is not already showing. Each call restarts the removal timer, so
 * repeated calls extend the display; hide() removes the view and resets the flags. The view can be
 * dragged; its release position is kept in the static initialX/initialY for later windows and
 * written to the default shared preferences as POPDIALG_X and POPDIALG_Y.
 */
package belvenex.rocketdial.pro.listenerservice;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.utils.LogPrint;

public class ShowDialog {

	
	private static final String TAG = "RocketDial.ShowDialog";

	private NotificationManager notificationManager;
	private WindowManager mWindowManager;
	private LayoutInflater inflateManager;

	private View mNotificationDialog;
	private boolean mShowing;

	/**
	 * Created in the constructor, so it posts to the looper of the thread that built this object,
	 * and hide runs on that thread.
	 */
	public Handler mUIthreadHandler;
	public RemoveDialogRunnable mRemoveWindowRunnable = new RemoveDialogRunnable();
	/**
	 * True only between addView and removeView; touch moves update the layout only while it is
	 * set, because updateViewLayout on a detached view throws.
	 */
	private boolean bDialogWindowAdded;

	/**
	 * Static, so the last dragged position carries over to the next ShowDialog instance; both
	 * start at 0.
	 */
	public static int initialX = 0;
	public static int initialY = 0;

	public ShowDialog(Context context)
	{
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mWindowManager = (android.view.WindowManager)context.getSystemService(Context.WINDOW_SERVICE); 
		inflateManager =  (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mUIthreadHandler = new Handler();
	}
	
    
    

    private final class RemoveDialogRunnable implements Runnable {
        @Override
        public void run() {
            hide();
        }
    }
	/**
	 * Called when the delayed runnable fires. A removeView failure is logged, and mShowing is
	 * still cleared.
	 */
	public void hide() {

			LogPrint.LogOut(TAG, "Hide the Notification Dialog");
			if (mNotificationDialog != null)
				mNotificationDialog.setVisibility(View.GONE);

			try {
				if ((mWindowManager != null)	&& (mNotificationDialog != null)) {
					mWindowManager.removeView(mNotificationDialog);
					bDialogWindowAdded = false;
				}
			} catch (Exception e) {
				LogPrint.LogException(TAG, e);
			}

			mShowing = false;
	}
	
	
	
	public void show(final String location_str,final String organization_str ,final int duration ,final int mcolor ,final int mtextsize)
	{
		
		try
		{
			
		boolean islocationempty;
		// Null and empty count the same. With both strings empty nothing is shown, and an already
		// visible window keeps its pending timer.
		if(location_str == null	|| location_str.length() == 0)
			islocationempty = true;
		else
			islocationempty = false;


		boolean isorgempty;
		if(organization_str == null
						|| organization_str.length() == 0)
			isorgempty = true;
		else
			isorgempty = false;

		if( islocationempty && isorgempty)
		{
			LogPrint.LogOut(TAG ,
					"DoNotificationDialog Shown : null == location_str && null == organization_str");
			return;
		}

		if( location_str!=null
				|| organization_str !=null )
		{
			LogPrint.LogOut(TAG , "!!!DoNotificationDialog Shown ");
		}

		if (mNotificationDialog ==null)
			mNotificationDialog = inflateManager.inflate(R.layout.areacodetoast,
					null);
		mNotificationDialog.setBackgroundResource(R.drawable.areacode_bg);
		 
		
		
		// New params on each call, seeded from the saved position; the touch listener below
		// captures this instance, so drags move the window with these params.
		final WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.FILL_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_PHONE, 0x00000008
						| 0x00000020, PixelFormat.TRANSLUCENT);
		lp.gravity = Gravity.TOP;
		lp.x = initialX;
		lp.y = initialY;
		mNotificationDialog.setOnTouchListener(new View.OnTouchListener(){
			private float mTouchStartX;
			private float mTouchStartY;
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
			    try{
			    //getRawX is the value of X which is distanced from orgin Point(0,0) . while getX is the value of x on the view.
				final float x = event.getRawX(); //get currX
				float y = event.getRawY(); //get currY
				y = y-25;
				LogPrint.LogOut("currP", "currX"+x+"====currY"+y);
		    	switch(event.getAction()){
		    	case MotionEvent.ACTION_DOWN:
		    		// Records the touch point inside the view, so the window offset keeps the
		    		// grabbed point under the finger: with rawX 300 and getX 50, lp.x becomes 250.
		    		mTouchStartX =  event.getX();
		    		mTouchStartY =  event.getY();
		    		LogPrint.LogOut("startP", "startX"+mTouchStartX+"====startY"+mTouchStartY);
		    		break;
		    	case MotionEvent.ACTION_MOVE:
		    		
		    		lp.x=(int) (x-mTouchStartX);
		    		lp.y=(int) (y-mTouchStartY);			    		
		    		if( mWindowManager != null
		    				&& null != mNotificationDialog
		    				&& bDialogWindowAdded)
		    			mWindowManager.updateViewLayout(mNotificationDialog, lp);
		    		break;
		    	
		    		
		    		
		    	// On release the final position is applied and saved. Settings are loaded from
		    	// AreaCodeService.self when not yet read, and saving is skipped if neither exists.
		    	case MotionEvent.ACTION_UP:
		    	{
		    		lp.x=(int) (x-mTouchStartX);
		    		lp.y=(int) (y-mTouchStartY);	
		    		if( mWindowManager != null
		    				&& mNotificationDialog !=null
		    				&& bDialogWindowAdded )
		    			mWindowManager.updateViewLayout(mNotificationDialog, lp);
		    		mTouchStartX=0;
		    		mTouchStartY=0;
		    		

		    		if(AreaCodeService.msettings==null)
		    		{
		    			if(AreaCodeService.self!=null)
		    			{
		    				AreaCodeService.msettings = PreferenceManager.getDefaultSharedPreferences(AreaCodeService.self);
		    			}		
		    		}
		    		
		    		initialX = lp.x;
		    	    initialY = lp.y;
		    		if(null!= AreaCodeService.msettings)
		    		{
		    			SharedPreferences.Editor edit_settings = AreaCodeService.msettings.edit();
		    			edit_settings.putInt("POPDIALG_X", lp.x);
		    			edit_settings.putInt("POPDIALG_Y", lp.y);
		    			edit_settings.commit();
		    			LogPrint.LogOut(TAG , "Location saved, X=" + lp.x
		    					+ " Y= "+lp.y);
		    		}
		    		
		    	}
		    		break;
		    		}// switch end
		    			// Every event handled without error is consumed; an exception returns
		    			// false instead.
		    			return true;
		    	}
		    	catch(Exception e)
		    	{
		    		LogPrint.LogException(TAG , e);
		    	}
		    	return false;
			}}	);
		
		
		((LinearLayout) mNotificationDialog).setGravity(Gravity.TOP);

		try {
			// Looper.prepare throws if this thread already has a looper; the exception is only
			// logged and show continues.
			Looper.prepare();
		} catch (final Exception e) {
			LogPrint.LogException(TAG, e);
		}

		// Adding only when not showing keeps the same view from being added twice; a second show
		// updates the texts and the timer in place.
		if (!mShowing) {//根据LayOutParameter去显示对应内容
			mWindowManager.addView(mNotificationDialog, lp);
			bDialogWindowAdded = true;
			}
		mShowing = true;

		mNotificationDialog.setVisibility(View.VISIBLE);
		final TextView descriptions = (TextView) mNotificationDialog
				.findViewById(R.id.areacodedescription);
		final TextView orgdescription = (TextView) mNotificationDialog
				.findViewById(R.id.instantorg_description);

		if (location_str != null && !location_str.equals("") ) {
			descriptions.setText(location_str);
			// Color and text size apply to the location line only; the organization line keeps its
			// layout styling.
			descriptions.setTextColor(mcolor);
			descriptions.setTextSize(mtextsize);
			descriptions.setVisibility(View.VISIBLE);
		} else
			descriptions.setVisibility(View.GONE);
		if (organization_str
				!= null && !organization_str.equals(""))
		{
			orgdescription.setText(organization_str);
			orgdescription.setVisibility(View.VISIBLE);
		} else
			orgdescription.setVisibility(View.GONE);

		// Cancels any pending hide before posting a new one, so the window stays for duration
		// milliseconds after the latest call.
		mUIthreadHandler.removeCallbacks(mRemoveWindowRunnable);
		mUIthreadHandler.postDelayed(mRemoveWindowRunnable, duration);
		}
		catch(final Exception e)
		{
			LogPrint.LogException(TAG, e);
		}

	}
	
	
	
	
}

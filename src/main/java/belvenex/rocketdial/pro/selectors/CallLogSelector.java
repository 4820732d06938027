/*
 * Activity that shows a call log list fragment inside the call_log_selector layout, under a title
 * and a back button that finishes it. onCreate applies window options from RD_Configuration and
 * stores this activity's fragment manager in the static fm. It then places the list fragment
 * without a back-stack entry. The static changeFragment helpers swap fragments in the same
 * container through fm, so they work only while an instance is alive.
 */
package belvenex.rocketdial.pro.selectors;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.rocketblocker.ui.uisupport.Fragment_CallLogList;

public class CallLogSelector extends FragmentActivity 
{	
	protected static final String TAG = "CallLogSelector";
	
	public static final String ACTION_PICK_CALL_HISTORY = "com.inteligeen.pick_call_history";
	
	private Fragment_CallLogList mFragement; 
	private ImageButton calllog_selector_backbutton;
	private int mCurrentMode = 0;
	private TextView mview_calllog_title_name;
	
	/**
	 * Static so the static changeFragment helpers can reach it; it holds the manager of the most
	 * recently created instance until that instance is destroyed.
	 */
	public static FragmentManager fm;
	
	public void onCreate(Bundle savedInstanceState) 
	{		
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features cannot be requested once content
		// has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);            
		if(RD_Configuration.b_Config_EnableFullScreenMode)
		{			
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				                 WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		if(RD_Configuration.b_Config_EnableAutoRotation == false)	
		{
			setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			// Only the last request stays in effect, so NOSENSOR replaces PORTRAIT and orientation
			// is then chosen without the sensor.
			setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);			
		}		
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			if(RD_Configuration.b_Config_UseHardwareAcceleration)
			{
				// Device newer or equal to Honeycomb
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
			}
		}
		
		Intent i = getIntent();
		// Layout and fragment are set up only inside this branch, and setMode relies on mFragement
		// created here.
		if (i != null)
		{
			setContentView(R.layout.call_log_selector);
			
			mview_calllog_title_name = (TextView) findViewById(R.id.view_calllog_title_name);
			mview_calllog_title_name.setText(R.string.calllog);
			
			// Assigned before initFragment, which reaches the manager only through this static
			// field.
			fm = this.getSupportFragmentManager();
			mFragement = new Fragment_CallLogList();
			mCurrentMode = 2;
			mFragement.setFragmentMode(mCurrentMode);    //set calllog view type
			// Uses the init path, which adds no back-stack entry, so the back key closes the
			// activity rather than leaving an empty container.
			this.initFragment(mFragement);	
			
			calllog_selector_backbutton = (ImageButton) findViewById(R.id.calllog_selector_backbutton);
			calllog_selector_backbutton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{				 				
					CallLogSelector.this.finish();
				}
			});		
		}
	} 
	
	@Override
	protected void onDestroy()
	{
		// Cleared only when fm still belongs to this instance, so a newer instance created before
		// this one is destroyed keeps its manager.
		if (fm == getSupportFragmentManager())
			fm = null;
		super.onDestroy();
	}
	
	/**
	 * Passes the mode to the list fragment and records it; requires onCreate to have created the
	 * fragment first.
	 */
	public void setMode(int mode)
	{
		mFragement.setFragmentMode(mode);
		mCurrentMode = mode;
	}
	
	
	/**
	 * Replaces the shown fragment and records the change on the back stack, so the back key
	 * restores the previous fragment.
	 */
	public static void changeFragment(android.support.v4.app.Fragment targetFragment)
	{
		changeFragment(targetFragment, false);
	}
	
	public static void initFragment(android.support.v4.app.Fragment targetFragment)
	{
		changeFragment(targetFragment, true);
	}
	
	private static void changeFragment(android.support.v4.app.Fragment targetFragment, boolean init)
	{
		// Needs a live instance: fm is null before the first onCreate and after the owning
		// instance is destroyed.
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.replace(R.id.view_call_log_fragment, targetFragment);
		// Example: initFragment(list) then changeFragment(detail); back pops detail and shows list
		// again, and a second back finishes the activity.
		if (!init)
			transaction.addToBackStack(null);
		transaction.commit();	
	}
}

/*
 * Activity that shows an SMS log list fragment, reusing the call log selector layout and its view
 * ids but with the smslog title. onCreate applies the RD_Configuration window options and
 * publishes this activity's fragment manager in the static fm. It then installs the list fragment
 * as the first, non-back-stack entry. The static helpers route later fragment swaps through fm
 * into the same container, so they require a live instance.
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
import belvenex.rocketdial.pro.rocketblocker.ui.uisupport.Fragment_SMSLogList;

public class SmsLogSelector extends FragmentActivity
{	
	protected static final String TAG = "SmsLogSelector";
	
	public static final String ACTION_PICK_SMS_HISTORY = "com.inteligeen.pick_sms_history";
	
	private Fragment_SMSLogList mFragement;
	private ImageButton calllog_selector_backbutton;
	private int mCurrentMode = 2;
	private TextView mview_calllog_title_name;
	
	/**
	 * Static so the static helpers can use it; it points at the manager of the last created
	 * instance until that instance is destroyed.
	 */
	public static FragmentManager fm;
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Requested ahead of setContentView, since window features must be set before any content
		// exists.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		if(RD_Configuration.b_Config_EnableFullScreenMode)
		{
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		if(RD_Configuration.b_Config_EnableAutoRotation == false)	
		{
			setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			// The second call overrides the first, leaving NOSENSOR as the requested orientation.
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
		// Views and the fragment exist only when this branch runs; setMode depends on mFragement
		// from here.
		if (i != null)
		{
			setContentView(R.layout.call_log_selector);
			
			mview_calllog_title_name = (TextView) findViewById(R.id.view_calllog_title_name);
			mview_calllog_title_name.setText(R.string.smslog);
			
			// Set before initFragment, because the static helpers read the manager from this
			// field.
			fm = this.getSupportFragmentManager();
			mFragement = new Fragment_SMSLogList();
			mCurrentMode = 2;
			mFragement.setFragmentMode(mCurrentMode);
			// No back-stack entry here, so back finishes the activity instead of popping to an
			// empty container.
			this.initFragment(mFragement);
			
			calllog_selector_backbutton = (ImageButton) findViewById(R.id.calllog_selector_backbutton);
			calllog_selector_backbutton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{				 
					SmsLogSelector.this.finish();
				}
			});
		}
	} 
	
	@Override
	protected void onDestroy()
	{
		// Only the owning instance clears fm, so a newer instance that has already replaced it is
		// unaffected.
		if (fm == getSupportFragmentManager())
			fm = null;
		super.onDestroy();
	}
	
	/**
	 * Forwards the mode to the SMS list fragment and stores it; valid only after onCreate built
	 * the fragment.
	 */
	public void setMode(int mode)
	{
		mFragement.setFragmentMode(mode);
		mCurrentMode = mode;
	}
	
	/**
	 * Swaps in targetFragment and pushes the change onto the back stack.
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
		// fm is null before any instance is created and after the owning one is destroyed, so
		// calls then cannot succeed.
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.replace(R.id.view_call_log_fragment, targetFragment);
		// With init true the fragment becomes the base entry; otherwise back returns to the
		// fragment it replaced.
		if (!init)
			transaction.addToBackStack(null);
		transaction.commit();	
	}
}

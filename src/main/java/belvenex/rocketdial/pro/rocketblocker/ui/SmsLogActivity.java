/*
 * Shows the SMS log list inside the call-log screen layout, with the title changed to the smslog
 * string. onCreate applies window options from RD_Configuration, publishes its FragmentManager in
 * the static fm, places a Fragment_SMSLogList without a back-stack entry, and keeps that fragment
 * for the batch-mode button. Fragments swap content through the static changeFragment, which adds
 * back-stack entries. onDestroy clears fm only if it is still this instance's manager.
 */
package belvenex.rocketdial.pro.rocketblocker.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.rocketblocker.ui.uisupport.Fragment_SMSLogList;
import belvenex.rocketdial.pro.utils.LogPrint;

public class SmsLogActivity extends FragmentActivity 
{
	/**
	 * Tag passed to LogPrint when the batch-mode toggle fails.
	 */
	protected static final String TAG = "SmsLogActivity";
	/**
	 * Static, so fragments can call changeFragment. It is the manager of the most recent instance
	 * and stays null until onCreate runs and after that instance is destroyed.
	 */
	public static FragmentManager fm;
	
	private TextView mview_calllog_title_name;
	/**
	 * Always the first fragment placed; later changeFragment calls do not update it, so the
	 * batch-mode button keeps acting on this instance.
	 */
	private Fragment_SMSLogList mFragement;
	private ImageButton viewcalllog_batchmode;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);		
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        
        if(RD_Configuration.b_Config_EnableFullScreenMode)
        {        	
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
									                   WindowManager.LayoutParams.FLAG_FULLSCREEN);        	
        }
        
        if(!RD_Configuration.b_Config_EnableAutoRotation)
        {
      		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        }      
        
        if (Build.VERSION.SDK_INT >= 11) 
        {
        	if(RD_Configuration.b_Config_UseHardwareAcceleration)
        	{        	
        		getWindow().setFlags(
        				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
        				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        	}
      	}
        
		 Intent intent; 
		 intent =getIntent();
		 if (intent != null )
		 {
	        // Reuses the call-log layout, so only the title text set below differs.
	        setContentView(R.layout.view_call_log_activity);
	        
	        mview_calllog_title_name = (TextView) findViewById(R.id.view_calllog_title_name);
	        mview_calllog_title_name.setText(getResString(R.string.smslog));
	        	        
	        // Set before initFragment, which goes through fm.
	        fm = this.getSupportFragmentManager();
	        mFragement = new Fragment_SMSLogList(); 
	        initFragment(mFragement);	
	        
	        viewcalllog_batchmode=(ImageButton)findViewById(R.id.viewcalllog_batchmode);
	        viewcalllog_batchmode.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) 
				{
					try
					{
						// Any exception from the fragment is logged rather than allowed to close
						// the activity.
						mFragement.switchBatchMode();
					}catch(Exception ex)
					{
						LogPrint.LogException(TAG, ex);
					}
				}
	        	
	        });
		 }
	}
	
	@Override
	protected void onDestroy()
	{
		// Checked so that destroying an older instance does not null the manager a newer instance
		// published.
		if (fm == getSupportFragmentManager())
			fm = null;
		super.onDestroy();
	}
	
	public static void changeFragment(Fragment f) 
	{
	    changeFragment(f, false);
	}

	public static void initFragment(Fragment f)
	{
	    changeFragment(f, true);
	}

	private static void changeFragment(Fragment f, boolean init) 
	{
	    // Throws NullPointerException if fm is null, which is the case before onCreate and after
	    // the last instance is destroyed.
	    FragmentTransaction ft = fm.beginTransaction();
	    ft.replace(R.id.view_call_log_fragment, f);
	    if (!init)
	      ft.addToBackStack(null);
	    ft.commit();
	}
		
	/**
	 * Prefers RocketDial.self.mResource and falls back to this activity's own strings.
	 */
	private String getResString(int resId)
	{
		if(RocketDial.self.mResource != null)
		{
			return RocketDial.self.mResource.getString(resId);	
		}else
		{
			return getString(resId);
		}		
	}
	
}

/*
 * Hosts one fragment container and shows Fragment_SMSConversation in it. onCreate applies window
 * options from RD_Configuration, sets the layout, publishes its FragmentManager in the static fm,
 * and then places the first fragment without a back-stack entry. Fragments call the static
 * changeFragment to swap content with a back-stack entry, so Back returns to the previous
 * fragment.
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
import android.view.WindowManager;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.rocketblocker.ui.uisupport.Fragment_SMSConversation;

public class SMSConversationActivity extends FragmentActivity 
{

	/**
	 * Static, so fragments can call changeFragment. It points to the manager of the last activity
	 * created, and holds a null value until onCreate has run and after that activity is destroyed.
	 */
	public static FragmentManager fm;
	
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
	        setContentView(R.layout.view_sms_log_conversation_activity);

	        // fm must be set before initFragment runs, because initFragment reads it.
	        fm = this.getSupportFragmentManager();
	        initFragment(new Fragment_SMSConversation());
		 }
	}
	
	@Override
	protected void onDestroy()
	{
		// Compared first so that destroying an older instance does not clear the manager a newer
		// instance has published.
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
	    // fm is null before any onCreate and after the last instance is destroyed, so a call at
	    // those times throws NullPointerException.
	    FragmentTransaction ft = fm.beginTransaction();
	    ft.replace(R.id.view_sms_log_fragment, f);
	    // Only the first fragment skips the back stack, so Back from it leaves the activity
	    // instead of showing an empty container.
	    if (!init)
	      ft.addToBackStack(null);
	    ft.commit();
	}	
		
}

/*
 * Shows a full-width dialog after a call ends, with buttons that open the home screen or
 * RocketDial and then close the dialog. onCreate loads the language and localized strings, then
 * reads CALLEND_DIALOG_TYPE to choose the message. Type 4 instead locks the device through
 * DevicePolicyManager, opens RocketDial and finishes at once. lockScreen asks for device-admin
 * rights when they are not active and locks only when they are. onDestroy cancels the idle timer
 * started in onCreate and detaches the view tree under callend_main.
 */
package belvenex.rocketdial.listenerservice;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import belvenex.rocketdial.pro.ComonUtils.AppResources;
import belvenex.rocketdial.pro.DebugLog;
import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.data.AppSettings;

import java.util.Timer;
import java.util.TimerTask;

/**
 * After the call, we show the dialog to let user go back to home launcer, dialer or lock the screen
 * 
 */

public class CallEnd extends Activity implements ViewSwitcher.ViewFactory {
	
	// This is part lock device feature
	private DevicePolicyManager policyManager; 
	
	/**
	 * Set to this in onCreate; goToDialer starts activities through it, so it must run after
	 * onCreate.
	 */
	Context context;
	Timer countdownTimer;
	/**
	 * Static, so every new CallEnd instance replaces the handler held by the previous one.
	 */
	static Handler refreshHandler;
	private TimerTask countdownTask;
	protected int delaySeconds = 4;
	private TextView titleView;
	TextSwitcher messageSwitcher;
	private Button homeButton;
	private Button dialerButton;
	/**
	 * Names deviceAdminReceiver as the admin component; rebuilt on every lockScreen call.
	 */
	private ComponentName adminComponent;
	/**
	 * Bundle.getInt gives 0 when the extra is missing, and 0 matches no case below, so the message
	 * view keeps its layout text.
	 */
	int dialogType;
	
	
	private String language;
	private Context appContext;
	public static boolean dialogShown = false;
	private AppResources resourceHelper;

	

	/**
	 * Creates the text views shown by the text switcher.
	 *
	 */
	@Override
	public View makeView() {
        // Called by the TextSwitcher after setFactory to build the views it alternates between,
        // each top-centred at 26sp.
        TextView t = new TextView(this);
        t.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        float currentSize = 26;
        t.setTextSize(currentSize);
        return t;
    }
	


	/**
	 * Done previous activity by call onBackPressed on activity
	 * 
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to come before setContentView, as window features cannot be requested once content
		// exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.setContentView(R.layout.callenddialog);
		try {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			// Stretches the dialog to the full screen width; onNewIntent repeats this.
			lp.width = WindowManager.LayoutParams.FILL_PARENT;
			getWindow().setAttributes((android.view.WindowManager.LayoutParams) lp);

			this.context = this;
			try {
				SharedPreferences settings = PreferenceManager
						.getDefaultSharedPreferences(this);
				language = settings.getString("list_language", "SYSTEM");
			} catch (Exception ex) {
				DebugLog.logError("CallEND", ex);
			}

			if (Build.VERSION.SDK_INT >= 11) {
				// Static app-wide flag; this code only clears it on API 11 and later.
				AppSettings.legacyMode = false;
			}

			try {
				resourceHelper = new AppResources(getResources().getAssets(),
						getResources().getDisplayMetrics(), getResources()
								.getConfiguration());
				AppResources.init(getResources());
				appContext = getApplicationContext();
				RocketDial.applyLanguage(context, language , false);

			} catch (Exception e) {
				DebugLog.logError("CallEND", e);
				DebugLog.log("CallEND", e.getMessage ());
			}

			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				// Only values 1 to 4 change the dialog; see the switch below.
				dialogType = extras.getInt("CALLEND_DIALOG_TYPE");
			
			}

			try {

				titleView = (TextView) findViewById(R.id.callend_title);
				titleView.setText(resourceHelper.getString(R.string.callend_title));
				
				messageSwitcher = (TextSwitcher) findViewById(R.id.callend_textswitcher);
				// The factory must be set before the switcher is given any text.
				messageSwitcher.setFactory(this);
				Animation in = AnimationUtils.loadAnimation(this,
						android.R.anim.fade_in);
				Animation out = AnimationUtils.loadAnimation(this,
						android.R.anim.fade_out);
				messageSwitcher.setInAnimation(in);
				messageSwitcher.setOutAnimation(out);

				// Back to home button
				homeButton = (Button) findViewById(R.id.callend_lockscreen);
				homeButton.setText(resourceHelper.getString(R.string.callend_home));

				homeButton.setOnClickListener(new OnClickListener() {
			        public void onClick(View v) {
			        	// The dialog finishes right after starting the home screen, so it does not
			        	// stay behind the launcher.
			        	goToHome();
			        	CallEnd.this.finish();
			        }
			    });
				
				// Back to RocketDial button
				dialerButton = (Button) findViewById(R.id.callend_dialer);
				dialerButton.setText(resourceHelper.getString(R.string.callend_dialer));
				dialerButton.setOnClickListener(new OnClickListener() {
			        public void onClick(View v) {
			        	goToDialer();        	
			        	CallEnd.this.finish();
			        }
			    });
				
				// Message depending on the dialog type
				TextView messageView = (TextView) findViewById(R.id.callend_message);
				
				 // Types 1 to 3 only choose the message text and leave both buttons for the user;
				 // type 4 acts without waiting for input.
				 switch (dialogType) {  
		            case 1:  	
		            	messageView.setText( resourceHelper.getString(R.string.callend_message_default_dialer)  );
		                break;    
		            case 2:  
		            	messageView.setText( resourceHelper.getString(R.string.callend_message_default_home)   );	    
		                break;   
		            case 3:  
		            	messageView.setText( resourceHelper.getString(R.string.callend_message_default_lockscreen)   );	
		                break;  
		            case 4: 
		            	// Lock device
		            	lockScreen();
		            	
		            	// And go to Dialer and terminate current activity
		            	goToDialer();
		            	// Guards against finishing twice if the activity is already closing.
		            	if(!this.isFinishing() )
		            		this.finish();
		                break;   
		        }   
				
				
			} catch (Exception ex) {
				DebugLog.logError("CallEND", ex);
			}

			// Both the task and the handler are empty, so the timer only ticks. It is
			// cancelled in onDestroy.
			try {
				countdownTimer = new Timer();
				refreshHandler = new Handler() {
					@Override
					public void handleMessage(android.os.Message msg) {
					}
				};
				countdownTask = new TimerTask() {
					@Override
					public void run() {
					}
				};
				countdownTimer.schedule(countdownTask, 1 * 1000, 1 * 1000);
			} catch (Exception e) {
				DebugLog.logError("CallEND", e);
				DebugLog.log("CallEND", e.getMessage ());
			}
		} catch (Exception ex) {
			DebugLog.logError("CallEND", ex);
		}
	}

	/**
	 * Go back to Dialer
	 *
	 */
	final void goToDialer(){
		

			try{
			Intent nextscreen = null;
			DebugLog.log("CallEND", "In call call_end_goto_dialer");
			// Starts RocketDial in a new task with BOOT_EXIT set to true; RocketDial decides what
			// that flag does.
			nextscreen = new Intent(context, RocketDial.class);
			nextscreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);					
			Bundle bundle = new Bundle();
			bundle.putBoolean("BOOT_EXIT", true);
			nextscreen.putExtras(bundle);				
			context.startActivity(nextscreen);					
		
			
			} catch (Exception e) {
				DebugLog.logError("CallEND", e);
				DebugLog.log("CallEND", e.getMessage ());
			}
	}

	/**
	 * Go back to Dialer without clearing the missed calls
	 *
	 */
	private void reopenDialer(){
			try{
			DebugLog.log("CallEND", "In call call_end_goto_dialer");
			Intent intent = new Intent(this, RocketDial.class);
			// SINGLE_TOP delivers the intent to an existing RocketDial at the top of its task
			// instead of creating another one.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			Bundle bundle = new Bundle();
			// Passes CLEAR_MISSED_CALL as false, unlike goToDialer, which sends BOOT_EXIT instead.
			bundle.putBoolean("CLEAR_MISSED_CALL", false);
			intent.putExtras(bundle);
			startActivity(intent);
			} catch (Exception e) {
				DebugLog.logError("CallEND", e);
				DebugLog.log("CallEND", e.getMessage ());
			}
	}
	
	/**
	 * Go back to Home
	 *
	 */
	final void goToHome(){
		
		
		
			try{
			DebugLog.log("CallEND", "In call call_end_goto_home");
	        // ACTION_MAIN with CATEGORY_HOME opens the launcher; NEW_TASK is needed so the
	        // launcher can start in its own task.
	        final Intent intent = new Intent(Intent.ACTION_MAIN);
	        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        intent.addCategory(Intent.CATEGORY_HOME);
	        startActivity(intent);							
			} catch (Exception e) {
				DebugLog.logError("CallEND", e);
				DebugLog.log("CallEND", e.getMessage ());
			}
	}
	
	/**
	 * Lock the screen, asking for device admin rights first if needed
	 *
	 */
	final void lockScreen(){
	
		
		try {
				// DevicePolicyManager first appeared in API level 8, so older systems only get a
				// toast.
				if (Build.VERSION.SDK_INT < 8){
			    	Toast.makeText(this, resourceHelper.getString(R.string.version22required) , Toast.LENGTH_LONG).show();
	                }
			    else {
			    	// Launch a dialog to enable Admin permission
			    	Boolean isActive = false;    	
					  
							adminComponent = new ComponentName(this, deviceAdminReceiver.class);
							policyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
							// Whether deviceAdminReceiver currently holds device-admin rights
							// decides between asking for them and locking.
							isActive = policyManager.isAdminActive(adminComponent);
							 if (!isActive){
							    	// Opens the system screen where the user grants device-admin
							    	// rights; the device is locked only on a later call, once
							    	// those rights are active.
							    	Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
			                        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN,adminComponent);
			                        startActivityForResult(intent, 0);  
							    }
							 
							 else {
								 	        // Repeats the version check and fetches the manager
								 	        // again; any exception here sends the user to the home
								 	        // screen instead.
								 	        try{  
					   		                   if (Build.VERSION.SDK_INT < 8){
					   		                    	Toast.makeText(this, resourceHelper.getString(R.string.version22required) , Toast.LENGTH_LONG).show();
					   		                        }
					   		                    else{
					   		                    	adminComponent=new ComponentName(this, deviceAdminReceiver.class);
					   		                    	policyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
					   		                       
					   		                       if (policyManager != null){
						   		                	   // lockNow is reached only after isAdminActive
						   		                	   // returned true, because the framework refuses it
						   		                	   // without active admin rights.
						   		                	   policyManager.lockNow();   
						   		                       }

					   		                        }
					   		                    }
					   		                        catch(Exception ex){
					   		                                // Just in case lock screen not work properly, go back to Home screen
					   		                        	DebugLog.logError("CallEND", ex);
					   		                        	goToHome();			   		                       
					   		                        
					   		                    } 	 
							 }
			    }
		} catch (Exception e)
		{
			DebugLog.log("CallEND", "Fail to do Lock Screen");
			DebugLog.logError("CallEND", e);
			DebugLog.log("CallEND", e.getMessage ());
		}
                      
	}
	
	/**
	 * Keeps the dialog at full width when a new intent arrives
	 *
	 */
	@Override
	protected void onNewIntent( Intent intent ) {
		// Keeps the dialog at full width when an existing instance is reused for a new intent.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.FILL_PARENT ;
		getWindow().setAttributes((android.view.WindowManager.LayoutParams) lp);

		super.onNewIntent(intent);
	}
	
	
	   /**
	    * Walks a view tree depth-first; for each view it clears the background drawable's callback
	    * so the drawable no longer refers back to the view, and it ignores a null view.
	    */
	   private void releaseViews( View v )
		    {
		        try
		        {
		            if ( v != null )
		            {
		                if ( v.getBackground() != null )
		                {
		                    v.getBackground().setCallback( null );
		                }
		                if ( v instanceof ViewGroup )
		                {
		                	ViewGroup vg = (ViewGroup) v;
		                    // Child count is read on each pass, but the children stay attached
		                    // until removeAllViews runs after the loop, so every child is visited.
		                    for ( int i = 0; i < vg.getChildCount(); i++ )
		                    {
		                        releaseViews( vg.getChildAt( i ) );
		                    }
		                    vg.removeAllViews();
		                }
		            }
		        }
		        catch ( Exception e )
		        {
		            // An exception stops the walk at this level only; the caller's loop continues
		            // with the remaining siblings.
		            DebugLog.logError( "CallEND", e );
		        }
		    }
	   
	   /**
	    * Operations for when the activity is ended 
	    *
	    */
	   @Override
	    protected void onDestroy()
	    {
		   super.onDestroy();

		   if (countdownTimer != null) {
			   // Stops the timer's background thread, which would otherwise keep ticking after the
			   // activity is gone.
			   countdownTimer.cancel();
		   }

		    // callend_main is the root of the dialog layout, so this detaches the whole tree built
		    // in onCreate.
		    View df = findViewById( R.id.callend_main );
	        
	        releaseViews( df );
	     
	    }
	
	/**
	 * Invoked when the activity is resumed 
	 *
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}
}

/*
 * Shows a countdown dialog and dials a number when the count runs out, unless the user cancels
 * first. onCreate widens the window, reads the language preference and builds the localized
 * resource wrapper. It then takes the number and starting count from the intent extras, doFill
 * wires the views, and initcountingdown starts a one-second timer. Each timer tick passes through
 * a Handler to the main thread, where counter is lowered and shown. When the count reaches zero,
 * or when the dial-now button is pressed, the number is dialed and the activity finishes; cancel
 * and back stop the timer so no later tick dials.
 */
package belvenex.rocketdial.pro.listenerservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import belvenex.rocketdial.pro.BdLocale;
import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.utils.Common;
import belvenex.rocketdial.pro.utils.LogPrint;
import belvenex.rocketdial.pro.utils.RD_Lan_Resource;

import java.util.Timer;
import java.util.TimerTask;

public class CallBack extends Activity implements ViewSwitcher.ViewFactory{

	protected static final String TAG = "RocketDial.CallConfirm";
    public static final String EXTRA_ALREADY_CALLED = "android.phone.extra.ALREADY_CALLED";
    public static final String EXTRA_ORIGINAL_URI = "android.phone.extra.ORIGINAL_URI";
    public static final String PERMISSION = "android.permission.PROCESS_OUTGOING_CALLS";
    public static boolean balreadyconfirmed=false;
    

    private RD_Lan_Resource mResource;
    private Context mLanguageContext;
   
    private TextView callend_title;
    private TextSwitcher switcher;
    private Button mcancelbutton;
    private Button mdialdirectlybutton;


    /**
     * Seconds left in the countdown, replaced by the CALLBACK_DELAY extra when extras exist. Each
     * tick lowers it before display, so a start of 4 shows 3, 2 and 1, then dials on the fourth
     * tick, four seconds in.
     */
    protected int counter = 4;


    /**
     * Number dialed when the countdown ends or dial now is pressed; it is also the text of the
     * message view.
     */
    private String mNumbertoCallback;


    private Timer mTimer;
    protected static final int UPDATE_TEXT = 1;
    private TimerTask mTimerTask;
    private Handler mHandler;
    /**
     * Holds this activity so the anonymous listeners and the handler can dial with it and finish
     * it.
     */
    private Context self;
    private String mLocale;


//---------------------------------------------------------------------------
    private void doFill() 
    {
		try{
			//set title
			callend_title=(TextView)findViewById(R.id.callend_title);
			callend_title.setText(mResource.getString(R.string.callback));
						
			//set countdown switcher
			switcher=(TextSwitcher)findViewById(R.id.callend_textswitcher);
			// The switcher calls makeView through this factory to build its two text children, so
			// setFactory must come before any setText.
			switcher.setFactory(this);
			switcher.setInAnimation(AnimationUtils.loadAnimation(this,android.R.anim.fade_in));
			switcher.setOutAnimation(AnimationUtils.loadAnimation(this,android.R.anim.fade_out));
	        
			//set cancel
			mcancelbutton=(Button)findViewById(R.id.callend_lockscreen);
			mcancelbutton.setText(mResource.getString(R.string.cancel_action));
			mcancelbutton.setOnClickListener( new View.OnClickListener() {
				public void onClick(View v) {	
					try{
						mTimer.cancel();
						((Activity)self).finish();
					}
					catch(Exception e)
					{
						LogPrint.LogException(TAG, e);
					}
				}});
	        
			//set dial now
			mdialdirectlybutton=(Button)findViewById(R.id.callend_dialer);      
			mdialdirectlybutton.setText(mResource.getString(R.string.dialnow));
			mdialdirectlybutton.setOnClickListener( new View.OnClickListener() {
				public void onClick(View v) {
					try{      
						// Sets the static flag on CallConfirm and then dials; the timer is
						// cancelled so it sends no further ticks.
						CallConfirm.balreadyconfirmed=true;
						Common.OP_dialnumberdirectly(self,""+mNumbertoCallback,-1);
						mTimer.cancel();
						((Activity)self).finish();
					}
					catch(Exception e)
					{
						LogPrint.LogException(TAG, e);
					}
				}});
			
	        TextView messageview=(TextView)findViewById(R.id.callend_message);
            messageview.setText(mNumbertoCallback);
	    
		}
		catch(Exception e)
		{
			LogPrint.LogException(TAG, e);
		}
		
    }
    
    
  //---------------------------
	private void initcountingdown()
	{

		try{
			mTimer = new Timer();
			// A Handler created here is bound to the looper of the calling thread, the main thread
			// when reached from onCreate, so the view updates in handleMessage run on the UI
			// thread rather than on the Timer thread.
			mHandler = new Handler() {
					public void handleMessage(Message msg) {
					switch (msg.what) {
						case UPDATE_TEXT:
						try{
							if(switcher!=null)
							{
								// The count is lowered before the test. A start of 1 goes straight
								// to dialing on the first tick. A bundle without CALLBACK_DELAY
								// gives 0, which becomes -1 and also dials on the first tick.
								counter--;
								if(counter > 0 )
								{
									// Empty hook, run on each tick that still shows a number;
									// subclasses may override show_itself.
									show_itself();
									switcher.setText(""+counter);
									
								} else{
									   switcher.setText("...");
									   // dial the number directly.
									   CallConfirm.balreadyconfirmed=true;
									   Common.OP_dialnumberdirectly(self,""+mNumbertoCallback,-1);
									   mTimer.cancel();
									   ((Activity)self).finish();
								}
							}
						
						}
						catch(Exception e)
						{
							LogPrint.LogException(TAG, e);
						}	
					break;
					}
				}
			};

			mTimerTask = 
					new TimerTask() {
					@Override
					public void run() {
					// Runs on the Timer's own thread, so it only posts a message instead of
					// touching views.
					mHandler.sendEmptyMessage(UPDATE_TEXT);
					}
			};

			// First tick after one second, then one tick per second until cancel is called.
			mTimer.schedule(mTimerTask, 1000, 1000);
		}
		catch(Exception e)
		{
			LogPrint.LogException(TAG, e);
			LogPrint.LogOut(TAG, e.getMessage());
		}
	
	}

//---------------------------
	@Override
    protected void onNewIntent(Intent intent) {
		// Reapplies the full-width window when the activity is brought back with a new intent. The
		// new intent's extras are not read, so the number and count stay as set in onCreate.
		final ViewGroup.LayoutParams attrs = getWindow().getAttributes();
		attrs.width = ViewGroup.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes((WindowManager.LayoutParams) attrs);
        super.onNewIntent(intent);
    }
//-------------------------


	protected void show_itself()
	{}
    
//-------------------------
    /**
     * Make the TextView for the TextSwitcher
     */
    public View makeView() {
        TextView t = new TextView(this);
        t.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        t.setTextSize(26);
        return t;
    }

	

//--------------------------------------------------------------------------	
	@Override
	public void onBackPressed() {
		// Stops the countdown first, so no later tick dials after the user backs out.
		if(mTimer!=null)
			mTimer.cancel();
		super.onBackPressed();
	}
	    


/**
 * Called when the activity is first created.
 */
@Override
public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Android requires window features to be requested before setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.callenddialog);
    try{

    	final ViewGroup.LayoutParams attrs = getWindow().getAttributes();
		attrs.width = ViewGroup.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes((WindowManager.LayoutParams) attrs);
	    
    	 // self and mLocale must both be set before initApplicationLocale, which passes them to
    	 // BdLocale.
    	 self=this;
    	 readPrefrerence();
         initApplicationLocale();
    	
    	
    	Bundle b = getIntent().getExtras();
		if( b!= null)
		{

    		mNumbertoCallback= b.getString("CALLBACK_NUMBER");
    		counter=b.getInt("CALLBACK_DELAY");
       }
        // doFill runs before the countdown starts so that switcher exists when the first tick
        // arrives; the handler ignores ticks while switcher is null.
        doFill();
        initcountingdown();
    }
    

  
    catch(Exception e)
    {

		LogPrint.LogException(TAG, e);
    }
}

//------------------------
@Override
protected void onResume() {
    super.onResume();
}

//--------------------------
private void readPrefrerence()
{
	
		try{
			
			SharedPreferences	settings_application = PreferenceManager.getDefaultSharedPreferences(this);  
		    // Language choice from the default preferences, or SYSTEM when none is stored;
		    // initApplicationLocale reads it.
		    mLocale=settings_application.getString("list_language", "SYSTEM"); 
		   
		   
		}
		catch (Exception e)
		{
			LogPrint.LogException(TAG, e);
		}

}
	
//--------------------------
	private void initApplicationLocale()
	{
		try{
			
			// mResource supplies every label text in doFill, so this must run before doFill.
			mResource=new RD_Lan_Resource(
	                 getResources().getAssets(), 
	                 getResources().getDisplayMetrics(), 
	                 getResources().getConfiguration());
			RD_Lan_Resource.setBaseResource(getResources()); 
			
			mLanguageContext=this.getApplicationContext();         
		
	        BdLocale locale = new BdLocale();
	        locale.initApplicationLocale(self, mLocale,mLanguageContext,false);

		}
		catch(Exception e)
		{
			LogPrint.LogException(TAG,e);
			LogPrint.LogOut(TAG, e.getMessage());
			
		}
	
	
	}

	
}

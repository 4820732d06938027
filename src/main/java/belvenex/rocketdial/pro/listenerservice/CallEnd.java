/*
 * Shows a small dialog after a call ends. It counts down and then runs one configured follow-up
 * action: opening the RocketDial screen, going to the home screen, or locking the screen through
 * the device policy service. onCreate reads the language preference, sets up localized resources,
 * takes the action code from the CALLEND_DIALOG_TYPE extra, fills the views and starts a
 * one-second Timer. Each timer tick is posted to a Handler so that the countdown and the final
 * action run on the UI thread. The two buttons cancel the timer and run their action at once, and
 * the lock-now code skips the countdown and finishes immediately.
 */
package belvenex.rocketdial.pro.listenerservice;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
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
import android.widget.Toast;
import android.widget.ViewSwitcher;

import belvenex.rocketdial.pro.BdLocale;
import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.utils.LogPrint;
import belvenex.rocketdial.pro.utils.RD_Lan_Resource;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements ViewSwitcher.ViewFactory so the countdown TextSwitcher can build its TextViews
 * through makeView.
 */
public class CallEnd extends Activity implements ViewSwitcher.ViewFactory{
    
    //extras key passed in an incoming Intent, and the URI the call was connected to
    public static final String EXTRA_ALREADY_CALLED = "android.phone.extra.ALREADY_CALLED";
    public static final String EXTRA_ORIGINAL_URI = "android.phone.extra.ORIGINAL_URI";
    public static final String PERMISSION = "android.permission.PROCESS_OUTGOING_CALLS";
    public  static boolean balreadyconfirmed = false; 

    /**
     * Request code passed with the device admin request in call_end_lockscreen.
     */
    private static final int RESULT_ENABLE = 0;

    protected static final String TAG = "CallEND";
    /**
     * Message code that the timer task sends to mHandler once per second.
     */
    protected static final int UPDATE_TEXT = 1;

    /**
     * Static, so it is shared across instances; initcountingdown assigns a new Handler each time
     * it runs, bound to the thread that calls it, which is the UI thread when called from
     * onCreate.
     */
    private static Handler mHandler;
    /**
     * Countdown value; each tick decrements it before use, so starting at 4 the switcher shows 3,
     * 2 and 1, and the fourth tick (about four seconds in) runs the action.
     */
    protected int counter = 4;
    /**
     * Action code from the CALLEND_DIALOG_TYPE extra, compared with the CALLEND_ constants of
     * Listener_AllCall_ExceptOutgoing; it stays 0 when the intent has no extras, and 0 matches no
     * case.
     */
    private int iCallendType;
    private TextView callend_title;
    private TextSwitcher switcher;
    private Button mcallend_gohome;
    private Button mcallend_dialer;

    /**
     * Set to this in onCreate; the click listeners and the handler use it to finish the activity,
     * and call_end_exit_dialer uses it as the start context.
     */
    private Context self;

    private DevicePolicyManager mService;
    private ComponentName mDeviceComponentName;
    /**
     * Language preference value; readPrefrerence must fill it before initApplicationLocale reads
     * it.
     */
    private String mLocale;
    private Context mLanguageContext;
    private RD_Lan_Resource mResource;
    
    //Timer to do somthing when timeout
    private Timer mTimer;
    private TimerTask mTimerTask;

    
    /**
     * Opens RocketDial with REQUSTSCREEN 1 and CLEAR_MISSED_CALL false; SINGLE_TOP makes an
     * instance already on top receive the intent through onNewIntent instead of a new one being
     * created.
     */
    private void call_end_goto_dialer() {
        try {
            LogPrint.LogOut(TAG, "In call call_end_goto_dialer");
            Intent mintent = new Intent(this, RocketDial.class);

            // Use this to start the Activity from outside of an Activity context
            mintent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

            //Goto Call Log tab
            Bundle b = new Bundle();
            b.putBoolean("CLEAR_MISSED_CALL", false);
            b.putInt("REQUSTSCREEN", 1);
            mintent.putExtras(b);

            startActivity(mintent);
        } catch (Exception e) {
            LogPrint.LogException(TAG, e);
            LogPrint.LogOut(TAG, e.getMessage());
        }
        
    }
    
    /**
     * Starts the launcher with an ACTION_MAIN intent in CATEGORY_HOME; failures are only logged.
     */
    private void call_end_goto_home() {
        try {
            LogPrint.LogOut(TAG, "In call call_end_goto_home");
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addCategory(Intent.CATEGORY_HOME);
            startActivity(i);
        } catch (Exception e) {
            LogPrint.LogException(TAG, e);
            LogPrint.LogOut(TAG, e.getMessage());
        }
        
    }
    
    
    /**
     * Locks the device right away with DevicePolicyManager.lockNow, which only succeeds when this
     * app is an active device admin; call_end_lockscreen checks that first. On API levels below 8
     * a toast is shown instead, and if locking throws, the home screen is opened as a fallback.
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    private void lockscreen(){
        try {
            
            if (android.os.Build.VERSION.SDK_INT  < 8) {
                //Locking the screen through device admin needs Android 2.2 or later
                Toast.makeText(this, mResource.getString(R.string.version22required), Toast.LENGTH_LONG).show();

            }else{
                
                // Initiate DevicePolicyManager.
                mDeviceComponentName = new ComponentName(this, deviceAdminReceiver.class);
                mService = (DevicePolicyManager)getSystemService(Context.DEVICE_POLICY_SERVICE);
                if(mService != null)
                    mService.lockNow();
               
            }
        } catch (Exception e) {
            LogPrint.LogException(TAG, e);
            call_end_goto_home();
        }
        
        
    }
    
    
    
    

    /**
     * Checks whether the component built from deviceAdminReceiver is an active device admin. If it
     * is, this locks through lockscreen; otherwise it opens the system screen asking the user to
     * grant admin rights, using RESULT_ENABLE as the request code, and does not lock on this call.
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    private void call_end_lockscreen() {
        try {
            if (android.os.Build.VERSION.SDK_INT  < 8) {
                //Locking the screen through device admin needs Android 2.2 or later
                Toast.makeText(this, mResource.getString(R.string.version22required), Toast.LENGTH_LONG).show();

            }else{

                // Initiate DevicePolicyManager.
                mDeviceComponentName = new ComponentName(this, deviceAdminReceiver.class);
                mService = (DevicePolicyManager)getSystemService(Context.DEVICE_POLICY_SERVICE);


                if (!mService.isAdminActive(mDeviceComponentName)) {
                    // Try to become active device administrator
                    Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                    intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, mDeviceComponentName);
                    startActivityForResult(intent, RESULT_ENABLE);
                    
                }else{
                    lockscreen();
                }

                
            }
        } catch (Exception e) {
            LogPrint.LogOut(TAG, "Fail to do Lock Screen");
            LogPrint.LogException(TAG, e);
            LogPrint.LogOut(TAG, e.getMessage());
        }
        
    }
    
    
    /**
     * Binds the views to localized strings, wires the two buttons and sets the message for the
     * action code. It must run after setContentView and initApplicationLocale, since it uses
     * findViewById and mResource.
     */
    private void doFill(){
        try {
            callend_title = (TextView)findViewById(R.id.callend_title);
            callend_title.setText(mResource.getString(R.string.callend_title));
            
            switcher = (TextSwitcher)findViewById(R.id.callend_textswitcher);
            
            // setFactory must come before any setText on the switcher, because it calls makeView
            // to create the two TextViews the switcher alternates between.
            switcher.setFactory(this);
            switcher.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
            switcher.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
            
            // The button with id callend_lockscreen carries the home label and the home action.
            mcallend_gohome = (Button)findViewById(R.id.callend_lockscreen);
            mcallend_gohome.setText(mResource.getString(R.string.callend_home));
            mcallend_gohome.setOnClickListener(
                    new View.OnClickListener()
                    {        
                        @Override
                        public void onClick(View v)
                        {
                            try{
                                LogPrint.LogOut(TAG, "Call End gotohome Button is clicked");
                                // Cancel the timer first so a pending tick cannot run the
                                // configured default action after the user has chosen.
                                mTimer.cancel();
                                call_end_goto_home();
                                ((Activity)self).finish();
                            }catch (Exception e) {
                                LogPrint.LogException(TAG,e);
                            }
                            
                        }
            });
            
            mcallend_dialer = (Button)findViewById(R.id.callend_dialer);
            mcallend_dialer.setText(mResource.getString(R.string.callend_dialer));
            mcallend_dialer.setOnClickListener(
                    new View.OnClickListener()
                    {        
                        @Override
                        public void onClick(View v)
                        {
                            try{
                                // Same order as the home button: the countdown is stopped before
                                // navigating.
                                mTimer.cancel();
                                call_end_goto_dialer();
                                LogPrint.LogOut(TAG, "Call Log Dialer Button is clicked");
                                ((Activity)self).finish();
                            }catch (Exception e) {
                                LogPrint.LogException(TAG,e);
                            }
                            
                        }
            });
            
            TextView messageview = (TextView)findViewById(R.id.callend_message);
            // Only the three countdown actions get explanatory text here; other codes, including
            // 0, leave the message view as laid out.
            switch(iCallendType)
            {
                case Listener_AllCall_ExceptOutgoing.CALLEND_DEFAULT_DIALER:
                    //Call End Default go to LogCall Call Log.
                    messageview.setText(mResource.getString(R.string.callend_message_default_dialer));
                break;
                
                case Listener_AllCall_ExceptOutgoing.CALLEND_DEFAULT_HOME:
                    messageview.setText(mResource.getString(R.string.callend_message_default_home));
                break;
                    
                case Listener_AllCall_ExceptOutgoing.CALLEND_DEFAULT_LOCKSCREEN:
                    messageview.setText(mResource.getString(R.string.callend_message_default_lockscreen));
                break;
 
                // Lock-now acts immediately without waiting for the countdown: it locks, starts
                // RocketDial with BOOT_EXIT, then finishes unless the activity is already
                // finishing.
                case Listener_AllCall_ExceptOutgoing.CALLEND_DEFAULT_LOCKSCREEN_NOW:
                    call_end_lockscreen();
                    
                    call_end_exit_dialer();
                        
                    if(!this.isFinishing())
                        finish();
                break;
                    
                default:
                    
                break;
                
            }
        

            
        } catch (Exception e) {
            LogPrint.LogException(TAG, e);
        }
        
    }
    
    
    /**
     * Starts a Timer whose task fires after 1000 ms and then every 1000 ms. The task runs on the
     * Timer's own thread, so it only sends UPDATE_TEXT to mHandler, and all view changes and
     * navigation happen in handleMessage on the UI thread.
     */
    private void initcountingdown(){
        try {

            mTimer = new Timer();
            //Define Handler to trigger UI to do somthing after timer time out.
            mHandler = new Handler()
            {
                @Override
                public void handleMessage(Message msg)
                {
                    switch (msg.what)
                    {
                        case UPDATE_TEXT:
                            try{

                            // Pre-decrement: with counter at 4, ticks one to three show 3, 2 and
                            // 1; on the fourth tick the value reaches 0 and the else branch runs
                            // the action.
                            if(--counter > 0){
                                if(switcher != null){
                                    switcher.setText("" + counter);
                                }else{
                                    //must be no more focus on this dialog, just stop it
                                    mTimer.cancel();
                                    // This break leaves the switch and skips the rest of the tick.
                                    break;
                                }
                            }else{
                                
                                if(switcher != null){
                                    //Time out: clear the counter, then do the configured action
                                    try {
                                        switcher.setText("");
                                    } catch (Exception e) {
                                        //must be no more focus on this dialog, just stop it
                                        if(mTimer != null)
                                            mTimer.cancel();
                                    }
                                }else{
                                    //must be no more focus on this dialog, just stop it
                                    mTimer.cancel();
                                }
                                
                                // Only the lock-screen action also starts RocketDial with
                                // BOOT_EXIT afterwards; codes outside the three countdown actions
                                // just finish the activity.
                                boolean exitdialer = false;
                                if(iCallendType == Listener_AllCall_ExceptOutgoing.CALLEND_DEFAULT_DIALER){
                                    call_end_goto_dialer();
                                }else if(iCallendType == Listener_AllCall_ExceptOutgoing.CALLEND_DEFAULT_HOME){
                                    call_end_goto_home();
                                }else if(iCallendType == Listener_AllCall_ExceptOutgoing.CALLEND_DEFAULT_LOCKSCREEN){
                                    call_end_lockscreen();
                                    exitdialer = true; 
                                }
                                
                                // Cancelled here so no further ticks reach the handler after the
                                // action; Timer.cancel has no effect when called again after an
                                // earlier cancel.
                                mTimer.cancel();
                                
                                if(exitdialer)
                                    call_end_exit_dialer();
                                
                                ((Activity)self).finish();
                                
                            }

                            
                            }catch (Exception e) {
                                LogPrint.LogException(TAG,e);
                                // Any failure during a tick stops the countdown so the handler is
                                // not called again.
                                if(mTimer != null)
                                    mTimer.cancel();
                            }
                            
                        break;
                        
                    default:
                        break;
                    }
                };
            };
            
            mTimerTask = new TimerTask()
            {        
                @Override
                public void run()
                {
                    mHandler.sendEmptyMessage(UPDATE_TEXT);
                }
            };
            mTimer.schedule(mTimerTask, 1000, 1000);
            
        } catch (Exception e) {
            
            LogPrint.LogException(TAG, e);
            LogPrint.LogOut(TAG, e.getMessage());
        }
        
    }

    /**
     * Reapplies full width to the window when an existing instance receives a new intent;
     * iCallendType is only read in onCreate, so it keeps its earlier value.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
            
        
      super.onNewIntent(intent);
    }

    protected void show_itself() {
      
    }

    /**
     * Factory the TextSwitcher calls from setFactory; each view it returns is a centered TextView
     * that shows the countdown digits.
     */
    @Override
    public View makeView() {
        TextView t = new TextView(this);
        // Put the text at the top, centered horizontally
        t.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // Set the text size to 26 SP
        t.setTextSize(26);
        return t;
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    
    
    /**
     * Order matters here: the layout must exist before doFill looks up views, the preference must
     * be read before initApplicationLocale uses mLocale, and the action code must be known before
     * doFill and the countdown run.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.callenddialog);
        
        try{
            //set layout parents as match parent.
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            getWindow().setAttributes(params);
            
            self = this;
            readPrefrerence();
            
            if (android.os.Build.VERSION.SDK_INT >= 11) {
                RD_Configuration.b_Config_SupportRestrictedContactDB = false;
            }
            
            initApplicationLocale();
            
            Bundle b = getIntent().getExtras();
            if(b != null){
                // getInt returns 0 when the key is missing.
                iCallendType = b.getInt("CALLEND_DIALOG_TYPE");
            }
            
            doFill();

            initcountingdown();
            
        }catch(Exception e){
            LogPrint.LogException(TAG, e);
        }
        
    }
    
    
    @Override
    protected void onResume() {
        super.onResume();
    }
        
    /**
     * Stops the countdown so no tick runs after the activity is gone, then detaches background
     * drawables and removes the child views under callend_main.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        if(mTimer != null)
            mTimer.cancel();
        
        unbindDrawables(findViewById(R.id.callend_main)); 
    }
    


    private void readPrefrerence(){
        try {
            SharedPreferences   pref = PreferenceManager.getDefaultSharedPreferences(this);
            //Get the language from Preference 
            mLocale = pref.getString("list_language", "SYSTEM");
            
        } catch (Exception e) {
            LogPrint.LogException(TAG,e);
        }
        
     }
    
    /**
     * Starts RocketDial in a new task with BOOT_EXIT set to true after a lock-screen action; it
     * uses self, so onCreate must have run first.
     */
    private void call_end_exit_dialer() {
        try {
            LogPrint.LogOut(TAG, "In call call_end_goto_dialer");
            Intent mintent = new Intent(self, RocketDial.class);

            // Use this to start the Activity from outside of an Activity context
            mintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle b = new Bundle();

            b.putBoolean("BOOT_EXIT", true);
            mintent.putExtras(b);

            self.startActivity(mintent);
        } catch (Exception e) {
            LogPrint.LogException(TAG, e);
            LogPrint.LogOut(TAG, e.getMessage());
        }
        
    }

    /**
     * Builds mResource from this activity's assets, display metrics and configuration; the
     * localized strings in doFill and lockscreen come from it. Afterwards the mLocale preference
     * is applied through BdLocale with the application context.
     */
    @SuppressWarnings("deprecation")
    private void initApplicationLocale(){
        try {
            mResource = new RD_Lan_Resource(getResources().getAssets(), 
                    getResources().getDisplayMetrics(),
                    getResources().getConfiguration());
            RD_Lan_Resource.setBaseResource(getResources());
            
            mLanguageContext = getApplicationContext();
            
            BdLocale locale = new BdLocale();
            locale.initApplicationLocale(self, mLocale, mLanguageContext,false);

        } catch (Exception e) {
            LogPrint.LogException(TAG, e);
            LogPrint.LogOut(TAG, e.getMessage());
        }

        
        
    }

    
    /**
     * Walks the view tree depth first, clearing each background drawable's callback so it no
     * longer refers to the view. A group's children are removed only after each child has been
     * processed, and a null view is ignored.
     */
    private void unbindDrawables(View view) {
        if(view != null){
            try {
                if (view.getBackground() != null) {
                    view.getBackground().setCallback(null);
                }
                if (view instanceof ViewGroup) {
                    for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                        unbindDrawables(((ViewGroup) view).getChildAt(i));
                    }
                    ((ViewGroup) view).removeAllViews();
                }
            } catch (Exception e) {
                LogPrint.LogException(TAG,e);
            }
        }  
     }
}

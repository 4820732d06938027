/*
 * Upgrade dialog. Every constructor runs initScreen, which drops the window title, sets the layout
 * and wires the text and buttons. Pressing the buy button closes this dialog and opens a two-item
 * list: item 0 opens the store page, and item 1 only dismisses. The back key is swallowed, so the
 * buttons are the way out. initcountingdown drives a one-second countdown on a TextSwitcher using
 * a Timer thread and a Handler on the calling thread.
 */
package belvenex.rocketdial.pro;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import belvenex.rocketdial.pro.ui.MyMessageDialog;
import belvenex.rocketdial.pro.utils.LogPrint;

import java.util.Timer;
import java.util.TimerTask;

public class LicenseValidation extends Dialog implements ViewSwitcher.ViewFactory{
    private static final String TAG = "LicenseValidation";
    private TextView mlv_dialogbody;
    private Button lv_trail, lv_buy;
    private Button lv_cancel;
    private TextSwitcher switcher;
    private TextView lv_dilog_title;
    /**
     * Countdown value, overwritten by initcountingdown and decremented once per tick.
     */
    private int counter = 2;
    private Timer mTimer;

    private Handler mHandler;
	private Context context;
	
	private TimerTask mTimerTask;
    /**
     * Message code sent by the timer task for each countdown tick.
     */
    protected static final int UPDATE_TEXT = 0;
    

    public LicenseValidation(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        
        this.context = context;
        
        initScreen();
    }

    public LicenseValidation(Context context, int theme) {
        super(context, theme);
        
        this.context = context;
        
        initScreen();
    }
    
    public LicenseValidation(Context context) {
        super(context);
        
        this.context = context;
        
        initScreen();
    }
    
    /**
     * The boolean is not read, so this builds the same dialog as the single-argument constructor.
     */
    public LicenseValidation(RocketDial context, boolean licence_within_trial_date) {
        super(context);
        
        this.context = context;
        
        initScreen();

	}

	private void dofill(){
    	
    	try {    		

            // findViewById works here only because initScreen calls setContentView before dofill.
            // A missing view throws, and the catch logs it.
            mlv_dialogbody= (TextView) findViewById(R.id.lv_dialogbody);
            
            mlv_dialogbody.setText(getStringByResourceId(R.string.unlicensed_dialog_body_free));
                    
            lv_buy = (Button) findViewById(R.id.lv_buy);
            lv_buy.setText(getStringByResourceId(R.string.upgrade_button));
    		lv_buy.setOnClickListener(new android.view.View.OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				
    				// This dialog closes first, and the option list then opens on its own.
    				dismiss();
    				// The array order fixes the `which` values below: 0 is the store page, 1 is
    				// the unlock code.
    				String[] items_not_contact = new String[] { getStringByResourceId(R.string.buyfrommarket), getStringByResourceId(R.string.buylicense_enterunlockercode)};
    		    	
    		    			MyMessageDialog dialog = new MyMessageDialog.Builder(context)
    		    			.setTitle( getStringByResourceId(R.string.dialogtitle))
    		    			.setItems(items_not_contact, new DialogInterface.OnClickListener() {
    		    				public void onClick(DialogInterface dialog, int which) {
    		    						switch (which) {
    		    						//1、	Buy licence from market
    		    						case 0:

    		    							Intent marketIntent = null;  
    		    							
    		    							boolean bPlayInstalled = false;

    		    				   	        try {
  											// Checks whether the store app's package is installed.
  											// Any exception, such as the package not being found,
  											// leaves bPlayInstalled false.
  											context.getPackageManager().getPackageInfo("com.android.vending", 0);
  			    				   	        	bPlayInstalled = true;
										} catch (Exception e){
										}
		    							
		    							marketIntent   = new Intent(Intent.ACTION_VIEW,
											Uri.parse("http://market.android.com/details?id=com.inteligeen.rocketdial.prokey"));
		    							// NEW_TASK is required when startActivity is called from a
		    							// context that is not an activity.
		    							marketIntent.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
		    							
		    							// The intent is pinned to the store app only when it is
		    							// present. Otherwise any app handling the URL, such as a
		    							// browser, may open it.
		    							if(bPlayInstalled)
		    								marketIntent.setPackage("com.android.vending");  
		    							context.startActivity(marketIntent); 
		    							
		    							break;
		    							
		    						//2、Enter unlock code
		    						
		    						case 1:

		    							// Resolves to LicenseValidation.dismiss(), the outer
		    							// dialog, which was already dismissed before this list was
		    							// shown.
		    							dismiss();
		    							
		    							//do nothing now
		    							
		    			    			break;
		    						}
		    					
		    				}
		    			})
		    			.create();
		    			
		    			dialog.show();

    				
    				
    			}
    		});

	        lv_cancel = (Button) findViewById(R.id.lv_cancel);
	        
	        lv_cancel.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
	    			dismiss();
	    			
				}
			});
			
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
			LogPrint.LogOut(TAG, e.getMessage());
		} 
    	
    	
    	
    	
    }
    
    /**
     * Example with countvalue 3: the first tick runs at once and shows "2", the next shows "1",
     * and the third reaches 0. That clears the text, cancels the timer and re-enables lv_trail. So
     * n shows n-1 down to 1 over about n-1 seconds.
     */
    private void initcountingdown(int countvalue, boolean showexpiredstr){
    	try {
        	
   		 
        	mTimer = new Timer();
        	counter = countvalue;
        	lv_trail.setEnabled(false);
            // A Handler with no Looper argument binds to the calling thread. The Timer thread
            // therefore only posts messages, and the view updates run on the caller's thread.
            mHandler = new Handler() {                
            	
            	@Override
            	public void handleMessage(Message msg) {
            		try {
	            		switch (msg.what) {
	                    case UPDATE_TEXT:
	                    	counter--;
	                    	if(counter > 0){
	                    		switcher.setText(""+counter);
	                    	}else{
	                    	switcher.setText("");
	            			// Cancel stops further runs, but a message already queued can still
	            			// arrive. It takes this branch again with counter below zero.
	            			if (mTimer != null) {
	            				mTimer.cancel();
	            			}
	            			lv_trail.setEnabled(true);
	            			if(showexpiredstr)
	            				switcher.setText("");
	                    	}
	                        break;
	            		}	            	
            		} catch (Exception e) {
            			LogPrint.LogException(TAG, e);
            		}
            	}
            };
            
            mTimerTask = new TimerTask() {

                @Override
                public void run() {
                    mHandler.sendEmptyMessage(UPDATE_TEXT);

                }
            };
            // Zero initial delay, then one tick every 1000 ms.
            mTimer.schedule(mTimerTask, 0, 1000);
            
        } catch (Exception e) {
            LogPrint.LogException(TAG, e);
            LogPrint.LogOut(TAG, e.getMessage());
        	// Stops the timer if setup failed after it was created.
        	if (mTimer != null) 
				mTimer.cancel();
            
        }
    }
    
    @Override
    public void setTitle(CharSequence title) {
        // The window title is removed in initScreen, so titles go into the layout's own text view.
        lv_dilog_title = (TextView) findViewById(R.id.lv_dilog_title);
    	lv_dilog_title.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        lv_dilog_title = (TextView) findViewById(R.id.lv_dilog_title);
    	lv_dilog_title.setText(titleId);
    }
    
    
    private void initScreen(){
		try {
			// Must come before setContentView: requesting a window feature after content is set
			// throws.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			
	        setContentView(R.layout.licensevalidationdialog);
	        
	        readPrefrerence();

	        dofill();//init components from different language resource
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
			LogPrint.LogOut(TAG, e.getMessage());
		} 
    	
    }

	/**
	 * Factory for the TextSwitcher's child views: top-centred text at size 26.
	 */
	public View makeView() {
        TextView t = new TextView(context);
        t.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        t.setTextSize(26);
        return t;
    }
	
	/**
	 * Not calling super keeps the back key from dismissing or cancelling the dialog.
	 */
	@Override
	public void onBackPressed() {
	};
	
	private void readPrefrerence(){

    	try {
        	PreferenceManager.getDefaultSharedPreferences(context);
        	
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}

	}
	
	/**
	 * Looks the view up lazily in case dofill failed before assigning it.
	 */
	public void setBodyMessage(String message){
		if(mlv_dialogbody == null){
            mlv_dialogbody= (TextView) findViewById(R.id.lv_dialogbody);
		}
		
		mlv_dialogbody.setText(message);
		
	}
	
	/**
	 * Prefers the app-wide resource holder when RocketDial has one, and falls back to the
	 * context's own strings otherwise.
	 */
	private String getStringByResourceId(int stringid){
    	if(RocketDial.mResource != null)
    		return RocketDial.mResource.getString(stringid);
    	else
    		return context.getString(stringid);
    	
    }
}

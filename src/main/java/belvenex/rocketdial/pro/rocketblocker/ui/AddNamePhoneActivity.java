/*
 * Screen that collects a name and a phone number and returns them to its caller as one joined
 * string. onCreate applies window options from RD_Configuration, then inflates the layout and
 * calls doFill, which sets labels and hints and wires both buttons. OK rejects an empty field with
 * a toast. Otherwise it writes "name----phone" into the CONTACT_NAME_NUMBER_LIST extra and
 * finishes with RESULT_OK. The class also holds the password key and action constants that
 * RBPreference uses.
 */
package belvenex.rocketdial.pro.rocketblocker.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.utils.LogPrint;

public class AddNamePhoneActivity extends Activity {
	public static final String TAG = "AddNamePhoneActivity";
	/**
	 * Key under which RBPreference reads the password from the default shared preferences.
	 */
	public static final String KEY_PASSWORD = "KEY_PASSWORD";
	/**
	 * Action RBPreference puts on the intent that opens PasswordActivity when no password is set.
	 */
	public static final String ACTION_CONFIGURE_PASSWORD = "com.inteligeen.set_password_protection";
	public static final String ACTION_VERIFY_PASSWORD = "com.inteligeen.verify_password_protection";
	public static final int MODE_CONFIGURE_PASSWORD = 0;
	public static final int MODE_VERIFY_PASSWORD = 0;
	
	private Activity self;
	private TextView add_phone_nametextview1;
	private EditText add_phone_nameedittext1;
	private EditText add_phone_nameedittext2;
	private Button add_phone_name_cancel;
	private Button add_phone_name_ok;
	
	private LayoutInflater mInflater;
	private Intent mIntent;
	
	/**
	 * Buffer that holds the joined name/phone result, created on first use and cleared on each
	 * later use.
	 */
	protected StringBuffer sqlin;
	/**
	 * Prefers RocketDial.mResource and otherwise falls back to self, which onCreate sets before
	 * doFill calls this.
	 */
	private String getResString(int resId) {
		return (RocketDial.mResource != null) ? RocketDial.mResource.getString(resId) : self.getString(resId);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInflater = LayoutInflater.from(this);
        // Window features must be requested before setContentView, so this step comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (RD_Configuration.b_Config_EnableFullScreenMode){
    	  getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
    	  WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if(!RD_Configuration.b_Config_EnableAutoRotation){
    	  setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	  // Of the two orientation requests, the later NOSENSOR one is the one in effect.
    	  setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        }
        // FLAG_HARDWARE_ACCELERATED exists only from Honeycomb on, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
    	  if(RD_Configuration.b_Config_UseHardwareAcceleration){
    	    getWindow().setFlags(
    	    		WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, 
    	    		WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    	  }
        }
        Intent intent = getIntent();
        // When there is no intent, no layout is inflated and no widgets are wired.
        if (intent != null) {
        	setContentView(R.layout.add_phone_name_activity);
        	self = this;
			if ((mIntent = getIntent()) == null) {
				LogPrint.LogOut(TAG, "Invalid Intent");
				return;
			}

			mIntent.getAction();
			doFill();
        }
		
		
	}
	
	private void doFill(){
		// A missing view id throws here. The exception is logged and the remaining widgets are
		// left unwired.
		try {
			
			
			add_phone_nametextview1 = (TextView)findViewById(R.id.add_phone_nametextview1);
			add_phone_nametextview1.setText(this.getResString(R.string.title_add_phone_name));
			
			add_phone_nameedittext1 = (EditText)findViewById(R.id.add_phone_nameedittext1);
			add_phone_nameedittext1.setHint(this.getResString(R.string.hint_add_name));
			
			add_phone_nameedittext2 = (EditText)findViewById(R.id.add_phone_nameedittext2);
			add_phone_nameedittext2.setHint(this.getResString(R.string.hint_add_phone));
			
			add_phone_name_cancel = (Button)findViewById(R.id.add_phone_name_cancel);
			add_phone_name_cancel.setText(this.getResString(R.string.cancel_action));
			add_phone_name_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// Finishing without setResult gives the caller RESULT_CANCELED with no data.
					self.finish();
					
				}

			});
			
			
			add_phone_name_ok = (Button)findViewById(R.id.add_phone_name_ok);
			add_phone_name_ok.setText(this.getResString(R.string.okbutton));
			add_phone_name_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String name = add_phone_nameedittext1.getText().toString();
					String phone = add_phone_nameedittext2.getText().toString();
					
					// getText().toString() does not return null here, so the empty checks do the
					// rejecting. A name of a single space, for example, is accepted.
					if ((name == null) || (phone==null) || name.equals("") || phone.equals("") ){
						Toast.makeText(self, getResString(R.string.message_add_phone_name_should_not_null), Toast.LENGTH_SHORT).show();
					}
					else{
						if (sqlin == null){
							sqlin = new StringBuffer("");
						}
						else{
							sqlin.delete(0, sqlin.length());
						}
						// For name "Ann" and phone "555" the result is "Ann----555", and the
						// caller has to split on the four dashes.
						sqlin.append(name);
						sqlin.append("----");
						sqlin.append(phone);
						// The extra is added to the intent that launched this screen, and that
						// same intent is returned. Any extras the caller put on it therefore come
						// back alongside the result.
						getIntent().putExtra("CONTACT_NAME_NUMBER_LIST",sqlin.toString());
						setResult(RESULT_OK, getIntent());
						finish();						
					}
				}

			});
			
			
			
			
			
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

}

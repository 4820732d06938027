/*
 * Serves as a single screen for either setting or checking a password, with the mode chosen once
 * in onCreate from the intent action. The configure action shows two entry fields that must match;
 * any other action shows one field that is checked against the stored value. The password is kept
 * as a string under KEY_PASSWORD in the default shared preferences, read by readPassword and
 * written by storePassword. A successful check finishes with RESULT_OK, while the cancel button
 * finishes without setting a result.
 */
package belvenex.rocketdial.pro.rocketblocker.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.utils.LogPrint;

public class PasswordActivity extends Activity  {
    
    /**
     * Preference key for the password string, used by both readPassword and storePassword.
     */
    public static final String KEY_PASSWORD = "KEY_PASSWORD";
    
    /**
     * Intent action that selects configure mode; every other action selects verify mode.
     */
    public static final String ACTION_CONFIGURE_PASSWORD = "com.inteligeen.set_password_protection";
    public static final String ACTION_VERIFY_PASSWORD = "com.inteligeen.verify_password_protection";
    public static final int MODE_CONFIGURE_PASSWORD = 0;
    public static final int MODE_VERIFY_PASSWORD = 1;
    public final static String TAG = "PasswordActivity";
    
    /**
     * Holds MODE_CONFIGURE_PASSWORD or MODE_VERIFY_PASSWORD. It is fixed in onCreate before doFill
     * reads it.
     */
    private int mMode;
    private Activity self;
    
    private PasswordTransformationMethod mHidePassword;
    private TransformationMethod mDonothing;
    private TextWatcher mwatcher;
    private LayoutInflater mInflater;
    private Intent mIntent;
    /**
     * Created lazily on first use by readPassword or storePassword.
     */
    private SharedPreferences msettings_application;
    
    private TextView password_textview1;
    private EditText password_edittext1;
    private EditText password_edittext2;
    private CheckBox password_checkbox_showpassword;
    private Button password_ok;
    private Button password_cancel;
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
        mInflater = LayoutInflater.from(this);
        
        // Must be requested before setContentView is called.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if(RD_Configuration.b_Config_EnableFullScreenMode) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);//FULL SCREEN MODE...
        }
        if(!RD_Configuration.b_Config_EnableAutoRotation) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        }
        if(Build.VERSION.SDK_INT >= 11)
            if(RD_Configuration.b_Config_UseHardwareAcceleration) //android:hardwareaccelerated="true"..
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        final Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        
        setContentView(R.layout.password_activity);
       
        self = this;
        
        mIntent = getIntent();
        
        if (mIntent == null)
        	LogPrint.LogOut(TAG, "Intent should not be null");
        else {
	        // A null action also leads to verify mode, because equals is called on the constant
	        // rather than on the action.
	        if (ACTION_CONFIGURE_PASSWORD.equals(mIntent.getAction())) {
	        	mMode = MODE_CONFIGURE_PASSWORD;
	        } else {
	        	mMode = MODE_VERIFY_PASSWORD;
	        }
	        
	        // doFill relies on mMode already being set to choose the texts and which fields are
	        // visible.
	        doFill();
        }	        
	}
	
	private void doFill() {
		// Any exception during setup is logged and swallowed, so setup stops at the failing step
		// and the remaining views keep their layout defaults.
		try {
			password_textview1 = (TextView) findViewById(R.id.password_textview1);
			password_edittext1 = (EditText) findViewById(R.id.password_edittext1);
			password_checkbox_showpassword = (CheckBox) findViewById(R.id.password_checkbox_showpassword);
			password_edittext2 = (EditText) findViewById(R.id.password_edittext2);
			password_ok = (Button) findViewById(R.id.password_ok);
			password_cancel = (Button) findViewById(R.id.password_cancel);
			
			// Set the button labels.
			password_ok.setText(getResString(R.string.okbutton));
			password_cancel.setText(getResString(R.string.cancel_action));
			
			mHidePassword = new android.text.method.PasswordTransformationMethod();
			// OK starts disabled and is enabled by the watcher only while the first field is
			// non-empty. The second field has no watcher and does not affect it.
			password_ok.setEnabled(false);
			password_edittext1.setTransformationMethod(mHidePassword);
			password_edittext2.setTransformationMethod(mHidePassword);
			mwatcher = new TextWatcher() {
				
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {

					}
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before,
							int count) {
						// s is the first field's full text. For example, deleting its last
						// character gives a length of 0 and disables OK again.
						int lenth = s.length();
		        		LogPrint.LogOut(TAG, "Got length = " + lenth);
		        		if (lenth == 0){
		        			password_ok.setEnabled(false);
		        		} else {
		        			password_ok.setEnabled(true);
		        		}
		        	}
					
					@Override
					public void afterTextChanged(Editable s) {
						
					}
					
			};
			
			password_edittext1.addTextChangedListener(mwatcher);
	        
	        password_checkbox_showpassword
	                .setOnCheckedChangeListener(new OnCheckedChangeListener() {

	                    @Override
	                    public void onCheckedChanged(CompoundButton buttonView,
	                            boolean isChecked) {
	                    	
	                    	// A null transformation shows the text as typed, and restoring
	                    	// mHidePassword masks it again. Both fields switch together.
	                    	if (isChecked) {
	                    		if (password_edittext1 != null) {
	                    			password_edittext1.setTransformationMethod(null);
	                    		 }
	                    		if (password_edittext2 != null) {
	                    			password_edittext2.setTransformationMethod(null);
	                    		 }
	                    	} else {
	                    		if (password_edittext1 != null) {
	                    			password_edittext1.setTransformationMethod(mHidePassword);
	                    		}
	                    		if (password_edittext2 != null) {
	                    			password_edittext2.setTransformationMethod(mHidePassword);
	                    		}
	                    	}
	                    	
	                    	
	                    }
	                });
	        
	        if (mMode == MODE_CONFIGURE_PASSWORD) {
	        	password_textview1.setText(getResString(R.string.message_configure_password));
	        	password_edittext1.setHint(getResString(R.string.hint_input_password));
	        	password_edittext2.setHint(getResString(R.string.hint_input_password_again));
	        } else {
	        	password_textview1.setText(getResString(R.string.message_verify_password));
	        	password_edittext1.setHint(getResString(R.string.hint_input_password));
	        	// Verify mode uses only the first field, so the second is removed from the layout.
	        	password_edittext2.setVisibility(View.GONE);
	        }
	        
	        password_ok.setEnabled(false);
	        // Set the listener
	        password_ok.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// On the configure path both fields must be equal and non-empty. For example,
					// "abc" with "abd", or two empty fields, show the mismatch toast and keep the
					// screen open.
					if (mMode == MODE_CONFIGURE_PASSWORD) {
						final String text1 = password_edittext1.getText().toString();
						final String text2 = password_edittext2.getText().toString();
						LogPrint.LogOut(TAG, "the text to show has length " + text1.length() + " ... " + text2.length());
						if (!text1.equals(text2) || text1.equals("")) {
							Toast.makeText(getApplicationContext(), getResString(R.string.message_set_password_two_not_same), Toast.LENGTH_SHORT).show();
							return;
						}
						// commit writes synchronously, so the value is saved before the activity
						// finishes.
						storePassword(text1);
						Toast.makeText(getApplicationContext(), getResString(R.string.message_set_password_sucessfully), Toast.LENGTH_SHORT).show();
						self.finish();
					} else {
						password_textview1.setText(getResString(R.string.message_verify_password));
						password_edittext1.setHint(getResString(R.string.hint_input_password));
						password_edittext2.setVisibility(View.GONE);
						final String text1 = password_edittext1.getText().toString();
						// On the verify path an empty stored value always fails, so verification
						// cannot succeed until a password has been configured. On failure the
						// field is cleared for another try; on success RESULT_OK goes back to the
						// caller.
						final String text = readPassword();
						
						if (text == null || text.equals("") || !text1.equals(text)) {
							Toast.makeText(getApplicationContext(), getResString(R.string.message_verify_password_failed), Toast.LENGTH_SHORT).show();
							password_edittext1.setText("");
						} else {
							self.setResult(Activity.RESULT_OK);
							self.finish();
						}
					}
					
					
				}
			});
	        
	        // Finishes without calling setResult, so a caller that used startActivityForResult
	        // receives RESULT_CANCELED.
	        password_cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					self.finish();
				}
			});
	        
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}
	
    /**
     * Falls back to an empty string when nothing is stored, which the verify path treats as a
     * failure.
     */
    protected String readPassword() {
    	if (msettings_application == null) {
    		msettings_application = PreferenceManager.getDefaultSharedPreferences(self);
    	}
    	String password = msettings_application.getString(KEY_PASSWORD, "");
		return password;
	}

	protected void storePassword(String pass) {
		if (msettings_application == null) {
			msettings_application = PreferenceManager.getDefaultSharedPreferences(self);
		}
		SharedPreferences.Editor edit_settings = msettings_application.edit();
        edit_settings.putString(KEY_PASSWORD, pass);
        edit_settings.commit();	
	}

	/**
	 * Uses RocketDial.self.mResource when it is set, otherwise this activity's resources.
	 */
	private String getResString(int id) {
        return RocketDial.self.mResource != null ? RocketDial.self.mResource.getString(id) : this.getString(id);
    }
}

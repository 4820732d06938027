/*
 * Settings screen built from the rbpreferences XML resource with four checkboxes: password
 * protection and three notification toggles. onCreate finds each checkbox by its key, sets its
 * title and on/off summaries through getResString, and registers the activity as its change
 * listener. onPreferenceChange accepts every toggle except switching password protection on while
 * no password is stored in the default shared preferences. In that case it rejects the change and
 * shows a dialog whose OK button opens PasswordActivity to set one.
 */
package belvenex.rocketdial.pro.rocketblocker.preference;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.rocketblocker.ui.AddNamePhoneActivity;
import belvenex.rocketdial.pro.rocketblocker.ui.PasswordActivity;
import belvenex.rocketdial.pro.utils.LogPrint;

@SuppressWarnings("deprecation")
public class RBPreference extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener{
	protected static final String TAG = "RBPreference";
	
	// Defined and Used In rbpreferences.xml
	public static final String parent_checkbox_enable_password_protectionkey = "parent_checkbox_enable_password_protection";
	public static final String enable_notification_for_blocked_callkey = "enable_notification_for_blocked_call";
	public static final String enable_notification_for_blocked_smskey = "enable_notification_for_blocked_sms";
	public static final String enable_notification_for_private_smskey = "enable_notification_for_private_sms";
	
	private CheckBoxPreference parent_checkbox_enable_password_protection;
	private CheckBoxPreference enable_notification_for_blocked_call;
	private CheckBoxPreference enable_notification_for_blocked_sms;
	private CheckBoxPreference enable_notification_for_private_sms;
	
	protected Activity self;
	private SharedPreferences msettings_application;
	/**
	 * Uses the app-wide RocketDial.mResource when it is set, otherwise this activity's own
	 * resources. That fallback needs self, which onCreate assigns before the first call.
	 */
	private String getResString(int resId) {
		return (RocketDial.mResource != null) ? RocketDial.mResource.getString(resId) : self.getString(resId);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// findPreference returns null for a key missing from the XML, so a mismatch throws here.
		// The exception is logged and the screen stays with whatever was set up before it.
		try {
			// self is read by getResString and by the dialog's OK listener to start
			// PasswordActivity.
			self = this;
			
			// Load the preferences from an XML resource
			addPreferencesFromResource(R.xml.rbpreferences);
            
			// enable password protection
			parent_checkbox_enable_password_protection = (CheckBoxPreference) findPreference(parent_checkbox_enable_password_protectionkey);
			parent_checkbox_enable_password_protection.setTitle(getResString(R.string.title_enable_password_protection));
			parent_checkbox_enable_password_protection.setSummaryOn(getResString(R.string.reference_on_enable_password_protection));
			parent_checkbox_enable_password_protection.setSummaryOff(getResString(R.string.reference_off_enable_password_protection));
			
			// enable notification for blocked call
			enable_notification_for_blocked_call = (CheckBoxPreference)findPreference(enable_notification_for_blocked_callkey);
			enable_notification_for_blocked_call.setTitle(getResString(R.string.title_enable_notification_for_blocked_call));
			enable_notification_for_blocked_call.setSummaryOn(getResString(R.string.reference_on));
			enable_notification_for_blocked_call.setSummaryOff(getResString(R.string.reference_off));

			// enable notification for blocked sms
			enable_notification_for_blocked_sms = (CheckBoxPreference)findPreference(enable_notification_for_blocked_smskey);
			enable_notification_for_blocked_sms.setTitle(getResString(R.string.title_enable_notification_for_blocked_sms));
			enable_notification_for_blocked_sms.setSummaryOn(getResString(R.string.reference_on));
			enable_notification_for_blocked_sms.setSummaryOff(getResString(R.string.reference_off));

			// enable notification for private sms
			enable_notification_for_private_sms = (CheckBoxPreference)findPreference(enable_notification_for_private_smskey);
			enable_notification_for_private_sms.setTitle(getResString(R.string.title_enable_notification_for_private_sms));
			enable_notification_for_private_sms.setSummaryOn(getResString(R.string.reference_on));
			enable_notification_for_private_sms.setSummaryOff(getResString(R.string.reference_off));

			
			
			

			// set listeners
			parent_checkbox_enable_password_protection.setOnPreferenceChangeListener(this);
			enable_notification_for_blocked_call.setOnPreferenceChangeListener(this);
			enable_notification_for_blocked_sms.setOnPreferenceChangeListener(this);
			enable_notification_for_private_sms.setOnPreferenceChangeListener(this);
			
			doFill();
			
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	private void doFill() {
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}


	/**
	 * Returning true lets the framework store newValue; returning false discards it and the
	 * checkbox keeps its old state. A key not matched below falls through and returns false.
	 */
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		boolean returnvalue = false;
		if (preference.getKey().equals(parent_checkbox_enable_password_protectionkey)) {
			// A CheckBoxPreference delivers its new value as a Boolean.
			boolean checked = (Boolean) newValue;
			if (checked) {
				// readPassword yields an empty string when no password was ever saved, so the
				// empty check is the usual "not set" case.
				String pass = readPassword();
				if (pass == null || pass.equals("")) {
					LogPrint.LogOut(TAG, "Invalid Password");
					// show() does not block, so this method returns false before the user answers.
					// Even after setting a password, the user must tick the box again.
					AlertDialog alert = new AlertDialog.Builder(this)
							.setTitle(getResString(R.string.title_password_not_set))
							.setMessage(getResString(R.string.message_password_not_set))
							.setPositiveButton(getResString(R.string.okbutton),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dlg, int sumthin) {

											// The intent carries ACTION_CONFIGURE_PASSWORD as its
											// action, and setClass makes PasswordActivity the
											// explicit target.
											Intent intent = new Intent(
													AddNamePhoneActivity.ACTION_CONFIGURE_PASSWORD);
											intent.setClass(self, PasswordActivity.class);
											self.startActivity(intent);
										}
									})
							.setNegativeButton(getResString(R.string.cancel_action),
									new DialogInterface.OnClickListener() {
										// Cancel does nothing further; the checkbox already stays
										// unchecked because the change was rejected.
										public void onClick(
												DialogInterface dlg, int sumthin) {
										}
									}).create();
					// Touching outside the dialog dismisses it with the same effect as Cancel.
					alert.setCanceledOnTouchOutside(true);
					alert.show();
				} else {
					returnvalue = true;    // the parent_checkbox_enable_password_protectionkey will save its value
				}
			} else {
				returnvalue = true;  // the parent_checkbox_enable_password_protectionkey will save its value
			}
		} else if (preference.getKey().equals(enable_notification_for_blocked_callkey)) {			
			returnvalue = true;    // has been checked the "enable notification for blocked call" option
		} else if (preference.getKey().equals(enable_notification_for_blocked_smskey)) {			
			returnvalue = true;    // has been checked the "enable notification for blocked sms" option
		} else if (preference.getKey().equals(enable_notification_for_private_smskey)) {			
			returnvalue = true;    // has been checked the "enable notification for private sms" option
		}
		return returnvalue;
	}
	
	/**
	 * getApplicationInfo throws when the package is not installed. Any exception is treated as
	 * "not installed", so the result is true only when the lookup succeeds.
	 */
	private boolean checkpakgeinstallation(String packagename) {
		boolean installed = false;
		PackageManager pm = getPackageManager();
		try {
		    pm.getApplicationInfo(packagename, 0);
		    installed = true;
		} catch (Exception e) {
		    // ignore
		}
		return installed;
	}
	
	/**
	 * Fetches the default shared preferences once and caches them. It then reads the value under
	 * AddNamePhoneActivity.KEY_PASSWORD, defaulting to an empty string.
	 */
	protected String readPassword() {
		if (msettings_application == null)
			msettings_application = PreferenceManager.getDefaultSharedPreferences(this);
		String pass = msettings_application.getString(AddNamePhoneActivity.KEY_PASSWORD, "");
		return pass;
	}

}

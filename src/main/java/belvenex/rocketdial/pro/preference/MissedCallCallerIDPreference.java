/*
 * Builds the missed-call caller ID settings screen from an XML preference layout. It fills every
 * title and summary with strings from a language resource object, chosen by the user's saved
 * language. onCreate must first set `self` and then run initApplicationLocale, so that `mResource`
 * exists before any text is read. After that it labels each preference and registers this activity
 * as their change listener. Every accepted change raises the shared "setting changed" flags on
 * RocketDial and AreaCodeService.
 */
package belvenex.rocketdial.pro.preference;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import belvenex.rocketdial.pro.BdLocale;
import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.listenerservice.AreaCodeService;
import belvenex.rocketdial.pro.utils.LogPrint;
import belvenex.rocketdial.pro.utils.RD_Lan_Resource;

public class MissedCallCallerIDPreference extends PreferenceActivity implements Preference.OnPreferenceChangeListener {
	protected static final String		TAG							= "OutgoingCallerIDPreference";
	public static final String			check_enable_missedcall_notificationkey	= "check_enable_missedcall_notification";
	public static final String			check_enable_missedcall_reminderkey		= "check_enable_missedcall_reminder";
	public static final String			missed_call_reminder_time_durationkey	= "missed_call_reminder_time_duration";
	public static final String			choose_callerid_missedcall_stylekey		= "choose_callerid_missedcall_style";
	public static final String			listlanguagekey							= "list_language";

	private CheckBoxPreference			check_enable_missedcall_reminder;
	private CheckBoxPreference			check_enable_missedcall_notification;
	private ListPreference				missed_call_reminder_time_duration;

	/**
	 * Static, so it is shared by every instance of this activity.
	 */
	private static int					mStyle;

	// Language Related Variable
	private static String				mLocale;
	private Context						mLanguageContext;
	/**
	 * Static and replaced on every onCreate; the same object is also published to
	 * RocketDial.mResource.
	 */
	public static RD_Lan_Resource		mResource;
	private MissedCallCallerIDPreference	self;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Must be set before initApplicationLocale, which passes `self` to BdLocale; running
			// it later would hand over null.
			self = this;
			initApplicationLocale();

			// The keys looked up below must exist in this XML with matching types. Otherwise the
			// cast or the null result throws, and the catch below skips the rest of setup.
			addPreferencesFromResource(R.xml.missed_call_callerid_preferences);
			check_enable_missedcall_notification = (CheckBoxPreference) findPreference(check_enable_missedcall_notificationkey);
			check_enable_missedcall_notification.setTitle(mResource.getString(R.string.missedcallcallerid));
			check_enable_missedcall_notification.setSummaryOn(mResource.getString(R.string.reference_on_missed_callerid));
			check_enable_missedcall_notification.setSummaryOff(mResource.getString(R.string.reference_off));

			check_enable_missedcall_reminder = (CheckBoxPreference) findPreference(check_enable_missedcall_reminderkey);
			check_enable_missedcall_reminder.setTitle(mResource
					.getString(R.string.title_missed_call_reminder));
			check_enable_missedcall_reminder.setSummaryOn(mResource
					.getString(R.string.reference_on_missed_callerid_reminder));
			check_enable_missedcall_reminder.setSummaryOff(mResource.getString(R.string.reference_off));

			missed_call_reminder_time_duration = (ListPreference) findPreference(missed_call_reminder_time_durationkey);
			missed_call_reminder_time_duration.setTitle(mResource
					.getString(R.string.title_set_time_duration_for_missedcall_reminder));
			missed_call_reminder_time_duration.setDialogTitle(mResource
					.getString(R.string.title_set_time_duration_for_missedcall_reminder));
			missed_call_reminder_time_duration.setSummary(mResource
					.getString(R.string.summary_set_time_duration_for_missedcall_reminder));

			// One listener is shared by all three preferences; onPreferenceChange tells them apart
			// by key.
			check_enable_missedcall_notification.setOnPreferenceChangeListener(this);
			check_enable_missedcall_reminder.setOnPreferenceChangeListener(this);
			missed_call_reminder_time_duration.setOnPreferenceChangeListener(this);
			doFill();
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
			LogPrint.LogOut(TAG, e.getMessage());
		}
	}

	private void doFill() {
		// Looks up the nested screen by a literal key, so that key must match the XML.
		PreferenceScreen screen = (PreferenceScreen) findPreference("screen_advanced_callerid_preference");
		screen.setTitle(mResource.getString(R.string.advanced_callerid_preference));
		screen.setSummary(mResource.getString(R.string.summary_advanced_callerid_preference));
		PreferenceCategory cat = (PreferenceCategory) findPreference("cat_advanced_callerid_preference");
		// This call replaces the title set just above, so the screen ends up titled with the
		// missed-call caller ID string.
		screen.setTitle(mResource.getString(R.string.missedcallcallerid));
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Both static flags are set on every change, whatever the key or value.
		RocketDial.bSettingchanged = true;
		AreaCodeService.bSettingchanged = true;
		LogPrint.LogOut(TAG, "bSettingchanged = true");
		if (preference.getKey().equals(check_enable_missedcall_notificationkey)) {
		} else if (preference.getKey().equals(check_enable_missedcall_reminderkey)) {
		} else if (preference.getKey().equals(missed_call_reminder_time_durationkey)) {
		}
		// Returning true lets the preference framework save newValue; false would reject the
		// change.
		return true;
	}

	/**
	 * Checks whether a package is installed by asking PackageManager for its ApplicationInfo. Any
	 * exception, such as NameNotFoundException for an unknown name, gives false.
	 */
	private boolean checkpakgeinstallation(String packagename) {
		boolean bar = false;
		PackageManager pm = getPackageManager();
		try {
			pm.getApplicationInfo(packagename, 0);
			bar = true;
		} catch (Exception e) {
			bar = false;
		}
		return bar;

	}

	private void initApplicationLocale() {
		try {
			// Falls back to "SYSTEM" when no language has been stored under "list_language".
			mLocale = PreferenceManager.getDefaultSharedPreferences(this).getString(listlanguagekey,
					"SYSTEM");
			RD_Configuration.mLocale = mLocale;
			mResource = new RD_Lan_Resource(getResources().getAssets(), getResources().getDisplayMetrics(),
					getResources().getConfiguration());
			// Gives RD_Lan_Resource the activity's own Resources as its base.
			RD_Lan_Resource.setBaseResource(getResources());
			mLanguageContext = getApplicationContext();
			RocketDial.mResource = mResource;
			BdLocale init = new BdLocale();
			// Applies the chosen locale through BdLocale, with this activity and the application
			// context.
			init.initApplicationLocale(self, mLocale, mLanguageContext, false);
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
			LogPrint.LogOut(TAG, e.getMessage());
		}
	}
}

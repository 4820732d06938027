/*
 * Builds the outgoing-call caller ID settings screen from an XML preference layout, using the same
 * language setup as the missed-call screen. onCreate first sets `self` and runs
 * initApplicationLocale, so the static `mResource` holds the language resources for the saved
 * locale. It then uses those resources to fill the titles and summaries of three checkboxes and
 * one list. For the list it also supplies the entry labels and their stored values. This activity
 * listens to all four preferences, and any accepted change sets the static "setting changed" flags
 * on RocketDial and AreaCodeService.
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

public class OutgoingCallerIDPreference extends PreferenceActivity implements Preference.OnPreferenceChangeListener {
	protected static final String		TAG									= "OutgoingCallerIDPreference";
	/**
	 * The constant's name differs from its stored key string; code reading this setting must use
	 * "check_enable_outgoing_notification".
	 */
	public static final String			check_enable_outgoing_calleridkey	= "check_enable_outgoing_notification";
	public static final String			check_doubletap_to_exitkey			= "check_doubletap_to_exit";
	public static final String			check_enable_for_connected_callskey	= "check_enable_for_connected_calls";
	public static final String			choose_callerid_outgoing_stylekeykey = "choose_callerid_outgoing_style";
	public static final String			choose_callerid_apperance_if_hd_photo_not_present_outgoingkey = "choose_callerid_apperance_if_hd_photo_not_present_outgoing";
	public static final String			listlanguagekey						= "list_language";

	private CheckBoxPreference			check_doubletap_to_exit;
	private CheckBoxPreference			check_enable_for_connected_calls;
	private CheckBoxPreference			check_enable_outgoing_notification;
	private ListPreference choose_callerid_apperance_if_hd_photo_not_present_outgoing;

	// Language Related Variable
	private String						mLocale;
	private Context						mLanguageContext;
	/**
	 * Static and replaced on every onCreate; initApplicationLocale also shares it through
	 * RocketDial.mResource.
	 */
	public static RD_Lan_Resource		mResource;
	private OutgoingCallerIDPreference	self;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Must come before initApplicationLocale, because BdLocale receives `self`; assigned
			// afterwards it would be null.
			self = this;
			// Runs before any getString call below, since those calls read the `mResource` that
			// this method creates.
			initApplicationLocale();

			// Each key looked up below must exist in this XML with the type it is cast to. A
			// missing key or wrong type throws, and the outer catch ends setup early.
			addPreferencesFromResource(R.xml.outgoing_callerid_preferences);
			check_enable_outgoing_notification = (CheckBoxPreference) findPreference(check_enable_outgoing_calleridkey);
			check_enable_outgoing_notification.setTitle(mResource.getString(R.string.outgoingcallerid));
			check_enable_outgoing_notification
					.setSummaryOn(mResource.getString(R.string.reference_on_outgoing_callerid));
			check_enable_outgoing_notification.setSummaryOff(mResource.getString(R.string.reference_off));

			check_enable_for_connected_calls = (CheckBoxPreference) findPreference(check_enable_for_connected_callskey);
			check_enable_for_connected_calls.setTitle(mResource.getString(R.string.enable_for_connected_calls));
			check_enable_for_connected_calls.setSummaryOn(mResource
					.getString(R.string.reference_on_enable_for_connected_calls));
			check_enable_for_connected_calls.setSummaryOff(mResource
					.getString(R.string.reference_off_enable_for_connected_calls));

			check_doubletap_to_exit = (CheckBoxPreference) findPreference(check_doubletap_to_exitkey);
			check_doubletap_to_exit.setTitle(mResource.getString(R.string.enable_doubletap_to_exit));
			check_doubletap_to_exit.setSummaryOn(mResource.getString(R.string.reference_on_doubletap_to_exit));
			check_doubletap_to_exit.setSummaryOff(mResource.getString(R.string.reference_off));
			
		    choose_callerid_apperance_if_hd_photo_not_present_outgoing = (ListPreference) findPreference(choose_callerid_apperance_if_hd_photo_not_present_outgoingkey);
			choose_callerid_apperance_if_hd_photo_not_present_outgoing.setTitle(mResource
					.getString(R.string.title_choose_apperance_if_hd_photo_not_present));
			choose_callerid_apperance_if_hd_photo_not_present_outgoing.setSummary(mResource
					.getString(R.string.summary_choose_apperance_if_hd_photo_not_present));
			choose_callerid_apperance_if_hd_photo_not_present_outgoing.setDialogTitle(mResource
					.getString(R.string.title_choose_apperance_if_hd_photo_not_present));
			// Both arrays come from `mResource`, so the labels follow the chosen language. The
			// array at the same index in the values resource supplies the value that is stored.
			String[] entries_list_choose_apperance_if_hd_photo_not_present = mResource
					.getStringArray(R.array.entries_list_choose_apperance_if_hd_photo_not_present);
			choose_callerid_apperance_if_hd_photo_not_present_outgoing
					.setEntries(entries_list_choose_apperance_if_hd_photo_not_present);
			String[] values_list_choose_apperance_if_hd_photo_not_present = mResource
					.getStringArray(R.array.values_list_choose_apperance_if_hd_photo_not_present);
			// ListPreference pairs entries with entry values by index, so the two arrays need the
			// same length and order. For example, the entry at index 1 saves the value at index 1.
			choose_callerid_apperance_if_hd_photo_not_present_outgoing
					.setEntryValues(values_list_choose_apperance_if_hd_photo_not_present);

			// The same listener handles all four preferences; onPreferenceChange separates them by
			// key.
			check_enable_outgoing_notification.setOnPreferenceChangeListener(this);
			check_enable_for_connected_calls.setOnPreferenceChangeListener(this);
			check_doubletap_to_exit.setOnPreferenceChangeListener(this);
			choose_callerid_apperance_if_hd_photo_not_present_outgoing.setOnPreferenceChangeListener(this);
			doFill();
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
			LogPrint.LogOut(TAG, e.getMessage());
		}
	}

	private void doFill() {
		// Uses a literal key, which must match the nested screen's key in the XML.
		PreferenceScreen screen = (PreferenceScreen) findPreference("screen_advanced_callerid_preference");
		screen.setTitle(mResource.getString(R.string.advanced_callerid_preference));
		screen.setSummary(mResource.getString(R.string.summary_advanced_callerid_preference));
		PreferenceCategory cat = (PreferenceCategory) findPreference("cat_advanced_callerid_preference");
		// Overrides the title set at the start of this method, so the nested screen is titled with
		// the outgoing caller ID string.
		screen.setTitle(mResource.getString(R.string.outgoingcallerid));
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Both flags are raised for any key and any value, before the key checks below.
		RocketDial.bSettingchanged = true;
		AreaCodeService.bSettingchanged = true;
		LogPrint.LogOut(TAG, "bSettingchanged = true");
		if (preference.getKey().equals(check_enable_outgoing_calleridkey)) {
		} else if (preference.getKey().equals(check_enable_for_connected_callskey)) {
		} else if (preference.getKey().equals(check_doubletap_to_exitkey)) {
		} else if (preference.getKey().equals(choose_callerid_apperance_if_hd_photo_not_present_outgoingkey)) {
		}
		// Returning true tells the preference framework to save newValue; false would cancel the
		// change.
		return true;
	}

	/**
	 * Reports whether a package is installed: getApplicationInfo succeeds for an installed name.
	 * It throws for an unknown name, and any exception maps to false.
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
			// If no language has been saved under "list_language", "SYSTEM" is used.
			mLocale = PreferenceManager.getDefaultSharedPreferences(this).getString(listlanguagekey,
					"SYSTEM");
			// Publishes the chosen locale to RD_Configuration.mLocale for other code to read.
			RD_Configuration.mLocale = mLocale;
			mResource = new RD_Lan_Resource(getResources().getAssets(), getResources().getDisplayMetrics(),
					getResources().getConfiguration());
			// Registers the activity's Resources as the base resource of RD_Lan_Resource.
			RD_Lan_Resource.setBaseResource(getResources());
			mLanguageContext = getApplicationContext();
			RocketDial.mResource = mResource;
			BdLocale init = new BdLocale();
			// Hands the locale to BdLocale along with this activity and the application context.
			init.initApplicationLocale(self, mLocale, mLanguageContext, false);
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
			LogPrint.LogOut(TAG, e.getMessage());
		}
	}
}

/*
 * Builds the caller-ID settings screen. It loads a preference hierarchy from XML, relabels each
 * entry with strings from a language-specific resource loader, and marks the app's settings as
 * changed whenever a registered entry is edited. onCreate first sets self and calls
 * initApplicationLocale. That method reads the chosen language from the default SharedPreferences,
 * builds an RD_Lan_Resource, and publishes both the loader and the locale to static fields of
 * RD_Configuration and RocketDial. Only after that can the XML be inflated and titled, because
 * every label comes from mResource. Fourteen preferences route their changes to
 * onPreferenceChange, which raises static bSettingchanged flags on RocketDial and AreaCodeService
 * and accepts the new value.
 */
package belvenex.rocketdial.pro.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import belvenex.rocketdial.pro.BdLocale;
import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.listenerservice.AreaCodeService;
import belvenex.rocketdial.pro.utils.LogPrint;
import belvenex.rocketdial.pro.utils.RD_Lan_Resource;
import belvenex.rocketdial.pro.utils.SeekBarPreference;

/**
 * The activity is its own change listener, so one onPreferenceChange handles every registered
 * entry. The key constants below must match the android:key values in callerid_preferences,
 * because findPreference looks entries up by these strings.
 */
public class CallerIDPreference extends PreferenceActivity implements Preference.OnPreferenceChangeListener
{
    protected static final String TAG = "CallerIDPreference";

    /**
     * These are the keys under which the framework stores each setting in the default
     * SharedPreferences. They are public and static, so they can be read without an instance of
     * this screen.
     */
    public static final String parent_checkbox_callerid_switchkey    = "parent_checkbox_callerid_switch";
    public static final String parent_checkbox_callerid_always_use_defaultkey    = "parent_checkbox_callerid_always_use_default";
    public static final String checkbox_small_frame_animationkey = "checkbox_small_frame_animation";
    public static final String checkbox_htc_answercall_workaroundkey = "checkbox_htc_answercall_workaround";
    public static final String checkbox_show_contactinfo_in_minicalleridkey = "checkbox_show_contactinfo_in_minicallerid";
    public static final String choose_callerid_apperance_if_hd_photo_not_presentkey = "choose_callerid_apperance_if_hd_photo_not_present";
    
    public static final String editbox_callerid_sms1key     = "editbox_callerid_sms1";
    public static final String editbox_callerid_sms2key     = "editbox_callerid_sms2";
    public static final String editbox_callerid_sms3key     = "editbox_callerid_sms3";
    public static final String editbox_callerid_sms4key     = "editbox_callerid_sms4";
    public static final String textsize_for_calleridnamefieldkey     = "textsize_for_calleridnamefield";
    public static final String textsize_for_calleridphonenumberfieldkey = "textsize_for_calleridphonenumberfield";
    public static final String time_delay_for_showing_calleridkey = "time_delay_for_showing_callerid";

    /**
     * initApplicationLocale reads the language setting under this key; a missing entry yields
     * "SYSTEM".
     */
    public static final String listlanguagekey     = "list_language";
    public static final String listview_choosecallbackactionkey     = "choose_callerid_callback";

    /**
     * These are handles to the inflated preferences, assigned in onCreate. Any that come after a
     * failing step in onCreate's try block stay null.
     */
    private SeekBarPreference  textsize_for_calleridnamefield;
    private SeekBarPreference  textsize_for_calleridphonenumberfield;
    private EditTextPreference    editbox_callerid_sms1;
    private EditTextPreference    editbox_callerid_sms2;
    private EditTextPreference    editbox_callerid_sms3;
    private EditTextPreference    editbox_callerid_sms4;
    private CheckBoxPreference parent_checkbox_callerid_switch;
    private CheckBoxPreference parent_checkbox_callerid_always_use_default;
    private CheckBoxPreference checkbox_small_frame_animation;
    private CheckBoxPreference checkbox_htc_answercall_workaround;
    private CheckBoxPreference checkbox_show_contactinfo_in_minicallerid;
    private ListPreference choosecallbackaction;
    private ListPreference time_delay_for_showing_callerid;
    private ListPreference choose_callerid_apperance_if_hd_photo_not_present;
    /**
     * This is assigned before initApplicationLocale runs, because that method passes it to
     * BdLocale as the activity.
     */
    private CallerIDPreference self;
    
    private String mLocale;
    private Context mLanguageContext;    
    
    /**
     * The loader is static and shared: each onCreate replaces it, and the same object is also
     * stored in RocketDial.mResource, so readers of either field see the most recently built
     * loader.
     */
    public static RD_Lan_Resource  mResource = null;

    /**
     * Back handling is left to the default, which finishes the activity; values have already been
     * persisted as each change was accepted.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try{
            // self must be assigned first because initApplicationLocale hands it to BdLocale.
            self = this;
            
            // This builds mResource before any lookup below. Every title, summary and array comes
            // from it, so moving this after inflation would fail on the first getString.
            initApplicationLocale();
            
                // Inflation must come before every findPreference call, because findPreference
                // returns null for keys not yet in the hierarchy.
                addPreferencesFromResource(R.xml.callerid_preferences);

                // Each cast assumes the type declared in the XML. A wrong type or a missing key
                // throws, the outer catch logs it, and every entry after that point keeps its XML
                // labels and gets no listener.
                checkbox_htc_answercall_workaround = (CheckBoxPreference) findPreference(checkbox_htc_answercall_workaroundkey);
                // setSummaryOn and setSummaryOff give separate captions for the checked and
                // unchecked states, and CheckBoxPreference switches between them by itself when
                // toggled.
                checkbox_htc_answercall_workaround.setTitle(mResource.getString(R.string.answer_call_for_htc));
                checkbox_htc_answercall_workaround.setSummaryOn(mResource.getString(R.string.reference_on_answer_call_for_htc));
                checkbox_htc_answercall_workaround.setSummaryOff(mResource.getString(R.string.reference_off_answer_call_for_htc));
                
                checkbox_show_contactinfo_in_minicallerid = (CheckBoxPreference) findPreference(checkbox_show_contactinfo_in_minicalleridkey);
                checkbox_show_contactinfo_in_minicallerid.setTitle(mResource.getString(R.string.checkbox_show_contactinfo_in_minicallerid));
                checkbox_show_contactinfo_in_minicallerid.setSummaryOn(mResource.getString(R.string.reference_on));
                checkbox_show_contactinfo_in_minicallerid.setSummaryOff(mResource.getString(R.string.reference_off));

                parent_checkbox_callerid_switch =(CheckBoxPreference) findPreference(parent_checkbox_callerid_switchkey);
                parent_checkbox_callerid_switch.setTitle(mResource.getString(R.string.callerid_switch));
                parent_checkbox_callerid_switch.setSummaryOn(mResource.getString(R.string.reference_on_callerid));
                parent_checkbox_callerid_switch.setSummaryOff(mResource.getString(R.string.reference_off));
                
                parent_checkbox_callerid_always_use_default = (CheckBoxPreference) findPreference(parent_checkbox_callerid_always_use_defaultkey);
                parent_checkbox_callerid_always_use_default.setTitle(mResource.getString(R.string.callerid_always_use_default));
                parent_checkbox_callerid_always_use_default.setSummaryOn(mResource.getString(R.string.reference_on_always_use_default));
                parent_checkbox_callerid_always_use_default.setSummaryOff(mResource.getString(R.string.reference_off_always_use_default));
                
                checkbox_small_frame_animation = (CheckBoxPreference) findPreference(checkbox_small_frame_animationkey);
                checkbox_small_frame_animation.setTitle(mResource.getString(R.string.enable_small_frame_animation));
                checkbox_small_frame_animation.setSummaryOn(mResource.getString(R.string.reference_on));
                checkbox_small_frame_animation.setSummaryOff(mResource.getString(R.string.reference_off));

                // For each SMS template the summary repeats the title rather than showing the
                // stored text, and the localized predefined message becomes the default value.
                editbox_callerid_sms1 =(EditTextPreference) findPreference(editbox_callerid_sms1key);
                editbox_callerid_sms1.setTitle(mResource.getString(R.string.title_callerid_predefined_sms1));
                editbox_callerid_sms1.setSummary(mResource.getString(R.string.title_callerid_predefined_sms1));
                editbox_callerid_sms1.setDefaultValue(mResource.getString(R.string.predefinedsms1));
                editbox_callerid_sms1.setDialogTitle(mResource.getString(R.string.title_callerid_predefined_sms1));

                editbox_callerid_sms2 =(EditTextPreference) findPreference(editbox_callerid_sms2key);
                editbox_callerid_sms2.setTitle(mResource.getString(R.string.title_callerid_predefined_sms2));
                editbox_callerid_sms2.setSummary(mResource.getString(R.string.title_callerid_predefined_sms2));
                editbox_callerid_sms2.setDefaultValue(mResource.getString(R.string.predefinedsms2));
                editbox_callerid_sms2.setDialogTitle(mResource.getString(R.string.title_callerid_predefined_sms2));
                
                editbox_callerid_sms3 =(EditTextPreference) findPreference(editbox_callerid_sms3key);
                editbox_callerid_sms3.setTitle(mResource.getString(R.string.title_callerid_predefined_sms3));
                editbox_callerid_sms3.setSummary(mResource.getString(R.string.title_callerid_predefined_sms3));
                editbox_callerid_sms3.setDefaultValue(mResource.getString(R.string.predefinedsms3));
                editbox_callerid_sms3.setDialogTitle(mResource.getString(R.string.title_callerid_predefined_sms3));

                editbox_callerid_sms4 =(EditTextPreference) findPreference(editbox_callerid_sms4key);
                editbox_callerid_sms4.setTitle(mResource.getString(R.string.title_callerid_predefined_sms4));
                editbox_callerid_sms4.setSummary(mResource.getString(R.string.title_callerid_predefined_sms4));
                editbox_callerid_sms4.setDefaultValue(mResource.getString(R.string.predefinedsms4));
                editbox_callerid_sms4.setDialogTitle(mResource.getString(R.string.title_callerid_predefined_sms4));

                // SeekBarPreference is the app's own class; only its title and summary are
                // localized here.
                textsize_for_calleridnamefield = (SeekBarPreference) findPreference(textsize_for_calleridnamefieldkey);
                textsize_for_calleridnamefield.setTitle(mResource.getString(R.string.title_textsize_calleridnamefield));
                textsize_for_calleridnamefield.setSummary(mResource.getString(R.string.summary_textsize_calleridnamefield));
                
                textsize_for_calleridphonenumberfield = (SeekBarPreference) findPreference(textsize_for_calleridphonenumberfieldkey);
                textsize_for_calleridphonenumberfield.setTitle(mResource.getString(R.string.title_textsize_calleridphonenumberfield));
                textsize_for_calleridphonenumberfield.setSummary(mResource.getString(R.string.summary_textsize_calleridphonenumberfield));
                
                // Entries are the labels shown in the dialog, and entry values are what gets
                // stored. The two arrays pair up by index, so each pair of resources must have the
                // same length.
                time_delay_for_showing_callerid =(ListPreference) findPreference(time_delay_for_showing_calleridkey);
                time_delay_for_showing_callerid.setTitle(mResource.getString(R.string.title_time_delay_for_showing_callerid));
                time_delay_for_showing_callerid.setSummary(mResource.getString(R.string.title_time_delay_for_showing_callerid));
                time_delay_for_showing_callerid.setDialogTitle(mResource.getString(R.string.title_time_delay_for_showing_callerid));
                time_delay_for_showing_callerid.setEntries(mResource.getStringArray(R.array.entries_list_time_delay_for_showing_callerid));
                time_delay_for_showing_callerid.setEntryValues(mResource.getStringArray(R.array.values_list_time_delay_for_showing_callerid));

                choose_callerid_apperance_if_hd_photo_not_present =(ListPreference) findPreference(choose_callerid_apperance_if_hd_photo_not_presentkey);
                choose_callerid_apperance_if_hd_photo_not_present.setTitle(mResource.getString(R.string.title_choose_apperance_if_hd_photo_not_present));
                choose_callerid_apperance_if_hd_photo_not_present.setSummary(mResource.getString(R.string.summary_choose_apperance_if_hd_photo_not_present));
                choose_callerid_apperance_if_hd_photo_not_present.setDialogTitle(mResource.getString(R.string.title_choose_apperance_if_hd_photo_not_present));
                choose_callerid_apperance_if_hd_photo_not_present.setEntries(mResource.getStringArray(R.array.entries_list_choose_apperance_if_hd_photo_not_present));
                choose_callerid_apperance_if_hd_photo_not_present.setEntryValues(mResource.getStringArray(R.array.values_list_choose_apperance_if_hd_photo_not_present));
                
                choosecallbackaction =(ListPreference) findPreference(listview_choosecallbackactionkey);
                choosecallbackaction.setTitle(mResource.getString(R.string.title_choose_action_for_callback));
                choosecallbackaction.setSummary(mResource.getString(R.string.title_choose_action_for_callback));
                choosecallbackaction.setDialogTitle(mResource.getString(R.string.title_choose_action_for_callback));
                choosecallbackaction.setEntries(mResource.getStringArray(R.array.entries_list_action_for_callback));
                choosecallbackaction.setEntryValues(mResource.getStringArray(R.array.values_list_action_for_callback));
                
                // Registering this activity on all fourteen entries routes every edit through
                // onPreferenceChange. An entry left out of this list would still save its value
                // but would not raise the bSettingchanged flags.
                textsize_for_calleridnamefield.setOnPreferenceChangeListener(this);
                textsize_for_calleridphonenumberfield.setOnPreferenceChangeListener(this);
                checkbox_htc_answercall_workaround.setOnPreferenceChangeListener(this);
                checkbox_show_contactinfo_in_minicallerid.setOnPreferenceChangeListener(this);
                editbox_callerid_sms1.setOnPreferenceChangeListener(this);
                editbox_callerid_sms2.setOnPreferenceChangeListener(this);
                editbox_callerid_sms3.setOnPreferenceChangeListener(this);
                editbox_callerid_sms4.setOnPreferenceChangeListener(this);
        
                parent_checkbox_callerid_switch.setOnPreferenceChangeListener(this);
                parent_checkbox_callerid_always_use_default.setOnPreferenceChangeListener(this);
                checkbox_small_frame_animation.setOnPreferenceChangeListener(this);
                choosecallbackaction.setOnPreferenceChangeListener(this);

                time_delay_for_showing_callerid.setOnPreferenceChangeListener(this);
                choose_callerid_apperance_if_hd_photo_not_present.setOnPreferenceChangeListener(this);
                // doFill runs last and inside the same try block, so a failure earlier in setup
                // skips it too.
                doFill();
            
        }catch(Exception ex){
            LogPrint.LogException(TAG, ex);
            LogPrint.LogOut(TAG, ex.getMessage());
        }
    }
    
    /**
     * This localizes the background-picture entry, a PreferenceScreen looked up by a literal key
     * that has no constant above, so renaming it in the XML requires the same change here.
     */
    private void doFill()
    {
            PreferenceScreen intent_set_callerid_default_background_picture = (PreferenceScreen) findPreference("intent_set_callerid_default_background_picture");
            intent_set_callerid_default_background_picture.setTitle(mResource.getString(R.string.intent_set_callerid_default_background_picture));
            intent_set_callerid_default_background_picture.setSummary(mResource.getString(R.string.summary_intent_set_callerid_default_background_picture));
    }

    /**
     * The framework calls this before storing the new value. Returning true, as happens for every
     * call, tells it to persist newValue unchanged.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue)
    {
        // Both static flags are set for any registered preference before its key is examined, so a
        // text size, an SMS template or a checkbox all mark settings as changed alike.
        RocketDial.bSettingchanged = true;
        AreaCodeService.bSettingchanged = true;        
        LogPrint.LogOut(TAG, "bSettingchanged = true");
        if (preference.getKey().equals(listview_choosecallbackactionkey)
            || preference.getKey().equals(editbox_callerid_sms1key)
            || preference.getKey().equals(editbox_callerid_sms2key)
            || preference.getKey().equals(editbox_callerid_sms3key)
            || preference.getKey().equals(editbox_callerid_sms4key)
            || preference.getKey().equals(textsize_for_calleridnamefieldkey)
            || preference.getKey().equals(listview_choosecallbackactionkey)            
            || preference.getKey().equals(textsize_for_calleridphonenumberfieldkey)
            || preference.getKey().equals(parent_checkbox_callerid_switchkey)
            || preference.getKey().equals(parent_checkbox_callerid_always_use_defaultkey)
            || preference.getKey().equals(checkbox_small_frame_animationkey)
            || preference.getKey().equals(checkbox_htc_answercall_workaroundkey)
            || preference.getKey().equals(checkbox_show_contactinfo_in_minicalleridkey)
            || preference.getKey().equals(time_delay_for_showing_calleridkey)
            || preference.getKey().equals(choose_callerid_apperance_if_hd_photo_not_presentkey)
            ) {
        }

        return true;
    }

    /**
     * This checks whether a package is installed by asking PackageManager for its ApplicationInfo.
     * The lookup throws when the name is unknown, so reaching the next line means the package
     * exists. Any exception, not only an unknown name, yields false.
     */
    private boolean checkpakgeinstallation(String packagename)
    {
            PackageManager packageManager = getPackageManager();
            boolean app_installed = false;
            try{
            packageManager.getApplicationInfo(packagename, 0 );
            app_installed = true;
            }catch (Exception e) {app_installed = false;};
            return app_installed;
    }

    /**
     * Reads the saved language (default "SYSTEM") and records it in RD_Configuration. It then
     * builds a fresh RD_Lan_Resource from this activity's assets, display metrics and
     * configuration, and registers the activity's Resources as the base. Finally it passes the
     * locale to BdLocale together with the activity and the application context.
     */
    private void initApplicationLocale(){
        try{
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            mLocale = prefs.getString(CallerIDPreference.listlanguagekey,"SYSTEM");
            
            RD_Configuration.mLocale = mLocale;
            // This is passed to BdLocale as false on every call from here.
            boolean mLocaltypechanged = false;
            
            mResource = new RD_Lan_Resource(getResources().getAssets(),
                    getResources().getDisplayMetrics(), getResources()
                            .getConfiguration());
            RD_Lan_Resource.setBaseResource(getResources());
            mLanguageContext = getApplicationContext();
            
            // Publishing the loader to RocketDial.mResource lets code that reads that field use
            // the same language as this screen.
            RocketDial.mResource = mResource;
            BdLocale pLocale = new BdLocale();
            pLocale.initApplicationLocale(self,mLocale, mLanguageContext, mLocaltypechanged);

            
        }catch(Exception ex){
            LogPrint.LogException(TAG, ex);
            LogPrint.LogOut(TAG, ex.getMessage());
        }
    }

    
    
}

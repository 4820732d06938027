/*
 * Shows the caller-ID management menu. It repeats the locale setup of the caller-ID settings
 * screen: reading the language key, building an RD_Lan_Resource, and publishing it and the locale
 * to RD_Configuration and RocketDial. It then inflates a hierarchy of sub-screens from XML and
 * retitles one category and three screens with localized strings. Every preference change is
 * accepted as is, and no change flags are set.
 */
package belvenex.rocketdial.pro.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import belvenex.rocketdial.pro.BdLocale;
import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.utils.LogPrint;
import belvenex.rocketdial.pro.utils.RD_Lan_Resource;

public class ManageCallerIDPreference extends PreferenceActivity implements Preference.OnPreferenceChangeListener
{
    protected static final String TAG = "ManageCallerIDPreference";


    public static final String listlanguagekey     = "list_language";

    /**
     * This is assigned before initApplicationLocale because that method passes it to BdLocale as
     * the activity.
     */
    private ManageCallerIDPreference self;
    
    private String mLocale;
    private Context mLanguageContext;    
    
    /**
     * The loader is static and replaced on every onCreate. It is also copied to
     * RocketDial.mResource, the same field the caller-ID settings screen writes, so whichever
     * screen was created last decides its value.
     */
    public static RD_Lan_Resource  mResource = null;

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
            self = this;
            
            initApplicationLocale();
            
                // Inflation follows the locale setup because doFill reads every title from
                // mResource. A failure here skips doFill through the catch below.
                addPreferencesFromResource(R.xml.manage_callerid_preferences);

                doFill();
            
        }catch(Exception ex){
            LogPrint.LogException(TAG, ex);
            LogPrint.LogOut(TAG, ex.getMessage());
        }
    }
    
    /**
     * Looks up one category and three sub-screens by literal keys that must match
     * manage_callerid_preferences. The category and the incoming-call screen use the same title
     * string.
     */
    private void doFill()
    {
            PreferenceCategory screen_cat_advanced_callerid_preference = (PreferenceCategory) findPreference("screen_cat_advanced_callerid_preference");
            screen_cat_advanced_callerid_preference.setTitle(mResource.getString(R.string.advanced_callerid_preference));
            PreferenceScreen screen_advanced_incoming_callerid_preference = (PreferenceScreen) findPreference("screen_advanced_incoming_callerid_preference");
            screen_advanced_incoming_callerid_preference.setTitle(mResource.getString(R.string.advanced_callerid_preference));
            PreferenceScreen screen_advanced_outgoing_connected_callerid_preference = (PreferenceScreen) findPreference("screen_advanced_outgoing_connected_callerid_preference");
            screen_advanced_outgoing_connected_callerid_preference.setTitle(mResource.getString(R.string.outgoingcallerid));
            PreferenceScreen screen_advanced_missedcall_callerid_preference = (PreferenceScreen) findPreference("screen_advanced_missedcall_callerid_preference");
            screen_advanced_missedcall_callerid_preference.setTitle(mResource.getString(R.string.missedcallcallerid));
    }

    /**
     * Accepts any value, so the framework persists it; unlike the caller-ID settings screen, this
     * raises no change flags.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue)
    {
        return true;
    }

    /**
     * Any exception from getApplicationInfo, including an unknown package name, is treated as not
     * installed.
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
     * These are the same steps as the caller-ID settings screen's locale setup. Failures are
     * logged and onCreate carries on.
     */
    private void initApplicationLocale(){
        try{
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            mLocale = prefs.getString(ManageCallerIDPreference.listlanguagekey,"SYSTEM");
            
            RD_Configuration.mLocale = mLocale;
            boolean mLocaltypechanged = false;
            
            mResource = new RD_Lan_Resource(getResources().getAssets(),
                    getResources().getDisplayMetrics(), getResources()
                            .getConfiguration());
            RD_Lan_Resource.setBaseResource(getResources());
            mLanguageContext = getApplicationContext();
            
            RocketDial.mResource = mResource;
            BdLocale pLocale = new BdLocale();
            pLocale.initApplicationLocale(self,mLocale, mLanguageContext, mLocaltypechanged);
        }catch(Exception ex){
            LogPrint.LogException(TAG, ex);
            LogPrint.LogOut(TAG, ex.getMessage());
        }
    }

    
}

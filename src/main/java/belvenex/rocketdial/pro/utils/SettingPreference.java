/*
 * Backs up and restores app settings, the speed-dial list and the favorites as three plain files
 * in a fixed directory on external storage, driven by a confirm dialog preference. The preference
 * key picks the direction. When the dialog is confirmed, backupsettings runs saveSettingsToFile,
 * backupSpeedDial and backupFavorites in that order, and restoresettings runs
 * restoreSettingsFromFile, restoreSpeedDial and restoreFavorites. Settings are written one
 * key=value line each and read back by searching the whole text for each key with
 * extractSettingValue. Speed-dial and favorite contacts are written as eight-field records and
 * parsed back into Contact objects, which replace the shared in-memory lists and are stored again
 * through ContactData. Each step reports its own result, and the results are joined into one
 * toast.
 */
package belvenex.rocketdial.pro.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.widget.Toast;

import belvenex.rocketdial.pro.DebugLog;
import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.data.ContactData;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.dataloader.FavoritesManager;
import belvenex.rocketdial.pro.datatypes.Contact;
import belvenex.rocketdial.pro.datatypes.GroupItem;
import belvenex.rocketdial.pro.listenerservice.AreaCodeService;
import belvenex.rocketdial.pro.preference.MainPreference;
import belvenex.rocketdial.pro.tabs.FavoriteScreenTab;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * A DialogPreference whose extra behaviour all runs after a positive close. Button labels, title
 * and summary are set in code after the base constructor, so they replace any values given in the
 * XML attributes.
 */
public class SettingPreference extends DialogPreference {

    /**
     * Stream fields reused in turn by every file method. Each method assigns a new stream, reads
     * or writes the whole file in a single call, and closes it on its normal path.
     */
    private FileInputStream inputstream;
    private FileOutputStream outputstream;

    /**
     * Context kept from the constructor. getLocalizedString falls back to it when
     * MainPreference.mResource is null, and the summary toasts are shown with it.
     * saveSettingsToFile and restoreSettingsFromFile declare a local of the same name from
     * getContext(), which hides this field inside them.
     */
    private android.content.Context  context;

    /**
     * Delegates to the two-argument constructor with null attributes, which already sets the
     * buttons, title and summary; the same setup then runs again here. Any key other than
     * backupsettings gets the restore wording.
     */
    public SettingPreference(Context context) {
        this(context, null);
        this.context=context;

        setPositiveButtonText(MainPreference.mResource.getString(R.string.okbutton));
        setNegativeButtonText(MainPreference.mResource.getString(R.string.cancel_action));
        if(getKey().equals("backupsettings"))
        {
            setTitle(MainPreference.mResource.getString(R.string.title_backupsettings));
            setSummary(MainPreference.mResource.getString(R.string.message_backupsettings));
        }
        else
        {
            setTitle(MainPreference.mResource.getString(R.string.title_restoresettings));
            setSummary(MainPreference.mResource.getString(R.string.message_restoresettings));
        }
    }

    /**
     * Constructor used when the preference is inflated from XML. The key comes from the
     * attributes, so getKey() is read only after super() has applied them, to choose between
     * backup and restore wording.
     */
    public SettingPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;

        setPositiveButtonText(MainPreference.mResource.getString(R.string.okbutton));
        setNegativeButtonText(MainPreference.mResource.getString(R.string.cancel_action));
        // Any key other than backupsettings gets the restore title and summary. onDialogClosed,
        // however, acts only on the exact keys backupsettings and restoresettings and ignores
        // every other key.
        if(getKey().equals("backupsettings"))
        {
            setTitle(MainPreference.mResource.getString(R.string.title_backupsettings));
            setSummary(MainPreference.mResource.getString(R.string.message_backupsettings));
        }
        else
        {
            setTitle(MainPreference.mResource.getString(R.string.title_restoresettings));
            setSummary(MainPreference.mResource.getString(R.string.message_restoresettings));
        }
    }

    /**
     * Same setup as the two-argument constructor; the third argument is passed to the base class
     * as its default style attribute.
     */
    public SettingPreference(Context context, AttributeSet attrs, int defaultValue) {
        super(context, attrs, defaultValue);
        this.context=context;

        setPositiveButtonText(MainPreference.mResource.getString(R.string.okbutton));
        setNegativeButtonText(MainPreference.mResource.getString(R.string.cancel_action));
        if(getKey().equals("backupsettings"))
        {
            setTitle(MainPreference.mResource.getString(R.string.title_backupsettings));
            setSummary(MainPreference.mResource.getString(R.string.message_backupsettings));
        }
        else
        {
            setTitle(MainPreference.mResource.getString(R.string.title_restoresettings));
            setSummary(MainPreference.mResource.getString(R.string.message_restoresettings));
        }
    }



    /**
     * Looks up a string resource through MainPreference.mResource when that holder is set, and
     * otherwise through the context kept by the constructor. This lets toast text still be
     * produced when mResource is null.
     */
    private String getLocalizedString(int id)
    {
        String str="";
        if(MainPreference.mResource!=null)
        {
            str=MainPreference.mResource.getString(id);
        }
        else
        {
            str=context.getString(id);
        }
        return str;
    }

    /**
     * Returns the text between the first occurrence of key= and the next newline after it, or null
     * when the key is absent or no newline follows. For source a=1\nkey=42\n and key "key": start
     * is 4, separator is 7 and end is 10, so the result is substring(8,10), the text 42. A line
     * written as key= with nothing after it yields an empty string, not null. A value always ends
     * at its first newline.
     */
    private static String extractSettingValue( String source,String key )
    {
        String value=null;
        try
        {
            // Searching for the key plus the equals sign, not the bare key, stops a key from
            // matching a longer key that merely begins with it, because that longer key has
            // another character where this search expects the equals sign.
            int start=source.indexOf(key+"=");
            if(start!=-1)
            {
                // Because key= matched at start, this finds that same equals sign. Values that
                // themselves contain an equals sign are therefore kept whole.
                int separator=source.indexOf("=", start);
                // The end is searched from start, so it is the newline that closes this line. The
                // saver ends every line with a newline, so -1 arises here only for a last line
                // written without one.
                int end=source.indexOf("\n", start);

                if(-1!=end)
                {
                    value=source.substring(separator+1, end);
                }
            }
        }
        catch(Exception e)
        {

            // Any exception is logged and becomes null. Every caller treats null the same as a
            // missing key and skips that setting.
            DebugLog.log("StoreSettingPreference", e);
            DebugLog.log("StoreSettingPreference", e.toString());
            value=null;
        }

        return value;
    }

    /**
     * Writes selected values from three preference stores, plus the app background, group
     * priorities and the primary group id, into the storedsettings file as key=value lines. On any
     * exception it returns false and shows a failure toast. Each getter names a default, so a key
     * that was never set still produces a line holding that default, and a later restore writes
     * that default back as an explicit value.
     */
    private boolean saveSettingsToFile()
    {
        boolean result=true;
        // This local hides the field of the same name, so everything in this method uses
        // getContext().
        Context context = getContext();

        try {

            // The directory is created on demand and the result of mkdirs is not checked. If the
            // directory is still missing, the FileOutputStream below throws FileNotFoundException,
            // which the catch turns into false.
            File f = new File("/sdcard/rocketdial/");
            if (!f.exists())
            {
                f.mkdirs();
            }

            File file = new File("/sdcard/rocketdial/storedsettings");
            // Opening the stream empties any earlier storedsettings file before the content is
            // built. An exception while reading preferences below therefore leaves that file empty
            // rather than holding the previous backup.
            outputstream=new FileOutputStream(file);
            // The whole file is collected in memory first, so it is written with one call at the
            // end.
            StringBuffer content=new StringBuffer();
            // The first group comes from a named private preferences file (mode 0). Restore writes
            // these three keys back to the same file and commits them on their own.
            SharedPreferences pref=context.getSharedPreferences("ROCKETDIAL2.6", 0);
            // Booleans concatenate as the text true or false, which Boolean.parseBoolean reads
            // back exactly.
            content.append("FISTTIMEUSAGE"+"="+pref.getBoolean("FISTTIMEUSAGE", true)+"\n");
            content.append("SETTING_DEFAULTACCOUNTNAME"+"="+pref.getString("SETTING_DEFAULTACCOUNTNAME", "ALL")+"\n");
            content.append("SETTING_DEFAULTACCOUNTTYPE"+"="+pref.getString("SETTING_DEFAULTACCOUNTTYPE", "")+"\n");

            // From here on, pref reads the default shared preferences, the store that preference
            // screens read and write by default.
            pref=PreferenceManager.getDefaultSharedPreferences(context);
            content.append("checkbox_debugmode"+"="+pref.getBoolean("checkbox_debugmode", false)+"\n");
            content.append("checkbox_dtmfringtone"+"="+pref.getBoolean("checkbox_dtmfringtone",true)+"\n");
            content.append("checkbox_vibrate"+"="+pref.getBoolean("checkbox_vibrate", false)+"\n");

            // list_language is a string preference; SYSTEM is written when it is unset.
            content.append("list_language"+"="+pref.getString("list_language", "SYSTEM")+"\n");
            // Colours are int preferences written in decimal. A negative value such as this
            // default appears with a leading minus sign, which Integer.parseInt accepts on
            // restore.
            content.append("color_for_gesture"+"="+pref.getInt("color_for_gesture", -27392)+"\n");
            content.append("checkbox_use24hourformat"+"="+pref.getBoolean("checkbox_use24hourformat", true)+"\n");
            content.append("checkbox_alwaysruninbackground"+"="+pref.getBoolean("checkbox_alwaysruninbackground", true)+"\n");
            content.append("checkbox_show_orig_num_on_dialbar"+"="+pref.getBoolean("checkbox_show_orig_num_on_dialbar", true)+"\n");
            content.append("parent_checkbox_customkeyboard_preference"+"="+pref.getBoolean("parent_checkbox_customkeyboard_preference", false)+"\n");
            content.append("checkbox_hideenglishcharacter"+"="+pref.getBoolean("checkbox_hideenglishcharacter", false)+"\n");
            content.append("check_select_contacts_screen"+"="+pref.getBoolean("check_select_contacts_screen", true)+"\n");

            content.append("check_select_favorites_screen"+"="+pref.getBoolean("check_select_favorites_screen", true)+"\n");
            content.append("check_select_groups_screen"+"="+pref.getBoolean("check_select_groups_screen", true)+"\n");
            content.append("check_select_search_screen"+"="+pref.getBoolean("check_select_search_screen", false)+"\n");

            content.append( "check_use_customized_gesturelibrary"+"="+pref.getBoolean("check_use_customized_gesturelibrary", false)+"\n");
            content.append( "checkbox_callprimarynumber"+"="+pref.getBoolean("checkbox_callprimarynumber", true)+"\n");
            content.append( "checkbox_usehdphotoinfavorites"+"="+pref.getBoolean("checkbox_usehdphotoinfavorites", true)+"\n");
            content.append( "checkbox_usefullscreencontactbadge"+"="+pref.getBoolean("checkbox_usefullscreencontactbadge", false)+"\n");
            content.append( "checkbox_enable_page_view"+"="+pref.getBoolean("checkbox_enable_page_view", false)+"\n");
            content.append( "checkbox_usedcustomizedalphabetbar"+"="+pref.getBoolean("checkbox_usedcustomizedalphabetbar", true)+"\n");
            content.append( "checkbox_usedcustomizedtext_text"+"="+pref.getBoolean("checkbox_usedcustomizedtext_text", false)+"\n");
            content.append( "checkbox_show_primary_number_when_display"+"="+pref.getBoolean("checkbox_show_primary_number_when_display", false)+"\n");
            // The custom alphabet text is written as it is. Restore reads up to the next newline,
            // so any characters except a newline survive the round trip.
            content.append( "editbox_custom_alphabetbar_text"+"="+pref.getString("editbox_custom_alphabetbar_text", "#ABCDEFGHIJKLMNOPQRSTUVWXYZ")+"\n");

            // IP call prefixes are string preferences with numeric-looking defaults, 119 and 120.
            // They are saved and restored as text, not as numbers.
            content.append( "editbox_ipcall1"+"="+pref.getString("editbox_ipcall1", "119")+"\n");
            content.append( "editbox_ipcall2"+"="+pref.getString("editbox_ipcall2", "120")+"\n");

            content.append( "checkbox_searchinorg"+"="+pref.getBoolean("checkbox_searchinorg", false)+"\n");

            content.append( "checkbox_hidedialpadbydefault"+"="+pref.getBoolean("checkbox_hidedialpadbydefault", false)+"\n");
            content.append( "checkbox_enablegesturenavigation"+"="+pref.getBoolean("checkbox_enablegesturenavigation", false)+"\n");
            // vibration_interval holds a number but is a string preference, so it is written and
            // restored as text, for example 25.
            content.append( "vibration_interval"+"="+pref.getString("vibration_interval", "25")+"\n");
            content.append( "checkbox_groupcalllog"+"="+pref.getBoolean("checkbox_groupcalllog", true)+"\n");
            content.append( "checkbox_showorg"+"="+pref.getBoolean("checkbox_showorg", true)+"\n");
            content.append( "checkbox_showorg"+"="+pref.getBoolean("checkbox_showorg", true)+"\n");

            // Call-handling and notification flags. Each is written with an explicit default, so
            // restore finds a value for every one of them even on an untouched install.
            content.append( "check_enable_for_connected_calls"+"="+pref.getBoolean("check_enable_for_connected_calls", false)+"\n");
            content.append( "check_enable_outgoing_notification"+"="+pref.getBoolean("check_enable_outgoing_notification", false)+"\n");
            content.append( "check_doubletap_to_exit"+"="+pref.getBoolean("check_doubletap_to_exit", false)+"\n");
            content.append( "check_enable_missedcall_notification"+"="+pref.getBoolean("check_enable_missedcall_notification", false)+"\n");
            content.append( "checkbox_use_notigo_clearing_missed_call"+"="+pref.getBoolean("checkbox_use_notigo_clearing_missed_call", false)+"\n");
            content.append( "checkbox_use_stockdialer_clearing_missed_call"+"="+pref.getBoolean("checkbox_use_stockdialer_clearing_missed_call", true)+"\n");

            content.append( "checkbox_enable_hardware_acceleration"+"="+pref.getBoolean("checkbox_enable_hardware_acceleration", true)+"\n");
            content.append( "checkbox_usecustomizecolorforcontactitems"+"="+pref.getBoolean("checkbox_usecustomizecolorforcontactitems", false)+"\n");
            content.append( "checkbox_enable_gesture_on_dialpad"+"="+pref.getBoolean("checkbox_enable_gesture_on_dialpad", false)+"\n");
            content.append( "checkbox_enable_gesture_on_bottombar"+"="+pref.getBoolean("checkbox_enable_gesture_on_bottombar", false)+"\n");

            content.append( "checkbox_show_org_in_callhistory"+"="+pref.getBoolean("checkbox_show_org_in_callhistory", false)+"\n");
            // String values are written unescaped. An equals sign inside one is safe to round-trip
            // because extractSettingValue splits only at the equals sign right after the key.
            content.append( "editbox_configure_sip_suffix"+"="+pref.getString("editbox_configure_sip_suffix", "@sipprovider.com")+"\n");
            content.append( "list_choose_dialpad_style"+"="+pref.getString("list_choose_dialpad_style", "0")+"\n");
            content.append( "checkbox_enable_autorotation"+"="+pref.getBoolean("checkbox_enable_autorotation", true)+"\n");
            content.append( "checkbox_searchinhistory_phone"+"="+pref.getBoolean("checkbox_searchinhistory_phone", true)+"\n");
            content.append( "checkbox_searchinhistory_name"+"="+pref.getBoolean("checkbox_searchinhistory_name", true)+"\n");


            content.append( "choose_callerid_callback"+"="+pref.getString("choose_callerid_callback", "0")+"\n");
            content.append( "callend_beep"+"="+pref.getBoolean("callend_beep", false)+"\n");
            content.append( "checkbox_show_phonenumber_in_callhistory"+"="+pref.getBoolean("checkbox_show_phonenumber_in_callhistory", false)+"\n");
            content.append( "t9_search_start_from_word_beginning"+"="+pref.getBoolean("t9_search_start_from_word_beginning", true)+"\n");
            // List choices such as the sort method are saved as the string values the list
            // preference holds, for example 1 when unset.
            content.append( "defaultsortmethod"+"="+pref.getString("defaultsortmethod", "1")+"\n");
            content.append( "checkbox_choose_contact_detail_screen"+"="+pref.getString("checkbox_choose_contact_detail_screen", "0")+"\n");

            content.append( "order_for_t9_search_result"+"="+pref.getString("order_for_t9_search_result", "0")+"\n");


            content.append( "calllogdateformat"+"="+pref.getString("calllogdateformat", "1")+"\n");
            content.append( "defaultdisplayingmethod"+"="+pref.getString("defaultdisplayingmethod", "1")+"\n");
            content.append( "editbox_swipe_speed_threshold"+"="+pref.getString("editbox_swipe_speed_threshold", "200")+"\n");
            content.append( "list_swipeleft_action"+"="+pref.getString("list_swipeleft_action", "1")+"\n");
            content.append( "list_swiperight_action"+"="+pref.getString("list_swiperight_action", "2")+"\n");
            content.append( "list_swipetop_action"+"="+pref.getString("list_swipetop_action", "3")+"\n");
            content.append( "list_swipebottom_action"+"="+pref.getString("list_swipebottom_action", "4")+"\n");
            content.append( "skinchoose"+"="+pref.getString("skinchoose", "1")+"\n");
            content.append( "checkbox_showcontacticon"+"="+pref.getBoolean("checkbox_showcontacticon", true)+"\n");
            content.append( "searchLevel"+"="+pref.getString("searchLevel", "3")+"\n");
            content.append( "checkbox_notiification"+"="+pref.getBoolean("checkbox_notiification", false)+"\n");



            // Stroke width is stored as text such as 15.0, so neither save nor restore parses it
            // as a float.
            content.append( "editbox_gesturestrokewidth"+"="+pref.getString("editbox_gesturestrokewidth", "15.0")+"\n");
            content.append( "choose_callerid_style"+"="+pref.getString("choose_callerid_style", "2")+"\n");
            content.append( "choose_callerid_apperance_if_hd_photo_not_present_outgoing"+"="+pref.getString("choose_callerid_apperance_if_hd_photo_not_present_outgoing", "3")+"\n");
            content.append( "editbox_dtmfvolume"+"="+pref.getString("editbox_dtmfvolume", "60")+"\n");
            content.append( "startscreen"+"="+pref.getString("startscreen", "0")+"\n");
            content.append( "checkbox_showusareacode"+"="+pref.getBoolean("checkbox_showusareacode", true)+"\n");
            content.append( "checkbox_showcontactswithphoneonly"+"="+pref.getBoolean("checkbox_showcontactswithphoneonly", true)+"\n");
            content.append( "t9_search_method"+"="+pref.getString("t9_search_method", "2")+"\n");
            content.append( "t9_language"+"="+pref.getString("t9_language", "1")+"\n");


            // These defaults are built with Color.parseColor from hex strings, so an unset key
            // writes the int that parse returns, in decimal.
            content.append( "color_for_contact_highlight"+"="+pref.getInt("color_for_contact_highlight", Color.parseColor("#fa902e"))+"\n");
            content.append( "color_for_contact_firstline"+"="+pref.getInt("color_for_contact_firstline", Color.parseColor("#FFFFFF"))+"\n");
            content.append( "color_for_contact_secondline"+"="+pref.getInt("color_for_contact_secondline", Color.parseColor("#C0C0C0"))+"\n");
            content.append( "color_for_secondlanguage_in_t9keyboard"+"="+pref.getInt("color_for_secondlanguage_in_t9keyboard", -1)+"\n");
            // Text sizes are int preferences, for example textsize_for_contactname=21 when unset.
            content.append( "textsize_for_contactname"+"="+pref.getInt("textsize_for_contactname", 21)+"\n");

            content.append( "textsize_for_callhistoryphonenumber"+"="+pref.getInt("textsize_for_callhistoryphonenumber", 13)+"\n");
            content.append( "textsize_for_callhistoryinformation"+"="+pref.getInt("textsize_for_callhistoryinformation", 12)+"\n");
            content.append( "textsize_for_calleridphonenumberfield"+"="+pref.getInt("textsize_for_calleridphonenumberfield", 22)+"\n");

            content.append( "parent_checkbox_showusareacode_switch"+"="+pref.getBoolean("parent_checkbox_showusareacode_switch", true)+"\n");

            content.append( "checkbox_use_combined_section_names"+"="+pref.getBoolean("checkbox_use_combined_section_names", true)+"\n");
            content.append( "textsize_for_alphabetbar_text"+"="+pref.getInt("textsize_for_alphabetbar_text", 9)+"\n");
            content.append( "checkbox_set_hdphoto_for_bothcalleridanddb"+"="+pref.getBoolean("checkbox_set_hdphoto_for_bothcalleridanddb", false)+"\n");
            content.append( "parent_checkbox_callconfirm_switch"+"="+pref.getBoolean("parent_checkbox_callconfirm_switch", false)+"\n");
            content.append( "checkbox_showphotoincallconfirm"+"="+pref.getBoolean("checkbox_showphotoincallconfirm", true)+"\n");

            content.append( "t9_search_show_company_in_result"+"="+pref.getBoolean("t9_search_show_company_in_result", true)+"\n");
            content.append( "choosegroupstyle"+"="+pref.getString("choosegroupstyle", "0")+"\n");
            content.append( "parent_checkbox_enable_callend"+"="+pref.getBoolean("parent_checkbox_enable_callend", true)+"\n");

            content.append( "callend_for_incoming_calls"+"="+pref.getString("callend_for_incoming_calls", "1")+"\n");
            content.append( "callend_for_outgoing_calls"+"="+pref.getString("callend_for_outgoing_calls", "6")+"\n");
            content.append( "time_delay_for_showing_callerid"+"="+pref.getString("time_delay_for_showing_callerid", "1000")+"\n");
            content.append( "backbutton_operations"+"="+pref.getString("backbutton_operations", "1")+"\n");
            content.append( "areacode_country_selection"+"="+pref.getString("areacode_country_selection", "1")+"\n");

            content.append( "checkbox_show_location_for_incoming"+"="+pref.getBoolean("checkbox_show_location_for_incoming", true)+"\n");
            content.append( "checkbox_show_location_for_outgoing"+"="+pref.getBoolean("checkbox_show_location_for_outgoing", true)+"\n");
            content.append( "color_for_incomingtext"+"="+pref.getInt("color_for_incomingtext", -1)+"\n");
            content.append( "color_for_outgoingtext"+"="+pref.getInt("color_for_outgoingtext", -1)+"\n");
            content.append( "textsize_for_incomingtext"+"="+pref.getInt("textsize_for_incomingtext", 18)+"\n");
            content.append( "textsize_for_outgoingtext"+"="+pref.getInt("textsize_for_outgoingtext", 18)+"\n");
            content.append( "parent_checkbox_callorg_switch"+"="+pref.getBoolean("parent_checkbox_callorg_switch", true)+"\n");

            content.append( "checkbox_show_callorg_title"+"="+pref.getBoolean("checkbox_show_callorg_title", true)+"\n");
            content.append( "parent_checkbox_showusareacode_switch"+"="+pref.getBoolean("parent_checkbox_showusareacode_switch", true)+"\n");
            content.append( "parent_checkbox_callerid_switch"+"="+pref.getBoolean("parent_checkbox_callerid_switch", false)+"\n");
            content.append( "checkbox_enable_fullscreenmode"+"="+pref.getBoolean("checkbox_enable_fullscreenmode", false)+"\n");
            content.append( "parent_checkbox_vibrate_on_phonestate"+"="+pref.getBoolean("parent_checkbox_vibrate_on_phonestate", true)+"\n");
            content.append( "checkbox_vibrate_on_phoneconnected"+"="+pref.getBoolean("checkbox_vibrate_on_phoneconnected", true)+"\n");
            content.append( "checkbox_double_vibrate_on_call_end"+"="+pref.getBoolean("checkbox_double_vibrate_on_call_end", true)+"\n");
            content.append( "vibration_interval_vibrate_on_phonestate"+"="+pref.getString("vibration_interval_vibrate_on_phonestate", "25")+"\n");

            content.append( "checkbox_use_customized_callhistory_color"+"="+pref.getBoolean("checkbox_use_customized_callhistory_color", false)+"\n");
            content.append( "color_for_calllog_missedcall"+"="+pref.getInt("color_for_calllog_missedcall", -65536)+"\n");
            content.append( "color_for_calllog_incomingcall"+"="+pref.getInt("color_for_calllog_incomingcall", -1)+"\n");
            content.append( "color_for_calllog_note_connected_outgoingcall"+"="+pref.getInt("color_for_calllog_note_connected_outgoingcall", -1)+"\n");
            content.append( "color_for_calllog_outgoingcall"+"="+pref.getInt("color_for_calllog_outgoingcall", -1)+"\n");
            // This default, and the search-scope and dial-button defaults below, come from
            // RD_Configuration statics. An unset key therefore writes whatever those statics hold
            // at backup time.
            content.append( "color_for_calllog_phonenumberinfo"+"="+pref.getInt("color_for_calllog_phonenumberinfo", RD_Configuration.m_Config_ColorField_LessImportant)+"\n");

            // Search-scope flags are booleans and restore as booleans. Only their defaults depend
            // on the current configuration statics.
            content.append( "checkbox_searchinnickname"+"="+pref.getBoolean("checkbox_searchinnickname", RD_Configuration.m_Config_SEARCHSCREE_matchNICKNAME)+"\n");
            content.append( "checkbox_search_in_email"+"="+pref.getBoolean("checkbox_search_in_email", RD_Configuration.m_Config_SEARCHSCREE_matchEMAIL)+"\n");
            content.append( "checkbox_search_in_im"+"="+pref.getBoolean("checkbox_search_in_im", RD_Configuration.m_Config_SEARCHSCREE_matchIM)+"\n");
            content.append( "checkbox_search_in_address"+"="+pref.getBoolean("checkbox_search_in_address", RD_Configuration.m_Config_SEARCHSCREE_matchADDRESS)+"\n");

            content.append( "checkbox_search_in_notes"+"="+pref.getBoolean("checkbox_search_in_notes", RD_Configuration.m_Config_SEARCHSCREE_matchNOTE)+"\n");
            content.append( "checkbox_search_in_websites"+"="+pref.getBoolean("checkbox_search_in_websites", RD_Configuration.m_Config_SEARCHSCREE_matchWEBSITE)+"\n");
            content.append( "checkbox_search_in_events"+"="+pref.getBoolean("checkbox_search_in_events", RD_Configuration.m_Config_SEARCHSCREE_matchEVENT)+"\n");

            content.append( "checkbox_showdialbutton_inlistitem"+"="+pref.getBoolean("checkbox_showdialbutton_inlistitem", RD_Configuration.b_Config_ShowDialButton_ContactList)+"\n");
            content.append( "parent_checkbox_enable_blacklist"+"="+pref.getBoolean("parent_checkbox_enable_blacklist", true)+"\n");
            content.append( "checkbox_enable_left_right_drag_operation"+"="+pref.getBoolean("checkbox_enable_left_right_drag_operation", true)+"\n");
            content.append( "checkbox_support_facebook_contacts"+"="+pref.getBoolean("checkbox_support_facebook_contacts", true)+"\n");
            content.append( "choose_single_click_action_for_t9_result"+"="+pref.getString("choose_single_click_action_for_t9_result", "3")+"\n");

            content.append( "choose_single_click_action_for_callhistory"+"="+pref.getString("choose_single_click_action_for_callhistory", "2")+"\n");
            // SMS template defaults come from string resources of the current locale, so an unset
            // template is saved as that localized text.
            content.append( "editbox_callerid_sms1"+"="+pref.getString("editbox_callerid_sms1", context.getString(R.string.predefinedsms1))+"\n");
            content.append( "editbox_callerid_sms2"+"="+pref.getString("editbox_callerid_sms2", context.getString(R.string.predefinedsms2))+"\n");
            content.append( "editbox_callerid_sms3"+"="+pref.getString("editbox_callerid_sms3", context.getString(R.string.predefinedsms3))+"\n");
            content.append( "editbox_callerid_sms4"+"="+pref.getString("editbox_callerid_sms4", context.getString(R.string.predefinedsms4))+"\n");

            // The background type comes from ContactData, not from a preference read here. Only
            // types 2 and 3 add a STORAGE_APP_BACKGROUND line after it; any other type writes the
            // type line alone.
            int mStorageAppBackgroundType=ContactData.getInstance(context).FLASH_GetAppBackgroundTYPE(context);
            content.append("STORAGE_APP_BACKGROUND_TYPE"+"="+mStorageAppBackgroundType+"\n");
            switch(mStorageAppBackgroundType)
            {
                // 2: background given as a colour, 3: background given as an image uri
                case 2:

                    int backgroundsets =ContactData.getInstance(context).FLASH_GetAppBackgroundCOLOR(context);
                    // -99999 serves as a no-value marker. In that case no background line is
                    // written, and restore finds no value and leaves the stored background
                    // untouched.
                    if(-99999!=backgroundsets)
                    {
                        content.append("STORAGE_APP_BACKGROUND"+"="+backgroundsets+"\n");
                    }
                    break;

                case 3:
                    Uri collectionUri = ContactData.getInstance(context).FLASH_GetAppBackgroundURI(context);
                    // A null uri likewise writes no line. Otherwise the uri's string form is
                    // saved, and restore stores it as a string.
                    if( collectionUri != null )
                    {
                        content.append("STORAGE_APP_BACKGROUND"+"="+collectionUri.toString()+"\n");
                    }
                    break;

                default:
                    break;
            }


            // pref now points at the PREFS_NAME_PRIVATE file. Both TYPE keys and
            // USER_DEFINED_NUM_PATTERN further down are read from it, so moving that pattern read
            // above this line would read it from the default store instead.
            pref=context.getSharedPreferences("PREFS_NAME_PRIVATE", 0);
            // When unset these keys write -99999. Restore takes that value as a cue to reset the
            // matching RD_Configuration colour static.
            content.append("STORAGE_APP_IMPORTANT_TYPE"+"="+pref.getInt("STORAGE_APP_IMPORTANT_TYPE", -99999)+"\n");
            content.append("STORAGE_APP_LESSIMPORTANT_TYPE"+"="+pref.getInt("STORAGE_APP_LESSIMPORTANT_TYPE", -99999)+"\n");


            // Writes one line per loaded group, keyed by STORAGE_GROUP followed by the group
            // title, with the priority as the value. Nothing is written when groupsFromDB is null.
            // Two groups with the same title give two lines with one key, and an
            // extractSettingValue lookup finds only the first of them.
            ArrayList<GroupItem> groupList=ContactData.getInstance(context).groupsFromDB;
            if(null!=groupList)
            {
                int size=groupList.size();
                for(int i=0;i<size;i++)
                {
                    GroupItem entry=groupList.get(i);
                    String key= "STORAGE_GROUP"+ entry.groupTitle;
                    content.append(key+"="+entry.priority+"\n");
                }
            }

            // The primary group id is read from a static field, not from preferences. Restore
            // stores it into PREFS_NAME_PRIVATE with putLong.
            content.append( "STORAGE_PRIMARYGROUP_ID"+"="+ RocketDial.primaryGroupId+"\n");

            content.append("USER_DEFINED_NUM_PATTERN"+"="+pref.getString("USER_DEFINED_NUM_PATTERN", "")+"\n");


            //write content
            outputstream.write(content.toString().getBytes("UTF8"));
            // The content was just encoded as UTF-8 in a single write, matching the UTF8 decode in
            // restoreSettingsFromFile. The stream is closed only on this success path.
            outputstream.close();

        } catch (Exception  e) {

            DebugLog.log("StoreSettingPreference", e.toString());
            DebugLog.log("StoreSettingPreference", e );
            // This toast appears in addition to the failure line that onDialogClosed puts into its
            // summary toast.
            Toast.makeText(context , getLocalizedString(R.string.backupsettingfailed), Toast.LENGTH_SHORT).show();
            result=false;
        }
        return result;
    }


    /**
     * Writes the stored favorites to favoritebackup. Each record has eight fields joined by
     * ==Iend== and ends with ==CEND==: lookup key, display name, number, phone type, contact id,
     * contact type, an empty slot, and time_contacted. It returns true when there are no
     * favorites, in which case no file is written, and false only when an exception occurs.
     */
    private boolean backupFavorites() {
        boolean result=true;
        try {

            // Favorites are read from ContactData's stored copy, not from FavoritesManager's
            // in-memory list.
            ArrayList<Contact> list=ContactData.getInstance(context).FLASH_GetFavoriteFromFlash(context);

            // nothing is written when no favorites are stored
            if(null != list)
            {
                File f = new File("/sdcard/rocketdial/");
                if (!f.exists())
                {
                    f.mkdirs();
                }

                File file = new File("/sdcard/rocketdial/favoritebackup");
                outputstream=new FileOutputStream(file);


                StringBuilder content=new StringBuilder();

                for(Contact item:list)
                {

                    String key=item.lookupkey;
                    String val=item.displayname;
                    String num=item.favoritephonenumber;
                    // Numeric fields become their decimal text by being appended to an empty
                    // string.
                    String type="";
                    type+=item.favoritephonetype;
                    String contactId="";
                    contactId+=item.contactid;
                    String isGroup="";
                    isGroup+=item.contacttype;
                    String sortKey="";
                    sortKey+=item.time_contacted;

                    // The seventh field is always written empty. Restore requires at least eight
                    // fields per record and reads only indexes 0 to 4 and 7.
                    content.append(key+"==Iend=="+val+"==Iend=="+num+"==Iend=="+type+"==Iend=="+contactId+
                            "==Iend=="+isGroup+"==Iend=="+""+"==Iend=="+sortKey+"==CEND==");
                }


                //write content
                outputstream.write(content.toString().getBytes("UTF8"));
                outputstream.close();
            }
        }
        catch ( Exception e)
        {
            DebugLog.log("StoreSettingPreference", e);
            result=false;
        }

        return result;
    }


    /**
     * Writes the speed-dial list to speeddialbackup in the same record format as backupFavorites.
     * When no list is stored yet, 99 new Contact objects are created, stored through ContactData
     * and then written, so this path always produces a file. result turns true only after the
     * write and close succeed.
     */
    private boolean backupSpeedDial() {
        boolean result=false;

        try {
            StringBuffer content=new StringBuffer();

            // Reloads the shared static speed-dial list from ContactData before writing. The
            // in-memory list is replaced by the stored copy whatever it held before.
            RocketDial.speeddiallist=ContactData.getInstance(context).FLASH_GetSpeedDialList(context);
            if(RocketDial.speeddiallist==null)
            {
                RocketDial.speeddiallist=new ArrayList<Contact>();
                // Each of the 99 slots is a new Contact, so its record carries whatever values a
                // fresh Contact holds in those fields.
                for(int i=0;i<99;i++)
                {
                    Contact item=new Contact();
                    RocketDial.speeddiallist.add(item);
                }
                ContactData.getInstance(context).FLASH_StoreSpeedDialList(context, RocketDial.speeddiallist);
            }


            File f = new File("/sdcard/rocketdial/");
            if (!f.exists())
            {
                f.mkdirs();
            }


            File file = new File("/sdcard/rocketdial/speeddialbackup");
            outputstream=new FileOutputStream(file);

            for (Contact item:RocketDial.speeddiallist)
            {
                String key=item.lookupkey;
                String val=item.displayname;
                String num=item.favoritephonenumber;
                String type="";
                type+=item.favoritephonetype;
                String contactId="";
                contactId+=item.contactid;
                String isGroup="";
                isGroup+=item.contacttype;
                String sortKey="";
                sortKey+=item.time_contacted;
                content.append(key+"==Iend=="+val+"==Iend=="+num+"==Iend=="+type+"==Iend=="+contactId+
                        "==Iend=="+isGroup+"==Iend=="+""+"==Iend=="+sortKey+"==CEND==");
            }

            //write content
            outputstream.write(content.toString().getBytes("UTF8"));
            outputstream.close();
            result=true;

        } catch (Exception  e) {

            // The method name from the first stack frame is appended to show where the exception
            // was thrown.
            DebugLog.log("StoreSettingPreference", e.toString()+e.getStackTrace()[0].getMethodName());
            DebugLog.log("StoreSettingPreference", e );

            result=false;

        }

        return result;
    }

    /**
     * Reads favoritebackup, builds one Contact per record, and replaces both FavoritesManager's
     * list and ContactData's stored favorites with the result. Nothing is replaced until every
     * record has parsed, so any malformed record leaves the current favorites as they were. It
     * returns false for an empty or missing file and for any parse error.
     */
    private boolean restoreFavorites()
    {

        ArrayList<Contact> list=new ArrayList<Contact>();
        try {
            File file = new File("/sdcard/rocketdial/favoritebackup");
            inputstream=new FileInputStream(file);

            // The whole file is read with one read call into a buffer sized to the file length.
            byte[]buffer=new byte[(int) file.length()];
            inputstream.read(buffer);
            inputstream.close();

            String combinedstring=new String(buffer,"UTF8");

            // An empty file is reported as a failure instead of clearing the favorites.
            if(combinedstring.equals(""))
            {
                DebugLog.log("StoreSettingPreference", "ParseContactListFromSetting Got NULLVALUE ,return null\n");
                return false;
            }

            if( null==combinedstring || null ==combinedstring.split("==CEND==") )
            {
                DebugLog.log("StoreSettingPreference", "ParseContactListFromSetting combinedstring.split got NULL value, return empty list \n");
                return false;
            }

            // String.split drops trailing empty strings, so the ==CEND== after the last record
            // adds no empty record. For a==CEND==b==CEND==, the loop sees only a and b.
            for(String contactstring:combinedstring.split("==CEND=="))
            {
                String[] contentstring=contactstring.split("==Iend==");

                // Each record needs all eight fields. A shorter record, for example the single
                // field left when the text contains no ==Iend==, aborts the whole restore.
                if(null==contentstring || contentstring.length <8)
                {
                    DebugLog.log("StoreSettingPreference", "ParseContactListFromSetting Failed, count = "+contentstring.length);
                    return false;
                }


                // The field order must match backupFavorites: 0 is the lookup key, 1 the name, 2
                // the number, 3 the phone type, 4 the contact id and 7 time_contacted.
                Contact item=new Contact();
                item.displayname = contentstring[1];
                item.favoritephonenumber = contentstring[2];
                // A non-numeric id or type throws NumberFormatException, and the outer catch turns
                // it into false.
                if(null!=contentstring[4])
                    item.contactid = Integer.parseInt(contentstring[4]);
                else
                    item.contactid = -1;


                if(null!=contentstring[7])
                {
                    item.time_contacted = Long.parseLong(contentstring[7]);
                }
                else
                {
                    item.time_contacted = -1;
                }

                item.lookupkey = contentstring[0];

                if(null!=contentstring[3])
                    item.favoritephonetype = Integer.parseInt(contentstring[3]);
                else
                    item.favoritephonetype = -1;

                // take the note over from the already loaded contact with the same id
                Contact existlItem=ContactData.getInstance(context).contactmap.get((long)item.contactid);

                if(null!=existlItem)
                {
                    item.notesinfolist=existlItem.notesinfolist;
                }
                // Every restored entry is tagged TYPE_FAVORITE, whatever contact type was saved in
                // field 5.
                item.contacttype = Contact.TYPE_FAVORITE;

                list.add(item);
            }

            // The in-memory list is replaced first, then persisted through ContactData together
            // with the favorites screen's current letter.
            FavoritesManager.getInstance().mFavoritesUserList=list;
            ContactData.getInstance(context).FLASH_StoreToFavorite(context, list, FavoriteScreenTab.mCurrentLetter);

            return true;
        }


        catch (Exception  e) {

            DebugLog.log("StoreSettingPreference", e.toString()+e.getStackTrace()[0].getMethodName() );
            DebugLog.log("StoreSettingPreference", e );
            return false;

        }
    }


    /**
     * Works like restoreFavorites on speeddialbackup and stores the result through
     * FLASH_StoreSpeedDialList into the shared static list. There is no separate empty-file check:
     * an empty file splits into one empty record with a single field, which fails the eight-field
     * check and returns false as well.
     */
    private boolean restoreSpeedDial()
    {
        try {


            ArrayList<Contact> list=new ArrayList<Contact>();
            File file = new File("/sdcard/rocketdial/speeddialbackup");
            inputstream=new FileInputStream(file);
            byte[]buffer=new byte[(int) file.length()];


            inputstream.read(buffer);
            inputstream.close();

            String combinedstring=new String(buffer,"UTF8");

            if(null==combinedstring || null ==combinedstring.split("==CEND==") )
            {
                DebugLog.log("StoreSettingPreference", "ParseContactListFromSetting combinedstring.split got NULL value, return empty list \n");
                return false;
            }



            for(String contactstring:combinedstring.split("==CEND=="))
            {
                String[] contentstring=contactstring.split("==Iend==");

                if(null==contentstring || contentstring.length <8)
                {
                    DebugLog.log("StoreSettingPreference", "ParseContactListFromSetting Failed, count = "+contentstring.length);
                    return false;
                }


                // Entries are built exactly as in restoreFavorites, including the TYPE_FAVORITE
                // tag. The number and order of slots follow the file.
                Contact item=new Contact();
                item.displayname = contentstring[1];
                item.favoritephonenumber = contentstring[2];
                if(null!=contentstring[4])
                    item.contactid = Integer.parseInt(contentstring[4]);
                else
                    item.contactid = -1;


                if(null!=contentstring[7])
                {
                    item.time_contacted = Long.parseLong(contentstring[7]);
                }
                else
                {
                    item.time_contacted = -1;
                }

                item.lookupkey = contentstring[0];


                if(null!=contentstring[3])
                    item.favoritephonetype = Integer.parseInt(contentstring[3]);
                else
                    item.favoritephonetype = -1;

                // take the note over from the already loaded contact with the same id
                Contact existlItem=ContactData.getInstance(context).contactmap.get((long)item.contactid);

                if(null!=existlItem)
                {
                    item.notesinfolist=existlItem.notesinfolist;
                }

                item.contacttype = Contact.TYPE_FAVORITE;

                list.add(item);
            }

            // The list is published only after every record has parsed, so a bad record leaves the
            // current speed-dial list unchanged.
            RocketDial.speeddiallist=list;
            ContactData.getInstance(context).FLASH_StoreSpeedDialList(context, RocketDial.speeddiallist);

            return true;
        }
        catch (Exception  e) {

            DebugLog.log("StoreSettingPreference", e.toString()+e.getStackTrace()[0].getMethodName() );
            DebugLog.log("StoreSettingPreference", e );
            return false;
        }

    }



    /**
     * Reads storedsettings and writes each known key back into the store it came from. It uses one
     * editor per store and commits each before opening the next. A key missing from the file
     * leaves that preference unchanged. Booleans go through Boolean.parseBoolean, so any text
     * other than true turns the flag off. Ints and the long go through parseInt or parseLong, and
     * a failure there throws out of the method, skipping every later key and the pending commit
     * while groups already committed stay applied.
     */
    private boolean restoreSettingsFromFile()
    {
        boolean result=true;
        Context context = getContext();
        // The change flags are raised before the file is opened, so they are set even if the
        // restore then fails.
        RocketDial.bSettingchanged=true;
        AreaCodeService.bSettingchanged=true;
        DebugLog.log("StoreSettingPreference", "RestoreSettingsFromFile: bSettingchanged = true");
        try {
            File file = new File("/sdcard/rocketdial/storedsettings");
            inputstream=new FileInputStream(file);

            byte[]buffer=new byte[(int) file.length()];
            inputstream.read(buffer);
            inputstream.close();

            // Every lookup below searches this one string from its start.
            String all=new String(buffer,"UTF8");
            String parse=null;

            // Account and first-use keys go back to the same named file they were saved from.
            SharedPreferences.Editor edit=context.getSharedPreferences("ROCKETDIAL2.6", 0).edit();
            parse=extractSettingValue(all,"FISTTIMEUSAGE");
            if(null!=parse)
            {
                edit.putBoolean("FISTTIMEUSAGE", Boolean.parseBoolean(parse));
            }
            parse=extractSettingValue(all,"SETTING_DEFAULTACCOUNTNAME");
            if(null!=parse)
            {
                edit.putString("SETTING_DEFAULTACCOUNTNAME",parse);
            }
            parse=extractSettingValue(all,"SETTING_DEFAULTACCOUNTTYPE");
            if(null!=parse)
            {
                edit.putString("SETTING_DEFAULTACCOUNTTYPE",parse);
            }
            // Committing here keeps this first group even if the large default-preferences block
            // below throws.
            edit.commit();


            // The default preferences get the largest group. Its key order differs from the save
            // order, which does not matter because each lookup searches the whole text.
            edit=PreferenceManager.getDefaultSharedPreferences(context).edit();

            parse=extractSettingValue(all,"checkbox_debugmode");
            if(null!=parse)
            {
                edit.putBoolean("checkbox_debugmode", Boolean.parseBoolean(parse));
            }
            parse=extractSettingValue(all,"checkbox_dtmfringtone");
            if(null!=parse)
            {
                edit.putBoolean("checkbox_dtmfringtone", Boolean.parseBoolean(parse));
            }
            parse=extractSettingValue(all,"checkbox_enable_page_view");
            if(null!=parse)
            {
                edit.putBoolean("checkbox_enable_page_view", Boolean.parseBoolean(parse));
            }
            parse=extractSettingValue(all,"checkbox_searchinhistory_phone");
            if(null!=parse)
            {
                edit.putBoolean("checkbox_searchinhistory_phone", Boolean.parseBoolean(parse));
            }
            parse=extractSettingValue(all,"checkbox_show_primary_number_when_display");
            if(null!=parse)
            {
                edit.putBoolean("checkbox_show_primary_number_when_display", Boolean.parseBoolean(parse));
            }

            parse=extractSettingValue(all,"checkbox_searchinhistory_name");
            if(null!=parse)
            {
                edit.putBoolean("checkbox_searchinhistory_name", Boolean.parseBoolean(parse));
            }





            parse=extractSettingValue(all,"check_enable_for_connected_calls");
            if(null!=parse)
            {
                edit.putBoolean("check_enable_for_connected_calls", Boolean.parseBoolean(parse));
            }

            parse=extractSettingValue(all,"check_doubletap_to_exit");
            if(null!=parse)
            {
                edit.putBoolean("check_doubletap_to_exit", Boolean.parseBoolean(parse));
            }


            parse=extractSettingValue(all,"check_enable_outgoing_notification");
            if(null!=parse)
            {
                edit.putBoolean("check_enable_outgoing_notification", Boolean.parseBoolean(parse));
            }
            parse=extractSettingValue(all,"check_enable_missedcall_notification");
            if(null!=parse)
            {
                edit.putBoolean("check_enable_missedcall_notification", Boolean.parseBoolean(parse));
            }

            parse=extractSettingValue(all,"checkbox_vibrate");
            if(null!=parse)
            {
                edit.putBoolean("checkbox_vibrate", Boolean.parseBoolean(parse));
            }

            parse=extractSettingValue(all,"checkbox_show_org_in_callhistory");
            if(null!=parse)
            {
                edit.putBoolean("checkbox_show_org_in_callhistory", Boolean.parseBoolean(parse));
            }

            parse=extractSettingValue(all,"checkbox_set_hdphoto_for_bothcalleridanddb");
            if(null!=parse)
            {
                edit.putBoolean("checkbox_set_hdphoto_for_bothcalleridanddb", Boolean.parseBoolean(parse));
            }

            // Despite its checkbox_ prefix, this key was saved with getString, so it is restored
            // with putString. Every put here has to use the type its saving getter used, because
            // SharedPreferences throws ClassCastException when a value is read back as a different
            // type.
            parse=extractSettingValue(all,"checkbox_choose_contact_detail_screen");
            if(null!=parse)
            {
                edit.putString("checkbox_choose_contact_detail_screen", parse);
            }
            parse=extractSettingValue(all,"order_for_t9_search_result");
            if(null!=parse)
            {
                edit.putString("order_for_t9_search_result", parse);
            }



            parse=extractSettingValue(all,"choose_callerid_callback");
            if(null!=parse)
            {
                edit.putString("choose_callerid_callback", parse);
            }

            parse=extractSettingValue(all,"list_language");
            if(null!=parse)
            {
                edit.putString("list_language", parse);
            }
			// Colour ints are parsed back from their decimal text. An empty or non-numeric value
			// throws and stops the restore at this key.
			parse=extractSettingValue(all,"color_for_gesture");
            if(null!=parse)
            {
                edit.putInt("color_for_gesture", Integer.parseInt(parse));
            }
            parse=extractSettingValue(all,"checkbox_use24hourformat");
            if(null!=parse)
            {
                edit.putBoolean("checkbox_use24hourformat", Boolean.parseBoolean(parse));
            }
            parse=extractSettingValue(all,"checkbox_usecustomizecolorforcontactitems");
            if(null!=parse)
            {
                edit.putBoolean("checkbox_usecustomizecolorforcontactitems", Boolean.parseBoolean(parse));
            }

            parse=extractSettingValue(all,"checkbox_usehdphotoinfavorites");
            if(null!=parse)
            {
                edit.putBoolean("checkbox_usehdphotoinfavorites", Boolean.parseBoolean(parse));
            }
            parse=extractSettingValue(all,"checkbox_usefullscreencontactbadge");
            if(null!=parse)
            {
                edit.putBoolean("checkbox_usefullscreencontactbadge", Boolean.parseBoolean(parse));
            }
						
						
            // SMS templates restore the exact text saved, which may be the localized default that
            // was current on the saving side.
            parse=extractSettingValue(all,"editbox_callerid_sms1");
            if(null!=parse)
            {
                edit.putString("editbox_callerid_sms1", parse);
            }
            parse=extractSettingValue(all,"editbox_callerid_sms2");
            if(null!=parse)
            {
                edit.putString("editbox_callerid_sms2", parse);
            }
            parse=extractSettingValue(all,"editbox_callerid_sms3");
            if(null!=parse)
            {
                edit.putString("editbox_callerid_sms3", parse);
            }
						
            parse=extractSettingValue(all,"choosegroupstyle");
            if(null!=parse)
            {
                edit.putString("choosegroupstyle", parse);
            }
            parse=extractSettingValue(all,"editbox_callerid_sms4");
            if(null!=parse)
            {
                edit.putString("editbox_callerid_sms4", parse);
            }
			
            parse=extractSettingValue(all,"checkbox_enable_gesture_on_dialpad");
            if(null!=parse)
            {
                edit.putBoolean("checkbox_enable_gesture_on_dialpad", Boolean.parseBoolean(parse));
            }
            parse=extractSettingValue(all,"checkbox_enable_gesture_on_bottombar");
            if(null!=parse)
            {
                edit.putBoolean("checkbox_enable_gesture_on_bottombar", Boolean.parseBoolean(parse));
            }
			
            // Swipe settings are string preferences, so values such as 200 or 1 come back as text.
            parse=extractSettingValue(all,"editbox_swipe_speed_threshold");
            if(null!=parse)
            {
                edit.putString("editbox_swipe_speed_threshold", parse);
            }
            parse=extractSettingValue(all,"list_swipeleft_action");
            if(null!=parse)
            {
                edit.putString("list_swipeleft_action", parse);
            }
            parse=extractSettingValue(all,"list_swiperight_action");
            if(null!=parse)
            {
                edit.putString("list_swiperight_action", parse);
            }
            parse=extractSettingValue(all,"list_swipetop_action");
            if(null!=parse)
            {
                edit.putString("list_swipetop_action", parse);
            }
            parse=extractSettingValue(all,"list_swipebottom_action");
            if(null!=parse)
            {
                edit.putString("list_swipebottom_action", parse);
            }

            parse=extractSettingValue(all,"checkbox_support_facebook_contacts");
            if(null!=parse)
            {
                edit.putBoolean("checkbox_support_facebook_contacts", Boolean.parseBoolean(parse));
            }


            parse=extractSettingValue(all,"callend_beep");
            if(null!=parse)
            {
                edit.putBoolean("callend_beep", Boolean.parseBoolean(parse));
            }


            parse=extractSettingValue(all,"checkbox_show_phonenumber_in_callhistory");
            if(null!=parse)
            {
                edit.putBoolean("checkbox_show_phonenumber_in_callhistory", Boolean.parseBoolean(parse));
            }

            // This flag was saved with a default of true, so a backup from an untouched install
            // restores it as true. An empty value would restore false.
            parse=extractSettingValue(all,"checkbox_alwaysruninbackground");
            if(null!=parse)
            {
                edit.putBoolean("checkbox_alwaysruninbackground", Boolean.parseBoolean(parse));
            }

            parse=extractSettingValue(all,"checkbox_show_orig_num_on_dialbar");
            if(null!=parse)
            {
                edit.putBoolean("checkbox_show_orig_num_on_dialbar", Boolean.parseBoolean(parse));
            }


            parse=extractSettingValue(all,"parent_checkbox_customkeyboard_preference");
            if(null!=parse)
            {
                edit.putBoolean("parent_checkbox_customkeyboard_preference", Boolean.parseBoolean(parse));
            }


            parse=extractSettingValue(all,"checkbox_hideenglishcharacter");
            if(null!=parse)
            {
                edit.putBoolean("checkbox_hideenglishcharacter", Boolean.parseBoolean(parse));
            }
            parse=extractSettingValue(all,"choose_callerid_style");
            if(null!=parse)
            {
                edit.putString("choose_callerid_style", parse);
            }
            parse=extractSettingValue(all,"check_select_contacts_screen");
            if(null!=parse)
            {
                edit.putBoolean("check_select_contacts_screen", Boolean.parseBoolean(parse));
            }
            parse=extractSettingValue(all,"check_select_favorites_screen");
            if(null!=parse)
            {
                edit.putBoolean("check_select_favorites_screen", Boolean.parseBoolean(parse));
            }
            parse=extractSettingValue(all,"check_select_groups_screen");
            if(null!=parse)
            {
                edit.putBoolean("check_select_groups_screen", Boolean.parseBoolean(parse));
            }
            parse=extractSettingValue(all,"check_select_search_screen");
            if(null!=parse)
            {
                edit.putBoolean("check_select_search_screen", Boolean.parseBoolean(parse));
            }
            parse=extractSettingValue(all,"check_use_customized_gesturelibrary");
            if(null!=parse)
            {
                edit.putBoolean("check_use_customized_gesturelibrary", Boolean.parseBoolean(parse));
            }

            parse=extractSettingValue(all,"checkbox_callprimarynumber");
            if(null!=parse)
            {
                edit.putBoolean("checkbox_callprimarynumber", Boolean.parseBoolean(parse));
            }

            parse=extractSettingValue(all,"checkbox_enable_autorotation");
            if(null!=parse)
            {
                edit.putBoolean("checkbox_enable_autorotation", Boolean.parseBoolean(parse));
            }

            parse=extractSettingValue(all,"checkbox_usedcustomizedalphabetbar");
            if(null!=parse)
            {
                edit.putBoolean("checkbox_usedcustomizedalphabetbar", Boolean.parseBoolean(parse));
            }
            parse=extractSettingValue(all,"checkbox_usedcustomizedtext_text");
            if(null!=parse)
            {
                edit.putBoolean("checkbox_usedcustomizedtext_text", Boolean.parseBoolean(parse));
            }
            parse=extractSettingValue(all,"editbox_custom_alphabetbar_text");
            if(null!=parse)
            {
                edit.putString("editbox_custom_alphabetbar_text", parse);
            }
            parse=extractSettingValue(all,"checkbox_searchinnickname");
            if(null!=parse)
            {
                edit.putBoolean("checkbox_searchinnickname", Boolean.parseBoolean(parse));
            }

            parse=extractSettingValue(all,"checkbox_search_in_email");
            if(null!=parse)
            {
                edit.putBoolean("checkbox_search_in_email", Boolean.parseBoolean(parse));
            }


            parse=extractSettingValue(all,"checkbox_search_in_im");
            if(null!=parse)
            {
                edit.putBoolean("checkbox_search_in_im", Boolean.parseBoolean(parse));
            }

            parse=extractSettingValue(all,"checkbox_search_in_address");
            if(null!=parse)
            {
                edit.putBoolean("checkbox_search_in_address", Boolean.parseBoolean(parse));
            }
            parse=extractSettingValue(all,"t9_search_start_from_word_beginning");
            if(null!=parse)
            {
                edit.putBoolean("t9_search_start_from_word_beginning", Boolean.parseBoolean(parse));
            }
            parse=extractSettingValue(all,"checkbox_search_in_notes");
            if(null!=parse)
            {
                edit.putBoolean("checkbox_search_in_notes", Boolean.parseBoolean(parse));
            }

            // Where a key sits in this method or in the saved file has no effect on which line it
            // matches.
            parse=extractSettingValue(all,"backbutton_operations");
            if(null!=parse)
            {
                edit.putString("backbutton_operations", parse);
            }


            parse=extractSettingValue(all,"checkbox_search_in_websites");
            if(null!=parse)
            {
                edit.putBoolean("checkbox_search_in_websites", Boolean.parseBoolean(parse));
            }
            parse=extractSettingValue(all,"checkbox_search_in_events");
            if(null!=parse)
            {
                edit.putBoolean("checkbox_search_in_events", Boolean.parseBoolean(parse));
            }

            parse=extractSettingValue(all,"editbox_ipcall1");
            if(null!=parse)
            {
                edit.putString("editbox_ipcall1", parse);
            }
            parse=extractSettingValue(all,"editbox_configure_sip_suffix");
            if(null!=parse)
            {
                edit.putString("editbox_configure_sip_suffix", parse);
            }
            parse=extractSettingValue(all,"list_choose_dialpad_style");
            if(null!=parse)
            {
                edit.putString("list_choose_dialpad_style", parse);
            }
            parse=extractSettingValue(all,"editbox_ipcall2");
            if(null!=parse)
            {
                edit.putString("editbox_ipcall2", parse);
            }
            parse=extractSettingValue(all,"checkbox_searchinorg");
            if(null!=parse)
            {
                edit.putBoolean("checkbox_searchinorg", Boolean.parseBoolean(parse));
            }
            parse=extractSettingValue(all,"checkbox_hidedialpadbydefault");
            if(null!=parse)
            {
                edit.putBoolean("checkbox_hidedialpadbydefault", Boolean.parseBoolean(parse));
            }
            parse=extractSettingValue(all,"checkbox_enablegesturenavigation");
            if(null!=parse)
            {
                edit.putBoolean("checkbox_enablegesturenavigation", Boolean.parseBoolean(parse));
            }
            parse=extractSettingValue(all,"vibration_interval");
            if(null!=parse)
            {
                edit.putString("vibration_interval", parse);
            }
            parse=extractSettingValue(all,"areacode_country_selection");
            if(null!=parse)
            {
                edit.putString("areacode_country_selection", parse);
            }
            parse=extractSettingValue(all,"checkbox_groupcalllog");
            if(null!=parse)
            {
                edit.putBoolean("checkbox_groupcalllog", Boolean.parseBoolean(parse));
            }
            parse=extractSettingValue(all,"checkbox_hide_duration");
            if(null!=parse)
            {
                edit.putBoolean("checkbox_hide_duration", Boolean.parseBoolean(parse));
            }
            parse=extractSettingValue(all,"checkbox_use_notigo_clearing_missed_call");
            if(null!=parse)
            {
                edit.putBoolean("checkbox_use_notigo_clearing_missed_call", Boolean.parseBoolean(parse));
            }
            parse=extractSettingValue(all,"checkbox_use_stockdialer_clearing_missed_call");
            if(null!=parse)
            {
                edit.putBoolean("checkbox_use_stockdialer_clearing_missed_call", Boolean.parseBoolean(parse));
            }
            parse=extractSettingValue(all,"checkbox_enable_hardware_acceleration");
            if(null!=parse)
            {
                edit.putBoolean("checkbox_enable_hardware_acceleration", Boolean.parseBoolean(parse));
            }

            // The save writes checkbox_showorg twice with the same value, and this lookup takes
            // the first of the two lines.
            parse=extractSettingValue(all,"checkbox_showorg");
            if(null!=parse)
            {
                edit.putBoolean("checkbox_showorg", Boolean.parseBoolean(parse));
            }

            parse=extractSettingValue(all,"defaultsortmethod");
            if(null!=parse)
            {
                edit.putString("defaultsortmethod", parse);
            }
            parse=extractSettingValue(all,"calllogdateformat");
            if(null!=parse)
            {
                edit.putString("calllogdateformat", parse);
            }
            parse=extractSettingValue(all,"defaultdisplayingmethod");
            if(null!=parse)
            {
                edit.putString("defaultdisplayingmethod", parse);
            }
            parse=extractSettingValue(all,"skinchoose");
            if(null!=parse)
            {
                edit.putString("skinchoose", parse);
            }
            parse=extractSettingValue(all,"checkbox_showcontacticon");
            if(null!=parse)
            {
                edit.putBoolean("checkbox_showcontacticon", Boolean.parseBoolean(parse));
            }
            // searchLevel is a string preference; when it was unset at save time, it restores as
            // 3.
            parse=extractSettingValue(all,"searchLevel");
            if(null!=parse)
            {
                edit.putString("searchLevel", parse);
            }
            parse=extractSettingValue(all,"checkbox_notiification");
            if(null!=parse)
            {
                edit.putBoolean("checkbox_notiification", Boolean.parseBoolean(parse));
            }
            parse=extractSettingValue(all,"t9_search_show_company_in_result");
            if(null!=parse)
            {
                edit.putBoolean("t9_search_show_company_in_result", Boolean.parseBoolean(parse));
            }


            parse=extractSettingValue(all,"editbox_gesturestrokewidth");
            if(null!=parse)
            {
                edit.putString("editbox_gesturestrokewidth", parse);
            }


            parse=extractSettingValue(all,"editbox_dtmfvolume");
            if(null!=parse)
            {
                edit.putString("editbox_dtmfvolume", parse);
            }

            parse=extractSettingValue(all,"startscreen");
            if(null!=parse)
            {
                edit.putString("startscreen", parse);
            }
            // The area-code display flag and its parent switch are separate keys, and each is
            // restored only when its line is present.
            parse=extractSettingValue(all,"checkbox_showusareacode");
            if(null!=parse)
            {
                edit.putBoolean("checkbox_showusareacode", Boolean.parseBoolean(parse));
            }

            parse=extractSettingValue(all,"checkbox_showcontactswithphoneonly");
            if(null!=parse)
            {
                edit.putBoolean("checkbox_showcontactswithphoneonly", Boolean.parseBoolean(parse));
            }

            parse=extractSettingValue(all,"t9_search_method");
            if(null!=parse)
            {
                edit.putString("t9_search_method", parse);
            }

            parse=extractSettingValue(all,"t9_language");
            if(null!=parse)
            {
                edit.putString("t9_language", parse);
            }


            // This colour and those below are int preferences. Their saved defaults came from
            // getInt, so the lines hold plain decimal ints.
            parse=extractSettingValue(all,"color_for_secondlanguage_in_t9keyboard");
            if(null!=parse)
            {
                edit.putInt("color_for_secondlanguage_in_t9keyboard", Integer.parseInt(parse));
            }

            parse=extractSettingValue(all,"color_for_contact_highlight");
            if(null!=parse)
            {
                edit.putInt("color_for_contact_highlight", Integer.parseInt(parse));
            }
            parse=extractSettingValue(all,"color_for_contact_firstline");
            if(null!=parse)
            {
                edit.putInt("color_for_contact_firstline", Integer.parseInt(parse));
            }
            parse=extractSettingValue(all,"color_for_contact_secondline");
            if(null!=parse)
            {
                edit.putInt("color_for_contact_secondline", Integer.parseInt(parse));
            }

            // Text sizes restore as ints; textsize_for_contactname=21 gives 21.
            parse=extractSettingValue(all,"textsize_for_contactname");
            if(null!=parse)
            {
                edit.putInt("textsize_for_contactname", Integer.parseInt(parse));
            }
            parse=extractSettingValue(all,"textsize_for_callhistoryphonenumber");
            if(null!=parse)
            {
                edit.putInt("textsize_for_callhistoryphonenumber", Integer.parseInt(parse));
            }
            parse=extractSettingValue(all,"textsize_for_callhistoryinformation");
            if(null!=parse)
            {
                edit.putInt("textsize_for_callhistoryinformation", Integer.parseInt(parse));
            }

            parse=extractSettingValue(all,"textsize_for_calleridphonenumberfield");
            if(null!=parse)
            {
                edit.putInt("textsize_for_calleridphonenumberfield", Integer.parseInt(parse));
            }

            parse=extractSettingValue(all,"parent_checkbox_showusareacode_switch");
            if(null!=parse)
            {
                edit.putBoolean("parent_checkbox_showusareacode_switch", Boolean.parseBoolean(parse));
            }


            parse=extractSettingValue(all,"checkbox_use_combined_section_names");
            if(null!=parse)
            {
                edit.putBoolean("checkbox_use_combined_section_names", Boolean.parseBoolean(parse));
            }

            parse=extractSettingValue(all,"textsize_for_alphabetbar_text");
            if(null!=parse)
            {
                edit.putInt("textsize_for_alphabetbar_text", Integer.parseInt(parse));
            }

            parse=extractSettingValue(all,"parent_checkbox_callconfirm_switch");
            if(null!=parse)
            {
                edit.putBoolean("parent_checkbox_callconfirm_switch", Boolean.parseBoolean(parse));
            }
            parse=extractSettingValue(all,"checkbox_showphotoincallconfirm");
            if(null!=parse)
            {
                edit.putBoolean("checkbox_showphotoincallconfirm", Boolean.parseBoolean(parse));
            }

            parse=extractSettingValue(all,"parent_checkbox_enable_callend");
            if(null!=parse)
            {
                edit.putBoolean("parent_checkbox_enable_callend", Boolean.parseBoolean(parse));
            }

            // Call-end choices and the caller-id delay are strings;
            // time_delay_for_showing_callerid=1000 restores the text 1000.
            parse=extractSettingValue(all,"callend_for_incoming_calls");
            if(null!=parse)
            {
                edit.putString("callend_for_incoming_calls", parse);
            }
            parse=extractSettingValue(all,"callend_for_outgoing_calls");
            if(null!=parse)
            {
                edit.putString("callend_for_outgoing_calls", parse);
            }
            parse=extractSettingValue(all,"time_delay_for_showing_callerid");
            if(null!=parse)
            {
                edit.putString("time_delay_for_showing_callerid", parse);
            }
            parse=extractSettingValue(all,"checkbox_show_location_for_incoming");
            if(null!=parse)
            {
                edit.putBoolean("checkbox_show_location_for_incoming", Boolean.parseBoolean(parse));
            }
            parse=extractSettingValue(all,"checkbox_show_location_for_outgoing");
            if(null!=parse)
            {
                edit.putBoolean("checkbox_show_location_for_outgoing", Boolean.parseBoolean(parse));
            }
            // Incoming and outgoing text colours and sizes restore as ints, using the same parsing
            // rule as the colours above.
            parse=extractSettingValue(all,"color_for_incomingtext");
            if(null!=parse)
            {
                edit.putInt("color_for_incomingtext", Integer.parseInt(parse));
            }
            parse=extractSettingValue(all,"color_for_outgoingtext");
            if(null!=parse)
            {
                edit.putInt("color_for_outgoingtext", Integer.parseInt(parse));
            }
            parse=extractSettingValue(all,"textsize_for_incomingtext");
            if(null!=parse)
            {
                edit.putInt("textsize_for_incomingtext", Integer.parseInt(parse));
            }
            parse=extractSettingValue(all,"textsize_for_outgoingtext");
            if(null!=parse)
            {
                edit.putInt("textsize_for_outgoingtext", Integer.parseInt(parse));
            }
            parse=extractSettingValue(all,"parent_checkbox_callorg_switch");
            if(null!=parse)
            {
                edit.putBoolean("parent_checkbox_callorg_switch", Boolean.parseBoolean(parse));
            }
            parse=extractSettingValue(all,"checkbox_show_callorg_title");
            if(null!=parse)
            {
                edit.putBoolean("checkbox_show_callorg_title", Boolean.parseBoolean(parse));
            }
            parse=extractSettingValue(all,"parent_checkbox_showusareacode_switch");
            if(null!=parse)
            {
                edit.putBoolean("parent_checkbox_showusareacode_switch", Boolean.parseBoolean(parse));
            }
            parse=extractSettingValue(all,"parent_checkbox_callerid_switch");
            if(null!=parse)
            {
                edit.putBoolean("parent_checkbox_callerid_switch", Boolean.parseBoolean(parse));
            }
            parse=extractSettingValue(all,"checkbox_enable_fullscreenmode");
            if(null!=parse)
            {
                edit.putBoolean("checkbox_enable_fullscreenmode", Boolean.parseBoolean(parse));
            }
            // Vibration flags restore as booleans, while the interval that follows them stays a
            // string.
            parse=extractSettingValue(all,"parent_checkbox_vibrate_on_phonestate");
            if(null!=parse)
            {
                edit.putBoolean("parent_checkbox_vibrate_on_phonestate", Boolean.parseBoolean(parse));
            }
            parse=extractSettingValue(all,"checkbox_vibrate_on_phoneconnected");
            if(null!=parse)
            {
                edit.putBoolean("checkbox_vibrate_on_phoneconnected", Boolean.parseBoolean(parse));
            }
            parse=extractSettingValue(all,"checkbox_double_vibrate_on_call_end");
            if(null!=parse)
            {
                edit.putBoolean("checkbox_double_vibrate_on_call_end", Boolean.parseBoolean(parse));
            }
            parse=extractSettingValue(all,"choose_callerid_apperance_if_hd_photo_not_present_outgoing");
            if(null!=parse)
            {
                edit.putString("choose_callerid_apperance_if_hd_photo_not_present_outgoing", parse);
            }


            parse=extractSettingValue(all,"vibration_interval_vibrate_on_phonestate");
            if(null!=parse)
            {
                edit.putString("vibration_interval_vibrate_on_phonestate", parse);
            }


            // color_for_calllog_phonenumberinfo was saved with an RD_Configuration default, so its
            // restored value may be that static's value from the time of the backup.
            parse=extractSettingValue(all,"checkbox_use_customized_callhistory_color");
            if(null!=parse)
            {
                edit.putBoolean("checkbox_use_customized_callhistory_color", Boolean.parseBoolean(parse));
            }
            parse=extractSettingValue(all,"color_for_calllog_missedcall");
            if(null!=parse)
            {
                edit.putInt("color_for_calllog_missedcall", Integer.parseInt(parse));
            }
            parse=extractSettingValue(all,"color_for_calllog_incomingcall");
            if(null!=parse)
            {
                edit.putInt("color_for_calllog_incomingcall", Integer.parseInt(parse));
            }
            parse=extractSettingValue(all,"color_for_calllog_note_connected_outgoingcall");
            if(null!=parse)
            {
                edit.putInt("color_for_calllog_note_connected_outgoingcall", Integer.parseInt(parse));
            }
            parse=extractSettingValue(all,"color_for_calllog_outgoingcall");
            if(null!=parse)
            {
                edit.putInt("color_for_calllog_outgoingcall", Integer.parseInt(parse));
            }
            parse=extractSettingValue(all,"color_for_calllog_phonenumberinfo");
            if(null!=parse)
            {
                edit.putInt("color_for_calllog_phonenumberinfo", Integer.parseInt(parse));
            }

            // Blacklist, dial-button and drag flags are booleans; the two single-click actions
            // after them are strings.
            parse=extractSettingValue(all,"parent_checkbox_enable_blacklist");
            if(null!=parse)
            {
                edit.putBoolean("parent_checkbox_enable_blacklist", Boolean.parseBoolean(parse));
            }
            parse=extractSettingValue(all,"checkbox_showdialbutton_inlistitem");
            if(null!=parse)
            {
                edit.putBoolean("checkbox_showdialbutton_inlistitem", Boolean.parseBoolean(parse));
            }
            parse=extractSettingValue(all,"checkbox_enable_left_right_drag_operation");
            if(null!=parse)
            {
                edit.putBoolean("checkbox_enable_left_right_drag_operation", Boolean.parseBoolean(parse));
            }
            parse=extractSettingValue(all,"choose_single_click_action_for_t9_result");
            if(null!=parse)
            {
                edit.putString("choose_single_click_action_for_t9_result", parse);
            }
            parse=extractSettingValue(all,"choose_single_click_action_for_callhistory");
            if(null!=parse)
            {
                edit.putString("choose_single_click_action_for_callhistory", parse);
            }

            // Commits the default-preferences group. An exception anywhere before this line
            // discards all of its pending puts.
            edit.commit();

            // The last group goes to PREFS_NAME_PRIVATE, the file from which the two TYPE keys and
            // the number pattern were read at save time.
            edit=context.getSharedPreferences("PREFS_NAME_PRIVATE", 0).edit();

            parse=extractSettingValue(all,"STORAGE_APP_BACKGROUND_TYPE");
            if(null!=parse)
            {
                // The type is stored even when no STORAGE_APP_BACKGROUND line follows it.
                int backgroundtype=Integer.parseInt(parse);
                edit.putInt("STORAGE_APP_BACKGROUND_TYPE",backgroundtype);

                // STORAGE_APP_BACKGROUND is stored as an int for type 2 and as a string for type
                // 3, matching the colour or uri text written at save. Code that reads it has to
                // use the getter that matches the stored type.
                switch(backgroundtype)
                {
                    case 2:
                        parse=extractSettingValue(all,"STORAGE_APP_BACKGROUND");
                        if( null!=parse )
                        {
                            edit.putInt("STORAGE_APP_BACKGROUND",Integer.parseInt(parse));
                        }
                        break;

                    case 3:
                        parse=extractSettingValue(all,"STORAGE_APP_BACKGROUND");
                        if( null!=parse )
                        {
                            DebugLog.log("StoreSettingPreference","Set URI to "+parse);
                            edit.putString("STORAGE_APP_BACKGROUND",parse);
                        }
                        break;

                    default:
                        break;
                }

            }

            // Type values are restored as saved. A value of -99999 also resets the in-memory
            // RD_Configuration highlight colour, because this method does not otherwise touch that
            // static.
            parse=extractSettingValue(all,"STORAGE_APP_IMPORTANT_TYPE");
            if(null!=parse)
            {
                edit.putInt("STORAGE_APP_IMPORTANT_TYPE",Integer.parseInt(parse));
                if(Integer.parseInt(parse)==-99999)
                {
                    //reset new value;
                    RD_Configuration.m_Config_ColorField_Highlight=Color.parseColor("#fa902e");
                }
            }
            parse=extractSettingValue(all,"STORAGE_APP_LESSIMPORTANT_TYPE");
            if(null!=parse)
            {
                edit.putInt("STORAGE_APP_LESSIMPORTANT_TYPE",Integer.parseInt(parse));
                if(Integer.parseInt(parse)==-99999)
                {
                    //reset new value, this is the default unimportant name color
                    RD_Configuration.m_Config_ColorField_LessImportant=Color.parseColor("#929292");
                }
            }

            // The number pattern is a string. An empty saved value restores as an empty string,
            // since extractSettingValue returns empty text rather than null for key=.
            parse=extractSettingValue(all,"USER_DEFINED_NUM_PATTERN");
            if(null!=parse)
            {
                edit.putString("USER_DEFINED_NUM_PATTERN",parse);
            }

			// The primary group id is stored with putLong. A non-numeric value makes
			// Long.parseLong throw, which skips the final commit.
			parse=extractSettingValue(all,"STORAGE_PRIMARYGROUP_ID");
            if(null!=parse)
            {
                edit.putLong("STORAGE_PRIMARYGROUP_ID",Long.parseLong(parse));
            }

            // Commits the private group. The method returns true only when execution reaches the
            // end of the try without an exception.
            edit.commit();


        }
        catch (Exception  e) {

            DebugLog.log("StoreSettingPreference", e.toString()  );
            DebugLog.log("StoreSettingPreference", e );
            // As with saving, this toast appears in addition to the failure line that
            // onDialogClosed adds.
            Toast.makeText(context , getLocalizedString(R.string.restoresettingfailed), Toast.LENGTH_SHORT).show();

            result=false;
        }

        return result;


    }


    /**
     * When no dialog message is given, the summary set in the constructor becomes the message, so
     * the dialog describes the backup or restore it will run.
     */
    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder)
    {
        super.onPrepareDialogBuilder(builder);
        if(getDialogMessage()==null)
        {
            builder.setMessage(getSummary());
        }
    }

    /**
     * Only the positive button triggers work; on cancel the method returns once the base class has
     * handled the close.
     */
    @Override
    protected void onDialogClosed(boolean positiveResult)
    {
        super.onDialogClosed(positiveResult);
        if(!positiveResult)
        {
            return;
        }

        try
        {

            // The key decides the action: backupsettings runs the three backups, restoresettings
            // runs the three restores, and any other key does nothing.
            if(getKey()!=null)
            {
                if(getKey().equals("backupsettings"))
                {
                    boolean bSuccess=false;
                    StringBuffer msgBuffer=new StringBuffer();
                    // Each step runs whatever the step before it returned, so a failed settings
                    // backup still lets speed dial and favorites be saved. bSuccess only carries
                    // each result into its if.
                    if(bSuccess=saveSettingsToFile())
                    {
                        msgBuffer.append(getLocalizedString(R.string.backupsettingsuccesfully));
                    }
                    else
                    {
                        msgBuffer.append(getLocalizedString(R.string.backupsettingfailed));
                    }
                    msgBuffer.append("\n");

                    //this to backup speed dial
                    if(bSuccess=backupSpeedDial())
                    {
                        // Each outcome adds one line to the message, which ends up as three lines
                        // in one long toast.
                        msgBuffer.append(getLocalizedString(R.string.backupspeeddial)+" "+getLocalizedString(R.string.success));
                    }
                    else
                    {
                        msgBuffer.append(getLocalizedString(R.string.backupspeeddial)+" "+getLocalizedString(R.string.failed));
                    }
                    msgBuffer.append("\n");

                    if(bSuccess=backupFavorites())
                    {
                        msgBuffer.append(getLocalizedString(R.string.backupfavorite)+" "+getLocalizedString(R.string.success));
                    }
                    else
                    {
                        msgBuffer.append(getLocalizedString(R.string.backupfavorite)+" "+getLocalizedString(R.string.failed));
                    }
                    Toast.makeText(context, msgBuffer.toString(), Toast.LENGTH_LONG).show();
                }
                else if(getKey().equals("restoresettings"))
                {
                    // Settings are restored before speed dial and favorites, and each restore runs
                    // whatever the others returned.
                    boolean bSuccess=restoreSettingsFromFile();

                    StringBuffer msgBuffer=new StringBuffer();
                    if(bSuccess)
                    {
                        msgBuffer.append(getLocalizedString(R.string.restoresettingsuccessfully));
                    }
                    else
                    {
                        msgBuffer.append(getLocalizedString(R.string.restoresettingfailed));
                    }
                    msgBuffer.append("\n");
                    // The speed-dial restore replaces the shared static list. The favorites
                    // restore below also reads ContactData's contact map to carry notes over.
                    if(restoreSpeedDial())
                    {
                        msgBuffer.append(getLocalizedString(R.string.restorespeeddial)+" "+getLocalizedString(R.string.success));
                    }
                    else
                    {
                        msgBuffer.append(getLocalizedString(R.string.restorespeeddial)+" "+getLocalizedString(R.string.failed));
                    }
                    msgBuffer.append("\n");
                    if(restoreFavorites())
                    {
                        msgBuffer.append(getLocalizedString(R.string.restorefavorite)+" "+getLocalizedString(R.string.success));
                    }
                    else
                    {
                        msgBuffer.append(getLocalizedString(R.string.restorefavorite)+" "+getLocalizedString(R.string.failed));
                    }

                    Toast.makeText(context, msgBuffer.toString(), Toast.LENGTH_LONG).show();
                }
            }
        }
        catch(Exception e)
        {
            // Any exception raised outside the helpers is logged only; the user gets no toast for
            // it.
            DebugLog.log("StoreSettingPreference", e );
        }

    }



}

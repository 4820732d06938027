/*
 * Builds the app's settings screen from R.xml.preferences and relabels it with texts from a
 * language resource chosen by the stored language setting, so the screen follows the in-app
 * language. onCreate first runs initApplicationLocale, which creates the shared mResource. It then
 * looks up each preference by its key constant, sets its texts, and registers this activity as its
 * change listener. doFill runs last and labels the categories and sub-screens. Every change passes
 * through onPreferenceChange, which raises the static settings-changed flags on RocketDial and
 * AreaCodeService, can refuse a value, raises ContactData's needreloadcontact, and opens store
 * pages for add-on packages that are not installed. onBackPressed reads RocketDial's flag and
 * offers to end the process.
 */
package belvenex.rocketdial.pro.preference;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import belvenex.rocketdial.pro.BdLocale;
import belvenex.rocketdial.pro.LicenseManager;
import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.data.ContactData;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.listenerservice.AreaCodeService;
import belvenex.rocketdial.pro.rocketblocker.ui.BlockerActivity;
import belvenex.rocketdial.pro.ui.ColorPickerPreference;
import belvenex.rocketdial.pro.ui.MyMessageDialog;
import belvenex.rocketdial.pro.utils.Common;
import belvenex.rocketdial.pro.utils.IntentPreference;
import belvenex.rocketdial.pro.utils.LogPrint;
import belvenex.rocketdial.pro.utils.RD_Lan_Resource;
import belvenex.rocketdial.pro.utils.SeekBarPreference;
import belvenex.rocketdial.pro.utils.SettingPreference;

import java.io.FileOutputStream;

/**
 * every preference wired in onCreate calls back into onPreferenceChange on this activity, so one
 * listener decides acceptance for the whole screen; returning false there keeps the value that was
 * stored before.
 */
public class MainPreference extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener {
	/**
	 * tag passed to every LogPrint call in this class.
	 */
	private static final String TAG = "MainPreference";

	/**
	 * unlike the other key constants this one is not final, so any code can reassign it; onCreate
	 * never looks it up.
	 */
	public static String list_choose_dialpad_stylekey = "list_choose_dialpad_style";

	/**
	 * each constant below is both the android:key that findPreference matches against
	 * R.xml.preferences and the name the value is stored under in the default SharedPreferences.
	 * Changing a string loses values users already saved under the old name, and the lookup fails
	 * unless the XML key changes too.
	 */
	public static final String choose_callerid_stylekey = "choose_callerid_style";
	/**
	 * the stored key string differs from the constant's name, so code comparing keys must use the
	 * constant rather than a guessed string. onCreate wires no preference to this key, so its
	 * branch in onPreferenceChange matches only if a preference with this key is routed to this
	 * listener.
	 */
	public static final String listview_choosecallbackactionkey = "choose_callerid_callback";
	public static final String parent_checkbox_enable_callendkey = "parent_checkbox_enable_callend";
	public static final String callend_for_incoming_callskey = "callend_for_incoming_calls";
	public static final String callend_for_outgoing_callskey = "callend_for_outgoing_calls";

	/**
	 * the parent_ keys name the switches that head a sub-screen of related options;
	 * onPreferenceChange accepts each of them with no effect beyond the shared settings-changed
	 * flags.
	 */
	public static final String parent_checkbox_showusareacode_switchkey = "parent_checkbox_showusareacode_switch";
	/**
	 * stored as checkbox_showusareacode; the field checkbox_showusareacode is found through this
	 * constant.
	 */
	public static final String checkbox_showusareacodeincallhistorykey = "checkbox_showusareacode";
	public static final String t9_search_show_company_in_resultkey = "t9_search_show_company_in_result";
	public static final String order_for_t9_search_resultkey = "order_for_t9_search_result";
	public static final String checkbox_show_location_for_incomingkey = "checkbox_show_location_for_incoming";
	public static final String color_for_incomingtextkey = "color_for_incomingtext";
	public static final String textsize_for_incomingtextkey = "textsize_for_incomingtext";
	public static final String checkbox_show_location_for_outgoingkey = "checkbox_show_location_for_outgoing";
	public static final String color_for_outgoingtextkey = "color_for_outgoingtext";
	public static final String textsize_for_outgoingtextkey = "textsize_for_outgoingtext";
	/**
	 * stored as checkbox_vibrate; it is the first key onPreferenceChange tests, and it is accepted
	 * unchanged.
	 */
	public static final String checkboxkey = "checkbox_vibrate";
	public static final String checkbox_notiificationkey = "checkbox_notiification";
	public static final String checkbox_dtmfringtonekey = "checkbox_dtmfringtone";

	/**
	 * when this list changes to the value "3", onPreferenceChange checks for a separate
	 * number-location package and opens its store page if that package is not installed.
	 */
	public static final String areacode_country_selectionkey = "areacode_country_selection";
	public static final String checkbox_showphotoincallconfirmkey = "checkbox_showphotoincallconfirm";
	public static final String backbutton_operationskey = "backbutton_operations";
	public static final String t9_search_start_from_word_beginningkey = "t9_search_start_from_word_beginning";

	/**
	 * choosing the value "7" in this list also starts the screen for user-defined number patterns,
	 * and any change here raises ContactData's needreloadcontact.
	 */
	public static final String phonenumber_formatkey = "phonenumber_format";
	public static final String defaultdisplayingmethodkey = "defaultdisplayingmethod";
	public static final String checkbox_use24hourformatkey = "checkbox_use24hourformat";

	/**
	 * stored under "choosegroupstyle", not under a string that matches this constant's name.
	 */
	public static final String choosecalllog_groupstylekey = "choosegroupstyle";

	public static final String calllogdateformatkey = "calllogdateformat";

	public static final String checkbox_use_customized_callhistory_colorkey = "checkbox_use_customized_callhistory_color";
	public static final String checkbox_groupcalllogkey = "checkbox_groupcalllog";
	public static final String checkbox_searchin_phonekey = "checkbox_searchin_phone";
	public static final String checkbox_searchin_namekey = "checkbox_searchin_name";
	public static final String checkbox_searchinhistory_phonekey = "checkbox_searchinhistory_phone";
	public static final String checkbox_enable_left_right_drag_operationkey = "checkbox_enable_left_right_drag_operation";
	public static final String checkbox_searchinhistory_namekey = "checkbox_searchinhistory_name";
	/**
	 * the stored key itself ends in "key", unlike its neighbours; code that reads the setting by
	 * literal string must include that suffix.
	 */
	public static final String checkbox_search_in_appkey = "checkbox_search_in_appkey";
	public static final String checkbox_hide_durationkey = "checkbox_hide_duration";
	public static final String checkbox_useroundedstylekey = "checkbox_useroundedstyle";
	public static final String checkbox_set_hdphoto_for_bothcalleridanddbkey = "checkbox_set_hdphoto_for_bothcalleridanddb";
	public static final String checkbox_show_phonenumber_in_callhistorykey = "checkbox_show_phonenumber_in_callhistory";
	public static final String checkbox_use_notigo_clearing_missed_callkey = "checkbox_use_notigo_clearing_missed_call";
	public static final String checkbox_use_rdmissedcallplugin_clearing_missed_callkey = "checkbox_use_rdmissedcallplugin_clearing_missed_call";
	public static final String checkbox_use_stockdialer_clearing_missed_callkey = "checkbox_use_stockdialer_clearing_missed_call";
	public static final String checkbox_show_org_in_callhistorykey = "checkbox_show_org_in_callhistory";
	/**
	 * onPreferenceChange refuses to turn this on when the device runs API level 14 or higher;
	 * turning it off is accepted on any level.
	 */
	public static final String checkbox_support_facebook_contactskey = "checkbox_support_facebook_contacts";
	public static final String checkbox_enable_hardware_accelerationkey = "checkbox_enable_hardware_acceleration";
	public static final String parent_checkbox_customcolor_for_secondlanguage_preferencekey = "parent_checkbox_customcolor_for_secondlanguage_preference";
	/**
	 * stored as checkbox_usehdphotoinfavorites in lower case, although the constant name is mixed
	 * case.
	 */
	public static final String checkbox_UseHDPhotoinFavoriteScreenkey = "checkbox_usehdphotoinfavorites";
	public static final String checkbox_enable_fullscreenmodekey = "checkbox_enable_fullscreenmode";
	public static final String checkbox_alwaysruninbackgroundkey = "checkbox_alwaysruninbackground";
	public static final String checkbox_use_combined_section_nameskey = "checkbox_use_combined_section_names";
	public static final String check_select_contacts_screenkey = "check_select_contacts_screen";
	public static final String check_select_favorites_screenkey = "check_select_favorites_screen";
	public static final String check_select_groups_screenkey = "check_select_groups_screen";
	public static final String check_select_search_screenkey = "check_select_search_screen";
	/**
	 * doFill looks this sub-screen up with the same literal string instead of this constant, so
	 * the two must change together.
	 */
	public static final String screen_select_visible_screenskey = "screen_select_visible_screens";

	/**
	 * both interval lists get the same entries and values arrays in onCreate, so any value valid
	 * for one is valid for the other.
	 */
	public static final String vibration_intervalkey = "vibration_interval";
	public static final String vibration_interval_vibrate_on_phonestatekey = "vibration_interval_vibrate_on_phonestate";

	public static final String list_swiperight_actionkey = "list_swiperight_action";
	public static final String list_swipeleft_actionkey = "list_swipeleft_action";
	public static final String list_swipetop_actionkey = "list_swipetop_action";
	public static final String list_swipebottom_actionkey = "list_swipebottom_action";

	/**
	 * onPreferenceChange stores text for this key only when it parses as an integer from 0 to 99.
	 */
	public static final String editbox_dtmfvolumekey = "editbox_dtmfvolume";
	/**
	 * backup and restore are SettingPreference items that get a title and summary but no change
	 * listener in this class.
	 */
	public static final String backupsettingskey = "backupsettings";
	public static final String choose_single_click_action_for_t9_resultkey = "choose_single_click_action_for_t9_result";
	public static final String choose_single_click_action_for_callhistorykey = "choose_single_click_action_for_callhistory";
	public static final String restoresettingskey = "restoresettings";
	/**
	 * unlike the others, this constant name lacks the trailing "key"; the field
	 * checkbox_vibrate_on_phonestate is looked up with it.
	 */
	public static final String checkbox_checkbox_vibrate_on_phoneconnected = "checkbox_vibrate_on_phoneconnected";
	public static final String parent_checkbox_vibrate_on_phonestatekey = "parent_checkbox_vibrate_on_phonestate";
	public static final String checkbox_double_vibrate_on_call_endkey = "checkbox_double_vibrate_on_call_end";
	/**
	 * read in initApplicationLocale, with "SYSTEM" as the default, to build the language resource;
	 * onPreferenceChange probes a language pack when it changes.
	 */
	public static final String listlanguagekey = "list_language";
	public static final String t9_languagekey = "t9_language";
	public static final String checkbox_enable_page_viewkey = "checkbox_enable_page_view";
	public static final String checkbox_enable_autorotationkey = "checkbox_enable_autorotation";
	public static final String checkbox_showcontactswithphoneonlykey = "checkbox_showcontactswithphoneonly";
	/**
	 * enabling this preference makes onPreferenceChange call LogPrint.Dump_LOGCAT once; disabling
	 * it has no extra effect.
	 */
	public static final String checkbox_debugmodekey = "checkbox_debugmode";
	public static final String checkbox_searchinorgkey = "checkbox_searchinorg";
	public static final String checkbox_searchinnicknamekey = "checkbox_searchinnickname";
	public static final String checkbox_search_in_emailkey = "checkbox_search_in_email";
	public static final String checkbox_search_in_imkey = "checkbox_search_in_im";
	public static final String checkbox_search_in_addresskey = "checkbox_search_in_address";
	public static final String checkbox_search_in_noteskey = "checkbox_search_in_notes";
	public static final String checkbox_search_in_websiteskey = "checkbox_search_in_websites";
	public static final String checkbox_search_in_eventskey = "checkbox_search_in_events";
	public static final String parent_checkbox_callerid_switchkey = "parent_checkbox_callerid_switch";
	public static final String editbox_ipcall1key = "editbox_ipcall1";
	public static final String editbox_ipcall2key = "editbox_ipcall2";
	public static final String editbox_configure_sip_suffixkey = "editbox_configure_sip_suffix";

	public static final String textsize_for_contactnamekey = "textsize_for_contactname";
	public static final String textsize_for_callhistoryphonenumberkey = "textsize_for_callhistoryphonenumber";
	public static final String textsize_for_callhistoryinformationkey = "textsize_for_callhistoryinformation";
	/**
	 * no field in this class uses the caller ID text size keys or the caller ID delay key;
	 * onPreferenceChange still accepts them if a preference with one of these keys reaches it.
	 */
	public static final String textsize_for_calleridnamefieldkey = "textsize_for_calleridnamefield";
	public static final String textsize_for_calleridphonenumberfieldkey = "textsize_for_calleridphonenumberfield";
	public static final String time_delay_for_showing_calleridkey = "time_delay_for_showing_callerid";

	public static final String checkbox_showcontacticonkey = "checkbox_showcontacticon";
	/**
	 * the stored key string ends in "key"; the color_for_alphabetbar field is found through this
	 * constant.
	 */
	public static final String customized_color_for_alphabetbarkey = "customized_color_for_alphabetbarkey";
	public static final String color_for_contact_firstlinekey = "color_for_contact_firstline";
	public static final String color_for_contact_highlightkey = "color_for_contact_highlight";
	public static final String color_for_contact_secondlinekey = "color_for_contact_secondline";

	public static final String color_for_calllog_missedcallkey = "color_for_calllog_missedcall";
	public static final String color_for_calllog_incomingcallkey = "color_for_calllog_incomingcall";
	public static final String color_for_calllog_note_connected_outgoingcallkey = "color_for_calllog_note_connected_outgoingcall";
	public static final String color_for_calllog_outgoingcallkey = "color_for_calllog_outgoingcall";
	public static final String color_for_calllog_phonenumberinfokey = "color_for_calllog_phonenumberinfo";
	public static final String checkbox_usedcustomizedtext_textkey = "checkbox_usedcustomizedtext_text";
	public static final String checkbox_show_primary_number_when_displaykey = "checkbox_show_primary_number_when_display";

	public static final String checkbox_showorgkey = "checkbox_showorg";

	public static final String checkbox_hidedialpadbydefaultkey = "checkbox_hidedialpadbydefault";
	public static final String checkbox_usedcustomizedalphabetbarkey = "checkbox_usedcustomizedalphabetbar";
	public static final String checkbox_useshadowforitemsandalphabetbarkey = "checkbox_useshadowforitemsandalphabetbar";

	public static final String startscreenkey = "startscreen";
	/**
	 * onCreate builds no field for this key, yet onPreferenceChange holds the theme-package check
	 * for it; that check runs only for a preference with this key that is routed to this listener.
	 */
	public static final String skinchoosekey = "skinchoose";
	public static final String textsize_for_alphabetbar_textkey = "textsize_for_alphabetbar_text";
	public static final String editbox_custom_alphabetbar_textkey = "editbox_custom_alphabetbar_text";
	public static final String editbox_swipe_speed_thresholdkey = "editbox_swipe_speed_threshold";
	public static final String checkbox_usecustomizecolor_for_alphabetbarkey = "checkbox_usecustomizecolor_for_alphabetbar";
	public static final String list_selectsimmodekey = "list_selectsimmode";
	public static final String list_selectsimid_for_callkey = "list_selectsimid_for_call";
	public static final String list_choose_action_for_favorite_singleclickkey = "list_choose_action_for_favorite_singleclick";
	public static final String searchengine_configurekey = "searchengine_configure";
	public static final String checkbox_hideenglishcharacterkey = "checkbox_hideenglishcharacter";

	public static final String checkbox_choose_subaction_for_favoritekey = "checkbox_choose_subaction_for_favorite";
	public static final String checkbox_parent_show_sub_action_buttonkey = "checkbox_parent_show_sub_action_button";

	public static final String checkbox_showdialbutton_inlistitemkey = "checkbox_showdialbutton_inlistitem";
	public static final String checkbox_showdialbutton_inlistitem_groupscreenkey = "checkbox_showdialbutton_inlistitem_groupscreen";

	/**
	 * the stored key string also ends in "key", so a literal lookup must include that suffix.
	 */
	public static final String checkbox_callconfirm_check_from_rocketdialonlykey = "checkbox_callconfirm_check_from_rocketdialonlykey";
	public static final String setting_handwrite_width_keykey = "setting_handwrite_width_key";
	public static final String checkbox_choose_contact_detail_screenkey = "checkbox_choose_contact_detail_screen";

	public static final String checkbox_usecustomizecolorforcontactitemskey = "checkbox_usecustomizecolorforcontactitems";
	public static final String checkbox_matchheadersonlykey = "checkbox_matchheadersonly";

	public static final String parent_checkbox_customkeyboard_preferencekey = "parent_checkbox_customkeyboard_preference";
	public static final String color_for_secondlanguage_in_t9keyboardkey = "color_for_secondlanguage_in_t9keyboard";
	public static final String checkbox_show_orig_num_on_dialbarkey = "checkbox_show_orig_num_on_dialbar";
	public static final String checkbox_show_callorg_titlekey = "checkbox_show_callorg_title";
	public static final String checkbox_callprimarynumberkey = "checkbox_callprimarynumber";

	public static final String parent_checkbox_callconfirm_switchkey = "parent_checkbox_callconfirm_switch";
	public static final String parent_checkbox_callorg_switchkey = "parent_checkbox_callorg_switch";

	public static final String callend_beepkey = "callend_beep";

	/**
	 * a change to t9_search_levelkey raises needreloadcontact in onPreferenceChange;
	 * t9_search_methodkey has no branch there and falls through as accepted.
	 */
	public static final String t9_search_levelkey = "t9_search_level";
	public static final String t9_search_methodkey = "t9_search_method";

	public static final String checkbox_enable_gesture_on_dialpadkey = "checkbox_enable_gesture_on_dialpad";

	public static final String checkbox_enable_gesture_on_bottombarkey = "checkbox_enable_gesture_on_bottombar";

	/**
	 * application context handed to BdLocale in initApplicationLocale.
	 */
	private Context mLanguageContext;
	/**
	 * language-aware string source built in initApplicationLocale. It is static and is also
	 * published to RocketDial.mResource, so it keeps its last value across activity instances, and
	 * every text set in this class is read through it.
	 */
	public static RD_Lan_Resource mResource;
	/**
	 * language code read from the stored list_language value; it is "SYSTEM" when the user never
	 * chose one.
	 */
	private String mLocale;

	/**
	 * preference fields stay null until findPreference fills them in onCreate, and they are only
	 * used inside onCreate's try block.
	 */
	private CheckBoxPreference check_showphotoincallconfirm;

	private SettingPreference backupsettings, restoresettings;
	/**
	 * seek-bar text sizes for incoming and outgoing text; onCreate sets only their title and
	 * summary.
	 */
	private SeekBarPreference textsize_for_incomingtext,
			textsize_for_outgoingtext;

	private SeekBarPreference textsize_for_contactname,
			textsize_for_callhistoryphonenumber,
			textsize_for_callhistoryinformation, textsize_for_alphabetbar_text;

	/**
	 * list preferences for the search engine, area code, number format, back button and swipe
	 * settings; each gets its entries and values from mResource in onCreate.
	 */
	private ListPreference searchengine_configure, areacode_country_selection,
			phonenumber_format, backbutton_operations, list_swipeleft_action,
			list_swiperight_action, list_swipetop_action,
			list_swipebottom_action, fetchedcalllogtime;

	private CheckBoxPreference checkbox_vibrate,
			checkbox_usecustomizecolor_for_alphabetbar;

	private CheckBoxPreference checkbox_use_customized_callhistory_color;

	/**
	 * checkboxes for background running and combined section names; both are accepted unchanged by
	 * onPreferenceChange.
	 */
	private CheckBoxPreference checkbox_alwaysruninbackground,checkbox_use_combined_section_names;
	private CheckBoxPreference checkbox_dtmfringtone;
	private EditTextPreference editbox_dtmfvolume;
	private CheckBoxPreference checkbox_debugmode;
	private CheckBoxPreference checkbox_enable_page_view;
	private CheckBoxPreference checkbox_notiification;
	private ListPreference startscreen;
	/**
	 * color pickers for contact rows; color_for_alphabetbar is found through
	 * customized_color_for_alphabetbarkey, not through a key of its own name.
	 */
	private ColorPickerPreference color_for_contact_firstline,
			color_for_contact_highlight,color_for_alphabetbar,
			color_for_contact_secondline;

	/**
	 * call, photo and gesture checkboxes that onCreate looks up and wires to this listener.
	 */
	private CheckBoxPreference checkbox_callprimarynumber,
			checkbox_set_hdphoto_for_bothcalleridanddb,
			checkbox_enable_gesture_on_dialpad,t9_search_start_from_word_beginning,checkbox_show_org_in_callhistory,
			checkbox_hide_duration,checkbox_enable_gesture_on_bottombar,checkbox_showdialbutton_inlistitem,checkbox_show_phonenumber_in_callhistory;

	private CheckBoxPreference checkbox_usedcustomizedtext_text;
	private CheckBoxPreference checkbox_show_primary_number_when_display;
	private CheckBoxPreference check_select_contacts_screen,check_select_favorites_screen,check_select_groups_screen,check_select_search_screen;
	
	private CheckBoxPreference checkbox_search_in_address;
	private CheckBoxPreference checkbox_searchin_name;
	private CheckBoxPreference checkbox_searchin_phone;
	private CheckBoxPreference checkbox_UseHDPhotoinFavoriteScreen,
			checkbox_showcontactswithphoneonly;

	private CheckBoxPreference checkbox_useroundedstyle,parent_checkbox_showusareacode_switch,checkbox_searchinnickname,
			checkbox_useshadowforitemsandalphabetbar,checkbox_show_location_for_outgoing,checkbox_show_location_for_incoming;
	/**
	 * some of these fields have checkbox_ in their names but are ListPreference, matching the
	 * types declared in the XML; the cast in onCreate must match that type.
	 */
	private ListPreference checkbox_choose_subaction_for_favorite,
			list_selectsimmode, list_selectsimid_for_call,
			list_choose_action_for_favorite_singleclick,
			callend_for_incoming_calls,callend_for_outgoing_calls;
	private CheckBoxPreference checkbox_enable_autorotation,
			checkbox_search_in_app;

	private CheckBoxPreference checkbox_search_in_email,
			checkbox_search_in_im, checkbox_search_in_notes,
			checkbox_search_in_websites;

	private CheckBoxPreference checkbox_search_in_events,
			checkbox_searchinhistory_name, checkbox_searchinhistory_phone;

	/**
	 * callend_beep is a CheckBoxPreference even though its name lacks the checkbox_ prefix.
	 */
	private CheckBoxPreference checkbox_enable_fullscreenmode,
			checkbox_groupcalllog,callend_beep,
			checkbox_enable_left_right_drag_operation,checkbox_use_stockdialer_clearing_missed_call,checkbox_use_rdmissedcallplugin_clearing_missed_call,
			parent_checkbox_customcolor_for_secondlanguage_preference,checkbox_enable_hardware_acceleration,
			parent_checkbox_vibrate_on_phonestate,checkbox_vibrate_on_phonestate;

	private ListPreference checkbox_choose_contact_detail_screen,
			order_for_t9_search_result, calllogdateformat,choosegroupstyle,vibration_interval,vibration_interval_vibrate_on_phonestate;

	private PreferenceScreen list_choose_dialpad_style;

	private CheckBoxPreference checkbox_parent_show_sub_action_button;

	/**
	 * the two language lists; these are the only fields onCreate allows to be null when the XML
	 * lacks their keys.
	 */
	private ListPreference list_language, t9_language;

	private CheckBoxPreference checkbox_use_notigo_clearing_missed_call,
			checkbox_support_facebook_contacts,
			checkbox_showdialbutton_inlistitem_groupscreen,
			checkbox_showorg,
			t9_search_show_company_in_result, checkbox_usecustomizecolorforcontactitems;

	private CheckBoxPreference checkbox_usedcustomizedalphabetbar;

	/**
	 * free-text fields whose values are stored exactly as typed.
	 */
	private EditTextPreference editbox_custom_alphabetbar_text, editbox_swipe_speed_threshold,
			editbox_configure_sip_suffix;
	private CheckBoxPreference checkbox_hidedialpadbydefault;

	private CheckBoxPreference checkbox_callconfirm_check_from_rocketdialonly,
			checkbox_hideenglishcharacter;

	/**
	 * parent switches heading the call confirm, call org, call end and custom keyboard
	 * sub-screens.
	 */
	private CheckBoxPreference parent_checkbox_callconfirm_switch,
			parent_checkbox_callorg_switch, parent_checkbox_enable_callend,
			parent_checkbox_customkeyboard_preference;
	/**
	 * color pickers for call log entries and for the second language on the T9 keyboard.
	 */
	private ColorPickerPreference color_for_calllog_missedcall,
			color_for_calllog_incomingcall,
			color_for_calllog_note_connected_outgoingcall,
			color_for_calllog_outgoingcall,
			color_for_secondlanguage_in_t9keyboard,
			color_for_calllog_phonenumberinfo;

	private ColorPickerPreference color_for_incomingtext, color_for_outgoingtext;

	private EditTextPreference  editbox_ipcall2,
			editbox_ipcall1;

	private CheckBoxPreference checkbox_showcontacticon;

	private CheckBoxPreference checkbox_searchinorg;

	private CheckBoxPreference checkbox_double_vibrate_on_call_end, checkbox_show_orig_num_on_dialbar,
			checkbox_use24hourformat, checkbox_showusareacode, checkbox_root_missed_call,
			checkbox_usefullscreencontactbadge;

	/**
	 * the third field keeps its spelling "callhisotry"; it is bound to
	 * choose_single_click_action_for_callhistorykey.
	 */
	private ListPreference defaultdisplayingmethod, choose_single_click_action_for_t9_result,
			choose_single_click_action_for_callhisotry;

	private FileOutputStream outfilestream;
	
	/** On back button is pressed */
	@Override
	public void onBackPressed() {

		// any exception while deciding is caught below and falls back to the platform back
		// behaviour, so the user can still leave the screen.
		try {
			LogPrint.LogOut(TAG, "RocketDial.bSettingchanged = "
					+ RocketDial.bSettingchanged);

			// RocketDial.bSettingchanged is raised by onPreferenceChange on every change, accepted
			// or not, and nothing in this class clears it, so once any edit happens each back
			// press here shows the dialog.
			if (RocketDial.bSettingchanged) {
				// three-button dialog: later closes the screen, ok ends the whole process, cancel
				// keeps the user here. All labels come from mResource, so a null mResource throws
				// into the catch below.
				MyMessageDialog alert = new MyMessageDialog.Builder(this)
						.setTitle(mResource.getString(R.string.settingchanged))
						.setMessage(
								mResource.getString(R.string.settingchangedmessage))
						.setNeutralButton(mResource.getString(R.string.laterbutton),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// closes settings without ending the process; the changed
										// flag stays raised.
										self.finish();
									}
								})
						.setPositiveButton(mResource.getString(R.string.okbutton),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										try {

											LogPrint.LogOut(TAG,
													"In call call_end_goto_dialer");

											// killProcess on this process's own pid ends the app
											// outright, which drops static state such as mResource
											// and the changed flags, so nothing cached in memory
											// carries into the next start.
											android.os.Process
													.killProcess(android.os.Process
															.myPid());

											// System.exit and finish run only if the process is
											// still alive after killProcess.
											System.exit(0);

											MainPreference.this.finish();
										} catch (Exception e) {
											// a failure here is logged and the dialog closes,
											// leaving the app running.
											LogPrint.LogException(TAG, e);
											LogPrint.LogOut(TAG, e.getMessage());

										}
									}
								})
						.setNegativeButton(mResource.getString(R.string.cancel_action),
								new DialogInterface.OnClickListener() {
									// empty handler: the dialog dismisses and the user stays in
									// settings.
									public void onClick(DialogInterface dialog,
											int whichButton) {

									}
								}).create();
				// touching outside cancels the dialog, with the same result as the cancel button.
				alert.setCanceledOnTouchOutside(true);
				alert.show();

			} else {
				// with no recorded change, back behaves normally and finishes the activity.
				super.onBackPressed();
			}
		} catch (Exception e) {
			// on an exception the error is logged and the screen still navigates back.
			LogPrint.LogException(TAG, e);
			super.onBackPressed();
		}

	}

	private MainPreference self;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// superclass setup must come before addPreferencesFromResource.
		super.onCreate(savedInstanceState);

		// one try wraps the whole setup. If the XML lacks a key, findPreference returns null and
		// the next call throws; if the XML type differs, the cast throws. Either way every
		// preference after that point keeps its XML text and gets no listener, and doFill does not
		// run.
		try {

			// self must be set before initApplicationLocale, which passes it to BdLocale.
			this.self = this;

			// creates mResource; every getString below depends on it, so this call must stay
			// before the first preference lookup.
			initApplicationLocale();

			// inflates the tree whose keys the constants match; findPreference returns null for
			// every key until this runs.
			addPreferencesFromResource(R.xml.preferences);

			// each block fetches one preference by its key constant, casts it to the type declared
			// in XML and replaces its texts from mResource. A CheckBoxPreference shows summaryOn
			// or summaryOff depending on its stored state.
			checkbox_notiification = (CheckBoxPreference) findPreference(checkbox_notiificationkey);
			checkbox_notiification.setTitle(mResource
					.getString(R.string.title_shownotification));
			checkbox_notiification.setSummaryOn(mResource
					.getString(R.string.reference_on));
			checkbox_notiification.setSummaryOff(mResource
					.getString(R.string.reference_off));

			// checkboxkey holds the stored key checkbox_vibrate.
			checkbox_vibrate = (CheckBoxPreference) findPreference(checkboxkey);
			checkbox_vibrate.setTitle(mResource
					.getString(R.string.title_vibrate_for_press));
			checkbox_vibrate.setSummaryOn(mResource
					.getString(R.string.reference_on));
			checkbox_vibrate.setSummaryOff(mResource
					.getString(R.string.reference_off));

			// page view has its own on and off summaries rather than the shared reference_on and
			// reference_off texts.
			checkbox_enable_page_view = (CheckBoxPreference) findPreference(checkbox_enable_page_viewkey);
			checkbox_enable_page_view.setTitle(mResource
					.getString(R.string.title_enable_enable_page_view));
			checkbox_enable_page_view.setSummaryOn(mResource
					.getString(R.string.reference_on_page_view));
			checkbox_enable_page_view.setSummaryOff(mResource
					.getString(R.string.reference_off_page_view));

			checkbox_enable_autorotation = (CheckBoxPreference) findPreference(checkbox_enable_autorotationkey);
			checkbox_enable_autorotation.setTitle(mResource
					.getString(R.string.title_enable_autorotation));
			checkbox_enable_autorotation.setSummaryOn(mResource
					.getString(R.string.reference_on));
			checkbox_enable_autorotation.setSummaryOff(mResource
					.getString(R.string.reference_off));

			// the two call history search switches are accepted unchanged by onPreferenceChange;
			// only the contact search fields further down raise needreloadcontact.
			checkbox_searchinhistory_name = (CheckBoxPreference) findPreference(checkbox_searchinhistory_namekey);
			checkbox_searchinhistory_name.setTitle(mResource
					.getString(R.string.title_searchinhistory_name));
			checkbox_searchinhistory_name.setSummaryOn(mResource
					.getString(R.string.reference_on_searchinhistory_name));
			checkbox_searchinhistory_name.setSummaryOff(mResource
					.getString(R.string.reference_off_searchinhistory_name));

			checkbox_searchinhistory_phone = (CheckBoxPreference) findPreference(checkbox_searchinhistory_phonekey);
			checkbox_searchinhistory_phone.setTitle(mResource
					.getString(R.string.title_searchinhistory_phone));
			checkbox_searchinhistory_phone.setSummaryOn(mResource
					.getString(R.string.reference_on_searchinhistory_phone));
			checkbox_searchinhistory_phone.setSummaryOff(mResource
					.getString(R.string.reference_off_searchinhistory_phone));

			// search inside installed apps; accepted with no further action.
			checkbox_search_in_app = (CheckBoxPreference) findPreference(checkbox_search_in_appkey);
			checkbox_search_in_app.setTitle(mResource
					.getString(R.string.title_searchinapp));
			checkbox_search_in_app.setSummaryOn(mResource
					.getString(R.string.reference_on));
			checkbox_search_in_app.setSummaryOff(mResource
					.getString(R.string.reference_off));

			// the field name and key constant are mixed case, while the stored key is lower case.
			checkbox_UseHDPhotoinFavoriteScreen = (CheckBoxPreference) findPreference(checkbox_UseHDPhotoinFavoriteScreenkey);
			checkbox_UseHDPhotoinFavoriteScreen.setTitle(mResource
					.getString(R.string.title_usehdphotoinfavorites));
			checkbox_UseHDPhotoinFavoriteScreen
					.setSummaryOn(mResource
							.getString(R.string.reference_on_usehdphotoinfavorites));
			checkbox_UseHDPhotoinFavoriteScreen
					.setSummaryOff(mResource
							.getString(R.string.reference_off_usehdphotoinfavorites));

			// full-screen mode is accepted with no side effect here; only the shared changed flag
			// records the edit for the back-press dialog.
			checkbox_enable_fullscreenmode = (CheckBoxPreference) findPreference(checkbox_enable_fullscreenmodekey);
			checkbox_enable_fullscreenmode.setTitle(mResource
					.getString(R.string.title_enable_fullscreenmode));
			checkbox_enable_fullscreenmode.setSummaryOn(mResource
					.getString(R.string.reference_on));
			checkbox_enable_fullscreenmode.setSummaryOff(mResource
					.getString(R.string.reference_off));

			// dial button in contact list items; the group screen has its own switch further down.
			checkbox_showdialbutton_inlistitem = (CheckBoxPreference) findPreference(checkbox_showdialbutton_inlistitemkey);
			checkbox_showdialbutton_inlistitem.setTitle(mResource
					.getString(R.string.title_showdialbutton_inlistitem));
			checkbox_showdialbutton_inlistitem.setSummaryOn(mResource
					.getString(R.string.reference_on_showdialbutton_inlistitem));
			checkbox_showdialbutton_inlistitem.setSummaryOff(mResource
					.getString(R.string.reference_off_showdialbutton_inlistitem));

			// onPreferenceChange refuses to check this box on API 14 and above, so there the box
			// can be cleared but not set.
			checkbox_support_facebook_contacts = (CheckBoxPreference) findPreference(checkbox_support_facebook_contactskey);
			checkbox_support_facebook_contacts
					.setTitle(mResource
							.getString(R.string.title_support_facebook_contacts));
			checkbox_support_facebook_contacts
					.setSummaryOn(mResource
							.getString(R.string.reference_on_support_facebook_contacts));
			checkbox_support_facebook_contacts
					.setSummaryOff(mResource
							.getString(R.string.reference_off_support_facebook_contacts));

			// phone number display in the call history; accepted unchanged.
			checkbox_show_phonenumber_in_callhistory = (CheckBoxPreference) findPreference(checkbox_show_phonenumber_in_callhistorykey);
			checkbox_show_phonenumber_in_callhistory.setTitle(mResource
					.getString(R.string.title_show_phonenumber_in_callhistory));
			checkbox_show_phonenumber_in_callhistory
					.setSummaryOn(mResource
							.getString(R.string.reference_on_show_phonenumber_in_callhistory));
			checkbox_show_phonenumber_in_callhistory
					.setSummaryOff(mResource
							.getString(R.string.reference_off_show_phonenumber_in_callhistory));

			// clearing missed calls through an external helper; unlike the plugin switch below,
			// checking this one does not look for any package.
			checkbox_use_notigo_clearing_missed_call = (CheckBoxPreference) findPreference(checkbox_use_notigo_clearing_missed_callkey);
			checkbox_use_notigo_clearing_missed_call
					.setTitle(mResource
							.getString(R.string.title_use_notigo_clearing_missed_call));
			checkbox_use_notigo_clearing_missed_call
					.setSummaryOn(mResource
							.getString(R.string.reference_on_use_notigo_clearing_missed_call));
			checkbox_use_notigo_clearing_missed_call
					.setSummaryOff(mResource
							.getString(R.string.reference_off_use_notigo_clearing_missed_call));

			// this one uses the generic on and off summaries; checking it sends the user to the
			// plugin's store page when the plugin package is not installed.
			checkbox_use_rdmissedcallplugin_clearing_missed_call = (CheckBoxPreference) findPreference(checkbox_use_rdmissedcallplugin_clearing_missed_callkey);
			checkbox_use_rdmissedcallplugin_clearing_missed_call
					.setTitle(mResource
							.getString(R.string.title_use_rdmissedcallplugin_clearing_missed_call));
			checkbox_use_rdmissedcallplugin_clearing_missed_call
					.setSummaryOn(mResource
							.getString(R.string.reference_on));
			checkbox_use_rdmissedcallplugin_clearing_missed_call
					.setSummaryOff(mResource
							.getString(R.string.reference_off));


			// clearing through the stock dialer, the third missed-call option; accepted as is.
			checkbox_use_stockdialer_clearing_missed_call = (CheckBoxPreference) findPreference(checkbox_use_stockdialer_clearing_missed_callkey);
			checkbox_use_stockdialer_clearing_missed_call
					.setTitle(mResource
							.getString(R.string.title_use_stockdialer_clearing_missed_call));
			checkbox_use_stockdialer_clearing_missed_call
					.setSummaryOn(mResource
							.getString(R.string.reference_on_use_stockdialer_clearing_missed_call));
			checkbox_use_stockdialer_clearing_missed_call
					.setSummaryOff(mResource
							.getString(R.string.reference_off_use_stockdialer_clearing_missed_call));

			// only the stored flag changes here; nothing in this class applies hardware
			// acceleration itself.
			checkbox_enable_hardware_acceleration = (CheckBoxPreference) findPreference(checkbox_enable_hardware_accelerationkey);
			checkbox_enable_hardware_acceleration
					.setTitle(mResource
							.getString(R.string.title_enable_hardware_acceleration));
			checkbox_enable_hardware_acceleration
					.setSummaryOn(mResource
							.getString(R.string.reference_on_hardware_acceleration));
			checkbox_enable_hardware_acceleration
					.setSummaryOff(mResource
							.getString(R.string.reference_off_hardware_acceleration));

			// parent switch for the second-language color; its child
			// color_for_secondlanguage_in_t9keyboard gets its texts later in the keyboard block.
			parent_checkbox_customcolor_for_secondlanguage_preference = (CheckBoxPreference) findPreference(parent_checkbox_customcolor_for_secondlanguage_preferencekey);
			parent_checkbox_customcolor_for_secondlanguage_preference
					.setTitle(mResource
							.getString(R.string.enablecustomcolor_for_secondlanguage));
			parent_checkbox_customcolor_for_secondlanguage_preference
					.setSummaryOn(mResource
							.getString(R.string.reference_on));
			parent_checkbox_customcolor_for_secondlanguage_preference
					.setSummaryOff(mResource
							.getString(R.string.reference_off));

			
			// name and phone search switches; their values are stored as is and raise no reload.
			checkbox_searchin_name = (CheckBoxPreference) findPreference(checkbox_searchin_namekey);
			checkbox_searchin_name.setTitle(mResource
					.getString(R.string.title_checkbox_searchin_name));
			checkbox_searchin_name.setSummaryOn(mResource
					.getString(R.string.reference_on));
			checkbox_searchin_name.setSummaryOff(mResource
					.getString(R.string.reference_off));

			checkbox_searchin_phone = (CheckBoxPreference) findPreference(checkbox_searchin_phonekey);
			checkbox_searchin_phone.setTitle(mResource
					.getString(R.string.title_checkbox_searchin_phone));
			checkbox_searchin_phone.setSummaryOn(mResource
					.getString(R.string.reference_on));
			checkbox_searchin_phone.setSummaryOff(mResource
					.getString(R.string.reference_off));

			// rounded style switch; the value is only stored.
			checkbox_useroundedstyle = (CheckBoxPreference) findPreference(checkbox_useroundedstylekey);
			checkbox_useroundedstyle.setTitle(mResource
					.getString(R.string.title_useroundedstyle));
			checkbox_useroundedstyle.setSummaryOn(mResource
					.getString(R.string.reference_on));
			checkbox_useroundedstyle.setSummaryOff(mResource
					.getString(R.string.reference_off));

			// parent switch over the favourite sub-action list that is looked up a few blocks
			// below.
			checkbox_parent_show_sub_action_button = (CheckBoxPreference) findPreference(checkbox_parent_show_sub_action_buttonkey);
			checkbox_parent_show_sub_action_button
					.setTitle(mResource
							.getString(R.string.title_show_sub_action_button));
			checkbox_parent_show_sub_action_button
					.setSummaryOn(mResource
							.getString(R.string.reference_on));
			checkbox_parent_show_sub_action_button
					.setSummaryOff(mResource
							.getString(R.string.reference_off));

			// group screen counterpart of the list item dial button switch.
			checkbox_showdialbutton_inlistitem_groupscreen = (CheckBoxPreference) findPreference(checkbox_showdialbutton_inlistitem_groupscreenkey);
			checkbox_showdialbutton_inlistitem_groupscreen
					.setTitle(mResource
							.getString(R.string.title_showdialbutton_inlistitem_groupscreen));
			checkbox_showdialbutton_inlistitem_groupscreen
					.setSummaryOn(mResource
							.getString(R.string.reference_on));
			checkbox_showdialbutton_inlistitem_groupscreen
					.setSummaryOff(mResource
							.getString(R.string.reference_off));

			// the constant's stored key ends in "key", unlike the preference names around it.
			checkbox_callconfirm_check_from_rocketdialonly = (CheckBoxPreference) findPreference(checkbox_callconfirm_check_from_rocketdialonlykey);
			checkbox_callconfirm_check_from_rocketdialonly
					.setTitle(mResource
							.getString(R.string.title_callconfirm_check_from_rocketdialonly));
			checkbox_callconfirm_check_from_rocketdialonly
					.setSummaryOn(mResource
							.getString(R.string.reference_on));
			checkbox_callconfirm_check_from_rocketdialonly
					.setSummaryOff(mResource
							.getString(R.string.reference_off));

			checkbox_useshadowforitemsandalphabetbar = (CheckBoxPreference) findPreference(checkbox_useshadowforitemsandalphabetbarkey);
			checkbox_useshadowforitemsandalphabetbar
					.setTitle(mResource
							.getString(R.string.title_checkbox_useshadowforitemsandalphabetbar));
			checkbox_useshadowforitemsandalphabetbar
					.setSummaryOn(mResource
							.getString(R.string.reference_on));
			checkbox_useshadowforitemsandalphabetbar
					.setSummaryOff(mResource
							.getString(R.string.reference_off));

			// despite its checkbox_ prefix this is a ListPreference. For every list, setEntries
			// supplies the shown labels and setEntryValues the stored strings, matched by index,
			// so the two arrays must have the same length and order.
			checkbox_choose_subaction_for_favorite = (ListPreference) findPreference(checkbox_choose_subaction_for_favoritekey);
			checkbox_choose_subaction_for_favorite
					.setTitle(mResource
							.getString(R.string.title_choose_subaction_for_favorite));
			checkbox_choose_subaction_for_favorite
					.setSummary(mResource
							.getString(R.string.summary_choose_subaction_for_favorite));
			checkbox_choose_subaction_for_favorite
					.setDialogTitle(mResource
							.getString(R.string.title_choose_subaction_for_favorite));
			checkbox_choose_subaction_for_favorite
					.setEntries(mResource
							.getStringArray(R.array.list_choose_subaction_for_favorite));
			checkbox_choose_subaction_for_favorite
					.setEntryValues(mResource
							.getStringArray(R.array.list_values_choose_subaction_for_favorite));

			// the SIM mode summary uses a message string while its dialog title reuses the title.
			list_selectsimmode = (ListPreference) findPreference(list_selectsimmodekey);
			list_selectsimmode.setTitle(mResource
					.getString(R.string.title_selectsimmode));
			list_selectsimmode.setSummary(mResource
					.getString(R.string.message_pref_selectsimmode));
			list_selectsimmode.setDialogTitle(mResource
					.getString(R.string.title_selectsimmode));
			list_selectsimmode.setEntries(mResource
					.getStringArray(R.array.entries_list_select_simmode));
			list_selectsimmode
					.setEntryValues(mResource
							.getStringArray(R.array.values_list_select_simmode_interval));

			// title, summary and dialog title of the SIM choice all use the same string.
			list_selectsimid_for_call = (ListPreference) findPreference(list_selectsimid_for_callkey);
			list_selectsimid_for_call.setTitle(mResource
					.getString(R.string.title_select_sim));
			list_selectsimid_for_call.setSummary(mResource
					.getString(R.string.title_select_sim));
			list_selectsimid_for_call.setDialogTitle(mResource
					.getString(R.string.title_select_sim));
			list_selectsimid_for_call.setEntries(mResource
					.getStringArray(R.array.entries_list_select_sim_to_call));
			list_selectsimid_for_call.setEntryValues(mResource
					.getStringArray(R.array.values_list_select_sim_to_call));

			// search engine list; onPreferenceChange stores the selection with no side effect.
			searchengine_configure = (ListPreference) findPreference(searchengine_configurekey);
			searchengine_configure.setTitle(mResource
					.getString(R.string.title_searchengine));
			searchengine_configure.setSummary(mResource
					.getString(R.string.summary_configure_search_engine));
			searchengine_configure.setDialogTitle(mResource
					.getString(R.string.title_searchengine));
			searchengine_configure.setEntries(mResource
					.getStringArray(R.array.list_configure_search_engine));
			searchengine_configure
					.setEntryValues(mResource
							.getStringArray(R.array.list_values_configure_search_engine));

			// action for a single tap on a favourite; the sub-action list above covers the
			// secondary button.
			list_choose_action_for_favorite_singleclick = (ListPreference) findPreference(list_choose_action_for_favorite_singleclickkey);
			list_choose_action_for_favorite_singleclick
					.setTitle(mResource
							.getString(R.string.title_choose_action_for_favorite_singleclick));
			list_choose_action_for_favorite_singleclick
					.setSummary(mResource
							.getString(R.string.summary_choose_action_for_favorite_singleclick));
			list_choose_action_for_favorite_singleclick
					.setDialogTitle(mResource
							.getString(R.string.title_choose_action_for_favorite_singleclick));
			list_choose_action_for_favorite_singleclick
					.setEntries(mResource
							.getStringArray(R.array.list_choose_action_for_favorite_singleclick));
			list_choose_action_for_favorite_singleclick
					.setEntryValues(mResource
							.getStringArray(R.array.list_values_choose_action_for_favorite_singleclick));

			// alphabet bar color switch; the matching color picker is color_for_alphabetbar.
			checkbox_usecustomizecolor_for_alphabetbar = (CheckBoxPreference) findPreference(checkbox_usecustomizecolor_for_alphabetbarkey);
			checkbox_usecustomizecolor_for_alphabetbar
					.setTitle(mResource
							.getString(R.string.title_use_customized_color_for_alphabetbar));
			checkbox_usecustomizecolor_for_alphabetbar
					.setSummaryOn(mResource
							.getString(R.string.reference_on));
			checkbox_usecustomizecolor_for_alphabetbar
					.setSummaryOff(mResource
							.getString(R.string.reference_off));

			// HD photo switch; its value is only stored here.
			checkbox_set_hdphoto_for_bothcalleridanddb = (CheckBoxPreference) findPreference(checkbox_set_hdphoto_for_bothcalleridanddbkey);
			checkbox_set_hdphoto_for_bothcalleridanddb
					.setTitle(mResource
							.getString(R.string.title_set_hdphoto_for_bothcalleridanddb));
			checkbox_set_hdphoto_for_bothcalleridanddb
					.setSummaryOn(mResource
							.getString(R.string.reference_on_set_hdphoto_for_bothcalleridanddb));
			checkbox_set_hdphoto_for_bothcalleridanddb
					.setSummaryOff(mResource
							.getString(R.string.reference_off_set_hdphoto_for_bothcalleridanddb));

			// dialpad gesture switch; doFill also titles the cat_gesture_on_dialpad category with
			// this same title string.
			checkbox_enable_gesture_on_dialpad = (CheckBoxPreference) findPreference(checkbox_enable_gesture_on_dialpadkey);
			checkbox_enable_gesture_on_dialpad
					.setTitle(mResource
							.getString(R.string.title_enable_enable_gesture_on_dialpad));
			checkbox_enable_gesture_on_dialpad
					.setSummaryOn(mResource
							.getString(R.string.reference_on_enable_gesture_on_dialpad));
			checkbox_enable_gesture_on_dialpad
					.setSummaryOff(mResource
							.getString(R.string.reference_off_enable_gesture_on_dialpad));


			// its off summary comes from a string named differently from its on summary.
			checkbox_enable_gesture_on_bottombar = (CheckBoxPreference) findPreference(checkbox_enable_gesture_on_bottombarkey);
			checkbox_enable_gesture_on_bottombar
					.setTitle(mResource
							.getString(R.string.title_enable_enable_gesture_on_bottombar));
			checkbox_enable_gesture_on_bottombar
					.setSummaryOn(mResource
							.getString(R.string.reference_on_enable_gesture_on_bottombar));
			checkbox_enable_gesture_on_bottombar
					.setSummaryOff(mResource
							.getString(R.string.reference_off_enable_gesture_off_bottombar));
			
			// company names in T9 results are only stored; unlike the contact field switches this
			// raises no reload.
			t9_search_show_company_in_result = (CheckBoxPreference) findPreference(t9_search_show_company_in_resultkey);
			t9_search_show_company_in_result
					.setTitle(mResource
							.getString(R.string.title_t9_search_show_company_in_result));
			t9_search_show_company_in_result
					.setSummaryOn(mResource
							.getString(R.string.reference_on_t9_search_show_company_in_result));
			t9_search_show_company_in_result
					.setSummaryOff(mResource
							.getString(R.string.reference_off_t9_search_show_company_in_result));

			// beep at call end; the call-end sub-screen switches come further down.
			callend_beep = (CheckBoxPreference) findPreference(callend_beepkey);
			callend_beep.setTitle(mResource
					.getString(R.string.title_callend_beep));
			callend_beep.setSummaryOn(mResource
					.getString(R.string.reference_on_callend_beep));
			callend_beep.setSummaryOff(mResource
					.getString(R.string.reference_off_callend_beep));

			checkbox_hide_duration = (CheckBoxPreference) findPreference(checkbox_hide_durationkey);
			checkbox_hide_duration.setTitle(mResource
					.getString(R.string.title_hide_duration));
			checkbox_hide_duration.setSummaryOn(mResource
					.getString(R.string.reference_on));
			checkbox_hide_duration.setSummaryOff(mResource
					.getString(R.string.reference_off));			
			
			// switch for custom contact item colors; the first line, second line and highlight
			// color pickers get their texts below.
			checkbox_usecustomizecolorforcontactitems = (CheckBoxPreference) findPreference(checkbox_usecustomizecolorforcontactitemskey);
			checkbox_usecustomizecolorforcontactitems
					.setTitle(mResource
							.getString(R.string.title_usecustomizecolorforcontactitems));
			checkbox_usecustomizecolorforcontactitems
					.setSummaryOn(mResource
							.getString(R.string.reference_on));
			checkbox_usecustomizecolorforcontactitems
					.setSummaryOff(mResource
							.getString(R.string.reference_off));

			checkbox_show_org_in_callhistory = (CheckBoxPreference) findPreference(checkbox_show_org_in_callhistorykey);
			checkbox_show_org_in_callhistory.setTitle(mResource
					.getString(R.string.title_show_org_in_callhistory));
			checkbox_show_org_in_callhistory
					.setSummaryOn(mResource
							.getString(R.string.reference_on_show_org_in_callhistory));
			checkbox_show_org_in_callhistory
					.setSummaryOff(mResource
							.getString(R.string.reference_off_show_org_in_callhistory));

			// word-beginning matching for T9 search; stored without a reload.
			t9_search_start_from_word_beginning = (CheckBoxPreference) findPreference(t9_search_start_from_word_beginningkey);
			t9_search_start_from_word_beginning
					.setTitle(mResource
							.getString(R.string.title_t9_search_start_from_word_beginning));
			t9_search_start_from_word_beginning
					.setSummaryOn(mResource
							.getString(R.string.reference_on_t9_search_start_from_word_beginning));
			t9_search_start_from_word_beginning
					.setSummaryOff(mResource
							.getString(R.string.reference_off_t9_search_start_from_word_beginning));

			// doFill reuses this title string for the cat_enable_left_right_drag_operation
			// category.
			checkbox_enable_left_right_drag_operation = (CheckBoxPreference) findPreference(checkbox_enable_left_right_drag_operationkey);
			checkbox_enable_left_right_drag_operation
					.setTitle(mResource
							.getString(R.string.title_enableleft_right_drag_operation));
			checkbox_enable_left_right_drag_operation
					.setSummaryOn(mResource
							.getString(R.string.reference_on_left_right_drag_operation));
			checkbox_enable_left_right_drag_operation
					.setSummaryOff(mResource
							.getString(R.string.reference_off_left_right_drag_operation));

			// these four switches sit in the screen_select_visible_screens sub-screen; each has
			// its own branch in onPreferenceChange and is accepted with no side effect.
			check_select_contacts_screen = (CheckBoxPreference) findPreference(check_select_contacts_screenkey);
			check_select_contacts_screen
					.setTitle(mResource
							.getString(R.string.contacts_screen));
			check_select_contacts_screen
					.setSummaryOn(mResource
							.getString(R.string.reference_on));
			check_select_contacts_screen
					.setSummaryOff(mResource
							.getString(R.string.reference_off));

			check_select_favorites_screen = (CheckBoxPreference) findPreference(check_select_favorites_screenkey);
			check_select_favorites_screen
					.setTitle(mResource
							.getString(R.string.favorites_screen));
			check_select_favorites_screen
					.setSummaryOn(mResource
							.getString(R.string.reference_on));
			check_select_favorites_screen
					.setSummaryOff(mResource
							.getString(R.string.reference_off));

			check_select_groups_screen = (CheckBoxPreference) findPreference(check_select_groups_screenkey);
			check_select_groups_screen
					.setTitle(mResource
							.getString(R.string.groups_screen));
			check_select_groups_screen
					.setSummaryOn(mResource
							.getString(R.string.reference_on));
			check_select_groups_screen
					.setSummaryOff(mResource
							.getString(R.string.reference_off));

			check_select_search_screen = (CheckBoxPreference) findPreference(check_select_search_screenkey);
			check_select_search_screen
					.setTitle(mResource
							.getString(R.string.search_screen));
			check_select_search_screen
					.setSummaryOn(mResource
							.getString(R.string.reference_on));
			check_select_search_screen
					.setSummaryOff(mResource
							.getString(R.string.reference_off));
			
			// list preferences here set only title, summary, dialog title and arrays, so the
			// summary is a fixed string rather than the current choice.
			vibration_interval = (ListPreference)findPreference(vibration_intervalkey);
			vibration_interval.setTitle(mResource.getString(R.string.title_vibration_interval));
			vibration_interval.setSummary(mResource.getString(R.string.title_vibration_interval));
			vibration_interval.setDialogTitle(mResource.getString(R.string.title_vibration_interval));
			vibration_interval.setEntries(mResource.getStringArray(R.array.entries_list_vibration_interval));
			vibration_interval.setEntryValues(mResource.getStringArray(R.array.values_list_vibration_interval));
			
			
			// bound through choosecalllog_groupstylekey, whose stored key is choosegroupstyle.
			choosegroupstyle = (ListPreference)findPreference(choosecalllog_groupstylekey);
			choosegroupstyle.setTitle(mResource.getString(R.string.title_list_choosegroupstyle));
			choosegroupstyle.setSummary(mResource.getString(R.string.title_list_choosegroupstyle));
			choosegroupstyle.setDialogTitle(mResource.getString(R.string.title_list_choosegroupstyle));
			choosegroupstyle.setEntries(mResource.getStringArray(R.array.list_choosegroupstyle));
			choosegroupstyle.setEntryValues(mResource.getStringArray(R.array.list_values_choosegroupstyle));
			
			// single tap action for T9 results; the call history counterpart follows.
			choose_single_click_action_for_t9_result = (ListPreference) findPreference(choose_single_click_action_for_t9_resultkey);
			choose_single_click_action_for_t9_result
					.setTitle(mResource
							.getString(R.string.title_choose_single_click_action_for_t9_result));
			choose_single_click_action_for_t9_result
					.setSummary(mResource
							.getString(R.string.summary_choose_single_click_action_for_t9_result));
			choose_single_click_action_for_t9_result
					.setDialogTitle(mResource
							.getString(R.string.title_choose_single_click_action_for_t9_result));
			choose_single_click_action_for_t9_result
					.setEntries(mResource
							.getStringArray(R.array.list_choose_single_click_action_for_t9_result));
			choose_single_click_action_for_t9_result
					.setEntryValues(mResource
							.getStringArray(R.array.list_values_choose_single_click_action_for_t9_result));

			choose_single_click_action_for_callhisotry = (ListPreference) findPreference(choose_single_click_action_for_callhistorykey);
			choose_single_click_action_for_callhisotry
					.setTitle(mResource
							.getString(R.string.title_choose_single_click_action_for_callhistory));
			choose_single_click_action_for_callhisotry
					.setSummary(mResource
							.getString(R.string.summary_choose_single_click_action_for_callhistory));
			choose_single_click_action_for_callhisotry
					.setDialogTitle(mResource
							.getString(R.string.title_choose_single_click_action_for_callhistory));
			choose_single_click_action_for_callhisotry
					.setEntries(mResource
							.getStringArray(R.array.list_choose_single_click_action_for_callhistory));
			choose_single_click_action_for_callhisotry
					.setEntryValues(mResource
							.getStringArray(R.array.list_values_choose_single_click_action_for_callhistory));

			// another list with a checkbox_ prefix; its cast is to ListPreference.
			checkbox_choose_contact_detail_screen = (ListPreference) findPreference(checkbox_choose_contact_detail_screenkey);
			checkbox_choose_contact_detail_screen
					.setTitle(mResource
							.getString(R.string.title_choose_contact_detail_screen));
			checkbox_choose_contact_detail_screen
					.setSummary(mResource
							.getString(R.string.summary_choose_contact_detail_screen));
			checkbox_choose_contact_detail_screen
					.setDialogTitle(mResource
							.getString(R.string.title_choose_contact_detail_screen));
			checkbox_choose_contact_detail_screen
					.setEntries(mResource
							.getStringArray(R.array.list_choose_contact_detail_screen));
			checkbox_choose_contact_detail_screen
					.setEntryValues(mResource
							.getStringArray(R.array.list_values_choose_contact_detail_screen));

			// ordering of T9 results; stored as is.
			order_for_t9_search_result = (ListPreference) findPreference(order_for_t9_search_resultkey);
			order_for_t9_search_result
					.setTitle(mResource
							.getString(R.string.title_order_for_t9_search_result));
			order_for_t9_search_result
					.setSummary(mResource
							.getString(R.string.summary_order_for_t9_search_result));
			order_for_t9_search_result.setDialogTitle(mResource
					.getString(R.string.title_order_for_t9_search_result));
			order_for_t9_search_result.setEntries(mResource
					.getStringArray(R.array.list_order_for_t9_search_result));
			order_for_t9_search_result
					.setEntryValues(mResource
							.getStringArray(R.array.list_values_order_for_t9_search_result));

			// choosing the value "3" in this list triggers the package check in
			// onPreferenceChange.
			areacode_country_selection = (ListPreference) findPreference(areacode_country_selectionkey);
			areacode_country_selection.setTitle(mResource
					.getString(R.string.title_select_country_for_areacode));
			areacode_country_selection.setSummary(mResource
					.getString(R.string.summary_select_country_for_areacode));
			areacode_country_selection.setDialogTitle(mResource
					.getString(R.string.title_select_country_for_areacode));
			areacode_country_selection
					.setEntries(mResource
							.getStringArray(R.array.entries_list_select_country_for_areacode));
			areacode_country_selection
					.setEntryValues(mResource
							.getStringArray(R.array.values_list_select_country_for_areacode));

			// the title and the dialog title use two different strings here.
			phonenumber_format = (ListPreference) findPreference(phonenumber_formatkey);
			phonenumber_format
					.setTitle(mResource.getString(R.string.formatphonenumber));
			phonenumber_format.setSummary(mResource
					.getString(R.string.summary_formatphonenumber));
			phonenumber_format
					.setDialogTitle(mResource.getString(R.string.title_formatphonenumber));
			phonenumber_format.setEntries(mResource
					.getStringArray(R.array.entries_list_formatphonenumber));
			phonenumber_format.setEntryValues(mResource
					.getStringArray(R.array.values_list_formatphonenumber));

			// all four swipe directions share one entries array and one values array, so each
			// direction offers the same set of actions.
			list_swipeleft_action = (ListPreference) findPreference(list_swipeleft_actionkey);
			list_swipeleft_action.setTitle(mResource
					.getString(R.string.title_swipeleft_action));
			list_swipeleft_action.setSummary(mResource
					.getString(R.string.title_swipeleft_action));
			list_swipeleft_action.setDialogTitle(mResource
					.getString(R.string.title_swipeleft_action));
			list_swipeleft_action.setEntries(mResource
					.getStringArray(R.array.list_swipe_actions));
			list_swipeleft_action.setEntryValues(mResource
					.getStringArray(R.array.list_swipe_actions_values));

			list_swiperight_action = (ListPreference) findPreference(list_swiperight_actionkey);
			list_swiperight_action.setTitle(mResource
					.getString(R.string.title_swiperight_action));
			list_swiperight_action.setSummary(mResource
					.getString(R.string.title_swiperight_action));
			list_swiperight_action.setDialogTitle(mResource
					.getString(R.string.title_swiperight_action));
			list_swiperight_action.setEntries(mResource
					.getStringArray(R.array.list_swipe_actions));
			list_swiperight_action.setEntryValues(mResource
					.getStringArray(R.array.list_swipe_actions_values));

			list_swipetop_action = (ListPreference) findPreference(list_swipetop_actionkey);
			list_swipetop_action.setTitle(mResource
					.getString(R.string.title_swipetop_action));
			list_swipetop_action.setSummary(mResource
					.getString(R.string.title_swipetop_action));
			list_swipetop_action.setDialogTitle(mResource
					.getString(R.string.title_swipetop_action));
			list_swipetop_action.setEntries(mResource
					.getStringArray(R.array.list_swipe_actions));
			list_swipetop_action.setEntryValues(mResource
					.getStringArray(R.array.list_swipe_actions_values));

			list_swipebottom_action = (ListPreference) findPreference(list_swipebottom_actionkey);
			list_swipebottom_action.setTitle(mResource
					.getString(R.string.title_swipebottom_action));
			list_swipebottom_action.setSummary(mResource
					.getString(R.string.title_swipebottom_action));
			list_swipebottom_action.setDialogTitle(mResource
					.getString(R.string.title_swipebottom_action));
			list_swipebottom_action.setEntries(mResource
					.getStringArray(R.array.list_swipe_actions));
			list_swipebottom_action.setEntryValues(mResource
					.getStringArray(R.array.list_swipe_actions_values));

			// back button action list; stored as is.
			backbutton_operations = (ListPreference) findPreference(backbutton_operationskey);
			backbutton_operations
					.setTitle(mResource
							.getString(R.string.title_set_backbutton_action));
			backbutton_operations
					.setSummary(mResource
							.getString(R.string.summary_set_backbutton_action));
			backbutton_operations.setDialogTitle(mResource
					.getString(R.string.title_set_backbutton_action));
			backbutton_operations.setEntries(mResource
					.getStringArray(R.array.entries_list_set_backbutton_action));
			backbutton_operations
					.setEntryValues(mResource
							.getStringArray(R.array.values_list_set_backbutton_action));

			checkbox_dtmfringtone = (CheckBoxPreference) findPreference(checkbox_dtmfringtonekey);
			checkbox_dtmfringtone.setTitle(mResource
					.getString(R.string.title_dtmfringtone));
			checkbox_dtmfringtone.setSummaryOn(mResource
					.getString(R.string.reference_on));
			checkbox_dtmfringtone.setSummaryOff(mResource
					.getString(R.string.reference_off));

			// the field is check_showphotoincallconfirm, bound to
			// checkbox_showphotoincallconfirmkey.
			check_showphotoincallconfirm = (CheckBoxPreference) findPreference(checkbox_showphotoincallconfirmkey);
			check_showphotoincallconfirm.setTitle(mResource
					.getString(R.string.showphotoincallconfirm));
			check_showphotoincallconfirm.setSummaryOn(mResource
					.getString(R.string.reference_on));
			check_showphotoincallconfirm.setSummaryOff(mResource
					.getString(R.string.reference_off));

			// free text field; the numeric range check happens in onPreferenceChange, not in the
			// field.
			editbox_dtmfvolume = (EditTextPreference) findPreference(editbox_dtmfvolumekey);
			editbox_dtmfvolume.setTitle(mResource
					.getString(R.string.title_dtmfvolume));
			editbox_dtmfvolume.setSummary(mResource
					.getString(R.string.input_dtmfvolume));

			// debug mode; its on summary has its own string.
			checkbox_debugmode = (CheckBoxPreference) findPreference(checkbox_debugmodekey);
			checkbox_debugmode.setTitle(mResource
					.getString(R.string.title_enabledebugmode));
			checkbox_debugmode.setSummaryOn(mResource
					.getString(R.string.reference_on_debug));
			checkbox_debugmode.setSummaryOff(mResource
					.getString(R.string.reference_off));

			// the language lists are the only preferences checked for null, so the XML may omit
			// their keys without stopping setup; the listener registration below repeats the
			// guard.
			list_language = (ListPreference) findPreference(listlanguagekey);
			if (list_language != null) {
				list_language.setTitle(mResource
						.getString(R.string.title_list_language));
				list_language.setEntries(mResource
						.getStringArray(R.array.list_language));
				list_language
						.setDialogTitle(mResource.getString(R.string.title_list_language));
				list_language.setEntryValues(mResource
						.getStringArray(R.array.list_language_values));

			}
			t9_language = (ListPreference) findPreference(t9_languagekey);

			if (t9_language != null) {
				t9_language.setTitle(mResource
						.getString(R.string.title_t9_language));
				t9_language.setDialogTitle(mResource.getString(R.string.title_t9_language));
				t9_language.setEntries(mResource
						.getStringArray(R.array.list_t9_languages));
				t9_language.setEntryValues(mResource
						.getStringArray(R.array.list_values_t9_languages));
			}

			// start screen list; like the other lists, its summary is the fixed title string.
			startscreen = (ListPreference) findPreference(startscreenkey);
			startscreen.setTitle(mResource.getString(R.string.title_startscreen));
			startscreen.setSummary(mResource.getString(R.string.title_startscreen));
			startscreen.setDialogTitle(mResource.getString(R.string.title_startscreen));

			startscreen.setEntries(mResource
					.getStringArray(R.array.entries_startscreen_preference));
			startscreen
					.setEntryValues(mResource
							.getStringArray(R.array.values_startscreen_preference));

			checkbox_hidedialpadbydefault = (CheckBoxPreference) findPreference(checkbox_hidedialpadbydefaultkey);
			checkbox_hidedialpadbydefault.setTitle(mResource
					.getString(R.string.title_hidedialpadbydefault));
			checkbox_hidedialpadbydefault
					.setSummaryOn(mResource
							.getString(R.string.reference_on_hidedialpadbydefault));
			checkbox_hidedialpadbydefault.setSummaryOff(mResource
					.getString(R.string.reference_off));

			checkbox_usedcustomizedalphabetbar = (CheckBoxPreference) findPreference(checkbox_usedcustomizedalphabetbarkey);
			checkbox_usedcustomizedalphabetbar
					.setTitle(mResource
							.getString(R.string.title_usedcustomizedalphabetbar));
			checkbox_usedcustomizedalphabetbar
					.setSummaryOn(mResource
							.getString(R.string.reference_on));
			checkbox_usedcustomizedalphabetbar
					.setSummaryOff(mResource
							.getString(R.string.reference_off));

			
			
			checkbox_use_combined_section_names = (CheckBoxPreference) findPreference(checkbox_use_combined_section_nameskey);
			checkbox_use_combined_section_names
					.setTitle(mResource
							.getString(R.string.title_use_combined_section_names));
			checkbox_use_combined_section_names
					.setSummaryOn(mResource
							.getString(R.string.reference_on_use_combined_section_names));
			checkbox_use_combined_section_names
					.setSummaryOff(mResource
							.getString(R.string.reference_off));			

			// seek bars get only a title and a summary here; nothing in this class sets their
			// range.
			textsize_for_alphabetbar_text = (SeekBarPreference) findPreference(textsize_for_alphabetbar_textkey);
			textsize_for_alphabetbar_text.setTitle(mResource
					.getString(R.string.title_alphabetbar_textsize));
			textsize_for_alphabetbar_text.setSummary(mResource
					.getString(R.string.summary_alphabetbar_textsize));

			editbox_custom_alphabetbar_text = (EditTextPreference) findPreference(editbox_custom_alphabetbar_textkey);
			editbox_custom_alphabetbar_text.setTitle(mResource
					.getString(R.string.custom_alphabetbar_text_title));
			editbox_custom_alphabetbar_text.setSummary(mResource
					.getString(R.string.custom_alphabetbar_text_summary));
			editbox_custom_alphabetbar_text
					.setDialogTitle(mResource
							.getString(R.string.custom_alphabetbar_text_title));

			
			// the swipe threshold is stored as typed text; onPreferenceChange accepts any value
			// for it.
			editbox_swipe_speed_threshold = (EditTextPreference) findPreference(editbox_swipe_speed_thresholdkey);
			editbox_swipe_speed_threshold.setTitle(mResource
					.getString(R.string.title_swipe_speed_threshold));
			editbox_swipe_speed_threshold.setSummary(mResource
					.getString(R.string.summary_swipe_speed_threshold));
			editbox_swipe_speed_threshold.setDialogTitle(mResource
					.getString(R.string.title_swipe_speed_threshold));

			checkbox_show_orig_num_on_dialbar = (CheckBoxPreference) findPreference(checkbox_show_orig_num_on_dialbarkey);
			checkbox_show_orig_num_on_dialbar.setTitle(mResource
					.getString(R.string.title_show_orig_num_on_dialbar));
			checkbox_show_orig_num_on_dialbar
					.setSummaryOn(mResource
							.getString(R.string.reference_on_show_orig_num_on_dialbar));
			checkbox_show_orig_num_on_dialbar
					.setSummaryOff(mResource
							.getString(R.string.reference_off_show_orig_num_on_dialbar));

			checkbox_callprimarynumber = (CheckBoxPreference) findPreference(checkbox_callprimarynumberkey);
			checkbox_callprimarynumber
					.setTitle(mResource
							.getString(R.string.title_callprimarynumber));
			checkbox_callprimarynumber
					.setSummaryOn(mResource
							.getString(R.string.reference_on_callprimarynumber));
			checkbox_callprimarynumber
					.setSummaryOff(mResource
							.getString(R.string.reference_off_callprimarynumber));

			// a change to this switch raises needreloadcontact.
			checkbox_showcontactswithphoneonly = (CheckBoxPreference) findPreference(checkbox_showcontactswithphoneonlykey);
			checkbox_showcontactswithphoneonly
					.setTitle(mResource
							.getString(R.string.title_showcontactswithphoneonly));
			checkbox_showcontactswithphoneonly
					.setSummaryOn(mResource
							.getString(R.string.reference_on_showcontactswithphone));
			checkbox_showcontactswithphoneonly
					.setSummaryOff(mResource
							.getString(R.string.reference_off_showcontactswithphone));

			checkbox_showorg = (CheckBoxPreference) findPreference(checkbox_showorgkey);
			checkbox_showorg.setTitle(mResource.getString(R.string.title_showorg));
			checkbox_showorg.setSummaryOn(mResource
					.getString(R.string.reference_on));
			checkbox_showorg
					.setSummaryOff(mResource.getString(R.string.reference_off));

			checkbox_showcontacticon = (CheckBoxPreference) findPreference(checkbox_showcontacticonkey);
			checkbox_showcontacticon.setTitle(mResource
					.getString(R.string.title_showcontacticon));
			checkbox_showcontacticon.setSummaryOn(mResource
					.getString(R.string.reference_on));
			checkbox_showcontacticon.setSummaryOff(mResource
					.getString(R.string.reference_off));

			textsize_for_contactname = (SeekBarPreference) findPreference(textsize_for_contactnamekey);
			textsize_for_contactname.setTitle(mResource
					.getString(R.string.title_contactname_textsize));
			textsize_for_contactname.setSummary(mResource
					.getString(R.string.summary_contactname_textsize));

			textsize_for_callhistoryphonenumber = (SeekBarPreference) findPreference(textsize_for_callhistoryphonenumberkey);
			textsize_for_callhistoryphonenumber
					.setTitle(mResource
							.getString(R.string.title_textsize_callhistoryphonenumber));
			textsize_for_callhistoryphonenumber
					.setSummary(mResource
							.getString(R.string.summary_textsize_callhistoryphonenumber));

			textsize_for_callhistoryinformation = (SeekBarPreference) findPreference(textsize_for_callhistoryinformationkey);
			textsize_for_callhistoryinformation
					.setTitle(mResource
							.getString(R.string.title_textsize_callhistoryinformation));
			textsize_for_callhistoryinformation
					.setSummary(mResource
							.getString(R.string.summary_textsize_callhistoryinformation));

			// a change to the display method raises needreloadcontact.
			defaultdisplayingmethod = (ListPreference) findPreference(defaultdisplayingmethodkey);
			defaultdisplayingmethod.setTitle(mResource
					.getString(R.string.title_defaultdisplayingmethod));
			defaultdisplayingmethod.setSummary(mResource
					.getString(R.string.summary_defaultdisplayingmethod));
			defaultdisplayingmethod.setDialogTitle(mResource
					.getString(R.string.title_defaultdisplayingmethod));
			defaultdisplayingmethod.setEntries(mResource
					.getStringArray(R.array.list_defaultdisplayingmethod));
			defaultdisplayingmethod
					.setEntryValues(mResource
							.getStringArray(R.array.list_values_defaultdisplayingmethod));

			// a change to call log grouping raises RocketDial.bForceTorefreshCallHistory.
			checkbox_groupcalllog = (CheckBoxPreference) findPreference(checkbox_groupcalllogkey);
			checkbox_groupcalllog.setTitle(mResource
					.getString(R.string.title_groupcalllog));
			checkbox_groupcalllog.setSummaryOn(mResource
					.getString(R.string.reference_on));
			checkbox_groupcalllog.setSummaryOff(mResource
					.getString(R.string.reference_off));

			calllogdateformat = (ListPreference) findPreference(calllogdateformatkey);
			calllogdateformat.setTitle(mResource
					.getString(R.string.title_calllogdateformat));
			calllogdateformat.setSummary(mResource
					.getString(R.string.title_calllogdateformat));
			calllogdateformat.setDialogTitle(mResource
					.getString(R.string.title_calllogdateformat));
			calllogdateformat.setEntries(mResource
					.getStringArray(R.array.list_calllogdateformat));
			calllogdateformat.setEntryValues(mResource
					.getStringArray(R.array.list_values_calllogdateformat));

			// 24-hour format switch, stored as is.
			checkbox_use24hourformat = (CheckBoxPreference) findPreference(checkbox_use24hourformatkey);
			checkbox_use24hourformat.setTitle(mResource
					.getString(R.string.title_use24hourformat));
			checkbox_use24hourformat.setSummaryOn(mResource
					.getString(R.string.reference_on));
			checkbox_use24hourformat.setSummaryOff(mResource
					.getString(R.string.reference_off));

			// only the value is stored here; nothing in this class starts or stops anything for
			// background running.
			checkbox_alwaysruninbackground = (CheckBoxPreference) findPreference(checkbox_alwaysruninbackgroundkey);
			checkbox_alwaysruninbackground
					.setTitle(mResource
							.getString(R.string.title_alwaysruninbackground));
			checkbox_alwaysruninbackground
					.setSummaryOn(mResource
							.getString(R.string.reference_on_alwaysruninbackground));
			checkbox_alwaysruninbackground
					.setSummaryOff(mResource
							.getString(R.string.reference_off));

			// the organisation, nickname, e-mail, IM, address, notes, websites and events search
			// switches each raise needreloadcontact when changed.
			checkbox_searchinorg = (CheckBoxPreference) findPreference(checkbox_searchinorgkey);
			checkbox_searchinorg.setTitle(mResource
					.getString(R.string.title_searchinorg));
			checkbox_searchinorg.setSummaryOn(mResource
					.getString(R.string.reference_on_searchinorg));
			checkbox_searchinorg.setSummaryOff(mResource
					.getString(R.string.reference_off_searchinorg));

			checkbox_searchinnickname = (CheckBoxPreference) findPreference(checkbox_searchinnicknamekey);
			checkbox_searchinnickname.setTitle(mResource
					.getString(R.string.title_searchinnickname));
			checkbox_searchinnickname.setSummaryOn(mResource
					.getString(R.string.reference_on_searchinnickname));
			checkbox_searchinnickname.setSummaryOff(mResource
					.getString(R.string.reference_off_searchinnickname));

			checkbox_search_in_email = (CheckBoxPreference) findPreference(checkbox_search_in_emailkey);
			checkbox_search_in_email.setTitle(mResource
					.getString(R.string.title_search_in_email));
			checkbox_search_in_email
					.setSummaryOn(mResource
							.getString(R.string.reference_on_search_in_email));
			checkbox_search_in_email
					.setSummaryOff(mResource
							.getString(R.string.reference_off_search_in_email));

			checkbox_search_in_im = (CheckBoxPreference) findPreference(checkbox_search_in_imkey);
			checkbox_search_in_im.setTitle(mResource
					.getString(R.string.title_search_in_im));
			checkbox_search_in_im.setSummaryOn(mResource
					.getString(R.string.reference_on_search_in_im));
			checkbox_search_in_im.setSummaryOff(mResource
					.getString(R.string.reference_off_search_in_im));

			checkbox_search_in_address = (CheckBoxPreference) findPreference(checkbox_search_in_addresskey);
			checkbox_search_in_address.setTitle(mResource
					.getString(R.string.title_search_in_address));
			checkbox_search_in_address
					.setSummaryOn(mResource
							.getString(R.string.reference_on_search_in_address));
			checkbox_search_in_address
					.setSummaryOff(mResource
							.getString(R.string.reference_off_search_in_address));

			checkbox_search_in_notes = (CheckBoxPreference) findPreference(checkbox_search_in_noteskey);
			checkbox_search_in_notes.setTitle(mResource
					.getString(R.string.title_search_in_notes));
			checkbox_search_in_notes
					.setSummaryOn(mResource
							.getString(R.string.reference_on_search_in_notes));
			checkbox_search_in_notes
					.setSummaryOff(mResource
							.getString(R.string.reference_off_search_in_notes));

			checkbox_search_in_websites = (CheckBoxPreference) findPreference(checkbox_search_in_websiteskey);
			checkbox_search_in_websites.setTitle(mResource
					.getString(R.string.title_search_in_websites));
			checkbox_search_in_websites
					.setSummaryOn(mResource
							.getString(R.string.reference_on_search_in_websites));
			checkbox_search_in_websites
					.setSummaryOff(mResource
							.getString(R.string.reference_off_search_in_websites));

			checkbox_search_in_events = (CheckBoxPreference) findPreference(checkbox_search_in_eventskey);
			checkbox_search_in_events.setTitle(mResource
					.getString(R.string.title_search_in_events));
			checkbox_search_in_events
					.setSummaryOn(mResource
							.getString(R.string.reference_on_search_in_events));
			checkbox_search_in_events
					.setSummaryOff(mResource
							.getString(R.string.reference_off_search_in_events));

			parent_checkbox_customkeyboard_preference = (CheckBoxPreference) findPreference(parent_checkbox_customkeyboard_preferencekey);
			parent_checkbox_customkeyboard_preference
					.setTitle(mResource
							.getString(R.string.enablecustomkeyboard_preference));
			parent_checkbox_customkeyboard_preference
					.setSummaryOn(mResource
							.getString(R.string.reference_on));
			parent_checkbox_customkeyboard_preference
					.setSummaryOff(mResource
							.getString(R.string.reference_off));

			// hides English letters; stored without a reload.
			checkbox_hideenglishcharacter = (CheckBoxPreference) findPreference(checkbox_hideenglishcharacterkey);
			checkbox_hideenglishcharacter
					.setTitle(mResource
							.getString(R.string.checkbox_hideenglishcharacter));
			checkbox_hideenglishcharacter
					.setSummaryOn(mResource
							.getString(R.string.reference_on));
			checkbox_hideenglishcharacter
					.setSummaryOff(mResource
							.getString(R.string.reference_off));

			
			color_for_secondlanguage_in_t9keyboard = (ColorPickerPreference) findPreference(color_for_secondlanguage_in_t9keyboardkey);
			color_for_secondlanguage_in_t9keyboard
					.setTitle(mResource
							.getString(R.string.title_color_for_secondlanguage_in_t9keyboard));
			color_for_secondlanguage_in_t9keyboard
					.setSummary(mResource
							.getString(R.string.summary_color_for_secondlanguage_in_t9keyboard));


			// the first line, highlight, alphabet bar and second line color pickers follow the
			// same title and summary pattern.
			color_for_contact_firstline = (ColorPickerPreference) findPreference(color_for_contact_firstlinekey);
			color_for_contact_firstline.setTitle(mResource
					.getString(R.string.title_color_for_contact_firstline));
			color_for_contact_firstline.setSummary(mResource
					.getString(R.string.summary_color_for_contact_firstline));

			
			

			color_for_contact_highlight = (ColorPickerPreference) findPreference(color_for_contact_highlightkey);
			color_for_contact_highlight.setTitle(mResource
					.getString(R.string.title_color_for_contact_highlight));
			color_for_contact_highlight.setSummary(mResource
					.getString(R.string.summary_color_for_contact_highlight));

			
			// color_for_alphabetbar is looked up with customized_color_for_alphabetbarkey.
			color_for_alphabetbar = (ColorPickerPreference) findPreference(customized_color_for_alphabetbarkey);
			color_for_alphabetbar.setTitle(mResource
					.getString(R.string.title_color_for_alphabetbar));
			color_for_alphabetbar.setSummary(mResource
					.getString(R.string.summary_color_for_alphabetbar));
			
			color_for_contact_secondline = (ColorPickerPreference) findPreference(color_for_contact_secondlinekey);
			color_for_contact_secondline.setTitle(mResource
					.getString(R.string.title_color_for_contact_secondline));
			color_for_contact_secondline.setSummary(mResource
					.getString(R.string.summary_color_for_contact_secondline));

			// call log colors for missed, incoming, unconnected outgoing and outgoing calls, plus
			// number info; each is accepted unchanged.
			color_for_calllog_missedcall = (ColorPickerPreference) findPreference(color_for_calllog_missedcallkey);
			color_for_calllog_missedcall.setTitle(mResource
					.getString(R.string.title_color_for_calllog_missedcall));
			color_for_calllog_missedcall
					.setSummary(mResource
							.getString(R.string.summary_color_for_calllog_missedcall));

			color_for_calllog_incomingcall = (ColorPickerPreference) findPreference(color_for_calllog_incomingcallkey);
			color_for_calllog_incomingcall.setTitle(mResource
					.getString(R.string.title_color_for_calllog_incomingcall));
			color_for_calllog_incomingcall
					.setSummary(mResource
							.getString(R.string.summary_color_for_calllog_incomingcall));

			// the field and key say note_connected while the strings say not_connected; both refer
			// to this same preference.
			color_for_calllog_note_connected_outgoingcall = (ColorPickerPreference) findPreference(color_for_calllog_note_connected_outgoingcallkey);
			color_for_calllog_note_connected_outgoingcall
					.setTitle(mResource
							.getString(R.string.title_color_for_not_connected_calllog_outgoingcall));
			color_for_calllog_note_connected_outgoingcall
					.setSummary(mResource
							.getString(R.string.summary_color_for_not_connected_calllog_outgoingcall));

			color_for_calllog_outgoingcall = (ColorPickerPreference) findPreference(color_for_calllog_outgoingcallkey);
			color_for_calllog_outgoingcall.setTitle(mResource
					.getString(R.string.title_color_for_calllog_outgoingcall));
			color_for_calllog_outgoingcall.setSummary(mResource
					.getString(R.string.summary_color_for_calllog_outgoingcall));

			color_for_calllog_phonenumberinfo = (ColorPickerPreference) findPreference(color_for_calllog_phonenumberinfokey);
			color_for_calllog_phonenumberinfo.setTitle(mResource
					.getString(R.string.title_color_for_calllog_phonenumberinfo));
			color_for_calllog_phonenumberinfo
					.setSummary(mResource
							.getString(R.string.summary_color_for_calllog_phonenumberinfo));

			// the two IP call prefixes and the SIP suffix are free text accepted without checks.
			editbox_ipcall1 = (EditTextPreference) findPreference(editbox_ipcall1key);
			editbox_ipcall1.setTitle(mResource
					.getString(R.string.title_ipcall1));
			editbox_ipcall1
					.setSummary(mResource.getString(R.string.summary_ipcall1));
			editbox_ipcall1.setDialogTitle(mResource
					.getString(R.string.title_ipcall1));

			editbox_ipcall2 = (EditTextPreference) findPreference(editbox_ipcall2key);
			editbox_ipcall2.setTitle(mResource
					.getString(R.string.title_ipcall2));
			editbox_ipcall2
					.setSummary(mResource.getString(R.string.summary_ipcall2));
			editbox_ipcall2.setDialogTitle(mResource
					.getString(R.string.title_ipcall2));

			editbox_configure_sip_suffix = (EditTextPreference) findPreference(editbox_configure_sip_suffixkey);
			editbox_configure_sip_suffix.setTitle(mResource
					.getString(R.string.title_sip_suffix));
			editbox_configure_sip_suffix.setSummary(mResource
					.getString(R.string.summary_sip_suffix));
			editbox_configure_sip_suffix.setDialogTitle(mResource
					.getString(R.string.title_sip_suffix));

			parent_checkbox_callconfirm_switch = (CheckBoxPreference) findPreference(parent_checkbox_callconfirm_switchkey);
			parent_checkbox_callconfirm_switch
					.setTitle(mResource
							.getString(R.string.showcallconfirm_switch));
			parent_checkbox_callconfirm_switch
					.setSummaryOn(mResource
							.getString(R.string.reference_on_callconfirm));
			parent_checkbox_callconfirm_switch
					.setSummaryOff(mResource
							.getString(R.string.reference_off_callconfirm));

			parent_checkbox_callorg_switch = (CheckBoxPreference) findPreference(parent_checkbox_callorg_switchkey);
			parent_checkbox_callorg_switch.setTitle(mResource
					.getString(R.string.callorg_switch));
			parent_checkbox_callorg_switch
					.setSummaryOn(mResource
							.getString(R.string.reference_on_callorg));
			parent_checkbox_callorg_switch
					.setSummaryOff(mResource
							.getString(R.string.reference_off));

			checkbox_usedcustomizedtext_text = (CheckBoxPreference) findPreference(checkbox_usedcustomizedtext_textkey);
			checkbox_usedcustomizedtext_text
					.setTitle(mResource
							.getString(R.string.title_usedcustomizedtextcontent));
			checkbox_usedcustomizedtext_text
					.setSummaryOn(mResource
							.getString(R.string.reference_on));
			checkbox_usedcustomizedtext_text
					.setSummaryOff(mResource
							.getString(R.string.reference_off));

			checkbox_show_primary_number_when_display = (CheckBoxPreference) findPreference(checkbox_show_primary_number_when_displaykey);
			checkbox_show_primary_number_when_display
					.setTitle(mResource
							.getString(R.string.title_show_primary_number_when_display));
			checkbox_show_primary_number_when_display
					.setSummaryOn(mResource
							.getString(R.string.reference_on_show_primary_number_when_display));
			checkbox_show_primary_number_when_display
					.setSummaryOff(mResource
							.getString(R.string.reference_off_show_primary_number_when_display));

			// parent switch for the vibrate-on-call-state group; its child is the next preference.
			parent_checkbox_vibrate_on_phonestate = (CheckBoxPreference) findPreference(parent_checkbox_vibrate_on_phonestatekey);
			parent_checkbox_vibrate_on_phonestate.setTitle(mResource
					.getString(R.string.checkbox_vibrate_on_phonestate));
			parent_checkbox_vibrate_on_phonestate
					.setSummaryOn(mResource
							.getString(R.string.reference_on));
			parent_checkbox_vibrate_on_phonestate
					.setSummaryOff(mResource
							.getString(R.string.reference_off));

			// the field checkbox_vibrate_on_phonestate is bound to
			// checkbox_checkbox_vibrate_on_phoneconnected, whose stored key is
			// checkbox_vibrate_on_phoneconnected.
			checkbox_vibrate_on_phonestate = (CheckBoxPreference) findPreference(checkbox_checkbox_vibrate_on_phoneconnected);
			checkbox_vibrate_on_phonestate.setTitle(mResource
					.getString(R.string.checkbox_vibrate_on_connected));
			checkbox_vibrate_on_phonestate
					.setSummaryOn(mResource
							.getString(R.string.reference_on));
			checkbox_vibrate_on_phonestate
					.setSummaryOff(mResource
							.getString(R.string.reference_off));
			
			
			checkbox_double_vibrate_on_call_end = (CheckBoxPreference) findPreference(checkbox_double_vibrate_on_call_endkey);
			checkbox_double_vibrate_on_call_end.setTitle(mResource
					.getString(R.string.checkbox_double_vibrate_on_call_end));
			checkbox_double_vibrate_on_call_end
					.setSummaryOn(mResource
							.getString(R.string.reference_on));
			checkbox_double_vibrate_on_call_end
					.setSummaryOff(mResource
							.getString(R.string.reference_off));

			
			
			// reuses the vibration_interval title, summary and arrays, so both interval lists look
			// and store alike.
			vibration_interval_vibrate_on_phonestate = (ListPreference)findPreference(vibration_interval_vibrate_on_phonestatekey);
			vibration_interval_vibrate_on_phonestate.setTitle(mResource.getString(R.string.title_vibration_interval));
			vibration_interval_vibrate_on_phonestate.setSummary(mResource.getString(R.string.title_vibration_interval));
			vibration_interval_vibrate_on_phonestate.setDialogTitle(mResource.getString(R.string.title_vibration_interval));
			vibration_interval_vibrate_on_phonestate.setEntries(mResource.getStringArray(R.array.entries_list_vibration_interval));
			vibration_interval_vibrate_on_phonestate.setEntryValues(mResource.getStringArray(R.array.values_list_vibration_interval));
			
			parent_checkbox_enable_callend = (CheckBoxPreference) findPreference(parent_checkbox_enable_callendkey);
			parent_checkbox_enable_callend.setTitle(mResource
					.getString(R.string.title_callend));
			parent_checkbox_enable_callend
					.setSummaryOn(mResource
							.getString(R.string.reference_on_callend));
			parent_checkbox_enable_callend
					.setSummaryOff(mResource
							.getString(R.string.reference_off));

			// the incoming and outgoing call-end lists both use the incoming_calls arrays, so both
			// offer the same values, and onPreferenceChange checks both for "3" and "7".
			callend_for_incoming_calls = (ListPreference)findPreference(callend_for_incoming_callskey);
			callend_for_incoming_calls.setTitle(mResource.getString(R.string.title_callend_for_incoming_calls));
			callend_for_incoming_calls.setSummary(mResource.getString(R.string.title_callend_for_incoming_calls));
			callend_for_incoming_calls.setDialogTitle(mResource.getString(R.string.title_callend_for_incoming_calls));
			callend_for_incoming_calls.setEntries(mResource.getStringArray(R.array.entries_list_callend_options_incoming_calls));
			callend_for_incoming_calls.setEntryValues(mResource.getStringArray(R.array.values_list_callend_options_incoming_calls));
			
			callend_for_outgoing_calls = (ListPreference)findPreference(callend_for_outgoing_callskey);
			callend_for_outgoing_calls.setTitle(mResource.getString(R.string.title_callend_for_outgoing_calls));
			callend_for_outgoing_calls.setSummary(mResource.getString(R.string.title_callend_for_outgoing_calls));
			callend_for_outgoing_calls.setDialogTitle(mResource.getString(R.string.title_callend_for_outgoing_calls));
			callend_for_outgoing_calls.setEntries(mResource.getStringArray(R.array.entries_list_callend_options_incoming_calls));
			callend_for_outgoing_calls.setEntryValues(mResource.getStringArray(R.array.values_list_callend_options_incoming_calls));
			
			parent_checkbox_showusareacode_switch = (CheckBoxPreference) findPreference(parent_checkbox_showusareacode_switchkey);
			parent_checkbox_showusareacode_switch.setTitle(mResource
					.getString(R.string.showusareacode_switch));
			parent_checkbox_showusareacode_switch
					.setSummaryOn(mResource
							.getString(R.string.reference_on));
			parent_checkbox_showusareacode_switch
					.setSummaryOff(mResource
							.getString(R.string.reference_off));

			// child of the area code switch above; its constant is
			// checkbox_showusareacodeincallhistorykey.
			checkbox_showusareacode = (CheckBoxPreference) findPreference(checkbox_showusareacodeincallhistorykey);
			checkbox_showusareacode.setTitle(mResource
					.getString(R.string.showusareacode));
			checkbox_showusareacode
					.setSummaryOn(mResource
							.getString(R.string.reference_on));
			checkbox_showusareacode
					.setSummaryOff(mResource
							.getString(R.string.reference_off));

			// location display and its text color and size for incoming calls, then the same three
			// for outgoing calls.
			checkbox_show_location_for_incoming = (CheckBoxPreference) findPreference(checkbox_show_location_for_incomingkey);
			checkbox_show_location_for_incoming.setTitle(mResource
					.getString(R.string.show_location_in_incoming));
			checkbox_show_location_for_incoming
					.setSummaryOn(mResource
							.getString(R.string.reference_on));
			checkbox_show_location_for_incoming
					.setSummaryOff(mResource
							.getString(R.string.reference_off));

			
			color_for_incomingtext = (ColorPickerPreference) findPreference(color_for_incomingtextkey);
			color_for_incomingtext.setTitle(mResource
					.getString(R.string.title_color_for_incomingtext));
			color_for_incomingtext.setSummary(mResource
					.getString(R.string.summary_color_for_incomingtext));

			textsize_for_incomingtext = (SeekBarPreference) findPreference(textsize_for_incomingtextkey);
			textsize_for_incomingtext.setTitle(mResource
					.getString(R.string.title_incoming_textsize));
			textsize_for_incomingtext
					.setSummary(mResource
							.getString(R.string.summary_list_incoming_textsize));
			checkbox_show_location_for_outgoing = (CheckBoxPreference) findPreference(checkbox_show_location_for_outgoingkey);
			checkbox_show_location_for_outgoing.setTitle(mResource
					.getString(R.string.show_location_in_outgoing));
			checkbox_show_location_for_outgoing
					.setSummaryOn(mResource
							.getString(R.string.reference_on));
			checkbox_show_location_for_outgoing
					.setSummaryOff(mResource
							.getString(R.string.reference_off));
			color_for_outgoingtext = (ColorPickerPreference) findPreference(color_for_outgoingtextkey);
			color_for_outgoingtext.setTitle(mResource
					.getString(R.string.title_color_for_outgoingtext));
			color_for_outgoingtext.setSummary(mResource
					.getString(R.string.summary_color_for_outgoingtext));
 
			// backup and restore get texts but no listener, so nothing here routes their changes
			// to onPreferenceChange.
			backupsettings = (SettingPreference) findPreference(backupsettingskey);
			backupsettings
					.setTitle(mResource.getString(R.string.title_backupsettings));
			backupsettings
					.setSummary(mResource.getString(R.string.message_backupsettings));

			restoresettings = (SettingPreference) findPreference(restoresettingskey);
			restoresettings
					.setTitle(mResource.getString(R.string.title_restoresettings));
			restoresettings
					.setSummary(mResource.getString(R.string.message_restoresettings));

			textsize_for_outgoingtext = (SeekBarPreference) findPreference(textsize_for_outgoingtextkey);
			textsize_for_outgoingtext.setTitle(mResource
					.getString(R.string.title_outgoing_textsize));
			textsize_for_outgoingtext
					.setSummary(mResource
							.getString(R.string.summary_list_outgoing_textsize));

			checkbox_use_customized_callhistory_color = (CheckBoxPreference) findPreference(checkbox_use_customized_callhistory_colorkey);
			checkbox_use_customized_callhistory_color.setTitle(mResource
					.getString(R.string.title_use_customized_callhistory_color));
			checkbox_use_customized_callhistory_color
					.setSummaryOn(mResource
							.getString(R.string.reference_on));
			checkbox_use_customized_callhistory_color
					.setSummaryOff(mResource
							.getString(R.string.reference_off));

			
			// listeners are registered only after every lookup above succeeded; preferences left
			// out of this list save without raising the settings-changed flags.
			checkbox_searchinhistory_name
					.setOnPreferenceChangeListener(this);
			checkbox_searchinhistory_phone
					.setOnPreferenceChangeListener(this);
			callend_beep.setOnPreferenceChangeListener(this);
			checkbox_hide_duration.setOnPreferenceChangeListener(this);
			checkbox_usecustomizecolorforcontactitems
					.setOnPreferenceChangeListener(this);
			checkbox_UseHDPhotoinFavoriteScreen
					.setOnPreferenceChangeListener(this);
			t9_search_show_company_in_result
					.setOnPreferenceChangeListener(this);

			checkbox_show_phonenumber_in_callhistory
					.setOnPreferenceChangeListener(this);
			checkbox_use_notigo_clearing_missed_call
					.setOnPreferenceChangeListener(this);
			checkbox_use_rdmissedcallplugin_clearing_missed_call
			.setOnPreferenceChangeListener(this);
			checkbox_set_hdphoto_for_bothcalleridanddb
					.setOnPreferenceChangeListener(this);
			checkbox_enable_gesture_on_dialpad
					.setOnPreferenceChangeListener(this);

			checkbox_enable_gesture_on_bottombar
					.setOnPreferenceChangeListener(this);

			t9_search_start_from_word_beginning.setOnPreferenceChangeListener(this);
			checkbox_show_org_in_callhistory.setOnPreferenceChangeListener(this);
			
			// list preferences deliver newValue as a String and checkboxes as a Boolean;
			// onPreferenceChange casts each accordingly.
			areacode_country_selection.setOnPreferenceChangeListener(this);
			backbutton_operations.setOnPreferenceChangeListener(this);
			phonenumber_format.setOnPreferenceChangeListener(this);
			searchengine_configure.setOnPreferenceChangeListener(this);

			list_swipeleft_action.setOnPreferenceChangeListener(this);
			list_swiperight_action.setOnPreferenceChangeListener(this);
			list_swipetop_action.setOnPreferenceChangeListener(this);
			list_swipebottom_action.setOnPreferenceChangeListener(this);
			checkbox_enable_left_right_drag_operation
					.setOnPreferenceChangeListener(this);

			checkbox_showdialbutton_inlistitem.setOnPreferenceChangeListener(this);
			checkbox_usedcustomizedtext_text.setOnPreferenceChangeListener(this);
			checkbox_show_primary_number_when_display.setOnPreferenceChangeListener(this);
			// edit text preferences deliver the typed text as a String.
			editbox_ipcall1.setOnPreferenceChangeListener(this);
			editbox_ipcall2.setOnPreferenceChangeListener(this);
			editbox_configure_sip_suffix.setOnPreferenceChangeListener(this);
			
			
			checkbox_alwaysruninbackground.setOnPreferenceChangeListener(this);
			checkbox_notiification.setOnPreferenceChangeListener(this);
			checkbox_vibrate.setOnPreferenceChangeListener(this);
			 
			vibration_interval.setOnPreferenceChangeListener(this);	 

			checkbox_dtmfringtone.setOnPreferenceChangeListener(this);
			editbox_dtmfvolume.setOnPreferenceChangeListener(this);

			checkbox_debugmode.setOnPreferenceChangeListener(this);

			choose_single_click_action_for_t9_result
					.setOnPreferenceChangeListener(this);
			choose_single_click_action_for_callhisotry
					.setOnPreferenceChangeListener(this);

			checkbox_enable_page_view.setOnPreferenceChangeListener(this);

			// guarded like the lookups, since these two may be null.
			if (list_language != null) {
				list_language.setOnPreferenceChangeListener(this);

			}
			if (t9_language != null) {
				t9_language.setOnPreferenceChangeListener(this);
			}

			checkbox_usecustomizecolor_for_alphabetbar
					.setOnPreferenceChangeListener(this);
 
			checkbox_choose_subaction_for_favorite
					.setOnPreferenceChangeListener(this);

			list_selectsimmode.setOnPreferenceChangeListener(this);
			list_selectsimid_for_call.setOnPreferenceChangeListener(this);
			
			list_choose_action_for_favorite_singleclick.setOnPreferenceChangeListener(this);
			checkbox_parent_show_sub_action_button.setOnPreferenceChangeListener(this);
			checkbox_showdialbutton_inlistitem_groupscreen.setOnPreferenceChangeListener(this);
			checkbox_callconfirm_check_from_rocketdialonly.setOnPreferenceChangeListener(this);
			checkbox_useshadowforitemsandalphabetbar.setOnPreferenceChangeListener(this);
			checkbox_searchin_phone.setOnPreferenceChangeListener(this);
			checkbox_searchin_name.setOnPreferenceChangeListener(this);
			checkbox_useroundedstyle.setOnPreferenceChangeListener(this);
			
			checkbox_support_facebook_contacts.setOnPreferenceChangeListener(this);
			checkbox_choose_contact_detail_screen.setOnPreferenceChangeListener(this);
			order_for_t9_search_result.setOnPreferenceChangeListener(this);
			startscreen.setOnPreferenceChangeListener(this);
			
			checkbox_use_customized_callhistory_color.setOnPreferenceChangeListener(this);
			
			checkbox_hidedialpadbydefault.setOnPreferenceChangeListener(this);
			checkbox_use_combined_section_names.setOnPreferenceChangeListener(this);
			textsize_for_alphabetbar_text.setOnPreferenceChangeListener(this);
			editbox_custom_alphabetbar_text.setOnPreferenceChangeListener(this);
			editbox_swipe_speed_threshold.setOnPreferenceChangeListener(this);
			checkbox_show_orig_num_on_dialbar.setOnPreferenceChangeListener(this);
			
			
			
			checkbox_callprimarynumber.setOnPreferenceChangeListener(this);
			checkbox_showcontactswithphoneonly.setOnPreferenceChangeListener(this);
			checkbox_showorg.setOnPreferenceChangeListener(this);
			checkbox_showcontacticon.setOnPreferenceChangeListener(this);
			// seek bars are registered too; their branches accept any value.
			textsize_for_contactname.setOnPreferenceChangeListener(this);
			textsize_for_callhistoryphonenumber.setOnPreferenceChangeListener(this);
			textsize_for_callhistoryinformation.setOnPreferenceChangeListener(this);
			defaultdisplayingmethod.setOnPreferenceChangeListener(this);
			checkbox_groupcalllog.setOnPreferenceChangeListener(this);
			calllogdateformat.setOnPreferenceChangeListener(this);
			checkbox_usedcustomizedalphabetbar.setOnPreferenceChangeListener(this);
			checkbox_use24hourformat.setOnPreferenceChangeListener(this);
			
			checkbox_searchinorg.setOnPreferenceChangeListener(this);
			checkbox_searchinnickname.setOnPreferenceChangeListener(this);
			checkbox_search_in_email.setOnPreferenceChangeListener(this);
			checkbox_search_in_im.setOnPreferenceChangeListener(this);
			checkbox_search_in_address.setOnPreferenceChangeListener(this);
			checkbox_search_in_notes.setOnPreferenceChangeListener(this);
			checkbox_search_in_websites.setOnPreferenceChangeListener(this);
			checkbox_search_in_events.setOnPreferenceChangeListener(this);
			checkbox_enable_fullscreenmode.setOnPreferenceChangeListener(this);
			
			parent_checkbox_customkeyboard_preference.setOnPreferenceChangeListener(this);
			checkbox_hideenglishcharacter.setOnPreferenceChangeListener(this);
			color_for_secondlanguage_in_t9keyboard.setOnPreferenceChangeListener(this);
			
			color_for_calllog_missedcall.setOnPreferenceChangeListener(this);
			color_for_calllog_incomingcall.setOnPreferenceChangeListener(this);
			color_for_calllog_note_connected_outgoingcall.setOnPreferenceChangeListener(this);
			
			
			color_for_contact_firstline.setOnPreferenceChangeListener(this);
			color_for_contact_secondline.setOnPreferenceChangeListener(this);
			color_for_alphabetbar.setOnPreferenceChangeListener(this);
			color_for_contact_highlight.setOnPreferenceChangeListener(this);
			color_for_calllog_outgoingcall.setOnPreferenceChangeListener(this);
			color_for_calllog_phonenumberinfo.setOnPreferenceChangeListener(this);
			parent_checkbox_callconfirm_switch.setOnPreferenceChangeListener(this);
			parent_checkbox_callorg_switch.setOnPreferenceChangeListener(this);
			choosegroupstyle.setOnPreferenceChangeListener(this);
			
			parent_checkbox_vibrate_on_phonestate.setOnPreferenceChangeListener(this);
			checkbox_vibrate_on_phonestate.setOnPreferenceChangeListener(this);
			checkbox_double_vibrate_on_call_end.setOnPreferenceChangeListener(this);
			vibration_interval_vibrate_on_phonestate.setOnPreferenceChangeListener(this);
			parent_checkbox_enable_callend.setOnPreferenceChangeListener(this);
			callend_for_incoming_calls.setOnPreferenceChangeListener(this);
			callend_for_outgoing_calls.setOnPreferenceChangeListener(this);
			parent_checkbox_showusareacode_switch.setOnPreferenceChangeListener(this);
			checkbox_showusareacode.setOnPreferenceChangeListener(this);
			checkbox_show_location_for_incoming.setOnPreferenceChangeListener(this);
			color_for_incomingtext.setOnPreferenceChangeListener(this);
			textsize_for_incomingtext.setOnPreferenceChangeListener(this);
			checkbox_show_location_for_outgoing.setOnPreferenceChangeListener(this);
			color_for_outgoingtext.setOnPreferenceChangeListener(this);
			textsize_for_outgoingtext.setOnPreferenceChangeListener(this);
			
			checkbox_enable_hardware_acceleration.setOnPreferenceChangeListener(this);
			parent_checkbox_customcolor_for_secondlanguage_preference.setOnPreferenceChangeListener(this);

			checkbox_use_stockdialer_clearing_missed_call.setOnPreferenceChangeListener(this);

			
			check_select_contacts_screen.setOnPreferenceChangeListener(this);
			check_select_favorites_screen.setOnPreferenceChangeListener(this);
			check_select_groups_screen.setOnPreferenceChangeListener(this);
			check_select_search_screen.setOnPreferenceChangeListener(this);

			check_showphotoincallconfirm.setOnPreferenceChangeListener(this);
			
			checkbox_enable_autorotation.setOnPreferenceChangeListener(this);
			
			// doFill runs last and inside the same try, so a failure there is logged by the catch
			// below after all listeners are already in place.
			doFill();

		} catch (Exception e) {
			// setup failures are logged and swallowed; the screen still shows whatever was
			// labelled before the failure.
			LogPrint.LogException(TAG, e);
			LogPrint.LogOut(TAG, e.getMessage());
		}
	}

	/**
	 * labels category headers, sub-screens and link entries that have no field, looking each up by
	 * a literal key. It has no try of its own, so a key the XML lacks throws into onCreate's catch
	 * and stops the labelling of everything after it. It also picks the blocker intent and builds
	 * the version summary.
	 */
	private void doFill() {
		PreferenceCategory font_color_contacts_screen_preference = (PreferenceCategory) findPreference("font_color_contacts_screen_preference");
		font_color_contacts_screen_preference.setTitle(mResource
				.getString(R.string.title_contacts_screen_preference));

		PreferenceCategory font_color_calllogsettings = (PreferenceCategory) findPreference("font_color_calllogsettings");
		font_color_calllogsettings.setTitle(mResource
				.getString(R.string.calllogsetting));

		PreferenceCategory font_color_alphabetbar_preference = (PreferenceCategory) findPreference("font_color_alphabetbar_preference");
		font_color_alphabetbar_preference.setTitle(mResource
				.getString(R.string.title_alphabetbar_preference));

		PreferenceCategory font_color_customkeyboard_preference = (PreferenceCategory) findPreference("font_color_customkeyboard_preference");
		font_color_customkeyboard_preference.setTitle(mResource
				.getString(R.string.customkeyboard_preference));

		PreferenceCategory application_preference = (PreferenceCategory) findPreference("application_preference");
		application_preference.setTitle(mResource
				.getString(R.string.application_preference));

		PreferenceCategory blacklist_preference = (PreferenceCategory) findPreference("cat_blacklist_preference");
		blacklist_preference.setTitle(mResource
				.getString(R.string.blacklist_preference));
		
		PreferenceCategory cat_simsettings_preference = (PreferenceCategory) findPreference("cat_simsettings");
		cat_simsettings_preference.setTitle(mResource
				.getString(R.string.message_sim_settings));
		
		PreferenceCategory cat_gesturesettings = (PreferenceCategory) findPreference("cat_gesturesettings");
		cat_gesturesettings.setTitle(mResource
				.getString(R.string.title_gesture_screen_preference));
		
		PreferenceCategory cat_gesture_on_dialpad = (PreferenceCategory) findPreference("cat_gesture_on_dialpad");
		cat_gesture_on_dialpad.setTitle(mResource
				.getString(R.string.title_enable_enable_gesture_on_dialpad));
		
		PreferenceCategory cat_enable_page_view = (PreferenceCategory) findPreference("cat_enable_page_view");
		cat_enable_page_view.setTitle(mResource
				.getString(R.string.title_enable_enable_page_view));
		
		PreferenceCategory cat_enable_left_right_drag_operation = (PreferenceCategory) findPreference("cat_enable_left_right_drag_operation");
		cat_enable_left_right_drag_operation.setTitle(mResource
				.getString(R.string.title_enableleft_right_drag_operation));

		PreferenceCategory cat_gesture_on_bottombar = (PreferenceCategory) findPreference("cat_gesture_on_bottombar");
		cat_gesture_on_bottombar.setTitle(mResource
				.getString(R.string.title_enable_enable_gesture_on_bottombar));
		
		
		PreferenceCategory apperance_preference = (PreferenceCategory) findPreference("apperance_preference");
		apperance_preference.setTitle(mResource
				.getString(R.string.apperance_preference));

		PreferenceCategory cat_title_alphabetbar_preference = (PreferenceCategory) findPreference("title_alphabetbar_preference");
		cat_title_alphabetbar_preference.setTitle(mResource
				.getString(R.string.title_alphabetbar_preference));

		// screen_settings and contact_screen_settings both use the settings_for_screens title.
		PreferenceCategory cat_scren_preference = (PreferenceCategory) findPreference("screen_settings");
		cat_scren_preference
				.setTitle(mResource.getString(R.string.settings_for_screens));

		PreferenceCategory cat_scren_preference_for_dialer= (PreferenceCategory) findPreference("title_screen_preference_for_dialer");
		cat_scren_preference_for_dialer
				.setTitle(mResource.getString(R.string.title_screen_preference_for_dialer));			
		
		PreferenceCategory cat_contact_screen_settings = (PreferenceCategory) findPreference("contact_screen_settings");
		cat_contact_screen_settings
				.setTitle(mResource.getString(R.string.settings_for_screens));

		PreferenceCategory cat_calllogsetting = (PreferenceCategory) findPreference("calllogsetting");
		cat_calllogsetting.setTitle(mResource.getString(R.string.calllogsetting));

		
		PreferenceCategory cat_searchgeneral_preference = (PreferenceCategory) findPreference("searchgeneral_preference");
		cat_searchgeneral_preference.setTitle(mResource
				.getString(R.string.searchgeneral_preference));

		PreferenceCategory cat_title_advanced_features_preference = (PreferenceCategory) findPreference("cat_title_advanced_features_preference");
		cat_title_advanced_features_preference.setTitle(mResource
				.getString(R.string.title_advanced_features_preference));

		PreferenceCategory cat_advanced_callconfirm_preference = (PreferenceCategory) findPreference("cat_advanced_callconfirm_preference");
		cat_advanced_callconfirm_preference.setTitle(mResource
				.getString(R.string.advanced_callconfirm_preference));		
	
		PreferenceCategory cat_advanced_callorg_preference = (PreferenceCategory) findPreference("cat_advanced_callorg_preference");
		cat_advanced_callorg_preference.setTitle(mResource
				.getString(R.string.advanced_callorg_preference));
		
		
		PreferenceCategory cat_callend_preference = (PreferenceCategory) findPreference("cat_callend_preference");
		cat_callend_preference.setTitle(mResource
				.getString(R.string.callend_preference));
		
		PreferenceCategory cat_areacode_preference = (PreferenceCategory) findPreference("cat_areacode_preference");
		cat_areacode_preference.setTitle(mResource
				.getString(R.string.areacode_preference));
		
		PreferenceCategory cat_incomingcall_preference = (PreferenceCategory) findPreference("cat_incomingcall_preference");
		cat_incomingcall_preference.setTitle(mResource
				.getString(R.string.incomingcall_preference));
		
		
		PreferenceCategory favoritescreensetting = (PreferenceCategory) findPreference("favoritescreensetting");
		favoritescreensetting.setTitle(mResource
				.getString(R.string.favoritesetting));

		PreferenceCategory cat_checkbox_vibrate_on_phonestate = (PreferenceCategory) findPreference("cat_checkbox_vibrate_on_phonestate");
		cat_checkbox_vibrate_on_phonestate.setTitle(mResource
				.getString(R.string.advanced_vibrate_on_phonestate));
		
		PreferenceCategory cat_outgoingcall_preference = (PreferenceCategory) findPreference("cat_outgoingcall_preference");
		cat_outgoingcall_preference.setTitle(mResource
				.getString(R.string.outgoingcall_preference));

		PreferenceCategory cat_about_application = (PreferenceCategory) findPreference("cat_about_application");
		cat_about_application.setTitle(mResource
				.getString(R.string.about_application));

		PreferenceCategory cat_advanced_settings = (PreferenceCategory) findPreference("cat_advanced_settings");
		cat_advanced_settings.setTitle(mResource
				.getString(R.string.title_advanced_settings));		
		
		PreferenceCategory cat_other_settings = (PreferenceCategory) findPreference("cat_other_settings");
		cat_other_settings.setTitle(mResource
				.getString(R.string.title_other_settings));
		
		
		// the shortcut entry is an IntentPreference; only its texts are set here.
		IntentPreference intent_shortcut = (IntentPreference) findPreference("intent_shortcut");
		intent_shortcut.setTitle(mResource.getString(R.string.createshortcuts));
		intent_shortcut.setSummary(mResource
				.getString(R.string.message_create_shortcuts));

		// the rate entry gets a title only.
		PreferenceScreen intent_rate_the_app = (PreferenceScreen) findPreference("intent_ratetheapp");
		intent_rate_the_app.setTitle(mResource
				.getString(R.string.intent_rate_the_app));

		PreferenceScreen intent_choosedialpad = (PreferenceScreen) findPreference("choose_dialpad_style_intent");
		intent_choosedialpad.setTitle(mResource
				.getString(R.string.title_choose_dialpad_style));
		intent_choosedialpad.setSummary(mResource
				.getString(R.string.message_choose_dialpad_style));

		// the font size and color screen reuses the dialpad-style summary string.
		PreferenceScreen preference_set_font_size_color = (PreferenceScreen) findPreference("preference_set_font_size_color");
		preference_set_font_size_color.setTitle(mResource
				.getString(R.string.title_set_font_size_color));
		preference_set_font_size_color.setSummary(mResource
				.getString(R.string.summary_choose_dialpad_style));

		PreferenceScreen intent_installwidgets = (PreferenceScreen) findPreference("intent_installwidgets");
		intent_installwidgets.setTitle(mResource
				.getString(R.string.intent_install_widgets));
		intent_installwidgets.setSummary(mResource
				.getString(R.string.intent_summary_install_widgets));		

		PreferenceScreen intent_installhdphotoplugin = (PreferenceScreen) findPreference("intent_installhdphotoplugin");
		intent_installhdphotoplugin.setTitle(mResource
				.getString(R.string.intent_install_hdphoto_plugin));
		intent_installhdphotoplugin.setSummary(mResource
				.getString(R.string.intent_summary_install_hdphotoplugin));		
		
		
		// the blocker entry gets its intent here at runtime instead of from XML.
		PreferenceScreen intent_rocketblacklist = (PreferenceScreen) findPreference("intent_rocketblacklist");
		intent_rocketblacklist.setTitle(mResource
				.getString(R.string.rocketblocker));
		intent_rocketblacklist.setSummary(mResource
				.getString(R.string.intent_summary_view_rocketblocker));



		// use the built-in blocker screen unless the standalone blocker app is installed
		if (!Common.util_isPackageInstalled(this, "com.inteligeen.rocketblocker")) {
			// explicit intent to the in-app BlockerActivity; the action is set as well, so the
			// activity receives the same action in both cases.
			Intent viewCallBlockerIntent = new Intent(this,BlockerActivity.class);
			viewCallBlockerIntent.setAction("com.inteligeen.rocketblocker.viewmain");
			intent_rocketblacklist.setIntent(viewCallBlockerIntent);
		} else {
			// implicit intent carrying only the action, which the system resolves to an activity
			// that declares it, such as one in the installed blocker app.
			Intent viewCallBlockerIntent = new Intent();
			viewCallBlockerIntent.setAction("com.inteligeen.rocketblocker.viewmain");
			intent_rocketblacklist.setIntent(viewCallBlockerIntent);			
		}
		

		PreferenceScreen preference_for_favorite = (PreferenceScreen) findPreference("screen_preference_for_favorite");
		preference_for_favorite.setTitle(mResource
				.getString(R.string.favoritesetting));
		preference_for_favorite.setSummary(mResource
				.getString(R.string.favoritesetting));

		PreferenceScreen screen_advanced_settings_preference = (PreferenceScreen) findPreference("screen_advanced_settings_preference");
		screen_advanced_settings_preference.setTitle(mResource
				.getString(R.string.title_advanced_settings));

		PreferenceScreen screen_title_appearance= (PreferenceScreen) findPreference("screen_title_appearance");
		screen_title_appearance.setTitle(mResource
				.getString(R.string.apperance_preference));

		PreferenceScreen simsettings_preference = (PreferenceScreen) findPreference("simsettings_preference");
		simsettings_preference.setTitle(mResource
				.getString(R.string.message_sim_settings));
		
		// the HD photo backup entry gets a title only.
		PreferenceScreen intent_backuprestore_hd_photo = (PreferenceScreen) findPreference("intent_backuprestore_hd_photo");
		intent_backuprestore_hd_photo.setTitle(mResource
				.getString(R.string.title_backup_restore_hd_photo));
		
		// the version summary is the message text, a space, versionName and an edition marker.
		// With versionName "x" under the pro package it reads message + " x  (PRO) "; under any
		// other package it ends in (UPGRADED) when LicenseManager.licencebought is true and in
		// (FREE) otherwise.
		String shownforversion = mResource.getString(R.string.message_application);
		// if the package lookup throws, the exception is swallowed and the summary keeps only the
		// message text.
		try {
			PackageManager manager = this.getPackageManager();
			String packagename = this.getPackageName();
			// flags 0 asks for the basic package data, which includes versionName.
			PackageInfo info = manager.getPackageInfo(packagename, 0);
			String versionName = info.versionName;						
			shownforversion +=" "+versionName;
			
			if (packagename.equals("belvenex.rocketdial.pro")) {
		        shownforversion += "  (PRO) ";
			}
			else if (LicenseManager.licencebought)
				shownforversion += "  (UPGRADED) ";
				else shownforversion += "  (FREE) ";
		} catch (Exception e) {
		}
		PreferenceScreen webview_appversion = (PreferenceScreen) findPreference("webview_appversion");
		webview_appversion.setTitle(mResource
				.getString(R.string.appversion));
		webview_appversion.setSummary(shownforversion);
		

		PreferenceScreen webview_userguide = (PreferenceScreen) findPreference("webview_userguide");
		webview_userguide.setTitle(mResource
				.getString(R.string.userguide));
		webview_userguide.setSummary(mResource
				.getString(R.string.message_userguide));

		// the title and the summary share one string.
		PreferenceScreen intent_manage_user_defined_phone_number_pattern = (PreferenceScreen) findPreference("intent_manage_user_defined_phone_number_pattern");
		intent_manage_user_defined_phone_number_pattern.setTitle(mResource
				.getString(R.string.intent_manage_user_defined_phone_number_pattern));
		intent_manage_user_defined_phone_number_pattern.setSummary(mResource
				.getString(R.string.intent_manage_user_defined_phone_number_pattern));

		PreferenceScreen screen_preference_for_general = (PreferenceScreen) findPreference("screen_preference_for_general");
		screen_preference_for_general.setTitle(mResource
				.getString(R.string.title_general_screen_preference));
		
		PreferenceScreen screen_preference_for_alphabetbar = (PreferenceScreen) findPreference("screen_preference_for_alphabetbar");
		screen_preference_for_alphabetbar.setTitle(mResource
				.getString(R.string.title_alphabetbar_preference));
		screen_preference_for_alphabetbar.setSummary(mResource
				.getString(R.string.title_alphabetbar_preference));

		PreferenceScreen screen_preference_for_dialer = (PreferenceScreen) findPreference("screen_preference_for_dialer");
		screen_preference_for_dialer.setTitle(mResource
				.getString(R.string.title_screen_preference_for_dialer));
		screen_preference_for_dialer.setSummary(mResource
				.getString(R.string.title_screen_preference_for_dialer));

		PreferenceScreen screen_preference_for_contacts = (PreferenceScreen) findPreference("screen_preference_for_contacts");
		screen_preference_for_contacts
				.setTitle(mResource
						.getString(R.string.title_contacts_screen_preference));
		screen_preference_for_contacts
				.setSummary(mResource
						.getString(R.string.summary_contacts_screen_preference));

		PreferenceScreen screen_preference_for_calllog = (PreferenceScreen) findPreference("screen_preference_for_calllog");
		screen_preference_for_calllog.setTitle(mResource
				.getString(R.string.calllogsetting));
		screen_preference_for_calllog.setSummary(mResource
				.getString(R.string.calllogsetting));
		
		PreferenceScreen screen_preference_for_t9 = (PreferenceScreen) findPreference("screen_preference_for_t9");
		screen_preference_for_t9.setTitle(mResource
				.getString(R.string.title_t9_screen_preference));

		PreferenceScreen screen_preference_for_gesture = (PreferenceScreen) findPreference("screen_preference_for_gesture");
		screen_preference_for_gesture.setTitle(mResource
				.getString(R.string.title_gesture_screen_preference));
		screen_preference_for_gesture.setSummary(mResource
				.getString(R.string.summary_gesture_screen_preference));

		PreferenceScreen screen_title_chooseskin = (PreferenceScreen) findPreference("screen_title_chooseskin");
		screen_title_chooseskin
				.setTitle(mResource.getString(R.string.title_chooseskin));

		PreferenceScreen screen_advanced_callconfirm_preference = (PreferenceScreen) findPreference("screen_advanced_callconfirm_preference");
		screen_advanced_callconfirm_preference
				.setTitle(mResource
						.getString(R.string.advanced_callconfirm_preference));
		screen_advanced_callconfirm_preference
				.setSummary(mResource
						.getString(R.string.summary_advanced_callconfirm_preference));

		PreferenceScreen screen_advanced_callorg_preference = (PreferenceScreen) findPreference("screen_advanced_callorg_preference");
		screen_advanced_callorg_preference
				.setTitle(mResource
						.getString(R.string.advanced_callorg_preference));
		screen_advanced_callorg_preference
				.setSummary(mResource
						.getString(R.string.summary_advanced_callorg_preference));
		
		PreferenceScreen screen_advanced_callerid_preference = (PreferenceScreen) findPreference("screen_advanced_callerid_preference");
		screen_advanced_callerid_preference
				.setTitle(mResource
						.getString(R.string.advanced_callerid_preference));
		screen_advanced_callerid_preference
				.setSummary(mResource
						.getString(R.string.summary_advanced_callerid_preference));

		PreferenceScreen screen_checkbox_vibrate_on_phonestate = (PreferenceScreen) findPreference("screen_checkbox_vibrate_on_phonestate");
		screen_checkbox_vibrate_on_phonestate
				.setTitle(mResource
						.getString(R.string.advanced_vibrate_on_phonestate));
		screen_checkbox_vibrate_on_phonestate
				.setSummary(mResource
						.getString(R.string.summary_checkbox_vibrate_on_phonestate));

		PreferenceScreen screen_blacklist_preference = (PreferenceScreen) findPreference("screen_blacklist_preference");
		screen_blacklist_preference.setTitle(mResource
				.getString(R.string.blacklist_preference));
		screen_blacklist_preference.setSummary(mResource
				.getString(R.string.summary_blacklist_preference));
		
		PreferenceScreen screen_callend_preference = (PreferenceScreen) findPreference("screen_callend_preference");
		screen_callend_preference.setTitle(mResource
				.getString(R.string.callend_preference));
		screen_callend_preference.setSummary(mResource
				.getString(R.string.summary_callend_preference));
		
		PreferenceScreen screen_areacode_preference = (PreferenceScreen) findPreference("screen_areacode_preference");
		screen_areacode_preference.setTitle(mResource
				.getString(R.string.areacode_preference));
		screen_areacode_preference.setSummary(mResource
				.getString(R.string.summary_areacode_preference));
		
		PreferenceScreen screen_preference_for_areacode = (PreferenceScreen) findPreference("screen_preference_for_areacode");
		screen_preference_for_areacode.setTitle(mResource
				.getString(R.string.title_areacode_screen_preference));
		screen_preference_for_areacode.setSummary(mResource
				.getString(R.string.summary_areacode_screen_preference));
		
		// found with the same string that screen_select_visible_screenskey holds.
		PreferenceScreen screen_select_visible_screens = (PreferenceScreen) findPreference("screen_select_visible_screens");
		screen_select_visible_screens
				.setTitle(mResource.getString(R.string.title_select_visible_screens));
		screen_select_visible_screens
				.setSummary(mResource.getString(R.string.summary_select_visible_screens));

	}

	/**
	 * reports whether a package is installed: getApplicationInfo throws
	 * PackageManager.NameNotFoundException for an unknown name, and any exception turns the preset
	 * true into false.
	 */
	private boolean checkpakgeinstallation(String packagename) {
		boolean found = true;
		PackageManager packageManager = getPackageManager();

		try {
			packageManager.getApplicationInfo(packagename, 0);

		} catch (Exception e) {
			found = false;
		}
		return found;
	}

	/**
	 * decides whether a new value is stored: true lets the framework save it, false keeps the old
	 * value and leaves the widget unchanged. The key is compared with the constants branch by
	 * branch and the first equal one wins; a key that matches no branch keeps the initial true.
	 */
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// raised before any check, so even a change this method then refuses marks the settings as
		// changed; onBackPressed reads RocketDial's flag.
		RocketDial.bSettingchanged = true;
		AreaCodeService.bSettingchanged = true;

		LogPrint.LogOut(TAG, "bSettingchanged = true");
		// starts as accepted; only the facebook contacts and DTMF volume branches ever set it to
		// false.
		boolean bChangeAccepted = true;

		// the vibrate switch, like most keys below, is accepted with no action beyond the flags
		// raised above.
		if (preference.getKey().equals(checkboxkey)) {
			bChangeAccepted = true;
		} 
		else if (preference.getKey().equals(listview_choosecallbackactionkey)) {
			bChangeAccepted = true;
			
		}else if (preference.getKey().equals(checkbox_enable_page_viewkey)) {
			
			bChangeAccepted = true;
		} else if (preference.getKey().equals(checkbox_choose_contact_detail_screenkey)) {
			bChangeAccepted = true;
		} else if (preference.getKey().equals(order_for_t9_search_resultkey)) {
			bChangeAccepted = true;
		} else if (preference.getKey().equals(searchengine_configurekey)) {
			bChangeAccepted = true;
		} else if (preference.getKey().equals(checkbox_support_facebook_contactskey)) {
			// newValue is a Boolean for a checkbox, and comparing the cast with == true unboxes
			// it. On API 14 or later, enabling is refused and the stored value stays unchecked;
			// disabling, or any change below API 14, is accepted and raises needreloadcontact.
			if ((Build.VERSION.SDK_INT >= 14)
					&& ((Boolean) newValue == true)) {
				bChangeAccepted = false;
			} else {
				// needreloadcontact is raised on the ContactData instance obtained with this
				// activity as context.
				ContactData.getInstance(self).needreloadcontact = true;
				bChangeAccepted = true;
			}
		} else if (preference.getKey().equals(checkbox_enable_autorotationkey)) {
			bChangeAccepted = true;			
		} else if (preference.getKey().equals(choose_single_click_action_for_t9_resultkey)) {
			bChangeAccepted = true;			
		} else if (preference.getKey().equals(callend_beepkey)) {
			bChangeAccepted = true;			
		} else if (preference.getKey().equals(checkbox_hide_durationkey)) {
			bChangeAccepted = true;			
		} 
		else if (preference.getKey().equals(checkbox_usecustomizecolorforcontactitemskey)) {
			bChangeAccepted = true;			
		}else if (preference.getKey().equals(t9_search_show_company_in_resultkey)) {
			bChangeAccepted = true;			
		}else if (preference.getKey().equals(checkbox_searchinhistory_namekey)) {
			bChangeAccepted = true;			
		}else if (preference.getKey().equals(choosecalllog_groupstylekey)) {
			bChangeAccepted = true;			
		}
		else if (preference.getKey().equals(checkbox_searchinhistory_phonekey)) {
			bChangeAccepted = true;			
		} else if (preference.getKey().equals(checkbox_search_in_appkey)) {
			bChangeAccepted = true;			
		} else if (preference.getKey().equals(choose_single_click_action_for_callhistorykey)) {
			bChangeAccepted = true;			
		}  else if (preference.getKey().equals(t9_search_start_from_word_beginningkey)) {
			bChangeAccepted = true;			
		} else if (preference.getKey().equals(checkbox_UseHDPhotoinFavoriteScreenkey)) {
			bChangeAccepted = true;			
		} else if (preference.getKey().equals(checkbox_show_org_in_callhistorykey)) {
			bChangeAccepted = true;			
		}		  
		else if (preference.getKey().equals(checkbox_show_phonenumber_in_callhistorykey)) {
			bChangeAccepted = true;			
		}else if (preference.getKey().equals(checkbox_use_notigo_clearing_missed_callkey)) {
			bChangeAccepted = true;			
		}	else if (preference.getKey().equals(checkbox_use_rdmissedcallplugin_clearing_missed_callkey)) {
			
			// only enabling checks for the plugin; disabling skips straight to acceptance.
			if (((Boolean) newValue).booleanValue()) {				
				String packagename = "com.inteligeen.rocketmissedcallpatcher";
				// when the plugin package is not installed, its store page opens; the box is
				// checked whether or not the user installs the plugin.
				if (!checkpakgeinstallation(packagename)) {
					Intent marketIntent = new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("http://market.android.com/details?id="
									+ packagename));
					// this flag lets the view intent start in its own task.
					marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(marketIntent);					
				}
			}
			// accepted whether or not the store page opened.
			bChangeAccepted = true;			
		}
		else if (preference.getKey().equals(checkbox_use_stockdialer_clearing_missed_callkey)) {
			bChangeAccepted = true;			
		}else if (preference.getKey().equals(checkbox_enable_hardware_accelerationkey)) {
			bChangeAccepted = true;			
		}else if (preference.getKey().equals(parent_checkbox_customcolor_for_secondlanguage_preferencekey)) {
			bChangeAccepted = true;			
		}
		else if (preference.getKey().equals(checkbox_searchin_namekey)) {
			bChangeAccepted = true;			
		}else if (preference.getKey().equals(checkbox_searchin_phonekey)) {
			bChangeAccepted = true;			
		}  
		else if (preference.getKey().equals(checkbox_useroundedstylekey)) {
			bChangeAccepted = true;			
		}else if (preference.getKey().equals(checkbox_searchin_phonekey)) {
			bChangeAccepted = true;			
		}  else if (preference.getKey().equals(checkbox_usecustomizecolor_for_alphabetbarkey)) {
			bChangeAccepted = true;			
		}else if (preference.getKey().equals(checkbox_choose_subaction_for_favoritekey)) {
			bChangeAccepted = true;			
		}else if (preference.getKey().equals(list_selectsimmodekey)) {
			bChangeAccepted = true;			
		}else if (preference.getKey().equals(list_selectsimid_for_callkey)) {
			bChangeAccepted = true;			
		}else if (preference.getKey().equals(list_choose_action_for_favorite_singleclickkey)) {
			bChangeAccepted = true;			
		} else if (preference.getKey().equals(checkbox_parent_show_sub_action_buttonkey)) {
			bChangeAccepted = true;			
		}else if (preference.getKey().equals(checkbox_showdialbutton_inlistitem_groupscreenkey)) {
			bChangeAccepted = true;			
		} else if (preference.getKey().equals(checkbox_callconfirm_check_from_rocketdialonlykey)) {
			bChangeAccepted = true;			
		} else if (preference.getKey().equals(checkbox_useshadowforitemsandalphabetbarkey)) {
			bChangeAccepted = true;			
		}
		else if (preference.getKey().equals(checkbox_enable_gesture_on_dialpadkey)) {
			bChangeAccepted = true;			
		}
		else if (preference.getKey().equals(checkbox_enable_gesture_on_bottombarkey)) {
			bChangeAccepted = true;			
		}		
		else if (preference.getKey().equals(areacode_country_selectionkey)) {
			// newValue is the selected entry value as a String; only "3" leads to the package
			// check, and the choice is stored even while that package is not installed.
			if (((String) newValue).equals("3")) {
				String packagename = "com.inteligeen.chinanumloc";
				
				if (!checkpakgeinstallation(packagename)) {
					Intent marketIntent = new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("http://market.android.com/details?id="
									+ packagename));
					marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(marketIntent);
				}
			}
			bChangeAccepted = true;			
		}
		else if (preference.getKey().equals(checkbox_enable_fullscreenmodekey)) {

			
			bChangeAccepted = true;			
		}
		else if (preference.getKey().equals(backbutton_operationskey)) {
			bChangeAccepted = true;			
		}else if (preference.getKey().equals(phonenumber_formatkey)) {
			// raised for every format change, before the "7" check.
			ContactData.getInstance(self).needreloadcontact = true;
			
			// value "7" also starts the activity registered for this action, where user-defined
			// patterns are managed; the selection is stored in either case.
			if (((String) newValue).equals("7")) {
				Intent intent =  new Intent();
	            intent.setAction("belvenex.rocketdial.pro.ManageUserDefinedNumberFormat");
	            self.startActivity(intent);				
			}

			
			bChangeAccepted = true;			
		} else if (preference.getKey().equals(list_swipeleft_actionkey)) {

			
			bChangeAccepted = true;			
		} else if (preference.getKey().equals(list_swiperight_actionkey)) {
			bChangeAccepted = true;			
		} else if (preference.getKey().equals(list_swipetop_actionkey)) {
			bChangeAccepted = true;			
		} else if (preference.getKey().equals(list_swipebottom_actionkey)) {
			bChangeAccepted = true;			
		}  
		 else if (preference.getKey().equals(choose_callerid_stylekey)) {
				
			 
			
			 bChangeAccepted = true;			
		 }
		
		else if (preference.getKey().equals(checkbox_enable_left_right_drag_operationkey)) {
			bChangeAccepted = true;			
		} 
		
		else if (preference.getKey().equals(checkbox_checkbox_vibrate_on_phoneconnected)) {
			bChangeAccepted = true;			
		}

		else if (preference.getKey().equals(checkbox_use_combined_section_nameskey)) {
			bChangeAccepted = true;			
		} 

		
		
		else if (preference.getKey().equals(checkbox_double_vibrate_on_call_endkey)) {
			bChangeAccepted = true;			
		}
		
		
		else if (preference.getKey().equals(checkbox_showdialbutton_inlistitemkey)) {
			bChangeAccepted = true;			
		}

		
		else if (preference.getKey().equals(checkbox_use_customized_callhistory_colorkey)) {
			bChangeAccepted = true;			
		}
		
		else if (preference.getKey().equals(checkbox_show_orig_num_on_dialbarkey)) {
			bChangeAccepted = true;			
		}else if (preference.getKey().equals(editbox_ipcall1key)) {
			bChangeAccepted = true;			
		}
		
		else if (preference.getKey().equals(check_select_favorites_screenkey)) {
			bChangeAccepted = true;			
		}else if (preference.getKey().equals(check_select_contacts_screenkey)) {
			bChangeAccepted = true;			
		}
		

		
		
		else if (preference.getKey().equals(editbox_ipcall2key)) {
			bChangeAccepted = true;			
		}
		else if (preference.getKey().equals(checkbox_hidedialpadbydefaultkey)) {
			bChangeAccepted = true;			
		}

		else if (preference.getKey().equals(check_select_search_screenkey)) {
			bChangeAccepted = true;			
		}
	
		
		
		else if (preference.getKey().equals(checkbox_alwaysruninbackgroundkey)) {

			
			bChangeAccepted = true;			
		} 

		else if (preference.getKey().equals(callend_for_outgoing_callskey)) {

			// either value shows an information dialog whose ok button only closes it; the choice
			// is stored whatever the user does in the dialog.
			if (((String) newValue).equals("3")||((String) newValue).equals("7")) {
				MyMessageDialog alert = new MyMessageDialog.Builder(this)
						.setTitle(mResource.getString(R.string.info))
						.setMessage(mResource.getString(R.string.message_enable_lockscreen_information))
						.setPositiveButton(mResource.getString(R.string.okbutton),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {

									}
								}).create();
				alert.setCanceledOnTouchOutside(true);
				alert.show();
				
				
			}	
			
			bChangeAccepted = true;			
		} 	else if (preference.getKey().equals(callend_for_incoming_callskey)) {
			// the same notice as for outgoing calls, for the same two values.
			if (((String) newValue).equals("3")||((String) newValue).equals("7")) {
				MyMessageDialog alert = new MyMessageDialog.Builder(this)
						.setTitle(mResource.getString(R.string.info))
						.setMessage(mResource.getString(R.string.message_enable_lockscreen_information))
						.setPositiveButton(mResource.getString(R.string.okbutton),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {

									}
								}).create();
				alert.setCanceledOnTouchOutside(true);
				alert.show();
				
				
			}						
			bChangeAccepted = true;			
		} 
		else if (preference.getKey().equals(checkbox_usedcustomizedalphabetbarkey)) {

			
			bChangeAccepted = true;			
		}else if (preference.getKey().equals(parent_checkbox_enable_callendkey)) {

			
			bChangeAccepted = true;			
		}else if (preference.getKey().equals(parent_checkbox_callorg_switchkey)) {

			
			bChangeAccepted = true;			
		}else if (preference.getKey().equals(vibration_interval_vibrate_on_phonestatekey)) {

			
			bChangeAccepted = true;			
		}else if (preference.getKey().equals(editbox_custom_alphabetbar_textkey)) {

			
			bChangeAccepted = true;			
		}else if (preference.getKey().equals(editbox_swipe_speed_thresholdkey)) {

			
			bChangeAccepted = true;			
		}else if (preference.getKey().equals(color_for_calllog_missedcallkey)) {

			
			bChangeAccepted = true;			
		}else if (preference.getKey().equals(color_for_calllog_incomingcallkey)) {

			
			bChangeAccepted = true;			
		}else if (preference.getKey().equals(color_for_calllog_note_connected_outgoingcallkey)) {

			
			bChangeAccepted = true;			
		}else if (preference.getKey().equals(color_for_calllog_outgoingcallkey)) {

			
			bChangeAccepted = true;			
		}else if (preference.getKey().equals(editbox_configure_sip_suffixkey)) {

			
			bChangeAccepted = true;			
		}else if (preference.getKey().equals(color_for_calllog_phonenumberinfokey)) {

			
			bChangeAccepted = true;			
		}else if (preference.getKey().equals(checkbox_callprimarynumberkey)) {
			
			bChangeAccepted = true;			
		}else if (preference.getKey().equals(checkbox_usedcustomizedtext_textkey)) {

			
			bChangeAccepted = true;			
		}else if (preference.getKey().equals(checkbox_show_primary_number_when_displaykey)) {

			
			bChangeAccepted = true;			
		}else if (preference.getKey().equals(checkbox_show_callorg_titlekey)) {

			
			bChangeAccepted = true;			
		}else if (preference.getKey().equals(parent_checkbox_callconfirm_switchkey)) {

			
			bChangeAccepted = true;			
		}else if (preference.getKey().equals(checkbox_showphotoincallconfirmkey)) {

			
			bChangeAccepted = true;			
		}else if (preference.getKey().equals(color_for_secondlanguage_in_t9keyboardkey)) {

			
			bChangeAccepted = true;			
		}		
		
		else if (preference.getKey().equals(checkbox_debugmodekey)) {
			// newValue is the box's new state; only switching it on dumps the log.
			if (((Boolean) newValue).booleanValue()) {
				LogPrint.Dump_LOGCAT();
			}
			bChangeAccepted = true;
			
		} else if (preference.getKey().equals(parent_checkbox_customkeyboard_preferencekey)) {

			
			bChangeAccepted = true;			
		}
		
		else if (preference.getKey().equals(textsize_for_alphabetbar_textkey)) {

			
			bChangeAccepted = true;			
		}
		
		
		else if (preference.getKey().equals(vibration_intervalkey)) {

			
			bChangeAccepted = true;			
		}
		
		else if (preference.getKey().equals(check_select_groups_screenkey)) {

			
			bChangeAccepted = true;			
		}
		else if (preference.getKey().equals(checkbox_use24hourformatkey)) {
			bChangeAccepted = true;			
		}
		else if (preference.getKey().equals(checkbox_hideenglishcharacterkey)) {
			bChangeAccepted = true;			
		}
		

		else if (preference.getKey().equals(skinchoosekey)) {
			// packagename stays null unless one of the six skin values matches. For example "5"
			// selects its theme package; if that package is not installed, createPackageContext
			// throws PackageManager.NameNotFoundException, the catch opens the store page for that
			// package, and the skin choice is still stored. Any other value, such as "1", touches
			// no package.
			String packagename = null;

			// a missing skin package makes createPackageContext throw, which opens the market page
			try {
				if (((String) newValue).equals("4")) {
					packagename = "inteligeen.rocketdial.theme.inkpainting";
					// the returned context is discarded; the call serves only as a presence test,
					// and CONTEXT_IGNORE_SECURITY lets it load another app's package.
					createPackageContext(packagename,
							Context.CONTEXT_IGNORE_SECURITY);

				} else if (((String) newValue).equals("5")) {
					packagename = "inteligeen.rocketdial.theme.neonblack";
					createPackageContext(packagename,
							Context.CONTEXT_IGNORE_SECURITY);

				} else if (((String) newValue).equals("2")) {
					packagename = "inteligeen.rocketdial.theme.vitaminka";
					createPackageContext(packagename,
							Context.CONTEXT_IGNORE_SECURITY);

				}

				else if (((String) newValue).equals("6")) {
					packagename = "inteligeen.rocketdial.theme.ukrdark";
					createPackageContext(packagename,
							Context.CONTEXT_IGNORE_SECURITY);

				}

				else if (((String) newValue).equals("7")) {
					packagename = "inteligeen.rocketdial.theme.freshlight";
					createPackageContext(packagename,
							Context.CONTEXT_IGNORE_SECURITY);

				}

				else if (((String) newValue).equals("8")) {
					packagename = "inteligeen.rocketdial.theme.ics";
					createPackageContext(packagename,
							Context.CONTEXT_IGNORE_SECURITY);

				}
			} catch (Exception e) {
				// unlike the language branch, this store intent is not pinned to the Play Store
				// app, so any handler of the view action may open it.
				Intent marketIntent = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("http://market.android.com/details?id="
								+ packagename));
				marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(marketIntent);

			}		
			
			
			bChangeAccepted = true;
			
		} 
		else if (preference.getKey().equals(checkbox_groupcalllogkey)) {
			// this class raises the call history refresh flag only here, through set(true) on the
			// shared object in RocketDial.
			RocketDial.bForceTorefreshCallHistory.set(true);

			
			bChangeAccepted = true;			
		}
		else if (preference.getKey().equals(calllogdateformatkey)) {
			
			bChangeAccepted = true;
			
		} 
		else if (preference.getKey().equals(checkbox_showcontactswithphoneonlykey)) {
			ContactData.getInstance(self).needreloadcontact = true;			
			bChangeAccepted = true;			
		} else if (preference.getKey().equals(defaultdisplayingmethodkey)) {
			ContactData.getInstance(self).needreloadcontact = true;			
			bChangeAccepted = true;			
		} else if (preference.getKey().equals(textsize_for_contactnamekey)) {
			bChangeAccepted = true;			
		} else if (preference.getKey().equals(
				textsize_for_callhistoryphonenumberkey)) {
			bChangeAccepted = true;			
		} else if (preference.getKey().equals(
				textsize_for_callhistoryinformationkey)) {
			bChangeAccepted = true;			
		} else if (preference.getKey().equals(
				textsize_for_calleridnamefieldkey)) {
			bChangeAccepted = true;			
		} else if (preference.getKey().equals(
				textsize_for_calleridphonenumberfieldkey)) {
			bChangeAccepted = true;			
		} else if (preference.getKey().equals(
				checkbox_showorgkey)) {
			ContactData.getInstance(self).needreloadcontact = true;			
			bChangeAccepted = true;			
		} 
		
		else if (preference.getKey().equals(checkbox_searchinorgkey)) {
			// each switch in this run raises needreloadcontact and is accepted.
			ContactData.getInstance(self).needreloadcontact = true;			
			bChangeAccepted = true;			
		} 
		else if (preference.getKey().equals(checkbox_searchinnicknamekey)) {
			ContactData.getInstance(self).needreloadcontact = true;			
			bChangeAccepted = true;	
		}
		else if (preference.getKey().equals(checkbox_search_in_emailkey)) {
			ContactData.getInstance(self).needreloadcontact = true;			
			bChangeAccepted = true;	
		}
		else if (preference.getKey().equals(checkbox_search_in_imkey)) {
			ContactData.getInstance(self).needreloadcontact = true;			
			bChangeAccepted = true;	
		}
		else if (preference.getKey().equals(checkbox_search_in_addresskey)) {
			ContactData.getInstance(self).needreloadcontact = true;			
			bChangeAccepted = true;	
		}
		else if (preference.getKey().equals(checkbox_search_in_noteskey)) {
			ContactData.getInstance(self).needreloadcontact = true;			
			bChangeAccepted = true;	
		}
		else if (preference.getKey().equals(checkbox_search_in_websiteskey)) {
			ContactData.getInstance(self).needreloadcontact = true;			
			bChangeAccepted = true;	
		} else if (preference.getKey().equals(parent_checkbox_vibrate_on_phonestatekey)) {
			 
			
			bChangeAccepted = true;				
		}
		else if (preference.getKey().equals(checkbox_search_in_eventskey)) {
			ContactData.getInstance(self).needreloadcontact = true;			
			bChangeAccepted = true;	
		}
		else if (preference.getKey().equals(listlanguagekey)) {
			// packagename stays null for SYSTEM, ENGLISH, RUSSIAN and SIMPLIFIEDCHINESE, which
			// probe no pack. The other listed languages probe one of three language pack packages;
			// for example GREEK probes the second pack and TURKISH the third. If the probed pack
			// is not installed, the catch opens its store page.
			String packagename = null;
			// a missing language pack makes createPackageContext throw, which opens the market page
			try {
				if (((String) newValue).equals("SYSTEM")) {

				}

				else if (((String) newValue).equals("UKRAINE")) {
					packagename = "inteligeen.rocketdial.language";
					createPackageContext(packagename,
							Context.CONTEXT_IGNORE_SECURITY);

				}

				else if (((String) newValue)
						.equals("ENGLISH")) {

				}

				else if (((String) newValue)
						.equals("RUSSIAN")) {

				}

				else if (((String) newValue)
						.equals("SIMPLIFIEDCHINESE")) {

				}

				else if (((String) newValue)
						.equals("TRADITIONALCHINESE")) {
					packagename = "inteligeen.rocketdial.language";
					createPackageContext(packagename,
							Context.CONTEXT_IGNORE_SECURITY);

				} else if (((String) newValue).equals("FRENCH")) {
					packagename = "inteligeen.rocketdial.language";
					createPackageContext(packagename,
							Context.CONTEXT_IGNORE_SECURITY);

				} else if (((String) newValue)
						.equals("PORTUGUESE")) {
					packagename = "inteligeen.rocketdial.language";
					createPackageContext(packagename,
							Context.CONTEXT_IGNORE_SECURITY);

				} else if (((String) newValue)
						.equals("UKRAINE")) {
					packagename = "inteligeen.rocketdial.language";
					createPackageContext(packagename,
							Context.CONTEXT_IGNORE_SECURITY);

				} else if (((String) newValue)
						.equals("POLISH")) {
					packagename = "inteligeen.rocketdial.language";
					createPackageContext(packagename,
							Context.CONTEXT_IGNORE_SECURITY);

				} else if (((String) newValue)
						.equals("DUTCH")) {
					packagename = "inteligeen.rocketdial.language";
					createPackageContext(packagename,
							Context.CONTEXT_IGNORE_SECURITY);

				} else if (((String) newValue)
						.equals("GERMAN")) {
					packagename = "inteligeen.rocketdial.language";
					createPackageContext(packagename,
							Context.CONTEXT_IGNORE_SECURITY);

				} else if (((String) newValue)
						.equals("HUNGARIAN")) {
					packagename = "inteligeen.rocketdial.language";
					createPackageContext(packagename,
							Context.CONTEXT_IGNORE_SECURITY);

				} else if (((String) newValue)
						.equals("SWEDISH")) {
					packagename = "inteligeen.rocketdial.language";
					createPackageContext(packagename,
							Context.CONTEXT_IGNORE_SECURITY);

				} else if (((String) newValue)
						.equals("BULGARIAN")) {
					packagename = "inteligeen.rocketdial.language";
					createPackageContext(packagename,
							Context.CONTEXT_IGNORE_SECURITY);

				} else if (((String) newValue)
						.equals("ITALIAN")) {
					packagename = "inteligeen.rocketdial.language";
					createPackageContext(packagename,
							Context.CONTEXT_IGNORE_SECURITY);

				}

				else if (((String) newValue)
						.equals("GREEK")) {
					packagename = "inteligeen.rocketdial.language2";
					createPackageContext(packagename,
							Context.CONTEXT_IGNORE_SECURITY);

				}

				else if (((String) newValue)
						.equals("KOREAN")) {
					packagename = "inteligeen.rocketdial.language2";
					createPackageContext(packagename,
							Context.CONTEXT_IGNORE_SECURITY);

				}

				else if (((String) newValue)
						.equals("NORWEGIAN")) {
					packagename = "inteligeen.rocketdial.language2";
					createPackageContext(packagename,
							Context.CONTEXT_IGNORE_SECURITY);

				} else if (((String) newValue)
						.equals("SPANISH")) {
					packagename = "inteligeen.rocketdial.language3";
					createPackageContext(packagename,
							Context.CONTEXT_IGNORE_SECURITY);

				} else if (((String) newValue)
						.equals("FINNISH")) {
					packagename = "inteligeen.rocketdial.language2";
					createPackageContext(packagename,
							Context.CONTEXT_IGNORE_SECURITY);

				} else if (((String) newValue)
						.equals("ARABIC")) {
					packagename = "inteligeen.rocketdial.language2";
					createPackageContext(packagename,
							Context.CONTEXT_IGNORE_SECURITY);

				} else if (((String) newValue)
						.equals("TURKISH")) {
					packagename = "inteligeen.rocketdial.language3";
					createPackageContext(packagename,
							Context.CONTEXT_IGNORE_SECURITY);

				} else {
					// any value not named above, including new entries added to the language list,
					// lands here and probes the first pack.
					packagename = "inteligeen.rocketdial.language";
					createPackageContext(packagename,
							Context.CONTEXT_IGNORE_SECURITY);

				}
			} catch (Exception e) {
				// the store intent is built from the name of the pack that failed to load.
				Intent marketIntent = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("http://market.android.com/details?id="
								+ packagename));
				boolean bPlayInstalled = false;
				// getPackageInfo on the Play Store package throws when that app is absent, which
				// leaves bPlayInstalled false.
				try {
					getPackageManager().getPackageInfo("com.android.vending", 0);

					bPlayInstalled = true;
				} catch (Exception ee) {

				}

				if (bPlayInstalled) {
					// pins the intent to the Play Store app when it is present; otherwise any app
					// that handles the view action can open it.
					marketIntent.setPackage("com.android.vending");
				}
				marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(marketIntent);

			}			
			// the language choice is saved even when its pack is not installed;
			// initApplicationLocale reads it on the next onCreate.
			bChangeAccepted = true;			
		} else if (preference.getKey().equals(time_delay_for_showing_calleridkey)) {
			bChangeAccepted = true;			
		} else if (preference.getKey().equals(startscreenkey)) {
			bChangeAccepted = true;			
		} else if (preference.getKey().equals(checkbox_dtmfringtonekey)) {
			bChangeAccepted = true;			
		} else if (preference.getKey().equals(t9_search_levelkey)) {
			// a change to the T9 search level or the T9 language raises needreloadcontact.
			ContactData.getInstance(self).needreloadcontact = true;			
			bChangeAccepted = true;
			
		} 
		else if (preference.getKey().equals(t9_languagekey)) {
			ContactData.getInstance(self).needreloadcontact = true;			
			bChangeAccepted = true;			
		}  else if (preference.getKey().equals(checkbox_showusareacodeincallhistorykey)) {
			bChangeAccepted = true;			
		}else if (preference.getKey().equals(color_for_contact_firstlinekey)) {
			bChangeAccepted = true;			
		} else if (preference.getKey().equals(color_for_contact_highlightkey)) {
			bChangeAccepted = true;			
		} else if (preference.getKey().equals(customized_color_for_alphabetbarkey)) {
			bChangeAccepted = true;			
		} else if (preference.getKey().equals(color_for_contact_secondlinekey)) {
			bChangeAccepted = true;			
		}  else if (preference.getKey().equals(checkbox_showcontacticonkey)) {
			bChangeAccepted = true;			
		}else if (preference.getKey().equals(setting_handwrite_width_keykey)) {
			bChangeAccepted = true;			
		} else if (preference.getKey().equals(checkbox_matchheadersonlykey)) {
			bChangeAccepted = true;			
		}
		
		
		else if (preference.getKey().equals(editbox_dtmfvolumekey)) {
			// DTMF volume is accepted only when the text parses as an integer from 0 to 99. For
			// example "50" is stored, "100" and "-1" are refused by the range test, and "abc"
			// makes parseInt throw, which is logged and refused.
			bChangeAccepted = true;
			try {
				Integer newvaluefloat = Integer.parseInt((String) newValue);
				if (newvaluefloat < 0 || newvaluefloat >= 100) {

					bChangeAccepted = false;
				}
			} catch (Exception e) {
				LogPrint.LogException(TAG, e);

				bChangeAccepted = false;
			}
		}   else if (preference.getKey().equals(parent_checkbox_callerid_switchkey)) {
			 bChangeAccepted = true;
			 
		 }		

		else if (preference.getKey().equals(checkbox_notiificationkey)) {					
			
			
			bChangeAccepted = true;			
		} 

		
		else if (preference.getKey().equals(checkbox_show_location_for_incomingkey)) {					
			// the incoming and outgoing location, color and size keys are simply accepted.
			bChangeAccepted = true;			
		} 

		
		else if (preference.getKey().equals(color_for_incomingtextkey)) {					
			bChangeAccepted = true;			
		} 

		else if (preference.getKey().equals(textsize_for_incomingtextkey)) {					
			bChangeAccepted = true;			
		} 

		else if (preference.getKey().equals(checkbox_show_location_for_outgoingkey)) {					
			bChangeAccepted = true;			
		} 

		else if (preference.getKey().equals(color_for_outgoingtextkey)) {					
			bChangeAccepted = true;			
		} 
		else if (preference.getKey().equals(textsize_for_outgoingtextkey)) {					
			bChangeAccepted = true;			
		} 
		else if (preference.getKey().equals(parent_checkbox_showusareacode_switchkey)) {

			
			bChangeAccepted = true;			
		} 

		
		// false here makes the framework keep the value that was stored before.
		return bChangeAccepted;

	}

	/**
	 * picks the in-app language and builds the shared resource used for all texts, publishing the
	 * language to RD_Configuration.mLocale and the resource to RocketDial.mResource. It must run
	 * before any mResource call in onCreate.
	 */
	private void initApplicationLocale() {

		try {
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(this);

			// reads the language key, falling back to "SYSTEM" when the user never chose one.
			mLocale = preferences.getString(listlanguagekey,
					"SYSTEM");

			RD_Configuration.mLocale = mLocale;

			// built from this activity's assets, display metrics and configuration; which language
			// it serves is decided inside RD_Lan_Resource and BdLocale.
			mResource = new RD_Lan_Resource(getResources().getAssets(),
					getResources().getDisplayMetrics(),
					getResources().getConfiguration());

			RD_Lan_Resource.setBaseResource(getResources());
			mLanguageContext = getApplicationContext();

			RocketDial.mResource = mResource;
			boolean updateview=false;
			BdLocale locale = new BdLocale();
			// self is passed as the activity, which is why onCreate sets it before calling this
			// method.
			locale.initApplicationLocale(self, mLocale, mLanguageContext,updateview);

		} catch (Exception e) {
			// on failure mResource may stay unset, and the first getString in onCreate then throws
			// into onCreate's catch.
			LogPrint.LogException(TAG, e);
			LogPrint.LogOut(TAG, e.getMessage());

		}
	}

}

/*
 * Holds the dialer's settings as public static fields that any class reads and writes directly,
 * with no instance, persistence or locking here. Integer and string constants name the allowed
 * codes for SIM mode, SIM slot and dial-pad layout, and several fields take them as defaults.
 * Colors are resolved into ARGB ints when the class initializes, except a few kept as hex strings.
 * Four predicates sort the current T9 language code, m_Config_CurrentT9Language, into fixed sets;
 * isLanguageNeedPreNormalize is defined as the negation of isLanguageNotNormalized.
 */
package belvenex.rocketdial.pro.data;

import android.graphics.Color;
import android.net.Uri;

import belvenex.rocketdial.pro.R;

public class RD_Configuration {

	/**
	 * Key name and its string values; "0" and "1" equal the int constants CONFIG_SIMMODE_SINGLESIM
	 * and CONFIG_SIMMODE_DUALSIM, so a stored string and the int field b_Config_SIMmode can be
	 * compared by parsing.
	 */
	public static final String SIMMODE=	"SIMMODE";
	public static final String SIMMODE_VALUE_SINGLESIM=	"0";
	public static final String SIMMODE_VALUE_DUALSIM= "1";

	static final public int CONFIG_SIMMODE_SINGLESIM = 0;
	static final public int CONFIG_SIMMODE_DUALSIM = 1;

	

	/** 是否使用校正過的雙卡設定 */
	public static boolean b_Config_use_calibrated_dual_sim_config = false;

	/**
	 * SIM_INDEX_AUTO (-1) means no fixed slot; 0 and 1 are the two slots. mSIMIndex1 and
	 * mSIMIndex2 both start at SIM_INDEX_AUTO.
	 */
	public static final int SIM_INDEX_AUTO = -1;
	public static final int SIM_INDEX_SIM1 = 0;
	public static final int SIM_INDEX_SIM2 = 1;

	/**
	 * Layout codes run 0 to 6 without gaps; m_Config_DialPadStyle defaults to
	 * DIALPAD_STYLE_PORTAIT_BOTTOM (3).
	 */
	public static final int DIALPAD_STYLE_PORTAIT_NORMAL = 0;
	public static final int DIALPAD_STYLE_PORTAIT_RIGHT_SIDE_BAR = 1;
	public static final int DIALPAD_STYLE_PORTAIT_LEFT_SIDE_BAR = 2;
	public static final int DIALPAD_STYLE_PORTAIT_BOTTOM = 3;
	public static final int DIALPAD_STYLE_PORTAIT_SINGLEHAND_LEFT_SIDEBAR = 4;
	public static final int DIALPAD_STYLE_PORTAIT_SINGLEHAND_RIGHT_SIDEBAR = 5;
	public static final int DIALPAD_STYLE_LAND_NORMAL = 6;
	
	/**
	 * Upper bound for contact-name text size; the default m_Config_textsize_for_contactnametext of
	 * 20 lies below it.
	 */
	public static final int MAX_ACCEPATABLE_TEXTSIZE_CONACTNAME=28;
	
	public static boolean b_Config_Debug_List_Performance=false;
	public static boolean b_Config_DebugMode = false;
	/**
	 * Default is the literal "SYSTEM" rather than a locale tag, so readers have to compare against
	 * that same literal.
	 */
	public static String mLocale = "SYSTEM";

	public static boolean b_Config_CustomColor_for_SecondLang=false;

	/** 是否使用系統撥號程式清除未接來電 */
	public static boolean b_Config_UseStockDialerClearinigMissedCall = true;

	public static boolean b_Config_FirstTimeCreateCallerIDshortcut = false;

	public static boolean b_Config_enable_gesture_on_bottombarkey = true;
	public static boolean b_Config_enable_gesture_in_dialpad = false;
	public static int m_Config_dialpad_swipe_speed = 50;

	/** 是否要在GridView中顯示聯絡人的名稱，  false 的話就只會顯示照片 */
	public static boolean b_Config_showLabelinGridViewForFavoriteScreen = true;

	public static boolean m_Config_parent_showusareacode_primaryswitch = true;
	public static boolean m_Config_showUSareaCodeinCallHistory;

	/** 是否顯示雙撥號機制  */
	public static boolean b_Config_Enable_DualCallButton_DialPad = true;
	
	/** highlight color and other color */
	public static int m_Config_ColorField_Highlight = Color.parseColor("#fa902e");
	/**
	 * Color.parseColor turns "#929292" into the opaque ARGB int 0xFF929292; a malformed string
	 * here would fail class initialization.
	 */
	public static int m_Config_ColorField_LessImportant = Color.parseColor("#929292");
	public static int m_Config_ColorField_Important = Color.WHITE;

	public static boolean b_Config_HideEnglishKey = false;

	public static String m_Config_sub_action;
	public static boolean b_Config_showcontacticon = true;
	public static boolean b_Config_Use24hourformat = true;
	public static boolean b_Config_UseCustomKeyboard = false;
	public static int m_Config_GridViewSizeStyle = 0;

	/**
	 * Kept as a String, like m_Config_firstscreen and m_Config_SkinUsed, so comparisons must use
	 * string values such as "1", not ints.
	 */
	public static String m_Config_calllogdateformat = "1";
	public static int m_Config_color_for_secondlanguage_in_t9keyboardkey = Color.WHITE;

	/**
	 * Both account arrays stay null until something assigns them, so every reader has to handle
	 * null.
	 */
	public static String[] m_Config_currentAccount = null;
	public static String[] m_Config_currentAccountType = null;

	public static String m_Config_SelectedThemePackageName;

	/**
	 * Code tested by the four language predicates at the end of the class. With the default 1,
	 * isLanguageNotNormalized and isLanguageSupportedBothNormalizeAndOrig return false, while
	 * isLanguageSupportedKeyboard and isLanguageNeedPreNormalize return true.
	 */
	public static int m_Config_CurrentT9Language = 1;
	public static String m_Config_t9_language;

	public static boolean b_Config_DTMFringtoneenabled = true;

	public static String m_Config_firstscreen = "0";
	
	/** 第一次開啟程式 */
	public static boolean b_Config_FirstTimeUsage = false;

	/** Contact screen 中的聯絡人顯示順序 */
	public static int m_Config_FLAG_ContactDisplayBy = 1;

	public static boolean m_Config_PutToNotificationBar = false;

	/**
	 * Match flags for the search screen. They are independent of the m_Config_SearchBox__ set
	 * below; only this set has call-history and app-name flags, and the defaults differ, for
	 * example SEARCHSCREE_matchCALLHISTORY_NAME starts true.
	 */
	public static boolean m_Config_SEARCHSCREE_matchADDRESS = false;
	public static boolean m_Config_SEARCHSCREE_matchEMAIL = false;
	public static boolean m_Config_SEARCHSCREE_matchNAME = true;
	public static boolean m_Config_SEARCHSCREE_matchNICKNAME = false;
	public static boolean m_Config_SEARCHSCREE_matchNOTE = false;
	public static boolean m_Config_SEARCHSCREE_matchPHONENUMBER = true;
	public static boolean m_Config_SEARCHSCREE_matchCALLHISTORY_NAME = true;
	public static boolean m_Config_SEARCHSCREE_matchCALLHISTORY_PHONE = false;
	public static boolean m_Config_SEARCHSCREE_matchAPPNAME = false;

	public static boolean b_Config_ShowCompanyInContactItem = true;

	public static boolean m_Config_ShowContactsOnlyWithPhoneNumber = false;

	public static String m_Config_SkinUsed = "1";

	/**
	 * Default contact-name size; MAX_ACCEPATABLE_TEXTSIZE_CONACTNAME (28) is the upper limit it is
	 * meant to stay under.
	 */
	public static int m_Config_textsize_for_contactnametext = 20;

	/** 與過多久時間會觸發一次短暫震動 */
	public static int m_Config_VibrateInterval = 120;
	public static boolean b_Config_vibrateOnKeyPress = false;
	public static boolean b_Config_tempfirsttime = false;
	/** rotate or not */
	public static boolean b_Config_EnableAutoRotation = false;

	/** t9 search result 是否顯示公司資訊 */
	public static boolean b_Config_t9_search_show_company_in_result = true;
	/** 是否在 call history 中顯示電話號碼資訊 */
	public static boolean b_Config_showNumberIncallHistory = false;
	public static boolean b_Config_SupportRestrictedContactDB = false;
	public static int m_Config_callHistoryScreenSingleClickAction = 0;
	public static int m_Config_DialerScreenSingleClickAction = 0;
	/** 預設是字首 */
	// 以"字頭字首"或是"全文搜尋"? 預設是字頭字首
	public static boolean b_Config_T9searchBeginnning = true;

	/** 若為 true, 則選 Contact button 會出現系統聯絡人畫面 */
	public static boolean b_Config_Use_DefaultContactScreen = false;
	public static boolean b_Config_checkbox_show_org_in_callhistory=true;
	public static int m_Config_CountryForAreacode = 0;
	/** 是否按下 back key 會直接離開不詢問 */
	public static boolean b_Config_BackButtonExitDirectly = false;
	public static int m_Config_phoneformattype = 0;

	public static boolean b_Config_checkbox_enable_left_right_drag_operation = false;
	public static boolean b_Config_checkbox_use_customized_callhistory_color = false;
	public static String m_Config_editbox_ipcall1key = "119";
	public static String m_Config_editbox_ipcall2key = "120";
/**use page view*/
	public static boolean b_Config_EnablePageView = false;

	public static int m_Config_ApplicationBackgroundType = -1;
	public static Uri m_Config_BackgroundUri = null;
	public static int m_Config_ApplicationColor = -99999;
	/**
	 * Refers to the class's own constant, so changing the style codes above changes this default
	 * too.
	 */
	public static int m_Config_DialPadStyle = RD_Configuration.DIALPAD_STYLE_PORTAIT_BOTTOM;
	public static int m_Config_SearchEngine = 0;
	/** 設定應用在 t9 搜尋沒有關鍵字的狀況下怎麼給出結果順序 */
	public static int m_Config_T9ResultOrder = 0;
	public static boolean b_Config_ShowPrimaryPhoneInContactItem = false;
	public static boolean b_Config_UseCumstomizedColorForContactItem = false;
	public static boolean b_Config_HideCallLogDuration = false;
	public static int m_Config_CallHistoryphonenumberFont = 13;
	public static int m_Config_CallLogGroupStyle=0;
	/** Tab host parent filed */
	public static boolean b_Config_show_contacts_screen=true;
	public static boolean b_Config_show_favorites_screen=true;
	public static boolean b_Config_show_groups_screen=true;
	public static boolean b_Config_show_toolbox_screen=true;
	public static boolean b_Config_ShowDialButton_ContactList = true;
	public static String m_Config_editbox_sipkey = "@sipprovider.com";
	public static boolean b_Config_UseHDPhotoinFavoriteScreen=true;
	public static boolean b_Config_UseGridInFavoriteScreen;
	public static boolean b_Config_UseGridInGroupScreen=false;
	public static boolean b_Config_use_rounded_contact_icon=true;
	public static int m_Config_CallHistoryinfoFont = 12;
	public static boolean b_Config_2825bugfound = false;
	public static boolean b_Config_UseHardwareAcceleration = true;
	public static boolean b_Config_UseNotiGoClearmingMissedCall=false;
	
	public static boolean b_Config_checkbox_hidedialpadbydefault=false;
	/**
	 * Second, separate set of match flags for the search box. NAME and PHONENUMBER start true as
	 * in the search-screen set; it has no call-history or app-name flags.
	 */
	public static boolean m_Config_SearchBox__SEARCHSCREE_matchNAME = true;
	public static boolean m_Config_SearchBox__SEARCHSCREE_matchPHONENUMBER = true;
	public static boolean m_Config_SearchBox__SEARCHSCREE_matchEMAIL = false;
	public static boolean m_Config_SearchBox__SEARCHSCREE_matchIM = false;
	public static boolean m_Config_SearchBox__SEARCHSCREE_matchADDRESS = false;
	public static boolean m_Config_SearchBox__SEARCHSCREE_matchORG = false;
	public static boolean m_Config_SearchBox__SEARCHSCREE_matchNOTE = false;
	public static boolean m_Config_SearchBox__SEARCHSCREE_matchNICKNAME = false;
	public static boolean m_Config_SearchBox__SEARCHSCREE_matchWEBSITE	 = false;
	public static boolean m_Config_SearchBox__SEARCHSCREE_matchEVENT= false;
	public static boolean m_Config_SEARCHSCREE_matchORG = false;
	public static boolean m_Config_SEARCHSCREE_matchWEBSITE = false;
	public static boolean m_Config_SEARCHSCREE_matchIM = false;
	public static boolean m_Config_SEARCHSCREE_matchEVENT= false;
	public static boolean b_Config_parent_gesture_switchkey;
	public static boolean b_Config_show_sub_action_button=true;
	
	public static int m_Config_AlphabetBarColor = Color.WHITE;

	public static int mBlackListButtonToSet = 0;
	
	public static boolean b_Config_checkbox_use_combined_section_names = false;
	public static boolean b_Config_Use_CustomizedColor_For_AlphabetBar = false;
	public static String m_Config_Favorite_Primary_Action = "1";
	public static boolean bVerticalBarNotified=false;
	public static boolean b_Config_checkbox_usedcustomizedtext_text=false;
	public static boolean b_Config_checkbox_usedcustomizedalphabetbar=false;
	public static String m_Config_editbox_custom_alphabetbar_text;
	
	public static int m_startedcount=0;
	public static boolean b_ratingnotified=false;
	public static boolean b_choosedialpadnotified=false;

	public static boolean b_Config_EnableTextShadow = false;

	public static boolean b_Config_UseRDClearmingMissedCall = false; // 對一個 MissedCall 來作 RocketDialer 自己的 CallLogProvider 清除工作

	public static boolean bThemeHasUpdate = false;

	public static boolean m_Config_ShowFrequentContactsInContactScreen = true;
	
	public static boolean m_Config_ShowFavoritesInContactScreen = true;
	public static int mContactScreenSortBy = 1;


	public static int mCallLog_Color_phonenumberinfo = Color.WHITE;
	public static int mSearchBar_Text_Color = Color.WHITE;
	public static int mSearchBar_HintText_Color = Color.parseColor("#d8d8d8");

	public static boolean bUseCustomizedColor = false;
	public static int mCallLogAreacodeColor = Color.WHITE;
	/**
	 * Stores a drawable resource id from R, not a color; the same holds for the other R.drawable
	 * fields below.
	 */
	public static int mTopbar2ResourceName=R.drawable.topbar2;
	public static float mDialpad_EnglishTextSize = 17f;


	public static boolean bShowMissedCallDuration=true;
	/**
	 * Boxed Boolean, unlike the primitive flags around it. Auto-unboxing throws
	 * NullPointerException if it is ever set to null, and the same holds for
	 * bUseCustomSendTextHintColor.
	 */
	public static Boolean bUseCustomBackgroundForDialPadBottomBar = false;
	public static boolean bEnableDialPad_DialBar_TextShadow_Color = true;
	public static Boolean bUseCustomSendTextHintColor = false;
	public static int mgeneral_hint_color_in_dialscreen_bottombar=Color.GRAY;
	public static int mgeneral_text_color_in_dialscreen_bottombar = Color.WHITE;
	public static int mListViewDividerColor=Color.WHITE;

	/**
	 * Left unassigned, so it starts at 0f until something sets it.
	 */
	public static float mtextsize_for_alphabetbar_text;

	public static int mTabhost_Background_Resource = R.drawable.tabhost_background;
	public static int mToolBoxResource=R.drawable.toolbox;
	public static int mListViewHeaderResource=R.drawable.listview_headerbar;
	/**
	 * Unassigned int color fields such as this one, mListViewHeader_Color, the
	 * m_Config_calllog_DB_ colors and msendsms_hint_color_in_contactdetailscreen start at 0, which
	 * as an ARGB color is fully transparent black.
	 */
	public static int mTopbarField_Color;
	public static int mTopBarResource = R.drawable.topbar;
	public static int mGroupTab_BackgroundColor = Color.parseColor("#2f2f2f");
	/**
	 * Group-tab colors are "#RRGGBB" strings rather than ints, so they must go through
	 * Color.parseColor before use.
	 */
	public static String mGroupTab_Number_Color="#FFFFFF";
	public static String mGroupTab_Number_Color_Pressed="#FFFFFF";
	public static String mGroupTab_Title_Color="#FFFFFF";
	public static String mGroupTab_Title_Color_Pressed="#FFFFFF";

	public static int mCallLogIncomingcallcolor=Color.WHITE;
	public static int mCallLogoutgoingcallcolor=Color.GREEN;
	public static int mCallLogoutgoingcall_notconnected_color=Color.WHITE;
	public static int mCallLogmissedcallcolor= Color.RED;
	public static int mCallLogdurationcolor=Color.parseColor("#636563");
	public static int mCallLogdatecolor=Color.WHITE;
	public static String mDialPadButtonTextColor="#FFFFFF";

	public static boolean bgeneral_use_colored_contact_icon = false;
	public static float mHeaderBarTitleSize = 20f;
	public static int mListViewHeader_Color;
	
	/** 儲存在 setting 中的雙卡模式  */
	public static int b_Config_SIMmode = CONFIG_SIMMODE_SINGLESIM;

	/** 系統目前的雙卡模式設定  */
	public static int b_Config_CallMode_SIM=1;
	/** 是否有雙卡的 log 記錄存在  */
	public static boolean b_Config_DualSIMHistoryRecognized=false;

	/** 支援雙打用的 for dualsim  */
	public static int mSIMIndex1 = SIM_INDEX_AUTO;
	public static int mSIMIndex2 = SIM_INDEX_AUTO;


	static public int m_Config_DTMFVolume;

	public static int m_Config_calllog_DB_Incomingcallcolor ;
	public static int m_Config_calllog_DB_Outgoingcallcolor ;
	public static int m_Config_calllog_DB_outgoingcall_notconnected_color;
	public static int m_Config_calllog_DB_missedcallcolor ;
	public static int m_Config_calllog_DB_calllog_phonenumberinfo_color ;

	public static int m_Config_textsize_for_calllog_name;
/***滑動手勢設定*******/
public static int m_Config_dialpad_left_action = 1;
public static int m_Config_dialpad_right_action =2;
public static int m_Config_dialpad_bottom_action =4;

	public static boolean b_Config_Rocket_BlackList_Checked = false;

	/** for dualsimcall feature 裡面的鍵直向撥號使用 */
	public static String m_SIM1_bundlekey = null;
	/**
	 * Key and value form a pair for the first slot; the key stays null until set, and
	 * m_SIM2_bundlevalue has no initializer, so it also starts at 0.
	 */
	public static int m_SIM1_bundlevalue = 0;

	/** for dualsimcall feature 裡面的鍵直向撥號使用 */
	public static String m_SIM2_bundlekey= null;
	public static int m_SIM2_bundlevalue;

	public static int msendsms_hint_color_in_contactdetailscreen;

	public static boolean b_Config_Enable_DualCallButton_ContactDetailScreen = false;

	/** Contact screen 中的聯絡人顯示順序(group screen用) */
	public static int m_Config_FLAG_ContactSortBy_GroupScreen = 1;

	public static boolean b_Config_Showdialbutton_inlistitem_groupscreenkey = false;
	public static boolean b_Config_checkbox_callprimarynumberkey=false;
	public static boolean b_Config_checkbox_groupcalllogkey = false;
	/** is enalb search full Chinese phonetics in calllog name */
	public static boolean bSearchFullPYInCallHistoryName = true;




	/** to check if need store the facebook key.  */
	public static boolean b_Config_NeedStoreFacebookKey  = false;



	/** require to enable full scree mode. **/
	public static boolean b_Config_EnableFullScreenMode = false;

	/**
	 * True for seven codes: 2, 6, 7, 8, 17, 18 and 19. None of them is in the set of
	 * isLanguageSupportedBothNormalizeAndOrig, so the two sets never overlap.
	 */
	public static boolean isLanguageNotNormalized()
	{
		if ( m_Config_CurrentT9Language == 6
				|| m_Config_CurrentT9Language == 7
				|| m_Config_CurrentT9Language == 18
				|| m_Config_CurrentT9Language == 8
				|| m_Config_CurrentT9Language == 2
				|| m_Config_CurrentT9Language == 19
				|| m_Config_CurrentT9Language == 17 )
			return true;
		else
			return false;
	}
	/**
	 * True for six codes: 3, 4, 5, 15, 16 and 20. All six are also in the keyboard set.
	 */
	public static boolean isLanguageSupportedBothNormalizeAndOrig() {
		if ( m_Config_CurrentT9Language == 4
			|| m_Config_CurrentT9Language == 3
			|| m_Config_CurrentT9Language == 20
			|| m_Config_CurrentT9Language == 5
			|| m_Config_CurrentT9Language == 15
			|| m_Config_CurrentT9Language == 16	)
			return true;
		else 
			return false;
	}
	/**
	 * True for nine codes. These are the six of isLanguageSupportedBothNormalizeAndOrig, plus 2
	 * and 17 from isLanguageNotNormalized, plus 1. Codes 6, 7, 8, 18 and 19 are not-normalized but
	 * have no keyboard.
	 */
	public static boolean isLanguageSupportedKeyboard() {
		if ( m_Config_CurrentT9Language == 2
				|| m_Config_CurrentT9Language == 17
				|| m_Config_CurrentT9Language == 4
				|| m_Config_CurrentT9Language == 3
				|| m_Config_CurrentT9Language == 20
				|| m_Config_CurrentT9Language == 1
				|| m_Config_CurrentT9Language == 5
				|| m_Config_CurrentT9Language == 15
				|| m_Config_CurrentT9Language == 16	)
			return true;
		else 
			return false;
	}
	/**
	 * Exact negation of isLanguageNotNormalized, so every code outside those seven, including
	 * unknown ones, returns true. For example, code 3 gives true here and also passes
	 * isLanguageSupportedBothNormalizeAndOrig.
	 */
	public static boolean isLanguageNeedPreNormalize() {
		return (isLanguageNotNormalized()==false);
	}
}

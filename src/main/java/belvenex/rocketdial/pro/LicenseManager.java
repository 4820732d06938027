/*
 * Holds license and per-feature gating. The FEATUREID constants name features for the check
 * methods, every check method returns true for any context and id, licencebought defaults to true,
 * and the dialog and toast helpers have empty bodies.
 */
package belvenex.rocketdial.pro;

import android.content.Context;
import android.content.SharedPreferences;

import belvenex.rocketdial.pro.utils.RD_Lan_Resource;

public class LicenseManager {
private static final String TAG = "LinceseManager";
    
	private static SharedPreferences msettingsprivate = null;
	private static SharedPreferences msettingsprivate_features = null;
	/**
	 * Public and static, so any code can change it. isLicenseBought just returns its current
	 * value.
	 */
	public static boolean licencebought = true;
	
	/**
	 * Not read by any method shown here.
	 */
	public static final int MAX_USED_COUNT = 20;
	
	public static final int FEATUREID_VIRTUALKEYBOARD = 1;
	public static final int FEATUREID_MULTIPLE_SMS_LAREGE_THAN_5_CONTACTS = 2;
	public static final int FEATUREID_MULTIPLE_EMAIL_LARGE_THAN_5_CONTACTS = 3;
	public static final int FEATUREID_ADD_NOTES_IN_CALLERID = 4;
	public static final int FEATUREID_FAST_NAVIGATION = 5;
	public static final int FEATUREID_SET_HD_PHOTO_FOR_CONTACT = 6;
	public static final int FEATUREID_SET_HD_PHOTO_FOR_GROUP = 7;
	public static final int FEATUREID_QUICK_SMS = 8;
	public static final int FEATUREID_CONTACTFILTER_IN_CONTACTSCREEN = 9;
	public static final int FEATUREID_CONFIGURABLE_MENU = 10;
	public static final int FEATUREID_SET_APP_BACKGROUND = 11;
	public static final int FEATUREID_SET_GROUP_TAB_COLOR = 12;
	public static final int FEATUREID_ADD_PHONE_FORMAT_RULE = 13;
	public static final int FEATUREID_GROUPSMS = 14;
	public static final int FEATUREID_CALLERID_CALLBACK = 15;
	public static final int FEATUREID_GROUPEMAIL = 16;
	public static final int FEATUREID_GROUPRINGTONE = 17;
	public static final int FEATUREID_SORTCONTACTS = 18;
	
	
	public static boolean isLicenseBought(){
		return licencebought;
	}
	
	/**
	 * Returns true regardless of context or feature id.
	 */
	public static boolean check(Context context, int featureid){
		
		return true;
	}
	
	/**
	 * Returns true for every feature id, including ids outside 1 to 18.
	 */
	public static boolean isFeatureAllowed(Context context, int featureid){
		
		return true;	
		
	}
	
	/**
	 * Returns true without recording any count.
	 */
	public static boolean addFeatureUsedCount(Context context, int featureid){
		
		return true;
		
	}
	
	/**
	 * Empty body: calling it shows nothing.
	 */
	public static void showUpgradeRequiredDialog(Context context){
		
	}
	
	public static void showUsedCountToast(Context ctx, RD_Lan_Resource mresource, int AppFeatureId){
		
	}
}

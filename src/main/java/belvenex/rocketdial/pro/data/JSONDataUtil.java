/*
 * Parses server JSON responses into theme lists and app info lists using org.json. Each parser
 * reads one fixed nested array and maps fixed keys onto item fields. It logs and swallows any
 * parsing exception, keeping the items added before the failure.
 */
package belvenex.rocketdial.pro.data;

import belvenex.rocketdial.pro.datatypes.APPInfoItem;
import belvenex.rocketdial.pro.datatypes.ThemeItem;
import belvenex.rocketdial.pro.datatypes.ThemeJSONResult;
import belvenex.rocketdial.pro.utils.LogPrint;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONDataUtil {
	//    for server simulation test
	public static String test = "{"
			+ "\"themes\":{"
			+ "\"themelist\": ["
			+ "{"
			+ "\"packagename\": \"com.inteligeen.theme.them12\","
			+ "\"name\":\"theme12\","
			+ "\"versioncode\": 23,"
			+ "\"imageuri\": \"http://themeserver.example/img_theme12.png\""
			+ "}"
			+ ","
			+ "{"
			+ "\"packagename\": \"com.inteligeen.theme.them13\","
			+ "\"versioncode\": 23,"
			+ "\"name\":\"theme13\","
			+ "\"imageuri\": \"http://themeserver.example/img_theme13.png\""
			+ "}"
			+ "]"
			+ "}" 
			+ "}" ;

	private static final String TAG="RocketDial.JSONDataUtil";
	/**
	 * Expects {"themes":{"themelist":[...]}}, where each item has themeid, name, packagename,
	 * versioncode, imageuri and themepriority. A missing key throws and stops the loop.
	 */
	public static ThemeJSONResult ParseThemeJSONString(String jsonString, int type) {
		ThemeJSONResult ret;
		
		ArrayList<ThemeItem> themelist = new ArrayList<ThemeItem>();
		ret = new ThemeJSONResult();
		ret.themelist = themelist;
		ret.config_version = 0;
		
		// Null or empty input returns null, unlike the two app parsers, which return an empty
		// list. Callers must check for null.
		if((jsonString == null)||(jsonString.length() == 0)) {
			return null;
		}

		try{
			LogPrint.LogOut(TAG, jsonString);

			JSONObject json = new JSONObject(jsonString);
			//for theme
			JSONArray ja = json.getJSONObject("themes").getJSONArray("themelist");

			for(int i =0; i < ja.length(); i++){
				// A non-object element makes the cast throw ClassCastException, which the outer
				// catch handles like any JSON error.
				JSONObject jsonObject2 = (JSONObject) ja.opt(i);
				ThemeItem item = new ThemeItem();

				item.id = jsonObject2.getInt("themeid");
				item.themename = jsonObject2.getString("name");
				item.themepackagename = jsonObject2.getString("packagename");
				item.versioncode_server = jsonObject2.getInt("versioncode");
				item.imageuri_server = jsonObject2.getString("imageuri");
				item.themepriority = jsonObject2.getInt("themepriority");
				// The type comes from the caller, and every parsed theme starts with status 0.
				item.type = type;
				item.theme_status = 0;

				themelist.add(item);
			}
			// for config_version
			try {
				int config_version = json.getInt("config_version");
				LogPrint.LogOut(TAG, "config_version = " + config_version);
				
				ret.config_version = 0;
			} catch(Exception e) {
				// config_version is optional in the response
				ret.config_version = 0;
			}

			// Logs each parsed theme's fields for debugging. It has no effect on the result.
			for(int n=0; n < themelist.size(); n++) {
				LogPrint.LogOut(TAG, "theme name = " + themelist.get(n).themename);
				LogPrint.LogOut(TAG, "theme packagename = " + themelist.get(n).themepackagename);
				LogPrint.LogOut(TAG, "theme versioncode_server = " + themelist.get(n).versioncode_server);
				LogPrint.LogOut(TAG, "theme imageuri_server = " + themelist.get(n).imageuri_server);
				LogPrint.LogOut(TAG, "theme themepriority = " + themelist.get(n).themepriority);
			}

			ret.themelist = themelist;
			
		} catch (Exception e){
			// ret already holds themelist from its creation, so the themes parsed before the error
			// are returned and config_version stays 0.
			LogPrint.LogException(TAG, e);
			
			return ret;
		}

		return ret;
	}

	/**
	 * Expects {"apps":{"applist":[...]}} with six string keys per item. Null or empty input, or a
	 * parse error, yields whatever was collected: an empty list or the items before the failure.
	 */
	public static ArrayList<APPInfoItem> ParseUpdateRecommendedAppItemJSONString(String jsonString) {
		ArrayList<APPInfoItem> themelist = new ArrayList<APPInfoItem>();

		if((jsonString == null)||(jsonString.length() == 0))
			return themelist;

		try{
			LogPrint.LogOut(TAG, jsonString);

			JSONObject json = new JSONObject(jsonString);
			//for apps
			JSONArray ja = json.getJSONObject("apps").getJSONArray("applist");
			for(int i =0; i < ja.length(); i++){
				JSONObject jsonObject2 = (JSONObject) ja.opt(i);
				APPInfoItem item = new APPInfoItem();

				item.mAppName = jsonObject2.getString("appname");
				item.mAppPackagename = jsonObject2.getString("apppackagename");
				item.mAppDescription = jsonObject2.getString("appdescription");
				item.mAppIconUri = jsonObject2.getString("appiconurl");
				item.mAppGPDownloadLink = jsonObject2.getString("appgpdownloadlink");
				item.mAppDirectDownloadLink = jsonObject2.getString("appDirectDownloadLink");
				// The item type is set to 1 only in this parser. The update parser leaves
				// mAppItemType at its default.
				item.mAppItemType = 1;

				themelist.add(item);

			}
		} catch(Exception e) {
			LogPrint.LogException(TAG, e);
		}

		return themelist;
	}

	/**
	 * Same structure and error handling as the recommended-app parser, but it reads version,
	 * update message and country keys. An item missing any of them ends the loop.
	 */
	public static ArrayList<APPInfoItem> ParseUpdateAppItemJSONString(String jsonString) {
		ArrayList<APPInfoItem> themelist = new ArrayList<APPInfoItem>();

		if((jsonString == null)||(jsonString.length() == 0))
			return themelist;

		try{
			LogPrint.LogOut(TAG, jsonString);

			JSONObject json = new JSONObject(jsonString);
			//for apps
			JSONArray ja = json.getJSONObject("apps").getJSONArray("applist");
			for(int i =0; i < ja.length(); i++){
				JSONObject jsonObject2 = (JSONObject) ja.opt(i);
				APPInfoItem item = new APPInfoItem();

				item.mAppPackagename = jsonObject2.getString("apppackagename");
				// org.json's getInt also accepts a numeric string, so "23" and 23 both give 23.
				item.mAppVersionCode = jsonObject2.getInt("appversioncode");
				item.mAppVersionName = jsonObject2.getString("appversionname");
				item.mAppUpdateMessage = jsonObject2.getString("appupdatemessage");
				item.mAppGPDownloadLink = jsonObject2.getString("appgpdownloadlink");
				item.mAppDirectDownloadLink = jsonObject2.getString("appDirectDownloadLink");
				item.mCountry = jsonObject2.getString("country");

				themelist.add(item);

			}
		} catch(Exception e) {
			LogPrint.LogException(TAG, e);
		}

		return themelist;
	}

}

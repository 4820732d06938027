package belvenex.rocketdial.appusage;

import android.net.Uri;

import belvenex.rocketdial.pro.appusage.AppUsage;

/**
 * Authority, table and column names served by AppUsageProvider. They are the ones
 * AppUsage.AppUsageItem reads through AppUsageManager, so both sides name the same provider.
 */
public final class AppUsageContract {

	/**
	 * The authority and content URI come from AppUsage, not written out again, so this provider
	 * and the readers going through AppUsageManager use the same names.
	 */
	public static final String AUTHORITY = AppUsage.AUTHORITY;

	public static final String TABLE_NAME = "appusage";

	public static final Uri CONTENT_URI = AppUsage.AppUsageItem.CONTENT_URI;

	/**
	 * "_id" is the row id column; single-row URIs of the provider match against it.
	 */
	public static final String ID = "_id";
	public static final String PACKAGENAME = AppUsage.AppUsageItem.PACKAGENAME;
	public static final String APP_NAME = AppUsage.AppUsageItem.APP_NAME;
	public static final String LAST_TOUCH_DATE = AppUsage.AppUsageItem.LAST_TOUCH_DATE;
	public static final String TOUCHEDCOUNT = AppUsage.AppUsageItem.TOUCHEDCOUNT;
	public static final String PLACEHOLDER = AppUsage.AppUsageItem.PLACEHOLDER;

	private AppUsageContract() {
	}
}

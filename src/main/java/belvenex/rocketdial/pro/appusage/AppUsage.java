/*
 * Defines the content provider contract for the app-usage table: its authority, type strings,
 * content URI, column names and a plain item holder whose fields mirror those columns. Readers
 * fetch cursor values by position, so the order of QUERY_COLUMNS and the *_INDEX constants must
 * stay in step.
 */
package belvenex.rocketdial.pro.appusage;

import android.net.Uri;
import android.provider.BaseColumns;

public final class AppUsage {
    public static final String AUTHORITY = "belvenex.rocketdial.appusage2";    
    public static final String CONTENT_TYPE = "rocketdial.usage";
    public static final String CONTENT_ITEM_TYPE = "rocketdial.appusageitem";
	
    private AppUsage() {
    }

    public static final class AppUsageItem implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/appusage");
        public int id;
        public String packagename;
        public String appname;
        public long last_touche_date;
        public int touchedcount;
        public String placeholder;
        /**
         * The constructor is package-private, so only classes in this package can create items.
         */
        AppUsageItem(){}

        
     // The default sort order for this table
        public static final String DEFAULT_SORT_ORDER = AppUsageItem.LAST_TOUCH_DATE + " DESC";
        /**
         * The package name is stored in a column named "name", not "packagename".
         */
        public static final String PACKAGENAME = "name";
        public static final String APP_NAME = "app_name";
        
        public static final String LAST_TOUCH_DATE = "lasttouchedtime";
        public static final String TOUCHEDCOUNT = "touchedcount";
        public static final String PLACEHOLDER = "placeholder";
        public static String _ID = "_id";
        /**
         * Each entry's position here is what the matching *_INDEX constant refers to; reordering
         * it makes cursor reads by index land on the wrong column.
         */
        static final String[] QUERY_COLUMNS = {_ID,PACKAGENAME,APP_NAME,LAST_TOUCH_DATE,TOUCHEDCOUNT,PLACEHOLDER};
        public static final int ID_INDEX = 0;
        public static final int PACKAGENAME_INDEX = 1;
        public static final int APPNAME_INDEX = 2;
        public static final int LAST_TOUCH_DATE_INDEX = 3;
        public static final int TOUCHEDCOUNT_INDEX = 4;
        public static final int PLACEHOLDER_INDEX = 5;


    }
}

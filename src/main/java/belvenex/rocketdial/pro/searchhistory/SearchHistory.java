/*
 * Declares the contract for the search history content provider: its authority and table URI, the
 * column names, the projection used for queries with matching index constants, and
 * SearchHistoryItem, which holds one row in memory.
 */
package belvenex.rocketdial.pro.searchhistory;

import android.net.Uri;
import android.provider.BaseColumns;

public final class SearchHistory {
	
	public static final String AUTHORITY = "belvenex.rocketdial.searchhistory2";
	public static final String CONTENT_TYPE = "rocketdial.history";
	public static final String CONTENT_ITEM_TYPE = "rocketdial.historyitem";

	

	private SearchHistory() {

	}

    public static final class SearchHistoryItem implements BaseColumns {
    	public static final Uri  CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/searchhistory");

    	public static String _ID = "_id"; 
    	
    	public static final String NAME = "name";	
    	
    	public static final String CONTACTID ="contact_id";
    	
    	public static final String GROUPID ="groupid";
    	
        public static final String LAST_TOUCH_DATE = "lasttouchedtime";
        
        public static final String TOUCHEDCOUNT = "touchedcount";
        
        /**
         * Newest first, by last touch time.
         */
        public static final String DEFAULT_SORT_ORDER = LAST_TOUCH_DATE +" DESC";
        
        /**
         * Order matters: each *_INDEX constant below is that column's position in this projection,
         * so both must change together.
         */
        static final String[] QUERY_COLUMNS = new String[] { _ID, NAME, CONTACTID, LAST_TOUCH_DATE, TOUCHEDCOUNT ,GROUPID };
        
        
        public static final int ID_INDEX = 0;

        public static final int NAME_INDEX = 1;
        
        public static final int CONTACTID_INDEX = 2;
        
        public static final int LAST_TOUCH_DATE_INDEX = 3;
        
        public static final int TOUCHEDCOUNT_INDEX = 4;
        
        public static final int GROUPID_INDEX = 5;
        
        
        
        /**
         * Fields mirror the columns; id is the row's primary key, filled in after an insert.
         */
        public int id;                
        public int  contactid;      
	    public long  last_touche_date;
	    public int touchedcount; 
	    public String name;
	    public int groupid;
	    
	    SearchHistoryItem() {
        }
    };
}

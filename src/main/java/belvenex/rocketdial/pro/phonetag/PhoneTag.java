/*
 * Declares the constants for reaching the phone tag content provider: its authority, content
 * types, content URI, column names and the column positions used when reading cursors. It also
 * declares a plain holder for one row.
 */
package belvenex.rocketdial.pro.phonetag;

import android.net.Uri;
import android.provider.BaseColumns;

public final class PhoneTag {

	public static final String AUTHORITY = "belvenex.rocketdial.phonetag_pro";
	public static final String CONTENT_TYPE = "rocketdial.phonetag";
	public static final String CONTENT_ITEM_TYPE = "rocketdial.phonetagitem";
	
	private PhoneTag() {}

    public static final class PhoneTagItem implements BaseColumns {
    
    	public static final Uri CONTENT_URI =
    			Uri.parse("content://" + AUTHORITY+"/phonetag");
        
        public static final String DEFAULT_SORT_ORDER = "_id DESC";
        public static final String PHONENUMBER = "phonenumber";
        public static final String TAGTYPE     = "tagtype";
        public static final String COUNTRY     = "country";
        public static final String TAGLABEL    = "taglabel";
        public static String _ID = "_id";
        

        /**
         * The projection order fixes the positions below, so reordering or adding a column here
         * means updating ID_INDEX through TAGLABEL_INDEX to match.
         */
        final static String[] QUERY_COLUMNS = {
            _ID,
            PHONENUMBER,
            TAGTYPE,
            COUNTRY,
            TAGLABEL,
        };

        public static final int ID_INDEX = 0;
        public static final int PHONENUMBER_INDEX = 1;
        public static final int TAGTYPE_INDEX = 2;
        public static final int COUNTRY_INDEX = 3;
        public static final int TAGLABEL_INDEX = 4;
        
        /**
         * The manager fills these fields from a cursor row, and sets id from the URI the provider
         * returns on insert.
         */
        public int id;
        public String phonenumber;
        public int tagtype;
        public String country;
        public String taglabel;
    }
}

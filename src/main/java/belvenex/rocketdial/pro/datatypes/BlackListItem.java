package belvenex.rocketdial.pro.datatypes;

import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Blocked number entry whose mode is a bit mask of MODE_PHONE and MODE_SMS.
 */
public class BlackListItem extends BlackWhitePrivateListItem {

    public static final int MODE_NONE = 0;
    public static final int MODE_PHONE = 1; // matches only calls
    /**
     * MODE_PHONE | MODE_SMS = 3 blocks both calls and SMS.
     */
    public static final int MODE_SMS = 2; // matches only SMS

    public BlackListItem() {
        // -1 marks an entry not yet stored.
        id = -1;
        name = "";
        number = "";
        // calls and SMS
        mode = 3;
    }

    /**
     * Reads by fixed column index, so the cursor must be queried with QUERY_COLUMNS in that order.
     */
    public BlackListItem(Cursor cursor) {
        id = (int) cursor.getInt(Columns.ID_INDEX);
        name = cursor.getString(Columns.NAME_INDEX);
        number = cursor.getString(Columns.NUMBER_INDEX);
        mode = cursor.getInt(Columns.MODE_INDEX);
    }

    public static class Columns implements BaseColumns {
        public static final Uri CONTENT_URI = Uri
                .parse("content://belvenex.rocketdial.pro.rocketblocker_pro/blacklist");
        /**
         * the caller's name
         * <P>
         * Type: TEXT
         * </P>
         */
        public static final String NAME = "name";
        /**
         * the peer number
         * <P>
         * Type: TEXT
         * </P>
         */
        public static final String NUMBER = "number";
        /**
         * the blacklist mode. 1 for phone, 2 for sms, 3 for all
         * <P>
         * Type: INTEGER
         * </P>
         */
        public static final String MODE = "mode";
        /**
         * Order must match the *_INDEX constants below; reordering one without the other reads the
         * wrong columns.
         */
        static final String[] QUERY_COLUMNS = {
                _ID, NAME, NUMBER, MODE
        };
        public static final int ID_INDEX = 0;
        public static final int NAME_INDEX = 1;
        public static final int NUMBER_INDEX = 2;
        public static final int MODE_INDEX = 3;
    }
}

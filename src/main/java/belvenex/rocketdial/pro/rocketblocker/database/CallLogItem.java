/*
 * Row model for the call_logs table, plus fields that the table does not store. The Cursor
 * constructor reads the seven stored columns by fixed index, so the cursor must use the
 * Columns.QUERY_COLUMNS order. Columns also supplies the column names and the content URI that
 * BlockerProvider matches under call_logs.
 */
package belvenex.rocketdial.pro.rocketblocker.database;

import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.CallLog;

import java.util.ArrayList;

public class CallLogItem {
    public int id;
    public long date;
    public String addr;
    /**
     * name through count have no column in call_logs; the Cursor constructor leaves them at Java
     * defaults (null, false or 0), and linkedidlist starts as an empty list.
     */
    public String name;
    public String displayname;
    public String headerName;
    public String headerName_sub;
    public String subId;
    public long callduration;
    public int logtype = 0;
    public int calltype;
    public ArrayList<Long> linkedidlist = new ArrayList<Long>();
    public boolean isSelected;
    public boolean isHeader;
    public int count;
    /**
     * Values stored in logtype; the no-argument constructor uses TYPE_BLACK_LISTED.
     */
    public static final int TYPE_BLACK_LISTED = 0;
    public static final int TYPE_PRIVATE_LISTED = 1;

    public CallLogItem() {
        id = -1;
        date = 0;
        addr = "";
        subId = "";
        logtype = TYPE_BLACK_LISTED;
        callduration = 0;
        // calltype defaults to the platform's incoming call type from CallLog.Calls; name and the
        // other unstored fields are left unset.
        calltype = CallLog.Calls.INCOMING_TYPE;
    }

    public CallLogItem(Cursor cursor) {
        id = cursor.getInt(Columns.ID_INDEX);
        date = cursor.getLong(Columns.DATE_INDEX);
        addr = cursor.getString(Columns.ADDR_INDEX);
        subId = cursor.getString(Columns.SUBID_INDEX);
        logtype = cursor.getInt(Columns.LOGTYPE_INDEX);
        callduration = cursor.getLong(Columns.CALLDURATION_INDEX);
        calltype = cursor.getInt(Columns.CALLTYPE_INDEX);
    }

    public static class Columns implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse("content://" + BlockerProvider.AUTHORITY + "/call_logs");

        public static final String DATE = "date";
        public static final String ADDR = "addr";
        public static final String SUBID = "subid";
        public static final String LOGTYPE = "logtype";
        public static final String CALLDURATION = "callduration";
        public static final String CALLTYPE = "calltype";

        static final String[] QUERY_COLUMNS = new String[] {
                _ID,
                DATE,
                ADDR,
                SUBID,
                LOGTYPE,
                CALLDURATION,
                CALLTYPE,
        };

        /**
         * Each index is the position of its column in QUERY_COLUMNS; adding or reordering a column
         * means changing both.
         */
        public static final int ID_INDEX = 0;
        public static final int DATE_INDEX = 1;
        public static final int ADDR_INDEX = 2;
        public static final int SUBID_INDEX = 3;
        public static final int LOGTYPE_INDEX = 4;
        public static final int CALLDURATION_INDEX = 5;
        public static final int CALLTYPE_INDEX = 6;
    }
}

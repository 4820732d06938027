package belvenex.rocketdial.pro.rocketblocker.database;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.ArrayList;

/**
 * One row of the sms_logs table, or one message read from the system SMS provider, plus fields
 * used only in memory for grouping and display.
 */
public class SmsLogItem {
    /**
     * Values of type, as in the system SMS provider: 1 for a received message, 2 for a sent one.
     */
    public static final int SMS_TYPE_INCOMING = 1;
    public static final int SMS_TYPE_OUTGOING = 2;

    /**
     * logtype tells which list made the entry; 0 is also the default of a new item.
     */
    public static final int TYPE_BLACK_LISTED = 0;
    public static final int TYPE_PRIVATE_LISTED = 1;

    public int id;
    public long date;
    public String addr;
    public String body;
    public int type;
    /**
     * TYPE_BLACK_LISTED or TYPE_PRIVATE_LISTED, telling which list caused the entry.
     */
    public int logtype;
    /**
     * 1 while the message is unread; stored in the "isread" column.
     */
    public int isnew;
    public int contactid;
    public int smsprotocol;
    public String displayname;
    /**
     * Ids of the messages a grouped row stands for; starts empty and is filled by the lists.
     */
    public ArrayList<Long> linkedidlist = new ArrayList<Long>();
    public String headerName;
    public String headerName_sub;
    public boolean isSelected;
    public boolean isHeader;
    /**
     * Number of messages in a grouped row.
     */
    public int count = 1;

    public SmsLogItem() {
        // An id of -1 marks an item that has not been stored yet.
        id = -1;
        date = 0;
        addr = "";
        body = "";
        type = SMS_TYPE_INCOMING;
        logtype = TYPE_BLACK_LISTED;
        // A new item starts as read; 1 would mark it unread.
        isnew = 0;
    }

    public static class Columns implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse("content://" + BlockerProvider.AUTHORITY + "/sms_logs");

        /**
         * These are the column names of the sms_logs table for queries on CONTENT_URI.
         */
        public static final String DATE = "date";
        public static final String ADDR = "addr";
        public static final String TYPE = "type";
        public static final String LOGTYPE = "logtype";
    }
}

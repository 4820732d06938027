/*
 * Maps privatelist rows onto the id, name, number and mode fields inherited from
 * BlackWhitePrivateListItem, with Columns naming the provider Uri and the column layout that the
 * cursor constructor reads.
 */
package belvenex.rocketdial.pro.rocketblocker.database;

import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * One row of the privatelist table, built either empty for a new entry or from a cursor positioned
 * on a row.
 */
public class PrivateListItem extends BlackWhitePrivateListItem{

    public PrivateListItem() {
        super();
        id = -1;
        name = "";
        number = "";
        mode = 3;
    }

    /**
     * The cursor must hold QUERY_COLUMNS in that order, because the values are read by the fixed
     * indexes below and not by column name.
     */
    public PrivateListItem(Cursor cursor) {
        id = cursor.getInt(Columns.ID_INDEX);
        name = cursor.getString(Columns.NAME_INDEX);
        number = cursor.getString(Columns.NUMBER_INDEX);
        mode = cursor.getInt(Columns.MODE_INDEX);
    }

    public static class Columns implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse("content://" + BlockerProvider.AUTHORITY + "/privatelist");

        public static final String NAME = "name";
        public static final String NUMBER = "number";
        public static final String MODE = "mode";

        static final String[] QUERY_COLUMNS = new String[] {
                _ID,
                NAME,
                NUMBER,
                MODE,
        };

        /**
         * These must match the positions in QUERY_COLUMNS; reordering one without the other reads
         * the wrong columns.
         */
        public static final int ID_INDEX = 0;
        public static final int NAME_INDEX = 1;
        public static final int NUMBER_INDEX = 2;
        public static final int MODE_INDEX = 3;

    }
}

/*
 * Content provider over the SQLite database opened by DatabaseHelper, exposing six tables: rules,
 * sms_logs, call_logs, blacklist, whitelist and privatelist. Each table is reached by a collection
 * URI and a single-row URI ending in a numeric id; the static UriMatcher maps either one to an
 * integer code, and query, insert, update, delete and getType each switch on that code to choose
 * the table and any _id condition. The one helper created in onCreate is shared by all operations
 * and opens the database on first use. Each write that returns normally calls notifyChange, so
 * cursors returned by query, which carry a notification URI, can reload.
 */
package belvenex.rocketdial.pro.rocketblocker.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import belvenex.rocketdial.pro.utils.LogPrint;

public class BlockerProvider extends ContentProvider {
    private static final String TAG = "BlockerProvider";

    /**
     * The item classes build their CONTENT_URI from this string, so the authority and their paths
     * must stay consistent with the patterns registered in the static block.
     */
    public static final String AUTHORITY = "belvenex.rocketdial.pro.rocketblocker_pro";
    /**
     * getType appends the table name to one of these two prefixes.
     */
    private static final String MIME_TYPE_DIR = "vnd.android.cursor.dir/";
    private static final String MIME_TYPE_ITEM = "vnd.android.cursor.item/";

    private static final String SMS_LOGS_TABLE_NAME = "sms_logs";
    /**
     * Match codes only need to be distinct from each other and from UriMatcher.NO_MATCH; their
     * numeric order carries no meaning.
     */
    private static final int SMS_LOGS = 3;
    private static final int SMS_LOGS_ID = 4;

    private static final String RULES_TABLE_NAME = "rules";
    private static final int RULES = 1;
    private static final int RULES_ID = 2;

    private static final String BLACKLIST_TABLE_NAME = "blacklist";
    private static final int BLACKLIST = 7;
    private static final int BLACKLIST_ID = 8;

    private static final String WHITELIST_TABLE_NAME = "whitelist";
    private static final int WHITELIST = 9;
    private static final int WHITELIST_ID = 10;

    private static final String PRIVATELIST_TABLE_NAME = "privatelist";
    private static final int PRIVATELIST = 11;
    private static final int PRIVATELIST_ID = 12;

    private static final String CALL_LOGS_TABLE_NAME = "call_logs";
    private static final int CALL_LOGS = 5;
    private static final int CALL_LOGS_ID = 6;

    /**
     * Built once in the static block and only read afterwards.
     */
    private static final UriMatcher sUriMatcher;

    /**
     * Set in onCreate; every operation obtains its database from it.
     */
    private SQLiteOpenHelper mOpenHelper;

    static {
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

        // The rules table is addressed by the singular path rule, not by its table name; the #
        // wildcard matches a path segment made of digits only.
        sUriMatcher.addURI(AUTHORITY, "rule", RULES);
        sUriMatcher.addURI(AUTHORITY, "rule/#", RULES_ID);

        sUriMatcher.addURI(AUTHORITY, "sms_logs", SMS_LOGS);
        sUriMatcher.addURI(AUTHORITY, "sms_logs/#", SMS_LOGS_ID);

        sUriMatcher.addURI(AUTHORITY, "call_logs", CALL_LOGS);
        sUriMatcher.addURI(AUTHORITY, "call_logs/#", CALL_LOGS_ID);

        sUriMatcher.addURI(AUTHORITY, BLACKLIST_TABLE_NAME, BLACKLIST);
        sUriMatcher.addURI(AUTHORITY, BLACKLIST_TABLE_NAME + "/#", BLACKLIST_ID);

        sUriMatcher.addURI(AUTHORITY, WHITELIST_TABLE_NAME, WHITELIST);
        sUriMatcher.addURI(AUTHORITY, WHITELIST_TABLE_NAME + "/#", WHITELIST_ID);

        sUriMatcher.addURI(AUTHORITY, PRIVATELIST_TABLE_NAME, PRIVATELIST);
        sUriMatcher.addURI(AUTHORITY, PRIVATELIST_TABLE_NAME + "/#", PRIVATELIST_ID);
    }

    @Override
    public boolean onCreate() {
        // Constructing the helper does not open the file; SQLiteOpenHelper opens or creates it,
        // running DatabaseHelper.onCreate or onUpgrade, on the first getReadableDatabase or
        // getWritableDatabase call.
        mOpenHelper = new DatabaseHelper(getContext());

        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projectionIn, String selection, String[] selectionArgs, String sort) {

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch (sUriMatcher.match(uri)) {
            case RULES:
                qb.setTables(RULES_TABLE_NAME);
                break;

            case RULES_ID:
                qb.setTables(RULES_TABLE_NAME);
                qb.appendWhere("_id=");
                qb.appendWhere(uri.getPathSegments().get(1));
                break;

            case SMS_LOGS:
                qb.setTables(SMS_LOGS_TABLE_NAME);
                break;

            case SMS_LOGS_ID:
                qb.setTables(SMS_LOGS_TABLE_NAME);
                qb.appendWhere("_id=");
                qb.appendWhere(uri.getPathSegments().get(1));
                break;

            case CALL_LOGS:
                qb.setTables(CALL_LOGS_TABLE_NAME);
                break;

            case CALL_LOGS_ID:
                qb.setTables(CALL_LOGS_TABLE_NAME);
                qb.appendWhere("_id=");
                qb.appendWhere(uri.getPathSegments().get(1));
                break;

            case BLACKLIST:
                qb.setTables(BLACKLIST_TABLE_NAME);
                break;

            case BLACKLIST_ID:
                qb.setTables(BLACKLIST_TABLE_NAME);
                qb.appendWhere(BaseColumns._ID + "=");
                qb.appendWhere(uri.getPathSegments().get(1));
                break;

            case WHITELIST:
                qb.setTables(WHITELIST_TABLE_NAME);
                break;

            case WHITELIST_ID:
                qb.setTables(WHITELIST_TABLE_NAME);
                qb.appendWhere(BaseColumns._ID + "=");
                qb.appendWhere(uri.getPathSegments().get(1));
                break;

            case PRIVATELIST:
                qb.setTables(PRIVATELIST_TABLE_NAME);
                break;

            case PRIVATELIST_ID:
                qb.setTables(PRIVATELIST_TABLE_NAME);
                qb.appendWhere(BaseColumns._ID + "=");
                qb.appendWhere(uri.getPathSegments().get(1));
                break;

            // Unregistered paths, which match as NO_MATCH, are rejected before the database is
            // opened.
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        SQLiteDatabase db = mOpenHelper.getReadableDatabase();

        // A null projection returns all columns, the null group-by and having leave rows
        // ungrouped, and sort goes straight into ORDER BY.
        Cursor ret = qb.query(db, projectionIn, selection, selectionArgs, null, null, sort);
        if (ret == null) {
            LogPrint.LogOut(TAG, "query database failed, uri: " + uri);
        } else {
              // Ties the cursor to the requested URI, so a notifyChange on that URI from a write
              // here lets observers of this cursor reload.
              ret.setNotificationUri(getContext().getContentResolver(), uri);
        }

        return ret;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int count;
        // update works on single rows only: the id is parsed from the second path segment before
        // the match, so a URI without one throws here instead of reaching the default case.
        String id = uri.getPathSegments().get(1);
        long rowId = Long.parseLong(id);

        // Each accepted id case limits the update to _id=rowId; collection codes are not listed
        // and fall to the default case.
        switch (sUriMatcher.match(uri)) {
            case RULES_ID:
                count = db.update(RULES_TABLE_NAME, values, 
                    BaseColumns._ID + "=" + rowId,
                    null);
                break;
                
            case SMS_LOGS_ID:
                count = db.update(SMS_LOGS_TABLE_NAME, values, 
                        BaseColumns._ID + "=" + rowId,
                        null);
                break;

            case CALL_LOGS_ID:
                count = db.update(CALL_LOGS_TABLE_NAME, values,
                        BaseColumns._ID + "=" + rowId,
                        null);
                break;

            case BLACKLIST_ID:
                count = db.update(BLACKLIST_TABLE_NAME, values,
                        BaseColumns._ID + "=" + rowId,
                        null);
                break;

            case WHITELIST_ID:
                count = db.update(WHITELIST_TABLE_NAME, values,
                        BaseColumns._ID + "=" + rowId,
                        null);
                break;

            case PRIVATELIST_ID:
                count = db.update(PRIVATELIST_TABLE_NAME, values,
                        BaseColumns._ID + "=" + rowId,
                        null);
                break;

            default: {
                throw new UnsupportedOperationException(
                    "Cannot update URI: " + uri);
            }
        }
        LogPrint.LogOut(TAG, "*** notifyChange() rowId: " + rowId + " uri " + uri);
        // Runs even when no row matched and count is 0.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int count;
        // Collection cases pass the caller's where and whereArgs straight to
        // SQLiteDatabase.delete, where a null clause removes every row of the table.
        switch (sUriMatcher.match(uri)) {
            case RULES:
                count = db.delete(RULES_TABLE_NAME, where, whereArgs);
                break;
            case RULES_ID:
                String segment = uri.getPathSegments().get(1);
                // segment and rowId are declared in this case but are in scope for the whole
                // switch block, which is why the later id cases assign them without declaring
                // them.
                long rowId = Long.parseLong(segment);
                // The caller's clause is wrapped in parentheses so an OR inside it cannot escape
                // the id condition: segment 7 with where mode=3 becomes _id=7 AND (mode=3), and an
                // empty or null where becomes just _id=7. whereArgs still binds to the ? marks in
                // the caller's part.
                if (!TextUtils.isEmpty(where)) {
                    where = BaseColumns._ID + "=" + segment + " AND (" + where + ")";
                } else {
                    where = BaseColumns._ID + "=" + segment;
                }
                count = db.delete(RULES_TABLE_NAME, where, whereArgs);
                break;

            case SMS_LOGS:
                count = db.delete(SMS_LOGS_TABLE_NAME, where, whereArgs);
                break;

            case SMS_LOGS_ID:
                segment = uri.getPathSegments().get(1);
                rowId = Long.parseLong(segment);
                if (!TextUtils.isEmpty(where)) {
                    where = BaseColumns._ID + "=" + segment + " AND (" + where + ")";
                } else {
                    where = BaseColumns._ID + "=" + segment;
                }
                count = db.delete(SMS_LOGS_TABLE_NAME, where, whereArgs);
                break;

            case CALL_LOGS:
                count = db.delete(CALL_LOGS_TABLE_NAME, where, whereArgs);
                break;

            case CALL_LOGS_ID:
                segment = uri.getPathSegments().get(1);
                rowId = Long.parseLong(segment);
                if (!TextUtils.isEmpty(where)) {
                    where = BaseColumns._ID + "=" + segment + " AND (" + where + ")";
                } else {
                    where = BaseColumns._ID + "=" + segment;
                }
                count = db.delete(CALL_LOGS_TABLE_NAME, where, whereArgs);
                break;

            case BLACKLIST:
                count = db.delete(BLACKLIST_TABLE_NAME, where, whereArgs);
                break;

            case BLACKLIST_ID:
                segment = uri.getPathSegments().get(1);
                rowId = Long.parseLong(segment);
                if (!TextUtils.isEmpty(where)) {
                    where = BaseColumns._ID + "=" + segment + " AND (" + where + ")";
                } else {
                    where = BaseColumns._ID + "=" + segment;
                }
                count = db.delete(BLACKLIST_TABLE_NAME, where, whereArgs);
                break;

            case WHITELIST:
                count = db.delete(WHITELIST_TABLE_NAME, where, whereArgs);
                break;

            case WHITELIST_ID:
                segment = uri.getPathSegments().get(1);
                rowId = Long.parseLong(segment);
                if (!TextUtils.isEmpty(where)) {
                    where = BaseColumns._ID + "=" + segment + " AND (" + where + ")";
                } else {
                    where = BaseColumns._ID + "=" + segment;
                }
                count = db.delete(WHITELIST_TABLE_NAME, where, whereArgs);
                break;

            case PRIVATELIST:
                count = db.delete(PRIVATELIST_TABLE_NAME, where, whereArgs);
                break;

            case PRIVATELIST_ID:
                segment = uri.getPathSegments().get(1);
                rowId = Long.parseLong(segment);
                if (!TextUtils.isEmpty(where)) {
                    where = BaseColumns._ID + "=" + segment + " AND (" + where + ")";
                } else {
                    where = BaseColumns._ID + "=" + segment;
                }
                count = db.delete(PRIVATELIST_TABLE_NAME, where, whereArgs);
                break;

            default:
                throw new IllegalArgumentException("Cannot delete from URI: " + uri);
        }

        // Notified with the URI as given, collection or single row, whatever the count is.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public Uri insert(Uri uri, ContentValues initalValues) {
        ContentValues values = new ContentValues(initalValues);
        long rowId = 0;
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();

        // Only collection URIs accept inserts; an id URI falls to the default case. The second
        // argument to insert names a column that is written as NULL when values is empty, since
        // SQLite cannot insert a row with no columns.
        switch (sUriMatcher.match(uri)) {
            case RULES:
                rowId = db.insert(RULES_TABLE_NAME, "name", values);
                break;
                
            case SMS_LOGS:
                rowId = db.insert(SMS_LOGS_TABLE_NAME, "date", values);
                break;
            
            case CALL_LOGS:
                rowId = db.insert(CALL_LOGS_TABLE_NAME, CallLogItem.Columns.DATE, values);
                break;

            case BLACKLIST:
                rowId = db.insert(BLACKLIST_TABLE_NAME, BlackListItem.Columns.NUMBER, values);
                break;

            case WHITELIST:
                rowId = db.insert(WHITELIST_TABLE_NAME, "number", values);
                break;

            case PRIVATELIST:
                rowId = db.insert(PRIVATELIST_TABLE_NAME, "number", values);
                break;

            default:
                throw new IllegalArgumentException("Cannot insert into URI: " + uri);
        }

        // SQLiteDatabase.insert reports failure by returning -1 rather than throwing, so the
        // failure is turned into an SQLException here.
        if (rowId < 0) {
            throw new SQLException("Failed to insert row into " + uri);
        }

        Uri newUri = ContentUris.withAppendedId(uri, rowId);
        getContext().getContentResolver().notifyChange(newUri, null);
        return newUri;
    }

    @Override
    public String getType(Uri uri) {

        String mimeType = null;
        switch (sUriMatcher.match(uri)) {
            case RULES:
                mimeType = MIME_TYPE_DIR + RULES_TABLE_NAME;
                break;

            case RULES_ID:
                mimeType = MIME_TYPE_ITEM + RULES_TABLE_NAME;
                break;
                
            case SMS_LOGS:
                mimeType = MIME_TYPE_DIR + SMS_LOGS_TABLE_NAME;
                break;
    
            case SMS_LOGS_ID:
                mimeType = MIME_TYPE_ITEM + SMS_LOGS_TABLE_NAME;
                break;

            case CALL_LOGS:
                mimeType = MIME_TYPE_DIR + CALL_LOGS_TABLE_NAME;
                break;

            case CALL_LOGS_ID:
                mimeType = MIME_TYPE_ITEM + CALL_LOGS_TABLE_NAME;
                break;

            case BLACKLIST:
                mimeType = MIME_TYPE_DIR + BLACKLIST_TABLE_NAME;
                break;

            case BLACKLIST_ID:
                mimeType = MIME_TYPE_ITEM + BLACKLIST_TABLE_NAME;
                break;

            case WHITELIST:
                mimeType = MIME_TYPE_DIR + WHITELIST_TABLE_NAME;
                break;

            case WHITELIST_ID:
                mimeType = MIME_TYPE_ITEM + WHITELIST_TABLE_NAME;
                break;

            case PRIVATELIST:
                mimeType = MIME_TYPE_DIR + PRIVATELIST_TABLE_NAME;
                break;

            case PRIVATELIST_ID:
                mimeType = MIME_TYPE_ITEM + PRIVATELIST_TABLE_NAME;
                break;

            default:
                throw new IllegalArgumentException("Unknown URI");
        }

        return mimeType;
    }
}

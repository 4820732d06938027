/*
 * Exposes the searchhistory table through two URI shapes, the whole table (match code 1) and a
 * single row by id (match code 2). Insert accepts only the table URI and fills missing columns
 * with defaults. Delete and update on an id URI combine the id with any caller selection. Each
 * write notifies the content resolver, and query registers its cursor for the same URI so open
 * cursors learn of changes.
 */
package belvenex.rocketdial.searchhistory;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

public class SearchHistoryProvider extends ContentProvider {
    
    /**
     * Code 1 is the table URI and code 2 the row URI; every method switches on these codes and
     * rejects anything else.
     */
    private static final UriMatcher uriMatcher;
    private static HashMap projectionMap;
    private SearchHistoryDatabaseHelper dbHelper;
    
    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(SearchHistoryContract.AUTHORITY, "searchhistory", 1);
        // "#" matches only a numeric segment, so for code 2 the id spliced into the SQL is digits.
        uriMatcher.addURI(SearchHistoryContract.AUTHORITY, "searchhistory/#", 2);
        
        projectionMap = new HashMap();
        // The projection map is fixed, so query columns outside these six are rejected by
        // SQLiteQueryBuilder.
        projectionMap.put(SearchHistoryContract.ID, SearchHistoryContract.ID);
        projectionMap.put("name", "name");
        projectionMap.put("contact_id", "contact_id");
        projectionMap.put("touchedcount", "touchedcount");
        projectionMap.put("lasttouchedtime", "lasttouchedtime");
        projectionMap.put("groupid", "groupid"); 
    }
    
    
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count;
        
        switch (uriMatcher.match(uri)) {
            case 1:
                count = db.delete("searchhistory", selection, selectionArgs);
                break;
            
            case 2:
                 String noteId = uri.getPathSegments().get(1);
                 count = db.delete("searchhistory", "_id=" + noteId
                         + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
                break;
                
            default:
                throw new IllegalArgumentException("Unknown URI " + uri); 
            
        }
        // Observers of the URI that was passed in are told about the change, even when no rows
        // were removed.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }// delete(uri, selection, selectionArgs)

    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case 1:
                return "rocketdial.history";
            
            case 2:
                return "rocketdial.historyitem";
            
            default:    
                throw new IllegalArgumentException("Unknown URI " + uri); 
        }
    }// getType(uri)

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Only the table URI accepts inserts, because a new row's id comes from the database.
        if (uriMatcher.match(uri) != 1) {
            throw new IllegalArgumentException("Unknown URI " + uri); 
        }
        
        ContentValues contentValues;
        
        if(values != null) {
            // Defaults are added to a copy, so the caller's ContentValues stays unchanged.
            contentValues = new ContentValues(values); 
        } else {
            contentValues = new ContentValues();
        }
        
        Long now = Long.valueOf(System.currentTimeMillis());
        
        // A missing timestamp defaults to now, a missing count to 1, a missing group to -1 and a
        // missing name to the system "untitled" string.
        if(contentValues.containsKey("lasttouchedtime") == false) {
            contentValues.put("lasttouchedtime", now);
        }
        
        if(contentValues.containsKey("name") == false) {
            contentValues.put("name", Resources.getSystem().getString(android.R.string.untitled));
        }
        
        if(contentValues.containsKey("touchedcount") == false) {
            contentValues.put("touchedcount", Integer.valueOf(1));
        }
        
        if(contentValues.containsKey("groupid") == false) {
            contentValues.put("groupid", Integer.valueOf(-1));
        }
        
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        
        long rowId = db.insert("searchhistory", "note", contentValues);
        
        // SQLiteDatabase.insert returns -1 on failure; on success the new row's URI is notified
        // and returned.
        if (rowId > 0) {
            Uri historyItemUri = ContentUris.withAppendedId(SearchHistoryContract.CONTENT_URI, rowId);
            getContext().getContentResolver().notifyChange(historyItemUri, null);
            return historyItemUri;
        }
        
        throw new SQLException("Failed to insert row into " + uri);
        
    }

    @Override
    public boolean onCreate() {
        dbHelper = new SearchHistoryDatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("searchhistory");
        
        switch (uriMatcher.match(uri)) {
        case 1:
            qb.setProjectionMap(projectionMap);
            break;
        
        case 2:
            qb.setProjectionMap(projectionMap);
            // SQLiteQueryBuilder ANDs this id condition with the caller's selection.
            qb.appendWhere("_id=" + uri.getPathSegments().get(1));
            break;
            
        default:
            throw new IllegalArgumentException("Unknown URI " + uri); 
        }
        
        String orderBy;
        
        // Without a sort order, rows come back most recently touched first.
        if (TextUtils.isEmpty(sortOrder)) {
            orderBy = "lasttouchedtime DESC";
            
        } else {
            orderBy = sortOrder;
        }
        
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = qb.query(db, projection, selection,  selectionArgs, null, null, orderBy);
        // Ties the cursor to the queried URI so the notifyChange calls in insert, update and
        // delete reach it.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count;
        
        String noteId;
        
        switch (uriMatcher.match(uri)) {
            
        case 1:
            count = db.update("searchhistory", values, selection, selectionArgs);
            break;
            
        case 2:
            noteId = uri.getPathSegments().get(1);
            // Builds the same id-plus-selection WHERE clause as delete, so the change stays within
            // the addressed row.
            count = db.update("searchhistory", values, "_id=" + noteId
                    + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
            break;
            
        default:
            throw new IllegalArgumentException("Unknown URI " + uri); 
        }
        
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

}

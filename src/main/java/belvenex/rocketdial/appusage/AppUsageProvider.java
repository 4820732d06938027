/*
 * Content provider over the appusage table. Each call matches the URI against the whole table
 * (code 1) or a single row (code 2). A row URI becomes an extra "_id=?" condition whose argument
 * is the id from the path. The query or change then runs on the helper's database, and observers
 * of the URI are notified. query returns a cursor that watches its URI, so later inserts, updates
 * and deletes reach the cursors already handed out.
 */
package belvenex.rocketdial.appusage;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import belvenex.rocketdial.pro.appusage.AppUsage;

public class AppUsageProvider extends ContentProvider {

	/**
	 * Code 1 matches the whole table and code 2 matches one row by numeric id, which is added to
	 * the caller's selection as a parameter.
	 */
	private static final UriMatcher uriMatcher;
	private AppUsageDatabaseHelper dbHelper;

	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(AppUsageContract.AUTHORITY, AppUsageContract.TABLE_NAME, 1);
		uriMatcher.addURI(AppUsageContract.AUTHORITY, AppUsageContract.TABLE_NAME + "/#", 2);
	}

	/**
	 * Builds the WHERE clause. For a row URI ending in /5 with selection "x>0" the result is
	 * "(x>0) AND (_id=?)". With a null or empty selection it is just "_id=?". A URI that matches
	 * neither pattern throws IllegalArgumentException.
	 */
	private static String where(Uri uri, String selection) {
		switch (uriMatcher.match(uri)) {
		case 1:
			return selection;
		case 2:
			return DatabaseUtils.concatenateWhere(selection, AppUsageContract.ID + "=?");
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	/**
	 * Appends the last path segment as the value for the "?" that where adds last. The caller's
	 * own arguments stay in front, so they still line up with their placeholders. This method must
	 * stay in step with where.
	 */
	private static String[] whereArgs(Uri uri, String[] selectionArgs) {
		if (uriMatcher.match(uri) == 2) {
			return DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() });
		}
		return selectionArgs;
	}

	@Override
	public boolean onCreate() {
		dbHelper = new AppUsageDatabaseHelper(getContext());
		return true;
	}

	@Override
	public String getType(Uri uri) {
		// Every URI that is not a single row, including one that matches nothing, reports the
		// directory type.
		return uriMatcher.match(uri) == 2 ? AppUsage.CONTENT_ITEM_TYPE : AppUsage.CONTENT_TYPE;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor c = dbHelper.getReadableDatabase().query(AppUsageContract.TABLE_NAME, projection,
				where(uri, selection), whereArgs(uri, selectionArgs), null, null, sortOrder);
		// The cursor is told to watch the URI it was queried with, so a notifyChange on that URI
		// or a descendant makes it report a change.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long rowId = dbHelper.getWritableDatabase().insert(AppUsageContract.TABLE_NAME, null, values);
		// The returned URI is always built on CONTENT_URI with the new rowId, whatever URI the
		// caller passed.
		Uri itemUri = ContentUris.withAppendedId(AppUsageContract.CONTENT_URI, rowId);
		getContext().getContentResolver().notifyChange(itemUri, null);
		return itemUri;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = dbHelper.getWritableDatabase().update(AppUsageContract.TABLE_NAME, values,
				where(uri, selection), whereArgs(uri, selectionArgs));
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = dbHelper.getWritableDatabase().delete(AppUsageContract.TABLE_NAME,
				where(uri, selection), whereArgs(uri, selectionArgs));
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}

/*
 * Keeps phone tags in a SQLite table and serves them as a content provider, in the same shape as
 * the notes provider. whereFor and argsFor turn a row URI into an "_id=?" clause with its bound
 * id, and query, update and delete share them. Unlike the notes provider, insert fills in no
 * defaults and no projection map is set, so requested columns go to SQLiteQueryBuilder as the
 * caller names them. A successful insert, and each update and delete, notifies the content
 * resolver, and query registers its cursor for that.
 */
package belvenex.rocketdial.pro.phonetag;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import belvenex.rocketdial.pro.phonetag.PhoneTag.PhoneTagItem;

/**
 * Serves the phone tag table of phonetag.db under PhoneTag.AUTHORITY: "phonetag" for the table and
 * "phonetag/#" for one row, with the columns of PhoneTag.PhoneTagItem.
 */
public class PhoneTagProvider extends ContentProvider {

	private static final String DATABASE_NAME = "phonetag.db";
	/**
	 * Raising this makes onUpgrade drop and recreate the table, losing all tags.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_NAME = "phonetag";

	/**
	 * Codes returned by sUriMatcher; NO_MATCH (-1) makes whereFor and getType throw.
	 */
	private static final int PHONETAGS = 1;
	private static final int PHONETAG_ID = 2;

	private static final UriMatcher sUriMatcher;

	static {
		sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		sUriMatcher.addURI(PhoneTag.AUTHORITY, "phonetag", PHONETAGS);
		sUriMatcher.addURI(PhoneTag.AUTHORITY, "phonetag/#", PHONETAG_ID);
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// As an INTEGER PRIMARY KEY, _id stands for SQLite's rowid, the id that insert returns
			// and that row URIs carry.
			db.execSQL("CREATE TABLE " + TABLE_NAME + " ("
					+ "_id INTEGER PRIMARY KEY,"
					+ PhoneTagItem.PHONENUMBER + " TEXT,"
					+ PhoneTagItem.TAGTYPE + " INTEGER,"
					+ PhoneTagItem.COUNTRY + " TEXT,"
					+ PhoneTagItem.TAGLABEL + " TEXT"
					+ ");");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			onCreate(db);
		}
	}

	private DatabaseHelper mOpenHelper;

	@Override
	public boolean onCreate() {
		mOpenHelper = new DatabaseHelper(getContext());
		return true;
	}

	/**
	 * For a row URI, adds "_id=?" to the caller's selection with the id bound as an argument.
	 */
	private static String whereFor(Uri uri, String selection) {
		switch (sUriMatcher.match(uri)) {
		case PHONETAGS:
			return selection;
		case PHONETAG_ID:
			// Example: "phonetag/12" with selection "tagtype = ?" gives "(tagtype = ?) AND
			// (_id=?)", and argsFor then appends "12" after the caller's arguments.
			return DatabaseUtils.concatenateWhere(selection, "_id=?");
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	/**
	 * Must be used with whereFor on the same URI, so the count of "?" matches the arguments. An
	 * unknown URI passes through unchanged here, because whereFor is evaluated first in each
	 * caller and has already thrown.
	 */
	private static String[] argsFor(Uri uri, String[] selectionArgs) {
		if (sUriMatcher.match(uri) == PHONETAG_ID)
			return DatabaseUtils.appendSelectionArgs(selectionArgs,
					new String[] { uri.getPathSegments().get(1) });
		return selectionArgs;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(TABLE_NAME);
		String where = whereFor(uri, selection);
		// Null or empty sort order falls back to PhoneTagItem.DEFAULT_SORT_ORDER.
		String orderBy = TextUtils.isEmpty(sortOrder) ? PhoneTagItem.DEFAULT_SORT_ORDER : sortOrder;

		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		// A null projection returns every column of the table.
		Cursor c = qb.query(db, projection, where, argsFor(uri, selectionArgs), null, null, orderBy);
		// Cursors register for descendants of this URI, so later notifications on the row URIs
		// refresh them.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public String getType(Uri uri) {
		switch (sUriMatcher.match(uri)) {
		case PHONETAGS:
			return PhoneTag.CONTENT_TYPE;
		case PHONETAG_ID:
			return PhoneTag.CONTENT_ITEM_TYPE;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (sUriMatcher.match(uri) != PHONETAGS) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// Values are copied as given. A null or empty values still inserts a row, with PHONENUMBER
		// as the null-column hack and all other columns NULL.
		ContentValues contentValues = values != null ? new ContentValues(values) : new ContentValues();

		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		long rowId = db.insert(TABLE_NAME, PhoneTagItem.PHONENUMBER, contentValues);
		// insert returns -1 on failure, which falls through to the SQLException.
		if (rowId > 0) {
			// The new row's URI is PhoneTagItem.CONTENT_URI with the row id appended.
			Uri itemUri = ContentUris.withAppendedId(PhoneTagItem.CONTENT_URI, rowId);
			getContext().getContentResolver().notifyChange(itemUri, null);
			return itemUri;
		}
		throw new SQLException("Failed to insert row into " + uri);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		// An unknown URI throws in whereFor before anything is deleted or notified, and a null
		// selection on the table URI deletes all rows.
		int count = db.delete(TABLE_NAME, whereFor(uri, selection), argsFor(uri, selectionArgs));
		// Notifies even when count is 0.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count = db.update(TABLE_NAME, values, whereFor(uri, selection), argsFor(uri, selectionArgs));
		// Like delete, this notifies the URI it was given whether or not any row changed.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}

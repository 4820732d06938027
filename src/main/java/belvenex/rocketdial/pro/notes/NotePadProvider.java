/*
 * Keeps notes in a SQLite table and serves them as a content provider. sUriMatcher sorts each URI
 * into the whole table or one row, and unknown URIs throw IllegalArgumentException. For a row URI
 * the operation adds an "_id=?" clause whose id is bound after the caller's own arguments. A
 * successful insert, and each update and delete, notifies the content resolver, and query
 * registers its cursor for those notifications. The helper creates the table the first time the
 * database is opened.
 */
package belvenex.rocketdial.pro.notes;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import belvenex.rocketdial.pro.notes.NotePad.Notes;

import java.util.HashMap;

/**
 * Serves the notes table of notes.db under NotePad.AUTHORITY: "notes" for the table and "notes/#"
 * for one row.
 */
public class NotePadProvider extends ContentProvider {

	private static final String DATABASE_NAME = "notes.db";
	/**
	 * Raising this makes onUpgrade drop and recreate the table, which loses all stored notes.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String NOTES_TABLE_NAME = "notes";

	/**
	 * Codes returned by sUriMatcher; NO_MATCH (-1) reaches the default branches, which throw.
	 */
	private static final int NOTES = 1;
	private static final int NOTE_ID = 2;

	private static final UriMatcher sUriMatcher;
	/**
	 * Maps each public column to itself; query hands it to SQLiteQueryBuilder, which resolves the
	 * requested column names through this map.
	 */
	private static HashMap<String, String> sNotesProjectionMap;

	static {
		sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		sUriMatcher.addURI(NotePad.AUTHORITY, "notes", NOTES);
		// "#" matches only a numeric segment, so "notes/abc" is NO_MATCH.
		sUriMatcher.addURI(NotePad.AUTHORITY, "notes/#", NOTE_ID);

		sNotesProjectionMap = new HashMap<String, String>();
		sNotesProjectionMap.put(Notes._ID, Notes._ID);
		sNotesProjectionMap.put(Notes.TITLE, Notes.TITLE);
		sNotesProjectionMap.put(Notes.NOTE, Notes.NOTE);
		sNotesProjectionMap.put(Notes.CREATED_DATE, Notes.CREATED_DATE);
		sNotesProjectionMap.put(Notes.MODIFIED_DATE, Notes.MODIFIED_DATE);
	}

	/**
	 * Creates the notes table on first open.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// An INTEGER PRIMARY KEY column stands for SQLite's rowid, so the id insert returns is
			// the _id used in row URIs.
			db.execSQL("CREATE TABLE " + NOTES_TABLE_NAME + " ("
					+ Notes._ID + " INTEGER PRIMARY KEY,"
					+ Notes.TITLE + " TEXT,"
					+ Notes.NOTE + " TEXT,"
					+ Notes.CREATED_DATE + " INTEGER,"
					+ Notes.MODIFIED_DATE + " INTEGER"
					+ ");");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + NOTES_TABLE_NAME);
			onCreate(db);
		}
	}

	private DatabaseHelper mOpenHelper;

	@Override
	public boolean onCreate() {
		// Building the helper does not open the database; that happens on the first
		// getReadableDatabase or getWritableDatabase call.
		mOpenHelper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(NOTES_TABLE_NAME);
		qb.setProjectionMap(sNotesProjectionMap);

		switch (sUriMatcher.match(uri)) {
		case NOTES:
			break;

		case NOTE_ID:
			// The row id is bound as an argument after the caller's own arguments.
			selection = DatabaseUtils.concatenateWhere(selection, Notes._ID + "=?");
			selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs,
					new String[] { uri.getPathSegments().get(1) });
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		String orderBy;
		// Null or empty sort order falls back to the most recently modified first.
		if (TextUtils.isEmpty(sortOrder)) {
			orderBy = Notes.DEFAULT_SORT_ORDER;
		} else {
			orderBy = sortOrder;
		}

		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, orderBy);

		// Watch the queried URI so that insert, update and delete refresh the cursor.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public String getType(Uri uri) {
		switch (sUriMatcher.match(uri)) {
		case NOTES:
			return Notes.CONTENT_TYPE;

		case NOTE_ID:
			return Notes.CONTENT_ITEM_TYPE;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	/**
	 * Missing values get defaults, so the editor can insert an empty row first (values null) and
	 * fill in the title and text later through update.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		if (sUriMatcher.match(uri) != NOTES) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		ContentValues values;
		if (initialValues != null) {
			values = new ContentValues(initialValues);
		} else {
			values = new ContentValues();
		}

		// One timestamp serves both defaults, so a new row's created and modified dates are equal
		// unless the caller gave them.
		Long now = Long.valueOf(System.currentTimeMillis());

		if (values.containsKey(Notes.CREATED_DATE) == false) {
			values.put(Notes.CREATED_DATE, now);
		}

		if (values.containsKey(Notes.MODIFIED_DATE) == false) {
			values.put(Notes.MODIFIED_DATE, now);
		}

		if (values.containsKey(Notes.TITLE) == false) {
			// The default title is the platform's own untitled string, read from the system
			// resources.
			values.put(Notes.TITLE, Resources.getSystem().getString(android.R.string.untitled));
		}

		if (values.containsKey(Notes.NOTE) == false) {
			values.put(Notes.NOTE, "");
		}

		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		// NOTE is the null-column hack that lets an empty insert still write a row; here values
		// are never empty because defaults were filled in.
		long rowId = db.insert(NOTES_TABLE_NAME, Notes.NOTE, values);
		// SQLiteDatabase.insert returns -1 on failure, which falls through to the SQLException.
		if (rowId > 0) {
			Uri noteUri = ContentUris.withAppendedId(Notes.CONTENT_URI, rowId);
			// Cursors register for descendants of their URI, so a cursor on CONTENT_URI also sees
			// this row URI change.
			getContext().getContentResolver().notifyChange(noteUri, null);
			return noteUri;
		}

		throw new SQLException("Failed to insert row into " + uri);
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count;
		switch (sUriMatcher.match(uri)) {
		case NOTES:
			// A null where deletes all rows.
			count = db.delete(NOTES_TABLE_NAME, where, whereArgs);
			break;

		case NOTE_ID:
			count = db.delete(NOTES_TABLE_NAME,
					DatabaseUtils.concatenateWhere(where, Notes._ID + "=?"),
					DatabaseUtils.appendSelectionArgs(whereArgs,
							new String[] { uri.getPathSegments().get(1) }));
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// Notifies even when nothing matched and count is 0.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count;
		switch (sUriMatcher.match(uri)) {
		case NOTES:
			// MODIFIED_DATE is not set here, so callers that want it updated must put it in values
			// themselves.
			count = db.update(NOTES_TABLE_NAME, values, where, whereArgs);
			break;

		case NOTE_ID:
			count = db.update(NOTES_TABLE_NAME, values,
					DatabaseUtils.concatenateWhere(where, Notes._ID + "=?"),
					DatabaseUtils.appendSelectionArgs(whereArgs,
							new String[] { uri.getPathSegments().get(1) }));
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}

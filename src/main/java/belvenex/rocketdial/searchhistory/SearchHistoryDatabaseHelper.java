/*
 * Creates and opens the SQLite file behind the search-history provider. onCreate builds its single
 * table from the contract's column names. onUpgrade drops that table and builds it again, so
 * stored history is lost whenever the version rises.
 */
package belvenex.rocketdial.searchhistory;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens searchhistory.db, which holds the one table SearchHistoryProvider serves.
 */
public class SearchHistoryDatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "searchhistory.db";
	/**
	 * SQLiteOpenHelper compares this with the version stored in the file; a higher value here runs
	 * onUpgrade and erases every row.
	 */
	private static final int DATABASE_VERSION = 1;

	public SearchHistoryDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// With AUTOINCREMENT, SQLite never reuses the _id of a deleted row for a new one.
		db.execSQL("CREATE TABLE " + SearchHistoryContract.TABLE_NAME + " ("
				+ SearchHistoryContract.ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ SearchHistoryContract.NAME + " TEXT,"
				+ SearchHistoryContract.CONTACTID + " INTEGER,"
				+ SearchHistoryContract.GROUPID + " INTEGER,"
				+ SearchHistoryContract.LAST_TOUCH_DATE + " INTEGER,"
				+ SearchHistoryContract.TOUCHEDCOUNT + " INTEGER"
				+ ");");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The old table is dropped, not migrated, and onCreate then builds an empty one with the
		// current columns.
		db.execSQL("DROP TABLE IF EXISTS " + SearchHistoryContract.TABLE_NAME);
		onCreate(db);
	}
}

/*
 * Creates and upgrades the SQLite file behind AppUsageProvider: one table keyed by an
 * autoincrement _id, with the other columns named in AppUsageContract.
 */
package belvenex.rocketdial.appusage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens appusage.db, which holds the one table AppUsageProvider serves.
 */
public class AppUsageDatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "appusage.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open of the database.
	 */
	private static final int DATABASE_VERSION = 1;

	public AppUsageDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + AppUsageContract.TABLE_NAME + " ("
				+ AppUsageContract.ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ AppUsageContract.PACKAGENAME + " TEXT,"
				+ AppUsageContract.APP_NAME + " TEXT,"
				+ AppUsageContract.LAST_TOUCH_DATE + " INTEGER,"
				+ AppUsageContract.TOUCHEDCOUNT + " INTEGER,"
				+ AppUsageContract.PLACEHOLDER + " TEXT"
				+ ");");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any upgrade drops the table with every stored row and builds it empty again, so usage
		// counts are not carried over.
		db.execSQL("DROP TABLE IF EXISTS " + AppUsageContract.TABLE_NAME);
		onCreate(db);
	}
}

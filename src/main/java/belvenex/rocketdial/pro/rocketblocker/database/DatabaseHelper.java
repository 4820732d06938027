/*
 * SQLiteOpenHelper for blocker.db that creates the rules table with one default row, the three
 * number lists and the two log tables, and on a version change rebuilds only rules.
 */
package belvenex.rocketdial.pro.rocketblocker.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import belvenex.rocketdial.pro.utils.LogPrint;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = "DatabaseHelper";

    private static final String DB_NAME = "blocker.db";

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade the next time an existing database is
     * opened.
     */
    private static final int DB_VERSION = 2;

    public DatabaseHelper(Context context) {
        this(context, DB_NAME);
    }

    public DatabaseHelper(Context context, String databaseName) {
        this(context, databaseName, null, DB_VERSION);
    }

    /**
     * A null factory uses the default cursor; the two shorter constructors pass blocker.db and
     * DB_VERSION down to this one.
     */
    public DatabaseHelper(Context context, String databaseName,
            SQLiteDatabase.CursorFactory factory, int version) {
        super(context, databaseName, factory, version);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        
        db.execSQL("CREATE TABLE rules (_id INTEGER PRIMARY KEY," +
                "enabled INTEGER, action INTEGER, type INTEGER, daysofweek INTEGER, " +
                "starttime INTEGER, endtime INTEGER, name TEXT, object TEXT, mode INTEGER);");

        String rawSql = "INSERT INTO rules " +
                "(enabled, action, type, daysofweek, starttime, endtime, name, object,mode)" +
                "VALUES ";

        // Seeds a single rule named Default with enabled 0. The quoted '3' for the INTEGER mode
        // column is stored as the integer 3 through SQLite's type affinity.
        db.execSQL(rawSql + "(0, 1, 3, 127, 0, 1439, 'Default', '0','3');");

        db.execSQL("CREATE TABLE IF NOT EXISTS blacklist (_id INTEGER PRIMARY KEY,name TEXT, number TEXT, mode INTEGER);");

        db.execSQL("CREATE TABLE IF NOT EXISTS privatelist (_id INTEGER PRIMARY KEY,name TEXT, number TEXT, mode INTEGER);");

        db.execSQL("CREATE TABLE IF NOT EXISTS whitelist (_id INTEGER PRIMARY KEY,name TEXT, number TEXT, mode INTEGER);");

        
        db.execSQL("CREATE TABLE IF NOT EXISTS sms_logs (_id INTEGER PRIMARY KEY,"
                + "date INTEGER, addr TEXT, body TEXT, type INTEGER, logtype INTEGER, isread INTEGER );");
        
        db.execSQL("CREATE TABLE IF NOT EXISTS call_logs (_id INTEGER PRIMARY KEY,"
                + "date INTEGER, addr TEXT, subid TEXT , logtype INTEGER , callduration INTEGER , calltype INTEGER );");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogPrint.LogOut(TAG, "database upgreade,from version "
                + oldVersion + " to " + newVersion);
        // Only rules is dropped and recreated; the lists and logs are kept.
        db.execSQL("DROP TABLE IF EXISTS rules");
        // The drop must come before onCreate: CREATE TABLE rules has no IF NOT EXISTS and would
        // fail on the old table, whereas the other statements skip tables that already exist, and
        // the Default rule is inserted again.
        onCreate(db);
    }
}

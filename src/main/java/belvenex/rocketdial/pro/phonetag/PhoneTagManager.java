/*
 * Reads and writes phone tag rows through the ContentResolver at PhoneTagItem.CONTENT_URI, turning
 * cursor rows into PhoneTagItem objects and items back into ContentValues. A lazily created
 * instance keeps an in-memory list that load() refills from a full-table read, which runs under a
 * static lock and orders rows by highest _id first. Lookups by number or by id return one item or
 * null. Writes insert an item and store its new id back on it, update by id, or delete by an id
 * list, a single id or the whole table.
 */
package belvenex.rocketdial.pro.phonetag;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import belvenex.rocketdial.pro.dataloader.RDManager;
import belvenex.rocketdial.pro.phonetag.PhoneTag.PhoneTagItem;
import belvenex.rocketdial.pro.utils.LogPrint;

import java.util.ArrayList;

public class PhoneTagManager extends RDManager {

	private static final String TAG = "PhoneTagManager";
	
	/**
	 * Only getAllPhoneTagItem takes this lock, so it serializes full-table reads but no other
	 * method here.
	 */
	private static Object mdblock = new Object();
    public static PhoneTagManager mPhoneTagManager;
    /**
     * Stays null until load or setCurrentPhoneTaglist is called.
     */
    public ArrayList<PhoneTagItem> mPhoneTagList;
    
    /**
     * Values for the tagtype column; nothing in this class checks that a stored value falls within
     * 0 to 5.
     */
    public static final int TAGTYPE_CUSTOM = 0;
    public static final int TAGTYPE_SALES = 1;
    public static final int TAGTYPE_EXPRESS = 2;
    public static final int TAGTYPE_RESTAURANT = 3;
    public static final int TAGTYPE_REAL_ESTATE_AGENT = 4;
    public static final int TAGTYPE_HARASSING_PHONE = 5;
    
    
    public ArrayList<PhoneTagItem> getCurrentSearchHistorylist() {
    	return mPhoneTagList;
    }

    public void setCurrentPhoneTaglist(ArrayList<PhoneTagItem> msearchhistorylist) {
    	mPhoneTagList = msearchhistorylist;
    }
    
    @Override
    public void load(Context context) {
    	// Replaces the cached list with a fresh read; the previous list is dropped, not merged.
    	mPhoneTagList = getAllPhoneTagItem(context);
    }
    
	/**
	 * Creates the instance on the first call and returns that same object on later calls.
	 */
	public static PhoneTagManager getInstance() {
		if ( mPhoneTagManager == null )
			mPhoneTagManager = new PhoneTagManager();
		return mPhoneTagManager;
	}
	
	
	public static ArrayList<PhoneTagItem> getAllPhoneTagItem(Context context) {
		ArrayList<PhoneTagItem> temp = new ArrayList<PhoneTagItem>();
		synchronized ( mdblock ) {
			Cursor cursor = getPhoneTagCursor(context);
			int currentcount = 0;		
			try {
				// A null cursor yields an empty list rather than null.
				if ((cursor != null)) {
					while(cursor.moveToNext()) {
						PhoneTagItem item = new PhoneTagItem();
						
						item.id = cursor.getInt(PhoneTagItem.ID_INDEX);
						item.phonenumber = cursor.getString(PhoneTagItem.PHONENUMBER_INDEX);
						item.tagtype = cursor.getInt(PhoneTagItem.TAGTYPE_INDEX);
						item.taglabel = cursor.getString(PhoneTagItem.TAGLABEL_INDEX);
						item.country = cursor.getString(PhoneTagItem.COUNTRY_INDEX);
						temp.add(item);
						currentcount++;
					}
					cursor.close();
				}
			} catch (Exception e) {
				// On a read failure the rows gathered so far are still returned, and the exception
				// is logged, not rethrown.
				LogPrint.LogException( TAG, e );
				if (cursor != null)
					cursor.close();
			}
		}

		return temp;
		
	}
	
	public static Cursor getPhoneTagCursor(Context context) {
		String sortorder = PhoneTagItem._ID+" DESC";	
        final ContentResolver resolver = context.getContentResolver();
        return resolver.query(PhoneTagItem.CONTENT_URI, PhoneTagItem.QUERY_COLUMNS, null, null, sortorder);
	}
	
	/**
	 * Only the four writable columns go in, so neither insert nor update writes _id.
	 */
	private static ContentValues createPhoneTagItem(PhoneTagItem log) {
        ContentValues values = new ContentValues(5);
        values.put(PhoneTagItem.PHONENUMBER, log.phonenumber);
        values.put(PhoneTagItem.TAGTYPE, log.tagtype);
        values.put(PhoneTagItem.TAGLABEL, log.taglabel);
        values.put(PhoneTagItem.COUNTRY, log.country);
        return values;
	}
	
	
	public static void addPhoneTagItem(Context context, PhoneTagItem log) {
		ContentValues values = createPhoneTagItem(log);
        ContentResolver resolver = context.getContentResolver();		
        android.net.Uri uri = resolver.insert(PhoneTagItem.CONTENT_URI, values);
        log.id = (int)ContentUris.parseId(uri);
	}
	
	public PhoneTagItem getPhoneTagItemOnNumber(Context context, String phonenumber) { 
		String sortorder = PhoneTagItem._ID+" DESC";
		
		String where = PhoneTagItem.PHONENUMBER+" = ?";
		// The number is a bound argument and is matched as exact text; a null number becomes the
		// string "null" through String.valueOf.
		String[] whereArgs = new String[] { String.valueOf(phonenumber) };
		PhoneTagItem ret = null;
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(PhoneTagItem.CONTENT_URI, PhoneTagItem.QUERY_COLUMNS, 
        		where, whereArgs, sortorder);
		try {
			if ((cursor != null)) {
				// Only the first row is read, which under descending _id order is the highest-id
				// tag for that number; null is returned when nothing matches.
				if(cursor.moveToNext()) {
					PhoneTagItem item = new PhoneTagItem();
					
					item.id = cursor.getInt(PhoneTagItem.ID_INDEX);
					item.phonenumber = cursor.getString(PhoneTagItem.PHONENUMBER_INDEX);
					item.tagtype = cursor.getInt(PhoneTagItem.TAGTYPE_INDEX);
					item.country = cursor.getString(PhoneTagItem.COUNTRY_INDEX);
					item.taglabel = cursor.getString(PhoneTagItem.TAGLABEL_INDEX);
					ret = item;
				}
				cursor.close();
			}
		} catch (Exception e) {
			LogPrint.LogException( TAG, e );
			if (cursor != null)
				cursor.close();
		}
		
		return ret;
	}
	
	public static PhoneTagItem getPhoneTagItem(Context context, int id) { 
		String sortorder = PhoneTagItem._ID+" DESC";	
		String where = PhoneTagItem._ID+" = "+ id;
		PhoneTagItem ret = null;
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(PhoneTagItem.CONTENT_URI, PhoneTagItem.QUERY_COLUMNS, 
        		where, null, sortorder);
		try {
			if ((cursor != null)) {
				// Every matching row overwrites ret, so the last row in cursor order is returned,
				// or null when nothing matches.
				while(cursor.moveToNext()) {
					PhoneTagItem item = new PhoneTagItem();
					
					item.id = cursor.getInt(PhoneTagItem.ID_INDEX);
					item.phonenumber = cursor.getString(PhoneTagItem.PHONENUMBER_INDEX);
					item.tagtype = cursor.getInt(PhoneTagItem.TAGTYPE_INDEX);
					item.country = cursor.getString(PhoneTagItem.COUNTRY_INDEX);
					item.taglabel = cursor.getString(PhoneTagItem.TAGLABEL_INDEX);
					ret = item;
				}
				cursor.close();
			}
		} catch (Exception e) {
			LogPrint.LogException( TAG, e );
			if (cursor != null)
				cursor.close();
		}
		
		return ret;
	}
	
	public static void updatePhoneTagItem(Context context, PhoneTagItem log) {
		// Rows are matched on the item's id, so the item must carry the id set by addPhoneTagItem
		// or read from a cursor.
		String where = PhoneTagItem._ID+" = "+ log.id;
		ContentValues values = createPhoneTagItem(log);
        ContentResolver resolver = context.getContentResolver();
        int rows = resolver.update(PhoneTagItem.CONTENT_URI, 
                values, where, null);
        // The row count is only logged, so the caller cannot tell whether the id matched.
        LogPrint.LogOut(TAG,"Updated "+rows+" rows");
	}
	
	public static int deletePhoneTag(Context context, 
			ArrayList<PhoneTagItem> list ) {
		int rows = 0;
		try {		
	        ContentResolver resolver = context.getContentResolver();
	        // For items with ids 3 and 8 the clause becomes "_id IN (3 ,8 )".
	        StringBuffer wherestr = new StringBuffer();
	        wherestr.append(PhoneTagItem._ID);
	        wherestr.append(" IN (");
				
			for ( int i = 0 ; i < list.size(); i++ ) {
				if ( i != 0 )
					wherestr.append(" ,");
				wherestr.append(list.get(i).id);
			}
			wherestr.append(" )");
				
			 rows = resolver.delete(PhoneTagItem.CONTENT_URI, wherestr.toString(), null);
	        LogPrint.LogOut(TAG,"where  = "+wherestr.toString()+" Deleted Rows = "+rows);
		} catch ( Exception e ) {
			 // On any failure the exception is logged and 0 is returned, since rows is only
			 // assigned by a completed delete.
			 LogPrint.LogException( TAG, e );
		}
		return rows;
	}
	
	public static int deletePhoneTagItem(Context context, long logId) {

		ContentResolver resolver = context.getContentResolver();
		android.net.Uri uri = 
				ContentUris.withAppendedId(PhoneTag.PhoneTagItem.CONTENT_URI, logId);
		// The id travels in the URI path instead of a where clause, e.g. logId 12 targets
		// .../phonetag/12.
		return resolver.delete(uri, "", null);
	}
	
	public static int deleteAllPhoneTag(Context context) {
		
        ContentResolver resolver = context.getContentResolver();

		// A null where clause passes no filter, so the provider is asked to delete every row, and
		// the count it reports is returned.
		int rows = resolver.delete(PhoneTagItem.CONTENT_URI, null, null);

		return rows;
	}

}

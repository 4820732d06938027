/*
 * Keeps the search history: reads all rows from the search history provider into SearchHistoryItem
 * objects and writes inserts, updates and deletes back through the ContentResolver. A lazily
 * created shared instance holds the loaded list after load runs. touchHistory uses such a list to
 * decide whether to bump an existing entry or add a new one. Only the full read holds the static
 * lock; the other calls do not.
 */
package belvenex.rocketdial.pro.searchhistory;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import belvenex.rocketdial.pro.data.ContactData;
import belvenex.rocketdial.pro.dataloader.RDManager;
import belvenex.rocketdial.pro.datatypes.Contact;
import belvenex.rocketdial.pro.searchhistory.SearchHistory.SearchHistoryItem;
import belvenex.rocketdial.pro.utils.LogPrint;

import java.util.ArrayList;

public class SearchHistoryManager extends RDManager{

    private static final String TAG = "SearchHistoryDBManager";
    
    
    /**
     * Lock shared by all instances; only getAllSearchHistory takes it.
     */
    private static Object mdblock = new Object();
    
    //In-memory copy of the search history loaded from the database.
    public ArrayList<SearchHistoryItem> msearchhistorylist;
    
    public ArrayList<SearchHistoryItem> getCurrentSearchHistorylist() {
        return msearchhistorylist;
    }

    public void setCurrentSearchHistorylist(ArrayList<SearchHistoryItem> callhistorylist) {
        this.msearchhistorylist = callhistorylist;
    }
    
    public SearchHistoryManager()
    {
    }
    
    @Override
    public void load(Context ctx)
    {
    	msearchhistorylist = getAllSearchHistory(ctx);
    }
    
    public static SearchHistoryManager mSearchHistoryManager;
    
    /**
     * Creates the shared instance on first call; its list stays null until load is called on it.
     */
    public static SearchHistoryManager getInstance()
    {
    	if (mSearchHistoryManager == null)
    		mSearchHistoryManager = new SearchHistoryManager();
    	
    	return mSearchHistoryManager;
    }
    
    
    
    /**
     * Reads every row, newest touch first, into a new list, reading each column by its index in
     * QUERY_COLUMNS. If the query returns null the list is empty; if reading fails, the error is
     * logged, the cursor closed and the rows read so far returned.
     */
    public static  ArrayList<SearchHistoryItem> getAllSearchHistory(Context ctx)
    {
    	int currentcount = 0;
    	
    	  ArrayList<SearchHistoryItem> temp = new ArrayList<SearchHistoryItem> ();;
	        
	        synchronized (mdblock) {
	        	 Cursor cursor = SearchHistoryManager.getSearchHistoryCursor(ctx);
	        	 try{
			        if (cursor != null) {
			        	 
			            while (cursor.moveToNext()) {
			            	SearchHistoryItem added  = new SearchHistoryItem();
			            	
			            	added.groupid = cursor.getInt(SearchHistoryItem.GROUPID_INDEX);
			        		added.id = cursor.getInt(SearchHistoryItem.ID_INDEX);                
			        		added.contactid = cursor.getInt(SearchHistoryItem.CONTACTID_INDEX);      
			        	    added.last_touche_date = cursor.getLong(SearchHistoryItem.LAST_TOUCH_DATE_INDEX);
			        	    added.name = cursor.getString(SearchHistoryItem.NAME_INDEX);
			        	    added.touchedcount = cursor.getInt(SearchHistoryItem.TOUCHEDCOUNT_INDEX);
			        	    temp.add(added);
			                currentcount++;
			            }
			            
			            cursor.close();
			        }
	        	 } catch (Exception e){
	        		 LogPrint.LogException(TAG,e);
	        		 if (cursor != null)
	        			 cursor.close();
	        		 
	        	 }
	        }
	        return temp;
        }
     
    /**
     * Queries all rows with the standard projection and sort order; the caller owns and must close
     * the returned cursor, which may be null.
     */
    public  static Cursor getSearchHistoryCursor(Context ctx)
    {
    	Cursor cursor = null;
        Uri uri = SearchHistoryItem.CONTENT_URI;
        String[] projection = SearchHistoryItem.QUERY_COLUMNS;
       
        String where = null;
        String[] whereArgs = null;
        String sortOrder = SearchHistoryItem.DEFAULT_SORT_ORDER;

        ContentResolver contentResolver = ctx.getContentResolver();
    
       
        
	        cursor = contentResolver.query(uri, projection, where,
	                    whereArgs, sortOrder);
	    return cursor;
    }
    


    /**
     * Holds the five data columns but not _ID, so an insert lets the provider assign the key and
     * an update never rewrites it.
     */
    private static ContentValues createSearchHistoryItem(SearchHistoryItem log) {
        ContentValues values = new ContentValues(5);
        values.put(SearchHistoryItem.NAME, log.name);
        values.put(SearchHistoryItem.CONTACTID, log.contactid);
        values.put(SearchHistoryItem.GROUPID, log.groupid);
        values.put(SearchHistoryItem.LAST_TOUCH_DATE, log.last_touche_date );
        values.put(SearchHistoryItem.TOUCHEDCOUNT, log.touchedcount);
        return values;
    }
    
    /**
     * Inserts the item into the search history and stores the new row id in it.
     */
    
        public static void addSearchHistory(Context ctx, SearchHistoryItem log)
        {
	      
	        ContentValues values = createSearchHistoryItem(log);
	        Uri result = ctx.getContentResolver().insert(SearchHistoryItem.CONTENT_URI,
	                    values);
	        // The returned URI ends in the new row's id, which is copied into the item so later
	        // updates and deletes can find its row.
	        log.id = (int) ContentUris.parseId(result);
        }
        
        public static void updateSearchHistory(Context ctx, SearchHistoryItem log)
        {
            // Targets only the row whose primary key equals log.id; every data column is
            // overwritten with the item's values.
            String where = SearchHistoryItem._ID + " = " + log.id;

            ContentValues values = createSearchHistoryItem(log);
            int rows = ctx.getContentResolver().update(SearchHistoryItem.CONTENT_URI, values, where, null);
            LogPrint.LogOut(TAG, "Updated " + rows + " rows" );
        }
    
        /*
         * Deletes the given items and returns the number of deleted rows.
         */
        public static int deleteSearchHistory(Context ctx, ArrayList<SearchHistoryItem> list)
        {
            // Builds one IN clause from the items' ids, so ids 3 and 7 give "_id IN (3 ,7 )", and
            // deletes them in a single call. An error is logged and the count set so far is
            // returned, 0 if the delete did not complete.
            int rows = 0;
        	try 
        	{
        		 ContentResolver resolver = ctx.getContentResolver();
        		 StringBuffer wherestr = new StringBuffer();
        		 
        		 wherestr.append(SearchHistoryItem._ID);
        		 wherestr.append(" IN (");
        		 
        		 for ( int i=0; i < list.size(); i++)
        		 {
        			 if ( i != 0)
        				 wherestr.append(" ,");
        			 
        			 wherestr.append(list.get(i).id);
        		 }
        		 
        		 
        		 wherestr.append(" )");
        		 
        		 rows = resolver.delete(SearchHistoryItem.CONTENT_URI, wherestr.toString(), null);
        		 
        		 LogPrint.LogOut(TAG, "where  = " + wherestr.toString() + " Deleted Rows = " + rows );
             } catch (Exception e) {
            	 LogPrint.LogException(TAG, e);
             } 
        	
        	return rows;
        }

        /**
         * 
         * @param ctx
         * @param id of the item. this is primary key.
         * @return deleted rows.
         */
        public static int deleteSearchHistories(Context ctx, long id)
        {
        	ContentResolver resolver = ctx.getContentResolver();
            
            // Deletes through the item URI, which carries the id as its last path segment, instead
            // of through a where clause.
            Uri uri = ContentUris.withAppendedId(SearchHistoryItem.CONTENT_URI, id);
            int count = resolver.delete(uri, "", null);
        	
        	return count;
        }
        
        public static int deleteAllSearchHistory(Context ctx)
        {
        	 ContentResolver resolver = ctx.getContentResolver();
                    
             // No selection, so the request covers every row behind the table URI.
             int rows = resolver.delete(SearchHistoryItem.CONTENT_URI, null, null);
        	return rows;
        }
        
        /**
         * Returns the row with the given primary key, or null when there is none, the query
         * returns null or reading fails.
         */
        public static SearchHistoryItem  getSearchHistoryItem(Context ctx, int id)
        {
            SearchHistoryItem ret = null;
            Uri uri = SearchHistoryItem.CONTENT_URI;
            String[] projection = SearchHistoryItem.QUERY_COLUMNS;
           
            String where =  SearchHistoryItem._ID + " = " + id;
            String[] whereArgs = null;
            String sortOrder = SearchHistoryItem.DEFAULT_SORT_ORDER;

            ContentResolver contentResolver = ctx.getContentResolver();
        
            Cursor cursor = contentResolver.query(uri, projection, where,
                                whereArgs, sortOrder);
            
        	 try{	    
			        if (cursor != null) {
			        	// The id is the primary key, so only the first row is read.
			        	if ( cursor.moveToNext()) {
			            	SearchHistoryItem added  = new SearchHistoryItem();
			            	
			            	added.groupid = cursor.getInt(SearchHistoryItem.GROUPID_INDEX);
			        		added.id = cursor.getInt(SearchHistoryItem.ID_INDEX);                
			        		added.contactid = cursor.getInt(SearchHistoryItem.CONTACTID_INDEX);      
			        	    added.last_touche_date = cursor.getLong(SearchHistoryItem.LAST_TOUCH_DATE_INDEX);
			        	    added.name = cursor.getString(SearchHistoryItem.NAME_INDEX);
			        	    added.touchedcount = cursor.getInt(SearchHistoryItem.TOUCHEDCOUNT_INDEX);
			        	    ret = added;
			            }
			            
			            cursor.close();
			        }
        	 } catch (Exception e){
        		 LogPrint.LogException(TAG,e);
        		 if (cursor != null)
        			 cursor.close();
        		 
        	 }
        	
        	 return ret;
        }
        
        /**
         * Bumps the touch count of the matching item, or inserts a new item if none matches.
         */
        public static void touchHistory(Context ctx, ArrayList<SearchHistoryItem> list, int contactid, long groupid)
        {
        	// Without a context or list nothing is looked up or written.
        	if (ctx == null || list == null)
        		return;
        	
        	 SearchHistoryItem itemfound = null;
        	try {
 	               
        		// An entry matches only when both contact id and group id are equal; the first
        		// match is used and null entries are skipped.
        		for (SearchHistoryItem item : list )
 				{
        			if ( item == null)
        				continue;
 					if (item.contactid  == contactid)
 					{
 						if (item.groupid == groupid)
	 					{
	 						itemfound = item;
	 						break;
	 					}
 					}
 				}
        		
 	         	if (itemfound != null)
	           	{
 	         		LogPrint.LogOut(TAG, "Updating Search History Item");
	                // Example: an entry touched 4 times becomes 5, its time is set to now, and its
	                // row is rewritten by id.
	                itemfound.touchedcount++;
	                itemfound.last_touche_date = System.currentTimeMillis();
	                updateSearchHistory(ctx, itemfound);
	                LogPrint.LogOut(TAG, "DONG Search History Item");
	                
	           	}
	           	else if (itemfound == null)
	           	{
	           		LogPrint.LogOut(TAG, "Inserting new Search History Item");
	           		
	           		itemfound  = new SearchHistoryItem();
	           		itemfound.contactid = contactid;
	           		itemfound.touchedcount= 1;
	           		itemfound.last_touche_date = System.currentTimeMillis();
	           		// The name comes from the contact map, looked up by the id widened to long.
	           		Contact foundcontact = ContactData.getInstance(ctx).contactmap.get((long)contactid);
	           		itemfound.name =  foundcontact.displayname;
	           		itemfound.groupid = (int) groupid;
	           		
	           		// The new item is written to the database and added to the list, so a
	           		// later touch with the same list bumps its count.
	           		addSearchHistory(ctx,itemfound);
	           		list.add(itemfound);
	           		LogPrint.LogOut(TAG, "DONE Insert new Search History Item");
	           	}
        		
        	     			    
        	} catch (Exception e) {
        	    	// Any failure is logged and swallowed; one before list.add leaves the list
        	    	// without the new item.
        	    	LogPrint.LogException(TAG, e);
        	} 
        }
}

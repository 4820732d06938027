/*
 * Reads and writes app-usage rows through the ContentResolver at AppUsageItem.CONTENT_URI and
 * keeps a cached list on a lazily created shared instance. load fills the cache from the provider,
 * sorted by touch count with most-used first, and getFrequentAPPs picks distinct packages from
 * that order. touchAppUsage either bumps a matching item's count and timestamp and updates its
 * row, or appends a new item to the caller's list and inserts it. The static helpers need only a
 * Context and do not touch the cache.
 */
package belvenex.rocketdial.pro.appusage;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import belvenex.rocketdial.pro.appusage.AppUsage.AppUsageItem;
import belvenex.rocketdial.pro.dataloader.RDManager;
import belvenex.rocketdial.pro.utils.LogPrint;

import java.util.ArrayList;

public class AppUsageManager extends RDManager{
	/**
	 * Only load takes this lock; the getter, setter and getFrequentAPPs read or replace the list
	 * without it.
	 */
	public Object lock = new Object();
    /**
     * Stays null until load or the setter runs.
     */
    public ArrayList<AppUsageItem> mappusagelist;
	   private static final String TAG = "AppUsageManager";
	public ArrayList<AppUsageItem> getCurrentAppUsagelist(){
		return mappusagelist;
	}
	   public static AppUsageManager mAppUsageManager = null;

	   public void setCurrentSearchHistorylist(ArrayList<AppUsageItem> alist){
		   mappusagelist = alist;
	   }
	@Override
	public void load(Context con) {
		synchronized(lock){
			mappusagelist =getAllAPPUsageList(con);
		}
	}

	
	  /**
	   * Creates the shared instance on the first call and returns that same instance afterwards.
	   */
	  public static AppUsageManager getInstance(){
		  if(mAppUsageManager == null){
			  mAppUsageManager = new AppUsageManager();
		  }
		  return mAppUsageManager;
	   }
									
						            
	    /**
	     * Returns an empty list when the cursor is null; if an exception is thrown partway, the
	     * items read before it are still returned.
	     */
	    public static ArrayList<AppUsageItem> getAllAPPUsageList(Context con){
			ArrayList<AppUsageItem> temp = new ArrayList<AppUsageItem>();
			Cursor cursor  = getAppUsageCursor(con);
			AppUsageItem item;
			try {
				if (cursor != null) {

					while (cursor.moveToNext()) {
						item = new AppUsageItem();
						item.placeholder = cursor.getString(AppUsageItem.PLACEHOLDER_INDEX);
						item.id = cursor.getInt(AppUsageItem.ID_INDEX);
						item.appname = cursor.getString(AppUsageItem.APPNAME_INDEX);
						item.last_touche_date = cursor.getLong(AppUsageItem.LAST_TOUCH_DATE_INDEX);
						item.packagename = cursor.getString(AppUsageItem.PACKAGENAME_INDEX);
						item.touchedcount= cursor.getInt(AppUsageItem.TOUCHEDCOUNT_INDEX); 
						temp.add(item);
					}	
					cursor.close();
				}
			} catch (Exception e) {
				LogPrint.LogException(TAG, e);
				if (cursor != null) {
					cursor.close();
				}
			}  
			return temp;
		}
	   /**
	    * The caller owns the returned cursor and must close it.
	    */
	   public static Cursor getAppUsageCursor(Context con){
			String sortorder = AppUsageItem.TOUCHEDCOUNT+ " DESC";
			final Cursor cur = con.getContentResolver().query(AppUsageItem.CONTENT_URI,
					AppUsageItem.QUERY_COLUMNS, null, null, sortorder);
			return cur;
	   }
		
	    /**
	     * No _id is put, so the provider assigns the id on insert and an update leaves it
	     * unchanged; the capacity of 5 matches the five values put.
	     */
	    private static ContentValues createAppUsageItem(AppUsageItem log) {
			final ContentValues values = new ContentValues(5);
			values.put(AppUsageItem.APP_NAME, log.appname);
			values.put(AppUsageItem.PACKAGENAME,log.packagename);
			values.put(AppUsageItem.PLACEHOLDER, log.placeholder);
			values.put(AppUsageItem.LAST_TOUCH_DATE, log.last_touche_date);
			values.put(AppUsageItem.TOUCHEDCOUNT, log.touchedcount);
			return values;
		}
		public static void addAppUsage(Context con,AppUsageItem log) {
			final ContentValues values = createAppUsageItem(log);
			final Uri uri = con.getContentResolver().insert(AppUsageItem.CONTENT_URI, values);
			// parseId reads the trailing id of the returned row URI; storing it on the item lets
			// later updates and deletes target that row.
			log.id = (int) ContentUris.parseId(uri);
		}	
		/**
		 * Returns null when no row matches; if several matched, the last one read would win.
		 */
		public static AppUsageItem getAppUsageItem(Context con,int id){
			AppUsageItem ret = null;
			String sortorder = AppUsageItem.TOUCHEDCOUNT + " DESC";
			// The id is an int, so it is concatenated straight into the selection, for example
			// "_id = 7".
			String where = AppUsageItem._ID + " = " + id;
			Cursor cursor = con.getContentResolver().query(AppUsageItem.CONTENT_URI,
					AppUsageItem.QUERY_COLUMNS, where, null, sortorder);
			AppUsageItem item;
			try {
				if (cursor != null) {

					while (cursor.moveToNext()) {
						item = new AppUsageItem();
						item.placeholder = cursor.getString(AppUsageItem.PLACEHOLDER_INDEX);
						item.id = cursor.getInt(AppUsageItem.ID_INDEX);
						item.packagename = cursor.getString(AppUsageItem.PACKAGENAME_INDEX);
						item.last_touche_date = cursor.getLong(AppUsageItem.LAST_TOUCH_DATE_INDEX);
						item.appname = cursor.getString(AppUsageItem.APPNAME_INDEX);
						item.touchedcount = cursor.getInt(AppUsageItem.TOUCHEDCOUNT_INDEX);
						ret = item;
					}
					cursor.close();
				}
			} catch (Exception e) {
				LogPrint.LogException(TAG, e);
				if (cursor != null) {
					cursor.close();
				}
			}
			return ret;
		}

	    /**
	     * Relies on log.id being set from an earlier insert or query; the whole row except _id is
	     * rewritten from the item's fields.
	     */
	    public static void updateAppUsage(Context con, AppUsageItem log) {
			String where = AppUsageItem._ID + " = " + log.id;
			ContentValues values = createAppUsageItem(log);
			int  rows =con.getContentResolver().update(AppUsageItem.CONTENT_URI, values, where,
					null);
			LogPrint.LogOut(TAG, "Updated " + rows +" rows");
		}
		/**
		 * For items with ids 3, 5 and 9 the selection becomes "_id IN (3 ,5 ,9 )"; any exception
		 * is logged and 0 is returned.
		 */
		public static int deleteAPPUsage(Context con,ArrayList<AppUsageItem> listofAPPUsage){
			int rows= 0;
			try{
				ContentResolver resolver = con.getContentResolver();
				StringBuffer wherestr = new StringBuffer();
				wherestr.append(AppUsageItem._ID);
				wherestr.append(" IN (");
				for(int i = 0; i< listofAPPUsage.size();i++){
					if(i != 0){
						wherestr.append(" ,");
					}
					wherestr.append(listofAPPUsage.get(i).id);
				}		
				wherestr.append(" )");
				rows = resolver.delete(AppUsageItem.CONTENT_URI, wherestr.toString(), null);
				LogPrint.LogOut(TAG, "where  = " + wherestr.toString()+ " Deleted Rows = " + rows);
			}catch(Exception e ){
				LogPrint.LogException(TAG,  e);
			}
			return rows;
		}

		public static int deleteAppUsageOnId(Context context, long logId) {
			final ContentResolver resolver = context.getContentResolver();
			Uri uri = ContentUris.withAppendedId(AppUsageItem.CONTENT_URI, logId);
			// The row is selected by the id appended to the URI, for example .../appusage/12, so
			// the selection string is left empty.
			return resolver.delete(uri, "", null);
		}
		
		public static int deleteAllappUsage(Context con){
			// A null selection deletes every row; the number of rows deleted is returned.
			int  rows =con.getContentResolver().delete(AppUsageItem.CONTENT_URI,null,null);
			return rows;
		}	
		 
		   /**
		    * Matches on the first item with the same package name. If one is found and its count
		    * is 4, an increment of 1 makes it 5, sets the timestamp to now and updates its row.
		    * Otherwise a new item is built and inserted. Errors are logged, not thrown.
		    */
		   public static void touchAppUsage(Context con,ArrayList<AppUsageItem> listofappusage,String packagenamepara,String apponamepara, int incrementpara){
			   if(con == null  || listofappusage== null){
				   return;
			   }
			   AppUsageItem itemfound = null;
			   try{
				   for(AppUsageItem item: listofappusage ){
					   if(item == null){
						   continue;
					   }
					   if(item.packagename.equals(packagenamepara)){
						   itemfound = item;
						   break;
					   }
				   }
				   if(itemfound!= null){
					   LogPrint.LogOut(TAG, "Updating Search History Item" );
					   itemfound.touchedcount += incrementpara;
					   itemfound.last_touche_date = System.currentTimeMillis();
						  updateAppUsage(con, itemfound);
						  LogPrint.LogOut(TAG,"DONG Search History Item");
				   }
				   else{
					   LogPrint.LogOut(TAG,"Inserting new Search History Item");
					   itemfound = new AppUsageItem();
					   itemfound.packagename = packagenamepara;
					   itemfound.touchedcount = incrementpara;
					   itemfound.last_touche_date = System.currentTimeMillis();
					   itemfound.appname = apponamepara;
					   itemfound.placeholder = "";
					   // The new item goes into the caller's list so the next touch for this
					   // package finds it and updates it instead of inserting again.
					   listofappusage.add(itemfound);
						addAppUsage(con, itemfound);
						LogPrint.LogOut(TAG,"DONE Insert new Search History Item");
				   }
			   }catch(Exception e ){
				   LogPrint.LogException(TAG, e);
			   }
		   }
		   /**
		    * Same as the five-argument version with an increment of 1.
		    */
		   public static void touchAppUsage(Context con,ArrayList<AppUsageItem> listofappusage,String packagenamepara,String apponamepara){
			   touchAppUsage(con, listofappusage, packagenamepara,apponamepara, 1);
		   }
		/**
		 * Walks the cache in its stored order and collects items until numberpara distinct package
		 * names are found. For a cache of [a, b, a, c], a request for 2 gives [a, b] and a request
		 * for 3 gives [a, b, c]. The count only rises when an item is added, so repeated packages
		 * do not use up slots. Returns null if the cache is unset or empty, and an empty list if
		 * numberpara is 0 or less.
		 */
		public ArrayList<AppUsageItem> getFrequentAPPs(int numberpara ){
			ArrayList<AppUsageItem> lookupitem = null;
			if(mappusagelist== null  || mappusagelist.size() ==0 ){
				return null;
			}
			lookupitem = new ArrayList<AppUsageItem>();
			int count=0;
			AppUsageItem itemtolook;
			try{
			for(int i  = 0;(i<mappusagelist.size() &&  (count < numberpara)); i ++){
				AppUsageItem item = mappusagelist.get(i);
				if(item== null ){
					continue;
				}
				if(item.packagename== null){
					continue;
				}
				boolean exist =  false;
				for (int j = 0; j < lookupitem.size();j++){
					itemtolook = lookupitem.get(j);
					if(itemtolook.packagename.equals(item.packagename )){
						exist = true;
					}
				}

				if(!exist){
					lookupitem.add(item);
					count ++;
				}
			}
			}catch(Exception e){
				LogPrint.LogException(TAG,e);
			}

			return lookupitem;
		}

	/**
	 * Returns null when there is no PackageManager, or when the lookup fails (for example, the
	 * package is not installed), because the exception is logged and swallowed.
	 */
	public static String getAPPNameOnPackageName(Context con,String packagename){
		String appname = null;
		PackageManager pm  = con.getPackageManager();
		if(pm == null){
			return null;
		}
		
		try {

			ApplicationInfo ai = pm.getApplicationInfo(packagename, 0);
			CharSequence label = pm.getApplicationLabel(ai);
			if (label!= null) {
				appname = label.toString();
			}

		} catch (Exception e) {
			LogPrint.LogException(TAG,e);
		}		
		return appname;
	}
}

/*
 * Wraps ContentResolver calls for the app's own provider tables (filter rules, SMS and call logs,
 * and private, black and white number lists), plus lookups in the system contacts provider. Every
 * method is static and takes a Context only to reach its ContentResolver, so no state is kept
 * between calls. Most writes go through the private create*ContentValues helpers, which map an
 * item's fields to column names. The get-all readers map cursor columns back by fixed position, so
 * helpers and readers must stay in step with each table's column order. Single-item insert methods
 * write the provider-assigned row id back into the item passed in.
 */
package belvenex.rocketdial.pro.rocketblocker.database;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.PhoneLookup;

import belvenex.rocketdial.pro.utils.LogPrint;

import java.util.ArrayList;
import java.util.HashMap;

public class DatabaseManager 
{
	/**
	 * Tag passed to LogPrint for every log line from this class.
	 */
	private static final String TAG = "DatabaseManager";
	
	// Filter Rule DB Functions
	public static Cursor getFilterRuleCursor(Context context)
	{
		Cursor cursor = null;
		ContentResolver resolver =  context.getContentResolver();
		// Null projection and selection return every column of every rule row; the caller owns the
		// returned cursor and must close it.
		cursor = resolver.query(FilterRule.Columns.CONTENT_URI, null, null, null, null);
		return cursor;
	}	
	
	/**
	 * Inserts the rule and stores the row id parsed from the returned URI in rule.id, so the same
	 * object can later go to updateFilterRule, or its id to deleteFilterRule.
	 */
	public static void addFilterRule(Context context, FilterRule rule) 
	{						
		ContentValues contentvalue = createRuleContentValues(rule);		
		ContentResolver resolver =  context.getContentResolver();
		Uri uri = resolver.insert(FilterRule.Columns.CONTENT_URI, contentvalue);
		int id = (int)ContentUris.parseId(uri);
		rule.id =  id;
	}
	
	/**
	 * The row is chosen by the id appended to the content URI, for example id 7 targets the URI
	 * ending in /7; the selection passed is empty.
	 */
	public static void deleteFilterRule(Context context, int id) {		
		ContentResolver resolver =  context.getContentResolver();
		Uri uri = ContentUris.withAppendedId(FilterRule.Columns.CONTENT_URI, id);
		resolver.delete(uri, "", null);
	}

	/**
	 * Rewrites every column built by createRuleContentValues for the row named by rule.id, so
	 * rule.id must already hold a stored id, as set by addFilterRule or read through
	 * getFilterRule.
	 */
	public static void updateFilterRule(Context context, FilterRule rule) {
		ContentValues contentvalue = createRuleContentValues(rule);		
		
		// Value to update
		ContentResolver resolver =  context.getContentResolver();		
		Uri uri = ContentUris.withAppendedId(FilterRule.Columns.CONTENT_URI, rule.id);
		resolver.update(uri, contentvalue, null, null);
	}
	
	public static void enableFilterRule(Context context, int id, boolean isenable) {
		// Value to update
		ContentResolver resolver =  context.getContentResolver();
		// Only the enabled column is written, true as 1 and false as 0, so the rule's other
		// columns keep their stored values.
		ContentValues value = new ContentValues(1);
		value.put("enabled", isenable == true? 1: 0);
		Uri uri = ContentUris.withAppendedId(FilterRule.Columns.CONTENT_URI, id);		
		resolver.update(uri, value, null, null);
	}
	
	/**
	 * Queries the single row by id with the RULE_QUERY_COLUMNS projection that the FilterRule
	 * cursor constructor reads; returns null when the cursor is null or has no row.
	 */
	public static FilterRule getFilterRule(Context context, int id) {		
		FilterRule rule = null;
		Cursor cursor = null;
		ContentResolver resolver =  context.getContentResolver();		
		Uri uri = ContentUris.withAppendedId(FilterRule.Columns.CONTENT_URI, id);		
		cursor = resolver.query(uri, FilterRule.Columns.RULE_QUERY_COLUMNS, null, null, null);
		if (cursor != null) {
			if(cursor.moveToFirst())
			{
				rule = new FilterRule(cursor);
			}						
			// The cursor is closed only after FilterRule has been built from it.
			cursor.close();
		}			
		return rule;		
	}

	/**
	 * Appends every enabled rule to the caller's list without clearing it, so entries already in
	 * the list stay; a null list returns before any query.
	 */
	public static void getEnabledRule(Context context,ArrayList<FilterRule> list) 
	{		
		if (list == null)
			return;
		
		ContentResolver resolver =  context.getContentResolver();		
		// The selection enabled=1 matches the 1 that createRuleContentValues and enableFilterRule
		// store for an enabled rule.
		Cursor cursor = resolver.query(FilterRule.Columns.CONTENT_URI, FilterRule.Columns.RULE_QUERY_COLUMNS,
				"enabled=1", null, null);		
		if(cursor != null)
		{
			while(cursor.moveToNext())
			{								
				FilterRule msg = new FilterRule(cursor);
				list.add(msg);
			}
			cursor.close();
		}		
	}		
	
	/**
	 * Projection for the contacts Groups table; its order fixes the indexes 0 and 1 read in
	 * getContactsGroups.
	 */
	private static String[] groupProjection = {
	    Groups._ID, /* 0 */
	    Groups.TITLE /* 1 */
	};
	
	/**
	 * Fills the caller's map with group id to group title for every contacts group; a repeated id
	 * overwrites the earlier title, and a null map returns without querying.
	 */
	public static void getContactsGroups(Context context, HashMap<Long, String> grouplist ) 
	{
		if (grouplist == null)
			return;
		
		Uri uri = Groups.CONTENT_URI;
		ContentResolver resolver =  context.getContentResolver();		
		Cursor cursor = resolver.query(uri, groupProjection, null, null,null);
		
		if(cursor != null)
		{
			while(cursor.moveToNext())
			{								
				long GROUP_ID = cursor.getLong(0);
				String GROUP_NAME = cursor.getString(1);			
				grouplist.put(GROUP_ID, GROUP_NAME);
	            
			}
			cursor.close();
		}		
	}
	
	/**
	 * Resolves the number to a contact id through DB_getContactIDBasedOnPhoneNumber, then reads
	 * that contact's group-membership data rows; returns -1 for a null or empty number, an unknown
	 * contact, or a contact with no membership rows.
	 */
	public static long getGroupIdByNumber(Context context, String number)
	{
		if(number == null || "".equals(number))
			return -1;
		
		long contactid = DB_getContactIDBasedOnPhoneNumber( context, number);
		if(contactid < 0)
		{
			LogPrint.LogOut(TAG, "number : " 
		              + number + " was not in contacts");
		}
		else
		{
			ContentResolver resolver =  context.getContentResolver();			
			// The selection joins the contact id with the GroupMembership MIME type, so only
			// membership rows match; DATA1 of such rows holds the group row id.
			final Cursor cur = resolver.query(
	                    ContactsContract.Data.CONTENT_URI,
	                    new String[] {
	                            ContactsContract.Data.DATA1
	                    },
	                    ContactsContract.Data.CONTACT_ID + "="
	                            + String.valueOf(contactid)
	                            + " AND "
	                            + ContactsContract.Data.MIMETYPE
	                            + "='"
	                            + ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE
	                            + "'", null, null);
			
			long groupid = -1;
			if (cur != null) 
			{
				// Each row overwrites groupid, so with several memberships the value returned
				// comes from the last row the cursor yields.
				while(cur.moveToNext()){
					groupid = cur.getLong(0); 
				}
				cur.close();
			}						
			return groupid;
		}
		return -1L;		
	}

	/**
	 * Looks up the number through PhoneLookup and returns the contact id of the first match, or -1
	 * when nothing matches, the cursor is null, the id column is absent, or any exception is
	 * thrown.
	 */
	public static long DB_getContactIDBasedOnPhoneNumber(Context context,String number)
	{
		Cursor phones = null;
		try 
		{		
			ContentResolver cr = context.getContentResolver();
			// Uri.encode escapes the number so characters such as + or spaces stay inside one path
			// segment of the filter URI.
			Uri contactUri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
			phones = cr.query(contactUri, null,
			        null, null, null);
			long contactId = -1;		
			if (phones == null) {
				LogPrint.LogOut(TAG, "cursor is null error");
			}
			else
			{
				// An empty result returns -1 at once; the cursor is closed here and the finally
				// block runs on this path too.
				int phonesCount = phones.getCount();
				if(phonesCount == 0)
				{
					if(phones != null)
						phones.close();
					return -1;
				}
				// Moves to the first row; only that match is used even when several contacts share
				// the number.
				phones.moveToNext();
				
				String name = phones.getString(phones.getColumnIndex(PhoneLookup.DISPLAY_NAME));

				int columnIndex;
				// The MIME type reported for the lookup URI picks the id column:
				// PhoneLookup.CONTACT_ID when it equals the Phone item type, otherwise
				// Contacts._ID.
				String mimeType = context.getContentResolver().getType(contactUri);
	            if (mimeType != null && ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mimeType)) {
	                columnIndex = phones.getColumnIndex(PhoneLookup.CONTACT_ID);
	            } else {
	                columnIndex = phones.getColumnIndex(ContactsContract.Contacts._ID);
	            }

				// getColumnIndex gives -1 for an absent column, in which case contactId keeps its
				// -1 default and the URI is logged.
				if (columnIndex != -1) 
				{
					contactId = phones.getLong(columnIndex);
					long photoid = (long)phones.getInt(phones.getColumnIndex(PhoneLookup.PHOTO_ID));
				} else {
					LogPrint.LogOut(TAG, "Column missing for " + contactUri);
				}						
				if(phones != null)
					phones.close();
				
				return contactId;
			}
		}
		catch(Exception e)
		{
			// Exceptions are printed and swallowed, so control falls through to the final return
			// -1.
			e.printStackTrace();
		}
		finally{
			// Runs on every exit, including the early returns above, so the cursor is released on
			// each path.
			if(phones != null)
				phones.close();
		}
				
			return -1;	
	}
	
	/**
	 * Same PhoneLookup query as DB_getContactIDBasedOnPhoneNumber, but returns the DISPLAY_NAME of
	 * the first match; null comes back for no match, a null cursor, or any exception.
	 */
	public static String getNameByNumber(Context context,String address) 
	{
		Cursor phones = null;
		try 
		{		
			ContentResolver cr = context.getContentResolver();
			Uri contactUri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(address));
			phones = cr.query(contactUri, null,
			        null, null, null);
			String name = null;		
			if (phones == null) {
				LogPrint.LogOut(TAG, "cursor is null error");
			}
			else
			{
				int phonesCount = phones.getCount();
				if(phonesCount == 0)
				{
					if(phones != null)
						phones.close();
					return null;
				}
				phones.moveToNext();
				
				// The name is read before the id column is chosen, so it is still returned when
				// that column is absent and only the log line marks the miss.
				name = phones.getString(phones.getColumnIndex(PhoneLookup.DISPLAY_NAME));
				long contactId = -1;
				long photoid = -1;
				int columnIndex;
				String mimeType = context.getContentResolver().getType(contactUri);
	            if (mimeType != null && ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mimeType)) {
	                columnIndex = phones.getColumnIndex(PhoneLookup.CONTACT_ID);
	            } else {
	                columnIndex = phones.getColumnIndex(ContactsContract.Contacts._ID);
	            }

				if (columnIndex != -1) 
				{
					contactId = phones.getLong(columnIndex);
					photoid = (long)phones.getInt(phones.getColumnIndex(PhoneLookup.PHOTO_ID));
				} else {
					LogPrint.LogOut(TAG, "Column missing for " + contactUri);
				}						
			}
			if(phones != null)
				phones.close();			
			return name; //Yay! you have acquired the name based on the phone number.
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally{
			if(phones != null)
				phones.close();
		}
		return null;
	}
	
	
	/**
	 * Clears isnew on the item, then rewrites the whole row through updateSmsList, so every other
	 * field of msg must still hold current values or they replace the stored ones.
	 */
	public static void markSMSasRead(Context context,SmsLogItem msg) 
	{
		msg.isnew = 0;
		updateSmsList(context,msg);		
	}

	public static void updateSmsList(Context context, SmsLogItem msg) 
	{
		ContentValues contentvalue = createSmsLogContentValues(msg);		
		
		// Value to update
		ContentResolver resolver =  context.getContentResolver();		
		// msg.id selects the row; all six columns from createSmsLogContentValues are written.
		Uri uri = ContentUris.withAppendedId(SmsLogItem.Columns.CONTENT_URI, msg.id);
		resolver.update(uri, contentvalue, null, null);		
	}

	/**
	 * Reads every SMS log row into new SmsLogItem objects, newest first because of the date DESC
	 * order in getSmsLogCursor; on an exception the rows read so far are returned.
	 */
	public static ArrayList<SmsLogItem> getAllSMSLog(Context context)  
	{
		ArrayList<SmsLogItem> temp = new ArrayList<SmsLogItem>();		
		
		Cursor cursor = null;
		cursor = getSmsLogCursor(context); 
		try
		{
			if(cursor != null)
			{
				while(cursor.moveToNext())
				{								
					// Positions 0 to 6 are read as id, date, addr, body, type, logtype and the
					// flag stored in isnew, so the provider's full projection must keep that
					// order.
					SmsLogItem msg = new SmsLogItem();
					msg.addr = cursor.getString(2);
					msg.id = cursor.getInt(0);
					msg.date = cursor.getLong(1);
					msg.body = cursor.getString(3);
					msg.type = cursor.getInt(4);
					msg.logtype = cursor.getInt(5);
					msg.isnew = cursor.getInt(6);
					
					temp.add(msg);
				}				
			}
		}
		catch (Exception e)
		{
			LogPrint.LogException(TAG, e);
		}
		finally
		{
			if(cursor != null)
				cursor.close();
		}
		return temp;
	}

	public static Cursor getSmsLogCursor(Context context)
	{
		Cursor cursor = null;
		// Sorting by date descending puts the latest message at the first cursor position.
		String sortorder =  "date DESC";
		ContentResolver resolver =  context.getContentResolver();
		cursor = resolver.query(SmsLogItem.Columns.CONTENT_URI, null, null, null, sortorder );
		return cursor;
	}

	/**
	 * Inserts the item and writes the new row id back into msg.id.
	 */
	public static void addSmsLog(Context context, SmsLogItem msg) {
		ContentValues contentvalue = createSmsLogContentValues(msg);		
		ContentResolver resolver =  context.getContentResolver();
		Uri uri = resolver.insert(SmsLogItem.Columns.CONTENT_URI, contentvalue);
		int id = (int)ContentUris.parseId(uri);
		msg.id =  id;		
	}
	
	/**
	 * Deletes the listed rows in one call through an IN clause built from their ids and returns
	 * the provider's count; exceptions are logged and 0 is returned.
	 */
	public static int deleteSmsLogs(Context context, ArrayList<SmsLogItem> msglist) {
		int deleted = 0;
		try 
		{
			ContentResolver resolver =  context.getContentResolver();
			StringBuffer wherestr = new StringBuffer();			
			wherestr.append("_id");
			wherestr.append(" IN (");
			
			// A separator goes before every id except the first, so ids 5 and 9 give the clause
			// _id IN (5 ,9 ).
			for (int i=0; i < msglist.size(); i++)
			{
				if(i != 0)
					wherestr.append(" ,");
				wherestr.append(msglist.get(i).id);
			}			
			wherestr.append(" )");				
			
			deleted = resolver.delete(SmsLogItem.Columns.CONTENT_URI, wherestr.toString(), null);
			LogPrint.LogOut(TAG, "where  = " + wherestr.toString() + " Deleted Rows = "+ deleted);
		}
		catch (Exception e)
		{
			LogPrint.LogException(TAG, e);
		}
		return deleted;
	}	

	/**
	 * Deletes the single row named by the id appended to the URI and returns the count the
	 * provider reports.
	 */
	public static int deleteSmsLogs(Context context, long id) {
		ContentResolver resolver =  context.getContentResolver();
		Uri uri = ContentUris.withAppendedId(SmsLogItem.Columns.CONTENT_URI, id);
		return resolver.delete(uri, "", null);
	}
	
	public static int deleteAllSmsLogs(Context context) {		
		ContentResolver resolver =  context.getContentResolver();
		// A null selection asks the provider to delete every SMS log row; the count is passed
		// back.
		int deleted = resolver.delete(SmsLogItem.Columns.CONTENT_URI, null, null);
		return deleted;
	}	

	/**
	 * Reads all call log rows in the provider's default order, since getCallLogCursor sets no sort
	 * order; a null cursor gives an empty list and an exception keeps the rows read so far.
	 */
	public static ArrayList<CallLogItem> getAllCallLog(Context context) 
	{
		ArrayList<CallLogItem> temp = new ArrayList<CallLogItem>();		
		
		Cursor cursor =  null;
		cursor =  getCallLogCursor(context); 
		if(cursor != null)
		{
			try
			{
				while(cursor.moveToNext())
				{								
					// Positions 0 to 6 are read as id, date, addr, subId, logtype, callduration
					// and calltype.
					CallLogItem msg = new CallLogItem();
					msg.addr = cursor.getString(2);
					msg.id = cursor.getInt(0);
					msg.date = cursor.getLong(1);
					msg.subId = cursor.getString(3);
					msg.logtype = cursor.getInt(4);
					msg.callduration = cursor.getInt(5);
					msg.calltype = cursor.getInt(6);
					
					temp.add(msg);
				}
			}
			catch (Exception e)
			{
				LogPrint.LogException(TAG, e);
			}
			finally
			{
				if(cursor != null)
					cursor.close();
			}			
		}
		return temp;
	}	
	
	public static Cursor getCallLogCursor(Context context)
	{
		Cursor cursor = null;
		ContentResolver resolver =  context.getContentResolver();
		cursor = resolver.query(CallLogItem.Columns.CONTENT_URI, null, null, null, null);
		return cursor;
	}	

	/**
	 * Same insert-then-store-id steps as addSmsLog, for the call log table.
	 */
	public static void addCallLog(Context context, CallLogItem msg) {
		ContentValues contentvalue = createCallLogContentValues(msg);		
		ContentResolver resolver =  context.getContentResolver();
		Uri uri = resolver.insert(CallLogItem.Columns.CONTENT_URI, contentvalue);
		int id = (int)ContentUris.parseId(uri);
		msg.id =  id;		
	}
	
	/**
	 * Builds the same IN clause as the SMS version but has no try block, so a provider failure
	 * reaches the caller instead of returning 0.
	 */
	public static int deleteCallLogs(Context context, ArrayList<CallLogItem> msglist) {
		ContentResolver resolver =  context.getContentResolver();
		StringBuffer wherestr = new StringBuffer();
		wherestr.append("_id");
		wherestr.append(" IN (");
		
		for (int i=0; i < msglist.size(); i++)
		{
			if(i != 0)
				wherestr.append(" ,");
			wherestr.append(msglist.get(i).id);
		}			
		wherestr.append(" )");				
		
		int deleted = resolver.delete(CallLogItem.Columns.CONTENT_URI, wherestr.toString(), null);
		LogPrint.LogOut(TAG, "where  = " + wherestr.toString() + " Deleted Rows = "+ deleted);
		return deleted;
	}
	
	public static int deleteCallLogs(Context context, long id) {
		ContentResolver resolver =  context.getContentResolver();
		Uri uri = ContentUris.withAppendedId(CallLogItem.Columns.CONTENT_URI, id);
		return resolver.delete(uri, "", null);
	}	
	
	public static void deleteAllCallLogs(Context context) {		
		ContentResolver resolver =  context.getContentResolver();
		// Deletes every call log row; unlike deleteAllSmsLogs the count is discarded.
		resolver.delete(CallLogItem.Columns.CONTENT_URI, null, null);
	}

	/**********************************************************************************************************/
	/*********************************************** Private List *********************************************/
	/**********************************************************************************************************/
	public static Cursor getPrivateListCursor(Context context)
	{
		Cursor cursor = null;
		ContentResolver resolver =  context.getContentResolver();
		// Returns all private-list rows with every column; the caller closes the cursor.
		cursor = resolver.query(PrivateListItem.Columns.CONTENT_URI, null, null, null, null);
		return cursor;
	}

	/**
	 * Inserts one private-list entry and stores the assigned row id in log.id.
	 */
	public static void addPrivateList(Context context, PrivateListItem log) {
		ContentValues contentvalue = createPrivateListContentValues(log);
		ContentResolver resolver =  context.getContentResolver();
		Uri uri = resolver.insert(PrivateListItem.Columns.CONTENT_URI, contentvalue);
		int id = (int)ContentUris.parseId(uri);
		log.id =  id;
	}

	public static void deletePrivateList(Context context, long id) {
		ContentResolver resolver =  context.getContentResolver();
		Uri uri = ContentUris.withAppendedId(PrivateListItem.Columns.CONTENT_URI, id);
		resolver.delete(uri, "", null);
	}

	/**
	 * Rows map by position as 0 id, 1 name, 2 number, 3 mode, the same layout the black and white
	 * list readers assume.
	 */
	public static ArrayList<PrivateListItem> getAllPrivateListlist(Context context)
	{
		ArrayList<PrivateListItem> temp = new ArrayList<PrivateListItem>();

		Cursor cursor =  null;
		cursor =  getPrivateListCursor(context);
		if(cursor != null)
		{
			try
			{
				while(cursor.moveToNext())
				{
					PrivateListItem msg = new PrivateListItem();
					msg.number = cursor.getString(2);
					msg.id = cursor.getInt(0);
					msg.name = cursor.getString(1);
					msg.mode = cursor.getInt(3);
					temp.add(msg);
				}
			}
			catch (Exception e)
			{
				LogPrint.LogException(TAG, e);
			}
			finally
			{
				if(cursor != null)
					cursor.close();
			}
		}
		return temp;
	}

	/**
	 * Overwrites name, number and mode of the row whose id is item.id.
	 */
	public static void updatePrivateList(Context context, PrivateListItem item)
	{
		ContentValues contentvalue = createPrivateListContentValues(item);

		// Value to update
		ContentResolver resolver = context.getContentResolver(); 
		Uri uri = ContentUris.withAppendedId(PrivateListItem.Columns.CONTENT_URI, item.id);
		resolver.update(uri, contentvalue, null, null);
	}

	/**********************************************************************************************************/
	/*********************************************** BLACK LSIT *********************************************/
	/**********************************************************************************************************/	
	public static Cursor getBlackListCursor(Context context)
	{
		Cursor cursor = null;		
		ContentResolver resolver =  context.getContentResolver();
		// Returns all black-list rows with every column; the caller closes the cursor.
		cursor = resolver.query(BlackListItem.Columns.CONTENT_URI, 
				null, null, null, null);
		return cursor;		
	}
	

	public static void addBlackList(Context context, BlackListItem log) {
		ContentValues contentvalue = createBlackListContentValues(log);
		ContentResolver resolver =  context.getContentResolver();
		Uri uri = resolver.insert(BlackListItem.Columns.CONTENT_URI, contentvalue);
		int id = (int)ContentUris.parseId(uri);
		log.id =  id;
	}

	/**
	 * Queues one insert per item and applies them all with a single applyBatch call on the
	 * provider authority; unlike addBlackList, the items' id fields are left unset.
	 */
	public static void addBlackListList(Activity context,ArrayList<BlackListItem> listtoromove)
	{		
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		
		for (BlackListItem item : listtoromove) 
		{
			ContentValues content = createBlackListContentValues(item);

			operations.add(ContentProviderOperation
					.newInsert(BlackListItem.Columns.CONTENT_URI)
					.withValues(content).build());
		}

		// Apply all operations at once
		ContentResolver contentResolver = context.getContentResolver();
		try 
		{
			// Both checked batch exceptions are rethrown as IllegalStateException, so a failed
			// batch reaches the caller as an unchecked exception.
			contentResolver.applyBatch(
					"belvenex.rocketdial.pro.rocketblocker_pro", operations);
			
		} catch (RemoteException e) {
			throw new IllegalStateException(
					"Problem querying raw_contacts/data", e);
		} catch (OperationApplicationException e) {
			throw new IllegalStateException(
					"Problem inserting photo raw_contacts/data", e);
		}
	}	
	
	public static void deleteBlackList(Context context, long id) {
		ContentResolver resolver =  context.getContentResolver();
		Uri uri = ContentUris.withAppendedId(BlackListItem.Columns.CONTENT_URI, id);
		resolver.delete(uri, "", null);		
	}

	/**
	 * Overwrites name, number and mode of the black-list row whose id is item.id.
	 */
	public static void updateBlackList(Context context, BlackListItem item)
	{
		ContentValues contentvalue = createBlackListContentValues(item);
		
		// Value to update
		ContentResolver resolver = context.getContentResolver(); 
		Uri uri = ContentUris.withAppendedId(BlackListItem.Columns.CONTENT_URI, item.id);
		resolver.update(uri, contentvalue, null, null);
	}
	
	/**
	 * Reads every black-list row into new items; a null cursor gives an empty list and an
	 * exception keeps the rows read so far.
	 */
	public static ArrayList<BlackListItem> getAllBlackListlist(Context context)
	{
		ArrayList<BlackListItem> temp = new ArrayList<BlackListItem>();
		
		Cursor cursor =  null;
		cursor =  getBlackListCursor(context); 
		if(cursor != null)
		{						
			try
			{				
				while(cursor.moveToNext())
				{								
					BlackListItem msg = new BlackListItem();
					msg.number = cursor.getString(2);
					msg.id = cursor.getInt(0);
					msg.name = cursor.getString(1);				
					msg.mode = cursor.getInt(3);
					temp.add(msg);
				}
			}
			catch (Exception e)
			{		
				LogPrint.LogException(TAG, e);
			}
			finally
			{
				if(cursor != null)
					cursor.close();				
			}			
		}
		return temp;		
	}	
	
	public static void deleteAllBlackList(Context context) 
	{				
	}

	/**********************************************************************************************************/
	/*********************************************** WHITE LSIT *********************************************/
	/**********************************************************************************************************/
	public static Cursor getWhiteListCursor(Context context)
	{
		Cursor cursor = null;		
		ContentResolver resolver =  context.getContentResolver();
		cursor = resolver.query(WhiteListItem.Columns.CONTENT_URI, 
				null, null, null, null);
		return cursor;		
	}
	

	/**
	 * Inserts one white-list entry and stores the assigned row id in log.id.
	 */
	public static void addWhiteList(Context context, WhiteListItem log) {
		ContentValues contentvalue = createWhiteListContentValues(log);		
		ContentResolver resolver =  context.getContentResolver();
		Uri uri = resolver.insert(WhiteListItem.Columns.CONTENT_URI, contentvalue);
		int id = (int)ContentUris.parseId(uri);
		log.id =  id;		
	}
	
	public static void deleteWhiteList(Context context, long id) {
		ContentResolver resolver =  context.getContentResolver();
		Uri uri = ContentUris.withAppendedId(WhiteListItem.Columns.CONTENT_URI, id);
		resolver.delete(uri, "", null);		
	}

	public static void updateWhiteList(Context context, WhiteListItem item)
	{
		ContentValues contentvalue = createWhiteListContentValues(item);
		
		// Value to update
		ContentResolver resolver = context.getContentResolver(); 
		Uri uri = ContentUris.withAppendedId(WhiteListItem.Columns.CONTENT_URI, item.id);
		resolver.update(uri, contentvalue, null, null);
	}
	
	/**
	 * Reads every white-list row by the same column positions as the black list.
	 */
	public static ArrayList<WhiteListItem> getAllWhiteListlist(Context context)
	{
		ArrayList<WhiteListItem> temp = new ArrayList<WhiteListItem>();
		
		Cursor cursor =  null;
		cursor =  getWhiteListCursor(context); 
		if(cursor != null)
		{						
			try
			{				
				while(cursor.moveToNext())
				{								
					WhiteListItem msg = new WhiteListItem();
					msg.number = cursor.getString(2);
					msg.id = cursor.getInt(0);
					msg.name = cursor.getString(1);				
					msg.mode = cursor.getInt(3);
					temp.add(msg);
				}
			}
			catch (Exception e)
			{		
				LogPrint.LogException(TAG, e);
			}
			finally
			{
				if(cursor != null)
					cursor.close();				
			}			
		}
		return temp;		
	}	
	
	public static void deleteAllWhiteList(Context context) 
	{				
	}

	
	/**
	 * Builds nine columns: enabled as 1 or 0, daysOfWeek through getCoded and filterObject through
	 * toDBString; getEnabledRule and getFilterRule rebuild rules from these columns through the
	 * FilterRule cursor constructor.
	 */
	private static ContentValues createRuleContentValues(FilterRule rule) {
		ContentValues value = new ContentValues(9);
		value.put("enabled", rule.isEnable?1:0);
		value.put("action", rule.action);
		value.put("type", rule.filterType);
		value.put("daysofweek", rule.daysOfWeek.getCoded());
		value.put("starttime", rule.startTime);
		value.put("endtime", rule.endTime);
		value.put("name", rule.name);
		value.put("object", rule.filterObject.toDBString());
		value.put("mode", rule.mode);
		
		return value;
	}

	/**
	 * No id column is included, so inserts let the provider assign the id and updates choose the
	 * row by URI.
	 */
	private static ContentValues createSmsLogContentValues(SmsLogItem log) {
		ContentValues value = new ContentValues(6);
		value.put("date", log.date);
		value.put("addr", log.addr);
		value.put("body", log.body);
		value.put("type", log.type);
		value.put("logtype", log.logtype);
		value.put("isread", log.isnew);		
		return value;
	}

	/**
	 * callduration is widened to long before it is put; the id is again left out for the provider
	 * to assign.
	 */
	private static ContentValues createCallLogContentValues(CallLogItem log) {
		ContentValues value = new ContentValues(6);
		value.put("date", log.date);
		value.put("addr", log.addr);
		value.put("subid", log.subId);
		value.put("logtype", log.logtype);
		value.put("callduration", (long) log.callduration);
		value.put("calltype", log.calltype);
		return value;
	}
	
	/**
	 * Builds one insert per call log item and applies them in a single batch; when isprivate is
	 * true, each item's logtype is set to 1 before its values are built, which also changes the
	 * caller's objects.
	 */
	public static void addCallLogList(Context context,
			ArrayList<CallLogItem> listtoremove, boolean isprivate) {
		
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		
		for (CallLogItem item : listtoremove) 
		{
			if(isprivate == true)
				item.logtype = 1;
			ContentValues content = createCallLogContentValues(item);
		
			operations.add(ContentProviderOperation
					.newInsert(CallLogItem.Columns.CONTENT_URI)
					.withValues(content).build());
		}

		// Apply all operations at once
		ContentResolver contentResolver = context.getContentResolver();
		try 
		{
			contentResolver.applyBatch(
					"belvenex.rocketdial.pro.rocketblocker_pro", operations);
			
		} catch (RemoteException e) {
			throw new IllegalStateException(
					"Problem querying raw_contacts/data", e);
		} catch (OperationApplicationException e) {
			throw new IllegalStateException(
					"Problem inserting photo raw_contacts/data", e);
		}		
	}

	/**
	 * Same batch insert for SMS log items, with the same isprivate handling of logtype and the
	 * same rethrown exceptions.
	 */
	public static void addSmsLogList(Context context,
			ArrayList<SmsLogItem> listtoremove, boolean isprivate) {
		
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		
		for (SmsLogItem item : listtoremove) 
		{
			if(isprivate == true)
				item.logtype = 1;
			ContentValues content = createSmsLogContentValues(item);
		
			operations.add(ContentProviderOperation
					.newInsert(SmsLogItem.Columns.CONTENT_URI)
					.withValues(content).build());
		}

		// Apply all operations at once
		ContentResolver contentResolver = context.getContentResolver();
		try 
		{
			contentResolver.applyBatch(
					"belvenex.rocketdial.pro.rocketblocker_pro", operations);
			
		} catch (RemoteException e) {
			throw new IllegalStateException(
					"Problem querying raw_contacts/data", e);
		} catch (OperationApplicationException e) {
			throw new IllegalStateException(
					"Problem inserting photo raw_contacts/data", e);
		}		
	}
	
	/**
	 * Only name, number and mode are written; updates and deletes locate the row through the id in
	 * the URI.
	 */
	private static ContentValues createBlackListContentValues(BlackListItem blackList) 
	{
		ContentValues value = new ContentValues(3);
		value.put("name", blackList.name);
		value.put("number", blackList.number);
		value.put("mode", blackList.mode);
		return value;
	}
	

	/**
	 * Same three-column mapping as the black and white list helpers, for private-list entries.
	 */
	private static ContentValues createPrivateListContentValues(PrivateListItem rec) {
		ContentValues value = new ContentValues(3);
		value.put("name", rec.name);
		value.put("number", rec.number);
		value.put("mode", rec.mode);
		return value;
	}	

	private static ContentValues createWhiteListContentValues(WhiteListItem whiteList) 
	{
		ContentValues value = new ContentValues(3);
		value.put("name", whiteList.name);
		value.put("number", whiteList.number);
		value.put("mode", whiteList.mode);
		return value;
	}
	
}

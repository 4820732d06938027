/*
 * Looks up contacts and groups in the platform contacts provider and keeps a block list in a
 * content provider at BlackListItem.Columns.CONTENT_URI. A number is resolved through PhoneLookup
 * to a contact id, and getGroupIdByNumber then reads that contact's group-membership row.
 * Block-list writes all build their values with createBlackListContentValues, and reads turn
 * cursor rows back into BlackListItem objects by column position; isInBlackList scans that whole
 * list. Every method is static. Each closes its own cursors, except getBlackListCursor, whose open
 * cursor the caller must close.
 */
package belvenex.rocketdial.pro.data;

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

import belvenex.rocketdial.pro.datatypes.BlackListItem;
import belvenex.rocketdial.pro.utils.LogPrint;

import java.util.ArrayList;
import java.util.HashMap;

public class RocketBlockerDatabaseManager {


	private static final String TAG = "DatabaseManager";

	/**
	 * Column order matters: getContactsGroups reads _ID with getLong(0) and TITLE with
	 * getString(1).
	 */
	private static String[] groupProjection = new String[] { 
			ContactsContract.Groups._ID,
			ContactsContract.Groups.TITLE 
			};
	
	
///////////////////////= BEGIN : Groups related code ////////////////////////

	/** 取得目前系統上所有群組 */
	public static void getContactsGroups(Context context, HashMap<Long, String> groups) {
		Cursor groupCur = null;
		long lGroupID;
		String strItem;
		// A null map does nothing. Entries are added without clearing the map, so a repeated group
		// id overwrites its title and older keys stay.
		if (groups != null) {
			Uri uri = ContactsContract.Groups.CONTENT_URI;
			ContentResolver contentResolver = context.getContentResolver();
			groupCur = contentResolver.query(uri, groupProjection, null, null, null);
			if (groupCur != null) {
				while (groupCur.moveToNext()) {
					lGroupID = groupCur.getLong(0);
					strItem = groupCur.getString(1);
					groups.put(lGroupID, strItem);
				}
				groupCur.close();
			}
		}
	}
	public static long getGroupIdByNumber(Context context, String strNumber) {
		// Null or empty input returns -1 before any query runs.
		if (strNumber == null || "".equals(strNumber)) {
			return -1;
		}
		long lRet = -1;
		
		long lContactID = DB_getContactIDBasedOnPhoneNumber(context, strNumber);
		if (lContactID < 0) {
			LogPrint.LogOut(TAG, "number : " + strNumber + " was not in contacts");
			return -1;
		}
		
		ContentResolver cr = context.getContentResolver();
		// Selects only the GroupMembership data rows of that one contact; for those rows DATA1
		// holds the group row id.
		Cursor cursor = cr.query(ContactsContract.Data.CONTENT_URI, new String[] { ContactsContract.Data.DATA1 }, 
				ContactsContract.Data.CONTACT_ID + "=" + String.valueOf(lContactID) + " AND "
				+ ContactsContract.Data.MIMETYPE + "='" + ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE + "'", null,
                null);
		if (cursor != null) {
			// Each row overwrites lRet, so a contact in several groups yields the last row
			// returned, in the provider's order; no rows leaves -1.
			while (cursor.moveToNext()) {
				lRet = cursor.getLong(0);
			}
			cursor.close();
		}
		return lRet;
	}
	/** END : Groups related code */

	
	public static long DB_getContactIDBasedOnPhoneNumber(final Context context, final String phoneNumber) {
		Cursor contact = null;
		try {
			final ContentResolver resolver = context.getContentResolver();
			// Point to contactLookup URI and pass the phone number as the query pattern
			final Uri rawContactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
			contact = resolver.query(rawContactUri, null, null, null, null);
			if (contact == null) {
				LogPrint.LogOut(TAG, "cursor is null error");
			} else {
				// No matching contact returns -1, after the cursor is closed.
				if (contact.getCount() == 0) {
					contact.close();
					return -1;
				}
				// Only the first row is read, so when several contacts share a number the first
				// one returned wins.
				contact.moveToNext();
	
				final String contactName = contact.getString(contact.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
	
				final ContentResolver contentResolver = context.getContentResolver();
				// The MIME type of the lookup URI decides which column holds the id: CONTACT_ID
				// for phone data items, otherwise Contacts._ID.
				final String mimeType = contentResolver.getType(rawContactUri);
				// phone entries keep the contact id in a separate column
				final String contactId = 
						mimeType != 
						null && ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals 
						(mimeType)
								? ContactsContract.Data.CONTACT_ID : ContactsContract.Contacts._ID;
				final int columnID = contact.getColumnIndex(contactId);
				long idForIcon = -1;
				// If the chosen column is missing, the method logs it and idForIcon stays -1.
				if (columnID != -1) {
					idForIcon = contact.getLong(columnID);
					final long idSecondForIcon = contact.getInt(contact.getColumnIndex(ContactsContract.CommonDataKinds.Photo.PHOTO_ID));
				} else
					LogPrint.LogOut(TAG, "Column missing for " + rawContactUri);

				if (contact != null) {
					contact.close();
				}
				
				return idForIcon;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			if (contact != null) {
				contact.close();
			}

			return -1;
		}
		// Reached when the query returned a null cursor. Together with the empty and exception
		// paths, -1 means no match, no cursor or an error.
		return -1;
	}
	
	public static String getNameByNumber(final Context context, final String phoneNumber) {
		Cursor contact = null;
		try {
			final ContentResolver resolver = context.getContentResolver();
			// Point to contactLookup URI and pass the phone number as the query pattern
			final Uri rawContactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
			contact = resolver.query(rawContactUri, null, null, null, null);
			if (contact == null) {
				LogPrint.LogOut(TAG, "cursor is null error");
			} else {
				if (contact.getCount() == 0) {
					contact.close();
					return null;
				}
				contact.moveToNext();
	
				// The display name of the first matching row is the result. As in
				// DB_getContactIDBasedOnPhoneNumber, null stands for no match, a null cursor or an
				// exception.
				final String contactName = contact.getString(contact.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
	
				final ContentResolver contentResolver = context.getContentResolver();
				final String mimeType = contentResolver.getType(rawContactUri);
				// phone entries keep the contact id in a separate column
				final String contactId = 
						mimeType != 
						null && ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals 
						(mimeType)
								? ContactsContract.Data.CONTACT_ID : ContactsContract.Contacts._ID;
				final int columnID = contact.getColumnIndex(contactId);
				if (columnID != -1) {
					final long idForIcon = contact.getLong(columnID);
					final long idSecondForIcon = contact.getInt(contact.getColumnIndex(ContactsContract.CommonDataKinds.Photo.PHOTO_ID));
				} else
					LogPrint.LogOut(TAG, "Column missing for " + rawContactUri);

				if (contact != null) {
					contact.close();
				}
				
				return contactName;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			if (contact != null) {
				contact.close();
			}

			return null;
		}
		return null;
	}
	
	/**
	 * Null projection returns every column in the provider's own order, which getAllBlackListlist
	 * relies on. The caller owns and must close the cursor.
	 */
	public static Cursor getBlackListCursor(Context context) {
		return context.getContentResolver().query(BlackListItem.Columns.CONTENT_URI, null, null, null, null);
	}

	public static void addBlackList(Context context, BlackListItem log) {
		final ContentValues values = createBlackListContentValues(log);
		final Uri result = context.getContentResolver().insert(BlackListItem.Columns.CONTENT_URI, values);
		// The new row id is parsed from the last path segment of the returned URI and written back
		// into the item, so later updateBlackList or deleteBlackList calls can address it.
		log.id = (int) ContentUris.parseId(result);
	}

	public static void addBlackListList(Context context, ArrayList<BlackListItem> listBlackList) {
		// All inserts are collected first and then sent in a single applyBatch call rather than
		// one insert per item.
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		
        for (BlackListItem listItem : listBlackList) {
        	final ContentValues values = createBlackListContentValues(listItem);
        	operations.add(ContentProviderOperation
                    .newInsert(BlackListItem.Columns.CONTENT_URI)
                    .withValues(values)
                    .build());
		}
        
		final ContentResolver contentResolver = context.getContentResolver();
        try {
            // The batch goes to the provider registered under this literal authority, so
            // BlackListItem.Columns.CONTENT_URI has to belong to that same provider.
            contentResolver.applyBatch("belvenex.rocketdial.pro.rocketblocker_pro", operations);
        } catch (RemoteException e) {
            // Both checked exceptions are rethrown as unchecked IllegalStateException, so callers
            // see a runtime failure.
            throw new IllegalStateException("Problem querying raw_contacts/data", e);
        } catch (final OperationApplicationException e) {
            throw new IllegalStateException("Problem inserting photo raw_contacts/data", e);
        }
	}
	
	public static void deleteBlackList(Context context, long lId) {
		ContentResolver cr = context.getContentResolver();
		Uri todoUri = ContentUris.withAppendedId(BlackListItem.Columns.CONTENT_URI, lId);
		// The selection is empty, so the id appended to the URI is the only filter passed to the
		// provider.
		cr.delete(todoUri, "", null);
	}
	
	public static void updateBlackList(Context context, BlackListItem log) {
		ContentValues updateItem = createBlackListContentValues(log);
		ContentResolver cr = context.getContentResolver();
		// Addresses the row by log.id, so the item needs an id obtained from addBlackList or
		// getAllBlackListlist; the int id widens to long here.
		cr.update(ContentUris.withAppendedId(BlackListItem.Columns.CONTENT_URI, log.id), updateItem, null, null);
	}
	
	public static void deleteAllBlackList(Context context) {
		
	}
	
	public static boolean isInBlackList(Context context, String phonenumber) {
		// Null or empty numbers return false without reading the table.
		if (phonenumber == null || phonenumber.equals("")) {
			return false;
		}
		
		// Each call reads the whole table and compares with exact String equality, so "555-1234"
		// does not match a stored "5551234".
		ArrayList<BlackListItem> itemlist = getAllBlackListlist(context);
		for (int i = 0; i < itemlist.size(); ++i) {
			BlackListItem item = itemlist.get(i);
			if (item.number != null && item.number.equals(phonenumber)) {
				return true;
			}
		}
		return false;
	}

	public static ArrayList<BlackListItem> getAllBlackListlist(Context mContext) {
		ArrayList<BlackListItem> temp = new ArrayList<BlackListItem>();
		Cursor dialsCursor = getBlackListCursor(mContext);
		if (dialsCursor != null) {
			try {
				for (; dialsCursor.moveToNext();) {
					BlackListItem item = new BlackListItem();
					// Fields are read by position: 0 is id, 1 is name, 2 is number and 3 is mode.
					// If the provider's column order differs, the fields get mixed up.
					item.number = dialsCursor.getString(2);

					item.id = dialsCursor.getInt(0);
					item.name = dialsCursor.getString(1);
					item.mode = dialsCursor.getInt(3);
					temp.add(item);
				}
				dialsCursor.close();

			} catch (Exception e) {
				// An exception partway through returns only the items read so far.
				LogPrint.LogException(TAG, e);
				if (dialsCursor != null) {
					dialsCursor.close();
				}
			}
		}
		return temp;
	}
	
	private static ContentValues createBlackListContentValues(BlackListItem blackList) {
		// The id is left out so that the provider assigns it on insert; the 3 is only the initial
		// capacity, matching the three keys.
		ContentValues map = new ContentValues(3);
		map.put("name", blackList.name);
		map.put("number", blackList.number);
		map.put("mode", blackList.mode);
		return map;
	}
}

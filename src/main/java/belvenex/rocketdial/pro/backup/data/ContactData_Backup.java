package belvenex.rocketdial.pro.backup.data;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.datatypes.AccountItem;
import belvenex.rocketdial.pro.datatypes.Contact;
import belvenex.rocketdial.pro.datatypes.RawContactInfo;
import belvenex.rocketdial.pro.utils.LogPrint;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Contact reads for the backup screens: the accounts that hold contacts, the contacts with their
 * vCard lookup keys and raw contacts, and the contacts that belong to the accounts chosen for a
 * backup.
 */
public class ContactData_Backup {

	private static final String TAG = "ContactData_Backup";

	public ContactData_Backup() {
	}

	/**
	 * Every account that holds at least one contact, once each. Contacts kept on the phone
	 * without an account give an item whose name and type are null.
	 */
	public static ArrayList<AccountItem> DB_Account_get_Account_list_with_restricted(Context context) {
		return readAccountList(context);
	}

	/**
	 * Restricted contacts are gone from the contacts provider since API 11, so this reads the
	 * same accounts as DB_Account_get_Account_list_with_restricted.
	 */
	public static ArrayList<AccountItem> DB_Account_get_Account_list_without_restricted(Context context) {
		return readAccountList(context);
	}

	private static ArrayList<AccountItem> readAccountList(Context context) {
		ArrayList<AccountItem> accountlist = new ArrayList<AccountItem>();
		Cursor cursor = null;
		try {
			ContentResolver cr = context.getContentResolver();
			// Accounts are stored on raw contacts, not on aggregated contacts. DELETED=0 leaves
			// out raw contacts that are only marked for deletion.
			cursor = cr.query(ContactsContract.RawContacts.CONTENT_URI,
					new String[] {ContactsContract.RawContacts.ACCOUNT_NAME, ContactsContract.RawContacts.ACCOUNT_TYPE},
					ContactsContract.RawContacts.DELETED + "=?", new String[] {"0"}, null);
			while (cursor != null && cursor.moveToNext()) {
				String name = cursor.getString(0);
				String type = cursor.getString(1);
				boolean bfound = false;
				// The linear search keeps first-seen order and folds every null name and type pair
				// into one phone item.
				for (AccountItem item : accountlist) {
					if (equalsOrBothNull(item.account_name, name) && equalsOrBothNull(item.account_type, type)) {
						bfound = true;
						break;
					}
				}
				if (!bfound) {
					AccountItem item = new AccountItem();
					item.account_name = name;
					item.account_type = type;
					accountlist.add(item);
				}
			}
		} catch (Exception e) {
			// On failure the accounts read so far are still returned.
			LogPrint.LogException(TAG, e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return accountlist;
	}

	private static boolean equalsOrBothNull(String a, String b) {
		// Two nulls count as equal, whereas a.equals(b) would throw when a is null.
		return (a == null) ? (b == null) : a.equals(b);
	}

	/**
	 * All contacts sorted by display name, each with its id, name and lookup key (the key the
	 * vCard of the contact is read by). bRestricted has no effect since API 11.
	 */
	public ArrayList<Contact> DB_Contact_ReadContactsforAll(Context context, boolean bRestricted) {
		ArrayList<Contact> contactlist = new ArrayList<Contact>();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
					new String[] {ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME,
							ContactsContract.Contacts.LOOKUP_KEY, ContactsContract.Contacts.PHOTO_ID},
					null, null, ContactsContract.Contacts.DISPLAY_NAME + " ASC");
			while (cursor != null && cursor.moveToNext()) {
				Contact contact = new Contact();
				contact.contactid = cursor.getInt(0);
				contact.displayname = cursor.getString(1);
				contact.lookupkey = cursor.getString(2);
				contact.photo_id = cursor.getInt(3);
				contactlist.add(contact);
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return contactlist;
	}

	/**
	 * Fills contactmap with the contacts of contactlist keyed by contact id.
	 */
	public void CUR_GenerateHashListForContactList(ArrayList<Contact> contactlist, HashMap<Long, Contact> contactmap) {
		if (contactlist == null || contactmap == null)
			return;
		for (Contact contact : contactlist) {
			// Keys are boxed Long, so lookups must use Long.valueOf(long), because an Integer key
			// never matches. A repeated id keeps the later contact.
			contactmap.put(Long.valueOf(contact.contactid), contact);
		}
	}

	/**
	 * Attaches to each contact of contactmap its raw contacts with their accounts. With bReset
	 * the raw contacts found by an earlier call are dropped first.
	 */
	public void DB_Contact_Fill_RawContacts_Global(Context context, boolean bReset, ArrayList<Contact> contactlist,
			HashMap<Long, Contact> contactmap) {
		if (contactlist == null || contactmap == null)
			return;
		// Without bReset a second call appends every raw contact again, so each contact lists its
		// raw contacts twice.
		if (bReset) {
			for (Contact contact : contactlist) {
				contact.rawcontact_info = null;
			}
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
					new String[] {ContactsContract.RawContacts._ID, ContactsContract.RawContacts.CONTACT_ID,
							ContactsContract.RawContacts.ACCOUNT_NAME, ContactsContract.RawContacts.ACCOUNT_TYPE},
					ContactsContract.RawContacts.DELETED + "=?", new String[] {"0"}, null);
			while (cursor != null && cursor.moveToNext()) {
				// Raw contacts whose contact is not in contactmap are skipped.
				Contact contact = contactmap.get(Long.valueOf(cursor.getLong(1)));
				if (contact == null)
					continue;
				RawContactInfo info = new RawContactInfo();
				info.rawcontactid = cursor.getLong(0);
				info.accountname = cursor.getString(2);
				info.accounttype = cursor.getString(3);
				// rawcontactId comes only from the first raw contact the cursor returns for a
				// contact, in unsorted provider order, and is kept while the list already exists.
				if (contact.rawcontact_info == null) {
					contact.rawcontact_info = new ArrayList<RawContactInfo>();
					contact.rawcontactId = (int) info.rawcontactid;
				}
				contact.rawcontact_info.add(info);
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	/**
	 * The contacts of contactlist that have a raw contact in one of the accounts chosen in
	 * RD_Configuration.m_Config_currentAccount / m_Config_currentAccountType. No choice (null)
	 * means all accounts; an account with null name and type is the phone itself.
	 */
	public ArrayList<Contact> Internal_getContacts_forOperation(ArrayList<Contact> contactlist) {
		ArrayList<Contact> result = new ArrayList<Contact>();
		if (contactlist == null)
			return result;
		String[] accountnames = RD_Configuration.m_Config_currentAccount;
		String[] accounttypes = RD_Configuration.m_Config_currentAccountType;
		for (Contact contact : contactlist) {
			// With no accounts chosen, every contact passes, even one without raw contacts.
			if (accountnames == null) {
				result.add(contact);
				continue;
			}
			// With accounts chosen, a contact with no raw contacts attached never passes.
			if (contact.rawcontact_info == null)
				continue;
			boolean bfound = false;
			for (RawContactInfo info : contact.rawcontact_info) {
				for (int i = 0; i < accountnames.length && !bfound; i++) {
					// A missing type counts as null. Example: two names with one type give index 1
					// a null type, which matches only raw contacts with no account type.
					String type = (accounttypes != null && i < accounttypes.length) ? accounttypes[i] : null;
					if (equalsOrBothNull(accountnames[i], info.accountname) && equalsOrBothNull(type, info.accounttype))
						bfound = true;
				}
				if (bfound)
					break;
			}
			if (bfound)
				result.add(contact);
		}
		return result;
	}
}

package belvenex.rocketdial.pro.data;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.telephony.PhoneNumberUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.Collator;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.dataloader.APPsManager;
import belvenex.rocketdial.pro.dataloader.CallHistoryManager;

import belvenex.rocketdial.pro.datatypes.AccountItem;
import belvenex.rocketdial.pro.datatypes.CallSMSHistoryItem;
import belvenex.rocketdial.pro.datatypes.Contact;
import belvenex.rocketdial.pro.datatypes.ContactField;
import belvenex.rocketdial.pro.datatypes.GroupItem;
import belvenex.rocketdial.pro.datatypes.MissedCallDuration;
import belvenex.rocketdial.pro.datatypes.RawContactInfo;
import belvenex.rocketdial.pro.datatypes.SearchTask;
import belvenex.rocketdial.pro.searchdatatypes.searchRecord;
import belvenex.rocketdial.pro.utils.Common;
import belvenex.rocketdial.pro.utils.LogPrint;

/**
 * The contacts, call log, groups and favorites data of the app, shared through one instance.
 */
public class ContactData {
	private static final String TAG = "ContactData";
	private static ContactData mContactData;
	/**
	 * Shared preferences file that holds the stored (flash) settings: background, favorites,
	 * group priorities, speed dial numbers, the last dialed number and missed call durations.
	 */
	public static final String PREFS_NAME_PRIVATE = "PREFS_NAME_PRIVATE";
	private Context mContext;
	private Collator mcollator = null;

	public ArrayList<Contact> contactList = new ArrayList<Contact>();
	public ArrayList<Contact> contactList_shown = new ArrayList<Contact>();
	public HashMap<Long, Contact> contactmap = new HashMap<Long, Contact>();
	public ArrayList<AccountItem> accountList = new ArrayList<AccountItem>();
	public HashMap<String, ContactField> phone_contact_map = new HashMap<String, ContactField>();
	public HashMap<String, String> phone_tag_map = new HashMap<String, String>();
	public boolean needreloadcontact = false;
	public long newgroupid = -1;

	public boolean flag_company_read = false;
	public boolean flag_address_read = false;
	public boolean flag_email_read = false;
	public boolean flag_events_read = false;
	public boolean flag_groups_read = false;
	public boolean flag_im_read = false;
	public boolean flag_nickname_read = false;
	public boolean flag_notes_read = false;
	public boolean flag_phoneticname_read = false;
	public boolean flag_website_read = false;

	public ArrayList<GroupItem> groupsFromDB = new ArrayList<GroupItem>();
	public HashMap<Long, GroupItem> grouphash = new HashMap<Long, GroupItem>();
	public ArrayList<GroupItem> groups_Organization_FromDB = new ArrayList<GroupItem>();
	public ArrayList<GroupItem> groups_Title_FromDB = new ArrayList<GroupItem>();
	public ArrayList<GroupItem> groups_Event_FromDB = new ArrayList<GroupItem>();
	public ArrayList<ContactField> mOrgitemlist = null;
	public ArrayList<ContactField> mEventitemlist = null;

	public ArrayList<CallSMSHistoryItem> calllogrecords_for_display = new ArrayList<CallSMSHistoryItem>();
	public ArrayList<CallSMSHistoryItem> calllogrecords_for_display_default_grouped = null;
	public ArrayList<Contact> mCombinedContactAndCallHistoryAndAPPList_For_Search = null;

	/**
	 * One typed character of a search, in the order typed.
	 */
	public class OneOperation {
		public String chara;
		public int type;

		public OneOperation(String chara, int type) {
			this.chara = chara;
			this.type = type;
		}

		public boolean matches(OneOperation op) {
			return op != null && type == op.type && chara != null && chara.equalsIgnoreCase(op.chara);
		}

		@Override
		public String toString() {
			return chara;
		}
	}

	/**
	 * A search result and the characters that can follow the search text.
	 */
	public class SearchRet {
		public ArrayList<Contact> retlist;
		public ArrayList<Character> retcharacter;
	}

	/**
	 * A list parsed into sections: the list with headers, the list without, the section names and
	 * the position of each section.
	 */
	public class resultForfunc {
		public ArrayList<Contact> sortedlist;
		public ArrayList<Contact> orignallist;
		public String[] secnames;
		public HashMap<String, Integer> mCachedSectionPositionMappingTable;
		public int recordcount;
	}

	/**
	 * The first non-null context sets mContext for good, and later calls with another context keep
	 * it. The application context is kept when there is one, so the shared instance holds no
	 * screen. Calls before that get an instance whose mContext is null.
	 */
	public static synchronized ContactData getInstance(Context context) {
		if (mContactData == null) {
			mContactData = new ContactData();
		}
		if (mContactData.mContext == null && context != null) {
			mContactData.mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		}
		return mContactData;
	}

	/**
	 * The resources the app shows its texts with: the app's own language when it is set, else the
	 * resources of the application.
	 */
	private Resources getResources() {
		// When RocketDial.mResource is not set, this dereferences mContext, so getInstance must
		// have been called with a context first.
		if (RocketDial.mResource != null) {
			return RocketDial.mResource;
		}
		return mContext.getResources();
	}

	/**
	 * Account names and types from the provider may be null; two nulls count as equal, and case is
	 * ignored.
	 */
	private static boolean equalsIgnoreCaseOrBothNull(String a, String b) {
		return (a == null) ? (b == null) : a.equalsIgnoreCase(b);
	}

	/**
	 * Exceptions from close are logged and swallowed, so a finally block that calls this never
	 * throws.
	 */
	private static void closeCursor(Cursor cur) {
		try {
			if (cur != null) {
				cur.close();
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * True when the account is one of the accounts chosen in RD_Configuration; no choice (null)
	 * means every account.
	 */
	private static boolean isAccountSelected(String accountname, String accounttype) {
		String[] names = RD_Configuration.m_Config_currentAccount;
		String[] types = RD_Configuration.m_Config_currentAccountType;
		if (names == null) {
			return true;
		}
		for (int i = 0; i < names.length; i++) {
			// A name with no type at its index (types null or shorter than names) is compared with
			// a null type, so it matches only accounts whose type is null. Example: names {"a",
			// "b"} with types {"t"}: "b" matches only an account named "b" with no type.
			String type = (types != null && i < types.length) ? types[i] : null;
			if (equalsIgnoreCaseOrBothNull(names[i], accountname) && equalsIgnoreCaseOrBothNull(type, accounttype)) {
				return true;
			}
		}
		return false;
	}

	// ---------------------------------------------------------------- accounts

	/**
	 * Fills accountList with every account that holds contacts, once each; contacts kept on the
	 * phone without an account give an item whose name and type are null.
	 */
	public void DB_Account_get_Account_list_with_restricted(Context context) {
		accountList = internal_readAccountList(context);
	}

	/**
	 * Restricted contacts are gone from the contacts provider, so this reads the same accounts
	 * as DB_Account_get_Account_list_with_restricted.
	 */
	public void DB_Account_get_Account_list_without_restricted(Context context) {
		accountList = internal_readAccountList(context);
	}

	/**
	 * Every raw contact row is read, and duplicates are dropped by a linear scan of the list, so n
	 * rows and k accounts cost n times k comparisons.
	 */
	private ArrayList<AccountItem> internal_readAccountList(Context context) {
		ArrayList<AccountItem> list = new ArrayList<AccountItem>();
		Cursor cur = null;
		try {
			// The DELETED filter leaves out raw contacts that are marked deleted but not yet
			// removed.
			cur = context.getContentResolver().query(RawContacts.CONTENT_URI,
					new String[] { RawContacts.ACCOUNT_NAME, RawContacts.ACCOUNT_TYPE },
					RawContacts.DELETED + "=?", new String[] { "0" }, null);
			while (cur != null && cur.moveToNext()) {
				String name = cur.getString(0);
				String type = cur.getString(1);
				boolean bfound = false;
				for (AccountItem item : list) {
					if (equalsIgnoreCaseOrBothNull(item.account_name, name) && equalsIgnoreCaseOrBothNull(item.account_type, type)) {
						bfound = true;
						break;
					}
				}
				if (!bfound) {
					AccountItem item = new AccountItem();
					item.account_name = name;
					item.account_type = type;
					list.add(item);
				}
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		} finally {
			closeCursor(cur);
		}
		return list;
	}

	// ---------------------------------------------------------------- contacts

	private static final String[] PROJECTION_CONTACT = {
			ContactsContract.Contacts._ID,
			ContactsContract.Contacts.DISPLAY_NAME,
			ContactsContract.Contacts.PHOTO_ID,
			ContactsContract.Contacts.TIMES_CONTACTED,
			ContactsContract.Contacts.LOOKUP_KEY };

	/**
	 * The column indexes follow PROJECTION_CONTACT, so a change in its order needs these reads
	 * changed too. The contact id is read as an int.
	 */
	private static Contact internal_readContactRow(Cursor cur) {
		Contact contact = new Contact();
		contact.contactid = cur.getInt(0);
		contact.displayname = cur.getString(1);
		contact.displayname_raw = contact.displayname;
		contact.photo_id = cur.getInt(2);
		contact.time_contacted = cur.getLong(3);
		contact.lookupkey = cur.getString(4);
		contact.isHeader = false;
		return contact;
	}

	/**
	 * Reads every contact with its name, photo id, times contacted and lookup key, in the order of
	 * the display name. With isGlobal the list becomes contactList (the app's list). bRestricted
	 * has no effect: restricted contacts are gone from the contacts provider.
	 */
	public ArrayList<Contact> DB_Contact_ReadContactsforAll(Context context, boolean bRestricted, boolean isGlobal) {
		ArrayList<Contact> list = new ArrayList<Contact>();
		Cursor cur = null;
		try {
			long old = System.currentTimeMillis();
			// On an exception the list holds the rows read so far. With isGlobal it still becomes
			// contactList.
			cur = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, PROJECTION_CONTACT,
					null, null, ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
			while (cur != null && cur.moveToNext()) {
				list.add(internal_readContactRow(cur));
			}
			LogPrint.LogOut(TAG, "DB_Contact_ReadContactsforAll size = " + list.size() + " used time = " + (System.currentTimeMillis() - old));
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		} finally {
			closeCursor(cur);
		}
		if (isGlobal) {
			contactList = list;
		}
		return list;
	}

	/**
	 * Maps every contact of the list by its contact id; the map is emptied first.
	 */
	public void CUR_GenerateHashListForContactList(ArrayList<Contact> list, HashMap<Long, Contact> map) {
		if (list == null || map == null) {
			return;
		}
		// The map is cleared before it is filled, so ids of contacts no longer in the list leave
		// it. Of two contacts with the same id, the later one stays in the map.
		map.clear();
		for (Contact contact : list) {
			if (contact != null) {
				map.put(Long.valueOf(contact.contactid), contact);
			}
		}
	}

	/**
	 * The name of a contact in the chosen display order: 1 the display name, 2 family given middle,
	 * 3 given middle family. The display name stays when no structured name is known.
	 */
	private static void internal_applyDisplayType(Contact contact, int displaytype) {
		// Any display type other than 2 and 3, 1 included, keeps the display name of the provider.
		if (displaytype != 2 && displaytype != 3) {
			return;
		}
		if (contact.familyname == null && contact.givenname == null && contact.middlename == null) {
			return;
		}
		String name = internal_combineName(contact.familyname, contact.middlename, contact.givenname, displaytype);
		if (name.length() > 0) {
			contact.displayname = name;
		}
	}

	/**
	 * The parameters come family, middle, given; only displaytype sets the output order. Parts are
	 * trimmed, and blank parts are skipped. Example: family "Smith", given "Ann", middle null
	 * gives "Smith Ann" with type 2 and "Ann Smith" with type 3. All parts blank gives "", which
	 * callers treat as no name.
	 */
	private static String internal_combineName(String family, String middle, String given, int displaytype) {
		String[] parts;
		if (displaytype == 2) {
			parts = new String[] { family, given, middle };
		} else {
			parts = new String[] { given, middle, family };
		}
		StringBuffer buf = new StringBuffer("");
		for (String part : parts) {
			if (part != null && part.trim().length() > 0) {
				if (buf.length() > 0) {
					buf.append(" ");
				}
				buf.append(part.trim());
			}
		}
		return buf.toString();
	}

	/**
	 * Fills the structured names (given, middle, family and the phonetic ones) of the contacts of
	 * the map and names each contact in the display order of RD_Configuration.
	 */
	public void DB_Contact_Fill_Contacts_Info_On_Account(Context context, ArrayList<Contact> list, HashMap<Long, Contact> map, boolean bRestricted) {
		if (list == null || map == null) {
			return;
		}
		Cursor cur = null;
		try {
			long old = System.currentTimeMillis();
			cur = context.getContentResolver().query(Data.CONTENT_URI,
					new String[] { CommonDataKinds.StructuredName.CONTACT_ID,
							CommonDataKinds.StructuredName.GIVEN_NAME,
							CommonDataKinds.StructuredName.MIDDLE_NAME,
							CommonDataKinds.StructuredName.FAMILY_NAME,
							CommonDataKinds.StructuredName.PHONETIC_GIVEN_NAME,
							CommonDataKinds.StructuredName.PHONETIC_MIDDLE_NAME,
							CommonDataKinds.StructuredName.PHONETIC_FAMILY_NAME,
							CommonDataKinds.StructuredName.RAW_CONTACT_ID },
					Data.MIMETYPE + "=?", new String[] { CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE },
					Data.IS_SUPER_PRIMARY + " DESC");
			// A contact that already has a name part, from an earlier call or an earlier row, is
			// skipped by the check below, so a second call changes no names. A row with all three
			// parts null leaves the contact open for a later row.
			while (cur != null && cur.moveToNext()) {
				Contact contact = map.get(Long.valueOf(cur.getLong(0)));
				// The first name row of a contact wins; the super primary one comes first.
				if (contact == null || contact.givenname != null || contact.familyname != null || contact.middlename != null) {
					continue;
				}
				contact.givenname = cur.getString(1);
				contact.middlename = cur.getString(2);
				contact.familyname = cur.getString(3);
				contact.phoneticname_given = cur.getString(4);
				contact.phoneticname_middle = cur.getString(5);
				contact.phoneticname_last = cur.getString(6);
				// rawcontactId is taken from the name row only when no raw contact id is set yet.
				if (contact.rawcontactId <= 0) {
					contact.rawcontactId = cur.getInt(7);
				}
			}
			// The display order is applied after all rows are read, to every contact of the list.
			// Contacts with no name row keep their display name.
			for (Contact contact : list) {
				if (contact != null) {
					internal_applyDisplayType(contact, RD_Configuration.m_Config_FLAG_ContactDisplayBy);
				}
			}
			LogPrint.LogOut(TAG, "DB_Contact_Fill_Contacts_Info_On_Account used time = " + (System.currentTimeMillis() - old));
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		} finally {
			closeCursor(cur);
		}
	}

	/**
	 * DB_Contact_Fill_Contacts_Info_On_Account on contactList.
	 */
	public void DB_DB_Read_Fill_ContactInfo_OnAccount_Global(Context context, boolean bSendMessage, boolean bRestricted) {
		DB_Contact_Fill_Contacts_Info_On_Account(context, contactList, contactmap, bRestricted);
	}

	private static final String[] PROJECTION_PHONE = {
			CommonDataKinds.Phone._ID,
			CommonDataKinds.Phone.CONTACT_ID,
			CommonDataKinds.Phone.RAW_CONTACT_ID,
			CommonDataKinds.Phone.NUMBER,
			CommonDataKinds.Phone.TYPE,
			CommonDataKinds.Phone.LABEL,
			CommonDataKinds.Phone.IS_PRIMARY,
			CommonDataKinds.Phone.IS_SUPER_PRIMARY,
			CommonDataKinds.Phone.DISPLAY_NAME,
			CommonDataKinds.Phone.PHOTO_ID,
			CommonDataKinds.Phone.TIMES_CONTACTED,
			CommonDataKinds.Phone.LOOKUP_KEY };

	/**
	 * The digits a number is searched on: every character but digits, '+', '*' and '#' is dropped.
	 */
	private static String util_getNumberForSearch(String number) {
		// Example: "+1 (212) 555-0100" gives "+12125550100". Null stays null, and a number with
		// none of these characters gives "".
		if (number == null) {
			return null;
		}
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < number.length(); i++) {
			char c = number.charAt(i);
			if ((c >= '0' && c <= '9') || c == '+' || c == '*' || c == '#') {
				buf.append(c);
			}
		}
		return buf.toString();
	}

	private static ContactField internal_readPhoneRow(Cursor cur) {
		ContactField item = new ContactField();
		item.itemid = cur.getInt(0);
		item.contactid = cur.getInt(1);
		item.rawcontactid = cur.getInt(2);
		item.data1 = cur.getString(3);
		item.data2 = cur.getInt(4);
		item.data3 = cur.getString(5);
		item.isprimary = cur.getInt(6);
		item.issuperprimary = cur.getInt(7);
		item.displayname = cur.getString(8);
		item.photo_id = cur.getInt(9);
		item.time_contacted = cur.getLong(10);
		item.lookupkey = cur.getString(11);
		item.mimetype = CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
		item.content_type = ContactField.TYPE_ITEM_PHONENUMBER_MATCHED;
		item.phonenumber_forsearch = util_getNumberForSearch(item.data1);
		try {
			item.phonenumber_formated = Common.util_format_PhoneNumber_On_Area(item.data1, true, true);
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
		// When formatting throws or gives null, the number as stored is shown. So
		// phonenumber_formated is null only when the number itself is null.
		if (item.phonenumber_formated == null) {
			item.phonenumber_formated = item.data1;
		}
		return item;
	}

	/**
	 * Reads the phone numbers of the contacts of the map into their phonenumberlist, the super
	 * primary and primary number of each contact first.
	 */
	public void DB_Fill_PhoneNumberList(Context context, ArrayList<Contact> list, HashMap<Long, Contact> map, boolean bRestricted) {
		if (list == null || map == null) {
			return;
		}
		Cursor cur = null;
		try {
			long old = System.currentTimeMillis();
			// Every contact of the list gets a new empty list first. A contact without numbers
			// ends with an empty list, not null, and numbers from an earlier call do not stay.
			for (Contact contact : list) {
				if (contact != null) {
					contact.phonenumberlist = new ArrayList<ContactField>();
				}
			}
			// Super primary rows come first, then primary rows, so the first number added to each
			// contact is its default when it has one.
			cur = context.getContentResolver().query(CommonDataKinds.Phone.CONTENT_URI, PROJECTION_PHONE, null, null,
					CommonDataKinds.Phone.IS_SUPER_PRIMARY + " DESC, " + CommonDataKinds.Phone.IS_PRIMARY + " DESC");
			while (cur != null && cur.moveToNext()) {
				Contact contact = map.get(Long.valueOf(cur.getLong(1)));
				if (contact == null) {
					continue;
				}
				ContactField item = internal_readPhoneRow(cur);
				// The contact name, already in the chosen display order, replaces the name the
				// provider gives with the row.
				if (contact.displayname != null) {
					item.displayname = contact.displayname;
				}
				contact.phonenumberlist.add(item);
			}
			LogPrint.LogOut(TAG, "DB_Fill_PhoneNumberList used time = " + (System.currentTimeMillis() - old));
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		} finally {
			closeCursor(cur);
		}
	}

	/**
	 * DB_Fill_PhoneNumberList on contactList.
	 */
	public void DB_Read_Fill_PhoneNumberList_Global(Context context, boolean bSendMessage, boolean bRestricted) {
		DB_Fill_PhoneNumberList(context, contactList, contactmap, bRestricted);
	}

	/**
	 * Every phone number of every contact, with the name, photo and times contacted of its
	 * contact, the most contacted first.
	 */
	public ArrayList<ContactField> DB_Contact_ReadPhoneNumberList_StandAlone(Context context, boolean bRestricted) {
		ArrayList<ContactField> list = new ArrayList<ContactField>();
		Cursor cur = null;
		try {
			cur = context.getContentResolver().query(CommonDataKinds.Phone.CONTENT_URI, PROJECTION_PHONE, null, null,
					CommonDataKinds.Phone.TIMES_CONTACTED + " DESC");
			while (cur != null && cur.moveToNext()) {
				list.add(internal_readPhoneRow(cur));
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		} finally {
			closeCursor(cur);
		}
		return list;
	}

	/**
	 * Groups a list of phone numbers into contacts, one per contact id, in the order their first
	 * number comes.
	 */
	public ArrayList<Contact> CUR_ParsePhoneListTOContactList_Standalone(Context context, ArrayList<ContactField> phonelist) {
		ArrayList<Contact> list = new ArrayList<Contact>();
		if (phonelist == null) {
			return list;
		}
		HashMap<Long, Contact> map = new HashMap<Long, Contact>();
		for (ContactField phoneitem : phonelist) {
			if (phoneitem == null) {
				continue;
			}
			// Contacts are made in the order of their first number. With a phone list sorted most
			// contacted first, the contacts also come most contacted first.
			Contact contact = map.get(Long.valueOf(phoneitem.contactid));
			if (contact == null) {
				contact = new Contact();
				contact.contactid = phoneitem.contactid;
				contact.rawcontactId = phoneitem.rawcontactid;
				contact.displayname = phoneitem.displayname;
				contact.displayname_raw = phoneitem.displayname;
				contact.time_contacted = phoneitem.time_contacted;
				contact.lookupkey = phoneitem.lookupkey;
				contact.photo_id = phoneitem.photo_id;
				contact.isHeader = false;
				list.add(contact);
				map.put(Long.valueOf(contact.contactid), contact);
			}
			contact.phonenumberlist.add(phoneitem);
		}
		return list;
	}

	/**
	 * Attaches to each contact of the map its raw contacts with their accounts. With bReset the
	 * raw contacts found before are dropped first.
	 */
	private void internal_fillRawContacts(Context context, boolean bReset, ArrayList<Contact> list, HashMap<Long, Contact> map) {
		if (list == null || map == null) {
			return;
		}
		// Without bReset, the raw contacts read now are added to the lists filled before.
		if (bReset) {
			for (Contact contact : list) {
				if (contact != null) {
					contact.rawcontact_info = null;
				}
			}
		}
		Cursor cur = null;
		try {
			cur = context.getContentResolver().query(RawContacts.CONTENT_URI,
					new String[] { RawContacts._ID, RawContacts.CONTACT_ID, RawContacts.ACCOUNT_NAME, RawContacts.ACCOUNT_TYPE },
					RawContacts.DELETED + "=?", new String[] { "0" }, null);
			while (cur != null && cur.moveToNext()) {
				Contact contact = map.get(Long.valueOf(cur.getLong(1)));
				if (contact == null) {
					continue;
				}
				RawContactInfo info = new RawContactInfo();
				info.rawcontactid = cur.getLong(0);
				info.accountname = cur.getString(2);
				info.accounttype = cur.getString(3);
				if (contact.rawcontact_info == null) {
					contact.rawcontact_info = new ArrayList<RawContactInfo>();
				}
				// When no raw contact id is set, the first raw contact read sets it. The query has
				// no sort order, so "first" is the provider's order.
				if (contact.rawcontactId <= 0) {
					contact.rawcontactId = (int) info.rawcontactid;
				}
				contact.rawcontact_info.add(info);
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		} finally {
			closeCursor(cur);
		}
	}

	/**
	 * Attaches to each contact of contactList its raw contacts with their accounts.
	 */
	public void DB_Contact_Fill_RawContacts_Global(Context context, boolean bReset) {
		internal_fillRawContacts(context, bReset, contactList, contactmap);
	}

	/**
	 * Reads the raw contacts (id and account) of one contact into its rawcontact_info.
	 */
	public void DB_Contact_Fill_RawContactlist_In_Contact(Context context, Contact contact) {
		if (contact == null) {
			return;
		}
		// The list is replaced before the query. On a failure the contact has an empty list and
		// keeps its old rawcontactId.
		contact.rawcontact_info = new ArrayList<RawContactInfo>();
		Cursor cur = null;
		try {
			cur = context.getContentResolver().query(RawContacts.CONTENT_URI,
					new String[] { RawContacts._ID, RawContacts.ACCOUNT_NAME, RawContacts.ACCOUNT_TYPE },
					RawContacts.CONTACT_ID + "=? AND " + RawContacts.DELETED + "=?",
					new String[] { String.valueOf(contact.contactid), "0" }, null);
			while (cur != null && cur.moveToNext()) {
				RawContactInfo info = new RawContactInfo();
				info.rawcontactid = cur.getLong(0);
				info.accountname = cur.getString(1);
				info.accounttype = cur.getString(2);
				contact.rawcontact_info.add(info);
			}
			// rawcontactId becomes the first raw contact read, replacing any id set before.
			if (contact.rawcontact_info.size() > 0) {
				contact.rawcontactId = (int) contact.rawcontact_info.get(0).rawcontactid;
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		} finally {
			closeCursor(cur);
		}
	}

	/**
	 * The contacts of the list that are not null and have a name, as a new list.
	 */
	public ArrayList<Contact> PolishContacts(ArrayList<Contact> in) {
		ArrayList<Contact> list = new ArrayList<Contact>();
		if (in == null) {
			return list;
		}
		for (Contact contact : in) {
			// An empty display name counts as no name.
			if (contact != null && contact.displayname != null && contact.displayname.length() > 0) {
				list.add(contact);
			}
		}
		LogPrint.LogOut(TAG, "After Polish Contacts, contact size: " + list.size());
		return list;
	}

	/**
	 * The contacts of the list that have at least one phone number, as a new list.
	 */
	public ArrayList<Contact> PolishContactsWithPhoneOnly(ArrayList<Contact> in) {
		ArrayList<Contact> list = new ArrayList<Contact>();
		if (in == null) {
			return list;
		}
		for (Contact contact : in) {
			if (contact != null && contact.phonenumberlist != null && contact.phonenumberlist.size() > 0) {
				list.add(contact);
			}
		}
		return list;
	}

	/**
	 * The contacts the app shows: those of the accounts chosen in RD_Configuration (all when none
	 * is chosen) and, when RD_Configuration asks for it, only those with a phone number.
	 */
	public ArrayList<Contact> Internal_getShownContacts(ArrayList<Contact> in) {
		ArrayList<Contact> list = new ArrayList<Contact>();
		if (in == null) {
			return list;
		}
		for (Contact contact : in) {
			if (contact == null) {
				continue;
			}
			// A null phonenumberlist counts as no number, so this filter needs the numbers filled
			// first (DB_Fill_PhoneNumberList).
			if (RD_Configuration.m_Config_ShowContactsOnlyWithPhoneNumber
					&& (contact.phonenumberlist == null || contact.phonenumberlist.size() == 0)) {
				continue;
			}
			// With an account choice, a contact is shown when any of its raw contacts is in a
			// chosen account. A contact whose rawcontact_info is null is never shown.
			if (RD_Configuration.m_Config_currentAccount != null) {
				boolean bfound = false;
				if (contact.rawcontact_info != null) {
					for (RawContactInfo info : contact.rawcontact_info) {
						if (isAccountSelected(info.accountname, info.accounttype)) {
							bfound = true;
							break;
						}
					}
				}
				if (!bfound) {
					continue;
				}
			}
			list.add(contact);
		}
		return list;
	}

	// ---------------------------------------------------------------- normalizing for search

	/**
	 * One character without its accents, in upper case; a character that has no plain form stays
	 * as it is. Works on single characters so that a normalized text keeps the length of its
	 * source, and a matched position in it is the same position in the source.
	 */
	private static char util_normalizeChar(char c) {
		char ret = c;
		// ASCII characters skip the normalization. A decomposed character keeps its base letter:
		// 'é' gives 'E'. A character made only of marks would give "", so it stays as it is.
		if (c > 127) {
			String d = Normalizer.normalize(String.valueOf(c), Normalizer.Form.NFD).replaceAll("\\p{M}", "");
			if (d.length() > 0) {
				ret = d.charAt(0);
			}
		}
		// Character.toUpperCase maps one char to one char, so 'ß' stays 'ß' where
		// String.toUpperCase would give "SS".
		return Character.toUpperCase(ret);
	}

	/**
	 * The text in upper case, each character on its own, so the length stays.
	 */
	private static String util_toUpperCaseKeepLength(String str) {
		// String.toUpperCase can lengthen a text ("ß" becomes "SS"), which would shift every match
		// position after it. Converting char by char keeps index i of the result on index i of the
		// source.
		if (str == null) {
			return null;
		}
		char[] chars = str.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = Character.toUpperCase(chars[i]);
		}
		return new String(chars);
	}

	/**
	 * The text without accents in upper case; the length stays.
	 */
	private static String util_normalizeString(String str) {
		if (str == null) {
			return null;
		}
		char[] chars = str.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = util_normalizeChar(chars[i]);
		}
		return new String(chars);
	}

	/**
	 * The key of the dial pad a character is on: letters as on a phone key pad (ABC 2, DEF 3, GHI
	 * 4, JKL 5, MNO 6, PQRS 7, TUV 8, WXYZ 9); any other character stays.
	 */
	private static char util_charToT9(char c) {
		char u = util_normalizeChar(c);
		if (u >= 'A' && u <= 'Z') {
			// The table has one key per letter from A to Z. Example: 'S' is index 18, which gives
			// '7', and "Ann" becomes "266". Accented letters are normalized first, so 'é' gives
			// '3'.
			return "22233344455566677778889999".charAt(u - 'A');
		}
		return u;
	}

	/**
	 * The text as dial pad keys; the length stays.
	 */
	private static String util_convertToT9Number(String str) {
		if (str == null) {
			return null;
		}
		char[] chars = str.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = util_charToT9(chars[i]);
		}
		return new String(chars);
	}

	private static void internal_normalizeContact(Contact contact, boolean bNormalize) {
		if (contact == null || contact.displayname == null) {
			return;
		}
		// displayname_uppercase keeps the accents. The normalized form drops them, except when
		// bNormalize is false; then it is the upper case name as it is.
		contact.displayname_uppercase = util_toUpperCaseKeepLength(contact.displayname);
		if (bNormalize) {
			contact.displayname_normalized_uppercase = util_normalizeString(contact.displayname);
		} else {
			contact.displayname_normalized_uppercase = contact.displayname_uppercase;
		}
		// The dial pad form is built from the normalized name, so an accented letter falls on the
		// key of its plain letter.
		contact.displayname_normalized_num = util_convertToT9Number(contact.displayname_normalized_uppercase);
		// the name in Latin letters (pinyin for Chinese): its first letters, and the whole of it
		// as dial pad keys
		String[] py = ContactToPY.NormalizeString(contact.displayname, false);
		// py[1] becomes contactPY_indexstr, and py[0] is kept as dial pad keys.
		// internal_matchPinYin searches both.
		contact.contactPY_indexstr = py[1];
		contact.contactPY_fullpinyin_normorlized_to_num = ContactToPY.convertonumber(py[0]);
	}

	/**
	 * Prepares the names of contactList for the search: the upper case name, the name without
	 * accents, the name as dial pad keys and the first letters of its words.
	 */
	public void Cur_NormalizeContactList(Context context) {
		Cur_NormalizeContactList(context, contactList);
	}

	/**
	 * Prepares the names of the contacts of the list for the search, as
	 * Cur_NormalizeContactList(Context) does for contactList.
	 */
	public void Cur_NormalizeContactList(Context context, ArrayList<Contact> list) {
		if (list == null) {
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			internal_normalizeContact(list.get(i), true);
		}
	}

	/**
	 * Prepares the names of contactList for the search in a language whose letters are searched
	 * as they are: the normalized name is the upper case name.
	 */
	public void Cur_ConvertToUpperCaseContactList(Context context) {
		ArrayList<Contact> list = contactList;
		if (list == null) {
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			internal_normalizeContact(list.get(i), false);
		}
	}

	/**
	 * Fills the search forms of one data row: upper case, without accents and as dial pad keys.
	 */
	private static void internal_prepareFieldForSearch(ContactField item) {
		String text = item.data1;
		// For organization rows the search forms come from the joined company, department and
		// title, not from data1 alone, so a title or department can match.
		if (item.content_type == ContactField.TYPE_ITEM_COMPANY_MATCHED) {
			text = item.formatedorginfo;
		}
		// A row with no text keeps null search forms; internal_matchFieldList then tries to
		// prepare it again on every search.
		if (text == null) {
			return;
		}
		item.data1_uppercase = util_toUpperCaseKeepLength(text);
		item.data1_normalized_upper = util_normalizeString(text);
		item.data1_normalized_num = util_convertToT9Number(item.data1_normalized_upper);
		// Organization rows also keep the same forms in their formatedorginfo fields.
		if (item.content_type == ContactField.TYPE_ITEM_COMPANY_MATCHED) {
			item.formatedorginfo_uppercase = item.data1_uppercase;
			item.formatedorginfo_norm_raw_uppercase = item.data1_normalized_upper;
			item.formatedorginfo_norm_for_search_to_num = item.data1_normalized_num;
		}
	}

	// ---------------------------------------------------------------- data rows of a contact

	public static final String MIMETYPE_WECHAT_PREFIX = "vnd.android.cursor.item/vnd.com.tencent.mm";
	public static final String MIMETYPE_WHATSAPP_PREFIX = "vnd.android.cursor.item/vnd.com.whatsapp";

	private static final String[] PROJECTION_DATA = {
			Data._ID,
			Data.CONTACT_ID,
			Data.RAW_CONTACT_ID,
			Data.MIMETYPE,
			Data.DATA1,
			Data.DATA2,
			Data.DATA3,
			Data.DATA4,
			Data.DATA5,
			Data.DATA6,
			Data.IS_PRIMARY,
			Data.IS_SUPER_PRIMARY,
			Data.DISPLAY_NAME,
			Data.LOOKUP_KEY,
			Data.PHOTO_ID };

	private static int internal_getIntOrDefault(Cursor cur, int column, int defaultvalue) {
		// isNull is checked first, because what getInt does on a null column depends on the
		// cursor. A failing getInt also gives the default.
		if (cur.isNull(column)) {
			return defaultvalue;
		}
		try {
			return cur.getInt(column);
		} catch (Exception e) {
			return defaultvalue;
		}
	}

	/**
	 * The company, department and title of an organization row joined in one line.
	 */
	private static void internal_formatOrganization(ContactField item) {
		StringBuffer buf = new StringBuffer("");
		// Blank parts are skipped. Example: company "Acme", no department and title "Engineer"
		// give "Acme, Engineer". org_company_formated_name keeps data1 untrimmed.
		String[] parts = new String[] { item.data1, item.department, item.title };
		for (String part : parts) {
			if (part != null && part.trim().length() > 0) {
				if (buf.length() > 0) {
					buf.append(", ");
				}
				buf.append(part.trim());
			}
		}
		item.org_company_formated_name = item.data1;
		item.formatedorginfo = buf.toString();
	}

	/**
	 * One data row (a row of PROJECTION_DATA) as a ContactField of the content type of its mime
	 * type; null for the mime types the app does not show.
	 */
	private static ContactField internal_readDataRow(Cursor cur) {
		// A row without a mime type is dropped before anything else is read.
		String mimetype = cur.getString(3);
		if (mimetype == null) {
			return null;
		}
		ContactField item = new ContactField();
		item.itemid = cur.getInt(0);
		item.contactid = cur.getInt(1);
		item.rawcontactid = cur.getInt(2);
		item.mimetype = mimetype;
		item.data1 = cur.getString(4);
		item.data2 = internal_getIntOrDefault(cur, 5, 0);
		item.data3 = cur.getString(6);
		item.isprimary = internal_getIntOrDefault(cur, 10, 0);
		item.issuperprimary = internal_getIntOrDefault(cur, 11, 0);
		item.displayname = cur.getString(12);
		item.lookupkey = cur.getString(13);
		item.photo_id = internal_getIntOrDefault(cur, 14, 0);
		if (mimetype.equals(CommonDataKinds.Phone.CONTENT_ITEM_TYPE)) {
			item.content_type = ContactField.TYPE_ITEM_PHONENUMBER_MATCHED;
			item.phonenumber_forsearch = util_getNumberForSearch(item.data1);
			try {
				item.phonenumber_formated = Common.util_format_PhoneNumber_On_Area(item.data1, true, true);
			} catch (Exception e) {
				LogPrint.LogException(TAG, e);
			}
			if (item.phonenumber_formated == null) {
				item.phonenumber_formated = item.data1;
			}
		} else if (mimetype.equals(CommonDataKinds.Email.CONTENT_ITEM_TYPE)) {
			item.content_type = ContactField.TYPE_ITEM_EMAIL_MATCHED;
		} else if (mimetype.equals(CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)) {
			item.content_type = ContactField.TYPE_ITEM_ADDRESS_MATCHED;
		} else if (mimetype.equals(CommonDataKinds.Organization.CONTENT_ITEM_TYPE)) {
			item.content_type = ContactField.TYPE_ITEM_COMPANY_MATCHED;
			// Title and department are DATA4 and DATA5, columns 7 and 8 of PROJECTION_DATA.
			item.title = cur.getString(7);
			item.department = cur.getString(8);
			internal_formatOrganization(item);
		} else if (mimetype.equals(CommonDataKinds.Nickname.CONTENT_ITEM_TYPE)) {
			item.content_type = ContactField.TYPE_ITEM_NICKNAME_MATCHED;
		} else if (mimetype.equals(CommonDataKinds.Note.CONTENT_ITEM_TYPE)) {
			item.content_type = ContactField.TYPE_ITEM_NOTES_MATCHED;
			// the id of the note row, by which the note is edited
			item.data2 = item.itemid;
		} else if (mimetype.equals(CommonDataKinds.Website.CONTENT_ITEM_TYPE)) {
			item.content_type = ContactField.TYPE_ITEM_WEBSITE_MATCHED;
		} else if (mimetype.equals(CommonDataKinds.Im.CONTENT_ITEM_TYPE)) {
			item.content_type = ContactField.TYPE_ITEM_IM_MATCHED;
			// the protocol and the custom protocol name, which name the kind of an IM address
			item.data2 = internal_getIntOrDefault(cur, 8, CommonDataKinds.Im.PROTOCOL_CUSTOM);
			// data3 is replaced by the custom protocol name (DATA6, column 9), so the label read
			// into data3 above does not stay for IM rows.
			item.data3 = cur.getString(9);
		} else if (mimetype.equals(CommonDataKinds.Event.CONTENT_ITEM_TYPE)) {
			item.content_type = ContactField.TYPE_ITEM_EVENT_MATCHED;
		} else if (mimetype.startsWith(MIMETYPE_WECHAT_PREFIX)) {
			item.content_type = ContactField.TYPE_ITEM_WECHAT_MATCHED;
			// title keeps DATA2 (column 5) as text, while data2 holds the same column read as an
			// int.
			item.title = cur.getString(5);
		} else if (mimetype.startsWith(MIMETYPE_WHATSAPP_PREFIX)) {
			item.content_type = ContactField.TYPE_ITEM_WHATSAPP_MATCHED;
			item.title = cur.getString(5);
		} else {
			return null;
		}
		// Every row that is kept gets its search forms here, so rows read through this method need
		// no later preparation.
		internal_prepareFieldForSearch(item);
		return item;
	}

	/**
	 * Puts a data row into the list of its kind in the contact.
	 */
	private static void internal_addFieldToContact(Contact contact, ContactField item) {
		// Every content type that internal_readDataRow gives has a case here; any other item is
		// dropped without a trace.
		switch (item.content_type) {
		case ContactField.TYPE_ITEM_PHONENUMBER_MATCHED:
			if (contact.phonenumberlist == null) {
				contact.phonenumberlist = new ArrayList<ContactField>();
			}
			contact.phonenumberlist.add(item);
			break;
		case ContactField.TYPE_ITEM_EMAIL_MATCHED:
			if (contact.emailinfolist == null) {
				contact.emailinfolist = new ArrayList<ContactField>();
			}
			contact.emailinfolist.add(item);
			break;
		case ContactField.TYPE_ITEM_ADDRESS_MATCHED:
			if (contact.addressinfolist == null) {
				contact.addressinfolist = new ArrayList<ContactField>();
			}
			contact.addressinfolist.add(item);
			break;
		case ContactField.TYPE_ITEM_COMPANY_MATCHED:
			if (contact.companyinfolist == null) {
				contact.companyinfolist = new ArrayList<ContactField>();
			}
			contact.companyinfolist.add(item);
			break;
		case ContactField.TYPE_ITEM_NICKNAME_MATCHED:
			if (contact.nicknamelist == null) {
				contact.nicknamelist = new ArrayList<ContactField>();
			}
			contact.nicknamelist.add(item);
			break;
		case ContactField.TYPE_ITEM_NOTES_MATCHED:
			if (contact.notesinfolist == null) {
				contact.notesinfolist = new ArrayList<ContactField>();
			}
			contact.notesinfolist.add(item);
			break;
		case ContactField.TYPE_ITEM_WEBSITE_MATCHED:
			if (contact.websiteinfolist == null) {
				contact.websiteinfolist = new ArrayList<ContactField>();
			}
			contact.websiteinfolist.add(item);
			break;
		case ContactField.TYPE_ITEM_IM_MATCHED:
			if (contact.IMinfolist == null) {
				contact.IMinfolist = new ArrayList<ContactField>();
			}
			contact.IMinfolist.add(item);
			break;
		case ContactField.TYPE_ITEM_EVENT_MATCHED:
			if (contact.eventinfolist == null) {
				contact.eventinfolist = new ArrayList<ContactField>();
			}
			contact.eventinfolist.add(item);
			break;
		case ContactField.TYPE_ITEM_WECHAT_MATCHED:
			if (contact.wechatinfolist == null) {
				contact.wechatinfolist = new ArrayList<ContactField>();
			}
			contact.wechatinfolist.add(item);
			// The first WeChat row sets the action id, and -1 means unset. A fresh read therefore
			// needs the id reset to -1 first, as DB_UpdateContactData_onContactID does.
			if (contact.mwechatactionid == -1) {
				contact.mwechatactionid = item.itemid;
			}
			break;
		case ContactField.TYPE_ITEM_WHATSAPP_MATCHED:
			if (contact.whatsapplist == null) {
				contact.whatsapplist = new ArrayList<ContactField>();
			}
			contact.whatsapplist.add(item);
			if (contact.mwhatsappactionid == -1) {
				contact.mwhatsappactionid = item.itemid;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Reads every piece of one contact again into the given Contact: its name (in the display
	 * order of RD_Configuration), photo, lookup key, raw contacts and all its data rows (phones,
	 * emails, addresses, organizations, IM, websites, notes, nicknames, events, WeChat and
	 * WhatsApp actions). The contact in contactList with this id gets the new phone numbers too.
	 */
	public void DB_UpdateContactData_onContactID(Context context, Contact contact, int contactid, long rawcontactid) {
		if (contact == null) {
			return;
		}
		Cursor cur = null;
		ContentResolver cr = context.getContentResolver();
		try {
			// When the id is not found, the given contact keeps its old fields, but its data rows
			// are still cleared and read again below.
			cur = cr.query(ContactsContract.Contacts.CONTENT_URI, PROJECTION_CONTACT,
					ContactsContract.Contacts._ID + "=?", new String[] { String.valueOf(contactid) }, null);
			if (cur != null && cur.moveToFirst()) {
				Contact read = internal_readContactRow(cur);
				contact.contactid = read.contactid;
				contact.displayname = read.displayname;
				contact.displayname_raw = read.displayname;
				contact.photo_id = read.photo_id;
				contact.time_contacted = read.time_contacted;
				contact.lookupkey = read.lookupkey;
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		} finally {
			closeCursor(cur);
			cur = null;
		}

		// All lists are cleared before the data rows are read. Kinds the contact no longer has end
		// as null, and the phones as an empty list. A failure in the read leaves them so.
		contact.phonenumberlist = new ArrayList<ContactField>();
		contact.emailinfolist = null;
		contact.addressinfolist = null;
		contact.companyinfolist = null;
		contact.IMinfolist = null;
		contact.wechatinfolist = null;
		contact.whatsapplist = null;
		contact.websiteinfolist = null;
		contact.notesinfolist = null;
		contact.nicknamelist = null;
		contact.eventinfolist = null;
		contact.mwechatactionid = -1;
		contact.mwhatsappactionid = -1;
		contact.givenname = null;
		contact.middlename = null;
		contact.familyname = null;
		try {
			cur = cr.query(Data.CONTENT_URI, PROJECTION_DATA, Data.CONTACT_ID + "=?",
					new String[] { String.valueOf(contactid) },
					Data.IS_SUPER_PRIMARY + " DESC, " + Data.IS_PRIMARY + " DESC");
			while (cur != null && cur.moveToNext()) {
				String mimetype = cur.getString(3);
				if (CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(mimetype)) {
					// Only the first name row sets the names; the sort puts the super primary row
					// first. Columns 5, 6 and 8 are DATA2, DATA3 and DATA5: given, family and
					// middle name.
					if (contact.givenname == null && contact.familyname == null && contact.middlename == null) {
						contact.givenname = cur.getString(5);
						contact.familyname = cur.getString(6);
						contact.middlename = cur.getString(8);
					}
					continue;
				}
				ContactField item = internal_readDataRow(cur);
				if (item != null) {
					if (contact.displayname != null) {
						item.displayname = contact.displayname;
					}
					internal_addFieldToContact(contact, item);
				}
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		} finally {
			closeCursor(cur);
		}
		// The display order is applied after all rows are read. The data rows read above keep the
		// name as the provider gave it.
		internal_applyDisplayType(contact, RD_Configuration.m_Config_FLAG_ContactDisplayBy);
		DB_Contact_Fill_RawContactlist_In_Contact(context, contact);

		// the contact in the app's list gets the numbers read now
		Contact global = contactmap.get(Long.valueOf(contactid));
		// When the given contact is the one in contactmap, it already holds the new data.
		// Otherwise the list object is shared, not copied, so a change to one list shows in both
		// contacts.
		if (global != null && global != contact) {
			global.phonenumberlist = contact.phonenumberlist;
			global.photo_id = contact.photo_id;
		}
	}

	/**
	 * Reads the phone numbers of a contact again; the contact in contactList gets them too. The
	 * list is never null.
	 */
	public ArrayList<ContactField> DB_ReadUpdatePhoneListOnContactID(Context context, int contactid, int type) {
		ArrayList<ContactField> list = new ArrayList<ContactField>();
		Cursor cur = null;
		try {
			cur = context.getContentResolver().query(CommonDataKinds.Phone.CONTENT_URI, PROJECTION_PHONE,
					CommonDataKinds.Phone.CONTACT_ID + "=?", new String[] { String.valueOf(contactid) },
					CommonDataKinds.Phone.IS_SUPER_PRIMARY + " DESC, " + CommonDataKinds.Phone.IS_PRIMARY + " DESC");
			while (cur != null && cur.moveToNext()) {
				list.add(internal_readPhoneRow(cur));
			}
			// The contact in contactList gets the same list object as the one returned.
			Contact global = contactmap.get(Long.valueOf(contactid));
			if (global != null) {
				global.phonenumberlist = list;
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		} finally {
			closeCursor(cur);
		}
		return list;
	}

	/**
	 * Sets the presence (StatusUpdates.OFFLINE ... AVAILABLE, -1 when unknown) of the IM address
	 * of a data row.
	 */
	public void DB_FillIMPresenceOnContact(Context context, ContactField item) {
		if (item == null) {
			return;
		}
		Cursor cur = null;
		try {
			cur = context.getContentResolver().query(Data.CONTENT_URI, new String[] { Data.PRESENCE },
					Data._ID + "=?", new String[] { String.valueOf(item.itemid) }, null);
			// No row, or a null presence, gives -1.
			if (cur != null && cur.moveToFirst() && !cur.isNull(0)) {
				item.presence = cur.getInt(0);
			} else {
				item.presence = -1;
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		} finally {
			closeCursor(cur);
		}
	}

	/**
	 * The contact a phone number belongs to, as a ContactField of the matched number with the
	 * contact id, name, photo id and lookup key of the contact; null when no contact has the
	 * number. The type is the kind of the call the number comes from and does not change the look
	 * up.
	 */
	public ContactField DB_Contact_getContactIDBasedOnPhoneNumber(Context context, String phonenumber, int type) {
		if (phonenumber == null || phonenumber.trim().length() == 0) {
			return null;
		}
		ContactField item = null;
		Cursor cur = null;
		try {
			// The number is encoded into the path because it may hold characters such as '#' or
			// '/'. Only the first contact the lookup returns is used.
			Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phonenumber));
			cur = context.getContentResolver().query(uri,
					new String[] { ContactsContract.PhoneLookup._ID,
							ContactsContract.PhoneLookup.DISPLAY_NAME,
							ContactsContract.PhoneLookup.PHOTO_ID,
							ContactsContract.PhoneLookup.LOOKUP_KEY,
							ContactsContract.PhoneLookup.NUMBER,
							ContactsContract.PhoneLookup.TYPE,
							ContactsContract.PhoneLookup.LABEL },
					null, null, null);
			if (cur != null && cur.moveToFirst()) {
				item = new ContactField();
				item.contactid = cur.getInt(0);
				item.displayname = cur.getString(1);
				item.photo_id = internal_getIntOrDefault(cur, 2, 0);
				item.lookupkey = cur.getString(3);
				item.data1 = cur.getString(4);
				item.data2 = internal_getIntOrDefault(cur, 5, 0);
				item.data3 = cur.getString(6);
				item.mimetype = CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
				item.content_type = ContactField.TYPE_ITEM_PHONENUMBER_MATCHED;
				item.phonenumber_forsearch = util_getNumberForSearch(item.data1);
				// With a display order other than 1, the name is read again in that order, which
				// costs one more query.
				if (RD_Configuration.m_Config_FLAG_ContactDisplayBy != 1) {
					item.displayname = DB_Contact_getCombinedNameOnDisplayType(context, item.contactid,
							RD_Configuration.m_Config_FLAG_ContactDisplayBy, item.displayname);
				}
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		} finally {
			closeCursor(cur);
		}
		return item;
	}

	/**
	 * The contact with this id: the one of contactList when it is there, else the contact read
	 * from the contacts provider with its phone numbers; null when there is no such contact.
	 */
	public Contact Internal_getContactonContactID(Context context, int contactid) {
		// A contact of contactList is returned as it is, without reading its numbers again.
		Contact contact = contactmap.get(Long.valueOf(contactid));
		if (contact != null) {
			return contact;
		}
		Cursor cur = null;
		try {
			cur = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, PROJECTION_CONTACT,
					ContactsContract.Contacts._ID + "=?", new String[] { String.valueOf(contactid) }, null);
			if (cur != null && cur.moveToFirst()) {
				contact = internal_readContactRow(cur);
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		} finally {
			closeCursor(cur);
		}
		if (contact != null) {
			if (RD_Configuration.m_Config_FLAG_ContactDisplayBy != 1) {
				contact.displayname = DB_Contact_getCombinedNameOnDisplayType(context, contactid,
						RD_Configuration.m_Config_FLAG_ContactDisplayBy, contact.displayname);
			}
			// A contact read here gets its numbers too, but it is not added to contactList or
			// contactmap.
			contact.phonenumberlist = DB_ReadUpdatePhoneListOnContactID(context, contactid, 0);
		}
		return contact;
	}

	/**
	 * The name of a contact in a display order (1 the display name, 2 family given middle, 3 given
	 * middle family), read from its structured name; the given display name when there is none.
	 */
	public String DB_Contact_getCombinedNameOnDisplayType(Context context, int contactid, int displaytype, String displayname) {
		if (displaytype != 2 && displaytype != 3) {
			return displayname;
		}
		// ret keeps the given name when no name row exists or all its parts are blank.
		String ret = displayname;
		Cursor cur = null;
		try {
			cur = context.getContentResolver().query(Data.CONTENT_URI,
					new String[] { CommonDataKinds.StructuredName.FAMILY_NAME,
							CommonDataKinds.StructuredName.MIDDLE_NAME,
							CommonDataKinds.StructuredName.GIVEN_NAME },
					Data.CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?",
					new String[] { String.valueOf(contactid), CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE },
					Data.IS_SUPER_PRIMARY + " DESC");
			if (cur != null && cur.moveToFirst()) {
				String name = internal_combineName(cur.getString(0), cur.getString(1), cur.getString(2), displaytype);
				if (name.length() > 0) {
					ret = name;
				}
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		} finally {
			closeCursor(cur);
		}
		return ret;
	}

	/**
	 * The first note of a contact: data1 is the text, data2 and itemid the id of its row; null
	 * when the contact has no note.
	 */
	public ContactField DB_Contact_GetNoteStr(Context context, int contactid) {
		ContactField item = null;
		Cursor cur = null;
		try {
			cur = context.getContentResolver().query(Data.CONTENT_URI, PROJECTION_DATA,
					Data.CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?",
					new String[] { String.valueOf(contactid), CommonDataKinds.Note.CONTENT_ITEM_TYPE }, null);
			while (cur != null && cur.moveToNext()) {
				ContactField note = internal_readDataRow(cur);
				// Notes with empty text are passed over. The first note with text wins, in the
				// provider's order, since the query has no sort order.
				if (note != null && note.data1 != null && note.data1.length() > 0) {
					item = note;
					break;
				}
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		} finally {
			closeCursor(cur);
		}
		return item;
	}

	/**
	 * The contact id of a raw contact; -1 when there is no such raw contact.
	 */
	public long DB_Contact_GetContactID_On_RawContactId(Context context, long rawcontactid) {
		long id = -1;
		Cursor cur = null;
		try {
			cur = context.getContentResolver().query(RawContacts.CONTENT_URI, new String[] { RawContacts.CONTACT_ID },
					RawContacts._ID + "=?", new String[] { String.valueOf(rawcontactid) }, null);
			if (cur != null && cur.moveToFirst()) {
				id = cur.getLong(0);
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		} finally {
			closeCursor(cur);
		}
		return id;
	}

	/**
	 * The contacts of contactList contacted most often, at most count of them; contacts never
	 * contacted are left out.
	 */
	public ArrayList<Contact> getFrequentContacts(int count) {
		ArrayList<Contact> list = new ArrayList<Contact>();
		if (contactList == null) {
			return list;
		}
		for (Contact contact : contactList) {
			// Contacts contacted 0 times or fewer are left out before sorting.
			if (contact != null && contact.time_contacted > 0) {
				list.add(contact);
			}
		}
		Collections.sort(list, new Comparator<Contact>() {
			@Override
			public int compare(Contact c1, Contact c2) {
				if (c1.time_contacted > c2.time_contacted) {
					return -1;
				} else if (c1.time_contacted < c2.time_contacted) {
					return 1;
				}
				return 0;
			}
		});
		// A count of 0 or less gives an empty list.
		while (list.size() > count) {
			list.remove(list.size() - 1);
		}
		return list;
	}

	// ---------------------------------------------------------------- extra fields of all contacts

	/**
	 * Reads the data rows of one mime type of every contact into the contacts of contactList (the
	 * list of that kind is emptied first) and returns all rows read.
	 */
	private ArrayList<ContactField> internal_fillFieldList_Global(Context context, String mimetype) {
		ArrayList<ContactField> all = new ArrayList<ContactField>();
		ArrayList<Contact> list = contactList;
		HashMap<Long, Contact> map = contactmap;
		if (list == null || map == null) {
			return all;
		}
		Cursor cur = null;
		try {
			long old = System.currentTimeMillis();
			cur = context.getContentResolver().query(Data.CONTENT_URI, PROJECTION_DATA, Data.MIMETYPE + "=?",
					new String[] { mimetype }, Data.IS_SUPER_PRIMARY + " DESC, " + Data.IS_PRIMARY + " DESC");
			ArrayList<ContactField> rows = new ArrayList<ContactField>();
			while (cur != null && cur.moveToNext()) {
				ContactField item = internal_readDataRow(cur);
				if (item != null) {
					rows.add(item);
				}
			}
			// the old lists are replaced only once the new rows are read
			for (Contact contact : list) {
				if (contact != null) {
					internal_resetFieldList(contact, mimetype);
				}
			}
			for (ContactField item : rows) {
				// Rows of contacts not in contactmap are left out of the contacts and also of the
				// returned list.
				Contact contact = map.get(Long.valueOf(item.contactid));
				if (contact == null) {
					continue;
				}
				if (contact.displayname != null) {
					item.displayname = contact.displayname;
				}
				internal_addFieldToContact(contact, item);
				all.add(item);
			}
			LogPrint.LogOut(TAG, "internal_fillFieldList_Global " + mimetype + " size = " + all.size() + " used time = "
					+ (System.currentTimeMillis() - old));
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		} finally {
			closeCursor(cur);
		}
		return all;
	}

	private static void internal_resetFieldList(Contact contact, String mimetype) {
		if (CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(mimetype)) {
			contact.emailinfolist = null;
		} else if (CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE.equals(mimetype)) {
			contact.addressinfolist = null;
		} else if (CommonDataKinds.Organization.CONTENT_ITEM_TYPE.equals(mimetype)) {
			contact.companyinfolist = null;
		} else if (CommonDataKinds.Nickname.CONTENT_ITEM_TYPE.equals(mimetype)) {
			contact.nicknamelist = null;
		} else if (CommonDataKinds.Note.CONTENT_ITEM_TYPE.equals(mimetype)) {
			contact.notesinfolist = null;
		} else if (CommonDataKinds.Website.CONTENT_ITEM_TYPE.equals(mimetype)) {
			contact.websiteinfolist = null;
		} else if (CommonDataKinds.Im.CONTENT_ITEM_TYPE.equals(mimetype)) {
			contact.IMinfolist = null;
		} else if (CommonDataKinds.Event.CONTENT_ITEM_TYPE.equals(mimetype)) {
			contact.eventinfolist = null;
		}
	}

	/**
	 * Reads the organizations of all contacts into their companyinfolist; mOrgitemlist keeps all
	 * organization rows. Read once until flag_company_read is cleared.
	 */
	public void DB_Fill_Orgnization_Global(Context context) {
		// Nothing in this class clears these flags. After contactList is read again, a flag must
		// be cleared before the new contacts get this data.
		if (flag_company_read) {
			return;
		}
		mOrgitemlist = internal_fillFieldList_Global(context, CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
		// The flag is set even when the read failed, so a failed read is not tried again until the
		// flag is cleared.
		flag_company_read = true;
	}

	/**
	 * Reads the nicknames of all contacts into their nicknamelist; read once until
	 * flag_nickname_read is cleared.
	 */
	public void DB_Fill_NickNamelist_Global(Context context) {
		if (flag_nickname_read) {
			return;
		}
		internal_fillFieldList_Global(context, CommonDataKinds.Nickname.CONTENT_ITEM_TYPE);
		flag_nickname_read = true;
	}

	/**
	 * Reads the email addresses of all contacts into their emailinfolist; read once until
	 * flag_email_read is cleared.
	 */
	public void DB_Fill_Emaillist_Global(Context context) {
		if (flag_email_read) {
			return;
		}
		internal_fillFieldList_Global(context, CommonDataKinds.Email.CONTENT_ITEM_TYPE);
		flag_email_read = true;
	}

	/**
	 * Reads the IM addresses of all contacts into their IMinfolist; read once until flag_im_read
	 * is cleared.
	 */
	public void DB_Fill_IMList_Global(Context context) {
		if (flag_im_read) {
			return;
		}
		internal_fillFieldList_Global(context, CommonDataKinds.Im.CONTENT_ITEM_TYPE);
		flag_im_read = true;
	}

	/**
	 * Reads the postal addresses of all contacts into their addressinfolist. With bCheckReadFlag
	 * the addresses read before are kept until flag_address_read is cleared.
	 */
	public void DB_Fill_Addresslist_Global(Context context, boolean bCheckReadFlag) {
		// Without bCheckReadFlag the addresses are always read again.
		if (bCheckReadFlag && flag_address_read) {
			return;
		}
		internal_fillFieldList_Global(context, CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);
		flag_address_read = true;
	}

	/**
	 * Reads the notes of all contacts into their notesinfolist; read once until flag_notes_read
	 * is cleared.
	 */
	public void DB_Fill_NoteList_Global(Context context) {
		if (flag_notes_read) {
			return;
		}
		internal_fillFieldList_Global(context, CommonDataKinds.Note.CONTENT_ITEM_TYPE);
		flag_notes_read = true;
	}

	/**
	 * Reads the events (birthdays, anniversaries...) of all contacts into their eventinfolist;
	 * mEventitemlist keeps all event rows. Read once until flag_events_read is cleared.
	 */
	public void DB_Fill_Events_Global(Context context) {
		if (flag_events_read) {
			return;
		}
		mEventitemlist = internal_fillFieldList_Global(context, CommonDataKinds.Event.CONTENT_ITEM_TYPE);
		flag_events_read = true;
	}

	/**
	 * Reads the websites of all contacts into their websiteinfolist; read once until
	 * flag_website_read is cleared.
	 */
	public void DB_Fill_WebsiteList_Global(Context context) {
		if (flag_website_read) {
			return;
		}
		internal_fillFieldList_Global(context, CommonDataKinds.Website.CONTENT_ITEM_TYPE);
		flag_website_read = true;
	}

	/**
	 * Reads the phonetic names of all contacts (phonetic given, middle and family name) into
	 * their phoneticname; read once until flag_phoneticname_read is cleared.
	 */
	public void DB_Fill_ReadPhoneticNamelist_Global(Context context) {
		if (flag_phoneticname_read) {
			return;
		}
		HashMap<Long, Contact> map = contactmap;
		Cursor cur = null;
		try {
			cur = context.getContentResolver().query(Data.CONTENT_URI,
					new String[] { CommonDataKinds.StructuredName.CONTACT_ID,
							CommonDataKinds.StructuredName.PHONETIC_GIVEN_NAME,
							CommonDataKinds.StructuredName.PHONETIC_MIDDLE_NAME,
							CommonDataKinds.StructuredName.PHONETIC_FAMILY_NAME },
					Data.MIMETYPE + "=?", new String[] { CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE },
					Data.IS_SUPER_PRIMARY + " DESC");
			// The phonetic names of every contact are cleared before the rows are read. The flag
			// is set only when the whole read succeeds, so a failed read is tried again on the
			// next call.
			for (Contact contact : contactList) {
				if (contact != null) {
					contact.phoneticname = null;
				}
			}
			while (cur != null && cur.moveToNext()) {
				Contact contact = map.get(Long.valueOf(cur.getLong(0)));
				// The first row that makes a phonetic name wins, the super primary row first. A
				// row whose phonetic parts are all blank leaves phoneticname null, so a later row
				// of the same contact can still set it, and each such row rewrites the three
				// parts.
				if (contact == null || contact.phoneticname != null) {
					continue;
				}
				contact.phoneticname_given = cur.getString(1);
				contact.phoneticname_middle = cur.getString(2);
				contact.phoneticname_last = cur.getString(3);
				String name = internal_combineName(contact.phoneticname_last, contact.phoneticname_middle,
						contact.phoneticname_given, RD_Configuration.m_Config_FLAG_ContactDisplayBy == 2 ? 2 : 3);
				if (name.length() > 0) {
					contact.phoneticname = name;
				}
			}
			flag_phoneticname_read = true;
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		} finally {
			closeCursor(cur);
		}
	}

	// ---------------------------------------------------------------- organization, title and event lists

	/**
	 * A list of groups, one per distinct key (compared without case), each with the contacts of
	 * that key; the title of a group is the key as first met.
	 */
	private ArrayList<GroupItem> internal_groupContactsOnKey(ArrayList<String> keys, ArrayList<Contact> contacts, int type) {
		ArrayList<GroupItem> groups = new ArrayList<GroupItem>();
		HashMap<String, GroupItem> map = new HashMap<String, GroupItem>();
		// keys and contacts are parallel: entry i of each comes from the same row, so both lists
		// must have the same size.
		for (int i = 0; i < keys.size(); i++) {
			String key = keys.get(i);
			Contact contact = contacts.get(i);
			if (key == null || key.trim().length() == 0 || contact == null) {
				continue;
			}
			String title = key.trim();
			// Titles that differ only by case fall into one group. Example: "Acme" then "ACME"
			// gives one group titled "Acme" holding the contacts of both.
			String mapkey = title.toUpperCase();
			GroupItem group = map.get(mapkey);
			if (group == null) {
				group = new GroupItem();
				group.groupTitle = title;
				group.group_title_orig = title;
				group.groupTitle_normalized = util_normalizeString(title);
				group.groupTitle_normalized_for_search = util_convertToT9Number(group.groupTitle_normalized);
				group.type = type;
				group.userlistInGroup = new ArrayList<Contact>();
				map.put(mapkey, group);
				groups.add(group);
			}
			// The same contact object is listed once, even when it has two rows with the same key.
			if (!group.userlistInGroup.contains(contact)) {
				group.userlistInGroup.add(contact);
			}
			group.count = group.userlistInGroup.size();
		}
		return groups;
	}

	/**
	 * Builds groups_Organization_FromDB: one group per company, with the contacts of that company.
	 */
	public void util_ParseOrganizationtoList(Context context) {
		ArrayList<String> keys = new ArrayList<String>();
		ArrayList<Contact> contacts = new ArrayList<Contact>();
		if (mOrgitemlist != null) {
			for (ContactField item : mOrgitemlist) {
				keys.add(item.data1);
				// A row whose contact is not in contactmap adds null here, and the grouping skips
				// it.
				contacts.add(contactmap.get(Long.valueOf(item.contactid)));
			}
		}
		groups_Organization_FromDB = internal_groupContactsOnKey(keys, contacts, ContactField.TYPE_ITEM_GROUP_COMPANY);
	}

	/**
	 * Builds groups_Title_FromDB: one group per job title, with the contacts of that title.
	 */
	public void util_ParseTitletoList(Context context) {
		ArrayList<String> keys = new ArrayList<String>();
		ArrayList<Contact> contacts = new ArrayList<Contact>();
		if (mOrgitemlist != null) {
			for (ContactField item : mOrgitemlist) {
				keys.add(item.title);
				contacts.add(contactmap.get(Long.valueOf(item.contactid)));
			}
		}
		groups_Title_FromDB = internal_groupContactsOnKey(keys, contacts, ContactField.TYPE_ITEM_GROUP_TITLE);
	}

	/**
	 * The name of the kind of an event: its own label for a custom event, else the system name of
	 * its type (birthday, anniversary, other).
	 */
	private String internal_getEventTypeName(ContactField item) {
		// A custom event with a label is grouped under that label. A custom event without one gets
		// the system name of the custom type.
		if (item.data2 == CommonDataKinds.BaseTypes.TYPE_CUSTOM && item.data3 != null && item.data3.length() > 0) {
			return item.data3;
		}
		try {
			// The system names come from the resources of mContext, not from RocketDial.mResource,
			// so they follow the language of the phone. On a failure the label (data3, possibly
			// null) is the key, and null keys are skipped in the grouping.
			return mContext.getResources().getString(CommonDataKinds.Event.getTypeResource(Integer.valueOf(item.data2)));
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
		return item.data3;
	}

	/**
	 * Builds groups_Event_FromDB: one group per kind of event, with the contacts that have such an
	 * event.
	 */
	public void util_ParseEventtoList(Context context) {
		ArrayList<String> keys = new ArrayList<String>();
		ArrayList<Contact> contacts = new ArrayList<Contact>();
		if (mEventitemlist != null) {
			for (ContactField item : mEventitemlist) {
				keys.add(internal_getEventTypeName(item));
				contacts.add(contactmap.get(Long.valueOf(item.contactid)));
			}
		}
		groups_Event_FromDB = internal_groupContactsOnKey(keys, contacts, ContactField.TYPE_ITEM_GROUP_EVENT);
	}

	/**
	 * Reads every extra field (emails, addresses, organizations, IM, websites, notes, nicknames,
	 * events) of the contacts of the list that do not have them yet, so the operations on a group
	 * of contacts (send an email to all...) find them.
	 */
	public void internal_fillContactFieldForContactList(ArrayList<Contact> list) {
		if (list == null || mContext == null) {
			return;
		}
		for (Contact contact : list) {
			// Items with a negative contact id are skipped.
			if (contact == null || contact.contactid < 0) {
				continue;
			}
			// A contact with any of these lists set is taken as read and skipped, even when other
			// kinds were never read.
			if (contact.emailinfolist == null && contact.addressinfolist == null && contact.companyinfolist == null
					&& contact.IMinfolist == null && contact.websiteinfolist == null && contact.notesinfolist == null
					&& contact.nicknamelist == null && contact.eventinfolist == null) {
				internal_readExtraFields(mContext, contact);
			}
		}
	}

	/**
	 * Reads the extra fields (all data rows but the phones) of one contact into it.
	 */
	private void internal_readExtraFields(Context context, Contact contact) {
		Cursor cur = null;
		try {
			cur = context.getContentResolver().query(Data.CONTENT_URI, PROJECTION_DATA,
					Data.CONTACT_ID + "=? AND " + Data.MIMETYPE + "<>?",
					new String[] { String.valueOf(contact.contactid), CommonDataKinds.Phone.CONTENT_ITEM_TYPE },
					Data.IS_SUPER_PRIMARY + " DESC, " + Data.IS_PRIMARY + " DESC");
			while (cur != null && cur.moveToNext()) {
				ContactField item = internal_readDataRow(cur);
				if (item != null) {
					item.displayname = contact.displayname;
					internal_addFieldToContact(contact, item);
				}
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		} finally {
			closeCursor(cur);
		}
	}

	/**
	 * Reads the extra fields of the members of a group (see
	 * internal_fillContactFieldForContactList).
	 */
	public void internal_fillContactFieldForGroup(long groupid) {
		GroupItem group = grouphash.get(Long.valueOf(groupid));
		ArrayList<Contact> list = null;
		if (group != null && group.userlistInGroup != null) {
			list = group.userlistInGroup;
		} else if (mContext != null) {
			// A group not in grouphash has its members read from the provider (only those in
			// contactList), and they are not stored in any group.
			list = DB_Group_getContactsListFromGroup(mContext, String.valueOf(groupid), false);
		}
		internal_fillContactFieldForContactList(list);
	}

	/**
	 * The email addresses of the contacts of the list, the primary one of each contact first;
	 * addresses that are not read yet are read from the contacts provider.
	 */
	public ArrayList<ContactField> Wrapper_util_getEmailByContactsList(Context context, ArrayList<Contact> list) {
		ArrayList<ContactField> emails = new ArrayList<ContactField>();
		if (list == null) {
			return emails;
		}
		for (Contact contact : list) {
			if (contact == null || contact.contactid < 0) {
				continue;
			}
			ArrayList<ContactField> contactemails = contact.emailinfolist;
			// Emails read here are not kept in the contact, so the next call reads them again.
			if (contactemails == null) {
				contactemails = new ArrayList<ContactField>();
				Cursor cur = null;
				try {
					cur = context.getContentResolver().query(Data.CONTENT_URI, PROJECTION_DATA,
							Data.CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?",
							new String[] { String.valueOf(contact.contactid), CommonDataKinds.Email.CONTENT_ITEM_TYPE },
							Data.IS_SUPER_PRIMARY + " DESC, " + Data.IS_PRIMARY + " DESC");
					while (cur != null && cur.moveToNext()) {
						ContactField item = internal_readDataRow(cur);
						if (item != null) {
							item.displayname = contact.displayname;
							contactemails.add(item);
						}
					}
				} catch (Exception e) {
					LogPrint.LogException(TAG, e);
				} finally {
					closeCursor(cur);
				}
			}
			for (ContactField item : contactemails) {
				// Rows with an empty address are left out.
				if (item != null && item.data1 != null && item.data1.length() > 0) {
					emails.add(item);
				}
			}
		}
		return emails;
	}

	// ---------------------------------------------------------------- photos and ringtones

	/**
	 * The photo id (the id of the photo data row) of a contact; 0 when it has no photo.
	 */
	public long DB_Photo_get_PhotoId_On_Contact(Context context, long contactid) {
		long photoid = 0;
		Cursor cur = null;
		try {
			cur = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
					new String[] { ContactsContract.Contacts.PHOTO_ID },
					ContactsContract.Contacts._ID + "=?", new String[] { String.valueOf(contactid) }, null);
			// A null photo id, meaning no photo, leaves 0.
			if (cur != null && cur.moveToFirst() && !cur.isNull(0)) {
				photoid = cur.getLong(0);
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		} finally {
			closeCursor(cur);
		}
		return photoid;
	}

	/**
	 * The photo id of a contact read from the contacts provider; 0 when it has no photo.
	 */
	public long Wrapper_Photo_GetPhotoIdOnContactId(Context context, int contactid) {
		return DB_Photo_get_PhotoId_On_Contact(context, contactid);
	}

	private static byte[] internal_readPhotoBytes(Context context, int photoid) {
		// A photo id of 0 or less means no photo, and no query is made.
		if (photoid <= 0) {
			return null;
		}
		byte[] data = null;
		Cursor cur = null;
		try {
			cur = context.getContentResolver().query(Data.CONTENT_URI,
					new String[] { CommonDataKinds.Photo.PHOTO },
					Data._ID + "=?", new String[] { String.valueOf(photoid) }, null);
			if (cur != null && cur.moveToFirst()) {
				data = cur.getBlob(0);
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		} finally {
			closeCursor(cur);
		}
		return data;
	}

	/**
	 * The photo of a photo data row. A preview is the small photo kept in the row; else the full
	 * size photo of the row is read when there is one.
	 */
	public Bitmap DB_decodeBitmaponPhotoid(Context context, int photoid, boolean ispreview) {
		if (photoid <= 0) {
			return null;
		}
		// The full size photo is a file the row points to by PHOTO_FILE_ID. When there is none, or
		// it cannot be decoded, the thumbnail blob of the row is decoded instead.
		if (!ispreview) {
			Cursor cur = null;
			InputStream in = null;
			try {
				cur = context.getContentResolver().query(Data.CONTENT_URI,
						new String[] { CommonDataKinds.Photo.PHOTO_FILE_ID },
						Data._ID + "=?", new String[] { String.valueOf(photoid) }, null);
				if (cur != null && cur.moveToFirst() && !cur.isNull(0)) {
					Uri uri = ContentUris.withAppendedId(ContactsContract.DisplayPhoto.CONTENT_URI, cur.getLong(0));
					in = context.getContentResolver().openInputStream(uri);
					Bitmap bitmap = BitmapFactory.decodeStream(in);
					if (bitmap != null) {
						return bitmap;
					}
				}
			} catch (Exception e) {
				LogPrint.LogException(TAG, e);
			} catch (OutOfMemoryError e) {
				// The OutOfMemoryError of a large photo is caught, so the thumbnail is still tried
				// below.
				LogPrint.LogOut(TAG, "Out of memory decoding the photo " + photoid);
			} finally {
				closeCursor(cur);
				try {
					if (in != null) {
						in.close();
					}
				} catch (Exception e) {
					LogPrint.LogException(TAG, e);
				}
			}
		}
		byte[] data = internal_readPhotoBytes(context, photoid);
		if (data == null) {
			return null;
		}
		try {
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (OutOfMemoryError e) {
			LogPrint.LogOut(TAG, "Out of memory decoding the photo " + photoid);
		}
		return null;
	}

	/**
	 * The full size (display) photo of a contact, which the contacts provider keeps since Jelly
	 * Bean; null when the contact has none.
	 */
	public Bitmap DB_decodeHDBitmaponJellyBean(Context context, int contactid) {
		InputStream in = null;
		try {
			// With preferHighres true the stream is the display photo, or the thumbnail when the
			// contact has no display photo.
			Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactid);
			in = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), uri, true);
			if (in != null) {
				return BitmapFactory.decodeStream(in);
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		} catch (OutOfMemoryError e) {
			LogPrint.LogOut(TAG, "Out of memory decoding the photo of contact " + contactid);
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
				LogPrint.LogException(TAG, e);
			}
		}
		return null;
	}

	/**
	 * The photo of a photo data row, decoded at the largest power of two reduction that keeps it
	 * at least maxsize pixels on its longer side.
	 */
	public Bitmap DB_loadPhotosFromDatabaseOnPhotoId(Context context, int photoid, int maxsize) {
		byte[] data = internal_readPhotoBytes(context, photoid);
		if (data == null) {
			return null;
		}
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first decode reads only the size, so the photo is decoded in full only once,
			// already reduced.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			int longer = Math.max(options.outWidth, options.outHeight);
			int sample = 1;
			// sample doubles while halving once more would still leave the longer side at maxsize
			// or more. Example: 800 pixels and maxsize 96: 400, 200 and 100 are all at least 96,
			// but 50 is not, so sample is 8 and the photo comes out 100 pixels. A maxsize of 0 or
			// less decodes at full size.
			while (maxsize > 0 && longer / (sample * 2) >= maxsize) {
				sample *= 2;
			}
			options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (OutOfMemoryError e) {
			LogPrint.LogOut(TAG, "Out of memory decoding the photo " + photoid);
		}
		return null;
	}

	/**
	 * Stores the bitmap as the photo of the contact: the photo row of its raw contact is replaced,
	 * or added when it has none. contact.photo_id is the id of the photo afterwards.
	 */
	public void DB_Photo_SetPhotoToContactDB(Context context, Bitmap photo, Contact contact) {
		if (photo == null || contact == null) {
			return;
		}
		try {
			ContentResolver cr = context.getContentResolver();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// PNG is lossless, so the quality argument 100 has no effect.
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
			byte[] bytes = out.toByteArray();

			long rawcontactid = contact.rawcontactId;
			// Without a raw contact id the raw contacts are read first. A contact that has none
			// gets no photo.
			if (rawcontactid <= 0) {
				DB_Contact_Fill_RawContactlist_In_Contact(context, contact);
				rawcontactid = contact.rawcontactId;
			}
			if (rawcontactid <= 0) {
				LogPrint.LogOut(TAG, "DB_Photo_SetPhotoToContactDB: no raw contact for contact " + contact.contactid);
				return;
			}

			long photorowid = -1;
			Cursor cur = null;
			try {
				// Only the first photo row of the raw contact is replaced; any other photo rows
				// stay.
				cur = cr.query(Data.CONTENT_URI, new String[] { Data._ID },
						Data.RAW_CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?",
						new String[] { String.valueOf(rawcontactid), CommonDataKinds.Photo.CONTENT_ITEM_TYPE }, null);
				if (cur != null && cur.moveToFirst()) {
					photorowid = cur.getLong(0);
				}
			} finally {
				closeCursor(cur);
			}

			ContentValues values = new ContentValues();
			values.put(CommonDataKinds.Photo.PHOTO, bytes);
			// IS_SUPER_PRIMARY 1 makes this the photo the contact shows when its raw contacts have
			// more than one.
			values.put(Data.IS_SUPER_PRIMARY, 1);
			if (photorowid >= 0) {
				cr.update(Data.CONTENT_URI, values, Data._ID + "=?", new String[] { String.valueOf(photorowid) });
			} else {
				values.put(Data.RAW_CONTACT_ID, rawcontactid);
				values.put(Data.MIMETYPE, CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
				Uri uri = cr.insert(Data.CONTENT_URI, values);
				if (uri != null) {
					photorowid = ContentUris.parseId(uri);
				}
			}
			// The contact's photo id is read back, because the provider chooses it among the
			// photos of the raw contacts. The row written here is used only when the provider
			// gives none.
			long photoid = DB_Photo_get_PhotoId_On_Contact(context, contact.contactid);
			if (photoid <= 0) {
				photoid = photorowid;
			}
			// Photo ids are kept as int.
			contact.photo_id = (int) photoid;
			Contact global = contactmap.get(Long.valueOf(contact.contactid));
			if (global != null) {
				global.photo_id = contact.photo_id;
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Deletes a photo data row.
	 */
	public void DB_Photo_removePhotoFromDatabase(Context context, int photoid) {
		if (photoid <= 0) {
			return;
		}
		try {
			// The mime type in the selection keeps a data row of another kind from being deleted
			// through a wrong id.
			context.getContentResolver().delete(Data.CONTENT_URI, Data._ID + "=? AND " + Data.MIMETYPE + "=?",
					new String[] { String.valueOf(photoid), CommonDataKinds.Photo.CONTENT_ITEM_TYPE });
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * The ringtone of a contact; null when it rings with the default ringtone.
	 */
	public Uri DB_RingTone_GetRingToneUri(Context context, Contact contact) {
		if (contact == null) {
			return null;
		}
		Uri uri = null;
		Cursor cur = null;
		try {
			cur = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
					new String[] { ContactsContract.Contacts.CUSTOM_RINGTONE },
					ContactsContract.Contacts._ID + "=?", new String[] { String.valueOf(contact.contactid) }, null);
			if (cur != null && cur.moveToFirst()) {
				String str = cur.getString(0);
				// An empty ringtone text counts as the default ringtone.
				if (str != null && str.length() > 0) {
					uri = Uri.parse(str);
				}
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		} finally {
			closeCursor(cur);
		}
		return uri;
	}

	/**
	 * Sets the ringtone (a ringtone uri; null for the default ringtone) of every contact of the
	 * list; the number of contacts changed.
	 */
	public int DB_RingTone_SetGroupRingTone(Context context, String ringtone, ArrayList<Contact> list) {
		int rows = 0;
		if (list == null) {
			return rows;
		}
		ContentResolver cr = context.getContentResolver();
		for (Contact contact : list) {
			if (contact == null || contact.contactid < 0) {
				continue;
			}
			try {
				ContentValues values = new ContentValues();
				// A null ringtone puts NULL in the column, which means the default ringtone.
				values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, ringtone);
				// A contact whose update throws adds nothing and keeps its ringtoneUri. A contact
				// whose update matches no row adds 0 but still gets the new ringtoneUri.
				rows += cr.update(ContactsContract.Contacts.CONTENT_URI, values, ContactsContract.Contacts._ID + "=?",
						new String[] { String.valueOf(contact.contactid) });
				contact.ringtoneUri = (ringtone == null) ? null : Uri.parse(ringtone);
			} catch (Exception e) {
				LogPrint.LogException(TAG, e);
			}
		}
		return rows;
	}

	// ---------------------------------------------------------------- groups

	private static boolean internal_isAccountInList(String accountname, String accounttype, String[] accounts, String[] accounttypes) {
		// Null accounts means every account. Otherwise the rule is that of isAccountSelected,
		// applied to the given arrays.
		if (accounts == null) {
			return true;
		}
		for (int i = 0; i < accounts.length; i++) {
			String type = (accounttypes != null && i < accounttypes.length) ? accounttypes[i] : null;
			if (equalsIgnoreCaseOrBothNull(accounts[i], accountname) && equalsIgnoreCaseOrBothNull(type, accounttype)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Reads the groups (not deleted) of the given accounts, all accounts when accounts is null,
	 * each with its stored priority.
	 */
	private ArrayList<GroupItem> internal_readGroups(Context context, String[] accounts, String[] accounttypes) {
		ArrayList<GroupItem> list = new ArrayList<GroupItem>();
		Cursor cur = null;
		try {
			SharedPreferences settings = context.getSharedPreferences(PREFS_NAME_PRIVATE, Context.MODE_PRIVATE);
			// The groups come sorted by title from the provider.
			cur = context.getContentResolver().query(ContactsContract.Groups.CONTENT_URI,
					new String[] { ContactsContract.Groups._ID, ContactsContract.Groups.TITLE,
							ContactsContract.Groups.ACCOUNT_NAME, ContactsContract.Groups.ACCOUNT_TYPE },
					ContactsContract.Groups.DELETED + "=?", new String[] { "0" }, ContactsContract.Groups.TITLE);
			while (cur != null && cur.moveToNext()) {
				String accountname = cur.getString(2);
				String accounttype = cur.getString(3);
				if (!internal_isAccountInList(accountname, accounttype, accounts, accounttypes)) {
					continue;
				}
				GroupItem item = new GroupItem();
				item.groupId = cur.getLong(0);
				item.groupTitle = cur.getString(1);
				// A null title becomes "", so groupTitle is never null afterwards.
				if (item.groupTitle == null) {
					item.groupTitle = "";
				}
				item.group_title_orig = item.groupTitle;
				item.groupTitle_normalized = util_normalizeString(item.groupTitle);
				item.groupTitle_normalized_for_search = util_convertToT9Number(item.groupTitle_normalized);
				item.accountName = accountname;
				item.accountType = accounttype;
				item.type = 0;
				// The priority is stored by title, not by id, so groups with the same title in two
				// accounts share one priority. With none stored the priority is 999, which sorts
				// after any smaller stored priority; -1 marks a hidden group.
				item.priority = settings.getInt(KEY_GROUP_PRIORITY + item.groupTitle, 999);
				list.add(item);
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		} finally {
			closeCursor(cur);
		}
		return list;
	}

	/**
	 * Reads the groups of the given accounts (all when accounts is null) into groupsFromDB and
	 * grouphash; read once until flag_groups_read is cleared. The members come with
	 * DB_Fill_GroupList_ContactCount_Global.
	 */
	public void DB_Fill_ReadGroupsList_Global(Context context, boolean bSendMessage, String[] accounts, String[] accounttypes) {
		// The flag is set even when the read failed and gave an empty list, so the groups are not
		// read again until it is cleared.
		if (flag_groups_read) {
			return;
		}
		ArrayList<GroupItem> list = internal_readGroups(context, accounts, accounttypes);
		HashMap<Long, GroupItem> hash = new HashMap<Long, GroupItem>();
		for (int i = 0; i < list.size(); i++) {
			GroupItem item = list.get(i);
			GroupItem old = grouphash.get(Long.valueOf(item.groupId));
			// The screens hold the GroupItem objects: a group read again stays the same object, with
			// the title and account read now, and keeps its members, count and priority.
			if (old != null) {
				old.groupTitle = old.group_title_orig = item.groupTitle;
				old.groupTitle_normalized = item.groupTitle_normalized;
				old.groupTitle_normalized_for_search = item.groupTitle_normalized_for_search;
				old.accountName = item.accountName;
				old.accountType = item.accountType;
				list.set(i, item = old);
			}
			// Groups no longer in the provider are in neither the new hash nor the new list. Both
			// are replaced together, after the whole read.
			hash.put(Long.valueOf(item.groupId), item);
		}
		grouphash = hash;
		groupsFromDB = list;
		flag_groups_read = true;
	}

	/**
	 * The group memberships of all contacts: group id to the contact ids in it.
	 */
	private static HashMap<Long, ArrayList<Long>> internal_readGroupMemberships(Context context, String selection, String[] args) {
		HashMap<Long, ArrayList<Long>> map = new HashMap<Long, ArrayList<Long>>();
		Cursor cur = null;
		try {
			String where = Data.MIMETYPE + "=?";
			String[] whereargs = new String[] { CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE };
			// A selection needs its args. They follow the mime type argument, in the order of the
			// ? marks in selection.
			if (selection != null) {
				where = where + " AND " + selection;
				String[] all = new String[1 + args.length];
				all[0] = CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE;
				System.arraycopy(args, 0, all, 1, args.length);
				whereargs = all;
			}
			cur = context.getContentResolver().query(Data.CONTENT_URI,
					new String[] { CommonDataKinds.GroupMembership.GROUP_ROW_ID, Data.CONTACT_ID }, where, whereargs, null);
			while (cur != null && cur.moveToNext()) {
				Long groupid = Long.valueOf(cur.getLong(0));
				Long contactid = Long.valueOf(cur.getLong(1));
				ArrayList<Long> ids = map.get(groupid);
				if (ids == null) {
					ids = new ArrayList<Long>();
					map.put(groupid, ids);
				}
				// A contact that is in a group through two raw contacts is listed once.
				if (!ids.contains(contactid)) {
					ids.add(contactid);
				}
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		} finally {
			closeCursor(cur);
		}
		return map;
	}

	/**
	 * Fills each group of groupsFromDB with its members among contactList and their count.
	 */
	public void DB_Fill_GroupList_ContactCount_Global(Context context) {
		ArrayList<GroupItem> groups = groupsFromDB;
		if (groups == null) {
			return;
		}
		// Members come from contactmap only, so contacts not in contactList are dropped and count
		// is the members the app shows.
		HashMap<Long, ArrayList<Long>> memberships = internal_readGroupMemberships(context, null, null);
		for (GroupItem group : groups) {
			ArrayList<Contact> members = new ArrayList<Contact>();
			ArrayList<Long> ids = memberships.get(Long.valueOf(group.groupId));
			if (ids != null) {
				for (Long id : ids) {
					Contact contact = contactmap.get(id);
					if (contact != null) {
						members.add(contact);
					}
				}
			}
			group.userlistInGroup = members;
			group.count = members.size();
		}
	}

	/**
	 * The groups of the given accounts (all when accounts is null), for a screen of its own; the
	 * app's group list stays as it is.
	 */
	public ArrayList<GroupItem> DB_Group_readGroupsList_StandAlone(Context context, String[] accounts, String[] accounttypes) {
		ArrayList<GroupItem> list = internal_readGroups(context, accounts, accounttypes);
		HashMap<Long, ArrayList<Long>> memberships = internal_readGroupMemberships(context, null, null);
		for (GroupItem group : list) {
			ArrayList<Long> ids = memberships.get(Long.valueOf(group.groupId));
			// Here count includes every contact of the group, in contactList or not, so it can
			// differ from the count set by DB_Fill_GroupList_ContactCount_Global.
			group.count = (ids == null) ? 0 : ids.size();
		}
		return list;
	}

	/**
	 * The groups a contact is in. With idonly only the group ids are filled; else the titles,
	 * accounts and priorities too.
	 */
	public ArrayList<GroupItem> DB_Group_getGroupListOnContactID(Context context, int contactid, boolean idonly) {
		ArrayList<GroupItem> list = new ArrayList<GroupItem>();
		HashMap<Long, ArrayList<Long>> memberships = internal_readGroupMemberships(context, Data.CONTACT_ID + "=?",
				new String[] { String.valueOf(contactid) });
		if (idonly) {
			// With idonly, every group the contact is in is listed, whatever its account and even
			// when the group is not in the group table read.
			for (Long groupid : memberships.keySet()) {
				GroupItem item = new GroupItem();
				item.groupId = groupid.longValue();
				list.add(item);
			}
			return list;
		}
		// Without idonly, only groups that are not deleted come back, in title order. Each is a
		// new object, not the one in grouphash.
		ArrayList<GroupItem> groups = internal_readGroups(context, null, null);
		for (GroupItem group : groups) {
			if (memberships.containsKey(Long.valueOf(group.groupId))) {
				list.add(group);
			}
		}
		return list;
	}

	/**
	 * The members of a group (its id as a string) among contactList. With bReadMissing the members
	 * not in contactList are read from the contacts provider too.
	 */
	public ArrayList<Contact> DB_Group_getContactsListFromGroup(Context context, String groupid, boolean bReadMissing) {
		ArrayList<Contact> list = new ArrayList<Contact>();
		if (groupid == null) {
			return list;
		}
		HashMap<Long, ArrayList<Long>> memberships = internal_readGroupMemberships(context,
				CommonDataKinds.GroupMembership.GROUP_ROW_ID + "=?", new String[] { groupid });
		for (ArrayList<Long> ids : memberships.values()) {
			for (Long id : ids) {
				Contact contact = contactmap.get(id);
				// Each member not in contactList is read with Internal_getContactonContactID,
				// which costs one query for the contact and one for its numbers.
				if (contact == null && bReadMissing) {
					contact = Internal_getContactonContactID(context, id.intValue());
				}
				// The same contact object is added once.
				if (contact != null && !list.contains(contact)) {
					list.add(contact);
				}
			}
		}
		return list;
	}

	/**
	 * Reads the members of a group of grouphash (its id as a string) into the group.
	 */
	public void Wrapper_DB_Group_getContactsFromGroup(Context context, String groupid) {
		try {
			// A groupid that is not a number throws NumberFormatException here, and the catch logs
			// it.
			GroupItem group = grouphash.get(Long.valueOf(groupid));
			if (group == null) {
				return;
			}
			group.userlistInGroup = DB_Group_getContactsListFromGroup(context, groupid, false);
			group.count = group.userlistInGroup.size();
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Adds a group with this title to an account (no account when accountname is null); the id of
	 * the new group, -1 when it could not be added.
	 */
	public long DB_Group_createNewGroup(Context context, String groupname, String accountname, String accounttype) {
		long id = -1;
		try {
			ContentValues values = new ContentValues();
			values.put(ContactsContract.Groups.TITLE, groupname);
			values.put(ContactsContract.Groups.GROUP_VISIBLE, 1);
			values.put(ContactsContract.Groups.ACCOUNT_NAME, accountname);
			values.put(ContactsContract.Groups.ACCOUNT_TYPE, accounttype);
			Uri uri = context.getContentResolver().insert(ContactsContract.Groups.CONTENT_URI, values);
			if (uri != null) {
				id = ContentUris.parseId(uri);
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
		return id;
	}

	/**
	 * Gives a group (its id as a string) a new title.
	 */
	public void DB_Group_rename(Context context, String groupid, String groupname) {
		try {
			ContentValues values = new ContentValues();
			values.put(ContactsContract.Groups.TITLE, groupname);
			context.getContentResolver().update(ContactsContract.Groups.CONTENT_URI, values,
					ContactsContract.Groups._ID + "=?", new String[] { groupid });
			// The cached group takes the new title only when it is in grouphash. The priority
			// stored under the old title stays under that key.
			GroupItem group = grouphash.get(Long.valueOf(groupid));
			if (group != null) {
				group.groupTitle = groupname;
				group.group_title_orig = groupname;
				group.groupTitle_normalized = util_normalizeString(groupname);
				group.groupTitle_normalized_for_search = util_convertToT9Number(group.groupTitle_normalized);
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Deletes a group (its id as a string); its contacts stay. The title is not needed.
	 */
	public void DB_Group_dismiss(Context context, String groupid, String groupname) {
		try {
			context.getContentResolver().delete(ContactsContract.Groups.CONTENT_URI,
					ContactsContract.Groups._ID + "=?", new String[] { groupid });
			// The cached group leaves grouphash and groupsFromDB only when the delete did not
			// throw. The priority stored under its title stays.
			GroupItem group = grouphash.remove(Long.valueOf(groupid));
			if (group != null && groupsFromDB != null) {
				groupsFromDB.remove(group);
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Puts the contact into the groups of the list whose status is true and takes it out of those
	 * whose status is false; a new membership goes to the raw contact of the contact in the account
	 * of the group.
	 */
	public void DB_Contact_Update_Groups_For_This_Contact(Context context, ArrayList<GroupItem> groups, boolean[] status, Contact contact) {
		if (groups == null || status == null || contact == null) {
			return;
		}
		ContentResolver cr = context.getContentResolver();
		// The raw contacts are read when missing, because a new membership needs a raw contact id.
		if (contact.rawcontact_info == null || contact.rawcontact_info.size() == 0) {
			DB_Contact_Fill_RawContactlist_In_Contact(context, contact);
		}
		HashMap<Long, ArrayList<Long>> memberships = internal_readGroupMemberships(context, Data.CONTACT_ID + "=?",
				new String[] { String.valueOf(contact.contactid) });
		// groups and status are paired by index; the extra entries of the longer one are ignored.
		for (int i = 0; i < groups.size() && i < status.length; i++) {
			GroupItem group = groups.get(i);
			if (group == null) {
				continue;
			}
			// Membership is by contact: a membership through any raw contact counts, so no second
			// membership row is added.
			boolean member = memberships.containsKey(Long.valueOf(group.groupId));
			try {
				if (status[i] && !member) {
					long rawcontactid = -1;
					if (contact.rawcontact_info != null) {
						// The raw contact in the group's account is chosen. When the contact has
						// none in that account, its first raw contact is used.
						for (RawContactInfo info : contact.rawcontact_info) {
							if (equalsIgnoreCaseOrBothNull(info.accountname, group.accountName)
									&& equalsIgnoreCaseOrBothNull(info.accounttype, group.accountType)) {
								rawcontactid = info.rawcontactid;
								break;
							}
						}
						if (rawcontactid < 0 && contact.rawcontact_info.size() > 0) {
							rawcontactid = contact.rawcontact_info.get(0).rawcontactid;
						}
					}
					// A contact with no raw contacts cannot join, so the group is skipped.
					if (rawcontactid < 0) {
						continue;
					}
					ContentValues values = new ContentValues();
					values.put(Data.RAW_CONTACT_ID, rawcontactid);
					values.put(Data.MIMETYPE, CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE);
					values.put(CommonDataKinds.GroupMembership.GROUP_ROW_ID, group.groupId);
					cr.insert(Data.CONTENT_URI, values);
				} else if (!status[i] && member) {
					// The delete is by contact id, so the membership leaves every raw contact of
					// the contact.
					cr.delete(Data.CONTENT_URI,
							Data.CONTACT_ID + "=? AND " + Data.MIMETYPE + "=? AND " + CommonDataKinds.GroupMembership.GROUP_ROW_ID + "=?",
							new String[] { String.valueOf(contact.contactid), CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE,
									String.valueOf(group.groupId) });
				}
			} catch (Exception e) {
				LogPrint.LogException(TAG, e);
			}
		}
	}

	// ---------------------------------------------------------------- call log

	private static final String[] PROJECTION_CALLLOG = {
			CallLog.Calls._ID,
			CallLog.Calls.NUMBER,
			CallLog.Calls.DATE,
			CallLog.Calls.DURATION,
			CallLog.Calls.TYPE,
			CallLog.Calls.CACHED_NAME,
			CallLog.Calls.CACHED_NUMBER_TYPE,
			CallLog.Calls.NEW };

	/**
	 * Fills the search forms of the name of a call log record.
	 */
	private static void internal_prepareHistoryForSearch(CallSMSHistoryItem item) {
		// The search forms are rebuilt from cachedname every time, so they follow a name set by
		// DB_mappingCallLogListtoContact.
		item.cachedname_for_search = util_toUpperCaseKeepLength(item.cachedname);
		item.normalizedName = util_normalizeString(item.cachedname);
		item.normalizedName_to_num = util_convertToT9Number(item.normalizedName);
		if (item.cachedname != null) {
			// A null name leaves the Latin-letter forms null.
			String[] py = ContactToPY.NormalizeString(item.cachedname, false);
			item.normalizedName_indexstr = py[1];
			item.normalizedName_fullpinyin_to_num = ContactToPY.convertonumber(py[0]);
		} else {
			item.normalizedName_indexstr = null;
			item.normalizedName_fullpinyin_to_num = null;
		}
	}

	private static CallSMSHistoryItem internal_readCallLogRow(Cursor cur) {
		CallSMSHistoryItem item = new CallSMSHistoryItem();
		item.callid = cur.getInt(0);
		item.phonenumber = cur.getString(1);
		item.date = cur.getLong(2);
		item.callduration = cur.getLong(3);
		item.calltype = cur.getInt(4);
		item.cachedname = cur.getString(5);
		item.cached_numbertype = internal_getIntOrDefault(cur, 6, 0);
		// Both number type fields hold the same cached value.
		item.cachedphonetype = item.cached_numbertype;
		item.isnew = internal_getIntOrDefault(cur, 7, 0);
		item.sms_call_type = CallSMSHistoryItem.TYPE_CALLLOG;
		// Every record starts as one call holding its own id. util_generateCombinedCallLogToShow
		// adds grouped calls to copies, not to these records.
		item.calltimes = 1;
		item.linkedidlist = new ArrayList<Integer>();
		item.linkedidlist.add(Integer.valueOf(item.callid));
		internal_prepareHistoryForSearch(item);
		return item;
	}

	/**
	 * The call log, newest first.
	 */
	private ArrayList<CallSMSHistoryItem> internal_readCallLog(Context context) {
		ArrayList<CallSMSHistoryItem> list = new ArrayList<CallSMSHistoryItem>();
		Cursor cur = null;
		try {
			cur = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, PROJECTION_CALLLOG, null, null,
					CallLog.Calls.DATE + " DESC");
			while (cur != null && cur.moveToNext()) {
				list.add(internal_readCallLogRow(cur));
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		} finally {
			closeCursor(cur);
		}
		return list;
	}

	/**
	 * Reads the call log, newest first, into the records of CallHistoryManager. The whole log is
	 * read either way.
	 */
	public void DB_CallHistory_readCallLog(Context context, boolean readall) {
		ArrayList<CallSMSHistoryItem> list = internal_readCallLog(context);
		CallHistoryManager.getInstance().setCallLogRecords(list);
	}

	/**
	 * The call log, newest first, for a screen of its own.
	 */
	public ArrayList<CallSMSHistoryItem> DB_CallHistory_readCallLog_Standalone(Context context) {
		return internal_readCallLog(context);
	}

	/**
	 * The phone numbers of contactList by their last seven digits, to find the contact of a number.
	 */
	private HashMap<String, ArrayList<ContactField>> internal_buildPhoneIndex() {
		HashMap<String, ArrayList<ContactField>> index = new HashMap<String, ArrayList<ContactField>>();
		ArrayList<Contact> list = contactList;
		if (list == null) {
			return index;
		}
		for (Contact contact : list) {
			if (contact == null || contact.phonenumberlist == null) {
				continue;
			}
			for (ContactField phone : contact.phonenumberlist) {
				String key = internal_numberKey(phone.data1);
				if (key == null) {
					continue;
				}
				ArrayList<ContactField> phones = index.get(key);
				if (phones == null) {
					phones = new ArrayList<ContactField>();
					index.put(key, phones);
				}
				phones.add(phone);
			}
		}
		return index;
	}

	private static String internal_numberKey(String number) {
		String digits = util_getNumberForSearch(number);
		if (digits == null || digits.length() == 0) {
			return null;
		}
		// The last seven characters pick the candidates, and PhoneNumberUtils.compare decides
		// among them. Example: "+1 212-555-0100" gives "+12125550100" and the key "5550100", and
		// "555-0100" gives the same key. A number of seven characters or fewer is its own key.
		return digits.length() > 7 ? digits.substring(digits.length() - 7) : digits;
	}

	/**
	 * The contact of contactList that has this number; null when none has.
	 */
	private Contact internal_findContactOnNumber(HashMap<String, ArrayList<ContactField>> index, String number) {
		String key = internal_numberKey(number);
		if (key == null) {
			return null;
		}
		ArrayList<ContactField> phones = index.get(key);
		if (phones == null) {
			return null;
		}
		for (ContactField phone : phones) {
			// The first number that compares equal wins, in the order of contactList and of each
			// contact's numbers.
			if (PhoneNumberUtils.compare(phone.data1, number)) {
				// The contact comes from contactmap; a matching number whose contact id is not in
				// contactmap gives null.
				return contactmap.get(Long.valueOf(phone.contactid));
			}
		}
		return null;
	}

	/**
	 * Gives every record of the list the contact of its number among contactList: its contact id,
	 * name and photo, and contact_id_checked; a record whose number belongs to no contact of the
	 * list gets contact id -1 and stays unchecked.
	 */
	public void DB_mappingCallLogListtoContact(Context context, ArrayList<CallSMSHistoryItem> list) {
		if (list == null) {
			return;
		}
		long old = System.currentTimeMillis();
		HashMap<String, ArrayList<ContactField>> index = internal_buildPhoneIndex();
		for (int i = 0; i < list.size(); i++) {
			CallSMSHistoryItem item = list.get(i);
			// Header records are left as they are.
			if (item == null || item.isheader) {
				continue;
			}
			Contact contact = internal_findContactOnNumber(index, item.phonenumber);
			if (contact != null) {
				item.contactid = contact.contactid;
				item.photo_id = contact.photo_id;
				// The cached name is replaced by the contact name in the chosen display order, and
				// the search forms below are rebuilt from it.
				item.cachedname = contact.displayname;
				item.contact_id_checked = true;
			} else {
				// not checked: the list showing it looks the number up in the contacts provider
				item.contactid = -1;
				item.photo_id = 0;
			}
			internal_prepareHistoryForSearch(item);
		}
		LogPrint.LogOut(TAG, "DB_mappingCallLogListtoContact used time = " + (System.currentTimeMillis() - old));
	}

	private static CallSMSHistoryItem internal_copyHistoryItem(CallSMSHistoryItem src) {
		CallSMSHistoryItem item = new CallSMSHistoryItem();
		item.cachedname = src.cachedname;
		item.cachedname_for_search = src.cachedname_for_search;
		item.normalizedName = src.normalizedName;
		item.normalizedName_indexstr = src.normalizedName_indexstr;
		item.normalizedName_to_num = src.normalizedName_to_num;
		item.normalizedName_fullpinyin_to_num = src.normalizedName_fullpinyin_to_num;
		item.callduration = src.callduration;
		item.callid = src.callid;
		item.calltype = src.calltype;
		item.sms_call_type = src.sms_call_type;
		item.location = src.location;
		item.phonenumber = src.phonenumber;
		item.date = src.date;
		item.contactid = src.contactid;
		item.contact_id_checked = src.contact_id_checked;
		item.photo_id = src.photo_id;
		item.cached_numbertype = src.cached_numbertype;
		item.cachedphonetype = src.cachedphonetype;
		item.isnew = src.isnew;
		item.sim_index = src.sim_index;
		item.calltimes = 1;
		item.linkedidlist = new ArrayList<Integer>();
		item.linkedidlist.add(Integer.valueOf(src.callid));
		return item;
	}

	private static boolean internal_isSameDay(long date1, long date2) {
		// Both days are taken in the default time zone and calendar of the phone.
		Calendar c1 = Calendar.getInstance();
		Calendar c2 = Calendar.getInstance();
		c1.setTimeInMillis(date1);
		c2.setTimeInMillis(date2);
		return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
				&& c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * The header of the day of a call: the date, and today, yesterday or the day of the week.
	 */
	private CallSMSHistoryItem internal_makeDayHeader(long date) {
		CallSMSHistoryItem header = new CallSMSHistoryItem();
		header.isheader = true;
		header.date = date;
		// A new SimpleDateFormat is made per call, because one instance is not safe to share
		// between threads.
		header.headerName = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(date));
		long now = System.currentTimeMillis();
		try {
			if (internal_isSameDay(date, now)) {
				header.headerName_sub = getResources().getString(R.string.today);
			} else if (internal_isSameDay(date, now - 24L * 60 * 60 * 1000)) {
				header.headerName_sub = getResources().getString(R.string.yesterday);
			} else {
				header.headerName_sub = new SimpleDateFormat("EEEE", Locale.getDefault()).format(new Date(date));
			}
		} catch (Exception e) {
			// A failure in the texts gives an empty second line, not a missing header.
			header.headerName_sub = "";
			LogPrint.LogException(TAG, e);
		}
		return header;
	}

	/**
	 * The call log to show: a header for every day, then the calls of that day, newest first. With
	 * istimelimited the calls of one number on one day are shown as one item, counted in calltimes
	 * with their ids in linkedidlist. With forcemapping the contacts of all records are looked up
	 * again, else only those of records not looked up yet.
	 */
	public ArrayList<CallSMSHistoryItem> util_generateCombinedCallLogToShow(Context context, boolean forcemapping, boolean istimelimited, ArrayList<CallSMSHistoryItem> list) {
		ArrayList<CallSMSHistoryItem> shown = new ArrayList<CallSMSHistoryItem>();
		if (list == null) {
			return shown;
		}
		if (forcemapping) {
			DB_mappingCallLogListtoContact(context, list);
		} else {
			// Only unchecked records are looked up. Checked records keep the contact found before.
			ArrayList<CallSMSHistoryItem> unchecked = new ArrayList<CallSMSHistoryItem>();
			for (CallSMSHistoryItem item : list) {
				if (item != null && !item.contact_id_checked) {
					unchecked.add(item);
				}
			}
			if (unchecked.size() > 0) {
				DB_mappingCallLogListtoContact(context, unchecked);
			}
		}

		CallSMSHistoryItem lastheader = null;
		HashMap<String, CallSMSHistoryItem> dayitems = new HashMap<String, CallSMSHistoryItem>();
		for (CallSMSHistoryItem record : list) {
			if (record == null || record.isheader) {
				continue;
			}
			// The list must be newest first. A header is added whenever the day differs from the
			// record before, so records out of order give a day more than one header.
			if (lastheader == null || !internal_isSameDay(lastheader.date, record.date)) {
				lastheader = internal_makeDayHeader(record.date);
				shown.add(lastheader);
				dayitems.clear();
			}
			// Calls are grouped by their number as search digits, so "555-0100" and "5550100" fall
			// together. All calls without a number share the key "".
			String key = util_getNumberForSearch(record.phonenumber);
			if (key == null) {
				key = "";
			}
			// dayitems is cleared with each new header, so a group never spans two days.
			CallSMSHistoryItem grouped = istimelimited ? dayitems.get(key) : null;
			if (grouped != null) {
				grouped.calltimes++;
				grouped.linkedidlist.add(Integer.valueOf(record.callid));
			} else {
				// Records are copied so that calltimes and linkedidlist of a grouped item leave
				// the records of CallHistoryManager unchanged.
				CallSMSHistoryItem item = internal_copyHistoryItem(record);
				shown.add(item);
				if (istimelimited) {
					dayitems.put(key, item);
				}
			}
		}
		return shown;
	}

	/**
	 * Prepares the call log of CallHistoryManager for the dial screen: the default list (grouped when the setting says),
	 * the list shown, and the search list of contacts, call history and apps.
	 */
	public void util_prePareShowCallHistory(Context context) {
		ArrayList<CallSMSHistoryItem> records = CallHistoryManager.getInstance().getCallLogRecords();
		if (records == null) {
			records = new ArrayList<CallSMSHistoryItem>();
		}
		// The records list is copied, so the items are the same objects, but later changes to
		// CallHistoryManager's list do not reach this one.
		ArrayList<CallSMSHistoryItem> grouped = util_generateCombinedCallLogToShow(context, false, RocketDial.dialerscreencallhistorygrouped,
				new ArrayList<CallSMSHistoryItem>(records));
		calllogrecords_for_display_default_grouped = grouped;
		// The shown list is a separate list object, so filtering it leaves the default list whole.
		calllogrecords_for_display = new ArrayList<CallSMSHistoryItem>(grouped);
		util_generateCallHistoryContactAPPList_ForSearch(context);
		// The search base changed, so the results of the last search must not serve as the base of
		// the next one.
		internal_resetSearchArray();
	}

	/**
	 * Builds the list the dial screen searches in: the contacts shown, a record for every number
	 * of the call log that belongs to no contact, and the apps.
	 */
	public void util_generateCallHistoryContactAPPList_ForSearch(Context context) {
		ArrayList<Contact> list = new ArrayList<Contact>();
		if (contactList_shown != null) {
			list.addAll(contactList_shown);
		}
		ArrayList<CallSMSHistoryItem> records = CallHistoryManager.getInstance().getCallLogRecords();
		if (records != null) {
			HashMap<String, Boolean> numbers = new HashMap<String, Boolean>();
			for (int i = 0; i < records.size(); i++) {
				CallSMSHistoryItem record = records.get(i);
				// Only records with no contact (contactid 0 or less) that have a number become
				// search items.
				if (record == null || record.isheader || record.contactid > 0 || record.phonenumber == null) {
					continue;
				}
				String key = util_getNumberForSearch(record.phonenumber);
				// One item per number, by search digits. With the records newest first, the newest
				// call of each number is the one kept.
				if (key == null || key.length() == 0 || numbers.containsKey(key)) {
					continue;
				}
				numbers.put(key, Boolean.TRUE);
				Contact item = new Contact();
				item.historyitem = record;
				item.displayname = record.cachedname;
				list.add(item);
			}
		}
		ArrayList<Contact> apps = APPsManager.getInstance().getAppListForSearch();
		if (apps != null) {
			list.addAll(apps);
		}
		mCombinedContactAndCallHistoryAndAPPList_For_Search = list;
	}

	/**
	 * Deletes a call (by its callid) from the call log; with bRemoveAllOnNumber every call of its
	 * number. The records of CallHistoryManager lose the deleted calls too.
	 */
	public void DB_CallHistory_removeFromCallLog(Context context, CallSMSHistoryItem item, boolean bRemoveAllOnNumber, boolean bIsKnownContact) {
		if (item == null) {
			return;
		}
		try {
			ContentResolver cr = context.getContentResolver();
			if (bRemoveAllOnNumber && item.phonenumber != null) {
				// The delete matches NUMBER exactly as stored, and so does the removal from the
				// records below, so the same number written another way stays.
				cr.delete(CallLog.Calls.CONTENT_URI, CallLog.Calls.NUMBER + "=?", new String[] { item.phonenumber });
			} else {
				cr.delete(CallLog.Calls.CONTENT_URI, CallLog.Calls._ID + "=?", new String[] { String.valueOf(item.callid) });
			}
			ArrayList<CallSMSHistoryItem> records = CallHistoryManager.getInstance().getCallLogRecords();
			if (records != null) {
				// The loop runs backwards so that a removal does not skip the next record.
				for (int i = records.size() - 1; i >= 0; i--) {
					CallSMSHistoryItem record = records.get(i);
					if (record == null) {
						continue;
					}
					if ((bRemoveAllOnNumber && item.phonenumber != null && item.phonenumber.equals(record.phonenumber))
							|| (!bRemoveAllOnNumber && record.callid == item.callid)) {
						records.remove(i);
					}
				}
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Deletes the calls of one type (all calls when type is -1) from the call log and reads the
	 * call log again.
	 */
	private void internal_clearCallLogOnType(Context context, int type) {
		try {
			if (type == -1) {
				// A null selection deletes every row of the call log.
				context.getContentResolver().delete(CallLog.Calls.CONTENT_URI, null, null);
			} else {
				context.getContentResolver().delete(CallLog.Calls.CONTENT_URI, CallLog.Calls.TYPE + "=?",
						new String[] { String.valueOf(type) });
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
		// The call log is read again even when the delete failed, so the records show what is
		// left.
		DB_CallHistory_readCallLog(context, true);
	}

	/**
	 * Deletes the whole call log.
	 */
	public void DB_CallHistory_clearCallLog(Context context) {
		internal_clearCallLogOnType(context, -1);
	}

	/**
	 * Deletes the outgoing calls from the call log.
	 */
	public void DB_CallHistory_ClearOutgoingCall(Context context) {
		internal_clearCallLogOnType(context, CallLog.Calls.OUTGOING_TYPE);
	}

	/**
	 * Deletes the incoming calls from the call log.
	 */
	public void DB_CallHistory_ClearIncomingCall(Context context) {
		internal_clearCallLogOnType(context, CallLog.Calls.INCOMING_TYPE);
	}

	/**
	 * Deletes the missed calls from the call log.
	 */
	public void DB_CallHistory_ClearMissedCall(Context context) {
		internal_clearCallLogOnType(context, CallLog.Calls.MISSED_TYPE);
	}

	/**
	 * True when the newest call of the call log is a missed call from the number of the item that
	 * came in at starttime or later (ten seconds earlier at most); the item then gets the data of
	 * that call.
	 */
	public boolean DB_isLastMissedCall(Context context, CallSMSHistoryItem item, long starttime) {
		boolean ret = false;
		Cursor cur = null;
		try {
			cur = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, PROJECTION_CALLLOG, null, null,
					CallLog.Calls.DATE + " DESC");
			// Only the newest call decides; an older missed call does not count.
			if (cur != null && cur.moveToFirst()) {
				CallSMSHistoryItem last = internal_readCallLogRow(cur);
				// An item without a number matches any number.
				boolean samenumber = item.phonenumber == null
						|| PhoneNumberUtils.compare(item.phonenumber, last.phonenumber);
				// starttime has ten seconds (10000 ms) of slack.
				if (last.calltype == CallLog.Calls.MISSED_TYPE && samenumber && last.date >= starttime - 10000) {
					ret = true;
					item.callid = last.callid;
					item.phonenumber = last.phonenumber;
					item.date = last.date;
					item.calltype = last.calltype;
					item.callduration = last.callduration;
					item.cachedname = last.cachedname;
					item.cached_numbertype = last.cached_numbertype;
					item.cachedphonetype = last.cachedphonetype;
					item.isnew = last.isnew;
					item.sms_call_type = last.sms_call_type;
				}
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		} finally {
			closeCursor(cur);
		}
		return ret;
	}

	/**
	 * The stored durations of the last missed calls (how long each rang), newest first.
	 */
	public ArrayList<MissedCallDuration> DB_CallHistory_getMissedCallDurationList(Context context) {
		ArrayList<MissedCallDuration> list = new ArrayList<MissedCallDuration>();
		try {
			String stored = context.getSharedPreferences(PREFS_NAME_PRIVATE, Context.MODE_PRIVATE).getString(KEY_MISSED_CALL_DURATION, "");
			// The markers hold no regex characters, so split takes them literally. Trailing empty
			// entries are dropped, and the limit -1 below keeps empty fields.
			String[] entries = stored.split(ENTRY_END);
			for (String entry : entries) {
				if (entry.length() == 0) {
					continue;
				}
				String[] fields = entry.split(FIELD_END, -1);
				if (fields.length < 3) {
					continue;
				}
				MissedCallDuration item = new MissedCallDuration();
				item.phonenumber = fields[0];
				// A field that is not a number throws out of the whole loop: the entries before it
				// are returned and the rest are lost.
				item.starttime = Long.parseLong(fields[1]);
				item.duration = Integer.parseInt(fields[2]);
				list.add(item);
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
		return list;
	}

	/**
	 * Stores the missed call durations of CallHistoryManager.
	 */
	public void DB_storeMissedCallDuration(Context context) {
		ArrayList<MissedCallDuration> list = CallHistoryManager.getInstance().getMissedCallHistoryList();
		StringBuffer buf = new StringBuffer();
		if (list != null) {
			for (MissedCallDuration item : list) {
				if (item == null) {
					continue;
				}
				// The fields are number, start time and duration, in the order the reader expects.
				// A null number is written as the text "null".
				buf.append(item.phonenumber).append(FIELD_END).append(item.starttime).append(FIELD_END).append(item.duration)
						.append(ENTRY_END);
			}
		}
		try {
			context.getSharedPreferences(PREFS_NAME_PRIVATE, Context.MODE_PRIVATE).edit()
					.putString(KEY_MISSED_CALL_DURATION, buf.toString()).commit();
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	// ---------------------------------------------------------------- sms

	/**
	 * The messages (sent and received) exchanged with a number, newest first, named after the
	 * contact.
	 */
	public ArrayList<CallSMSHistoryItem> DB_SMS_getSMSLogListOnContact(Context context, Contact contact, String number) {
		ArrayList<CallSMSHistoryItem> list = new ArrayList<CallSMSHistoryItem>();
		if (number == null) {
			return list;
		}
		Cursor cur = null;
		try {
			// Every message is read and its address compared in Java with
			// PhoneNumberUtils.compare, so forms of the number written differently still match;
			// each call reads the whole message store.
			cur = context.getContentResolver().query(Uri.parse(SMS_URI_ALL),
					new String[] { "_id", "thread_id", "address", "person", "date", "protocol", "read", "status", "type", "body" },
					null, null, "date DESC");
			while (cur != null && cur.moveToNext()) {
				String address = cur.getString(2);
				if (address == null || !PhoneNumberUtils.compare(address, number)) {
					continue;
				}
				CallSMSHistoryItem item = new CallSMSHistoryItem();
				item.smsid = cur.getInt(0);
				item.smsthreadid = cur.getInt(1);
				item.phonenumber = address;
				// A missing person gives -1, and a missing status gives "-1".
				item.smsperson = internal_getIntOrDefault(cur, 3, -1);
				item.date = cur.getLong(4);
				item.smsprotocol = internal_getIntOrDefault(cur, 5, 0);
				item.smsread = internal_getIntOrDefault(cur, 6, 0);
				item.smsstatus = String.valueOf(internal_getIntOrDefault(cur, 7, -1));
				item.smstype = internal_getIntOrDefault(cur, 8, 0);
				item.smsbody = cur.getString(9);
				item.sms_call_type = CallSMSHistoryItem.TYPE_SMSLOG;
				if (contact != null) {
					item.contactid = contact.contactid;
					item.cachedname = contact.displayname;
					item.photo_id = contact.photo_id;
					item.contact_id_checked = true;
				}
				list.add(item);
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		} finally {
			closeCursor(cur);
		}
		return list;
	}

	/**
	 * Deletes a message; true when it was deleted.
	 */
	public boolean DB_SMS_removeSMSFromSMSLog(Context context, int smsid) {
		try {
			return context.getContentResolver().delete(Uri.parse(SMS_URI_ALL + smsid), null, null) > 0;
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
		return false;
	}

	// ---------------------------------------------------------------- stored settings (flash)

	public static final String SMS_URI_ALL = "content://sms/";
	/** Keys in PREFS_NAME_PRIVATE. */
	private static final String KEY_BACKGROUND_TYPE = "STORAGE_APP_BACKGROUND_TYPE";
	private static final String KEY_BACKGROUND = "STORAGE_APP_BACKGROUND";
	private static final String KEY_GROUP_PRIORITY = "STORAGE_GROUP";
	private static final String KEY_PRIMARYGROUP_ID = "STORAGE_PRIMARYGROUP_ID";
	private static final String KEY_FAVORITE = "FAVORITE";
	private static final String KEY_SPEEDDIAL = "MAP_SPEEDIAL_LIST";
	private static final String KEY_LAST_PHONENUMBER = "LAST_PHONENUMBER";
	private static final String KEY_MISSED_CALL_DURATION = "MISSED_CALL_DURATION";
	/** The ends of a field and of an entry in a stored list. */
	private static final String FIELD_END = "==Iend==";
	private static final String ENTRY_END = "==CEND==";
	/** Slots of the speed dial list: the dial pad takes one or two digits, up to 98. */
	public static final int SPEEDDIAL_SLOTS = 99;

	private SharedPreferences getPrivateSettings(Context context) {
		return context.getSharedPreferences(PREFS_NAME_PRIVATE, Context.MODE_PRIVATE);
	}

	/**
	 * The kind of the app's own background: 2 a colour, 3 a picture (by uri), 4 the picture
	 * /sdcard/rocketdial/background.png; -1 when none is set.
	 */
	public int FLASH_GetAppBackgroundTYPE(Context context) {
		try {
			return getPrivateSettings(context).getInt(KEY_BACKGROUND_TYPE, -1);
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
		return -1;
	}

	/**
	 * The colour of the app's background (kind 2); -99999 when none is stored.
	 */
	public int FLASH_GetAppBackgroundCOLOR(Context context) {
		try {
			// -99999 means no colour is stored, so a caller must check for it before using the
			// value as a colour.
			return getPrivateSettings(context).getInt(KEY_BACKGROUND, -99999);
		} catch (Exception e) {
			// a picture uri is stored under the same key
			LogPrint.LogOut(TAG, "No background colour stored");
		}
		return -99999;
	}

	/**
	 * The picture of the app's background (kind 3); null when none is stored.
	 */
	public Uri FLASH_GetAppBackgroundURI(Context context) {
		try {
			// An empty text counts as no picture.
			String str = getPrivateSettings(context).getString(KEY_BACKGROUND, null);
			if (str != null && str.length() > 0) {
				return Uri.parse(str);
			}
		} catch (Exception e) {
			// a colour is stored under the same key
			LogPrint.LogOut(TAG, "No background uri stored");
		}
		return null;
	}

	/**
	 * One contact of a stored list (favorites, speed dial): lookup key, name, number, number type,
	 * contact id, contact type, an empty field and times contacted.
	 */
	private static void internal_appendStoredContact(StringBuffer buf, Contact item) {
		// A null item writes an empty Contact, so the entries keep their positions and speed dial
		// slots stay in place.
		if (item == null) {
			item = new Contact();
		}
		// A null text is written as "null", and internal_nullIfNullText reads it back as null. The
		// seventh field is written empty, and the reader skips it.
		buf.append(item.lookupkey).append(FIELD_END)
				.append(item.displayname).append(FIELD_END)
				.append(item.favoritephonenumber).append(FIELD_END)
				.append(item.favoritephonetype).append(FIELD_END)
				.append(item.contactid).append(FIELD_END)
				.append(item.contacttype).append(FIELD_END)
				.append("").append(FIELD_END)
				.append(item.time_contacted).append(ENTRY_END);
	}

	private static String internal_nullIfNullText(String str) {
		if (str == null || str.equals("null")) {
			return null;
		}
		return str;
	}

	private static ArrayList<Contact> internal_parseStoredContacts(String stored) {
		ArrayList<Contact> list = new ArrayList<Contact>();
		if (stored == null || stored.length() == 0) {
			return list;
		}
		String[] entries = stored.split(ENTRY_END);
		for (String entry : entries) {
			if (entry.length() == 0) {
				continue;
			}
			String[] fields = entry.split(FIELD_END, -1);
			// Entries with fewer than eight fields are skipped.
			if (fields.length < 8) {
				continue;
			}
			Contact item = new Contact();
			try {
				item.lookupkey = internal_nullIfNullText(fields[0]);
				item.displayname = internal_nullIfNullText(fields[1]);
				item.favoritephonenumber = internal_nullIfNullText(fields[2]);
				// A field that is not a number stops this entry: the fields after it keep the
				// defaults of a new Contact, and the entry is still added.
				item.favoritephonetype = Integer.parseInt(fields[3]);
				item.contactid = Integer.parseInt(fields[4]);
				item.contacttype = Integer.parseInt(fields[5]);
				item.time_contacted = Long.parseLong(fields[7]);
			} catch (Exception e) {
				LogPrint.LogException(TAG, e);
			}
			list.add(item);
		}
		return list;
	}

	private void internal_storeContactList(Context context, String key, ArrayList<Contact> list) {
		StringBuffer buf = new StringBuffer();
		if (list != null) {
			for (Contact item : list) {
				internal_appendStoredContact(buf, item);
			}
		}
		try {
			getPrivateSettings(context).edit().putString(key, buf.toString()).commit();
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * The stored favorites, each with the photo and phone numbers of its contact when the contact
	 * is in contactList; an empty list when none is stored.
	 */
	public ArrayList<Contact> FLASH_GetFavoriteFromFlash(Context context) {
		ArrayList<Contact> list = internal_parseStoredContacts(getPrivateSettings(context).getString(KEY_FAVORITE, ""));
		for (Contact item : list) {
			// Every stored favorite is marked TYPE_FAVORITE, whatever type was stored.
			item.contacttype = Contact.TYPE_FAVORITE;
			Contact contact = contactmap.get(Long.valueOf(item.contactid));
			if (contact != null) {
				item.photo_id = contact.photo_id;
				// The number list is shared with the contact in contactList, not copied.
				item.phonenumberlist = contact.phonenumberlist;
				item.rawcontactId = contact.rawcontactId;
			}
		}
		return list;
	}

	/**
	 * Stores the favorites. The letter is the filter of the favorites screen and is not stored.
	 */
	public void FLASH_StoreToFavorite(Context context, ArrayList<Contact> list, String letter) {
		internal_storeContactList(context, KEY_FAVORITE, list);
	}

	/**
	 * The speed dial list: SPEEDDIAL_SLOTS contacts, slot n for the digits n + 1; an empty slot
	 * is a contact without name and number.
	 */
	public ArrayList<Contact> FLASH_GetSpeedDialList(Context context) {
		ArrayList<Contact> list = internal_parseStoredContacts(getPrivateSettings(context).getString(KEY_SPEEDDIAL, ""));
		// Missing slots are filled with empty contacts up to SPEEDDIAL_SLOTS. A stored list longer
		// than that is returned whole.
		while (list.size() < SPEEDDIAL_SLOTS) {
			list.add(new Contact());
		}
		return list;
	}

	/**
	 * Stores the speed dial list.
	 */
	public void FLASH_StoreSpeedDialList(Context context, ArrayList<Contact> list) {
		internal_storeContactList(context, KEY_SPEEDDIAL, list);
	}

	/**
	 * Stores a contact (its name, number, contact id) in a speed dial slot. With bUpdateShownList
	 * RocketDial.speeddiallist gets it too.
	 */
	public void FLASH_StoreSpeedDialNumber(Context context, int slot, Contact entry, boolean bUpdateShownList) {
		// Slots outside 0 to 98 are ignored.
		if (slot < 0 || slot >= SPEEDDIAL_SLOTS) {
			return;
		}
		// The whole list is read, changed at one slot and written back.
		ArrayList<Contact> list = FLASH_GetSpeedDialList(context);
		list.set(slot, entry == null ? new Contact() : entry);
		FLASH_StoreSpeedDialList(context, list);
		if (bUpdateShownList) {
			RocketDial.speeddiallist = list;
		}
	}

	/**
	 * Empties a speed dial slot. With bUpdateShownList RocketDial.speeddiallist is emptied there
	 * too.
	 */
	public void FLASH_clearSpeedDialNumber(Context context, int pos, boolean bUpdateShownList) {
		// Clearing stores an empty Contact in the slot.
		FLASH_StoreSpeedDialNumber(context, pos, null, bUpdateShownList);
	}

	/**
	 * The id of the group the group screen opens with; -1 when none is stored.
	 */
	public long FLASH_GetGroupPrimaryGroupID(Context context) {
		try {
			return getPrivateSettings(context).getLong(KEY_PRIMARYGROUP_ID, -1);
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
		return -1;
	}

	/**
	 * Stores the priority (the place in the group list, -1 for a hidden group) of every group of
	 * groupsFromDB. With bSortList groupsFromDB is put in that order.
	 */
	public void FLASH_StoreAllGroupPriority(Context context, boolean bSortList) {
		ArrayList<GroupItem> list = groupsFromDB;
		if (list == null) {
			return;
		}
		try {
			SharedPreferences.Editor editor = getPrivateSettings(context).edit();
			for (GroupItem item : list) {
				if (item != null && item.groupTitle != null) {
					// Priorities are stored under the group title, the key internal_readGroups
					// reads.
					editor.putInt(KEY_GROUP_PRIORITY + item.groupTitle, item.priority);
				}
			}
			// commit writes before it returns, so a read right after sees the new priorities.
			editor.commit();
			if (bSortList) {
				SortThelist_Group(list);
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * The number dialed last; null when none is stored.
	 */
	public String FLASH_GetLastPhoneNumber(Context context) {
		try {
			return getPrivateSettings(context).getString(KEY_LAST_PHONENUMBER, null);
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
		return null;
	}

	/**
	 * Stores the number dialed last.
	 */
	public void FLASH_StoreLastPhoneNumber(Context context, String number) {
		try {
			getPrivateSettings(context).edit().putString(KEY_LAST_PHONENUMBER, number).commit();
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	// ---------------------------------------------------------------- sorting

	private Collator getCollator() {
		if (mcollator == null) {
			// The collator is made once, with the locale at its first use, and keeps that order
			// afterwards.
			mcollator = Collator.getInstance(Locale.getDefault());
		}
		return mcollator;
	}

	/**
	 * The name a search item is sorted by: the contact name, else the name or number of its call,
	 * the name of its app or the title of its group.
	 */
	private static String internal_getSortName(Contact contact) {
		if (contact == null) {
			return null;
		}
		// An empty display name is returned as it is, with no fallback, and sorts last.
		if (contact.displayname != null) {
			return contact.displayname;
		}
		if (contact.historyitem != null) {
			return contact.historyitem.cachedname != null ? contact.historyitem.cachedname : contact.historyitem.phonenumber;
		}
		if (contact.search_appitem != null) {
			return contact.search_appitem.mAppName;
		}
		if (contact.search_groupitem != null) {
			return contact.search_groupitem.groupTitle;
		}
		return null;
	}

	/**
	 * Compares two texts in the order of the language of the phone; a missing text comes last.
	 */
	private int internal_compareText(String s1, String s2) {
		boolean empty1 = (s1 == null || s1.length() == 0);
		boolean empty2 = (s2 == null || s2.length() == 0);
		if (empty1 && empty2) {
			return 0;
		} else if (empty1) {
			return 1;
		} else if (empty2) {
			return -1;
		}
		// Both texts are upper-cased before the collator compares them.
		return getCollator().compare(s1.toUpperCase(), s2.toUpperCase());
	}

	private int internal_compareName(Contact c1, Contact c2) {
		return internal_compareText(internal_getSortName(c1), internal_getSortName(c2));
	}

	private static String internal_getFirstCompany(Contact contact) {
		if (contact.companyinfolist == null || contact.companyinfolist.size() == 0) {
			return null;
		}
		return contact.companyinfolist.get(0).data1;
	}

	private static String internal_getFirstTitle(Contact contact) {
		if (contact.companyinfolist == null || contact.companyinfolist.size() == 0) {
			return null;
		}
		return contact.companyinfolist.get(0).title;
	}

	private static String internal_getFirstNickname(Contact contact) {
		if (contact.nicknamelist == null || contact.nicknamelist.size() == 0) {
			return null;
		}
		return contact.nicknamelist.get(0).data1;
	}

	/**
	 * The date of the first event of a contact as {year, month (0-11), day}; the year is 0 when
	 * the event has none ("--MM-dd"). null when the contact has no event with a date.
	 */
	private static int[] internal_getFirstEventDate(Contact contact) {
		if (contact.eventinfolist == null || contact.eventinfolist.size() == 0) {
			return null;
		}
		String date = contact.eventinfolist.get(0).data1;
		if (date == null) {
			return null;
		}
		try {
			date = date.trim();
			int year = 0;
			String monthday;
			if (date.startsWith("--")) {
				monthday = date.substring(2);
			} else {
				// Dates are "yyyy-MM-dd" or "--MM-dd". Example: "1990-07-15" gives {1990, 6, 15}
				// and "--07-15" gives {0, 6, 15}; any other form gives null.
				year = Integer.parseInt(date.substring(0, 4));
				monthday = date.substring(5);
			}
			int month = Integer.parseInt(monthday.substring(0, 2)) - 1;
			int day = Integer.parseInt(monthday.substring(3, 5));
			return new int[] { year, month, day };
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Days from today to the next time the event of a contact comes round (0 today).
	 */
	private static int internal_getDaysToEvent(int[] date) {
		Calendar now = Calendar.getInstance();
		// Every month counts as 31 days, so the result is a sort key rather than exact days.
		// Example: March 10 gives 2*31+10 = 72, and an event on February 28 gives 59, so days is
		// 59 - 72 + 372 = 359.
		int today = now.get(Calendar.MONTH) * 31 + now.get(Calendar.DAY_OF_MONTH);
		int event = date[1] * 31 + date[2];
		int days = event - today;
		if (days < 0) {
			days += 12 * 31;
		}
		return days;
	}

	/**
	 * Sorts a list of contacts: 1 by name, 2 most contacted first, 3 by company, 5 by job title, 6
	 * by the year of the first event, 7 by its month and day, 8 by its full date, 9 by the next time
	 * it comes round, 10 the newest added first, 11 by nickname, 12 by phonetic name. Contacts that
	 * lack the key come after the others; ties go by name.
	 */
	public void SortThelist(ArrayList<Contact> list, final int SORT_METHOD) {
		if (list == null) {
			return;
		}
		Comparator<Contact> comparator = new Comparator<Contact>() {
			@Override
			public int compare(Contact c1, Contact c2) {
				int ret = 0;
				try {
					if (c1 == null || c2 == null) {
						// Null contacts go last.
						return (c1 == null) ? ((c2 == null) ? 0 : 1) : -1;
					}
					switch (SORT_METHOD) {
					case 2:
						if (c1.time_contacted != c2.time_contacted) {
							// Most contacted first; equal counts fall through to the name below.
							return (c1.time_contacted > c2.time_contacted) ? -1 : 1;
						}
						break;
					case 3:
						ret = internal_compareText(internal_getFirstCompany(c1), internal_getFirstCompany(c2));
						break;
					case 5:
						ret = internal_compareText(internal_getFirstTitle(c1), internal_getFirstTitle(c2));
						break;
					case 6:
					case 7:
					case 8:
					case 9: {
						int[] d1 = internal_getFirstEventDate(c1);
						int[] d2 = internal_getFirstEventDate(c2);
						if (d1 == null || d2 == null) {
							// Contacts without an event date go after those with one. In the year
							// sort (6), events without a year have year 0 and come first.
							ret = (d1 == null) ? ((d2 == null) ? 0 : 1) : -1;
						} else if (SORT_METHOD == 6) {
							ret = d1[0] - d2[0];
						} else if (SORT_METHOD == 7) {
							ret = (d1[1] != d2[1]) ? d1[1] - d2[1] : d1[2] - d2[2];
						} else if (SORT_METHOD == 8) {
							ret = (d1[0] != d2[0]) ? d1[0] - d2[0] : ((d1[1] != d2[1]) ? d1[1] - d2[1] : d1[2] - d2[2]);
						} else {
							// Sort 9 puts the event that comes round soonest first, and today's
							// events count as 0.
							ret = internal_getDaysToEvent(d1) - internal_getDaysToEvent(d2);
						}
						break;
					}
					case 10:
						// Higher contact ids come first.
						if (c1.contactid != c2.contactid) {
							return (c1.contactid > c2.contactid) ? -1 : 1;
						}
						break;
					case 11:
						ret = internal_compareText(internal_getFirstNickname(c1), internal_getFirstNickname(c2));
						break;
					case 12:
						ret = internal_compareText(c1.phoneticname, c2.phoneticname);
						break;
					default:
						break;
					}
					if (ret == 0) {
						ret = internal_compareName(c1, c2);
					}
				} catch (Exception e) {
					// On an exception the pair counts as equal.
					LogPrint.LogException(TAG, e);
				}
				return ret;
			}
		};
		try {
			Collections.sort(list, comparator);
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Sorts groups by priority, then by title without case; hidden groups (priority -1) come
	 * after the others and the "add group" item (type TYPE_ITEM_INDICATOR_ADD_GROUP) last.
	 */
	public void SortThelist_Group(ArrayList<GroupItem> list) {
		if (list == null) {
			return;
		}
		try {
			Collections.sort(list, new Comparator<GroupItem>() {
				@Override
				public int compare(GroupItem g1, GroupItem g2) {
					boolean add1 = g1.type == ContactField.TYPE_ITEM_INDICATOR_ADD_GROUP;
					boolean add2 = g2.type == ContactField.TYPE_ITEM_INDICATOR_ADD_GROUP;
					// The add-group item goes last, whatever its priority.
					if (add1 != add2) {
						return add1 ? 1 : -1;
					}
					if (g1.priority != g2.priority) {
						// Priority -1 (hidden) goes after all others; otherwise the lower priority
						// comes first.
						if (g1.priority == -1 || g2.priority == -1) {
							return (g1.priority == -1) ? 1 : -1;
						}
						return (g1.priority < g2.priority) ? -1 : 1;
					}
					String t1 = (g1.groupTitle == null) ? "" : g1.groupTitle;
					String t2 = (g2.groupTitle == null) ? "" : g2.groupTitle;
					// Ties go by title without case; a null title counts as "".
					return t1.compareToIgnoreCase(t2);
				}
			});
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Sorts data rows: 1 by their text (data1) without case, else primary rows first.
	 */
	public void util_SortThelist_ContactField(ArrayList<ContactField> list, final int method) {
		if (list == null) {
			return;
		}
		try {
			Collections.sort(list, new Comparator<ContactField>() {
				@Override
				public int compare(ContactField f1, ContactField f2) {
					if (method == 1) {
						return internal_compareText(f1.data1, f2.data1);
					}
					// isprimary is 0 or 1, so the difference cannot overflow, and primary rows
					// come first.
					return f2.isprimary - f1.isprimary;
				}
			});
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * The time a search item was last called: the date of its call, or of the newest call of its
	 * contact in the call log; 0 when never.
	 */
	private static long internal_getLastCallTime(Contact contact, HashMap<Long, Long> lastcalls) {
		// A call item sorts by its own date; a contact sorts by the newest call the map holds for
		// it.
		if (contact.historyitem != null) {
			return contact.historyitem.date;
		}
		Long time = lastcalls.get(Long.valueOf(contact.contactid));
		return (time == null) ? 0 : time.longValue();
	}

	/**
	 * Sorts the results of a dial pad search in the order the user chose for them: 0 by name, 1
	 * most contacted first, 2 last contacted (called) first.
	 */
	public void util_sortListOnT9Order(ArrayList<Contact> list, int order) {
		if (list == null) {
			return;
		}
		try {
			switch (order) {
			case 1:
				Collections.sort(list, new Comparator<Contact>() {
					@Override
					public int compare(Contact c1, Contact c2) {
						if (c1.time_contacted != c2.time_contacted) {
							return (c1.time_contacted > c2.time_contacted) ? -1 : 1;
						}
						return internal_compareName(c1, c2);
					}
				});
				break;
			case 2: {
				final HashMap<Long, Long> lastcalls = new HashMap<Long, Long>();
				ArrayList<CallSMSHistoryItem> records = CallHistoryManager.getInstance().getCallLogRecords();
				if (records != null) {
					for (int i = 0; i < records.size(); i++) {
						CallSMSHistoryItem record = records.get(i);
						// Records without a contact are left out of the map.
						if (record != null && record.contactid > 0) {
							Long old = lastcalls.get(Long.valueOf(record.contactid));
							// The newest date of each contact is kept, whatever the order of the
							// records.
							if (old == null || old.longValue() < record.date) {
								lastcalls.put(Long.valueOf(record.contactid), Long.valueOf(record.date));
							}
						}
					}
				}
				Collections.sort(list, new Comparator<Contact>() {
					@Override
					public int compare(Contact c1, Contact c2) {
						long t1 = internal_getLastCallTime(c1, lastcalls);
						long t2 = internal_getLastCallTime(c2, lastcalls);
						if (t1 != t2) {
							return (t1 > t2) ? -1 : 1;
						}
						return internal_compareName(c1, c2);
					}
				});
				break;
			}
			default:
				Collections.sort(list, new Comparator<Contact>() {
					@Override
					public int compare(Contact c1, Contact c2) {
						return internal_compareName(c1, c2);
					}
				});
				break;
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	// ---------------------------------------------------------------- sections

	/**
	 * Puts the sections (name to contacts, in the order of names) into one list: a header contact
	 * (isHeader, headerName) before the contacts of each section.
	 */
	private resultForfunc internal_buildSections(ArrayList<Contact> input, ArrayList<String> names, HashMap<String, ArrayList<Contact>> sections, boolean bWithHeaders) {
		resultForfunc rec = new resultForfunc();
		// orignallist is a copy of the input, without headers.
		rec.orignallist = new ArrayList<Contact>(input);
		rec.sortedlist = new ArrayList<Contact>();
		rec.mCachedSectionPositionMappingTable = new HashMap<String, Integer>();
		ArrayList<String> shownnames = new ArrayList<String>();
		for (String name : names) {
			ArrayList<Contact> list = sections.get(name);
			if (list == null || list.size() == 0) {
				continue;
			}
			if (bWithHeaders) {
				Contact header = new Contact();
				header.isHeader = true;
				header.headerName = name;
				// The position is that of the header in sortedlist. Example: with section "A" of 3
				// contacts followed by "B", "A" maps to 0 and "B" to 4.
				rec.mCachedSectionPositionMappingTable.put(name, rec.sortedlist.size());
				rec.sortedlist.add(header);
				shownnames.add(name);
			}
			rec.sortedlist.addAll(list);
			// recordcount counts contacts only, not headers.
			rec.recordcount += list.size();
		}
		// Only sections that have contacts get a name. Without headers, secnames is null.
		rec.secnames = bWithHeaders ? shownnames.toArray(new String[shownnames.size()]) : null;
		return rec;
	}

	private static void internal_addToSection(ArrayList<String> names, HashMap<String, ArrayList<Contact>> sections, String key, Contact contact) {
		ArrayList<Contact> list = sections.get(key);
		if (list == null) {
			list = new ArrayList<Contact>();
			sections.put(key, list);
			names.add(key);
		}
		list.add(contact);
	}

	/**
	 * The list in sections for the contact list: 1 (and any other method) by the first letter of
	 * the name ("#" for names that start with a digit, '(', '+' or '#', as the last section), 2 by
	 * how often a contact is contacted, 3 by company, 5 by job title (contacts without one in an
	 * "unspecified" section at the end), 12 by the first letter of the phonetic name; 10 and 11
	 * keep the list as it is, without sections. The list is expected sorted the same way.
	 */
	public resultForfunc util_parseListToSections_for_searchItemAdapter(ArrayList<Contact> list, int sortby) {
		ArrayList<Contact> input = new ArrayList<Contact>();
		if (list != null) {
			for (Contact contact : list) {
				if (contact != null && !contact.isHeader) {
					input.add(contact);
				}
			}
		}
		ArrayList<String> names = new ArrayList<String>();
		HashMap<String, ArrayList<Contact>> sections = new HashMap<String, ArrayList<Contact>>();
		switch (sortby) {
		case 10:
		case 11: {
			// With no section names the call gives empty lists, and the input is then added as it
			// is.
			resultForfunc rec = internal_buildSections(input, new ArrayList<String>(), sections, false);
			rec.sortedlist.addAll(input);
			rec.recordcount = input.size();
			rec.secnames = null;
			return rec;
		}
		case 2: {
			Resources res = getResources();
			String[] keys = new String[] { res.getString(R.string.veryoften_contacted),
					res.getString(R.string.often_contacted),
					res.getString(R.string.rare_contacted),
					res.getString(R.string.never_contacted) };
			for (String key : keys) {
				names.add(key);
				sections.put(key, new ArrayList<Contact>());
			}
			for (Contact contact : input) {
				long times = contact.time_contacted;
				String key;
				// More than 1000 counts as very often, 101 to 1000 as often, 1 to 100 as rarely,
				// and 0 or less as never.
				if (times > 1000) {
					key = keys[0];
				} else if (times > 100) {
					key = keys[1];
				} else if (times > 0) {
					key = keys[2];
				} else {
					key = keys[3];
				}
				// All four sections exist from the start, so their order is always from very often
				// to never; internal_buildSections leaves out the empty ones.
				sections.get(key).add(contact);
			}
			break;
		}
		case 3:
		case 5: {
			String unspecified = getResources().getString(R.string.unspecified);
			for (Contact contact : input) {
				String key = (sortby == 3) ? internal_getFirstCompany(contact) : internal_getFirstTitle(contact);
				if (key == null || key.trim().length() == 0) {
					key = unspecified;
				} else {
					// Keys are trimmed and upper-cased, so "Acme" and "acme " share a section.
					key = key.trim().toUpperCase();
				}
				internal_addToSection(names, sections, key, contact);
			}
			// The unspecified section moves to the end.
			if (names.remove(unspecified)) {
				names.add(unspecified);
			}
			break;
		}
		default: {
			// a letter with accents goes to the section of its plain letter where the language
			// sorts them as one letter (É with E in English, but Å apart in Swedish)
			Collator primary = (Collator) getCollator().clone();
			primary.setStrength(Collator.PRIMARY);
			for (Contact contact : input) {
				String name = (sortby == 12) ? contact.phoneticname : internal_getSortName(contact);
				String key;
				if (name == null || name.length() == 0) {
					key = "#";
				} else {
					char c = name.charAt(0);
					if ((c >= '0' && c <= '9') || c == '(' || c == '+' || c == '#') {
						key = "#";
					} else {
						// key is the letter in upper case, and plain is the letter without
						// accents. Example: 'é' gives key "É" and plain 'E'. Where the collator
						// counts them as the same letter at primary strength, the section is "E".
						key = String.valueOf(c).toUpperCase();
						String plain = String.valueOf(util_normalizeChar(c));
						if (primary.compare(plain, key) == 0) {
							key = plain;
						}
					}
				}
				internal_addToSection(names, sections, key, contact);
			}
			// "#" moves to the end.
			if (names.remove("#")) {
				names.add("#");
			}
			break;
		}
		}
		return internal_buildSections(input, names, sections, true);
	}

	/**
	 * The results of a dial pad search in sections by what matched: call history, name, phone
	 * number, email, company, address, IM, website, event, notes, nickname and apps; in each
	 * section the results keep their order. Without bWithHeaders the list has no headers.
	 */
	public resultForfunc util_CategoryOnContactList_For_DialerScreenSearch(Context context, ArrayList<Contact> list, String strtosearch, int filter, boolean bWithHeaders, int mode) {
		ArrayList<Contact> input = new ArrayList<Contact>();
		if (list != null) {
			for (Contact contact : list) {
				if (contact != null && !contact.isHeader) {
					input.add(contact);
				}
			}
		}
		Resources res = getResources();
		String[] keys = new String[] {
				res.getString(R.string.section_callhistory),
				res.getString(R.string.section_contacts_name),
				res.getString(R.string.section_contacts_phone),
				res.getString(R.string.section_contacts_email),
				res.getString(R.string.section_contacts_org),
				res.getString(R.string.section_contacts_address),
				res.getString(R.string.section_contacts_im),
				res.getString(R.string.section_contacts_website),
				res.getString(R.string.section_contacts_events),
				res.getString(R.string.section_contacts_notes),
				res.getString(R.string.section_contacts_nickname),
				res.getString(R.string.section_contacts_app) };
		ArrayList<String> names = new ArrayList<String>();
		HashMap<String, ArrayList<Contact>> sections = new HashMap<String, ArrayList<Contact>>();
		for (String key : keys) {
			names.add(key);
			sections.put(key, new ArrayList<Contact>());
		}
		for (Contact contact : input) {
			int index;
			switch (contact.matched_type) {
			case ContactField.TYPE_ITEM_CALLHISTORY_NAME_MATCHED:
			case ContactField.TYPE_ITEM_CALLHISTORY_PHONE_MATCHED:
			case ContactField.TYPE_ITEM_CALLHISTORY_NAME_FULLPY_MATCHED:
				index = 0;
				break;
			case ContactField.TYPE_ITEM_PHONENUMBER_MATCHED:
				index = 2;
				break;
			case ContactField.TYPE_ITEM_EMAIL_MATCHED:
				index = 3;
				break;
			case ContactField.TYPE_ITEM_COMPANY_MATCHED:
				index = 4;
				break;
			case ContactField.TYPE_ITEM_ADDRESS_MATCHED:
				index = 5;
				break;
			case ContactField.TYPE_ITEM_IM_MATCHED:
				index = 6;
				break;
			case ContactField.TYPE_ITEM_WEBSITE_MATCHED:
				index = 7;
				break;
			case ContactField.TYPE_ITEM_EVENT_MATCHED:
				index = 8;
				break;
			case ContactField.TYPE_ITEM_NOTES_MATCHED:
				index = 9;
				break;
			case ContactField.TYPE_ITEM_NICKNAME_MATCHED:
				index = 10;
				break;
			case ContactField.TYPE_ITEM_APP_NAME_MATCHED:
				index = 11;
				break;
			// Name matches, Latin-letter name matches, group matches and any other type go to the
			// name section, index 1.
			default:
				index = 1;
				break;
			}
			sections.get(keys[index]).add(contact);
		}
		return internal_buildSections(input, names, sections, bWithHeaders);
	}

	// ---------------------------------------------------------------- search

	/**
	 * The last search (its text, flags, a copy of its base list and its results), so that a search
	 * that only adds characters looks in its results.
	 */
	private searchRecord mLastSearch = null;
	private ArrayList<Contact> mLastSearchBase = null;
	private String mLastSearchFlags = null;

	/**
	 * Forgets the last search: the next search looks in its whole base list.
	 */
	public synchronized void internal_resetSearchArray() {
		mLastSearch = null;
		mLastSearchBase = null;
		mLastSearchFlags = null;
	}

	/**
	 * True when both lists hold the same items in the same order.
	 */
	private static boolean internal_isSameList(ArrayList<Contact> l1, ArrayList<Contact> l2) {
		// Items are compared by identity and in order, so a list with the same contacts in another
		// order, or with equal copies, is not the same list.
		if (l1 == null || l2 == null || l1.size() != l2.size()) {
			return false;
		}
		for (int i = 0; i < l1.size(); i++) {
			if (l1.get(i) != l2.get(i)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The positions of a match as the app keeps them: "i;j;k;".
	 */
	private static String internal_indexString(int start, int length) {
		// Example: start 2 and length 3 give "2;3;4;"; length 0 gives "".
		StringBuffer buf = new StringBuffer();
		for (int i = start; i < start + length; i++) {
			buf.append(i).append(";");
		}
		return buf.toString();
	}

	private static boolean internal_isWordStart(String source, int index) {
		if (index == 0) {
			return true;
		}
		if (source == null || index >= source.length()) {
			return false;
		}
		// A word starts at a letter or digit that follows any other character. Example: in
		// "Mary-Ann", index 5 ('A') starts a word; index 0 always does.
		return !Character.isLetterOrDigit(source.charAt(index - 1)) && Character.isLetterOrDigit(source.charAt(index));
	}

	/** A match in a text: its positions, and the character that follows it (0 when none). */
	private static class MatchResult {
		String indexes;
		char next;
	}

	/**
	 * Looks for the query in a search form of a text (target, as long as its source): as one
	 * piece, at the start of a word when bWordStart, anywhere else; or, for a query of two or more
	 * characters, as the first letters of words that follow each other. null when it is not there.
	 */
	private static MatchResult internal_matchText(String target, String source, String query, boolean bWordStart, boolean bInitials) {
		if (target == null || query == null || query.length() == 0) {
			return null;
		}
		int from = 0;
		while (true) {
			int idx = target.indexOf(query, from);
			if (idx < 0) {
				break;
			}
			// Word starts are judged in the source text. In the dial pad form every character is a
			// digit, so no position but the first would start a word there.
			if (!bWordStart || internal_isWordStart(source == null ? target : source, idx)) {
				MatchResult ret = new MatchResult();
				ret.indexes = internal_indexString(idx, query.length());
				int end = idx + query.length();
				ret.next = (end < target.length()) ? target.charAt(end) : 0;
				return ret;
			}
			// The search goes on from the next position, so a later match that is at a word start
			// is still found.
			from = idx + 1;
		}
		// Initials need a source of the same length, so that positions in the target are also
		// positions in the source.
		if (!bInitials || query.length() < 2 || source == null || source.length() != target.length()) {
			return null;
		}
		ArrayList<Integer> starts = new ArrayList<Integer>();
		for (int i = 0; i < source.length(); i++) {
			if (internal_isWordStart(source, i)) {
				starts.add(Integer.valueOf(i));
			}
		}
		// The matched words must follow each other. Example: "MARY ANN LEE" with the query "AL"
		// has no "AL" in one piece, but it matches the initials at 5 and 9, giving "5;9;".
		for (int k = 0; k + query.length() <= starts.size(); k++) {
			boolean found = true;
			for (int i = 0; i < query.length(); i++) {
				if (target.charAt(starts.get(k + i).intValue()) != query.charAt(i)) {
					found = false;
					break;
				}
			}
			if (found) {
				MatchResult ret = new MatchResult();
				StringBuffer buf = new StringBuffer();
				for (int i = 0; i < query.length(); i++) {
					buf.append(starts.get(k + i).intValue()).append(";");
				}
				ret.indexes = buf.toString();
				int nextword = k + query.length();
				// next is the first letter of the word after the matched ones.
				ret.next = (nextword < starts.size()) ? target.charAt(starts.get(nextword).intValue()) : 0;
				return ret;
			}
		}
		return null;
	}

	/**
	 * Looks for the digits of the query in a phone number, skipping the characters of the number
	 * that are not digits; the positions are those in the number as it is written.
	 */
	private static MatchResult internal_matchNumber(String number, String query) {
		if (number == null || query == null || query.length() == 0) {
			return null;
		}
		StringBuffer digits = new StringBuffer();
		ArrayList<Integer> positions = new ArrayList<Integer>();
		for (int i = 0; i < number.length(); i++) {
			char c = number.charAt(i);
			// This is the character set of util_getNumberForSearch. positions maps each kept
			// character back to its place in the number as written.
			if ((c >= '0' && c <= '9') || c == '+' || c == '*' || c == '#') {
				digits.append(c);
				positions.add(Integer.valueOf(i));
			}
		}
		// Example: number "555-0100" and query "50" give the digits "5550100", a match at index 2,
		// and the positions "2;4;" in the written number.
		int idx = digits.indexOf(query);
		if (idx < 0) {
			return null;
		}
		MatchResult ret = new MatchResult();
		StringBuffer buf = new StringBuffer();
		for (int i = idx; i < idx + query.length(); i++) {
			buf.append(positions.get(i).intValue()).append(";");
		}
		ret.indexes = buf.toString();
		int end = idx + query.length();
		ret.next = (end < digits.length()) ? digits.charAt(end) : 0;
		return ret;
	}

	private static boolean internal_isNumberQuery(String query) {
		for (int i = 0; i < query.length(); i++) {
			char c = query.charAt(i);
			if (!((c >= '0' && c <= '9') || c == '+' || c == '*' || c == '#')) {
				return false;
			}
		}
		// An empty query is not a number query.
		return query.length() > 0;
	}

	/**
	 * Looks for the query in the rows of one kind of a contact; the first row that has it gets
	 * the kind in matched_type and the positions in matchedindex, the other rows lose an older
	 * match.
	 */
	private static MatchResult internal_matchFieldList(ArrayList<ContactField> list, int type, String query, boolean bT9) {
		if (list == null) {
			return null;
		}
		MatchResult found = null;
		for (ContactField item : list) {
			if (item == null) {
				continue;
			}
			// Every row loses its old match, even after a row has matched, so only the matched row
			// carries matched_type.
			item.matched_type = 0;
			item.matchedindex = null;
			if (found != null) {
				continue;
			}
			if (item.data1_normalized_upper == null) {
				internal_prepareFieldForSearch(item);
			}
			String target = bT9 ? item.data1_normalized_num : item.data1_normalized_upper;
			// Rows match anywhere, not only at a word start, and never by initials.
			MatchResult ret = internal_matchText(target, null, query, false, false);
			if (ret != null) {
				item.matched_type = type;
				item.matchedindex = ret.indexes;
				found = ret;
			}
		}
		return found;
	}

	/**
	 * Looks for the query in the name in Latin letters (pinyin for Chinese) made by ContactToPY:
	 * its first letters (from the first), or, in a dial pad search of two or more keys, the whole
	 * of it as dial pad keys (from the start when bWordStart, else anywhere). The match has no
	 * positions in the name shown.
	 */
	private static MatchResult internal_matchPinYin(String indexstr, String fullpinyin_num, String query, boolean bT9, boolean bWordStart) {
		if (indexstr != null && indexstr.length() > 0) {
			// In a dial pad search the initials are turned into keys so that a query of keys can
			// match them.
			String initials = bT9 ? ContactToPY.convertonumber(indexstr) : indexstr;
			// The initials must start with the query. Their positions are not positions in the
			// name shown, so indexes is "".
			if (initials.startsWith(query)) {
				MatchResult ret = new MatchResult();
				ret.indexes = "";
				ret.next = (query.length() < initials.length()) ? initials.charAt(query.length()) : 0;
				return ret;
			}
		}
		// The whole Latin form is tried only for two keys or more.
		if (bT9 && fullpinyin_num != null && query.length() >= 2) {
			int idx = bWordStart ? (fullpinyin_num.startsWith(query) ? 0 : -1) : fullpinyin_num.indexOf(query);
			if (idx >= 0) {
				MatchResult ret = new MatchResult();
				ret.indexes = "";
				int end = idx + query.length();
				ret.next = (end < fullpinyin_num.length()) ? fullpinyin_num.charAt(end) : 0;
				return ret;
			}
		}
		return null;
	}

	/**
	 * Matches one item of a search list (a contact, a call of a number without contact, an app or
	 * a group) with the query; true when it matches, with matched_type and the positions set.
	 */
	private boolean internal_matchItem(Contact item, String query, boolean bT9, boolean bNumberQuery, boolean bWordStart,
			boolean bMatchPhoneticName, boolean[] kinds, ArrayList<Character> nextchars) {
		MatchResult ret = null;
		int type = 0;
		boolean bname = kinds[0];
		if (item.search_groupitem != null) {
			// A group matches when either groups or names are asked for.
			if (!kinds[10] && !bname) {
				return false;
			}
			GroupItem group = item.search_groupitem;
			if (group.groupTitle_normalized == null) {
				group.groupTitle_normalized = util_normalizeString(group.groupTitle);
				group.groupTitle_normalized_for_search = util_convertToT9Number(group.groupTitle_normalized);
			}
			ret = internal_matchText(bT9 ? group.groupTitle_normalized_for_search : group.groupTitle_normalized,
					group.groupTitle, query, bWordStart, true);
			if (ret != null) {
				group.grouptitle_matchedindex = ret.indexes;
				type = ContactField.TYPE_ITEM_GROUP_MATCHED;
			}
		} else if (item.search_appitem != null) {
			if (!kinds[13]) {
				return false;
			}
			String name = item.search_appitem.mAppName;
			String normalized = util_normalizeString(name);
			// App names are normalized again on every search.
			ret = internal_matchText(bT9 ? util_convertToT9Number(normalized) : normalized, name, query, bWordStart, true);
			if (ret != null) {
				type = ContactField.TYPE_ITEM_APP_NAME_MATCHED;
			}
		} else if (item.historyitem != null && item.contactid < 0) {
			CallSMSHistoryItem history = item.historyitem;
			if (kinds[11] && history.cachedname != null) {
				if (history.normalizedName == null) {
					internal_prepareHistoryForSearch(history);
				}
				ret = internal_matchText(bT9 ? history.normalizedName_to_num : history.normalizedName, history.cachedname, query,
						bWordStart, true);
				if (ret != null) {
					type = ContactField.TYPE_ITEM_CALLHISTORY_NAME_MATCHED;
				} else {
					ret = internal_matchPinYin(history.normalizedName_indexstr, history.normalizedName_fullpinyin_to_num, query, bT9, bWordStart);
					if (ret != null) {
						type = ContactField.TYPE_ITEM_CALLHISTORY_NAME_FULLPY_MATCHED;
					}
				}
			}
			// The number of a call is tried only when the name gave no match and the query is all
			// number characters.
			if (ret == null && kinds[12] && bNumberQuery) {
				ret = internal_matchNumber(history.phonenumber, query);
				if (ret != null) {
					type = ContactField.TYPE_ITEM_CALLHISTORY_PHONE_MATCHED;
				}
			}
		} else {
			// Contacts not prepared by Cur_NormalizeContactList are prepared on their first
			// search.
			if (item.displayname != null && item.displayname_normalized_uppercase == null) {
				internal_normalizeContact(item, true);
			}
			if (bname) {
				ret = internal_matchText(bT9 ? item.displayname_normalized_num : item.displayname_normalized_uppercase,
						item.displayname, query, bWordStart, true);
				if (ret == null) {
					ret = internal_matchPinYin(item.contactPY_indexstr, item.contactPY_fullpinyin_normorlized_to_num, query, bT9, bWordStart);
					if (ret != null) {
						type = ContactField.TYPE_ITEM_CONTACT_NAME_FULLPY_MATCHED;
					}
				} else {
					type = ContactField.TYPE_ITEM_CONTACT_NAME_MATCHED;
				}
				// The phonetic name is tried only when neither the shown name nor its Latin form
				// matched.
				if (ret == null && bMatchPhoneticName && item.phoneticname != null) {
					String normalized = util_normalizeString(item.phoneticname);
					MatchResult phonetic = internal_matchText(bT9 ? util_convertToT9Number(normalized) : normalized,
							item.phoneticname, query, bWordStart, true);
					if (phonetic != null) {
						// the positions are in the phonetic name, not in the name shown
						phonetic.indexes = "";
						ret = phonetic;
						type = ContactField.TYPE_ITEM_CONTACT_NAME_MATCHED;
					}
				}
			}
			// Numbers are tried only when no name matched and the query is all number characters,
			// so any letter in a text search skips them.
			if (ret == null && kinds[1] && bNumberQuery && item.phonenumberlist != null) {
				for (ContactField phone : item.phonenumberlist) {
					phone.matched_type = 0;
					phone.matchedindex = null;
					if (ret != null) {
						continue;
					}
					if (phone.phonenumber_forsearch == null) {
						phone.phonenumber_forsearch = util_getNumberForSearch(phone.data1);
					}
					// The query is matched against the search digits of the number, so the
					// positions are in those digits, not in the number as written.
					MatchResult number = internal_matchText(phone.phonenumber_forsearch, null, query, false, false);
					if (number != null) {
						phone.matched_type = ContactField.TYPE_ITEM_PHONENUMBER_MATCHED;
						phone.matchedindex = number.indexes;
						ret = number;
						type = ContactField.TYPE_ITEM_PHONENUMBER_MATCHED;
					}
				}
			}
			// The order of this table is the order in which the kinds are tried; the first kind
			// that matches ends the loop.
			Object[][] fields = new Object[][] {
					{ Boolean.valueOf(kinds[2]), item.companyinfolist, Integer.valueOf(ContactField.TYPE_ITEM_COMPANY_MATCHED) },
					{ Boolean.valueOf(kinds[3]), item.emailinfolist, Integer.valueOf(ContactField.TYPE_ITEM_EMAIL_MATCHED) },
					{ Boolean.valueOf(kinds[4]), item.IMinfolist, Integer.valueOf(ContactField.TYPE_ITEM_IM_MATCHED) },
					{ Boolean.valueOf(kinds[5]), item.addressinfolist, Integer.valueOf(ContactField.TYPE_ITEM_ADDRESS_MATCHED) },
					{ Boolean.valueOf(kinds[6]), item.notesinfolist, Integer.valueOf(ContactField.TYPE_ITEM_NOTES_MATCHED) },
					{ Boolean.valueOf(kinds[7]), item.nicknamelist, Integer.valueOf(ContactField.TYPE_ITEM_NICKNAME_MATCHED) },
					{ Boolean.valueOf(kinds[8]), item.eventinfolist, Integer.valueOf(ContactField.TYPE_ITEM_EVENT_MATCHED) },
					{ Boolean.valueOf(kinds[9]), item.websiteinfolist, Integer.valueOf(ContactField.TYPE_ITEM_WEBSITE_MATCHED) } };
			for (Object[] field : fields) {
				if (ret != null) {
					break;
				}
				if (((Boolean) field[0]).booleanValue()) {
					@SuppressWarnings("unchecked")
					ArrayList<ContactField> list = (ArrayList<ContactField>) field[1];
					int fieldtype = ((Integer) field[2]).intValue();
					ret = internal_matchFieldList(list, fieldtype, query, bT9);
					if (ret != null) {
						type = fieldtype;
					}
				}
			}
		}
		if (ret == null) {
			return false;
		}
		item.matched_type = type;
		// Only name-like matches keep their positions here. A field match leaves name_matchedindex
		// null, and its positions are in the matched row.
		item.name_matchedindex = (type == ContactField.TYPE_ITEM_CONTACT_NAME_MATCHED
				|| type == ContactField.TYPE_ITEM_CONTACT_NAME_FULLPY_MATCHED
				|| type == ContactField.TYPE_ITEM_CALLHISTORY_NAME_MATCHED
				|| type == ContactField.TYPE_ITEM_CALLHISTORY_NAME_FULLPY_MATCHED
				|| type == ContactField.TYPE_ITEM_CALLHISTORY_PHONE_MATCHED
				|| type == ContactField.TYPE_ITEM_APP_NAME_MATCHED
				|| type == ContactField.TYPE_ITEM_GROUP_MATCHED) ? ret.indexes : null;
		// Only letters and digits are offered as next characters, in upper case and once each.
		if (nextchars != null && ret.next != 0 && Character.isLetterOrDigit(ret.next)) {
			Character c = Character.valueOf(Character.toUpperCase(ret.next));
			if (!nextchars.contains(c)) {
				nextchars.add(c);
			}
		}
		return true;
	}

	/**
	 * The search of the app: the items of the base list (contacts, calls of numbers without a
	 * contact, apps, groups) that match what was typed, in the order of the base list.
	 * <ul>
	 * <li>bT9Search: data holds dial pad keys, matched with the names as dial pad keys; else the
	 * typed text is matched with the names without accents in upper case.</li>
	 * <li>bKeyboardSearch, bMatchContactDetails: the kind of screen searching; the kinds matched
	 * are set by the flags below.</li>
	 * <li>bAlwaysSearchInBaselist: look in the whole base list; else a search that only adds
	 * characters to the last search (same base list and flags) looks in the results of that
	 * one.</li>
	 * <li>data: the text typed; when null the text is that of the operations (one character
	 * each).</li>
	 * <li>bKeepDuplicate, searchtype, bForceSearchAll, mode, bFromDialPad: kept for the callers,
	 * they do not change the search.</li>
	 * <li>bMatchPhoneticName: names match by their phonetic name too.</li>
	 * <li>bname ... bapp: the kinds matched: the name, phone numbers, company, emails, IM,
	 * addresses, notes, nicknames, events, websites, groups, the name and the number of calls,
	 * apps.</li>
	 * <li>task: the search stops (null) once the task is canceled.</li>
	 * <li>bFindNextCharacters: retcharacter gets the characters that can follow the text in the
	 * results.</li>
	 * </ul>
	 * A name matches as one piece at the start of a word (anywhere in a text search, or in a dial
	 * pad search when RD_Configuration.b_Config_T9searchBeginnning is off) or as the first letters
	 * of following words; a number or other field matches anywhere. An item matches by the first
	 * kind that has the text, in the order above; matched_type, name_matchedindex and the
	 * matched_type and matchedindex of the matched row tell what matched.
	 */
	public synchronized SearchRet CAL_curlookupresult(boolean bT9Search, boolean bKeyboardSearch, boolean bMatchContactDetails,
			boolean bAlwaysSearchInBaselist, String data, ArrayList<Contact> baselist, ArrayList<OneOperation> oplist,
			boolean bKeepDuplicate, int searchtype, boolean bForceSearchAll, boolean bMatchPhoneticName,
			boolean bname, boolean bphone, boolean borg, boolean bemail, boolean bim, boolean baddress, boolean bnotes,
			boolean bnickname, boolean bevents, boolean bwebsite, boolean bgroups, boolean bcallhistory_name,
			boolean bcallhistory_phone, boolean bapp, SearchTask task, int mode, boolean bFindNextCharacters, boolean bFromDialPad) {
		if (baselist == null) {
			return null;
		}
		String text = data;
		if (text == null) {
			StringBuffer buf = new StringBuffer();
			if (oplist != null) {
				for (OneOperation op : oplist) {
					if (op != null && op.chara != null) {
						buf.append(op.chara);
					}
				}
			}
			text = buf.toString();
		}
		// Example: "Ann" becomes "266" in a dial pad search and "ANN" without accents in a text
		// search.
		String query = bT9Search ? util_convertToT9Number(text) : util_normalizeString(text);
		boolean bNumberQuery = internal_isNumberQuery(query);
		// Word starts apply only to dial pad searches, and only when the setting asks for them.
		boolean bWordStart = bT9Search && RD_Configuration.b_Config_T9searchBeginnning;
		boolean[] kinds = new boolean[] { bname, bphone, borg, bemail, bim, baddress, bnotes, bnickname, bevents, bwebsite,
				bgroups, bcallhistory_name, bcallhistory_phone, bapp };
		// All flags go into one text, so a change of any flag keeps the last search from being
		// used as the base.
		StringBuffer flagbuf = new StringBuffer();
		flagbuf.append(bT9Search).append(bMatchPhoneticName).append(bWordStart);
		for (boolean kind : kinds) {
			flagbuf.append(kind ? '1' : '0');
		}
		String flags = flagbuf.toString();

		SearchRet ret = new SearchRet();
		ret.retlist = new ArrayList<Contact>();
		ret.retcharacter = bFindNextCharacters ? new ArrayList<Character>() : null;

		// An empty query returns every item of the base list as a name match without positions,
		// and forgets the last search.
		if (query.length() == 0) {
			for (Contact item : baselist) {
				if (item != null && !item.isHeader) {
					item.matched_type = ContactField.TYPE_ITEM_CONTACT_NAME_MATCHED;
					item.name_matchedindex = null;
					ret.retlist.add(item);
				}
			}
			internal_resetSearchArray();
			return ret;
		}

		// a search that only adds characters to the last one looks in its results
		ArrayList<Contact> searchlist = baselist;
		// The base must be the same list with the same flags, the last search must be complete,
		// the query no shorter, and the last text accepted by searchRecord.matchs. A dial pad
		// search without word starts also needs a last text of two keys or more: initials and the
		// whole Latin form only match from two keys, so a one-key result can lack items a longer
		// query matches.
		if (!bAlwaysSearchInBaselist && mLastSearch != null && internal_isSameList(mLastSearchBase, baselist) && flags.equals(mLastSearchFlags)
				&& mLastSearch.status == searchRecord.STATUS_COMPLETED
				&& query.length() >= mLastSearch.mCurSearchString.length()
				&& (!bT9Search || bWordStart || mLastSearch.mCurSearchString.length() >= 2)
				&& mLastSearch.matchs(null, query, searchRecord.SEARCH_TYPE_STRING,
						mLastSearch.mCurSearchString.length())) {
			// The loop works on a copy, so the results of this search do not change the list being
			// searched.
			searchlist = new ArrayList<Contact>(mLastSearch.mResultList);
		}

		int size = searchlist.size();
		for (int i = 0; i < size; i++) {
			// A canceled search returns null and leaves the last search as it was.
			if (task != null && task.canceled) {
				return null;
			}
			Contact item = searchlist.get(i);
			if (item == null || item.isHeader) {
				continue;
			}
			try {
				if (internal_matchItem(item, query, bT9Search, bNumberQuery, bWordStart, bMatchPhoneticName, kinds, ret.retcharacter)) {
					ret.retlist.add(item);
				}
			} catch (Exception e) {
				// A failure on one item skips that item, and the search goes on.
				LogPrint.LogException(TAG, e);
			}
		}

		searchRecord record = new searchRecord(0);
		record.setCurSearchOperation(null, query, searchRecord.SEARCH_TYPE_STRING);
		record.mResultList = new ArrayList<Contact>(ret.retlist);
		record.status = searchRecord.STATUS_COMPLETED;
		mLastSearch = record;
		// The base is copied because internal_isSameList compares items by identity and the caller
		// may change its list afterwards.
		mLastSearchBase = new ArrayList<Contact>(baselist);
		mLastSearchFlags = flags;
		return ret;
	}

	// ---------------------------------------------------------------- changing contacts

	/**
	 * Stores the phone numbers of the list in the raw contact of the chosen account: a number
	 * that has a data row (itemid) is changed there, any other is added.
	 */
	public void DB_Contact_StorePhoneListToContact(Context context, RawContactInfo account, ArrayList<ContactField> phonelist) {
		if (account == null || phonelist == null) {
			LogPrint.LogOut(TAG, "DB_Contact_StorePhoneListToContact: no account or no number to store");
			return;
		}
		ContentResolver cr = context.getContentResolver();
		for (ContactField item : phonelist) {
			// Blank numbers are skipped: neither stored nor deleted.
			if (item == null || item.data1 == null || item.data1.trim().length() == 0) {
				continue;
			}
			try {
				ContentValues values = new ContentValues();
				values.put(CommonDataKinds.Phone.NUMBER, item.data1);
				values.put(CommonDataKinds.Phone.TYPE, item.data2);
				values.put(CommonDataKinds.Phone.LABEL, item.data3);
				// A row with an id is updated wherever it lives; only new rows go to the chosen
				// account's raw contact.
				if (item.itemid > 0) {
					cr.update(Data.CONTENT_URI, values, Data._ID + "=?", new String[] { String.valueOf(item.itemid) });
				} else {
					values.put(Data.RAW_CONTACT_ID, account.rawcontactid);
					values.put(Data.MIMETYPE, CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
					Uri uri = cr.insert(Data.CONTENT_URI, values);
					if (uri != null) {
						// The new row id is kept in the item, so storing the list again updates
						// the row rather than adding another.
						item.itemid = (int) ContentUris.parseId(uri);
					}
				}
			} catch (Exception e) {
				LogPrint.LogException(TAG, e);
			}
		}
	}

	/**
	 * Deletes a phone number (its data row) of a contact.
	 */
	public void DB_Contact_deletePhoneFromContact(Context context, Contact contact, int itemid) {
		try {
			// The mime type in the selection keeps a row of another kind from being deleted
			// through a wrong id.
			context.getContentResolver().delete(Data.CONTENT_URI, Data._ID + "=? AND " + Data.MIMETYPE + "=?",
					new String[] { String.valueOf(itemid), CommonDataKinds.Phone.CONTENT_ITEM_TYPE });
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Makes a phone number the primary number of its contact (primary 1), the others losing it,
	 * or clears it (primary 0); the numbers of the contact follow.
	 */
	public void DB_Contact_mark_Phone_as_Primary(Context context, Contact contact, ContactField item, int primary) {
		if (item == null) {
			return;
		}
		try {
			ContentResolver cr = context.getContentResolver();
			ContentValues values = new ContentValues();
			// Making a number primary first clears primary and super primary from every number of
			// the contact, in the provider and in phonenumberlist, so only one number stays
			// primary.
			if (primary != 0 && contact != null) {
				values.put(Data.IS_PRIMARY, 0);
				values.put(Data.IS_SUPER_PRIMARY, 0);
				cr.update(Data.CONTENT_URI, values, Data.CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?",
						new String[] { String.valueOf(contact.contactid), CommonDataKinds.Phone.CONTENT_ITEM_TYPE });
				if (contact.phonenumberlist != null) {
					for (ContactField phone : contact.phonenumberlist) {
						phone.isprimary = 0;
						phone.issuperprimary = 0;
					}
				}
			}
			values = new ContentValues();
			// Primary sets both flags, so the number also becomes the default of the whole
			// contact; 0 clears both on this row only.
			values.put(Data.IS_PRIMARY, primary != 0 ? 1 : 0);
			values.put(Data.IS_SUPER_PRIMARY, primary != 0 ? 1 : 0);
			cr.update(Data.CONTENT_URI, values, Data._ID + "=?", new String[] { String.valueOf(item.itemid) });
			item.isprimary = primary != 0 ? 1 : 0;
			item.issuperprimary = item.isprimary;
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * The organization (company, department, title) of the contact that has this number; null
	 * when there is none.
	 */
	public String DB_Organization_getOrganizationOnPhoneNumber(Context context, String phonenumber) {
		return DB_Organization_getOrganizationOnPhoneNumber(context, null, phonenumber);
	}

	/**
	 * The organization (company, department, title) of a contact found before by its number
	 * (looked up again when contact is null); null when there is none.
	 */
	public String DB_Organization_getOrganizationOnPhoneNumber(Context context, ContactField contact, String phonenumber) {
		if (contact == null) {
			// Without a contact, the contact is looked up by the number, so a blank number gives
			// null.
			contact = DB_Contact_getContactIDBasedOnPhoneNumber(context, phonenumber, 0);
		}
		if (contact == null) {
			return null;
		}
		String ret = null;
		Cursor cur = null;
		try {
			cur = context.getContentResolver().query(Data.CONTENT_URI, PROJECTION_DATA,
					Data.CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?",
					new String[] { String.valueOf(contact.contactid), CommonDataKinds.Organization.CONTENT_ITEM_TYPE },
					Data.IS_SUPER_PRIMARY + " DESC, " + Data.IS_PRIMARY + " DESC");
			// The first row whose text is not empty wins, the super primary and primary rows
			// first.
			while (cur != null && cur.moveToNext()) {
				ContactField item = internal_readDataRow(cur);
				if (item != null && item.formatedorginfo != null && item.formatedorginfo.length() > 0) {
					ret = item.formatedorginfo;
					break;
				}
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		} finally {
			closeCursor(cur);
		}
		return ret;
	}
}

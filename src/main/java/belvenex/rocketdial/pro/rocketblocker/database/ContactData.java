/*
 * Reads and reshapes Android contacts, call-log and SMS data through ContentResolver queries, and
 * moves call-log and SMS rows whose numbers match a private list into a separate store. Phone rows
 * are read by DB_ReadPhoneNumberList, folded into one Contact per contact id by
 * CUR_ParsePhoneListTOContactList, filtered by PolishContacts and sorted by SortThelist. Call-log
 * items from DB_readCallLog are bucketed into dated sections with header items by
 * Cur_groupHistoryOnDateAndName, which keeps its section lists in instance fields and overwrites
 * them on each call. The private-box methods copy matching rows through DatabaseManager before
 * deleting them from the system provider, and most methods log and swallow exceptions, returning a
 * partial, empty or null result instead of throwing.
 */
package belvenex.rocketdial.pro.rocketblocker.database;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.BaseColumns;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.telephony.PhoneNumberUtils;
import android.util.Log;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.datatypes.Contact;
import belvenex.rocketdial.pro.datatypes.ContactField;
import belvenex.rocketdial.pro.datatypes.GroupItem;
import belvenex.rocketdial.pro.rocketblocker.util.SMSThread;
import belvenex.rocketdial.pro.utils.LogPrint;

import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class ContactData {
	private static final String TAG = "ContactData";
	public static final String SMS_URI_ALL = "content://sms/";
	/**
	 * Shared by all instances and calls of buildsqlInvalues; it is cleared and refilled each time,
	 * so the returned String, not the buffer, holds the result.
	 */
	private static StringBuffer sqlin;
	private StringBuffer strdisplayname;

	/**
	 * Created lazily by comparator_letters for the default locale on the first comparison and
	 * reused afterwards, so a later change of the default locale does not reach it.
	 */
	public Collator mcollator = null;

	/**
	 * Load Phone Number From Database.
	 * 
	 * @param cont
	 * 
	 * @return
	 */
	public ArrayList<ContactField> DB_ReadPhoneNumberList(Context cont) {
		// Builds one ContactField per phone-number row of the contacts provider, ordered by times
		// contacted with the most contacted first; on any failure the rows read so far are
		// returned.
		ArrayList<ContactField> tempPhonelist = new ArrayList<ContactField>();
		Cursor cur = null;
		try {
			long old = System.currentTimeMillis();
			String[] PROJECTION_PHONE = {
					CommonDataKinds.Phone.CONTACT_ID,
					CommonDataKinds.Phone.NUMBER, CommonDataKinds.Phone.TYPE,
					CommonDataKinds.Phone.LABEL, CommonDataKinds.Phone.IS_PRIMARY };
			String[] PROJECTION_FULL = { CommonDataKinds.Phone.RAW_CONTACT_ID,
					CommonDataKinds.Phone.CONTACT_ID,
					CommonDataKinds.Phone.DISPLAY_NAME,
					CommonDataKinds.Phone.LOOKUP_KEY,
					CommonDataKinds.Phone.TIMES_CONTACTED,
					CommonDataKinds.Phone.NUMBER, CommonDataKinds.Phone.TYPE,
					CommonDataKinds.Phone.LABEL, CommonDataKinds.Phone.IS_PRIMARY,
					CommonDataKinds.Phone.PHOTO_ID };
			// Only the full projection is queried; it adds the contact-level columns (raw id,
			// name, lookup key, photo id) that CUR_ParsePhoneListTOContactList copies onto each
			// Contact.
			String[] PROJECTION = PROJECTION_FULL;
			String order = CommonDataKinds.Phone.TIMES_CONTACTED + " DESC ";
			ContentResolver cr = cont.getContentResolver();
			try {
				// A failing query is logged and leaves cur null, so the method returns an empty
				// list rather than throwing.
				cur = cr.query(CommonDataKinds.Phone.CONTENT_URI, PROJECTION,
						null, null, order);
			} catch (Exception e) {
				if (cur != null) {
					cur.close();
					cur = null;
				}
				LogPrint.LogException(TAG, e);
			}

			if (cur != null) {
				while (cur.moveToNext()) {
					ContactField phoneitem = new ContactField();

					int PhoneType = -1;
					int contactid = -1, issuperprimary = 0;

					int count = cur.getColumnIndex(CommonDataKinds.Phone.NUMBER);

					String strPhoneNumber = cur.getString(count);

					String strPhoneTypeLabel = cur.getString(cur
							.getColumnIndex(CommonDataKinds.Phone.LABEL));

					count = cur.getColumnIndex(CommonDataKinds.Phone.TYPE);

					// getColumnIndex gives -1 for a missing column; the type then stays -1 instead
					// of being read from an invalid index.
					if (count != -1) {
						PhoneType = cur.getInt(count);
					}

					contactid = cur.getInt(cur
							.getColumnIndex(CommonDataKinds.Phone.CONTACT_ID));
					issuperprimary = cur
							.getInt(cur
									.getColumnIndex(CommonDataKinds.Phone.IS_PRIMARY));

					// data1, data2 and data3 hold the number, type and custom label, the same
					// slots the Phone kind uses for these values in ContactsContract.
					phoneitem.data1 = strPhoneNumber;
					phoneitem.data2 = PhoneType;
					phoneitem.contactid = contactid;

					phoneitem.data3 = strPhoneTypeLabel;
					phoneitem.isprimary = issuperprimary;
					phoneitem.content_type = 2;

					int rawcontactid = cur.getInt(cur
							.getColumnIndex(CommonDataKinds.Phone.RAW_CONTACT_ID));
					phoneitem.rawcontactid = rawcontactid;

					phoneitem.displayname = cur.getString(cur
							.getColumnIndex(CommonDataKinds.Phone.DISPLAY_NAME));

					phoneitem.lookupkey = cur.getString(cur
							.getColumnIndex(CommonDataKinds.Phone.LOOKUP_KEY));
					phoneitem.time_contacted = cur.getInt(cur
							.getColumnIndex(CommonDataKinds.Phone.TIMES_CONTACTED));

					phoneitem.photo_id = cur.getInt(cur
							.getColumnIndex(CommonDataKinds.Phone.PHOTO_ID));
					
					tempPhonelist.add(phoneitem);
				}
				// Closing and nulling cur here keeps the outer catch from closing it a second
				// time.
				if (cur != null) {
					cur.close();
					cur = null;
				}
				long now = new Date().getTime();
				LogPrint.LogOut(TAG,
						"DB Read Phone Number  used time = " + (now - old));
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
			LogPrint.LogOut(TAG, e.toString());
			if (cur != null) {
				cur.close();
			}
		}
		return tempPhonelist;
	}

	/**
	 * Builds a SQL IN value list from the contact ids, skipping null entries; e.g. contacts with
	 * ids 4, null, 9 give "(4,9)". A null list gives null, an empty or all-null list gives "()".
	 */
	private static String buildsqlInvalues(ArrayList<Contact> list) {
		String ret = null;
		if (list != null) {
			if (sqlin == null) {
				sqlin = new StringBuffer("(");
			} else {
				sqlin.delete(0, sqlin.length());
				sqlin.append("(");
			}
			if (list != null) {
				try {
					int size = list.size();
					int fistmatch = 0;
					boolean foundfistmatch = false;
					for (int i = 0; i < size; i++) {
						Contact temp = list.get(i);
						if (temp != null) {
							// The first non-null entry is remembered so a comma goes before every
							// later id but never before the first one, even when leading entries
							// are null.
							if (foundfistmatch == false) {
								foundfistmatch = true;
								fistmatch = i;
							}
							if (i != fistmatch) {
								sqlin.append(",");
							}
							sqlin.append(temp.contactid);
						}
					}
				} catch (Exception e) {
					LogPrint.LogException(TAG, e);
				}
				sqlin.append(")");
				ret = sqlin.toString();
			}
		}
		return ret;
	}

	/**
	 * Parse Phone Number List To Contact List.
	 * 
	 * @param list
	 * @return
	 */
	public ArrayList<Contact> CUR_ParsePhoneListTOContactList(Context cont,
			ArrayList<ContactField> list) {
		// Folds phone rows into contacts keyed by contact id: the first row seen for an id creates
		// the Contact and fixes its raw id, name, lookup key, times contacted and photo; later
		// rows with the same id leave those fields unchanged. The output keeps the order in which
		// ids first appear, so input sorted by times contacted yields contacts in that order.
		ArrayList<Contact> templist = new ArrayList<Contact>();
		Contact contact;
		HashMap<Long, Contact> contactmap = new HashMap<Long, Contact>();

		try {
			long old = System.currentTimeMillis();
			ArrayList<ContactField> phonenumberlist = null;

			// A null input list throws here and is caught below, giving an empty result.
			int size = list.size();
			contactmap.clear();
			for (int i = 0; i < size; i++) {
				contact = null;
				ContactField phoneitem = list.get(i);
				if (phoneitem != null) {
					contact = contactmap.get((Long.valueOf(phoneitem.contactid)));
					if (contact == null) {
						contact = new Contact();
						contact.rawcontactId = phoneitem.rawcontactid;
						contact.contactid = phoneitem.contactid;
						contact.displayname = phoneitem.displayname;
						contact.time_contacted = phoneitem.time_contacted;
						contact.lookupkey = phoneitem.lookupkey;
						contact.isHeader = false;
						contact.photo_id = phoneitem.photo_id;
						phonenumberlist = contact.phonenumberlist;
						if (phonenumberlist == null) {
							phonenumberlist = new ArrayList<ContactField>();
						}
						phonenumberlist.add(phoneitem);
						templist.add(contact);
						contactmap.put((Long.valueOf(contact.contactid)),
								contact);
					} else {
						phonenumberlist = contact.phonenumberlist;
						if (phonenumberlist == null) {
							phonenumberlist = new ArrayList<ContactField>();
						}
						phonenumberlist.add(phoneitem);
					}
					contact = null;
				}
			}
			long now = System.currentTimeMillis();
			LogPrint.LogOut(TAG, "CUR_ParsePhoneListTOContactList used time = "
					+ (now - old));
		} catch (Exception e) {
			LogPrint.LogOut(TAG, e.toString());
			LogPrint.LogException(TAG, e);
		} catch (OutOfMemoryError e) {
			LogPrint.LogOut(TAG, "Out of memory");
			System.gc();
		}
		return templist;
	}

	/**
	 * Polish Contacts, Only Contacts Which is not null, and also has name will
	 * return
	 * 
	 * @param in
	 * @return
	 */
	public ArrayList<Contact> PolishContacts(ArrayList<Contact> in) {
		// Keeps only contacts that are non-null, have a display name and at least one phone
		// number, in their original order. If anything throws, list still refers to the input, so
		// the unfiltered input (or null) is returned.
		ArrayList<Contact> list = in;
		try {
			long old = System.currentTimeMillis();
			Contact contact;
			LogPrint.LogOut(TAG, "In Function Polish Contacts");
			ArrayList<Contact> tempcontactlist = new ArrayList<Contact>();
			int size = list.size();
			for (int i = 0; i < size; i++) {
				contact = list.get(i);
				if (contact != null && contact.displayname != null
						&& contact.phonenumberlist != null
						&& contact.phonenumberlist.size() > 0) {
					tempcontactlist.add(contact);
				}
			}
			// The returned list is a shallow copy; the Contact objects themselves are shared with
			// the input.
			list = (ArrayList<Contact>) tempcontactlist.clone();
			long newdata = System.currentTimeMillis();
			LogPrint.LogOut(TAG, "After Polish Contacts, contact size: "
					+ list.size() + " Polish Contacts Used time = "
					+ (newdata - old));
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
			LogPrint.LogOut(TAG, e.toString());
		}
		return list;
	}

	/**
	 * Sort The Contact List, Base on some specific method.
	 * 
	 * @param list
	 *            could null
	 * @param SORT_METHOD
	 */

	public void SortThelist(ArrayList<Contact> list, int SORT_METHOD) {
		// Only method 0 is handled, sorting the list in place by upper-cased display name; any
		// other value logs an error and leaves the list unchanged.
		switch (SORT_METHOD) {
		case 0:
			Comparator<Contact> comparator = new comparator_letters();
			try {
				// An exception from the sort, for example on a null list, is logged and not passed
				// to the caller.
				Collections.sort(list, comparator);
			} catch (Exception e) {
				LogPrint.LogOut(TAG, e.toString());
				LogPrint.LogException(TAG, e);
			}
			break;
		default:
			Log.e(TAG, "Unsupported Comparation Method ");
			break;
		}
	}

	/**
	 * Compares Contacts by their upper-cased display names.
	 */
	public class comparator_letters implements Comparator {
		@Override
		public int compare(Object o1, Object o2) {
			// Pairs with a null contact or a null name return 0, so such contacts compare as equal
			// to whatever they meet.
			int ret = 0;

			try {
				Contact map1 = (Contact) o1;
				Contact map2 = (Contact) o2;

				if (map1 != null && map2 != null
						&& map1.displayname != null
						&& map2.displayname != null) {
					String py1 = map1.displayname;
					String py2 = map2.displayname;
					// Upper-casing before the collator makes case irrelevant, e.g. "anna" and
					// "Anna" both compare as "ANNA".
					py1 = py1.toUpperCase();
					py2 = py2.toUpperCase();

					if (mcollator == null) {
						// collator for the default locale
						Locale locale = Locale.getDefault();
						mcollator = Collator.getInstance(locale);
					}
					ret = mcollator.compare(py1, py2);
				}

			} catch (Exception e) {
				LogPrint.LogOut(TAG, e.toString());
				LogPrint.LogException(TAG, e);
			}
			return ret;
		}
	}

	/**
	 * Read the name and phone numbers of a contact
	 * 
	 * @param context
	 * @param contactid
	 * @return
	 */

	public static Contact getPhone_NameInfo_On_ContactID(Context context,
			String contactid) {
		// Returns null only for a null id; otherwise a Contact with contactid set, even when the
		// query fails or finds no rows, in which case the name stays unset.
		String[] PROJECTION_PHONE;
		Contact onecontact = new Contact();
		Cursor cur = null;

		if (contactid == null) {
			return null;
		}

		// The id must be a decimal integer string; this parse runs before the try, so a
		// non-numeric id throws NumberFormatException to the caller.
		onecontact.contactid = Integer.parseInt(contactid);

		try {
			long old = System.currentTimeMillis();

			PROJECTION_PHONE = new String[] {
					CommonDataKinds.Phone.DISPLAY_NAME,
					CommonDataKinds.Phone.CONTACT_ID,
					CommonDataKinds.Phone.NUMBER, CommonDataKinds.Phone.TYPE,
					CommonDataKinds.Phone.LABEL, CommonDataKinds.Phone.IS_PRIMARY };

			String[] PROJECTION = PROJECTION_PHONE;
			String where = null;
			String order = null;

			where = (CommonDataKinds.Phone.CONTACT_ID + " = " + onecontact.contactid);
			ContentResolver cr = context.getContentResolver();
			// A failing query is ignored and leaves cur null, which skips reading and returns the
			// contact with just its id.
			try {
				cur = cr.query(CommonDataKinds.Phone.CONTENT_URI, PROJECTION,
						where, null, order);

			} catch (Exception e) {
			}

			if (cur != null) {
				if (onecontact != null) {
					if (onecontact.phonenumberlist == null) {
						onecontact.phonenumberlist = new ArrayList<ContactField>();
					} else {
						onecontact.phonenumberlist.clear();
					}
				}
				while (cur.moveToNext()) {
					ContactField phoneitem = new ContactField();

					int PhoneType = -1;
					int id = -1, issuperprimary = 0;

					int count = cur.getColumnIndex(CommonDataKinds.Phone.NUMBER);

					String strPhoneNumber = cur.getString(count);

					String strPhoneTypeLabel = cur.getString(cur
							.getColumnIndex(CommonDataKinds.Phone.LABEL));

					count = cur.getColumnIndex(CommonDataKinds.Phone.TYPE);

					if (count != -1) {
						PhoneType = cur.getInt(count);
					}

					id = cur.getInt(cur
							.getColumnIndex(CommonDataKinds.Phone.CONTACT_ID));
					issuperprimary = cur
							.getInt(cur
									.getColumnIndex(CommonDataKinds.Phone.IS_PRIMARY));

					phoneitem.data1 = strPhoneNumber;
					phoneitem.data2 = PhoneType;
					phoneitem.contactid = id;

					phoneitem.data3 = strPhoneTypeLabel;
					phoneitem.isprimary = issuperprimary;
					phoneitem.content_type = 2;

					phoneitem.displayname = cur.getString(cur
							.getColumnIndex(CommonDataKinds.Phone.DISPLAY_NAME));
					// Each row overwrites the contact's name, so the name from the last row read
					// is kept; all rows belong to the same contact.
					onecontact.displayname = phoneitem.displayname;

					onecontact.phonenumberlist.add(phoneitem);

				}
				if (cur != null) {
					cur.close();
					cur = null;
				}
				long now = new Date().getTime();
				LogPrint.LogOut(TAG,
						"DB Read Phone Number  used time = " + (now - old)
								+ " conatct displayname = "
								+ onecontact.displayname);
			}

		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
			LogPrint.LogOut(TAG, e.toString());
			if (cur != null) {
				cur.close();
			}
		}
		return onecontact;
	}

	/**
	 * Get GroupList Based on single contact
	 * 
	 * @param context
	 * @param contactid
	 * @return
	 */
	public static ArrayList<GroupItem> DB_getGroupListOnContactID(
			Context context, long contactid) {
		// Lists the group-membership rows of one contact from the Data table, one GroupItem per
		// row carrying only its group row id; returns an empty list when there are none or the
		// query fails.
		Cursor cur = null;
		ArrayList<GroupItem> grouplist = new ArrayList<GroupItem>();
		LogPrint.LogOut(TAG, " in DB_getGroupListOnContactID");
		try {

			String[] PROJECTION2 = new String[] {
					CommonDataKinds.GroupMembership.GROUP_ROW_ID};

			// Restricting MIMETYPE to the group-membership type keeps the contact's phone, email
			// and other data rows out of the result.
			String where2 = ContactsContract.Data.CONTACT_ID + "="
					+ contactid
					+ " AND "
					+ ContactsContract.Data.MIMETYPE
					+ "='" + CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE
					+ "'";
			cur = context.getContentResolver().query(
					ContactsContract.Data.CONTENT_URI, PROJECTION2, where2,
					null, null);
			if (cur != null && (cur != null && cur.getCount() != 0)) {
				while (cur.moveToNext()) {
					int groupid = cur
							.getInt(cur
									.getColumnIndex(CommonDataKinds.GroupMembership.GROUP_ROW_ID));
					GroupItem item = new GroupItem();
					item.groupId = groupid;
					grouplist.add(item);
				}
				if (cur != null) {
					cur.close();
					cur = null;
				}

			} else if (cur != null) {
				cur.close();
				cur = null;
			}
			return grouplist;
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);

			if (cur != null) {
				cur.close();
				cur = null;
			}
			return grouplist;
		}

	}

	/**
	 * Looks a phone number up through the PhoneLookup filter URI and builds a ContactField from
	 * the first match only, with its contact id, photo id and display name. Returns null when the
	 * cursor is null, nothing matches or any call throws.
	 */
	public static ContactField DB_getContactIDBasedOnPhoneNumber(
			Context context, String number) {
		Cursor cursor = null;
		String contactName = "";
		long photoId = 0;
		long userId = -1;
		ContactField field = null;
		try {
			ContentResolver cr = context.getContentResolver();

			Uri uri = Uri.withAppendedPath(
					ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
					Uri.encode(number));
			cursor = cr.query(uri, null, null, null, null);
			if (cursor == null) {
				LogPrint.LogOut(TAG, "cursor is null error");
				return field;
			}

			int count = cursor.getCount();
			if (count == 0) {
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
				return field;
			}
			cursor.moveToNext();
			field = new ContactField();
			contactName = cursor.getString(cursor
					.getColumnIndex(CommonDataKinds.Phone.DISPLAY_NAME));

			// phone rows carry the contact id in contact_id, other rows in _id
			String type = context.getContentResolver().getType(uri);
			int idColumn;
			if ((type != null) && CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(type)) {
				idColumn = cursor.getColumnIndex(CommonDataKinds.Phone.CONTACT_ID);
			} else {
				idColumn = cursor.getColumnIndex(ContactsContract.Contacts._ID);
			}
			// If the id column is missing, the field still comes back with the name but with
			// contactid -1 and photo_id 0.
			if (idColumn != -1) {
				userId = cursor.getLong(idColumn);
				photoId = cursor.getInt(cursor.getColumnIndex(
						ContactsContract.PhoneLookup.PHOTO_ID));
			} else {
				Log.e(TAG, "Column missing for " + uri);
			}

			// The long ids are narrowed to int to fit the ContactField fields.
			field.contactid = (int) userId;
			field.photo_id = (int) photoId;
			field.displayname = contactName;

			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			return field;
		} catch (Exception e) {
			LogPrint.LogOut(TAG, e.toString());
			LogPrint.LogException(TAG, e);

			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			return null;
		}
	}

	/**
	 * Reused buffer for each section key built in Cur_groupHistoryOnDateAndName; its content is
	 * replaced for every call-log item.
	 */
	private StringBuffer mStringDate;
	/**
	 * Parallel to mCallHistory_datesection_key_array: the section list at index j holds the items
	 * whose key is at index j. Both are cleared at the start of each grouping call.
	 */
	private ArrayList<ArrayList<CallLogItem>> mCallHistory_datesectionarray;
	private ArrayList<String> mCallHistory_datesection_key_array;
	/**
	 * Selects the date comparator in the Record overload of SortThelist.
	 */
	private static final int SORT_DATE = 0;

	/**
	 * Separator between the date label and the weekday name in a section key; the header split
	 * further down relies on every key containing it.
	 */
	private static final String DIV_KEY = " -;= ";

	/**
	 * Load Call Log in seperate arrarlist based on Date and Name,
	 * 
	 * @param cont
	 */
	public ArrayList<CallLogItem> Cur_groupHistoryOnDateAndName(Context cont,
			ArrayList<CallLogItem> listdata, boolean group_user) {
		// Builds a display list of header items, each followed by its call items, one section per
		// calendar day, sections newest first. Each key is a label (the yesterday text, the today
		// text or the date in the configured format) plus DIV_KEY plus the weekday name. With
		// group_user, calls of one day from the same name, or from the same address when both
		// names are null, collapse into one item with a count and all their ids.
		long old = System.currentTimeMillis();
		ArrayList<CallLogItem> listshown = new ArrayList<CallLogItem>();
		ArrayList<CallLogItem> templist;
		CallLogItem listitem, temphead, viewmorebutton = null;

		ArrayList<Record> mCurResult = new ArrayList<Record>();

		// The section arrays are fields, so each call replaces the sections left by the previous
		// one.
		if (mCallHistory_datesectionarray == null) {
			mCallHistory_datesectionarray = new ArrayList<ArrayList<CallLogItem>>();
		} else {
			mCallHistory_datesectionarray.clear();
		}

		if (mCallHistory_datesection_key_array == null) {
			mCallHistory_datesection_key_array = new ArrayList<String>();
		} else {
			mCallHistory_datesection_key_array.clear();
		}
		long now = 0;
		Calendar now_calendar;
		Calendar call_calendar;
		Date now_date;
		now_calendar = Calendar.getInstance();
		now = System.currentTimeMillis();
		call_calendar = Calendar.getInstance();

		// Get Current Date
		now_date = new Date(now);
		now_calendar.setTime(now_date);
		SimpleDateFormat sfd = null;

		// The configured format only affects days other than today and yesterday; values "1" to
		// "5" choose the pattern.
		if (RD_Configuration.m_Config_calllogdateformat != null
				&& RD_Configuration.m_Config_calllogdateformat.equals("1")) {
			sfd = new SimpleDateFormat("yyyy-MM-dd");
		} else if (RD_Configuration.m_Config_calllogdateformat != null
				&& RD_Configuration.m_Config_calllogdateformat.equals("2")) {
			sfd = new SimpleDateFormat("dd.MM.yyyy");
		} else if (RD_Configuration.m_Config_calllogdateformat != null
				&& RD_Configuration.m_Config_calllogdateformat.equals("3")) {
			sfd = new SimpleDateFormat("MM/dd/yyyy");
		} else if (RD_Configuration.m_Config_calllogdateformat != null
				&& RD_Configuration.m_Config_calllogdateformat.equals("4")) {
			sfd = new SimpleDateFormat("dd/MM/yyyy");
		} else if (RD_Configuration.m_Config_calllogdateformat != null
				&& RD_Configuration.m_Config_calllogdateformat.equals("5")) {
			sfd = new SimpleDateFormat("MMM dd, yyyy");
		}
		if (listdata != null && listdata.size() != 0) {
			int len = listdata.size();

			for (int i = 0; i < len; i++) {
				listitem = listdata.get(i);
				if (listitem != null) {
					String key = null;
					long l_calltime = listitem.date;
					Date calldate = new Date(l_calltime);
					call_calendar.setTime(calldate);

					// Yesterday is matched only within the current year and month, as the day of
					// month one below today's; e.g. with today the 15th, a call on the 14th of the
					// same month gets the yesterday label.
					if (call_calendar.get(Calendar.YEAR) == now_calendar
							.get(Calendar.YEAR)
							&& call_calendar.get(Calendar.MONTH) == now_calendar
									.get(Calendar.MONTH)
							&& call_calendar.get(Calendar.DAY_OF_MONTH) == (now_calendar
									.get(Calendar.DAY_OF_MONTH) - 1)) {
						int dayofweek = call_calendar.get(Calendar.DAY_OF_WEEK);
						if (mStringDate == null) {
							mStringDate = new StringBuffer(
									cont.getString(R.string.yesterday));
						} else {
							mStringDate.delete(0, mStringDate.length());
							mStringDate.append(cont.getString(R.string.yesterday));
						}
						switch (dayofweek) {
						case Calendar.MONDAY:
							mStringDate.append(DIV_KEY);
							mStringDate.append(cont.getString(R.string.monday));
							break;
						case Calendar.TUESDAY:
							mStringDate.append(DIV_KEY);
							mStringDate.append(cont.getString(R.string.tuesday));
							break;
						case Calendar.WEDNESDAY:
							mStringDate.append(DIV_KEY);
							mStringDate.append(cont.getString(R.string.wednesday));
							break;
						case Calendar.THURSDAY:
							mStringDate.append(DIV_KEY);
							mStringDate.append(cont.getString(R.string.thursday));
							break;
						case Calendar.FRIDAY:
							mStringDate.append(DIV_KEY);
							mStringDate.append(cont.getString(R.string.friday));
							break;
						case Calendar.SATURDAY:
							mStringDate.append(DIV_KEY);
							mStringDate
									.append(cont.getString(R.string.saturday));
							break;
						case Calendar.SUNDAY:
							mStringDate.append(DIV_KEY);
							mStringDate.append(cont.getString(R.string.sunday));
							break;
						default:
							break;
						}
						key = mStringDate.toString();
					} else if (call_calendar.get(Calendar.YEAR) == now_calendar
							.get(Calendar.YEAR)
							&& call_calendar.get(Calendar.MONTH) == now_calendar
									.get(Calendar.MONTH)
							&& call_calendar.get(Calendar.DAY_OF_MONTH) == now_calendar
									.get(Calendar.DAY_OF_MONTH)) {
						int dayofweek = call_calendar.get(Calendar.DAY_OF_WEEK);
						if (mStringDate == null) {
							mStringDate = new StringBuffer(cont
									.getString(R.string.today));
						} else {
							mStringDate.delete(0, mStringDate.length());
							mStringDate.append(cont.getString(R.string.today));
						}
						switch (dayofweek) {
						case Calendar.MONDAY:
							mStringDate.append(DIV_KEY);
							mStringDate.append(cont.getString(R.string.monday));
							break;
						case Calendar.TUESDAY:
							mStringDate.append(DIV_KEY);
							mStringDate.append(cont.getString(R.string.tuesday));
							break;
						case Calendar.WEDNESDAY:
							mStringDate.append(DIV_KEY);
							mStringDate.append(cont.getString(R.string.wednesday));
							break;
						case Calendar.THURSDAY:
							mStringDate.append(DIV_KEY);
							mStringDate.append(cont.getString(R.string.thursday));
							break;
						case Calendar.FRIDAY:
							mStringDate.append(DIV_KEY);
							mStringDate.append(cont.getString(R.string.friday));
							break;
						case Calendar.SATURDAY:
							mStringDate.append(DIV_KEY);
							mStringDate.append(cont
									.getString(R.string.saturday));
							break;
						case Calendar.SUNDAY:
							mStringDate.append(DIV_KEY);
							mStringDate.append(cont.getString(R.string.sunday));
							break;
						default:
							break;
						}
						key = mStringDate.toString();
					} else {
						// DateFormat.format accepts a boxed long and formats it as milliseconds
						// since the epoch.
						String temp = sfd.format(l_calltime);
						int dayofweek = call_calendar.get(Calendar.DAY_OF_WEEK);
						if (mStringDate == null) {
							mStringDate = new StringBuffer(temp);
						} else {
							mStringDate.delete(0, mStringDate.length());
							mStringDate.append(temp);
						}
						switch (dayofweek) {
						case Calendar.MONDAY:
							mStringDate.append(DIV_KEY);
							mStringDate.append(cont.getString(R.string.monday));
							break;
						case Calendar.TUESDAY:
							mStringDate.append(DIV_KEY);
							mStringDate.append(cont.getString(R.string.tuesday));
							break;
						case Calendar.WEDNESDAY:
							mStringDate.append(DIV_KEY);
							mStringDate.append(cont.getString(R.string.wednesday));
							break;
						case Calendar.THURSDAY:
							mStringDate.append(DIV_KEY);
							mStringDate.append(cont.getString(R.string.thursday));
							break;
						case Calendar.FRIDAY:
							mStringDate.append(DIV_KEY);
							mStringDate.append(cont.getString(R.string.friday));
							break;
						case Calendar.SATURDAY:
							mStringDate.append(DIV_KEY);
							mStringDate
									.append(cont.getString(R.string.saturday));
							break;
						case Calendar.SUNDAY:
							mStringDate.append(DIV_KEY);
							mStringDate.append(cont.getString(R.string.sunday));
							break;
						default:
							break;
						}
						key = mStringDate.toString();
					}

					templist = null;
					// Linear search for an existing section with this key; keys stay unique
					// because a key is added only when no section matched.
					int size = mCallHistory_datesection_key_array.size();
					for (int j = 0; j < size; j++) {
						String temp = mCallHistory_datesection_key_array.get(j);
						if (temp.equals(key)) {
							templist = mCallHistory_datesectionarray.get(j);
						}
					}
					boolean isinList = false;
					// A new section records the time of its first item, and that time alone
					// decides where the section lands in the sort.
					if (templist == null) {
						templist = new ArrayList<CallLogItem>();
						Record rec = new Record();
						rec.key = key;
						rec.date = l_calltime;
						mCurResult.add(rec);

					} else {
						isinList = true;
					}

					if (group_user) {
						boolean foundflag = false;
						int size2 = templist.size();
						for (int j = 0; j < size2; j++) {
							CallLogItem temp = templist.get(j);
							boolean groupflag;

							groupflag = false;

							// Equal names group two calls; two unnamed calls group only when their
							// addresses are equal, and a named and an unnamed call never group.
							if (listitem.displayname != null
									&& temp.displayname != null
									&& listitem.displayname.equals(temp.displayname)) {
								groupflag = true;
							} else if (listitem.displayname == null
									&& temp.displayname == null
									&& listitem.addr != null && temp.addr != null
									&& listitem.addr.equals(temp.addr)) {
								groupflag = true;
							}
							if (groupflag) {
								foundflag = true;
								// The first merge starts the kept item's id list with its own id
								// before adding the merged call's id; e.g. merging id 15 into id
								// 12 gives [12, 15] and raises count by one.
								if (temp.linkedidlist == null) {
									temp.linkedidlist = new ArrayList<Long>();
									temp.linkedidlist.add(Long.valueOf(temp.id));

								}
								// The kept item shows the newest call time of its group.
								if (listitem.date > temp.date) {
									temp.date = listitem.date;
								}
								temp.linkedidlist.add(Long.valueOf(listitem.id));
								temp.count++;
							}
						}

						// An unmatched call starts its own group with count 1 and an id list
						// holding its own id.
						if (foundflag == false) {
							if (listitem.linkedidlist == null) {
								listitem.linkedidlist = new ArrayList<Long>();
							}
							listitem.linkedidlist.add(Long.valueOf(listitem.id));
							listitem.count = 1;
							templist.add(listitem);
						}

					} else {
						if (listitem.linkedidlist == null) {
							listitem.linkedidlist = new ArrayList<Long>();
						}
						listitem.linkedidlist.add(Long.valueOf(listitem.id));
						listitem.count = 1;
						templist.add(listitem);
					}
					// Key and section are appended together and only once, keeping the two arrays
					// aligned by index.
					if (isinList == false) {
						mCallHistory_datesection_key_array.add(key);
						mCallHistory_datesectionarray.add(templist);
					}
				}
			} // Loop i

			// Sort the date sections, newest first
			SortThelist(mCurResult, SORT_DATE, false);

			// Walks the sorted records and emits a header followed by that section's items; each
			// key has exactly one Record, so each section appears once.
			len = mCurResult.size();
			for (int i = 0; i < len; i++) {
				Record temp = mCurResult.get(i);
				String key = temp.key;
				templist = null;
				int size = mCallHistory_datesection_key_array.size();
				for (int j = 0; j < size; j++) {
					String tempkey = mCallHistory_datesection_key_array.get(j);
					if (tempkey.equals(key)) {
						templist = mCallHistory_datesectionarray.get(j);
					}
				}
				if (templist != null) {
					temphead = new CallLogItem();
					temphead.isHeader = true;
					// The key is split at DIV_KEY: a key made of the today label, DIV_KEY and the
					// Monday name gives headerName_sub the today label and headerName the Monday
					// name.
					int position = key.indexOf(DIV_KEY);
					temphead.headerName_sub = key.substring(0, position);
					temphead.headerName = key.substring(position + DIV_KEY.length(), key.length());
					listshown.add(temphead);
					listshown.addAll(templist);
				}
			}

			if (viewmorebutton != null) {
				listshown.add(viewmorebutton);
			}
		} else {
			// An empty input comes back as a shallow copy without headers.
			listshown = (ArrayList<CallLogItem>) listdata.clone();
		}

		long now2 = System.currentTimeMillis();
		LogPrint.LogOut(TAG,
				"group HistoryOnDateAndName (using ArrayList) used time = "
						+ (now2 - old));
		return listshown;
	}

	/**
	 * Sort key for one date section: the section key and the time of the first call placed in it.
	 */
	public class Record {
		public long date;
		public String key;
	}

	/**
	 * Sort The Record List, Base on some specific method.
	 * 
	 * @param mCurResult
	 *            could null.
	 * @param SORT_METHOD
	 * @param littlefirst
	 *            indicate if compaire less first or big first.
	 */

	@SuppressWarnings("unchecked")
	public void SortThelist(ArrayList<Record> mCurResult, int SORT_METHOD,
			boolean littlefirst) {
		// With littlefirst false the comparator is reversed, so records with later dates come
		// first; other method values only log an error.
		switch (SORT_METHOD) {
		case SORT_DATE:
			Comparator comparator2 = new comparator_date2();
			try {
				if (littlefirst) {
					Collections.sort(mCurResult, comparator2);
				} else {
					Collections.sort(mCurResult,
							Collections.reverseOrder(comparator2));
				}
			} catch (Exception e) {
				LogPrint.LogException(TAG, e);
			}
			break;
		default:
			Log.e(TAG, "Unsupported Comparation Method ");
			break;
		}
	}

	/**
	 * Compares Records by their date.
	 */
	public class comparator_date2 implements Comparator {
		@Override
		public int compare(Object o1, Object o2) {
			int ret = 0;
			try {
				Record map1 = (Record) o1;
				Record map2 = (Record) o2;
				long py1 = map1.date;
				long py2 = map2.date;
				// The sign of the long difference is used instead of casting it to int, since a
				// millisecond gap can exceed the int range; e.g. dates 1000 and 3000 give -1.
				long temp = (py1 - py2);
				if (temp > 0) {
					ret = 1;
				} else if (temp < 0) {
					ret = -1;
				}
			} catch (Exception e) {
				LogPrint.LogException(TAG, e);
			}
			return ret;
		}
	}

	/**
	 * Group SMS log items by contact name, or by address when there is no
	 * name.
	 * 
	 * @param cont
	 */

	public ArrayList<SmsLogItem> Cur_groupSMSHistoryOnName(Context cont,
			ArrayList<SmsLogItem> listdata, boolean group_user) {

		// Merges SMS items into one entry per name, or per address when both names are null,
		// keeping the first item of each group as the entry. Returns null for a null list or
		// context.
		ArrayList<SmsLogItem> listret = null;
		if (listdata == null || cont == null) {
			LogPrint.LogOut(TAG, "Invalid Parameters ");
			return listret;
		}

		SmsLogItem item = null;
		SmsLogItem items = null;
		listret = new ArrayList<SmsLogItem>();
		try {
			for (int i = 0; i < listdata.size(); i++) {
				item = listdata.get(i);

				boolean flag = false;
				// Each item is compared against the entries collected so far, stopping at the
				// first match.
				for (int j = 0; j < listret.size(); j++) {
					items = listret.get(j);
					boolean groupflag;
					groupflag = false;
					if (item.displayname != null && items.displayname != null
							&& item.displayname.equals(items.displayname)) {
						groupflag = true;
					} else if (item.displayname == null
							&& items.displayname == null && item.addr != null
							&& items.addr != null
							&& item.addr.equals(items.addr)) {
						groupflag = true;
					}
					if (groupflag) {
						flag = true;
						break;
					}
				}
				// A merge adds the item's id and raises the count; if the item is newer, the entry
				// also takes its date, address, body, new flag and name, so it shows the latest
				// message.
				if (flag) {
					items.linkedidlist.add(Long.valueOf(item.id));
					items.count++;
					if (item.date > items.date) {
						items.date = item.date;

						items.addr = item.addr;
						items.body = item.body;
						items.isnew = item.isnew;
						items.displayname = item.displayname;
					}
				} else {
					// A new entry whose id list is still null gets one holding its own id and its
					// count raised by one; an item that already has an id list is added unchanged.
					if (item.linkedidlist == null) {
						item.linkedidlist = new ArrayList<Long>();
						item.linkedidlist.add(Long.valueOf(item.id));
						item.count++;

					}
					listret.add(item);
				}
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
		return listret;
	}

	/**
	 * Read the CallLog database
	 * 
	 * @return
	 */
	public static ArrayList<CallLogItem> DB_readCallLog(Context context) {
		// Reads every call-log row in the provider's default order into CallLogItems with number,
		// id, type, duration and date. Returns null if the query gives no cursor, and the rows
		// read so far if a later step throws.
		ArrayList<CallLogItem> results = null;
		Cursor cursor = null;
		try {
			LogPrint.LogOut(TAG, "-----> DB_readCallLog <------");
			String where = null;
			ContentResolver cr = context.getContentResolver();
			Uri uri = CallLog.Calls.CONTENT_URI;
			results = new ArrayList<CallLogItem>();

			String[] PROJECTION_GALAXY = new String[] { CallLog.Calls._ID,
					CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME,
					CallLog.Calls.TYPE, CallLog.Calls.DURATION,
					CallLog.Calls.DATE, CallLog.Calls.NEW,
					CallLog.Calls.CACHED_NUMBER_TYPE, "messageid" };

			String[] PROJECTION = new String[] { CallLog.Calls._ID,
					CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME,
					CallLog.Calls.TYPE, CallLog.Calls.DURATION,
					CallLog.Calls.DATE, CallLog.Calls.NEW,
					CallLog.Calls.CACHED_NUMBER_TYPE };

			boolean bUsingICS = false;
			// From API level 14 a projection with the extra "messageid" column is tried first; if
			// that query throws, it is repeated without the column.
			if (Build.VERSION.SDK_INT >= 14) {
				bUsingICS = true;
			}

			boolean bUsedProjectionGalaxy = false;
			if (bUsingICS == true) {
				try {
					cursor = cr.query(uri, PROJECTION_GALAXY, where, null,
							CallLog.Calls.DEFAULT_SORT_ORDER);
					bUsedProjectionGalaxy = true;
				} catch (Exception e) {
					// the "messageid" column is not available on this device
					cursor = cr.query(uri, PROJECTION, where, null,
							CallLog.Calls.DEFAULT_SORT_ORDER);
					bUsedProjectionGalaxy = false;
				}
			} else {
				cursor = cr.query(uri, PROJECTION, where, null,
						CallLog.Calls.DEFAULT_SORT_ORDER);
				bUsedProjectionGalaxy = false;
			}
			if (cursor == null) {
				return null;
			}
			while (cursor.moveToNext()) {
				boolean addOK = true;
				CallLogItem phonerecord = new CallLogItem();
				phonerecord.addr = cursor.getString(cursor
						.getColumnIndex(CallLog.Calls.NUMBER));
				phonerecord.id = cursor.getInt(cursor
						.getColumnIndex(CallLog.Calls._ID));
				phonerecord.calltype = cursor.getInt(cursor
						.getColumnIndex(CallLog.Calls.TYPE));
				phonerecord.callduration = cursor.getLong(cursor
						.getColumnIndex(CallLog.Calls.DURATION));
				phonerecord.date = cursor.getLong(cursor
						.getColumnIndex(CallLog.Calls.DATE));

				String email_id = null;
				if (bUsingICS && bUsedProjectionGalaxy) {
					email_id = cursor.getString(cursor
							.getColumnIndex("messageid"));
				}

				// Type 5 is rewritten to 3 and such rows are always kept; any other row is dropped
				// when its messageid is non-null, e.g. a type 1 row with a messageid is skipped.
				if (bUsingICS && phonerecord.calltype == 5) {
					phonerecord.calltype = 3;
				} else if (bUsingICS && email_id != null) {
					addOK = false;
				}

				if (addOK) {
					results.add(phonerecord);
				}
			}
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			return results;
		} catch (Exception e) {
			LogPrint.LogOut(TAG, e.toString());
			LogPrint.LogException(TAG, e);
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return results;
	}

	/**
	 * Reads the messages of the SMS thread for addr in ascending date order; the contact is used
	 * only to return an empty list early when it has no phone numbers. Returns null when the query
	 * gives no cursor or reading fails.
	 */
	public static ArrayList<SmsLogItem> getSMSLogListOnContact(Context cont,
			Contact item, String addr) {

		Cursor cur = null;
		Uri uri;
		ArrayList<SmsLogItem> itemlist = new ArrayList<SmsLogItem>();
		if (item.phonenumberlist == null || item.phonenumberlist.size() == 0) {
			return itemlist;
		}
		try {
			SmsLogItem smsrecord;
			Set<String> recipients = new HashSet<String>();
			recipients.add(addr);
			// The thread id comes from SMSThread for a set holding only addr, so the messages of
			// that one-recipient thread are read.
			long threadid = SMSThread.getOrCreateThreadId(cont,
					recipients);
			try {
				long old = System.currentTimeMillis();

				String[] PROJECTION = new String[] { "_id", "thread_id",
						"address", "person", "date", "protocol", "read",
						"type", "body" };

				String where = " thread_id = '" + threadid + "'";

				uri = Uri.parse("content://sms/");
				cur = cont.getContentResolver().query(uri, PROJECTION, where,
						null, "date ASC");
				if (cur == null) {
					itemlist = null;
				} else {
					while (cur != null && !cur.isClosed()
							&& cur.moveToNext()) {
						smsrecord = new SmsLogItem();
						smsrecord.id = cur.getInt(cur.getColumnIndex("_id"));
						smsrecord.addr = cur.getString(cur
								.getColumnIndex("address"));
						Integer temp = cur.getInt(cur.getColumnIndex("person"));
						if (temp != null) {
							smsrecord.contactid = temp;
						}
						smsrecord.date = cur.getLong(cur
								.getColumnIndex("date"));
						smsrecord.smsprotocol = cur.getInt(cur
								.getColumnIndex("protocol"));

						smsrecord.type = cur
								.getInt(cur.getColumnIndex("type"));
						smsrecord.body = cur.getString(cur
								.getColumnIndex("body"));
						itemlist.add(smsrecord);
					}
					if (cur != null) {
						cur.close();
						cur = null;
					}
					long now = System.currentTimeMillis();
					LogPrint.LogOut(TAG,
							"getSMSLogList used time = " + (now - old)
									+ " Size = " + itemlist.size());
				}
			} catch (Exception e) {
				LogPrint.LogOut(TAG, e.toString());
				LogPrint.LogException(TAG, e);

				if (cur != null) {
					cur.close();
				}
				itemlist = null;
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
		return itemlist;
	}

	/**
	 * Deletes SMS rows by id with one selection, e.g. ids 7, 9 and 12 give "_id IN(7,9,12 )";
	 * returns the deleted row count, or 0 if the delete throws.
	 */
	private static int remove_Sms_Log(Context context,
			ArrayList<SmsLogItem> listtoremove) {
		int rows = 0;
		try {
			StringBuilder temp = new StringBuilder();
			ContentResolver resolver = context.getContentResolver();
			temp.append("_id");
			temp.append(" IN(");

			for (int i = 0; i < listtoremove.size(); i++) {
				SmsLogItem item = listtoremove.get(i);
				if (i == 0) {
					temp.append(item.id);
				} else {
					temp.append(",");
					temp.append(item.id);
				}
			}
			temp.append(" )");
			Uri uri = Uri.parse("content://sms/");
			rows = resolver.delete(uri, temp.toString(), null);
			LogPrint.LogOut(TAG, "where  = " + temp.toString()
					+ " Deleted Rows = " + rows);
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
		return rows;
	}

	/**
	 * Same id-list delete as remove_Sms_Log, run against the call-log provider; the ids are the
	 * provider row ids read by DB_readCallLog or DB_readLastCallLog.
	 */
	public static int remove_Call_Log(Context context,
			ArrayList<CallLogItem> listtoremove) {
		int rows = 0;
		try {
			StringBuilder temp = new StringBuilder();
			ContentResolver resolver = context.getContentResolver();
			temp.append(BaseColumns._ID);
			temp.append(" IN(");

			for (int i = 0; i < listtoremove.size(); i++) {
				CallLogItem item = listtoremove.get(i);
				if (i == 0) {
					temp.append(item.id);
				} else {
					temp.append(",");
					temp.append(item.id);
				}
			}
			temp.append(" )");
			Uri uri = CallLog.Calls.CONTENT_URI;
			rows = resolver.delete(uri, temp.toString(), null);
			LogPrint.LogOut(TAG, "where  = " + temp.toString()
					+ " Deleted Rows = " + rows);
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);

		}
		return rows;
	}

	/**
	 * Reads every SMS row of the provider, oldest first, with id, address, person, date, type and
	 * body; returns null when there is no cursor or reading throws.
	 */
	public static ArrayList<SmsLogItem> DB_readSmsLog(Context cont) {
		Cursor cur = null;
		Uri uri;
		ArrayList<SmsLogItem> itemlist = new ArrayList<SmsLogItem>();
		try {
			SmsLogItem smsrecord;
			try {
				long old = System.currentTimeMillis();

				String[] PROJECTION = new String[] { "_id", "address",
						"person", "date", "type", "body" };

				String where = null;

				uri = Uri.parse(SMS_URI_ALL);
				cur = cont.getContentResolver().query(uri, PROJECTION, where,
						null, "date ASC");
				if (cur == null) {
					itemlist = null;
				} else {
					while (cur != null && !cur.isClosed()
							&& cur.moveToNext()) {
						LogPrint.LogOut(TAG, "Reading Next SMS");
						smsrecord = new SmsLogItem();
						smsrecord.id = cur.getInt(cur.getColumnIndex("_id"));
						smsrecord.addr = cur.getString(cur
								.getColumnIndex("address"));
						Integer temp = cur.getInt(cur.getColumnIndex("person"));
						if (temp != null) {
							smsrecord.contactid = temp;
						}
						smsrecord.date = cur.getLong(cur
								.getColumnIndex("date"));
						smsrecord.type = cur
								.getInt(cur.getColumnIndex("type"));
						smsrecord.body = cur.getString(cur
								.getColumnIndex("body"));
						itemlist.add(smsrecord);
					}
					if (cur != null) {
						cur.close();
						cur = null;
					}
					long now = System.currentTimeMillis();
					LogPrint.LogOut(TAG,
							"getSMSLogList used time = " + (now - old)
									+ " Size = " + itemlist.size());
				}
			} catch (Exception e) {
				LogPrint.LogOut(TAG, e.toString());
				LogPrint.LogException(TAG, e);
				if (cur != null) {
					cur.close();
				}
				itemlist = null;
			}

		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
		return itemlist;
	}

	/**
	 * Checks one call-log item against the private list and moves it to the private store on a
	 * match; the item must carry its provider row id for the delete to remove the right row.
	 */
	public static void DB_check_MoveLastCallLogToPrivateBox(Context cont,
			CallLogItem item, ArrayList<PrivateListItem> privateList) {
		LogPrint.LogOut(TAG, "DB_check_MoveLastCallLogToPrivateBox");
		try {
			LogPrint.LogOut(TAG, "Last Call Log , item name = "
					+ item.displayname + " phone number = " + item.addr);
			ArrayList<CallLogItem> listtoremove = new ArrayList<CallLogItem>();
			// Only the item's number is compared; its display name plays no part.
			boolean isPrivate = isInPrivateList(item.addr, privateList);
			if (isPrivate) {
				listtoremove.add(item);
				LogPrint.LogOut(TAG, "it is in private list ");
			} else {
				LogPrint.LogOut(TAG, "it is NOT in private list ");
			}

			if (listtoremove.size() != 0) {
				LogPrint.LogOut(TAG, "Start to Call Log"
						+ " from Private List to move ... ");
				// The call log row is copied into the private store first; a failed copy throws,
				// so the row is deleted only once it has been copied.
				boolean isPriavet = true;
				DatabaseManager.addCallLogList(cont, listtoremove, isPriavet);
				remove_Call_Log(cont, listtoremove);
			} else {
				LogPrint.LogOut(TAG, "No Call Log" + " from Private List to move ... ");
			}

		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Scans the call log in its default sort order (newest first) and stops at the first row that
	 * passes the same messageid filter as DB_readCallLog, returning that single item; null if
	 * there is no cursor or the read throws.
	 */
	public static CallLogItem DB_readLastCallLog(Context cont) {
		CallLogItem ret = null;
		Cursor cursor = null;
		try {
			LogPrint.LogOut(TAG, "-----> DB_readCallLog <------");
			String where = null;
			ContentResolver cr = cont.getContentResolver();
			Uri uri = CallLog.Calls.CONTENT_URI;

			String sortOrder = CallLog.Calls.DEFAULT_SORT_ORDER;
			String[] PROJECTION_GALAXY = new String[] { CallLog.Calls._ID,
					CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME,
					CallLog.Calls.TYPE, CallLog.Calls.DURATION,
					CallLog.Calls.DATE, CallLog.Calls.NEW,
					CallLog.Calls.CACHED_NUMBER_TYPE, "messageid" };
			String[] PROJECTION = new String[] { CallLog.Calls._ID,
					CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME,
					CallLog.Calls.TYPE, CallLog.Calls.DURATION,
					CallLog.Calls.DATE, CallLog.Calls.NEW,
					CallLog.Calls.CACHED_NUMBER_TYPE };

			boolean bUsingICS = false;
			if (Build.VERSION.SDK_INT >= 14) {
				bUsingICS = true;
			}

			boolean bUsedProjectionGalaxy = false;
			if (bUsingICS == true) {
				try {
					cursor = cr.query(uri, PROJECTION_GALAXY, where, null,
							sortOrder);
					bUsedProjectionGalaxy = true;
				} catch (Exception e) {
					// the "messageid" column is not available on this device
					cursor = cr.query(uri, PROJECTION, where, null,
							sortOrder);
					bUsedProjectionGalaxy = false;
				}
			} else {
				cursor = cr.query(uri, PROJECTION, where, null, sortOrder);
				bUsedProjectionGalaxy = false;
			}
			if (cursor == null) {
				ret = null;
			} else {
				boolean found = false;
				CallLogItem phonerecord = null;

				// The loop ends on the first accepted row, leaving phonerecord pointing at it.
				while (found == false && cursor.moveToNext()) {
					boolean addOK = true;
					phonerecord = new CallLogItem();
					phonerecord.addr = cursor.getString(cursor
							.getColumnIndex(CallLog.Calls.NUMBER));
					phonerecord.id = cursor.getInt(cursor
							.getColumnIndex(CallLog.Calls._ID));
					phonerecord.calltype = cursor.getInt(cursor
							.getColumnIndex(CallLog.Calls.TYPE));
					phonerecord.callduration = cursor.getLong(cursor
							.getColumnIndex(CallLog.Calls.DURATION));
					phonerecord.date = cursor.getLong(cursor
							.getColumnIndex(CallLog.Calls.DATE));

					String email_uid = null;
					if (bUsingICS && bUsedProjectionGalaxy) {
						email_uid = cursor.getString(cursor
								.getColumnIndex("messageid"));
					}

					if (bUsingICS && phonerecord.calltype == 5) {
						phonerecord.calltype = 3;
					} else if (bUsingICS && email_uid != null) {
						// rows with a message id are not calls
						addOK = false;
					}

					if (addOK) {
						found = true;
					} else {
						found = false;
					}
				} // Cursor end
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
				ret = phonerecord;
			}
		} catch (Exception e) {
			LogPrint.LogOut(TAG, e.toString());
			LogPrint.LogException(TAG, e);
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return ret;
	}

	/**
	 * Moves every call-log row whose number matches the private list: all matches are copied to
	 * the private store in one call, then deleted from the provider by id.
	 */
	public static void DB_MoveCallLogToPrivateBox(Context cont,
			ArrayList<PrivateListItem> privateList) {
		try {
			ArrayList<CallLogItem> list = DB_readCallLog(cont);
			CallLogItem item;

			ArrayList<CallLogItem> listtoremove = new ArrayList<CallLogItem>();
			// If DB_readCallLog returns null, this size call throws and the outer catch ends the
			// move with nothing copied or deleted.
			for (int i = 0; i < list.size(); i++) {
				item = list.get(i);
				boolean isPrivate = isInPrivateList(item.addr, privateList);
				if (isPrivate) {
					listtoremove.add(item);
				}
			}
			if (listtoremove.size() != 0) {
				boolean isPriavet = true;
				DatabaseManager.addCallLogList(cont, listtoremove, isPriavet);
				remove_Call_Log(cont, listtoremove);
			}

		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}

	}

	/**
	 * Same pattern as the call log move: read all SMS, store the matching ones as private, then
	 * delete them.
	 */
	public static void DB_MoveSmsLogToPrivateBox(Context cont,
			ArrayList<PrivateListItem> privateList) {
		try {
			ArrayList<SmsLogItem> list = DB_readSmsLog(cont);
			SmsLogItem item;

			ArrayList<SmsLogItem> listtoremove = new ArrayList<SmsLogItem>();
			// The SMS list is checked the same way; a null result from DB_readSmsLog throws here
			// and the move stops before any copy or delete.
			for (int i = 0; i < list.size(); i++) {
				item = list.get(i);
				boolean isPrivate = isInPrivateList(item.addr, privateList);
				if (isPrivate) {
					listtoremove.add(item);
				}
			}
			if (listtoremove.size() != 0) {
				boolean isPriavet = true;
				DatabaseManager.addSmsLogList(cont, listtoremove, isPriavet);
				remove_Sms_Log(cont, listtoremove);
			}

		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Returns true at the first private entry whose number PhoneNumberUtils.compare judges equal
	 * to addr, a loose match that treats differently formatted forms of one number as equal; a
	 * null list gives false.
	 */
	private static boolean isInPrivateList(String addr,
			ArrayList<PrivateListItem> privateList) {
		boolean isPrivate = false;
		if (privateList == null) {
			return isPrivate;
		}
		try {
			PrivateListItem data;
			boolean flag = false;
			for (int i = 0; i < privateList.size(); i++) {
				data = privateList.get(i);
				flag = PhoneNumberUtils.compare(data.number, addr);
				if (flag) {
					isPrivate = true;
					break;
				}
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
		return isPrivate;
	}
}

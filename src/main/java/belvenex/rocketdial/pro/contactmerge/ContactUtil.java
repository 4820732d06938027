package belvenex.rocketdial.pro.contactmerge;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;

import belvenex.rocketdial.pro.utils.LogPrint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the raw contacts for the merge screens and groups them by name and numbers, and joins,
 * deletes and inserts contacts for them. The groups are kept in static maps shared by the merge
 * screens: each key is the phone string followed by the name, each value a HashSet of
 * Contact_Merge.
 */
public class ContactUtil {

	private static final String TAG = "ContactUtil";

	/**
	 * True once readAllContacts has filled the maps; the screens clear it when the contacts
	 * change.
	 */
	public static boolean bContactsLoaded = false;
	/**
	 * Every raw contact read, by raw contact id.
	 */
	public static HashMap allContactsHash = new HashMap();
	/**
	 * Groups of two or more raw contacts with the same name and the same numbers.
	 */
	public static HashMap duplicated_contact_hash = new HashMap();
	/**
	 * The raw contacts that have no exact duplicate, each alone in its set.
	 */
	public static HashMap not_duplicated_contact_hash = new HashMap();
	/**
	 * Groups of duplicates the user has unchecked, so they are left out of the merge.
	 */
	public static HashMap np_other = new HashMap();

	/**
	 * Reads every raw contact that has a name or a number, fills duplicated_contact_hash and
	 * not_duplicated_contact_hash, and returns all of them by raw contact id. Raw contacts that
	 * already belong to one contact count once in a group.
	 */
	public static HashMap readAllContacts(Context context) {
		LinkedHashMap<String, Contact_Merge> all = new LinkedHashMap<String, Contact_Merge>();
		HashMap<String, ArrayList<String>> phones = new HashMap<String, ArrayList<String>>();
		Cursor cursor = null;
		try {
			// Only raw contacts not marked deleted are read; delete below only marks them.
			cursor = context.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
					new String[] {ContactsContract.RawContacts._ID, ContactsContract.RawContacts.CONTACT_ID,
							ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY},
					ContactsContract.RawContacts.DELETED + "=?", new String[] {"0"}, null);
			while (cursor != null && cursor.moveToNext()) {
				Contact_Merge con = new Contact_Merge();
				con.setRawContactsId(String.valueOf(cursor.getLong(0)));
				con.setC_id(String.valueOf(cursor.getLong(1)));
				con.setName(cursor.getString(2));
				all.put(con.getRawContactsId(), con);
			}
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}

			// The phone query has no deleted filter. Numbers of raw contacts skipped above are
			// collected but never looked up.
			cursor = context.getContentResolver().query(CommonDataKinds.Phone.CONTENT_URI,
					new String[] {CommonDataKinds.Phone.RAW_CONTACT_ID, CommonDataKinds.Phone.NUMBER},
					null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				String rawid = String.valueOf(cursor.getLong(0));
				String number = cursor.getString(1);
				// A number with no digits is skipped, so it adds nothing to the phone string.
				if (number == null || normalizeNumber(number).length() == 0)
					continue;
				ArrayList<String> list = phones.get(rawid);
				if (list == null) {
					list = new ArrayList<String>();
					phones.put(rawid, list);
				}
				list.add(number);
			}
		} catch (Exception e) {
			// A failed query is only logged. The maps below are still rebuilt from whatever was
			// read and marked as loaded.
			LogPrint.LogException(TAG, e);
		} finally {
			if (cursor != null)
				cursor.close();
		}

		// Results are built in locals and assigned to the static maps only at the end.
		HashMap result = new HashMap();
		HashMap duplicated = new HashMap();
		HashMap notduplicated = new HashMap();
		HashMap groups = new LinkedHashMap();
		for (Contact_Merge con : all.values()) {
			setPhones(con, phones.get(con.getRawContactsId()));
			if (con.getName().length() == 0 && con.getPhoneString().length() == 0)
				continue;
			result.put(con.getRawContactsId(), con);
			// Example: numbers "555 01" and "+1 555" with the name "Anna" give the key
			// "+1555,55501Anna".
			String key = con.getPhoneString() + con.getName();
			HashSet hs = (HashSet) groups.get(key);
			if (hs == null) {
				hs = new HashSet();
				groups.put(key, hs);
			}
			// Raw contacts with the same contact id are already joined, so only the first one read
			// stays in the group.
			boolean bsamecontact = false;
			for (Object o : hs) {
				if (((Contact_Merge) o).getC_id().equals(con.getC_id()))
					bsamecontact = true;
			}
			if (!bsamecontact)
				hs.add(con);
		}
		Iterator iter = groups.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			HashSet hs = (HashSet) entry.getValue();
			// A key shared by two or more contacts is a duplicate group; every other set holds
			// exactly one raw contact.
			if (hs.size() > 1)
				duplicated.put(entry.getKey(), hs);
			else
				notduplicated.put(entry.getKey(), hs);
		}
		duplicated_contact_hash = duplicated;
		not_duplicated_contact_hash = notduplicated;
		allContactsHash = result;
		bContactsLoaded = true;
		LogPrint.LogOut(TAG, "Raw contacts = " + result.size() + ", duplicated groups = " + duplicated.size());
		return result;
	}

	/**
	 * Keeps each number once (numbers differing only in formatting are one) and builds the phone
	 * string from the sorted unformatted numbers.
	 */
	private static void setPhones(Contact_Merge con, ArrayList<String> numbers) {
		ArrayList<String> kept = new ArrayList<String>();
		ArrayList<String> normalized = new ArrayList<String>();
		if (numbers != null) {
			for (String number : numbers) {
				String n = normalizeNumber(number);
				// Numbers that normalize alike are kept once, in the formatting of the first.
				if (!normalized.contains(n)) {
					normalized.add(n);
					kept.add(number);
				}
			}
		}
		// Sorting makes the key independent of the order of the numbers; '+' sorts before digits.
		Collections.sort(normalized);
		StringBuilder sb = new StringBuilder();
		for (String n : normalized) {
			if (sb.length() > 0)
				sb.append(',');
			sb.append(n);
		}
		con.setPhone(kept.toArray(new String[kept.size()]));
		con.setPhoneString(sb.toString());
	}

	private static String normalizeNumber(String number) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < number.length(); i++) {
			char c = number.charAt(i);
			// A '+' is kept only as the first kept character: "+1 (555) 0100" gives "+15550100".
			if ((c >= '0' && c <= '9') || (c == '+' && sb.length() == 0))
				sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * Joins the raw contacts into one contact, which then shows the numbers and other data of all
	 * of them.
	 */
	public static void merge(Context context, Long[] rawContactIds) {
		if (rawContactIds == null || rawContactIds.length < 2)
			return;
		try {
			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
			// Every other raw contact is tied to the first one, pairwise.
			for (int i = 1; i < rawContactIds.length; i++) {
				// A null first id skips every pair, which leaves an empty batch.
				if (rawContactIds[i] == null || rawContactIds[0] == null)
					continue;
				ops.add(ContentProviderOperation.newUpdate(ContactsContract.AggregationExceptions.CONTENT_URI)
						.withValue(ContactsContract.AggregationExceptions.TYPE,
								ContactsContract.AggregationExceptions.TYPE_KEEP_TOGETHER)
						.withValue(ContactsContract.AggregationExceptions.RAW_CONTACT_ID1, rawContactIds[0])
						.withValue(ContactsContract.AggregationExceptions.RAW_CONTACT_ID2, rawContactIds[i])
						.build());
			}
			context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Deletes the raw contact.
	 */
	public static void delete(Context context, long rawContactId) {
		try {
			// Deleting through RawContacts without the sync adapter flag marks the raw contact
			// deleted instead of removing it, which is why readAllContacts filters on DELETED.
			context.getContentResolver().delete(
					ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, rawContactId), null, null);
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Inserts a new contact on the phone with the name and the numbers (as mobile numbers).
	 */
	public static void insert(Context context, String name, String[] phonenumbers) {
		try {
			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
			// A null account name and type make a contact kept on the phone only.
			ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
					.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
					.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
					.build());
			ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
					.withValue(ContactsContract.Data.MIMETYPE, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
					.withValue(CommonDataKinds.StructuredName.DISPLAY_NAME, name)
					.build());
			if (phonenumbers != null) {
				for (String number : phonenumbers) {
					// Null and empty numbers are skipped.
					if (number == null || number.length() == 0)
						continue;
					ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
							.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
							.withValue(ContactsContract.Data.MIMETYPE, CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
							.withValue(CommonDataKinds.Phone.NUMBER, number)
							.withValue(CommonDataKinds.Phone.TYPE, CommonDataKinds.Phone.TYPE_MOBILE)
							.build());
				}
			}
			context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}
}

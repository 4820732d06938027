/*
 * Builds the phone's content providers for a test and fills them through the same ContentResolver
 * calls the app makes. install() creates one Provider, registers it under all four authorities and
 * keeps its database in a static field so the next install can close it. The add methods insert
 * through the resolver, so Provider.insert derives name parts, normalized numbers, thread ids and
 * lookup keys and recomputes display names before notifying observers. Ids the returned URIs don't
 * carry, such as a raw contact's contact id, are read straight from the database. freshApp()
 * resets the app's static state on its own and needs no provider.
 */
package belvenex.rocketdial.pro.testsupport;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.telephony.PhoneNumberUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import belvenex.rocketdial.pro.LoadCallHistoryTask;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.SuggestionManager;
import belvenex.rocketdial.pro.data.ContactData;
import belvenex.rocketdial.pro.dataloader.APPsManager;
import belvenex.rocketdial.pro.dataloader.CallHistoryManager;
import belvenex.rocketdial.pro.dataloader.ContactsManager;
import belvenex.rocketdial.pro.dataloader.FavoritesManager;
import belvenex.rocketdial.pro.dataloader.GroupsManager;
import belvenex.rocketdial.pro.searchhistory.SearchHistoryManager;

/**
 * Test fixture: the phone's contacts (com.android.contacts), call log (call_log) and SMS (sms,
 * mms-sms) providers, backed by one in-memory SQLite database whose views carry the
 * ContactsContract / CallLog / Telephony column names, so the app's own projections, selections
 * and sort orders run against them. A column the fixture does not know comes back as NULL.
 * URIs: contacts[/#][/photo], contacts/lookup/KEY[/#], contacts/as_vcard/KEY (file), raw_contacts[/#],
 * data[/#], data/phones, data/emails, phone_lookup/NUMBER, groups[/#], aggregation_exceptions
 * (update), call_log/calls[/#], sms[/inbox|sent|...][/#], mms-sms/threadID?recipient=.
 * Writes keep contacts' names and photos up to date and notify the URIs the app observes.
 */
public class PhoneData {
	/**
	 * MIME types of data rows; the provider's SQL and insert logic tell names, phones, e-mails and
	 * photos apart by these strings.
	 */
	private static final String NAME = CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, PHONE = CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
			EMAIL = CommonDataKinds.Email.CONTENT_ITEM_TYPE, PHOTO = CommonDataKinds.Photo.CONTENT_ITEM_TYPE;
	/**
	 * Tables first, then views in this order: v_data joins v_contacts and v_lookup reads v_data,
	 * so each must exist before the next is created. The views add computed and aliased columns,
	 * such as has_phone_number (true when any data row of the contact is a phone) and the lookup
	 * names number, type, label and normalized_number.
	 */
	private static final String[] SCHEMA = {
			"CREATE TABLE contacts(_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT, photo_id INTEGER, photo_file_id INTEGER,"
					+ " times_contacted INTEGER DEFAULT 0, last_time_contacted INTEGER DEFAULT 0, starred INTEGER DEFAULT 0, custom_ringtone TEXT,"
					+ " send_to_voicemail INTEGER DEFAULT 0, lookup TEXT, in_visible_group INTEGER DEFAULT 1, name_raw_contact_id INTEGER)",
			"CREATE TABLE raw_contacts(_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, account_name TEXT, account_type TEXT,"
					+ " data_set TEXT, sourceid TEXT, version INTEGER DEFAULT 1, dirty INTEGER DEFAULT 0, deleted INTEGER DEFAULT 0,"
					+ " aggregation_mode INTEGER DEFAULT 0, starred INTEGER DEFAULT 0, custom_ringtone TEXT, send_to_voicemail INTEGER DEFAULT 0,"
					+ " times_contacted INTEGER DEFAULT 0, display_name TEXT, sync1 TEXT, sync2 TEXT, sync3 TEXT, sync4 TEXT)",
			"CREATE TABLE data(_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, mimetype TEXT, is_primary INTEGER DEFAULT 0,"
					+ " is_super_primary INTEGER DEFAULT 0, data_version INTEGER DEFAULT 0, data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT,"
					+ " data5 TEXT, data6 TEXT, data7 TEXT, data8 TEXT, data9 TEXT, data10 TEXT, data11 TEXT, data12 TEXT, data13 TEXT,"
					+ " data14 TEXT, data15 TEXT, data_sync1 TEXT, data_sync2 TEXT, data_sync3 TEXT, data_sync4 TEXT)",
			"CREATE TABLE groups(_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, notes TEXT, system_id TEXT, account_name TEXT,"
					+ " account_type TEXT, sourceid TEXT, deleted INTEGER DEFAULT 0, group_visible INTEGER DEFAULT 0, should_sync INTEGER DEFAULT 1,"
					+ " auto_add INTEGER DEFAULT 0, favorites INTEGER DEFAULT 0, group_is_read_only INTEGER DEFAULT 0, dirty INTEGER DEFAULT 0,"
					+ " version INTEGER DEFAULT 1)",
			"CREATE TABLE calls(_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, presentation INTEGER DEFAULT 1, date INTEGER,"
					+ " duration INTEGER DEFAULT 0, type INTEGER, new INTEGER DEFAULT 1, name TEXT, numbertype INTEGER, numberlabel TEXT,"
					+ " countryiso TEXT, is_read INTEGER DEFAULT 0, geocoded_location TEXT, lookup_uri TEXT, matched_number TEXT,"
					+ " normalized_number TEXT, photo_id INTEGER DEFAULT 0, formatted_number TEXT, features INTEGER DEFAULT 0,"
					+ " subscription_id TEXT, last_modified INTEGER)",
			"CREATE TABLE sms(_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, address TEXT, person INTEGER, date INTEGER,"
					+ " date_sent INTEGER DEFAULT 0, protocol INTEGER, read INTEGER DEFAULT 0, status INTEGER DEFAULT -1, type INTEGER,"
					+ " reply_path_present INTEGER, subject TEXT, body TEXT, service_center TEXT, locked INTEGER DEFAULT 0,"
					+ " error_code INTEGER DEFAULT 0, seen INTEGER DEFAULT 0, creator TEXT, sub_id INTEGER DEFAULT -1)",
			"CREATE TABLE threads(_id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT)",
			"CREATE VIEW v_contacts AS SELECT c.*, c.display_name AS display_name_primary, c.display_name AS display_name_alt,"
					+ " c.display_name AS sort_key, c.display_name AS sort_key_alt, (SELECT COUNT(*) > 0 FROM data d JOIN raw_contacts r"
					+ " ON d.raw_contact_id = r._id WHERE r.contact_id = c._id AND d.mimetype = '" + PHONE + "') AS has_phone_number"
					+ " FROM contacts c",
			"CREATE VIEW v_raw AS SELECT *, display_name AS display_name_primary, display_name AS display_name_alt,"
					+ " display_name AS sort_key FROM raw_contacts",
			"CREATE VIEW v_data AS SELECT d.*, r.contact_id, r.account_name, r.account_type, r.data_set, r.sourceid, r.deleted,"
					+ " c.display_name, c.display_name_primary, c.display_name_alt, c.sort_key, c.photo_id, c.photo_file_id, c.lookup,"
					+ " c.starred, c.times_contacted, c.last_time_contacted, c.custom_ringtone, c.send_to_voicemail, c.in_visible_group,"
					+ " c.has_phone_number FROM data d JOIN raw_contacts r ON d.raw_contact_id = r._id JOIN v_contacts c ON r.contact_id = c._id",
			"CREATE VIEW v_lookup AS SELECT contact_id AS _id, contact_id, _id AS data_id, display_name, display_name_primary, photo_id,"
					+ " photo_file_id, lookup, starred, custom_ringtone, send_to_voicemail, times_contacted, last_time_contacted,"
					+ " in_visible_group, has_phone_number, data1 AS number, data2 AS type, data3 AS label, data4 AS normalized_number"
					+ " FROM v_data WHERE mimetype = '" + PHONE + "'" };

	/**
	 * Static so it outlives the fixture install() returned and the next install() can close it.
	 */
	private static SQLiteDatabase last;
	private final ContentResolver resolver;
	/** The providers' database, for checks the app's URIs don't reach. */
	public final SQLiteDatabase db;

	private PhoneData(Provider provider) {
		resolver = RuntimeEnvironment.getApplication().getContentResolver();
		db = provider.db;
	}

	/** Registers the providers (empty) for this test and returns the fixture that fills them. */
	public static PhoneData install() {
		ProviderInfo info = new ProviderInfo();
		info.authority = ContactsContract.AUTHORITY;
		info.exported = true;
		if (last != null) {
			last.close(); // the database of the test before
		}
		Provider provider = Robolectric.buildContentProvider(Provider.class).create(info).get();
		last = provider.db;
		// The ProviderInfo names only the contacts authority; the same instance is registered for
		// call_log, sms and mms-sms too, so all share one database and, for example, addCall's
		// phone_lookup query sees contacts already added.
		for (String authority : new String[] { ContactsContract.AUTHORITY, CallLog.AUTHORITY, "sms", "mms-sms" }) {
			ShadowContentResolver.registerProviderInternal(authority, provider);
		}
		return new PhoneData(provider);
	}

	/**
	 * The app starts as in a new process: its loader singletons, load flags, RocketDial's cached lists
	 * and settings-changed flag start empty instead of holding another test's data (all tests share this JVM).
	 */
	public static void freshApp() throws Exception {
		// A static field is touched if it is not final, or if it is a final AtomicBoolean (&&
		// binds before ||). Of those, a field of the class's own type is set to null, an
		// AtomicBoolean is set false, and a boolean whose name contains Started, Loaded or Showed
		// is set false; every other static field keeps its value.
		for (Class<?> c : new Class<?>[] { ContactData.class, ContactsManager.class, FavoritesManager.class, GroupsManager.class,
				CallHistoryManager.class, APPsManager.class, SearchHistoryManager.class, SuggestionManager.class, LoadCallHistoryTask.class,
				RocketDial.class }) {
			for (Field f : c.getDeclaredFields()) {
				if (!Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers()) && f.getType() != AtomicBoolean.class) {
					continue;
				}
				f.setAccessible(true);
				if (f.getType() == c) {
					f.set(null, null);
				} else if (f.getType() == AtomicBoolean.class) {
					((AtomicBoolean) f.get(null)).set(false);
				} else if (f.getType() == boolean.class && f.getName().matches(".*(Started|Loaded|Showed).*")) {
					f.setBoolean(null, false);
				}
			}
		}
		// Reset by name: bSettingchanged is a boolean the name pattern above does not match, and
		// the two cached lists are cleared with it.
		RocketDial.speeddiallist = null;
		RocketDial.phonetaglist = null;
		RocketDial.bSettingchanged = false;
	}

	/** A contact (one raw contact without account) with a name and mobile numbers; its contact id. */
	public long addContact(String name, String... numbers) {
		// ACCOUNT_NAME is put as null so the raw contact carries no account; inserting it makes
		// the provider create a new contacts row as well, so every call gives a separate contact.
		ContentValues values = new ContentValues();
		values.putNull(RawContacts.ACCOUNT_NAME);
		long raw = ContentUris.parseId(resolver.insert(RawContacts.CONTENT_URI, values));
		// With a null name no name row is written, and the provider's refresh names the contact
		// after its first number instead.
		if (name != null) {
			insertData(raw, NAME, CommonDataKinds.StructuredName.DISPLAY_NAME, name, 0);
		}
		for (String number : numbers) {
			insertData(raw, PHONE, CommonDataKinds.Phone.NUMBER, number, CommonDataKinds.Phone.TYPE_MOBILE);
		}
		// The insert URI carries the raw contact id, so the contact id is read from the database;
		// -1 if no row is found.
		return longFor("SELECT contact_id FROM raw_contacts WHERE _id = " + raw);
	}

	public long addEmail(long contactId, String email) {
		return insertData(rawOf(contactId), EMAIL, CommonDataKinds.Email.ADDRESS, email, CommonDataKinds.Email.TYPE_HOME);
	}

	public void setStarred(long contactId, boolean starred) {
		ContentValues values = new ContentValues();
		values.put(ContactsContract.Contacts.STARRED, starred ? 1 : 0);
		resolver.update(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId), values, null, null);
	}

	public long addGroup(String title) {
		ContentValues values = new ContentValues();
		values.put(ContactsContract.Groups.TITLE, title);
		values.put(ContactsContract.Groups.GROUP_VISIBLE, 1);
		return ContentUris.parseId(resolver.insert(ContactsContract.Groups.CONTENT_URI, values));
	}

	/**
	 * GROUP_ROW_ID is the data1 column of the membership row, which Provider.delete matches when
	 * the group is removed.
	 */
	public long addToGroup(long contactId, long groupId) {
		ContentValues values = new ContentValues();
		values.put(Data.RAW_CONTACT_ID, rawOf(contactId));
		values.put(Data.MIMETYPE, CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE);
		values.put(CommonDataKinds.GroupMembership.GROUP_ROW_ID, groupId);
		return ContentUris.parseId(resolver.insert(Data.CONTENT_URI, values));
	}

	/** A call log entry; like the phone's call log it caches the name of the contact with that number. */
	public long addCall(String number, int type, long date, long durationSeconds) {
		ContentValues values = new ContentValues();
		values.put(CallLog.Calls.NUMBER, number);
		values.put(CallLog.Calls.TYPE, type);
		values.put(CallLog.Calls.DATE, date);
		values.put(CallLog.Calls.DURATION, durationSeconds);
		values.put(CallLog.Calls.NEW, type == CallLog.Calls.MISSED_TYPE ? 1 : 0);
		// phone_lookup is matched in the provider with PhoneNumberUtils.compare. On a match the
		// first row's name, number type and label are cached, e.g. "Ann Lee" with type 2 (mobile)
		// for 555-0101; with no match the cached columns stay NULL.
		Cursor c = resolver.query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
				new String[] { "display_name", "type", "label" }, null, null, null);
		if (c.moveToFirst()) {
			values.put(CallLog.Calls.CACHED_NAME, c.getString(0));
			values.put(CallLog.Calls.CACHED_NUMBER_TYPE, c.getInt(1));
			values.put(CallLog.Calls.CACHED_NUMBER_LABEL, c.getString(2));
		}
		c.close();
		return ContentUris.parseId(resolver.insert(CallLog.Calls.CONTENT_URI, values));
	}

	/** An SMS (type 1 inbox, 2 sent, ...), read and seen. */
	public long addSms(String address, String body, int type, long date) {
		ContentValues values = new ContentValues();
		values.put("address", address);
		values.put("body", body);
		values.put("type", type);
		values.put("date", date);
		values.put("read", 1);
		values.put("seen", 1);
		// No thread_id is passed; the provider finds or creates the thread for the address.
		return ContentUris.parseId(resolver.insert(Uri.parse("content://sms"), values));
	}

	private long insertData(long raw, String mimetype, String column, String value, int type) {
		ContentValues values = new ContentValues();
		values.put(Data.RAW_CONTACT_ID, raw);
		values.put(Data.MIMETYPE, mimetype);
		values.put(column, value);
		// A type of 0 leaves data2 out; for a name row data2 is the given name, which
		// Provider.insert then splits from the display name.
		if (type != 0) {
			values.put(Data.DATA2, type);
		}
		return ContentUris.parseId(resolver.insert(Data.CONTENT_URI, values));
	}

	private long rawOf(long contactId) {
		// Lowest raw contact id of the contact, the first one addContact made for it.
		return longFor("SELECT MIN(_id) FROM raw_contacts WHERE contact_id = " + contactId);
	}

	private long longFor(String sql) {
		Cursor c = db.rawQuery(sql, null);
		try {
			return c.moveToFirst() ? c.getLong(0) : -1;
		} finally {
			c.close();
		}
	}

	/** The providers of all four authorities, on one database. */
	public static class Provider extends ContentProvider {
		SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			// An in-memory database, so its data ends when it is closed.
			db = SQLiteDatabase.create(null);
			for (String sql : SCHEMA) {
				db.execSQL(sql);
			}
			return true;
		}

		/** The view (or table) a URI reads, and the filter its path adds: { view, table, where }. */
		private String[] target(Uri uri) {
			List<String> p = uri.getPathSegments();
			String a = uri.getAuthority(), first = p.isEmpty() ? "" : p.get(0), last = p.isEmpty() ? "" : p.get(p.size() - 1);
			String id = last.matches("\\d+") ? "_id = " + last : null;
			if ("sms".equals(a)) {
				// List position plus one gives the SMS type number, from inbox 1 and sent 2 up to
				// queued 6; a first segment not in the list gives 0, and the id filter is used
				// instead.
				int box = java.util.Arrays.asList("inbox", "sent", "draft", "outbox", "failed", "queued").indexOf(first) + 1;
				return new String[] { "sms", "sms", box > 0 ? "type = " + box : id };
			}
			if (CallLog.AUTHORITY.equals(a)) {
				return new String[] { "calls", "calls", id };
			}
			if ("contacts".equals(first)) {
				if ("photo".equals(last)) {
					// contacts/#/photo: the data row whose id is the contact's photo_id; parseLong
					// makes a non-numeric contact id throw NumberFormatException.
					return new String[] { "v_data", "data", "_id = (SELECT photo_id FROM contacts WHERE _id = " + Long.parseLong(p.get(1)) + ")" };
				}
				if ("lookup".equals(p.size() > 1 ? p.get(1) : "")) {
					// contacts/lookup/KEY[/#]: the key is quoted with sqlEscapeString, and any
					// trailing id is not used.
					return new String[] { "v_contacts", "contacts", "lookup = " + android.database.DatabaseUtils.sqlEscapeString(p.get(2)) };
				}
				return new String[] { "v_contacts", "contacts", id };
			}
			if ("raw_contacts".equals(first)) {
				return new String[] { "v_raw", "raw_contacts", id };
			}
			if ("groups".equals(first)) {
				return new String[] { "groups", "groups", id };
			}
			if ("phone_lookup".equals(first)) {
				// Numbers are compared in Java with PhoneNumberUtils.compare, and the matches form
				// an IN list whose leading -1 keeps it valid when empty. Matches 3 and 7 give
				// data_id IN (-1,3,7); no match gives data_id IN (-1), which picks no row because
				// ids start at 1.
				StringBuilder ids = new StringBuilder("data_id IN (-1");
				Cursor c = db.rawQuery("SELECT data_id, number FROM v_lookup", null);
				while (c.moveToNext()) {
					if (c.getString(1) != null && PhoneNumberUtils.compare(c.getString(1), p.get(1))) {
						ids.append(",").append(c.getLong(0));
					}
				}
				c.close();
				return new String[] { "v_lookup", "data", ids.append(")").toString() };
			}
			if ("data".equals(first)) {
				String kind = p.size() > 1 ? p.get(1) : "";
				String mime = "phones".equals(kind) ? PHONE : "emails".equals(kind) ? EMAIL : null;
				// data/phones and data/emails add a mimetype filter, combined with the id for
				// data/phones/#; plain data/# filters by id only.
				String where = mime == null ? id : "mimetype = '" + mime + "'" + (id == null ? "" : " AND " + id);
				return new String[] { "v_data", "data", where };
			}
			if ("aggregation_exceptions".equals(first)) {
				// No view or table: update treats the URI as an aggregation exception and insert
				// returns null.
				return new String[] { null, null, null };
			}
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		private Set<String> columns(String table) {
			Set<String> set = new HashSet<String>();
			// table_info gives one row per column with its name at index 1; it works for views
			// too, which query passes here.
			Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
			while (c.moveToNext()) {
				set.add(c.getString(1));
			}
			c.close();
			return set;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			List<String> p = uri.getPathSegments();
			// Answers one row with the thread id for the recipient parameter, creating the thread
			// when no stored address matches.
			if ("mms-sms".equals(uri.getAuthority())) {
				MatrixCursor c = new MatrixCursor(new String[] { "_id" });
				c.addRow(new Object[] { thread(uri.getQueryParameter("recipient")) });
				return c;
			}
			String[] t = target(uri);
			if (projection != null) {
				Set<String> known = columns(t[0]);
				// The caller's array is cloned before it is changed. A bare column name the view
				// lacks becomes NULL AS name, so photo_uri on v_contacts returns NULL instead of
				// failing the query; entries that are not a single word pass unchanged.
				projection = projection.clone();
				for (int i = 0; i < projection.length; i++) {
					if (projection[i].matches("\\w+") && !known.contains(projection[i])) {
						projection[i] = "NULL AS " + projection[i];
					}
				}
			}
			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			qb.setTables(t[0]);
			if (t[2] != null) {
				qb.appendWhere(t[2]);
			}
			if (sortOrder != null) {
				// Sorting becomes case-insensitive through SQLite's built-in NOCASE collation.
				sortOrder = sortOrder.replace("COLLATE LOCALIZED", "COLLATE NOCASE");
			}
			Cursor c = qb.query(db, projection, selection, args, null, null, sortOrder, uri.getQueryParameter("limit"));
			c.setNotificationUri(getContext().getContentResolver(), uri);
			return c;
		}

		private long thread(String address) {
			// Linear scan comparing addresses with PhoneNumberUtils.compare; the first match wins,
			// and only when none matches is a new thread row inserted and its id returned.
			Cursor c = db.rawQuery("SELECT _id, address FROM threads", null);
			try {
				while (c.moveToNext()) {
					if (PhoneNumberUtils.compare(c.getString(1), address)) {
						return c.getLong(0);
					}
				}
			} finally {
				c.close();
			}
			ContentValues values = new ContentValues();
			values.put("address", address);
			return db.insert("threads", null, values);
		}

		/** Drops the keys the table lacks. */
		private ContentValues known(String table, ContentValues in) {
			ContentValues values = new ContentValues(in);
			Set<String> cols = columns(table);
			// Iterates the caller's keys while removing from the copy, so the set being iterated
			// is never changed.
			for (String key : in.keySet()) {
				if (!cols.contains(key)) {
					values.remove(key);
				}
			}
			return values;
		}

		@Override
		public Uri insert(Uri uri, ContentValues in) {
			String[] t = target(uri);
			ContentValues values = known(t[1], in);
			long id;
			// A raw contact always gets a new contacts row first; starred is copied from the
			// values.
			if ("raw_contacts".equals(t[1])) {
				ContentValues contact = new ContentValues();
				contact.put("starred", values.getAsInteger("starred"));
				long cid = db.insert("contacts", null, contact);
				// Lookup key "0r", the contact id, "-" and six hex digits from three random bytes,
				// e.g. "0r3-" plus six digits for contact 3.
				db.execSQL("UPDATE contacts SET lookup = '0r' || _id || '-' || hex(randomblob(3)) WHERE _id = " + cid);
				values.put("contact_id", cid);
				id = db.insert("raw_contacts", null, values);
			} else if ("data".equals(t[1])) {
				// Inserts through data/phones or data/emails take their mimetype from the path
				// (phone_v2 or email_v2), overriding any given one.
				if (t[2] != null && t[2].startsWith("mimetype")) {
					values.put("mimetype", "vnd.android.cursor.item/" + ("phones".equals(uri.getPathSegments().get(1)) ? "phone_v2" : "email_v2"));
				}
				String mime = values.getAsString("mimetype");
				// With no display name (data1), one is built from given (data2), middle (data5)
				// and family (data3) name, skipping empty parts, so Ann, null, Lee gives "Ann
				// Lee". With only a display name, the parts are split from it: "Cy T Young" gives
				// given Cy, middle T and family Young, while "Ann Lee" sets no middle name.
				if (NAME.equals(mime)) {
					String[] parts = { values.getAsString("data2"), values.getAsString("data5"), values.getAsString("data3") };
					String name = values.getAsString("data1");
					if (name == null) {
						name = "";
						for (String part : parts) {
							name += part == null || part.length() == 0 ? "" : (name.length() > 0 ? " " : "") + part;
						}
						values.put("data1", name);
					} else if (parts[0] == null && parts[1] == null && parts[2] == null) {
						String[] words = name.trim().split("\\s+");
						values.put("data2", words[0]);
						if (words.length > 1) {
							values.put("data3", words[words.length - 1]);
						}
						if (words.length > 2) {
							values.put("data5", name.trim().substring(words[0].length(), name.trim().length() - words[words.length - 1].length()).trim());
						}
					}
				} else if (PHONE.equals(mime) && values.getAsString("data1") != null && !values.containsKey("data4")) {
					// normalized_number (data4) is filled unless given, e.g. 555-0101 becomes
					// 5550101.
					values.put("data4", PhoneNumberUtils.normalizeNumber(values.getAsString("data1")));
				}
				id = db.insert("data", null, values);
				// After each data insert, the owning raw contact and its contact get their display
				// name and photo recomputed.
				refresh("_id = " + values.getAsLong("raw_contact_id"));
			} else if (t[1] == null) {
				return null;
			} else {
				if ("sms".equals(t[1])) {
					if (t[2] != null && t[2].startsWith("type")) {
						// The box filter reads "type = N"; substring(7) drops the seven characters
						// of "type = ", so an insert through sms/sent stores type 2.
						values.put("type", Integer.parseInt(t[2].substring(7)));
					}
					// A thread id is looked up or created from the address unless the values
					// already carry one.
					if (!values.containsKey("thread_id") && values.getAsString("address") != null) {
						values.put("thread_id", thread(values.getAsString("address")));
					}
				}
				id = db.insert(t[1], null, values);
			}
			// db.insert returns -1 on failure; then no URI is returned and no change is notified.
			if (id < 0) {
				return null;
			}
			notifyChange(uri);
			Uri base = "data".equals(t[1]) ? Data.CONTENT_URI : "sms".equals(t[1]) ? Uri.parse("content://sms") : uri;
			return ContentUris.withAppendedId(base, id);
		}

		/** The ids of the base table's rows the URI and selection pick. */
		private String ids(String[] t, String selection, String[] args) {
			// The caller's selection runs against the read view, which may name view-only columns,
			// and the result becomes an IN list of base table ids. v_lookup's _id is the contact
			// id, so data_id is taken there, and the leading -1 keeps an empty result valid.
			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			qb.setTables(t[0]);
			if (t[2] != null) {
				qb.appendWhere(t[2]);
			}
			Cursor c = qb.query(db, new String[] { "v_lookup".equals(t[0]) ? "data_id" : "_id" }, selection, args, null, null, null);
			StringBuilder ids = new StringBuilder("(-1");
			while (c.moveToNext()) {
				ids.append(",").append(c.getLong(0));
			}
			c.close();
			return ids.append(")").toString();
		}

		@Override
		public int update(Uri uri, ContentValues in, String selection, String[] args) {
			String[] t = target(uri);
			if (t[1] == null) {
				// AggregationExceptions: keep together joins the second raw contact to the first's contact.
				Long r1 = in.getAsLong(ContactsContract.AggregationExceptions.RAW_CONTACT_ID1), r2 = in.getAsLong(ContactsContract.AggregationExceptions.RAW_CONTACT_ID2);
				// Any other type changes nothing, and 1 is returned either way; refresh also
				// deletes r2's old contact if it was left without raw contacts.
				if (Integer.valueOf(ContactsContract.AggregationExceptions.TYPE_KEEP_TOGETHER).equals(in.getAsInteger(ContactsContract.AggregationExceptions.TYPE))) {
					db.execSQL("UPDATE raw_contacts SET contact_id = (SELECT contact_id FROM raw_contacts WHERE _id = " + r1 + ") WHERE _id = " + r2);
					refresh("_id = " + r1);
				}
				return 1;
			}
			String ids = ids(t, selection, args);
			// Only columns of the base table are written, and rows are picked by the ids found
			// through the view.
			int n = db.update(t[1], known(t[1], in), "_id IN " + ids, null);
			// A data change recomputes names and photos for the raw contacts that own the changed
			// rows; contacts and group updates skip this.
			if ("data".equals(t[1])) {
				refresh("_id IN (SELECT raw_contact_id FROM data WHERE _id IN " + ids + ")");
			} else if ("raw_contacts".equals(t[1])) {
				refresh("_id IN " + ids);
			}
			notifyChange(uri);
			return n;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			String[] t = target(uri);
			String ids = ids(t, selection, args);
			// Deleting contacts or raw contacts removes their data rows, then the raw contacts,
			// then every contact left without raw contacts, in that order so each subquery still
			// finds the rows it needs.
			String raws = "contacts".equals(t[1]) ? "contact_id IN " + ids : "raw_contacts".equals(t[1]) ? "_id IN " + ids : null;
			if (raws != null) {
				db.execSQL("DELETE FROM data WHERE raw_contact_id IN (SELECT _id FROM raw_contacts WHERE " + raws + ")");
				int n = db.delete("raw_contacts", raws, null);
				db.execSQL("DELETE FROM contacts WHERE _id NOT IN (SELECT contact_id FROM raw_contacts)");
				notifyChange(uri);
				// For contacts the count is the number of matched ids: (-1,4,9) splits into three
				// parts, less the -1, so 2.
				return "contacts".equals(t[1]) ? ids.split(",").length - 1 : n;
			}
			String raw = "SELECT raw_contact_id FROM data WHERE _id IN " + ids;
			List<Long> touched = new ArrayList<Long>();
			// The owning raw contacts are read before the data rows go, since afterwards the
			// subquery would find none; each is refreshed after the delete.
			if ("data".equals(t[1])) {
				Cursor c = db.rawQuery(raw, null);
				while (c.moveToNext()) {
					touched.add(c.getLong(0));
				}
				c.close();
			}
			if ("groups".equals(t[1])) {
				// Membership rows whose data1 holds a deleted group's id go with the group.
				db.execSQL("DELETE FROM data WHERE mimetype = '" + CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE + "' AND data1 IN " + ids);
			}
			int n = db.delete(t[1], "_id IN " + ids, null);
			for (Long r : touched) {
				refresh("_id = " + r);
			}
			notifyChange(uri);
			return n;
		}

		/**
		 * After a change of data rows: the display name (name, else nickname, company, number,
		 * email) and photo of the raw contacts picked by rawWhere and of their contacts.
		 */
		private void refresh(String rawWhere) {
			// Rows with non-empty data1 rank by kind (name, nickname, organization, phone,
			// e-mail), then super primary first, then lowest id. With no such row the name becomes
			// NULL; a raw contact with only the number 555-0909 is named 555-0909.
			String[] kinds = { NAME, CommonDataKinds.Nickname.CONTENT_ITEM_TYPE, CommonDataKinds.Organization.CONTENT_ITEM_TYPE, PHONE, EMAIL };
			String order = "ORDER BY CASE mimetype WHEN '" + kinds[0] + "' THEN 0 WHEN '" + kinds[1] + "' THEN 1 WHEN '" + kinds[2]
					+ "' THEN 2 WHEN '" + kinds[3] + "' THEN 3 ELSE 4 END, is_super_primary DESC, _id LIMIT 1";
			String in = "mimetype IN ('" + android.text.TextUtils.join("','", kinds) + "') AND data1 IS NOT NULL AND data1 <> ''";
			db.execSQL("UPDATE raw_contacts SET display_name = (SELECT data1 FROM data WHERE raw_contact_id = raw_contacts._id AND " + in
					+ " " + order + ") WHERE " + rawWhere);
			String cids = "_id IN (SELECT contact_id FROM raw_contacts WHERE " + rawWhere + ")";
			// Contacts of the picked raw contacts are recomputed over the data of all their raw
			// contacts, with _id qualified as d._id because the join has two _id columns. photo_id
			// is the photo row with image data (data15), super primary first, else lowest id, or
			// NULL.
			db.execSQL("UPDATE contacts SET display_name = (SELECT d.data1 FROM data d JOIN raw_contacts r ON d.raw_contact_id = r._id"
					+ " WHERE r.contact_id = contacts._id AND " + in + " " + order.replace("_id LIMIT", "d._id LIMIT")
					+ "), photo_id = (SELECT d._id FROM data d JOIN raw_contacts r ON d.raw_contact_id = r._id WHERE r.contact_id = contacts._id"
					+ " AND d.mimetype = '" + PHOTO + "' AND d.data15 IS NOT NULL ORDER BY d.is_super_primary DESC, d._id LIMIT 1) WHERE " + cids);
			// Drops contacts whose raw contacts all moved or were removed, such as one left empty
			// by a keep-together join.
			db.execSQL("DELETE FROM contacts WHERE _id NOT IN (SELECT contact_id FROM raw_contacts)");
		}

		/** Tells the observers the app registers (a real provider tells its whole authority). */
		private void notifyChange(Uri uri) {
			String a = uri.getAuthority();
			getContext().getContentResolver().notifyChange(ContactsContract.AUTHORITY.equals(a) ? ContactsContract.Contacts.CONTENT_URI
					: CallLog.AUTHORITY.equals(a) ? CallLog.Calls.CONTENT_URI : Uri.parse("content://sms/"), null);
		}

		/** contacts/as_vcard/<lookup key>: the contact as a vCard 2.1 (name, numbers, e-mails). */
		@Override
		public android.content.res.AssetFileDescriptor openAssetFile(Uri uri, String mode) throws java.io.FileNotFoundException {
			StringBuilder v = new StringBuilder("BEGIN:VCARD\r\nVERSION:2.1\r\n");
			// Rows of the contact whose lookup key is the last path segment, in insert order; an
			// unknown key gives a card with only BEGIN, VERSION and END.
			Cursor c = db.rawQuery("SELECT mimetype, data1, data2, data3, data5 FROM v_data WHERE lookup = ? ORDER BY _id",
					new String[] { uri.getLastPathSegment() });
			String[] phoneTypes = { "VOICE", "HOME", "CELL", "WORK" };
			while (c.moveToNext()) {
				String mime = c.getString(0), value = c.getString(1);
				int type = c.isNull(2) ? 0 : c.getInt(2);
				if (NAME.equals(mime)) {
					v.append("N:").append(s(c.getString(3))).append(';').append(s(c.getString(2))).append(';').append(s(c.getString(4)))
							.append(";;\r\nFN:").append(s(value)).append("\r\n");
				} else if (PHONE.equals(mime)) {
					// data2 indexes VOICE, HOME, CELL, WORK, so home 1, mobile 2 and work 3 map to
					// HOME, CELL and WORK, e.g. TEL;CELL:555-0101; a null type, 0, or 4 and above
					// give VOICE.
					v.append("TEL;").append(phoneTypes[type < 4 ? type : 0]).append(':').append(value).append("\r\n");
				} else if (EMAIL.equals(mime)) {
					// E-mail type 2 is work; any other type is written as HOME.
					v.append("EMAIL;").append(type == 2 ? "WORK" : "HOME").append(':').append(value).append("\r\n");
				}
			}
			c.close();
			try {
				// The card goes to a temporary file removed when the JVM exits, opened read-only
				// over its full length; an I/O error is rethrown as FileNotFoundException, as the
				// method declares.
				java.io.File file = java.io.File.createTempFile("vcard", ".vcf");
				file.deleteOnExit();
				java.nio.file.Files.write(file.toPath(), v.append("END:VCARD\r\n").toString().getBytes("UTF-8"));
				return new android.content.res.AssetFileDescriptor(android.os.ParcelFileDescriptor.open(file,
						android.os.ParcelFileDescriptor.MODE_READ_ONLY), 0, file.length());
			} catch (java.io.IOException e) {
				throw new java.io.FileNotFoundException(e.toString());
			}
		}

		private static String s(String value) {
			// null becomes an empty string so the vCard fields keep their separators.
			return value == null ? "" : value;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}
	}
}

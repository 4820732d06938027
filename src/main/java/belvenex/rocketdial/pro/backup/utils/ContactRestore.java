/*
 * Turns a vCard file into Contact objects and writes each one to the contacts provider as a new
 * raw contact. getValidContactListFromVcf reads the whole file as UTF-8 and joins folded lines
 * with unfoldLines. It then feeds each line between a BEGIN and an END marker to parseProperty,
 * which fills the Contact's name fields and its lists of ContactField entries, each entry carrying
 * a value, a type code and an optional label. doInsertNewContact turns one Contact into a single
 * provider batch in which every data row points back at the raw contact inserted first. The class
 * keeps no state between calls beyond its log tag.
 */
package belvenex.rocketdial.pro.backup.utils;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.Context;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.util.Base64;

import belvenex.rocketdial.pro.datatypes.Contact;
import belvenex.rocketdial.pro.datatypes.ContactField;
import belvenex.rocketdial.pro.utils.LogPrint;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Reads back the vCard file written by ContactBackup (the vCards of the contacts provider, one
 * after the other) and inserts each contact as a new raw contact in a chosen account.
 */
public class ContactRestore {

	/**
	 * Log tag passed to every LogPrint call of the class.
	 */
	private static final String TAG = "ContactRestore";

	public ContactRestore() {
	}

	/**
	 * The contacts of the vCard file, in file order. A vCard without any name, number, e-mail,
	 * address, organization, note, website, nickname or event is left out, so a file that holds no
	 * vCard gives an empty list. Null if the file cannot be read.
	 */
	public ArrayList<Contact> getValidContactListFromVcf(String path) {
		ArrayList<Contact> contactlist = new ArrayList<Contact>();
		try {
			String text = readFile(path);
			ArrayList<String> lines = unfoldLines(text);
			// Stays null outside a BEGIN/END pair, so property lines before the first vCard or
			// between vCards are ignored.
			Contact contact = null;
			for (String line : lines) {
				// Locale.US keeps the upper-casing of marker and property names independent of the
				// device language.
				String upper = line.toUpperCase(Locale.US);
				if (upper.startsWith("BEGIN:VCARD")) {
					// A second BEGIN before an END replaces the unfinished contact, which is then
					// dropped without being added.
					contact = new Contact();
				} else if (upper.startsWith("END:VCARD")) {
					if (contact != null && isValidContact(contact)) {
						// With no FN line, the name comes from the given, middle and family names,
						// or else from the first number as written.
						if (contact.displayname == null || contact.displayname.length() == 0)
							contact.displayname = buildDisplayName(contact);
						contactlist.add(contact);
					}
					// Reset so that lines after END are not parsed into the contact just added.
					contact = null;
				} else if (contact != null) {
					// parseProperty adds to phonenumberlist without a null check, so this relies
					// on a new Contact starting with that list; the other lists stay null until
					// the add helper creates them.
					parseProperty(contact, line);
				}
			}
		} catch (Exception e) {
			// Any read, decode or parse failure gives null rather than a partial list, so callers
			// can tell a broken file from one with no contacts.
			LogPrint.LogException(TAG, e);
			return null;
		}
		LogPrint.LogOut(TAG, "Valid contacts in " + path + " = " + contactlist.size());
		return contactlist;
	}

	/**
	 * Inserts the contact as one new raw contact in the given account (null name and type: the
	 * phone itself) with its name, numbers, e-mails, addresses, organization, notes, websites,
	 * nicknames, events and photo. True once the provider has taken it.
	 */
	public boolean doInsertNewContact(Context context, Contact contact, String accountName, String accountType) {
		try {
			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
			// This insert must stay first in the batch, because every data row built by newDataRow
			// takes its raw contact id from the result at index 0.
			ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
					.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, accountName)
					.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, accountType)
					.build());

			// A middle name alone does not create a name row; a contact read from a file with only
			// a number still gets one, since its display name was set to that number.
			if (contact.displayname != null || contact.givenname != null || contact.familyname != null) {
				ops.add(newDataRow(CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
						.withValue(CommonDataKinds.StructuredName.DISPLAY_NAME, contact.displayname)
						.withValue(CommonDataKinds.StructuredName.GIVEN_NAME, contact.givenname)
						.withValue(CommonDataKinds.StructuredName.MIDDLE_NAME, contact.middlename)
						.withValue(CommonDataKinds.StructuredName.FAMILY_NAME, contact.familyname)
						.build());
			}
			// These five kinds keep their value, type and label in DATA1 to DATA3; organization,
			// note, nickname and photo need their own columns and are built below.
			addTypedRows(ops, contact.phonenumberlist, CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
			addTypedRows(ops, contact.emailinfolist, CommonDataKinds.Email.CONTENT_ITEM_TYPE);
			addTypedRows(ops, contact.addressinfolist, CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);
			addTypedRows(ops, contact.websiteinfolist, CommonDataKinds.Website.CONTENT_ITEM_TYPE);
			addTypedRows(ops, contact.eventinfolist, CommonDataKinds.Event.CONTENT_ITEM_TYPE);
			if (contact.companyinfolist != null) {
				for (ContactField field : contact.companyinfolist) {
					ops.add(newDataRow(CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
							.withValue(CommonDataKinds.Organization.COMPANY, field.data1)
							.withValue(CommonDataKinds.Organization.TYPE, CommonDataKinds.Organization.TYPE_WORK)
							.withValue(CommonDataKinds.Organization.DEPARTMENT, field.department)
							.withValue(CommonDataKinds.Organization.TITLE, field.title)
							.build());
				}
			}
			if (contact.notesinfolist != null) {
				for (ContactField field : contact.notesinfolist) {
					ops.add(newDataRow(CommonDataKinds.Note.CONTENT_ITEM_TYPE)
							.withValue(CommonDataKinds.Note.NOTE, field.data1).build());
				}
			}
			if (contact.nicknamelist != null) {
				for (ContactField field : contact.nicknamelist) {
					ops.add(newDataRow(CommonDataKinds.Nickname.CONTENT_ITEM_TYPE)
							.withValue(CommonDataKinds.Nickname.NAME, field.data1).build());
				}
			}
			if (contact.photobytes != null) {
				ops.add(newDataRow(CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
						.withValue(CommonDataKinds.Photo.PHOTO, contact.photobytes).build());
			}
			ContentProviderResult[] results = context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
			// Success is judged only by the raw contact insert at index 0 returning a uri; a
			// failure in any later row reaches the catch and gives false.
			return results != null && results.length > 0 && results[0].uri != null;
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
			return false;
		}
	}

	private static ContentProviderOperation.Builder newDataRow(String mimetype) {
		// The back reference fills RAW_CONTACT_ID with the id returned by operation 0, so a
		// builder from here is only valid in a batch whose first operation is the raw contact
		// insert.
		return ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
				.withValue(ContactsContract.Data.MIMETYPE, mimetype);
	}

	/**
	 * Rows whose value, type and label sit in DATA1, DATA2 and DATA3 (numbers, e-mails, formatted
	 * addresses, websites, events).
	 */
	private static void addTypedRows(ArrayList<ContentProviderOperation> ops, ArrayList<ContactField> fields, String mimetype) {
		// A null list adds no rows, which is how the kinds absent from the vCard are skipped.
		if (fields == null)
			return;
		for (ContactField field : fields) {
			ContentProviderOperation.Builder builder = newDataRow(mimetype)
					.withValue(ContactsContract.Data.DATA1, field.data1)
					.withValue(ContactsContract.Data.DATA2, field.data2);
			// DATA3 holds the custom label and is written only when parsing set one.
			if (field.data3 != null)
				builder.withValue(ContactsContract.Data.DATA3, field.data3);
			// Set when the vCard marked the value with a PREF type.
			if (field.isprimary != 0)
				builder.withValue(ContactsContract.Data.IS_PRIMARY, 1);
			ops.add(builder.build());
		}
	}

	// ---------------------------vCard reading--------------------------------------

	private static String readFile(String path) throws Exception {
		FileInputStream fis = new FileInputStream(new File(path));
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int len;
			// read returns -1 at end of file, which ends the loop.
			while ((len = fis.read(buffer)) > 0) {
				bos.write(buffer, 0, len);
			}
			// The whole file is decoded as UTF-8; a CHARSET parameter is applied later, and only
			// to quoted-printable values.
			return new String(bos.toByteArray(), "UTF-8");
		} finally {
			fis.close();
		}
	}

	/**
	 * Joins folded lines: a line starting with a space or tab continues the one before it
	 * (vCard 3.0 folding and 2.1 BASE64 data), and a QUOTED-PRINTABLE value ending in '='
	 * continues on the next line.
	 */
	private static ArrayList<String> unfoldLines(String text) {
		ArrayList<String> result = new ArrayList<String>();
		// Accepts CRLF, CR and LF endings; split drops trailing empty lines.
		String[] rawlines = text.split("\r\n|\r|\n");
		StringBuilder current = null;
		boolean qpcontinues = false;
		for (String raw : rawlines) {
			if (current != null && qpcontinues) {
				// Soft line break: the trailing '=' is removed and the next raw line is appended
				// whole, leading spaces included.
				current.setLength(current.length() - 1);
				current.append(raw);
			} else if (current != null && raw.length() > 0 && (raw.charAt(0) == ' ' || raw.charAt(0) == '\t')) {
				// Folded line: only the single leading space or tab is dropped.
				current.append(raw.substring(1));
			} else {
				if (current != null)
					result.add(current.toString());
				// An empty line ends the current property, and nothing is open until the next
				// non-empty line.
				current = (raw.length() > 0) ? new StringBuilder(raw) : null;
			}
			// For example "NOTE;ENCODING=QUOTED-PRINTABLE:ab=" followed by "cd" becomes
			// "NOTE;ENCODING=QUOTED-PRINTABLE:abcd"; the marker is searched for in the whole line,
			// value included.
			qpcontinues = current != null && current.length() > 0 && current.charAt(current.length() - 1) == '='
					&& current.toString().toUpperCase(Locale.US).contains("QUOTED-PRINTABLE");
		}
		if (current != null)
			result.add(current.toString());
		return result;
	}

	private static void parseProperty(Contact contact, String line) throws Exception {
		int colon = indexOfValueColon(line);
		if (colon < 0)
			return;
		String[] head = line.substring(0, colon).split(";");
		String name = head[0].toUpperCase(Locale.US);
		// Drops a group prefix, so "item1.TEL" is handled as "TEL".
		int dot = name.indexOf('.');
		if (dot >= 0)
			name = name.substring(dot + 1);
		ArrayList<String> types = new ArrayList<String>();
		ArrayList<String> rawtypes = new ArrayList<String>();
		String encoding = null;
		String charset = "UTF-8";
		for (int i = 1; i < head.length; i++) {
			String param = head[i];
			int eq = param.indexOf('=');
			// A parameter without '=' is the vCard 2.1 short form and counts as a type, so
			// "TEL;CELL;PREF:" gives the types CELL and PREF.
			String pname = (eq < 0) ? "TYPE" : param.substring(0, eq).toUpperCase(Locale.US);
			String pvalue = (eq < 0) ? param : param.substring(eq + 1);
			if (pname.equals("ENCODING"))
				encoding = pvalue.toUpperCase(Locale.US);
			else if (pname.equals("CHARSET"))
				charset = pvalue;
			else if (pname.equals("TYPE")) {
				for (String t : pvalue.split(",")) {
					types.add(t.toUpperCase(Locale.US));
					// types holds upper-cased names for matching; rawtypes keeps the written case,
					// from which custom labels are taken.
					rawtypes.add(t);
				}
			}
		}
		String rawvalue = line.substring(colon + 1);

		if (name.equals("PHOTO")) {
			// Only base64 photos are kept. Whitespace left inside the data by folding is stripped
			// first, and data that still fails to decode throws, which makes the whole file read
			// return null.
			if (encoding != null && (encoding.equals("BASE64") || encoding.equals("B")))
				contact.photobytes = Base64.decode(rawvalue.replaceAll("\\s", ""), Base64.DEFAULT);
			return;
		}
		String value = rawvalue;
		// Quoted-printable decoding runs before unescaping, so escapes produced by the decoding
		// are still honored.
		if ("QUOTED-PRINTABLE".equals(encoding))
			value = decodeQuotedPrintable(rawvalue, charset);

		if (name.equals("FN")) {
			contact.displayname = unescape(value);
		} else if (name.equals("N")) {
			// The N parts are family, given and additional names; any further parts are not used.
			ArrayList<String> parts = splitStructured(value);
			contact.familyname = emptyToNull(part(parts, 0));
			contact.givenname = emptyToNull(part(parts, 1));
			contact.middlename = emptyToNull(part(parts, 2));
		} else if (name.equals("TEL")) {
			ContactField field = newField(CommonDataKinds.Phone.CONTENT_ITEM_TYPE, unescape(value).trim(), types);
			// For example "TEL;TYPE=X-Boat:123" gives types X-BOAT, a custom type and the label
			// "Boat" from rawtypes.
			field.data2 = phoneType(types);
			if (field.data2 == CommonDataKinds.Phone.TYPE_CUSTOM)
				field.data3 = customLabel(rawtypes);
			contact.phonenumberlist.add(field);
		} else if (name.equals("EMAIL")) {
			ContactField field = newField(CommonDataKinds.Email.CONTENT_ITEM_TYPE, unescape(value).trim(), types);
			// When several types are given, HOME wins over WORK and WORK over CELL; an "X-" type
			// gives a custom type, and otherwise OTHER is used.
			field.data2 = types.contains("HOME") ? CommonDataKinds.Email.TYPE_HOME
					: types.contains("WORK") ? CommonDataKinds.Email.TYPE_WORK
					: types.contains("CELL") ? CommonDataKinds.Email.TYPE_MOBILE
					: customLabel(types) != null ? CommonDataKinds.Email.TYPE_CUSTOM : CommonDataKinds.Email.TYPE_OTHER;
			if (field.data2 == CommonDataKinds.Email.TYPE_CUSTOM)
				field.data3 = customLabel(rawtypes);
			contact.emailinfolist = add(contact.emailinfolist, field);
		} else if (name.equals("ADR")) {
			// PO box; extended; street; city; region; postal code; country
			StringBuilder formatted = new StringBuilder();
			// The parts are trimmed and joined by single spaces, skipping empty ones, so ";;1 Main
			// St;Town;;12345;" becomes "1 Main St Town 12345", stored as the formatted address in
			// DATA1.
			for (String p : splitStructured(value)) {
				if (p.trim().length() == 0)
					continue;
				if (formatted.length() > 0)
					formatted.append(' ');
				formatted.append(p.trim());
			}
			// An address whose parts are all empty adds no entry.
			if (formatted.length() == 0)
				return;
			ContactField field = newField(CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE, formatted.toString(), types);
			field.data2 = types.contains("HOME") ? CommonDataKinds.StructuredPostal.TYPE_HOME
					: types.contains("WORK") ? CommonDataKinds.StructuredPostal.TYPE_WORK
					: CommonDataKinds.StructuredPostal.TYPE_OTHER;
			contact.addressinfolist = add(contact.addressinfolist, field);
		} else if (name.equals("ORG")) {
			ArrayList<String> parts = splitStructured(value);
			// ORG and TITLE fill the same last company entry, so a vCard with both lines gives one
			// organization row whichever comes first.
			ContactField field = companyField(contact);
			field.data1 = emptyToNull(part(parts, 0));
			field.department = emptyToNull(part(parts, 1));
		} else if (name.equals("TITLE")) {
			companyField(contact).title = unescape(value);
		} else if (name.equals("NOTE")) {
			contact.notesinfolist = add(contact.notesinfolist,
					newField(CommonDataKinds.Note.CONTENT_ITEM_TYPE, unescape(value), types));
		} else if (name.equals("URL")) {
			ContactField field = newField(CommonDataKinds.Website.CONTENT_ITEM_TYPE, unescape(value).trim(), types);
			// Websites always get the OTHER type; URL type parameters are not read.
			field.data2 = CommonDataKinds.Website.TYPE_OTHER;
			contact.websiteinfolist = add(contact.websiteinfolist, field);
		} else if (name.equals("NICKNAME")) {
			contact.nicknamelist = add(contact.nicknamelist,
					newField(CommonDataKinds.Nickname.CONTENT_ITEM_TYPE, unescape(value), types));
		} else if (name.equals("BDAY")) {
			ContactField field = newField(CommonDataKinds.Event.CONTENT_ITEM_TYPE, unescape(value).trim(), types);
			// The birthday is stored as written in the vCard, with no date conversion.
			field.data2 = CommonDataKinds.Event.TYPE_BIRTHDAY;
			contact.eventinfolist = add(contact.eventinfolist, field);
		} else if (name.equals("X-ANDROID-CUSTOM")) {
			// the vCard 2.1 form of the contacts provider: mimetype;data1;data2;...
			ArrayList<String> parts = splitStructured(value);
			// Only nickname and event rows are taken from this form; other mimetypes and empty
			// values are skipped.
			String mimetype = part(parts, 0);
			if (CommonDataKinds.Nickname.CONTENT_ITEM_TYPE.equals(mimetype) && part(parts, 1).length() > 0) {
				contact.nicknamelist = add(contact.nicknamelist,
						newField(mimetype, part(parts, 1), types));
			} else if (CommonDataKinds.Event.CONTENT_ITEM_TYPE.equals(mimetype) && part(parts, 1).length() > 0) {
				ContactField field = newField(mimetype, part(parts, 1), types);
				try {
					// A missing type part is "", which fails to parse and so falls back to
					// TYPE_OTHER.
					field.data2 = Integer.parseInt(part(parts, 2));
				} catch (NumberFormatException e) {
					field.data2 = CommonDataKinds.Event.TYPE_OTHER;
				}
				contact.eventinfolist = add(contact.eventinfolist, field);
			}
		}
	}

	/**
	 * The colon that ends the property name and parameters; a quoted parameter value may hold
	 * colons of its own.
	 */
	private static int indexOfValueColon(String line) {
		boolean quoted = false;
		for (int i = 0; i < line.length(); i++) {
			char c = line.charAt(i);
			// Each quote toggles the state, so a colon inside a quoted parameter value is skipped.
			if (c == '"')
				quoted = !quoted;
			else if (c == ':' && !quoted)
				return i;
		}
		return -1;
	}

	private static ContactField newField(String mimetype, String value, ArrayList<String> types) {
		ContactField field = new ContactField();
		field.mimetype = mimetype;
		field.data1 = value;
		// Expects the upper-cased types, so "pref" written in lower case still counts once
		// upper-cased by the caller.
		field.isprimary = types.contains("PREF") ? 1 : 0;
		return field;
	}

	private static ContactField companyField(Contact contact) {
		// A company entry is created only when none exists; afterwards the last entry is always
		// reused.
		if (contact.companyinfolist == null || contact.companyinfolist.isEmpty()) {
			ContactField field = new ContactField();
			field.mimetype = CommonDataKinds.Organization.CONTENT_ITEM_TYPE;
			contact.companyinfolist = add(contact.companyinfolist, field);
		}
		return contact.companyinfolist.get(contact.companyinfolist.size() - 1);
	}

	/**
	 * Creates the list on first use, so callers must store the returned list back into the
	 * Contact.
	 */
	private static ArrayList<ContactField> add(ArrayList<ContactField> list, ContactField field) {
		if (list == null)
			list = new ArrayList<ContactField>();
		list.add(field);
		return list;
	}

	private static int phoneType(ArrayList<String> types) {
		// FAX with HOME gives a home fax and any other FAX a work fax; then CELL, PAGER, WORK,
		// HOME, CAR, ISDN and MSG are checked in that order, so "WORK,CELL" gives MOBILE.
		boolean fax = types.contains("FAX");
		if (fax && types.contains("HOME"))
			return CommonDataKinds.Phone.TYPE_FAX_HOME;
		if (fax)
			return CommonDataKinds.Phone.TYPE_FAX_WORK;
		if (types.contains("CELL"))
			return CommonDataKinds.Phone.TYPE_MOBILE;
		if (types.contains("PAGER"))
			return CommonDataKinds.Phone.TYPE_PAGER;
		if (types.contains("WORK"))
			return CommonDataKinds.Phone.TYPE_WORK;
		if (types.contains("HOME"))
			return CommonDataKinds.Phone.TYPE_HOME;
		if (types.contains("CAR"))
			return CommonDataKinds.Phone.TYPE_CAR;
		if (types.contains("ISDN"))
			return CommonDataKinds.Phone.TYPE_ISDN;
		if (types.contains("MSG"))
			return CommonDataKinds.Phone.TYPE_MMS;
		// Only an "X-" type that no earlier check matched makes the number custom.
		if (customLabel(types) != null)
			return CommonDataKinds.Phone.TYPE_CUSTOM;
		return CommonDataKinds.Phone.TYPE_OTHER;
	}

	/**
	 * A label of the user's own, written as an "X-" type.
	 */
	private static String customLabel(ArrayList<String> types) {
		for (String t : types) {
			// Returns the first type that starts with "X-" and has more characters after it, minus
			// that prefix; a bare "X-" is skipped.
			if ((t.startsWith("X-") || t.startsWith("x-")) && t.length() > 2)
				return t.substring(2);
		}
		return null;
	}

	private static boolean isValidContact(Contact contact) {
		// Any one name part or any non-empty list is enough; a contact holding only a photo is not
		// valid.
		return (contact.displayname != null && contact.displayname.length() > 0)
				|| contact.givenname != null || contact.familyname != null || contact.middlename != null
				|| !contact.phonenumberlist.isEmpty() || contact.emailinfolist != null
				|| contact.addressinfolist != null || contact.companyinfolist != null
				|| contact.notesinfolist != null || contact.websiteinfolist != null
				|| contact.nicknamelist != null || contact.eventinfolist != null;
	}

	private static String buildDisplayName(Contact contact) {
		StringBuilder sb = new StringBuilder();
		// Joined in given, middle, family order with single spaces; null when neither a name part
		// nor a number exists.
		for (String p : new String[] {contact.givenname, contact.middlename, contact.familyname}) {
			if (p == null)
				continue;
			if (sb.length() > 0)
				sb.append(' ');
			sb.append(p);
		}
		if (sb.length() == 0 && !contact.phonenumberlist.isEmpty())
			sb.append(contact.phonenumberlist.get(0).data1);
		return sb.length() > 0 ? sb.toString() : null;
	}

	private static String part(ArrayList<String> parts, int index) {
		// Gives "" past the end, never null, so callers may call length() on the result.
		return index < parts.size() ? parts.get(index) : "";
	}

	private static String emptyToNull(String s) {
		// Whitespace-only parts count as missing; others are returned trimmed.
		return (s == null || s.trim().length() == 0) ? null : s.trim();
	}

	/**
	 * Splits a structured value at the semicolons that are not escaped, and unescapes each part.
	 */
	private static ArrayList<String> splitStructured(String value) {
		ArrayList<String> parts = new ArrayList<String>();
		StringBuilder current = new StringBuilder();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\\' && i + 1 < value.length()) {
				// An escaped pair is copied unchanged, so "Doe\;Jr;John" splits into "Doe;Jr" and
				// "John"; unescape then removes the backslash.
				current.append(c).append(value.charAt(++i));
			} else if (c == ';') {
				parts.add(unescape(current.toString()));
				current.setLength(0);
			} else {
				current.append(c);
			}
		}
		// The last part is always added, so "" gives one empty part and "a;" gives "a" and "".
		parts.add(unescape(current.toString()));
		return parts;
	}

	private static String unescape(String value) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\\' && i + 1 < value.length()) {
				char n = value.charAt(++i);
				// \n and \N become a newline; any other escaped character is kept as itself, and a
				// lone backslash at the end stays.
				if (n == 'n' || n == 'N')
					sb.append('\n');
				else
					sb.append(n);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	private static String decodeQuotedPrintable(String value, String charset) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Non-ASCII characters already decoded from the file turn back into their UTF-8 bytes and
		// are then read with the declared charset.
		byte[] bytes = value.getBytes("UTF-8");
		for (int i = 0; i < bytes.length; i++) {
			byte b = bytes[i];
			// An '=' followed by two hex digits becomes one byte, so "=C3=A9" gives the two UTF-8
			// bytes of "é".
			if (b == '=' && i + 2 < bytes.length) {
				int hi = Character.digit((char) bytes[i + 1], 16);
				int lo = Character.digit((char) bytes[i + 2], 16);
				if (hi >= 0 && lo >= 0) {
					bos.write((hi << 4) + lo);
					i += 2;
					continue;
				}
			}
			// A lone '=' at the very end is dropped; an '=' not followed by two hex digits
			// elsewhere is kept as written.
			if (b == '=' && i == bytes.length - 1)
				continue;
			bos.write(b);
		}
		try {
			return new String(bos.toByteArray(), charset);
		} catch (java.io.UnsupportedEncodingException e) {
			// An unknown CHARSET name falls back to UTF-8 rather than failing the contact.
			return new String(bos.toByteArray(), "UTF-8");
		}
	}
}

/*
 * Checks the backup file formats by round trip. A vCard file written here is parsed by
 * ContactRestore into Contact objects, and two of them are inserted into PhoneData's provider
 * tables and read back by SQL. SMS and call rows are written to XML files by SMSCallHistoryBackup
 * and read back by SMSCallHistoryRestore. fields, sms and call flatten items to strings, so one
 * assertEquals compares every field. BackupSupport.install runs before any provider access; it
 * mounts storage and installs the phone data.
 */
package belvenex.rocketdial.pro.backup.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.ContactsContract.CommonDataKinds;

import belvenex.rocketdial.pro.backup.BackupSupport;
import belvenex.rocketdial.pro.datatypes.CallSMSHistoryItem;
import belvenex.rocketdial.pro.datatypes.Contact;
import belvenex.rocketdial.pro.datatypes.ContactField;
import belvenex.rocketdial.pro.testsupport.PhoneData;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BackupFormatTest {

	/**
	 * Gives each field as data1/data2/data3/isprimary, separated by spaces, with the trailing
	 * space trimmed.
	 */
	private static String fields(ArrayList<ContactField> list) {
		StringBuilder sb = new StringBuilder();
		for (ContactField f : list)
			sb.append(f.data1).append('/').append(f.data2).append('/').append(f.data3).append('/').append(f.isprimary).append(' ');
		return sb.toString().trim();
	}

	@Test
	public void vcardCardsAreReadFieldByFieldAndRestoredIntoTheChosenAccount() throws Exception {
		File file = File.createTempFile("cards", ".vcf");
		// The cards cover a quoted-printable UTF-8 name, a soft line break in a quoted-printable
		// note, an escaped semicolon in ORG, a grouped URL, a 3.0 card with a folded FN line, a
		// card whose name is empty, and a card holding only a number and a folded base64 photo.
		Files.write(file.toPath(), ("BEGIN:VCARD\r\nVERSION:2.1\r\n"
				+ "N;CHARSET=UTF-8;ENCODING=QUOTED-PRINTABLE:=C3=89mile;Zo=C3=A9;;;\r\n"
				+ "TEL;CELL;PREF:555-0101\r\nTEL;WORK;FAX:555-0102\r\nTEL;X-Boat:555-0103\r\n"
				+ "EMAIL;INTERNET;WORK:zoe@example.org\r\nORG:Acme\\; Inc;Sales\r\nTITLE:Boss\r\n"
				+ "NOTE;ENCODING=QUOTED-PRINTABLE:line one=0D=0A=\r\nline two\r\nitem1.URL:http://example.org\r\nBDAY:1980-02-03\r\n"
				+ "END:VCARD\r\n"
				+ "BEGIN:VCARD\r\nVERSION:3.0\r\nFN:Fol\r\n ded Name\r\nTEL;TYPE=HOME,VOICE:555-0201\r\nEND:VCARD\r\n"
				+ "BEGIN:VCARD\r\nVERSION:2.1\r\nN:;;;;\r\nEND:VCARD\r\n"
				+ "BEGIN:VCARD\r\nVERSION:2.1\r\nTEL:555-0301\r\nPHOTO;ENCODING=BASE64;JPEG:AQID\r\n BAU=\r\n\r\nEND:VCARD\r\n").getBytes("UTF-8"));
		ArrayList<Contact> cards = new ContactRestore().getValidContactListFromVcf(file.getPath());
		// Four cards go in and three come out: the card with an empty name and no other field is
		// dropped.
		assertEquals(3, cards.size());

		Contact zoe = cards.get(0);
		// N lists the family name first, while the display name puts the given name first.
		assertEquals("Zoé Émile", zoe.displayname);
		// PREF marks the first number primary. X-Boat yields type 0 with the label Boat.
		assertEquals("555-0101/2/null/1 555-0102/4/null/0 555-0103/0/Boat/0", fields(zoe.phonenumberlist));
		assertEquals("zoe@example.org/2/null/0", fields(zoe.emailinfolist));
		assertEquals("Acme; Inc Sales Boss", zoe.companyinfolist.get(0).data1 + " " + zoe.companyinfolist.get(0).department + " " + zoe.companyinfolist.get(0).title);
		assertEquals("line one\r\nline two", zoe.notesinfolist.get(0).data1);
		assertEquals("http://example.org", zoe.websiteinfolist.get(0).data1);
		assertEquals("1980-02-03/3/null/0", fields(zoe.eventinfolist));

		assertEquals("Folded Name", cards.get(1).displayname);
		assertEquals("555-0201/1/null/0", fields(cards.get(1).phonenumberlist));
		// A card without a name takes its number as the display name.
		assertEquals("555-0301", cards.get(2).displayname);
		assertEquals("555-0301/7/null/0", fields(cards.get(2).phonenumberlist));
		// The folded photo lines are joined before decoding, which yields five bytes.
		assertArrayEquals(new byte[] { 1, 2, 3, 4, 5 }, cards.get(2).photobytes);

		// A missing file gives null, not an empty list.
		assertNull(new ContactRestore().getValidContactListFromVcf(file.getPath() + ".missing"));

		PhoneData phone = BackupSupport.install();
		ContactRestore restore = new ContactRestore();
		Context context = RuntimeEnvironment.getApplication();
		assertTrue(restore.doInsertNewContact(context, zoe, "zoe@gmail.com", "com.google"));
		assertTrue(restore.doInsertNewContact(context, cards.get(2), null, null));
		StringBuilder rows = new StringBuilder();
		// substr from 25 drops the 24-character prefix vnd.android.cursor.item/ from each
		// mimetype. length(data15) gives the photo's byte count.
		android.database.Cursor c = phone.db.rawQuery("SELECT r.account_name, substr(d.mimetype, 25), d.data1, d.data2, d.data3, d.data5, d.is_primary, length(d.data15)"
				+ " FROM data d JOIN raw_contacts r ON d.raw_contact_id = r._id ORDER BY d._id", null);
		while (c.moveToNext())
			for (int i = 0; i < 8; i++)
				rows.append(c.getString(i)).append(i < 7 ? "," : "\n");
		c.close();
		// The rows appear in insert order: the name row first, then phones, email, website, event,
		// organization (department in data5) and note. The second card has a null account.
		assertEquals("zoe@gmail.com,name,Zoé Émile,Zoé,Émile,null,0,null\n"
				+ "zoe@gmail.com,phone_v2,555-0101,2,null,null,1,null\n"
				+ "zoe@gmail.com,phone_v2,555-0102,4,null,null,0,null\n"
				+ "zoe@gmail.com,phone_v2,555-0103,0,Boat,null,0,null\n"
				+ "zoe@gmail.com,email_v2,zoe@example.org,2,null,null,0,null\n"
				+ "zoe@gmail.com,website,http://example.org,7,null,null,0,null\n"
				+ "zoe@gmail.com,contact_event,1980-02-03,3,null,null,0,null\n"
				+ "zoe@gmail.com,organization,Acme; Inc,1,null,Sales,0,null\n"
				+ "zoe@gmail.com,note,line one\r\nline two,null,null,null,0,null\n"
				+ "null,name,555-0301,555-0301,null,null,0,null\n"
				+ "null,phone_v2,555-0301,7,null,null,0,null\n"
				+ "null,photo,null,null,null,null,0,5\n", rows.toString());
	}

	private static String sms(CallSMSHistoryItem i) {
		return i.smsid + "|" + i.phonenumber + "|" + i.smsperson + "|" + i.date + "|" + i.smsprotocol + "|" + i.smsread + "|"
				+ i.smsstatus + "|" + i.smstype + "|" + i.smsbody + "|" + i.smsthreadid;
	}

	private static String call(CallSMSHistoryItem i) {
		return i.callid + "|" + i.phonenumber + "|" + i.date + "|" + i.callduration + "|" + i.isnew + "|" + i.cachedname + "|"
				+ i.cachedphonetype + "|" + i.calltype;
	}

	@Test
	public void smsAndCallHistoryFilesReadBackWhatWasWritten() throws Exception {
		PhoneData phone = BackupSupport.install();
		Context context = RuntimeEnvironment.getApplication();
		// The quotes, ampersand, angle brackets and emoji in the body check that XML writing and
		// reading keep them intact.
		phone.addSms("555-0101", "Zoé: \"hi\" & <bye> 😀", 1, 1000);
		// A bare row with only id, date and type; its missing number and body read back as empty
		// text.
		phone.db.execSQL("INSERT INTO sms(_id, date, type) VALUES (9, 2000, 2)");
		SMSCallHistoryBackup out = new SMSCallHistoryBackup();
		ArrayList<CallSMSHistoryItem> texts = out.getValidSMSList(context);
		out.doprepare(context, "t.xml", "sms");
		for (CallSMSHistoryItem item : texts)
			assertTrue(out.doBackupSMS(context, item));
		out.doClean();
		SMSCallHistoryRestore in = new SMSCallHistoryRestore();
		String file = BackupSupport.backupDir("smslog") + "/t.xml";
		ArrayList<CallSMSHistoryItem> read = in.getValidSMSCallHistoryList_FromXMLFile(context, file, SMSCallHistoryRestore.MODE_SMS);
		assertEquals("1|555-0101|0|1000|0|1|-1|1|Zoé: \"hi\" & <bye> 😀|1", sms(read.get(0)));
		assertEquals("9||0|2000|0|0|-1|2||0", sms(read.get(1)));
		// Read in call-history mode, an SMS file yields no items.
		assertEquals(0, in.getValidSMSCallHistoryList_FromXMLFile(context, file, SMSCallHistoryRestore.MODE_CALLHISTORY).size());

		phone.addContact("Ann Lee", "555-0101");
		phone.addCall("555-0101", 1, 1000, 30);
		phone.addCall("555-0909", 5, 2000, 0);
		out = new SMSCallHistoryBackup();
		ArrayList<CallSMSHistoryItem> calls = out.getValidHistoryList(context);
		out.doprepare(context, "c.xml", "callhistory");
		for (CallSMSHistoryItem item : calls)
			assertTrue(out.doBackupCallHistory(context, item));
		out.doClean();
		read = in.getValidSMSCallHistoryList_FromXMLFile(context, BackupSupport.backupDir("calllog") + "/c.xml", SMSCallHistoryRestore.MODE_CALLHISTORY);
		// The later call is read first. The number with no contact has an empty cached name, while
		// Ann's call carries her name.
		assertEquals("2|555-0909|2000|0|0||0|3", call(read.get(0)));
		assertEquals("1|555-0101|1000|30|0|Ann Lee|2|1", call(read.get(1)));
	}
}

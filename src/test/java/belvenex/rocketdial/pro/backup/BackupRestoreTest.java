/*
 * Drives the RocketBackup screen under Robolectric through full backup and restore runs for
 * contacts, SMS and call history, and through the HD photo tool that copies contact and group
 * photos out and back. Each test seeds fake phone data with BackupSupport.install and PhoneData,
 * builds the screen with open, and clicks buttons, list rows and dialogs through the statically
 * imported BackupSupport helpers. It then wipes the data and restores it. Success is checked
 * against the shown dialog or toast text and against a string snapshot of the database taken by
 * table before the wipe.
 */
package belvenex.rocketdial.pro.backup;

import static belvenex.rocketdial.pro.backup.BackupSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ListView;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.backup.ui.RocketBackup;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.testsupport.PhoneData;
import belvenex.rocketdial.pro.tools.HDPhotoBackup;
import belvenex.rocketdial.pro.utils.ImageManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {

	/** The contact backup stores the chosen accounts app-wide; other tests expect all accounts. */
	@After
	public void chooseAllAccountsAgain() {
		RD_Configuration.m_Config_currentAccount = null;
		RD_Configuration.m_Config_currentAccountType = null;
	}

	/** RocketBackup as the toolbox opens it. */
	private static RocketBackup open() {
		// The skin extra passes the currently configured skin, as a launch from the toolbox does.
		// setup takes the activity through its create-to-resume lifecycle, so its buttons can be
		// clicked right away.
		Intent intent = new Intent().putExtra("APPLICATION_SKIN", RD_Configuration.m_Config_SkinUsed);
		return Robolectric.buildActivity(RocketBackup.class, intent).setup().get();
	}

	/** Empties the HD photo folder and its backup: the folder is fixed when ImageManager loads, so other tests' photos may be in it. */
	private static File emptyHdPhotoFolders() {
		File dir = new File(ImageManager.HDPHOTO_DIR);
		// Both the live folder and its backup folder are emptied. Counts such as 2/3 in the toasts
		// then cover only the files the running test wrote.
		for (File old : new File[] { dir, new File(ImageManager.HDPHOTO_BACKUP_DIR) })
			for (File f : old.exists() ? old.listFiles() : new File[0])
				f.delete();
		// Only the live folder is recreated, because the tests write their photo files into it
		// before opening the tool.
		dir.mkdirs();
		return dir;
	}

	/** The HD photo tool as RocketBackup's button opens it. */
	private static HDPhotoBackup openHdPhotoBackup(RocketBackup screen) {
		// Clicking the button only records the start intent on the screen's shadow. The tool
		// activity has to be built from that intent here.
		click(screen.findViewById(R.id.button_backup_hdphoto));
		return Robolectric.buildActivity(HDPhotoBackup.class, shadowOf(screen).getNextStartedActivity()).setup().get();
	}

	/** Types the file name into the open file name dialog and confirms it. */
	private static void saveAs(String file) {
		((EditText) dialog().findViewById(R.id.input_backup_name_filename)).setText(file);
		// The dialog is looked up again for the click, so both lookups go to whichever dialog is
		// showing at that moment.
		click(dialog().findViewById(R.id.input_backup_name_positiveButton));
	}

	/**
	 * Renders every row of the query as comma-joined column values, with a newline after each row,
	 * so two snapshots of the same rows compare equal as strings. For example, rows (a,1) and
	 * (b,2) give "a,1\nb,2\n", and an empty result gives "". Columns are read with getString, so a
	 * null value appears as the text null.
	 */
	private static String table(PhoneData phone, String sql) {
		Cursor c = phone.db.rawQuery(sql, null);
		StringBuilder sb = new StringBuilder();
		while (c.moveToNext()) {
			for (int i = 0; i < c.getColumnCount(); i++)
				sb.append(c.getString(i)).append(i + 1 < c.getColumnCount() ? "," : "\n");
		}
		// The cursor is closed before returning, because the fake database is reused for the next
		// query in the same test.
		c.close();
		return sb.toString();
	}

	@Test
	public void contactsAreBackedUpToAFileAndRestoredFromIt() {
		PhoneData phone = BackupSupport.install();
		phone.addContact("Ann Lee", "555-0101");
		phone.addContact("Bob Stone", "555-0202", "555-0203");
		phone.addContact("Cy Young", "555-0303");
		RocketBackup screen = open();
		click(screen.findViewById(R.id.button_backup_contacts));
		// Here OK confirms the account chooser the contact backup shows before the file name
		// prompt, keeping its default selection.
		clickButton("OK");
		saveAs("mine.vcf");
		// The shown text is the title, the message and the buttons joined by |. The double space
		// inside the message is part of the app's string.
		assertEquals("Back up contacts|Back up contacts  succeeded|OK|Share|", shown());
		// Deleting every raw contact empties the phone, so the restore has to recreate all four
		// number rows from the file.
		screen.getContentResolver().delete(ContactsContract.RawContacts.CONTENT_URI, null, null);

		click(screen.findViewById(R.id.button_restore_contacts));
		clickRow("mine.vcf");
		// After the file, the restore asks which account to write into. Phone is chosen.
		clickRow("Phone");
		assertEquals("Restore contacts|Restore contacts  succeeded|OK|", shown());
		// Bob's two numbers come back as two entries, one per number.
		assertEquals(Arrays.asList("Ann Lee 555-0101", "Bob Stone 555-0202", "Bob Stone 555-0203", "Cy Young 555-0303"), contacts(phone));
	}

	@Test
	public void smsAreBackedUpToAFileAndRestoredFromIt() {
		PhoneData phone = BackupSupport.install();
		phone.addSms("555-0101", "hello", 1, 1000);
		// This body holds XML special characters, so the round trip through the XML backup file
		// must keep them unchanged.
		phone.addSms("555-0101", "hi <there> & \"you\"", 2, 2000);
		phone.addSms("555-0202", "bye", 1, 3000);
		// The snapshot also covers read and status, which the test never sets itself. Ordering by
		// date makes the string independent of insert order.
		String sql = "SELECT address, body, type, date, read, status FROM sms ORDER BY date";
		String before = table(phone, sql);
		RocketBackup screen = open();
		click(screen.findViewById(R.id.button_backup_sms));
		saveAs("texts.xml");
		assertEquals("Back up SMS|Back up SMS  succeeded|OK|Share|", shown());
		// The rows are deleted straight from the fake database, so the screen's restore starts
		// from an empty sms table.
		phone.db.execSQL("DELETE FROM sms");

		click(screen.findViewById(R.id.button_restore_sms));
		clickRow("texts.xml");
		assertEquals("Restore SMS|Restore SMS  succeeded|OK|", shown());
		assertEquals(before, table(phone, sql));
	}

	@Test
	public void callHistoryIsBackedUpToAFileAndRestoredFromIt() {
		PhoneData phone = BackupSupport.install();
		phone.addContact("Ann Lee", "555-0101");
		phone.addCall("555-0101", 1, 1000, 30);
		phone.addCall("555-0909", 2, 2000, 0);
		phone.addCall("555-0101", 3, 3000, 0);
		// The snapshot also covers the new and name columns, so restore must bring back each
		// call's fields row for row, the unknown number 555-0909 included.
		String sql = "SELECT number, type, date, duration, new, name FROM calls ORDER BY date";
		String before = table(phone, sql);
		RocketBackup screen = open();
		click(screen.findViewById(R.id.button_backup_callhistory));
		saveAs("calls.xml");
		assertEquals("Back up call history|Back up call history  succeeded|OK|Share|", shown());
		phone.db.execSQL("DELETE FROM calls");

		click(screen.findViewById(R.id.button_restore_callhistory));
		clickRow("calls.xml");
		assertEquals("Restore call history|Restore call history  succeeded|OK|", shown());
		assertEquals(before, table(phone, sql));
	}

	@Test
	public void hdPhotosAreBackedUpAndRestoredToTheSameContactsAndGroupsOnANewPhone() throws Exception {
		PhoneData phone = BackupSupport.install();
		long ann = phone.addContact("Ann Lee", "555-0101");
		long friends = phone.addGroup("Friends");
		File dir = emptyHdPhotoFolders();
		// Photo files are named HD plus the contact id or HD_GROUP plus the group id, so a contact
		// with id 7 has HD7.png.
		Files.write(new File(dir, "HD" + ann + ".png").toPath(), new byte[] { 1, 2, 3 });
		Files.write(new File(dir, "HD_GROUP" + friends + ".png").toPath(), new byte[] { 4, 5 });
		Files.write(new File(dir, "HD999.png").toPath(), new byte[] { 6 }); // of no contact
		RocketBackup screen = open();
		HDPhotoBackup tool = openHdPhotoBackup(screen);
		click(tool.findViewById(R.id.backuphdphoto));
		// Two of the three files belong to an existing contact or group, so the toast reports 2/3
		// and the orphan HD999 is left out.
		assertEquals("Backup  succeeded (2/3)", ShadowToast.getTextOfLatestToast());

		// a new phone: the same person and group under other ids, no HD photos
		screen.getContentResolver().delete(ContactsContract.RawContacts.CONTENT_URI, null, null);
		// Groups are deleted as well, so neither old id is valid any more.
		screen.getContentResolver().delete(ContactsContract.Groups.CONTENT_URI, null, null);
		// The group and the contact are added again, the group first, so both get ids other than
		// the ones in the old file names. Restore has to match the photos to the new records.
		long friends2 = phone.addGroup("Friends");
		long ann2 = phone.addContact("Ann Lee", "555-0101");
		click(tool.findViewById(R.id.restore_hdphoto));
		// OK confirms the prompt the restore shows before it writes.
		clickButton("OK");
		// Only the two photos that were backed up are restored, hence 2/2.
		assertEquals("Restore  succeeded (2/2)", ShadowToast.getTextOfLatestToast());
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(new File(dir, "HD" + ann2 + ".png").toPath()));
		assertArrayEquals(new byte[] { 4, 5 }, Files.readAllBytes(new File(dir, "HD_GROUP" + friends2 + ".png").toPath()));
		// Every old file name is gone afterwards, the orphan HD999 included, so restore replaces
		// the folder's contents rather than adding to it.
		for (String old : new String[] { "HD" + ann, "HD_GROUP" + friends, "HD999" })
			assertFalse(old, new File(dir, old + ".png").exists());
	}

	@Test
	public void aPhotoThatCannotBeBackedUpAgainKeepsItsEarlierBackup() throws Exception {
		PhoneData phone = BackupSupport.install();
		long ann = phone.addContact("Ann Lee", "555-0101");
		File dir = emptyHdPhotoFolders();
		Files.write(new File(dir, "HD" + ann + ".png").toPath(), new byte[] { 1, 2, 3 });
		RocketBackup screen = open();
		HDPhotoBackup tool = openHdPhotoBackup(screen);
		click(tool.findViewById(R.id.backuphdphoto));
		assertEquals("Backup  succeeded (1/1)", ShadowToast.getTextOfLatestToast());

		// Ann is gone for a while, and a second backup cannot copy her photo
		screen.getContentResolver().delete(ContactsContract.RawContacts.CONTENT_URI, null, null);
		// With Ann deleted, the second backup can match none of the one file and reports 0/1. The
		// restore below proves that run kept the first copy.
		click(tool.findViewById(R.id.backuphdphoto));
		assertEquals("Backup  succeeded (0/1)", ShadowToast.getTextOfLatestToast());
		long ann2 = phone.addContact("Ann Lee", "555-0101");
		click(tool.findViewById(R.id.restore_hdphoto));
		clickButton("OK");
		// The restore uses the copy made by the first backup and writes it under Ann's new id.
		assertEquals("Restore  succeeded (1/1)", ShadowToast.getTextOfLatestToast());
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(new File(dir, "HD" + ann2 + ".png").toPath()));
	}

	@Test
	public void contactBackupHoldsOnlyTheChosenAccountsAndKeepsTheChoice() throws Exception {
		PhoneData phone = BackupSupport.install();
		phone.addContact("Ann Lee", "555-0101");
		long bob = phone.addContact("Bob Stone", "555-0202");
		// Moving Bob's raw contact into a Google account gives the chooser two rows: the phone
		// itself and the Google address.
		phone.db.execSQL("UPDATE raw_contacts SET account_name = 'bob@gmail.com', account_type = 'com.google' WHERE contact_id = " + bob);
		RocketBackup screen = open();
		click(screen.findViewById(R.id.button_backup_contacts));
		// rows joins the dialog rows with |. The Google row shows its account type on a second,
		// tab-indented line.
		assertEquals("Phone|bob@gmail.com\n\tGoogle|", rows());
		// Clicking Phone unchecks it: the reopened dialog below shows row 0 unchecked and row 1
		// checked.
		clickRow("Phone");
		clickButton("OK");
		saveAs("google.vcf");
		// The written file is read back from the contacts backup folder as UTF-8 text, so the test
		// can check which contacts went in.
		String backup = new String(Files.readAllBytes(new File(backupDir("contacts"), "google.vcf").toPath()), "UTF-8");
		assertTrue(backup, backup.contains("FN:Bob Stone") && !backup.contains("Ann"));

		// Reopening the backup shows the choice that was kept. The after hook clears this choice
		// again.
		click(screen.findViewById(R.id.button_backup_contacts));
		ListView accounts = (ListView) dialog().findViewById(R.id.choice_list);
		assertFalse(accounts.isItemChecked(0));
		assertTrue(accounts.isItemChecked(1));
	}

	@Test
	public void backingUpNothingFailsWithoutWritingAFile() {
		// No data is added, so each of the three backups has nothing to write.
		BackupSupport.install();
		RocketBackup screen = open();
		click(screen.findViewById(R.id.button_backup_contacts));
		// No account chooser is confirmed before the name here: with no contacts, the file name
		// dialog is the one that opens.
		saveAs("none.vcf");
		assertEquals("Back up contacts  failed", ShadowToast.getTextOfLatestToast());
		click(screen.findViewById(R.id.button_backup_sms));
		saveAs("none.xml");
		assertEquals("Back up SMS  failed", ShadowToast.getTextOfLatestToast());
		click(screen.findViewById(R.id.button_backup_callhistory));
		saveAs("none.xml");
		assertEquals("Back up call history  failed", ShadowToast.getTextOfLatestToast());
		// An empty backup leaves no file behind in any of the three folders.
		assertFalse(new File(backupDir("contacts"), "none.vcf").exists() || new File(backupDir("smslog"), "none.xml").exists()
				|| new File(backupDir("calllog"), "none.xml").exists());
	}

	@Test
	public void restoreListsOnlyBackupFilesAndRejectsFilesThatAreNotBackups() throws Exception {
		PhoneData phone = BackupSupport.install();
		File contacts = backupDir("contacts");
		// The contacts folder gets a subfolder holding an empty vcf, a vcf that holds plain notes,
		// and a jpg. These cover listing, folder navigation and rejection.
		new File(contacts, "archive").mkdirs();
		Files.write(new File(contacts, "archive/old.vcf").toPath(), new byte[0]);
		Files.write(new File(contacts, "notes.vcf").toPath(), "just some notes\n".getBytes());
		Files.write(new File(contacts, "photo.jpg").toPath(), new byte[] { 1 });
		backupDir("smslog").mkdirs();
		// A call-history XML file placed in the SMS folder must be refused as an SMS backup.
		Files.write(new File(backupDir("smslog"), "calls.xml").toPath(), ("<callhistory><item id=\"1\" number=\"555\" date=\"1\""
				+ " duration=\"0\" newstr=\"0\" name=\"\" cachednumbertype=\"0\" type=\"1\"/></callhistory>").getBytes());
		backupDir("calllog").mkdirs();
		// A cut-off XML file must fail to parse and restore nothing.
		Files.write(new File(backupDir("calllog"), "broken.xml").toPath(), "<callhistory><item".getBytes());
		RocketBackup screen = open();

		click(screen.findViewById(R.id.button_restore_contacts));
		// The list starts with .. for the parent folder, shows vcf files and subfolders, and hides
		// other extensions such as the jpg.
		assertTrue(rows(), rows().startsWith("..|") && rows().contains("|notes.vcf|") && rows().contains("|archive|") && !rows().contains("photo"));
		clickRow("archive");
		assertTrue(rows(), rows().startsWith("..|") && rows().contains("|old.vcf|") && !rows().contains("notes"));
		// .. leads back up to the contacts folder, where notes.vcf is listed again.
		clickRow("..");
		clickRow("notes.vcf");
		clickRow("Phone");
		assertEquals("Restore contacts  failed", ShadowToast.getTextOfLatestToast());
		// A rejected file adds no contacts.
		assertEquals(0, contacts(phone).size());

		click(screen.findViewById(R.id.button_restore_sms));
		clickRow("calls.xml");
		assertEquals("Restore SMS  failed", ShadowToast.getTextOfLatestToast());

		click(screen.findViewById(R.id.button_restore_callhistory));
		clickRow("broken.xml");
		assertEquals("Restore call history  failed", ShadowToast.getTextOfLatestToast());
		// The union of both tables is empty, so neither rejected restore wrote a row.
		assertEquals("", table(phone, "SELECT _id FROM sms UNION ALL SELECT _id FROM calls"));
	}
}

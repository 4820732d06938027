/*
 * Drives RocketDial's contact-merge screens end to end under Robolectric. Each test seeds a fake
 * phone through PhoneData, opens a merge screen through the toolbox tile and the entry screen,
 * reads or taps its list rows, and then checks the contacts provider itself. The duplicated screen
 * merges exact duplicates in one smart-merge pass. The similar screen groups contacts by equal
 * name, or by one number containing another, and hands each group to NameCombine or PhoneCombine
 * for a result. The private helpers wait for the screen's search to set an adapter, lay the list
 * out so rows exist as child views, and only then read or click those children.
 */
package belvenex.rocketdial.pro.contactmerge;

import static belvenex.rocketdial.pro.ToolboxSteps.fromToolbox;
import static belvenex.rocketdial.pro.ToolboxSteps.layout;
import static belvenex.rocketdial.pro.ToolboxSteps.started;
import static belvenex.rocketdial.pro.ToolboxSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.view.View;
import android.widget.ListView;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.ToolboxSteps;
import belvenex.rocketdial.pro.testsupport.PhoneData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** Contact merge, reached from RocketDial's toolbox as the app reaches it. */
@RunWith(RobolectricTestRunner.class)
public class ContactMergeTest {
	/**
	 * A new fake phone for each test, installed in setUp before any screen reads contacts.
	 */
	private PhoneData phone;

	@Before
	public void setUp() {
		phone = PhoneData.install();
	}

	@Test
	public void exactDuplicatesAreMergedIntoOneContactKeepingEveryNumber() throws Exception {
		// The two Ann Lee contacts hold the same numbers once separators are dropped ("555-1234"
		// and "555 1234" both read 5551234), so they count as exact duplicates; Bob has no twin
		// and is not listed.
		phone.addContact("Ann Lee", "555-1234", "5559999");
		phone.addContact("Ann Lee", "5559999", "555 1234");
		phone.addContact("Bob", "111");
		ContactMergeDuplicated screen = open(R.id.button_contactmerge_entry_contacts_merge_duplicated, ContactMergeDuplicated.class);
		// The rows show the numbers in their normalized form, not the stored strings.
		assertEquals("[Ann Lee 5551234,5559999, Ann Lee 5551234,5559999]", rows(screen, R.id.contactmerge_listview_list).toString());

		screen.findViewById(R.id.contactmerge_main_footer_smartmerge_button).performClick();
		// The merge ends with a toast, so the test waits for one before reading the provider.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Contacts merged", ShadowToast.getTextOfLatestToast());
		// Every stored number survives on the single Ann Lee, including the repeats and their
		// original formatting; the provider orders them by Phone.NUMBER, which puts "555 1234"
		// before "555-1234".
		assertEquals("[Ann Lee: 555 1234,555-1234,5559999,5559999, Bob: 111]", contacts());
	}

	@Test
	public void similarContactsByNameAndByNumberAreListedAndTheChosenGroupMerged() throws Exception {
		// Carl and Karl share a number, the two Bobs share a name, and Dan matches nobody, which
		// gives two groups of two.
		phone.addContact("Carl", "333444");
		phone.addContact("Karl", "333444");
		phone.addContact("Bob", "111");
		phone.addContact("Bob", "222");
		phone.addContact("Dan", "777");
		ContactMergeSimilar screen = open(R.id.button_contactmerge_entry_contacts_merge_possible_duplicated, ContactMergeSimilar.class);
		List<String> rows = rows(screen, R.id.contactmerge_hand_list);
		assertEquals("[Bob, Bob, Carl, Karl]", names(rows));
		// There is one visible merge button per group, not one per row.
		assertEquals(2, rows.stream().filter(r -> r.endsWith(" merge")).count());

		// A group with equal names and different numbers opens PhoneCombine; its result code is
		// passed to the merge screen below with receiveResult, which leads to the "succeeded"
		// toast.
		IntentForResult combine = clickMerge(screen, "Bob");
		assertEquals(PhoneCombine.class.getName(), combine.intent.getComponent().getClassName());
		PhoneCombine phoneCombine = Robolectric.buildActivity(PhoneCombine.class, combine.intent).setup().get();
		phoneCombine.mbutton_ok.performClick();
		shadowOf(screen).receiveResult(combine.intent, shadowOf(phoneCombine).getResultCode(), null);
		assertEquals("succeeded", ShadowToast.getTextOfLatestToast());
		// The merged group drops out of the list, while the Carl/Karl group stays.
		assertEquals("[Carl, Karl]", names(rows(screen, R.id.contactmerge_hand_list)));
		// The two Bobs are now one contact that holds both numbers.
		assertEquals("[Bob: 111,222, Carl: 333444, Dan: 777, Karl: 333444]", contacts());
	}

	@Test
	public void nameCombineAndPhoneCombineKeepTheChosenNameAndNumbers() throws Exception {
		phone.addContact("Carl", "333444");
		phone.addContact("Karl", "333444");
		phone.addContact("Bob", "111");
		phone.addContact("Bob", "222");
		ContactMergeSimilar screen = open(R.id.button_contactmerge_entry_contacts_merge_possible_duplicated, ContactMergeSimilar.class);
		// This only waits for the list and lays it out; the rows themselves are not used.
		rows(screen, R.id.contactmerge_hand_list);

		// The shared-number group opens NameCombine, where the spinner picks the name to keep and
		// the first row is removed before OK.
		NameCombine names = Robolectric.buildActivity(NameCombine.class, clickMerge(screen, "333444").intent).setup().get();
		names.mySpinner.setSelection(names.list.indexOf("Karl"));
		removeFirstRow(names.mNameList);
		names.mButtonOK.performClick();
		// NameCombine reports 2 here, while PhoneCombine reports 1 below.
		assertEquals(2, shadowOf(names).getResultCode());

		PhoneCombine numbers = Robolectric.buildActivity(PhoneCombine.class, clickMerge(screen, "Bob").intent).setup().get();
		// The kept name can be typed, and it replaces both Bob names.
		numbers.mEdit_ContactName.setText("Robert");
		removeFirstRow(numbers.mlist_Contact);
		numbers.mbutton_ok.performClick();
		assertEquals(1, shadowOf(numbers).getResultCode());
		// The number expected for Robert is read from PhoneCombine's list after its first row was
		// removed, so the test does not fix which of 111 or 222 remains; Karl ends with a single
		// 333444.
		assertEquals("[Karl: 333444, Robert: " + numbers.list.get(0) + "]", contacts());
	}

	@Test
	public void withNoDuplicatesTheScreensSaySo() throws Exception {
		phone.addContact("Ann", "111");
		phone.addContact("Bob", "222");
		ContactMergeDuplicated duplicated = open(R.id.button_contactmerge_entry_contacts_merge_duplicated, ContactMergeDuplicated.class);
		// Two contacts with different names and numbers give zero rows and a toast.
		assertEquals(0, rows(duplicated, R.id.contactmerge_listview_list).size());
		assertEquals("No contacts to merge", ShadowToast.getTextOfLatestToast());
		// Reset so that the next assertion sees the toast from the smart-merge click, not the one
		// left over from opening the screen.
		ShadowToast.reset();
		duplicated.findViewById(R.id.contactmerge_main_footer_smartmerge_button).performClick();
		assertEquals("No contacts to merge", ShadowToast.getTextOfLatestToast());

		ShadowToast.reset();
		ContactMergeSimilar similar = open(R.id.button_contactmerge_entry_contacts_merge_possible_duplicated, ContactMergeSimilar.class);
		assertEquals(0, rows(similar, R.id.contactmerge_hand_list).size());
		assertEquals("No contacts to merge", ShadowToast.getTextOfLatestToast());
	}

	/** Unchecking a group keeps it out of smart merge; merged contacts don't come back. */
	@Test
	public void smartMergeTakesOnlyCheckedGroupsAndMergedOnesDoNotReturn() throws Exception {
		// Both Ann contacts are equal. The first two Bobs match once "(222) 333" and "222-333" are
		// reduced to digits, while the third Bob holds only 444 and stays apart.
		phone.addContact("Ann", "111");
		phone.addContact("Ann", "111");
		phone.addContact("Bob", "(222) 333", "444");
		phone.addContact("Bob", "444", "222-333");
		phone.addContact("Bob", "444");
		ContactMergeDuplicated screen = open(R.id.button_contactmerge_entry_contacts_merge_duplicated, ContactMergeDuplicated.class);
		assertEquals("[Ann, Ann, Bob, Bob]", names(rows(screen, R.id.contactmerge_listview_list)));
		ListView list = (ListView) screen.findViewById(R.id.contactmerge_listview_list);
		// Clicks every Ann row whose isFlag() is true, which keeps the Ann group out of the smart
		// merge that follows.
		for (int i = 0; i < list.getCount(); i++) {
			Contact_Merge row = (Contact_Merge) list.getItemAtPosition(i);
			if (row.isFlag() && row.getName().equals("Ann")) {
				list.performItemClick(list.getChildAt(i), i, i);
			}
		}
		screen.findViewById(R.id.contactmerge_main_footer_smartmerge_button).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// Ann is still two contacts, and only the first two Bobs became one.
		assertEquals("[Ann: 111, Ann: 111, Bob: (222) 333,222-333,444,444, Bob: 444]", contacts());

		ContactMergeDuplicated again = open(R.id.button_contactmerge_entry_contacts_merge_duplicated, ContactMergeDuplicated.class);
		// Reopening the screen lists only the untouched Ann pair; the merged Bob no longer has a
		// twin.
		assertEquals("[Ann 111, Ann 111]", rows(again, R.id.contactmerge_listview_list).toString());
	}

	/** Similar numbers: one number inside the other groups them; contacts without numbers stay out. */
	@Test
	public void similarNumbersAreMatchedWhenOneHoldsTheOther() throws Exception {
		// The digits of "+1 555 1234" contain 5551234, so Eve and Eva form a group. Fay and the
		// Gus with 888 match nobody, and the Gus without a number is not grouped with the other
		// Gus by name.
		phone.addContact("Eve", "+1 555 1234");
		phone.addContact("Eva", "5551234");
		phone.addContact("Fay", "999");
		phone.addContact("Gus", "888");
		phone.addContact("Gus");
		ContactMergeSimilar screen = open(R.id.button_contactmerge_entry_contacts_merge_possible_duplicated, ContactMergeSimilar.class);
		assertEquals("[Eva, Eve]", names(rows(screen, R.id.contactmerge_hand_list)));
		// "Ev" matches the Eve or Eva row, and a number group opens NameCombine.
		assertEquals(NameCombine.class.getName(), clickMerge(screen, "Ev").intent.getComponent().getClassName());
		// mHashSet is static, and after the click it holds two entries for this two-contact group.
		assertEquals(2, NameCombine.mHashSet.size());
	}

	/** Two single numbers holding a shared one join its group; the group's button still opens and merges it. */
	@Test
	public void numbersHoldingASharedNumberJoinItsGroupAndItsButtonMergesIt() throws Exception {
		// Carl and Karl share 5551234 exactly, and Dora's and Enid's numbers each contain it, so
		// all four are listed.
		phone.addContact("Carl", "5551234");
		phone.addContact("Karl", "5551234");
		phone.addContact("Dora", "+1 555 1234");
		phone.addContact("Enid", "0 555 1234");
		ContactMergeSimilar screen = open(R.id.button_contactmerge_entry_contacts_merge_possible_duplicated, ContactMergeSimilar.class);
		assertEquals("[Carl, Dora, Enid, Karl]", names(rows(screen, R.id.contactmerge_hand_list)));

		// Clicks the button of the first row that shows 5551234 and has a visible button.
		IntentForResult combine = clickMerge(screen, "5551234");
		NameCombine names = Robolectric.buildActivity(NameCombine.class, combine.intent).setup().get();
		names.mySpinner.setSelection(names.list.indexOf("Karl"));
		names.mButtonOK.performClick();
		shadowOf(screen).receiveResult(combine.intent, shadowOf(names).getResultCode(), null);
		assertEquals("succeeded", ShadowToast.getTextOfLatestToast());
		// After Carl and Karl merge into Karl, Dora and Enid are still listed.
		assertEquals("[Dora, Enid]", names(rows(screen, R.id.contactmerge_hand_list)));
		// Karl now holds both copies of 5551234, and Dora and Enid are untouched.
		assertEquals("[Dora: +1 555 1234, Enid: 0 555 1234, Karl: 5551234,5551234]", contacts());
	}

	/** RocketDial's toolbox tile, then the entry screen's button; the merge screen it opens. */
	private static <T extends Activity> T open(int button, Class<T> screen) throws Exception {
		// entry is the intent used to build MainEntry_ContactMerge, obtained through the app's
		// merge tile.
		Intent entry = fromToolbox(ToolboxSteps.startApp(), ToolboxSteps.TILE_MERGE, MainEntry_ContactMerge.class);
		// The entry screen only serves as a launcher here; the merge screen is built next with the
		// intent from started(screen).
		Robolectric.buildActivity(MainEntry_ContactMerge.class, entry).setup().get().findViewById(button).performClick();
		return Robolectric.buildActivity(screen, started(screen)).setup().get();
	}

	/** The rows the screen lists once its search is done: name, numbers and, where shown, "merge". */
	private static List<String> rows(Activity screen, int listId) throws InterruptedException {
		ListView list = (ListView) screen.findViewById(listId);
		// The adapter is set once the screen's search has finished, so reading rows any earlier
		// would find none.
		waitFor(() -> list.getAdapter() != null);
		// layout(list, 2000) turns the rows into child views. The loop counts getChildCount(), so
		// only rows that were laid out are returned.
		layout(list, 2000);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			Contact_Merge row = (Contact_Merge) list.getItemAtPosition(i);
			// Rows without a hand_bt view pass the null check and never get " merge".
			View button = list.getChildAt(i).findViewById(R.id.hand_bt);
			rows.add(row.getName() + " " + row.getPhoneString() + (button != null && button.getVisibility() == View.VISIBLE ? " merge" : ""));
		}
		return rows;
	}

	/** The sorted names of the rows. */
	private static String names(List<String> rows) {
		List<String> names = new ArrayList<String>();
		for (String row : rows) {
			// Keeps the text up to the first space, so "Ann Lee 5551234" gives "Ann"; sorting
			// makes the result independent of list order.
			names.add(row.substring(0, row.indexOf(' ')));
		}
		Collections.sort(names);
		return names.toString();
	}

	/** Taps the merge button of the group whose rows show that text (a name or a number). */
	private static IntentForResult clickMerge(ContactMergeSimilar screen, String text) {
		ListView list = (ListView) screen.findViewById(R.id.contactmerge_hand_list);
		layout(list, 2000);
		for (int i = 0; i < list.getChildCount(); i++) {
			View button = list.getChildAt(i).findViewById(R.id.hand_bt);
			Contact_Merge row = (Contact_Merge) list.getItemAtPosition(i);
			// Matches on the same name-plus-numbers text that rows() builds, and skips hidden
			// buttons, so the first matching row that carries the group's button is clicked.
			if ((row.getName() + " " + row.getPhoneString()).contains(text) && button.getVisibility() == View.VISIBLE) {
				button.performClick();
				// The click starts the combine screen for a result; its intent is returned so the
				// test can build and finish that screen.
				return shadowOf(screen).getNextStartedActivityForResult();
			}
		}
		// The test fails when no row with a visible button shows the text.
		throw new AssertionError("no merge button for " + text);
	}

	private static void removeFirstRow(ListView list) {
		// Lays the list out so that a first child exists, then taps that row's ItemCloseWin view.
		layout(list, 1000);
		list.getChildAt(0).findViewById(R.id.ItemCloseWin).performClick();
	}

	/** Each contact of the phone: its name and its numbers, sorted. */
	private static String contacts() {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		List<String> out = new ArrayList<String>();
		// Index 0 is the id used in the per-contact phone query, and index 1 is the display name.
		Cursor c = resolver.query(Contacts.CONTENT_URI, new String[] { Contacts._ID, Contacts.DISPLAY_NAME }, null, null, null);
		while (c.moveToNext()) {
			// Numbers come back ordered by Phone.NUMBER, so each contact's list does not depend on
			// insert order.
			Cursor p = resolver.query(Phone.CONTENT_URI, new String[] { Phone.NUMBER }, Phone.CONTACT_ID + "=?",
					new String[] { "" + c.getLong(0) }, Phone.NUMBER);
			List<String> numbers = new ArrayList<String>();
			while (p.moveToNext()) {
				numbers.add(p.getString(0));
			}
			// Each per-contact cursor is closed inside the loop, before the next contact is read.
			p.close();
			out.add(c.getString(1) + ": " + String.join(",", numbers));
		}
		c.close();
		// Sorting the "name: numbers" strings orders contacts with the same name by their numbers
		// and keeps ids out of the result.
		Collections.sort(out);
		return out.toString();
	}
}

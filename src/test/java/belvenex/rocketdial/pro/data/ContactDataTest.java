/*
 * Checks ContactData, the shared contact store, against a fake phone from PhoneData and against
 * Contact objects built by hand. Tests that need real contacts install data and then run load(),
 * so that ContactsManager and CallHistoryManager fill data.contactList before it is sorted,
 * sectioned or searched. The sort and section tests use lists made by contact(), with only a name,
 * id, contact count and company set. The pinyin search test changes a static RD_Configuration flag
 * and restores it in a finally block.
 */
package belvenex.rocketdial.pro.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.CallLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import belvenex.rocketdial.pro.dataloader.CallHistoryManager;
import belvenex.rocketdial.pro.dataloader.ContactsManager;
import belvenex.rocketdial.pro.datatypes.Contact;
import belvenex.rocketdial.pro.datatypes.ContactField;
import belvenex.rocketdial.pro.datatypes.GroupItem;
import belvenex.rocketdial.pro.testsupport.PhoneData;

@RunWith(RobolectricTestRunner.class)
public class ContactDataTest {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Obtained once per test instance from the singleton accessor; after load(), this same object
	 * holds contactList.
	 */
	private final ContactData data = ContactData.getInstance(context);

	/** Loads the contacts and the call log the way the app's loaders do at start. */
	private void load() {
		ContactsManager.getInstance().load(context);
		CallHistoryManager.getInstance().doCallHistoryLoadTask(context, true);
	}

	private static List<String> names(List<Contact> list) {
		ArrayList<String> names = new ArrayList<String>();
		for (Contact c : list) {
			// Headers appear as "[name]", and a row with no display name falls back to its history
			// item's number.
			names.add(c.isHeader ? "[" + c.headerName + "]" : c.displayname != null ? c.displayname : c.historyitem.phonenumber);
		}
		return names;
	}

	/**
	 * Sets only a name, an id, a contact count and, when given, one company, which are the fields
	 * the sort and section checks below vary.
	 */
	private static Contact contact(String name, int id, long contacted, String company) {
		Contact c = new Contact();
		c.displayname = name;
		c.contactid = id;
		c.time_contacted = contacted;
		if (company != null) {
			ContactField org = new ContactField();
			org.data1 = company;
			c.companyinfolist = new ArrayList<ContactField>(Arrays.asList(org));
		}
		return c;
	}

	@Test
	public void loadsContactsWithNamesAndNumbers() {
		PhoneData phone = PhoneData.install();
		phone.addContact("Zoe Young", "555-0101");
		long bob = phone.addContact("Bob Marsh", "555-0102", "+1 212 555 0103");
		// "Nobody" has no number but is still loaded, and the list comes out in name order.
		phone.addContact("Nobody");
		load();
		ArrayList<Contact> list = data.contactList;
		assertEquals(Arrays.asList("Bob Marsh", "Nobody", "Zoe Young"), names(list));
		Contact c = list.get(0);
		assertEquals(bob, c.contactid);
		assertEquals("Bob", c.givenname);
		assertEquals("Marsh", c.familyname);
		assertEquals(2, c.phonenumberlist.size());
		assertEquals("555-0102", c.phonenumberlist.get(0).data1);
		// phonenumber_forsearch drops the separators, so "555-0102" becomes "5550102", while data1
		// keeps the typed form.
		assertEquals("5550102", c.phonenumberlist.get(0).phonenumber_forsearch);
		assertEquals(3, data.contactList_shown.size());
	}

	@Test
	public void t9OrderByNameMostContactedOrLastCalled() {
		PhoneData phone = PhoneData.install();
		phone.addContact("Bob Marsh", "555-0102");
		phone.addContact("\u00c9mile Zola", "555-0199");
		phone.addContact("anna Bell", "444-1234");
		phone.addCall("4441234", CallLog.Calls.OUTGOING_TYPE, 2000, 10);
		phone.addCall("5550102", CallLog.Calls.INCOMING_TYPE, 3000, 10);
		load();
		ArrayList<Contact> list = new ArrayList<Contact>(data.contactList);
		// Gives the third loaded contact a contact count of 5; the mode 1 result shows that this
		// is Émile Zola.
		list.get(2).time_contacted = 5;
		data.util_sortListOnT9Order(list, 0);
		// Mode 0 orders by name ignoring case, with É sorted among the E names after Bob.
		assertEquals(Arrays.asList("anna Bell", "Bob Marsh", "\u00c9mile Zola"), names(list));
		data.util_sortListOnT9Order(list, 1);
		// Mode 1 puts the most contacted first; anna and Bob tie at zero and keep name order.
		assertEquals(Arrays.asList("\u00c9mile Zola", "anna Bell", "Bob Marsh"), names(list));
		data.util_sortListOnT9Order(list, 2);
		// Mode 2 puts Bob, whose call has the larger third argument to addCall (3000 against
		// 2000), ahead of anna; Émile, who was never called, comes last.
		assertEquals(Arrays.asList("Bob Marsh", "anna Bell", "\u00c9mile Zola"), names(list));
	}

	@Test
	public void sortsContactsAndGroups() {
		ArrayList<Contact> list = new ArrayList<Contact>(Arrays.asList(contact("carl", 1, 0, "Zeta"), contact("Anna", 3, 7, null),
				contact("Bob", 2, 7, "acme")));
		data.SortThelist(list, 1);
		assertEquals(Arrays.asList("Anna", "Bob", "carl"), names(list));
		data.SortThelist(list, 2);
		assertEquals(Arrays.asList("Anna", "Bob", "carl"), names(list));
		data.SortThelist(list, 3);
		// Mode 3 orders by company ignoring case (acme before Zeta) and puts Anna, who has no
		// company, last.
		assertEquals(Arrays.asList("Bob", "carl", "Anna"), names(list));
		data.SortThelist(list, 10);
		// An unlisted mode such as 10 falls back to name order.
		assertEquals(Arrays.asList("Anna", "Bob", "carl"), names(list));

		GroupItem add = new GroupItem(), work = new GroupItem(), family = new GroupItem(), friends = new GroupItem(), hidden = new GroupItem();
		add.type = ContactField.TYPE_ITEM_INDICATOR_ADD_GROUP;
		add.groupTitle = "+";
		work.groupTitle = "work";
		family.groupTitle = "Family";
		friends.groupTitle = "Zoo";
		friends.priority = 1;
		hidden.groupTitle = "Aaa";
		hidden.priority = -1;
		ArrayList<GroupItem> groups = new ArrayList<GroupItem>(Arrays.asList(add, hidden, work, family, friends));
		data.SortThelist_Group(groups);
		// Priority 1 comes first, then priority 0 by title ignoring case (Family before work),
		// then priority -1, and the add-group indicator last.
		assertEquals(Arrays.asList(friends, family, work, hidden, add), groups);
	}

	@Test
	public void parsesListIntoSectionsBySortMode() {
		ArrayList<Contact> list = new ArrayList<Contact>(Arrays.asList(contact("+44 Desk", 4, 0, null), contact("anna", 1, 2000, "Acme"),
				contact("Bob", 2, 150, null), contact("Bea", 3, 0, "zeta"), contact("Ed", 5, 0, null), contact("\u00c9mile", 6, 0, null)));
		ContactData.resultForfunc rec = data.util_parseListToSections_for_searchItemAdapter(list, 1);
		// Mode 1 groups by first letter, folds É into E and sends "+44 Desk" to a trailing "#"
		// section; inside a section the input order is kept, so Bob stays ahead of Bea.
		assertEquals(Arrays.asList("[A]", "anna", "[B]", "Bob", "Bea", "[E]", "Ed", "\u00c9mile", "[#]", "+44 Desk"), names(rec.sortedlist));
		assertArrayEquals(new String[] { "A", "B", "E", "#" }, rec.secnames);
		// The table maps each section to the index of its header: [A] is at 0, anna at 1 and [B]
		// at 2.
		assertEquals(Integer.valueOf(2), rec.mCachedSectionPositionMappingTable.get("B"));
		// recordcount counts contacts only, not headers.
		assertEquals(6, rec.recordcount);
		// The headers already in rec.sortedlist are dropped and replaced by contact-count
		// sections: 2000 is very often, 150 is often and 0 is never.
		rec = data.util_parseListToSections_for_searchItemAdapter(rec.sortedlist, 2);
		assertEquals(Arrays.asList("[Very often contacted]", "anna", "[Often contacted]", "Bob", "[Never contacted]", "Bea", "Ed", "\u00c9mile",
				"+44 Desk"), names(rec.sortedlist));
		rec = data.util_parseListToSections_for_searchItemAdapter(list, 3);
		// Mode 3 heads each section with the company in upper case, and contacts without a company
		// go under "Unspecified".
		assertEquals(Arrays.asList("[ACME]", "anna", "[ZETA]", "Bea", "[Unspecified]", "+44 Desk", "Bob", "Ed", "\u00c9mile"),
				names(rec.sortedlist));
		rec = data.util_parseListToSections_for_searchItemAdapter(list, 10);
		assertEquals(names(list), names(rec.sortedlist));
		// With no sectioning mode, the list comes back unchanged and secnames is null.
		assertNull(rec.secnames);
	}

	/** With search from the beginning off, a Chinese name found by its full pinyin stays found as keys are added. */
	@Test
	public void dialPadFindsFullPinyinAnywhereAfterOneKey() {
		PhoneData phone = PhoneData.install();
		phone.addContact("\u5f20\u4e09", "555-0108");
		load();
		boolean beginning = RD_Configuration.b_Config_T9searchBeginnning;
		// The setting is static, so it is restored in finally to leave later tests with the value
		// they started with.
		RD_Configuration.b_Config_T9searchBeginnning = false;
		try {
			ContactData.SearchRet ret = null;
			// The lookup runs once for each key sequence, as typing would, and only the result for
			// "26" is checked.
			for (String keys : new String[] { "2", "26" }) {
				ret = data.CAL_curlookupresult(true, false, false, false, keys, data.contactList, null, false, 2, false, false, true, true,
						false, false, false, false, false, false, false, false, false, false, false, false, null, 0, false, true);
			}
			assertTrue(names(ret.retlist).contains("\u5f20\u4e09"));
		} finally {
			RD_Configuration.b_Config_T9searchBeginnning = beginning;
		}
	}
}

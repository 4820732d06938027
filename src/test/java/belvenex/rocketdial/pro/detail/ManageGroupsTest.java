package belvenex.rocketdial.pro.detail;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract.Groups;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import belvenex.rocketdial.pro.ManageGroups;
import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.testsupport.PhoneData;

@RunWith(RobolectricTestRunner.class)
public class ManageGroupsTest {

	/** Manage groups creates a group, reorders it by its drag handle, renames the other, reorders again and deletes one. */
	@Test
	public void groupIsCreatedReorderedRenamedAndDeleted() throws Exception {
		PhoneData phone = PhoneData.install();
		phone.addGroup("Family");
		RocketDial main = Ui.start().get();
		ListView groups = open(main);
		assertEquals("Family", Ui.titles(groups, R.id.itemsearchlistmanage_contactname));

		groups.getRootView().findViewById(R.id.managegroups_addgroup).performClick();
		Ui.enter("Work");
		Ui.waitFor(() -> groups.getCount() == 2);
		assertEquals("Family,Work", Ui.titles(groups, R.id.itemsearchlistmanage_contactname));

		// The change observer reads the groups again: a drag after it, in the same screen, is kept.
		Ui.settle();
		Ui.drag(groups, 1, 0);
		// Runs the clock on by 1.1 s, so work the drop leaves on the clock has run before the next
		// step.
		Ui.idle(1100);
		Ui.longClick(groups, 1);
		Ui.choose("Rename");
		Ui.enter("Home");
		// Family,Work became Work,Family after the drag; row 1, Family, is renamed Home.
		Ui.waitFor(() -> "Work,Home".equals(Ui.titles(groups, R.id.itemsearchlistmanage_contactname)));
		Ui.settle();
		Ui.drag(groups, 1, 0);
		Ui.idle(1100);
		// A new screen reads the groups again, so the second drag is checked as kept, not only as
		// shown.
		ListView reopened = open(main);
		assertEquals("Home,Work", Ui.titles(reopened, R.id.itemsearchlistmanage_contactname));
		Ui.longClick(reopened, 1);
		Ui.choose("Dismiss");
		// null presses OK without typing.
		Ui.enter(null);
		Ui.waitFor(() -> reopened.getCount() == 1);
		// One group left, so group_concat gives just its title.
		assertEquals("Home", Ui.string(Groups.CONTENT_URI, "group_concat(title)"));
	}

	/** A hidden group goes to the end of the list; a group without a name is not created. */
	@Test
	public void hiddenGroupGoesLastAndNamelessGroupIsNotCreated() throws Exception {
		PhoneData phone = PhoneData.install();
		phone.addGroup("Family");
		phone.addGroup("Work");
		ListView groups = open(Ui.start().get());
		Ui.longClick(groups, 0);
		Ui.choose("Hide");
		// Hiding row 0 (Family) moves it after Work; the mark is only in the shown title.
		assertEquals("Work,Family ( hidden)", Ui.titles(groups, R.id.itemsearchlistmanage_contactname));
		groups.getRootView().findViewById(R.id.managegroups_addgroup).performClick();
		Ui.enter("");
		Ui.settle();
		// The stored titles hold no hidden mark, and the empty name added no row.
		assertEquals("Family,Work", Ui.string(Groups.CONTENT_URI, "group_concat(title)"));
	}

	/** Back on the groups tab, a group dragged to the top leads its side list and a hidden one is gone. */
	@Test
	public void groupsTabShowsNewOrderAndHiddenGroupOnReturn() throws Exception {
		PhoneData phone = PhoneData.install();
		phone.addGroup("Family");
		phone.addGroup("Home");
		phone.addGroup("Work");
		RocketDial main = Ui.start().get();
		Ui.showTab(main, "TABID_GROUPVIEW");
		ListView tab = (ListView) main.findViewById(R.id.filtertablistview);
		// The tab's last row is "Add group", after the groups.
		assertEquals("Family,Home,Work,Add group", Ui.titles(tab, R.id.filtertitle));
		ListView groups = open(main);
		Ui.drag(groups, 2, 0);
		Ui.idle(1100);
		Ui.longClick(groups, 1);
		Ui.choose("Hide");
		Ui.idle(1100);
		// Dragging Work from row 2 to the top gives Work,Family,Home; hiding row 1 (Family) drops
		// it from the tab.
		assertEquals("Work,Home,Add group", Ui.titles(tab, R.id.filtertitle));
	}

	/** Manage groups as the groups tab opens it. */
	private static ListView open(RocketDial main) {
		Intent intent = new Intent(main, ManageGroups.class);
		Bundle b = new Bundle();
		b.putInt("MANAGE_MODE", 0);
		b.putString("APPLICATION_SKIN", "1");
		intent.putExtras(b);
		ManageGroups screen = Robolectric.buildActivity(ManageGroups.class, intent).setup().visible().get();
		return (ListView) screen.findViewById(R.id.managegroups_groups);
	}
}

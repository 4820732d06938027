package belvenex.rocketdial.pro.detail;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import belvenex.rocketdial.pro.ContactDetailScreen;
import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.dataloader.FavoritesManager;
import belvenex.rocketdial.pro.testsupport.PhoneData;

@RunWith(RobolectricTestRunner.class)
public class FavoriteTest {

	/** The star of a contact's screen adds the contact to the Favorites tab, and a second tap removes it. */
	@Test
	public void favoriteToggleAddsAndRemovesFromFavoritesTab() throws Exception {
		PhoneData phone = PhoneData.install();
		long id = phone.addContact("Anna Bell", "5551234");
		ActivityController<RocketDial> main = Ui.start();
		Ui.showTab(main.get(), "TABID_FAVORITE");
		ListView favorites = (ListView) main.get().findViewById(R.id.favoritescreen_favorates_listview);
		assertEquals(0, favorites.getCount());

		toggle(main, id);
		// A count of 2 for one favorite: another row comes first, so the contact sits at position
		// 1.
		Ui.waitFor(() -> favorites.getCount() == 2);
		assertEquals("Anna Bell", Ui.text(favorites, 1, R.id.contactlistitem_contactname));
		toggle(main, id);
		// Back to 0: with no favorite, the other row is gone too.
		Ui.waitFor(() -> favorites.getCount() == 0);
	}

	/** With several numbers the star asks for one; the Favorites tab shows the contact with that number. */
	@Test
	public void favoriteOfContactWithTwoNumbersUsesTheChosenNumber() throws Exception {
		PhoneData phone = PhoneData.install();
		long id = phone.addContact("Anna Bell", "5551234", "5559876");
		ActivityController<RocketDial> main = Ui.start();
		Ui.showTab(main.get(), "TABID_FAVORITE");
		ListView favorites = (ListView) main.get().findViewById(R.id.favoritescreen_favorates_listview);
		// The choice as the number dialog shows it, label and number.
		toggle(main, id, "Mobile: 5559876");
		Ui.waitFor(() -> favorites.getCount() == 2);
		assertEquals("5559876", Ui.text(favorites, 1, R.id.contactlistitem_phonenumber));
	}

	/** Opens the contact from RocketDial, taps its star (and picks the number when asked) and goes back. */
	private static void toggle(ActivityController<RocketDial> main, long id, String... number) throws Exception {
		ContactDetailScreen screen = Ui.openContact(main.get(), id);
		// RocketDial is stopped while the detail screen is in front and restarted once it
		// finishes, as on a real return.
		main.pause().stop();
		// The star is tapped only after the favorites user list has been loaded.
		Ui.waitFor(() -> FavoritesManager.getInstance().mFavoritesUserList != null);
		Ui.tap(screen.findViewById(R.id.contactfield_main_favorite_status));
		// With no number given, no choice is answered; each given entry answers one dialog, in
		// order.
		for (String choice : number) {
			Ui.choose(choice);
		}
		screen.finish();
		main.restart().resume();
	}
}

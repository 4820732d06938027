/*
 * Checks the fullscreen badge shortcut. A menu item on the contact's detail screen pins a
 * shortcut, and that shortcut's intent, started on its own, opens FSContactBadge with the
 * contact's name.
 */
package belvenex.rocketdial.pro.detail;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.ShortcutManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import belvenex.rocketdial.pro.ContactDetailScreen;
import belvenex.rocketdial.pro.FSContactBadge;
import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.testsupport.PhoneData;

@RunWith(RobolectricTestRunner.class)
public class BadgeTest {

	/** "Place on home screen" pins a shortcut whose intent opens the contact's fullscreen badge. */
	@Test
	public void fullscreenBadgeOpensFromHomeShortcut() throws Exception {
		PhoneData phone = PhoneData.install();
		long id = phone.addContact("Anna Bell", "5551234");
		ContactDetailScreen screen = Ui.openContact(id);
		Ui.menu(screen, R.id.contactdetail_main_menu_settings, "Place on home screen");
		ShortcutManager shortcuts = screen.getSystemService(ShortcutManager.class);
		// The test pins a single shortcut, so it reads index 0.
		Intent badge = shortcuts.getPinnedShortcuts().get(0).getIntent();
		// The badge is built from the shortcut's intent alone, so that intent must carry what the
		// badge needs to find the contact.
		FSContactBadge fs = Robolectric.buildActivity(FSContactBadge.class, badge).setup().visible().get();
		assertEquals("Anna Bell", Ui.text(fs, R.id.contactbadge_name));
	}
}

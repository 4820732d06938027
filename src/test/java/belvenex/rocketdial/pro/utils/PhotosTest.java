/*
 * Robolectric test that adds two fake contacts, stores a 24x16 bitmap as the photo of the first
 * loaded contact, and reloads the contacts. It then checks that the contact selector adapter's
 * badge for Ann Lee shows that bitmap and Bob's badge does not. The photo arrives asynchronously,
 * so the test polls the main looper before it asserts.
 */
package belvenex.rocketdial.pro.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import belvenex.rocketdial.pro.Adapters.ContactListInContactSelectorAdapter;
import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.data.ContactData;
import belvenex.rocketdial.pro.dataloader.ContactsManager;
import belvenex.rocketdial.pro.datatypes.Contact;
import belvenex.rocketdial.pro.testsupport.PhoneData;

@RunWith(RobolectricTestRunner.class)
public class PhotosTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void contactListShowsTheContactPhoto() throws Exception {
		PhoneData phone = PhoneData.install();
		phone.addContact("Ann Lee", "555-0101");
		phone.addContact("Bob Marsh", "555-0102");
		ContactData data = ContactData.getInstance(app);
		ContactsManager.getInstance().load(app);
		data.DB_Photo_SetPhotoToContactDB(app, Bitmap.createBitmap(24, 16, Bitmap.Config.ARGB_8888), data.contactList.get(0));
		// Reloads the list so that the entries pick up the stored photo's id.
		ContactsManager.getInstance().load(app);
		assertTrue(data.contactList.get(0).photo_id > 0);
		ContactListInContactSelectorAdapter adapter = new ContactListInContactSelectorAdapter(app, data.contactList);
		FrameLayout parent = new FrameLayout(app);
		ImageView ann = null, bob = null;
		for (int i = 0; i < adapter.getCount(); i++) {
			Contact c = (Contact) adapter.getItem(i);
			// Header rows are skipped, and any non-header row not named Ann Lee is taken as Bob's.
			if (!c.isHeader) {
				ImageView badge = (ImageView) adapter.getView(i, null, parent).findViewById(R.id.contactlist_badge);
				if (c.displayname.equals("Ann Lee")) {
					ann = badge;
				} else {
					bob = badge;
				}
			}
		}
		// the photo is read on the loader's thread, then set on the main thread
		for (int i = 0; i < 200 && width(ann) != 24; i++) {
			// Up to 200 rounds of 10 ms give the loader about two seconds, and each idle runs the
			// queued main-thread work.
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(24, width(ann));
		assertTrue(width(bob) != 24);
	}

	/**
	 * The cast fails if the badge's drawable is not a BitmapDrawable.
	 */
	private static int width(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
	}
}

package belvenex.rocketdial.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.provider.CallLog.Calls;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import belvenex.rocketdial.pro.dataloader.CallHistoryManager;
import belvenex.rocketdial.pro.dataloader.ContactsManager;

/** What the app reads at its start, and the order its loaders finish in. */
@RunWith(RobolectricTestRunner.class)
public class StartDefaultsTest {

	/** The call log is read before the contacts, and the UI thread takes it in only after both. */
	@Test
	public void t9FindsContactsWhenTheCallLogLoadsFirst() throws Exception {
		DialTest dial = new DialTest();
		dial.setUp();
		dial.phone.addContact("Ben Cole", "5550102");
		dial.phone.addCall("5557777", Calls.MISSED_TYPE, DialTest.now(), 0);
		dial.main = Robolectric.buildActivity(RocketDial.class).setup().visible().get();
		// Background tasks run one at a time, stopping as soon as the contacts report loaded, or
		// when none is left. At that point the UI thread has taken in neither result.
		while (!ContactsManager.getInstance().isContactsLoadedSuccessfully() && dial.background.runNext()) {
		}
		// The call log was queued before the contacts, so it has been read by now.
		assertTrue(CallHistoryManager.bCallLogLoadSuccessfullyAfterAppStart.get());
		// Only now does the UI thread receive both results. T9 must still find the contact.
		dial.settle();
		dial.type("23");
		List<String> shown = DialTest.names(dial.searchList());
		assertTrue(shown.toString(), shown.contains("Ben Cole"));
	}

	/** The text size chosen on the settings screen's seek bar (kept as an int) sizes the names the Dial tab lists. */
	@Test
	public void nameTextSizeSetOnTheSeekBarIsUsed() throws Exception {
		DialTest dial = new DialTest();
		dial.setUp();
		dial.phone.addContact("Ben Cole", "5550102");
		// Stored as an int, the type the seek bar writes.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("textsize_for_contactname", 25).commit();
		dial.start();
		dial.type("23");
		ListView list = dial.searchList();
		TextView name = (TextView) list.getAdapter().getView(DialTest.position(list, "Ben Cole"), null, list).findViewById(R.id.contactlistitem_contactname);
		// getTextSize is in px. Dividing by scaledDensity gives sp, so 25 means 25 sp.
		assertEquals(25f, name.getTextSize() / name.getResources().getDisplayMetrics().scaledDensity, 0.01f);
	}
}

package belvenex.rocketdial.pro.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.provider.CallLog;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import belvenex.rocketdial.pro.AddCustomPhoneTag;
import belvenex.rocketdial.pro.CallLogInfo;
import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.phonetag.PhoneTag.PhoneTagItem;
import belvenex.rocketdial.pro.testsupport.PhoneData;

@RunWith(RobolectricTestRunner.class)
public class PhoneTagTest {

	/** A custom tag set from a number's call log screen is shown on that screen. */
	@Test
	public void customTagIsAddedAndShownOnTheNumber() throws Exception {
		PhoneData phone = PhoneData.install();
		// One incoming call a minute ago gives the number a call log entry.
		phone.addCall("5557777", CallLog.Calls.INCOMING_TYPE, System.currentTimeMillis() - 60000, 10);
		RocketDial main = Ui.start().get();
		Intent intent = new Intent(main, CallLogInfo.class);
		Bundle b = new Bundle();
		b.putString("CONTACT_PHONENUMBER", "5557777");
		b.putString("APPLICATION_SKIN", "1");
		b.putString("CALLLOG_DATEFORMAT", "1");
		intent.putExtras(b);
		ActivityController<CallLogInfo> info = Robolectric.buildActivity(CallLogInfo.class, intent).setup().visible();
		info.get().findViewById(R.id.calllogdetail_bottombar_addtag).performClick();
		Ui.choose("Custom");
		Intent tag = shadowOf(info.get()).getNextStartedActivity();
		// The call log screen is stopped while the tag screen runs, then restarted.
		info.pause().stop();
		// Confirming closes the tag screen.
		assertTrue(type(tag, "Plumber").isFinishing());
		info.restart().resume();
		Ui.waitFor(() -> "Plumber".equals(Ui.text(info.get(), R.id.calllogdetail_phonetag)));
	}

	/**
	 * The tag screen shows the number's tag and the custom labels in use; a new label replaces the
	 * tag and an empty one removes it.
	 */
	@Test
	public void tagIsShownChangedAndRemovedOnTheTagScreen() throws Exception {
		RocketDial main = Ui.start().get();
		setTag(main, "5557777", "Plumber");
		setTag(main, "5558888", "Electrician");
		// Both tags must be stored and in RocketDial.phonetaglist before the screen opens, or the
		// list would miss labels.
		Ui.settle();
		Ui.waitFor(() -> RocketDial.phonetaglist != null && RocketDial.phonetaglist.size() == 2);
		// For 5557777 the box shows "Plumber" first; confirming the empty text removes the tag.
		AddCustomPhoneTag tag = setTag(main, "5557777", "");
		// Electrician comes before Plumber, though Plumber was stored first.
		assertEquals("Electrician,Plumber", Ui.titles((ListView) tag.findViewById(R.id.addcustomphone_favorites), R.id.phonetagname));
		setTag(main, "5558888", "Roofer");
		// One row left: 5557777 lost its tag, and 5558888's label was replaced, not added.
		assertEquals("5558888 Roofer", Ui.string(PhoneTagItem.CONTENT_URI, "group_concat(phonenumber || ' ' || taglabel)"));
	}

	/** The tag screen as the call log screen opens it for the number. */
	static AddCustomPhoneTag setTag(RocketDial main, String number, String label) throws Exception {
		Intent intent = new Intent(main, AddCustomPhoneTag.class);
		Bundle b = new Bundle();
		b.putString("CONTACT_PHONENUMBER", number);
		b.putString("APPLICATION_SKIN", "1");
		intent.putExtras(b);
		return type(intent, label);
	}

	/** Runs the tag screen of the intent; once it shows the number's tag, types the label and confirms. */
	static AddCustomPhoneTag type(Intent intent, String label) throws Exception {
		String number = intent.getStringExtra("CONTACT_PHONENUMBER");
		AddCustomPhoneTag tag = Robolectric.buildActivity(AddCustomPhoneTag.class, intent).setup().visible().get();
		// The number's stored label, or null when it has none.
		String shown = Ui.string(PhoneTagItem.CONTENT_URI, "taglabel", "phonenumber = '" + number + "'");
		EditText text = (EditText) tag.findViewById(R.id.addcustomphone_edittext);
		// Types only once the box shows the stored label, or empty text when there is none.
		Ui.waitFor(() -> text.getText().toString().equals(shown == null ? "" : shown));
		text.setText(label);
		tag.findViewById(R.id.addcustomphone_confirm).performClick();
		return tag;
	}
}

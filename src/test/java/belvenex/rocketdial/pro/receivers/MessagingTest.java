/*
 * Tests the app's messaging in three ways: the SMS receiver the package declares, the quick SMS
 * dialog sending through Robolectric's SmsManager shadow, and the contact choosers that build
 * smsto and mailto intents. The unqualified helpers such as texts, click, idle, rows, clickRow and
 * clickButton come from the static import of BackupSupport.
 */
package belvenex.rocketdial.pro.receivers;

import static belvenex.rocketdial.pro.backup.BackupSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.widget.EditText;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.backup.servicereceiver.SmsReceiver;
import belvenex.rocketdial.pro.datatypes.Contact;
import belvenex.rocketdial.pro.testsupport.PhoneData;
import belvenex.rocketdial.pro.ui.QuickSMSDialog;
import belvenex.rocketdial.pro.utils.Common;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MessagingTest {

	@Test
	public void aReceivedSmsReachesTheAppsReceiver() {
		// Setting the package limits resolution to this app, so receivers of other installed
		// packages do not count.
		Intent sms = new Intent(Telephony.Sms.Intents.SMS_DELIVER_ACTION).setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> receivers = RuntimeEnvironment.getApplication().getPackageManager().queryBroadcastReceivers(sms, 0);
		// Resolving through the package manager checks the manifest declaration. The shadow's
		// registered receivers checked below must also hold exactly one SmsReceiver.
		assertEquals(1, receivers.size());
		assertEquals(SmsReceiver.class.getName(), receivers.get(0).activityInfo.name);
		List<BroadcastReceiver> registered = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(sms);
		assertEquals(1, registered.size());
		assertTrue(registered.get(0) instanceof SmsReceiver);
	}

	@Test
	public void aSentSmsReportsSentAndDelivered() throws Exception {
		PhoneData.install();
		// the phone's SIM: Robolectric has no SMS service that names the default subscription
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY_MESSAGING, true);
		// A subscription id of 1 gives the default manager a SIM to send on.
		ReflectionHelpers.setField(SmsManager.getDefault(), "mSubId", 1);
		RocketDial app = Robolectric.buildActivity(RocketDial.class).setup().get();
		QuickSMSDialog dialog = new QuickSMSDialog(app, "555-0101", "Ann Lee");
		dialog.show();
		// The dialog header shows the name, two spaces, then the number in parentheses.
		assertTrue(texts(dialog.getWindow().getDecorView()).contains("Ann Lee  (555-0101)"));
		((EditText) dialog.findViewById(R.id.quicksmsdialog_text)).setText("on my way");
		click(dialog.findViewById(R.id.quicksmsdialog_send));
		ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("555-0101", sent.getDestinationAddress());
		assertEquals("on my way", sent.getText());
		// Firing the sent PendingIntent with RESULT_OK acts as the radio's success report. Idling
		// then lets the app's toast appear before it is read.
		sent.getSentIntent().send(Activity.RESULT_OK);
		idle();
		assertEquals("Send text message  succeeded", ShadowToast.getTextOfLatestToast());
		sent.getDeliveryIntent().send(Activity.RESULT_OK);
		idle();
		assertEquals("SMS delivered", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void smsAndEmailGoToTheChosenContacts() {
		PhoneData phone = PhoneData.install();
		long ann = phone.addContact("Ann Lee", "555-0101", "555-0102");
		phone.addEmail(ann, "ann@example.org");
		long bob = phone.addContact("Bob Stone", "555-0202");
		RocketDial app = Robolectric.buildActivity(RocketDial.class).setup().get();
		ArrayList<Contact> chosen = new ArrayList<Contact>();
		chosen.add(RocketDial.contactdata.Internal_getContactonContactID(app, (int) ann));
		chosen.add(RocketDial.contactdata.Internal_getContactonContactID(app, (int) bob));

		Common.OP_askAndSendSMSFromUsers(app, chosen);
		// Each chosen number gets its own row, so Ann's two numbers give two rows, both labeled
		// Mobile.
		assertEquals("|Ann Lee|555-0101|Mobile||Ann Lee|555-0102|Mobile||Bob Stone|555-0202|Mobile|", rows());
		// The smsto data expected below lacks 555-0102, so this click takes that row out of the
		// choice.
		clickRow("555-0102");
		clickButton("OK");
		Intent sms = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The remaining numbers are joined with semicolons, in row order.
		assertEquals("smsto:555-0101;555-0202", sms.getDataString());

		Common.OP_askAndEmailContacts(app, chosen);
		// Bob has no e-mail, so only Ann's address is offered.
		assertEquals("|Ann Lee|ann@example.org|Home|", rows());
		clickButton("OK");
		assertEquals("mailto:ann@example.org", shadowOf(app).getNextStartedActivity().getDataString());
	}
}

/*
 * Drives the blocker's screens end to end under Robolectric. BlockerActivity is opened with an
 * action intent, and the intent of its tab is built into an activity. Every screen or picker it
 * starts is built by start, and its result is passed back by answer. Lists, modes and rules are
 * set through these screens or DatabaseManager, and then Phone sends call-state and SMS broadcasts
 * and hands the service starts they cause to AreaCodeService. Results are read back from provider
 * tables, on-screen texts, toasts and notifications, and every AsyncTask waits in a paused
 * executor until settle runs it.
 */
package belvenex.rocketdial.pro.rocketblocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.listenerservice.AreaCodeService;
import belvenex.rocketdial.pro.rocketblocker.database.BlackListItem;
import belvenex.rocketdial.pro.rocketblocker.database.BlackWhitePrivateListItem;
import belvenex.rocketdial.pro.rocketblocker.database.DatabaseManager;
import belvenex.rocketdial.pro.rocketblocker.database.PrivateListItem;
import belvenex.rocketdial.pro.rocketblocker.database.WhiteListItem;
import belvenex.rocketdial.pro.rocketblocker.preference.RBPreference;
import belvenex.rocketdial.pro.rocketblocker.service.BlockerService;
import belvenex.rocketdial.pro.rocketblocker.ui.BlackWhiteListActivity;
import belvenex.rocketdial.pro.rocketblocker.ui.BlockerActivity;
import belvenex.rocketdial.pro.rocketblocker.ui.ModeSettingActivity;
import belvenex.rocketdial.pro.rocketblocker.ui.PrivateBoxActivity;
import belvenex.rocketdial.pro.testsupport.PhoneData;

/** The blocker's jobs, through its screens as the toolbox opens them. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = HiddenTelephonyShadow.class)
public class BlockerTest {
	/**
	 * Actions BlockerActivity is opened with; VIEW_PRIVATE makes its opening tab the private box.
	 */
	static final String VIEW_MAIN = "com.inteligeen.rocketblocker.viewmain", VIEW_PRIVATE = "com.inteligeen.rocketblocker.viewprivatebox";
	static final String BLACK = "5550001", WHITE = "5550002", OTHER = "5550003", SECRET = "5550009";
	static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
	final Application app = RuntimeEnvironment.getApplication();
	final PausedExecutorService background = new PausedExecutorService();

	@Before
	public void setUp() {
		// Set before each test, so background work runs only inside settle.
		ShadowPausedAsyncTask.overrideExecutor(background);
	}

	@Test
	public void typedNumbersJoinAndLeaveTheLists() {
		BlackWhiteListActivity lists = (BlackWhiteListActivity) tab(VIEW_MAIN, BlockerActivity.TAB_INDEX_BLACK_WHITE_LIST);
		// Page 0 is the black list; page 1, the white list, is used after the white tab is tapped.
		type(lists, page(lists, 0), "Spam Co", "5550001");
		click(lists, R.id.tab_white);
		type(lists, page(lists, 1), "Mum", "5550002");
		PrivateBoxActivity box = (PrivateBoxActivity) tab(VIEW_PRIVATE, -1);
		click(box, R.id.private_contacts);
		type(box, page(box, 2), "Secret", "5550003");
		choose(ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_NEGATIVE); // keep the history where it is
		// Each typed entry is stored as name and number, with mode 3.
		assertEquals("Spam Co|5550001|3", rows(BlackListItem.Columns.CONTENT_URI));
		assertEquals("Mum|5550002|3", rows(WhiteListItem.Columns.CONTENT_URI));
		assertEquals("Secret|5550003|3", rows(PrivateListItem.Columns.CONTENT_URI));
		// texts ends each TextView's text with a newline, so name and number are two views next to
		// each other in the row.
		assertTrue(texts(page(lists, 0)).contains("Spam Co\n5550001"));
		assertTrue(texts(page(lists, 1)).contains("Mum\n5550002"));
		assertTrue(texts(page(box, 2)).contains("Secret\n5550003"));

		// Each remove deletes the first row, and each list held a single entry.
		remove(page(lists, 0));
		remove(page(lists, 1));
		remove(page(box, 2));
		assertEquals("", rows(BlackListItem.Columns.CONTENT_URI) + rows(WhiteListItem.Columns.CONTENT_URI) + rows(PrivateListItem.Columns.CONTENT_URI));
		assertTrue(texts(page(lists, 0)), texts(page(lists, 0)).contains("The black list is empty."));
		assertTrue(texts(page(box, 2)).contains("The private list is empty."));
	}

	@Test
	public void numbersPickedInTheSelectorsJoinTheLists() {
		PhoneData phone = PhoneData.install();
		phone.addContact("Ann Lee", "5550101", "5550102");
		phone.addContact("Bob Ray", "5550111");
		phone.addCall("5550201", CallLog.Calls.INCOMING_TYPE, System.currentTimeMillis(), 30);
		phone.addSms("5550301", "Hello there", 1, System.currentTimeMillis());
		BlackWhiteListActivity lists = (BlackWhiteListActivity) tab(VIEW_MAIN, BlockerActivity.TAB_INDEX_BLACK_WHITE_LIST);
		// Ann Lee has two numbers, so picking her single row adds two black-list rows, both named
		// Ann Lee.
		select(lists, page(lists, 0), R.string.add_from_contacts, "Ann Lee", R.id.selectcontact_contactlist, R.id.selectcontact_okbutton);
		click(lists, R.id.tab_white);
		select(lists, page(lists, 1), R.string.add_from_calllist, "5550201", R.id.fragment_list_list, R.id.add_item);
		PrivateBoxActivity box = (PrivateBoxActivity) tab(VIEW_PRIVATE, -1);
		click(box, R.id.private_contacts);
		select(box, page(box, 2), R.string.add_from_sms, "5550301", R.id.fragment_list_list, R.id.add_item);
		choose(ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertEquals("Ann Lee|5550101|3\nAnn Lee|5550102|3", rows(BlackListItem.Columns.CONTENT_URI));
		// Entries picked from the call log or the SMS log have no contact, so the number also
		// fills the name column.
		assertEquals("5550201|5550201|3", rows(WhiteListItem.Columns.CONTENT_URI));
		assertEquals("5550301|5550301|3", rows(PrivateListItem.Columns.CONTENT_URI));
	}

	@Test
	public void aTypedNumberJoinsTheBlackListAfterTheScreenIsRecreated() {
		Activity first = tab(VIEW_MAIN, BlockerActivity.TAB_INDEX_BLACK_WHITE_LIST);
		// turning the phone recreates the screen, and the pager gets back the fragments it had
		Activity lists = Robolectric.buildActivity(BlackWhiteListActivity.class, first.getIntent()).setup().recreate().get();
		// The add must still reach the restored black page.
		settle();
		type(lists, page(lists, 0), "Spam Co", BLACK);
		assertEquals("Spam Co|" + BLACK + "|3", rows(BlackListItem.Columns.CONTENT_URI));
	}

	/** A list page's add button, a selector, the row showing a text ticked and its OK button pressed, the pick sent back. */
	void select(Activity host, View page, int source, String row, int list, int ok) {
		page.findViewById(R.id.add_item).performClick();
		pick(app.getString(source));
		// Robolectric only records the activity that was asked for; it is built here from the
		// recorded intent, and its result is passed back by answer.
		ShadowActivity.IntentForResult asked = shadowOf(host).getNextStartedActivityForResult();
		Activity selector = start(asked.intent);
		ListView rows = (ListView) selector.findViewById(list);
		// Rows are built from the adapter, and the first whose texts contain row is clicked; with
		// no match, nothing is picked.
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			View v = rows.getAdapter().getView(i, null, rows);
			if (texts(v).contains(row)) {
				rows.performItemClick(v, i, i);
				settle();
				break;
			}
		}
		// OK must be visible before it is pressed, and pressing it must finish the selector.
		assertTrue(selector.findViewById(ok).isShown());
		selector.findViewById(ok).performClick();
		assertTrue(selector.isFinishing());
		answer(host, asked, selector);
	}

	@Test
	public void incomingCallsFollowTheBlockingMode() {
		PhoneData phone = PhoneData.install();
		// Stored with a dash, yet a call from 5550001 still matches in black-list mode.
		list(new BlackListItem(), "Spam", "555-0001");
		list(new WhiteListItem(), "Mum", WHITE);
		BlackListItem sms = new BlackListItem();
		sms.mode = BlockerService.MODE_SMS; // blocks the messages, not the calls
		list(sms, "Ads", OTHER);
		ModeSettingActivity modes = (ModeSettingActivity) tab(VIEW_MAIN, BlockerActivity.TAB_INDEX_MODE_SETTING);
		Phone p = new Phone(phone);
		// Expected blocked numbers for each mode: none; BLACK only, because OTHER's entry is for
		// SMS; everything but the white-listed number.
		int[] mode = { R.id.block_nothing, R.id.block_by_blacklist, R.id.block_by_whitelist };
		String[] blocked = { "", BLACK, BLACK + OTHER };
		for (int m = 0; m < mode.length; m++) {
			modes.findViewById(mode[m]).performClick();
			for (String n : new String[] { BLACK, WHITE, OTHER }) {
				// The blocked-call log must grow for exactly the calls that were blocked.
				int logged = DatabaseManager.getAllCallLog(app).size();
				assertEquals(m + ": " + n, blocked[m].contains(n), !p.ring(n));
				assertEquals(m + ": " + n, blocked[m].contains(n), DatabaseManager.getAllCallLog(app).size() > logged);
			}
		}
		// the blocked calls are taken out of the phone's call log, and shown in the blocked-call log
		assertEquals(BLACK + WHITE + OTHER + WHITE + OTHER + WHITE, column(CallLog.Calls.CONTENT_URI, CallLog.Calls.NUMBER));
		// The leading 3 equals the calls blocked above: one in black-list mode, then two.
		assertEquals("3/0", ((TextView) modes.findViewById(R.id.block_status_record_using)).getText().toString());
		Activity record = tab(VIEW_MAIN, BlockerActivity.TAB_INDEX_FILTER_RECORD);
		// Page 0 of the filter record holds the blocked calls.
		String shown = texts(page(record, 0));
		assertTrue(shown, shown.contains(BLACK) && shown.contains(OTHER) && !shown.contains(WHITE));
	}

	@Test
	public void smsFromTheBlackListIsBlockedAndShownInTheSmsLog() {
		PhoneData phone = PhoneData.install();
		list(new BlackListItem(), "Spam", BLACK);
		Phone p = new Phone(phone);
		// false means the lowest-priority inbox receiver never saw the broadcast.
		assertFalse(p.sms(BLACK, "Win a prize now"));
		assertTrue(p.sms(OTHER, "See you at six"));
		// its notification opens the blocked SMS log
		NotificationManager notes = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The saved intent is the one the notification would send, and BlockerActivity is built
		// straight from it.
		Activity record = tab(shadowOf(shadowOf(notes).getAllNotifications().get(0).contentIntent).getSavedIntent(), -1);
		View log = page(record, 1);
		// The notification's intent opens the record on page 1, the SMS log.
		assertEquals(1, ((ViewPager) record.findViewById(R.id.view_pager_block)).getCurrentItem());
		String shown = texts(log);
		assertTrue(shown, shown.contains(BLACK) && shown.contains("Win a prize now") && !shown.contains(OTHER));
		ListView list = (ListView) log.findViewById(R.id.fragment_list_list);
		// Tapping the first row starts the conversation screen, which is built here from the
		// recorded intent.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Activity conversation = start(shadowOf(record).getNextStartedActivity());
		shown = texts(conversation.getWindow().getDecorView());
		assertTrue(shown, shown.contains("Win a prize now"));
	}

	@Test
	public void ruleFromTheEditorBlocksInsideItsWindowOnly() {
		PhoneData phone = PhoneData.install();
		ModeSettingActivity modes = (ModeSettingActivity) tab(VIEW_MAIN, BlockerActivity.TAB_INDEX_MODE_SETTING);
		modes.findViewById(R.id.block_by_custom).performClick();
		modes.findViewById(R.id.edit_custom_rule).performClick();
		Activity rules = start(shadowOf(modes).getNextStartedActivity());
		Calendar now = Calendar.getInstance();
		// Gives the current minute of the day and today's row in the week dialog, counted from
		// Monday: Monday (2) gives 0 and Sunday (1) gives 6.
		int min = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE), today = (now.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		rule(rules, BLACK, min, min + 60, -1); // from now for an hour, every day
		rule(rules, WHITE, min + 120, min + 180, -1); // later
		rule(rules, OTHER, min, min + 60, today); // from now, on every day but today
		String shown = texts(rules.getWindow().getDecorView());
		assertTrue(shown, shown.contains("Rule " + BLACK) && shown.contains("Rule " + OTHER));
		Phone p = new Phone(phone);
		// Only BLACK's rule covers this moment, because WHITE's window opens in two hours and
		// OTHER's rule leaves out today.
		assertFalse(p.ring(BLACK));
		assertTrue(p.ring(WHITE));
		assertTrue(p.ring(OTHER));
	}

	/** A rule made in the editor as the rule list's header opens it: blocks calls and SMS from a number in a time window. */
	void rule(Activity rules, String number, int from, int to, int dayOff) {
		ListView list = (ListView) rules.findViewById(R.id.rule_list);
		list.getAdapter().getView(0, null, list).performClick();
		Activity editor = start(shadowOf(rules).getNextStartedActivity());
		((TextView) editor.findViewById(R.id.filter_rule_name)).setText("Rule " + number);
		((Spinner) editor.findViewById(R.id.rule_editor_type)).setSelection(1);
		settle();
		editor.findViewById(R.id.rule_editor_filter_object).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's first EditText takes the number.
		find(d.getWindow().getDecorView(), EditText.class).setText(number);
		choose(d, AlertDialog.BUTTON_POSITIVE);
		int[] ids = { R.id.bt_time_from, R.id.bt_time_to };
		// Times wrap within one day: a start of 1400 gives an end of 1460 % 1440 = 20, set as
		// 0:20, so the window runs past midnight.
		int[] times = { from % 1440, to % 1440 };
		for (int i = 0; i < 2; i++) {
			editor.findViewById(ids[i]).performClick();
			TimePickerDialog t = (TimePickerDialog) ShadowDialog.getLatestDialog();
			t.updateTime(times[i] / 60, times[i] % 60);
			choose(t, AlertDialog.BUTTON_POSITIVE);
		}
		// When no day dialog is opened, the rule keeps the days the editor starts with.
		if (dayOff >= 0) {
			editor.findViewById(R.id.rule_editor_filter_week).performClick();
			d = ShadowAlertDialog.getLatestAlertDialog();
			draw(d.getWindow().getDecorView()); // its rows show the days ticked
			// Clicking today's row unticks it.
			shadowOf(d).clickOnItem(dayOff);
			choose(d, AlertDialog.BUTTON_POSITIVE);
		}
		editor.findViewById(R.id.rule_editor_ok).performClick();
		// A finishing editor means the rule was accepted; settle runs the work that OK queued.
		assertTrue(editor.isFinishing());
		settle();
	}

	static void draw(View root) {
		// Measures and lays out at exactly 480 by 800, so the tree has sizes and the lists have
		// child rows.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
	}

	static <T extends View> T find(View v, Class<T> type) {
		// Searches depth first, checking the view itself before its children, and returns null
		// when no view of the type is found.
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T found = find(((ViewGroup) v).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void privateBoxHoldsThePrivateListsCallsAndSmsBehindItsPassword() {
		PhoneData phone = PhoneData.install();
		long now = System.currentTimeMillis();
		phone.addCall(SECRET, CallLog.Calls.INCOMING_TYPE, now - 60000, 60);
		phone.addSms(SECRET, "Meet me at noon", 1, now - 50000);
		phone.addCall(OTHER, CallLog.Calls.INCOMING_TYPE, now - 40000, 60);
		// Protection is switched on, with password 2468, before the box opens.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("KEY_PASSWORD", "2468")
				.putBoolean("parent_checkbox_enable_password_protection", true).commit();
		Phone p = new Phone(phone);
		PrivateBoxActivity box = (PrivateBoxActivity) tab(VIEW_PRIVATE, -1);
		View lock = box.findViewById(R.id.password_protection_layout), content = box.findViewById(R.id.private_list_layout);
		assertTrue(lock.isShown() && !content.isShown());
		// A wrong password comes first, then the right one, giving one failure toast and then an
		// open box.
		for (String password : new String[] { "1357", "2468" }) {
			((TextView) box.findViewById(R.id.password_edittext1)).setText(password);
			box.findViewById(R.id.password_ok).performClick();
		}
		assertEquals(app.getString(R.string.message_verify_password_failed), ShadowToast.getTextOfLatestToast());
		assertEquals(1, ShadowToast.shownToastCount());
		assertTrue(!lock.isShown() && content.isShown());

		click(box, R.id.private_contacts);
		type(box, page(box, 2), "Secret", SECRET);
		choose(ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE); // its history moves into the box
		assertFalse(p.sms(SECRET, "Call me later"));
		// The private number's SMS is kept out of the inbox, but its call still rings.
		assertTrue(p.ring(SECRET));
		// Its old call, and even the missed call ring just logged, are gone from the phone's log,
		// leaving only OTHER's; the SMS table is empty.
		assertEquals(OTHER, column(CallLog.Calls.CONTENT_URI, CallLog.Calls.NUMBER));
		assertEquals("", column(Uri.parse("content://sms"), "address"));
		click(box, R.id.tab_private_calllog);
		String shown = texts(page(box, 0));
		assertTrue(shown, shown.contains(SECRET) && !shown.contains(OTHER));
		click(box, R.id.tab_private_smslog);
		ListView sms = (ListView) page(box, 1).findViewById(R.id.fragment_list_list);
		sms.performItemClick(sms.getAdapter().getView(0, null, sms), 0, 0);
		shown = texts(start(shadowOf(box).getNextStartedActivity()).getWindow().getDecorView());
		// The conversation shows both the SMS moved in and the one just received.
		assertTrue(shown, shown.contains("Meet me at noon") && shown.contains("Call me later"));
	}

	@Test
	public void settingsScreenOpensFromTheModesAndItsSettingsTakeEffect() {
		PhoneData phone = PhoneData.install();
		list(new BlackListItem(), "Spam", BLACK);
		ModeSettingActivity modes = (ModeSettingActivity) tab(VIEW_MAIN, BlockerActivity.TAB_INDEX_MODE_SETTING);
		modes.findViewById(R.id.mode_settings_settings).performClick();
		// The settings screen is started for a result and is built from the recorded intent.
		RBPreference settings = (RBPreference) start(shadowOf(modes).getNextStartedActivityForResult().intent);
		String protection = "parent_checkbox_enable_password_protection";
		// protection needs a password first: the dialog leads to the password screen
		tap(settings, protection);
		// With no password yet, the tap leaves the box unticked and shows a dialog instead.
		assertFalse(((CheckBoxPreference) settings.findPreference(protection)).isChecked());
		choose(ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
		Activity password = start(shadowOf(settings).getNextStartedActivity());
		// The second field must repeat the first: 2468 then 1357 leaves the screen open, and 2468
		// twice finishes it.
		for (String again : new String[] { "1357", "2468" }) {
			((TextView) password.findViewById(R.id.password_edittext1)).setText("2468");
			((TextView) password.findViewById(R.id.password_edittext2)).setText(again);
			password.findViewById(R.id.password_ok).performClick();
			assertEquals(again.equals("2468"), password.isFinishing());
		}
		tap(settings, protection);
		assertTrue(((CheckBoxPreference) settings.findPreference(protection)).isChecked());
		// With protection on, the private box now opens on its lock.
		assertTrue(tab(VIEW_PRIVATE, -1).findViewById(R.id.password_protection_layout).isShown());

		Phone p = new Phone(phone);
		NotificationManager notes = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertFalse(p.ring(BLACK));
		// One blocked call gives one notification.
		assertEquals(1, shadowOf(notes).size());
		notes.cancelAll();
		// Tapping flips the blocked-call notification setting, and after that a blocked call posts
		// none.
		tap(settings, "enable_notification_for_blocked_call");
		assertFalse(p.ring(BLACK));
		assertEquals(0, shadowOf(notes).size());
	}

	/** A tap on a view of a screen, and what follows. */
	void click(Activity a, int id) {
		a.findViewById(id).performClick();
		settle();
	}

	/** A tap on a setting of a settings screen. */
	void tap(PreferenceActivity screen, String key) {
		// The row is found by comparing each adapter item with the Preference object itself; a key
		// with no row fails the test.
		Preference pref = screen.findPreference(key);
		ListView list = screen.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) == pref) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				settle();
				return;
			}
		}
		fail("no setting " + key);
	}

	/**
	 * Each item goes to the table of its own subclass, with its mode left as the caller set it.
	 */
	void list(BlackWhitePrivateListItem item, String name, String number) {
		item.name = name;
		item.number = number;
		if (item instanceof BlackListItem) DatabaseManager.addBlackList(app, (BlackListItem) item);
		if (item instanceof WhiteListItem) DatabaseManager.addWhiteList(app, (WhiteListItem) item);
		if (item instanceof PrivateListItem) DatabaseManager.addPrivateList(app, (PrivateListItem) item);
	}

	/** The phone: its call states as broadcasts, and the app's AreaCodeService running the commands the receivers send. */
	class Phone {
		/**
		 * Created once for each Phone and never started directly; run hands it each start command
		 * that the receivers send.
		 */
		final ServiceController<AreaCodeService> service = Robolectric.buildService(AreaCodeService.class).create();
		final PhoneData data;
		/**
		 * Start ids, which go up by one for each command handed over.
		 */
		int commands;

		Phone(PhoneData data) {
			this.data = data;
			// Lets work queued before this Phone existed finish before the first call or SMS.
			settle();
		}

		/**
		 * A call rings and ends unanswered, and the phone writes it to its call log; whether it rang
		 * (opened a phone session) rather than being blocked.
		 */
		boolean ring(String number) {
			state(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, number);
			// Read while the phone still rings, before the idle broadcast; a blocked call leaves
			// no session.
			boolean rang = !service.get().currentsessionlist.isEmpty();
			state(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, number);
			// Written after idle, and settle then gives the blocker its chance to take it out
			// again.
			data.addCall(number, CallLog.Calls.MISSED_TYPE, System.currentTimeMillis(), 0);
			settle();
			return rang;
		}

		/** An SMS arrives (an ordered broadcast); whether it reached the phone's inbox, a receiver of lowest priority. */
		boolean sms(String from, String body) {
			boolean[] delivered = { false };
			BroadcastReceiver inbox = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					delivered[0] = true;
				}
			};
			IntentFilter filter = new IntentFilter(SMS_RECEIVED);
			// Priority -1000 puts this receiver after the app's receivers in the ordered
			// broadcast, so it sees the SMS only if none of them aborted it.
			filter.setPriority(-1000);
			app.registerReceiver(inbox, filter);
			// pdus holds one PDU, and format names its encoding.
			app.sendOrderedBroadcast(new Intent(SMS_RECEIVED).putExtra("pdus", new Object[] { pdu(from, body) }).putExtra("format", "3gpp"), null);
			run();
			// Unregistered so that each later sms has its own receiver and flag.
			app.unregisterReceiver(inbox);
			return delivered[0];
		}

		void state(int state, String extra, String number) {
			// Set before the broadcast, so receivers that ask TelephonyManager see the same state
			// as the intent.
			shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
			app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, extra)
					.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
			run();
		}

		void run() {
			settle();
			// Each service start the receivers asked for goes to the one AreaCodeService, with a
			// settle after each because a command can start more.
			for (Intent s; (s = shadowOf(app).getNextStartedService()) != null;) {
				service.withIntent(s).startCommand(0, ++commands);
				settle();
			}
		}
	}

	/** A GSM SMS-DELIVER PDU from a national number, with a 7-bit text. */
	static byte[] pdu(String from, String body) {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		o.write(0); // no service centre
		o.write(0x04); // SMS-DELIVER
		// The length counts digits, not bytes.
		o.write(from.length());
		o.write(0x81);
		// Digits go two to a byte with the second digit in the high half, and an odd count pads
		// with F: 5550001 gives 55 05 00 F1.
		for (int i = 0; i < from.length(); i += 2) {
			o.write((i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xF) << 4 | from.charAt(i) - '0');
		}
		o.write(0); // protocol
		o.write(0); // 7-bit default alphabet
		o.write(new byte[] { 0x42, 0x10, 0x21, 0x21, 0x43, 0x65, 0x00 }, 0, 7); // 2024-01-12 12:34:56
		// The length is in characters, each one a 7-bit septet.
		o.write(body.length());
		// Each character's 7 bits go above the bits still pending, and whole bytes are written as
		// they fill. For "Hi", H (0x48) and then i (0x69) shifted left by 7 make acc 0x34C8, so
		// 0xC8 is written and 0x34 is kept.
		int bits = 0, acc = 0;
		for (char c : body.toCharArray()) {
			acc |= c << bits;
			for (bits += 7; bits >= 8; bits -= 8, acc >>= 8) {
				o.write(acc & 0xFF);
			}
		}
		// Any leftover bits become one last byte.
		if (bits > 0) {
			o.write(acc);
		}
		return o.toByteArray();
	}

	// ---- the way there

	/** BlockerActivity opened as the toolbox opens it, then the activity of its tab (-1: the tab it opens on). */
	Activity tab(String action, int index) {
		return tab(new Intent(app, BlockerActivity.class).setAction(action), index);
	}

	Activity tab(Intent intent, int index) {
		// setup creates, starts and resumes the activity.
		BlockerActivity blocker = Robolectric.buildActivity(BlockerActivity.class, intent).setup().get();
		TabHost host = blocker.getTabHost();
		if (index >= 0) {
			host.setCurrentTab(index);
		}
		ShadowTabHost shadow = Shadow.extract(host);
		// The tab's content is an intent, read from its spec through the shadows; start builds it
		// into the tab's activity.
		Intent content = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(shadow.getCurrentTabSpec())).getContentAsIntent();
		return start(content);
	}

	@SuppressWarnings("unchecked")
	Activity start(Intent intent) {
		try {
			// The intent must name its class; setup takes the activity to resumed, and a class
			// that cannot be found fails the test.
			Activity a = Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
			settle();
			return a;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The page of a FragmentPagerAdapter's ViewPager. */
	static View page(Activity a, int position) {
		// Screens without view_pager use view_pager_block; FragmentPagerAdapter tags each page
		// android:switcher:<pager id>:<position>.
		int pager = a.findViewById(R.id.view_pager) != null ? R.id.view_pager : R.id.view_pager_block;
		return ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager + ":" + position).getView();
	}

	/** A list page's add button, "enter name and number", and the typed entry sent back. */
	void type(Activity host, View page, String name, String number) {
		page.findViewById(R.id.add_item).performClick();
		pick(app.getString(R.string.add_from_input));
		ShadowActivity.IntentForResult asked = shadowOf(host).getNextStartedActivityForResult();
		// The add screen is built from the recorded intent, filled in and confirmed, and it must
		// finish before its result goes back.
		Activity add = start(asked.intent);
		((TextView) add.findViewById(R.id.add_phone_nameedittext1)).setText(name);
		((TextView) add.findViewById(R.id.add_phone_nameedittext2)).setText(number);
		add.findViewById(R.id.add_phone_name_ok).performClick();
		assertTrue(add.isFinishing());
		answer(host, asked, add);
	}

	void answer(Activity host, ShadowActivity.IntentForResult asked, Activity picker) {
		// The picker's result code and data reach the host as the answer to the request it made.
		shadowOf(host).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		settle();
	}

	/** A long press on the list's first row, then "Delete". */
	void remove(View page) {
		ListView list = (ListView) page.findViewById(R.id.fragment_list_list);
		// The long-click listener is called directly with the first row's view and adapter id,
		// opening the dialog that pick reads.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, list.getAdapter().getItemId(0));
		pick(app.getString(R.string.delete));
		settle();
	}

	/** A tap on an entry of the latest list dialog. */
	void pick(String item) {
		Dialog d = ShadowDialog.getLatestDialog();
		// Entries of the latest dialog's choice list are matched with equals against each adapter
		// item.
		ListView list = (ListView) d.findViewById(R.id.choice_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (item.equals(list.getAdapter().getItem(i))) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				settle();
				return;
			}
		}
		fail("no " + item);
	}

	void choose(Dialog d, int button) {
		((AlertDialog) d).getButton(button).performClick();
		settle();
	}

	/** Rows of a blocker table: name|number|mode, one a line. */
	String rows(Uri uri) {
		StringBuilder sb = new StringBuilder();
		// Rows come in _id order, joined by newlines with none after the last; no rows give the
		// empty string.
		try (Cursor c = app.getContentResolver().query(uri, new String[] { "name", "number", "mode" }, null, null, "_id")) {
			while (c.moveToNext()) {
				sb.append(sb.length() > 0 ? "\n" : "").append(c.getString(0)).append('|').append(c.getString(1)).append('|').append(c.getInt(2));
			}
		}
		return sb.toString();
	}

	/** One column of a table, its values run together in _id order. */
	String column(Uri uri, String name) {
		StringBuilder sb = new StringBuilder();
		try (Cursor c = app.getContentResolver().query(uri, new String[] { name }, null, null, "_id")) {
			while (c.moveToNext()) {
				// Values have no separator, so rows 5550001 and 5550002 give 55500015550002.
				sb.append(c.getString(0));
			}
		}
		return sb.toString();
	}

	/** The texts a person sees on a view: shown TextViews, list rows drawn from their adapters. */
	static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	static void collect(View v, StringBuilder sb) {
		// Hidden or gone views add nothing, and neither do their children.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		// A ListView's rows are rebuilt from its adapter, so rows that are not laid out are read
		// too; the else-if keeps its children from being read a second time.
		if (v instanceof ListView) {
			ListView list = (ListView) v;
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				collect(list.getAdapter().getView(i, null, list), sb);
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	void settle() {
		// At most ten rounds, so work that keeps requeueing itself cannot hang the test.
		for (int i = 0; i < 10; i++) {
			int ran = background.runAll();
			// Other loopers are idled completely, while the main looper advances 100 ms so that
			// short delayed posts run.
			for (Looper l : ShadowLooper.getAllLoopers()) {
				if (l != Looper.getMainLooper()) {
					shadowOf(l).idle();
				}
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// Stops when a round ran no task and none was queued in the meantime; the second
			// runAll runs any that were.
			if (ran == 0 && background.runAll() == 0) {
				return;
			}
		}
	}

	@Test
	public void oneNumbersSmsLogShowsOnlyItsMessages() {
		PhoneData phone = PhoneData.install();
		list(new BlackListItem(), "Spam", BLACK);
		list(new BlackListItem(), "Ads", OTHER);
		Phone p = new Phone(phone);
		p.sms(BLACK, "Win a prize now");
		p.sms(OTHER, "Cheap loans here");
		Activity record = tab(VIEW_MAIN, BlockerActivity.TAB_INDEX_FILTER_RECORD);
		ListView list = (ListView) page(record, 1).findViewById(R.id.fragment_list_list);
		// The row order is not fixed, so the row showing BLACK is the one picked.
		int row = texts(list.getAdapter().getView(0, null, list)).contains(BLACK) ? 0 : 1;
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		String shown = texts(start(shadowOf(record).getNextStartedActivity()).getWindow().getDecorView());
		assertTrue(shown, shown.contains("Win a prize now") && !shown.contains("Cheap loans here"));
	}

	@Test
	public void aBlockedCallsThenABlockedSmssNotificationOpensItsOwnPage() {
		PhoneData phone = PhoneData.install();
		list(new BlackListItem(), "Spam", BLACK);
		Phone p = new Phone(phone);
		NotificationManager notes = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (int page = 0; page < 2; page++) { // the calls page, then the SMS page
			assertFalse(page == 0 ? p.ring(BLACK) : p.sms(BLACK, "Win a prize now"));
			// The notification at index 0 is read after each block: the call's opens page 0, and
			// the SMS's opens page 1.
			Activity record = tab(shadowOf(shadowOf(notes).getAllNotifications().get(0).contentIntent).getSavedIntent(), -1);
			assertEquals(page, ((ViewPager) record.findViewById(R.id.view_pager_block)).getCurrentItem());
		}
	}
}

/*
 * Sends phone-state and outgoing-call broadcasts as the phone would and feeds the AreaCodeService
 * commands their receivers start into one service built per test. It then checks the caller-ID
 * windows the service adds to the window manager and the activities it starts. Settings are
 * written into the default SharedPreferences under the app's own keys before each call. Time moves
 * only when wait advances the main looper's clock, so delayed work such as the outgoing window or
 * the missed-call screen appears only after it. setUp resets the app's static call state and area
 * tables so that each test starts from an idle phone.
 */
package belvenex.rocketdial.pro.listenerservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import belvenex.rocketdial.pro.ManageCallerIDThemes;
import belvenex.rocketdial.pro.ManageCallerID_ManageThemes;
import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.data.AreaCodeData;
import belvenex.rocketdial.pro.data.ContactData;
import belvenex.rocketdial.pro.datatypes.MissedCallDuration;
import belvenex.rocketdial.pro.preference.CallerIDPreference;
import belvenex.rocketdial.pro.preference.ManageCallerIDPreference;
import belvenex.rocketdial.pro.preference.MissedCallCallerIDPreference;
import belvenex.rocketdial.pro.preference.OutgoingCallerIDPreference;
import belvenex.rocketdial.pro.testsupport.ChinaNumLoc;
import belvenex.rocketdial.pro.testsupport.PhoneData;

/**
 * Caller ID: phone-state and outgoing-call broadcasts go to the app's receivers as the manifest
 * registers them, the commands they send run in AreaCodeService, and the test looks at the windows
 * it adds and the screens it starts.
 */
@RunWith(RobolectricTestRunner.class)
public class CallerIdTest {
	/**
	 * A New York and a Portland number whose area codes resolve to the US area names asserted in
	 * the tests.
	 */
	private static final String NY = "2125551234", PORTLAND = "5032659860";
	private Application app;
	/**
	 * One service instance handles every command in a test. Started-service intents are taken from
	 * the shadow and passed to it by hand.
	 */
	private AreaCodeService service;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The app keeps call state in statics, which outlive a test here (one process, one app).
		CallConfirm.balreadyconfirmed = false;
		CallConfirm.bFromRocketDial = false;
		// These flags are put back to the values a first call in a fresh process sees.
		AreaCodeService.bshownCallEndForNextPhone = true;
		AreaCodeService.bShowLocation_or_Org = true;
		AreaCodeData.bConfigured = false;
		// The area lookup tables and their configured flag are cleared, so a test with another
		// country setting loads its own table.
		setStatic(AreaCodeData.class, "arearesulthash", null);
		setStatic(AreaCodeData.class, "mchinalocation", null);
		setStatic(AreaCodeData.class, "mchinalocatio_resource", null);
		// The listener's remembered call state starts idle, so the first broadcast in a test is
		// taken as a change from idle.
		setStatic(Listener_AllCall_ExceptOutgoing.class, "mState", TelephonyManager.CALL_STATE_IDLE);
		setStatic(ShowIncomingCallerID_View.class, "settings", null);
		// create runs only onCreate. Commands come later through runServiceCommands.
		service = Robolectric.buildService(AreaCodeService.class).create().get();
	}

	/**
	 * Reflection reaches private static fields. The null receiver in set works because the fields
	 * are static.
	 */
	private static void setStatic(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	private void prefs(Object... keyValues) {
		SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(app).edit();
		// Arguments alternate key and value. A Boolean is stored as a boolean and anything else is
		// cast to String, so list settings such as style "2" must be passed as strings. An odd
		// count throws on the missing value.
		for (int i = 0; i < keyValues.length; i += 2) {
			if (keyValues[i + 1] instanceof Boolean) e.putBoolean((String) keyValues[i], (Boolean) keyValues[i + 1]);
			else e.putString((String) keyValues[i], (String) keyValues[i + 1]);
		}
		// commit writes synchronously, so the receivers read the new values on the next broadcast.
		e.commit();
	}

	/** The phone enters a call state and says so with the phone-state broadcast. */
	private void phone(int state, String number) {
		// The TelephonyManager shadow is set first, so code that asks for the call state agrees
		// with the broadcast.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
		// The array is indexed by the state constant: CALL_STATE_IDLE 0, RINGING 1 and OFFHOOK 2
		// map to the matching EXTRA_STATE strings.
		String[] extra = { TelephonyManager.EXTRA_STATE_IDLE, TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_OFFHOOK };
		Intent i = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, extra[state]);
		// The number extra is left out when null, as in the outgoing-call tests.
		if (number != null) i.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
		app.sendBroadcast(i);
		runServiceCommands();
	}

	/** The dialer places a call (an ordered broadcast, as the phone sends it). */
	private void dialOut(String number) {
		// NEW_OUTGOING_CALL is sent as an ordered broadcast, with no permission required of its
		// receivers.
		app.sendOrderedBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number), null);
		runServiceCommands();
	}

	private void runServiceCommands() {
		// The first idle delivers the queued broadcast, whose receivers start service commands.
		shadowOf(Looper.getMainLooper()).idle();
		Intent s;
		while ((s = shadowOf(app).getNextStartedService()) != null) {
			// Only intents with the service's custom action reach the service, with flags 0 and
			// startId 1. Other started services are drained from the queue and dropped.
			if ("custom.action.AreaCodeService".equals(s.getAction())) service.onStartCommand(s, 0, 1);
		}
		// The second idle runs the main-looper work the commands posted, such as adding or
		// removing windows.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void wait(int millis) {
		// idleFor moves the looper clock forward, so posts delayed by up to that many milliseconds
		// run.
		shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
	}

	/** The views the service put on the screen (activity windows left out). */
	private List<View> windows() {
		ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
		List<View> views = new ArrayList<>(wm.getViews());
		// DecorViews are the windows of activities, so removing them leaves only the views the
		// service added itself.
		views.removeIf(v -> v.getClass().getSimpleName().equals("DecorView"));
		return views;
	}

	private static String text(View root, int id) {
		TextView v = (TextView) root.findViewById(id);
		// A missing or non-visible view gives null, which the tests use to assert that a field is
		// hidden.
		return v != null && v.getVisibility() == View.VISIBLE ? v.getText().toString() : null;
	}

	private Intent nextActivity() {
		return shadowOf(app).getNextStartedActivity();
	}

	/** The next started activity of that class, others skipped; null when there is none. */
	private Intent nextActivity(Class<?> c) {
		// Every intent before the match is consumed, so it is lost to later nextActivity calls.
		for (Intent i = nextActivity(); i != null; i = nextActivity()) {
			if (i.getComponent() != null && i.getComponent().getClassName().equals(c.getName())) return i;
		}
		return null;
	}

	private static View root(android.app.Activity a) {
		return a.getWindow().getDecorView();
	}

	@Test
	public void incomingCallShowsCallerIdWithContactNameNumberAndArea() {
		PhoneData.install().addContact("Ann Lee", NY);
		// Style 2 with no delay makes the service start the CallerID activity instead of drawing a
		// window.
		prefs("parent_checkbox_callerid_switch", true, "choose_callerid_style", "2", "time_delay_for_showing_callerid", "0");
		phone(TelephonyManager.CALL_STATE_RINGING, NY);
		// The started intent only names the screen, so the activity is built from it here.
		CallerID screen = Robolectric.buildActivity(CallerID.class, nextActivity(CallerID.class)).setup().get();
		assertEquals("Ann Lee", text(root(screen), R.id.callerid_callername));
		assertEquals("212-555-1234", text(root(screen), R.id.callerid_callerphonenumber));
		assertEquals("New York City: Manhattan NY", text(root(screen), R.id.callerid_areacodelocation));
		// the panel at the bottom shows its hint; a drag up opens it and shows its actions
		View menu = screen.findViewById(R.id.callerid_bottombar_menulist), speaker = menu.findViewById(R.id.callerid_speaker);
		assertEquals("Drag up for more actions", text(menu, R.id.callerid_bottommenu_text));
		Rect shown = new Rect();
		// Before the drag, only part of the speaker button is visible above the screen's bottom
		// edge.
		assertTrue(speaker.getGlobalVisibleRect(shown) && shown.height() < speaker.getHeight());
		int[] at = new int[2];
		menu.getLocationInWindow(at);
		// A touch near the menu's bottom edge is moved up to about half its height. wait(500) then
		// lets the panel finish opening, after which the hint is gone and the whole speaker button
		// shows.
		root(screen).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + menu.getHeight() - 2, 0));
		root(screen).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, at[0] + 10, at[1] + menu.getHeight() / 2 - 5, 0));
		wait(500);
		assertNull(text(menu, R.id.callerid_bottommenu_text));
		assertTrue(speaker.getGlobalVisibleRect(shown) && shown.height() == speaker.getHeight());
		phone(TelephonyManager.CALL_STATE_OFFHOOK, NY);
		// Answering finishes the caller-ID screen.
		assertTrue(screen.isFinishing());
		phone(TelephonyManager.CALL_STATE_IDLE, NY);

		// an unknown number, in the caller-ID window the service draws
		prefs("choose_callerid_style", "99");
		phone(TelephonyManager.CALL_STATE_RINGING, PORTLAND);
		View w = windows().get(0);
		// For an unknown number, the name field shows the formatted number.
		assertEquals("503-265-9860", text(w, R.id.callerid_incoming_view_callername));
		assertEquals("Portland, Salem, Astoria, Tillamook OR", text(w, R.id.callerid_incoming_view_areacodelocation));
		phone(TelephonyManager.CALL_STATE_IDLE, PORTLAND);
		// Going idle removes the service's window.
		assertTrue(windows().isEmpty());
	}

	@Test
	public void outgoingCallShowsOutgoingCallerIdAndCallConfirmWhenAsked() {
		PhoneData.install().addContact("Bob Ray", PORTLAND);
		prefs("check_enable_outgoing_notification", true, "choose_callerid_outgoing_style", "0");
		dialOut(PORTLAND);
		// Dialing alone adds no window. The outgoing caller ID appears only after off hook and
		// half a second.
		assertTrue(windows().isEmpty());
		phone(TelephonyManager.CALL_STATE_OFFHOOK, null);
		wait(500);
		View w = windows().get(0);
		assertTrue(w instanceof CallerID_Outgoing_View);
		assertEquals("Bob Ray", text(w, R.id.callerid_fs_outgoing_callername));
		assertEquals("503-265-9860", text(w, R.id.callerid_fs_outgoing_callerphonenumber));
		assertEquals("Portland, Salem, Astoria, Tillamook OR", text(w, R.id.callerid_fs_outgoing_areacodelocation));
		phone(TelephonyManager.CALL_STATE_IDLE, null);
		wait(200);
		assertTrue(windows().isEmpty());

		// Call confirm is asked for every call, not only for calls placed from RocketDial.
		prefs("parent_checkbox_callconfirm_switch", true, "checkbox_callconfirm_check_from_rocketdialonlykey", false);
		dialOut(PORTLAND);
		// The call is held for confirmation: no window is added and a CallConfirm activity is
		// started instead.
		assertTrue(windows().isEmpty());
		CallConfirm confirm = Robolectric.buildActivity(CallConfirm.class, nextActivity(CallConfirm.class)).setup().get();
		assertEquals("503-265-9860", text(root(confirm), R.id.callconfirm_phonenumber));
		assertEquals("Bob Ray", text(root(confirm), R.id.callconfirm_contactname));
		confirm.findViewById(R.id.callconfirm_accept).performClick();
		// Accepting places the call itself with ACTION_CALL on a tel: URI of the dialed digits.
		Intent call = nextActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + PORTLAND, call.getDataString());
		// the confirmed call comes back through the listener once and goes on to the caller ID
		dialOut(PORTLAND);
		assertNull(nextActivity(CallConfirm.class));
		// The confirmed call then goes on to the outgoing window like any other call.
		phone(TelephonyManager.CALL_STATE_OFFHOOK, null);
		wait(500);
		assertTrue(windows().get(0) instanceof CallerID_Outgoing_View);
	}

	@Test
	public void unansweredCallShowsMissedCallScreen() {
		PhoneData data = PhoneData.install();
		data.addContact("Ann Lee", NY);
		// The call end screen is turned off, so the missed-call screen is the only activity the
		// test waits for.
		prefs("check_enable_missedcall_notification", true, "parent_checkbox_enable_callend", false);
		phone(TelephonyManager.CALL_STATE_RINGING, NY);
		// The missed entry is written to the call log between ringing and idle, before the service
		// looks for it.
		data.addCall(NY, CallLog.Calls.MISSED_TYPE, System.currentTimeMillis(), 0);
		phone(TelephonyManager.CALL_STATE_IDLE, NY);
		// The missed-call screen starts only after a delay, which 7000 ms of looper time covers.
		wait(7000);
		CallerID_MissedCall screen = Robolectric.buildActivity(CallerID_MissedCall.class, nextActivity(CallerID_MissedCall.class)).setup().get();
		assertEquals("Ann Lee", text(root(screen), R.id.callerid_fs_missedcall_callername));
		assertEquals("212-555-1234", text(root(screen), R.id.callerid_fs_missedcall_callerphonenumber));
		assertEquals("New York City: Manhattan NY", text(root(screen), R.id.callerid_fs_missedcall_areacodelocation));
		// Calling back places ACTION_CALL to the missed number and finishes the screen.
		screen.findViewById(R.id.callerid_fs_missedcall_bottom_callback).performClick();
		Intent call = nextActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + NY, call.getDataString());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void missedCallIsACallThatRangAndWasNotAnswered() {
		PhoneData data = PhoneData.install();
		prefs("check_enable_missedcall_notification", true, "parent_checkbox_enable_callend", false);
		// answered: no missed-call screen, even with a missed call of that number in the log
		phone(TelephonyManager.CALL_STATE_RINGING, NY);
		phone(TelephonyManager.CALL_STATE_OFFHOOK, NY);
		data.addCall(NY, CallLog.Calls.MISSED_TYPE, System.currentTimeMillis(), 0);
		phone(TelephonyManager.CALL_STATE_IDLE, NY);
		wait(7000);
		assertNull(nextActivity(CallerID_MissedCall.class));
		// An answered call leaves nothing in the list of missed-call ring times.
		assertTrue(ContactData.getInstance(app).DB_CallHistory_getMissedCallDurationList(app).isEmpty());
		// rang and not answered: its ring time is kept, and the screen waits for the call log
		phone(TelephonyManager.CALL_STATE_RINGING, PORTLAND);
		phone(TelephonyManager.CALL_STATE_IDLE, PORTLAND);
		// The call that rang and was not answered is kept with its number.
		MissedCallDuration kept = ContactData.getInstance(app).DB_CallHistory_getMissedCallDurationList(app).get(0);
		assertEquals(PORTLAND, kept.phonenumber);
		wait(7000);
		assertNull("the log's last missed call is another number's", nextActivity(CallerID_MissedCall.class));
		// a second idle broadcast ends nothing
		data.addCall(PORTLAND, CallLog.Calls.MISSED_TYPE, System.currentTimeMillis(), 0);
		phone(TelephonyManager.CALL_STATE_IDLE, PORTLAND);
		wait(7000);
		assertNull(nextActivity(CallerID_MissedCall.class));
	}

	@Test
	public void areaIsLookedUpInTheCountryTheSettingNames() {
		// Country setting 2 selects the table that gives London and Liverpool for these two
		// numbers.
		prefs("areacode_country_selection", "2", "parent_checkbox_callerid_switch", true, "choose_callerid_style", "99");
		// an outgoing call shows the area in the top bar
		dialOut("02077231277");
		phone(TelephonyManager.CALL_STATE_OFFHOOK, null);
		wait(500);
		// On an outgoing call the area goes into the top bar view.
		assertEquals("London", text(windows().get(0), R.id.areacodedescription));
		phone(TelephonyManager.CALL_STATE_IDLE, null);
		// and the next caller is still looked up in the UK table
		phone(TelephonyManager.CALL_STATE_RINGING, "01512443777");
		// The newest window is taken, because windows from the earlier call may still be on
		// screen.
		View w = windows().get(windows().size() - 1);
		assertEquals("Liverpool", text(w, R.id.callerid_incoming_view_areacodelocation));
	}

	@Test
	public void incomingCallShowsTheAreaBarAgainAfterAnOutgoingCall() {
		dialOut(PORTLAND);
		phone(TelephonyManager.CALL_STATE_OFFHOOK, null);
		phone(TelephonyManager.CALL_STATE_IDLE, null);
		// Six seconds of looper time pass after the outgoing call ends before the phone rings.
		wait(6000);
		phone(TelephonyManager.CALL_STATE_RINGING, NY);
		assertEquals("New York City: Manhattan NY", text(windows().get(windows().size() - 1), R.id.areacodedescription));
	}

	@Test
	public void outgoingCallKeepsItsAreaBarWhenConnectedAfterAnIncomingCall() {
		phone(TelephonyManager.CALL_STATE_RINGING, NY);
		phone(TelephonyManager.CALL_STATE_OFFHOOK, NY);
		phone(TelephonyManager.CALL_STATE_IDLE, NY);
		// the next call is off hook before its phone-state broadcast reaches the app
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		dialOut(PORTLAND);
		phone(TelephonyManager.CALL_STATE_OFFHOOK, null);
		// Here the phone is already off hook when the outgoing broadcast comes, and the Portland
		// bar must still be the last window.
		assertEquals("Portland, Salem, Astoria, Tillamook OR", text(windows().get(windows().size() - 1), R.id.areacodedescription));
	}

	@Test
	@Config(qualifiers = "uk")
	public void numberIsShownInTheFormatOfTheDeviceLanguage() {
		prefs("parent_checkbox_callerid_switch", true, "choose_callerid_style", "99");
		phone(TelephonyManager.CALL_STATE_RINGING, "+380441234567");
		assertEquals("+38 (044) 123-45-67", text(windows().get(0), R.id.callerid_incoming_view_callername));
	}

	@Test
	@Config(shadows = ChinaNumLoc.class)
	public void chinaAreasComeFromTheTablesOfTheLocationPackage() {
		// Country setting 3 together with the ChinaNumLoc shadow makes the lookups go through the
		// location package's tables.
		prefs("areacode_country_selection", "3", "parent_checkbox_callerid_switch", true, "choose_callerid_style", "99");
		// Each pair is a number and its expected area text. The last one expects null, meaning the
		// area view is hidden.
		String[][] callsAndAreas = { { "075583765566", "广东深圳" }, { "13951201234", "江苏苏州" }, { "13912345678", null } };
		for (String[] call : callsAndAreas) {
			phone(TelephonyManager.CALL_STATE_RINGING, call[0]);
			assertEquals(call[0], call[1], text(windows().get(0), R.id.callerid_incoming_view_areacodelocation));
			// Each call goes idle before the next one rings, so windows().get(0) is always the new
			// call's window.
			phone(TelephonyManager.CALL_STATE_IDLE, call[0]);
		}
	}

	@Test
	public void callEndScreenFollowsTheSetting() {
		// For incoming calls, setting 2 shows the call end screen with the default-dialer message,
		// and setting 1 shows nothing.
		prefs("parent_checkbox_enable_callend", true, "callend_for_incoming_calls", "2");
		phone(TelephonyManager.CALL_STATE_RINGING, NY);
		phone(TelephonyManager.CALL_STATE_OFFHOOK, NY);
		phone(TelephonyManager.CALL_STATE_IDLE, NY);
		CallEnd screen = Robolectric.buildActivity(CallEnd.class, nextActivity(CallEnd.class)).setup().get();
		assertEquals(app.getString(R.string.callend_message_default_dialer), text(root(screen), R.id.callend_message));
		screen.findViewById(R.id.callend_dialer).performClick();
		Intent dialer = nextActivity(RocketDial.class);
		// The dialer button opens RocketDial with REQUSTSCREEN set to 1.
		assertEquals(1, dialer.getIntExtra("REQUSTSCREEN", 0));
		assertTrue(screen.isFinishing());

		// "do nothing": no screen after the next call
		prefs("callend_for_incoming_calls", "1");
		phone(TelephonyManager.CALL_STATE_RINGING, NY);
		phone(TelephonyManager.CALL_STATE_OFFHOOK, NY);
		phone(TelephonyManager.CALL_STATE_IDLE, NY);
		// The plain nextActivity checks that no activity at all was started, not just no CallEnd.
		assertNull(nextActivity());
	}

	/** Opens the settings screen the intent names and taps the setting with this key. */
	private void tapSetting(Class<? extends PreferenceActivity> screenClass, Intent intent, String key) {
		// The intent must name the expected settings class before that class is built from it.
		assertEquals(screenClass.getName(), intent.getComponent().getClassName());
		PreferenceActivity screen = Robolectric.buildActivity(screenClass, intent).setup().get();
		Preference pref = screen.findPreference(key);
		ListView list = screen.getListView();
		// The preference is found in the list adapter by identity and clicked through the
		// ListView, as a tap would be. A screen preference thereby starts its sub-screen, which
		// the next nextActivity call returns.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) == pref) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				return;
			}
		}
		// A key that is not in the list fails the test at once.
		throw new AssertionError("no setting " + key);
	}

	@Test
	public void callerIdSettingsScreensChangeWhatTheCallerIdShows() {
		PhoneData data = PhoneData.install();
		ManageCallerIDThemes manager = Robolectric.buildActivity(ManageCallerIDThemes.class,
				new Intent("belvenex.rocketdial.pro.ManageCallerID")).setup().get();
		// The settings button starts the caller-ID settings screen. Its intent is kept and reused
		// to reopen that screen for each section below.
		manager.findViewById(R.id.callerid_manager_settings).performClick();
		Intent settings = nextActivity();
		tapSetting(ManageCallerIDPreference.class, settings, "screen_advanced_incoming_callerid_preference");
		Intent incoming = nextActivity();
		// This tap turns caller ID on, as the window on the next ring shows.
		tapSetting(CallerIDPreference.class, incoming, "parent_checkbox_callerid_switch");
		phone(TelephonyManager.CALL_STATE_RINGING, NY);
		assertEquals("New York City: Manhattan NY", text(windows().get(0), R.id.callerid_incoming_view_areacodelocation));
		phone(TelephonyManager.CALL_STATE_IDLE, NY);
		// This tap hides the area line in the mini window, so the same lookup now gives null.
		tapSetting(CallerIDPreference.class, incoming, "checkbox_show_contactinfo_in_minicallerid");
		phone(TelephonyManager.CALL_STATE_RINGING, NY);
		assertNull(text(windows().get(0), R.id.callerid_incoming_view_areacodelocation));
		phone(TelephonyManager.CALL_STATE_IDLE, NY);

		tapSetting(ManageCallerIDPreference.class, settings, "screen_advanced_outgoing_connected_callerid_preference");
		tapSetting(OutgoingCallerIDPreference.class, nextActivity(), "check_enable_outgoing_notification");
		dialOut(PORTLAND);
		phone(TelephonyManager.CALL_STATE_OFFHOOK, null);
		wait(500);
		assertTrue(windows().get(0) instanceof CallerID_Outgoing_View);
		phone(TelephonyManager.CALL_STATE_IDLE, null);

		tapSetting(ManageCallerIDPreference.class, settings, "screen_advanced_missedcall_callerid_preference");
		// Only the missed-call switch is tapped here, and the missed-call screen is expected after
		// the delay.
		tapSetting(MissedCallCallerIDPreference.class, nextActivity(), "check_enable_missedcall_notification");
		phone(TelephonyManager.CALL_STATE_RINGING, NY);
		data.addCall(NY, CallLog.Calls.MISSED_TYPE, System.currentTimeMillis(), 0);
		phone(TelephonyManager.CALL_STATE_IDLE, NY);
		wait(7000);
		// The missed number reaches the screen in the CONTACT_PHONENUMBER extra.
		assertEquals(NY, nextActivity(CallerID_MissedCall.class).getStringExtra("CONTACT_PHONENUMBER"));
	}

	@Test
	public void themeScreenPicksTheIncomingCallerIdScreen() {
		prefs("parent_checkbox_callerid_switch", true, "time_delay_for_showing_callerid", "0");
		// the theme list was fetched from the server today, so the screen shows the one it has
		app.getSharedPreferences("ROCKETDIAL2.6", 0).edit().putLong("LAST_CALLERID_THEME_SERVER_CHECKTIME", System.currentTimeMillis()).commit();
		ManageCallerIDThemes manager = Robolectric.buildActivity(ManageCallerIDThemes.class,
				new Intent("belvenex.rocketdial.pro.ManageCallerID")).setup().get();
		manager.findViewById(R.id.callerid_manager_themes).performClick();
		ManageCallerID_ManageThemes themes = Robolectric.buildActivity(ManageCallerID_ManageThemes.class,
				nextActivity(ManageCallerID_ManageThemes.class)).setup().get();
		GridView grid = (GridView) themes.findViewById(R.id.managetheme_themelist_callerid);
		// the second theme, "full screen 1", in place of the window ("mini")
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		// Idling lets the theme choice be applied before the call comes in.
		shadowOf(Looper.getMainLooper()).idle();
		phone(TelephonyManager.CALL_STATE_RINGING, NY);
		// With a full-screen theme chosen, no window is added and the CallerID activity is started
		// instead.
		assertTrue(windows().isEmpty());
		Intent started = nextActivity(CallerID.class);
		CallerID screen = Robolectric.buildActivity(CallerID.class, started).setup().get();
		assertEquals("212-555-1234", text(root(screen), R.id.callerid_callername));
	}
}

/*
 * Robolectric tests that drive the Dial tab through its real views: each test seeds contacts,
 * calls or preferences, starts the main activity, presses keys or list rows, and reads back what
 * the screens show or which intent was started. AsyncTasks go to a paused executor from setUp, so
 * no background work runs until settle steps through it with the loopers; press, type, start and
 * the search helpers end in settle, which keeps each assertion after the loading it depends on.
 * Helpers turn rows into strings, so most expectations are a single comparison of a list's
 * toString.
 */
package belvenex.rocketdial.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.CallLog.Calls;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import belvenex.rocketdial.pro.Adapters.SearchItemAdapter;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.datatypes.Contact;
import belvenex.rocketdial.pro.testsupport.PhoneData;
import belvenex.rocketdial.pro.ui.MultiChoiceSelectionView;

/** The Dial tab of RocketDial: T9 search, the call key, the call log, speed dial, contact search, the pad style. */
@RunWith(RobolectricTestRunner.class)
public class DialTest {
	/**
	 * One hour in milliseconds for spacing call log entries; the L suffix makes the product a
	 * long.
	 */
	static final long HOUR = 3600 * 1000L;
	/**
	 * Receives every AsyncTask once setUp overrides the executor; tasks wait here until settle
	 * calls runNext.
	 */
	final PausedExecutorService background = new PausedExecutorService();
	PhoneData phone;
	/**
	 * The activity from the latest start; a second start replaces it.
	 */
	RocketDial main;

	@Before
	public void setUp() throws Exception {
		PhoneData.freshApp();
		// Must come before any activity starts, or early AsyncTasks would run outside settle's
		// control.
		ShadowPausedAsyncTask.overrideExecutor(background);
		phone = PhoneData.install();
	}

	@Test
	public void typingDigitsShowsT9MatchesOfContactsAndCallLog() throws Exception {
		phone.addContact("Adam Smith", "5550101");
		phone.addContact("Ben Cole", "5550102");
		phone.addContact("Beth Adler", "5550103");
		phone.addContact("Zoe Young", "5550104");
		// Bea Dunn exists only as the cached name of a call, so her match shows that T9 also
		// searches the call log.
		call("5557777", Calls.MISSED_TYPE, now() - HOUR, "Bea Dunn");
		start();
		// Key 2 then key 3: "Ad", "Ben", "Beth" and "Bea" all begin with letters on those keys,
		// while Z is on key 9.
		type("23");
		assertEquals("23", text(R.id.phonenumberscreen));
		List<String> shown = names(searchList());
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Adam Smith", "Ben Cole", "Beth Adler", "Bea Dunn")));
		assertTrue(shown.toString(), !shown.contains("Zoe Young"));
		// button15 is pressed once for each digit so that the next type starts from an empty pad.
		press(R.id.button15);
		press(R.id.button15);
		type("88");
		// No name here begins with letters on key 8 twice, so the list is empty.
		assertEquals("[]", names(searchList()).toString());
	}

	@Test
	public void callKeyDialsTypedNumberAndRecallsLastNumberWhenEmpty() throws Exception {
		start();
		// Drops activities started during setup, so getNextStartedActivity sees only what the
		// press starts.
		shadowOf(main).clearNextStartedActivities();
		press(R.id.dialpad_bottombar_dialbutton);
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals("", text(R.id.phonenumberscreen));
		type("5550101");
		press(R.id.dialpad_bottombar_dialbutton);
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:5550101", call.getDataString());
		// The screen clears after a delayed post; settle advances the clock only about one second
		// in all, so four seconds are idled here.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals("", text(R.id.phonenumberscreen));
		// with nothing typed the key fills in the number dialled last, and dials nothing
		press(R.id.dialpad_bottombar_dialbutton);
		assertNull(shadowOf(main).getNextStartedActivity());
		// The recalled number is read from the pad's own field, since no call intent is started.
		assertEquals("5550101", main.mDialScreenAdapter.dialpad.m_textClickedByUser.toString());
	}

	@Test
	public void callLogListsCallsGroupedAndOpensDetailScreen() throws Exception {
		phone.addContact("Ben Cole", "5550102");
		// Yesterday at 12:xx, so the calls one to three hours earlier still fall on the same day.
		long day = yesterdayNoon();
		phone.addCall("5559999", Calls.MISSED_TYPE, day, 0);
		phone.addCall("5559999", Calls.INCOMING_TYPE, day - HOUR, 30);
		phone.addCall("5550102", Calls.OUTGOING_TYPE, day - 2 * HOUR, 60);
		phone.addCall("5559999", Calls.MISSED_TYPE, day - 3 * HOUR, 0);
		start();
		ListView log = (ListView) main.findViewById(R.id.callloglistindialscreen);
		// The three calls of 5559999 share one row even though Ben's call lies between them in
		// time.
		assertEquals("[555-9999, Ben Cole]", names(log).toString());
		// Adapter position 2 is expected to hold the 5559999 row with its count of three calls.
		assertEquals("(3)", rowText(log, 2, R.id.callog_calltimes));
		shadowOf(main).clearNextStartedActivities();
		log.performItemClick(null, 2, 2);
		settle();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(CallLogInfo.class.getName(), detail.getComponent().getClassName());
		assertEquals("5559999", detail.getStringExtra("CONTACT_PHONENUMBER"));
		// Robolectric does not launch started activities, so the detail screen is built from the
		// captured intent.
		Activity info = Robolectric.buildActivity(CallLogInfo.class, detail).setup().get();
		settle();
		String total = ((TextView) info.findViewById(R.id.calllogdetail_app_showtotal)).getText().toString();
		assertTrue(total, total.endsWith("(3)"));
	}

	@Test
	public void longPressOnDigitDialsSpeedDialSetInConfigScreen() throws Exception {
		phone.addContact("Ben Cole", "5550102");
		start();
		shadowOf(main).clearNextStartedActivities();
		main.showConfigureSpeedDial();
		Intent config = shadowOf(main).getNextStartedActivity();
		// Same here: the speed dial screen is built from the intent that showConfigureSpeedDial
		// started.
		Activity screen = Robolectric.buildActivity(ConfigSpeedDialActivity.class, config).setup().get();
		ListView slots = (ListView) screen.findViewById(R.id.speeddiallist_list);
		slots.performItemClick(null, 0, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		// Confirming the dialog closes the slot screen and hands the pick over to the contacts
		// tab.
		assertTrue(screen.isFinishing());
		// the contacts tab is open to pick the contact of key 1
		assertEquals("TABID_CONTACTS", main.mTabHostManager.getCurrentTabTag());
		ListView contacts = (ListView) main.mContactScreenAdapter.mView.findViewById(R.id.contactscreen_contactlist);
		contacts.performItemClick(null, position(contacts, "Ben Cole"), 0);
		settle();
		main.mTabHostManager.switchTabByTAG("TABID_DIAL");
		settle();
		shadowOf(main).clearNextStartedActivities();
		// type maps digit 1 to button1, the key of slot 0 set above.
		main.findViewById(R.id.button1).performLongClick();
		settle();
		assertEquals("tel:5550102", shadowOf(main).getNextStartedActivity().getDataString());
	}

	@Test
	public void searchScreenFindsContactsAndAppsAndKeepsHistory() throws Exception {
		phone.addContact("Ben Cole", "5550102");
		phone.addContact("Adam Smith", "5550101");
		phone.addContact("Zoe Young", "5550104");
		installApp("com.example.bench", "Bench Timer");
		// With this preference set, installed apps appear beside contacts in the search results.
		android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("checkbox_search_in_appkey", true).commit();
		start();
		// "be" matches Ben Cole and the app label Bench Timer, but not Adam Smith or Zoe Young.
		assertEquals("[Ben Cole, Bench Timer]", search("be", "Ben Cole").toString());
		search("ad", "Adam Smith");
		SearchContactsActivity screen = openSearch();
		// the history, newest first, shows while nothing is typed
		assertEquals("[Adam Smith, Ben Cole]", texts(screen.findViewById(R.id.searchcontactsactivity_searchresultview), R.id.searchhistory_name).toString());
	}

	@Test
	public void styleChooserChangesTheDialTabLayout() throws Exception {
		start();
		assertEquals("DialpadLayout_Bottom", padLayout());
		Activity settings = Robolectric.buildActivity(belvenex.rocketdial.pro.preference.MainPreference.class).setup().get();
		// The chooser opens with the intent that the preference carries, as the settings screen
		// would.
		Intent open = ((android.preference.PreferenceActivity) settings).findPreference("choose_dialpad_style_intent").getIntent();
		Activity chooser = Robolectric.buildActivity(Activity_ChooseDialpadStyle.class, open).setup().get();
		chooser.findViewById(R.id.choosedialpadstyle_singlehand_left_radiobutton).performClick();
		chooser.findViewById(R.id.choosedialpadstyle_positiveButton).performClick();
		assertTrue(chooser.isFinishing());
		// the change takes effect when the app starts again
		PhoneData.freshApp();
		start();
		// The pad's first child is now the single-hand layout instead of DialpadLayout_Bottom.
		assertEquals("DialpadLayout_Button_SingleHand", padLayout());
	}

	// ---------------------------------------------------------------- rules

	@Test
	public void t9MatchesKeysOfLettersAtWordStartsInitialsAndNumbers() throws Exception {
		phone.addContact("Sylvia Wong", "5551111");
		phone.addContact("\u00c9lodie Roy", "5552222");
		// addEmail takes the value that addContact returns for the contact.
		phone.addEmail(phone.addContact("Marco Polo", "5553333"), "zed@x.org");
		phone.addContact("Xavier Quinn", "5554444");
		phone.addCall("0307 888", Calls.INCOMING_TYPE, now() - HOUR, 10);
		android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("checkbox_search_in_email", true).commit();
		start();
		// S-y-l-v on keys 7-9-5-8 highlight the start of the first name.
		assertEquals("[Contacts by name, [Sylv]ia Wong 555-1111]", t9("7958").toString());
		// X on 9 and Q on 7 match the initials of both words.
		assertEquals("[Contacts by name, [X]avier [Q]uinn 555-4444]", t9("97").toString());
		// The accented capital is matched on key 3 like E.
		assertEquals("[Contacts by name, [\u00c9lo]die Roy 555-2222]", t9("356").toString());
		// 272 spells "arc" inside Marco, yet nothing is listed: a run must start a word.
		assertEquals("[]", t9("272").toString());
		assertEquals("[Contacts by phone number, Xavier Quinn 555[4444]]", t9("4444").toString());
		// Digits in a call log number match after a space, so only 888 is highlighted.
		assertEquals("[Call history, 0307 888 0307 [888]]", t9("888").toString());
		// z-e-d on 9-3-3 match the e-mail address, a search enabled at 636.
		assertEquals("[Contacts by email, Marco Polo Home: [zed]@x.org]", t9("933").toString());
	}

	@Test
	public void callLogGroupsCallsOfANumberOnOneDayOnlyWhenSet() throws Exception {
		phone.addContact("Ben Cole", "5550102");
		long day = yesterdayNoon();
		phone.addCall("5559999", Calls.MISSED_TYPE, day, 0);
		phone.addCall("5559999", Calls.INCOMING_TYPE, day - HOUR, 30);
		phone.addCall("5550102", Calls.OUTGOING_TYPE, day - 2 * HOUR, 60);
		// A full day earlier, so this call gets its own row even when grouping is on.
		phone.addCall("5559999", Calls.MISSED_TYPE, day - 24 * HOUR, 0);
		start();
		ListView log = (ListView) main.findViewById(R.id.callloglistindialscreen);
		assertEquals("[555-9999, Ben Cole, 555-9999]", names(log).toString());
		// Two calls of yesterday at 12:xx and 11:xx share the first row.
		assertEquals("(2)", rowText(log, 2, R.id.callog_calltimes));
		// Saved before the restart, so the new activity reads it when it builds the log.
		android.preference.PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("checkbox_groupcalllog", false).commit();
		PhoneData.freshApp();
		start();
		log = (ListView) main.findViewById(R.id.callloglistindialscreen);
		assertEquals("[555-9999, 555-9999, Ben Cole, 555-9999]", names(log).toString());
		// Ungrouped rows show no count.
		assertEquals("", rowText(log, 2, R.id.callog_calltimes));
	}

	@Test
	public void callLogShowsTheNumberUnderANameButNotTwiceForAnUnnamedCall() throws Exception {
		phone.addContact("Ben Cole", "5550102");
		phone.addCall("5550102", Calls.OUTGOING_TYPE, now() - HOUR, 60);
		phone.addCall("5559999", Calls.INCOMING_TYPE, now() - 2 * HOUR, 30);
		android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("checkbox_show_phonenumber_in_callhistory", true).commit();
		start();
		ListView log = (ListView) main.findViewById(R.id.callloglistindialscreen);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < log.getAdapter().getCount(); i++) {
			View row = log.getAdapter().getView(i, null, log);
			TextView name = (TextView) row.findViewById(R.id.calllog_contactname);
			TextView number = (TextView) row.findViewById(R.id.calllog_field_phonenumber);
			if (name != null && name.getVisibility() == View.VISIBLE) {
				// A number is counted only when its view is both visible and not empty.
				rows.add(name.getText() + (number.getVisibility() == View.VISIBLE && number.length() > 0 ? " / " + number.getText() : ""));
			}
		}
		// The named call adds its formatted number; the unnamed one shows its number just once, as
		// its name.
		assertEquals("[Ben Cole / 555-0102, 555-9999]", rows.toString());
	}

	@Test
	public void searchHistoryShowsLastFiveTouchedNewestFirst() throws Exception {
		String[] names = { "Ann Ash", "Ben Bay", "Cid Cox", "Dan Day", "Eve Eck", "Fay Fox" };
		for (int i = 0; i < names.length; i++) {
			// Numbers 5550100 to 5550105, one for each name.
			phone.addContact(names[i], "555010" + i);
		}
		start();
		for (String name : names) {
			search(name.substring(0, 3), name);
		}
		// Ann touched again moves to the front.
		search("ann", "Ann Ash");
		SearchContactsActivity screen = openSearch();
		// Five entries, newest first: Ann at the front with no duplicate, and Ben, now sixth,
		// dropped.
		assertEquals("[Ann Ash, Fay Fox, Eve Eck, Dan Day, Cid Cox]",
				texts(screen.findViewById(R.id.searchcontactsactivity_searchresultview), R.id.searchhistory_name).toString());
	}

	/** Tapping the same result twice before the history reloads counts it twice in one entry, not in two. */
	@Test
	public void searchHistoryKeepsOneEntryForAContactTouchedTwice() throws Exception {
		phone.addContact("Ann Ash", "5550100");
		phone.addContact("Ben Bay", "5550101");
		start();
		search("ben", "Ben Bay");
		SearchContactsActivity screen = openSearch();
		((TextView) screen.findViewById(R.id.searchcontactsactivity_searchbox)).setText("ann");
		settle();
		ListView list = (ListView) screen.findViewById(R.id.searchcontactsactivity_list_insearchactivity);
		list.performItemClick(null, position(list, "Ann Ash"), 0);
		// The second tap comes before any settle, so both taps precede the history reload.
		list.performItemClick(null, position(list, "Ann Ash"), 0);
		settle();
		screen.finish();
		assertEquals("[Ann Ash, Ben Bay]", texts(openSearch().findViewById(R.id.searchcontactsactivity_searchresultview), R.id.searchhistory_name).toString());
	}

	@Test
	public void t9ListsAContactWithCallsOnceWhenTheCallLogLoadsFirst() throws Exception {
		phone.addContact("Greta Hill", "6465550100");
		phone.addContact("Hanna Ito", "6465550102");
		phone.addContact("Ivan Petrov", "6465550103");
		phone.addCall("6465550100", Calls.OUTGOING_TYPE, now() - HOUR, 60);
		phone.addCall("6465550103", Calls.INCOMING_TYPE, now() - 2 * HOUR, 30);
		phone.addCall("6465550111", Calls.MISSED_TYPE, now() - 3 * HOUR, 0);
		start();
		// The two contacts with calls are listed under their names only; only 6465550111, with no
		// contact, stays under call history, its 4 highlighted.
		assertEquals("[Call history, 6465550111 6[4]65550111, Contacts by name, [G]reta Hill 646-555-0100, [H]anna Ito 646-555-0102, [I]van Petrov 646-555-0103]",
				t9("4").toString());
	}

	// ---------------------------------------------------------------- helpers

	void start() {
		// visible() attaches the window, so isShown holds for the views that openSearch looks for.
		main = Robolectric.buildActivity(RocketDial.class).setup().visible().get();
		settle();
	}

	/**
	 * Runs the app's AsyncTasks one at a time, each followed by what it posts to the loopers (as a
	 * quick UI thread would), then lets up to a second pass for delayed posts.
	 */
	void settle() {
		// quiet counts passes with no task left; it is never reset, so ten such passes end the
		// loop after about a second of delayed posts.
		for (int quiet = 0; quiet < 10;) {
			// Runs at most one queued task and reports whether one ran.
			boolean ran = background.runNext();
			for (Looper looper : ShadowLooper.getAllLoopers()) {
				// Loopers of threads other than main are drained only while their thread is alive.
				if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) {
					shadowOf(looper).idle();
				}
			}
			shadowOf(Looper.getMainLooper()).idle();
			// Only a pass that found no task advances the main clock by 100 ms.
			if (!ran && !background.hasQueuedTasks()) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				quiet++;
			}
		}
	}

	void press(int id) {
		main.findViewById(id).performClick();
		settle();
	}

	void type(String digits) {
		int[] keys = { R.id.button11, R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.button6,
				R.id.button7, R.id.button8, R.id.button9 };
		for (char c : digits.toCharArray()) {
			press(keys[c - '0']);
		}
	}

	/**
	 * Clears the pad, types the keys, and gives the rows the Dial tab lists: section titles, and
	 * names with their numbers (or e-mails), the highlighted letters in brackets.
	 */
	List<String> t9(String keys) {
		// A long press on button15 clears the pad before typing.
		main.findViewById(R.id.button15).performLongClick();
		settle();
		type(keys);
		List<String> out = new ArrayList<String>();
		ListView list = searchList();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			String row = "";
			for (TextView view : views(list.getAdapter().getView(i, null, list), TextView.class)) {
				int id = view.getId();
				// Only the title, name and number views make up a row; invisible ones are skipped.
				if (view.getVisibility() == View.VISIBLE && (id == R.id.searchitem_title || id == R.id.contactlistitem_contactname
						|| id == R.id.contactlistitem_phonenumber)) {
					row += (row.isEmpty() ? "" : " ") + highlighted(view.getText());
				}
			}
			// Rows showing none of these views, such as empty ones, are left out.
			if (!row.isEmpty()) {
				out.add(row);
			}
		}
		return out;
	}

	/** The text with its highlighted runs in brackets. */
	static String highlighted(CharSequence text) {
		String out = "";
		boolean was = false;
		for (int c = 0; c < text.length(); c++) {
			boolean lit = false;
			for (ForegroundColorSpan span : text instanceof Spanned ? ((Spanned) text).getSpans(c, c + 1, ForegroundColorSpan.class) : new ForegroundColorSpan[0]) {
				// Only spans in the configured highlight colour count as lit; other colours are
				// ignored.
				lit |= span.getForegroundColor() == RD_Configuration.m_Config_ColorField_Highlight;
			}
			// A bracket is written when lit changes: for "Sylvia" with four lit letters, "["
			// before S and "]" before i give "[Sylv]ia".
			out += (lit == was ? "" : lit ? "[" : "]") + text.charAt(c);
			was = lit;
		}
		// Closes a run that reaches the end of the text.
		return out + (was ? "]" : "");
	}

	String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	ListView searchList() {
		return (ListView) main.findViewById(R.id.contactslist_list_indialscreen);
	}

	/** The names the rows of a list show (rows without a name are left out). */
	static List<String> names(ListView list) {
		List<String> out = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		// A missing adapter gives an empty list.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			// A row may add up to two names, one for each id checked.
			for (int id : new int[] { R.id.contactlistitem_contactname, R.id.calllog_contactname }) {
				View name = row == null ? null : row.findViewById(id);
				if (name instanceof TextView && name.getVisibility() == View.VISIBLE) {
					out.add(((TextView) name).getText().toString());
				}
			}
		}
		return out;
	}

	String padLayout() {
		// The dial pad's first child holds the pad layout; its class name tells which style is in
		// use.
		return main.mDialScreenAdapter.dialpad.getChildAt(0).getClass().getSimpleName();
	}

	/** Opens the contact search screen from the search box of the tool bar that takes the dial pad's place. */
	SearchContactsActivity openSearch() {
		// Hiding the pad shows the tool bar that holds the search box.
		press(R.id.dialpad_bottombar_hidedialpad);
		shadowOf(main).clearNextStartedActivities();
		for (TextView box : views(main.mDialScreenAdapter.mView, TextView.class)) {
			// The box is found as the first shown, clickable TextView with no id.
			if (box.hasOnClickListeners() && box.isShown() && box.getId() == View.NO_ID) {
				box.performClick();
				break;
			}
		}
		Intent intent = shadowOf(main).getNextStartedActivity();
		// Built from the captured intent, then settled so its lists have loaded.
		SearchContactsActivity screen = Robolectric.buildActivity(SearchContactsActivity.class, intent).setup().get();
		settle();
		return screen;
	}

	/** Types the text in the search screen, taps the row of the name and leaves; what the list showed. */
	List<String> search(String text, String tap) {
		SearchContactsActivity screen = openSearch();
		((TextView) screen.findViewById(R.id.searchcontactsactivity_searchbox)).setText(text);
		settle();
		ListView list = (ListView) screen.findViewById(R.id.searchcontactsactivity_list_insearchactivity);
		// Read before the tap, so the result is what the query listed.
		List<String> shown = names(list);
		// position throws when the name is not listed, failing the test.
		list.performItemClick(null, position(list, tap), 0);
		settle();
		// Leaving lets the next openSearch start a new screen and reload the history.
		screen.finish();
		return shown;
	}

	static void installApp(String packagename, String label) {
		android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
		info.activityInfo = new android.content.pm.ActivityInfo();
		info.activityInfo.packageName = packagename;
		info.activityInfo.name = packagename + ".Main";
		info.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
		info.activityInfo.applicationInfo.packageName = packagename;
		// A plain label needs no resources from the fake package.
		info.nonLocalizedLabel = label;
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// Registered both for any launcher query and for the launcher intent aimed at this
		// package, so listing the app and starting it both find it.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(launcher, info);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(launcher).setPackage(packagename), info);
	}

	static <T extends View> List<T> views(View root, Class<T> type) {
		List<T> out = new ArrayList<T>();
		// Depth-first, parent before children, so get(0) in the app grid test is the cell's first
		// text view.
		if (type.isInstance(root)) {
			out.add(type.cast(root));
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				out.addAll(views(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return out;
	}

	static List<String> texts(View root, int id) {
		List<String> out = new ArrayList<String>();
		for (TextView view : views(root, TextView.class)) {
			if (view.getId() == id) {
				out.add(view.getText().toString());
			}
		}
		return out;
	}

	static long yesterdayNoon() {
		java.util.Calendar c = java.util.Calendar.getInstance();
		// Sets the hour but keeps the current minutes and seconds, then steps back one day.
		c.set(java.util.Calendar.HOUR_OF_DAY, 12);
		c.add(java.util.Calendar.DAY_OF_MONTH, -1);
		return c.getTimeInMillis();
	}

	static String rowText(ListView list, int position, int id) {
		// A fresh row is built with no view to reuse, so earlier rows cannot leak into it.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The list position of the row that shows the name. */
	static int position(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Matches only the contact name view, not numbers or titles.
			if (row != null && texts(row, R.id.contactlistitem_contactname).contains(name)) {
				return i;
			}
		}
		throw new AssertionError(name + " not in the list");
	}

	static long now() {
		return System.currentTimeMillis();
	}

	/** A call log entry with the name the phone cached for it. */
	static void call(String number, int type, long date, String name) {
		ContentValues values = new ContentValues();
		values.put(Calls.NUMBER, number);
		values.put(Calls.TYPE, type);
		values.put(Calls.DATE, date);
		// Only the cached name identifies the caller; no contact matches the number.
		values.put(Calls.CACHED_NAME, name);
		RuntimeEnvironment.getApplication().getContentResolver().insert(Calls.CONTENT_URI, values);
	}

	@Test
	public void appsLaunchedFromSearchShowInItsAppGridMostUsedFirst() throws Exception {
		installApp("com.example.quick", "Quick Notes");
		installApp("com.example.bench", "Bench Timer");
		android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("checkbox_search_in_appkey", true).commit();
		start();
		search("quick", "Quick Notes");
		search("bench", "Bench Timer");
		// Bench Timer launched twice, Quick Notes once.
		search("bench", "Bench Timer");
		List<String> grid = new ArrayList<String>();
		View shown = openSearch().findViewById(R.id.searchcontactsactivity_searchresultview);
		// Each app cell is a grid item view whose first text view is its label.
		for (View cell : views(shown, belvenex.rocketdial.pro.ui.RdSearchContactsAPPGridItemView.class)) {
			grid.add(views(cell, TextView.class).get(0).getText().toString());
		}
		// The app launched twice comes before the app launched once.
		assertEquals("[Bench Timer, Quick Notes]", grid.toString());
	}

	@Test
	public void aSelectionViewFromLayoutAttributesTicksTheRowTappedAfterItsLabelsAreSet() throws Exception {
		// An empty attribute set, as from a layout with no extra attributes.
		MultiChoiceSelectionView view = new MultiChoiceSelectionView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
		view.setSortMethodData(new String[] { "Name", "Phone number" });
		view.refresh();
		// Labels are set and refresh is called before the tap, as the test name requires.
		view.getChildAt(1).performClick();
		assertTrue(((CheckBox) view.getChildAt(1).findViewById(R.id.listview_multichoiceitem_checkboxbutton)).isChecked());
	}

	@Test
	public void searchResultsSplitByCallHistoryNameTheirContactsSection() throws Exception {
		start();
		SearchItemAdapter adapter = new SearchItemAdapter(main, new ArrayList<Contact>(), true, true, false, null, 2, true, main.mSkinResource);
		Contact contact = new Contact();
		contact.displayname = "Adam Smith";
		adapter.setListData_Raw(new ArrayList<Contact>(Arrays.asList(contact)));
		// Expected section list and combined text when one contact is split by call history.
		assertEquals("[Contacts] #C", Arrays.toString(adapter.getSectionNames()) + " " + adapter.getCombinedTextString());
	}
}

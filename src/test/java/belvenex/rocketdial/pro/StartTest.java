/*
 * Drives RocketDial's main activity through its start under Robolectric, with contacts, groups and
 * calls supplied by PhoneData and the loaders' AsyncTasks held on a paused executor. Each test
 * seeds data or preferences and then calls start(), which destroys any earlier activity, builds a
 * new one and settles it. The tests then act through real touch events on the bottom tab bar and
 * check tab tags, pager pages, adapters and on-screen texts. settle() is the shared pump: every
 * step that can queue work (start, tap, notifyChange, onNewIntent) is followed by it, so
 * assertions see finished loads.
 */
package belvenex.rocketdial.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import belvenex.rocketdial.pro.data.ContactData;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.datatypes.Contact;
import belvenex.rocketdial.pro.dualsim.DualSIMCalibrationActivity;
import belvenex.rocketdial.pro.testsupport.PhoneData;
import belvenex.rocketdial.pro.ui.MyViewPager;
import belvenex.rocketdial.pro.utils.Common;

/** The start: RocketDial's main screen, its tabs, the toolbox, and the settings the start reads. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/**
	 * The application context; tests use it to reach preferences, the content resolver and the
	 * package manager.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/** The loaders' AsyncTasks run here, on the test thread, when settle() runs them. */
	private final PausedExecutorService background = new PausedExecutorService();
	private PhoneData phone;
	/**
	 * The activity of the latest start(). It is replaced on each call, so a test reading its
	 * adapters sees only the most recent start.
	 */
	private RocketDial main;
	/**
	 * Kept so the next start() can pause, stop and destroy the previous activity before building
	 * another.
	 */
	private ActivityController<RocketDial> controller;

	@Before
	public void setUp() throws Exception {
		// Puts the app in the state a new process would have before anything else runs.
		PhoneData.freshApp();
		// Set before any activity exists, so the tasks the activity starts queue on background and
		// run only when settle() runs them.
		ShadowPausedAsyncTask.overrideExecutor(background);
		phone = PhoneData.install();
	}

	@Test
	public void startShowsTabsWithPhoneData() {
		long alice = phone.addContact("Alice Smith", "5551234");
		long bob = phone.addContact("Bob Jones", "5559876");
		long carol = phone.addContact("Carol White", "5550000");
		long family = phone.addGroup("Family");
		phone.addGroup("Work");
		phone.addToGroup(alice, family);
		phone.addToGroup(bob, family);
		// Carol sits only in Zoo. The groups check below, which lists Zoo but not her name, rests
		// on that.
		phone.addToGroup(carol, phone.addGroup("Zoo"));
		// The favorites are the app's own list, stored as the contacts' "add to favorites" stores it.
		ContactData.getInstance(app).FLASH_StoreToFavorite(app,
				new ArrayList<Contact>(Arrays.asList(favorite(alice, "Alice Smith", "5551234"), favorite(bob, "Bob Jones", "5559876"))), "");

		start(new Intent(app, RocketDial.class));
		// With no start-screen setting, the first tab opened is the dial tab.
		assertEquals("TABID_DIAL", main.mTabHostManager.getCurrentTabTag());
		// One bar button for each of the five tab tags used below.
		assertEquals(5, bar().getChildCount());

		// The open dial pad's bar covers the tab bar. tap() hits whatever view is on top, so the
		// pad is hidden first or the tab taps would land on it.
		tap(main.findViewById(R.id.dialpad_bottombar_hidedialpad));
		tapTab(1);
		// texts() skips views of zero width, so only rows that were laid out count.
		assertTrue(texts(main.mContactScreenAdapter.mView).containsAll(Arrays.asList("Alice Smith", "Bob Jones", "Carol White")));
		tapTab(2);
		List<String> favorites = texts(main.mFavoriteScreenAdapter.mView);
		assertTrue(favorites.toString(), favorites.containsAll(Arrays.asList("Alice Smith", "Bob Jones")));
		// Only Alice and Bob were stored as favorites, so Carol must not appear.
		assertFalse(favorites.contains("Carol White"));
		tapTab(3);
		List<String> groups = texts(main.mGroupScreenAdapter.mView);
		assertTrue(groups.toString(), groups.containsAll(Arrays.asList("Family", "Work", "Zoo", "Alice Smith", "Bob Jones")));
		assertFalse(groups.contains("Carol White"));
	}

	@Test
	public void tabsSwitchFromBottomBarAndBack() {
		start(new Intent(app, RocketDial.class));
		MyViewPager pager = (MyViewPager) main.findViewById(R.id.rocketdial_mainviewpager);
		// Without page view only the opened tab is filled; the others are empty until first shown.
		assertFalse(main.mDialScreenAdapter.isEmptyView());
		assertTrue(main.mToolBoxScreenAdapter.isEmptyView());
		// The open dial pad's bar covers the tab bar; its fast switch goes to the contacts tab.
		View fastSwitch = main.findViewById(R.id.dialpad_bottombar_contacts);
		// The fast switch leaves the dial tab, and the pad bar holding it is then no longer shown.
		tap(fastSwitch);
		assertFalse(fastSwitch.isShown());
		String[] tags = { "TABID_DIAL", "TABID_CONTACTS", "TABID_FAVORITE", "TABID_GROUPVIEW", "TABID_TOOLBOX" };
		// Tabs are visited from last to first, so every tap changes the tab. Bar index i must
		// match both tags[i] and pager page i.
		for (int i = tags.length - 1; i >= 0; i--) {
			tapTab(i);
			assertEquals(tags[i], main.mTabHostManager.getCurrentTabTag());
			assertEquals(i, pager.getCurrentItem());
		}
		// Shown once in the loop above, the toolbox and group tabs are now filled.
		assertFalse(main.mToolBoxScreenAdapter.isEmptyView());
		assertFalse(main.mGroupScreenAdapter.isEmptyView());
		// The loop ends on the dial tab, so the pad bar with the fast switch is back on screen.
		assertTrue(fastSwitch.isShown());
		tap(fastSwitch);
		// The first back press returns from contacts to the dial tab without finishing; the second
		// one, on the dial tab, finishes the activity.
		main.onBackPressed();
		assertEquals("TABID_DIAL", main.mTabHostManager.getCurrentTabTag());
		assertEquals(0, pager.getCurrentItem());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void toolboxOpensEachTool() throws Exception {
		// The theme list was fetched just now, so the themes screen reads its stored copy rather than the server.
		app.getSharedPreferences("ROCKETDIAL2.6", 0).edit().putLong("LAST_THEME_SERVER_CHECKTIME", System.currentTimeMillis()).commit();
		start(new Intent(app, RocketDial.class));
		tap(main.findViewById(R.id.dialpad_bottombar_hidedialpad));
		tapTab(4);
		GridView grid = (GridView) main.findViewById(R.id.toolboxscreen_gridview);
		// Each entry pairs a tile's label with its activity class name under the app package.
		// Blacklist and Private box both open BlockerActivity.
		String[][] tools = { { "Themes", "ManageThemes" }, { "Backup and restore", "backup.ui.RocketBackup" },
				{ "Merge contacts", "contactmerge.MainEntry_ContactMerge" }, { "Blacklist", "rocketblocker.ui.BlockerActivity" },
				{ "Private box", "rocketblocker.ui.BlockerActivity" }, { "Caller ID", "ManageCallerIDThemes" },
				{ "Notes", "notes.NotesList" }, { "Speed dial", "ConfigSpeedDialActivity" },
				{ "Dual SIM", "dualsim.DualSIMCalibrationActivity" }, { "Settings", "preference.MainPreference" } };
		// The grid must hold exactly these ten tiles, in this order.
		assertEquals(tools.length, grid.getCount());
		// Drains the intents already started, so each getNextStartedActivity below returns the
		// intent of the tile just clicked.
		while (shadowOf(main).getNextStartedActivity() != null) {
			// the welcome screen of the first start
		}
		for (int i = 0; i < tools.length; i++) {
			// Child i is tile i only while the grid shows every item from the first; the label
			// check on the next line confirms this.
			View tile = grid.getChildAt(i);
			assertTrue(texts(tile).toString(), texts(tile).contains(tools[i][0]));
			grid.performItemClick(tile, i, i);
			Intent intent = shadowOf(main).getNextStartedActivity();
			assertNotNull(tools[i][0], intent);
			// Resolving through the package manager checks that the intent reaches a declared
			// activity, not just that some intent was sent.
			ResolveInfo target = app.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
			assertNotNull(tools[i][0], target);
			String name = "belvenex.rocketdial.pro." + tools[i][1];
			assertEquals(name, target.activityInfo.name);
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
			// Builds the tool's own screen from that intent. After settling, it must neither
			// finish nor leave its content view empty.
			ActivityController<? extends Activity> screen = Robolectric.buildActivity(cls, intent).setup();
			settle();
			assertFalse(tools[i][0], screen.get().isFinishing());
			assertTrue(tools[i][0], ((ViewGroup) screen.get().findViewById(android.R.id.content)).getChildCount() > 0);
			// Each tool's screen is torn down before the next one is built.
			screen.pause().stop().destroy();
		}
	}

	@Test
	public void providerChangesReachTheTabs() {
		long family = phone.addGroup("Family");
		phone.addToGroup(phone.addContact("Alice Smith", "5551234"), family);
		start(new Intent(app, RocketDial.class));
		tap(main.findViewById(R.id.dialpad_bottombar_hidedialpad));
		tapTab(1);
		// Added after the tabs have loaded, so the reads at start cannot have picked these up.
		long dave = phone.addContact("Dave Brown", "5554444");
		phone.addToGroup(dave, family);
		phone.addCall("5554444", android.provider.CallLog.Calls.INCOMING_TYPE, System.currentTimeMillis(), 30);
		// The phone's contacts provider tells the whole authority, which reaches observers of its contacts.
		app.getContentResolver().notifyChange(android.provider.ContactsContract.Contacts.CONTENT_URI, null);
		// Lets the observers' reloads run on the background executor and loopers before the tabs
		// are read.
		settle();
		assertTrue(texts(main.mContactScreenAdapter.mView).contains("Dave Brown"));
		tapTab(3);
		assertTrue(texts(main.mGroupScreenAdapter.mView).toString(), texts(main.mGroupScreenAdapter.mView).containsAll(Arrays.asList("Alice Smith", "Dave Brown")));
		tapTab(0);
		// The single call added above gives the history's heading a count of 1, and its row names
		// Dave.
		assertTrue(texts(main.mDialScreenAdapter.mView).containsAll(Arrays.asList("All calls (1)", "Dave Brown")));
	}

	@Test
	public void startScreenSettingPicksFirstTab() throws Exception {
		// Each case holds the "startscreen" value, the tab expected first and, optionally, a
		// tab-visibility key to set false. As with 1 and 4, the value is the tab's index, so 3
		// would open groups; with groups hidden it falls back to dial, as does 7, which matches no
		// tab.
		String[][] cases = { { "1", "TABID_CONTACTS" }, { "4", "TABID_TOOLBOX" }, { "3", "TABID_DIAL", "check_select_groups_screen" },
				{ "7", "TABID_DIAL" } };
		for (String[] c : cases) {
			// Reset for each case, so a previous start's state cannot carry into the next.
			PhoneData.freshApp();
			PreferenceManager.getDefaultSharedPreferences(app).edit().clear().putString("startscreen", c[0])
					.putBoolean(c.length > 2 ? c[2] : "unused", false).commit();
			start(new Intent(app, RocketDial.class));
			assertEquals(c[0], c[1], main.mTabHostManager.getCurrentTabTag());
			// Only the opening tab is filled, so the dial adapter has content exactly when dial is
			// expected first.
			assertEquals(c[0], c[1].equals("TABID_DIAL"), !main.mDialScreenAdapter.isEmptyView());
		}
	}

	@Test
	public void hiddenTabsSettingsLeaveThemOut() {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("check_select_contacts_screen", false)
				.putBoolean("check_select_groups_screen", false).putBoolean("check_select_search_screen", false).commit();
		start(new Intent(app, RocketDial.class));
		// With these three tab settings off, two tabs remain in both the bar and the pager.
		assertEquals(2, bar().getChildCount());
		assertEquals(2, ((MyViewPager) main.findViewById(R.id.rocketdial_mainviewpager)).getAdapter().getCount());
		tap(main.findViewById(R.id.dialpad_bottombar_hidedialpad));
		tapTab(1);
		// Index 1 now belongs to the favorites tab, since the tabs before it are left out.
		assertEquals("TABID_FAVORITE", main.mTabHostManager.getCurrentTabTag());
		// Tabs left out never get an adapter, so these fields stay null.
		assertNull(main.mContactScreenAdapter);
		assertNull(main.mGroupScreenAdapter);
		assertNull(main.mToolBoxScreenAdapter);
	}

	@Test
	public void startIntentsAndFirstUse() {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("startscreen", "2").commit();
		start(new Intent(app, RocketDial.class));
		// The first start of a fresh app opens the welcome screen.
		Intent welcome = shadowOf(main).getNextStartedActivity();
		assertEquals(WelcomeScreen.class.getName(), welcome.getComponent().getClassName());
		// A number from another screen opens the dial tab with it.
		main.onNewIntent(new Intent(app, RocketDial.class).putExtra("CONTACT_PHONENUMBER", "5551234"));
		settle();
		assertEquals("TABID_DIAL", main.mTabHostManager.getCurrentTabTag());
		assertEquals("5551234", main.mDialScreenAdapter.dialpad.m_textClickedByUser.toString());

		// The welcome screen shows on the first start only; an exit request closes the app at once.
		start(new Intent(app, RocketDial.class));
		assertNull(shadowOf(main).getNextStartedActivity());
		// Only create() runs. BOOT_EXIT finishes the activity there before the tab host is built,
		// which leaves mTabHostManager null.
		RocketDial closed = Robolectric.buildActivity(RocketDial.class, new Intent(app, RocketDial.class).putExtra("BOOT_EXIT", true))
				.create().get();
		assertTrue(closed.isFinishing());
		assertNull(closed.mTabHostManager);
	}

	/** Dual SIM calibration holds after a restart: no second call key on the dial pad, the learnt SIM extra on a contact's call. */
	@Test
	public void dualSimCalibrationHoldsAfterRestart() throws Exception {
		long anna = phone.addContact("Anna Bell", "5551234");
		start(new Intent(app, RocketDial.class));
		// Tile 8 is Dual SIM in the toolbox order checked in toolboxOpensEachTool.
		Activity calibration = Robolectric.buildActivity(DualSIMCalibrationActivity.class, ToolboxSteps.fromToolbox(main, 8, DualSIMCalibrationActivity.class)).setup().visible().get();
		for (int box : new int[] { R.id.simcalibration_checkbox_enable_dual_sim, R.id.simcalibration_checkbox_dual_call_button_on_dialpad, R.id.simcalibration_checkbox_dual_call_button_in_contact }) {
			calibration.findViewById(box).performClick();
		}
		calibration.findViewById(R.id.simcalibration_callsim2_now).performClick();
		// the phone's dialer places the test call, naming its SIM in an extra
		app.sendOrderedBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, DualSIMCalibrationActivity.PHONE_NUMBER_TO_TEST_SIM2).putExtra("slot", 1), null);
		calibration.findViewById(R.id.simcalibration_saveconfig).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
		settle();

		// a new process starts with the defaults
		RD_Configuration.b_Config_Enable_DualCallButton_DialPad = true;
		RD_Configuration.b_Config_Enable_DualCallButton_ContactDetailScreen = false;
		PhoneData.freshApp();
		start(new Intent(app, RocketDial.class));
		// The saved calibration, not the static value set above, decides that the pad has no
		// second call key.
		assertNull(main.findViewById(R.id.dialpad_bottombar_dialbutton_sim2));
		Common.OP_viewcontactOnId(main, anna);
		// started() skips any other started intents and returns the one for ContactDetailScreen.
		Activity detail = Robolectric.buildActivity(ContactDetailScreen.class, ToolboxSteps.started(ContactDetailScreen.class)).setup().visible().get();
		// the call key of the number's row, under the "Phone" heading
		((ViewGroup) detail.findViewById(R.id.historydetail_in_contactdetailscreen)).getChildAt(1).findViewById(R.id.contactfield_actionbutton).performClick();
		Intent call = shadowOf(detail).getNextStartedActivity();
		// Both the number and the slot learnt in calibration must reach the call intent.
		assertEquals("tel:5551234 1", call.getDataString() + " " + call.getIntExtra("slot", -1));
	}

	private static Contact favorite(long id, String name, String number) {
		Contact c = new Contact();
		// Provider ids are long, but Contact keeps an int.
		c.contactid = (int) id;
		c.displayname = name;
		c.favoritephonenumber = number;
		return c;
	}

	private void start(Intent intent) {
		// Tears down the previous activity before a new start, so only one RocketDial is alive at
		// a time.
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		controller = Robolectric.buildActivity(RocketDial.class, intent).setup().visible();
		main = controller.get();
		settle();
	}

	/** Runs the loaders' AsyncTasks, the DB thread and the main looper until none has work left. */
	private void settle() {
		// Runs at most ten rounds. Each round runs all queued background tasks, idles the DB
		// looper and idles the main looper. It returns on the first round that found no work; for
		// example, a task posting to the main looper makes round one busy, and round two finds
		// nothing and returns. After ten busy rounds it returns without failing.
		for (int i = 0; i < 10; i++) {
			boolean busy = background.runAll() > 0;
			// handler_DB is static and is checked for null before its looper is used.
			if (RocketDial.handler_DB != null) {
				// Idleness is read before idle() runs; read afterwards, it would always report
				// idle and the pending work would go unseen.
				busy |= !shadowOf(RocketDial.handler_DB.getLooper()).isIdle();
				shadowOf(RocketDial.handler_DB.getLooper()).idle();
			}
			busy |= !shadowOf(Looper.getMainLooper()).isIdle();
			// Advances the clock by 100 ms, so posts delayed by up to that much also run in this
			// round.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (!busy) {
				return;
			}
		}
	}

	private ViewGroup bar() {
		// The bar's first child holds the tab buttons, one per tab shown.
		return (ViewGroup) ((ViewGroup) main.findViewById(R.id.rocketdial_tabhostbottombar)).getChildAt(0);
	}

	/** A finger's tap on the bottom bar button of tab i. */
	private void tapTab(int i) {
		tap(bar().getChildAt(i));
	}

	/** A finger's tap on the screen at the middle of v: it lands on whatever view is on top there. */
	private void tap(View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// The centre of v in window coordinates.
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		// Dispatched through the activity rather than to v, so hit testing picks the top view; a
		// covered v never receives the tap.
		main.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		main.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		settle();
	}

	/** The texts a person sees under root: shown, laid-out text views. */
	private static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		// A width of 0 means the view was never laid out, so its texts are not counted.
		if (root.getVisibility() != View.VISIBLE || root.getWidth() == 0) {
			return out;
		}
		if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
			out.add(((TextView) root).getText().toString());
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) root).getChildAt(i)));
			}
		}
		return out;
	}
}

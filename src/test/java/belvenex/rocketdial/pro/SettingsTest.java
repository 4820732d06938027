/*
 * Robolectric tests drive RocketDial's settings, theme, menu-command, welcome and user-guide
 * screens by tapping them as a user would. They then restart the app through ToolboxSteps.startApp
 * and check RD_Configuration and RocketDial statics, stored preferences or what is drawn. The
 * helpers click, pick and openScreens find the dialog a tap opened by comparing
 * ShadowDialog.getLatestDialog before and after idling the main looper. appWithACall, callMenu,
 * manageMenu and choose seed one call from an unknown number and work its long-press menu.
 * restoreLocale puts back the default locale, which the language settings change.
 */
package belvenex.rocketdial.pro;

import static belvenex.rocketdial.pro.ToolboxSteps.fromToolbox;
import static belvenex.rocketdial.pro.ToolboxSteps.layout;
import static belvenex.rocketdial.pro.ToolboxSteps.startApp;
import static belvenex.rocketdial.pro.ToolboxSteps.started;
import static belvenex.rocketdial.pro.ToolboxSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import belvenex.rocketdial.pro.data.MenuCommandManager;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.datatypes.CallSMSHistoryItem;
import belvenex.rocketdial.pro.datatypes.MenuCommand;
import belvenex.rocketdial.pro.datatypes.ThemeItem;
import belvenex.rocketdial.pro.preference.MainPreference;
import belvenex.rocketdial.pro.testsupport.PhoneData;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Settings, themes, menu commands, welcome screen and user guide. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * JUnit makes a new instance for each test, so this holds the locale as it was before that
	 * test ran.
	 */
	private final Locale locale = Locale.getDefault();

	@After
	public void restoreLocale() {
		// Choosing RUSSIAN leaves the JVM default locale at ru, which would otherwise carry into
		// later tests.
		Locale.setDefault(locale);
	}

	@Test
	public void changedSettingsTakeEffectInTheApp() throws Exception {
		RocketDial app = startApp();
		Intent intent = fromToolbox(app, ToolboxSteps.TILE_SETTINGS, MainPreference.class);
		MainPreference settings = Robolectric.buildActivity(MainPreference.class, intent).setup().visible().get();
		// the last title the screen sets: its whole setup ran
		assertEquals(settings.getString(R.string.title_select_visible_screens), settings.findPreference("screen_select_visible_screens").getTitle());
		// pick also asserts that each chosen value was stored in the ListPreference.
		pick(settings, "list_language", "RUSSIAN");
		pick(settings, "startscreen", "1");
		pick(settings, "order_for_t9_search_result", "2");
		click(settings, "checkbox_usecustomizecolorforcontactitems");
		openScreens(settings, "screen_title_appearance", "preference_set_font_size_color");
		// click returns the dialog the tap opened; for this key it is the colour picker.
		AlertDialog color = (AlertDialog) click(settings, "color_for_contact_firstline");
		((TextView) color.findViewById(R.id.colorpickerpreferencer_editbox)).setText("#FF00FF00");
		// The preview OK takes the typed text into the picker, and the positive button then saves
		// it; later the test expects 0xFF00FF00 as the important colour.
		color.findViewById(R.id.colorpickerpreference_preview_ok).performClick();
		color.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		click(settings, "choose_dialpad_style_intent");
		// The activity is built from the intent that started returns for this class, so its
		// buttons can be tapped in this test.
		Activity dialpad = Robolectric.buildActivity(Activity_ChooseDialpadStyle.class, started(Activity_ChooseDialpadStyle.class)).setup().get();
		// This radio button is expected to give m_Config_DialPadStyle the value 4.
		dialpad.findViewById(R.id.choosedialpadstyle_singlehand_left_radiobutton).performClick();
		dialpad.findViewById(R.id.choosedialpadstyle_positiveButton).performClick();

		settings.onBackPressed();
		// After changes, back shows a dialog, and its neutral button is the one that lets the
		// screen finish.
		ShadowDialog.getLatestDialog().findViewById(R.id.neutralButton).performClick();
		assertTrue(settings.isFinishing());
		// This hands the app the result for the settings intent; the asserts that follow show it
		// has reloaded the changed values at this point.
		shadowOf(app).receiveResult(intent, Activity.RESULT_CANCELED, null);
		assertEquals(2, RD_Configuration.m_Config_T9ResultOrder);
		assertEquals(4, RD_Configuration.m_Config_DialPadStyle);
		assertEquals(0xFF00FF00, RD_Configuration.m_Config_ColorField_Important);

		RocketDial restarted = startApp();
		// startscreen "1" is expected to open the contacts tab, and list_language RUSSIAN to set
		// the default language to ru.
		assertEquals("TABID_CONTACTS", restarted.mTabHostManager.getCurrentTabTag());
		assertEquals("ru", Locale.getDefault().getLanguage());
		assertEquals(0xFF00FF00, RD_Configuration.m_Config_ColorField_Important);
	}

	/** The T9 language chosen in the settings puts its letters on the dial pad of the next start. */
	@Test
	public void chosenT9LanguageGivesTheDialPadItsLetters() throws Exception {
		// Each pair holds a t9_language list value and the label text that the 2 key is expected
		// to draw after the next start.
		String[][] cases = { { "6", "АБBГ" }, { "8", "აბგდ" } };
		for (String[] c : cases) {
			RocketDial app = startApp();
			pick(Robolectric.buildActivity(MainPreference.class, fromToolbox(app, ToolboxSteps.TILE_SETTINGS, MainPreference.class)).setup().visible().get(), "t9_language", c[0]);
			List<String> drawn = new ArrayList<String>();
			// The Canvas subclass records every drawText call, so the drawn key labels can be
			// checked without reading pixels.
			startApp().mDialScreenAdapter.mView.findViewById(R.id.button2).draw(new Canvas() {
				@Override
				public void drawText(String text, float x, float y, Paint paint) {
					drawn.add(text);
				}
			});
			// The recorded texts form the failure message, showing what was drawn instead.
			assertTrue(drawn.toString(), drawn.contains(c[1]));
		}
	}

	/** A setting the screen refuses keeps its value; a missing language pack sends to the store. */
	@Test
	public void badSettingsAreRefusedAndBackAsksToRestartOnlyAfterAChange() throws Exception {
		RocketDial app = startApp();
		MainPreference settings = Robolectric.buildActivity(MainPreference.class, fromToolbox(app, ToolboxSteps.TILE_SETTINGS, MainPreference.class)).setup().visible().get();
		// With nothing changed, back finishes the screen at once, with no dialog.
		settings.onBackPressed();
		assertTrue(settings.isFinishing());

		settings = Robolectric.buildActivity(MainPreference.class, fromToolbox(app, ToolboxSteps.TILE_SETTINGS, MainPreference.class)).setup().visible().get();
		EditTextPreference volume = (EditTextPreference) settings.findPreference("editbox_dtmfvolume");
		// Only the final text is asserted: 75 is still there after the empty entry that follows
		// it, so that empty entry was refused.
		for (String typed : new String[] { "100", "-1", "abc", "75", "" }) {
			AlertDialog dialog = (AlertDialog) click(settings, "editbox_dtmfvolume");
			volume.getEditText().setText(typed);
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// Idling runs the preference's change handling before the next dialog opens.
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("75", volume.getText());

		// For a language whose pack is not installed, the screen opens the store page; the asserts
		// then check that the chosen value is still stored.
		pick(settings, "list_language", "FRENCH");
		assertEquals("http://market.android.com/details?id=inteligeen.rocketdial.language",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
		assertEquals("FRENCH", prefs().getString("list_language", null));

		openScreens(settings, "screen_title_appearance", "preference_set_font_size_color");
		AlertDialog color = (AlertDialog) click(settings, "color_for_contact_secondline");
		((TextView) color.findViewById(R.id.colorpickerpreferencer_editbox)).setText("#12");
		// "#12" is too short for a colour, so the preview OK shows the colorformatnotcorrect
		// toast.
		color.findViewById(R.id.colorpickerpreference_preview_ok).performClick();
		assertEquals(settings.getString(R.string.colorformatnotcorrect), ShadowToast.getTextOfLatestToast());
		// The positive button then saves no new colour, and the stored value stays Color.YELLOW.
		color.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Color.YELLOW, prefs().getInt("color_for_contact_secondline", 0));

		settings.onBackPressed();
		// Once something has changed, back keeps the screen open and shows the settingchanged
		// dialog.
		assertFalse(settings.isFinishing());
		assertEquals(settings.getString(R.string.settingchanged), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
	}

	/** Restore settings first asks what it will do; Cancel then restores nothing. */
	@Test
	public void restoreAsksFirstAndCancelRestoresNothing() throws Exception {
		RocketDial app = startApp();
		MainPreference settings = Robolectric.buildActivity(MainPreference.class, fromToolbox(app, ToolboxSteps.TILE_SETTINGS, MainPreference.class)).setup().visible().get();
		openScreens(settings, "screen_advanced_settings_preference");
		AlertDialog restore = (AlertDialog) click(settings, "restoresettings");
		// The confirm dialog's message is the preference's own summary text.
		assertEquals(settings.findPreference("restoresettings").getSummary().toString(), ((TextView) restore.findViewById(android.R.id.message)).getText().toString());
		restore.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Robolectric clears toasts between tests, so a null here means the cancelled restore
		// showed no toast.
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	/** A colour tried in the colour dialog and then cancelled is not what the next OK saves. */
	@Test
	public void cancelledColourIsNotSavedByTheNextOk() throws Exception {
		RocketDial app = startApp();
		MainPreference settings = Robolectric.buildActivity(MainPreference.class, fromToolbox(app, ToolboxSteps.TILE_SETTINGS, MainPreference.class)).setup().visible().get();
		openScreens(settings, "screen_title_appearance", "preference_set_font_size_color");
		AlertDialog color = (AlertDialog) click(settings, "color_for_contact_secondline");
		((TextView) color.findViewById(R.id.colorpickerpreferencer_editbox)).setText("#FF00FF00");
		color.findViewById(R.id.colorpickerpreference_preview_ok).performClick();
		// The colour was previewed but the dialog was cancelled.
		color.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		color = (AlertDialog) click(settings, "color_for_contact_secondline");
		// Saved without typing anything, so the dialog must not still hold the cancelled preview;
		// the stored value stays Color.YELLOW.
		color.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Color.YELLOW, prefs().getInt("color_for_contact_secondline", 0));
	}

	@Test
	public void chosenThemeIsAppliedToTheMainScreen() throws Exception {
		PackageInfo theme = new PackageInfo();
		theme.packageName = "inteligeen.rocketdial.theme.origlight";
		// Registering a package with this name lets the app find the theme as installed.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(theme);
		RocketDial app = startApp();
		// Before a theme is chosen, bThemeStype is 1.
		assertEquals(1, RocketDial.bThemeStype);
		ManageThemes themes = Robolectric.buildActivity(ManageThemes.class, fromToolbox(app, ToolboxSteps.TILE_THEMES, ManageThemes.class)).setup().visible().get();
		((TabHost) themes.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		GridView installed = (GridView) themes.findViewById(R.id.managetheme_app_themelist_local);
		// The grid fills later, so the test waits until both entries are listed.
		waitFor(() -> installed.getCount() == 2);
		for (int i = 0; i < installed.getCount(); i++) {
			// Only the item whose package name matches the registered theme is clicked.
			if (theme.packageName.equals(((ThemeItem) installed.getItemAtPosition(i)).themepackagename)) {
				installed.performItemClick(null, i, i);
			}
		}
		themes.onBackPressed();
		// Choosing a theme marks settings as changed, so back shows the settingchangedmessage
		// dialog.
		assertEquals(themes.getString(R.string.settingchangedmessage), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());

		startApp();
		// After the restart, the chosen theme is expected to give skin "3", theme style 2 and a
		// black important colour.
		assertEquals("3", RD_Configuration.m_Config_SkinUsed);
		assertEquals(2, RocketDial.bThemeStype);
		assertEquals(Color.BLACK, RD_Configuration.m_Config_ColorField_Important);
	}

	@Test
	public void reorderedMenuCommandsAreShownInThatOrder() throws Exception {
		RocketDial app = appWithACall();
		List<String> menu = callMenu(app);
		// The default order puts the call command first and the text-message command at index 4.
		assertEquals("Call 5550100", menu.get(0));
		assertEquals("Send text message", menu.get(4));
		ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_configure).performClick();
		ManageMenuCommands manage = Robolectric.buildActivity(ManageMenuCommands.class, started(ManageMenuCommands.class)).setup().visible().get();
		ListView list = (ListView) manage.findViewById(R.id.manage_menu_cmdlist_cmdlist);
		// The grip of row 4 is pressed at its centre and dragged to 2 px below the top of row 0,
		// which moves that command to the top.
		View handle = list.getChildAt(4).findViewById(R.id.itemsearchlistmanage_dragger);
		ToolboxSteps.touch(list, handle.getLeft() + handle.getWidth() / 2f,
				list.getChildAt(4).getTop() + handle.getTop() + handle.getHeight() / 2f, list.getChildAt(0).getTop() + 2);
		// The main looper is advanced by one second so that work the drag posted with a delay also
		// runs.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		manage.finish();

		menu = callMenu(app);
		assertEquals("Send text message", menu.get(0));
		// The moved command is now first and the earlier ones shift down by one.
		assertEquals("Call 5550100", menu.get(1));
		assertEquals("Send quick text message", menu.get(5));
	}

	@Test
	public void hiddenMenuCommandsLeaveTheMenuUntilShownAgain() throws Exception {
		RocketDial app = appWithACall();
		// The number of commands the menu shows before any is hidden.
		int all = callMenu(app).size();
		ListView list = manageMenu(0);
		// Entry 0 of the command's dialog hides it; the hidden command then sits last in the list
		// with priority -1.
		choose(0);
		assertEquals(-1, ((MenuCommand) list.getItemAtPosition(all - 1)).priority);
		List<String> menu = callMenu(app);
		assertEquals(all - 1, menu.size());
		assertFalse(menu.contains("Call 5550100"));

		// The hidden command is now the last row, and entry 1 of its dialog shows it again.
		manageMenu(all - 1);
		choose(1);
		menu = callMenu(app);
		assertEquals(all, menu.size());
		assertTrue(menu.contains("Call 5550100"));
	}

	/** The configure button of the open menu, then a tap on a command; the commands' list. */
	private static ListView manageMenu(int row) {
		ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_configure).performClick();
		ManageMenuCommands manage = Robolectric.buildActivity(ManageMenuCommands.class, started(ManageMenuCommands.class)).setup().visible().get();
		ListView list = (ListView) manage.findViewById(R.id.manage_menu_cmdlist_cmdlist);
		// ListView only has children after layout, and getChildAt returns only rows that were laid
		// out.
		layout(list, 2000);
		list.performItemClick(list.getChildAt(row), row, row);
		return list;
	}

	@Test
	public void welcomeScreenShowsOnFirstStartOnly() throws Exception {
		startApp();
		Intent welcome = started(WelcomeScreen.class);
		// The first start launches WelcomeScreen with ACTION_START; the screen opens on page 0 of
		// six.
		assertEquals(WelcomeScreen.ACTION_START, welcome.getAction());
		WelcomeScreen screen = Robolectric.buildActivity(WelcomeScreen.class, welcome).setup().visible().get();
		assertEquals(0, WelcomeScreen.myTabPage.getCurrentItem());
		assertEquals(6, WelcomeScreen.myTabPage.getAdapter().getCount());
		ArrayList<View> shown = new ArrayList<View>();
		screen.getWindow().getDecorView().findViewsWithText(shown, "Power search", View.FIND_VIEWS_WITH_TEXT);
		assertFalse(shown.isEmpty());

		startApp();
		// The condition never holds, so waitFor runs for its whole wait and any delayed launch
		// would happen before the check below.
		waitFor(() -> false);
		assertNull(started(WelcomeScreen.class));
	}

	@Test
	public void userGuideOpensFromTheSettings() throws Exception {
		RocketDial app = startApp();
		MainPreference settings = Robolectric.buildActivity(MainPreference.class, fromToolbox(app, ToolboxSteps.TILE_SETTINGS, MainPreference.class)).setup().visible().get();
		click(settings, "webview_userguide");
		UserGuideWebView guide = Robolectric.buildActivity(UserGuideWebView.class, started(UserGuideWebView.class)).setup().get();
		WebView page = (WebView) guide.findViewById(R.id.userguide_webview_main);
		// The guide page is loaded from the app's assets.
		assertEquals("file:///android_asset/index.htm", shadowOf(page).getLastLoadedUrl());
		InputStream in = guide.getAssets().open("index.htm");
		// Reads the same asset to check that it is the user guide.
		assertTrue(new String(in.readAllBytes(), "UTF-8").contains("RocketDial user guide"));
	}

	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** Taps a preference as a person would; the dialog it shows, if any. */
	private static Dialog click(PreferenceActivity settings, String key) {
		// The dialog shown before the tap, so a tap that opens no dialog gives null and not an
		// older dialog.
		Dialog before = ShadowDialog.getLatestDialog();
		settings.findPreference(key).performClick(settings.getPreferenceScreen());
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Dialogs are compared by identity.
		return dialog == before ? null : dialog;
	}

	/** Picks the entry with that value in a list setting's dialog. */
	private static void pick(PreferenceActivity settings, String key, String value) {
		ListPreference list = (ListPreference) settings.findPreference(key);
		// findIndexOfValue gives the dialog row for the value, and clickOnItem taps that row.
		shadowOf((AlertDialog) click(settings, key)).clickOnItem(list.findIndexOfValue(value));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(value, list.getValue());
	}

	/** Opens nested settings screens one in the other, so their rows are built. */
	private static void openScreens(PreferenceActivity settings, String... keys) {
		for (String key : keys) {
			// click returns null when no dialog opens, so each key passed here must open a nested
			// screen.
			layout(click(settings, key).getWindow().getDecorView(), 4000);
		}
	}

	/** A call from an unknown number in the call log of the dial tab. */
	private static RocketDial appWithACall() throws Exception {
		// An incoming 30-second call from one minute ago, from a number that matches no contact.
		PhoneData.install().addCall("5550100", CallLog.Calls.INCOMING_TYPE, System.currentTimeMillis() - 60000, 30);
		// Sets up the commands for the long-press menu of an unknown contact's call before the app
		// starts.
		MenuCommandManager.updateMenuCommand(RuntimeEnvironment.getApplication(), MenuCommandManager.MODE_DIALERSCREEN_LONG_CLICK_HISTORY_UNKNOWN_CONTACT);
		RocketDial app = startApp();
		ListView log = (ListView) app.findViewById(R.id.callloglistindialscreen);
		// The list is only searched once it holds more than two rows.
		waitFor(() -> log.getCount() > 2);
		return app;
	}

	/** Long-presses the call in the call log; the commands its menu shows. */
	private static List<String> callMenu(RocketDial app) {
		ListView log = (ListView) app.findViewById(R.id.callloglistindialscreen);
		for (int i = 0; i < log.getCount(); i++) {
			Object item = log.getItemAtPosition(i);
			if (item instanceof CallSMSHistoryItem && "5550100".equals(((CallSMSHistoryItem) item).phonenumber)) {
				// The long-click listener is called directly with the row's view and position, as
				// a long press would.
				log.getOnItemLongClickListener().onItemLongClick(log, log.getChildAt(i), i, i);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		Dialog menu = ShadowDialog.getLatestDialog();
		// The menu is laid out so its choice rows exist as children; only the rows built by this
		// layout are read.
		layout(menu.getWindow().getDecorView(), 4000);
		ListView choices = (ListView) menu.findViewById(R.id.choice_list);
		List<String> shown = new ArrayList<String>();
		// Each row's label is its first non-empty text, as found by firstText.
		for (int i = 0; i < choices.getChildCount(); i++) {
			shown.add(firstText(choices.getChildAt(i)));
		}
		return shown;
	}

	/**
	 * Depth-first search: a TextView returns its own text, even if empty, while a group returns
	 * the first non-empty text among its children, or null.
	 */
	private static String firstText(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
			String text = firstText(((android.view.ViewGroup) view).getChildAt(i));
			if (text != null && text.length() > 0) {
				return text;
			}
		}
		return null;
	}

	/** Taps an entry of the item list of the latest app dialog. */
	private static void choose(int index) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		layout(dialog.getWindow().getDecorView(), 2000);
		ListView items = (ListView) dialog.findViewById(R.id.choice_list);
		// Taps the row at that index in the choice list of the latest dialog.
		items.performItemClick(items.getChildAt(index), index, index);
		// The main looper is advanced by one second so that delayed work triggered by the tap runs
		// before the caller checks the result.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}
}

/*
 * Hosts the blocker screens as five tabs, each running its own activity, and opens whichever tab
 * an incoming intent asks for. onCreate sets window flags from RD_Configuration and adds the tabs
 * in the order that matches the TAB_INDEX constants. It then picks the starting tab from the
 * intent action or its extras. For the filter record and private box tabs, the sub-page index is
 * passed through a static targetwindow field on the child activity, which must be written before
 * the tab is shown. Once per preference store, a background task reads number|name lines from a
 * file and adds them to the blocker database.
 */
package belvenex.rocketdial.pro.rocketblocker.ui;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.rocketblocker.database.BlackListItem;
import belvenex.rocketdial.pro.rocketblocker.database.DatabaseManager;
import belvenex.rocketdial.pro.utils.LogPrint;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class BlockerActivity extends TabActivity {

	public static final boolean bDEBUG = false;
	private final static String TAG = "BlockerActivity";
	public static final String PACKAGE_NAME_ROCKETDIAL_TRAIL = "belvenex.rocketdial.trail";
	public static final String PACKAGE_NAME_ROCKETDIAL_PRO = "belvenex.rocketdial.pro";

	/**
	 * Tab positions; each value equals the order in which onCreate adds the tabs, so reordering
	 * the set*Tab calls changes what these indexes open.
	 */
	public static final int TAB_INDEX_MODE_SETTING = 0;
	public static final int TAB_INDEX_RULE_LIST = 1;
	public static final int TAB_INDEX_BLACK_WHITE_LIST = 2;
	public static final int TAB_INDEX_FILTER_RECORD = 3;
	public static final int TAB_INDEX_PRIVATE_BOX = 4;
	/**
	 * Extra keys read in onCreate: the first selects a tab index, the second is handed to the
	 * chosen child activity as its sub-page; both read as 0 when absent.
	 */
	public static final String TARGET_ACTIVTY_NAME = "TARGET_ACTIVTY_NAME";
	public static final String SECOND_ACTIVITY_INDEX = "SECOND_ACTIVITY_INDEX";

	/**
	 * Set in onCreate and used as the Context for the preference lookup and the background import,
	 * so it must be assigned before DetectRocketInstallation runs.
	 */
	public Activity self;
	private String mSkinUsed;
	private Intent mIntent;
	private Context mRocketDialContext;
	private TabHost mTabHost;
	private String mstrPackagename;

	// select the contact from the Contact Management list;
	public final static int REQUEST_SELECT_CONTACT_BLACKLIST = 0;
	public final static int REQUEST_SELECT_CONTACT_WHITELIST = 1;
	public final static int REQUEST_SELECT_CONTACT_PRIVATELIST = 2;

	// select the contact from the History Calllog and Selected it;
	public final static int REQUEST_SELECT_CALLHISTORY_BLACKLIST = 3;
	public final static int REQUEST_SELECT_CALLHISTORY_WHITELIST = 4;
	public final static int REQUEST_SELECT_CALLHISTORY_PRIVATELIST = 5;

	// select the contact from the SMS Management list;
	public final static int REQUEST_SELECT_SMS_BLACKLIST = 6;
	public final static int REQUEST_SELECT_SMS_WHITELIST = 7;
	public final static int REQUEST_SELECT_SMS_PRIVATELIST = 8;

	// select the PURE Number
	public final static int REQUEST_SELECT_PURENUMBER_BLACKLIST = 9;
	public final static int REQUEST_SELECT_PURENUMBER_WHITELIST = 10;
	public final static int REQUEST_SELECT_PURENUMBER_PRIVATELIST = 11;

	public final static int FLAG_SORT_NAME = 0;

	/**
	 * Loaded on first use in DetectRocketInstallation from the PREFS_NAME store, where the import
	 * flag lives.
	 */
	private SharedPreferences msetttings_prefsname; // SHARE PREFERENCE

	private final static String PREFS_NAME = "PREF_NAME";

	private SharedPreferences msettings_application;

	/**
	 * Plain-text source for the one-time import, one entry per line written as number|name.
	 */
	public static final String STORED_BLACKLIST_FILE = "/sdcard/rocketdial/blacklist";
	/**
	 * Held only while getblacklistInRocketDial reads the file, and set back to null after closing.
	 */
	private FileInputStream infilestream;
	private static final String ROCKET_BLACKLIST_CHECKED = "ROCKET_BLACKLIST_CHECKED";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initApplicationLocale();

		// full screen mode
		if (RD_Configuration.b_Config_EnableFullScreenMode == true) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		// for support auto-rotation
		if (RD_Configuration.b_Config_EnableAutoRotation == false) {
			// The second request replaces the first, so the activity ends up in a fixed
			// orientation that ignores the sensor.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		}

		// for support hardware acceleration on 3.0 or above devices
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			if (RD_Configuration.b_Config_UseHardwareAcceleration == true)
				getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
						WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

		Intent intent = getIntent();
		if (intent != null) {
			setContentView(R.layout.blocker_activity);
			self = this;
			mTabHost = getTabHost();
			
			// Tabs are added in index order 0 to 4; setCurrentTab(0) then shows mode setting
			// unless the intent picks another tab.
			setModeSettingTab();
			setRuleListTab();
			setBlackWhiteListTab();
			setFilterRecordTab();
			setPrivateBoxTab();

			mTabHost.setCurrentTab(0);

			mIntent = getIntent();
			if (mIntent != null) {
				String action = mIntent.getAction();
				// This action takes priority over any extras and always opens the private box tab.
				if (action != null
						&& action
								.equals("com.inteligeen.rocketblocker.viewprivatebox")) {
					// for support view private box from Contat List
					int targetwindow = BlockerActivity.TAB_INDEX_PRIVATE_BOX;
					mTabHost.setCurrentTab(targetwindow);
				} else {
					Bundle b = mIntent.getExtras();
					if (b != null) {
						// getInt returns 0 for a missing key, so an intent with extras but no
						// target opens the mode setting tab.
						int targetwindow = b.getInt(BlockerActivity.TARGET_ACTIVTY_NAME);
						int secondwindow = b.getInt(BlockerActivity.SECOND_ACTIVITY_INDEX);
						switch (targetwindow) {
						case BlockerActivity.TAB_INDEX_FILTER_RECORD:
							// filter record window
							FilterRecordActivity.targetwindow = secondwindow;
							break;
						case BlockerActivity.TAB_INDEX_PRIVATE_BOX:
							// privatebox window
							PrivateBoxActivity.targetwindow = secondwindow;
							break;
						default:
							break;
						}
						// For targets other than the filter record and private box tabs, the
						// second index is ignored.
						mTabHost.setCurrentTab(targetwindow);
					}
				}
			}

			// Runs after the tabs exist, and only when an intent was present.
			DetectRocketInstallation();
		}
	}

	private void initApplicationLocale() {
	}

	@SuppressWarnings("deprecation")
	private void DetectRocketInstallation() {

		if (msetttings_prefsname == null) {
			msetttings_prefsname = self.getSharedPreferences(PREFS_NAME, 0);
		}
		// A missing flag reads as false, so a fresh preference store triggers the import once.
		boolean bliststatus = msetttings_prefsname.getBoolean(ROCKET_BLACKLIST_CHECKED, false);
		RD_Configuration.b_Config_Rocket_BlackList_Checked = bliststatus;

		if (RD_Configuration.b_Config_Rocket_BlackList_Checked == false) {
			import_disableRocketBlackList();

			if (msetttings_prefsname == null) {
				msetttings_prefsname = self.getSharedPreferences(PREFS_NAME, 0);
			}
			// The flag is committed as soon as the task is started, not when it finishes, so the
			// import is attempted only once per preference store whatever its outcome.
			SharedPreferences.Editor editor = msetttings_prefsname.edit();
			editor.putBoolean(ROCKET_BLACKLIST_CHECKED, true);
			RD_Configuration.b_Config_Rocket_BlackList_Checked = true;
			editor.commit();
		}
	}

	/**
	 * Reads the file and writes to the database off the main thread; nothing is reported back to
	 * the UI.
	 */
	protected void import_disableRocketBlackList() {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... pram) {
				ArrayList<BlackListItem> list = getblacklistInRocketDial();
				DatabaseManager.addBlackListList(self, list);
				return null;
			}
		}.execute();
	}

	/**
	 * Parses the whole file into items. A missing file or a read error gives an empty list, and
	 * lines without a bar are skipped.
	 */
	private ArrayList<BlackListItem> getblacklistInRocketDial() {
		BlackListItem item;

		ArrayList<BlackListItem> list = new ArrayList<BlackListItem>();
		File myFile = new File(STORED_BLACKLIST_FILE);
		try {
			infilestream = new FileInputStream(myFile);

			// The buffer is sized from the file length, and the file is read into it with a single
			// call.
			byte[] b = new byte[(int) myFile.length()];
			try {
				infilestream.read(b);
			} catch (IOException e) {
				LogPrint.LogException(TAG, e);
				return list;
			}
			// if file is not null ,close the FileInputStream;
			if (infilestream != null) {
				infilestream.close();
				infilestream = null;
			}

			// Decoded as UTF-8 before being split into lines.
			String temp = new String(b, "UTF8");

			// each line is PHONENUMBER|DISPLAYNAME
			String displayanme;
			int mstart;
			int mend;
			int astart;
			int aend;

			while (temp != null && temp.length() >= 0) {
				mstart = 0;
				// Only text up to a newline is parsed, so a final line without a trailing newline
				// is not added.
				mend = temp.indexOf("\n");

				if (mend == -1)
					break;

				Log.v(TAG, " mstart = " + mstart + " mend =" + mend + " temp.length =" + temp.length());
				String usercombined = temp.substring(mstart, mend);
				
				astart = mstart;
				// The bar is searched within the current line; text before the first bar becomes
				// the number and the rest becomes the name.
				aend = usercombined.indexOf("|");
				if (aend != -1) {
					// number_parsed or rawnumber may contain both number and
					// display name
					String phonenumber_parsed = usercombined.substring(astart, aend);

					displayanme = usercombined.substring(aend + 1, mend);
					item = new BlackListItem();
					item.name = displayanme;
					item.number = phonenumber_parsed;
					list.add(item);
				}

				// Example: for "123|Bob\n456|Ann\n", mend is 7 and the length is 16, so the loop
				// continues on "456|Ann\n"; there mend is 7 and the length is 8, which stops the
				// loop after both items are added.
				if ((mend + 1) >= (temp.length() - 1)) {
					break;
				} else {
					temp = temp.substring(mend + 1);
				}
			}

		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}

		return list;
	}

	/**
	 * Uses the same line format as the import file and returns true at the first line whose number
	 * part PhoneNumberUtils.compare matches; any exception is logged and leaves the result false.
	 */
	private static boolean CompareNumber(String inputsettingstr, String number) {

		boolean bfind = false;
		String temp = inputsettingstr;

		try {
			int mstart;
			int mend;
			int astart;
			int aend;

			while (temp != null && temp.length() >= 0) {
				mstart = 0;
				mend = temp.indexOf("\n");

				if (mend == -1)
					break;

				Log.v(TAG, " mstart = " + mstart + " mend =" + mend + " temp.length =" + temp.length());
				String usercombined = temp.substring(mstart, mend);
				astart = mstart;
				aend = usercombined.indexOf("|");
				if (aend != -1) {
					// number_parsed or rawnumber may contain both number and display name
					String phonenumber_parsed = usercombined.substring(astart, aend);

					if (PhoneNumberUtils.compare(phonenumber_parsed, number)) {
						bfind = true;
						break;
					}
				}

				if ((mend + 1) >= (temp.length() - 1)) {
					break;
				} else {
					temp = temp.substring(mend + 1);
				}
			}
			
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
			LogPrint.LogOut(TAG, e.toString());
		}

		return bfind;
	}

	/**
	 * Each tab hosts its own activity through an explicit intent; the spec tag names the tab and
	 * the indicator shows its icon.
	 */
	private void setModeSettingTab() {
		Intent intent = new Intent();
		intent.setClass(this, ModeSettingActivity.class);
		mTabHost.addTab(mTabHost
				.newTabSpec("ModeSetting")
				.setIndicator(
						createTabView(
								getResString(R.string.mode_settings),
								getResources().getDrawable(
										R.drawable.mode_setting_tab)))
				.setContent(intent));
	}
	
	private void setRuleListTab() {
		Intent intent = new Intent();
		intent.setClass(this, RuleListActivity.class);
		mTabHost.addTab(mTabHost
				.newTabSpec("RuleList")
				.setIndicator(
						createTabView(
								getResString(R.string.rule_list),
								getResources().getDrawable(
										R.drawable.rule_list_tab)))
				.setContent(intent));
	}

	private void setBlackWhiteListTab() {
		Intent intent = new Intent();
		intent.setClass(this, BlackWhiteListActivity.class);
		mTabHost.addTab(mTabHost
				.newTabSpec("BlackWhiteList")
				.setIndicator(
						createTabView(
								getResString(R.string.black_white_list),
								getResources().getDrawable(
										R.drawable.black_white_list_tab)))
				.setContent(intent));
	}
	
	private void setFilterRecordTab() {
		Intent intent = new Intent();
		intent.setClass(this, FilterRecordActivity.class);
		mTabHost.addTab(mTabHost
				.newTabSpec("FilterRecord")
				.setIndicator(
						createTabView(
								getResString(R.string.filter_record),
								getResources().getDrawable(
										R.drawable.filter_record_tab)))
				.setContent(intent));
	}
	
	private void setPrivateBoxTab() {
		Intent intent = new Intent();
		intent.setClass(this, PrivateBoxActivity.class);
		mTabHost.addTab(mTabHost
				.newTabSpec("PrivateBox")
				.setIndicator(
						createTabView(
								getResString(R.string.private_box),
								getResources().getDrawable(
										R.drawable.privatebox_tab)))
				.setContent(intent));
	}
	
	
	/**
	 * Inflates tab_indicator without a parent and sets the drawable on its tab_icon image.
	 */
	private View createTabView(String text, Drawable drawable) {
		View view = LayoutInflater.from(this).inflate(R.layout.tab_indicator, null);
		ImageView tabIcon = (ImageView) view.findViewById(R.id.tab_icon);
		tabIcon.setImageDrawable(drawable);
		return view;
	}
	
	/**
	 * Uses the resources held in RocketDial.mResource when set, and otherwise falls back to this
	 * activity's own resources.
	 */
	private String getResString(int resId) {
		String str;
		if (RocketDial.mResource != null) {
			str = RocketDial.mResource.getString(resId);
		} else {
			str = this.getString(resId);
		}

		return str;
	}

}

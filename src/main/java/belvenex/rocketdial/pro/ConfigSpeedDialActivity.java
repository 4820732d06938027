/*
 * Shows the speed-dial slots held in the static list mdata_speeddiallist and lets the user
 * reassign or clear each one. onCreate first applies the locale, window flags and orientation from
 * RD_Configuration. Then, only when the launching intent carries extras, it runs
 * initApplicationTheme(true) before the layout is inflated, doFill to wire the list and buttons,
 * and initApplicationTheme(false) to paint the inflated views. Choosing "change" passes the slot
 * index and a pick command to the RocketDial activity and closes this screen, while choosing
 * "clear" clears the slot through ContactData and reloads the list from RocketDial.speeddiallist.
 * A background bitmap decoded from a file is kept in a field so onDestroy can release it.
 */
package belvenex.rocketdial.pro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import belvenex.rocketdial.pro.Adapters.SpeedDial_BlackList_ConfigureItemAdapter;
import belvenex.rocketdial.pro.data.ContactData;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.datatypes.Contact;
import belvenex.rocketdial.pro.utils.ContactPhotoLoader;
import belvenex.rocketdial.pro.utils.LogPrint;
import belvenex.rocketdial.pro.utils.RD_Lan_Resource;
import belvenex.rocketdial.pro.utils.RD_Skin_Resource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class ConfigSpeedDialActivity extends Activity
{

	private static final String TAG = "ConfigSpeedDialActivity";

	/**
	 * Skin id taken from the "APPLICATION_SKIN" extra. "1" to "9" select fixed branches in
	 * initApplicationTheme, and any other value uses the package in
	 * RD_Configuration.m_Config_SelectedThemePackageName. It falls back to "1" when the extra is
	 * missing or early theme setup fails.
	 */
	private String mSkinUsed;
	/**
	 * Context of another installed package whose resources back mSkinResource; it stays null for
	 * skin "1".
	 */
	private Context mDrawableContext;
	/**
	 * Serves drawables and strings either from this app or from the skin package, depending on the
	 * last setCurrentResource call.
	 */
	private RD_Skin_Resource mSkinResource;
	private LinearLayout mcallloglayout;
	private LinearLayout mmanagegroups_bottombar;
	private ViewGroup mcallloginfo_topbar;
	/**
	 * Set in the early theme stage and applied in the late stage: the top bar drawable and the
	 * header text color.
	 */
	private int mtopbarresource;
	private int mHeaderColor;
	/**
	 * Only the bitmap decoded by setBackgroundonFileName is kept here, so onDestroy can recycle
	 * it.
	 */
	private Bitmap mBackgroundBitmap;
	private String mLocale;
	private int mCurrentMode;
	private Context mLanguageContext;
	private RD_Lan_Resource mResource;

	/**
	 * Static input list that must be filled before this activity starts, because doFill finishes
	 * when it is null or empty. refreshSpeeddiallist replaces it with a copy of
	 * RocketDial.speeddiallist.
	 */
	public static ArrayList<Contact> mdata_speeddiallist;
	private SpeedDial_BlackList_ConfigureItemAdapter mAdapter;

	private ListView mSpeedDialList;
	private Button msetting_cancel;
	private TextView mspeeddiallist_name;
	private TextView mspeeddiallist_info;
	private ImageButton mspeeddialconfig_backbutton;

	/**
	 * Activity reference used inside the anonymous listeners, where "this" would mean the
	 * listener.
	 */
	private ConfigSpeedDialActivity self;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		try
		{
			super.onCreate(savedInstanceState);
			self = this;

			// requestWindowFeature has to come before setContentView, which is why it runs ahead
			// of theme and layout.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Locale setup runs first so that mResource is ready for every getStringByResourceId
			// call made while the views are filled.
			initApplicationLocale();
			if (RD_Configuration.b_Config_EnableFullScreenMode)
			{
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}

			if (!RD_Configuration.b_Config_EnableAutoRotation)
			{
				// Change to force to Portrait
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				// This call replaces the portrait request just made, so the last requested
				// orientation is NOSENSOR, which stops the screen from following the sensor.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
			}

			// The hardware-acceleration flag is only set from Honeycomb on, and only when the
			// configuration switch is on.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && RD_Configuration.b_Config_UseHardwareAcceleration)
			{
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

			}

			Intent mIntent = getIntent();
			if (mIntent != null)
			{

				// get data via the key
				Bundle mbundle = mIntent.getExtras();
				// Without extras nothing is inflated or filled, so the activity shows no layout.
				if (mbundle != null)
				{
					mSkinUsed = mbundle.getString("APPLICATION_SKIN");
					if (mSkinUsed == null)
					{
						mSkinUsed = "1";
					}

					// Order matters here. setTheme in the early stage must run before
					// setContentView to affect inflated views. doFill must precede the late stage,
					// because the late stage colors mspeeddiallist_name, which doFill looks up.
					initApplicationTheme(true);
					this.setContentView(R.layout.speeddialconfig_activity);
					doFill();
					initApplicationTheme(false);
				}
			}

		}
		catch (Exception e)
		{
			LogPrint.LogException(TAG, e);
			LogPrint.LogOut(TAG, e.getMessage());
		}

	}

	/**
	 * Binds an adapter over mdata_speeddiallist to the list view and installs the handlers. The
	 * clicked position is used as the speed-dial slot index that is handed on to RocketDial or
	 * ContactData.
	 */
	private void init_SeetingFilter()
	{
		mAdapter = new SpeedDial_BlackList_ConfigureItemAdapter(self, mdata_speeddiallist);
		mSpeedDialList = (ListView) findViewById(R.id.speeddiallist_list);
		mSpeedDialList.setAdapter(mAdapter);
		mSpeedDialList.setFastScrollEnabled(true);
		mSpeedDialList.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> av, View v, final int pos, long id)
				{
					Contact contact = (Contact) mSpeedDialList.getAdapter().getItem(pos);
					// Passes only for a non-null contact whose displayname is non-null and not the
					// literal text "null". Such a slot counts as assigned and gets the
					// change/clear menu; any other slot gets the prompt to add a contact.
					if (contact != null && contact.displayname != null && (contact.displayname == null || !contact.displayname.equals("null")))
					{
						// The order of this array fixes the indices in the switch below: 0 is
						// change, 1 is remove.
						final String[] operatinolist = new String[] { getStringByResourceId(R.string.changespeeddialnumber), getStringByResourceId(R.string.removespeeddialnumber) };

						AlertDialog alert;
						AlertDialog.Builder builder = new AlertDialog.Builder(self);
						alert = builder.setTitle(getStringByResourceId(R.string.dialogtitle)).setItems(operatinolist, new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int i)
								{
									switch (i)
									{
									case 0:// Change
										// Hands the slot index and the pick command to the
										// RocketDial instance through its static self field,
										// switches it to the contacts tab and finishes this
										// screen, so the contact chosen there can be stored for
										// slot pos.
										RocketDial.self.mSpeedButtonToSet = pos;
										RocketDial.curCommand = "COMMAND_PICK_CONTACT";
										RocketDial.self.mTabHostManager.switchTabByTAG("TABID_CONTACTS");
										RocketDial.self.mContactScreenAdapter.Prepare_showContactsTab();
										self.finish();
										break;
									case 1:// Clear

										// Clears slot pos through ContactData;
										// refreshSpeeddiallist then rebuilds the adapter from
										// RocketDial.speeddiallist so the list shows the cleared
										// slot.
										RocketDial.contactdata.FLASH_clearSpeedDialNumber(self, pos, true);
										refreshSpeeddiallist();
										break;

									}
								}
							}).create();
						alert.show();

					}
					else
					{
						AlertDialog alert = new AlertDialog.Builder(self).setTitle(getStringByResourceId(R.string.select_contact)).setMessage(getStringByResourceId(R.string.addcontacttospeeddial)).setPositiveButton(getStringByResourceId(R.string.okbutton),
								new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int whichButton)
								{
									// Same hand-off to RocketDial as the change option of the menu
									// for assigned slots.
									RocketDial.self.mSpeedButtonToSet = pos;
									RocketDial.curCommand = "COMMAND_PICK_CONTACT";
									RocketDial.self.mTabHostManager.switchTabByTAG("TABID_CONTACTS");
									RocketDial.self.mContactScreenAdapter.Prepare_showContactsTab();
									self.finish();

								}
							}).setNegativeButton(getStringByResourceId(R.string.cancel_action), new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int whichButton)
								{
									/* User clicked Cancel */
								}
							}).create();
						alert.show();
					}
				}
			});

		mSpeedDialList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
			{

				// Returning false leaves the long press unconsumed.
				public boolean onItemLongClick(AdapterView<?> av, View v, int position, long id)
				{
					return false;
				}

			});

	}

	/**
	 * Replaces the static list with ArrayList.clone of RocketDial.speeddiallist, a copy of the
	 * list that shares the Contact objects, then installs a new adapter. If
	 * RocketDial.speeddiallist is null, the current list is kept and simply re-bound.
	 */
	private void refreshSpeeddiallist()
	{
		if (RocketDial.speeddiallist != null)
		{
			mdata_speeddiallist = (ArrayList<Contact>) RocketDial.speeddiallist.clone();
		}
		mAdapter = new SpeedDial_BlackList_ConfigureItemAdapter(self, mdata_speeddiallist);
		mSpeedDialList.setAdapter(mAdapter);
	}

	private void doFill()
	{
		// finish() only schedules the close and does not return, so the wiring below still runs
		// when the list is null or empty.
		if (mdata_speeddiallist == null || mdata_speeddiallist.size() == 0)
		{
			this.finish();
		}

		init_SeetingFilter();
		// This cancel button and the back button below both just close the screen.
		msetting_cancel = (Button) findViewById(R.id.groupsdelete_cancel);
		msetting_cancel.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{

					self.finish();
				}
			});

		// Header text is set here; its color is applied later by initApplicationTheme(false) from
		// mHeaderColor.
		mspeeddiallist_name = (TextView) findViewById(R.id.managegroups_header);
		mspeeddiallist_name.setText(getStringByResourceId(R.string.speeddialconfiguretitle));

		mspeeddiallist_info = (TextView) findViewById(R.id.speeddiallist_info);
		mspeeddiallist_info.setText(getStringByResourceId(R.string.speeddialconfigurehelp));

		mspeeddialconfig_backbutton = (ImageButton) findViewById(R.id.speeddialconfig_backbutton);
		mspeeddialconfig_backbutton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					self.finish();
				}
			});
	}

	/**
	 * Rebinds a fresh adapter over the current static list without reloading it from RocketDial,
	 * unlike refreshSpeeddiallist.
	 */
	public void updateItemsOnChange()
	{
		mAdapter = new SpeedDial_BlackList_ConfigureItemAdapter(self, mdata_speeddiallist);
		mSpeedDialList.setAdapter(mAdapter);
	}

	/**
	 * Works in two stages. With earlystage true it picks the resource source, window theme, top
	 * bar drawable and header color before inflation. With false it finds the inflated views,
	 * paints the top bar, header color and skin background, then lets the user's background
	 * preference override that background.
	 */
	private void initApplicationTheme(boolean earlystage)
	{
		try
		{
			if (earlystage)
			{
				// mSkinResource starts on this app's own resources; skins other than "1" switch it
				// to the resources of a package context below.
				mSkinResource = new RD_Skin_Resource(getResources().getAssets(), getResources().getDisplayMetrics(), getResources().getConfiguration());
				mSkinResource.setBaseResource(getResources());

				mSkinResource.setCurrentResource(this.getResources(), null);

				if (mSkinUsed.equals("1"))
				{
					this.setTheme(android.R.style.Theme_Holo);
					mtopbarresource = R.drawable.topbar2;
					mHeaderColor = Color.WHITE;
				}
				else if (mSkinUsed.equals("2"))
				{

					String strPackagename = "inteligeen.rocketdial.theme.vitaminka";
					// createPackageContext throws when the package is not installed, and the outer
					// catch then resets mSkinUsed to "1". For example, skin "3" missing gives
					// Theme_DeviceDefault and a white header, and the late stage uses the skin-1
					// backgrounds.
					mDrawableContext = this.createPackageContext(strPackagename, Context.CONTEXT_IGNORE_SECURITY);
					mSkinResource.setCurrentResource(mDrawableContext.getResources(), strPackagename);
					this.setTheme(android.R.style.Theme_Holo);
					mtopbarresource = R.drawable.topbar2;
					mHeaderColor = Color.WHITE;
				}
				else if (mSkinUsed.equals("3"))
				{

					String strPackagename = "inteligeen.rocketdial.theme.origlight";
					mDrawableContext = this.createPackageContext(strPackagename, Context.CONTEXT_IGNORE_SECURITY);
					mSkinResource.setCurrentResource(mDrawableContext.getResources(), strPackagename);

					this.setTheme(android.R.style.Theme_Holo_Light);
					mtopbarresource = R.drawable.topbar2;
					mHeaderColor = Color.BLACK;

				}
				else if (mSkinUsed.equals("4"))
				{

					String strPackagename = "inteligeen.rocketdial.theme.inkpainting";
					mDrawableContext = this.createPackageContext(strPackagename, Context.CONTEXT_IGNORE_SECURITY);
					mSkinResource.setCurrentResource(mDrawableContext.getResources(), strPackagename);

					this.setTheme(android.R.style.Theme_Light);
					mtopbarresource = R.drawable.topbar2;
					mHeaderColor = Color.BLACK;

				}
				else if (mSkinUsed.equals("5"))
				{

					String strPackagename = "inteligeen.rocketdial.theme.neonblack";
					mDrawableContext = this.createPackageContext(strPackagename, Context.CONTEXT_IGNORE_SECURITY);
					mSkinResource.setCurrentResource(mDrawableContext.getResources(), strPackagename);

					this.setTheme(android.R.style.Theme_Holo);
					mtopbarresource = R.drawable.topbar2;
					mHeaderColor = Color.WHITE;

				}
				else if (mSkinUsed.equals("6"))
				{

					String strPackagename = "inteligeen.rocketdial.theme.ukrdark";
					mDrawableContext = this.createPackageContext(strPackagename, Context.CONTEXT_IGNORE_SECURITY);
					mSkinResource.setCurrentResource(mDrawableContext.getResources(), strPackagename);

					this.setTheme(android.R.style.Theme_Holo_Light);
					mtopbarresource = R.drawable.topbar2;
					mHeaderColor = Color.WHITE;

				}
				else if (mSkinUsed.equals("7"))
				{

					String strPackagename = "inteligeen.rocketdial.theme.freshlight";
					mDrawableContext = this.createPackageContext(strPackagename, Context.CONTEXT_IGNORE_SECURITY);
					mSkinResource.setCurrentResource(mDrawableContext.getResources(), strPackagename);

					this.setTheme(android.R.style.Theme_Holo_Light);
					mtopbarresource = R.drawable.topbar2;
					mHeaderColor = Color.BLACK;

				}
				else if (mSkinUsed.equals("8"))
				{

					String strPackagename = "inteligeen.rocketdial.theme.ics";
					mDrawableContext = this.createPackageContext(strPackagename, Context.CONTEXT_IGNORE_SECURITY);
					mSkinResource.setCurrentResource(mDrawableContext.getResources(), strPackagename);

					this.setTheme(android.R.style.Theme_Holo);
					mtopbarresource = R.drawable.topbar2;
					mHeaderColor = Color.WHITE;

				}
				else if (mSkinUsed.equals("9"))
				{

					String strPackagename = "inteligeen.rocketdial.theme.spring";
					mDrawableContext = this.createPackageContext(strPackagename, Context.CONTEXT_IGNORE_SECURITY);
					mSkinResource.setCurrentResource(mDrawableContext.getResources(), strPackagename);

					this.setTheme(android.R.style.Theme_Holo);
					mtopbarresource = R.drawable.topbar2;
					mHeaderColor = Color.WHITE;

				}
				else
				{

					mtopbarresource = R.drawable.topbar2;

					// Skin ids outside "1" to "9" use the package chosen in configuration; the
					// header color is read from RD_Configuration.mTopbarField_Color after
					// LoadThemeConfigurations runs.
					String strPackagename = RD_Configuration.m_Config_SelectedThemePackageName;
					// A failure to open that package is logged here instead of going to the outer
					// fallback.
					try
					{
						mDrawableContext = this.createPackageContext(strPackagename, Context.CONTEXT_IGNORE_SECURITY);
					}
					catch (Exception efortheme)
					{
						LogPrint.LogException(TAG, efortheme);
					}
					mSkinResource.setCurrentResource(mDrawableContext.getResources(), strPackagename);

					RocketDial.LoadThemeConfigurations(self, mSkinResource, RD_Configuration.m_Config_SelectedThemePackageName);
					mHeaderColor = RD_Configuration.mTopbarField_Color;

				}

			}
			else
			{
				// Late stage: these views exist only after setContentView.
				mcallloglayout = (LinearLayout) findViewById(R.id.speeddialconfig_layout);
				mmanagegroups_bottombar = (LinearLayout) findViewById(R.id.speeddialconfig_bottombar);
				// The top bar is looked up once and kept across calls.
				if (mcallloginfo_topbar == null)
				{
					mcallloginfo_topbar = (ViewGroup) findViewById(R.id.speeddialconfig_topbar);
				}

				mcallloginfo_topbar.setBackgroundDrawable(mSkinResource.getDrawable(mtopbarresource));
				if (mspeeddiallist_name != null)
				{
					mspeeddiallist_name.setTextColor(mHeaderColor);
				}

				// below is to set background
				if (mSkinUsed.equals("1"))
				{
					// Skin "1" takes its gradient from this app's resources directly rather than
					// through mSkinResource.
					mcallloglayout.setBackgroundResource(R.drawable.app_backgroundcolor_gradient);
					mmanagegroups_bottombar.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.tabhost_background));
				}
				else if (mSkinUsed.equals("2"))
				{
					mcallloglayout.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.applicationbackground));
					mmanagegroups_bottombar.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.tabhost_background));
				}
				else if (mSkinUsed.equals("3"))
				{
					mmanagegroups_bottombar.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.tabhost_background));
					mcallloglayout.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
				}
				else if (mSkinUsed.equals("4"))
				{
					mmanagegroups_bottombar.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.tabhost_background));
					mcallloglayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
				}
				else if (mSkinUsed.equals("5"))
				{
					mmanagegroups_bottombar.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.tabhost_background));
					mcallloglayout.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.applicationbackground));
				}
				else if (mSkinUsed.equals("6"))
				{
					mmanagegroups_bottombar.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.tabhost_background));
					mcallloglayout.setBackgroundColor(Color.WHITE);
				}
				else if (mSkinUsed.equals("7"))
				{
					mmanagegroups_bottombar.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.tabhost_background));
					mcallloglayout.setBackgroundColor(Color.WHITE);
				}
				else if (mSkinUsed.equals("8"))
				{
					mmanagegroups_bottombar.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.tabhost_background));
					mcallloglayout.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.applicationbackground));
				}
				else if (mSkinUsed.equals("9"))
				{
					mmanagegroups_bottombar.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.tabhost_background));
					mcallloglayout.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.applicationbackground));
				}
				else
				{
					mmanagegroups_bottombar.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.tabhost_background));
					// Theme-defined background: "0" gives black, "1" a color parsed from
					// windowbackground_value, "2" the theme's drawable. Any other value leaves the
					// layout background unchanged, and a malformed color string makes
					// Color.parseColor throw into the outer catch.
					String type = mSkinResource.getString(R.string.windowbackground_type);
					if (type.equals("0"))
					{
						mcallloglayout.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
					}
					else if (type.equals("1"))
					{

						mcallloglayout.setBackgroundDrawable(new ColorDrawable(Color.parseColor(mSkinResource.getString(R.string.windowbackground_value))));
					}
					else if (type.equals("2"))
					{

						mcallloglayout.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.applicationbackground));
					}
				}

				long old = System.currentTimeMillis();
				// The user's saved background replaces the skin background only for types 2, 3 and
				// 4; any other type keeps what the skin set.
				int ibackgroundtype = ContactData.getInstance(self).FLASH_GetAppBackgroundTYPE(self);
				switch (ibackgroundtype)
				{
					case 2: // user-chosen color

						int iRet = ContactData.getInstance(self).FLASH_GetAppBackgroundCOLOR(self);
						// Only a stored color other than -99999 is applied; for that value the
						// skin background stays.
						if (-99999 != iRet)
						{
							mcallloglayout.setBackgroundColor(iRet);
						}
						break;
					case 3: // user-chosen image uri
						Uri data = ContactData.getInstance(self).FLASH_GetAppBackgroundURI(self);
						if (data != null)
						{
							setBackgroundonUri(data);
						}

						break;
					case 4: // image file on the sd card
						setBackgroundonFileName("/sdcard/rocketdial/background.png");
						break;
				}

				long now = System.currentTimeMillis();
				LogPrint.LogOut(TAG, "Set Application Background used time =" + (now - old));

			}

		}
		catch (Exception e)
		{

			// Only an early-stage failure resets the skin; a late-stage failure leaves the views
			// as painted so far.
			if (earlystage)
			{
				mSkinUsed = "1";
				this.setTheme(android.R.style.Theme_DeviceDefault);
				mtopbarresource = R.drawable.topbar2;
				mHeaderColor = Color.WHITE;
			}
			LogPrint.LogException(TAG, e);
		}

	}

	/**
	 * Decodes the file at a size derived from the screen into mBackgroundBitmap and sets it as the
	 * layout background; when decoding yields nothing, the current background is kept.
	 */
	private void setBackgroundonFileName(String filename)
	{

		if (filename != null)
		{
			try
			{
				long old = System.currentTimeMillis();
				try
				{
					Display getOrient = getWindowManager().getDefaultDisplay();
					int maxlength = Math.max(getOrient.getWidth(), getOrient.getHeight());

					// decode at least 800 px on the longer side
					int maxsize = Math.max(800, maxlength);

					Uri uri = Uri.fromFile(new File(filename));
					mBackgroundBitmap = ContactPhotoLoader.getBitmapThumbnail_OnURI_noAlpha(self, uri, maxsize, false);
					if (mBackgroundBitmap != null)
					{
						LogPrint.LogOut(TAG, "Decode Bitmap from File " + filename + " successfully");
					}

				}
				catch (Exception e)
				{
					LogPrint.LogException(TAG, e);
				}
				catch (java.lang.OutOfMemoryError e)
				{
					LogPrint.LogOut(TAG, "OutofMemoryError happened");
				}

				if (mBackgroundBitmap == null)
				{

					LogPrint.LogOut(TAG, "Fail to set Background");
				}
				else
				{
					LogPrint.LogOut(TAG, "Set Background successfully");
					mcallloglayout.setBackgroundDrawable(new BitmapDrawable(mBackgroundBitmap));

				}

			}
			catch (Exception e)
			{
				LogPrint.LogException(TAG, e);
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		if (mcallloglayout != null)
		{
			mcallloglayout.setBackgroundDrawable(null);
		}

		if (mBackgroundBitmap != null && !mBackgroundBitmap.isRecycled())
		{
			mBackgroundBitmap.recycle();
			mBackgroundBitmap = null;
		}

		super.onDestroy();
	}

	/**
	 * Prefers the language resource built in initApplicationLocale and falls back to the
	 * activity's own strings when mResource was never set.
	 */
	private String getStringByResourceId(int stringid)
	{
		return mResource != null ? mResource.getString(stringid) : getString(stringid);
	}

	/**
	 * Reads the "list_language" preference, default "SYSTEM", and builds an RD_Lan_Resource. It
	 * publishes the locale and resource into the static fields of RD_Configuration and RocketDial
	 * before BdLocale applies the locale; errors are only logged.
	 */
	private void initApplicationLocale()
	{
		try
		{
			mLocale = PreferenceManager.getDefaultSharedPreferences(this).getString("list_language", "SYSTEM");

			mResource = new RD_Lan_Resource(getResources().getAssets(), getResources().getDisplayMetrics(), getResources().getConfiguration());

			RD_Lan_Resource.setBaseResource(getResources());

			// update accessory class
			RD_Configuration.mLocale = mLocale;

			RocketDial.mResource = mResource;

			mLanguageContext = getApplicationContext();

			BdLocale locale = new BdLocale();
			locale.initApplicationLocale(self, mLocale, mLanguageContext, false);
		}
		catch (Exception e)
		{
			LogPrint.LogException(TAG, e);
			LogPrint.LogOut(TAG, e.getMessage());
		}
	}

	/**
	 * Handles only content URIs; any other scheme leaves the background unchanged. The image is
	 * loaded at full size by MediaStore.Images.Media.getBitmap and is not stored in
	 * mBackgroundBitmap, so onDestroy does not recycle it.
	 */
	private void setBackgroundonUri(Uri originalUri)
	{

		Uri uri = originalUri;

		if (uri.getScheme().equals("content"))
		{
			Bitmap bitmap = null;
			ContentResolver cr = getContentResolver();
			try
			{
				bitmap = MediaStore.Images.Media.getBitmap(cr, uri);
			}
			catch (FileNotFoundException e)
			{
				LogPrint.LogException(TAG, e);
			}
			catch (IOException e)
			{
				LogPrint.LogException(TAG, e);
			}
			catch (java.lang.OutOfMemoryError e)
			{
				LogPrint.LogOut(TAG, "OutofMemoryError happened");
			}

			// A failed load is only logged and the previous background stays.
			if (bitmap == null)
			{
				Log.v(TAG, "Mintent  have extras, but bitmap of 'data ' is null");

			}
			else
			{
				Log.v(TAG, "Mintent  have extras, and bitmap of 'data ' is valid");
				mcallloglayout.setBackgroundDrawable(new BitmapDrawable(bitmap));
			}

		}
	}
}

/*
 * Shows a contact list with a search box. onCreate reads preferences into the static
 * RD_Configuration fields, then applies language and skin, and finally builds the list, its search
 * header and its adapter. categoryListOnContactChange posts a reusable task to handler_DB, the
 * handler of a private HandlerThread. That task clones and sorts the shared contact list into
 * sections, then signals the static UI handler. Each typed character becomes an operation in
 * mCurOperationList. startSearchTask copies that list and runs a DoLookUpAsyncTask that matches it
 * against the mBasearraylist snapshot, flagging any earlier lookup as cancelled. readPreference
 * must run before the locale, theme and layout code, because those read the values it writes.
 */
package belvenex.rocketdial.pro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import belvenex.rocketdial.pro.Adapters.SearchItemAdapter;
import belvenex.rocketdial.pro.data.ContactData;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.dataloader.ContactsManager;
import belvenex.rocketdial.pro.datatypes.Contact;
import belvenex.rocketdial.pro.datatypes.SearchTask;
import belvenex.rocketdial.pro.ui.VerticalLabelView;
import belvenex.rocketdial.pro.utils.ContactPhotoLoader;
import belvenex.rocketdial.pro.utils.LogPrint;
import belvenex.rocketdial.pro.utils.PhoneNumFormatUtil;
import belvenex.rocketdial.pro.utils.RD_Lan_Resource;
import belvenex.rocketdial.pro.utils.RD_Skin_Resource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Some state is static so the background runnable and SendMessageToUIThread can reach it. Each new
 * instance replaces mBasearraylist and mUIthreadHandler, so the most recently created screen owns
 * them.
 */
public class ChooseContactActivity extends Activity {
	private static final String TAG = "ChooseContactActivity";
	private TextView mTopbar;
	private ListView mContactListView;
	/**
	 * Shallow snapshot of the shared contact list, taken in doFill. Every text search matches
	 * against this copy, so contacts added to the shared list later are not searched until doFill
	 * runs again.
	 */
	private static ArrayList<Contact> mBasearraylist;

	/**
	 * Never filled here; the adapter is created on this list, so it starts with no rows.
	 */
	private ArrayList<Contact> emptylist = new ArrayList<Contact>();
	/**
	 * One operation per typed character, in text order. onTextChanged keeps it in step with the
	 * search box by trimming the changed tail and appending new characters.
	 */
	protected ArrayList<ContactData.OneOperation> mCurOperationList = new ArrayList<ContactData.OneOperation>();
	/**
	 * Copy of mCurOperationList made in startSearchTask. It is volatile because the AsyncTask
	 * worker reads it while the UI thread may replace it with a newer copy.
	 */
	private volatile ArrayList<ContactData.OneOperation> mSearchOperationList = new ArrayList<ContactData.OneOperation>();
	private static Handler mUIthreadHandler;
	/**
	 * Set after the first real text change, so the extra match data in
	 * initializeDataBasedonSearchBarFilter loads at most once per instance.
	 */
	protected boolean bDataInitialized;
	/**
	 * When true, the next focus gain of the search box forces the soft keyboard open and resets
	 * this flag to false.
	 */
	protected boolean bSearchButtonPressed;
	private SharedPreferences msetttings;

	private SearchItemAdapter madapter;

	private Context mLanguageContext;
	private String mLocale;
	private int bThemeStype;
	private LayoutInflater minflate;
	private ImageButton msearchimagebutton;
	private TextWatcher mwatcher;
	private RelativeLayout mcontactdetail_main_layout;
	private LinearLayout mcontactdetail_main_topbar;
	private ChooseContactActivity self;
	private VerticalLabelView contactscreen_verticalbar;
	/**
	 * Sorted, sectioned result written by the background sort task on the handler thread, then
	 * announced to the UI thread by message.
	 */
	protected ContactData.resultForfunc mContactScreenRecord;
	private EditText mSearchTextView;
	private ImageButton mdeleteallbutton;
	private int mtopbarresource;
	private String mSelectedThemePackageName;
	/**
	 * Contacts matching the current search. It starts as a clone of the full list, and each lookup
	 * replaces it with its result, or with a clone of mBasearraylist when the lookup returns
	 * nothing.
	 */
	private ArrayList<Contact> mMatchedContactListForContactListScreen;
	private RD_Lan_Resource mResource;
	private RD_Skin_Resource mSkinResource;
	private Context mDrawableContext;
	private int mToolbarresource;
	private ContactData contactdata;
	/**
	 * Created once and reused, so handler_DB.removeCallbacks can find and drop a pending copy
	 * before a new post.
	 */
	private Runnable mCategoryContactTask;
	private HandlerThread handlerThread;
	private Handler handler_DB;
	/**
	 * Bitmap decoded from the background file. It is kept here so onDestroy can detach and recycle
	 * it.
	 */
	private Bitmap mBackGroundBitmap;
	public int seletedfilteritem = 0;

	@Override
	protected void onStart() {
		// Reports the visible lifetime to the analytics tracker; onStop makes the matching stop
		// call.
		EasyTracker.getInstance(this).activityStart(this);
		super.onStart();
	}

	@Override
	protected void onStop() {
		EasyTracker.getInstance(this).activityStop(this);
		super.onStop();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set first because readPreference, the locale code and the theme code all use self as
		// their Context.
		self = this;
		// Preferences must land in RD_Configuration before anything reads them. The full-screen
		// and rotation checks just below, the skin choice and the list sort mode all come from
		// there.
		readPreference();
		contactdata =ContactData.getInstance(self.getApplicationContext());
		// On API 11 and later, the restricted contact database option is switched off globally for
		// the whole app.
		if (Build.VERSION.SDK_INT >= 11) {
			RD_Configuration.b_Config_SupportRestrictedContactDB = false;
		}


		// Window features must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		if (RD_Configuration.b_Config_EnableFullScreenMode) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		if (!RD_Configuration.b_Config_EnableAutoRotation) {
			// The second request replaces the first, so without auto-rotation the final
			// orientation mode is NOSENSOR.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		}

		setContentView(R.layout.choosecontact);



		// Order matters. The locale step creates mResource and RocketDial.mResource, which doFill
		// reads for header and hint text. The theme step creates mSkinResource, which the adapter
		// and the search header need.
		initApplicationLocale();
		initApplicationTheme(true);
		doFill();

		// The null checks keep a repeated call from starting a second worker thread. handler_DB is
		// bound to that thread's looper, so posted runnables run off the UI thread.
		if (this.handlerThread == null) {
			this.handlerThread = new HandlerThread("mythread");
			this.handlerThread.start();
		}
		if (this.handler_DB == null) {
			this.handler_DB = new Handler(this.handlerThread.getLooper());
		}
		// Replaces the static UI handler, so messages from SendMessageToUIThread go to this
		// instance from now on.
		initUIThreadHolder();
		super.onCreate(savedInstanceState);
	}


	private void initUIThreadHolder() {
		// Created on the main thread inside onCreate, so the handler binds to the main looper.
		mUIthreadHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					String message = null;
					// A non-String msg.obj throws ClassCastException here; the empty catch absorbs
					// it and the message is dropped. The code reads arg1, which
					// SendMessageToUIThread never sets, so it stays at its default of 0.
					message = (String) msg.obj;
					int messageWhat = msg.arg1;
					if (message != null) {
						LogPrint.LogOut(TAG, "REviced Message +" + message);
						if (message.equals("")) {

						}

					}
				} catch (Exception e) {

				}
			}
		};
	}

	/**
	 * Configures header text, divider, snapshot, search header and adapter, then posts the sort
	 * and shows the alphabet bar. Any exception stops the remaining steps and is only logged, so
	 * later views may stay unconfigured.
	 */
	private void doFill() {
		try {
			mTopbar = (TextView) findViewById(R.id.selectcontact_header);
			mTopbar.setText(mResource.getString(R.string.select_contact));
			mContactListView = (ListView) findViewById(R.id.selectcontact_contactlist);

			// initApplicationTheme first resets this to -1, meaning no skin colour; the skin "6"
			// branch then sets one. With -1 a fixed translucent grey is used instead. Both paths
			// draw a 1-pixel divider.
			if (RD_Configuration.mListViewDividerColor != -1) {
				mContactListView.setDivider(new ColorDrawable(RD_Configuration.mListViewDividerColor));
				mContactListView.setDividerHeight(1);
			} else {
				mContactListView.setDivider(new ColorDrawable(Color.parseColor("#A0888888")));
				mContactListView.setDividerHeight(1);
			}
			// ArrayList.clone copies the list but not its Contact objects, so both lists share
			// contacts. If the shared list is null, the static field keeps whatever an earlier
			// instance left in it.
			if (ContactData.getInstance(self).contactList != null) {
				mBasearraylist = (ArrayList<Contact>) ContactData.getInstance(self).contactList.clone();
			}
			mContactListView.setSmoothScrollbarEnabled(true);
			minflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (mMatchedContactListForContactListScreen == null) {
				mMatchedContactListForContactListScreen = new ArrayList<Contact>();
			}
			// The header view is added before setAdapter; on older platforms
			// ListView.addHeaderView throws when called after an adapter is set.
			initContactListSearchHeader();

			// The adapter starts on the empty list and the configured sort mode, with the skin
			// resource for its drawables. The dial-button setting is passed negated.
			madapter = new SearchItemAdapter(self,emptylist, true, false,!RD_Configuration.b_Config_ShowDialButton_ContactList, null,RD_Configuration.mContactScreenSortBy, false, mSkinResource);
			// A transparent selector stops the list from drawing a highlight when a row is
			// pressed.
			mContactListView.setSelector(android.R.color.transparent);
			mContactListView.setAdapter(madapter);
			
			// Only queues the sort. The result is stored in mContactScreenRecord and announced by
			// message; it is not handed to the adapter here.
			categoryListOnContactChange();
			
			System.currentTimeMillis();
			if (contactscreen_verticalbar == null) {
				contactscreen_verticalbar = (VerticalLabelView) self.findViewById(R.id.selectcontact_verticalbar);
			}
			contactscreen_verticalbar.setVisibility(View.VISIBLE);
			// Custom bar labels are used only when both the customized-text and combined-section
			// options are on. The labels are the adapter's current section names.
			if (RD_Configuration.b_Config_checkbox_usedcustomizedtext_text && RD_Configuration.b_Config_checkbox_use_combined_section_names) {
				String[] combinedText = madapter.getSectionNames();
				contactscreen_verticalbar.setTextArray(combinedText, false);
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Hides the bar when the adapter has no section names, otherwise shows it with them. It does
	 * nothing unless both options are set and the bar view has been found.
	 */
	private void refreshVerticalAlphabetBar(SearchItemAdapter adapter) {
		try {
			if (RD_Configuration.b_Config_checkbox_usedcustomizedalphabetbar && RD_Configuration.b_Config_checkbox_use_combined_section_names && contactscreen_verticalbar != null) {
				String[] combinedText = adapter.getSectionNames();
				if (combinedText == null) {
					contactscreen_verticalbar.setVisibility(View.GONE);

				} else {
					contactscreen_verticalbar.setVisibility(View.VISIBLE);

					contactscreen_verticalbar.setTextArray(combinedText, false);
				}

			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Queues a rebuild of the sorted, sectioned contact list on the worker thread.
	 */
	private void categoryListOnContactChange() {
		LogPrint.LogOut(TAG,"In function categoryListOnContactChange");


		if (mCategoryContactTask == null) {
			mCategoryContactTask = new Runnable() {

				@Override
				public void run() {
					try {
						// Does nothing until the contacts manager reports a successful load and
						// the shared list exists. An early run leaves mContactScreenRecord and the
						// match list unchanged.
						if (ContactsManager.getInstance().isContactsLoadedSuccessfully() && ContactData.getInstance(self).contactList != null) {
							LogPrint.LogOut(TAG,"ContactData.contactList .size ="+ContactData.getInstance(self).contactList.size());
							// Two separate clones are made. One becomes the unsorted match list;
							// the other is the only list handed to SortThelist, so the shared list
							// object is never passed to the sort.
							mMatchedContactListForContactListScreen = (ArrayList<Contact>) ContactData.getInstance(self).contactList.clone();
							ArrayList<Contact> templist = (ArrayList<Contact>) ContactData.getInstance(self).contactList.clone();
							
							LogPrint.LogOut(TAG,"Start to process contact list , RocketDial.mFLAG_ContactSortBy  = "+RD_Configuration.mContactScreenSortBy);
							// Sort the copy by the configured sort mode; unknown modes sort by name (1)
							switch (RD_Configuration.mContactScreenSortBy) {
							case 1:
								LogPrint.LogOut(TAG,"Start to sort templlist by Name ");
								RocketDial.contactdata.SortThelist(templist, 1);
								break;
							case 2:
								RocketDial.contactdata.SortThelist(templist, 2);
								break;
							case 3:
								RocketDial.contactdata.SortThelist(templist, 3);
								break;
							case 5:
								RocketDial.contactdata.SortThelist(templist, 5);
								break;
							case 10:
								RocketDial.contactdata.SortThelist(templist, 10);
								break;
							case 11:
								RocketDial.contactdata.SortThelist(templist, 11);
								break;
							case 12:
								RocketDial.contactdata.SortThelist(templist, 12);
								break;
							default:
								// readPreference maps a stored 0 to 1, so this branch is reached
								// only by values without their own case, such as 4 or 6.
								RocketDial.contactdata.SortThelist(templist, 1);
								break;
							}

							// Splits the sorted copy into sections for SearchItemAdapter, keyed on
							// the configured sort mode.
							ContactData.resultForfunc rec = RocketDial.contactdata.util_parseListToSections_for_searchItemAdapter(templist, RD_Configuration.mContactScreenSortBy);
							mContactScreenRecord = rec;
							// The result crosses threads through the field plus this message,
							// which the static handler receives on the main thread.
							SendMessageToUIThread("MESSAGE_CONTACT_LIST_FOR_SHOWN_UPDATED");

						}

					} catch (Exception e) {
						LogPrint.LogException(TAG, e);
					}
				}

			};
		}
		
		// Removing before posting means several calls in a row leave a single pending run on the
		// worker, not a queue of identical sorts.
		this.handler_DB.removeCallbacks(this.mCategoryContactTask);
		this.handler_DB.post(this.mCategoryContactTask);

	}



	@SuppressLint("WrongViewCast")
	private void initApplicationTheme(boolean earlystage) {
		try {
			if (earlystage) {
				// Skin resources start from this app's own resources. Each skin other than "1"
				// then swaps in the resources of its theme package.
				mSkinResource = new RD_Skin_Resource(getResources().getAssets(), getResources().getDisplayMetrics(), getResources().getConfiguration());
				mSkinResource.setBaseResource(getResources());
				mSkinResource.setCurrentResource(self.getResources(), null);


				// Reset so that a divider colour set by an earlier skin does not carry over; only
				// the skin "6" branch sets it again below.
				RD_Configuration.mListViewDividerColor = -1;
				// Skins "1" to "9" are fixed branches. Any other value loads the package named in
				// RD_Configuration.m_Config_SelectedThemePackageName and its theme configuration.
				if (RD_Configuration.m_Config_SkinUsed.equals("1")) {
					mSkinResource.setCurrentResource(self.getResources(), null);

					mToolbarresource = R.drawable.toolbox;

					self.setTheme(android.R.style.Theme_Holo);
					mtopbarresource = R.drawable.topbar2;
					bThemeStype = 1;

					// bThemeStype 1 goes with dark Holo and gives white main text; 2 goes with
					// Holo Light and gives black. The flag is set just above, so each branch's
					// inner test always picks its own pair. Custom user colours skip all of this.
					if (!RD_Configuration.b_Config_UseCumstomizedColorForContactItem) {
						if (bThemeStype == 1) {
							RD_Configuration.m_Config_ColorField_Important = Color.WHITE;
							RD_Configuration.m_Config_ColorField_LessImportant = Color.GRAY;
							RD_Configuration.m_Config_ColorField_Highlight = Color.parseColor("#fa902e");
						} else {
							RD_Configuration.m_Config_ColorField_Important = Color.BLACK;
							RD_Configuration.m_Config_ColorField_LessImportant = Color.GRAY;
							RD_Configuration.m_Config_ColorField_Highlight = Color.parseColor("#fa902e");
						}

						// The skin string is parsed with Boolean.parseBoolean, so anything except
						// "true" in any letter case gives false.
						RD_Configuration.b_Config_EnableTextShadow = Boolean.parseBoolean(mSkinResource.getString(R.string.mgeneral_enabletextshadow));

					}

					if (!RD_Configuration.b_Config_Use_CustomizedColor_For_AlphabetBar) {
						RD_Configuration.m_Config_AlphabetBarColor = Color.WHITE;
					}

				} else if (RD_Configuration.m_Config_SkinUsed.equals("2")) {

					mtopbarresource = R.drawable.topbar2;
					String strPackagename = "inteligeen.rocketdial.theme.vitaminka";
					// createPackageContext throws NameNotFoundException when that theme package is
					// not installed. The outer catch logs it, so setTheme and the colour defaults
					// of this branch are skipped, and mSkinResource keeps the app's own resources.
					mDrawableContext = self.createPackageContext(strPackagename, Context.CONTEXT_IGNORE_SECURITY);

					mSkinResource.setCurrentResource(mDrawableContext.getResources(), strPackagename);

					mToolbarresource = R.drawable.toolbox;

					self.setTheme(android.R.style.Theme_Holo);
					bThemeStype = 1;
					if (!RD_Configuration.b_Config_UseCumstomizedColorForContactItem) {

						if (bThemeStype == 1) {
							RD_Configuration.m_Config_ColorField_Important = Color.WHITE;
							RD_Configuration.m_Config_ColorField_LessImportant = Color.GRAY;
							RD_Configuration.m_Config_ColorField_Highlight = Color.parseColor("#fa902e");
						} else {
							RD_Configuration.m_Config_ColorField_Important = Color.BLACK;
							RD_Configuration.m_Config_ColorField_LessImportant = Color.GRAY;
							RD_Configuration.m_Config_ColorField_Highlight = Color.parseColor("#fa902e");
						}
					}

					if (!RD_Configuration.b_Config_Use_CustomizedColor_For_AlphabetBar) {
						RD_Configuration.m_Config_AlphabetBarColor = Color.BLACK;
					}

				} else if (RD_Configuration.m_Config_SkinUsed.equals("3")) {

					String strPackagename = "inteligeen.rocketdial.theme.origlight";
					mDrawableContext = self.createPackageContext(strPackagename, Context.CONTEXT_IGNORE_SECURITY);
					mSkinResource.setCurrentResource(mDrawableContext.getResources(), strPackagename);

					self.setTheme(android.R.style.Theme_Holo_Light);

					mToolbarresource = R.drawable.toolbox;
					mtopbarresource = R.drawable.topbar2;
					// Light skin, so with default colours the item text becomes black on the white
					// background set in the late stage.
					bThemeStype = 2;

					if (!RD_Configuration.b_Config_UseCumstomizedColorForContactItem) {
						if (bThemeStype == 1) {
							RD_Configuration.m_Config_ColorField_Important = Color.WHITE;
							RD_Configuration.m_Config_ColorField_LessImportant = Color.GRAY;
							RD_Configuration.m_Config_ColorField_Highlight = Color.parseColor("#fa902e");
						} else {
							RD_Configuration.m_Config_ColorField_Important = Color.BLACK;
							RD_Configuration.m_Config_ColorField_LessImportant = Color.GRAY;
							RD_Configuration.m_Config_ColorField_Highlight = Color.parseColor("#fa902e");
						}
					}

					if (!RD_Configuration.b_Config_Use_CustomizedColor_For_AlphabetBar) {
						RD_Configuration.m_Config_AlphabetBarColor = Color.BLACK;
					}

				} else if (RD_Configuration.m_Config_SkinUsed.equals("4")) {
					mtopbarresource = R.drawable.topbar2;

					String strPackagename = "inteligeen.rocketdial.theme.inkpainting";
					mDrawableContext = self.createPackageContext(strPackagename, Context.CONTEXT_IGNORE_SECURITY);
					mSkinResource.setCurrentResource(mDrawableContext.getResources(), strPackagename);

					mToolbarresource = R.drawable.toolbox;

					self.setTheme(android.R.style.Theme_Holo_Light);

					bThemeStype = 2;

					if (!RD_Configuration.b_Config_UseCumstomizedColorForContactItem) {
						if (bThemeStype == 1) {
							RD_Configuration.m_Config_ColorField_Important = Color.WHITE;
							RD_Configuration.m_Config_ColorField_LessImportant = Color.GRAY;
							RD_Configuration.m_Config_ColorField_Highlight = Color.parseColor("#fa902e");
						} else {
							RD_Configuration.m_Config_ColorField_Important = Color.BLACK;
							RD_Configuration.m_Config_ColorField_LessImportant = Color.GRAY;
							RD_Configuration.m_Config_ColorField_Highlight = Color.parseColor("#fa902e");
						}
					}

					if (!RD_Configuration.b_Config_Use_CustomizedColor_For_AlphabetBar) {
						RD_Configuration.m_Config_AlphabetBarColor = Color.BLACK;
					}
				} else if (RD_Configuration.m_Config_SkinUsed.equals("5")) {
					mtopbarresource = R.drawable.topbar2;
					mToolbarresource = R.drawable.toolbox;
					String strPackagename = "inteligeen.rocketdial.theme.neonblack";
					mDrawableContext = self.createPackageContext(strPackagename, Context.CONTEXT_IGNORE_SECURITY);

					mSkinResource.setCurrentResource(mDrawableContext.getResources(), strPackagename);

					self.setTheme(android.R.style.Theme_Holo);

					bThemeStype = 1;

					if (!RD_Configuration.b_Config_UseCumstomizedColorForContactItem) {
						if (bThemeStype == 1) {
							RD_Configuration.m_Config_ColorField_Important = Color.WHITE;
							RD_Configuration.m_Config_ColorField_LessImportant = Color.GRAY;
							RD_Configuration.m_Config_ColorField_Highlight = Color.parseColor("#fa902e");
						} else {
							RD_Configuration.m_Config_ColorField_Important = Color.BLACK;
							RD_Configuration.m_Config_ColorField_LessImportant = Color.GRAY;
							RD_Configuration.m_Config_ColorField_Highlight = Color.parseColor("#fa902e");
						}
					}

					if (!RD_Configuration.b_Config_Use_CustomizedColor_For_AlphabetBar) {
						RD_Configuration.m_Config_AlphabetBarColor = Color.WHITE;
					}

				} else if (RD_Configuration.m_Config_SkinUsed.equals("6")) {
					mtopbarresource = R.drawable.topbar2;
					mToolbarresource = R.drawable.toolbox;
					String strPackagename = "inteligeen.rocketdial.theme.ukrdark";
					mDrawableContext = self.createPackageContext(strPackagename, Context.CONTEXT_IGNORE_SECURITY);

					mSkinResource.setCurrentResource(mDrawableContext.getResources(), strPackagename);

					self.setTheme(android.R.style.Theme_Holo_Light);

					bThemeStype = 2;
					// The only fixed skin that sets its own list divider colour, which doFill then
					// uses instead of the grey default.
					RD_Configuration.mListViewDividerColor = Color.parseColor("#d1dae1");
					if (!RD_Configuration.b_Config_UseCumstomizedColorForContactItem) {
						if (bThemeStype == 1) {
							RD_Configuration.m_Config_ColorField_Important = Color.WHITE;
							RD_Configuration.m_Config_ColorField_LessImportant = Color.GRAY;
							RD_Configuration.m_Config_ColorField_Highlight = Color.parseColor("#fa902e");
						} else {
							RD_Configuration.m_Config_ColorField_Important = Color.BLACK;
							RD_Configuration.m_Config_ColorField_LessImportant = Color.GRAY;
							RD_Configuration.m_Config_ColorField_Highlight = Color.parseColor("#fa902e");
						}
					}

					if (!RD_Configuration.b_Config_Use_CustomizedColor_For_AlphabetBar) {
						RD_Configuration.m_Config_AlphabetBarColor = Color.BLACK;
					}
				} else if (RD_Configuration.m_Config_SkinUsed.equals("7")) {
					mtopbarresource = R.drawable.topbar2;
					mToolbarresource = R.drawable.toolbox;
					String strPackagename = "inteligeen.rocketdial.theme.freshlight";
					mDrawableContext = self.createPackageContext(strPackagename, Context.CONTEXT_IGNORE_SECURITY);

					mSkinResource.setCurrentResource(mDrawableContext.getResources(), strPackagename);

					self.setTheme(android.R.style.Theme_Holo_Light);

					bThemeStype = 2;
					if (!RD_Configuration.b_Config_UseCumstomizedColorForContactItem) {

						if (bThemeStype == 1) {
							RD_Configuration.m_Config_ColorField_Important = Color.WHITE;
							RD_Configuration.m_Config_ColorField_LessImportant = Color.GRAY;
							RD_Configuration.m_Config_ColorField_Highlight = Color.parseColor("#fa902e");
						} else {
							RD_Configuration.m_Config_ColorField_Important = Color.BLACK;
							RD_Configuration.m_Config_ColorField_LessImportant = Color.GRAY;
							RD_Configuration.m_Config_ColorField_Highlight = Color.parseColor("#fa902e");
						}
					}

					if (!RD_Configuration.b_Config_Use_CustomizedColor_For_AlphabetBar) {
						RD_Configuration.m_Config_AlphabetBarColor = Color.BLACK;
					}
				} else if (RD_Configuration.m_Config_SkinUsed.equals("8")) {
					mtopbarresource = R.drawable.topbar2;
					mToolbarresource = R.drawable.toolbox;
					String strPackagename = "inteligeen.rocketdial.theme.ics";
					mDrawableContext = self.createPackageContext(strPackagename, Context.CONTEXT_IGNORE_SECURITY);

					mSkinResource.setCurrentResource(mDrawableContext.getResources(), strPackagename);

					self.setTheme(android.R.style.Theme_Holo);

					bThemeStype = 1;
					if (!RD_Configuration.b_Config_UseCumstomizedColorForContactItem) {

						if (bThemeStype == 1) {
							RD_Configuration.m_Config_ColorField_Important = Color.WHITE;
							RD_Configuration.m_Config_ColorField_LessImportant = Color.GRAY;
							RD_Configuration.m_Config_ColorField_Highlight = Color.parseColor("#fa902e");
						} else {
							RD_Configuration.m_Config_ColorField_Important = Color.BLACK;
							RD_Configuration.m_Config_ColorField_LessImportant = Color.GRAY;
							RD_Configuration.m_Config_ColorField_Highlight = Color.parseColor("#fa902e");
						}
					}

					if (!RD_Configuration.b_Config_Use_CustomizedColor_For_AlphabetBar) {
						RD_Configuration.m_Config_AlphabetBarColor = Color.WHITE;
					}
				} else if (RD_Configuration.m_Config_SkinUsed.equals("9")) {
					mtopbarresource = R.drawable.topbar2;
					mToolbarresource = R.drawable.toolbox;
					String strPackagename = "inteligeen.rocketdial.theme.spring";
					mDrawableContext = self.createPackageContext(strPackagename, Context.CONTEXT_IGNORE_SECURITY);

					mSkinResource.setCurrentResource(mDrawableContext.getResources(), strPackagename);

					self.setTheme(android.R.style.Theme_Holo);

					bThemeStype = 1;
					if (!RD_Configuration.b_Config_UseCumstomizedColorForContactItem) {

						// Skin "9" does not use the bThemeStype test. It keeps white main text but
						// uses a near-black second line instead of GRAY.
						RD_Configuration.m_Config_ColorField_Important = Color.WHITE;
						RD_Configuration.m_Config_ColorField_LessImportant = Color.parseColor("#FF252525");
						RD_Configuration.m_Config_ColorField_Highlight = Color.parseColor("#fa902e");
					}

					if (!RD_Configuration.b_Config_Use_CustomizedColor_For_AlphabetBar) {
						RD_Configuration.m_Config_AlphabetBarColor = Color.WHITE;
					}
				} else {

					mtopbarresource = R.drawable.topbar2;
					mToolbarresource = R.drawable.toolbox;

					self.setTheme(android.R.style.Theme_Holo);

					// The package name comes from readPreference, which falls back to a themeid
					// name built from the skin number. LoadThemeConfigurations is instead given
					// mSelectedThemePackageName, which is read separately but from the same
					// preference.
					String strPackagename = RD_Configuration.m_Config_SelectedThemePackageName;
					mDrawableContext = self.createPackageContext(strPackagename, Context.CONTEXT_IGNORE_SECURITY);
					mSkinResource.setCurrentResource(mDrawableContext.getResources(), strPackagename);
					RocketDial.LoadThemeConfigurations(self, mSkinResource, mSelectedThemePackageName);

				}
			} else {
				// Late stage: the views exist now, so the skin's top bar and window background can
				// be applied.
				mcontactdetail_main_layout = (RelativeLayout) findViewById(R.id.selectcontact_layout);
				if (mcontactdetail_main_topbar == null) {
					mcontactdetail_main_topbar = (LinearLayout) findViewById(R.id.selectcontact_topbar);
				}

				mcontactdetail_main_topbar.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.topbar2));

				if (RD_Configuration.m_Config_SkinUsed.equals("1")) {
					mcontactdetail_main_layout.setBackgroundResource(R.drawable.app_backgroundcolor_gradient);

				} else if (RD_Configuration.m_Config_SkinUsed.equals("2")) {
					mcontactdetail_main_layout.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.applicationbackground));

				} else if (RD_Configuration.m_Config_SkinUsed.equals("3")) {
					mcontactdetail_main_layout.setBackgroundDrawable(new ColorDrawable(Color.WHITE));

				} else if (RD_Configuration.m_Config_SkinUsed.equals("4")) {

					mcontactdetail_main_layout.setBackgroundColor(Color.WHITE);
				} else if (RD_Configuration.m_Config_SkinUsed.equals("5")) {

					mcontactdetail_main_layout.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.applicationbackground));
				} else if (RD_Configuration.m_Config_SkinUsed.equals("6")) {
					mcontactdetail_main_layout.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
				} else if (RD_Configuration.m_Config_SkinUsed.equals("7")) {
					mcontactdetail_main_layout.setBackgroundColor(Color.WHITE);
				} else if (RD_Configuration.m_Config_SkinUsed.equals("8")) {
					mcontactdetail_main_layout.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.applicationbackground));
				} else if (RD_Configuration.m_Config_SkinUsed.equals("9")) {
					mcontactdetail_main_layout.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.applicationbackground));
				} else {
					// For an external theme, the skin's own strings choose the background: "0"
					// gives black, "1" gives a colour parsed from another string, and "2" gives
					// the theme drawable. Any other value leaves the layout's default. A colour
					// string that fails to parse throws IllegalArgumentException, which the outer
					// catch logs.
					String type = mSkinResource.getString(R.string.windowbackground_type);
					if (type.equals("0")) {
						mcontactdetail_main_layout.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
					} else if (type.equals("1")) {
						mcontactdetail_main_layout.setBackgroundDrawable(new ColorDrawable(Color.parseColor(mSkinResource.getString(R.string.windowbackground_value))));
					} else if (type.equals("2")) {
						mcontactdetail_main_layout.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.applicationbackground));
					}

				}

				long old = System.currentTimeMillis();
				// A user-chosen background overrides the skin background just set. Any other type
				// value keeps the skin one.
				int type = ContactData.getInstance(self).FLASH_GetAppBackgroundTYPE(self);
				Log.d(TAG, "Background type = " + type);

				// 2: solid colour, 3: image from a content URI, 4: image file on the sdcard
				switch (type) {
				case 2:
					int color = ContactData.getInstance(self).FLASH_GetAppBackgroundCOLOR(self);
					// -99999 marks that no colour is stored, in which case the skin background
					// stays.
					if (-99999 != color) {
						this.mcontactdetail_main_layout.setBackgroundColor(color);
					}
					break;
				case 3:
					Uri uri = ContactData.getInstance(self).FLASH_GetAppBackgroundURI(self);
					if (uri != null) {
						setBackgroundonUri(uri);
					}
					break;
				case 4:
					// Fixed path on external storage. A missing or undecodable file leaves the
					// skin background in place.
					setBackgroundonFileName("/sdcard/rocketdial/background.png");
					break;
				default:
					break;
				}
				long now = System.currentTimeMillis();
				LogPrint.LogOut(TAG, "Set Application Background used time =" + (now - old));

			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}catch (java.lang.OutOfMemoryError e) {
			e.printStackTrace();
		}
	}

	private void initApplicationLocale() {
		try {
			// The language choice defaults to "SYSTEM" when never set. It is published through
			// RD_Configuration.mLocale for other screens.
			mLocale = PreferenceManager.getDefaultSharedPreferences(this).getString("list_language", "SYSTEM");
			RD_Configuration.mLocale = mLocale;
			mResource = new RD_Lan_Resource(getResources().getAssets(), getResources().getDisplayMetrics(), getResources().getConfiguration());
			RD_Lan_Resource.setBaseResource(getResources());
			mLanguageContext = this.getApplicationContext();
			// Shared through a static field: the search header reads its hint from
			// RocketDial.mResource, so this must run before doFill.
			RocketDial.mResource = mResource;
			BdLocale locale = new BdLocale();
			// BdLocale applies the chosen language to this activity, using the application context
			// as the language context.
			locale.initApplicationLocale(self, mLocale, this.mLanguageContext, false);

		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
			LogPrint.LogOut(TAG, e.getMessage());
		}
	}

	/**
	 * Copies settings from two stores, a named preferences file and the default preferences, into
	 * static RD_Configuration fields. Any exception stops the reads that follow, and fields not
	 * yet read keep their earlier values.
	 */
	private void readPreference() {
		try {
			msetttings = self.getSharedPreferences("ROCKETDIAL2.6", 0);

			// The default is 1, and 0 is also mapped to 1, so the sort switch never receives 0
			// from here.
			RD_Configuration.mContactScreenSortBy = msetttings.getInt("SETTING_CONTACTSCREEN_SORTBY", 1);
			if (RD_Configuration.mContactScreenSortBy == 0) {
				RD_Configuration.mContactScreenSortBy = 1;
			}

			String tempstr = msetttings.getString("22SETTING_DEFAULTACCOUNTNAMETYPE_COMBINED1", "ACCOUNT_ALL");
			// "ACCOUNT_ALL" is also the default and clears the account filter. Any other stored
			// string is handed to RocketDial to fill the account fields.
			if (tempstr.equals("ACCOUNT_ALL")) {
				LogPrint.LogOut(TAG, "tempstr.equals(RocketDial.ACCOUNT_ALL), set RD_Configuration.m_Config_currentAccount to NULL");
				RD_Configuration.m_Config_currentAccount = null;
				RD_Configuration.m_Config_currentAccountType = null;
			} else {
				LogPrint.LogOut(TAG, "Account str not NULL, value = " + tempstr);
				RocketDial.parseaccountstrtoconfiguration(tempstr);
			}

			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(self);
			RD_Configuration.m_Config_SelectedThemePackageName = settings.getString("THEME_PACKAGE_NAME_SELECTED", "");
			LogPrint.LogOut(TAG, "mSelectedThemePackageName = " + RD_Configuration.m_Config_SelectedThemePackageName);
			// An empty value means no theme was chosen, so a themeid name is built from the skin
			// number, e.g. skin "3" gives a name ending in "themeid3". It uses the
			// m_Config_SkinUsed value already in memory, because skinchoose is read further down.
			if (RD_Configuration.m_Config_SelectedThemePackageName.equals("")) {
				RD_Configuration.m_Config_SelectedThemePackageName = "inteligeen.rocketdial.theme.themeid" + RD_Configuration.m_Config_SkinUsed;
			}

			String phoneformattype = settings.getString("phonenumber_format", "0");
			// Format "0" means the format follows the device language: "en" gives 1, "zh" gives 5
			// (6 in Taiwan), "ru" gives 2, "uk" gives 3, and anything else gives 0.
			if (phoneformattype != null && phoneformattype.equals("0")) {
				// Defaults to 0 and is then set from the device locale's language and country, not
				// from the app's language setting.
				RD_Configuration.m_Config_phoneformattype = 0;
				Resources resource = getResources();
				Configuration cf = resource.getConfiguration();
				Locale cur = cf.locale;

				if (cur.getLanguage().equals("en")) {
					LogPrint.LogOut(TAG, "The Locale is ENGLISH");
					RD_Configuration.m_Config_phoneformattype = 1;
				} else if (cur.getLanguage().equals("zh") && !cur.getCountry().equals("TW")) {
					LogPrint.LogOut(TAG, "The Locale is CHINESE");
					RD_Configuration.m_Config_phoneformattype = 5;
				} else if (cur.getLanguage().equals("ru")) {
					LogPrint.LogOut(TAG, "The Locale is RUSSIAN");
					RD_Configuration.m_Config_phoneformattype = 2;
				} else if (cur.getLanguage().equals("en") && cur.getCountry().equals("GB")) {
					LogPrint.LogOut(TAG, "The Locale is ENGLISH_ENGLAND");
					RD_Configuration.m_Config_phoneformattype = 4;
				} else if (cur.getLanguage().equals("zh") && cur.getCountry().equals("TW")) {
					LogPrint.LogOut(TAG, "The Locale is TAIWAN");
					RD_Configuration.m_Config_phoneformattype = 6;
				} else if (cur.getLanguage().equals("uk")) {
					LogPrint.LogOut(TAG, "The Locale is UKRAINE");
					RD_Configuration.m_Config_phoneformattype = 3;
				} else {
					LogPrint.LogOut(TAG, "The Locale is OTHER");
					RD_Configuration.m_Config_phoneformattype = 0;
				}
			} else if (phoneformattype != null && phoneformattype.equals("1")) {
				RD_Configuration.m_Config_phoneformattype = 1;
			} else if (phoneformattype != null && phoneformattype.equals("2")) {
				RD_Configuration.m_Config_phoneformattype = 2;
			} else if (phoneformattype != null && phoneformattype.equals("3")) {
				RD_Configuration.m_Config_phoneformattype = 3;
			} else if (phoneformattype != null && phoneformattype.equals("4")) {
				RD_Configuration.m_Config_phoneformattype = 4;
			} else if (phoneformattype != null && phoneformattype.equals("5")) {
				RD_Configuration.m_Config_phoneformattype = 5;
			} else if (phoneformattype != null && phoneformattype.equals("6")) {
				RD_Configuration.m_Config_phoneformattype = 6;
			} else if (phoneformattype != null && phoneformattype.equals("7")) {
				// Format "7" also restores a saved custom format and rebuilds the number pattern
				// table. Strings outside "0" to "7" leave m_Config_phoneformattype unchanged.
				RD_Configuration.m_Config_phoneformattype = 7;
				PhoneNumFormatUtil.restoreFormat(self);
				PhoneNumFormatUtil.initializeNumberPatternHash();
			}

			// Skin defaults to "1", the built-in skin that needs no external theme package.
			RD_Configuration.m_Config_SkinUsed = settings.getString("skinchoose", "1");

			// Read again into the instance field that the external-theme branch hands to
			// LoadThemeConfigurations; the same themeid fallback applies.
			mSelectedThemePackageName = settings.getString("THEME_PACKAGE_NAME_SELECTED", "");
			if (mSelectedThemePackageName.equals("")) {
				mSelectedThemePackageName = "inteligeen.rocketdial.theme.themeid" + RD_Configuration.m_Config_SkinUsed;
			}

			RD_Configuration.mLocale = settings.getString("list_language", "SYSTEM");

			RD_Configuration.b_Config_Use24hourformat = settings.getBoolean("checkbox_use24hourformat", true);

			RD_Configuration.m_Config_calllogdateformat = settings.getString("calllogdateformat", "1");

			RD_Configuration.m_Config_showUSareaCodeinCallHistory = settings.getBoolean("checkbox_showusareacode", true);

			RD_Configuration.b_Config_EnableAutoRotation = settings.getBoolean("checkbox_enable_autorotation", true);

			RD_Configuration.b_Config_EnableFullScreenMode = settings.getBoolean("checkbox_enable_fullscreenmode", false);

			RocketDial.bset_hdphoto_for_bothcalleridanddb = settings.getBoolean("checkbox_set_hdphoto_for_bothcalleridanddb", true);

			RD_Configuration.b_Config_UseCumstomizedColorForContactItem = settings.getBoolean("checkbox_usecustomizecolorforcontactitems", false);
			// Custom item colours replace the skin defaults; initApplicationTheme then skips its
			// own colour assignments.
			if (RD_Configuration.b_Config_UseCumstomizedColorForContactItem) {

				RD_Configuration.b_Config_EnableTextShadow = settings.getBoolean("checkbox_useshadowforitemsandalphabetbar", false);
				// getInt throws ClassCastException when a key holds a value of another type. The
				// catch sets b_Config_2825bugfound and falls back to white and a mid grey for the
				// two text lines. It re-reads the highlight colour, and a second failure there
				// escapes to the outer catch.
				try {
					RD_Configuration.m_Config_ColorField_Important = settings.getInt("color_for_contact_firstline", Color.WHITE);
					RD_Configuration.m_Config_ColorField_LessImportant = settings.getInt("color_for_contact_secondline", Color.parseColor("#929292"));

					RD_Configuration.m_Config_ColorField_Highlight = settings.getInt("color_for_contact_highlight", Color.parseColor("#fa902e"));
				} catch (Exception e) {
					RD_Configuration.b_Config_2825bugfound = true;
					RD_Configuration.m_Config_ColorField_Important = Color.WHITE;
					RD_Configuration.m_Config_ColorField_LessImportant = Color.parseColor("#929292");
					RD_Configuration.m_Config_ColorField_Highlight = settings.getInt("color_for_contact_highlight", Color.parseColor("#fa902e"));
				}

			}

			String mdefaultdisplayingmethodkey = settings.getString("defaultdisplayingmethod", "1");
			if (mdefaultdisplayingmethodkey != null) {
				try {
					// "1", "2" and "3" map to themselves and any other number gives 1. A
					// non-numeric string throws NumberFormatException, which is logged and leaves
					// the previous value.
					int value = Integer.parseInt(mdefaultdisplayingmethodkey);
					switch (value) {
					case 1:
						RD_Configuration.m_Config_FLAG_ContactDisplayBy = 1;
						break;
					case 2:
						RD_Configuration.m_Config_FLAG_ContactDisplayBy = 2;
						break;
					case 3:
						RD_Configuration.m_Config_FLAG_ContactDisplayBy = 3;
						break;
					default:
						RD_Configuration.m_Config_FLAG_ContactDisplayBy = 1;
						break;
					}
					LogPrint.LogOut(TAG, "mFLAG_ContactDisplayBy is " + RD_Configuration.m_Config_FLAG_ContactDisplayBy);
				} catch (Exception e) {
					LogPrint.LogOut(TAG, e.toString() + e.getStackTrace()[0].getMethodName());
					LogPrint.LogException(TAG, e);
				}
			}

		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}

	}

	@Override
	protected void onDestroy() {
		// The drawable is detached before the bitmap is recycled, so the view never tries to draw
		// a recycled bitmap.
		if (mcontactdetail_main_layout != null) {
			mcontactdetail_main_layout.setBackgroundDrawable(null);
		}
		// Only the bitmap decoded from the fixed file is tracked here. The isRecycled check keeps
		// a second destroy from recycling it twice.
		if (mBackGroundBitmap != null && !mBackGroundBitmap.isRecycled()) {
			mBackGroundBitmap.recycle();
			mBackGroundBitmap = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
    protected void onResume() {
        super.onResume();
    }
	
	private void setBackgroundonUri(Uri originalUri) {
		try {
			Uri uri = originalUri;
			Bitmap bitmap = null;

			// Only content: URIs are decoded, at full size through MediaStore. Other schemes do
			// nothing, and a URI with no scheme throws NullPointerException, which the outer catch
			// logs.
			if (uri.getScheme().equals("content")) {
				ContentResolver contentResolver = getContentResolver();
				try {
					bitmap = MediaStore.Images.Media.getBitmap(contentResolver, uri);
				} catch (FileNotFoundException e) {
					LogPrint.LogException(TAG, e);
				} catch (IOException e) {
					LogPrint.LogException(TAG, e);
				} catch (OutOfMemoryError e) {
					// On a decode failure or out-of-memory error the bitmap stays null, so the
					// background below is left unchanged.
					LogPrint.LogOut(TAG, "OutofMemoryError happened");
				}

				if (bitmap == null) {
					LogPrint.LogOut(TAG, "Mintent  have extras, but bitmap of 'data ' is null");
				} else {

					LogPrint.LogOut(TAG, "Mintent  have extras, and bitmap of 'data ' is valid");
					this.mcontactdetail_main_layout.setBackgroundDrawable(new BitmapDrawable(bitmap));

				}


			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	private void setBackgroundonFileName(String filename) {
		// A null name returns at once and leaves the current background.
		if(filename==null) {
			return ;
		}
		try {
			System.currentTimeMillis();
			try {
				Display getOrient = getWindowManager().getDefaultDisplay();
				int maxlength = Math.max(getOrient.getWidth(), getOrient.getHeight());

				// The size passed to the loader is the longer screen side, but never below 800.
				// For example, a 720x1280 screen gives 1280, while 480x800 and 320x480 screens
				// both give 800.
				int maxsize = Math.max(800, maxlength);
				Uri uri = Uri.fromFile(new File(filename));
				// Stored in the field rather than a local variable, so onDestroy can recycle it
				// when the screen closes.
				mBackGroundBitmap = ContactPhotoLoader.getBitmapThumbnail_OnURI_noAlpha(self, uri, maxsize, false);
				if (mBackGroundBitmap != null) {
					LogPrint.LogOut(TAG, "Decode Bitmap from File " + filename + " successfully");
				}

			} catch (Exception e) {
				LogPrint.LogException(TAG, e);
			}catch (OutOfMemoryError e) {
				LogPrint.LogOut(TAG, "OutofMemoryError happened");
			}
			if (mBackGroundBitmap == null) {
				LogPrint.LogOut(TAG, "Fail to set Background");

			} else {
				LogPrint.LogOut(TAG, "Set Background successfully");
				this.mcontactdetail_main_layout.setBackgroundDrawable(new BitmapDrawable(mBackGroundBitmap));

			}


		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}


	/**
	 * Inflates the search header, wires its clear and search buttons and the focus listener, and
	 * installs the TextWatcher that turns typed text into search operations.
	 */
	private void initContactListSearchHeader() {
		try {
			long time1 = System.currentTimeMillis();
			View header = LayoutInflater.from(self).inflate(R.layout.searchheader, null);

			long time2 = System.currentTimeMillis();
			LogPrint.LogOut(TAG, "Inflate Search Header used time = " + (time2 - time1));

			mSearchTextView = (EditText) header.findViewById(R.id.contactlist_searchbox);
			// Hint text comes from RocketDial.mResource, which initApplicationLocale set, and the
			// box background comes from the current skin.
			mSearchTextView.setHint(RocketDial.mResource.getString(R.string.searchbox_hint_default));
			mSearchTextView.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.searchbox_bg));
			mSearchTextView.setTextColor(RD_Configuration.mSearchBar_Text_Color);
			mContactListView.addHeaderView(header);

			mdeleteallbutton = (ImageButton) header.findViewById(R.id.contactlist_searchbox_deletebutton);
			// Hidden until the text is non-empty; onTextChanged shows and hides it as text appears
			// and disappears.
			mdeleteallbutton.setVisibility(View.GONE);
			mdeleteallbutton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Clearing the box fires onTextChanged with length 0. That empties the
					// operations, hides this button and starts a search with no operations.
					mSearchTextView.setText("");
				}
			});
			msearchimagebutton = (ImageButton) header.findViewById(R.id.contactlist_searchbox_searchbutton);
			// The icon is taken from RocketDial.self's skin resource, not from this activity's
			// mSkinResource.
			msearchimagebutton.setImageDrawable(RocketDial.self.mSkinResource.getDrawable(R.drawable.search_tip));
			msearchimagebutton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});

			mSearchTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						// The keyboard is forced open only once per press flag. The flag is reset
						// right after, so later focus gains only log.
						if (bSearchButtonPressed) {
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							imm.showSoftInput(mSearchTextView, InputMethodManager.SHOW_FORCED);
							bSearchButtonPressed = false;
						}

						LogPrint.LogOut(TAG, "Got focus , try show input ");
					} else {
						LogPrint.LogOut(TAG, "Lost focus ,hide input ");
					}
				}
			});

			mwatcher = new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					try {

						LogPrint.LogOut(TAG, "Got s = " + s + " start = " + start + " before=" + before + " count =" + count);
						// Skips callbacks that report no change on already empty text, so the data
						// load and search are not triggered.
						if (count == 0 && s != null && s.length() == 0 && before == 0) {
							LogPrint.LogOut(TAG, "Text is empty and Text not changed, return");
							return;
						} else {
							// The first real change loads the extra match data synchronously on
							// the UI thread, before the first search starts.
							if (!bDataInitialized) {
								initializeDataBasedonSearchBarFilter();
								bDataInitialized = true;
							}

							int length = s.length();
							LogPrint.LogOut(TAG, "Got s = " + s);

							if (length == 0) {
								// Empty text means no operations. A search still starts, so the
								// match list is refreshed for the cleared box.
								mCurOperationList.clear();

								mdeleteallbutton.setVisibility(View.GONE);

								startSearchTask();
								return;
							}

							mdeleteallbutton.setVisibility(View.VISIBLE);

							// Keep the operations of the unchanged prefix, rebuild the rest
							int len = Math.min(length, mCurOperationList.size());
							// index marks the first position where the text and the stored
							// operations differ. For example, operations A,B,C and text "ABX" give
							// index 2, so A and B are kept and only X is added. If no position
							// differs in the first len characters, index stays 0 and the whole
							// list is rebuilt.
							int index = 0;
							for (int i = 0; i < len; i++) {
								if (!(s.toString().substring(i, i + 1).equalsIgnoreCase((mCurOperationList.get(i)).toString()))) {
									index = i;
									break;
								}
							}

							if (index == 0) {
								mCurOperationList.clear();
							} else {
								// Drops the operations from index onward, so the list length
								// equals the unchanged prefix before new characters are appended.
								while ((mCurOperationList.size() > index && mCurOperationList.size() != 0)) {
									mCurOperationList.remove(mCurOperationList.size() - 1);
								}
							}

							for (int j = index; j < length; j++) {

								LogPrint.LogOut(TAG, "the j = " + j + " s.size= " + s.length());
								// Each character is upper-cased and wrapped as an operation of
								// type 2. The comparison above ignores case, so "a" and a stored
								// "A" count as equal.
								String inputchara = s.toString().substring(j, j + 1).toUpperCase();

								ContactData.OneOperation op = RocketDial.contactdata.new OneOperation(inputchara, 2);

								mCurOperationList.add(op);

								// A search starts after each appended operation, and each start
								// flags the previous one as cancelled. Rebuilding three characters
								// therefore starts three lookups, and only the last is left
								// uncancelled.
								startSearchTask();
							}

						}

					} catch (Exception e) {
						LogPrint.LogException(TAG, e);
					}

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}

			};
			mSearchTextView.addTextChangedListener(mwatcher);

		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Loads the extra contact data used for matching, so that it is in memory before the first
	 * search. Each step depends on the match setting of its own field.
	 */
	public void initializeDataBasedonSearchBarFilter() {
		try {
			// Each load runs only if its field takes part in search-screen matching. An exception
			// in one load skips all the loads after it.
			if (RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchEMAIL) {
				RocketDial.contactdata.DB_Fill_Emaillist_Global(self);

			}
			if (RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchIM) {
				RocketDial.contactdata.DB_Fill_IMList_Global(self);
			}

			if (RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchADDRESS) {
				RocketDial.contactdata.DB_Fill_Addresslist_Global(self, true);

			}
			if (RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchORG) {
				RocketDial.contactdata.DB_Fill_Orgnization_Global(self);

			}
			if (RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchNOTE) {
				RocketDial.contactdata.DB_Fill_NoteList_Global(self);
			}

			if (RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchNICKNAME) {
				RocketDial.contactdata.DB_Fill_NickNamelist_Global(self);
			}
			if (RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchWEBSITE) {
				RocketDial.contactdata.DB_Fill_WebsiteList_Global(self);
			}

			if (RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchEVENT) {
				RocketDial.contactdata.DB_Fill_Events_Global(self);
			}

		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Flags the running lookup to stop, copies the current operations and starts a new
	 * DoLookUpAsyncTask.
	 */
	protected void startSearchTask() {
		try {

			if (mCurrentTask != null) {
				mCurrentTask.StopRefresh = true;
				// mtask is created inside doInBackground, so it is still null if the old task has
				// not started yet.
				if (mCurrentTask.mtask != null) {
					mCurrentTask.mtask.canceled = true;
				}
				// cancel(false) does not interrupt a running doInBackground. The flags set above
				// are the only signal the old lookup gets.
				mCurrentTask.cancel(false);
			}
			// Copied so that later edits to mCurOperationList cannot change the list a running
			// lookup is reading.
			mSearchOperationList = new ArrayList<ContactData.OneOperation>(mCurOperationList);
			mCurrentTask = new DoLookUpAsyncTask();
			String str_alwasyInBase = "false";
			// On API 11 and later, execute runs tasks one at a time on AsyncTask's serial
			// executor, so a new lookup waits until the previous one returns.
			mCurrentTask.execute("", str_alwasyInBase);
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Runs on the AsyncTask worker thread. It matches mSearchOperationList against mBasearraylist,
	 * using the search-screen toggle for each field. The result is written to
	 * mMatchedContactListForContactListScreen, and a null result or null retlist falls back to a
	 * full clone.
	 */
	protected void StartTextSearchOnFilter(SearchTask task) {
		try {
			ContactData.SearchRet ret = RocketDial.contactdata.CAL_curlookupresult(false, false, true, true, null, mBasearraylist, mSearchOperationList, false, 0,
					false, true,
					RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchNAME,
					RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchPHONENUMBER,
					RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchORG,
					RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchEMAIL,
					RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchIM,
					RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchADDRESS,
					RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchNOTE,
					RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchNICKNAME,
					RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchEVENT,
					RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchWEBSITE,
					false, false, false,
					false, task, 2,
					false,false);

			if (ret != null) {
				mMatchedContactListForContactListScreen = ret.retlist;
			} else {
				mMatchedContactListForContactListScreen = null;
			}

			if (mMatchedContactListForContactListScreen == null) {
				// If mBasearraylist is also null, this throws NullPointerException, which the
				// catch logs, and the match list stays null.
				mMatchedContactListForContactListScreen = (ArrayList<Contact>) mBasearraylist.clone();
			}

		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * The most recent lookup, replaced by each startSearchTask call so the next call can flag it.
	 */
	private DoLookUpAsyncTask mCurrentTask;
	/**
	 * Background lookup. startSearchTask passes "" as params[0] and "false" as params[1].
	 */
	public class DoLookUpAsyncTask extends AsyncTask<String, Integer, String> {
		private SearchTask mtask;
		/**
		 * Set by startSearchTask when a newer search replaces this one.
		 */
		boolean StopRefresh = false;

		@Override
		protected String doInBackground(String... params) {
			String s = params[0];
			String searchall = params[1];
			if (searchall != null && searchall.equals("true")) {
			}
			// A new SearchTask for each run gives startSearchTask a handle it can flag as canceled
			// while the matcher runs with it.
			mtask = new SearchTask();
			mtask.canceled = false;

			StartTextSearchOnFilter(mtask);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (mtask != null && !mtask.canceled) {
			}
		}
	}

	/**
	 * Callable from any thread. The message is dropped when no UI handler exists yet; otherwise
	 * the string is queued for handleMessage on the main thread.
	 */
	public static void SendMessageToUIThread(String message) {

		if (mUIthreadHandler != null) {
			Message childMsg = mUIthreadHandler.obtainMessage();
			childMsg.obj = message;
			mUIthreadHandler.sendMessage(childMsg);
		}
	}

}

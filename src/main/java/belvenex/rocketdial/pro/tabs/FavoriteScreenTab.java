/*
 * Runs the favorites tab, which shows the favorite contacts either in a GridView backed by a
 * FavoriteGridAdapter or in a DraggableListView backed by a SearchItemAdapter with an alphabet
 * side bar. In grid mode the shared placeholder contact mFav_add is appended to a copy of the list
 * whenever it is missing. doFill binds the views once, guarded by initialized, and posts
 * showFavorites, which calls SwitchToFavoriteView. Later refreshes arrive through
 * OnFavorite_Refreshed, refreshOnContactListChange, refreshOnSearchResult and showTab, and each of
 * them reads FavoritesManager.getInstance().mFavoritesUserList. mCurrentViewId decides which
 * adapter the selection, SMS, email and checkbox helpers act on. bBottomBarState records whether
 * the dial pad, the toolbox or neither should show, and ShowDialPadToolBoxOnState applies it,
 * inflating the dial pad and toolbox stubs the first time each is needed.
 */
package belvenex.rocketdial.pro.tabs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import belvenex.rocketdial.pro.Adapters.FavoriteGridAdapter;
import belvenex.rocketdial.pro.Adapters.IContactAdapter;
import belvenex.rocketdial.pro.Adapters.SearchItemAdapter;
import belvenex.rocketdial.pro.LicenseManager;
import belvenex.rocketdial.pro.LoadFavoritesTask;
import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.SearchContactsActivity;
import belvenex.rocketdial.pro.data.ContactData;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.dataloader.CallHistoryManager;
import belvenex.rocketdial.pro.dataloader.FavoritesManager;
import belvenex.rocketdial.pro.datatypes.Contact;
import belvenex.rocketdial.pro.ui.ContactSectionSelectionDialog;
import belvenex.rocketdial.pro.ui.DialPad;
import belvenex.rocketdial.pro.ui.DraggableListView;
import belvenex.rocketdial.pro.ui.MyMessageDialog;
import belvenex.rocketdial.pro.ui.MyQuickContactBadge;
import belvenex.rocketdial.pro.ui.QuickSMSDialog;
import belvenex.rocketdial.pro.ui.VerticalLabelView;
import belvenex.rocketdial.pro.utils.Common;
import belvenex.rocketdial.pro.utils.LogPrint;

import java.util.ArrayList;

/*
 * Favorite screen has two views, one is gridview, another is listview.
 * 
 * By default it is gridview.
 * 
 */
public class FavoriteScreenTab implements IDialPadCallBack, IRocketDialTab, IDialPadControl {

	/**
	 * Log tag passed to nearly every LogPrint call here, so filtering logs on this string catches
	 * most of this tab's output.
	 */
	private static final String TAG = "FavoriteScreenAdapter";

	/**
	 * Set from the Activity passed to doFill. Many methods cast it to RocketDial, so it must be
	 * that activity. Any method that runs before doFill sees null.
	 */
	private Context context = null;

	/**
	 * contactid given to the placeholder tile. The grid's click and long-click handlers compare
	 * against it, so tapping the tile calls AddFavorite instead of acting on a real contact.
	 */
	public static final int CONTACT_ID_ADD_FAVORTE = -99;
	public static final int MAX_FAVORAITES_NUMBER = 9;
	/**
	 * Values stored in RD_Configuration.m_Config_GridViewSizeStyle. SwitchToFavoriteView maps each
	 * one to its own column-count and spacing resources. Items 0, 1 and 2 of the style dialog map
	 * to MIDDLE, SMALL and LARGE in that order.
	 */
	public static final int SIZE_MIDDLE = 0;
	public static final int SIZE_SMALL = 1;
	public static final int SIZE_LARGE = 2;
	/**
	 * Values of bBottomBarState. ShowDialPadToolBoxOnState switches on them: show the dial pad,
	 * show the selection toolbox, or hide both.
	 */
	public static final int STATE_DIALPAD_SHOWN = 0;
	public static final int STATE_TOOLBOX_SHOWN = 1;
	public static final int STATE_NONE_SHOWN = 2;
	/**
	 * Static placeholder shared by every instance; each constructor call resets its contactid and
	 * photo_id. Grid code checks for it with contains before appending, so each copied list gets
	 * it at most once.
	 */
	public static Contact mFav_add = new Contact();
	/**
	 * Static letter state, reset to an empty string by initBottombarViewFlipper during doFill.
	 */
	public static String mCurrentLetter = "";

	/**
	 * Alphabet side bar. It is visible only while the list view is current; SwitchToFavoriteView
	 * and refreshVerticalAlphabetBar set its visibility.
	 */
	private VerticalLabelView favoriteScreen_verticalbar;
	/**
	 * Starts at 1 and is changed only by sort(). The list scroll listener tracks first letters
	 * only while it is 1. A double tap opens the section dialog in mode 0 for values 1, 11 or 12,
	 * and in mode 1 otherwise.
	 */
	private int curSortMethod = 1;

	private static final int VIEW_GRID_3 = 1;
	private static final int VIEW_LIST_VIEW = 2;
	/**
	 * Chooses which adapter most methods act on. OnTabIconClicked turns a value of 0 back into
	 * VIEW_GRID_3.
	 */
	private int mCurrentViewId = VIEW_GRID_3;
	/**
	 * Whichever adapter SwitchToFavoriteView, updateFavorites or refreshFavoritesAdapters last
	 * installed. doForward casts it to IContactAdapter, so both adapter types must implement that
	 * interface.
	 */
	protected BaseAdapter mCurrentAdapter = null;
	private FavoriteGridAdapter mfavorateAdapter_Grid3 = null;
	private SearchItemAdapter mlistviewAdapter = null;

	/**
	 * Root of the tab's layout. This class never assigns it, and every init method finds its child
	 * views inside it, so it must be set before doFill runs.
	 */
	public ViewGroup mView;
	/**
	 * Records the favorite slot index most recently passed to ChangeFavorite.
	 */
	public int mFavoriteIndexToOperate;
	/**
	 * Stays null until the dial pad stub is inflated by initDialPad, or until OnFavorite_Refreshed
	 * finds an already inflated pad. Callers check it for null before use.
	 */
	public DialPad dialpad;
	private GridView mFavorateGrid_3;
	private DraggableListView mFavoriteListView;
	/**
	 * Set true once a view switch or an adapter refresh completes. showTab and showFavorites read
	 * it to decide whether to keep the loading animation running.
	 */
	private boolean bContactUIShownSuccessfully;
	/**
	 * Stays false until refreshFavoritesAdapters has run once. While it is false, showTab runs
	 * that refresh on every visit.
	 */
	private boolean bFavoriteAdapterInitialized;

	private ViewStub mdialpadstub;
	/**
	 * Set near the end of doFill. A second doFill returns early, and OnFavorite_Refreshed ignores
	 * calls that arrive before it is set.
	 */
	public boolean initialized = false;
	private ImageButton favoritescreen_menu_add_favorite;

	private TextView mtopbar_favorites;
	private ImageButton favoritescreen_menu_settings;
	private ImageButton favoritescreen_menu_search;
	/**
	 * Stub for the selection toolbox. initBars inflates it, and a ViewStub can be inflated only
	 * once.
	 */
	private ViewStub mbottombar;
	private TextView favoritescreen_topbar;
	/**
	 * Inflated toolbox. Its null value means "bars not yet built", and OnTabIconClicked and
	 * ShowDialPadToolBoxOnState test for that before calling initBars.
	 */
	private ViewGroup favoritescreenviewflipper_bottombar;
	private ImageButton mfavoritescreen_showcheckboxbutton;
	private ImageButton mfavoritescreen__checkbox_email;
	private ImageButton mfavoritescreen_checkbox_sms;
	private ImageButton mfavoritescreen_checkbox_more;

	private ImageView mLoadingImage;
	/**
	 * Guards showLoadingImage so repeated calls do not restart the animation; hideLoadingImage
	 * resets it.
	 */
	private boolean bLoadingImageShown;
	private AnimationDrawable mLoadingAnimation;

	/**
	 * Runnable the list scroll listener reschedules 700 ms after each scroll. Reusing one instance
	 * lets removeCallbacks cancel the pending post before a new one is made.
	 */
	public RemoveWindow mRemoveWindow = new RemoveWindow();
	private WindowManager mWindowManager;
	/**
	 * First letter of the first visible list row, as last seen by the scroll listener.
	 */
	private String mPrevLetter;
	private GestureDetector mAlphabetBargesturedetector;
	private boolean mShowing;

	/**
	 * Requested bottom-bar state, one of the STATE_ constants. Setting it changes nothing on
	 * screen until ShowDialPadToolBoxOnState is called.
	 */
	public int bBottomBarState = STATE_NONE_SHOWN;
	/**
	 * When true, the next showTab clears the dial pad text, reruns its search, and resets this
	 * flag.
	 */
	public boolean brequestresetsearch = false;
	public boolean favoritesScreenshown;
    public MyQuickContactBadge mQuickContactBadgetdialog;
	protected QuickSMSDialog mquickSMSDialog;
	/**
	 * List most recently handed to refreshContaactListUI by refreshOnSearchResult. It is a copy of
	 * either the dial pad results or the favorites.
	 */
	public ArrayList<Contact> mMatchedContactListForContactListScreen = new ArrayList<Contact>();

	/**
	 * Resets the shared placeholder's id and photo id. It also stores this in self so the
	 * anonymous listeners can reach the outer instance by that name.
	 */
	public FavoriteScreenTab() {
		mFav_add.contactid = CONTACT_ID_ADD_FAVORTE;
		mFav_add.photo_id = 0;
		
		self = this;
	}

	private ArrayList<Contact> EMPTY_LIST = new ArrayList<Contact>();
	protected FavoriteScreenTab self;
	/**
	 * Copy of the favorites sorted with sort method 1. It is rebuilt each time the list view is
	 * shown or refreshed.
	 */
	private ArrayList<Contact> mListViewUserlist;


	/**
	 * Writes the command into the shared RocketDial.curCommand first, so the value is already in
	 * place when the tab switch to the contacts screen happens.
	 */
	public void AddFavorite() {
		try {
			RocketDial.curCommand = "COMMAND_ADD_FAVORITE";
			// show contact list
			RocketDial.self.mTabHostManager.switchTabByTAG("TABID_CONTACTS");
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
			LogPrint.LogOut(TAG, e.toString());
		}
	}

	/**
	 * Sets a different shared command before switching tabs. The index is stored only after
	 * switchTabByTAG returns, so if the switch throws, the catch skips storing it.
	 */
	public void ChangeFavorite(int index) {
		try {
			// show contact list
			RocketDial.curCommand = "COMMAND_SELECT_HEART";
			RocketDial.self.mTabHostManager.switchTabByTAG("TABID_CONTACTS");

			LogPrint.LogOut(TAG, "ChangeFavorite, index = " + index);
			mFavoriteIndexToOperate = index;
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	@Override
	public void destroy() {
	}

	/**
	 * Only locates the stub. Inflation waits until initDialPad, so a tab that never shows the dial
	 * pad never builds it.
	 */
	private void initDialPadStub() {
		if (mView != null) {
			mdialpadstub = (ViewStub) mView
					.findViewById(R.id.viewStub_dialpad_in_favoritescreen);
		}
	}
	
    /**
     * Binds the tab's views once. The order matters: initContactlistTab must run before
     * initVerticalAlphabetBar, which reads mFavoriteListView, and the grid view must exist before
     * showFavorites uses it. Exceptions are logged; an OutOfMemoryError is caught separately
     * because it is an Error, not an Exception.
     */
    @Override
    public void doFill(Activity rocketdial) {

		this.context = rocketdial;

		try {

			long old = System.currentTimeMillis();

			LogPrint.LogOut(TAG, "doFill starts ");
			// Makes doFill idempotent. After the first full run, calls return without rebinding
			// listeners or reinflating anything.
			if (initialized) {
				LogPrint.LogOut(TAG, "doFill Initialized Already, return ");
				return;
			}

			initFavoriteView_Grid3();
			LogPrint.LogOut(TAG, "Init Favorite View Grid3 done");
			
			initDialPadStub();
			LogPrint.LogOut(TAG, "Init Dial pad done");
			
			// A missing list view leaves mFavoriteListView null. Later calls that dereference it
			// then throw, and their own catch blocks only log the failure.
			initContactlistTab();
			LogPrint.LogOut(TAG, "initContactlistTab done");
			
			
			initVerticalAlphabetBar();
			initTopBar();
			LogPrint.LogOut(TAG, "initVerticalAlphabetBar done");
			
			// init the bottom bars
			initBottombarViewFlipper();

			LogPrint.LogOut(TAG, "initBars done");

			initTopBarButtons();

			// numbertodial is a static number waiting to be dialed. When one is set, the dial pad
			// is opened and filled with it, then the field is cleared so the number is used only
			// once.
			if (numbertodial != null && (!numbertodial.equals(""))) {
				bBottomBarState = STATE_DIALPAD_SHOWN;
				ShowDialPadToolBoxOnState();
				if (dialpad != null) {
					dialpad.setUserClickedNumber(numbertodial);
				}
				numbertodial = null;
			}

			// The loading animation keeps running until showFavorites or showTab finds the UI
			// built and hides it.
			initLoadingImage();
			showLoadingImage();

			// Set before showFavorites is posted, so OnFavorite_Refreshed calls that arrive in
			// between are still processed.
			initialized = true;

			// new Handler() binds to the calling thread's Looper, so doFill must run on a looper
			// thread. The posted showFavorites runs only after doFill has returned and the current
			// message is done.
			new Handler().post(new Runnable() {

				@Override
				public void run() {
					showFavorites();
				}
			});

			long now = System.currentTimeMillis();

			LogPrint.LogOut(TAG, "Favorite Screen doFill used time " + (now
					- old));
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		} catch (OutOfMemoryError o) {
			LogPrint.LogOut(TAG, "!!!! out of memory in doFill");
		}
	}

	/**
	 * Only locates the toolbox stub and resets the static letter; the toolbox itself is inflated
	 * later by initBars.
	 */
	private void initBottombarViewFlipper() {

		mCurrentLetter = "";
		mbottombar = (ViewStub) mView
				.findViewById(R.id.viewstub_favoritescreenviewflipper_bottombar);
	}

	/**
	 * Wires the three top-bar buttons. Each one gets a skin drawable and a click listener that
	 * runs its action and then sends an analytics event. If any of these views is missing, the
	 * next call throws and the catch leaves the remaining buttons unwired.
	 */
	private void initTopBarButtons() {
		try {
			
			favoritescreen_menu_add_favorite = (ImageButton) mView
					.findViewById(R.id.favoritescreen_menu_add_favorite);
			favoritescreen_menu_add_favorite.setImageDrawable(RocketDial.self.mSkinResource
					.getDrawable(R.drawable.topbar_menu_addfavorite));
			favoritescreen_menu_add_favorite.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AddFavorite();
					
					// The analytics event uses category ui_action, action button_press and a
					// per-button label, with a null value.
					EasyTracker easyTracker = EasyTracker.getInstance(context);
			        easyTracker.send(MapBuilder
			            .createEvent("ui_action",     // Event category (required)
			            			 "button_press",  // Event action (required)
			                         "favoritescreen_actionbar_addfavorite",  // Event label
			                         null)            // Event value
			             .build()
			        );
					
				}
			});

			favoritescreen_menu_settings = (ImageButton) mView
					.findViewById(R.id.favoritescreen_menu_settings);
			favoritescreen_menu_settings.setImageDrawable(RocketDial.self.mSkinResource
					.getDrawable(R.drawable.topbar_menu_settings));
			favoritescreen_menu_settings
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							showDragMenu();
							EasyTracker easyTracker = EasyTracker.getInstance(context);
					        easyTracker.send(MapBuilder
					            .createEvent("ui_action",     // Event category (required)
					            			 "button_press",  // Event action (required)
					                         "favoritescreen_actionbar_settings",  // Event label
					                         null)            // Event value
					             .build()
					        );
						}
					});

			favoritescreen_menu_search = (ImageButton) mView
					.findViewById(R.id.favoritescreen_menu_search);
			favoritescreen_menu_search.setImageDrawable(RocketDial.self.mSkinResource
					.getDrawable(R.drawable.topbar_menu_search));
			favoritescreen_menu_search
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							doAction_Search();
							EasyTracker easyTracker = EasyTracker.getInstance(context);
					        easyTracker.send(MapBuilder
					            .createEvent("ui_action",     // Event category (required)
					            			 "button_press",  // Event action (required)
					                         "favoritescreen_actionbar_settings",  // Event label
					                         null)            // Event value
					             .build()
					        );
						}
					});
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Opens the search activity and passes the active skin id under the key APPLICATION_SKIN in
	 * the extras bundle.
	 */
	protected void doAction_Search() {
		try {
			Intent intent = new Intent(context, SearchContactsActivity.class);
			Bundle b = new Bundle();
			b.putString("APPLICATION_SKIN", RD_Configuration.m_Config_SkinUsed);
			intent.putExtras(b);

			context.startActivity(intent);
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Places the drop-down menu flush with the right edge, just below the top bar. Worked example:
	 * density 2 gives width 452; a 1080-pixel-wide display gives startX 628; a display height of
	 * 1920 gives 1920/4*3 = 1440, because the integer division happens before the multiplication.
	 * startY stays 0 if the top bar is missing.
	 */
	public void showDragMenu() {

		int startY = 0;
		if (favoritescreen_topbar != null) {

			startY = favoritescreen_topbar.getBottom();
		}

		int width = (int) (226 * RocketDial.density);
		int height;
		int startX;
		startX = ((RocketDial) context).getWindowManager().getDefaultDisplay()
				.getWidth()
				- width;
		LogPrint.LogOut(TAG, "OptionMenu height Y = " + startY);
		height = ((RocketDial) context).getWindowManager().getDefaultDisplay()
				.getHeight() / 4 * 3;
		((RocketDial) context).showDropDownOptionMenu(startX, startY, width,
				height);

	}

	/**
	 * Starts hidden. The background is set to the loading drawable and cast to AnimationDrawable,
	 * so that resource must be an animation list or the cast throws.
	 */
	private void initLoadingImage() {
		mLoadingImage = (ImageView) mView.findViewById(R.id.favoritescreen_loading_image);
		if (mLoadingImage != null) {
			mLoadingImage.setVisibility(View.GONE);
			mLoadingImage.setBackgroundResource(R.drawable.loading);
			mLoadingAnimation = (AnimationDrawable) mLoadingImage.getBackground();
		}
	}

	/**
	 * Null checks allow this to run before initLoadingImage or when the layout has no loading
	 * image. The flag is always reset so a later show works.
	 */
	public void hideLoadingImage() {
		if (mLoadingImage != null)
			mLoadingImage.setVisibility(View.GONE);
		if (mLoadingAnimation != null)
			mLoadingAnimation.stop();
		bLoadingImageShown = false;
	}

	/**
	 * Styles the top bar from the skin and the title view from RD_Configuration. Either view may
	 * be absent from the layout, and each is skipped when null.
	 */
	public void initTopBar() {
		favoritescreen_topbar = (TextView) mView
				.findViewById(R.id.favoritescreen_topbar);
		if (favoritescreen_topbar != null) {
			favoritescreen_topbar.setBackgroundDrawable(((RocketDial) context).mSkinResource
					.getDrawable(RD_Configuration.mTopBarResource));
		}

		mtopbar_favorites = (TextView) mView
				.findViewById(R.id.favorates_topbar);

		if (mtopbar_favorites != null) {
			mtopbar_favorites.setText(RocketDial.mResource
					.getString(R.string.favoritestitle));
			mtopbar_favorites.setGravity(Gravity.LEFT
					| Gravity.CENTER_VERTICAL);
			mtopbar_favorites.setTextSize(RocketDial.mheaderBarTextSize);
			mtopbar_favorites
					.setTextColor(RD_Configuration.mTopbarField_Color);
		}
	}

	/**
	 * Calls initLoadingImage if it has not run yet. setOneShot(false) makes the frames loop until
	 * hideLoadingImage stops them.
	 */
	private void showLoadingImage() {
		try {
			if (!bLoadingImageShown) {
				if (mLoadingImage == null) {
					initLoadingImage();
				}
				if (mLoadingImage != null) {
					mLoadingImage.setVisibility(View.VISIBLE);
				}
				
				if (mLoadingAnimation != null) {
					mLoadingAnimation.setOneShot(false);
					mLoadingAnimation.start();
				}
				bLoadingImageShown = true;
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Drives a two-press flow. If checkbox mode is off, the first press turns it on with all
	 * checks cleared. If it is on, the selected contacts of the current view are handed to the
	 * group operations dialog. An empty selection just leaves checkbox mode.
	 */
	public void doForward() {
		try {
			LogPrint.LogOut(TAG, " doForward OPERATIONS found");

			ArrayList<Contact> userlist = null;
			IContactAdapter adapter;
			adapter = (IContactAdapter) mCurrentAdapter;

			if (adapter != null && adapter.IsCheckBoxEnable()) {

				switch (mCurrentViewId) {
				case VIEW_GRID_3:
					userlist = mfavorateAdapter_Grid3.getSelectedUserList();
					break;
				case VIEW_LIST_VIEW:
					userlist = mlistviewAdapter.getSelectedUserList();
					break;
				}

				// With zero selected contacts there is nothing to act on, so checkbox mode is
				// turned off instead of opening an empty operations dialog.
				if (userlist == null || userlist.size() == 0) {
					hideAdapterCheckbox();
					return;
				}

				Common.action_froupOperations_FavoriteScreen(context, userlist);
			} else {
				adapter.ClearAllChecked();
				adapter.setCheckBoxEnable(true);
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	public void doSelection() {
	}

	private void doSMS() {

		try {
			LogPrint.LogOut(TAG, "doSMS OPERATIONS found");

			SearchItemAdapter adapter;
			adapter = (SearchItemAdapter) mFavoriteListView.getAdapter();
			// Acts only while the list adapter is in checkbox mode; an empty or null selection
			// returns without starting any activity.
			if (adapter != null && adapter.checkboxisEnable()) {

				ArrayList<Contact> userlist = adapter.getSelectedUserList();
				if (userlist == null || userlist.size() == 0) {
					return;
				}

				try {
					StringBuilder phonenumberlist = new StringBuilder();
					for (Contact item : userlist) {
						phonenumberlist.append(";");
					}

					Uri uri = Uri.parse("smsto:"
							+ phonenumberlist.toString());

					Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
					context.startActivity(intent);
				} catch (Exception e) {
					LogPrint.LogException(TAG, e);
				}

			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}

	}

	/**
	 * Compares two favorite lists position by position, using display name and favorite phone
	 * number only. Both lists must be non-null and the same size. Any null entry or null field
	 * makes the result false, even if both sides are null. Two empty lists return true. Swapped
	 * order returns false, because the comparison is positional.
	 */
	public static boolean CheckFavoriteListIdentical(
			ArrayList<Contact> list1, ArrayList<Contact> list2) {

		boolean identical = true;
		try {
			if (list1 != null && list2 != null) {
				if (list1.size() != list2.size()) {
					identical = false;
				} else {
					for (int i = 0; i < list1.size(); i++) {
						Contact item1 = list1.get(i);
						Contact item2 = list2.get(i);
						if (item1 == null || item2 == null
								|| item1.displayname == null
								|| item2.displayname == null
								|| !item1.displayname
										.equals(item2.displayname)
								|| item1.favoritephonenumber == null
								|| item2.favoritephonenumber == null
								|| !item1.favoritephonenumber
										.equals(item2.favoritephonenumber)) {
							return false;
						}
					}
				}

			} else {
				identical = false;
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
			identical = false;
		}
		return identical;
	}

	/**
	 * Applies newly loaded favorites to the current adapter and refreshes the dial pad's search
	 * source. It does nothing until doFill has set initialized.
	 */
	public void OnFavorite_Refreshed() {

		if (!initialized) {
			LogPrint.LogOut(TAG, "Not Initialized yet");
			return;
		}
		try {
			refreshFavoritesAdapters();

			// Looks up an already inflated dial pad without inflating the stub, so this refresh
			// never builds the pad by itself.
			if (dialpad == null && mView != null) {
				dialpad = (DialPad) mView
						.findViewById(R.id.dialpad_infavoritescreen);
			}

			// When neither app-name nor call-history-name matching is on, the dial pad searches
			// contactList_shown. Otherwise it uses the combined contact, call-history and app list
			// when that list exists, and falls back to contactList_shown when it is null.
			if (dialpad != null) {
				if (!RD_Configuration.m_Config_SEARCHSCREE_matchAPPNAME
						&& !RD_Configuration.m_Config_SEARCHSCREE_matchCALLHISTORY_NAME
						&& (!RD_Configuration.m_Config_SEARCHSCREE_matchCALLHISTORY_NAME || CallHistoryManager.getInstance().getCallLogRecords() == null)) {
					dialpad.SetBaseList(ContactData.getInstance(context).contactList_shown);

				} else if (ContactData.getInstance(context).mCombinedContactAndCallHistoryAndAPPList_For_Search != null) {
					dialpad.SetBaseList(ContactData.getInstance(context).mCombinedContactAndCallHistoryAndAPPList_For_Search);
				} else {
					dialpad.SetBaseList(ContactData.getInstance(context).contactList_shown);
				}

				// Passes the current per-field matching settings to the dial pad, so changes made
				// in settings take effect on the next favorites refresh.
				dialpad.setSearchFlag(true,
						RD_Configuration.m_Config_SEARCHSCREE_matchNAME,
						RD_Configuration.m_Config_SEARCHSCREE_matchPHONENUMBER,
						RD_Configuration.m_Config_SEARCHSCREE_matchORG,
						RD_Configuration.m_Config_SEARCHSCREE_matchEMAIL,
						RD_Configuration.m_Config_SEARCHSCREE_matchADDRESS,
						RD_Configuration.m_Config_SEARCHSCREE_matchIM,
						RD_Configuration.m_Config_SEARCHSCREE_matchNOTE,
						RD_Configuration.m_Config_SEARCHSCREE_matchNICKNAME,
						RD_Configuration.m_Config_SEARCHSCREE_matchWEBSITE,
						RD_Configuration.m_Config_SEARCHSCREE_matchEVENT,
						false,
						RD_Configuration.m_Config_SEARCHSCREE_matchCALLHISTORY_NAME,
						RD_Configuration.m_Config_SEARCHSCREE_matchCALLHISTORY_PHONE,
						RD_Configuration.m_Config_SEARCHSCREE_matchAPPNAME);

			}

		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Counts the selected contacts in the current view's adapter. It returns 0 when that adapter
	 * or its selection list is null, or when the lookup throws.
	 */
	public int getSelected() {
		ArrayList<Contact> userlist = null;
		try {
			switch (mCurrentViewId) {
			case VIEW_GRID_3:
				if (mfavorateAdapter_Grid3 != null) {
					userlist = mfavorateAdapter_Grid3.getSelectedUserList();
				}
				break;
			case VIEW_LIST_VIEW:
				if (mlistviewAdapter != null) {
					userlist = mlistviewAdapter.getSelectedUserList();
				}
				break;
			}
			return userlist == null ? 0 : userlist.size();
		} catch (Exception e) {

			LogPrint.LogException(TAG, e);
		}

		return 0;
	}

	/**
	 * Keeps the toolbox in step with the selection, but only while checkbox mode is on. Example:
	 * unchecking the last contact gives count 0, so the toolbox hides and checkbox mode ends. With
	 * three contacts checked, the toolbox stays shown.
	 */
	public void handleCheckBoxUpdate() {
		try {
			int count = getSelected();

			if (isCheckBoxshown()) {
				if (count == 0) {
					bBottomBarState = STATE_NONE_SHOWN;
					ShowDialPadToolBoxOnState();
					hideAdapterCheckbox();
				} else {
					bBottomBarState = STATE_TOOLBOX_SHOWN;
					ShowDialPadToolBoxOnState();

				}
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Inflates and wires the selection toolbox. Callers invoke it only while
	 * favoritescreenviewflipper_bottombar is null, because a ViewStub cannot be inflated a second
	 * time.
	 */
	private void initBars() {

		try {
			LogPrint.LogOut(TAG, "initBars : initBars called ");

			if (mbottombar != null) {
				mbottombar.inflate();
			}

			favoritescreenviewflipper_bottombar = (ViewGroup) mView
					.findViewById(R.id.favoritescreenviewflipper_bottombar);
			if (favoritescreenviewflipper_bottombar != null) {
				// The toolbox starts hidden; ShowDialPadToolBoxOnState makes it visible when
				// bBottomBarState asks for it.
				favoritescreenviewflipper_bottombar.setVisibility(View.GONE);
				favoritescreenviewflipper_bottombar.setBackgroundDrawable(((RocketDial) context).mSkinResource
						.getDrawable(RD_Configuration.mToolBoxResource));
			}
			
			favoritesScreenshown = true;

			mfavoritescreen_showcheckboxbutton = (ImageButton) mView
					.findViewById(R.id.favoritescreen_checkbox_showcheckbox);

			if (mfavoritescreen_showcheckboxbutton != null) {
				mfavoritescreen_showcheckboxbutton.setImageDrawable(((RocketDial) context).mSkinResource
						.getDrawable(R.drawable.contact_bottombar_userselected_checkboxbutton));

				// The checkbox button leaves selection mode: it clears checks, hides the boxes and
				// drops the bottom bar to STATE_NONE_SHOWN.
				mfavoritescreen_showcheckboxbutton
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								IContactAdapter adapter = null;
								switch (mCurrentViewId) {
								case VIEW_GRID_3:
									adapter = mfavorateAdapter_Grid3;
									break;
								case VIEW_LIST_VIEW:
									adapter = mlistviewAdapter;
									break;
								}

								if (adapter != null) {
									adapter.ClearAllChecked();
									adapter.setCheckBoxEnable(false);
									adapter.notifyDataSetChanged();
									bBottomBarState = STATE_NONE_SHOWN;
									ShowDialPadToolBoxOnState();
								}
							}
						});
			}

			mfavoritescreen__checkbox_email = (ImageButton) mView
					.findViewById(R.id.favoritescreen_checkbox_email);
			if (mfavoritescreen__checkbox_email != null) {
				mfavoritescreen__checkbox_email.setImageDrawable(((RocketDial) context).mSkinResource
						.getDrawable(R.drawable.contact_bottombar_userselected_emailbutton));
				mfavoritescreen__checkbox_email
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								ArrayList<Contact> userlist = null;

								switch (mCurrentViewId) {

								case VIEW_GRID_3:
									userlist = mfavorateAdapter_Grid3
											.getSelectedUserList();
									break;
								case VIEW_LIST_VIEW:
									userlist = mlistviewAdapter
											.getSelectedUserList();
									break;
								}
								// Sending to four or fewer contacts needs no license check. Five
								// or more calls LicenseManager.check with feature code 3. If that
								// passes, the email is sent and, when no license has been bought,
								// a used-count toast is shown. If it fails, the upgrade dialog
								// appears instead.
								if (userlist != null) {
									if (userlist.size() >= 5) {
										if (LicenseManager.check(
												context,
												3)) {
											sendEmailsFromUsers();
											if (!LicenseManager
													.isLicenseBought()) {
												LicenseManager
														.showUsedCountToast(
																context,
																RocketDial.mResource,
																3);
											}
										} else {
											LicenseManager
													.showUpgradeRequiredDialog(context);
										}
									} else {
										sendEmailsFromUsers();
									}
								}
							}
						});
			}

			mfavoritescreen_checkbox_sms = (ImageButton) mView
					.findViewById(R.id.favoritescreen_checkbox_sms);
			if (mfavoritescreen_checkbox_sms != null) {
				mfavoritescreen_checkbox_sms.setImageDrawable(((RocketDial) context).mSkinResource
						.getDrawable(R.drawable.contact_bottombar_userselected_smsbutton));
				mfavoritescreen_checkbox_sms
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								ArrayList<Contact> userlist = null;
								switch (mCurrentViewId) {
								case VIEW_GRID_3:
									userlist = mfavorateAdapter_Grid3
											.getSelectedUserList();
									break;
								case VIEW_LIST_VIEW:
									userlist = mlistviewAdapter
											.getSelectedUserList();
									break;
								}
								// Same five-contact threshold as email, with feature code 2. After
								// a licensed send, the used-count toast is shown without checking
								// whether a license was bought.
								if (userlist != null) {
									if (userlist.size() >= 5) {
										if (LicenseManager.check(
												context,
												2)) {

											sendSMSFromUsers();
											LicenseManager
													.showUsedCountToast(
															context,
															RocketDial.mResource,
															2);
										} else {
											LicenseManager
													.showUpgradeRequiredDialog(context);
										}
									} else {
										sendSMSFromUsers();
									}
								}
							}
						});
			}

			mfavoritescreen_checkbox_more = (ImageButton) mView
					.findViewById(R.id.favoritescreen_checkbox_more);
			if (mfavoritescreen_checkbox_more != null) {
				mfavoritescreen_checkbox_more.setImageDrawable(((RocketDial) context).mSkinResource
						.getDrawable(R.drawable.contact_bottombar_userselected_morebutton));
				mfavoritescreen_checkbox_more
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Uses the self reference saved by the constructor so the
								// anonymous listener calls the outer doForward.
								self.doForward();
							}
						});
			}

		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	 
	// Set gridsize
	protected void showStyleConfigureDialog() {

		String items[] = new String[4];
		items[0] = RocketDial.mResource.getString(R.string.usegridview);
		items[1] = RocketDial.mResource.getString(R.string.usegridview_small);
		items[2] = RocketDial.mResource.getString(R.string.usegridview_large);
		items[3] = RocketDial.mResource.getString(R.string.uselistview);
		MyMessageDialog.Builder calllogaction = new MyMessageDialog.Builder(context);
		MyMessageDialog dialog = calllogaction
				.setTitle(RocketDial.mResource.getString(R.string.dialogtitle))
				.setItems(items, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface Dialog, int position) {

						try {

							switch (position) {
							case 0:
								RD_Configuration.m_Config_GridViewSizeStyle = SIZE_MIDDLE;
								SwitchToFavoriteView(VIEW_GRID_3,
										SIZE_MIDDLE,
										false);
								break;

							case 1:
								RD_Configuration.m_Config_GridViewSizeStyle = SIZE_SMALL;
								SwitchToFavoriteView(VIEW_GRID_3,
										SIZE_SMALL,
										false);
								break;

							case 2:
								RD_Configuration.m_Config_GridViewSizeStyle = SIZE_LARGE;
								SwitchToFavoriteView(VIEW_GRID_3,
										SIZE_LARGE,
										false);
								break;

							case 3:
								SwitchToFavoriteView(
										VIEW_LIST_VIEW,
										RD_Configuration.m_Config_GridViewSizeStyle,
										false);
								break;
							}

							// Runs on the RocketDial.handler_DB handler, off this click handler.
							// The switch above has already updated
							// b_Config_UseGridInFavoriteScreen, so both the saved view choice and
							// the saved size reflect this selection. commit writes them
							// synchronously on that handler's thread.
							RocketDial.handler_DB.post(new Runnable() {

								@Override
								public void run() {
									SharedPreferences settings = context
											.getSharedPreferences(
													"ROCKETDIAL2.6",
													0);
									SharedPreferences.Editor edit_settings = settings
											.edit();
									edit_settings
											.putInt("SETTING_GRIDVIEW_FAVORITESCREEN_STYLE",
													RD_Configuration.m_Config_GridViewSizeStyle);
									edit_settings
											.putBoolean(
													"SETTING_GRIDVIEW_FAVORITESCREEN",
													RD_Configuration.b_Config_UseGridInFavoriteScreen);
									edit_settings.commit();
								}
							});

						} catch (Exception e) {

							LogPrint.LogException(TAG, e);
							LogPrint.LogOut(TAG, e.toString());
						}
					}

				})
				.create();

		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

	}

	/**
	 * Toggles grid labels. refreshOnContactListChange then rebuilds the grid adapter so showLabel
	 * takes effect right away, and the new flag is saved on the handler_DB handler.
	 */
	public void showLabelConfigureDialog() {

		String items[] = new String[2];
		items[0] = RocketDial.mResource.getString(R.string.showlabel);
		items[1] = RocketDial.mResource.getString(R.string.hidelabel);
		MyMessageDialog.Builder calllogaction = new MyMessageDialog.Builder(context);
		MyMessageDialog dialog = calllogaction
				.setTitle(RocketDial.mResource.getString(R.string.dialogtitle))
				.setItems(items, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface Dialog, int position) {
						try {

							switch (position) {
							case 0:
								RD_Configuration.b_Config_showLabelinGridViewForFavoriteScreen = true;
								refreshOnContactListChange();
								break;

							case 1:
								RD_Configuration.b_Config_showLabelinGridViewForFavoriteScreen = false;
								refreshOnContactListChange();
								break;

							}
							RocketDial.handler_DB.post(new Runnable() {

								@Override
								public void run() {
									SharedPreferences settings = context
											.getSharedPreferences(
													"ROCKETDIAL2.6",
													0);
									SharedPreferences.Editor edit_settings = settings
											.edit();
									edit_settings
											.putBoolean(
													"SETTING_GRIDVIEW_FAVORITESCREEN_SHOWLABEL",
													RD_Configuration.b_Config_showLabelinGridViewForFavoriteScreen);
									edit_settings.commit();
								}
							});

						} catch (Exception e) {

							LogPrint.LogException(TAG, e);
							LogPrint.LogOut(TAG, e.toString());
						}
					}

				})
				.create();

		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

	}

	/**
	 * Inflates the dial pad stub and prepares the pad hidden. When called from
	 * ShowDialPadToolBoxOnState, the call below re-enters that method once. dialpad is already set
	 * by then, so the inner call does not come back here; it shows the pad, and the outer call's
	 * showDialpad finds the pad visible and does nothing.
	 */
	private void initDialPad() {
		try {
			if (mdialpadstub != null) {
				mdialpadstub.inflate();
			}

			dialpad = (DialPad) mView
					.findViewById(R.id.dialpad_infavoritescreen);
			if (dialpad != null) {
				// This class implements both the dial pad callback and control interfaces, so it
				// passes itself for both.
				dialpad.doFill(this, this);
				DialPad.onHide();

				// The pad is forced to GONE first so that showDialpad sees it as hidden and runs
				// its slide-in animation.
				dialpad.setVisibility(View.GONE);
				dialpad.currentdialermode = 4;
				
				ShowDialPadToolBoxOnState();

				// Picks the search source: the combined list when app-name or call-history-name
				// matching is enabled and that list exists, otherwise contactList_shown.
				if (RD_Configuration.m_Config_SEARCHSCREE_matchAPPNAME
						|| RD_Configuration.m_Config_SEARCHSCREE_matchCALLHISTORY_NAME
						|| (RD_Configuration.m_Config_SEARCHSCREE_matchCALLHISTORY_NAME && CallHistoryManager.getInstance().getCallLogRecords() != null)) {
					if (ContactData.getInstance(context).mCombinedContactAndCallHistoryAndAPPList_For_Search != null) {
						dialpad.SetBaseList(ContactData.getInstance(context).mCombinedContactAndCallHistoryAndAPPList_For_Search);
					} else {
						dialpad.SetBaseList(ContactData.getInstance(context).contactList_shown);
					}
				} else {
					dialpad.SetBaseList(ContactData.getInstance(context).contactList_shown);
				}

				dialpad.setSearchFlag(true,
						RD_Configuration.m_Config_SEARCHSCREE_matchNAME,
						RD_Configuration.m_Config_SEARCHSCREE_matchPHONENUMBER,
						RD_Configuration.m_Config_SEARCHSCREE_matchORG,
						RD_Configuration.m_Config_SEARCHSCREE_matchEMAIL,
						RD_Configuration.m_Config_SEARCHSCREE_matchADDRESS,
						RD_Configuration.m_Config_SEARCHSCREE_matchIM,
						RD_Configuration.m_Config_SEARCHSCREE_matchNOTE,
						RD_Configuration.m_Config_SEARCHSCREE_matchNICKNAME,
						RD_Configuration.m_Config_SEARCHSCREE_matchWEBSITE,
						RD_Configuration.m_Config_SEARCHSCREE_matchEVENT,
						false,
						RD_Configuration.m_Config_SEARCHSCREE_matchCALLHISTORY_NAME,
						RD_Configuration.m_Config_SEARCHSCREE_matchCALLHISTORY_PHONE,
						RD_Configuration.m_Config_SEARCHSCREE_matchAPPNAME);

			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Sets up the favorites list view: divider, optional left and right swipe actions, slide-bar
	 * configuration, touch, scroll, click and long-click handling. It also hides the alphabet bar
	 * until the list view is chosen.
	 */
	private void initContactlistTab() {
		try {

			if (mView != null) {
				mFavoriteListView = (DraggableListView) mView
						.findViewById(R.id.favoritescreen_favorates_listview);
				
				if (mFavoriteListView != null) {

					// A divider color of -1 means no color is configured, and a fixed
					// semi-transparent grey is used instead. Either way the divider is one pixel
					// high.
					if (RD_Configuration.mListViewDividerColor != -1) {
						mFavoriteListView
								.setDivider(new ColorDrawable(
										RD_Configuration.mListViewDividerColor));
						mFavoriteListView.setDividerHeight(1);
					}else{
						mFavoriteListView.setDivider(new ColorDrawable(Color.parseColor("#A0888888")));
						mFavoriteListView.setDividerHeight(1);
					}
					
					mFavoriteListView.setSelector(android.R.color.transparent);
					mFavoriteListView.setSmoothScrollbarEnabled(true);

					// Swipe actions are attached only when enabled in the configuration. Outside
					// search mode, direction 2 sends an SMS to the contact's favorite number and
					// direction 1 dials it. In search mode both go through the primary-number or
					// number-picker helpers, with operation codes 5 and 1.
					if (RD_Configuration.b_Config_checkbox_enable_left_right_drag_operation) {
						mFavoriteListView
								.setOnTriggerListener(new DraggableListView.OnTriggerListener() {
									public void onTrigger(int direction,
											final int pos) {
										if (direction == 2) {

											Contact user;
											user = (Contact) mFavoriteListView
													.getItemAtPosition(pos);
											if (mlistviewAdapter != null
													&& mlistviewAdapter.mSearchModeEnabled) {
												if (RD_Configuration.b_Config_checkbox_callprimarynumberkey) {
													Common.util_useprimaryphone(
															context,
															user,
															5,
															true,
															RocketDial.mResource);
												} else {
													Common.ask_forNumberListForOperations(
															context,
															user,
															5,
															null, true,
															RocketDial.mResource);
												}
											} else {
												Common.OP_sendSMSdirectly(
														context,
														user.favoritephonenumber);
											}

										} else if (direction == 1) {

											Contact user;
											user = (Contact) mFavoriteListView
													.getItemAtPosition(pos);
											if (mlistviewAdapter != null
													&& mlistviewAdapter.mSearchModeEnabled) {
												if (RD_Configuration.b_Config_checkbox_callprimarynumberkey) {
													Common.util_hideCallConfirmWindow(context);
													Common.util_useprimaryphone(
															context,
															user,
															1,
															true,
															RocketDial.mResource);
												} else {
													Common.ask_forNumberListForOperations(
															context,
															user,
															1,
															null, true,
															RocketDial.mResource);
												}
											} else {
												Common.OP_dialnumberdirectly(
														context,
														user.favoritephonenumber,
														-1);
												// Clears any typed digits after a direct dial, so
												// the dial pad does not keep a stale number.
												if (dialpad != null) {
													dialpad.clearUserClickNumber();
												}
											}

										}
									}
								});

					}
					
					if (mFavoriteListView != null) {

						// Gives the draggable list its two slide colors, its text color, and its
						// two labels, read from the call and message string resources.
						mFavoriteListView
						.configure(
								Color.parseColor("#33b5e5"),
									Color.parseColor("#33b5e5"),
										Color.BLACK,
										RocketDial.mResource
												.getString(R.string.slidebar_text_call),
										RocketDial.mResource
												.getString(R.string.slidebar_text_message));
					}
					
					mFavoriteListView
							.setOnScrollListener(new AbsListView.OnScrollListener() {

								@Override
								public void onScroll(AbsListView view,
										int firstVisibleItem,
										int visibleItemCount, int totalItemCount) {
								}

								@Override
								public void onScrollStateChanged(
										AbsListView view, int scrollState) {
									Log.d(TAG,
											"onScrollStateChanged Listener tlv.bAbleToTrigger = false");

									mFavoriteListView.bAbleToTrigger = false;

								}
							});

					// Kept in mWindowManager; obtained here because context is known to be set by
					// this point in doFill.
					mWindowManager = (WindowManager) context
							.getSystemService(Context.WINDOW_SERVICE);

					// Each touch on the list re-applies the bottom state from checkbox mode: the
					// toolbox when boxes are on, nothing otherwise. Returning false leaves
					// scrolling and clicks to the list.
					mFavoriteListView
							.setOnTouchListener(new View.OnTouchListener() {

								@Override
								public boolean onTouch(View v, MotionEvent event) {

									if (mlistviewAdapter != null
											&& mlistviewAdapter
													.IsCheckBoxEnable()) {
										bBottomBarState = STATE_TOOLBOX_SHOWN;
										ShowDialPadToolBoxOnState();
									} else {
										bBottomBarState = STATE_NONE_SHOWN;
										ShowDialPadToolBoxOnState();
									}

									return false;
								}
							});

					// Tracks the first letter of the top visible row, but only while the contacts
					// tab is current and sort method 1 is active. Each scroll cancels and re-posts
					// mRemoveWindow, so it runs 700 ms after scrolling stops. Example: scrolling
					// from Anna to Bob stores B in mPrevLetter.
					mFavoriteListView
							.setOnScrollListener(new AbsListView.OnScrollListener() {

								@Override
								public void onScrollStateChanged(
										AbsListView view, int scrollState) {

								}

								@Override
								public void onScroll(AbsListView view,
										int firstVisibleItem,
										int visibleItemCount, int totalItemCount) {

									try {
										if (RocketDial.self.mTabHostManager
												.getCurrentTabTag().equals(
														"TABID_CONTACTS")) {
											Adapter adapter = mFavoriteListView
													.getAdapter();
											// An empty or missing adapter has no first row to
											// read, so the handler returns before calling getItem.
											if (adapter == null
													|| adapter.getCount() == 0)
												return;

											if (curSortMethod == 1) {
												Contact map = (Contact) adapter
														.getItem(firstVisibleItem);
												String name = map.displayname;

												if (name != null
														&& name.length() > 0) {

													String firstLetter = name
															.substring(0, 1)
															.toUpperCase();

													if (!mShowing
															&& !firstLetter
																	.equals(mPrevLetter)) {
														mShowing = true;
													}
													RocketDial.mUIthreadHandler
															.removeCallbacks(mRemoveWindow);
													RocketDial.mUIthreadHandler
															.postDelayed(
																	mRemoveWindow,
																	700);
													mPrevLetter = new String(
															firstLetter);
												}
											}
										}
									} catch (Exception e) {
										LogPrint.LogException(TAG, e);
									}
								}

							});

					// A long press opens the contact dialog for the adapter's list at that
					// position. The dialog's result is returned, so an unconsumed long press can
					// still fall through to other handling.
					mFavoriteListView
							.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

								@Override
								public boolean onItemLongClick(
										AdapterView<?> parent, View view,
										int position, long id) {

									boolean bconsumed = false;
									SearchItemAdapter adapter;
									adapter = (SearchItemAdapter) mFavoriteListView
											.getAdapter();
									if (adapter != null) {
										ArrayList<Contact> list = adapter
												.getList();
										bconsumed = Common
												.showContactLongClickDialog(
														context, list,
														position, false,
														RocketDial.mResource);
									}
									return bconsumed;
								}

							});

					// In checkbox mode a tap toggles the contact's selected flag and broadcasts
					// MESSAGE_CONTACT_CHECKBOX_CHANGED, which the UI thread can use to update the
					// toolbox. Otherwise search results open via action_onContact. Favorites
					// follow the configured primary action: 0 shows options, 1 dials, 2 sends an
					// SMS, 3 opens the quick SMS dialog, 4 runs action_onContact. Any other value
					// does nothing.
					mFavoriteListView
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@SuppressWarnings("deprecation")
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									try {

										LogPrint.LogOut(TAG,
												"OnItemClick for Contact list Item");

										SearchItemAdapter adapter;
										adapter = (SearchItemAdapter) mFavoriteListView
												.getAdapter();
										if (adapter != null) {
											ArrayList<Contact> list = adapter
													.getList();
											if (list == null) {
												Log.e(TAG,
														"ITEM SHOULD NOT BE NULL");
												return;
											}
											// The click position is used directly as an index into
											// the adapter's list, so that list must line up
											// one-to-one with the rows.
											Contact map = list.get(position);
											if (adapter.mSearchModeEnabled) {
												if (adapter.IsCheckBoxEnable()) {
													map.selected = (map.selected ? false
															: true);
													RocketDial
															.SendMessageToUIThread("MESSAGE_CONTACT_CHECKBOX_CHANGED");
													adapter.notifyDataSetChanged();
												} else {
													Common.action_onContact(
															context, map,
															9,
															"");
												}
											} else {
												if (adapter.IsCheckBoxEnable()) {
													map.selected = (map.selected ? false
															: true);
													RocketDial
															.SendMessageToUIThread("MESSAGE_CONTACT_CHECKBOX_CHANGED");
													adapter.notifyDataSetChanged();
												} else {
													if (RD_Configuration.m_Config_Favorite_Primary_Action
															.equals("0")) {
														Common.OP_showFavoriteOptions(context,
																map, position);
													} else if (RD_Configuration.m_Config_Favorite_Primary_Action
															.equals("1")) {
														Common.OP_dialnumberdirectly(
																context, map.favoritephonenumber, -1);
														if (dialpad != null) {
															dialpad.clearUserClickNumber();
														}
													} else if (RD_Configuration.m_Config_Favorite_Primary_Action
															.equals("2")) {
														Common.OP_sendSMSdirectly(context, map.favoritephonenumber);
													} else if (RD_Configuration.m_Config_Favorite_Primary_Action
															.equals("3")) {
														mquickSMSDialog = new QuickSMSDialog(
																context,
																map.favoritephonenumber,
																map.displayname);
														mquickSMSDialog
																.setCanceledOnTouchOutside(true);
														mquickSMSDialog.show();
													} else if (RD_Configuration.m_Config_Favorite_Primary_Action
															.equals("4")) {
														Common.action_onContact(
																context, map,
																9,
																"");
													}
												}
											}
										}
									} catch (Exception e) {
										LogPrint.LogException(TAG, e);
									}
								}
							});

					
					
					// initVerticalAlphabetBar runs after this method in doFill, so the bar may not
					// be looked up yet and is fetched here.
					if (favoriteScreen_verticalbar == null) {
						favoriteScreen_verticalbar = (VerticalLabelView) mView
								.findViewById(R.id.favoritescreen_verticalbar);
					}
					
					
					favoriteScreen_verticalbar.setVisibility(View.GONE);
		
					// allow to use the combined name
					if (RD_Configuration.b_Config_checkbox_usedcustomizedtext_text
							&& RD_Configuration.b_Config_checkbox_use_combined_section_names
							&& mlistviewAdapter != null) {
						String[] combinedText = mlistviewAdapter
								.getSectionNames();
						favoriteScreen_verticalbar.setTextArray(combinedText,
								false);
					}
				}
				
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Works on a clone, so appending the placeholder never changes the shared FavoritesManager
	 * list.
	 */
	private void setContactsForGrid() {
		mfavorateAdapter_Grid3 = new FavoriteGridAdapter(context, false);
		
		mfavorateAdapter_Grid3.showLabel(RD_Configuration.b_Config_showLabelinGridViewForFavoriteScreen);
		
		ArrayList<Contact> listtemp = FavoritesManager.getInstance().mFavoritesUserList;
		if (listtemp == null) {
			listtemp = EMPTY_LIST;
		}

		ArrayList<Contact> contactlistoshow = (ArrayList<Contact>) listtemp.clone();
		if (!contactlistoshow.contains(mFav_add)) {
			contactlistoshow.add(mFav_add);
		}
		mfavorateAdapter_Grid3.setList(contactlistoshow);
		mFavorateGrid_3.setAdapter(mfavorateAdapter_Grid3);
	}

	/**
	 * Shows the grid or the list according to the saved preference. The loading image is hidden
	 * only when the UI has been built and RocketDial reports that favorites loaded; otherwise a
	 * later showTab or refresh hides it.
	 */
	public void showFavorites() {
		if (RD_Configuration.b_Config_UseGridInFavoriteScreen) {
			SwitchToFavoriteView(VIEW_GRID_3, RD_Configuration.m_Config_GridViewSizeStyle,
					false);
		} else {
			SwitchToFavoriteView(VIEW_LIST_VIEW,
					RD_Configuration.m_Config_GridViewSizeStyle, false);
		}

		if (bContactUIShownSuccessfully
				&& RocketDial.bFavoritesLoadedSuccessfully) {
			hideLoadingImage();
		}
	}

	/**
	 * Wires the favorites grid. Touches re-apply the bottom state. A tap on the placeholder starts
	 * adding a favorite. In checkbox mode a tap toggles selection; otherwise the configured
	 * primary action runs. A long press on a real contact opens its options.
	 */
	private void initFavoriteView_Grid3() {
		try {
			if (mView != null) {

				mFavorateGrid_3 = (GridView) mView
						.findViewById(R.id.favoritescreen_favorates_grid_3);
				if (mFavorateGrid_3 != null) {

					mFavorateGrid_3.setOnTouchListener(new View.OnTouchListener() {

								@Override
								public boolean onTouch(View v, MotionEvent event) {

									if (mfavorateAdapter_Grid3 != null
											&& mfavorateAdapter_Grid3
													.IsCheckBoxEnable()) {
										bBottomBarState = STATE_TOOLBOX_SHOWN;
										ShowDialPadToolBoxOnState();
									} else {
										bBottomBarState = STATE_NONE_SHOWN;
										ShowDialPadToolBoxOnState();
									}
									return false;
								}
							});
					
					mFavorateGrid_3
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@SuppressWarnings("deprecation")
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									try {
										LogPrint.LogOut(TAG, "mFavorateGrid_3.setOnItemClickListener callled");

										Contact user;
										user = (Contact) mfavorateAdapter_Grid3.getItem(position);
										if (user != null) {
											if (user.contactid == CONTACT_ID_ADD_FAVORTE) {
												AddFavorite();
											} else {
												if (mfavorateAdapter_Grid3	.IsCheckBoxEnable()) {
													user.selected = (user.selected ? false	: true);
													RocketDial.SendMessageToUIThread("MESSAGE_CONTACT_CHECKBOX_CHANGED");
													mfavorateAdapter_Grid3.notifyDataSetChanged();
												} else {
													// Primary action codes are the same as in the list
													// view: 0 options, 1 dial, 2 direct SMS, 3 quick SMS
													// dialog, 4 action_onContact.
													if (RD_Configuration.m_Config_Favorite_Primary_Action
															.equals("0")) {
														Common.OP_showFavoriteOptions(
																context,
																user,
																position);
													} else if (RD_Configuration.m_Config_Favorite_Primary_Action
															.equals("1")) {
														Common.OP_dialnumberdirectly(
																context,
																user.favoritephonenumber,
																-1);
														if (dialpad != null) {
															dialpad.clearUserClickNumber();
														}
													} else if (RD_Configuration.m_Config_Favorite_Primary_Action
															.equals("2")) {
														Common.OP_sendSMSdirectly(
																context,
																user.favoritephonenumber);
													} else if (RD_Configuration.m_Config_Favorite_Primary_Action
															.equals("3")) {
														mquickSMSDialog = new QuickSMSDialog(
																context,
																user.favoritephonenumber,
																user.displayname);
														mquickSMSDialog
																.setCanceledOnTouchOutside(true);
														mquickSMSDialog.show();
													} else if (RD_Configuration.m_Config_Favorite_Primary_Action
															.equals("4")) {
														Common.action_onContact(
																context,
																user,
																9,
																"");
													}

												}

											}
										}
									} catch (Exception e) {
										LogPrint.LogException(TAG, e);
									}
								}
							});

					mFavorateGrid_3
							.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

								@Override
								public boolean onItemLongClick(
										AdapterView<?> parent, View view,
										int position, long arg3) {
									Contact user;
									boolean consumed = false;
									user = (Contact) mfavorateAdapter_Grid3.getItem(position);
									if (user != null) {
										if (user.contactid == CONTACT_ID_ADD_FAVORTE) {
											AddFavorite();
										} else {
											Common.OP_showFavoriteOptions(	context, user, position);
											consumed = true;
										}
									}
									// True only for real contacts. A long press on the placeholder
									// calls AddFavorite and reports the event as not consumed.
									return consumed;
								}
							});
				}
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	private void initSkin() {
	}

	/**
	 * Builds the alphabet side bar. It sets the skin background and text color, fills the letters,
	 * attaches a gesture detector for tap, drag, fling and double tap navigation, and leaves the
	 * bar hidden until the list view is shown.
	 */
	private void initVerticalAlphabetBar() { // initialization for alphabet Side
											// bar

		try {
			if (mView == null) {
				LogPrint.LogOut(TAG,
						"mView is null, return from initVerticalAlphabetBar");
				return;
			}

			favoriteScreen_verticalbar = (VerticalLabelView) mView
					.findViewById(R.id.favoritescreen_verticalbar);

			if (favoriteScreen_verticalbar == null) {
				LogPrint.LogOut(TAG,
						"favoriteScreen_verticalbar is null, return from initVerticalAlphabetBar");
				return;
			}
			
			favoriteScreen_verticalbar.setBackgroundDrawable(((RocketDial) context).mSkinResource
					.getDrawable(R.drawable.alphabetbar_background_pic));
			favoriteScreen_verticalbar
					.setTextColor(RD_Configuration.m_Config_AlphabetBarColor);

			boolean textset = false;

			// Custom text is used only when both the custom-bar and custom-text options are on and
			// the text is non-empty. In every other case textset stays false, and the block below
			// fills in a language array.
			if (RD_Configuration.b_Config_checkbox_usedcustomizedalphabetbar) {

				LogPrint.LogOut(TAG, "bcheckbox_usedcustomizedalphabetbar true ");

				if (RD_Configuration.b_Config_checkbox_usedcustomizedtext_text) {
					if (RD_Configuration.m_Config_editbox_custom_alphabetbar_text != null
							&& RD_Configuration.m_Config_editbox_custom_alphabetbar_text
									.length() != 0) {
						LogPrint.LogOut(TAG, "Trying to set text in bar : " + RD_Configuration.m_Config_editbox_custom_alphabetbar_text);
						favoriteScreen_verticalbar
								.setVerticalBarText(RD_Configuration.m_Config_editbox_custom_alphabetbar_text);
						textset = true;
					}
				}
				LogPrint.LogOut(TAG, "step5.1");
			} else if (RD_Configuration.m_Config_CurrentT9Language == 2) {
				favoriteScreen_verticalbar.setTextArray(
						VerticalLabelView.RussianCharacterArray, false);
			} else if (RD_Configuration.m_Config_CurrentT9Language == 6) {
				favoriteScreen_verticalbar.setTextArray(
						VerticalLabelView.GeorgianCharacterArray, false);
			} else if (RD_Configuration.m_Config_CurrentT9Language == 8) {
				favoriteScreen_verticalbar.setTextArray(
						VerticalLabelView.HungurianCharacterArray, false);
			} else {
				favoriteScreen_verticalbar.setTextArray(
						VerticalLabelView.EnglishCharacterArray, false);
			}

			// Example: the custom bar is enabled but its text is empty, so textset stays false and
			// language code 2 selects RussianCharacterArray. Codes 6 and 8 select the Georgian and
			// Hungurian arrays, and any other code selects the English array.
			if (!textset) {
				LogPrint.LogOut(TAG, "bcheckbox_usedcustomizedalphabetbar false ");
				if (RD_Configuration.m_Config_CurrentT9Language == 2) {
					favoriteScreen_verticalbar.setTextArray(
							VerticalLabelView.RussianCharacterArray, false);
				} else if (RD_Configuration.m_Config_CurrentT9Language == 6) {
					favoriteScreen_verticalbar.setTextArray(
							VerticalLabelView.GeorgianCharacterArray, false);
				} else if (RD_Configuration.m_Config_CurrentT9Language == 8) {
					favoriteScreen_verticalbar.setTextArray(
							VerticalLabelView.HungurianCharacterArray, false);
				} else {
					favoriteScreen_verticalbar.setTextArray(
							VerticalLabelView.EnglishCharacterArray, false);
				}
				LogPrint.LogOut(TAG, "step5.2");

			}
			
			favoriteScreen_verticalbar.setLongClickable(false);

			LogPrint.LogOut(TAG, "step5.3");

			// Converts touches on the bar into list navigation. A pressed string of "." is
			// skipped. Custom bars jump by section name through the adapter; the standard bar
			// jumps to the first name starting with that letter.
			mAlphabetBargesturedetector = new GestureDetector(context, new GestureDetector.OnGestureListener() {

				@Override
				public boolean onDown(MotionEvent e) {

					String pressedstr = favoriteScreen_verticalbar.getPressedString(e);

					if (pressedstr != null && (pressedstr != null && !pressedstr.equals("."))) {
						if (RD_Configuration.b_Config_checkbox_usedcustomizedalphabetbar) {

							SearchItemAdapter adapter;
							adapter = (SearchItemAdapter) mFavoriteListView
									.getAdapter();
							if (adapter != null) {
								int position = adapter
										.getPositionOnSectionName(pressedstr);
								if (position != -1)
									mFavoriteListView.setSelection(position);
							}
						} else {
							setScrollBarLocation(pressedstr);
						}
					}

					// Shows the one-time hint about the vertical bar until
					// RD_Configuration.bVerticalBarNotified is set.
					if (!RD_Configuration.bVerticalBarNotified) {
						Common.OP_showVerticalbarNotifiedMessage(context);
					}

					return false;
				}

				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2,
						float velocityX, float vY) {

					try {

						// Velocity is in pixels per second; flings faster than 1000 up or down
						// page the bar itself, not the list.
						if (vY < -1000) {
							favoriteScreen_verticalbar.scrollup();

						} else if (vY > 1000) {
							favoriteScreen_verticalbar.scrollDown();
						}
					} catch (Exception e) {

						LogPrint.LogException(TAG, e);
					}
					return true;
				}

				@Override
				public void onLongPress(MotionEvent e) {
				}

				// Dragging along the bar keeps jumping the list to the letter under the finger.
				// For custom bars with combined section names, a section-name jump is also
				// applied.
				@Override
				public boolean onScroll(MotionEvent e1, MotionEvent e2,
						float distanceX, float distanceY) {

					String pressedstr = favoriteScreen_verticalbar.getPressedString(e2);

					if (pressedstr != null && (pressedstr != null && !pressedstr.equals("."))) {
						setScrollBarLocation(pressedstr);
						
						if (RD_Configuration.b_Config_checkbox_usedcustomizedalphabetbar
								&& RD_Configuration.b_Config_checkbox_use_combined_section_names) {
							SearchItemAdapter adapter;
							adapter = (SearchItemAdapter) mFavoriteListView.getAdapter();
							if (adapter != null) {
								int position = adapter.getPositionOnSectionName(pressedstr);
								if (position != -1) {
									mFavoriteListView.setSelection(position);
								}
							}

						}
					}
					return false;
				}

				@Override
				public void onShowPress(MotionEvent e) {
				}

				@Override
				public boolean onSingleTapUp(MotionEvent e) {

					return false;
				}

			});
			
			// Example with a bar 400 pixels tall: a double tap at y = 80 is in the top quarter
			// (below 100) and jumps to the first row; y = 320 is past 300 and jumps to the last
			// row; anything between opens the section picker dialog.
			mAlphabetBargesturedetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

				@SuppressWarnings("deprecation")
				@Override
				public boolean onDoubleTap(MotionEvent e) {

					try {
						if (mlistviewAdapter != null) {
							LogPrint.LogOut(TAG,
									"Double TAP on contactscreen_verticalbar found ");
							
							float y = e.getY();
							int height = favoriteScreen_verticalbar.getHeight();
							if (y < height / 4.0f) {
								LogPrint.LogOut(TAG,
										"Double TAP on contactscreen_verticalbar on top ");
								
								favoriteScreen_verticalbar.scrollToFirstpage();
								mFavoriteListView.setSelection(0);

							} else if (y > height * 3 / 4.0f) {
								LogPrint.LogOut(TAG,
										"Double TAP on contactscreen_verticalbar on bottom ");
								favoriteScreen_verticalbar.scrollToLastpage();
								SearchItemAdapter adapter = (SearchItemAdapter) mFavoriteListView
										.getAdapter();
								if (adapter != null)
									mFavoriteListView.setSelection(adapter.getCount() - 1);

							} else {
								String[] sectionnames = mlistviewAdapter.getSectionNames();
								if (sectionnames != null) {

									ContactSectionSelectionDialog dialog;
									if (curSortMethod == 1
											|| curSortMethod == 11
											|| curSortMethod == 12) {
										dialog = new ContactSectionSelectionDialog(context, sectionnames,
												0);
									} else {
										dialog = new ContactSectionSelectionDialog(context, sectionnames,
												1);
									}

									dialog.setScreen(1);
									// Makes the section dialog 80% opaque and sizes it to its
									// content.
									WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
									lp.alpha = 0.8f;
									lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
									lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
									dialog.getWindow().setAttributes(lp);

									LogPrint.LogOut(TAG,
											"madapter.getSectionNames is NOT NULL");
									dialog.setCanceledOnTouchOutside(true);
									dialog.show();

								} else {
									LogPrint.LogOut(TAG,
											"madapter.getSectionNames() = null");
								}
								LogPrint.LogOut(TAG,
										"Double TAP on contactscreen_verticalbar in the middle");
							}
						}
					} catch (Exception e2) {
						LogPrint.LogException(TAG, e2);
					}

					return true;
				}

				@Override
				public boolean onDoubleTapEvent(MotionEvent e) {
					return false;
				}

				@Override
				public boolean onSingleTapConfirmed(MotionEvent e) {
					return false;
				}
			});

			// Disabling long press lets a held finger keep producing scroll events, so the list
			// follows the finger along the bar.
			mAlphabetBargesturedetector.setIsLongpressEnabled(false);

			LogPrint.LogOut(TAG, "step6");

			// While the list adapter exists, every touch goes to the gesture detector; a down
			// event also refreshes the bar and switches to the pressed background, and up or
			// cancel restores the normal one. With no adapter the touch is consumed and ignored.
			favoriteScreen_verticalbar.setOnTouchListener(new View.OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {

							boolean consumed = true;

							if (mlistviewAdapter != null) {

								if (event.getAction() == MotionEvent.ACTION_CANCEL
										|| event.getAction() == MotionEvent.ACTION_UP) {
									if (RD_Configuration.m_Config_SkinUsed != null
											&& RD_Configuration.m_Config_SkinUsed.equals("3")) {
										favoriteScreen_verticalbar.setBackgroundDrawable(((RocketDial) context).mSkinResource
												.getDrawable(R.drawable.alphabetbar_background_pic));
									} else {
										favoriteScreen_verticalbar.setBackgroundDrawable(((RocketDial) context).mSkinResource
												.getDrawable(R.drawable.alphabetbar_background_pic));
									}
								} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
									favoriteScreen_verticalbar	.refreshContents();
									
									favoriteScreen_verticalbar.setBackgroundDrawable(((RocketDial) context).mSkinResource.getDrawable(R.drawable.alphabetbar_background_pic_pressed));
									
								}

								mAlphabetBargesturedetector.onTouchEvent(event);
								consumed = false;
							}

							return consumed;
						}

					});

			favoriteScreen_verticalbar.setVisibility(View.GONE);

			// In a normal doFill the list has no adapter yet, so the refresh is skipped; the bar
			// is filled later by the list-view paths.
			SearchItemAdapter adapter = (SearchItemAdapter) mFavoriteListView.getAdapter();
			if (adapter != null) {
				refreshVerticalAlphabetBar(adapter);
			}

			LogPrint.LogOut(TAG, "DONE ");

		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * In list mode it asks the adapter attached to the ListView, not the mlistviewAdapter field,
	 * which is only checked for null.
	 */
	public boolean isCheckBoxshown() {
		boolean isshown = false;
		switch (mCurrentViewId) {
		case VIEW_GRID_3:
			if (mfavorateAdapter_Grid3 != null) {
				isshown = mfavorateAdapter_Grid3.IsCheckBoxEnable();
			}
			break;
		case VIEW_LIST_VIEW:
			if (mlistviewAdapter != null) {

				SearchItemAdapter adapter;
				adapter = (SearchItemAdapter) mFavoriteListView.getAdapter();
				if (adapter != null) {
					isshown = adapter.IsCheckBoxEnable();
				}

			}
			break;
		}

		return isshown;
	}

	/**
	 * True only for the ASCII digits 0 to 9; other Unicode digits return false.
	 */
	boolean isDigit(char cur) {
		if ("0123456789".indexOf(cur) != -1) {
			return true;
		}
		return false;
	}

	/**
	 * Lists the adapter's section names in a dialog and scrolls to the first row of the chosen
	 * section. With no adapter, or no section names, nothing is shown.
	 */
	private void NavigateToSections() {
		if (mFavoriteListView == null) {
			mFavoriteListView = (DraggableListView) mView
					.findViewById(R.id.contactslist_list);
		}

		SearchItemAdapter adapter;
		adapter = (SearchItemAdapter) mFavoriteListView.getAdapter();
		if (adapter != null) {

			final String[] sectionnamelist;
			sectionnamelist = adapter.getSectionNames();
			if (sectionnamelist == null || sectionnamelist.length == 0) {
				LogPrint.LogOut(TAG, "sectionnamelist invalud ");

				return;
			}

			MyMessageDialog.Builder calllogaction = new MyMessageDialog.Builder(context);
			MyMessageDialog dialog = calllogaction
					.setTitle(
							RocketDial.mResource
									.getString(R.string.navigateto))
					.setItems(sectionnamelist,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface arg0,
										int position) {
									String sectionname = sectionnamelist[position];
									int selectindex = adapter
											.getPositionOnSectionName(sectionname);
									if (selectindex != -1) {
										mFavoriteListView.setSelection(selectindex);
									}
								}
							}).create();

			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		}
	}

	/**
	 * Clears the bottom area, hiding both the dial pad and the toolbox.
	 */
	public void Prepare_showContactsTab() {
		bBottomBarState = STATE_NONE_SHOWN;
		ShowDialPadToolBoxOnState();
	}

	/**
	 * Displays the given list. Search results always go to the list view; otherwise the saved grid
	 * or list preference is used. Both switches pass istemp true, so the user's saved choice is
	 * not changed. A null list is only logged.
	 */
	public void refreshContaactListUI(ArrayList<Contact> list,
			boolean searchmode) {

		try {
			LogPrint.LogOut(TAG, "refreshContaactListUI ... ");

			if (list == null) {
				LogPrint.LogOut(TAG,
						" refreshContaactListUI: In Update Contact List,ERROR,list should never be NULL ");
				return;
			}

			LogPrint.LogOut(TAG,
					" refreshContaactListUI: In Update Contact List, list size =  "
							+ list.size());
			LogPrint.LogOut(TAG, "mCurrentViewId = " + mCurrentViewId);

			if (searchmode) {

				// SwitchToFavoriteView first loads the full favorites into the list adapter; the
				// search results then replace them.
				SwitchToFavoriteView(VIEW_LIST_VIEW, RD_Configuration.m_Config_GridViewSizeStyle, true);

				if (mlistviewAdapter != null) {

					mlistviewAdapter.setListData_NeedCategory(list, 1);
					mlistviewAdapter.setSearchModeEnabled(searchmode);
					mlistviewAdapter.notifyDataSetChanged();

					refreshVerticalAlphabetBar(mlistviewAdapter);
				}
			} else {
				if (RD_Configuration.b_Config_UseGridInFavoriteScreen) {
					SwitchToFavoriteView(VIEW_GRID_3, RD_Configuration.m_Config_GridViewSizeStyle, true);
				} else {
					SwitchToFavoriteView(VIEW_LIST_VIEW, RD_Configuration.m_Config_GridViewSizeStyle, true);
				}
				
				switch (mCurrentViewId) {
				case VIEW_GRID_3:
					// This adds the placeholder tile to a copy of the list passed in. Callers hand
					// in either the shared FavoritesManager list or a copy of it.
					if (!list.contains(mFav_add)) {
						list = (ArrayList<Contact>) list.clone();
						list.add(mFav_add);
					}

					if (mfavorateAdapter_Grid3 != null) {

						// The grid adapter was just recreated by SwitchToFavoriteView, so this
						// replaces its favorites with the passed list and reapplies the label
						// setting.
						mfavorateAdapter_Grid3.setListData(list);
						
						mfavorateAdapter_Grid3.showLabel(RD_Configuration.b_Config_showLabelinGridViewForFavoriteScreen);
						mfavorateAdapter_Grid3.notifyDataSetChanged();
						
					}
					break;

				case VIEW_LIST_VIEW:

					if (mlistviewAdapter != null) {

						mlistviewAdapter
								.setListData_NeedCategory(list, 1);
						mlistviewAdapter.setSearchModeEnabled(searchmode);
						mlistviewAdapter.notifyDataSetChanged();
						refreshVerticalAlphabetBar(mlistviewAdapter);
					}
					break;
				}
			}

		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Sorts a clone of the adapter's origin_data, so the original order stays available, then
	 * re-groups it by category and leaves search mode. mlistviewAdapter must exist; if it is null,
	 * the call throws and the catch only logs.
	 */
	private void refreshContaactListUI_withSortMethod(int sortmethod) {

		try {
			ArrayList<Contact> temp = (ArrayList<Contact>) mlistviewAdapter.origin_data.clone();
			RocketDial.contactdata.SortThelist(temp, sortmethod);
			mlistviewAdapter.CatagoryData(temp, sortmethod);
			mlistviewAdapter.setSearchModeEnabled(false);
			mlistviewAdapter.notifyDataSetChanged();
			refreshVerticalAlphabetBar(mlistviewAdapter);
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Grid view hides the bar and list view shows it. A non-empty custom text then replaces the
	 * letters and forces the bar visible. Combined section names replace the letters, or hide the
	 * bar when the adapter has none.
	 */
	private void refreshVerticalAlphabetBar(SearchItemAdapter adapter) {

		try {
			switch (mCurrentViewId) {
			case VIEW_GRID_3:
				favoriteScreen_verticalbar.setVisibility(View.GONE);
				break;
			case VIEW_LIST_VIEW:
				favoriteScreen_verticalbar.setVisibility(View.VISIBLE);
				break;
			}
			if (RD_Configuration.b_Config_checkbox_usedcustomizedalphabetbar) {

				if (RD_Configuration.b_Config_checkbox_usedcustomizedtext_text
						&& RD_Configuration.m_Config_editbox_custom_alphabetbar_text != null
						&& RD_Configuration.m_Config_editbox_custom_alphabetbar_text.length() != 0
						&& favoriteScreen_verticalbar != null) {
					
					LogPrint.LogOut(TAG, "Trying to set text in bar : " + RD_Configuration.m_Config_editbox_custom_alphabetbar_text);
					favoriteScreen_verticalbar
							.setVerticalBarText(RD_Configuration.m_Config_editbox_custom_alphabetbar_text);
					
					favoriteScreen_verticalbar.setVisibility(View.VISIBLE);
				} else if (RD_Configuration.b_Config_checkbox_use_combined_section_names
							&& favoriteScreen_verticalbar != null) {
					String[] combinedText = adapter.getSectionNames();
					if (combinedText == null) {
						favoriteScreen_verticalbar.setVisibility(View.GONE);
					} else {
						favoriteScreen_verticalbar.setVisibility(View.VISIBLE);
						favoriteScreen_verticalbar.setTextArray(combinedText, false);
					}
					
				}
			} else {
				favoriteScreen_verticalbar.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	public void removeWindow() {
	}



    /**
     * Reloads the current view from the favorites list, starts a LoadFavoritesTask, and re-checks
     * the toolbox. It stops early if the favorites list is null. The list view is left alone while
     * it is showing search results, so a contact change does not wipe what the user typed.
     */
    @Override
	public void refreshOnContactListChange() {

		try {
			LogPrint.LogOut(TAG, "refreshOnContactListChange");

			if (FavoritesManager.getInstance().mFavoritesUserList == null) {
				LogPrint.LogOut(TAG, "context.contactdata.contactList is NULL");
				return;
			}

			LogPrint.LogOut(TAG,
					"In RESET, mFavoritesUserList is NOT NULL,size = "
							+ FavoritesManager.getInstance().mFavoritesUserList.size());
			LogPrint.LogOut(TAG, "In RESET, mCurrentViewId  = "
					+ mCurrentViewId);
			switch (mCurrentViewId) {
			case VIEW_GRID_3:
				refreshContaactListUI(FavoritesManager.getInstance().mFavoritesUserList, false);
				break;

			case VIEW_LIST_VIEW:
				if (!mlistviewAdapter.mSearchModeEnabled) {
					refreshContaactListUI(FavoritesManager.getInstance().mFavoritesUserList, false);
				}
				break;
			}

			LogPrint.LogOut(TAG, "Try to load favorites on Contact List Change");

			if (context != null) {
				new LoadFavoritesTask().execute(context);
			}

			handleCheckBoxUpdate();

		} catch (Exception e) {
			LogPrint.LogOut(TAG, e.toString());
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Writes the value into RD_Configuration.mContactScreenSortBy, the shared setting, not into
	 * this tab's curSortMethod.
	 */
	public void setCurSortMethod(int sortLetter) {
		RD_Configuration.mContactScreenSortBy = sortLetter;
	}

	/**
	 * Scrolls to the first non-header row whose name starts with the given text, ignoring case.
	 * Null or "#" scrolls to the top. Language codes 3, 4 and 20 match against
	 * displayname_normalized_uppercase instead of displayname. Example: "m" matches "Mary", and
	 * with no match the list does not move.
	 */
	public void setScrollBarLocation(String firstcharacter) {
		try {
			if (mlistviewAdapter != null) {
				if (firstcharacter == null || firstcharacter.equals("#")) {
					mFavoriteListView.setSelection(0);
				} else {
					Contact map;
					String displayname = "";
					for (int i = 0; i < mlistviewAdapter.getCount(); i++) {
						map = (Contact) mlistviewAdapter.getItem(i);
						if (!map.isHeader) {
							if (RD_Configuration.m_Config_CurrentT9Language != 4
									&& RD_Configuration.m_Config_CurrentT9Language != 3
									&& RD_Configuration.m_Config_CurrentT9Language != 20) {
								displayname = map.displayname;
							} else {
								displayname = map.displayname_normalized_uppercase;
							}
							if (displayname.toUpperCase().indexOf(firstcharacter.toUpperCase()) == 0) {
								mFavoriteListView.setSelection(i);
								return;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Dialog items 0 to 3 map to sort methods 1, 2, 3 and 5; sort method 4 cannot be chosen from
	 * this dialog.
	 */
	protected void showOrderByDialog() {

		String[] sortmethod = new String[4];
		sortmethod[0] = RocketDial.mResource
				.getString(R.string.menu_sort_on_letters);
		sortmethod[1] = RocketDial.mResource
				.getString(R.string.menu_sort_on_freq);
		sortmethod[2] = RocketDial.mResource
				.getString(R.string.menu_sort_on_business);
		sortmethod[3] = RocketDial.mResource
				.getString(R.string.menu_sort_on_title);

		MyMessageDialog.Builder calllogaction = new MyMessageDialog.Builder(context);
		MyMessageDialog dialog = calllogaction
				.setTitle(
						RocketDial.mResource.getString(R.string.navigateto))
				.setItems(sortmethod,new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface arg0, int position) {
						switch (position) {
						case 0:
							sort(1);
							break;
						case 1:
							sort(2);
							break;
						case 2:
							sort(3);
							break;
						case 3:
							sort(5);
							break;
						}
					}
				}).create();

		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * Keeps the local copy and the shared configuration in step before re-sorting the list
	 * adapter.
	 */
	public void sort(int sortmethod) {

		try {

			curSortMethod = sortmethod;
			setCurSortMethod(sortmethod);

			refreshContaactListUI_withSortMethod(sortmethod);
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);

		}
	}

	/**
	 * Shows the requested view. When istemp is false, the choice is also recorded in
	 * b_Config_UseGridInFavoriteScreen, in memory only. Any viewid other than the two constants
	 * shows the grid without changing mCurrentViewId and just refreshes the current adapter.
	 * bContactUIShownSuccessfully is set after any switch that does not throw.
	 */
	private void SwitchToFavoriteView(int viewid, int gridsize, boolean istemp) {
		try {

			LogPrint.LogOut(TAG, "Switching to viewid " + viewid);

			switch (viewid) {
			case VIEW_GRID_3:
				if (!istemp) {
					RD_Configuration.b_Config_UseGridInFavoriteScreen = true;
				}

				mFavorateGrid_3.setVisibility(View.VISIBLE);
				mFavoriteListView.setVisibility(View.GONE);

				favoriteScreen_verticalbar.setVisibility(View.GONE);

				// Starts from a clone, or from a fresh empty list when favorites are null, so
				// appending the placeholder never touches the shared list.
				ArrayList<Contact> contactlistoshow = new ArrayList<Contact>();
				if (FavoritesManager.getInstance().mFavoritesUserList != null) {
					contactlistoshow = (ArrayList<Contact>) FavoritesManager.getInstance().mFavoritesUserList.clone();
				}

				if (!contactlistoshow.contains(mFav_add)) {
					contactlistoshow.add(mFav_add);
				}

				// A gridsize other than the three SIZE_ constants skips this block, keeping the
				// previous grid adapter, column count and spacing.
				switch (gridsize) {
				case SIZE_MIDDLE:
					mFavorateGrid_3.setNumColumns(context.getResources().
							getInteger(R.integer.favorite_grid_column_numbers_normal));
					mFavorateGrid_3.setHorizontalSpacing(context.getResources().
							getDimensionPixelSize(R.dimen.favorite_grid_column_space_normal));
					mFavorateGrid_3.setVerticalSpacing(context.getResources().
							getDimensionPixelSize(R.dimen.favorite_grid_column_space_normal));

					int padding = context.getResources().
							getDimensionPixelSize(R.dimen.favorite_grid_column_space_normal);
					mFavorateGrid_3.setPadding(padding, padding, padding, padding);

					// Each grid switch creates a new adapter, so checkbox mode and selections on
					// the old one are dropped.
					mfavorateAdapter_Grid3 = new FavoriteGridAdapter(context,
							false);

					mfavorateAdapter_Grid3.showLabel(RD_Configuration.b_Config_showLabelinGridViewForFavoriteScreen);
					mfavorateAdapter_Grid3.setStyle(gridsize);

					mfavorateAdapter_Grid3.setList(contactlistoshow);

					break;
				case SIZE_SMALL:
					mFavorateGrid_3.setNumColumns(context.getResources().
							getInteger(R.integer.favorite_grid_column_numbers_small));
					mFavorateGrid_3.setHorizontalSpacing(context.getResources().
							getDimensionPixelSize(R.dimen.favorite_grid_column_space_small));
					mFavorateGrid_3.setVerticalSpacing(context.getResources().
							getDimensionPixelSize(R.dimen.favorite_grid_column_space_small));

					padding = context.getResources().
							getDimensionPixelSize(R.dimen.favorite_grid_column_space_small);
					mFavorateGrid_3.setPadding(padding, padding, padding, padding);

					mfavorateAdapter_Grid3 = new FavoriteGridAdapter(context, false);
					mfavorateAdapter_Grid3.showLabel(RD_Configuration.b_Config_showLabelinGridViewForFavoriteScreen);
					mfavorateAdapter_Grid3.setStyle(gridsize);
					mfavorateAdapter_Grid3.setList(contactlistoshow);

					break;
				case SIZE_LARGE:
					mFavorateGrid_3.setNumColumns(context.getResources().
							getInteger(R.integer.favorite_grid_column_numbers_large));
					mFavorateGrid_3.setHorizontalSpacing(context.getResources().
							getDimensionPixelSize(R.dimen.favorite_grid_column_space_large));
					mFavorateGrid_3.setVerticalSpacing(context.getResources().
							getDimensionPixelSize(R.dimen.favorite_grid_column_space_large));

					padding = context.getResources().
							getDimensionPixelSize(R.dimen.favorite_grid_column_space_large);
					mFavorateGrid_3.setPadding(padding, padding, padding, padding);

					mfavorateAdapter_Grid3 = new FavoriteGridAdapter(context, false);
					mfavorateAdapter_Grid3.showLabel(RD_Configuration.b_Config_showLabelinGridViewForFavoriteScreen);
					mfavorateAdapter_Grid3.setStyle(gridsize);
					mfavorateAdapter_Grid3.setList(contactlistoshow);

					break;
				}

				mCurrentAdapter = mfavorateAdapter_Grid3;
				mCurrentViewId = viewid;

				mFavorateGrid_3.setAdapter(mfavorateAdapter_Grid3);
				break;

			case VIEW_LIST_VIEW:
				if (!istemp) {
					RD_Configuration.b_Config_UseGridInFavoriteScreen = false;
				}

				mFavorateGrid_3.setVisibility(View.GONE);
				mFavoriteListView.setVisibility(View.VISIBLE);

				favoriteScreen_verticalbar
						.setVisibility(View.VISIBLE);

				// Builds a sorted copy in mListViewUserlist. The list adapter is created only once
				// and reused, then given the favorites list with category sort method 1.
				mListViewUserlist = EMPTY_LIST;
				if (FavoritesManager.getInstance().mFavoritesUserList != null) {
					mListViewUserlist = (ArrayList<Contact>) FavoritesManager.getInstance().mFavoritesUserList.clone();
				}

				RocketDial.contactdata.SortThelist(mListViewUserlist, 1);
				if (mlistviewAdapter == null) {
					mlistviewAdapter = new SearchItemAdapter(
							context,
							new ArrayList<Contact>(),
							true,
							false,
							!RD_Configuration.b_Config_ShowDialButton_ContactList,
							null, 1, false,
							((RocketDial) context).mSkinResource);
				}

				ArrayList<Contact> list = FavoritesManager.getInstance().mFavoritesUserList;
				if (list == null) {
					list = EMPTY_LIST;
				}

				mlistviewAdapter.setListData_NeedCategory(list, 1);
				mCurrentAdapter = mlistviewAdapter;
				mCurrentViewId = viewid;

				mFavoriteListView.setAdapter(mlistviewAdapter);
				refreshVerticalAlphabetBar(mlistviewAdapter);

				break;

			default:

				mFavorateGrid_3.setVisibility(View.VISIBLE);
				mFavoriteListView.setVisibility(View.GONE);

				favoriteScreen_verticalbar.setVisibility(View.GONE);

				if (mCurrentAdapter != null) {
					mCurrentAdapter.notifyDataSetInvalidated();
					mCurrentAdapter.notifyDataSetChanged();
				}
			}

			bContactUIShownSuccessfully = true;

		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

    /**
     * Reloads the current view's existing adapter from the favorites without recreating it. A null
     * favorites list becomes an empty list; the grid still shows the placeholder.
     */
    public void updateFavorites() {
		LogPrint.LogOut(TAG, "In function updateFavorites");
		ArrayList<Contact> listtemp;
		switch (mCurrentViewId) {
		case VIEW_GRID_3:
			listtemp = FavoritesManager.getInstance().mFavoritesUserList;
			if (listtemp == null) {
				listtemp = EMPTY_LIST;
			}

			ArrayList<Contact> contactlistoshow = (ArrayList<Contact>) listtemp.clone();

			if (!contactlistoshow.contains(mFav_add)) {
				contactlistoshow.add(mFav_add);
			}

			mfavorateAdapter_Grid3.setList(contactlistoshow);

			mCurrentAdapter = mfavorateAdapter_Grid3;
			break;

		case VIEW_LIST_VIEW:
			listtemp = FavoritesManager.getInstance().mFavoritesUserList;
			if (listtemp == null) {
				listtemp = EMPTY_LIST;
			}
			mlistviewAdapter.setListData_NeedCategory(listtemp, 1);
			mCurrentAdapter = mlistviewAdapter;
			break;
		}
		mCurrentAdapter.notifyDataSetChanged();
	}

	/**
	 * Hands the selected contacts of the current view to OP_askAndSendSMSFromUsers.
	 */
	public void sendSMSFromUsers() {
		ArrayList<Contact> userlist = null;

		switch (mCurrentViewId) {
		case VIEW_GRID_3:
			userlist = mfavorateAdapter_Grid3.getSelectedUserList();
			break;
		case VIEW_LIST_VIEW:
			userlist = mlistviewAdapter.getSelectedUserList();
			break;
		}

		LogPrint.LogOut(TAG, "CurrentViewID  " + mCurrentViewId + "  sendSMSFromUsers got userlist size = " + userlist.size());

		Common.OP_askAndSendSMSFromUsers(context, userlist);
	}

	/**
	 * Passes the current view's selected contacts to OP_askAndEmailContacts.
	 */
	public void sendEmailsFromUsers() {
		ArrayList<Contact> userlist = null;

		switch (mCurrentViewId) {

		case VIEW_GRID_3:
			userlist = mfavorateAdapter_Grid3.getSelectedUserList();
			break;
		case VIEW_LIST_VIEW:
			userlist = mlistviewAdapter.getSelectedUserList();
			break;
		}
		Common.OP_askAndEmailContacts(context, userlist);
	}

	/**
	 * Static number for doFill to dial. It is consumed and cleared on the first doFill that sees
	 * it.
	 */
	public static String numbertodial;
	public static String SECTION_STR = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";

	/**
	 * Runs the dial pad search first. When digits have been typed, the results are cloned, so
	 * later searches cannot change the shown list, and displayed in list mode. When nothing is
	 * typed, a copy of the favorites is shown in the preferred view. The toolbox is re-checked
	 * afterwards.
	 */
	public void refreshOnSearchResult() {

		dialpad.refreshOnSearchResult();

		if (dialpad.m_textClickedByUser.length() > 0) {
			mMatchedContactListForContactListScreen = (ArrayList<Contact>) dialpad.mTempSearchResult.clone();

			refreshContaactListUI(mMatchedContactListForContactListScreen,
						true); // searchmode

		} else {
			if (FavoritesManager.getInstance().mFavoritesUserList == null) {
				mMatchedContactListForContactListScreen = EMPTY_LIST;
			} else {
				mMatchedContactListForContactListScreen = (ArrayList<Contact>) FavoritesManager.getInstance().mFavoritesUserList.clone();
				
			}

			refreshContaactListUI(mMatchedContactListForContactListScreen,
						false); // searchmode
		}
		handleCheckBoxUpdate();
	}

	/**
	 * Treats a tap on the tab icon as a dial pad toggle. It builds the toolbox on first use and
	 * leaves checkbox mode first, so the two bottom elements never compete.
	 */
	public void OnTabIconClicked() {

		try {

			if (mCurrentViewId == 0) {
				mCurrentViewId = VIEW_GRID_3;
			}

			if (favoritescreenviewflipper_bottombar == null) {
				initBars();
			}

			switch (mCurrentViewId) {
			case VIEW_GRID_3:
				if (mfavorateAdapter_Grid3 != null) {
					mfavorateAdapter_Grid3.ClearAllChecked();
					mfavorateAdapter_Grid3.setCheckBoxEnable(false);
					mfavorateAdapter_Grid3.notifyDataSetChanged();
				}
				break;
			case VIEW_LIST_VIEW:
				if (mlistviewAdapter != null) {

					mlistviewAdapter.ClearAllChecked();
					mlistviewAdapter.setCheckBoxEnable(false);
					mlistviewAdapter.notifyDataSetChanged();
				}
			}

			if (bBottomBarState != STATE_DIALPAD_SHOWN) {
				bBottomBarState = STATE_DIALPAD_SHOWN;
				ShowDialPadToolBoxOnState();
			} else {
				bBottomBarState = STATE_NONE_SHOWN;
				ShowDialPadToolBoxOnState();
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Applies bBottomBarState. The dial pad state hides the toolbox, creates the pad if needed,
	 * refills it and slides it in. The toolbox state builds and shows the toolbox and hides the
	 * pad. The none state hides both. It does nothing before mView is set.
	 */
	public void ShowDialPadToolBoxOnState(boolean anim) {

		try {
			if (mView == null) {
				return;
			}

			switch (bBottomBarState) {
			case STATE_DIALPAD_SHOWN:

				if (favoritescreenviewflipper_bottombar != null) {
					favoritescreenviewflipper_bottombar.setVisibility(View.GONE);
				}

				if (dialpad == null) {
					initDialPad();
				}

				if (dialpad != null) {
					// Refilled on every show, so the pad is re-bound to this tab as its callback
					// and control each time it opens here.
					dialpad.doFill(this, this);
					dialpad.currentdialermode = 4;
				}

				showDialpad(anim);

				break;
			case STATE_TOOLBOX_SHOWN:

				if (favoritescreenviewflipper_bottombar == null) {
					initBars();
				}

				if (favoritescreenviewflipper_bottombar != null) {
					favoritescreenviewflipper_bottombar.setVisibility(View.VISIBLE);
				}

				if (dialpad != null) {
					hideDialpad(anim);
				}
				
				break;

			case STATE_NONE_SHOWN:

				if (favoritescreenviewflipper_bottombar != null) {
					favoritescreenviewflipper_bottombar.setVisibility(View.GONE);
				}

				hideDialpad(anim);

				break;
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Animated by default; only showTab asks for the unanimated form.
	 */
	public void ShowDialPadToolBoxOnState() {
		ShowDialPadToolBoxOnState(true);
	}

	@Override
	public void onSearchKeyPressed() {
		if (bBottomBarState != STATE_DIALPAD_SHOWN) {
			bBottomBarState = STATE_DIALPAD_SHOWN;
			ShowDialPadToolBoxOnState();
		} else {
			bBottomBarState = STATE_NONE_SHOWN;
			ShowDialPadToolBoxOnState();
		}
	}

	/**
	 * A long press always opens the dial pad, unlike a tap, which toggles it.
	 */
	@Override
	public void OnTabIconLongClicked() {
		bBottomBarState = STATE_DIALPAD_SHOWN;
		ShowDialPadToolBoxOnState();

	}

	/**
	 * Left swipes, with direction 0, leave checkbox mode. In grid mode, if checkbox mode is off,
	 * they clear typed dial pad digits instead. Any other direction enters checkbox mode with
	 * nothing checked and shows the toolbox. Example: a right swipe while boxes are already shown
	 * changes nothing.
	 */
	@Override
	public void OnTabIconScrollTriggered(int triggerdirection) {
		final int TRIGGER_LEFT = 0;
		LogPrint.LogOut(TAG, " OnTabIconScrollTriggered OPERATIONS found");

		switch (mCurrentViewId) {

		case VIEW_GRID_3:
			if (mfavorateAdapter_Grid3 != null) {
				if (triggerdirection == TRIGGER_LEFT) {
					if (mfavorateAdapter_Grid3.IsCheckBoxEnable()) {
						mfavorateAdapter_Grid3.ClearAllChecked();
						mfavorateAdapter_Grid3.setCheckBoxEnable(false);
						mfavorateAdapter_Grid3.notifyDataSetChanged();

						bBottomBarState = STATE_NONE_SHOWN;
						ShowDialPadToolBoxOnState();
					} else if (dialpad != null
							&& dialpad.m_textClickedByUser != null
							&& dialpad.m_textClickedByUser.length() > 0) {
						dialpad.clearUserClickNumber();
					}
				} else {
					if (!mfavorateAdapter_Grid3.IsCheckBoxEnable()) {
						mfavorateAdapter_Grid3.ClearAllChecked();
						mfavorateAdapter_Grid3.setCheckBoxEnable(true);
						mfavorateAdapter_Grid3.notifyDataSetChanged();

						bBottomBarState = STATE_TOOLBOX_SHOWN;
						ShowDialPadToolBoxOnState();
					}
				}
			}
			break;
		case VIEW_LIST_VIEW:
			if (mlistviewAdapter != null) {
				if (triggerdirection == TRIGGER_LEFT) {
					if (mlistviewAdapter.IsCheckBoxEnable()) {
						mlistviewAdapter.ClearAllChecked();
						mlistviewAdapter.setCheckBoxEnable(false);
						mlistviewAdapter.notifyDataSetChanged();

						bBottomBarState = STATE_NONE_SHOWN;
						ShowDialPadToolBoxOnState();
					}

				} else {
					if (!mlistviewAdapter.IsCheckBoxEnable()) {
						mlistviewAdapter.ClearAllChecked();
						mlistviewAdapter.setCheckBoxEnable(true);
						mlistviewAdapter.notifyDataSetChanged();

						bBottomBarState = STATE_TOOLBOX_SHOWN;
						ShowDialPadToolBoxOnState();
					}
				}
			}
			break;
		}
	}

	@Override
	public void onDialPadContentCleared() {
	}

	public void hideDialPad_NoToolbar() {
		bBottomBarState = STATE_NONE_SHOWN;
		ShowDialPadToolBoxOnState();
	}

	/**
	 * After the pad closes, the toolbox comes back if the current adapter is in checkbox mode;
	 * otherwise the bottom area stays empty.
	 */
	@Override
	public void hideDialPad() {
		switch (mCurrentViewId) {

		case VIEW_GRID_3:
			if (mfavorateAdapter_Grid3 != null
					&& mfavorateAdapter_Grid3.IsCheckBoxEnable()) {

				bBottomBarState = STATE_TOOLBOX_SHOWN;
				ShowDialPadToolBoxOnState();
			} else {
				bBottomBarState = STATE_NONE_SHOWN;
				ShowDialPadToolBoxOnState();
			}

			break;
		case VIEW_LIST_VIEW:
			if (mlistviewAdapter != null
					&& mlistviewAdapter.IsCheckBoxEnable()) {

				bBottomBarState = STATE_TOOLBOX_SHOWN;
				ShowDialPadToolBoxOnState();

			} else {
				bBottomBarState = STATE_NONE_SHOWN;
				ShowDialPadToolBoxOnState();
			}
			break;
		}

	}

	/**
	 * Syncs the static DialPad.onShow and onHide with the pad's real visibility, for example after
	 * returning to this tab.
	 */
	public void refreshDialpadBottombar() {
		if (this.dialpad != null) {
			if (dialpad.getVisibility() == View.VISIBLE) {
				DialPad.onShow();
			} else {
				DialPad.onHide();
			}
		}
	}

	/**
	 * Prepares the tab each time it becomes visible. The steps are: reset the search if requested,
	 * close an open but empty dial pad without animation, sync the pad state, redraw the adapter
	 * for the preferred view, update the loading image, and run the first adapter refresh if it
	 * has not happened yet.
	 */
	@Override
	public void showTab() {
		try {
			if (brequestresetsearch) {

				if (dialpad != null) {
					dialpad.clearUserClickNumber();
					
					boolean alwaysinbase = false;
					dialpad.searchOnTextChange(alwaysinbase);
				}

				brequestresetsearch = false;
			}
			if (dialpad != null && dialpad.m_textClickedByUser != null
					&& dialpad.m_textClickedByUser.length() == 0
					&& bBottomBarState == STATE_DIALPAD_SHOWN) {
				bBottomBarState = STATE_NONE_SHOWN;

				ShowDialPadToolBoxOnState(false);
			}

			refreshDialpadBottombar();

			if (RD_Configuration.b_Config_UseGridInFavoriteScreen) {
				if (mfavorateAdapter_Grid3 != null) {
					mfavorateAdapter_Grid3.notifyDataSetChanged();
				}
			} else {
				if (mlistviewAdapter != null) {
					mlistviewAdapter.notifyDataSetChanged();
				}
			}

			if (!bContactUIShownSuccessfully) {
				LogPrint.LogOut(TAG,
						"bContactUIShownSuccessfully = false, start to show loading image");
				showLoadingImage();
			} else {
				LogPrint.LogOut(TAG,
						"bContactUIShownSuccessfully = true, hide loading image");
				hideLoadingImage();
			}

			if (!bFavoriteAdapterInitialized) {
				refreshFavoritesAdapters();
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}

	}

	/**
	 * Loads the favorites into the current view's adapter. Both flags are set even when the
	 * favorites list is null, so the next showTab hides the loading image anyway.
	 */
	private void refreshFavoritesAdapters() {

		LogPrint.LogOut(TAG, "In Function refreshFavoritesAdapters");

		ArrayList<Contact> listtemp;
		if (FavoritesManager.getInstance().mFavoritesUserList == null) {
			LogPrint.LogOut(TAG, "OnFavorite_Refreshed: Failed to get any favorites ");
		} else {
			int size = FavoritesManager.getInstance().mFavoritesUserList.size();
			LogPrint.LogOut(TAG, "OnFavorite_Refreshed: Current Favorite User list size = " + size);
			switch (mCurrentViewId) {

			case VIEW_GRID_3:
				LogPrint.LogOut(TAG, "VIEW_GRID_3:  Set Favorites, favorite size = " + FavoritesManager.getInstance().mFavoritesUserList.size());

				ArrayList<Contact> contactlistoshow = (ArrayList<Contact>) FavoritesManager.getInstance().mFavoritesUserList.clone();
				if (!contactlistoshow.contains(mFav_add)) {
					contactlistoshow.add(mFav_add);
				}

				if (mfavorateAdapter_Grid3 != null) {
					mfavorateAdapter_Grid3.setList(contactlistoshow);
					mfavorateAdapter_Grid3.notifyDataSetChanged();

					mCurrentAdapter = mfavorateAdapter_Grid3;
				}

				break;
			case VIEW_LIST_VIEW:

				listtemp = FavoritesManager.getInstance().mFavoritesUserList;
				if (listtemp == null) {
					mListViewUserlist = EMPTY_LIST;
				} else {
					mListViewUserlist = (ArrayList<Contact>)(listtemp.clone());
				}
				
				RocketDial.contactdata.SortThelist(mListViewUserlist, 1);

				if (mlistviewAdapter != null) {
					listtemp = FavoritesManager.getInstance().mFavoritesUserList;
					if (listtemp == null) {
						listtemp = EMPTY_LIST;
					}
					mlistviewAdapter.setListData_NeedCategory(listtemp, 1);
					mCurrentAdapter = mlistviewAdapter;
					mlistviewAdapter.notifyDataSetChanged();

					refreshVerticalAlphabetBar(mlistviewAdapter);
				}

				break;
			}
		}

		bFavoriteAdapterInitialized = true;
		bContactUIShownSuccessfully = true;
	}

	/**
	 * Calls DialPad.onShow every time, but slides the pad in only if it is not already visible. In
	 * portrait it rises from its own height below; in landscape it enters from the right by its
	 * width, over 170 ms. If the pad has never been laid out, its size is 0 and the slide covers
	 * no distance.
	 */
	@Override
	public void showDialpad(boolean withanimation) {
		DialPad.onShow();

		if (this.dialpad == null) {
			return;
		}
		if (this.dialpad.getVisibility() != View.VISIBLE) {
			try {

				this.dialpad.currentdialermode = 4;

				this.dialpad.setVisibility(View.VISIBLE);

				if (withanimation) {
					TranslateAnimation animation;
					if (DialPad.morientation == Configuration.ORIENTATION_PORTRAIT) {
						animation = new TranslateAnimation(0, 0,
								(float) (this.dialpad.getHeight()), 0);
					} else {
						animation = new TranslateAnimation(
								(float) (this.dialpad.getWidth()), 0, 0, 0);
					}

					animation.setDuration(170);
					animation.setInterpolator(new AccelerateDecelerateInterpolator());
					animation
							.setAnimationListener(new Animation.AnimationListener() {

								public void onAnimationStart(
										Animation animation) {

								}

								public void onAnimationRepeat(
										Animation animation) {

								}

								// The toolbox is hidden again when the slide ends, in case it was
								// shown while the pad was animating.
								public void onAnimationEnd(Animation animation) {
									if (favoritescreenviewflipper_bottombar != null) {
										favoritescreenviewflipper_bottombar
												.setVisibility(View.GONE);
									}
								}
							});

					this.dialpad.startAnimation(animation);
				}
			} catch (Exception e) {
				LogPrint.LogException(TAG, e);
			}
		}

	}

	/**
	 * Calls DialPad.onHide at once, but keeps the pad VISIBLE until the 170 ms slide ends. A
	 * showDialpad during that time sees VISIBLE and does nothing. A started animation makes this
	 * return early, so repeated hides do not stack slides.
	 */
	@Override
	public void hideDialpad(boolean withanimation) {
		try {
			DialPad.onHide();

			if (this.dialpad == null) {
				return;
			}

			if (this.dialpad.getVisibility() == View.VISIBLE) {
				if (withanimation) {
					if (withanimation
							&& android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {

						Animation animation = this.dialpad.getAnimation();
						if (animation != null) {

							if (animation.hasStarted()) {
								return;
							}
						}
					}

					TranslateAnimation animation;

					if (DialPad.morientation == Configuration.ORIENTATION_PORTRAIT) {
						animation = new TranslateAnimation(0, 0, 0,
								(float) (this.dialpad.getHeight()));
					} else {
						animation = new TranslateAnimation(0,
								(float) (this.dialpad.getWidth()), 0, 0);
					}

					animation.setDuration(170);

					animation.setInterpolator(new AccelerateDecelerateInterpolator());
					animation.setAnimationListener(new Animation.AnimationListener() {

						public void onAnimationStart(Animation animation) {
						}

						public void onAnimationRepeat(Animation animation) {
						}

						public void onAnimationEnd(Animation animation) {
							DialPad.onHide();

							dialpad.setVisibility(View.GONE);
						}
					});

					this.dialpad.startAnimation(animation);
				} else {
					DialPad.onHide();
					this.dialpad.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}

	}

	/**
	 * Upper-cases the key before looking up its section, so "b" finds section B. An unknown
	 * section, returned as -1, leaves the list where it is.
	 */
	public void navigateToSection(String character) {
		try {
			SearchItemAdapter adapter;
			adapter = (SearchItemAdapter) mFavoriteListView.getAdapter();
			if (adapter != null) {
				int position = adapter
						.getPositionOnSectionName(character.toUpperCase());
				if (position != -1)
					mFavoriteListView.setSelection(position);
			}
		} catch (Exception e) {
			LogPrint.LogException(character, e);
		}
	}

	@Override
	public void resetUI() {
	}

	@Override
	public void onDialPadHiden() {
	}

	@Override
	public void onDialPadShown() {

	}

	@Override
	public void refreshOnSearchResultOnSearchText() {
	}

	public void trigger_searchbar_search() {

	}

	/**
	 * Top-level appearance menu: item 0 opens the label dialog and item 1 opens the grid or list
	 * style dialog.
	 */
	public void showConfigureStyleDialog() {
		LogPrint.LogOut(TAG, "In Change View Method for Favorite");

		String items[] = new String[2];
		items[0] = RocketDial.mResource.getString(R.string.configure_grid_label);
		items[1] = RocketDial.mResource.getString(R.string.configure_style);

		MyMessageDialog.Builder calllogaction = new MyMessageDialog.Builder(context);
		MyMessageDialog dialog = calllogaction
				.setTitle(RocketDial.mResource.getString(R.string.dialogtitle))
				.setItems(items, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface Dialog, int position) {

						try {
							switch (position) {
							case 0:
								showLabelConfigureDialog();
								
								break;
								
							case 1:
								showStyleConfigureDialog();
								
								break;
							}
						} catch (Exception e) {
							LogPrint.LogException(TAG, e);
							LogPrint.LogOut(TAG, e.toString());
						}
					}

				})
				.create();

		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

	}

	/**
	 * Counts the tab as empty when the root view is missing or has no children.
	 */
	public boolean isEmptyView() {
		boolean bempty = true;
		if (mView != null) {
			if (mView.getChildCount() > 0) {
				bempty = false;
			}
		}

		return bempty;
	}

	@Override
	public void dohideDialpad(boolean animation) {
		hideDialpad(animation);
	}

	/**
	 * Enters checkbox mode in the current view with nothing checked, and shows the toolbox.
	 */
	public void showCheckBox() {
		switch (mCurrentViewId) {
		case VIEW_GRID_3:
			if (mfavorateAdapter_Grid3 != null) {
				mfavorateAdapter_Grid3.ClearAllChecked();
				mfavorateAdapter_Grid3.setCheckBoxEnable(true);
				mfavorateAdapter_Grid3.notifyDataSetChanged();

				bBottomBarState = STATE_TOOLBOX_SHOWN;
				ShowDialPadToolBoxOnState();
			}

			break;
		case VIEW_LIST_VIEW:
			if (mlistviewAdapter != null) {

				mlistviewAdapter.ClearAllChecked();
				mlistviewAdapter.setCheckBoxEnable(true);
				mlistviewAdapter.notifyDataSetChanged();

				bBottomBarState = STATE_TOOLBOX_SHOWN;
				ShowDialPadToolBoxOnState();
			}

			break;
		}

	}

	/**
	 * Clears all checks but leaves the boxes enabled. handleCheckBoxUpdate then counts zero
	 * selected and leaves checkbox mode, hiding the toolbox, so in effect this ends selection.
	 */
	public void clearAdapterSelected() {
		switch (mCurrentViewId) {
		case VIEW_GRID_3:
			if (mfavorateAdapter_Grid3 != null) {
				mfavorateAdapter_Grid3.ClearAllChecked();
				mfavorateAdapter_Grid3.setCheckBoxEnable(true);

				mfavorateAdapter_Grid3.notifyDataSetChanged();
				handleCheckBoxUpdate();

			}
			break;
		case VIEW_LIST_VIEW:
			if (mlistviewAdapter != null) {
				if (mlistviewAdapter != null) {
					mlistviewAdapter.ClearAllChecked();
					mlistviewAdapter.setCheckBoxEnable(true);

					mlistviewAdapter.notifyDataSetChanged();
					handleCheckBoxUpdate();

				}
			}
			break;

		}
	}

	/**
	 * Checks every row and keeps the boxes on. handleCheckBoxUpdate then shows the toolbox, or
	 * leaves checkbox mode if the list was empty.
	 */
	public void AdapterSelectedAll() {
		switch (mCurrentViewId) {
		case VIEW_GRID_3:
			if (mfavorateAdapter_Grid3 != null) {
				mfavorateAdapter_Grid3.SetAllChecked();
				mfavorateAdapter_Grid3.setCheckBoxEnable(true);

				mfavorateAdapter_Grid3.notifyDataSetChanged();
				handleCheckBoxUpdate();

			}
			break;
		case VIEW_LIST_VIEW:
			if (mlistviewAdapter != null) {
				if (mlistviewAdapter != null) {
					mlistviewAdapter.SetAllChecked();
					mlistviewAdapter.setCheckBoxEnable(true);

					mlistviewAdapter.notifyDataSetChanged();
					handleCheckBoxUpdate();

				}
			}
			break;

		}
	}

	/**
	 * Turns boxes off and clears checks, without touching bBottomBarState; callers update the
	 * bottom bar themselves.
	 */
	public void hideAdapterCheckbox() {
		switch (mCurrentViewId) {
		case VIEW_GRID_3:
			if (mfavorateAdapter_Grid3 != null) {
				mfavorateAdapter_Grid3.ClearAllChecked();
				mfavorateAdapter_Grid3.setCheckBoxEnable(false);
				mfavorateAdapter_Grid3.notifyDataSetChanged();

			}
			break;
		case VIEW_LIST_VIEW:
			if (mlistviewAdapter != null) {
				if (mlistviewAdapter != null) {
					mlistviewAdapter.ClearAllChecked();
					mlistviewAdapter.setCheckBoxEnable(false);
					mlistviewAdapter.notifyDataSetChanged();

				}
			}
			break;

		}
	}

	/**
	 * Runnable wrapper that calls removeWindow, so that one instance can be posted and cancelled
	 * on RocketDial.mUIthreadHandler.
	 */
	private final class RemoveWindow implements Runnable {
		public void run() {
			removeWindow();
		}
	}
}

/*
 * Shows the contact groups in a drag-reorderable list and lets the user rename, dismiss, hide,
 * show or add groups. onCreate reads the skin and mode from the intent extras and applies the
 * theme before inflating the layout. doFill then builds the header, the bottom bar and the list,
 * creates the shared handler and finishes the skin backgrounds. List edits change GroupItem
 * priorities in memory, and a one-second debounced runnable stores all priorities and posts
 * MESSAGE_GROUP_DB_UPDATED. Rename, dismiss and add run on RocketDial.handler_DB and send that
 * same message back through mHandler, which reloads the adapter from ContactData.groupsFromDB.
 */
package belvenex.rocketdial.pro;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import belvenex.rocketdial.pro.Adapters.ManageGroupAdapter;
import belvenex.rocketdial.pro.data.ContactData;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.datatypes.AccountItem;
import belvenex.rocketdial.pro.datatypes.GroupItem;
import belvenex.rocketdial.pro.ui.MyMessageDialog;
import belvenex.rocketdial.pro.ui.VerticalDragListView;
import belvenex.rocketdial.pro.utils.ContactPhotoLoader;
import belvenex.rocketdial.pro.utils.LogPrint;
import belvenex.rocketdial.pro.utils.RD_Lan_Resource;
import belvenex.rocketdial.pro.utils.RD_Skin_Resource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class ManageGroups extends Activity
{

	public static final int MANAGE_MODE_ORGANIZATIONS = 1;
	public static final int MANAGE_MODE_TITLES = 2;
	public static final int MANAGE_MODE_GROUPS = 0;
	/**
	 * Key of the intent extra that selects one of the three modes above; onCreate reads it with
	 * getInt, so a missing value gives 0, the groups mode.
	 */
	public static final String MANAGE_MODE = "MANAGE_MODE";

	protected static final String TAG = "ManageGroups";
	private ImageButton mmanagegroups_topbar_backbutton;
	private ViewGroup mcallloginfo_topbar;

	/**
	 * Points to this activity so anonymous listeners and runnables can use it as their Context.
	 */
	private ManageGroups self;
	private ManageGroupAdapter mAdapter;

	private LinearLayout mmanagegroups_bottombar;

	private VerticalDragListView mmanagefavorites_favorites;

	private TextView mmanagefavorites_header;

	private ImageButton mmanagegroups_addgroup;

	private SharedPreferences msetttings_prefsname;

	private LinearLayout mcallloglayout;

	private RD_Skin_Resource mSkinResource;

	private String mSkinUsed;

	private String strPackagename;

	private Context mDrawableContext;

	private int mtopbarresource;

	/**
	 * Kept only for the file-based background so onDestroy can detach and recycle it.
	 */
	private Bitmap mBackgroundBitmap;

	private Context mLanguageContext;

	private String mLocale;
	/**
	 * Set by the early theme stage and applied to the header text in initHeader, so the theme must
	 * be chosen before doFill runs.
	 */
	private int mHeaderColor = Color.WHITE;

	protected static final String MESSAGE_CALLLOGDETAIL_CHECKBOX_CHANGED = "MESSAGE_CALLLOGDETAIL_CHECKBOX_CHANGED";

	protected static final String MESSAGE_CALLLOG_UPDATED = "MESSAGE_CALLLOG_UPDATED";

	/**
	 * Static, so every instance of this activity shares it; doFill replaces it with a handler
	 * bound to the thread that ran onCreate.
	 */
	private static Handler mHandler;

	/**
	 * Chooses the header title and the action of the add button.
	 */
	private int mCurrentMode = MANAGE_MODE_GROUPS;

	/**
	 * Language-specific string source; when null, getStringByResourceId falls back to the
	 * activity's own resources.
	 */
	private RD_Lan_Resource mResource;

	public Handler mUIthreadHandler;

	int contactID;

	String phonenumber;

	/**
	 * Starts and stops activity tracking in step with the platform lifecycle.
	 */
	@Override
	protected void onStart()
	{
		EasyTracker.getInstance(this).activityStart(this);
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		EasyTracker.getInstance(this).activityStop(this);
		super.onStop();
	}

	/**
	 * Must run after setContentView, because every init step looks up views from the managegroups
	 * layout.
	 */
	private void doFill()
	{
		initHeader();

		initBottomBar();

		initContentList();
		
		// Only MESSAGE_GROUP_DB_UPDATED triggers a reload; messages with a null obj are ignored,
		// and exceptions from the refresh are swallowed.
		mHandler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				String message = (String) msg.obj;

				if (message != null)
				{
					LogPrint.LogOut(TAG, "REviced Message +" + message);
					try
					{
						if (message.equals("MESSAGE_GROUP_DB_UPDATED"))
						{
							onRefreshList();
						}
					}
					catch (Exception e)
					{
					}
					super.handleMessage(msg);
				}
			}
		};
		// Second theme stage: it sets backgrounds on views that exist only after the layout has
		// been inflated.
		initApplicationTheme(false);
	}

	private void initContentList()
	{
		mmanagefavorites_favorites = (VerticalDragListView) findViewById(R.id.managegroups_groups);
		// A configured divider color of -1 counts as unset and gets the fixed translucent gray
		// below; either way the divider is one pixel high.
		if (RD_Configuration.mListViewDividerColor != -1)
		{
			mmanagefavorites_favorites.setDivider(new ColorDrawable(RD_Configuration.mListViewDividerColor));
			mmanagefavorites_favorites.setDividerHeight(1);
		}
		else
		{
			mmanagefavorites_favorites.setDivider(new ColorDrawable(Color.parseColor("#A0888888")));
			mmanagefavorites_favorites.setDividerHeight(1);
		}
		mmanagefavorites_favorites.setSelector(android.R.color.transparent);


		// ArrayList.clone is shallow, so the adapter owns its own ordering but shares the
		// GroupItem objects, and priority edits are visible through groupsFromDB.
		mAdapter = new ManageGroupAdapter(this, (ArrayList<GroupItem>) ContactData.getInstance(self).groupsFromDB.clone());

		mmanagefavorites_favorites.setAdapter(mAdapter);
		
		// Stores the current list order as group priorities; hidden groups keep -1
		Runnable savefavoriteandupdate = new Runnable()
		{
			public void run()
			{
				ArrayList<GroupItem> list = mAdapter.getList();

				int size = list.size();
				// Priority becomes the list position, e.g. [A(5), B(-1), C(2)] becomes [A(0),
				// B(-1), C(2)]: B keeps -1 and C keeps index 2, so visible groups stay numbered by
				// their slot.
				for(int i=0;i<size;i++)
				{
					if(list.get(i).priority !=-1)
					{
						list.get(i).priority = i;
					}
				}
				
				// Stores before broadcasting, so a handler that reloads after the message sees the
				// new priorities.
				ContactData.getInstance(self).FLASH_StoreAllGroupPriority(self,true);
				RocketDial.SendMessageToUIThread("MESSAGE_GROUP_DB_UPDATED");
			}
		};
		
		VerticalDragListView.DropListener droplistener = new VerticalDragListView.DropListener()
		{

			// Moves the dragged item from index 'from' to index 'to' in the adapter's list, then
			// schedules a save.
			public void drop(int from, int to)
			{

				Log.d("DEBUG", " Move From " + from + " to " + to);

				GroupItem item = mAdapter.getItem(from);

				
				mAdapter.remove(item);
				mAdapter.insert(item, to);
				mAdapter.notifyDataSetChanged();
				
				// Removing the pending save first debounces quick drops: only one save runs, one
				// second after the last change.
				mHandler.removeCallbacks(savefavoriteandupdate);
				mHandler.postDelayed(savefavoriteandupdate, 1000);
			}

		};

		mmanagefavorites_favorites.setDropListener(droplistener);

		mmanagefavorites_favorites.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{

			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int pos, long arg3)
			{
				ArrayList<GroupItem> itemlist = mAdapter.getList();
				// The clicked position is used directly as an index into the adapter's list.
				final GroupItem item = itemlist.get(pos);

				// The order of these labels must match the switch cases below: 0 rename, 1
				// dismiss, 2 hide, 3 show.
				final String[] groupmanageoperations = new String[] { getStringByResourceId(R.string.managegroup_rename), getStringByResourceId(R.string.managegroup_dismiss), getStringByResourceId(R.string.managegroup_hide), getStringByResourceId(R.string.managegroup_show) };

				MyMessageDialog dialog = new MyMessageDialog.Builder(self).setTitle(getStringByResourceId(R.string.dialogtitle)).setItems(groupmanageoperations, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						// The 'which' argument contains the index position of
						// the selected item
						switch (which)
						{
						case 0:
							// Rename
							LayoutInflater factory = LayoutInflater.from(self);
							final View textEntryView = factory.inflate(R.layout.groupname, null);
							MyMessageDialog alert = new MyMessageDialog.Builder(self).setTitle(getStringByResourceId(R.string.alert_rename_group)).setView(textEntryView).setPositiveButton(getStringByResourceId(R.string.okbutton), new DialogInterface.OnClickListener(){
								public void onClick(DialogInterface dialog, int whichButton) {
									final EditText text = (EditText) textEntryView.findViewById(R.id.prefixtext);
									if(text!=null)
									{
										final String groupname = text.getText().toString();
										// The database call runs on the DB handler's thread, and
										// the refresh comes back to the UI thread as a message.
										RocketDial.handler_DB.post(new Runnable(){
											public void run()
											{
												// The numeric group id is turned into a String by
												// concatenating it with "".
												RocketDial.contactdata.DB_Group_rename(self, ""+item.groupId, groupname);
												SendMessageToUIThread("MESSAGE_GROUP_DB_UPDATED");
											}
										});
									}
								}
							}).setNegativeButton(R.string.cancel_action, new DialogInterface.OnClickListener(){
								public void onClick(DialogInterface dialog, int whichButton){
								}
							}).create();
							alert.show();
							
							// A save of the current order is scheduled as soon as the dialog
							// opens, whether the rename is confirmed or not.
							mHandler.removeCallbacks(savefavoriteandupdate);
							mHandler.postDelayed(savefavoriteandupdate, 1000);
							break;
						case 1:
							// Dismiss
							MyMessageDialog alert1 = new MyMessageDialog.Builder(self).setTitle(getStringByResourceId(R.string.alert_dismiss_group)).setMessage(getStringByResourceId(R.string.alert_dismiss_group_message)).setPositiveButton(getStringByResourceId(R.string.okbutton), new DialogInterface.OnClickListener(){
								public void onClick(DialogInterface dialog, int whichButton){
									RocketDial.handler_DB.post(new Runnable(){
										public void run()
										{
											RocketDial.contactdata.DB_Group_dismiss(self, ""+item.groupId, "");
											SendMessageToUIThread("MESSAGE_GROUP_DB_UPDATED");
										}
									});
								}
							}).setNegativeButton(R.string.cancel_action, new DialogInterface.OnClickListener(){
								public void onClick(DialogInterface dialog, int whichButton){
								}
							}).create();
							alert1.show();
							mHandler.removeCallbacks(savefavoriteandupdate);
							mHandler.postDelayed(savefavoriteandupdate, 1000);
							break;
						case 2:
							//hide
							item.priority = -1;
							// Reloads the adapter from ContactData's list rather than from the
							// adapter's own copy.
							mAdapter.setListData_Raw(ContactData.getInstance(self).groupsFromDB);
							mAdapter.notifyDataSetChanged();
							
							mHandler.removeCallbacks(savefavoriteandupdate);
							mHandler.postDelayed(savefavoriteandupdate, 1000);
							break;
						case 3:
							//show
							item.priority = pos;
							mAdapter.setListData_Raw(ContactData.getInstance(self).groupsFromDB);
							mAdapter.notifyDataSetChanged();
							mHandler.removeCallbacks(savefavoriteandupdate);
							mHandler.postDelayed(savefavoriteandupdate, 1000);
							break;
						}
					}
				}).create();
				// Touching outside the dialog closes it without choosing an action.
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();

				// Returning true consumes the long press so no item click follows.
				return true;
			}

		});

		mmanagefavorites_favorites.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3)
			{


			}

		});


	}

	/**
	 * The add button runs the action for mCurrentMode; its icon comes from mSkinResource, so the
	 * early theme stage must have created that resource first.
	 */
	private void initBottomBar()
	{
		mmanagegroups_addgroup = (ImageButton) findViewById(R.id.managegroups_addgroup);
		if (mmanagegroups_addgroup != null)
		{
			mmanagegroups_addgroup.setImageDrawable(mSkinResource.getDrawable(R.drawable.contact_bottombar_button_addgroup));

			mmanagegroups_addgroup.setOnClickListener(new View.OnClickListener()
			{
				
				public void onClick(View v)
				{
					switch(mCurrentMode)
					{
					case MANAGE_MODE_GROUPS:
						action_addgroup();
						break;
					case MANAGE_MODE_ORGANIZATIONS:
						action_addorganization();
						break;
					case MANAGE_MODE_TITLES:
						action_addtitle();
						break;
					}
				}

			});
		}

	}

	/**
	 * Header setup failures, such as a missing view, are only logged, so doFill goes on with the
	 * bottom bar and the list.
	 */
	private void initHeader()
	{
		try
		{
			mmanagefavorites_header = (TextView) findViewById(R.id.managegroups_header);
			mmanagefavorites_header.setTextColor(mHeaderColor);
			mmanagefavorites_header.setTextSize(RD_Configuration.mHeaderBarTitleSize);
			switch(mCurrentMode)
			{
			case MANAGE_MODE_GROUPS:
				mmanagefavorites_header.setText(getStringByResourceId(R.string.menu_manage_group));
				break;
			case MANAGE_MODE_ORGANIZATIONS:
				mmanagefavorites_header.setText(getStringByResourceId(R.string.menu_manage_organization));
				break;
			case MANAGE_MODE_TITLES:
				mmanagefavorites_header.setText(getStringByResourceId(R.string.menu_manage_title));
				break;
				
			}

			mmanagegroups_topbar_backbutton = (ImageButton) findViewById(R.id.managegroups_topbar_backbutton);
			mmanagegroups_topbar_backbutton.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					self.finish();
				}

			});
		}
		catch (Exception e)
		{
			LogPrint.LogException(TAG, e);
		}

	}

	protected void action_addtitle() {

	}

	protected void action_addorganization() {
		
	}

	/**
	 * Asks for a name, then creates the group on the DB thread, asking first which account to use
	 * when there are several.
	 */
	protected void action_addgroup() {
		LayoutInflater factory = LayoutInflater.from(self);
		final View textEntryView = factory.inflate(R.layout.groupname, null);
		MyMessageDialog alert = new MyMessageDialog.Builder(self).setTitle(getStringByResourceId(R.string.alert_add_new_group)).setView(textEntryView).setPositiveButton(getStringByResourceId(R.string.okbutton), new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int whichButton)
			{
				final EditText text = (EditText) textEntryView.findViewById(R.id.prefixtext);
				if (text != null)
				{
					final String groupname = text.getText().toString();
					
					// An empty name closes the dialog and creates nothing.
					if((groupname == null) || groupname.length() == 0)
					{
						return;
					}
					
					RocketDial.handler_DB.post(new Runnable()
					{
						public void run()
						{
							final String[] accountlist;
							final String[] accounttype;
							// Refills ContactData.accountList, with or without restricted accounts
							// depending on configuration, before counting it.
							if (RD_Configuration.b_Config_SupportRestrictedContactDB)
							{
								ContactData.getInstance(self).DB_Account_get_Account_list_with_restricted(self);
							}else
							{
								ContactData.getInstance(self).DB_Account_get_Account_list_without_restricted(self);
							}
							
							int count = ContactData.getInstance(self).accountList.size();
							
							// With several accounts the user picks the one that gets the new group
							if(count > 1)
							{
								// These parallel arrays are indexed by the position the user picks
								// in the selection dialog.
								accountlist = new String[count];
								accounttype = new String[count];
								for(int i = 0;i < count;i++)
								{
									AccountItem map = ContactData.getInstance(self).accountList.get(i);
									accountlist[i] = map.account_name;
									accounttype[i] = map.account_type;
								}
								
								MyMessageDialog goupselection = new MyMessageDialog.Builder(self).setTitle(getStringByResourceId(R.string.group_operation_select_group)).setItems(accountlist, new DialogInterface.OnClickListener()
								{
									
									public void onClick(DialogInterface dialog, int which)
									{
										try
										{
											// The new group's id is kept in
											// contactdata.newgroupid.
											RocketDial.contactdata.newgroupid = RocketDial.contactdata.DB_Group_createNewGroup(self,groupname,accountlist[which],accounttype[which]);
											// Clearing the flag makes the following global read
											// reload the groups instead of reusing the cached
											// list.
											ContactData.getInstance(self).flag_groups_read = false;
											RocketDial.contactdata.DB_Fill_ReadGroupsList_Global(self, true, RD_Configuration.m_Config_currentAccount,RD_Configuration.m_Config_currentAccountType);
											SendMessageToUIThread("MESSAGE_GROUP_DB_UPDATED");
										}
										catch (Exception e)
										{
											LogPrint.LogException(TAG, e);
										}
									}
								}
								).create();
								goupselection.show();
							}else
							{
								// With zero or one account the group is created with null account
								// name and type.
								RocketDial.contactdata.DB_Group_createNewGroup(self,groupname,null,null);
								ContactData.getInstance(self).flag_groups_read = false;
								RocketDial.contactdata.DB_Fill_ReadGroupsList_Global(self, true, RD_Configuration.m_Config_currentAccount,RD_Configuration.m_Config_currentAccountType);
								SendMessageToUIThread("MESSAGE_GROUP_DB_UPDATED");
							}
						}
					});
						
				}
			}
		}).setNegativeButton(R.string.cancel_action, new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int whichButton){

			}
		}).create();
		alert.show();
	}

	/**
	 * Only content: URIs are decoded; for any other scheme the background is left unchanged.
	 */
	private void setBackgroundonUri(Uri originalUri)
	{
		{
			String uri = originalUri.getScheme();
			if (uri.equals("content"))
			{
				ContentResolver mresolver = getContentResolver();
				Bitmap tempbitmap = null;
				try
				{
					tempbitmap = MediaStore.Images.Media.getBitmap(mresolver, originalUri);
				}
				catch (FileNotFoundException e)
				{
					LogPrint.LogException(TAG, e);
				}
				catch (IOException e)
				{
					LogPrint.LogException(TAG, e);
				}
				catch (OutOfMemoryError e)
				{
					LogPrint.LogOut(TAG, "OutofMemoryError happened");
				}
				// Decode failures, including running out of memory, leave tempbitmap null, so the
				// current background stays.
				if (tempbitmap == null)
				{
					Log.v(TAG, "Mintent  have extras, but bitmap of 'data ' is null");

				}
				else
				{
					Log.v(TAG, "Mintent  have extras, and bitmap of 'data ' is valid");
					mcallloglayout.setBackgroundDrawable(new BitmapDrawable(tempbitmap));
				}
			}
		}

	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		try
		{
			// requestWindowFeature and setTheme must come before setContentView; that is why
			// layout inflation waits until the locale, window flags and early theme are done.
			super.onCreate(savedInstanceState);
			self = this;

			readPreference();

			requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);



			initApplicationLocale();

			if (RD_Configuration.b_Config_EnableFullScreenMode)
			{
				getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN, android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}

			if (RD_Configuration.b_Config_EnableAutoRotation == false)
			{
				setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

				setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
			}

			// The hardware acceleration window flag is set only on API level 11 and higher.
			if (android.os.Build.VERSION.SDK_INT >= 11)
			{
				if (RD_Configuration.b_Config_UseHardwareAcceleration)
				{
					getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
				}
			}
			Intent intent = getIntent();
			if (intent != null)
			{
				Bundle b = intent.getExtras();
				// The theme, the layout and every view setup run only when the intent carries
				// extras.
				if (b != null)
				{
					mSkinUsed = b.getString("APPLICATION_SKIN");
					if (mSkinUsed == null)
					{
						// A missing skin extra falls back to skin "1", the built-in look.
						mSkinUsed = "1";
					}
					mCurrentMode = b.getInt(MANAGE_MODE);


					initApplicationTheme(true);


					setContentView(R.layout.managegroups);

					doFill();
				}
			}
		}
		catch (Exception e)
		{
			LogPrint.LogException(TAG, e);
			LogPrint.LogOut(TAG, e.getMessage());
		}
	}

	private void readPreference()
	{

	}

	/**
	 * Can be called from any thread; the message is queued to mHandler, and nothing is sent if
	 * doFill has not yet created the handler.
	 */
	public void SendMessageToUIThread(String message)
	{
		if (mHandler != null)
		{
			Message childMsg = mHandler.obtainMessage();
			childMsg.obj = message;
			mHandler.sendMessage(childMsg);
		}
	}

	/**
	 * Gives the adapter ContactData's group list itself, not a clone, and redraws.
	 */
	public void onRefreshList()
	{
		mAdapter.setListData_Raw(ContactData.getInstance(self).groupsFromDB);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * With earlystage true it picks the theme, the skin resources, the top bar drawable and the
	 * header color; with false it applies backgrounds to the inflated views.
	 */
	private void initApplicationTheme(boolean earlystage)
	{
		try
		{
			if (earlystage)
			{
				mSkinResource = new RD_Skin_Resource(getResources().getAssets(), getResources().getDisplayMetrics(), getResources().getConfiguration());
				mSkinResource.setBaseResource(getResources());
				mSkinResource.setCurrentResource(self.getResources(), null);
				// Skin "1" uses the app's own resources; skins "2" to "9" load drawables from a
				// separate installed theme package.
				if (mSkinUsed.equals("1"))
				{
					self.setTheme(android.R.style.Theme_Holo);
					mtopbarresource = R.drawable.topbar2;
					mHeaderColor = Color.WHITE;

				}
				else if (mSkinUsed.equals("2"))
				{

					strPackagename = "inteligeen.rocketdial.theme.vitaminka";
					// If that theme package is not installed, createPackageContext throws and the
					// outer catch falls back to skin "1" with the device default theme.
					mDrawableContext = self.createPackageContext(strPackagename, Context.CONTEXT_IGNORE_SECURITY);
					mSkinResource.setCurrentResource(mDrawableContext.getResources(), strPackagename);
					self.setTheme(android.R.style.Theme_Holo);
					mtopbarresource = R.drawable.topbar2;
					mHeaderColor = Color.WHITE;
				}
				else if (mSkinUsed.equals("3"))
				{

					strPackagename = "inteligeen.rocketdial.theme.origlight";
					mDrawableContext = self.createPackageContext(strPackagename, Context.CONTEXT_IGNORE_SECURITY);
					mSkinResource.setCurrentResource(mDrawableContext.getResources(), strPackagename);
					self.setTheme(android.R.style.Theme_Holo_Light);
					mtopbarresource = R.drawable.topbar2;
					mHeaderColor = Color.BLACK;
				}
				else if (mSkinUsed.equals("4"))
				{

					strPackagename = "inteligeen.rocketdial.theme.inkpainting";
					mDrawableContext = self.createPackageContext(strPackagename, Context.CONTEXT_IGNORE_SECURITY);
					mSkinResource.setCurrentResource(mDrawableContext.getResources(), strPackagename);
					self.setTheme(android.R.style.Theme_Light);
					mtopbarresource = R.drawable.topbar2;
					mHeaderColor = Color.BLACK;
				}
				else if (mSkinUsed.equals("5"))
				{
					strPackagename = "inteligeen.rocketdial.theme.neonblack";
					mDrawableContext = self.createPackageContext(strPackagename, Context.CONTEXT_IGNORE_SECURITY);
					mSkinResource.setCurrentResource(mDrawableContext.getResources(), strPackagename);
					self.setTheme(android.R.style.Theme_Holo);
					mtopbarresource = R.drawable.topbar2;
					mHeaderColor = Color.WHITE;
				}
				else if (mSkinUsed.equals("6"))
				{
					strPackagename = "inteligeen.rocketdial.theme.ukrdark";
					mDrawableContext = self.createPackageContext(strPackagename, Context.CONTEXT_IGNORE_SECURITY);
					mSkinResource.setCurrentResource(mDrawableContext.getResources(), strPackagename);
					self.setTheme(android.R.style.Theme_Holo_Light);
					mtopbarresource = R.drawable.topbar2;
					mHeaderColor = Color.WHITE;
				}
				else if (mSkinUsed.equals("7"))
				{
					strPackagename = "inteligeen.rocketdial.theme.freshlight";
					mDrawableContext = self.createPackageContext(strPackagename, Context.CONTEXT_IGNORE_SECURITY);
					mSkinResource.setCurrentResource(mDrawableContext.getResources(), strPackagename);
					self.setTheme(android.R.style.Theme_Holo_Light);
					mtopbarresource = R.drawable.topbar2;
					mHeaderColor = Color.BLACK;
				}
				else if (mSkinUsed.equals("8"))
				{
					strPackagename = "inteligeen.rocketdial.theme.ics";
					mDrawableContext = self.createPackageContext(strPackagename, Context.CONTEXT_IGNORE_SECURITY);
					mSkinResource.setCurrentResource(mDrawableContext.getResources(), strPackagename);
					self.setTheme(android.R.style.Theme_Holo);
					mtopbarresource = R.drawable.topbar2;
					mHeaderColor = Color.WHITE;
				}
				else if (mSkinUsed.equals("9"))
				{
					strPackagename = "inteligeen.rocketdial.theme.spring";
					mDrawableContext = self.createPackageContext(strPackagename, Context.CONTEXT_IGNORE_SECURITY);
					mSkinResource.setCurrentResource(mDrawableContext.getResources(), strPackagename);
					self.setTheme(android.R.style.Theme_Holo);
					mtopbarresource = R.drawable.topbar2;
					mHeaderColor = Color.WHITE;
				}
				else
				{
					// Any other skin value uses the theme package chosen in configuration; when
					// mDrawableContext is still null after a logged failure, the call below throws
					// and the outer catch applies the fallback.
					mtopbarresource = R.drawable.topbar2;
					strPackagename = RD_Configuration.m_Config_SelectedThemePackageName;
					try
					{
						mDrawableContext = self.createPackageContext(strPackagename, Context.CONTEXT_IGNORE_SECURITY);
					}
					catch (Exception e)
					{
						LogPrint.LogException(TAG, e);
					}
					mSkinResource.setCurrentResource(mDrawableContext.getResources(), strPackagename);

					// Loads the theme's settings, including RD_Configuration.mTopbarField_Color,
					// which is read right after.
					RocketDial.LoadThemeConfigurations(self, mSkinResource, RD_Configuration.m_Config_SelectedThemePackageName);


					mHeaderColor = RD_Configuration.mTopbarField_Color;
				}
			}
			else
			{
				mcallloglayout = (LinearLayout) findViewById(R.id.managegroups_layout);
				mmanagegroups_bottombar = (LinearLayout) findViewById(R.id.managegroups_bottombar);
				// The top bar is looked up only once and reused on later calls.
				if (mcallloginfo_topbar == null)
					mcallloginfo_topbar = (ViewGroup) findViewById(R.id.managegroups_topbar);
				mcallloginfo_topbar.setBackgroundDrawable(mSkinResource.getDrawable(mtopbarresource));

				if (mSkinUsed.equals("1"))
				{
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
					mcallloglayout.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.WHITE));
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

					// The theme gives the window background type: "0" black, "1" a color string
					// from windowbackground_value, "2" its applicationbackground drawable; any
					// other value sets nothing.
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

				// The time spent on the user background is measured and logged.
				long old = System.currentTimeMillis();

				// User-chosen background: 2 = color, 3 = picture by URI, 4 = file on the SD card
				int type = ContactData.getInstance(self).FLASH_GetAppBackgroundTYPE(self);
				switch (type)
				{
				case 2:
					int color = ContactData.getInstance(self).FLASH_GetAppBackgroundCOLOR(self);
					// A stored color of -99999 is skipped, so the skin background set above stays.
					if (-99999 != color)
					{
						mcallloglayout.setBackgroundColor(color);
					}
					break;
				case 3:
					Uri uri = ContactData.getInstance(self).FLASH_GetAppBackgroundURI(self);
					if (uri != null)
					{
						setBackgroundonUri(uri);
					}
					break;
				case 4:
					String filename = null;

					filename = "/sdcard/rocketdial/background.png";
					setBackgroundonFileName(filename);
					break;
				default:

				}

				long now = System.currentTimeMillis();
				LogPrint.LogOut(TAG, "Set Application Background used time =" + (now - old));
			}
		}
		catch (Exception e)
		{

			// The fallback applies only in the early stage; a late-stage failure keeps whatever
			// backgrounds were already set.
			if (earlystage)
			{
				mSkinUsed = "1";
				self.setTheme(android.R.style.Theme_DeviceDefault);

				mtopbarresource = R.drawable.topbar2;
				mHeaderColor = Color.WHITE;
			}
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Decodes a background image from a file path, sized for the screen, and sets it on the main
	 * layout.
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
					// The decode target is the longer screen side but at least 800, e.g. 480x854
					// gives 854 and 320x480 gives 800.
					maxlength = Math.max(800, maxlength);


					Uri tempuri = Uri.fromFile(new File(filename));

					mBackgroundBitmap = ContactPhotoLoader.getBitmapThumbnail_OnURI_noAlpha(self, tempuri, maxlength, false);



					if (mBackgroundBitmap != null)
					{
						LogPrint.LogOut(TAG, "Decode Bitmap from File " + filename + " successfully");
					}

				}
				catch (Exception e)
				{
					LogPrint.LogException(TAG, e);
				}
				catch (OutOfMemoryError e)
				{
					LogPrint.LogOut(TAG, "OutofMemoryError happened");
				}


				// After an exception or out-of-memory error the bitmap stays null and the
				// background is left unchanged.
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
		// The drawable is detached before the bitmap is recycled, so the layout never holds a
		// recycled bitmap.
		if (mcallloglayout != null)
		{
			mcallloglayout.setBackgroundDrawable(null);
		}
		if (mBackgroundBitmap != null)
		{
			if (!mBackgroundBitmap.isRecycled())
			{
				mBackgroundBitmap.recycle();
				mBackgroundBitmap = null;
			}
		}
		super.onDestroy();


	}


	/**
	 * Returns the string in the chosen app language when mResource exists, otherwise the
	 * platform's resource string.
	 */
	private String getStringByResourceId(int stringid)
	{
		if (mResource != null)
		{
			return mResource.getString(stringid);
		}
		else
			return getString(stringid);
	}

	/**
	 * Reads the "list_language" preference (default "SYSTEM"), publishes the locale and language
	 * resource to RD_Configuration and RocketDial, then applies it through BdLocale; failures are
	 * only logged and leave mResource as it was.
	 */
	private void initApplicationLocale()
	{
		try
		{
			mLocale = PreferenceManager.getDefaultSharedPreferences(this).getString("list_language", "SYSTEM");
			mResource = new RD_Lan_Resource(getResources().getAssets(), getResources().getDisplayMetrics(), getResources().getConfiguration());
			RD_Lan_Resource.setBaseResource(getResources());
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

}

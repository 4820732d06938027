/*
 * Shows the menu commands in a draggable list, where the user reorders them by drag and hides or
 * shows each one through a dialog, and saves the resulting priorities. onCreate reads the theme
 * preference, sets up the language resources and window flags, then doFill builds the header, the
 * list with its adapter and listeners, and the handler. The adapter keeps its own shallow copy of
 * the static mCmdMenuList, sorted by priority, so the MenuCommand objects are shared and priority
 * edits made through the adapter also show in the static list. Every change restarts a 500 ms
 * delayed savefavoriteandupdate on mHandler, which renumbers the priorities and stores them for
 * mCurrentMode.
 */
package belvenex.rocketdial.pro;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import belvenex.rocketdial.pro.Adapters.ListAdapterInterface;
import belvenex.rocketdial.pro.data.MenuCommandManager;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.datatypes.MenuCommand;
import belvenex.rocketdial.pro.ui.MyMessageDialog;
import belvenex.rocketdial.pro.ui.VerticalDragListView;
import belvenex.rocketdial.pro.utils.LogPrint;
import belvenex.rocketdial.pro.utils.RD_Lan_Resource;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

//TODO : This Page is not for favorites
public class ManageMenuCommands extends Activity
{

	protected static final String TAG = "ManageMenuCommands" ;	
	private VerticalDragListView mmanagefavorites_favorites;
	private TextView mmanage_menu_cmdlist;	
	/**
	 * Source list for the adapter. The adapter clones it and sorts the clone, so this list keeps
	 * its own order while its elements are the same objects the adapter shows. A null value gives
	 * an empty adapter.
	 */
	public static ArrayList<MenuCommand> mCmdMenuList=null;
	private SharedPreferences msetttings_prefsname;

    protected static final String MESSAGE_CALLLOG_UPDATED = "MESSAGE_CALLLOG_UPDATED";
    protected static final String MESSAGE_CMD_LIST_PRIORITY_UPDATED = "MESSAGE_CMD_LIST_PRIORITY_UPDATED";    
    protected static final String MESSAGE_CALLLOGDETAIL_CHECKBOX_CHANGED = "MESSAGE_CALLLOGDETAIL_CHECKBOX_CHANGED";
    
    private LinearLayout mcallloginfo_topbar;
    private LinearLayout mcallloglayout;
    
	private int mHeaderColor = Color.WHITE;
    
	private ManageMenuAdapter mAdapter;
	/**
	 * Static, so all instances share it, and each doFill call replaces it. It stays null until
	 * doFill runs, which is why SendMessageToUIThread checks it.
	 */
	private static Handler mHandler ;
	public Handler mUIthreadHandler;

	private ManageMenuCommands self ;
	
    private String mLocale;
    private Context mLanguageContext;
	private RD_Lan_Resource mResource;

	int contactID;
	String phonenumber;

	public static final String MANAGE_MODE = "MANAGE_MODE" ;
	public static final int MANAGE_MODE_GROUPS = 0 ;
	public static final int MANAGE_MODE_ORGANIZATIONS = 1 ;
	public static final int MANAGE_MODE_TITLES = 2 ;
	/**
	 * Passed to MenuCommandManager on every save and update, and selects which stored set of
	 * priorities is written and refreshed.
	 */
	public static int mCurrentMode = MANAGE_MODE_GROUPS;
	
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
	 * Runs after setContentView. The handler is created after the listeners are set, but those
	 * listeners only use it later, when the user acts.
	 */
	private void doFill()
	{	
		initHeader() ;
		initContentList() ;
		
		mHandler = new Handler()
		{
			@Override
			public void handleMessage(android.os.Message msg
									  )
			{
				String message = (String) msg.obj;
				// Only MESSAGE_CMD_LIST_PRIORITY_UPDATED triggers a refresh. Any other string is
				// only logged, and a message without a string object is ignored.
				if (message != null)
				{
					LogPrint.LogOut(TAG,"REviced Message +" + message);
					try
					{											
						if (message.equals(MESSAGE_CMD_LIST_PRIORITY_UPDATED))
						{
		                    onRefreshList() ;                    		
						}
					} catch (Exception e)
					{

					}											
					super.handleMessage(msg);
				}
			}

		};
	}

	private void initContentList()
	{
	
		mmanagefavorites_favorites = (VerticalDragListView) findViewById(R.id.manage_menu_cmdlist_cmdlist);			
		
		// A configured value of -1 means no divider color was set, and a fixed translucent gray is
		// used instead.
		if(RD_Configuration.mListViewDividerColor != -1)
		{
			mmanagefavorites_favorites.setDivider(new ColorDrawable(RD_Configuration.mListViewDividerColor));
			mmanagefavorites_favorites.setDividerHeight(1);	
			
		}else	
		{
			mmanagefavorites_favorites.setDivider(new ColorDrawable(Color.parseColor("#A0888888")));
			mmanagefavorites_favorites.setDividerHeight(1);						
		}
		mmanagefavorites_favorites.setSelector(android.R.color.transparent);				
		mmanagefavorites_favorites.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, final int pos,
					long id) {
				
				// pos indexes the adapter's sorted copy, so this is the item shown at that row.
				// Because the copy shares its elements, changing this item's priority also changes
				// the element in mCmdMenuList.
				ArrayList<MenuCommand> itemlist=mAdapter.getList();
				final MenuCommand item=itemlist.get(pos);
				
				final String groupmanageoperations[] = new String[]
				{ 
					getStringByResourceId(R.string.action_hide),
					getStringByResourceId(R.string.action_show)
				};
				
				MyMessageDialog dialog = new MyMessageDialog.Builder(self)
						.setTitle(getStringByResourceId(R.string.dialogtitle))
						.setItems(groupmanageoperations,
								new DialogInterface.OnClickListener()
								{
									public void onClick(
											DialogInterface dialog,
											int which)
									{
										switch (which)
										{
										
										case 0:               /* Hide */
										{
											// -1 marks the item hidden. Re-cloning and sorting
											// from mCmdMenuList then moves it after all visible
											// items, and getView draws it in gray.
											item.priority=-1;
											mAdapter.setListData_Raw(mCmdMenuList);
											mAdapter.notifyDataSetChanged();
											
					                        // Removing a pending save before posting restarts the
					                        // 500 ms delay, so several changes in quick succession
					                        // produce a single save.
					                        mHandler.removeCallbacks(savefavoriteandupdate);
					                        mHandler.postDelayed(savefavoriteandupdate,500);	
							              	}
										break;
														
										case 1:               /* Show */
										{
											// The row index becomes a temporary priority that
											// decides where the item sorts among the visible
											// items, and the save then renumbers every visible
											// item to its index plus one. For example, showing a
											// hidden item at row 2 gives it priority 2 until the
											// save runs.
											item.priority=pos;
											mAdapter.setListData_Raw(mCmdMenuList);
											mAdapter.notifyDataSetChanged();
											
					                        mHandler.removeCallbacks(savefavoriteandupdate);
					                        mHandler.postDelayed(savefavoriteandupdate,500);											
										}
										break;												
										}
									}
								}).create();
				dialog.setCanceledOnTouchOutside(true);	
				dialog.show();						
				
			}
		});	

		mAdapter = new ManageMenuAdapter(this,
				mCmdMenuList);
		mmanagefavorites_favorites.setAdapter(mAdapter);
		
		VerticalDragListView.DropListener
		droplistener = new VerticalDragListView.DropListener()
		{
			public void drop(
				int from,
				int to)
			{
				Log.d("DEBUG"," Move From " + from + " to "+ to );		
				
				// Only the adapter's copy is reordered here, and to is applied after the item has
				// been removed. The new order reaches the shared priorities only when
				// savefavoriteandupdate renumbers that copy.
				MenuCommand	item = (MenuCommand)mAdapter.getItem(from);
				
				mAdapter.remove(item);
				mAdapter.insert(item, to);
				mAdapter.notifyDataSetChanged();
				
                mHandler.removeCallbacks(savefavoriteandupdate);
                mHandler.postDelayed(savefavoriteandupdate,500);
			}
		};
		mmanagefavorites_favorites.setDropListener(droplistener);
		
		
	}

	
	/**
	 * Persists the current adapter order. Each visible item's priority becomes its index plus one
	 * (MenuCommandManager reads a stored 0 as "no saved priority"), and hidden items keep -1. For
	 * example, order [A(-1 hidden), B, C] gives A=-1, B=2, C=3. Because
	 * the element objects are shared, storing mCmdMenuList saves these new values.
	 */
	final Runnable savefavoriteandupdate = new Runnable() 
	{
	       public void run() 
	       {
	    	   //don't change sequence of items in mAdapter.getList() ,
	    	   //and just change the priority property of each one in  the new sequence
	    	   ArrayList<MenuCommand> mList  = mAdapter.getList();

	    	   int len   = mList.size();
	    	   for(int i=0;i<len;i++)
	    	   {
	    		   if(mList.get(i).priority != -1)
	                   mList.get(i).priority=i+1;
	    		   else
	    			   continue;
	    	   }
	           
	           MenuCommandManager.FLASH_StoreMenuCmdPriority(self, mCurrentMode, mCmdMenuList);
	           MenuCommandManager.updateMenuCommand(self, mCurrentMode);
	       }      
	 };  		
				
	
	
	/**
	 * Errors are logged here, so a failure in the header does not stop doFill from building the
	 * list.
	 */
	private void initHeader()
	{
		try
		{
			mmanage_menu_cmdlist = (TextView) findViewById(R.id.manage_menu_cmdlist_header);			
			mmanage_menu_cmdlist.setTextColor(mHeaderColor);
			mmanage_menu_cmdlist.setText(getStringByResourceId(R.string.select_operation));
			

			
		} catch (Exception e)
		{
			LogPrint.LogException(TAG,e);
		}
	}
	
	protected void action_addorganization()
	{

	
	}
	
	protected void action_addtitle()
	{
		

	}

	/**
	 * Adapter over a private shallow copy of the given list, kept sorted by priority with hidden
	 * items last. getList returns that copy itself, so callers can reorder it and edit its
	 * elements directly.
	 */
	public class ManageMenuAdapter extends ListAdapterInterface {
		private final LayoutInflater mInflater;
		private static final String TAG = "ManageFavorites";

		ArrayList<MenuCommand> data;

		public ManageMenuAdapter(Context context,
				ArrayList<MenuCommand> list) {
			if (list == null) {
				data = new ArrayList<MenuCommand>();
			} else {
				// clone copies the list but not the MenuCommand objects, which stay shared with
				// the caller's list.
				data = (ArrayList<MenuCommand>) list.clone();
			}

			SortThelist(data,0, true);
			LogPrint.LogOut(TAG,"Search Item got data size= " + data.size());

			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return data.size();
		}

		public Object getItem(int position) {
			return data.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public ArrayList<MenuCommand> getList() {
			return data;
		}

		class ViewHolder {
			public long contactId;
			TextView contactinfo;
			TextView contactName;
			ImageView mbadge;
			ImageView listviewseperator;
			ImageView itemsearchlistmanage_dragger;


		}

		public static final String MAP_SELECTED = "SELECTED";
		public static final String MAP_IMAGE_BITMAP = "MAP_IMAGE_BITMAP";
		protected static final String TRUE = "TRUE";
		protected static final String FALSE = "FALSE";

		/**
		 * Reuses a recycled row only when it carries a ViewHolder tag, and otherwise inflates a
		 * new one. Rows for visible items are white, rows for hidden ones (priority -1) are gray,
		 * and the badge is set to GONE on every row.
		 */
		@Override
		public synchronized View getView(int position, View convertView,
				ViewGroup parent) {
			View convertView_toprocess;

			if (data == null) {
				return null;
			}
			if (position > data.size()) {
				return null;
			}

			ViewHolder vh;
			if (convertView == null || (convertView.getTag() == null)) {
				convertView_toprocess = mInflater.inflate(
						R.layout.itemsearchlist_for_manage, parent, false);

				vh = new ViewHolder();

				vh.contactinfo = (TextView) convertView_toprocess
						.findViewById(R.id.itemsearchlistmanage_phonenumber);
				vh.contactName = (TextView) convertView_toprocess
						.findViewById(R.id.itemsearchlistmanage_contactname);
				vh.mbadge = (ImageView) convertView_toprocess
						.findViewById(R.id.itemsearchlistmanage_badge);
				vh.listviewseperator = (ImageView) convertView_toprocess
						.findViewById(R.id.itemsearchlistmanage_seperator);
				vh.itemsearchlistmanage_dragger = (ImageView) convertView_toprocess
						.findViewById(R.id.itemsearchlistmanage_dragger);

				convertView_toprocess.setTag(vh);
			} else {
				// Get the ViewHolder back to get fast access to the TextViews
				vh = (ViewHolder) convertView.getTag();
				convertView_toprocess = convertView;
			}

			// Set the name
			try {
				if (data == null || data.size() < position) {
					return null;
				}
				
				MenuCommand map =data.get(position);
				
				final TextView contactInfoField = vh.contactinfo;
				TextView contactName = vh.contactName;
				ImageView listviewseperator = vh.listviewseperator;


				contactName.setTextColor(Color.WHITE);
				listviewseperator.setVisibility(View.VISIBLE);

				contactName.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				contactInfoField.setVisibility(View.VISIBLE);

				String groupname = map.commandstr;

				// With a null command string, a recycled row keeps its previous text and stays
				// white.
				if (groupname != null) {

					contactName.setText(groupname);

					if(map.priority == -1) //hidden item
						contactName.setTextColor(Color.GRAY);									
					else
						contactName.setTextColor(Color.WHITE);					
				}

				vh.mbadge.setVisibility(View.GONE);

				return convertView_toprocess;

			} catch (Exception e) {
				LogPrint.LogException(TAG,e);

				return null;
			}

		}

		@Override
		public boolean isEnabled(int position) {
			return true;
		}

        private static final int SORT_PRIORITY =0;
        
		/**
		 * Only SORT_PRIORITY (0) is handled, and any other method is just logged. littlefirst true
		 * sorts ascending with hidden items last; false reverses the comparator, which puts hidden
		 * items first and the rest in descending priority. Collections.sort is stable, so items
		 * with equal priorities keep their list order.
		 */
		public void SortThelist(ArrayList<MenuCommand> mCurResult,int SORT_METHOD,boolean littlefirst)
		{			
			switch (SORT_METHOD) {
			case SORT_PRIORITY:					
				Comparator comparator_key = new comparator_key();				
				try {
					if (littlefirst)
						Collections.sort(mCurResult, comparator_key);
					else
						Collections.sort(mCurResult,Collections.reverseOrder(comparator_key));

				} catch (Exception e) {
					LogPrint.LogException(TAG,e);
				}
				break;
			default:
				Log.e("DEBUG","Unsupported Comparation Method ");
				break;
			}
		}

		@Override
		public void setListData(ArrayList list, int mSortMode) {
			
		}

		
		@Override
		public synchronized void setListData_Raw(ArrayList list) {
			data = (ArrayList<MenuCommand>) list.clone();
			SortThelist(data, 0, true);
			LogPrint.LogOut(TAG,"In Set ListData,list size ="+list.size()+" data size = "+data.size());
		}
		
		
		public void remove(MenuCommand item) {

			if(data!=null)
				data.remove(item);
			
		}

		/**
		 * to is an index into the list after the item was removed, so moving an item down works by
		 * removing it first.
		 */
		public void insert(MenuCommand item, int to) {		
			if(data!=null)
				data.add(to, item);		
		}

		

	    /**
	     * Sorts by ascending priority but treats -1 as larger than every other value. For example,
	     * A(-1) against B(3): A has the smaller priority, but map1 is -1, so the comparator
	     * returns 1 and A sorts after B. Two hidden items compare equal, and a failed cast is
	     * logged and treated as equal.
	     */
	    public class comparator_key implements Comparator {
	        @Override
			public int compare(Object o1, Object o2) {

	            try
	            {
	            	MenuCommand map1=(MenuCommand)o1;
	            	MenuCommand map2=(MenuCommand)o2;            	            	
	                if (map1.priority < map2.priority)
	                {
	                	if(map1.priority == -1) //-1 is specified for hidden item
	                		return 1;
	                	else 
	                		return -1;
	                	
	                } else if (map1.priority > map2.priority)
	                {
	                	if(map2.priority == -1) //-1 is specified for hidden item
	                		return -1;
	                	else 
	                		return 1;
	                	
	                	
	                } else if (map1.priority == map2.priority)
	                {
	                    return 0;



	                }
	            } catch (Exception e)
	            {
	                LogPrint.LogException(TAG,e);
	            }
	            return 0;

			}

		}
		
		
		private class Record {

		}


	}

	


	
	/**
	 * Only content: URIs are handled, and any other scheme does nothing. A failed or out-of-memory
	 * decode leaves bit null, and the background is then left unchanged.
	 */
	private void setBackgroundonUri(Uri uri) {

		Uri data = uri;

		if (data.getScheme().equals("content")) {
			ContentResolver cr = getContentResolver();

			Bitmap bit = null;
			try {
				bit = MediaStore.Images.Media.getBitmap(cr,
						data);

			} catch (FileNotFoundException e) {
				LogPrint.LogException(TAG,e);
			} catch (IOException e) {
				LogPrint.LogException(TAG,e);
			} catch (OutOfMemoryError e) {
				LogPrint.LogOut(TAG, "OutofMemoryError happened");
			}

			if (bit == null) {
				Log.v(TAG, "Mintent  have extras, but bitmap of 'data ' is null");

			} else {
				Log.v(TAG, "Mintent  have extras, and bitmap of 'data ' is valid");
              mcallloglayout.setBackgroundDrawable(new BitmapDrawable(bit));
			}

		}
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		try
		{
			super.onCreate(savedInstanceState);
			
			// self must be set before readPreference and initApplicationLocale, because both use
			// it.
			self=this;
				        		        
			readPreference();
			  
			// Must come before setContentView, because Android requires window features to be
			// requested before content is added.
			requestWindowFeature(Window.FEATURE_NO_TITLE);

			initApplicationLocale();
			
			if(RD_Configuration.b_Config_EnableFullScreenMode)
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
								 WindowManager.LayoutParams.FLAG_FULLSCREEN);
				
			if(RD_Configuration.b_Config_EnableAutoRotation == false)
			{
				// The second call replaces the first, so the requested orientation ends as
				// SCREEN_ORIENTATION_NOSENSOR.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);		
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);        				
			}	

			Intent mIntent=getIntent();		
			// Without an intent, no layout is set and doFill does not run.
			if(mIntent!=null)
			{
				setContentView(R.layout.manage_menu_cmdlist);	
				doFill();
			}

		} catch (Exception e)
		{
			LogPrint.LogException(TAG,e);
			LogPrint.LogOut( TAG, e.getMessage());
		}

	}

    /**
     * When the preference file holds no theme name, the default "" comes back, and a name is built
     * from a fixed prefix plus RD_Configuration.m_Config_SkinUsed.
     */
    private void readPreference()
    {
        msetttings_prefsname = self.getSharedPreferences("ROCKETDIAL2.6", 0);
        RD_Configuration.m_Config_SelectedThemePackageName = msetttings_prefsname.getString("THEME_PACKAGE_NAME_SELECTED", "");
        LogPrint.LogOut(TAG,"mSelectedThemePackageName = " + RD_Configuration.m_Config_SelectedThemePackageName);

        if (RD_Configuration.m_Config_SelectedThemePackageName.equals("") )
        {
            RD_Configuration.m_Config_SelectedThemePackageName = "inteligeen.rocketdial.theme.themeid" + RD_Configuration.m_Config_SkinUsed;
        }
    }

 
    /**
     * Can be called from any thread, because the message is delivered on the thread that created
     * mHandler. Before doFill has run, the call is dropped.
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
     * Rebuilds the adapter copy from mCmdMenuList and re-sorts it by the current priorities. The
     * handler calls this on MESSAGE_CMD_LIST_PRIORITY_UPDATED.
     */
    public void onRefreshList()
    {
		mAdapter.setListData_Raw(mCmdMenuList);		
	    mAdapter.notifyDataSetChanged();  
    }
    
    /**
     * Falls back to the Activity's own resources whenever mResource is null, such as when
     * initApplicationLocale failed before creating it.
     */
    private String getStringByResourceId(int stringid)
    {
    	
    	return mResource == null ? getString(stringid) : mResource.getString(stringid);
    }

    /**
     * The language setting defaults to SYSTEM. The new RD_Lan_Resource and the locale are also
     * stored in static fields of RocketDial and RD_Configuration. An exception is logged, and if
     * it occurs before mResource is assigned, strings come from getString instead.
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
            
            BdLocale bL = new BdLocale();
            bL.initApplicationLocale(self, mLocale, mLanguageContext, false);
            
        } catch (Exception e)
        {
        	LogPrint.LogException(TAG,e);
        	LogPrint.LogOut( TAG, e.getMessage());
        }
    }
       
    
}

/*
 * Runs a contact search screen. Text typed in the search box becomes a list of per-character
 * operations, and each change starts a background lookup over a base list of contacts, plus
 * call-history and app entries when those sources are enabled. While the box is empty, a scroll
 * view of suggestion grids is shown; once it has text, a draggable result list takes its place. A
 * DoLookUpAsyncTask matches and categorizes the entries off the UI thread and hands its result to
 * onPostExecute through mrecord_forfunc, and every new keystroke cancels the task before it.
 * Clicks, long clicks and drags on a result dial, send messages, open contacts or launch apps.
 * Theme and background are applied in two passes, one before and one after setContentView.
 */
package belvenex.rocketdial.pro;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

import belvenex.rocketdial.pro.Adapters.SearchItemAdapter;
import belvenex.rocketdial.pro.appusage.AppUsageManager;
import belvenex.rocketdial.pro.data.ContactData;
import belvenex.rocketdial.pro.data.MenuCommandManager;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.dataloader.CallHistoryManager;
import belvenex.rocketdial.pro.datatypes.APPInfoItem;
import belvenex.rocketdial.pro.datatypes.BlackListItem;
import belvenex.rocketdial.pro.datatypes.CallSMSHistoryItem;
import belvenex.rocketdial.pro.datatypes.Contact;
import belvenex.rocketdial.pro.datatypes.ContactField;
import belvenex.rocketdial.pro.datatypes.MenuCommand;
import belvenex.rocketdial.pro.datatypes.SearchTask;
import belvenex.rocketdial.pro.searchhistory.SearchHistoryManager;
import belvenex.rocketdial.pro.ui.DraggableListView;
import belvenex.rocketdial.pro.ui.MyMessageDialog;
import belvenex.rocketdial.pro.ui.QuickSMSDialog;
import belvenex.rocketdial.pro.ui.RdAPPGridViewItemClickListener;
import belvenex.rocketdial.pro.ui.RdGridView;
import belvenex.rocketdial.pro.ui.RdSearchContactsGridItemAPPAdapter;
import belvenex.rocketdial.pro.ui.RdSearchContactsGridItemFavoriteAdapter;
import belvenex.rocketdial.pro.ui.RdSearchContactsMainView;
import belvenex.rocketdial.pro.ui.RdSearchHistoryItemClickListener;
import belvenex.rocketdial.pro.utils.Common;
import belvenex.rocketdial.pro.utils.ContactPhotoLoader;
import belvenex.rocketdial.pro.utils.LogPrint;
import belvenex.rocketdial.pro.utils.RD_Lan_Resource;
import belvenex.rocketdial.pro.utils.RD_Skin_Resource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

/**
 * State for one search screen. Several members are static (self, mUIthreadHandler), so each new
 * instance overwrites them in onCreate, and code reaching them statically always sees the latest
 * instance.
 */
public class SearchContactsActivity extends Activity  {
	
	protected static final String TAG = "SearchContactsActivity";
	/**
	 * Set in onCreate and used throughout as the Context for resources, dialogs and ContactData
	 * lookups.
	 */
	public static SearchContactsActivity self ;
	private SharedPreferences msettings_application;
	
	private Context mDrawableContext;
	private Context mLanguageContext;
	private RD_Lan_Resource mResource;
	private RD_Skin_Resource mSkinResource;
	private String mSkinUsed,mLocale; 
	
	/**
	 * Reused buffer for the hint text that initializeSearchBarFilter builds. It is cleared and
	 * refilled instead of being replaced.
	 */
	private StringBuffer mTextbuffer ;
	private SearchContactsActivity context;
	
	private ViewGroup searchcontactsactivity;
	private EditText msearchcontactsactivity_searchbox;
	private ImageButton msearchcontactsactivity_searchbox_deletebutton,msearchcontactsactivity_searchbox_searchbutton;
	private ScrollView searchcontactsactivity_searchresultview;
	private ViewGroup searchcontactsactivity_topbar;
	
	
	/**
	 * Drawable ids chosen by the early theme pass and read by the late pass and the footer setup.
	 * Every branch of the early pass assigns them, including the exception fallback.
	 */
	private int mtopbarresource,mbottombarbackground;
	/**
	 * mBackgroundBitmap holds the bitmap decoded by setBackgroundonFileName, so onDestroy can
	 * recycle it after detaching the background.
	 */
	private Bitmap mBitmap,mBackgroundBitmap;
	private Runnable mShowIMMRunnable;
	private ArrayList list_dialer;
	/**
	 * Private shallow copy of the chosen base list, set by SetBaseList. Each lookup searches this
	 * pool, and it is also the fallback result when a lookup returns nothing.
	 */
	private ArrayList<Contact> mBasearraylist;
	
	/**
	 * One operation per typed character, edited only on the UI thread by the text watcher. The
	 * watcher keeps its unchanged prefix between keystrokes and appends operations only from the
	 * first changed character on.
	 */
	protected ArrayList<ContactData.OneOperation> mCurOperationList  = new ArrayList(); 
	/**
	 * Snapshot of mCurOperationList taken by startSearchTask for the background lookup. Being a
	 * separate list, it is not touched by later keystrokes, and volatile makes the newest
	 * reference visible to the worker thread.
	 */
	private volatile ArrayList<ContactData.OneOperation> mSearchOperationList = new ArrayList<ContactData.OneOperation>();
	private TextWatcher mwatcher;
	
	/**
	 * The most recent lookup. startSearchTask cancels it before creating the next one, so at most
	 * one task is current.
	 */
	private DoLookUpAsyncTask mCurrentTask ;
	protected SearchItemAdapter mContactAdapter;

	private DraggableListView mContactlistview_inContactSearchScreen;
	/**
	 * Written by the background task (first the raw match list, then the sorted list) and read on
	 * the UI thread by the Enter handler and the adapter. Its content is whatever the latest
	 * lookup last stored.
	 */
	private ArrayList<Contact> mMatchedContactListForContactListScreen;
	/**
	 * A shared empty list given to the adapter when a lookup yields no rows, so the adapter never
	 * receives null lists.
	 */
	private ArrayList<Contact> m_emptylist  = new ArrayList<Contact>();
	private RdGridView mGridViewFrequentAPPs;
	private RdSearchContactsGridItemAPPAdapter mFrequentappadapter;
	private RdAPPGridViewItemClickListener mappgriditemclickListener;
	private TextView mTitleFrequentApps;
	protected static final String MESSAGE_CALLLOGDETAIL_CHECKBOX_CHANGED = "MESSAGE_CALLLOGDETAIL_CHECKBOX_CHANGED";
	protected static final String MESSAGE_CALLLOG_UPDATED = "MESSAGE_CALLLOG_UPDATED";
	protected QuickSMSDialog mquickSMSDialog;

	
	
	/**
	 * Static handler created in onCreate on the UI thread. SendMessageToUIThread posts String
	 * messages to it, and it does nothing while it is still null.
	 */
	public static Handler mUIthreadHandler;
 
	/**
	 * EasyTracker activityStart here is paired with activityStop in onStop, so the tracking
	 * session spans the visible lifetime of the screen.
	 */
	@Override
	protected void onStart() {
        EasyTracker.getInstance(this).activityStart(this);
		super.onStart();
	}
	
	@Override
	protected void onStop() {
        EasyTracker.getInstance(this).activityStop(this);
		super.onStop();
	}
	
	/**
	 * Hand-off slot: doInBackground stores the categorized result here, and onPostExecute reads it
	 * on the UI thread.
	 */
	public ContactData.resultForfunc mrecord_forfunc;
	/**
	 * Handler bound to the looper of handlerThread, which onCreate starts before creating it, so
	 * work posted to it runs off the UI thread.
	 */
	private Handler handler;
	private HandlerThread handlerThread;
	
	
	/**
	 * Chooses which of the two views is shown. Non-empty text shows the result list and hides the
	 * suggestion scroll view; empty or null text does the reverse. A lookup started after clearing
	 * the box therefore restores the suggestions.
	 */
	public void refreshScreenOnSearchBox(){
		if (msearchcontactsactivity_searchbox != null &&   msearchcontactsactivity_searchbox.getText()!= null  &&  msearchcontactsactivity_searchbox.getText().length()>0 ){
		    mContactlistview_inContactSearchScreen.setVisibility(View.VISIBLE);
			searchcontactsactivity_searchresultview.setVisibility(View.GONE);
		}else{
			mContactlistview_inContactSearchScreen.setVisibility(View.GONE);
			searchcontactsactivity_searchresultview.setVisibility(View.VISIBLE);
		}
	}
	    // must run in thread
		// normally called after StartTextSearchOnFilter
		public ContactData.resultForfunc categoryContactList(String strtosearch){
			// change the sort order
			RocketDial.contactdata.util_sortListOnT9Order( mMatchedContactListForContactListScreen,RD_Configuration.m_Config_T9ResultOrder );
			// Sorts the matched list in place in the configured result order, then groups it into
			// sections. The returned record carries the sorted list, the original list, section
			// names and a section-position table for the adapter. It reads the matched list left
			// by StartTextSearchOnFilter, so the two must run in that order.
			ContactData.resultForfunc rec = RocketDial.contactdata.util_CategoryOnContactList_For_DialerScreenSearch(self,mMatchedContactListForContactListScreen,strtosearch,0,true,1 );
			return rec;
		}
		
		
		    // move all update to UI Thread 
			public void refreshInDialScreenContaactListUI(ContactData.resultForfunc rec){
				// Runs on the UI thread from onPostExecute. Any exception, such as a failed
				// adapter cast, is logged so one bad result cannot stop the screen.
				try{
				if (rec != null && rec.sortedlist != null){
					  LogPrint.LogOut(TAG , "In refreshInDialScreenContaactListUI,matched list size ="+rec.sortedlist.size() );

					  SearchItemAdapter mtemp = null;
					  // A footer is added before the adapter is set, so the ListView wraps the
					  // adapter in a HeaderViewListAdapter. The real SearchItemAdapter has to be
					  // unwrapped before its data can be replaced.
					  HeaderViewListAdapter headadapter = (HeaderViewListAdapter) mContactlistview_inContactSearchScreen.getAdapter();
					  if ( headadapter != null){
					     mtemp = (SearchItemAdapter)headadapter.getWrappedAdapter();
					  }
					
					  
					  
					  // The adapter is created lazily on the first result, so no adapter exists
					  // while the box has never been used.
					  if (mtemp == null){
						  InitializeContactListAdapter();
						  HeaderViewListAdapter headadapter1 = (HeaderViewListAdapter) mContactlistview_inContactSearchScreen.getAdapter();
						  if ( headadapter1 != null){
						     mtemp = (SearchItemAdapter)headadapter1.getWrappedAdapter();
						  }
					  }
					  
						  // A non-empty result replaces the adapter data with its sections and
						  // positions. An empty one installs the shared empty list with no
						  // sections and invalidates the view instead of notifying a change.
						  if (rec.sortedlist != null && rec.sortedlist.size()>0){
							 // pass sorted final list
							 mtemp.setListData_CategoriedData(rec.sortedlist, rec.orignallist, rec.secnames, rec.mCachedSectionPositionMappingTable);
							 mtemp.notifyDataSetChanged();
						  }else{
							 mtemp.setListData_CategoriedData(m_emptylist, m_emptylist, null, null );
							 mtemp.notifyDataSetInvalidated();
						  }
						  
				  }else{
						  LogPrint.LogOut(TAG ," In Update Contact List,ERROR, should never be NULL ");
				  }
				}catch (Exception e) {
					  LogPrint.LogException(TAG,e);
				}
			}
			
			/**
			 * Builds the result adapter over the current matched list and installs it on the list
			 * view. The fifth argument is the inverse of b_Config_ShowDialButton_ContactList. Both
			 * branches of the configuration check build the adapter with the same arguments.
			 */
			private void InitializeContactListAdapter(){
				 long time3 = System.currentTimeMillis();
				 if (RD_Configuration.m_Config_SEARCHSCREE_matchCALLHISTORY_NAME || RD_Configuration.m_Config_SEARCHSCREE_matchCALLHISTORY_PHONE){
				   mContactAdapter = new SearchItemAdapter(context, mMatchedContactListForContactListScreen, true,true,
						 RD_Configuration.b_Config_ShowDialButton_ContactList?false:true,null,2,true,mSkinResource);
				 }else{
					 mContactAdapter = new SearchItemAdapter(context, mMatchedContactListForContactListScreen, true,true,
								 RD_Configuration.b_Config_ShowDialButton_ContactList?false:true,null,2,true,mSkinResource);
				 }

			     long time4 = System.currentTimeMillis();
			     LogPrint.LogOut(TAG ,  "InitializeContactListAdapter used time = "+(time4-time3));
			     // Setting the adapter after initFooterViewForContactList has added a footer makes
			     // getAdapter return the HeaderViewListAdapter that the unwrapping code expects.
			     mContactlistview_inContactSearchScreen.setAdapter(mContactAdapter);
			}

			/**
			 * One search pass: the match runs in doInBackground, and the view update happens in
			 * onPostExecute only if the pass was not superseded. The first parameter is the box
			 * text and the second a "true"/"false" string.
			 */
			public class DoLookUpAsyncTask extends AsyncTask<String, Integer, String> {  
			    
				/**
				 * Cancellation token, created once doInBackground starts. startSearchTask sets its
				 * canceled flag, and the lookup receives it so it can observe cancellation. A task
				 * cancelled before it starts never creates it.
				 */
				public SearchTask mtask;
				
				public DoLookUpAsyncTask() {  
			    }  
			    
			    @Override   
			    protected String doInBackground(String ... params) {  
			    	// get the arguments  
			        String data = params[0];  
			        // Only the exact string "true" sets the local flag; null or any other value
			        // leaves it false.
			        String searchall = params[1];
			        boolean mAlowwaySearchAll = false;
			        if (searchall!= null && searchall.equals("true")) mAlowwaySearchAll = true;
			        
			        // A fresh token for each run, so a flag set on an earlier task cannot affect
			        // this one.
			        mtask = new SearchTask();
			        mtask.canceled= false;
			        StartTextSearchOnFilter(mtask );
			        // The cancel check between the two phases skips sorting and categorizing when
			        // a newer keystroke has already replaced this task.
			        if (mtask != null && mtask.canceled == false){
				       ContactData.resultForfunc rec = categoryContactList(data);
				       // The sorted list replaces the raw match list, so later Enter presses and
				       // clicks index into the categorized order. A null record leaves the raw
				       // list in place.
				       if (rec != null)mMatchedContactListForContactListScreen = rec.sortedlist;
			     	   mrecord_forfunc = rec;
			        }
			        return null;
			    }  
	  
			    @Override   
			    protected void onPostExecute(String result) {  
				     // AsyncTask does not call onPostExecute after cancel(true), and the token
				     // check also covers a flag set without cancel. Only the newest lookup updates
				     // the screen.
				     if (mtask != null && mtask.canceled == false){
				    	 
				    	 refreshScreenOnSearchBox();
				    	    
					        refreshInDialScreenContaactListUI( mrecord_forfunc); 
				     }
			    }
			    
			    /**
			     * Set to true by startSearchTask when this task is replaced.
			     */
			    public boolean StopRefresh = false;
			}
			/**
			 * Order matters here. Preferences are read first, window features are requested before
			 * any content view exists, and the locale and skin theme are applied before
			 * setContentView so the inflated views pick them up. Everything after the locale
			 * setup, including the layout, runs only when the launching intent carries extras.
			 */
			@Override
		    public void onCreate( Bundle savedInstanceState) {
				
			    super.onCreate(savedInstanceState);
			    // Must come before any helper that uses self or context as its Context.
			    self = this;
			    context = self;
			    
			    // Loads the rounded-icon preference into the shared configuration before any list
			    // rows are built.
			    readPreference(self);
			    // Window features must be requested before setContentView, otherwise the platform
			    // throws.
			    requestWindowFeature(Window.FEATURE_NO_TITLE);
				 overridePendingTransition(0, 0);
				 // Hardware acceleration is set through the window flag only on API 11 and later,
				 // and only when the configuration enables it.
				 if (Build.VERSION.SDK_INT >= 11 && RD_Configuration.b_Config_UseHardwareAcceleration){
					 getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
				 }
				 // Fullscreen is applied only when the configuration enables it.
				 if (RD_Configuration.b_Config_EnableFullScreenMode) getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			    
			    
			    try{
			    	    
			    	    // Sets up the language resources first so that strings read during view
			    	    // setup use the chosen locale.
			    	    initApplicationLocale();
			    
						Intent intent = getIntent();
						if (intent != null){
							Bundle b = intent.getExtras();
							if (b != null){
								// The skin id arrives from the caller under "APPLICATION_SKIN". A
								// missing value falls back to "1", the built-in skin branch of
								// initApplicationTheme.
								mSkinUsed = b.getString("APPLICATION_SKIN");
								if (mSkinUsed == null) mSkinUsed = "1";
				 			    
				 			   // The early pass calls setTheme and chooses the skin resources, so
				 			   // it must run before setContentView inflates the layout.
				 			   initApplicationTheme(true);
				 			   
				 		    // The content view is inflated only here, inside the extras check.
				 		    setContentView(R.layout.searchcontactsactivity);
							
							// Starts a named worker thread whose looper backs the handler field.
							handlerThread = new HandlerThread("mythread_searchcontacts");
						    handlerThread.start();
						    handler = new Handler(handlerThread.getLooper());
						     
						      // Builds the header, body, result list and late theme pass; these
						      // steps need the views from setContentView.
						      doFill();
						     
						
						        //initialize UI thread handler
						    mUIthreadHandler = new Handler() {
						        
				                @Override  
				                public void handleMessage(Message msg) {  
				                	 // Messages carry a String in obj. A non-String obj throws
				                	 // ClassCastException, which the catch below logs. The only
				                	 // branch with a matching comparison has an empty body.
				                	 try{
					                	String message = (String) msg.obj;
					                	if ( message != null){
						                   LogPrint.LogOut(TAG, "REviced Message +" + message);
						                   if (message .equals(MESSAGE_CALLLOGDETAIL_CHECKBOX_CHANGED)){
						                   } 
					                	}
				                	 }catch (Exception e) {
									    LogPrint.LogException(TAG, e);
							     	}
				                }  
				            };
				    
			    
						        } // if Bundle
						} // if intent
					
					}catch (Exception e) {
					    LogPrint.LogException(TAG, e);
			    	}
			}
			
			 /**
			  * Reads default shared preferences (through self, not the argument) and copies
			  * checkbox_useroundedstyle, default true, into the shared configuration.
			  */
			 private void readPreference(SearchContactsActivity activity){
				     msettings_application     =PreferenceManager.getDefaultSharedPreferences(self );
				     
				     RD_Configuration.b_Config_use_rounded_contact_icon = msettings_application.getBoolean( "checkbox_useroundedstyle", true );
				    
		    }
			
			
			
			/**
			 * Shows the soft keyboard for the search box 200 ms after the call, through a new
			 * main-thread Handler. The runnable is built once and reused on later calls.
			 */
			private void showImm(){
		    	if(mShowIMMRunnable == null){
		    		mShowIMMRunnable= new Runnable(){
						public void run() {
							InputMethodManager imm = 
										(InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.showSoftInput( msearchcontactsactivity_searchbox, InputMethodManager.SHOW_FORCED);
						}
		    			};
		    	}
		    	 Handler pp =new Handler();
		    	 pp.postDelayed(mShowIMMRunnable, 200);
		}
			
			@Override
			protected void onResume() {
			    super.onResume(); // Always call the superclass
		    	 
			}
	 
			@Override
			protected void onPause() {
			    super.onPause(); // Always call the superclass
			}
			
		    /**
		     * Posts the string as the message's obj to the static UI handler; the message is
		     * dropped when the handler has not been created yet.
		     */
		    protected void SendMessageToUIThread(String message){
		    	 if (mUIthreadHandler != null){
		    		  Message childMsg =  mUIthreadHandler.obtainMessage();
		             childMsg.obj = message;
		             mUIthreadHandler.sendMessage(childMsg);
		    	 }
		    }
		    
		    /**
		     * Two passes share this method. With earlystage true, it builds the skin resource,
		     * calls setTheme and chooses drawable ids before inflation. With false, it finds the
		     * inflated root and top bar and paints their backgrounds. Any exception in the early
		     * pass falls back to the built-in skin "1" with the device default theme.
		     */
		    private void initApplicationTheme(boolean earlystage){
		    	try{
		    		// Skin ids "1" to "9" each have a fixed branch; any other id uses the theme
		    		// package named in the configuration.
		    		if (earlystage){
		    			
		    			// The skin resource starts on this app's own resources. Branches that use
		    			// another package then point it at that package's resources.
		    			mSkinResource = new RD_Skin_Resource(getResources().getAssets(), getResources().getDisplayMetrics(),
		    					getResources().getConfiguration());
		    			mSkinResource .setBaseResource(getResources());
		    			mSkinResource .setCurrentResource( self.getResources(), null);
		    			// Skin "1" uses only this app's resources, so no package context is
		    			// created.
		    			if (mSkinUsed.equals("1")){
		    				self.setTheme(android.R.style.Theme_Holo);
		    				mtopbarresource = R.drawable.topbar2;
		    				mbottombarbackground = R.drawable.tabhost_background;
		    				mSkinResource .setCurrentResource( self.getResources(), null);
		    			}else if (mSkinUsed.equals("2")){
		    				self.setTheme(android.R.style.Theme_Holo);
		    				mtopbarresource = R.drawable.topbar2 ;
		    				mbottombarbackground = R.drawable.tabhost_background;
		    				String strPackagename = "inteligeen.rocketdial.theme.vitaminka";
		    				// createPackageContext throws when the theme package is not installed.
		    				// The catch at the end then resets the skin to "1".
		    				mDrawableContext = self.createPackageContext(strPackagename, self.CONTEXT_IGNORE_SECURITY);
		    				mSkinResource .setCurrentResource( mDrawableContext.getResources(),strPackagename);
		    			}else if (mSkinUsed.equals("3")){
		    				String strPackagename = "inteligeen.rocketdial.theme.origlight";
		    				mDrawableContext = self.createPackageContext(strPackagename, self.CONTEXT_IGNORE_SECURITY);
		    				mSkinResource .setCurrentResource( mDrawableContext.getResources(),strPackagename);
		    				self.setTheme(android.R.style.Theme_Holo_Light);
		    				mtopbarresource = R.drawable.topbar2;
		    				mbottombarbackground = R.drawable.tabhost_background;
		    			}else if (mSkinUsed.equals("4")){
		    				self.setTheme(android.R.style.Theme_Holo_Light);
		    				mtopbarresource = R.drawable.topbar2;
		    				mbottombarbackground = R.drawable.tabhost_background;
		    				String strPackagename = "inteligeen.rocketdial.theme.inkpainting";
		    				mDrawableContext = self.createPackageContext(strPackagename, self.CONTEXT_IGNORE_SECURITY);
		    				mSkinResource .setCurrentResource( mDrawableContext.getResources(),strPackagename);
		    			}else if (mSkinUsed.equals("5")){
			    				self.setTheme(android.R.style.Theme_Holo);
			    				mtopbarresource = R.drawable.topbar2;
			    				mbottombarbackground = R.drawable.tabhost_background;
			    				String strPackagename = "inteligeen.rocketdial.theme.neonblack";
			    				mDrawableContext = self.createPackageContext(strPackagename, self.CONTEXT_IGNORE_SECURITY);
			    				mSkinResource .setCurrentResource( mDrawableContext.getResources(),strPackagename);
			    		}else if (mSkinUsed.equals("6")){
		    				self.setTheme(android.R.style.Theme_Holo_Light);
		    				mtopbarresource = R.drawable.topbar2;
		    				mbottombarbackground = R.drawable.tabhost_background;
		    				String strPackagename = "inteligeen.rocketdial.theme.ukrdark";
		    				mDrawableContext = self.createPackageContext(strPackagename, self.CONTEXT_IGNORE_SECURITY);
		    				mSkinResource .setCurrentResource( mDrawableContext.getResources(),strPackagename);
		    			}else if (mSkinUsed.equals("7")){
		    				self.setTheme(android.R.style.Theme_Holo_Light);
		    				mtopbarresource = R.drawable.topbar2;
		    				mbottombarbackground = R.drawable.tabhost_background;
		    				String strPackagename = "inteligeen.rocketdial.theme.freshlight";
		    				mDrawableContext = self.createPackageContext(strPackagename, self.CONTEXT_IGNORE_SECURITY);
		    				mSkinResource .setCurrentResource( mDrawableContext.getResources(),strPackagename);
		    			}else if (mSkinUsed.equals("8")){
							self.setTheme(android.R.style.Theme_Holo);
		    				mtopbarresource = R.drawable.topbar2;
		    				mbottombarbackground = R.drawable.tabhost_background;
							String strPackagename = "inteligeen.rocketdial.theme.ics";
							mDrawableContext = self.createPackageContext(strPackagename, self.CONTEXT_IGNORE_SECURITY);
							mSkinResource .setCurrentResource( mDrawableContext.getResources(),strPackagename);
						}else if (mSkinUsed.equals("9")){
							self.setTheme(android.R.style.Theme_Holo);
		    				mtopbarresource = R.drawable.topbar2;
		    				mbottombarbackground = R.drawable.tabhost_background;
							String strPackagename = "inteligeen.rocketdial.theme.spring";
							mDrawableContext = self.createPackageContext(strPackagename, self.CONTEXT_IGNORE_SECURITY);
							mSkinResource .setCurrentResource( mDrawableContext.getResources(), strPackagename);
						}else{
							self.setTheme(android.R.style.Theme_Holo);// set default
		    				mtopbarresource = R.drawable.topbar2;
		    				mbottombarbackground = R.drawable.tabhost_background;
							// For any other skin id the theme package name comes from
							// configuration, and the theme's configuration values are loaded after
							// the resources are switched.
							String strPackagename = RD_Configuration.m_Config_SelectedThemePackageName;
							mDrawableContext = self.createPackageContext(strPackagename, self.CONTEXT_IGNORE_SECURITY);
							mSkinResource .setCurrentResource( mDrawableContext.getResources(),strPackagename);
							// Load values from configuration file for non-default
							RocketDial.LoadThemeConfigurations(self, mSkinResource, RD_Configuration.m_Config_SelectedThemePackageName  );
						}
		    		}else{
		    			 
		    		    // Late pass: views exist now, so the root and top bar can be looked up.
		    		    // The top bar is looked up only once.
		    		    searchcontactsactivity =(ViewGroup )findViewById(R.id.searchcontactsactivity); 
		    		    if (searchcontactsactivity_topbar == null){
		    		    	searchcontactsactivity_topbar =(ViewGroup )findViewById(R.id.searchcontactsactivity_topbar);
		    		    }
		    		    
		    		    
		    		    // The top bar drawable comes through the skin resource, so a theme package
		    		    // can replace it.
		    		    searchcontactsactivity_topbar.setBackgroundDrawable( mSkinResource .getDrawable(mtopbarresource));
		    		    
		    		    
		    		    // The base background for each skin, before any user choice. Skins "3",
		    		    // "4", "6" and "7" use plain white, and the others use gradient or skin
		    		    // drawables.
		    		    if (mSkinUsed.equals("1")){
		    		    	   searchcontactsactivity.setBackgroundResource(R.drawable.app_backgroundcolor_gradient);
				    	    }else if (mSkinUsed.equals("2")){
				    		   searchcontactsactivity.setBackgroundDrawable( mSkinResource .getDrawable(R.drawable.applicationbackground));
				    	    }else if (mSkinUsed.equals("3")){
				    		   searchcontactsactivity.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
				    	    }else if (mSkinUsed.equals("4")){
				    		   searchcontactsactivity.setBackgroundColor(Color.parseColor("#FFFFFF"));
				    	    }else if (mSkinUsed.equals("5")){
				    		   searchcontactsactivity.setBackgroundDrawable( mSkinResource .getDrawable(R.drawable.applicationbackground));
				    	    }else if (mSkinUsed.equals("6")){
				    		   searchcontactsactivity.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
				    	    }else if (mSkinUsed.equals("7")){
				    	    	searchcontactsactivity.setBackgroundColor(Color.WHITE);
				    	    }else if (mSkinUsed.equals("8")){
		    		    	   searchcontactsactivity.setBackgroundDrawable( mSkinResource .getDrawable(R.drawable.applicationbackground));
				    	    }else if (mSkinUsed.equals("9")){
		    		    	   searchcontactsactivity.setBackgroundDrawable( mSkinResource .getDrawable(R.drawable.applicationbackground));
				    	    }else {
				    	    	   // Theme packages state their background kind as a string: "0"
				    	    	   // is black, "1" is a color parsed from windowbackground_value,
				    	    	   // and "2" is the skin drawable. Any other value leaves the
				    	    	   // layout's own background.
				    	    	   String type = mSkinResource.getString(R.string.windowbackground_type);
									if (type.equals("0")){
										searchcontactsactivity.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
									}else if (type.equals("1")){
										String colorvalue = mSkinResource.getString(R.string.windowbackground_value);
										searchcontactsactivity.setBackgroundDrawable(new ColorDrawable(Color.parseColor(colorvalue)) );
									}else if (type.equals("2")){
										searchcontactsactivity.setBackgroundDrawable( mSkinResource .getDrawable(R.drawable.applicationbackground));
									}
				    	     
				    	    }
		    		    
		    		    
		    		    long old = System.currentTimeMillis();
			    		// The user's background choice is applied after the skin background and
			    		// overrides it. 3 is an image URI, 4 a fixed file path and 2 a stored
			    		// color; any other type keeps the skin background.
			    		int type = ContactData.getInstance(self).FLASH_GetAppBackgroundTYPE(self);
						switch(type ){
						     
						case 3:  {
							Uri uri = ContactData.getInstance(self).FLASH_GetAppBackgroundURI(self);
						    if (uri!= null) setBackgroundonUri(uri);
						    }
						    break;
						// The file path is a fixed location on external storage, decoded by
						// setBackgroundonFileName.
						case 4: setBackgroundonFileName("/sdcard/rocketdial/background.png");
						    break;
						case 2:  {
							int rgb = ContactData.getInstance(self).FLASH_GetAppBackgroundCOLOR(self);
						    // The stored color is applied only when it differs from the value
						    // -99999.
						    if (-99999 != rgb) {
						    	searchcontactsactivity.setBackgroundColor(rgb);
						    }
						    }
						     break;
						}
						long now = System.currentTimeMillis(); 
						LogPrint.LogOut(TAG, "Set Application Background used time ="+(now-old) );
		 
					 }// else
		    	}catch (Exception e) {
		    		// The fallback runs only in the early pass. It rebuilds the skin resource on
		    		// the app's own resources and sets skin "1", so the late pass later paints the
		    		// gradient background. A failure in the late pass is only logged.
		    		if (earlystage){
		    			mSkinResource = new RD_Skin_Resource(getResources().getAssets(), getResources().getDisplayMetrics(),
			    				getResources().getConfiguration());
		    			mSkinResource .setBaseResource(getResources());
			    		// Overwriting mSkinUsed makes the late pass take the "1" branch too,
			    		// keeping both passes consistent.
			    		mSkinUsed = "1";
		    			
		    			if (mSkinUsed.equals("1")){
		    				self.setTheme(android.R.style.Theme_DeviceDefault);
		    				mtopbarresource = R.drawable.topbar2;
		    				mbottombarbackground = R.drawable.tabhost_background;
		    				mSkinResource .setCurrentResource( self.getResources(),null);
		    			}
		    			
		    		}
		    		LogPrint.LogException(TAG, e);
		        }
		    }
		    
		    
		    /**
		     * Only content: URIs are decoded, through MediaStore; other schemes are ignored. A URI
		     * without a scheme throws NullPointerException, which the outer catch logs.
		     */
		    private void setBackgroundonUri(Uri originalUri){
		    	try{
		    		Uri uri = originalUri;
		    		// Decoding failures are caught one by one, and OutOfMemoryError is listed
		    		// because it is an Error, not an Exception. Each failure leaves the bitmap
		    		// null and the background unchanged.
		    		if (uri.getScheme().equals("content")){
		    			ContentResolver contentResolver = getContentResolver();
		    			Bitmap bitmap = null;
		    			try{
		    				bitmap = MediaStore.Images.Media.getBitmap(contentResolver, uri);
		    			}catch (FileNotFoundException e) {
		    				LogPrint.LogException(TAG, e);
		    			}catch (IOException e) {
		    				LogPrint.LogException(TAG, e);
		    			}catch (OutOfMemoryError e) {
		    				LogPrint.LogOut(TAG, "OutofMemoryError happened");
		    			}
		    			// The background is replaced only with a decoded bitmap.
		    			if (bitmap == null){
		    				Log.v(TAG, "Mintent  have extras, but bitmap of 'data ' is null");
		    			}else{
		    				Log.v(TAG, "Mintent  have extras, and bitmap of 'data ' is valid");
		    				searchcontactsactivity.setBackgroundDrawable(new BitmapDrawable(bitmap));
		    			}
		    		}
		    	}catch (Exception e) {
		    		LogPrint.LogException(TAG, e);
		    	}
		    }
		    
		    
			/**
			 * Decodes a thumbnail of the file sized to the screen and sets it as the root
			 * background. A null name or a failed decode leaves the background as it was.
			 */
			private void setBackgroundonFileName(String filename){
				if (filename != null ){
					 try{
					  
						  long oldtime = System.currentTimeMillis();
						
						  try{
							  Uri uri = Uri.fromFile(  new  File( filename ));
							  Display getOrient = getWindowManager().getDefaultDisplay();
							  // The target edge is the longer screen side, but never less than
							  // 800. A 720x1280 display gives 1280; a 480x800 or 320x480 display
							  // gives 800.
							  int maxlength = 	Math.max(getOrient.getWidth(), getOrient.getHeight()); 
							  maxlength = Math.max(800, maxlength);
							  // Kept in a field, not a local, so onDestroy can recycle it after
							  // detaching it from the view.
							  mBackgroundBitmap = ContactPhotoLoader.getBitmapThumbnail_OnURI_noAlpha( self, uri,maxlength ,false);
							  if (mBackgroundBitmap!=null)LogPrint.LogOut(TAG, "Decode Bitmap from File "+ filename +" successfully");
							  
					          
						  }catch (Exception e) {
							  LogPrint.LogException(TAG, e);
						  }catch (OutOfMemoryError e) {
							  LogPrint.LogOut(TAG, "OutofMemoryError happened");
					  	      
						  }
						  
						  // A decode failure or OutOfMemoryError leaves the field null; the method
						  // then returns with only a log line.
						  if (mBackgroundBitmap == null) {
							   LogPrint.LogOut(TAG, "Fail to set Background");
							   return;
						  }else{
							   LogPrint.LogOut(TAG, "Set Background successfully");
							   searchcontactsactivity.setBackgroundDrawable(new BitmapDrawable(mBackgroundBitmap));
						  }
						 
						
						
					 }catch (Exception ee) {
						 LogPrint.LogException(TAG, ee);
					 }
				}
			}
		 
	
		  /**
		   * Opens CallLogInfo for one history entry. The extras carry the number, the cached name
		   * and photo id, the display settings from configuration and whether editing is allowed.
		   * A null item does nothing, and launch failures are logged.
		   */
		  protected void StartCallDetailScreen( CallSMSHistoryItem logitem, boolean enableedit) {
			  if (logitem != null){
			  try{
				  String phonenumber = logitem.phonenumber;
				  String cachedname = logitem.cachedname;
					Intent intent = new Intent(context,CallLogInfo.class);
					Bundle b = new Bundle();
					b.putBoolean("CONTACT_AREACODE", RD_Configuration.m_Config_showUSareaCodeinCallHistory);
		   	        b.putString("CONTACT_PHONENUMBER", phonenumber);
		   	        b.putString("CONTACT_CACHEDNAME", cachedname);
		   	        b.putBoolean("CALLLOG_24FORMAT", RD_Configuration.b_Config_Use24hourformat);
			        b.putString("CALLLOG_DATEFORMAT", RD_Configuration.m_Config_calllogdateformat);
			        b.putString("APPLICATION_SKIN", RD_Configuration.m_Config_SkinUsed);
		   	        b.putBoolean("CALLLOG_ENABLE_EDIT", enableedit);
		   	        b.putInt("CONTACT_PHOTOID", logitem.photo_id);
			        intent.putExtras(b);
			        context.startActivity(intent);
			  }catch (Exception ee) {
				  LogPrint.LogException(TAG, ee);
			  }
		  }// if 
	  }
		
		  
		  /**
		   * Handles a single tap on a call-history row according to
		   * m_Config_callHistoryScreenSingleClickAction. 0 opens the matching contact, or the
		   * detail screen when no contact matches. 1 dials the number at once. 2 behaves like 0
		   * but passes action code 9 instead of 39. Any other value does nothing.
		   */
		  protected void processSingleSelectOnCallHistory(CallSMSHistoryItem  logitem) {
				
				try{
					    // clear the new flag
						if(logitem.isnew > 0  ){
							 // Clears the new marker on the in-memory item only; no storage is
							 // written here.
							 logitem.isnew = 0;
						}
					    
						switch( RD_Configuration.m_Config_callHistoryScreenSingleClickAction ){
						   case 0 :
							    String phonenumber = logitem.phonenumber;
								// Looks up a contact id by phone number, and the full contact only
								// when one matches. A null match means the number belongs to no
								// known contact.
								ContactField matchitem = ContactData.getInstance(context).DB_Contact_getContactIDBasedOnPhoneNumber(context, phonenumber ,2 );
								Contact cachedContact_result = null;
								boolean mIsKnownContact = false;
								if (matchitem == null ){
									mIsKnownContact = false;
								}else{
									mIsKnownContact =  true;
									cachedContact_result = ContactData.getInstance(context).Internal_getContactonContactID(context, matchitem.contactid);
								}
								
								if (mIsKnownContact == false ){
									// The numbers "-1", "-2" and "-3" never open the detail
									// screen, so tapping such rows of unknown contacts has no
									// effect.
									if (logitem.phonenumber!= null && !logitem.phonenumber.equals("-2") && !logitem.phonenumber.equals("-3")&& !logitem.phonenumber.equals("-1")){
								      StartCallDetailScreen( logitem, false);
									}
								}else{
									Common.action_onContact(context,cachedContact_result,39 ,"" );
								}
								
						    break;
						   case 1 :
								 String cachedname = logitem.cachedname;
								 phonenumber = logitem.phonenumber;
								 // The cached name read just above is not used by the dial call.
								 Common.OP_dialnumberdirectly(context,phonenumber ,-1);	
						    break;
						   case 2 :
							      cachedname = logitem.cachedname;
								  phonenumber = logitem.phonenumber;
								  matchitem = ContactData.getInstance(context).DB_Contact_getContactIDBasedOnPhoneNumber(context, phonenumber ,2 );
								  cachedContact_result = null;
								  mIsKnownContact = false;
									if (matchitem == null ){
										mIsKnownContact = false;
									}else{
										mIsKnownContact = true;
										cachedContact_result = ContactData.getInstance(context).Internal_getContactonContactID(context, matchitem.contactid);
									}
									
								// Case 2 checks the same known/unknown split as case 0 in the
								// opposite order and calls action_onContact with code 9.
								if (mIsKnownContact == true ){
								     Common.action_onContact(context,cachedContact_result,9 ,"" );
								}else{
									if (logitem.phonenumber!= null && !logitem.phonenumber.equals("-2") &&  !logitem.phonenumber.equals("-3")&& !logitem.phonenumber.equals("-1")){
								      StartCallDetailScreen( logitem, false);
									}
								}
						    break;
						   default: break;
						   }// switch
				}catch (Exception e) {
				    LogPrint.LogException(TAG, e);
			}
		  } // process single on call log
		
		  
		/**
		 * Wires the search box. It sets the hint, finds the button that closes the screen, runs
		 * the first result on Enter and IME actions, and uses the clear button and the text
		 * watcher that drives all searching. It must run before initApplicationTheme(false) and
		 * before any lookup, because they use the box.
		 */
		private void initHeader(){
				msearchcontactsactivity_searchbox =(EditText)findViewById(R.id.searchcontactsactivity_searchbox); 
				
				msearchcontactsactivity_searchbox.setSingleLine();
				
				// The hint joins the search prefix and the contacts tab name, plus the app section
				// name when app names are searchable.
				String str = RocketDial.mResource.getString(R.string.searchbox_hint_search)
		         +RocketDial.mResource.getString(R.string.tab_contacts);
		         if (RD_Configuration.m_Config_SEARCHSCREE_matchAPPNAME){
				    str += " "+RocketDial.mResource.getString(R.string.section_contacts_app);
		         }
				
				msearchcontactsactivity_searchbox_searchbutton  =(ImageButton)findViewById(R.id.searchcontactsactivity_searchbox_searchbutton);
				if (msearchcontactsactivity_searchbox_searchbutton != null){
					// The button beside the box only closes the screen; it starts no search.
					msearchcontactsactivity_searchbox_searchbutton.setOnClickListener( new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							self.finish();
						}
					});
				}
				
				msearchcontactsactivity_searchbox.setHint( str );
				msearchcontactsactivity_searchbox.setInputType( 160 );
				msearchcontactsactivity_searchbox.setBackgroundDrawable( mSkinResource .getDrawable(R.drawable.searchbox_bg) );
				msearchcontactsactivity_searchbox.setHintTextColor( RD_Configuration.mTopbarField_Color );
				msearchcontactsactivity_searchbox.setTextColor( RD_Configuration.mTopbarField_Color );
				msearchcontactsactivity_searchbox.setTextSize(17);
				
				
				
				// Search, Next, Send, Done, Go and a hardware Enter key all run the first
				// non-header row of the current result. The event is always reported as handled,
				// even when no result exists yet.
				msearchcontactsactivity_searchbox.setOnEditorActionListener( new  TextView.OnEditorActionListener(){
					public boolean onEditorAction(TextView v, int actionId,
							android.view.KeyEvent event) {
						 boolean handled = false;
						 if (actionId == EditorInfo.IME_ACTION_SEARCH
						    || actionId == EditorInfo.IME_ACTION_NEXT
				            || actionId == EditorInfo.IME_ACTION_SEND
				            || actionId == EditorInfo.IME_ACTION_DONE
				            || actionId == EditorInfo.IME_ACTION_GO
				            || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
				               // run the action of the first non-header result
							   if (mMatchedContactListForContactListScreen == null ){
								   // No lookup has produced a list yet, so there is nothing to
								   // run.
								   handled = true;
							   }else if (mMatchedContactListForContactListScreen != null && mMatchedContactListForContactListScreen.size()>0){
								        Contact firstitem = mMatchedContactListForContactListScreen.get(0);
								        int posi = 0;
								        Contact firstnohead = firstitem;
								        // Skips section-header rows to reach the first real entry.
								        // With rows [header, Alice, header, Bob], posi stops at 1
								        // and Alice's action runs.
								        while(firstnohead != null &&   firstnohead.isHeader ){
								        	 if (posi<mMatchedContactListForContactListScreen.size() ){
								        	     posi++;
								        	     firstnohead = mMatchedContactListForContactListScreen.get(posi);
								        	 }
								        }
									    // A null element stops the walk and returns without
									    // running anything.
									    if (firstnohead == null ) return handled;
									    doAction_OnContactItem(firstnohead);
				                 }
				                 // A matched list that exists but is empty is still reported as
				                 // handled.
				                 handled = true;
						 }
						 return handled;
					}
				});
				msearchcontactsactivity_searchbox_deletebutton =(ImageButton)findViewById(R.id.searchcontactsactivity_searchbox_deletebutton); 
				// Hidden until text is typed. Tapping it empties the box, which sends the watcher
				// into its cleared branch.
				msearchcontactsactivity_searchbox_deletebutton.setVisibility(View.INVISIBLE);
				msearchcontactsactivity_searchbox_deletebutton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Setting empty text fires onTextChanged, and the cleared branch there
							// resets the operations and starts a lookup that shows the suggestions
							// again.
							msearchcontactsactivity_searchbox.setText("");
						}
				});
				
				// Turns each edit into an update of mCurOperationList and starts a new lookup. It
				// keeps the longest prefix of operations that still matches the text and rebuilds
				// the rest.
				mwatcher  =  new TextWatcher() {

		            @Override
		            public void afterTextChanged(Editable arg0) {
		            }

		            @Override
		            public void beforeTextChanged(CharSequence s, int start, int count,
		                    int after) {

		            }

		            @Override
		            public void onTextChanged(CharSequence s, int start, int before,
		                    int count) {
		            	try{
		            		
		            		LogPrint.LogOut(TAG,"Got s = "+ s+" start = "+start+" before="+before+" count ="+count );
		            		
		            		// A change from empty to empty, such as setText("") on an already
		            		// empty box, starts no lookup.
		            		if (count == 0 && s != null && s.length() == 0 && before == 0){
		            			LogPrint.LogOut(TAG,"Text is empty and Text not changed, return" );
		            			return;
		            		}
		                	 
		            		// text change
		                	if (!RocketDial.bSearchUsedDataLoaded){
		                		// The extra contact fields are loaded once per process, on the
		                		// first real edit; the shared bSearchUsedDataLoaded flag stops it
		                		// from repeating.
		                		initializeDataBasedonSearchBarFilter();
		                		RocketDial.bSearchUsedDataLoaded = true;
		                	}
		            		
                			// Length 0 means the box was just cleared; any other length refreshes
                			// the operations.
                			int length = s.length();
                			LogPrint.LogOut(TAG,"Got s = "+ s  );
                    		if ( length != 0){
                    			msearchcontactsactivity_searchbox_deletebutton.setVisibility(View.VISIBLE);
                    			// Compares only the positions both old and new text have. Each
                    			// character is compared, ignoring case, with the string form of
                    			// the operation at the same position.
                    			int len = Math.min(length, mCurOperationList.size());
	                            int index = 0;
	                            for (int i=0;i<len;i++){
	                           	     // The first mismatch sets index. When all compared positions
	                           	     // match, index stays 0. Old ops A,B with text "AC": index 1,
	                           	     // B is dropped and C appended. Old ops A,B with text "ABC":
	                           	     // index 0, so all three are rebuilt.
	                           	     if (s.toString().substring(i,i+1).equalsIgnoreCase(mCurOperationList.get(i).toString()  )){
	                           	
	                           	     }else{
	                           		     index = i;
	                           		    break;
	                           	     }
	                            }
	                            // no kept prefix, rebuild all operations
	                            if (index == 0){
	                           	    // Index 0, whether from a mismatch at the first character or
	                           	    // from no mismatch, rebuilds every operation.
	                           	    mCurOperationList.clear();
	                            }else{
	                           	    // drop the operations after the first changed character
	                           	    while (mCurOperationList.size() > index ){
	                           		    if (mCurOperationList.size() != 0) mCurOperationList.remove(mCurOperationList.size()-1);
	                           	    }
	                            }
	                            // Appends one operation per character from index to the end, each
	                            // built from the upper-cased character with type argument 2.
	                            for ( int j=index;j<length;j++){
	                           		LogPrint.LogOut(TAG,"the j = "+ j +" s.size= "+s.length());
	                           	    String inputchara = s.toString().substring(j,j+1).toUpperCase();
	                           	    ContactData.OneOperation op = ContactData.getInstance(self).new OneOperation(inputchara,2) ;
	                           	    mCurOperationList.add(op);
	                            }
	                            
	                            // Every accepted edit starts a lookup; startSearchTask cancels the
	                            // one still running.
	                            startSearchTask();
                    		}else{
                    			 // text cleared
                    			mCurOperationList.clear();
                    			// Clearing empties the operations and still starts a lookup, whose
                    			// onPostExecute switches back to the suggestion view.
                    			msearchcontactsactivity_searchbox_deletebutton.setVisibility(View.GONE);
                    			startSearchTask();
                    		}  
		            	}catch (Exception e) {
		                    LogPrint.LogException(TAG, e);
		        	    }
		            }
		        };
		        msearchcontactsactivity_searchbox.addTextChangedListener( mwatcher  );
		        
				
	 
		}
		
		/**
		 * Rows with one of the four TYPE_ITEM_ACTION_* matched types are action rows. Each uses
		 * the current box text as a number or query. History and app rows come next; only plain
		 * contacts fall through to m_Config_DialerScreenSingleClickAction.
		 */
		protected void doAction_OnContactItem(Contact mapitem) {
			  // Each action row works on the raw box text, not on the row's own data.
			  if (mapitem.matched_type == ContactField.TYPE_ITEM_ACTION_CALL_MATCHED){
				     doAction_Dial(  getCurrentSearchString()  );
			  }else if (mapitem.matched_type == ContactField.TYPE_ITEM_ACTION_SMS_MATCHED){
				     doAction_SMS( getCurrentSearchString() );
			  }else if (mapitem.matched_type == ContactField.TYPE_ITEM_ACTION_ADDCONTACT_MATCHED){
			         doAction_AddContact(self, getCurrentSearchString() );
			  }else if (mapitem.matched_type == ContactField.TYPE_ITEM_ACTION_SEARCH_INTERNET_MATCHED){
				     doAction_InternetSearch(self,getCurrentSearchString() );
			  }else if (mapitem.historyitem != null){
			    	processSingleSelectOnCallHistory(mapitem.historyitem);
			  }else if (mapitem.search_appitem != null){
				    processSingleSelectOnAppItem (mapitem.search_appitem);
			  }else{
				   
				   // Plain contacts follow m_Config_DialerScreenSingleClickAction. 0 and 3 open
				   // the contact, 1 calls, 2 chooses a number with operation 5, and any other
				   // value does nothing.
				   switch( RD_Configuration.m_Config_DialerScreenSingleClickAction ){
						   case 0:
						   case 3:
							   Contact map = mapitem;
						       Common.action_onContact(context,map,9,"" );
						       break;
						   // With numbers present, the primary-number setting chooses between
						   // using the primary number and asking for one. A contact with no
						   // numbers is opened instead.
						   case 1:
							   map = mapitem;
							   if (map.phonenumberlist != null && map.phonenumberlist.size()>0 ){
								   if (RD_Configuration.b_Config_checkbox_callprimarynumberkey){
									   Common.util_useprimaryphone(context, map, 1 , false,mResource );
								   }else{
									   Common.ask_forNumberListForOperations(context,map, 1,null,false,mResource);
								   }
							   }else{
							       Common.action_onContact(context,map,9,"" );
							   }
						       break;
						   // Always asks which number to use for operation 5, with the true flag.
						   // A contact without numbers is opened instead.
						   case 2:
							   map = mapitem;
							   if (map.phonenumberlist != null && map.phonenumberlist.size()>0 ){
							       Common.ask_forNumberListForOperations(context,map, 5, null,true,mResource );
							   }else{
							       Common.action_onContact(context,map,9,"" );
							   }
						       break;
						   default:
							   break;
				    }// switch
			 }// if
		}
		
		protected void StartTextSearchOnFilter(SearchTask task ){
			try{
				
			   // Matches mBasearraylist against mSearchOperationList. The boolean flags choose which
			   // contact fields, history fields and app names take part. The task argument lets
			   // the lookup see cancellation.
			   ContactData.SearchRet ret = ContactData.getInstance( self).CAL_curlookupresult(false,false,true,true,null,mBasearraylist,mSearchOperationList, false ,0,false,true,
					   RD_Configuration.m_Config_SEARCHSCREE_matchNAME,
			  		   RD_Configuration.m_Config_SEARCHSCREE_matchPHONENUMBER,
					   RD_Configuration.m_Config_SEARCHSCREE_matchORG,
					   RD_Configuration.m_Config_SEARCHSCREE_matchEMAIL,
					   RD_Configuration.m_Config_SEARCHSCREE_matchIM,
					   RD_Configuration.m_Config_SEARCHSCREE_matchADDRESS,
					   RD_Configuration.m_Config_SEARCHSCREE_matchNOTE,
					   RD_Configuration.m_Config_SEARCHSCREE_matchNICKNAME,
					   RD_Configuration.m_Config_SEARCHSCREE_matchEVENT,
					   RD_Configuration.m_Config_SEARCHSCREE_matchWEBSITE,false,
					   RD_Configuration.m_Config_SEARCHSCREE_matchCALLHISTORY_NAME,
					   RD_Configuration.m_Config_SEARCHSCREE_matchCALLHISTORY_PHONE,
					   RD_Configuration.m_Config_SEARCHSCREE_matchAPPNAME
					   ,task,7,false,false);
				// A null result leaves the list null for a moment. The fallback below then sets a
				// shallow clone of the whole base list, so every base entry is shown.
				if (ret != null) {
					mMatchedContactListForContactListScreen = ret.retlist;
				}else{
					mMatchedContactListForContactListScreen  = null;
				}
			    
				if (mMatchedContactListForContactListScreen == null){
					// Exceptions, including a null base list, are logged and leave the list from
					// the previous lookup unchanged.
					mMatchedContactListForContactListScreen = (ArrayList<Contact>) mBasearraylist.clone();
				}
			}catch (Exception e) {
				LogPrint.LogException(TAG,e);
			}
		}
	    
		/**
		 * Replaces the running lookup with a new one for the current text. The old task is marked
		 * and cancelled, the operations are snapshotted, and the new task is executed. It must be
		 * called on the UI thread, because execute and the box read require it.
		 */
		protected void startSearchTask(){
			try{
				// The old task is stopped in three ways: its StopRefresh flag, its canceled token
				// that the lookup sees, and AsyncTask.cancel(true), which also stops onPostExecute
				// from running for it.
				if (mCurrentTask != null){
					mCurrentTask.StopRefresh = true;
					if  (mCurrentTask.mtask != null){
						mCurrentTask.mtask.canceled = true;
				    }
					mCurrentTask .cancel(true);//cancel task
				}
				// A copy, so the background lookup keeps a fixed list while the UI thread goes on
				// editing mCurOperationList.
				mSearchOperationList = new ArrayList<ContactData.OneOperation>(mCurOperationList);
				mCurrentTask = new DoLookUpAsyncTask();
				// The second argument is always "false" here, so doInBackground's flag stays
				// false.
				String str_alwasyInBase = "false";
				String str = msearchcontactsactivity_searchbox.getText().toString();
				// The text is read on the UI thread and passed in, and the worker later uses it as
				// the string to categorize against.
				mCurrentTask.execute(str,str_alwasyInBase );
			}catch (Exception e) {
				LogPrint.LogException(TAG,e);
			}
		}
	
		
		/**
		 * Delegates to Common with the raw box text as the query.
		 */
		protected void doAction_InternetSearch(Context context,String strTosearch) {
			Common.doAction_InternetSearch(context,strTosearch);
		}

		/**
		 * Opens the add-contact dialog, with the box text passed as its prefill string.
		 */
		protected void doAction_AddContact(Context context,String strTosearch) {
	 		  
			  Common.OP_ShowAddNewContactDialog(context, mResource, strTosearch );
		}// doAction


	
		/**
		 * A null number becomes an empty string, so the message screen still opens with no
		 * recipient.
		 */
		protected void doAction_SMS(String phonenumber) {
			  if (phonenumber != null){
				  Common.action_onPhoneNumber(self , phonenumber ,5,null,-1);
			  }else{
				  Common.action_onPhoneNumber(self , ""  ,5, null ,-1);
			  }
		}

		/**
		 * Null does nothing. Exceptions from dialing are printed, not logged through LogPrint.
		 */
		protected void doAction_Dial(String phonenumber) {
			if (phonenumber != null ){
			  try{
				  Common.OP_dialnumberdirectly(self,  phonenumber ,-1 );
			  }catch (Exception ee2) {
				   	ee2.printStackTrace();
	          }
			}
		}// doAction

	 
		
	  /**
	   * Reads the list_language preference, default "SYSTEM", builds the language resource on this
	   * app's resources and applies the locale through BdLocale. Any failure is logged and leaves
	   * the default resources in use.
	   */
	  private void initApplicationLocale() {
					try{
						// mLocale keeps the preference value for this instance.
						mLocale = PreferenceManager.getDefaultSharedPreferences(this).getString("list_language", "SYSTEM");
						
						mResource = new RD_Lan_Resource( getResources().getAssets(), getResources().getDisplayMetrics(),getResources().getConfiguration());
	            	    RD_Lan_Resource.setBaseResource(  getResources());
						
	            	    mLanguageContext = getApplicationContext();
						BdLocale   osLocale = new BdLocale();
						// The application context is the context handed to BdLocale here.
						osLocale. initApplicationLocale (self,mLocale,mLanguageContext,false);
							
						
				}catch (Exception e) {
					  LogPrint.LogException(TAG, e);
					  LogPrint.LogOut(TAG, e.getMessage());
				}
			 
		 
	}// initAPpLocale
		
		/**
		 * Detaches the root background before recycling the bitmaps, so the view does not keep a
		 * drawable whose bitmap is recycled. Both fields are nulled to avoid recycling twice.
		 */
		@Override
		protected void onDestroy() {
			try{
				if (mBitmap != null && mBitmap.isRecycled() == false ){
					mBitmap.recycle();
					mBitmap =null;
				}
				// Must run before the recycle below, which would otherwise free a bitmap the root
				// view still draws.
				if (searchcontactsactivity != null) searchcontactsactivity.setBackgroundDrawable(null);
				if (mBackgroundBitmap != null && mBackgroundBitmap.isRecycled() == false ){
					mBackgroundBitmap.recycle();
					mBackgroundBitmap = null;
				}
			
			}catch(Exception e){
				LogPrint.LogException(TAG, e);
			}
			super.onDestroy();
		}
		
		/**
		 * Each load step here is gated on the search flag of its own field.
		 */
		public void initializeDataBasedonSearchBarFilter(){
			// Called at most once, from the text watcher's first real edit. An exception in one
			// load skips the loads after it.
			try{
				// The email load checks m_Config_SearchBox__SEARCHSCREE_matchEMAIL, while the
				// lookup in StartTextSearchOnFilter passes m_Config_SEARCHSCREE_matchEMAIL.
				if (RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchEMAIL){
					ContactData.getInstance(self).DB_Fill_Emaillist_Global(self);
				}
				if (RD_Configuration.m_Config_SEARCHSCREE_matchIM){
					ContactData.getInstance(self).DB_Fill_IMList_Global(self);
				}
				if (RD_Configuration.m_Config_SEARCHSCREE_matchADDRESS){
					ContactData.getInstance(self).DB_Fill_Addresslist_Global(self, true);
				}
				if (RD_Configuration.m_Config_SEARCHSCREE_matchORG){
					RocketDial.contactdata.DB_Fill_Orgnization_Global(self);
				}
				if (RD_Configuration.m_Config_SEARCHSCREE_matchNOTE){
					ContactData.getInstance(self).DB_Fill_NoteList_Global(self);
				}
				if (RD_Configuration.m_Config_SEARCHSCREE_matchNICKNAME){
					ContactData.getInstance(self).DB_Fill_NickNamelist_Global(self);
				}
				if (RD_Configuration.m_Config_SEARCHSCREE_matchWEBSITE){
					ContactData.getInstance(self).DB_Fill_WebsiteList_Global(self);
				}
				if (RD_Configuration.m_Config_SEARCHSCREE_matchEVENT){
					ContactData.getInstance(self).DB_Fill_Events_Global(self);
				}
			}catch (Exception e) {
				LogPrint.LogException(TAG, e);
			}
		}
		
		/**
		 * Resets the hint to the search prefix alone, without the contacts or app suffixes that
		 * initHeader adds. The hint is written only after the box exists.
		 */
		public void initializeSearchBarFilter(){
			try{
				if (mTextbuffer == null){
					mTextbuffer = new StringBuffer();
				}else{
					mTextbuffer.delete(0, mTextbuffer.length());
				}
				// The buffer is emptied before appending, so repeated calls never pile up text.
				mTextbuffer.append(RocketDial.mResource.getString(R.string.searchbox_hint_search));
				if (msearchcontactsactivity_searchbox != null){
					msearchcontactsactivity_searchbox.setHint(mTextbuffer.toString());
				}
			}catch (Exception e) {
				LogPrint.LogException(TAG, e);
			}
		}
		
		/**
		 * The raw box text, unfiltered. Action rows and the worker use it as a number or query.
		 */
		private String getCurrentSearchString(){
			return msearchcontactsactivity_searchbox.getText().toString();
		}
		
		
		 /**
		  * Sets up the screen in a fixed order. The header must exist before the list and theme
		  * code use the box. The base list is set without searching, and the late theme pass runs
		  * last because it needs the inflated views. An exception stops the remaining steps.
		  */
		 private void doFill() {
			    try{	   		 
		            initHeader();	
		            initBody();
		            initContactResultList();
		     	    // false sets the base list only; the first lookup waits for typed text.
		     	    refreshOnContactListChange(false);
		     	    initApplicationTheme(false);
		     	   
			    }catch (Exception e) {
				    LogPrint.LogException(TAG, e);
				}
	   }
		
	 
		
		/**
		 * Fills the empty-box scroll view with the suggestion view. Favorites, frequent contacts
		 * and the search-history listener always come from SuggestionManager; the frequent-app
		 * grid only comes when app names are searchable.
		 */
		private void initBody(){
			
			searchcontactsactivity_searchresultview  =(ScrollView)findViewById(R.id.searchcontactsactivity_searchresultview); 
			LinearLayout ll = new LinearLayout(RocketDial.self );
			
			RdSearchContactsGridItemFavoriteAdapter favoritecontactadapter = SuggestionManager.getInstance(context).initFavoriteAdapter( context, mSkinResource, null);
			RdSearchContactsGridItemFavoriteAdapter frequentcontactadapter = SuggestionManager.getInstance(context).initFrequentContactsAdapter(context,  mSkinResource, null);
			RdSearchContactsGridItemAPPAdapter frequentappadapter = null;
			
	 		// A null app adapter is passed through when app-name matching is off.
	 		if ( RD_Configuration.m_Config_SEARCHSCREE_matchAPPNAME ){
				frequentappadapter  = SuggestionManager.getInstance(context).initFrequentAppAdapter(context);
			}
			
			RdSearchHistoryItemClickListener historyitemclickls = SuggestionManager.getInstance(context).initTextSearchHistoryListener( context);
	   	    RdSearchContactsMainView mainview = new RdSearchContactsMainView( RocketDial.self, null,favoritecontactadapter, frequentcontactadapter,frequentappadapter, historyitemclickls);
	   	    ll. addView(mainview);
	   	    searchcontactsactivity_searchresultview.addView( ll );
			
		}
		
		/**
		 * A package counts as installed when the PackageManager returns a launch intent for it;
		 * packages without a launcher activity report false.
		 */
		protected boolean isInstalled(String packageName) {
			 PackageManager packageManager = context.getPackageManager();
			 boolean isInstalled = false;
			 Intent intent = new Intent();
			 intent = packageManager.getLaunchIntentForPackage(packageName);
			 if (intent == null) {
			     System.out.println("APP not found!");
			 } else {
			      isInstalled = true;
			 }
			 return isInstalled;
		}
		
		
		/**
		 * Configures the result list: divider, selector, drag trigger, click and long-click
		 * handlers and the footer. It starts hidden, because refreshScreenOnSearchBox shows it
		 * only when the box has text.
		 */
		void  initContactResultList(){
			try{
				long time1 = System.currentTimeMillis();
				
				mContactlistview_inContactSearchScreen=  (DraggableListView)findViewById(R.id.searchcontactsactivity_list_insearchactivity);
				long time2 = System.currentTimeMillis();
				LogPrint.LogOut(TAG ,  "initInDialScreenContactList: findViewById used time = "+(time2-time1));
				
				// A configured divider color of -1 selects the fixed semi-transparent grey
				// instead. Both paths use a one-pixel divider.
				if (RD_Configuration.mListViewDividerColor != -1) {
			        mContactlistview_inContactSearchScreen.setDivider(new ColorDrawable(RD_Configuration.mListViewDividerColor));
			        mContactlistview_inContactSearchScreen.setDividerHeight(1);
			    }else{
			    	mContactlistview_inContactSearchScreen.setDivider( new ColorDrawable( Color.parseColor("#A0888888")));
				    mContactlistview_inContactSearchScreen.setDividerHeight(1);
				}
			    // remove the selector background
			   	mContactlistview_inContactSearchScreen.setSelector(android.R.color.transparent);
			    // Tells the DraggableListView that this list has header rows.
			    mContactlistview_inContactSearchScreen.bIsHeaderListView = true;
				long time3 = System.currentTimeMillis();
				LogPrint.LogOut(TAG ,  "initInDialScreenContactList: setDivider used time = "+(time3-time2));
				long time5 = System.currentTimeMillis();
				LogPrint.LogOut(TAG ,  "initInDialScreenContactList: InitializeContactListAdapter used time = "+(time5-time3));
	 
		    	  // Drag gestures are wired only when left/right drag is enabled in configuration.
		    	  if (RD_Configuration.b_Config_checkbox_enable_left_right_drag_operation) {
				       mContactlistview_inContactSearchScreen.setOnTriggerListener(triggerListener_Contact_inDialscreen);
				  }
		    	  
				  long time6 = System.currentTimeMillis();
				  LogPrint.LogOut(TAG , "initInDialScreenContactList:setOnTriggerListener used time = "+(time6-time5) );
				 
		    	  int primaryColor = Color.parseColor("#33b5e5");
		    	  int secondaryColor = Color.parseColor("#33b5e5");
		    	  int handleColor = Color.parseColor("#000000");
		    	  // Sets the slide bar colors and the two captions taken from the call and message
		    	  // strings.
		    	  mContactlistview_inContactSearchScreen.configure(primaryColor, secondaryColor, handleColor ,
				 			RocketDial.mResource.getString(R.string.slidebar_text_call) ,
				 			RocketDial.mResource.getString( R.string.slidebar_text_message));
				  long time7 = System.currentTimeMillis();
				  LogPrint.LogOut(TAG , "initInDialScreenContactList: configure used time = "+(time7-time6) );
				  
				  mContactlistview_inContactSearchScreen.setOnScrollListener(new AbsListView.OnScrollListener() {
				
						@Override
						public void onScroll(AbsListView view, int firstVisibleItem,
					    	int visibleItemCount, int totalItemCount) {
						}	
			
						@Override
						public void onScrollStateChanged(AbsListView view, int scrollState) {
							Log.d(TAG,"initInDialScreenContactList: onScrollStateChanged Listener tlv.bAbleToTrigger = false"); 
							// Any scroll-state change clears the list's trigger flag, so a drag
							// gesture cannot fire while the list is being scrolled.
							mContactlistview_inContactSearchScreen.bAbleToTrigger = false;
						}
				  });
				  // Tap handling in the same order as doAction_OnContactItem. Here case 3 of
				  // m_Config_DialerScreenSingleClickAction opens the long-click dialog, and
				  // checkbox mode toggles selection instead of running an action.
				  mContactlistview_inContactSearchScreen.setOnItemClickListener(  new  AdapterView.OnItemClickListener(){

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
					    		int pos, long arg3) {
								final Contact mapitem = (Contact) mContactlistview_inContactSearchScreen.getItemAtPosition( pos );

								if (mapitem != null  ){
									// Only real contacts are recorded in search history: rows with
									// no history item, no app item and a contactid other than -1.
									// The write runs on the handler_DB handler, off the UI thread.
									if (mapitem .historyitem == null &&  mapitem.search_appitem == null && mapitem .contactid != -1){
										 Runnable toRun = new Runnable() {
											        public void run() {
											        	LogPrint.LogOut(TAG, "Start ti increment on Search History");
										            	
														SearchHistoryManager.touchHistory(context, SearchHistoryManager.getInstance().getCurrentSearchHistorylist(), mapitem.contactid ,-1L);
										            	
														LogPrint.LogOut(TAG, "Start to refresh Search History");
											        	LogPrint.LogOut(TAG, "DONE Touch Search History");
											        }
										 };// torun
										 RocketDial.handler_DB.post(toRun);
								   }
								   // With checkboxes enabled, a tap only flips selection, redraws
								   // and posts MESSAGE_CONTACT_CHECKBOX_CHANGED; no action runs.
								   if (mContactAdapter != null && mContactAdapter.IsCheckBoxEnable() == true){
									   mapitem.selected  = !mapitem.selected;
									   mContactAdapter.notifyDataSetChanged();
									   RocketDial.SendMessageToUIThread("MESSAGE_CONTACT_CHECKBOX_CHANGED");
								   }else{
									   if (mapitem.matched_type == ContactField.TYPE_ITEM_ACTION_CALL_MATCHED){
										     doAction_Dial(  getCurrentSearchString()  );
									   }else if (mapitem.matched_type == ContactField.TYPE_ITEM_ACTION_SMS_MATCHED){
										     doAction_SMS( getCurrentSearchString() );
									   }else if (mapitem.matched_type == ContactField.TYPE_ITEM_ACTION_ADDCONTACT_MATCHED){
									         doAction_AddContact(self, getCurrentSearchString() );
									   }else if (mapitem.matched_type == ContactField.TYPE_ITEM_ACTION_SEARCH_INTERNET_MATCHED){
										     doAction_InternetSearch(self,getCurrentSearchString() );
									   }else if (mapitem.historyitem != null){
									    	processSingleSelectOnCallHistory(mapitem.historyitem);
									   }else if (mapitem.search_appitem != null){
										    processSingleSelectOnAppItem (mapitem.search_appitem);
									   }else{
									      
										    // The contact is read again from the list at pos,
										    // which gives the same row as mapitem.
										    switch( RD_Configuration.m_Config_DialerScreenSingleClickAction ){
											   case 0:
												   Contact map = (Contact) mContactlistview_inContactSearchScreen.getItemAtPosition( pos );
											       Common.action_onContact(context,map,9,"" );
											       break;
											   case 1:
												   map =  (Contact) mContactlistview_inContactSearchScreen.getItemAtPosition( pos );
												   if (map.phonenumberlist != null && map.phonenumberlist.size()>0 ){
													   if (RD_Configuration.b_Config_checkbox_callprimarynumberkey){
													      Common.util_useprimaryphone(context, map,  1 , false,mResource );
													   }else{
													      Common.ask_forNumberListForOperations(context,map, 1,null,false,mResource);
													   }
												   }else{
												       Common.action_onContact(context,map,9,"" );
												   }
											       break;
											   case 2:
												   map = (Contact) mContactlistview_inContactSearchScreen.getItemAtPosition( pos );
												   if (map.phonenumberlist != null && map.phonenumberlist.size()>0 ){
												      Common.ask_forNumberListForOperations(context,map, 5, null,true,mResource );
												   }else{
												      Common.action_onContact(context,map,9,"" );
												   }
											       break;
											   // Opens the long-press dialog on a tap. The list has
											   // no header views, only a footer, so pos indexes the
											   // adapter's list directly.
											   case 3:
												   boolean addtofavorite = true;
												   SearchItemAdapter mtemp = null;
												   HeaderViewListAdapter headadapter = (HeaderViewListAdapter) mContactlistview_inContactSearchScreen.getAdapter();
												   if ( headadapter != null){
												      mtemp = (SearchItemAdapter)headadapter.getWrappedAdapter();
												   }
												   ArrayList<Contact> list = mtemp.getList();
												   Common.showContactLongClickDialog(context, list ,pos ,addtofavorite, mResource );
											       break;
											   default:
												   break;
											  }// switch
									   }// if
								   }// if not selected
								}// if mapitme not null
						}// on item
				  }); // on item click listener
				  
				  // Long press: action rows run their action, app rows do nothing, history rows
				  // open the history command dialog and contacts open the contact dialog. Only the
				  // last two report the press as consumed.
				  mContactlistview_inContactSearchScreen.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
						@Override
						public boolean onItemLongClick(AdapterView<?> arg0,  View arg1, int pos,long arg3) {
							boolean consumed = false;
							Contact mapitem =(Contact) mContactlistview_inContactSearchScreen.getItemAtPosition( pos );
							if (mapitem != null){
								  // Action rows respond to a long press as to a tap, but consumed
								  // stays false.
								  if (mapitem.matched_type == ContactField.TYPE_ITEM_ACTION_CALL_MATCHED){
									     doAction_Dial(  getCurrentSearchString()  );
								  }else if (mapitem.matched_type == ContactField.TYPE_ITEM_ACTION_SMS_MATCHED){
									     doAction_SMS( getCurrentSearchString() );
								  }else if (mapitem.matched_type == ContactField.TYPE_ITEM_ACTION_ADDCONTACT_MATCHED){
								         doAction_AddContact(self, getCurrentSearchString() );
								  }else if (mapitem.matched_type == ContactField.TYPE_ITEM_ACTION_SEARCH_INTERNET_MATCHED){
									     doAction_InternetSearch(self,getCurrentSearchString() );
								  }else  if (mapitem.search_appitem != null){
									    
								  }else{
									  // A history row gets the command menu from
									  // processLongClickOnCallhistory_Search; a plain contact gets
									  // the shared contact dialog.
									  if ( mapitem.historyitem != null){
									      consumed = processLongClickOnCallhistory_Search( mapitem.historyitem );
									  }else{
										   boolean  addtofavorite = true;
										   SearchItemAdapter  mtemp = null;
										   HeaderViewListAdapter headadapter = (HeaderViewListAdapter) mContactlistview_inContactSearchScreen.getAdapter();
										   if ( headadapter != null){
										      mtemp = (SearchItemAdapter)headadapter.getWrappedAdapter();
										   }
										   ArrayList<Contact> list = mtemp.getList();
										   consumed = Common.showContactLongClickDialog(context, list ,pos ,addtofavorite, mResource );
									  }
								  }// if 
							 }// if 
							// false lets the platform treat the press as unconsumed; this happens
							// for action rows, app rows and null items.
							return consumed;
						}// onitemlongclick
				  });
				  // Hidden until the first lookup with non-empty text calls
				  // refreshScreenOnSearchBox.
				  mContactlistview_inContactSearchScreen.setVisibility(View.GONE);
				  
				  // Adding the footer makes later setAdapter calls wrap the adapter in the
				  // HeaderViewListAdapter that the handlers cast to.
				  initFooterViewForContactList();
				  long time8 = System.currentTimeMillis();
				  LogPrint.LogOut(TAG , "initInDialScreenContactList: set Listeners used time = "+(time8-time7) );
			}catch (Exception e) {
				LogPrint.LogException(TAG, e);
		    }
		}
		
 	 
		
		/**
		 * A footer is always added, even an empty layout, so the adapter is wrapped the same way
		 * in every case. The app title and app grid go in only when mFrequentappadapter exists and
		 * has items.
		 */
		private void initFooterViewForContactList(){
			LinearLayout layout = new LinearLayout(  context );
			layout.setOrientation(LinearLayout.VERTICAL);
			// Sizes scale with screen density: at density 2.0 the title is 36 px high and the grid
			// 180 px.
			if (mFrequentappadapter != null && mFrequentappadapter.getCount()>0){
		    	    mTitleFrequentApps = new TextView( context );
		    	    mTitleFrequentApps.setText( RocketDial.mResource.getString(R.string.section_contacts_app) );
		    	    mTitleFrequentApps.setBackgroundDrawable( mSkinResource.getDrawable(R.drawable.listview_headerbar));
		    	    mTitleFrequentApps.setTextColor( RD_Configuration.mListViewHeader_Color);
		    	    mTitleFrequentApps.setTextSize(14);
		    	    mTitleFrequentApps.setSingleLine();
		    	    mTitleFrequentApps.setGravity(Gravity.CENTER);
		    	    LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(
			 		    		LinearLayout.LayoutParams.FILL_PARENT, (int)(RocketDial.density *18));
	            	layout .addView( mTitleFrequentApps , lp5);
	            	
	            	
	            	mGridViewFrequentAPPs = null;
	           	    if( mFrequentappadapter != null){
    			        mGridViewFrequentAPPs = new RdGridView(context, mFrequentappadapter);
    			        // The grid uses four columns with a 90 dp item height, which matches the
    			        // container height, so one row is visible.
    			        mGridViewFrequentAPPs.setColumn(4);
    			        mGridViewFrequentAPPs.setItemHeight( (int)(RocketDial.density *90) );
    					LinearLayout.LayoutParams lp6 = new LinearLayout.LayoutParams(
    			 		    		LinearLayout.LayoutParams.FILL_PARENT, (int)(RocketDial.density * 90 ));
    	                layout .addView( mGridViewFrequentAPPs , lp6);
    			    }else{
    			    	LogPrint.LogOut(TAG, "mfrequentAPPItemAdapter is null, ignore");
    			    }
	           	    mContactlistview_inContactSearchScreen.addFooterView(layout);
			}else{
				mContactlistview_inContactSearchScreen.addFooterView(layout);
			}
		}
		
		/**
		 * Launches the app by its package's launch intent. Usage is then recorded on the
		 * handler_DB handler, the usage list is reloaded and an opening toast is shown. A null
		 * item returns at once. Launch failures are logged, and the code after the launch does not
		 * run.
		 */
		protected void processSingleSelectOnAppItem(APPInfoItem  search_appitem) {
			// try launch the app directly
			if (search_appitem == null) return;
			String packagename = search_appitem.mAppPackagename;
			Intent mintent = null; 
			try{
				PackageManager packageManager = context.getPackageManager();
				mintent = new Intent();
			    // The Intent created just above is replaced by the PackageManager result, which is
			    // null for packages with no launcher activity.
			    mintent = packageManager.getLaunchIntentForPackage(packagename);
				 if (mintent == null) {
				     System.out.println("APP not found!");
				 }
				 context.startActivity(mintent);
				 
				 if (RocketDial.self != null){
			    	  if ( RocketDial.handler_DB != null){
			    		// The usage write and reload run off the UI thread, and only when the
			    		// shared self and handler_DB are both set.
			    		RocketDial.handler_DB.post(new Runnable() {
			                public void run() {
			            	    LogPrint.LogOut(TAG, "Start ti increment on Search History");
			                    AppUsageManager.touchAppUsage(context,AppUsageManager.getInstance().getCurrentAppUsagelist(), search_appitem.mAppPackagename,search_appitem.mAppName );
			                    AppUsageManager.getInstance().load(context);
			                }
				       });
			    	  }
			     }
				 
			     Toast.makeText(context,RocketDial.mResource.getString( R.string.openingapp) ,Toast.LENGTH_SHORT).show();
			     
			}catch (Exception ee) {
		    	     LogPrint.LogException(TAG,ee);
			}
		}

		/**
		 * Builds and shows a command dialog for one call-history row. Unknown numbers get 12
		 * captions (command ids 33 to 44, mode 6) and known contacts get 17 (ids 45 to 61, mode
		 * 7). The chosen mode and commands are stored in the static fields of ManageMenuCommands.
		 * Returns true when the dialog is shown or an exception occurs.
		 */
		private boolean processLongClickOnCallhistory_Search( CallSMSHistoryItem  logitem) {
			boolean consumed = false;
			try{
				MenuCommand[] items = null;
		    	// A null number or "-1", "-2" or "-3" shows no dialog and returns false.
		    	if ( logitem.phonenumber!= null &&  !logitem.phonenumber.equals("-2") &&  !logitem.phonenumber.equals("-1") &&  !logitem.phonenumber.equals("-3") ){
		    		final String contactname = logitem.cachedname; // name
					final String phonenumber = logitem.phonenumber;// phonenumber
					
		            // The known/unknown split decides which caption list and which switch below
		            // apply. The contact object is null for unknown numbers.
		            ContactField matchitem = ContactData.getInstance(context).DB_Contact_getContactIDBasedOnPhoneNumber(context, phonenumber ,2 );
					Contact cachedContact_result = null;
					boolean mIsKnownContact = false;
					if (matchitem == null ){
						mIsKnownContact = false;
					}else{
						mIsKnownContact =  true;
					    cachedContact_result = ContactData.getInstance(context).Internal_getContactonContactID(context, matchitem.contactid);
					}
					final Contact contact = cachedContact_result;
				    final boolean isknowncontact = mIsKnownContact;
				    	
				    if (logitem != null){
				    	// The caption order here defines the case numbers in the first switch
				    	// below. The IP and SIP captions show the bare string when their key
				    	// equals the literal compared against; otherwise the key and number are
				    	// appended.
				    	if (!mIsKnownContact){ // unknown contact
				    		final String[] list    =  {
				 					    RocketDial.mResource.getString(R.string.call)+" "+phonenumber,
				 					  	 RD_Configuration.m_Config_editbox_ipcall1key.equals("119")? RocketDial.mResource.getString(R.string.ipcall1) : RocketDial.mResource.getString(R.string.ipcall1)+" ("+RD_Configuration.m_Config_editbox_ipcall1key+" "+phonenumber+")",
							             RD_Configuration.m_Config_editbox_sipkey.equals("@sipprovider.com")? RocketDial.mResource.getString(R.string.sip_call)  : RocketDial.mResource.getString(R.string.sip_call) +" ("+phonenumber+RD_Configuration.m_Config_editbox_sipkey+")",
				 					  	 RocketDial.mResource.getString(R.string.edit_and_call),
				 					  	 RocketDial.mResource.getString(R.string.sendtextmessage),
				 					  	 RocketDial.mResource.getString(R.string.sendquicktextmessage),
				 					  	 RocketDial.mResource.getString(R.string.addtocontacts),
				 					  	 RocketDial.mResource.getString(R.string.addtoexistingcontact),
				 					  	  RocketDial.mResource.getString(R.string.viewcallhisotry),
				 					  	  RocketDial.mResource.getString(R.string.addtoevents),
				 					  	  RocketDial.mResource.getString(R.string.addtoblacklist),
				 					  	  
				 					  	  RD_Configuration.m_Config_editbox_ipcall2key.equals("120")? RocketDial.mResource.getString(R.string.ipcall2) : RocketDial.mResource.getString(R.string.ipcall2)+" ("+RD_Configuration.m_Config_editbox_ipcall2key+" "+phonenumber+")",
					 	  };
				 	   

				 	   // Each caption is paired with the command id at the same position in this
				 	   // array.
				 	   int mode = 6;
				 	   items = MenuCommandManager.getCommand(context, list, mode, new int[]{
				 			   33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44
				 			    });
				 	    // The mode is stored statically so that ManageMenuCommands, opened from
				 	    // the configure button, works on this menu.
				 	    ManageMenuCommands.mCurrentMode = mode;
				    	}else{
				    		 // The call caption uses the contact's cached name, or the number when
				    		 // no name is cached.
				    		 String callcaption = RocketDial.mResource.getString(R.string.call)+" "+contactname;
				    		 if (contactname == null && phonenumber != null){
				    			 callcaption = RocketDial.mResource.getString(R.string.call)+" "+phonenumber;
				    		 }
				    		 final String[] list    =  {
			 					    callcaption,
			 					  	 RD_Configuration.m_Config_editbox_ipcall1key.equals("119")? RocketDial.mResource.getString(R.string.ipcall1) : RocketDial.mResource.getString(R.string.ipcall1)+" ("+RD_Configuration.m_Config_editbox_ipcall1key+" "+phonenumber+")",
						             RD_Configuration.m_Config_editbox_sipkey.equals("@sipprovider.com")? RocketDial.mResource.getString(R.string.sip_call)  : RocketDial.mResource.getString(R.string.sip_call) +" ("+phonenumber+RD_Configuration.m_Config_editbox_sipkey+")",
			 					  	 RocketDial.mResource.getString(R.string.edit_and_call),
			 					  	 RocketDial.mResource.getString(R.string.sendtextmessage),
			 					  	 RocketDial.mResource.getString(R.string.sendquicktextmessage),
			 					  	 RocketDial.mResource.getString(R.string.viewcallhisotry),
			 					  	 RocketDial.mResource.getString(R.string.addtoevents),
			 					  	 RocketDial.mResource.getString(R.string.viewcontact),
			 					  	 RocketDial.mResource.getString(R.string.editcontact),
			 					  	 RocketDial.mResource.getString(R.string.addcontacttogroup),
			 					  	 RocketDial.mResource.getString(R.string.sendcontact), 
			 					  	 RocketDial.mResource.getString(R.string.emailtocontact),
			 					  	 RocketDial.mResource.getString(R.string.addcontacttospeeddial),
			 					  	 RocketDial.mResource.getString(R.string.addtoblacklist),
			 					  	 RocketDial.mResource.getString(R.string.addtoexistingcontact), 
			 					  	 
			 					  	 
			 					  	 RD_Configuration.m_Config_editbox_ipcall2key.equals("120")? RocketDial.mResource.getString(R.string.ipcall2) : RocketDial.mResource.getString(R.string.ipcall2)+" ("+RD_Configuration.m_Config_editbox_ipcall2key+" "+phonenumber+")",
				 	  };
			 	    
							   // Seventeen ids for the seventeen known-contact captions, in
							   // caption order.
							   int mode = 7;
							   items = MenuCommandManager.getCommand(context, list, mode, new int[]{
								45,
								46,
								47,
								48,
								49,
								50,
								51,
								52,
								53, 
								54, 
								55, 
								56,
								57, 
								58,
								59,
								60,
								
								61,
							   });
							   
							   ManageMenuCommands.mCurrentMode = mode;
				    	}
				    	// A new list each time, filled with the commands shown in this dialog.
				    	ManageMenuCommands.mCmdMenuList = new ArrayList();
					    for (int i=0;i<items.length;i++){
					    ManageMenuCommands.mCmdMenuList.add(items[i]);
					    }
				    	
				    	// The title is the cached name, else the number, else the generic call-log
				    	// string.
				    	String diallogtitle = RocketDial.mResource.getString(R.string.calllog);
				    	if ( contactname != null) {
				    		diallogtitle  = contactname; 
					 	}else if (phonenumber!= null){
					 		diallogtitle = phonenumber;
				    	}
				    	MyMessageDialog.Builder calllogaction = new MyMessageDialog.Builder(
				    			context);
	        		    MyMessageDialog  dialog = calllogaction.setTitle( diallogtitle )
	          				    .setConfigureButtonListener(new DialogInterface.OnClickListener() {										
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The configure button opens ManageMenuCommands only when
									// LicenseManager.check passes, and shows the used-count toast
									// while no license is bought. Otherwise it shows the upgrade
									// dialog.
									if (LicenseManager.check(context, 9)) {
										
					              		  Intent intent = new Intent(context  , ManageMenuCommands.class);
					              		  context.startActivity(intent);
						                 
					              		  if (!LicenseManager.isLicenseBought()){
						                     LicenseManager.showUsedCountToast(context,RocketDial.mResource,9);
					              		  }
					                }
					                else 
					                {
						              	   LicenseManager.showUpgradeRequiredDialog(context);
					                }
								}
	        		    	 })
	     	                 .setExtendedCommandItems(items, new DialogInterface.OnClickListener() {
		                   	    // The switch treats which as the position in the caption list
		                   	    // above. Cases must be renumbered together with any change to that
		                   	    // list.
		                   	    public void onClick(DialogInterface dialog, int which) {
		                   		try{
		                   		  // Unknown-number menu. Case 11, the last caption, is the second
		                   		  // IP call and sits out of numeric order in the switch. Cases 7
		                   		  // and 15 store the number and a command string in shared statics
		                   		  // before switching to the contacts tab.
		                   		  if ( isknowncontact == false){
				                       switch( which) {
				              			  case 0:
				              				 Common.action_onPhoneNumber(context , phonenumber , 7 , "",-1);
				              				 break;
				              			  case 1:
				              				 Common.action_onPhoneNumber(context , phonenumber , 7 , RD_Configuration.m_Config_editbox_ipcall1key,-1);
				              				 break;
				              			  // Index 11 matches the ipcall2 caption, the last entry
				              			  // of the unknown-number list.
				              			  case 11:
				                				 Common.action_onPhoneNumber(context , phonenumber , 7 , RD_Configuration.m_Config_editbox_ipcall2key,-1);
				                				 break;
				              			  case 2:
				              				 Common.action_onPhoneNumber(context , phonenumber , 35 , RD_Configuration.m_Config_editbox_sipkey,-1);
				              				 break;
				              			  case 3:
				              				 Common.OP_askforeditphonenumberForCall( context,phonenumber );
				              				 break;
				              			case 4:
				              				Common.action_onPhoneNumber(context , phonenumber , 5 , "",-1);
				              				break;
				              			case 5:
				              				mquickSMSDialog  = new QuickSMSDialog( context, phonenumber, null);
		     				   			    mquickSMSDialog.setCanceledOnTouchOutside(true);
		     							    mquickSMSDialog.show();
				              				break;
				              			 case 6:
				              				 Common.OP_addNewContact(context, phonenumber);
				              				 break;
				              			 case 7:
											// The shared phonenumbertoAdd and curCommand hold the
											// pending action while the contacts tab is brought up
											// to pick a contact.
											RocketDial.phonenumbertoAdd  = phonenumber;
											RocketDial.curCommand =  "COMMAND_PICK_CONTACT_FOR_ADDING_PHONENUMBER";
							   		        RocketDial.self.mTabHostManager .switchTabByTAG("TABID_CONTACTS");
							   		        RocketDial.self.mContactScreenAdapter .Prepare_showContactsTab();
							   		        break;
				              			 case 8:
				              				 if (logitem.phonenumber!= null && !logitem.phonenumber.equals("-2") &&  !logitem.phonenumber.equals("-1")  && !logitem.phonenumber.equals("-3")){
				              				   StartCallDetailScreen( logitem, false);
				              			     }
				              				 break;
				              			 case 9:
				              				 if (contactname != null){
				              			           Common.OP_addtoEvent( context, mSkinResource.getString( R.string.call)+" "+contactname+"   "+ phonenumber,0);
				              				 }else{
				              					   Common.OP_addtoEvent( context, mSkinResource.getString( R.string.call)+" "+ phonenumber,0);
				              				 }
				              				 break;
			              		         case 10:
			              		        	    Common.OP_addNumbertoBlackList(context, contactname, phonenumber);
						              		    break;
			              		         default: break;
			              		  }//switch
		                   	     }else{
		                   		  // Known-contact menu. Indexes 0 to 16 follow the 17 captions,
		                   		  // and 16 is the second IP call.
		                   		  switch( which) {
		                   		      case 0:
			              				 Common.action_onPhoneNumber(context , phonenumber , 7 , "",-1);
			              				 break;
			              			  case 1:
			              				 Common.action_onPhoneNumber(context , phonenumber , 7 , RD_Configuration.m_Config_editbox_ipcall1key,-1);
			              				 break;
			              			  case 2:
			              				 Common.action_onPhoneNumber(context , phonenumber , 35 , RD_Configuration.m_Config_editbox_sipkey,-1);
			              				 break;
			              			  case 3:
			              				 Common.OP_askforeditphonenumberForCall( context,phonenumber );
			              				 break;
			              			 case 4:
			              				Common.action_onPhoneNumber(context , phonenumber , 5 , "",-1);
			              				break;
			              			 case 5:
			              				// The contact's display name is given to the quick message
			              				// dialog; in this branch contact is non-null whenever the
			              				// lookup found a contact.
			              				mquickSMSDialog  = new QuickSMSDialog( context, phonenumber, contact.displayname);
	     				   			    mquickSMSDialog.setCanceledOnTouchOutside(true);
	     							    mquickSMSDialog.show();
			              				break;
			              			 case 6:
			              				 if (logitem.phonenumber!= null && !logitem.phonenumber.equals("-2") &&  !logitem.phonenumber.equals("-3")&& !logitem.phonenumber.equals("-1")){
			              				    StartCallDetailScreen( logitem, false);
			              			     }
			              				 break;
			              			  case 7: 
			              				 try{
				              				  StringBuffer msb = new StringBuffer();
				              				  if (contact != null && contact.displayname != null ){
				              				      msb.append(contact.displayname);
				              				  }
				              				   if (contact != null && contact.companyinfolist != null && contact.companyinfolist.size()>0){
				              					 msb.append( " " );
				              					 msb.append( contact.companyinfolist.get(0).data1);
				              			       }
				              				  if (phonenumber != null  ){
				              					 msb.append( " " );
				              					 msb.append( phonenumber );
				              			      }
				              				  Common.OP_addtoEvent( context, msb.toString() ,0);
			              				 }catch (Exception ee) {
											LogPrint.LogException(TAG, ee);
			              				}
			              				 break;
		              				 case 8:
		              					 if (contact != null){
		              				         Common.OP_viewcontact(context, contact );
		              		             }
		              					 else{
		              						 Toast.makeText(context, RocketDial.mResource.getString(R.string.message_contact_notactive) ,Toast.LENGTH_SHORT).show();
		              					 }
		              					 // After viewing, the history is marked for a forced
		              					 // refresh, and this number's entry is removed from
		              					 // phone_contact_map.
		              					 RocketDial.bForceTorefreshCallHistory  .set(true);
		        		                 // The same entry is removed after editing in case 9.
		        		                 ContactData.getInstance(context).phone_contact_map.remove(phonenumber);
			              				 break;
		              				 case 9: 
		              					  if (contact != null){
		              				         Common.OP_Contact_editcontact(context, contact );
		              		              }else{
		              		            	    Toast.makeText(context, RocketDial.mResource.getString(R.string.message_contact_notactive) ,Toast.LENGTH_SHORT).show();
		              		              }
		        		                  ContactData.getInstance(context).phone_contact_map.remove(phonenumber);
			              				  break;
			                		  case 10:
			              				  if (contact != null){
			              				       Common.OP_Group_addOneContact(context, contact );
			              				  }else{
			              					 Toast.makeText(context, RocketDial.mResource.getString(R.string.message_contact_notactive) ,Toast.LENGTH_SHORT).show();
			              				  }
			              				  break;
			                		  case 11:
			              				  if (contact != null){
				              				   Common.OP_shareContactInfo(context, contact );
			              				  }else{
			              					  Toast.makeText(context, RocketDial.mResource.getString(R.string.message_contact_notactive) ,Toast.LENGTH_SHORT).show();
			              			      }
			              				  break;
			                		  case 12:
			                		  {
			              				  // Collects the contact's emails; an empty or null result
			              				  // shows a toast instead of opening the email screen.
			              				  ArrayList<Contact> userlist = new ArrayList<Contact>();
			              				  userlist.add(contact);
			              		          ArrayList<ContactField> list = RocketDial.contactdata.Wrapper_util_getEmailByContactsList( context, userlist);
			              		          if ( list == null || list.size() == 0){
			              		        	 Toast.makeText(context, RocketDial.mResource.getString(R.string.emailnotexist) ,Toast.LENGTH_SHORT).show();
			              		          }else{
			        		         	     Common.OP_send_email_to_contacts(context, list);
			        		              }
			              		          
			              		          break;
			                		  }// case 		  
			                		  case 13: 
			                			   Common.OP_addContactToSpeedDial(context, contact, mResource );
			                			   break;
			                		  case 14:
			                		      try{
			                		        if ( contact != null && contact.phonenumberlist != null && contact.phonenumberlist.size() != 0 ){
			                					 final ArrayList<BlackListItem> listtoreject = new ArrayList<BlackListItem>();
			                					 // One blacklist entry per phone number of the
			                					 // contact, each carrying the contact's display name.
			                					 for (int i=0;i<contact.phonenumberlist.size();i++){
						                			 BlackListItem reject = new BlackListItem();
						                		     reject.name   = contact.displayname;
						                		     reject.number = contact.phonenumberlist.get(i).data1;
						                		     listtoreject .add(reject );
			                					 }
			                					 Common.OP_addContactstoBlackList( context,listtoreject);
			                			    }else{
			                			    	 LogPrint.LogOut(TAG,"No Phone Number can be rejected within this contact");
			                			    	 Toast.makeText(context, RocketDial.mResource.getString(R.string.addtorejectlistfailed) ,Toast.LENGTH_SHORT).show();
			                			    }
			                		      }catch (Exception ee) {
		              	            		Toast.makeText(context, RocketDial.mResource.getString(R.string.addtorejectlistfailed) ,Toast.LENGTH_SHORT).show();
											LogPrint.LogException(TAG, ee);
	              				      }
			                		      break;
			              		    case 15:
										RocketDial.phonenumbertoAdd  = phonenumber;
										RocketDial.curCommand =  "COMMAND_PICK_CONTACT_FOR_ADDING_PHONENUMBER";
						   		        RocketDial.self.mTabHostManager .switchTabByTAG("TABID_CONTACTS");
						   		        RocketDial.self.mContactScreenAdapter .Prepare_showContactsTab();
						   		        break;
			              		    case 16 :
		             				    Common.action_onPhoneNumber(context , phonenumber , 7 , RD_Configuration.m_Config_editbox_ipcall2key,-1);
		             				    break;
		                		  default: break;
		                		  }
		                   	     } // else
		                   		}catch (Exception e) {
								LogPrint.LogException(TAG, e);
								}
		                   	 }// action
	     	           }).create();          
					   // A touch outside closes the dialog; once the dialog is shown, the long
					   // press counts as consumed.
					   dialog.setCanceledOnTouchOutside(true);
	        		   dialog.show();
	        		   consumed = true;
				    }
			  }// phonenumber
		 }catch (Exception e) {
				LogPrint.LogException(TAG, e);
				// An exception counts as consumed, so the platform does not also handle the press.
				consumed = true;
			 }
		      
		      
		      return consumed;
		}
		  
		
		/**
		 * Chooses the base list for later lookups. It is contacts only when app-name and
		 * history-name matching are off and history-phone matching is off or no call log exists.
		 * Otherwise it is the combined contact, history and app list, or contacts when that is
		 * still null. true also starts a lookup at once.
		 */
		public void refreshOnContactListChange( boolean bSearchImmediately ){
			try{
				
			 LogPrint.LogOut( TAG ,"In DialScreenAdapter refreshOnContactListChange, set to ContactData.contactList_shown size = "+ContactData.getInstance(context).contactList_shown.size() );
			 // With app names off, history names off and history phone on but no call-log records
			 // loaded, the plain contact list is still used.
			 if (RD_Configuration.m_Config_SEARCHSCREE_matchAPPNAME == false && RD_Configuration.m_Config_SEARCHSCREE_matchAPPNAME == false &&RD_Configuration.m_Config_SEARCHSCREE_matchCALLHISTORY_NAME == false && (RD_Configuration.m_Config_SEARCHSCREE_matchCALLHISTORY_PHONE == false || CallHistoryManager.getInstance().getCallLogRecords() == null) ){
			      SetBaseList( ContactData.getInstance(context).contactList_shown );
			 }else{
				  // The combined list may not be built yet; the plain list stands in until it is.
				  if ( ContactData.getInstance(context).mCombinedContactAndCallHistoryAndAPPList_For_Search  != null){
					  SetBaseList(ContactData.getInstance(context).mCombinedContactAndCallHistoryAndAPPList_For_Search);
				  }else{
					  SetBaseList( ContactData.getInstance(context).contactList_shown );
				  }
			 }
			
			 // doFill passes false, so the first lookup waits for typed text.
			 if (bSearchImmediately)this.startSearchTask();
			}catch (Exception e) {
				  LogPrint.LogException(TAG, e);
			}
		}
	 
		/**
		 * Keeps a shallow clone: later changes to the source list object do not affect the search
		 * pool, but the Contact elements are shared.
		 */
		private void SetBaseList(ArrayList<Contact>  aBaseList) {
			   mBasearraylist = (ArrayList<Contact>)aBaseList.clone();
			  
		}
		  
		 /**
		  * Drag gestures on the result list. Direction 2 sends a message and direction 1 calls;
		  * any other direction does nothing. History rows use their stored number directly, and
		  * contacts use the primary number or ask, according to configuration.
		  */
		 private DraggableListView.OnTriggerListener triggerListener_Contact_inDialscreen = new DraggableListView.OnTriggerListener() {

				@Override
				public void onTrigger(int direction, int index) {
				
					// Messaging path: history rows message their number directly, and contacts go
					// through operation 5 with the primary-number setting.
					if (direction == 2) {
						Contact mapitem =(Contact) mContactlistview_inContactSearchScreen.getItemAtPosition( index );
						
						// A null item at the index throws NullPointerException here; nothing in
						// this listener catches it.
						if (mapitem.historyitem != null){
							Common.OP_sendSMSdirectly(self, mapitem.historyitem.phonenumber);
						}else{
						    if (RD_Configuration.b_Config_checkbox_callprimarynumberkey){
							   Common.util_useprimaryphone(self, mapitem, 5 , true,mResource );
						    }else{
							   Common.ask_forNumberListForOperations(self,mapitem, 5,null,true,mResource);
						    }
						}
				    }else if (direction == 1){
							// Calling path: history rows dial their number at once, and contacts
							// go through operation 1 with the primary number or a number chooser.
							Contact mapitem =(Contact) mContactlistview_inContactSearchScreen.getItemAtPosition( index );
							 if (mapitem.historyitem != null){
							       Common.OP_dialnumberdirectly(self,mapitem.historyitem.phonenumber ,-1);
							 }else{
							       if (RD_Configuration.b_Config_checkbox_callprimarynumberkey){
							    	  Common.util_useprimaryphone(self, mapitem, 1 , true,mResource );
							       }else{
							    	  Common.ask_forNumberListForOperations(self,mapitem, 1,null,true,mResource);
							       }
							 }
				    }
				}
				
			}; 	  
		 
}

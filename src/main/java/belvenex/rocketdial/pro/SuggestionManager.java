/*
 * Builds the adapters and click listeners behind the search screen's suggestion grids: up to four
 * favorite contacts, up to four frequent contacts, up to four apps, and a listener for the text
 * search history. Each builder reads from a shared manager singleton, fills a grid data object and
 * wraps it in an adapter. The contact builders take a caller listener or fall back to a default
 * one. Default listeners act first (dial, pick a number, launch or download an app, view a
 * contact) and then post bookkeeping to RocketDial.handler_DB, such as touching search history or
 * app usage.
 */
package belvenex.rocketdial.pro;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import belvenex.rocketdial.pro.appusage.AppUsage;
import belvenex.rocketdial.pro.appusage.AppUsageManager;
import belvenex.rocketdial.pro.data.ContactData;
import belvenex.rocketdial.pro.dataloader.APPsManager;
import belvenex.rocketdial.pro.dataloader.FavoritesManager;
import belvenex.rocketdial.pro.datatypes.APPInfoItem;
import belvenex.rocketdial.pro.datatypes.Contact;
import belvenex.rocketdial.pro.searchhistory.SearchHistory;
import belvenex.rocketdial.pro.searchhistory.SearchHistoryManager;
import belvenex.rocketdial.pro.tabs.FavoriteScreenTab;
import belvenex.rocketdial.pro.ui.RdAPPGridViewItemClickListener;
import belvenex.rocketdial.pro.ui.RdGridViewItemClickListener;
import belvenex.rocketdial.pro.ui.RdSearchContactsGridItemAPPAdapter;
import belvenex.rocketdial.pro.ui.RdSearchContactsGridItemAPPData;
import belvenex.rocketdial.pro.ui.RdSearchContactsGridItemFavoriteAdapter;
import belvenex.rocketdial.pro.ui.RdSearchContactsGridItemFavoriteData;
import belvenex.rocketdial.pro.ui.RdSearchHistoryItemClickListener;
import belvenex.rocketdial.pro.utils.Common;
import belvenex.rocketdial.pro.utils.LogPrint;

import java.util.ArrayList;

/*
 * This class is used to make Suggestions for all different kinds of input source
 */

public class SuggestionManager {

	/**
	 * Single shared instance; getInstance creates it on the first call and returns the same object
	 * on every later call.
	 */
	private static SuggestionManager mSuggestionManager;
	public static SuggestionManager getInstance(Context context)
	{
		if (null == mSuggestionManager)
		{
			mSuggestionManager = new SuggestionManager();
		}
		return mSuggestionManager;
	}
	

	public String TAG = "SuggestionManager";

	
	
/**
 * Keeps the first four favorites in list order, dropping nulls and the entry that is the same
 * object as FavoriteScreenTab.mFav_add. Example: [A, add, B, null, C, D, E] gives [A, B, C, D].
 * Returns null when the favorites list is null or anything throws.
 */
public RdSearchContactsGridItemFavoriteAdapter initFavoriteAdapter(final Context context, Resources skinresource, RdGridViewItemClickListener listener)
{
	try {
		ArrayList<Contact> favoritelist = FavoritesManager.getInstance().mFavoritesUserList;
		if (null == favoritelist || 0 > favoritelist.size())
		{
			LogPrint.LogOut(TAG, "Favorite user list is null");
			return null;
		}

		ArrayList<Contact> favoritelisttoset = new ArrayList<Contact>(); 
		int count = 0;
		// The loop ends once four items are collected, even if entries remain.
		for (int i = 0 ; i < favoritelist.size() && count < 4 ; i++)

		{
			Contact item = favoritelist.get(i);
			if (null != item && item != FavoriteScreenTab.mFav_add )
				{
					favoritelisttoset.add(item);
					count ++;
				}
			

		}
		
      	RdSearchContactsGridItemFavoriteData favoritedata = new RdSearchContactsGridItemFavoriteData();
      	favoritedata.setNaviGridItemDatas(favoritelisttoset);
		final RdGridViewItemClickListener mgriditemclickListener;
		// With no caller listener, a default one dials the favorite number and then updates the
		// search history.
		if (null == listener){
			mgriditemclickListener = new RdGridViewItemClickListener(){

					@Override
					public void doItemClick(final Contact contact) {
					try{
						
						// With no favorite number nothing is dialed, but the history touch below
						// still runs.
						if (null != contact.favoritephonenumber)
						{
							Common.OP_dialnumberdirectly(context, contact.favoritephonenumber, -1);
						}
						// Touch and reload run on the database handler's thread, and a clone of
						// the re-read list is then stored. If handler_DB is null the post throws
						// and is caught, after any dial has already started.
						RocketDial.handler_DB.post(new Runnable() {

							@Override
							public void run() {
								LogPrint.LogOut(TAG, "Start ti increment on Search History");
		  						SearchHistoryManager.touchHistory(context, SearchHistoryManager.getInstance().getCurrentSearchHistorylist(), contact.contactid, -1L);
		  						LogPrint.LogOut(TAG, "Start to refresh Search History");
								
								ArrayList<SearchHistory.SearchHistoryItem> itemlist = SearchHistoryManager.getAllSearchHistory(context);
								SearchHistoryManager.getInstance().setCurrentSearchHistorylist((ArrayList<SearchHistory.SearchHistoryItem>) itemlist.clone());
								LogPrint.LogOut(TAG, "DONE Touch Search History");		
							}
							
							});
					}catch(Exception e){
						LogPrint.LogException(TAG, e);
					}
						
					}
	
				};
		}
		else
		{
			mgriditemclickListener = listener;
		}

		RdSearchContactsGridItemFavoriteAdapter favoriteAdapter = new RdSearchContactsGridItemFavoriteAdapter(context, skinresource, favoritedata, mgriditemclickListener);
		return favoriteAdapter;
	} catch (Exception e) {
		LogPrint.LogException(TAG, e);
	}
	
	return null;
}

/**
 * Asks ContactData for four frequent contacts and copies at most the first four, so a longer
 * result is trimmed. Unlike the favorites builder, null entries are copied as they are.
 */
public RdSearchContactsGridItemFavoriteAdapter initFrequentContactsAdapter(final Context context, Resources skinresource, RdGridViewItemClickListener listener)
{
	try {
		ArrayList<Contact> frequentcontacts = ContactData.getInstance(context).getFrequentContacts(4);
		if (null == frequentcontacts)
		{
			return null;
		}
		
		ArrayList<Contact> frequentlisttoset = new ArrayList<Contact>();
		for (int i = 0 ; i < frequentcontacts.size() && i < 4; i++)
			{
				frequentlisttoset.add(frequentcontacts.get(i));
			}
		
		
      	RdSearchContactsGridItemFavoriteData frequentdata = new RdSearchContactsGridItemFavoriteData();
      	frequentdata.setNaviGridItemDatas(frequentlisttoset);
		final RdGridViewItemClickListener mgriditemclickListener;
		if (null == listener){
			mgriditemclickListener = new RdGridViewItemClickListener(){

					@Override
					public void doItemClick(final Contact contact) {
						try{
							// The default action hands the contact to
							// Common.ask_forNumberListForOperations, then touches and reloads the
							// history on the database thread, as the favorites listener does.
							Common.ask_forNumberListForOperations(context, contact, 1, null, true, RocketDial.mResource);
							RocketDial.handler_DB.post(new Runnable() {

								@Override
								public void run() {
									LogPrint.LogOut(TAG, "Start ti increment on Search History");
			  						SearchHistoryManager.touchHistory(context, SearchHistoryManager.getInstance().getCurrentSearchHistorylist(), contact.contactid, -1L);
			  						LogPrint.LogOut(TAG, "Start to refresh Search History");
									ArrayList<SearchHistory.SearchHistoryItem> itemlist = SearchHistoryManager.getAllSearchHistory(context);
									SearchHistoryManager.getInstance().setCurrentSearchHistorylist((ArrayList<SearchHistory.SearchHistoryItem>) itemlist.clone());		
									LogPrint.LogOut(TAG, "DONE Touch Search History");
								}
								
							});
						}catch(Exception e){
							LogPrint.LogException(TAG, e);
						}
					}
	
				};
		}
		else
		{
			mgriditemclickListener = listener;
		}
		RdSearchContactsGridItemFavoriteAdapter frequentAdapter = new RdSearchContactsGridItemFavoriteAdapter(context, skinresource, frequentdata, mgriditemclickListener);
		return frequentAdapter;
	} catch (Exception e) {
		LogPrint.LogException(TAG, e);
	}
	return null;
}
	
	/**
	 * Fills four app slots: first the frequent apps that still have a launch intent, then
	 * recommended apps from APPsManager, marked with mAppItemType 1. Example: three launchable
	 * frequent apps and recommendations [R1, R2] give [F1, F2, F3, R1]. Four launchable frequent
	 * apps also give [F1, F2, F3, R1], with the fourth replaced. Returns null only when the usage
	 * list is null.
	 */
	public RdSearchContactsGridItemAPPAdapter initFrequentAppAdapter(final Context context)
	{
		RdSearchContactsGridItemAPPAdapter frequentAppAdapter = null;
		ArrayList<AppUsage.AppUsageItem> frequentapps = AppUsageManager.getInstance().getFrequentAPPs(4);
		if (null == frequentapps)
		{
			return null;
		}
		ArrayList<APPInfoItem> appsToSet = new ArrayList<APPInfoItem>();
		int count = 0;
		for (int i = 0 ; i< frequentapps.size() && count < 4
				; i++)
		{
			AppUsage.AppUsageItem usage = frequentapps.get(i);
			if (null != usage)
			{
			// Apps without a launch intent are dropped and do not count toward the four.
			if (isInstalledAndLaunchable(context, usage.packagename))
				{
					APPInfoItem item = new APPInfoItem();
					item.mAppPackagename = usage.packagename;
					item.mAppName = usage.appname;
					appsToSet.add(item);
	
					
					count ++;
				}
			}
		}
		

		boolean bCheckInstall = true;
		boolean bCheckCountry = true;
		ArrayList<APPInfoItem> list = APPsManager.getInstance().getRecommendedApp(RocketDial.self, bCheckInstall, bCheckCountry);

		// The type is set on the items APPsManager returned, not on copies.
		if (null != list && 0 < list.size())
		{
			
			// When all four slots are full and the first recommendation is non-null, it replaces
			// the fourth app. So one recommendation shows even when four frequent apps exist.
			if ( null != appsToSet && appsToSet.size() == 4 )
			{
				APPInfoItem itemtorecommend = list.get(0);
				if (null != itemtorecommend )
				{
					// item type 1 marks a recommended app
					itemtorecommend.mAppItemType = 1;
					try{

						appsToSet.remove(3);
					}catch(Exception e)
					{
						LogPrint.LogException(TAG, e);
					}
					appsToSet.add(itemtorecommend);

				}				
			}
			else if (null != appsToSet && appsToSet.size() < 4 ){
				// Otherwise recommendations fill the free slots in order, skipping nulls, until
				// four items are present or the list runs out.
				int index = appsToSet.size();
				for (int i = 0 ; i < list.size() && index < 4 ; i++)
				{
					APPInfoItem itemtorecommend = list.get(i);
					if (null != itemtorecommend )
					{
						itemtorecommend.mAppItemType = 1;
						appsToSet.add(itemtorecommend);
						index ++;
					}
	
				}
			}
		}
		
		
	



      	RdSearchContactsGridItemAPPData frequentappdata = new RdSearchContactsGridItemAPPData();
      	frequentappdata.setNaviGridItemDatas(appsToSet);
      	
      	RdAPPGridViewItemClickListener mappgriditemclickListener = new RdAPPGridViewItemClickListener(){

			@Override
			public void doItemClick(final APPInfoItem search_appitem) {
					try{
						// Type 1 items are recommendations, launched if installed and otherwise
						// sent to a download link. Every other item is treated as a local app and
						// launched directly.
						if (1 == search_appitem.mAppItemType){
						
							//the logic to handle recommended app
							try{

								
								PackageManager packageManager = context.getPackageManager(); 
								// Installation is checked again at click time, so a recommended
								// app installed after the grid was built is launched rather than
								// downloaded.
								if (isInstalledAndLaunchable(context, search_appitem.mAppPackagename)){
									
										Intent intent=new Intent();
										intent=packageManager.getLaunchIntentForPackage(search_appitem.mAppPackagename);
										if(intent == null) {
											System.out.println("APP not found!");
										}
										context.startActivity(intent);
										//log to google analytics
										EasyTracker easyTracker = EasyTracker.getInstance(context);
										// MapBuilder.createEvent().build() returns a Map of event fields and values
										// that are set and sent with the hit.
										easyTracker.send(MapBuilder
										    .createEvent("ui_action",     // Event category (required)
										                 "app_click",  // Event action (required)
										                 "app_local_start_recommened_app_in_searchactivity",   // Event label
										                 null)            // Event value
										    .build()
										);
								}
								else {
									//go to Google Play to download the app
									EasyTracker easyTracker = EasyTracker.getInstance(context);
									// MapBuilder.createEvent().build() returns a Map of event fields and values
									// that are set and sent with the hit.
									easyTracker.send(MapBuilder
									    .createEvent("ui_action",     // Event category (required)
									                 "app_click",  // Event action (required)
									                 "app_recommend_download_in_searchactivity",   // Event label
									                 null)            // Event value
									    .build()
									);

									
									//try to start the google play to download the app
									if (null != search_appitem.mAppGPDownloadLink && 0 < search_appitem.mAppGPDownloadLink.length())
									{
										// A non-empty Play link is used first; the direct download
										// link is tried only when the Play link is null or empty.
										Uri uri = Uri.parse(search_appitem.mAppGPDownloadLink);
								        boolean bPlayInstalled = false;
									    try {
									        // getPackageInfo throws when the package is absent,
									        // leaving bPlayInstalled false.
									        context.getPackageManager().getPackageInfo("com.android.vending", 0);
									        bPlayInstalled = true;
									    }
									    catch (Exception e1) {

									    }
									    
									    	Intent marketIntent = new Intent(
									                Intent.ACTION_VIEW,
									                Uri.parse("http://market.android.com/details?id=" 
									                          + search_appitem.mAppPackagename));
									        marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									        if (bPlayInstalled)
									        	marketIntent.setPackage("com.android.vending");
	
								        	Intent it = new Intent(Intent.ACTION_VIEW, uri);
									        context.startActivity(it);
								        
									    
									}
									else if (null != search_appitem.mAppDirectDownloadLink && 0 < search_appitem.mAppDirectDownloadLink.length())
									{
										Uri uri = Uri.parse(search_appitem.mAppDirectDownloadLink);
										Intent it = new Intent(Intent.ACTION_VIEW, uri);
										context.startActivity(it);										
									}
									
									// On the download path the package is passed to
									// Common.BBM_TouchAPP on the database thread; nothing is
									// posted while that handler is null.
									if (null != RocketDial.handler_DB )
									{
									RocketDial.handler_DB.post(new Runnable(){
		
										@Override
										public void run() {
										
											Common.BBM_TouchAPP(context,search_appitem.mAppPackagename);
											
										}});
									}									

								
								
									
								}
							}catch(Exception e){
								LogPrint.LogException(TAG, e);
							}
		
						}
						else
						{
								try{
									// handling for local app
									PackageManager packageManager = context.getPackageManager(); 
									Intent intent=new Intent();
									intent=packageManager.getLaunchIntentForPackage(search_appitem.mAppPackagename);
									if(intent == null) {
										System.out.println("APP not found!");
									}
									// If launching throws, the catch below skips the usage record,
									// the analytics event and the toast.
									context.startActivity(intent);
		
									//record the app usage
									if (null != RocketDial.self && null != RocketDial.handler_DB )
									{
										RocketDial.handler_DB.post(new Runnable(){

											@Override
											public void run() {
												LogPrint.LogOut(TAG, "Start ti increment on Search History");
												AppUsageManager.touchAppUsage(context, AppUsageManager.getInstance().getCurrentAppUsagelist(), search_appitem.mAppPackagename, search_appitem.mAppName);
												AppUsageManager.getInstance().load(context);
											}
											
										});
										
									}
								
									//log to google analytics
									EasyTracker easyTracker = EasyTracker.getInstance(context);
									// MapBuilder.createEvent().build() returns a Map of event fields and values
									// that are set and sent with the hit.
									easyTracker.send(MapBuilder
									    .createEvent("ui_action",     // Event category (required)
									                 "app_click",  // Event action (required)
									                 "app_local_start_in_searchactivity",   // Event label
									                 null)            // Event value
									    .build()
									);

									
									Toast.makeText(context, RocketDial.mResource.getString(R.string.openingapp), Toast.LENGTH_SHORT).show();

								}catch(Exception e){
									LogPrint.LogException(TAG, e);
				
								}							
						}
					}catch(Exception e){
						LogPrint.LogException(TAG, e);
					}
			}

			};		

		// The adapter is built with RocketDial.self, while the listener launches apps with the
		// context passed in.
		frequentAppAdapter = new RdSearchContactsGridItemAPPAdapter(RocketDial.self, frequentappdata, mappgriditemclickListener);
		
		
		
		return frequentAppAdapter;
	}
	
    /**
     * Returns true exactly when PackageManager gives a launch intent for the package. An installed
     * app with no launchable activity therefore counts as false, and a message is printed to
     * standard output.
     */
    protected boolean isInstalledAndLaunchable(Context context, String packageName) {
    	PackageManager packageManager = context.getPackageManager(); 
		boolean bInstalled = true;

		Intent intent=new Intent();
		intent=packageManager.getLaunchIntentForPackage(packageName);
		if(intent == null) {
			System.out.println("APP not found!");
			bInstalled = false;
		}
		return bInstalled;
	}
	
    
    /**
     * Returns a listener that views the clicked history item's contact through a new Contact
     * carrying only its contactid. Before viewing, the history entry is touched on the database
     * thread when the id is not -1 and the Contact's history and app fields are null. Unlike the
     * grid listeners, this one does not re-read the history list afterward.
     */
    public RdSearchHistoryItemClickListener initTextSearchHistoryListener(final Context context)
    {
      	      				RdSearchHistoryItemClickListener historyitemclickls = new RdSearchHistoryItemClickListener(){

        			@Override
        			public void doItemClick(final SearchHistory.SearchHistoryItem item) {
        				try{
        					final Contact contactToview = new Contact();
        					contactToview.contactid = item.contactid;
        					
        					if (null == contactToview.historyitem && null == contactToview.search_appitem && contactToview.contactid != -1)
        					{
        						//it is contact item
        						RocketDial.handler_DB.post(new Runnable() {

        							@Override
        							public void run() {
        								LogPrint.LogOut(TAG, "Start ti increment on Search History");
        								SearchHistoryManager.touchHistory(context, SearchHistoryManager.getInstance().getCurrentSearchHistorylist(), contactToview.contactid, -1L);
        								LogPrint.LogOut(TAG, "Start to refresh Search History");
        								LogPrint.LogOut(TAG, "DONE Touch Search History");		
        							}
        							
        							});

        					}

        					// Viewing happens on every click, including id -1, and does not wait
        					// for the posted touch to finish.
        					Common.OP_viewcontact(context, contactToview);
        					
        				}catch(Exception e)
        				{
        					LogPrint.LogException(TAG, e);
        				}
        				
        			}

        			};
        	return historyitemclickls;
    }
	

}

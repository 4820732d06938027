/*
 * Backs the contact detail screen's tab pager. Pages are registered with addPage as tag and id
 * pairs, and the page count is the number registered. instantiateItem picks the page by its tag.
 * It inflates the profile, call history or SMS history layout once, keeps it on the hosting
 * ContactDetailScreen, adds it to the pager and runs that tab's fill routine once. The context
 * must be a ContactDetailScreen, because every branch casts it. destroyItem removes nothing, so
 * each tab view is built once and then reused.
 */
package belvenex.rocketdial.pro;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import belvenex.rocketdial.pro.utils.LogPrint;

import java.util.ArrayList;

public class ContactDetailScreenTabPageAdapter extends PagerAdapter{
	
	public final static String TAG = "ContactDetailScreenTabPageAdapter";
	/**
	 * Set by the constructor, but getCount reports the size of viewidlist instead, so only addPage
	 * calls decide how many pages exist.
	 */
	public int number_tabs = 3;
	
    public Context context;
    /**
     * Ordered page list: the index in this list is the pager position passed to instantiateItem.
     */
    public ArrayList<pageview> viewidlist;

    public ContactDetailScreenTabPageAdapter(Context context, int tabnum) {
    	this.context = context;
    	this.number_tabs = tabnum;
    	viewidlist = new ArrayList<pageview>();
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public int getCount() {
		return viewidlist.size();
	}

	@Override
	public Object instantiateItem(View collection, int position) {

		// This lookup is outside the try block, so a position at or beyond the list size throws
		// IndexOutOfBoundsException to the caller instead of returning null.
		String tabId = viewidlist.get(position).TAG;
		View result = null;
		LogPrint.LogOut(TAG, "Start to call instantiateItem for pos : "+ position + "  TAB :"+ tabId);
		try {
			// A null collection is only logged. When the view still has to be created, the addView
			// cast below then throws, the catch logs it and null is returned.
			if(collection == null)
				LogPrint.LogOut(TAG, "collection is null");
			
			if(tabId.equals("TABID_PROFILE")){
				// The view is cached on the activity, so a later call for the same tab skips
				// inflation and addView and returns the existing view. This relies on destroyItem
				// never detaching it.
				if(((ContactDetailScreen)context).mProfileView == null){
					final View profileview = LayoutInflater.from(context).inflate(R.layout.contactdetail_app_profile_frame, null);
					((ContactDetailScreen)context).mProfileView = profileview;
					((ViewPager) collection).addView(((ContactDetailScreen)context).mProfileView, 0);
					// The profile flag is set after doFill_Profile, so a fill that throws leaves
					// it false. The history tabs below set their flag first, so a failed history
					// fill is not retried.
					if(!((ContactDetailScreen)context).initialized){
						((ContactDetailScreen)context).doFill_Profile();
						((ContactDetailScreen)context).initialized  = true;
					}
				}
				
				result = ((ContactDetailScreen)context).mProfileView;

			}else if(tabId.equals("TABID_CALL_HISTORY")){
				
				if(((ContactDetailScreen)context).mCallHistoryView == null){
					final View profileview = LayoutInflater.from(context).inflate(R.layout.contactdetail_app_callhistory_frame, null);
					((ContactDetailScreen)context).mCallHistoryView = profileview;
					((ViewPager) collection).addView(((ContactDetailScreen)context).mCallHistoryView, 0);
					if(tabId.equals("TABID_CALL_HISTORY")){
						// Flag set before dofill_History, the reverse of the profile branch.
						if(!((ContactDetailScreen)context).HistoryTab_initialized){
							((ContactDetailScreen)context).HistoryTab_initialized = true;
							((ContactDetailScreen)context).dofill_History();
						}
					}
				}
				
				result = ((ContactDetailScreen)context).mCallHistoryView;
				
				
			}else if(tabId.equals("TABID_SMS_HISTORY")){
				
				if(((ContactDetailScreen)context).mSMSHistoryView == null){
					final View profileview = LayoutInflater.from(context).inflate(R.layout.contactdetail_app_smslog_frame, null);
					((ContactDetailScreen)context).mSMSHistoryView = profileview;
					((ViewPager) collection).addView(((ContactDetailScreen)context).mSMSHistoryView, 0);
					if(tabId.equals("TABID_SMS_HISTORY")){
						if(!((ContactDetailScreen)context).HistoryTabSMS_initialized){
							((ContactDetailScreen)context).HistoryTabSMS_initialized = true;
							((ContactDetailScreen)context).dofill_SMSHistory();
						}
					}
				}
				
				result = ((ContactDetailScreen)context).mSMSHistoryView;

				
			}
		} catch (Exception e) {
			// Any failure is logged and null is returned. A tag matching none of the three
			// branches also yields null.
			LogPrint.LogException(TAG, e);
		}

		return result;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key object.
        return view == ((View) object);
	}

	@Override
	public void startUpdate(View container) {
		
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		
	}

	@Override
	public Parcelable saveState() {
		// No pager state is saved, and restoreState above ignores what it receives.
		return null;
	}

	/**
	 * Left empty, so pages stay attached to the pager and cached on the activity.
	 */
	@Override
	public void destroyItem(View collection, int position, Object view) {
		
	}
	
    /**
     * Add a page with the given tag and view id to the list.
     *
     * @param title
     */
    public void addPage(String title, int id) {
    	pageview item = new pageview();
    	item.TAG = title;
    	item.viewid = id;
    	
    	viewidlist.add(item);
    	// Makes the pager query getCount again, so the new page appears.
    	notifyDataSetChanged();
    }
    
    /**
     * Returns the first index whose tag equals the argument, or 0 when none does. For example,
     * with tags [TABID_PROFILE, TABID_CALL_HISTORY], looking up "TABID_SMS_HISTORY" gives 0, the
     * same as the first page.
     */
    public int getIndexByTag(String TAG){
    	int ret = 0;
    	
    	pageview item;
    	for(int i=0; i<viewidlist.size(); i++){
    		item = viewidlist.get(i);
    		if(item!= null && item.TAG!= null && item.TAG.equals(TAG)){
    			ret = i;
    			break;
    		}
    	}
    	
    	return ret;
    }
    
    /**
     * viewid is stored here, but instantiateItem chooses layouts by TAG alone.
     */
    private class pageview{
    	public String TAG;
    	public int viewid;
    }
}

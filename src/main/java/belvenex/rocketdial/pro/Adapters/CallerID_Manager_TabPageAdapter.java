/*
 * Pager adapter for the caller-ID manager's tabs, where each page is registered by addPage with a
 * tag string and looked up by position. instantiateItem recognises two tags, inflating the
 * contacts or groups layout once, storing it on the ManageCallerIDThemes context and adding it to
 * the pager. It then runs that tab's fill method once, guarded by a flag on the same context.
 * destroyItem removes nothing, so each page view stays in the pager after it is first created.
 */
package belvenex.rocketdial.pro.Adapters;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import belvenex.rocketdial.pro.ManageCallerIDThemes;
import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.utils.LogPrint;

import java.util.ArrayList;

public class CallerID_Manager_TabPageAdapter extends PagerAdapter {
	public static final String TAG = "CallerID_Manager_TabPageAdapter";

	public Context context;

	private class pageview {
		public String TAG;
		public int viewid;
	};

	/**
	 * getCount counts registered pages, not this value.
	 */
	public int number_tabs = 2;
	public ArrayList<pageview> viewidlist;

	public CallerID_Manager_TabPageAdapter(Context c, int cnt) {
		context = c;

		number_tabs = cnt;

		viewidlist = new ArrayList<pageview>();
	}

	@Override
	public int getCount() {

		return viewidlist.size();
	}

	/**
	 * Requires the context to be a ManageCallerIDThemes and the collection to be a ViewPager; a
	 * tag that is neither tab id returns null.
	 */
	@Override
	public Object instantiateItem(View collection, int position) {

		View tv = null;
		String tabId = viewidlist.get(position).TAG;

		LogPrint.LogOut(TAG , "Start to call instantiateItem for pos : "+position+"  TAB :"+tabId);
		try {
			if (collection == null) {
				LogPrint.LogOut(TAG , "collection is null");
			}

			if (tabId.equals("TABID_CONTACTS")) {
				if (((ManageCallerIDThemes) context).mContactsView == null) {
					// Inflated without a parent and added at index 0; later calls reuse the view
					// cached on the activity instead of inflating again.
					View profileview = LayoutInflater.from(context).inflate(R.layout.callerid_manager_layout_contacts, null);
					((ManageCallerIDThemes) context).mContactsView = profileview;
					((ViewPager) collection)
							.addView(((ManageCallerIDThemes) context).mContactsView, 0);
				}
				tv = ((ManageCallerIDThemes) context).mContactsView;
			}  else if (tabId.equals("TABID_GROUPS")) {
				if (((ManageCallerIDThemes) context).mGroupsView == null) {
					View profileview = LayoutInflater.from(context).inflate(R.layout.callerid_manager_layout_groups, null);
					((ManageCallerIDThemes) context).mGroupsView = profileview;
					((ViewPager) collection)
							.addView(((ManageCallerIDThemes) context).mGroupsView, 0);
				}
				tv = ((ManageCallerIDThemes) context).mGroupsView;
			}

			
	        /* Fill the tab's content lazily, the first time its page is instantiated */

			if (tabId.equals("TABID_CONTACTS") && !((ManageCallerIDThemes) context).contactstab_initialized) {
				((ManageCallerIDThemes) context).contactstab_initialized = true;
				((ManageCallerIDThemes) context).doFill_Contacts();
			}

			if (tabId.equals("TABID_GROUPS") && !((ManageCallerIDThemes) context).grouptab_initialized) {
				((ManageCallerIDThemes) context).grouptab_initialized = true;
				((ManageCallerIDThemes) context).doFill_Groups();
			}

			

		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
		
		return tv;
	}

	/**
	 * Views are never removed, which is why instantiateItem can return the cached view without
	 * adding it again.
	 */
	@Override
	public void destroyItem(View collection, int position, Object view) {		
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {

		return view == ((View) object);
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {

		// No pager state is saved or restored.
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}

	public void addPage(String TAG, int widgetid) {
		pageview item = new pageview();
		item.TAG = TAG;
		item.viewid = widgetid;
		viewidlist.add(item);

		// Notifies the pager so it picks up the new page count.
		this.notifyDataSetChanged();
	}

	/**
	 * Returns the index of the first page with a matching tag; an unknown tag gives 0, the same as
	 * the first page.
	 */
	public int getIndexByTag(String TAG) {
		int ret = 0;

		for (int i = 0; i < viewidlist.size(); i++) {
			pageview item = viewidlist.get(i);
			if (item != null && item.TAG != null && item.TAG.equals(TAG)) {
				ret = i;
				break;
			}
		}

		return ret;
	}

}

/*
 * Supplies ViewPager pages from a list of tabs, each named by a string id. The context must be a
 * ManageCallerIDThemes activity: the contacts and groups views are kept on it, inflated and added
 * to the pager only on first request, and each tab's data is filled once, guarded by the
 * activity's initialized flags. destroyItem does nothing, so pages stay attached and are reused.
 */
package belvenex.rocketdial.pro;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;

public class CallerID_Manager_TabPageAdapter extends PagerAdapter {

	public int tabCount = 2;

	public CallerID_Manager_TabPageAdapter(Context ctx, int mode) {
	    context = ctx;
	    tabCount = 2;
	    tabs = new ArrayList();

	}

	@Override
	public final int getCount() {
	    // Counts added tabs, so the pager has no pages until addTab has been called.
	    return tabs.size();
	}
	
	/**
	 * Returns the first tab with this id, or 0 when none matches, the same value as for the first
	 * tab.
	 */
	public final int indexOfTab(String s) {
	    for (int i = 0; i < tabs.size(); i++) {
		TabInfo tabInfo = (TabInfo) tabs.get(i);
		if (tabInfo != null && tabInfo.tabId != null
			&& tabInfo.tabId.equals(s)) {
		    return i;
		}
	    }
	    return 0;
	}
	
	@Override
	public final boolean isViewFromObject(View view, Object obj) {
	    // Pages are the views themselves, so identity is enough.
	    return view == (View) obj;
	}

	@Override
	public final Object instantiateItem(View collection, int position) {
	    View v = null;
	    // position indexes tabs directly and must be below getCount().
	    String tabId = ((TabInfo) tabs.get(position)).tabId;
	    DebugLog.log(TAG, "Start to call instantiateItem for pos : " + position + "  TAB :" + tabId);
	    try {
		if ((collection == null))
		    DebugLog.log(TAG, "collection is null");
		if (tabId.equals("TABID_CONTACTS")) {

		    if (((ManageCallerIDThemes) context).mContactsView == null) {
			LayoutInflater li = LayoutInflater.from(context);

			((ManageCallerIDThemes) context).mContactsView = li
				.inflate(R.layout.callerid_manager_layout_contacts, null);
			((ViewPager) collection).addView(
				((ManageCallerIDThemes) context).mContactsView, 0);
		    }
		    v = ((ManageCallerIDThemes) context).mContactsView;
		} else if (tabId.equals("TABID_GROUPS")) {
		    if (((ManageCallerIDThemes) context).mGroupsView == null) {
			LayoutInflater li = LayoutInflater.from(context);

			((ManageCallerIDThemes) context).mGroupsView  = li.inflate(
				R.layout.callerid_manager_layout_groups, null);
			((ViewPager) collection).addView(((ManageCallerIDThemes) context).mGroupsView, 0);
		    }
		    v = ((ManageCallerIDThemes) context).mGroupsView;
		} 
		
		// The flag is set before the fill call, so each fill runs at most once per activity, even
		// if it throws.
		if(tabId.equals("TABID_CONTACTS") && ((ManageCallerIDThemes) context).contactstab_initialized==false )
		{
		((ManageCallerIDThemes) context).contactstab_initialized=true;
		((ManageCallerIDThemes) context).doFill_Contacts();
		}
		if(tabId.equals("TABID_GROUPS") && ((ManageCallerIDThemes) context).grouptab_initialized==false)
		{
		((ManageCallerIDThemes) context).grouptab_initialized=true;
		((ManageCallerIDThemes) context).doFill_Groups(); 
		}

	    } catch (Exception exp) {
		DebugLog.logException(TAG, exp);
	    }
	    // Null for any tab id other than the two handled above.
	    return v;
	}

	@Override
	public final void destroyItem(View collection, int position, Object view) {
	}

	/**
	 * Tabs keep insertion order, which is their page order.
	 */
	public final void addTab(String str, int mode) {
	    TabInfo obj = new TabInfo(this, (byte) 0);
	    obj.tabId = str;
	    obj.mode = mode;
	    tabs.add(obj);
	}

	private static final String TAG = "CallerID_Manager_TabPageAdapter";
	public Context context;
	public ArrayList tabs;

}

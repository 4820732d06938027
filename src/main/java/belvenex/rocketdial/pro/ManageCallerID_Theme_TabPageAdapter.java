/*
 * Supplies ViewPager pages for the caller ID theme screen. addPage appends tab IDs, and
 * instantiateItem maps each ID to a layout. Each layout is inflated once, cached in a field of the
 * ManageCallerID_ManageThemes context, and filled through that activity's doFill methods. The
 * context must be that activity, or the cast fails and the page comes back null. destroyItem is
 * empty, so cached pages stay attached to the pager.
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

public class ManageCallerID_Theme_TabPageAdapter extends PagerAdapter {
    public static final String TAG = "ManageCallerIDTabPageAdapter";
	/**
	 * Stored by the constructor but not used for paging, since getCount returns the number of
	 * added pages.
	 */
	public int number_tabs = 3;

	public Context context;
	public ArrayList<pageview> viewidlist;

	private class pageview
	{
		/**
		 * Set by addPage but not read anywhere in this adapter.
		 */
		public int viewid;
		public String TAG;
	}

	public ManageCallerID_Theme_TabPageAdapter(Context context, int num_tabs) {
		this.context = context;
		this.number_tabs = num_tabs;

		viewidlist = new ArrayList<pageview>();
	}

	@Override
	public int getCount() {
		return viewidlist.size();
	}

	@Override
	public Object instantiateItem(View collection, int position) {
		View tv = null;
		// The position must index an added page; an out-of-range position throws here, before the
		// try block, so it is not caught.
		String tabId = viewidlist.get(position).TAG;

		LogPrint.LogOut(TAG, "Start to call instantiateItem for pos : "
				+ position + "  TAB :" + tabId);
		try {
			if (collection == null) {
				LogPrint.LogOut(TAG, "collection is null");
			}

			// Each tab's view is inflated once and cached on the activity
			if (tabId.equals("TABID_INCOMING")) {
				// The view is added to the pager only when first created; later calls return the
				// cached view without adding it again.
				if (((ManageCallerID_ManageThemes) context).mIncommingView == null) {

					View profileview = LayoutInflater.from(context).inflate(
							R.layout.manage_callerid_app_incoming, null);
					((ManageCallerID_ManageThemes) context).mIncommingView = profileview;
					((ViewPager) collection).addView(
							((ManageCallerID_ManageThemes) context).mIncommingView, 0);
				}
				tv = ((ManageCallerID_ManageThemes) context).mIncommingView;
			} else if (tabId.equals("TABID_OUTGOING")) {
				if (((ManageCallerID_ManageThemes) context).mOutogingView == null) {
					View profileview = LayoutInflater.from(context).inflate(
							R.layout.manage_callerid_app_outgoing, null);
					((ManageCallerID_ManageThemes) context).mOutogingView = profileview;
					((ViewPager) collection).addView(
							((ManageCallerID_ManageThemes) context).mOutogingView, 0);
				}
				tv = ((ManageCallerID_ManageThemes) context).mOutogingView;
			} else if (tabId.equals("TABID_MISSEDCALL")) {
				if (((ManageCallerID_ManageThemes) context).mMissedCallView == null) {
					View profileview = LayoutInflater.from(context).inflate(
							R.layout.manage_callerid_app_missedcall, null);
					((ManageCallerID_ManageThemes) context).mMissedCallView = profileview;
					((ViewPager) collection).addView(
							((ManageCallerID_ManageThemes) context).mMissedCallView, 0);
				}
				tv = ((ManageCallerID_ManageThemes) context).mMissedCallView;
			}

			// The incoming tab is filled on the first call whichever tab is requested, so opening
			// on the outgoing tab fills incoming first. Its flag is set after the fill, so a fill
			// that throws is retried on the next call.
			if (((ManageCallerID_ManageThemes) context).IncomingTab_initialized == false
					) {
				((ManageCallerID_ManageThemes) context).doFill_Incoming();
				((ManageCallerID_ManageThemes) context).IncomingTab_initialized = true;
			}

			// Here the flag is set before the fill, so an outgoing fill that throws is not
			// retried.
			if (tabId.equals("TABID_OUTGOING")
					&& ((ManageCallerID_ManageThemes) context).OutgoingTab_initialized == false)
			{
				((ManageCallerID_ManageThemes) context).OutgoingTab_initialized = true;
				((ManageCallerID_ManageThemes) context).doFill_Outgoing();
			}


			if (tabId.equals("TABID_MISSEDCALL")
					&& ((ManageCallerID_ManageThemes) context).MissedCallTabSMS_initialized == false)
			{
				((ManageCallerID_ManageThemes) context).MissedCallTabSMS_initialized = true;
				((ManageCallerID_ManageThemes) context).doFill_MissedCall();
			}


		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}

		// A tab ID other than the three handled ones returns null.
		return tv;
	}

	@Override
	public void destroyItem(View collection, int position, Object view) {
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The identity check works because instantiateItem returns the very view it added to the
		// pager.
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
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}

	public void addPage(String TAG, int widgetid)
	{
		pageview item = new pageview();
		item.TAG = TAG;
		item.viewid = widgetid;
		viewidlist.add(item);
		// Lets the ViewPager pick up the larger count from getCount.
		notifyDataSetChanged();
	}

	/**
	 * Returns 0 when no page matches, the same as for the first page, so an unknown tag maps to
	 * page 0.
	 */
	public int getIndexByTag(String TAG)
	{
		int pos = 0;
		for (int i=0; i<viewidlist.size(); i++)
		{
			pageview item = viewidlist.get(i);
			if (item != null && item.TAG != null && item.TAG.equals(TAG))
			{
				return i;
			}
		}

		return pos;
	}
}

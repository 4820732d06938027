/*
 * Builds the search screen's start view as a vertical stack of titled sections: a recent call row,
 * a favorites grid, a frequent contacts grid, a frequent apps grid and a search history list. Each
 * section is added only when its data is present, so the view can hold anywhere from none to all
 * of them. init reads shared state from RocketDial's static resources, RD_Configuration and the
 * SearchHistoryManager singleton, and creates every child view. refresh clears the children and
 * reruns init, so later changes in adapter counts, the config flag or the history list show up.
 */
package belvenex.rocketdial.pro.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.datatypes.CallSMSHistoryItem;
import belvenex.rocketdial.pro.searchhistory.SearchHistory;
import belvenex.rocketdial.pro.searchhistory.SearchHistoryManager;
import belvenex.rocketdial.pro.utils.LogPrint;

import java.util.ArrayList;

public class RdSearchContactsMainView extends LinearLayout {
	/**
	 * When null, the search history section is skipped even if history entries exist.
	 */
	private RdSearchHistoryItemClickListener msearchhistoryitemls = null;
	private Context mContext = null;
	private TextView mTitleRecentCall = null;
	private TextView mTitleFrequentContacts = null;
	private TextView mTitleFrequentApps = null;
	private TextView mTitleSearchHistory = null;
	private TextView mTitleFavorites = null;

	private RdRecentCallView mRecentCallItem = null;
	private RdGridView mGridViewFrequentContacts = null;
	private RdGridView mGridViewFrequentAPPs = null;
	private RdGridView mGridViewFavorites = null;
	private RdSearchContactsSearchHistoryView mListSearchHistory = null;
	private BaseAdapter mfavoriteItemAdapter = null;
	private BaseAdapter mfrequentContactItemAdapter = null;
	private BaseAdapter mfrequentAPPItemAdapter = null;
	/**
	 * When non-null, the recent call title and row are shown as the first section.
	 */
	private CallSMSHistoryItem mhistoryitem = null;
	private static final String TAG = "RdSearchContactsMainView";
	/**
	 * Set in init from the display metrics; dp sizes are multiplied by it and truncated, e.g. at
	 * density 2.0 an 18 dp title bar is 36 px and a 90 dp grid is 180 px.
	 */
	private float mDensity;

	/**
	 * Used for inflation from a layout; the data fields stay null, so init adds no sections here.
	 */
	public RdSearchContactsMainView(Context context,AttributeSet attrs){
		super(context, attrs);
		mContext = context;
		init();
	}

	/**
	 * All inputs are stored before init because init decides from them which sections to create.
	 */
	public RdSearchContactsMainView(Context context,
			CallSMSHistoryItem historyitem,BaseAdapter favoriteItemAdapter,
			BaseAdapter frequentContactItemAdapter
			,BaseAdapter frequentappadapter
			,RdSearchHistoryItemClickListener als){
		super(context);
		mContext = context;
		mhistoryitem = historyitem;
		mfavoriteItemAdapter = favoriteItemAdapter;
		mfrequentContactItemAdapter = frequentContactItemAdapter;
		mfrequentAPPItemAdapter = frequentappadapter;
		msearchhistoryitemls = als;
		init();
	}

	@SuppressLint("NewApi")
	public RdSearchContactsMainView(Context context,
			AttributeSet attrs, int defStyle) {
		super(context,attrs,defStyle);
		mContext = context;
		init();
	}
	/**
	 * The order of the addView calls sets the on-screen order, and init appends without clearing.
	 * Callers other than the constructors must remove the children first. RocketDial.mResource and
	 * RocketDial.self must already be set up, because each title reads them.
	 */
	private void init(){
		mDensity = getResources().getDisplayMetrics().density;
		// LinearLayout skips onDraw by default, so drawing is switched back on.
		this.setWillNotDraw(false);
		this.setOrientation(VERTICAL);
		if(mhistoryitem != null) {
			mTitleRecentCall = new TextView(mContext);
			mTitleRecentCall.setText(RocketDial.mResource.getString( R.string.section_callhistory));
			mTitleRecentCall.setBackgroundDrawable(RocketDial.self.mSkinResource.getDrawable( R.drawable.listview_headerbar));
			mTitleRecentCall.setTextColor(RD_Configuration.mListViewHeader_Color);
			mTitleRecentCall.setTextSize(14);
			mTitleRecentCall.setSingleLine();
			mTitleRecentCall.setGravity(Gravity.CENTER);			
			// Each section title bar is 18 dp high and spans the full width.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, (int)(18*mDensity));
			lp.gravity = Gravity.CENTER;
			this.addView(mTitleRecentCall,lp);

			mRecentCallItem = new RdRecentCallView(mContext,mhistoryitem);
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, (int)(70*mDensity));
			this.addView(mRecentCallItem, lp2);
		}
		// An adapter with a count of 0 adds neither the title nor the grid.
		if(mfavoriteItemAdapter != null && mfavoriteItemAdapter.getCount() > 0){
			mTitleFavorites = new TextView(mContext);
			mTitleFavorites.setText(RocketDial.mResource.getString( R.string.favorites_screen));
			mTitleFavorites.setBackgroundDrawable(RocketDial.self.mSkinResource.getDrawable( R.drawable.listview_headerbar));
			mTitleFavorites.setTextColor(RD_Configuration.mListViewHeader_Color);
			mTitleFavorites.setTextSize(14);
			mTitleFavorites.setSingleLine();
			mTitleFavorites.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, (int)(18*mDensity));
			this.addView(mTitleFavorites,lp3);

			if(mfavoriteItemAdapter != null){
				mGridViewFavorites = new RdGridView(mContext, mfavoriteItemAdapter);
				mGridViewFavorites.setItemHeight((int)(90*mDensity));
				mGridViewFavorites.setColumn(4);
				// The container is fixed at one item height, 90 dp, however many items the adapter
				// holds.
				LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, (int)(90*mDensity));
				this.addView(mGridViewFavorites,lp4);   
			}
			else
				LogPrint.LogOut(TAG, "mfavoriteItemAdapter is null, ignore");
		}


		// Same pattern as favorites: the title and the four-column grid appear only for a
		// non-empty adapter.
		if(mfrequentContactItemAdapter != null && mfrequentContactItemAdapter.getCount() > 0){
			mTitleFrequentContacts = new TextView(mContext);
			mTitleFrequentContacts.setText(RocketDial.mResource.getString( R.string.section_frequent_contacts));
			mTitleFrequentContacts.setBackgroundDrawable(RocketDial.self.mSkinResource.getDrawable( R.drawable.listview_headerbar));
			mTitleFrequentContacts.setTextColor(RD_Configuration.mListViewHeader_Color);
			mTitleFrequentContacts.setTextSize(14);
			mTitleFrequentContacts.setSingleLine();
			mTitleFrequentContacts.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, (int)(18*mDensity));
			this.addView(mTitleFrequentContacts,lp5);
			if(mfrequentContactItemAdapter != null){
				mGridViewFrequentContacts = new RdGridView(mContext, mfrequentContactItemAdapter);
				mGridViewFrequentContacts.setColumn(4);
				mGridViewFrequentContacts.setItemHeight((int)(90*mDensity));
				LinearLayout.LayoutParams lp6 = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, (int)(90*mDensity));
				this.addView(mGridViewFrequentContacts,lp6);   
			}
			else
				LogPrint.LogOut(TAG, "mfrequentContactItemAdapter is null, ignore");
		}		
		
		// Frequent apps additionally depend on the search-screen app-name matching setting, so
		// turning it off hides this section even with data.
		if(RD_Configuration.m_Config_SEARCHSCREE_matchAPPNAME && mfrequentAPPItemAdapter != null && mfrequentAPPItemAdapter.getCount() > 0){
			mTitleFrequentApps = new TextView(mContext);
			mTitleFrequentApps.setText(RocketDial.mResource.getString( R.string.section_contacts_app));
			mTitleFrequentApps.setBackgroundDrawable(RocketDial.self.mSkinResource.getDrawable( R.drawable.listview_headerbar));
			mTitleFrequentApps.setTextColor(RD_Configuration.mListViewHeader_Color);
			mTitleFrequentApps.setTextSize(14);
			mTitleFrequentApps.setSingleLine();
			mTitleFrequentApps.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, (int)(18*mDensity));
			this.addView(mTitleFrequentApps,lp5);
			if(mfrequentAPPItemAdapter != null){
				mGridViewFrequentAPPs = new RdGridView(mContext, mfrequentAPPItemAdapter);
				mGridViewFrequentAPPs.setColumn(4);
				mGridViewFrequentAPPs.setItemHeight((int)(90*mDensity));
				LinearLayout.LayoutParams lp6 = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, (int)(90*mDensity));
				this.addView(mGridViewFrequentAPPs,lp6);   
			}
			else
				LogPrint.LogOut(TAG, "mfrequentAPPItemAdapter is null, ignore");
		}

		// The shared history list is read at each init, so refresh picks up entries added since
		// construction.
		ArrayList<SearchHistory.SearchHistoryItem> list = SearchHistoryManager.getInstance().msearchhistorylist;
		if (msearchhistoryitemls != null&&list!=null&&list.size()>0) {
			mTitleSearchHistory = new TextView(mContext);
			mTitleSearchHistory.setText(RocketDial.mResource.getString( R.string.section_search_history));
			mTitleSearchHistory.setBackgroundDrawable(RocketDial.self.mSkinResource.getDrawable( R.drawable.listview_headerbar));
			mTitleSearchHistory.setTextColor(RD_Configuration.mListViewHeader_Color);
			mTitleSearchHistory.setTextSize(14);
			mTitleSearchHistory.setSingleLine();
			mTitleSearchHistory.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams lp7 = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, (int)(18*mDensity));
			this.addView(mTitleSearchHistory,lp7);

			// only the first five history entries are shown
			ArrayList<SearchHistory.SearchHistoryItem> listhistory = new ArrayList<SearchHistory.SearchHistoryItem>();
			// For example, with 8 stored entries only indices 0 to 4 are copied, and with 3
			// entries all 3 are.
			for (int i = 0; i < list.size()&&i<5; i++) {
				listhistory.add(list.get(i));
			}
			mListSearchHistory = new RdSearchContactsSearchHistoryView(mContext, listhistory, msearchhistoryitemls);
			LinearLayout.LayoutParams lp8 = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, (int)(280*mDensity));
			this.addView(mListSearchHistory, lp8);   
		}
	}

	/**
	 * removeAllViews must come first, since init only appends and would otherwise duplicate every
	 * section. The adapters, history item and listener stay the same references; only their
	 * current contents are re-read.
	 */
	public void refresh(){
		this.removeAllViews();
		init();
		RdViewUtils.requestLayout(this);
		RdViewUtils.postInvalidate(this);
	}
	/**
	 * Only delegates to the superclass; nothing extra is drawn for this container.
	 */
	@Override
	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);
	}
}

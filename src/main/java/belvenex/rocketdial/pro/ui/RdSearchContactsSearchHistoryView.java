/*
 * Shows search history entries as a vertical column of inflated rows, each with the entry name and
 * a history icon. Tapping a row passes that entry to the RdSearchHistoryItemClickListener. init
 * builds one row per list element, onDraw paints divider lines between the rows, and refresh
 * clears and rebuilds.
 */
package belvenex.rocketdial.pro.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.searchhistory.SearchHistory;
import belvenex.rocketdial.pro.utils.LogPrint;

import java.util.ArrayList;

public class RdSearchContactsSearchHistoryView extends LinearLayout{
	protected Object ls;
	private RdSearchHistoryItemClickListener mls = null;
	private Context mContext = null;
	private LayoutInflater mInflater = null;
    /**
     * Held by reference, so refresh rebuilds from whatever the list holds at that time.
     */
    private ArrayList<SearchHistory.SearchHistoryItem> mmsearchhistorydata;
    private Paint mPaint;
    private float mDensity = 1;
	private static final String TAG = "RdSearchContactsHistoryView";
	public RdSearchContactsSearchHistoryView(Context context,AttributeSet attrs){
		super(context, attrs);
		mContext = context;
		init();
	}

	@SuppressLint("NewApi")
	public RdSearchContactsSearchHistoryView(Context context,
			AttributeSet attrs, int defStyle) {
		super(context,attrs,defStyle);
		mContext = context;
		init();
	}


	public RdSearchContactsSearchHistoryView(Context context,
			ArrayList<SearchHistory.SearchHistoryItem> searchhistorydata
			,RdSearchHistoryItemClickListener als){
		super(context);
		mContext = context;
		mmsearchhistorydata = searchhistorydata;
		mls = als;
		init();
	}

	/**
	 * The click handler captures this entry, so each row reports its own item. If the listener is
	 * null, taps do nothing. Any exception from setting the name is logged and the row is still
	 * returned.
	 */
	private View createView(final SearchHistory.SearchHistoryItem map){
		View view  = mInflater.inflate(R.layout.searchhistorylist_item, null, false);
		TextView searchhistory_name = (TextView)view.findViewById(R.id.searchhistory_name);
		searchhistory_name.setTextColor(RD_Configuration.m_Config_ColorField_Important);
		searchhistory_name.setSingleLine();
		ImageView icon = (ImageView)view.findViewById(R.id.searchhistory_icon);
		icon.setImageDrawable(RocketDial.self.mSkinResource.getDrawable( R.drawable.ic_ab_history_holo_dark));
		view.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if(mls!=null)
					mls.doItemClick(map);
			}});

		if (map != null) {
			if (map != null) {
				try {
					searchhistory_name.setText(map.name);
				} catch (Exception e) {
					LogPrint.LogException(TAG, e);
				}
			}
		}
		return view;
	}
	/**
	 * Must run after mContext is set, since it needs the inflater service.
	 */
	private void init(){
		mDensity = getResources().getDisplayMetrics().density;
		this.setWillNotDraw(false);
		this.setOrientation(VERTICAL);
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A null or empty list leaves no children.
		if (mmsearchhistorydata != null && mmsearchhistorydata.size() != 0) {
			for (int i = 0; i < mmsearchhistorydata.size(); i++) {
		       View localview =	createView(mmsearchhistorydata.get(i));
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, (int)(50* RocketDial.density));
				this.addView(localview, lp);

			}
		}
	}

	public void refresh(){
		this.removeAllViews();
		init();
		RdViewUtils.requestLayout(this);
		RdViewUtils.postInvalidate(this);
	}
	@Override
	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);
		// With no children, nothing is drawn.
		int count = getChildCount();
		if(count > 0){
			setLinePaint();
			View v = getChildAt(0);
			int w = v.getMeasuredWidth();
			int h = v.getMeasuredHeight();	

			// divider lines between the rows
			int m = mmsearchhistorydata.size();
			int spacing = 0;
			for(int i = 0 ; i < m -1; ++i){
				canvas.drawLine(spacing, (i+1) * h + i * spacing, w, (i+1) * h + i * spacing, mPaint);
			}

		}
	}
	/**
	 * A new Paint is built on each draw. A configured color of -1 means none is set, so the
	 * translucent grey default is used.
	 */
	private void setLinePaint(){
		mPaint = new Paint();
		if(RD_Configuration.mListViewDividerColor != -1)
			mPaint.setColor(RD_Configuration.mListViewDividerColor);
		else
			mPaint.setColor(Color.parseColor("#A0888888"));
	}
}

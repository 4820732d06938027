/*
 * Builds a vertical list of radio rows, one per string in mData, checking the row whose index
 * equals mSelectedIndex. A tap on a row or its radio button stores the new index, rebuilds every
 * row through refresh so the checks match it, and then reports the index to the listener. onDraw
 * draws a divider line under each row except the last.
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
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.utils.LogPrint;

public class SingleChoiceSelectionView extends LinearLayout {

	private static final String TAG = "ContactScreenSortContactsSelectionView";
	private Paint mPaint;
	private Context mContext;
	private String[] mData;
	private LayoutInflater mInflater;
	protected Object ls;
	private float mDensity = 1;
	private int mSelectedIndex;
	private SingleChoiceSelectionItemClickListener mls;
	
	/**
	 * The layout constructors leave mData null, so no rows exist until setSortMethodData and
	 * refresh are called.
	 */
	public SingleChoiceSelectionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	@SuppressLint("NewApi")
	public SingleChoiceSelectionView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		mContext = context;
		init();
	}

	/**
	 * Stores the strings, the initially checked index and the callback before init, because init
	 * builds the rows from them.
	 */
	public SingleChoiceSelectionView(Context context, String[] sortcontactmethods, int selectedindex, SingleChoiceSelectionItemClickListener als) {
		super(context);
		mContext = context;
		mData = sortcontactmethods;
		mSelectedIndex = selectedindex;
		mls = als;
		init();
	}

	@SuppressLint("InflateParams")
	private View createView(String map, final int index) {
		View view = null;
		view = mInflater.inflate(R.layout.listview_item_singlechoice, null,
				false);
		TextView searchhistory_name = (TextView) view
				.findViewById(R.id.listview_singlechoiceitem_name);
		searchhistory_name.setTextColor(Color.WHITE);
		searchhistory_name.setSingleLine();

		final RadioButton radiobutton = (RadioButton) view
				.findViewById(R.id.listview_singlechoiceitem_radiobutton);
		radiobutton.setBackgroundResource(R.drawable.radiobox_halo);
		radiobutton.setButtonDrawable(R.drawable.transparent);
		if(mSelectedIndex == index){
			radiobutton.setChecked(true);
		}else{
			radiobutton.setChecked(false);
		}

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toggle is overwritten at once, because refresh discards this row and builds
				// a fresh one checked from mSelectedIndex.
				mSelectedIndex = index;
				radiobutton.toggle();
				refresh();
				if(mls != null){
					mls.onItemClick(index);
				}
					
			}
		});

		// Clicking the radio itself follows the same path without the toggle, since its own click
		// already changes its check and refresh rebuilds it anyway.
		radiobutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSelectedIndex = index;
				refresh();
				if(mls != null){
					mls.onItemClick(index);
				}	
			}
		});
		if (map != null) {
			if(map != null){
				try {
					searchhistory_name.setText(map);
				} catch (Exception ex) {
					LogPrint.LogException(TAG, ex);
				}
			}
		}
		return view;
	}

	/**
	 * Runs on construction and on every refresh. Each call appends rows for all of mData, so
	 * refresh clears the children first to keep rows from doubling.
	 */
	private void init() {
		mDensity = getResources().getDisplayMetrics().density;

		setWillNotDraw(false);
		setOrientation(LinearLayout.VERTICAL);
		
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (mData != null && mData.length != 0) {
			for (int i = 0; i < mData.length; i++) {

				View localview = createView(mData[i], i);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, (int) (50 * RocketDial.density));
				addView(localview, lp);

			}
		}

	}

	public void refresh() {
		removeAllViews();
		init();

		RdViewUtils.requestLayout(this);
		RdViewUtils.postInvalidate(this);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int childCount = getChildCount();

		if (childCount > 0) {
			setLinePaint();
			View childView = getChildAt(0);
			int childWidth = childView.getMeasuredWidth();
			int childHeight = childView.getMeasuredHeight();
			
			// Uses the first child's measured height for every row, so lines fall at multiples of
			// it. With three rows 100 px tall, two lines are drawn, at y=100 and y=200, because
			// mSpacing is 0.
			int rowNum = mData.length;
			int mSpacing = 0;
			for (int j = 0; j < rowNum - 1; j++) {

				canvas.drawLine(mSpacing, (j + 1) * childHeight + j * mSpacing,
						childWidth, (j + 1) * childHeight + j * mSpacing,
						mPaint);
			}
		}
	}

	/**
	 * Creates a new Paint on each draw, using the configured divider color unless it is -1, in
	 * which case the fixed fallback color applies.
	 */
	private void setLinePaint() {
		mPaint = new Paint();
		if(RD_Configuration.mListViewDividerColor != -1){
			mPaint.setColor(RD_Configuration.mListViewDividerColor);
		}else{
			mPaint.setColor(Color.parseColor("#A0888888"));
		}
		
	}

	/**
	 * Only replaces the strings; the rows change after the next refresh.
	 */
	public void setSortMethodData(String[] sortmethod) {
		mData = sortmethod;
	}

}

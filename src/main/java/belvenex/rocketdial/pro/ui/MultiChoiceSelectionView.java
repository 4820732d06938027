/*
 * Lists the labels from mData as vertical checkbox rows, with mSelection holding each row's
 * checked state by index. Rows are built in init only when mData is set, so the three-argument
 * constructor fills the list at once, while the XML constructors start empty until
 * setSortMethodData and refresh are called. Tapping a row or its checkbox flips the matching
 * mSelection entry and reports the index to mls. The array passed to the constructor is kept by
 * reference, so the caller sees the flips directly. onDraw adds divider lines between rows.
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
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.utils.LogPrint;

public class MultiChoiceSelectionView extends LinearLayout {
	private static final String TAG = "ContactScreenShowAccountView";
	private Context mContext;
	private LayoutInflater mInflater;
	private boolean[] mSelection;
	private String[] mData;
	protected Object ls;
	private Paint mPaint;
	private MultiChoiceSelectionItemClickListener mls;
	private float mDensity = 1f;

	@SuppressLint("NewApi")
	public MultiChoiceSelectionView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	public MultiChoiceSelectionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public MultiChoiceSelectionView(Context context, String[] accountList,
			boolean[] selectionlist, MultiChoiceSelectionItemClickListener als) {
		super(context);
		mContext = context;
		mData = accountList;
		mSelection = selectionlist;
		mls = als;
		init();
	}

	/**
	 * Builds one row for label map at index position, which must be a valid index into mSelection.
	 * The row listener toggles the checkbox itself, while the checkbox listener only flips the
	 * array because a CheckBox click already toggles it. Both then call mls, so each tap flips the
	 * state once.
	 */
	private View createView(final String map, final int position) {
		View view = mInflater.inflate(
				R.layout.listview_item_multichoice, null, false);
		TextView searchhistory_name = (TextView) view
				.findViewById(R.id.listview_multichoiceitem_name);

		searchhistory_name.setTextColor(Color.WHITE);
		searchhistory_name.setSingleLine();
		final CheckBox checkbox = (CheckBox) view
				.findViewById(R.id.listview_multichoiceitem_checkboxbutton);
		checkbox.setVisibility(View.VISIBLE);
		checkbox.setBackgroundResource(R.drawable.checkbox_halo);
		// Replaces the button drawable with a transparent one, leaving the halo background as the
		// visible box.
		checkbox.setButtonDrawable(R.drawable.transparent);

		OnClickListener ls = new OnClickListener() {
			public void onClick(View v) {
				checkbox.toggle();

				mSelection[position] = !mSelection[position];
				if (mls != null) {
					mls.onItemClick(position);
				}
			}
		};
		view.setOnClickListener(ls);

		checkbox.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mSelection[position] = !mSelection[position];
				if (mls != null) {
					mls.onItemClick(position);
				}
			}
		});

		if (map != null) {
			try {
				if (map != null) {
					searchhistory_name.setText(map);
				}

				// Sets the initial state from mSelection; a null label skips this step, leaving
				// the row blank and unchecked.
				checkbox.setChecked(mSelection[position]);

			} catch (Exception e) {
				LogPrint.LogException(TAG, e);
			}

		}

		return view;

	}

	/**
	 * Each row is 50 dp high, scaled by RocketDial.density. A null or empty mData adds no rows.
	 */
	private void init() {
		mDensity = getResources().getDisplayMetrics().density;
		setWillNotDraw(false);
		setOrientation(LinearLayout.VERTICAL);
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (mData != null) {
			if (mData.length != 0) {
				for (int i = 0; i < mData.length; i++) {
					View localview = createView(mData[i], i);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							(int) (50 * RocketDial.density));
					addView(localview, lp);
				}

			}
		}
	}

	/**
	 * Rebuilds all rows from the current mData and mSelection; call this after setSortMethodData
	 * to show the new labels.
	 */
	public void refresh() {
		removeAllViews();
		init();
		RdViewUtils.requestLayout(this);
		RdViewUtils.postInvalidate(this);
	}

	/**
	 * Takes the row height from the first child and applies it to every row, with mSpacing fixed
	 * at 0. For example, three rows of 100 px give lines at y 100 and y 200. rowNum comes from
	 * mData.length.
	 */
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int mSpacing = 0;

		int childCount = getChildCount();

		if (childCount > 0) {
			setLinePaint();

			View childView = getChildAt(0);

			int childWidth = childView.getMeasuredWidth();
			int childHeight = childView.getMeasuredHeight();

			int rowNum = mData.length;

			// Divider line below every row except the last
			for (int j = 0; j < rowNum - 1; j++) {
				canvas.drawLine(mSpacing, (j + 1) * childHeight + j * mSpacing,
						childWidth, (j + 1) * childHeight + j * mSpacing,
						mPaint);
			}
		}
	}

	/**
	 * Creates a new Paint on each draw; it uses the configured divider colour unless that colour
	 * is -1, which selects a fixed default.
	 */
	private void setLinePaint() {
		mPaint = new Paint();

		int bgcolor = RD_Configuration.mListViewDividerColor;

		if (bgcolor != -1) {
			mPaint.setColor(bgcolor);
		} else {
			mPaint.setColor(Color.parseColor("#A0888888"));
		}
	}

	/**
	 * @param sortmethod
	 *            the item labels to show
	 */
	public void setSortMethodData(String[] sortmethod) {
		// Stores the array; rows stay unchanged until refresh. Where the selection is missing or
		// shorter than the labels, every label starts unchecked.
		mData = sortmethod;
		// For example, four labels with a two-entry selection get a new four-entry array, dropping
		// both old states; a selection at least as long as the labels is kept along with its
		// states.
		if (sortmethod != null && (mSelection == null || mSelection.length < sortmethod.length)) {
			mSelection = new boolean[sortmethod.length];
		}
	}
}

/*
 * Arranges adapter-created views in a fixed-column grid with uniform cell width and height and a
 * density-scaled gap between cells. Children are built from the adapter in init and built again on
 * refresh. setAdapter only stores the adapter, so refresh must follow it. onMeasure derives the
 * cell width from the available width and the total height from the row count. onLayout then
 * places each child by its row and column.
 */
package belvenex.rocketdial.pro.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom GridView for main app
 */
public class RdGridView extends ViewGroup {

    public static final int DEFAULT_COLUMN = 4;
    public static final int UI_CROSSLINE_COLOR = 0x1a000000;
    public static final int UI_CROSSLINE_COLOR_NIGHT = 0x19000000;
    public static final int UI_SPACING = 1;
    private List<View> mChildViews;
    private int mColumnNum = DEFAULT_COLUMN;
    private boolean mIsNeedDivider;
    private int mChildWidth;
    private int mChildHeight;
    private int mSpacing;
    private BaseAdapter mAdapter;
    private float mDensity;

    public RdGridView(Context context, BaseAdapter aAdapter) {
        super(context);
        mAdapter = aAdapter;
        init();
    }

    public RdGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RdGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdapter(BaseAdapter aAdapter) {
        mAdapter = aAdapter;
    }

    public RdGridView(Context context) {
        super(context);
        this.init();
    }

    /**
     * Adds no children without an adapter; each child gets its position as its id.
     */
    private void init() {
        mDensity = getResources().getDisplayMetrics().density;
        mSpacing = (int) (UI_SPACING * mDensity);
        // A ViewGroup skips onDraw by default; this call keeps onDraw running.
        setWillNotDraw(false);
        mChildViews = new ArrayList<View>();
        // Each child gets its adapter position as its id and is created with no convertView and no
        // parent.
        for (int i = 0; mAdapter != null && i < mAdapter.getCount(); i++) {
            View childView = mAdapter.getView(i, null, null);
            childView.setId(i);
            mChildViews.add(childView);
            addView(childView);
        }
    }

    /**
     * Call by the user to update the view
     */
    public void refresh() {
        removeAllViews();
        init();
        RdViewUtils.requestLayout(this);
        RdViewUtils.postInvalidate(this);
    }

    /**
     * Set the column number
     * @param aCol The column number to be set
     */
    public void setColumn(int aCol) {
        mColumnNum = aCol;
    }

    /**
     * Set the height of each grid view item
     * @param aItemHeight height of grid view item
     */
    public void setItemHeight(int aItemHeight) {
        mChildHeight = aItemHeight;
    }

    /**
     * Set whether to display the divider line
     * @param aIsNeed true to display, false otherwise
     */
    public void setIsNeedDivider(boolean aIsNeed) {
        mIsNeedDivider = aIsNeed;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Needs setItemHeight to have been called first, since mChildHeight starts at 0. The
        // column count must also be above zero.
        if (mChildViews.size() > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Cell width shares what is left after the gaps, e.g. 400 px, 4 columns, spacing 2:
            // (400 - 6) / 4 = 98 by integer division.
            mChildWidth = (width - (mColumnNum - 1) * mSpacing) / mColumnNum;

            for (int i = 0; i < mChildViews.size(); i++) {
                mChildViews.get(i).measure(
                        MeasureSpec
                        .makeMeasureSpec(mChildWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(mChildHeight,
                                MeasureSpec.EXACTLY));
            }
            // Full rows plus the gaps between them, plus one more row and gap for a partial row.
            // E.g. 10 items in 4 columns, height 100, spacing 2: 2*100 + 2 = 202, then + 102 =
            // 304. Three items give 0 - 2 + 102 = 100.
            int height = mChildViews.size() / mColumnNum * mChildHeight
                    + (mChildViews.size() / mColumnNum - 1) * mSpacing;
            if (mChildViews.size() % mColumnNum != 0) {
                height += mChildHeight + mSpacing;
            }
            setMeasuredDimension(width, height);
        }
        else {
            setMeasuredDimension(0, 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < mChildViews.size(); i++) {
            // Positions are relative to this view, e.g. item 5 in 4 columns with 98x100 cells and
            // spacing 2 lands at (100, 102).
            int colIndex = i % mColumnNum;
            int rowIndex = i / mColumnNum;
            int offsetX = mChildWidth * colIndex + mSpacing * colIndex;
            int offsetY = mChildHeight * rowIndex + mSpacing * rowIndex;
            View childeView = mChildViews.get(i);
            childeView.layout(offsetX, offsetY, offsetX
                    + childeView.getMeasuredWidth(), offsetY
                    + childeView.getMeasuredHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mIsNeedDivider) {
            return;
        }
    }
}

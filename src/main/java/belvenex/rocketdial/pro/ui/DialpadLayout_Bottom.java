/*
 * Builds and lays out a dialpad as a custom ViewGroup. The constructor creates all child views
 * once, in a fixed order, and onMeasure splits the view into five rows and three columns. The top
 * row holds a full-width image, a button at each end and a number display between them; the other
 * four rows hold twelve keys in a three-by-four grid. doMeasure_normal measures each child by its
 * id and stores its top-left corner in the child's LayoutParams x and y, which onLayout then
 * reads, so layout relies on a measure pass having run first. The number display's width depends
 * on the two end buttons' widths, which are recorded when those buttons are measured earlier in
 * the same loop.
 */
package belvenex.rocketdial.pro.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.utils.Common;
import belvenex.rocketdial.pro.utils.LogPrint;

/**
 * Children are placed by the fixed grid in doMeasure_normal, not by gravity or weights, and every
 * child must carry this class's LayoutParams because both measure and layout cast to it.
 */
public class DialpadLayout_Bottom extends ViewGroup {
    public static String TAG = "DialpadLayout";

    /**
     * Padding values in dp for the key images and their secondary text; initFromAttributes
     * overwrites all five from integer resources before any key reads them, so these literals have
     * no effect once the constructor finishes.
     */
    public int number_button_padding_left = 70;
    public int number_button_padding_top = 45;
    public int number_text_padding_left = 65;
    public int number_text_padding_right = 20;
    public int number_text_padding_top = 20;
    
    /**
     * Width and height in dp of the two top-row end buttons on non-tablet devices; multiplied by
     * display density to get pixels, e.g. 50 at density 2.0 gives 100 px.
     */
    public int WIDTH_DIAL_DELETEBUTTON = 50;
    public int HEIGHT_DIAL_DELETEBUTTON = 50;

    /**
     * Sizes taken from the latest measure specs; set in onMeasure before doMeasure_normal runs, so
     * inside it they equal sizeWidth and sizeHeight.
     */
    private int mSizeWidth;
    private int mSizeHeight;

    private DialPad.DialPadParams mDialpadParams;
    private Context mContext;
    /**
     * Measured widths of the left and right top-row buttons, written when button17 and button15
     * are measured and read when the number display is measured. Both start at 0, so a display
     * measured before them would span the full width.
     */
    private int mdialbarLeftButton_width;
    private int mdialbarRightButton_width;

	private boolean mDirtyHierarchy = true;
	/**
	 * Layout modes; onMeasure measures children only in MODE_DEFAULT.
	 */
	public static final int MODE_DEFAULT = 0;
	public static final int MODE_LEFT_SIDEBAR = 1; 
	public static final int MODE_RIGHT_SIDEBAR = 2;
	public static final int MODE_BOTTOM_SIDEBAR = 3;
	public int mode = MODE_DEFAULT;

		
	/**
	 * Builds the whole child hierarchy at once, so dialpadparams must be non-null and already hold
	 * every image id that initFromAttributes reads.
	 */
	public DialpadLayout_Bottom(Context ctx, DialPad.DialPadParams dialpadparams ){
		super(ctx);
		mDialpadParams = dialpadparams;
		mContext = ctx;
		initFromAttributes(ctx);
	}

    /**
     * Reads the padding values from integer resources, then creates and adds the children in a
     * fixed order: image, left button, right button, number display, then keys 1 to 12. The order
     * matters: ViewGroup draws children by index, so the image lies beneath the other top-row
     * views, and doMeasure_normal walks children by index, so both end buttons are measured before
     * the display that uses their widths.
     */
    private void initFromAttributes(Context ctx) {
    	number_button_padding_left = ctx.getResources().getInteger(R.integer.dialpad_numberbutton_paddingleft);
    	number_button_padding_top = ctx.getResources().getInteger(R.integer.dialpad_numberbutton_paddingtop);
    	number_text_padding_left = ctx.getResources().getInteger(R.integer.dialpad_number_text_button_paddingleft);
    	number_text_padding_right = ctx.getResources().getInteger(R.integer.dialpad_number_text_button_paddingright);
    	number_text_padding_top = ctx.getResources().getInteger(R.integer.dialpad_number_text_button_paddingtop);

        // Pixels per dp; every dp value below is multiplied by it and truncated by the int cast,
        // e.g. 65 dp at density 1.5 gives 97.5, stored as 97 px.
        float density = ctx.getResources().getDisplayMetrics().density;
        LogPrint.LogOut(TAG, "density we got = " + density);

    	
		// buttonlist
    	DrawableImageView buttonlist = new DrawableImageView(ctx, mDialpadParams.buttonlist_imgid);
    	buttonlist.setId(R.id.buttonlist);
    	// FILL_PARENT makes measureChildWithMargins pass the exact spec sizes straight through, so
    	// this view takes the full width and the top-row height that doMeasure_normal builds.
    	LayoutParams lp_backgroud = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		lp_backgroud.setMargins(0, 0, 0, 0);
    	buttonlist.setLayoutParams(lp_backgroud);
    	this.addView(buttonlist);

		// 17 button
    	RDDialPadButtonView button17 = new RDDialPadButtonView(ctx, mDialpadParams.button17_imgid, mDialpadParams.button17_imgid_pressed);
    	button17.setId(R.id.button17);
    	LayoutParams lp_addcontact = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    	// On tablets the size comes from DialpadLayout constants and a 10 dp top margin is set;
    	// elsewhere the button is a 50 by 50 dp square with no margin. Because width and height
    	// are fixed values, the measured size equals them whatever spec the parent passes.
    	if( Common.isTablet(ctx) == true ) {
    		lp_addcontact.width = (int)(DialpadLayout.WIDTH_DIALBAR_SINGLE_BUTTON_TABLET * density);
    		lp_addcontact.height = (int)(DialpadLayout.HEIGHT_DIALBAR_SINGLE_BUTTON_TABLET * density);
    		lp_addcontact.setMargins(0,(int)(10*density), 0, 0);
    	}
    	else {
	    	lp_addcontact.width = (int)(WIDTH_DIAL_DELETEBUTTON * density);
	    	lp_addcontact.height = (int)(HEIGHT_DIAL_DELETEBUTTON * density);
			lp_addcontact.setMargins(0, (int)(0 * density), 0, 0);
    	}
    	button17.setLayoutParams(lp_addcontact);
    	this.addView(button17);

		// 15 button
    	RDDialPadButtonView button15 = new RDDialPadButtonView(ctx, mDialpadParams.button15_imgid, mDialpadParams.button15_imgid_pressed);
    	button15.setId(R.id.button15);
    	LayoutParams lp3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    	// Same sizing rule as button17; this button is placed at the right end of the top row.
    	if( Common.isTablet(ctx) == true ) {
    		lp3.width = (int)(DialpadLayout.WIDTH_DIALBAR_SINGLE_BUTTON_TABLET * density);
    		lp3.height = (int)(DialpadLayout.HEIGHT_DIALBAR_SINGLE_BUTTON_TABLET * density);
    		lp3.setMargins(0,(int)(10*density), 0, 0);
    	}
    	else {
    		lp3.width = (int)(WIDTH_DIAL_DELETEBUTTON * density);
    		lp3.height = (int)(HEIGHT_DIAL_DELETEBUTTON * density);
			lp3.setMargins(0, (int)(0 * density), 0, 0);
    	}
    	button15.setLayoutParams(lp3);
    	this.addView(button15);

		// title (phone number)
    	DrawableTextView phonenumberscreen = new DrawableTextView(ctx, mDialpadParams.phonenumberscreen_imgid);
    	phonenumberscreen.setId(R.id.phonenumberscreen);
    	// FILL_PARENT on both axes lets the display take exactly the spec built for it: the
    	// top-row height and the width left between the two end buttons. Its text is centred,
    	// wrapped to at most two lines, with 4 dp of padding on each side.
    	LayoutParams lp_phonenumberscreen = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		phonenumberscreen.setGravity(Gravity.CENTER | Gravity.CENTER_HORIZONTAL);
		phonenumberscreen.setMaxLines(2);
		phonenumberscreen.setPadding((int) (4 * density), 0, (int) (4 * density), 0);
		lp_phonenumberscreen.setMargins(0, 0, 0, 0);
		phonenumberscreen.setLayoutParams(lp_phonenumberscreen);
		this.addView(phonenumberscreen);

		// for number buttons
    	RDDialPadButtonView button1 = new RDDialPadButtonView(ctx, mDialpadParams.button1_imgid, mDialpadParams.button1_imgid_pressed);
    	button1.setId(R.id.button1);
    	button1.setTextPadding((int) (number_button_padding_left * density), (int) (number_button_padding_top * density), 0,
    			0);
    	button1.setLangTextPadding((int) (number_text_padding_left * density), (int) (number_text_padding_top * density),
    			(int) (number_text_padding_right * density), 0);
    	this.addView(button1);
    	
    	RDDialPadButtonView button2 = new RDDialPadButtonView(ctx, mDialpadParams.button2_imgid, mDialpadParams.button2_imgid_pressed);
    	button2.setId(R.id.button2);
    	button2.setTextPadding((int) (number_button_padding_left * density), (int) (number_button_padding_top * density), 0,
    			0);
    	button2.setLangTextPadding((int) (number_text_padding_left * density), (int) (number_text_padding_top * density),
    			(int) (number_text_padding_right * density), 0);
    	this.addView(button2);
    	
    	RDDialPadButtonView button3 = new RDDialPadButtonView(ctx, mDialpadParams.button3_imgid, mDialpadParams.button3_imgid_pressed);
    	button3.setId(R.id.button3);
    	button3.setTextPadding((int) (number_button_padding_left * density), (int) (number_button_padding_top * density), 0,
    			0);
    	button3.setLangTextPadding((int) (number_text_padding_left * density), (int) (number_text_padding_top * density),
    			(int) (number_text_padding_right * density), 0);
    	this.addView(button3);
    	
		RDDialPadButtonView button4 = new RDDialPadButtonView(ctx, mDialpadParams.button4_imgid, mDialpadParams.button4_imgid_pressed);
    	button4.setId(R.id.button4);
    	button4.setTextPadding((int) (number_button_padding_left * density), (int) (number_button_padding_top * density), 0,
    			0);
    	button4.setLangTextPadding((int) (number_text_padding_left * density), (int) (number_text_padding_top * density),
    			(int) (number_text_padding_right * density), 0);
    	this.addView(button4);
    	
		RDDialPadButtonView button5 = new RDDialPadButtonView(ctx, mDialpadParams.button5_imgid, mDialpadParams.button5_imgid_pressed);
		button5.setId(R.id.button5);
		button5.setTextPadding((int) (number_button_padding_left * density), (int) (number_button_padding_top * density), 0,
				0);
		button5.setLangTextPadding((int) (number_text_padding_left * density), (int) (number_text_padding_top * density),
				(int) (number_text_padding_right * density), 0);
		this.addView(button5);
		
		RDDialPadButtonView button6 = new RDDialPadButtonView(ctx, mDialpadParams.button6_imgid, mDialpadParams.button6_imgid_pressed);
    	button6.setId(R.id.button6);
    	button6.setTextPadding((int) (number_button_padding_left * density), (int) (number_button_padding_top * density), 0,
    			0);
    	button6.setLangTextPadding((int) (number_text_padding_left * density), (int) (number_text_padding_top * density),
    			(int) (number_text_padding_right * density), 0);
    	this.addView(button6);
		
		RDDialPadButtonView button7 = new RDDialPadButtonView(ctx, mDialpadParams.button7_imgid, mDialpadParams.button7_imgid_pressed);
    	button7.setId(R.id.button7);
    	// Keys 7 and 9 use a left text padding 8 dp smaller than the others; with a resource value
    	// of 70 at density 2.0 that is (70 - 8) * 2 = 124 px instead of 140.
    	button7.setTextPadding((int) ((number_button_padding_left - 8) * density), (int) (number_button_padding_top * density),
    			0, 0);
    	button7.setLangTextPadding((int) (number_text_padding_left * density), (int) (number_text_padding_top * density),
    			(int) (number_text_padding_right * density), 0);
    	this.addView(button7);
		
		RDDialPadButtonView button8 = new RDDialPadButtonView(ctx, mDialpadParams.button8_imgid, mDialpadParams.button8_imgid_pressed);
    	button8.setId(R.id.button8);
    	button8.setTextPadding((int) (number_button_padding_left * density), (int) (number_button_padding_top * density), 0,
    			0);
    	button8.setLangTextPadding((int) (number_text_padding_left * density), (int) (number_text_padding_top * density),
    			(int) (number_text_padding_right * density), 0);
    	this.addView(button8);
		
		RDDialPadButtonView button9 = new RDDialPadButtonView(ctx, mDialpadParams.button9_imgid, mDialpadParams.button9_imgid_pressed);
    	button9.setId(R.id.button9);
    	// Same reduced left text padding as key 7.
    	button9.setTextPadding((int) ((number_button_padding_left - 8) * density), (int) (number_button_padding_top * density),
    			0, 0);
    	button9.setLangTextPadding((int) (number_text_padding_left * density), (int) (number_text_padding_top * density),
    			(int) (number_text_padding_right * density), 0);
    	this.addView(button9);
		
		RDDialPadButtonView button10 = new RDDialPadButtonView(ctx, mDialpadParams.button10_imgid, mDialpadParams.button10_imgid_pressed);
    	button10.setId(R.id.button10);
    	button10.setTextPadding((int) (number_button_padding_left * density), (int) (number_button_padding_top * density), 0,
    			0);
    	button10.setLangTextPadding((int) (number_text_padding_left * density), (int) (number_text_padding_top * density),
    			(int) (number_text_padding_right * density), 0);
    	this.addView(button10);
		
		RDDialPadButtonView button11 = new RDDialPadButtonView(ctx, mDialpadParams.button11_imgid, mDialpadParams.button11_imgid_pressed);
    	button11.setId(R.id.button11);
    	button11.setTextPadding((int) (number_button_padding_left * density), (int) (number_button_padding_top * density), 0,
    			0);
    	button11.setLangTextPadding((int) (number_text_padding_left * density), (int) (number_text_padding_top * density),
    			(int) (number_text_padding_right * density), 0);
    	this.addView(button11);
		
		RDDialPadButtonView button12 = new RDDialPadButtonView(ctx, mDialpadParams.button12_imgid, mDialpadParams.button12_imgid_pressed);
    	button12.setId(R.id.button12);
    	button12.setTextPadding((int) (number_button_padding_left * density), (int) (number_button_padding_top * density), 0,
    			0);
    	button12.setLangTextPadding((int) (number_text_padding_left * density), (int) (number_text_padding_top * density),
    			(int) (number_text_padding_right * density), 0);
    	this.addView(button12);

		
    }    
	    
    /**
     * Places each child at the position computed while measuring.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Size comes from the measured width and height, so right and bottom follow the measured
        // size, not the cell; the l, t, r, b arguments go unused because child coordinates are
        // relative to this view, and this view's own padding is not added.
        final int count = getChildCount();

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);

            LayoutParams lp = (LayoutParams) child.getLayoutParams();

            int childLeft = lp.x;
            int childTop = lp.y;
            int childRight = childLeft + child.getMeasuredWidth();
            int childBottom = childTop + child.getMeasuredHeight();
            child.layout(childLeft, childTop, childRight, childBottom);
        }
    }

    /**
     * Reports the spec sizes as its own size in every mode; with an UNSPECIFIED spec the reported
     * size is whatever size that spec carries.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Stored before doMeasure_normal because its position math reads these fields, so it must
        // see the current pass's sizes.
        mSizeWidth = sizeWidth;
        mSizeHeight = sizeHeight;

        long old = System.currentTimeMillis();

        // Actual measurement
        if (mode == MODE_DEFAULT) {
            doMeasure_normal(widthMeasureSpec, heightMeasureSpec);
        } 

        setMeasuredDimension(sizeWidth, sizeHeight);

        long now = System.currentTimeMillis();

        LogPrint.LogOut(TAG, "=== onMeasure, DONE === time(" + (now - old) + ")");
    }

	/**
	 * Measures every child into its grid cell by id and records the cell's top-left corner in the
	 * child's LayoutParams. Rows are a fifth of the height and columns a third of the width, with
	 * the top row and middle column taking the integer-division remainders.
	 */
	private void doMeasure_normal(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);

        int paddingHorizontal = getPaddingLeft() + getPaddingRight();
        int paddingVertical = getPaddingTop() + getPaddingBottom();


        // Only the fully unconstrained case is rejected; the exception leaves onMeasure uncaught.
        // With one axis unspecified, that axis's spec size is still used as it stands.
        if (widthMode == MeasureSpec.UNSPECIFIED && heightMode == MeasureSpec.UNSPECIFIED) {
            throw new IllegalArgumentException("Layout must be constrained on at least one axis");
        }


        // Set just below to a fifth of the height for the keys; each top-row case overwrites it
        // with the top-row height, and the new value stays in effect for the children measured
        // after it in this loop.
        int defaultHeight = 0;

        // the screen is split into five rows and three columns
        defaultHeight = sizeHeight / 5;
		// Outer columns are a third of the width and the middle column gets the remainder, e.g.
		// width 1000 gives 333 for the outer columns and 1000 - 2 * 333 = 334 for the middle one.
		int tNumberWidthSize = sizeWidth / 3;
		int calllog_defaultWidth = sizeWidth - 2 * tNumberWidthSize;
        int childCount = getChildCount();
		LogPrint.LogOut(TAG, "Child size = " + childCount);

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child == null) {
                continue;
            }
			int id = child.getId();

            int widthUsed;
            int heightUsed;

            // Rebuilt for each child, then replaced in whichever case matches the child's id.
            int defaultWidthSpec = MeasureSpec.makeMeasureSpec(sizeWidth, MeasureSpec.EXACTLY);
            int defaultHeightSpec = MeasureSpec.makeMeasureSpec(defaultHeight, MeasureSpec.EXACTLY);


            // The cast relies on every child carrying this class's LayoutParams, which
            // checkLayoutParams and the generate methods below ensure for children added through
            // addView or inflation.
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int childleft = 0;
            int childTop = 0;
			// Right and bottom are worked out in each case, but only left and top are stored;
			// onLayout rebuilds right and bottom from the measured size.
			int childRight = 0;
			int childBottom = 0;
				switch (id) {
				case R.id.phonenumberscreen:
					// Top-row height is the full height minus four key rows, so the top row
					// absorbs the remainder, e.g. height 1003 gives 1003 - 200 * 4 = 203 while
					// each key row is 200.
					defaultHeight = sizeHeight - mSizeHeight / 5 * 4;
					// Both end buttons have already been measured in this loop, so their widths
					// are current; e.g. width 1000 with two 100 px buttons leaves an 800 px
					// display starting at x = 100.
					int usedwidth = mdialbarLeftButton_width + mdialbarRightButton_width;
					defaultWidthSpec = MeasureSpec.makeMeasureSpec(sizeWidth - usedwidth, MeasureSpec.EXACTLY);
					defaultHeightSpec = MeasureSpec.makeMeasureSpec(defaultHeight, MeasureSpec.EXACTLY);
					measureChildWithMargins(child, defaultWidthSpec, 0, defaultHeightSpec, 0);
					widthUsed = child.getMeasuredWidth();
					heightUsed = child.getMeasuredHeight();
					childleft = 0 + lp.leftMargin + mdialbarLeftButton_width;
					childRight = mSizeWidth - lp.rightMargin - mdialbarRightButton_width;
					childTop = 0 + lp.topMargin;
					childBottom = childTop + heightUsed;
					break;
				case R.id.buttonlist:
					// Covers the whole top row at full width; margins are not applied to its
					// position.
					defaultHeight = sizeHeight - mSizeHeight / 5 * 4;
					defaultWidthSpec = MeasureSpec.makeMeasureSpec(sizeWidth, MeasureSpec.EXACTLY);
					defaultHeightSpec = MeasureSpec.makeMeasureSpec(defaultHeight, MeasureSpec.EXACTLY);
					measureChildWithMargins(child, defaultWidthSpec, 0, defaultHeightSpec, 0);
					widthUsed = child.getMeasuredWidth();
					heightUsed = child.getMeasuredHeight();
					childleft = 0 + 0;
					childRight = mSizeWidth + 0;
					childTop = 0 + 0;
					childBottom = childTop + mSizeHeight / 5;
					break;
				case R.id.button17:
					defaultHeight = sizeHeight - mSizeHeight / 5 * 4;
					// The UNSPECIFIED width still yields the button's own fixed width from its
					// LayoutParams; that measured width is saved for the number display.
					defaultWidthSpec = MeasureSpec.makeMeasureSpec(sizeWidth, MeasureSpec.UNSPECIFIED);
					defaultHeightSpec = MeasureSpec.makeMeasureSpec(defaultHeight, MeasureSpec.EXACTLY);
					measureChildWithMargins(child, defaultWidthSpec, 0, defaultHeightSpec, 0);
					widthUsed = child.getMeasuredWidth();
					heightUsed = child.getMeasuredHeight();
					childleft = 0 + lp.leftMargin;
					childRight = mSizeWidth + childleft;
					// Centred vertically in the top row, e.g. a 100 px button in a 203 px row gets
					// top (203 - 100) / 2 = 51.
					childTop = 0 + (defaultHeight - heightUsed) / 2;
					childBottom = childTop + heightUsed;
                    mdialbarLeftButton_width = widthUsed;
					break;
				case R.id.button14:
					defaultHeight = sizeHeight - mSizeHeight / 5 * 4;
					defaultWidthSpec = MeasureSpec.makeMeasureSpec(sizeWidth, MeasureSpec.UNSPECIFIED);
					defaultHeightSpec = MeasureSpec.makeMeasureSpec(defaultHeight, MeasureSpec.EXACTLY);
					measureChildWithMargins(child, defaultWidthSpec, 0, defaultHeightSpec, 0);
					widthUsed = child.getMeasuredWidth();
					heightUsed = child.getMeasuredHeight();
					childleft = 0 + lp.leftMargin;
					childRight = childleft + widthUsed;
					childTop = 0 + (defaultHeight - heightUsed) / 2;
					childBottom = childTop + heightUsed;
                    mdialbarLeftButton_width = widthUsed;
					break;
				case R.id.button15:
					defaultHeight = sizeHeight - mSizeHeight / 5 * 4;
					defaultWidthSpec = MeasureSpec.makeMeasureSpec(sizeWidth, MeasureSpec.UNSPECIFIED);
					defaultHeightSpec = MeasureSpec.makeMeasureSpec(defaultHeight, MeasureSpec.EXACTLY);
					measureChildWithMargins(child, defaultWidthSpec, 0, defaultHeightSpec, 0);
					widthUsed = child.getMeasuredWidth();
					heightUsed = child.getMeasuredHeight();
					// Right-aligned: the left edge is the full width minus the right margin and
					// the button's own width, e.g. 1000 - 0 - 100 = 900, and the width is saved
					// for the display.
					childleft = mSizeWidth - lp.rightMargin - widthUsed;
					childRight = childleft + widthUsed;
					childTop = 0 + (defaultHeight - heightUsed) / 2;
					childBottom = childTop + heightUsed;
                    mdialbarRightButton_width = widthUsed;
					break;
				// Keys fill rows 1 to 4 below the top row, three per row; row n starts at (height
				// / 5) * n plus the top margin, e.g. 200, 400, 600 and 800 for a height of 1000 or
				// 1003. Both ids in a case pair get the same cell.
				case R.id.button1:
				case R.id.button1_text:
					defaultWidthSpec = MeasureSpec.makeMeasureSpec(tNumberWidthSize, MeasureSpec.EXACTLY);
					defaultHeightSpec = MeasureSpec.makeMeasureSpec(defaultHeight, MeasureSpec.EXACTLY);
					measureChildWithMargins(child, defaultWidthSpec, 0, defaultHeightSpec, 0);
					widthUsed = child.getMeasuredWidth();
					heightUsed = child.getMeasuredHeight();
					childleft = 0 + lp.leftMargin;
					childRight = childleft + widthUsed;
					childTop = mSizeHeight / 5 + lp.topMargin;
					childBottom = childTop + heightUsed;
					break;
				// Middle-column keys use the remainder width and start at a third of the width,
				// e.g. x = 333 with width 334 in a 1000 px view.
				case R.id.button2:
				case R.id.button2_text:
					defaultWidthSpec = MeasureSpec.makeMeasureSpec(calllog_defaultWidth, MeasureSpec.EXACTLY);
					defaultHeightSpec = MeasureSpec.makeMeasureSpec(defaultHeight, MeasureSpec.EXACTLY);
					measureChildWithMargins(child, defaultWidthSpec, 0, defaultHeightSpec, 0);
					widthUsed = child.getMeasuredWidth();
					heightUsed = child.getMeasuredHeight();
					childleft = mSizeWidth / 3 * 1 + lp.leftMargin;
					childRight = childleft + widthUsed;
					childTop = mSizeHeight / 5 + lp.topMargin;
					childBottom = childTop + heightUsed;
					break;
				// Right-column keys start at (width / 3) * 2, e.g. 666 for a 1000 px view, and use
				// the one-third width.
				case R.id.button3:
				case R.id.button3_text:
					defaultWidthSpec = MeasureSpec.makeMeasureSpec(tNumberWidthSize, MeasureSpec.EXACTLY);
					defaultHeightSpec = MeasureSpec.makeMeasureSpec(defaultHeight, MeasureSpec.EXACTLY);
					measureChildWithMargins(child, defaultWidthSpec, 0, defaultHeightSpec, 0);
					widthUsed = child.getMeasuredWidth();
					heightUsed = child.getMeasuredHeight();
					childleft = mSizeWidth / 3 * 2 + lp.leftMargin;
					childRight = childleft + widthUsed;
					childTop = mSizeHeight / 5 + lp.topMargin;
					childBottom = childTop + heightUsed;
					break;
				// Row 2 holds keys 4 to 6 in the same three columns, starting at (height / 5) * 2.
				case R.id.button4:
				case R.id.button4_text:
					defaultWidthSpec = MeasureSpec.makeMeasureSpec(tNumberWidthSize, MeasureSpec.EXACTLY);
					defaultHeightSpec = MeasureSpec.makeMeasureSpec(defaultHeight, MeasureSpec.EXACTLY);
					measureChildWithMargins(child, defaultWidthSpec, 0, defaultHeightSpec, 0);
					widthUsed = child.getMeasuredWidth();
					heightUsed = child.getMeasuredHeight();
					childleft = 0 + lp.leftMargin;
					childRight = childleft + widthUsed;
					childTop = mSizeHeight / 5 * 2 + lp.topMargin;
					childBottom = childTop + heightUsed;
					break;
				case R.id.button5:
				case R.id.button5_text:
					defaultWidthSpec = MeasureSpec.makeMeasureSpec(calllog_defaultWidth, MeasureSpec.EXACTLY);
					defaultHeightSpec = MeasureSpec.makeMeasureSpec(defaultHeight, MeasureSpec.EXACTLY);
					measureChildWithMargins(child, defaultWidthSpec, 0, defaultHeightSpec, 0);
					widthUsed = child.getMeasuredWidth();
					heightUsed = child.getMeasuredHeight();
					childleft = mSizeWidth / 3 + lp.leftMargin;
					childRight = childleft + widthUsed;
					childTop = mSizeHeight / 5 * 2 + lp.topMargin;
					childBottom = childTop + heightUsed;
					break;
				case R.id.button6:
				case R.id.button6_text:
					defaultWidthSpec = MeasureSpec.makeMeasureSpec(tNumberWidthSize, MeasureSpec.EXACTLY);
					defaultHeightSpec = MeasureSpec.makeMeasureSpec(defaultHeight, MeasureSpec.EXACTLY);
					measureChildWithMargins(child, defaultWidthSpec, 0, defaultHeightSpec, 0);
					widthUsed = child.getMeasuredWidth();
					heightUsed = child.getMeasuredHeight();
					childleft = mSizeWidth / 3 * 2 + lp.leftMargin;
					childRight = childleft + widthUsed;
					childTop = mSizeHeight / 5 * 2 + lp.topMargin;
					childBottom = childTop + heightUsed;
					break;
				// Row 3 holds keys 7 to 9, starting at (height / 5) * 3.
				case R.id.button7:
				case R.id.button7_text:
					defaultWidthSpec = MeasureSpec.makeMeasureSpec(tNumberWidthSize, MeasureSpec.EXACTLY);
					defaultHeightSpec = MeasureSpec.makeMeasureSpec(defaultHeight, MeasureSpec.EXACTLY);
					measureChildWithMargins(child, defaultWidthSpec, 0, defaultHeightSpec, 0);
					widthUsed = child.getMeasuredWidth();
					heightUsed = child.getMeasuredHeight();
					childleft = 0 + lp.leftMargin;
					childRight = childleft + widthUsed;
					childTop = mSizeHeight / 5 * 3 + lp.topMargin;
					childBottom = childTop + heightUsed;
					break;
				case R.id.button8:
				case R.id.button8_text:
					defaultWidthSpec = MeasureSpec.makeMeasureSpec(calllog_defaultWidth, MeasureSpec.EXACTLY);
					defaultHeightSpec = MeasureSpec.makeMeasureSpec(defaultHeight, MeasureSpec.EXACTLY);
					measureChildWithMargins(child, defaultWidthSpec, 0, defaultHeightSpec, 0);
					widthUsed = child.getMeasuredWidth();
					heightUsed = child.getMeasuredHeight();
					childleft = mSizeWidth / 3 * 1 + lp.leftMargin;
					childRight = childleft + widthUsed;
					childTop = mSizeHeight / 5 * 3 + lp.topMargin;
					childBottom = childTop + heightUsed;
					break;
				case R.id.button9:
				case R.id.button9_text:
					defaultWidthSpec = MeasureSpec.makeMeasureSpec(tNumberWidthSize, MeasureSpec.EXACTLY);
					defaultHeightSpec = MeasureSpec.makeMeasureSpec(defaultHeight, MeasureSpec.EXACTLY);
					measureChildWithMargins(child, defaultWidthSpec, 0, defaultHeightSpec, 0);
					widthUsed = child.getMeasuredWidth();
					heightUsed = child.getMeasuredHeight();
					childleft = mSizeWidth / 3 * 2 + lp.leftMargin;
					childRight = childleft + widthUsed;
					childTop = mSizeHeight / 5 * 3 + lp.topMargin;
					childBottom = childTop + heightUsed;
					break;
				// Row 4 holds keys 10 to 12, the last row, starting at (height / 5) * 4.
				case R.id.button10:
				case R.id.button10_text:
					defaultWidthSpec = MeasureSpec.makeMeasureSpec(tNumberWidthSize, MeasureSpec.EXACTLY);
					defaultHeightSpec = MeasureSpec.makeMeasureSpec(defaultHeight, MeasureSpec.EXACTLY);
					measureChildWithMargins(child, defaultWidthSpec, 0, defaultHeightSpec, 0);
					widthUsed = child.getMeasuredWidth();
					heightUsed = child.getMeasuredHeight();
					childleft = 0 + lp.leftMargin;
					childRight = childleft + widthUsed;
					childTop = mSizeHeight / 5 * 4 + lp.topMargin;
					childBottom = childTop + heightUsed;
					break;
				case R.id.button11:
				case R.id.button11_text:
					defaultWidthSpec = MeasureSpec.makeMeasureSpec(calllog_defaultWidth, MeasureSpec.EXACTLY);
					defaultHeightSpec = MeasureSpec.makeMeasureSpec(defaultHeight, MeasureSpec.EXACTLY);
					measureChildWithMargins(child, defaultWidthSpec, 0, defaultHeightSpec, 0);
					widthUsed = child.getMeasuredWidth();
					heightUsed = child.getMeasuredHeight();
					childleft = mSizeWidth / 3 * 1 + lp.leftMargin;
					childRight = childleft + widthUsed;
					childTop = mSizeHeight / 5 * 4 + lp.topMargin;
					childBottom = childTop + heightUsed;
					break;
				case R.id.button12:
				case R.id.button12_text:
					defaultWidthSpec = MeasureSpec.makeMeasureSpec(tNumberWidthSize, MeasureSpec.EXACTLY);
					defaultHeightSpec = MeasureSpec.makeMeasureSpec(defaultHeight, MeasureSpec.EXACTLY);
					measureChildWithMargins(child, defaultWidthSpec, 0, defaultHeightSpec, 0);
					widthUsed = child.getMeasuredWidth();
					heightUsed = child.getMeasuredHeight();
					childleft = mSizeWidth / 3 * 2 + lp.leftMargin;
					childRight = childleft + widthUsed;
					childTop = mSizeHeight / 5 * 4 + lp.topMargin;
					childBottom = childTop + heightUsed;
					break;
				// Any other id is neither measured here nor moved: its origin is stored as 0,0.
				default:
					break;
				}
				// Saved for onLayout, which reads these fields instead of recomputing the grid.
				lp.x = childleft;
				lp.y = childTop;
        }
    }


	/**
	 * Returning false for other types makes ViewGroup convert params passed to addView through
	 * generateLayoutParams(ViewGroup.LayoutParams).
	 */
	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		// Used when a child is added without params: fill parent on both axes and no margins.
		return new LayoutParams(LayoutParams.FILL_PARENT,
                          LayoutParams.FILL_PARENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		// Used when children are inflated from XML; MarginLayoutParams reads the layout width,
		// height and margins from the attributes.
		return new LayoutParams(getContext(), attrs);
	}
	
	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		// Converts foreign params by copying only width and height, so any margins on the source
		// are lost and the converted child has zero margins.
		return new LayoutParams(p.width, p.height);
	}

	/**
	 * Margin params plus the x and y origin that doMeasure_normal writes and onLayout reads; x and
	 * y are package-private and start at 0 until a measure pass sets them.
	 */
	public static class LayoutParams extends MarginLayoutParams {
		public boolean centralvertical;

		public boolean centralhorizontal;
		int x;
		int y;
		
		public int horizontalSpacing;

		public boolean breakLine;

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);

		}

		public LayoutParams(int w, int h) {
			super(w, h);
		}

	}
	
}

/*
 * Builds a dialpad as a custom ViewGroup: the constructor creates all children (top-row
 * background, add and delete buttons, number display, twelve keys, a sidebar image and two sidebar
 * buttons) and gives them density-scaled sizes and paddings. Measuring splits the height into five
 * equal rows, the top one for the display and four for a three-column key grid, and gives the
 * width left after three equal columns to a right sidebar. Each child's position is computed while
 * measuring and stored in its LayoutParams x and y, and onLayout only reads them back, so layout
 * relies on an earlier MODE_DEFAULT measure. Widths of the top-row buttons are kept in fields so
 * the number display can fit between them.
 */
package belvenex.rocketdial.pro.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.utils.Common;
import belvenex.rocketdial.pro.utils.LogPrint;

/**
 * Dialpad layout with the number display on top, the number keys in a
 * three-column grid and the action buttons in a sidebar on the right.
 * Children are placed at positions computed while measuring.
 */
public class DialpadLayout_Button_On_Right extends ViewGroup {

	public static String TAG = "DialpadLayout_Button_On_Right";

	/**
	 * Paddings in dp; these defaults are replaced by integer resources in initFromAttributes and
	 * are multiplied by density when applied to the keys.
	 */
	public int number_button_padding_left = 63;
	public int number_button_padding_top = 45;
	public int number_text_padding_left = 63;
	public int number_text_padding_right = 20;
	public int number_text_padding_top = 20;

	/**
	 * Display density from the resources, used to turn the dp constants into pixels, e.g. 50dp at
	 * density 3.0 becomes 150px.
	 */
	private float density;

	/**
	 * Phone size in dp for the add, delete and sidebar buttons; read only while the constructor
	 * builds the children, so changing it later does not resize existing children.
	 */
	public int WIDTH_DIAL_DELETEBUTTON = 50;
	public int HEIGHT_DIAL_DELETEBUTTON = 50;
	/**
	 * Tablet size in dp for the sidebar buttons; the HEIGHT constant also sets the phone height of
	 * the button14_right child.
	 */
	private static final float WIDTH_DIAL_DELETEBUTTON_TABLET = 60;
	private static final float HEIGHT_DIAL_DELETEBUTTON_TABLET = 60;

	/**
	 * Nominal right-sidebar width in dp for phone and tablet; the real pixel width is whatever is
	 * left after the three key columns, computed in doMeasure_normal.
	 */
	private int SIDEBARWIDTH = 50;
	private int SIDEBARWIDTH_TABLET = 70;
	
	/**
	 * Holds a dp value until the first measure, and the constructor uses it as dp to center the
	 * tablet sidebar buttons; doMeasure_normal then overwrites it with the sidebar width in
	 * pixels.
	 */
	private int rightsidebarwidth = SIDEBARWIDTH;

	private DialPad.DialPadParams mDialpadParams;
	private Context mContext;
	
	/**
	 * Last size handed to onMeasure; set before doMeasure_normal runs, because the row positions
	 * there are derived from mSizeHeight.
	 */
	private int mSizeWidth;
	private int mSizeHeight;

	/**
	 * Width of the left top-row child, written by the button17 case and read by the
	 * phonenumberscreen case. Button17 comes before the display in child order, so the display
	 * sees its width; the button14_right case also writes here, but button17 overwrites that
	 * before the next read.
	 */
	private int mbutton14width;
	private int mbutton15width;  // 因为顶部按钮宽度原因，为了是中间区域对称

	/**
	 * Takes the skin parameters that supply the image ids of the children and builds all children
	 * at once; mContext and mDialpadParams must be set before initFromAttributes runs, since it
	 * reads both.
	 */
	public DialpadLayout_Button_On_Right(Context context,
			DialPad.DialPadParams dialpadps) {
		super(context);
		mContext = context;
		mDialpadParams = dialpadps;
		initFromAttributes(context);
	}

	/**
	 * Reads padding resources and density, then adds children in a fixed order: background, add
	 * button, delete button, number display, keys 1 to 12, sidebar image and the two sidebar
	 * buttons. doMeasure_normal visits children by index and needs the top-row buttons measured
	 * before the number display, so this order matters.
	 */
	private void initFromAttributes(Context context) {

		number_button_padding_left = context.getResources().getInteger(
				R.integer.dialpad_numberbutton_paddingleft);
		number_button_padding_top = context.getResources().getInteger(
				R.integer.dialpad_numberbutton_paddingtop);
		number_text_padding_left = context.getResources().getInteger(
				R.integer.dialpad_number_text_button_paddingleft);
		number_text_padding_right = context.getResources().getInteger(
				R.integer.dialpad_number_text_button_paddingright);
		number_text_padding_top = context.getResources().getInteger(
				R.integer.dialpad_number_text_button_paddingtop);
		// Must be read before any size below is computed, since each dp value is multiplied by it.
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		density = metrics.density;
		
		LogPrint.LogOut(TAG, "density we got = " + density);
		

		int sidebarwidth = Common.isTablet(mContext) ? SIDEBARWIDTH_TABLET : SIDEBARWIDTH;
		
		
		
		DrawableImageView mDrawableBackground;

		// Background of the top row; it is measured to full width and top-row height and placed at
		// the origin.
		mDrawableBackground = new DrawableImageView(context,
				mDialpadParams.buttonlist_imgid);
		mDrawableBackground.setId(R.id.buttonlist);
		LayoutParams marginParams_bg = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		marginParams_bg.setMargins(0, 0, 0, 0);
		mDrawableBackground.setLayoutParams(marginParams_bg);
		addView(mDrawableBackground);


		// Get pad item.
		RDDialPadButtonView buttonAdd;
		// Button at the left end of the top row (id button17); its measured width becomes
		// mbutton14width.
		buttonAdd = new RDDialPadButtonView(context,
				mDialpadParams.button17_imgid,
				mDialpadParams.button17_imgid_pressed);
		buttonAdd.setId(R.id.button17);

		LayoutParams marginParams_addcontact = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Tablet uses a square of WIDTH_DIALBAR_SINGLE_BUTTON_TABLET dp on both sides with a 10dp
		// top margin; phone uses 50 by 50dp with 5dp. These fixed sizes decide the measured size
		// later, because a non-negative lp width or height gives the child an exact spec of that
		// size whatever the parent spec is.
		if (Common.isTablet(mContext)) {
			marginParams_addcontact.width = (int)(DialpadLayout.WIDTH_DIALBAR_SINGLE_BUTTON_TABLET * density);
			marginParams_addcontact.height = (int)(DialpadLayout.WIDTH_DIALBAR_SINGLE_BUTTON_TABLET * density);
			marginParams_addcontact.setMargins(0, (int)(10 * density), 0, 0);
		} else {
			marginParams_addcontact.width = (int)(WIDTH_DIAL_DELETEBUTTON * density);
			marginParams_addcontact.height = (int)(HEIGHT_DIAL_DELETEBUTTON * density);
			marginParams_addcontact.setMargins(0, (int)(5 * density), 0, 0);
		}
		

		// Set here so the margin formulas for the sidebar buttons below see the dp sidebar width,
		// 70 on tablet and 50 on phone.
		rightsidebarwidth = Common.isTablet(mContext) ? SIDEBARWIDTH_TABLET : SIDEBARWIDTH;
		
		
		buttonAdd.setLayoutParams(marginParams_addcontact);
		addView(buttonAdd);

		
		
		// Get pad item.
		RDDialPadButtonView buttonDelete;
		// Button at the right end of the top row (id button15); its width is stored as
		// mbutton15width when measured.
		buttonDelete = new RDDialPadButtonView(context,
				mDialpadParams.button15_imgid,
				mDialpadParams.button15_imgid_pressed); // delete
		buttonDelete.setId(R.id.button15);
		LayoutParams marginParams_delete = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		if (Common.isTablet(mContext)) {
			marginParams_delete.width = (int)(DialpadLayout.WIDTH_DIALBAR_SINGLE_BUTTON_TABLET * density);
			marginParams_delete.height = (int)(DialpadLayout.WIDTH_DIALBAR_SINGLE_BUTTON_TABLET * density);
			marginParams_delete.setMargins(0, (int)(10 * density), 0, 0);
		} else {
			marginParams_delete.width = (int)(WIDTH_DIAL_DELETEBUTTON * density);
			marginParams_delete.height = (int)(HEIGHT_DIAL_DELETEBUTTON * density);
			marginParams_delete.setMargins(0, (int)(5 * density), 0, 0);
		}
		

		buttonDelete.setLayoutParams(marginParams_delete);
		addView(buttonDelete);

		// Get pad item.

		DrawableTextView mDrawableContrent;
		// Number display in the top row, between the add and delete buttons; its width is reduced
		// by both of their measured widths.
		mDrawableContrent = new DrawableTextView(context,
				mDialpadParams.phonenumberscreen_imgid);

		mDrawableContrent.setId(R.id.phonenumberscreen);

		LayoutParams marginParams_text = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mDrawableContrent.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		// Allows at most two lines of text, centered both ways, with 4dp of horizontal padding.
		mDrawableContrent.setMaxLines(2);
		mDrawableContrent.setPadding((int)(4 * density), 0, (int)(4 * density), 0);

		marginParams_text.setMargins(0, 0, 0, 0);
		mDrawableContrent.setLayoutParams(marginParams_text);
		addView(mDrawableContrent);

		// Get pad item.
		RDDialPadButtonView button1; // number 1
		// Keys are given no LayoutParams here; ViewGroup.addView then supplies this class's
		// LayoutParams through the generate methods below.
		button1 = new RDDialPadButtonView(context,
				mDialpadParams.button1_imgid,
				mDialpadParams.button1_imgid_pressed);
		button1.setId(R.id.button1);
		// Text padding and language-text padding are dp resource values scaled by density; e.g. a
		// left padding of 63dp at density 2.0 gives 126px.
		button1.setTextPadding((int)(number_button_padding_left * density),
				(int)(number_button_padding_top * density), 0, 0);
		button1.setLangTextPadding(
				(int)(number_text_padding_left * density),
				(int)(number_text_padding_top * density),
				(int)(number_text_padding_right * density), 0);
		addView(button1);

		RDDialPadButtonView button2; // number 2
		button2 = new RDDialPadButtonView(context,
				mDialpadParams.button2_imgid,
				mDialpadParams.button2_imgid_pressed);
		button2.setId(R.id.button2);
		button2.setTextPadding((int)(number_button_padding_left * density),
				(int)(number_button_padding_top * density), 0, 0);
		button2.setLangTextPadding(
				(int)(number_text_padding_left * density),
				(int)(number_text_padding_top * density),
				(int)(number_text_padding_right * density), 0);
		addView(button2);

		RDDialPadButtonView button3; // number 3
		button3 = new RDDialPadButtonView(context,
				mDialpadParams.button3_imgid,
				mDialpadParams.button3_imgid_pressed);
		button3.setId(R.id.button3);
		button3.setTextPadding((int)(number_button_padding_left * density),
				(int)(number_button_padding_top * density), 0, 0);
		button3.setLangTextPadding(
				(int)(number_text_padding_left * density),
				(int)(number_text_padding_top * density),
				(int)(number_text_padding_right * density), 0);
		addView(button3);

		RDDialPadButtonView button4; // number 4
		button4 = new RDDialPadButtonView(context,
				mDialpadParams.button4_imgid,
				mDialpadParams.button4_imgid_pressed);
		button4.setId(R.id.button4);
		button4.setTextPadding((int)(number_button_padding_left * density),
				(int)(number_button_padding_top * density), 0, 0);
		button4.setLangTextPadding(
				(int)(number_text_padding_left * density),
				(int)(number_text_padding_top * density),
				(int)(number_text_padding_right * density), 0);
		addView(button4);

		RDDialPadButtonView button5; // number 5
		button5 = new RDDialPadButtonView(context,
				mDialpadParams.button5_imgid,
				mDialpadParams.button5_imgid_pressed);
		button5.setId(R.id.button5);
		button5.setTextPadding((int)(number_button_padding_left * density),
				(int)(number_button_padding_top * density), 0, 0);
		button5.setLangTextPadding(
				(int)(number_text_padding_left * density),
				(int)(number_text_padding_top * density),
				(int)(number_text_padding_right * density), 0);
		addView(button5);

		RDDialPadButtonView button6; // number 6
		button6 = new RDDialPadButtonView(context,
				mDialpadParams.button6_imgid,
				mDialpadParams.button6_imgid_pressed);
		button6.setId(R.id.button6);
		button6.setTextPadding((int)(number_button_padding_left * density),
				(int)(number_button_padding_top * density), 0, 0);
		button6.setLangTextPadding(
				(int)(number_text_padding_left * density),
				(int)(number_text_padding_top * density),
				(int)(number_text_padding_right * density), 0);
		addView(button6);

		RDDialPadButtonView button7; // number 7
		button7 = new RDDialPadButtonView(context,
				mDialpadParams.button7_imgid,
				mDialpadParams.button7_imgid_pressed);
		button7.setId(R.id.button7);
		// Key 7 and key 9 use a left text padding 8dp smaller than the other keys.
		button7.setTextPadding(
				(int)((number_button_padding_left - 8) * density),
				(int)(number_button_padding_top * density), 0, 0);
		button7.setLangTextPadding(
				(int)(number_text_padding_left * density),
				(int)(number_text_padding_top * density),
				(int)(number_text_padding_right * density), 0);
		addView(button7);

		RDDialPadButtonView button8; // number 8
		button8 = new RDDialPadButtonView(context,
				mDialpadParams.button8_imgid,
				mDialpadParams.button8_imgid_pressed);
		button8.setId(R.id.button8);
		button8.setTextPadding((int)(number_button_padding_left * density),
				(int)(number_button_padding_top * density), 0, 0);
		button8.setLangTextPadding(
				(int)(number_text_padding_left * density),
				(int)(number_text_padding_top * density),
				(int)(number_text_padding_right * density), 0);
		addView(button8);

		RDDialPadButtonView button9; // number 9
		button9 = new RDDialPadButtonView(context,
				mDialpadParams.button9_imgid,
				mDialpadParams.button9_imgid_pressed);
		button9.setId(R.id.button9);
		button9.setTextPadding(
				(int)((number_button_padding_left - 8) * density),
				(int)(number_button_padding_top * density), 0, 0);
		button9.setLangTextPadding(
				(int)(number_text_padding_left * density),
				(int)(number_text_padding_top * density),
				(int)(number_text_padding_right * density), 0);
		addView(button9);

		RDDialPadButtonView button10; // number 0
		button10 = new RDDialPadButtonView(context,
				mDialpadParams.button10_imgid,
				mDialpadParams.button10_imgid_pressed);
		button10.setId(R.id.button10);
		button10.setTextPadding(
				(int)(number_button_padding_left * density),
				(int)(number_button_padding_top * density), 0, 0);
		button10.setLangTextPadding(
				(int)(number_text_padding_left * density),
				(int)(number_text_padding_top * density),
				(int)(number_text_padding_right * density), 0);
		addView(button10);

		RDDialPadButtonView button11; // number *
		button11 = new RDDialPadButtonView(context,
				mDialpadParams.button11_imgid,
				mDialpadParams.button11_imgid_pressed);
		button11.setId(R.id.button11);
		button11.setTextPadding((int)(number_button_padding_left * density),
				(int)(number_button_padding_top * density), 0, 0);
		button11.setLangTextPadding(
				(int)(number_text_padding_left * density),
				(int)(number_text_padding_top * density),
				(int)(number_text_padding_right * density), 0);
		addView(button11);

		RDDialPadButtonView button12; // number #
		button12 = new RDDialPadButtonView(context,
				mDialpadParams.button12_imgid,
				mDialpadParams.button12_imgid_pressed);
		button12.setId(R.id.button12);
		// Only key 12 also sets the view's own padding, to the same values as its text padding.
		button12.setPadding((int)(number_button_padding_left * density),
				(int)(number_button_padding_top * density), 0, 0);
		button12.setTextPadding((int)(number_button_padding_left * density),
				(int)(number_button_padding_top * density), 0, 0);
		button12.setLangTextPadding(
				(int)(number_text_padding_left * density),
				(int)(number_text_padding_top * density),
				(int)(number_text_padding_right * density), 0);
		addView(button12);

		DrawableImageView button_side;

		// Sidebar image to the right of the key grid; FIT_CENTER keeps the whole image visible
		// inside the sidebar width and four key rows.
		button_side = new DrawableImageView(context,
				mDialpadParams.sidebuttonlist_imgid);
		button_side.setId(R.id.sidebuttons);
		button_side.setScaleType(ImageView.ScaleType.FIT_CENTER);
		addView(button_side);

		RDDialPadButtonView buttondial;
		// Upper sidebar button (id button14_right); its fixed lp width and height set its measured
		// size, and doMeasure_normal rewrites its top margin on every measure.
		buttondial = new RDDialPadButtonView(context,
				mDialpadParams.button_num14_right_imgid,
				mDialpadParams.button_num14_right_imgid_pressed);
		buttondial.setId(R.id.button14_right);

		LayoutParams marginParams_dial = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		marginParams_dial.width = (int)(WIDTH_DIAL_DELETEBUTTON * density);
		marginParams_dial.height = (int)(HEIGHT_DIAL_DELETEBUTTON * density);
		
		// Tablet gives 60 by 60dp, shifted right by half the unused sidebar width. Phone gives
		// 50dp wide and 60dp tall, as the height uses the tablet height constant, with no left
		// margin.
		if (Common.isTablet(mContext)) {
			marginParams_dial.width = (int)(WIDTH_DIAL_DELETEBUTTON_TABLET * density);
			marginParams_dial.height = (int)(HEIGHT_DIAL_DELETEBUTTON_TABLET * density);
			// center the button horizontally in the sidebar
			marginParams_dial.setMargins((int)(((int)(rightsidebarwidth - WIDTH_DIAL_DELETEBUTTON_TABLET) / 2 * density)), 0, 0, 0);
		} else {
			marginParams_dial.width = (int)(WIDTH_DIAL_DELETEBUTTON * density);
			marginParams_dial.height = (int)(HEIGHT_DIAL_DELETEBUTTON_TABLET * density);
		}
		
		buttondial.setLayoutParams(marginParams_dial);
		addView(buttondial);

		RDDialPadButtonView buttonSMS;
		buttonSMS = new RDDialPadButtonView(context,
				mDialpadParams.button_num16_right_imgid,
				mDialpadParams.button_num16_right_imgid_pressed);
		buttonSMS.setId(R.id.button16_right);

		LayoutParams marginParams_sms = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Lower sidebar button: tablet 60 by 60dp centered in the sidebar the same way as the
		// button above; phone 50 by 50dp with no left margin.
		if (Common.isTablet(mContext)) {
			marginParams_sms.width = (int)(WIDTH_DIAL_DELETEBUTTON_TABLET * density);
			marginParams_sms.height = (int)(HEIGHT_DIAL_DELETEBUTTON_TABLET * density);
			marginParams_sms.setMargins((int)(((int)(rightsidebarwidth - WIDTH_DIAL_DELETEBUTTON_TABLET) / 2 * density)), 0, 0, 0);
		} else {
			marginParams_sms.width = (int)(WIDTH_DIAL_DELETEBUTTON * density);
			marginParams_sms.height = (int)(WIDTH_DIAL_DELETEBUTTON * density);
		}
		
		buttonSMS.setLayoutParams(marginParams_sms);
		addView(buttonSMS);
		

	}

	/**
	 * Places each child at the x and y stored in its LayoutParams by doMeasure_normal, with its
	 * measured size. The l, t, r, b bounds are not used, because stored positions are already
	 * relative to this view. The cast needs each child to carry this class's LayoutParams, which
	 * checkLayoutParams and the generate methods provide on addView.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int count = getChildCount();

		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			final LayoutParams lp = (LayoutParams) child.getLayoutParams();
			final int childLeft = lp.x;
			final int childTop = lp.y;
			final int childRight = childLeft + child.getMeasuredWidth();
			final int childBottom = childTop + child.getMeasuredHeight();

			child.layout(childLeft, childTop, childRight, childBottom);
		}
	}

	/**
	 * Reports the full spec sizes as its own size, even for AT_MOST, and logs the elapsed
	 * milliseconds. Only MODE_DEFAULT measures and positions children; for any other mode value
	 * children keep the measurements and positions of an earlier pass, or none.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
		int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
		
		// Kept in fields before doMeasure_normal so its row math can read mSizeHeight and the
		// right-alignment can read mSizeWidth.
		mSizeWidth = sizeWidth;
		mSizeHeight = sizeHeight;
		
		
		
		long old = System.currentTimeMillis();
		
		if (mode == MODE_DEFAULT)
			doMeasure_normal(widthMeasureSpec, heightMeasureSpec);
		

		setMeasuredDimension(sizeWidth, sizeHeight);
		long now = System.currentTimeMillis();
		LogPrint.LogOut(TAG, "=== onMeasure, DONE === time(" + (now - old) + ")");
	}


	/**
	 * Measures each child and computes its position in one loop over the children by index,
	 * storing the position in lp.x and lp.y for onLayout. Cases share the local maxChildWidth,
	 * which several cases overwrite, so the height a key gets depends on what came before it in
	 * child order.
	 */
	private void doMeasure_normal(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
		int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);

		// With both axes unbounded there is no size to divide into rows and columns, so measuring
		// stops with an exception; a single unbounded axis is still accepted.
		if (widthMode == MeasureSpec.UNSPECIFIED
				&& heightMode == MeasureSpec.UNSPECIFIED) {
			throw new IllegalArgumentException(
					"Layout must be constrained on at least one axis");
		}

		int widthSpec;
		int heightSpec;
		
		

		// The layout is split into five rows: the number display and four rows of keys.
		int maxChildWidth = sizeHeight / 5;

		// Three equal key columns share the width minus the nominal sidebar, and the sidebar then
		// takes the exact remainder so columns and sidebar fill the width. Example: 1081px at
		// density 3.0 on a phone gives (1081 - 150) / 3 = 310 per column and a 151px sidebar.
		int numberWidthsize;
		if (Common.isTablet(mContext)) {
			numberWidthsize = (int) ((sizeWidth - (SIDEBARWIDTH_TABLET * density)) / 3);
			rightsidebarwidth = sizeWidth - numberWidthsize*3;
		} else {
			numberWidthsize = (int) ((sizeWidth - (SIDEBARWIDTH * density)) / 3);
			rightsidebarwidth = sizeWidth - numberWidthsize*3;
		}
		

		// Row height used to place the two sidebar buttons; equal to mSizeHeight / 5, since both
		// come from the same height spec.
		int numberbuttonheight = sizeHeight / 5;

		int size = this.getChildCount();
		LogPrint.LogOut(TAG, "Child size = " + size);
		for (int i = 0; i < size; i++) {
			final View child = getChildAt(i);
			if (child != null) {
				int id = child.getId();

				// Defaults that each listed case replaces; a child whose id matches no case is not
				// measured and is placed at 0,0.
				widthSpec = MeasureSpec.makeMeasureSpec(sizeWidth,
						MeasureSpec.EXACTLY);
				heightSpec = MeasureSpec.makeMeasureSpec(maxChildWidth,
						MeasureSpec.EXACTLY);
				
				
				int neww, newh;
				int childLeft = 0;
				int childTop = 0;

				final LayoutParams lp = (LayoutParams) child.getLayoutParams();

				
				switch (id) {
				// Top-row background: full width by top-row height at the origin. The top-row
				// height is the total minus four whole rows, e.g. 1923 - 384 * 4 = 387, so the
				// rounding remainder goes to the top row.
				case R.id.buttonlist:
				{
					maxChildWidth = sizeHeight - mSizeHeight / 5 * 4;
					widthSpec = MeasureSpec.makeMeasureSpec(sizeWidth,
							MeasureSpec.EXACTLY);
					heightSpec = MeasureSpec.makeMeasureSpec(maxChildWidth,
							MeasureSpec.EXACTLY);
					measureChildWithMargins(child, widthSpec, 0, heightSpec, 0);
					neww = child.getMeasuredWidth();
					newh = child.getMeasuredHeight();
					childLeft = 0;	
					childTop = 0;
				}
					break;
				
				case R.id.phonenumberscreen:
				{
					// The display gets the top-row height and the width left between the left and
					// right top-row buttons, starting right after the left one. Example: 1080px
					// wide with 150px buttons on each side gives a 780px display at x = 150.
					newh = maxChildWidth = sizeHeight - mSizeHeight / 5 * 4;
					int widthused = mbutton14width + mbutton15width;
					neww = sizeWidth - widthused;

					widthSpec = MeasureSpec.makeMeasureSpec(neww,
							MeasureSpec.EXACTLY);
					heightSpec = MeasureSpec.makeMeasureSpec(newh,
							MeasureSpec.EXACTLY);
					measureChildWithMargins(child, widthSpec, 0, heightSpec, 0);
					neww = child.getMeasuredWidth();
					newh = child.getMeasuredHeight();
					childLeft = 0 + lp.leftMargin + mbutton14width;
					childTop = 0 + lp.topMargin;
				}
					break;
					
				case R.id.button1:
				case R.id.button1_text:
				{
					// Key cells are numberWidthsize wide and maxChildWidth tall, which by now
					// holds the top-row height set by earlier cases; x is column index times
					// numberWidthsize and y is row index times mSizeHeight / 5, key 1 being column
					// 0, row 1.
					neww = numberWidthsize;
					newh = maxChildWidth;

					widthSpec = MeasureSpec.makeMeasureSpec(neww,
							MeasureSpec.EXACTLY);
					heightSpec = MeasureSpec.makeMeasureSpec(newh,
							MeasureSpec.EXACTLY);

					measureChildWithMargins(child, widthSpec, 0, heightSpec, 0);

					neww = child.getMeasuredWidth();
					newh = child.getMeasuredHeight();

					childLeft = 0 + lp.leftMargin;
					
					childTop = mSizeHeight/5 + lp.topMargin;

				}
					break;

				case R.id.button2: // number 2
				case R.id.button2_text: // number 2
				{
					neww = numberWidthsize;
					newh = maxChildWidth;
					widthSpec = MeasureSpec.makeMeasureSpec(neww,
							MeasureSpec.EXACTLY);
					heightSpec = MeasureSpec.makeMeasureSpec(newh,
							MeasureSpec.EXACTLY);
					measureChildWithMargins(child, widthSpec, 0, heightSpec, 0);
					neww = child.getMeasuredWidth();
					newh = child.getMeasuredHeight();
					childLeft = 1 * numberWidthsize + lp.leftMargin;
					childTop = mSizeHeight/5  + lp.topMargin;
				}
					break;

				case R.id.button3: // number 3
				case R.id.button3_text: // number 3
				{
					neww = numberWidthsize;
					newh = maxChildWidth;
					widthSpec = MeasureSpec.makeMeasureSpec(neww,
							MeasureSpec.EXACTLY);
					heightSpec = MeasureSpec.makeMeasureSpec(newh,
							MeasureSpec.EXACTLY);
					measureChildWithMargins(child, widthSpec, 0, heightSpec, 0);
					neww = child.getMeasuredWidth();
					newh = child.getMeasuredHeight();
					
					childLeft = 2 * numberWidthsize + lp.leftMargin;
					childTop = mSizeHeight / 5 + lp.topMargin;
				}
					break;
				// Second key row starts at two fifths of the height, e.g. 768px for a 1920px view.
				case R.id.button4: // number 4
				case R.id.button4_text: // number 4
				{
					neww = numberWidthsize;
					newh = maxChildWidth;
					widthSpec = MeasureSpec.makeMeasureSpec(neww,
							MeasureSpec.EXACTLY);
					heightSpec = MeasureSpec.makeMeasureSpec(newh,
							MeasureSpec.EXACTLY);
					measureChildWithMargins(child, widthSpec, 0, heightSpec, 0);
					neww = child.getMeasuredWidth();
					newh = child.getMeasuredHeight();
					childLeft = 0 + lp.leftMargin;
					childTop = mSizeHeight / 5 * 2 + lp.topMargin;
				}
					break;
				case R.id.button5: // number 5
				case R.id.button5_text: // number 5
				{
					neww = numberWidthsize;
					newh = maxChildWidth;
					widthSpec = MeasureSpec.makeMeasureSpec(neww,
							MeasureSpec.EXACTLY);
					heightSpec = MeasureSpec.makeMeasureSpec(newh,
							MeasureSpec.EXACTLY);
					measureChildWithMargins(child, widthSpec, 0, heightSpec, 0);
					neww = child.getMeasuredWidth();
					newh = child.getMeasuredHeight();
					childLeft = numberWidthsize + lp.leftMargin;
					
					childTop = mSizeHeight / 5 * 2 + lp.topMargin;
				}
					break;
				case R.id.button6: // number 6
				case R.id.button6_text: // number 6
				{
					neww = numberWidthsize;
					newh = maxChildWidth;
					widthSpec = MeasureSpec.makeMeasureSpec(neww,
							MeasureSpec.EXACTLY);
					heightSpec = MeasureSpec.makeMeasureSpec(newh,
							MeasureSpec.EXACTLY);
					measureChildWithMargins(child, widthSpec, 0, heightSpec, 0);
					neww = child.getMeasuredWidth();
					newh = child.getMeasuredHeight();
					
					childLeft = 2 * numberWidthsize + lp.leftMargin;
					
					childTop = mSizeHeight / 5 * 2 + lp.topMargin;
				}
					break;
				case R.id.button7: // number 7
				case R.id.button7_text: // number 7
				{
					neww = numberWidthsize;
					newh = maxChildWidth;
					widthSpec = MeasureSpec.makeMeasureSpec(neww,
							MeasureSpec.EXACTLY);
					heightSpec = MeasureSpec.makeMeasureSpec(newh,
							MeasureSpec.EXACTLY);
					measureChildWithMargins(child, widthSpec, 0, heightSpec, 0);
					neww = child.getMeasuredWidth();
					newh = child.getMeasuredHeight();
					childLeft = 0 + lp.leftMargin;
					
					childTop = mSizeHeight / 5 * 3 + lp.topMargin;
				}
					break;
				case R.id.button8: // number 8
				case R.id.button8_text: // number 8
				{
					neww = numberWidthsize;
					newh = maxChildWidth;
					widthSpec = MeasureSpec.makeMeasureSpec(neww,
							MeasureSpec.EXACTLY);
					heightSpec = MeasureSpec.makeMeasureSpec(newh,
							MeasureSpec.EXACTLY);
					measureChildWithMargins(child, widthSpec, 0, heightSpec, 0);
					neww = child.getMeasuredWidth();
					newh = child.getMeasuredHeight();
					childLeft = 1 * numberWidthsize + lp.leftMargin;
					
					childTop = mSizeHeight / 5 * 3 + lp.topMargin;

				}
					break;
				case R.id.button9: // number 9
				case R.id.button9_text: // number 9
				{
					neww = numberWidthsize;
					newh = maxChildWidth;
					widthSpec = MeasureSpec.makeMeasureSpec(neww,
							MeasureSpec.EXACTLY);
					heightSpec = MeasureSpec.makeMeasureSpec(newh,
							MeasureSpec.EXACTLY);
					measureChildWithMargins(child, widthSpec, 0, heightSpec, 0);
					neww = child.getMeasuredWidth();
					newh = child.getMeasuredHeight();
					childLeft = 2 * numberWidthsize + lp.leftMargin;
					
					childTop = mSizeHeight / 5 * 3 + lp.topMargin;

				}
					break;
				// Bottom key row: button10 in column 0, button11 in column 1 and button12 in
				// column 2, at four fifths of the height.
				case R.id.button10: // number 0
				case R.id.button10_text: // number 0
				{
					neww = numberWidthsize;
					newh = maxChildWidth;
					widthSpec = MeasureSpec.makeMeasureSpec(neww,
							MeasureSpec.EXACTLY);
					heightSpec = MeasureSpec.makeMeasureSpec(newh,
							MeasureSpec.EXACTLY);
					measureChildWithMargins(child, widthSpec, 0, heightSpec, 0);
					neww = child.getMeasuredWidth();
					newh = child.getMeasuredHeight();
					childLeft = 0 + lp.leftMargin;
					
					childTop = mSizeHeight / 5 * 4 + lp.topMargin;

				}
					break;
				case R.id.button11: // number *
				case R.id.button11_text: // number *
				{
					neww = numberWidthsize;
					newh = maxChildWidth;
					widthSpec = MeasureSpec.makeMeasureSpec(neww,
							MeasureSpec.EXACTLY);
					heightSpec = MeasureSpec.makeMeasureSpec(newh,
							MeasureSpec.EXACTLY);
					measureChildWithMargins(child, widthSpec, 0, heightSpec, 0);
					neww = child.getMeasuredWidth();
					newh = child.getMeasuredHeight();
					childLeft = 1 * numberWidthsize + lp.leftMargin;	

					
					childTop = mSizeHeight / 5 * 4 + lp.topMargin;

				}
					break;
				case R.id.button12: // number #
				case R.id.button12_text: // number #
				{
					neww = numberWidthsize;
					newh = maxChildWidth;
					widthSpec = MeasureSpec.makeMeasureSpec(neww,
							MeasureSpec.EXACTLY);
					heightSpec = MeasureSpec.makeMeasureSpec(newh,
							MeasureSpec.EXACTLY);
					measureChildWithMargins(child, widthSpec, 0, heightSpec, 0);
					neww = child.getMeasuredWidth();
					newh = child.getMeasuredHeight();
					childLeft = 2 * numberWidthsize + lp.leftMargin;
					
					childTop = mSizeHeight / 5 * 4 + lp.topMargin;
				}
					break;

				// Sidebar image spans the four key rows and the pixel sidebar width, to the right
				// of the three columns.
				case R.id.sidebuttons:
				{
					
					newh = mSizeHeight / 5 * 4;
					neww = rightsidebarwidth; 
					widthSpec = MeasureSpec.makeMeasureSpec(neww,
							MeasureSpec.EXACTLY);
					heightSpec = MeasureSpec.makeMeasureSpec(newh,
							MeasureSpec.EXACTLY);
					measureChildWithMargins(child, widthSpec, 0, heightSpec, 0);
					neww = child.getMeasuredWidth();
					newh = child.getMeasuredHeight();
					childLeft =  numberWidthsize*3 + lp.leftMargin;
					
					childTop = mSizeHeight / 5 + lp.topMargin;
				}
					break;

				case R.id.button14_right:
				{
					
					// The parent spec is 50dp square, but the fixed lp width and height from the
					// constructor decide the measured size.
					newh = (int) (50 * density);
					neww = (int) (50 * density);
					widthSpec = MeasureSpec.makeMeasureSpec(neww,
							MeasureSpec.EXACTLY);
					heightSpec = MeasureSpec.makeMeasureSpec(newh,
							MeasureSpec.EXACTLY);
					measureChildWithMargins(child, widthSpec, 0, heightSpec, 0);
					// The top margin is recomputed on each pass, not added to, so the top lands
					// 25dp above the end of the first key row and a 50dp button centers on the
					// line between key rows one and two. Example: 384px rows at density 3.0 give
					// margin 309, top 693 and center 768.
					lp.topMargin = numberbuttonheight - (int) (25 * density);
					neww = child.getMeasuredWidth();
					newh = child.getMeasuredHeight();
					// Overwrites the width stored by button17; button17 writes it again before the
					// display reads it in the next pass.
					mbutton14width = neww;
					childLeft = numberWidthsize*3 + lp.leftMargin;
					
					childTop = mSizeHeight / 5 + lp.topMargin;
				}
					break;
				case R.id.button15:
				{
					
					// Right top-row button: measured at top-row height with an unbounded width
					// spec, so its fixed lp width decides its width; it is aligned to the right
					// edge minus its right margin and centered vertically in the top row.
					newh = maxChildWidth = sizeHeight - mSizeHeight / 5 * 4;
					
					
					widthSpec = MeasureSpec.makeMeasureSpec(sizeWidth,
							MeasureSpec.UNSPECIFIED);
					heightSpec = MeasureSpec.makeMeasureSpec(newh,
							MeasureSpec.EXACTLY);

					measureChildWithMargins(child, widthSpec, 0, heightSpec, 0);

					neww = child.getMeasuredWidth();
					newh = child.getMeasuredHeight();
					childLeft = this.mSizeWidth - lp.rightMargin - neww;
					// Example: a 387px top row and a 150px button give y = 118 after integer
					// division.
					childTop = (maxChildWidth - newh) / 2;
					
					mbutton15width = neww;
				}
					break;
				case R.id.button16_right:
				{
					newh = (int) (50 * density);
					neww = (int) (50 * density);
					widthSpec = MeasureSpec.makeMeasureSpec(neww,
							MeasureSpec.EXACTLY);
					heightSpec = MeasureSpec.makeMeasureSpec(newh,
							MeasureSpec.EXACTLY);
					measureChildWithMargins(child, widthSpec, 0, heightSpec, 0);
					neww = child.getMeasuredWidth();
					newh = child.getMeasuredHeight();
					// Same rule as button14_right three rows further down: top = row + 3 * row -
					// 25dp, so a 50dp button centers on the line between key rows three and four.
					// Example: 384px rows at density 3.0 give top 1461 and center 1536.
					lp.topMargin = numberbuttonheight * 2 + (numberbuttonheight - (int) (25 * density));
					childLeft = numberWidthsize*3 + lp.leftMargin;
					
					childTop = mSizeHeight / 5 + lp.topMargin;
				}
					break;
				case R.id.button17:
				{
					// Left top-row button: top-row height, width from its fixed lp width, at its
					// left margin and vertically centered; its width becomes mbutton14width, which
					// the display case reads two children later.
					maxChildWidth = sizeHeight - mSizeHeight / 5 * 4;
					
					widthSpec = MeasureSpec.makeMeasureSpec(sizeWidth,
							MeasureSpec.UNSPECIFIED);
					heightSpec = MeasureSpec.makeMeasureSpec(maxChildWidth,
							MeasureSpec.EXACTLY);


					measureChildWithMargins(child, widthSpec, 0, heightSpec, 0);
					neww = child.getMeasuredWidth();
					newh = child.getMeasuredHeight();
					mbutton14width = neww;
					childLeft = lp.leftMargin;
					
					childTop = (maxChildWidth - newh) / 2;
				}
					break;

				}

				// onLayout reads these back; a child with an unmatched id keeps 0,0.
				lp.x = childLeft;
				lp.y = childTop;
			}// end child done
		}
	}

	/** Layout parameters holding the child position computed while measuring. */
	public static class LayoutParams extends MarginLayoutParams {
		/**
		 * Child position in pixels relative to this view, written by doMeasure_normal and read by
		 * onLayout.
		 */
		int x;
		int y;

		public boolean breakLine;
		public boolean centralhorizontal;
		public boolean centralvertical;
		public int horizontalSpacing;

		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public LayoutParams(int width, int height) {
			super(width, height);
		}
	};

	/**
	 * Rejects any other params type, so ViewGroup converts such params through
	 * generateLayoutParams(ViewGroup.LayoutParams) when a child is added.
	 */
	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	/**
	 * Used when a child is added without params; MATCH_PARENT with zero margins makes the child
	 * fill whatever exact spec its case hands it.
	 */
	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
	}

	/**
	 * Builds params from XML attributes, including the margin attributes that MarginLayoutParams
	 * reads.
	 */
	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	/**
	 * Copies only width and height; margins from the given params are dropped, even when they are
	 * MarginLayoutParams.
	 */
	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p.width, p.height);
	}

	/**
	 * Layout modes; only MODE_DEFAULT is handled in onMeasure.
	 */
	public static final int MODE_DEFAULT = 0, MODE_LEFT_SIDEBAR = 1,
			MODE_RIGHT_SIDEBAR = 2, MODE_BOTTOM_SIDEBAR = 3;
	/**
	 * Read on every measure, so it selects the arrangement for the next measure pass.
	 */
	public int mode = MODE_DEFAULT;

}

/*
 * Builds and positions a telephone keypad with a vertical strip of side buttons along its left
 * edge. The constructor creates every child view once, in a fixed order, using the image ids in
 * DialPad.DialPadParams. Some children get pixel sizes scaled by screen density. onMeasure splits
 * the height into five equal bands: the top band holds the number display between two buttons, and
 * the four lower bands hold a three-column grid of number keys to the right of the side strip.
 * Each child's position is computed while measuring and stored in its LayoutParams x and y, which
 * onLayout reads, so every layout pass depends on the measure pass before it.
 */
package belvenex.rocketdial.pro.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.utils.Common;
import belvenex.rocketdial.pro.utils.LogPrint;

/**
 * A ViewGroup that places its children at absolute offsets. Both measuring and layout cast each
 * child's params to this class's LayoutParams.
 */
public class DialpadLayout_Button_On_Left extends ViewGroup {
	
	/**
	 * Tag passed to LogPrint for this class's log lines.
	 */
	public static String TAG = "DialpadLayout_Button_On_Left";
	private Context mContext;
	private DialPad.DialPadParams mDialpadParams;
	/**
	 * Paddings in dp for the main text and the second text of each number key. initFromAttributes
	 * replaces these initial values with integer resources before they are used, and each is
	 * multiplied by density when applied.
	 */
	public int number_button_padding_left = 63;
	public int number_button_padding_top = 30+15;
	public int number_text_padding_left = 63;
	public int number_text_padding_right = 20;
	public int number_text_padding_top = 15+5;
	
	/**
	 * Sidebar widths in dp for tablets and phones. initFromAttributes picks one, and
	 * doMeasure_normal later overwrites sidebarwidth with a pixel width.
	 */
	private static final int SIDEBAR_WIDTH_TABLET = 70;
	/**
	 * Side and top button sizes in dp. Each is multiplied by density before it becomes a
	 * LayoutParams size.
	 */
	private static final float WIDTH_DIAL_DELETEBUTTON_TABLET = 60;
	public int WIDTH_DIAL_DELETEBUTTON = 50;
	public int HEIGHT_DIAL_DELETEBUTTON = 50;
	private static final float HEIGHT_DIAL_DELETEBUTTON_TABLET = 60;
	public final int SIDEBAR_WIDTH =50;
	/**
	 * Spec sizes saved by onMeasure. The row offsets use mSizeHeight/5, and the right-aligned top
	 * button uses mSizeWidth.
	 */
	private int mSizeWidth;
	private int mSizeHeight;

	/**
	 * Display density factor that turns dp constants into pixels, e.g. 50 dp at density 3 gives
	 * 150 px.
	 */
	private float density;
	/**
	 * Layout modes. Only MODE_DEFAULT makes onMeasure run the child pass in doMeasure_normal.
	 */
	public static final int MODE_DEFAULT = 0;
	public static final int MODE_LEFT_SIDEBAR = 1;
	public static final int MODE_RIGHT_SIDEBAR = 2;
	public static final int MODE_BOTTOM_SIDEBAR = 3;
	
	public int mode = MODE_DEFAULT;
	/**
	 * Holds a dp count after construction and a pixel width after the first doMeasure_normal.
	 * After measuring, numberWidthsize*3 plus this value equals the full width.
	 */
	private int sidebarwidth = 50;
	
	/**
	 * Builds all children immediately, so the params object must supply every image id that
	 * initFromAttributes reads.
	 */
	public DialpadLayout_Button_On_Left(Context context, DialPad.DialPadParams dialpadparams) {
		super(context);
		mContext = context;
		mDialpadParams = dialpadparams;
		initFromAttributes(context);
	}
	
	/**
	 * Reads the padding resources, picks the sidebar width, then adds children in this order:
	 * buttonlist, button17, button15, phonenumberscreen, button1 to button12, sidebuttons,
	 * button14_left, button16_left. The order matters because doMeasure_normal walks children by
	 * index. The width of phonenumberscreen uses values stored while measuring button15 and
	 * button17 earlier in the same pass.
	 */
	private void initFromAttributes(Context context) {
		
		number_button_padding_left = context.getResources().getInteger(R.integer.dialpad_numberbutton_paddingleft);
		number_button_padding_top = context.getResources().getInteger(R.integer.dialpad_numberbutton_paddingtop);
		number_text_padding_left = context.getResources().getInteger(R.integer.dialpad_number_text_button_paddingleft);
		number_text_padding_right = context.getResources().getInteger(R.integer.dialpad_number_text_button_paddingright);
		number_text_padding_top = context.getResources().getInteger(R.integer.dialpad_number_text_button_paddingtop);
		
		// This dp width is only used by the tablet margin arithmetic below; the first measure pass
		// replaces it.
		if(Common.isTablet(mContext))
			sidebarwidth = SIDEBAR_WIDTH_TABLET;
		else
			sidebarwidth = SIDEBAR_WIDTH;
		
		// Read once here. Resizing through measure does not refresh it.
		density = context.getResources().getDisplayMetrics().density;
		LogPrint.LogOut(TAG, "density we got = " + density);

		
		// Background image of the top band. The values -1,-1 mean MATCH_PARENT, so the exact spec
		// from doMeasure_normal makes it full width by one band high.
		DrawableImageView buttonlist = new DrawableImageView(context, mDialpadParams.buttonlist_imgid);
		buttonlist.setId(R.id.buttonlist);
		LayoutParams marginParams1 = new LayoutParams(-1, -1);
		marginParams1.setMargins(0, 0, 0, 0);
		buttonlist.setLayoutParams(marginParams1);
		addView(buttonlist);
		
		// button17 and button15 flank the number display in the top band. Their fixed pixel sizes
		// decide their measured size, because measureChildWithMargins turns a fixed LayoutParams
		// size into exactly that size whatever the parent spec is. Their top margins are not used
		// for placement, since doMeasure_normal centres them vertically.
		RDDialPadButtonView button17 = new RDDialPadButtonView(context, mDialpadParams.button17_imgid, mDialpadParams.button17_imgid_pressed);
		button17.setId(R.id.button17);
		LayoutParams marginParams_addcontact = new LayoutParams(-2,-2);

		if (Common.isTablet(context)) {
			// On tablets the square size comes from DialpadLayout's constant, scaled by density.
			marginParams_addcontact.width = (int) (DialpadLayout.WIDTH_DIALBAR_SINGLE_BUTTON_TABLET * density);
			marginParams_addcontact.height = (int) (DialpadLayout.WIDTH_DIALBAR_SINGLE_BUTTON_TABLET * density);
			marginParams_addcontact.setMargins(0, (int)(10*density), 0, 0);
		} else {
			marginParams_addcontact.width = (int) (WIDTH_DIAL_DELETEBUTTON * density);
			marginParams_addcontact.height = (int) (HEIGHT_DIAL_DELETEBUTTON * density);
			marginParams_addcontact.setMargins(0, (int)(5*density), 0, 0);
		}
		
		button17.setLayoutParams(marginParams_addcontact);
		addView(button17);
		
		RDDialPadButtonView button15 = new RDDialPadButtonView(context, mDialpadParams.button15_imgid, mDialpadParams.button15_imgid_pressed);
		button15.setId(R.id.button15);
		LayoutParams marginParams3 = new LayoutParams(-2,-2);
		if (Common.isTablet(context)) {
			marginParams3.width = (int) (DialpadLayout.WIDTH_DIALBAR_SINGLE_BUTTON_TABLET * density);
			marginParams3.height = (int) (DialpadLayout.WIDTH_DIALBAR_SINGLE_BUTTON_TABLET * density);
			marginParams3.setMargins(0, (int)(10*density), 0, 0);
		} else {
			marginParams3.width = (int) (WIDTH_DIAL_DELETEBUTTON * density);
			marginParams3.height = (int) (HEIGHT_DIAL_DELETEBUTTON * density);
			marginParams3.setMargins(0, (int)(5*density), 0, 0);
		}
		button15.setLayoutParams(marginParams3);
		addView(button15);
		
		// Number display: centred text, up to two lines, 4 dp side padding. It is later measured
		// to the width left between button15 and button17.
		DrawableTextView phonenumberscreen = new DrawableTextView(context, mDialpadParams.phonenumberscreen_imgid);
		phonenumberscreen.setId(R.id.phonenumberscreen);
		LayoutParams marginParams4 = new LayoutParams(-1, -1);
		phonenumberscreen.setGravity(Gravity.CENTER);
		phonenumberscreen.setMaxLines(2);
		phonenumberscreen.setPadding((int)(4*density), 0, (int)(4*density), 0);
		marginParams4.setMargins(0, 0, 0, 0);
		phonenumberscreen.setLayoutParams(marginParams4);
		addView(phonenumberscreen);
		
		// number 1
		RDDialPadButtonView button1 = new RDDialPadButtonView(context, mDialpadParams.button1_imgid, mDialpadParams.button1_imgid_pressed);
		button1.setId(R.id.button1);
		// Every number key gets the same dp paddings converted to pixels: setTextPadding for the
		// main text and setLangTextPadding for the second text. No LayoutParams are set, so
		// addView takes generateDefaultLayoutParams (MATCH_PARENT, no margins) and the key fills
		// its grid cell exactly.
		button1.setTextPadding((int) (number_button_padding_left * density), (int) (number_button_padding_top * density), 0, 0);
		button1.setLangTextPadding((int) (number_text_padding_left * density), (int) (number_text_padding_top * density), (int) (number_text_padding_right * density), 0);
		addView(button1);
		
		// number 2
		RDDialPadButtonView button2 = new RDDialPadButtonView(context, mDialpadParams.button2_imgid, mDialpadParams.button2_imgid_pressed);
		button2.setId(R.id.button2);
		button2.setTextPadding((int) (number_button_padding_left * density), (int) (number_button_padding_top * density), 0, 0);
		button2.setLangTextPadding((int) (number_text_padding_left * density), (int) (number_text_padding_top * density), (int) (number_text_padding_right * density), 0);
		addView(button2);
		
		// number 3
		RDDialPadButtonView button3 = new RDDialPadButtonView(context, mDialpadParams.button3_imgid, mDialpadParams.button3_imgid_pressed);
		button3.setId(R.id.button3);
		button3.setTextPadding((int) (number_button_padding_left * density), (int) (number_button_padding_top * density), 0, 0);
		button3.setLangTextPadding((int) (number_text_padding_left * density), (int) (number_text_padding_top * density), (int) (number_text_padding_right * density), 0);
		addView(button3);
		
		// number 4
		RDDialPadButtonView button4 = new RDDialPadButtonView(context, mDialpadParams.button4_imgid, mDialpadParams.button4_imgid_pressed);
		button4.setId(R.id.button4);
		button4.setTextPadding((int) (number_button_padding_left * density), (int) (number_button_padding_top * density), 0, 0);
		button4.setLangTextPadding((int) (number_text_padding_left * density), (int) (number_text_padding_top * density), (int) (number_text_padding_right * density), 0);
		addView(button4);
		
		// number 5
		RDDialPadButtonView button5 = new RDDialPadButtonView(context, mDialpadParams.button5_imgid, mDialpadParams.button5_imgid_pressed);
		button5.setId(R.id.button5);
		button5.setTextPadding((int) (number_button_padding_left * density), (int) (number_button_padding_top * density), 0, 0);
		button5.setLangTextPadding((int) (number_text_padding_left * density), (int) (number_text_padding_top * density), (int) (number_text_padding_right * density), 0);
		addView(button5);
		
		// number 6
		RDDialPadButtonView button6 = new RDDialPadButtonView(context, mDialpadParams.button6_imgid, mDialpadParams.button6_imgid_pressed);
		button6.setId(R.id.button6);
		button6.setTextPadding((int) (number_button_padding_left * density), (int) (number_button_padding_top * density), 0, 0);
		button6.setLangTextPadding((int) (number_text_padding_left * density), (int) (number_text_padding_top * density), (int) (number_text_padding_right * density), 0);
		addView(button6);
		
		// number 7
		RDDialPadButtonView button7 = new RDDialPadButtonView(context, mDialpadParams.button7_imgid, mDialpadParams.button7_imgid_pressed);
		button7.setId(R.id.button7);
		// Keys 7 and 9 move the main text 8 dp further left than the other keys. With a left
		// padding of 63 dp at density 2, that is 110 px instead of 126.
		button7.setTextPadding((int) ((number_button_padding_left-8) * density), (int) (number_button_padding_top * density), 0, 0);
		button7.setLangTextPadding((int) (number_text_padding_left * density), (int) (number_text_padding_top * density), (int) (number_text_padding_right * density), 0);
		addView(button7);
		
		// number 8
		RDDialPadButtonView button8 = new RDDialPadButtonView(context, mDialpadParams.button8_imgid, mDialpadParams.button8_imgid_pressed);
		button8.setId(R.id.button8);
		button8.setTextPadding((int) (number_button_padding_left * density), (int) (number_button_padding_top * density), 0, 0);
		button8.setLangTextPadding((int) (number_text_padding_left * density), (int) (number_text_padding_top * density), (int) (number_text_padding_right * density), 0);
		addView(button8);
		
		// number 9
		RDDialPadButtonView button9 = new RDDialPadButtonView(context, mDialpadParams.button9_imgid, mDialpadParams.button9_imgid_pressed);
		button9.setId(R.id.button9);
		button9.setTextPadding((int) ((number_button_padding_left-8) * density), (int) (number_button_padding_top * density), 0, 0);
		button9.setLangTextPadding((int) (number_text_padding_left * density), (int) (number_text_padding_top * density), (int) (number_text_padding_right * density), 0);
		addView(button9);
		
		// number *
		RDDialPadButtonView button10 = new RDDialPadButtonView(context, mDialpadParams.button10_imgid, mDialpadParams.button10_imgid_pressed);
		button10.setId(R.id.button10);
		button10.setTextPadding((int) (number_button_padding_left * density), (int) (number_button_padding_top * density), 0, 0);
		button10.setLangTextPadding((int) (number_text_padding_left * density), (int) (number_text_padding_top * density), (int) (number_text_padding_right * density), 0);
		addView(button10);
		
		// number 0
		RDDialPadButtonView button11 = new RDDialPadButtonView(context, mDialpadParams.button11_imgid, mDialpadParams.button11_imgid_pressed);
		button11.setId(R.id.button11);
		button11.setTextPadding((int) (number_button_padding_left * density), (int) (number_button_padding_top * density), 0, 0);
		button11.setLangTextPadding((int) (number_text_padding_left * density), (int) (number_text_padding_top * density), (int) (number_text_padding_right * density), 0);
		addView(button11);
		
		// number #
		RDDialPadButtonView button12 = new RDDialPadButtonView(context, mDialpadParams.button12_imgid, mDialpadParams.button12_imgid_pressed);
		button12.setId(R.id.button12);
		button12.setTextPadding((int) (number_button_padding_left * density), (int) (number_button_padding_top * density), 0, 0);
		button12.setLangTextPadding((int) (number_text_padding_left * density), (int) (number_text_padding_top * density), (int) (number_text_padding_right * density), 0);
		addView(button12);
		
		// Side strip image. FIT_XY stretches it to the sidebar column across the four key rows.
		DrawableImageView sidebuttons = new DrawableImageView(context, mDialpadParams.sidebuttonlist_imgid);
		sidebuttons.setId(R.id.sidebuttons);
		sidebuttons.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(sidebuttons);		
		
		// Dial button in the side strip. Its size is fixed here, and its vertical position is set
		// during measuring.
		RDDialPadButtonView buttondial = new RDDialPadButtonView(context, mDialpadParams.button_num14_left_imgid, mDialpadParams.button_num14_left_imgid_pressed);
		buttondial.setId(R.id.button14_left);
		LayoutParams marginParams_dial = new LayoutParams(-2,-2);
		
		if (Common.isTablet(mContext)) {
			marginParams_dial.width = (int) (WIDTH_DIAL_DELETEBUTTON_TABLET * density);
			marginParams_dial.height = (int) (HEIGHT_DIAL_DELETEBUTTON_TABLET * density);
			marginParams_dial.setMargins((int)( (int)(sidebarwidth - WIDTH_DIAL_DELETEBUTTON_TABLET)/2 * density), 0, 0, 0);
		} else {
			marginParams_dial.width = (int) (WIDTH_DIAL_DELETEBUTTON * density);
			marginParams_dial.height = (int) (HEIGHT_DIAL_DELETEBUTTON_TABLET * density);
		}
		
		// Both device kinds end with a left margin of 0 and a 29 dp top margin. doMeasure_normal
		// recomputes topMargin on every pass.
		marginParams_dial.setMargins(0, (int)(29*density), 0, 0);
		buttondial.setLayoutParams(marginParams_dial);
		addView(buttondial);
		
		// SMS button in the side strip. On phones its margins stay zero, and its topMargin is also
		// set during measuring.
		RDDialPadButtonView buttonSMS = new RDDialPadButtonView(context, mDialpadParams.button_num16_left_imgid, mDialpadParams.button_num16_left_imgid_pressed);
		buttonSMS.setId(R.id.button16_left);
		LayoutParams marginParams_sms = new LayoutParams(-2, -2);
		if (Common.isTablet(mContext)) {
			marginParams_sms.width = (int) (WIDTH_DIAL_DELETEBUTTON_TABLET * density);
			marginParams_sms.height = (int) (WIDTH_DIAL_DELETEBUTTON_TABLET * density);
			marginParams_sms.setMargins((int)( (int)(sidebarwidth - WIDTH_DIAL_DELETEBUTTON_TABLET)/2 * density), 0, 0, 0);
		} else {
			marginParams_sms.width = (int) (WIDTH_DIAL_DELETEBUTTON * density);
			marginParams_sms.height = (int) (WIDTH_DIAL_DELETEBUTTON * density);
		}
		buttonSMS.setLayoutParams(marginParams_sms);
		
		addView(buttonSMS);		
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		final int count = getChildCount();

		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);

			// The cast holds because checkLayoutParams makes addView convert any other params type
			// first.
			LayoutParams lp = (LayoutParams) child.getLayoutParams();

			int left = lp.x;
			int top = lp.y;
			int right = left + child.getMeasuredWidth();
			int bottom = top + child.getMeasuredHeight();
			
			child.layout(left, top, right, bottom);
		}
	}
	
	/**
	 * Widths stored while measuring the top band. mbutton14width holds button15's width and
	 * mbutton15width holds button17's. Both are read when phonenumberscreen is measured later in
	 * the same loop.
	 */
	private int mbutton14width;
	private int mbutton15width;
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
		int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
		
		// Saved so that the per-child cases and onLayout-independent offsets use the same size as
		// this pass.
		mSizeWidth = sizeWidth;
		mSizeHeight = sizeHeight;
		
		// Wall-clock timing of the pass, written to the log only.
		long old = System.currentTimeMillis();
		if(mode == MODE_DEFAULT) {
			doMeasure_normal(widthMeasureSpec, heightMeasureSpec);
		}
		
		setMeasuredDimension(sizeWidth, sizeHeight);
		long now = System.currentTimeMillis();
		LogPrint.LogOut(TAG, "=== onMeasure, DONE === time(" + (now-old) + ")");
	}

	/**
	 * Measures every child with exact specs and records its top-left position in its LayoutParams.
	 * The five bands, the three columns and the sidebar width are all derived here from the spec
	 * sizes.
	 */
	private void doMeasure_normal(int widthMeasureSpec, int heightMeasureSpec) {
		int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
		int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
		int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
		int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);

		// At least one axis must carry a size, because every band and column is a fraction of the
		// spec sizes.
		if (modeWidth == MeasureSpec.UNSPECIFIED && modeHeight == MeasureSpec.UNSPECIFIED)
			throw new IllegalArgumentException("Layout must be constrained on at least one axis");

		// Five equal bands, with integer division dropping the remainder. For example, 1503/5 =
		// 300, and the top band takes the leftover: 1503 - 4*300 = 303.
		int numberbuttonheight = (sizeHeight / 5);
		// height of the top row; the number rows measured after it reuse this value
		int requestedHeight = numberbuttonheight;
		int numberWidthsize;
		
		if(Common.isTablet(mContext)) {
			// Three equal key columns after reserving 70 dp on tablets or 50 dp on phones. The
			// cast truncates and the sidebar absorbs the leftover. For example, width 1081 at
			// density 3 gives (1081-150)/3 = 310 per column and a sidebar of 1081 - 930 = 151.
			numberWidthsize = (int) ((sizeWidth-(70*density))/3);
			sidebarwidth = sizeWidth - numberWidthsize*3;
		} else {
			numberWidthsize = (int) ((sizeWidth-(50*density))/3);
			sidebarwidth = sizeWidth - numberWidthsize*3;
		}
		
		final int size = this.getChildCount();

		LogPrint.LogOut(TAG, "Child size = " + size);
		for (int i = 0; i < size; i++) {
			View child = getChildAt(i);
			// Skips empty slots so the id lookup below never sees null.
			if(child == null) continue;
			int id = child.getId();
			// Defaults for ids not listed in the switch. Such a child is neither measured nor
			// moved and gets x,y of 0,0.
			int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(sizeWidth, MeasureSpec.EXACTLY);
			int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(numberbuttonheight, MeasureSpec.EXACTLY);
			int left = 0;
			int top = 0;
			int measuredWidth;
			int measuredHeight;
			
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			switch(id) {
				// First key row. x is the sidebar width, plus the column index times
				// numberWidthsize, plus the left margin; y is one band down. In the 1081x1503
				// example, button1 sits at 151,300, button2 at 461,300 and button3 at 771,300.
				case R.id.button1:
				// The _text id shares the cell of the key with the same number.
				case R.id.button1_text:
					childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(numberWidthsize, MeasureSpec.EXACTLY);
					// By this point requestedHeight holds the top band height set in the
					// buttonlist case, since buttonlist is the first child. At a height of 1503
					// that is 303, while rows start 300 apart.
					childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(requestedHeight, MeasureSpec.EXACTLY);
					
					measureChildWithMargins(child, childWidthMeasureSpec, 0, childHeightMeasureSpec, 0);
					
					measuredWidth = child.getMeasuredWidth();
					measuredHeight = child.getMeasuredHeight();
					
					left = 0+sidebarwidth;
					
					left += lp.leftMargin;
					top = 0;
					top += mSizeHeight/5;
					top += lp.topMargin;
				break;
				case R.id.button2:
				case R.id.button2_text:
					childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(numberWidthsize, MeasureSpec.EXACTLY);
					childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(requestedHeight, MeasureSpec.EXACTLY);
					
					measureChildWithMargins(child, childWidthMeasureSpec, 0, childHeightMeasureSpec, 0);
					
					measuredWidth = child.getMeasuredWidth();
					measuredHeight = child.getMeasuredHeight();
					
					left = sidebarwidth;
					left += numberWidthsize*1;
					left += lp.leftMargin;
					
					top = 0;
					top += mSizeHeight/5;
					top += lp.topMargin;
				break;
				case R.id.button3:
				case R.id.button3_text:
					childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(numberWidthsize, MeasureSpec.EXACTLY);
					childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(requestedHeight, MeasureSpec.EXACTLY);
					
					measureChildWithMargins(child, childWidthMeasureSpec, 0, childHeightMeasureSpec, 0);
					
					measuredWidth = child.getMeasuredWidth();
					measuredHeight = child.getMeasuredHeight();
					
					left = sidebarwidth;
					left += numberWidthsize*2;
					left += lp.leftMargin;
					
					top = 0;
					top += mSizeHeight/5;
					top += lp.topMargin;
				break;
				// Second key row, two bands down: y = 600 in the example.
				case R.id.button4:
				case R.id.button4_text:
					childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(numberWidthsize, MeasureSpec.EXACTLY);
					childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(requestedHeight, MeasureSpec.EXACTLY);
					
					measureChildWithMargins(child, childWidthMeasureSpec, 0, childHeightMeasureSpec, 0);
					
					measuredWidth = child.getMeasuredWidth();
					measuredHeight = child.getMeasuredHeight();
					
					left = 0+sidebarwidth;
					left += lp.leftMargin;
					top = 0;
					top += mSizeHeight/5*2;
					top += lp.topMargin;
				break;
				case R.id.button5:
				case R.id.button5_text:
					childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(numberWidthsize, MeasureSpec.EXACTLY);
					childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(requestedHeight, MeasureSpec.EXACTLY);
					
					measureChildWithMargins(child, childWidthMeasureSpec, 0, childHeightMeasureSpec, 0);
					
					measuredWidth = child.getMeasuredWidth();
					measuredHeight = child.getMeasuredHeight();
					
					left = sidebarwidth;
					left += numberWidthsize;
					left += lp.leftMargin;
					
					top = 0;
					top += mSizeHeight/5*2;
					top += lp.topMargin;
				break;
				case R.id.button6:
				case R.id.button6_text:
					childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(numberWidthsize, MeasureSpec.EXACTLY);
					childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(requestedHeight, MeasureSpec.EXACTLY);
					
					measureChildWithMargins(child, childWidthMeasureSpec, 0, childHeightMeasureSpec, 0);
					
					measuredWidth = child.getMeasuredWidth();
					measuredHeight = child.getMeasuredHeight();
					
					left = sidebarwidth;
					left += numberWidthsize*2;
					left += lp.leftMargin;
					
					top = 0;
					top += mSizeHeight/5*2;
					top += lp.topMargin;
				break;
				// Third key row, three bands down: y = 900 in the example.
				case R.id.button7:
				case R.id.button7_text:
					childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(numberWidthsize, MeasureSpec.EXACTLY);
					childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(requestedHeight, MeasureSpec.EXACTLY);
					
					measureChildWithMargins(child, childWidthMeasureSpec, 0, childHeightMeasureSpec, 0);
					
					measuredWidth = child.getMeasuredWidth();
					measuredHeight = child.getMeasuredHeight();
					
					left = 0+sidebarwidth;
					left += lp.leftMargin;
					top = 0;
					top += mSizeHeight/5*3;
					top += lp.topMargin;
				break;				
				case R.id.button8:
				case R.id.button8_text:
					childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(numberWidthsize, MeasureSpec.EXACTLY);
					childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(requestedHeight, MeasureSpec.EXACTLY);
					
					measureChildWithMargins(child, childWidthMeasureSpec, 0, childHeightMeasureSpec, 0);
					
					measuredWidth = child.getMeasuredWidth();
					measuredHeight = child.getMeasuredHeight();
					
					left = sidebarwidth;
					left += numberWidthsize*1;
					left += lp.leftMargin;
					
					top = 0;
					top += mSizeHeight/5*3;
					top += lp.topMargin;
				break;
				case R.id.button9:
				case R.id.button9_text:
					childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(numberWidthsize, MeasureSpec.EXACTLY);
					childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(requestedHeight, MeasureSpec.EXACTLY);
					
					measureChildWithMargins(child, childWidthMeasureSpec, 0, childHeightMeasureSpec, 0);
					
					measuredWidth = child.getMeasuredWidth();
					measuredHeight = child.getMeasuredHeight();
					
					left = sidebarwidth;
					left += numberWidthsize*2;
					left += lp.leftMargin;
					
					top = 0;
					top += mSizeHeight/5*3;
					top += lp.topMargin;
				break;
				// Bottom key row (*, 0, #), four bands down: y = 1200 in the example.
				case R.id.button10:
				case R.id.button10_text:
					childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(numberWidthsize, MeasureSpec.EXACTLY);
					childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(requestedHeight, MeasureSpec.EXACTLY);
					measureChildWithMargins(child, childWidthMeasureSpec, 0, childHeightMeasureSpec, 0);
					
					measuredWidth = child.getMeasuredWidth();
					measuredHeight = child.getMeasuredHeight();
					
					left = 0 + sidebarwidth;
					left += lp.leftMargin;
					top = 0;
					top += mSizeHeight/5*4;
					top += lp.topMargin;
				break;
				case R.id.button11:
				case R.id.button11_text:
					childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(numberWidthsize, MeasureSpec.EXACTLY);
					childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(requestedHeight, MeasureSpec.EXACTLY);
					
					measureChildWithMargins(child, childWidthMeasureSpec, 0, childHeightMeasureSpec, 0);
					
					measuredWidth = child.getMeasuredWidth();
					measuredHeight = child.getMeasuredHeight();
					
					left = sidebarwidth;
					left += numberWidthsize*1;
					left += lp.leftMargin;
					
					top = 0;
					top += mSizeHeight/5*4;
					top += lp.topMargin;
				break;
				case R.id.button12:
				case R.id.button12_text:
					childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(numberWidthsize, MeasureSpec.EXACTLY);
					childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(requestedHeight, MeasureSpec.EXACTLY);
					
					measureChildWithMargins(child, childWidthMeasureSpec, 0, childHeightMeasureSpec, 0);
					
					measuredWidth = child.getMeasuredWidth();
					measuredHeight = child.getMeasuredHeight();
					
					
					left = sidebarwidth;
					left += numberWidthsize*2;
					left += lp.leftMargin;
					
					top = 0;
					top += mSizeHeight/5*4;
					top += lp.topMargin;
				break;
				
				// Side strip: exactly sidebarwidth wide and four bands tall, starting one band
				// down at x 0. In the example it is 151 by 1200, from y 300 to 1500.
				case R.id.sidebuttons:
					int iconWidthSize = 0;
					int iconHeightSize = 0;

					iconHeightSize = (int) (numberbuttonheight*4);
					iconWidthSize = (int) (sidebarwidth);
					
					int childWidthMeasureSpecIcons = MeasureSpec.makeMeasureSpec(iconWidthSize, MeasureSpec.EXACTLY);
					int childHeightMeasureSpecIcons = MeasureSpec.makeMeasureSpec(iconHeightSize, MeasureSpec.EXACTLY);
						
					measureChildWithMargins(child, childWidthMeasureSpecIcons, 0, childHeightMeasureSpecIcons, 0);
					
					measuredWidth = child.getMeasuredWidth();
					measuredHeight = child.getMeasuredHeight();
					
					left = 0;
					left += lp.leftMargin;
					
					top = 0;
					top += mSizeHeight/5;
					top += lp.topMargin;
				break;
				
				// Dial side button. It is measured against a 50 dp square, but its fixed
				// LayoutParams sizes from initFromAttributes decide its measured size.
				case R.id.button14_left:
					iconWidthSize = (int)(50*density);
					iconHeightSize = (int)(50*density);
					
					childWidthMeasureSpecIcons = MeasureSpec.makeMeasureSpec(iconWidthSize, MeasureSpec.EXACTLY);
					childHeightMeasureSpecIcons = MeasureSpec.makeMeasureSpec(iconHeightSize, MeasureSpec.EXACTLY);
						
					measureChildWithMargins(child, childWidthMeasureSpecIcons, 0, childHeightMeasureSpecIcons, 0);
					
					measuredWidth = child.getMeasuredWidth();
					measuredHeight = child.getMeasuredHeight();
					// Recomputed from the band height on every pass, so repeated measures do not
					// add up. At density 3 the top is 300 + (300 - 75) = 525, which is 75 px above
					// the line between the first and second key rows.
					lp.topMargin = numberbuttonheight - (int)(25*density);
					left = 0;
					left += lp.leftMargin;
					
					top = 0;
					top += mSizeHeight/5;
					top += lp.topMargin;
				break;
				
				// SMS side button, sized the same way as the dial button.
				case R.id.button16_left:
					iconWidthSize = (int)(50*density);
					iconHeightSize = (int)(50*density);
					
					childWidthMeasureSpecIcons = MeasureSpec.makeMeasureSpec(iconWidthSize, MeasureSpec.EXACTLY);
					childHeightMeasureSpecIcons = MeasureSpec.makeMeasureSpec(iconHeightSize, MeasureSpec.EXACTLY);
						
					measureChildWithMargins(child, childWidthMeasureSpecIcons, 0, childHeightMeasureSpecIcons, 0);
					
					measuredWidth = child.getMeasuredWidth();
					measuredHeight = child.getMeasuredHeight();
					
					// Three bands minus 25 dp. In the example the top is 300 + 600 + 225 = 1125,
					// which is 75 px above the line between the third and fourth key rows.
					lp.topMargin = numberbuttonheight*2 + (numberbuttonheight - (int)(25*density));
					left = 0;
					left += lp.leftMargin;
					
					top = 0;
					top += mSizeHeight/5;
					top += lp.topMargin;
				break;
				
				// Right-hand button of the top band. Its width spec is UNSPECIFIED, but its fixed
				// LayoutParams width decides the result.
				case R.id.button15:
					requestedHeight = sizeHeight - (mSizeHeight/5*4);
					childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(sizeWidth, MeasureSpec.UNSPECIFIED);
					childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(requestedHeight, MeasureSpec.EXACTLY);
					
					measureChildWithMargins(child, childWidthMeasureSpec, 0, childHeightMeasureSpec, 0);
					
					measuredWidth = child.getMeasuredWidth();
					measuredHeight = child.getMeasuredHeight();
					
					// Right-aligned and centred vertically in the band. A 150 px square with no
					// right margin in the 1081x1503 example lands at x 931 and y (303-150)/2 = 76.
					left = (int) (mSizeWidth - lp.rightMargin - measuredWidth);
					top = (int) ((requestedHeight - measuredHeight)/2);
					
					// Saved for the phonenumberscreen case, which comes later in child order.
					mbutton14width = measuredWidth;
				break;
				
				// Left-hand button of the top band, placed at its left margin and centred
				// vertically like button15.
				case R.id.button17:
					requestedHeight = sizeHeight - (mSizeHeight/5*4);
					childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(sizeWidth, MeasureSpec.UNSPECIFIED);
					childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(requestedHeight, MeasureSpec.EXACTLY);
					
					measureChildWithMargins(child, childWidthMeasureSpec, 0, childHeightMeasureSpec, 0);
					
					measuredWidth = child.getMeasuredWidth();
					measuredHeight = child.getMeasuredHeight();
					
					mbutton15width = measuredWidth;
					
					left = lp.leftMargin;
					top = (int) ((requestedHeight - measuredHeight)/2);
				break;
				
				// Takes the width left after both top buttons, e.g. 1081 - 150 - 150 = 781, and
				// starts right after button15's stored width. If either button were measured after
				// this child, the stored widths would come from the previous pass, or be 0 on the
				// first pass.
				case R.id.phonenumberscreen:
					requestedHeight = sizeHeight - (mSizeHeight/5*4);
					childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(sizeWidth-mbutton14width-mbutton15width, MeasureSpec.EXACTLY);
					childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(requestedHeight, MeasureSpec.EXACTLY);
					
					measureChildWithMargins(child, childWidthMeasureSpec, 0, childHeightMeasureSpec, 0);
					
					measuredWidth = child.getMeasuredWidth();
					measuredHeight = child.getMeasuredHeight();
					
					left = 0 ;
					left += lp.leftMargin;
					left += mbutton14width;
					
					top = 0;
					top += lp.topMargin;
				break;

				// Background of the top band at 0,0, full width and one band tall. It is the first
				// child, so it draws beneath the later views in that band.
				case R.id.buttonlist:
					requestedHeight = sizeHeight - (mSizeHeight/5*4);
					childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(sizeWidth, MeasureSpec.EXACTLY);
					childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(requestedHeight, MeasureSpec.EXACTLY);
					measureChildWithMargins(child, childWidthMeasureSpec, 0, childHeightMeasureSpec, 0);
					
					measuredWidth = child.getMeasuredWidth();
					measuredHeight = child.getMeasuredHeight();
					
					left = 0;
					
					top = 0;
				break;	
			}
			
			// measure done
			lp.x = left;
			// These offsets are the only input onLayout uses. They are relative to this view and
			// already include the margins each case added.
			lp.y = top;
		}
	}
	
	
	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// Returning false makes addView convert the params through
		// generateLayoutParams(ViewGroup.LayoutParams).
		return p instanceof LayoutParams;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		// Children added without params get MATCH_PARENT in both directions and no margins, so
		// they fill the exact size each case gives them.
		return new LayoutParams(-1, -1);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		// Params inflated from XML, including the standard margin attributes read by
		// MarginLayoutParams.
		return new LayoutParams(getContext(), attrs);
	}
	
    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Only width and height carry over; any margins held by p are not copied.
        return new LayoutParams(p.width, p.height);
    }
	
    /**
     * Margin params plus the computed position of the child.
     */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
    	/**
    	 * Set by doMeasure_normal and read by onLayout. Both are 0 until the child is first
    	 * measured.
    	 */
    	int x, y;
    	public boolean breakLine;
        public boolean centralhorizontal;
        public boolean centralvertical;
        public int horizontalSpacing;
		
		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
		}
		
	   public LayoutParams(int w, int h) {
           super(w, h);
       }
	}
}

/*
 * A fixed-position dial pad built entirely in code, with no XML layout. It has a top bar holding
 * two buttons and a centred number display, a three-column grid of twelve number buttons, and a
 * side column on each edge holding three small buttons over a background image. The constructor
 * creates every child and gives each one a resource id. During onMeasure, doMeasure_normal
 * switches on that id to measure the child and stores its absolute position in the child's
 * LayoutParams.x and y. onLayout then places each child at that stored position using its measured
 * size. Because positions are computed only during measure, layout always reflects the most recent
 * measure pass.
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
 * Placement is driven only by child ids, not by add order or gravity; a child added with an id
 * that doMeasure_normal does not handle is neither measured nor positioned by this class.
 */
public class DialpadLayout_Button_SingleHand extends ViewGroup {

	/**
	 * Log tag passed to every LogPrint call in this class.
	 */
	public static String TAG = "DialpadLayout_Button_SingleHand";

	/**
	 * Top bar height in dp on phones. doMeasure_normal multiplies it by density, then widens the
	 * bar by whatever pixels are left over after the four button rows are sized.
	 */
	private static final float TOPBAR_HEIGHT = 60;
	private static final int BUTTON_WIDTH_HEIGHT = 40;
	
	/**
	 * Width in dp of each side column. The grid gets the view width minus two of these, because
	 * there is one column on the left and one on the right.
	 */
	private static final int SIDEBAR_WIDTH = 50;
	private static final int SIDEBAR_WIDTH_TABLET = 70;
	private static final float TOPBAR_HEIGHT_TABLET = 80;
	
	/**
	 * Tablet size in dp of the six side-column buttons. The 70 dp tablet column minus this 60 dp
	 * leaves 5 dp on each side, and that becomes the buttons' left margin.
	 */
	private static final float WIDTH_DIAL_DELETEBUTTON_TABLET = 60;
	private static final float HEIGHT_DIAL_DELETEBUTTON_TABLET = 60;
	

	private Context mContext;
	private DialPad.DialPadParams mDialpadParams;
	
	/**
	 * Display density read once in initFromAttributes. Every dp constant and padding in this class
	 * is multiplied by it, so it must be set before any child params are built.
	 */
	private float density;
	/**
	 * These padding defaults are replaced by integer resources in initFromAttributes before
	 * anything uses them. The values are in dp and are multiplied by density when applied to the
	 * number buttons.
	 */
	public int number_button_padding_left = 50;
	public int number_button_padding_top = 40;
	public int number_text_padding_left = 50;
	public int number_text_padding_right = 20;
	public int number_text_padding_top = 20;
	
	/**
	 * Phone width and height in dp for the top-bar buttons and the side-column buttons. They are
	 * read only while the constructor builds params, so changing them later does not resize
	 * children that already exist.
	 */
	public int WIDTH_BUTTON_IN_SIDEBAR = 50;
	public int HEIGTH_BUTTON_IN_SIDEBAR = 50; // for AddContact and Dial button
	/**
	 * mDialpadParams is assigned before initFromAttributes runs because every child's drawable ids
	 * are read from it there; a null params object would fail at the first child.
	 */
	public DialpadLayout_Button_SingleHand(Context context, DialPad.DialPadParams dialpadparams) {
		super(context);
		mContext = context;
		mDialpadParams = dialpadparams;
		initFromAttributes(context);
	}

	/**
	 * Reads the padding resources and density, then creates and adds every child in a fixed order.
	 * The order matters twice. Later children draw above earlier ones. Also, doMeasure_normal
	 * visits children in this order, so button17 and button15 must come before phonenumberscreen.
	 */
	private void initFromAttributes(Context context) {
		number_button_padding_left = context.getResources().getInteger(R.integer.dialpad_singlehand_numberbutton_paddingleft);
		number_button_padding_top = context.getResources().getInteger(R.integer.dialpad_singlehand_numberbutton_paddingtop);
		number_text_padding_left = context.getResources().getInteger(R.integer.dialpad_singlehand_number_text_button_paddingleft);
		number_text_padding_right = context.getResources().getInteger(R.integer.dialpad_singlehand_number_text_button_paddingright);
		number_text_padding_top = context.getResources().getInteger(R.integer.dialpad_singlehand_number_text_button_paddingtop);
		
		// Must come before any of the dp-to-pixel conversions below, which all multiply by this
		// value.
		density = context.getResources().getDisplayMetrics().density;
		LogPrint.LogOut(TAG, "density we got = "+density);

		// Top bar background
		DrawableImageView buttonlist = new DrawableImageView(context, mDialpadParams.buttonlist_imgid);
		// This id is the key doMeasure_normal switches on to size and place the view; changing it
		// changes where the view ends up.
		buttonlist.setId(R.id.buttonlist);
		LayoutParams marginParams1 = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		marginParams1.setMargins(0, 0, 0, 0);
		buttonlist.setLayoutParams(marginParams1);
		// Added first so it is drawn underneath the top-bar buttons and the number display.
		addView(buttonlist);

		//AddContact Button
		RDDialPadButtonView button17 = new RDDialPadButtonView(context, mDialpadParams.button17_imgid, mDialpadParams.button17_imgid_pressed);
		button17.setId(R.id.button17);
		LayoutParams marginParams_addcontact = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);		
		// Both branches set fixed pixel sizes and 3 dp side margins. Only leftMargin later affects
		// x. The 6 dp top margin does not affect position, because doMeasure_normal centres this
		// button vertically in the top bar.
		if (Common.isTablet(context)) {
			marginParams_addcontact.width = (int) (DialpadLayout.WIDTH_DIALBAR_SINGLE_BUTTON_TABLET * density); 
			marginParams_addcontact.height = (int) (DialpadLayout.HEIGHT_DIALBAR_SINGLE_BUTTON_TABLET * density);
			marginParams_addcontact.setMargins((int)(3 * density), (int)(6 * density), (int)(3 * density), 0);
		} else {
			marginParams_addcontact.width = (int) (WIDTH_BUTTON_IN_SIDEBAR * density); 
			marginParams_addcontact.height = (int) (HEIGTH_BUTTON_IN_SIDEBAR * density);
			marginParams_addcontact.setMargins((int)(3 * density), (int)(6 * density), (int)(3 * density), 0);
		}
		// This local sidebarwidth is used only in the tablet margin formula for the six
		// side-column buttons below; doMeasure_normal computes its own copy.
		int sidebarwidth = SIDEBAR_WIDTH;
		if (Common.isTablet(mContext)) {
			sidebarwidth = SIDEBAR_WIDTH_TABLET;
		}
		button17.setLayoutParams(marginParams_addcontact);
		// Must be added before phonenumberscreen; the measure loop records this button's width and
		// later subtracts it from the display's width.
		addView(button17);

		//Delete Button
		RDDialPadButtonView button15 = new RDDialPadButtonView(context, mDialpadParams.button15_imgid, mDialpadParams.button15_imgid_pressed);
		// The right margin set below is what doMeasure_normal subtracts to right-align this button
		// against the view's right edge.
		button15.setId(R.id.button15);
		LayoutParams marginParams3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		if (Common.isTablet(context)) {
			marginParams3.width = (int) (DialpadLayout.WIDTH_DIALBAR_SINGLE_BUTTON_TABLET * density); 
			marginParams3.height = (int) (DialpadLayout.HEIGHT_DIALBAR_SINGLE_BUTTON_TABLET * density);
			marginParams3.setMargins((int)(3 * density), (int)(6 * density), (int)(3 * density), 0);
		} else {
			marginParams3.width = (int) (WIDTH_BUTTON_IN_SIDEBAR * density); 
			marginParams3.height = (int) (HEIGTH_BUTTON_IN_SIDEBAR * density);
			marginParams3.setMargins((int)(3 * density), (int)(6 * density), (int)(3 * density), 0);
		}		
		button15.setLayoutParams(marginParams3);
		// Like button17, added before phonenumberscreen so its measured width is known when the
		// display is sized.
		addView(button15);


		// Phone number screen
		DrawableTextView phonenumberscreen = new DrawableTextView(context, mDialpadParams.phonenumberscreen_imgid);	
		// The number display sits between the two top-bar buttons. Its width is whatever is left
		// after their widths, and it is centred horizontally.
		phonenumberscreen.setId(R.id.phonenumberscreen);  
		LayoutParams marginParams4 = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT); 
		phonenumberscreen.setGravity(Gravity.CENTER);
		phonenumberscreen.setSingleLine(true);
		// 5 dp inner padding on both sides keeps centred single-line text off the background
		// edges.
		phonenumberscreen.setPadding((int)(5 *density), 0, (int)(5 *density), 0);

		// These 6 dp margins are subtracted by measureChildWithMargins. With density 2 and a 520
		// px width spec, the display is measured at 520 − 24 = 496 px.
		marginParams4.setMargins((int)(6 * density), 0, (int)(6 * density), 0);
		phonenumberscreen.setLayoutParams(marginParams4);
		addView(phonenumberscreen);

		// Number buttons get no explicit LayoutParams, so addView uses generateDefaultLayoutParams
		// (FILL_PARENT, zero margins) and each button fills the exact grid cell that
		// doMeasure_normal gives it.
		RDDialPadButtonView button1 = new RDDialPadButtonView(context, mDialpadParams.button1_imgid, mDialpadParams.button1_imgid_pressed);
		button1.setId(R.id.button1);
		// Both paddings are resource values in dp converted to pixels. With a left padding of 50
		// and density 2, the main text starts 100 px from the button's left edge.
		button1.setTextPadding((int) (number_button_padding_left * density), (int) (number_button_padding_top * density), 0, 0);
		button1.setLangTextPadding((int) (number_text_padding_left * density), (int) (number_text_padding_top * density), (int) (number_text_padding_right * density), 0);
		addView(button1);

		RDDialPadButtonView button2 = new RDDialPadButtonView(context, mDialpadParams.button2_imgid, mDialpadParams.button2_imgid_pressed);
		button2.setId(R.id.button2);
		button2.setTextPadding((int) (number_button_padding_left * density), (int) (number_button_padding_top * density), 0, 0);
		button2.setLangTextPadding((int) (number_text_padding_left * density), (int) (number_text_padding_top * density), (int) (number_text_padding_right * density), 0);
		addView(button2);

		RDDialPadButtonView button3 = new RDDialPadButtonView(context, mDialpadParams.button3_imgid, mDialpadParams.button3_imgid_pressed);
		button3.setId(R.id.button3);
		button3.setTextPadding((int) (number_button_padding_left * density), (int) (number_button_padding_top * density), 0, 0);
		button3.setLangTextPadding((int) (number_text_padding_left * density), (int) (number_text_padding_top * density), (int) (number_text_padding_right * density), 0);
		addView(button3);

		RDDialPadButtonView button4 = new RDDialPadButtonView(context, mDialpadParams.button4_imgid, mDialpadParams.button4_imgid_pressed);
		button4.setId(R.id.button4);
		button4.setTextPadding((int) (number_button_padding_left * density), (int) (number_button_padding_top * density), 0, 0);
		button4.setLangTextPadding((int) (number_text_padding_left * density), (int) (number_text_padding_top * density), (int) (number_text_padding_right * density), 0);
		addView(button4);
    	    
		RDDialPadButtonView button5 = new RDDialPadButtonView(context, mDialpadParams.button5_imgid, mDialpadParams.button5_imgid_pressed);
		button5.setId(R.id.button5);
		button5.setTextPadding((int) (number_button_padding_left * density), (int) (number_button_padding_top * density), 0, 0);
		button5.setLangTextPadding((int) (number_text_padding_left * density), (int) (number_text_padding_top * density), (int) (number_text_padding_right * density), 0);
		addView(button5);
    	    
		RDDialPadButtonView button6 = new RDDialPadButtonView(context, mDialpadParams.button6_imgid, mDialpadParams.button6_imgid_pressed);
		button6.setId(R.id.button6);
		button6.setTextPadding((int) (number_button_padding_left * density), (int) (number_button_padding_top * density), 0, 0);
		button6.setLangTextPadding((int) (number_text_padding_left * density), (int) (number_text_padding_top * density), (int) (number_text_padding_right * density), 0);
		addView(button6);

		RDDialPadButtonView button7 = new RDDialPadButtonView(context, mDialpadParams.button7_imgid, mDialpadParams.button7_imgid_pressed);
		button7.setId(R.id.button7);
		// Buttons 7 and 9 use a left text padding 5 dp smaller than the others. With a resource
		// value of 50 and density 2, that is (50 − 5) × 2 = 90 px.
		button7.setTextPadding((int) ((number_button_padding_left - 5) * density), (int) (number_button_padding_top * density), 0, 0);
		button7.setLangTextPadding((int) (number_text_padding_left * density), (int) (number_text_padding_top * density), (int) (number_text_padding_right * density), 0);
		addView(button7);
    	    
		RDDialPadButtonView button8 = new RDDialPadButtonView(context, mDialpadParams.button8_imgid, mDialpadParams.button8_imgid_pressed);
		button8.setId(R.id.button8);
		button8.setTextPadding((int) (number_button_padding_left * density), (int) (number_button_padding_top * density), 0, 0);
		button8.setLangTextPadding((int) (number_text_padding_left * density), (int) (number_text_padding_top * density), (int) (number_text_padding_right * density), 0);
		addView(button8);

		RDDialPadButtonView button9 = new RDDialPadButtonView(context, mDialpadParams.button9_imgid, mDialpadParams.button9_imgid_pressed);
		button9.setId(R.id.button9);
		button9.setTextPadding((int) ((number_button_padding_left - 5) * density), (int) (number_button_padding_top * density), 0, 0);
		button9.setLangTextPadding((int) (number_text_padding_left * density), (int) (number_text_padding_top * density), (int) (number_text_padding_right * density), 0);
		addView(button9);
    	    
		RDDialPadButtonView button10 = new RDDialPadButtonView(context, mDialpadParams.button10_imgid, mDialpadParams.button10_imgid_pressed);
		button10.setId(R.id.button10);
		button10.setTextPadding((int) (number_button_padding_left * density), (int) (number_button_padding_top * density), 0, 0);
		button10.setLangTextPadding((int) (number_text_padding_left * density), (int) (number_text_padding_top * density), (int) (number_text_padding_right * density), 0);
		addView(button10);

		RDDialPadButtonView button11 = new RDDialPadButtonView(context, mDialpadParams.button11_imgid, mDialpadParams.button11_imgid_pressed);
		button11.setId(R.id.button11);
		button11.setTextPadding((int) (number_button_padding_left * density), (int) (number_button_padding_top * density), 0, 0);
		button11.setLangTextPadding((int) (number_text_padding_left * density), (int) (number_text_padding_top * density), (int) (number_text_padding_right * density), 0);
		addView(button11);
    	    
		RDDialPadButtonView button12 = new RDDialPadButtonView(context, mDialpadParams.button12_imgid, mDialpadParams.button12_imgid_pressed);
		button12.setId(R.id.button12);
		button12.setTextPadding((int) (number_button_padding_left * density), (int) (number_button_padding_top * density), 0, 0);
		button12.setLangTextPadding((int) (number_text_padding_left * density), (int) (number_text_padding_top * density), (int) (number_text_padding_right * density), 0);
		addView(button12);
		// ****************************************************************************************************************************************
		// sidebuttons switch_left_right_button
		DrawableImageView switch_left_right_button = new DrawableImageView(context, mDialpadParams.sidebuttonlist_imgid);
		// This image uses the same drawable as the left column but is placed over the right side
		// column. It is added before the three right buttons so they draw on top of it.
		switch_left_right_button.setId(R.id.switch_left_right_button);
		// FIT_CENTER scales the drawable to fit the tall, narrow column without cropping it,
		// keeping its aspect ratio.
		switch_left_right_button.setScaleType(ImageView.ScaleType.FIT_CENTER);
		addView(switch_left_right_button);

		// ****************************************************************************************************************************************
		// Right
		// buttondial_right button14
		RDDialPadButtonView buttondial_right = new RDDialPadButtonView(context, mDialpadParams.button_num14_right_imgid, mDialpadParams.button_num14_right_imgid_pressed);
		// All three right-column buttons follow the same sizing rule. On tablets they are 60 dp
		// with a centring left margin; on phones they use the sidebar button size with no margins.
		buttondial_right.setId(R.id.button14_right);		
		LayoutParams marginParams_dial = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);	
		if (Common.isTablet(mContext)) {
			marginParams_dial.width = (int) (WIDTH_DIAL_DELETEBUTTON_TABLET * density);
			marginParams_dial.height = (int) (HEIGHT_DIAL_DELETEBUTTON_TABLET * density);
			// The cast binds to (70 − 60) = 10, so integer /2 gives 5, then × density. At density
			// 2 the left margin is 10 px, centring a 120 px button in a 140 px column.
			marginParams_dial.setMargins((int) ((int)(sidebarwidth - WIDTH_DIAL_DELETEBUTTON_TABLET) / 2 * density), 0, 0, 0);
		} else {
			// No margins are set on phones, so leftMargin is 0 and the button's x equals the right
			// column's start.
			marginParams_dial.width = (int) (WIDTH_BUTTON_IN_SIDEBAR * density);
			marginParams_dial.height = (int) (HEIGTH_BUTTON_IN_SIDEBAR * density);
		}
		buttondial_right.setLayoutParams(marginParams_dial);
		addView(buttondial_right);

		// buttonSMS_right button16
		RDDialPadButtonView buttonSMS_right = new RDDialPadButtonView(context, mDialpadParams.button_num16_right_imgid, mDialpadParams.button_num16_right_imgid_pressed);
		// Same sizing as the right dial button. Its vertical position differs, placing it one row
		// from the bottom.
		buttonSMS_right.setId(R.id.button16_right);
		LayoutParams marginParams_sms = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);	
		if (Common.isTablet(mContext)) {
			marginParams_sms.width = (int) (WIDTH_DIAL_DELETEBUTTON_TABLET * density);
			marginParams_sms.height = (int) (HEIGHT_DIAL_DELETEBUTTON_TABLET * density);
			marginParams_sms.setMargins((int) ((int)(sidebarwidth - WIDTH_DIAL_DELETEBUTTON_TABLET) / 2 * density), 0, 0, 0);
		} else {
			marginParams_sms.width = (int) (WIDTH_BUTTON_IN_SIDEBAR * density);
			marginParams_sms.height = (int) (HEIGTH_BUTTON_IN_SIDEBAR * density);
		}
		buttonSMS_right.setLayoutParams(marginParams_sms);		
		addView(buttonSMS_right);
		
		// switchleftright_right  button_switch_left_right_right
		RDDialPadButtonView switchleftright_right = new RDDialPadButtonView(context, mDialpadParams.button_swtich_left_right_button_right_imgid, mDialpadParams.button_swtich_left_right_button_right_imgid_pressed);
		// Same sizing as the other right-column buttons. doMeasure_normal centres it vertically in
		// the column.
		switchleftright_right.setId(R.id.button_switch_left_right_right);		
		LayoutParams marginParams_switchleftright_right = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);	
		if (Common.isTablet(mContext)) {
			marginParams_switchleftright_right.width = (int) (WIDTH_DIAL_DELETEBUTTON_TABLET * density);
			marginParams_switchleftright_right.height = (int) (HEIGHT_DIAL_DELETEBUTTON_TABLET * density);
			marginParams_switchleftright_right.setMargins((int) ((int)(sidebarwidth - WIDTH_DIAL_DELETEBUTTON_TABLET) / 2 * density), 0, 0, 0);
		} else {
			marginParams_switchleftright_right.width = (int) (WIDTH_BUTTON_IN_SIDEBAR * density);
			marginParams_switchleftright_right.height = (int) (HEIGTH_BUTTON_IN_SIDEBAR * density);
		}
		switchleftright_right.setLayoutParams(marginParams_switchleftright_right);
		addView(switchleftright_right);
		
		// ****************************************************************************************************************************************
		// sidebuttons
		DrawableImageView buttonlistimg = new DrawableImageView(context, mDialpadParams.sidebuttonlist_imgid);	
		// Background image for the left side column. It is added before the three left buttons so
		// they draw over it.
		buttonlistimg.setId(R.id.sidebuttons);  
		buttonlistimg.setScaleType(ImageView.ScaleType.FIT_CENTER);
		addView(buttonlistimg);
		

		// ****************************************************************************************************************************************
		// Left
		// buttondial_left button14
		RDDialPadButtonView buttondial_left = new RDDialPadButtonView(context, mDialpadParams.button_num14_left_imgid, mDialpadParams.button_num14_left_imgid_pressed);
		// The left column's buttons mirror the right column's. They have identical sizes, margins
		// and vertical rules, but their x starts at 0 instead of after the grid.
		buttondial_left.setId(R.id.button14_left);		
		LayoutParams marginParams_buttondial_left = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);	
		if (Common.isTablet(mContext)) {
			marginParams_buttondial_left.width = (int) (WIDTH_DIAL_DELETEBUTTON_TABLET * density);
			marginParams_buttondial_left.height = (int) (HEIGHT_DIAL_DELETEBUTTON_TABLET * density);
			marginParams_buttondial_left.setMargins((int) ((int)(sidebarwidth - WIDTH_DIAL_DELETEBUTTON_TABLET) / 2 * density), 0, 0, 0);
		} else {
			marginParams_buttondial_left.width = (int) (WIDTH_BUTTON_IN_SIDEBAR * density);
			marginParams_buttondial_left.height = (int) (HEIGTH_BUTTON_IN_SIDEBAR * density);
		}
		buttondial_left.setLayoutParams(marginParams_buttondial_left);
		addView(buttondial_left);

		// buttonSMS_left button16
		RDDialPadButtonView buttonSMS_left = new RDDialPadButtonView(context, mDialpadParams.button_num16_left_imgid, mDialpadParams.button_num16_left_imgid_pressed);
		// Placed at the same height as the right SMS button.
		buttonSMS_left.setId(R.id.button16_left);
		LayoutParams marginParams_sms_left = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);	
		if (Common.isTablet(mContext)) {
			marginParams_sms_left.width = (int) (WIDTH_DIAL_DELETEBUTTON_TABLET * density);
			marginParams_sms_left.height = (int) (HEIGHT_DIAL_DELETEBUTTON_TABLET * density);
			marginParams_sms_left.setMargins((int) ((int)(sidebarwidth - WIDTH_DIAL_DELETEBUTTON_TABLET) / 2 * density), 0, 0, 0);
		} else {
			marginParams_sms_left.width = (int) (WIDTH_BUTTON_IN_SIDEBAR * density);
			marginParams_sms_left.height = (int) (HEIGTH_BUTTON_IN_SIDEBAR * density);
		}
		buttonSMS_left.setLayoutParams(marginParams_sms_left);
		addView(buttonSMS_left);
		
		// switchleftright_left  button_switch_left_right_left
		RDDialPadButtonView switchleftright_left = new RDDialPadButtonView(context, mDialpadParams.button_swtich_left_right_button_left_imgid, mDialpadParams.button_swtich_left_right_button_left_imgid_pressed);
		// Centred vertically in the left column, like its right-side counterpart.
		switchleftright_left.setId(R.id.button_switch_left_right_left);		
		LayoutParams marginParams_switchleftright_left = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);	
		if (Common.isTablet(mContext)) {
			marginParams_switchleftright_left.width = (int) (WIDTH_DIAL_DELETEBUTTON_TABLET * density);
			marginParams_switchleftright_left.height = (int) (HEIGHT_DIAL_DELETEBUTTON_TABLET * density);
			marginParams_switchleftright_left.setMargins((int) ((int)(sidebarwidth - WIDTH_DIAL_DELETEBUTTON_TABLET) / 2 * density), 0, 0, 0);
		} else {
			marginParams_switchleftright_left.width = (int) (WIDTH_BUTTON_IN_SIDEBAR * density);
			marginParams_switchleftright_left.height = (int) (HEIGTH_BUTTON_IN_SIDEBAR * density);
		}
		switchleftright_left.setLayoutParams(marginParams_switchleftright_left);
		addView(switchleftright_left);

	}

	/**
	 * Each child's l, t, r and b come from the x and y stored by doMeasure_normal plus the child's
	 * measured size. The l, t, r and b arguments of this view are only logged, because child
	 * coordinates are relative to this view.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// positions were computed in doMeasure_normal and stored in the LayoutParams
		LogPrint.LogOut(TAG, "The Entire Dial pad Position Array["+l+","+t+","+r+","+b+"]");
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			// This cast depends on checkLayoutParams, which makes the framework give every child
			// this class's LayoutParams.
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int left = lp.x;
			int top = lp.y;
			int right = left + child.getMeasuredWidth();
			int bottom = top + child.getMeasuredHeight();
			child.layout(left, top, right, bottom);
		}
	}

	/**
	 * Measure width from the current spec. onMeasure sets it before doMeasure_normal runs, and the
	 * child specs for full-width views are built from it.
	 */
	private int mSizeWidth;

	/**
	 * Measured widths of button15 and of button17. They are filled while the measure loop handles
	 * those buttons and are read later in the same pass to size phonenumberscreen.
	 */
	private int mbutton15width;
	private int mbutton14width;
	/**
	 * Measures all children through doMeasure_normal, then reports the spec sizes as this view's
	 * size regardless of mode. Under AT_MOST it therefore takes all the space it is offered.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int mw = MeasureSpec.getMode(widthMeasureSpec);
		int mh = MeasureSpec.getMode(heightMeasureSpec);
		int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
		int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
		// Must run before doMeasure_normal, whose child specs read mSizeWidth.
		mSizeWidth = sizeWidth;
		long old = System.currentTimeMillis();
		doMeasure_normal(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(sizeWidth, sizeHeight);
		long now = System.currentTimeMillis();
		LogPrint.LogOut(TAG, "=== onMeasure, DONE === time("+(now-old)+")");
	}



	/**
	 * Computes each child's size and position from the spec sizes and stores them in its
	 * LayoutParams. The available height is split into a top bar plus four equal button rows. The
	 * width is split into two side columns plus three equal grid columns.
	 */
	private void doMeasure_normal(int widthMeasureSpec, int heightMeasureSpec) {
		int mw = MeasureSpec.getMode(widthMeasureSpec);
		int mh = MeasureSpec.getMode(heightMeasureSpec);
		int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
		int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);

		// At least one axis must carry a real size; with both unspecified, the sizes derived below
		// would be meaningless.
		if (mw == MeasureSpec.UNSPECIFIED && mh == MeasureSpec.UNSPECIFIED) {
			throw new IllegalArgumentException("Layout must be constrained on at least one axis");
		}
		// Tablets use an 80 dp bar and 70 dp side columns; phones use 60 dp and 50 dp.
		int dialtopbarHeight = (int) (TOPBAR_HEIGHT * density);
		int sidebarwidth = SIDEBAR_WIDTH;
		if (Common.isTablet(mContext)) {
			dialtopbarHeight = (int) (TOPBAR_HEIGHT_TABLET * density);
			sidebarwidth = SIDEBAR_WIDTH_TABLET;
		}
		// Rows are sized first, and the top bar absorbs the rounding remainder. Take a phone at
		// density 2 with height 801: the bar starts at 120, each row is (801 − 120) / 4 = 170, and
		// the bar becomes 801 − 680 = 121.
		int requestedHeight = (sizeHeight-dialtopbarHeight)/4;
		int numberbuttonheight = requestedHeight;
		
		// the top bar takes the rounding remainder of the four button rows
		dialtopbarHeight = sizeHeight - (numberbuttonheight) * 4; 
		// Grid column width after removing both side columns. At width 720 and density 2, this is
		// (720 − 200) / 3.0 = 173.33, truncated to 173.
		int numberWidthsize = (int) ((sizeWidth - sidebarwidth*2*density)/3.0f);

		LogPrint.LogOut(TAG, "Get sizeHeight = "+sizeHeight+" requsted Button Height = "+requestedHeight);
		int size = getChildCount();
		LogPrint.LogOut(TAG, "Child size = "+size);
		// Children are visited in add order. The phonenumberscreen case depends on button17 and
		// button15 having been measured earlier in this same loop.
		for (int i = 0; i < size; i++) {
			final View child = getChildAt(i);
			if (child == null) {
				continue;
			}
			int id = child.getId();

			// Defaults for a child; every handled case replaces them before measuring.
			int childwidthmeasurespec = MeasureSpec.makeMeasureSpec(mSizeWidth, MeasureSpec.EXACTLY);
			int childheightmeasurespec = MeasureSpec.makeMeasureSpec(requestedHeight, MeasureSpec.EXACTLY);
			int left = 0;
			int right = 0;
			int top = 0;	
			int currentbuttonWidth =0;
			int currentbuttonHeight =0;
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			// Each case measures the child with exact specs and computes its left and top. The
			// default case leaves left and top at 0 and skips measuring, so such a child keeps any
			// earlier measured size and is placed at the origin.
			switch (id) {
			// Top bar background, spanning the full width and the whole (remainder-adjusted) bar
			// height at the origin.
			case R.id.buttonlist:
				childheightmeasurespec = MeasureSpec.makeMeasureSpec(dialtopbarHeight, MeasureSpec.EXACTLY);
				childwidthmeasurespec = MeasureSpec.makeMeasureSpec(mSizeWidth, MeasureSpec.EXACTLY);             
				measureChildWithMargins(child, childwidthmeasurespec, 0, childheightmeasurespec, 0);
				currentbuttonWidth = child.getMeasuredWidth();
				currentbuttonHeight = child.getMeasuredHeight();
				left = 0;
				right = mSizeWidth;
				top = 0;

				break;
			case R.id.phonenumberscreen:
				childheightmeasurespec = MeasureSpec.makeMeasureSpec(dialtopbarHeight, MeasureSpec.EXACTLY);
				// Sum of the two top-bar buttons' widths recorded earlier in this pass. With two
				// 100 px buttons, the display gets a 520 px spec.
				int widthused = mbutton14width + mbutton15width;
				childwidthmeasurespec = MeasureSpec.makeMeasureSpec(mSizeWidth - widthused, MeasureSpec.EXACTLY);       
				measureChildWithMargins(child, childwidthmeasurespec, 0, childheightmeasurespec, 0);
				currentbuttonWidth = child.getMeasuredWidth();
				currentbuttonHeight = child.getMeasuredHeight();
				// Centres the display horizontally. Using the 496 px example, left is (720 − 496)
				// / 2 = 112.
				left = (mSizeWidth-currentbuttonWidth) /2;
				right = left + currentbuttonWidth;
				top = 0 + lp.topMargin;
				break;
			// Number buttons form a 3 × 4 grid. Column c (0 to 2) starts at c × numberWidthsize
			// plus the left column width, and row r (0 to 3) starts at r × requestedHeight below
			// the top bar.
			case R.id.button1:
			case R.id.button1_text:	
				// This uses the bar height after the remainder adjustment, yet still gives the row
				// height. For 801 px, (801 − 121) / 4 = 170 = requestedHeight.
				childheightmeasurespec = MeasureSpec.makeMeasureSpec((sizeHeight-dialtopbarHeight)/4, MeasureSpec.EXACTLY);
				childwidthmeasurespec = MeasureSpec.makeMeasureSpec(numberWidthsize, MeasureSpec.EXACTLY);
				measureChildWithMargins(child, childwidthmeasurespec, 0, childheightmeasurespec, 0);
				currentbuttonWidth = child.getMeasuredWidth();
				currentbuttonHeight = child.getMeasuredHeight();
				// With the example numbers, the first column starts at 50 × 2 = 100 px and the
				// second at 273 px.
				left = 0  +(int) (sidebarwidth * density) + lp.leftMargin;
				right = left + currentbuttonWidth;
				top = dialtopbarHeight + lp.topMargin;
				break;
			case R.id.button2:
			case R.id.button2_text:
				childheightmeasurespec = MeasureSpec.makeMeasureSpec((sizeHeight-dialtopbarHeight)/4, MeasureSpec.EXACTLY);
				childwidthmeasurespec = MeasureSpec.makeMeasureSpec(numberWidthsize, MeasureSpec.EXACTLY);
				measureChildWithMargins(child, childwidthmeasurespec, 0, childheightmeasurespec, 0);
				currentbuttonWidth = child.getMeasuredWidth();
				currentbuttonHeight = child.getMeasuredHeight();
				left = numberWidthsize*1 +(int) (sidebarwidth * density) + lp.leftMargin;
				right = left + currentbuttonWidth;
				top = dialtopbarHeight + lp.topMargin;
				break;
			case R.id.button3:
			case R.id.button3_text:
				childheightmeasurespec = MeasureSpec.makeMeasureSpec((sizeHeight-dialtopbarHeight)/4, MeasureSpec.EXACTLY);
				childwidthmeasurespec = MeasureSpec.makeMeasureSpec(numberWidthsize, MeasureSpec.EXACTLY);
				measureChildWithMargins(child, childwidthmeasurespec, 0, childheightmeasurespec, 0);
				currentbuttonWidth = child.getMeasuredWidth();
				currentbuttonHeight = child.getMeasuredHeight();
				left = numberWidthsize*2 +(int) (sidebarwidth * density) + lp.leftMargin;
				right = left + currentbuttonWidth;
				top = dialtopbarHeight + lp.topMargin;
				break;
			case R.id.button4:
			case R.id.button4_text:
				childheightmeasurespec = MeasureSpec.makeMeasureSpec((sizeHeight-dialtopbarHeight)/4, MeasureSpec.EXACTLY);
				childwidthmeasurespec = MeasureSpec.makeMeasureSpec(numberWidthsize, MeasureSpec.EXACTLY);
				measureChildWithMargins(child, childwidthmeasurespec, 0, childheightmeasurespec, 0);
				currentbuttonWidth = child.getMeasuredWidth();
				currentbuttonHeight = child.getMeasuredHeight();
				left = 0 +(int) (sidebarwidth * density) + lp.leftMargin;
				right = left + currentbuttonWidth;
				// Second row. With the example numbers, top is 170 + 121 = 291.
				top = requestedHeight*1 + dialtopbarHeight + lp.topMargin;
				break;
			case R.id.button5:
			case R.id.button5_text:
				childheightmeasurespec = MeasureSpec.makeMeasureSpec((sizeHeight-dialtopbarHeight)/4, MeasureSpec.EXACTLY);
				childwidthmeasurespec = MeasureSpec.makeMeasureSpec(numberWidthsize, MeasureSpec.EXACTLY);
				measureChildWithMargins(child, childwidthmeasurespec, 0, childheightmeasurespec, 0);
				currentbuttonWidth = child.getMeasuredWidth();
				currentbuttonHeight = child.getMeasuredHeight();
				left = numberWidthsize*1 +(int) (sidebarwidth * density) + lp.leftMargin;
				right = left + currentbuttonWidth;
				top = requestedHeight*1 + dialtopbarHeight + lp.topMargin;
				break;
			case R.id.button6:
			case R.id.button6_text:
				childheightmeasurespec = MeasureSpec.makeMeasureSpec((sizeHeight-dialtopbarHeight)/4, MeasureSpec.EXACTLY);
				childwidthmeasurespec = MeasureSpec.makeMeasureSpec(numberWidthsize, MeasureSpec.EXACTLY);
				measureChildWithMargins(child, childwidthmeasurespec, 0, childheightmeasurespec, 0);
				currentbuttonWidth = child.getMeasuredWidth();
				currentbuttonHeight = child.getMeasuredHeight();
				left = numberWidthsize*2 +(int) (sidebarwidth * density) + lp.leftMargin;
				right = left + currentbuttonWidth;
				top = requestedHeight*1 + dialtopbarHeight + lp.topMargin;
				break;
			case R.id.button7:
			case R.id.button7_text:
				childheightmeasurespec = MeasureSpec.makeMeasureSpec((sizeHeight-dialtopbarHeight)/4, MeasureSpec.EXACTLY);
				childwidthmeasurespec = MeasureSpec.makeMeasureSpec(numberWidthsize, MeasureSpec.EXACTLY);
				measureChildWithMargins(child, childwidthmeasurespec, 0, childheightmeasurespec, 0);
				currentbuttonWidth = child.getMeasuredWidth();
				currentbuttonHeight = child.getMeasuredHeight();
				left = 0 +(int) (sidebarwidth * density) + lp.leftMargin;
				right = left + currentbuttonWidth;
				top = requestedHeight*2 + dialtopbarHeight + lp.topMargin;
				break;
			case R.id.button8:
			case R.id.button8_text:
				childheightmeasurespec = MeasureSpec.makeMeasureSpec((sizeHeight-dialtopbarHeight)/4, MeasureSpec.EXACTLY);
				childwidthmeasurespec = MeasureSpec.makeMeasureSpec(numberWidthsize, MeasureSpec.EXACTLY);
				measureChildWithMargins(child, childwidthmeasurespec, 0, childheightmeasurespec, 0);
				currentbuttonWidth = child.getMeasuredWidth();
				currentbuttonHeight = child.getMeasuredHeight();
				left = numberWidthsize*1 +(int) (sidebarwidth * density) + lp.leftMargin;
				right = left + currentbuttonWidth;
				top = requestedHeight*2 + dialtopbarHeight + lp.topMargin;
				break;
			case R.id.button9:
			case R.id.button9_text:
				childheightmeasurespec = MeasureSpec.makeMeasureSpec((sizeHeight-dialtopbarHeight)/4, MeasureSpec.EXACTLY);
				childwidthmeasurespec = MeasureSpec.makeMeasureSpec(numberWidthsize, MeasureSpec.EXACTLY);
				measureChildWithMargins(child, childwidthmeasurespec, 0, childheightmeasurespec, 0);
				currentbuttonWidth = child.getMeasuredWidth();
				currentbuttonHeight = child.getMeasuredHeight();
				left = numberWidthsize*2 +(int) (sidebarwidth * density) + lp.leftMargin;
				right = left + currentbuttonWidth;
				top = requestedHeight*2 + dialtopbarHeight + lp.topMargin;
				break;
			case R.id.button10:
			case R.id.button10_text:
				childheightmeasurespec = MeasureSpec.makeMeasureSpec((sizeHeight-dialtopbarHeight)/4, MeasureSpec.EXACTLY);
				childwidthmeasurespec = MeasureSpec.makeMeasureSpec(numberWidthsize, MeasureSpec.EXACTLY);
				measureChildWithMargins(child, childwidthmeasurespec, 0, childheightmeasurespec, 0);
				currentbuttonWidth = child.getMeasuredWidth();
				currentbuttonHeight = child.getMeasuredHeight();
				left = 0 +(int) (sidebarwidth * density) + lp.leftMargin;
				right = left + currentbuttonWidth;
				top = requestedHeight*3 + dialtopbarHeight + lp.topMargin;
				break;
			case R.id.button11:
			case R.id.button11_text:
				childheightmeasurespec = MeasureSpec.makeMeasureSpec((sizeHeight-dialtopbarHeight)/4, MeasureSpec.EXACTLY);
				childwidthmeasurespec = MeasureSpec.makeMeasureSpec(numberWidthsize, MeasureSpec.EXACTLY);
				measureChildWithMargins(child, childwidthmeasurespec, 0, childheightmeasurespec, 0);
				currentbuttonWidth = child.getMeasuredWidth();
				currentbuttonHeight = child.getMeasuredHeight();
				left = numberWidthsize*1 +(int) (sidebarwidth * density) + lp.leftMargin;
				right = left + currentbuttonWidth;
				top = requestedHeight*3 + dialtopbarHeight + lp.topMargin;
				break;
			case R.id.button12:
			case R.id.button12_text:
				childheightmeasurespec = MeasureSpec.makeMeasureSpec((sizeHeight-dialtopbarHeight)/4, MeasureSpec.EXACTLY);
				childwidthmeasurespec = MeasureSpec.makeMeasureSpec(numberWidthsize, MeasureSpec.EXACTLY);
				measureChildWithMargins(child, childwidthmeasurespec, 0, childheightmeasurespec, 0);
				currentbuttonWidth = child.getMeasuredWidth();
				currentbuttonHeight = child.getMeasuredHeight();
				left = numberWidthsize*2 +(int) (sidebarwidth * density) + lp.leftMargin;
				right = left + currentbuttonWidth;
				top = requestedHeight*3 + dialtopbarHeight + lp.topMargin;
				break;
				// AddContact Button
			case R.id.button17:
				// The top-bar buttons have fixed width and height in their params.
				// measureChildWithMargins therefore measures them at exactly those sizes, and the
				// EXACTLY and UNSPECIFIED specs here do not change the result.
				childheightmeasurespec = MeasureSpec.makeMeasureSpec(dialtopbarHeight, MeasureSpec.EXACTLY);
				childwidthmeasurespec = MeasureSpec.makeMeasureSpec(mSizeWidth, MeasureSpec.UNSPECIFIED);             
				measureChildWithMargins(child, childwidthmeasurespec, 0, childheightmeasurespec, 0);
				currentbuttonWidth = child.getMeasuredWidth();
				currentbuttonHeight = child.getMeasuredHeight();
				left = 0 + lp.leftMargin;
				right = left + mSizeWidth;
				// Vertical centring in the bar. A 100 px button in a 121 px bar gets top = (121 −
				// 100) / 2 = 10.
				top = (dialtopbarHeight - currentbuttonHeight)/2;
				// button17's width is recorded here and later subtracted from the display's width.
				mbutton14width = currentbuttonWidth;
				break;
			case R.id.button15:
				childheightmeasurespec = MeasureSpec.makeMeasureSpec(dialtopbarHeight, MeasureSpec.EXACTLY);
				childwidthmeasurespec = MeasureSpec.makeMeasureSpec(mSizeWidth, MeasureSpec.UNSPECIFIED);             
				measureChildWithMargins(child, childwidthmeasurespec, 0, childheightmeasurespec, 0);
				currentbuttonWidth = child.getMeasuredWidth();
				currentbuttonHeight = child.getMeasuredHeight();
				// Right-aligns using the right margin. At width 720 with a 6 px margin and a 100
				// px button, left is 614.
				left = 0 + mSizeWidth - lp.rightMargin - currentbuttonWidth;
				right = left + currentbuttonWidth;
				top = (dialtopbarHeight - currentbuttonHeight)/2;
				mbutton15width = currentbuttonWidth;
				break;
			// The left column's background fills the column's width and everything below the top
			// bar.
			case R.id.sidebuttons:
				childheightmeasurespec = MeasureSpec.makeMeasureSpec(sizeHeight-dialtopbarHeight, MeasureSpec.EXACTLY);
				childwidthmeasurespec = MeasureSpec.makeMeasureSpec((int) (sidebarwidth * density), MeasureSpec.EXACTLY);
				measureChildWithMargins(child, childwidthmeasurespec, 0, childheightmeasurespec, 0);
				currentbuttonWidth = child.getMeasuredWidth();
				currentbuttonHeight = child.getMeasuredHeight();
				left = 0  + lp.leftMargin;
				right = left + currentbuttonWidth;
				top = dialtopbarHeight + lp.topMargin;
				break;
			case R.id.button14_left:
				// These buttons carry fixed sizes in their params, so the measured size is the
				// constructor's value (50 dp phone, 60 dp tablet), not the 40 dp given here.
				childheightmeasurespec = MeasureSpec.makeMeasureSpec((int) (40 * density), MeasureSpec.EXACTLY);
				childwidthmeasurespec = MeasureSpec.makeMeasureSpec((int) (40 * density), MeasureSpec.EXACTLY);
				measureChildWithMargins(child, childwidthmeasurespec, 0, childheightmeasurespec, 0);
				currentbuttonWidth = child.getMeasuredWidth();
				currentbuttonHeight = child.getMeasuredHeight();
				// topMargin is overwritten on every pass, so it is a computed value, not a
				// configured one. It puts the button 20 dp above the end of the first row. With
				// 170 px rows at density 2, that gives a margin of 130 and top 121 + 130 = 251.
				lp.topMargin = numberbuttonheight - (int) (20*density);
				left = 0  + lp.leftMargin;
				right = left + currentbuttonWidth;
				top = dialtopbarHeight + lp.topMargin;
				break;
			case R.id.button16_left:
				childheightmeasurespec = MeasureSpec.makeMeasureSpec((int) (40 * density), MeasureSpec.EXACTLY);
				childwidthmeasurespec = MeasureSpec.makeMeasureSpec((int) (40 * density), MeasureSpec.EXACTLY);
				measureChildWithMargins(child, childwidthmeasurespec, 0, childheightmeasurespec, 0);
				currentbuttonWidth = child.getMeasuredWidth();
				currentbuttonHeight = child.getMeasuredHeight();
				// Three row heights minus 20 dp, placing the button near the boundary between rows
				// 3 and 4. With the example numbers, the margin is 510 − 40 = 470 and top is 591.
				lp.topMargin = numberbuttonheight * 2 + numberbuttonheight - (int) (20*density);
				left = 0  + lp.leftMargin;
				right = left + currentbuttonWidth;
				top = dialtopbarHeight + lp.topMargin;
				LogPrint.LogOut(TAG, "Measure: button16_left lp.topMargin = "+lp.topMargin+"  top = "+top);
				break;
			case R.id.button_switch_left_right_left:
				childheightmeasurespec = MeasureSpec.makeMeasureSpec((int) (40 *density), MeasureSpec.EXACTLY);
				childwidthmeasurespec = MeasureSpec.makeMeasureSpec((int) (40 *density), MeasureSpec.EXACTLY);
				measureChildWithMargins(child, childwidthmeasurespec, 0, childheightmeasurespec, 0);
				currentbuttonWidth = child.getMeasuredWidth();
				currentbuttonHeight = child.getMeasuredHeight();
				// Centres a 40 dp box in the area below the bar, then raises it 4 dp. Example:
				// (801 − 121 − 80) / 2 − 8 = 292, so top is 413.
				lp.topMargin = (sizeHeight-dialtopbarHeight-(int) (40 *density))/2 - (int)(4 *density);
				left = 0  + lp.leftMargin;
				right = left + currentbuttonWidth;
				top = dialtopbarHeight + lp.topMargin;
				break;	
			// The right column starts after the left column and all three grid columns. With the
			// example numbers, that is 100 + 519 = 619.
			case R.id.switch_left_right_button:
				childheightmeasurespec = MeasureSpec.makeMeasureSpec(sizeHeight-dialtopbarHeight, MeasureSpec.EXACTLY);
				childwidthmeasurespec = MeasureSpec.makeMeasureSpec((int) (sidebarwidth * density), MeasureSpec.EXACTLY);
				measureChildWithMargins(child, childwidthmeasurespec, 0, childheightmeasurespec, 0);
				currentbuttonWidth = child.getMeasuredWidth();
				currentbuttonHeight = child.getMeasuredHeight();
				left = 0 +(int) (sidebarwidth * density) + numberWidthsize *3 + lp.leftMargin;
				right = left + currentbuttonWidth;
				top = dialtopbarHeight + lp.topMargin;
				break;	
			// Vertical rules match the left-column buttons; only x differs, starting at the right
			// column.
			case R.id.button14_right:
				childheightmeasurespec = MeasureSpec.makeMeasureSpec((int) (40 * density), MeasureSpec.EXACTLY);
				childwidthmeasurespec = MeasureSpec.makeMeasureSpec((int) (40 * density), MeasureSpec.EXACTLY);
				measureChildWithMargins(child, childwidthmeasurespec, 0, childheightmeasurespec, 0);
				// Writing the margin before reading the measured size is harmless; measurement
				// uses only the width and height params, not topMargin.
				lp.topMargin = numberbuttonheight - (int) (20*density);
				currentbuttonWidth = child.getMeasuredWidth();
				currentbuttonHeight = child.getMeasuredHeight();
				left = 0 +(int) (sidebarwidth * density) + numberWidthsize *3 + lp.leftMargin;
				right = left + currentbuttonWidth;
				top = dialtopbarHeight + lp.topMargin;
				break;
			case R.id.button16_right:
				childheightmeasurespec = MeasureSpec.makeMeasureSpec((int) (40 * density), MeasureSpec.EXACTLY);
				childwidthmeasurespec = MeasureSpec.makeMeasureSpec((int) (40 * density), MeasureSpec.EXACTLY);
				measureChildWithMargins(child, childwidthmeasurespec, 0, childheightmeasurespec, 0);
				currentbuttonWidth = child.getMeasuredWidth();
				currentbuttonHeight = child.getMeasuredHeight();
				// Same vertical formula as the left SMS button, so both side columns line up row
				// for row.
				lp.topMargin = numberbuttonheight * 2 + numberbuttonheight - (int) (20*density);
				left = (int) (sidebarwidth * density) + numberWidthsize * 3 + lp.leftMargin;
				right = left + currentbuttonWidth;
				top = dialtopbarHeight + lp.topMargin;
				LogPrint.LogOut(TAG, "Measure: button_right16 lp.topMargin = "+lp.topMargin+" top = "+top);
				break;
			case R.id.button_switch_left_right_right:
				childheightmeasurespec = MeasureSpec.makeMeasureSpec((int) (40 *density), MeasureSpec.EXACTLY);
				childwidthmeasurespec = MeasureSpec.makeMeasureSpec((int) (40 *density), MeasureSpec.EXACTLY);
				measureChildWithMargins(child, childwidthmeasurespec, 0, childheightmeasurespec, 0);
				currentbuttonWidth = child.getMeasuredWidth();
				currentbuttonHeight = child.getMeasuredHeight();
				// Same centring formula as the left column's switch button.
				lp.topMargin = (sizeHeight-dialtopbarHeight - (int) (40 *density))/2 - (int)(4 *density);
				left = (int) (sidebarwidth * density) + numberWidthsize * 3  + lp.leftMargin;
				right = left + currentbuttonWidth;
				top = dialtopbarHeight + lp.topMargin;
				break;	
			default:
				break;
			}
			// Kept in the child's params until the next measure pass; onLayout reads these values
			// and nothing else to position children.
			lp.x = left;
			lp.y = top;
		} 
	}

	/**
	 * Returning false for any other params type makes the framework convert them through
	 * generateLayoutParams, so the cast in onLayout and doMeasure_normal never fails.
	 */
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	/**
	 * Children added without params, such as the number buttons and column images, get
	 * match-parent params with zero margins, so they fill whatever exact spec they are measured
	 * with.
	 */
	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	}

	/**
	 * Used when children are inflated from XML attributes. Margins come from the standard margin
	 * attributes.
	 */
	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	/**
	 * Only width and height are copied; any margins or positions on the passed params are dropped.
	 */
	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p.width, p.height);
	}

	/**
	 * Margin params plus an absolute position. The standard margin fields size and offset
	 * children, and x and y carry the final position from measure to layout.
	 */
	public static class LayoutParams extends ViewGroup.MarginLayoutParams {
		/**
		 * Top-left corner in this view's coordinates, written by doMeasure_normal and read by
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
		public LayoutParams(int w, int h) {
			super(w, h);
		}
	}
}

/*
 * Builds and arranges a landscape dial pad as a custom ViewGroup on a fixed grid of six equal rows
 * and three columns. The constructor creates every child once and tags each with a resource id.
 * That id later picks the child's cell in the measure pass. Row 0 holds a top bar: a full-width
 * backdrop, a fixed-size button at each end and a number display stretched between them. Rows 1 to
 * 4 hold twelve keys in three columns, and row 5 holds a call bar that can be split into two
 * halves by a thin separator when two config flags are set. doMeasure_normal runs from onMeasure,
 * measures each child and stores its top-left corner in the child's LayoutParams; onLayout only
 * reads those stored corners back. Because the display's width depends on the two bar buttons,
 * they must be measured earlier in the same pass, so the order in which children are added
 * matters.
 */
package belvenex.rocketdial.pro.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.utils.Common;
import belvenex.rocketdial.pro.utils.LogPrint;

public class DialpadLayout_Landscape extends ViewGroup {

	
	public static final int MODE_DEFAULT = 0;
	public static final int MODE_LEFT_SIDEBAR = 1;
	public static final int MODE_RIGHT_SIDEBAR = 2;
	public static final int MODE_BOTTOM_SIDEBAR = 3;
	
	/**
	 * Tablet bar-button size in dp. These are public, static and not final, and are read only
	 * while the constructor builds children. A change therefore reaches only views created after
	 * it.
	 */
	public static int WIDTH_DIALBAR_SINGLE_BUTTON_TABLET = 65;
	public static int HEIGHT_DIALBAR_SINGLE_BUTTON_TABLET = 65;
	public static String TAG = "DialpadLayout";
    
    /**
     * Starting values only. initFromAttributes overwrites all five from integer resources; they
     * are treated as dp and multiplied by display density wherever they are applied.
     */
    public int  number_button_padding_left = 70;
    public int  number_button_padding_top = 45;
    
    public int  number_text_padding_left = 65;
    public int  number_text_padding_right = 20;
    public int  number_text_padding_top = 20;
    
	/**
	 * Bar-button size in dp used when Common.isTablet is false.
	 */
	public int  WIDTH_DIALBAR_SINGLE_BUTTON = 50;
	public int  HEIGHT_DIALBAR_SINGLE_BUTTON = 50;

    
	public int mode = MODE_DEFAULT;
	private DialPad.DialPadParams mDialpadParams;
	
	public DialpadLayout_Landscape(Context context, DialPad.DialPadParams DialpadParams)
    {
    	super(context);
    	
    	// Must be assigned before initFromAttributes runs, because every child it creates takes
    	// its drawable ids from these params.
    	mDialpadParams = DialpadParams;
    	initFromAttributes(context);
    }


    private boolean mDirtyHierarchy = true;
    /**
     * Copies of the spec sizes from the latest onMeasure; doMeasure_normal reads them, so
     * onMeasure sets them before calling it.
     */
    private int mSizeWidth;
    private int mSizeHeight;
    
    /**
     * Measured widths of the two top-bar buttons. They are written when those children are
     * measured and read when the number display is measured later in the same loop. They stay 0
     * until the first measure pass.
     */
    private int mbutton17width;
    private int mbutton15width;
    
    /**
     * Creates all children and adds them in a fixed order. That order is the index order
     * doMeasure_normal walks, so button17 and button15 must stay ahead of phonenumberscreen. It is
     * also the default drawing order, so later children paint over earlier ones.
     */
    private void initFromAttributes(Context context) {
    	number_button_padding_left = context.getResources().getInteger(R.integer.dialpad_numberbutton_paddingleft);    	
    	number_button_padding_top = context.getResources().getInteger(R.integer.dialpad_numberbutton_paddingtop);
    	
    	number_text_padding_left = context.getResources().getInteger(R.integer.dialpad_number_text_button_paddingleft);    	
    	number_text_padding_right = context.getResources().getInteger(R.integer.dialpad_number_text_button_paddingright);    	
    	number_text_padding_top = context.getResources().getInteger(R.integer.dialpad_number_text_button_paddingtop);    	
    	LogPrint.LogOut(TAG, "get number_button_padding_left = "+number_button_padding_left+ " number_button_padding_top="+number_button_padding_top);
    	
		// The density for all dp-to-pixel conversions in this method; the call-bar code instead
		// reads RocketDial.density.
		float density = context.getResources().getDisplayMetrics().density;
		LogPrint.LogOut(TAG, "density we got = " + density);
		
		// Backdrop of the top bar. It is added first, so it is drawn beneath the bar buttons and
		// the display that share its row.
		final DrawableImageView buttonlist  = new DrawableImageView(context, mDialpadParams.buttonlist_imgid);
		buttonlist.setId(R.id.buttonlist);
		// -1 is MATCH_PARENT, so with exact specs the backdrop fills the full bar width and height
		// it is given.
		LayoutParams marginParams = new LayoutParams(-1, -1);
        marginParams.setMargins(0, 0, 0, 0);
        buttonlist.setLayoutParams(marginParams);
        addView(buttonlist);
		
		final RDDialPadButtonView button17 = new RDDialPadButtonView(context, mDialpadParams.button17_imgid, mDialpadParams.button17_imgid_pressed);
		button17.setId(R.id.button17);
		LayoutParams marginParams2 = new LayoutParams(-2, -2);
		// Fixed pixel size, for example 50 dp at density 2.0 gives 100 px, or 130 px for the
		// tablet size of 65 dp. A fixed size wins over whatever spec doMeasure_normal passes in,
		// so the button always measures at exactly this size.
		marginParams2.width = (int) ( (float) (WIDTH_DIALBAR_SINGLE_BUTTON) * density );
        marginParams2.height = (int) ( (float) (HEIGHT_DIALBAR_SINGLE_BUTTON) * density );

        // The vertical position is computed in doMeasure_normal by centering the measured height
        // in the bar. This top margin does not enter that calculation.
        marginParams2.setMargins(0, (int)((float)5 * density), 0, 0);
		if (Common.isTablet(context)){
	        marginParams2.width = (int) ( (float) (WIDTH_DIALBAR_SINGLE_BUTTON_TABLET) * density );
	        marginParams2.height = (int) ( (float) (HEIGHT_DIALBAR_SINGLE_BUTTON_TABLET) * density );
	        marginParams2.setMargins(0, (int)((float)10 * density), 0, 0);
		}
		button17.setLayoutParams(marginParams2);
		addView(button17);
		
		final RDDialPadButtonView button15 = new RDDialPadButtonView(context, mDialpadParams.button15_imgid, mDialpadParams.button15_imgid_pressed);
		button15.setId(R.id.button15);
		LayoutParams marginParams3 = new LayoutParams(-2, -2);
        // Same sizing as button17, so the two ends of the bar are equal in width unless the static
        // tablet sizes are changed.
        marginParams3.setMargins(0, (int)((float)5 * density), 0, 0);
        marginParams3.width = (int) ( (float) (WIDTH_DIALBAR_SINGLE_BUTTON) * density );
        marginParams3.height = (int) ( (float) (HEIGHT_DIALBAR_SINGLE_BUTTON) * density );
		if (Common.isTablet(context)){
	        marginParams3.width = (int) ( (float) (WIDTH_DIALBAR_SINGLE_BUTTON_TABLET) * density );
	        marginParams3.height = (int) ( (float) (HEIGHT_DIALBAR_SINGLE_BUTTON_TABLET) * density );
	        marginParams3.setMargins(0, (int)((float)10 * density), 0, 0);
		}
		button15.setLayoutParams(marginParams3);
		addView(button15);
		
		// Number display between the two bar buttons. It wraps to at most two lines, is centered
		// on both axes and has 4 dp of horizontal padding so text does not touch the buttons.
		final DrawableTextView phonenumberscreen = new DrawableTextView(context, mDialpadParams.dialbar_imgid);
		phonenumberscreen.setId(R.id.phonenumberscreen);
		LayoutParams marginParams4 = new LayoutParams(-1, -1);
		phonenumberscreen.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		phonenumberscreen.setMaxLines(2);
		phonenumberscreen.setPadding((int)((float)4 * density), 0, (int)((float)4 * density), 0);
		marginParams4.setMargins(0, 0, 0, 0);
		phonenumberscreen.setLayoutParams(marginParams4);
		addView(phonenumberscreen);
		
		// Logs the left text padding in pixels as it will be passed to every key below.
		LogPrint.LogOut(TAG, "get (int)(number_button_padding_left * density) = "+(int)(number_button_padding_left * density));
		// The twelve keys are added without layout params. addView then supplies
		// generateDefaultLayoutParams, which fills both axes, so each key exactly fills the cell
		// spec it is measured with.
		final RDDialPadButtonView button1 = new RDDialPadButtonView(context, mDialpadParams.button1_imgid, mDialpadParams.button1_imgid_pressed);
		button1.setId(R.id.button1);
		// Resource values are in dp and cast to int after scaling. For example, 70 dp at density
		// 1.5 gives 105 px of left text padding.
		button1.setTextPadding((int)(number_button_padding_left * density), (int)(number_button_padding_top * density), 0, 0);
		button1.setLangTextPadding((int)(number_text_padding_left * density), (int)(number_text_padding_top * density), (int)( number_text_padding_right * density), 0);
		addView(button1);
		
		final RDDialPadButtonView button2 = new RDDialPadButtonView(context, mDialpadParams.button2_imgid, mDialpadParams.button2_imgid_pressed);
		button2.setId(R.id.button2);
		button2.setTextPadding((int)(number_button_padding_left * density), (int)(number_button_padding_top * density), 0, 0);
		button2.setLangTextPadding((int)(number_text_padding_left * density), (int)(number_text_padding_top * density), (int)(number_text_padding_right * density), 0);
		addView(button2);
		
		final RDDialPadButtonView button3 = new RDDialPadButtonView(context, mDialpadParams.button3_imgid, mDialpadParams.button3_imgid_pressed);
		button3.setId(R.id.button3);
		button3.setTextPadding((int)(number_button_padding_left * density), (int)(number_button_padding_top * density), 0, 0);
		button3.setLangTextPadding((int)(number_text_padding_left * density), (int)(number_text_padding_top * density), (int)(number_text_padding_right * density), 0);
		addView(button3);
		
		final RDDialPadButtonView button4 = new RDDialPadButtonView(context, mDialpadParams.button4_imgid, mDialpadParams.button4_imgid_pressed);
		button4.setId(R.id.button4);
		button4.setTextPadding((int)(number_button_padding_left * density), (int)(number_button_padding_top * density), 0, 0);
		button4.setLangTextPadding((int)(number_text_padding_left * density), (int)(number_text_padding_top * density), (int)(number_text_padding_right * density), 0);
		addView(button4);
		
		final RDDialPadButtonView button5 = new RDDialPadButtonView(context, mDialpadParams.button5_imgid, mDialpadParams.button5_imgid_pressed);
		button5.setId(R.id.button5);
		button5.setTextPadding((int)(number_button_padding_left * density), (int)(number_button_padding_top * density), 0, 0);
		button5.setLangTextPadding((int)(number_text_padding_left * density), (int)(number_text_padding_top * density), (int)(number_text_padding_right * density), 0);
		addView(button5);
		
		final RDDialPadButtonView button6 = new RDDialPadButtonView(context, mDialpadParams.button6_imgid, mDialpadParams.button6_imgid_pressed);
		button6.setId(R.id.button6);
		button6.setTextPadding((int)(number_button_padding_left * density), (int)(number_button_padding_top * density), 0, 0);
		button6.setLangTextPadding((int)(number_text_padding_left * density), (int)(number_text_padding_top * density), (int)(number_text_padding_right * density), 0);
		addView(button6);
		
		final RDDialPadButtonView button7 = new RDDialPadButtonView(context, mDialpadParams.button7_imgid, mDialpadParams.button7_imgid_pressed);
		button7.setId(R.id.button7);
		// button7 gets 8 dp less left text padding than the other keys. For example, (70 - 8) at
		// density 1.5 gives 93 px instead of 105.
		button7.setTextPadding((int)((number_button_padding_left - 8) * density), (int)(number_button_padding_top * density), 0, 0);
		button7.setLangTextPadding((int)(number_text_padding_left * density), (int)(number_text_padding_top * density), (int)(number_text_padding_right * density), 0);
		addView(button7);
		
		final RDDialPadButtonView button8 = new RDDialPadButtonView(context, mDialpadParams.button8_imgid, mDialpadParams.button8_imgid_pressed);
		button8.setId(R.id.button8);
		button8.setTextPadding((int)(number_button_padding_left * density), (int)(number_button_padding_top * density), 0, 0);
		button8.setLangTextPadding((int)(number_text_padding_left * density), (int)(number_text_padding_top * density), (int)(number_text_padding_right * density), 0);
		addView(button8);
		
		final RDDialPadButtonView button9 = new RDDialPadButtonView(context, mDialpadParams.button9_imgid, mDialpadParams.button9_imgid_pressed);
		button9.setId(R.id.button9);
		// Same 8 dp reduction as button7.
		button9.setTextPadding((int)((number_button_padding_left - 8) * density), (int)(number_button_padding_top * density), 0, 0);
		button9.setLangTextPadding((int)(number_text_padding_left * density), (int)(number_text_padding_top * density), (int)(number_text_padding_right * density), 0);
		addView(button9);
		
		final RDDialPadButtonView button10 = new RDDialPadButtonView(context, mDialpadParams.button10_imgid, mDialpadParams.button10_imgid_pressed);
		button10.setId(R.id.button10);
		button10.setTextPadding((int)(number_button_padding_left * density), (int)(number_button_padding_top * density), 0, 0);
		button10.setLangTextPadding((int)(number_text_padding_left * density), (int)(number_text_padding_top * density), (int)(number_text_padding_right * density), 0);
		addView(button10);
		
		
		final RDDialPadButtonView button11 = new RDDialPadButtonView(context, mDialpadParams.button11_imgid, mDialpadParams.button11_imgid_pressed);
		button11.setId(R.id.button11);
		button11.setTextPadding((int)(number_button_padding_left * density), (int)(number_button_padding_top * density), 0, 0);
		button11.setLangTextPadding((int)(number_text_padding_left * density), (int)(number_text_padding_top * density), (int)(number_text_padding_right * density), 0);
		addView(button11);
		
		
		final RDDialPadButtonView button12 = new RDDialPadButtonView(context, mDialpadParams.button12_imgid, mDialpadParams.button12_imgid_pressed);
		button12.setId(R.id.button12);
		button12.setTextPadding((int)(number_button_padding_left * density), (int)(number_button_padding_top * density), 0, 0);
		button12.setLangTextPadding((int)(number_text_padding_left * density), (int)(number_text_padding_top * density), (int)(number_text_padding_right * density), 0);
		addView(button12);
		
		
		// Call button for row 5. It spans the whole width, or the left half in dual-call mode.
		final ImageButton bottomdialbar  = new ImageButton(context);
		bottomdialbar.setId(R.id.bottomdialbar_in_dialbar_land);
		// The context is cast to RocketDial to reach its skin resources. Constructing this view
		// with any other Context type throws ClassCastException.
		bottomdialbar.setImageDrawable(((RocketDial)  context).mSkinResource.getDrawable(R.drawable.dialpad_bottombar_callbutton_main));
		bottomdialbar.setBackgroundDrawable(((RocketDial)  context).mSkinResource.getDrawable(R.drawable.tabhost_background));
		
		LayoutParams marginParams_dialbar_bottom = new LayoutParams(-1, -1);
		marginParams_dialbar_bottom.setMargins(0, 0, 0, 0);
		bottomdialbar.setLayoutParams(marginParams_dialbar_bottom);
        addView(bottomdialbar);
     
		// Dual-call mode needs both flags. It swaps in the SIM1 image and adds a separator and a
		// second call button after it. doMeasure_normal tests the same two flags again when it
		// sizes the call buttons.
		if (RD_Configuration.b_Config_SIMmode == 1 && RD_Configuration.b_Config_Enable_DualCallButton_DialPad){
			bottomdialbar.setImageDrawable(((RocketDial)  context).mSkinResource.getDrawable(R.drawable.dialpad_bottombar_callbutton_main_sim1));
			
			ImageView seperateview = new ImageView(context);
			seperateview.setId(R.id.bottomdialbar_in_dialbar_land_seperator);
			seperateview.setImageDrawable(((RocketDial)  context).mSkinResource.getDrawable(R.drawable.seperate));
			// A fixed 1 by 46 dp size, converted with RocketDial.density. These params are passed
			// straight to addView, and checkLayoutParams accepts them because they are this
			// class's type.
			LayoutParams params_seperator = new LayoutParams((int)(1.0f * RocketDial.density), (int)(46.0f * RocketDial.density));
			addView(seperateview, params_seperator);
			
			final ImageButton bottomdialbar_sim2  = new ImageButton(context);
			bottomdialbar_sim2.setId(R.id.bottomdialbar_in_dialbar_land_sim2);
			bottomdialbar_sim2.setImageDrawable(((RocketDial)  context).mSkinResource.getDrawable(R.drawable.dialpad_bottombar_callbutton_main_sim2));
			bottomdialbar_sim2.setBackgroundDrawable(((RocketDial)  context).mSkinResource.getDrawable(R.drawable.tabhost_background));
			LayoutParams marginParams_dialbar_bottom_sim2 = new LayoutParams(-1, -1);
			marginParams_dialbar_bottom_sim2.setMargins(0, 0, 0, 0);
			bottomdialbar_sim2.setLayoutParams(marginParams_dialbar_bottom_sim2);
	        addView(bottomdialbar_sim2);
		}
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    	
        // Positions were computed in doMeasure_normal and stored in the layout params
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // The cast holds because checkLayoutParams makes every child carry this class's
            // LayoutParams; a child with other params gets them replaced when it is added.
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int childLeft = lp.x;
            int childTop = lp.y;
            // The right and bottom edges come from the measured size rather than from the edges
            // doMeasure_normal computes, so a child's extent is whatever it measured to.
            int childRight=childLeft + child.getMeasuredWidth();
            int childBottom=childTop + child.getMeasuredHeight();
            child.layout(childLeft, childTop, childRight, childBottom);
        }
    }

    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	
        final int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        final int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        
        // Stored before doMeasure_normal runs, because that method reads these fields rather than
        // its own spec sizes.
        mSizeWidth = widthSpecSize;
        mSizeHeight = heightSpecSize;

        long now = System.currentTimeMillis();	// the time at start of onMeasure
         
        doMeasure_normal(widthMeasureSpec, heightMeasureSpec);
        
        // Reports the raw spec sizes whatever the mode is. Under AT_MOST the view therefore takes
        // the whole maximum offered.
        setMeasuredDimension(widthSpecSize, heightSpecSize);

        long after = System.currentTimeMillis();	// the time at end of onMeasure
        LogPrint.LogOut(TAG, "=== onMeasure, DONE === time(" + (after-now) + ")");
    }
    
    
    
    /**
     * Measures every child with exact specs derived from the grid, and writes each child's
     * top-left corner into its LayoutParams. onLayout reads those corners back. Children are
     * handled in index order, and their ids select the cell and sizing rule.
     */
    private void doMeasure_normal(int widthMeasureSpec, int heightMeasureSpec) {
    	final int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        final int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        
        final int mUsedPadding = getPaddingLeft() + getPaddingRight()
                + getPaddingTop() + getPaddingBottom();

        // One of the dimensions has to be known
        if (widthSpecMode == MeasureSpec.UNSPECIFIED
                && heightSpecMode == MeasureSpec.UNSPECIFIED) {
            throw new IllegalArgumentException(
                    "Layout must be constrained on at least one axis");
        }
        
        

        // Integer division gives the row height and column width. For example, a 605 by 800 px
        // view gives rows of 100 px and columns of 266 px. The columns start at 0, 266 and 532,
        // and the last one ends at 798.
        final int headerAxisSize = heightSpecSize / 6;
        final int numberWidthsize = widthSpecSize / 3;
        
        // Height given to the children; the top bar cases change it for the rest of the pass
        int childHeightSize = headerAxisSize;
        int parentwidth = widthSpecSize;

        final int size = getChildCount();
        View child;
        
        LogPrint.LogOut(TAG, "Child size = " + size);
        
        // Walks children in index order, the same order in which initFromAttributes added them.
        for (int i = 0; i < size; ++i) {
            child = getChildAt(i);
            if (child != null) {
                int v_id = child.getId();
                
	        	// Default specs that every case below replaces. A child whose id matches no case
	        	// is not measured in this pass and is still placed at 0,0.
	        	int childWidthSpec = MeasureSpec.makeMeasureSpec(widthSpecSize, MeasureSpec.EXACTLY);
	            int childHeightSpec = MeasureSpec.makeMeasureSpec(childHeightSize, MeasureSpec.EXACTLY);

	            
	            int childleft = 0;
	            int childtop = 0;
	            int childright = 0;
	            int childbottom = 0;
	            
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
	            
                switch (v_id) {
                case R.id.buttonlist :
                	
                	// This is the height minus five whole rows, so the top bar keeps the remainder
                	// of the division. For example, a height of 605 gives 605 - 500 = 105 px,
                	// while headerAxisSize is 100. The value persists and becomes the cell height
                	// for every later child in this pass.
                	childHeightSize = heightSpecSize - mSizeHeight/6 * 5;
                	childHeightSpec = MeasureSpec.makeMeasureSpec(childHeightSize, MeasureSpec.EXACTLY);
                	childWidthSpec = MeasureSpec.makeMeasureSpec(widthSpecSize, MeasureSpec.EXACTLY);
                	
        			// measureChildWithMargins subtracts this view's padding and the child's
        			// margins from the spec size before applying the child's own width and height
        			// params.
        			measureChildWithMargins(child, childWidthSpec, 0, childHeightSpec, 0);
                	
                	int buttonlist_width = child.getMeasuredWidth();
                	int buttonlist_height = child.getMeasuredHeight();
                	
                	// Placed at the origin as the backdrop for the whole top row.
                	childleft = 0;
                	childright = mSizeWidth;
                	childtop = 0;
                	childbottom = headerAxisSize;
                	break;
                case R.id.button15 : 
                	
                	childHeightSize = heightSpecSize - mSizeHeight/6 * 5;
                	childHeightSpec = MeasureSpec.makeMeasureSpec(childHeightSize, MeasureSpec.EXACTLY);
                	// Because button15 has a fixed pixel size in its params, the spec mode given
                	// here does not matter. The child's spec becomes EXACTLY that fixed size on
                	// both axes.
                	childWidthSpec = MeasureSpec.makeMeasureSpec(widthSpecSize, MeasureSpec.UNSPECIFIED);
                	
        			measureChildWithMargins(child, childWidthSpec, 0, childHeightSpec, 0);
                	
                	int button15_width = child.getMeasuredWidth();
                	int button15_height = child.getMeasuredHeight();
                	
                	// Right-aligned in the bar. For example, with an 800 px width, a 100 px button
                	// and no margin, the left edge is 700. The button is centered vertically, so a
                	// 105 px bar gives (105 - 100) / 2 = 2 px from the top.
                	childleft = mSizeWidth - lp.rightMargin - button15_width;
                	childright = childleft + button15_width;
                	childtop = (childHeightSize - button15_height)/2;
                	childbottom = childtop + button15_height;
                	
                	// Read when phonenumberscreen is measured later in this loop.
                	mbutton15width = button15_width;
                	break;
                case R.id.button17 : 
                	
                	childHeightSize = heightSpecSize - mSizeHeight/6 * 5;
                	childHeightSpec = MeasureSpec.makeMeasureSpec(childHeightSize, MeasureSpec.EXACTLY);
                	childWidthSpec = MeasureSpec.makeMeasureSpec(widthSpecSize, MeasureSpec.UNSPECIFIED);
                	
        			measureChildWithMargins(child, childWidthSpec, 0, childHeightSpec, 0);
                	
                	int button17_width = child.getMeasuredWidth();
                	int button17_height = child.getMeasuredHeight();
                	
                	// Left-aligned at its own left margin, and centered vertically in the same way
                	// as button15.
                	childleft = lp.leftMargin;
                	childright = mSizeWidth + childleft;
                	childtop = (childHeightSize - button17_height)/2;
                	childbottom = childtop + button17_height;
                	
                	mbutton17width = button17_width;
                	break;
                case R.id.phonenumberscreen : 
                	
                	childHeightSize = heightSpecSize - mSizeHeight/6 * 5;
                	childHeightSpec = MeasureSpec.makeMeasureSpec(childHeightSize, MeasureSpec.EXACTLY);
                	// The display gets whatever width the two bar buttons leave. For example, 800
                	// - (100 + 100) = 600 px.
                	int pscreen_width_used = mbutton17width + mbutton15width;
                	childWidthSpec = MeasureSpec.makeMeasureSpec(widthSpecSize - pscreen_width_used, MeasureSpec.EXACTLY);
                	
        			measureChildWithMargins(child, childWidthSpec, 0, childHeightSpec, 0);
                	
                	int pscreen_width = child.getMeasuredWidth();
                	int pscreen_height = child.getMeasuredHeight();
                	
                	// The display starts just right of button17. Continuing the example, it spans
                	// x = 100 to 700, and it fills the bar height because its params are
                	// MATCH_PARENT.
                	childleft = mbutton17width + lp.leftMargin;
                	childright = mSizeWidth - lp.rightMargin - mbutton15width;
                	childtop = 0 + lp.topMargin;
                	childbottom = childtop + pscreen_height;
                	
                	break;
                // Each key shares its cell with any view that carries the matching _text id. Both
                // are measured to exactly one column wide and the current cell height.
                case R.id.button1 : 
                case R.id.button1_text : 
                	childWidthSpec = MeasureSpec.makeMeasureSpec(numberWidthsize, MeasureSpec.EXACTLY);
                	childHeightSpec = MeasureSpec.makeMeasureSpec(childHeightSize, MeasureSpec.EXACTLY);
                	
        			measureChildWithMargins(child, childWidthSpec, 0, childHeightSpec, 0);
                	
                	int v1_width = child.getMeasuredWidth();
                	int v1_height = child.getMeasuredHeight();
                	
                	// The left edge is the column index times the column width. The top edge is
                	// the row index times the row height: keys 1 to 3 sit in row 1, right below
                	// the top bar.
                	childleft = (numberWidthsize) * 0 + lp.leftMargin;
                	childright = childleft + v1_width;
                	// With rows of 100 px, row 1 starts at y = 100. The key's height is
                	// childHeightSize, which after the top-bar cases carries the bar's height.
                	childtop = (headerAxisSize) * 1 + lp.topMargin;
                	childbottom = childtop + v1_height;
                	
                    break;
                case R.id.button2 : 
                case R.id.button2_text : 
                	
                	childWidthSpec = MeasureSpec.makeMeasureSpec(numberWidthsize, MeasureSpec.EXACTLY);
                	childHeightSpec = MeasureSpec.makeMeasureSpec(childHeightSize, MeasureSpec.EXACTLY);
                	
        			measureChildWithMargins(child, childWidthSpec, 0, childHeightSpec, 0);
                	
                	int v2_width = child.getMeasuredWidth();
                	int v2_height = child.getMeasuredHeight();
                	
                	childleft = (numberWidthsize) * 1 + lp.leftMargin;
                	childright = childleft + v2_width;
                	childtop = (headerAxisSize) * 1 + lp.topMargin;
                	childbottom = childtop + v2_height;
                	
                	break;
                case R.id.button3 : 
                case R.id.button3_text : 
                	
                	childWidthSpec = MeasureSpec.makeMeasureSpec(numberWidthsize, MeasureSpec.EXACTLY);
                	childHeightSpec = MeasureSpec.makeMeasureSpec(childHeightSize, MeasureSpec.EXACTLY);
                	
        			measureChildWithMargins(child, childWidthSpec, 0, childHeightSpec, 0);
                	
                	int v3_width = child.getMeasuredWidth();
                	int v3_height = child.getMeasuredHeight();
                	
                	childleft = (numberWidthsize) * 2 + lp.leftMargin;
                	childright = childleft + v3_width;
                	childtop = (headerAxisSize) * 1 + lp.topMargin;
                	childbottom = childtop + v3_height;
                	
                    break;
                case R.id.button4 : 
                case R.id.button4_text : 
                	
                	childWidthSpec = MeasureSpec.makeMeasureSpec(numberWidthsize, MeasureSpec.EXACTLY);
                	childHeightSpec = MeasureSpec.makeMeasureSpec(childHeightSize, MeasureSpec.EXACTLY);
                	
        			measureChildWithMargins(child, childWidthSpec, 0, childHeightSpec, 0);
                	
                	int v4_width = child.getMeasuredWidth();
                	int v4_height = child.getMeasuredHeight();
                	
                	// Keys 4 to 6 form row 2, starting at twice the row height.
                	childleft = (numberWidthsize) * 0 + lp.leftMargin;
                	childright = childleft + v4_width;
                	childtop = (headerAxisSize) * 2 + lp.topMargin;
                	childbottom = childtop + v4_height;
                	
                    break;
                case R.id.button5 : 
                case R.id.button5_text : 
                	
                	childWidthSpec = MeasureSpec.makeMeasureSpec(numberWidthsize, MeasureSpec.EXACTLY);
                	childHeightSpec = MeasureSpec.makeMeasureSpec(childHeightSize, MeasureSpec.EXACTLY);
                	
        			measureChildWithMargins(child, childWidthSpec, 0, childHeightSpec, 0);
                	
                	int v5_width = child.getMeasuredWidth();
                	int v5_height = child.getMeasuredHeight();
                	
                	childleft = (numberWidthsize) * 1 + lp.leftMargin;
                	childright = childleft + v5_width;
                	childtop = (headerAxisSize) * 2+ lp.topMargin;
                	childbottom = childtop + v5_height;
                	
                    break;
                case R.id.button6 : 
                case R.id.button6_text : 
                	
                	childWidthSpec = MeasureSpec.makeMeasureSpec(numberWidthsize, MeasureSpec.EXACTLY);
                	childHeightSpec = MeasureSpec.makeMeasureSpec(childHeightSize, MeasureSpec.EXACTLY);
                	
        			measureChildWithMargins(child, childWidthSpec, 0, childHeightSpec, 0);
                	
                	int v6_width = child.getMeasuredWidth();
                	int v6_height = child.getMeasuredHeight();
                	
                	childleft = (numberWidthsize) * 2 + lp.leftMargin;
                	childright = childleft + v6_width;
                	childtop = (headerAxisSize) * 2 + lp.topMargin;
                	childbottom = childtop + v6_height;
                	
                    break;
                case R.id.button7 : 
                case R.id.button7_text : 
                	
                	childWidthSpec = MeasureSpec.makeMeasureSpec(numberWidthsize, MeasureSpec.EXACTLY);
                	childHeightSpec = MeasureSpec.makeMeasureSpec(childHeightSize, MeasureSpec.EXACTLY);
                	
        			measureChildWithMargins(child, childWidthSpec, 0, childHeightSpec, 0);
                	
                	int v7_width = child.getMeasuredWidth();
                	int v7_height = child.getMeasuredHeight();
                	
                	// Keys 7 to 9 form row 3.
                	childleft = (numberWidthsize) * 0 + lp.leftMargin;
                	childright = childleft + v7_width;
                	childtop = (headerAxisSize) * 3 + lp.topMargin;
                	childbottom = childtop + v7_height;
                	
                    break;
                case R.id.button8 : 
                case R.id.button8_text : 
                	
                	childWidthSpec = MeasureSpec.makeMeasureSpec(numberWidthsize, MeasureSpec.EXACTLY);
                	childHeightSpec = MeasureSpec.makeMeasureSpec(childHeightSize, MeasureSpec.EXACTLY);
                	
        			measureChildWithMargins(child, childWidthSpec, 0, childHeightSpec, 0);
                	
                	int v8_width = child.getMeasuredWidth();
                	int v8_height = child.getMeasuredHeight();
                	
                	childleft = (numberWidthsize) * 1 + lp.leftMargin;
                	childright = childleft + v8_width;
                	childtop = (headerAxisSize) * 3 + lp.topMargin;
                	childbottom = childtop + v8_height;
                	
                    break;
                case R.id.button9 : 
                case R.id.button9_text : 
                	
                	childWidthSpec = MeasureSpec.makeMeasureSpec(numberWidthsize, MeasureSpec.EXACTLY);
                	childHeightSpec = MeasureSpec.makeMeasureSpec(childHeightSize, MeasureSpec.EXACTLY);
                	
        			measureChildWithMargins(child, childWidthSpec, 0, childHeightSpec, 0);
                	
                	int v9_width = child.getMeasuredWidth();
                	int v9_height = child.getMeasuredHeight();
                	
                	childleft = (numberWidthsize) * 2 + lp.leftMargin;
                	childright = childleft + v9_width;
                	childtop = (headerAxisSize) * 3 + lp.topMargin;
                	childbottom = childtop + v9_height;
                	
                    break;
                case R.id.button10 : 
                case R.id.button10_text : 
                	
                	childWidthSpec = MeasureSpec.makeMeasureSpec(numberWidthsize, MeasureSpec.EXACTLY);
                	childHeightSpec = MeasureSpec.makeMeasureSpec(childHeightSize, MeasureSpec.EXACTLY);
                	
        			measureChildWithMargins(child, childWidthSpec, 0, childHeightSpec, 0);
                	
                	int v10_width = child.getMeasuredWidth();
                	int v10_height = child.getMeasuredHeight();
                	
                	// Keys 10 to 12 form row 4, the last key row, which ends where row 5 and the
                	// call bar begin.
                	childleft = (numberWidthsize) * 0 + lp.leftMargin;
                	childright = childleft + v10_width;
                	childtop = (headerAxisSize) * 4 + lp.topMargin;
                	childbottom = childtop + v10_height;
                	
                    break;
                case R.id.button11 : 
                case R.id.button11_text : 
                	
                	childWidthSpec = MeasureSpec.makeMeasureSpec(numberWidthsize, MeasureSpec.EXACTLY);
                	childHeightSpec = MeasureSpec.makeMeasureSpec(childHeightSize, MeasureSpec.EXACTLY);
                	
        			measureChildWithMargins(child, childWidthSpec, 0, childHeightSpec, 0);
                	
                	int v11_width = child.getMeasuredWidth();
                	int v11_height = child.getMeasuredHeight();
                	
                	childleft = (numberWidthsize) * 1 + lp.leftMargin;
                	childright = childleft + v11_width;
                	childtop = (headerAxisSize) * 4+ lp.topMargin;
                	childbottom = childtop + v11_height;
                	
                    break;
                case R.id.button12 : 
                case R.id.button12_text : 
                	
                	childWidthSpec = MeasureSpec.makeMeasureSpec(numberWidthsize, MeasureSpec.EXACTLY);
                	childHeightSpec = MeasureSpec.makeMeasureSpec(childHeightSize, MeasureSpec.EXACTLY);
                	
        			measureChildWithMargins(child, childWidthSpec, 0, childHeightSpec, 0);
                	
                	int v12_width = child.getMeasuredWidth();
                	int v12_height = child.getMeasuredHeight();
                	
                	childleft = (numberWidthsize) * 2 + lp.leftMargin;
                	childright = childleft + v12_width;
                	childtop = (headerAxisSize) * 4 + lp.topMargin;
                	childbottom = childtop + v12_height;
                	
                    break;
                    
                // The call button fills row 5 on its own. In dual-call mode it takes the left half
                // of the width, after 2 dp is set aside for the gap.
                case R.id.bottomdialbar_in_dialbar_land:
                	
                	int callbutton_width = parentwidth;
                	if(RD_Configuration.b_Config_SIMmode == 1 && RD_Configuration.b_Config_Enable_DualCallButton_DialPad){
                		// Example: width 800 at density 2.0 gives (800 - 4) / 2 = 398 px.
                		callbutton_width = (parentwidth - (int)(2.0f * RocketDial.density))/2;
                	}
                	
                	childWidthSpec = MeasureSpec.makeMeasureSpec(callbutton_width, MeasureSpec.EXACTLY);
                	childHeightSpec = MeasureSpec.makeMeasureSpec(childHeightSize, MeasureSpec.EXACTLY);
                	
        			measureChildWithMargins(child, childWidthSpec, 0, childHeightSpec, 0);
                	
                	int childwidth_callbutton = child.getMeasuredWidth();
                	int childheight_callbutton = child.getMeasuredHeight();
                	
                	childleft = lp.leftMargin;
                	childright = childleft + childwidth_callbutton;
                	// Row 5 starts at five row heights, for example 500 px with 100 px rows.
                	childtop = (headerAxisSize) * 5 + lp.topMargin;
                	childbottom = childtop + childheight_callbutton;
                    break;
                    
                case R.id.bottomdialbar_in_dialbar_land_sim2:
                	
                	// The left edge of the SIM2 button is the left button's width plus the 2 dp
                	// gap. At density 2.0 and width 800, that is 398 + 4 = 402. At density 1.5 it
                	// is (800 - 3) / 2 = 398, plus 3.0, giving 401.
                	int currentleft = (int)(((parentwidth - (int)(2.0f * RocketDial.density))/2 + (2.0f * RocketDial.density)));
                	
                	int callbutton_width_sim2 = parentwidth ;
                	if(RD_Configuration.b_Config_SIMmode == 1 && RD_Configuration.b_Config_Enable_DualCallButton_DialPad){
                		// The SIM2 button takes everything right of its left edge, for example 800
                		// - 402 = 398 px. Odd remainders therefore go to this button rather than
                		// the SIM1 one.
                		callbutton_width_sim2 = (int) (parentwidth  - currentleft) ;
                	}
                	
                	
                	childWidthSpec = MeasureSpec.makeMeasureSpec(callbutton_width_sim2, MeasureSpec.EXACTLY);
                	childHeightSpec = MeasureSpec.makeMeasureSpec(childHeightSize, MeasureSpec.EXACTLY);
                	
        			measureChildWithMargins(child, childWidthSpec, 0, childHeightSpec, 0);
                	
                	int sim2button_width = child.getMeasuredWidth();
                	int sim2button_height = child.getMeasuredHeight();
                	
                	childleft = currentleft + lp.leftMargin;
                	childright = childleft + sim2button_width;
                	childtop = (headerAxisSize) * 5 + lp.topMargin;
                	childbottom = childtop + sim2button_height;
                    break;
                    
                // The separator exists only in dual-call mode. Its params hold a fixed 1 by 46 dp
                // size, so it measures at that size even though the width spec offers the full
                // width.
                case R.id.bottomdialbar_in_dialbar_land_seperator:
                	
                	// The 2 dp gap between the two call buttons; the separator is drawn at the
                	// gap's left edge.
                	int seperatewidth = (int)(2.0f * RocketDial.density);
                	
                	childWidthSpec = MeasureSpec.makeMeasureSpec(parentwidth , MeasureSpec.EXACTLY);
                	childHeightSpec = MeasureSpec.makeMeasureSpec(childHeightSize, MeasureSpec.EXACTLY);
                	
        			measureChildWithMargins(child, childWidthSpec, 0, childHeightSpec, 0);
                	
                	int seperate_width = child.getMeasuredWidth();
                	int seperate_height = child.getMeasuredHeight();
                	
                	// The separator's left edge equals the SIM1 button's right edge, for example
                	// (800 - 4) / 2 = 398 at density 2.0. It sits at the top of row 5 and is 46 dp
                	// tall.
                	childleft = (int)((parentwidth - seperatewidth)/2) + lp.leftMargin;
                	childright = childleft + seperate_width;
                	childtop = (headerAxisSize) * 5 + lp.topMargin;
                	childbottom = childtop + seperate_height;
                    break;
            }

                // Only the top-left corner is kept; onLayout rebuilds the right and bottom edges
                // from the measured size.
                lp.x = childleft;
                lp.y = childtop;

	        	
	        	
            }
        }
        
    }

    /**
     * Only this class's LayoutParams pass. Other params given to addView are replaced through
     * generateLayoutParams(ViewGroup.LayoutParams) before the child is stored.
     */
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    /**
     * FILL_PARENT equals MATCH_PARENT. This is what the twelve keys receive when they are added
     * without params.
     */
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.FILL_PARENT,
        		LayoutParams.FILL_PARENT);
    }

    /**
     * Used when children of this view are inflated from XML; margins are read from the attributes
     * by MarginLayoutParams.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    /**
     * Only width and height are copied, so any margins on the incoming params are dropped, and x
     * and y start at 0.
     */
    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p.width, p.height);
    }

    /**
     * Margin params extended with a stored x,y position. doMeasure_normal writes that position and
     * onLayout reads it, so the two passes share state through these objects.
     */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {

        public int horizontalSpacing;

        public boolean breakLine;
        
        public boolean centralhorizontal;
        public boolean centralvertical;

        /**
         * Left position of the child, set during measuring.
         */
        int x;

        /**
         * Top position of the child, set during measuring.
         */
        int y;
        
        /**
         * Lets MarginLayoutParams read width, height and margins from XML attributes.
         */
        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * Width and height in pixels, or -1 for MATCH_PARENT and -2 for WRAP_CONTENT; all margins
         * start at 0.
         */
        public LayoutParams(int w, int h) {
            super(w, h);
        }
    }
}

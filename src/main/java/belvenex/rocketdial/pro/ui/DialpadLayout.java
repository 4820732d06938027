/*
 * Lays out a phone dial pad as a custom ViewGroup: a top dial bar row holds a background image,
 * two fixed-size side buttons and a centred number display, and below it twelve number buttons sit
 * in three columns and four rows. The constructor builds every child once, using the image ids in
 * the supplied DialPadParams and integer resources, and scales dp values by screen density.
 * onMeasure records the available size and, in MODE_DEFAULT, runs doMeasure_normal. That method
 * measures each child according to its view id and stores the child's top-left corner in its
 * LayoutParams x and y. onLayout only places each child at that stored corner with its measured
 * size, so positions are current only after a measuring pass.
 */
package belvenex.rocketdial.pro.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.utils.Common;
import belvenex.rocketdial.pro.utils.LogPrint;

public class DialpadLayout extends ViewGroup {
	/**
	 * Side button size in dp on tablets, multiplied by display density when the children are
	 * built; 65 at density 1.5 gives (int)97.5 = 97 pixels. The field is static and non-final and
	 * is read only in initFromAttributes, so a change affects only layouts constructed afterwards.
	 */
	static public int WIDTH_DIALBAR_SINGLE_BUTTON_TABLET = 65;
	static public int HEIGHT_DIALBAR_SINGLE_BUTTON_TABLET = 65;
	public static String TAG = "DialpadLayout";
    /**
     * Text padding in dp for the number buttons. initFromAttributes replaces these defaults from
     * integer resources before any button is built, so only the resource values reach the buttons.
     */
    public int number_button_padding_left = 70;
    public int number_button_padding_top = 45;
    
    /**
     * Padding in dp passed to setLangTextPadding on every number button. Like the fields above, it
     * is loaded from resources first and then scaled by density.
     */
    public int number_text_padding_left = 65;
    public int number_text_padding_right = 20;
    public int number_text_padding_top = 20;    
    
	/**
	 * Side button size in dp on non-tablet devices; 50 at density 2.0 gives 100 pixels.
	 */
	public int WIDTH_DIALBAR_SINGLE_BUTTON = 50;
	public int HEIGHT_DIALBAR_SINGLE_BUTTON = 50;

	/**
	 * Selects the measuring branch in onMeasure. Only MODE_DEFAULT has a branch, so with any other
	 * value the children are not measured there and keep the x and y from their last measuring
	 * pass, or 0 if there was none.
	 */
	public int mode = 0;
	public static final int MODE_DEFAULT = 0;
	public static final int MODE_LEFT_SIDEBAR = 1;
	public static final int MODE_RIGHT_SIDEBAR = 2;
	public static final int MODE_BOTTOM_SIDEBAR = 3;
	private boolean mDirtyHierarchy = true;
	
	/**
	 * Supplies the normal and pressed image ids for each child. It is assigned before
	 * initFromAttributes because that method reads it for every child it creates.
	 */
	private DialPad.DialPadParams mDialpadParams;
	
	/**
	 * All children exist once this constructor returns; the layout never adds or removes children
	 * after that.
	 */
	public DialpadLayout(Context context, DialPad.DialPadParams dialpadParams) {
		super(context);
		mDialpadParams = dialpadParams;
		initFromAttributes(context);
	}
	/**
	 * Adds the children in a fixed order: background, button14, button15, number screen, then
	 * button1 to button12. doMeasure_normal walks the children in this order. The number screen's
	 * width uses button14's and button15's widths from the same pass, so moving those addView
	 * calls after the screen changes its size.
	 */
	private void initFromAttributes(Context context) {
		// we will place all come from resources here.
		number_button_padding_left = context.getResources().getInteger(R.integer.dialpad_numberbutton_paddingleft);
		number_button_padding_top= context.getResources().getInteger(R.integer.dialpad_numberbutton_paddingtop);
		
		number_text_padding_left= context.getResources().getInteger(R.integer.dialpad_number_text_button_paddingleft);
		number_text_padding_right= context.getResources().getInteger(R.integer.dialpad_number_text_button_paddingright);
		number_text_padding_top= context.getResources().getInteger(R.integer.dialpad_number_text_button_paddingtop);
		LogPrint
				.LogOut(TAG,
						"get number_button_padding_left = "
								+ number_button_padding_left
								+ " number_button_padding_top="
								+ number_button_padding_top);

		// Density converts every dp value below to pixels, and each product is truncated by its
		// int cast; for example 50 dp at density 2.0 becomes 100 px.
		float density = 1.0f;
		
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		density = metrics.density;
		LogPrint.LogOut(TAG, "density we got = " + density);

		DrawableImageView button_list;
		// Background for the dial bar row. Its MATCH_PARENT params let doMeasure_normal's exact
		// specs set it to the full width and the dial bar height.
		button_list = new DrawableImageView(context,mDialpadParams.buttonlist_imgid);		
		button_list.setId(R.id.buttonlist);
        DialpadLayout.LayoutParams lp0 = new DialpadLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);	        
        lp0.setMargins(0, 0, 0, 0);
        button_list.setLayoutParams(lp0);
		addView(button_list);
        
		
		// Left button of the dial bar. Its width and height are fixed pixel values, so
		// measureChildWithMargins gives it exactly that size whatever spec the parent passes;
		// doMeasure_normal then only centres it vertically.
		RDDialPadButtonView button = new RDDialPadButtonView(context,mDialpadParams.button_num14_normal_imgid,
				mDialpadParams.button_num14_normal_imgid_pressed);

		button.setId(R.id.button14);
        DialpadLayout.LayoutParams lp = new DialpadLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);	        
        lp.width = (int)(WIDTH_DIALBAR_SINGLE_BUTTON*density);
        lp.height = (int)(HEIGHT_DIALBAR_SINGLE_BUTTON*density);        
        lp.setMargins(0, (int)(5*density), 0, 0);        
		// The tablet branch overrides the size and top margin set just above; at density 2.0 the
		// button becomes 130 px square with a 20 px top margin.
		if (Common.isTablet(context)) {
			lp.width = (int)(WIDTH_DIALBAR_SINGLE_BUTTON_TABLET*density);
			lp.height = (int)(HEIGHT_DIALBAR_SINGLE_BUTTON_TABLET*density);
			lp.setMargins(0, (int)(10*density), 0, 0);			
		}		
		button.setLayoutParams(lp);
		addView(button);

		// Right button of the dial bar, sized the same way as button14. doMeasure_normal
		// right-aligns it against the view's width.
		button = new RDDialPadButtonView(context,mDialpadParams.button15_imgid, mDialpadParams.button15_imgid_pressed);
		button.setId(R.id.button15);
        
       lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);	        
       lp.setMargins(0, (int)(5*density), 0, 0);
       lp.width = (int)(WIDTH_DIALBAR_SINGLE_BUTTON*density);
       lp.height = (int)(HEIGHT_DIALBAR_SINGLE_BUTTON*density);
       if (Common.isTablet(context)) {
			lp.width = (int)(WIDTH_DIALBAR_SINGLE_BUTTON_TABLET*density);
			lp.height = (int)(HEIGHT_DIALBAR_SINGLE_BUTTON_TABLET*density);
			lp.setMargins(0, (int)(10*density), 0, 0);
		}
               
        button.setLayoutParams(lp);
		addView(button);
		

		DrawableTextView text;
		// Number display between the two side buttons. It is centred both ways, limited to two
		// lines, and has 4 dp of horizontal padding.
		text = new DrawableTextView(context,mDialpadParams.dialbar_imgid);
		text.setId(R.id.phonenumberscreen);
        lp = new DialpadLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        text.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        text.setMaxLines(2);
        text.setPadding((int)(4*density), 0, (int)(4*density), 0);
        lp.setMargins(0, 0, 0, 0);
        text.setLayoutParams(lp);
		addView(text);
		
        LogPrint.LogOut(TAG,"get (int)(number_button_padding_left * density) = "+(int)(number_button_padding_left * density));
		// The number buttons get no LayoutParams of their own, so addView supplies
		// generateDefaultLayoutParams: MATCH_PARENT with zero margins. Their margins therefore add
		// nothing to the grid positions computed in doMeasure_normal.
		button = new RDDialPadButtonView(context,mDialpadParams.button1_imgid,mDialpadParams.button1_imgid_pressed);
		button.setId(R.id.button1);
		// Text padding is given in pixels; a resource value of 70 at density 2.0 becomes 140 px
		// from the button's left edge.
		button.setTextPadding((int)(number_button_padding_left * density),
				(int)(number_button_padding_top * density), 0, 0);			        
		button.setLangTextPadding((int)(number_text_padding_left * density),
				(int)(number_text_padding_top * density),
				(int)(number_text_padding_right * density), 0);		
		addView(button);
		button = new RDDialPadButtonView(context,mDialpadParams.button2_imgid,mDialpadParams.button2_imgid_pressed);
		button.setId(R.id.button2);
		button.setTextPadding((int)(number_button_padding_left * density),
				(int)(number_button_padding_top * density), 0, 0);			        
		button.setLangTextPadding((int)(number_text_padding_left * density),
				(int)(number_text_padding_top * density),
				(int)(number_text_padding_right * density), 0);		
		addView(button);
		button = new RDDialPadButtonView(context,mDialpadParams.button3_imgid,mDialpadParams.button3_imgid_pressed);
		button.setId(R.id.button3);
		button.setTextPadding((int)(number_button_padding_left * density),
				(int)(number_button_padding_top * density), 0, 0);			        
		button.setLangTextPadding((int)(number_text_padding_left * density),
				(int)(number_text_padding_top * density),
				(int)(number_text_padding_right * density), 0);		
		addView(button);

		button = new RDDialPadButtonView(context,mDialpadParams.button4_imgid,mDialpadParams.button4_imgid_pressed);
		button.setId(R.id.button4);
		button.setTextPadding((int)(number_button_padding_left * density),
				(int)(number_button_padding_top * density), 0, 0);			        
		button.setLangTextPadding((int)(number_text_padding_left * density),
				(int)(number_text_padding_top * density),
				(int)(number_text_padding_right * density), 0);

		addView(button);
		button = new RDDialPadButtonView(context,mDialpadParams.button5_imgid,
				mDialpadParams.button5_imgid_pressed);
		button.setId(R.id.button5);
		button.setTextPadding((int)(number_button_padding_left * density),
				(int)(number_button_padding_top * density), 0, 0);			        
		button.setLangTextPadding((int)(number_text_padding_left * density),
				(int)(number_text_padding_top * density),
				(int)(number_text_padding_right * density), 0);

		addView(button);
		button = new RDDialPadButtonView(context,mDialpadParams.button6_imgid,
				mDialpadParams.button6_imgid_pressed);
		button.setId(R.id.button6);
		button.setTextPadding((int)(number_button_padding_left * density),
				(int)(number_button_padding_top * density), 0, 0);			        
		button.setLangTextPadding((int)(number_text_padding_left * density),
				(int)(number_text_padding_top * density),
				(int)(number_text_padding_right * density), 0);

		addView(button);
		button = new RDDialPadButtonView(context,mDialpadParams.button7_imgid,
				mDialpadParams.button7_imgid_pressed);
		button.setId(R.id.button7);
		
		// button7 and button9 use a left text padding 8 dp smaller than the other keys. With a
		// resource value of 70 at density 2.0 this gives (70 - 8) * 2 = 124 px instead of 140.
		button.setTextPadding((int)((number_button_padding_left-8) * density),
				(int)(number_button_padding_top * density), 0, 0);			        
		button.setLangTextPadding((int)(number_text_padding_left * density),
				(int)(number_text_padding_top * density),
				(int)(number_text_padding_right * density), 0);
		addView(button);
		button = new RDDialPadButtonView(context,mDialpadParams.button8_imgid,
				mDialpadParams.button8_imgid_pressed);
		button.setId(R.id.button8);
		button.setTextPadding((int)((number_button_padding_left) * density),
				(int)(number_button_padding_top * density), 0, 0);			        
		button.setLangTextPadding((int)(number_text_padding_left * density),
				(int)(number_text_padding_top * density),
				(int)(number_text_padding_right * density), 0);
		addView(button);
		button = new RDDialPadButtonView(context,mDialpadParams.button9_imgid,
				mDialpadParams.button9_imgid_pressed);
		button.setId(R.id.button9);
		button.setTextPadding((int)((number_button_padding_left-8) * density),
				(int)(number_button_padding_top * density), 0, 0);			        
		button.setLangTextPadding((int)(number_text_padding_left * density),
				(int)(number_text_padding_top * density),
				(int)(number_text_padding_right * density), 0);		
		addView(button);
		button = new RDDialPadButtonView(context,mDialpadParams.button10_imgid,
				mDialpadParams.button10_imgid_pressed);
		button.setId(R.id.button10);
		button.setTextPadding((int)((number_button_padding_left) * density),
				(int)(number_button_padding_top * density), 0, 0);			        
		button.setLangTextPadding((int)(number_text_padding_left * density),
				(int)(number_text_padding_top * density),
				(int)(number_text_padding_right * density), 0);
		addView(button);
		button = new RDDialPadButtonView(context,mDialpadParams.button11_imgid,
				mDialpadParams.button11_imgid_pressed);
		button.setId(R.id.button11);
		button.setTextPadding((int)((number_button_padding_left) * density),
				(int)(number_button_padding_top * density), 0, 0);			        
		button.setLangTextPadding((int)(number_text_padding_left * density),
				(int)(number_text_padding_top * density),
				(int)(number_text_padding_right * density), 0);
		addView(button);
		button = new RDDialPadButtonView(context,mDialpadParams.button12_imgid,
				mDialpadParams.button12_imgid_pressed);
		button.setId(R.id.button12);
		button.setTextPadding((int)((number_button_padding_left) * density),
				(int)(number_button_padding_top * density), 0, 0);			        
		button.setLangTextPadding((int)(number_text_padding_left * density),
				(int)(number_text_padding_top * density),
				(int)(number_text_padding_right * density), 0);
		addView(button);
	}

	/**
	 * Places each child at the x and y that doMeasure_normal stored, sized to its measured width
	 * and height. The l, t, r, b bounds are ignored because child.layout takes coordinates
	 * relative to this view. The cast holds because checkLayoutParams forces every child's params
	 * to DialpadLayout.LayoutParams.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int count = getChildCount();

		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			LayoutParams lp = (LayoutParams)child.getLayoutParams();
			// positions were computed in doMeasure_normal relative to this view
			int x = lp.x;
			int y = lp.y;

			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
		}
	}
	
    /**
     * Always reports the spec sizes as its own size, whatever the spec mode, so the pad fills what
     * the parent offers. mSizeWidth and mSizeHeight are stored before measuring because
     * doMeasure_normal reads them for row tops and the right edge.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        final int widthSpecSize =  MeasureSpec.getSize(widthMeasureSpec);
        final int heightSpecSize =  MeasureSpec.getSize(heightMeasureSpec);
       
        mSizeWidth = widthSpecSize;
        mSizeHeight = heightSpecSize;
        
        
		// The elapsed milliseconds of the whole pass are logged at the end.
		long old = System.currentTimeMillis();
        int width, height;
        
        // If both specs are UNSPECIFIED, doMeasure_normal throws IllegalArgumentException, so this
        // layout needs a bounded size on at least one axis.
        if(this.mode == MODE_DEFAULT)
			{
				doMeasure_normal(widthMeasureSpec, heightMeasureSpec);
			}

        height = heightSpecSize;
        width = widthSpecSize;
        setMeasuredDimension(width, height);
        long now = System.currentTimeMillis();
        
        LogPrint.LogOut(TAG, "=== onMeasure, DONE === time("+(now-old)+")");

    }
    /**
     * Spec sizes from the latest onMeasure. Inside doMeasure_normal they equal widthSize and
     * heightSize because both come from the same specs.
     */
    private int mSizeWidth;
    private int mSizeHeight;
    /**
     * Measured widths of button14 and button15. They are written when those children are measured
     * and read later in the same pass by the number screen case; they keep their values between
     * passes.
     */
    private int mbutton14width;
    private int mbutton15width;
    /**
     * Splits the height into five bands of heightSize/5 and the width into three columns of
     * widthSize/3. Band 0 is the dial bar and bands 1 to 4 hold the number rows. Each known child
     * is measured exactly and its top-left corner is written to lp.x and lp.y. A child whose id
     * matches no case is neither measured nor given a position, and its x and y are reset to 0.
     */
    private void doMeasure_normal(int widthMeasureSpec, int heightMeasureSpec) {
        // Sizes of ourselves and our children
        final int specModeWidth = MeasureSpec.getMode(widthMeasureSpec);
        final int specModeHeight = MeasureSpec.getMode(heightMeasureSpec);
        final int widthSize =  MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize =  MeasureSpec.getSize(heightMeasureSpec);

        // The method throws only when both axes are UNSPECIFIED; with one axis unconstrained, that
        // axis's spec size is still used as is.
        final boolean dontCare = specModeWidth == MeasureSpec.UNSPECIFIED && specModeHeight == MeasureSpec.UNSPECIFIED;

        if (dontCare) {
            throw new IllegalArgumentException(
                    "Layout must be constrained on at least one axis");
        }

        // the dial bar row plus four rows of number buttons, three columns each
        int number_button_space = (heightSize/5);
        // Integer division drops the remainder. A width of 1081 gives 360-pixel columns, so the
        // three columns end at 1080.
        int numberWidthsize = (int) (widthSize/3);

        int size = getChildCount();
        LogPrint.LogOut(TAG, "Child size = " + size);
        for (int i = 0; i < size; ++i) {
            final View child = getChildAt(i);

            // getChildAt returns null only for an index out of range, so this guard skips such an
            // index.
            if(child == null)
            	continue;

            {
        		int child_id = child.getId();
        		// These default specs are replaced in every case that measures a child; they only
        		// serve as starting values.
        		int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize,
						MeasureSpec.EXACTLY);
        		int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(number_button_space,
						MeasureSpec.EXACTLY);
        		
                int left = 0;
                int top = 0;
                int right = 0;
                int bottom = 0;
                int child_width = 0;
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                switch (child_id) {
                // Example: a heightSize of 1003 gives bands of 1003/5 = 200 and a dial bar of 1003
                // - 800 = 203. number_button_space is the loop-wide variable, so 203, not 200,
                // also becomes the height of every number button measured after this child.
                case R.id.buttonlist:
                	// the dial bar row also takes the remainder left by the number rows
					number_button_space = heightSize -(mSizeHeight/5*4);
					childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);
					childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(number_button_space, MeasureSpec.EXACTLY);
					measureChildWithMargins(child, childWidthMeasureSpec, 0, childHeightMeasureSpec, 0);
					child_width = child.getMeasuredWidth();
					int child_height = child.getMeasuredHeight();
					
					left = 0;
					right = left+this.mSizeWidth;
					top = 0;
					bottom = top+this.mSizeHeight/5;
                    break;
                // Placed at its left margin and centred vertically in the dial bar. A 100 px
                // button in a 203 px bar gets top (203 - 100) / 2 = 51. The UNSPECIFIED width spec
                // still yields the fixed lp.width, and that width is recorded for the number
                // screen.
                case R.id.button14:
                	number_button_space = heightSize -(mSizeHeight/5*4);
                	childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize,MeasureSpec.UNSPECIFIED);
            		childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(number_button_space, MeasureSpec.EXACTLY);
            		measureChildWithMargins(child, childWidthMeasureSpec, 0, childHeightMeasureSpec, 0);
            		child_width = child.getMeasuredWidth();
            		child_height = child.getMeasuredHeight();
            		
            		left = lp.leftMargin;
            		right = left+this.mSizeWidth;
            		top = (int)((number_button_space-child_height)/2);
            		bottom = top+child_height;
            		mbutton14width = child_width;
                    break;
                // Right-aligned: with mSizeWidth 1080, a zero right margin and a 100 px button,
                // left = 1080 - 0 - 100 = 980. It is centred vertically like button14.
                case R.id.button15:                	
                	number_button_space = heightSize -(mSizeHeight/5*4);
                	childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize,MeasureSpec.UNSPECIFIED);
            		childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(number_button_space, MeasureSpec.EXACTLY);
            		measureChildWithMargins(child, childWidthMeasureSpec, 0, childHeightMeasureSpec, 0);
            		child_width = child.getMeasuredWidth();
            		child_height = child.getMeasuredHeight();            		
        			LayoutParams tv_lp = (LayoutParams) child.getLayoutParams();
            		left = this.mSizeWidth-tv_lp.rightMargin -child_width;
            		right = left+this.mSizeWidth;
            		top = (int)((number_button_space-child_height)/2);
            		bottom = top+child_height;
            		mbutton15width = child_width;
                    break;

                	case R.id.phonenumberscreen:
                		number_button_space = heightSize -(mSizeHeight/5*4);
                		// the number screen fills the space between button14 and button15
                		int widthused = mbutton14width+mbutton15width;
                    	childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize-widthused,MeasureSpec.EXACTLY);
                		childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(number_button_space, MeasureSpec.EXACTLY);
                		measureChildWithMargins(child, childWidthMeasureSpec, 0, childHeightMeasureSpec, 0);
                		child_width = child.getMeasuredWidth();
                		child_height = child.getMeasuredHeight();
                		LayoutParams phone_tv_lp = (LayoutParams) child.getLayoutParams();
                        left = 0+left+mbutton14width+phone_tv_lp.leftMargin;
                        right = this.mSizeWidth-phone_tv_lp.rightMargin-mbutton15width;
                        top = 0+phone_tv_lp.topMargin;
	                bottom = top+child_height;

	                break;
                                      
	                // Column 0 of row 1: the cell is exactly numberWidthsize by
	                // number_button_space, and its top is one band down. A height of 1920 gives a
	                // top of 384. The _text id shares the same cell.
	                case R.id.button1:
	                case R.id.button1_text:
	            	child_width = numberWidthsize;
    				child_height = number_button_space;
    				childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(child_width,
							MeasureSpec.EXACTLY);
    				childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(child_height,
							MeasureSpec.EXACTLY);
    				measureChildWithMargins(child, childWidthMeasureSpec, 0, childHeightMeasureSpec, 0);				            			
    				child_width = child.getMeasuredWidth();
    				child_height = child.getMeasuredHeight();
    				lp = (LayoutParams) child.getLayoutParams();
    				left = lp.leftMargin+0;
    				right = left+child_width;
    				top = mSizeHeight/5+lp.topMargin;
    				bottom = top+child_height;
	                break;
	                // Column 1 of row 1; a width of 1080 puts its left edge at 360.
	                case R.id.button2:
	                case R.id.button2_text:    
	                	child_width = numberWidthsize;
        				child_height = number_button_space;
        				childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(child_width,
								MeasureSpec.EXACTLY);
        				childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(child_height,
								MeasureSpec.EXACTLY);
	                	
	                	measureChildWithMargins(child, childWidthMeasureSpec, 0, childHeightMeasureSpec, 0);				            			
	                	child_width = child.getMeasuredWidth();
	                	child_height = child.getMeasuredHeight();
	                	lp = (LayoutParams) child.getLayoutParams();
	                        left = numberWidthsize*1 + lp.leftMargin;
	                        
	                        right = left+child_width;
	                        top = mSizeHeight/5+lp.topMargin;
	                        bottom = top+child_height;
                    break;
	                // Column 2 of row 1; a width of 1080 puts its left edge at 720.
	                case R.id.button3:
	                case R.id.button3_text:     
	                	child_width = numberWidthsize;
        				child_height = number_button_space;
        				childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(child_width,
								MeasureSpec.EXACTLY);
        				childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(child_height,
								MeasureSpec.EXACTLY);
	                	
	                	measureChildWithMargins(child, childWidthMeasureSpec, 0, childHeightMeasureSpec, 0);				            			
	                	child_width = child.getMeasuredWidth();
	                	child_height = child.getMeasuredHeight();
	                	lp = (LayoutParams) child.getLayoutParams();
	                        left = numberWidthsize*2 + lp.leftMargin;
	                        
	                        right = left+child_width;
	                        top = mSizeHeight/5+lp.topMargin;
	                        bottom = top+child_height;
                    break;
	                // Row 2 starts at mSizeHeight/5*2. The division happens first, so a height of
	                // 1003 gives 200 * 2 = 400, not 401.
	                case R.id.button4:
	                case R.id.button4_text:
	               	child_width = numberWidthsize;
    				child_height = number_button_space;
    				childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(child_width,
							MeasureSpec.EXACTLY);
    				childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(child_height,
							MeasureSpec.EXACTLY);
                	
                	measureChildWithMargins(child, childWidthMeasureSpec, 0, childHeightMeasureSpec, 0);				            			
                	child_width = child.getMeasuredWidth();
                	child_height = child.getMeasuredHeight();
                	lp = (LayoutParams) child.getLayoutParams();
                        left = 0 + lp.leftMargin;
                        
                        right = left+child_width;
                        top = mSizeHeight/5*2+lp.topMargin;
                        bottom = top+child_height;
	                break;                            	
	                // Column 1 of row 2; with 1080 by 1920 the cell's corner is at (360, 768).
	                case R.id.button5:
	                case R.id.button5_text:
	               	child_width = numberWidthsize;
    				child_height = number_button_space;
    				childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(child_width,
							MeasureSpec.EXACTLY);
    				childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(child_height,
							MeasureSpec.EXACTLY);
                	
                	measureChildWithMargins(child, childWidthMeasureSpec, 0, childHeightMeasureSpec, 0);				            			
                	child_width = child.getMeasuredWidth();
                	child_height = child.getMeasuredHeight();
                	lp = (LayoutParams) child.getLayoutParams();
                        left = numberWidthsize + lp.leftMargin;
                        right = left+child_width;
                        top = mSizeHeight/5*2+lp.topMargin;
                        bottom = top+child_height;                        
	                break;             
	                // Column 2 of row 2; with 1080 by 1920 the cell's corner is at (720, 768).
	                case R.id.button6:
	                case R.id.button6_text:
	               	child_width = numberWidthsize;
    				child_height = number_button_space;
    				childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(child_width,
							MeasureSpec.EXACTLY);
    				childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(child_height,
							MeasureSpec.EXACTLY);
                	
                	measureChildWithMargins(child, childWidthMeasureSpec, 0, childHeightMeasureSpec, 0);				            			
                	child_width = child.getMeasuredWidth();
                	child_height = child.getMeasuredHeight();
                	lp = (LayoutParams) child.getLayoutParams();
                        left = numberWidthsize*2 + lp.leftMargin;
                        right = left+child_width;
                        top = mSizeHeight/5*2+lp.topMargin;
                        bottom = top+child_height;
	                break;     
	                // Column 0 of row 3, whose top is three bands down: 1152 for a height of 1920.
	                case R.id.button7:
	                case R.id.button7_text:
	               	child_width = numberWidthsize;
    				child_height = number_button_space;
    				childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(child_width,
							MeasureSpec.EXACTLY);
    				childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(child_height,
							MeasureSpec.EXACTLY);
                	
                	measureChildWithMargins(child, childWidthMeasureSpec, 0, childHeightMeasureSpec, 0);				            			
                	child_width = child.getMeasuredWidth();
                	child_height = child.getMeasuredHeight();
                	lp = (LayoutParams) child.getLayoutParams();
                        left = 0+lp.leftMargin;
                        right = left+child_width;
                        top = mSizeHeight/5*3+lp.topMargin;
                        bottom = top+child_height;
	                break;     
	                // Column 1 of row 3; with 1080 by 1920 the cell's corner is at (360, 1152).
	                case R.id.button8:
	                case R.id.button8_text:
	                	child_width = numberWidthsize;
        				child_height = number_button_space;
        				childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(child_width,
								MeasureSpec.EXACTLY);
        				childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(child_height,
								MeasureSpec.EXACTLY);
	                	
	                	measureChildWithMargins(child, childWidthMeasureSpec, 0, childHeightMeasureSpec, 0);				            			
	                	child_width = child.getMeasuredWidth();
	                	child_height = child.getMeasuredHeight();
	                	lp = (LayoutParams) child.getLayoutParams();
	                        left = numberWidthsize*1 + lp.leftMargin;
	                        right = left+child_width;
	                        top = mSizeHeight/5*3+lp.topMargin;
	                        bottom = top+child_height;
                    break;
	                // Column 2 of row 3; with 1080 by 1920 the cell's corner is at (720, 1152).
	                case R.id.button9:
	                case R.id.button9_text:  
	                	child_width = numberWidthsize;
        				child_height = number_button_space;
        				childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(child_width,
								MeasureSpec.EXACTLY);
        				childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(child_height,
								MeasureSpec.EXACTLY);
	                	
	                	measureChildWithMargins(child, childWidthMeasureSpec, 0, childHeightMeasureSpec, 0);				            			
	                	child_width = child.getMeasuredWidth();
	                	child_height = child.getMeasuredHeight();
	                	lp = (LayoutParams) child.getLayoutParams();
	                        left = numberWidthsize*2 + lp.leftMargin;
	                        right = left+child_width;
	                        top = mSizeHeight/5*3+lp.topMargin;
	                        bottom = top+child_height;
                    break;
	                // Column 0 of the last row, whose top is four bands down: 1536 for a height of
	                // 1920. Its cell reaches the bottom when heightSize is a multiple of 5.
	                case R.id.button10:
	                case R.id.button10_text:    	
	                	child_width = numberWidthsize;
        				child_height = number_button_space;
        				childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(child_width,
								MeasureSpec.EXACTLY);
        				childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(child_height,
								MeasureSpec.EXACTLY);
	                	
	                	measureChildWithMargins(child, childWidthMeasureSpec, 0, childHeightMeasureSpec, 0);				            			
	                	child_width = child.getMeasuredWidth();
	                	child_height = child.getMeasuredHeight();
	                	lp = (LayoutParams) child.getLayoutParams();
	                        left = 0+ lp.leftMargin;
	                        right = left+child_width;
	                        top = mSizeHeight/5*4+lp.topMargin;
	                        bottom = top+child_height;
                    break;
	                // Column 1 of the last row; with 1080 by 1920 the cell's corner is at (360,
	                // 1536).
	                case R.id.button11:
	                case R.id.button11_text:     
	                	child_width = numberWidthsize;
        				child_height = number_button_space;
        				childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(child_width,
								MeasureSpec.EXACTLY);
        				childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(child_height,
								MeasureSpec.EXACTLY);
	                	
	                	measureChildWithMargins(child, childWidthMeasureSpec, 0, childHeightMeasureSpec, 0);				            			
	                	child_width = child.getMeasuredWidth();
	                	child_height = child.getMeasuredHeight();
	                	lp = (LayoutParams) child.getLayoutParams();
	                        left = numberWidthsize*1 + lp.leftMargin;
	                        right = left+child_width;
	                        top = mSizeHeight/5*4+lp.topMargin;
	                        bottom = top+child_height;
                    break;
	                // Column 2 of the last row; with 1080 by 1920 the cell's corner is at (720,
	                // 1536).
	                case R.id.button12:
	                case R.id.button12_text:     	    	                		                		
	                		child_width = numberWidthsize;
		    				child_height = number_button_space;
		    				childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(child_width,
									MeasureSpec.EXACTLY);
		    				childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(child_height,
									MeasureSpec.EXACTLY);
		                	
		                	measureChildWithMargins(child, childWidthMeasureSpec, 0, childHeightMeasureSpec, 0);				            			
		                	child_width = child.getMeasuredWidth();
		                	child_height = child.getMeasuredHeight();
		                	lp = (LayoutParams) child.getLayoutParams();
		                        left = numberWidthsize*2 + lp.leftMargin;
		                        right = left+child_width;
		                        top = mSizeHeight/5*4+lp.topMargin;
		                        bottom = top+child_height;
	                    break;
	                // Unknown ids fall through with left and top still 0, so they are stored at
	                // the origin without being measured.
	                default:
	                    break;
                	}

                            // onLayout reads only these two values and takes each child's extent
                            // from its measured size.
                            lp.x = left;
                            lp.y = top;
            }
        }
    }

    
    

    /**
     * Params of any other type passed to addView are replaced through
     * generateLayoutParams(ViewGroup.LayoutParams), which keeps only width and height, so their
     * margins are dropped. This keeps the LayoutParams casts in onLayout and doMeasure_normal
     * valid.
     */
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof DialpadLayout.LayoutParams;
    }


    /**
     * Used when a child is added without params, as the number buttons are; it gives MATCH_PARENT
     * on both axes with zero margins.
     */
    @Override
    protected DialpadLayout.LayoutParams generateDefaultLayoutParams() {
        return new DialpadLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Used when children are inflated from XML attributes; MarginLayoutParams reads the width,
     * height and margin attributes.
     */
    @Override
    public DialpadLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new DialpadLayout.LayoutParams(getContext(), attrs);
    }

    /**
     * Copies only width and height from the foreign params, so the new params start with zero
     * margins and an x and y of 0.
     */
    @Override
    protected DialpadLayout.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new DialpadLayout.LayoutParams(p.width, p.height);
    }

    /**
     * Margin params plus the child's top-left corner in this view's coordinates, which
     * doMeasure_normal writes and onLayout reads.
     */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
    	public boolean centralhorizontal;
    	public boolean centralvertical;
    	
        public int horizontalSpacing;

        public boolean breakLine;

        /**
         * Package-private and 0 until a measuring pass sets them; children are positioned only
         * through these two fields.
         */
        int x;
        int y;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int w, int h) {
            super(w, h);
        }

    }

}

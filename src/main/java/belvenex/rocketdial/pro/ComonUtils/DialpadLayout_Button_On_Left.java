/*
 * Builds a dial pad as a custom ViewGroup with a fixed set of children. The constructor creates
 * every child in a set order. onMeasure sizes each child by its view id and stores the child's
 * top-left corner in its LayoutParams; onLayout then places each child at that corner with its
 * measured size. The height is split into fifths: the top fifth holds a square button at each end
 * with a number display between them, and the lower four fifths hold a three-column grid of twelve
 * buttons, each with a text view in the same cell. A left strip about 50 units wide holds an image
 * and two square buttons centred on grid row boundaries.
 */
package belvenex.rocketdial.pro.ComonUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import belvenex.rocketdial.pro.DebugLog;
import belvenex.rocketdial.pro.R;

/**
 * Children are told apart only by view id. The switch in onMeasure chooses each child's size and
 * position from its id, so a child whose id has no case is not measured there and is placed at the
 * top-left corner.
 */
public class DialpadLayout_Button_On_Left extends ViewGroup  {
    /**
     * Tag passed to DebugLog for the density message and the measure-timing message.
     */
    public static String TAG = "DialpadLayout_Button_On_Left"; 
    
    /**
     * Margin layout params that also hold the child's position, calculated in onMeasure.
     */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams  {
        /**
         * Written by onMeasure for each child and read by onLayout. Both values are relative to
         * this view's own top-left corner and stay 0 until the first measure pass sets them.
         */
        int positionX;    // left x-pixel
        int positionY;    // top y-pixel 
        /**
         * Used by generateLayoutParams(AttributeSet) for children inflated from XML, so margins
         * given in XML are kept.
         */
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }
        /**
         * Callers in this class pass MATCH_PARENT, WRAP_CONTENT or pixel sizes already multiplied
         * by density. Margins start at zero.
         */
        public LayoutParams(int widthDps, int heightDps) {
        	super(widthDps, heightDps);
        	
        }
        
    }

    /**
     * Every constructor builds the same child set, so the view is complete whether it is created
     * in code or inflated.
     */
    public DialpadLayout_Button_On_Left(Context context) {
        super(context);
        initChildViews(context);
    }
    public DialpadLayout_Button_On_Left(Context context, AttributeSet attrs) {
        super(context, attrs);
        initChildViews(context);
    }
    public DialpadLayout_Button_On_Left(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initChildViews(context);
    }
    
    /**
     * These padding values are multiplied by density when applied. initChildViews replaces all
     * five defaults with integer resources before any child is created, so the literals here are
     * overwritten before use.
     */
    public int buttonPaddingLeft = 30;
    public int buttonPaddingTop = 20;
    
    /**
     * Side length, before density scaling, of the four square buttons' layout params; at density 3
     * it gives 150 px. Because those params hold a fixed size, the specs onMeasure passes for
     * these buttons do not change it.
     */
    public int buttonWidth = 50;
    public int buttonHeight = 50;
    
    public int textPaddingLeft = 38;
    public int textPaddingRight = 10;
    
    public int textPaddingTop = 6;
    
    /**
     * Reads sizes from resources, then adds children in a fixed order. The order matters:
     * onMeasure visits children by index, and the display's case needs button15Width and
     * button17Width from the two buttons added before it.
     */
    private void initChildViews(Context context) {
    	buttonPaddingLeft = context.getResources().getInteger(R.integer.dialpad_numberbutton_paddingleft);
    	buttonPaddingTop = context.getResources().getInteger(R.integer.dialpad_numberbutton_paddingtop);
    	
    	textPaddingLeft = context.getResources().getInteger(R.integer.dialpad_number_text_button_paddingleft);
    	textPaddingRight = context.getResources().getInteger(R.integer.dialpad_number_text_button_paddingright);
    	
    	textPaddingTop = context.getResources().getInteger(R.integer.dialpad_number_text_button_paddingtop);

    	// density must be set before any child is built, because every size and padding below is
    	// multiplied by it; at density 3, a padding of 10 becomes 30 px.
    	DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    	density = metrics.density;	
    	DebugLog.log(TAG,"density we got = " + density );

    	// Full-width background image. onMeasure gives it only the height of the top band.
    	ImageView imageView = new ImageView(context);
        imageView.setId(R.id.buttonlist);
        DialpadLayout_Button_On_Left.LayoutParams params1 = new DialpadLayout_Button_On_Left.LayoutParams(LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT);
        params1.setMargins(0,0,0,0);
        imageView.setLayoutParams(params1);
        addView(imageView);
        
    	// Top-right square button with a fixed size and a 5-unit top margin; onMeasure aligns it
    	// to the right edge.
    	Button button17 = new Button(context);
    	button17.setId(R.id.button17);
        DialpadLayout_Button_On_Left.LayoutParams params17 = new DialpadLayout_Button_On_Left.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params17.width = (int)(buttonWidth*density);
        params17.height = (int)(buttonHeight*density);
        params17.setMargins(0,(int)(5.0f*density),0,0);
        
        
        button17.setLayoutParams(params17);
        addView(button17);
        
        // Top-left counterpart of button17, sized and offset the same way; onMeasure places it at
        // the left margin.
        Button button15 = new Button(context);
        button15.setId(R.id.button15);
        DialpadLayout_Button_On_Left.LayoutParams params15 = new DialpadLayout_Button_On_Left.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params15.setMargins(0,(int)(5.0f*density),0,0);
        params15.width = (int)(buttonWidth*density);
        params15.height = (int)(buttonHeight*density);
        button15.setLayoutParams(params15);
        
        addView(button15);
        
        // Number display between the two top buttons. Its width is whatever is left after both
        // buttons are measured. Text is centred both ways, with a 4-unit horizontal padding and at
        // most two lines.
        TextView telNumbeCall = new TextView(context);
        telNumbeCall.setId(R.id.phonenumberscreen);
        DialpadLayout_Button_On_Left.LayoutParams params3 = new DialpadLayout_Button_On_Left.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        telNumbeCall.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        telNumbeCall.setMaxLines(2);
        
        telNumbeCall.setPadding((int)(density*4),0,(int)(density*4),0);
        params3.setMargins(0,0,0,0);
        telNumbeCall.setLayoutParams(params3);
        addView(telNumbeCall);
        
        
        // Grid buttons and their text views are added without params, so addView gives them
        // generateDefaultLayoutParams (MATCH_PARENT both ways) and each takes exactly the cell
        // size onMeasure passes. Each text view is added after its button, so it is drawn over the
        // button in the same cell.
        Button button1 = new Button(context);
        button1.setId(R.id.button1);
        // Only left and top padding are set, each scaled by density; for example, a left value of
        // 30 at density 2 gives 60 px.
        button1.setPadding((int)(buttonPaddingLeft*density),(int)(buttonPaddingTop*density),0,0);
        addView(button1);
        
        TextView ripple1 = new TextView(context);
        ripple1.setId(R.id.button1_text);
        // Padding is set on three sides. CENTER_HORIZONTAL centres the text within the space
        // between the left and right paddings.
        ripple1.setPadding((int)(textPaddingLeft*density),(int)(textPaddingTop*density),(int)(textPaddingRight*density),0);
        ripple1.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(ripple1);

        Button button2 = new Button(context);
        button2.setId(R.id.button2);
        button2.setPadding((int)(buttonPaddingLeft*density),(int)(buttonPaddingTop*density),0,0);
        addView(button2);
        TextView ripple2 = new TextView(context);
        ripple2.setId(R.id.button2_text);
        ripple2.setPadding((int)(textPaddingLeft*density),(int)(textPaddingTop*density),(int)(textPaddingRight*density),0);
        ripple2.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(ripple2);
        
        Button button3 = new Button(context);
        button3.setId(R.id.button3);
        button3.setPadding((int)(buttonPaddingLeft*density),(int)(buttonPaddingTop*density),0,0);
        addView(button3);
        TextView ripple3 = new TextView(context);
        ripple3.setId(R.id.button3_text);
        ripple3.setPadding((int)(textPaddingLeft*density),(int)(textPaddingTop*density),(int)(textPaddingRight*density),0);
        ripple3.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(ripple3);
        
        
        Button button4 = new Button(context);
        button4.setId(R.id.button4);
        button4.setPadding((int)(buttonPaddingLeft*density),(int)(buttonPaddingTop*density),0,0);
        addView(button4);
        TextView ripple4 = new TextView(context);
        ripple4.setId(R.id.button4_text);
        ripple4.setPadding((int)(textPaddingLeft*density),(int)(textPaddingTop*density),(int)(textPaddingRight*density),0);
        ripple4.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(ripple4);
        
        Button button5 = new Button(context);
        button5.setId(R.id.button5);
        button5.setPadding((int)(buttonPaddingLeft*density),(int)(buttonPaddingTop*density),0,0);
        addView(button5);
        TextView ripple5 = new TextView(context);
        ripple5.setId(R.id.button5_text);
        ripple5.setPadding((int)(textPaddingLeft*density),(int)(textPaddingTop*density),(int)(textPaddingRight*density),0);
        ripple5.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(ripple5);
        
        
        Button button6 = new Button(context);
        button6.setId(R.id.button6);
        button6.setPadding((int)(buttonPaddingLeft*density),(int)(buttonPaddingTop*density),0,0);
        addView(button6);
        TextView ripple6 = new TextView(context);
        ripple6.setId(R.id.button6_text);
        ripple6.setPadding((int)(textPaddingLeft*density),(int)(textPaddingTop*density),(int)(textPaddingRight*density),0);
        ripple6.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(ripple6);
        
        Button button7 = new Button(context);
        button7.setId(R.id.button7);
        button7.setPadding((int)(buttonPaddingLeft*density),(int)(buttonPaddingTop*density),0,0);
        addView(button7);
        TextView ripple7 = new TextView(context);
        ripple7.setId(R.id.button7_text);
        ripple7.setPadding((int)(textPaddingLeft*density),(int)(textPaddingTop*density),(int)(textPaddingRight*density),0);
        ripple7.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(ripple7);
        
        Button button8 = new Button(context);
        button8.setId(R.id.button8);
        button8.setPadding((int)(buttonPaddingLeft*density),(int)(buttonPaddingTop*density),0,0);
        addView(button8);
        TextView ripple8 = new TextView(context);
        ripple8.setId(R.id.button8_text);
        ripple8.setPadding((int)(textPaddingLeft*density),(int)(textPaddingTop*density),(int)(textPaddingRight*density),0);
        ripple8.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(ripple8);
        
        
        Button button9 = new Button(context);
        button9.setId(R.id.button9);
        button9.setPadding((int)(buttonPaddingLeft*density),(int)(buttonPaddingTop*density),0,0);
        addView(button9);
        TextView ripple9 = new TextView(context);
        ripple9.setId(R.id.button9_text);
        ripple9.setPadding((int)(textPaddingLeft*density),(int)(textPaddingTop*density),(int)(textPaddingRight*density),0);
        ripple9.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(ripple9);
        
        Button button10 = new Button(context);
        button10.setId(R.id.button10);
        button10.setPadding((int)(buttonPaddingLeft*density),(int)(buttonPaddingTop*density),0,0);
        addView(button10);
        TextView ripple10 = new TextView(context);
        ripple10.setId(R.id.button10_text);
        ripple10.setPadding((int)(textPaddingLeft*density),(int)(textPaddingTop*density),(int)(textPaddingRight*density),0);
        ripple10.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(ripple10);
        
        Button button11 = new Button(context);
        button11.setId(R.id.button11);
        button11.setPadding((int)(buttonPaddingLeft*density),(int)(buttonPaddingTop*density),0,0);
        addView(button11);
        TextView ripple11 = new TextView(context);
        ripple11.setId(R.id.button11_text);
        ripple11.setPadding((int)(textPaddingLeft*density),(int)(textPaddingTop*density),(int)(textPaddingRight*density),0);
        ripple11.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(ripple11);
        
        Button button12 = new Button(context);
        button12.setId(R.id.button12);
        button12.setPadding((int)(buttonPaddingLeft*density),(int)(buttonPaddingTop*density),0,0);
        addView(button12);
        TextView ripple12 = new TextView(context);
        ripple12.setId(R.id.button12_text);
        ripple12.setPadding((int)(textPaddingLeft*density),(int)(textPaddingTop*density),(int)(textPaddingRight*density),0);
        ripple12.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(ripple12);
        
        // Left-strip image, stretched with FIT_XY to the size onMeasure gives it: the strip width
        // by four fifths of the height.
        ImageView sideButtons = new ImageView(context);
        sideButtons.setId(R.id.sidebuttons);
        sideButtons.setScaleType(ScaleType.FIT_XY);
        addView(sideButtons);
        
        Button button14 = new Button(context);
        
        button14.setId(R.id.button14_left);
        DialpadLayout_Button_On_Left.LayoutParams params14 = new DialpadLayout_Button_On_Left.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params14.width = (int)(buttonWidth*density);
        params14.height = (int)(buttonHeight*density);
        // onMeasure overwrites this margin with a value derived from the height, so it only stands
        // until the first measure pass.
        params14.setMargins(0,(int)(29.0f*density),0,0);
        button14.setLayoutParams(params14);
        addView(button14);
        
        Button button16 = new Button(context);    
        button16.setId(R.id.button16_left);
        DialpadLayout_Button_On_Left.LayoutParams params16 = new DialpadLayout_Button_On_Left.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params16.width = (int)(buttonWidth*density);
        params16.height = (int)(buttonHeight*density);
        // Overwritten in onMeasure like button14's margin, so this value is not used for
        // placement.
        params16.setMargins(0,(int)(54.0f*density),0,0);
        button16.setLayoutParams(params16);
        
        addView(button16);

        
    }
    /**
     * Only this class's LayoutParams are accepted, because onMeasure and onLayout cast every
     * child's params to it.
     */
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }
    /**
     * Used for children added without params: the grid buttons, their text views and the side
     * image.
     */
    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }
    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }
    /**
     * Only width and height are copied from other params; any margins they carry are dropped.
     */
    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p.width, p.height);
    }
    
   
    
    /**
     * Use the positions stored in each child view's layout parameters, calculated in
     * onMeasure, to place each child view at its measured size.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        
        
        
        // l, t, r and b are not needed, because child coordinates are relative to this view. Each
        // child spans its stored corner plus its measured size, so the placement is only
        // meaningful after onMeasure has filled both in.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams)child.getLayoutParams();
            
            int offsetX = lp.positionX;
            int offsetY = lp.positionY;
            
            child.layout(offsetX, offsetY, offsetX    + child.getMeasuredWidth(), offsetY + child.getMeasuredHeight());
        }
        
        
        
    }
    
    /**
     * Display density read in initChildViews; it is the factor from this layout's units to pixels.
     */
    private float density;
    private int measuredWidth;
    private int measuredHeight;
    public final int initialSize = 50;
    /**
     * onMeasure computes sizes and positions only while this is 0. This class never changes it, so
     * every measure pass recomputes all children.
     */
    public int initialized = 0;
    /**
     * Width of the left strip and the x where the grid starts. It holds initialSize until the
     * first measure pass replaces it.
     */
    private int columnStart = initialSize;
    /**
     * Measured widths of the top-left and top-right buttons, kept so that the display measured
     * after them can fill the gap between them.
     */
    private int button15Width;
    private int button17Width;
    
    /**
     * Makes one pass over the children in index order and chooses each child's specs and corner by
     * its id. The reported size is always the parent's, whatever the modes.
     */
    @Override
    protected void onMeasure(int parentwidthMeasureSpec, int parentheightMeasureSpec) {
    	int parentWidthMode = MeasureSpec.getMode(parentwidthMeasureSpec);
		int parentHeightMode = MeasureSpec.getMode(parentheightMeasureSpec);
		int parentWidthSize = MeasureSpec.getSize(parentwidthMeasureSpec);
		int parentHeightSize = MeasureSpec.getSize(parentheightMeasureSpec);
		measuredWidth = parentWidthSize;
		measuredHeight = parentHeightSize;
		
		// Start time for the duration logged at the end of the pass.
		final long startTime = System.currentTimeMillis();
		
		if (initialized == 0) {
			int widthMode = MeasureSpec.getMode(parentwidthMeasureSpec);
			int heightMode = MeasureSpec.getMode(parentheightMeasureSpec);
			int widthSize = MeasureSpec.getSize(parentwidthMeasureSpec);
			int heightSize = MeasureSpec.getSize(parentheightMeasureSpec);
	        // At least one axis must be constrained.
	        if (widthMode == MeasureSpec.UNSPECIFIED && heightMode == MeasureSpec.UNSPECIFIED) {
	            throw new IllegalArgumentException("Layout must be constrained on at least one axis");
	        }
	        
	        // Three equal grid columns share the width left after a 50-unit strip. For example,
	        // width 1080 at density 3 gives (1080 - 150) / 3 = 310. The cast truncates, so the
	        // strip takes the rounding remainder: remain = 1080 - 930 = 150, and a width of 1081
	        // gives 151.
	        int horizontalMargin = (int) ((widthSize - 50.0f * density) / 3);
	        // One fifth of the height, e.g. 1920 / 5 = 384. It is the starting cSize and is used
	        // to centre the two left buttons on row lines.
	        int verticalMargin = heightSize / 5;
	        int remain = widthSize - horizontalMargin *3;
	        columnStart = remain;
	        
	        final int count = getChildCount();
			
			DebugLog.log(TAG, "Child size = " + count);
	        int childViewWidth = -1;
			int childViewHeight = -1;
			int positionX = 0;
			int positionY = 0;
			// child height, carried over to the following children until a case changes it
			int cSize = verticalMargin;
			
			for (int i = 0; i < count; i++) {
				View view = getChildAt(i);
				if (view != null) {
					int index = view.getId();
					// Every measuring case below replaces these two specs, so they serve only as
					// defaults.
					int childSpecWidth = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);
					int childSpecHeight = MeasureSpec.makeMeasureSpec(cSize, MeasureSpec.EXACTLY);
					LayoutParams lp = (LayoutParams) view.getLayoutParams();
					switch (index) {
					case R.id.buttonlist:
						// Top band height: the whole height minus four fifths of it, so the band
						// absorbs the integer remainder. For example, 1922 - 384 * 4 = 386.
						// measuredHeight equals heightSize here. Because cSize carries over, the
						// grid rows measured after these cases get the same height.
						cSize = heightSize - measuredHeight / 5 * 4;
						//set image width to widthsize, set height to calculate height again
						childSpecWidth = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);
						childSpecHeight = MeasureSpec.makeMeasureSpec(cSize, MeasureSpec.EXACTLY);
						measureChildWithMargins(view, childSpecWidth, 0, childSpecHeight, 0);
						childViewWidth = view.getMeasuredWidth();
						childViewHeight = view.getMeasuredHeight();
						positionX = 0 + 0;
						positionY = 0 + measuredHeight / 5 * 0;
						break;
					case R.id.button17:
						cSize = heightSize - measuredHeight / 5 * 4;
						// Neither the UNSPECIFIED width nor the cSize height decides the size. The
						// params hold fixed pixel sizes, and measureChildWithMargins turns both
						// specs into EXACTLY those sizes, so the button stays 50 units square.
						childSpecWidth = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.UNSPECIFIED);
						childSpecHeight = MeasureSpec.makeMeasureSpec(cSize, MeasureSpec.EXACTLY);
						measureChildWithMargins(view, childSpecWidth, 0, childSpecHeight, 0);
						childViewWidth = view.getMeasuredWidth();
						childViewHeight = view.getMeasuredHeight();
						button17Width = childViewWidth;
						// Right-aligned: x is the width minus the button's width, e.g. 1080 - 150
						// = 930. y is the 5-unit top margin from initChildViews.
						positionX = 0 + widthSize - childViewWidth;
						positionY = 0 + lp.topMargin;
						break;
					case R.id.button15:
						cSize = heightSize - measuredHeight / 5 * 4;
						childSpecWidth = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.UNSPECIFIED);
						childSpecHeight = MeasureSpec.makeMeasureSpec(cSize, MeasureSpec.EXACTLY);
						measureChildWithMargins(view, childSpecWidth, 0, childSpecHeight, 0);
						childViewWidth = view.getMeasuredWidth();
						childViewHeight = view.getMeasuredHeight();
						button15Width = childViewWidth;
						positionX = 0 + lp.leftMargin;
						positionY = 0 + lp.topMargin;
						break;
					case R.id.phonenumberscreen:
						cSize = heightSize - measuredHeight / 5 * 4;
						// Takes the width between the two top buttons, e.g. 1080 - (150 + 150) =
						// 780 at x = 150. This needs button15 and button17 to have been measured
						// earlier in this loop, which their lower child indices ensure.
						childSpecWidth = MeasureSpec.makeMeasureSpec(widthSize - (button15Width + button17Width), MeasureSpec.EXACTLY);
						childSpecHeight = MeasureSpec.makeMeasureSpec(cSize, MeasureSpec.EXACTLY);
						measureChildWithMargins(view, childSpecWidth, 0, childSpecHeight, 0);
						childViewWidth = view.getMeasuredWidth();
						childViewHeight = view.getMeasuredHeight();
						positionX = 0 + lp.leftMargin + button15Width;
						positionY = 0 + lp.topMargin;
						break;
					case R.id.button1:
					case R.id.button1_text:
						// Grid cell: horizontalMargin wide, with the height carried in cSize from
						// the top-band cases. A button and its text view both fall into the same
						// case and get the same rectangle. Row r sits at y = height / 5 * r and
						// column c at x = columnStart + horizontalMargin * c; for button1 in the
						// 1080 x 1920 example this is (150, 384).
						childSpecWidth = MeasureSpec.makeMeasureSpec(horizontalMargin, MeasureSpec.EXACTLY);
						childSpecHeight = MeasureSpec.makeMeasureSpec(cSize, MeasureSpec.EXACTLY);
						measureChildWithMargins(view, childSpecWidth, 0, childSpecHeight, 0);
						childViewWidth = view.getMeasuredWidth();
						childViewHeight = view.getMeasuredHeight();
						positionX = columnStart + 0 + lp.leftMargin;
						positionY = measuredHeight / 5 * 1 + lp.topMargin;
						break;
					case R.id.button2:
					case R.id.button2_text:
						childSpecWidth = MeasureSpec.makeMeasureSpec(horizontalMargin, MeasureSpec.EXACTLY);
						childSpecHeight = MeasureSpec.makeMeasureSpec(cSize, MeasureSpec.EXACTLY);
						measureChildWithMargins(view, childSpecWidth, 0, childSpecHeight, 0);
						childViewWidth = view.getMeasuredWidth();
						childViewHeight = view.getMeasuredHeight();
						positionX = columnStart + horizontalMargin * 1 + lp.leftMargin;
						positionY = measuredHeight / 5 * 1 + lp.topMargin;
						break;
					case R.id.button3:
					case R.id.button3_text:
						childSpecWidth = MeasureSpec.makeMeasureSpec(horizontalMargin, MeasureSpec.EXACTLY);
						childSpecHeight = MeasureSpec.makeMeasureSpec(cSize, MeasureSpec.EXACTLY);
						measureChildWithMargins(view, childSpecWidth, 0, childSpecHeight, 0);
						childViewWidth = view.getMeasuredWidth();
						childViewHeight = view.getMeasuredHeight();
						positionX = columnStart + horizontalMargin * 2 + lp.leftMargin;
						positionY = measuredHeight / 5 * 1 + lp.topMargin;
						break;
					case R.id.button4:
					case R.id.button4_text:
						childSpecWidth = MeasureSpec.makeMeasureSpec(horizontalMargin, MeasureSpec.EXACTLY);
						childSpecHeight = MeasureSpec.makeMeasureSpec(cSize, MeasureSpec.EXACTLY);
						measureChildWithMargins(view, childSpecWidth, 0, childSpecHeight, 0);
						childViewWidth = view.getMeasuredWidth();
						childViewHeight = view.getMeasuredHeight();
						// Second row, first column: rows step by one fifth, so y = 384 * 2 = 768
						// in the example.
						positionX = columnStart +0* horizontalMargin + lp.leftMargin;
						positionY = measuredHeight / 5 * 2 + lp.topMargin;
						break;
					case R.id.button5:
					case R.id.button5_text:
						childSpecWidth = MeasureSpec.makeMeasureSpec(horizontalMargin, MeasureSpec.EXACTLY);
						childSpecHeight = MeasureSpec.makeMeasureSpec(cSize, MeasureSpec.EXACTLY);
						measureChildWithMargins(view, childSpecWidth, 0, childSpecHeight, 0);
						childViewWidth = view.getMeasuredWidth();
						childViewHeight = view.getMeasuredHeight();
						positionX = columnStart + horizontalMargin * 1 + lp.leftMargin;
						positionY = measuredHeight / 5 * 2 + lp.topMargin;
						break;
					case R.id.button6:
					case R.id.button6_text:
						childSpecWidth = MeasureSpec.makeMeasureSpec(horizontalMargin, MeasureSpec.EXACTLY);
						childSpecHeight = MeasureSpec.makeMeasureSpec(cSize, MeasureSpec.EXACTLY);
						measureChildWithMargins(view, childSpecWidth, 0, childSpecHeight, 0);
						childViewWidth = view.getMeasuredWidth();
						childViewHeight = view.getMeasuredHeight();
						positionX = columnStart + horizontalMargin * 2 + lp.leftMargin;
						positionY = measuredHeight / 5 * 2 + lp.topMargin;
						break;
					case R.id.button7:
					case R.id.button7_text:
						childSpecWidth = MeasureSpec.makeMeasureSpec(horizontalMargin, MeasureSpec.EXACTLY);
						childSpecHeight = MeasureSpec.makeMeasureSpec(cSize, MeasureSpec.EXACTLY);
						measureChildWithMargins(view, childSpecWidth, 0, childSpecHeight, 0);
						childViewWidth = view.getMeasuredWidth();
						childViewHeight = view.getMeasuredHeight();
						positionX = columnStart + 0 * horizontalMargin + lp.leftMargin;
						positionY = measuredHeight / 5 * 3 + lp.topMargin;
						break;
					case R.id.button8:
					case R.id.button8_text:
						childSpecWidth = MeasureSpec.makeMeasureSpec(horizontalMargin, MeasureSpec.EXACTLY);
						childSpecHeight = MeasureSpec.makeMeasureSpec(cSize, MeasureSpec.EXACTLY);
						measureChildWithMargins(view, childSpecWidth, 0, childSpecHeight, 0);
						childViewWidth = view.getMeasuredWidth();
						childViewHeight = view.getMeasuredHeight();
						positionX = columnStart + horizontalMargin * 1 + lp.leftMargin;
						positionY = measuredHeight / 5 * 3 + lp.topMargin;
						break;
					case R.id.button9:
					case R.id.button9_text:
						childSpecWidth = MeasureSpec.makeMeasureSpec(horizontalMargin, MeasureSpec.EXACTLY);
						childSpecHeight = MeasureSpec.makeMeasureSpec(cSize, MeasureSpec.EXACTLY);
						measureChildWithMargins(view, childSpecWidth, 0, childSpecHeight, 0);
						childViewWidth = view.getMeasuredWidth();
						childViewHeight = view.getMeasuredHeight();
						positionX = columnStart + horizontalMargin * 2 + lp.leftMargin;
						positionY = measuredHeight / 5 * 3 + lp.topMargin;
						break;
					case R.id.button10:
					case R.id.button10_text:
						childSpecWidth = MeasureSpec.makeMeasureSpec(horizontalMargin, MeasureSpec.EXACTLY);
						childSpecHeight = MeasureSpec.makeMeasureSpec(cSize, MeasureSpec.EXACTLY);
						measureChildWithMargins(view, childSpecWidth, 0, childSpecHeight, 0);
						childViewWidth = view.getMeasuredWidth();
						childViewHeight = view.getMeasuredHeight();
						positionX = columnStart + 0 * horizontalMargin + lp.leftMargin;
						// Last row, at four fifths. Its bottom reaches exactly the view's bottom
						// edge, because the row height is the top band's height, which took the
						// remainder: 4 * (h / 5) + h - 4 * (h / 5) = h.
						positionY = measuredHeight / 5 * 4 + lp.topMargin;
						break;
					case R.id.button11:
					case R.id.button11_text:
						childSpecWidth = MeasureSpec.makeMeasureSpec(horizontalMargin, MeasureSpec.EXACTLY);
						childSpecHeight = MeasureSpec.makeMeasureSpec(cSize, MeasureSpec.EXACTLY);
						measureChildWithMargins(view, childSpecWidth, 0, childSpecHeight, 0);
						childViewWidth = view.getMeasuredWidth();
						childViewHeight = view.getMeasuredHeight();
						positionX = columnStart + horizontalMargin * 1 + lp.leftMargin;
						positionY = measuredHeight / 5 * 4 + lp.topMargin;
						break;
					case R.id.button12:
					case R.id.button12_text:
						childSpecWidth = MeasureSpec.makeMeasureSpec(horizontalMargin, MeasureSpec.EXACTLY);
						childSpecHeight = MeasureSpec.makeMeasureSpec(cSize, MeasureSpec.EXACTLY);
						measureChildWithMargins(view, childSpecWidth, 0, childSpecHeight, 0);
						childViewWidth = view.getMeasuredWidth();
						childViewHeight = view.getMeasuredHeight();
						positionX = columnStart + horizontalMargin * 2 + lp.leftMargin;
						positionY = measuredHeight / 5 * 4 + lp.topMargin;
						break;
					case R.id.sidebuttons:
						//leave where it should be and use a fixed width, default is 50dp
						cSize = measuredHeight / 5 * 4;
						childSpecWidth = MeasureSpec.makeMeasureSpec(columnStart, MeasureSpec.EXACTLY);
						childSpecHeight = MeasureSpec.makeMeasureSpec(cSize, MeasureSpec.EXACTLY);
						measureChildWithMargins(view, childSpecWidth, 0, childSpecHeight, 0);
						childViewWidth = view.getMeasuredWidth();
						childViewHeight = view.getMeasuredHeight();
						positionX = 0 + lp.leftMargin;
						positionY = measuredHeight / 5 * 1 + lp.topMargin;
						break;
					case R.id.button14_left:
						// As with the top buttons, these 50-unit specs do not decide the size; the
						// fixed size in the params takes precedence.
						int cHeight = (int) (50.0f * density);
						int cWidth = (int) (50.0f * density);
						childSpecWidth = MeasureSpec.makeMeasureSpec(cWidth, MeasureSpec.EXACTLY);
						childSpecHeight = MeasureSpec.makeMeasureSpec(cHeight, MeasureSpec.EXACTLY);
						measureChildWithMargins(view, childSpecWidth, 0, childSpecHeight, 0);
						
						childViewWidth = view.getMeasuredWidth();
						childViewHeight = view.getMeasuredHeight();
						// Replaces the margin from initChildViews so that the button's centre
						// falls on the line between the first and second grid rows. For example,
						// topMargin = 384 - 75 = 309, y = 384 + 309 = 693, and the centre is 693 +
						// 75 = 768, which is 2/5 of 1920. The margin is rewritten on every pass,
						// so the value from initChildViews never reaches onLayout.
						lp.topMargin = verticalMargin - cHeight/2;
						positionX = 0 + lp.leftMargin;
						positionY = measuredHeight / 5 * 1 + lp.topMargin;
						break;
					case R.id.button16_left:
	                    cHeight = (int) (50.0f * density);
	                    cWidth = (int) (50.0f * density);
	                    childSpecWidth = MeasureSpec.makeMeasureSpec(cWidth, MeasureSpec.EXACTLY);
	                    childSpecHeight = MeasureSpec.makeMeasureSpec(cHeight, MeasureSpec.EXACTLY);
	                    measureChildWithMargins(view, childSpecWidth, 0, childSpecHeight, 0);
	                    childViewWidth = view.getMeasuredWidth();
	                    childViewHeight = view.getMeasuredHeight();
	                    // Same as button14 but two rows lower: topMargin = 768 + 384 - 75 = 1077,
	                    // y = 384 + 1077 = 1461, and the centre is 1536, the line between the
	                    // third and fourth grid rows.
	                    lp.topMargin = verticalMargin*2 + (verticalMargin - cHeight/2); 
	                    positionX = 0 + lp.leftMargin;
	                    positionY = measuredHeight / 5 * 1 + lp.topMargin;
	                    break;
	                // Children with any other id are placed at the top-left corner and are not
	                // measured here.
	                default:
	                    positionX = 0;
	                    positionY = 0;
	                    break;
					}
					// Stored for onLayout; these two fields are the only link between the measure
					// and layout passes.
					lp.positionX = positionX;
					lp.positionY = positionY; 
				}
				
			}
		}
        // Reports the parent's spec sizes directly, whatever the modes. Under an UNSPECIFIED axis
        // the reported size is whatever that spec carries.
        setMeasuredDimension(parentWidthSize, parentHeightSize);
        final long endTime = System.currentTimeMillis();
		DebugLog.log(TAG, "=== onMeasure, DONE === time(" + (endTime - startTime) + ")");
    }
}

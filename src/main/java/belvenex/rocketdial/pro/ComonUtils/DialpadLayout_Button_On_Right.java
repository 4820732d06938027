/*
 * Builds a dialpad in code and positions its children absolutely. The constructor adds all
 * children: a top strip with two buttons and a number display, a 4x3 grid of buttons each paired
 * with a text view, and a side column holding an image and two buttons. onMeasure divides the
 * height into five equal bands and the width into three columns plus a side column. It measures
 * each child by its id and writes its pixel position into the child's LayoutParams. onLayout then
 * places each child at that stored position using its measured size, so it depends on a prior
 * onMeasure.
 */
package belvenex.rocketdial.pro.ComonUtils;

import android.content.Context;
import android.util.AttributeSet;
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
 * Children are told apart only by id, so the set of ids that initChildren assigns must match the
 * cases in onMeasure's switch.
 */
public class DialpadLayout_Button_On_Right extends ViewGroup {
	public static String TAG = "DialpadLayout_Button_On_Right";
	/**
	 * These defaults are in dp and are always replaced from integer resources in initChildren
	 * before any child uses them.
	 */
	public int buttonPaddingLeft = 30;
	public int buttonPaddingTop = 20;	
	/**
	 * Size of the two top buttons and the two side buttons, in dp. It is multiplied by density
	 * when their LayoutParams are built.
	 */
	public int buttonWidth=50;
	public int buttonHeight=50;
	public int textPaddingLeft = 38;
	public int textPaddingRight = 10;
	public int textPaddingTop = 6;

	/**
	 * Width of the side column in dp. onMeasure subtracts it, scaled by density, from the full
	 * width before splitting the rest into three columns.
	 */
	private int unitWidth = 50;
	/**
	 * Recomputed in onMeasure as the width left after three whole columns. For example, 480 -
	 * 3*135 = 75 px.
	 */
	private int lastColumnWidth = unitWidth; 

	/**
	 * While this is 0, every onMeasure re-measures and re-positions all children. Any other value
	 * skips that work, and onLayout reuses the sizes and positions from the last full pass.
	 */
	public int layoutDone = 0;
	
	/**
	 * Screen density used to turn dp values into pixels. Each product is truncated by an (int)
	 * cast, so 25dp at 1.5 becomes 37 px.
	 */
	private float density;
	
	public DialpadLayout_Button_On_Right(Context context) {
		super(context);
		initChildren(context);
	}

	public DialpadLayout_Button_On_Right(Context context, AttributeSet attrs) {
		super(context, attrs);
		initChildren(context);
	}

	public DialpadLayout_Button_On_Right(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initChildren(context);
	}	

	/**
	 * Adds every child in a fixed order. The order matters: onMeasure reads leftPanelWidth and
	 * rightButtonWidth while measuring the number display, so button17 and button15 must be added
	 * before it. Children also draw in index order, so the background image added first sits
	 * behind everything else.
	 */
	private void initChildren(Context context) {
		this.buttonPaddingLeft = context.getResources().getInteger(R.integer.dialpad_numberbutton_paddingleft);
		this.buttonPaddingTop = context.getResources().getInteger(R.integer.dialpad_numberbutton_paddingtop);

		this.textPaddingLeft = context.getResources().getInteger(R.integer.dialpad_number_text_button_paddingleft);
		this.textPaddingRight = context.getResources().getInteger(R.integer.dialpad_number_text_button_paddingright);
		this.textPaddingTop = context.getResources().getInteger(R.integer.dialpad_number_text_button_paddingtop);
		
		// Must be read before any child is built, because every pixel size below is a dp value
		// multiplied by it.
		density = context.getResources().getDisplayMetrics().density;			
		DebugLog.log(TAG, "density we got = " + density);

		ImageView view = null;
		Button btn = null;
		TextView txtView = null;
		LayoutParams layoutParams = null;

		// Background image for the top band. It is added first so it draws beneath the top buttons
		// and the number display.
		view = new ImageView(context);
		view.setId(R.id.buttonlist); 
		layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		layoutParams.setMargins(0, 0, 0, 0);		
		view.setLayoutParams(layoutParams);
		addView(view);

		// The fixed 50dp width and height win over any spec onMeasure passes, because a child
		// dimension that is at least 0 always yields an EXACTLY spec of that size. At density 1.5
		// this button is 75x75 px, with a 7 px top margin.
		btn = new Button(context);
		btn.setId(R.id.button17);
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.width = (int) (buttonWidth*density);
		layoutParams.height = (int) (buttonHeight*density);
		layoutParams.setMargins(0, (int)(5*density), 0, 0);
		btn.setLayoutParams(layoutParams);		
		addView(btn);

		// Same 50dp size as button17. onMeasure aligns this one to the right edge instead of the
		// left.
		btn = new Button(context);
		btn.setId(R.id.button15);
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, (int)(5*density), 0, 0);

		layoutParams.width = (int) (buttonWidth*density);
		layoutParams.height = (int) (buttonHeight*density);
		btn.setLayoutParams(layoutParams);		
		addView(btn);	

		// phone number screen
		txtView = new TextView(context);
		// FILL_PARENT lets onMeasure's EXACTLY width and height pass straight through. The 4dp
		// side padding keeps centred text away from the neighbouring top buttons.
		txtView.setId(R.id.phonenumberscreen);
		layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		txtView.setGravity(Gravity.CENTER);
		txtView.setMaxLines(2);
		txtView.setPadding((int) (4*density), 0, (int) (4*density), 0);
		layoutParams.setMargins(0, 0, 0, 0);		
		txtView.setLayoutParams(layoutParams);		
		addView(txtView);

		//
		// 1st row
		//
		btn = new Button(context);
		// Grid buttons are added without LayoutParams, so they get generateDefaultLayoutParams'
		// MATCH_PARENT. That makes them take exactly the column width and row height that
		// onMeasure offers.
		btn.setId(R.id.button1);
		// Only left and top padding are set, which pushes the button's own content toward its
		// lower right.
		btn.setPadding((int) (buttonPaddingLeft*density), (int) (buttonPaddingTop*density), 0, 0);
		addView(btn);

		// Each text view shares its button's cell and is added just after it, so it draws on top
		// of the button.
		txtView = new TextView(context);
		txtView.setId(R.id.button1_text);
		txtView.setPadding((int) (textPaddingLeft*density), (int) (textPaddingTop*density), (int) (textPaddingRight*density), 0);
		txtView.setGravity(Gravity.CENTER_HORIZONTAL);
		addView(txtView);	

		btn = new Button(context);
		btn.setId(R.id.button2);
		btn.setPadding((int) (buttonPaddingLeft*density), (int) (buttonPaddingTop*density), 0, 0);
		addView(btn);

		txtView = new TextView(context);
		txtView.setId(R.id.button2_text);
		txtView.setPadding((int) (textPaddingLeft*density), (int) (textPaddingTop*density), (int) (textPaddingRight*density), 0);
		txtView.setGravity(Gravity.CENTER_HORIZONTAL);
		addView(txtView);

		btn = new Button(context);
		btn.setId(R.id.button3);
		btn.setPadding((int) (buttonPaddingLeft*density), (int) (buttonPaddingTop*density), 0, 0);
		addView(btn);

		txtView = new TextView(context);
		txtView.setId(R.id.button3_text);
		txtView.setPadding((int) (textPaddingLeft*density), (int) (textPaddingTop*density), (int) (textPaddingRight*density), 0);
		txtView.setGravity(Gravity.CENTER_HORIZONTAL);
		addView(txtView);

		//
		// 2nd row
		// 
		btn = new Button(context);
		btn.setId(R.id.button4);
		btn.setPadding((int) (buttonPaddingLeft*density), (int) (buttonPaddingTop*density), 0, 0);
		addView(btn);

		txtView = new TextView(context);
		txtView.setId(R.id.button4_text);
		txtView.setPadding((int) (textPaddingLeft*density), (int) (textPaddingTop*density), (int) (textPaddingRight*density), 0);
		txtView.setGravity(Gravity.CENTER_HORIZONTAL);
		addView(txtView);

		btn = new Button(context);
		btn.setId(R.id.button5);
		btn.setPadding((int) (buttonPaddingLeft*density), (int) (buttonPaddingTop*density), 0, 0);
		addView(btn);

		txtView = new TextView(context);
		txtView.setId(R.id.button5_text);
		txtView.setPadding((int) (textPaddingLeft*density), (int) (textPaddingTop*density), (int) (textPaddingRight*density), 0);
		txtView.setGravity(Gravity.CENTER_HORIZONTAL);
		addView(txtView);

		btn = new Button(context);
		btn.setId(R.id.button6);
		btn.setPadding((int) (buttonPaddingLeft*density), (int) (buttonPaddingTop*density), 0, 0);
		addView(btn);

		txtView = new TextView(context);
		txtView.setId(R.id.button6_text);
		txtView.setPadding((int) (textPaddingLeft*density), (int) (textPaddingTop*density), (int) (textPaddingRight*density), 0);
		txtView.setGravity(Gravity.CENTER_HORIZONTAL);
		addView(txtView);

		//
		// 3rd row
		// 
		btn = new Button(context);
		btn.setId(R.id.button7);
		btn.setPadding((int) (buttonPaddingLeft*density), (int) (buttonPaddingTop*density), 0, 0);
		addView(btn);

		txtView = new TextView(context);
		txtView.setId(R.id.button7_text);
		txtView.setPadding((int) (textPaddingLeft*density), (int) (textPaddingTop*density), (int) (textPaddingRight*density), 0);
		txtView.setGravity(Gravity.CENTER_HORIZONTAL);
		addView(txtView);

		btn = new Button(context);
		btn.setId(R.id.button8);
		btn.setPadding((int) (buttonPaddingLeft*density), (int) (buttonPaddingTop*density), 0, 0);
		addView(btn);

		txtView = new TextView(context);
		txtView.setId(R.id.button8_text);
		txtView.setPadding((int) (textPaddingLeft*density), (int) (textPaddingTop*density), (int) (textPaddingRight*density), 0);
		txtView.setGravity(Gravity.CENTER_HORIZONTAL);
		addView(txtView);

		btn = new Button(context);
		btn.setId(R.id.button9);
		btn.setPadding((int) (buttonPaddingLeft*density), (int) (buttonPaddingTop*density), 0, 0);
		addView(btn);

		txtView = new TextView(context);
		txtView.setId(R.id.button9_text);
		txtView.setPadding((int) (textPaddingLeft*density), (int) (textPaddingTop*density), (int) (textPaddingRight*density), 0);
		txtView.setGravity(Gravity.CENTER_HORIZONTAL);
		addView(txtView);

		//
		// 4th row
		// 
		btn = new Button(context);
		btn.setId(R.id.button10);
		btn.setPadding((int) (buttonPaddingLeft*density), (int) (buttonPaddingTop*density), 0, 0);
		addView(btn);

		txtView = new TextView(context);
		txtView.setId(R.id.button10_text);
		txtView.setPadding((int) (textPaddingLeft*density), (int) (textPaddingTop*density), (int) (textPaddingRight*density), 0);
		txtView.setGravity(Gravity.CENTER_HORIZONTAL);
		addView(txtView);		

		btn = new Button(context);
		btn.setId(R.id.button11);
		btn.setPadding((int) (buttonPaddingLeft*density), (int) (buttonPaddingTop*density), 0, 0);
		addView(btn);

		txtView = new TextView(context);
		txtView.setId(R.id.button11_text);
		txtView.setPadding((int) (textPaddingLeft*density), (int) (textPaddingTop*density), (int) (textPaddingRight*density), 0);
		txtView.setGravity(Gravity.CENTER_HORIZONTAL);
		addView(txtView);

		btn = new Button(context);
		btn.setId(R.id.button12);
		btn.setPadding((int) (buttonPaddingLeft*density), (int) (buttonPaddingTop*density), 0, 0);
		addView(btn);

		txtView = new TextView(context);
		txtView.setId(R.id.button12_text);
		txtView.setPadding((int) (textPaddingLeft*density), (int) (textPaddingTop*density), (int) (textPaddingRight*density), 0);
		txtView.setGravity(Gravity.CENTER_HORIZONTAL);
		addView(txtView);

		//
		// side buttons
		//
		ImageView iv_sidebuttonslayout = new ImageView(context);
		// Side image spanning the four grid rows. FIT_CENTER scales its drawable to fit that tall,
		// narrow slot without distortion.
		iv_sidebuttonslayout.setId(R.id.sidebuttons);
		iv_sidebuttonslayout.setScaleType(ScaleType.FIT_CENTER);
		addView(iv_sidebuttonslayout);

		// This button and button16_right get explicit 50dp LayoutParams. onMeasure overwrites
		// their topMargin so they sit over the side image.
		btn = new Button(context);
		btn.setId(R.id.button14_right);
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.width = (int) (buttonWidth*density);
		layoutParams.height = (int) (buttonHeight*density);
		btn.setLayoutParams(layoutParams);		
		addView(btn);

		btn = new Button(context);
		btn.setId(R.id.button16_right);
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		layoutParams.width = (int) (buttonWidth*density);
		layoutParams.height = (int) (buttonHeight*density);
		btn.setLayoutParams(layoutParams);		
		addView(btn);	
		
	}    

	/**
	 * Adds to the margins an absolute left and top in pixels. onMeasure fills these in and
	 * onLayout reads them, so they are the only channel between the two passes.
	 */
	public static class LayoutParams extends ViewGroup.MarginLayoutParams {

		int left;
		int top;

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}

		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}

	/**
	 * Only this class's LayoutParams pass. The ViewGroup converts any other params through
	 * generateLayoutParams(ViewGroup.LayoutParams), which lets onMeasure and onLayout cast without
	 * failing.
	 */
	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p)
	{
		return p instanceof LayoutParams;
	}

	/**
	 * -1 is MATCH_PARENT on both axes. Every grid button and text view ends up with these params.
	 */
	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams()
	{
		return new LayoutParams(-1, -1);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs)
	{
		return new LayoutParams(getContext(), attrs);
	}

	/**
	 * Copies only width and height, so margins on converted params are dropped and start at 0.
	 */
	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p)
	{
		return new LayoutParams(p.width, p.height);
	}

	/**
	 * Ignores the bounds it is given and places each child at the lp.left and lp.top that
	 * onMeasure computed. A child that reached the default case of that switch lands at (0,0).
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int count = getChildCount();
		for (int i=0; i < count; i++) {
			final View child = getChildAt(i);
			final LayoutParams lp = (LayoutParams) child.getLayoutParams();
			final int childLeft = lp.left;
			final int childTop = lp.top;
			
			// Right and bottom come from the measured size, not from the cell size. A 75 px button
			// at left 405 spans 405 to 480.
			child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());

		}
	}

	/**
	 * Set on every onMeasure before the layoutDone check. The top-band formula and button15's
	 * right alignment read them in the same pass.
	 */
	private int width;
	private int height;
	/**
	 * Width of the top-left button. The number display starts at this x and is narrowed by it, so
	 * it must be set before phonenumberscreen is measured.
	 */
	private int leftPanelWidth;
	/**
	 * Width of the top-right button, taken off the right side of the number display's width.
	 */
	private int rightButtonWidth;
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Get incoming measure specs
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		
		width = widthSize;
		height = heightSize;

		long totalTime = 0;
		long timeStarted = 0, timeFinished = 0;
		
		// Times the pass in milliseconds for the debug log at the end.
		timeStarted = System.currentTimeMillis();
		
		if (this.layoutDone == 0)
		{			
			// Get incoming measure specs
			int specModeW = MeasureSpec.getMode(widthMeasureSpec);
			int specModeH = MeasureSpec.getMode(heightMeasureSpec);
			int specSizeW = MeasureSpec.getSize(widthMeasureSpec);
			int specSizeH = MeasureSpec.getSize(heightMeasureSpec);

			// Only the case where both axes are unconstrained is refused. If just one is
			// UNSPECIFIED, its spec size is still used as a real size below.
			if (specModeW == MeasureSpec.UNSPECIFIED && specModeH == MeasureSpec.UNSPECIFIED) {
				throw new IllegalArgumentException("Layout must be constrained on at least one axis");
			}

			// Five equal bands: one top band and four grid rows. For example, 800 px gives 160 px
			// per band.
			int unitHeight = (specSizeH)/5;
			// Three equal columns after reserving the side column. At 480 px and density 1.5: (480
			// - 75) / 3 = 135 px.
			int columnWidth = (int) ((specSizeW - unitWidth*density) / 3);
			// Absorbs the truncation from the division above so the four columns add up to the
			// full width.
			lastColumnWidth = (specSizeW - columnWidth*3);

			int count = getChildCount();
			DebugLog.log(TAG, "Child size = " + count);

			int left = 0;
			int top = 0;

			int widthMeasureSpec2 = 0;
			int heightMeasureSpec2= 0;

			int childwidthMeasureSpec = 0;
			int childheightMeasureSpec = 0;

			// Height carried over from the previously measured child; the number buttons reuse it
			int childHeight = unitHeight;

			// One pass in child-index order. Because childHeight carries forward, the top-band
			// children must come before the grid for the grid to get the top-band height.
			for (int i = 0; i < count; i++) {
				final View v = this.getChildAt(i);
				if (v != null) {
					int vId = v.getId();

					int widthMeasureSpecMode = MeasureSpec.EXACTLY; 
					int heightMeasureSpecMode = MeasureSpec.EXACTLY;
					widthMeasureSpec2 = MeasureSpec.makeMeasureSpec(specSizeW, widthMeasureSpecMode);
					heightMeasureSpec2 = MeasureSpec.makeMeasureSpec(childHeight, heightMeasureSpecMode);

					// Safe to cast because checkLayoutParams forces this type on every child. The
					// left and top written back here are what onLayout uses.
					LayoutParams lp_HS = (LayoutParams)v.getLayoutParams();

					childwidthMeasureSpec = 0;
					childheightMeasureSpec = 0;
					switch (vId)
					{
					case R.id.phonenumberscreen:
						// this.height equals specSizeH in this pass, so the top band takes
						// whatever the four grid rows leave over. For example, 803 px gives 803 -
						// 160*4 = 163, while each grid row starts 160 px apart.
						childHeight = specSizeH - this.height/5*4;
						// Fits between the top buttons. At 480 px with two 75 px buttons, that
						// leaves 330 px wide, starting at x = 75.
						childwidthMeasureSpec = MeasureSpec.makeMeasureSpec(specSizeW - (leftPanelWidth + rightButtonWidth), MeasureSpec.EXACTLY);
						childheightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);
						measureChildWithMargins(v, childwidthMeasureSpec, 0, childheightMeasureSpec, 0);

						int mwidthScreen = v.getMeasuredWidth();
						int mheightScreen = v.getMeasuredHeight();

						left = (int) (leftPanelWidth + lp_HS.leftMargin); 
						top = (int) (0 + lp_HS.topMargin);
						break;
					// Each grid cell is columnWidth wide and as tall as the carried childHeight.
					// The text view in a case gets the same cell as its button.
					case R.id.button1: // 1st columun
					case R.id.button1_text:
						childwidthMeasureSpec = MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY);
						childheightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);
						measureChildWithMargins(v, childwidthMeasureSpec, 0, childheightMeasureSpec, 0);

						int mwidth = v.getMeasuredWidth();
						int mheight = v.getMeasuredHeight();

						// Column c starts at columnWidth*c and row r at unitHeight*r. Rows start
						// at 1 because band 0 is the top strip.
						left = (int) (mwidth*0 + lp_HS.leftMargin); 
						top = (int) (unitHeight*1 + lp_HS.topMargin);		
						break;
					case R.id.button2:
					case R.id.button2_text:
						childwidthMeasureSpec = MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY);
						childheightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);
						measureChildWithMargins(v, childwidthMeasureSpec, 0, childheightMeasureSpec, 0);

						int mwidth2 = v.getMeasuredWidth();
						int mheight2 = v.getMeasuredHeight();
						// Equal to columnWidth, so the second column starts at 135 px in the
						// worked example, like buttons 5, 8 and 11.
						int myWidth = (int) (columnWidth-0*density);
						left = (int) (myWidth*1 + lp_HS.leftMargin); 
						top = (int) (unitHeight*1 + lp_HS.topMargin);			
						break;
					case R.id.button3:
					case R.id.button3_text:
						childwidthMeasureSpec = MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY);
						childheightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);
						measureChildWithMargins(v, childwidthMeasureSpec, 0, childheightMeasureSpec, 0);

						int mwidth3 = v.getMeasuredWidth();
						int mheight3 = v.getMeasuredHeight();
						left = (int) (columnWidth*2 + lp_HS.leftMargin); 
						top = (int) (unitHeight*1 + lp_HS.topMargin);					
						break;
					case R.id.button4:
					case R.id.button4_text:
						childwidthMeasureSpec = MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY);
						childheightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);
						measureChildWithMargins(v, childwidthMeasureSpec, 0, childheightMeasureSpec, 0);

						int mwidth4 = v.getMeasuredWidth();
						int mheight4 = v.getMeasuredHeight();

						left = (int) (0*1 + lp_HS.leftMargin); 
						top = (int) (unitHeight*2 + lp_HS.topMargin);					
						break;
					case R.id.button5:
					case R.id.button5_text:
						childwidthMeasureSpec = MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY);
						childheightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);
						measureChildWithMargins(v, childwidthMeasureSpec, 0, childheightMeasureSpec, 0);

						int mwidth5 = v.getMeasuredWidth();
						int mheight5 = v.getMeasuredHeight();

						left = (int) (columnWidth*1 + lp_HS.leftMargin); 
						top = (int) (unitHeight*2 + lp_HS.topMargin);					
						break;
					case R.id.button6:
					case R.id.button6_text:
						childwidthMeasureSpec = MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY);
						childheightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);
						measureChildWithMargins(v, childwidthMeasureSpec, 0, childheightMeasureSpec, 0);

						int mwidth6 = v.getMeasuredWidth();
						int mheight6 = v.getMeasuredHeight();

						left = (int) (columnWidth*2 + lp_HS.leftMargin); 
						top = (int) (unitHeight*2 + lp_HS.topMargin);					
						break;
					case R.id.button7:
					case R.id.button7_text:
						childwidthMeasureSpec = MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY);
						childheightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);
						measureChildWithMargins(v, childwidthMeasureSpec, 0, childheightMeasureSpec, 0);

						int mwidth7 = v.getMeasuredWidth();
						int mheight7 = v.getMeasuredHeight();

						left = (int) (0*1 + lp_HS.leftMargin); 
						top = (int) (unitHeight*3 + lp_HS.topMargin);					
						break;
					case R.id.button8:
					case R.id.button8_text:
						childwidthMeasureSpec = MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY);
						childheightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);
						measureChildWithMargins(v, childwidthMeasureSpec, 0, childheightMeasureSpec, 0);

						int mwidth8 = v.getMeasuredWidth();
						int mheight8 = v.getMeasuredHeight();

						left = (int) (columnWidth*1 + lp_HS.leftMargin); 
						top = (int) (unitHeight*3 + lp_HS.topMargin);					
						break;
					case R.id.button9:
					case R.id.button9_text:
						childwidthMeasureSpec = MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY);
						childheightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);
						measureChildWithMargins(v, childwidthMeasureSpec, 0, childheightMeasureSpec, 0);

						int mwidth9 = v.getMeasuredWidth();
						int mheight9 = v.getMeasuredHeight();

						left = (int) (columnWidth*2 + lp_HS.leftMargin); 
						top = (int) (unitHeight*3 + lp_HS.topMargin);					
						break;
					case R.id.button10:
					case R.id.button10_text:
						childwidthMeasureSpec = MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY);
						childheightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);
						measureChildWithMargins(v, childwidthMeasureSpec, 0, childheightMeasureSpec, 0);

						int mwidth10 = v.getMeasuredWidth();
						int mheight10 = v.getMeasuredHeight();

						left = (int) (0*1 + lp_HS.leftMargin); 
						top = (int) (unitHeight*4 + lp_HS.topMargin);					
						break;
					case R.id.button11:
					case R.id.button11_text:
						childwidthMeasureSpec = MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY);
						childheightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);
						measureChildWithMargins(v, childwidthMeasureSpec, 0, childheightMeasureSpec, 0);

						int mwidth11 = v.getMeasuredWidth();
						int mheight11 = v.getMeasuredHeight();

						left = (int) (columnWidth*1 + lp_HS.leftMargin); 
						top = (int) (unitHeight*4 + lp_HS.topMargin);					
						break;
					case R.id.button12:
					case R.id.button12_text:
						childwidthMeasureSpec = MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY);
						childheightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);
						measureChildWithMargins(v, childwidthMeasureSpec, 0, childheightMeasureSpec, 0);

						int mwidth12 = v.getMeasuredWidth();
						int mheight12 = v.getMeasuredHeight();

						left = (int) (columnWidth*2 + lp_HS.leftMargin); 
						top = (int) (unitHeight*4 + lp_HS.topMargin);												
						break;
					// Raising childHeight here changes the carried height for any later child that
					// does not set its own.
					case R.id.sidebuttons:
						childHeight = unitHeight*4;
						// The default MATCH_PARENT params turn this into an exact 50dp width, 75
						// px at density 1.5, inside the side column.
						childwidthMeasureSpec = MeasureSpec.makeMeasureSpec((int)(50*density), MeasureSpec.EXACTLY);
						childheightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);
						measureChildWithMargins(v, childwidthMeasureSpec, 0, childheightMeasureSpec, 0);	 
						int mwidth13 = v.getMeasuredWidth();
						int mheight13 = v.getMeasuredHeight();

						// The side column starts after the three grid columns, at x = 405 in the
						// example, and spans rows 1 through 4.
						left = (int) (columnWidth*3 + lp_HS.leftMargin); 
						top = (int) (unitHeight*1 + lp_HS.topMargin);					
						break;
					case R.id.button14_right:
						childHeight = (int)(50*density);
						childwidthMeasureSpec = MeasureSpec.makeMeasureSpec((int)(50*density), MeasureSpec.EXACTLY);
						childheightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);
						measureChildWithMargins(v, childwidthMeasureSpec, 0, childheightMeasureSpec, 0);	 
						// Assigned rather than added, so repeated passes give the same result. At
						// 160 px bands and density 1.5: topMargin = 160 - 37 = 123, so top = 160 +
						// 123 = 283 and the 75 px button straddles y = 320, the line between the
						// first two grid rows.
						lp_HS.topMargin = unitHeight - (int)(25*density);
						int mwidth14 = v.getMeasuredWidth();
						int mheight14 = v.getMeasuredHeight();
						// Runs after the number display has been measured, so it changes nothing
						// in this pass. It only sets the value the number display reads first in
						// the next full pass, before button17 writes its own width again.
						leftPanelWidth = mwidth14;

						left = (int) (columnWidth*3 + lp_HS.leftMargin); 
						top = (int) (unitHeight*1 + lp_HS.topMargin);					
											
						break;
					case R.id.button15:
						// Same top-band height as the number display. The fixed 50dp params still
						// decide the button's own size.
						childHeight = (int)(specSizeH) - unitHeight*4;
						childwidthMeasureSpec = MeasureSpec.makeMeasureSpec(specSizeW, MeasureSpec.UNSPECIFIED);
						childheightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);
						measureChildWithMargins(v, childwidthMeasureSpec, 0, childheightMeasureSpec, 0);
						
						int mwidth15 = v.getMeasuredWidth();
						int mheight15 = v.getMeasuredHeight();
						// Subtract the child's margin from the right side								

						left = (int) (this.width - lp_HS.rightMargin - mwidth15); 
						top = (int) (0 + lp_HS.topMargin);			
						// Recorded before phonenumberscreen is measured, since this child is added
						// earlier in initChildren.
						rightButtonWidth = mwidth15;
						break;
					case R.id.button16_right:
						childHeight = (int)(50*density);
						childwidthMeasureSpec = MeasureSpec.makeMeasureSpec((int)(50*density), MeasureSpec.EXACTLY);
						childheightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);
						measureChildWithMargins(v, childwidthMeasureSpec, 0, childheightMeasureSpec, 0);	 

						int mwidth16 = v.getMeasuredWidth();
						int mheight16 = v.getMeasuredHeight();
						// Three bands minus half the button: 480 - 37 = 443, so top = 160 + 443 =
						// 603. The button straddles y = 640, the line between the third and fourth
						// grid rows.
						lp_HS.topMargin = unitHeight*2 + (unitHeight - (int) (25*density));

						left = (int) (columnWidth*3 + lp_HS.leftMargin); 
						top = (int) (unitHeight*1 + lp_HS.topMargin);					
						break;							
					case R.id.button17:
						childHeight = (int)(specSizeH) - unitHeight*4;
						childwidthMeasureSpec = MeasureSpec.makeMeasureSpec(specSizeW, MeasureSpec.UNSPECIFIED);
						childheightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);
						measureChildWithMargins(v, childwidthMeasureSpec, 0, childheightMeasureSpec, 0);

						int mwidth17 = v.getMeasuredWidth();
						int mheight17 = v.getMeasuredHeight();

						left = (int) (0 + lp_HS.leftMargin); 
						top = (int) (0 + lp_HS.topMargin);
						// Read by phonenumberscreen later in this same pass to set its left edge
						// and width.
						leftPanelWidth = mwidth17;
						break;	
					case R.id.buttonlist:
						// Spans the full width at the top-band height and sits at (0,0), behind
						// both top buttons and the number display.
						childHeight = specSizeH - this.height/5*4;
						childwidthMeasureSpec = MeasureSpec.makeMeasureSpec(specSizeW, MeasureSpec.EXACTLY);
						childheightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);
						measureChildWithMargins(v, childwidthMeasureSpec, 0, childheightMeasureSpec, 0);	

						int mwidth18 = v.getMeasuredWidth();
						int mheight18 = v.getMeasuredHeight();

						left = 0;
						top = 0;
						break;							
					// Any child whose id is not listed is neither measured nor offset, and is laid
					// out at (0,0).
					default:
						left = 0; top = 0;
					}

					lp_HS.left = left; 
					lp_HS.top = top;
				}//Child!=null
			}//end of "for"				

		}//end of if layoutDone

        // Always reports the incoming spec sizes, whatever the mode and whether or not the child
        // pass ran.
        setMeasuredDimension(widthSize, heightSize);
		
        timeFinished = System.currentTimeMillis();
        totalTime = timeFinished - timeStarted;
        DebugLog.log(TAG, "=== onMeasure, DONE === time(" + totalTime+")");				

	}

}

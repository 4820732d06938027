/*
 * Builds a phone keypad as a custom ViewGroup that creates all of its children in code and places
 * them on a grid of five rows. The constructors add a background image, two fixed-size buttons
 * with a number display between them in the top row, and twelve keys in four rows of three; each
 * key is a button paired with a text view. onMeasure sizes each child according to its id and
 * stores the child's top-left corner in that child's LayoutParams. onLayout only copies those
 * stored corners, so a measure pass must come before layout. Child order matters: the display's
 * width depends on the two top buttons, which are measured earlier in the same loop.
 */
package belvenex.rocketdial.pro.ComonUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import belvenex.rocketdial.pro.DebugLog;
import belvenex.rocketdial.pro.R;

public class DialpadLayout extends ViewGroup {

	public static String TAG = "DialpadLayout";

	/**
	 * Each constructor builds the children at once, so all of them exist before the first measure.
	 * Instance field initializers, including those declared further down, run before this body, so
	 * the resource values read in buildChildren replace the defaults below.
	 */
	public DialpadLayout(Context context) {
		super(context);
		buildChildren(context);
	}

	public DialpadLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		buildChildren(context);
	}

	public DialpadLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		buildChildren(context);
	}
	/**
	 * Sizes are in dp and are multiplied by the display density when used. buildChildren replaces
	 * the five padding defaults with resource integers. buttonWidth and buttonHeight are never
	 * reloaded, so the top buttons are 50 dp, which is 100 px at density 2.
	 */
	public int numberButtonPaddingLeft = 30;
	public int numberButtonPaddingTop = 20;
	public int buttonWidth = 50;
	public int buttonHeight = 50;
	
	public int textButtonPaddingLeft = 38;
	public int textButtonPaddingRight = 10;
	public int textButtonPaddingTop = 6;
	
	
	private void buildChildren(final Context context) {

		numberButtonPaddingLeft = context.getResources().getInteger(
				R.integer.dialpad_numberbutton_paddingleft);
		numberButtonPaddingTop = context.getResources().getInteger(
				R.integer.dialpad_numberbutton_paddingtop);
		
		textButtonPaddingLeft = context.getResources().getInteger(
				R.integer.dialpad_number_text_button_paddingleft);
		textButtonPaddingRight = context.getResources().getInteger(
				R.integer.dialpad_number_text_button_paddingright);
		textButtonPaddingTop = context.getResources().getInteger(
				R.integer.dialpad_number_text_button_paddingtop);
		
		// The cast to int truncates each dp-to-px product: 30 dp at density 1.5 gives 45 px, and 5
		// dp at 1.33 gives 6 px.
		float density = context.getResources().getDisplayMetrics().density;

		DebugLog.log(TAG, "density we got = " + density);
		LayoutParams params = null;

		Button button = null;
		TextView textview = null;

		// Added first, so it is drawn beneath every later child. onMeasure gives it the full width
		// and the height of the top band.
		ImageView iv = new ImageView(context);
		iv.setId(R.id.buttonlist);

		params = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);

		params.setMargins(0, 0, 0, 0);
		iv.setLayoutParams(params);
		addView(iv);

		// top row: left side button
		button = new Button(context);
		button.setId(R.id.button14);

		params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		// A non-negative width or height in the layout params overrides the parent's spec in
		// measureChildWithMargins. The button therefore stays at this fixed size whatever spec
		// onMeasure passes.
		params.width = (int) (this.buttonWidth*density); 
		params.height = (int) (this.buttonHeight*density);
		
		// onMeasure adds this top margin to the button's y, which places it 5 dp below the top
		// edge.
		params.setMargins(0, (int)(5*density), 0, 0);
		button.setLayoutParams(params);
		
		this.addView(button);

		// top row: right side button
		button = new Button(context);
		button.setId(R.id.button15);

		params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		
		params.setMargins(0, (int) (5* density), 0, 0);
		params.width = (int) (this.buttonWidth*density); 
		params.height = (int) (this.buttonHeight*density);
		
		button.setLayoutParams(params);
		this.addView(button);
		
		// top row: number display between the two buttons
		textview = new TextView(context);				
		// FILL_PARENT lets the display take the whole exact width that onMeasure computes for it,
		// which is the gap between the two top buttons.
		textview.setId(R.id.phonenumberscreen);				
		params = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		
		textview.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
		textview.setMaxLines(2);
		textview.setPadding( (int)(4*density), 0, (int)(4*density), 0);
		params.setMargins(0, 0, 0, 0);
		textview.setLayoutParams(params);
		addView(textview);

		// number rows: each key is a button followed by its text view
		button = new Button(context);
		// addView without params falls back to generateDefaultLayoutParams. Each key therefore
		// gets this class's LayoutParams with FILL_PARENT and no margins, and fills its grid cell
		// exactly. The left and top padding move the button's own label right and down within the
		// cell.
		button.setId(R.id.button1);
		button.setPadding((int)(numberButtonPaddingLeft*density), (int)(numberButtonPaddingTop*density), 0, 0);
		this.addView(button);

		textview = new TextView(context);
		// Added right after its button and given the same cell in onMeasure, so it is drawn over
		// the button. The left and right padding narrow the area in which its centered text sits.
		textview.setId(R.id.button1_text);
		textview.setPadding((int)(textButtonPaddingLeft*density),
				(int)(textButtonPaddingTop*density), 
				(int)(textButtonPaddingRight*density), 
				0);
		textview.setGravity(Gravity.CENTER_HORIZONTAL);
		this.addView(textview);

		button = new Button(context);
		// Keys 2 to 12 repeat this pattern. Each id pair must match a case in onMeasure, otherwise
		// the child goes to the default case and is left unmeasured at (0,0).
		button.setId(R.id.button2);
		button.setPadding((int)(numberButtonPaddingLeft*density), (int)(numberButtonPaddingTop*density), 0, 0);
		this.addView(button);

		textview = new TextView(context);
		textview.setId(R.id.button2_text);
		textview.setPadding((int)(textButtonPaddingLeft*density),
				(int)(textButtonPaddingTop*density), 
				(int)(textButtonPaddingRight*density), 
				0);
		textview.setGravity(Gravity.CENTER_HORIZONTAL);
		this.addView(textview);

		button = new Button(context);
		button.setId(R.id.button3);
		button.setPadding((int)(numberButtonPaddingLeft*density), (int)(numberButtonPaddingTop*density), 0, 0);
		this.addView(button);

		textview = new TextView(context);
		textview.setId(R.id.button3_text);
		textview.setPadding((int)(textButtonPaddingLeft*density),
				(int)(textButtonPaddingTop*density), 
				(int)(textButtonPaddingRight*density), 
				0);
		textview.setGravity(Gravity.CENTER_HORIZONTAL);
		this.addView(textview);

		button = new Button(context);
		// Keys 4 to 6 differ from keys 1 to 3 only in id; their second-row placement comes
		// entirely from onMeasure.
		button.setId(R.id.button4);
		button.setPadding((int)(numberButtonPaddingLeft*density), (int)(numberButtonPaddingTop*density), 0, 0);
		this.addView(button);

		textview = new TextView(context);
		textview.setId(R.id.button4_text);
		textview.setPadding((int)(textButtonPaddingLeft*density),
				(int)(textButtonPaddingTop*density), 
				(int)(textButtonPaddingRight*density), 
				0);
		textview.setGravity(Gravity.CENTER_HORIZONTAL);
		this.addView(textview);

		button = new Button(context);
		button.setId(R.id.button5);
		button.setPadding((int)(numberButtonPaddingLeft*density), (int)(numberButtonPaddingTop*density), 0, 0);
		this.addView(button);

		textview = new TextView(context);
		textview.setId(R.id.button5_text);
		textview.setPadding((int)(textButtonPaddingLeft*density),
				(int)(textButtonPaddingTop*density), 
				(int)(textButtonPaddingRight*density), 
				0);
		textview.setGravity(Gravity.CENTER_HORIZONTAL);
		this.addView(textview);

		button = new Button(context);
		button.setId(R.id.button6);
		button.setPadding((int)(numberButtonPaddingLeft*density), (int)(numberButtonPaddingTop*density), 0, 0);
		this.addView(button);

		textview = new TextView(context);
		textview.setId(R.id.button6_text);
		textview.setPadding((int)(textButtonPaddingLeft*density),
				(int)(textButtonPaddingTop*density), 
				(int)(textButtonPaddingRight*density), 
				0);
		textview.setGravity(Gravity.CENTER_HORIZONTAL);
		this.addView(textview);

		button = new Button(context);
		button.setId(R.id.button7);
		button.setPadding((int)(numberButtonPaddingLeft*density), (int)(numberButtonPaddingTop*density), 0, 0);
		this.addView(button);

		textview = new TextView(context);
		textview.setId(R.id.button7_text);
		textview.setPadding((int)(textButtonPaddingLeft*density),
				(int)(textButtonPaddingTop*density), 
				(int)(textButtonPaddingRight*density), 
				0);
		textview.setGravity(Gravity.CENTER_HORIZONTAL);
		this.addView(textview);

		button = new Button(context);
		button.setId(R.id.button8);
		button.setPadding((int)(numberButtonPaddingLeft*density), (int)(numberButtonPaddingTop*density), 0, 0);
		this.addView(button);

		textview = new TextView(context);
		textview.setId(R.id.button8_text);
		textview.setPadding((int)(textButtonPaddingLeft*density),
				(int)(textButtonPaddingTop*density), 
				(int)(textButtonPaddingRight*density), 
				0);
		textview.setGravity(Gravity.CENTER_HORIZONTAL);
		this.addView(textview);

		button = new Button(context);
		button.setId(R.id.button9);
		button.setPadding((int)(numberButtonPaddingLeft*density), (int)(numberButtonPaddingTop*density), 0, 0);
		this.addView(button);

		textview = new TextView(context);
		textview.setId(R.id.button9_text);
		textview.setPadding((int)(textButtonPaddingLeft*density),
				(int)(textButtonPaddingTop*density), 
				(int)(textButtonPaddingRight*density), 
				0);
		textview.setGravity(Gravity.CENTER_HORIZONTAL);
		this.addView(textview);

		button = new Button(context);
		// Keys 10 to 12 form the bottom row. In onMeasure that row starts at four fifths of the
		// height, truncated, and ends at the bottom edge.
		button.setId(R.id.button10);
		button.setPadding((int)(numberButtonPaddingLeft*density), (int)(numberButtonPaddingTop*density), 0, 0);
		this.addView(button);

		textview = new TextView(context);
		textview.setId(R.id.button10_text);
		textview.setPadding((int)(textButtonPaddingLeft*density),
				(int)(textButtonPaddingTop*density), 
				(int)(textButtonPaddingRight*density), 
				0);
		textview.setGravity(Gravity.CENTER_HORIZONTAL);
		this.addView(textview);

		button = new Button(context);
		button.setId(R.id.button11);
		button.setPadding((int)(numberButtonPaddingLeft*density), (int)(numberButtonPaddingTop*density), 0, 0);
		this.addView(button);

		textview = new TextView(context);
		textview.setId(R.id.button11_text);
		textview.setPadding((int)(textButtonPaddingLeft*density),
				(int)(textButtonPaddingTop*density), 
				(int)(textButtonPaddingRight*density), 
				0);
		textview.setGravity(Gravity.CENTER_HORIZONTAL);
		this.addView(textview);

		button = new Button(context);
		button.setId(R.id.button12);
		button.setPadding((int)(numberButtonPaddingLeft*density), (int)(numberButtonPaddingTop*density), 0, 0);
		this.addView(button);

		textview = new TextView(context);
		textview.setId(R.id.button12_text);
		textview.setPadding((int)(textButtonPaddingLeft*density),
				(int)(textButtonPaddingTop*density), 
				(int)(density*textButtonPaddingRight), 
				0);
		textview.setGravity(Gravity.CENTER_HORIZONTAL);
		this.addView(textview);
	}

	/**
	 * Spec sizes from the latest onMeasure; every child position is computed from them.
	 */
	private int layoutWidth;
	private int layoutHeight;


	/**
	 * When a child arrives with another params type, ViewGroup replaces the params through
	 * generateLayoutParams(p). That keeps the casts in onLayout and onMeasure from failing.
	 */
	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	/**
	 * Copies only the width and height, so any margins on the incoming params are lost.
	 */
	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(
			ViewGroup.LayoutParams p) {
		return new LayoutParams(p.width, p.height);
	}

	/**
	 * left and top hold the child's absolute corner inside this group, with margins already folded
	 * in. onMeasure writes them and onLayout reads them.
	 */
	public static class LayoutParams extends ViewGroup.MarginLayoutParams {
		int left, top;

		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}

	private boolean ready = true;

	
	/**
	 * Ignores l, t, r and b, because child coordinates are relative to this group. A child keeps
	 * the size and corner from the last pass that measured it.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View v = getChildAt(i);
			LayoutParams lp = (LayoutParams) v.getLayoutParams();
			int childLeft = lp.left;
			int childTop = lp.top;
			v.layout(childLeft, childTop, childLeft + v.getMeasuredWidth(),
					childTop + v.getMeasuredHeight());
		}
	}

	/**
	 * Any nonzero value skips all child measuring and positioning. The group still reports the
	 * spec sizes, and children keep their previous sizes and corners.
	 */
	public int measureFlag = 0;

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {

		int widthMode = MeasureSpec.getMode(widthSpec);
		int heightMode = MeasureSpec.getMode(heightSpec);
		int widthSize = MeasureSpec.getSize(widthSpec);
		int heightSize = MeasureSpec.getSize(heightSpec);

		// Stored before the branch so the position math below uses the sizes of the current spec.
		layoutWidth = widthSize;
		layoutHeight = heightSize;

		final long startTime = System.currentTimeMillis();

		if ( measureFlag == 0 ) {
		
			widthMode = MeasureSpec.getMode(widthSpec);
			heightMode = MeasureSpec.getMode(heightSpec);
			widthSize = MeasureSpec.getSize(widthSpec);
			heightSize = MeasureSpec.getSize(heightSpec);
	
			// Interrogate current padding...
			int paddingleft = getPaddingLeft();
			int paddingRight = getPaddingRight();
			int paddingTop = getPaddingTop();
			int paddingBottom = getPaddingBottom();
	
			// At least one axis must be constrained.
			if (widthMode == MeasureSpec.UNSPECIFIED
					&& heightMode == MeasureSpec.UNSPECIFIED) {
				// can't be sized
				throw new IllegalArgumentException(
						"Layout must be constrained on at least one axis");
			}
	
			// Five rows of equal height, three columns of equal width.
			int childHeightSize = heightSize / 5;
	
			// The line above splits the height into fifths and this one splits the width into
			// thirds, both truncated. For 1080 by 1003 that gives 360-px columns and a base row
			// height of 200 px.
			int childWidthSize1 = widthSize / 3;
	
			LayoutParams lp = null;
			final int arraySize = this.getChildCount();
	
			DebugLog.log(TAG, "Child size = " + arraySize);
	
			int itemWidth = 0;
			int itemHeight = 0;
	
			for (int i = 0; i < arraySize; i++) {
				View child = getChildAt(i);
	
				if (child != null) {
	
					int id = child.getId();

					int childWidthSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);
					int childHeightSpec = MeasureSpec.makeMeasureSpec(childHeightSize, MeasureSpec.EXACTLY);

					// The cast holds because checkLayoutParams makes every child carry this
					// class's LayoutParams.
					lp = (LayoutParams) child.getLayoutParams();
					int x;
					int y;
					
					switch (id) {
					case R.id.buttonlist: {

						// The top band absorbs the remainder of the division: 1003 - (1003/5)*4 =
						// 1003 - 800 = 203. childHeightSize is never reset, and the top-row
						// children come first, so the number keys below are also measured at this
						// height. The last row starts at 800 and ends exactly at 1003.
						childHeightSize = heightSize - layoutHeight/5*4;
						
						childWidthSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);
						childHeightSpec = MeasureSpec.makeMeasureSpec(childHeightSize, MeasureSpec.EXACTLY);

						measureChildWithMargins(child, childWidthSpec, 0,
								childHeightSpec, 0);

						itemWidth = child.getMeasuredWidth();
						itemHeight = child.getMeasuredHeight();

						x = 0;
						y = 0;
						
						break;
					}
					
					case R.id.button14:{
						childHeightSize = heightSize - layoutHeight/5*4;
						
						// The width is UNSPECIFIED, but the button's fixed layout params still
						// decide its size, for example 100 px at density 2. Its measured width is
						// saved for the display case.
						childWidthSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.UNSPECIFIED);
						childHeightSpec = MeasureSpec.makeMeasureSpec(childHeightSize, MeasureSpec.EXACTLY);
						
						measureChildWithMargins(child, childWidthSpec, 0,
								childHeightSpec, 0);

						itemWidth = child.getMeasuredWidth();
						itemHeight = child.getMeasuredHeight();

						x = 0;
						y = 0;
						
						// The corner is just the margins: (0, 5*density), which is (0, 10) at
						// density 2.
						x = x + lp.leftMargin;
						y = y + lp.topMargin;
		
						this.buttonWidth1 = itemWidth;
						break;
					}
					case R.id.button15:{
						childHeightSize = heightSize - layoutHeight/5*4;
						
						childWidthSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.UNSPECIFIED);
						childHeightSpec = MeasureSpec.makeMeasureSpec(childHeightSize, MeasureSpec.EXACTLY);
						
						measureChildWithMargins(child, childWidthSpec, 0,
								childHeightSpec, 0);

						itemWidth = child.getMeasuredWidth();
						itemHeight = child.getMeasuredHeight();

						// Right-aligned: with a width of 1080 and a 100-px button, x = 1080 - 0 -
						// 100 = 980.
						x = this.layoutWidth;
						y = 0;
						
						x = x - lp.rightMargin - itemWidth;
						y = y + lp.topMargin;
		
						this.buttonWidth2 = itemWidth;
						break;
					}
					case R.id.phonenumberscreen:{
						childHeightSize = heightSize - layoutHeight/5*4;
						
						// Uses the widths saved by the button14 and button15 cases earlier in this
						// loop, so those children must precede the display. For example, 1080 -
						// (100 + 100) = 880 px.
						childWidthSpec = MeasureSpec.makeMeasureSpec( widthSize - (this.buttonWidth1+this.buttonWidth2), MeasureSpec.EXACTLY);
						childHeightSpec = MeasureSpec.makeMeasureSpec(childHeightSize, MeasureSpec.EXACTLY);
						
						measureChildWithMargins(child, childWidthSpec, 0,
								childHeightSpec, 0);

						itemWidth = child.getMeasuredWidth();
						itemHeight = child.getMeasuredHeight();

						x = 0;
						y = 0;
						
						// The display starts where the left button ends, at x = 100 for a 100-px
						// button.
						x = x + lp.leftMargin + this.buttonWidth1;
						y = y + lp.topMargin;
		
						break;
					}
					
					// A key and its text view share one case, so both get the same size and
					// corner. Keys 1 to 3 sit in the first grid row, at y = h/5.
					case R.id.button1:
					case R.id.button1_text: {
						
						
						measureChildWithMargins(child,
								MeasureSpec.makeMeasureSpec(childWidthSize1,
										MeasureSpec.EXACTLY), 0,
								MeasureSpec.makeMeasureSpec(childHeightSize,
										MeasureSpec.EXACTLY), 0);
	
						itemWidth = child.getMeasuredWidth();
						itemHeight = child.getMeasuredHeight();
	
						x = 0;
						y = 0;
	
						x = x + lp.leftMargin;
						y = layoutHeight / 5 + lp.topMargin;
	
						break;
					}
					case R.id.button2:
					case R.id.button2_text: {
	
						measureChildWithMargins(child,
								MeasureSpec.makeMeasureSpec(childWidthSize1,
										MeasureSpec.EXACTLY), 0,
								MeasureSpec.makeMeasureSpec(childHeightSize,
										MeasureSpec.EXACTLY), 0);
	
						itemWidth = child.getMeasuredWidth();
						itemHeight = child.getMeasuredHeight();
	
						// The column offset is the truncated third times the column index: 360 for
						// column 1 at a width of 1080.
						x = this.layoutWidth / 3;
						y = 0;
	
						x = x * 1 + lp.leftMargin;
						y = layoutHeight / 5 + lp.topMargin;
	
						break;
					}
					case R.id.button3:
					case R.id.button3_text:{
						
						measureChildWithMargins(child,
								MeasureSpec.makeMeasureSpec(childWidthSize1,
										MeasureSpec.EXACTLY), 0, MeasureSpec
										.makeMeasureSpec(childHeightSize,
												MeasureSpec.EXACTLY), 0);

						itemWidth = child.getMeasuredWidth();
						itemHeight = child.getMeasuredHeight();

						// Column 2 is (w/3)*2, which is 720 for a width of 1080. The form in the
						// key 6, 9 and 12 cases gives the same value.
						x = this.layoutWidth / 3;
						y = 0;

						x = x * 2 + lp.leftMargin;
						y = layoutHeight / 5 + lp.topMargin;

						break;
					}
					
					case R.id.button4:
					case R.id.button4_text: {						
						measureChildWithMargins( child,
								MeasureSpec.makeMeasureSpec(childWidthSize1,
										MeasureSpec.EXACTLY), 0,  MeasureSpec
										.makeMeasureSpec(childHeightSize, MeasureSpec.EXACTLY), 0 );

						itemWidth = child.getMeasuredWidth();
						itemHeight = child.getMeasuredHeight();

						x = this.layoutWidth / 3;
						y = 0;

						x = x * 0 + lp.leftMargin;
						// The second grid row starts at (h/5)*2, which is 400 for a height of
						// 1003.
						y = layoutHeight / 5 * 2 + lp.topMargin;

						break;
					}
					case R.id.button5:
					case R.id.button5_text: {

						measureChildWithMargins(child,
								MeasureSpec.makeMeasureSpec(childWidthSize1,
										MeasureSpec.EXACTLY), 0,  MeasureSpec
										.makeMeasureSpec(childHeightSize, MeasureSpec.EXACTLY), 0 );

						itemWidth = child.getMeasuredWidth();
						itemHeight = child.getMeasuredHeight();

						x = this.layoutWidth / 3;
						y = 0;

						x = x * 1 + lp.leftMargin;
						y = layoutHeight / 5 * 2 + lp.topMargin;

						break;
					}
					case R.id.button6:
					case R.id.button6_text: {

						measureChildWithMargins(child,
								MeasureSpec.makeMeasureSpec(childWidthSize1,
										MeasureSpec.EXACTLY), 0,  MeasureSpec
										.makeMeasureSpec(childHeightSize, MeasureSpec.EXACTLY), 0 );

						itemWidth = child.getMeasuredWidth();
						itemHeight = child.getMeasuredHeight();

						x = this.layoutWidth / 3 * 2;
						y = 0;

						x = x * 1 + lp.leftMargin;
						y = layoutHeight / 5 * 2+ lp.topMargin;

						break;
					}
					
					case R.id.button7:
					case R.id.button7_text:{
						measureChildWithMargins(child,
								MeasureSpec.makeMeasureSpec(childWidthSize1,
										MeasureSpec.EXACTLY), 0,  MeasureSpec
										.makeMeasureSpec(childHeightSize, MeasureSpec.EXACTLY), 0 );

						itemWidth = child.getMeasuredWidth();
						itemHeight = child.getMeasuredHeight();

						x = 0;
						y = 0;

						x = x * 0 + lp.leftMargin;
						// The third grid row starts at (h/5)*3, which is 600 for a height of 1003.
						y = layoutHeight / 5 * 3 + lp.topMargin;

						break;
					}
					case R.id.button8:
					case R.id.button8_text:{
						measureChildWithMargins(child,
								MeasureSpec.makeMeasureSpec(childWidthSize1,
										MeasureSpec.EXACTLY), 0,  MeasureSpec
										.makeMeasureSpec(childHeightSize, MeasureSpec.EXACTLY), 0 );

						itemWidth = child.getMeasuredWidth();
						itemHeight = child.getMeasuredHeight();

						x = this.layoutWidth / 3;
						y = 0;

						x = x * 1 + lp.leftMargin;
						y = layoutHeight / 5 * 3 + lp.topMargin;

						break;
					}
					case R.id.button9:
					case R.id.button9_text:{
						measureChildWithMargins(child,
								MeasureSpec.makeMeasureSpec(childWidthSize1,
										MeasureSpec.EXACTLY), 0,  MeasureSpec
										.makeMeasureSpec(childHeightSize, MeasureSpec.EXACTLY), 0 );

						itemWidth = child.getMeasuredWidth();
						itemHeight = child.getMeasuredHeight();

						x = this.layoutWidth / 3 * 2;
						y = 0;

						x = x * 1 + lp.leftMargin;
						y = layoutHeight / 5 * 3 + lp.topMargin;

						break;
					}
					
					case R.id.button10:
					case R.id.button10_text:{
						measureChildWithMargins(child,
								MeasureSpec.makeMeasureSpec(childWidthSize1,
										MeasureSpec.EXACTLY), 0,  MeasureSpec
										.makeMeasureSpec(childHeightSize, MeasureSpec.EXACTLY), 0 );

						itemWidth = child.getMeasuredWidth();
						itemHeight = child.getMeasuredHeight();

						x = 0;
						y = 0;

						x = x * 0 + lp.leftMargin;
						// The bottom row starts at (h/5)*4 = 800. With the 203-px height carried
						// over, it ends at 1003, the full height.
						y = layoutHeight / 5 * 4 + lp.topMargin;

						break;
					}
					case R.id.button11:
					case R.id.button11_text:{
						measureChildWithMargins(child,
								MeasureSpec.makeMeasureSpec(childWidthSize1,
										MeasureSpec.EXACTLY), 0,  MeasureSpec
										.makeMeasureSpec(childHeightSize, MeasureSpec.EXACTLY), 0 );

						itemWidth = child.getMeasuredWidth();
						itemHeight = child.getMeasuredHeight();

						x = this.layoutWidth / 3;
						y = 0;

						x = x * 1 + lp.leftMargin;
						y = layoutHeight / 5 * 4 + lp.topMargin;

						break;
					}
					case R.id.button12:
					case R.id.button12_text:{
						measureChildWithMargins(child,
								MeasureSpec.makeMeasureSpec(childWidthSize1,
										MeasureSpec.EXACTLY), 0,  MeasureSpec
										.makeMeasureSpec(childHeightSize, MeasureSpec.EXACTLY), 0 );

						itemWidth = child.getMeasuredWidth();
						itemHeight = child.getMeasuredHeight();

						x = this.layoutWidth / 3 * 2;
						y = 0;

						x = x * 1 + lp.leftMargin;
						y = layoutHeight / 5 * 4 + lp.topMargin;

						break;
					}

					// This case matches none of the children that buildChildren adds. Any other
					// child is not measured in this pass and is placed at the group's top-left
					// corner.
					default: {
						x = 0;
						y = 0;
					}
					}
	
					// Rewritten on every measured pass; onLayout reads these values.
					lp.left = x;
					lp.top = y;
				}
	
			}
		}
		
		// Reports the spec sizes whatever the mode, so under AT_MOST the group takes the whole
		// bound.
		setMeasuredDimension(widthSize, heightSize );
		
		final long  endTime = System.currentTimeMillis();
		
		DebugLog.log(DialpadLayout.TAG, "=== onMeasure, DONE === time("+(endTime-startTime)+")" );

	}

	
	/**
	 * Measured widths of the top-left and top-right buttons, kept between passes. Only the
	 * phonenumberscreen case reads them.
	 */
	private int buttonWidth1 = 0;
	private int buttonWidth2 = 0;
}

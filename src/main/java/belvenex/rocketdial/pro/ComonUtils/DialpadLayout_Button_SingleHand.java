/*
 * A custom Android ViewGroup that builds a one-handed dialpad in code and positions every child
 * itself. The constructors create a fixed set of children, each identified by its view id.
 * onMeasure then uses those ids to size each child and to work out its pixel position, storing the
 * position in the child's LayoutParams as posX/posY. onLayout only reads those stored positions,
 * so positions change only when onMeasure runs its child pass. The result is a header band with
 * two square buttons and a centred number display, a 3x4 grid of button/text pairs, and a 50dp
 * strip on each side of the grid holding an image and three small buttons.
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

public class DialpadLayout_Button_SingleHand extends ViewGroup 
{
	/**
	 * Tag passed to DebugLog by every log call in this class.
	 */
	public static String TAG = "DialpadLayout_Button_SingleHand" ;
	
	/**
	 * These padding defaults are overwritten in initDimensions by integer resources before any
	 * child uses them. Their values are in dp and are multiplied by density where they are
	 * applied.
	 */
	public int buttonPaddingLeft = 30;
	public int buttonPaddingTop = 20;
	/**
	 * Not read from resources, so the header and side buttons always get 50dp layout sizes,
	 * converted to px with density.
	 */
	public int buttonWidth = 50;
	public int buttonHeight = 50;
	
	/**
	 * Text padding in dp for the grid TextViews; the left value is larger so the label sits away
	 * from the button's left edge.
	 */
	public int textPaddingLeft = 38;
	public int textPaddingRight = 10;
	public int textPaddingTop = 6;
	
	/**
	 * Spec width saved at the start of onMeasure; used to right-align button17 and centre the
	 * number screen.
	 */
	private int layoutWidth;
	/**
	 * Measured width of button15 (left) and button17 (right), written while measuring them. The
	 * number screen reads both in the same pass, which works only because both buttons are added
	 * before it.
	 */
	private int leftColumnWidth;
	private int rightColumnWidth;
	
	/**
	 * Display density, used to turn every dp constant into pixels, e.g. 50dp at density 2.0
	 * becomes 100px.
	 */
	private float density;
	
	/**
	 * While this is non-zero, onMeasure skips its whole child pass. The children keep their
	 * earlier sizes and posX/posY, and only this group's own size is set.
	 */
	public int measurePending = 0;
	

	/**
	 * Every constructor ends in initDimensions, so each instance starts with the same children
	 * whichever way it is created.
	 */
	public DialpadLayout_Button_SingleHand(Context context)
	{
		super(context);

		initDimensions(context);
	}

	public DialpadLayout_Button_SingleHand(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		initDimensions(context);

	}

	public DialpadLayout_Button_SingleHand(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		initDimensions(context);
	}

	/**
	 * Loads the dp paddings and density, then adds all children in a fixed order. The ids set here
	 * are the only way onMeasure recognises a child. Each child's place in the add order also sets
	 * its draw order.
	 */
	private void initDimensions(Context context)
	{
		/* 
		 * Get the defined sizes for different Buttons, Menu. These are NOT actual sizes but [A(dp unit)] 
		 * A actually should be multiplied with 'density' as actual px value  
		 * */
		buttonPaddingLeft = context.getResources().getInteger(R.integer.dialpad_numberbutton_paddingleft);
		buttonPaddingTop = context.getResources().getInteger(R.integer.dialpad_numberbutton_paddingtop);
		textPaddingLeft = context.getResources().getInteger(R.integer.dialpad_number_text_button_paddingleft);
		textPaddingRight = context.getResources().getInteger(R.integer.dialpad_number_text_button_paddingright);
		textPaddingTop = context.getResources().getInteger(R.integer.dialpad_number_text_button_paddingtop);
		
		// density must be set before any of the px conversions below, because every size and
		// padding multiplies by it.
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		density = metrics.density;
		
		DebugLog.log(TAG, "density we got = " + density);
		
		// Header background; onMeasure gives it the full width and the header height at position
		// (0,0).
		ImageView list = new ImageView(context);
		list.setId(R.id.buttonlist);
		// This LayoutParams is the nested class declared below. Because it passes
		// checkLayoutParams, its margins survive addView.
		LayoutParams listLayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		listLayout.setMargins(0, 0, 0, 0);
		list.setLayoutParams(listLayout);
		addView(list);
		
		// Header button that onMeasure right-aligns. Its fixed 50dp layout size wins over the
		// measure spec it is given, since getChildMeasureSpec turns a non-negative childDimension
		// into EXACTLY that size.
		Button togglePhoneMode = new Button(context);
		togglePhoneMode.setId(R.id.button17);
		LayoutParams togglePhoneModeLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		togglePhoneModeLayout.width = (int) (buttonWidth * density);
		togglePhoneModeLayout.height = (int) (buttonHeight * density);
		// The 3dp side margins and 6dp top margin become its offset from the right edge and the
		// top in onMeasure.
		togglePhoneModeLayout.setMargins( (int) (3 * density) , (int) (6*density) , (int) (3 * density), 0);
		togglePhoneMode.setLayoutParams(togglePhoneModeLayout);
		addView(togglePhoneMode);
		
		// Header button that onMeasure left-aligns at leftMargin, leftMargin. Its measured width
		// becomes leftColumnWidth.
		Button openContact = new Button(context);
		openContact.setId(R.id.button15);
		LayoutParams openContactLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		openContactLayout.setMargins((int) (3 * density) , (int) (6*density) , (int) (3 * density), 0);
		openContactLayout.width = (int) (buttonWidth * density);
		openContactLayout.height = (int) (buttonHeight * density);
		openContact.setLayoutParams(openContactLayout);
		addView(openContact);
		
		// Number display between the two header buttons. It must stay after button17 and button15
		// in the add order, because its width is computed from their widths measured earlier in
		// the same pass.
		TextView numberScreen = new TextView(context);
		numberScreen.setId(R.id.phonenumberscreen);
		LayoutParams numberScreenLayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		numberScreen.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		numberScreen.setSingleLine(true);
		numberScreen.setPadding( (int) (5 * density), 0,  (int) (5 * density), 0);
		// measureChildWithMargins subtracts these 6dp margins from the width it is offered. The
		// display therefore ends up 12dp narrower than the space left between the header buttons.
		numberScreenLayout.setMargins( (int) (6 * density) , 0 , (int) (6 * density), 0);
		numberScreen.setLayoutParams(numberScreenLayout);
		addView(numberScreen);
		

		// Grid buttons get no explicit layout params, so addView uses generateDefaultLayoutParams:
		// MATCH_PARENT with zero margins. onMeasure then forces each one to exactly one grid cell.
		Button button1 = new Button(context);
		button1.setId(R.id.button1);
		// Padding is converted here from dp, e.g. a resource value of 30 at density 2.0 gives 60px
		// left padding.
		button1.setPadding((int) (buttonPaddingLeft * density), (int) (buttonPaddingTop * density), 0,0);
		addView(button1);
		
		// Each label is added right after its button and shares its case in onMeasure, so both get
		// the same cell. Being added later, the label is drawn on top of the button.
		TextView textButton1 = new TextView(context);
		textButton1.setId(R.id.button1_text);
		textButton1.setPadding((int) (textPaddingLeft * density), (int) (textPaddingTop * density),(int) (textPaddingRight * density), 0);
		textButton1.setGravity(Gravity.CENTER_HORIZONTAL);
		addView(textButton1);
		
		Button button2 = new Button(context);
		button2.setId(R.id.button2);
		button2.setPadding((int) (buttonPaddingLeft * density), (int) (buttonPaddingTop * density), 0,0);
		addView(button2);
		
		TextView textButton2 = new TextView(context);
		textButton2.setId(R.id.button2_text);
		textButton2.setPadding((int) (textPaddingLeft * density), (int) (textPaddingTop * density), (int) (textPaddingRight * density), 0);
		textButton2.setGravity(Gravity.CENTER_HORIZONTAL);
		addView(textButton2);
		
		
		Button button3 = new Button(context);
		button3.setId(R.id.button3);
		button3.setPadding((int) (buttonPaddingLeft * density), (int) (buttonPaddingTop * density), 0,0);
		addView(button3);
		
		TextView textButton3 = new TextView(context);
		textButton3.setId(R.id.button3_text);
		textButton3.setPadding((int) (textPaddingLeft * density), (int) (textPaddingTop * density), (int) (textPaddingRight * density), 0);
		textButton3.setGravity(Gravity.CENTER_HORIZONTAL);
		addView(textButton3);
		
		
		Button button4 = new Button(context);
		button4.setId(R.id.button4);
		button4.setPadding((int) (buttonPaddingLeft * density), (int) (buttonPaddingTop * density), 0,0);
		addView(button4);
		
		TextView textButton4 = new TextView(context);
		textButton4.setId(R.id.button4_text);
		textButton4.setPadding((int) (textPaddingLeft * density), (int) (textPaddingTop * density), (int) (textPaddingRight * density), 0);
		textButton4.setGravity(Gravity.CENTER_HORIZONTAL);
		addView(textButton4);
		
		
		
		Button button5 = new Button(context);
		button5.setId(R.id.button5);
		button5.setPadding((int) (buttonPaddingLeft * density), (int) (buttonPaddingTop * density), 0,0);
		addView(button5);
		
		TextView textButton5 = new TextView(context);
		textButton5.setId(R.id.button5_text);
		textButton5.setPadding((int) (textPaddingLeft * density), (int) (textPaddingTop * density), (int) (textPaddingRight * density), 0);
		textButton5.setGravity(Gravity.CENTER_HORIZONTAL);
		addView(textButton5);
		
		
		Button button6 = new Button(context);
		button6.setId(R.id.button6);
		button6.setPadding((int) (buttonPaddingLeft * density), (int) (buttonPaddingTop * density), 0,0);
		addView(button6);
		
		TextView textButton6 = new TextView(context);
		textButton6.setId(R.id.button6_text);
		textButton6.setPadding((int) (textPaddingLeft * density), (int) (textPaddingTop * density), (int) (textPaddingRight * density), 0);
		textButton6.setGravity(Gravity.CENTER_HORIZONTAL);
		addView(textButton6);
		
		
		Button button7 = new Button(context);
		button7.setId(R.id.button7);
		button7.setPadding((int) (buttonPaddingLeft * density), (int) (buttonPaddingTop * density), 0,0);
		addView(button7);
		
		TextView textButton7 = new TextView(context);
		textButton7.setId(R.id.button7_text);
		textButton7.setPadding((int) (textPaddingLeft * density), (int) (textPaddingTop * density), (int) (textPaddingRight * density), 0);
		textButton7.setGravity(Gravity.CENTER_HORIZONTAL);
		addView(textButton7);
		
		
		Button button8 = new Button(context);
		button8.setId(R.id.button8);
		button8.setPadding((int) (buttonPaddingLeft * density), (int) (buttonPaddingTop * density), 0,0);
		addView(button8);
		
		TextView textButton8 = new TextView(context);
		textButton8.setId(R.id.button8_text);
		textButton8.setPadding((int) (textPaddingLeft * density), (int) (textPaddingTop * density), (int) (textPaddingRight * density), 0);
		textButton8.setGravity(Gravity.CENTER_HORIZONTAL);
		addView(textButton8);
		
		
		Button button9 = new Button(context);
		button9.setId(R.id.button9);
		button9.setPadding((int) (buttonPaddingLeft * density), (int) (buttonPaddingTop * density), 0,0);
		addView(button9);

		TextView textButton9 = new TextView(context);
		textButton9.setId(R.id.button9_text);
		textButton9.setPadding((int) (textPaddingLeft * density), (int) (textPaddingTop * density), (int) (textPaddingRight * density), 0);
		textButton9.setGravity(Gravity.CENTER_HORIZONTAL);
		addView(textButton9);
		
		
		Button button10 = new Button(context);
		button10.setId(R.id.button10);
		button10.setPadding((int) (buttonPaddingLeft * density), (int) (buttonPaddingTop * density), 0,0);
		addView(button10);
		
		TextView textButton10 = new TextView(context);
		textButton10.setId(R.id.button10_text);
		textButton10.setPadding((int) (textPaddingLeft * density), (int) (textPaddingTop * density), (int) (textPaddingRight * density), 0);
		textButton10.setGravity(Gravity.CENTER_HORIZONTAL);
		addView(textButton10);
		
		
		Button button11 = new Button(context);
		button11.setId(R.id.button11);
		button11.setPadding((int) (buttonPaddingLeft * density), (int) (buttonPaddingTop * density), 0,0);
		addView(button11);
		
		TextView textButton11 = new TextView(context);
		textButton11.setId(R.id.button11_text);
		textButton11.setPadding((int) (textPaddingLeft * density), (int) (textPaddingTop * density), (int) (textPaddingRight * density), 0);
		textButton11.setGravity(Gravity.CENTER_HORIZONTAL);
		addView(textButton11);
		
		
		Button button12 = new Button(context);
		button12.setId(R.id.button12);
		button12.setPadding((int) (buttonPaddingLeft * density), (int) (buttonPaddingTop * density), 0,0);
		addView(button12);

		TextView textButton12 = new TextView(context);
		textButton12.setId(R.id.button12_text);
		textButton12.setPadding((int) (textPaddingLeft * density), (int) (textPaddingTop * density), (int) (textPaddingRight * density), 0);
		textButton12.setGravity(Gravity.CENTER_HORIZONTAL);
		addView(textButton12);
		
		
		//Side Button Group for the right orientation
		ImageView sideButtons = null;
		Button button14 = null;
		Button button16 = null;
		Button button_switch_phone_mode = null;
		
		// Image for the right side strip; it has default params, so onMeasure gives it exactly
		// 50dp by the grid height.
		sideButtons = new ImageView(context);
        sideButtons.setId(R.id.switch_left_right_button);
        sideButtons.setScaleType(ScaleType.FIT_CENTER); 		
		addView(sideButtons);
		
		// The three buttons of the right strip all get fixed 50dp layout sizes. onMeasure places
		// them by writing their topMargin.
		button14 = new Button(context);
		button14.setId(R.id.button14_right);
		LayoutParams button14Layout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		button14Layout.width = (int) (buttonWidth * density);
		button14Layout.height = (int) (buttonHeight * density);
		button14.setLayoutParams(button14Layout);
		addView(button14);
		
		button16 = new Button(context);
		button16.setId(R.id.button16_right);
		LayoutParams button_right16Layout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		button_right16Layout.width = (int) (buttonWidth * density);
		button_right16Layout.height = (int) (buttonHeight * density);
		button16.setLayoutParams(button_right16Layout);
		addView(button16);

		button_switch_phone_mode = new Button(context);
		button_switch_phone_mode.setId(R.id.button_switch_left_right_right);
		LayoutParams button_switch_right16Layout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		button_switch_right16Layout.width = (int) (buttonWidth * density);
		button_switch_right16Layout.height = (int) (buttonHeight * density);
		button_switch_phone_mode.setLayoutParams(button_switch_right16Layout);
		addView(button_switch_phone_mode);
		
		//Side Button for left orientation
		
		ImageView sideButtonsleft = new ImageView(context);
		sideButtonsleft.setId(R.id.sidebuttons);
        sideButtonsleft.setScaleType(ScaleType.FIT_CENTER); 
		addView(sideButtonsleft);

		
		// The locals are reused because only addView needs the reference. The new id is what
		// separates this button from its right-strip twin.
		button14 = new Button(context);
		button14.setId(R.id.button14_left);
		LayoutParams buttontabLayoutleft = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		buttontabLayoutleft.width = (int) (buttonWidth * density);
		buttontabLayoutleft.height = (int) (buttonHeight * density);
		button14.setLayoutParams(buttontabLayoutleft);
		addView(button14);

		button16 = new Button(context);
		button16.setId(R.id.button16_left);
		LayoutParams button_left16Layout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		button_left16Layout.width = (int) (buttonWidth * density);
		button_left16Layout.height = (int) (buttonHeight * density);
		button16.setLayoutParams(button_left16Layout);
		addView(button16);
		
		button_switch_phone_mode = new Button(context);
		button_switch_phone_mode.setId(R.id.button_switch_left_right_left);
		LayoutParams button_switch_left16Layout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		button_switch_left16Layout.width = (int) (buttonWidth * density);
		button_switch_left16Layout.height = (int) (buttonHeight * density);
		button_switch_phone_mode.setLayoutParams(button_switch_left16Layout);
		addView(button_switch_phone_mode);
	}

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p)
    {
        // Any child params that are not this class's LayoutParams are swapped by addView for
        // generateLayoutParams(lp), which keeps only width and height. That is needed because
        // onLayout and onMeasure cast every child's params to this type.
        return p instanceof LayoutParams;
    }
    
	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams()
	{
		// Children added without params, such as the grid buttons and side images, get this
		// MATCH_PARENT default with zero margins.
		return new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs)
	{
		// Used when children are inflated from XML, so XML margins are kept.
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp)
	{
		// Copies only width and height; margins and any posX/posY of the source params are
		// dropped.
		return new LayoutParams(lp.width, lp.height);
	}

	/*
	 * It should be noted that the left and top parameters are not the left and
	 * top padding, but the left, top, right and bottom of this ViewGroup in its
	 * parent's coordinates.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top,
			int right, int bottom)
	{
		DebugLog.log(TAG, "The Entire Dial pad Position Array[" + left + "," + top + "," + right + "," + bottom + "]");
		// The left/top arguments are ignored: positions are relative to this group and come
		// entirely from onMeasure.
		int count = getChildCount();

		for (int i = 0; i < count; i++)
		{
			View view = getChildAt(i);

				// posX/posY hold whatever the last onMeasure child pass stored. A child never
				// handled by that pass stays at (0,0) with its earlier measured size.
				LayoutParams lp = (LayoutParams) view.getLayoutParams();
				int childLeft = lp.posX;
				int childTop = lp.posY;
				
				// Uses the measured size rather than the layout params, so each child gets the
				// exact box chosen in onMeasure.
				view.layout(childLeft, childTop, childLeft + view.getMeasuredWidth(),
						childTop + view.getMeasuredHeight());

		}
	}
	

	/**
	 * Splits the given height into a header band and four equal rows, and the width into a 50dp
	 * strip, three equal columns and another 50dp strip. It then measures each known child by id
	 * and stores its position. The parent's spec sizes are always taken as this group's size, even
	 * in AT_MOST mode.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);

		int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
		int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
		
		// Saved before the pending check, so layoutWidth tracks the newest spec even when the
		// child pass is skipped.
		layoutWidth = sizeWidth;
		
		long startTime = 0;
		startTime = System.currentTimeMillis();
		
		if(measurePending == 0)  
		{

			widthMode = MeasureSpec.getMode(widthMeasureSpec);
			heightMode = MeasureSpec.getMode(heightMeasureSpec);
			sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
			sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
			 
			
			
	        // With both axes unconstrained there is no size to divide into rows and columns.
	        if (widthMode == MeasureSpec.UNSPECIFIED && heightMode == MeasureSpec.UNSPECIFIED)
	        {
	            throw new IllegalArgumentException("Layout must be constrained on at least one axis");
	        }
	        
			// 60dp is the minimum header height; everything else is split into four button rows.
			int buttonTooSmall = (int) (60 * density);
			// Worked example at density 2.0 and height 1001: (1001 - 120) / 4 = 220 per row.
			int buttonRequestedHeight = (sizeHeight - buttonTooSmall) / 4;
			// Header height: 60dp plus the rows' integer-division remainder. In the example, 1001
			// - 880 = 121, so the four rows exactly fill the rest.
			int buttonRequestedStartTop = sizeHeight - buttonRequestedHeight * 4;
			// Width minus the two 50dp side strips, split into three columns. For example, at
			// width 720 and density 2.0, (720 - 200) / 3 = 173.33, truncated to 173.
			int buttonRequestedWidth = (int) ((sizeWidth - (100 * density)) / 3);
			
			DebugLog.log(TAG, "Get sizeHeight = " + sizeHeight + " requsted Button Height = " + buttonRequestedHeight );
			
			LayoutParams lp ;
			
			int    childCount   = this.getChildCount();
			
			
			DebugLog.log(TAG, "Child size = " + childCount);
			for (int i = 0; i < childCount; i++)
			{
			  View   childView = this.getChildAt(i);
			  
			  // getChildAt with an index below getChildCount does not return null, so this guard
			  // is only defensive.
			  if (null == childView)
			  {
				  continue;
			  }
			  
			  int child_id = childView.getId();
			  
			  // These defaults (full width, one row high) are overwritten by every case that
			  // measures, and the default case does not measure at all.
			  int newWidthMeasureSpec = MeasureSpec.makeMeasureSpec(sizeWidth,
					  MeasureSpec.EXACTLY);
			  int newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(buttonRequestedHeight,
					  MeasureSpec.EXACTLY);
			  
			  // Read before the switch because several cases write topMargin into it. That change
			  // persists and is visible on later passes.
			  lp = (LayoutParams) childView.getLayoutParams();
			  
			  int newTop;
			  int newLeft;
			  switch (child_id)
				{
				// Header background: full width by header height at (0,0). w, h, newRight and
				// newBottom are computed but not used.
				case R.id.buttonlist:
				{
					newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(buttonRequestedStartTop,
							  MeasureSpec.EXACTLY);
					measureChildWithMargins(childView, newWidthMeasureSpec,
					        0, newHeightMeasureSpec, 0);
					
					int w = childView.getMeasuredWidth();
					int h = childView.getMeasuredHeight();
					
					newLeft = 0;
					newTop = 0;
					int newRight = this.layoutWidth;
					int newBottom = buttonRequestedStartTop ;
				}
				break;
				
				case R.id.phonenumberscreen:
				{
					int subtractedWidth = sizeWidth;
					// Both column widths were set by the button17 and button15 cases earlier in
					// this loop. In the example they are 100px each, leaving a spec of 720 - 200 =
					// 520.
					subtractedWidth = subtractedWidth - (rightColumnWidth + leftColumnWidth);
					newWidthMeasureSpec = MeasureSpec.makeMeasureSpec(
							subtractedWidth, MeasureSpec.EXACTLY);
					
					newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(buttonRequestedStartTop,
							  MeasureSpec.EXACTLY);
					
					measureChildWithMargins(childView, newWidthMeasureSpec, 0, newHeightMeasureSpec,
							0);
					
					int w = childView.getMeasuredWidth();
					int h = childView.getMeasuredHeight();
					
					// Centred on the full width, not just the gap. With margins subtracted the
					// display is 496px wide, so it starts at (720 - 496) / 2 = 112.
					newLeft = (this.layoutWidth - w) / 2;
					newTop = 0 + lp.topMargin;
					break;
				}
				
				case R.id.button17:
				{
					// The UNSPECIFIED width does not limit the button, because its fixed 50dp
					// layout width becomes an EXACTLY spec in measureChildWithMargins.
					newWidthMeasureSpec = MeasureSpec.makeMeasureSpec(sizeWidth, MeasureSpec.UNSPECIFIED);
					
					newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(buttonRequestedStartTop,
							  MeasureSpec.EXACTLY);
					
					measureChildWithMargins(childView, newWidthMeasureSpec, 0,
							newHeightMeasureSpec, 0);
					
					
					  int w = childView.getMeasuredWidth();
					  int h = childView.getMeasuredHeight();
					  
					  // Right-aligned inside its margin, e.g. 720 - 6 - 100 = 614 at density 2.0.
					  newLeft = this.layoutWidth - lp.rightMargin  - w;
					  newTop = 0 + lp.topMargin;
					  // The margin is not included here, so the number screen leaves space equal
					  // only to the button's own width.
					  rightColumnWidth = w;
					break;
				}
				
				case R.id.button15:
				{
					newWidthMeasureSpec = MeasureSpec.makeMeasureSpec(sizeWidth, MeasureSpec.UNSPECIFIED);
					
					newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(buttonRequestedStartTop,
							  MeasureSpec.EXACTLY);
					
					measureChildWithMargins(childView, newWidthMeasureSpec, 0,
							newHeightMeasureSpec, 0);
					
					
					  int w = childView.getMeasuredWidth();
					  int h = childView.getMeasuredHeight();
					  
					  newLeft = 0 + lp.leftMargin;
					  newTop = 0 + lp.topMargin;
					  // Like button17, this stores the width without margins; the number screen
					  // subtracts it on the left side.
					  leftColumnWidth = w;
					break;
				}
				
				// Small buttons in the right strip. The 40dp specs do not set their size, because
				// their fixed 50dp layout sizes take precedence in getChildMeasureSpec.
				case R.id.button14_right:
				{
					newHeightMeasureSpec = (int) (40 * density);
					measureChildWithMargins(childView,
						        MeasureSpec.makeMeasureSpec((int) (40 * density),MeasureSpec.EXACTLY), 0,
						        MeasureSpec.makeMeasureSpec(newHeightMeasureSpec, MeasureSpec.EXACTLY), 0);
					// The vertical position is written into topMargin after measuring. Since the
					// size is fixed, this margin only affects position. Example: 220 - 40 = 180.
					lp.topMargin = buttonRequestedHeight - (int) (20 * density);
					int w = childView.getMeasuredWidth();
					int h = childView.getMeasuredHeight();
					
					// Column start after the left strip and three columns: 100 + 519 + 0 = 619 in
					// the example, which is the right strip. The top is 121 + 180 = 301.
					newLeft = (int) (50 * density) + (buttonRequestedWidth * 3) + lp.leftMargin;
					newTop = buttonRequestedStartTop + lp.topMargin;
					break;
				}
				
				// Left-strip twin of button14_right: same size and top, but x is only its left
				// margin, which is 0 by default.
				case R.id.button14_left:
				{
					newHeightMeasureSpec = (int) (40 * density);
					measureChildWithMargins(childView,
						        MeasureSpec.makeMeasureSpec((int) (40 * density),MeasureSpec.EXACTLY), 0,
						        MeasureSpec.makeMeasureSpec(newHeightMeasureSpec, MeasureSpec.EXACTLY), 0);
					lp.topMargin = buttonRequestedHeight - (int) (20 * density);

					int w = childView.getMeasuredWidth();
					int h = childView.getMeasuredHeight();
					
					
					newLeft = lp.leftMargin;
					newTop = buttonRequestedStartTop + lp.topMargin;
					break;
				}
				
				// Placed 20dp above the boundary after the third row.
				case R.id.button16_right:
				{
					newHeightMeasureSpec = (int) (40 * density);
					measureChildWithMargins(childView,
							MeasureSpec.makeMeasureSpec((int) (40 * density),MeasureSpec.EXACTLY), 0,
							MeasureSpec.makeMeasureSpec(newHeightMeasureSpec, MeasureSpec.EXACTLY), 0);
					
					int w = childView.getMeasuredWidth();
					int h = childView.getMeasuredHeight();
					
					// Example: 3 * 220 - 40 = 620 as topMargin, so top = 121 + 620 = 741.
					lp.topMargin = buttonRequestedHeight * 2 + buttonRequestedHeight - (int) (20 * density);
					newLeft = (int) (50 * density) + (buttonRequestedWidth * 3) + lp.leftMargin;
					newTop = buttonRequestedStartTop + lp.topMargin;

					DebugLog.log(TAG, "Measure: button_right16 lp.topMargin = " + lp.topMargin + " top = " + newTop);
					break;
				}
				
				// Left-strip twin of button16_right: same vertical position, x at its left margin.
				case R.id.button16_left:
				{
					newHeightMeasureSpec = (int) (40 * density);
					measureChildWithMargins(childView,
							MeasureSpec.makeMeasureSpec((int) (40 * density),MeasureSpec.EXACTLY), 0,
							MeasureSpec.makeMeasureSpec(newHeightMeasureSpec, MeasureSpec.EXACTLY), 0);
					
					int w = childView.getMeasuredWidth();
					int h = childView.getMeasuredHeight();
					
					lp.topMargin = buttonRequestedHeight * 2 + buttonRequestedHeight - (int) (20 * density);
					newLeft = lp.leftMargin;
					newTop = buttonRequestedStartTop + lp.topMargin;

					DebugLog.log(TAG, "Measure: button16_left lp.topMargin = " + lp.topMargin + "  top = " + newTop);
					break;
				}
				
				// The switch button sits near the vertical middle of the grid area.
				case R.id.button_switch_left_right_right:
				{
					newHeightMeasureSpec = (int) (40 * density);
					measureChildWithMargins(childView,
							MeasureSpec.makeMeasureSpec((int) (40 * density),MeasureSpec.EXACTLY), 0,
							MeasureSpec.makeMeasureSpec(newHeightMeasureSpec, MeasureSpec.EXACTLY), 0);
					
					int w = childView.getMeasuredWidth();
					int h = childView.getMeasuredHeight();
					
					// Half of the grid height minus 40dp, then 4dp higher: (880 - 80) / 2 - 8 =
					// 392, so top = 121 + 392 = 513.
					lp.topMargin = (buttonRequestedHeight * 4 - (int) (40 * density)) / 2 - (int) (4 * density);
					newLeft = (int) (50 * density) + (buttonRequestedWidth * 3) + lp.leftMargin;
					newTop = buttonRequestedStartTop + lp.topMargin;
					break;
				}
				
				// Left-strip twin of the right switch button; same vertical position, x at its
				// left margin.
				case R.id.button_switch_left_right_left:
				{
					newHeightMeasureSpec = (int) (40 * density);
					measureChildWithMargins(childView,
							MeasureSpec.makeMeasureSpec((int) (40 * density),MeasureSpec.EXACTLY), 0,
							MeasureSpec.makeMeasureSpec(newHeightMeasureSpec, MeasureSpec.EXACTLY), 0);
					
					int w = childView.getMeasuredWidth();
					int h = childView.getMeasuredHeight();
					
					
					lp.topMargin = (buttonRequestedHeight * 4 - (int) (40 * density)) / 2 - (int) (4 * density);
					newLeft = lp.leftMargin;
					newTop = buttonRequestedStartTop + lp.topMargin;
					break;
				}
				
				// Grid cell at row 0, column 0. Each cell case measures the button and its label
				// to exactly one column by one row.
				case R.id.button1:
				case R.id.button1_text:
				  {
				      // This equals buttonRequestedHeight, since sizeHeight -
				      // buttonRequestedStartTop is exactly four rows: 880 / 4 = 220.
				      int specificButtonHeight = (sizeHeight - buttonRequestedStartTop) / 4;
				      newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(specificButtonHeight,
				              MeasureSpec.EXACTLY);
				      newWidthMeasureSpec = MeasureSpec.makeMeasureSpec(buttonRequestedWidth,
				              MeasureSpec.EXACTLY);
				      measureChildWithMargins(childView, newWidthMeasureSpec, 0, newHeightMeasureSpec,
				              0);

				      int w = childView.getMeasuredWidth();
				      int h = childView.getMeasuredHeight();

				      // Cells start after the 50dp left strip: x = 100 + 173 * column +
				      // leftMargin, y = header + 220 * row + topMargin.
				      newLeft = (int) (50 * density) + (buttonRequestedWidth * 0) + lp.leftMargin;
				      newTop = (buttonRequestedStartTop)
				              + (specificButtonHeight * 0 + lp.topMargin);
				    
				  }
				  break;
				
                // Row 0, column 1: x = 100 + 173 = 273, y = 121 in the example.
                case R.id.button2:
                case R.id.button2_text:
                  {
                      int specificButtonHeight = (sizeHeight - buttonRequestedStartTop) / 4;
                      newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(specificButtonHeight,
                              MeasureSpec.EXACTLY);
                      newWidthMeasureSpec = MeasureSpec.makeMeasureSpec(buttonRequestedWidth,
                              MeasureSpec.EXACTLY);
                      measureChildWithMargins(childView, newWidthMeasureSpec, 0, newHeightMeasureSpec,
                              0);

                      int w = childView.getMeasuredWidth();
                      int h = childView.getMeasuredHeight();

                      newLeft = (int) (50 * density) + (buttonRequestedWidth * 1) + lp.leftMargin;
                      newTop = (buttonRequestedStartTop)
                              + (specificButtonHeight * 0 + lp.topMargin);
                  }
                  break;		
                  
                // Row 0, column 2: x = 100 + 346 = 446, the last column before the right strip at
                // 619.
                case R.id.button3:
                case R.id.button3_text:
                  {
                      int specificButtonHeight = (sizeHeight - buttonRequestedStartTop) / 4;
                      newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(specificButtonHeight,
                              MeasureSpec.EXACTLY);
                      newWidthMeasureSpec = MeasureSpec.makeMeasureSpec(buttonRequestedWidth,
                              MeasureSpec.EXACTLY);
                      measureChildWithMargins(childView, newWidthMeasureSpec, 0, newHeightMeasureSpec,
                              0);

                      int w = childView.getMeasuredWidth();
                      int h = childView.getMeasuredHeight();

                      newLeft = (int) (50 * density) + (buttonRequestedWidth * 2) + lp.leftMargin;
                      newTop = (buttonRequestedStartTop)
                              + (specificButtonHeight * 0 + lp.topMargin);
                  }
                  break;        
                
				
				// Row 1, column 0: y = 121 + 220 = 341 in the example.
				case R.id.button4:
			    case R.id.button4_text:
				  {
				      int specificButtonHeight = (sizeHeight - buttonRequestedStartTop) / 4;
				      newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(specificButtonHeight,
				              MeasureSpec.EXACTLY);
				      newWidthMeasureSpec = MeasureSpec.makeMeasureSpec(buttonRequestedWidth,
				              MeasureSpec.EXACTLY);
				      measureChildWithMargins(childView, newWidthMeasureSpec, 0, newHeightMeasureSpec,
				              0);

				      int w = childView.getMeasuredWidth();
				      int h = childView.getMeasuredHeight();

				      newLeft = (int) (50 * density) + (buttonRequestedWidth * 0) + lp.leftMargin;
				      newTop = (buttonRequestedStartTop)
				              + (specificButtonHeight * 1 + lp.topMargin);
				  }
				  break;
				
				// Row 1, column 1; buttonRequestedWidth here is the same as multiplying by 1.
				case R.id.button5:
				case R.id.button5_text:
				    {
				        int specificButtonHeight = (sizeHeight - buttonRequestedStartTop) / 4;
				        newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(specificButtonHeight,
				                MeasureSpec.EXACTLY);
				        newWidthMeasureSpec = MeasureSpec.makeMeasureSpec(buttonRequestedWidth,
				                MeasureSpec.EXACTLY);
				        measureChildWithMargins(childView, newWidthMeasureSpec, 0, newHeightMeasureSpec,
				                0);

				        int w = childView.getMeasuredWidth();
				        int h = childView.getMeasuredHeight();

				        // x = 100 + 173 = 273 in the example, matching button2's column.
				        newLeft = (int) (50 * density) + buttonRequestedWidth + lp.leftMargin;
				        newTop = (buttonRequestedStartTop)
				                + (specificButtonHeight * 1 + lp.topMargin);
				    }
				    break;
				
				// Row 1, column 2.
				case R.id.button6:
				case R.id.button6_text:    
			    {
			        int specificButtonHeight = (sizeHeight - buttonRequestedStartTop) / 4;
			        newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(specificButtonHeight,
			                MeasureSpec.EXACTLY);
			        newWidthMeasureSpec = MeasureSpec.makeMeasureSpec(buttonRequestedWidth,
			                MeasureSpec.EXACTLY);
			        measureChildWithMargins(childView, newWidthMeasureSpec, 0, newHeightMeasureSpec,
			                0);

			        int w = childView.getMeasuredWidth();
			        int h = childView.getMeasuredHeight();

			        newLeft = (int) (50 * density) + (buttonRequestedWidth * 2) + lp.leftMargin;
			        newTop = (buttonRequestedStartTop)
			                + (specificButtonHeight * 1 + lp.topMargin);
			    }
			    break;
				
				// Row 2, column 0: y = 121 + 440 = 561 in the example.
				case R.id.button7:
				case R.id.button7_text:    
				{
					int specificButtonHeight = (sizeHeight - buttonRequestedStartTop) / 4;
					newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(specificButtonHeight,
			                MeasureSpec.EXACTLY);
			        newWidthMeasureSpec = MeasureSpec.makeMeasureSpec(buttonRequestedWidth,
			                MeasureSpec.EXACTLY);
					measureChildWithMargins(childView, newWidthMeasureSpec, 0, newHeightMeasureSpec,
							0);

					int w = childView.getMeasuredWidth();
					int h = childView.getMeasuredHeight();

					newLeft = (int) (50 * density) + (buttonRequestedWidth * 0) + lp.leftMargin;
					newTop = (buttonRequestedStartTop) + (specificButtonHeight * 2 + lp.topMargin);
				}
				break;
				
				// Row 2, column 1.
				case R.id.button8:
				case R.id.button8_text:    
				    {
				        int specificButtonHeight = (sizeHeight - buttonRequestedStartTop) / 4;
				        newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(specificButtonHeight,
				                MeasureSpec.EXACTLY);
				        newWidthMeasureSpec = MeasureSpec.makeMeasureSpec(buttonRequestedWidth,
				                MeasureSpec.EXACTLY);
				        measureChildWithMargins(childView, newWidthMeasureSpec, 0, newHeightMeasureSpec,
				                0);

				        int w = childView.getMeasuredWidth();
				        int h = childView.getMeasuredHeight();

				        newLeft = (int) (50 * density) + (buttonRequestedWidth * 1) + lp.leftMargin;
				        newTop = (buttonRequestedStartTop)
				                + (specificButtonHeight * 2 + lp.topMargin);
				    }
				    break;		
				
				// Row 2, column 2.
				case R.id.button9:
				case R.id.button9_text:    
				  {
				      int specificButtonHeight = (sizeHeight - buttonRequestedStartTop) / 4;
				      newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(specificButtonHeight,
				              MeasureSpec.EXACTLY);
				      newWidthMeasureSpec = MeasureSpec.makeMeasureSpec(buttonRequestedWidth,
				              MeasureSpec.EXACTLY);
				      measureChildWithMargins(childView, newWidthMeasureSpec, 0, newHeightMeasureSpec,
				              0);

				      int w = childView.getMeasuredWidth();
				      int h = childView.getMeasuredHeight();

				      newLeft = (int) (50 * density) + (buttonRequestedWidth * 2) + lp.leftMargin;
				      newTop = (buttonRequestedStartTop)
				              + (specificButtonHeight * 2 + lp.topMargin);
				  }
				  break;
					
				// Row 3, the last row, column 0: y = 121 + 660 = 781, and the cell ends at 1001,
				// the full height.
				case R.id.button10:
				case R.id.button10_text:    
					{
						int specificButtonHeight = (sizeHeight - buttonRequestedStartTop) / 4;
						newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(specificButtonHeight,
				                MeasureSpec.EXACTLY);
				        newWidthMeasureSpec = MeasureSpec.makeMeasureSpec(buttonRequestedWidth,
				                MeasureSpec.EXACTLY);
						measureChildWithMargins(childView, newWidthMeasureSpec, 0, newHeightMeasureSpec,
								0);

						int w = childView.getMeasuredWidth();
						int h = childView.getMeasuredHeight();

						newLeft = (int) (50 * density) + (buttonRequestedWidth * 0) + lp.leftMargin;
						newTop = (buttonRequestedStartTop) + (specificButtonHeight * 3 + lp.topMargin);
					}
					break;
						
				// Row 3, column 1.
				case R.id.button11:
				case R.id.button11_text:    
					{
						int specificButtonHeight = (sizeHeight - buttonRequestedStartTop) / 4;
						newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(specificButtonHeight,
				                MeasureSpec.EXACTLY);
				        newWidthMeasureSpec = MeasureSpec.makeMeasureSpec(buttonRequestedWidth,
				                MeasureSpec.EXACTLY);
						measureChildWithMargins(childView, newWidthMeasureSpec, 0, newHeightMeasureSpec,
								0);

						int w = childView.getMeasuredWidth();
						int h = childView.getMeasuredHeight();

						newLeft = (int) (50 * density) + (buttonRequestedWidth * 1) + lp.leftMargin;
						newTop = (buttonRequestedStartTop) + (specificButtonHeight * 3 + lp.topMargin);
					}
					break;
							
				// Row 3, column 2; its right edge at 446 + 173 = 619 meets the right strip.
				case R.id.button12:
				case R.id.button12_text:    
					{
						int specificButtonHeight = (sizeHeight - buttonRequestedStartTop) / 4;
						newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(specificButtonHeight,
				                MeasureSpec.EXACTLY);
				        newWidthMeasureSpec = MeasureSpec.makeMeasureSpec(buttonRequestedWidth,
				                MeasureSpec.EXACTLY);
						measureChildWithMargins(childView, newWidthMeasureSpec, 0, newHeightMeasureSpec,
								0);

						int w = childView.getMeasuredWidth();
						int h = childView.getMeasuredHeight();

						newLeft = (int) (50 * density) + (buttonRequestedWidth * 2) + lp.leftMargin;
						newTop = (buttonRequestedStartTop) + (specificButtonHeight * 3 + lp.topMargin);
					}
					break;
								
				// Right strip image: 50dp wide and as tall as all four rows, e.g. 100 by 880.
				case R.id.switch_left_right_button:
				{
					newWidthMeasureSpec = MeasureSpec.makeMeasureSpec(
							(int) (50 * density), MeasureSpec.EXACTLY);
					newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(sizeHeight - buttonRequestedStartTop,
							  MeasureSpec.EXACTLY);
					
					measureChildWithMargins(childView, newWidthMeasureSpec, 0, newHeightMeasureSpec,
							0);
					
					int w = childView.getMeasuredWidth();
					int h = childView.getMeasuredHeight();

					// Same x as the right-strip buttons (619 in the example), so those buttons sit
					// over this image.
					newLeft = (int) (50 * density) + (buttonRequestedWidth * 3) + lp.leftMargin;
					newTop = (buttonRequestedStartTop) + lp.topMargin;
					break;
				}

				// Left strip image, matching the right one in size but placed at x equal to its
				// left margin.
				case R.id.sidebuttons:
				{
					newWidthMeasureSpec = MeasureSpec.makeMeasureSpec(
							(int) (50 * density), MeasureSpec.EXACTLY);
					newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(sizeHeight - buttonRequestedStartTop,
							  MeasureSpec.EXACTLY);
					
					measureChildWithMargins(childView, newWidthMeasureSpec, 0, newHeightMeasureSpec,
							0);
					
					int w = childView.getMeasuredWidth();
					int h = childView.getMeasuredHeight();

					newLeft = lp.leftMargin;
					newTop = (buttonRequestedStartTop) + lp.topMargin;
					break;
				}
				
				// Children with any other id are not measured. They keep their previous measured
				// size (zero if never measured) and are placed at (0,0).
				default:
				  {
				      newLeft = 0;
				      newTop = 0;
				  }
				}	//end of switch
			
				// onLayout places the child at these coordinates
				lp.posX = newLeft;
				lp.posY = newTop;
			}
		}

		// Uses the spec sizes even if the child pass was skipped or a mode was AT_MOST or
		// UNSPECIFIED.
		setMeasuredDimension( sizeWidth, sizeHeight);
		// Elapsed time covers only the child pass and is only logged.
		long endTime = System.currentTimeMillis();
        long elapsed = endTime - startTime;
        DebugLog.log(TAG, "=== onMeasure, DONE === time(" + elapsed + ")");
	}

	/**
	 * MarginLayoutParams with an extra pixel position. onMeasure writes it and onLayout reads it,
	 * relative to this group's top-left corner.
	 */
	public static class LayoutParams extends ViewGroup.MarginLayoutParams {
		/**
		 * Package-private and not exposed through XML, so only onMeasure sets them; they stay 0
		 * until the first child pass.
		 */
		int posX;
		int posY;

		/**
		 * Inflation constructor; margins come from the XML attributes, while posX/posY still come
		 * from onMeasure.
		 */
		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}

		/**
		 * Used for code-created children and for converting foreign params; margins start at 0.
		 */
		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}

}

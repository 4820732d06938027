/*
 * Builds a horizontal, clickable preference row by inflating the checkbox_preferenceex layout into
 * itself and binding its icon, title, summary, status, marker, checkbox and two right-hand images.
 * The XML attributes read in initWidget decide which parts appear and what they show; parts with
 * no attribute keep what the layout gives them. After construction, callers change the row through
 * the public setters or the public view fields, and read or change the checkbox through isChecked,
 * setChecked and toggle.
 */
package belvenex.rocketdial.pro.rocketblocker.ui.uisupport;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import belvenex.rocketdial.pro.R;

public class CheckBoxPreferenceEx extends LinearLayout {
	/**
	 * Each view field is looked up once in initWidget and stays bound to the inflated layout for
	 * the life of the row.
	 */
	public ImageView mImageNote;
    public TextView mTitle;
    public TextView mSummary;
    public ImageView mIcon;
    public CheckBox mCheckBox;
    public ImageView mRightIcon;
    public ImageView mRightIcon2;
    public TextView mStatus;
	
	public CheckBoxPreferenceEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWidget(context, attrs);
	}
	
	/**
	 * Each call inflates and attaches the layout again, so it is meant to run once, from the
	 * constructor.
	 */
	public void initWidget(Context context, AttributeSet attrs) {
		// The numeric indexes passed to ta below are positions in the CheckBoxPreferenceEx
		// styleable, so they must follow that styleable's attribute order.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CheckBoxPreferenceEx);
		// Inflate the views from the layout resource.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		// Passing this as root attaches the inflated children directly to this LinearLayout, with
		// no extra wrapper.
		inflater.inflate(R.layout.checkbox_preferenceex, this);
	    setFocusable(true);
	    setClickable(true);
	    setOrientation(LinearLayout.HORIZONTAL);
	    setGravity(Gravity.CENTER_VERTICAL);
        mIcon = (ImageView) this.findViewById(R.id.preference_child_icon);
		
        mTitle = (TextView) this.findViewById(R.id.preference_child_title);
        mSummary = (TextView) this.findViewById(R.id.preference_child_summary);
        mStatus = (TextView) this.findViewById(R.id.preference_child_status);
        mImageNote = (ImageView) this.findViewById(R.id.preference_child_new);
        
        mRightIcon = (ImageView) this.findViewById(R.id.preference_child_img_right);
        mRightIcon2 = (ImageView) this.findViewById(R.id.preference_child_img_right2);
        mCheckBox = (CheckBox) this.findViewById(R.id.preference_child_checkbox);

		
		//Icon
		Drawable icon = ta.getDrawable(0);

		// Without an icon attribute, mIcon keeps the visibility the layout gives it.
		if(icon != null){
			mIcon.setVisibility(View.VISIBLE);
			mIcon.setImageDrawable(icon);
		}
			
		//Title
		CharSequence titleCs = ta.getText(1);
		mTitle.setText(titleCs);
		// The title colour falls back to white when attribute 3 is unset.
		mTitle.setTextColor(ta.getColor(3, Color.WHITE));
		// getDimension returns pixels, so the size is applied as pixels; the fallback is 22sp.
		mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ta.getDimension(2,
				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22, getResources().getDisplayMetrics())));
		
		//Summary
		boolean summVisible = ta.getBoolean(5, true);

		// Hiding is applied first so that a non-empty summary text at index 4 still turns the
		// summary back on; with visibility false and text set, the text is shown.
		if(!summVisible)
			mSummary.setVisibility(View.GONE);
		
		CharSequence summaryCS = ta.getText(4);
		if(!TextUtils.isEmpty(summaryCS)){
			mSummary.setVisibility(View.VISIBLE);
			mSummary.setText(summaryCS);					
		}
		
		//Image NEW
		boolean visible = ta.getBoolean(11, false);
		if(visible){
			final int VISIBLE = 0x00000000;
			mImageNote.setVisibility(VISIBLE);
        }
		//Image New Drawable
		Drawable imagenote = ta.getDrawable(11);
        // A drawable at index 11 both shows the marker and replaces its image.
        if(imagenote != null){
        	mImageNote.setVisibility(View.VISIBLE);
        	mImageNote.setImageDrawable(imagenote);
        }
		
        //Enable Checkbox
        boolean isEnabled = ta.getBoolean(6, true);
        // With attribute 6 false the checkbox is removed from the layout, and the override
        // drawables at 7 and 8 are not read.
        if(!isEnabled){
    		mCheckBox.setVisibility(View.GONE);
    	}
        else{
            //Override Checkbox
        	Drawable ckboxUnchecked = ta.getDrawable(7);
        	// When only the unchecked image is given, it is used for every state.
        	if(ckboxUnchecked != null)
        		mCheckBox.setButtonDrawable(ckboxUnchecked);
        	
        	//Override Checkbox
        	Drawable ckboxChecked = ta.getDrawable(8);
        	// When both overrides are set they are combined so each state shows its own image.
        	if(ckboxChecked != null && ckboxUnchecked != null){
        		StateListDrawable states = new StateListDrawable();
        		states.addState(new int[]{android.R.attr.state_checked}, ckboxChecked);
        		// The empty state set matches any state, so it must come after the checked entry;
        		// added first, it would always win and the checked image would never show.
        		states.addState(new int[]{}, ckboxUnchecked);
        		mCheckBox.setButtonDrawable(states);
        	}
        	else if(ckboxChecked != null)
        		mCheckBox.setButtonDrawable(ckboxChecked);        	
        }

        //Right Image1
        Drawable img_right = ta.getDrawable(9);
        // A right-hand image appears only when its attribute supplies a drawable;
        // setImageClickListener can also reveal the first one later.
        if(img_right != null) {
        	mRightIcon.setVisibility(View.VISIBLE);
        	mRightIcon.setImageDrawable(img_right);
        }
        
        //Right Image2
        Drawable img_right2 = ta.getDrawable(10);
        if(img_right2 != null) {
        	mRightIcon2.setVisibility(View.VISIBLE);
        	mRightIcon2.setImageDrawable(img_right2);
        }        
        
        
        // Recycled only after the last read; ta must not be used after this.
        ta.recycle();	
	}
	
	/**
	 * visible takes a View visibility constant such as View.VISIBLE or View.GONE.
	 */
	public void enableImageNote(int visible) {
		if(mImageNote != null)
			mImageNote.setVisibility(visible);
	}

	public boolean isChecked(){		
		return mCheckBox.isChecked();
	}
	
	/**
	 * Returns the value passed in, not a state read back from the checkbox.
	 */
	public boolean setChecked(boolean value) {
		mCheckBox.setChecked(value);
		return value;
	}

	public void toggle() {
		mCheckBox.toggle();
	}

	public void setNewView(Drawable value) {
		if(mImageNote != null)
			mImageNote.setImageDrawable(value);
	}

	/**
	 * Each call also reveals the status view, so setting a status is enough to make it appear; RID
	 * is a string resource id.
	 */
	public void setStatus(int RID) {
		if(mStatus != null){
			mStatus.setVisibility(View.VISIBLE);
			mStatus.setText(RID);
		}		
	}
	
	public void setStatus(CharSequence text) {
		if(mStatus != null){
			mStatus.setVisibility(View.VISIBLE);
			mStatus.setText(text);
		}				
	}
	
	/**
	 * size is applied as scaled pixels, unlike the title, whose attribute size is applied as raw
	 * pixels.
	 */
	public void setStatusSize(float size) {
		if(mStatus != null)
			mStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
	}
	
	/**
	 * value is a string resource id; the summary is shown even if attribute 5 hid it.
	 */
	public void setSummary(int value) {
		if(mSummary.getVisibility() != View.VISIBLE)
			mSummary.setVisibility(View.VISIBLE);
		
		mSummary.setText(value);
	}
	
	public void setSummary(String value) {
		if(mSummary.getVisibility() != View.VISIBLE)
			mSummary.setVisibility(View.VISIBLE);

		mSummary.setText(value);
	}

	public void setSummary(String value, int color) {
		if(mSummary.getVisibility() != View.VISIBLE)
			mSummary.setVisibility(View.VISIBLE);

		mSummary.setText(value);
		// color is a colour resource id resolved here, not an ARGB value.
		mSummary.setTextColor(getResources().getColor(color));
	}

	public void setTitle(String value) {		
		mTitle.setText(value);
	}

	/**
	 * value is a drawable resource id; the icon is revealed even if no icon attribute was set.
	 */
	public void setIcon(int value) {
		if(mIcon.getVisibility() != View.VISIBLE)
			mIcon.setVisibility(View.VISIBLE);		
		
		mIcon.setImageResource(value);
	}

	/**
	 * Setting a listener also reveals the first right-hand image, even when no drawable was given
	 * for it.
	 */
	public void setImageClickListener(View.OnClickListener value){ 
		if(mRightIcon.getVisibility() != View.VISIBLE)
			mRightIcon.setVisibility(View.VISIBLE);	
		
		mRightIcon.setOnClickListener(value);
	}
	
	public void setImageClickListener_Right2(View.OnClickListener value) {
		if(mRightIcon2.getVisibility() != View.VISIBLE)
			mRightIcon2.setVisibility(View.VISIBLE);

		mRightIcon2.setOnClickListener(value);		
	}
	
	/**
	 * GONE rather than INVISIBLE, so the hidden image takes no space in the row.
	 */
	public void hideRightImg2() {
		mRightIcon2.setVisibility(View.GONE);
	}
}

/*
 * Extends the platform RadioGroup to track which CheckBoxPreferenceEx child is selected, by view
 * id, among the children that carry a tag. check stores the id and pushes it to the children's
 * checkboxes, while getCheckedId reads the selection back from those checkboxes.
 */
package belvenex.rocketdial.pro.rocketblocker.ui.uisupport;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

//extends RadioGroup
public class RadioGroup extends android.widget.RadioGroup {

	/**
	 * Id last given to check or found checked; 0 until either happens.
	 */
	private int mcheckedID;

	public RadioGroup(Context context) {
		super(context);
	}

	public RadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Scans tagged children in order and keeps the id of the last checked one; if none is checked,
	 * mcheckedID keeps its previous value. Each tagged child must be a CheckBoxPreferenceEx, or
	 * the cast fails.
	 */
	public void getChildValue(){
		int childcount = this.getChildCount();
		
		for(int i = 0; i < childcount; i++){
			// only tagged children take part in the group
			if(this.getChildAt(i).getTag() == null)
				continue;
			
			CheckBoxPreferenceEx mychild = (CheckBoxPreferenceEx)this.getChildAt(i);
			
			boolean isChecked = mychild.isChecked();
			
			if(isChecked)
				mcheckedID = mychild.getId();
			else
				continue;				
		}
	}
	
	/**
	 * Rescans before returning, so a box the user toggled directly is reflected here.
	 */
	public int getCheckedId() {
		getChildValue();
		return mcheckedID;
	}
	
	/**
	 * Checks only the tagged child whose id equals mcheckedID and unchecks every other tagged
	 * child.
	 */
	public void setChildValue(){		
		int childcount = this.getChildCount();
		
		for(int i = 0; i < childcount; i++){
			// only tagged children take part in the group
			if(this.getChildAt(i).getTag() == null)
				continue;

			CheckBoxPreferenceEx mychild = (CheckBoxPreferenceEx)this.getChildAt(i);
			CheckBox ckbox = mychild.mCheckBox;
			int theID = mychild.getId();
			
			if(theID == mcheckedID)
				ckbox.setChecked(true);
			else
				ckbox.setChecked(false);
		}
	}

	/**
	 * The platform implementation is not called; the selection lives in mcheckedID and the
	 * children's checkboxes.
	 */
	@Override
	public void check(int id) {
		mcheckedID = id;
		setChildValue();
	}
}

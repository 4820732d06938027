package belvenex.rocketdial.pro.Adapters;

import belvenex.rocketdial.pro.datatypes.Contact;

import java.util.ArrayList;

/**
 * Adapter showing contacts that can switch into a check box mode for picking several of them.
 */
public interface IContactAdapter {

	/**
	 * Unchecks every row.
	 */
	void ClearAllChecked();

	boolean IsCheckBoxEnable();

	/**
	 * Shows or hides the check boxes.
	 */
	void setCheckBoxEnable(boolean enable);

	boolean checkboxisEnable();

	/**
	 * The contacts whose rows are checked.
	 */
	ArrayList<Contact> getSelectedUserList();

	/**
	 * Lets a caller holding only the interface redraw the list after changing the checks.
	 */
	void notifyDataSetChanged();
}

package belvenex.rocketdial.pro;

import belvenex.rocketdial.pro.datatypes.Contact;

import java.util.ArrayList;

/**
 * Told when the menu button of a contact row is pressed: the row's contact, the list it is shown
 * in and its position there.
 */
public abstract class OnContactItemMenuSettingClickedListener {

	/**
	 * pos is the row's index in list.
	 */
	public abstract void onContactItemMenuSettingButtonClick(Contact contact,
			ArrayList<Contact> list, int pos);
}

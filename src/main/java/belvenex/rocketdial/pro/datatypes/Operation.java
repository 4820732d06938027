/*
 * Describes one action on a contact. actiontype picks the kind, from ACTION_SMS = 0 to
 * ACTION_BROWSE_WEBSITE = 4, and action_data holds the contact fields, null until set.
 */
package belvenex.rocketdial.pro.datatypes;

import java.util.ArrayList;

public class Operation {
	public static final int ACTION_SMS = 0;
	public static final int ACTION_EMAIL = ACTION_SMS + 1;
	public static final int ACTION_VIEW_CONTACT = ACTION_EMAIL + 1;
	public static final int ACTION_MAP = ACTION_VIEW_CONTACT + 1;
	public static final int ACTION_BROWSE_WEBSITE = ACTION_MAP + 1;
	
	
	public int actiontype = ACTION_SMS;
	public ArrayList<ContactField> action_data = null;
}

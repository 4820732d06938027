/*
 * One contact group entry, or a header row when isHeader is set, with account, id, title forms,
 * icon, member count and list, pressed state, colour and priority.
 */
package belvenex.rocketdial.pro.datatypes;

import belvenex.rocketdial.pro.data.RD_Configuration;

import java.util.ArrayList;

public class GroupItem {
	public String accountName = null;
	public String accountType = null;
	public long groupId = -1;
	public String groupTitle = null;
	public String groupTitle_normalized;
    public String groupTitle_normalized_for_search;
    public String group_title_orig;
	public int type;
	public int iconresourceid = -1;
	public int count;
	public boolean ispressed = false;
	public ArrayList<Contact> userlistInGroup = null;
	/**
	 * The int is copied from RD_Configuration when the item is created, so later changes to that
	 * setting do not reach existing items.
	 */
	public int backgroundcolor = RD_Configuration.mGroupTab_BackgroundColor;
	/**
	 * Starts at 999, as groupId starts at -1, until set.
	 */
	public int priority = 999;
	public boolean isHeader;
    public String headerName;
    public String grouptitle_matchedindex;
}

package belvenex.rocketdial.pro.Adapters;

import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Base of the app's list adapters: each one takes its rows either already prepared
 * (setListData_Raw) or raw and to be sorted or grouped by the given sort method (setListData).
 */
public abstract class ListAdapterInterface extends BaseAdapter {

	/**
	 * Replaces the rows, preparing them (sorting, headers) by sortmethod.
	 */
	public abstract void setListData(ArrayList list, int sortmethod);

	/**
	 * Replaces the rows with the list as given.
	 */
	public abstract void setListData_Raw(ArrayList list);
}

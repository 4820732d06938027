/*
 * Lists user-defined phone number format patterns in a manageable row layout that includes a drag
 * handle. Each row shows only the pattern string in white, with the badge and the phone-number
 * line hidden. The constructor removes FavoriteScreenTab.mFav_add from the caller's list, then
 * works on its own copy. remove and insert edit that copy in place, so a move is a remove followed
 * by an insert. setListData_Raw replaces the copy with a shallow clone.
 */
package belvenex.rocketdial.pro.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.datatypes.NumFormatPattern;
import belvenex.rocketdial.pro.tabs.FavoriteScreenTab;
import belvenex.rocketdial.pro.utils.LogPrint;

import java.util.ArrayList;
import java.util.Comparator;

public class UserDefinedPhoneNumberPatternAdapter extends ListAdapterInterface {
	private static final String TAG = "ManageFavorites";
	private final LayoutInflater mInflater;
	public static final String MAP_IMAGE_BITMAP = "MAP_IMAGE_BITMAP";
	public static final String MAP_SELECTED = "SELECTED";
	protected static final String FALSE = "FALSE";
	protected static final String TRUE = "TRUE";

	class ViewHolder {
		TextView contactinfo;
		TextView contactName;
		public long contactId;
		ImageView listviewseperator;
		ImageView mbadge;
		ImageView itemsearchlistmanage_dragger;
	}

	private static final int FLAG_NONE = 0;

	public UserDefinedPhoneNumberPatternAdapter(Context context, ArrayList<NumFormatPattern> favoritesuser) {
		// The removal changes the caller's list as well as the copy, and ArrayList.remove drops
		// only the first matching entry.
		if ((favoritesuser != null) && favoritesuser.contains(FavoriteScreenTab.mFav_add)) {
			favoritesuser.remove(FavoriteScreenTab.mFav_add);
		}
		// A null argument becomes an empty list, so getCount and getList never see null.
		if (favoritesuser == null) {
			data = new ArrayList<NumFormatPattern>();
		} else {
			data = new ArrayList<NumFormatPattern>(favoritesuser);
		}
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	ArrayList<NumFormatPattern> data;

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public ArrayList<NumFormatPattern> getList() {
		return data;
	}

	public synchronized View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Reuse the recycled view only when it carries a ViewHolder tag
		if ((convertView == null) || (convertView.getTag() == null)) {
			convertView = mInflater.inflate(R.layout.itemsearchlist_for_manage, parent,
					false);
			holder = new ViewHolder();
			holder.contactinfo = (TextView) convertView.findViewById(R.id.itemsearchlistmanage_phonenumber);
			holder.contactName = (TextView) convertView.findViewById(R.id.itemsearchlistmanage_contactname);
			holder.mbadge = (ImageView) convertView.findViewById(R.id.itemsearchlistmanage_badge);
			holder.listviewseperator = (ImageView) convertView.findViewById(R.id.itemsearchlistmanage_seperator);
			holder.itemsearchlistmanage_dragger = (ImageView) convertView.findViewById(R.id.itemsearchlistmanage_dragger);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Returns the inflated row without binding it when there is no list.
		if ((data == null) || (position > data.size())) {
			return convertView;
		}
		try {
			if ((data == null) || (data.size() < position)) {
				return convertView;
			}

			NumFormatPattern map = data.get(position);
			TextView contactinfo = holder.contactinfo;
			TextView contactName = holder.contactName;

			contactName.setText(map.patternstr);
			// -1 is the ARGB value 0xFFFFFFFF, which is opaque white.
			contactName.setTextColor(-1);
			// Set on every bind, so a recycled row never shows the badge or the phone-number line.
			holder.mbadge.setVisibility(View.GONE);
			contactinfo.setVisibility(View.GONE);

		} catch (Exception ex) {
			// Any failure while binding, such as a bad index, is logged, and the row is returned
			// as far as it was set.
			LogPrint.LogException(TAG, ex);
		}
		return convertView;
	}

	public boolean isEnabled(int position) {
		return true;
	}

	private class Record {
		public String key;
	}

	/**
	 * Orders Record objects by key, ignoring case; for example "abc" against "ABD" gives a
	 * negative result. A non-Record argument or a null key is logged and yields 0, so the pair is
	 * treated as equal.
	 */
	public class comparator_key implements Comparator {
		/**
		 * @return negative, zero or positive as the first key sorts before, equal to or after the second, ignoring case.
		 */
		public int compare(Object args0, Object args1) {
			int result = 0;
			try {
				Record map1 = (Record) args0;
				Record map2 = (Record) args1;

				String py1 = "";
				String py2 = "";
				py1 = ((Record) map1).key;
				py2 = ((Record) map2).key;
				result = py1.compareToIgnoreCase(py2);
			} catch (Exception ex) {
				LogPrint.LogException(TAG, ex);
			}
			return result;
		}
	}

	/**
	 * Clones the list shallowly and logs both sizes, which match right after the clone.
	 */
	public synchronized void setListData_Raw(ArrayList list) {
		data = (ArrayList<NumFormatPattern>) (list.clone());
		LogPrint.LogOut(TAG, "In Set ListData,list size =" + list.size() + " data size = " + data.size());
	}
	
	public void setListData(ArrayList list,int sortmethod){

	}

	/**
	 * Removes the first element equal to item, and does nothing if the item is absent; the view is
	 * not notified.
	 */
	public void remove(NumFormatPattern item) {
		if (data != null) {
			data.remove(item);
		}
	}

	/**
	 * to must lie between 0 and size inclusive, or ArrayList throws IndexOutOfBoundsException. In
	 * a list of 3, inserting at 1 moves the old entries 1 and 2 to 2 and 3. The view is not
	 * notified.
	 */
	public void insert(NumFormatPattern item, int to) {
		if (data != null) {
			data.add(to, item);
		}
	}
}

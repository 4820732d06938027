/*
 * Backs the list where favorites are reordered. The constructor copies the favorites without the
 * add placeholder. getView fills each row through a ViewHolder kept in the view's tag. A drag
 * moves a contact with remove followed by insert on the same list that getList hands back, so the
 * caller reads the new order from there. Each row shows the display name and, when set, the
 * favorite number; the badge is always hidden.
 */
package belvenex.rocketdial.pro.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.datatypes.Contact;
import belvenex.rocketdial.pro.tabs.FavoriteScreenTab;
import belvenex.rocketdial.pro.utils.LogPrint;

import java.util.ArrayList;

/**
 * List adapter for reordering favorites: one row per favorite with its name and favorite number
 * and a drag handle. The order of the list is the order the rows were dropped in.
 */
public class ManageFavoriteAdapter extends ListAdapterInterface {
	private static final String TAG = "ManageFavoriteAdapter";
	private final LayoutInflater mInflater;

	/**
	 * Views of one row, looked up once when the row is inflated and then reused through the view's
	 * tag.
	 */
	class ViewHolder {
		TextView contactinfo;
		TextView contactName;
		ImageView listviewseperator;
		ImageView mbadge;
		ImageView itemsearchlistmanage_dragger;
	}

	ArrayList<Contact> data;

	/**
	 * The "add favorite" placeholder of the favorites screen is not a favorite, so it is left out.
	 */
	public ManageFavoriteAdapter(Context context, ArrayList<Contact> favoritesuser) {
		data = new ArrayList<Contact>();
		if (favoritesuser != null) {
			for (Contact contact : favoritesuser) {
				// Compared by identity, so only the shared placeholder instance is left out, never
				// a real favorite.
				if (contact != FavoriteScreenTab.mFav_add) {
					data.add(contact);
				}
			}
		}
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns the live list, not a copy, so the caller sees the order left by remove and insert.
	 */
	public ArrayList<Contact> getList() {
		return data;
	}

	public synchronized View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled view without a tag is inflated afresh, so the cast of getTag below never gets
		// null.
		if ((convertView == null) || (convertView.getTag() == null)) {
			convertView = mInflater.inflate(R.layout.itemsearchlist_for_manage, parent, false);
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
		try {
			Contact contact = data.get(position);
			holder.contactName.setText(contact.displayname);
			// A contact without a favorite number has the number line collapsed with GONE rather
			// than shown empty.
			if (contact.favoritephonenumber != null) {
				holder.contactinfo.setVisibility(View.VISIBLE);
				holder.contactinfo.setText(contact.favoritephonenumber);
			} else {
				holder.contactinfo.setVisibility(View.GONE);
			}
			holder.mbadge.setVisibility(View.GONE);
		} catch (Exception ex) {
			LogPrint.LogException(TAG, ex);
		}
		return convertView;
	}

	public synchronized void setListData_Raw(ArrayList list) {
		// A shallow copy: moves made here leave the caller's list in its old order, while the
		// Contact objects themselves are shared.
		data = (ArrayList<Contact>) (list.clone());
	}

	public void setListData(ArrayList list, int sortmethod) {
		setListData_Raw(list);
	}

	/**
	 * Change the list without notifying observers; the caller refreshes the view.
	 */
	public void remove(Contact item) {
		data.remove(item);
	}

	/**
	 * A move from index 3 to index 1 is remove(contact) and then insert(contact, 1); the contacts
	 * that were at 1 and 2 move down one place.
	 */
	public void insert(Contact item, int to) {
		data.add(to, item);
	}
}

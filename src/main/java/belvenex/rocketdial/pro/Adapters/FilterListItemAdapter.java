package belvenex.rocketdial.pro.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import belvenex.rocketdial.pro.datatypes.ContactField;

import java.util.ArrayList;

/**
 * Checkable list of contact fields: each row shows a field and whether it is chosen. The choice
 * is kept in the field's selected flag.
 */
public class FilterListItemAdapter extends ListAdapterInterface {
	private final LayoutInflater mInflater;
	private ArrayList<ContactField> data;

	public FilterListItemAdapter(Context context, ArrayList<ContactField> filterlist) {
		// A null list becomes an empty one, so the count and view calls never meet null.
		data = (filterlist == null) ? new ArrayList<ContactField>() : filterlist;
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

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(android.R.layout.simple_list_item_multiple_choice,
					parent, false);
		}
		CheckedTextView row = (CheckedTextView) convertView.findViewById(android.R.id.text1);
		ContactField field = data.get(position);
		// The row reads "title: data1", or just whichever of the two is set; with neither set it
		// is blank.
		String text = field.title;
		if (text == null) {
			text = field.data1;
		} else if (field.data1 != null) {
			text = text + ": " + field.data1;
		}
		row.setText(text);
		// The check mark is set from the field on every bind, since a recycled row still shows the
		// previous row's state.
		row.setChecked(field.selected);
		return convertView;
	}

	/**
	 * Turns the field at pos on if it was off, and off if it was on.
	 */
	public void switchSelectedItem(int pos) {
		ContactField field = data.get(pos);
		field.selected = !field.selected;
	}

	/**
	 * The fields chosen now, in list order.
	 */
	public ArrayList<ContactField> getSelectedItemList() {
		ArrayList<ContactField> selected = new ArrayList<ContactField>();
		for (ContactField field : data) {
			if (field.selected) {
				selected.add(field);
			}
		}
		return selected;
	}

	/**
	 * sortmethod is not used; the list is taken as given.
	 */
	public void setListData(ArrayList list, int sortmethod) {
		setListData_Raw(list);
	}

	public void setListData_Raw(ArrayList list) {
		// The list is kept, not copied, so switching a selection changes the caller's ContactField
		// objects too.
		data = (list == null) ? new ArrayList<ContactField>() : (ArrayList<ContactField>) list;
	}
}

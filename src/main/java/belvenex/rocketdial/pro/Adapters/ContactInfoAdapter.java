/*
 * Shows contact fields in plain one-line rows, each with the field's data1 value; ArrayAdapter
 * does the inflating and the view recycling.
 */
package belvenex.rocketdial.pro.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import belvenex.rocketdial.pro.datatypes.ContactField;

import java.util.ArrayList;

/**
 * One text row per contact field: its value (data1).
 */
public class ContactInfoAdapter extends ArrayAdapter<ContactField> {

	public ContactInfoAdapter(Context context, ArrayList<ContactField> list) {
		super(context, android.R.layout.simple_list_item_1, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) super.getView(position, convertView, parent);
		// Replaces the text that ArrayAdapter filled in from the item's toString() with the
		// field's data1.
		row.setText(getItem(position).data1);
		return row;
	}
}

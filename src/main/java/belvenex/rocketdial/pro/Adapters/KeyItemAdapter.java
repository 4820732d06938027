/*
 * Help list adapter: each row is ArrayAdapter's one-line text view, given the item's label and its
 * guide image drawn to the left of the text.
 */
package belvenex.rocketdial.pro.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import belvenex.rocketdial.pro.datatypes.HelpItem;

import java.util.ArrayList;

/**
 * One row per help key: its picture and its label.
 */
public class KeyItemAdapter extends ArrayAdapter<HelpItem> {

	public KeyItemAdapter(Context context, ArrayList<HelpItem> list) {
		super(context, android.R.layout.simple_list_item_1, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) super.getView(position, convertView, parent);
		HelpItem item = getItem(position);
		row.setText(item.orig_str);
		// Only the left drawable is set; the zeros leave the top, right and bottom sides of a
		// recycled row empty.
		row.setCompoundDrawablesWithIntrinsicBounds(item.guide_image, 0, 0, 0);
		return row;
	}
}

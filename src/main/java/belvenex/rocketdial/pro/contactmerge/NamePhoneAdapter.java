/*
 * Binds a list of Contact_Merge entries to rows that show the name, the phone string, an optional
 * header bar and a check box. Views are recycled through a ViewHolder kept in each row's tag.
 * Every visual property is reset on each bind, so a reused row never keeps state from an earlier
 * position.
 */
package belvenex.rocketdial.pro.contactmerge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.data.RD_Configuration;

import java.util.List;

public class NamePhoneAdapter extends BaseAdapter {
	private List list;
	private List groupKey;

	private Context ctx;
	private LayoutInflater mInflater;

	/**
	 * Every entry of list must be a Contact_Merge, because getView casts each item to that type.
	 */
	public NamePhoneAdapter(Context context, List list, List groupKey) {
		this.list = list;
		ctx = context;
		this.groupKey = groupKey;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int index) {
		return list.get(index);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated only when there is no recycled view. Otherwise the cached holder
		// is read back from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.contactmerge_addexam_list_item, null);
			holder = new ViewHolder();

			holder.text = (TextView) convertView.findViewById(R.id.addexam_list_item_text);
			holder.phone = (TextView) convertView.findViewById(R.id.phone);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.multiple_checkbox);
			holder.line = (TextView) convertView.findViewById(R.id.contactitem_catalog);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}

		holder.checkBox.setButtonDrawable(R.drawable.transparent);
		holder.checkBox.setBackgroundResource(R.drawable.checkbox_halo);
		// Depends on the static RocketDial.self and its skin resources being set whenever a row is
		// bound.
		holder.line.setBackgroundDrawable(RocketDial.self.mSkinResource.getDrawable(R.drawable.listview_headerbar));

		holder.text.setTextColor(RD_Configuration.m_Config_ColorField_Important);
		holder.phone.setTextColor(RD_Configuration.m_Config_ColorField_LessImportant);

		Contact_Merge con = (Contact_Merge)getItem(position);
		
		holder.phone.setText(con.getPhoneString());
		holder.text.setText(con.getName());

		// The header line is shown or hidden on every bind, so a recycled row does not keep the
		// visibility of an earlier item.
		if(con.isVisible())
			holder.line.setVisibility(View.VISIBLE);
		else
			holder.line.setVisibility(View.GONE);

		// Only checked entries show the box, ticked. Unchecked entries hide it entirely.
		if (con.isCheck()) {
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.checkBox.setChecked(true);//初始化的时候要给它加上钩钩
		} else {
			holder.checkBox.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewLine {
		TextView line;

	}
	/**
	 * Caches the child views found when a row is inflated, so recycled rows skip findViewById.
	 */
	class ViewHolder{
		CheckBox checkBox;
		ImageView ig;
		TextView line;
		TextView text;
		TextView phone;
	}

}

/*
 * Shows a list of phone-tag strings, one TextView row per entry, each in the configured important
 * colour. getCount, getItem and getView all read the one backing list by position. The constructor
 * and setListData_Raw replace that list with a copy. getView and setListData_Raw are synchronized,
 * so a row bind cannot overlap a list swap.
 */
package belvenex.rocketdial.pro.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.utils.LogPrint;

import java.util.ArrayList;

public class PhoneTagListAdapter extends ListAdapterInterface{
	private final LayoutInflater mInflater;
	private static final String TAG = "PhoneTagListAdapter";
	ArrayList<String> data;
	public PhoneTagListAdapter(Context c, ArrayList<String> data ) {
		// Copied, so later changes to the caller's list are not shown until setListData_Raw is
		// called.
		this.data = new ArrayList<String>(data);
		mInflater = (LayoutInflater)c.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
	}
	public ArrayList<String> getList()
	{
		// Returns the internal list itself, so edits made through it change what getCount and
		// getView report.
		return data;
	}
	public boolean areAllItemsSelectable() {

		return false;
	}
	@Override
	public void setListData(ArrayList datalsit, int sortmethod) {
		
	}
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int arg0) {
		return data.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public synchronized View getView(int position, View convertView, ViewGroup parent) {
		if(data == null)
			return null;
		View row = convertView;
		ViewHolder viewholder;
		
		// A recycled row without a ViewHolder tag is inflated fresh instead of reused.
		if(row == null || row.getTag() == null) {
			row = mInflater.inflate(R.layout.phonetagitem, parent, false);
			viewholder = new ViewHolder();
			viewholder.phonetagname=(TextView)row.findViewById(R.id.phonetagname);
			row.setTag(viewholder);
		}else {
			viewholder = (ViewHolder) row.getTag();
		}
		try
		{
			TextView tagname=viewholder.phonetagname;
			
			String tagcontent=data.get(position);

			tagname.setTextColor(RD_Configuration.m_Config_ColorField_Important);
			// A null entry is shown as an empty string, so a recycled row does not keep its old
			// text.
			if(tagcontent!=null)
				tagname.setText(tagcontent);
			else
				tagname.setText("");
		}
		catch(Exception ex)
		{
			LogPrint.LogException(TAG, ex);
			// Any failure while binding returns null instead of a half-bound row.
			return null;
		}
		
		return row;
	}
	class ViewHolder
	{
		public TextView phonetagname;
	}
	@Override
	public boolean isEnabled(int position) {
		return true;
	}
	@Override
	public synchronized void setListData_Raw(ArrayList datalsit) {
		// The clone is a new list of the same strings, so later edits to datalsit are not seen
		// here.
		data = (ArrayList<String>) datalsit.clone();

	}
}

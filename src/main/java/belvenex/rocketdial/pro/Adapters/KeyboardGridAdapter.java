package belvenex.rocketdial.pro.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.utils.LogPrint;

import java.util.ArrayList;

/**
 * Grid adapter for the keys of SearchKeyboard. Each key view carries a ViewHolder tag whose cmdstr
 * is the key's text, and gets the keyboard's click and long-click listeners. After
 * setAvaiableCharacterList, single-character keys that no search result can continue with are
 * shown disabled; the switch keys ("123", "ABC", the local set), "<<" and "_" stay enabled.
 */
public class KeyboardGridAdapter extends BaseAdapter {
	private final static String TAG = "KeyboardGridAdapter";
	private Context context;
	private LayoutInflater mInflater;
	private ArrayList<String> data;
	private ArrayList<Character> mAvaiableCharacterList;
	private boolean bFilterOnAvaiableCharacters = false;		// false until a search has reported its characters
	private View.OnClickListener mClickListener;
	private View.OnLongClickListener mLongClickListener;

	public KeyboardGridAdapter(Context c, View.OnClickListener ls, View.OnLongClickListener longls) {
		context = c;
		mClickListener = ls;
		mLongClickListener = longls;
		mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public class ViewHolder {
		public TextView keytext;
		public String cmdstr;
	}

	public void setList(ArrayList<String> list) {
		data = list;
	}

	/**
	 * A null list, as set after a search with no result, leaves no character key available.
	 */
	public void setAvaiableCharacterList(ArrayList<Character> list) {
		// The list is kept as given, and from here on filtering stays on: nothing sets the flag
		// back to false.
		mAvaiableCharacterList = list;
		bFilterOnAvaiableCharacters = true;
	}

	public int getCount() {
		// Before setList there are no keys.
		return data != null ? data.size() : 0;
	}

	public Object getItem(int index) {
		return data != null ? data.get(index) : null;
	}

	public long getItemId(int index) {
		return index;
	}

	/**
	 * Only single characters other than "_" are filtered, so "123", "ABC" and "<<" always pass.
	 * Case is ignored: "a" is available when the list holds 'A'.
	 */
	private boolean isAvaiable(String key) {
		if (!bFilterOnAvaiableCharacters || key == null || key.length() != 1 || key.equals("_"))
			return true;
		if (mAvaiableCharacterList == null)
			return false;
		char c = key.charAt(0);
		return mAvaiableCharacterList.contains(Character.valueOf(c))
				|| mAvaiableCharacterList.contains(Character.valueOf(Character.toUpperCase(c)))
				|| mAvaiableCharacterList.contains(Character.valueOf(Character.toLowerCase(c)));
	}

	public View getView(int index, View convertView, ViewGroup parent) {
		try {
			ViewHolder holder = null;
			if (convertView == null) {
				// Inflated without a parent, so the layout params of the item's root are not taken
				// from the grid.
				convertView = mInflater.inflate(R.layout.dial_keyboard_grid_item, null);
				holder = new ViewHolder();
				holder.keytext = (TextView) convertView.findViewById(R.id.dial_keyboard_key);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String key = data.get(index);
			holder.cmdstr = key;
			holder.keytext.setText(key);
			boolean available = isAvaiable(key);
			// Both the cell and its text are disabled and the listeners removed, so a recycled
			// cell that had listeners takes no taps once its key is unavailable.
			convertView.setEnabled(available);
			holder.keytext.setEnabled(available);
			convertView.setOnClickListener(available ? mClickListener : null);
			convertView.setOnLongClickListener(available ? mLongClickListener : null);
			convertView.setClickable(available);
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
		return convertView;
	}
}

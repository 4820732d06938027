/*
 * Backs a list of contacts numbered from one, shown either as a blacklist editor or, in any other
 * mode, as a speed-dial editor. The constructor copies the caller's list, and setListData_Raw
 * later swaps in a shallow clone. getView binds each row's name, phone number and position label,
 * choosing placeholder text by mode when the name is missing. In speed-dial mode isEnabled turns
 * off every tenth row, and getView labels the same rows "not for use". The mode starts at 0, so
 * rows behave as speed-dial until setMode(MODE_BLACKLIST) is called.
 */
package belvenex.rocketdial.pro.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.datatypes.Contact;
import belvenex.rocketdial.pro.utils.LogPrint;

import java.util.ArrayList;

public class SpeedDial_BlackList_ConfigureItemAdapter extends ListAdapterInterface {
	private static final String TAG = "RocketDial.SpeedDial_BlackList_ConfigureItemAdapter";
	public static final String MAP_IMAGE_BITMAP = "MAP_IMAGE_BITMAP";
	protected static final String FALSE = "FALSE";
	protected static final String TRUE = "TRUE";
	private final LayoutInflater mInflater;
	public static final int MODE_BLACKLIST = 1;
	/**
	 * Only MODE_BLACKLIST is checked, so every other value, including the default 0, gives
	 * speed-dial behaviour.
	 */
	private int mCurrentMode;

	class ViewHolder {
		public TextView groupsdelete_title;
		public ImageView groupsdelete_icon;
		public Button groupsdelete_deletebutton;
		public TextView groupsdelete_account;
		public TextView speeddialconfigure_text;
	}

	public SpeedDial_BlackList_ConfigureItemAdapter(Context context,
			ArrayList<Contact> mspeeddiallist) {
		// Builds a new ArrayList, so later adds or removes on the caller's list do not change
		// these rows; the Contact objects themselves are shared.
		data = new ArrayList<Contact>(mspeeddiallist);
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}


	public void setMode(int mdocomms){
		mCurrentMode = mdocomms;
	}
	
	public void initSettingsOnContext() {

	}


	/**
	 * Replaced as a whole by setListData_Raw, and getList hands out this same list rather than a
	 * copy.
	 */
	ArrayList<Contact> data;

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
	 * Synchronized on the adapter, as setListData_Raw is, so the list cannot be swapped while a
	 * row is being bound.
	 */
	public synchronized View getView(int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder;
		// Reuse the recycled view only when it carries a ViewHolder tag
		if (convertView == null|| convertView.getTag()==null) {
			convertView = mInflater.inflate(
					R.layout.speeddialconfigureitem, parent, false);

			holder = new ViewHolder();
			holder.groupsdelete_title = (TextView) convertView
					.findViewById(R.id.groupsdelete_title);
			holder.groupsdelete_account = (TextView) convertView
					.findViewById(R.id.groupsdelete_account);
			holder.speeddialconfigure_text = (TextView) convertView
					.findViewById(R.id.speeddialconfigure_text);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (data != null) {

			try {

				TextView title = holder.groupsdelete_title;
				TextView account = holder.groupsdelete_account;
				TextView dialnumtext = holder.speeddialconfigure_text;

				Contact mCurrentSpeedDial = data.get(position);


				if (mCurrentSpeedDial != null) {
					// The literal string "null" counts as a missing name, the same as a null
					// reference.
					if (mCurrentSpeedDial.displayname == null
							|| mCurrentSpeedDial.displayname.equals("null")) {
						/**
						 * The blacklist editor shows a "no description" text;
						 * the speed dial editor shows "not for use" or "not set".
						 */
						if (mCurrentMode == MODE_BLACKLIST) {
							title.setText(RocketDial.mResource
									.getString(R.string.nodescriptionorname));
						} else {
							if (position % 10 == 9) {
								// positions 9, 19, 29, ... are disabled in isEnabled
								title.setText(RocketDial.mResource
										.getString(R.string.not_for_use));
							} else {
								title
										.setText(RocketDial.mResource.getString(R.string.notset));
							}
						}
					} else {
						title.setText(mCurrentSpeedDial.displayname);
					}
					// A missing or "null" number leaves the second line blank, which also clears
					// text left by a recycled row.
					if (mCurrentSpeedDial.favoritephonenumber == null
							|| mCurrentSpeedDial.favoritephonenumber
									.equals("null")) {
						account.setText("");
					} else {
						account.setText(mCurrentSpeedDial.favoritephonenumber);
					}
				}
				// The label is one-based: position 0 shows "1", and position 9 shows "10", which
				// is the first row disabled in speed-dial mode.
				dialnumtext.setText("" + (position + 1));
				if (mCurrentMode == MODE_BLACKLIST) {
					dialnumtext.setTextSize(15);
				}
			} catch (Exception ex) {
				// A failure part-way through is logged, and the row is returned with whatever
				// fields were set before it.
				LogPrint.LogException(TAG, ex);
			}
		}

		return convertView;
	}

	/**
	 * Example: position 19 gives 19 % 10 = 9, so the row is disabled in speed-dial mode but
	 * enabled in blacklist mode.
	 */
	public boolean isEnabled(int position) {
		if (mCurrentMode == MODE_BLACKLIST) {
			return true;
		} else if (position % 10 == 9) {
			return false;
		} else {
			return true;
		}
	}

	public boolean areAllItemsSelectable() {
		return false;
	}

	/**
	 * Expects params[0] to be the Integer position and params[1] the row View, and keeps both so
	 * onPostExecute, on the UI thread, can pass them to setBitmap with the result.
	 */
	private class DownloadImageTask extends
			AsyncTask<Object, Integer, Bitmap> {
		int position = -1;
		View storedview;

		@Override
		protected Bitmap doInBackground(Object... params) {
			Bitmap retbitmap = null;
			try {
				position = (Integer) params[0];
				storedview = (View) params[1];
			} catch (Exception ex) {
				LogPrint.LogException(TAG, ex);
			}
			return retbitmap;
		}

		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			setBitmap(result, position, storedview);
		}

		private void setBitmap(Bitmap result, int position, View view) {
		}
	}

	@SuppressWarnings("unchecked")
	public synchronized void setListData_Raw(ArrayList list) {
		data = (ArrayList<Contact>) list.clone();

	}

	@Override
	public void setListData(ArrayList list,int sortmethod){
		
	}
	
	/**
	 * Callers that change the returned list must notify the list view themselves before rows show
	 * the change.
	 */
	public ArrayList<Contact> getList() {
		return data;
	}

}

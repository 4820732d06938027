/*
 * Adapter for a grid of theme cells. A cell takes its preview from a bundled drawable when resId
 * is set, and otherwise from a bitmap downloaded from imageuri_server. Downloads run in
 * DownloadPreviewTask, and mLoading makes sure a URL has at most one download in flight. Results
 * land in mCachedBitmaps, and notifyDataSetChanged then redraws the grid so the cell finds its
 * image. Selection lives in each ThemeItem's isSelected flag, which setSelectedItem writes and
 * getSelectedId reads.
 */
package belvenex.rocketdial.pro.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.datatypes.ThemeItem;
import belvenex.rocketdial.pro.utils.LogPrint;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Grid of themes (ManageThemes) or caller-ID skins (ManageCallerID_ManageThemes): each cell shows
 * the theme's preview, its name, a mark on the selected one and, where asked, a "new" tag on
 * themes of priority 0. Previews of themes described by the server are downloaded once and kept
 * until clearAllCachedBitmap.
 */
public class ThemeGridAdapter extends BaseAdapter {

	private static final String TAG = "ThemeGridAdapter";

	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<ThemeItem> mList = new ArrayList<ThemeItem>();
	/**
	 * Downloaded previews by server URL; an entry stays until clearAllCachedBitmap recycles it and
	 * empties the map.
	 */
	private HashMap<String, Bitmap> mCachedBitmaps = new HashMap<String, Bitmap>();
	/**
	 * URLs with a download in flight; getView starts no second task for any of them. getView and
	 * onPostExecute both run on the UI thread, which is where this list is read and changed.
	 */
	private ArrayList<String> mLoading = new ArrayList<String>();
	/**
	 * When true, themes whose priority is 0 show the new tag.
	 */
	public boolean bShowNewTagForPrioityZero = false;

	public ThemeGridAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps the caller's list itself, not a copy, so selection changes made here are seen through
	 * it; null becomes an empty list.
	 */
	public void setList(ArrayList<ThemeItem> list) {
		if (list == null) {
			mList = new ArrayList<ThemeItem>();
		} else {
			mList = list;
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions out of range give null instead of throwing.
		if (position < 0 || position >= mList.size()) {
			return null;
		}
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Id of the selected theme, or -1 when none is selected.
	 */
	public int getSelectedId() {
		// Returns the first selected item's id; setSelectedItem keeps at most one selected.
		for (int i = 0; i < mList.size(); i++) {
			ThemeItem item = mList.get(i);
			if (item != null && item.isSelected) {
				return item.id;
			}
		}
		return -1;
	}

	/**
	 * Marks the given theme as the only selected one.
	 */
	public void setSelectedItem(ThemeItem selected) {
		for (int i = 0; i < mList.size(); i++) {
			ThemeItem item = mList.get(i);
			// Every other item is cleared, so at most one stays selected; a null argument or an
			// item not in the list clears them all.
			if (item != null) {
				item.isSelected = (item == selected);
			}
		}
	}

	/**
	 * Recycles every cached preview, so no cell may still be drawing one of them; after this,
	 * getView starts new downloads because the cache is empty.
	 */
	public void clearAllCachedBitmap() {
		for (Bitmap bitmap : mCachedBitmaps.values()) {
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		mCachedBitmaps.clear();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = mInflater.inflate(R.layout.theme_grid_item, parent, false);
		}
		try {
			ThemeItem item = mList.get(position);
			ImageView preview = (ImageView) view.findViewById(R.id.theme_grid_item_preview);
			TextView name = (TextView) view.findViewById(R.id.theme_grid_item_name);
			ImageView selectedmark = (ImageView) view.findViewById(R.id.theme_grid_item_selected);
			TextView newtag = (TextView) view.findViewById(R.id.theme_grid_item_newtag);

			name.setText(item.themename);
			selectedmark.setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
			newtag.setVisibility((bShowNewTagForPrioityZero && item.themepriority == 0) ? View.VISIBLE : View.GONE);

			// A bundled preview wins over a server one; an item with neither gets a blank preview.
			if (item.resId != 0) {
				preview.setImageResource(item.resId);
			} else if (item.imageuri_server != null) {
				Bitmap bitmap = mCachedBitmaps.get(item.imageuri_server);
				// A recycled bitmap counts as missing and is downloaded again.
				if (bitmap != null && !bitmap.isRecycled()) {
					preview.setImageBitmap(bitmap);
				} else {
					// The reused cell may still show another theme's preview, so it is blanked
					// until the download arrives.
					preview.setImageDrawable(null);
					if (!mLoading.contains(item.imageuri_server)) {
						mLoading.add(item.imageuri_server);
						new DownloadPreviewTask().execute(item.imageuri_server);
					}
				}
			} else {
				preview.setImageDrawable(null);
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
		return view;
	}

	private class DownloadPreviewTask extends AsyncTask<String, Integer, Bitmap> {
		/**
		 * Set in doInBackground and read in onPostExecute to file the result under the URL it came
		 * from.
		 */
		private String mUrl;

		@Override
		protected Bitmap doInBackground(String... params) {
			mUrl = params[0];
			HttpURLConnection connection = null;
			InputStream in = null;
			try {
				connection = (HttpURLConnection) new URL(mUrl).openConnection();
				// Ten second limits for connecting and for each read; a stalled server ends in the
				// catch with a null result.
				connection.setConnectTimeout(10000);
				connection.setReadTimeout(10000);
				in = connection.getInputStream();
				// decodeStream returns null for data that is not an image, which onPostExecute
				// treats like a failed download.
				return BitmapFactory.decodeStream(in);
			} catch (Exception e) {
				LogPrint.LogException(TAG, e);
				return null;
			} finally {
				try {
					if (in != null) {
						in.close();
					}
				} catch (Exception e) {
					// ignore
				}
				if (connection != null) {
					connection.disconnect();
				}
			}
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// The URL is removed even on failure, so the next getView for that cell tries again.
			mLoading.remove(mUrl);
			if (result != null) {
				mCachedBitmaps.put(mUrl, result);
				// The redraw makes getView run again and find the cached bitmap.
				notifyDataSetChanged();
			}
		}
	}
}

/*
 * Shows a list of groups, either flat or split into sections keyed by the upper-cased first
 * character of each group title, with a header row placed before each section. SortDataOnLetter
 * builds the displayed list `data` and a map from each section key to its header's position, which
 * getSectionNames and getPositionOnSectionName expose for jumping to a section. getView picks a
 * header or item row from getItemViewType. Item rows show the title and account name with a
 * default badge, then start a DownloadImageTask that loads a group picture file off the UI thread
 * and applies it only if the recycled row still shows the same group id. The Context passed in
 * must be a ManageCallerIDThemes, since its skin resources supply the header and badge drawables.
 */
package belvenex.rocketdial.pro.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Vibrator;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import belvenex.rocketdial.pro.ManageCallerIDThemes;
import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.datatypes.GroupItem;
import belvenex.rocketdial.pro.utils.Common;
import belvenex.rocketdial.pro.utils.ContactPhotoLoader;
import belvenex.rocketdial.pro.utils.LogPrint;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class CallerID_Manager_Group_Adapter extends ListAdapterInterface {

	private static final String TAG = "CallerID_Manager_Group_Adapter";

	private final LayoutInflater mInflater;
	/**
	 * Copy of the unsectioned list last passed to SortDataOnLetter, setListData or
	 * setListData_CategoriedData.
	 */
	private ArrayList<GroupItem> origin_data;
	public static final int SORT_DATE = 1;
	private Context context;
	/**
	 * The list actually displayed, header items included when sectioned; every position-based
	 * method indexes into it.
	 */
	ArrayList<GroupItem> data;
	/**
	 * Snapshot of the raw list, taken by the constructor and by setListData_Raw.
	 */
	private ArrayList<GroupItem> orign_data;
	/**
	 * Section key to the position of that section's header row in data; getPositionOnSectionName
	 * dereferences it, so it must be set by SortDataOnLetter or setListData_CategoriedData before
	 * a non-null header is looked up.
	 */
	private HashMap<String, Integer> mCachedPossectionList;
	private String[] sectionnames;
	/**
	 * Decides whether setListData_Raw sections the new list or shows it flat.
	 */
	private boolean mshowSectionheader;

	public boolean mshowareacode = false;
	public int color_header_background = 0xff888888;
	public Drawable mListViewHeaderDrawable;

	public CallerID_Manager_Group_Adapter(Context c,
			ArrayList<GroupItem> formatedlist, boolean showsectionheader,
			boolean categorynow) {
		context = c;
		mshowSectionheader = showsectionheader;

		// Casting the context requires a ManageCallerIDThemes; the header drawable is fetched once
		// here and reused for header rows.
		mListViewHeaderDrawable = ((ManageCallerIDThemes) c).mSkinResource
				.getDrawable(RD_Configuration.mListViewHeaderResource);
		// A null list becomes empty so that the clones and the sorting below still work.
		if (formatedlist == null) {
			formatedlist = new ArrayList<GroupItem>();
		}
		// ArrayList.clone is a shallow copy: the lists are independent but the GroupItem objects
		// are shared with the caller.
		orign_data = (ArrayList<GroupItem>) formatedlist.clone();
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		data = (ArrayList<GroupItem>) formatedlist.clone();
		// When categorynow is set, the flat copy in data is replaced by the sectioned list;
		// otherwise it stays flat.
		if (categorynow) {
			SortDataOnLetter(formatedlist);
		}

	}

	public boolean areAllItemsSelectable() {
		return false;
	}

	@Override
	public int getCount() {

		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {

		return data == null ? null : data.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The id is just the position, so ids change whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		View result = null;

		// getViewTypeCount returns 2, so the ListView only recycles a convertView of the same
		// type, which keeps the holder casts in the two row builders valid.
		switch (getItemViewType(position)) {

		case 0:
			result = getNormalItemView(position, convertview, parent);
			break;
		case 1:
			result = getHeaderEntryView(position, convertview, parent);
			break;
		default:
			throw new IllegalStateException("Invalid view type ID " +
					getItemViewType(position));
		}

		return result;
	}

	private View getHeaderEntryView(int position, View view, ViewGroup parent) {

		View dialview = view;

		HeaderViewHolder holder;
		// Inflate and look up the title view once per new row; recycled rows reuse the holder
		// stored in the tag.
		if (dialview == null) {
			dialview = mInflater.inflate(R.layout.calllogitem_header, parent,
					false);
			holder = new HeaderViewHolder();
			holder.calllog_titlename = (TextView) dialview
					.findViewById(R.id.calllog_titlename);

			dialview.setTag(holder);
		} else {
			holder = (HeaderViewHolder) dialview.getTag();
		}

		if (data == null) {
			return dialview;
		}
		try {
			TextView calllog_titlename = holder.calllog_titlename;

			// Guards against data having shrunk between layout and binding.
			if (position >= data.size()) {
				Log.d(TAG,
						"SOMTHING WRONG TO REACH HERE , ADAPTER LIST CHANGED?");
				return dialview;
			}

			final GroupItem map = (GroupItem) data.get(position);

			RocketDial.mResource.checkAndUpdateLocale();

			if (map.isHeader) {
				calllog_titlename.setVisibility(View.VISIBLE);
				calllog_titlename.setBackgroundDrawable(mListViewHeaderDrawable);
				calllog_titlename.setVisibility(View.VISIBLE);

				// Header rows get 14sp centered text in the configured header color.
				if (map.isHeader) {
					// text size
					calllog_titlename.setTextSize(14);
					calllog_titlename
							.setTextColor(RD_Configuration.mListViewHeader_Color);

					calllog_titlename
							.setBackgroundDrawable(((ManageCallerIDThemes) context).mSkinResource
									.getDrawable(RD_Configuration.mListViewHeaderResource));

					// 居中
					calllog_titlename.setGravity(Gravity.CENTER);
					// Text is set only when headerName is non-null, so a recycled header with no
					// name keeps its previous text.
					if (map.headerName != null) {

						calllog_titlename.setText(map.headerName);
					}
				}
			}

		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}

		return dialview;

	}

	@SuppressLint("NewApi")
	public View getNormalItemView(final int position, View view,
			ViewGroup parent) {

		View dialview = view;
		// Overwrites the global call-log name text size with the contact-name size on every item
		// bind.
		RD_Configuration.m_Config_textsize_for_calllog_name = RD_Configuration.m_Config_textsize_for_contactnametext;
		ViewHolder holder;
		if (dialview == null) {
			dialview = mInflater.inflate(R.layout.callerid_manager_contact_item, parent, false);
			holder = new ViewHolder();
			holder.callerid_manager_contact_badge = (ImageView) dialview.findViewById(R.id.callerid_manager_contact_badge);
			holder.callerid_manager_contact_contactname = (TextView) dialview.findViewById(R.id.callerid_manager_contact_contactname);
			holder.callerid_manager_contact_secondline = (TextView) dialview
					.findViewById(R.id.callerid_manager_contact_secondline);
			holder.callerid_manager_contact_thirdline = (TextView) dialview
					.findViewById(R.id.callerid_manager_contact_thirdline);
			
			dialview.setTag(holder);
		} else {
			holder = (ViewHolder) dialview.getTag();
		}
		if (data == null) {
			return dialview;
		}
		try {
			ImageView callerid_manager_contact_badge = holder.callerid_manager_contact_badge;
			TextView callerid_manager_contact_contactname = holder.callerid_manager_contact_contactname;
			TextView callerid_manager_contact_secondline = holder.callerid_manager_contact_secondline;
			TextView callerid_manager_contact_thirdline = holder.callerid_manager_contact_thirdline;

			if (position >= data.size()) {
				Log.d(TAG,
						"SOMTHING WRONG TO REACH HERE , ADAPTER LIST CHANGED?");
				return dialview;
			}

			final GroupItem map = (GroupItem) this.data.get(position);
			
			
			RocketDial.mResource.checkAndUpdateLocale();


			callerid_manager_contact_contactname.setText(map.groupTitle);
			callerid_manager_contact_contactname.setTextColor(RD_Configuration.m_Config_ColorField_Important);

			// The third line is cleared here and later set to "HD" by setBitmap when a
			// group-specific picture file exists.
			callerid_manager_contact_secondline.setText("");
			callerid_manager_contact_secondline.setTextColor(RD_Configuration.m_Config_ColorField_LessImportant);

			
			callerid_manager_contact_thirdline.setText("");
			callerid_manager_contact_thirdline.setTextColor(RD_Configuration.m_Config_ColorField_Important);

			
			callerid_manager_contact_secondline.setText(map.accountName);
			

			
			// The default badge is shown at once so a recycled row does not show the previous
			// group's picture while the task runs.
			callerid_manager_contact_badge.setImageDrawable(((ManageCallerIDThemes) context).mSkinResource.getDrawable(R.drawable.callerdefault));
			callerid_manager_contact_badge.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping the badge previews the caller ID for this row's group.
					Common.util_doCallerIDPreview_Group(context, map);
				}
				
			});
			
			
			// Records which group the row now shows; setBitmap compares it with the task's id to
			// drop results for rows recycled meanwhile. The long id is narrowed to int here while
			// the task keeps it as a long, so the two match only for ids within int range.
			holder.groupid=(int)map.groupId;
		

			// Before Honeycomb, execute already ran tasks in parallel; later it serializes them,
			// so the thread-pool executor lets several rows load at once.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				new DownloadImageTask().execute(position, dialview);
			} else {
				new DownloadImageTask().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, position, dialview);
			}

		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
		return dialview;
	}

	/**
	 * Header rows, null items and positions past the end are disabled so they cannot be clicked.
	 */
	@Override
	public boolean isEnabled(int position) {

		boolean result = false;
		if (data != null) {
			try {
				if (data != null && position < data.size()) {
					GroupItem map = data.get(position);
					if (map != null) {
						result = !map.isHeader;
					}
				}
			} catch (Exception e) {
				result = false;
			}
		}
		return result;
	}

	@Override
	public void setListData_Raw(@SuppressWarnings("rawtypes") ArrayList list) {
		// Cloned twice so that orign_data and the list being sectioned or shown are separate
		// lists; the adapter does not call notifyDataSetChanged itself.
		ArrayList<GroupItem> copy_list = (ArrayList<GroupItem>) list.clone();
		orign_data = (ArrayList<GroupItem>) copy_list.clone();
		if (mshowSectionheader) {
			SortDataOnLetter(copy_list);
		} else {
			data = (ArrayList<GroupItem>) copy_list.clone();
		}
	}

	/**
	 * Colors the whole name white, then parses each index string as a character offset and colors
	 * that one character yellow; for "Anna" with {"0","3"} the first 'A' and the last 'a' are
	 * yellow. An unparsable or out-of-range entry throws inside its own try and is logged and
	 * skipped, leaving the others applied.
	 */
	private SpannableStringBuilder showHighlightedString(
			final String contactname, final String[] indexs) {
		SpannableStringBuilder s = null;
		if (contactname == null) {
			s = new SpannableStringBuilder();
			return s;
		}
		s = new SpannableStringBuilder(contactname);
		try {
			if (indexs == null) {
				s.setSpan(
						new ForegroundColorSpan(Color.WHITE),
						0, contactname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				s.setSpan(
						new ForegroundColorSpan(Color.WHITE),
						0, contactname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				int size = indexs.length;
				for (int i = 0; i < size; i++) {
					int matchedindexvaue = 0;
					try {
						matchedindexvaue = Integer.parseInt(indexs[i]);
						s.setSpan(new ForegroundColorSpan(Color.YELLOW),
								matchedindexvaue, matchedindexvaue + 1,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					} catch (Exception e) {
						LogPrint.LogException(TAG, e);
					}

				}
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}

		return s;
	}

	protected void VibrateKey() {
		Vibrator v = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);
		// Vibrates for the configured interval.
		v.vibrate(RD_Configuration.m_Config_VibrateInterval);
	}

	/**
	 * sortmethod is ignored; the list is always sectioned by letter. Since data is only replaced
	 * at the end of SortDataOnLetter, an exception or OutOfMemoryError leaves the previous list
	 * displayed.
	 */
	@Override
	public void setListData(@SuppressWarnings("rawtypes") ArrayList list,
			int sortmethod) {
		try {
			origin_data = (ArrayList<GroupItem>) list.clone();
			sectionnames = null;
			SortDataOnLetter(list);
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		} catch (OutOfMemoryError e) {
			System.gc();
			LogPrint.LogOut(
					TAG,
					"OOM in serachItemAdapter.setListData");
		}
	}

	/**
	 * Installs sections computed elsewhere; if either list is null nothing changes. The position
	 * map is stored by reference, not copied.
	 */
	public void setListData_CategoriedData(
			ArrayList<GroupItem> mlistdata,ArrayList<GroupItem> morig_data,String[] msection,HashMap<String, Integer> mPossectionList) {
		try {
			if (mlistdata == null) {
				LogPrint.LogOut(TAG,
						"ERROR , data empty for setListData_CategoriedData");
				return;
			}
			if (morig_data == null) {
				LogPrint.LogOut(TAG,
						"ERROR , origlist empty for setListData_CategoriedData");
				return;
			}
			origin_data = (ArrayList<GroupItem>) morig_data.clone();
			sectionnames = msection;
			data = (ArrayList<GroupItem>) mlistdata.clone();
			mCachedPossectionList = mPossectionList;
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	@Override
	public int getViewTypeCount() {

		return 2;
	}

	@Override
	public int getItemViewType(int position) {

		int result = 0;

		// Positions at or past the end of the list get type 0.
		if (data != null && data.size() > position) {
			GroupItem map = (GroupItem) data.get(position);
			if (map.isHeader) {
				result = 1;
			}
		}

		return result;
	}

	

	/**
	 * Per-row holder kept in the item view's tag; groupid ties the row to the group whose picture
	 * may be loading.
	 */
	class ViewHolder {
		public int groupid;
		public int callid;
		public ImageView callerid_manager_contact_badge;
		public TextView callerid_manager_contact_contactname;
		public TextView callerid_manager_contact_secondline;
		public TextView callerid_manager_contact_thirdline;
		WeakReference<DownloadImageTask> mbitmapdownloadtask;
		
	}

	class HeaderViewHolder {
		TextView calllog_titlename;
	}

	/**
	 * Reused across calls and cleared each time; mCachedPossectionList is set to this same object,
	 * so the next sort also clears the map handed out before.
	 */
	private HashMap<String, Integer> PossectionList_SortDataOnLetter;
	/**
	 * Section key to the bucket of items that share that first character.
	 */
	private HashMap<String, Object> sectionList_SortDataOnLetter;
	/**
	 * Number of headers added by the last sort.
	 */
	private int totalsections;
	HashMap<String, Object> hashmap;

	/**
	 * Groups the items by the first letter of their title and puts a header
	 * item in front of each group.
	 * @param listdata
	 */
	@SuppressWarnings("unchecked")
	private void SortDataOnLetter(ArrayList<GroupItem> listdata) {
		LogPrint.LogOut(TAG, "in Function parseListToSections,listdata .size = "+ listdata.size());

		// Keys are kept in order of first appearance because the HashMap has no order, so sections
		// follow the input order rather than the alphabet. For titles "Work", "Family", "wife" the
		// keys are W and F, and data becomes [W header, Work, wife, F header, Family].
		ArrayList<Record> recordlist = new ArrayList<Record>();
		
		origin_data = (ArrayList<GroupItem>) listdata.clone();// 复制一份副本
		if (PossectionList_SortDataOnLetter == null) {
			PossectionList_SortDataOnLetter = new HashMap<String, Integer>();
		} else {
			PossectionList_SortDataOnLetter.clear();
		}
		if (sectionList_SortDataOnLetter == null) {
			sectionList_SortDataOnLetter = new HashMap<String, Object>();
		} else {
			sectionList_SortDataOnLetter.clear();
		}
		ArrayList<GroupItem> listshown = new ArrayList<GroupItem>();
        //将listdata作为sectionList_SortDataOnLetter的值，汉字的首字母作为键key
		if (listdata == null || listdata.size() == 0) {
		} else {

			int len = listdata.size();

			// Items that are null or have a null or empty title are skipped and do not appear in
			// data at all.
			for (int i = 0; i < len; i++) {
				final GroupItem item = listdata.get(i);
				if (item == null) {
					continue;
				}
				if (item.groupTitle == null) {
					continue;
				}
				if (item.groupTitle.length() <= 0) {
					continue;
				}

				char sectionheaderchar = item.groupTitle.charAt(0);
				//字符串的toUpperCase()函数，将字符转化为大写字母，charAt(0)代表截取字符串的第一个字符
				String key = String.valueOf(sectionheaderchar).toUpperCase();

				
                /*
                 * 1、根据联系人名的第一个字，获得对应的list
                 * 2、在list中加入item
                 * */
				
				ArrayList<GroupItem> list = (ArrayList<GroupItem>) sectionList_SortDataOnLetter.get(key);
				// First item for this key: the key is recorded once so it gets exactly one
				// section.
				if (list == null) {
					list = new ArrayList<GroupItem>();
					 
					
					Record rec = new Record();
					rec.key=key;
					recordlist.add(rec);
					
				}
				list.add(item);
				// Needed when the bucket was just created; for an existing key it puts back the
				// same list.
				sectionList_SortDataOnLetter.put(key, list);

			}
			totalsections = 0;
			
			//生成section
			// Add into list
			int size = recordlist.size();
			
			// One slot per distinct key, in the same order as recordlist. For empty input this is
			// not reached and sectionnames keeps its previous value.
			sectionnames = new String[size];
			
			for (int i = 0; i < recordlist.size(); i++) {
				String sectionkey = recordlist.get(i).key;
				ArrayList<GroupItem> list = (ArrayList<GroupItem>) sectionList_SortDataOnLetter.get(sectionkey);
				
				if (list == null) {
					continue;
				}

				GroupItem sectionitem = new GroupItem();
				sectionitem.isHeader = true;
				sectionitem.headerName = sectionkey;
				
				// Recorded before the header is added, so the value is the header's own index; in
				// the example above W maps to 0 and F to 3.
				PossectionList_SortDataOnLetter.put(sectionkey,listshown.size());
				
				sectionnames[i]=sectionkey;
				
				totalsections++;
				listshown.add(sectionitem);
				listshown.addAll(list);
				

			}

		}

		// data is swapped in only once the new list is complete; empty input yields an empty list.
		data = listshown;
		mCachedPossectionList = PossectionList_SortDataOnLetter;
	}

	private class Record {
		
		public String key;
	}
	/**
	 * Returns the array itself, not a copy.
	 */
	public String[] getSectionNames() {
		
		return sectionnames;
	}
	
	/**
	 * Returns the header position for a section key; a null or unknown key gives 0, the top of the
	 * list.
	 */
	public int getPositionOnSectionName(final String header) {
		int ret = 0;
		if (header != null) {
			Integer out = mCachedPossectionList.get(header);
			if (out != null) {
				ret = out;
			}
		}
		return ret;
	}
	/**
	 * Takes the row position (Integer) and the row View as params[0] and params[1] and produces a
	 * scaled bitmap, or null when no picture is found or loading fails.
	 */
	private class DownloadImageTask extends
			AsyncTask<Object, Integer, Bitmap> {

		/**
		 * Set in doInBackground and read in onPostExecute; AsyncTask makes writes from the
		 * background step visible on the UI thread.
		 */
		int position = -1;
	    long groupId=-1;
		View storedview;

		
		
		@Override
		protected Bitmap doInBackground(Object... params) {
			Bitmap drawable = null;
			try {
				position = (Integer) params[0];
				storedview = (View) params[1];
				// The position is checked against the current data, since the list may have
				// changed after the task was started.
				if (position >= data.size()) {
					return null;
				}
				final GroupItem contact = (GroupItem) data.get(position);

				if (contact == null) {
					return null;
				}
				LogPrint.LogOut(TAG,"DownloadImageTask....doInBackground for contact "+contact.groupTitle);
				groupId=contact.groupId;
				
				Uri imageuri = null;
				// Looks first for a file named after the group id, then for the shared default
				// picture; if neither exists the result is null and setBitmap shows the default
				// badge.
				String filepath="/sdcard/rocketdial/HD_GROUP"+groupId+".png";
				File file = new File(filepath);
				if (file.exists()) {
					imageuri = Uri.fromFile(file);
					
				} else {
					filepath = "/sdcard/rocketdial/CallerID_Default.png";
					file = new File(filepath);
					if (file.exists()) {
						imageuri = Uri.fromFile(file);
					}
				}

				if (imageuri != null) {
					DisplayMetrics dm = context.getResources().getDisplayMetrics();
					// Thumbnail limit of 400 density-independent pixels; at density 2.0 that is
					// 800 pixels.
					int maxsize = (int) (dm.density*400);
					

					drawable = ContactPhotoLoader.getBitmapThumbnail_OnURI_noAlpha(context,
										imageuri,maxsize,true);
					LogPrint.LogOut(TAG,"imageuri = " + imageuri);
					
				} else {
					LogPrint.LogOut(TAG,"The imageuri is null !! ");
				}

			} catch (Exception e) {
				drawable = null;
			}

			return drawable;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);

			// onPostExecute runs on the UI thread, so the views can be touched here.
			setBitmap(result, position, storedview);
		}

		

		private void setBitmap(Bitmap bitmap, int position,
				View position_view) {
			try {

				if (data == null) {

					return;
				}
				if (position >= data.size()) {

					return;
				}
				if (position_view == null) {

					return;
				}

				GroupItem item = data.get(position);
				ViewHolder holder = (ViewHolder) position_view.getTag();

			    // Only applies the result if the row has not been rebound to another group in the
			    // meantime.
			    if(holder.groupid==groupId){
			    	String filepath="/sdcard/rocketdial/HD_GROUP"+groupId+".png";
					File file = new File(filepath);
					if (file.exists()) {
						// "HD" appears only for the group-specific file, not when the shared
						// default picture was used.
						holder.callerid_manager_contact_thirdline.setText("HD");
						
					} else {
						holder.callerid_manager_contact_thirdline.setText("");
					}
			    	 
			    if (bitmap != null) {
					try {
						holder.callerid_manager_contact_badge.setImageBitmap(bitmap);
					} catch (OutOfMemoryError e) {
						holder.callerid_manager_contact_badge
								.setImageDrawable(((ManageCallerIDThemes) context).mSkinResource
										.getDrawable(R.drawable.callerdefault));
					} catch (Exception e) {
						holder.callerid_manager_contact_badge
								.setImageDrawable(((ManageCallerIDThemes) context).mSkinResource
										.getDrawable(R.drawable.callerdefault));
					}
				}else {
					holder.callerid_manager_contact_badge.setImageDrawable(((ManageCallerIDThemes) context).mSkinResource
									.getDrawable(R.drawable.callerdefault));
			    } 
			    }

			} catch (Exception e) {
				LogPrint.LogException(TAG, e);
				LogPrint.LogOut(TAG,e.getMessage());
			}
		}
		
		
	}

}

/*
 * Backs a list of contacts for the caller ID theme manager, optionally grouped into header rows by
 * the uppercased first character of each display name. The list shown (data) holds header Contacts
 * (isHeader) mixed with real ones, and getItemViewType, getView and isEnabled all decide header
 * versus contact from that flag. Contact rows show the name and a badge filled from
 * BitmapMemoryCache bucket 1, or else by a DownloadImageTask that loads a high-quality photo off
 * the UI thread and then writes the result back into the row. The hosting Context is cast to
 * ManageCallerIDThemes for skin drawables, so it must be one.
 */
package belvenex.rocketdial.pro.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Vibrator;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import belvenex.rocketdial.pro.ManageCallerIDThemes;
import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.data.ContactData;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.datatypes.Contact;
import belvenex.rocketdial.pro.utils.BitmapMemoryCache;
import belvenex.rocketdial.pro.utils.Common;
import belvenex.rocketdial.pro.utils.ContactPhotoLoader;
import belvenex.rocketdial.pro.utils.LogPrint;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class CallerID_Manager_Contact_Adapter extends ListAdapterInterface {
	/**
	 * Shallow clone of the last unsectioned input list, set by SortDataOnLetter, setListData and
	 * setListData_CategoriedData; distinct from orign_data, which the constructor and
	 * setListData_Raw set.
	 */
	private ArrayList<Contact> origin_data; 
	private Context context;
	private boolean mshowSectionheader;
	public  boolean mshowareacode = false;
	public int color_header_background = 0xFF888888;
	HashMap<String, Object> hashmap;
	
	private static final String TAG="CallerID_Manager_Contact_Adapter";
	public static final int SORT_DATE=1;
	/**
	 * Loaded once in the constructor from the host's skin resources and applied as the background
	 * of each header row.
	 */
	public Drawable mListViewHeaderDrawable;
	
	/**
	 * Checked by refreshBadge: while it reports a fling, no photo load starts and the default
	 * badge stays.
	 */
	private ManageCallerIDThemes.IsFlingListener misflinginglistener;
	
	/**
	 * Called from DownloadImageTask's background thread. Cache entries live in bucket 1 keyed by
	 * the contact id as a decimal string. After a load, a valid bitmap is stored with status 2, or
	 * the entry is removed and marked 3. Returns null for contact id 0 or on any exception.
	 */
	public static Bitmap getHighQualityPhotoOnContactID(
									Context context,
									long contactid,
									int photoid,
									Uri imageuri,
									int maxsize) {
		Bitmap imagebitmap = null;

		try {
			// Id 0 has no contact to look up, so nothing is read from or written to the cache.
			if(contactid ==0) {
				return null;
			}
			LogPrint.LogOut(TAG, "getHighQualityPhotoOnContactID for contactid = " + contactid);
			final BitmapMemoryCache bitmapCache = BitmapMemoryCache
					.getInstance(context.getApplicationContext());
			imagebitmap = (Bitmap) bitmapCache.getBitmapFromMemCache(
					1, "" + contactid);

			int status = 0;
			bitmapCache.getBitmapStatus(1, "" + contactid);

			// First of all , check the bitmap status. If it's loaded but not real (3)
			// which means that it either Bitmap with value NULL or it's in
			// progress
			if (status == 3) {
				// If Background thread is in the middle of loading bitmap,
				// don't
				// Load it again.
				
				LogPrint.LogOut(TAG, "The status is Loaded Empty for contactid = " + contactid);
				return null;
			}
			// When set, the photo is decoded again and the cache entry and status are rewritten
			// below.
			boolean needtoload = false;

			// 1 , handle case: First time load, no bitmap in bitmapcache and no
			// status in statushash
			// 2. handle case: Bitmap in Cache will be deleted.
			//    After the bitmap was loaded to the statushash, it could be freed already
			//    if app is running low memory
			//    so an extra case should also be covered.
			if(status == 2) {
				if(imagebitmap ==null) {
					// bitmap in memory cache has been freed. so need to load it again
					needtoload = true;
					LogPrint.LogOut(TAG, "Bitmap Loaded but is null, should be freed already ");
				} else if(imagebitmap!=null && imagebitmap.isRecycled()) {
					// bitmap in memory cache is recycled, so reload bitmap again
					needtoload = true;
				} else {
					LogPrint.LogOut(TAG, "Successfully found cached bitmap");
					return imagebitmap;
				}

				
			} else {
				needtoload = true;
			}
			
			

			LogPrint.LogOut(TAG, "Start to load the image from databse ");
			if (needtoload) {

				// Try to get bitmap on specified image uri.
				if (imageuri != null) {
					imagebitmap = ContactPhotoLoader
							.getBitmapThumbnail_OnURI_noAlpha(context, imageuri,
									maxsize, false);

				}  else {
					imagebitmap = getPhotoOnPhotoId_ICSHD(context, (int )contactid, photoid);
				}

				LogPrint.LogOut(TAG, "imageuri = " + imageuri);
				// Set status properly according to the loaded bitmap status.
				if (imagebitmap == null) {
					LogPrint.LogOut(TAG, "Get NULL bitmap for contactid = "
							+ contactid);
					bitmapCache.removeBitmapFromMemoryCache(
							1, context,
							contactid + "");
					bitmapCache
					.setBitmapCacheStatus(
							1,
							contactid + "",
							3);
				} else {
					LogPrint.LogOut(TAG, "Get Valid bitmap for contactid = "
							+ contactid);
					bitmapCache.addBitmapToMemoryCache(
							1, contactid + "",
							imagebitmap);
					bitmapCache.setBitmapCacheStatus(
							1, contactid + "",
							2);
				}
			} else {
				LogPrint.LogOut(TAG, "here ??? ");
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
			return null;
		}
		return imagebitmap;
	}
	
	/**
	 * On Jelly Bean and above it first tries the HD decode by contact id and falls back to the
	 * high-quality photo-id decode when that yields null; older releases use only the photo-id
	 * decode. The contact id reaches here already narrowed to int by the caller.
	 */
	private static Bitmap getPhotoOnPhotoId_ICSHD(Context context, int contactid, int photoid) {
		Bitmap photobigmap = null;
		final int sdkVersion = android.os.Build.VERSION.SDK_INT;
		final boolean aboveJellyBean = (sdkVersion >= android.os.Build.VERSION_CODES.JELLY_BEAN);

		if(aboveJellyBean)  {
			photobigmap = ContactData.getInstance(context)
					.DB_decodeHDBitmaponJellyBean(context, contactid);
			if(photobigmap == null) {
				LogPrint.LogOut(TAG, "DB_decodeHDBitmaponJellyBean return null !!");
				// Not found any HD available.Use normal photo instead.
				boolean highquality = true;
				photobigmap = ContactData.getInstance(context)
						.DB_decodeBitmaponPhotoid(context, photoid, highquality);

			}
		} else {
			boolean highquality = true;
			photobigmap = ContactData.getInstance(context)
					.DB_decodeBitmaponPhotoid(context, photoid, highquality);
		}
		return photobigmap;
	}

 
	/**
	 * Tag of each contact row. contactId lets setBitmap drop a result whose row has since been
	 * reused for another contact. bitmapWorkerTaskReference weakly holds the latest load task so
	 * refreshBadge can cancel it.
	 */
	public class ViewHolder extends ViewHolderInterface{
		
		public  WeakReference<DownloadImageTask> bitmapWorkerTaskReference ;
		public  int contactId ;
		public int callid;
		public int position ;
		WeakReference<DownloadImageTask> mbitmapdownloadtask;
		
		public ImageButton  callerid_manager_contact_badge;
		public TextView callerid_manager_contact_contactname;
		public TextView callerid_manager_contact_secondline;
		public TextView callerid_manager_contact_thirdline;
		
		public ViewHolder() {
			super();
		}
		
	} 
	
	/**
	 * type 1 matches the header view type from getItemViewType.
	 */
	public class HeaderViewHolder extends ViewHolderInterface{
		public int position;
		public TextView calllog_titlename ;
		
		public HeaderViewHolder() {
			super();
			type =1;
		}
	}
	 
	
	private final LayoutInflater mInflater;
    /**
     * A null list becomes empty. data starts as a flat clone and is replaced by the sectioned list
     * only when categorydata is true; mshowSectionheader only affects later setListData_Raw calls.
     */
    public CallerID_Manager_Contact_Adapter(Context context, 
    										  ArrayList<Contact> datalist,
    										  boolean showsectionheader,
    										  boolean categorydata,
    										  ManageCallerIDThemes.IsFlingListener flistener) {
			this.context = context;
			mshowSectionheader = showsectionheader;
			mListViewHeaderDrawable =((ManageCallerIDThemes)context).mSkinResource.getDrawable(
					RD_Configuration.mListViewHeaderResource);
			
			misflinginglistener = flistener;
			
			if(datalist == null) {
				datalist = new ArrayList<Contact>();
			}
			
			// ArrayList.clone is shallow: later changes to the caller's list don't alter the
			// adapter's lists, but the Contact objects are shared.
			orign_data = (ArrayList<Contact>) datalist.clone();
	        mInflater = (LayoutInflater) context.
			getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        data = (ArrayList<Contact>)datalist.clone();
	        if(categorydata == false) {
	        	return;
	        }
	        
	       SortDataOnLetter(datalist);
	     
    }
    
    public boolean areAllItemsSelectable()
	{
    	return false;
		
	}
    
    ArrayList<Contact> data;
    
	@Override
	public int getCount() {
		return data==null?0:data.size();
	}
	

	@Override
	public Object getItem(int position) {
		return data==null?null:data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row index, so ids shift whenever data is rebuilt.
		return position;

	}
    
    @Override
	public View getView(int position, View view, ViewGroup parent) {
		// Type 0 is a contact row and type 1 is a header; any other value throws.
		final int type = getItemViewType(position);
		View returnview = null;
		switch (type) {
			case 0:
				returnview = getNormalItemView(position, view, parent);
				break;
			case 1:
				returnview = getHeaderEntryView(position, view, parent);
				break;
			default:
	            throw new IllegalStateException("Invalid view type ID " + type);
		}
		return returnview;
	}
	
	/**
	 * Reuses convertView through its HeaderViewHolder tag. This relies on the list only handing
	 * back views of the same type, which the two view types reported by getViewTypeCount provide.
	 */
	private View getHeaderEntryView(int position, View view, ViewGroup parent) {
		HeaderViewHolder holder;
		
		if (view == null) {
			view = mInflater.inflate(R.layout.calllogitem_header,
					parent, false);
			
			holder = new HeaderViewHolder();
			
			holder.calllog_titlename =  (TextView) view
					.findViewById(R.id.calllog_titlename);
		
			
			view.setTag(holder);
		} else {
			holder = (HeaderViewHolder) view.getTag();
		}
		
		if(data==null) {
			return view;
		}
		
		try {
			
			final TextView header_name = holder.calllog_titlename;
			
			
			// A position past the end leaves the recycled view as it was.
			if(position >= data.size()) {
				Log.d(TAG,"SOMTHING WRONG TO REACH HERE , ADAPTER LIST CHANGED?");
			} else {
				final Contact contact = data.get(position);
				
				if(RocketDial.mResource !=null) {
					RocketDial.mResource.checkAndUpdateLocale();
				}
				
				// Headers get text size 14, the configured header color, the skin header
				// background and centered text; headerName is applied only when non-null.
				if (contact.isHeader) {
					header_name.setVisibility(View.VISIBLE);
					
					header_name.setBackgroundDrawable(mListViewHeaderDrawable);
					
					header_name.setVisibility(View.VISIBLE);
					if(contact.isHeader) {
						header_name.setTextSize(14.0F);
						header_name.setTextColor(RD_Configuration.mListViewHeader_Color);
						header_name.setBackgroundDrawable(((ManageCallerIDThemes)context).mSkinResource.getDrawable(
								RD_Configuration.mListViewHeaderResource));
						header_name.setGravity(Gravity.CENTER);
						if(contact.headerName !=null) {
							header_name.setText(contact.headerName);
						}
					}
				} 
			}
	
		} catch(Exception e) {
			LogPrint.LogException(TAG, e);
		}
		return view;
	}

	
	/**
	 * Only a memory-cache lookup: it does not check the status map or whether the bitmap was
	 * recycled.
	 */
	public static Bitmap getCachedValidBitmap(Context context, long contactid,
			int photoid) {

		if (contactid == 0) {
			return null;
		}

		Bitmap imagebitmap = null;
		final BitmapMemoryCache bitmapCache = BitmapMemoryCache
				.getInstance(context.getApplicationContext());
		imagebitmap = (Bitmap) bitmapCache.getBitmapFromMemCache(
				1, "" + contactid);

		return imagebitmap;
	}
	
	@SuppressLint("NewApi")
	public View getNormalItemView(int position, View view, ViewGroup parent) {
		ViewHolder holder; 
		
		// Overwrites the shared static call-log name text size with the contact-name size each
		// time a row is built.
		RD_Configuration.m_Config_textsize_for_calllog_name = RD_Configuration.m_Config_textsize_for_contactnametext;
		
		if (view == null) {
			view = mInflater.inflate(R.layout.callerid_manager_contact_item,
					parent, false);
			
			holder = new ViewHolder();
						holder.callerid_manager_contact_badge =  (ImageButton) view
							.findViewById(R.id.callerid_manager_contact_badge);
						holder.callerid_manager_contact_contactname =  (TextView) view
							.findViewById(R.id.callerid_manager_contact_contactname);
						holder.callerid_manager_contact_secondline =  (TextView) view
							.findViewById(R.id.callerid_manager_contact_secondline);
						holder.callerid_manager_contact_thirdline =  (TextView) view
							.findViewById(R.id.callerid_manager_contact_thirdline);
			view.setTag(holder); 
		} else {
			holder = (ViewHolder) view.getTag();
		}
		if(data==null) {
			return view;
		}
 
		
		try {
			

			final ImageButton badge  = holder.callerid_manager_contact_badge  ;
			final TextView contactname  = holder.callerid_manager_contact_contactname ;
			final TextView secondline  = holder.callerid_manager_contact_secondline ;
			final TextView thirdline  = holder.callerid_manager_contact_thirdline ;
			
			if(position >= data.size()) {
				Log.d(TAG,"SOMTHING WRONG TO REACH HERE , ADAPTER LIST CHANGED?");
			} else {
				final Contact contact = data.get(position);
		
				holder.position = position;
				holder.contactId = contact.contactid;
				
				RocketDial.mResource.checkAndUpdateLocale();
				
				// SHOW row 1 name.
				contactname.setText(contact.displayname);
				contactname.setTextColor(RD_Configuration.m_Config_ColorField_Important);
				
				// Both lower lines are cleared so a reused row shows nothing stale; setBitmap
				// later sets the third line to "HD" when a per-contact HD file exists.
				String strtimes = "";
				secondline.setText(strtimes);
				secondline.setTextColor(RD_Configuration.m_Config_ColorField_LessImportant);
				thirdline.setTextColor(RD_Configuration.m_Config_ColorField_Important);
				thirdline.setText("");
				
				// Show Badge Image
				badge.setImageDrawable(((ManageCallerIDThemes)context).mSkinResource.getDrawable(R.drawable.callerdefault));
				// The listener captures this row's Contact, so a tap previews the contact shown at
				// bind time.
				badge.setOnClickListener(new View.OnClickListener() {
			        public void onClick(View v) {
			        	//preview
			        	Common.util_doCallerIDPreview(context, contact);
			        
			        }
			    });
 
				// set bitmap to ImageView
				holder.contactId = contact.contactid;
				// Load high-quality VCARD picture of callerid.
				refreshBadge(position, view, holder, badge);
				

			}
	
		} catch(Exception e) {
			LogPrint.LogException(TAG, e);
		}
		return view;
	}
	
	
	
	public int getViewTypeCount() {
		return 2;
	}
	
	/**
	 * Null data or an out-of-range position yields type 0, a contact row.
	 */
	public int getItemViewType(int position) {
		int type = 0;
		if (data != null) {
			if (data.size() > position) {
				Contact connectdata = (Contact) data.get(position);
				if (connectdata.isHeader) {
					type = 1;
				}
			}
		}
		return type;
	}
	
	
	/**
	 * Keeps section keys in first-seen order, which the HashMap of sections does not preserve.
	 */
	private class Record {
	    public String key;
	}
 

	/**
	 * Maps a section key to the index in data of its header row; mCachedPossectionList points to
	 * this same map.
	 */
	private HashMap<String, Integer> PossectionList_SortDataOnLetter;
	private HashMap<String, Object> sectionList_SortDataOnLetter;
	private String[] sectionnames;
	private ArrayList<Contact> orign_data;
	private int totalsections;
	/**
	 * Sections follow the order in which each letter first appears, not alphabetical order, and
	 * contacts keep their input order inside a section. Example: input bob, Anna, bert gives data
	 * = [B header, bob, bert, A header, Anna], with B→0 and A→3 in the position map.
	 */
	private void SortDataOnLetter(ArrayList<Contact> listdata) {
		LogPrint.LogOut(TAG,"in Function parseListToSections,listdata .size = "+listdata.size());
		Contact item=null;
		Record rec;
		char sectionheaderchar;
		String key;
		ArrayList<Contact> list;
		ArrayList<Record> recordlist = new ArrayList<Record>();

		origin_data = (ArrayList<Contact>) listdata.clone();
		if(PossectionList_SortDataOnLetter==null) {
			PossectionList_SortDataOnLetter = new HashMap<String, Integer>();
		} else {
			
			PossectionList_SortDataOnLetter.clear();
		}
		if(sectionList_SortDataOnLetter==null) {
			sectionList_SortDataOnLetter = new HashMap<String, Object>();
		} else {
			sectionList_SortDataOnLetter.clear();
		}
		
	 	ArrayList<Contact> listshown = new ArrayList<Contact>();
	
		// An empty list leaves data empty and the position map cleared.
		if (listdata == null || listdata.size() == 0) {
			data = listshown;
			mCachedPossectionList = PossectionList_SortDataOnLetter;
			
			return;
		}
		 
		
		for (int i = 0, len = listdata.size(); i < len; i++) {
			item = (Contact) listdata.get(i);
			// Contacts with no name get no section and do not appear in data at all.
			if(item==null || item.displayname == null || item.displayname.length() <=0 ) {
				continue;
			}
			sectionheaderchar = item.displayname.charAt(0);
			key = String.valueOf(sectionheaderchar);
			// Uppercasing (default locale) puts "a" and "A" into one section.
			key = key.toUpperCase();
			
			list = (ArrayList<Contact>) sectionList_SortDataOnLetter.get(key);
			
			if(list ==null) {
				list = new ArrayList<Contact>();
				rec = new Record();
				rec.key = key;
				recordlist.add(rec);
			}
			
			list.add(item);
		
			sectionList_SortDataOnLetter.put(key, list);
		}
		
		Contact sectionitem;
		totalsections=0;
		sectionnames = new String[recordlist.size()];
		for(int i=0,size=recordlist.size();i<size;i++) {
			String sectionkey = recordlist.get(i).key;
			list = (ArrayList<Contact>) sectionList_SortDataOnLetter
					.get(sectionkey);
			if(list != null) {
				sectionitem = new Contact();
				sectionitem.isHeader = true;
				sectionitem.headerName = sectionkey;
				// For Section Placement in ListView
				PossectionList_SortDataOnLetter.put(sectionkey,
						listshown.size());
				sectionnames[i] = sectionkey;
				totalsections++;
				listshown.add(sectionitem);
				listshown.addAll(list);
			}
		}
		
		data = listshown;
		mCachedPossectionList = PossectionList_SortDataOnLetter;
	} 

	/**
	 * Headers, out-of-range positions and null data are disabled, so only contact rows respond to
	 * clicks.
	 */
	@Override
	public boolean isEnabled(int position) {
		if(data==null || (data!=null && position >=data.size())) {
			return false;
		} else {
			boolean isheader = false;
			
			try {
				Contact data_temp = (Contact)data.get(position);
				isheader = data_temp.isHeader;
			} catch(Exception e) {
				return false;
			}
			
			if(isheader) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void setListData_Raw(ArrayList rawdata) {
		orign_data = (ArrayList<Contact>) rawdata.clone();
		if (mshowSectionheader) {
			// Categorize rawdata into possection format
			SortDataOnLetter(rawdata);
		} else {
			data = (ArrayList<Contact>) rawdata.clone();
		}
	}
	
	/**
	 * Colors the whole name white, then turns each character whose index appears in matchedindex
	 * yellow. Example: "Anna" with {"0","2"} makes the A and the second n yellow. Each entry that
	 * is non-numeric or out of range is logged and skipped without affecting the others.
	 */
	private SpannableStringBuilder showHighlightedString(String matcheditemname, String [] matchedindex) {
		if (matcheditemname == null) {
			return new SpannableStringBuilder();
		}

		SpannableStringBuilder html = new SpannableStringBuilder(matcheditemname);

		try {
			if(matchedindex == null) {
				
				html.setSpan(new ForegroundColorSpan(Color.WHITE), 0, matcheditemname.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				return html;
			} 
			
			html.setSpan(new ForegroundColorSpan(Color.WHITE), 0, matcheditemname.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						
			int value=-1;
			for(int i=0,size = matchedindex.length;i<size;i++) {
				try {
				value = Integer.parseInt(matchedindex[i]);
			
				html.setSpan(new ForegroundColorSpan(Color.YELLOW), value, value + 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			} catch(Exception e) {
				LogPrint.LogException(TAG, e);
			}
				
			}
			
		} catch (Exception exception) {
			LogPrint.LogException(TAG, exception);
		}

		return html;
	}
	
	/**
	 * Vibrates once for the configured interval; context must provide the vibrator service.
	 */
	protected void VibrateKey() {
		// get a Vibrator service for the purpose of haptic
		// feedback
		Vibrator mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		mVibrator.vibrate(RD_Configuration.m_Config_VibrateInterval);
	}


	/**
	 * Always builds sections, whatever mshowSectionheader says. data is assigned only at the end
	 * of SortDataOnLetter, so an exception or OutOfMemoryError partway through leaves the previous
	 * rows in data.
	 */
	public void setListData(ArrayList arrays, int sort_date) {
		try {
			origin_data = (ArrayList<Contact>) arrays.clone();
			sectionnames = null;
			
			SortDataOnLetter(arrays);
		} catch(Exception e) {
			LogPrint.LogException(TAG, e);
		} catch(OutOfMemoryError e) {
			System.gc();
			LogPrint.LogOut(TAG, "OOM in serachItemAdapter.setListData");
		}
		
	}
	
	/**
	 * Installs a list that has already been sectioned, together with its section names and
	 * position map, without running SortDataOnLetter. The map is stored by reference, not copied.
	 * A null indexarray or rawdata is logged and changes nothing.
	 */
	public void setListData_CategoriedData(ArrayList<Contact> indexarray, 
								ArrayList<Contact> rawdata, 
								String[] sectionnames,
								HashMap<String, Integer> PossectionList_SortDataOnLetter) {
		try {
			if(indexarray==null) {
				LogPrint.LogOut(TAG, "ERROR , data empty for setListData_CategoriedData");
				return;
			}
			if(rawdata==null) {
				LogPrint.LogOut(TAG, "ERROR , origlist empty for setListData_CategoriedData");
				return;
			}
			origin_data = (ArrayList<Contact>) rawdata.clone();
			this.sectionnames =sectionnames ;
			data = (ArrayList<Contact>) indexarray.clone();
			mCachedPossectionList = PossectionList_SortDataOnLetter;
		} catch(Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}
	
	public String[] getSectionNames() {
		return sectionnames;
	}
	

	/**
	 * Returns the header row index for a section key, or 0 for a null or unknown key; with the
	 * example above, "A" gives 3. The map is assigned only by SortDataOnLetter and
	 * setListData_CategoriedData, so one of them must have run first.
	 */
	public int getPositionOnSectionName(String key) {
		if(key == null) {
			return 0;
		}
		
		final Integer ret = (Integer) mCachedPossectionList.get(key);
		
		if(ret != null) {
			return ret.intValue();
		}
		else  {
			return 0;
		}
	}
	
	
	private HashMap<String, Integer> mCachedPossectionList;
	
	/*
	 * Refresh newly added badge only for the given postion.
	 */
	public void refreshBadge(final int position, 
							 final View convertView, // must be same as the external caller
							 final ViewHolder holder, 
							 final ImageButton badge) {
		
		// position must index data; the row's holder and badge come from the same convertView that
		// getNormalItemView is binding.
		final Contact connectdata = (Contact) data.get(position);
		
		if(connectdata ==null) {
			LogPrint.LogOut(TAG, "Something wrong !!!!!!!!!!!!!!!!!!, position =" + position);
		}
		
		// Cancels the load started for this row's earlier contact so it stops competing with the
		// new one; setBitmap's contact id check also guards against its late result.
		if(holder.bitmapWorkerTaskReference!=null) {
			final DownloadImageTask previousTask = holder.bitmapWorkerTaskReference.get();

			if(previousTask!=null) {
				previousTask.cancel(true);
			}
		}
		
		final BitmapMemoryCache bitmapCache = BitmapMemoryCache
				.getInstance(context.getApplicationContext());

		
		Bitmap imagebitmap = null;
		
		imagebitmap = getCachedValidBitmap(context, connectdata.contactid, connectdata.photo_id);

		int status = 0;
		// A missing status counts as 0, meaning no load has been recorded for this contact.
		Integer statusint = bitmapCache.getBitmapStatus(
				1, "" + (long)connectdata.contactid);
		
		if(statusint!=null) {
			status = statusint;
			LogPrint.LogOut(TAG,"Get status from statushash = "+status + " for contact " + connectdata.displayname);
		} else {
			LogPrint.LogOut(TAG,"Faile dto Get status from statushash, NULL value for contact " + connectdata.displayname);
		}
		
		// Status 3 with nothing cached means an earlier load found no photo, so the default badge
		// is final and no task starts.
		if (imagebitmap == null
				&& status == 3) {

				LogPrint.LogOut(TAG,"#########Successfully find cached bitmap, Load Empty bitmap#########" + " contactid = "
					+ connectdata.contactid + " for contact " + connectdata.displayname);
			
				badge.setImageDrawable(((ManageCallerIDThemes)context).mSkinResource.
								getDrawable(R.drawable.callerdefault));
			
		} else if (imagebitmap == null
				&& status != 3) {
			
				LogPrint.LogOut(TAG,"######### BITMAP NOT LOADED "+" for contact id:"+ connectdata.contactid + " name = " + connectdata.displayname
						+" status = " + status);
			
				//do not keep on the old bitmap image
				badge.setImageDrawable(((ManageCallerIDThemes)context).mSkinResource.
						getDrawable(R.drawable.callerdefault));
				try {
					// During a fling only the default badge is set; the photo is requested the
					// next time this row is bound while not flinging.
					if(misflinginglistener.isFling() ) { 
						badge.setImageDrawable(((ManageCallerIDThemes)context).mSkinResource
								.getDrawable(R.drawable.callerdefault));
					} else {
						
						 // The task receives the position and the row view, and the holder's weak
						 // reference lets a later rebind cancel it.
						 DownloadImageTask newtask = new DownloadImageTask();
						 holder.bitmapWorkerTaskReference = 
								new WeakReference<DownloadImageTask>(newtask);
							 
						 newtask.execute(position,convertView);
					}
						
				} catch (Exception e) {
					LogPrint.LogException(TAG, e);
				}
			

		} else {
			LogPrint.LogOut(TAG,"################ Successfully Get Cached Bitmap ################# contactid = "
					+ connectdata.contactid + " for contact " + connectdata.displayname);
			
			if (imagebitmap != null) {
				badge.setImageBitmap(imagebitmap);
			}
		}
	}
	
	/*
	 * Downloading Picture for CallerID avatar box
	 */
	private class DownloadImageTask extends
			AsyncTask<Object, Integer, Bitmap> {

		/**
		 * Set in doInBackground; setBitmap compares it with the holder's contactId before touching
		 * the row.
		 */
		long mContactId=-1;
		int position=-1;
		View storedview;

		/**
		 * Chooses the image source in order: a per-contact HD png on external storage, else
		 * nothing when the contact's photo_id decodes to a photo, else a shared default caller ID
		 * png when present. A null uri makes getHighQualityPhotoOnContactID fall back to the
		 * contacts database. It reads data from the background thread, and any exception yields
		 * null.
		 */
		protected Bitmap doInBackground(Object... params) {
			Bitmap result_bitmap = null;
			
			try {
				Uri imageuri ;
			
				position = (Integer) params[0];
				storedview = (View) params[1];
				
				if(position>= data.size()) {
					return result_bitmap;
				}
				
				final Contact connectdata = (Contact) data.get(position);
				
				if(connectdata ==null) {
					return result_bitmap;
				}
				
				LogPrint.LogOut(TAG, "DownloadImageTask....doInBackground for contact "
						+  connectdata.displayname + " id " + connectdata.contactid);
				
				mContactId = connectdata.contactid;
				imageuri = null;
				
				boolean hasbuildinPhoto  = false;
				//Check first if an HD picture exists for this contact
				final String filepath = "/sdcard/rocketdial/HD" + mContactId +".png";
				File file = new File(filepath);
				if(file.exists()) {
					imageuri = Uri.fromFile(file);
				} else {
					// Step 1 , if Contact has built-in PHOTO already , then no need to check
					// default HD
					if(connectdata.photo_id !=0) {
						// The decoded photo is only used to test that a built-in photo exists, and
						// is then discarded.
						Bitmap photobmp=  ContactPhotoLoader.getPhotoOnPhotoId(context, connectdata.photo_id);
						if(photobmp !=null) {
							hasbuildinPhoto = true;
						}
					}
					
					//Check if it has common/default HD
					if(!hasbuildinPhoto) {
						final String filepath2 = "/sdcard/rocketdial/CallerID_Default.png";
						File file2 = new File(filepath2);
						if(file2.exists()) {
							imageuri = Uri.fromFile(file2);
						}
					}
				}
																			
				
				// Size limit passed through to the thumbnail loader when an image uri is used.
				int maxsize = 200;	
				
				result_bitmap = getHighQualityPhotoOnContactID(context, mContactId, connectdata.photo_id,  imageuri, maxsize);
				
			} catch(Exception e) {
				
			}
			return result_bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// onPostExecute runs on the UI thread, so setBitmap may touch the row's views.
			setBitmap(result,position, storedview);
		}

		/**
		 * Once the image is downloaded, associates it to the imageView
		 */
		private void setBitmap(Bitmap bitmap,int position,View storedview) {
			try {
				
				// data may have shrunk while the task ran, so a stale position is dropped.
				if(data==null || data!=null &&  position>=data.size() ) {
					return;
				}
				
				View v = storedview;
				
				if (v != null ) {
					final ViewHolder inholder = (ViewHolder) v.getTag();

					if(inholder==null) {
						return;
					}
					
					// Applies the result only if the row still shows the contact this task loaded;
					// a reused row keeps what its new binding set.
					if (inholder != null  && inholder.contactId == mContactId) {
						
						// Set HD for HD icon.
						String filepath = "/sdcard/rocketdial/HD" + mContactId +".png";
						File file = new File(filepath);
						if(file.exists()) {
							inholder.callerid_manager_contact_thirdline.setText("HD");
						} else {
							inholder.callerid_manager_contact_thirdline.setText("");
						}

						
						final ImageButton badge  = inholder.callerid_manager_contact_badge;

						if (bitmap != null) {
							try {
								badge.setImageBitmap(bitmap);
							} catch (Exception | OutOfMemoryError bge) {
								
								badge.setImageDrawable(((ManageCallerIDThemes)context).mSkinResource
										.getDrawable(R.drawable.callerdefault));
							} 
						} else {
							badge.setImageDrawable(((ManageCallerIDThemes)context).mSkinResource
									.getDrawable(R.drawable.callerdefault));
							
						}
					} // end tag != null
				}
			} catch (Exception e7) {
				LogPrint.LogException(TAG, e7);
				LogPrint.LogOut(TAG, e7.getMessage());
			}

		}
	}

	/**
	 * Returns header rows too. An out-of-range position throws IndexOutOfBoundsException, and null
	 * data throws a NullPointerException.
	 */
	public Object getContactonPosition(int position) {
		return data.get(position);
	}
	
	/**
	 * type stays 0 for contact rows; HeaderViewHolder sets it to 1.
	 */
	public abstract class ViewHolderInterface {
		public int type;
	}
	
	// 
	// The data format of the data passed into the 
	// CallerID_Manager_Contact_Adapter is 
	// arraylist<Contact> , while Contact has a member variable inside such as 
	// 1. isHeader  , to indicate if this Contact is a Index Header.
	//  2. headerName , if isHeader = true , this will be the headername.
	//
	//  Since these to fields have been  added in Contact Class, 
	//  we can directly use the structure Contact as the structure to store data.
}

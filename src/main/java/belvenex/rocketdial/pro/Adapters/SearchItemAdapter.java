/*
 * Backs a list of search results and contact rows, each a Contact that is either a real entry or
 * an isHeader row inserted by one of the SortDataOn* grouping methods. The set* methods and
 * CatagoryData keep an ungrouped clone in origin_data and rebuild data, sectionnames,
 * totalsections and mCachedSection_Position_MappingTable, which getPositionOnSectionName and
 * getCombinedTextString read. getView routes header rows to getHeaderEntryView and other rows to
 * getNormalItemView. That method first fills the shared mUser_* fields and then calls
 * InitializeOn_SearchMode or InitializeOn_NonSearchMode, which read them. Badge images come from
 * ContactPhotoLoader or from three AsyncTasks that check the recycled ViewHolder before writing.
 */
package belvenex.rocketdial.pro.Adapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.CallLog;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import belvenex.rocketdial.pro.OnContactItemMenuSettingClickedListener;
import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.data.ContactData;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.datatypes.APPInfoItem;
import belvenex.rocketdial.pro.datatypes.CallSMSHistoryItem;
import belvenex.rocketdial.pro.datatypes.Contact;
import belvenex.rocketdial.pro.datatypes.ContactField;
import belvenex.rocketdial.pro.tabs.ContactScreenTab;
import belvenex.rocketdial.pro.ui.RdGridView;
import belvenex.rocketdial.pro.utils.Common;
import belvenex.rocketdial.pro.utils.ContactPhotoLoader;
import belvenex.rocketdial.pro.utils.LogPrint;
import belvenex.rocketdial.pro.utils.RD_Skin_Resource;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * List adapter for search results. Each row shows a contact, call-log entry or action, and how it
 * looks depends on the matched item type. It optionally groups the contacts into sections with
 * header rows.
 */
@TargetApi(11)
public class SearchItemAdapter extends ListAdapterInterface  implements IContactAdapter, Filterable {
	/**
	 * One group found while building sections: key is the group text that also becomes the header
	 * name, and priority is only filled by SortDataOnMonth, where comparator_priority orders
	 * months by it. A Record is created only the first time a key is met, so an unsorted
	 * recordlist keeps the order in which groups first appear in the input.
	 */
	private class Record {
		public String key;
		public int priority;
	}

	/**
	 * Notified from every call-button click before or after dialing; the constructor without a
	 * listener leaves it null, and each click handler checks for null before calling it.
	 */
	private ContactScreenTab.OnCallListener mOnCallListener;
	/**
	 * Set through setOnItemMenuClickListener; while it is null the per-row settings button is
	 * hidden, and when set it receives the row's Contact, the whole data list and the row
	 * position.
	 */
	private OnContactItemMenuSettingClickedListener monItemMenuSettingClickedListener;
	private BaseAdapter mfrequentAPPItemAdapter; // to support APP section.
	private final long MILIISECONDSPERKMINUTE = 60 * 1000;
	private final long MILIISECONDSPERSECOND =  1000;
	/**
	 * Same value that getNormalItemView writes as a literal into contactid for call, SMS,
	 * add-contact and internet-search action rows, so the async image tasks never treat those rows
	 * as real contacts.
	 */
	private static final int CONTACTID_ACTION_BUTTON = -98;
	/**
	 * Same value that getNormalItemView writes as a literal into contactid for application rows;
	 * DownloadAppImageTask compares against the stored contactid, so the value must match between
	 * bind time and task completion.
	 */
	private static final int CONTACTID_APPITEM_BUTTON = -97;
	private static final String DIV_STR = ": ";
	
	private static final int FLAG_NONE 		= 0;
	private static final int SORT_PRIORITY 	= 2;
	protected static final String TRUE = "TRUE";
	protected static final String FALSE = "FALSE";
	public static final String MAP_SELECTED 		   	= "SELECTED";
	public static final String MAP_IMAGE_BITMAP 		= "MAP_IMAGE_BITMAP";
	/**
	 * The grouping methods below compare against literal strings equal to these values, so
	 * changing a value here does not change how Sort_On_CallHistory_Contact or SortDataOnFreq
	 * group rows.
	 */
	public static final String SECTION_OFTEN_CONTACTED 	= "SECTION_OFTEN_CONTACTED";
	public static final String SECTION_VERY_OFTEN 		= "SECTION_VERY_OFTEN";
	public static final String SECTION_RARE_CONTACTED 	= "SECTION_RARE_CONTACTED";
	public static final String SECTION_NEVER_CONTACTED 	= "SECTION_NEVER_CONTACTED";
	public static final String SECTION_ACTIONS 			= "SECTION_ACTIONS";
	public static final String SECTION_APP 				= "SECTION_APP";
	public static final String SECTION_CALLHISOTRY 		= "SECTION_CALLHISOTRY";
	public static final String SECTION_CONTACTS 		= "SECTION_CONTACTS";
	public static final String SECTION_CONTACTS_NAME 	= "SECTION_CONTACTS_NAME";
	public static final String SECTION_CONTACTS_PHONE 	= "SECTION_CONTACTS_PHONE";
	public static final String SECTION_CONTACTS_NOTES 	= "SECTION_CONTACTS_NOTES";
	public static final String SECTION_CONTACTS_EVENTS 	= "SECTION_CONTACTS_EVENTS";
	public static final String SECTION_CONTACTS_ADDRESS = "SECTION_CONTACTS_ADDRESS";
	public static final String SECTION_CONTACTS_ORGANIZATION = "SECTION_CONTACTS_ORGANIZATION";
	public static final String SECTION_CONTACTS_EMAIL = "SECTION_CONTACTS_EMAIL";
	public static final String SECTION_CONTACTS_IM = "SECTION_CONTACTS_IM";
	public static final String SECTION_CONTACTS_NICKNAME = "SECTION_CONTACTS_NICKNAME";
	public static final String SECTION_CONTACTS_WEBSITE = "SECTION_CONTACTS_WEBSITE";
	/**
	 * Passed to SortThelist_Contacts by SortDataOnLatest to choose
	 * comparator_contact_sort_on_event_today, which moves already passed month-day dates one year
	 * ahead so coming dates sort first.
	 */
	private static final int SORT_ON_EVENT_ON_TODAY = 4;
	/**
	 * Matches case 3 of SortThelist_Contacts, the plain month-day event comparator;
	 * SortDataOnDate, SortDataOnYear and SortDataOnMonth pass the literal 3 instead of this name.
	 */
	private static final int SORT_ON_EVENT = 3;
	
	/**
	 * Map and list pair reused by Sort_On_CallHistory_Contact; they are cleared, not replaced, on
	 * each call, and mCachedSection_Position_MappingTable may point at the same map object after
	 * that call.
	 */
	private HashMap<String, Integer> PossectionList_Sort_On_CallHistory_Contact;
	private HashMap<String, Object> sectionList_Sort_On_CallHistory_Contact;
	/**
	 * Reused by SortDataOnPhoneticName and cleared at its start; because
	 * mCachedSection_Position_MappingTable is left pointing at this same map, a later call of that
	 * method also empties the table the previous result used until it is refilled.
	 */
	private HashMap<String, Integer> PossectionList_SortDataOnPhoneticName;
	private HashMap<String, Object> sectionList_SortDataOnPhoneticName;
	private Context context;
	/**
	 * Chooses which field fills the second line in InitializeOn_NonSearchMode (0 to 9, see the
	 * switch there); set only through setFilterMode and zero by default.
	 */
	private int mCurrentFilter;
	private LayoutInflater mInflater;
	/**
	 * Badge views that are waiting on an image task. Rows that start DownloadImageTask add their
	 * badge; rows that bind a normal contact photo remove it, and DownloadImageTask only loads a
	 * photo when its badge is still listed, so a recycled view drops the stale result.
	 */
	CopyOnWriteArrayList<ImageView> pendingviewlist;
	
	private static final String TAG = "SearchItemAdapter";
	/**
	 * Matches case 0 of SortThelist_Contacts, which uses comparator_customized_searchresult.
	 */
	private static final int SORT_CUSTOMIZED = 0;
	public static final int		 SORT_KEY=1;
	
	/**
	 * Whole-string base colour span shared by every showHighlightedString call; it is rebuilt only
	 * when the requested base colour differs from the cached span's colour.
	 */
	private ForegroundColorSpan baseforeground_colorspan;
	/**
	 * With search mode and headers both on, true makes the set* methods split rows into
	 * call-history and contact sections; false makes them use parseListToSections with
	 * msortmethod.
	 */
	private boolean bshowcallhistorysection;
	
	/**
	 * Header-name to row-position map and key to contact-list map for SortDataOnLetter; both are
	 * cleared at the start of each call and the position map becomes
	 * mCachedSection_Position_MappingTable.
	 */
	private HashMap<String, Integer> PossectionList_SortDataOnLetter;
	/**
	 * Same reuse pattern as above for SortDataOnFreq, whose position map also holds entries for
	 * empty frequency groups at position 0.
	 */
	private HashMap<String, Integer> PossectionList_SortDataOnFreq;
	
	private HashMap<String, Object> sectionList_SortDataOnLetter;
	private HashMap<String, Object> sectionList_SortDataOnFreq;
	
	/**
	 * Per-row scratch flag: set while getNormalItemView classifies the row and read at the end of
	 * InitializeOn_SearchMode, where true hides the call button and separator.
	 */
	private boolean bContactHasNoPhone = false;
	/**
	 * The mUser_* fields and phonelist below are per-row scratch values shared between
	 * getNormalItemView and InitializeOn_SearchMode: the first writes them for the row being bound
	 * and the second reads them in the same getView call. Each branch writes only the fields it
	 * needs, so keep writes and reads in that order.
	 */
	private String mUser_MatchedIndex_for_field;
	private String mUser_DataShown_for_Field;
	private ArrayList<ContactField> phonelist;
	private String mUser_matchedIndexlist_phonenumber;
	private String mUser_Matched_Item_Type_Customize_Lable;
	private int     mUser_Matched_Item_Type;
	
	/**
	 * When true each normal row shows its checkbox ticked from Contact.selected; when false the
	 * checkbox is hidden. Changed through setCheckBoxEnable.
	 */
	private boolean mCheckBoxEnable = false;
	private String mUser_matched_indexList;
	private String mUser_formatedcompanyIndexList;
	private String mUser_phonenumer;
	private String mUser_lookupkey;
	private int mUser_contactId;
	/**
	 * True hides every row's call button and separator in both search and non-search layouts;
	 * setActionButtonVisible stores the inverse of its argument here.
	 */
	private boolean mhidebutton = false;
	/**
	 * Built once in init with a default photo drawn without a name; loadPhoto fills badges of
	 * resolved contacts and call-history rows.
	 */
	private ContactPhotoLoader mPhotoLoader;
	/**
	 * Picks search-mode row layout in getNormalItemView and the grouping path in
	 * setListData_NeedCategory and setListData_Raw; set by the constructor or
	 * setSearchModeEnabled.
	 */
	public  boolean mSearchModeEnabled = true;
	/**
	 * Codes 11 and 12 select nickname and phonetic name for filter 0, the same numbers
	 * CatagoryData uses for those sort methods; any other value falls to phone or company.
	 */
	private int mSecondLineInfoForNoneFileterMode;	//set by the caller through setSecondLineInfoForNoneFilterMode
	/**
	 * Header name to index in data of that header row. It stays null until a grouping method or
	 * setListData_CategoriedData assigns it, so getPositionOnSectionName must not be called with a
	 * non-null header before then.
	 */
	private HashMap<String, Integer> mCachedSection_Position_MappingTable;
	/**
	 * Header rows are only built by set* methods and only drawn as view type 1 while this is true.
	 */
	private boolean mshowsectionheader = false;
	private String mUser_contactname;
	/**
	 * Header names in display order. SortDataOnFreq always fills four slots even when groups are
	 * empty, so the array can be longer than totalsections, which counts only headers actually
	 * added to data.
	 */
	private String[] sectionnames = null;
	private int totalsections = 0;
	/**
	 * Reference time for event comparisons; set once by the first getMonthLongTime call and kept
	 * afterwards, so every later sort measures against that moment.
	 */
	private long mNowTime;
	/**
	 * Sort code stored at construction and used by setListData_NeedCategory and setListData_Raw
	 * when search mode groups rows through parseListToSections.
	 */
	private int msortmethod;
	private RD_Skin_Resource mcurrentSkinResource;
	/**
	 * Ungrouped shallow copy of the last input list; getCountWithoutSections reports its size.
	 */
	public ArrayList<Contact> origin_data; //original data
	
	/**
	 * Rows actually shown, with header rows inserted when grouping ran; getCount, getItem, getView
	 * and the async tasks all index into it.
	 */
	ArrayList<Contact> data;							//data to display
	/* shared placeholder for phone numbers that belong to no contact */
	public ContactField mEmptyContactField;

	/**
	 * Same as the constructor below plus a call listener; init runs first, then the listener is
	 * stored.
	 */
	public SearchItemAdapter(Context context,ArrayList<Contact> data,boolean mshowsectionheader, boolean bissearchmode,boolean  bhidebutton, ContactListFilter filter, int sortmethod, boolean bshowcallhistorysection,RD_Skin_Resource mCurrentSkinResource,ContactScreenTab.OnCallListener onCallListener) {
		super();
		init(context, data,mshowsectionheader,bissearchmode,bhidebutton,filter,sortmethod,bshowcallhistorysection,mCurrentSkinResource);
		mOnCallListener = onCallListener;
	}
	/**
	 * Leaves mOnCallListener null, so call buttons dial without notifying anyone.
	 */
	public SearchItemAdapter(Context context,ArrayList<Contact> data,boolean mshowsectionheader, boolean bissearchmode,boolean  bhidebutton, ContactListFilter filter, int sortmethod, boolean bshowcallhistorysection,RD_Skin_Resource mCurrentSkinResource) {
		super();
		init(context, data,mshowsectionheader,bissearchmode,bhidebutton,filter,sortmethod,bshowcallhistorysection,mCurrentSkinResource);
	}
	/**
	 * Copies the input twice, into data and origin_data, so later changes to the caller's list do
	 * not reorder rows here; no grouping happens, so data is shown flat until a set* method or
	 * CatagoryData runs. The filter argument is not used in this method.
	 */
	private void init(Context context,ArrayList<Contact> data,boolean mshowsectionheader, boolean bissearchmode,boolean  bhidebutton, ContactListFilter filter, int sortmethod, boolean bshowcallhistorysection,RD_Skin_Resource mCurrentSkinResource) {
		
		long start = System.currentTimeMillis();
		
		// Placeholder reused by DownloadImageTask for every phone number that has no contact.
		mEmptyContactField = new ContactField();
		
		pendingviewlist = new CopyOnWriteArrayList<ImageView>();

		this.context=context;
		
		sectionnames = null;

		mSearchModeEnabled = bissearchmode;
		
		this.data = new ArrayList<Contact>();
		this.origin_data = new ArrayList<Contact>();
		mhidebutton  = bhidebutton;
		mcurrentSkinResource = mCurrentSkinResource;

		// Photo loader gets a default photo made with a null name, used for badges before a real
		// photo arrives.
		mPhotoLoader = new ContactPhotoLoader(context, mCurrentSkinResource,
				ContactPhotoLoader.getDefaultContactPhoto(context, mcurrentSkinResource, null, RD_Configuration.b_Config_use_rounded_contact_icon));
		
		msortmethod = sortmethod;
		this.bshowcallhistorysection = bshowcallhistorysection;
		this.mshowsectionheader = mshowsectionheader;
		// ArrayList.clone is shallow: the list is new but the Contact objects are the caller's, so
		// selection flags and contact ids written by this adapter are visible to the caller.
		this.data =(ArrayList<Contact>) data.clone();
		
		LogPrint.LogOut(TAG,"Search Item got data size= "+this.data.size());
		this.origin_data = (ArrayList<Contact>) data.clone();
		
		// Inflater used by both row builders; obtained once here rather than per getView.
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		long end = System.currentTimeMillis();
		LogPrint.LogOut(TAG,"SearchItemAdapter Constructor used time = "+(end-start) );
	}

	
	/**
	 * Returns the event's month and day moved into the year of mNowTime, keeping mNowTime's time
	 * of day. For a stored value with month 03 and day 15 it gives March 15 of the reference year.
	 * Null or empty data returns 0, which sorts before every real date.
	 */
	public long  getMonthLongTime(ContactField item) {
		if(item.data1 ==null || item.data1.equals(""))
			return 0; // none birthday info
		Date event_time1 = new Date();		
		
		// A value that does not parse as yyyy-MM-dd leaves event_time1 as the current time, so
		// such an event sorts as today.
		SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
		if (item.data1 != null) {
			try {
				event_time1 = format1.parse(item.data1);
			} catch (ParseException e) {
				LogPrint.LogException(TAG, e);
			}
		}
		// call_calendar is reused below as now_calendar; month and day are read from it before
		// setTimeInMillis overwrites it, and that order is required.
		Calendar call_calendar = Calendar.getInstance();
		call_calendar.setTime(event_time1);
		
		if(mNowTime ==0)
			mNowTime=new Date().getTime();
		
		Calendar now_calendar = call_calendar;
		int month = call_calendar.get(Calendar.MONTH);
		int day = call_calendar.get(Calendar.DAY_OF_MONTH);

		
		now_calendar.setTimeInMillis(mNowTime);
		
		// move the event's month and day into the current year
		now_calendar.set(Calendar.MONTH, month);
		now_calendar.set(Calendar.DATE, day);
		
		
		return  now_calendar.getTimeInMillis();
		
	}
	
	
	public boolean areAllItemsSelectable() {
		return false;
	}
	
	
	/**
	 * Rebuilds data from a sort code: 2 frequency, 1 first letter, 3 company, 5 title, 7 month, 6
	 * year, 8 month-day, 9 coming dates, 10 input order, 11 and 12 ungrouped or phonetic letter.
	 * An unknown code only replaces origin_data and leaves data, sectionnames and the position
	 * table as they were. Exceptions are logged and swallowed, so a failed grouping keeps whatever
	 * state was reached.
	 */
	public void CatagoryData(ArrayList<Contact> data, int sortmethod) {
		try{
			if(data ==null){
				LogPrint.LogOut(TAG, "CatagoryData: list is null ,return ");
				return;
			}
			LogPrint.LogOut(TAG, "CatagoryData: current sort method = "+sortmethod );
			this.origin_data = (ArrayList<Contact>)data.clone();
			if(sortmethod == 2) {
				SortDataOnFreq(data);
			} else if(sortmethod == 1) {
				SortDataOnLetter(data);
				
			} else if(sortmethod == 3) {
				SortDataOnORG(data);
			} else if(sortmethod == 5) {
				SortDataOnTITLE(data);
			}
			else if(sortmethod == 7){
				SortDataOnMonth(data);
			}
			else if(sortmethod == 6){
				SortDataOnYear(data);
			}
			else if(sortmethod == 8){
				SortDataOnDate(data);
			}
			else if(sortmethod == 9){
				SortDataOnLatest(data);
			} 
			else if(sortmethod == 10){
				LogPrint.LogOut(TAG, "CatagoryData based on FLAG_SORT_ADDED_DATE");
				SortDataOnAddedDate(data);
			}
			else if(sortmethod == 11)
			{
				SortDataOnNickName(data);
			} else if(sortmethod == 12)
			{
				SortDataOnPhoneticName(data);
			} 
		}
		catch(Exception e){
			LogPrint.LogException(TAG, e);
		}
	}
	
	/**
	 * Groups rows by the uppercased first character of phoneticname; rows without a phonetic name
	 * go to "#". Groups keep first-appearance order and are not sorted, and "#" is placed last.
	 * For phonetic names "bo", "Al" and an empty one the sections are B, A, #.
	 */
	private void SortDataOnPhoneticName(ArrayList<Contact> listdata) {

		LogPrint.LogOut(TAG, "in Function parseListToSections,listdata .size = " + listdata.size());
		Record rec;
		ArrayList<Record> recordlist = new ArrayList<Record>();
		this.origin_data = (ArrayList<Contact>) listdata.clone();

		// Both maps are reused across calls and emptied here before grouping.
		if (PossectionList_SortDataOnPhoneticName == null)
			PossectionList_SortDataOnPhoneticName = new HashMap<String, Integer>();
		else
			PossectionList_SortDataOnPhoneticName.clear();

		if (sectionList_SortDataOnPhoneticName == null)
			sectionList_SortDataOnPhoneticName = new HashMap<String, Object>();
		else
			sectionList_SortDataOnPhoneticName.clear();

		ArrayList<Contact> list = null;
		ArrayList<Contact> listshown = new ArrayList<Contact>();
		if (listdata == null || listdata.size() == 0) {

		} else {
			int len = listdata.size();
			int i;
			Contact item;
			for (i = 0; i < len; i++) {
				item = listdata.get(i);
							
				if(item!=null && item.phoneticname!=null && item.phoneticname.length()>0)
				{
					char sectionheaderchar = item.phoneticname.charAt(0);
					String key = String.valueOf(sectionheaderchar).toUpperCase();
					list = (ArrayList<Contact>) sectionList_SortDataOnPhoneticName.get(key);
					// A Record is added only when the key is first seen, so recordlist lists each
					// group once in input order.
					if (list == null) {
						list = new ArrayList<Contact>();
						rec = new Record();
						rec.key = key;
						recordlist.add(rec);
					}

					list.add(item);
					sectionList_SortDataOnPhoneticName.put(key, list);
				}
				else
				{
					String key = "#";
					list = (ArrayList<Contact>) sectionList_SortDataOnPhoneticName.get(key);
					if (list == null) {
						list = new ArrayList<Contact>();
						rec = new Record();
						rec.key = key;
						recordlist.add(rec);
					}

					list.add(item);
					sectionList_SortDataOnPhoneticName.put(key, list);
				}
			}
			
			// Each header's position is listshown.size() before the header is added; with group A
			// of two rows followed by group B, A maps to 0 and B to 3.
			totalsections = 0;
			int size = recordlist.size();
			sectionnames = new String[size];
			for (i = 0; i < size; i++) {
				String sectionkey = recordlist.get(i).key;
				// "#" is skipped in this pass so it can be appended after every letter group.
				if (!sectionkey.equals("#")) {

					list = (ArrayList<Contact>) sectionList_SortDataOnPhoneticName.get(sectionkey);
					if (list != null) {
						Contact sectionitem = new Contact();
						sectionitem.isHeader = true;
						sectionitem.headerName = sectionkey;
						PossectionList_SortDataOnPhoneticName.put(sectionkey, listshown.size());
						sectionnames[totalsections] = sectionkey;
						totalsections++;
						listshown.add(sectionitem);
						listshown.addAll(list);

					}
				}
			}
			// Appends the "#" group last, if any row landed there.
			String sectionkey = "#";
			list = (ArrayList<Contact>) sectionList_SortDataOnPhoneticName.get(sectionkey);
			if (list != null) {
				Contact sectionitem = new Contact();
				sectionitem.isHeader = true;
				sectionitem.headerName = sectionkey;
				PossectionList_SortDataOnPhoneticName.put(sectionkey, listshown.size());
				sectionnames[totalsections] = sectionkey;
				totalsections++;
				listshown.add(sectionitem);
				listshown.addAll(list);
			}
			
		}
		// data and the position table are replaced together so getPositionOnSectionName stays
		// consistent with the rows shown.
		this.data = listshown;
		mCachedSection_Position_MappingTable = PossectionList_SortDataOnPhoneticName;

	}
	/**
	 * Shows the rows ungrouped and in input order, with no headers; section names are cleared and
	 * the position table is an empty map, so every lookup by name returns -1.
	 */
	private void SortDataOnNickName(ArrayList<Contact> listdata) {
		ArrayList<Contact>  listshown = new ArrayList<Contact>();
		this.origin_data = (ArrayList<Contact>)listdata.clone();
		HashMap<String, Integer>   PossectionList = new HashMap<String, Integer>();
		
		listshown = (ArrayList<Contact>)origin_data.clone();

		data = listshown;
		mCachedSection_Position_MappingTable = PossectionList;
		totalsections = 0;
		sectionnames = null;
		
	}

	/**
	 * Same as the nickname path: no headers, input order kept, empty position table and no section
	 * names.
	 */
	private void SortDataOnAddedDate(ArrayList<Contact> listdata) {
		ArrayList<Contact>  listshown = new ArrayList<Contact>();
		this.origin_data = (ArrayList<Contact>) listdata.clone();
		HashMap<String, Integer>   PossectionList = new HashMap<String, Integer>();

		listshown.addAll(origin_data);
		data = listshown;
		mCachedSection_Position_MappingTable = PossectionList;
		totalsections = 0;
		sectionnames = null;
	}


	/**
	 * Sorts the caller's list in place so coming event dates come first, then groups by the first
	 * event's month and day formatted per the call-log date setting. Rows with no event or an
	 * empty date go to an unspecified group placed last. The group order follows the sorted rows,
	 * not the key text.
	 */
	private void SortDataOnLatest(ArrayList<Contact> listdata) {
		Record rec;
		ArrayList<Record> recordlist = new ArrayList<Record>();
		this.origin_data = (ArrayList<Contact>)listdata.clone();;
		// origin_data is cloned before this in-place sort, so it keeps the caller's original order
		// while listdata is reordered.
		SortThelist_Contacts(listdata, SORT_ON_EVENT_ON_TODAY,true);
		
		HashMap<String, Integer>   PossectionList = new HashMap<String, Integer>(); 
		HashMap<String, Object> sectionList = new HashMap<String, Object>();
		ArrayList<Contact> list = null;
		ArrayList<Contact>  listshown = new ArrayList<Contact>();
		Contact user;
		if (listdata == null || listdata.size()==0) {
			
		} else {
			String key=null;
			int len = listdata.size();
			int i;
			for ( i=0; i<len ; i++) {
				user = listdata.get(i);

				
				ArrayList<ContactField> eventlist = user.eventinfolist;
				
				
				if(eventlist!=null && eventlist.size()>0)
				{
					// Only the first event of each contact is used for its group.
					ContactField item1 = eventlist.get(0);
					
					if(item1.data1 ==null || item1.data1.equals(""))
					{
						key = RocketDial.mResource.getString(R.string.unspecified);
					}
					else
					{
						Date event_time1 = new Date();
						SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
											
						if (item1.data1 != null) {
							try {
								event_time1 = format1.parse(item1.data1);
							} catch (ParseException e) {
								LogPrint.LogException(TAG, e);
							}
						}
						Calendar call_calendar = Calendar.getInstance();
						call_calendar.setTime(event_time1);
						
						// Setting 1 gives keys like 03-15, 2 gives 15.03, 3 gives 03/15, 4 gives
						// 15/03 and 5 gives the short month name with day.
						if(RD_Configuration.m_Config_calllogdateformat!=null && RD_Configuration.m_Config_calllogdateformat.equals("1"))
						{
							SimpleDateFormat sfd = new SimpleDateFormat("MM-dd");
							key=sfd.format(event_time1);
						} else if(RD_Configuration.m_Config_calllogdateformat!=null && RD_Configuration.m_Config_calllogdateformat.equals("2"))
						{
							SimpleDateFormat sfd = new SimpleDateFormat("dd.MM");
							key=sfd.format(event_time1);
						} else if(RD_Configuration.m_Config_calllogdateformat!=null && RD_Configuration.m_Config_calllogdateformat.equals("3"))
						{
							SimpleDateFormat sfd = new SimpleDateFormat("MM/dd");
							key=sfd.format(event_time1);
						} else if(RD_Configuration.m_Config_calllogdateformat!=null && RD_Configuration.m_Config_calllogdateformat.equals("4"))
						{
							SimpleDateFormat sfd = new SimpleDateFormat("dd/MM");
							key=sfd.format(event_time1);
						} else if(RD_Configuration.m_Config_calllogdateformat!=null && RD_Configuration.m_Config_calllogdateformat.equals("5"))
						{
							SimpleDateFormat sfd = new SimpleDateFormat("MMM dd");
							key=sfd.format(event_time1);
						}
						
						// Uppercasing makes the short month names of format 5 look like header
						// text, for example MAR 15.
						key=key.toUpperCase();
					}
				}
				else
				{
					key = RocketDial.mResource.getString(R.string.unspecified);
				}
				
				// Each key's list is created once and reused, so every row with the same month and
				// day lands in one section.
				list = (ArrayList<Contact>) sectionList.get(key);
				if (list == null) {
					list = new ArrayList<Contact>();
					rec = new Record();
					rec.key= key;
					recordlist.add(rec);
				}

				list.add(user);
				sectionList.put(key, list);
			}
			// cur counts headers for dated groups; since each key has one Record, cur differs from
			// size exactly when the unspecified group exists.
			int cur=0;
			totalsections =0;
			int size = recordlist.size();
			sectionnames = new String[size] ;
			String sectionkey;
			Contact sectionitem;
			for (i = 0; i<size; i++)
			{
			 sectionkey = recordlist.get(i).key;
				// The unspecified group is skipped here so it can be appended after all dated
				// groups.
				if (!sectionkey.equals(RocketDial.mResource.getString(R.string.unspecified))) 
				{
					list = (ArrayList<Contact>) sectionList.get(sectionkey);
					if(list!=null)
					{
						sectionitem = new Contact();
						sectionitem.isHeader = true;
						sectionitem.headerName = sectionkey;
						sectionnames[cur] = sectionkey;
						PossectionList.put(sectionkey, listshown.size()); 
						totalsections++;
						listshown.add(sectionitem);
						listshown.addAll(list);
						cur++;
					}				
				}
			}
			
			// The unspecified header is added to data and sectionnames but not to PossectionList,
			// so getPositionOnSectionName returns -1 for it.
			if(cur != size) // check whether there are items without a date
			{
				sectionitem = new Contact();
				sectionitem.isHeader = true;
				sectionitem.headerName = RocketDial.mResource.getString(R.string.unspecified);
				sectionnames[cur] = (String) sectionitem.headerName;
				totalsections++;
				listshown.add(sectionitem);
				
				list = (ArrayList<Contact>) sectionList.get(sectionitem.headerName);
				
				if (list!=null && list.size()!=0)
				{
					listshown.addAll(list); 
				}
				
			}
			
			
		}

		this.data = listshown; 
		mCachedSection_Position_MappingTable = PossectionList;
		
	}



    /**
     * Returns the live display list including header rows, not a copy.
     */
    public ArrayList<Contact> getList() {
        return data;
    }


    /**
     * Clears selected on every row, headers included; it changes no view, so rows redraw with
     * cleared checkboxes only after the list rebinds them.
     */
    @Override
    public void ClearAllChecked() {
        try {
            if (data != null) {
                for (Contact map : data) {
                    map.selected = false;
                }
            }
        } catch (Exception e) {
            LogPrint.LogException("SearchItemAdapter", e);
        }
    }


    @Override
    public boolean checkboxisEnable() {
        return mCheckBoxEnable;
    }


    /**
     * Sorts the caller's list in place by month-day of the first event
     * (comparator_contact_sort_on_event), then groups by that month-day formatted per the call-log
     * date setting. Groups follow the sorted row order, and undated rows go to an unspecified
     * group appended last without a position-table entry.
     */
    private void SortDataOnDate(ArrayList<Contact> listdata) {
        ArrayList<Record> recordlist = new ArrayList<Record>();
        origin_data = (ArrayList<Contact>) listdata.clone();

        SortThelist_Contacts(listdata, 3, true);
        HashMap<String, Integer> PossectionList = new HashMap<String, Integer>();
        HashMap<String, Object> sectionList = new HashMap<String, Object>();
        ArrayList<Contact> listshown = new ArrayList<Contact>();

        // kept across iterations: an unknown date format reuses the previous key
        String key = null;
        if (listdata != null && listdata.size() != 0) {
            int len = listdata.size();
            for (int i = 0; i < len; i++) {
                Contact user = listdata.get(i);

                ArrayList<ContactField> eventlist = user.eventinfolist;
                // Rows without events or with an empty first event date take the unspecified key.
                if (eventlist != null && eventlist.size() > 0) {
                    ContactField item = eventlist.get(0);
                    if (item.data1 != null && !item.data1.equals("")) {
                        Date event_time1 = new Date();
                        SimpleDateFormat format1 = new SimpleDateFormat(
                                "yyyy-MM-dd");
                        if (item.data1 != null) {
                            try {
                                event_time1 = format1.parse(item.data1);
                            } catch (ParseException e) {
                                LogPrint.LogException("SearchItemAdapter", e);
                            }
                        }
                        Calendar call_calendar = Calendar.getInstance();
                        call_calendar.setTime(event_time1);

                        if (RD_Configuration.m_Config_calllogdateformat != null && RD_Configuration.m_Config_calllogdateformat
                                .equals("1")) {
                            SimpleDateFormat sfd = new SimpleDateFormat("MM-dd");
                            key = sfd.format(event_time1);
                        } else if (RD_Configuration.m_Config_calllogdateformat != null && RD_Configuration.m_Config_calllogdateformat
                                .equals("2")) {
                            SimpleDateFormat sfd = new SimpleDateFormat("dd.MM");
                            key = sfd.format(event_time1);
                        } else if (RD_Configuration.m_Config_calllogdateformat != null && RD_Configuration.m_Config_calllogdateformat
                                .equals("3")) {
                            SimpleDateFormat sfd = new SimpleDateFormat("MM/dd");
                            key = sfd.format(event_time1);
                        } else if (RD_Configuration.m_Config_calllogdateformat != null && RD_Configuration.m_Config_calllogdateformat
                                .equals("4")) {
                            SimpleDateFormat sfd = new SimpleDateFormat("dd/MM");
                            key = sfd.format(event_time1);
                        } else if (RD_Configuration.m_Config_calllogdateformat != null && RD_Configuration.m_Config_calllogdateformat
                                .equals("5")) {
                            SimpleDateFormat sfd = new SimpleDateFormat("MMM dd");
                            key = sfd.format(event_time1);
                        }
                        // Uppercasing only changes format 5, whose month names become capitals.
                        key = key.toUpperCase();
                    } else {
                        key = RocketDial.mResource
                                .getString(R.string.unspecified);
                    }
                } else {
                    key = RocketDial.mResource
                            .getString(R.string.unspecified);
                }

                ArrayList<Contact> list = (ArrayList<Contact>) sectionList.get(key);
                if (list == null) {
                    list = new ArrayList<Contact>();

                    Record rec = new Record();
                    rec.key = key;
                    recordlist.add(rec);
                }
                list.add(user);

                sectionList.put(key, list);
            }
            totalsections = 0;

            // sectionnames is sized for every group, including the unspecified one that is
            // appended after this loop.
            int size = recordlist.size();
            sectionnames = new String[size];
            int cur = 0;
            for (int i = 0; i < size; i++) {
                String sectionkey = recordlist.get(i).key;

                if (!sectionkey.equals(RocketDial.mResource
                        .getString(R.string.unspecified))) {
                    ArrayList<Contact> list = (ArrayList<Contact>) sectionList
                            .get(sectionkey);
                    if (list != null) {
                        Contact sectionitem = new Contact();
                        sectionitem.isHeader = true;
                        sectionitem.headerName = sectionkey;
                        sectionnames[cur] = sectionkey;
                        PossectionList.put(sectionkey, listshown.size());
                        totalsections++;
                        listshown.add(sectionitem);
                        listshown.addAll(list);
                        cur++;
                    }
                }
            }

            // cur is smaller than size only when an unspecified group exists, because only that
            // key was skipped above.
            if (cur != size) {
                Contact sectionitem = new Contact();
                sectionitem.isHeader = true;
                sectionitem.headerName = RocketDial.mResource
                        .getString(R.string.unspecified);
                sectionnames[cur] = (String) sectionitem.headerName;
                totalsections++;
                listshown.add(sectionitem);
                ArrayList<Contact> list = (ArrayList<Contact>) sectionList
                        .get(sectionitem.headerName);
                if (list != null && list.size() != 0) {
                    listshown.addAll(list);
                }
            }
        }
        data = listshown;
        mCachedSection_Position_MappingTable = PossectionList;
    }


    // year
    private void SortDataOnYear(ArrayList<Contact> listdata) {
        ArrayList<Record> recordlist = new ArrayList<Record>();
        origin_data = (ArrayList<Contact>) listdata.clone();

        SortThelist_Contacts(listdata, 3, true);
        HashMap<String, Integer> PossectionList = new HashMap<String, Integer>();
        HashMap<String, Object> sectionList = new HashMap<String, Object>();
        ArrayList<Contact> listshown = new ArrayList<Contact>();

        if (listdata != null && listdata.size() != 0) {
            int len = listdata.size();
            for (int i = 0; i < len; i++) {
                Contact user = listdata.get(i);

                String key;
                ArrayList<ContactField> eventlist = user.eventinfolist;
                if (eventlist != null && eventlist.size() > 0) {
                    ContactField item = eventlist.get(0);
                    if (item.data1 != null && !item.data1.equals("")) {
                        Date event_time1 = new Date();
                        SimpleDateFormat format1 = new SimpleDateFormat(
                                "yyyy-MM-dd");
                        if (item.data1 != null) {
                            try {
                                event_time1 = format1.parse(item.data1);
                            } catch (ParseException e) {
                                LogPrint.LogException("SearchItemAdapter", e);
                            }
                        }
                        Calendar call_calendar = Calendar.getInstance();
                        call_calendar.setTime(event_time1);
                        // The year of a parsed date, turned into text; uppercasing a number leaves
                        // it unchanged.
                        int year = call_calendar.get(Calendar.YEAR);
                        String type = year + "";
                        key = type.toUpperCase();
                    } else {
                        key = RocketDial.mResource
                                .getString(R.string.unspecified);
                    }
                } else {
                    key = RocketDial.mResource
                            .getString(R.string.unspecified);
                }

                ArrayList<Contact> list = (ArrayList<Contact>) sectionList.get(key);
                if (list == null) {
                    list = new ArrayList<Contact>();

                    Record rec = new Record();
                    rec.key = key;

                    recordlist.add(rec);
                }
                list.add(user);

                sectionList.put(key, list);
            }
            totalsections = 0;

            // comparator_key orders records ignoring case; the unspecified record is sorted with
            // the years but skipped in the next loop and appended last.
            SortThelist(recordlist, 1, true);

            int size = recordlist.size();
            sectionnames = new String[size];
            int cur = 0;
            for (int i = 0; i < size; i++) {
                String sectionkey = recordlist.get(i).key;

                if (!sectionkey.equals(RocketDial.mResource
                        .getString(R.string.unspecified))) {
                    ArrayList<Contact> list = (ArrayList<Contact>) sectionList
                            .get(sectionkey);
                    if (list != null) {
                        Contact sectionitem = new Contact();
                        sectionitem.isHeader = true;
                        sectionitem.headerName = sectionkey;
                        sectionnames[cur] = sectionkey;
                        PossectionList.put(sectionkey, listshown.size());
                        totalsections++;
                        listshown.add(sectionitem);
                        listshown.addAll(list);
                        cur++;
                    }
                }
            }

            // The unspecified header gets no position-table entry, so a lookup by its name returns
            // -1.
            if (cur != size) {
                Contact sectionitem = new Contact();
                sectionitem.isHeader = true;
                sectionitem.headerName = RocketDial.mResource
                        .getString(R.string.unspecified);
                sectionnames[cur] = (String) sectionitem.headerName;
                totalsections++;
                listshown.add(sectionitem);
                ArrayList<Contact> list = (ArrayList<Contact>) sectionList
                        .get(sectionitem.headerName);
                if (list != null && list.size() != 0) {
                    listshown.addAll(list);
                }
            }
        }
        data = listshown;
        mCachedSection_Position_MappingTable = PossectionList;
    }


    // month
    private void SortDataOnMonth(ArrayList<Contact> listdata) {
        ArrayList<Record> recordlist = new ArrayList<Record>();
        origin_data = (ArrayList<Contact>) listdata.clone();

        SortThelist_Contacts(listdata, 3, true);
        HashMap<String, Integer> PossectionList = new HashMap<String, Integer>();
        HashMap<String, Object> sectionList = new HashMap<String, Object>();
        ArrayList<Contact> listshown = new ArrayList<Contact>();

        if (listdata != null && listdata.size() != 0) {
            int len = listdata.size();
            for (int i = 0; i < len; i++) {
                Contact user = listdata.get(i);

                String key;
                int priority;
                ArrayList<ContactField> eventlist = user.eventinfolist;
                if (eventlist != null && eventlist.size() > 0) {
                    ContactField item = eventlist.get(0);
                    if (item.data1 != null && !item.data1.equals("")) {
                        Date event_time1 = new Date();
                        SimpleDateFormat format1 = new SimpleDateFormat(
                                "yyyy-MM-dd");
                        if (item.data1 != null) {
                            try {
                                event_time1 = format1.parse(item.data1);
                            } catch (ParseException e) {
                                LogPrint.LogException("SearchItemAdapter", e);
                            }
                        }
                        Calendar call_calendar = Calendar.getInstance();
                        call_calendar.setTime(event_time1);

                        SimpleDateFormat sfd = new SimpleDateFormat("MM/dd");
                        int month = call_calendar.get(Calendar.MONTH);

                        String type;
                        // Calendar.MONTH is zero-based, so JANUARY maps to priority 0 and DECEMBER
                        // to 11; the default branch gives priority 12, after every month.
                        switch (call_calendar.get(Calendar.MONTH)) {
                            case Calendar.JANUARY:
                                type = RocketDial.mResource
                                        .getString(R.string.january);
                                priority = 0;
                                break;
                            case Calendar.FEBRUARY:
                                type = RocketDial.mResource
                                        .getString(R.string.february);
                                priority = 1;
                                break;
                            case Calendar.MARCH:
                                type = RocketDial.mResource
                                        .getString(R.string.march);
                                priority = 2;
                                break;
                            case Calendar.APRIL:
                                type = RocketDial.mResource
                                        .getString(R.string.april);
                                priority = 3;
                                break;
                            case Calendar.MAY:
                                type = RocketDial.mResource
                                        .getString(R.string.may);
                                priority = 4;
                                break;
                            case Calendar.JUNE:
                                type = RocketDial.mResource
                                        .getString(R.string.june);
                                priority = 5;
                                break;
                            case Calendar.JULY:
                                type = RocketDial.mResource
                                        .getString(R.string.july);
                                priority = 6;
                                break;
                            case Calendar.AUGUST:
                                type = RocketDial.mResource
                                        .getString(R.string.august);
                                priority = 7;
                                break;
                            case Calendar.SEPTEMBER:
                                type = RocketDial.mResource
                                        .getString(R.string.september);
                                priority = 8;
                                break;
                            case Calendar.OCTOBER:
                                type = RocketDial.mResource
                                        .getString(R.string.october);
                                priority = 9;
                                break;
                            case Calendar.NOVEMBER:
                                type = RocketDial.mResource
                                        .getString(R.string.november);
                                priority = 10;
                                break;
                            case Calendar.DECEMBER:
                                type = RocketDial.mResource
                                        .getString(R.string.december);
                                priority = 11;
                                break;
                            default:
                                type = RocketDial.mResource
                                        .getString(R.string.unspecified);
                                priority = 12;
                        }
                        if (type != null) {
                            key = type;
                        } else {
                            key = RocketDial.mResource
                                    .getString(R.string.unspecified);
                        }
                        key = key.toUpperCase();
                    } else {
                        key = RocketDial.mResource
                                .getString(R.string.unspecified);
                        priority = 12;
                    }
                } else {
                    key = RocketDial.mResource
                            .getString(R.string.unspecified);
                    priority = 12;
                }

                ArrayList<Contact> list = (ArrayList<Contact>) sectionList.get(key);
                if (list == null) {
                    list = new ArrayList<Contact>();

                    Record rec = new Record();
                    rec.key = key;
                    // Priority is taken from the first contact of a group; all contacts in one
                    // group share a month, so it is the same for each of them.
                    rec.priority = priority;

                    recordlist.add(rec);
                }
                list.add(user);
                sectionList.put(key, list);
            }
            totalsections = 0;

            // Mode 2 of SortThelist compares by priority ascending.
            SortThelist(recordlist, 2, true);

            int size = recordlist.size();
            sectionnames = new String[size];
            int cur = 0;
            for (int i = 0; i < size; i++) {
                String sectionkey = recordlist.get(i).key;

                if (!sectionkey.equals(RocketDial.mResource
                        .getString(R.string.unspecified))) {
                    ArrayList<Contact> list = (ArrayList<Contact>) sectionList
                            .get(sectionkey);
                    if (list != null) {
                        Contact sectionitem = new Contact();
                        sectionitem.isHeader = true;
                        sectionitem.headerName = sectionkey;
                        sectionnames[cur] = sectionkey;
                        PossectionList.put(sectionkey, listshown.size());
                        totalsections++;
                        listshown.add(sectionitem);
                        listshown.addAll(list);
                        cur++;
                    }
                }
            }

            if (cur != size) {
                Contact sectionitem = new Contact();
                sectionitem.isHeader = true;
                sectionitem.headerName = RocketDial.mResource
                        .getString(R.string.unspecified);
                sectionnames[cur] = (String) sectionitem.headerName;
                totalsections++;
                listshown.add(sectionitem);
                ArrayList<Contact> list = (ArrayList<Contact>) sectionList
                        .get(sectionitem.headerName);
                if (list != null && list.size() != 0) {
                    listshown.addAll(list);
                }
            }
        }
        data = listshown;
        mCachedSection_Position_MappingTable = PossectionList;
    }


    /**
     * Returns a string used in the fast scroller's preview pane
     *
     * @return a String starting with "#" followed by the first letter of each section
     */
    public String getCombinedTextString() {
        // For sections A, B and # the result is "#AB#": a leading "#" then the first character of
        // each name, in order.
        if (sectionnames == null)
            return null;
        StringBuffer textbuffer = new StringBuffer();

        int size = sectionnames.length;

        textbuffer.append("#");
        for (int i = 0; i < size; i++) {
            textbuffer.append(sectionnames[i].charAt(0));
        }
        return textbuffer.toString();
    }


    /**
     * Counts header rows as well as contact rows, because header rows are stored in data.
     */
    @Override
    public int getCount() {
        return data.size();
    }


    /**
     * Returns the size of the data list before being enhanced with section headers.
     *
     * @return the size of the original data list
     */
    public int getCountWithoutSections() {
        return origin_data.size();
    }


    @Override
    public Object getItem(int position) {
        return data.get(position);
    }


    /**
     * The id is the position, so it changes whenever data is regrouped or reordered.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * A null header returns 0 (top of list), an unknown header returns -1, otherwise the index in
     * data of that header row. After letter grouping with A holding two rows and then B, "B"
     * returns 3. Frequency grouping also returns 0 for its empty groups.
     */
    public int getPositionOnSectionName(String header) {
        if (header == null) {
            return 0;
        } else {
            Integer ret = mCachedSection_Position_MappingTable.get(header);
            if (ret != null) {

                return ret;
            } else {
                return -1;
            }
        }
    }


    /**
     * Number of header rows added to data by the last grouping; it can be smaller than
     * getSectionNames().length after frequency grouping.
     */
    public int getSectionCount() {
        return totalsections;
    }


    /**
     * Returns the live array, which a later grouping replaces rather than changes.
     */
    public String[] getSectionNames() {
        return sectionnames;
    }


    /**
     * Builds the whole selected list on each call, so it costs one pass over data.
     */
    public int getSelectedItemCount() {
        ArrayList<Contact> list = getSelectedUserList();
        return ((list == null) ? 0 : list.size());
    }


    /**
     * Returns a new list holding the same Contact objects that are selected and are not headers,
     * or null when data is null; an exception during the pass is logged and the rows collected so
     * far are returned.
     */
    @Override
    public ArrayList<Contact> getSelectedUserList() {
        ArrayList<Contact> selectedUserList = new ArrayList<Contact>();

        if (data == null)
            return null;
        try {
            for (Contact map : data) {
                boolean strchecked = map.selected;
                if (strchecked && !map.isHeader) {
                    selectedUserList.add(map);
                }
            }
        } catch (Exception e) {
            LogPrint.LogException("SearchItemAdapter", e);
        }
        return selectedUserList;
    }


    /**
     * Type 0 rows are built by getNormalItemView and type 1 header rows by getHeaderEntryView;
     * getItemViewType only returns these two values, so the exception is never expected.
     */
    @Override
    public View getView(int position, View convertview, ViewGroup parent) {
        View view = null;

        switch (getItemViewType(position)) {
            case 0:
                view = getNormalItemView(position, convertview, parent);
                break;
            case 1:
                view = getHeaderEntryView(position, convertview, parent);
                break;

            default:
                throw new IllegalStateException(
                        "Invalid view type ID " + getItemViewType(position));
        }

        return view;
    }

	
	/**
	 * Caches the child views of one inflated row. contactId and callid record which contact or
	 * call the view currently shows; the async image tasks compare them before writing so a
	 * recycled view does not get another row's image.
	 */
	class ViewHolder {
        TextView contactinfo;
        TextView contactName;
        ImageView mbadge;
        CheckBox checkbox;
        ImageButton actionbutton;
        ImageView listviewseperator;
        TextView extrainfofield;
        ImageView phonetypeimg;
        /**
         * Written on every bind; DownloadAppImageTask and DownloadFavoriteImageTask compare it
         * with the id their task captured.
         */
        public long contactId;
        public ImageButton contactlistitem_settingmenubutton;
        /**
         * Written only on the call-history path that starts DownloadImageTask; that task's
         * setBitmap compares it with the call id it loaded.
         */
        public int callid;
        
    }


    /**
     * Reuses or inflates a row, resets visibility for the mode, then in search mode classifies the
     * row in two passes that fill the mUser_* fields before InitializeOn_SearchMode reads them;
     * outside search mode it fills the contact fields and calls InitializeOn_NonSearchMode.
     * Afterwards it chooses the badge source, binds the checkbox and the settings button.
     * Exceptions and OutOfMemoryError are caught, so a failing row is returned partly bound.
     */
    private View getNormalItemView(final int position, View convertView,
            ViewGroup parent) {
        final ViewHolder holder;
        
        //try to recyle the old converView if it exist , otherwise inflate a new one
        if (convertView == null || convertView.getTag() == null) {
            
            // ListView hands back only views of the same view type, so a tagged convertView
            // reaching this method always carries a ViewHolder and never a HeaderViewHolder.
            convertView = mInflater.inflate(R.layout.checkbox_itemsearchlist, parent, false);

            holder = new ViewHolder();
            
            holder.contactinfo = (TextView) convertView.findViewById(R.id.contactlistitem_phonenumber);
            holder.contactName = (TextView) convertView.findViewById(R.id.contactlistitem_contactname);
            holder.mbadge = (ImageView) convertView.findViewById(R.id.contactlist_badge);
            holder.checkbox = (CheckBox) convertView.findViewById(R.id.contactlist_checkbox);
            holder.actionbutton = (ImageButton)convertView.findViewById(R.id.actionbutton);
            holder.listviewseperator = (ImageView)convertView.findViewById(R.id.listviewseperator);
            holder.contactlistitem_settingmenubutton = (ImageButton)convertView.findViewById(R.id.contactlistitem_settingmenubutton);
            holder.extrainfofield = (TextView)convertView.findViewById(R.id.contactlistitem_calllog_date);
            holder.phonetypeimg = (ImageView)convertView.findViewById(R.id.contactlistitem_phonetypeimg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if(data != null && position <= data.size())
        {
        	
        	try {
	            TextView contactInfoField = holder.contactinfo;
	            TextView contactName = holder.contactName;
	            ImageView mbadge = holder.mbadge;
	            CheckBox checkbox = holder.checkbox;
	            TextView calllogdate = holder.extrainfofield;
	            ImageView phonetypeimg = holder.phonetypeimg;

	            ImageButton contactlistitem_settingmenubutton = holder.contactlistitem_settingmenubutton;

            
	            if (data != null && data.size() >= position) {

                    final Contact map = data.get(position);
                    // A recycled view may carry visibilities hidden by an earlier row, so
                    // section-header mode resets them all before the row-specific code hides what
                    // it does not need.
                    if (mshowsectionheader)
                    {
                    	{ 
                    	    phonetypeimg.setVisibility(View.GONE);
							calllogdate.setVisibility(View.GONE);
							contactInfoField.setVisibility(View.VISIBLE);
							contactInfoField.setTextColor(RD_Configuration.m_Config_ColorField_LessImportant);
							contactName.setVisibility(View.VISIBLE);
							contactName.setTextSize(RD_Configuration.m_Config_textsize_for_contactnametext);
							mbadge.setVisibility(View.VISIBLE);
							checkbox.setVisibility(View.VISIBLE);
                    	}
                    }
                    else
                    {
						contactInfoField
								.setTextColor(RD_Configuration.m_Config_ColorField_LessImportant);
						contactName
								.setTextSize(RD_Configuration.m_Config_textsize_for_contactnametext);
                    }
                    
                    if(mSearchModeEnabled)
                    {
                    	// Every branch of the second pass below assigns map.matched_type again, so
                    	// InitializeOn_SearchMode always receives the row's own matched type.
                    	int thismatchedtype = map.matched_type;
                    	
                    	// call history matches
                    	if (map.matched_type == 8192
								|| map.matched_type == 16384
								|| map.matched_type == ContactField.TYPE_ITEM_CALLHISTORY_NAME_FULLPY_MATCHED) {
            				// Call-history rows show the cached name, or the number when the log
            				// has no name.
            				mUser_contactname = map.historyitem.cachedname;
            				if(mUser_contactname == null || mUser_contactname.length() == 0)
            				{
            				    mUser_contactname = map.historyitem.phonenumber;
            				}
            				// The log's contact id can still be -1 here; DownloadImageTask
            				// resolves it later.
            				mUser_contactId = (int) map.historyitem.contactid;
            				mUser_Matched_Item_Type = map.historyitem.cached_numbertype;
            				mUser_lookupkey = null;
            				mUser_matched_indexList = map.name_matchedindex;
            				mUser_phonenumer = map.historyitem.phonenumber;
            				// The name match indexes double as the number highlight indexes for
            				// call-history rows.
            				mUser_matchedIndexlist_phonenumber = map.name_matchedindex;
            				mUser_formatedcompanyIndexList = null;
            				
            				phonelist = null;
            				holder.contactId = map.historyitem.contactid;
            				bContactHasNoPhone = false;
            				
            				LogPrint.LogOut("SearchItemAdapter" , "~~~GetView :  map.name_matchedindex = " + map.name_matchedindex);
                    	}
						else if (map.matched_type == ContactField.TYPE_ITEM_APP_NAME_MATCHED) 
                    	{
                    		// matched application
                			mUser_contactname = map.search_appitem.mAppName;
            				mUser_contactId = -1;
            				mUser_Matched_Item_Type = -1;
            				mUser_lookupkey = null;
            				mUser_matched_indexList = map.name_matchedindex;
            				mUser_phonenumer = null;
            				mUser_matchedIndexlist_phonenumber = map.name_matchedindex;
            				mUser_formatedcompanyIndexList = null;
            				
            				phonelist = null;
            				holder.contactId = -1;
                			// The second pass sets this back to false when search_appitem is
                			// present; the call button still stays hidden because
                			// InitializeOn_SearchMode sets bItemNotCall for application rows.
                			bContactHasNoPhone = true;
            				LogPrint.LogOut("SearchItemAdapter" , "~~~GetView :  map.name_matchedindex = " + map.name_matchedindex);
                    	}
                    	else
                    	{
                			// All other rows are contacts; their phone number is empty until the
                			// second pass picks one for the matched field.
                			mUser_contactname = map.displayname;
                			mUser_contactId = map.contactid;
                			mUser_Matched_Item_Type = -1;
                			mUser_lookupkey = map.lookupkey;
                			mUser_matched_indexList = map.name_matchedindex;
    						mUser_phonenumer = "";
                			mUser_matchedIndexlist_phonenumber = "";
                			mUser_formatedcompanyIndexList = null;
                			
                			phonelist = null;
                			holder.contactId = mUser_contactId;
                			
        					if(map.phonenumberlist == null || map.phonenumberlist.size()<=0 ) 
        					{
        						bContactHasNoPhone = true;
        					}
        					else
        					{
        						bContactHasNoPhone = false;
        					}
                    	}
                    	
					    // Second pass: for every row type except 8192 and the full-pinyin history
					    // type, picks the phone, field text and match indexes that belong to the
					    // field that matched.
					    if (map.matched_type != 8192
								&& map.matched_type != ContactField.TYPE_ITEM_CALLHISTORY_NAME_FULLPY_MATCHED) 
						{
          			  		// Rows of type 16384 take the number and its number type from
          			  		// historyitem, and the date and type icon views are shown.
          			  		if(map.matched_type == 16384)
                    		{
                    			if(map.historyitem != null)
                    			{
                    				calllogdate.setVisibility(View.VISIBLE);
                    				phonetypeimg.setVisibility(View.VISIBLE);
                    				
                					mUser_phonenumer = map.historyitem.phonenumber;
                					mUser_Matched_Item_Type = map.historyitem.cached_numbertype;
                					mUser_Matched_Item_Type_Customize_Lable = "";
                					bContactHasNoPhone = false;
                					thismatchedtype = map.matched_type;
                    			}
                    		}
                    		else if (map.matched_type == ContactField.TYPE_ITEM_CONTACT_NAME_MATCHED || map.matched_type == ContactField.TYPE_ITEM_CONTACT_NAME_FULLPY_MATCHED)
                    		{
                    			calllogdate.setVisibility(View.VISIBLE);
                    			phonetypeimg.setVisibility(View.VISIBLE);

                    			if(map.phonenumberlist == null || map.phonenumberlist.size() == 0) 
                    			{
                    				bContactHasNoPhone = true;
                    			}
            					else
            					{
            						// The number shown is the one returned by
            						// Common.util_getPrimaryPhone_Or_FirstPhone; data2 is its type
            						// code and data3 its custom label.
            						ContactField thisprimaryorfirstphone = Common .util_getPrimaryPhone_Or_FirstPhone(context, map);
            						phonelist = map.phonenumberlist;
            						if(thisprimaryorfirstphone!=null)
            						{
            							mUser_phonenumer = thisprimaryorfirstphone.data1;
            							mUser_Matched_Item_Type = thisprimaryorfirstphone.data2;
            							mUser_Matched_Item_Type_Customize_Lable = thisprimaryorfirstphone.data3;
            						}
            						bContactHasNoPhone = false;
            					}
                				
                    			thismatchedtype = map.matched_type;
                    		}
                    		else if(map.matched_type == 16)
                    		{

                    			calllogdate.setVisibility(View.VISIBLE);
                    			phonetypeimg.setVisibility(View.VISIBLE);

                    			if(map.phonenumberlist == null || map.phonenumberlist.size() == 0) 
                    			{
                    				bContactHasNoPhone = true;
                    			}
            					else
            					{
            						ContactField thisprimaryorfirstphone = Common .util_getPrimaryPhone_Or_FirstPhone(context, map);
            						phonelist = map.phonenumberlist;
            						if(thisprimaryorfirstphone!=null)
            						{
            							mUser_phonenumer = thisprimaryorfirstphone.data1;
            							mUser_Matched_Item_Type = thisprimaryorfirstphone.data2;
            							mUser_Matched_Item_Type_Customize_Lable = thisprimaryorfirstphone.data3;
            							bContactHasNoPhone = false;
            						}
            						else
            						{
            							bContactHasNoPhone = true;
            						}
            					}
                    				
            					// Only the first company entry marked as matched is used; later
            					// matched entries are ignored by the break.
            					ArrayList<ContactField> companyinlist = map.companyinfolist;
            					if(companyinlist != null && companyinlist.size() != 0) 
            					{
            						for (int i = 0; i <companyinlist.size(); i++) 
            						{
            							if(companyinlist.get(i).matched_type == 16)
            							{
            								mUser_formatedcompanyIndexList = companyinlist.get(i).matchedindex;
            								break;
            							}
            						}
            					}
            					
                                thismatchedtype = map.matched_type;
                    		}
							else if (map.matched_type == 2) {
								
								calllogdate.setVisibility(View.VISIBLE);
								phonetypeimg.setVisibility(View.GONE);
								
                    			phonelist = map.phonenumberlist;
                    			if(phonelist != null && phonelist.size() != 0) 
            					{
            						for (int i = 0; i <phonelist.size(); i++) 
            						{
            							if(phonelist.get(i).matched_type == 2)
            							{
            								mUser_phonenumer = phonelist.get(i).phonenumber_forsearch;
            								mUser_Matched_Item_Type = phonelist.get(i).data2;
            								mUser_Matched_Item_Type_Customize_Lable = phonelist.get(i).data3;
            								mUser_matchedIndexlist_phonenumber = phonelist.get(i).matchedindex;
            								
            								break;
            							}
            						}
            					}
                				
                				thismatchedtype = map.matched_type;
                    		}
                    		else if(map.matched_type == 8)
                    		{
                    			calllogdate.setVisibility(View.GONE);
                    			phonetypeimg.setVisibility(View.GONE);

                    			ArrayList<ContactField> thislist = map.addressinfolist;
                    			
	                			if(thislist != null && thislist.size() != 0) 
            					{
            						for (int i = 0; i <thislist.size(); i++) 
            						{
            							if(thislist.get(i).matched_type == 8)
            							{
            								mUser_DataShown_for_Field = thislist.get(i).data1;
            								mUser_Matched_Item_Type = thislist.get(i).data2;
            								mUser_Matched_Item_Type_Customize_Lable = "";
            								mUser_MatchedIndex_for_field = thislist.get(i).matchedindex;
            								
            								break;
            							}
            						}
            					}

                				thismatchedtype = map.matched_type;
            				}
							else if (map.matched_type == 4) {
								
								calllogdate.setVisibility(View.VISIBLE);
								phonetypeimg.setVisibility(View.GONE);
								
                    			ArrayList<ContactField> thislist = map.emailinfolist;
                    			
	                			if(thislist != null && thislist.size() != 0) 
            					{
            						for (int i = 0; i <thislist.size(); i++) 
            						{
            							if(thislist.get(i).matched_type == 4)
            							{
            								mUser_DataShown_for_Field = thislist.get(i).data1;
            								mUser_Matched_Item_Type = thislist.get(i).data2;
            								mUser_Matched_Item_Type_Customize_Lable = "";
            								mUser_MatchedIndex_for_field = thislist.get(i).matchedindex;
            								break;
            							}
            						}
            					}
								
			                    thismatchedtype = map.matched_type;
            				}
                			else if (map.matched_type == 64) 
                			{
                			    calllogdate.setVisibility(View.VISIBLE);
                			    phonetypeimg.setVisibility(View.GONE);

                			    ArrayList<ContactField> thislist = map.notesinfolist;
                			
	                			if(thislist != null && thislist.size() != 0) 
	            				{
	            				    for (int i = 0; i <thislist.size(); i++) 
	            					{
	            				    	if(thislist.get(i).matched_type == 64)
	            						{
	            				    		// Notes carry no type, so -1 here makes
	            				    		// InitializeOn_SearchMode look up no type label for
	            				    		// them.
	            				    		mUser_DataShown_for_Field = thislist.get(i).data1;
	            				    		mUser_Matched_Item_Type = -1;
	            				    		mUser_Matched_Item_Type_Customize_Lable = "";
	            				    		mUser_MatchedIndex_for_field = thislist.get(i).matchedindex;
            								break;
            							}
            						}
            					}

                				thismatchedtype = map.matched_type;
                    		}
                    		else if (map.matched_type == 32)
                    		{
								calllogdate.setVisibility(View.VISIBLE);
								phonetypeimg.setVisibility(View.GONE);

                    			ArrayList<ContactField> thislist = map.nicknamelist;
                    			
                    			if(thislist != null && thislist.size() != 0) 
            					{
            						for (int i = 0; i <thislist.size(); i++) 
            						{
            							if(thislist.get(i).matched_type == 32)
            							{
            								mUser_DataShown_for_Field = thislist.get(i).data1;
            								mUser_Matched_Item_Type = thislist.get(i).data2;
            								mUser_Matched_Item_Type_Customize_Lable = "";
            								mUser_MatchedIndex_for_field = thislist.get(i).matchedindex;
            								break;
            							}
            						}
            					}
                				
                				thismatchedtype = map.matched_type;
                			}
                    		else if (map.matched_type == 512)
                    		{
                    			calllogdate.setVisibility(View.VISIBLE);
                    			phonetypeimg.setVisibility(View.GONE);

                    			ArrayList<ContactField> thislist = map.eventinfolist;
                    			
                    			if(thislist != null && thislist.size() != 0) 
		            			{
		            				for (int i = 0; i <thislist.size(); i++) 
		            				{
		            					if(thislist.get(i).matched_type == 512)
		            					{
		            						mUser_DataShown_for_Field = thislist.get(i).data1;
		            						mUser_Matched_Item_Type = thislist.get(i).data2;
		            						mUser_Matched_Item_Type_Customize_Lable = "";
		            						mUser_MatchedIndex_for_field = thislist.get(i).matchedindex;
									
		            						break;
		            					}
		            				}
		            			}
                    			
                				thismatchedtype = map.matched_type;
                			}
                    		else if (map.matched_type == 256)
                    		{
                    			calllogdate.setVisibility(View.VISIBLE);
                    			phonetypeimg.setVisibility(View.GONE);

                    			ArrayList<ContactField> thislist = map.IMinfolist;
                    			
                    			if(thislist != null && thislist.size() != 0) 
		            			{
		            				for (int i = 0; i <thislist.size(); i++) 
		            				{
		            					if(thislist.get(i).matched_type == 256)
		            					{
		            						mUser_DataShown_for_Field = thislist.get(i).data1;
		            						mUser_Matched_Item_Type = thislist.get(i).data2;
		            						mUser_Matched_Item_Type_Customize_Lable = "";
		            						mUser_MatchedIndex_for_field = thislist.get(i).matchedindex;
									
		            						break;
		            					}
		            				}
		            			}
                    			
                				thismatchedtype = map.matched_type;
                			}
                    		else if (map.matched_type == 128)
                    		{
                    			calllogdate.setVisibility(View.VISIBLE);
                    			phonetypeimg.setVisibility(View.GONE);

                    			ArrayList<ContactField> thislist = map.websiteinfolist;
                    			
                    			if(thislist != null && thislist.size() != 0) 
		            			{
		            				for (int i = 0; i <thislist.size(); i++) 
		            				{
		            					if(thislist.get(i).matched_type == 128)
		            					{
		            						mUser_DataShown_for_Field = thislist.get(i).data1;
		            						mUser_Matched_Item_Type = thislist.get(i).data2;
		            						mUser_Matched_Item_Type_Customize_Lable = "";
		            						mUser_MatchedIndex_for_field = thislist.get(i).matchedindex;
									
		            						break;
		            					}
		            				}
		            			}
                				
                				thismatchedtype = map.matched_type;
                			}
                    		else if (map.matched_type == ContactField.TYPE_ITEM_APP_NAME_MATCHED && map.search_appitem != null)
                    		{
                    			calllogdate.setVisibility(View.VISIBLE);
                    			phonetypeimg.setVisibility(View.VISIBLE);

                                mUser_phonenumer = null;
                                mUser_Matched_Item_Type = -1;
                                mUser_Matched_Item_Type_Customize_Lable = "";
                                bContactHasNoPhone = false;

                    			thismatchedtype = map.matched_type;
                    		}
                    	}
					    else if (map.historyitem != null)
					    {
					    	calllogdate.setVisibility(View.VISIBLE);
					    	phonetypeimg.setVisibility(View.VISIBLE);

					    	mUser_phonenumer = map.historyitem.phonenumber;
					    	mUser_Matched_Item_Type = map.historyitem.cached_numbertype;
					    	mUser_Matched_Item_Type_Customize_Lable = "";
					    	bContactHasNoPhone = false;
					    	thismatchedtype = map.matched_type;
					    }
                    	
					    
                    	// Uses the scratch fields just filled; calling it before the passes above
                    	// would show the previous row's values.
                    	InitializeOn_SearchMode(map, thismatchedtype,holder);

                    }
                    else
                    {
                    	//if we are not in search mode , then no matched type is defined , so just use the original assigned matched_type
                    	
                    	mUser_contactname = map.displayname;
            			mUser_contactId = map.contactid;
            			mUser_Matched_Item_Type = -1;
            			mUser_lookupkey = map.lookupkey;
            			mUser_matched_indexList = map.name_matchedindex;
						mUser_phonenumer = "";
            			mUser_matchedIndexlist_phonenumber = "";
            			mUser_formatedcompanyIndexList = null;
                		
            			phonelist = null;
            			holder.contactId = mUser_contactId;
                    	
                    	InitializeOn_NonSearchMode(map, map.matched_type,holder);
                    }

                    
                    boolean isactionitem = false;
                    if(RD_Configuration.b_Config_showcontacticon)
        			{
            			mbadge.setVisibility(View.VISIBLE);

        				// Action rows are neither contacts nor calls, so their checkbox is
        				// disabled and they get a fixed icon below.
        				if (map.matched_type == ContactField.TYPE_ITEM_ACTION_CALL_MATCHED) {
							isactionitem = true;
        					checkbox.setEnabled(false);
        				}
						if (map.matched_type == ContactField.TYPE_ITEM_ACTION_SMS_MATCHED) {
							isactionitem = true;
        					checkbox.setEnabled(false);
        				}
						if (map.matched_type == ContactField.TYPE_ITEM_ACTION_ADDCONTACT_MATCHED) {
							isactionitem = true;
        					checkbox.setEnabled(false);
        				}
						if (map.matched_type == ContactField.TYPE_ITEM_ACTION_SEARCH_INTERNET_MATCHED) {
							isactionitem = true;
							checkbox.setEnabled(false);
							}

        				// A call-history row whose number has not yet been matched to a contact
        				// starts DownloadImageTask, which looks up the contact and then loads its
        				// photo.
        				if(!isactionitem && map.contactid == -1
        						&& map.historyitem != null && !map.historyitem.contact_id_checked)
	        			{
	        				LogPrint.LogOut("SearchItemAdapter" , "Start ASYNC Task for getting Image for call history item");

							try {
								holder.callid = map.historyitem.callid;

								// Registering the badge lets DownloadImageTask.setBitmap confirm
								// the view is still waiting when the task ends.
								pendingviewlist.addIfAbsent(holder.mbadge);
								mPhotoLoader.deletePendingView(holder.mbadge);

								// Below API 11 execute is used; from API 11 executeOnExecutor with
								// the thread pool is used so several rows can load at once.
								int osversion = Build.VERSION.SDK_INT;
								if (osversion < 11) {
									new DownloadImageTask().execute(position, convertView);
								} else {
									new DownloadImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, position, convertView);
								}
                    
                            } catch (Exception e) {
                                LogPrint.LogException("SearchItemAdapter", e);

                            }
        				}
        				else if (!isactionitem && map.contacttype == 1
        						&& map.favoritephonenumber!= null) {

	        				LogPrint.LogOut("SearchItemAdapter" , "Start ASYNC Task for getting Image for call history item");
	        				
						try {
							holder.contactId = map.contactid;

							pendingviewlist.addIfAbsent(holder.mbadge);
							int osversion = Build.VERSION.SDK_INT;
							if (osversion < 11) {
								new DownloadFavoriteImageTask().execute(position, convertView);
							} else {
								new DownloadFavoriteImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, position, convertView);
							}

						} catch (Exception e) {
							LogPrint.LogException("SearchItemAdapter", e);

						}
	        			}
        				else if(isactionitem)
                        {
        					mbadge.setEnabled(false);
                            try {
                                // id used for action items
                                map.contactid = -98;
                                holder.contactId = map.contactid;

								pendingviewlist.addIfAbsent(holder.mbadge);
                            
                                mPhotoLoader.deletePendingView(holder.mbadge);
                            
								if (map.matched_type == ContactField.TYPE_ITEM_ACTION_CALL_MATCHED) {
                                	mbadge.setImageDrawable(mcurrentSkinResource.getDrawable(R.drawable.action_dial));
                                }
								else if (map.matched_type == ContactField.TYPE_ITEM_ACTION_SMS_MATCHED) 
                                {
                                    mbadge.setImageDrawable(mcurrentSkinResource.getDrawable(R.drawable.action_sms));
                                }
								else if (map.matched_type == ContactField.TYPE_ITEM_ACTION_ADDCONTACT_MATCHED) {
                                    mbadge.setImageDrawable(mcurrentSkinResource.getDrawable(R.drawable.action_addcontact));
                                }
								else if (map.matched_type == ContactField.TYPE_ITEM_ACTION_SEARCH_INTERNET_MATCHED) 
                                {
                                    mbadge.setImageDrawable(mcurrentSkinResource.getDrawable(R.drawable.action_search_internet));
                                }
                            
                            }
                            catch(Exception e)
                            {
                            	LogPrint.LogException("SearchItemAdapter", e);

                            }
                        
                        }
        				else if(map != null && map.search_appitem != null)
                        {
        					mbadge.setEnabled(false);
                            try {
                                // id used for application items
                                map.contactid = -97;
                                holder.contactId = map.contactid;
                                
                                mPhotoLoader.deletePendingView(holder.mbadge);
                                pendingviewlist.addIfAbsent(holder.mbadge);

								mbadge.setImageDrawable(ContactPhotoLoader
										.getDefaultContactPhoto(context, mcurrentSkinResource, map.displayname,
												RD_Configuration.b_Config_use_rounded_contact_icon));

                                
                                if(map.search_appitem.mAppDrawable != null)
                                {
                                	mbadge.setImageDrawable(map.search_appitem.mAppDrawable);
                                }

                                int osversion = Build.VERSION.SDK_INT;
                                if (osversion < 11) {
									new DownloadAppImageTask().execute(position, convertView);
                                } else {
									new DownloadAppImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, position, convertView);
								}
                            
                            } catch (Exception e) {
                            	LogPrint.LogException("SearchItemAdapter", e);

                            }
                        
                        }
                        else
                        {
							// A history row already resolved by DownloadImageTask copies the found
							// contact and photo ids onto the row, so it is drawn like a contact.
							if (map.historyitem != null && map.historyitem.contact_id_checked) {
								map.contactid = (int) map.historyitem.contactid;
								map.photo_id = map.historyitem.photo_id;
								mUser_contactId = map.contactid;
							}
								
	        				// Removing the badge from the pending list makes any DownloadImageTask
	        				// still running for this recycled view skip its photo load.
	        				pendingviewlist.remove(holder.mbadge);
							mbadge.setImageDrawable(ContactPhotoLoader
									.getDefaultContactPhoto(context, mcurrentSkinResource, map.displayname,
											RD_Configuration.b_Config_use_rounded_contact_icon));

							try {
								mPhotoLoader.loadPhoto(mbadge, map.photo_id, map.displayname);
                            } catch (Exception e) {
								LogPrint.LogException("SearchItemAdapter", e);

                            }
                        }
        			}
        			else
        			{
	        			mbadge.setVisibility(View.GONE);
        			}

					// The listener is replaced on each bind before setChecked; the programmatic
					// setChecked then reaches the new listener, and its comparison with
					// map.selected makes that call do nothing.
					checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

								@Override
								public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
									LogPrint.LogOut("SearchItemAdapter", "onCheckedChanged , got ischecked = "
											+ isChecked);

									if (map != null) {
										if (isChecked && !map.selected) {
											map.selected = true;

											// A message is sent only when the selected flag really
											// changes, so repeated events for the same state send
											// nothing.
											RocketDial.SendMessageToUIThread("MESSAGE_CONTACT_CHECKBOX_CHANGED");
										} else if (!isChecked && map.selected) {
											map.selected = false;

											RocketDial.SendMessageToUIThread("MESSAGE_CONTACT_CHECKBOX_CHANGED");
										}
										}

								}
					});

        			if(checkbox != null && mCheckBoxEnable)
        			{
        				checkbox.setChecked(map.selected);
	        				checkbox.setVisibility(View.VISIBLE);
        			}
        			else if (checkbox != null && !mCheckBoxEnable) 
        			{
	        				checkbox.setVisibility(View.GONE);
	        			}
        			
        			
        			// The click passes this row's Contact, the whole data list and the captured
        			// position to the listener.
        			if(contactlistitem_settingmenubutton != null)
        			{
        				final int pos = position;
        				contactlistitem_settingmenubutton.setOnClickListener(new View.OnClickListener() {
        					@Override
							public void onClick(View v) {
        						if (monItemMenuSettingClickedListener != null) {
        							monItemMenuSettingClickedListener.onContactItemMenuSettingButtonClick(
        									map, data, pos);
                        		}
        					}
        				});
        				
        				// Action rows and adapters without a listener hide the settings button.
        				if(isactionitem == false && monItemMenuSettingClickedListener != null)
        				{
        					contactlistitem_settingmenubutton.setVisibility(View.VISIBLE);
        				}
        				else
        				{
        					contactlistitem_settingmenubutton.setVisibility(View.GONE);	
        				}
        			}
	            }
        	
        	}
        	catch (Exception e) 
        	{
        	    LogPrint.LogException("SearchItemAdapter", e);

        	}
        	catch(OutOfMemoryError oome)
        	{
						LogPrint.LogOut("SearchItemAdapter", "Out of Memory , start GC");
				
				System.gc();
        	}
            
          }
          return convertView;
    }


    class HeaderViewHolder
    {
        TextView searchitem_title;
    }


    /**
     * Shows the header text of a header row, styled with the configured header colour and
     * background and centred. Outside section-header mode, or for a non-header row, the title is
     * hidden instead.
     */
    private View
    getHeaderEntryView(int position, View convertview, ViewGroup parent)
    {
        HeaderViewHolder holder;
        if (convertview == null || convertview.getTag() == null)
        {
            convertview = mInflater.inflate(R.layout.checkbox_itemsearchlist_header, parent, false);
            holder = new HeaderViewHolder();
            holder.searchitem_title = (TextView) convertview.findViewById(R.id.searchitem_title);
            convertview.setTag(holder);
        }
        else
        {
            holder = (HeaderViewHolder) convertview.getTag();
        }

        // An out-of-range position returns the view unbound.
        if(data == null || (position > data.size()) )
            return convertview;

        try
        {
            TextView searchitem_title = holder.searchitem_title;

            Contact map;
            if (data != null && data.size() >= position )
            {
                map = data.get(position);

                if(mshowsectionheader)
                {
                    if(map.isHeader)
                    {
                        searchitem_title.setText(map.headerName);
                        searchitem_title.setTextColor(RD_Configuration.mListViewHeader_Color);
                        searchitem_title.setBackgroundDrawable(mcurrentSkinResource.getDrawable(RD_Configuration.mListViewHeaderResource));
                        searchitem_title.setGravity(Gravity.CENTER);
                    }
                    else
                    {
                        searchitem_title.setVisibility(View.GONE);
                    }
                }
                else
                {
                    searchitem_title.setVisibility(View.GONE);
                }
            }
        }
        catch (Exception e)
        {
            LogPrint.LogException("SearchItemAdapter", e);
        }
        return convertview;
    }


    /**
     * Non-search layout: the name in the important colour, an optional company line, a second line
     * chosen by mCurrentFilter, a phone-type icon only when that line is a phone number, and a
     * call button for contacts that have phones unless buttons are hidden.
     */
    private void
    InitializeOn_NonSearchMode(final Contact map, int thismatchedtype, ViewHolder holder)
    {
        TextView contactInfoField = holder.contactinfo;
        TextView contactName = holder.contactName;
        ImageButton actionbutton = holder.actionbutton;
        ImageView listviewseperator = holder.listviewseperator;

        TextView extrainfofield = holder.extrainfofield;
        ImageView phonetypeimg = holder.phonetypeimg;

        extrainfofield.setTextColor(RD_Configuration.m_Config_ColorField_Important);
        contactName.setTextColor(RD_Configuration.m_Config_ColorField_Important);

        actionbutton.setImageDrawable(mcurrentSkinResource.getDrawable(R.drawable.dialbutton)); // by default

        mUser_contactname = map.displayname;
        if (RD_Configuration.b_Config_EnableTextShadow)
            contactName.setShadowLayer(10, 1, 2, Color.BLACK);

        contactName.setText(mUser_contactname);

        String displaystr = null;

        Drawable imgDrawable = null;
        // One-to-one favourites hide the company line and later show their favourite number on the
        // second line.
        if (map.contacttype == 1 && map.favoritephonenumber != null)
        {
            // for one to one fav., hide the extra info.
            extrainfofield.setVisibility(View.GONE);
        }
        else if (RD_Configuration.b_Config_ShowCompanyInContactItem)
        {
            // Filter 0 shows the company only when primary phones are also shown; filter 2 already
            // puts the company on the second line, so this line is hidden then.
            if(mCurrentFilter == 0 && RD_Configuration.b_Config_ShowPrimaryPhoneInContactItem == false)
            {
                extrainfofield.setVisibility(View.GONE);
            }
            else if (mCurrentFilter == 2)
            {
                extrainfofield.setVisibility(View.GONE);
            }
            else
            {
                ArrayList<ContactField> companylist = map.companyinfolist;
                if (companylist != null && companylist.size() > 0)
                {
                    extrainfofield.setVisibility(View.VISIBLE);
                    extrainfofield.setText(companylist.get(0).formatedorginfo);
                }
                else
                    extrainfofield.setVisibility(View.GONE);
            }
        }
        else
        {
            extrainfofield.setVisibility(View.GONE);
        }

        StringBuffer mstrtoshow = new StringBuffer("");

        // Filters: 0 uses mSecondLineInfoForNoneFileterMode, 1 address, 2 company, 3 email, 4
        // event, 5 IM, 6 nickname, 7 notes, 8 phone or company, 9 website; each shows the first
        // entry of its list plus a count in brackets when there are more.
        switch (mCurrentFilter)
        {
            case 0:
            {
                switch (mSecondLineInfoForNoneFileterMode)
                {
                    // Code 12 shows the phonetic name, or an empty line when it is null.
                    case 12:
                        LogPrint.LogOut("SearchItemAdapter", "mSecondLineInfoForNoneFileterMode = FILTER_WITH_PHONETICNAME ");
                        if (map.phoneticname != null)
                            mstrtoshow.append(map.phoneticname);

                        displaystr = mstrtoshow.toString();
                        LogPrint.LogOut("SearchItemAdapter", "display str = " + displaystr);
                        break;

                    case 11:
                    {
                        LogPrint.LogOut("SearchItemAdapter", "mSecondLineInfoForNoneFileterMode = NICK NAME ");

                        ArrayList<ContactField> nicknamelist = map.nicknamelist;
                        if (nicknamelist != null && nicknamelist.size() > 0)
                        {
                            ContactField item = nicknamelist.get(0);

                            if (item.data1 != null)
                                mstrtoshow.append(item.data1);

                            // With three nicknames the line reads the first nickname followed by "
                            // (3)".
                            if (nicknamelist.size() > 1)
                            {
                                mstrtoshow.append("   (");
                                mstrtoshow.append(nicknamelist.size());
                                mstrtoshow.append(")");
                            }
                        }

                        displaystr = mstrtoshow.toString();
                        LogPrint.LogOut("SearchItemAdapter", "display str = " + displaystr);
                    }
                    break;
                    default:
                        // The default shows the primary or first phone with its type icon and a
                        // count of numbers, or the first company when phones are not configured.
                        if (RD_Configuration.b_Config_ShowPrimaryPhoneInContactItem)
                        {
                            ContactField item = Common.util_getPrimaryOrFirstPhoneNumberString(context, map);
                            if (item != null)
                            {
                                imgDrawable = getDrawableBasedonPhoneType(context, item.data2, item.data3);
                                mstrtoshow.append(item.phonenumber_formated);

                                if (map.phonenumberlist != null && map.phonenumberlist.size() > 1)
                                {
                                    mstrtoshow.append("    (");
                                    mstrtoshow.append(map.phonenumberlist.size());
                                    mstrtoshow.append(")");
                                }
                            }
                        }
                        else if (RD_Configuration.b_Config_ShowCompanyInContactItem)
                        {
                            ArrayList<ContactField> companylist = map.companyinfolist;
                            if (companylist != null && companylist.size() > 0)
                            {
                                ContactField item = companylist.get(0);

                                // The fourth argument is the code this adapter also uses as
                                // matched_type for that list: 16 for companyinfolist, 8 for
                                // addressinfolist, 4 for email, 512 for events, 256 for IM, 32 for
                                // nicknames and 128 for websites.
                                String typeshown = Common.util_getTypeStringById(context, item.data2, item.data3, 16);
                                if (typeshown != null && !typeshown.equals(""))
                                {
                                    mstrtoshow.append(typeshown);
                                    mstrtoshow.append(" : ");
                                }

                                if (item.data1 != null && !item.data1.equals(""))
                                    mstrtoshow.append(item.data1);

                                // The comma only appears when both company name and title are
                                // non-empty.
                                if (item.data1 != null && !item.data1.equals("") && item.title != null && !item.title.equals(""))
                                    mstrtoshow.append(", ");

                                if (item.title != null && !item.title.equals(""))
                                    mstrtoshow.append(item.title);

                                if (companylist.size() > 1)
                                {
                                    mstrtoshow.append("    (");
                                    mstrtoshow.append(companylist.size());
                                    mstrtoshow.append(")");
                                }
                            }
                        }
                        else
                        {
                            displaystr = "";
                        }

                        if (mstrtoshow != null)
                            displaystr = mstrtoshow.toString();
                        break;
                } // switch

            } // case

            break;

            // Address line: optional type label, then the first address, then the count in
            // brackets when there is more than one.
            case 1:
            {
                ArrayList<ContactField> addresslist = map.addressinfolist;
                if (addresslist != null && addresslist.size() > 0)
                {
                    ContactField item = addresslist.get(0);

                    String typeshown = Common.util_getTypeStringById(context, item.data2, item.data3, 8);
                    if (typeshown != null && !typeshown.equals(""))
                    {
                        mstrtoshow.append(typeshown);
                        mstrtoshow.append(" : ");
                    }
                    if (item.data1 != null)
                    {
                        mstrtoshow.append(item.data1);
                    }
                    if (addresslist.size() > 1)
                    {
                        mstrtoshow.append("   (");
                        mstrtoshow.append(addresslist.size());
                        mstrtoshow.append(")");
                    }
                }

                displaystr = mstrtoshow.toString();
            }
            break;

            case 2:
            {
                ArrayList<ContactField> companylist = map.companyinfolist;
                if (companylist != null && companylist.size() > 0)
                {
                    ContactField item = companylist.get(0);

                    String typeshown = Common.util_getTypeStringById(context, item.data2, item.data3, 16);
                    if (typeshown != null && !typeshown.equals(""))
                    {
                        mstrtoshow.append(typeshown);
                        mstrtoshow.append(" : ");
                    }

                    if (item.data1 != null)
                        mstrtoshow.append(item.data1);

                    if (item.data1 != null && item.title != null)
                        mstrtoshow.append(", ");

                    if (item.title != null)
                        mstrtoshow.append(item.title);

                    if (companylist.size() > 1)
                    {
                        mstrtoshow.append("    (");
                        mstrtoshow.append(companylist.size());
                        mstrtoshow.append(")");
                    }
                }

                displaystr = mstrtoshow.toString();
            }
            break;

            case 3:
            {
                ArrayList<ContactField> emaillist = map.emailinfolist;
                if (emaillist != null && emaillist.size() > 0)
                {
                    ContactField item = emaillist.get(0);

                    String typeshown = Common.util_getTypeStringById(context, item.data2, item.data3, 4);
                    if (typeshown != null && !typeshown.equals(""))
                        mstrtoshow.append(typeshown + " : ");

                    if (item.data1 != null)
                        mstrtoshow.append(item.data1);

                    // more than 1
                    if (emaillist.size() > 1)
                    {
                        mstrtoshow.append("   (");
                        mstrtoshow.append(emaillist.size());
                        mstrtoshow.append(")");
                    }
                }

                displaystr = mstrtoshow.toString();
            }
            break;

            // Event line: optional type label, then the first event date reformatted from
            // yyyy-MM-dd per the call-log setting (2 shows dd.MM.yyyy, 5 shows the short month
            // name, day and year), then a count when there are several.
            case 4:
            {
                ArrayList<ContactField> eventlist = map.eventinfolist;
                if (eventlist != null && eventlist.size() > 0)
                {
                    ContactField item = eventlist.get(0);

                    String typeshown = Common.util_getTypeStringById(context, item.data2, item.data3, 512);
                    if (typeshown != null && !typeshown.equals(""))
                        mstrtoshow.append(typeshown + " : ");

                    // format the event date as per the configured date format
                    if (item.data1 != null)
                    {
                        String shown = item.data1;
                        Date event_time = null;
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

                        if (item.data1 != null)
                        {
                            try
                            {
                                event_time = format.parse(item.data1);
                            }
                            catch (ParseException e)
                            {
                                LogPrint.LogException("SearchItemAdapter", e);
                            }
                        }

                        // an unparsable date is shown as stored
                        if (event_time != null)
                        {
                            if (RD_Configuration.m_Config_calllogdateformat != null && RD_Configuration.m_Config_calllogdateformat.equals("1"))
                            {
                                SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd");
                                shown = sfd.format(event_time);
                            }
                            else if (RD_Configuration.m_Config_calllogdateformat != null && RD_Configuration.m_Config_calllogdateformat.equals("2"))
                            {
                                SimpleDateFormat sfd = new SimpleDateFormat("dd.MM.yyyy");
                                shown = sfd.format(event_time);
                            }
                            else if (RD_Configuration.m_Config_calllogdateformat != null && RD_Configuration.m_Config_calllogdateformat.equals("3"))
                            {
                                SimpleDateFormat sfd = new SimpleDateFormat("MM/dd/yyyy");
                                shown = sfd.format(event_time);
                            }
                            else if (RD_Configuration.m_Config_calllogdateformat != null && RD_Configuration.m_Config_calllogdateformat.equals("4"))
                            {
                                SimpleDateFormat sfd = new SimpleDateFormat("dd/MM/yyyy");
                                shown = sfd.format(event_time);
                            }
                            else if (RD_Configuration.m_Config_calllogdateformat != null && RD_Configuration.m_Config_calllogdateformat.equals("5"))
                            {
                                SimpleDateFormat sfd = new SimpleDateFormat("MMM dd, yyyy");
                                shown = sfd.format(event_time);
                            }
                        }

                        mstrtoshow.append(shown);
                    }

                    // more than 1
                    if (eventlist.size() > 1)
                    {
                        mstrtoshow.append("   (");
                        mstrtoshow.append(eventlist.size());
                        mstrtoshow.append(")");
                    }
                }

                displaystr = mstrtoshow.toString();
            }
            break;

            case 5:
            {
                ArrayList<ContactField> imlist = map.IMinfolist;
                if (imlist != null && imlist.size() > 0)
                {
                    ContactField item = imlist.get(0);

                    String typeshown = Common.util_getTypeStringById(context, item.data2, item.data3, 256);
                    if (typeshown != null && !typeshown.equals(""))
                    {
                        mstrtoshow.append(typeshown);
                        mstrtoshow.append(" : ");
                    }

                    if (item.data1 != null)
                        mstrtoshow.append(item.data1);

                    if (imlist.size() > 1)
                    {
                        mstrtoshow.append("   (");
                        mstrtoshow.append(imlist.size());
                        mstrtoshow.append(")");
                    }
                }

                displaystr = mstrtoshow.toString();
            }
            break;

            case 6:
            {
                StringBuffer strtoshow_nickname = new StringBuffer("");

                ArrayList<ContactField> nicknamelist = map.nicknamelist;
                if (nicknamelist != null && nicknamelist.size() > 0)
                {
                    ContactField item = nicknamelist.get(0);
                    String typeshown = Common.util_getTypeStringById(context, item.data2, item.data3, 32);
                    if (typeshown != null && !typeshown.equals(""))
                        strtoshow_nickname.append(typeshown + " : ");

                    if (item.data1 != null)
                        strtoshow_nickname.append(item.data1);

                    if (nicknamelist.size() > 1)
                    {
                        strtoshow_nickname.append("   (");
                        strtoshow_nickname.append(nicknamelist.size());
                        strtoshow_nickname.append(")");
                    }
                }

                displaystr = strtoshow_nickname.toString();
            }
            break;

            case 7:
            {
                StringBuffer strtoshow_notes = new StringBuffer("");

                ArrayList<ContactField> notelist = map.notesinfolist;
                if (notelist != null && notelist.size() > 0)
                {
                    ContactField item = notelist.get(0);

                    if (item.data1 != null)
                        strtoshow_notes.append(item.data1);

                    if (notelist.size() > 1)
                    {
                        strtoshow_notes.append("   (");
                        strtoshow_notes.append(notelist.size());
                        strtoshow_notes.append(")");
                    }
                }

                displaystr = strtoshow_notes.toString();
            }
            break;

            case 9:
            {
                StringBuffer strtoshow_website = new StringBuffer("");

                ArrayList<ContactField> websitelist = map.websiteinfolist;
                if (websitelist != null && websitelist.size() > 0)
                {
                    ContactField item = websitelist.get(0);

                    String typeshown = Common.util_getTypeStringById(context, item.data2, item.data3, 128);
                    if (typeshown != null && !typeshown.equals(""))
                    {
                        strtoshow_website.append(typeshown);
                        strtoshow_website.append(" : ");
                    }

                    if (item.data1 != null)
                        strtoshow_website.append(item.data1);

                    if (websitelist.size() > 1)
                    {
                        strtoshow_website.append("   (");
                        strtoshow_website.append(websitelist.size());
                        strtoshow_website.append(")");
                    }
                }

                displaystr = strtoshow_website.toString();
            }
            break;

            // Filter 8 shows the primary or first phone with icon and count, or falls back to the
            // first company when primary phones are not configured.
            case 8:
            {
                if (RD_Configuration.b_Config_ShowPrimaryPhoneInContactItem)
                {
                    ContactField item = Common.util_getPrimaryOrFirstPhoneNumberString(context, map);

                    if (item != null)
                    {
                        imgDrawable = getDrawableBasedonPhoneType(context, item.data2, item.data3);
                        mstrtoshow.append(item.phonenumber_formated);

                        if (map.phonenumberlist != null && map.phonenumberlist.size() > 1)
                        {
                            mstrtoshow.append("    (");
                            mstrtoshow.append(map.phonenumberlist.size());
                            mstrtoshow.append(")");
                        }
                    }
                }
                else
                {
                    ArrayList<ContactField> companylist = map.companyinfolist;
                    if (companylist != null && companylist.size() > 0)
                    {
                        ContactField item = companylist.get(0);

                        String typeshown = Common.util_getTypeStringById(context, item.data2, item.data3, 16);
                        if (typeshown != null && !typeshown.equals(""))
                        {
                            mstrtoshow.append(typeshown);
                            mstrtoshow.append(" : ");
                        }

                        if (item.data1 != null && !item.data1.equals(""))
                            mstrtoshow.append(item.data1);

                        if (item.data1 != null && !item.data1.equals("") && item.title != null && !item.title.equals(""))
                            mstrtoshow.append(", ");

                        if (item.title != null)
                            mstrtoshow.append(item.title);

                        if (companylist.size() > 1)
                        {
                            mstrtoshow.append("    (");
                            mstrtoshow.append(companylist.size());
                            mstrtoshow.append(")");
                        }
                    }
                }

                displaystr = mstrtoshow.toString();
            }
            break;

            default:
                LogPrint.LogOut("SearchItemAdapter", "Unrecognized FILTER");
                break;

        }

        // The phone-type icon is shown only when one of the phone branches found a number.
        if (imgDrawable == null)
        {
            phonetypeimg.setVisibility(View.GONE);
        }
        else
        {
            phonetypeimg.setVisibility(View.VISIBLE);
            phonetypeimg.setImageDrawable(imgDrawable);
        }

        // For favourites the second line always shows the favourite number, replacing whatever the
        // filter chose.
        if (map.contacttype == 1 && map.favoritephonenumber != null)
        {
            displaystr = map.favoritephonenumber;
        }

        // list item views are recycled, so the action button, separator and
        // info field are reset for each item
        actionbutton.setVisibility(View.VISIBLE);
        listviewseperator.setVisibility(View.VISIBLE);

        contactInfoField.setVisibility(View.VISIBLE);
        contactInfoField.setText(displaystr);

        // call button, unless hidden
        if (mhidebutton == false)
        {
            // Favourites dial their stored number directly; other contacts use the primary number
            // or ask which number to use, depending on configuration.
            if (map.contacttype == 1 && map.favoritephonenumber != null)
            {
                actionbutton.setImageDrawable(mcurrentSkinResource.getDrawable(R.drawable.dialbutton));
                actionbutton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Common.OP_dialnumberdirectly(context, map.favoritephonenumber, -1);

                        if (mOnCallListener != null)
                            mOnCallListener.onCallButtonCalled();
                    }
                });

                actionbutton.setVisibility(View.VISIBLE);
                listviewseperator.setVisibility(View.VISIBLE);
            }
            else
            {
                phonelist = map.phonenumberlist;
                // Contacts without phones hide the call button and separator.
                if (phonelist == null || phonelist.size() == 0)
                {
                    actionbutton.setVisibility(View.GONE);
                    listviewseperator.setVisibility(View.GONE);
                }
                else
                {
                    actionbutton.setImageDrawable(mcurrentSkinResource.getDrawable(R.drawable.dialbutton));
                    actionbutton.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            if (mOnCallListener != null)
                                mOnCallListener.onCallButtonCalled();

                            if (RD_Configuration.b_Config_checkbox_callprimarynumberkey)
                            {
                                Common.util_useprimaryphone(context, map, 1, false, RocketDial.mResource);
                            }
                            else
                            {
                                Common.ask_forNumberListForOperations(context, map, 1, null, false, RocketDial.mResource);
                            }
                        }
                    });

                    actionbutton.setVisibility(View.VISIBLE);
                    listviewseperator.setVisibility(View.VISIBLE);
                }
            }
        }
        else
        {
            actionbutton.setVisibility(View.GONE);
            listviewseperator.setVisibility(View.GONE);
        }
    }


    /**
     * Maps a phone type code to an icon; -1 returns null, which callers treat as no icon. Type 2
     * gives the mobile icon, type 17 the work-mobile icon, and any unlisted code the info icon.
     * The label argument is not read.
     */
    private Drawable
    getDrawableBasedonPhoneType(Context context, int phonetype, String label)
    {
        Drawable ret;
        if (-1 != phonetype)
        {
            switch (phonetype)
            {
                // CUSTOM
                case 0:
                    ret = mcurrentSkinResource.getDrawable(R.drawable.info);
                    break;

                // HOME
                case 1:
                    ret = mcurrentSkinResource.getDrawable(R.drawable.home);
                    break;

                // MOBILE
                case 2:
                    ret = mcurrentSkinResource.getDrawable(R.drawable.mobile);
                    break;

                // WORK
                case 3:
                    ret = mcurrentSkinResource.getDrawable(R.drawable.work);
                    break;

                // FAX_HOME
                case 5:
                    ret = mcurrentSkinResource.getDrawable(R.drawable.fax);
                    break;

                // OTHER
                case 7:
                    ret = mcurrentSkinResource.getDrawable(R.drawable.info);
                    break;

                // CALLBACK
                case 8:
                    ret = mcurrentSkinResource.getDrawable(R.drawable.info);
                    break;

                // CAR
                case 9:
                    ret = mcurrentSkinResource.getDrawable(R.drawable.auto);
                    break;

                // COMPANY_MAIN
                case 10:
                    ret = mcurrentSkinResource.getDrawable(R.drawable.companymain);
                    break;

                // WORK_MOBILE
                case 17:
                    ret = mcurrentSkinResource.getDrawable(R.drawable.workmobile);
                    break;

                // WORK_PAGER
                case 18:
                    ret = mcurrentSkinResource.getDrawable(R.drawable.info);
                    break;

                default:
                    ret = mcurrentSkinResource.getDrawable(R.drawable.info);
                    break;

            }
        }
        else
        {
            ret = null;
        }

        return ret;
    }



  // Fills a search result row: picks the texts, colours, call-log date text and
  // action button for the given match type.
  private void InitializeOn_SearchMode(Contact contact,
      int thismatchedtype, ViewHolder holder) {
    try {
      Drawable imgDrawable = null;

      // Match indexes come as ";"-separated character positions; "0;1;5" splits to three positions
      // that showHighlightedString colours one character each.
      int matchedtype = thismatchedtype;
      String[] indexs = null;
      boolean bItemNotCall = false;

      // History and application rows use the name index list, type 16 the company index list, name
      // matches the name list, type 2 the phone list, and every other type the field list filled
      // by the second pass.
      if (thismatchedtype == 8192
          || thismatchedtype == ContactField.TYPE_ITEM_CALLHISTORY_NAME_FULLPY_MATCHED
          || thismatchedtype == ContactField.TYPE_ITEM_APP_NAME_MATCHED
          || thismatchedtype == 16384) {
        if (this.mUser_matched_indexList != null) {
          indexs = this.mUser_matched_indexList.split(";");
        }
      } else if (thismatchedtype == 16) {
        if (this.mUser_formatedcompanyIndexList != null) {
          indexs = this.mUser_formatedcompanyIndexList.split(";");
        }
      } else if (thismatchedtype == 1
          || thismatchedtype == ContactField.TYPE_ITEM_CONTACT_NAME_FULLPY_MATCHED) {
        if (this.mUser_matched_indexList != null) {
          indexs = this.mUser_matched_indexList.split(";");
        }
      } else if (thismatchedtype == 2) {
        if (this.mUser_matchedIndexlist_phonenumber != null) {
          indexs = this.mUser_matchedIndexlist_phonenumber.split(";");
        }
      } else {
        if (this.mUser_MatchedIndex_for_field != null) {
          indexs = this.mUser_MatchedIndex_for_field.split(";");
        }
      }

      TextView contactInfofield = holder.contactinfo;
      TextView contactName = holder.contactName;
      ImageButton actionbutton = holder.actionbutton;
      ImageView listviewseperator = holder.listviewseperator;
      TextView extrainfofield = holder.extrainfofield;
      CheckBox checkbox = holder.checkbox;
      ImageView phonetypeimg = holder.phonetypeimg;

      // Resets the call icon because a recycled view may show another icon.
      actionbutton.setImageDrawable(mcurrentSkinResource
          .getDrawable(R.drawable.dialbutton));

      contactName.setTextColor(RD_Configuration.m_Config_ColorField_Important);
      if (RD_Configuration.b_Config_EnableTextShadow) {
        contactName.setShadowLayer(10, 1, 2, Color.BLACK);
      }

        // Earlier rows may have disabled the checkbox and badge, so both are enabled again here
        // before history and application branches disable them.
        checkbox.setEnabled(true);
        holder.mbadge.setEnabled(true);

      // Type 16384 rows show the name without highlighting, coloured by call type, and the match
      // is highlighted on the number further down.
      if (matchedtype == 16384) {
        if (mUser_contactname != null) {
          contactName.setText(mUser_contactname);
        } else {
          String shownstr = Common
              .util_format_PhoneNumber_On_Area(mUser_phonenumer, true,
                  true);
          contactName.setText(shownstr);
        }

        // Call type 10 is coloured like an incoming call.
        switch (contact.historyitem.calltype) {
          case CallLog.Calls.INCOMING_TYPE:
          case 10:
            contactName
                .setTextColor(RD_Configuration.mCallLogIncomingcallcolor);
            imgDrawable = mcurrentSkinResource
                .getDrawable(R.drawable.call_incoming);
            extrainfofield
                .setTextColor(RD_Configuration.mCallLogIncomingcallcolor);

            break;
          case CallLog.Calls.MISSED_TYPE:
            contactName.setTextColor(RD_Configuration.mCallLogmissedcallcolor);
            extrainfofield
                .setTextColor(RD_Configuration.mCallLogmissedcallcolor);

            imgDrawable = mcurrentSkinResource
                .getDrawable(R.drawable.calll_missing);

            break;
          case CallLog.Calls.OUTGOING_TYPE:
            if (contact.historyitem.callduration == 0) {
              contactName
                  .setTextColor(RD_Configuration.mCallLogoutgoingcall_notconnected_color);
              extrainfofield
                  .setTextColor(RD_Configuration.mCallLogoutgoingcall_notconnected_color);
              imgDrawable = mcurrentSkinResource
                  .getDrawable(R.drawable.call_outgoing);


            } else {
              contactName
                  .setTextColor(RD_Configuration.mCallLogoutgoingcall_notconnected_color);
              extrainfofield
                  .setTextColor(RD_Configuration.mCallLogoutgoingcall_notconnected_color);
              imgDrawable = mcurrentSkinResource
                  .getDrawable(R.drawable.call_outgoing);
            }

            break;
        }

        // Time text: calls from an earlier year or month, or from more than one day back, show the
        // full date in the configured format; the day before shows yesterday and the clock time;
        // today's calls over 30 minutes old show today and the time; shorter ones show whole
        // minutes or seconds ago, so an elapsed time of 5.5 minutes shows 5 minutes ago.
        String shown_calltime = "";
        long now = new Date().getTime();
        long l_calltime = contact.historyitem.date;
        long elapsed = now - contact.historyitem.date;

        Calendar call_calendar = Calendar.getInstance();
        Calendar now_calendar = Calendar.getInstance();
        call_calendar.setTime(new Date(l_calltime));
        now_calendar.setTime(new Date(now));

        SimpleDateFormat sfd;
        // On the first of a month a call from the previous evening is in an earlier month, so it
        // takes the full-date branch, not the yesterday branch.
        if (call_calendar.get(Calendar.YEAR) < now_calendar
            .get(Calendar.YEAR)) {

          if (RD_Configuration.m_Config_calllogdateformat != null
              && RD_Configuration.m_Config_calllogdateformat
              .equals("1")) {
            sfd = new SimpleDateFormat("yyyy-MM-dd");
            shown_calltime = sfd.format(l_calltime);

          } else if (RD_Configuration.m_Config_calllogdateformat != null
              && RD_Configuration.m_Config_calllogdateformat
              .equals("2")) {
            sfd = new SimpleDateFormat("dd.MM.yyyy");
            shown_calltime = sfd.format(l_calltime);
          } else if (RD_Configuration.m_Config_calllogdateformat != null
              && RD_Configuration.m_Config_calllogdateformat
              .equals("3")) {
            sfd = new SimpleDateFormat("MM/dd/yyyy");
            shown_calltime = sfd.format(l_calltime);
          } else if (RD_Configuration.m_Config_calllogdateformat != null
              && RD_Configuration.m_Config_calllogdateformat
              .equals("4")) {
            sfd = new SimpleDateFormat("dd/MM/yyyy");
            shown_calltime = sfd.format(l_calltime);
          } else if (RD_Configuration.m_Config_calllogdateformat != null
              && RD_Configuration.m_Config_calllogdateformat
              .equals("5")) {
            sfd = new SimpleDateFormat("MMM dd, yyyy");
            shown_calltime = sfd.format(l_calltime);
          }

        } else if (call_calendar.get(Calendar.YEAR) == now_calendar
            .get(Calendar.YEAR)
            && call_calendar.get(Calendar.MONTH) < now_calendar
            .get(Calendar.MONTH)) {

          if (RD_Configuration.m_Config_calllogdateformat != null
              && RD_Configuration.m_Config_calllogdateformat
              .equals("1")) {
            sfd = new SimpleDateFormat("yyyy-MM-dd");
            shown_calltime = sfd.format(l_calltime);

          } else if (RD_Configuration.m_Config_calllogdateformat != null
              && RD_Configuration.m_Config_calllogdateformat
              .equals("2")) {
            sfd = new SimpleDateFormat("dd.MM.yyyy");
            shown_calltime = sfd.format(l_calltime);
          } else if (RD_Configuration.m_Config_calllogdateformat != null
              && RD_Configuration.m_Config_calllogdateformat
              .equals("3")) {
            sfd = new SimpleDateFormat("MM/dd/yyyy");
            shown_calltime = sfd.format(l_calltime);
          } else if (RD_Configuration.m_Config_calllogdateformat != null
              && RD_Configuration.m_Config_calllogdateformat
              .equals("4")) {
            sfd = new SimpleDateFormat("dd/MM/yyyy");
            shown_calltime = sfd.format(l_calltime);
          } else if (RD_Configuration.m_Config_calllogdateformat != null
              && RD_Configuration.m_Config_calllogdateformat
              .equals("5")) {
            sfd = new SimpleDateFormat("MMM dd, yyyy");
            shown_calltime = sfd.format(l_calltime);
          }

        } else if (call_calendar.get(Calendar.YEAR) == now_calendar
            .get(Calendar.YEAR)
            && call_calendar.get(Calendar.MONTH) == now_calendar
            .get(Calendar.MONTH)
            && call_calendar.get(Calendar.DAY_OF_MONTH) < now_calendar
            .get(Calendar.DAY_OF_MONTH) - 1) {

          if (RD_Configuration.m_Config_calllogdateformat != null
              && RD_Configuration.m_Config_calllogdateformat
              .equals("1")) {
            sfd = new SimpleDateFormat("yyyy-MM-dd");
            shown_calltime = sfd.format(l_calltime);

          } else if (RD_Configuration.m_Config_calllogdateformat != null
              && RD_Configuration.m_Config_calllogdateformat
              .equals("2")) {
            sfd = new SimpleDateFormat("dd.MM.yyyy");
            shown_calltime = sfd.format(l_calltime);
          } else if (RD_Configuration.m_Config_calllogdateformat != null
              && RD_Configuration.m_Config_calllogdateformat
              .equals("3")) {
            sfd = new SimpleDateFormat("MM/dd/yyyy");
            shown_calltime = sfd.format(l_calltime);
          } else if (RD_Configuration.m_Config_calllogdateformat != null
              && RD_Configuration.m_Config_calllogdateformat
              .equals("4")) {
            sfd = new SimpleDateFormat("dd/MM/yyyy");
            shown_calltime = sfd.format(l_calltime);
          } else if (RD_Configuration.m_Config_calllogdateformat != null
              && RD_Configuration.m_Config_calllogdateformat
              .equals("5")) {
            sfd = new SimpleDateFormat("MMM dd, yyyy");
            shown_calltime = sfd.format(l_calltime);
          }

        } else if (call_calendar.get(Calendar.YEAR) == now_calendar
            .get(Calendar.YEAR)
            && call_calendar.get(Calendar.MONTH) == now_calendar
            .get(Calendar.MONTH)
            && call_calendar.get(Calendar.DAY_OF_MONTH) == now_calendar
            .get(Calendar.DAY_OF_MONTH) - 1) {
          // The configured 24-hour flag picks HH:mm; otherwise the h:mm a pattern adds the AM or
          // PM marker.
          if (RD_Configuration.b_Config_Use24hourformat) {
            sfd = new SimpleDateFormat("HH:mm");
            shown_calltime = RocketDial.mResource
                .getString(R.string.yesterday)
                + " " + sfd.format(l_calltime);
          } else {
            sfd = new SimpleDateFormat("h:mm a");
            shown_calltime = RocketDial.mResource
                .getString(R.string.yesterday)
                + " " + sfd.format(l_calltime);
          }

        } else if (call_calendar.get(Calendar.YEAR) == now_calendar
            .get(Calendar.YEAR)
            && call_calendar.get(Calendar.MONTH) == now_calendar
            .get(Calendar.MONTH)
            && call_calendar.get(Calendar.DAY_OF_MONTH) == now_calendar
            .get(Calendar.DAY_OF_MONTH) && elapsed > 30 * 60 * 1000) {
          if (RD_Configuration.b_Config_Use24hourformat) {
            sfd = new SimpleDateFormat("HH:mm");
            shown_calltime = RocketDial.mResource
                .getString(R.string.today)
                + " " + sfd.format(l_calltime);
          } else {
            sfd = new SimpleDateFormat("h:mm a");
            shown_calltime = RocketDial.mResource
                .getString(R.string.today)
                + " " + sfd.format(l_calltime);
          }

        } else if (call_calendar.get(Calendar.YEAR) == now_calendar
            .get(Calendar.YEAR)
            && call_calendar.get(Calendar.MONTH) == now_calendar
            .get(Calendar.MONTH)
            && call_calendar.get(Calendar.DAY_OF_MONTH) == now_calendar
            .get(Calendar.DAY_OF_MONTH) && elapsed < 30 * 60 * 1000
            && elapsed > 60 * 1000) {
          shown_calltime = elapsed / (60 * 1000)
              + RocketDial.mResource.getString(R.string.minutes) + " "
              + RocketDial.mResource.getString(R.string.ago);

        } else if (call_calendar.get(Calendar.YEAR) == now_calendar
            .get(Calendar.YEAR)
            && call_calendar.get(Calendar.MONTH) == now_calendar
            .get(Calendar.MONTH)
            && call_calendar.get(Calendar.DAY_OF_MONTH) == now_calendar
            .get(Calendar.DAY_OF_MONTH) && elapsed < 30 * 60 * 1000
            && elapsed < 60 * 1000) {

          shown_calltime = (elapsed / 1000)
              + RocketDial.mResource.getString(R.string.seconds) + " "
              + RocketDial.mResource.getString(R.string.ago);

        }

        extrainfofield.setText(shown_calltime);

          // Call-history rows cannot be checked.
          checkbox.setEnabled(false);

      } else if (matchedtype == ContactField.TYPE_ITEM_APP_NAME_MATCHED) {
        contactName.setText(showHighlightedString(mUser_contactname, 0,
            indexs, RD_Configuration.m_Config_ColorField_Important));

        extrainfofield.setVisibility(View.GONE);
        checkbox.setEnabled(false);

        // bItemNotCall hides the call button for application rows at the end of this method.
        bItemNotCall = true;
      } else if (matchedtype == 8192
          || matchedtype == ContactField.TYPE_ITEM_CALLHISTORY_NAME_FULLPY_MATCHED) {

        switch (contact.historyitem.calltype) {
          case CallLog.Calls.INCOMING_TYPE:
          case 10:
            contactName.setText(showHighlightedString(mUser_contactname, 0,
                indexs, RD_Configuration.mCallLogIncomingcallcolor));
            imgDrawable = mcurrentSkinResource
                .getDrawable(R.drawable.call_incoming);
            extrainfofield
                .setTextColor(RD_Configuration.mCallLogIncomingcallcolor);

            break;
          case CallLog.Calls.OUTGOING_TYPE:
            if (contact.historyitem.callduration == 0) {
              contactName.setText(showHighlightedString(mUser_contactname, 0,
                  indexs, RD_Configuration.mCallLogoutgoingcall_notconnected_color));
              extrainfofield
                  .setTextColor(RD_Configuration.mCallLogoutgoingcall_notconnected_color);
              imgDrawable = mcurrentSkinResource
                  .getDrawable(R.drawable.call_outgoing);
            } else {
              contactName.setText(showHighlightedString(mUser_contactname, 0,
                  indexs, RD_Configuration.mCallLogoutgoingcallcolor));
              extrainfofield
                  .setTextColor(RD_Configuration.mCallLogoutgoingcall_notconnected_color);
              imgDrawable = mcurrentSkinResource
                  .getDrawable(R.drawable.call_outgoing);
            }

            break;
          case CallLog.Calls.MISSED_TYPE:
            contactName.setText(showHighlightedString(mUser_contactname, 0,
                indexs, RD_Configuration.mCallLogmissedcallcolor));
            extrainfofield
                .setTextColor(RD_Configuration.mCallLogmissedcallcolor);

            imgDrawable = mcurrentSkinResource
                .getDrawable(R.drawable.calll_missing);

            break;
        }

        String shown_calltime = "";
        long now = new Date().getTime();
        long l_calltime = contact.historyitem.date;
        long elapsed = now - contact.historyitem.date;

        Calendar call_calendar = Calendar.getInstance();
        Calendar now_calendar = Calendar.getInstance();
        call_calendar.setTime(new Date(l_calltime));
        now_calendar.setTime(new Date(now));

        SimpleDateFormat sfd;
        if (call_calendar.get(Calendar.YEAR) < now_calendar
            .get(Calendar.YEAR)) {

          // Same date patterns as the branch above: setting 1 yyyy-MM-dd, 2 dd.MM.yyyy, 3
          // MM/dd/yyyy, 4 dd/MM/yyyy, 5 short month name, day and year.
          if (RD_Configuration.m_Config_calllogdateformat != null
              && RD_Configuration.m_Config_calllogdateformat
              .equals("1")) {
            sfd = new SimpleDateFormat("yyyy-MM-dd");
            shown_calltime = sfd.format(l_calltime);

          } else if (RD_Configuration.m_Config_calllogdateformat != null
              && RD_Configuration.m_Config_calllogdateformat
              .equals("2")) {
            sfd = new SimpleDateFormat("dd.MM.yyyy");
            shown_calltime = sfd.format(l_calltime);
          } else if (RD_Configuration.m_Config_calllogdateformat != null
              && RD_Configuration.m_Config_calllogdateformat
              .equals("3")) {
            sfd = new SimpleDateFormat("MM/dd/yyyy");
            shown_calltime = sfd.format(l_calltime);
          } else if (RD_Configuration.m_Config_calllogdateformat != null
              && RD_Configuration.m_Config_calllogdateformat
              .equals("4")) {
            sfd = new SimpleDateFormat("dd/MM/yyyy");
            shown_calltime = sfd.format(l_calltime);
          } else if (RD_Configuration.m_Config_calllogdateformat != null
              && RD_Configuration.m_Config_calllogdateformat
              .equals("5")) {
            sfd = new SimpleDateFormat("MMM dd, yyyy");
            shown_calltime = sfd.format(l_calltime);
          }

        } else if (call_calendar.get(Calendar.YEAR) == now_calendar
            .get(Calendar.YEAR)
            && call_calendar.get(Calendar.MONTH) < now_calendar
            .get(Calendar.MONTH)) {

          if (RD_Configuration.m_Config_calllogdateformat != null
              && RD_Configuration.m_Config_calllogdateformat
              .equals("1")) {
            sfd = new SimpleDateFormat("yyyy-MM-dd");
            shown_calltime = sfd.format(l_calltime);

          } else if (RD_Configuration.m_Config_calllogdateformat != null
              && RD_Configuration.m_Config_calllogdateformat
              .equals("2")) {
            sfd = new SimpleDateFormat("dd.MM.yyyy");
            shown_calltime = sfd.format(l_calltime);
          } else if (RD_Configuration.m_Config_calllogdateformat != null
              && RD_Configuration.m_Config_calllogdateformat
              .equals("3")) {
            sfd = new SimpleDateFormat("MM/dd/yyyy");
            shown_calltime = sfd.format(l_calltime);
          } else if (RD_Configuration.m_Config_calllogdateformat != null
              && RD_Configuration.m_Config_calllogdateformat
              .equals("4")) {
            sfd = new SimpleDateFormat("dd/MM/yyyy");
            shown_calltime = sfd.format(l_calltime);
          } else if (RD_Configuration.m_Config_calllogdateformat != null
              && RD_Configuration.m_Config_calllogdateformat
              .equals("5")) {
            sfd = new SimpleDateFormat("MMM dd, yyyy");
            shown_calltime = sfd.format(l_calltime);
          }

        } else if (call_calendar.get(Calendar.YEAR) == now_calendar
            .get(Calendar.YEAR)
            && call_calendar.get(Calendar.MONTH) == now_calendar
            .get(Calendar.MONTH)
            && call_calendar.get(Calendar.DAY_OF_MONTH) < now_calendar
            .get(Calendar.DAY_OF_MONTH) - 1) {

          if (RD_Configuration.m_Config_calllogdateformat != null
              && RD_Configuration.m_Config_calllogdateformat
              .equals("1")) {
            sfd = new SimpleDateFormat("yyyy-MM-dd");
            shown_calltime = sfd.format(l_calltime);

          } else if (RD_Configuration.m_Config_calllogdateformat != null
              && RD_Configuration.m_Config_calllogdateformat
              .equals("2")) {
            sfd = new SimpleDateFormat("dd.MM.yyyy");
            shown_calltime = sfd.format(l_calltime);
          } else if (RD_Configuration.m_Config_calllogdateformat != null
              && RD_Configuration.m_Config_calllogdateformat
              .equals("3")) {
            sfd = new SimpleDateFormat("MM/dd/yyyy");
            shown_calltime = sfd.format(l_calltime);
          } else if (RD_Configuration.m_Config_calllogdateformat != null
              && RD_Configuration.m_Config_calllogdateformat
              .equals("4")) {
            sfd = new SimpleDateFormat("dd/MM/yyyy");
            shown_calltime = sfd.format(l_calltime);
          } else if (RD_Configuration.m_Config_calllogdateformat != null
              && RD_Configuration.m_Config_calllogdateformat
              .equals("5")) {
            sfd = new SimpleDateFormat("MMM dd, yyyy");
            shown_calltime = sfd.format(l_calltime);
          }

        } else if (call_calendar.get(Calendar.YEAR) == now_calendar
            .get(Calendar.YEAR)
            && call_calendar.get(Calendar.MONTH) == now_calendar
            .get(Calendar.MONTH)
            && call_calendar.get(Calendar.DAY_OF_MONTH) == now_calendar
            .get(Calendar.DAY_OF_MONTH) - 1) {
          if (RD_Configuration.b_Config_Use24hourformat) {
            sfd = new SimpleDateFormat("HH:mm");
            shown_calltime = RocketDial.mResource
                .getString(R.string.yesterday)
                + " " + sfd.format(l_calltime);
          } else {
            sfd = new SimpleDateFormat("h:mm a");
            shown_calltime = RocketDial.mResource
                .getString(R.string.yesterday)
                + " " + sfd.format(l_calltime);
          }

        } else if (call_calendar.get(Calendar.YEAR) == now_calendar
            .get(Calendar.YEAR)
            && call_calendar.get(Calendar.MONTH) == now_calendar
            .get(Calendar.MONTH)
            && call_calendar.get(Calendar.DAY_OF_MONTH) == now_calendar
            .get(Calendar.DAY_OF_MONTH) && elapsed > 30 * 60 * 1000) {
          if (RD_Configuration.b_Config_Use24hourformat) {
            sfd = new SimpleDateFormat("HH:mm");
            shown_calltime = RocketDial.mResource
                .getString(R.string.today)
                + " " + sfd.format(l_calltime);
          } else {
            sfd = new SimpleDateFormat("h:mm a");
            shown_calltime = RocketDial.mResource
                .getString(R.string.today)
                + " " + sfd.format(l_calltime);
          }

        } else if (call_calendar.get(Calendar.YEAR) == now_calendar
            .get(Calendar.YEAR)
            && call_calendar.get(Calendar.MONTH) == now_calendar
            .get(Calendar.MONTH)
            && call_calendar.get(Calendar.DAY_OF_MONTH) == now_calendar
            .get(Calendar.DAY_OF_MONTH) && elapsed < 30 * 60 * 1000
            && elapsed > 60 * 1000) {
          shown_calltime = elapsed / (60 * 1000)
              + RocketDial.mResource.getString(R.string.minutes) + " "
              + RocketDial.mResource.getString(R.string.ago);

        } else if (call_calendar.get(Calendar.YEAR) == now_calendar
            .get(Calendar.YEAR)
            && call_calendar.get(Calendar.MONTH) == now_calendar
            .get(Calendar.MONTH)
            && call_calendar.get(Calendar.DAY_OF_MONTH) == now_calendar
            .get(Calendar.DAY_OF_MONTH) && elapsed < 30 * 60 * 1000
            && elapsed < 60 * 1000) {

          shown_calltime = (elapsed / 1000)
              + RocketDial.mResource.getString(R.string.seconds) + " "
              + RocketDial.mResource.getString(R.string.ago);

        }

        extrainfofield.setText(shown_calltime);

          checkbox.setEnabled(false);

      } else if (matchedtype == 1) {

        contactName.setText(showHighlightedString(mUser_contactname, 0,
            indexs, RD_Configuration.m_Config_ColorField_Important));

        extrainfofield.setTextColor(RD_Configuration.m_Config_ColorField_Important);

        if (RD_Configuration.b_Config_t9_search_show_company_in_result) {
          ArrayList<ContactField> companylist = contact.companyinfolist;
          if (companylist != null && companylist.size() > 0) {
            extrainfofield.setText(companylist.get(0).formatedorginfo);
          } else {
            extrainfofield.setVisibility(View.GONE);
          }
        } else {
          extrainfofield.setVisibility(View.GONE);
        }
      } else if (matchedtype == ContactField.TYPE_ITEM_CONTACT_NAME_FULLPY_MATCHED) {
        contactName.setText(showHighlightedString(mUser_contactname, 0,
            indexs, RD_Configuration.m_Config_ColorField_Important));

        extrainfofield.setTextColor(RD_Configuration.m_Config_ColorField_Important);

        if (RD_Configuration.b_Config_t9_search_show_company_in_result) {
          ArrayList<ContactField> companylist = contact.companyinfolist;
          if (companylist != null && companylist.size() > 0) {
            extrainfofield.setText(companylist.get(0).formatedorginfo);
          } else {
            extrainfofield.setVisibility(View.GONE);
          }
        } else {
          extrainfofield.setVisibility(View.GONE);
        }
      } else if (matchedtype == 16) {
        contactName.setText(mUser_contactname);

        extrainfofield.setTextColor(RD_Configuration.m_Config_ColorField_Important);
        ArrayList<ContactField> companylist = contact.companyinfolist;

        if (companylist != null) {
          int size = companylist.size();
          for (int i = 0; i < size; i++) {
            ContactField item = companylist.get(i);
            if (item.matched_type == 16) {
              extrainfofield.setText(showHighlightedString(
                  item.formatedorginfo, 0, indexs,
                  RD_Configuration.m_Config_ColorField_Important));
              break;
            }
          }

        } else {
          extrainfofield.setVisibility(View.GONE);
        }

      } else if (matchedtype == ContactField.TYPE_ITEM_ACTION_CALL_MATCHED) {
        contactName
            .setTextColor(RD_Configuration.m_Config_ColorField_Important);
        contactName.setText(RocketDial.mResource
            .getString(R.string.call));

      } else if (matchedtype == ContactField.TYPE_ITEM_ACTION_SMS_MATCHED) {
        contactName
            .setTextColor(RD_Configuration.m_Config_ColorField_Important);
        contactName.setText(RocketDial.mResource
            .getString(R.string.sendtextmessage));

      } else if (matchedtype == ContactField.TYPE_ITEM_ACTION_ADDCONTACT_MATCHED) {
        contactName
            .setTextColor(RD_Configuration.m_Config_ColorField_Important);
        contactName.setText(RocketDial.mResource
            .getString(R.string.addnewcontact));

      } else if (matchedtype == ContactField.TYPE_ITEM_ACTION_SEARCH_INTERNET_MATCHED) {
        contactName
            .setTextColor(RD_Configuration.m_Config_ColorField_Important);
        contactName.setText(RocketDial.mResource
            .getString(R.string.search_in_internet));
      } else if (matchedtype == ContactField.TYPE_ITEM_APP_NAME_MATCHED) {
        contactName.setText(showHighlightedString(mUser_contactname,
            0, indexs, RD_Configuration.m_Config_ColorField_Important));
        extrainfofield
            .setTextColor(RD_Configuration.m_Config_ColorField_Important);
        extrainfofield.setVisibility(View.GONE);
      } else {
        extrainfofield
            .setTextColor(RD_Configuration.m_Config_ColorField_Important);
        contactName
            .setTextColor(RD_Configuration.m_Config_ColorField_LessImportant);
        contactName.setText(mUser_contactname);
        if (RD_Configuration.b_Config_t9_search_show_company_in_result) {
          ArrayList<ContactField> companylist = contact.companyinfolist;
          if (companylist != null && companylist.size() > 0) {
            extrainfofield.setText(companylist.get(0).formatedorginfo);
          } else {
            extrainfofield.setVisibility(View.GONE);
          }
        } else {
          extrainfofield.setVisibility(View.GONE);
        }

      }

      // Button and separator start hidden; each branch below shows them when its row can be
      // called.
      actionbutton.setVisibility(View.GONE);
      listviewseperator.setVisibility(View.GONE);

      // History rows show the raw logged number and dial it directly on click.
      if (matchedtype == 8192
          || matchedtype == ContactField.TYPE_ITEM_CALLHISTORY_NAME_FULLPY_MATCHED) {

        listviewseperator.setVisibility(View.VISIBLE);

        contactInfofield
            .setText(contact.historyitem.phonenumber);
        contactInfofield.setVisibility(View.VISIBLE);

        actionbutton
            .setImageDrawable(mcurrentSkinResource
                .getDrawable(R.drawable.dialbutton));
        actionbutton.setVisibility(View.VISIBLE);
        actionbutton.setOnClickListener(new View.OnClickListener() {

          @Override public void onClick(View v) {
            if (mOnCallListener != null){
                mOnCallListener.onCallButtonCalled();
              }
            Common.OP_dialnumberdirectly(context,
                contact.historyitem.phonenumber, -1);
          }
        });

      } else if (matchedtype == ContactField.TYPE_ITEM_APP_NAME_MATCHED) {
        contactInfofield.setText(mUser_contactname);
        contactInfofield.setVisibility(View.VISIBLE);
        listviewseperator.setVisibility(View.GONE);
        actionbutton.setVisibility(View.GONE);

      } else if (matchedtype == 16384) {

        listviewseperator.setVisibility(View.VISIBLE);

        actionbutton
            .setImageDrawable(mcurrentSkinResource
                .getDrawable(R.drawable.dialbutton));
        actionbutton.setVisibility(View.VISIBLE);
        listviewseperator.setVisibility(View.VISIBLE);
        actionbutton.setOnClickListener(new View.OnClickListener() {

          @Override public void onClick(View v) {
            if (mOnCallListener != null){
                mOnCallListener.onCallButtonCalled();
              }
            Common.OP_dialnumberdirectly(context,
                contact.historyitem.phonenumber, -1);
          }
        });
        SpannableStringBuilder span = showHighlightedString(
            mUser_phonenumer, 0, indexs,
            RD_Configuration.m_Config_ColorField_Important);
        if (span != null) {
          contactInfofield.setText(span);
        } else {
          contactInfofield.setText(mUser_phonenumer);
        }
        contactInfofield.setVisibility(View.VISIBLE);

      } else if (matchedtype == 16) {

        actionbutton
            .setImageDrawable(mcurrentSkinResource
                .getDrawable(R.drawable.dialbutton));
        actionbutton.setVisibility(View.VISIBLE);
        listviewseperator.setVisibility(View.VISIBLE);
        actionbutton.setOnClickListener(new View.OnClickListener() {

          @Override public void onClick(View v) {
            if (mOnCallListener != null){
                mOnCallListener.onCallButtonCalled();
            }
            if (RD_Configuration.b_Config_checkbox_callprimarynumberkey) {
              Common.util_useprimaryphone(context, contact, 1, false,RocketDial.mResource);
            } else {
              Common.ask_forNumberListForOperations(context, contact, 1, null, false,RocketDial.mResource);
            }
          }
        });

        if (-1 != mUser_Matched_Item_Type) {
          imgDrawable = getDrawableBasedonPhoneType(
              context,
              mUser_Matched_Item_Type,
              mUser_Matched_Item_Type_Customize_Lable);

        } else {
          imgDrawable = null;
        }
        LogPrint.LogOut("SearchItemAdapter", "GetView----> mUser_phonenumer = " + mUser_phonenumer);
        if (mUser_phonenumer != null && mUser_phonenumer.length() > 0) {
          String strshown = Common.util_format_PhoneNumber_On_Area(mUser_phonenumer, true, true);
          contactInfofield.setText(strshown);
        } else {
          contactInfofield.setText("");
        }
        contactInfofield.setVisibility(View.VISIBLE);

      } else if (matchedtype == 2) {

        listviewseperator.setVisibility(View.VISIBLE);

        actionbutton
            .setImageDrawable(mcurrentSkinResource
                .getDrawable(R.drawable.dialbutton));
        actionbutton.setVisibility(View.VISIBLE);
        actionbutton.setOnClickListener(new View.OnClickListener() {

          final String phonenumer = mUser_phonenumer;

          @Override public void onClick(View v) {
            if (mOnCallListener != null){
                mOnCallListener.onCallButtonCalled();
              }
            Common.action_onPhoneNumber(context, phonenumer, 1, "",
                -1);
          }
        });
        Common.util_getPhoneTypeStringById(context,
            mUser_Matched_Item_Type,
            mUser_Matched_Item_Type_Customize_Lable);
        imgDrawable = getDrawableBasedonPhoneType(context,
            mUser_Matched_Item_Type,
            mUser_Matched_Item_Type_Customize_Lable);
        SpannableStringBuilder span = showHighlightedString(
            mUser_phonenumer, 0, indexs,
            RD_Configuration.m_Config_ColorField_Important);
        if (span != null) {
          contactInfofield.setText(span);
        } else {
          contactInfofield.setText(mUser_phonenumer);
        }
        contactInfofield.setVisibility(View.VISIBLE);

      } else if (matchedtype == 1
          || matchedtype == ContactField.TYPE_ITEM_CONTACT_NAME_FULLPY_MATCHED) {
        if (bContactHasNoPhone) {
          actionbutton.setVisibility(View.GONE);
          listviewseperator.setVisibility(View.GONE);
        } else {
          listviewseperator.setVisibility(View.VISIBLE);
          actionbutton
              .setImageDrawable(mcurrentSkinResource
                  .getDrawable(R.drawable.dialbutton));
          actionbutton.setVisibility(View.VISIBLE);
        }
        actionbutton.setOnClickListener(new View.OnClickListener() {

          @Override public void onClick(View v) {
            if (mOnCallListener != null){
                mOnCallListener.onCallButtonCalled();
            }
            if (RD_Configuration.b_Config_checkbox_callprimarynumberkey) {
              Common.util_useprimaryphone(context, contact, 1, false,RocketDial.mResource);
            } else {
              Common.ask_forNumberListForOperations(context, contact, 1, null, false,RocketDial.mResource);
            }
          }
        });

        if (phonelist != null && phonelist.size() != 0) {
          if (phonelist.size() > 1) {
            if (mUser_phonenumer != null && !mUser_phonenumer.equals("")) {
              imgDrawable = getDrawableBasedonPhoneType(context,
                  mUser_Matched_Item_Type,
                  mUser_Matched_Item_Type_Customize_Lable);
              StringBuffer temp = new StringBuffer();
              String strshown = Common.util_format_PhoneNumber_On_Area(mUser_phonenumer, true, true);
              temp.append(strshown);
              temp.append("   (");
              temp.append(phonelist.size());
              temp.append(")");
              contactInfofield.setText(temp.toString());
            } else {
              imgDrawable = getDrawableBasedonPhoneType(context,
                  phonelist.get(0).data2, phonelist.get(0).data3);
              StringBuffer temp = new StringBuffer();
              temp.append(phonelist.get(0).data1);
              temp.append("   (");
              temp.append(phonelist.size());
              temp.append(")");
              contactInfofield.setText(temp.toString());
            }
          } else if (phonelist.size() == 1) {
            imgDrawable = getDrawableBasedonPhoneType(context,
                mUser_Matched_Item_Type,
                mUser_Matched_Item_Type_Customize_Lable);
            StringBuffer temp = new StringBuffer();
            String strshown = Common.util_format_PhoneNumber_On_Area(mUser_phonenumer, true, true);
            temp.append(strshown);
            contactInfofield.setText(temp.toString());
          }
        } else {
          contactInfofield.setText("");
        }
        contactInfofield.setVisibility(View.VISIBLE);

      } else if (matchedtype == 8
          || matchedtype == 4
          || matchedtype == 64
          || matchedtype == 32
          || matchedtype == 128
          || matchedtype == 512
          || matchedtype == 256) {


        listviewseperator.setVisibility(View.VISIBLE);

        actionbutton
            .setImageDrawable(mcurrentSkinResource
                .getDrawable(R.drawable.dialbutton));
        actionbutton.setVisibility(View.VISIBLE);
        // Field matches ask for a number with the fifth argument true, unlike the other call
        // buttons, which pass false.
        actionbutton.setOnClickListener(new View.OnClickListener() {

          @Override public void onClick(View v) {
            if (mOnCallListener != null){
                mOnCallListener.onCallButtonCalled();
              }
            if (RD_Configuration.b_Config_checkbox_callprimarynumberkey) {
              Common.util_useprimaryphone(context, contact,
                  1, false,RocketDial.mResource);
            } else {
              Common.ask_forNumberListForOperations(context, contact, 1, null, true,RocketDial.mResource);
            }
          }
        });
        String typeshownstr = Common.util_getTypeStringById(context,
            mUser_Matched_Item_Type,
            mUser_Matched_Item_Type_Customize_Lable, matchedtype);

        SpannableStringBuilder span;


        if (typeshownstr != null && !typeshownstr.equals("")) {
          span = showHighlightedString(typeshownstr + ": "
                  + mUser_DataShown_for_Field,
              (typeshownstr.length() + ": ".length()), indexs,
              RD_Configuration.m_Config_ColorField_Important);

        } else {
          span = showHighlightedString(mUser_DataShown_for_Field,
              typeshownstr.length(), indexs,
              RD_Configuration.m_Config_ColorField_Important);
        }

        if (span != null) {
          contactInfofield.setText(span);
        } else {
          if (typeshownstr != null && !typeshownstr.equals("")) {
            contactInfofield.setText(typeshownstr + ": "
                + mUser_DataShown_for_Field);
          } else {
            contactInfofield.setText(mUser_DataShown_for_Field);
          }
        }
        contactInfofield.setVisibility(View.VISIBLE);

      } else if (matchedtype == ContactField.TYPE_ITEM_ACTION_SMS_MATCHED) {
        imgDrawable = null;
        bContactHasNoPhone = true;
        contactInfofield.setText(contact.displayname);

        contactInfofield
            .setTextColor(RD_Configuration.m_Config_ColorField_LessImportant);
      } else if (matchedtype == ContactField.TYPE_ITEM_ACTION_CALL_MATCHED) {
        imgDrawable = null;
        bContactHasNoPhone = true;
        contactInfofield.setText(contact.displayname);
        contactInfofield
            .setTextColor(RD_Configuration.m_Config_ColorField_LessImportant);
        // The call action row also shows displayname_raw on the extra line when present.
        if (contact.displayname_raw != null) {
          extrainfofield.setText(contact.displayname_raw);

          extrainfofield
              .setTextColor(RD_Configuration.m_Config_ColorField_Important);
          extrainfofield.setVisibility(View.VISIBLE);
        } else {
          extrainfofield.setVisibility(View.GONE);
        }

      } else if (matchedtype == ContactField.TYPE_ITEM_ACTION_ADDCONTACT_MATCHED) {
        imgDrawable = null;
        bContactHasNoPhone = true;
        contactInfofield.setText(contact.displayname);
        contactInfofield
            .setTextColor(RD_Configuration.m_Config_ColorField_LessImportant);
      } else if (matchedtype == ContactField.TYPE_ITEM_ACTION_SEARCH_INTERNET_MATCHED) {
        imgDrawable = null;
        bContactHasNoPhone = true;
        contactInfofield.setText(contact.displayname);
        contactInfofield
            .setTextColor(RD_Configuration.m_Config_ColorField_LessImportant);
      } else {
        contactInfofield.setText("");

        contactInfofield.setVisibility(View.VISIBLE);
      }

      // imgDrawable was set by whichever branch knew the phone or call type; null hides the icon.
      if (imgDrawable == null) {
        phonetypeimg.setVisibility(View.GONE);
      } else {
        phonetypeimg.setVisibility(View.VISIBLE);
        phonetypeimg.setImageDrawable(imgDrawable);
      }

      // Final button rule, in order of precedence: hidden when buttons are hidden, when there is
      // no phone, or when the row is not callable; otherwise the dial icon and separator are
      // shown.
      if (mhidebutton) {
        actionbutton.setVisibility(View.GONE);
        listviewseperator.setVisibility(View.GONE);
      } else if (bContactHasNoPhone) {
        actionbutton.setVisibility(View.GONE);
        listviewseperator.setVisibility(View.GONE);
      } else if (bItemNotCall) {
        actionbutton.setVisibility(View.GONE);
        listviewseperator.setVisibility(View.GONE);
      } else {
        actionbutton
            .setImageDrawable(mcurrentSkinResource
                .getDrawable(R.drawable.dialbutton));
        listviewseperator.setVisibility(View.VISIBLE);
        actionbutton.setVisibility(View.VISIBLE);
      }
    } catch (Exception e) {
      LogPrint.LogException("SearchItemAdapter", e);
    }
  }


	@Override
	public boolean IsCheckBoxEnable() {

		return mCheckBoxEnable;
	}


	/**
	 * Header rows and positions past the end are not enabled, so tapping them selects nothing.
	 */
	@Override
	public boolean isEnabled(int position) {
		boolean bResult = false;
		try {
			if (data != null && (position < data.size())) {
				if(data.get(position).isHeader) 
					bResult = false;
				else 
					bResult = true;
			}
		}catch(Exception e) {
			
		}
		return bResult;
	}

	/**
	 * Groups the list into sections according to the sort method.
	 * 
	 * @param listdata
	 * @param sortmethod
	 */
	private void parseListToSections(ArrayList<Contact> listdata,
			int sortmethod) {
		switch(sortmethod){
		case 1:
			SortDataOnLetter(listdata);
			break;
		case 2:
			SortDataOnFreq(listdata);
			break;
		case 3:
			SortDataOnORG(listdata);
			break;
		case 5:
			SortDataOnTITLE(listdata);
			break;
		default:
			SortDataOnLetter(listdata);
			break;
		}
	}


	/**
	 * Has no body.
	 */
	public void refreshLocationdata() {

	}


	/**
	 * Marks every non-header row selected; like ClearAllChecked it changes no view.
	 */
	public void SetAllChecked() {
		try {
			for (Contact map : this.data) {
				if (!map.isHeader) {
					map.selected = true;
				}
			}
		} catch (Exception e) {
			LogPrint.LogException("SearchItemAdapter", e);
		}
	}


	@Override
	public void setCheckBoxEnable(boolean chekbxenable) {

		this.mCheckBoxEnable = chekbxenable;
	}


	/**
	 * Sets the current filter mode.
	 * 
	 * @param mfilter
	 */
	public void setFilterMode(int mfilter) {
		LogPrint.LogOut("SearchItemAdapter", "Current Filter = "
				+ mfilter);
		this.mCurrentFilter = mfilter;
	}


	/**
	 * @param list
	 *            List of contact datastructure, Contact.class from caller.
	 * @param sortmethod
	 *            sort method used to build the sections
	 */
	@Override
	public void setListData(ArrayList list, int sortmethod) {
		try {
			this.origin_data = (ArrayList<Contact>) ((ArrayList)list).clone();
			sectionnames = null;
			if (mshowsectionheader) {
				parseListToSections(list, sortmethod);
			} else {
				data = (ArrayList<Contact>) ((ArrayList)list).clone();
			}
		} catch (Exception e) {
			LogPrint.LogException("SearchItemAdapter", e);
		} catch (OutOfMemoryError e) {
			System.gc();
			LogPrint.LogOut("SearchItemAdapter",
					"OOM in serachItemAdapter.setListData");
		}
	}


	/**
	 * Takes effect on the next bind and on the next set* call, which choose layout and grouping
	 * from it.
	 */
	public void setSearchModeEnabled(boolean SearchModetrue) {

		this.mSearchModeEnabled = SearchModetrue;
	}


	/**
	 * 显示高亮字符串
	 * 
	 * @param strToHighlight
	 * @param startindex
	 * @return the colored string, or null when the string or the indexes are null
	 */
	private SpannableStringBuilder showHighlightedString(String strToHighlight,
			int startindex, String[] indexs, int basecolor) {

		// The cached span is replaced only when the requested colour changes, so rows in the same
		// colour share one span object.
		if (baseforeground_colorspan == null) {
			baseforeground_colorspan = new ForegroundColorSpan(basecolor);
		} else if ((baseforeground_colorspan != null)
				&& (baseforeground_colorspan.getForegroundColor() != basecolor)) {
			baseforeground_colorspan = new ForegroundColorSpan(basecolor);
		}

		String str = strToHighlight;
		SpannableStringBuilder style = null;
		int strlenside = 0;
		if (str == null) {
			return null;
		}
		strlenside = str.length();
		style = new SpannableStringBuilder(str);
		try {
			style.setSpan(baseforeground_colorspan, 0, strToHighlight.length(),
					33);
			if (indexs == null) {
				return null;
			}
			int indexslength = indexs.length;
			for (int idx = 0; idx < indexslength; idx++) {
				try {
					if (indexs[idx] != "") {
						// An index that does not parse as an integer is logged and skipped; the
						// others are still applied.
						int matchedindexvaue = Integer.parseInt(indexs[idx]);
						// Out-of-range indexes are skipped: for a 4-character string and
						// startindex 0, index 3 is coloured and index 4 is not.
						if (((startindex + matchedindexvaue + 1) <= strlenside)
								&& (matchedindexvaue >= 0)) {
							style.setSpan(
									new ForegroundColorSpan(
											RD_Configuration.m_Config_ColorField_Highlight),
									startindex + matchedindexvaue,
									startindex + matchedindexvaue + 1,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
				} catch (Exception e) {
					LogPrint.LogException("SearchItemAdapter", e);
				}
			}

		} catch (Exception e) {
			LogPrint.LogException("SearchItemAdapter", e);
		}
		return style;
	}


	/**
	 * 根据联系人是属于通话记录还是属于联系人来进行分组、排序。
	 * 
	 * @param listdata
	 */
	private void Sort_On_CallHistory_Contact(ArrayList<Contact> listdata){
		if (PossectionList_Sort_On_CallHistory_Contact == null) {
			PossectionList_Sort_On_CallHistory_Contact = new HashMap<String, Integer>();
		} else {
			PossectionList_Sort_On_CallHistory_Contact.clear();
		}
		if (sectionList_Sort_On_CallHistory_Contact == null) {
			sectionList_Sort_On_CallHistory_Contact = new HashMap<String, Object>();
		} else {
			sectionList_Sort_On_CallHistory_Contact.clear();
		}
		ArrayList<Contact> listshown = new ArrayList<Contact>();
		if (listdata == null || listdata.size() == 0) {
			//do nothing
		}else{
			for (int idx = 0; idx < listdata.size(); idx++) {
				Contact item = listdata.get(idx);
				if (item == null) {
					continue;
				}
				String key = "";
				if(item.historyitem != null){
					key = "SECTION_CALLHISOTRY";
				}else{
					key = "SECTION_CONTACTS";
				}
				ArrayList<Contact> list = (ArrayList<Contact>) sectionList_Sort_On_CallHistory_Contact
						.get(key);
				if (list == null) {
					list = new ArrayList<Contact>();
				}
				if (!list.contains(item)) {
					list.add(item);
				}
				sectionList_Sort_On_CallHistory_Contact.put(key, list);
			}
			this.totalsections = 0;
			String[] frequencylist = new String[] {
					"SECTION_CALLHISOTRY",
					"SECTION_CONTACTS", };
			// sectionnames has one slot per non-empty group, at most two.
			sectionnames = new String[sectionList_Sort_On_CallHistory_Contact.size()];
			for (int idx = 0,cur=0; idx < frequencylist.length; idx++) {
				String freqkey = frequencylist[idx];
				ArrayList<Contact> list = (ArrayList<Contact>) sectionList_Sort_On_CallHistory_Contact
						.get(freqkey);
				if (list != null) {
					Contact sectionitem = new Contact();
					sectionitem.isHeader = true;
						if (freqkey.equals("SECTION_CALLHISOTRY")) {
							sectionitem.headerName = RocketDial.mResource
									.getString(R.string.section_callhistory);
						} else if (freqkey.equals("SECTION_CONTACTS")) {
							sectionitem.headerName = RocketDial.mResource
									.getString(R.string.tab_contacts);
						} else if (freqkey.equals("SECTION_CONTACTS_NAME")) {
							sectionitem.headerName = RocketDial.mResource
									.getString(R.string.section_contacts_name);
						} else if (freqkey.equals("SECTION_CONTACTS_PHONE")) {
							sectionitem.headerName = RocketDial.mResource
									.getString(R.string.section_contacts_phone);
						} else if (freqkey.equals("SECTION_CONTACTS_EMAIL")) {
							sectionitem.headerName = RocketDial.mResource
									.getString(R.string.section_contacts_email);
						} else if (freqkey.equals("SECTION_CONTACTS_ORGANIZATION")) {
							sectionitem.headerName = RocketDial.mResource
									.getString(R.string.section_contacts_org);
						} else if (freqkey.equals("SECTION_CONTACTS_ADDRESS")) {
							sectionitem.headerName = RocketDial.mResource
									.getString(R.string.section_contacts_address);
						} else if (freqkey.equals("SECTION_CONTACTS_IM")) {
							sectionitem.headerName = RocketDial.mResource
									.getString(R.string.section_contacts_im);
						} else if (freqkey.equals("SECTION_CONTACTS_WEBSITE")) {
							sectionitem.headerName = RocketDial.mResource
									.getString(R.string.section_contacts_website);
						} else if (freqkey.equals("SECTION_CONTACTS_EVENTS")) {
							sectionitem.headerName = RocketDial.mResource
									.getString(R.string.section_contacts_events);
						} else if (freqkey.equals("SECTION_CONTACTS_NOTES")) {
							sectionitem.headerName = RocketDial.mResource
									.getString(R.string.section_contacts_notes);
						} else if (freqkey.equals("SECTION_CONTACTS_NICKNAME")) {
							sectionitem.headerName = RocketDial.mResource
									.getString(R.string.section_contacts_nickname);
						} else if (freqkey.equals("SECTION_ACTIONS")) {
							sectionitem.headerName = RocketDial.mResource
									.getString(R.string.section_actions);
						}

					String sectionname = (String) sectionitem.headerName;
					sectionnames[cur] = sectionname;
					cur++;
					this.totalsections++;
					PossectionList_Sort_On_CallHistory_Contact.put(sectionname,
							listshown.size());
					listshown.add(sectionitem);
					listshown.addAll(list);
				}
			}
		}
		data = listshown;
		mCachedSection_Position_MappingTable = PossectionList_Sort_On_CallHistory_Contact;
	}


	/**
	 * Groups by time_contacted: above 1000 very often, 101 to 1000 often, 1 to 100 rare, zero or
	 * less never; a count of 150 lands in often. Groups keep that fixed order and duplicate rows
	 * are dropped.
	 */
	private void SortDataOnFreq(ArrayList<Contact> listdata) {

		if (PossectionList_SortDataOnFreq == null) {
			PossectionList_SortDataOnFreq = new HashMap<String, Integer>();
		} else {
			PossectionList_SortDataOnFreq.clear();
		}

		if (sectionList_SortDataOnFreq == null) {
			sectionList_SortDataOnFreq = new HashMap<String, Object>();
		} else {
			sectionList_SortDataOnFreq.clear();
		}

		ArrayList<Contact> listshown = new ArrayList<Contact>();
		if (listdata == null || listdata.size() == 0) {

		} else {
			for (int idx = 0; idx < listdata.size(); idx++) {
				Contact item = listdata.get(idx);
				if (item == null) {
					continue;
				} else {

					String key = "";
					long contacttimes = item.time_contacted;
					if (contacttimes > 1000) {
						key = "SECTION_VERY_OFTEN";
					} else if ((contacttimes <= 1000) && (contacttimes > 100)) {
						key = "SECTION_OFTEN_CONTACTED";
					} else if ((contacttimes <= 100) && (contacttimes > 0)) {
						key = "SECTION_RARE_CONTACTED";
					} else {
						key = "SECTION_NEVER_CONTACTED";
					}
					ArrayList<Contact> list = (ArrayList<Contact>) sectionList_SortDataOnFreq
							.get(key);
					if (list == null) {
						list = new ArrayList<Contact>();
					}
					if (!list.contains(item)) {
						list.add(item);
					}
					sectionList_SortDataOnFreq.put(key, list);
				}
			}
			this.totalsections = 0;

			String[] frequencylist = new String[] { "SECTION_VERY_OFTEN",
					"SECTION_OFTEN_CONTACTED", "SECTION_RARE_CONTACTED", "SECTION_NEVER_CONTACTED", };			
			// Always four names, one per frequency group, so getSectionNames can be longer than
			// getSectionCount.
			sectionnames = new String[frequencylist.length];
			for (int idx = 0,cur=0; idx < frequencylist.length; idx++) {
				String freqkey = frequencylist[idx];
				ArrayList<Contact> list = (ArrayList<Contact>) sectionList_SortDataOnFreq
						.get(freqkey);
				if (list != null) {
					Contact sectionitem = new Contact();
					sectionitem.isHeader = true;

					if (freqkey.equals("SECTION_VERY_OFTEN"))
						sectionitem.headerName = RocketDial.mResource
								.getString(R.string.veryoften_contacted);
					else if (freqkey.equals("SECTION_OFTEN_CONTACTED"))
						sectionitem.headerName = RocketDial.mResource
								.getString(R.string.often_contacted);
					else if (freqkey.equals("SECTION_RARE_CONTACTED"))
						sectionitem.headerName = RocketDial.mResource
								.getString(R.string.rare_contacted);
					else if (freqkey.equals("SECTION_NEVER_CONTACTED"))
						sectionitem.headerName = RocketDial.mResource
								.getString(R.string.never_contacted);

					String sectionname = (String) sectionitem.headerName;
					sectionnames[cur] = sectionname;
					cur++;
					this.totalsections++;
					PossectionList_SortDataOnFreq.put(sectionname,
							listshown.size());
					listshown.add(sectionitem);
					listshown.addAll(list);
				} else {
					// empty sections still get an index entry, at position 0
					String sectionname = "";
					if (freqkey.equals("SECTION_VERY_OFTEN"))
						sectionname = RocketDial.mResource
								.getString(R.string.veryoften_contacted);
					else if (freqkey.equals("SECTION_OFTEN_CONTACTED"))
						sectionname = RocketDial.mResource
								.getString(R.string.often_contacted);
					else if (freqkey.equals("SECTION_RARE_CONTACTED"))
						sectionname = RocketDial.mResource
								.getString(R.string.rare_contacted);
					else if (freqkey.equals("SECTION_NEVER_CONTACTED"))
						sectionname = RocketDial.mResource
								.getString(R.string.never_contacted);
					sectionnames[cur] = sectionname;
					cur++;
					// Empty groups count toward sectionnames but not toward totalsections and add
					// no header row.
					PossectionList_SortDataOnFreq.put(sectionname, 0);

				}

			}
		}
		data = listshown;
		mCachedSection_Position_MappingTable = PossectionList_SortDataOnFreq;
	}


	/**
	 * Groups by the uppercased first character of displayname; digits, "(", "+" and "#" share the
	 * "#" group. Groups keep first-appearance order without sorting, so the caller's order decides
	 * section order. Rows without a name are left out of data but stay in origin_data.
	 */
	private void SortDataOnLetter(ArrayList<Contact> listdata) {
		LogPrint.LogOut("SearchItemAdapter",
				"in Function parseListToSections,listdata .size = "
						+ listdata.size());
		ArrayList<Record> recordlist = new ArrayList<Record>();
		this.origin_data = (ArrayList<Contact>) listdata.clone();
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

		ArrayList<Contact> listshown = new ArrayList<Contact>();
		if (listdata == null || listdata.size() == 0) {

		} else {
			int len = listdata.size();
			for (int i = 0; i < len; i++) {
				char sectionheaderchar;
				Contact item = listdata.get(i);
				if ((item == null) || (item.displayname==null) || (item.displayname.length() <= 0))
				{
					continue;
				}
				sectionheaderchar = item.displayname.charAt(0);
				String key = "";

				if (((sectionheaderchar >= '0') && (sectionheaderchar <= '9'))
						|| (sectionheaderchar == '(')
						|| (sectionheaderchar == '+') || (sectionheaderchar == '#')) {
					key = "#";
				} else {
					key = String.valueOf(sectionheaderchar).toUpperCase();
				}
				ArrayList<Contact> list = (ArrayList<Contact>) sectionList_SortDataOnLetter
						.get(key);
				if (list == null) {
					list = new ArrayList<Contact>();
					Record rec = new Record();
					rec.key = key;
					recordlist.add(rec);
				}
				list.add(item);
				sectionList_SortDataOnLetter.put(key, list);
			}

			this.totalsections = 0;
			final int size = recordlist.size();
			sectionnames = new String[size];
			for (int i = 0; i < size; i++) {

				String sectionkey = recordlist.get(i).key;
				ArrayList<Contact> list = (ArrayList<Contact>) sectionList_SortDataOnLetter
						.get(sectionkey);
				if (list != null) {
					Contact sectionitem = new Contact();
					sectionitem.isHeader = true;
					sectionitem.headerName = sectionkey;
					PossectionList_SortDataOnLetter.put(sectionkey,
							listshown.size());
					// sectionnames is indexed by record position; each record has a list, so every
					// slot is filled.
					sectionnames[i] = sectionkey;
					this.totalsections++;
					listshown.add(sectionitem);
					listshown.addAll(list);
				}
			}

		}
		data = listshown;
		mCachedSection_Position_MappingTable = PossectionList_SortDataOnLetter;
	}


	/**
	 * Groups by the whole first company name, uppercased, not by its first letter, and sorts
	 * groups by that text ignoring case; rows without a company go to an unspecified group
	 * appended last. Unlike the date groupings, that last header is also entered in the position
	 * table.
	 */
	private void SortDataOnORG(ArrayList<Contact> listdata) {
		LogPrint.LogOut("SearchItemAdapter",
				"in Function parseListToSections,listdata .size = "
						+ listdata.size());
		ArrayList<Record> recordlist = new ArrayList<Record>();
		this.origin_data = (ArrayList<Contact>) listdata.clone();
		HashMap<String,Integer> PossectionList = new HashMap<String, Integer>();
		
		HashMap<String,Object> sectionList =new HashMap<String, Object>();

		ArrayList<Contact> listshown = new ArrayList<Contact>();
		if (listdata == null || listdata.size() == 0) {

		} else {
			int len = listdata.size();
			for (int i = 0; i < len; i++) {
				ArrayList<ContactField> companylist;
				Contact user = listdata.get(i);
				String key = "";
				if(((companylist = user.companyinfolist) == null)||(companylist.size()<=0))
				{
					key = RocketDial.mResource.getString(R.string.unspecified);
				}else{
					ContactField item = companylist.get(0);
					if((item.data1)!= null && !item.data1.equals("")){
						String sectionheaderchar = item.data1;
						key = sectionheaderchar.toUpperCase();
					}else{
						key = RocketDial.mResource.getString(R.string.unspecified);
					}
				}
				ArrayList<Contact> list = (ArrayList<Contact>) sectionList
						.get(key);
				if (list == null) {
					list = new ArrayList<Contact>();
					Record rec = new Record();
					rec.key = key;
					recordlist.add(rec);
				}
				list.add(user);
				sectionList.put(key, list);
			}

			this.totalsections = 0;
			// Sorts the group keys; the unspecified key is sorted with them but skipped below and
			// added last.
			SortThelist(recordlist, 1, true);
			final int size = recordlist.size();
			sectionnames = new String[size];
			for (int i = 0,cur=0; i < size; i++) {

				String sectionkey = recordlist.get(i).key;
				if(!sectionkey.equals(RocketDial.mResource.getString(R.string.unspecified))){
				ArrayList<Contact> list = (ArrayList<Contact>) sectionList
						.get(sectionkey);
				if (list != null) {
					Contact sectionitem = new Contact();
					sectionitem.isHeader = true;
					sectionitem.headerName = sectionkey;
					sectionnames[cur] = sectionkey;
					PossectionList.put(sectionkey, listshown.size());
					this.totalsections++;
					listshown.add(sectionitem);
					listshown.addAll(list);
					cur++;
				}}
			}
			// A length different from totalsections means one key, the unspecified one, was
			// skipped in the loop.
			if(sectionnames.length != this.totalsections){
				Contact sectionitem = new Contact();
				sectionitem.isHeader = true;
				sectionitem.headerName = RocketDial.mResource.getString(R.string.unspecified);
				sectionnames[this.totalsections] = (String)sectionitem.headerName;
				PossectionList.put(RocketDial.mResource.getString(R.string.unspecified),listshown.size());
				this.totalsections++;
				listshown.add(sectionitem);
				ArrayList<Contact> list = (ArrayList<Contact>) sectionList
						.get(sectionitem.headerName);
				if(list!=null && list.size()!=0)
				listshown.addAll(list);
			}
		}
		data = listshown;
		mCachedSection_Position_MappingTable = PossectionList;
	}


	/**
	 * Same scheme as company grouping but keyed by the first company entry's job title.
	 */
	private void SortDataOnTITLE(ArrayList<Contact> listdata) {
		LogPrint.LogOut("SearchItemAdapter",
				"in Function parseListToSections,listdata .size = "
						+ listdata.size());
		ArrayList<Record> recordlist = new ArrayList<Record>();
		this.origin_data = (ArrayList<Contact>) listdata.clone();
		HashMap<String,Integer> PossectionList = new HashMap<String, Integer>();
		
		HashMap<String,Object> sectionList =new HashMap<String, Object>();

		ArrayList<Contact> listshown = new ArrayList<Contact>();
		if (listdata == null || listdata.size() == 0) {

		} else {
			int len = listdata.size();
			for (int i = 0; i < len; i++) {
				Contact user = listdata.get(i);
				String key = "";
				if((user.companyinfolist == null)||(user.companyinfolist.size()<=0))
				{
					key = RocketDial.mResource.getString(R.string.unspecified);
				}else{
					ContactField item = user.companyinfolist.get(0);
					if((item.title)!= null && !item.title.equals("")){
						String sectionheaderchar = item.title;
						key = sectionheaderchar.toUpperCase();
					}else{
						key = RocketDial.mResource.getString(R.string.unspecified);
					}
				}
				ArrayList<Contact> list = (ArrayList<Contact>) sectionList
							.get(key);
					if (list == null) {
						list = new ArrayList<Contact>();
						Record rec = new Record();
						rec.key = key;
						recordlist.add(rec);
					}
					list.add(user);
					sectionList.put(key, list);
			}

			this.totalsections = 0;
			SortThelist(recordlist, 1, true);
			final int size = recordlist.size();
			sectionnames = new String[size];
			for (int i = 0,cur=0; i < size; i++) {

				String sectionkey = recordlist.get(i).key;
				if(!sectionkey.equals(RocketDial.mResource.getString(R.string.unspecified))){
				ArrayList<Contact> list = (ArrayList<Contact>) sectionList
						.get(sectionkey);
				if (list != null) {
					Contact sectionitem = new Contact();
					sectionitem.isHeader = true;
					sectionitem.headerName = sectionkey;
					this.totalsections++;
					sectionnames[cur] = sectionkey;
					cur++;
					PossectionList.put(sectionkey, listshown.size());
					listshown.add(sectionitem);
					listshown.addAll(list);

				}}

			}
			if(sectionnames.length != this.totalsections){
				Contact sectionitem = new Contact();
				sectionitem.isHeader = true;
				sectionitem.headerName = RocketDial.mResource.getString(R.string.unspecified);
				sectionnames[this.totalsections] = (String)sectionitem.headerName;
				PossectionList.put((String) sectionitem.headerName,listshown.size());
				this.totalsections++;
				listshown.add(sectionitem);
				ArrayList<Contact> list = (ArrayList<Contact>) sectionList
						.get(sectionitem.headerName);
				if(list!=null && list.size()!=0)
				listshown.addAll(list);
			}
				

		}
		data = listshown;
		mCachedSection_Position_MappingTable = PossectionList;
	}

		
		
	/**
	 * Sorts contacts in place: 0 uses the search-result comparator, 3 month-day of the first
	 * event, 4 coming event dates first; any other code is logged and leaves the list as it was.
	 * littlefirst false reverses the order, and a comparator exception is logged instead of
	 * thrown.
	 */
	public void SortThelist_Contacts(ArrayList<Contact> mCurResult,int SORT_METHOD, boolean littlefirst) {
		Comparator comparator;
		switch (SORT_METHOD) {
			case 0 :
				comparator = new comparator_customized_searchresult();
				break;
			case 3 :
				comparator = new comparator_contact_sort_on_event();
				break;
			case 4 :
				comparator = new comparator_contact_sort_on_event_today();
				break;
			default :
				Log.e("DEBUG", "Unsupported Comparation Method ");
				return;
		}
		try{
			if (littlefirst) {
				Collections.sort(mCurResult, comparator);
			} else {
				Collections
						.sort(mCurResult, Collections.reverseOrder(comparator));
			}
		}catch(Exception e){
			LogPrint.LogException("SearchItemAdapter", e);	
		}
	}


	/**
	 * Sorts section records in place: 1 by key text ignoring case, 2 by priority; other codes are
	 * logged and ignored.
	 */
	public void SortThelist(final ArrayList<Record> mCurResult,
			final int SORT_METHOD, final boolean littlefirst) {
		Comparator comparator;
		switch (SORT_METHOD) {
		case 1:
			comparator = new comparator_key();
			break;
		case 2:
			comparator = new comparator_priority();
			break;

		default:
			Log.e("DEBUG", "Unsupported Comparation Method ");
			return;
		}
		try {
			if (littlefirst)
				Collections.sort(mCurResult, comparator);
			else
				Collections.sort(mCurResult,
						Collections.reverseOrder(comparator));
		} catch (final Exception e) {
			LogPrint.LogException("SearchItemAdapter", e);
		}
	}


	/**
	 * Orders contacts by the first event's month and day placed in the reference year, then by
	 * displayname_normalized_num ignoring case. A contact whose event list is null or empty throws
	 * on get(0), and the catch makes it compare equal to the other contact.
	 */
	public class comparator_contact_sort_on_event implements Comparator {
		public int compare(final Object obj1, final Object obj2) {
			int result = 0;
			try {
				final Contact map1 = (Contact) obj1;
				final Contact map2 = (Contact) obj2;
				if ("BBB".equals(map1.displayname_normalized_num)
						|| "BBB".equals(map2.displayname_normalized_num))
					LogPrint.LogOut("SearchItemAdapter","comparing...");
			
				
				// getMonthLongTime returns 0 for an empty date, so dateless contacts with an event
				// entry sort before dated ones.
				long time1 = getMonthLongTime(map1.eventinfolist.get(0));
				long time2 = getMonthLongTime(map2.eventinfolist.get(0));
				if (time1 < time2) {
					result = -1;
				} else if (time1 > time2) {
					result = 1;
				} else {
					if (map1.displayname_normalized_num != null
							&& map2.displayname_normalized_num != null)
						result = map1.displayname_normalized_num
								.compareToIgnoreCase(map2.displayname_normalized_num);
					else
						LogPrint.LogOut("SearchItemAdapter","map1.contactPY = "
								+ map1.displayname_normalized_num
								+ " map2.contactPY = "
								+ map2.displayname_normalized_num);
				}
			}catch (final Exception e) {
				LogPrint.LogException("SearchItemAdapter", e);
			}
			return result;
		}
		
		
	}


	/**
	 * Orders by time_contacted ascending. On equal counts, two name matches (matched_type 1) are
	 * ordered by mUser_matched_indexList: a first index of "0" moves that contact after the other,
	 * and a space at the first matched character also moves it later; all other cases compare
	 * equal.
	 */
	public class comparator_customized_searchresult implements Comparator {
		public int compare(final Object obj1, final Object obj2) {
			int result = 0;
			try {
				final Contact contact1 = (Contact) obj1;
				final Contact contact2 = (Contact) obj2;
				long time1 = contact1.time_contacted;
				long time2 = contact2.time_contacted;
				if (time1 < time2) {
					return -1;
				} else if (time1 > time2) {
					return 1;
				} else {
					
					String[] indexlist1 = null;
					String[] indexlist2 = null;
					
					if(contact1.matched_type	==	1 && contact2.matched_type	== 1){
						/* check the matched name start with space */
						String temp1 = contact1.name_matchedindex;
						if (temp1 != null && mUser_matched_indexList != null) {
							indexlist1 = mUser_matched_indexList.split(";");
						}
							
						String temp2 = contact2.name_matchedindex;
						if (temp2 != null && mUser_matched_indexList != null) {
							indexlist2 = mUser_matched_indexList.split(";");
						}
							
							if (indexlist1 == null || indexlist2 == null)
								return 0;
								
							if ((indexlist1 != null) && (indexlist1.length != 0)
									&& indexlist1[0].equals("0")) {
								
								return 1;
							} else if ((indexlist2 != null) && (indexlist2.length != 0)
									&& indexlist2[0].equals("0")) {
								return -1;
							} else {
								if ((indexlist1 != null) && (indexlist1.length != 0)
										&& !indexlist1[0].equals("0")) {
									try {
										int index = Integer.parseInt(indexlist1[0]);
										char tocheck = contact1.displayname.charAt(index);
										if (tocheck == ' ')
											return 1;
									} catch (Exception e) {
										return 0;
									}
								} else {
									if (indexlist2 == null
											|| indexlist2.length == 0
											|| indexlist2[0].equals("0"))
										return 0;
									else {
										try {
											int index = Integer
													.parseInt(indexlist2[0]);
											char tocheck = contact2.displayname
													.charAt(index);
											if (tocheck == ' ')
												return -1;
										} catch (Exception e) {
											return 0;
										}
									}
								}
							}
						}
					}
				
			}catch (final Exception e) {
				LogPrint.LogException("SearchItemAdapter", e);
			}
			return result;
		}
		
		
	}


	/**
	 * Like the plain event comparator, but a month-day already passed relative to mNowTime is
	 * moved 365 days ahead. With the reference at July 1, a March 15 event moves to the following
	 * March and sorts after an August event, so coming dates are listed first.
	 */
	public class comparator_contact_sort_on_event_today implements Comparator {
		public int compare(final Object obj1, final Object obj2) {
			int result = 0;
			try {
				final Contact map1 = (Contact) obj1;
				final Contact map2 = (Contact) obj2;
				
				long time1 = getMonthLongTime(map1.eventinfolist.get(0));
				long time2 = getMonthLongTime(map2.eventinfolist.get(0));
				
				
				long now = mNowTime;
				
				// An empty date yields 0, which is before mNowTime, so even after the shift it
				// stays near the epoch and sorts before every dated contact.
				if(time1 < now)
				{
					/* add one year with the month */
					time1 += 365L*24*60*60*1000;
				}
				
				if(time2 < now)
				{
					time2 += 365L*24*60*60*1000;	
				}
				if (time1 < time2) {
					result = -1;
				} else if (time1 > time2) {
					result = 1;
				} else {
					if (map1.displayname_normalized_num != null
							&& map2.displayname_normalized_num != null)
						result = map1.displayname_normalized_num
								.compareToIgnoreCase(map2.displayname_normalized_num);
				}
			}catch (final Exception e) {
				LogPrint.LogException("SearchItemAdapter", e);
			}
			return result;
		}
	}


	/* declare a class for key sort used in comparator mehtod */
	public class comparator_key implements Comparator {
		public int compare(final Object obj1, final Object obj2) {
			int result = 0;
			try {
				final Record map1 = (Record) obj1;
				final Record map2 = (Record) obj2;
				final String py1 = map1.key;
				final String py2 = map2.key;
				result = py1.compareToIgnoreCase(py2);
			} catch (final Exception e) {
				LogPrint.LogException("SearchItemAdapter", e);
			}
			return result;
		}
	}


	/* declare a class for priority sort used in comparator mehtod */
	public class comparator_priority implements Comparator {
		public int compare(final Object obj1, final Object obj2) {
			int result = 0;
			try {
				final Record map1 = (Record) obj1;
				final Record map2 = (Record) obj2;
				final int py1 = map1.priority;
				final int py2 = map2.priority;
				if (py1 > py2)
					result = 1;
				else if (py1 == py2)
					result = 0;
				else
					result = -1;
			} catch (final Exception e) {
				LogPrint.LogException("SearchItemAdapter", e);
			}
			return result;
		}
	}


	/**
	 * Search mode ignores the sortmethod argument: with headers it splits by call history or uses
	 * msortmethod through parseListToSections, and without headers it shows a flat copy. Outside
	 * search mode CatagoryData groups by the given sortmethod.
	 */
	public void setListData_NeedCategory(final ArrayList list,
			final int sortmethod) {
		try {
			origin_data = (ArrayList) list.clone();
			this.sectionnames = null;

			if (mSearchModeEnabled) {
				if (this.mshowsectionheader) {
					if (this.bshowcallhistorysection) {
						this.Sort_On_CallHistory_Contact(list);
					} else {
						parseListToSections(list, this.msortmethod);
					}
				} else {
					this.data = (ArrayList) list.clone();
				}
			} else {
				CatagoryData(origin_data, sortmethod);
			}
		} catch (final Exception e) {
			LogPrint.LogException("SearchItemAdapter", e);
		}
	}


	/**
	 * Same routing as setListData_NeedCategory, except that outside search mode the sort code
	 * comes from RD_Configuration.mContactScreenSortBy.
	 */
	@Override
	public void setListData_Raw(final ArrayList list) {
		try {
			origin_data = (ArrayList) list.clone();
			this.sectionnames = null;

			if (mSearchModeEnabled) {
				if (this.mshowsectionheader) {
					if (this.bshowcallhistorysection) {
						this.Sort_On_CallHistory_Contact(list);
					} else {
						parseListToSections(list, this.msortmethod);
					}
				} else {
					this.data = (ArrayList) list.clone();
				}
			} else {
				CatagoryData(origin_data,
						RD_Configuration.mContactScreenSortBy);
			}
		} catch (final Exception e) {
			LogPrint.LogException("SearchItemAdapter", e);
		}
	}

	
	/**
	 * Stores the code read by filter 0 in InitializeOn_NonSearchMode: 11 nickname, 12 phonetic
	 * name, anything else phone or company.
	 */
	public void setSecondLineInfoForNoneFilterMode(int sortmethod){
		mSecondLineInfoForNoneFileterMode	=	sortmethod;
	}

	
	/**
	 * Installs rows that were grouped elsewhere: the caller supplies the display rows with
	 * headers, the ungrouped list, section names and the header-position table. A null list or
	 * origlist returns early with nothing changed.
	 */
	public void setListData_CategoriedData(final ArrayList<Contact> list,
			final ArrayList<Contact> origlist, final String[] secnames, HashMap<String, Integer> cachedlist) {

		try {
			if (list == null) {
				LogPrint.LogOut("SearchItemAdapter","ERROR , data empty for setListData_CategoriedData");
				return;
			}

			if (origlist == null) {
				LogPrint.LogOut("SearchItemAdapter","ERROR , origlist empty for setListData_CategoriedData");
				return;
			}

			origin_data = (ArrayList<Contact>) origlist.clone();
			this.sectionnames = secnames;
			data = (ArrayList<Contact>) list.clone();
			mCachedSection_Position_MappingTable = cachedlist;
		} catch (final Exception e) {
			LogPrint.LogException("SearchItemAdapter", e);
		}
	}


	
	/**
	 * Matches the two values returned by getItemViewType.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}


	/**
	 * A row is a header view only while section headers are on and the row is flagged isHeader;
	 * everything else, including out-of-range positions, is type 0.
	 */
	@Override
	public int getItemViewType(int position) {
		if (this.data == null || this.data.size() < position)
			return 0;
		Contact contact = this.data.get(position);
		if (mshowsectionheader) {
			if (contact.isHeader)
				return 1;
		}

		return 0;
	}

	
	/**
	 * Stores the inverse; the change shows on the next bind.
	 */
	public void setActionButtonVisible(final boolean actionbuttonvisible) {
		mhidebutton = !actionbuttonvisible;
	}


	@Override
	public Filter getFilter() {
		return null;
	}


	/**
	 * A non-null listener also makes the settings button visible on non-action rows at the next
	 * bind.
	 */
	public void setOnItemMenuClickListener(OnContactItemMenuSettingClickedListener listener) {
		monItemMenuSettingClickedListener = listener;
	}


	class RecommendViewHolder {
		RdGridView mgridview;
	}


	/**
	 * Loads an application icon off the UI thread: a cached drawable is returned directly;
	 * otherwise item type 1 loads it through Common.loadAppIconFromNet and type 0 through the
	 * PackageManager, and the result is stored on search_appitem so later binds use it at once.
	 * onPostExecute applies it only if the view still shows this row.
	 */
	private class DownloadAppImageTask extends
			AsyncTask<Object, Integer, Drawable> {
		View storedview;
		long mContactId = -1L;
		int position = -1;

		@Override
		protected Drawable doInBackground(final Object... params) {
			Drawable drawable = null;
			try {
				this.position = ((Integer) params[0]).intValue();
				this.storedview = (View) params[1];

				// data can be replaced while the task runs, so the position is checked against the
				// current size.
				if (this.position >= SearchItemAdapter.this.data.size()) {
					return null;
				} else {
					final Contact contactitem = (Contact) SearchItemAdapter.this.data
							.get(this.position);
					if (contactitem == null)
						return null;

					LogPrint.LogOut("SearchItemAdapter",
							"DownloadAPPImageTask....doInBackground for contact "
									+ contactitem.displayname);
					this.mContactId = contactitem.contactid;
					final APPInfoItem search_appitem = contactitem.search_appitem;
					if (search_appitem.mAppDrawable != null)
						drawable = search_appitem.mAppDrawable;
					else {
						if (search_appitem.mAppItemType == 1) {
							search_appitem.mAppDrawable = Common
									.loadAppIconFromNet(
											SearchItemAdapter.this.context,
											search_appitem.mAppIconUri);
						} else if (search_appitem.mAppItemType == 0) {
							search_appitem.mAppDrawable = search_appitem.mAppInfo
									.loadIcon(SearchItemAdapter.this.context
											.getPackageManager());
						}

						drawable = search_appitem.mAppDrawable;
					}
				}
			} catch (final Exception e) {
			}
			return drawable;
		}

		@Override
		protected void onPostExecute(final Drawable result) {
			super.onPostExecute(result);
			this.setDrawable(result, this.position, this.storedview);
		}

		private void setDrawable(final Drawable drawable, final int position,
				final View view) {
			try {
				if (SearchItemAdapter.this.data == null
						|| position >= SearchItemAdapter.this.data.size()
						|| view == null)
					return;

				final Contact contactitem = (Contact) SearchItemAdapter.this.data
						.get(position);

				// The view's holder id must still equal the id captured in the background, and the
				// row at that position must carry the same id; for application rows both are -97.
				final ViewHolder hoder = (ViewHolder) view.getTag();
				if (hoder.contactId != this.mContactId)
					return;

				if (contactitem.contactid != hoder.contactId
						|| contactitem.contactid == -1L)
					return;

				if (drawable != null) {
					try {
						hoder.mbadge.setImageDrawable(drawable);
					} catch (final Exception e) {
						hoder.mbadge.setImageDrawable(ContactPhotoLoader
								.getDefaultContactPhoto(
										SearchItemAdapter.this.context,
										SearchItemAdapter.this.mcurrentSkinResource,
										(String) contactitem.displayname,
										RD_Configuration.b_Config_use_rounded_contact_icon));
					} catch (final OutOfMemoryError r) {
						hoder.mbadge.setImageDrawable(ContactPhotoLoader
								.getDefaultContactPhoto(
										SearchItemAdapter.this.context,
										SearchItemAdapter.this.mcurrentSkinResource,
										(String) contactitem.displayname,
										RD_Configuration.b_Config_use_rounded_contact_icon));
					}
				} else {
					hoder.mbadge
							.setImageDrawable(ContactPhotoLoader
									.getDefaultContactPhoto(
											SearchItemAdapter.this.context,
											SearchItemAdapter.this.mcurrentSkinResource,
											(String) contactitem.displayname,
											RD_Configuration.b_Config_use_rounded_contact_icon));
				}
			} catch (final Exception e) {
				LogPrint.LogException("SearchItemAdapter", e);
				LogPrint.LogOut("SearchItemAdapter", e.getMessage());
			}
		}
	}


	/**
	 * Loads a favourite's photo: the background step reads the photo id for the contact through
	 * ContactData, stores it on the Contact and decodes the bitmap by that id. onPostExecute
	 * rounds it and sets it only if the recycled view still shows the same contact.
	 */
	private class DownloadFavoriteImageTask extends
			AsyncTask<Object, Integer, Bitmap> {
		View storedview;
		long mContactId = -1L;
		int position = -1;

		@Override
		protected Bitmap doInBackground(final Object... params) {
			Bitmap bitmap = null;
			try {
				this.position = ((Integer) params[0]).intValue();
				this.storedview = (View) params[1];

				if (this.position >= SearchItemAdapter.this.data.size()) {
					return null;
				} else {
					final Contact contactitem = (Contact) SearchItemAdapter.this.data
							.get(this.position);

					if (contactitem == null)
						return null;

					LogPrint.LogOut("SearchItemAdapter",
							"DownloadImageTask....doInBackground for contact "
									+ contactitem.displayname);

					this.mContactId = contactitem.contactid;
					/** Get the photo id on PHOTO table with main tabel id */
					contactitem.photo_id = (int) ContactData.getInstance(
							SearchItemAdapter.this.context)
							.DB_Photo_get_PhotoId_On_Contact(
									SearchItemAdapter.this.context,
									this.mContactId);

					bitmap = ContactPhotoLoader.getPhotoOnPhotoId(
							SearchItemAdapter.this.context,
							contactitem.photo_id);
				}
			} catch (final Exception e) {
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(final Bitmap result) {
			super.onPostExecute(result);
			this.setBitmap(result, this.position, this.storedview);
		}

		private void setBitmap(final Bitmap bitmap, final int position,
				final View view) {
			try {
				if (SearchItemAdapter.this.data == null
						|| position >= SearchItemAdapter.this.data.size()
						|| view == null)
					return;

				final Contact contactitem = (Contact) SearchItemAdapter.this.data
						.get(position);

				// A view rebound to another contact while loading has a different holder id, so
				// the result is dropped.
				final ViewHolder hoder = (ViewHolder) view.getTag();
				if (hoder.contactId != this.mContactId)
					return;

				if (contactitem.contactid != hoder.contactId
						|| contactitem.contactid == -1)
					return;
				
				// A missing bitmap or a failure while rounding it falls back to the default photo
				// with the contact's name.
				if (bitmap != null) {
					try {
						hoder.mbadge
								.setImageDrawable(ContactPhotoLoader
										.getRoundedDrawableForBitmap(
												SearchItemAdapter.this.mcurrentSkinResource,
												bitmap));
					} catch (final Exception e) {
						hoder.mbadge
								.setImageDrawable(ContactPhotoLoader
										.getDefaultContactPhoto(
												SearchItemAdapter.this.context,
												SearchItemAdapter.this.mcurrentSkinResource,
												(String) contactitem.displayname,
												RD_Configuration.b_Config_use_rounded_contact_icon));
					} catch (final OutOfMemoryError r) {
						hoder.mbadge
								.setImageDrawable(ContactPhotoLoader
										.getDefaultContactPhoto(
												SearchItemAdapter.this.context,
												SearchItemAdapter.this.mcurrentSkinResource,
												(String) contactitem.displayname,
												RD_Configuration.b_Config_use_rounded_contact_icon));
					}
				} else {
					hoder.mbadge
							.setImageDrawable(ContactPhotoLoader
									.getDefaultContactPhoto(
											SearchItemAdapter.this.context,
											SearchItemAdapter.this.mcurrentSkinResource,
											(String) contactitem.displayname,
											RD_Configuration.b_Config_use_rounded_contact_icon));
				}
			} catch (final Exception e) {
				LogPrint.LogException("SearchItemAdapter", e);
				LogPrint.LogOut("SearchItemAdapter", e.getMessage());
			}
		}
	}


	/**
	 * Resolves a call-log number to a contact in the background and returns its photo id. The
	 * number is looked up in ContactData's phone_contact_map first, then in the database, and the
	 * answer is stored in the map so each number is looked up once. onPostExecute loads the photo
	 * only when the view still shows the same call and is still pending.
	 */
	private class DownloadImageTask extends AsyncTask<Object, Integer, Integer> {
		long callid = -1L;
		int position = -1;
		View storedview;

		@Override
		protected Integer doInBackground(final Object... params) {
			Integer photo = null;

			try {
				this.position = ((Integer) params[0]).intValue();
				LogPrint.LogOut("SearchItemAdapter",
						" The position to load picture is " + this.position);
				this.storedview = (View) params[1];

				if (this.position >= SearchItemAdapter.this.data.size()) {
					return null;
				} else {
					final Contact contactitem = (Contact) SearchItemAdapter.this.data
							.get(this.position);

					if (contactitem == null
							|| contactitem.historyitem == null)
						return null;

					final CallSMSHistoryItem history = contactitem.historyitem;
					if (history == null)
						return null;

					this.callid = (long) history.callid;
					// Only unresolved entries are looked up; once contact_id_checked is set the
					// stored photo id is returned directly.
					if (-1L == history.contactid
							&& history.contact_id_checked == false) {
						LogPrint.LogOut("SearchItemAdapter",
								"Checking Contact ID for position [" + position
										+ "] call id = " + history.callid
										+ " history.phonenumber = "
										+ history.phonenumber);
						ContactField fields_of_mainRecord = ContactData
								.getInstance(SearchItemAdapter.this.context).phone_contact_map
								.get(history.phonenumber);
						if (fields_of_mainRecord == null) {
							LogPrint.LogOut("SearchItemAdapter",
									"Did not find Phone number in phone_contact_map table !!!!!!!!!");
							fields_of_mainRecord = ContactData.getInstance(
									SearchItemAdapter.this.context)
									.DB_Contact_getContactIDBasedOnPhoneNumber(
											SearchItemAdapter.this.context,
											history.phonenumber, 2);
							if (fields_of_mainRecord != null) {
								history.contactid = fields_of_mainRecord.contactid;
								history.photo_id = fields_of_mainRecord.photo_id;
								contactitem.contactid = (int) history.contactid;
								contactitem.photo_id = history.photo_id;

							} else {
								// Numbers with no contact all map to the shared placeholder with
								// contact id 0 and photo id 0, and the map keeps that answer too.
								if (SearchItemAdapter.this.mEmptyContactField == null)
									SearchItemAdapter.this.mEmptyContactField = new ContactField();

								fields_of_mainRecord = SearchItemAdapter.this.mEmptyContactField;
								fields_of_mainRecord.contactid = 0;
								fields_of_mainRecord.photo_id = 0;

								history.contactid = (long) 0;
								history.photo_id = 0;
								contactitem.contactid = 0;
								contactitem.photo_id = 0;
							}

							ContactData.getInstance(SearchItemAdapter.this.context).phone_contact_map
									.put(history.phonenumber,
											fields_of_mainRecord);
						} else {
							LogPrint.LogOut("SearchItemAdapter",
									"Find Phone number in phone_contact_map table !!!!!!!!!");
							history.contactid = fields_of_mainRecord.contactid;
							history.photo_id = fields_of_mainRecord.photo_id;
							contactitem.contactid = (int) history.contactid;
							contactitem.photo_id = history.photo_id;
						}

						// getNormalItemView sees this flag on the next bind and takes the normal
						// photo path with the resolved ids.
						history.contact_id_checked = true;
					}
					photo = history.photo_id;
				}

				return photo;
			} catch (final Exception e) {

			}

			return photo;
		}

		@Override
		protected void onPostExecute(final Integer result) {
			super.onPostExecute(result);

			this.setBitmap(result, this.position, this.storedview);
		}

		private void setBitmap(final Integer photoid, final int position,
				final View view) {
			try {
				if (SearchItemAdapter.this.data == null
						|| position >= SearchItemAdapter.this.data.size()
						|| view == null)
					return;

				final Contact contactitem = (Contact) SearchItemAdapter.this.data
						.get(position);

				// Action rows and rows without a call log never get a photo from this task.
				if (contactitem == null
						|| contactitem != null
						&& contactitem.historyitem == null
						|| contactitem.matched_type == ContactField.TYPE_ITEM_ACTION_CALL_MATCHED
						|| contactitem.matched_type == ContactField.TYPE_ITEM_ACTION_SMS_MATCHED
						|| contactitem.matched_type == ContactField.TYPE_ITEM_ACTION_ADDCONTACT_MATCHED
						|| contactitem.matched_type == ContactField.TYPE_ITEM_ACTION_SEARCH_INTERNET_MATCHED) {
					return;
				}

				final CallSMSHistoryItem history = contactitem.historyitem;

				final ViewHolder hoder = (ViewHolder) view.getTag();
				// A holder whose call id differs from this task's call was rebound to another
				// call, so the photo is dropped.
				if (hoder.callid == -1 || hoder.callid != this.callid)
					return;

				// A contact id of -1 means the number is still unresolved, so no photo is loaded.
				if (history.callid != hoder.callid
						|| history.contactid == -1L)
					return;

				// The photo is loaded only while the badge is still in pendingviewlist, and it is
				// then removed so the view is loaded once.
				if (RD_Configuration.b_Config_showcontacticon) {
					if (SearchItemAdapter.this.pendingviewlist
							.contains(hoder.mbadge)) {
						SearchItemAdapter.this.mPhotoLoader.loadPhoto(
								(ImageView) hoder.mbadge,
								(int) history.photo_id,
								(String) history.cachedname);
						SearchItemAdapter.this.pendingviewlist
								.remove((ImageView) hoder.mbadge);
					}
				} else
					hoder.mbadge.setVisibility(View.GONE);

			} catch (final Exception e) {
				LogPrint.LogException("SearchItemAdapter", e);

				LogPrint.LogOut("SearchItemAdapter", e.getMessage());
			}
		}
	}

	
}

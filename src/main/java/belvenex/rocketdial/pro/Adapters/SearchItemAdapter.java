package belvenex.rocketdial.pro.Adapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.Filterable;
import android.widget.ImageView;

import belvenex.rocketdial.pro.OnContactItemMenuSettingClickedListener;
import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.datatypes.Contact;
import belvenex.rocketdial.pro.datatypes.ContactField;
import belvenex.rocketdial.pro.tabs.ContactScreenTab;
import belvenex.rocketdial.pro.utils.ContactPhotoLoader;
import belvenex.rocketdial.pro.utils.LogPrint;
import belvenex.rocketdial.pro.utils.RD_Skin_Resource;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

@TargetApi(11)
public class SearchItemAdapter extends ListAdapterInterface  implements IContactAdapter, Filterable {
	/**
	 * One entry per section, kept in first-seen order.
	 */
	private class Record {
		public String key;
		public int priority;
	}

	private ContactScreenTab.OnCallListener mOnCallListener;
	private OnContactItemMenuSettingClickedListener monItemMenuSettingClickedListener;
	private BaseAdapter mfrequentAPPItemAdapter; // to support APP section.
	private final long MILIISECONDSPERKMINUTE = 60 * 1000;
	private final long MILIISECONDSPERSECOND =  1000;
	private static final int CONTACTID_ACTION_BUTTON = -98;
	private static final int CONTACTID_APPITEM_BUTTON = -97;
	private static final String DIV_STR = ": ";
	
	private static final int FLAG_NONE 		= 0;
	private static final int SORT_PRIORITY 	= 2;
	protected static final String TRUE = "TRUE";
	protected static final String FALSE = "FALSE";
	public static final String MAP_SELECTED 		   	= "SELECTED";
	public static final String MAP_IMAGE_BITMAP 		= "MAP_IMAGE_BITMAP";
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
	private static final int SORT_ON_EVENT_ON_TODAY = 4;
	private static final int SORT_ON_EVENT = 3;
	
	private HashMap<String, Integer> PossectionList_Sort_On_CallHistory_Contact;
	private HashMap<String, Object> sectionList_Sort_On_CallHistory_Contact;
	private HashMap<String, Integer> PossectionList_SortDataOnPhoneticName;
	private HashMap<String, Object> sectionList_SortDataOnPhoneticName;
	private Context context;
	private int mCurrentFilter;
	private LayoutInflater mInflater;
	CopyOnWriteArrayList<ImageView> pendingviewlist;
	
	private static final String TAG = "SearchItemAdapter";
	private static final int SORT_CUSTOMIZED = 0;
	public static final int		 SORT_KEY=1;
	
	private ForegroundColorSpan baseforeground_colorspan;
	private boolean bshowcallhistorysection;
	
	private HashMap<String, Integer> PossectionList_SortDataOnLetter;
	private HashMap<String, Integer> PossectionList_SortDataOnFreq;
	
	private HashMap<String, Object> sectionList_SortDataOnLetter;
	private HashMap<String, Object> sectionList_SortDataOnFreq;
	
	private boolean bContactHasNoPhone = false;
	private String mUser_MatchedIndex_for_field;
	private String mUser_DataShown_for_Field;
	private ArrayList<ContactField> phonelist;
	private String mUser_matchedIndexlist_phonenumber;
	private String mUser_Matched_Item_Type_Customize_Lable;
	private int     mUser_Matched_Item_Type;
	
	private boolean mCheckBoxEnable = false;
	private String mUser_matched_indexList;
	private String mUser_formatedcompanyIndexList;
	private String mUser_phonenumer;
	private String mUser_lookupkey;
	private int mUser_contactId;
	private boolean mhidebutton = false;
	private ContactPhotoLoader mPhotoLoader;
	public  boolean mSearchModeEnabled = true;
	private int mSecondLineInfoForNoneFileterMode;
	private HashMap<String, Integer> mCachedSection_Position_MappingTable;
	private boolean mshowsectionheader = false;
	private String mUser_contactname;
	private String[] sectionnames = null;
	private int totalsections = 0;
	private long mNowTime;
	private int msortmethod;
	private RD_Skin_Resource mcurrentSkinResource;
	public ArrayList<Contact> origin_data;
	
	ArrayList<Contact> data;
	public ContactField mEmptyContactField;

	public SearchItemAdapter(Context context,ArrayList<Contact> data,boolean mshowsectionheader, boolean bissearchmode,boolean  bhidebutton, ContactListFilter filter, int sortmethod, boolean bshowcallhistorysection,RD_Skin_Resource mCurrentSkinResource,ContactScreenTab.OnCallListener onCallListener) {
		super();
		init(context, data,mshowsectionheader,bissearchmode,bhidebutton,filter,sortmethod,bshowcallhistorysection,mCurrentSkinResource);
		mOnCallListener = onCallListener;
	}
	public SearchItemAdapter(Context context,ArrayList<Contact> data,boolean mshowsectionheader, boolean bissearchmode,boolean  bhidebutton, ContactListFilter filter, int sortmethod, boolean bshowcallhistorysection,RD_Skin_Resource mCurrentSkinResource) {
		super();
		init(context, data,mshowsectionheader,bissearchmode,bhidebutton,filter,sortmethod,bshowcallhistorysection,mCurrentSkinResource);
	}
	/**
	 * Shared setup for both constructors. The call listener is set only by the longer constructor
	 * and stays null otherwise.
	 */
	private void init(Context context,ArrayList<Contact> data,boolean mshowsectionheader, boolean bissearchmode,boolean  bhidebutton, ContactListFilter filter, int sortmethod, boolean bshowcallhistorysection,RD_Skin_Resource mCurrentSkinResource) {
		
		long start = System.currentTimeMillis();
		
		mEmptyContactField = new ContactField();
		
		pendingviewlist = new CopyOnWriteArrayList<ImageView>();

		this.context=context;
		
		sectionnames = null;

		mSearchModeEnabled = bissearchmode;
		
		this.data = new ArrayList<Contact>();
		this.origin_data = new ArrayList<Contact>();
		mhidebutton  = bhidebutton;
		mcurrentSkinResource = mCurrentSkinResource;

		mPhotoLoader = new ContactPhotoLoader(context, mCurrentSkinResource,
				ContactPhotoLoader.getDefaultContactPhoto(context, mcurrentSkinResource, null, RD_Configuration.b_Config_use_rounded_contact_icon));
		
		msortmethod = sortmethod;
		this.bshowcallhistorysection = bshowcallhistorysection;
		this.mshowsectionheader = mshowsectionheader;
		// The adapter works on shallow copies. Reordering them never touches the caller's list,
		// but the Contact objects inside are shared.
		this.data =(ArrayList<Contact>) data.clone();
		
		LogPrint.LogOut(TAG,"Search Item got data size= "+this.data.size());
		this.origin_data = (ArrayList<Contact>) data.clone();
		
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		long end = System.currentTimeMillis();
		LogPrint.LogOut(TAG,"SearchItemAdapter Constructor used time = "+(end-start) );
	}

	
	/**
	 * Returns the event's month and day placed in the current year, in milliseconds. For example,
	 * with data1 "1980-03-15" and now in 2024, it gives 15 March 2024 at the current time of day.
	 * It returns 0 when there is no date text, and today's date when the text does not parse.
	 */
	public long  getMonthLongTime(ContactField item) {
		if(item.data1 ==null || item.data1.equals(""))
			return 0; // none birthday info
		Date event_time1 = new Date();		
		
		SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
		if (item.data1 != null) {
			// On a parse failure event_time1 keeps its initial value of now, so the result falls
			// on today's month and day.
			try {
				event_time1 = format1.parse(item.data1);
			} catch (ParseException e) {
				LogPrint.LogException(TAG, e);
			}
		}
		Calendar call_calendar = Calendar.getInstance();
		call_calendar.setTime(event_time1);
		
		// The current time is taken once and then reused, so every contact in one pass is measured
		// against the same moment.
		if(mNowTime ==0)
			mNowTime=new Date().getTime();
		
		// This is the same Calendar object, not a copy, so the event's month and day must be read
		// into locals before it is overwritten with the current time below.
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
	 * Re-sorts the given list into sections according to sortmethod and replaces the shown data.
	 * Codes that no branch handles leave data unchanged but still refresh origin_data. Any
	 * exception is logged and swallowed, so a failing sort leaves the adapter partly updated.
	 */
	public void CatagoryData(ArrayList<Contact> data, int sortmethod) {
		try{
			if(data ==null){
				LogPrint.LogOut(TAG, "CatagoryData: list is null ,return ");
				return;
			}
			LogPrint.LogOut(TAG, "CatagoryData: current sort method = "+sortmethod );
			// A snapshot of the unsorted input is kept before any sort can reorder the caller's
			// list in place.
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
	
	private void SortDataOnPhoneticName(ArrayList<Contact> listdata) {

		LogPrint.LogOut(TAG, "in Function parseListToSections,listdata .size = " + listdata.size());
		Record rec;
		ArrayList<Record> recordlist = new ArrayList<Record>();
		this.origin_data = (ArrayList<Contact>) listdata.clone();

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
					// Sections are keyed by the upper-cased first character of the phonetic name,
					// so "anna" and "Alex" share section "A".
					String key = String.valueOf(sectionheaderchar).toUpperCase();
					list = (ArrayList<Contact>) sectionList_SortDataOnPhoneticName.get(key);
					if (list == null) {
						list = new ArrayList<Contact>();
						rec = new Record();
						rec.key = key;
						// Each key is recorded once, on first sight, so recordlist keeps the order
						// in which sections first appear in the input rather than alphabetical
						// order.
						recordlist.add(rec);
					}

					list.add(item);
					// The put is repeated even for an existing list. It is harmless because the
					// map already holds this same list.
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
			
			totalsections = 0;
			int size = recordlist.size();
			sectionnames = new String[size];
			for (i = 0; i < size; i++) {
				String sectionkey = recordlist.get(i).key;
				// The "#" group is skipped here and appended after the loop, so contacts without a
				// phonetic name always end up in the last section.
				if (!sectionkey.equals("#")) {

					list = (ArrayList<Contact>) sectionList_SortDataOnPhoneticName.get(sectionkey);
					if (list != null) {
						Contact sectionitem = new Contact();
						sectionitem.isHeader = true;
						sectionitem.headerName = sectionkey;
						// The position is taken before the header is added, so it points at the
						// header row itself.
						PossectionList_SortDataOnPhoneticName.put(sectionkey, listshown.size());
						sectionnames[i] = sectionkey;
						totalsections++;
						listshown.add(sectionitem);
						listshown.addAll(list);

					}
				}
			}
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
		// The flattened list holds header placeholder contacts (isHeader set) mixed in with real
		// contacts, and it replaces the shown data. The position table is shared by reference with
		// the per-method map.
		this.data = listshown;
		mCachedSection_Position_MappingTable = PossectionList_SortDataOnPhoneticName;

	}
	/**
	 * There is no grouping here. Data is a plain copy of the input with no sections, so the
	 * section index stays empty.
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
	 * The input order is kept as given, and the section index and names are cleared.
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


	private void SortDataOnLatest(ArrayList<Contact> listdata) {
		Record rec;
		ArrayList<Record> recordlist = new ArrayList<Record>();
		this.origin_data = (ArrayList<Contact>)listdata.clone();;
		// Sorts listdata in place before grouping, so sections appear in the order their first
		// contact holds after this sort.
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
				
				
				// Only the first event of each contact decides its section. A contact with no
				// events, or whose first event has an empty date, goes under the unspecified
				// label.
				if(eventlist!=null && eventlist.size()>0)
				{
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
						
						// The section label follows the user's call-log date format setting, so
						// contacts sharing a month and day land in one section whatever the year.
						// For example, "1990-07-04" under setting "2" gives the key "04.07".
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
						
						// Upper-casing makes the "MMM dd" form match its own key, for example "JUL
						// 04", so equal dates always share a section.
						key=key.toUpperCase();
					}
				}
				else
				{
					key = RocketDial.mResource.getString(R.string.unspecified);
				}
				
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
			int cur=0;
			totalsections =0;
			int size = recordlist.size();
			sectionnames = new String[size] ;
			String sectionkey;
			Contact sectionitem;
			for (i = 0; i<size; i++)
			{
			 sectionkey = recordlist.get(i).key;
				// Unspecified contacts are held back here so that their section always comes last,
				// after every dated section.
				if (!sectionkey.equals(RocketDial.mResource.getString(R.string.unspecified))) 
				{
					list = (ArrayList<Contact>) sectionList.get(sectionkey);
					if(list!=null)
					{
						sectionitem = new Contact();
						sectionitem.isHeader = true;
						sectionitem.headerName = sectionkey;
						sectionnames[cur] = sectionkey;
						// Records the list index of the header row, which counts every earlier
						// header and contact. For example, a first section of 3 contacts puts the
						// second header at index 4.
						PossectionList.put(sectionkey, listshown.size()); 
						totalsections++;
						listshown.add(sectionitem);
						listshown.addAll(list);
						cur++;
					}				
				}
			}
			
			// cur only counts the dated sections that were emitted, so any shortfall against the
			// record count means an unspecified group exists and fills the final slot.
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
	
}

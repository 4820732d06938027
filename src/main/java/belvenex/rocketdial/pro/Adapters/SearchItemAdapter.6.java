package belvenex.rocketdial.pro.Adapters;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.widget.Filterable;
import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.datatypes.Contact;
import belvenex.rocketdial.pro.datatypes.ContactField;
import belvenex.rocketdial.pro.utils.LogPrint;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Adapter for search results; optionally groups the contacts into sections
 * with header rows.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SearchItemAdapter extends ListAdapterInterface implements IContactAdapter, Filterable {

	/**
	 * Rows as shown, including the header rows inserted when sections are enabled; positions
	 * passed to the list refer to this list.
	 */
	ArrayList<Contact> data;
	/**
	 * Shallow copy of the last list given, without header rows; the Contact objects are shared
	 * with the caller.
	 */
	public ArrayList<Contact> origin_data;
	private ForegroundColorSpan baseforeground_colorspan;
	private int totalsections;
	private boolean mshowsectionheader;
	public boolean mSearchModeEnabled;
	private boolean mCheckBoxEnable;

	private HashMap<String, Object> sectionList_SortDataOnLetter;
	private HashMap<String, Integer> PossectionList_SortDataOnLetter;

	/**
	 * Maps each section name to the row index of its header in data, taken from whichever grouping
	 * ran last.
	 */
	private HashMap<String, Integer> mCachedSection_Position_MappingTable;

	@Override
	public boolean IsCheckBoxEnable() {

		return mCheckBoxEnable;
	}

	/**
	 * Header rows and positions past the end of data report false, so only real contacts can be
	 * selected.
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
		// Sort methods 1, 2, 3 and 5 have their own grouping; any other value, including 4, falls
		// back to grouping by first letter.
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

	public void refreshLocationdata() {

	}

	/**
	 * Only non-header rows are marked, so header placeholders never count as selected.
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
			// The copy is taken before grouping, so origin_data never contains header rows.
			this.origin_data = (ArrayList<Contact>) ((ArrayList)list).clone();
			// Cleared so section names from a previous grouping do not survive when headers are
			// off or grouping fails.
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

		// One base span is reused across calls and is replaced only when the requested colour
		// changes.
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
			// 33 is Spannable.SPAN_EXCLUSIVE_EXCLUSIVE, so the base colour covers the whole string
			// and does not spread to inserted text.
			style.setSpan(baseforeground_colorspan, 0, strToHighlight.length(),
					33);
			// With no match indexes the caller gets null, not the base-coloured text.
			if (indexs == null) {
				return null;
			}
			int indexslength = indexs.length;
			// Each entry is a character offset counted from startindex. For example, startindex 2
			// and entry "3" colour the character at 5, but only if 6 does not exceed the string
			// length and the offset is not negative.
			for (int idx = 0; idx < indexslength; idx++) {
				// A non-numeric entry is logged and skipped, and the remaining entries are still
				// applied.
				try {
					if (indexs[idx] != "") {
						int matchedindexvaue = Integer.parseInt(indexs[idx]);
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
	private int mCurrentFilter;

	private String[] sectionnames;

	private HashMap<String, Integer> PossectionList_Sort_On_CallHistory_Contact;

	private HashMap<String, Object> sectionList_Sort_On_CallHistory_Contact;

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
				// A contact that carries a call history item goes under the call history section,
				// and every other contact goes under contacts.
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
				// Duplicates, as judged by Contact.equals, are added only once per section.
				if (!list.contains(item)) {
					list.add(item);
				}
				sectionList_Sort_On_CallHistory_Contact.put(key, list);
			}
			this.totalsections = 0;
			// This array fixes the display order: call history first, then contacts. Sections with
			// no entries get no header.
			String[] frequencylist = new String[] {
					"SECTION_CALLHISOTRY",
					"SECTION_CONTACTS", };
			sectionnames = new String[frequencylist.length];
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
					// The position recorded is the header's own row, taken before the header is
					// appended.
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

	private HashMap<String, Integer> PossectionList_SortDataOnFreq;
	private HashMap<String, Object> sectionList_SortDataOnFreq;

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
					// Bands by contact count: above 1000 is very often, 101 to 1000 is often, 1 to
					// 100 is rare, and 0 or less is never. For example, a count of 150 goes to
					// often.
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
			// Only non-empty sections count towards totalsections, while sectionnames holds all
			// four names.
			this.totalsections = 0;

			String[] frequencylist = new String[] { "SECTION_VERY_OFTEN",
					"SECTION_OFTEN_CONTACTED", "SECTION_RARE_CONTACTED", "SECTION_NEVER_CONTACTED", };			
			sectionnames = new String[frequencylist.length];
			for (int idx = 0,cur=0; idx < frequencylist.length; idx++) {
				String freqkey = frequencylist[idx];
				ArrayList<Contact> list = (ArrayList<Contact>) sectionList_SortDataOnFreq
						.get(freqkey);
				// A non-empty section adds one header row followed by its contacts. For example, 3
				// very-often contacts take rows 0 to 3, and the next header lands at row 4.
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
					// An empty band still maps its name to row 0, so jumping to it scrolls to the
					// top.
					PossectionList_SortDataOnFreq.put(sectionname, 0);

				}

			}
		}
		data = listshown;
		mCachedSection_Position_MappingTable = PossectionList_SortDataOnFreq;
	}

	private void SortDataOnLetter(ArrayList<Contact> listdata) {
		LogPrint.LogOut("SearchItemAdapter",
				"in Function parseListToSections,listdata .size = "
						+ listdata.size());
		ArrayList<Record> recordlist = new ArrayList<Record>();
		// Replaces the copy already made in setListData with one taken from the same list.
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
				// Contacts without a display name are left out of the letter-grouped rows
				// entirely.
				if ((item == null) || (item.displayname==null) || (item.displayname.length() <= 0))
				{
					continue;
				}
				sectionheaderchar = item.displayname.charAt(0);
				String key = "";

				// Names starting with a digit, '(', '+' or '#' share the "#" section. For example,
				// "+1 555" goes to "#" and "anna" goes to "A".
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
					// The first contact seen for a key creates its Record, so sections appear in
					// order of first appearance in the input, not alphabetically.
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
				// Only the first company entry decides the group. A missing or empty company name
				// falls into the localized "unspecified" group.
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
			// The records are sorted before rows are built, so section order follows that sort,
			// not input order.
			SortThelist(recordlist, 1, true);
			final int size = recordlist.size();
			sectionnames = new String[size];
			for (int i = 0,cur=0; i < size; i++) {

				String sectionkey = recordlist.get(i).key;
				// The unspecified group is skipped here so that it can be appended after all named
				// sections.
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
			// The arrays were sized for every distinct key. A shortfall of one means the
			// unspecified group exists and still needs its header, placed last.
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
				// Same as the organization grouping, but keyed on the first company entry's title.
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
				// The unspecified group is held back to be appended after the named titles.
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
			// The count differs only when an unspecified group was collected and skipped above.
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
	 * Sorts the given list in place. Only methods 0, 3 and 4 are handled, and any other value logs
	 * and leaves the list untouched.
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
			// If littlefirst is false, the comparator order is reversed to put the largest first.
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
	 * Holds one section key per group, in the order the groups were first created.
	 */
	private class Record {

		public String key;

		public int priority;

	}
}

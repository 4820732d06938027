/*
 * Backs the contact selector list: the incoming Contact list is grouped by the first character of
 * each display name, each group follows a synthetic header Contact, and the flattened result
 * becomes data. getItemViewType marks header entries, getView sends them to getHeaderEntryView or
 * getNormalItemView, and isEnabled returns false for headers so they cannot be picked. Normal rows
 * bind the name and a photo loaded through ContactPhotoLoader, and their checkbox writes the
 * Contact's selected flag and sends MESSAGE_CONTACT_CHECKBOX_CHANGED through ContactsSelector.
 * origin_data keeps the ungrouped list for getCountWithoutSections, and sectionnames keeps the
 * section keys in first-seen order.
 */
package belvenex.rocketdial.pro.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.datatypes.Contact;
import belvenex.rocketdial.pro.selectors.ContactsSelector;
import belvenex.rocketdial.pro.utils.ContactPhotoLoader;
import belvenex.rocketdial.pro.utils.LogPrint;

import java.util.ArrayList;
import java.util.HashMap;

public class ContactListInContactSelectorAdapter extends BaseAdapter{

	private static final String TAG = "ContactListInContactSelectorAdapter";

	/**
	 * Headers and contacts flattened into display order; every position the list view uses indexes
	 * this list.
	 */
	ArrayList<Contact> data = new ArrayList<Contact>();
	
	private static final int FLAG_NONE = 0;

    public static final int TYPE_NORMAL_ITEM = 0;

    public static final int TYPE_HEADER = 1;
    
    /**
     * Maps a section key to the position of its header row in data. For example, with section A
     * holding 3 contacts followed by B, A maps to 0 and B maps to 4.
     */
    private HashMap<String, Integer> PossectionList_SortDataOnLetter;

    /**
     * Maps a section key to the contacts in that section, in input order; the value type is
     * Object, so reads need a cast.
     */
    private HashMap<String, Object> sectionList_SortDataOnLetter;

    private Context mContext;

    /**
     * Public and read on every bind: when false, checkboxes are hidden, but their checked state is
     * still bound from each Contact.
     */
    public boolean batchModeEnable;

    public int getViewTypeCount() {

        // Count is 2, for TYPE_NORMAL_ITEM and TYPE_HEADER
        return 2;
    }
    
    private LayoutInflater mInflater;
    
    /**
     * Initialised to true and never assigned in this class, so the constructor's else branch and
     * the non-header branches in the bind methods run only if that changes.
     */
    private boolean mshowsectionheader = true;

    /**
     * The ungrouped input, kept alongside the grouped data; it stays null when the constructor
     * gets a null list.
     */
    private ArrayList<Contact> origin_data;
    
    /**
     * Reset to null before every grouping pass, and null after a pass over an empty list.
     */
    private String sectionnames[];
    
    private ContactPhotoLoader mPhotoLoader;
    
	public ContactListInContactSelectorAdapter(Context context,
			ArrayList<Contact> list) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = context;
		
		// The default contact picture is handed to the loader as its placeholder drawable.
		mPhotoLoader = new ContactPhotoLoader(context,mContext.getResources(),mContext
                .getResources().getDrawable(R.drawable.ic_contact_picture));
		
        if (list != null) {
            if (mshowsectionheader) {
                sectionnames = null;
                SortDataOnLetter(list);
            } else {
                data = (ArrayList) list.clone();
                origin_data = (ArrayList) list.clone();
            }
        }
		
		
	}

	public int getCount() {
		// Returns 0 rather than throwing when data is null.
		return data == null ? 0 : data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		  return position;
	}

	public View getView(int position, View convertview, ViewGroup parent) {
		View view = null;
        // The item is fetched before dispatch only for the log lines that follow.
        final Contact map = data.get(position);
        switch (getItemViewType(position)) {
            case TYPE_NORMAL_ITEM:
                LogPrint.LogOut(TAG, "index = " + position + "  map.displayname = " +
                        map.displayname
                        + " isheader = "
                        + map.isHeader +
                        "type is TYPE_NORMAL_ITEM");
                view = getNormalItemView(position, convertview, parent);
                break;
            case TYPE_HEADER:
                LogPrint.LogOut(TAG, "index = " + position + "  map.displayname = " + map.displayname
                        + " isheader = "
                        + map.isHeader +
                        "type is TYPE_HEADER");
                view = getHeaderEntryView(position, convertview, parent);
                break;
            default:
                throw new IllegalStateException("Invalid view type ID " + getItemViewType(position));
        }
        return view;
	}

	private View getNormalItemView(int position, View convertview, ViewGroup parent) {
        ViewHolder holder;
        // getViewTypeCount returns 2, so ListView recycles a view only into rows of the same type,
        // and a tagged view here carries a ViewHolder.
        if (convertview != null && (convertview.getTag() != null)) {
            holder = (ViewHolder) convertview.getTag();
        } else {
            convertview = mInflater.inflate(R.layout.checkbox_itemsearchlist, parent, false);

            holder = new ViewHolder();
            holder.contactinfo = (TextView)convertview.findViewById(R.id.contactlistitem_phonenumber);
            holder.contactName = (TextView)convertview.findViewById(R.id.contactlistitem_contactname);
            holder.mbadge = (ImageView)convertview.findViewById(R.id.contactlist_badge);
            holder.checkbox = (CheckBox)convertview.findViewById(R.id.contactlist_checkbox);
            holder.actionbutton = (ImageButton)convertview.findViewById(R.id.actionbutton);
            
            holder.listviewseperator = (ImageView)convertview.findViewById(R.id.listviewseperator);
            holder.contactlistitem_settingmenubutton = (ImageButton) convertview.findViewById(R.id.contactlistitem_settingmenubutton);
            convertview.setTag(holder);
        }

        if ((data != null) && (position <= data.size())) {
            try {
                
                ImageView mlistviewseperator = holder.listviewseperator;
                TextView mcontactinfo = holder.contactinfo;
                TextView mcontactName = (TextView) holder.contactName;
                ImageView mImageView = holder.mbadge;
                CheckBox checkbox = holder.checkbox;
                
                // The settings button, separator and action button belong to the shared row layout
                // but are always hidden in this selector.
                holder.contactlistitem_settingmenubutton.setVisibility(View.GONE);
                holder.listviewseperator.setVisibility(View.GONE);
                holder.actionbutton.setVisibility(View.GONE);
                
                if ((data != null) && (data.size() >= position)) {

                    final Contact map = data.get(position);
                    
                    // Visibility and colours are reapplied on each bind, so a recycled row does
                    // not keep the state of its last use.
                    if (mshowsectionheader) {
                            mcontactinfo.setVisibility(View.VISIBLE);

                            mcontactinfo.setTextColor(RD_Configuration.m_Config_ColorField_LessImportant);

                            
                            mcontactName.setVisibility(View.VISIBLE);
                            mcontactName.setTextColor(RD_Configuration.m_Config_ColorField_Important);

                            mImageView.setVisibility(View.VISIBLE);

                            checkbox.setVisibility(View.VISIBLE);

                        
                    }
                    
                    InitializeOn_NonSearchMode(map,map.matched_type,holder);
                    
                    // Installed before setChecked below, so restoring the recycled checkbox fires
                    // this contact's listener rather than the one left from the previous bind.
                    checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            
                            LogPrint.LogOut(TAG,"onCheckedChanged , got ischecked = " + isChecked);

                                      if (null != map) {
                                        if (isChecked) {
                                            map.selected = true;
                                            ContactsSelector.SendMessageToUIThread("MESSAGE_CONTACT_CHECKBOX_CHANGED");
                                        }else if (!isChecked) {
                                            

                                            map.selected = false;

                                            ContactsSelector.SendMessageToUIThread("MESSAGE_CONTACT_CHECKBOX_CHANGED");

                                        }
                                    }
                                }
                            });
                    
                    if (checkbox != null) {
                        checkbox.setChecked(map.selected);

                        // The checked state is bound even when the box is hidden, so selections
                        // survive batch mode being switched off and on.
                        if(batchModeEnable){
                            checkbox.setVisibility(View.VISIBLE);
                        }else{
                            checkbox.setVisibility(View.GONE);
                        }
                       
                    }

                }
            } catch (Exception e) {
                LogPrint.LogException(TAG,e);
            } catch (OutOfMemoryError e) {
                    LogPrint.LogOut(TAG, "Out of Memory , start GC");
                    System.gc();
            }

        }

        return convertview;
    }
    
    private void InitializeOn_NonSearchMode(final Contact map, int matched_type,
            ViewHolder holder) {
        String displaystr;
        TextView mcontactinfo = (TextView) holder.contactinfo;
        TextView mcontactName = (TextView) holder.contactName;

        mcontactName.setTextColor(RD_Configuration.m_Config_ColorField_Important);
        mcontactName.setText(map.displayname);

        // The info line is made visible but given null text, which TextView shows as empty.
        displaystr = null;

            mcontactinfo.setVisibility(View.VISIBLE);
            mcontactinfo.setText(displaystr);

        // Resetting the badge to the default picture first means a recycled row does not keep the
        // previous contact's photo if loadPhoto throws or sets nothing.
        holder.mbadge.setImageDrawable(mContext.getResources().getDrawable(
                R.drawable.ic_contact_picture));

        try {
            mPhotoLoader.loadPhoto(holder.mbadge,map.photo_id,map.displayname);
             
        } catch (Exception e) {
            LogPrint.LogException(TAG,e);
        }
    }

    /**
     * Caches the row views found once at inflation; it is stored as the row's tag.
     */
    class ViewHolder {
        ImageView mbadge;
        CheckBox checkbox;

        public int callid;

        public long contactId;

        TextView contactName, contactinfo;
        
        public ImageButton contactlistitem_settingmenubutton;
        
        public ImageView listviewseperator;
        
        public ImageButton actionbutton;
    }
    
    private View getHeaderEntryView(int position, View convertview, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertview != null && convertview.getTag() != null) {
            // If the recycled tag is not a HeaderViewHolder, the cast throws and the catch
            // inflates a fresh header row instead.
            try {
                holder = (HeaderViewHolder) convertview.getTag();
            } catch (Exception e) {

                convertview = mInflater.inflate(R.layout.checkbox_itemsearchlist_header, parent,
                        false);
                holder = new HeaderViewHolder();
                holder.searchitem_title = (TextView) convertview.findViewById(R.id.searchitem_title);
                convertview.setTag(holder);

                LogPrint.LogException(TAG,e);
            }
        } else {
            convertview = mInflater.inflate(R.layout.checkbox_itemsearchlist_header, parent, false);

            holder = new HeaderViewHolder();
            holder.searchitem_title = (TextView) convertview.findViewById(R.id.searchitem_title);
            convertview.setTag(holder);
        }

        if ((data != null) && (position <= data.size())) {
            try {

                TextView headertitle = (TextView) holder.searchitem_title;

                if ((data != null) && (data.size() >= position)) {

                    final Contact map = data.get(position);

                    if (mshowsectionheader) {

                        // A non-header that reaches this method gets its title hidden instead of
                        // showing text.
                        if (map.isHeader) {
                            headertitle.setText(map.headerName);
                            headertitle.setGravity(Gravity.CENTER);

                            headertitle.setTextColor(RD_Configuration.mListViewHeader_Color);

                            headertitle
                                    .setBackgroundResource(RD_Configuration.mListViewHeaderResource);

                        } else {
                            headertitle.setVisibility(View.GONE);

                        }
                    } else {
                        headertitle.setVisibility(View.GONE);

                    }

                }
            } catch (Exception e) {
                LogPrint.LogException(TAG,e);
            }

        }
        return convertview;
    }

    class HeaderViewHolder {
        TextView searchitem_title;
    }


    /**
     * Regroups a new list into data; a null list throws at clone, and the exception is only
     * logged, so the adapter keeps its previous contents.
     */
    public void setListData_NeedCategory(ArrayList<Contact> list) {

        try {
           
            origin_data = (ArrayList<Contact>) list.clone();

            sectionnames = null;

            SortDataOnLetter(list);
           
        } catch (Exception e) {
            LogPrint.LogException(TAG,e);
        }
    }
    
    /**
     * Returns the adapter's own array, not a copy, or null when no sections exist.
     */
    public String[] getSectionNames() {
        return sectionnames;
    }
    
    /**
     * Groups by first character and flattens. Example: "bob", "Anna", "7up", "Ben" give sections
     * in first-seen order B, A, #, so data becomes [B header, bob, Ben, A header, Anna, # header,
     * 7up] and the header positions are B=0, A=3, #=5. Sections are not sorted alphabetically.
     */
    private void SortDataOnLetter(ArrayList<Contact> listdata) {
        LogPrint.LogOut(TAG, "in Function parseListToSections,listdata .size = "
                + listdata.size());
        ArrayList<Record> recordlist = new ArrayList<Record>();
        origin_data = (ArrayList<Contact>) listdata.clone();
    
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
    
        if ((listdata == null) || (listdata.size() == 0)) {
          
        } else {
            String key;
            char sectionheaderchar;
    
            Contact item;
            
            int len = listdata.size();
            for (int i = 0; i < len; i++) {
                item = listdata.get(i);

                // Skipped entries do not appear in data but remain in origin_data, so
                // getCountWithoutSections counts them.
                if ((item == null) || (item.displayname == null)
                        || (item.displayname.length() <= 0)) {
                    continue;
                }

                // toUpperCase merges lower- and upper-case initials, so "bob" and "Ben" share
                // section B.
                sectionheaderchar = item.displayname.charAt(0);
                // names starting with a digit are grouped under "#"
                if (sectionheaderchar >= '0' && sectionheaderchar <= '9')
                    key = "#";
                else
                    key = String.valueOf(sectionheaderchar).toUpperCase();

                ArrayList<Contact> list = (ArrayList<Contact>) sectionList_SortDataOnLetter
                        .get(key);
                // A Record is added only the first time a key appears, which makes recordlist give
                // the first-seen section order.
                if (list == null) {
                    list = new ArrayList<Contact>();
                    Record rec = new Record();

                    rec.key = key;
                    recordlist.add(rec);
                    
                }
                list.add(item);
                sectionList_SortDataOnLetter.put(key, list);
                
            }
    
            int size = recordlist.size();
            
            sectionnames = new String[size];
        
             for (int i = 0; i < size; i++) {
                 
                 String sectionkey = recordlist.get(i).key;
                
                 
                 ArrayList<Contact> list = (ArrayList<Contact>) sectionList_SortDataOnLetter
                         .get(sectionkey);
                 
             
                 
                 if (list != null) {
                     Contact sectionitem = new Contact();
                     sectionitem.isHeader = true;
                     sectionitem.headerName = sectionkey;
                     
                     
                     // The header's position is recorded before it is added, so it equals the
                     // index the header gets in listshown.
                     PossectionList_SortDataOnLetter.put(sectionkey, listshown.size());
                     
                     sectionnames[i] = sectionkey;
                     
                     listshown.add(sectionitem);
                     listshown.addAll(list);
                 }
             }

           

        }
    
        // data is replaced as a whole; empty or all-skipped input leaves an empty list.
        data = listshown;
    
    }
    
    /**
     * Holds one section key, so recordlist keeps the order in which keys were first seen.
     */
    private class Record {
        public String key;
       
    }
    
    
    /**
     * Types only matter while headers are shown; a position at or past the end is a normal item.
     */
    public int getItemViewType(int position) {
        int result = TYPE_NORMAL_ITEM;
        // A position at or past the end, or null data, falls through to TYPE_NORMAL_ITEM and is
        // only logged.
        if ((data != null) && (data.size() > position)) {

            final Contact map = data.get(position);
            if (mshowsectionheader) {
                if (map.isHeader) {
                    result = TYPE_HEADER;
                }

            }
        } else {

            Log.i(TAG, "The data is null or position is larger than data size");

        }

        return result;
    }
    
    /**
     * Clears header entries as well; this is harmless because selection readers skip headers.
     */
    public void ClearAllChecked() {
        try {
            if (data != null) {
                for (Contact map : data) {
                    map.selected = false;
                }
            }
        } catch (Exception e) {
            LogPrint.LogException(TAG,e);
        }
        
    }
    
    /**
     * Counts the ungrouped input, so headers are excluded and nameless contacts are included.
     */
    public int getCountWithoutSections() {
        return origin_data.size();
    }
    
    public int getSelectedItemCount() {
        
        ArrayList<Contact> list = getSelectedUserList();
        
        if(list == null)
        {
            return 0;
        }else
        {
            return list.size();
        }
    }
    

    
    /**
     * Collects selected non-header contacts in display order, that is, grouped by section; it
     * returns null for null data and a partial list if the loop throws.
     */
    public ArrayList<Contact> getSelectedUserList() {
    
        ArrayList<Contact> selectedUserList = new ArrayList<Contact>();
        
        if (data == null) {
            selectedUserList = null;
        } else {
            try {
                for (Contact map : data) {
                    boolean strchecked = map.selected;
                    if (strchecked) {
                        if (map.isHeader) {
                            continue;
                        } else {
                            selectedUserList.add(map);
                        }
                    }
    
                }
            } catch (Exception e) {
                LogPrint.LogException(TAG,e);
            }
    
        }
    
        return selectedUserList;
    
    }
    
    /**
     * Headers and out-of-range positions give false, and any exception is swallowed and also gives
     * false.
     */
    public boolean isEnabled(int position) {
        boolean result = false;
       
        try{
            if(data != null && (data == null || position < data.size())){
                if (!data.get(position).isHeader) {
                    result = true;
                }
            }
                
        }catch(Exception e)
        {
            
        }
       
        return result;
    }
    
    /**
     * Marks only non-header entries; visible checkboxes update when their rows are next bound.
     */
    public void SetAllChecked() {
        
        try {
            for (Contact map : data) {
    
                if (map.isHeader) {
                    continue;
                } else {
                    map.selected = true;
                }
            }
    
        } catch (Exception e) {
            LogPrint.LogException(TAG,e);
        }
        
    }
    
    
}

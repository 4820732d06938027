/*
 * Backs a checkbox list with one contact field per row, showing e-mail addresses or phone numbers
 * according to the matched type fixed at construction. The caller hands over the ContactField
 * list, either in the constructor or as a shallow copy through setListData_Raw. getView binds each
 * row and wires its checkbox to write the item's selected flag and call
 * RocketDial.SendMessageToUIThread with MESSAGE_CONTACT_CHECKBOX_CHANGED. Selection lives only in
 * the ContactField objects, so SetAllChecked, getSelectedUserList and getSelectedItemCount read
 * and write the same flags the rows display, while setCheckBoxEnable decides at bind time whether
 * the checkbox is shown.
 */
package belvenex.rocketdial.pro.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.provider.ContactsContract.CommonDataKinds;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.datatypes.ContactField;
import belvenex.rocketdial.pro.utils.Common;
import belvenex.rocketdial.pro.utils.LogPrint;

import java.util.ArrayList;

public class ContactFieldListForSMSEMAILAdapter extends ListAdapterInterface{

	private static final String TAG = "ContactFieldListAdapter";
    
    /**
     * The constructor stores the caller's list itself, so items and their selected flags are
     * shared with whoever built it.
     */
    ArrayList<ContactField> data;
	
    
    private final LayoutInflater mInflater;
    
    private Context context;
    
    /**
     * 4 binds e-mail fields and 2 binds phone fields; with any other value the three texts stay
     * empty strings.
     */
    private int matchedtype;
    
    public  ContactFieldListForSMSEMAILAdapter(Context context,ArrayList<ContactField> datalist,int matchedtype){
        this.context = context;
        this.data = datalist;
        this.matchedtype = matchedtype;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    public int getCount() {
        return data.size();
        
    }

    public Object getItem(int position) {
        return data.get(position);
    }

    public long getItemId(int position) {
        // The id is just the position, so it no longer identifies the same field once the list is
        // replaced or reordered.
        return position;
    }       
    
    public void setListData(ArrayList list, int sortmethod) {
        
    }
    
    public void setListData_Raw(ArrayList list) {
        // ArrayList.clone is shallow: later adds or removes on the caller's list do not reach the
        // adapter, but the ContactField objects, and so their selected flags, are still shared.
        data = (ArrayList) list.clone();
        
    }
    
    /**
     * Read only inside getView, so a change shows only on rows bound after it.
     */
    private boolean mCheckBoxEnable = true;
    
    public void setCheckBoxEnable(boolean bFlag) {
        mCheckBoxEnable = bFlag;
    }
    
    /**
     * Header items are never marked; visible checkboxes change only when their rows are bound
     * again. A null data list throws inside the try and is only logged.
     */
    public void SetAllChecked() {
        
        try {
            for (ContactField map : data) {
    
                if (map.isHeader) {
                    continue;
                } else {
                    map.selected = true;
                }
            }
    
        } catch (Exception e) {
            LogPrint.LogException(TAG, e);
        }
        
    }
    
    /**
     * Builds a new list of the selected non-header items in display order, or returns null when
     * there is no data; if the loop throws, whatever was collected so far is returned.
     */
    public ArrayList<ContactField> getSelectedUserList() {
    
        ArrayList<ContactField> selectedUserList = new ArrayList<ContactField>();
        
        if (data == null) {
            selectedUserList = null;
        } else {
            try {
                for (ContactField map : data) {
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
                LogPrint.LogException(TAG, e);
            }
    
        }
    
        return selectedUserList;
    
    }
    
    /**
     * Turns the null result of getSelectedUserList into 0, so callers get a count without a null
     * check.
     */
    public int getSelectedItemCount() {
    
        ArrayList<ContactField> list = getSelectedUserList();
    
        if (list == null) {
            return 0;
        } else {
            return list.size();
        }
    }
    

    
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row carries its ViewHolder as tag, so the findViewById lookups run only when
        // a row is first inflated.
        if ((convertView != null) && (convertView.getTag() != null)) {
            holder = (ViewHolder)convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.checkbox_itemsmsemaillist, parent, false);
            holder = new ViewHolder();
            holder.itemsmsemail_checkbox = (CheckBox) convertView.findViewById(R.id.itemsmsemail_checkbox);
            holder.itemsmsemail_contactname = (TextView) convertView.findViewById(R.id.itemsmsemail_contactname);
            holder.itemsmsemail_content = (TextView) convertView.findViewById(R.id.itemsmsemail_content);
            holder.itemsmsemail_type = (TextView) convertView.findViewById(R.id.itemsmsemail_type);
            
            // This only logs; if the view is missing, the later setTextColor call throws, and the
            // catch at the end of the method logs it and leaves the row partly bound.
            if(holder.itemsmsemail_type == null){
                LogPrint.LogOut(TAG, "Can not find itemsmsemail_type ");
            }
            
            convertView.setTag(holder);
        }
    
        if (data != null) {
            try {
           
                CheckBox itemsmsemail_checkbox = ((CheckBox)holder.itemsmsemail_checkbox);
                TextView itemsmsemail_contactname = holder.itemsmsemail_contactname;
                TextView itemsmsemail_content = holder.itemsmsemail_content;
                TextView itemsmsemail_type = holder.itemsmsemail_type ;
              
                
                if ((data != null) && (data.size() >= position )) {
                    final ContactField map = data.get(position);
                    
                    String showncontactname = "";
                    String showncontent = "";
                    String showntype ="";
                  
                    LogPrint.LogOut(TAG, "matchedType = " + matchedtype );
                    
                    // 4: e-mail field
                    if(matchedtype == 4)
                    {
                        // With no display name, the address itself fills the name line, so for
                        // such a row the name and content lines show the same text.
                        if( map.displayname == null ){
                            showncontactname = map.data1;
                        }else{
                            showncontactname = map.displayname;
                        }
                        
                        showncontent = map.data1;
                        
                        // A data2 of -1 shows the "other" label. Known e-mail type constants map
                        // to their labels, for example TYPE_WORK shows type_office, and any
                        // unlisted type falls back to the home label.
                        if(-1 != (Integer)map.data2){
                           
                        switch(map.data2){
                        
                                case  CommonDataKinds.Email.TYPE_WORK:
                                    showntype = RocketDial.mResource.getString(R.string.type_office);
                                    break;
                                    
                                case CommonDataKinds.Email.TYPE_MOBILE:
                                    showntype  = RocketDial.mResource.getString(R.string.type_mobile);
                                    break;
                                    
                                case CommonDataKinds.Email.TYPE_HOME:
                                    showntype  = RocketDial.mResource.getString(R.string.type_home);
                                    break;  
                                    
                                case CommonDataKinds.Email.TYPE_OTHER:
                                    showntype  = RocketDial.mResource.getString(R.string.type_other);
                                    break;  
                                    
                                default:
                                    showntype  = RocketDial.mResource.getString(R.string.type_home);
                                    break;  
                        }
                        
                        }else
                        {
                            showntype  = RocketDial.mResource.getString(R.string.type_other);
                        }
                    
                        
                    }
                    // 2: phone number field
                    else if(matchedtype == 2)
                    {
                       
                        // Phone rows fall back to the formatted number for the name, just as
                        // e-mail rows fall back to the address.
                        if( map.displayname == null ){
                            showncontactname = map.phonenumber_formated;
                        }else{
                            showncontactname = map.displayname;
                        }
                        // The label text comes from Common.util_getPhoneTypeStringById, which
                        // receives both data2 and data3 together with the context.
                        showntype = Common.util_getPhoneTypeStringById(context,map.data2,map.data3);
                        showncontent = map.phonenumber_formated;
                    }
    
                    // Colours are set on every bind, so a recycled row always gets the same
                    // colours no matter what it showed before.
                    itemsmsemail_type.setTextColor(Color.WHITE);
                    itemsmsemail_contactname.setTextColor(Color.WHITE);
                    itemsmsemail_content.setTextColor(Color.parseColor("#C0C0C0"));
                    
                    
                    itemsmsemail_type.setText(showntype);
                    itemsmsemail_contactname.setText(showncontactname);
                    itemsmsemail_content.setText(showncontent);
                    
    
                    itemsmsemail_checkbox.setBackgroundResource(R.drawable.checkbox_halo);
                    itemsmsemail_checkbox.setButtonDrawable(R.drawable.transparent);
    
                    // The listener is replaced before setChecked below. Restoring the recycled
                    // checkbox to this item's state therefore fires only this item's listener,
                    // which writes back the same value and sends the change message; the
                    // previously bound item's flag is left alone.
                    itemsmsemail_checkbox
                            .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                                    if (map != null) {
                                        if (isChecked) {
                                            map.selected = true;
                                        } else {
                                            map.selected = false;
                                        }
                                        RocketDial.SendMessageToUIThread("MESSAGE_CONTACT_CHECKBOX_CHANGED");
                                    }
                                }
                            });
    
                    // A hidden checkbox is disabled and its checked state is not refreshed, but
                    // the item's selected flag is kept.
                    if ((itemsmsemail_checkbox != null) && (mCheckBoxEnable == true)) {
                        itemsmsemail_checkbox.setChecked(map.selected);
                        itemsmsemail_checkbox.setEnabled(true);
                        itemsmsemail_checkbox.setVisibility(View.VISIBLE);
                    } else if (itemsmsemail_checkbox != null && (mCheckBoxEnable == false)) {
                        itemsmsemail_checkbox.setEnabled(false);
                        itemsmsemail_checkbox.setVisibility(View.GONE);
                    }
                    
                }
            } catch (Exception e) {
                LogPrint.LogException(TAG, e);
            }
        }
    
        return convertView;
    
    }
    
    class ViewHolder {
        CheckBox itemsmsemail_checkbox;
        TextView itemsmsemail_contactname;
        TextView itemsmsemail_content;
        TextView itemsmsemail_type;
        
    }



}

/*
 * Shows a list of contact groups, one row per GroupItem, kept sorted so that ranked groups come
 * first in ascending priority and hidden groups (priority -1) come last. The constructor and
 * setListData_Raw copy the incoming list into data and sort it through SortThelist and
 * comparator_key. getView fills a reusable row that holds a ViewHolder, showing a localized title
 * and an account label. remove and insert change data in place and neither re-sorts nor calls
 * notifyDataSetChanged, so the caller must refresh the list.
 */
package belvenex.rocketdial.pro.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.datatypes.GroupItem;
import belvenex.rocketdial.pro.utils.LogPrint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ManageGroupAdapter extends ListAdapterInterface {

	protected  static final String FALSE = "FALSE";
	protected static final String TRUE = "TRUE";
	private Context context;
	public static final String MAP_IMAGE_BITMAP = "MAP_IMAGE_BITMAP";
	public static final String MAP_SELECTED = "SELECTED";
	private static final String TAG = "ManageFavorites";
	/**
	 * Rows are drawn from this list; getList hands out this same object, so changes made through
	 * it change the rows directly.
	 */
	ArrayList<GroupItem> data;

	private final LayoutInflater mInflater;
	
	private int mUser_contactId;
	private String mUser_contactname;

	/**
	 * Ignores both arguments; rows are loaded only through the constructor or setListData_Raw.
	 */
	@Override
	public void setListData(ArrayList list, int sortmethod) {
	
	}
	
	public ManageGroupAdapter(Context context,ArrayList<GroupItem> list) {
		
		this.context = context;

		// A null list gives an empty adapter; otherwise ArrayList.clone makes a shallow copy, so
		// sorting reorders only this copy while the GroupItem objects stay shared with the caller.
		if (list == null) 
		    data = new ArrayList<GroupItem>();
		else
		    this.data = (ArrayList<GroupItem>)list.clone();
		
		SortThelist(data, SORT_PRIORITY, true);
		LogPrint.LogOut(TAG,"Search Item got data size= "+data.size());
		
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	public int getCount() {
		return data.size();
	}

	public GroupItem getItem(int position) {
		return data.get(position);
	}

	/**
	 * The id is the position, so it changes whenever the list is sorted, inserted into or removed
	 * from.
	 */
	public long getItemId(int position) {
		return position;
	}

	public ArrayList<GroupItem> getList() {
		return data;
	}

	public synchronized View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;

		if ((data == null)|| position > data.size())
			return null;

		ViewHolder holder;
		
		// A recycled view is reused only if it carries a holder tag; anything else is replaced by
		// a freshly inflated row.
		if (convertView == null || convertView.getTag() == null) 
	    {
			view = mInflater.inflate(R.layout.itemsearchlist_for_manage, parent,
				false);
			holder = new ViewHolder();
			holder.contactinfo		= ((TextView) view.findViewById(R.id.itemsearchlistmanage_phonenumber));
			holder.contactName		= (TextView) view.findViewById(R.id.itemsearchlistmanage_contactname);
			holder.mbadge		= (ImageView)view.findViewById(R.id.itemsearchlistmanage_badge);
			holder.listviewseperator		= (ImageView)view.findViewById(R.id.itemsearchlistmanage_seperator);
			holder.itemsearchlistmanage_dragger		= (ImageView)view.findViewById(R.id.itemsearchlistmanage_dragger);

			view.setTag(holder);

		} else 
		{
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		}
	
		try {
			if( data==null || ( data!=null && data.size()<position) )
			       return null;
			
			final GroupItem map = this.data.get(position);
		
			final TextView contactInfoField      = holder.contactinfo;
			final TextView contactName     = holder.contactName;
			      ImageView mbadge = holder.mbadge;
			       ImageView listviewseperator = holder.listviewseperator;

			// Colours, visibility and gravity are set again on every bind because a recycled row
			// may still carry another group's state.
			contactName.setTextColor(RD_Configuration.m_Config_ColorField_Important);
			contactName.setText(mUser_contactname);	
			listviewseperator.setVisibility(View.VISIBLE);
			contactName.setGravity( Gravity.LEFT | Gravity.CENTER);
			contactInfoField.setVisibility(View.VISIBLE);
			contactInfoField.setTextColor(RD_Configuration.m_Config_ColorField_LessImportant);
			
			String groupTitle=map.groupTitle;
			
			
			
			// System group titles are shown with localized names
			if( groupTitle!=null){
				
				// Only these four fixed system titles are replaced with localized strings; any
				// other title is shown as stored.
				if( groupTitle.equals("Starred in Android"))groupTitle = RocketDial.mResource.getString( R.string.group_starred );
				else
				if( groupTitle.equals("System Group: Coworkers"))groupTitle = RocketDial.mResource.getString( R.string.group_coworks );else
				if( groupTitle.equals("System Group: Family"))groupTitle = RocketDial.mResource.getString( R.string.group_family );else				
				if( groupTitle.equals("System Group: Friends"))groupTitle = RocketDial.mResource.getString( R.string.group_friends );
				
				
				
				// Priority -1 marks a hidden group; for example a group titled "Family" gets the
				// localized hidden label appended in brackets.
				if ( map.priority == -1)
					contactName.setText( groupTitle + " ( " + RocketDial.mResource.getString(R.string.group_hidden) + ")" );
				else
					contactName.setText(groupTitle);	
				
			}
			
			
			
			
			
			// Label order: SIM and phone accounts get a localized name, Google and Facebook types
			// add a bracketed suffix, and any other non-null type adds its raw value, so name "x"
			// with type "org.sample" shows "x(org.sample)".
			String nameforshow = map.accountName;
			
			if( map.accountName!=null && map.accountName.equals("vnd.sec.contact.sim") ){
				
				nameforshow = RocketDial.mResource.getString(R.string.simcard);
			}else
			if( map.accountName!=null && map.accountName.equals("vnd.sec.contact.phone") ){
				
				nameforshow = RocketDial.mResource.getString(R.string.phone);
			}else
			if( map.accountType!=null && map.accountType.equals("com.google") ){
				
				nameforshow = nameforshow+"("+"Google"+")";
			}else
			if( map.accountType!=null && map.accountType.equals("com.facebook.auth.login") ){
				
				nameforshow = nameforshow+"("+"Facebook"+")";
			}
			else
			if( map.accountType!=null )
				nameforshow = nameforshow+"("+map.accountType+")";
			
			contactInfoField.setText( nameforshow );
			mbadge.setVisibility(View.GONE);

			} 

		catch (Exception e) {
			// Any failure while binding is logged and the row comes back as null.
			LogPrint.LogException(TAG, e);
			view = null;
		}

		return view;
	}
	
	@Override
	public boolean isEnabled(int position) {
		
	    return true;
	}
	
	public class comparator_key implements Comparator {
		/**
		 * Hidden groups always sort after the rest, others ascend by priority, and ties compare
		 * titles ignoring case; priorities 2, -1, 0 sort to 0, 2, -1. A failed cast or null title
		 * is logged and the pair counts as equal.
		 */
		public int compare(Object big, Object small) {

		    try {
		    	GroupItem item1 = (GroupItem) big;
		    	GroupItem item2 = (GroupItem) small;
			
		        // Hidden groups (priority -1) are placed last
		        if (item1.priority < item2.priority)
		    	    return (item1.priority == -1) ? 1 : -1;
		        else
		        if (item1.priority > item2.priority) 
		    	    return (item2.priority == -1) ? -1 : 1;
		        else
		        if (item1.priority == item2.priority)
		           return item1.groupTitle.compareToIgnoreCase(item2.groupTitle);
		       
		    } catch (Exception e) {
		    	LogPrint.LogException(TAG, e);
		    }
		    
	        return 0;
	    }
	}
	
	private static final int SORT_PRIORITY = 0;
	private static final int FLAG_NONE = 0;

    
    
    /**
     * Sorts the given list in place. With littlefirst false the comparator is reversed, which puts
     * hidden groups first. Any method other than SORT_PRIORITY only logs an error and leaves the
     * order unchanged.
     */
    public void SortThelist(ArrayList<GroupItem>  mCurResult,int SORT_METHOD,boolean littlefirst)
    {
    Comparator comparator=null;

        switch(SORT_METHOD)
        {
                case SORT_PRIORITY :
                        comparator = new comparator_key();
                        try{
                        if (littlefirst)
                            Collections.sort(mCurResult, comparator);
                        else
                            Collections.sort(mCurResult, Collections.reverseOrder(comparator));
                        }catch(Exception e)
                        {
                            LogPrint.LogException(TAG, e);
                        }

                break;
           default:
                  Log.e("DEBUG", "Unsupported Comparation Method ");
        }
    }
	/**
	 * The list must not be null. It replaces the rows with a sorted shallow copy and is
	 * synchronized with getView. It does not notify the view, so the caller has to.
	 */
	public synchronized void setListData_Raw(ArrayList list) {

		this.data = (ArrayList<GroupItem>)list.clone();
		SortThelist(data, SORT_PRIORITY, true);
		LogPrint.LogOut(TAG,"In Set ListData,list size ="+list.size()+" data size = "+data.size());
	}
	
	/**
	 * Removes the first element equal to s; the other items keep their order.
	 */
	public void remove(GroupItem s)
	{
		if( this.data!=null ){
			
			this.data.remove(s);
		}
	}
	
	/**
	 * The position must be between 0 and the current size, or ArrayList throws. The item stays at
	 * that position and is not re-sorted until data is loaded again.
	 */
	public void insert(GroupItem s,int to)
	{
		if( this.data!=null ){
			
			this.data.add(to, s);
		}
		
	}
	
	
		/**
		 * Caches the row's child views so a recycled row skips the findViewById lookups.
		 */
		class ViewHolder {

		public long contactId;
		TextView contactName;
		TextView contactinfo;
		ImageView mbadge;
		ImageView listviewseperator;
		ImageView itemsearchlistmanage_dragger;
	}
	
	private class Record
	{
	public String key;
	}
	
}

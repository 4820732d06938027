/*
 * Shows contact groups as side tabs. Every method that takes a list clones it into origin_data. It
 * then copies into data only the GroupItem entries whose priority is not -1, and sorts data with
 * SortThelist using the comparators below. getView binds data by position. Pressed state lives on
 * the GroupItem objects themselves: setPressedItem sets it, and getPressedItem,
 * getPressedOrFirstItem and getView read it. Because ArrayList.clone is shallow, these flags are
 * shared with the caller's items. setSearchMode switches getView between plain titles and titles
 * with matched characters highlighted.
 */
package belvenex.rocketdial.pro.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.datatypes.ContactField;
import belvenex.rocketdial.pro.datatypes.GroupItem;
import belvenex.rocketdial.pro.utils.LogPrint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SideTabListAdapter extends ListAdapterInterface {
	
	/**
	 * The filtered, sorted list that getCount, getItem, getView and the pressed-item methods index
	 * into.
	 */
	ArrayList<GroupItem> data;
	private final LayoutInflater mInflater;
	/**
	 * Full copy of the last input, including groups with priority -1 that data leaves out.
	 */
	private ArrayList<GroupItem> origin_data;
	/**
	 * False until setSearchMode is called; it chooses which branch of getView binds a row.
	 */
	private boolean searchmode;
	private static final String TAG = "SideTabListAdapter";
	public static final String MAP_IMAGE_BITMAP = "MAP_IMAGE_BITMAP";
	protected static final String TRUE = "TRUE";
    protected static final String FALSE = "FALSE";
	
    /**
     * Sort codes taken by SortThelist and stored in msortmethod. Since 0 is an int field's
     * default, lists are sorted by priority until another method is stored.
     */
    private static final int SORT_PRIORITY=0;
    private static final int SORT_LETTER=1;
    private static final int SORT_ACCOUNT=2;
    private Context context;
    /**
     * Set only by setListData and setListData_NeedCategory. setListData_NoNeedCategory and
     * setListData_Raw reuse whatever value was last stored.
     */
    private int msortmethod;
	/**
	 * Always sorts by priority, ascending, without touching msortmethod. A null data throws
	 * NullPointerException at the clone.
	 */
	public SideTabListAdapter(Context context,ArrayList<GroupItem> data) {
		this.context=context;
		origin_data = (ArrayList<GroupItem>) data.clone();
		this.data= new ArrayList<GroupItem>();
		// remove any invalid groups.
		int size= this.origin_data.size();
		for(int i=0;i<size;++i)
		{
			GroupItem temp=origin_data.get(i);
			if(temp.priority!=-1)
				this.data.add(temp);
		}
		SortThelist(this.data, SORT_PRIORITY,true);
		mInflater = (LayoutInflater)context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		
	}
	

	
	/**
	 * Sorts mCurResult in place. SORT_ACCOUNT, like any other unknown code, reaches the default
	 * branch, which logs and returns, so the list keeps its filtered input order. With littlefirst
	 * false the whole comparator is reversed, which also moves the add-group item to the front.
	 * Collections.sort is stable, so items the comparator counts as equal keep their input order.
	 * Exceptions thrown while sorting are logged, not rethrown.
	 */
	public void SortThelist(ArrayList<GroupItem> mCurResult,int SORT_METHOD,boolean littlefirst)
	{
		Comparator cmp;

		switch (SORT_METHOD) {
		case SORT_PRIORITY:
			cmp			=new comparator_key();			
			break;
		case SORT_LETTER:
			cmp			=new comparator_letter();			
			break;
		
		default:
			Log.e("DEBUG", "Unsupported Comparation Method ");
			return;
		}
		try
		{
			
			if(littlefirst)
				Collections.sort(mCurResult, cmp);
			else
				Collections.sort(mCurResult, Collections.reverseOrder(cmp));
		}
		catch(Exception ex)
		{
			LogPrint.LogException(TAG, ex);
		}
	}
	
	
	
	/**
	 * Orders by priority, then by title ignoring case; the add-group item is pushed to the end.
	 */
	public class comparator_key implements Comparator {
		/**
		 * Example: priorities 1 and 2 give -1. Equal priorities fall through to the titles, so
		 * "alpha" sorts before "Beta" regardless of case. A null title or a non-GroupItem argument
		 * throws inside the try, and that pair compares as 0.
		 */
		@Override
		public int compare(Object o1, Object o2) 
		{
				try
				{
					GroupItem map1 = (GroupItem) o1;
					GroupItem map2 = (GroupItem) o2;
					// the add-group item always goes last
					if(map1.type==ContactField.TYPE_ITEM_INDICATOR_ADD_GROUP)
						return 99999;
					else if(map2.type==ContactField.TYPE_ITEM_INDICATOR_ADD_GROUP)
						return -99999;
					 else if(map1.priority < map2.priority)
						return -1;
					else if (map1.priority > map2.priority)
						return 1;
					else if(map1.priority == map2.priority) {
						return map1.groupTitle.compareToIgnoreCase(map2.groupTitle);
					}	
				}catch(Exception e){LogPrint.LogException(TAG, e);}
			return 0;
		}
	}
	/**
	 * Orders by title ignoring case, with the add-group item always last; errors count as equal.
	 */
	public class comparator_letter implements Comparator {
		@Override
		public int compare(Object o1, Object o2) 
		{		
			int i=0;
				try
				{ 
					GroupItem map1 = (GroupItem) o1;
					GroupItem map2 = (GroupItem) o2;
					
					if(map1.type==ContactField.TYPE_ITEM_INDICATOR_ADD_GROUP)
						return 99999;
					else if(map2.type==ContactField.TYPE_ITEM_INDICATOR_ADD_GROUP)
						return -99999;
					
					// Reached only when neither item is the add-group item. For example, "alpha"
					// against "Beta" gives a negative result.
					i =  map1.groupTitle.compareToIgnoreCase(map2.groupTitle);
					
				}catch(Exception e  ){LogPrint.LogException(TAG, e);}
			return i;
		}
	}

	public boolean areAllItemsSelectable() {

		return false;
	}
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int arg0) {
		return data.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
	public ArrayList<GroupItem> getList()
	{
		return data;
	}
	/**
	 * Returns the first item in sorted order whose ispressed flag is set, or null when none is set
	 * or data is null.
	 */
	public GroupItem getPressedItem()
	{
		if(data!=null)
		{
			boolean iteventfound=false;
			int len	=data.size();
			for(int i=0;i<len;++i)
			{
				if(data.get(i).ispressed)
					return data.get(i);
			}
			if(!iteventfound)
			return null;
		
		}
		return null;
	}

	@Override
	public synchronized View getView(int position, View convertView, ViewGroup parent) {
		
		View row = convertView;
		ViewHolder viewholder;
		
		// A recycled row without a ViewHolder tag is inflated fresh rather than reused.
		if(row == null || row.getTag() == null) {
			row = mInflater.inflate(R.layout.filtertabitem, parent, false);
			viewholder = new ViewHolder();
			viewholder.filtertitle = (TextView)row.findViewById(R.id.filtertitle);
			viewholder.filtericon = (ImageView)row.findViewById(R.id.filtericon);
			viewholder.background=(LinearLayout)row.findViewById(R.id.itembackground);
			viewholder.numbermatched=(TextView)row.findViewById(R.id.numbermatched);
			row.setTag(viewholder);
		}else {
			viewholder = (ViewHolder) row.getTag();
		}
		if(data != null) {
			try
			{
				TextView filtertitle = viewholder.filtertitle;
				ImageView filtericon = viewholder.filtericon;
				LinearLayout background=viewholder.background;
				TextView numbermatched=viewholder.numbermatched;
				GroupItem item = data.get(position);
				
				// Outside search mode the title is plain text; its colour comes from the pressed
				// or normal title colour set below.
				if(!searchmode)
				{
					if(item != null) {
						filtertitle.setText(item.groupTitle);
						// An icon id of -1 means the item has no icon of its own. The
						// bottombar_setting drawable from the app's skin resources is shown
						// instead, so the icon is always visible.
						if(item.iconresourceid != -1) {
							filtericon.setVisibility(View.VISIBLE);
							filtericon.setImageResource(item.iconresourceid);
						}
						else {
							filtericon.setVisibility(View.VISIBLE);
							filtericon.setImageDrawable(RocketDial.self.mSkinResource.getDrawable(R.drawable.bottombar_setting));
						}
						// The add-group item always uses the pressed look, whatever its pressed flag.
						if(item.ispressed || item.type == ContactField.TYPE_ITEM_INDICATOR_ADD_GROUP)
						{
							// Color.parseColor throws on a colour string it cannot parse. The
							// outer catch then logs, and the row is returned with only the parts
							// set before the failure.
							filtertitle.setTextColor(Color.parseColor(RD_Configuration.mGroupTab_Title_Color_Pressed));
							background.setBackgroundResource(R.drawable.tabgroupitem_pressed);
							numbermatched.setTextColor(Color.parseColor(RD_Configuration.mGroupTab_Number_Color_Pressed));
							// Pressed rows clear the row background to transparent (0) so the
							// pressed drawable on the inner layout shows through. Normal rows use
							// the item's own background colour.
							row.setBackgroundColor(0);
						}else 
						{
						
							numbermatched.setTextColor(Color.parseColor(RD_Configuration.mGroupTab_Number_Color));
							filtertitle.setTextColor(Color.parseColor(RD_Configuration.mGroupTab_Title_Color));
							
							background.setBackgroundResource(R.drawable.tabgroupitem_normal);
							row.setBackgroundColor(item.backgroundcolor);
						}
						// set number matched
						{
							// The count prefers the size of userlistInGroup and uses count only
							// when that list is null or empty. Example: an empty list with count 3
							// shows "3"; an empty list with count 0 hides the view.
							if (item.userlistInGroup != null && item.userlistInGroup.size() != 0) {
								numbermatched.setVisibility(View.VISIBLE);
								numbermatched.setText(""+item.userlistInGroup.size());
							} else if (item.count > 0) {
								numbermatched.setVisibility(View.VISIBLE);
								numbermatched.setText(""+item.count);
							} else {
								numbermatched.setVisibility(View.GONE);
							}
						}
					}
				}else 
				{
					// search mode: highlight the matched characters of the title
					if(item != null) {
						if(item.iconresourceid != -1) {
							filtericon.setVisibility(View.VISIBLE);
							filtericon.setImageResource(item.iconresourceid);
						}
						else {
							filtericon.setVisibility(View.VISIBLE);
							filtericon.setImageDrawable(RocketDial.self.mSkinResource.getDrawable(R.drawable.bottombar_setting));
						}
						// Unlike the plain branch, this branch never sets the title's text colour
						// on the TextView. The colour comes from the base span passed to
						// showHighlightedString.
						if(item.ispressed || item.type == ContactField.TYPE_ITEM_INDICATOR_ADD_GROUP)
						{
							
							background.setBackgroundResource(R.drawable.tabgroupitem_pressed);
							numbermatched.setTextColor(Color.parseColor(RD_Configuration.mGroupTab_Number_Color_Pressed));
							row.setBackgroundColor(0);
						}else 
						{
						
							background.setBackgroundResource(R.drawable.tabgroupitem_normal);
							numbermatched.setTextColor(Color.parseColor(RD_Configuration.mGroupTab_Number_Color));
							row.setBackgroundColor(item.backgroundcolor);
						}
						// The add-group item keeps its plain title, with no highlight, in search mode.
						if(item.type == ContactField.TYPE_ITEM_INDICATOR_ADD_GROUP) {
							filtertitle.setText(item.groupTitle);
						}
						else {
							if(item.ispressed)
							{
								String [] indexs=null;
								// grouptitle_matchedindex holds character positions of the title
								// separated by semicolons. A trailing semicolon adds no entry
								// because String.split drops trailing empty strings. When it is
								// null, indexs stays null and the title gets only the base colour.
								if(item.grouptitle_matchedindex!=null)
									indexs = item.grouptitle_matchedindex.split(";");
								filtertitle.setText(showHighlightedString(item.groupTitle,0,indexs,Color.parseColor(RD_Configuration.mGroupTab_Title_Color_Pressed)));
								
							}else  // not in pressing.
							{
								String [] indexs	=null;
								if(item.grouptitle_matchedindex!=null)
									indexs	=item.grouptitle_matchedindex.split(";");
								filtertitle.setText(showHighlightedString(item.groupTitle,0,indexs,Color.parseColor(RD_Configuration.mGroupTab_Title_Color)));
							}
						}		
						// set number matched
						{
							if (item.userlistInGroup != null && item.userlistInGroup.size() != 0) {
								numbermatched.setVisibility(View.VISIBLE);
								numbermatched.setText(""+item.userlistInGroup.size());
							} else if (item.count > 0) {
								numbermatched.setVisibility(View.VISIBLE);
								numbermatched.setText(""+item.count);
							} else {
								numbermatched.setVisibility(View.GONE);
							}
						}
					
					}
					
				}
			}
			catch(Exception ex)
			{
				LogPrint.LogException(TAG, ex);
			}
		}
		return row;
	}
	
	class ViewHolder
	{
		public TextView filtertitle;
		public ImageView filtericon;
		public LinearLayout background;
		public TextView numbermatched; // this is to show the number matched in this group for current search.
	}
	@Override
	public boolean isEnabled(int position) {
		
		return true;
	}
	private class DownloadImageTask extends AsyncTask<Object, Integer, Bitmap>{

		int position = -1;
		View storedview;
		@Override
		protected Bitmap doInBackground(Object... params) {

			try {
				position =(Integer) params[0];
				storedview =(View) params[1];
				} catch (Exception e) {
					LogPrint.LogException(TAG, e);
			}
			
			return null;
		}
		 @Override
		 protected void onPostExecute(Bitmap result) {
	         super.onPostExecute(result);
	         setBitmap(result, position, storedview);
	     }
		private void setBitmap(Bitmap bitmap, int position, View view){
		}
	}
	
	/**
	 * Unlike setListData_NeedCategory, it keeps the stored msortmethod instead of taking a new
	 * one. A null datalist throws at the clone and is logged, before data is replaced, so the old
	 * rows stay.
	 */
	public void setListData_NoNeedCategory(ArrayList datalist)
	{
		try
		{
			origin_data= (ArrayList<GroupItem>) datalist.clone();
			this.data= new ArrayList<GroupItem>();
			// remove any invalid groups.
			int size= this.origin_data.size();
			for(int i=0;i<size;++i)
			{
				GroupItem temp=origin_data.get(i);
				if(temp.priority!=-1)
					this.data.add(temp);
			}
			// sort by the current sort method
			switch (msortmethod) {
			case SORT_PRIORITY:
				SortThelist(this.data, SORT_PRIORITY,true);
				break;
			case SORT_LETTER:
				SortThelist(this.data, SORT_LETTER,true);
				break;
			case SORT_ACCOUNT:
				SortThelist(this.data, SORT_ACCOUNT,true);
				break;
			default:
				SortThelist(this.data, SORT_PRIORITY,true);
				break;
			}
		}
		catch(Exception ex)
		{
			LogPrint.LogException(TAG, ex);
		}
	}
	/**
	 * Stores sortmethod before filtering, so later calls to setListData_NoNeedCategory and
	 * setListData_Raw sort the same way. It is synchronized, so it cannot run while the
	 * synchronized getView is binding a row.
	 */
	public synchronized void setListData_NeedCategory(ArrayList datalist,int sortmethod)
	{
		try
		{
			origin_data= (ArrayList<GroupItem>) datalist.clone();
			this.msortmethod=sortmethod;
			this.data= new ArrayList<GroupItem>();
			// remove any invalid groups.
			int size= this.origin_data.size();
			for(int i=0;i<size;++i)
			{
				GroupItem temp=origin_data.get(i);
				if(temp.priority!=-1)
					this.data.add(temp);
			}
			// sort by the current sort method
			switch (msortmethod) {
			case SORT_PRIORITY:
				SortThelist(this.data, SORT_PRIORITY,true);
				break;
			case SORT_LETTER:
				SortThelist(this.data, SORT_LETTER,true);
				break;
			case SORT_ACCOUNT:
				SortThelist(this.data, SORT_ACCOUNT,true);
				break;
			default:
				SortThelist(this.data, SORT_PRIORITY,true);
				break;
			}
		}
		catch(Exception ex)
		{
			LogPrint.LogException(TAG, ex);
		}
	}
	/**
	 * Same steps as setListData_NeedCategory, but not synchronized, so it can run while getView is
	 * binding.
	 */
	@Override
	public void setListData(ArrayList datalist,int sortmethod) {
			try
			{
				origin_data= (ArrayList<GroupItem>) datalist.clone();
				this.msortmethod=sortmethod;
				this.data= new ArrayList<GroupItem>();
				// remove any invalid groups.
				int size= this.origin_data.size();
				for(int i=0;i<size;++i)
				{
					GroupItem temp=origin_data.get(i);
					if(temp.priority!=-1)
						this.data.add(temp);
				}
				// sort by the current sort method
				switch (msortmethod) {
				case SORT_PRIORITY:
					SortThelist(this.data, SORT_PRIORITY,true);
					break;
				case SORT_LETTER:
					SortThelist(this.data, SORT_LETTER,true);
					break;
				case SORT_ACCOUNT:
					SortThelist(this.data, SORT_ACCOUNT,true);
					break;
				default:
					SortThelist(this.data, SORT_PRIORITY,true);
					break;
				}
		
		}catch(Exception e){LogPrint.LogException(TAG, e);}
	}
	public boolean isInSearchMode() {
		
		return this.searchmode;
	}



	

	
	/**
	 * Refilters and resorts the new list with the last stored sort method, without changing it.
	 */
	@Override
	public void setListData_Raw(ArrayList datalsit)
	{
		try
		{
			origin_data= (ArrayList<GroupItem>) datalsit.clone();

			this.data= new ArrayList<GroupItem>();
			// remove any invalid groups.
			int size= this.origin_data.size();
			for(int i=0;i<size;++i)
			{
				GroupItem temp=origin_data.get(i);
				if(temp.priority!=-1)
					this.data.add(temp);
			}
			// sort by the current sort method
			switch (msortmethod) {
			case SORT_PRIORITY:
				SortThelist(this.data, SORT_PRIORITY,true);
				break;
			case SORT_LETTER:
				SortThelist(this.data, SORT_LETTER,true);
				break;
			case SORT_ACCOUNT:
				SortThelist(this.data, SORT_ACCOUNT,true);
				break;
			default:
				SortThelist(this.data, SORT_PRIORITY,true);
				break;
			}
		}
		catch(Exception ex)
		{
			LogPrint.LogException(TAG, ex);
		}
	}
	/**
	 * Only stores the flag. Rows already on screen keep their look until getView binds them again.
	 */
	public void setSearchMode(boolean searchmode) {
		this.searchmode =searchmode;
		
	}

	/**
	 * Builds a SpannableStringBuilder whose whole text is coloured originalcolor. It then overlays
	 * the highlight colour on one character for each index in idcs, offset by originaltextsize.
	 * Example with "Family", offset 0 and idcs {"0","2"}: characters 0 and 2 get the highlight. An
	 * index of 6 is skipped because 0+6+1 > 6. Negative indexes, empty entries and entries that
	 * fail to parse are also skipped; a parse failure is logged first, and the loop carries on.
	 */
	private SpannableStringBuilder showHighlightedString(String srctext,int originaltextsize,String[] idcs,int originalcolor)
    {
    	// A null title returns null and no spans are built.
    	if(srctext == null) {
    		return null;
    	}
    	int strlenside	=srctext.length();
    	SpannableStringBuilder style = new SpannableStringBuilder(srctext);
		try
		{
	    	int size;
	        style.setSpan(new ForegroundColorSpan(originalcolor),0, srctext.length(),
	                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	        // With no indexes the coloured text is returned without any highlight.
	        if(idcs==null)
	        	return style;
	        size	=idcs.length;
	        for(int i=0;i<size;++i)
	        {
	        	try
	        	{
	        		if(!"".equals(idcs[i]))
	        		{
	           		 	int matchedindexvaue	=Integer.parseInt(idcs[i]);
	           		 	if(originaltextsize+matchedindexvaue+1>strlenside)
	           		 		continue;
	           		 	if(matchedindexvaue>=0)
	           		 	{
	           		 		style.setSpan(new ForegroundColorSpan(RD_Configuration.m_Config_ColorField_Highlight), originaltextsize+matchedindexvaue, originaltextsize+matchedindexvaue + 1,
			                       Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	           		 	}
	        		}
	        	}
	        	catch(Exception ex){
	        		LogPrint.LogOut(TAG, " EXCEPTION HAPPEN : Indexs["+i+"]="+idcs[i] +" indexs arraysize = "+size);
	        		LogPrint.LogException(TAG, ex);
	        	}
	        }
		}
		catch(Exception ex)
		{
			LogPrint.LogException(TAG, ex);
		}
		return style;
    }



	/**
	 * Clears every item's ispressed flag and sets only the one at position, so at most one tab is
	 * pressed. A position at or past the end is ignored and the old flags stay. A negative
	 * position passes the size check, clears all flags, then throws on get and is logged, leaving
	 * no item pressed.
	 */
	public void setPressedItem(int position) {
		try
		{
			if(data.size()>position)
			{
				for(int i=0;i<data.size();++i)
				{
					data.get(i).ispressed=false;
				}
				data.get(position).ispressed=true;
			}
		}catch(Exception e){LogPrint.LogException(TAG, e);}
		
	}



	/**
	 * Like getPressedItem, but falls back to the first item in data when none is pressed. It
	 * returns null only for a null or empty list.
	 */
	public GroupItem getPressedOrFirstItem() {
		if(data!=null && data.size()!=0)
		{
			boolean iteventfound=false;
			int len	=data.size();
			for(int i=0;i<len;++i)
			{
				if(data.get(i).ispressed)
					return data.get(i);
			}
			if(!iteventfound)
			return data.get(0);
		
		}
		return null;
	}
	



}

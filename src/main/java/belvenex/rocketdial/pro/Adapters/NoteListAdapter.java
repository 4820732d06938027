/*
 * Shows notes as rows giving the month abbreviation, the day of the month, the time of last change
 * and the note text. The constructor and setListData_Raw keep two shallow copies of the list:
 * orign_data and data, which is shown. setListData replaces only data. getView reuses rows through
 * a ViewHolder and creates its date formatters lazily on the first filled row.
 * showHighlightedString builds white text with single yellow characters at the given indices.
 */
package belvenex.rocketdial.pro.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.notes.Note_DataItem;
import belvenex.rocketdial.pro.utils.LogPrint;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class NoteListAdapter extends ListAdapterInterface {

	private Context context;
	
	private static final int SORT_DATE = 1;
	private static final String TAG = "CallLogListAdapter";
	ArrayList<Note_DataItem> data;
	
	private NoteListAdapter self;
	
	private StringBuffer displaybuf;
	private final LayoutInflater mInflater;
	
	private SimpleDateFormat sfd,sfd_format2;
	SimpleDateFormat sfd_format1;
	
	private boolean bHiddennumber= false;
	private final long MILIISECONDSPERKMINUTE = 1000*60;
	private final long MILIISECONDSPERSECOND  = 1000;
	private boolean mshowSectionheader;
	public boolean mshowareacode=false;
	private boolean bgroupCallLog;
	private ArrayList<Note_DataItem> orign_data;
	
	
	/**
	 * The list must not be null because it is cloned twice. Both copies are shallow, so the note
	 * objects are shared with the caller.
	 */
	public NoteListAdapter(Context context,ArrayList<Note_DataItem> data) {
		
		
		this.context = context;
		self=this;
		
		orign_data=( ArrayList<Note_DataItem>) data.clone();
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		sfd_format1 = new SimpleDateFormat("MMM");
		
		this.data=(ArrayList<Note_DataItem>) data.clone();;
		
	}
	
	public boolean areAllItemsSelectable() {
        return false;
    }
	
	@Override
	public int getCount() {
        // A null list counts as zero rows.
        if( this.data==null )
        return 0;
		
		return this.data.size();
		
		
	}

	@Override
	public Object getItem(int position) {
		if( this.data==null )return null;
		
		return this.data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	
	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
	
		ViewHolder holder;
		
		// Any recycled view is reused, and its tag is assumed to be a ViewHolder from this layout.
		if (convertview == null  ) {		

			convertview         = mInflater.inflate(R.layout.noteslist_item, parent, false);
			holder               = new ViewHolder();

			holder.note_date     = (TextView) convertview.findViewById(R.id.notes_date);
			holder.note_month    = (TextView) convertview.findViewById(R.id.notes_month);
			holder.note_modifiedtime= (TextView) convertview.findViewById(R.id.notes_modifiedtime);
			holder.note_content= (TextView) convertview.findViewById(R.id.notes_note_content);
		
			
			convertview.setTag(holder);
		} else {
			holder               = (ViewHolder) convertview.getTag();
		}
		
		if( data==null ){
		
			return convertview;
		}
		
		try {
			
			// If the list shrank before the redraw, the position can fall past its end; the row is
			// then returned unfilled.
			if(data !=null && position >= data.size() ) {
				
				Log.d(TAG,"SOMTHING WRONG TO REACH HERE , ADAPTER LIST CHANGED?");
				return convertview;
			}
			
			final Note_DataItem map =  this.data.get(position);
			
				
				
				// Every filled row gets the same translucent white background, which overrides
				// whatever a recycled row had.
				convertview.setBackgroundColor(Color.parseColor("#70FFFFFF"));
				
				final TextView Note_month		=   holder.note_month;
				final TextView Note_date		=   holder.note_date;
				final TextView note_modifiedtim  =   holder.note_modifiedtime;
				final TextView note_note_content  =   holder.note_content;
				
					if( map!=null)
					{
							long modifiedtime =  map.modified_date;
							
							if (sfd_format1 != null )
								sfd_format1=new SimpleDateFormat("MMM");
							if (sfd_format2 == null )
								sfd_format2=new SimpleDateFormat("dd");
								
							// modified_date is in epoch milliseconds and is formatted in the
							// default locale and time zone, giving for example "Mar" and "05".
							String month = sfd_format1.format(new Date(modifiedtime));
							if (month != null)
								Note_month.setText(month);
							String date  = sfd_format2.format(new Date(modifiedtime));
							if (date != null )
								Note_date.setText(date);
								
							// The time format is picked once, on the first filled row, from the
							// 24-hour setting and then kept: "HH:mm" gives "14:05" and "h:mm a"
							// gives "2:05 PM". A later change to the setting needs a new adapter.
							if ( sfd==null ){
								if( RD_Configuration.b_Config_Use24hourformat )
									sfd=new SimpleDateFormat("HH:mm");
								else
									sfd=new SimpleDateFormat("h:mm a");
							}
							
							if(sfd!=null){
								String modifiedtimestr = sfd.format( new Date( modifiedtime) );
		
								note_modifiedtim.setText(modifiedtimestr);
								
							}
						
							note_note_content.setText(map.note);
							
					} 
				
					
			
		} catch (Exception e) {
			
			LogPrint.LogException(TAG, e);
		}
		
		return convertview;
	}
	
	public boolean isEnabled(int position) {
		return true;
	}
	

	/**
	 * Resets both the shown list and orign_data to shallow copies of the new list; the list must
	 * not be null.
	 */
	public void setListData_Raw(ArrayList list) {
	
		this.orign_data=(ArrayList<Note_DataItem>) list.clone();
		this.data=(ArrayList<Note_DataItem>) list.clone();
	}

	
	/**
	 * A null string gives an empty builder. Each entry in highlightindexs is parsed as a character
	 * index, so "hello" with {"1","4"} turns 'e' and 'o' yellow. An entry that is not a number or
	 * is out of range is logged and skipped.
	 */
	private SpannableStringBuilder showHighlightedString(String ori_string,String[] highlightindexs) {
		
		SpannableStringBuilder ssb;
		if ( ori_string==null )
			  return  new  SpannableStringBuilder();	
		ssb = new SpannableStringBuilder(ori_string);
		try{
			
			if( highlightindexs ==null ){
				
		        ssb.setSpan(new ForegroundColorSpan(Color.WHITE), 0, ori_string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			}else{
				
			     ssb.setSpan(new ForegroundColorSpan(Color.WHITE), 0, ori_string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			     	int length=highlightindexs.length;
					for( int i=0;i<length;i++ )
					{
						try{
							
						int matchedindexvaue=Integer.parseInt( highlightindexs[i] ) ;
					    ssb.setSpan(new ForegroundColorSpan(Color.YELLOW), matchedindexvaue, matchedindexvaue+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}catch(Exception ex ){LogPrint.LogException(TAG, ex);}
					}
		   }
			
		}catch(Exception ex ){
			
			LogPrint.LogException(TAG, ex);
		}
		
		 return ssb;
	    }
	


	/**
	 * Replaces only the shown list; orign_data is kept and sortmethod is ignored.
	 */
	@Override
	public void setListData(ArrayList list, int sortmethod) {
		
		this.data=(ArrayList<Note_DataItem>) list.clone();
		
	}
	
	
	class ViewHolder {
		TextView note_date;
		TextView note_modifiedtime;
		TextView note_content;
		TextView note_month;

	}
		
}

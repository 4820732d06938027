/*
 * Supplies the rows of a file-browser list from FileDataItem entries, choosing an icon and two
 * text lines from each entry's datatype. The list widget calls getCount, getItem and getView.
 * getView inflates a row once, caches its three child views in a ViewHolder tag, and reuses them
 * when a row is recycled.
 */
package belvenex.rocketdial.pro.backup.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.backup.datatypes.FileDataItem;
import belvenex.rocketdial.pro.backup.ui.RocketBackup;
import belvenex.rocketdial.pro.utils.LogPrint;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class  FileListAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    private static final String TAG = "GroupAdapter";
    /**
     * The constructor keeps the caller's own list, so changes to it are seen here. setListData
     * swaps in a private copy instead.
     */
    ArrayList<FileDataItem> data; 

    public FileListAdapter(Context context,
    		ArrayList<FileDataItem> datalist) {
       this.data = datalist;
       mInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }
    
    @Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position); 
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so ids shift when entries are reordered.
		return position;
	}

	 /**
	  * Holds the child views of one row as the row's tag, so reuse skips the findViewById lookups.
	  */
	 class ViewHolder {
	        public ImageView filelist_item_image;
	        public TextView filelist_item_first_line;
	        public TextView filelist_item_second_line;

	    }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        View view;


        // A recycled row without a tag is inflated fresh like a missing one, because the cast
        // below needs the holder.
        if (convertView == null || convertView.getTag() == null) {
            view = mInflater.inflate(R.layout.filelist_item, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.filelist_item_image = (ImageView) view.findViewById(R.id.filelist_item_image);
            holder.filelist_item_first_line = (TextView) view.findViewById(R.id.filelist_item_first_line);
            holder.filelist_item_second_line = (TextView) view.findViewById(R.id.filelist_item_second_line);

            view.setTag(holder);
        } else {
            view = convertView;
        }

        if (data != null) {
			try {
				ViewHolder holder = (ViewHolder) view.getTag();

		            ImageView filelist_item_image = holder.filelist_item_image;
		            TextView filelist_item_first_line = holder.filelist_item_first_line;
		            TextView filelist_item_second_line = holder.filelist_item_second_line;
		            // A position at or past the list size leaves the row's old content in place
		            // instead of throwing.
		            if(data != null && data.size() > position)
		            {
		                FileDataItem item=data.get(position);
		                
		                // datatype: 0 = file, 1 = folder, 2 = parent folder
		                switch (item.datatype) {
	                	case 0:
	                		filelist_item_image.setImageResource(R.drawable.file_icon); 
	                		break;
	                	case 1:
	                		filelist_item_image.setImageResource(R.drawable.folder_icon); 
	                		break;
	                	case 2:
	                		filelist_item_image.setImageResource(R.drawable.folder_up);
	                		break;
		                }
		 
		                switch (item.datatype) {
	                	case 0:
	                	case 1:
                           
				        	filelist_item_first_line.setText(item.file.getName());	   
				        	// lastModified gives milliseconds since the epoch, or 0 if the file
				        	// can't be read. It is shown in the device's default time zone as
				        	// year-month-day hours:minutes:seconds.
				        	long time = item.file.lastModified();
				        	SimpleDateFormat tempDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
				        	String datetime = tempDate.format(new Date(time)); 
				        	filelist_item_second_line.setText( datetime );
	                		break;
	                	case 2:
	                		// The parent-folder entry has no file to describe, so it shows ".."
	                		// and a localized hint from RocketBackup's static resources.
	                		filelist_item_first_line.setText(".."); 
	                		filelist_item_second_line.setText(RocketBackup.mResource.getString(R.string.go_up_folder)); 
	                		break;
		                }
		                  	                  		         
		            }
			} catch (Exception e) {
				// Any failure while filling the row is logged, and null is returned in place of
				// the row.
				LogPrint.LogException(TAG, e);
				view = null;
			}
		}
		return view;
	}

	public void setListData(ArrayList list) {
		// The list is raw-typed, so an element is only checked as FileDataItem when getView reads
		// it.
		data = new ArrayList<FileDataItem>(list);
	}

}

/*
 * Filter whose filtering step returns empty FilterResults and whose publish step does nothing, so
 * it never changes any list.
 */
package belvenex.rocketdial.pro.Adapters;

import android.widget.Filter;

public class ContactListFilter extends Filter  {

   
    @Override
    protected FilterResults performFiltering(CharSequence keyword) {
    
        FilterResults results = new FilterResults();

        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        
    }

    
    
}

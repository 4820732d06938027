/*
 * Pager adapter whose pages are registered by tag through addPage and built from the ManageThemes
 * activity, which must be the context passed in. instantiateItem inflates the layout for a known
 * tab the first time, caches the view in a ManageThemes field and adds it to the ViewPager, then
 * calls that tab's doFill method once its activity flag shows it has not been filled. Later calls
 * return the cached view, and destroyItem leaves pages in place, so a page is not rebuilt while
 * its field stays set.
 */
package belvenex.rocketdial.pro;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import belvenex.rocketdial.pro.utils.LogPrint;

import java.util.ArrayList;

public class ManageThemesTabPageAdapter extends PagerAdapter
{
	public static final String TAG = "ManageThemesTabPageAdapter";	
	
    public int number_tabs = 3 ;
    public Context context;
  
    /**
     * Pages in the order they were added; its size is the page count that getCount reports.
     */
    public ArrayList<pageview> viewidlist;

    public ManageThemesTabPageAdapter(Context ctx,int tabnum)
    {
        this.context = ctx;
        this.number_tabs = tabnum ;
        viewidlist = new ArrayList<pageview>();       

   }

    @Override
    public int getCount()
    {
        return viewidlist.size();
         
    }

    @Override
    public Object instantiateItem(View collection, int position)
    {
	        // position indexes viewidlist, so it must be below the number of pages added.
	        String tabId = viewidlist.get(position).TAG;
	
	        View tv = null;
	        LogPrint.LogOut(TAG,"Start to call instantiateItem for pos : " + position + "  TAB :"+ tabId);
	
	        try
	        {
	            if (collection == null)
		        {
		        	LogPrint.LogOut(TAG, "collection is null");
		        }
	            
	            if (tabId.equals("TABID_FEATURE"))
	            {          
	                if (((ManageThemes)context).mFeaturedView == null)
	                {
	                    // Added at child index 0; the pager matches pages to their views through
	                    // isViewFromObject rather than by child order.
	                    View profileview = LayoutInflater.from(context).inflate(R.layout.manage_theme_app_page_feature, null);
                        ((ManageThemes)context).mFeaturedView = profileview;
	                    ((ViewPager)collection).addView(((ManageThemes)context).mFeaturedView, 0); 	                            
	                }		          	            	
	                tv = ((ManageThemes)context).mFeaturedView;
	            }
	            else if (tabId.equals("TABID_LOCAL"))
	            {           
	                if (((ManageThemes)context).mLocalView == null)
		                {
		                    View profileview = LayoutInflater.from(context).inflate(R.layout.manage_theme_app_page_local, null);
	                        ((ManageThemes)context).mLocalView = profileview;
		                    ((ViewPager)collection).addView(((ManageThemes)context).mLocalView, 0); 
		                }      	            	
	                tv = ((ManageThemes)context).mLocalView;
	            }
	            else if (tabId.equals("TABID_WHATSHOT"))
	            {      
	                if (((ManageThemes)context).mWhatshotView == null)
		                {
		                    View profileview = LayoutInflater.from(context).inflate(R.layout.manage_theme_app_page_whatshot, null);
	                        ((ManageThemes)context).mWhatshotView = profileview;
		                    ((ViewPager)collection).addView(((ManageThemes)context).mWhatshotView, 0); 	                            
		                }      	            	
	                tv = ((ManageThemes)context).mWhatshotView;
	            }
	
	            // The Featured flag is set after doFill_Featured, so if that call throws, the fill
	            // is retried on the next instantiation. The Local and What's hot tabs set their
	            // flag first and are not retried.
	            if(tabId.equals("TABID_FEATURE") && !((ManageThemes)context).FeatureTab_initialized)
	            {
                    ((ManageThemes)context).doFill_Featured();
                    ((ManageThemes)context).FeatureTab_initialized = true;
	            }            
	            if(tabId.equals("TABID_LOCAL") && !((ManageThemes)context).LocalTab_initialized)
	            {
                    ((ManageThemes)context).LocalTab_initialized = true;
                    ((ManageThemes)context).doFill_Local();
	            }    
	            if(tabId.equals("TABID_WHATSHOT") && !((ManageThemes)context).Whatshot_initialized)
	            {
                    ((ManageThemes)context).Whatshot_initialized = true;
                    ((ManageThemes)context).doFill_Whatshot();
	            }
		        
	        } catch (Exception e)
	        {
	        	LogPrint.LogException(TAG,e);
	                    
	        }
	        // An unknown tag returns null.
	        return tv;

    }

    /**
     * Nothing is removed, so the views cached in ManageThemes stay attached and are reused by
     * instantiateItem.
     */
    @Override
    public void destroyItem(View collection, int position, Object view)
    {
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        // instantiateItem returns the page view itself, so an identity check is enough to match
        // them.
        return view == (View) object;
    }

    @Override
    public void finishUpdate(View container)
    {

    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader)
    {

    }

    /**
     * No state is saved, so restoreState has nothing to restore.
     */
    @Override
    public Parcelable saveState()
    {
        return null;
    }

    @Override
    public void startUpdate(View container)
    {

    }  
    
	private class pageview
	{
		public String TAG;
		public int viewid;
		
	}

    /**
     * Notifying the change makes the pager read the new count from getCount.
     */
    public void addPage(String TAG, int widgetid) {
    	pageview item = new pageview();
    	item.TAG = TAG;
    	item.viewid = widgetid;
    	this.viewidlist.add(item);
    	this.notifyDataSetChanged();
    }

    /**
     * Returns the index of the first page with that tag. An unknown tag also returns 0, the same
     * result as the first page.
     */
    public int getIndexByTag(String TAG) {
    	for(int i=0;i < this.viewidlist.size(); i = i + 1)
    	{
    		pageview item = this.viewidlist.get(i);
    		if(item != null && item.TAG != null)
    		{
    			if(item.TAG.equals(TAG))
    				return i;	
    		}
    	}
		return 0;
	}    
      
}

/*
 * Pages of a ViewPager, each named by a string tag that addPage appends, so a page's position is
 * its index in viewidlist. instantiateItem maps each known tag to a tab object kept in static
 * fields of RocketDial. It creates that object once, then builds its full view or leaves an empty
 * RelativeLayout placeholder, and adds the view to the pager. The first successful instantiateItem
 * also starts several background loaders: call history, contacts, favorites, groups, optional app
 * lists, search history and phone tags. Each loader is guarded by static flags so repeated calls
 * do not start it again while the flag is set. The context is cast to RocketDial, so it must be
 * that activity.
 */
package belvenex.rocketdial.pro;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import belvenex.rocketdial.pro.data.ContactData;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.dataloader.CallHistoryManager;
import belvenex.rocketdial.pro.dataloader.FavoritesManager;
import belvenex.rocketdial.pro.tabs.ContactScreenTab;
import belvenex.rocketdial.pro.tabs.DialScreenTab;
import belvenex.rocketdial.pro.tabs.FavoriteScreenTab;
import belvenex.rocketdial.pro.tabs.GroupScreenTab;
import belvenex.rocketdial.pro.tabs.ToolBoxScreenTab;
import belvenex.rocketdial.pro.utils.LogPrint;

import java.util.ArrayList;

/**
 * ViewPage Adapter for all tabs
 * Also DO the lazy load for each tab
 */
public class TabPageAdapter extends PagerAdapter
{

    public static final String TAG = "TabPageAdapter";
    public int number_tabs = 4;
    public Context context;
    /**
     * Ordered page tags; the pager position passed to instantiateItem is used directly as an index
     * here.
     */
    public ArrayList<viewpagaitem> viewidlist;
    /**
     * Per adapter instance, false until doLazyLoad has run once; if instantiateItem throws before
     * that point it stays false and the next call tries again.
     */
    private boolean bLazyLoadCompleted;
    
    /**
     * context must be a RocketDial instance because instantiateItem and startLoadingContactsTask
     * cast it.
     */
    public TabPageAdapter( Context context, int tabnum )
    {
        this.context = context;
        this.number_tabs = tabnum;
        viewidlist = new ArrayList<viewpagaitem>();
    }

    public void addPage( String TAG )
    {
        // Duplicate tags are accepted; getIndexByTag will only ever report the first of them.
        viewpagaitem item = new viewpagaitem();
        item.TAG = TAG;
        viewidlist.add(item);
        // Tells the pager to re-read getCount, which grows by one per call.
        notifyDataSetChanged();
    }

    public int getCount()
    {
        return viewidlist.size();
    }

    @Override
    public boolean isViewFromObject( View arg0, Object arg1 )
    {
        // instantiateItem returns the page view itself as the key object, so identity comparison
        // is enough.
        return (arg0 == (View)arg1);
    }

    @Override
    public void finishUpdate( View arg0 )
    {
    }

    @Override
    public void restoreState( Parcelable arg0, ClassLoader arg1 )
    {
    }

    @Override
    public Parcelable saveState()
    {
        // Returning null means no adapter state is saved, so restoreState has nothing to restore.
        return null;
    }

    @Override
    public void startUpdate( View arg0 )
    {
    }

    /**
     * Linear search for the first page whose tag equals the argument. A missing tag also yields 0,
     * so it cannot be told apart from a match at position 0: with tags [TABID_DIAL,
     * TABID_CONTACTS], both "TABID_DIAL" and "NOPE" return 0.
     */
    public int getIndexByTag(String TAG)
    {
        int point=0;
        for( int i=0;i<viewidlist.size();i++)
        {
            viewpagaitem item = viewidlist.get(i);
            if( item!=null )
            {
                if (item.TAG!=null&&item.TAG.equals(TAG) )
                {
                    point =i;
                    break;
                }
            }   
        }
        return point;
    }

    /**
     * Uses the View-based PagerAdapter overload. An unknown tag adds nothing and returns null, and
     * any exception inside the try is logged and also returns whatever tv held.
     */
    public Object instantiateItem( View collection, int position )
    {
        // This lookup sits outside the try, so a position outside viewidlist throws to the caller
        // instead of being logged.
        String tabId=viewidlist.get(position).TAG;
        View tv=null;
        LogPrint.LogOut(TAG,"instantiateItem: Start to call instantiateItem for pos : "+position+"  TAB :"+tabId);
        long start = System.currentTimeMillis();
        try
        {
            // Only logged; a null collection then fails at the cast and addView below, which the
            // catch absorbs.
            if (collection==null)
            {
                LogPrint.LogOut(TAG,"collection is null");
            }
            if( tabId.equals("TABID_DIAL") )
            {
                if( RocketDial.self.mDialScreenAdapter==null)
                {
                    RocketDial.self.mDialScreenAdapter=new DialScreenTab();
                    // A placeholder is used unless this tab is the start-up target or page view is
                    // enabled. For example, with targetViewTAG "TABID_CONTACTS" and page view
                    // disabled, the dial tab gets an empty RelativeLayout and doFill is not
                    // called.
                    if( (!RocketDial.targetViewTAG.equals("TABID_DIAL"))&&(!RD_Configuration.b_Config_EnablePageView) )//If NO Need Page view
                    {
                        RocketDial.self.mDialScreenAdapter.mView= new RelativeLayout(context);
                    }else
                    {
                        // Unlike the other tabs no layout is inflated here; doFill is handed a
                        // bare RelativeLayout.
                        RocketDial.self.mDialScreenAdapter.mView= new RelativeLayout(context);
                        RocketDial.self.mDialScreenAdapter.initialized=false;
                        RocketDial.self.mDialScreenAdapter.doFill((RocketDial)context);
                    }
                }
                ((ViewPager)collection).addView(RocketDial.self.mDialScreenAdapter.mView, 0);
                tv= RocketDial.self.mDialScreenAdapter.mView;
            }else if( tabId.equals("TABID_CONTACTS") )
            {
                if (RocketDial.self.mContactScreenAdapter==null)
                {
                    // Timing around each build step is written to the log for start-up profiling.
                    long start1 = System.currentTimeMillis();
                    RocketDial.self.mContactScreenAdapter=new ContactScreenTab();
                    long end = System.currentTimeMillis();
                    LogPrint.LogOut(TAG,"instantiateItem item: new ContactScreenAdapter used time = "+(end-start1));
                    if((!RocketDial.targetViewTAG.equals("TABID_CONTACTS"))&&(!RD_Configuration.b_Config_EnablePageView))//If NO Need Page view
                    {
                        RocketDial.self.mContactScreenAdapter.mView= new RelativeLayout(context);
                    }else
                    {
                        LogPrint.LogOut(TAG,"instantiateItem item:Inflating Contact Tab ....");
                        long tt11 = System.currentTimeMillis();
                        RocketDial.self.mContactScreenAdapter.mView= (ViewGroup) LayoutInflater.from(context).inflate(R.layout.contactscreen_layout_nogestureframelayout,null );
                        long tt22 = System.currentTimeMillis();
                        LogPrint.LogOut(TAG,"instantiateItem item:Inflating Contact Tab used time = "+(tt22-tt11));
                        RocketDial.self.mContactScreenAdapter.initialized=false;
                        RocketDial.self.mContactScreenAdapter.doFill((RocketDial)context);
                        long tt33=System.currentTimeMillis();
                        LogPrint.LogOut(TAG,"instantiateItem item: mContactScreenAdapter.doFill used time = "+(tt33-tt22));
                    }
                }
    
                long start2 = System.currentTimeMillis();
                ((ViewPager)collection).addView(RocketDial.self.mContactScreenAdapter.mView, 0);
                long start3 = System.currentTimeMillis();
                LogPrint.LogOut(TAG,"instantiateItem item: addView Contact screen used time = "+(start3-start2));
                tv= RocketDial.self.mContactScreenAdapter.mView;
            }else if( tabId.equals("TABID_FAVORITE") )
            {
                if( RocketDial.self.mFavoriteScreenAdapter ==null)
                {
                    RocketDial.self.mFavoriteScreenAdapter =new FavoriteScreenTab();
                    if( (!RocketDial.targetViewTAG.equals("TABID_FAVORITE"))  && (!RD_Configuration.b_Config_EnablePageView ) )//If NO Need Page view
                    {
                        RocketDial.self.mFavoriteScreenAdapter.mView= new RelativeLayout(context);
                    }else
                    {
                        long t1=System.currentTimeMillis();
                        RocketDial.self.mFavoriteScreenAdapter.mView= (ViewGroup) LayoutInflater.from(context).inflate(R.layout.favoritescreen_layout,null );
                        RocketDial.self.mFavoriteScreenAdapter.initialized=false;
                        long t2=System.currentTimeMillis();
                        LogPrint.LogOut(TAG,"instantiateItem: InFlate Favorite Screen , used time = "+(t2-t1));
                        RocketDial.self.mFavoriteScreenAdapter.doFill((RocketDial)context);
                    }
                }
                ((ViewPager)collection).addView(RocketDial.self.mFavoriteScreenAdapter.mView, 0);
                tv= RocketDial.self.mFavoriteScreenAdapter.mView;
            }else if( tabId.equals("TABID_TOOLBOX") )
            {
                if (RocketDial.self.mToolBoxScreenAdapter==null)
                {
                    RocketDial.self.mToolBoxScreenAdapter=new ToolBoxScreenTab();
                    if( (!RocketDial.targetViewTAG.equals("TABID_TOOLBOX")) && (!RD_Configuration.b_Config_EnablePageView ))//If NO Need Page view
                    {
                        RocketDial.self.mToolBoxScreenAdapter.mView= new RelativeLayout(context);
                    }else
                    {
                        RocketDial.self.mToolBoxScreenAdapter.mView= (ViewGroup) LayoutInflater.from(context).inflate(R.layout.toolboxscreen_layout,null );
                        RocketDial.self.mToolBoxScreenAdapter.initialized = false;
                        RocketDial.self.mToolBoxScreenAdapter.doFill((RocketDial)context);
                    }
                }
                ((ViewPager)collection).addView(RocketDial.self.mToolBoxScreenAdapter.mView, 0);
                tv = RocketDial.self.mToolBoxScreenAdapter.mView;
            }else if( tabId.equals("TABID_GROUPVIEW") )
            {
                if (RocketDial.self.mGroupScreenAdapter==null)
                {
                    RocketDial.self.mGroupScreenAdapter=new GroupScreenTab();
                    if( (!RocketDial.targetViewTAG.equals("TABID_GROUPVIEW")) && (!RD_Configuration.b_Config_EnablePageView ) )//If NO Need Page view
                    {
                        RocketDial.self.mGroupScreenAdapter.mView= new RelativeLayout(context);
                    }else
                    {
                        RocketDial.self.mGroupScreenAdapter.mView= (ViewGroup) LayoutInflater.from(context).inflate(R.layout.groupscreen_layout,null );
                        RocketDial.self.mGroupScreenAdapter.initialized=false;
                        RocketDial.self.mGroupScreenAdapter.doFill((RocketDial)context);
                    }
                }
                ((ViewPager)collection).addView(RocketDial.self.mGroupScreenAdapter.mView, 0);
                tv= RocketDial.self.mGroupScreenAdapter.mView;
            }
            // Placed after the first page view has been added, so the loaders start only once the
            // first visible page is built.
            if (!bLazyLoadCompleted)
            {
                doLazyLoad();
                bLazyLoadCompleted=true;
            }
        }catch(Exception ex)
        {
            LogPrint.LogException(TAG, ex);
        }
        // Reached even after a caught exception, so total time is always logged.
        long end = System.currentTimeMillis();
        LogPrint.LogOut(TAG,"instantiateItem, totally used time = "+(end-start));
        return tv;
    }

    @SuppressLint("NewApi")
    private void doLazyLoad()
    {
        // On API 11 and above each task runs on AsyncTask.THREAD_POOL_EXECUTOR so they load in
        // parallel, because plain execute there runs tasks one after another; executeOnExecutor
        // does not exist below API 11.
        startLoadingHistoryTask();
        startLoadingContactsTask();
        startLoadingFavoritesTask();
        startLoadingGroupsTask();
        // App list and app usage are needed only when search matches application names.
        if (RD_Configuration.m_Config_SEARCHSCREE_matchAPPNAME)
        {
            startLoadingAppsTask();
            startLoadingAppUsageTask();
        }
        startLoadingSearchHistoryTask(); 
        startLoadingPhoneTagTask();
    }
    
    private void startLoadingPhoneTagTask()
    {
        // The flag is set before the task is started, so later calls skip it whatever the task's
        // outcome.
        if (!RocketDial.bPhoneTagListLoadedSuccessfully)
        {
            RocketDial.bPhoneTagListLoadedSuccessfully=true;
            if( Build.VERSION.SDK_INT >= 11)
            {
                new LoadPhoneTagTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,context);
            }else
            {
                new LoadPhoneTagTask().execute(context);
            }
        }
    }

    @SuppressLint("NewApi")
    private void startLoadingSearchHistoryTask()
    {
        if (!RocketDial.bSearchHistoryListLoadedSuccessfully)
        {
            RocketDial.bSearchHistoryListLoadedSuccessfully=true;
            LogPrint.LogOut(TAG,"Start Search History Loading Process");
            if( Build.VERSION.SDK_INT >= 11)
            {
                new LoadSearchHistoryTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,context);
            }else
            {
                new LoadSearchHistoryTask().execute(context);
            }
        }
    }

    @SuppressLint("NewApi")
    private void startLoadingAppUsageTask()
    {
        if (!RocketDial.bAppUsageListLoadedSuccessfully)
        {
            RocketDial.bAppUsageListLoadedSuccessfully=true;
            LogPrint.LogOut(TAG,"Start Search History Loading Process");
            if( Build.VERSION.SDK_INT >= 11)
            {
                new LoadAPPUsageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,context);
            }else
            {
                new LoadAPPUsageTask().execute(context);
            }
        }
    }

    @SuppressLint("NewApi")
    private void startLoadingAppsTask()
    {
        if (!RocketDial.bTaskLoadAppsStarted)
        {
            RocketDial.bTaskLoadAppsStarted=true;
            LogPrint.LogOut(TAG,"Start Apps Loading Process");
            // The Handler binds to the calling thread's looper and starts the app loader 400 ms
            // later; the flag is already set, so calls during that delay do not schedule it again.
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    if( Build.VERSION.SDK_INT >= 11)
                    {
                        new LoadAPPsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,context);
                    }else
                    {
                        new LoadAPPsTask().execute(context);
                    }

                }
            }, 400);
        }
    }

    @SuppressLint("NewApi")
    private void startLoadingGroupsTask()
    {
        // Skips both when groups are already loaded and when a group load has already been
        // started.
        if ((!RocketDial.bGroupListLoadedSuccessfully)&&(!RocketDial.bTaskLoadGroupsStarted))
        {
            RocketDial.bTaskLoadGroupsStarted=true;
            LogPrint.LogOut(TAG,"Start Group Loading Process");
            if( Build.VERSION.SDK_INT >= 11)
            {
                new LoadGroupsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,context);
            }else
            {
                new LoadGroupsTask().execute(context);
            }
        }
    }

    @SuppressLint("NewApi")
    private void startLoadingFavoritesTask()
    {
        // A non-null favorites list counts as already loaded.
        if (FavoritesManager.getInstance().mFavoritesUserList==null&&!RocketDial.bTaskLoadFavoritesStarted)
        {
            RocketDial.bTaskLoadFavoritesStarted=true;
            if( Build.VERSION.SDK_INT >= 11)
            {
                new LoadFavoritesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,context);
            }else
            {
                new LoadFavoritesTask().execute(context);
            }
        }
    }

    @SuppressLint("NewApi")
    private void startLoadingContactsTask()
    {
        // Only acts when ContactData asks for a reload. Starting a load clears that request and
        // bFirstRun; if a load is already running, the request is left set.
        if (ContactData.getInstance(context).needreloadcontact)
        {
            LogPrint.LogOut(TAG,"ContactData.needreloadcontact TRUE");
            if (!RocketDial.bTaskLoadContactsStarted)
            {
                RocketDial.bTaskLoadContactsStarted=true;
                ContactData.getInstance(context).needreloadcontact=false;
                ((RocketDial)context).bFirstRun=false;
                if( Build.VERSION.SDK_INT >= 11)
                {
                    new LoadContactsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,context);
                }else
                {
                    new LoadContactsTask().execute(context);
                }
            }else
            {
                LogPrint.LogOut(TAG,"RocketDial.bTaskLoadContactsStarted Already , Ignore .....");
            }
        }
    }

    @SuppressLint("NewApi")
    private void startLoadingHistoryTask()
    {
        // Both guards are AtomicBooleans; the load starts only if the call log has not been loaded
        // since app start and no history task has been started.
        if (!CallHistoryManager.bCallLogLoadSuccessfullyAfterAppStart.get() && !RocketDial.bAsyncTaskLoadingCallHistoryStarted.get())
        {
            RocketDial.bAsyncTaskLoadingCallHistoryStarted.set(true);
            if( Build.VERSION.SDK_INT >= 11)
            {
                // The task receives the context and the Boolean false as its two parameters.
                new LoadCallHistoryTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,context,false);
            }else
            {
                new LoadCallHistoryTask().execute(context,false);
            }
        }
    }

    @Override
    public void destroyItem(View container, int position, Object object)
    {
        // Only the view is detached; the tab object stays cached in RocketDial, so a later
        // instantiateItem re-adds the same view without rebuilding it.
        LogPrint.LogOut(TAG, "Remove View from position "+position);
        ((ViewPager)container).removeView((View) object);
    }

    /**
     * Holds a page's tag; it is kept in viewidlist.
     */
    private class viewpagaitem
    {
        public String TAG;
    }
}

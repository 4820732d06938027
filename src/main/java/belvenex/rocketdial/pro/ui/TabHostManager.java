package belvenex.rocketdial.pro.ui;

import android.view.ViewGroup;

/**
 * TabHostManager manage th ebottom bar and the viewpager.
 * for ViewPager, we can set the page's index to change that page.
 *
 */
public class TabHostManager{
	
	private TabHostBottomBar mBottomBar;
	private MyViewPager mPageView;

	public TabHostManager(TabHostBottomBar barview ,MyViewPager pager){
		mBottomBar = barview;
		mPageView =pager;		
	}
	public TabHostManager(){
		
	}
	
	public void setTabHostBottomBar(TabHostBottomBar barview){
		mBottomBar = barview;
	}
	
	public void setViewPager(MyViewPager pager){
		mPageView = pager;
	}
	
	/**
	 * switch the view pager and the bottom bar to the tab with the given tag
	 * @param targettag
	 */
	public void switchTabByTAG(String targettag){
		// Nothing happens if the target is already current. An unknown tag switches to index 0.
		// Both the bar and the pager must be set, or this throws.
		String currentTag = mBottomBar.getCurrentTabTag();
		if(!currentTag.equals(targettag)){
			int targetPageIndex = getTargetIndexByTag(targettag);
			//change the viewpage's current item
			mPageView.setCurrentItem(targetPageIndex,false);
			//change the tabhost's current tab
			mBottomBar.setCurrentTab(targetPageIndex);
		}
	}
	
	private int getTargetIndexByTag(String targettag) {
		return mBottomBar.getTargetIndexByTag(targettag);
	}
	
	public String getCurrentTabTag(){
		return mBottomBar.getCurrentTabTag();
	}
	

	
	/**
	 * Set the bottom bar's current screen to 'index'
	 * @param index : index of the screen you want to switch
	 */
	public void setCurrentTab(int index) {
		mBottomBar.setCurrentTab(index);
	}
	public ViewGroup getTabWidget() {
		return this.mBottomBar;
	}
}

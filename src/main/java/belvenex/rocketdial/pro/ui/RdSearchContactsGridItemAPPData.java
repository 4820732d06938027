/*
 * Holds the list of app items behind the app grid adapter, with null-tolerant, bounds-checked
 * reads.
 */
package belvenex.rocketdial.pro.ui;

import belvenex.rocketdial.pro.datatypes.APPInfoItem;

import java.util.ArrayList;

public class RdSearchContactsGridItemAPPData{

    private ArrayList<APPInfoItem> mNaviGridItemDatas;
    
    public RdSearchContactsGridItemAPPData(){
    	
    }
    
    public ArrayList<APPInfoItem> getNaviGridItemDatas(){
    	return mNaviGridItemDatas;
    }
    
    public void setNaviGridItemDatas(ArrayList<APPInfoItem> aNaviGridItemDatas){
    	// Keeps a shallow clone, so later adds or removes on the caller's list do not change the
    	// grid, but the items are shared. A null argument throws.
    	mNaviGridItemDatas = (ArrayList<APPInfoItem>) aNaviGridItemDatas.clone();
    }
    
    public int getChildCount(){
    	return mNaviGridItemDatas != null ? mNaviGridItemDatas.size() : 0;
    }
    
    public APPInfoItem getChildAt(int aPos){
    	// Returns null for an unset list or any position outside 0 to size-1, for example -1 or
    	// size, rather than throwing.
    	return mNaviGridItemDatas != null && aPos >= 0 && aPos < mNaviGridItemDatas.size() ? mNaviGridItemDatas.get(aPos) : null;
    }
    

}

/*
 * Holds the favorite contacts behind the grid adapters, with null-tolerant, bounds-checked reads.
 */
package belvenex.rocketdial.pro.ui;

import belvenex.rocketdial.pro.datatypes.Contact;

import java.util.ArrayList;

public class RdSearchContactsGridItemFavoriteData{

    private ArrayList<Contact> mNaviGridItemDatas;
    
    public RdSearchContactsGridItemFavoriteData(){
    	
    }
    
    public ArrayList<Contact> getNaviGridItemDatas(){
    	return mNaviGridItemDatas;
    }
    
    public void setNaviGridItemDatas(ArrayList<Contact> aNaviGridItemDatas){
    	// Shallow clone: the caller's later list edits do not reach the grid, but the Contact
    	// objects are shared. A null argument throws.
    	mNaviGridItemDatas = (ArrayList<Contact>) aNaviGridItemDatas.clone();
    }
    
    public int getChildCount(){
    	return mNaviGridItemDatas != null ? mNaviGridItemDatas.size() : 0;
    }
    
    public Contact getChildAt(int aPos){
    	// Returns null for an unset list or a position outside 0 to size-1.
    	return mNaviGridItemDatas != null && aPos >= 0 && aPos < mNaviGridItemDatas.size() ? mNaviGridItemDatas.get(aPos) : null;
    }
    

}

/*
 * Holds a list of contacts for the frequent-contacts grid, with null-tolerant, bounds-checked
 * reads.
 */
package belvenex.rocketdial.pro.ui;

import belvenex.rocketdial.pro.datatypes.Contact;

import java.util.ArrayList;

public class RdSearchContactsGridItemFrequentUserData{

    private ArrayList<Contact> mNaviGridItemDatas;

    
    public RdSearchContactsGridItemFrequentUserData(){
    	
    }
    
    public ArrayList<Contact> getNaviGridItemDatas(){
    	return mNaviGridItemDatas;
    }
    
    public void setNaviGridItemDatas(ArrayList<Contact> aNaviGridItemDatas){
    	// Keeps a shallow clone, so later edits to the caller's list leave this one unchanged
    	// while the Contact objects stay shared. A null argument throws.
    	mNaviGridItemDatas = (ArrayList<Contact>) aNaviGridItemDatas.clone();
    }
    
    public int getChildCount(){
    	return mNaviGridItemDatas != null ? mNaviGridItemDatas.size() : 0;
    }
    
    public Contact getChildAt(int aPos){
    	// An unset list, a negative position or one at or past size gives null instead of an
    	// exception.
    	return mNaviGridItemDatas != null && aPos >= 0 && aPos < mNaviGridItemDatas.size() ? mNaviGridItemDatas.get(aPos) : null;
    }
    

}

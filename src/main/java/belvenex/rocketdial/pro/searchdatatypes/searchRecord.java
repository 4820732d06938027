/*
 * Holds the state of one contact search: the query, either text or a list of operations, its type,
 * a status code and the matching contacts. setCurSearchOperation records the query, and matchs
 * tests whether another query agrees with the recorded one over its first N entries.
 */
package belvenex.rocketdial.pro.searchdatatypes;

import belvenex.rocketdial.pro.data.ContactData;
import belvenex.rocketdial.pro.datatypes.Contact;

import java.util.ArrayList;

public class searchRecord {
	public static final int SEARCH_TYPE_STRING = 0;
	public static final int SEARCH_TYPE_OPERATION = 1;
	public static final int STATUS_NONE = 0;
	
	public static final int STATUS_STARTED = 1;
	public static final int STATUS_CANCELED = 2;
	public static final int STATUS_COMPLETED = 3;
	public static final int STATUS_COMPLETED_BUT_TRUNCATED = 4;
	
	public String mCurSearchString = "";
	public ArrayList<ContactData.OneOperation> mCurOperations;
	
	public int searchtype = SEARCH_TYPE_STRING;
	public int status = STATUS_NONE;
	public ArrayList<Contact> mResultList = new ArrayList<Contact>();
	
	
	/**
	 * Starts in string mode with STATUS_NONE, an empty query string and no operation list.
	 */
	public searchRecord(int searchid)
	{
		super();
		mCurSearchString = "";
	}
	
	/**
	 * Resets results, operations and status; the recorded string and searchtype keep their values.
	 */
	public void clear()
	{
		try {
			mResultList.clear();
			status = STATUS_NONE;
			if (mCurOperations != null)
				mCurOperations.clear();
		} catch (Exception e) {
		    e.printStackTrace();
		}
	}
	
	/**
	 * The mode comes from mysearchtype, not the stored searchtype; a length of zero always
	 * matches, and an unknown type never does.
	 */
	public boolean matchs(ArrayList<ContactData.OneOperation> listtocompare, String searchstring, int mysearchtype, int checkstringlen)
	{
		boolean ret = false;
		
		
		if (checkstringlen == 0){
			return true;
		}
		
		switch (mysearchtype)
		{
		case SEARCH_TYPE_STRING:
		    try {
	    		if (searchstring == null){
	    		    ret = false;
	    		}
	    		else 
	    		{
	    		    // Example with recorded "abcd" and given "abx": length 2 compares "ab" with
	    		    // "ab" and matches, 3 fails on "abx" against "abc", and 5 is longer than both
	    		    // strings and fails.
	    		    if (checkstringlen <= searchstring.length() && checkstringlen <= mCurSearchString.length())
	    		    {
	    		        ret = searchstring.substring(0, checkstringlen).equals(mCurSearchString.substring(0, checkstringlen)) ;
	    		    }
	    		    else {
	    		        ret = false;
	                }
	    		}
    		    break;
    		} catch (Exception e) {
    		    e.printStackTrace();
		        break;
    		}
		case SEARCH_TYPE_OPERATION:
		    try {
    			if (listtocompare == null || mCurOperations == null){
    			    ret = false;
    			    break;
    			}
    			
    			int len_tocompare = listtocompare.size();
    			int len_current = mCurOperations.size();
    			
    			// A prefix longer than either list fails, which also keeps get(i) in range in the
    			// loop below.
    			if (checkstringlen > len_tocompare || checkstringlen > len_current){
    			    ret = false;
	                break;
    		    }
    			
    			for (int i=0; i < checkstringlen ; i++)
    			{
    			    if (!mCurOperations.get(i).matches(listtocompare.get(i))) {
    	                return false;
                    }
    			}
    			
    			ret = true;
    		} catch (Exception e) {
    		    e.printStackTrace();
		        break;
    		}
		}
		
		
		return ret;
	}
	
	public void setCurSearchOperation(ArrayList<ContactData.OneOperation> oplist, String currentshowing, int searchtype)
	{
		switch (searchtype)
		{
		case SEARCH_TYPE_STRING:
		    if (currentshowing != null) {
		        mCurSearchString = currentshowing;
		        this.searchtype = searchtype;
            }
		    break;
		case SEARCH_TYPE_OPERATION:
		    if (oplist != null) {
    		    // Shallow copy, so later changes to the caller's list don't alter the recorded
    		    // query; a null argument or unknown type leaves the record unchanged.
    		    mCurOperations = (ArrayList<ContactData.OneOperation>) oplist.clone();
    		    this.searchtype = searchtype;
		    }
		    break;
		}
	}
}

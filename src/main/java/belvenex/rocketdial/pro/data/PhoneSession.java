/*
 * Holds the state of one phone call in public fields with no behaviour of its own. Unset fields
 * keep Java defaults: 0, false or null.
 */
package belvenex.rocketdial.pro.data;

import belvenex.rocketdial.pro.listenerservice.CallerID_Outgoing_View;

public class PhoneSession {
	// phone + status
	public int contactId;
	public int mPhotoid;
	public int calltype;
	public int currentstate;//:ring status,connected,dis-connect.
	public boolean ismissedCall;
	
	public int note_type;
	public String note_str;
	public int note_id;
	
	public String OrgStr;
	public String formated_phonenumber_shown;  // to distinguish private number,unknown,formated number str
	public String location_Str;
	
	public String contactdisplayname;
	public String phonenumber;
	public String HDURI;
	public int mState;
	
	/**
	 * Stays null until an outgoing caller ID view is attached.
	 */
	public CallerID_Outgoing_View outgoingview = null;
	
	/**
	 * Both missed-call times stay 0 until they are assigned.
	 */
	public long mMissedCallStartTime = 0;
	public long mMissedCallEndTime = 0;
	
	public int status_outgoingcallerid = 0;
	
	public boolean isincoming = false;
	
	public boolean isFinished = false;
	
	public long mCallConnctedTime = 0;
}

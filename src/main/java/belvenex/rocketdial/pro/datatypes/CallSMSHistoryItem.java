/*
 * One row of call or SMS history, or a section header when isheader is set, carrying the cached
 * name in several search forms plus call details, SMS details, contact link, photo and selection
 * state.
 */
package belvenex.rocketdial.pro.datatypes;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class CallSMSHistoryItem {
    public String headerName;
    public boolean isheader;
    public String headerName_sub;
    public static int TYPE_CALLLOG = 1;
    /**
     * Computed once at class load as TYPE_CALLLOG + 1, giving 2.
     */
    public static int TYPE_SMSLOG = TYPE_CALLLOG + 1;

    public String cachedname = null;
    public String cachedname_for_search;

    public String normalizedName;
    public String normalizedName_indexstr;
    public String normalizedName_to_num;
    public String normalizedName_fullpinyin_to_num;

    public String smsbody;
    public String smsstatus;
    public int smstype;
    public int smsread;
    /**
     * Call fields start at 0 for duration and times and at -1 for id and type until they are
     * filled.
     */
    public long callduration = 0;
    public int callid = -1;
    public int calltimes = 0;
    public int calltype = -1;
    public int sms_call_type;
    public int smsthreadid;
    public Bitmap imageBitmap;
    public int smsperson = -1;
    public String location;
    public String phonenumber = null;
    public long date;
    public long contactid = -1;
    /**
     * Kept apart from contactid, which starts at -1, and starts false.
     */
    public boolean contact_id_checked = false;
    public int smsprotocol;
    public int smsid;
    public int photo_id;
    public int cached_numbertype;
    public int cachedphonetype;
    public int isnew;
    public boolean photochecked;
    public boolean selected;
    public ArrayList<Integer> linkedidlist;
    public boolean start_to_check = false;
    /**
     * Starts at -1 until a SIM slot value is assigned.
     */
    public int sim_index = -1;
}

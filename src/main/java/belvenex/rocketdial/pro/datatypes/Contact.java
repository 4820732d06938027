/*
 * Holds what the app keeps about one contact or list header: ids, display name in raw and
 * normalized forms, name parts and phonetic names, ContactField lists per data kind, search match
 * state, photo, groups, history and ringtone. Only phonenumberlist is created with the object;
 * every other list starts null, so code that adds to one must create it first.
 */
package belvenex.rocketdial.pro.datatypes;

import android.net.Uri;

import java.util.ArrayList;

public class Contact {
    public static final int TYPE_NORMAL = 0;
    /**
     * TYPE_NORMAL is 0 and TYPE_FAVORITE is 1.
     */
    public static final int TYPE_FAVORITE = TYPE_NORMAL + 1;

    public static final int HD_PHOTO_SET = 1;
    public static final int HD_PHOTO_NOT_SET = HD_PHOTO_SET + 1;
    /**
     * HD_PHOTO_SET is 1, HD_PHOTO_NOT_SET is 2 and this one is 2 + 3 = 5, so the three values are
     * distinct.
     */
    public static final int HD_STORAGE_NOT_AVALIABLE = HD_PHOTO_NOT_SET + 3;

    public int contactid = -1;
    public int rawcontactId;
    public String displayname = null;
    /**
     * The only list built in the field initializers; the other ContactField lists stay null until
     * assigned.
     */
    public ArrayList<ContactField> phonenumberlist = new ArrayList<ContactField>();
    public ArrayList<ContactField> emailinfolist;
    public ArrayList<ContactField> addressinfolist;
    public ArrayList<ContactField> companyinfolist;
    public ArrayList<ContactField> IMinfolist;
    public ArrayList<ContactField> wechatinfolist;
    public ArrayList<ContactField> whatsapplist;
    public ArrayList<ContactField> websiteinfolist;
    public ArrayList<ContactField> notesinfolist;
    public ArrayList<ContactField> nicknamelist;
    public ArrayList<ContactField> eventinfolist;

    public int favoritephonetype = -1;
    public String favoritephonenumber;
    public CharSequence headerName;
    public boolean isHeader;

    public String displayname_raw;
    public String displayname_uppercase;
    public String displayname_normalized_uppercase;
    public String displayname_normalized_num;

    public String familyname;
    public String middlename;
    public String givenname;
    public String phoneticname;
    public String phoneticname_last;
    public String phoneticname_middle;
    public String phoneticname_given;

    public String contactPY_indexstr;
    public String contactPY_fullpinyin_normorlized_to_num;

    /**
     * score starts at 1, while matched_type and favorite_matching_type start at Java's default 0
     * until set.
     */
    public double score = 1;
    public boolean selected;
    public boolean photochecked;
    public int matched_type;
    public String name_matchedindex;
    public long time_contacted = 0;
    public byte[] photobytes;
    public int photo_id;
    public int contacttype;
    public ArrayList<GroupItem> groupItemlist;
    public CallSMSHistoryItem historyitem = null;
    /**
     * Both action ids start at -1 until a value is assigned.
     */
    public int mwhatsappactionid = -1;
    public int mwechatactionid = -1;

    public GroupItem search_groupitem;
    public APPInfoItem search_appitem;
    public boolean isAPPRecommendView = false;

    public int favorite_matching_type;
    public String lookupkey = null;

    public String ringtonetitle;
    public Uri ringtoneUri;
    public ArrayList<RawContactInfo> rawcontact_info;
}

/*
 * One data row of a contact plus the state used to show and search it. The row holds the data1
 * value with uppercase and normalized forms, display name forms, header flag, photo, presence and
 * match info, and organization text. The TYPE_ constants are int values built as single bits so
 * they can be combined with | and tested with &.
 */
package belvenex.rocketdial.pro.datatypes;

public class ContactField {
    public int issuperprimary;
    public int contactid;
    public String mimetype;
    public String lookupkey;
    public int content_type;
    public String data1;
    public String data1_uppercase;
    public String data1_normalized_upper;
    public String data1_normalized_num;
    public String data1_normalized_fullpy_num;
    public String data1_normalized_fullpy_indexstr;
    public int data2;
    public String data3;
    public String title;
    /**
     * A new field is a data row with no header name until these are changed.
     */
    public String headerName = null;
    public boolean isHeader = false;
    public String displayname;
    public String displayname_upper;
    public String displayname_normalized_upper;
    public String displayname_normalized_num;
    public int isprimary;
    public boolean photochecked = false;
    public int photo_id;
    /**
     * rawcontactid, presence and itemid all start at -1 until set.
     */
    public int rawcontactid = -1;
    public long time_contacted;
    public String matchedindex;
    public int presence = -1;
    public int itemid = -1;
    public String phonenumber_formated;
    public String phonenumber_forsearch;
    public boolean selected = false;
    /**
     * Defaults to 1, the value of TYPE_ITEM_CONTACT_NAME_MATCHED.
     */
    public int matched_type = 1;

    /**
     * Each flag doubles the one before, so this chain runs as single bits from 1 up to
     * TYPE_ITEM_ACTION_ADDCONTACT_MATCHED = 1 << 18 = 262144.
     */
    public static final int TYPE_ITEM_CONTACT_NAME_MATCHED = 1;
    public static final int TYPE_ITEM_PHONENUMBER_MATCHED = TYPE_ITEM_CONTACT_NAME_MATCHED << 1;
    public static final int TYPE_ITEM_EMAIL_MATCHED = TYPE_ITEM_PHONENUMBER_MATCHED << 1;
    public static final int TYPE_ITEM_ADDRESS_MATCHED = TYPE_ITEM_EMAIL_MATCHED << 1;
    public static final int TYPE_ITEM_COMPANY_MATCHED = TYPE_ITEM_ADDRESS_MATCHED << 1;
    public static final int TYPE_ITEM_NICKNAME_MATCHED = TYPE_ITEM_COMPANY_MATCHED << 1;
    public static final int TYPE_ITEM_NOTES_MATCHED = TYPE_ITEM_NICKNAME_MATCHED << 1;
    public static final int TYPE_ITEM_WEBSITE_MATCHED = TYPE_ITEM_NOTES_MATCHED << 1;
    public static final int TYPE_ITEM_IM_MATCHED = TYPE_ITEM_WEBSITE_MATCHED << 1;
    public static final int TYPE_ITEM_EVENT_MATCHED = TYPE_ITEM_IM_MATCHED << 1;
    public static final int TYPE_ITEM_GROUP_MATCHED = TYPE_ITEM_EVENT_MATCHED << 1;
    public static final int TYPE_ITEM_RINGTONE_MATCHED = TYPE_ITEM_GROUP_MATCHED << 1;
    public static final int TYPE_ITEM_HDPHOTO_MATCHED = TYPE_ITEM_RINGTONE_MATCHED << 1;
    public static final int TYPE_ITEM_CALLHISTORY_NAME_MATCHED = TYPE_ITEM_HDPHOTO_MATCHED << 1;
    public static final int TYPE_ITEM_CALLHISTORY_PHONE_MATCHED = TYPE_ITEM_CALLHISTORY_NAME_MATCHED << 1;
    public static final int TYPE_ITEM_VCARD_MATCHED = TYPE_ITEM_CALLHISTORY_PHONE_MATCHED << 1;
    public static final int TYPE_ITEM_ACTION_CALL_MATCHED = TYPE_ITEM_VCARD_MATCHED << 1;
    public static final int TYPE_ITEM_ACTION_SMS_MATCHED = TYPE_ITEM_ACTION_CALL_MATCHED << 1;
    public static final int TYPE_ITEM_ACTION_ADDCONTACT_MATCHED = TYPE_ITEM_ACTION_SMS_MATCHED << 1;
    /**
     * Restarts the chain at 8388608 = 1 << 23, so bits 19 to 22 are not used by these match flags.
     * The five flags after it double up to TYPE_ITEM_ACTION_SEARCH_INTERNET_MATCHED = 1 << 28 =
     * 268435456.
     */
    public static final int TYPE_ITEM_CONTACT_NAME_FULLPY_MATCHED = 8388608;
    public static final int TYPE_ITEM_CALLHISTORY_NAME_FULLPY_MATCHED = TYPE_ITEM_CONTACT_NAME_FULLPY_MATCHED << 1;
    public static final int TYPE_ITEM_WECHAT_MATCHED = TYPE_ITEM_CALLHISTORY_NAME_FULLPY_MATCHED << 1;
    public static final int TYPE_ITEM_WHATSAPP_MATCHED = TYPE_ITEM_WECHAT_MATCHED << 1;
    public static final int TYPE_ITEM_APP_NAME_MATCHED = TYPE_ITEM_WHATSAPP_MATCHED << 1;
    public static final int TYPE_ITEM_ACTION_SEARCH_INTERNET_MATCHED = TYPE_ITEM_APP_NAME_MATCHED << 1;

    /**
     * TYPE_HEADER is 1 << 20 and TYPE_ITEM_INDICATOR_ADD_GROUP is 1 << 19, both inside the gap
     * between the two match-flag chains.
     */
    public static final int TYPE_HEADER = 1048576;
    public static final int TYPE_ITEM_INDICATOR_ADD_GROUP = 524288;
    /**
     * Same value as TYPE_HEADER (1 << 20), so the number 1048576 alone cannot tell the two apart.
     * GROUP_TITLE is 1 << 21 and GROUP_EVENT is 1 << 22.
     */
    public static final int TYPE_ITEM_GROUP_COMPANY = 1048576;
    public static final int TYPE_ITEM_GROUP_TITLE = TYPE_ITEM_GROUP_COMPANY << 1;
    public static final int TYPE_ITEM_GROUP_EVENT = TYPE_ITEM_GROUP_TITLE << 1;

    /**
     * Organization text in formatted, uppercase and normalized forms, with company name and
     * department kept apart.
     */
    public String formatedorginfo_norm_for_search_to_num;
    public String formatedorginfo;
    public String formatedorginfo_uppercase;
    public String formatedorginfo_norm_raw_uppercase;
    public String org_company_formated_name;
    public String department;
}

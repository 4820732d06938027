/*
 * One row of a settings list: an image id, a command id, top and bottom text, and flags for
 * checkbox or option-box style, checked state, radio-button state and whether a notification is
 * needed.
 */
package belvenex.rocketdial.pro.datatypes;

public class PreferenceItem {
    public int mimgid;
    public String mtopbarstring;
    public String mbottombarstring;
    public boolean misCheckbox;
    public boolean misOptionBox;
    public boolean misChecked;
    public boolean misRadioButtonChecked;
    public int mCMDID;
    public boolean bNeedNotification;
    
    /**
     * Same as the nine-argument form but with bNeedNotification fixed at false. The command id
     * comes second, before the two strings.
     */
    public PreferenceItem(int imgid, int CMDID ,String topbarStr,String bottombarStr,boolean bIsCheckBox, boolean bIsOptionBox, boolean bIsChecked, boolean bIsRadioButtonChecked){
        mimgid = imgid;
        mtopbarstring = topbarStr;
        mbottombarstring=bottombarStr;
        misCheckbox = bIsCheckBox;
        misOptionBox = bIsOptionBox;
        misChecked = bIsChecked;
        misRadioButtonChecked = bIsRadioButtonChecked;
        mCMDID = CMDID;
        bNeedNotification = false;
    }

    /**
     * Sets every field from its matching argument, including bNeedNotification.
     */
    public PreferenceItem(int imgid, int CMDID ,String topbarStr,String bottombarStr,boolean bIsCheckBox, boolean bIsOptionBox, boolean bIsChecked, boolean bIsRadioButtonChecked, boolean bNeedNotificaiton){
        mimgid = imgid;
        mtopbarstring = topbarStr;
        mbottombarstring=bottombarStr;
        misCheckbox = bIsCheckBox;
        misOptionBox = bIsOptionBox;
        misChecked = bIsChecked;
        misRadioButtonChecked = bIsRadioButtonChecked;
        mCMDID = CMDID;
        bNeedNotification = bNeedNotificaiton;
    }
}

/*
 * Plain holder for one app entry: its name in raw, uppercase and normalized forms, package and
 * version details, download links, description, icon, installed-app info and an item type.
 */
package belvenex.rocketdial.pro.datatypes;

import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;

public class APPInfoItem {
    public static final int APPTYPE_DEFAULT = 0;
    /**
     * APPTYPE_DEFAULT is 0 and APPTYPE_RECOMMEND is 1.
     */
    public static final int APPTYPE_RECOMMEND = APPTYPE_DEFAULT + 1;

    public String mAppName;
    public String mAppName_uppercase;
    public String mAppName_Normalized;
    public String mAppPackagename;
    public String mAppVersionName;
    public int mAppVersionCode;
    public String mAppUpdateMessage;
    public String mAppDirectDownloadLink;
    public String mAppGPDownloadLink;
    public String mAppDescription;
    public String mAppIconUri;
    public String mCountry;
    public ApplicationInfo mAppInfo;
    public Drawable mAppDrawable;
    /**
     * A new item is the default type until something sets it to APPTYPE_RECOMMEND.
     */
    public int mAppItemType = APPTYPE_DEFAULT;
}

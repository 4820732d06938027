/*
 * Builds the searchable list of launchable apps and holds a list of recommended apps, all kept in
 * the one instance that getInstance creates on first use. LoadApps asks the package manager for
 * launcher activities and skips packages with either ignored prefix. It fills an APPInfoItem for
 * each remaining activity, stores the finished list, wraps each item in a Contact for search, and
 * then posts MESSAGE_ON_APP_LOAD_COMPLETED to the UI thread. Recommended apps come from a local
 * file through loadRecommenedApp; getRecommendedApp hands them out, and its three-argument form
 * first drops installed apps and those whose country does not match.
 */
package belvenex.rocketdial.pro.dataloader;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import belvenex.rocketdial.pro.CloudCheckManager;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.data.ContactToPY;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.datatypes.APPInfoItem;
import belvenex.rocketdial.pro.datatypes.Contact;
import belvenex.rocketdial.pro.utils.LogPrint;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class APPsManager extends RDManager
{
    private static final String TAG = "APPsManager";
    private static APPsManager mAppManager;
    /**
     * Replaced by a new list on each LoadApps call rather than cleared. A caller holding the old
     * reference keeps the old contents.
     */
    public  List<APPInfoItem> mAppListItems;
    private ArrayList<APPInfoItem> mAppRecommendList;
    /**
     * Holds one Contact per entry of mAppListItems, in the same order, with only search_appitem
     * set.
     */
    private ArrayList<Contact> mAppListForSerach;
    public boolean bAppListLoadSuccessfully = false;

    public boolean isAPPLoadedSuccessfully(){
        return bAppListLoadSuccessfully;
    }

    public void setAPPLoadedSuccessfully(boolean bLoad){
        bAppListLoadSuccessfully = bLoad;
    }


    /**
     * Delegates to LoadApps with force set to true.
     */
    @Override
    public void load(Context context) {
        LogPrint.LogOut(TAG,"LoadContactsTask Called !!!!");
        boolean bForce = true;
        LoadApps(context,bForce);
    }


    public void LoadApps(Context context,boolean force) {
        List<APPInfoItem>  listItems      = new ArrayList<APPInfoItem>();
        Intent             mainintent     = new Intent(Intent.ACTION_MAIN, null);
        mainintent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Flags 0 with a launcher intent yields one ResolveInfo per launcher activity, so an app
        // with two launcher activities produces two items.
        List<ResolveInfo>  infoList = context.getPackageManager().queryIntentActivities(mainintent, 0);

        if(infoList!= null){
            for (ResolveInfo info : infoList) {
                ApplicationInfo appInfo = info.activityInfo.applicationInfo;

                if ( isAppInIgnoreList( appInfo) == false )
                {
                    APPInfoItem item = new APPInfoItem();
                    item.mAppInfo = appInfo;
                    // loadLabel returns a CharSequence; it is converted to a plain String.
                    item.mAppName = info.loadLabel(context.getPackageManager()).toString();
                    item.mAppPackagename = appInfo.packageName;


                    // When the language needs pre-normalizing, the first string from
                    // NormalizeString is passed through convertonumber. Otherwise the normalized
                    // name is simply the uppercase label.
                    if(RD_Configuration.isLanguageNeedPreNormalize())
                    {
                        String tar = ContactToPY.NormalizeString(item.mAppName,false)[0];
                        item.mAppName_Normalized = ContactToPY.convertonumber(tar);
                    }
                    else if(item.mAppName != null)
                    {
                        item.mAppName_Normalized = item.mAppName.toUpperCase();
                    }

                    item.mAppName_uppercase  = item.mAppName.toUpperCase();

                    // Each short name is inserted at index 0, so short names end up at the front
                    // in reverse discovery order. For example, if "Map" is found before "Fax", the
                    // list starts Fax, Map, followed by all longer names in query order.
                    if(AppisInPriorityAppList(item))
                    {
                        listItems.add(0,item);
                    }
                    else
                    {
                        listItems.add(item);
                    }
                }
            }
        }


        // The field is assigned only after the whole list is built, so it never points at a partly
        // filled list.
        mAppListItems = listItems;
        boolean addAppRecommendationToSearch = false;
        if(addAppRecommendationToSearch)
        {
            addAppRecommendToAppSearchList();
        }


        // Rebuilt from scratch after mAppListItems is set, so the search list matches the new app
        // list.
        mAppListForSerach = new ArrayList<Contact>();
        for(int i = 0 ; i < mAppListItems.size() ; i++)
        {
            Contact item = new Contact();
            item.search_appitem = mAppListItems.get(i);
            mAppListForSerach.add(item);
        }

        RocketDial.SendMessageToUIThread("MESSAGE_ON_APP_LOAD_COMPLETED");
    }


    /**
     * Returns true when the label is three characters or shorter. For example, "Map" (3) qualifies
     * but "Maps" (4) does not.
     */
    private boolean AppisInPriorityAppList(APPInfoItem item){
        if(item.mAppName.length() <= 3){
            return true;
        }

        return false;
    }

    /**
     * Appends each recommended app whose package name is not already in mAppListItems, using a
     * linear scan per item. Added items get a normalized name computed by the same rule LoadApps
     * uses, and their mAppItemType is set to 1. These fields are changed on the objects in
     * mAppRecommendList itself.
     */
    private void addAppRecommendToAppSearchList(){
        List<APPInfoItem> listtoadd = new ArrayList<APPInfoItem>();
        if(mAppRecommendList != null){
            for (int i = 0; i < mAppRecommendList.size(); i++) {
                APPInfoItem item = mAppRecommendList.get(i);
                boolean found = false;
                for (int j = 0; j < mAppListItems.size(); j++) {
                    APPInfoItem itemapp = mAppListItems.get(j);
                    if (itemapp.mAppPackagename.equals(item.mAppPackagename)) {
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    if (RD_Configuration.isLanguageNeedPreNormalize()) {
                        String tar = ContactToPY.NormalizeString(item.mAppName,
                                false)[0];
                        item.mAppName_Normalized = ContactToPY
                                .convertonumber(tar);
                    } else if (item.mAppName != null) {
                        item.mAppName_Normalized = item.mAppName.toUpperCase();
                    }

                    item.mAppItemType = 1;
                    listtoadd.add(item);
                }
            }
        }
        if (mAppListItems != null && listtoadd != null && listtoadd.size() > 0) {
            mAppListItems.addAll(listtoadd);
        }
    }

    /**
     * Excludes any package whose name starts with either prefix; the match is by prefix, not exact
     * name.
     */
    private boolean isAppInIgnoreList(ApplicationInfo appInfo)
    {
        return (appInfo.packageName.startsWith("inteligeen.rocketdial")   ||
                appInfo.packageName.startsWith("com.inteligeen"));
    }


    public static APPsManager getInstance(){
        if(mAppManager == null){
            mAppManager = new APPsManager();
        }
        return mAppManager;
    }

    public ArrayList<Contact> getAppListForSearch(){
        return mAppListForSerach;
    }


    /**
     * Replaces the recommendation list with whatever the local file read returns, which may be
     * null.
     */
    public void loadRecommenedApp(Context mcontext){
        mAppRecommendList = CloudCheckManager.loadAppRecommendationFromLocalFile(mcontext);
    }


    public ArrayList<APPInfoItem> getRecommendedApp(){
        return mAppRecommendList;
    }

    /**
     * Returns null if recommendations were never loaded; otherwise returns a new list. The list is
     * empty when every item is filtered out. Kept items have mAppItemType set to 1 on the shared
     * objects.
     */
    public ArrayList<APPInfoItem> getRecommendedApp(Context context,boolean bCHeckInstall,boolean bCheckCountry){
        ArrayList<APPInfoItem> ret = new ArrayList<APPInfoItem>();
        if(mAppRecommendList == null){
            ret = null;
        }
        else
        {
            Locale currentlocale = Locale.getDefault();
            String currentlanguage = currentlocale.getLanguage();
            for(int i = 0 ; i < mAppRecommendList.size() ; i++){
                APPInfoItem item = mAppRecommendList.get(i);

                if(bCHeckInstall){
                    if(isInstalled(context,item.mAppPackagename)){
                        continue;
                    }
                }

                // An item with a null mCountry passes this check. Otherwise mCountry must equal
                // the default locale's language code or "all". For example, with language "de", an
                // item marked "de" or "all" is kept and one marked "fr" is skipped.
                if(bCheckCountry && item.mCountry != null)
                {
                    if(!((currentlanguage.equals(item.mCountry)) || (item.mCountry.equals("all"))))
                    {
                        continue;
                    }
                }

                boolean bQualified = true;   /// change this for your own checking condition

                if(bQualified)
                {
                    item.mAppItemType = 1;
                    ret.add(item);
                }

            }
        }
        return ret;
    }



    /**
     * Counts a package as installed only if the package manager returns a launch intent for it, so
     * an installed app without a launcher activity reports false.
     */
    protected boolean isInstalled(Context context,String packageName)
    {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent();
        if(packageManager.getLaunchIntentForPackage(packageName) == null)
        {
            System.out.println("APP not found!");
            return false;
        }
        return true;
    }

}

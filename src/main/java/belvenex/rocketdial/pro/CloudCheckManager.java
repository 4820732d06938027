/*
 * Checks a remote server for three kinds of update: the theme list, a newer app version, and an
 * app recommendation file. Each check runs only on Wi-Fi and at most once every three days, using
 * timestamps kept in the "ROCKETDIAL2.6" shared preferences. The theme check compares the number
 * of themes in the freshly downloaded theme_json.txt with the stored copy. If the list grew, it
 * sets RD_Configuration.bThemeHasUpdate, saves it and posts a notification. The version check
 * notifies when the server's versionCode is higher than the installed one. The recommendation file
 * is downloaded by checkAppRecommendationUpdate and later parsed from the same sdcard path by
 * loadAppRecommendationFromLocalFile.
 */
package belvenex.rocketdial.pro;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.datatypes.APPInfoItem;
import belvenex.rocketdial.pro.datatypes.ThemeItem;
import belvenex.rocketdial.pro.datatypes.ThemeJSONResult;
import belvenex.rocketdial.pro.utils.Common;
import belvenex.rocketdial.pro.utils.LogPrint;
import belvenex.rocketdial.pro.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class CloudCheckManager {
    private final static String TAG = null;
    /**
     * Reassigned at the start of each check method and read later by the Runnables that
     * checkThemeUpdate posts. All three methods open the same preferences file, so the posted
     * writes land in the same store.
     */
    private static SharedPreferences msettings_private = null;
    public ArrayList<APPInfoItem> mRecommendedAppList = new ArrayList<APPInfoItem>();

    public void checkAppUpdate() {

    }

    /**
     * Reads the stored list's size and config_version first, then downloads a new list over the
     * same file and parses it again. It decides from the two sizes whether new themes appeared,
     * and records the check time on the DB handler thread.
     */
    public static void checkThemeUpdate(final Context context) {
        msettings_private = context.getSharedPreferences("ROCKETDIAL2.6", Context.MODE_PRIVATE);
        if (RD_Configuration.bThemeHasUpdate == true) {
            LogPrint.LogOut(TAG, "CheckThemeUpdate, Ignore, theme is marked as has update");
            //Already has update, skip checking
            return;
        }
        // The default of 0 means no check has been stored yet, so now minus 0 exceeds the
        // three-day window and the fetch goes ahead.
        long lastthemeservercheckedvalue = msettings_private.getLong("LAST_THEME_SERVER_CHECKTIME", 0);
        long now = System.currentTimeMillis();

        if (!Utils.isWifiConnected(context)) {
            //Only sync when wifi is connected.
            return;
        }

        boolean checktime = true;
        // Three days is 3 * 86400 * 1000 = 259,200,000 ms, which still fits in an int. For
        // example, with a stored value of 1,000,000,000 and now at 1,200,000,000, the difference
        // of 200,000,000 is under the window, so the method logs and returns.
        if (!checktime || ((now - lastthemeservercheckedvalue) >= 3 * 86400 * 1000)) {
            LogPrint.LogOut(TAG, "Start to fetch Theme lists.........");
        } else {
            LogPrint.LogOut(TAG, "It's within 3 days , stop fetching from server, now = " + now + "  stored timevalue = " + lastthemeservercheckedvalue);
            return;
        }

        //get latest theme list from server
        boolean bValidTempFile = false;
        int currentversion = 0;
        int oldremotethemelist = 0;
        // This must run before the download, which writes to the same path. The size read here is
        // the baseline for comparison, and config_version is sent to the server.
        ThemeJSONResult themeresult = Common.util_getLocalStoredRemotePackageInfo(context, "/sdcard/rocketdial/themes/theme_json.txt", 0);
        ArrayList<ThemeItem> itemliststored_local = null;
        if (themeresult != null) {
            itemliststored_local = themeresult.themelist;
        }
        if (itemliststored_local != null) {
            oldremotethemelist = itemliststored_local.size();
        }

        if (themeresult != null) {
            currentversion = themeresult.config_version;
        }

        try {
            LogPrint.LogOut(TAG, "Start to get remote Theme Packages .....");
            String uristr = "http://203.0.113.10/rocketdial/release/checkthemeupdate.php?";
            String filename = "theme_json.txt";
            // With no stored file, currentversion stays 0 and the request ends in
            // "?config_version=0".
            uristr += "config_version=" + currentversion;
            // Writes into the themes directory under the same name parsed above and below. Return
            // codes 0 and 5 both count as having a usable file.
            int ret = Common.util_downloadFromUrl(uristr, "/sdcard/rocketdial/themes/", filename);
            // 0: downloaded, 5: target already exists
            if (0 == ret || 5 == ret) {
                LogPrint.LogOut(TAG, "Download file from URI " + uristr + " successfully");
                bValidTempFile = true;
            } else {
                LogPrint.LogOut(TAG, "Failedto Download file from URI:" + uristr);
            }
        } catch (Exception e) {
            LogPrint.LogException(TAG, e);
        }


        ArrayList<ThemeItem> itemliststored_remote_temp = null;
        // Parses the same path again, so it sees the file just downloaded, or whatever file was
        // already there if the download did not replace it.
        ThemeJSONResult themeresultnew = Common.util_getLocalStoredRemotePackageInfo(context, "/sdcard/rocketdial/themes/theme_json.txt", 0);
        if (themeresultnew != null) itemliststored_remote_temp = themeresultnew.themelist;

        // A missing or empty parsed list clears bValidTempFile even when the download reported
        // success, so no new-theme decision is made.
        if ((itemliststored_remote_temp != null) && (itemliststored_remote_temp.size() != 0)) {
            LogPrint.LogOut(TAG, "Succesfully to get Stored remote Theme Package  ,size = " + itemliststored_remote_temp.size());
        } else {
            LogPrint.LogOut(TAG, "Failed to get Stored remote Theme Package ");
            bValidTempFile = false;
        }
        boolean bNewThemeAppeared = false;
        if (bValidTempFile == true) {
            // Growth only counts against a non-empty baseline. For example, 12 stored and 14
            // downloaded sets the flag, while 12 to 12 or 12 to 10 does not.
            if ((itemliststored_remote_temp != null) && (itemliststored_remote_temp.size() != 0) &&
                    (oldremotethemelist != 0) && (itemliststored_remote_temp.size() > oldremotethemelist)) {
                bNewThemeAppeared = true;
            }

            // With no baseline (no stored file or an empty list), any valid downloaded list is
            // treated as new themes.
            if (oldremotethemelist == 0) {
                bNewThemeAppeared = true;
            }

        }


        if (bNewThemeAppeared == true) {
            /** Mark this item, so that we don't need to check online by default*/
            RD_Configuration.bThemeHasUpdate = true;
            // The preference write is posted to RocketDial.handler_DB and happens only when
            // RocketDial.self and handler_DB are both set. Otherwise neither the timestamp nor the
            // flag is stored, and the next call is not throttled by this run.
            if (RocketDial.self != null && RocketDial.handler_DB != null) {
                RocketDial.handler_DB.post(new Runnable() {
                    public void run() {
                        SharedPreferences.Editor ed = msettings_private.edit();
                        long now = System.currentTimeMillis();
                        ed.putLong("LAST_THEME_SERVER_CHECKTIME", now);
                        // Persists the in-memory flag so it can be restored later under
                        // STATUS_THEME_HAS_UPDATE.
                        ed.putBoolean("STATUS_THEME_HAS_UPDATE", RD_Configuration.bThemeHasUpdate);
                        ed.commit();
                    }
                });
            }


            // GenerateNewThemeNotification reads RocketDial.self and RocketDial.mResource
            // directly, hence the guard on self.
            if (RocketDial.self != null) GenerateNewThemeNotification();
        } else {
            // When no new themes are found, including after a failed download or parse, only the
            // check time is recorded. The three-day wait therefore applies here as well.
            if (RocketDial.self != null && RocketDial.handler_DB != null) {
                RocketDial.handler_DB.post(new Runnable() {
                    public void run() {
                        SharedPreferences.Editor ed = msettings_private.edit();
                        long now = System.currentTimeMillis();
                        ed.putLong("LAST_THEME_SERVER_CHECKTIME", now);
                        ed.commit();
                    }
                });
            }
        }


    }

    /**
     * Builds a notification whose tap opens ManageThemes with the extra "Screen" set to 1. It
     * relies on the static RocketDial.self and RocketDial.mResource, so callers must ensure they
     * are set.
     */
    protected static void GenerateNewThemeNotification() {
        String message = RocketDial.mResource.getString(R.string.message_new_theme_appeared);
        String title = RocketDial.mResource.getString(R.string.title_new_theme_appeared);
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager mNotificationManager = (NotificationManager) RocketDial.self.getSystemService(ns);

        int icon = R.drawable.theme_notification_icon;
        long when = System.currentTimeMillis();

        Context context = RocketDial.self.getApplicationContext();
        CharSequence contentTitle = title;
        CharSequence contentText = message;
        Intent notificationIntent = new Intent(RocketDial.self, ManageThemes.class);
        notificationIntent.putExtra("Screen", 1);
        // From Android 12 a PendingIntent must say whether it is mutable; this one is never changed.
        PendingIntent contentIntent = PendingIntent.getActivity(RocketDial.self, 0, notificationIntent,
                android.os.Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);

        // Notification channels exist from API 26. Creating a channel again with the same id does
        // not duplicate it, so this runs on every call.
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            mNotificationManager.createNotificationChannel(new NotificationChannel(
                    "theme_updates", title, NotificationManager.IMPORTANCE_DEFAULT));
        }
        Notification.Builder builder = new Notification.Builder(context)
                .setAutoCancel(true)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setContentIntent(contentIntent)
                .setSmallIcon(icon)
                .setWhen(System.currentTimeMillis())
                .setOngoing(true);
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            builder.setChannelId("theme_updates");
        }

        Notification notification = builder.getNotification();

        // Posting again with id 10 replaces any earlier theme notification. It stays separate from
        // the app-update notification, which uses id 11.
        final int HELLO_ID = 10;
        mNotificationManager.notify(HELLO_ID, notification);


    }

    /** Tells of a newer app version; a tap opens its download page. */
    protected static void GenerateNewAppVersionNotification(Context context, APPInfoItem item) {
        String name = context.getString(R.string.app_name);
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The Play download link is preferred when it is non-null and non-empty; otherwise the
        // direct download link is used.
        String link = (item.mAppGPDownloadLink != null && item.mAppGPDownloadLink.length() > 0) ? item.mAppGPDownloadLink : item.mAppDirectDownloadLink;
        // FLAG_ACTIVITY_NEW_TASK lets the view intent start from a context that need not be an
        // Activity.
        Intent notificationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent,
                android.os.Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);

        if (android.os.Build.VERSION.SDK_INT >= 26) {
            mNotificationManager.createNotificationChannel(new NotificationChannel(
                    "app_updates", name, NotificationManager.IMPORTANCE_DEFAULT));
        }
        Notification.Builder builder = new Notification.Builder(context)
                .setAutoCancel(true)
                .setContentTitle(name + " " + item.mAppVersionName)
                .setContentText(item.mAppUpdateMessage)
                .setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.notification_icon)
                .setWhen(System.currentTimeMillis());
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            builder.setChannelId("app_updates");
        }

        // A fixed id, so a newer version notice replaces an older one.
        final int APP_UPDATE_ID = 11;
        mNotificationManager.notify(APP_UPDATE_ID, builder.getNotification());
    }

    /**
     * Throttled separately from the theme check by its own preference key. It downloads the latest
     * app info and compares its versionCode with the installed package's versionCode.
     */
    public static void checkMainProgramUpdate(final Context context) {
        msettings_private = context.getSharedPreferences("ROCKETDIAL2.6", Context.MODE_PRIVATE);
        long lastthemeservercheckedvalue = msettings_private.getLong("LAST_UPDATE_SERVER_CHECKTIME", 0);
        long now = System.currentTimeMillis();

        if (!Utils.isWifiConnected(context)) {
            //Only sync when wifi is connected.
            return;
        }


        boolean checktime = true;
        // Same three-day window as the theme check, but measured from
        // LAST_UPDATE_SERVER_CHECKTIME.
        if (checktime && ((now - lastthemeservercheckedvalue) < 3 * 86400 * 1000)) {
            LogPrint.LogOut(TAG, "It's within 3 days , stop fetching from server, now = " + now + "  stored timevalue = " + lastthemeservercheckedvalue);
            return;
        }

        try {
            LogPrint.LogOut(TAG, "Start to check version .....");
            String uristr = "http://203.0.113.10/rocketdial/release/update_app_info.txt";
            String filename = null;
            // The filename is whatever follows the release directory prefix, here
            // "update_app_info.txt".
            if (uristr.contains("http://203.0.113.10/rocketdial/release/")) {
                filename = uristr.substring("http://203.0.113.10/rocketdial/release/".length(), uristr.length());
            }
            APPInfoItem ret = Common.util_download_latest_app_info(uristr, "/sdcard/rocketdial/", filename);
            if (ret == null) {
                LogPrint.LogOut(TAG, "Failedto Download file from URI:" + uristr);
            } else {
                // The timestamp is stored only when the info was fetched, so a failed fetch is
                // retried on the next call rather than after three days.
                SharedPreferences.Editor ed = msettings_private.edit();
                long now2 = System.currentTimeMillis();
                ed.putLong("LAST_UPDATE_SERVER_CHECKTIME", now2);
                ed.commit();
            }

            // Reads the installed package's own versionCode for the comparison below.
            PackageManager manager = context.getPackageManager();
            PackageInfo info = null;
            try {
                info = manager.getPackageInfo(
                        context.getPackageName(), 0);
                String packageName = info.packageName;
                int versionCode = info.versionCode;
                String versionName = info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            int currentPackageVersionCode = info.versionCode;
            // For example, a remote code of 42 against an installed 41 posts the notification; an
            // equal or lower code does nothing. Any exception in this block is logged by the outer
            // catch and no notification is sent.
            if (ret.mAppVersionCode > currentPackageVersionCode) {
                GenerateNewAppVersionNotification(context, ret);
            }
        } catch (
                Exception e
                )

        {
            LogPrint.LogException(TAG, e);
        }

    }

    /**
     * Returns the parsed list from the locally saved recommendation file. It returns null when the
     * file is absent, when parsing yields null, or when an exception occurs. The URL is built only
     * to pass along to the parser.
     */
    public static ArrayList<APPInfoItem> loadAppRecommendationFromLocalFile(final Context context) {
        ArrayList<APPInfoItem> data = null;
        try {
            LogPrint.LogOut(TAG, "Start to check app recommend update .....");
            boolean bCheckCountry = true;
            String uristr = GenerateAPPRecommendURL(bCheckCountry);
            String filename = "recommend_app_info.txt";

            // This is the same directory and name that checkAppRecommendationUpdate downloads
            // into.
            File file = new File("/sdcard/rocketdial/", filename);
            if (file.exists() == false) {
                LogPrint.LogOut(TAG, filename + " NOT exists, check default Theme file ");

            } else {
                data = Common.parse_downloaded_app_recommend_info(uristr, "/sdcard/rocketdial/", filename);
                if (data == null) {
                    LogPrint.LogOut(TAG, "Failedto Download file from URI:" + uristr);
                }
            }
        } catch (Exception e) {
            LogPrint.LogException(TAG, e);
            data = null;
        }

        return data;

    }

    /**
     * Unlike the other checks, this one does not return early. Wi-Fi state and the three-day
     * window together decide bNeedDownload, and the download is attempted only when both allow it.
     */
    public static void checkAppRecommendationUpdate(final Context context) {
        msettings_private = context.getSharedPreferences("ROCKETDIAL2.6", Context.MODE_PRIVATE);
        long lastthemeservercheckedvalue = msettings_private.getLong("LAST_CHECK_APPRECOMMEND_SERVER_CHECKTIME", 0);
        long now = System.currentTimeMillis();
        boolean bNeedDownload = true;


        if (!Utils.isWifiConnected(context)) {
            bNeedDownload = false;
        }

        boolean checktime = true;
        if (checktime && ((now - lastthemeservercheckedvalue) < 3 * 86400 * 1000)) {
            LogPrint.LogOut(TAG, "It's within 3 days , stop fetching from server, now = " + now + "  stored timevalue = " + lastthemeservercheckedvalue);
            bNeedDownload = false;
        }

        try {
            LogPrint.LogOut(TAG, "Start to check app recommend update .....");
            boolean bCheckCountry = true;
            String uristr = GenerateAPPRecommendURL(bCheckCountry);
            String filename = "recommend_app_info.txt";
            if (bNeedDownload == true) {
                if (Common.util_download_app_recommend_info(uristr, "/sdcard/rocketdial/", filename) == true) {
                    LogPrint.LogOut(TAG, "Download file " + filename + " successfully");
                    SharedPreferences.Editor ed = msettings_private.edit();
                    long now2 = System.currentTimeMillis();
                    // The check time is saved only after a successful download, so failures are
                    // retried on the next call.
                    ed.putLong("LAST_CHECK_APPRECOMMEND_SERVER_CHECKTIME", now2);
                    ed.commit();
                } else {
                    LogPrint.LogOut(TAG, "Download file " + filename + " failed");
                }
            }


        } catch (Exception e) {
            LogPrint.LogException(TAG, e);
        }

    }


    /**
     * When bOnCountry is true, appends the default locale's language code. An English locale, for
     * example, yields "...?country=en".
     */
    private static String GenerateAPPRecommendURL(boolean bOnCountry) {
        String defaultapprecommendurl = "http://203.0.113.10/rocketdial/release/getrecommenedappfile.php?";
        Locale lc = Locale.getDefault();
        if (bOnCountry) {
            defaultapprecommendurl = defaultapprecommendurl + "country=" + lc.getLanguage();
        }
        return defaultapprecommendurl;
    }
}

/*
 * One theme entry with id, name, package, resource id, selection, priority, type, install and
 * status values, and server image and version data.
 */
package belvenex.rocketdial.pro.datatypes;

public class ThemeItem {
    public static final int TYPE_MAIN_THEME = 0;
    /**
     * TYPE_MAIN_THEME is 0 and TYPE_CALLERID_THEME is 1. The STATUS_ values below run 0, 1, 2.
     */
    public static final int TYPE_CALLERID_THEME = TYPE_MAIN_THEME + 1;

    public static final int STATUS_FEATURED = 0;
    public static final int STATUS_INSTALLED = STATUS_FEATURED + 1;
    public static final int STATUS_HOT = STATUS_INSTALLED + 1;

    public int id = -1;
    public String themename;
    public int resId;
    public boolean isSelected = false;
    public String themepackagename;
    public int themepriority;
    public int type = TYPE_MAIN_THEME;
    public boolean themePackageInstalled = false;
    /**
     * Defaults to 0, which equals STATUS_FEATURED.
     */
    public int theme_status;
    public String imageuri_server;
    public int versioncode_server;

    public ThemeItem() {
    }

    /**
     * Sets only id, name, package, selection, resource id and install flag. type stays
     * TYPE_MAIN_THEME, and priority, status and server fields keep their defaults.
     */
    public ThemeItem(int strid, String name, String packagename, int resourceId, boolean toggle,
            boolean bThemeInstalled) {
        id = strid;
        themename = name;
        themepackagename = packagename;
        isSelected = toggle;
        resId = resourceId;
        themePackageInstalled = bThemeInstalled;
    }
}

/*
 * Groups a theme list with a config version number that starts at 0.
 */
package belvenex.rocketdial.pro.datatypes;

import java.util.ArrayList;

public class ThemeJSONResult {
    public ArrayList<ThemeItem> themelist;
    public int config_version=0;
}

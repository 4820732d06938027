/*
 * One toolbar tab with its touch listener, image id, name, tab id and index.
 */
package belvenex.rocketdial.pro.datatypes;

import android.view.View;

public class ToolBarTab {
    public View.OnTouchListener tls;
    public int imgid;
    public String tabname;
    public int tabid;
    public int index;
}

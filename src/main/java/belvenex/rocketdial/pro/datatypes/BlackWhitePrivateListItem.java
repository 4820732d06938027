/*
 * Shared fields for a list entry: row id, name, number and a mode value that subclasses fill.
 */
package belvenex.rocketdial.pro.datatypes;

public class BlackWhitePrivateListItem {

    public int id;
    public String name;
    public String number;
    public int mode;
}

/*
 * Public fields matching the _id, name, number and mode columns, extended by BlackListItem.
 */
package belvenex.rocketdial.pro.rocketblocker.database;

public class BlackWhitePrivateListItem{
    public int id;
    public String name;
    public String number;
    public int mode;
}

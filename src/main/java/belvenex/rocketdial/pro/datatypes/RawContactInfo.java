/*
 * One raw contact id together with the account name and type it belongs to.
 */
package belvenex.rocketdial.pro.datatypes;

public class RawContactInfo {
    public long rawcontactid;
    public String accountname;
    public String accounttype;
}

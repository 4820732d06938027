/*
 * Pair of account name and type strings, both null until assigned.
 */
package belvenex.rocketdial.pro.datatypes;

public class AccountItem {

    public String account_name = null;
    public String account_type = null;

}

/*
 * Records a phone number together with a start time and a duration.
 */
package belvenex.rocketdial.pro.datatypes;

public class MissedCallDuration {
    public String phonenumber;
    public long starttime;
    public int duration;
}

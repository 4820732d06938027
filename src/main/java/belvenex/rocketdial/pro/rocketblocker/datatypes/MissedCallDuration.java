/*
 * Plain public-field holder pairing a phone number with a start time and a duration.
 */
package belvenex.rocketdial.pro.rocketblocker.datatypes;

public class MissedCallDuration {
	public String phonenumber;
	 public long starttime;
	 public int duration;
	 
}

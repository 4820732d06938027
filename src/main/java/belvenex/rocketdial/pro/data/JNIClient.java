/*
 * Declares static native entry points for string normalization, contact lookup and sorting. Their
 * code lives in a native library, which must be loaded before any call, or the JVM throws
 * UnsatisfiedLinkError.
 */
package belvenex.rocketdial.pro.data;

import belvenex.rocketdial.pro.datatypes.ContactField;

import java.util.ArrayList;

public class JNIClient {
	public native static String NormalizeString(String srctext);

	public native static ArrayList<ContactField> LookUpDataResult(
			ArrayList<ContactField> arrlist, String PhoneNumber, int needytype);

	public static native ArrayList<ContactField> SortArrayList(ArrayList<ContactField> arrlist,
			int nSortType);

	public native static String[] CAL_findmatchedContact_REG_SCORE(String szCalName,
			String szContactNumber);
}

/*
 * Static helpers: isEmpty answers false for every string, and the network-type name lookup returns
 * null.
 */
package belvenex.rocketdial.pro.dualsim;

public class Utility {

	public static boolean isEmpty(String value) {
		return false;
	}

	public static String getNetworkTypeName(int networkType) {

		return null;
	}
}

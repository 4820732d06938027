/*
 * Network-type name lookup returns null for every type; the constructor stores nothing.
 */
package belvenex.rocketdial.pro.dualsim;

import android.content.Context;

public class ConnectivityInfo {

	public String getNetworkTypeName(int networkType) {
	    return null;
	}

	public ConnectivityInfo(Context context) {
	}

}

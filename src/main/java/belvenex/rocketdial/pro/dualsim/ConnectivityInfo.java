package belvenex.rocketdial.pro.dualsim;

import android.content.Context;

public class ConnectivityInfo {

	public String getNetworkTypeName(int networkType) {
	    String lowerString = null;
	    return lowerString;
	}

	public ConnectivityInfo(Context context) {
	}

}

package belvenex.rocketdial.pro.utils;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class Utils {

	private static final String TAG = "Utils";

	/**
	 * Returns true when the adapter call throws, for example when there is no Bluetooth adapter.
	 * Any headset state other than disconnected, such as connecting, counts as connected.
	 */
	public static boolean isBlueToothHeadsetConnected() {
		
		// Check the connection state of the headset profile; assume connected on error
		boolean retval = true;
		try {
			if (BluetoothAdapter.getDefaultAdapter().getProfileConnectionState(BluetoothHeadset.HEADSET)!=  BluetoothHeadset.STATE_DISCONNECTED) {
				retval =  true;
			} else
				retval = false;
			
		} catch (Exception e) {
			
		}
		return retval;
	}


	public static String makesetting(String name, String phone) {
		return name + "\t" + phone;
	}
	/**
	 * Returns one int per character, each 2..9, like keypad letter digits. Returns null for empty
	 * input or any other character; for example, "234" gives {2,3,4} and "204" gives null.
	 */
	public static int[] parseInputString(String input) {
		int len = input.length();
		if (len != 0 ) {
			int[] ret = new int[len];
			for(int i=0;i<len;){
				try {
					ret[i] = Integer.parseInt(input.substring(i, i + 1));
					// make sure it's from 2~9
					if (ret[i] <= 1 || ret[i] > 9) {
						return null;
					}
					i++;
				}catch (Exception e) {
					LogPrint.LogException(TAG, e);
					return null;
				}
			}
			return ret;
		}
		return null;
	}
	/**
	 * A NAME/PHONE pair is joined by a tab in makesetting. The PHONE part starts after the tab.
	 */
	public static String parsesetting(String contactPhone, String str) {
		int index = contactPhone.indexOf("\t");
		if (str.equals("NAME"))
			return contactPhone.substring(0, index);
		else if (str.equals("PHONE"))
			return contactPhone.substring(index + 1);
		else
			return null;
	}
	public void compare() {
	}
	/**
	 * Exact string match only, so a number with spaces or a prefix is not matched.
	 */
	public static boolean isEmergencyNumber(String phonetodial) {
		if (phonetodial == null) {
			return false;
		}
		if (phonetodial.equals("911"))
			return true;
		if (phonetodial.equals("000"))
			return true;
		if (phonetodial.equals("112"))
			return true;
		if (phonetodial.equals("999"))
			return true;
		if (phonetodial.equals("110"))
			return true;
		if (phonetodial.equals("100"))
			return true;
		if (phonetodial.equals("101"))
			return true;
		if (phonetodial.equals("102"))
			return true;
		if (phonetodial.equals("611"))
			return true;
		return false;
	}
	/**
	 * Check if Wifi is connected
	 */
	public static boolean isWifiConnected(Context context) {
		
		ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(
	            Context.CONNECTIVITY_SERVICE);
	    NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	 
		return wifiNetworkInfo.isConnected();
	}	
	
	/**
	 * Check if either wifi or mobile is connected
	 */
	public static boolean hasValidNetwork(Context context) {
		boolean retval = false;
		if (context != null) {
			ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(
		            Context.CONNECTIVITY_SERVICE);
		    NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		    NetworkInfo mobilenetworkinfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		 
			// Both NetworkInfo objects are dereferenced directly.
			retval =  wifiNetworkInfo.isConnected() || mobilenetworkinfo.isConnected();
		}
		return retval;
	}	
		
	/**复制单个文件
     * @param destPath destination file path
     * @param srcPath source file path
     * @return resulting false:failed to copy
     */ 
	public static boolean copyFile(String destPath, String srcPath)
	{
		int bytesum = 0; 
		int byteread = 0; 
		boolean copyresult = false;
		try { 
			File oldfile = new File(srcPath); 
			if (oldfile.exists()) { //文件存在时 
				InputStream inStream = new FileInputStream(srcPath); //读入原文件 
				FileOutputStream fs = new FileOutputStream(destPath); 
				byte[] buffer = new byte[1444]; 
				while ( (byteread = inStream.read(buffer)) != -1) { 
					bytesum += byteread; //字节数文件大小 
					System.out.println(bytesum); 
					fs.write(buffer, 0, byteread); 
				} 
				inStream.close();
				fs.close();
			} 
			// Also set when the source does not exist, so true does not mean a file was written.
			copyresult = true;
		} 
		catch (Exception e) { 
			LogPrint.LogException(TAG, e);
		}
		return copyresult;
	}
	/**
	 * This method converts dp unit to equivalent pixels, depending on device density. 
	 * 
	 * @param dp A value in dp (density independent pixels) unit. Which we need to convert into pixels
	 * @param context Context to get resources and device specific display metrics
	 * @return An int value to represent Pixels equivalent to dp according to device
	 */
	public static int convertDipToPx(int dp,Context context){
	  Resources r = context.getResources();
	  float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
	  // The cast truncates; for example, 10 dp at density 1.5 gives 15 px.
	  return (int) px;
    }
    /**
     * Converts pixels to dp based on the display density
     * @param context context
     * @param pixel size in pixels
     * @return size in dp
     */
    public static int convertPxtoDip(Context context, int pixel)
    {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest dp. For example, 75 px at density 2.0 gives 38.
        int dips = (int)(pixel / scale + 0.5f);
        return dips;
    }
	public static int getScreenWidth(Activity activity)
	{
	  Display display = activity.getWindowManager().getDefaultDisplay();
	  int width = display.getWidth();  // deprecated
	  Log.d(TAG, "Screen Width in pixels=" + width);
	  return width;
	}
	
	public static int getScreenHeight(Activity activity)
	{
	   Display display = activity.getWindowManager().getDefaultDisplay();
	   int height = display.getHeight();  // deprecated
	   Log.d(TAG, "Screen Height in pixels=" + height);
	   return height;
	}

	public static float pixelsToSp(Context context, Float px) {
	    float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
	    Log.d(TAG, "GetTextSize in pixels=" + px + " In Sp=" + px/scaledDensity);
	    return px/scaledDensity;
	}

}

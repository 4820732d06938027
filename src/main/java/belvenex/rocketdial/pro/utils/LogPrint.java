/*
 * Static logging to files under /sdcard/rocketdial. LogOut writes "TAG : message" lines only after
 * SetDebugMode(true) or the constructor has turned file logging on. Its stream is opened lazily
 * and kept open across calls. Each stream is opened without append mode, so opening one replaces
 * the file's previous contents. Dump_LOGCAT separately copies the system log buffer into another
 * file and closes that stream when done.
 */
package belvenex.rocketdial.pro.utils;

import android.annotation.SuppressLint;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

@SuppressLint({ "SdCardPath", "SdCardPath", "SdCardPath", "SdCardPath" })
public class LogPrint {
	private static FileOutputStream outfilestream;
	private static FileOutputStream logcat_outfilestream;
	private static boolean bLogToFile = false;
	private static String logfilename = "/sdcard/rocketdial/rocketdial_log.txt";
	private static String logfilename_logcat = "/sdcard/rocketdial/rocketdial_lasttime_log.txt";
	
	
	//Dump logcat output to file
	public static void Dump_LOGCAT()
	{
	    Process process;
	    // -v time adds a timestamp to each line, and -d dumps the current buffer and exits, which
	    // lets the read loop end.
	    String cmdString = "logcat -v time -d";
		try {
			//Create folder if needed 
			File folder = new File("/sdcard/rocketdial/");
		    if(false == folder.exists())
		    	folder.mkdirs();
			
	    	if(null == logcat_outfilestream)
	    		logcat_outfilestream = new FileOutputStream(logfilename_logcat);
			
		    process = Runtime.getRuntime().exec(cmdString);
	         InputStream inputStream =  process.getInputStream();
	         InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
	         BufferedReader reader = new BufferedReader(inputStreamReader);
		     String line = reader.readLine();
		     while(null != line) {
		    	 logcat_outfilestream.write(line.getBytes("UTF-8"));
		    	 logcat_outfilestream.write("\n".getBytes());
		         line = reader.readLine();
		     }
			logcat_outfilestream.close();
			// Cleared so the next dump opens a fresh stream, which empties the file again.
			logcat_outfilestream = null;
	      } catch (Exception e) {
	    	  e.printStackTrace();
	    	  
	      } 
	}
	public static void LogOut(String TAG, String message) {
		// Null messages are dropped, which matters when LogException passes an exception with no
		// message.
		if(null != message && bLogToFile)
		{
			try {
				File folder = new File("/sdcard/rocketdial/");
			    if(false == folder.exists())
			    	folder.mkdirs();
			    
				if(null == outfilestream)
					outfilestream = new FileOutputStream(logfilename);
				
				String output=TAG + " : " + message;
				outfilestream.write(output.getBytes("UTF-8"));
				outfilestream.write("\n".getBytes());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	public static void SetDebugMode(boolean bFile)
	{
		bLogToFile = bFile;
	}
	public LogPrint(boolean bToFile) {
		try {
			bLogToFile = bToFile;
			// Opens the stream even when bToFile is false, replacing any stream already held.
			outfilestream = new FileOutputStream(logfilename);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}	
	
	public static void LogException(String TAG, Exception e)
	{
		if(e!=null)
		{	try{
				LogOut(TAG,"========================= Exception Happened !!================================");
				LogOut(TAG,e.getMessage());
				StackTraceElement[] stack = e.getStackTrace();
				if(stack != null)
				{
					for(int i=0;i<stack.length;i++)
					{
						LogOut(TAG,stack[i].toString());
					}
					// The closing banner is written only when a stack trace was available.
					LogOut(TAG,"========================= Exception Ended !!================================");
				}
			}catch(Exception annoyexception)
			{
				
			}
		}
	}
	
}

/*
 * Backs up the call log and SMS messages to XML files on external storage, and reads such files
 * back so that each record can be reinserted into the system providers. A backup calls doprepare
 * to open the file and write the root tag. It then calls doBackupSMS or doBackupCallHistory once
 * per item, and finally doClean to finish the document. Those calls share the serializer and
 * outStream fields, so they must run in that order. getValidCallHistoryList reads live call log
 * rows into CallSMSHistoryItem objects. getValidSMSCallHistoryList_FromXMLFile parses a backup
 * file back into items, which doRestoreSMS and doRestoreCallHistory insert one at a time.
 */
package belvenex.rocketdial.pro.backup.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.CallLog;
import android.provider.CallLog.Calls;
import android.util.Log;
import android.util.Xml;

import belvenex.rocketdial.pro.datatypes.CallSMSHistoryItem;
import belvenex.rocketdial.pro.utils.LogPrint;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class SMSCallHistoryRestore {
	public static final String CallLog_URI_ALL = "content://call_log/";
	public static final String SMS_URI_ALL = "content://sms/";
	private static final String TAG = "SMSCallHistoryRestore";
	
	/**
	 * Created by doprepare and set back to null by doClean; both item writers write through it, so
	 * they only succeed between those two calls.
	 */
	private XmlSerializer serializer;

	/**
	 * The open backup file that the serializer writes to; doClean flushes and closes it.
	 */
	private FileOutputStream outStream = null;
	
	String typeString = "xml";
	Context context;

	/**
	 * Directory for SMS backups under the external storage root; pathCallLog below is used for
	 * every other tag name.
	 */
	String pathSMS = Environment.getExternalStorageDirectory() + "/rocketdial/rocketbackup/smslog"; // default
                                  // path
	
	String pathCallLog = Environment.getExternalStorageDirectory() + "/rocketdial/rocketbackup/calllog";
	
	/**
	 * Records the directory chosen by the most recent doprepare call.
	 */
	private Object mCurrentPath;
	
	/**
	 * Picks the directory from tagname: "sms" selects pathSMS and any other value selects
	 * pathCallLog, which also stays the choice when storage is not mounted. The root element is
	 * named after tagname, and the reader later requires it to be "callhistory" or "sms". Failures
	 * are only logged, so serializer can stay null.
	 */
	public void doprepare(Context context, String filename, String tagname){
		LogPrint.LogOut(TAG, "in doPrepare, filename = "  +filename );
		String path = pathCallLog;
		
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) 
		{
        	if(tagname.equals("sms")){
        		path = pathSMS;
        	}
        	else{
        		path = pathCallLog;
        	}
		}
		mCurrentPath = path;
		try{
			File dir = new File(path);
			// The result of mkdirs is ignored; if the directory cannot be made, the
			// FileOutputStream constructor throws instead.
			dir.mkdirs();
			// FileOutputStream opens without append, so an existing backup with the same name is
			// replaced.
			outStream = new FileOutputStream(new File(dir, filename));
			serializer = Xml.newSerializer();
			serializer.setOutput(outStream, "UTF-8");
			serializer.startDocument("UTF-8", true);
			// The root tag is left open here; endDocument in doClean closes it.
			serializer.startTag(null, tagname);
		}
		catch(Exception ex){
			LogPrint.LogException(TAG,ex);
		}
	}
	
	/**
	 * Returns the call log rows as items, leaving out rows treated as messages. Returns null when
	 * the query yields a null cursor. If an exception occurs, it returns whatever list was built
	 * so far, which may be partial.
	 */
	public ArrayList<CallSMSHistoryItem> getValidCallHistoryList(Context context){
		Cursor cursor = null;
		ArrayList<CallSMSHistoryItem> ret = null;
		try{
			LogPrint.LogOut(TAG, "-----> DB_readCallLog <------");

			ContentResolver cr = context.getContentResolver();
			ret = new ArrayList<CallSMSHistoryItem>();
			// Adds a "messageid" column that only some providers have; querying an unknown column
			// throws, and the catch below retries with the plain projection.
			String[] PROJECTION_GALAXY = new String[] {
					Calls._ID, Calls.NUMBER, Calls.CACHED_NAME, Calls.TYPE,
					Calls.DURATION, Calls.DATE, Calls.NEW,Calls.CACHED_NUMBER_TYPE,"messageid",
			};
			String[] PROJECTION = new String[] {
					Calls._ID, Calls.NUMBER, Calls.CACHED_NAME, Calls.TYPE,
					Calls.DURATION, Calls.DATE, Calls.NEW,Calls.CACHED_NUMBER_TYPE
			};

			
			boolean bUsingICS =false;
			int osversion = android.os.Build.VERSION.SDK_INT;
			// SDK level 14 is Ice Cream Sandwich; the extra column and message filtering are only
			// tried from there on.
			if(osversion >= 14 ) //ics
				bUsingICS = true;
			else
				bUsingICS = false;
			
			
			boolean isGalaxy = false;
			if(bUsingICS){
				try{
					cursor = cr.query(Calls.CONTENT_URI, PROJECTION_GALAXY, null, null,Calls.DEFAULT_SORT_ORDER);
					// Reached only if the query with messageid did not throw, so that column is
					// known to exist when it is read below.
					isGalaxy = true;
				}
				catch(Exception ex){
					cursor = cr.query(Calls.CONTENT_URI, PROJECTION, null, null,Calls.DEFAULT_SORT_ORDER);
				}
			}
			else{
				cursor = cr.query(Calls.CONTENT_URI, PROJECTION, null, null,Calls.DEFAULT_SORT_ORDER);
			}
			
			if (cursor == null) {
				return null;
			}
			while (cursor.moveToNext()) {
				CallSMSHistoryItem phonerecord = new CallSMSHistoryItem();

				phonerecord.phonenumber = cursor.getString(cursor.getColumnIndex(Calls.NUMBER));

				phonerecord.cachedname = cursor.getString(

				cursor.getColumnIndex(Calls.CACHED_NAME));
				// The cached name is copied unchanged into the search and normalized-name fields.
				phonerecord.cachedname_for_search = phonerecord.cachedname;
				phonerecord.normalizedName = phonerecord.cachedname;

				phonerecord.cachedphonetype = cursor.getInt(cursor.getColumnIndex(Calls.CACHED_NUMBER_TYPE));
				int logid = cursor.getInt(cursor.getColumnIndex(Calls._ID));

				int type = cursor.getInt(cursor.getColumnIndex(Calls.TYPE));
				phonerecord.calltype = type;
				
				long duration = cursor.getLong(cursor.getColumnIndex(Calls.DURATION));
				
				long calledtime = cursor.getLong(cursor.getColumnIndex(Calls.DATE));
				

				int isnew = cursor.getInt(cursor.getColumnIndex(Calls.NEW));
				phonerecord.isnew = isnew;
				phonerecord.date = calledtime;
				phonerecord.callduration = duration;
				phonerecord.callid = logid;
				phonerecord.sms_call_type = CallSMSHistoryItem.TYPE_CALLLOG;
				
				boolean isCallHistory = true;
				String messageid = null;
				if(bUsingICS && isGalaxy)
				{
					messageid = cursor.getString(cursor.getColumnIndex("messageid"));
				}
				
				// rows carrying a message id are messages, not calls
				if(bUsingICS && phonerecord.calltype == 5)
					phonerecord.calltype = 3;
				else if(bUsingICS && messageid != null)
					isCallHistory = false;
				

				// Example: on ICS or later, a row of type 5 becomes type 3 and is kept even if it
				// has a messageid, because the else branch is skipped. A type 1 row with a
				// non-null messageid is dropped. Before ICS no row is dropped.
				if(isCallHistory)
					ret.add(phonerecord);

			}
			// The success path closes the cursor here, and the catch closes it on failure.
			if (cursor != null) {
				cursor.close();
			}
			return ret;
		}
		catch(Exception ex){
			LogPrint.LogOut(TAG,
					ex.toString());
			LogPrint.LogException(TAG,ex);			
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return ret;
	}
	
	/**
	 * XmlSerializer.endDocument closes every still-open tag, including the root, and flushes.
	 * After that the stream is flushed and closed. Both fields are nulled, so a second call does
	 * nothing.
	 */
	public void doClean(){
		try{
			if (serializer != null) {
				
				serializer.endDocument();
				serializer = null;
			}

			if (outStream != null) {
				outStream.flush();
				outStream.close();
				outStream = null;
			}
		}
		catch(Exception ex){
			LogPrint.LogException(TAG,ex);
		}
	}
	
	
    /**
     * Values for the mode argument of getValidSMSCallHistoryList_FromXMLFile; they select the
     * expected root tag and attribute set.
     */
    public static final int MODE_CALLHISTORY = 0;
    public static final int MODE_SMS = 1;
	
	/**
	 * Writes one empty item element whose attribute names match what the MODE_SMS branch of the
	 * reader looks up. Numeric fields become decimal strings through "" + value. Returns false if
	 * any serializer call throws, including when doprepare has not opened a file.
	 */
	public boolean doBackupSMS(Context context, CallSMSHistoryItem item)
	{
		boolean ret = false;
		
		try {
			serializer.startTag(null, "item");
            serializer.attribute(null, "_id", "" + item.smsid);
            serializer.attribute(null, "address", item.phonenumber);
            serializer.attribute(null, "person", "" + item.smsperson);
            serializer.attribute(null, "date", "" + item.date);
            serializer.attribute(null, "protocol", "" + item.smsprotocol);
            serializer.attribute(null, "read", "" + item.smsread);            
            serializer.attribute(null, "status", item.smsstatus);            
            serializer.attribute(null, "type", "" + item.smstype);            
            serializer.attribute(null, "body", item.smsbody);            
            serializer.attribute(null, "thread_id", "" + item.smsthreadid);
            
            serializer.endTag(null, "item");
			ret = true;

		} catch (Exception e) {
			LogPrint.LogException(TAG,e);
		}
		return ret;
	}
	
	/**
	 * Writes one call record with the attribute names the MODE_CALLHISTORY reader expects. A null
	 * name is written as "" so the attribute is always present, and doRestoreCallHistory turns ""
	 * back into null.
	 */
	public boolean doBackupCallHistory(Context context, CallSMSHistoryItem item)
	{
		boolean ret = false;
		
		try {
			serializer.startTag(null, "item");
            serializer.attribute(null, "id", "" + item.callid);
            serializer.attribute(null, "number", item.phonenumber);
            serializer.attribute(null, "date", "" + item.date);
            serializer.attribute(null, "duration", "" + item.callduration);
            serializer.attribute(null, "newstr", "" + item.isnew);            
            serializer.attribute(null, "name", item.cachedname==null?"":item.cachedname);            
            serializer.attribute(null, "cachednumbertype", "" + item.cachedphonetype);
            serializer.attribute(null, "type", "" + item.calltype);
            
            serializer.endTag(null, "item");
			ret = true;

		} catch (Exception e) {
			LogPrint.LogException(TAG,e);
		}
		return ret;
		
	}

	/**
	 * Returns an empty list if storage is not mounted, if the file cannot be opened, or if mode
	 * matches neither constant. On a parse error it returns the items read up to that point.
	 */
	public ArrayList<CallSMSHistoryItem> getValidSMSCallHistoryList_FromXMLFile(Context context, String filePath, int mode){
		ArrayList<CallSMSHistoryItem> itemlist = new ArrayList<CallSMSHistoryItem>();
        FileInputStream myInput = null;
		LogPrint.LogOut(TAG, "getValidSMSCallHistoryList_FromXMLFile:   fileName = " + filePath);
		
    	try {
    		if(! Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
    	        return itemlist;
    	    }
        	
    		try {
    			myInput = new FileInputStream(filePath); 
    		} catch (Exception ex) {
    			System.out.println(ex);
    			return itemlist;
    		}
        	
    		if(! Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
    	        Log.w("FileUtils", "Storage not available or read only");
    	        return itemlist;
    	    }
    		
    		try {
    			
    			XmlPullParser parser = Xml.newPullParser();
    			// With namespaces off, tag names come back as written and attributes are looked up
    			// with a null namespace.
    			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
    			
    			// A null encoding lets the parser take the encoding from the XML declaration.
    			parser.setInput(myInput, null);
    			// nextTag skips the declaration and whitespace so that require can check the root
    			// start tag.
    			parser.nextTag();
    			
    			if(mode == MODE_CALLHISTORY){
    				parser.require(XmlPullParser.START_TAG, null, "callhistory");

    				// Items are written as empty elements, so each START_TAG is followed directly
    				// by its END_TAG. The extra next() after each item consumes that end tag,
    				// which leaves the root's END_TAG as the only one that stops this loop.
    				while (parser.next() != XmlPullParser.END_TAG) {
    					if (parser.getEventType() != XmlPullParser.START_TAG) {
    						continue;
    					}
    					String nameitem = parser.getName();
    	                if (nameitem.equals("item")) {
    	                	
							String number = parser.getAttributeValue(null,
									"number");

							String date = parser.getAttributeValue(null,
									"date");

							String duration = parser.getAttributeValue(null,
									"duration");

							String newstr = parser.getAttributeValue(null,
									"newstr");
							
							String name = parser.getAttributeValue(null,
									"name");

							String type = parser.getAttributeValue(null, "type");

							String id = parser.getAttributeValue(null, "id");

							String cachednumbertype = parser.getAttributeValue(null,
									"cachednumbertype");
							
	              

							CallSMSHistoryItem item = new CallSMSHistoryItem();
	                    	
	                    	// Fields are set in order, and the item is added even if one throws.
	                    	// Example: a missing "newstr" makes Integer.parseInt(null) throw
	                    	// NumberFormatException, leaving callid, number, date and duration set
	                    	// but name, cached type and call type at their defaults.
	                    	try{
							    item.callid = Integer.parseInt(id);
							    item.phonenumber = number;
							    item.date = Long.parseLong(date);
							    item.callduration = Long.parseLong(duration);
							    item.isnew = Integer.parseInt(newstr);            
							    item.cachedname = name;            
							    item.cachedphonetype = Integer.parseInt(cachednumbertype);
							    item.calltype = Integer.parseInt(type);
	                    	}
	                    	catch(Exception ex){
	                    		LogPrint.LogException(TAG,ex);
	                    	}
	                    	
	                    	itemlist.add(item);
	                    	
	    		            parser.next();
	                    } else {
	                        parser.next();
	                    }
    				}
    			}
    			else if(mode == MODE_SMS){
    				parser.require(XmlPullParser.START_TAG, null, "sms");

    				while (parser.next() != XmlPullParser.END_TAG) {
    					if (parser.getEventType() != XmlPullParser.START_TAG) {
    						continue;
    					}
    					String nameitem = parser.getName();
    	                if (nameitem.equals("item")) {
    	                	
							String address = parser.getAttributeValue(null,
									"address");

							String person = parser.getAttributeValue(null,
									"person");

							String date = parser.getAttributeValue(null,
									"date");

							String protocol = parser.getAttributeValue(null,
									"protocol");
							
							String read = parser.getAttributeValue(null,
									"read");
							
							String status = parser.getAttributeValue(null,
									"status");

							String type = parser.getAttributeValue(null, "type");

							String body = parser.getAttributeValue(null, "body");

							String id = parser.getAttributeValue(null, "_id");

							String thread_id = parser.getAttributeValue(null,
									"thread_id");
							
	              

							CallSMSHistoryItem item = new CallSMSHistoryItem();
	                    	
	                    	// Same partial behaviour as above: if "read" fails to parse, smstype,
	                    	// smsbody, smsstatus and smsthreadid stay unset.
	                    	try{
							    item.smsid = Integer.parseInt(id);
							    item.phonenumber = address;
							    item.smsperson = Integer.parseInt(person);
							    item.date = Long.parseLong(date);
							    item.smsprotocol = Integer.parseInt(protocol);
							    item.smsread = Integer.parseInt(read);            
							    item.smstype = Integer.parseInt(type);            
							    item.smsbody = body;            
							    item.smsstatus = status;
							    item.smsthreadid = Integer.parseInt(thread_id);
	                    	}
	                    	catch(Exception ex){
	                    		LogPrint.LogException(TAG,ex);
	                    	}
	                    	
	                    	itemlist.add(item);
	                    	
	    		            parser.next();
	                    } else {
	                        parser.next();
	                    }
    				}
    			}
    		} catch (Exception ex) {	    			
    			LogPrint.LogException(TAG,ex);
    		}
    	    	
		} catch (Exception ex) {
			ex.printStackTrace(); 
		}
		finally {
			// Closes the input on every path once it has been opened, including the early returns
			// after it.
			if (myInput != null) {
	            try {
					myInput.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
        }
    	
		return itemlist;
	}
	
	
	public boolean doRestoreSMS(Context context, CallSMSHistoryItem item){
        
        boolean ret = false;

        ContentValues values;
        if(item == null){
    		LogPrint.LogOut(TAG, "doRestoreSMS : Invalid Parameter ");
        	return false;
        }
        else{
            try { 
        		
        		values = new ContentValues(); 

        		values.put("address", (item.phonenumber.equals("")?null:item.phonenumber));
        		values.put("person", item.smsperson);
                values.put("date", item.date);
                values.put("protocol", item.smsprotocol);
                values.put("read", item.smsread);
                values.put("status", item.smsstatus);
                values.put("type", item.smstype);
                values.put("body", (item.smsbody.equals("")?null:item.smsbody));

                context.getContentResolver().insert(
                        Uri.parse("content://sms"),
                        values);
                ret = true;
            } catch (Exception e) {
                LogPrint.LogException(TAG,e);
    		}  
        }
        return ret;         
	}
	
	
	
	/**
	 * Inserts one call record into CallLog.Calls, using the provider's column names "name",
	 * "numbertype" and "new" for the cached name, cached number type and new flag. Empty name or
	 * number strings become null. A null cachedname, for example from an item whose parse stopped
	 * early, throws inside the try, so the method returns false.
	 */
	public boolean doRestoreCallHistory(Context context, CallSMSHistoryItem item){
        
        boolean ret = false;

        ContentValues values;

        if(item == null){
    		LogPrint.LogOut(TAG, "doRestoreCallHistory : Invalid Parameter ");
        	return false;
        }
        else{
            try { 
        		
        		values = new ContentValues(); 

        		values.put("name", (item.cachedname.equals("")?null:item.cachedname));
        		values.put("numbertype", item.cachedphonetype);
        		values.put("date", item.date);
        		values.put("duration", item.callduration);
                values.put("new", item.isnew);
                values.put("number", (item.phonenumber.equals("")?null:item.phonenumber));
                values.put("type", item.calltype);
 
                context.getContentResolver().insert(
                		CallLog.Calls.CONTENT_URI,
                        values);
                ret = true;
            } catch (Exception e) {
                LogPrint.LogException(TAG,e);
    		}  
        }
        return ret; 
	}

}

/*
 * Writes the device's SMS messages and call log to XML backup files on external storage. It also
 * reads both sources from their content providers into CallSMSHistoryItem lists. One instance
 * keeps the serializer and output stream as shared state, so calls must follow a fixed order:
 * doprepare opens the file and the root tag, then doBackupSMS or doBackupCallHistory writes one
 * item element per record, and doClean finishes the document and closes the stream. The root
 * element is named after the type passed to doprepare, and each item carries the record's fields
 * as string attributes.
 */
package belvenex.rocketdial.pro.backup.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.CallLog;
import android.util.Xml;

import belvenex.rocketdial.pro.datatypes.CallSMSHistoryItem;
import belvenex.rocketdial.pro.utils.LogPrint;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlSerializer;

public class SMSCallHistoryBackup {
	private static final String TAG = "SMSCallHistoryBackup";
	private XmlSerializer serializer;
	private FileOutputStream outStream = null;
	Context context;
	String typeString = "xml";
	/**
	 * Backup folders for the two kinds of records; doprepare picks between them by its type
	 * argument.
	 */
	String pathSMS = Environment.getExternalStorageDirectory() + "/rocketdial/rocketbackup/smslog";
	String pathCallLog = Environment.getExternalStorageDirectory() + "/rocketdial/rocketbackup/calllog";

	public static final String SMS_URI_ALL = "content://sms/";
	public static final String CallLog_URI_ALL = "content://call_log/";

	/**
	 * Opens (or creates and truncates) fileName under the SMS folder when type is "sms", and under
	 * the call log folder otherwise. It writes the UTF-8 declaration and an open root tag named
	 * type. If storage is not mounted or any step throws, the serializer is still returned, but
	 * without the output or root tag that the later item writes expect.
	 */
	public XmlSerializer doprepare(Context context, String fileName,
			String type) {
		LogPrint.LogOut(TAG, "in doPrepare, filename = " + fileName);
		serializer = Xml.newSerializer();
		String path;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			path = pathCallLog;
			if (type.equals("sms")) {
				path = pathSMS;
			}
			try {
				File dirpath = new File(path);
				if (!dirpath.exists()) {
					dirpath.mkdirs();
				}
				LogPrint.LogOut(TAG, "fileName= " + fileName + "  path = "
						+ path);
				File file = new File(path, fileName);
				if (!file.exists())
					file.createNewFile();
				outStream = new FileOutputStream(file);
				serializer.setOutput(outStream, "UTF-8");
				serializer.startDocument("UTF-8", true);
				serializer.startTag(null, type);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return serializer;
	}

	/**
	 * Reads the whole call log in the provider's default sort order into items tagged
	 * TYPE_CALLLOG. It returns null only when the query yields no cursor. If an exception occurs
	 * while reading, it is logged and the entries collected so far are returned.
	 */
	public ArrayList<CallSMSHistoryItem> getValidHistoryList(Context context) {
		ArrayList<CallSMSHistoryItem> itemlist = null;
		Cursor cursor = null;
		try {
			LogPrint.LogOut(TAG, "-----> DB_readCallLog <------");
			ContentResolver cr = context.getContentResolver();
			itemlist = new ArrayList<CallSMSHistoryItem>();
			String WHERECLAUSE = null;

			String[] PROJECTION_GALAXY = new String[] { CallLog.Calls._ID,
					CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME,
					CallLog.Calls.TYPE, CallLog.Calls.DURATION,
					CallLog.Calls.DATE, CallLog.Calls.NEW,
					CallLog.Calls.CACHED_NUMBER_TYPE,
					"messageid" };
			String[] PROJECTION = new String[] { CallLog.Calls._ID,
					CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME,
					CallLog.Calls.TYPE, CallLog.Calls.DURATION,
					CallLog.Calls.DATE, CallLog.Calls.NEW,
					CallLog.Calls.CACHED_NUMBER_TYPE };

			boolean bUsingICS, bMessageIdAvailable;
			int osversion = Build.VERSION.SDK_INT;
			bUsingICS = (osversion >= 14);
			bMessageIdAvailable = false;

			// On API 14 and later the query first asks for the extra "messageid" column. If the
			// provider rejects it and throws, the query is repeated with the standard projection,
			// and the flag records which column set the cursor has.
			if (bUsingICS) {
				try {
					cursor = cr.query(CallLog.Calls.CONTENT_URI,
							PROJECTION_GALAXY, WHERECLAUSE, null,
							CallLog.Calls.DEFAULT_SORT_ORDER);
					bMessageIdAvailable = true;
				} catch (Exception ex) {
					cursor = cr.query(CallLog.Calls.CONTENT_URI, PROJECTION,
							WHERECLAUSE, null, CallLog.Calls.DEFAULT_SORT_ORDER);
					bMessageIdAvailable = false;
				}
			} else {
				cursor = cr.query(CallLog.Calls.CONTENT_URI, PROJECTION,
						WHERECLAUSE, null, CallLog.Calls.DEFAULT_SORT_ORDER);
				bMessageIdAvailable = false;
			}

			if (cursor == null) {
				return null;
			}

			while (cursor.moveToNext()) {
				CallSMSHistoryItem phonerecord = new CallSMSHistoryItem();
				phonerecord.phonenumber = cursor.getString(cursor
						.getColumnIndex(CallLog.Calls.NUMBER));
				phonerecord.cachedname = cursor.getString(cursor
						.getColumnIndex(CallLog.Calls.CACHED_NAME));
				phonerecord.cachedname_for_search = phonerecord.cachedname;
				phonerecord.normalizedName = phonerecord.cachedname;
				phonerecord.cachedphonetype = cursor.getInt(cursor
						.getColumnIndex(CallLog.Calls.CACHED_NUMBER_TYPE));
				int logid = cursor.getInt(cursor
						.getColumnIndex(CallLog.Calls._ID));
				int type = cursor.getInt(cursor
						.getColumnIndex(CallLog.Calls.TYPE));
				phonerecord.calltype = type;
				long duration = cursor.getLong(cursor
						.getColumnIndex(CallLog.Calls.DURATION));
				long calledtime = cursor.getLong(cursor
						.getColumnIndex(CallLog.Calls.DATE));
				int isnew = cursor.getInt(cursor
						.getColumnIndex(CallLog.Calls.NEW));
				phonerecord.isnew = isnew;
				phonerecord.date = calledtime;
				phonerecord.callduration = duration;
				phonerecord.callid = logid;
				phonerecord.sms_call_type = CallSMSHistoryItem.TYPE_CALLLOG;
				String messageid = null;
				boolean bValid = true;

				// The messageid column is read only when the first query succeeded; otherwise
				// getColumnIndex would not find it.
				if (bUsingICS && bMessageIdAvailable) {
					messageid = cursor.getString(cursor
							.getColumnIndex("messageid"));
				}

				// type 5 entries are reported as missed calls; entries with a message id are skipped
				if (bUsingICS && phonerecord.calltype == 5) {
					phonerecord.calltype = CallLog.Calls.MISSED_TYPE;
				} else if (bUsingICS && messageid != null) {
					bValid = false;
				}

				if (bValid) {
					itemlist.add(phonerecord);
				}
			}
		} catch (Exception e) {
			LogPrint.LogOut(TAG, e.toString());
			LogPrint.LogException(TAG, e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			cursor = null;
		}
		return itemlist;
	}

	/**
	 * Finishing the document lets the serializer close the open root tag before the stream is
	 * flushed and closed. Both fields are nulled so a second call does nothing. It must come after
	 * the last item write.
	 */
	public void doClean() {
		try {
			if (serializer != null) {
				serializer.endDocument();
				serializer = null;
			}
			if (outStream != null) {
				outStream.flush();
				outStream.close();
				outStream = null;
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Appends one item element for an SMS. Null address, status and body become empty strings, and
	 * numeric fields are written through string concatenation. It returns false if any write other
	 * than the body fails.
	 */
	public boolean doBackupSMS(Context context, CallSMSHistoryItem item) {
		try {
			if (item.smsid == 190) {
				LogPrint.LogOut(TAG, "here");
			}
			serializer.startTag(null, "item");
			serializer.attribute(null, "_id", "" + item.smsid);
			serializer.attribute(null, "address",
					item.phonenumber == null ? "" : item.phonenumber);
			serializer.attribute(null, "person", "" + item.smsperson);
			serializer.attribute(null, "date", "" + item.date);
			serializer.attribute(null, "protocol", "" + item.smsprotocol);
			serializer.attribute(null, "read", "" + item.smsread);
			serializer.attribute(null, "status", item.smsstatus == null ? ""
					: item.smsstatus);
			serializer.attribute(null, "type", "" + item.smstype);
			// The body write has its own catch, so a body the serializer rejects is logged and the
			// item is still completed without a body attribute.
			try {
				serializer.attribute(null, "body",
						item.smsbody == null ? "" : item.smsbody);
			} catch (Exception e) {
				LogPrint.LogOut(TAG, "Unrecognized character found");
				LogPrint.LogException(TAG, e);
			}
			serializer.attribute(null, "thread_id", "" + item.smsthreadid);
			serializer.endTag(null, "item");
			return true;
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
			return false;
		}
	}

	/**
	 * Appends one item element for a call log entry, using the fields filled by
	 * getValidHistoryList. Null number and name become empty strings. Any serializer failure is
	 * logged and returns false.
	 */
	public boolean doBackupCallHistory(Context context, CallSMSHistoryItem item) {
		try {
			serializer.startTag(null, "item");
			serializer.attribute(null, "id", "" + item.callid);
			serializer.attribute(null, "number",
					item.phonenumber == null ? "" : item.phonenumber);
			serializer.attribute(null, "date", "" + item.date);
			serializer.attribute(null, "duration", "" + item.callduration);
			serializer.attribute(null, "newstr", "" + item.isnew);
			serializer.attribute(null, "name",
					item.cachedname == null ? "" : item.cachedname);
			serializer.attribute(null, "cachednumbertype", ""
					+ item.cachedphonetype);
			serializer.attribute(null, "type", "" + item.calltype);
			serializer.endTag(null, "item");
			return true;
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
			return false;
		}
	}

	public ArrayList<CallSMSHistoryItem> getValidSMSList(Context context) {
		ArrayList<CallSMSHistoryItem> itemlist = new ArrayList<CallSMSHistoryItem>();
		Cursor cursor = null;
		try {
			try {
				long old = System.currentTimeMillis();

				String[] PROJECTION = new String[] { "_id", "thread_id",
						"address", "person", "date", "protocol", "read",
						"type", "body", "status" };
				// The projection names the raw sms provider columns; each is read back by
				// getColumnIndex in the loop below.
				cursor = context.getContentResolver().query(
						Uri.parse(SMS_URI_ALL), PROJECTION, null, null,
						"date ASC");

				if (cursor == null) {
					return null;
				} else {
					while (cursor != null && !cursor.isClosed()
							&& cursor.moveToNext()) {
						LogPrint.LogOut(TAG, "Reading Next SMS");
						CallSMSHistoryItem smsrecord = new CallSMSHistoryItem();
						smsrecord.smsid = cursor.getInt(cursor
								.getColumnIndex("_id"));
						smsrecord.smsthreadid = cursor.getInt(cursor
								.getColumnIndex("thread_id"));
						smsrecord.phonenumber = cursor.getString(cursor
								.getColumnIndex("address"));
						Integer temp = cursor.getInt(cursor
								.getColumnIndex("person"));
						if (temp != null)
							smsrecord.smsperson = temp;
						smsrecord.date = cursor.getLong(cursor
								.getColumnIndex("date"));
						smsrecord.smsprotocol = cursor.getInt(cursor
								.getColumnIndex("protocol"));
						smsrecord.smsread = cursor.getInt(cursor
								.getColumnIndex("read"));
						smsrecord.smstype = cursor.getInt(cursor
								.getColumnIndex("type"));
						smsrecord.smsbody = cursor.getString(cursor
								.getColumnIndex("body"));
						smsrecord.smsstatus = cursor.getString(cursor
								.getColumnIndex("status"));
						smsrecord.sms_call_type = CallSMSHistoryItem.TYPE_SMSLOG;
						itemlist.add(smsrecord);
					}
					// The cursor is closed on the normal path here, because the inner catch closes
					// it only when an exception occurs.
					if (cursor != null) {
						cursor.close();
						cursor = null;
					}

					long now = System.currentTimeMillis();
					LogPrint.LogOut(TAG, "getSMSLogList used time = "
							+ (now - old) + " Size = " + itemlist.size());
				}
			} catch (Exception e) {
				LogPrint.LogOut(TAG, e.toString());
				LogPrint.LogException(TAG, e);
				if (cursor != null) {
					cursor.close();
				}
				itemlist = null;
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
		return itemlist;
	}
}

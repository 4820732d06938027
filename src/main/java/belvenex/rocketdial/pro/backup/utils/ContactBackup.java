/*
 * Exports contacts as vCards into one file on external storage. getContactsToBackup loads the
 * contacts through ContactData_Backup. doPrepare opens the target file into a static writer shared
 * by every instance, doBackupContact appends one contact's vCard through it, and doClean closes
 * it. Calls made before doPrepare or after doClean still read the vCard and report success, but
 * write nothing.
 */
package belvenex.rocketdial.pro.backup.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.ContactsContract;

import belvenex.rocketdial.pro.backup.data.ContactData_Backup;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.datatypes.Contact;
import belvenex.rocketdial.pro.utils.LogPrint;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;

public class ContactBackup {

	private static final String TAG = "ContactBackup";	
	public static final String pathContct = "/sdcard/rocketdial/rocketbackup/contacts";
	public static final String pathCallHistory = "/sdcard/rocketdial/rocketbackup/calllog";  
	public static final String pathSMS = "/sdcard/rocketdial/rocketbackup/smslog";  
	/**
	 * Contacts keyed by Long, filled by CUR_GenerateHashListForContactList and then passed to the
	 * raw-contact step.
	 */
	private HashMap<Long, Contact> contactmap = new HashMap<Long, Contact>();
	private ArrayList<Contact> contactList; 
	private ArrayList<Contact> contactList_Backup; 
	private static OutputStreamWriter moutputwriter = null;
	
	public  ArrayList<Contact> getContactsToBackup(Context context){  
		ContactData_Backup contactdata = new ContactData_Backup();
		try{
			// The result is built in four steps: read every contact, index them in contactmap, add
			// raw-contact data, then pick those to back up. If any step throws, the returned field
			// keeps its earlier value, which is null on the first call.
			contactList = contactdata.DB_Contact_ReadContactsforAll(context,RD_Configuration.b_Config_SupportRestrictedContactDB);
			contactdata.CUR_GenerateHashListForContactList(contactList, contactmap);
			contactdata.DB_Contact_Fill_RawContacts_Global(context,true,contactList,contactmap);  
			contactList_Backup = contactdata.Internal_getContacts_forOperation(contactList);		
		}catch (Exception e){
			LogPrint.LogException(TAG,e);
		}
		return contactList_Backup; 
	}

	 public  Boolean doPrepare (Context context,String filename,ArrayList<Contact> contactlist ) {
		 boolean bsuccess=false;
		 try
		 {
			 File path = new File(Environment.getExternalStorageDirectory() + "/rocketdial/rocketbackup/contacts");
			 if (!path.exists()) {
				 path.mkdirs();
			 }
			 File file = new File(path,filename);	 
		
			 if(!file.exists()){
				 file.createNewFile();
			}
			
			// A FileOutputStream without append truncates an existing file, so each doPrepare
			// starts the backup empty.
			moutputwriter = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
				
			bsuccess=true;
		 } catch (Exception e) {
			 e.printStackTrace();
			 bsuccess = false;
		 }
		 return bsuccess;
	 }
	 
	 public void doClean() {
		 try {
			 if (moutputwriter != null) {
				 moutputwriter.close();
				 // Clearing the field turns a second doClean into a no-op and stops further
				 // writes.
				 moutputwriter=null;
			 }
		 } catch (Exception e) {
			 LogPrint.LogException(TAG, e);
		 } 	 
	 }
	 
	 public  boolean doBackupContact (Context context,Contact contact) {
			 boolean bsuccess=false; 
			 try {
				boolean bICSabove = false; 
				if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
					bICSabove = false;
				} else {
					bICSabove = true;
				}
				
				// The vCard is fetched by the contact's lookup key through the contacts provider's
				// vCard URI.
				Uri uri = Uri.withAppendedPath(
				ContactsContract.Contacts.CONTENT_VCARD_URI, contact.lookupkey);    
				AssetFileDescriptor fd = context.getContentResolver().openAssetFileDescriptor(   uri, "r");
				
				if (bICSabove)
				{
					FileDescriptor fds = fd.getFileDescriptor();
					InputStream fis = new FileInputStream(fds);
					// The buffer is sized from the declared length and filled by repeated reads
					// until it is full or the stream ends.
					byte[] data = new byte[(int) fd.getDeclaredLength()];
					// If the declared length is unknown (-1), the allocation above throws and the
					// method returns false.
					int off = 0;
					int n;
					while (off < data.length && (n = fis.read(data, off, data.length - off)) > 0) {
						off += n;
					}
					// Only the off bytes actually read are decoded, using the platform default
					// charset.
					String vcard = new String(data, 0, off);
					if (moutputwriter != null)  {
						moutputwriter.write(vcard);					
					}					
				}
				else
				{
					// Below HONEYCOMB, one read call fills the buffer and the whole buffer is
					// decoded.
					FileInputStream fis = fd.createInputStream();
					byte[] data = new byte[(int) fd.getDeclaredLength()];
					fis.read(data);   
					String vcard = new String(data);
					if (moutputwriter != null) {
						moutputwriter.write(vcard);
					}
				}        
				 fd.close();
				 // True means the vCard was read, even if no writer was open to receive it.
				 bsuccess = true;
				 
			} catch (Exception e) {
			 LogPrint.LogException(TAG, e);
		 }	
	
			return bsuccess;
		 } 

	
}

/*
 * Builds and launches Android intents that take a camera photo, pick an image through the app's
 * own GalleryPicker, or crop an image. The crop output size comes from the screen dimensions
 * measured once in the constructor. The image's short side is capped at 2048 for the app's own
 * picker and crop activity, and at 250 for the system gallery and crop intents. doTakePhoto
 * remembers its target file in mCurrentPhotoFile, so the caller's result handler can later hand
 * that file to doCropPhoto or doCropPhotoFromRocketPhotoPicker. Requests carry either a contact id
 * or a group id string. Static helpers join contact ids into a comma list and test for a stored HD
 * photo file.
 */
package belvenex.rocketdial.pro.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.datatypes.Contact;
import belvenex.rocketdial.pro.hdphotopicker.CropImage;
import belvenex.rocketdial.pro.hdphotopicker.GalleryPicker;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class HDPhotoManager 
{
	
	private final static String TAG = "HDPhotoManager";
	private Activity context;
	/**
	 * Folder the camera writes into; doTakePhoto creates it on demand before each capture.
	 */
	public static final File PHOTO_DIR = new File(
			Environment.getExternalStorageDirectory() + "/DCIM/Camera");
	/**
	 * Set by doTakePhoto just before the camera starts, so the activity's result handler can find
	 * the captured image and pass it on for cropping.
	 */
	public File mCurrentPhotoFile;
	public static final int THUMBNAIL_SIZE=200;
	/**
	 * Cap on the short side of the output for the app's own picker and crop activity; the 250 cap
	 * below is used by the system intents.
	 */
	public static final int MAX_WIDTH_FOR_CROP_HD=2048;
	public static final int MAX_WIDTH_FOR_CROP_SMALL=250;
	public static final int CAMERA_WITH_DATA=3023;
	private int screenWidth;
	private int screenHeight;
	private SharedPreferences msetttings;
	/**
	 * Side length in pixels sent as outputX or outputY when the matching screen dimension was
	 * reported as 0.
	 */
	private static final int ICON_SIZE = 96;
	private RD_Lan_Resource mResource;

	/**
	 * The display is measured only here, but the sizing code takes the min and max of the two
	 * values, so the orientation at construction time does not change the result.
	 */
	public HDPhotoManager(Activity context, RD_Lan_Resource resource)
	{
		this.context=context;
		this.mResource = resource;
		DisplayMetrics dm=new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		this.screenWidth=dm.widthPixels;
		this.screenHeight=dm.heightPixels;
	}
	

	public String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The quoted literal gives names like IMG_ followed by date, underscore and time to the
		// second, so two captures in the same second get the same name.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}
	
	public void doTakePhoto(int requestcode) {
		try {
			// Launch camera to take photo for selected contact
			PHOTO_DIR.mkdirs();
			mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());
			final Intent intent = getTakePickIntent(mCurrentPhotoFile);
			context.startActivityForResult(intent, requestcode);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, R.string.photoPickerNotFoundText,
					Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Opens GalleryPicker in crop mode with return-data set. The result arrives in the caller's
	 * onActivityResult under requestcode.
	 */
	public void CallPhotoPickerFromRocketPhotoPicker(int contactID, String groupid,final int requestcode)
	{
		try{
			LogPrint.LogOut(TAG, "In CallPhotoPickerFromRocketPhotoPicker_OnContactID");
			Intent intent=new Intent("rocketdial.android.intent.action.GET_CONTENT");
			intent.addCategory("android.intent.category.DEFAULT");
			ComponentName localComponentName = new ComponentName(context,GalleryPicker.class);
			intent.setComponent(localComponentName);
			intent.setType("image/*");
			intent.putExtra("crop", "true");
			int X,Y;
			// X is the short screen side and Y the long one. Example: 2160x3840 gives X=2160,
			// which exceeds 2048, so Y=(3840/2160)*2048 ≈ 3640.9, truncated to 3640, and X=2048.
			X=(screenWidth<screenHeight?screenWidth:screenHeight);
			Y=(screenWidth<screenHeight?screenHeight:screenWidth);
				
			if(X>MAX_WIDTH_FOR_CROP_HD)
			{
				Y=(int)(((float)Y/X)*MAX_WIDTH_FOR_CROP_HD);
				X=MAX_WIDTH_FOR_CROP_HD;
			}
	        
	        // Only a zero width falls back to ICON_SIZE; otherwise X is used even if it came from
	        // the height.
	        if(screenWidth!=0)
	        {
	        	LogPrint.LogOut(TAG, "User outputX = "+X);
		        intent.putExtra("outputX", X);
	        }
	        else
	        {
	        	LogPrint.LogOut(TAG, "User outputX = "+ICON_SIZE);
	        	intent.putExtra("outputX", ICON_SIZE);
	        }
			if(screenHeight!=0)
			{
				LogPrint.LogOut(TAG, "User outputY = "+Y);
				intent.putExtra("outputY", Y);
			}
	        else
	        {
	        	LogPrint.LogOut(TAG, "User outputY = "+ICON_SIZE);
				intent.putExtra("outputY", ICON_SIZE);
	        }
			intent.putExtra("return-data", true);
			LogPrint.LogOut(TAG, "contactForView.contactid = "+contactID );
			// -1 means no contact. The contact id wins over the group id, and when neither is
			// given no target extra is sent.
			if(-1 != contactID)
				intent.putExtra("contactid", contactID);
			else if (null != groupid)
				intent.putExtra("groupid", groupid);
			
			context.startActivityForResult(intent,requestcode);

		}catch(Exception e)
		{
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Goes through the app's picker with no group id; the result comes back under requestCode.
	 */
	public void doPickPhotoFromGallery(final int contactID, int requestCode, int requestcode_noRocketHDPhoto) {
		// Launch picker to choose photo for selected contact
		CallPhotoPickerFromRocketPhotoPicker(contactID, null, requestCode);
	}
	
	@TargetApi(Build.VERSION_CODES.FROYO)
	public void doCropPhotoFromRocketPhotoPicker(File f, final int contactID, String groupidstr,final int requestcode) {
		try {
	        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
	        	Toast.makeText(context, mResource.getString(R.string.version22required), Toast.LENGTH_LONG).show();
	        } else {
	        	// Registers the file with the media store first; the null MIME type lets the
	        	// scanner infer it from the extension.
	        	MediaScannerConnection.scanFile(context, new String[] {f.getAbsolutePath()}, new String[] {null}, null);
	    	    Uri photoUri = Uri.fromFile(f);
	    	    Intent intent = new Intent(context,CropImage.class);
	    	    intent.setDataAndType(photoUri, "image/*");
	    	    intent.putExtra("crop", "true");
	    	    
	    	  //set output length
	    	    
				if(-1 != contactID)
					intent.putExtra("contactid", contactID);
				else if (null != groupidstr)
					intent.putExtra("groupid", groupidstr);
				int X,Y;
				X=(screenWidth<screenHeight?screenWidth:screenHeight);
				Y=(screenWidth<screenHeight?screenHeight:screenWidth);
				
				if(X>MAX_WIDTH_FOR_CROP_HD)
				{
					Y=(int)(((float)Y/X)*MAX_WIDTH_FOR_CROP_HD);
					X=MAX_WIDTH_FOR_CROP_HD;
				}
		        
		        if(screenWidth!=0)
		        {
		        	LogPrint.LogOut(TAG, "User outputX = "+X);
			        intent.putExtra("outputX", X);
		        }
		        else
		        {
		        	LogPrint.LogOut(TAG, "User outputX = "+ICON_SIZE);
		        	intent.putExtra("outputX", ICON_SIZE);
		        }
				if(screenHeight!=0)
				{
					LogPrint.LogOut(TAG, "User outputY = "+Y);
					intent.putExtra("outputY", Y);
				}
		        else
		        {
		        	LogPrint.LogOut(TAG, "User outputY = "+ICON_SIZE);
					intent.putExtra("outputY", ICON_SIZE);
		        }
				
	    	    intent.putExtra("return-data", true);
	    	    
	    	    context.startActivityForResult(intent, requestcode);
	        }
	    } catch (Exception e) {
            Log.e(TAG, "Cannot crop image", e);
            Toast.makeText(context, R.string.photoPickerNotFoundText, Toast.LENGTH_LONG).show();
	    }
	}
	
	@TargetApi(Build.VERSION_CODES.FROYO)
	public void doCropPhoto(File f,final int requestcode) {
        try {
	        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) 
	        {
	        	Toast.makeText(context, mResource.getString(R.string.version22required), Toast.LENGTH_LONG).show();
	        }
	        else
	        {
	        	MediaScannerConnection.scanFile(context, new String[] {f.getAbsolutePath()}, new String[] {null}, null);
	        	Intent intent = getCropImageIntent(Uri.fromFile(f));
	    	    context.startActivityForResult(intent, requestcode);
	        }
	    } catch (Exception e) {
            Log.e(TAG, "Cannot crop image", e);
            Toast.makeText(context, R.string.photoPickerNotFoundText, Toast.LENGTH_LONG).show();
	    }
	}   
     
	/**
	 * Generic ACTION_GET_CONTENT crop request for any gallery app. Example: on a 1080x1920 screen
	 * X=1080 exceeds 250, so Y=(1920/1080)*250 ≈ 444.4, truncated to 444, and X=250.
	 */
	public Intent getPhotoPickIntent() {
		//From gallery
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		
		int X,Y;
		X=(screenWidth<screenHeight?screenWidth:screenHeight);
		Y=(screenWidth<screenHeight?screenHeight:screenWidth);
		
		if(X>MAX_WIDTH_FOR_CROP_SMALL)
		{
			Y=(int) (((float)Y/X)*MAX_WIDTH_FOR_CROP_SMALL);
			X=MAX_WIDTH_FOR_CROP_SMALL;
		}
        
        if(screenWidth!=0)
        {
        	LogPrint.LogOut(TAG, "User outputX = "+X);
	        intent.putExtra("outputX", X);
        }
        else
        {
        	LogPrint.LogOut(TAG, "User outputX = "+ICON_SIZE);
        	intent.putExtra("outputX", ICON_SIZE);
        }
        
		if(screenHeight!=0)
		{
			LogPrint.LogOut(TAG, "User outputY = "+Y);
			intent.putExtra("outputY", Y);
		}
        else
        {
        	LogPrint.LogOut(TAG, "User outputY = "+ICON_SIZE);
			intent.putExtra("outputY", ICON_SIZE);
        }
		intent.putExtra("return-data", true);
		return intent;
	}
	
	public Intent getTakePickIntent(File f) {
		//From Camera
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		// With EXTRA_OUTPUT set, the capture app writes the full image to f instead of returning a
		// small bitmap in the result.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));      
        
		return intent;
	}
	
	public Intent getCropImageIntent(Uri photoUri) {
		// from gallery crop
	    Intent intent = new Intent("com.android.camera.action.CROP");
	    intent.setDataAndType(photoUri, "image/*");
	    intent.putExtra("crop", "true");
	    
	    int X,Y;
		X=(screenWidth<screenHeight?screenWidth:screenHeight);
		Y=(screenWidth<screenHeight?screenHeight:screenWidth);
		
		if(X>MAX_WIDTH_FOR_CROP_SMALL)
		{
			Y=(int)(((float)Y/X)*MAX_WIDTH_FOR_CROP_SMALL);
			X=MAX_WIDTH_FOR_CROP_SMALL;
		}
        
        if(screenWidth!=0)
        {
        	LogPrint.LogOut(TAG, "User outputX = "+X);
	        intent.putExtra("outputX", X);
        }
        else
        {
        	LogPrint.LogOut(TAG, "User outputX = "+ICON_SIZE);
        	intent.putExtra("outputX", ICON_SIZE);
        }
		if(screenHeight!=0)
		{
			LogPrint.LogOut(TAG, "User outputY = "+Y);
			intent.putExtra("outputY", Y);
		}
        else
        {
        	LogPrint.LogOut(TAG, "User outputY = "+ICON_SIZE);
			intent.putExtra("outputY", ICON_SIZE);
        }
	    intent.putExtra("return-data", true);
	    
	    return intent;
	}
	
	/**
	 * Contact id -1 means no single contact, so the comma list of ids travels in the groupid
	 * extra.
	 */
	public void doPickPhotoFromGallery_OnContactList(
			final String contactidlist, int requestCode, int requestcode_noRocketHDPhoto) {
		// Launch picker to choose photo for selected contacts
		CallPhotoPickerFromRocketPhotoPicker(-1, contactidlist, requestCode);
	}
	
	/**
	 * One buffer shared by all calls; it is cleared at the start of each call, and the string
	 * returned is taken from it at the end.
	 */
	private static StringBuffer sqlin;
	/**
	 * Returns null for a null list and "" for an empty list or one holding only null entries. Null
	 * entries are skipped.
	 */
	public static String buildContactIDStr(ArrayList<Contact> contacts)
	{
		 
		 String s;
		 if(null == contacts)
		 {
			 s=null;
		 }
		 else
		{
			 if(null == sqlin)
			 {
				 sqlin = new StringBuffer("");
			 }
			 else
			 {
				 sqlin.delete(0, sqlin.length());
			 }
			 
			 try{
				
				 int i=0;
				 int fistmatch=0;
				 boolean foundfistmatch=false;
				 int size=contacts.size();
				 Contact temp;
				 for(;i<size;i++)
				 {
					 temp=contacts.get(i);
					 if(null != temp)
					 {
						if(!foundfistmatch)
						{
							foundfistmatch=true;
							fistmatch=i;
						}
						
						// A comma goes before every kept id except the first non-null one.
						// Example: [null, id 5, id 7] sets fistmatch=1 and yields "5,7".
						if(i!=fistmatch) 
							sqlin.append(",");
						
						 sqlin.append(temp.contactid);
						 
						 
					 }
				 }
			 }
			 catch(Exception e)
			 {
				 LogPrint.LogException(TAG, e);
			 }

			s=sqlin.toString();
		}
		return s;
	}

	public void doPickPhotoFromGallery_OnGroupID(
			final String groupidstr , int requestCode, int requestcode_noRocketHDPhoto) {
		// Launch picker to choose photo for selected group
		CallPhotoPickerFromRocketPhotoPicker(-1, groupidstr, requestCode);
	}
	
	public boolean isHDPhotoSet(long contactID)
	{
		boolean ret;
        // The file is looked up only at this fixed path built from the contact id; it is not
        // checked to be a valid image.
        String hdPhotoFileName = "/sdcard/rocketdial/HD"+contactID+".png";
        File f=new File(hdPhotoFileName);
        if(f.exists())
        {
        	ret=true;
        }
        else
        	ret=false;
	        
		return ret;
		
	}
	
}

/*
 * Builds one grid cell for a contact: a centered square photo above a single-line name, and a
 * click that hands the Contact to the listener. init first loads a photo on the UI thread from the
 * contact's photo_id, or draws a generated default from the display name. It then always starts a
 * background task that looks up a missing photo id, loads the bitmap again and replaces the icon
 * when done. The skin Resources given at construction are used for both the default and the
 * rounded images.
 */
package belvenex.rocketdial.pro.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.data.ContactData;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.datatypes.Contact;
import belvenex.rocketdial.pro.utils.ContactPhotoLoader;
import belvenex.rocketdial.pro.utils.LogPrint;

public class RdSearchContactsFavoriteGridItemView extends RelativeLayout {
	public static final String TAG = "RdSearchContactsFavoriteGridItemView";
    private Contact mData;
    private ImageView mIcon;
    private TextView mTitle;
    private TextView mType;
    private static Drawable mDefaultIcon;
    
    private static final int ID_ICON_VIEW_ID = 1;
    public static final float UI_ICON_WIDTH = 48f;
    private static final int ID_TITLE_VIEW_ID = 2;
    private static final int ID_TYPE_VIEW_ID = 3;
    public static final float UI_GAPPING = 1.5f;
    public static final float UI_LEFT_PADDING = 18.75f;
    public static final float UI_TOP_PADDING = 14.5f;
    public static final float UI_TITLE_LEFT_PADDING = 1.5f;
    public static final int UI_TITLE_TEXT_COLOR = 0xff222222;
    public static final int UI_TITLE_TEXT_COLOR_NIGHT = 0xff5b5e66;
    public static final int UI_TITLE_TEXT_SIZE = 13;
    public static final int UI_TYPT_TEXT_COLOR = 0xff9e9e9e;
    public static final int UI_TYPT_TEXT_COLOR_NIGHT = 0xff5b5e66;
    public static final int UI_TYPE_TEXT_SIZE = 11;

    private RdGridViewItemClickListener ls;
    private Context mContext;
    private Resources mResources;
    private float mDensity;
    private int mIconWidth;
    private int mGapping;
    private int mLeftPadding;
    private int mTopPadding;
    private int mTitleLeftPadding;

    /**
     * aData must be non-null, since init reads photo_id and displayname at once. skinresource
     * feeds every default and rounded drawable this cell makes.
     */
    public RdSearchContactsFavoriteGridItemView(Context context, Resources skinresource, Contact aData, RdGridViewItemClickListener als) {
        super(context);
        mData = aData;
        this.ls = als;
        this.mContext = context;
        this.mResources = skinresource;
        init();
    }

    public RdSearchContactsFavoriteGridItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RdSearchContactsFavoriteGridItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
    

    /**
     * Same dp-to-pixel truncation as the app cell: at density 3.0 the 48dp icon is 144px and the
     * 14.5dp top margin is 43px (43.5 truncated).
     */
    private void init(){
    	mDensity = getResources().getDisplayMetrics().density;
    	mIconWidth = (int)(UI_ICON_WIDTH * mDensity);
    	mGapping = (int)(UI_GAPPING * mDensity);
    	mLeftPadding = (int)(UI_LEFT_PADDING * mDensity);
    	mTopPadding = (int)(UI_TOP_PADDING * mDensity);
    	mTitleLeftPadding = (int)(UI_TITLE_LEFT_PADDING * mDensity);

        setBackgroundResource(R.drawable.ripplebackground);

        mIcon = new ImageView(getContext());
        mIcon.setId(ID_ICON_VIEW_ID);
        // CENTER_CROP fills the square icon and crops non-square photos rather than stretching
        // them.
        mIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // This first load runs on the UI thread so a known photo shows straight away. A photo_id
        // of -1 is resolved only later, by the task.
        Bitmap photo = ContactPhotoLoader.getPhotoOnPhotoId(mContext, mData.photo_id);
        if(photo==null){
        
    		// The fallback is built from the display name and is rounded when
    		// b_Config_use_rounded_contact_icon is set.
    		mIcon.setImageDrawable(
    			ContactPhotoLoader.getDefaultContactPhoto(
    				mContext, mResources, mData.displayname, RD_Configuration.b_Config_use_rounded_contact_icon));            	
        }else{
        	// A photo found here goes through getRoundedDrawableForBitmap; the task's setBitmap
        	// later picks plain or rounded from the configuration when it replaces it.
        	mIcon.setImageDrawable(
        		ContactPhotoLoader.getRoundedDrawableForBitmap(mResources, photo));
        }
        
        // The task is started even when a photo is already showing, and its result replaces that
        // photo. The params order must be contact, then ImageView.
        DownloadImageTask newtask = new DownloadImageTask();
        newtask.execute(mData, mIcon);
        LayoutParams lParams1 = new LayoutParams(mIconWidth, mIconWidth);
        lParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lParams1.topMargin = mTopPadding;
        addView(mIcon, lParams1);

        mTitle = new TextView(getContext());
        mTitle.setId(ID_TITLE_VIEW_ID);
        mTitle.setSingleLine();
        mTitle.setTextColor(RD_Configuration.m_Config_ColorField_Important);
        mTitle.setText("TITLE");
        mTitle.setPadding(2, 0, 2, 0);
        
        // Fixed 18dp height from RocketDial.density; the width wraps the name.
        LayoutParams lParams2 = new LayoutParams(LayoutParams.WRAP_CONTENT,
        		(int)(18*RocketDial.density));
        lParams2.addRule(RelativeLayout.BELOW, mIcon.getId());
        lParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lParams2.topMargin = mGapping;
        addView(mTitle, lParams2);

        // The listener receives the Contact itself, so it needs no position lookup.
        setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				ls.doItemClick(mData);
			}
        	
        });
    }

   
    public void setIconBitmap(Bitmap aIcon){
        mIcon.setImageBitmap(aIcon);
    }
    
    public void setTitle(String aTitle){
        mTitle.setText(aTitle);
    }

    /**
     * Loads a contact photo off the UI thread. mContact and storedview are set in doInBackground
     * and read in onPostExecute, which AsyncTask runs afterwards on the UI thread.
     */
    private class DownloadImageTask extends AsyncTask<Object, Integer, Bitmap> {
        long mContactId = -1;
        private Contact mContact;
        int position = -1;
        View storedview;
        @Override  
        protected Bitmap doInBackground(Object... params) {
        	Bitmap bitmap = null;
            try {
            	storedview = (View) params[1];
            	mContact = (Contact) params[0];
            	if(mContact == null){
            		return null;
            	}
            	LogPrint.LogOut(TAG, "DownloadImageTask....doInBackground for contact " + mContact.displayname+ " contactid = " +mContact.contactid + " photo id = " + mContact.photo_id);
            	mContactId = mContact.contactid;
            	// With photo_id -1 and, say, contactid 42, the id is looked up through
            	// ContactData, cast to int and written back to the Contact, so later cells for the
            	// same object skip this lookup.
            	if(mContact.photo_id == -1){
            		mContact.photo_id = (int) ContactData.getInstance(mContext).Wrapper_Photo_GetPhotoIdOnContactId(mContext, mContact.contactid);
            	}
            	bitmap =  ContactPhotoLoader.getPhotoOnPhotoId(mContext, mContact.photo_id);

            	if(bitmap==null){
					LogPrint.LogOut(TAG, "Get empty photo bitmap on contactid " + mContactId + "  photo_id :"+ mContact.photo_id);
				}


            }catch (Exception e) {
                LogPrint.LogException(TAG, e);
                bitmap = null;
            }
            return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                super.onPostExecute(result);
                setBitmap(result, mContact, storedview);
            }

            //show the image for the given recipient
            private void setBitmap( Bitmap bitmap, Contact data, View view) {
            	try{
	                // A missing contact, missing view or contactid of -1 returns early and leaves
	                // whatever init drew.
	                if (data == null || view == null || data.contactid == -1) {
	                    return;
	                }
					// A null bitmap, or an exception or OutOfMemoryError while setting it, falls
					// back to the default drawn from the display name.
					if(bitmap != null){
	                	
	                	try{

		                	// When rounding is on, the bitmap is redrawn at 240 by 240 with the
		                	// density truncated to int, so density 2.75 is passed as 2.
		                	if(!RD_Configuration.b_Config_use_rounded_contact_icon){

		                		((ImageView) view).setImageBitmap(bitmap);
		                	}else{
		                		
		                		((ImageView) view).setImageBitmap(ContactPhotoLoader.createRoundedBitmapOnBitmap(mContext, (int)mDensity, 240, 240, bitmap));
		                		
		                	}
	        				
	            		}catch(Exception|OutOfMemoryError e){
							((ImageView) view).setImageDrawable(
								ContactPhotoLoader.getDefaultContactPhoto(
									mContext, mResources, data.displayname, RD_Configuration.b_Config_use_rounded_contact_icon));     
	
	            		}
						
					}else{

						((ImageView) view).setImageDrawable(ContactPhotoLoader.getDefaultContactPhoto(mContext, mResources, data.displayname, RD_Configuration.b_Config_use_rounded_contact_icon));     
					}
            	}catch(Exception e){
            		// Failures here are only logged; the icon keeps its earlier image.
            		LogPrint.LogException(TAG, e);
            		LogPrint.LogOut(TAG, e.getMessage());
            	}

            }

        }


}

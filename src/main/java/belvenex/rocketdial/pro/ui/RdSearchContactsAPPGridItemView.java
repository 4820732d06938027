/*
 * Builds one grid cell for an app entry: a centered square icon above a single-line title, and a
 * click that hands the cell's APPInfoItem to the listener. The item constructor stores the data,
 * listener and context, then init turns the dp constants into pixels, lays out the icon and title,
 * and starts the icon load. The icon first shows a shared default drawable. If the item has no
 * cached drawable, a background task loads one, from the network for type 1 or from the installed
 * package for type 0, stores it on the item, and swaps it into the ImageView on the UI thread.
 */
package belvenex.rocketdial.pro.ui;

import android.content.Context;
import android.content.pm.PackageManager;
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
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.datatypes.APPInfoItem;
import belvenex.rocketdial.pro.utils.Common;
import belvenex.rocketdial.pro.utils.LogPrint;

public class RdSearchContactsAPPGridItemView extends RelativeLayout {
	public static final String TAG = "RdSearchContactsFavoriteGridItemView";
    private APPInfoItem mData;
    private ImageView mIcon;
    private TextView mTitle;
    private TextView mType;
    /**
     * Static, so every cell shares it; getDefaultIconBitmap fills it on first use, so the skin
     * drawable is fetched only once while the class stays loaded.
     */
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

    private RdAPPGridViewItemClickListener ls;
    private Context mContext;
    private float mDensity;
    private int mIconWidth;
    private int mGapping;
    private int mLeftPadding;
    private int mTopPadding;
    private int mTitleLeftPadding;

    /**
     * The constructor the adapter uses; aData must be non-null because init reads
     * mData.mAppDrawable at once.
     */
    public RdSearchContactsAPPGridItemView(Context context, APPInfoItem aData, RdAPPGridViewItemClickListener als) {
        super(context);
        mData = aData;
        this.ls = als;
        this.mContext = context;
        init();
    }

    /**
     * This constructor and the next do not run init, so mIcon and mTitle stay null and setTitle or
     * setIconBitmap would throw on such a view.
     */
    public RdSearchContactsAPPGridItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RdSearchContactsAPPGridItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
    

    /**
     * Converts dp to pixels by multiplying by density and truncating. At density 2.0 the 48dp icon
     * becomes 96px, the 14.5dp top margin 29px and the 1.5dp gap 3px. At density 1.5 the gap
     * becomes 2px, since 2.25 truncates to 2.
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
        mIcon.setScaleType(ImageView.ScaleType.FIT_XY);

        // The default is set first so the cell is not blank while the task runs; a cached drawable
        // on the item then replaces it immediately.
        mIcon.setImageDrawable(getDefaultIconBitmap());
        if(mData.mAppDrawable != null){
        	mIcon.setImageDrawable(mData.mAppDrawable);
        }else{
            // An AsyncTask can run only once, so each cell creates its own. The item goes in
            // params[0] and the ImageView in params[1], the order doInBackground casts them in.
            DownloadImageTask newtask = new DownloadImageTask();
            newtask.execute(mData, mIcon);
        }
        LayoutParams lParams1 = new LayoutParams(mIconWidth, mIconWidth);
        lParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lParams1.topMargin = mTopPadding;
        addView(mIcon, lParams1);

        mTitle = new TextView(getContext());
        mTitle.setId(ID_TITLE_VIEW_ID);
        mTitle.setSingleLine();
        mTitle.setTextColor(RD_Configuration.m_Config_ColorField_Important);
        // Placeholder only; the adapter calls setTitle with the app name right after construction.
        mTitle.setText("TITLE");
        mTitle.setPadding(2, 0, 2, 0);
        
        // Height is a fixed 18dp computed from RocketDial.density rather than mDensity; the width
        // wraps the text.
        LayoutParams lParams2 = new LayoutParams(LayoutParams.WRAP_CONTENT,
        		(int)(18*RocketDial.density));
        // BELOW refers to the icon by id, which is why the icon's id is set before this rule is
        // built.
        lParams2.addRule(RelativeLayout.BELOW, mIcon.getId());
        lParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lParams2.topMargin = mGapping;
        addView(mTitle, lParams2);

        
        // The click passes the whole item, not a position, so the listener does not need the
        // adapter to find it.
        setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				ls.doItemClick(mData);
			}
        	
        });
    }
    
    /**
     * Reads from RocketDial.self's skin resources, so RocketDial.self must be set before the first
     * cell is built.
     */
    private Drawable getDefaultIconBitmap(){
        if(mDefaultIcon == null){
        	mDefaultIcon = RocketDial.self.mSkinResource.getDrawable(R.drawable.ic_contact_picture);
        }
        return mDefaultIcon;
    }
   
    public void setIconBitmap(Bitmap aIcon){
        mIcon.setImageBitmap(aIcon);
    }
    
    public void setTitle(String aTitle){
        mTitle.setText(aTitle);
    }
    
    /**
     * Loads an app icon off the UI thread. doInBackground sets mContact and storedview, and
     * onPostExecute reads them afterwards on the UI thread, so the two fields carry state from one
     * step to the next.
     */
    private class DownloadImageTask extends AsyncTask<Object, Integer, Drawable> {
        long mContactId = -1;
        private APPInfoItem mContact;
        int position = -1;
        View storedview;
        @Override 
        protected Drawable doInBackground(Object... params) {
            try {
            	storedview = (View) params[1];
            	mContact = (APPInfoItem) params[0];
            	if(mContact == null){
            		return null;
            	}
            	if(mContact.mAppDrawable != null){
            		return mContact.mAppDrawable;
            	}
            	// type 1: icon loaded from the network, type 0: installed package
            	if(mContact.mAppItemType == 1){
            		mContact.mAppDrawable = Common.loadAppIconFromNet(mContext, mContact.mAppIconUri);
            	}else if(mContact.mAppItemType == 0){
                	if(mContact.mAppInfo != null){
                    	mContact.mAppDrawable = mContact.mAppInfo.loadIcon(mContext.getPackageManager());
                	}else{
                		PackageManager pm = mContext.getPackageManager();
                		mContact.mAppInfo = pm.getApplicationInfo(mContact.mAppPackagename, 0);
                		if(mContact.mAppInfo != null){
                			mContact.mAppDrawable = mContact.mAppInfo.loadIcon(mContext.getPackageManager());
                		}

                	}
            	}
            	// The result stays on the shared item, so later cells built for it take the cached
            	// branch in init and start no task.
            	return mContact.mAppDrawable;
            }catch (Exception e) {
                LogPrint.LogException(TAG, e);
				try{
					return null;
				}catch(Exception ex1){
					LogPrint.LogException(TAG, ex1);
				}

            }
            return null;
            }

            @Override
            protected void onPostExecute(Drawable result) {
                super.onPostExecute(result);
                // Runs on the UI thread, so touching the ImageView here is allowed.
                setBitmap(result, mContact, storedview);
            }

            //show the image for the given item
            private void setBitmap( Drawable d, APPInfoItem data, View view) {
                // A null item makes doInBackground return before any icon loads, and this check
                // then leaves the view showing the default it already has.
                if (data == null || view == null) {
                    return;
                }
                try{
                	// A null result, or an exception or OutOfMemoryError while setting the
                	// drawable, falls back to the skin's contact picture. That path casts mContext
                	// to RocketDial, so the context must be that activity.
                	if(d != null){
                        try{
							((ImageView) view).setImageDrawable(d);
            			}catch(Exception|OutOfMemoryError oe){
    						((ImageView) view).setImageDrawable(((RocketDial)mContext).mSkinResource.getDrawable(R.drawable.ic_contact_picture));
    					}
                	}else{

						((ImageView) view).setImageDrawable(((RocketDial)mContext).mSkinResource.getDrawable(R.drawable.ic_contact_picture));
                	}
					

                }catch(Exception e){
                	// Errors from the fallback path are only logged; the icon keeps whatever it
                	// showed before.
                	LogPrint.LogException(TAG, e);
                	LogPrint.LogOut(TAG, e.getMessage());
                }
    
            }

        }

}

package belvenex.rocketdial.pro.utils;

import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import belvenex.rocketdial.pro.R;

/**
 * Same name-based skin lookup as RD_Skin_Resource, limited to drawables and strings and with no
 * caching or background handling.
 */
public class RD_TempSkin_Resource extends Resources {
	
	/**
	 * Shares the tag string with RD_Skin_Resource, so log lines from both classes look alike.
	 */
	private static final String TAG = "RocketDial.RD_Skin_Resource";
    private Resources baseResources;

    private Resources currentResources;

    private String currentResourcePackage;
    private Drawable mic_themescreenshot = null;
        
    /**
     * @param assets The global {@link AssetManager} of the system. Applications
     *            should in general not use this directly.
     * @param config The global {@link Configuration} of the device. Applications
     *            should in general not use this directly.
     */
    public RD_TempSkin_Resource(AssetManager assets, DisplayMetrics metrics, Configuration config) {
        super(assets, metrics, config);
    }

    /**
     * Sets the base {@link Resources} object for this Resources wrapper.
     *
     * @param base The base {@link Resources} object.
     */
    public void setBaseResource(Resources base) {
        baseResources = base;
    }

    /**
     * Sets the custom {@link Resources} object for this Resources wrapper.
     *
     * @param currentresource for this Resources.
     */
    public void setCurrentResource(Resources currentresource, String packagename) {
    	// A null currentresource makes both getters read from the base resources alone.
    	currentResources = currentresource;
    	currentResourcePackage = packagename;
    }



    /**
     * @param resourceID The resource identifier to load a drawable from.
     */
	@Override
	public Drawable getDrawable(int resourceID) {
    	// Returns null when no base is set. A skin drawable is used when one of the same entry
    	// name exists; otherwise the base drawable is used.
    	Drawable ret = null;
    	if (baseResources == null ) {
    		ret = null;
        } else if (currentResources == null) {
        	ret = baseResources.getDrawable(resourceID);
        } else {

                try {
                	
                	String name = baseResources.getResourceEntryName(resourceID);
                	if (name != null) {
                        int resID = currentResources.getIdentifier(name, "drawable", currentResourcePackage);
                        if (resID != 0) {
                    		ret = currentResources.getDrawable(resID);
                    	} else {
                    		ret = baseResources.getDrawable(resourceID);
                    	}
                	}
                } catch (OutOfMemoryError e) {
    				ret = baseResources.getDrawable(resourceID);
    			} catch (Exception e) {
    				ret = baseResources.getDrawable(resourceID);
    			}
        	
        }
        return ret;
	}
	
	private void tryStoreToCache(int resourceID, Drawable ret) {
		switch (resourceID) {
			case R.drawable.theme_screenshot:
				mic_themescreenshot = ret;
				break;
		}
	}
	
	private Drawable GetCachedDrawable(int resourceID) {
		Drawable ret = null;
		switch (resourceID) {
			case R.drawable.theme_screenshot:
				ret = mic_themescreenshot;
				break;
		}
		return ret;
	}
	
    /**
     * @param resourceID The resource identifier to load a string from.
     */
	@Override
	public String getString(int resourceID) {
		// Returns null when no base is set. Any lookup error falls back to the base string.
		String result = "";
    	if (baseResources == null ) {
    		result = null;
        } else if (currentResources == null) {
        	result = baseResources.getString(resourceID);
        } else {
          	try {
        		String name = baseResources.getResourceEntryName(resourceID);
        		if (name != null) {
                    int resID = currentResources.getIdentifier(name, "string", currentResourcePackage);

                    if (resID != 0) {
                		result = currentResources.getString(resID);
                    } else {
                		result = baseResources.getString(resourceID);
                    }
        		} else {
            		result = baseResources.getString(resourceID);
        		}
          	} catch(Exception e) {
          		result =baseResources.getString(resourceID);
          	}
        }
        return result;
	}

}

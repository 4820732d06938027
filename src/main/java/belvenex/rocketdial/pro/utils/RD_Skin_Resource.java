/*
 * Serves the app's colors, strings, arrays, drawables and bitmaps from a second Resources object,
 * the skin, when it has an entry with the same name, and from the base Resources otherwise. Each
 * lookup turns the app's resource ID into its entry name via baseResources, then resolves that
 * name against currentResourcePackage with getIdentifier. setBaseResource must be called first,
 * since every lookup returns null (or white, for colors) while baseResources is null. With no skin
 * set, lookups go straight to the base, except for obtainTypedArray. Large skin bitmaps are
 * decoded twice: once for their bounds and once with a power-of-two sample size.
 */
package belvenex.rocketdial.pro.utils;

import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import belvenex.rocketdial.pro.R;

public class RD_Skin_Resource extends Resources {
	
	private static final String TAG = "RocketDial.RD_Skin_Resource";
    private Resources baseResources;

    private Resources currentResources;

    private String currentResourcePackage;
    /**
     * Slots for ten drawable IDs, read by GetCachedDrawable; a non-null slot is returned by
     * getDrawable before any name lookup.
     */
    private Drawable mic_contact_picture = null;
    private Drawable mdial = null;

    private Drawable mnumberpad_02 = null;
    private Drawable mcall_incoming = null;
    private Drawable mcall_missing = null;

    private Drawable mtype_work = null;

    private Drawable mcall_outgoing = null;
    private Drawable mbottomsidebar_background = null;
    private Drawable mtype_home = null;

    private Drawable mtype_mobile = null;

    final TypedValue mTmpValue = new TypedValue();
        
    /**
     * @param assets The global {@link AssetManager} of the system. Applications
     *            should in general not use this directly.
     * @param config The global {@link Configuration} of the device. Applications
     *            should in general not use this directly.
     */
    public RD_Skin_Resource(AssetManager assets, DisplayMetrics metrics, Configuration config) {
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
    	currentResources = currentresource;
    	currentResourcePackage = packagename;
    }

    /**
     * Wraps getBackgroundBitmap in a BitmapDrawable and falls back to the base application
     * background when no bitmap was decoded; getDrawable routes that ID here whenever a skin is
     * set.
     */
    public Drawable getBackgroundBitmapDrawable() {
    	Bitmap backgroundbitmap = getBackgroundBitmap();
    	Drawable drawable;
    	if (backgroundbitmap != null) {
        	BitmapDrawable drawable1= new BitmapDrawable(backgroundbitmap);
        	drawable = drawable1;
       	} else if (baseResources != null) {
       		drawable = baseResources.getDrawable(R.drawable.applicationbackground);
       	} else {
          	drawable = null;
    	}
    	return drawable;
    }
    
    /**
     * @param origresID The resource identifier to load an array from.
     */
    @Override
    public TypedArray obtainTypedArray(int origresID) throws Resources.NotFoundException {
    	// Unlike the other lookups, this has no base fallback: if the resolving Resources has no
    	// array of that name, the result is null.
    	TypedArray ret = null;
        if (baseResources == null) {
        	ret = null;
        } else {
        	Resources res = baseResources;
        	if (currentResources != null) {
        		res = currentResources;
        	}
    		String name = baseResources.getResourceEntryName(origresID);
        	if (name != null) {
                int resID = res.getIdentifier(name, "array", currentResourcePackage);
                if (resID != 0) {
                	ret = res.obtainTypedArray(resID);
                } else {
                	ret = null;
                }
        	} else {
        		ret = null;
        	}
        }
        return ret;
    }

    /**
     * Retrieve a single color value from a particular resource ID. 
     *
     */
	@Override
	public int getColor(int origresID)  throws Resources.NotFoundException {
    	// White is both the default and the "not found" marker: a skin color equal to Color.WHITE
    	// is treated as missing and replaced by the base color at 137.
    	int result = Color.WHITE;
    	int ret = Color.WHITE;
        if (baseResources == null) {
        	result = Color.WHITE;
        } else {
        	Resources res = baseResources;
        	if (currentResources != null) {
        		res = currentResources;
        	}
    		String name = baseResources.getResourceEntryName(origresID);
        	if (name != null) {
                int resID = res.getIdentifier(name, "color", currentResourcePackage);
                if (resID > 0) {
                	ret = res.getColor(resID);
                }
        	}
        	if (Color.WHITE == ret) {
        		ret = baseResources.getColor(origresID);
        	}
    		result = ret;
        }
        return result;
	}
    /**
     * @param origresID The resource identifier to load a bitmap from.
     */
	public Bitmap getNormalBitmapFromResource(int origresID) {
		// Delegates with scaled=false, so the bitmap keeps its pixel size and is not adjusted for
		// screen density.
		return getNormalBitmapFromResource(origresID, false);
	}
	
	public Bitmap getNormalBitmapFromResource(int origresID, boolean scaled) {
    	Bitmap bitmap = null;
        
        if (baseResources == null) {
        	bitmap = null;
        } else {
        	Resources res = baseResources;
        	if (currentResources != null) {
        		res = currentResources;
        	}
    		String name = baseResources.getResourceEntryName(origresID);
        	if (name != null) {
                int resID = res.getIdentifier(name, "drawable", currentResourcePackage);
                if (resID != 0) {
                    // Caps the longer side. For a 3000x2000 image, originalSize is 3000 and
                    // 3000/800 is 3 by integer division. That gives sample size 2, so the image
                    // decodes at about 1500x1000.
                    int maxsize = 800;
                	BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
                	onlyBoundsOptions.inJustDecodeBounds = true;
                	onlyBoundsOptions.inDither=true;
                	onlyBoundsOptions.inScaled=false;
                	// The first pass sets only outWidth and outHeight and allocates no pixels, so
                	// the size can be checked before the full decode.
                	BitmapFactory.decodeResource(res, resID, onlyBoundsOptions);
                	// BitmapFactory reports -1 for both sizes when the resource cannot be decoded,
                	// and the method then returns null.
                	if ((onlyBoundsOptions.outWidth == -1) || (onlyBoundsOptions.outHeight == -1))
                		bitmap = null;
                	else {
                		int originalSize;
                		if (onlyBoundsOptions.outHeight > onlyBoundsOptions.outWidth)
                			originalSize = onlyBoundsOptions.outHeight;
                		else
                			originalSize = onlyBoundsOptions.outWidth;

                		double ratio = (originalSize > maxsize) ? (originalSize / maxsize) : 1.0;

                		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                		bitmapOptions.inSampleSize = getPowerOfTwoForSampleRatio(ratio);
                		// Here the caller chooses whether density scaling applies, whereas the
                		// bounds pass always disables it.
                		bitmapOptions.inScaled = scaled;
                		LogPrint.LogOut(TAG, "bitmapOptions.inSampleSize = " + bitmapOptions.inSampleSize );
                		bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                		bitmap = BitmapFactory.decodeResource(res, resID, bitmapOptions);
                	}
                } 
        	}
        }
        return bitmap;
	}
	
	/**
	 * No base means null. No skin means the base background decoded as is. A skin without the
	 * entry also falls back to the base background. Only a skin's own background is downsampled
	 * and decoded as RGB_565.
	 */
	public Bitmap getBackgroundBitmap() {
    	Bitmap bitmap = null;
        if (baseResources == null) {
        	bitmap = null;
        } else if (currentResources== null) {
        	bitmap = BitmapFactory.decodeResource(baseResources, R.drawable.applicationbackground, null);
        } else {
          	String name = baseResources.getResourceEntryName(R.drawable.applicationbackground);
        	if (name != null) {
                int resID = currentResources.getIdentifier(name, "drawable", currentResourcePackage);
                if (resID != 0) {
                    int maxsize = 800;
                	BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
                	onlyBoundsOptions.inJustDecodeBounds = true;
                	onlyBoundsOptions.inDither=true;
                	onlyBoundsOptions.inScaled=false;
                	// RGB_565 drops alpha and uses two bytes per pixel, half of ARGB_8888, which
                	// keeps a full-screen background cheaper in memory.
                	onlyBoundsOptions.inPreferredConfig = Bitmap.Config.RGB_565;
                	BitmapFactory.decodeResource(currentResources, resID, onlyBoundsOptions);
                	if ((onlyBoundsOptions.outWidth == -1) || (onlyBoundsOptions.outHeight == -1))
                		bitmap = null;
                	else {
                		int originalSize;
                		if (onlyBoundsOptions.outHeight > onlyBoundsOptions.outWidth)
                			originalSize = onlyBoundsOptions.outHeight;
                		else
                			originalSize = onlyBoundsOptions.outWidth;

                		double ratio = (originalSize > maxsize) ? (originalSize / maxsize) : 1.0;

                		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                		bitmapOptions.inSampleSize = getPowerOfTwoForSampleRatio(ratio);
                		bitmapOptions.inScaled = false;
                		LogPrint.LogOut(TAG, "bitmapOptions.inSampleSize = " + bitmapOptions.inSampleSize );
                		bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
                		bitmap = BitmapFactory.decodeResource(currentResources, resID, bitmapOptions);

                	}
                } else {
                    bitmap = BitmapFactory.decodeResource(baseResources, R.drawable.applicationbackground, null);
                }
        	}
        }
        return bitmap;
	}
    
    /**
     * Rounds the ratio down to a power of two, because decoders treat inSampleSize as a power of
     * two. For example, 3.0 gives 2 and 4.0 gives 4. A ratio below 1 floors to 0, and the method
     * returns 1 for it.
     */
    private static int getPowerOfTwoForSampleRatio(double ratio){
        int k = Integer.highestOneBit((int)Math.floor(ratio));
        if(k==0) return 1;
        else return k;
    }

    /**
     * @param resourceID The resource identifier to load a drawable from.
     */
	@Override
	public Drawable getDrawable(int resourceID) {
    	Drawable ret = null;
    	if (baseResources == null ) {
    		ret = null;
        } else if (currentResources == null) {
        	ret = baseResources.getDrawable(resourceID);
        } else {

                // Running out of memory while loading a skin drawable, or any exception such as a
                // failed name lookup, falls back to the base drawable for the same ID.
                try {
                	if (resourceID == R.drawable.applicationbackground)
                		return getBackgroundBitmapDrawable();
                	
                	Drawable drawableInCache = GetCachedDrawable(resourceID);
                	if (drawableInCache != null)
                	   return drawableInCache;
                	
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
    				if (baseResources != null)
    					ret = baseResources.getDrawable(resourceID);
    			} catch (Exception e) {
    				if (baseResources != null)
    					ret = baseResources.getDrawable(resourceID);
    			}
        	
        }
        return ret;
	}
	
	private void tryStoreToCache(int resourceID, Drawable ret) {
		switch (resourceID) {
			case R.drawable.ic_contact_picture:
				mic_contact_picture = ret;
				break;
			case R.drawable.dial:
				mdial = ret;
				break;
			case R.drawable.numberpad_02:
				mnumberpad_02 = ret;
				break;
			case R.drawable.call_incoming:
				mcall_incoming = ret;
				break;
			case R.drawable.calll_missing:
				mcall_missing = ret;
				break;
			case R.drawable.work:
				mtype_work = ret;
				break;
			case R.drawable.call_outgoing:
				mcall_outgoing = ret;
				break;
			case R.drawable.bottomsidebar_background:
				 mbottomsidebar_background = ret;
				break;
			case R.drawable.home:
				 mtype_home = ret;
				break;
			case R.drawable.mobile:
				mtype_mobile = ret;
				break;
		}
	}
	
	/**
	 * Returns the stored slot for the ten listed IDs and null for any other ID; getDrawable then
	 * does a normal lookup.
	 */
	private Drawable GetCachedDrawable(int resourceID) {
		Drawable ret = null;
		switch (resourceID) {
			case R.drawable.ic_contact_picture:
				ret = mic_contact_picture;
				break;
			case R.drawable.dial:
				ret = mdial;
				break;
			case R.drawable.numberpad_02:
				ret = mnumberpad_02;
				break;
			case R.drawable.call_incoming:
				ret = mcall_incoming;
				break;
			case R.drawable.calll_missing:
				ret = mcall_missing;
				break;
			case R.drawable.work:
				ret = mtype_work;
				break;
			case R.drawable.call_outgoing:
				ret = mcall_outgoing;
				break;
			case R.drawable.bottomsidebar_background:
				ret = mbottomsidebar_background;
				break;
			case R.drawable.home:
				ret = mtype_home;
				break;
			case R.drawable.mobile:
				ret = mtype_mobile;
				break;
		}
		return ret;
	}
	
    /**
     * @param resourceID The resource identifier to load a string from.
     */
	@Override
	public String getString(int resourceID) {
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

	/**
	 * Resets the contact picture, dial, bottom sidebar and number pad slots, so the next
	 * getDrawable for them does a fresh lookup.
	 */
	public void clear() {
		mic_contact_picture = null;
	    mdial = null;
	    mbottomsidebar_background = null;
	    mnumberpad_02 = null;
	}
}

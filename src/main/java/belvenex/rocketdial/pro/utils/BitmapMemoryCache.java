/*
 * Keeps two lazily created in-memory LRU bitmap caches: one for mode 0 (MODE_PHOTOID_PIC_CACHE)
 * and one used for every nonzero mode. Each cache has a concurrent map of integer status values
 * with the same keys. Each accessor calls initCacheBuffer first, so the cache for its mode exists
 * before it is read or written. One instance is shared through getInstance, and clearing a mode
 * empties both its bitmaps and its status map.
 */
package belvenex.rocketdial.pro.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import java.util.concurrent.ConcurrentHashMap;

public class BitmapMemoryCache 
{
	
	protected static final String TAG = "BitmapMemoryCache";
	private LruCache<String, Bitmap> mMemoryCache_HD;
	private LruCache<String, Bitmap> mMemoryCache_SMALL;
	 
	private ConcurrentHashMap<String, Integer> mStatusHash_HD = new ConcurrentHashMap<String, Integer>();
	private ConcurrentHashMap<String, Integer> mStatusHash_SMALL = new ConcurrentHashMap<String, Integer>();
	
	public static final int MODE_PHOTOID_PIC_CACHE = 0;
	public static final int MODE_HD_PIC_CACHE_URI_CONTACTID = 1;
	
	private static boolean initialized = false;
	private static BitmapMemoryCache instance;
	
	
	BitmapMemoryCache ()
	{
		init();
	}
	
	public static BitmapMemoryCache getInstance(Context context)
	{ 		
		// Lazy singleton; the context argument plays no part in creating the instance.
		if(instance == null)
			instance = new BitmapMemoryCache();
		
		return instance;			
	}
	
	private void init() 
	{         
		
		initialized = true;   
	}
	
	public void addBitmapToMemoryCache(int mode, String key, Bitmap bitmap) 
	{
		initCacheBuffer(mode);
	    // Stores only when the key is absent, so an existing bitmap is never replaced; remove it
	    // first to update it.
	    if (getBitmapFromMemCache(mode, key) == null) 
	    {
	    	if(mode == 0)
	    		mMemoryCache_SMALL.put(key, bitmap);
	    	else
	    		mMemoryCache_HD.put(key, bitmap);
	    }
	}
	
	private void initCacheBuffer(int mode)
	{
	    final int cacheSize;
	     
		switch(mode)
		{
			case MODE_PHOTOID_PIC_CACHE:		
				// The budget is counted in sizeOf units, not bytes: sizeOf returns height times
				// width, so each cache holds 5,242,880 pixels, e.g. 20 bitmaps of 512 x 512
				// (262,144 pixels each).
				cacheSize = 1024 * 1024 * 5; // 5MiB
				if ( mMemoryCache_SMALL == null)
				{
				 	mMemoryCache_SMALL = new LruCache<String, Bitmap>(cacheSize) {
						
						@Override
						protected int sizeOf(String key, Bitmap bitmap)
						{
							long size = bitmap.getHeight() * bitmap.getWidth();	
							LogPrint.LogOut(TAG, "sizeOf,  size = " +size);
							return (int)size;
						}
						
					};
				}
				break;
				
			case MODE_HD_PIC_CACHE_URI_CONTACTID:		
				cacheSize = 1024 * 1024 * 5; // 5MiB
				if ( mMemoryCache_HD == null)
				{
				 	mMemoryCache_HD = new LruCache<String, Bitmap>(cacheSize) {
						
						@Override
						protected int sizeOf(String key, Bitmap bitmap)
						{
							long size = bitmap.getHeight() * bitmap.getWidth();	
							LogPrint.LogOut(TAG, "sizeOf,  size = " +size);
							return (int)size;
						}
						
					};
				}
				break;
		}	
	}
	
	
	public Bitmap getBitmapFromMemCache(int mode, String key) 
	{
		initCacheBuffer(mode);
		// Mode 0 reads the small cache; any other value reads the HD cache.
		return mode==0? mMemoryCache_SMALL.get(key):mMemoryCache_HD.get(key);
	}
	
	public Integer getBitmapStatus(int mode, String key)
	{
		initCacheBuffer(mode);
		// Returns null when no status has been set for the key.
		return mode==0? mStatusHash_SMALL.get(key):mStatusHash_HD.get(key);
	}
	
 	/**
 	 * Removes the key from both the bitmap cache and the status map of that mode, so a later
 	 * getBitmapStatus returns null.
 	 */
 	public void removeBitmapFromMemoryCache(int mode, Context context, String key) 
 	{	 		
		initCacheBuffer(mode);
		if(mode==0)
		{
			if(mMemoryCache_SMALL != null)
				mMemoryCache_SMALL.remove(key);
			
			if(mStatusHash_SMALL != null)
				mStatusHash_SMALL.remove(key);
		}
		else
		{
			if(mMemoryCache_HD != null)
				mMemoryCache_HD.remove(key);
			
			if(mStatusHash_HD != null)
				mStatusHash_HD.remove(key);
		}
     }
	
	public void setBitmapCacheStatus(int mode, String key, int status)
	{
		initCacheBuffer(mode);
		if(mode==0)
			mStatusHash_SMALL.put(key, status);
		else
			mStatusHash_HD.put(key, status);
	}
	
	/**
	 * Does not call initCacheBuffer, so for a mode whose cache was never created only the status
	 * map is cleared.
	 */
	public void clearBitmapforMode(int mode)
	{		
		if(mode == 0)
		{
			if(mStatusHash_SMALL != null)
				mStatusHash_SMALL.clear(); // removeAll

			if(mMemoryCache_SMALL != null)
				mMemoryCache_SMALL.evictAll();
		}
		else
		{
			if(mStatusHash_HD != null)
				mStatusHash_HD.clear(); // removeAll
			
			if(mMemoryCache_HD != null)
				mMemoryCache_HD.evictAll();
		}
	}
}

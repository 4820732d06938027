/*
 * Resources subclass that looks up strings and string arrays first in an optional second Resources
 * from another package, falling back to the base app resources. A base id is mapped to its entry
 * name, and the same name is then looked up in currentResourcePackage. All state is static and
 * shared by every instance. setBaseResource must be called before lookups return anything but
 * null. updateLocale applies a chosen locale to both resource sets and to the default Locale, and
 * checkAndUpdateLocale reapplies it to the current resources.
 */
package belvenex.rocketdial.pro.utils;

import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Locale;

public class RD_Lan_Resource extends Resources {

	public static Resources baseResources;
	public static Resources currentResources;
	public static Locale mStoredLocale;
	public static String currentResourcePackage;
	public static final String TAG = "RocketDial.RD_Lan_Resource";
	
	public RD_Lan_Resource(AssetManager assets, DisplayMetrics metrics,
			Configuration config) {
		super(assets, metrics, config);
	}

	public static void setBaseResource(Resources base) {
		baseResources = base;
	}

	public static void setCurrentResource(Resources currentresource, String packagename) {
		currentResources = currentresource;
		currentResourcePackage = packagename;
	}
	
	/**
	 * Returns true only when it had to reapply the stored locale, so the caller knows to refresh.
	 * Any exception yields false.
	 */
	public boolean checkAndUpdateLocale()
	{
		boolean ret=false;
		try
		{
			if(currentResources != null && mStoredLocale != null)
			{
				Configuration cfg = currentResources.getConfiguration();
				Locale locale =cfg.locale;
				// Only the language is compared, so a change of country alone is not corrected.
				if(!locale.getLanguage().equals(mStoredLocale.getLanguage()))
				{
				
					DisplayMetrics dm = currentResources.getDisplayMetrics();
					Configuration config = new Configuration();
					config.locale = mStoredLocale;
					currentResources.updateConfiguration(config, dm);
					ret=true;
				}
			}
		}
		catch(Exception e)
		{
			
		}
		return ret;
	}

	
	@Override
	public String getString(int resourceID) {
		String ret;
		// No base resources set means every lookup returns null.
		if (baseResources == null)
			ret=null;
		else if (currentResources == null)
		{
			ret=baseResources.getString(resourceID);
		}
		else
			try {
				String resourceEntry = baseResources.getResourceEntryName(resourceID);
				if (resourceEntry != null) 
				{
					// getIdentifier returns 0 when the other package lacks an entry of that name,
					// and the base string is then used.
					int newId = currentResources.getIdentifier(resourceEntry,"string",currentResourcePackage);
					if (newId != 0)
						ret=currentResources.getString(newId);
					else
						ret=baseResources.getString(resourceID);
				}
				else
				{
					ret=baseResources.getString(resourceID);
				}
			} catch (Exception e) {
				// Any failure in the name-based lookup falls back to the base resources.
				ret=baseResources.getString(resourceID);
			}

		return ret;
	}
	
	@Override
	public String[] getStringArray(int resourceID) {
		String[] ret;
		if (baseResources == null)
			ret=null;
		else if (currentResources == null)
		{
			ret=baseResources.getStringArray(resourceID);
		}
		else{
		
			try {
				String resourceEntry = baseResources.getResourceEntryName(resourceID);
				if (resourceEntry != null) 
				{
					int newId = currentResources.getIdentifier(resourceEntry, 
							"array",
							currentResourcePackage);
					if (newId != 0) 
						ret=currentResources.getStringArray(newId);
					else
					{
						ret=baseResources.getStringArray(resourceID);
					}
				}
				else
					ret=baseResources.getStringArray(resourceID);
					
			} catch (Exception e) {
				ret=baseResources.getStringArray(resourceID);
			}
		}

		return ret;
	}
	
	/**
	 * Requires baseResources to be set, since its display metrics are read unconditionally.
	 */
	public static void updateLocale(Locale newlocale) {
		Resources res;
		DisplayMetrics dm ;
		Configuration config;

		res = RD_Lan_Resource.baseResources;
		// Stored first so checkAndUpdateLocale has a locale to compare against.
		mStoredLocale = newlocale; // language I store for preference
		
		dm = res.getDisplayMetrics();
		Locale.setDefault(newlocale);
		config = new Configuration();
		config.locale = newlocale;
		res.updateConfiguration(config, dm);
		
		if (currentResources != null && mStoredLocale != null) 
		{
			res = RD_Lan_Resource.currentResources;
			dm = res.getDisplayMetrics();
			Locale.setDefault(newlocale);
			config = new Configuration();
			config.locale = newlocale;
			res.updateConfiguration(config, dm);
		}
	}

	
	/**
	 * Unlike getString, this needs both baseResources and currentResources to be set. It does not
	 * fall back on exceptions, and it returns null when the entry name is null.
	 */
	static String getStringbyResourceID(int resourceID) {
		String ret;
		String resourceEntry = baseResources.getResourceEntryName(resourceID);
		if (resourceEntry != null) {
			int newId = currentResources.getIdentifier(resourceEntry,"string",currentResourcePackage);
			if (newId != 0) 
				ret=currentResources.getString(newId);
			else
				ret=baseResources.getString(resourceID);

		} else
		{
			ret=null;
		}
	
	
		return ret;
	}
}

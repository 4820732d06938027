package belvenex.rocketdial.pro;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import belvenex.rocketdial.pro.data.ContactData;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.utils.ContactPhotoLoader;
import belvenex.rocketdial.pro.utils.LogPrint;
import belvenex.rocketdial.pro.utils.RD_Skin_Resource;

import java.io.File;

public class ContactDetailScreen extends Activity 
implements    TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener
{

	

	
	private int mToolbarresource = R.drawable.toolbox;
	private int bThemeStype = 1;
	private int mtopbarresource = R.drawable.topbar;
	
	  private ContactDetailScreen self = this;
	
	/**
	 * Runs in two stages. With earlystage true it loads the skin resources, picks the activity
	 * theme and sets the shared list colors; setTheme only affects views inflated afterwards, so
	 * this stage has to run before the layout is set. With earlystage false it looks views up with
	 * findViewById, so the layout must already be in place.
	 */
	private void initApplicationTheme(boolean earlystage)
	{
		// Any Exception, including a theme package that cannot be found or a bad color string, is
		// logged here and ends the method early. Steps after the failing call in the same branch
		// are then skipped.
		try
		{
		if (true == earlystage)
		{
			mSkinResource = new RD_Skin_Resource(this.getResources().getAssets(),
					this.getResources().getDisplayMetrics(), 
					this.getResources().getConfiguration());
				mSkinResource.setBaseResource(this.getResources());
				mSkinResource.setCurrentResource(self.getResources(),null);
				
				// Resets the divider color on every early pass; -1 appears to be the value meaning
				// no skin-specific divider. Only skin "6" sets another one below.
				RD_Configuration.mListViewDividerColor = -1;
			// A null m_Config_SkinUsed would throw here and be caught by the outer catch, leaving
			// the theme and colors unset.
			if (RD_Configuration.m_Config_SkinUsed.equals("1"))
			{
			    mSkinResource.setCurrentResource(self.getResources(),null);	
			    mToolbarresource = R.drawable.toolbox;
			    self.setTheme(R.style.Theme_AppCompat);
			    mtopbarresource = R.drawable.topbar2;
			    bThemeStype = 1;

			        // A user's own contact item colors win; the skin defaults below are applied
			        // only when customization is off.
			        if (false == RD_Configuration.b_Config_UseCumstomizedColorForContactItem)
			        {
			    // bThemeStype was set just above, so for this skin only the first branch runs. The
			    // same pattern repeats in each skin: 1 picks white primary text, 2 picks black.
			    if (1 == bThemeStype)
				{
				 RD_Configuration.m_Config_ColorField_Important = Color.WHITE;
				 RD_Configuration.m_Config_ColorField_LessImportant = Color.GRAY;
				 RD_Configuration.m_Config_ColorField_Highlight = Color.parseColor("#fa902e");
				}
				else
				{
				 RD_Configuration.m_Config_ColorField_Important = Color.BLACK;
				 RD_Configuration.m_Config_ColorField_LessImportant = Color.GRAY;
				 RD_Configuration.m_Config_ColorField_Highlight = Color.parseColor("#fa902e");					
				}
				 RD_Configuration.b_Config_EnableTextShadow = Boolean.parseBoolean(mSkinResource .getString(R.string.mgeneral_enabletextshadow)); 
			        }
				
				
				
			}else if (RD_Configuration.m_Config_SkinUsed.equals("2"))
			{
				mtopbarresource = R.drawable.topbar2;

			    String strPackagename = "inteligeen.rocketdial.theme.vitaminka";
			    // createPackageContext throws NameNotFoundException when the theme package is not
			    // installed. In that case setTheme and the color defaults that follow are never
			    // reached for this skin.
			    mDrawableContext = self.createPackageContext(strPackagename, Context.CONTEXT_IGNORE_SECURITY);
			    mSkinResource.setCurrentResource(mDrawableContext.getResources(),strPackagename);	

			    mToolbarresource = R.drawable.toolbox;
			    self.setTheme(R.style.Theme_AppCompat);
			    bThemeStype = 1;
			    if (false == RD_Configuration.b_Config_UseCumstomizedColorForContactItem)
			    {
			    if (1 == bThemeStype)
				{
				 RD_Configuration.m_Config_ColorField_Important = Color.WHITE;
				 RD_Configuration.m_Config_ColorField_LessImportant = Color.GRAY;
				 RD_Configuration.m_Config_ColorField_Highlight = Color.parseColor("#fa902e");
				}
				else
				{
				 RD_Configuration.m_Config_ColorField_Important = Color.BLACK;
				 RD_Configuration.m_Config_ColorField_LessImportant = Color.GRAY;
				 RD_Configuration.m_Config_ColorField_Highlight = Color.parseColor("#fa902e");					
				}
			    }
			}else if (RD_Configuration.m_Config_SkinUsed.equals("3"))
			{
			    String strPackagename = "inteligeen.rocketdial.theme.origlight";
			    mDrawableContext = self.createPackageContext(strPackagename, Context.CONTEXT_IGNORE_SECURITY);
			    mSkinResource.setCurrentResource(mDrawableContext.getResources(),strPackagename);	
			    // Light skins take the light AppCompat theme and bThemeStype 2, so the shared text
			    // colors switch to black.
			    self.setTheme(R.style.Theme_AppCompat_Light);
			    mToolbarresource = R.drawable.toolbox;
			    mtopbarresource = R.drawable.topbar2;
			    bThemeStype = 2;
			    if (false == RD_Configuration.b_Config_UseCumstomizedColorForContactItem)
			    {
			    if (1 == bThemeStype)
				{
				 RD_Configuration.m_Config_ColorField_Important = Color.WHITE;
				 RD_Configuration.m_Config_ColorField_LessImportant = Color.GRAY;
				 RD_Configuration.m_Config_ColorField_Highlight = Color.parseColor("#fa902e");
				}
				else
				{
				 RD_Configuration.m_Config_ColorField_Important = Color.BLACK;
				 RD_Configuration.m_Config_ColorField_LessImportant = Color.GRAY;
				 RD_Configuration.m_Config_ColorField_Highlight = Color.parseColor("#fa902e");					
				}
			    }
				
			}else if (RD_Configuration.m_Config_SkinUsed.equals("4"))
			{
				mtopbarresource = R.drawable.topbar2;
			    String strPackagename = "inteligeen.rocketdial.theme.inkpainting";
			    mDrawableContext = self.createPackageContext(strPackagename, Context.CONTEXT_IGNORE_SECURITY);
			    mSkinResource.setCurrentResource(mDrawableContext.getResources(),strPackagename);		
			    
			    mToolbarresource = R.drawable.toolbox;	
				self.setTheme(R.style.Theme_AppCompat_Light);
				
			    bThemeStype = 2;
			    if (false == RD_Configuration.b_Config_UseCumstomizedColorForContactItem)
			    {
			    if (1 == bThemeStype)
				{
				 RD_Configuration.m_Config_ColorField_Important = Color.WHITE;
				 RD_Configuration.m_Config_ColorField_LessImportant = Color.GRAY;
				 RD_Configuration.m_Config_ColorField_Highlight = Color.parseColor("#fa902e");
				}
				else
				{
				 RD_Configuration.m_Config_ColorField_Important = Color.BLACK;
				 RD_Configuration.m_Config_ColorField_LessImportant = Color.GRAY;
				 RD_Configuration.m_Config_ColorField_Highlight = Color.parseColor("#fa902e");					
				}
			    }
			}else if (RD_Configuration.m_Config_SkinUsed.equals("5"))
			{/*neon black*/
				mtopbarresource = R.drawable.topbar2;
				mToolbarresource = R.drawable.toolbox;
			    String strPackagename = "inteligeen.rocketdial.theme.neonblack";
			    mDrawableContext = self.createPackageContext(strPackagename, Context.CONTEXT_IGNORE_SECURITY);
			    mSkinResource.setCurrentResource(mDrawableContext.getResources(),strPackagename);	
			    self.setTheme(R.style.Theme_AppCompat);
			    bThemeStype = 1;
			    if (false == RD_Configuration.b_Config_UseCumstomizedColorForContactItem)
			    {
			    if (1 == bThemeStype)
				{
				 RD_Configuration.m_Config_ColorField_Important = Color.WHITE;
				 RD_Configuration.m_Config_ColorField_LessImportant = Color.GRAY;
				 RD_Configuration.m_Config_ColorField_Highlight = Color.parseColor("#fa902e");
				}
				else
				{
				 RD_Configuration.m_Config_ColorField_Important = Color.BLACK;
				 RD_Configuration.m_Config_ColorField_LessImportant = Color.GRAY;
				 RD_Configuration.m_Config_ColorField_Highlight = Color.parseColor("#fa902e");					
				}
			    }
			}else if (RD_Configuration.m_Config_SkinUsed.equals("6"))
			{/*ukr dark*/
				mtopbarresource = R.drawable.topbar2;
				mToolbarresource = R.drawable.toolbox;
			    String strPackagename = "inteligeen.rocketdial.theme.ukrdark";
			    mDrawableContext = self.createPackageContext(strPackagename, Context.CONTEXT_IGNORE_SECURITY);
			    mSkinResource.setCurrentResource(mDrawableContext.getResources(),strPackagename);	
			    self.setTheme(R.style.Theme_AppCompat_Light);
			    
			    bThemeStype = 2;
			    
				// This is the only skin that overrides the divider color reset at the start of the
				// method.
				RD_Configuration.mListViewDividerColor = Color.parseColor("#d1dae1");
			    if (false == RD_Configuration.b_Config_UseCumstomizedColorForContactItem)
			    {
			    if (1 == bThemeStype)
				{
				 RD_Configuration.m_Config_ColorField_Important = Color.WHITE;
				 RD_Configuration.m_Config_ColorField_LessImportant = Color.GRAY;
				 RD_Configuration.m_Config_ColorField_Highlight = Color.parseColor("#fa902e");
				}
				else
				{
				 RD_Configuration.m_Config_ColorField_Important = Color.BLACK;
				 RD_Configuration.m_Config_ColorField_LessImportant = Color.GRAY;
				 RD_Configuration.m_Config_ColorField_Highlight = Color.parseColor("#fa902e");					
				}
			    }
			}else if (RD_Configuration.m_Config_SkinUsed.equals("7"))
			{/*fresh light*/
		        
				mtopbarresource = R.drawable.topbar2;
				mToolbarresource = R.drawable.toolbox;
			    String strPackagename = "inteligeen.rocketdial.theme.freshlight";
			    mDrawableContext = self.createPackageContext(strPackagename, Context.CONTEXT_IGNORE_SECURITY);
			    mSkinResource.setCurrentResource(mDrawableContext.getResources(),strPackagename);	
			    self.setTheme(R.style.Theme_AppCompat_Light);
			    bThemeStype = 2;
			    if (false == RD_Configuration.b_Config_UseCumstomizedColorForContactItem)
			    {
			    if (1 == bThemeStype)
				{
				 RD_Configuration.m_Config_ColorField_Important = Color.WHITE;
				 RD_Configuration.m_Config_ColorField_LessImportant = Color.GRAY;
				 RD_Configuration.m_Config_ColorField_Highlight = Color.parseColor("#fa902e");
				}
				else
				{
				 RD_Configuration.m_Config_ColorField_Important = Color.BLACK;
				 RD_Configuration.m_Config_ColorField_LessImportant = Color.GRAY;
				 RD_Configuration.m_Config_ColorField_Highlight = Color.parseColor("#fa902e");					
				}
			    }
			}else if (RD_Configuration.m_Config_SkinUsed.equals("8"))
			{/*Ice Cream*/
				mtopbarresource = R.drawable.topbar2;
				mToolbarresource = R.drawable.toolbox;
			    String strPackagename = "inteligeen.rocketdial.theme.ics";
			    mDrawableContext = self.createPackageContext(strPackagename, Context.CONTEXT_IGNORE_SECURITY);
			    mSkinResource.setCurrentResource(mDrawableContext.getResources(),strPackagename);	
			    self.setTheme(R.style.Theme_AppCompat);
			    bThemeStype = 1;
			    if (false == RD_Configuration.b_Config_UseCumstomizedColorForContactItem)
			    {
			    if (1 == bThemeStype)
				{
				 RD_Configuration.m_Config_ColorField_Important = Color.WHITE;
				 RD_Configuration.m_Config_ColorField_LessImportant = Color.GRAY;
				 RD_Configuration.m_Config_ColorField_Highlight = Color.parseColor("#fa902e");
				}
				else
				{
				 RD_Configuration.m_Config_ColorField_Important = Color.BLACK;
				 RD_Configuration.m_Config_ColorField_LessImportant = Color.GRAY;
				 RD_Configuration.m_Config_ColorField_Highlight = Color.parseColor("#fa902e");					
				}
			    }
			}
			else if (RD_Configuration.m_Config_SkinUsed.equals("9"))
			{/*Spring*/
				mtopbarresource = R.drawable.topbar2;
				mToolbarresource = R.drawable.toolbox;
			    String strPackagename = "inteligeen.rocketdial.theme.spring";
			    mDrawableContext = self.createPackageContext(strPackagename, Context.CONTEXT_IGNORE_SECURITY);
			    mSkinResource.setCurrentResource(mDrawableContext.getResources(),strPackagename);	
			    self.setTheme(R.style.Theme_AppCompat);
			    bThemeStype = 1;
			    // This skin does not branch on bThemeStype; it always uses white with a dark
			    // less-important color.
			    if (false == RD_Configuration.b_Config_UseCumstomizedColorForContactItem)
			    {
                 RD_Configuration.m_Config_ColorField_Important = Color.WHITE;
				 RD_Configuration.m_Config_ColorField_LessImportant = Color.parseColor("#FF252525");
				 RD_Configuration.m_Config_ColorField_Highlight = Color.parseColor("#fa902e");
			    }
			}
			else
			{
				mtopbarresource = R.drawable.topbar2;
				mToolbarresource = R.drawable.toolbox;
				// The theme is set before the package lookup, so it still applies if that lookup
				// throws.
				self.setTheme(R.style.Theme_AppCompat);
				
			    String strPackagename = RD_Configuration.m_Config_SelectedThemePackageName;
			    mDrawableContext = self.createPackageContext(strPackagename, Context.CONTEXT_IGNORE_SECURITY);
			    mSkinResource.setCurrentResource(mDrawableContext.getResources(),strPackagename);	
			    RocketDial.LoadThemeConfigurations(self, mSkinResource, mSelectedThemePackageName);
			}
			

		}else
		{
			/*set the color and background*/
			mcontactdetail_main_layout = (LinearLayout) findViewById(R.id.contactdetail_main_layout);
			// The top bar view is looked up only once and reused on later calls.
			if (null == mcontactdetail_main_topbar)
            mcontactdetail_main_topbar = (RelativeLayout)findViewById(R.id.contactdetail_main_topbar);
				
			// The top bar drawable is read through the skin resources, so the active skin package
			// can supply its own version.
			mcontactdetail_main_topbar.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.topbar2));
			
			mcontactinfo_displayname = (TextView)findViewById(R.id.contactdetail_main_displayname);
			contactdetail_main_rawaccount = (TextView)findViewById(R.id.contactdetail_header_rawaccountlist);
			// These colors and backgrounds mirror the skin choice made in the early stage and must
			// stay in step with it. Light skins get black header text.
			if (RD_Configuration.m_Config_SkinUsed.equals("1"))
			{
				mcontactinfo_displayname.setTextColor(Color.WHITE);
				contactdetail_main_rawaccount.setTextColor(Color.WHITE);
                 mcontactdetail_main_layout.setBackgroundResource(R.drawable.app_backgroundcolor_gradient);
			}else if (RD_Configuration.m_Config_SkinUsed.equals("2"))
			{
				mcontactinfo_displayname.setTextColor(Color.WHITE);
				contactdetail_main_rawaccount.setTextColor(Color.WHITE);

                 mcontactdetail_main_layout.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.applicationbackground));
				
			}else if (RD_Configuration.m_Config_SkinUsed.equals("3"))//"White bkg"
			{
				mcontactinfo_displayname.setTextColor(Color.BLACK);
				contactdetail_main_rawaccount.setTextColor(Color.BLACK);
				mcontactdetail_main_layout.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
			}else if (RD_Configuration.m_Config_SkinUsed.equals("4"))//"White bkg"
			{
				mcontactinfo_displayname.setTextColor(Color.BLACK);
				contactdetail_main_rawaccount.setTextColor(Color.BLACK);
				mcontactdetail_main_layout.setBackgroundColor(Color.WHITE);
			}else if (RD_Configuration.m_Config_SkinUsed.equals("5"))
			{
				mcontactinfo_displayname.setTextColor(Color.WHITE);
				contactdetail_main_rawaccount.setTextColor(Color.WHITE);
				mcontactdetail_main_layout.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.applicationbackground));
			}else if (RD_Configuration.m_Config_SkinUsed.equals("6"))//"White bkg"
			{
				mcontactinfo_displayname.setTextColor(Color.WHITE);
				contactdetail_main_rawaccount.setTextColor(Color.WHITE);
				
				mcontactdetail_main_layout.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
			}else if (RD_Configuration.m_Config_SkinUsed.equals("7"))//"White bkg"
			{
				mcontactinfo_displayname.setTextColor(Color.BLACK);
				contactdetail_main_rawaccount.setTextColor(Color.BLACK);
				
				mcontactdetail_main_layout.setBackgroundColor(Color.WHITE);
			}else if (RD_Configuration.m_Config_SkinUsed.equals("8"))
			{
				mcontactinfo_displayname.setTextColor(Color.WHITE);
				contactdetail_main_rawaccount.setTextColor(Color.WHITE);
				mcontactdetail_main_layout.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.applicationbackground));
			}else if (RD_Configuration.m_Config_SkinUsed.equals("9"))
			{
				mcontactinfo_displayname.setTextColor(Color.WHITE);
				contactdetail_main_rawaccount.setTextColor(Color.WHITE);
				mcontactdetail_main_layout.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.applicationbackground));
			}
			else
			{
				// Color.parseColor throws IllegalArgumentException on a malformed skin string; the
				// outer catch logs it and the background is left unset.
				mcontactinfo_displayname.setTextColor(Color.parseColor(mSkinResource.getString(R.string.mtopbarfield_color)));
				contactdetail_main_rawaccount.setTextColor(Color.parseColor(mSkinResource.getString(R.string.mtopbarfield_color)));
	    		String type = mSkinResource.getString(R.string.windowbackground_type);
	    		// A windowbackground_type other than "0", "1" or "2" leaves the layout background
	    		// unchanged.
	    		if (type.equals("0"))
	    		{
	    			mcontactdetail_main_layout.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
	    		}else if (type.equals("1"))
	    		{
	    	        mcontactdetail_main_layout.setBackgroundDrawable(new ColorDrawable(Color.parseColor(mSkinResource.getString(R.string.windowbackground_value))));
	    		}else if (type.equals("2"))
	    		{
	    			mcontactdetail_main_layout.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.applicationbackground));
	    		}
			
			}


          // The user's background choice is applied after the skin background, so it overrides it.
          // The elapsed time is logged below.
          long old = System.currentTimeMillis();
          int type = ContactData.getInstance(self).FLASH_GetAppBackgroundTYPE(self);
          Log.d("ContactDetailScreen", "Background type = "+type);
          switch(type)
          {
          case 2: // background as color
              int color = ContactData.getInstance(self).FLASH_GetAppBackgroundCOLOR(self);
              // -99999 marks that no color is stored; in that case the skin background stays.
              if (-99999 != color)
              mcontactdetail_main_layout.setBackgroundColor(color);  
               break;

          // A null URI keeps the skin background.
          case 3: // background as wallpaper uri
                Uri uri = ContactData.getInstance(self).FLASH_GetAppBackgroundURI(self);
                if (null != uri)
                this.setBackgroundonUri(uri);
               break;
               
          case 4: // background as wallpaper file on sdcard
               // Reads a fixed path on external storage; a missing or unreadable file only logs a
               // failure.
               this.setBackgroundonFileName("/sdcard/rocketdial/background.png"); 
               break;
          // Any other type keeps the skin background.
          default:
               
               break;

          }
          
          
          long now = System.currentTimeMillis();
          LogPrint.LogOut("ContactDetailScreen", "Set Application Background used time ="+(now-old));
          
          
         
		}

		}catch(Exception e)
		{
			
			LogPrint.LogException("ContactDetailScreen",e);
			
			
		}catch(OutOfMemoryError ee)
		{
			ee.printStackTrace();
		}
		
	    
		
	}

    private Bitmap mBackGroundBitmap ;
    private String mSelectedThemePackageName;
    private Context mDrawableContext;
    public RD_Skin_Resource mSkinResource;
    private RelativeLayout mcontactdetail_main_topbar;
    private LinearLayout mcontactdetail_main_layout;
    private TextView mcontactinfo_displayname;
    private TextView contactdetail_main_rawaccount;

    

	

	/**
	 * Decodes the image file, scaled down, and sets it as the main layout background. It needs
	 * mcontactdetail_main_layout to be assigned already, which the late stage of
	 * initApplicationTheme does before calling this. A null filename does nothing.
	 */
	private void setBackgroundonFileName(String filename)
	{
		if (null != filename)
        {
            try{
            
            long oldtime = System.currentTimeMillis();

            
        try{	
        	Display getOrient = getWindowManager().getDefaultDisplay();
        	// The decode bound is the longer screen side, but never less than 800. For example,
        	// 480x854 gives 854 and 320x480 gives 800, so the image still covers the screen after
        	// rotation.
        	int maxlength = Math.max(getOrient.getWidth(), getOrient.getHeight());  
        	int maxsize = Math.max(800, maxlength);
        	Uri uri = Uri.fromFile(new File(filename));
        	// The bitmap is kept in a field so it stays referenced while the drawable uses it.
        	mBackGroundBitmap = ContactPhotoLoader.getBitmapThumbnail_OnURI_noAlpha(self, uri ,maxsize ,false) ;
        	if (null!= mBackGroundBitmap)
        	LogPrint.LogOut("ContactDetailScreen", "Decode Bitmap from File "+filename+ " successfully");
        } catch (Exception ex1) 
        { 
            LogPrint.LogException("ContactDetailScreen", ex1);
        }catch(OutOfMemoryError ee)
        {
        	LogPrint.LogOut("ContactDetailScreen", "OutofMemoryError happened");

        }
       
        // The background is replaced only when a bitmap was obtained; otherwise the previous
        // background stays.
        if (null == mBackGroundBitmap )
        {
        	LogPrint.LogOut("ContactDetailScreen", "Fail to set Background");
        }else
        {
            LogPrint.LogOut("ContactDetailScreen", "Set Background successfully");
        	mcontactdetail_main_layout.setBackgroundDrawable(new BitmapDrawable(mBackGroundBitmap));
        }
        
            
		} catch (Exception e) { 
            LogPrint.LogException("ContactDetailScreen", e);

        }
        
        } // end of if null != filename
	}
    
	
}

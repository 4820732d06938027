package belvenex.rocketdial.pro;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.widget.TabHost;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import belvenex.rocketdial.pro.data.ContactData;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.datatypes.CallSMSHistoryItem;
import belvenex.rocketdial.pro.datatypes.Contact;
import belvenex.rocketdial.pro.datatypes.ContactField;
import belvenex.rocketdial.pro.datatypes.GroupItem;
import belvenex.rocketdial.pro.ui.MyMessageDialog;
import belvenex.rocketdial.pro.utils.LogPrint;
import belvenex.rocketdial.pro.utils.PhoneNumFormatUtil;
import belvenex.rocketdial.pro.utils.RD_Lan_Resource;
import java.util.ArrayList;
import java.util.Locale;

/*
 * This file is one section of the ContactDetailScreen activity. It covers contact group
 * selection, locale and preference loading, tab and page change handling, chat launching,
 * and the observer and receivers for SMS events. The members below are declared
 * in other sections of the class and are used here:
 *
 * private void refresh_CallHistoryFromDB(boolean forcetoreloadfromDB)
 * public void SendMessageToUIThread(String message)
 * private void ReadSMSLogOnPhoneNumber(ArrayList<ContactField> phonelist)
 */
public class ContactDetailScreen extends Activity implements
					TabHost.OnTabChangeListener,
					ViewPager.OnPageChangeListener
					{
	protected boolean bCallLogLoaded;
	private Handler handler_DB;
	private TabHost myTabhost;
	private SharedPreferences msetttings;
	private SharedPreferences msystemsettings;
	private String mSelectedThemePackageName;
	
	private ArrayList<GroupItem> m_alllist;
private String mLocale;

private RD_Lan_Resource mResource;

private Context mLanguageContext;
protected Contact contactForView = new Contact();
private ArrayList<CallSMSHistoryItem> msmsloglist = new ArrayList<>();
private ContactDetailScreen self = this;

/**
 * Shows a multi-choice dialog of all groups for the current account, pre-checking those the
 * contact already belongs to, and on OK writes the chosen memberships back to the database.
 */
public void SetContactGroup()
{
try
{
	// The group list is loaded once per activity and reused on later calls, so groups added
	// elsewhere only appear after the activity is recreated.
	if(m_alllist==null)
	{
		m_alllist=ContactData.getInstance(self).DB_Group_readGroupsList_StandAlone(self,RD_Configuration.m_Config_currentAccount,RD_Configuration.m_Config_currentAccountType);
	}
	if(m_alllist==null)
	{
		LogPrint.LogOut("ContactDetailScreen","returned group list is null , return ");
		return;
	}
	// Index i in grouplist and bgroupstatus matches index i in m_alllist, and the update call
	// relies on that alignment to map each check state to its group.
	int size_all=m_alllist.size();
	LogPrint.LogOut("ContactDetailScreen","returned group list size = "+size_all);
	String grouplist[]=new String[size_all];
	boolean bgroupstatus[]=new boolean[size_all];
	
	for(int i=0;i<size_all;i++)
	{
		GroupItem groupitem= m_alllist.get(i);
		// Groups with no account name are labelled with the local "phone" string, so a group title
		// is never paired with a null account.
		if(groupitem.accountName!=null)
		{
			grouplist[i]=groupitem.groupTitle+" \n\t"+groupitem.accountName;
		}
		else
		{
			grouplist[i]=groupitem.groupTitle+" \n\t"+mResource.getString(R.string.phone);
		}
		// mark the group as checked when this contact already belongs to it
		
		if(contactForView.groupItemlist==null)
		{
			bgroupstatus[i]=false;
			continue;
		}
		
		int size=contactForView.groupItemlist.size();
		boolean found=false;
		// Groups are matched by groupId only; a match anywhere in the contact's list marks the
		// group as checked.
		for(int j=0;j<size;j++)
		{
			if(contactForView.groupItemlist.get(j).groupId==groupitem.groupId)
			{
				found=true;
			}
		}
		if(found)
		{
			bgroupstatus[i]=true;
		}
		else
		{

			bgroupstatus[i]=false;
		}
		
	}
	
	MyMessageDialog.Builder calllogaction = new MyMessageDialog.Builder(self);
	MyMessageDialog nb3 = calllogaction.setTitle(mResource.getString(R.string.selectgroup))
			.setMultiChoiceItems(grouplist,bgroupstatus, new  DialogInterface.OnMultiChoiceClickListener() {
			      public void onClick(DialogInterface dialog, int which, boolean isChecked) {
			      }
			  })
			 .setPositiveButton(mResource.getString(R.string.okbutton), new DialogInterface.OnClickListener() {
			      public void onClick(DialogInterface dialog, int which) 
			      {
			    	try
			    	{
			    		// The update must run before the reread so the contact's group list shows
			    		// the saved state; the reread asks for full details, not just IDs, because
			    		// other views display group names.
			    		ContactData.getInstance(self).DB_Contact_Update_Groups_For_This_Contact(self, m_alllist, bgroupstatus, contactForView);
			    		boolean getIDListOnly=false; // we need details
			    		ArrayList<GroupItem> list=ContactData.getInstance(self).DB_Group_getGroupListOnContactID(self,contactForView.contactid,getIDListOnly);
			    		contactForView.groupItemlist=list;
						// will let other page to update group info
						RocketDial.SendMessageToUIThread("MESSAGE_GROUP_DB_UPDATED");
						SendMessageToUIThread("MESSAGE_ALL_CONTACT_DATA_READ_COMPLETED");
			    	}
			    	catch(Exception e)
			    	{
			    		LogPrint.LogException("ContactDetailScreen",e);
			    	}
			      }
			  })
			 .setNegativeButton(mResource.getString(R.string.cancel_action), null)
			 .create();
	
	
	nb3.show();

}
catch(Exception e)
{
	LogPrint.LogException("ContactDetailScreen",e);
}
}

/**
 * Builds the language resources from the "list_language" preference ("SYSTEM" when unset) and
 * publishes them through RD_Configuration and RocketDial, so other screens share the same language
 * choice.
 */
private void initApplicationLocale(){
try
{
	LogPrint.LogOut("ContactDetailScreen","Start to initApplicationLocale");
	if(msystemsettings==null)
	{
		msystemsettings= PreferenceManager.getDefaultSharedPreferences(this);
	}
    mLocale = msystemsettings.getString("list_language", "SYSTEM");;
    
    RD_Configuration.mLocale=mLocale;
    // mResource must be set here before any dialog or toast in this class reads strings from it;
    // if this method fails, those later calls have no resources to use.
    mResource = new RD_Lan_Resource(getResources().getAssets(), getResources().getDisplayMetrics(), getResources().getConfiguration());
    RD_Lan_Resource.setBaseResource(getResources());
    mLanguageContext = getApplicationContext();
    RocketDial.mResource=mResource;
    
    BdLocale locale = new BdLocale();
    locale.initApplicationLocale(self,mLocale, mLanguageContext,false);
    LogPrint.LogOut("ContactDetailScreen","mResource initialized successfully");
    
}
catch(Exception e)
{
	LogPrint.LogException("ContactDetailScreen",e);
	LogPrint.LogOut("ContactDetailScreen",e.getMessage());
}
}

/**
 * Loads account, theme, number format, date, colour and display settings into the static fields of
 * RD_Configuration; any exception is logged and leaves the remaining settings unchanged.
 */
private void readPreference() {
try
{
	msetttings=self.getSharedPreferences("ROCKETDIAL2.6", 0);
    String tempstr = msetttings.getString("22SETTING_DEFAULTACCOUNTNAMETYPE_COMBINED1", "ACCOUNT_ALL");
    // "ACCOUNT_ALL" is stored as a null account name and type, which callers treat as covering
    // every account.
    if(tempstr.equals("ACCOUNT_ALL"))
    {
    	LogPrint.LogOut("ContactDetailScreen","tempstr.equals(RocketDial.ACCOUNT_ALL), set RD_Configuration.m_Config_currentAccount to NULL");
		RD_Configuration.m_Config_currentAccount = null;
		RD_Configuration.m_Config_currentAccountType = null;
    }
    else
    {
    	LogPrint.LogOut("ContactDetailScreen","Account str not NULL, value = " + tempstr);
    	RocketDial.parseaccountstrtoconfiguration(tempstr);
	    
    }
    
    if(msystemsettings==null)
	{
		msystemsettings= PreferenceManager.getDefaultSharedPreferences(self);
	}
    
    RD_Configuration.m_Config_SelectedThemePackageName = 
    		msystemsettings.getString("THEME_PACKAGE_NAME_SELECTED", "");
    
    LogPrint.LogOut("ContactDetailScreen","mSelectedThemePackageName = " + RD_Configuration.m_Config_SelectedThemePackageName);
    
    // An empty theme setting falls back to a name built from the skin number, for example skin "1"
    // gives "inteligeen.rocketdial.theme.themeid1". At this point it uses whatever
    // m_Config_SkinUsed already holds, because the skin preference is only read further below.
    if(RD_Configuration.m_Config_SelectedThemePackageName.equals(""))
    {
    	RD_Configuration.m_Config_SelectedThemePackageName =  "inteligeen.rocketdial.theme.themeid" + RD_Configuration.m_Config_SkinUsed;
    }
    
	String phoneformattype=msystemsettings.getString("phonenumber_format", "0");
	
	// Format "0" means automatic: the format number is chosen from the language of the current
	// configuration, and unlisted languages get 0.
	if(phoneformattype != null && phoneformattype.equals("0"))
	{
		RD_Configuration.m_Config_phoneformattype=0;
		Resources resource = this.getResources();
		Configuration cf = resource.getConfiguration();
		Locale cur = cf.locale;  //Returns the Locale for the current activity
		if(cur.getLanguage().equals("en"))
		{
			LogPrint.LogOut("ContactDetailScreen", "The Locale is ENGLISH");
			RD_Configuration.m_Config_phoneformattype=1; 
		}
		else if (cur.getLanguage().equals("zh"))
		{
			LogPrint.LogOut("ContactDetailScreen", "The Locale is CHINESE");
			RD_Configuration.m_Config_phoneformattype=5;  
		}
		else if (cur.getLanguage().equals("ru"))
		{
			LogPrint.LogOut("ContactDetailScreen", "The Locale is RUSSIAN");
			RD_Configuration.m_Config_phoneformattype=2;  
		}
		else if (cur.getLanguage().equals("uk"))
		{
			LogPrint.LogOut("ContactDetailScreen", "The Locale is ENGLISH_ENGLAND");
			RD_Configuration.m_Config_phoneformattype=4; 
		}
		else if (cur.getLanguage().equals("tw"))
		{
			LogPrint.LogOut("ContactDetailScreen", "The Locale is TAIWAN");
			RD_Configuration.m_Config_phoneformattype=6;
		}
		//this might be some issue, as other application may use language - uk
		else if (cur.getLanguage().equals("uk"))
		{
			LogPrint.LogOut("ContactDetailScreen", "The Locale is UKRAINE");
			RD_Configuration.m_Config_phoneformattype=3;
		}
		else
		{
			LogPrint.LogOut("ContactDetailScreen", "The Locale is OTHER");
			RD_Configuration.m_Config_phoneformattype=0; 
		}
		
	}
	else if(phoneformattype != null && phoneformattype.equals("1"))
	{
		RD_Configuration.m_Config_phoneformattype=1; 
	}
	else if(phoneformattype != null && phoneformattype.equals("2"))
	{
		RD_Configuration.m_Config_phoneformattype=2;  
	}
	else if(phoneformattype != null && phoneformattype.equals("3"))
	{
		RD_Configuration.m_Config_phoneformattype=3;  
	}
	else if(phoneformattype != null && phoneformattype.equals("4"))
	{
		RD_Configuration.m_Config_phoneformattype=4;
	}
	else if(phoneformattype != null && phoneformattype.equals("5"))
	{
		RD_Configuration.m_Config_phoneformattype=5; 
	}
	else if(phoneformattype != null && phoneformattype.equals("6"))
	{
		RD_Configuration.m_Config_phoneformattype=6; 
	}
	else if(phoneformattype != null && phoneformattype.equals("7"))
	{
		// Format 7 also reloads the stored number patterns and rebuilds their lookup table before
		// numbers are formatted.
		RD_Configuration.m_Config_phoneformattype=7; 
		PhoneNumFormatUtil.restoreFormat(self);
		PhoneNumFormatUtil.initializeNumberPatternHash();
	}
	
	RD_Configuration.m_Config_SkinUsed = msystemsettings.getString("skinchoose", "1");
	mSelectedThemePackageName = 
    		msystemsettings.getString("THEME_PACKAGE_NAME_SELECTED", "");
    
    if(mSelectedThemePackageName.equals(""))
    {
    	mSelectedThemePackageName =  "inteligeen.rocketdial.theme.themeid" + RD_Configuration.m_Config_SkinUsed;
    }
    RD_Configuration.mLocale = msystemsettings.getString("list_language", "SYSTEM");
	
	RD_Configuration.b_Config_Use24hourformat = msystemsettings.getBoolean("checkbox_use24hourformat", true);
	RD_Configuration.m_Config_calllogdateformat=msystemsettings.getString("calllogdateformat", "1");
	RD_Configuration.m_Config_showUSareaCodeinCallHistory=msystemsettings.getBoolean("checkbox_showusareacode", true);
	RD_Configuration.b_Config_EnableAutoRotation = msystemsettings.getBoolean("checkbox_enable_autorotation", true);
	RD_Configuration.b_Config_EnableFullScreenMode = msystemsettings.getBoolean("checkbox_enable_fullscreenmode", false);
	RocketDial.bset_hdphoto_for_bothcalleridanddb = msystemsettings.getBoolean("checkbox_set_hdphoto_for_bothcalleridanddb", true);
	RD_Configuration.b_Config_UseCumstomizedColorForContactItem = msystemsettings.getBoolean("checkbox_usecustomizecolorforcontactitems", false);
	// The custom colours and text shadow are read only when customised colours are turned on;
	// otherwise the earlier values stay as they were.
	if(RD_Configuration.b_Config_UseCumstomizedColorForContactItem)
	{
		RD_Configuration.b_Config_EnableTextShadow = msystemsettings.getBoolean("checkbox_useshadowforitemsandalphabetbar", false);	
		
		try
		{
			RD_Configuration.m_Config_ColorField_Important= msystemsettings.getInt("color_for_contact_firstline", Color.WHITE);
			RD_Configuration.m_Config_ColorField_LessImportant= msystemsettings.getInt("color_for_contact_secondline", Color.parseColor("#929292") );
			RD_Configuration.m_Config_ColorField_Highlight= msystemsettings.getInt("color_for_contact_highlight", Color.parseColor("#fa902e"));
		}
		catch(Exception e)
		{
			// getInt fails when the values were stored as strings
			// fallback to default
			RD_Configuration.b_Config_2825bugfound = true;
			RD_Configuration.m_Config_ColorField_Important= Color.WHITE;
			RD_Configuration.m_Config_ColorField_LessImportant= Color.parseColor("#929292");
			RD_Configuration.m_Config_ColorField_Highlight= msystemsettings.getInt("color_for_contact_highlight", Color.parseColor("#fa902e"));
		}
	}
	RD_Configuration.b_Config_use_rounded_contact_icon = msystemsettings.getBoolean("checkbox_useroundedstyle", true);
	// Display method "1", "2" or "3" is used as is, and any other number becomes 1. Text that is
	// not a number is logged and leaves the flag unchanged.
	String mdefaultdisplayingmethodkey =msystemsettings.getString("defaultdisplayingmethod","1");
	if(mdefaultdisplayingmethodkey != null)
	{
		try
		{
			int value = Integer.parseInt(mdefaultdisplayingmethodkey);
			switch(value)
			{
			case 1:
				RD_Configuration.m_Config_FLAG_ContactDisplayBy = 1;

				break;
			case 2:
				RD_Configuration.m_Config_FLAG_ContactDisplayBy = 2;

				break;
			case 3:
				RD_Configuration.m_Config_FLAG_ContactDisplayBy = 3;

				break;
			default:
				RD_Configuration.m_Config_FLAG_ContactDisplayBy = 1;

			}
			LogPrint.LogOut("ContactDetailScreen","mFLAG_ContactDisplayBy is "+ RD_Configuration.m_Config_FLAG_ContactDisplayBy);

		}
		catch(Exception e)
		{
			LogPrint.LogOut("ContactDetailScreen",e.toString()+e.getStackTrace()[0].getMethodName());
			LogPrint.LogException("ContactDetailScreen",e);
		}
	}


}
catch(Exception e)
{
	LogPrint.LogException("ContactDetailScreen",e);
}
}




public void onPageScrollStateChanged(int arg0) {
	
}




public void onPageScrolled(int arg0, float arg1, int arg2) {
	
}




/**
 * Keeps the tab bar in step with a swipe of the pager, then runs the same per-tab work as a tab
 * change.
 */
public void onPageSelected(int index) {
	LogPrint.LogOut("ContactDetailScreen","onPageSelected");
	myTabhost.setCurrentTab(index);
	String currenttag = myTabhost.getCurrentTabTag();
	boolean fromPageview = true;
	doActionOnPageChanged(currenttag,fromPageview);
}

/**
 * Reports a screen view for the tab that became visible and loads that tab's data if needed.
 */
private void doActionOnPageChanged(String tabId,boolean fromPageview)
{
	if(tabId.equals("TABID_PROFILE"))
	{
		Tracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.set("&cd", "belvenex.rocketdial.pro.ContactDetailScreen.ProfileScreen");
		easyTracker.send(MapBuilder.createAppView().build());
	}
	else if(tabId.equals("TABID_CALL_HISTORY"))
	{
		// The call history is read from the database only on the first visit, while bCallLogLoaded
		// is still false.
		if(!bCallLogLoaded)
		refresh_CallHistoryFromDB(false);
		Tracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.set("&cd", "belvenex.rocketdial.pro.ContactDetailScreen.HistoryScreen");
		easyTracker.send(MapBuilder.createAppView().build());
	}
	else if(tabId.equals("TABID_SMS_HISTORY"))
	{
		Tracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.set("&cd", "belvenex.rocketdial.pro.ContactDetailScreen.SMSHistoryScreen");
		easyTracker.send(MapBuilder.createAppView().build());
		// The SMS history is rebuilt 500 ms later on the database handler. The phone list is
		// reread first so messages are matched against the contact's current numbers.
		handler_DB.postDelayed(new Runnable()
		{
			public void run()
			{
				try {
					ArrayList<ContactField>  phonelist = 
							ContactData.getInstance(self).DB_ReadUpdatePhoneListOnContactID(self,contactForView.contactid, 0);
					contactForView.phonenumberlist = phonelist;
					ReadSMSLogOnPhoneNumber(phonelist);
					SendMessageToUIThread("MESSAGE_SMSLOG_UPDATED");
				} catch (Exception e) {
				LogPrint.LogException("ContactDetailScreen",e);
				}
					
				
			}
		},500);
	}
		
}


/**
 * Opens the ContactsContract.Data row with the given id through ACTION_VIEW, so whichever app
 * handles that row's type shows it. Failures, such as no handler being found, are only logged.
 */
public void ChatWeChat(int id)
{
	try
	{
		Intent intent = new Intent( Intent.ACTION_VIEW);
		intent.setData(Uri.withAppendedPath(ContactsContract.Data.CONTENT_URI, id+""));
		startActivity(intent);
	}
	catch(Exception e)
	{
		LogPrint.LogException("ContactDetailScreen",e);
	}
}

public void ChatWhatsAPP(int itemid)
{
	try
	{
		Intent intent = new Intent( Intent.ACTION_VIEW);
		intent.setData(Uri.withAppendedPath(ContactsContract.Data.CONTENT_URI, itemid+""));
		startActivity(intent);
	}
	catch(Exception e)
	{
		LogPrint.LogException("ContactDetailScreen",e);
	}
}

/**
 * Rereads the contact's numbers and their SMS log whenever the observed content changes, then asks
 * the UI thread to redraw the SMS list.
 */
public class SMSDBObserver extends ContentObserver {
	
	
	  private Context mcontext; 
	   
	  public SMSDBObserver(Handler handler,Context context) { 
		  super(handler); 
		 	  mcontext = context; 
	  } 
	  
	  @Override 
	  public void onChange(boolean selfChange) { 
		  ArrayList<ContactField>  phonelist = 
					ContactData.getInstance(self).DB_ReadUpdatePhoneListOnContactID(self,contactForView.contactid, 0);
		  ReadSMSLogOnPhoneNumber(phonelist);
		  // The redraw message is sent only when the SMS list object exists.
		  if(msmsloglist==null)
			{
				LogPrint.LogOut("DEBUG","SOME ERROR HAPPEN, should not be NULL");
			}
			else
			{
				SendMessageToUIThread("MESSAGE_SMSLOG_UPDATED");
				super.onChange(selfChange);
			}
	  } 
}

/**
 * Shows a toast for the delivery report of a sent SMS, based on the broadcast's result code; any
 * other code shows nothing.
 */
public class mDeliverReceiver extends BroadcastReceiver 
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		LogPrint.LogOut("ContactDetailScreen", "mServiceReceiver onReceive called ,intent = " + intent.toString());

		try
		{
			switch (getResultCode())
			{
			case Activity.RESULT_OK:             
				Toast.makeText(getBaseContext(), "SMS delivered", Toast.LENGTH_SHORT).show();            
				break;        
			case Activity.RESULT_CANCELED:            
				Toast.makeText(getBaseContext(), "SMS not delivered", Toast.LENGTH_SHORT).show();            
				break;
			}
			
		} catch (Exception e) {
			e.getStackTrace();
		}
	}
}

/**
 * Shows a toast for the send result of an SMS. Generic failure, radio off and null PDU all show
 * the same "failed" text, and any unlisted code shows nothing.
 */
public class mServiceReceiver extends BroadcastReceiver 
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// The intent data is only used for logging here.
		Uri uri = intent.getData();
		LogPrint.LogOut("ContactDetailScreen", "~~~~~~~~~~mServiceReceiver onReceive called ,intent = " + intent.toString()+"uri = " +uri);

		try
		{
			switch (getResultCode())
			{
			case Activity.RESULT_OK:             
				Toast.makeText(self, 
						mResource.getString(R.string.sendtextmessage) + "  " + mResource.getString(R.string.success)
						,Toast.LENGTH_SHORT).show();
				break;        
			case android.telephony.SmsManager.RESULT_ERROR_GENERIC_FAILURE:            
				Toast.makeText(self, 
						mResource.getString(R.string.sendtextmessage) + "  " + mResource.getString(R.string.failed)
						,Toast.LENGTH_SHORT).show();
				break;    
				
			case android.telephony.SmsManager.RESULT_ERROR_RADIO_OFF:            
				Toast.makeText(self, 
						mResource.getString(R.string.sendtextmessage) + "  " + mResource.getString(R.string.failed)
						,Toast.LENGTH_SHORT).show();

				break;        
			case android.telephony.SmsManager.RESULT_ERROR_NULL_PDU:            
				Toast.makeText(self, 
						mResource.getString(R.string.sendtextmessage) + "  " + mResource.getString(R.string.failed)
						,Toast.LENGTH_SHORT).show();
				break;    

			}
		} catch (Exception e) {
			e.getStackTrace();
		}
	}
}

}

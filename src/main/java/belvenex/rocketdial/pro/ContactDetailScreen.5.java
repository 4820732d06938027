package belvenex.rocketdial.pro;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import belvenex.rocketdial.pro.data.ContactData;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.dataloader.FavoritesManager;
import belvenex.rocketdial.pro.datatypes.Contact;
import belvenex.rocketdial.pro.datatypes.ContactField;
import belvenex.rocketdial.pro.datatypes.RawContactInfo;
import belvenex.rocketdial.pro.tabs.FavoriteScreenTab;
import belvenex.rocketdial.pro.utils.Common;
import belvenex.rocketdial.pro.utils.ContactPhotoLoader;
import belvenex.rocketdial.pro.utils.LogPrint;
import belvenex.rocketdial.pro.utils.RD_Lan_Resource;
import belvenex.rocketdial.pro.utils.RD_Skin_Resource;
import java.util.ArrayList;

public class ContactDetailScreen extends Activity implements TabHost.OnTabChangeListener , ViewPager.OnPageChangeListener {

	public RD_Skin_Resource mSkinResource;
	protected Contact contactForView = new Contact();// incoming data
	private ArrayList<ContactField> m_contactfiled_list_to_set ;//sort the contact field according to the needs
	
	public boolean bIsWechatAccount = false;
	public long mWechatContactId;
	
	public boolean bIsWhatsAppAccount = false;
	
	private RelativeLayout mcontactdetail_main_topbar;
	private int mtopbarresource = R.drawable.topbar;
	private TextView contactdetail_main_rawaccount;
	private TextView mcontactinfo_displayname;
	private ImageView mbadge;
	
	private RD_Lan_Resource mResource;
	private Handler handler_DB;
	private ContactDetailScreen self = this;

	private ContactPhotoLoader mPhotoLoader;
	private ImageView mcontactfield_main_favorite_status;
	private boolean bContactisFavorite;

	protected ArrayList<Contact> mlisttostore ;
	
    protected void checkwechataccount() {
        // The size is read before the null test inside the loop, so a null rawcontact_info throws
        // here instead of being skipped.
        int size = contactForView.rawcontact_info.size();
        for (int i = 0; i < size; i++) {
            if (contactForView.rawcontact_info != null) {
                RawContactInfo info = contactForView.rawcontact_info.get(i);
                if (info.accounttype != null) {
                    // Stops at the first raw contact with this account type, so mWechatContactId
                    // holds the raw contact id of that first match only.
                    if (info.accounttype.equals("com.tencent.mm.account")) //微信
                    {
                        bIsWechatAccount = true;
                        mWechatContactId = info.rawcontactid;
                        break;
                    }
                }
            }
        }
    }
	
	protected void checkwhatsappaccount()
	{
		// As in checkwechataccount, size() is called before the null test, so this method needs a
		// non-null rawcontact_info.
		int size = contactForView.rawcontact_info.size();
		for (int i = 0; i < size; i++) {
			if (contactForView.rawcontact_info != null) {
				RawContactInfo info = contactForView.rawcontact_info.get(i);
				if(info.accounttype != null)
				{
					if(info.accounttype.equals("com.whatsapp"))
					{
						bIsWhatsAppAccount = true;
						break;
					}
				}
			}
		}
	}	
	
	protected void removeDuplicatedContactFields()
	{
		
		//remove the duplicated contact numbers
        try
        {
            if (contactForView.phonenumberlist != null) {
                if (contactForView.phonenumberlist.size() > 0) {
                    int size = contactForView.phonenumberlist.size();
                    // Walking from the end toward the front lets remove(i) drop an entry without
                    // shifting any index still to be visited, and each entry is checked only
                    // against earlier ones, so the first of each duplicate group is the one kept.
                    for (int i = size - 1; i >= 0; i--) {
                        ContactField phoneitem = contactForView.phonenumberlist.get(i);
                        boolean bDuplicated = false;
                        for (int j = 0; j < i; j++) {
                            ContactField phoneitemtocompare = contactForView.phonenumberlist.get(j);
                            // Two entries count as the same only when both data1 (compared with
                            // equals) and data2 (compared with ==) match; a null data1 on an
                            // earlier entry throws, and the catch below then leaves this list
                            // partly deduplicated.
                            if (phoneitemtocompare.data1.equals(phoneitem.data1) && (phoneitemtocompare.data2 == phoneitem.data2)) {
                                //duplicated,
                                bDuplicated = true;
                                break;
                            }
                        }
                        if (bDuplicated == true) {
                            contactForView.phonenumberlist.remove(i);
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            LogPrint.LogException("ContactDetailScreen",e);
        }


		//remove the duplicated contact emails 
        try
        {
            if (contactForView.emailinfolist != null) {
                if (contactForView.emailinfolist.size() > 0) {
                    int size = contactForView.emailinfolist.size();
                    // Same backward scan as the phone list; entries from index 0 up to i are never
                    // shifted by removing index i.
                    for (int i = size - 1; i >= 0; i--) {
                        ContactField phoneitem = contactForView.emailinfolist.get(i);
                        boolean bDuplicated = false;
                        for (int j = 0; j < i; j++) {
                            ContactField phoneitemtocompare = contactForView.emailinfolist.get(j);
                            if (phoneitemtocompare.data1.equals(phoneitem.data1) && (phoneitemtocompare.data2 == phoneitem.data2)) {
                                //duplicated,
                                bDuplicated = true;
                                break;
                            }
                        }
                        if (bDuplicated == true) {
                            contactForView.emailinfolist.remove(i);
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            LogPrint.LogException("ContactDetailScreen",e);
        }



		//remove the duplicated contact address
        try
        {
            if (contactForView.addressinfolist != null) {
                if (contactForView.addressinfolist.size() > 0) {
                    int size = contactForView.addressinfolist.size();
                    for (int i = size - 1; i >= 0; i--) {
                        ContactField phoneitem = contactForView.addressinfolist.get(i);
                        boolean bDuplicated = false;
                        for (int j = 0; j < i; j++) {
                            ContactField phoneitemtocompare = contactForView.addressinfolist.get(j);
                            if (phoneitemtocompare.data1.equals(phoneitem.data1) && (phoneitemtocompare.data2 == phoneitem.data2)) {
                                //duplicated,
                                bDuplicated = true;
                                break;
                            }
                        }
                        if (bDuplicated == true) {
                            contactForView.addressinfolist.remove(i);
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            LogPrint.LogException("ContactDetailScreen",e);
        }


		//remove the duplicated contact companyinfo 
        try
        {
            if (contactForView.companyinfolist != null) {
                if (contactForView.companyinfolist.size() > 0) {
                    int size = contactForView.companyinfolist.size();
                    for (int i = size - 1; i >= 0; i--) {
                        ContactField phoneitem = contactForView.companyinfolist.get(i);
                        boolean bDuplicated = false;
                        for (int j = 0; j < i; j++) {
                            ContactField phoneitemtocompare = contactForView.companyinfolist.get(j);
                            if (phoneitemtocompare.data1.equals(phoneitem.data1) && (phoneitemtocompare.data2 == phoneitem.data2)) {
                                //duplicated,
                                bDuplicated = true;
                                break;
                            }
                        }
                        if (bDuplicated == true) {
                            contactForView.companyinfolist.remove(i);
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            LogPrint.LogException("ContactDetailScreen",e);
        }


		//remove the duplicated contact events
        try
        {
            if (contactForView.eventinfolist != null) {
                if (contactForView.eventinfolist.size() > 0) {
                    int size = contactForView.eventinfolist.size();
                    for (int i = size - 1; i >= 0; i--) {
                        ContactField phoneitem = contactForView.eventinfolist.get(i);
                        boolean bDuplicated = false;
                        for (int j = 0; j < i; j++) {
                            ContactField phoneitemtocompare = contactForView.eventinfolist.get(j);
                            if (phoneitemtocompare.data1.equals(phoneitem.data1) && (phoneitemtocompare.data2 == phoneitem.data2)) {
                                //duplicated,
                                bDuplicated = true;
                                break;
                            }
                        }
                        if (bDuplicated == true) {
                            contactForView.eventinfolist.remove(i);
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            LogPrint.LogException("ContactDetailScreen",e);
        }


		//remove the duplicated contact im infomration
        try
        {
            if (contactForView.IMinfolist != null) {
                if (contactForView.IMinfolist.size() > 0) {
                    int size = contactForView.IMinfolist.size();
                    for (int i = size - 1; i >= 0; i--) {
                        ContactField phoneitem = contactForView.IMinfolist.get(i);
                        boolean bDuplicated = false;
                        for (int j = 0; j < i; j++) {
                            ContactField phoneitemtocompare = contactForView.IMinfolist.get(j);
                            if (phoneitemtocompare.data1.equals(phoneitem.data1) && (phoneitemtocompare.data2 == phoneitem.data2)) {
                                //duplicated,
                                bDuplicated = true;
                                break;
                            }
                        }
                        if (bDuplicated == true) {
                            contactForView.IMinfolist.remove(i);
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            LogPrint.LogException("ContactDetailScreen",e);
        }


		//remove the duplicated contact websiteinfolist
        try
        {
            if (contactForView.websiteinfolist != null) {
                if (contactForView.websiteinfolist.size() > 0) {
                    int size = contactForView.websiteinfolist.size();
                    for (int i = size - 1; i >= 0; i--) {
                        ContactField phoneitem = contactForView.websiteinfolist.get(i);
                        boolean bDuplicated = false;
                        for (int j = 0; j < i; j++) {
                            ContactField phoneitemtocompare = contactForView.websiteinfolist.get(j);
                            if (phoneitemtocompare.data1.equals(phoneitem.data1) && (phoneitemtocompare.data2 == phoneitem.data2)) {
                                //duplicated,
                                bDuplicated = true;
                                break;
                            }
                        }
                        if (bDuplicated == true) {
                            contactForView.websiteinfolist.remove(i);
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            LogPrint.LogException("ContactDetailScreen",e);
        }


		
	}
	

	
	protected void checkRingToneURI() {
		contactForView.ringtoneUri = ContactData.getInstance(self).DB_RingTone_GetRingToneUri(self, contactForView);
		
	}
	
	
	/**
	 * Rebuilds displayname from the name parts unless the display setting is 1, which keeps the
	 * stored name. With setting 2 the order is family, given, middle, as in "Smith John Paul"; any
	 * other value gives given, middle, family, as in "John Paul Smith".
	 */
	protected void PolishContact( Contact contact) 
    {
		
		if(RD_Configuration.m_Config_FLAG_ContactDisplayBy == 1)
		{
			//display order, as the original one
		}else
		{//other display orders
			// When all three name parts are null the stored displayname is left as it is, but if
			// the parts are only empty strings the name becomes "".
			if( (contact.familyname!=null) ||  (contact.givenname!=null)  ||  (contact.middlename!=null) )
			{
				if(RD_Configuration.m_Config_FLAG_ContactDisplayBy == 2)
				{
					StringBuffer buf_displayname = new StringBuffer("");           
		            if (contact.familyname != null && !contact.familyname.equals("")) {
		            	// A trailing space follows each part except the last, so a missing final
		            	// part leaves a space at the end, e.g. "Smith John " when there is no
		            	// middle name.
		            	buf_displayname.append(contact.familyname+" ");	            	
		            } 		            
		            
		            if (contact.givenname != null && !contact.givenname.equals("")) {
		            	buf_displayname.append(contact.givenname+" ");	            	
		            } 
		            
		            if (contact.middlename != null && !contact.middlename.equals("")) {
		            	buf_displayname.append(contact.middlename);	            	
		            } 
		            
		            contact.displayname = buf_displayname.toString();
					
				}
				else
				{
					StringBuffer buf_displayname = new StringBuffer("");           
		            if (contact.givenname != null && !contact.givenname.equals("")) {
		            	buf_displayname.append(contact.givenname+" ");	            	
		            } 
		            
		            if (contact.middlename != null && !contact.middlename.equals("")) {
		            	buf_displayname.append(contact.middlename+" ");	            	
		            } 
		            
		            if (contact.familyname != null && !contact.familyname.equals("")) {
		            	buf_displayname.append(contact.familyname);	            	
		            } 
					
		            contact.displayname = buf_displayname.toString();
		        
		            
				}
			
			}
		}
		
		// Runs on every path, so displayname_normalized_num always ends up equal to the final
		// displayname.
		contact.displayname_normalized_num = contact.displayname;
        

	}

	
	/**
	 * Reuses one list for the field rows so repeated calls start from empty. The init calls below
	 * set the order in which sections appear, with phone first and the HD photo last.
	 */
	protected void resetContactlist() {
		try
		{
			if (m_contactfiled_list_to_set == null) {
				m_contactfiled_list_to_set = new ArrayList<ContactField>();
			} else {
				m_contactfiled_list_to_set.clear();
			}
			
			initPhoneList();
			initWechatList();
			initWhatsappList();
			initEmailList();
			initAddressList();
			initCompanyList();
			initIMList();
			initWebsiteList();
			initEventsList();	
			initNickName_Notes_List();
			initGroupList();
			initRingTone();
			initHDphoto();
		
		}
		catch (Exception e)
		{
			LogPrint.LogException("ContactDetailScreen",e);
		}
		
	}
	
	/**
	 * Adds a header row followed by the WhatsApp fields only when the list has entries; a null or
	 * empty list adds nothing and is only logged.
	 */
	private void initWhatsappList() {
        try
        {
            ArrayList<ContactField> list = contactForView.whatsapplist;
            if (list == null || list.size() == 0) {
                LogPrint.LogOut("ContactDetailScreen","No whatsapplist");
            }
            ContactField contactHeaderItem;

            if (list != null) {
                if (list.size() != 0) {
                    //prepare the Header And Item

                    contactHeaderItem = new ContactField();
                    contactHeaderItem.isHeader = true;
                    contactHeaderItem.headerName = mResource.getString(R.string.whatsapp);
                    m_contactfiled_list_to_set.add(contactHeaderItem);
                }
            }

            if (list != null) {
                if (list.size() != 0) {

                    m_contactfiled_list_to_set.addAll(list);
                }
            }
        }
        catch (Exception e)
        {
            LogPrint.LogException("ContactDetailScreen",e);
        }

    }

    /**
     * Same shape as the WhatsApp section: a header row, then every WeChat field, and nothing when
     * the list is null or empty.
     */
    private void initWechatList() {
        try
        {
            ArrayList<ContactField> list = contactForView.wechatinfolist;
            if (list == null || list.size() == 0) {
                LogPrint.LogOut("ContactDetailScreen","No IMinfolist");
            }
            ContactField contactHeaderItem;

            if (list != null) {
                if (list.size() != 0) {
                    //prepare the Header And Item
                    contactHeaderItem = new ContactField();
                    contactHeaderItem.isHeader = true;
                    contactHeaderItem.headerName = mResource.getString(R.string.wechat);
                    m_contactfiled_list_to_set.add(contactHeaderItem);
                }
            }

            if (list != null) {
                if (list.size() != 0) {

                    m_contactfiled_list_to_set.addAll(list);
                }

            }
        }
        catch (Exception e)
        {
            LogPrint.LogException("ContactDetailScreen",e);
        }



    }

	protected void handleCheckBoxUpdate() {
		
	}
	
	private void initheader()
	{
		try
		{
			mcontactdetail_main_topbar = (RelativeLayout)findViewById(R.id.contactdetail_main_topbar);
			mcontactdetail_main_topbar.setBackgroundDrawable(mSkinResource.getDrawable(mtopbarresource));
			
			mcontactinfo_displayname = (TextView)findViewById(R.id.contactdetail_main_displayname);
			mcontactinfo_displayname.setText(contactForView.displayname);
			mcontactinfo_displayname.setTextSize(22f);

			contactdetail_main_rawaccount = (TextView)findViewById(R.id.contactdetail_header_rawaccountlist);
			contactdetail_main_rawaccount.setTextSize(12f);
			
			
			// Hides the account line when the contact has no raw contacts; otherwise it shows each
			// account separated by "; ".
			if(contactForView.rawcontact_info == null || contactForView.rawcontact_info.size() == 0)
			{
				contactdetail_main_rawaccount.setVisibility(View.GONE);
			}
			else
			{
				// Loads ContactData.accountList before the loop, which the current-account check
				// below walks through.
				if(RD_Configuration.b_Config_SupportRestrictedContactDB)
				{
					ContactData.getInstance(self).DB_Account_get_Account_list_with_restricted(self);
				}
				else
				{
			    	ContactData.getInstance(self).DB_Account_get_Account_list_without_restricted(self);

				}
				contactdetail_main_rawaccount.setVisibility(View.VISIBLE);
							
				StringBuffer strshown = new StringBuffer();					
				int size = contactForView.rawcontact_info.size();
				
				for(int i=0;i<size;i++)
				{
					RawContactInfo info = contactForView.rawcontact_info.get(i);
					if(i != 0)
						strshown.append("; ");

                    if(info.accountname == null)
                    {
                        strshown.append(mResource.getString(R.string.accountphone));
                    }
                    else if(info.accountname.equals("com.facebook.auth.login")||info.accountname.equals("com.sec.android.app.snsaccountfacebook.account_type"))
					{
						strshown.append("Facebook");
					}
					else
					{					
						if(info.accountname.equals("vnd.sec.contact.phone"))
						{
							
							strshown.append(mResource.getString(R.string.accountphone));
						}
						else
						{
							
							if(info.accountname.equals("vnd.sec.contact.sim"))
							{
								strshown.append(mResource.getString(R.string.simcard));
								
							}else
							{
                                if(info.accountname.equals("com.twitter.android.auth.login"))
                                {
                                    strshown.append("Twitter");
                                }
                                else if(info.accounttype.equals("com.google"))
                                {
                                    strshown.append("Google");
                                }

                                else if (info.accounttype.equals("com.tencent.mm.account"))
                                {
                                    strshown.append("WeChat");
                                    // bIsWechatAccount is also set here while the header is built,
                                    // in addition to checkwechataccount.
                                    bIsWechatAccount = true;
                                }
                                else
                                {
                                    strshown.append(info.accountname);
                                }
							}
						}
						
					}
					
					// A "*" is appended after an account that matches the current account set in
					// the configuration, or, when none is configured, any account in
					// ContactData.accountList. A match needs equal name and equal type.
					boolean bCurrentAccount = false;
                    if(info.accountname != null)
                    {
						if ( RD_Configuration.m_Config_currentAccount == null ) {
							for( int j=0; j<ContactData.getInstance(self).accountList.size(); j++ ) {                         
                                // Since accountname was already checked to be non-null above, this
                                // null-to-null match can never be true here.
                                if(info.accountname == null
                                        && ContactData.getInstance(self).accountList.get(j).account_name == null)
                                {
                                    bCurrentAccount = true;
                                    break;
                                }
								if(ContactData.getInstance(self).accountList.get(j)!=null && ContactData.getInstance(self).accountList.get(j).account_name != null
										&& info.accountname.equals(ContactData.getInstance(self).accountList.get(j).account_name)
                                        && ContactData.getInstance(self).accountList.get(j).account_type != null
										&& info.accounttype.equals(ContactData.getInstance(self).accountList.get(j).account_type)) {
									bCurrentAccount = true;
									break;
								}
							}			            	
						}
						else
						{
							for( int j=0; j<RD_Configuration.m_Config_currentAccount.length; j++ ) {
                                if(info.accountname == null
                                        && RD_Configuration.m_Config_currentAccount[j] == null)
                                {
                                    bCurrentAccount = true;
                                    break;
                                }
                                if(RD_Configuration.m_Config_currentAccount[j] != null &&info.accountname != null
										&& info.accountname.equals(RD_Configuration.m_Config_currentAccount[j])
                                        && RD_Configuration.m_Config_currentAccountType[j] != null && info.accounttype != null
										&& info.accounttype.equals(RD_Configuration.m_Config_currentAccountType[j])) {
									bCurrentAccount = true;
									break;
								}
							}			            
						}
						
						if(bCurrentAccount == true)
						{
							strshown.append("*");
						}						
					}					
				
				}

				contactdetail_main_rawaccount.setText(strshown.toString());
				
			}
			
			mbadge = (ImageView)findViewById(R.id.contactdetail_main_badge);
			// The generated default photo is shown first so the badge is never blank, even while a
			// real photo is still loading.
			mbadge.setImageDrawable(ContactPhotoLoader.getDefaultContactPhoto(self, mSkinResource,contactForView.displayname,RD_Configuration.b_Config_use_rounded_contact_icon));
			mbadge.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Common.OP_showContactDialogBadge(self, contactForView);
				}
			});
			
			// A photo_id of 0 means there is no stored photo, so only the default badge is used;
			// otherwise the loader replaces it once the photo loads.
			if(contactForView.photo_id != 0)
			{
				Drawable badge;
				badge = ContactPhotoLoader.getDefaultContactPhoto(self, mSkinResource,contactForView.displayname,RD_Configuration.b_Config_use_rounded_contact_icon);
				mbadge.setImageDrawable(badge);
				mPhotoLoader.loadPhoto(mbadge, contactForView.photo_id,contactForView.displayname);
				
			}
			else
			{
				Drawable badge;
				badge = ContactPhotoLoader.getDefaultContactPhoto(self, mSkinResource,contactForView.displayname,RD_Configuration.b_Config_use_rounded_contact_icon);
				mbadge.setImageDrawable(badge);
			}
			
			// The favorites list is loaded lazily through handler_DB, so it may still be null when
			// the touch handler below reads it.
			if(FavoritesManager.getInstance().mFavoritesUserList == null)
			{
				handler_DB.post(new Runnable() {
					
					@Override
					public void run() {
						ArrayList<Contact> favoritelist = null;
						favoritelist = ContactData.getInstance(self).FLASH_GetFavoriteFromFlash(self);
						
						// A null result is stored as an empty list so later reads see a loaded,
						// empty list and do not reload it.
						if (favoritelist == null) {
							FavoritesManager.getInstance().mFavoritesUserList = new ArrayList<Contact>();
						} else {
							FavoritesManager.getInstance().mFavoritesUserList =(ArrayList<Contact>)favoritelist.clone();
							SendMessageToUIThread("MESSAGE_FAVORITE_READ_COMPLETE");
							SendMessageToUIThread("MESSAGE_FAVORITE_READ_COMPLETE");
						}
						
						
					}
				});
				
			}
			
			mcontactfield_main_favorite_status = (ImageView)findViewById(R.id.contactfield_main_favorite_status);
			mcontactfield_main_favorite_status.setImageDrawable(mSkinResource.getDrawable(R.drawable.favorite_not_checked));
			
			mcontactfield_main_favorite_status.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					
					try
                    {
						// Removing a favorite keeps every entry whose contactid differs, then
						// saves the rebuilt list and tells the UI thread that the favorites
						// changed.
						if(bContactisFavorite) { //it is already a favorite, need to remove from favorite.
	                		bContactisFavorite = false;
	                    	mcontactfield_main_favorite_status.setImageDrawable(mSkinResource.getDrawable(R.drawable.favorite_not_checked));
	        				
	        				// This throws if the favorites list has not finished loading; the
	        				// catch below only logs it, and the icon has already been switched to
	        				// not-favorite.
	        				int size = FavoritesManager.getInstance().mFavoritesUserList.size();
	        				if(mlisttostore == null)
	        				{
	        					mlisttostore = new ArrayList<Contact>();
	        				}
	        				else
	        				{
	        					mlisttostore.clear();
	        				}
	        				
	        				for(int i=0;i<size;i++)
	        				{
	        					Contact item = FavoritesManager.getInstance().mFavoritesUserList.get(i) ;
	        					if(item.contactid != contactForView.contactid)
	        					{
	        						mlisttostore.add(item);
	        					}
	        				}
	        				
	        				// A clone is stored so the shared favorites list and mlisttostore,
	        				// which is cleared on the next removal, are separate lists.
	        				FavoritesManager.getInstance().mFavoritesUserList = (ArrayList<Contact>)mlisttostore.clone();
	        				ContactData.getInstance(self).FLASH_StoreToFavorite(self,FavoritesManager.getInstance().mFavoritesUserList,FavoriteScreenTab.mCurrentLetter);
	        				SendMessageToUIThread("MESSAGE_FAVORITE_READ_COMPLETE");
	        				
						}
	                	else
		                {
	                		// Adding only flips the icon and hands off to the number-selection
	                		// dialog with operation code 24; no favorites list is written here.
	                		bContactisFavorite = true;
	                		mcontactfield_main_favorite_status.setImageDrawable(mSkinResource.getDrawable(R.drawable.favorite_checked));
	                		Common.ask_forNumberListForOperations(self, contactForView, 24,null, false, mResource);
	                		
		                }

						
					}
					catch (Exception e)
                    {
						LogPrint.LogException("ContactDetailScreen",e);
					}
					
					// Returning false leaves the touch event unconsumed, so other handlers on the
					// view still receive it.
					return false;
					
				}
				
			});
			

			// Sets the favorite icon and flag for this contact after the listener exists,
			// replacing the not-favorite image set above.
			UpdateUserisFavoriteImage();

		}
		catch (Exception e)
		{
			LogPrint.LogException("ContactDetailScreen",e);
		}
	}
	
	
		
}

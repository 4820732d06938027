package belvenex.rocketdial.pro;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import belvenex.rocketdial.pro.Adapters.ContactFieldAdapter;
import belvenex.rocketdial.pro.data.ContactData;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.dataloader.FavoritesManager;
import belvenex.rocketdial.pro.datatypes.CallSMSHistoryItem;
import belvenex.rocketdial.pro.datatypes.Contact;
import belvenex.rocketdial.pro.datatypes.ContactField;
import belvenex.rocketdial.pro.ui.MyViewPager;
import belvenex.rocketdial.pro.utils.BitmapMemoryCache;
import belvenex.rocketdial.pro.utils.ContactPhotoLoader;
import belvenex.rocketdial.pro.utils.LogPrint;
import belvenex.rocketdial.pro.utils.RD_Lan_Resource;
import belvenex.rocketdial.pro.utils.RD_Skin_Resource;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class ContactDetailScreen extends Activity implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {

	public static Handler mUIthreadHandler;

	protected Contact contactForView = new Contact();
	private ArrayList<ContactField> m_contactfiled_list_to_set;
	public RD_Skin_Resource mSkinResource;
	private RD_Lan_Resource mResource;
	private boolean bContactisFavorite;
	private ContactFieldAdapter Phone_ContactFieldAdapter;
	private ArrayList<CallSMSHistoryItem> mcallloglist = new ArrayList<CallSMSHistoryItem>();
	protected int bhdphotostatus = 2;
	private ArrayList<CallSMSHistoryItem> msmsloglist = new ArrayList<CallSMSHistoryItem>();


	public View mCallHistoryView;
	public View mSMSHistoryView;
	private int mToolbarresource = R.drawable.toolbox;

	private ListView mcontactdetail_app_contactdetails;
	private LinearLayout mcontactdetail_main_layout;
	private ImageView mcontactfield_main_favorite_status;

	private TabHost myTabhost;

    public ContactDetailScreenTabPageAdapter tabpageadapter;

    public MyViewPager myTabPage;


	private BitmapMemoryCache  bitmapmemorycache;
	private Handler handler_DB;

	private HandlerThread handlerThread;

	private ContactPhotoLoader mPhotoLoader;

	private ContactDetailScreen self = this;


	private ContactData contactdata;

	String phonenumber;



	private void UpdateUserisFavoriteImage(){
		// The outer test reduces to "list non-null and non-empty"; a null or empty list takes the
		// else branch and shows the not-checked icon.
		if(FavoritesManager.getInstance().mFavoritesUserList !=null &&
				(FavoritesManager.getInstance().mFavoritesUserList == null ||
						FavoritesManager.getInstance().mFavoritesUserList.size() != 0)){
			int size =FavoritesManager.getInstance().mFavoritesUserList.size();
			// The scan never stops early and never resets the flag, so once true it stays true for
			// the life of this screen.
			for(int i=0; i< size; i++){
				Contact item = FavoritesManager.getInstance().mFavoritesUserList.get(i);
				if(item.contactid == contactForView.contactid){
					bContactisFavorite = true;
				}
			}

			// When the list is non-empty but holds no matching contact, the icon is left as it was
			// rather than set to not-checked.
			if(bContactisFavorite){
				mcontactfield_main_favorite_status.setImageDrawable(mSkinResource.getDrawable(R.drawable.favorite_checked));
			}
		}else{
			mcontactfield_main_favorite_status.setImageDrawable(mSkinResource.getDrawable(R.drawable.favorite_not_checked));
			bContactisFavorite = false;
		}

	}

	private void setBackgroundonUri(Uri originalUri) {
		try {
			Uri uri = originalUri;
			// Only content scheme URIs are loaded; any other scheme leaves the background
			// unchanged, and a null scheme throws and is caught below.
			if (uri.getScheme().equals("content")) {
				ContentResolver contentResolver = getContentResolver();
				Bitmap bitmap = null;
				try {
					bitmap = MediaStore.Images.Media.getBitmap(contentResolver, uri);
				} catch (FileNotFoundException e) {
					LogPrint.LogException("ContactDetailScreen", e);
				} catch (IOException e) {
					LogPrint.LogException("ContactDetailScreen", e);
				}
				// A failed decode only logs, so the current background is kept.
				if (bitmap == null) {
					LogPrint.LogOut("ContactDetailScreen", "Mintent  have extras, but bitmap of 'data ' is null");
				} else {
					LogPrint.LogOut("ContactDetailScreen", "Mintent  have extras, and bitmap of 'data ' is valid");
					mcontactdetail_main_layout.setBackgroundDrawable(new BitmapDrawable(bitmap));
				}
			}
		} catch (Exception e) {
			LogPrint.LogException("ContactDetailScreen", e);
		}
	}

    private int mStartScreen;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reassigned here even though the field initializer already set it; the photo loader,
		// listeners and handler below all use it.
		self = this;
		LogPrint.LogOut("ContactDetailScreen","onCreate =============================");
		readPreference();
		contactdata = ContactData.getInstance(self.getApplicationContext());
        bitmapmemorycache = BitmapMemoryCache.getInstance(self.getApplicationContext());
		// On Honeycomb and later the restricted contact DB option is switched off globally, before
		// any contact data is read.
		if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.HONEYCOMB)
		{
			RD_Configuration.b_Config_SupportRestrictedContactDB  = false;
		}

		//Hide the title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (RD_Configuration.b_Config_EnableFullScreenMode){
			Window window = getWindow(); // Get activity window
			window.setFlags(LayoutParams.FLAG_FULLSCREEN,
					LayoutParams.FLAG_FULLSCREEN);
		}

		// screen orientation
		if (!RD_Configuration.b_Config_EnableAutoRotation) {
			// The second call replaces the first, so the orientation actually in effect is
			// NOSENSOR.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		}

		//Set hardware acceleration
		if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.HONEYCOMB)
		{
			if(RD_Configuration.b_Config_UseHardwareAcceleration){
				Window window = getWindow(); // Get activity window
				window.setFlags(LayoutParams.FLAG_HARDWARE_ACCELERATED,
						LayoutParams.FLAG_HARDWARE_ACCELERATED );
			}
		}

		try {
			Intent _intent = getIntent();
			Bundle b = _intent.getExtras();
			// A launch carrying APPLICATION_SKIN is treated as coming from this app and carries
			// the contact id, lookup key, photo id and start tab; without it the skin falls back
			// to "1" and the intent is parsed as an external ACTION_VIEW.
			if (b != null) {
				RD_Configuration.m_Config_SkinUsed = b.getString("APPLICATION_SKIN");
				if(RD_Configuration.m_Config_SkinUsed ==null){
					LogPrint.LogOut("ContactDetailScreen","APPLICATION_SKIN is null");
					RD_Configuration.m_Config_SkinUsed = "1";
					bIsFromRocketDial = false;
				}else{
					bIsFromRocketDial =true;

					this.contactForView.contactid = b.getInt("CONTACTID");
					this.contactForView.lookupkey = b.getString("LOOKUPKEY");
					try{
						// Guarded on its own so that a failure reading the photo id does not abort
						// the remaining reads.
						this.contactForView.photo_id = b.getInt("CONTACT_PHOTOID");
					}catch(Exception e){
						LogPrint.LogException("ContactDetailScreen", e);
					}

					// Selects the initial tab below: 0 or unknown is the profile tab, 1 is call
					// history, 2 is SMS history.
					mStartScreen = b.getInt("STARTSCREEN");
				}
			}

			if(!bIsFromRocketDial){
				checkInvokingIntent(_intent);
			}

			LogPrint.LogOut("ContactDetailScreen","Got Contact ID = "+contactForView.contactid+" Lookup key = "+ contactForView.lookupkey+" PhotoId ="+this.contactForView.photo_id);

			// Called with true before setContentView to prepare language and theme, and again with
			// false after the handler exists to reload resources.
			initApplicationTheme(true);	//true to setup language/theme, etc on earlystage


			setContentView(R.layout.contactdetail_main);

			//get Tabhost
			myTabhost=(TabHost)findViewById(android.R.id.tabhost);
			myTabhost.setup();
			// The tab count is read before initTabHost adds any tabs, so it reflects only tabs
			// already present in the layout.
			int number_of_tabs = myTabhost.getTabWidget().getChildCount();
			
			tabpageadapter    = new ContactDetailScreenTabPageAdapter(this, number_of_tabs);
			myTabPage = (MyViewPager) findViewById(R.id.contactdetail_mainviewpager);
			myTabPage.setAdapter(tabpageadapter);
			myTabPage.setPagingEnabled(true);
			myTabhost.setOnTabChangedListener(self);
			myTabPage.setOnPageChangeListener(self);
			myTabPage.setPageFlipFromEdge(false);

			mPhotoLoader = new ContactPhotoLoader(self, mSkinResource,ContactPhotoLoader.getDefaultContactPhoto(self, mSkinResource,this.contactForView.displayname,RD_Configuration.b_Config_use_rounded_contact_icon ));

			initTabHost();

			// A single background thread serves database work; it is created once per activity
			// instance.
			if (handlerThread==null){
				handlerThread = new HandlerThread("mythread_contactdetail");
				handlerThread.start();
			}

			if (handler_DB == null){
				handler_DB = new Handler(handlerThread.getLooper());
			}


	   		// Static, so it always points at the handler of the most recently created instance;
	   		// SendMessageToUIThread posts to it from any thread as a plain string message.
	   		mUIthreadHandler = new Handler(){
	   			public void handleMessage(Message msg) {
					try{
					String message =(String) msg.obj;
					if(message!=null) {
						LogPrint.LogOut("ContactDetailScreen","REviced Message +"+message);	
						if(message.equals("MESSAGE_CALLLOGDETAIL_CHECKBOX_CHANGED")){
							handleCheckBoxUpdate();
						}else if(message.equals("MESSAGE_CALLLOG_UPDATED")){

							updateOnDBChange_CallHistory();

							if(mCallHistoryView != null){
								LinearLayout bottombar = (LinearLayout) mCallHistoryView.findViewById(R.id.contactdetail_activity_bottombar);
								if(bottombar != null){
									bottombar.setBackgroundDrawable(mSkinResource.getDrawable(mToolbarresource));
									// The bottom bar is hidden whenever the contact has no phone
									// numbers.
									if(contactForView.phonenumberlist == null || contactForView.phonenumberlist.size() == 0){
										bottombar.setVisibility(View.GONE);
									}else{
										bottombar.setVisibility(View.VISIBLE);
									}
								}
							}

							if(mcallloglist == null) {
								LogPrint.LogOut("DEBUG","SOME ERROR HAPPEN, should not be NULL");
							}
						}else if(message.equals("MESSAGE_SMSLOG_UPDATED")){
							LogPrint.LogOut("ContactDetailScreen","Start to Process MESSAGE_SMSLOG_UPDATE, msmsloglist size = "+((msmsloglist != null )? msmsloglist.size():0));


							updateOnDBChange_SMS();

							if(mSMSHistoryView != null){
								LinearLayout bottombar = (LinearLayout) mSMSHistoryView.findViewById(R.id.contactdetail_activity_bottombar);
								// Unlike the call history branch, the bar is not null-checked
								// here; a layout without it throws and is caught by the outer
								// handler.
								bottombar.setBackgroundDrawable(mSkinResource.getDrawable(mToolbarresource));
								if(contactForView.phonenumberlist == null || contactForView.phonenumberlist.size() == 0){
									bottombar.setVisibility(View.GONE);
								}else{
									bottombar.setVisibility(View.VISIBLE);
								}
							}

							if(msmsloglist == null) {
								LogPrint.LogOut("DEBUG","SOME ERROR HAPPEN, should not be NULL");
							}
						}
						else if(message.equals("MESSAGE_ALL_CONTACT_DATA_READ_COMPLETED"))
						{
							initheader();
							
				    		// The adapter is rebuilt each time all contact data has been read, so
				    		// it picks up the latest field list and photo status.
				    		Phone_ContactFieldAdapter = new ContactFieldAdapter(self, m_contactfiled_list_to_set,
				    				contactForView, mSkinResource, mResource, RD_Configuration.m_Config_calllogdateformat
				    				, bhdphotostatus);

				    		if(mcontactdetail_app_contactdetails != null){
				    			mcontactdetail_app_contactdetails.setAdapter(Phone_ContactFieldAdapter);
				    		}
						}else if(message.equals("MESSAGE_FAVORITE_READ_COMPLETE"))
						{
							UpdateUserisFavoriteImage();
						}else if(message.equals("MESSAGE_CONTACT_DELETED_SUCCESSFULLY"))
						{
							// Flags the shared contact cache for reload before closing, so other
							// screens do not show the deleted contact.
							ContactData.getInstance(self).needreloadcontact = true;
							//SHould close current layout
							self.finish();
						}else if(message.equals("MESSAGE_FORCE_REFRESH_CONTACT_DATA")){

							refreshContactDetails();

						}
					}
					}catch(Exception e){
						LogPrint.LogException("ContactDetailScreen", e);
					}
	   			}
	   		};

	   		
	   		initApplicationTheme(false);	//false to want to reload resource
	   		
	   		String screenName = null;

			// case 0 shares the default branch, so any unexpected value opens the profile tab.
			switch(mStartScreen){
			case 0:
			default:
				screenName = "belvenex.rocketdial.pro.ContactDetailScreen.ProfileScreen";
				break;
			case 1:
				myTabhost.setCurrentTabByTag("TABID_CALL_HISTORY");
				screenName = "belvenex.rocketdial.pro.ContactDetailScreen.HistoryScreen";
				break;
			case 2:
				myTabhost.setCurrentTabByTag("TABID_SMS_HISTORY");
				screenName = "belvenex.rocketdial.pro.ContactDetailScreen.SMSHistoryScreen";
				break;
			}
			
            // Screen name is sent as the "&cd" field of an app view hit.
            Tracker easyTracker = EasyTracker.getInstance(this);
		      easyTracker.set("&cd", screenName);
		      easyTracker.send(MapBuilder.createAppView().build());
		} catch (Exception e) {
			LogPrint.LogException("ContactDetailScreen", e);
		}
	}

	private boolean bIsFromRocketDial = false;
	/**
	 * Accepts only ACTION_VIEW intents on the com.android.contacts authority whose type is a
	 * contact or raw contact item; any other intent leaves contactid unchanged and returns false.
	 */
	private boolean checkInvokingIntent(Intent pIntent){

		boolean bIsThisIntentWeExpected = false;
		try {
			String action = pIntent.getAction();
			if (action != null && action.equals(Intent.ACTION_VIEW )) {

				Uri intentdata = pIntent.getData();

				String authority = intentdata.getAuthority();

				//This is the way to test whether this intent is the one that we expected

				String mimetype = pIntent.resolveType(this);

				if ("com.android.contacts".equals(authority)) {
					if (ContactsContract.Contacts.CONTENT_ITEM_TYPE
							.equals(mimetype)) {
						long id = ContentUris.parseId(intentdata);
						// The long id is narrowed to int, so ids above Integer.MAX_VALUE wrap.
						contactForView.contactid = (int) id;

						bIsThisIntentWeExpected = true;
					} else if (ContactsContract.RawContacts.CONTENT_ITEM_TYPE
							.equals(mimetype)) {
						long id = ContentUris.parseId(intentdata);

						{
							//Map the raw contact id to its contact id
							id = ContactData.getInstance(self).DB_Contact_GetContactID_On_RawContactId(self, id);
							contactForView.contactid = (int) id;
						}

						bIsThisIntentWeExpected = true;
					}
				}
			}
		} catch (Exception e) {
			// This is a second log line alongside the full exception, naming the method at the top
			// of the stack.
			LogPrint.LogOut("ContactDetailScreen",e.toString()+e.getStackTrace()[0].getMethodName()+ e.getStackTrace()[0].getMethodName());
			LogPrint.LogException("ContactDetailScreen", e);
		}

		return bIsThisIntentWeExpected;
	}



	/**
	 * Tab order here (profile, call history, SMS history) must match the page order in
	 * tabpageadapter, because tabs and pages are paired by position.
	 */
	private void initTabHost(){
		long start_time = System.currentTimeMillis();

		myTabhost.getTabWidget().setBackgroundDrawable(mSkinResource.getDrawable(RD_Configuration.mTabhost_Background_Resource));

		setIndicator(R.drawable.tabhost_icon_contact, "TABID_PROFILE",
				-1,
				R.id.contactdetail_layout_details );
		
		tabpageadapter.addPage("TABID_PROFILE", R.layout.contactdetail_app_profile_frame);
		
		
		//Add Call History
		setIndicator(R.drawable.tabhost_icon_history, "TABID_CALL_HISTORY",
				-1,
				R.id.contactdetail_layout_callhistory );

		tabpageadapter.addPage("TABID_CALL_HISTORY", R.layout.contactdetail_app_callhistory_frame);
		

		//Add Text Logs
		setIndicator(R.drawable.tabhost_icon_history_sms,"TABID_SMS_HISTORY",
				-1,
				R.id.contactdetail_layout_smshistory );


		tabpageadapter.addPage("TABID_SMS_HISTORY", R.layout.contactdetail_app_smslog_frame);
		

		int number_of_tab = myTabhost.getTabWidget().getChildCount();


		for (int i = 0; i < number_of_tab; i++) {
			myTabhost.getTabWidget().getChildAt(i).setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {

					// Vibrates on press; returning false below lets the TabHost still handle the
					// touch and switch tabs.
					if(event.getAction() == MotionEvent.ACTION_DOWN){
						VibrateKey();
					}
					 
					if (event.getAction() == MotionEvent.ACTION_UP) {

						String currentSelectedTag = myTabhost.getCurrentTabTag();    //This will just return the current TAG from recent TabButtonClick
						// Each tab view's tag is set to its tab id in setIndicator, so it can be
						// compared with the current tab tag.
						String currentTag = (String) v.getTag() ;
						LogPrint.LogOut("ContactDetailScreen","currentSelectedTag: " + currentSelectedTag + " currentTag: " + currentTag);
						if(currentSelectedTag.equalsIgnoreCase(currentTag)){
							LogPrint.LogOut("ContactDetailScreen","Pressing on the Same TAB");

							if (currentSelectedTag.equalsIgnoreCase("TABID_PROFILE")) {
							}else if (currentSelectedTag.equalsIgnoreCase("TABID_CALL_HISTORY")) {

							}else if (currentSelectedTag.equalsIgnoreCase("TABID_SMS_HISTORY")) {
							}
						}
					}
					return false;
				}
			});
		}
 		long end_time = System.currentTimeMillis();
		LogPrint.LogOut("ContactDetailScreen","Init TabHost used time = "+(end_time-start_time));
	}

	private void setIndicator(int icon, String tag, int text, int contentID) {
		View v = LayoutInflater.from(this).inflate(R.layout.main_activity_tab, null);
		v.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.tabwidget_background));
		

		// The tag is later read by the touch listener to tell whether the tab already selected was
		// pressed.
		v.setTag(tag);

		//For Image
		ImageView image = (ImageView) v.findViewById(R.id.main_activity_tab_image);
		image.setBackgroundDrawable(mSkinResource.getDrawable(icon));

		if (myTabhost == null) {
			LogPrint.LogOut("ContactDetailScreen","myTabhost is NULL");
		} else {
			TabHost.TabSpec localTabSpec = myTabhost.newTabSpec(tag);
			localTabSpec.setIndicator(v);
			localTabSpec.setContent(contentID);
			myTabhost.addTab(localTabSpec);
		}
		
	}

	protected void VibrateKey(){
		if (RD_Configuration.b_Config_vibrateOnKeyPress) {
			Vibrator v = (Vibrator) self.getSystemService(Context.VIBRATOR_SERVICE);
			v.vibrate(RD_Configuration.m_Config_VibrateInterval);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean b=true;
		// The menu key opens the drag menu and is reported as handled, so the default menu never
		// appears.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			showDragMenu();
		}else{
			b=super.onKeyUp(keyCode, event);
		}
		return b;
	}

	public void SendMessageToUIThread(String message){
		if(mUIthreadHandler != null){
			Message msg = mUIthreadHandler.obtainMessage();
			msg.obj = message;
			mUIthreadHandler.sendMessage(msg);
		}
	}



	private void ReadSMSLogOnPhoneNumber(ArrayList<ContactField> pPhoneList){
		try {
			// Results from all numbers are gathered first and then de-duplicated, since the same
			// message can match several of the contact's numbers.
			ArrayList<CallSMSHistoryItem> templist = new ArrayList<CallSMSHistoryItem>();
			// With a null list msmsloglist is left unchanged.
			if(pPhoneList ==null) {
				LogPrint.LogOut("ContactDetailScreen","PhoneList is NULL, return ");
			}else{

				int size = pPhoneList.size();
				LogPrint.LogOut("ContactDetailScreen","Phonelist.size = "+pPhoneList.size());

				for(int i=0; i< size; i++){

					String number = pPhoneList.get(i).data1;
					ArrayList<CallSMSHistoryItem> list = ContactData.getInstance(self).DB_SMS_getSMSLogListOnContact(self,contactForView, number);
					if(list!=null)
						templist.addAll(list);	//directly adding
				}
				msmsloglist= removeduplicatedItemOnID(templist);
			}
		} catch (Exception e) {
			LogPrint.LogException("ContactDetailScreen", e);
		}
	}

}

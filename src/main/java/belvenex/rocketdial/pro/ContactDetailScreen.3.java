package belvenex.rocketdial.pro;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import belvenex.rocketdial.pro.Adapters.CallLogDetail_ContactDetailScreenAdapter;
import belvenex.rocketdial.pro.Adapters.PreferenceAdapter;
import belvenex.rocketdial.pro.Adapters.SMSLogDetail_ContactDetailScreen;
import belvenex.rocketdial.pro.data.ContactData;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.datatypes.CallSMSHistoryItem;
import belvenex.rocketdial.pro.datatypes.Contact;
import belvenex.rocketdial.pro.datatypes.ContactField;
import belvenex.rocketdial.pro.datatypes.PreferenceItem;
import belvenex.rocketdial.pro.notes.NoteEditor;
import belvenex.rocketdial.pro.notes.NotePad;
import belvenex.rocketdial.pro.ui.DropDownMenuBuilder;
import belvenex.rocketdial.pro.ui.MyMessageDialog;
import belvenex.rocketdial.pro.ui.MyViewPager;
import belvenex.rocketdial.pro.utils.Common;
import belvenex.rocketdial.pro.utils.HDPhotoManager;
import belvenex.rocketdial.pro.utils.LogPrint;
import belvenex.rocketdial.pro.utils.RD_Lan_Resource;
import belvenex.rocketdial.pro.utils.RD_Skin_Resource;
import java.util.ArrayList;

public class ContactDetailScreen extends Activity implements
TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {

	//toggle boolean for telling other activities that we need really reload the ContactDetailscreen
	public static boolean bNeedReloadContactInfo = false;

	public View mSMSHistoryView;

	public RD_Skin_Resource mSkinResource;

	private TextView contactdetail_app_textmessage_sms;

	private RelativeLayout mcontactdetail_main_topbar;
		
	private ListView contactdetail_app_activitys_sms;
	
	private ImageButton contactdetail_main_share;

	private ImageButton contactdetail_main_menu_settings;

	private ImageButton contactdetail_main_edit;
	
	public MyViewPager myTabPage;
	
	private ListView mcalllogdetail_calldetail;

	private Handler handler_DB;

	private SMSDBObserver smsObserver;

	private RD_Lan_Resource mResource;	

	private ArrayList list_dialer;

	private Bitmap mContactbitmap;

	private HDPhotoManager mHDPhotomanager;

	protected Contact contactForView = new Contact();	

	private ArrayList<CallSMSHistoryItem> msmsloglist = new ArrayList<CallSMSHistoryItem>();

	private ContactDetailScreen self = ContactDetailScreen.this;	
	
	/**
	 * Rebuilds the SMS history when the SMS provider reports a change. Callbacks run on the looper
	 * of the Handler passed in, which is the thread that called initSMSSendBar.
	 */
	public class SMSDBObserver extends ContentObserver {

		private Context mcontext; 

		public SMSDBObserver(Handler handler, Context context) {
			super(handler);
			this.mcontext = context;
		}

		@Override
		public void onChange(boolean selfChange) {
			
			//Need reload ID list
			ArrayList<ContactField> phonelist = ContactData.getInstance(self).DB_ReadUpdatePhoneListOnContactID(self, contactForView.contactid, 0);
			
			//Read SMS LOG on the List of PHONE IDs
			ReadSMSLogOnPhoneNumber(phonelist);		

			// The UI is told to refresh only when the list exists. A null list is only logged.
			if(msmsloglist == null)
			{
				LogPrint.LogOut("DEBUG", "SOME ERROR HAPPEN, should not be NULL");				
			}
			else
			{
				SendMessageToUIThread("MESSAGE_SMSLOG_UPDATED");
				super.onChange(selfChange);
			}

		}

	}

	
	public void dofill_SMSHistory()
	{
		initSMSSendBar();		

		//------------------UI 2.0 Set Call Log------------

		contactdetail_app_textmessage_sms = (TextView) mSMSHistoryView.findViewById(R.id.contactdetail_app_textmessage_sms);
		contactdetail_app_textmessage_sms.setVisibility(View.GONE);		

		if(contactdetail_app_textmessage_sms != null)
		{
			contactdetail_app_textmessage_sms.setVisibility(View.VISIBLE);					
			contactdetail_app_textmessage_sms.setText(mResource.getString(R.string.updating));	

			contactdetail_app_textmessage_sms.setTextColor(RD_Configuration.
					m_Config_ColorField_LessImportant);
		}

		
		// The adapter is built around msmsloglist itself, so reloads that fill that list show up
		// once the UI is told to refresh.
		SMSLogDetail_ContactDetailScreen mdapter = new SMSLogDetail_ContactDetailScreen(self, msmsloglist, false, RD_Configuration.b_Config_Use24hourformat, 
				RD_Configuration.m_Config_calllogdateformat, RD_Configuration.m_Config_SkinUsed, mContactbitmap,
				mResource, mSkinResource);
		
		mdapter.setCheckBoxEnable(false);

		//Init the list view in the FrameLayout
		if(contactdetail_app_activitys_sms == null)
		{
			contactdetail_app_activitys_sms = (ListView) findViewById(R.id.contactdetail_app_activitys_sms);				
		}

		contactdetail_app_activitys_sms.setAdapter(mdapter);		
		contactdetail_app_activitys_sms.setLongClickable(true);

	}

	
	void doFill_Profile()
	{

		//Print HEADER of the screen on the Top of the screen
		initheader();			
		
		//Print header bar buttons
		initheaderbarbuttons();
		
		initContactDetails();

		initHDPhotoManager();
	}
	
	private void initheaderbarbuttons() {
	
		//Share Menu Button Functionality
		try
		{
			contactdetail_main_share = (ImageButton) findViewById(R.id.contactdetail_main_share);
			contactdetail_main_share.setImageDrawable(mSkinResource.getDrawable(R.drawable.topbar_menu_share));

			contactdetail_main_share
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Common.OP_shareContactInfo(self, contactForView);						
						}
					});

			//Show normal Option Screen
			contactdetail_main_menu_settings = (ImageButton) findViewById(R.id.contactdetail_main_menu_settings);
			contactdetail_main_menu_settings.setImageDrawable(mSkinResource.getDrawable(R.drawable.topbar_menu_settings));

			contactdetail_main_menu_settings
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							showDragMenu();
						}
					});

			contactdetail_main_edit = (ImageButton) findViewById(R.id.contactdetail_main_edit);
			contactdetail_main_edit.setImageDrawable(mSkinResource.getDrawable(R.drawable.topbar_menu_edit));

			contactdetail_main_edit
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							//Edit the contact with the system contact editor
							Intent intent_view = new Intent(
									Intent.ACTION_EDIT,
									Uri.parse(ContactsContract.Contacts.CONTENT_URI.toString()
											+ "/" + contactForView.contactid));
							
							try
							{
								self.startActivityForResult(intent_view, 2);
							}catch (Exception e) {
								LogPrint.LogException("ContactDetailScreen", e);
							}

							// The id is stored in a static field after the editor is started, so
							// code outside this activity can tell which contact was being edited.
							// It is set even if starting the editor threw.
							RocketDial.mContactIdToEdit = contactForView.contactid;
						}
					});				
		}
		
		catch (Exception e)
		{
			LogPrint.LogException("ContactDetailScreen", e);
		}
	}	
	

	//Function used to Show Drag OPtion Menu in the View	
	public void showDragMenu()
	{

		RelativeLayout contactdetail_main_topbar = mcontactdetail_main_topbar;

		int menuY = 0;
		if(contactdetail_main_topbar != null)
		{
			menuY = contactdetail_main_topbar.getBottom();		
		}

		// The menu width is 226 dp converted to pixels. For example, at density 2.0 it becomes 452
		// px.
		int menuWidth = (int) (226 * RocketDial.density);

		//this make sure the menu stay at the right side of the screen
		int menuX = getWindowManager().getDefaultDisplay().getWidth()- menuWidth;	

		LogPrint.LogOut("ContactDetailScreen", "OptionMenu height Y = "+menuY);

		// Integer division happens before the multiply, so the remainder is dropped. A 1922 px
		// display gives 1922/4 = 480, then 480*3 = 1440.
		int menuHeight = (int)(getWindowManager().getDefaultDisplay().getHeight()/4*3);

		showDropDownOptionMenu(menuX, menuY, menuWidth, menuHeight);
	}	


	private void checkInitOptionMenu()
	{		
		// The list is rebuilt every time the menu opens, so the labels follow the current language
		// resource. The second constructor argument is the command id read back in the item click
		// handler. It must match a case in handleOptionMenuSelected.
		list_dialer = new ArrayList();	
				
		list_dialer.add(new PreferenceItem(
				-1, 
				0, 
				mResource.getString(R.string.editcontact), 
				null, false, 
				false, 
				false,
				false));

		list_dialer.add(new PreferenceItem(
				-1, 
				1, 
				mResource.getString(R.string.editcontactphoto), 
				null, false, 
				false, 
				false,
				false));
		
		list_dialer.add(new PreferenceItem(
				-1, 
				2, 
				mResource.getString(R.string.sendcontact), 
				null,
				false,
				false,
				false,
				false));
		
		list_dialer.add(new PreferenceItem(
				-1, 
				3, 
				mResource.getString(R.string.deletecontact), 
				null,
				false,
				false,
				false,
				false));
		
		list_dialer.add(new PreferenceItem(
				-1, 
				4, 
				mResource.getString(R.string.add_note), 
				null,
				false,
				false,
				false,
				false));
		
		list_dialer.add(new PreferenceItem(
				-1, 
				5, 
				mResource.getString(R.string.placeonhome), 
				null,
				false,
				false,
				false,
				false));
		
		list_dialer.add(new PreferenceItem(
				-1, 
				6, 
				mResource.getString(R.string.clearlog), 
				null,
				false,
				false,
				false,
				false));
		
	}

	public void showDropDownOptionMenu(int menuX, int menuY, int menuWidth, int menuHeight)
	{

		//check and init the option menu list
		checkInitOptionMenu();

		PreferenceAdapter preferenceAdapter = new PreferenceAdapter(self,list_dialer);

		final DropDownMenuBuilder menuBuilder = new DropDownMenuBuilder(self);

		menuBuilder.setHeight(menuHeight).
		setPosition(menuX, menuY).
		setTitle("").
		setOnClickListener(new AdapterView.OnItemClickListener() {

			private String TAG = "OnItemClickListener";

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) 
			{

				// The item is taken from the builder's adapter, not from parent, so the position
				// is looked up in the same list that was passed to setListAdapter.
				if (menuBuilder.getListAdapter() != null) {
					PreferenceItem item = (PreferenceItem) menuBuilder.getListAdapter().getItem(position);

					if (item == null)
					{
						return;
					}
					int itemId = item.mCMDID;

					//Handle the logic
					handleOptionMenuSelected(itemId);
				}
			}
		}).setListAdapter(preferenceAdapter).
		setViewWidth(menuWidth).create().show(self, myTabPage);
	}

	/**
	 * Returns true when the id matched a case and false for any other id.
	 */
	protected boolean handleOptionMenuSelected(int cmdid) {

		switch(cmdid)
		{

			case 0:
							
				Intent intent_view = new Intent(
						Intent.ACTION_EDIT,
						Uri.parse(ContactsContract.Contacts.CONTENT_URI.toString()
								+ "/" + contactForView.contactid));

				try
				{
					self.startActivityForResult(intent_view, 2);
				}catch (Exception e) {
					LogPrint.LogException("ContactDetailScreen", e);									
				}

				RocketDial.mContactIdToEdit = contactForView.contactid;
				
				return true;
		
			case 1:				
				
				//Set the photo
				askforsetHDPhoto();				
				return true;

			case 2:

				//share contact
				Common.OP_shareContactInfo(self, contactForView);
				
				return true;

			case 3:

				Common.OP_deletecontact_with_account_selection(self, contactForView);
				
				return true;
				
			case 4:

				//force reload of the contact info after adding a note to the contact
				bNeedReloadContactInfo = true;
				
				// With exactly one raw contact the note goes to it without asking. With any other
				// count, including zero, the account picker is shown with one entry per raw
				// contact.
				int count = contactForView.rawcontact_info.size();
				if(count == 1)
				{
					//Directly save the raw contact id to notes. No UI.
					try
					{						

						Intent intent=new Intent(self,NoteEditor.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setAction("com.inteligeen.note.insert_to_contact_notes");
						intent.setData(NotePad.Notes.CONTENT_URI);

						String subject = contactForView.displayname;
						if(subject != null)
						{
							intent.putExtra("NOTE_TITLE", subject);
						}

						// The raw contact id is narrowed to int for the extra, so the receiver
						// must read it as an int.
						intent.putExtra("RAW_CONTACT_ID",    (int)contactForView.rawcontact_info.get(0).rawcontactid);
						// SKIP_NOTES_DB is always sent as true on both paths.
						intent.putExtra("SKIP_NOTES_DB",   true);
						
						startActivity(intent);

					}catch (Exception e) {
						LogPrint.LogException("ContactDetailScreen", e);					
					}
				}
				else
				{
					//show dialog to select the account (raw contact) to add the note to

					String [] accountlist = new String[count];

					// Entry i of accountlist describes rawcontact_info entry i. The dialog's which
					// index relies on this order to pick the raw contact.
					for(int i = 0 ; i < count; i++)
					{
						//show the account name with a friendly account type name; unknown types keep the original name
						String accounttype = contactForView.rawcontact_info.get(i).accounttype;
						String accountname = contactForView.rawcontact_info.get(i).accountname;

						String accountdisplaystr = null;
						// A null account type is shown as the phone label. Types not listed fall
						// through to the raw type string.
						if(accounttype == null)
						{
							accountdisplaystr = RocketDial.mResource.getString(R.string.phone);
						}
						else if ((accounttype != null)
								&&(accounttype.equals("com.google")))
						{
							accountdisplaystr = "Google";	
						}
						else if ((accounttype != null)
								&&(accounttype.equals("com.sec.android.app.snsaccountfacebook.account_type")))
						{
							accountdisplaystr = "Facebook SNS";	
						}
						else if ((accounttype != null)
								&&(accounttype.equals("com.facebook.auth.login")))
						{
							accountdisplaystr = "Facebook";	
						}
						else if ((accounttype != null) 
								&& (accounttype.equals("com.twitter.android.auth.login")))
						{
							accountdisplaystr = "Twitter";	
						}
						else if ((accounttype != null) 
								&& (accounttype.equals("vnd.sec.contact.phone")))
						{
							accountdisplaystr = RocketDial.mResource.getString(R.string.phonegeneral);	
						}
						else if ((accounttype != null)
								&&(accounttype.equals("vnd.sec.contact.sim")))
						{
							accountdisplaystr = RocketDial.mResource.getString(R.string.simcard);	
						}
						else if ((accounttype != null)
								&&(accounttype.equals("com.tencent.mm.account")))
						{
							accountdisplaystr = RocketDial.mResource.getString(R.string.wechat);
						}
						else
						{						
							accountdisplaystr = accounttype;
						}

						if(accountname != null)
						{
							accountlist[i] = accountname + "("+accountdisplaystr+")";
						}
						else
						{
							accountlist[i] = RocketDial.mResource.getString(R.string.phone) +"("+accountdisplaystr+")";
						}			
					}	

					MyMessageDialog.Builder calllogaction = new MyMessageDialog.Builder(self);

					calllogaction.setTitle(RocketDial.mResource.getString(R.string.title_select_account))
					.setItems(accountlist,new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							try
							{	

								Intent intent=new Intent(self,NoteEditor.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.setAction("com.inteligeen.note.insert_to_contact_notes");
								intent.setData(NotePad.Notes.CONTENT_URI);

								String subject = contactForView.displayname;
								if(subject != null)
								{
									intent.putExtra("NOTE_TITLE", subject);
								}	

								LogPrint.LogOut("ContactDetailScreen", "Raw Contat ID to set = "+ contactForView.rawcontact_info.get(which).rawcontactid);

								intent.putExtra("RAW_CONTACT_ID",    (int) contactForView.rawcontact_info.get(which).rawcontactid);
								//skip notes db
								intent.putExtra("SKIP_NOTES_DB",   true);

								startActivity(intent);

							}
							catch (Exception e) {
								LogPrint.LogException("ContactDetailScreen", e);								
							}
						}  
					})
					.setNegativeButton(RocketDial.mResource.getString(R.string.cancel_action), null)
					.create().show();

				}

				return true;
				
			case 5:

				Common.OP_placecontactonhome(self, contactForView);
				// The success toast is shown right after the call returns. Its text does not
				// depend on whether a shortcut was actually created.
				Toast.makeText(self, mResource.getString(R.string.createshortcuts) + "  " + mResource.getString(R.string.success), Toast.LENGTH_SHORT).show();
				return true;
	
            case 6:

			//Delete all call log
			
				MyMessageDialog.Builder builder = new MyMessageDialog.Builder(self);
				builder.setTitle(mResource.getString(R.string.clearlog));
				builder.setMessage(mResource.getString(R.string.clearcalllogmessage));
				builder.setPositiveButton(mResource.getString(R.string.okbutton),
				        new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

								DeleteAllSelected();
															
							}
				        });
				builder.setNegativeButton(mResource.getString(R.string.cancel_action),
				        new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {								
							}	
				        });
				
				MyMessageDialog dialog = builder.create();
				// Touching outside closes the dialog without deleting. The negative button does
				// the same.
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();						
				
				return true;
			}

			return false;
	}

	

	/**
	 * Every item in the call log adapter's list is deleted, not only checked ones. The list
	 * reference is captured as final so the posted task works on it.
	 */
	protected void DeleteAllSelected() {
		CallLogDetail_ContactDetailScreenAdapter currentadapter = (CallLogDetail_ContactDetailScreenAdapter) mcalllogdetail_calldetail.getAdapter();
		final ArrayList<CallSMSHistoryItem> seletedlist = currentadapter.getList();

		//delete on the DB handler
		handler_DB.post(new Runnable() {
			public void run() {
				DeleteCallLog(seletedlist, true);
			}
		});			
	}
	
	private void DeleteCallLog(ArrayList<CallSMSHistoryItem> seletedlist, boolean sendmessage) {

		try
		{
			// Null entries are skipped. Each delete is asked not to notify, and one update message
			// is sent after the loop instead of one per row.
			for (int i = 0; i < seletedlist.size(); i++) {

				CallSMSHistoryItem user = seletedlist.get(i);
				if (user != null) {
					//Actually remove from the database.
					DB_removeFromCallLog(user, false);
				}
			}

			if(sendmessage)
			{	
				SendMessageToUIThread("MESSAGE_CALLLOG_UPDATED");
			}
		}
		catch(Exception e)
		{
			// Any exception stops the loop, so rows after the failing one stay in place. The
			// update message is then not sent either.
			LogPrint.LogException("ContactDetailScreen", e);			
		}
	}

	/**
	 * Deletes one call log row by its callid. Returns true only when the provider reports at least
	 * one row removed. A null item returns false without touching the provider.
	 */
	public  boolean DB_removeFromCallLog(CallSMSHistoryItem logitem,boolean sendmessage) {

		if(logitem == null)
		{
			return false;
		}

		// The where clause is built from the numeric id, for example "_id=17".
		String where = "_id=";
		String str_logid = logitem.callid + "";

		where = where + str_logid;

		int i = 0;
		i =  self.getContentResolver().delete(CallLog.Calls.CONTENT_URI, where,null);			
		if(i != 0)
		{
			LogPrint.LogOut("ContactDetailScreen", "in DB_removeFromCallLog SUCCESS");

			if(sendmessage)
			{	
				SendMessageToUIThread("MESSAGE_CALLLOG_UPDATED");
			}

			return true;
		}

		// The update message is sent whether or not a row was removed, so the list refreshes in
		// both cases.
		if(sendmessage)
		{	
			SendMessageToUIThread("MESSAGE_CALLLOG_UPDATED");
		}

		return false;
	}

	private void initHDPhotoManager() {

		mHDPhotomanager = new HDPhotoManager(self, mResource);

	}

	/**
	 * Registers the SMS observer and wires up the send bar. Any failure here is logged, and the
	 * rest of the bar stays unset.
	 */
	private void initSMSSendBar()
	{		
		try
		{			

			//Set observer to let the SMS LOG List Update when SMS log change
			smsObserver = new SMSDBObserver(new Handler(), self);
			getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsObserver);

			//---------Init the SMS send bar---------	
			final EditText content = (EditText) mSMSHistoryView.findViewById(R.id.contactdetail_app_sendsms);
			
			content.setBackgroundResource(R.drawable.edittext_bg_activated);
					
			content.setHint(mResource.getString(R.string.hint_write_message_context));	

			content.setTextColor(RocketDial.mSendSMS_Text_Color_In_ContactDetailScreen);
			if(RD_Configuration.bUseCustomSendTextHintColor)
				content.setHintTextColor(RD_Configuration.msendsms_hint_color_in_contactdetailscreen);
			
			Button sendbutton = (Button) mSMSHistoryView.findViewById(R.id.contactdetail_app_sendsms_button);
			sendbutton.setText(mResource.getString(R.string.send));
			
			sendbutton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String smstext = content.getText().toString();

					//nothing to send
					if(smstext == null || smstext.length() == 0)
					{
						return;
					}

					// The contact and text are handed over for number selection. The field is
					// cleared right after this call returns, not after a send completes.
					Common.ask_forNumberListForOperations(
							self,
							contactForView, 33, 
							smstext, false, mResource);
					
					//Clear the input text
					EditText content = (EditText) mSMSHistoryView.findViewById(R.id.contactdetail_app_sendsms);
					content.setText("");
					
				}
			});			
			

		}
		catch(Exception e)
		{
			LogPrint.LogException("ContactDetailScreen", e);
		}


	}
	
}

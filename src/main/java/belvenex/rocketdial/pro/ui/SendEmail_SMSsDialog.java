/*
 * Shows a checklist of contact fields, all pre-selected. On OK it sends an email or SMS to the
 * chosen entries, or adds them to the reject list, depending on the type code passed in. The
 * constructor stores the list and type. initScreen then sorts the list, picks an adapter and
 * header texts by type, wires row taps that flip each item's selected flag, and sets up the two
 * bottom buttons. The OK handler reads the selection back from the adapter, so the flags flipped
 * by row taps decide what is acted on.
 */
package belvenex.rocketdial.pro.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import belvenex.rocketdial.pro.Adapters.ContactFieldListForSMSEMAILAdapter;
import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.datatypes.BlackListItem;
import belvenex.rocketdial.pro.datatypes.ContactField;
import belvenex.rocketdial.pro.utils.Common;
import belvenex.rocketdial.pro.utils.LogPrint;

import java.util.ArrayList;

public class SendEmail_SMSsDialog extends Dialog {

	private ArrayList<ContactField> data;
	private TextView msendmailsms_selectedcounts;
	private ListView msenditemslistview;
	private ContactFieldListForSMSEMAILAdapter mAdapter;
	private Button msenditems_okbutton;
	private Button msenditems_cancelbutton;
	/**
	 * Holds this dialog so the anonymous button listeners can dismiss it.
	 */
	private SendEmail_SMSsDialog self;
	Context context;
	/**
	 * Defaults to TYPE_EMAIL; the protected constructor never sets it, so dialogs built that way
	 * behave as email dialogs.
	 */
	private int type = TYPE_EMAIL;
	private TextView msendmailsms_help;
	private TextView msendmailsms_title;
	
	private Uri mpicture;
	
	protected static final String TAG = "SendEmail_SMSsDialog";
	
	/**
	 * Type codes passed to the public constructor; each one selects the adapter, the header
	 * strings and what the OK button does. The two picture codes set no texts and take no action
	 * on OK.
	 */
	public static final int TYPE_EMAIL = 1;
	public static final int TYPE_SMS = 2;
	public static final int TYPE_EMAIL_PIC = 3;
	public static final int TYPE_MMS_PIC = 4;
	public static final int TYPE_BLACKLIST = 5;

	/**
	 * The list is kept by reference, so taps that flip selected flags change the caller's
	 * ContactField objects.
	 */
	public SendEmail_SMSsDialog(Context context,ArrayList<ContactField> emaillist, int type) {
		super(context);
		this.context = context;
		this.data = emaillist;
		this.type = type;
		 self = this;
		 initScreen();
	}
	
	/**
	 * Starts with an empty list and leaves type at its TYPE_EMAIL default.
	 */
	protected SendEmail_SMSsDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {

		super(context, cancelable, cancelListener);
		this.context = context;
		data = new ArrayList<ContactField>();
		self = this;
		initScreen();
		
	}

	private void initScreen(){
		
		// Any failure while building the screen is logged and swallowed, so the dialog can still
		// show with only the parts set up before the exception.
		try{
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			
			this.setContentView(R.layout.send_email_sms_layout);
			
			msendmailsms_selectedcounts = (TextView) findViewById(R.id.sendmailsms_selectedcounts);
			msendmailsms_selectedcounts.setText("");
			
			msenditemslistview = (ListView) findViewById(R.id.senditemslistview);
			msenditemslistview.setDivider(new ColorDrawable(Color.parseColor("#A0888888")));
			msenditemslistview.setDividerHeight(1);
			
			msendmailsms_help = (TextView) findViewById(R.id.sendmailsms_help);
			msendmailsms_title = (TextView) findViewById(R.id.sendmailsms_title);
	
			RocketDial.contactdata.util_SortThelist_ContactField(data, 1);
			// the picture types get no adapter
			switch(type){
				case TYPE_EMAIL:
					// The adapter and the item click handler share the same data list, so a row
					// position indexes the same item in both.
					mAdapter = new ContactFieldListForSMSEMAILAdapter(context, data, 4);
					break;
				case TYPE_SMS:
					mAdapter = new ContactFieldListForSMSEMAILAdapter(context, data, 2);	
					break;
				case TYPE_EMAIL_PIC:
					break;
				case TYPE_MMS_PIC:
					break;
				// Falls through into the empty default branch, which has no effect.
				case TYPE_BLACKLIST:
					mAdapter = new ContactFieldListForSMSEMAILAdapter(context, data, 2);
				default:
						
			}
			// Every row starts checked, so pressing OK without touching anything acts on the whole
			// list.
			mAdapter.setCheckBoxEnable(true);
			mAdapter.SetAllChecked();
			
			if( type == TYPE_EMAIL){
				msendmailsms_help.setText(getStringByResourceId(R.string.sendemailshelp));
				msendmailsms_title.setText(getStringByResourceId(R.string.sendemailstitle));
			}else if(type == TYPE_EMAIL_PIC){
			}else if(type == TYPE_SMS){
				msendmailsms_help.setText(getStringByResourceId(R.string.sendsmseshelp));
				msendmailsms_title.setText(getStringByResourceId(R.string.sendsmsestitle));
			}else if(type == TYPE_MMS_PIC){
			}else if(type == TYPE_BLACKLIST){
				msendmailsms_help.setText(getStringByResourceId(R.string.blackphonenumberhelp));
				msendmailsms_title.setText(getStringByResourceId(R.string.addtoblacklist));
			}
			
			msenditemslistview.setAdapter(mAdapter);
			
			msenditemslistview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
					try {
						// Flips the tapped item's selected flag and redraws the list; positions at
						// or past the end of data are ignored.
						if(mAdapter != null && data != null && pos < data.size()){
							data.get(pos).selected =!data.get(pos).selected;
							mAdapter.notifyDataSetChanged();
						}
					} catch (Exception ex) {
						LogPrint.LogException(TAG, ex);
					}
					
				}
				
			});
			
			initBottomBarButtons();
		
		}catch(Exception ex){
			
			LogPrint.LogException(TAG, ex);
			LogPrint.LogOut(TAG, ex.getMessage());
		}
	}
	
	private void initBottomBarButtons(){
		msenditems_cancelbutton = (Button) findViewById(R.id.senditems_cancelbutton);
		msenditems_cancelbutton.setText(getStringByResourceId(R.string.cancel_action));
		msenditems_cancelbutton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				self.dismiss();
			}
		});
		
		msenditems_okbutton = (Button) findViewById(R.id.senditems_okbutton);
		msenditems_okbutton.setText(getStringByResourceId(R.string.okbutton));
		// A non-empty selection is sent by email or SMS, or turned into BlackListItem entries
		// (displayname as name, data1 as number) that are added to the reject list with a short
		// success toast. An empty selection logs and shows a long toast chosen by type. The dialog
		// is dismissed in both cases unless an exception is thrown first.
		msenditems_okbutton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					ArrayList<ContactField> itemlist = mAdapter.getSelectedUserList();
					if(itemlist != null && itemlist.size() != 0){
						if(type == TYPE_EMAIL){
							 Common.OP_send_email_to_contacts(context,itemlist);
						}else if(type == TYPE_EMAIL_PIC){
						}else if(type == TYPE_SMS){
							 Common.OP_send_sms_to_contacts_contactfiled(context,itemlist);
						}else if(type == TYPE_MMS_PIC){
						}else if (type == TYPE_BLACKLIST){
							ArrayList<BlackListItem> listtoreject = new ArrayList<BlackListItem>();
							for(int i=0;i<itemlist.size();i++){
								BlackListItem reject = new BlackListItem();
								reject.name = itemlist.get(i).displayname;
								reject.number = itemlist.get(i).data1;
								listtoreject.add(reject);
							}
							Common.OP_addContactstoBlackList(context,listtoreject);
							Toast.makeText(context, getStringByResourceId(R.string.addtorejectlistsuccess), Toast.LENGTH_SHORT).show();
						}
					}else{
						LogPrint.LogOut(TAG, "Selected User List is empty ");
						if(type == TYPE_EMAIL || type == TYPE_EMAIL_PIC ){
							 Toast.makeText(context, getStringByResourceId(R.string.novalidemails), Toast.LENGTH_LONG).show();
						}else if(type == TYPE_SMS || type == TYPE_MMS_PIC ||type == TYPE_BLACKLIST){
							 Toast.makeText(context, getStringByResourceId(R.string.novalidphones), Toast.LENGTH_LONG).show();
						}
					}
					self.dismiss();

				
					}catch (Exception ex){
						LogPrint.LogException(TAG, ex);
					}
			}
		});
		
	}

	
	/**
	 * Writes the count, a space and the localized label into the counter, so 3 selected gives "3 "
	 * followed by the string. Does nothing when no adapter was built.
	 */
	public void updateSelectedCounts(){
		if(mAdapter != null){
			int counts = mAdapter.getSelectedItemCount();
			msendmailsms_selectedcounts.setText(counts+" "+
					getStringByResourceId(R.string.contacts_selected)
						);			
		}
		
	}


	/**
	 * Only stores the Uri in mpicture.
	 */
	public void setPictureContent(Uri thumb) {
		this.mpicture = thumb;
		
	}

	
	/**
	 * Looks strings up through the app-wide RocketDial.mResource when it is set, otherwise through
	 * the dialog's own context.
	 */
	private String getStringByResourceId(int stringid){
		if(RocketDial.mResource != null){
			return RocketDial.mResource.getString(stringid);	
		}else{
			return context.getString(stringid);		
		}		
	}
}

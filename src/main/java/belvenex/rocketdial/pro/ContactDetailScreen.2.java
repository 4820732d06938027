package belvenex.rocketdial.pro;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import belvenex.rocketdial.pro.Adapters.CallLogDetail_ContactDetailScreenAdapter;
import belvenex.rocketdial.pro.data.ContactData;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.datatypes.CallSMSHistoryItem;
import belvenex.rocketdial.pro.datatypes.Contact;
import belvenex.rocketdial.pro.datatypes.ContactField;
import belvenex.rocketdial.pro.ui.MyMessageDialog;
import belvenex.rocketdial.pro.utils.BlackList;
import belvenex.rocketdial.pro.utils.Common;
import belvenex.rocketdial.pro.utils.LogPrint;
import belvenex.rocketdial.pro.utils.RD_Lan_Resource;
import belvenex.rocketdial.pro.utils.RD_Skin_Resource;
import java.util.ArrayList;

/**
 * Contact detail screen: shows a contact's call and message history with call and SMS buttons, and
 * reacts to tab and page changes through the listener interfaces it implements.
 */
public class ContactDetailScreen extends Activity
						implements
						TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener
{
	private ContactData contactdata;

	private RD_Lan_Resource mResource;
		
	public RD_Skin_Resource mSkinResource;
	
	private Bitmap mContactbitmap=null;
	
	protected Contact contactForView = new Contact();
	protected boolean mIsKnownContact;

	private ListView mcalllogdetail_calldetail;
	
	private ArrayList<CallSMSHistoryItem> mcallloglist=new ArrayList<CallSMSHistoryItem>();
	private ImageButton contactdetail_app_activity_smsbutton;

	private TextView contactdetail_app_showtotal;

	private LinearLayout mcontactdetail_app_activity_bottombar;

	private ImageButton mcontactdetail_app_activity_callbutton1;
	
	private ImageButton mcontactdetail_app_activity_callbutton2;

	private TextView contactdetail_app_textmessage;

	String phonenumber;

	private ContactDetailScreen self=this;

	private ImageView contactdetail_main_seperator3;
	
	/**
	 * Handed to the history adapter so its per-row menu button opens the same action dialog as a
	 * long press on that row.
	 */
	public class OnItemMenuSettingClickedListener {
		public void onItemMenuClicked(CallSMSHistoryItem Item, int pos) {
			doProcessCallLogItemLongClick(Item, pos);
		}
	}
	
	public boolean bIsWechatAccount=false;
	public boolean bIsWhatsAppAccount=false;
	
	/**
	 * Builds the history list and the bottom bar. Any exception is logged and swallowed, so a
	 * failure part way through leaves the remaining views unconfigured rather than closing the
	 * screen.
	 */
	void dofill_History() {
		try {
				contactdetail_app_textmessage = (TextView) findViewById(R.id.contactdetail_app_textmessage);
				mcontactdetail_app_activity_bottombar = (LinearLayout) findViewById(R.id.contactdetail_app_activity_bottombar);
				
				contactdetail_app_textmessage.setVisibility(View.VISIBLE);
				contactdetail_app_textmessage.setText(mResource.getString(R.string.updating));
				contactdetail_app_textmessage.setTextColor(RD_Configuration.m_Config_ColorField_LessImportant);
							
				
				contactdetail_app_showtotal = (TextView) findViewById(R.id.contactdetail_app_showtotal);				
				contactdetail_app_showtotal.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.listview_headerbar));
				contactdetail_app_showtotal.setText(mResource.getString(R.string.all_calllog));
				contactdetail_app_showtotal.setTextColor(RD_Configuration.mListViewHeader_Color);
				
				
				// The adapter is given mcallloglist itself, so removals made on that list later
				// take effect once the adapter is notified.
				CallLogDetail_ContactDetailScreenAdapter mdapter=new CallLogDetail_ContactDetailScreenAdapter(self, 
						 mcallloglist,false, RD_Configuration.b_Config_Use24hourformat,
						 RD_Configuration.m_Config_calllogdateformat,
						 RD_Configuration.m_Config_SkinUsed,
						 mContactbitmap,
						 mResource,
						 mSkinResource);
				
				mdapter.setOnItemMenuSettingClickedListener(new OnItemMenuSettingClickedListener());
				mdapter.setCheckBoxEnable(false);
				
				if (mcalllogdetail_calldetail==null)
					mcalllogdetail_calldetail = (ListView) findViewById(R.id.contactdetail_app_activitys);
				
				// A divider color of -1 means none is configured, and a fixed semi-transparent
				// grey is used instead; both branches keep the divider one pixel high.
				if (RD_Configuration.mListViewDividerColor!=-1)
				{
					mcalllogdetail_calldetail.setDivider(new ColorDrawable(RD_Configuration.mListViewDividerColor));
					mcalllogdetail_calldetail.setDividerHeight(1);
				}
				else
				{
					mcalllogdetail_calldetail.setDivider(new ColorDrawable(Color.parseColor("#A0888888")));
					mcalllogdetail_calldetail.setDividerHeight(1);
				}
				
				mcalllogdetail_calldetail.setSelector(android.R.color.transparent);
				
				mcalllogdetail_calldetail.setAdapter(mdapter);
				
				mcontactdetail_app_activity_bottombar = (LinearLayout) findViewById(R.id.contactdetail_app_activity_bottombar);
				mcontactdetail_app_activity_bottombar.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.toolbox));
				mcontactdetail_app_activity_bottombar.setVisibility(View.VISIBLE);

				mcontactdetail_app_activity_callbutton1 = (ImageButton) findViewById(R.id.contactdetail_app_activity_callbutton);
				mcontactdetail_app_activity_callbutton1.setImageDrawable(mSkinResource.getDrawable(R.drawable.bottombar_dialbutton));
				mcontactdetail_app_activity_callbutton1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						
						// The last argument selects the SIM slot: 0 for the first SIM when dual
						// call buttons are shown in SIM mode 1, otherwise -1 so no slot is forced.
						if (RD_Configuration.b_Config_SIMmode==1 && RD_Configuration.b_Config_Enable_DualCallButton_ContactDetailScreen) {
							Common.ask_forNumberListForOperations
								(self,contactForView, 1, null, true,mResource,0);
							
						}
						else
						{
							Common.ask_forNumberListForOperations
							(self,contactForView, 1, null, true,mResource,-1);
						}
						
						EasyTracker easyTracker = EasyTracker.getInstance(self);
						easyTracker.send(MapBuilder.createEvent("ui_action","button_press","contact_detail_screen_history_call",null).build());

					}
				});
				
				
				mcontactdetail_app_activity_callbutton2 = (ImageButton) findViewById(R.id.contactdetail_app_activity_callbutton2);
				mcontactdetail_app_activity_callbutton2.setImageDrawable(mSkinResource.getDrawable(R.drawable.bottombar_dialbutton_sim2));
				mcontactdetail_app_activity_callbutton2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						
							// The second button always passes slot 1; it can only be tapped when
							// the dual-button branch below makes it visible.
							Common.ask_forNumberListForOperations
								(self,contactForView, 1, null, true,mResource,1);
						
							
						EasyTracker easyTracker = EasyTracker.getInstance(self);
						easyTracker.send(MapBuilder.createEvent("ui_action","button_press","contact_detail_screen_history_call_sim2",null).build());

					}
				});
				
				contactdetail_main_seperator3 = (ImageView) findViewById(R.id.contactdetail_main_seperator3);
				
				// Must match the condition in the first button's click handler, so the SIM-1 icon
				// and the visible second button appear exactly when a tap on the first button
				// dials slot 0.
				if (RD_Configuration.b_Config_SIMmode==1 && RD_Configuration.b_Config_Enable_DualCallButton_ContactDetailScreen)
				{
					mcontactdetail_app_activity_callbutton1.setImageDrawable(mSkinResource.getDrawable(R.drawable.bottombar_dialbutton_sim1));
					mcontactdetail_app_activity_callbutton2.setVisibility(View.VISIBLE);
					contactdetail_main_seperator3.setVisibility(View.VISIBLE);
				}
				else
				{
					mcontactdetail_app_activity_callbutton1.setImageDrawable(mSkinResource.getDrawable(R.drawable.bottombar_dialbutton));
					mcontactdetail_app_activity_callbutton2.setVisibility(View.GONE);
					contactdetail_main_seperator3.setVisibility(View.GONE);
				}
				
				contactdetail_app_activity_smsbutton = (ImageButton) findViewById(R.id.contactdetail_app_activity_smsbutton);
				contactdetail_app_activity_smsbutton.setImageDrawable(mSkinResource.getDrawable(R.drawable.bottombar_smsbutton));
				contactdetail_app_activity_smsbutton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						//start listview for this contact!
						if (bIsWechatAccount || bIsWhatsAppAccount)
						{
							Bundle b=new Bundle();
							b.putBoolean("ISWECHAT", bIsWechatAccount);
							b.putBoolean("ISWHATSAPP", bIsWhatsAppAccount);
							
							Common.ask_forNumberListForMessage
								(self,contactForView, b, false,mResource);
						}
						else
						{
							Common.ask_forNumberListForOperations
								(self,contactForView, 5, null, false,mResource);
						}
						
						EasyTracker easyTracker = EasyTracker.getInstance(self);
						easyTracker.send(MapBuilder.createEvent("ui_action","button_press","contact_detail_screen_history_message",null).build());

					}
				});
				
				
				
				
				mcalllogdetail_calldetail = (ListView) findViewById(R.id.contactdetail_app_activitys);
				
				// touch events are left to the ListView itself
				mcalllogdetail_calldetail.setOnTouchListener(new View.OnTouchListener()
				{
					@Override
					public boolean onTouch(View v, MotionEvent event)
					{
						// Returning false leaves the event unconsumed, so scrolling, clicks and
						// long clicks still reach the ListView.
						return false;
					}
				});
				
				// setup the fast scroller enabled state here
				mcalllogdetail_calldetail.setFastScrollEnabled(true);
				
				
				mcalllogdetail_calldetail.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

					@Override
					public boolean onItemLongClick(AdapterView<?> arg0,
							View arg1, int pos, long arg3) {
						CallSMSHistoryItem historyitem=(CallSMSHistoryItem)mcalllogdetail_calldetail.getItemAtPosition(pos);
						
						// The long press counts as handled only when the method below shows its
						// dialog.
						return doProcessCallLogItemLongClick(historyitem,pos);
					}

				} );
				
				mcalllogdetail_calldetail.setOnItemClickListener(new AdapterView.OnItemClickListener(){

					@Override
					public void onItemClick(AdapterView<?> arg0,
							View arg1, int pos, long arg3) {
						CallSMSHistoryItem historyitem=(CallSMSHistoryItem)mcalllogdetail_calldetail.getItemAtPosition(pos);
						
						// Call log rows redial the number directly with no forced SIM slot; every
						// other row type opens an SMS to that number. Either way the in-memory
						// contact's contact count goes up by one.
						if (historyitem.sms_call_type==CallSMSHistoryItem.TYPE_CALLLOG)
						{
							contactForView.time_contacted++;
							Common.OP_dialnumberdirectly(self,historyitem.phonenumber,-1);
						}else{
							contactForView.time_contacted++;
							Common.OP_sendSMSdirectly(self,historyitem.phonenumber);
						}
					}

				} );
		}catch (Exception e) {
			LogPrint.LogException("ContactDetailScreen",e);
		}

	}
	
	/**
	 * Shows the action dialog for a call log row. Returns false for a null item, a non-call row, a
	 * null number, or the number "-1" or "-2". Returns true when the dialog is shown, and also
	 * when an exception is caught, because bReturn is still true at that point.
	 */
	public boolean doProcessCallLogItemLongClick(CallSMSHistoryItem historyitem,int pos) {

		boolean bReturn = true;

		if (historyitem == null) {
			bReturn = false;
			return bReturn;
		}

		if (historyitem.sms_call_type==CallSMSHistoryItem.TYPE_CALLLOG) {
			// pop up here
			try {
				CallSMSHistoryItem logitem;
				logitem = historyitem;

				String[] actions = null;

				if (logitem.phonenumber != null) {
					// Rows whose number is "-1" or "-2" get no menu and the method returns false.
					if (logitem.phonenumber != null
							&& !logitem.phonenumber.equals("-2")
							&& !logitem.phonenumber.equals("-1")) {


						String contactname = logitem.cachedname;
						
						final String phonenumber=logitem.phonenumber;
						
						
						//fill in Contact temp here!
						ContactField item_onNumber=ContactData.getInstance(self).DB_Contact_getContactIDBasedOnPhoneNumber(self,phonenumber,2);
						LogPrint.LogOut("ContactDetailScreen","Got item_onNumber.contactid = "+item_onNumber.contactid);
						// is a know contact...
						mIsKnownContact=true;
						final Contact temp=ContactData.getInstance(self).Internal_getContactonContactID(self,item_onNumber.contactid);
						LogPrint.LogOut("ContactDetailScreen","Got temp.contactid = "+temp.contactid);
						
						
						if (logitem != null) {
							String str1 = mResource.getString(R.string.call)
									+ " "
									+ contactname;
							if (contactname != null) {
								str1 = mResource.getString(R.string.call) + " "
										+ contactname;
							} else if (contactname == null
									&& phonenumber != null) {
								str1 = mResource.getString(R.string.call) + " "
										+ phonenumber;
							}

							String str6 = mResource.getString(R.string.edit_and_call);
							String str2 = mResource.getString(R.string.sendtextmessage);
							String str3 = mResource.getString(R.string.removefromcalllog);
							String str4 = mResource.getString(R.string.addtoevents);
							String str5 = mResource.getString(R.string.addtoblacklist);
							String str7 = mResource.getString(R.string.ipcall1);
							String str8 = mResource.getString(R.string.ipcall2);

							String str9 = mResource.getString(R.string.sip_call);

							// The order of this array fixes the index the switch below receives: 0
							// call, 1 edit and call, 2 text, 3 remove, 4 event, 5 reject list, 6
							// and 7 IP calls, 8 SIP call. Reordering it without changing the cases
							// triggers the wrong action.
							actions = new String[] { str1, str6, str2, str3, str4, str5, str7, str8,str9 };
						}

						// The inner click listener can only read final locals, so the row position
						// is copied here.
						final int pos1 = pos;

						MyMessageDialog.Builder calllogaction = new MyMessageDialog.Builder(
								self);
						MyMessageDialog alert = calllogaction
								.setTitle(mResource.getString(R.string.select_operation))
								.setItems(actions,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												switch (which) {
												case 0:
													try {
														Common.action_onPhoneNumber(self,phonenumber,
																7,
																"",-1);
													} catch (Exception e) {
														LogPrint.LogException("ContactDetailScreen",e);				

													}
													break;

												case 1:
													try {
														Common.OP_askforeditphonenumberForCall(self,phonenumber);
													} catch (Exception e) {
														LogPrint.LogException("ContactDetailScreen",e);				

													}
													break;

												case 2:
													try {
														Common.action_onPhoneNumber(self,phonenumber,
																5,
																"",-1);
													} catch (Exception e) {
														LogPrint.LogException("ContactDetailScreen",e);				

													}
													break;

												case 3:
													try {
														// remove from ui;
														CallSMSHistoryItem Item = (CallSMSHistoryItem) mcalllogdetail_calldetail
																.getItemAtPosition(pos1);

														// Without the shared contact data nothing is
														// removed, neither from storage nor from the list.
														if (RocketDial.contactdata==null)
														{
															LogPrint.LogOut("ContactDetailScreen","RocketDial.contactdata is NULL !");
															return;
														}
														
														RocketDial.contactdata.DB_CallHistory_removeFromCallLog(self,Item, false,true);

														LogPrint.LogOut("ContactDetailScreen","ContactID for getting list is "+temp.contactid);
														
														// The record is removed from storage first, then
														// from the list at the same position, and the
														// adapter is refreshed so the row disappears. pos1
														// is the position at the time of the long press, so
														// it stays correct only while the list has not
														// changed since the dialog opened.
														mcallloglist.remove(pos1);

														CallLogDetail_ContactDetailScreenAdapter currentadapter = (CallLogDetail_ContactDetailScreenAdapter) mcalllogdetail_calldetail
																.getAdapter();
														currentadapter
																.setListData_Raw(mcallloglist);
														currentadapter
																.notifyDataSetChanged();

													} catch (Exception e) {
														try {
															LogPrint.LogException("ContactDetailScreen",e);				
														} catch (Exception e1) {
															LogPrint.LogException("ContactDetailScreen",e1);				

														}
													}
													break;

												case 4:
													try {
														//add the company too if available
														StringBuffer shown=new StringBuffer();
														// Event text is "Call", then the name, the first
														// company entry, then the number, each part
														// separated by a space and skipped when absent.
														// Example: "Call Ann Acme 5551234".
														if (temp != null && temp.displayname!=null)
															shown.append(temp.displayname);
														if (temp != null && temp.companyinfolist!=null && temp.companyinfolist.size()>0)
														{
															shown.append(" ");
															shown.append(temp.companyinfolist.get(0).data1); 
														}
														
														if (phonenumber != null)
														{
															shown.append(" ");
															shown.append(phonenumber);
														}
														
															
														Common.OP_addtoEvent(self,mSkinResource.getString(R.string.call) + " "+shown.toString(),0L);
													} catch (Exception e) {
														try {
															LogPrint.LogException("ContactDetailScreen",e);				
														} catch (Exception e1) {
															LogPrint.LogException("ContactDetailScreen",e1);				

														}

													}
													break;

												case 5:
													// someone wants to add his calllog to the blacklist!?
													try {
														// add all numbers of the contact
														// to the black list
														
														if (temp == null || temp.phonenumberlist==null || temp.phonenumberlist.size()==0)
														{
															LogPrint.LogOut("ContactDetailScreen","No Phone Number can be rejected within this contact");
															Toast.makeText(self,
																	mResource.getString(R.string.addtorejectlistfailed),
																	Toast.LENGTH_SHORT).show();
															return ;
														}
														
														
											    		MyMessageDialog alert = new MyMessageDialog.Builder(self)
											    			.setTitle(mResource.getString(R.string.alert_add_contact_to_reject_list))
															 .setMessage(mResource.getString(R.string.alert_add_contact_to_reject_message))
															 .setPositiveButton(mResource.getString(R.string.okbutton), 
																 new DialogInterface.OnClickListener() {
															        @Override
															        public void onClick(DialogInterface dialog, int whichButton) {
															        	
																		ArrayList<Contact> listtoreject=new ArrayList<Contact>();

																		// Creates one reject entry per number of the
																		// contact, each carrying the contact's display name.
																		for(int i=0;i<temp.phonenumberlist.size();i++)
																		{
																			Contact reject=new Contact();
																			reject.displayname=temp.displayname;
																			reject.favoritephonenumber=temp.phonenumberlist.get(i).data1;
																			
																			listtoreject.add(reject);
																		}
																	
																		
																		BlackList.DB_AddBlackListNumber(self,listtoreject,false);
														
																		// notify global data update;
																		ContactData.getInstance(self);
																		// Both this screen and RocketDial are notified, so
																		// each can reload its own copy of the blacklist.
																		SendMessageToUIThread("MESSAGE_BLACKLIST_UPDATED");
																		
																		ContactData.getInstance(self);
																		RocketDial.SendMessageToUIThread("MESSAGE_BLACKLIST_UPDATED");

																		Toast.makeText(self,
																				mResource.getString(R.string.addtorejectlistsuccess),
																				Toast.LENGTH_SHORT).show();
															        	
															        }

															     })
															 .setNegativeButton(mResource.getString(R.string.cancel_action), 
																 new DialogInterface.OnClickListener(){
															        @Override
															        public void onClick(DialogInterface dialog, int whichButton){ }
															     })
															 .create();
											    	
														// Tapping outside dismisses the prompt, which adds
														// nothing, just like Cancel.
														alert.setCanceledOnTouchOutside(true);
														alert.show();
														
														
													} catch (Exception e) {
														try {
															Toast.makeText(
																	self,
																	mResource.getString(R.string.addtorejectlistfailed),
																	Toast.LENGTH_SHORT)
																	.show();
															LogPrint.LogException("ContactDetailScreen",e);				
														} catch (Exception e1) {
															LogPrint.LogException("ContactDetailScreen",e1);				

														}

													}
													break;
												// Cases 6 and 7 dial with the configured IP call
												// prefix as the extra argument, and case 8 uses
												// operation 35 with the SIP key. None of them forces
												// a SIM slot.
												case 6:
												{
													try {
														Common.action_onPhoneNumber(self,
																phonenumber,
																7,RD_Configuration.m_Config_editbox_ipcall1key,-1);

													} catch (Exception e) {
														LogPrint.LogException("ContactDetailScreen",e);				
													}
												}
												break;
												
												case 7:
												{
													try {
														Common.action_onPhoneNumber(self,
																phonenumber,
																7,RD_Configuration.m_Config_editbox_ipcall2key,-1);
	
													} catch (Exception e) {
														LogPrint.LogException("ContactDetailScreen",e);				
													}
												}
												break;
											
												case 8: //SIP CALL
												{
													try {
														Common.action_onPhoneNumber(self,
																phonenumber,
																35,RD_Configuration.m_Config_editbox_sipkey,-1);
	
													} catch (Exception e) {
														LogPrint.LogException("ContactDetailScreen",e);				
													}
												}
												break;
												
												}
											}

										}).create();
								// Tapping outside closes the action menu without running any
								// action.
								alert.setCanceledOnTouchOutside(true);
								alert.show();

					} else {
						bReturn = false;
					}
				} else {
					bReturn = false;
				}
			}catch (Exception e) {
					LogPrint.LogException("ContactDetailScreen",e);				
			}
		} else {
			bReturn = false;
		}

		return bReturn;
	}
}

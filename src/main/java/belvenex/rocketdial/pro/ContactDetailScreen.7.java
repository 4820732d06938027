package belvenex.rocketdial.pro;

import android.app.Activity;
import android.content.DialogInterface;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import belvenex.rocketdial.pro.Adapters.CallLogDetail_ContactDetailScreenAdapter;
import belvenex.rocketdial.pro.Adapters.ContactFieldAdapter;
import belvenex.rocketdial.pro.Adapters.SMSLogDetail_ContactDetailScreen;
import belvenex.rocketdial.pro.data.ContactData;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.datatypes.CallSMSHistoryItem;
import belvenex.rocketdial.pro.datatypes.Contact;
import belvenex.rocketdial.pro.datatypes.ContactField;
import belvenex.rocketdial.pro.datatypes.GroupItem;
import belvenex.rocketdial.pro.ui.MyMessageDialog;
import belvenex.rocketdial.pro.ui.MyViewPager;
import belvenex.rocketdial.pro.utils.ImageManager;
import belvenex.rocketdial.pro.utils.LogPrint;
import belvenex.rocketdial.pro.utils.RD_Lan_Resource;

import java.io.File;
import java.util.ArrayList;

public class ContactDetailScreen extends Activity implements
		TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {
	protected Contact contactForView = new Contact();

	private ListView mcalllogdetail_calldetail;
	private ListView mcontactdetail_app_contactdetails;
	private TextView contactdetail_app_showtotal;
	private TextView contactdetail_app_textmessage;
	private TextView contactdetail_app_textmessage_sms;

	private ListView contactdetail_app_activitys_sms;
	public View mSMSHistoryView;

	private ArrayList<CallSMSHistoryItem> mcallloglist = new ArrayList<CallSMSHistoryItem>();
	/**
	 * Returns a new list holding the first item for each (type, id) pair, in input order; later
	 * duplicates are dropped. Call items are keyed by callid and SMS items by smsid, so a call and
	 * an SMS with the same number never collide. Items of any other type keep id -1 and collapse
	 * to one per type. The check is a linear scan per item, so cost grows as n squared. On an
	 * exception the items kept so far are returned, never null.
	 */
	private ArrayList<CallSMSHistoryItem> removeduplicatedItemOnID(
			ArrayList<CallSMSHistoryItem> phonelist) {
		ArrayList<CallSMSHistoryItem> callloglist = new ArrayList<CallSMSHistoryItem>();
		try {
			int size = phonelist.size();
			for (int i = 0; i < size; i++) {
				CallSMSHistoryItem item = phonelist.get(i);
				int calllogid = -1;
				int type = item.sms_call_type;
				if (item.sms_call_type == CallSMSHistoryItem.TYPE_CALLLOG)
					calllogid = item.callid;
				else if (item.sms_call_type == CallSMSHistoryItem.TYPE_SMSLOG)
					calllogid = item.smsid;
				boolean found = false;
				for (int j = 0; j < callloglist.size(); j++) {
					// Only entries of the same type are compared, so the id field read below
					// matches the one read for the current item.
					if (callloglist.get(j).sms_call_type == type) {
						int tempid = -1;
						if (item.sms_call_type == CallSMSHistoryItem.TYPE_CALLLOG)
							tempid = callloglist.get(j).callid;
						else if (item.sms_call_type == CallSMSHistoryItem.TYPE_SMSLOG)
							tempid = callloglist.get(j).smsid;
						if (tempid == calllogid) {
							found = true;
							break;
						}
					}
				}
				if (!found)
					callloglist.add(item);
			}
		} catch (Exception e) {
			LogPrint.LogException("ContactDetailScreen", e);
		}
		return callloglist;
	}

	/**
	 * The tab tag is mapped to a page index, and the page switches without animation. An unknown
	 * tag gives whatever index getIndexByTag returns, and a failure is only logged.
	 */
	public void onTabChanged(String tabId) {
		int index = -1;
		try {
			index = tabpageadapter.getIndexByTag(tabId);
			myTabPage.setCurrentItem(index, false);
			LogPrint.LogOut("ContactDetailScreen", "onTabChanged");
		} catch (Exception e) {
			LogPrint.LogException("ContactDetailScreen", e);
		}
	}

	protected boolean bCallLogLoaded;

	/**
	 * Shows the call list with one of three states: "updating" until bCallLogLoaded is set, "no
	 * history" when the loaded list is null or empty, or otherwise the total count in the title,
	 * e.g. "All call log (7)".
	 */
	protected void updateOnDBChange_CallHistory() {
		try {
			LogPrint.LogOut("ContactDetailScreen", "In Function updateOnDBChange_CallHistory");
			if (mcallloglist != null)
				LogPrint.LogOut("ContactDetailScreen", "updateOnDBChange_CallHistory, mcallloglist size = " + mcallloglist.size());
			else
				LogPrint.LogOut("ContactDetailScreen", "updateOnDBChange_CallHistory, mcallloglist is NULL");
			CallLogDetail_ContactDetailScreenAdapter currentadapter = ((CallLogDetail_ContactDetailScreenAdapter) mcalllogdetail_calldetail
					.getAdapter());
			// The adapter takes the list as given; notifyDataSetChanged is needed for the ListView
			// to redraw it.
			currentadapter.setListData_Raw(mcallloglist);
			currentadapter.notifyDataSetChanged();

			// The view is looked up again on each call, so a null result only hides the message
			// update, never the adapter refresh above.
			contactdetail_app_textmessage = (TextView) findViewById(R.id.contactdetail_app_textmessage);
			if (!bCallLogLoaded) {
				if (contactdetail_app_textmessage != null) {
					contactdetail_app_textmessage.setVisibility(View.VISIBLE);
					contactdetail_app_textmessage
							.setText(mResource.getString(R.string.updating));
					contactdetail_app_showtotal
							.setText(mResource.getString(R.string.all_calllog));
				}
			} else if (bCallLogLoaded && ((mcallloglist == null) ||
					(mcallloglist != null && mcallloglist.size() == 0))) {
				if (contactdetail_app_textmessage != null) {
					contactdetail_app_textmessage.setVisibility(View.VISIBLE);
					contactdetail_app_textmessage
							.setText(mResource
									.getString(R.string.no_contact_history));
				}
			} else {
				if (contactdetail_app_textmessage != null)
					contactdetail_app_textmessage.setVisibility(View.GONE);
				String message = mResource.getString(R.string.all_calllog)
						+ " (" + mcallloglist.size() + ")";
				contactdetail_app_showtotal.setText(message);
			}
		} catch (Exception e) {
			LogPrint.LogException("ContactDetailScreen", e);
		}
	}

	private ArrayList<CallSMSHistoryItem> msmsloglist = new ArrayList<CallSMSHistoryItem>();

	/**
	 * mSMSHistoryView must already be inflated, with its list adapter set; otherwise the exception
	 * is caught and logged, and nothing is updated.
	 */
	protected void updateOnDBChange_SMS() {
		try {
			contactdetail_app_activitys_sms = (ListView) mSMSHistoryView
					.findViewById(R.id.contactdetail_app_activitys_sms);
			SMSLogDetail_ContactDetailScreen currentadapter = ((SMSLogDetail_ContactDetailScreen) contactdetail_app_activitys_sms
					.getAdapter());
			currentadapter.setListData_Raw(msmsloglist);
			currentadapter.notifyDataSetChanged();

			contactdetail_app_textmessage_sms = (TextView) mSMSHistoryView
					.findViewById(R.id.contactdetail_app_textmessage_sms);
			// Unlike the call history, there is no loading state here; an empty list shows "no
			// history" at once.
			if (msmsloglist == null
					|| (msmsloglist != null && msmsloglist.size() == 0)) {
				if (contactdetail_app_textmessage_sms != null) {
					contactdetail_app_textmessage_sms
							.setVisibility(View.VISIBLE);
					contactdetail_app_textmessage_sms
							.setText(mResource
									.getString(R.string.no_contact_history));
				}
			} else {
				if (contactdetail_app_textmessage_sms != null)
					contactdetail_app_textmessage_sms.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			LogPrint.LogException("ContactDetailScreen", e);
		}
	}

	private ArrayList<ContactField> m_contactfiled_list_to_set;

	private ContactDetailScreen self = ContactDetailScreen.this;

	private RD_Lan_Resource mResource;
	private void initRingTone() {
		try {
			LogPrint.LogOut("ContactDetailScreen", "Start to InitRingTone");
			// The shared "other" header is created lazily by whichever init method runs first, and
			// the contains check keeps it to a single entry in the list. Ringtone, HD photo and
			// group each add it this way.
			if (m_otherheader == null) {
				m_otherheader = new ContactField();
				m_otherheader.isHeader = true;
				m_otherheader.headerName = mResource.getString(R.string.othergeneral);
			}
			// contains relies on ContactField.equals; the same instance is reused, so it finds the
			// header already added.
			if (!m_contactfiled_list_to_set.contains(m_otherheader))
				m_contactfiled_list_to_set.add(m_otherheader);
			String currentringtonename = null;
			if (contactForView.ringtoneUri != null) {
				Ringtone tone = null;

				tone = RingtoneManager.getRingtone(self,
						contactForView.ringtoneUri);
				// getRingtone can return null for a URI it cannot resolve; the resulting exception
				// is caught below, and then neither the title nor the ringtone row is set.
				currentringtonename = tone.getTitle(self);
			}
			ContactField ringtonefield = new ContactField();
			ringtonefield.isHeader = false;
			contactForView.ringtonetitle = currentringtonename;
			// Content type 2048 marks the ringtone row, 4096 the HD photo row and 1024 the group
			// row; the row carries no data of its own and is filled from contactForView.
			ringtonefield.content_type = 2048;
			m_contactfiled_list_to_set.add(ringtonefield);
		} catch (Exception e) {
			LogPrint.LogOut("ContactDetailScreen", "Exception in InitRingTone");
			LogPrint.LogException("ContactDetailScreen", e);
		}

	}

	private void initHDphoto() {
		try {
			LogPrint.LogOut("ContactDetailScreen", "initHDphoto");
			if (m_otherheader == null) {
				m_otherheader = new ContactField();
				m_otherheader.isHeader = true;
				m_otherheader.headerName = mResource.getString(R.string.othergeneral);
			}
			if (!m_contactfiled_list_to_set.contains(m_otherheader))
				m_contactfiled_list_to_set.add(m_otherheader);
			ContactField hdphoto = new ContactField();
			hdphoto.isHeader = false;
			hdphoto.content_type = 4096;
			m_contactfiled_list_to_set.add(hdphoto);
		} catch (Exception e) {
			LogPrint.LogException("ContactDetailScreen", e);
		}
	}

	protected int bhdphotostatus = 2;

	private ArrayList<GroupItem> m_alllist;

	/**
	 * Loads every group for the current account and the groups of this contact, then adds one
	 * group row under the "other" header. If either query throws, no row is added.
	 */
	private void initGroupList() {
		try {
			LogPrint.LogOut("ContactDetailScreen", "initGroupList ");
			m_alllist = ContactData.getInstance(self)
					.DB_Group_readGroupsList_StandAlone(self,
							RD_Configuration.m_Config_currentAccount,
							RD_Configuration.m_Config_currentAccountType);
			boolean getIDListOnly = false;
			ArrayList<GroupItem> list = ContactData.getInstance(self)
					.DB_Group_getGroupListOnContactID(self,
							contactForView.contactid, getIDListOnly);
			contactForView.groupItemlist = list;
			if (m_otherheader == null) {
				m_otherheader = new ContactField();
				m_otherheader.isHeader = true;
				m_otherheader.headerName = mResource.getString(R.string.othergeneral);
			}
			if (!m_contactfiled_list_to_set.contains(m_otherheader))
				m_contactfiled_list_to_set.add(m_otherheader);
			ContactField groupfield = new ContactField();
			groupfield.isHeader = false;
			groupfield.content_type = 1024;
			m_contactfiled_list_to_set.add(groupfield);
		} catch (Exception e) {
			LogPrint.LogOut("ContactDetailScreen",
					"Exception happened in initGroupList");
			LogPrint.LogException("ContactDetailScreen", e);
		}
	}

	private void initWebsiteList() {
		try {
			ArrayList<ContactField> list = contactForView.websiteinfolist;
			// Each list section adds its header only when the list has entries, so empty sections
			// leave no orphan header. The order in which these init methods run sets the section
			// order on screen.
			if (list == null
					|| (list != null && list.size() == 0)) {
				LogPrint.LogOut("ContactDetailScreen", "No website");

			} else {
				ContactField headerphone = new ContactField();
				headerphone.isHeader = true;
				headerphone.headerName = mResource.getString(R.string.websitegeneral);
				m_contactfiled_list_to_set.add(headerphone);
				m_contactfiled_list_to_set.addAll(list);
			}
		} catch (Exception e) {
			LogPrint.LogOut("ContactDetailScreen",
					"Exception happened in initWebsiteList");
			LogPrint.LogException("ContactDetailScreen", e);
		}
	}

	private void initPhoneList() {

		try {
			ArrayList<ContactField> list = contactForView.phonenumberlist;
			if (list == null
					|| (list != null && list.size() == 0)) {
				LogPrint.LogOut("ContactDetailScreen", "No phonenumberlist");
			} else {
				ContactField headerphone = new ContactField();
				headerphone.isHeader = true;
				headerphone.headerName = mResource.getString(R.string.phonegeneral);
				m_contactfiled_list_to_set.add(headerphone);
				m_contactfiled_list_to_set.addAll(list);

				LogPrint.LogOut("ContactDetailScreen", "Contact Has phonenumberlist list size: " +  list.size());
			}
		} catch (Exception e) {
			LogPrint.LogException("ContactDetailScreen", e);
		}
	}

	private void initEmailList() {
		try {
			ArrayList<ContactField> list = contactForView.emailinfolist;
			if (list == null
					|| (list != null && list.size() == 0)) {
				LogPrint.LogOut("ContactDetailScreen", "No Email");
			} else {
				ContactField header = new ContactField();
				header.isHeader = true;
				header.headerName = mResource.getString(R.string.emailgeneral);
				m_contactfiled_list_to_set.add(header);
				m_contactfiled_list_to_set.addAll(list);
				LogPrint.LogOut("ContactDetailScreen", "Contact Has Email list size: " + list.size());
			}
		} catch (Exception e) {
			LogPrint.LogException("ContactDetailScreen", e);
		}
	}

	private void initAddressList() {
		try {
			ArrayList<ContactField> list = contactForView.addressinfolist;
			if (list == null
					|| (list != null && list.size() == 0)) {
				LogPrint.LogOut("ContactDetailScreen", "No addressinfolist");
			} else {
				ContactField header = new ContactField();
				header.isHeader = true;
				header.headerName = mResource.getString(R.string.addressgeneral);
				m_contactfiled_list_to_set.add(header);
				m_contactfiled_list_to_set.addAll(list);
				LogPrint.LogOut("ContactDetailScreen", "Contact Has Address list size: " + list.size());
			}
		} catch (Exception e) {
			LogPrint.LogException("ContactDetailScreen", e);
		}
	}

	private void initIMList() {
		try {
			ArrayList<ContactField> list = contactForView.IMinfolist;
			if (list == null
					|| (list != null && list.size() == 0)) {
				LogPrint.LogOut("ContactDetailScreen", "No IMinfolist");
			} else {
				ContactField header = new ContactField();
				header.isHeader = true;
				header.headerName = mResource.getString(R.string.imgeneral);
				m_contactfiled_list_to_set.add(header);
				if (list != null && list.size() != 0)
					m_contactfiled_list_to_set.addAll(list);
			}
		} catch (Exception e) {
			LogPrint.LogException("ContactDetailScreen", e);
		}
	}

	private ContactField m_otherheader;

	private void initNickName_Notes_List() {
		try {
			// Nicknames come before notes, and both share the one "other" header. When both lists
			// are empty, nothing is added.
			ArrayList<ContactField> combinelist = new ArrayList<ContactField>();
			if (contactForView.nicknamelist != null
					&& contactForView.nicknamelist.size() != 0) {
				combinelist.addAll(contactForView.nicknamelist);
				Log.v("ContactDetailScreen",
						" map.nicknamelist size = "
								+ contactForView.nicknamelist.size());
			}
			if (contactForView.notesinfolist != null
					&& contactForView.notesinfolist.size() != 0) {
				combinelist.addAll(contactForView.notesinfolist);
				Log.v("ContactDetailScreen",
						" notesinfolist size = "
								+ contactForView.notesinfolist.size());
			}
			if (combinelist.size() == 0) {
				LogPrint.LogOut("ContactDetailScreen", "No NickName ");
			} else {
				if (m_otherheader == null) {
					m_otherheader = new ContactField();
					m_otherheader.isHeader = true;
					m_otherheader.headerName = mResource.getString(R.string.othergeneral);
				}
				// Unlike the other "other" rows, this adds the header without a contains check, so
				// it has to run before ringtone, HD photo and group; run after them, the header
				// would appear twice.
				m_contactfiled_list_to_set.add(m_otherheader);
				m_contactfiled_list_to_set.addAll(combinelist);
			}
		} catch (Exception e) {
			LogPrint.LogException("ContactDetailScreen", e);
		}
	}

	private void initEventsList() {
		try {
			ArrayList<ContactField> list = contactForView.eventinfolist;
			if (list == null
					|| (list != null && list.size() == 0)) {
				LogPrint.LogOut("ContactDetailScreen", "No eventinfolist");
			} else {
				ContactField header = new ContactField();
				header.isHeader = true;
				header.headerName = mResource.getString(R.string.eventgeneral);
				m_contactfiled_list_to_set.add(header);
				m_contactfiled_list_to_set.addAll(list);
			}
		} catch (Exception e) {
			LogPrint.LogException("ContactDetailScreen", e);
		}

	}

	public boolean onOptionsItemSelected(MenuItem item) {
		int itemid = item.getItemId();
		return handleOptionMenuSelected(itemid);
	}

	private void askforHDOpeartions() {
		// Status 2 is the only value that goes straight to setting a photo; every other value
		// offers change or remove first.
		if (bhdphotostatus == 2) {
			askforsetHDPhoto();
		} else {
			final String[] itemlist = {
					mResource.getString(R.string.changehdphoto),
					mResource.getString(R.string.removehdicon) };
			MyMessageDialog.Builder calllogaction = new MyMessageDialog.Builder(
					self);
			MyMessageDialog alert = calllogaction
					.setTitle(mResource.getString(R.string.select_operation))
					.setItems(itemlist, new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case 0:// change
								askforsetHDPhoto();
								break;
							case 1:// remove
								boolean ret = false;
								if (!ImageManager.hasStorage()) {
									// Without storage, status becomes 5 and the adapter is not
									// updated, so the list keeps showing its old state.
									bhdphotostatus = 5;
									Toast.makeText(
											self,
											mResource
													.getString(R.string.removehdicon)
													+ "  "
													+ mResource
															.getString(R.string.failed),
											Toast.LENGTH_SHORT).show();
									break;
								}
								// The HD photo for a contact lives at a fixed path built from its
								// contact id, e.g. contact 42 maps to /sdcard/rocketdial/HD42.png.
								String filepath = "/sdcard/rocketdial/HD"
										+ contactForView.contactid + ".png";
								File file = new File(filepath);
								if (file.exists()) {
									try {
										ret = file.delete();
									} catch (Exception e) {
										ret = false;
										LogPrint.LogException("ContactDetailScreen", e);
									}
								} else {
									// A missing file counts as already removed for the status, but
									// ret stays false, so the failure branch below then sets
									// status 1 and shows the failed toast.
									bhdphotostatus = 2;
								}

								if (ret) {
									bhdphotostatus = 2;
									ContactFieldAdapter adapter = ((ContactFieldAdapter) mcontactdetail_app_contactdetails
											.getAdapter());
									// The adapter keeps its own copy of the status; it has to be
									// pushed before notifyDataSetChanged or the row redraws with
									// the old state.
									adapter.bhdphotostatus = bhdphotostatus;
									adapter.notifyDataSetChanged();
									Toast.makeText(
											self,
											mResource
													.getString(R.string.removehdicon)
													+ "  "
													+ mResource
															.getString(R.string.success),
											Toast.LENGTH_SHORT).show();

								} else {
									bhdphotostatus = 1;
									Toast.makeText(
											self,
											mResource
													.getString(R.string.removehdicon)
													+ "  "
													+ mResource
															.getString(R.string.failed),
											Toast.LENGTH_SHORT).show();

								}
								break;
							}
						}
					})
					.create();
			alert.setCanceledOnTouchOutside(true);
			alert.show();
		}
	}

	public ContactDetailScreenTabPageAdapter tabpageadapter;
	public MyViewPager myTabPage;

}

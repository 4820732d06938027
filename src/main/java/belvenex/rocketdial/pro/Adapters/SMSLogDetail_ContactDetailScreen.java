/*
 * Shows one contact's SMS history as chat-style rows in a list, with a long-press menu for each
 * message. The constructor sorts the given items oldest first and keeps that same list as data.
 * getView reuses rows through ViewHolder and passes SMS entries to Initialize_On_SMSLog, which
 * fills in the number, body, bubble background and a relative date/time label, and attaches the
 * menu. The menu's remove action deletes by smsid, then drops the row at its bound position and
 * calls notifyDataSetChanged through self. The selection helpers read and write the selected and
 * isheader flags on that same shared list, and ParseToSections can rebuild it into dated sections
 * led by header items.
 */
package belvenex.rocketdial.pro.Adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Message;
import android.provider.CallLog;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import belvenex.rocketdial.pro.CallLogInfo;
import belvenex.rocketdial.pro.ContactDetailScreen;
import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.data.ContactData;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.datatypes.CallSMSHistoryItem;
import belvenex.rocketdial.pro.datatypes.Contact;
import belvenex.rocketdial.pro.datatypes.ContactField;
import belvenex.rocketdial.pro.ui.MyMessageDialog;
import belvenex.rocketdial.pro.utils.Common;
import belvenex.rocketdial.pro.utils.LogPrint;
import belvenex.rocketdial.pro.utils.PhoneNumFormatUtil;
import belvenex.rocketdial.pro.utils.RD_Lan_Resource;
import belvenex.rocketdial.pro.utils.RD_Skin_Resource;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Rows come from the package-level data list, which getList hands out directly and whose items the
 * selection helpers change in place, so a caller that edits it must refresh the adapter itself.
 */
public class SMSLogDetail_ContactDetailScreen extends ListAdapterInterface {

	private static final String TAG = null;

	private final LayoutInflater mInflater;

	/**
	 * The only sort method value that the two sort helpers act on; any other value leaves a list
	 * in its current order.
	 */
	private static final int SORT_DATE = 1;

	/**
	 * Sentinel values stored in phonenumber instead of real digits; the long-press menu is refused
	 * for -1 and -2.
	 */
	public static final String UNKNOWN_NUMBER = "-1";

	public static final String PAYPHONE_NUMBER = "-3";

	public static final String PRIVATE_NUMBER = "-2";

	/**
	 * Divisor that turns elapsed milliseconds into whole seconds for the "seconds ago" label, e.g.
	 * 42000 / 1000 = 42.
	 */
	private static final long MILIISECONDSPERSECOND = 1000L;

	/**
	 * Divisor for the "minutes ago" label, also used for the one-minute and thirty-minute cut-offs
	 * (30 * 60000 = 1800000 ms).
	 */
	private static final long MILIISECONDSPERKMINUTE = 60L * 1000L;

	/**
	 * True selects the "HH:mm" time pattern; false selects "h:mm a".
	 */
	private boolean b24hourformat = false;

	/**
	 * Only "1" and "2" are read from this field; the date styles "3" to "5" are taken from
	 * RD_Configuration.m_Config_calllogdateformat instead.
	 */
	private String mcalllogdateformat = "0";

	/**
	 * Count of header items that the last ParseToSections run inserted.
	 */
	private int totalsections;

	private RD_Lan_Resource mResource;

	private int mIncomingCallColor = 0xffffffff;

	private int mOutGoingCallColor = Color.parseColor("#c4ee7d");

	private RD_Skin_Resource mSkinResource;

	public boolean mshowareacode = false;

	HashMap<String, Object> hashmap;

	/**
	 * Unsorted copy of the list that setListData_Raw takes before sorting.
	 */
	private ArrayList<CallSMSHistoryItem> orign_data;

	/**
	 * Orders CallSMSHistoryItem objects by date, oldest first: dates 100 and 200 compare as -1. If
	 * a cast fails, the exception is logged and the pair counts as equal.
	 */
	public class comparator_calllog implements Comparator<Object> {
		// reverse is by setting the parameters

		@Override
		public int compare(Object object1, Object object2) {
			int returnvalue = 0;
			try {
				CallSMSHistoryItem map1 = (CallSMSHistoryItem) object1;
				CallSMSHistoryItem map2 = (CallSMSHistoryItem) object2;
				long py1 = map1.date;
				long py2 = map2.date;
				if (py1 > py2) {
					returnvalue = 1;
				} else {
					if (py1 == py2) {
						returnvalue = 0;
					} else {
						returnvalue = -1;
					}
				}
			} catch (Exception e) {
				LogPrint.LogException(TAG, e);
			}

			return returnvalue;
		}
	}

	/**
	 * Same ascending date order as comparator_calllog, but applied to section Records.
	 */
	public class comparator_letters implements Comparator<Record> {
		// reverse is by setting the parameters

		@Override
		public int compare(Record object1, Record object2) {

			Record map1 = object1;
			Record map2 = object2;
			int returnvalue = 0;

			try {

				long py1 = map1.date;
				long py2 = map2.date;
				returnvalue = (py1 > py2) ? 1 : ((py1 == py2) ? 0 : -1);
			} catch (Exception e) {
				LogPrint.LogException(TAG, e);
			}

			return returnvalue;
		}
	}

	/**
	 * Sorts and stores the list, copies in the display options and resources, and keeps a self
	 * reference for the dialog callbacks.
	 */
	public SMSLogDetail_ContactDetailScreen(Context c,
			ArrayList<CallSMSHistoryItem> datalist, boolean showareacode,
			boolean b24hourformat, String mcalllogdateformat,
			String mSkinUsed, Bitmap mContactbitmap, RD_Lan_Resource lanres, RD_Skin_Resource skinres) {
		context = c;
		this.mshowareacode = showareacode;
		this.b24hourformat = b24hourformat;
		this.mcalllogdateformat = mcalllogdateformat;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Sorts the caller's list in place, so the caller also sees the new oldest-first order.
		// This runs before data is assigned, so data holds the sorted list.
		this.SortThelist_CallLog(datalist, SORT_DATE, true);
		this.mSkinResource = skinres;
		this.mResource = lanres;
		this.data = datalist;


		initApplicationTheme();

		// Inner listener classes use self to call notifyDataSetChanged after a row is removed.
		this.self = this;
	}

	

	/**
	 * Header rows are disabled through isEnabled, so not every item can be selected.
	 */
	public boolean areAllItemsSelectable() {
		return false;
	}

	/**
	 * Clears the flag on every item, header rows included, unlike SetAllChecked.
	 */
	public void ClearAllChecked() {
		try {
			Iterator it = data.iterator();
			while (it.hasNext()) {
				CallSMSHistoryItem callloghistory = (CallSMSHistoryItem) it
						.next();
				callloghistory.selected = false;
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	@Override
	public int getCount() {
		return (data == null) ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		// An index outside the list makes ArrayList.get throw; there is no range check here.
		return (data == null) ? null : data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public ArrayList<CallSMSHistoryItem> getList() {
		return data;
	}

	/**
	 * Counts the non-header selected items by building the full list and taking its size; a null
	 * list gives 0.
	 */
	public int getSelectedItemCount() {
		ArrayList<CallSMSHistoryItem> mselecteditems = getSelectedUserList();
		return (mselecteditems == null) ? 0 : mselecteditems.size();
	}

	/**
	 * Returns null when there is no data, and otherwise a new list. A header item is left out even
	 * if its selected flag is set.
	 */
	public ArrayList<CallSMSHistoryItem> getSelectedUserList() {
		ArrayList<CallSMSHistoryItem> mTemp = new ArrayList<CallSMSHistoryItem>();
		if (data == null)
			return null;
		try {
			Iterator it = data.iterator();
			while (it.hasNext()) {
				CallSMSHistoryItem map;
				map = (CallSMSHistoryItem) it.next();
				boolean strchecked = map.selected;
				if (strchecked == true && map.isheader == false) {
					mTemp.add(map);
				}
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
		return mTemp;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (this.data == null) {
			return null;
		}
		ViewHolder holder;
		// Inflates only when the list offers no view to reuse; a reused view already carries its
		// ViewHolder as its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.smslogitem_inside_contactdetail, parent, false);
			holder = new ViewHolder();

			holder.calllog_inside_date = (TextView) convertView
					.findViewById(R.id.calllogitem_inside_contactdetail_date_sms);
			holder.calllog_inside_time = (TextView) convertView
					.findViewById(R.id.calllogitem_inside_contactdetail_time_sms);
			holder.calllog_inside_duration = (TextView) convertView
					.findViewById(R.id.calllogitem_inside_contactdetail_duration_sms);
			holder.calllogitem_inside_contactdetail_content = (TextView) convertView
					.findViewById(R.id.calllogitem_inside_contactdetail_content_sms);
			holder.phonenumber_inside_contactdetail_content = (TextView) convertView
					.findViewById(R.id.phonenumber_inside_contactdetail_content_sms);
			holder.calllogitem_inside_contactdetail_contentfull = (LinearLayout) convertView
					.findViewById(R.id.calllogitem_inside_contactdetail_contentfull_sms);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		try {
			// If the list shrank after the ListView asked for this position, the view is returned
			// without binding.
			if (position >= data.size()) {
				Log.d("DEBUG",
						"SOMTHING WRONG TO REACH HERE , ADAPTER LIST CHANGED?");
				return convertView;
			}
			CallSMSHistoryItem callloghistory = (CallSMSHistoryItem) data
					.get(position);
			// Call-log entries are returned without binding; this row layout binds only SMS
			// entries.
			if (callloghistory != null
					&& callloghistory.sms_call_type == CallSMSHistoryItem.TYPE_CALLLOG) {
				return convertView;
			}
			Initialize_On_SMSLog(holder, position, callloghistory);
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
			// Any exception during binding, including a context that is not a ContactDetailScreen,
			// makes getView return null.
			return null;
		}
		
		return (convertView);
	}




	private void initApplicationTheme() {


	}

	/**
	 * Caches the row's child views so that a reused row skips findViewById.
	 */
	class ViewHolder {
		TextView 
		calllog_inside_date, 
		calllog_inside_time,
		calllog_inside_duration,
		calllogitem_inside_contactdetail_content,
		phonenumber_inside_contactdetail_content;

		public LinearLayout calllogitem_inside_contactdetail_contentfull;

	}

	ArrayList<CallSMSHistoryItem> data;

	private Context context;

	private SMSLogDetail_ContactDetailScreen self;

	/**
	 * Binds one SMS item into the cached views. position and map are captured by the long-press
	 * listener, so the menu acts on the item that was bound at this call.
	 */
	private void Initialize_On_SMSLog(ViewHolder holder, final int position,
			final CallSMSHistoryItem map) {

		TextView calllog_inside_time = holder.calllog_inside_time;
		TextView calllog_inside_date = holder.calllog_inside_date;
		TextView calllogitem_inside_contactdetail_content = holder.calllogitem_inside_contactdetail_content;
		final TextView calllog_inside_duration = holder.calllog_inside_duration;
		LinearLayout calllogitem_inside_contactdetail_contentfull = holder.calllogitem_inside_contactdetail_contentfull;

		TextView phonenumber_inside_contactdetail_content = holder.phonenumber_inside_contactdetail_content;

		// The duration field is hidden on every SMS row.
		calllog_inside_duration.setVisibility(View.GONE);

		String shown_calldate = "";
		String shown_calltime = "";
		String phonenumer = map.phonenumber;
		long l_calltime = map.date;
		int type = map.smstype;

		if (phonenumer != null) {
			phonenumber_inside_contactdetail_content.setText(phonenumer);
		} else {
			phonenumber_inside_contactdetail_content.setText("");
		}

		// 1: received message, 2: sent message
		switch (type) {
		case 1:

			// The skin comes from the hosting screen, so context must be a ContactDetailScreen
			// here.
			calllogitem_inside_contactdetail_contentfull
					.setBackgroundDrawable(((ContactDetailScreen) context).mSkinResource
							.getDrawable(R.drawable.textother_bg));
			break;

		case 2:
			calllogitem_inside_contactdetail_contentfull
					.setBackgroundDrawable(((ContactDetailScreen) context).mSkinResource
							.getDrawable(R.drawable.textme_bg));
			break;

		// Any smstype other than 1 or 2 gets the sent-message bubble.
		default:

			calllogitem_inside_contactdetail_contentfull
					.setBackgroundDrawable(((ContactDetailScreen) context).mSkinResource
							.getDrawable(R.drawable.textme_bg));

			break;

		}

		// The listener is attached again on every bind, replacing the one from the row's earlier
		// use.
		calllogitem_inside_contactdetail_contentfull.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				LogPrint.LogOut(TAG, "onItemLongClick clicked for position " + position);

				try {
					boolean result = true;
					final CallSMSHistoryItem historyitem = map; 

					// if it is a sms, then it must be from SMS Log
					if (historyitem.sms_call_type == CallSMSHistoryItem.TYPE_SMSLOG) {

						String contactname;

						CallSMSHistoryItem logitem = historyitem;						

						contactname = logitem.cachedname;
						String actions[] = {};
						// A null number skips the menu and returns false at the else branch below,
						// leaving the long press unconsumed.
						if (logitem.phonenumber != null) {
							if (logitem.phonenumber != null && logitem.phonenumber.equals(PRIVATE_NUMBER)) {
								return false;
							}
							if (logitem.phonenumber != null && logitem.phonenumber.equals(UNKNOWN_NUMBER)) {
								return false;
							}

							final String phoneNumber = logitem.phonenumber;
							
							// Looks up the contact that owns this number, then loads its full
							// Contact so the add-to-events text can include the display name and
							// company.
							ContactField item_onNumber = ContactData
									.getInstance(context)
									.DB_Contact_getContactIDBasedOnPhoneNumber(context,phoneNumber, CallLog.Calls.OUTGOING_TYPE);
							LogPrint.LogOut(TAG, "Got item_onNumber.contactid = "
									+ item_onNumber.contactid);
							
							Contact temp = ContactData.getInstance(context).Internal_getContactonContactID(context, item_onNumber.contactid);
							LogPrint.LogOut(TAG, "Got temp.contactid = " + temp.contactid);
							if (logitem != null) {
								contactname = logitem.cachedname;
								contactname = mResource
										.getString(R.string.call)
										+ " " + contactname;

				

								if (contactname != null) {
									contactname = mResource
											.getString(R.string.call)
											+ " " + contactname;
								} else if (contactname == null
										&& phoneNumber != null) {
									contactname = mResource
											.getString(R.string.call)
											+ " " + phoneNumber;
								}

								// The order of this array fixes the which values in the dialog: 0
								// removes, 1 adds to events, 2 copies.
								String action_removefromsmslog = mResource
										.getString(R.string.removefromsmslog);
								String action_addtoevent = mResource
										.getString(R.string.addtoevents);
								String action_copy = mResource
										.getString(R.string.copy);
								actions = new String[] {
										action_removefromsmslog,
										action_addtoevent,
										action_copy };

							}

									// A final copy of the looked-up contact, so the anonymous
									// click listener can read it.
									final Contact TEMP = temp;
									MyMessageDialog.Builder calllogaction = new MyMessageDialog.Builder(
											context);
									MyMessageDialog alert = calllogaction
											.setTitle(
													mResource
															.getString(R.string.select_operation))
											.setItems(
													actions,
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															try {
																
																switch (which) {
																case 0:

																	// Deletes the message from the SMS store by its
																	// smsid.
																	boolean success = ContactData
																			.getInstance(
																					context)
																			.DB_SMS_removeSMSFromSMSLog(
																					context,
																					historyitem.smsid);

																	// The row is removed from data and the list
																	// refreshed only when the store reports success;
																	// otherwise the list is left as it is.
																	if (success == true) {

																		// update
																		// UI
																		data.remove(position);
																		self.notifyDataSetChanged();

																	}

																	break;
																case 1:

																	try { 
																		// Builds the event text from the name, the first
																		// company entry and the number, each separated by a
																		// space. For example, name "A", company "B" and
																		// number "123" give "A B 123", which then gets the
																		// call string as a prefix.
																		StringBuffer shown = new StringBuffer();
																		
																		if(null != TEMP && null != TEMP.displayname)
																		{
																			shown.append(TEMP.displayname);
																		}
																		if(null!= TEMP && null != TEMP.companyinfolist && TEMP.companyinfolist.size() > 0)
																		{
																			shown.append(" ");
																			shown.append(TEMP.companyinfolist.get(0).data1);
																		}
																		if(null != phoneNumber)
																		{
																			shown.append(" ");
																			shown.append(phoneNumber);
																		}
																		
																		
																		String contactinfo = mSkinResource.getString(R.string.call) + " " + shown.toString();
																		// Passes 0L as the time argument, together with the
																		// built text.
																		Common.OP_addtoEvent(
																				context,
																				contactinfo,
																				0L);

																	} catch (Exception e) {
																		LogPrint
																				.LogException(
																						TAG,
																						e);
																	}
																	break;

																case 2:
																	// copy the
																	// message body
																	try {
																		// Uses the android.text ClipboardManager and copies
																		// only the message body, not the number.
																		ClipboardManager clipboard = (ClipboardManager) context
																				.getSystemService(Context.CLIPBOARD_SERVICE);
																		clipboard
																				.setText(map.smsbody);
																		LogPrint
																				.LogOut(TAG,
																						"Copy Text "
																								+ map.smsbody);
																		Toast.makeText(
																				context,
																				RocketDial
																						.mResource
																						.getString(R.string.copysuccessfully),
																				Toast.LENGTH_SHORT)
																				.show();
																	} catch (Exception e) {
																		LogPrint
																				.LogException(
																						TAG,
																						e);
																	}
																	break;
																default:
																	break;
																}

															} catch (Exception e) {
																LogPrint
																		.LogException(
																				TAG,
																				e);
															}
														}
													}).create();
									// A touch outside the dialog dismisses it without running any
									// action.
									alert.setCanceledOnTouchOutside(true);
									alert.show();

						} else {
							return false;
						}

						// Items that are not SMS entries also reach the return below with true, so
						// the long press is consumed but no menu is shown.
						result = true;
					}
					return result;
				} catch (Exception e) {
					LogPrint.LogException(TAG, e);
					// When an exception is logged, the long press is still reported as handled.
					return true;
				}

			}
		});
		

		if (phonenumer == null) {
			LogPrint.LogOut(TAG, "Hidden Number : phonenumber is null");
			String string = mResource.getString(R.string.hiddennumber);
		} else if (phonenumer != null && phonenumer.equals(PRIVATE_NUMBER)) {
			String string = mResource.getString(R.string.hiddennumber);
			LogPrint.LogOut(TAG, "Hidden Number : phonenumber is -2 ");
		} else if (phonenumer != null && phonenumer.equals(UNKNOWN_NUMBER)) {
			String string = mResource
					.getString(R.string.unknownsourcenumber);
			LogPrint.LogOut(TAG, "Unknown Source : phonenumber is -1 ");
		} else if (phonenumer != null && phonenumer.equals(PAYPHONE_NUMBER)) {
			String string = mResource
					.getString(R.string.unknownsourcenumber);
			LogPrint.LogOut(TAG, "Unknown Source : phonenumber is -3 ");
		} else {

			switch (RD_Configuration.m_Config_phoneformattype) {
			case 1:
				String zonecode = PhoneNumFormatUtil.formatNumber(phonenumer,
						1, true);
				break;
			case 2:
				String zonecode2 = PhoneNumFormatUtil.formatNumber(phonenumer,
						2, true);
				break;
			case 3:
				String zonecode3 = PhoneNumFormatUtil.formatNumber(phonenumer,
						3, true);
				break;
			case 4:
				String zonecode4 = PhoneNumFormatUtil.formatNumber(phonenumer,
						5, true);
				break;
			case 5:
				String zonecode5 = PhoneNumFormatUtil.formatNumber(phonenumer,
						4, true);
				break;
			case 6:
				String zonecode6 = PhoneNumFormatUtil.formatNumber(phonenumer,
						6, true);
				break;
			case 7:
				String zonecode7 = PhoneNumFormatUtil.formatNumber(phonenumer,
						7, true);
				break;
				

			}
		}

		// The body text is set only when smsbody is not null.
		if (map.smsbody != null) {
			calllogitem_inside_contactdetail_content.setText(map.smsbody);
		}
		

		// work out the shown date and time relative to now
		long now = new Date().getTime();

		// Milliseconds since the message was sent; the same-day branches below use it for relative
		// labels.
		long elapsed = now - l_calltime;

		Calendar call_calendar = Calendar.getInstance();
		Calendar now_calendar = Calendar.getInstance();
		call_calendar.setTime(new Date(l_calltime));
		now_calendar.setTime(new Date(now));

		// Messages from an earlier year show a clock time plus a full date in the configured
		// style.
		if (call_calendar.get(Calendar.YEAR) < now_calendar.get(Calendar.YEAR)) {
			if (b24hourformat == true) {
				SimpleDateFormat sfd = new SimpleDateFormat("HH:mm");
				shown_calltime = sfd.format(l_calltime);
			} else {
				SimpleDateFormat sfd = new SimpleDateFormat("h:mm a");
				shown_calltime = sfd.format(l_calltime);
			}

			// For example, a style of "2" gives "dd.MM.yyyy EEEE". If none of the styles "1" to
			// "5" matches, the date label stays empty.
			if (mcalllogdateformat != null && mcalllogdateformat.equals("1")) {
				SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd EEEE");
				shown_calldate = sfd.format(l_calltime);
			} else if (mcalllogdateformat != null
					&& mcalllogdateformat.equals("2")) {
				SimpleDateFormat sfd = new SimpleDateFormat("dd.MM.yyyy EEEE");
				shown_calldate = sfd.format(l_calltime);
			} else if (RD_Configuration.m_Config_calllogdateformat != null
					&& RD_Configuration.m_Config_calllogdateformat.equals("3")) {
				// US format
				SimpleDateFormat sfd = new SimpleDateFormat("MM/dd/yyyy EEEE");
				shown_calldate = sfd.format(l_calltime);
			} else if (RD_Configuration.m_Config_calllogdateformat != null
					&& RD_Configuration.m_Config_calllogdateformat.equals("4")) {
				// UK format
				SimpleDateFormat sfd = new SimpleDateFormat("dd/MM/yyyy EEEE");
				shown_calldate = sfd.format(l_calltime);
			} else if (RD_Configuration.m_Config_calllogdateformat != null
					&& RD_Configuration.m_Config_calllogdateformat.equals("5")) {
				SimpleDateFormat sfd = new SimpleDateFormat(
						"MMM dd, yyyy EEEE");
				shown_calldate = sfd.format(l_calltime);
			}
		} else if (call_calendar.get(Calendar.YEAR) == now_calendar
				.get(Calendar.YEAR)
				&& call_calendar.get(Calendar.MONTH) < now_calendar
						.get(Calendar.MONTH)) {
			// Earlier month of the current year: uses the same time and date formatting as the
			// earlier-year branch.
			if (b24hourformat == true) {
				SimpleDateFormat sfd = new SimpleDateFormat("HH:mm");
				shown_calltime = sfd.format(l_calltime);
			} else {
				SimpleDateFormat sfd = new SimpleDateFormat("h:mm a");
				shown_calltime = sfd.format(l_calltime);
			}

			if (mcalllogdateformat != null && mcalllogdateformat.equals("1")) {
				SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd EEEE");
				shown_calldate = sfd.format(l_calltime);
			} else if (mcalllogdateformat != null
					&& mcalllogdateformat.equals("2")) {
				SimpleDateFormat sfd = new SimpleDateFormat("dd.MM.yyyy EEEE");
				shown_calldate = sfd.format(l_calltime);
			} else if (RD_Configuration.m_Config_calllogdateformat != null
					&& RD_Configuration.m_Config_calllogdateformat.equals("3")) {
				// US format
				SimpleDateFormat sfd = new SimpleDateFormat("MM/dd/yyyy EEEE");
				shown_calldate = sfd.format(l_calltime);
			} else if (RD_Configuration.m_Config_calllogdateformat != null
					&& RD_Configuration.m_Config_calllogdateformat.equals("4")) {
				// UK format
				SimpleDateFormat sfd = new SimpleDateFormat("dd/MM/yyyy EEEE");
				shown_calldate = sfd.format(l_calltime);
			} else if (RD_Configuration.m_Config_calllogdateformat != null
					&& RD_Configuration.m_Config_calllogdateformat.equals("5")) {
				SimpleDateFormat sfd = new SimpleDateFormat(
						"MMM dd, yyyy EEEE");
				shown_calldate = sfd.format(l_calltime);
			}
		} else if (call_calendar.get(Calendar.YEAR) == now_calendar
				.get(Calendar.YEAR)
				&& call_calendar.get(Calendar.MONTH) == now_calendar
						.get(Calendar.MONTH)
				&& call_calendar.get(Calendar.DATE) < now_calendar
						.get(Calendar.DATE) - 1) {

			// Same month but two or more days back. If today is the 10th, the 8th or earlier lands
			// here. On the 1st, yesterday falls in the previous month and is handled by the branch
			// above.
			if (b24hourformat == true) {
				SimpleDateFormat sfd = new SimpleDateFormat("HH:mm");
				shown_calltime = sfd.format(l_calltime);
			} else {
				SimpleDateFormat sfd = new SimpleDateFormat("h:mm a");
				shown_calltime = sfd.format(l_calltime);
			}

			if (mcalllogdateformat != null && mcalllogdateformat.equals("1")) {
				SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd EEEE");
				shown_calldate = sfd.format(l_calltime);
			} else if (mcalllogdateformat != null
					&& mcalllogdateformat.equals("2")) {
				SimpleDateFormat sfd = new SimpleDateFormat("dd.MM.yyyy EEEE");
				shown_calldate = sfd.format(l_calltime);
			} else if (RD_Configuration.m_Config_calllogdateformat != null
					&& RD_Configuration.m_Config_calllogdateformat.equals("3")) {
				// US format
				SimpleDateFormat sfd = new SimpleDateFormat("MM/dd/yyyy EEEE");
				shown_calldate = sfd.format(l_calltime);
			} else if (RD_Configuration.m_Config_calllogdateformat != null
					&& RD_Configuration.m_Config_calllogdateformat.equals("4")) {
				// UK format
				SimpleDateFormat sfd = new SimpleDateFormat("dd/MM/yyyy EEEE");
				shown_calldate = sfd.format(l_calltime);
			} else if (RD_Configuration.m_Config_calllogdateformat != null
					&& RD_Configuration.m_Config_calllogdateformat.equals("5")) {

				SimpleDateFormat sfd = new SimpleDateFormat(
						"MMM dd, yyyy EEEE");
				shown_calldate = sfd.format(l_calltime);
			}
		} else if (call_calendar.get(Calendar.YEAR) == now_calendar
				.get(Calendar.YEAR)
				&& call_calendar.get(Calendar.MONTH) == now_calendar
						.get(Calendar.MONTH)
				&& call_calendar.get(Calendar.DATE) == now_calendar
						.get(Calendar.DATE) - 1) {
			// The previous day in the same month, e.g. the 9th when today is the 10th, shows the
			// clock time with the "yesterday" label.
			if (b24hourformat == true) {
				SimpleDateFormat sfd = new SimpleDateFormat("HH:mm");
				shown_calltime = sfd.format(l_calltime);
			} else {
				SimpleDateFormat sfd = new SimpleDateFormat("h:mm a");
				shown_calltime = sfd.format(l_calltime);
			}
			shown_calldate = mResource.getString(R.string.yesterday);
		} else if (call_calendar.get(Calendar.YEAR) == now_calendar
				.get(Calendar.YEAR)
				&& call_calendar.get(Calendar.MONTH) == now_calendar
						.get(Calendar.MONTH)
				&& call_calendar.get(Calendar.DATE) == now_calendar
						.get(Calendar.DATE)
				&& elapsed > (MILIISECONDSPERKMINUTE * 30)) {
			// Earlier today and more than thirty minutes ago: shows the clock time with the
			// "today" label.
			if (b24hourformat == true) {
				SimpleDateFormat sfd = new SimpleDateFormat("HH:mm");
				shown_calltime = sfd.format(l_calltime);
			} else {
				SimpleDateFormat sfd = new SimpleDateFormat("h:mm a");
				shown_calltime = sfd.format(l_calltime);
			}
			shown_calldate = mResource.getString(R.string.today);
		} else if (call_calendar.get(Calendar.YEAR) == now_calendar
				.get(Calendar.YEAR)
				&& call_calendar.get(Calendar.MONTH) == now_calendar
						.get(Calendar.MONTH)
				&& call_calendar.get(Calendar.DATE) == now_calendar
						.get(Calendar.DATE)
				&& elapsed < (MILIISECONDSPERKMINUTE * 30)
				&& elapsed > MILIISECONDSPERKMINUTE) {
			// Between one and thirty minutes ago. For example, an elapsed of 330000 ms gives
			// 330000 / 60000 = 5, then the minutes string and the "ago" string.
			shown_calltime = (elapsed / MILIISECONDSPERKMINUTE)
					+ mResource.getString(R.string.minutes) + " "
					+ mResource.getString(R.string.ago);
			shown_calldate = mResource.getString(R.string.today);
		} else if (call_calendar.get(Calendar.YEAR) == now_calendar
				.get(Calendar.YEAR)
				&& call_calendar.get(Calendar.MONTH) == now_calendar
						.get(Calendar.MONTH)
				&& call_calendar.get(Calendar.DATE) == now_calendar
						.get(Calendar.DATE)
				&& elapsed < (MILIISECONDSPERKMINUTE * 30)
				&& elapsed < MILIISECONDSPERKMINUTE) {
			// Under one minute. For example, 42000 ms gives 42 followed by the seconds string and
			// "ago".
			shown_calltime = (elapsed / MILIISECONDSPERSECOND)
					+ mResource.getString(R.string.seconds) + " "
					+ mResource.getString(R.string.ago);
			shown_calldate = mResource.getString(R.string.today);
		}		

		// An elapsed of exactly one minute or exactly thirty minutes matches none of the branches,
		// so both labels are set to empty strings.
		calllog_inside_date.setText(shown_calldate);
		calllog_inside_time.setText(shown_calltime);

	}

	@Override
	public boolean isEnabled(int position) {
		// Header items cannot be clicked. The position must be inside data, because get throws
		// otherwise.
		return !(data.get(position).isheader);
	}

	/**
	 * Groups items under date labels, sorts the groups newest first, and rebuilds data as a header
	 * item followed by that group's items. It is synchronized so that two rebuilds do not
	 * interleave.
	 */
	private synchronized void ParseToSections(
			ArrayList<CallSMSHistoryItem> dataRaw) {
		try {
			Object key = null;
			HashMap<String, Object> sectionList = new HashMap<String, Object>();
			CallSMSHistoryItem map;

			ArrayList<CallSMSHistoryItem> list_shown = new ArrayList<CallSMSHistoryItem>();

			long l_calltime = 0;
			ArrayList<Record> mTempresultLists = new ArrayList<Record>();

			// An empty input replaces data with an empty copy.
			if (dataRaw == null || dataRaw.size() == 0) {
				this.data = (ArrayList<CallSMSHistoryItem>) dataRaw.clone();
				return;
			}
			for (int i = 0; i < dataRaw.size(); i++) {
				map = dataRaw.get(i);
				if (map == null) {
					continue;
				}

				l_calltime = map.date;
				String shown_calldate = "";
				Calendar call_calendar = Calendar.getInstance();
				Calendar now_calendar = Calendar.getInstance();
				long now = new Date().getTime();

				call_calendar.setTime(new Date(l_calltime));
				now_calendar.setTime(new Date(now));

				// Items from an earlier year are labelled with just the year number, so that whole
				// year forms one section. Earlier dates in the current year get a full date, and
				// the rest are labelled yesterday or today.
				if (call_calendar.get(Calendar.YEAR) < now_calendar
						.get(Calendar.YEAR)) {
					shown_calldate = call_calendar
							.get(Calendar.YEAR) + "";
				} else if (call_calendar.get(Calendar.YEAR) == now_calendar
						.get(Calendar.YEAR)
						&& call_calendar.get(Calendar.MONTH) < now_calendar
								.get(Calendar.MONTH)) {
					SimpleDateFormat sfd = new SimpleDateFormat(
							"yyyy-MM-dd EEEE");
					shown_calldate = sfd.format(l_calltime);
				} else if (call_calendar.get(Calendar.YEAR) == now_calendar
						.get(Calendar.YEAR)
						&& call_calendar.get(Calendar.MONTH) == now_calendar
								.get(Calendar.MONTH)
						&& call_calendar.get(Calendar.DATE) < now_calendar
								.get(Calendar.DATE) - 1) {
					SimpleDateFormat sfd = new SimpleDateFormat(
							"yyyy-MM-dd EEEE");
					shown_calldate = sfd.format(l_calltime);
				} else if (call_calendar.get(Calendar.YEAR) == now_calendar
						.get(Calendar.YEAR)
						&& call_calendar.get(Calendar.MONTH) == now_calendar
								.get(Calendar.MONTH)
						&& call_calendar.get(Calendar.DATE) == now_calendar
								.get(Calendar.DATE) - 1) {
					shown_calldate = mResource
							.getString(R.string.yesterday);
				} else {
					shown_calldate = mResource.getString(R.string.today);
				}
				key = shown_calldate;

				ArrayList<CallSMSHistoryItem> value = (ArrayList<CallSMSHistoryItem>) sectionList
						.get(key);
				// The first item seen for a label creates that label's Record and supplies its
				// date; later items with the same label only join the group.
				if (value == null) {
					value = new ArrayList<CallSMSHistoryItem>();
					Record newone = new Record();
					newone.key = (String) key;
					newone.date = l_calltime;
					mTempresultLists.add(newone);
				}
				// Skips an item the group already holds, so a repeated entry appears once.
				if (!value.contains(map)) {
					value.add(map);
				}
				sectionList.put((String) key, value);
			}
			totalsections = 0;
			// Sorts the Records newest first, which orders the sections in the rebuilt list.
			SortThelist(mTempresultLists, SORT_DATE, false);
			for (int k = 0; k < mTempresultLists.size(); k++) {

				key = mTempresultLists.get(k).key;
				ArrayList<CallSMSHistoryItem> value = (ArrayList<CallSMSHistoryItem>) sectionList
						.get(key);
				if (value != null) {
					// Each section starts with an item that has isheader set and the label in
					// headerName. isEnabled and the selection helpers use these to skip header
					// rows.
					CallSMSHistoryItem item = new CallSMSHistoryItem();
					item.isheader = true;
					item.headerName = (String) key;
					totalsections++;
					list_shown.add(item);
					list_shown.addAll(value);
				}

			}
			this.data = list_shown;
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
			// If sectioning fails partway, data falls back to an unsectioned copy of the input.
			this.data = (ArrayList<CallSMSHistoryItem>) dataRaw.clone();
		}
	}

	/**
	 * Posts whichfield as the message object to the CallLogInfo UI handler. The cast requires
	 * context to be a CallLogInfo, and no message is sent when the handler is null.
	 */
	protected void SendMessageToUIThread(String whichfield) {
		Message childMsg;
		 if (((CallLogInfo) context).mUIthreadHandler != null)
		 {
		childMsg = CallLogInfo.mUIthreadHandler.obtainMessage();
		childMsg.obj = whichfield;
		CallLogInfo.mUIthreadHandler.sendMessage(childMsg);
		 }
	}

	/**
	 * Marks every non-header item as selected. Header items keep whatever flag they already have.
	 */
	public void SetAllChecked() {
		try {
			Iterator it = data.iterator();
			while (it.hasNext()) {
				CallSMSHistoryItem map;
				map = (CallSMSHistoryItem) it.next();

				if (map.isheader == false) {
					map.selected = true;
				}

			}

		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	public void setCheckBoxEnable(boolean chekbxenable) {
	}

	/**
	 * Keeps an unsorted copy in orign_data, sorts the caller's list in place oldest first, and
	 * points data at a copy of it. The adapter is not refreshed here.
	 */
	@Override
	public void setListData_Raw(ArrayList list) {
		orign_data = (ArrayList<CallSMSHistoryItem>) list.clone();
		SortThelist_CallLog(list, SORT_DATE, true);
		data = (ArrayList<CallSMSHistoryItem>) list.clone();
	}

	/**
	 * Colours the whole name white, then turns yellow each character whose index appears in
	 * indexs. For example, "Anna" with {"0","2"} has its first "A" and first "n" highlighted. A
	 * null name gives an empty builder.
	 */
	private SpannableStringBuilder showHighlightedString(String contactname,
			String[] indexs) {
		SpannableStringBuilder style;
		if (contactname == null) {
			style = new SpannableStringBuilder();
			return style;
		}
		style = new SpannableStringBuilder(contactname);
		try {
			if (indexs == null) {
				style.setSpan(new ForegroundColorSpan(Color.WHITE), 0,
						contactname.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				style.setSpan(new ForegroundColorSpan(Color.WHITE), 0,
						contactname.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				int matchedindexvaue = -1;
				int size = indexs.length;
				for (int i = 0; i < size; i++) {
					matchedindexvaue = -1;
					try {
						// A non-numeric or out-of-range index is logged and skipped, and the
						// remaining indexes are still applied.
						matchedindexvaue = Integer.parseInt(indexs[i]);
						style.setSpan(new ForegroundColorSpan(Color.YELLOW),
								matchedindexvaue, matchedindexvaue + 1,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					} catch (Exception e) {
						Log.v("DEBUG", "matchedindexvaue= " + matchedindexvaue
								+ "Indexs[" + i + "]=" + indexs[i]
								+ " arraysize = " + size);
						LogPrint.LogException(TAG, e);
					}
				}

			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
		return style;
	}

	/**
	 * Sorts section Records in place by date: ascending when littlefirst is true, and descending
	 * through reverseOrder otherwise.
	 */
	public void SortThelist(ArrayList<Record> mCurResult, int SORT_METHOD,
			boolean littlefirst) {
		switch (SORT_METHOD) {
		// After sorting, case 1 falls through to default, which only breaks.
		case 1: {
			comparator_letters c = new comparator_letters();
			try {
				if (littlefirst == true) {
					Collections.sort(mCurResult, c);
				} else
					Collections.sort(mCurResult, Collections.reverseOrder(c));
			} catch (Exception e) {
				LogPrint.LogException(TAG, e);
			}
		}
		default:
			break;
		}

	}

	/**
	 * Sorts history items in place by date, with the same direction rule as SortThelist.
	 */
	public void SortThelist_CallLog(ArrayList<CallSMSHistoryItem> mCurResult,
			int SORT_METHOD, boolean littlefirst) {
		switch (SORT_METHOD) {
		case 1: {
			comparator_calllog c = new comparator_calllog();
			try {
				if (littlefirst == true) {
					Collections.sort(mCurResult, c);
				} else
					Collections.sort(mCurResult, Collections.reverseOrder(c));
			} catch (Exception e) {
				LogPrint.LogException(TAG, e);
			}
		}
		default:
			break;
		}

	}

	/**
	 * One section in ParseToSections: its date label, and the date of the first item filed under
	 * it.
	 */
	private class Record {
		public String key;
		public long date;
	}

	@Override
	public void setListData(ArrayList list, int mListDataSOrt) {

	}

}

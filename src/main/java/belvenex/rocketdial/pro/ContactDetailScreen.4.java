package belvenex.rocketdial.pro;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.Toast;
import belvenex.rocketdial.pro.Adapters.ContactFieldAdapter;
import belvenex.rocketdial.pro.data.ContactData;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.datatypes.Contact;
import belvenex.rocketdial.pro.datatypes.ContactField;
import belvenex.rocketdial.pro.notes.NoteEditor;
import belvenex.rocketdial.pro.notes.NoteViewer;
import belvenex.rocketdial.pro.ui.MyMessageDialog;
import belvenex.rocketdial.pro.utils.Common;
import belvenex.rocketdial.pro.utils.LogPrint;
import belvenex.rocketdial.pro.utils.RD_Lan_Resource;
import belvenex.rocketdial.pro.utils.RD_Skin_Resource;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ContactDetailScreen extends Activity implements
		TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {

	/**
	 * This is a static flag shared across instances. It is set before opening the note viewer.
	 */
	public static boolean bNeedReloadContactInfo = false;

	private RD_Lan_Resource mResource;
	public RD_Skin_Resource mSkinResource;

	public View mProfileView;
	private ListView mcontactdetail_app_contactdetails;

	private ArrayList<ContactField> m_contactfiled_list_to_set;
	private ContactFieldAdapter Phone_ContactFieldAdapter;

	protected Contact contactForView = new Contact();
	protected int bhdphotostatus = 2;

	private Handler handler_DB;

	/**
	 * Inner listeners and runnables use self because this there refers to the anonymous class, not
	 * the Activity.
	 */
	private ContactDetailScreen self = this;

	private void initContactDetails() {

		if (mProfileView != null) {

			mcontactdetail_app_contactdetails = (ListView) mProfileView
					.findViewById(R.id.historydetail_in_contactdetailscreen);

			// A value of -1 means no divider colour is configured, so a semi-transparent grey is
			// used instead. Both branches use a 1-pixel divider.
			if (RD_Configuration.mListViewDividerColor != -1) {
				mcontactdetail_app_contactdetails.setDivider(new ColorDrawable(RD_Configuration.mListViewDividerColor));
				mcontactdetail_app_contactdetails.setDividerHeight(1);
			} else {
				mcontactdetail_app_contactdetails.setDivider(new ColorDrawable(Color.parseColor("#A0888888")));
				mcontactdetail_app_contactdetails.setDividerHeight(1);
			}

			// A transparent selector hides the press highlight on rows.
			mcontactdetail_app_contactdetails
					.setSelector(android.R.color.transparent);

			m_contactfiled_list_to_set = new ArrayList<ContactField>();

			// Loading runs through handler_DB, so the adapter below starts on an empty list. The
			// Runnable fills contactForView and m_contactfiled_list_to_set, then posts the
			// completion message so the UI thread refreshes the list. Any exception is logged and
			// the message is skipped, which leaves the list empty.
			handler_DB.post(new Runnable() {
				@Override
				public void run() {
					try {

						ContactData
								.getInstance(self)
								.DB_UpdateContactData_onContactID(
										self,
										contactForView,
										contactForView.contactid,
										0L);

						checkHDPhotoStatus();

						checkRingToneURI();

						checkwechataccount();

						checkwhatsappaccount();

						resetContactlist();

						LogPrint.LogOut("ContactDetailScreen", "Read Contact Data successfully ");

						SendMessageToUIThread("MESSAGE_ALL_CONTACT_DATA_READ_COMPLETED");

					} catch (Exception e) {
						LogPrint.LogException("ContactDetailScreen", e);

					}

				}

			});

			// The adapter keeps the same list instance that resetContactlist fills, so this list
			// must not be replaced after this point. bhdphotostatus is an int and is copied here,
			// so the adapter gets its value at this moment.
			Phone_ContactFieldAdapter = new ContactFieldAdapter(self,
					m_contactfiled_list_to_set, contactForView, mSkinResource,
					mResource,
					RD_Configuration.m_Config_calllogdateformat,
					bhdphotostatus);
			mcontactdetail_app_contactdetails
					.setAdapter(Phone_ContactFieldAdapter);

			mcontactdetail_app_contactdetails
					.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

						@Override
						public boolean onItemLongClick(AdapterView<?> arg0,
								View arg1, int pos, long arg3) {

							final ContactField item = (ContactField) mcontactdetail_app_contactdetails
									.getItemAtPosition(pos);

							int type = item.content_type;

							// The content_type codes pick the long-press menu: 2 gives a phone
							// menu, 64 a note menu and 512 an event menu. 4, 16, 128 and 256 get
							// copy and edit only, and any other type gets edit only.
							if (type == 2) {
								// phone number
								String[] contact_action_array = null;

								if (item.isprimary == 0) {
									contact_action_array = new String[] {
											mResource
													.getString(R.string.markasprimary),
											mResource.getString(R.string.delete),
											mResource.getString(R.string.copy),
											mResource.getString(R.string.editcontact)

									};
								} else {
									contact_action_array = new String[] {
											mResource
													.getString(R.string.removeprimary),
											mResource.getString(R.string.delete),
											mResource.getString(R.string.copy),
											mResource.getString(R.string.editcontact)

									};
								}

								MyMessageDialog.Builder calllogaction = new MyMessageDialog.Builder(
										self);

								MyMessageDialog alert = calllogaction
										.setTitle(
												mResource
														.getString(R.string.select_operation))
										.setItems(
												contact_action_array,
												new DialogInterface.OnClickListener() {

													public void onClick(
															DialogInterface dialog,
															int which) {
														// The cases follow the order of
														// contact_action_array, so reordering the strings
														// means renumbering these cases.
														switch (which) {

														case 0:

															try {

																// This toggles the primary flag: a non-primary
																// number is marked with 1 and a primary one is
																// cleared with 0. The labels chosen above use the
																// same test.
																if (item.isprimary == 0) {
																	ContactData
																			.getInstance(
																					self)
																			.DB_Contact_mark_Phone_as_Primary(
																					self,
																					contactForView,
																					item,
																					1);
																} else {
																	ContactData
																			.getInstance(
																					self)
																			.DB_Contact_mark_Phone_as_Primary(
																					self,
																					contactForView,
																					item,
																					0);
																}

																resetContactlist();

																LogPrint.LogOut(
																		"ContactDetailScreen",
																		"Read Contact Data successfully ");

																SendMessageToUIThread("MESSAGE_ALL_CONTACT_DATA_READ_COMPLETED");

															} catch (Exception e) {
																LogPrint.LogException(
																		"ContactDetailScreen",
																		e);
															}

															break;

														case 1:

															try {

																MyMessageDialog dialog2 = new MyMessageDialog.Builder(
																		self)
																		.setTitle(
																				mResource
																						.getString(R.string.select_operation))
																		.setMessage(
																				mResource
																						.getString(R.string.message_delete_phone))
																		.setPositiveButton(
																				mResource
																						.getString(R.string.okbutton),
																				new DialogInterface.OnClickListener() {
																					public void onClick(
																							DialogInterface dialog,
																							int which) {

																						ContactData
																								.getInstance(
																										self)
																								.DB_Contact_deletePhoneFromContact(
																										self,
																										contactForView,
																										item.itemid);

																						// This keeps the in-memory copy matching the
																						// database without a reload. Only the first number
																						// whose data1 equals the deleted item is removed, so
																						// an exact duplicate stays in the list.
																						int size = contactForView.phonenumberlist
																								.size();

																						for (int i = 0; i < size; i++) {

																							if (contactForView.phonenumberlist
																									.get(i).data1
																									.equals(item.data1)) {

																								contactForView.phonenumberlist
																										.remove(i);

																								break;

																							}

																						}

																						resetContactlist();

																						SendMessageToUIThread("MESSAGE_ALL_CONTACT_DATA_READ_COMPLETED");

																					} })
																		.setNegativeButton(
																				mResource
																						.getString(R.string.cancel_action),
																				new DialogInterface.OnClickListener() {
																					public void onClick(
																							DialogInterface dialog,
																							int which) {
																					}
																				})
																		.create();

																dialog2.setCanceledOnTouchOutside(true);
																dialog2.show();

															} catch (Exception e) {
																LogPrint.LogException(
																		"ContactDetailScreen",
																		e);
															}

															break;

														case 2:

															try {
																android.text.ClipboardManager clipboard = (android.text.ClipboardManager) self
																		.getSystemService(Context.CLIPBOARD_SERVICE);

																clipboard
																		.setText(item.data1);

																Toast.makeText(
																		self,
																		mResource
																				.getString(R.string.copysuccessfully),
																		Toast.LENGTH_SHORT)
																		.show();

															} catch (Exception e) {
																LogPrint.LogException(
																		"ContactDetailScreen",
																		e);
															}

															break;

														case 3:

															try {

																Intent intent_view = new Intent(
																		Intent.ACTION_EDIT,
																		Uri.parse(ContactsContract.Contacts.CONTENT_URI
																				.toString()
																				+ "/"
																				+ contactForView.contactid));

																try {
																	self.startActivityForResult(
																			intent_view,
																			2);
																} catch (Exception e) {
																	LogPrint.LogException(
																			"ContactDetailScreen",
																			e);
																}

																// The contact id is recorded for RocketDial even
																// when starting the editor failed, because the inner
																// catch does not rethrow. Request code 2 identifies
																// the edit result.
																RocketDial.mContactIdToEdit = contactForView.contactid;

															} catch (Exception e) {
																LogPrint.LogException(
																		"ContactDetailScreen",
																		e);
															}
															break;

														}

													}
												}).create();

								alert.setCanceledOnTouchOutside(true);

								alert.show();

							} else if (type == 4
									|| type == 16
									|| type == 128
									|| type == 256) {

								String[] contact_action_array = new String[] {
										mResource.getString(R.string.copy),
										mResource
												.getString(R.string.editcontact) };

								MyMessageDialog.Builder calllogaction = new MyMessageDialog.Builder(
										self);

								MyMessageDialog alert = calllogaction
										.setTitle(
												mResource
														.getString(R.string.select_operation))
										.setItems(
												contact_action_array,
												new DialogInterface.OnClickListener() {

													public void onClick(
															DialogInterface dialog,
															int which) {
														switch (which) {

														case 0:

															try {
																android.text.ClipboardManager clipboard = (android.text.ClipboardManager) self
																		.getSystemService(Context.CLIPBOARD_SERVICE);

																clipboard
																		.setText(item.data1);

																Toast.makeText(
																		self,
																		mResource
																				.getString(R.string.copysuccessfully),
																		Toast.LENGTH_SHORT)
																		.show();

															} catch (Exception e) {
																LogPrint.LogException(
																		"ContactDetailScreen",
																		e);
															}

															break;

														case 1:

															try {

																Intent intent_view = new Intent(
																		Intent.ACTION_EDIT,
																		Uri.parse(ContactsContract.Contacts.CONTENT_URI
																				.toString()
																				+ "/"
																				+ contactForView.contactid));

																try {
																	self.startActivityForResult(
																			intent_view,
																			2);
																} catch (Exception e) {
																	LogPrint.LogException(
																			"ContactDetailScreen",
																			e);
																}

																RocketDial.mContactIdToEdit = contactForView.contactid;

															} catch (Exception e) {
																LogPrint.LogException(
																		"ContactDetailScreen",
																		e);
															}
															break;

														}

													}
												}).create();

								alert.setCanceledOnTouchOutside(true);

								alert.show();

							} else if (type == 64) {
								// note

								String[] contact_action_array = new String[] {
										mResource.getString(R.string.copy),
										mResource.getString(R.string.delete),
										mResource.getString(R.string.title_edit),
										mResource.getString(R.string.menu_share_note),
										mResource.getString(R.string.editcontact)
								};

								MyMessageDialog.Builder calllogaction = new MyMessageDialog.Builder(
										self);

								MyMessageDialog alert = calllogaction
										.setTitle(
												mResource
														.getString(R.string.select_operation))
										.setItems(
												contact_action_array,
												new DialogInterface.OnClickListener() {

													public void onClick(
															DialogInterface dialog,
															int which) {
														switch (which) {

														case 0:

															try {
																android.text.ClipboardManager clipboard = (android.text.ClipboardManager) self
																		.getSystemService(Context.CLIPBOARD_SERVICE);

																clipboard
																		.setText(item.data1);

																Toast.makeText(
																		self,
																		mResource
																				.getString(R.string.copysuccessfully),
																		Toast.LENGTH_SHORT)
																		.show();

															} catch (Exception e) {
																LogPrint.LogException(
																		"ContactDetailScreen",
																		e);
															}

															break;

														case 1:

															try {

																MyMessageDialog dialog2 = new MyMessageDialog.Builder(
																		self)
																		.setTitle(
																				mResource
																						.getString(R.string.delete))
																		.setMessage(
																				mResource
																						.getString(R.string.message_delete_note))
																		.setPositiveButton(
																				mResource
																						.getString(R.string.okbutton),
																				new DialogInterface.OnClickListener() {
																					public void onClick(
																							DialogInterface dialog,
																							int which) {

																						try {

																							// For notes, data2 holds the row id in
																							// ContactsContract.Data. Deleting that row removes
																							// the note itself, not the contact.
																							Uri noteuri = ContentUris
																									.withAppendedId(
																											ContactsContract.Data.CONTENT_URI,
																											item.data2);

																							getContentResolver()
																									.delete(
																											noteuri,
																											null,
																											null);

																						} catch (Exception e) {
																							LogPrint.LogException(
																									"ContactDetailScreen",
																									e);

																						}

																						ContactData.getInstance(self);
																						// Unlike the phone deletion, nothing is removed
																						// locally. The UI is asked to force a full refresh
																						// of the contact data instead.
																						SendMessageToUIThread("MESSAGE_FORCE_REFRESH_CONTACT_DATA");

																					} })
																		.setNegativeButton(
																				mResource
																						.getString(R.string.cancel_action),
																				new DialogInterface.OnClickListener() {
																					public void onClick(
																							DialogInterface dialog,
																							int which) {
																					}
																				})
																		.create();

																dialog2.show();

																dialog2.setCanceledOnTouchOutside(true);

															} catch (Exception e) {
																LogPrint.LogException(
																		"ContactDetailScreen",
																		e);
															}

															break;

														case 2:

															try {

																ContentUris
																		.withAppendedId(
																				ContactsContract.Data.CONTENT_URI,
																				item.data2);

																Intent intent = new Intent(
																		self,
																		NoteEditor.class);
																// SKIP_NOTES_DB and this action tell NoteEditor to
																// edit the contact note by its Data row id. This
																// screen then finishes, so it is rebuilt fresh
																// rather than showing stale note text.
																intent.setAction("com.inteligeen.note.edit_contact_notes");
																intent.putExtra(
																		"NOTE_ID_IN_DB",
																		item.data2);
																intent.putExtra(
																		"NOTE_TITLE_IN_DB",
																		contactForView.displayname);
																intent.putExtra(
																		"SKIP_NOTES_DB",
																		true);
																startActivity(intent);

																self.finish();

															} catch (Exception e) {
																LogPrint.LogException(
																		"ContactDetailScreen",
																		e);
															}

															break;

														case 3:
															try {

																String note = item.data1;

																Intent intent = new Intent(
																		Intent.ACTION_SEND);
																intent.setType("text/plain");
																intent.putExtra(
																		Intent.EXTRA_TEXT,
																		note);
																// Sharing goes through a chooser. When no app can
																// take the text, the exception is swallowed without
																// a log.
																intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
																startActivityForResult(
																				Intent.createChooser(
																						intent,
																						""),
																				0);

															} catch (Exception e) {
																// no application to share the note with
															}
															break;

														case 4:

															try {

																Intent intent_view = new Intent(
																		Intent.ACTION_EDIT,
																		Uri.parse(ContactsContract.Contacts.CONTENT_URI
																				.toString()
																				+ "/"
																				+ contactForView.contactid));

																try {
																	self.startActivityForResult(
																			intent_view,
																			2);
																} catch (Exception e) {
																	LogPrint.LogException(
																			"ContactDetailScreen",
																			e);
																}

																RocketDial.mContactIdToEdit = contactForView.contactid;

															} catch (Exception e) {
																LogPrint.LogException(
																		"ContactDetailScreen",
																		e);
															}
															break;
														}

													}
												}).create();

								alert.setCanceledOnTouchOutside(true);

								alert.show();

							} else if (type == 512) {
								// event

								String[] contact_action_array = new String[] {
										mResource
												.getString(R.string.addtoevents),
										mResource
												.getString(R.string.editcontact)
											};

								MyMessageDialog.Builder calllogaction = new MyMessageDialog.Builder(
										self);

								final MyMessageDialog alert = calllogaction
										.setTitle(
												mResource
														.getString(R.string.select_operation))
										.setItems(
												contact_action_array,
												new DialogInterface.OnClickListener() {

													public void onClick(
															DialogInterface dialog,
															int which) {
														switch (which) {

														case 0:

															try {

																final SimpleDateFormat sdf = new SimpleDateFormat(
																		"yyyy-MM-dd");
																final String event1 = item.data1;
																Date event_time1;

																event_time1 = new Date();

																if (event1 != null) {

																	try {
																		event_time1 = sdf
																				.parse(event1);
																	} catch (ParseException e) {
																		LogPrint.LogException(
																				"ContactDetailScreen",
																				e);
																	}
																}

																Calendar call_calendar = Calendar
																		.getInstance();

																Calendar now_calendar = Calendar
																		.getInstance();

																// If data1 is null or not in yyyy-MM-dd form, the
																// current date is used. The event is then moved into
																// the current year.
																call_calendar
																		.setTime(event_time1);
																now_calendar
																		.setTime(new Date());

																// move the event into the current year
																call_calendar
																		.set(Calendar.YEAR,
																				now_calendar
																						.get(Calendar.YEAR));

																// The parsed date has no time of day, so the event
																// begins at local midnight, and beginTime equals
																// endTime.
																long notificationtime = call_calendar
																		.getTimeInMillis();

																String type = Common
																		.util_getTypeStringById(
																				self,
																				item.data2,
																				item.data3,
																				512);

																try {

																	Intent intent = new Intent(
																			Intent.ACTION_EDIT);
																	intent.setType("vnd.android.cursor.item/event");

																	// The type string can come back either as null or as
																	// the literal text "null". In both cases only the
																	// display name is used as the title.
																	if(type==null || type.equals("null")){

																			intent.putExtra("title",contactForView.displayname);

																	}else{

																		intent.putExtra("title",contactForView.displayname + "  " + type);

																	}

																	intent.putExtra("description",type);

																	intent.putExtra("beginTime",
																			notificationtime);
																	intent.putExtra(
																			"endTime",
																			notificationtime);

																	self.startActivity(intent);

																} catch (Exception e) {
																	LogPrint.LogException(
																			"ContactDetailScreen",
																			e);
																}

															} catch (Exception e) {
																LogPrint.LogException(
																		"ContactDetailScreen",
																		e);
															}

															break;

														case 1:

															try {

																Intent intent_view = new Intent(
																		Intent.ACTION_EDIT,
																		Uri.parse(ContactsContract.Contacts.CONTENT_URI
																				.toString()
																				+ "/"
																				+ contactForView.contactid));

																try {
																	self.startActivityForResult(
																			intent_view,
																			2);
																} catch (Exception e) {
																	LogPrint.LogException(
																			"ContactDetailScreen",
																			e);
																}

																RocketDial.mContactIdToEdit = contactForView.contactid;

															} catch (Exception e) {
																LogPrint.LogException(
																		"ContactDetailScreen",
																		e);
															}
															break;

														}

													}
												}).create();

								alert.setCanceledOnTouchOutside(true);

								alert.show();

							} else {
								String[] contact_action_array = new String[] {

										mResource
												.getString(R.string.editcontact)

								};

								MyMessageDialog.Builder calllogaction = new MyMessageDialog.Builder(
										self);

								MyMessageDialog alert = calllogaction
										.setTitle(
												mResource
														.getString(R.string.select_operation))
										.setItems(
												contact_action_array,
												new DialogInterface.OnClickListener() {

													public void onClick(
															DialogInterface dialog,
															int which) {
														switch (which) {

														case 0:

															try {

																Intent intent_view = new Intent(
																		Intent.ACTION_EDIT,
																		Uri.parse(ContactsContract.Contacts.CONTENT_URI
																				.toString()
																				+ "/"
																				+ contactForView.contactid));

																try {
																	self.startActivityForResult(
																			intent_view,
																			2);
																} catch (Exception e) {
																	LogPrint.LogException(
																			"ContactDetailScreen",
																			e);
																}

																RocketDial.mContactIdToEdit = contactForView.contactid;

															} catch (Exception e) {
																LogPrint.LogException(
																		"ContactDetailScreen",
																		e);
															}
															break;

														}

													}
												}).create();

								alert.setCanceledOnTouchOutside(true);

								alert.show();

							}

							// Returning true consumes the long press, so the item click listener
							// does not also fire for the same touch.
							return true;
						}
					});

			mcontactdetail_app_contactdetails
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int pos, long arg3) {
							ContactField itemfield = null;

							itemfield = (ContactField) mcontactdetail_app_contactdetails
									.getItemAtPosition(pos);

							// A phone number row has no click action on this screen.
							if (itemfield.content_type == 2) {
								// phone numbers have no click action here

							} else if (itemfield.content_type == 64) {

								try {

									Intent intent = new Intent(self,
											NoteViewer.class);
									intent.setAction("com.inteligeen.view_contact_notes");
									intent.putExtra("NOTE_ID_IN_DB",
											itemfield.data2);
									intent.putExtra("NOTE_TITLE_IN_DB",
											contactForView.displayname);
									// This is set before leaving so the screen reloads the contact
									// when it comes back, since the note may be edited in the
									// viewer.
									ContactDetailScreen.bNeedReloadContactInfo = true;
									startActivity(intent);

								} catch (Exception e) {
									LogPrint.LogException("ContactDetailScreen", e);
								}

							} else if (itemfield.content_type == 4) {

								try {
									Uri emailUri = Uri.parse("mailto:"
											+ itemfield.data1);
									Intent returnIt = new Intent(
											Intent.ACTION_SENDTO, emailUri);
									returnIt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									self.startActivity(returnIt);
								} catch (Exception e) {
									LogPrint.LogException("ContactDetailScreen", e);
								}

							} else if (itemfield.content_type == 128) {

								try {
									String webstr = itemfield.data1;
									if (!itemfield.data1.startsWith("http")) {
										webstr = "http://" + itemfield.data1;
									}
									Uri websiteUri = Uri.parse(webstr);
									Intent returnIt = new Intent(
											Intent.ACTION_VIEW, websiteUri);
									returnIt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									self.startActivity(returnIt);
								} catch (Exception e) {
									LogPrint.LogException("ContactDetailScreen", e);
								}

							} else if (itemfield.content_type == 8) {

								try {
									// geo:0,0 with a q parameter asks the map app to search for
									// the address text instead of a fixed point.
									Uri mapUri = Uri.parse("geo:0,0?q="
											+ itemfield.data1);

									Intent returnIt = new Intent(
											Intent.ACTION_VIEW, mapUri);
									self.startActivity(returnIt);
								} catch (Exception e) {
									LogPrint.LogException("ContactDetailScreen", e);
								}

							} else if (itemfield.content_type == 256) {

								try {

									// Only the Google Talk protocol opens a chat. Other IM
									// protocols do nothing on click.
									if (itemfield.data2 == ContactsContract.CommonDataKinds.Im.PROTOCOL_GOOGLE_TALK) {
										Uri imUri = new Uri.Builder()
												.scheme("imto").authority("gtalk")
												.appendPath(itemfield.data1).build();
										Intent intent = new Intent(
												Intent.ACTION_SENDTO, imUri);
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										LogPrint.LogOut("ContactDetailScreen", "URI = "
												+ imUri.toString());
										self.startActivity(intent);
									}

								} catch (Exception e) {
									LogPrint.LogException("ContactDetailScreen", e);
								}

							} else if (itemfield.content_type == 2048) {

								SetContactRingTone();

							} else if (itemfield.content_type == 1024) {

								SetContactGroup();

							} else if (itemfield.content_type == 4096) {

								// The feature is gated by license check 6. While the license is
								// not bought, each allowed use also shows the remaining-count
								// toast.
								boolean bLicense = LicenseManager
										.check(self,
												6);

								if (bLicense) {

									askforHDOpeartions();

									if (!LicenseManager.isLicenseBought()) {

										LicenseManager.showUsedCountToast(
												self, mResource,
												6);

									}

								} else {

									LicenseManager
											.showUpgradeRequiredDialog(self);

								}

							} else if (itemfield.content_type == 512) {

								System.currentTimeMillis();

								final String event1 = itemfield.data1;
								Date event_time1;
								final SimpleDateFormat sdf = new SimpleDateFormat(
										"yyyy-MM-dd");

								event_time1 = new Date();

								if (event1 != null) {
									try {
										event_time1 = sdf.parse(event1);
									} catch (ParseException e) {
										LogPrint.LogException("ContactDetailScreen", e);
									}
								}

								Calendar call_calendar = Calendar.getInstance();
								call_calendar.setTime(event_time1);

								// Only the month and day are kept from the stored date. The year
								// and time of day come from now.
								int currentMonth = call_calendar
										.get(Calendar.MONTH);
								int currentDay = call_calendar
										.get(Calendar.DAY_OF_MONTH);

								// same month and day, in the current year
								call_calendar = Calendar.getInstance();
								call_calendar.setTime(new Date());

								// The month is set before the day, so a day that is invalid in the
								// current month is rolled over by the lenient Calendar. For
								// example, 29 February in a year that is not a leap year becomes 1
								// March.
								call_calendar.set(Calendar.MONTH, currentMonth);
								call_calendar.set(Calendar.DAY_OF_MONTH,
										currentDay);

								long timenew = call_calendar.getTimeInMillis();

								try {

									Intent intent = new Intent(
											Intent.ACTION_EDIT);
									intent.setType("vnd.android.cursor.item/event");
									intent.putExtra("title",contactForView.displayname);
									intent.putExtra("description",itemfield.data2);

									intent.putExtra("beginTime",
											timenew);
									// The click path makes a one-minute event (60000 ms), unlike
									// the long-press path, where begin and end are equal.
									intent.putExtra(
											"endTime",
											timenew + 60000L);

									self.startActivity(intent);

								} catch (Exception e) {
									LogPrint.LogException("ContactDetailScreen", e);
								}

							} else if (itemfield.content_type == 33554432) {

								// WeChat and WhatsApp rows pass their itemid, not data1, to the
								// chat helpers.
								ChatWeChat(itemfield.itemid);

							} else if (itemfield.content_type == 67108864) {

								ChatWhatsAPP(itemfield.itemid);

							}

						}

					});

		}

	}


}

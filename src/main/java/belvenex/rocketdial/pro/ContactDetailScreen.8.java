package belvenex.rocketdial.pro;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;
import belvenex.rocketdial.pro.Adapters.ContactFieldAdapter;
import belvenex.rocketdial.pro.data.ContactData;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.datatypes.CallSMSHistoryItem;
import belvenex.rocketdial.pro.datatypes.Contact;
import belvenex.rocketdial.pro.datatypes.ContactField;
import belvenex.rocketdial.pro.ui.MyMessageDialog;
import belvenex.rocketdial.pro.utils.BitmapMemoryCache;
import belvenex.rocketdial.pro.utils.ContactPhotoLoader;
import belvenex.rocketdial.pro.utils.HDPhotoManager;
import belvenex.rocketdial.pro.utils.ImageManager;
import belvenex.rocketdial.pro.utils.LogPrint;
import belvenex.rocketdial.pro.utils.RD_Lan_Resource;
import belvenex.rocketdial.pro.utils.RD_Skin_Resource;
import java.util.ArrayList;

public class ContactDetailScreen extends Activity implements
		TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {

	public static boolean bNeedReloadContactInfo = false;
	private ImageView mbadge;
	private RD_Lan_Resource mResource;
	public RD_Skin_Resource mSkinResource;
	private HDPhotoManager mHDPhotomanager;
	private BitmapMemoryCache bitmapmemorycache;
	private ArrayList<ContactField> m_contactfiled_list_to_set;
	private ListView mcontactdetail_app_contactdetails;
	private ContactPhotoLoader mPhotoLoader;
	protected boolean bSetCurrentPhotoToDB = false;
	protected int bhdphotostatus = 2;
	// ################################
	// Global Screen Width Height
	// ################################
	private static int screenWidth;
	private static int screenHeight;
	// ################################
	// Global Contact to Assign Parameter
	// ################################
	public ArrayList<Contact> mTargetGroupUserlist;

	protected Contact contactForView = new Contact();
	private ContactDetailScreen self = this;
	private boolean mshowUSareaCodeinCallHistory;
	String	phonenumber;

	/**
	 * Shows the HD photo dialog, offering the album (item 0) or the camera (item 1). The checkbox
	 * starts from RocketDial.bset_hdphoto_for_bothcalleridanddb.
	 */
	private void askforsetHDPhoto() {
		try {
			// The flag is reset each time, so only the checkbox state at the moment of choosing an
			// item decides whether the photo also goes into the database.
			bSetCurrentPhotoToDB = false;
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			screenWidth = dm.widthPixels;
			screenHeight = dm.heightPixels;
			if (null == mResource) {
				LogPrint.LogOut("ContactDetailScreen",
						"Something wrong ? mResource is null ");
			}
			Log.v("ContactDetailScreen", " Get Screen width = " + screenWidth
					+ " Screen Height = " + screenHeight);

			final String[] itemlist = { mResource.getString(R.string.album),
					mResource.getString(R.string.takephoto) };
			/** Inflate the view */
			View custom_sethdphoto = LayoutInflater.from(self).inflate(
					R.layout.customdialog_sethdphoto, null);
			final CheckBox notescheckbox = (CheckBox) custom_sethdphoto
					.findViewById(R.id.custom_dialog_hd_checkbox);
			notescheckbox.setBackgroundResource(R.drawable.checkbox_halo);
			notescheckbox.setButtonDrawable(R.drawable.transparent);
			if (null != notescheckbox) {
				if (RocketDial.bset_hdphoto_for_bothcalleridanddb) {
					notescheckbox.setChecked(true);
				} else {
					notescheckbox.setChecked(false);
				}
			}
			TextView custom_dialog_hd_textview = (TextView) custom_sethdphoto
					.findViewById(R.id.custom_dialog_hd_textview);
			if (null != custom_dialog_hd_textview) {
				custom_dialog_hd_textview
						.setText(mResource
								.getString(R.string.title_set_hdphoto_for_bothcalleridanddb));
			}
			/** Use the Builder class for convenient dialog construction */
			MyMessageDialog.Builder calllogaction = new MyMessageDialog.Builder(
					self);

			MyMessageDialog alert = calllogaction
					.setTitle(mResource.getString(R.string.select_operation))
					.setAdditionalView(custom_sethdphoto)
					.setItems(itemlist, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case 0:
								// results come back as request code 23 or 24
								mHDPhotomanager
										.doPickPhotoFromGallery(
												contactForView.contactid,
												23,
												24);
								// The checkbox is read after the picker is launched. It is still
								// captured before any result can arrive in onActivityResult.
								bSetCurrentPhotoToDB = notescheckbox
										.isChecked();

								break;
							case 1:
								// camera result comes back as request code 25
								mHDPhotomanager.doTakePhoto(25);
								bSetCurrentPhotoToDB = notescheckbox
										.isChecked();
								break;
							default:
								break;
							}
						}
					}).create();
			alert.setCanceledOnTouchOutside(true);
			alert.show();
		} catch (Exception e) {
			LogPrint.LogException("ContactDetailScreen", e);
		}
	}

	/**
	 * The OK action is wired to the negative button and Cancel to the positive button, so the
	 * dialog's button order follows that wiring.
	 */
	protected void removePhoto() {
		MyMessageDialog.Builder calllogaction = new MyMessageDialog.Builder(
				self);
		MyMessageDialog alert = calllogaction
				.setTitle(mResource.getString(R.string.select_operation))
				.setMessage(
						mResource
								.getString(R.string.message_remove_contactphoto))
				.setPositiveButton(
						mResource.getString(R.string.cancel_action),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

							}
						})
				.setNegativeButton(mResource.getString(R.string.okbutton),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// The photo is removed from the database and its cache entry is
								// set to null before reloading. The default icon is then set
								// explicitly, so the badge never keeps the old bitmap.
								ContactData.getInstance(self)
										.DB_Photo_removePhotoFromDatabase(
												self,
												contactForView.photo_id);

								ContactPhotoLoader.updateBitmapOnPhotoId(
										null, contactForView.photo_id);
								mPhotoLoader.loadPhoto(
										mbadge,
										contactForView.photo_id,
										contactForView.displayname);
								contactForView.photochecked = true;

								mbadge.setImageDrawable(ContactPhotoLoader
										.getDefaultContactPhoto(
												self,
												mSkinResource,
												contactForView.displayname,
												RD_Configuration.b_Config_use_rounded_contact_icon));
							}
						}).create();
		alert.setCanceledOnTouchOutside(true);
		alert.show();
	}

	// This is the menu item
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, 0, 0, mResource.getString(R.string.editcontact));
		menu.add(0, 1, 0, mResource.getString(R.string.editcontactphoto));
		menu.add(0, 2, 0, mResource.getString(R.string.sendcontact));
		menu.add(0, 3, 0, mResource.getString(R.string.deletecontact));
		menu.add(0, 4, 0, mResource.getString(R.string.add_note));
		menu.add(0, 5, 0, mResource.getString(R.string.placeonhome));
		menu.add(0, 6, 0, mResource.getString(R.string.clearlog));
		return true;

	}

	/**
	 * Opens CallLogInfo for one history entry, passing the display settings as extras. A null
	 * entry does nothing.
	 */
	protected void StartCallDetailScreen(CallSMSHistoryItem logitem,
			boolean enableedit) {

		if (null != logitem) {
			String phonenumber = logitem.phonenumber;
			String cachedname = logitem.cachedname;

			Intent intent = new Intent(self, CallLogInfo.class);
			Bundle b = new Bundle();
			b.putBoolean("CONTACT_AREACODE", mshowUSareaCodeinCallHistory);
			b.putString("CONTACT_PHONENUMBER", phonenumber);
			b.putString("CONTACT_CACHEDNAME", cachedname);
			b.putBoolean("CALLLOG_24FORMAT",
					RD_Configuration.b_Config_Use24hourformat);
			b.putString("CALLLOG_DATEFORMAT",
					RD_Configuration.m_Config_calllogdateformat);
			b.putBoolean("SHOW_SMS_DETAIL", false);
			b.putString("APPLICATION_SKIN",
					RD_Configuration.m_Config_SkinUsed);
			b.putBoolean("CALLLOG_ENABLE_EDIT", enableedit);
			b.putInt("CONTACT_PHOTOID", logitem.photo_id);

			intent.putExtras(b);
			self.startActivity(intent);
		}
	}

	/**
	 * Adds a header row and then the company fields to the detail list. When the company list is
	 * null or empty, nothing is added, not even the header.
	 */
	private void initCompanyList() {
		if (null == contactForView.companyinfolist
				|| contactForView.companyinfolist.size() == 0) {
			LogPrint.LogOut("ContactDetailScreen", "No companyinfolist");
		} else {
			ContactField headerfield = new ContactField();
			headerfield.isHeader = true;
			headerfield.headerName = mResource
					.getString(R.string.companygeneral);
			m_contactfiled_list_to_set.add(headerfield);
			m_contactfiled_list_to_set.addAll(contactForView.companyinfolist);
		}
	}

	/**
	 * Adds the shown contact to the target list and opens the system ringtone picker with no tone
	 * preselected. The list is created on first use and is not cleared here, so repeated calls add
	 * the contact again.
	 */
	public void SetContactRingTone() {
		if (mTargetGroupUserlist == null) {
			mTargetGroupUserlist = new ArrayList<Contact>();
		}
		mTargetGroupUserlist.add(contactForView);

		String RingtonePath = null;

		Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
				RingtoneManager.TYPE_RINGTONE);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE,
				mResource.getString(R.string.select_ringtone));
		if (RingtonePath != null) {
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
					Uri.parse(RingtonePath));
		} else {
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
					(Uri) null);
		}
		try {
			// ringtone picker result comes back as request code 12
			self.startActivityForResult(intent, 12);
		} catch (Exception e) {
			LogPrint.LogException("ContactDetailScreen", e);
		}
	}

	public void setRingTone(String ringTonePath) {
		if (null == mTargetGroupUserlist) {
			;
		}
		// Applies the tone to every contact in mTargetGroupUserlist. A returned row count of 0 is
		// reported to the user as a failure.
		int row = ContactData.getInstance(self).DB_RingTone_SetGroupRingTone(
				self, ringTonePath, mTargetGroupUserlist);

		boolean assigned = row == 0 ? false : true;

		if (assigned) {
			Toast.makeText(self,
					mResource.getString(R.string.assignringone_success),
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(self,
					mResource.getString(R.string.assignringone_fail),
					Toast.LENGTH_SHORT).show();
		}
	}

	public void onLowMemory() {
		System.gc();
		super.onLowMemory();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		try {
			LogPrint.LogOut("ContactDetailScreen", "Got Activity Result");
			// Ringtone picker result, started by SetContactRingTone with request code 12.
			if (requestCode == 12) {
				// ringtone picked
				if (resultCode == Activity.RESULT_OK) {
					Uri uri = data
							.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
					if (null != uri) {
						String ringTonePath = uri.toString();
						LogPrint.LogOut("ContactDetailScreen", "Got URI = "
								+ ringTonePath);
						// The ringtone is written to the database first. Then the cached Uri and
						// title are updated so the list shows the new tone after
						// notifyDataSetChanged.
						setRingTone(ringTonePath);
						contactForView.ringtoneUri = uri;
						if (null != contactForView.ringtoneUri) {
							Ringtone ringtone = RingtoneManager.getRingtone(
									self, contactForView.ringtoneUri);
							contactForView.ringtonetitle = ringtone
									.getTitle(self);
						}
						ContactFieldAdapter mdapter = (ContactFieldAdapter) mcontactdetail_app_contactdetails
								.getAdapter();
						mdapter.notifyDataSetChanged();
					}
				}

			} else if (requestCode == 2) {
				ContactDetailScreen.bNeedReloadContactInfo = true;
			} else if (requestCode == 23) {
				// Result of the gallery pick, and of the crop started for a camera shot, both
				// request code 23. The extra "data" is read as a Uri here, not as a Bitmap as for
				// code 24.
				LogPrint.LogOut("ContactDetailScreen",
						"requestCode == PHOTO_PICKED_WITH_ROCKET_PHOTO_PICKER");

				if (null != data) {
					try {
						Uri imageUri = (Uri) data.getParcelableExtra("data");
						Bitmap photo = null;
						if (null != imageUri) {
							LogPrint.LogOut("ContactDetailScreen",
									"Get Image URI = " + imageUri);
							// The picked image is decoded to a 240-pixel thumbnail without alpha.
							// If the Uri is absent, photo stays null and the database update below
							// is skipped, but the status and list refresh still run.
							photo = ContactPhotoLoader
									.getBitmapThumbnail_OnURI_noAlpha(self,
											imageUri, 240, false);
						}
						// The HD status shown by the list depends only on whether storage is
						// present, not on whether a bitmap was decoded. 1 marks the photo as set
						// and 5 marks storage as unavailable.
						if (ImageManager.hasStorage()) {
							bhdphotostatus = 1;
							Toast.makeText(
									self,
									mResource
											.getString(R.string.message_hdphoto_set)
											+ mResource
													.getString(R.string.success),
									Toast.LENGTH_SHORT).show();
						} else {
							bhdphotostatus = 5;
							Toast.makeText(
									self,
									mResource
											.getString(R.string.storeage_not_avaliable),
									Toast.LENGTH_SHORT).show();
						}
						// The photo goes into the contacts database only when the dialog checkbox
						// was ticked, as recorded in bSetCurrentPhotoToDB when the pick or camera
						// action began.
						if (null != photo && bSetCurrentPhotoToDB) {
							int photo_id = contactForView.photo_id;
							ContactData.getInstance(self)
									.DB_Photo_SetPhotoToContactDB(self, photo,
											contactForView);
							int photo_id1 = contactForView.photo_id;
							// Raising this shared flag makes the main screen reload call history,
							// so its rows pick up the new contact photo.
							RocketDial.bForceTorefreshCallHistory.set(true);
							// The loader cache is keyed by photo_id, so this line reads photo_id
							// after DB_Photo_SetPhotoToContactDB has run, in case that call
							// changed it.
							ContactPhotoLoader.updateBitmapOnPhotoId(photo,
									contactForView.photo_id);
							contactForView.photochecked = true;
							mPhotoLoader.loadPhoto(mbadge,
									contactForView.photo_id,
									contactForView.displayname);
							if (null != photo) {
								if (RD_Configuration.b_Config_use_rounded_contact_icon) {
									// The rounded badge is built at 120x120, using the screen
									// density cast to an int.
									mbadge.setImageBitmap(ContactPhotoLoader
											.createRoundedBitmapOnBitmap(self,
													(int) RocketDial.density,
													120, 120, photo));
								} else {
									mbadge.setImageBitmap(photo);
								}
							}
						}
						// The list view may not have been looked up yet when the result arrives,
						// so it is fetched here before its adapter is used.
						if (null == mcontactdetail_app_contactdetails) {
							mcontactdetail_app_contactdetails = (ListView) findViewById(R.id.historydetail_in_contactdetailscreen);
						}
						ContactFieldAdapter mdapter = (ContactFieldAdapter) mcontactdetail_app_contactdetails
								.getAdapter();
						// The adapter draws the HD status from its own copy of bhdphotostatus, so
						// the value is pushed to it before the refresh.
						mdapter.bhdphotostatus = bhdphotostatus;
						mdapter.notifyDataSetChanged();
						// Cached bitmaps for both the photo id and the contact id are dropped, so
						// later views load the new image instead of the old one.
						ContactPhotoLoader.clearPhotoInCache(self,
								contactForView.photo_id);
						bitmapmemorycache.removeBitmapFromMemoryCache(
								1,
								self, "" + contactForView.contactid);

						bitmapmemorycache.removeBitmapFromMemoryCache(
								1,
								self, "" + contactForView.contactid);
					} catch (Exception e) {
						LogPrint.LogException("ContactDetailScreen", e);
					} catch (OutOfMemoryError e) {
						LogPrint.LogOut("ContactDetailScreen",
								"Got OutOfMemory Error");
					}
				}
			} else if (requestCode == 24) {
				// cropped photo returned directly as a bitmap
				if (data != null) {
					try {
						Bitmap photo = data
								.getParcelableExtra("data");

						if (null != photo) {
							if (ImageManager.hasStorage()) {
								ImageManager.addImage(
										self.getContentResolver(), "HD"
												+ contactForView.contactid,
										0L, null, "/sdcard/rocketdial/", "HD"
												+ contactForView.contactid
												+ ".png", photo, null, null,
										false);
								bhdphotostatus = 1;
								Toast.makeText(
										self,
										mResource
												.getString(R.string.message_hdphoto_set)
												+ mResource
														.getString(R.string.success),
										Toast.LENGTH_SHORT).show();
							} else {
								bhdphotostatus = 5;

								Toast.makeText(
										self,
										mResource
												.getString(R.string.storeage_not_avaliable),
										Toast.LENGTH_SHORT).show();
							}
							if (null != photo && bSetCurrentPhotoToDB) {
								ContactData.getInstance(self)
										.DB_Photo_SetPhotoToContactDB(self,
												photo, contactForView);
								RocketDial.bForceTorefreshCallHistory.set(true);
								ContactPhotoLoader.updateBitmapOnPhotoId(
										photo, contactForView.photo_id);
								contactForView.photochecked = true;

								if (null != photo) {
									if (RD_Configuration.b_Config_use_rounded_contact_icon) {
										mbadge.setImageBitmap(ContactPhotoLoader
												.createRoundedBitmapOnBitmap(
														self,
														(int) RocketDial.density,
														120, 120, photo));
									} else {
										mbadge.setImageBitmap(photo);
									}
								}
							}
						}
						if (null == mcontactdetail_app_contactdetails) {
							mcontactdetail_app_contactdetails = (ListView) findViewById(R.id.historydetail_in_contactdetailscreen);
						}
						ContactFieldAdapter mdapter = (ContactFieldAdapter) mcontactdetail_app_contactdetails
								.getAdapter();
						mdapter.bhdphotostatus = bhdphotostatus;
						mdapter.notifyDataSetChanged();

						ContactPhotoLoader.clearPhotoInCache(self,
								contactForView.photo_id);
						bitmapmemorycache.removeBitmapFromMemoryCache(
								1,
								self, "" + contactForView.contactid);
						bitmapmemorycache.removeBitmapFromMemoryCache(
								1,
								self, "" + contactForView.contactid);
					} catch (Exception e) {
						LogPrint.LogException("ContactDetailScreen", e);
					}
					// The caches are cleared again outside the try block, so a failure partway
					// through the steps above still drops the stale bitmaps.
					ContactPhotoLoader.clearPhotoInCache(self,
							contactForView.photo_id);
					bitmapmemorycache.removeBitmapFromMemoryCache(
							1,
							self, "" + contactForView.contactid);
					bitmapmemorycache.removeBitmapFromMemoryCache(
							1,
							self, "" + contactForView.contactid);
				}
			} else if (requestCode == 25) {
				// photo taken with the camera, crop it next
				mHDPhotomanager.doCropPhotoFromRocketPhotoPicker(mHDPhotomanager
						.mCurrentPhotoFile, contactForView.contactid, null,
						23);
				ContactPhotoLoader.clearPhotoInCache(self,
						contactForView.photo_id);
				bitmapmemorycache.removeBitmapFromMemoryCache(
						1,
						self, "" + contactForView.contactid);
				bitmapmemorycache.removeBitmapFromMemoryCache(
						1,
						self, "" + contactForView.contactid);
			}
		} catch (Exception e) {
			LogPrint.LogException("ContactDetailScreen", e);
		}
	}
}

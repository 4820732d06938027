package belvenex.rocketdial.pro.listenerservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import belvenex.rocketdial.pro.BdLocale;
import belvenex.rocketdial.pro.ComonUtils.CallerIDBottomMenu;
import belvenex.rocketdial.pro.DebugLog;
import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.data.AreaCodeData;
import belvenex.rocketdial.pro.data.ContactData;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.datatypes.Contact;
import belvenex.rocketdial.pro.datatypes.ContactField;
import belvenex.rocketdial.pro.datatypes.GroupItem;
import belvenex.rocketdial.pro.utils.Common;
import belvenex.rocketdial.pro.utils.ContactPhotoLoader;
import belvenex.rocketdial.pro.utils.ImageManager;
import belvenex.rocketdial.pro.utils.PhoneNumFormatUtil;
import belvenex.rocketdial.pro.utils.RD_Lan_Resource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * CallerID
 * Caller ID screen for incoming calls. It is also used to preview the screen and to set the default caller ID photo.
 * 1. Search number in contact database to get the contact and optionally a picture for it.
 * 2. If found, show the name and picture for the contact.
 * 3. User can set the default caller ID picture here.
 */
public class CallerID extends Activity implements TabActionListener
{
	private static String language;
	protected static String sms1;
	protected static String sms2;
	protected static String sms3;
	protected static String sms4;
	private static int screenWidth;
	private static int screenHeight;
	private static final File photoDir = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
	private File photoFile;
	private AudioManager audioManager;
	private TextView nameView;
	private TextView phoneView;
	private TextView companyView;
	private TextView areaCodeView;
	private ImageView pictureView;
	private RelativeLayout contactInfoLayout;
	private mDeliverReceiver deliverReceiver;
	int photoSource;
	private ImageButton smsButton;	
	private ImageButton callbackButton;
	private ImageButton speakerButton;
	private ImageButton muteButton;
	private CallerIDBottomMenu bottomMenu;
	private TextView bottomMenuText;
	private Button acceptButton;
	private Button declineButton;
	protected boolean keepAlive = false;
	private mServiceReceiver serviceReceiver;
	private boolean finishOnBack = false;	// In CallerID mode,back key is disabled, in Set Photo or preview mode, back key is enabled.
	private static int style = 0; // style = 0,1 for full screen, 2,3 for small picture
	private boolean muteRequested;
	protected boolean ringerMuted = false;
	private Context appContext;
	private static boolean prefsLoaded = false;
	private static int nameTextSize = 33;
	private static int phoneTextSize = 22;
	boolean previewMode;
	private static String formattedNumber;
	private static String locationText;	// Location found by area code
	private static String organization;
	public static RD_Lan_Resource mResource;
	// Set in Set Photo and preview modes, where call actions are disabled
	boolean isLimited;
	private CallerID owner;
	private int contactId = -1;
	private static Bitmap defaultBitmap = null;
	private static ContactField contact;
	private static String phoneNumber;
	private static Uri photoUri;
	boolean isSettingPhoto;
	Activity activity;
	
	private void setupButtons(ViewGroup root)
	{
		try
		{
			speakerButton = (ImageButton) root.findViewById(R.id.callerid_speaker);
			if (speakerButton == null)
			{
				DebugLog.log("CallerID", "mbuttoncallerid_silent is NULL");
			}
			else
			{
				speakerButton.setOnClickListener(new SpeakerClickListener(this));
			}
			muteButton = (ImageButton) root.findViewById(R.id.callerid_mute);
			if (muteButton == null)
			{
				DebugLog.log("CallerID", "mbuttoncallerid_silent is NULL");
			}
			else
			{
				muteButton.setOnClickListener(new MuteClickListener(this));
			}
			callbackButton = (ImageButton) root.findViewById(R.id.callerid_callback);
			if (callbackButton == null)
			{
				DebugLog.log("CallerID", "mbuttoncallerid_silent is NULL");
			}
			else
			{
				callbackButton.setOnClickListener(new CallbackClickListener(this));
			}
			smsButton = (ImageButton) root.findViewById(R.id.callerid_sms);
			if (smsButton == null)
			{
				DebugLog.log("CallerID", "mbuttoncallerid_sms is NULL");
			}
			else
			{
				smsButton.setOnClickListener(new SmsClickListener(this));
			}
		}
		catch (Exception e)
		{
			DebugLog.logError("CallerID", e);
		}
	}	

	/**
	 * Load Photo for the current Contact
	 * Will first check HD photo from SD card,
	 * then load the photo from database
	 * @param context
	 * @return true if an HD photo was found
	 */
	private static boolean loadContactPhoto(Context context)
	{
		try
		{
			DebugLog.log("CallerID", "contact is found , start to initializePhotoBitmap");
			boolean hasPicture = false;
			defaultBitmap = null;
			photoUri = null;
			if (contact != null)
			{
				/*
				 * First of all, let't check HD Picture file for this user
				 */
				boolean uselocalHD = ImageManager.hasStorage(false);
				if (uselocalHD == true)
				{
					photoUri = ContactPhotoLoader.getHDPhotoURI(context, contact.contactid);
					if (photoUri != null)
					{
						hasPicture = true;
					}
					if (hasPicture == false)
					{
						ArrayList<GroupItem> contact_groups = ContactData.getInstance(context).DB_Group_getGroupListOnContactID(context, contact.contactid, true);
						if (contact_groups != null)
						{
							for (int i = 0; i < contact_groups.size(); i++)
							{
								GroupItem current_contact_group = contact_groups.get(i);
								photoUri = ContactPhotoLoader.getHDPhotoURI_Group(context, current_contact_group.groupId);
								if (photoUri != null)
								{
									hasPicture = true;
									break;
								}
							}
						}
					}
				}
				if (hasPicture == false)
				{
					DebugLog.log("CallerID", "uselocalHD = " + hasPicture + " Load Picture from DataBase");
					long time1 = System.currentTimeMillis();
					defaultBitmap = ContactPhotoLoader.getPhotoOnPhotoId(context, contact.photo_id);
					long time2 = System.currentTimeMillis();
					if (defaultBitmap == null)
					{
						DebugLog.log("CallerID", "Failt to load picture from database,used time = " + (time2-time1));
					}
					else
					{
						DebugLog.log("CallerID", " load picture from database success,used time =  " + (time2-time1));
					}
				}
			}
			else
			{
				defaultBitmap = null;
				photoUri = null;
				hasPicture = false;
			}
			return hasPicture;
		}
		catch (Exception e)
		{
			DebugLog.logError("CallerID", e);
			return false;
		}
	}

	/**
	 * doPreparations
	 * Get Contact Name, phone number, Photo and location for incoming call
	 * Can be time consuming in low-end phones 
	 * 
	 */
	public static boolean prepareCallerId(Context context, String Fill_phonenumber)
	{
		try
		{
			DebugLog.log("CallerID", "Start to do Caller ID doPreparations");
			/* Read Common Preferences first */
			readPreferences(context);
			phoneNumber = Fill_phonenumber;
			DebugLog.log("CallerID", "Set mphonenumber to " + phoneNumber);
			formattedNumber = Fill_phonenumber;
			/*
			 * Format Number if possible
			 */
			if (Fill_phonenumber == null)
			{
				DebugLog.log("CallerID", "null Number : phonenumber is null");
			}
			else if ((Fill_phonenumber != null) && (Fill_phonenumber.equals("-2")))
			{
				DebugLog.log("CallerID", "Hidden Number : phonenumber is -2 ");
			}
			else if ((Fill_phonenumber != null) && (Fill_phonenumber.equals("-1")))
			{
				DebugLog.log("CallerID", "Unknown Source : phonenumber is -1 ");
			}
			else if ((Fill_phonenumber != null) && (Fill_phonenumber.equals("-3")))
			{
				DebugLog.log("CallerID", "Unknown Source : phonenumber is -3 ");
			}
			else
			{
				formattedNumber = Common.util_format_PhoneNumber_On_Area(Fill_phonenumber, true, true);
			}
			DebugLog.log("CallerID", "Got formated_phonenumber_shown = " + formattedNumber);
			/*
			 * Get Contact info for incoming call
			 */
			contact = ContactData.getInstance(context).DB_Contact_getContactIDBasedOnPhoneNumber(context, phoneNumber, 2);
			loadContactPhoto(context);
			organization = ContactData.getInstance(context).DB_Organization_getOrganizationOnPhoneNumber(context, phoneNumber);
			if (AreaCodeData.bConfigured == false)
			{
				if (AreaCodeService.mCountryForAreacode == 0)
				{
					AreaCodeData.setConfigure(context, "USA");
				}
				else if (AreaCodeService.mCountryForAreacode == 1)
				{
					AreaCodeData.setConfigure(context, "UK");
				}
				else if (AreaCodeService.mCountryForAreacode == 2)
				{
					AreaCodeData.setConfigure(context, "CHINA");
				}
			}
			locationText = AreaCodeData.getShowStrOnPhoneNumber(context, phoneNumber);
			// Mark the caller data as prepared so the screen does not read it again
			prefsLoaded = true;
			return true;
		}
		catch (Exception e)
		{
			DebugLog.logError("CallerID", e);
			return false;
		}
	}

	/**
	 * Sets up the buttons, the photo and the contact info card for the given style.
	 */
	private void fillLayout(int layoutStyle)
	{
		try
		{
			DebugLog.log("CallerID", "Start to call doFill");
			/*
			 * Initialize UI components
			 */
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			switch (layoutStyle)
			{
				case 0: // Full Screen
				case 2:
					/* For Buttom Panel here */
					LinearLayout buttommenu = (LinearLayout) findViewById(R.id.style_callerid_buttonmenu_layout);
					if (buttommenu != null)
					{
						buttommenu.setVisibility(View.GONE);
					}
					LinearLayout pushbuttons = (LinearLayout) findViewById(R.id.caller_id_pushbuttons);
					if (pushbuttons != null)
					{
						pushbuttons.setVisibility(View.GONE);
					}
					/*
					 * Multi targets Slide 
					 */
					SlidingTab slidingtab = (SlidingTab) findViewById(R.id.tab_selector);
					slidingtab.setHoldAfterTrigger(true, false);
					slidingtab.setLeftHintText(R.string.callerid_answeracall);
					slidingtab.setLeftTabResources(R.drawable.ic_jog_dial_answer, R.drawable.jog_tab_target_green, R.drawable.jog_tab_bar_left_answer, R.drawable.jog_tab_left_answer);
					slidingtab.setOnTriggerListener(this);
					slidingtab.setRightTabResources(R.drawable.ic_jog_dial_decline, R.drawable.jog_tab_target_red, R.drawable.jog_tab_bar_right_decline, R.drawable.jog_tab_right_decline);
					SlidingTab slidingtab2 = (SlidingTab) findViewById(R.id.tab_selector);
					slidingtab2.setHoldAfterTrigger(true, false);
					slidingtab2.setLeftHintText(R.string.callerid_answeracall);
					slidingtab2.setLeftTabResources(R.drawable.ic_jog_dial_answer, R.drawable.jog_tab_target_green, R.drawable.jog_tab_bar_left_answer, R.drawable.jog_tab_left_answer);
					slidingtab2.setOnTriggerListener(this);
					slidingtab2.setRightTabResources(R.drawable.ic_jog_dial_decline, R.drawable.jog_tab_target_red, R.drawable.jog_tab_bar_right_decline, R.drawable.jog_tab_right_decline);
					/*
					 * use bottom menu
					 */
					bottomMenu = (CallerIDBottomMenu) findViewById(R.id.callerid_bottombar_menulist);
					bottomMenuText = (TextView) bottomMenu.findViewById(R.id.callerid_bottommenu_text);
					bottomMenuText.setText(mResource.getString(R.string.calleridmessage));
					setupButtons(bottomMenu);
					break;
				case 1: // Full Screen, app buttons
				case 3:
					/* For Buttom Panel here */
					LinearLayout buttommenu2 = (LinearLayout) findViewById(R.id.style_callerid_buttonmenu_layout);
					if (buttommenu2 != null)
					{
						buttommenu2.setVisibility(View.VISIBLE);
					}
					LinearLayout pushbuttons2 = (LinearLayout) findViewById(R.id.caller_id_pushbuttons);
					if (pushbuttons2 != null)
					{
						pushbuttons2.setVisibility(View.VISIBLE);
					}
					/*
					 * a. 1st Button(Pick Up) for full screen mode
					 */
					acceptButton = (Button) findViewById(R.id.callerid_accept);
					acceptButton.setOnClickListener(new AcceptClickListener(this));
					/*
					 * b. 2nd Button(Decline) for full screen mode
					 */
					declineButton = (Button) findViewById(R.id.callerid_decline);
					declineButton.setOnClickListener(new DeclineClickListener(this));
					setupButtons(buttommenu2);
					break;
				default:
					break;
			}
			DebugLog.log("CallerID", "Start to initCallerID Picture");
			long start_time = System.currentTimeMillis();
			pictureInit: try
			{
				pictureView = (ImageView) findViewById(R.id.caller_id_picture);
				if (previewMode)
				{
					DebugLog.log("CallerID", "In Preview Mode, set Default Photo");
					if ((style == 2) || (style == 3))
					{
						pictureView.setScaleType(ImageView.ScaleType.FIT_CENTER);
						setDefaultPhoto();
					}
					else
					{
						setDefaultPhoto();
					}
				}
				else
				{
					if (isSettingPhoto || previewMode || prefsLoaded)
					{
						// Contact is already known
					}
					else
					{
						if (contactId != -1)
						{
							/* Contact UID is set for preview mode */
							if ((phoneNumber == null) || (phoneNumber.equals("")))
							{
								contact = findContactById(activity, contactId);
								if (contact == null)
								{
									DebugLog.log("CallerID", "Fail to find contact, something wrong");
									break pictureInit;
								}
								else
								{
									DebugLog.log("CallerID", "Found  contact");
								}
							}
							else
							{
								contact = ContactData.getInstance(activity).DB_Contact_getContactIDBasedOnPhoneNumber(activity, phoneNumber, 2);
							}
						}
						else
						{
							contact = ContactData.getInstance(activity).DB_Contact_getContactIDBasedOnPhoneNumber(activity, phoneNumber, 2);
						}
					}
					if (contact != null)
					{
						DebugLog.log("CallerID", "mContact is not NULL ");
						if (prefsLoaded)
						{
							// Photo was already loaded
						}
						else
						{
							// Get new photo
							loadContactPhoto(activity);
						}
						refreshPhotoOnImage();
					}
					else
					{
						DebugLog.log("CallerID", "contact not  found ");
						if ((style == 2) || (style == 3))
						{
							pictureView.setScaleType(ImageView.ScaleType.FIT_CENTER);
							setDefaultPhoto();
						}
						else
						{
							setDefaultPhoto();
						}
					}
				}
			}
			catch (Exception e)
			{
				DebugLog.logError("CallerID", e);
			}
			long end_time = System.currentTimeMillis();
			DebugLog.log("CallerID", "@#@### InitcallerIDPicture used time= " + (end_time - start_time));
			try
			{
				areaCodeView = (TextView) findViewById(R.id.callerid_areacodelocation);
				contactInfoLayout = (RelativeLayout) findViewById(R.id.callerid_contactinfo);
				if (contactInfoLayout == null)
				{
					DebugLog.log("CallerID", "mcallerid_contactinfo is NULL");
				}
				companyView = (TextView) findViewById(R.id.callerid_callercompany);
				if (companyView == null)
				{
					DebugLog.log("CallerID", "mcallerid_callercompany is NULL");
				}
				phoneView = (TextView) findViewById(R.id.callerid_callerphonenumber);
				if (phoneView == null)
				{
					DebugLog.log("CallerID", "mcallerid_callerphonenumber is NULL");
				}
				nameView = (TextView) findViewById(R.id.callerid_callername);
				if (nameView == null)
				{
					DebugLog.log("CallerID", "mcallerid_callername is NULL");
				}
				/*
				 * we have 3 cases, case 1, no contact, only phone number case 2, have contact, need show phone number case 3,
				 * have contact, don't need show phone number 1, Don't have contact, phone number from caller
				 */
				if (previewMode)
				{
					contactInfoLayout.setVisibility(View.VISIBLE);
					nameView.setVisibility(View.VISIBLE);
					nameView.setTextSize(nameTextSize);
					nameView.setText("Jessica");
					areaCodeView.setVisibility(View.GONE);
					phoneView.setVisibility(View.VISIBLE);
					phoneView.setTextColor(Color.WHITE);
					phoneView.setText("555-555-0100");
					companyView.setText("IBM Corp");
					companyView.setVisibility(View.VISIBLE);
				}
				else
				{
					if (contact == null)
					{
						DebugLog.log("CallerID", "This is Unknown Contact ");
						contactInfoLayout.setVisibility(View.VISIBLE);
						nameView.setVisibility(View.VISIBLE);
						phoneView.setVisibility(View.INVISIBLE);
						nameView.setTextSize(nameTextSize);
						nameView.setTextColor(Color.WHITE);
						if (formattedNumber != null)
						{
							DebugLog.log("CallerID", "Unknown Contact, Set Phone Number field to " + formattedNumber);
							nameView.setVisibility(View.VISIBLE);
							nameView.setText(formattedNumber);
							phoneView.setTextColor(Color.WHITE);
						}
						else
						{
							DebugLog.log("CallerID", "Unknown Contact, formated_phonenumber_shown is null, hide Call Phone Number field ");
							nameView.setVisibility(View.INVISIBLE);
						}
					}
					else
					{
						DebugLog.log("CallerID", "This is Known  Contact ");
						contactInfoLayout.setVisibility(View.VISIBLE);
						nameView.setVisibility(View.VISIBLE);
						nameView.setText(contact.displayname);
						nameView.setTextSize(nameTextSize);
						nameView.setTextColor(Color.WHITE);
						if (formattedNumber != null)
						{
							phoneView.setVisibility(View.VISIBLE);
							DebugLog.log("CallerID", "Knwon Contact, Set Phone Number field to " + formattedNumber);
							phoneView.setText(formattedNumber);
							phoneView.setTextSize(phoneTextSize);
							phoneView.setTextColor(Color.WHITE);
						}
						else
						{
							DebugLog.log("CallerID", "Knwon Contact, phone number is null ");
							phoneView.setVisibility(View.INVISIBLE);
						}
					}
					if (prefsLoaded)
					{
					}
					else
					{
						organization = ContactData.getInstance(activity).DB_Organization_getOrganizationOnPhoneNumber(activity, phoneNumber);
					}
					DebugLog.log("CallerID", "Organization_out is " + organization);
					if (organization != null)
					{
						companyView.setText(organization);
						companyView.setVisibility(View.VISIBLE);
					}
					else
					{
						companyView.setVisibility(View.GONE);
					}
					/*
					 * 2. Set Area Code Location.
					 */
					if (AreaCodeService.mshow_location_forincoming == false)
					{
						areaCodeView.setVisibility(View.GONE);
					}
					else
					{
						if (prefsLoaded)
						{
						}
						else
						{
							/* load area code data if needed */
							if (AreaCodeData.bConfigured == false)
							{
								if (AreaCodeService.mCountryForAreacode == 0)
								{
									AreaCodeData.setConfigure(activity, "USA");
								}
								else if (AreaCodeService.mCountryForAreacode == 1)
								{
									AreaCodeData.setConfigure(activity, "UK");
								}
								else if (AreaCodeService.mCountryForAreacode == 2)
								{
									AreaCodeData.setConfigure(activity, "CHINA");
								}
							}
							locationText = AreaCodeData.getShowStrOnPhoneNumber(activity, phoneNumber);
						}
						DebugLog.log("CallerID", "location_Str is " + locationText);
						if ((locationText == null) || ((locationText != null) && (locationText.equals(""))))
						{
							areaCodeView.setVisibility(View.GONE);
						}
						else
						{
							areaCodeView.setText(locationText);
							areaCodeView.setVisibility(View.VISIBLE);
							areaCodeView.setTextColor(Color.WHITE);
						}
					}
				}
			}
			catch (Exception e)
			{
				DebugLog.logError("CallerID", e);
			}
			long end_time2 = System.currentTimeMillis();
			DebugLog.log("CallerID", "@#@### InitContactInfoCard used time= " + (end_time2 - end_time));
		}
		catch (Exception e)
		{
			DebugLog.logError("CallerID", e);
		}
		catch (OutOfMemoryError e)
		{
			DebugLog.log("CallerID", "Out of Memory");
			System.gc();
		}
	}

	private static void readPreferences(Context context)
	{
		try
		{
			SharedPreferences CallerIDPreference = PreferenceManager.getDefaultSharedPreferences(context);
			language = CallerIDPreference.getString("list_language", "SYSTEM");
			String styleString = CallerIDPreference.getString("choose_callerid_style", "2");
			if (styleString != null)
			{
				style = Integer.parseInt(styleString);
			}
			
			String computernumber = CallerIDPreference.getString("phonenumber_format", "0");
			if ((computernumber != null) && (computernumber.equals("0")))
			{
				RD_Configuration.m_Config_phoneformattype = 0;
				Locale locale = context.getResources().getConfiguration().locale;
				if (locale.getLanguage().equals("en"))
				{
					DebugLog.log("CallerID", "The Locale is ENGLISH");
					RD_Configuration.m_Config_phoneformattype = 1;
				}
				else if (locale.getLanguage().equals("zh") && !locale.getCountry().equals("TW"))
				{
					DebugLog.log("CallerID", "The Locale is CHINESE");
					RD_Configuration.m_Config_phoneformattype = 5;
				}
				else if (locale.getLanguage().equals("ru"))
				{
					DebugLog.log("CallerID", "The Locale is RUSSIAN");
					RD_Configuration.m_Config_phoneformattype = 2;
				}
				else if (locale.getLanguage().equals("en") && locale.getCountry().equals("GB"))
				{
					DebugLog.log("CallerID", "The Locale is ENGLISH_ENGLAND");
					RD_Configuration.m_Config_phoneformattype = 4;
				}
				else if (locale.getLanguage().equals("zh") && locale.getCountry().equals("TW"))
				{
					DebugLog.log("CallerID", "The Locale is TAIWAN");
					RD_Configuration.m_Config_phoneformattype = 6;
				}
				else if (locale.getLanguage().equals("uk"))
				{
					DebugLog.log("CallerID", "The Locale is UKRAINE");
					RD_Configuration.m_Config_phoneformattype = 3;
				}
				else
				{
					DebugLog.log("CallerID", "The Locale is OTHER");
					RD_Configuration.m_Config_phoneformattype = 0;
				}
			}
			else if ((computernumber != null) && (computernumber.equals("1")))
			{
				RD_Configuration.m_Config_phoneformattype = 1;
			}
			else if ((computernumber != null) && (computernumber.equals("2")))
			{
				RD_Configuration.m_Config_phoneformattype = 2;
			}
			else if ((computernumber != null) && (computernumber.equals("3")))
			{
				RD_Configuration.m_Config_phoneformattype = 3;
			}
			else if ((computernumber != null) && (computernumber.equals("4")))
			{
				RD_Configuration.m_Config_phoneformattype = 4;
			}
			else if ((computernumber != null) && (computernumber.equals("5")))
			{
				RD_Configuration.m_Config_phoneformattype = 5;
			}
			else if ((computernumber != null) && (computernumber.equals("6")))
			{
				RD_Configuration.m_Config_phoneformattype = 6;
			}
			else if ((computernumber != null) && (computernumber.equals("7")))
			{
				RD_Configuration.m_Config_phoneformattype = 7;
				PhoneNumFormatUtil.restoreFormat(context);
				PhoneNumFormatUtil.initializeNumberPatternHash();
			}
			Common.bHTCAnswerWorkaround = CallerIDPreference.getBoolean("checkbox_htc_answercall_workaround", true);
			// Textsize
			nameTextSize = CallerIDPreference.getInt("textsize_for_calleridnamefield", 33);
			phoneTextSize = CallerIDPreference.getInt("textsize_for_calleridphonenumberfield", 22);
			// SMS Text
			sms1 = CallerIDPreference.getString("editbox_callerid_sms1", "NULLSTR");
			sms2 = CallerIDPreference.getString("editbox_callerid_sms2", "NULLSTR");
			sms3 = CallerIDPreference.getString("editbox_callerid_sms3", "NULLSTR");
			sms4 = CallerIDPreference.getString("editbox_callerid_sms4", "NULLSTR");
		}
		catch (Exception e)
		{
			DebugLog.logError("CallerID", e);
		}
	}

	/**
	 * createCropIntent Creates a basic crop intent for use when cropping or picking a photo.
	 * 
	 * @return Basic photo cropping intent
	 */
	public static Intent createCropIntent()
	{
		Intent cropPhotoIntent = new Intent("android.intent.action.GET_CONTENT", null);
		cropPhotoIntent.setType("image/*");
		cropPhotoIntent.putExtra("crop", "true");
		int real_Width;
		if (screenWidth < screenHeight)
		{
			real_Width = screenWidth;
		}
		else
		{
			real_Width = screenHeight;
		}
		int real_Height;
		if (screenWidth < screenHeight)
		{
			real_Height = screenHeight;
		}
		else
		{
			real_Height = screenWidth;
		}
		// Scale the crop size so the shorter side is at most 240 pixels
		if (real_Width > 240)
		{
			real_Height = (int) ((float) real_Height / real_Width * 240.0F);
			real_Width = 240;
		}
		if (screenWidth != 0)
		{
			DebugLog.log("CallerID", "User outputX = " + real_Width);
			cropPhotoIntent.putExtra("outputX", real_Width);
		}
		else
		{
			DebugLog.log("CallerID", "User outputX = 96");
			cropPhotoIntent.putExtra("outputX", 96);
		}
		if (screenHeight != 0)
		{
			DebugLog.log("CallerID", "User outputY = " + real_Height);
			cropPhotoIntent.putExtra("outputY", real_Height);
		}
		else
		{
			DebugLog.log("CallerID", "User outputY = 96");
			cropPhotoIntent.putExtra("outputY", 96);
		}
		cropPhotoIntent.putExtra("return-data", true);
		return cropPhotoIntent;
	}

	private void refreshPhotoOnImage()
	{
		try
		{
			DebugLog.log("CallerID", "In function refreshPhotoOnImage");
			if ((photoUri == null) && (defaultBitmap == null))
			{
				if ((style == 2) || (style == 3))
				{
					pictureView.setScaleType(ImageView.ScaleType.FIT_CENTER);
					setDefaultPhoto();
				}
				else
				{
					setDefaultPhoto();
				}
			}
			else if ((photoUri != null) && (defaultBitmap == null))
			{
				pictureView.setVisibility(View.VISIBLE);
				// only do center crop for full screen styles
				if ((style == 2) || (style == 3))
				{
					pictureView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				}
				else
				{
					pictureView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				}
				try
				{
					pictureView.setImageURI(photoUri);
				}
				catch (Exception e)
				{
					setDefaultPhoto();
				}
				catch (OutOfMemoryError e)
				{
					setDefaultPhoto();
				}
			}
			else if ((photoUri == null) && (defaultBitmap != null))
			{
				pictureView.setVisibility(View.VISIBLE);
				// only do center crop for full screen styles
				if ((style == 2) || (style == 3))
				{
					pictureView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				}
				else
				{
					pictureView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				}
				try
				{
					pictureView.setImageBitmap(defaultBitmap);
				}
				catch (Exception e)
				{
					setDefaultPhoto();
				}
				catch (OutOfMemoryError e)
				{
					setDefaultPhoto();
				}
			}
			else
			{
				if ((style == 2) || (style == 3))
				{
					pictureView.setScaleType(ImageView.ScaleType.FIT_CENTER);
					setDefaultPhoto();
				}
				else
				{
					setDefaultPhoto();
				}
			}
		}
		catch (Exception e)
		{
			DebugLog.logError("CallerID", e);
		}
	}

	final void declineCall()
	{
		if (isLimited || previewMode)
		{
		}
		else
		{
			try
			{
				Common.invokeEndCall(this);
			}
			catch (Exception e)
			{
				DebugLog.logError("CallerID", e);
			}
		}
	}

	final void acceptCall()
	{
		if (isLimited || previewMode)
		{
		}
		else
		{
			try
			{
				/* Accept the call */
				Common.invokeAnswerCall(this.getApplicationContext());
				if (AreaCodeService.bcheck_enable_for_connected_call == false)
				{
					Common.invokeshowCallScreen(this);
				}
			}
			catch (Exception e)
			{
				DebugLog.logError("CallerID", e);
			}
		}
	}

	private void initResources()
	{
		try
		{
			// Customized Resouce for I8N feature
			CallerID.mResource = new RD_Lan_Resource(getResources().getAssets(), getResources().getDisplayMetrics(), getResources()
					.getConfiguration());
			RD_Lan_Resource.setBaseResource(getResources());
			appContext = getApplicationContext();
			new BdLocale().initApplicationLocale(activity, language, appContext, false);
		}
		catch (Exception e)
		{
			DebugLog.logError("CallerID", e);
			DebugLog.log("CallerID", e.getMessage());
		}
	}

	final void goToDialer()
	{
		try
		{
			DebugLog.log("CallerID", "In call call_end_goto_dialer");
			Intent intent = new Intent(activity, RocketDial.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Bundle myKillerBundle = new Bundle();
			myKillerBundle.putBoolean("BOOT_EXIT", true);
			intent.putExtras(myKillerBundle);
			activity.startActivity(intent);
		}
		catch (Exception e)
		{
			DebugLog.logError("CallerID", e);
		}
	}

	private void showPhotoChooser()
	{
		try
		{
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			screenWidth = dm.widthPixels;
			screenHeight = dm.heightPixels;
			DebugLog.log("CallerID", " Get Screen width = " + screenWidth + " Screen Height = " + screenHeight);
			String[] choiceArray;
			if (photoSource == 2) // no custom photo exists, so there is nothing to remove
			{
				choiceArray = new String[] { mResource.getString(R.string.album), mResource.getString(R.string.takephoto) };
			}
			else
			{
				choiceArray = new String[] { mResource.getString(R.string.album), mResource.getString(R.string.takephoto),
						mResource.getString(R.string.remove_userdefined_default) };
			}
			new AlertDialog.Builder(activity).setTitle(mResource.getString(R.string.dialogtitle_choosenumber))
					.setItems(choiceArray, new PhotoChoiceListener(this)).create().show();
		}
		catch (Exception e)
		{
			DebugLog.logError("CallerID", e);
		}
	}

	private boolean isGalleryInstalled()
	{
		// Checks whether com.inteligeen.gallery is installed
		boolean galleryInstalled = false;
		PackageManager pm = getPackageManager();
		try
		{
			pm.getApplicationInfo("com.inteligeen.gallery", 0);
			galleryInstalled = true;
		}
		catch (Exception e)
		{
			DebugLog.logError("CallerID", e);
		}
		return galleryInstalled;
	}

	public final void dosmsback()
	{
		if (isLimited || previewMode || isSettingPhoto)
		{
		}
		else
		{
			try
			{
				String[] aryphonenumbers = { phoneNumber };
				try
				{
					final String PredefinedSms[] = { sms1, sms2, sms3, sms4, mResource.getString(R.string.hint_write_message_context) };
					new AlertDialog.Builder(activity).setTitle(mResource.getString(R.string.sendtextmessage))
							.setItems(PredefinedSms, new SmsItemListener(this, aryphonenumbers[0])).create().show();
				}
				catch (Exception e)
				{
					DebugLog.logError("CallerID", e);
				}
			}
			catch (Exception e)
			{
				DebugLog.logError("CallerID", e);
				DebugLog.log("CallerID", e.getMessage());
			}
		}
	}

	@Override
	public final void onTabTrigger(int whichHandle)
	{
		try
		{
			if (whichHandle == 1)
			{
				/**
				 * 1. Accept call here
				 */
				if (isLimited || previewMode)
				{
					activity.finish();
				}
				else
				{
					acceptCall();
				}
			}
			else if (whichHandle == 2)
			{
				/**
				 * 1. Decline call here, but not when the user is already in a call.
				 */
				if (isLimited || previewMode)
				{
					activity.finish();
				}
				else
				{
					if (!Common.util_checkIsInCall(this))
					{
						DebugLog.log("CallerID", "Not in a call ");
						declineCall();
					}
					DebugLog.log("CallerID", "In a call, do nothing ");
				}
			}
		}
		catch (Exception e)
		{
			DebugLog.logError("CallerID", e);
		}
	}

	public final void doCallBack()
	{
		if (isLimited || previewMode || isSettingPhoto)
		{
		}
		else
		{
			try
			{
				// Tell AreaCodeService the number to call back
				Intent intent_changephonenumber = new Intent();
				Bundle myKillerBundle_changephonenumber = new Bundle();
				myKillerBundle_changephonenumber.putInt("COMMAND", 6);
				myKillerBundle_changephonenumber.putString("CONTACT_PHONENUMBER", phoneNumber);
				intent_changephonenumber.putExtras(myKillerBundle_changephonenumber);
				intent_changephonenumber.setAction("custom.action.AreaCodeService");
				intent_changephonenumber.setPackage(activity.getPackageName());
				activity.startService(intent_changephonenumber);
			}
			catch (Exception e)
			{
				DebugLog.logError("CallerID", e);
			}
			try
			{
				/**
				 * 1. Decline call here, but not when the user is already in a call.
				 */
				if (!Common.util_checkIsInCall(this))
				{
					DebugLog.log("CallerID", "Not in a call ");
					declineCall();
				}
				DebugLog.log("CallerID", "In a call, do nothing ");
				DebugLog.log("CallerID", "mcallerid_callback_button button clicked ");
				switch (AreaCodeService.mCallbackAction)
				{
				// Open the dialer with the number
					case 0:
						try
						{
							Intent intent = new Intent(activity, RocketDial.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
							Bundle myKillerBundle = new Bundle();
							myKillerBundle.putString("CONTACT_PHONENUMBER", phoneNumber);
							intent.putExtras(myKillerBundle);
							activity.startActivity(intent);
						}
						catch (Exception e)
						{
							DebugLog.logError("CallerID", e);
							DebugLog.log("CallerID", e.getMessage());
						}
						break;
					// Call Back Now
					case 1:
						CallConfirm.balreadyconfirmed = true;
						Common.OP_dialnumberdirectly(activity, phoneNumber, -1);
						break;
					// Call Back after 3 seconds
					case 2:
						try
						{
							Intent intent = new Intent(owner, CallBack.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							Bundle myKillerBundle = new Bundle();
							myKillerBundle.putInt("CALLBACK_DELAY", 3);
							myKillerBundle.putString("CALLBACK_NUMBER", phoneNumber);
							intent.putExtras(myKillerBundle);
							activity.startActivity(intent);
						}
						catch (Exception e)
						{
							DebugLog.logError("CallerID", e);
							DebugLog.log("CallerID", e.getMessage());
						}
						break;
					// Call Back after 8 seconds
					case 3:
						try
						{
							Intent intent = new Intent(owner, CallBack.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							Bundle myKillerBundle = new Bundle();
							myKillerBundle.putInt("CALLBACK_DELAY", 8);
							myKillerBundle.putString("CALLBACK_NUMBER", phoneNumber);
							intent.putExtras(myKillerBundle);
							activity.startActivity(intent);
						}
						catch (Exception e)
						{
							DebugLog.logError("CallerID", e);
							DebugLog.log("CallerID", e.getMessage());
						}
						break;
					default:
						break;
				}
			}
			catch (Exception e)
			{
				DebugLog.logError("CallerID", e);
			}
		}
	}

	public final void doAnswerWithSpeakerOn()
	{
		try
		{
			if (isLimited || previewMode || isSettingPhoto)
			{
			}
			else
			{
				DebugLog.log("CallerID", "mcallerid_speaker button clicked ");
				try
				{
					acceptCall();
					goToDialer();
					AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
					am.setMode(AudioManager.MODE_IN_CALL);
					am.setSpeakerphoneOn(true);
				}
				catch (Exception e)
				{
					DebugLog.logError("CallerID", e);
					DebugLog.log("CallerID", e.getMessage());
				}
			}
		}
		catch (Exception e)
		{
			DebugLog.logError("CallerID", e);
		}
	}

	public final void doMute()
	{
		if (isLimited || previewMode || muteRequested || isSettingPhoto)
		{
		}
		else
		{
			try
			{
				if (audioManager == null)
				{
					audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				}
				int original_audio_mode = audioManager.getRingerMode();
				Intent intent_audio_mode = new Intent();
				Bundle myKillerBundle_audio_mode = new Bundle();
				myKillerBundle_audio_mode.putInt("COMMAND", 8);
				myKillerBundle_audio_mode.putInt("ORIGINAL_AUDIO_MODE", original_audio_mode);
				intent_audio_mode.putExtras(myKillerBundle_audio_mode);
				intent_audio_mode.setAction("custom.action.AreaCodeService");
				intent_audio_mode.setPackage(activity.getPackageName());
				activity.startService(intent_audio_mode);
				audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
				ringerMuted = true;
				muteRequested = true;
			}
			catch (Exception e)
			{
				DebugLog.logError("CallerID", e);
				DebugLog.log("CallerID", e.getMessage());
			}
		}
	}

	public final void setDefaultPhoto()
	{
		try
		{
			boolean hasValidBG = false;
			boolean is_SDCard_Avaliable = ImageManager.hasStorage(false);
			if (is_SDCard_Avaliable == false)
			{
			}
			else
			{
				long start_time = System.currentTimeMillis();
				try
				{
					Bitmap b = BitmapFactory.decodeFile("/sdcard/rocketdial/CallerID_Default.png");
					if (b != null)
					{
						hasValidBG = true;
						pictureView.setImageBitmap(b);
						defaultBitmap = b;
					}
					else
					{
						hasValidBG = false;
					}
				}
				catch (Exception e)
				{
					DebugLog.logError("CallerID", e);
					hasValidBG = false;
				}
				catch (OutOfMemoryError e)
				{
					Log.d("CallerID", "OutofMemoryError happened");
					hasValidBG = false;
				}
				long end_time = System.currentTimeMillis();
				DebugLog.log("CallerID", "Decode HD photo from SD card used time = " + (end_time - start_time));
			}
			if (hasValidBG)
			{
			}
			else
			{
				pictureView.setImageResource(R.drawable.callerdefault);
			}
		}
		catch (Exception e)
		{
			DebugLog.logError("CallerID", e);
		}
	}

	protected final void pickPhoto()
	{
		if (isGalleryInstalled())
		{
			try
			{
				DebugLog.log("CallerID", "In clearMissingCallNotification");
				Intent cropPhotoIntent = new Intent("rocketdial.android.intent.action.GET_CONTENT");
				cropPhotoIntent.addCategory("android.intent.category.DEFAULT");
				cropPhotoIntent.setComponent(new ComponentName("com.inteligeen.gallery", "com.inteligeen.gallery.GalleryPicker"));
				cropPhotoIntent.setType("image/*");
				cropPhotoIntent.putExtra("crop", "true");
				int fixed_width = 2048;
				int fixed_height = 2048;
				int real_width = 2048;
				int real_height = 2048;
				if (screenWidth < screenHeight)
				{
					fixed_width = screenWidth;
				}
				else
				{
					fixed_width = screenHeight;
				}
				if (screenWidth < screenHeight)
				{
					fixed_height = screenHeight;
				}
				else
				{
					fixed_height = screenWidth;
				}
				// Scale the crop size so the shorter side is at most 2048 pixels
				if (fixed_width > 2048)
				{
					real_height = (int) ((float) fixed_height / fixed_width * 2048.0F);
					real_width = 2048;
				}
				else
				{
					real_width = fixed_width;
					real_height = fixed_height;
				}
				if (screenWidth != 0)
				{
					DebugLog.log("CallerID", "User outputX = " + real_width);
					cropPhotoIntent.putExtra("outputX", real_width);
				}
				else
				{
					DebugLog.log("CallerID", "User outputX = 96");
					cropPhotoIntent.putExtra("outputX", 96);
				}
				if (screenHeight != 0)
				{
					DebugLog.log("CallerID", "User outputY = " + real_height);
					cropPhotoIntent.putExtra("outputY", real_height);
				}
				else
				{
					DebugLog.log("CallerID", "User outputY = 96");
					cropPhotoIntent.putExtra("outputY", 96);
				}
				cropPhotoIntent.putExtra("return-data", true);
				cropPhotoIntent.putExtra("calleriddefault", true);
				startActivityForResult(cropPhotoIntent, 23);
			}
			catch (Exception e)
			{
				DebugLog.logError("CallerID", e);
			}
		}
		else
		{
			SharedPreferences prefs = activity.getSharedPreferences("ROCKETDIAL2.6", 0);
			boolean hasAsked = false;
			if (prefs != null)
			{
				hasAsked = prefs.getBoolean("ASKEDFORROCKETPHOTOPICKER", false);
				// If User hasn't told me to 'never ask again' then we will ask
				if (hasAsked == false)
				{
					AlertDialog picker_alert_dialog = new AlertDialog.Builder(activity)

							.setTitle(mResource.getString(R.string.rocketphotopicke_available))

							.setMessage(mResource.getString(R.string.message_rocketphotopicke_available))

							.setPositiveButton(RocketDial.mResource.getString(R.string.okbutton), new PositiveClickListener(this))

							.setNeutralButton(RocketDial.mResource.getString(R.string.laterbutton), new NeutralClickListener(this))

							.setNegativeButton(RocketDial.mResource.getString(R.string.neverask), new NegativeClickListener(this, prefs))

							.create();
					picker_alert_dialog.setCanceledOnTouchOutside(true);
					picker_alert_dialog.show();
				}
			}
			if (hasAsked)
			{
				try
				{
					startActivityForResult(CallerID.createCropIntent(), 1);
				}
				catch (ActivityNotFoundException ex)
				{
					Toast.makeText(this, R.string.photoPickerNotFoundText, Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	protected final void takePhoto()
	{
		try
		{
			photoDir.mkdirs();
			File photo_dir = photoDir;
			long dateTaken = System.currentTimeMillis();
			String filename = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss").format(new Date(dateTaken)) + ".jpg";
			photoFile = new File(photo_dir, filename);
			final File photo = photoFile;
			final Intent intent = new Intent("android.media.action.IMAGE_CAPTURE", null);
			intent.putExtra("output", Uri.fromFile(photo));
			startActivityForResult(intent, 3023);
		}
		catch (ActivityNotFoundException ex)
		{
			Toast.makeText(this, R.string.photoPickerNotFoundText, Toast.LENGTH_LONG).show();
		}
		catch (RuntimeException e)
		{
			DebugLog.logError("CallerID", e);
			Toast.makeText(this, R.string.photoPickerNotFoundText, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		DebugLog.log("CallerID", "Got Activity Result");
		if (requestCode == 1)
		{
			// if user choose CANCEL from Photo Chooser, data is null and user should use default photo
			if (data != null)
			{
				try
				{
					Bitmap photo = data.getParcelableExtra("data");
					if (photo != null)
					{
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
						if (ImageManager.hasStorage(true) == true)
						{
							ImageManager.addImage(activity.getContentResolver(), "CallerID_Default", 0L, null, "/sdcard/rocketdial/",
									"CallerID_Default" + ".png", photo, null, null, false);
							photoSource = 1;
						}
						else
						{
							photoSource = 5;
							Toast.makeText(activity, mResource.getString(R.string.storeage_not_avaliable), Toast.LENGTH_SHORT).show();
						}
					}
					setDefaultPhoto();
				}
				catch (Exception e)
				{
					DebugLog.logError("CallerID", e);
				}
			}
		}
		else if (requestCode == 3023)
		{
			try
			{
				final File photo = photoFile;
				try
				{
					if (Build.VERSION.SDK_INT < 8)
					{
						Toast.makeText(this, mResource.getString(R.string.version22required), Toast.LENGTH_LONG).show();
					}
					else
					{
						// Scan the new photo file so that it can be cropped
						String[] paths = new String[] { photo.getAbsolutePath() };
						final String[] mimeTypes = new String[1];
						MediaScannerConnection.scanFile(this, paths, mimeTypes, null);
						Uri uri = Uri.fromFile(photo);
						Intent intent = new Intent("com.android.camera.action.CROP");
						intent.setDataAndType(uri, "image/*");
						intent.putExtra("crop", "true");
						int real_Width;
						if (screenWidth < screenHeight)
						{
							real_Width = screenWidth;
						}
						else
						{
							real_Width = screenHeight;
						}
						int real_Height;
						if (screenWidth < screenHeight)
						{
							real_Height = screenHeight;
						}
						else
						{
							real_Height = screenWidth;
						}
						// Scale the crop size so the shorter side is at most 240 pixels
						if (real_Width > 240)
						{
							real_Height = (int) ((float) real_Height / real_Width * 240.0F);
							real_Width = 240;
						}
						if (screenWidth != 0)
						{
							DebugLog.log("CallerID", "User outputX = " + real_Width);
							intent.putExtra("outputX", real_Width);
						}
						else
						{
							DebugLog.log("CallerID", "User outputX = 96");
							intent.putExtra("outputX", 96);
						}
						if (screenHeight != 0)
						{
							DebugLog.log("CallerID", "User outputY = " + real_Height);
							intent.putExtra("outputY", real_Height);
						}
						else
						{
							DebugLog.log("CallerID", "User outputY = 96");
							intent.putExtra("outputY", 96);
						}
						intent.putExtra("return-data", true);
						startActivityForResult(intent, 1);
					}
				}
				catch (Exception e)
				{
					Log.e("CallerID", "Cannot crop image", e);
					Toast.makeText(this, mResource.getString(R.string.photoPickerNotFoundText), Toast.LENGTH_LONG).show();
				}
			}
			catch (Exception e)
			{
				DebugLog.logError("CallerID", e);
			}
		}
		else if (requestCode == 23)
		{
			DebugLog.log("CallerID", "requestCode == PHOTO_PICKED_WITH_ROCKET_PHOTO_PICKER");
			// if user choose CANCEL from Photo Chooser, data is null and user should use default photo
			if (data != null)
			{
				try
				{
					Uri photo = data.getParcelableExtra("data");
					if (photo != null)
					{
						if (ImageManager.hasStorage(true) == true)
						{
							photoSource = 1;
						}
						else
						{
							photoSource = 5;
							Toast.makeText(activity, mResource.getString(R.string.storeage_not_avaliable), Toast.LENGTH_SHORT).show();
						}
					}
					setDefaultPhoto();
				}
				catch (Exception e)
				{
					DebugLog.logError("CallerID", e);
				}
				catch (OutOfMemoryError e)
				{
					DebugLog.log("CallerID", "Got OutOfMemory Error");
				}
			}
		}
	}

	/**
	 * Back key only works in Set Photo and preview modes
	 */
	@Override
	public void onBackPressed()
	{
		if (finishOnBack)
		{
			super.onBackPressed();
		}
		else
		{
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try
		{
			long main_start_time = System.currentTimeMillis();
			Window CallerIDWindow = getWindow();
			CallerIDWindow.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
			CallerIDWindow.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			DebugLog.log("CallerID", "in CallerID onCreate");
			activity = this;
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			Intent current_intent = getIntent();
			String action = current_intent.getAction();
			previewMode = false;
			if (current_intent != null)
			{
				Bundle bundle = current_intent.getExtras();
				if (bundle != null)
				{
					previewMode = bundle.getBoolean("PREVIEWMODE");
				}
			}
			if ((action != null) && (action.equals("com.inteligeen.setcalleridphoto")))
			{
				DebugLog.log("CallerID", "this is set photo for caller ID intent");
				finishOnBack = true;
				phoneNumber = "12345678";
				isSettingPhoto = true;
				readPreferences(activity);
				style = 0;
				owner = this;
				try
				{
					boolean hasLocalCalleridBackground = false;
					File customized_background = new File("/sdcard/rocketdial/CallerID_Default.png");
					hasLocalCalleridBackground = customized_background.exists();
					if (hasLocalCalleridBackground)
					{
						photoSource = 1;
					}
					else
					{
						photoSource = 2;
					}
				}
				catch (Exception e)
				{
					DebugLog.logError("CallerID", e);
				}
				initResources();
				switch (style)
				{
				// Full Screen No buttons
					case 0:
						setContentView(R.layout.callerid_fullscreen);
						break;
					// Full Screen App buttons
					case 1:
						setContentView(R.layout.callerid_fullscreen_pushbuttons);
						break;
					// Small Picture
					case 2:
						setContentView(R.layout.callerid_smallpic);
						getWindow().setBackgroundDrawableResource(R.drawable.callerid_background2);
						break;
					case 3:
						setContentView(R.layout.callerid_smallpic_pushbuttons);
						getWindow().setBackgroundDrawableResource(R.drawable.callerid_background2);
						break;
					default:
						setContentView(R.layout.callerid_smallpic);
						getWindow().setBackgroundDrawableResource(R.drawable.callerid_background2);
						break;
				}
				fillLayout(style);
				showPhotoChooser();
				isLimited = true;
			}
			else if (((action != null) && (action.equals("com.inteligeen.previewcontact"))) || (previewMode == true))
			{
				DebugLog.log("CallerID", "this is Caller ID for Preview ");
				style = 0;
				finishOnBack = true;
				Bundle currentBundle = getIntent().getExtras();
				if (currentBundle != null)
				{
					contactId = currentBundle.getInt("CONTACTID");
					phoneNumber = currentBundle.getString("CONTACT_PHONENUMBER");
				}
				readPreferences(activity);
				if (Build.VERSION.SDK_INT >= 11)
				{
					RD_Configuration.b_Config_SupportRestrictedContactDB = false;
				}
				owner = this;
				initResources();
				switch (style)
				{
				// Full Screen No buttons
					case 0:
						setContentView(R.layout.callerid_fullscreen);
						break;
					// Full Screen App buttons
					case 1:
						setContentView(R.layout.callerid_fullscreen_pushbuttons);
						break;
					// Small Picture
					case 2:
						setContentView(R.layout.callerid_smallpic);
						getWindow().setBackgroundDrawableResource(R.drawable.callerid_background2);
						break;
					case 3:
						setContentView(R.layout.callerid_smallpic_pushbuttons);
						getWindow().setBackgroundDrawableResource(R.drawable.callerid_background2);
						break;
					default:
						setContentView(R.layout.callerid_smallpic);
						getWindow().setBackgroundDrawableResource(R.drawable.callerid_background2);
						break;
				}
				fillLayout(style);
				isLimited = true;
			}
			else
			{
				DebugLog.log("CallerID", "this is Caller ID for Real incoming calls ");
				// AreaCodeService passes the caller's number and its formatted form as extras
				Bundle callBundle = current_intent.getExtras();
				if (callBundle != null)
				{
					phoneNumber = callBundle.getString(AreaCodeService.CONTACT_PHONENUMBER);
					formattedNumber = callBundle.getString("CALLERID_FORMATED_SHOWN_PHONENUMBER", phoneNumber);
					contactId = callBundle.getInt("CALLERID_CONTACT_ID", -1);
				}
				if (prefsLoaded == false)
				{
					DebugLog.log("CallerID", "Not Prepared, start to read Preference ");
					readPreferences(activity);
					if (Build.VERSION.SDK_INT >= 11)
					{
						RD_Configuration.b_Config_SupportRestrictedContactDB = false;
					}
				}
				else
				{
					DebugLog.log("CallerID", "Preference Prepared Already");
				}
				/* 2. start draw the layout */
				DebugLog.log("CallerID", "mStyle = " + style);
				switch (style)
				{
				// Full Screen No buttons
					case 0:
						setContentView(R.layout.callerid_fullscreen);
						break;
					// Full Screen App buttons
					case 1:
						setContentView(R.layout.callerid_fullscreen_pushbuttons);
						break;
					// Small Picture
					case 2:
						setContentView(R.layout.callerid_smallpic);
						getWindow().setBackgroundDrawableResource(R.drawable.callerid_background2);
						break;
					case 3:
						setContentView(R.layout.callerid_smallpic_pushbuttons);
						getWindow().setBackgroundDrawableResource(R.drawable.callerid_background2);
						break;
					default:
						setContentView(R.layout.callerid_smallpic);
						getWindow().setBackgroundDrawableResource(R.drawable.callerid_background2);
						break;
				}
				AreaCodeService.storedCallerIDActivity = activity;
				initResources();
				if ((sms1 == null) || (sms1.equals("NULLSTR")))
				{
					sms1 = mResource.getString(R.string.predefinedsms1);
				}
				if ((sms2 == null) || (sms2.equals("NULLSTR")))
				{
					sms2 = mResource.getString(R.string.predefinedsms2);
				}
				if ((sms3 == null) || (sms3.equals("NULLSTR")))
				{
					sms3 = mResource.getString(R.string.predefinedsms3);
				}
				if ((sms4 == null) || (sms4.equals("NULLSTR")))
				{
					sms4 = mResource.getString(R.string.predefinedsms4);
				}
				owner = this;
				DebugLog.log("CallerID", "Get mphonenumber = " + phoneNumber);
				DebugLog.log("CallerID", "formated_phonenumber_shown = " + formattedNumber);
				DebugLog.log("CallerID", "location_Str = " + locationText);
				fillLayout(style);
				prefsLoaded = false;
				contact = null;
				long main_end_time = System.currentTimeMillis();
				DebugLog.log("CallerID", "!!!!!!!!OnCreate used time = " + (main_end_time - main_start_time));
			}
		}
		catch (Exception e)
		{
			DebugLog.logError("CallerID", e);
			DebugLog.log("CallerID", e.getMessage());
			if (activity != null)
			{
				activity.finish();
			}
		}
		catch (OutOfMemoryError e)
		{
			e.printStackTrace();
			DebugLog.log("CallerID", e.getMessage());
			if (activity != null)
			{
				activity.finish();
			}
		}
	}

	/**
	 * This is called to do the inflating when * The Menu key is pressed the first time.
	 * 
	 * @param menu
	 *            The Menu we're filling.
	 * @return true to display the menu, false otherwise.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		if (isLimited)
		{
			menu.add(0, 1, 0, mResource.getString(R.string.intent_set_callerid_default_background_picture));
		}
		else
		{
			menu.add(0, 10, 0, mResource.getString(R.string.description_target_answer));
			menu.add(0, 11, 0, mResource.getString(R.string.description_target_decline));
			menu.add(0, 12, 0, mResource.getString(R.string.mute));
			menu.add(0, 13, 0, mResource.getString(R.string.answer_with_speaker_on));
			menu.add(0, 14, 0, mResource.getString(R.string.sendtextmessage));
			menu.add(0, 15, 0, mResource.getString(R.string.callback));
		}
		return true;
	}

	// Release the cached photo bitmap
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		defaultBitmap = null;
		System.gc();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg)
	{
		try
		{
			if (keyCode == KeyEvent.KEYCODE_ENDCALL)
			{
				if (isLimited || previewMode)
				{
					return true;
				}
				else
				{
					/**
					 * 1. Decline call here, but not when the user is already in a call.
					 */
					if (!Common.util_checkIsInCall(this))
					{
						DebugLog.log("CallerID", "Not in a call ");
						declineCall();
					}
					DebugLog.log("CallerID", "In a call, do nothing ");
				}
			}
			else if (keyCode == KeyEvent.KEYCODE_CALL)
			{
				if (isLimited || previewMode)
				{
					return true;
				}
				else
				{
					/**
					 * 1. Accept call here
					 */
					acceptCall();
					goToDialer();
				}
			}
			else if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK)
			{
				if (isLimited || previewMode)
				{
					return true;
				}
			}
		}
		catch (Exception e)
		{
			DebugLog.logError("CallerID", e);
		}
		return super.onKeyUp(keyCode, msg);
	}

	/**
	 * This is called when a menu item is selected.
	 * 
	 * @param item
	 *            The MenuItem that was selected.
	 * @return True if we processed the menu item, false otherwise.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean res = true;
		try
		{
			switch (item.getItemId())
			{
			// Decline call
				case 11:
					declineCall();
					break;
				// Answer call
				case 10:
					acceptCall();
					goToDialer();
					break;
				case 12:
					doMute();
					break;
				case 13:
					doAnswerWithSpeakerOn();
					break;
				case 14:
					dosmsback();
					break;
				case 15:
					doCallBack();
					break;
				// 1 for Set Photo Mode
				case 1:
					showPhotoChooser();
					break;
				default:
					res = false;
					break;
			}
		}
		catch (Exception e)
		{
			DebugLog.logError("CallerID", e);
		}
		return res;
	}

	@Override
	protected void onPause()
	{
		try
		{
			/*
			 * 1. Unregister the receivers if registered
			 */
			if (serviceReceiver != null)
			{
				unregisterReceiver(serviceReceiver);
			}
			if (deliverReceiver != null)
			{
				unregisterReceiver(deliverReceiver);
			}
		}
		catch (Exception e)
		{
			DebugLog.logError("CallerID", e);
		}
		System.gc();
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		try
		{
			IntentFilter SendSMSfilter = new IntentFilter(Common.SMS_SEND_ACTIOIN);
			serviceReceiver = new mServiceReceiver(this);
			// From Android 14 a receiver for the app's own broadcasts must say it is not exported
			if (Build.VERSION.SDK_INT >= 33)
			{
				registerReceiver(serviceReceiver, SendSMSfilter, Context.RECEIVER_NOT_EXPORTED);
			}
			else
			{
				registerReceiver(serviceReceiver, SendSMSfilter);
			}
			IntentFilter DeliverSMSfilter = new IntentFilter(Common.SMS_DELIVERED_ACTION);
			deliverReceiver = new mDeliverReceiver(this);
			// From Android 14 a receiver for the app's own broadcasts must say it is not exported
			if (Build.VERSION.SDK_INT >= 33)
			{
				registerReceiver(deliverReceiver, DeliverSMSfilter, Context.RECEIVER_NOT_EXPORTED);
			}
			else
			{
				registerReceiver(deliverReceiver, DeliverSMSfilter);
			}
		}
		catch (Exception e)
		{
			DebugLog.logError("CallerID", e);
		}
		super.onResume();
	}

	/**
	 * Finds the contact with the given id, in the form the phone number lookup gives.
	 */
	private static ContactField findContactById(Context context, int id)
	{
		Contact found = ContactData.getInstance(context).Internal_getContactonContactID(context, id);
		if (found == null)
		{
			return null;
		}
		ContactField field = new ContactField();
		field.contactid = found.contactid;
		field.displayname = found.displayname;
		field.photo_id = found.photo_id;
		return field;
	}

	private static class SpeakerClickListener implements View.OnClickListener
	{
		final CallerID owner;

		SpeakerClickListener(CallerID owner)
		{
			this.owner = owner;
		}

		@Override
		public void onClick(View v)
		{
			owner.doAnswerWithSpeakerOn();
		}
	}

	private static class MuteClickListener implements View.OnClickListener
	{
		final CallerID owner;

		MuteClickListener(CallerID owner)
		{
			this.owner = owner;
		}

		@Override
		public void onClick(View v)
		{
			owner.doMute();
		}
	}

	private static class CallbackClickListener implements View.OnClickListener
	{
		final CallerID owner;

		CallbackClickListener(CallerID owner)
		{
			this.owner = owner;
		}

		@Override
		public void onClick(View v)
		{
			owner.doCallBack();
		}
	}

	private static class SmsClickListener implements View.OnClickListener
	{
		final CallerID owner;

		SmsClickListener(CallerID owner)
		{
			this.owner = owner;
		}

		@Override
		public void onClick(View v)
		{
			owner.dosmsback();
		}
	}

	private static class AcceptClickListener implements View.OnClickListener
	{
		final CallerID owner;

		AcceptClickListener(CallerID owner)
		{
			this.owner = owner;
		}

		@Override
		public void onClick(View v)
		{
			owner.acceptCall();
			owner.goToDialer();
		}
	}

	private static class DeclineClickListener implements View.OnClickListener
	{
		final CallerID owner;

		DeclineClickListener(CallerID owner)
		{
			this.owner = owner;
		}

		@Override
		public void onClick(View v)
		{
			owner.declineCall();
		}
	}

	/**
	 * Choice of the Set Photo dialog: album, camera, or (when a user defined photo exists) back
	 * to the default photo.
	 */
	private static class PhotoChoiceListener implements DialogInterface.OnClickListener
	{
		final CallerID owner;

		PhotoChoiceListener(CallerID owner)
		{
			this.owner = owner;
		}

		@Override
		public void onClick(DialogInterface dialog, int item)
		{
			if (item == 0)
			{
				owner.pickPhoto();
			}
			else if (item == 1)
			{
				owner.takePhoto();
			}
			else if (item == 2)
			{
				new File("/sdcard/rocketdial/CallerID_Default.png").delete();
				owner.photoSource = 2;
				photoUri = null;
				defaultBitmap = null;
				DebugLog.log("CallerID", "photo source is " + owner.photoSource);
				owner.setDefaultPhoto();
			}
		}
	}

	/**
	 * Sends the chosen predefined SMS to the caller, or opens the messaging app for the last item.
	 */
	private static class SmsItemListener implements DialogInterface.OnClickListener
	{
		final CallerID owner;
		final String number;

		SmsItemListener(CallerID owner, String number)
		{
			this.owner = owner;
			this.number = number;
		}

		@Override
		public void onClick(DialogInterface dialog, int item)
		{
			try
			{
				if (item == 4)
				{
					Common.OP_sendSMSdirectly(owner.activity, number);
					return;
				}
				String[] texts = { sms1, sms2, sms3, sms4 };
				String smsText = texts[item];
				if ((smsText != null) && !smsText.equals(""))
				{
					Common.OP_sendQuickSMSdirectly(owner.activity, number, smsText);
				}
			}
			catch (Exception e)
			{
				DebugLog.logError("CallerID", e);
			}
		}
	}

	/**
	 * Opens the market page of the RocketDial photo picker.
	 */
	private static class PositiveClickListener implements DialogInterface.OnClickListener
	{
		final CallerID owner;

		PositiveClickListener(CallerID owner)
		{
			this.owner = owner;
		}

		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			Intent marketIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=com.inteligeen.gallery"));
			try
			{
				owner.startActivity(marketIntent);
			}
			catch (ActivityNotFoundException anfe)
			{
				Toast.makeText(owner, R.string.photoPickerNotFoundText, Toast.LENGTH_LONG).show();
			}
		}
	}

	private static class NeutralClickListener implements DialogInterface.OnClickListener
	{
		final CallerID owner;

		NeutralClickListener(CallerID owner)
		{
			this.owner = owner;
		}

		@Override
		public void onClick(DialogInterface dialog, int which)
		{
		}
	}

	/**
	 * Never ask again about the photo picker.
	 */
	private static class NegativeClickListener implements DialogInterface.OnClickListener
	{
		final CallerID owner;
		final SharedPreferences prefs;

		NegativeClickListener(CallerID owner, SharedPreferences prefs)
		{
			this.owner = owner;
			this.prefs = prefs;
		}

		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			prefs.edit().putBoolean("ASKEDFORROCKETPHOTOPICKER", true).commit();
		}
	}

	private static class mDeliverReceiver extends BroadcastReceiver
	{
		final CallerID owner;

		mDeliverReceiver(CallerID owner)
		{
			super();
			this.owner = owner;
		}

		@Override
		public void onReceive(Context context, Intent intent)
		{
			DebugLog.log("CallerID", "mServiceReceiver onReceive called ,intent = " + intent.toString());
			try
			{
				switch (getResultCode())
				{
					case Activity.RESULT_OK:
						Toast.makeText(owner.getBaseContext(), "SMS delivered", Toast.LENGTH_SHORT).show();
						break;
					case Activity.RESULT_CANCELED:
						Toast.makeText(owner.getBaseContext(), "SMS not delivered", Toast.LENGTH_SHORT).show();
						break;
				}
			}
			catch (Exception e)
			{
				e.getStackTrace();
			}
		}
	}

	private static class mServiceReceiver extends BroadcastReceiver
	{
		final CallerID owner;

		mServiceReceiver(CallerID owner)
		{
			super();
			this.owner = owner;
		}

		@Override
		public void onReceive(Context context, Intent intent)
		{
			Uri uri = intent.getData();
			DebugLog.log("CallerID", "~~~~~~~~~~mServiceReceiver onReceive called ,intent = " + intent.toString() + "uri = " + uri);
			try
			{
				switch (getResultCode())
				{
					case Activity.RESULT_OK:
						Toast.makeText(owner.activity, CallerID.mResource.getString(R.string.sendtextmessage) + "  "
								+ CallerID.mResource.getString(R.string.success), Toast.LENGTH_SHORT).show();
						break;
					case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
						Toast.makeText(owner.activity, CallerID.mResource.getString(R.string.sendtextmessage) + "  "
								+ CallerID.mResource.getString(R.string.failed), Toast.LENGTH_SHORT).show();
						break;
					case SmsManager.RESULT_ERROR_RADIO_OFF:
						Toast.makeText(owner.activity, CallerID.mResource.getString(R.string.sendtextmessage) + "  "
								+ CallerID.mResource.getString(R.string.failed), Toast.LENGTH_SHORT).show();
						break;
					case SmsManager.RESULT_ERROR_NULL_PDU:
						Toast.makeText(owner.activity, CallerID.mResource.getString(R.string.sendtextmessage) + "  "
								+ CallerID.mResource.getString(R.string.failed), Toast.LENGTH_SHORT).show();
						break;
				}
			}
			catch (Exception e)
			{
				e.getStackTrace();
			}
		}
	}
}

package belvenex.rocketdial.pro.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.data.ContactData;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.tabs.DialScreenTab;
import belvenex.rocketdial.pro.utils.Common;
import belvenex.rocketdial.pro.utils.LogPrint;

@SuppressLint("WrongViewCast")
public class DialPad extends LinearLayout {

	private ImageView mbuttonlist = null;
	private RDDialPadButtonView button_num15 = null;
	private RDDialPadButtonView button_num17 = null;
	
	private View mview = null;
	private Context context = null;
	private DialPad self;
	private DrawableTextView m_TextView_numberscreen = null;
	
	private int mdialpad_bottombar_target = 1;
	public StringBuffer m_textClickedByUser = new StringBuffer();
	
	public static View mdialpadbottombarview;
	
	private ImageButton mdialpad_bottombar_fastswitch = null;
	private ImageButton mhidedialpadbutton = null;
	private ImageButton mdialpad_bottombar_callbutton = null;
	private ImageButton mdialpad_bottombar_callbutton_sim2 = null;
	
	public static int morientation;
		
	@SuppressLint("WrongViewCast")
	public void initializeDialPadView(int dialpadstyle) {
		try {
			LogPrint.LogOut("RocketDial.DialPad","Dialpad initializeNormalDialpad .... , style = "+ dialpadstyle);
			DialPadParams dpparams = generateParams();
			// These dimension lookups discard their results. The pad size is always computed from
			// the display size below.
			context.getResources().getDimensionPixelSize(R.dimen.dialpad_width);
			context.getResources().getDimensionPixelSize(R.dimen.dialpad_height);

			Display disp = RocketDial.self.getWindowManager().getDefaultDisplay();
			int activitywidth = 0;
			int activityheight = 0;
			Point outP = new Point();
			int osversion = android.os.Build.VERSION.SDK_INT;
			
			// Display.getSize is only available from API 13. Older systems fall back to the
			// deprecated getWidth and getHeight, so both branches fill the same two values.
			if (osversion >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) // API 13
			{
				disp.getSize(outP);
				activityheight = outP.y;
				activitywidth = outP.x;
			}
			else
			{
				activityheight = disp.getHeight();
				activitywidth = disp.getWidth();		
			}
			// Base row height in dp. It becomes pixels only when multiplied by RocketDial.density.
			int recommened_row_height = 57;
			if (Common.isTablet(context) == true)
			{
				recommened_row_height = 80; 
			}
									 
			switch (dialpadstyle) {
			case 0: {
				
				LogPrint.LogOut("RocketDial.DialPad","Dialpad initializeNormalDialpad NORMAL ");

				// Landscape sizes the pad from the screen height, not from rows: it takes off 50dp
				// for the bottom bar and 25dp more, then widens by 1/0.9. With a 720 px high
				// display at density 2.0 the height is 720 - 100 - 50 = 570 px and the width is
				// about 633 px.
				if (morientation == Configuration.ORIENTATION_LANDSCAPE) {
					int height = (int) (activityheight - 50 * RocketDial.density - 25* RocketDial.density);
					// Height divided by 0.9 makes the landscape pad about 11% wider than it is
					// tall.
					int width = (int) ((float) height / 0.9F);
					
					LogPrint.LogOut("RocketDial.DialPad","Got dimensioned Pixel size (heightactivity) =" + activityheight);						
					LogPrint.LogOut("RocketDial.DialPad","Got dimensioned Pixel size (height) =" + height);
					LogPrint.LogOut("RocketDial.DialPad","Got dimensioned Pixel size (width) =" + width);
					LayoutParams ly;
					mview = new DialpadLayout_Landscape(context, dpparams);
					ly = new LayoutParams(width, height);
					// Anchored bottom-right so the landscape pad stays beside the content instead
					// of covering it from the left.
					ly.gravity = Gravity.BOTTOM | Gravity.RIGHT;
					mview.setLayoutParams(ly);
					button_num17 = (RDDialPadButtonView) mview
							.findViewById(R.id.button17);

				} else {

					int width = activitywidth;

					// Portrait and the side-bar styles use a fixed five rows of keys scaled to the
					// screen density. A 57dp row at density 3.0 gives 57 * 3.0 * 5 = 855 px.
					// Tablets use 80dp rows instead.
					int height = (int) (recommened_row_height * RocketDial.density * 5.0F);

					LogPrint.LogOut("RocketDial.DialPad","Got dimensioned Pixel size (height) =" + height);
					LogPrint.LogOut("RocketDial.DialPad","Got dimensioned Pixel size (width) =" + width);
					LayoutParams ly;

					mview = new DialpadLayout(context, dpparams);

					ly = new LayoutParams(width, height);
					ly.gravity = Gravity.BOTTOM;
					mview.setLayoutParams(ly);
				}

				break;
			}
			case 1: {
				
				LogPrint.LogOut("RocketDial.DialPad","Dialpad initializeNormalDialpad SIDE BAR RIGHT ");

				int width = activitywidth;

				int height = (int) (recommened_row_height * RocketDial.density * 5.0F);
				
				LogPrint.LogOut("RocketDial.DialPad","Got dimensioned Pixel size (height) =" + height);
				LogPrint.LogOut("RocketDial.DialPad","Got dimensioned Pixel size (width) =" + width);
				LayoutParams ly;

				mview = new DialpadLayout_Button_On_Right(context, dpparams);

				ly = new LayoutParams(width, height);
				ly.gravity = Gravity.BOTTOM;
				mview.setLayoutParams(ly);
				break;
			}
			case 2: {
				
				LogPrint.LogOut("RocketDial.DialPad","Dialpad initializeNormalDialpad SIDE BARS LEFT ");
				
				int width = activitywidth;
								
				int height = (int) (recommened_row_height * RocketDial.density * 5.0F);
				
				LogPrint.LogOut("RocketDial.DialPad","Got dimensioned Pixel size (height) =" + height);
				LogPrint.LogOut("RocketDial.DialPad","Got dimensioned Pixel size (width) =" + width);
				LayoutParams ly;

				mview = new DialpadLayout_Button_On_Left(context, dpparams);

				ly = new LayoutParams(width, height);
				ly.gravity = Gravity.BOTTOM;
				mview.setLayoutParams(ly);
				break;
			}
			case 3: {
				
				LogPrint.LogOut("RocketDial.DialPad","Dialpad initializeNormalDialpad BOTTOM ");

				int width = activitywidth;

				int height = (int) (recommened_row_height * RocketDial.density * 5.0F);
				
				LogPrint.LogOut("RocketDial.DialPad","Got dimensioned Pixel size (height) =" + height);
				LogPrint.LogOut("RocketDial.DialPad","Got dimensioned Pixel size (width) =" + width);
				LayoutParams ly;

				mview = new DialpadLayout_Bottom(context, dpparams);
				// Only the BOTTOM style looks up the button list, keys 15 and 17 and the number
				// screen. In the other styles these fields keep their previous values.
				mbuttonlist = (ImageView) mview.findViewById(R.id.buttonlist);
				button_num17 = (RDDialPadButtonView) mview.findViewById(R.id.button17);
				button_num15 = (RDDialPadButtonView) mview.findViewById(R.id.button15);
				m_TextView_numberscreen = (DrawableTextView) mview.findViewById(R.id.phonenumberscreen);
				ly = new LayoutParams(width, height);
				ly.gravity = Gravity.BOTTOM;
				mview.setLayoutParams(ly);

				long s = System.currentTimeMillis();
				// The bottom bar is held in a static field, so only one bar exists across all
				// DialPad instances. Each BOTTOM initialisation replaces it and adds it to the
				// window content again.
				mdialpadbottombarview = initDialPadBottombarView();
				long e = System.currentTimeMillis();
				Log.e("RocketDial.DialPad", "generated bottom bar used time = "	+ (e - s));
				
				// All wiring of the bar's buttons is skipped when the bar could not be built. The
				// layout params set after this block still use the field, so a null bar ends up in
				// the catch below.
				if (mdialpadbottombarview != null) {
					if (RD_Configuration.bUseCustomBackgroundForDialPadBottomBar){
						mdialpadbottombarview.setBackgroundDrawable(((RocketDial) context).mSkinResource.getDrawable(R.drawable.custom_bg_dialpad_bottombar));
					}
					else
					{
						mdialpadbottombarview.setBackgroundDrawable(((RocketDial) context).mSkinResource.getDrawable(R.drawable.tabhost_background));
					}
					
					mhidedialpadbutton = (ImageButton) mdialpadbottombarview.findViewById(R.id.dialpad_bottombar_hidedialpad);
					mhidedialpadbutton.setImageDrawable(((RocketDial) context).mSkinResource.getDrawable(R.drawable.dialpad_down));
					mhidedialpadbutton.setBackgroundResource(R.drawable.ripplebackground);
					mhidedialpadbutton.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v) 
						{		
							// The hide button acts on whichever tab is showing. Each tab's adapter
							// is checked for null because a tab that was never opened may have
							// none yet.
							if (RocketDial.self.mTabHostManager.getCurrentTabTag().equals("TABID_DIAL") && RocketDial.self.mDialScreenAdapter != null)
							{
								// State 1 is set before ShowDialPadToolBoxOnState so the dial
								// screen reads the new state when it redraws.
								DialScreenTab.bBottomBarState = 1;
								RocketDial.self.mDialScreenAdapter.ShowDialPadToolBoxOnState();
							}
							
							if (RocketDial.self.mTabHostManager.getCurrentTabTag().equals("TABID_CONTACTS") && RocketDial.self.mContactScreenAdapter != null)
							{
								RocketDial.self.mContactScreenAdapter.hideDialPad_NoToolbar();		
							}
							
							if (RocketDial.self.mTabHostManager.getCurrentTabTag().equals("TABID_FAVORITE") && RocketDial.self.mFavoriteScreenAdapter != null)
							{
								RocketDial.self.mFavoriteScreenAdapter.hideDialPad_NoToolbar();	
							}
							
							if (RocketDial.self.mTabHostManager.getCurrentTabTag().equals("TABID_GROUPVIEW") && RocketDial.self.mGroupScreenAdapter != null)
							{
								RocketDial.self.mGroupScreenAdapter.hideDialPad_NoToolbar();	
							}
							
						}
						});
					
					mdialpad_bottombar_callbutton = (ImageButton) mdialpadbottombarview.findViewById(R.id.dialpad_bottombar_dialbutton);
					mdialpad_bottombar_callbutton.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v) 
						{		
							// The number to call comes from the dial pad of the current tab, not
							// from this instance. The bar is shared between tabs, so this instance
							// may belong to a different tab.
							StringBuffer str = null;
							
							if (RocketDial.self.mTabHostManager.getCurrentTabTag().equals("TABID_DIAL") && RocketDial.self.mDialScreenAdapter != null && RocketDial.self.mDialScreenAdapter.dialpad !=null)
							{
								str = RocketDial.self.mDialScreenAdapter.dialpad.m_textClickedByUser;
							}
							
							if (RocketDial.self.mTabHostManager.getCurrentTabTag().equals("TABID_CONTACTS") && RocketDial.self.mContactScreenAdapter != null	&& RocketDial.self.mContactScreenAdapter.dialpad != null	)
							{
								str = RocketDial.self.mContactScreenAdapter.dialpad.m_textClickedByUser;	
							}
							
							if (RocketDial.self.mTabHostManager.getCurrentTabTag().equals("TABID_FAVORITE") && RocketDial.self.mFavoriteScreenAdapter != null && RocketDial.self.mFavoriteScreenAdapter.dialpad != null )
							{
								str = RocketDial.self.mFavoriteScreenAdapter.dialpad.m_textClickedByUser;		
							}
							
							if (RocketDial.self.mTabHostManager.getCurrentTabTag().equals("TABID_GROUPVIEW") && RocketDial.self.mGroupScreenAdapter != null && RocketDial.self.mGroupScreenAdapter.dialpad != null	)
							{
								str = RocketDial.self.mGroupScreenAdapter.dialpad.m_textClickedByUser;		
							}

							// An empty entry does not dial. It fills the current tab's pad with
							// the last dialled number, so a second press calls it back.
							if (str != null && !str.toString().equals("")) {
									// A SIM index of 0 is passed only when a SIM mode is set and
									// the dual call button is enabled. Otherwise -1 is passed,
									// which leaves the choice to OP_dialnumberdirectly.
									if (RD_Configuration.b_Config_SIMmode != 0 && RD_Configuration.b_Config_Enable_DualCallButton_DialPad == true )
									{
										Common.OP_dialnumberdirectly(context, str.toString(), 0);
									}
									else
									{
										Common.OP_dialnumberdirectly(context, str.toString(), -1);	
									}
									
									// The typed number is cleared 4 seconds after dialling. The
									// delay keeps it visible while the call starts.
									new Handler().postDelayed(new Runnable() {
										   public void run() {
											   clearUserClickNumber();
										   }
									}, 4000L);
	
							} else {
								String phoneNumber = null;
								phoneNumber = ContactData.getInstance(context).FLASH_GetLastPhoneNumber(context);
								// FLASH_GetLastPhoneNumber can return the literal text "null", so
								// that value is treated the same as no number.
								if (phoneNumber != null && !phoneNumber.equals("null")) 
								{
									if (RocketDial.self.mTabHostManager.getCurrentTabTag().equals("TABID_DIAL") && RocketDial.self.mDialScreenAdapter != null && RocketDial.self.mDialScreenAdapter.dialpad !=null)
									{
										RocketDial.self.mDialScreenAdapter.dialpad.setUserClickedNumber(phoneNumber);;
									}
									
									if (RocketDial.self.mTabHostManager.getCurrentTabTag().equals("TABID_CONTACTS") && RocketDial.self.mContactScreenAdapter != null	&& RocketDial.self.mContactScreenAdapter.dialpad != null	)
									{
										RocketDial.self.mContactScreenAdapter.dialpad.setUserClickedNumber(phoneNumber);	
									}
									
									if (RocketDial.self.mTabHostManager.getCurrentTabTag().equals("TABID_FAVORITE") && RocketDial.self.mFavoriteScreenAdapter != null && RocketDial.self.mFavoriteScreenAdapter.dialpad != null )
									{
										RocketDial.self.mFavoriteScreenAdapter.dialpad.setUserClickedNumber(phoneNumber);		
									}
									
									if (RocketDial.self.mTabHostManager.getCurrentTabTag().equals("TABID_GROUPVIEW") && RocketDial.self.mGroupScreenAdapter != null && RocketDial.self.mGroupScreenAdapter.dialpad != null	)
									{
										RocketDial.self.mGroupScreenAdapter.dialpad.setUserClickedNumber(phoneNumber);		
									}
									
								}
							}
						}
					});
					
					mdialpad_bottombar_callbutton.setOnLongClickListener(new View.OnLongClickListener()
					{						
						@Override
						public boolean onLongClick(View arg0) 
						{
							// A long press dials the best-matching contact only on the dial tab,
							// and only while this instance holds typed digits. Returning false
							// lets the system run its normal long-click handling as well.
							if ( RocketDial.self.mTabHostManager.getCurrentTabTag().equals("TABID_DIAL") && m_textClickedByUser != null && m_textClickedByUser.length() > 0 &&  RocketDial.self.mDialScreenAdapter != null)
							{
								RocketDial.self.mDialScreenAdapter.dialMostMatchedContact(0);
								new Handler().postDelayed(new Runnable() {
									 public void run() {
										   clearUserClickNumber();
									   }
								}, 4000L);
							}
							return false;
						}
					});
					
					// The second call button is wired only in SIM mode 1 with the dual button
					// enabled. It always dials with SIM index 1.
					if (RD_Configuration.b_Config_SIMmode == 1 && RD_Configuration.b_Config_Enable_DualCallButton_DialPad == true )
					{	
						mdialpad_bottombar_callbutton_sim2 = (ImageButton) mdialpadbottombarview.findViewById(R.id.dialpad_bottombar_dialbutton_sim2);
						mdialpad_bottombar_callbutton_sim2.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v) 
							{		
								StringBuffer str = null;
								
								if (RocketDial.self.mTabHostManager.getCurrentTabTag().equals("TABID_DIAL") && RocketDial.self.mDialScreenAdapter != null && RocketDial.self.mDialScreenAdapter.dialpad !=null)
								{
									str = RocketDial.self.mDialScreenAdapter.dialpad.m_textClickedByUser;
								}
								
								if (RocketDial.self.mTabHostManager.getCurrentTabTag().equals("TABID_CONTACTS") && RocketDial.self.mContactScreenAdapter != null	&& RocketDial.self.mContactScreenAdapter.dialpad != null	)
								{
									str = RocketDial.self.mContactScreenAdapter.dialpad.m_textClickedByUser;	
								}
								
								if (RocketDial.self.mTabHostManager.getCurrentTabTag().equals("TABID_FAVORITE") && RocketDial.self.mFavoriteScreenAdapter != null && RocketDial.self.mFavoriteScreenAdapter.dialpad != null )
								{
									str = RocketDial.self.mFavoriteScreenAdapter.dialpad.m_textClickedByUser;		
								}
								
								if (RocketDial.self.mTabHostManager.getCurrentTabTag().equals("TABID_GROUPVIEW") && RocketDial.self.mGroupScreenAdapter != null && RocketDial.self.mGroupScreenAdapter.dialpad != null	)
								{
									str = RocketDial.self.mGroupScreenAdapter.dialpad.m_textClickedByUser;		
								}
								if (str != null && !str.toString().equals("")) {
									Common.OP_dialnumberdirectly(context, str.toString(), 1);							
									new Handler().postDelayed(new Runnable() {
										   public void run() {
											   clearUserClickNumber();
										   }
									}, 4000L);
	
								} else {
									String phoneNumber = null;
									phoneNumber = ContactData.getInstance(context).FLASH_GetLastPhoneNumber(context);
									if (phoneNumber != null && !phoneNumber.equals("null")) 
									{
										if (RocketDial.self.mTabHostManager.getCurrentTabTag().equals("TABID_DIAL") && RocketDial.self.mDialScreenAdapter != null && RocketDial.self.mDialScreenAdapter.dialpad !=null)
										{
											RocketDial.self.mDialScreenAdapter.dialpad.setUserClickedNumber(phoneNumber);;
										}
										
										if (RocketDial.self.mTabHostManager.getCurrentTabTag().equals("TABID_CONTACTS") && RocketDial.self.mContactScreenAdapter != null	&& RocketDial.self.mContactScreenAdapter.dialpad != null	)
										{
											RocketDial.self.mContactScreenAdapter.dialpad.setUserClickedNumber(phoneNumber);	
										}
										
										if (RocketDial.self.mTabHostManager.getCurrentTabTag().equals("TABID_FAVORITE") && RocketDial.self.mFavoriteScreenAdapter != null && RocketDial.self.mFavoriteScreenAdapter.dialpad != null )
										{
											RocketDial.self.mFavoriteScreenAdapter.dialpad.setUserClickedNumber(phoneNumber);		
										}
										
										if (RocketDial.self.mTabHostManager.getCurrentTabTag().equals("TABID_GROUPVIEW") && RocketDial.self.mGroupScreenAdapter != null && RocketDial.self.mGroupScreenAdapter.dialpad != null	)
										{
											RocketDial.self.mGroupScreenAdapter.dialpad.setUserClickedNumber(phoneNumber);		
										}
										
									}
								}
							}
						});
						
						mdialpad_bottombar_callbutton_sim2.setOnLongClickListener(new View.OnLongClickListener()
						{						
							@Override
							public boolean onLongClick(View arg0) 
							{
								if ( RocketDial.self.mTabHostManager.getCurrentTabTag().equals("TABID_DIAL") && m_textClickedByUser != null && m_textClickedByUser.length() > 0 && RocketDial.self.mDialScreenAdapter != null)
								{
									RocketDial.self.mDialScreenAdapter.dialMostMatchedContact(1);
									new Handler().postDelayed(new Runnable() {
										 public void run() {
											   clearUserClickNumber();
										   }
									}, 4000L);
								}
								return false;
							}
						});
					}
							
					
					
					mdialpad_bottombar_fastswitch = (ImageButton) mdialpadbottombarview.findViewById(R.id.dialpad_bottombar_contacts);
					// The fast-switch target is read once, when the bar is built. A change to
					// BOTTOMSTYLE_MODE takes effect only after the pad is initialised again.
					final SharedPreferences setttings = context.getSharedPreferences("PREFS_NAME_PRIVATE", 0);
					mdialpad_bottombar_target = setttings.getInt("BOTTOMSTYLE_MODE", 1);
					
					// Targets 0 to 4 map to the dial, contacts, favorites, groups and search
					// icons. Any other stored value falls back to contacts, matching the default
					// of 1 read above.
					switch(mdialpad_bottombar_target)
					{
					case 0:
						mdialpad_bottombar_fastswitch.setImageDrawable(((RocketDial) context).mSkinResource.getDrawable(R.drawable.tabhost_icon_dialer));
						break;
					case 1:
						mdialpad_bottombar_fastswitch.setImageDrawable(((RocketDial) context).mSkinResource.getDrawable(R.drawable.tabhost_icon_contact));
						break;
					case 2:
						mdialpad_bottombar_fastswitch.setImageDrawable(((RocketDial) context).mSkinResource.getDrawable(R.drawable.tabhost_icon_favorites));
						break;							
					case 3:
						mdialpad_bottombar_fastswitch.setImageDrawable(((RocketDial) context).mSkinResource.getDrawable(R.drawable.tabhost_icon_groups));
						break;
					case 4:
						mdialpad_bottombar_fastswitch.setImageDrawable(((RocketDial) context).mSkinResource.getDrawable(R.drawable.tabhost_icon_search));
						break;
					default:
						mdialpad_bottombar_fastswitch.setImageDrawable(((RocketDial) context).mSkinResource.getDrawable(R.drawable.tabhost_icon_contact));
						break;
					}
					
					mdialpad_bottombar_fastswitch.setBackgroundResource(R.drawable.ripplebackground);
					mdialpad_bottombar_fastswitch.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v) 
						{	
							// Pressing the button for the tab already showing hides its dial pad.
							// Pressing it from any other tab switches to that tab.
							switch(mdialpad_bottombar_target)
							{
							case 0:
								if (RocketDial.self != null && RocketDial.self.mTabHostManager != null && RocketDial.self.mTabHostManager.getCurrentTabTag().equals("TABID_DIAL"))
								{
									RocketDial.self.mDialScreenAdapter.hideDialPad();	
								}
								else
								{
									RocketDial.self.mTabHostManager.switchTabByTAG("TABID_DIAL");	
								}
								
								
								break;
							case 1:
								if (RocketDial.self != null && RocketDial.self.mTabHostManager != null && RocketDial.self.mTabHostManager.getCurrentTabTag().equals("TABID_CONTACTS"))
								{
									RocketDial.self.mContactScreenAdapter.hideDialPad_NoToolbar();
								}
								else
								{
									RocketDial.self.mTabHostManager.switchTabByTAG("TABID_CONTACTS");	
								}
								
								break;
							case 2:
								if (RocketDial.self != null && RocketDial.self.mTabHostManager != null && RocketDial.self.mTabHostManager.getCurrentTabTag().equals("TABID_FAVORITE"))
								{
									RocketDial.self.mFavoriteScreenAdapter.hideDialPad_NoToolbar();		
								}
								else
								{
									RocketDial.self.mTabHostManager.switchTabByTAG("TABID_FAVORITE");	
								}
								
								break;							
							case 3:
								
								if (RocketDial.self != null && RocketDial.self.mTabHostManager != null && RocketDial.self.mTabHostManager.getCurrentTabTag().equals("TABID_GROUPVIEW"))
								{
									RocketDial.self.mGroupScreenAdapter.hideDialPad_NoToolbar();		
								}
								else
								{
									RocketDial.self.mTabHostManager.switchTabByTAG("TABID_GROUPVIEW");	
								}
								
								break;
							// Target 4 always switches to the toolbox tab, and never hides the
							// pad.
							case 4:
								
								if (RocketDial.self != null && RocketDial.self.mTabHostManager != null )
								{
									RocketDial.self.mTabHostManager.switchTabByTAG("TABID_TOOLBOX");	
								}
								break;
								
							default:
								if (RocketDial.self != null && RocketDial.self.mTabHostManager != null && RocketDial.self.mTabHostManager.getCurrentTabTag().equals("TABID_CONTACTS"))
								{
									RocketDial.self.mContactScreenAdapter.hideDialPad_NoToolbar();
								}
								else
								{
									RocketDial.self.mTabHostManager.switchTabByTAG("TABID_CONTACTS");	
								}
								
								break;
							}							
						}
					});
					mdialpad_bottombar_fastswitch.setOnLongClickListener(new View.OnLongClickListener()
					{
						@Override
						public boolean onLongClick(View v) 
						{	
							// A long press opens the dialog for choosing the fast-switch target.
							// Returning false lets the system run its normal long-click handling
							// as well.
							showConfigFastSwitchDialog();
							return false;
						}
					});
				
				}

				// The bar is added to the activity's content frame, not to this layout. That keeps
				// it pinned 50dp tall at the bottom of the window, above the dial pad. This only
				// works when the context is the RocketDial activity.
				ViewGroup mPanelContentView = (ViewGroup) ((RocketDial) context)
						.getWindow().getDecorView()
						.findViewById(android.R.id.content);

				float density = context.getResources().getDisplayMetrics().density;
				FrameLayout.LayoutParams lprams;
				
				
					lprams = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.MATCH_PARENT,
							(int) (50.0F * density));
					lprams.gravity = Gravity.BOTTOM; 
					mdialpadbottombarview.setLayoutParams(lprams);
		
				mPanelContentView.addView(mdialpadbottombarview);

				break;
			}
				
			// Styles 4 and 5 share the single-hand layout. Any value above 5 leaves mview
			// unchanged.
			case 4:
			case 5:
			{
				LogPrint.LogOut("RocketDial.DialPad","Dialpad initializeNormalDialpad SINGLE HAND ");

				int width = activitywidth;

				int height = (int) (recommened_row_height * RocketDial.density * 5.0F);
				
				LogPrint.LogOut("RocketDial.DialPad","Got dimensioned Pixel size (height) =" + height);
				LogPrint.LogOut("RocketDial.DialPad","Got dimensioned Pixel size (width) =" + width);
				LayoutParams ly;

				mview = new DialpadLayout_Button_SingleHand(context, dpparams);

				ly = new LayoutParams(width, height);
				ly.gravity = Gravity.BOTTOM;
				mview.setLayoutParams(ly);
				break;
			}
			default:
				break;
			}
			// If no case set mview, addView receives null. The exception is logged by the catch
			// below and nothing is added.
			self.addView(mview);

		} catch (Exception e) {
			LogPrint.LogException("RocketDial.DialPad",e);
		}
	}

}

/*
 * A LinearLayout phone keypad that builds its keys from the style, skin and orientation settings,
 * keeps the typed digits, and turns typing into contact lookups, calls, messages and speed dials.
 * initDialPadView must run once before the rest is used: it builds or inflates the keypad, finds
 * the buttons, labels and number screen, wires shared click, long-click and touch listeners, fills
 * the letter labels through initLetterLabels, and applies skin drawables and colors. Typed digits
 * live in phoneNumberBuffer; updateNumberScreen copies them into operatingPhoneNumber and shows
 * them formatted, and onNumberTextChanged starts a LookupTask through refreshWithLookup unless
 * currentFilter is 10. searchContacts and findContact combine the flags stored by setFilterOptions
 * with currentFilter and searchMode, writing and reading searchResults.
 */
package belvenex.rocketdial.pro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import belvenex.rocketdial.contacts.ContactFilter;
import belvenex.rocketdial.contacts.ContactItem;
import belvenex.rocketdial.pro.ComonUtils.Common;
import belvenex.rocketdial.pro.ComonUtils.DialpadLayout;
import belvenex.rocketdial.pro.ui.DialPadHost;
import belvenex.rocketdial.pro.data.AppSettings;
import belvenex.rocketdial.pro.data.Contact;
import belvenex.rocketdial.pro.data.ContactLookup;

import java.util.ArrayList;

/**
 * Being a LinearLayout lets the keypad become part of this view: style 0 adds a built
 * DialpadLayout as a child, the other styles inflate their layout straight into this view.
 */
public class DialPad extends LinearLayout 
{
	protected static double baseScale = 100.0;

	public String[] entries;

	public Contact selectedContact;
	/**
	 * For style 0 this is the DialpadLayout child added below; for the inflated styles it is this
	 * view itself, since inflate with a root returns that root, so each findViewById on it
	 * searches the whole pad.
	 */
	View dialpadView;
	/**
	 * Starts as the same list object held in ContactLookup.recentContacts until setRecentContacts
	 * swaps the reference; searchContacts hands it to every filterContacts call.
	 */
	protected ArrayList recentContacts;

	private Button digit1Button;
	private Button digit2Button;
	private Button digit3Button;
	private Button digit4Button;
	private Button digit5Button;
	private Button digit7Button;
	private Button digit8Button;
	private Button digit6Button;
	private Button digit9Button;
	private Button digit10Button;
	private Button digit11Button;
	private Button digit12Button;
	
	private Button callButton;//bottomly call button besides the delete button
	private Button deleteButton;
	
	private TextView digit1Label;
	private TextView digit10Label;
	private TextView digit11Label;
	private TextView digit12Label;
	private TextView digit2Label;
	private TextView digit3Label;
	private TextView digit4Label;
	private TextView digit5Label;
	private TextView digit6Label;
	private TextView digit7Label;
	private TextView digit8Label;
	private TextView digit9Label;
	
	private Button sideCallButton;//The right or left sidebar buttons besides the dialpad
	private Button sideAddContactButton;//used when the dialpad style is not the default one
	
	/**
	 * Looked up only for non-zero styles outside landscape, so it stays null in style 0 and in
	 * landscape and every use checks for null.
	 */
	private LinearLayout sideButtonsLayout;
	
	private ImageView buttonListImage;
		
	private ImageView sideButtonsImage;
	/**
	 * One Rect reused for each ACTION_DOWN hit test in onInterceptTouchEvent, so no Rect is
	 * allocated per touch.
	 */
	private Rect buttonListRect;
	/**
	 * Decided only on ACTION_DOWN and kept for the move and up events of the same gesture, so a
	 * swipe that starts on the digit area stays out of gesture detection.
	 */
	private boolean touchOnButtonList;
		
	/**
	 * Created by setNumber on first use when still null.
	 */
	private ArrayList resultList;
	
	Context context;
	/**
	 * Set by initDialPadView; clearNumber checks it for null but onCallPressed calls it directly,
	 * so a call press before initialization throws.
	 */
	private DialPadHost host;
	protected DialPadListener listener;
	/**
	 * The lookup in flight; refreshWithLookup flags and cancels it before starting a new one, so
	 * results for an outdated number are not wanted.
	 */
	private LookupTask lookupTask;
	
	private LayoutInflater inflater;
	
	/**
	 * Reset to 0 by both updateNumberScreen and refreshWithLookup, so every new number or new
	 * lookup starts from the same status.
	 */
	protected int lookupStatus;
	
	/**
	 * Guards the check-then-create of the shared RocketDial.toneGenerator in playDigitTone so two
	 * callers cannot both build one.
	 */
	private Object lock = new Object();	
	private TextWatcher numberWatcher;
	/**
	 * Built by the field initializer, which Java runs after the LinearLayout constructor but
	 * before the constructor body, so the controller receives this while context, inflater and all
	 * views are still unset.
	 */
	public DialPadController controller = new DialPadController(this);
	/**
	 * Chooses the match flags searchContacts passes: 1 to 9 and 11 to 14 force fixed sets, while
	 * 0, 10 and any other value use the stored flags; 10 also stops onNumberTextChanged from
	 * starting lookups.
	 */
	public int currentFilter=0;
	
	/**
	 * Found in initDialPadView; updateNumberScreen checks it for null, so numbers set before
	 * initialization are kept in the buffer but not shown.
	 */
	TextView numberScreen = null;
	private DialPad self;
	private boolean initialized=false;
	/**
	 * In findContact, 1 builds the key list and calls findContact with currentFilter, 2 calls
	 * findFuzzyContact, and any other value returns null; it is also the last argument of every
	 * filterContacts call.
	 */
	public int searchMode=0;
	
	/**
	 * Holds the digits as typed, without display formatting; the clear methods empty it in place
	 * rather than replace it.
	 */
	public StringBuffer phoneNumberBuffer = new StringBuffer();
	protected ContactItem currentContact;
	/**
	 * True only while clearNumberQuietly runs, and reset to false at its end only if nothing in
	 * between threw.
	 */
	boolean isClearing;
	/**
	 * Gates the work in onNumberTextChanged; updateNumberScreen sets it true before each setText,
	 * so a caller that turns it off must do so after that point.
	 */
	protected boolean textWatchEnabled=true;
	public int orientation;

	/**
	 * Written by searchContacts and read by findContact, so findContact sees whatever the last
	 * search produced.
	 */
	public ArrayList searchResults; 
	/**
	 * Stored by setFilterOptions and passed to filterContacts only when currentFilter has no fixed
	 * case, in the order the case 0 call shows.
	 */
	public boolean matchFirstName, matchSecondName, matchCompany, matchNickname,
	matchEmail, matchNote, matchGroup, matchCallHistory, matchPhoneticName, bsearchGroups
	;
	public boolean matchNamePinyin;
	public boolean bsearchCallHistoryName;
	public boolean bsearchCallHistoryPhone;
	boolean filterEnabled=true;
	protected boolean autoSearch=true;

	public DialPad(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		
		gestureDetector = new GestureDetector(this.context, new DialPadGestureListener(this));
		// Allocated once here and refilled by getDrawingRect on each touch down.
		buttonListRect = new Rect();
		
		// Replaces the buffer from the field initializer, so a new pad starts with no digits.
		phoneNumberBuffer = new StringBuffer();

		this.context = context;
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.recentContacts = ContactLookup.recentContacts;
		
		// Kept so initDialPadView can add the style 0 child to this layout.
		self = this;
	}
	
	/**
	 * A null buffer and an empty buffer get the same treatment: the working number becomes "" and
	 * the matched contact is forgotten; a non-empty buffer leaves both as they are, so callers can
	 * run it after any edit.
	 */
	private void resetNumberIfEmpty(StringBuffer stringbuffer)
	{
		try{
			if(stringbuffer == null)
			{
				operatingPhoneNumber="";
				currentContact = null;
			}
			else if(stringbuffer.toString().length() == 0)
			{
				operatingPhoneNumber="";
				currentContact = null;
			}
		}catch(Exception e){
			DebugLog.logError("RocketDial.DialPad",e);
		}
	}
	
	/**
	 * Prefers RocketDial.appResources and falls back to this view's context only when that is
	 * null, so both lookups must know resId.
	 */
	final String getResourceString(int resId)
	{
		String s = null;
		if(RocketDial.appResources != null)
        	s = RocketDial.appResources.getString(resId);
        else
        	s = context.getString(resId);
		
		return s;
	}

	/**
	 * Returns null for any searchMode other than 1 or 2, and also whenever the searcher finds
	 * nothing.
	 */
	public final Contact findContact(String match) {

		Contact contact = null;
		
		switch(searchMode)
		{
		case 1:
			// The key list is rebuilt from searchResults on every call before findContact reads
			// it, so the last searchContacts result decides what can match.
			RocketDial.contactSearcher.buildKeyList(searchResults, AppSettings.keyListOption);		
			contact = RocketDial.contactSearcher.findContact(searchResults, match, this.currentFilter);
			break;
		case 2:
			contact = RocketDial.contactSearcher.findFuzzyContact(searchResults, AppSettings.fuzzyMatchOption);
			break;
		default:
			break;
		}
		
		return contact;
	}
	
	/**
	 * The number the pad acts on, copied from phoneNumberBuffer by updateNumberScreen; sendMessage
	 * reads it and the clear paths set it to "".
	 */
	protected String operatingPhoneNumber;
	/**
	 * Clears the matched contact and lookup status, copies the buffer into operatingPhoneNumber,
	 * shows its formatted form, and shrinks the font as the shown text grows. Any exception is
	 * only logged.
	 */
	public final void updateNumberScreen()
	{
		try{
			
			currentContact = null;
			lookupStatus = 0;
			DebugLog.log("RocketDial.DialPad","Set curOperatingPhoneNum = " + phoneNumberBuffer.toString());
			
			if(phoneNumberBuffer != null){
				operatingPhoneNumber = phoneNumberBuffer.toString();
			}
			
			textWatchEnabled = true;
			
		  String displayString="";
		  // With no working number the screen shows "", and a formatted result that is null or
		  // empty falls back to the raw digits.
		  if(operatingPhoneNumber != null)
		  {
		  	displayString = operatingPhoneNumber;
		  	String formatedPhoneNumber = Common.formatDisplayNumber(operatingPhoneNumber, true, true);
		  	if(formatedPhoneNumber !=null && !formatedPhoneNumber.equals(""))
		  	{
		  		displayString = formatedPhoneNumber;
		  	}
		  	
		  }
		  
        if(numberScreen != null)
        {
        	// Font size steps down with display length: up to 8 characters get 30, 9 or 10 get 29,
        	// 11 gets 27, 12 gets 24, then about one or two points less per character until 18
        	// gets 16, and 19 or more get 15. For example a shown string of 13 characters gets 23.
        	if( displayString.length() < 9)
			{
				numberScreen.setTextSize(30);
			}
			else if(displayString.length() < 11)
			{
				numberScreen.setTextSize(29);				
			}
			else if(11 == displayString.length())
			{
				numberScreen.setTextSize(27);				
			}
			else if(12 == displayString.length())
			{
				numberScreen.setTextSize(24);				
			}		
			else if(13 == displayString.length())
			{
				numberScreen.setTextSize(23);				
			}	
			else if(14 == displayString.length())
			{
				numberScreen.setTextSize(21);				
			}	
			else if(15 == displayString.length())
			{
				numberScreen.setTextSize(19);				
			}	
			else if(16 == displayString.length())
			{
				numberScreen.setTextSize(18);				
			}	
			else if(17 == displayString.length())
			{
				numberScreen.setTextSize(17);				
			}	
			else if(18 == displayString.length())
			{
				numberScreen.setTextSize(16);				
			}	
			else 
			{
				numberScreen.setTextSize(15);				
			}			
        	// This setText fires the NumberTextWatcher attached in initDialPadView.
        	numberScreen.setText(displayString);        	
        }
		}catch(Exception e){
			DebugLog.logError("RocketDial.DialPad",e);
		}
	}
	
	

	/**
	 * Plays tone i for 80 ms on a ToneGenerator shared through RocketDial, only when dial tones
	 * are enabled and the ringer is in normal mode.
	 */
	final void playDigitTone(int i) 
	{
		if(!AppSettings.dialToneEnabled)
			return;
		
		AudioManager audiomanager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		int j = audiomanager.getRingerMode();
		// Silent and vibrate ringer modes both skip the tone before the generator is touched.
		if(j == AudioManager.RINGER_MODE_SILENT || j == AudioManager.RINGER_MODE_VIBRATE)
			return;

		synchronized(lock)
		{
			if(RocketDial.toneGenerator == null)
			{
				// The generator plays on the music stream at the volume from AppSettings when it
				// is first created; later calls reuse it, so that volume stays until the shared
				// generator is replaced. The cast needs context to be an Activity, which a
				// ClassCastException would report otherwise.
				RocketDial.toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, AppSettings.dialToneVolume);
				((Activity)context).setVolumeControlStream(AudioManager.STREAM_MUSIC);
			}
			// With -1 the call only creates the generator and plays nothing.
			if(i != -1)
				RocketDial.toneGenerator.startTone(i, 80);
		}
	}

	/**
	 * One-time setup guarded by initialized, which is set only at the very end, so an exception
	 * before that point leaves it false and a later call runs the whole setup again. Everything is
	 * wrapped so a failure is only logged.
	 */
	public final void initDialPadView(DialPadHost dialpadhost)
	{	
		try{
		if(!initialized){	
			long nowtime = System.currentTimeMillis();
			
			this.host = dialpadhost;		
			Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
			// The display value is checked against the configuration constants; if undefined the
			// resource configuration is tried, and if that is undefined too the display size
			// decides, with equal sides counted as square.
			orientation = display.getOrientation();
			if(orientation == Configuration.ORIENTATION_UNDEFINED)
			{
				orientation = getResources().getConfiguration().orientation;
				if (orientation == Configuration.ORIENTATION_UNDEFINED)
				{
					if (display.getWidth() == display.getHeight()) {
						orientation = Configuration.ORIENTATION_SQUARE;
			        } else {
			            if (display.getWidth() < display.getHeight()) {
			                orientation = Configuration.ORIENTATION_PORTRAIT;
			            } else {
			                orientation = Configuration.ORIENTATION_LANDSCAPE;
			            }
			        }
				}
			}
			// Every result other than portrait, square included, is treated as landscape, so the
			// rest of the method only tests for landscape.
			if(orientation != Configuration.ORIENTATION_PORTRAIT)
			{
				orientation = Configuration.ORIENTATION_LANDSCAPE;
			}
			
			DebugLog.log("RocketDial.DialPad", "Got morentation = "+ orientation);
			
			
			switch(AppSettings.dialPadStyle)
			{
			// Style 0 builds a DialpadLayout in code, sized from the dialpad_width and
			// dialpad_height dimensions and pinned to the bottom; a failure here is logged and
			// leaves dialpadView null, so the later findViewById throws into the outer catch.
			case 0:
				try
				{
				DebugLog.log("RocketDial.DialPad", "Dialpad initializeNormalDialpad .... ");
				Resources myresources = context.getResources();
				int w = myresources.getDimensionPixelSize(R.dimen.dialpad_width);
				int h = myresources.getDimensionPixelSize(R.dimen.dialpad_height);
				
				DebugLog.log("RocketDial.DialPad","Got dimensioned Pixel size (height) =" + h);	
				DebugLog.log("RocketDial.DialPad","Got dimensioned Pixel size (width) =" + w);	
				dialpadView = new DialpadLayout(context);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w,h);	
				params.gravity = android.view.Gravity.BOTTOM;
				
				dialpadView.setLayoutParams(params);
				self.addView(dialpadView);
				}catch(Exception e)
				{
					DebugLog.logError("RocketDial.DialPad", e);
				}
				break;
			case 1:
				// Styles 1 to 3 inflate a layout with side buttons on the right, left or bottom;
				// any other style value uses the plain dialpad layout.
				dialpadView = inflater.inflate(R.layout.dialpad_with_rightsidebuttons, this);
				break;
			case 2:
				dialpadView = inflater.inflate(R.layout.dialpad_with_leftsidebuttons, this);
				break;
			case 3:
				dialpadView = inflater.inflate(R.layout.dialpad_with_bottomsidebuttons, this);
				break;
			default:
				dialpadView = inflater.inflate(R.layout.dialpad, this);
			}
			final long beforeDialpadInflateTime = System.currentTimeMillis();
			
			DebugLog.log("RocketDial.DialPad", "DialPad inflation from xml file used time = " + (beforeDialpadInflateTime - nowtime));
			
			long lol1 = System.currentTimeMillis();
			// Every layout must contain phonenumberscreen, since its text color and listeners are
			// set right away without a null check; the color string comes from the current skin.
			numberScreen = (TextView)dialpadView.findViewById(R.id.phonenumberscreen);
			numberScreen.setTextColor(Color.parseColor(RocketDial.skinResources.getString(R.string.mdialpad_dialbar_textcolor)));
			numberWatcher = new NumberTextWatcher(this);
			numberScreen.addTextChangedListener(numberWatcher);
			// The dial bar gets its own GestureDetector with TouchGestureListener, separate from
			// the pad-wide gestureDetector used in onInterceptTouchEvent.
			GestureDetector localGestureDetector1 = new GestureDetector(new TouchGestureListener(this));
		DialBarTouchListener dialBarTouchListener = new DialBarTouchListener(this,localGestureDetector1);
		numberScreen.setOnTouchListener(dialBarTouchListener);
		// With an empty buffer the screen drops any text the layout gave it; a non-empty buffer
		// leaves the screen as is until the next updateNumberScreen.
		if ((numberScreen != null) && ((this.phoneNumberBuffer == null) || (this.phoneNumberBuffer.length() == 0)))
            this.numberScreen.setText("");
		 long lol2 = System.currentTimeMillis();
		 DebugLog.log("RocketDial.DialPad", "doFill: Time Used InitDialBar is " + (lol2-lol1));
		 
			lol1 = lol2;
			digit1Button = (Button)dialpadView.findViewById(R.id.button1);
			digit2Button = (Button)dialpadView.findViewById(R.id.button2);
			digit3Button = (Button)dialpadView.findViewById(R.id.button3);
			digit4Button = (Button)dialpadView.findViewById(R.id.button4);
			digit5Button = (Button)dialpadView.findViewById(R.id.button5);
			digit6Button = (Button)dialpadView.findViewById(R.id.button6);
			digit7Button = (Button)dialpadView.findViewById(R.id.button7);
			digit8Button = (Button)dialpadView.findViewById(R.id.button8);
			digit9Button = (Button)dialpadView.findViewById(R.id.button9);
			digit10Button = (Button)dialpadView.findViewById(R.id.button10);
			digit11Button = (Button)dialpadView.findViewById(R.id.button11);
			digit12Button = (Button)dialpadView.findViewById(R.id.button12);
	  
			// button14 and button15 are the call and delete buttons; they get the same listeners
			// as the digits.
			callButton = (Button)dialpadView.findViewById(R.id.button14);
			deleteButton = (Button)dialpadView.findViewById(R.id.button15);
	  
			
			// Side buttons are only looked up for non-zero styles outside landscape, so they stay
			// null in style 0 and in landscape.
			if(AppSettings.dialPadStyle!=0 && orientation!=Configuration.ORIENTATION_LANDSCAPE)
			{
				sideCallButton = (Button)dialpadView.findViewById(R.id.button16);
				sideAddContactButton = (Button)dialpadView.findViewById(R.id.button17);
			  
			}
			  // One click listener and one long-click listener object serve every button, so they
			  // must tell buttons apart by the view they receive.
			  DigitClickListener localDigitClickListener = new DigitClickListener(this);
			  DigitLongClickListener localDigitLongClickListener = new DigitLongClickListener(this);
			  digit1Button.setOnClickListener(localDigitClickListener);
			  digit2Button.setOnClickListener(localDigitClickListener);
			  digit3Button.setOnClickListener(localDigitClickListener);
			  digit4Button.setOnClickListener(localDigitClickListener);
			  digit5Button.setOnClickListener(localDigitClickListener);
			  digit6Button.setOnClickListener(localDigitClickListener);
			  digit7Button.setOnClickListener(localDigitClickListener);
			  digit8Button.setOnClickListener(localDigitClickListener);
			  digit9Button.setOnClickListener(localDigitClickListener);
			  digit10Button.setOnClickListener(localDigitClickListener);
			  digit11Button.setOnClickListener(localDigitClickListener);
			  digit12Button.setOnClickListener(localDigitClickListener);
			  
			  callButton.setOnClickListener(localDigitClickListener);
			  deleteButton.setOnClickListener(localDigitClickListener);
			  
				if(AppSettings.dialPadStyle!=0 && orientation!=Configuration.ORIENTATION_LANDSCAPE)
				{
					if(sideCallButton!=null)
						sideCallButton.setOnClickListener(localDigitClickListener);
					if(sideAddContactButton!=null)
						sideAddContactButton.setOnClickListener(localDigitClickListener);
				}
			  
			  digit1Button.setOnLongClickListener(localDigitLongClickListener);
			  digit2Button.setOnLongClickListener(localDigitLongClickListener);
			  digit3Button.setOnLongClickListener(localDigitLongClickListener);
			  digit4Button.setOnLongClickListener(localDigitLongClickListener);
			  digit5Button.setOnLongClickListener(localDigitLongClickListener);
			  digit6Button.setOnLongClickListener(localDigitLongClickListener);
			  digit7Button.setOnLongClickListener(localDigitLongClickListener);
			  digit8Button.setOnLongClickListener(localDigitLongClickListener);
			  digit9Button.setOnLongClickListener(localDigitLongClickListener);
			  digit10Button.setOnLongClickListener(localDigitLongClickListener);
			  digit11Button.setOnLongClickListener(localDigitLongClickListener);
			  digit12Button.setOnLongClickListener(localDigitLongClickListener);
			  
			  callButton.setOnLongClickListener(localDigitLongClickListener);
			  deleteButton.setOnLongClickListener(localDigitLongClickListener);
			  
				if(AppSettings.dialPadStyle!=0 && orientation!=Configuration.ORIENTATION_LANDSCAPE)
				{
					sideButtonsLayout = ((LinearLayout)dialpadView.findViewById(R.id.sidebuttons));
					if(sideButtonsLayout!=null)
						sideButtonsLayout.setOnTouchListener(new SideButtonsTouchListener(this));
				}
			  
		    //------------------- end button click setting -------------------
		    lol2 = System.currentTimeMillis();
		    DebugLog.log("RocketDial.DialPad", "doFill: Time Used initNumberButtons is " + (lol2-lol1));
		    
		    lol1 = lol2;
		    // Must run here: it fills the label fields that the color step below sets without null
		    // checks, and it uses the digit buttons found above.
		    this.initLetterLabels();
		    lol2 = System.currentTimeMillis();
		    DebugLog.log("RocketDial.DialPad", "doFill: Time Used initDialPadButtonsBasedonT9Language is " + (lol2-lol1));
		    lol1 = lol2;
		    
		    boolean isDefaultSkin = false;
		    String preskin = AppSettings.skinUsed;

		    	// Skin "1" counts as the default skin and uses the app's own drawables through
		    	// setBackgroundResource; any other skin loads the same drawable ids from
		    	// RocketDial.skinResources.
		    	isDefaultSkin = preskin.equals("1");
	        	try
	        	{	        		
	        		if( sideAddContactButton != null)
	        		{
			        	if (isDefaultSkin)
			        	{
				            sideAddContactButton.setBackgroundResource(R.drawable.dialpad_addcontactbutton);
			        	}
			        	else
			        	{
			        		sideAddContactButton.setBackgroundDrawable(RocketDial.skinResources.getDrawable(R.drawable.dialpad_addcontactbutton));
			        	}
	        		}
	        		
	        		if (isDefaultSkin)
		        	{
			            deleteButton.setBackgroundResource(R.drawable.delete);
		        	}
		        	else
		        	{
		        		deleteButton.setBackgroundDrawable(RocketDial.skinResources.getDrawable(R.drawable.delete));
		        	}
	        		
	        		// Side styles 1 and 2 use the in-bar call drawable and the message drawable
	        		// for the side button, whatever the orientation.
	        		if( AppSettings.dialPadStyle==1 || AppSettings.dialPadStyle==2)
	        		{
	        			DebugLog.log("RocketDial.DialPad","RocketDial.mDialPadStyle = " + (AppSettings.dialPadStyle) + " Set default style");
	        			
	        			if(callButton!=null)
	        			{
		        			if(isDefaultSkin)
			        		{
			        			callButton.setBackgroundResource(R.drawable.dialinbarbutton);
			        		}
			        		else
			        		{
			        			callButton.setBackgroundDrawable(RocketDial.skinResources.getDrawable(R.drawable.dialinbarbutton));
			        		}
	        			}
	        			
	        			if(sideCallButton!=null)
	        			{
		        			if(isDefaultSkin)
			        		{
			        			sideCallButton.setBackgroundResource(R.drawable.dialpad_dosmsbutton);
			        		}
			        		else
			        		{
			        			sideCallButton.setBackgroundDrawable(RocketDial.skinResources.getDrawable(R.drawable.dialpad_dosmsbutton));
			        		}
	        			}
	        		}else{
	        			// Style 3 outside landscape gets the bottom-bar button drawable on both
	        			// buttons and call and message captions from appResources.
	        			if(AppSettings.dialPadStyle==3&&orientation!=Configuration.ORIENTATION_LANDSCAPE)
	        			{
	        				DebugLog.log("RocketDial.DialPad","RocketDial.mDialPadStyle = " + (AppSettings.dialPadStyle) + " Set to Bottombar Style");

	        				if(callButton!=null)
	        				{
		        				if(isDefaultSkin)
				        		{
				        			callButton.setBackgroundResource(R.drawable.button_in_bottomstyle_dialpad_button);
				        		}
				        		else
				        		{
				        			callButton.setBackgroundDrawable(RocketDial.skinResources.getDrawable(R.drawable.button_in_bottomstyle_dialpad_button));
				        		}
	        				}
	        				
	        				if(sideCallButton!=null)
	        				{
		        				if(isDefaultSkin)
				        		{
				        			sideCallButton.setBackgroundResource(R.drawable.button_in_bottomstyle_dialpad_button);
				        		}
				        		else
				        		{
				        			sideCallButton.setBackgroundDrawable(RocketDial.skinResources.getDrawable(R.drawable.button_in_bottomstyle_dialpad_button));
				        		}
	        				}
	        				
							if(callButton!=null)
							{				
								String textStr = RocketDial.appResources.getString(R.string.slidebar_text_call);
								callButton.setText(textStr);
							}
							
							if(sideCallButton!=null)
							{					
								String textStr = RocketDial.appResources.getString(R.string.slidebar_text_message);
								sideCallButton.setText(textStr);
							}
	        			}		
	        			else
	        			{
	        				// Reached by style 0, unknown styles, and style 3 in landscape, which
	        				// all fall back to the in-bar call drawable.
	        				DebugLog.log("RocketDial.DialPad","RocketDial.mDialPadStyle = " + (AppSettings.dialPadStyle) + "morientation = LANDSCAPE Set to default Style");

	        				if(callButton!=null)
	        				{
		        				if(isDefaultSkin)
				        		{
				        			callButton.setBackgroundResource(R.drawable.dialinbarbutton);
				        		}
				        		else
				        		{
				        			callButton.setBackgroundDrawable(RocketDial.skinResources.getDrawable(R.drawable.dialinbarbutton));
				        		}	
	        				}
	        				
	        				if(sideCallButton!=null)
	        				{
		        				if(isDefaultSkin)
				        		{
				        			sideCallButton.setBackgroundResource(R.drawable.dialpad_dosmsbutton);
				        		}
				        		else
				        		{
				        			sideCallButton.setBackgroundDrawable(RocketDial.skinResources.getDrawable(R.drawable.dialpad_dosmsbutton));
				        		}	
	        				}
	        			}
	        		}
	        		
	        		
	        		long lol3 = System.currentTimeMillis();
					// Guards against numberScreen having been cleared; on the normal path it is
					// already set above.
					if(numberScreen == null)
					{
						numberScreen = (TextView)dialpadView.findViewById(R.id.phonenumberscreen);
					}
					lol2 = System.currentTimeMillis();
					DebugLog.log("RocketDial.DialPad","Looking for phonnumber screen used time = " + (lol2-lol3));
					lol3=lol2;
					
					// Style 3 always takes the bottom-style dial bar from skinResources, since
					// both skin branches load the same drawable.
					if (AppSettings.dialPadStyle == 3)
					{
						
						if(AppSettings.skinUsed != null && AppSettings.skinUsed.equals("3"))
						{
							numberScreen.setBackgroundDrawable(	(RocketDial.skinResources.getDrawable(R.drawable.dialbar_bottomstyle)));
						}
						else
						{
							numberScreen.setBackgroundDrawable(	(RocketDial.skinResources.getDrawable(R.drawable.dialbar_bottomstyle)));
						}
					}
					else
					{
						if(isDefaultSkin)
						{
							numberScreen.setBackgroundResource(R.drawable.dialbar);
						}else 
						{
							numberScreen.setBackgroundDrawable(RocketDial.skinResources.getDrawable(R.drawable.dialbar));
						}
						
					}
					lol2 = System.currentTimeMillis();
					DebugLog.log("RocketDial.DialPad","Set resource to phonnumber dialbar screen used time = " + (lol2-lol3));
					lol3=lol2;
					
					// The user setting alone clears the letter text on keys 2 to 9; a skin that
					// sets bdialpad_usepictured_english to "1" forces pictures and also clears key
					// 12's text. Key 1 keeps its text either way.
					boolean infochanged = false;
					boolean previewenablpictures = AppSettings.usePicturedLetters;
					String usepics = RocketDial.skinResources.getString(R.string.bdialpad_usepictured_english, "0");
					if(usepics != null && usepics.equals("1"))
					{
						previewenablpictures = true;	
						infochanged = true;
					}
			        if(previewenablpictures)
			        {
			        	digit2Button.setText("");
						digit3Button.setText("");
					    digit4Button.setText("");
					    digit5Button.setText("");
					    digit6Button.setText("");
					    digit7Button.setText("");
					    digit8Button.setText("");
					    digit9Button.setText("");
					    if(infochanged)
				        {
					    digit12Button.setText("");
				        }
			        	
			        }
			        else
			        {
			        	// Without pictures every lettered key gets the English strings, and keys 1
			        	// and 12 get their own strings.
			        	digit1Button.setText(R.string.number1_text);
						digit2Button.setText(R.string.english_abc);
					    digit3Button.setText(R.string.english_def);
					    digit4Button.setText(R.string.english_ghi);
					    digit5Button.setText(R.string.english_jkl);
					    digit6Button.setText(R.string.english_mno);
					    digit7Button.setText(R.string.english_pqrs);
					    digit8Button.setText(R.string.english_tuv);
					    digit9Button.setText(R.string.english_wxyz);
					    digit12Button.setText(R.string.english_t9);
					    
			        } 
					lol2 = System.currentTimeMillis();
					DebugLog.log("RocketDial.DialPad","Set text to buttons  used time = " + (lol2-lol3));
					lol3=lol2;
					
					// The stored label color is used only when custom label colors are on;
					// otherwise the skin's second-language color replaces it.
					int color = AppSettings.secondLanguageTextColor;
					if(!AppSettings.useCustomLabelColor) //theme
					{
						String colorString = RocketDial.skinResources.getString(R.string.mdialpad_secondlang_textcolor, Integer.valueOf(Color.WHITE));
						if(colorString != null)
							color = Color.parseColor(colorString);
					}
					
					digit2Label.setTextColor(color);
					digit3Label.setTextColor(color);
					digit4Label.setTextColor(color);
					digit5Label.setTextColor(color);
					digit6Label.setTextColor(color);
					digit7Label.setTextColor(color);
					digit8Label.setTextColor(color);
					digit9Label.setTextColor(color);
					
					// All twelve labels share one color, so a label left empty by initLetterLabels
					// still gets it.
					digit1Label.setTextColor(color);
					digit10Label.setTextColor(color);
					digit11Label.setTextColor(color);
					digit12Label.setTextColor(color);
					lol2 = System.currentTimeMillis();
					DebugLog.log("RocketDial.DialPad","Set text color  used time = " + (lol2-lol3));
					lol3=lol2;
					// Also used by onInterceptTouchEvent, which looks it up itself if this is
					// null.
					buttonListImage=(ImageView) dialpadView.findViewById(R.id.buttonlist);
	    		    if(isDefaultSkin)
	    		    {
	    		    	if(buttonListImage!=null)
	    		    		buttonListImage.setBackgroundResource(R.drawable.numberpad_02);
	    		    	lol2 = System.currentTimeMillis();
	    		    	DebugLog.log("RocketDial.DialPad","Set mbuttonlist background  used time = " + (lol2-lol3));
	    		    	lol3=lol2;
	    		    	
	    				DebugLog.log("RocketDial.DialPad", "RocketDial.mSkinUsed is Default");
	    				String sdi = "RocketDial.mDialPadStyle =  "+AppSettings.dialPadStyle;
	    				DebugLog.log("RocketDial.DialPad", sdi);
	    		    	
		    			// Digit buttons 10 and 11 get backgrounds below but no text color.
		    			int textcolorofdigitbutton = Color.parseColor(RocketDial.digitTextColor);
		    			
		    			digit1Button.setTextColor(textcolorofdigitbutton);
		    			digit2Button.setTextColor(textcolorofdigitbutton);
		    			digit3Button.setTextColor(textcolorofdigitbutton);
		    			digit4Button.setTextColor(textcolorofdigitbutton);
		    			digit5Button.setTextColor(textcolorofdigitbutton);
		    			digit6Button.setTextColor(textcolorofdigitbutton);
		    			digit7Button.setTextColor(textcolorofdigitbutton);
		    			digit8Button.setTextColor(textcolorofdigitbutton);
		    			digit9Button.setTextColor(textcolorofdigitbutton);
		    			digit12Button.setTextColor(textcolorofdigitbutton);	
		    			
		    			lol2 = System.currentTimeMillis();
			    		DebugLog.log("RocketDial.DialPad","Set text color  used time = " + (lol2-lol3));
		    			
		    			digit1Button.setBackgroundResource(R.drawable.number1);
		    			digit2Button.setBackgroundResource(R.drawable.number2);
		    			digit3Button.setBackgroundResource(R.drawable.number3);
		    			digit4Button.setBackgroundResource(R.drawable.number4);
		    			digit5Button.setBackgroundResource(R.drawable.number5);
		    			digit6Button.setBackgroundResource(R.drawable.number6);
		    			digit7Button.setBackgroundResource(R.drawable.number7);
		    			digit8Button.setBackgroundResource(R.drawable.number8);
		    			digit9Button.setBackgroundResource(R.drawable.number9);
		    			digit10Button.setBackgroundResource(R.drawable.number10);
		    			digit11Button.setBackgroundResource(R.drawable.number11);
		    			digit12Button.setBackgroundResource(R.drawable.number12);
			    		
		    			DebugLog.log("RocketDial.DialPad","Set background resource for buttons used time = " + (System.currentTimeMillis()-lol2) );
		    			 
		    			// Landscape and styles 0 to 2 give the side buttons area the side
		    			// background; only style 3 outside landscape gets the bottom sidebar image
		    			// and bottom-style buttons.
		    			if(orientation==Configuration.ORIENTATION_LANDSCAPE||AppSettings.dialPadStyle==0||AppSettings.dialPadStyle==1||AppSettings.dialPadStyle==2)
				    	{
				    		if(sideButtonsLayout!=null)
				    			sideButtonsLayout.setBackgroundDrawable(RocketDial.skinResources.getDrawable(R.drawable.dialpad_sidebuttonsbackground));
				    	}
		    			else if(AppSettings.dialPadStyle==3&&orientation!=Configuration.ORIENTATION_LANDSCAPE)
		    			{
		    				DebugLog.log("RocketDial.DialPad","RocketDial.mDialPadStyle = 3 , Set Background to Bottomsidebar ");

		    				sideButtonsImage = (ImageView)dialpadView.findViewById(R.id.sidebuttons_img);
		    				if(sideButtonsImage!=null)
		    					sideButtonsImage.setBackgroundResource(R.drawable.bottomsidebar_background);
		    				if(callButton!=null)
			    			{
		    					callButton.setBackgroundResource(R.drawable.button_in_bottomstyle_dialpad_button);
			    			}
		    				if(sideCallButton!=null)
			    			{
		    					sideCallButton.setBackgroundResource(R.drawable.button_in_bottomstyle_dialpad_button);
			    			}
		    			}
		    		}
	    		    else 
	    		    {
	    		    	String defskin = AppSettings.skinUsed;
	    		    	// Skin "3" uses skin drawables like any custom skin but also forces black
	    		    	// text on the bar buttons and number screen for the bottom style and white
	    		    	// text on the number screen otherwise, replacing the color set when the
	    		    	// screen was found.
	    		    	if (defskin.equals("3"))
	    			    {	 	
		    			    int textcolorofdigitbutton = Color.parseColor(RocketDial.digitTextColor);
		    			    
		    			    digit1Button.setTextColor(textcolorofdigitbutton);
		    			    digit2Button.setTextColor(textcolorofdigitbutton);
		    			    digit3Button.setTextColor(textcolorofdigitbutton);
		    			    digit4Button.setTextColor(textcolorofdigitbutton);
		    			    digit5Button.setTextColor(textcolorofdigitbutton);
		    			    digit6Button.setTextColor(textcolorofdigitbutton);
		    			    digit7Button.setTextColor(textcolorofdigitbutton);
		    			    digit8Button.setTextColor(textcolorofdigitbutton);
		    			    digit9Button.setTextColor(textcolorofdigitbutton);
		    			    digit12Button.setTextColor(textcolorofdigitbutton);
		    			    
		    			    digit1Button.setBackgroundDrawable(RocketDial.skinResources.getDrawable(R.drawable.number1));
			    			digit2Button.setBackgroundDrawable(RocketDial.skinResources.getDrawable(R.drawable.number2));
			    			digit3Button.setBackgroundDrawable(RocketDial.skinResources.getDrawable(R.drawable.number3));
			    			digit4Button.setBackgroundDrawable(RocketDial.skinResources.getDrawable(R.drawable.number4));
			    			digit5Button.setBackgroundDrawable(RocketDial.skinResources.getDrawable(R.drawable.number5));
			    			digit6Button.setBackgroundDrawable(RocketDial.skinResources.getDrawable(R.drawable.number6));
			    			digit7Button.setBackgroundDrawable(RocketDial.skinResources.getDrawable(R.drawable.number7));
			    			digit8Button.setBackgroundDrawable(RocketDial.skinResources.getDrawable(R.drawable.number8));
			    			digit9Button.setBackgroundDrawable(RocketDial.skinResources.getDrawable(R.drawable.number9));
			    			digit10Button.setBackgroundDrawable(RocketDial.skinResources.getDrawable(R.drawable.number10));
			    			digit11Button.setBackgroundDrawable(RocketDial.skinResources.getDrawable(R.drawable.number11));
			    			digit12Button.setBackgroundDrawable(RocketDial.skinResources.getDrawable(R.drawable.number12));
			    			
					    	// Unlike the default skin branch this does not check for null, so a
					    	// layout without buttonlist throws and the remaining skin steps are
					    	// skipped, only being logged.
					    	buttonListImage.setBackgroundDrawable(RocketDial.skinResources.getDrawable(R.drawable.numberpad_02));
					    	if(AppSettings.dialPadStyle!=0&&AppSettings.dialPadStyle!=1&&AppSettings.dialPadStyle!=2)
						    {
								if(AppSettings.dialPadStyle==3&&orientation!=Configuration.ORIENTATION_LANDSCAPE)
								{
									sideButtonsImage = (ImageView)dialpadView.findViewById(R.id.sidebuttons_img);
									if(sideButtonsImage!=null)
										sideButtonsImage.setBackgroundDrawable(RocketDial.skinResources.getDrawable(R.drawable.bottomsidebar_background));
									if(callButton!=null)
									{
										callButton.setBackgroundDrawable(RocketDial.skinResources.getDrawable(R.drawable.button_in_bottomstyle_dialpad_button));
										callButton.setTextColor(Color.BLACK);
									}
					    			if(sideCallButton!=null)
									{
					    				sideCallButton.setBackgroundDrawable(RocketDial.skinResources.getDrawable(R.drawable.button_in_bottomstyle_dialpad_button));
					    				sideCallButton.setTextColor(Color.BLACK);
									}
					    			if(numberScreen!=null)
					    				numberScreen.setTextColor(Color.BLACK);
								}
							}
					    	else
					    	{
					    		if(sideButtonsLayout!=null)
					    			sideButtonsLayout.setBackgroundDrawable(RocketDial.skinResources.getDrawable(R.drawable.dialpad_sidebuttonsbackground));
					    		if(numberScreen!=null)
					    			numberScreen.setTextColor(Color.WHITE);
					    		
					    	}
		    			}
		    			else
		    			{
		    				// Any skin other than "1" and "3" follows the skin "3" steps but keeps
		    				// the colors set earlier for the number screen and bar buttons.
		    				DebugLog.log("RocketDial.DialPad", "The Skin is CUSTOM THEME");
		    				int textcolorofdigitbutton = Color.parseColor(RocketDial.digitTextColor);
		    				
		    				digit1Button.setTextColor(textcolorofdigitbutton);
		    				digit2Button.setTextColor(textcolorofdigitbutton);
		    				digit3Button.setTextColor(textcolorofdigitbutton);
		    				digit4Button.setTextColor(textcolorofdigitbutton);
		    				digit5Button.setTextColor(textcolorofdigitbutton);
		    				digit6Button.setTextColor(textcolorofdigitbutton);
		    				digit7Button.setTextColor(textcolorofdigitbutton);
		    				digit8Button.setTextColor(textcolorofdigitbutton);
		    				digit9Button.setTextColor(textcolorofdigitbutton);
		    				digit12Button.setTextColor(textcolorofdigitbutton);	  
		    				
		 	    			digit1Button.setBackgroundDrawable(RocketDial.skinResources.getDrawable(R.drawable.number1));
		 	    			digit2Button.setBackgroundDrawable(RocketDial.skinResources.getDrawable(R.drawable.number2));
		 	    			digit3Button.setBackgroundDrawable(RocketDial.skinResources.getDrawable(R.drawable.number3));
		 	    			digit4Button.setBackgroundDrawable(RocketDial.skinResources.getDrawable(R.drawable.number4));
		 	    			digit5Button.setBackgroundDrawable(RocketDial.skinResources.getDrawable(R.drawable.number5));
		 	    			digit6Button.setBackgroundDrawable(RocketDial.skinResources.getDrawable(R.drawable.number6));
		 	    			digit7Button.setBackgroundDrawable(RocketDial.skinResources.getDrawable(R.drawable.number7));
		 	    			digit8Button.setBackgroundDrawable(RocketDial.skinResources.getDrawable(R.drawable.number8));
		 	    			digit9Button.setBackgroundDrawable(RocketDial.skinResources.getDrawable(R.drawable.number9));
		 	    			digit10Button.setBackgroundDrawable(RocketDial.skinResources.getDrawable(R.drawable.number10));
		 	    			digit11Button.setBackgroundDrawable(RocketDial.skinResources.getDrawable(R.drawable.number11));
		 	    			digit12Button.setBackgroundDrawable(RocketDial.skinResources.getDrawable(R.drawable.number12));
		 	    		
		    				buttonListImage = (ImageView)dialpadView.findViewById(R.id.buttonlist);
		 	    		buttonListImage.setBackgroundDrawable(RocketDial.skinResources.getDrawable(R.drawable.numberpad_02));
		 	    		if(AppSettings.dialPadStyle!=0&&AppSettings.dialPadStyle!=1&&AppSettings.dialPadStyle!=2)
		 	    		{
							if(AppSettings.dialPadStyle==3&&orientation!=Configuration.ORIENTATION_LANDSCAPE)
							{
								sideButtonsImage = (ImageView)dialpadView.findViewById(R.id.sidebuttons_img);
								if(sideButtonsImage!=null)
									sideButtonsImage.setBackgroundDrawable(RocketDial.skinResources.getDrawable(R.drawable.bottomsidebar_background));
								if(callButton!=null)
								{
									callButton.setBackgroundDrawable(RocketDial.skinResources.getDrawable(R.drawable.button_in_bottomstyle_dialpad_button));
								}
				    			if(sideCallButton!=null)
								{
				    				sideCallButton.setBackgroundDrawable(
											RocketDial.skinResources.getDrawable(R.drawable.button_in_bottomstyle_dialpad_button));
								}
							}
		 	    		}
		 	    		else
				    	{
				    		if(sideButtonsLayout!=null)
				    			sideButtonsLayout.setBackgroundDrawable(RocketDial.skinResources.getDrawable(R.drawable.dialpad_sidebuttonsbackground));
				    	}
			    		}
	    		    }
	        	}catch(Exception e){		
	        		DebugLog.logError("RocketDial.DialPad", e);
	        	}
	        	lol2 = System.currentTimeMillis();
	    		DebugLog.log("RocketDial.DialPad", "doFill: Time Used initSkin is " + (lol2-lol1));
		    
		    // Only reached when the number screen and buttons were found, since a failure before
		    // the skin step jumps to the outer catch.
		    initialized = true;
		    	
	}
		}catch(Exception e)
		{
			DebugLog.logError("RocketDial.DialPad", e);
		}
	}
	public final void setListener(DialPadListener dialpadlistener)
	{
		// Replaces any earlier listener; null is accepted and stored as is.
		listener = dialpadlistener;
	}

	/**
	 * Runs one filterContacts call with the text, recentContacts and searchMode, choosing the
	 * thirteen match flags from currentFilter, and stores the list in searchResults.
	 */
	protected final void searchContacts(String text, boolean runOnTextChange, boolean fuzzyMatch, ContactFilter filter)
	{
		DebugLog.log("RocketDial.DialPad","Current mCurrentFilter = "+currentFilter);
		switch(currentFilter)
		{
		case 0:
			DebugLog.log("RocketDial.DialPad","bsearchgroups = " 
					+ bsearchGroups +
					"bsearch_callhistory_phone = "+
					bsearchCallHistoryPhone + 
					" bsearch_callhistory_name" +
					bsearchCallHistoryName);
			// falls through to the search with all the filter options
		default:
			// Java picks default only when no case matches, wherever it is written, so 0, 10,
			// negative values and values above 14 all run this call with the stored flags.
			searchResults = RocketDial.contactSearcher.filterContacts(false, fuzzyMatch, text, recentContacts, null, false, false, true, matchFirstName, matchSecondName, matchCompany, matchNickname, matchNote, matchEmail, matchGroup, matchCallHistory, matchNamePinyin, matchPhoneticName, bsearchGroups, bsearchCallHistoryName, bsearchCallHistoryPhone, filter, searchMode);
			break;
		// Each case from 1 to 13 turns on exactly one of the thirteen match arguments, in the slot
		// the default call fills from the field of that role: 1 email, 2 company, 3 nickname, 4
		// pinyin, 5 note, 6 call history, 7 group, 8 second name, 9 phonetic name, 11 first name,
		// 12 call-history name, 13 call-history phone.
		case 1:
			searchResults = RocketDial.contactSearcher.filterContacts(false, fuzzyMatch, text, recentContacts, null, false, false, true, false, false, false, false, false, true, false, false, false, false, false, false, false, filter, searchMode);
			break;
		case 2:
			searchResults = RocketDial.contactSearcher.filterContacts(false, fuzzyMatch, text, recentContacts, null, false, false, true, false, false, true, false, false, false, false, false, false, false, false, false, false, filter, searchMode);
			break;
		case 3:
			searchResults = RocketDial.contactSearcher.filterContacts(false, fuzzyMatch, text, recentContacts, null, false, false, true, false, false, false, true, false, false, false, false, false, false, false, false, false, filter, searchMode);
			break;
		case 4:
			searchResults = RocketDial.contactSearcher.filterContacts(false, fuzzyMatch, text, recentContacts, null, false, false, true, false, false, false, false, false, false, false, false, true, false, false, false, false, filter, searchMode);
			break;			
		case 5:
			searchResults = RocketDial.contactSearcher.filterContacts(false, fuzzyMatch, text, recentContacts, null, false, false, true, false, false, false, false, true, false, false, false, false, false, false, false, false, filter, searchMode);
			break;			
		case 6:
			searchResults = RocketDial.contactSearcher.filterContacts(false, fuzzyMatch, text, recentContacts, null, false, false, true, false, false, false, false, false, false, false, true, false, false, false, false, false, filter, searchMode);
			break;
		case 7:
			searchResults = RocketDial.contactSearcher.filterContacts(false, fuzzyMatch, text, recentContacts, null, false, false, true, false, false, false, false, false, false, true, false, false, false, false, false, false, filter, searchMode);
			break;
		case 8:
			searchResults = RocketDial.contactSearcher.filterContacts(false, fuzzyMatch, text, recentContacts, null, false, false, true, false, true, false, false, false, false, false, false, false, false, false, false, false, filter, searchMode);
			break;
		case 9:
			searchResults = RocketDial.contactSearcher.filterContacts(false, fuzzyMatch, text, recentContacts, null, false, false, true, false, false, false, false, false, false, false, false, false, true, false, false, false, filter, searchMode);
			break;		
		case 11:
			searchResults = RocketDial.contactSearcher.filterContacts(false, fuzzyMatch, text, recentContacts, null, false, false, true, true, false, false, false, false, false, false, false, false, false, false, false, false, filter, searchMode);
			break;
		case 12:
			searchResults = RocketDial.contactSearcher.filterContacts(false, fuzzyMatch, text, recentContacts, null, false, false, true, false, false, false, false, false, false, false, false, false, false, false, true, false, filter, searchMode);
			break;		
		case 13:
			searchResults = RocketDial.contactSearcher.filterContacts(false, fuzzyMatch, text, recentContacts, null, false, false, true, false, false, false, false, false, false, false, false, false, false, false, false, true, filter, searchMode);
			break;
		case 14:
			// Case 14 turns on every match argument except the group-search slot; the leading
			// fixed arguments are the same in every case.
			searchResults = RocketDial.contactSearcher.filterContacts(false, fuzzyMatch, text, recentContacts, null, false, false, true, true, true, true, true, true, true, true, true, true, true, false, true, true, filter, searchMode);
			break;		    	
		}
	}
	
	public final void setRecentContacts(ArrayList arraylist)
	{
		// Changes only which list later searches use; searchResults stays as it was until the next
		// searchContacts.
		recentContacts = arraylist;
	}
	
	/**
	 * Called on each text change while textWatchEnabled is true; the argument is not read.
	 */
	public final void onNumberTextChanged(boolean ignore)
	{
		DebugLog.log("RocketDial.DialPad","Text watcher for diap pad, onTextChanged");
		
		if(textWatchEnabled)
		{
			try
			{
				if(phoneNumberBuffer != null)
				{
					// The exact text *#06# shows a dialog with the device identifier; any failure
					// here, such as a denied phone permission, is swallowed by the empty catch,
					// and the lookup below still runs.
					if(phoneNumberBuffer.toString().equals("*#06#"))
					{
						TelephonyManager telephonymanager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
						String str = telephonymanager.getDeviceId();
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setTitle(getResourceString(R.string.imeicodetitle));
						builder.setMessage(str);
						builder.setPositiveButton(getResourceString(R.string.okbutton), new ImeiDialogOkListener(this));
						AlertDialog alertdialog = builder.create();
						alertdialog.show();
					}
				}
			}catch(Exception e){}
			
			// Filter 10 turns off live lookups, so typing only updates the screen.
			if(currentFilter != 10)
			{
				try
				{
					refreshWithLookup(false, true);
				}catch(Exception e)
				{
					DebugLog.logError("RocketDial.DialPad",e);
				}
			}
		}
	}

	/**
	 * Starts a fresh LookupTask for the current buffer and tells the previous one to stop;
	 * regetagain is passed on as the text "true" or "false" because the task takes only strings.
	 */
	public final void refreshWithLookup(boolean regetagain, boolean ignore)
	{
		lookupStatus=0;
		String s = "";
		StringBuffer stringbuffer = phoneNumberBuffer;
		
		try
		{
			DebugLog.log("RocketDial.DialPad","refreshPhoneNumberScreenwithLookup called for string: " + stringbuffer.toString());
			s = stringbuffer.toString();
	    	try
	    	{
				if(lookupTask != null)
				{
					// The cancelled flags on the task and on its worker let code already running
					// see the cancellation itself, while cancel(false) asks not to interrupt a
					// running thread.
					lookupTask.cancelled=true;
					if(lookupTask.worker != null)
					{
						lookupTask.worker.cancelled=true;
					}
					lookupTask.cancel(false);
				}
				
				// A new task object is made for each lookup rather than reusing the old one.
				lookupTask = new LookupTask(this);
	    		String flag = regetagain ? "true" :"false";
	    		lookupTask.execute(new String[] {
				s,flag
				});
	    	}catch(Exception e)
	    	{
	    		DebugLog.logError("RocketDial.DialPad",e);
	    	}
		}catch(Exception e)
		{
			DebugLog.logError("RocketDial.DialPad",e);
		}
	}
	
	
	public final void setFilterOptions(boolean filterenabled, boolean  fname, boolean  sname, boolean  company
		,boolean  nickname,boolean email,boolean notes,boolean group,boolean callhistory,boolean phonetic,boolean pinyin, boolean bgroup,boolean bcallhistory_name,boolean bcallhistory_phone)
	{
        // Only stores the flags; nothing is searched until the next searchContacts.
        filterEnabled = filterenabled;
        
        matchFirstName          = fname;
        matchSecondName = sname;
        matchCompany = company;
        matchNickname = nickname;
        // The parameters list email before notes, while filterContacts receives note before email,
        // so keep the field names in view when changing either order.
        matchEmail = email;
        matchNote = notes;
        matchGroup = group;
        matchCallHistory = callhistory;
        matchPhoneticName = phonetic;
        bsearchGroups = bgroup;
        matchNamePinyin = pinyin;
        bsearchCallHistoryName = bcallhistory_name;
        bsearchCallHistoryPhone = bcallhistory_phone;
	}

	/**
	 * Vibrates for AppSettings.vibrationDuration milliseconds when vibration is on and does
	 * nothing otherwise.
	 */
	protected final void vibrateOnPress()	{
		if(AppSettings.vibrationEnabled)
		{
			((Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(AppSettings.vibrationDuration);
			return;
		}else{
			return;
		}
	}
	

	/**
	 * Appends index to the typed digits and treats the result as a speed dial slot from 0 to 99.
	 * For example buffer "2" with index 3 gives slot 23, an empty buffer with index 5 gives slot
	 * 5, and buffer "123" with index 4 gives 1234, which is out of range and ignored.
	 */
	protected final void dialSpeedDial(final int index)
	{
		String tmpNum = phoneNumberBuffer.toString()+index;
		int i=-1;
		try
		{
			// Text that is not a whole number, such as a buffer holding *, leaves i at -1, which
			// the range check rejects.
			i = Integer.parseInt(tmpNum);
		}catch(Exception e){}
		
		if(i < 0 || i > 99)
		{
			return;
		}
		
		// A slot with no entry does nothing.
		ContactItem contact = (ContactItem)RocketDial.speedDialContacts.get(i);
		if(contact != null)
		{
			final String speednum = contact.number;
			// A missing number or the text "null" means the slot has no number, so the speed dial
			// editor opens for that slot instead of a call.
			if(speednum != null && (!speednum.equals("null")))
			{
				// The area code service is started before the call action for the stored number.
				Common.startAreaCodeService(context);
				Common.performCallAction(context, speednum, 1, "");
			}
			else
			{
				RocketDial.speedDialEditor.editSpeedDial(i);
			}
		}
	}

	/**
	 * Replaces the buffer contents in place with number, shows it, and makes sure resultList
	 * exists.
	 */
	public final void setNumber(String number)
	{
		if(phoneNumberBuffer.length() != 0)
			phoneNumberBuffer.delete(0, phoneNumberBuffer.length());

		phoneNumberBuffer.append(number);
		
		// updateNumberScreen copies the buffer into operatingPhoneNumber again right after, so the
		// working number ends up equal to number either way.
		if(phoneNumberBuffer.length() !=0)
		{
			operatingPhoneNumber=number;
			currentContact = null;
		}
		
		updateNumberScreen();
		if(resultList == null)
			resultList = new ArrayList();
	}
	
	/**
	 * Empties the buffer, clears the working number and contact, refreshes the screen, then tells
	 * the host the number was cleared; failures are only logged.
	 */
	public final void clearNumber()
	{
		try
		{
			if(phoneNumberBuffer != null)
			{
				phoneNumberBuffer.delete(0, phoneNumberBuffer.length());
			}
			resetNumberIfEmpty(phoneNumberBuffer);
			updateNumberScreen();
			if(host != null)
				host.onNumberCleared();
			
		}catch(Exception e){
			DebugLog.logError("RocketDial.DialPad",e);
		}
	}
	 
	 /**
	  * Dials the text as shown on the screen, which may be the formatted form; with an empty
	  * screen it only fills in the last called number and does not dial it.
	  */
	 public final void callNumber() {
         
         try {
               String number=numberScreen.getText().toString();
               
               if(number.equals(""))
               {
                      
                       String number1=ContactLookup.getLastCalledNumber(context);
                       // The text "null" from the call log lookup is treated the same as no
                       // number.
                       if(number1!=null&&!number1.equals("null"))
                       {
                             setNumber(number1);
                       }
               }
               else
               {                   
                       Common.dialNumber(context, number);
               } 
         }
         catch(Exception e)
         {
        	DebugLog.logError("RocketDial.DialPad",e);
         }   	 
	}
	
	/**
	 * Finds the twelve letter labels, sizes labels and digit buttons from the app-wide text size,
	 * then for some T9 language codes replaces the label text and sizes. It needs dialpadView and
	 * the digit buttons to be set first, so initDialPadView calls it after finding them.
	 */
	public final void initLetterLabels()
	{
		float basetextsize = RocketDial.dialpadTextSize;
		digit2Label = (TextView)dialpadView.findViewById(R.id.button2_text);
		digit3Label = (TextView)dialpadView.findViewById(R.id.button3_text);
		digit4Label = (TextView)dialpadView.findViewById(R.id.button4_text);
		digit5Label = (TextView)dialpadView.findViewById(R.id.button5_text);
		digit6Label = (TextView)dialpadView.findViewById(R.id.button6_text);
		digit7Label = (TextView)dialpadView.findViewById(R.id.button7_text);
		digit8Label = (TextView)dialpadView.findViewById(R.id.button8_text);
		digit9Label = (TextView)dialpadView.findViewById(R.id.button9_text);
		
		digit1Label = (TextView)dialpadView.findViewById(R.id.button1_text);
		digit10Label = (TextView)dialpadView.findViewById(R.id.button10_text);
		digit11Label = (TextView)dialpadView.findViewById(R.id.button11_text);
		digit12Label = (TextView)dialpadView.findViewById(R.id.button12_text);
		
		// Side styles 1 and 2 use their own base size, applied to labels and to digit buttons 1 to
		// 9 and 12.
		if(AppSettings.dialPadStyle==1||AppSettings.dialPadStyle==2)
		{
			basetextsize = RocketDial.sideStyleTextSize;
		}
		
			digit1Label.setTextSize(basetextsize);
			digit2Label.setTextSize(basetextsize);
			digit3Label.setTextSize(basetextsize);
			digit4Label.setTextSize(basetextsize);
			digit5Label.setTextSize(basetextsize);
			digit6Label.setTextSize(basetextsize);
			digit7Label.setTextSize(basetextsize);
			digit8Label.setTextSize(basetextsize);
			digit9Label.setTextSize(basetextsize);
			digit10Label.setTextSize(basetextsize);
			digit11Label.setTextSize(basetextsize);
			digit12Label.setTextSize(basetextsize);
			
			digit1Button.setTextSize(basetextsize);
			digit2Button.setTextSize(basetextsize);
			digit3Button.setTextSize(basetextsize);
			digit4Button.setTextSize(basetextsize);
			digit5Button.setTextSize(basetextsize);
			digit6Button.setTextSize(basetextsize);
			digit7Button.setTextSize(basetextsize);
			digit8Button.setTextSize(basetextsize);
			digit9Button.setTextSize(basetextsize);
			digit12Button.setTextSize(basetextsize);
		
		// Languages not named in the chain keep the label text from the layout at the base size.
		// In the branches that switch on style, side styles 1 and 2 get 11 or 12 and other styles
		// 13.
		if(AppSettings.t9Language == 2)//Russian
		{
			digit2Label.setText("\u0410\u0411B\u0413");
			digit3Label.setText("\u0414\u0415\u0416\u0417");
			digit4Label.setText("\u0418\u0419\u041a\u041b");
			digit5Label.setText("\u041c\u041d\u041e\u041f");
			digit6Label.setText("\u0420\u0421\u0422\u0423");
			digit7Label.setText("\u0424\u0425\u0426\u0427");
			digit8Label.setText("\u0428\u0429\u042a\u042b");
			digit9Label.setText("\u042c\u042d\u042e\u042f");
			
			switch(AppSettings.dialPadStyle)
			{
			case 1:
			case 2:
				// Only keys 2 to 9 are resized; labels 1, 10, 11 and 12 keep the base size.
				digit2Label.setTextSize(11); 
				digit3Label.setTextSize(11); 
				digit4Label.setTextSize(11); 
				digit5Label.setTextSize(11); 
				digit6Label.setTextSize(11); 
				digit7Label.setTextSize(11); 
				digit8Label.setTextSize(11); 
				digit9Label.setTextSize(11); 
				break;
			default:
				digit2Label.setTextSize(13); 
				digit3Label.setTextSize(13); 
				digit4Label.setTextSize(13); 
				digit5Label.setTextSize(13); 
				digit6Label.setTextSize(13); 
				digit7Label.setTextSize(13); 
				digit8Label.setTextSize(13); 
				digit9Label.setTextSize(13); 
				break;
			}
		}
		else if (AppSettings.t9Language == 17)//Ukrainian
		{
			digit2Label.setText("\u0410\u0411\u0412\u0413\u0490");
			digit3Label.setText("\u0414\u0415\u0404\u0416\u0417");
			digit4Label.setText("\u0406\u0407\u0418\u0419\u041a\u041b");
			digit5Label.setText("\u041c\u041d\u041e\u041f");
			digit6Label.setText("\u0420\u0421\u0422\u0423");
			digit7Label.setText("\u0424\u0425\u0426\u0427");
			digit8Label.setText("\u0428\u0429");
			digit9Label.setText("\u042c\u042e\u042f");
			
			switch(AppSettings.dialPadStyle)
			{
			case 1:
			case 2:
				digit2Label.setTextSize(12); 
				digit3Label.setTextSize(12); 
				digit4Label.setTextSize(12); 
				digit5Label.setTextSize(12); 
				digit6Label.setTextSize(12); 
				digit7Label.setTextSize(12); 
				digit8Label.setTextSize(12); 
				digit9Label.setTextSize(12); 
				break;
			default:
				digit2Label.setTextSize(13); 
				digit3Label.setTextSize(13); 
				digit4Label.setTextSize(13); 
				digit5Label.setTextSize(13); 
				digit6Label.setTextSize(13); 
				digit7Label.setTextSize(13); 
				digit8Label.setTextSize(13); 
				digit9Label.setTextSize(13); 
				break;
			}
		}
		else if (AppSettings.t9Language == 6)//Georgian
		{
			digit2Label.setText("\u10d0\u10d1\u10d2\u10d3");
			digit3Label.setText("\u10d4\u10d5\u10d6\u10d7");
			digit4Label.setText("\u10d8\u10d9\u10da\u10db");
			digit5Label.setText("\u10dc\u10dd\u10de\u10df");
			digit6Label.setText("\u10e0\u10e1\u10e2\u10e3");
			digit7Label.setText("\u10e4\u10e5\u10e6\u10e7");
			digit8Label.setText("\u10e8\u10e9\u10ea\u10eb");
			digit9Label.setText("\u10ec\u10ed\u10ee\u10ef\u10f0");
			
			switch(AppSettings.dialPadStyle)
			{
			case 1:
			case 2:
				digit2Label.setTextSize(11); 
				digit3Label.setTextSize(11); 
				digit4Label.setTextSize(11); 
				digit5Label.setTextSize(11); 
				digit6Label.setTextSize(11); 
				digit7Label.setTextSize(11); 
				digit8Label.setTextSize(11); 
				digit9Label.setTextSize(11); 
				break;
			default:
				digit2Label.setTextSize(13); 
				digit3Label.setTextSize(13); 
				digit4Label.setTextSize(13); 
				digit5Label.setTextSize(13); 
				digit6Label.setTextSize(13); 
				digit7Label.setTextSize(13); 
				digit8Label.setTextSize(13); 
				digit9Label.setTextSize(13); 
				break;
			}
		}
		else if (AppSettings.t9Language == 8)//Hungarian
		{
			digit2Label.setText("A\u00c1BC");
			digit3Label.setText("DE\u00c9F");
			digit4Label.setText("GHI\u00cd");
			digit5Label.setText(R.string.english_jkl);
			digit6Label.setText("\u00d3\u00d6\u0150");
			digit7Label.setText(R.string.english_pqrs);
			digit8Label.setText("\u00da\u00dc\u0170");
			digit9Label.setText(R.string.english_wxyz);
			
			switch(AppSettings.dialPadStyle)
			{
			case 1:
			case 2:
				digit2Label.setTextSize(11); 
				digit3Label.setTextSize(11); 
				digit4Label.setTextSize(11); 
				digit5Label.setTextSize(11); 
				digit6Label.setTextSize(11); 
				digit7Label.setTextSize(11); 
				digit8Label.setTextSize(11); 
				digit9Label.setTextSize(11); 
				break;
			default:
				digit2Label.setTextSize(13); 
				digit3Label.setTextSize(13); 
				digit4Label.setTextSize(13); 
				digit5Label.setTextSize(13); 
				digit6Label.setTextSize(13); 
				digit7Label.setTextSize(13); 
				digit8Label.setTextSize(13); 
				digit9Label.setTextSize(13); 
				break;
			}
		}
		else if (AppSettings.t9Language == 18) //Arabic
		{
			digit2Label.setText("\u0628 \u062a \u0629 \u062b");
			digit3Label.setText("\u0627 \u0623 \u0625");
			digit4Label.setText("\u0633 \u0634 \u0635 \u0636");
			digit5Label.setText("\u062f \u0630 \u0631 \u0632");
			digit6Label.setText("\u062c \u062d \u062e");
			digit7Label.setText("\u0646 \u0647 \u0648 \u064a \u0649");
			digit8Label.setText("\u0641 \u0642 \u0643 \u0644 \u0645");
			digit9Label.setText("\u0637 \u0638 \u0639 \u063a");
			
			switch(AppSettings.dialPadStyle)
			{
			case 1:
			case 2:
				// Here all twelve labels shrink; in the side styles key 4 goes down to 7 and key 8
				// to 9, the rest to 10.
				digit1Label.setTextSize(10);
				digit2Label.setTextSize(10); 
				digit3Label.setTextSize(10); 
				digit4Label.setTextSize(7); 
				digit5Label.setTextSize(10); 
				digit6Label.setTextSize(10); 
				digit7Label.setTextSize(10); 
				digit8Label.setTextSize(9); 
				digit9Label.setTextSize(10); 
				digit10Label.setTextSize(10); 
				digit11Label.setTextSize(10); 
				digit12Label.setTextSize(10); 
				break;
			default:
				digit1Label.setTextSize(10);
				digit2Label.setTextSize(10); 
				digit3Label.setTextSize(10); 
				digit4Label.setTextSize(10); 
				digit5Label.setTextSize(10); 
				digit6Label.setTextSize(10); 
				digit7Label.setTextSize(10); 
				digit8Label.setTextSize(10); 
				digit9Label.setTextSize(10); 
				digit10Label.setTextSize(10); 
				digit11Label.setTextSize(10); 
				digit12Label.setTextSize(10); 
				break;
			}
		}
		else if (AppSettings.t9Language == 19) //Persian
		{
			// Keys 1, 10, 11 and 12 get empty labels, and sizes are fixed whatever the style, from
			// 7 for key 3, whose label holds the most characters, up to 10.
			digit1Label.setText("");
			digit2Label.setText("\u0628 \u067e \u062a \u062b \u06f2");
			digit3Label.setText("\u0627 \u0623 \u0625 \u0622 \u064a \u0624 \u0626 \u0621 \u06f3");
			digit4Label.setText("\u0633 \u0634 \u0635 \u0636 \u06f4");
			digit5Label.setText("\u062f \u0630 \u0631 \u0632 \u0698 \u06f5");
			digit6Label.setText("\u062c \u0686 \u062d \u062e \u06f6");
			digit7Label.setText("\u0646 \u0648 \u0647 \u06cc \u06f7");
			digit8Label.setText("\u0641 \u0642 \u06a9 \u06af \u0644 \u0645 \u06f8");
			digit9Label.setText("\u0637 \u0638 \u0639 \u063a \u06f9");
			digit10Label.setText("");
			digit11Label.setText("");
			digit12Label.setText("");
			
			digit1Label.setTextSize(10);
			digit2Label.setTextSize(9); 
			digit3Label.setTextSize(7); 
			digit4Label.setTextSize(8); 
			digit5Label.setTextSize(10); 
			digit6Label.setTextSize(10); 
			digit7Label.setTextSize(10); 
			digit8Label.setTextSize(8); 
			digit9Label.setTextSize(10); 
			digit10Label.setTextSize(10); 
			digit11Label.setTextSize(10); 
			digit12Label.setTextSize(10); 
		}
		else if (AppSettings.t9Language == 7) //Hebrew
		{
			// This branch and the next one set text only, so their labels keep the base size set
			// above.
			digit2Label.setText("\u05d3\u05d4\u05d5");
			digit3Label.setText("\u05d0\u05d1\u05d2");
			digit4Label.setText("\u05de\u05dd\u05e0\u05df");
			digit5Label.setText("\u05d9\u05db\u05da\u05dc");
			digit6Label.setText("\u05d6\u05d7\u05d8");
			digit7Label.setText("\u05e8\u05e9\u05ea");
			digit8Label.setText("\u05e6\u05e5\u05e7");
			digit9Label.setText("\u05e1\u05e2\u05e4\u05e3");
		}
		else if(AppSettings.t9Language == 21) //Korean
		{
			digit1Label.setText("\u3131\u314b");
			digit2Label.setText("\u3134");
			digit3Label.setText("\u3137\u314c");
			digit4Label.setText("\u3139");
			digit5Label.setText("\u3141");
			digit6Label.setText("\u3142\u314d");
			digit7Label.setText("\u3145");
			digit8Label.setText("\u3147\u314e");
			digit9Label.setText("\u3148\u314a");		
		}
		else if (AppSettings.t9Language == 9) //Greek
		{
			digit2Label.setText("\u0391\u0386\u0392\u0393");
			digit3Label.setText("\u0394\u0395\u0388\u0396");
			digit4Label.setText("\u0397\u0389\u0398\u0399\u038a\u03aa");
			digit5Label.setText("\u039a\u039b\u039c");
			digit6Label.setText("\u039d\u039e\u039f\u038c");
			digit7Label.setText("\u03a0\u03a1\u03a3");
			digit8Label.setText("\u03a4\u03a5\u038e\u03ab\u03a6");
			digit9Label.setText("\u03a7\u03a8\u03a9\u038f");
			
			switch(AppSettings.dialPadStyle)
			{
			case 1:
			case 2:
				digit2Label.setTextSize(12); 
				digit3Label.setTextSize(12); 
				digit4Label.setTextSize(12); 
				digit5Label.setTextSize(12); 
				digit6Label.setTextSize(12); 
				digit7Label.setTextSize(12); 
				digit8Label.setTextSize(12); 
				digit9Label.setTextSize(12); 
				break;
			default:
				digit2Label.setTextSize(13); 
				digit3Label.setTextSize(13); 
				digit4Label.setTextSize(13); 
				digit5Label.setTextSize(13); 
				digit6Label.setTextSize(13); 
				digit7Label.setTextSize(13); 
				digit8Label.setTextSize(13); 
				digit9Label.setTextSize(13); 
				break;
			}
		}
		else if(AppSettings.t9Language == 3) //Traditional Chinese
		{
			DebugLog.log("RocketDial.DialPad","mCurrentT9Language == RocketDial.FLAG_LANG_TRA_CHINESE");	
			digit1Label.setText("");
			// The labels for keys 2 and 9 contain a line break, so they take two lines; all twelve
			// labels drop to size 10 whatever the style.
			digit2Label.setText("\u3105\u3114\u3118\u311a\n\u311e\u3122\u3124\u3120");
			digit3Label.setText("\u3108\u3109\u3120\u3125\u3126");
			digit4Label.setText("\u310d\u310f");
			digit5Label.setText("\u310c\u310e\u3110");
			digit6Label.setText("\u3107\u310b\u311b\u3121");
			digit7Label.setText("\u3106\u3111\u3115\u3116\u3119");
			digit8Label.setText("\u310a");
			digit9Label.setText("\u3112\u3113\u3117\n\u3127\u3128\u3129");
			digit10Label.setText("");
			digit11Label.setText("");
			digit12Label.setText("");
			
			digit1Label.setTextSize(10);
			digit2Label.setTextSize(10); 
			digit3Label.setTextSize(10); 
			digit4Label.setTextSize(10); 
			digit5Label.setTextSize(10); 
			digit6Label.setTextSize(10); 
			digit7Label.setTextSize(10); 
			digit8Label.setTextSize(10); 
			digit9Label.setTextSize(10); 
			digit10Label.setTextSize(10); 
			digit11Label.setTextSize(10); 
			digit12Label.setTextSize(10); 
		}
	}

	/**
	 * Only resets the working number and contact when the buffer is empty; the screen is not
	 * refreshed here.
	 */
	public final void onBufferChanged()
	{
		resetNumberIfEmpty(phoneNumberBuffer);
	}
	
	/**
	 * Same clearing steps as clearNumber without notifying the host; isClearing is true while they
	 * run.
	 */
	public final void clearNumberQuietly()
	{
		try
		{
			isClearing = true;
			phoneNumberBuffer.delete(0, phoneNumberBuffer.length());
			resetNumberIfEmpty(phoneNumberBuffer);
			updateNumberScreen();
			isClearing = false;
		}catch(Exception e){
			DebugLog.logError("RocketDial.DialPad",e);
		}
	}
	
	/**
	 * Opens the add-number dialog with the screen's text, which may be formatted, or with "" when
	 * the screen is empty; failures are only printed.
	 */
	protected final void addToContacts()
	{
		try
		{
			if(numberScreen != null && numberScreen.getText().toString().equals(""))
				Common.showAddNumberDialog(context, "");
			else
				Common.showAddNumberDialog(context, numberScreen.getText().toString());
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	protected final void onCallPressed()
	{
		// Leaves the call to the host, which must have been set by initDialPadView.
		host.onCallButtonPressed();
	}
	
	/**
	 * Hands the working number to Common.performCallAction with action 5, using "" while there is
	 * no working number yet.
	 */
	protected final void sendMessage()
	{
		if(operatingPhoneNumber != null)
			Common.performCallAction(context, operatingPhoneNumber, 5, null);
		else
			Common.performCallAction(context, "", 5, null);
	}
	
	
	/**
	 * Like callNumber but reads the raw buffer: an empty or null buffer fills in the last called
	 * number without dialing, otherwise the unformatted digits are dialed.
	 */
	protected final void callOrFillLast()
	{
		try
		{
			if(phoneNumberBuffer == null || phoneNumberBuffer.toString().equals(""))
			{
				String number = ContactLookup.getLastCalledNumber(context);
				if(number !=null && !number.equals("null"))
					setNumber(number);
			}
			else
				Common.dialNumber(context, phoneNumberBuffer.toString());
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Created in the constructor with DialPadGestureListener and fed by onInterceptTouchEvent for
	 * touches that start outside the digit area.
	 */
	GestureDetector gestureDetector;
	/**
	 * Passes touches that start outside the buttonlist image to gestureDetector while gestures are
	 * enabled, and always returns the parent's result, so the detector only observes and children
	 * still get the events.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		try
		{
			if(!AppSettings.gesturesEnabled)
				return super.onInterceptTouchEvent(event);

			int action = event.getAction();
			if (action == MotionEvent.ACTION_DOWN)
			{
				// buttonlist is looked up here when initDialPadView has not set it; if the layout
				// lacks it the exception is logged and detection is skipped for that event.
				if(buttonListImage == null)
					buttonListImage=(ImageView) dialpadView.findViewById(R.id.buttonlist);			
				
				buttonListImage.getDrawingRect(buttonListRect);
				// The hit test uses the image's drawing rect and the event's x and y as given, so
				// both must be in the same coordinates for the test to mean the digit area.
				if (buttonListRect.contains((int) event.getX(), (int) event.getY()))
                    touchOnButtonList = true;
				else
					touchOnButtonList = false;
			}
			
			// gestures are only detected outside the digit buttons area
			if(!touchOnButtonList)
			{
				DebugLog.log("RocketDial.DialPad", "Process.....");
				gestureDetector.onTouchEvent(event);
			}
		}catch(Exception e)
		{
			DebugLog.logError("RocketDial.DialPad", e);
		}

		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		DebugLog.log("RocketDial.DialPad","Dialpad onTouchEvent detected, start to call Super.onTouchEvent");
		
		// Logs and defers to LinearLayout, so this view adds no touch handling of its own.
		return super.onTouchEvent(event);
	}
}

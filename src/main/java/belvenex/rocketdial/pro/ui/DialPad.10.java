package belvenex.rocketdial.pro.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.utils.LogPrint;

/**
 * Skin switcher for the dial pad. initSkin() repaints the keys, side bars and number screen from
 * RD_Configuration and the skin in ((RocketDial)context).mSkinResource, so context must be a
 * RocketDial.
 */
@SuppressLint("WrongViewCast")
public class DialPad extends LinearLayout {

	/**
	 * Static, so it is shared by every DialPad. initSkin() reads it to tell landscape from other
	 * orientations, so set it before calling initSkin().
	 */
	public static int       		morientation;// Orientation of Devices

	/* Button Controllers Container	*/
	private Context					context;
	/**
	 * Root view that holds the number screen and the button list. findViewById is called on it, so
	 * it must be set before initSkin() runs.
	 */
	private View 					mview;

	/* Button Controllers  			*/
	private RDDialPadButtonView 	button_num1;    // Number Button 1
	private RDDialPadButtonView 	button_num2;   	// Number Button 2
	private RDDialPadButtonView 	button_num3;   	// Number Button 3
	private RDDialPadButtonView 	button_num4;	// Number Button 4
	private RDDialPadButtonView 	button_num5;    // Number Button 5
	private RDDialPadButtonView 	button_num6;    // Number Button 6
	private RDDialPadButtonView 	button_num7;    // Number Button 7
	private RDDialPadButtonView 	button_num8;    // Number Button 8
	private RDDialPadButtonView 	button_num9;    // Number Button 9
	private RDDialPadButtonView 	button_num10;   // Number Button 10
	private RDDialPadButtonView 	button_num11;  	// Number Button 11
	private RDDialPadButtonView		button_num12;	// Number Button 12
	/**
	 * The _normal, _left and _right variants may be absent in a given layout. initSkin()
	 * null-checks each one before use.
	 */
	private RDDialPadButtonView 	button_num14_normal;
	private RDDialPadButtonView 	button_num14_left;
	private RDDialPadButtonView 	button_num14_right;
	private RDDialPadButtonView 	button_num15;
	private RDDialPadButtonView 	button_num17;
	private RDDialPadButtonView 	button_num16_normal;
	private RDDialPadButtonView 	button_num16_left;
	private RDDialPadButtonView 	button_num16_right;
	
	private RDDialPadButtonView		button_switch_left_right_button_left;
	private RDDialPadButtonView		button_switch_left_right_button_right;
	/**
	 * Only painted for dial pad styles 4 and 5. It may be null, and that case is only logged.
	 */
	private ImageView mswitch_left_right_layout;
	
	/**
	 * Once initSkin() sets this to true, nothing here resets it. Later calls keep clearing
	 * button_num12's text even if the skin changes.
	 */
	private boolean 				hidet9text;
	private ImageView 				mbuttonlist; 		// The image view that holds the numberpad key container background image
	private ImageView 				msidebuttonlist;
	
	/**
	 * Looked up lazily on the first initSkin() and reused after that.
	 */
	private DrawableTextView 		m_TextView_numberscreen					=        null;

	
	/**
	 * Everything runs inside one try block. Any exception, such as a null skin code or a bad color
	 * string, stops the remaining steps. Steps already applied stay in place, so a failure can
	 * leave the pad half-skinned. The skin code "1" selects the app's own drawables, and any other
	 * code pulls drawables from mSkinResource.
	 */
	public void initSkin(){
		boolean 					usingdefaultskin					  =        RD_Configuration.m_Config_SkinUsed.equals("1");// 1 is default skin

		// Add-contact and delete share two slots. Portrait style 5 puts delete on button_num17 and
		// add-contact on button_num15. Portrait style 4 and every other case put add-contact on
		// button_num17 and delete on button_num15.
		try
		{
			/** Show the Buttons according to skins           **/
			if( ( RD_Configuration.m_Config_DialPadStyle == 5) && ( morientation != Configuration.ORIENTATION_LANDSCAPE))
			{
				if (button_num17 != null) {
			        if(usingdefaultskin){
			        	button_num17.setBackgroundResource(R.drawable.delete);			        	
			        }else{
			        	button_num17.setBackgroundDrawable(((RocketDial)context).mSkinResource.getDrawable(R.drawable.delete));
			        }
			        }	

				if(usingdefaultskin){
					button_num15.setBackgroundResource(R.drawable.dialpad_addcontactbutton);	
				 }else{
					button_num15.setBackgroundDrawable(((RocketDial)context).mSkinResource.getDrawable(R.drawable.dialpad_addcontactbutton));
				    }				
			}
			else if (( RD_Configuration.m_Config_DialPadStyle == 4) && ( morientation != Configuration.ORIENTATION_LANDSCAPE)){
				    if(button_num17 != null){
				    	if(usingdefaultskin){
				    		button_num17.setBackgroundResource(R.drawable.dialpad_addcontactbutton);
				    	}else{
				    		button_num17.setBackgroundDrawable(((RocketDial)context).mSkinResource.getDrawable(R.drawable.dialpad_addcontactbutton));
				    	}
				    }

				     if(button_num15 != null){
				    	 
					     if(usingdefaultskin){
						     button_num15.setBackgroundResource(R.drawable.delete);	
					     }else{
						     button_num15.setBackgroundDrawable(((RocketDial)context).mSkinResource.getDrawable(R.drawable.delete));
					     }
				    }
			}
			else
			{
				if( button_num17 != null ){
		     
					if(usingdefaultskin){
						 button_num17.setBackgroundResource(R.drawable.dialpad_addcontactbutton);	
					}else{
						button_num17.setBackgroundDrawable(((RocketDial)context).mSkinResource.getDrawable(R.drawable.dialpad_addcontactbutton));
					}
					
				}

				if(usingdefaultskin){
					button_num15.setBackgroundResource(R.drawable.delete);		
				}else{
					button_num15.setBackgroundDrawable(((RocketDial)context).mSkinResource.getDrawable(R.drawable.delete));
				 }			
			}
			
			// The left and right switch arrows exist only in some layouts, so each is
			// null-checked.
			if (usingdefaultskin) {
				if (button_switch_left_right_button_left != null){
					button_switch_left_right_button_left.setBackgroundResource(R.drawable.dialpad_arrow_left);					
				  }
				if (button_switch_left_right_button_right != null){
					button_switch_left_right_button_right.setBackgroundResource(R.drawable.dialpad_arrow_right);
				  }
			} else {
				if (button_switch_left_right_button_left != null)
					button_switch_left_right_button_left.setBackgroundDrawable(((RocketDial)context).mSkinResource.getDrawable(R.drawable.dialpad_arrow_left));
				if (button_switch_left_right_button_right != null)
					button_switch_left_right_button_right.setBackgroundDrawable(((RocketDial)context).mSkinResource.getDrawable(R.drawable.dialpad_arrow_right));
			}

			/** Set the buttons background　**/
			if(( RD_Configuration.m_Config_DialPadStyle == 1) || (RD_Configuration.m_Config_DialPadStyle == 2)){
				LogPrint.LogOut("RocketDial.DialPad", "RocketDial.mDialPadStyle = " + RD_Configuration.m_Config_DialPadStyle + " Set default style");
				if(button_num14_normal != null){
					if(usingdefaultskin){
						button_num14_normal.setBackgroundResource(R.drawable.dialinbarbutton);
					}else{
						button_num14_normal.setBackgroundDrawable(((RocketDial)context).mSkinResource.getDrawable( R.drawable.dialinbarbutton ) );
					}
				}	
				
				if(button_num14_left != null){
					if(usingdefaultskin){
						button_num14_left.setBackgroundResource(R.drawable.dialinbarbutton);		
					}else{
						button_num14_left.setBackgroundDrawable(((RocketDial)context).mSkinResource.getDrawable( R.drawable.dialinbarbutton ) );		
					}
				}
				

				if(button_num14_right != null){
					if(usingdefaultskin){
						button_num14_right.setBackgroundResource(R.drawable.dialinbarbutton);			
					}else{
						button_num14_right.setBackgroundDrawable(((RocketDial)context).mSkinResource.getDrawable( R.drawable.dialinbarbutton ) );	
					}
				}	
				
				if(button_num16_normal != null){
					if(usingdefaultskin){
						button_num16_normal.setBackgroundResource(R.drawable.dialpad_dosmsbutton);
					}else{
						button_num16_normal.setBackgroundDrawable(((RocketDial)context).mSkinResource.getDrawable( R.drawable.dialpad_dosmsbutton ) );	
					}
				}	
				
				if(button_num16_left != null){
					if(usingdefaultskin){
						button_num16_left.setBackgroundResource(R.drawable.dialpad_dosmsbutton);		
					}else{
						button_num16_left.setBackgroundDrawable(((RocketDial)context).mSkinResource.getDrawable( R.drawable.dialpad_dosmsbutton));
					}	
				}
				
			
				if(button_num16_right != null){
					if(usingdefaultskin){
						button_num16_right.setBackgroundResource(R.drawable.dialpad_dosmsbutton);
					}else{
						button_num16_right.setBackgroundDrawable(((RocketDial)context).mSkinResource.getDrawable( R.drawable.dialpad_dosmsbutton));	
					}
				}
				
			}
			else if( ( RD_Configuration.m_Config_DialPadStyle == 4) || (RD_Configuration.m_Config_DialPadStyle == 5)){
				LogPrint.LogOut("RocketDial.DialPad", "RocketDial.mDialPadStyle = " + RD_Configuration.m_Config_DialPadStyle + " Set default style");
				if(button_num14_normal != null){
					if(usingdefaultskin){
						button_num14_normal.setBackgroundResource(R.drawable.dialinbarbutton);
					}else{
						button_num14_normal.setBackgroundDrawable(((RocketDial)context).mSkinResource.getDrawable( R.drawable.dialinbarbutton ) );	
					}
				}	
					
					
				if(button_num14_left != null){
					if(usingdefaultskin){
						button_num14_left.setBackgroundResource(R.drawable.dialinbarbutton);		
					
					}else{
						button_num14_left.setBackgroundDrawable(((RocketDial)context).mSkinResource.getDrawable( R.drawable.dialinbarbutton ) );		
					}
				}
					
					
				if(button_num14_right != null){
					if(usingdefaultskin){
						button_num14_right.setBackgroundResource(R.drawable.dialinbarbutton);			
					}else{
						button_num14_right.setBackgroundDrawable(((RocketDial)context).mSkinResource.getDrawable( R.drawable.dialinbarbutton ) );		
				    	}
					}	
				
				if(button_num16_normal != null){
					if(usingdefaultskin){
						button_num16_normal.setBackgroundResource(R.drawable.dialpad_dosmsbutton);
					}else{
						button_num16_normal.setBackgroundDrawable(((RocketDial)context).mSkinResource.getDrawable( R.drawable.dialpad_dosmsbutton ) );		
					}
				}
					
					
				if(button_num16_left != null){
					if(usingdefaultskin){
						button_num16_left.setBackgroundResource(R.drawable.dialpad_dosmsbutton);	
					}else{
						button_num16_left.setBackgroundDrawable(((RocketDial)context).mSkinResource.getDrawable( R.drawable.dialpad_dosmsbutton));	
					}
				}	
			
				if(button_num16_right != null){
					if(usingdefaultskin){
						button_num16_right.setBackgroundResource(R.drawable.dialpad_dosmsbutton);
					}else{
						button_num16_right.setBackgroundDrawable(((RocketDial)context).mSkinResource.getDrawable( R.drawable.dialpad_dosmsbutton));	
					}
				}
		
			}
			else { 
				LogPrint.LogOut("RocketDial.DialPad", "RocketDial.mDialPadStyle = " + RD_Configuration.m_Config_DialPadStyle + "morientation = LANDSCAPE Set to default Style");					
				
				if(button_num14_normal != null){
					if(usingdefaultskin){
						button_num14_normal.setBackgroundResource(R.drawable.dialinbarbutton);
					}else{
						button_num14_normal.setBackgroundDrawable(((RocketDial)context).mSkinResource.getDrawable( R.drawable.dialinbarbutton ) );
					}
				}	
				
				if(button_num14_left != null){
					if(usingdefaultskin){
						button_num14_left.setBackgroundResource(R.drawable.dialinbarbutton);	
					}else{
						button_num14_left.setBackgroundDrawable(((RocketDial)context).mSkinResource.getDrawable( R.drawable.dialinbarbutton ) );		
					}
				}
				
				if(button_num14_right != null){
					if(usingdefaultskin){
						button_num14_right.setBackgroundResource(R.drawable.dialinbarbutton);			
					}else{
						button_num14_right.setBackgroundDrawable(((RocketDial)context).mSkinResource.getDrawable( R.drawable.dialinbarbutton ) );	
					}
				}
	
				if(button_num16_normal != null){
					if(usingdefaultskin){
						button_num16_normal.setBackgroundResource(R.drawable.dialpad_dosmsbutton);
					}else{
						button_num16_normal.setBackgroundDrawable(((RocketDial)context).mSkinResource.getDrawable( R.drawable.dialpad_dosmsbutton ) );	
					}
				}
				
				if(button_num16_left != null){
					if(usingdefaultskin){
						button_num16_left.setBackgroundResource(R.drawable.dialpad_dosmsbutton);	
					}else{
						button_num16_left.setBackgroundDrawable(((RocketDial)context).mSkinResource.getDrawable( R.drawable.dialpad_dosmsbutton));
					}
				}
				
				if(button_num16_right != null){
					if(usingdefaultskin){
						button_num16_right.setBackgroundResource(R.drawable.dialpad_dosmsbutton);
					}else{
						button_num16_right.setBackgroundDrawable(((RocketDial)context).mSkinResource.getDrawable( R.drawable.dialpad_dosmsbutton));	
					}
				}			 
			}
			
			// The timestamps from here on only feed the per-step timing log lines. They do not
			// change any behaviour.
			long start = System.currentTimeMillis();
			
			/** Set the background of the phone number screen that displays the number when dialing　**/
			if(m_TextView_numberscreen == null)
		          m_TextView_numberscreen = (DrawableTextView)mview.findViewById(R.id.phonenumberscreen);
		     long mid1 =  System.currentTimeMillis();
		     LogPrint.LogOut("RocketDial.DialPad", "Looking for phonnumber screen used time = " + (mid1 - start));
			// Style 3 always takes the dial bar from mSkinResource, even with the default skin.
			// Both inner branches do the same thing.
			if( RD_Configuration.m_Config_DialPadStyle == 3)
		    {
		          if(RD_Configuration.m_Config_SkinUsed != null && RD_Configuration.m_Config_SkinUsed.equals("3"))
		          {
		        	  m_TextView_numberscreen.setBackgroundDrawable((((RocketDial)context).mSkinResource).getDrawable( R.drawable.dialbar ));         	  
		          }
		          else
		          {
		        	  m_TextView_numberscreen.setBackgroundDrawable((((RocketDial)context).mSkinResource).getDrawable( R.drawable.dialbar ));  
		          }
		    }
			else
			{
				if(usingdefaultskin)
					m_TextView_numberscreen.setBackgroundResource(R.drawable.dialbar);
				else
					m_TextView_numberscreen.setBackgroundDrawable(((RocketDial)context).mSkinResource.getDrawable( R.drawable.dialbar));
			}
			
			long mid2 =  System.currentTimeMillis();
			LogPrint.LogOut("RocketDial.DialPad", "Set resource to phonnumber dialbar screen used time = " + (mid2 - mid1));
			
			/**Set the button text **/
			boolean bhide_englishtext = RD_Configuration.b_Config_HideEnglishKey;
			String top_bdialpad_usepictured_english = ((RocketDial)context).mSkinResource.getString(R.string.bdialpad_usepictured_english, "0");
			if(top_bdialpad_usepictured_english != null && top_bdialpad_usepictured_english.equals("1"))
			{
				bhide_englishtext = true;
				hidet9text = true;
			}
			if(bhide_englishtext)
			{
				// button_num1's text is left as it is when hiding. Only keys 2 to 9, and key 12
				// when hidet9text is set, are blanked.
				button_num2.setText("");
				button_num3.setText("");
				button_num4.setText("");
				button_num5.setText("");
				button_num6.setText("");
				button_num7.setText("");
				button_num8.setText("");
				button_num9.setText("");
				if(hidet9text)
					button_num12.setText("");
			}
			else
			{
				// Showing the letters restores every label, including the T9 label on
				// button_num12.
				button_num1.setText(R.string.number1_text);
				button_num2.setText(R.string.english_abc);
				button_num3.setText(R.string.english_def);
				button_num4.setText(R.string.english_ghi);
				button_num5.setText(R.string.english_jkl);
				button_num6.setText(R.string.english_mno);
				button_num7.setText(R.string.english_pqrs);
				button_num8.setText(R.string.english_tuv);
				button_num9.setText(R.string.english_wxyz);	
				button_num12.setText(R.string.english_t9);
			}
			
			long mid3 =  System.currentTimeMillis();
			LogPrint.LogOut("RocketDial.DialPad", "Set text to buttons  used time = "+ (mid3 - mid2));
			
			// Set the second language text color of the keys.
			{

				// The color from the configuration is used only when a custom second-language
				// color is enabled. Otherwise the skin's color string wins if it returns one.
				// Color.parseColor accepts forms like "#RRGGBB" and throws on anything else, which
				// ends initSkin() through the catch.
				int colorr = RD_Configuration.m_Config_color_for_secondlanguage_in_t9keyboardkey;
				if(RD_Configuration.b_Config_CustomColor_for_SecondLang == false)
				{
					String magnad = ((RocketDial)context).mSkinResource.getString(R.string.mdialpad_secondlang_textcolor, Integer.valueOf(-1));
					if(magnad != null)
						colorr = Color.parseColor(magnad);
				}
				button_num2.setLanTextColor(colorr);
				button_num3.setLanTextColor(colorr);
				button_num4.setLanTextColor(colorr);
				button_num5.setLanTextColor(colorr);
				button_num6.setLanTextColor(colorr);
				button_num7.setLanTextColor(colorr);
				button_num8.setLanTextColor(colorr);
				button_num9.setLanTextColor(colorr);
				button_num1.setLanTextColor(colorr);
				button_num10.setLanTextColor(colorr);
				button_num11.setLanTextColor(colorr);
				button_num12.setLanTextColor(colorr);

			}

			long mid4 =  System.currentTimeMillis();
			LogPrint.LogOut("RocketDial.DialPad", "Set text color  used time = "+ (mid4 - mid3));

			// Looked up again on every call, unlike the number screen, so a re-inflated layout is
			// picked up.
			mbuttonlist = (ImageView)mview.findViewById(R.id.buttonlist);

			if(usingdefaultskin)
		     {
				if( mbuttonlist != null )
	                 mbuttonlist. setBackgroundResource( R.drawable.numberpad_02 );
				long mid5 =  System.currentTimeMillis();
				LogPrint.LogOut("RocketDial.DialPad", "Set mbuttonlist background  used time = "+ (mid5 - mid4));
				LogPrint.LogOut("RocketDial.DialPad", "RocketDial.mSkinUsed is Default");
				LogPrint.LogOut("RocketDial.DialPad", "RocketDial.mDialPadStyle =  " + RD_Configuration.m_Config_DialPadStyle);

				// Set button text color for default skin
				int colorr = Color.parseColor(RD_Configuration.mDialPadButtonTextColor);
				button_num1.setTextColor(colorr);
				button_num2.setTextColor(colorr);
				button_num3.setTextColor(colorr);
				button_num4.setTextColor(colorr);
				button_num5.setTextColor(colorr);
				button_num6.setTextColor(colorr);
				button_num7.setTextColor(colorr);
				button_num8.setTextColor(colorr);
				button_num9.setTextColor(colorr);
				button_num12.setTextColor(colorr);

				long mid6 =  System.currentTimeMillis();
				LogPrint.LogOut("RocketDial.DialPad", "Set text color  used time = " + (mid6 - mid5));

				button_num1.setBackgroundResource(R.drawable.number1);
				button_num2.setBackgroundResource(R.drawable.number2);
				button_num3.setBackgroundResource(R.drawable.number3);
				button_num4.setBackgroundResource(R.drawable.number4);
				button_num5.setBackgroundResource(R.drawable.number5);
				button_num6.setBackgroundResource(R.drawable.number6);
				button_num7.setBackgroundResource(R.drawable.number7);
				button_num8.setBackgroundResource(R.drawable.number8);
				button_num9.setBackgroundResource(R.drawable.number9);		
				button_num10.setBackgroundResource(R.drawable.number10);
				button_num11.setBackgroundResource(R.drawable.number11);
				button_num12.setBackgroundResource(R.drawable.number12);
				
				long mid7 =  System.currentTimeMillis();
				LogPrint.LogOut("RocketDial.DialPad", "Set background resource for buttons used time = "+ (mid7 - mid6));

				// In landscape and in styles 0 to 2, the side bar image is taken from
				// mSkinResource even under the default skin. Portrait styles 4 and 5 use the app
				// drawable and also paint the left/right switch layout. Portrait style 3 gets no
				// side bar image here.
				if( ( morientation == Configuration.ORIENTATION_LANDSCAPE) ||
						   ( RD_Configuration.m_Config_DialPadStyle == 0) ||
						   ( RD_Configuration.m_Config_DialPadStyle == 1 ) ||
						   ( RD_Configuration.m_Config_DialPadStyle == 2) 
				         ) {
					 if(msidebuttonlist != null)
						 msidebuttonlist.setBackgroundDrawable((((RocketDial)context).mSkinResource).getDrawable(R.drawable.dialpad_sidebuttonsbackground));
				} else if ((RD_Configuration.m_Config_DialPadStyle == 4) || (RD_Configuration.m_Config_DialPadStyle == 5))
				{
					if(msidebuttonlist != null)
					{
						LogPrint.LogOut("RocketDial.DialPad", "initSkin: Assign Photo to Side Bar Background");
						msidebuttonlist.setBackgroundResource(R.drawable.dialpad_sidebuttonsbackground);
					}
					else
					{
						LogPrint.LogOut("RocketDial.DialPad", "msidebuttonlist is NULL");
					}
					if(mswitch_left_right_layout != null) {
						LogPrint.LogOut("RocketDial.DialPad", "initSkin: Assign Photo to Side Bar Background");
						mswitch_left_right_layout.setBackgroundResource(R.drawable.dialpad_sidebuttonsbackground);
					}
					else {
						LogPrint.LogOut("RocketDial.DialPad", "mswitch_left_right_button is NULL");
					}
				}
											
			}else{
				// Skin "3" is the only branch that forces the number screen text to white, and
				// only for styles 0 to 2. Its side bar covers styles 0 to 2 but not style 3.
				if (RD_Configuration.m_Config_SkinUsed.equals("3")) {

					int colorr = Color.parseColor(RD_Configuration.mDialPadButtonTextColor);
					button_num1.setTextColor(colorr);
					button_num2.setTextColor(colorr);
					button_num3.setTextColor(colorr);
					button_num4.setTextColor(colorr);
					button_num5.setTextColor(colorr);
					button_num6.setTextColor(colorr);
					button_num7.setTextColor(colorr);
					button_num8.setTextColor(colorr);
					button_num9.setTextColor(colorr);
					button_num12.setTextColor(colorr);

					button_num1.setBackgroundDrawable((((RocketDial)context).mSkinResource).getDrawable(R.drawable.number1));
					button_num2.setBackgroundDrawable((((RocketDial)context).mSkinResource).getDrawable(R.drawable.number2));
					button_num3.setBackgroundDrawable((((RocketDial)context).mSkinResource).getDrawable(R.drawable.number3));
					button_num4.setBackgroundDrawable((((RocketDial)context).mSkinResource).getDrawable(R.drawable.number4));
					button_num5.setBackgroundDrawable((((RocketDial)context).mSkinResource).getDrawable(R.drawable.number5));
					button_num6.setBackgroundDrawable((((RocketDial)context).mSkinResource).getDrawable(R.drawable.number6));
					button_num7.setBackgroundDrawable((((RocketDial)context).mSkinResource).getDrawable(R.drawable.number7));
					button_num8.setBackgroundDrawable((((RocketDial)context).mSkinResource).getDrawable(R.drawable.number8));
					button_num9.setBackgroundDrawable((((RocketDial)context).mSkinResource).getDrawable(R.drawable.number9));				
					button_num10.setBackgroundDrawable((((RocketDial)context).mSkinResource).getDrawable(R.drawable.number10));
					button_num11.setBackgroundDrawable((((RocketDial)context).mSkinResource).getDrawable(R.drawable.number11));
					button_num12.setBackgroundDrawable((((RocketDial)context).mSkinResource).getDrawable(R.drawable.number12));

					if (mbuttonlist != null)
						mbuttonlist.setBackgroundDrawable((((RocketDial)context).mSkinResource).getDrawable(R.drawable.numberpad_02));

					if( (RD_Configuration.m_Config_DialPadStyle == 0) ||
							(RD_Configuration.m_Config_DialPadStyle == 1 ) ||
							(RD_Configuration.m_Config_DialPadStyle == 2) 
							) {
						if(msidebuttonlist != null)
							msidebuttonlist.setBackgroundDrawable((((RocketDial)context).mSkinResource).getDrawable(R.drawable.dialpad_sidebuttonsbackground));
						if(m_TextView_numberscreen != null)
							m_TextView_numberscreen.setTextColor(Color.WHITE);
					} else if ((RD_Configuration.m_Config_DialPadStyle == 4) || (RD_Configuration.m_Config_DialPadStyle == 5)) {
						if(msidebuttonlist != null)
						{
							LogPrint.LogOut("RocketDial.DialPad", "initSkin: Assign Photo to Side Bar Background");
							msidebuttonlist.setBackgroundDrawable((((RocketDial)context).mSkinResource).getDrawable(R.drawable.dialpad_sidebuttonsbackground));
						}
						else 
						{
							LogPrint.LogOut("RocketDial.DialPad", "msidebuttonlist is NULL");
						}
						if(mswitch_left_right_layout != null)
						{
							LogPrint.LogOut("RocketDial.DialPad", "initSkin: Assign Photo to Side Bar Background");
							mswitch_left_right_layout.setBackgroundDrawable((((RocketDial)context).mSkinResource).getDrawable(R.drawable.dialpad_sidebuttonsbackground));
						}
						else 
						{
							LogPrint.LogOut("RocketDial.DialPad", "mswitch_left_right_button is NULL");
						}
					}
				} else {
					// Any skin code other than "1" or "3" lands here. Unlike skin "3", style 3
					// also gets the side bar image, and the number screen text color is left
					// unchanged.
					LogPrint.LogOut("RocketDial.DialPad", "InitSkin: The Skin is CUSTOM THEME");

					int colorr = Color.parseColor(RD_Configuration.mDialPadButtonTextColor);

					button_num1.setTextColor(colorr);
					button_num2.setTextColor(colorr);
					button_num3.setTextColor(colorr);
					button_num4.setTextColor(colorr);
					button_num5.setTextColor(colorr);
					button_num6.setTextColor(colorr);
					button_num7.setTextColor(colorr);
					button_num8.setTextColor(colorr);
					button_num9.setTextColor(colorr);
					button_num12.setTextColor(colorr);

					button_num1.setBackgroundDrawable((((RocketDial)context).mSkinResource).getDrawable(R.drawable.number1));
					button_num2.setBackgroundDrawable((((RocketDial)context).mSkinResource).getDrawable(R.drawable.number2));
					button_num3.setBackgroundDrawable((((RocketDial)context).mSkinResource).getDrawable(R.drawable.number3));
					button_num4.setBackgroundDrawable((((RocketDial)context).mSkinResource).getDrawable(R.drawable.number4));
					button_num5.setBackgroundDrawable((((RocketDial)context).mSkinResource).getDrawable(R.drawable.number5));
					button_num6.setBackgroundDrawable((((RocketDial)context).mSkinResource).getDrawable(R.drawable.number6));
					button_num7.setBackgroundDrawable((((RocketDial)context).mSkinResource).getDrawable(R.drawable.number7));
					button_num8.setBackgroundDrawable((((RocketDial)context).mSkinResource).getDrawable(R.drawable.number8));
					button_num9.setBackgroundDrawable((((RocketDial)context).mSkinResource).getDrawable(R.drawable.number9));	
					button_num10.setBackgroundDrawable((((RocketDial)context).mSkinResource).getDrawable(R.drawable.number10));
					button_num11.setBackgroundDrawable((((RocketDial)context).mSkinResource).getDrawable(R.drawable.number11));
					button_num12.setBackgroundDrawable((((RocketDial)context).mSkinResource).getDrawable(R.drawable.number12));

					// This repeats the lookup done above. The branch then uses whatever view the
					// layout currently holds.
					mbuttonlist = (ImageView)mview.findViewById(R.id.buttonlist);

					if(mbuttonlist != null)
						mbuttonlist.setBackgroundDrawable((((RocketDial)context).mSkinResource).getDrawable(R.drawable.numberpad_02));

					LogPrint.LogOut("RocketDial.DialPad", "RD_Configuration.m_Config_DialPadStyle = " + RD_Configuration.m_Config_DialPadStyle);

					if( (RD_Configuration.m_Config_DialPadStyle == 0) ||
							(RD_Configuration.m_Config_DialPadStyle == 1 ) ||
							(RD_Configuration.m_Config_DialPadStyle == 2) ||
							(RD_Configuration.m_Config_DialPadStyle == 3) 
						) {									
						if(msidebuttonlist != null) {
							LogPrint.LogOut("RocketDial.DialPad", "initSkin: Assign Photo to Side Bar Background");
							msidebuttonlist.setBackgroundDrawable((((RocketDial)context).mSkinResource).getDrawable(R.drawable.dialpad_sidebuttonsbackground));
						}
						else
						LogPrint.LogOut("RocketDial.DialPad", "msidebuttonlist is NULL");
						}
					 else if ((RD_Configuration.m_Config_DialPadStyle == 4) || (RD_Configuration.m_Config_DialPadStyle == 5)) {
							if(msidebuttonlist != null)
							{
								LogPrint.LogOut("RocketDial.DialPad", "initSkin: Assign Photo to Side Bar Background");
								msidebuttonlist.setBackgroundDrawable((((RocketDial)context).mSkinResource).getDrawable(R.drawable.dialpad_sidebuttonsbackground));
							}
							else {
								LogPrint.LogOut("RocketDial.DialPad", "msidebuttonlist is NULL");
								}
							
							if(mswitch_left_right_layout != null)
							{
								LogPrint.LogOut("RocketDial.DialPad", "initSkin: Assign Photo to Side Bar Background");
								mswitch_left_right_layout.setBackgroundDrawable((((RocketDial)context).mSkinResource).getDrawable(R.drawable.dialpad_sidebuttonsbackground));
							}
							else 
							{
								LogPrint.LogOut("RocketDial.DialPad", "mswitch_left_right_button is NULL");
							}
						
					}
				}
			}
			// Diagnostic only. It reads button_num2 after all the text and size changes, so it
			// shows the final state.
			LogPrint.LogOut("RocketDial.DialPad", "button_num2.getText().toString()=" +button_num2.getText().toString());
			LogPrint.LogOut("RocketDial.DialPad", "button_num2.text size=" +button_num2.getTextSize());
			
		}
		catch(Exception e)
		{
			// Exceptions are only logged. The caller gets no signal that the skin was partly
			// applied.
			LogPrint.LogException("RocketDial.DialPad", e);
		}
	}    
}

package belvenex.rocketdial.pro.ui;

import android.annotation.SuppressLint;
import android.widget.LinearLayout;
import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.utils.LogPrint;

/**
 * Every call builds a fresh DialPadParams, so the result reflects the style and orientation in
 * effect at call time; nothing is cached between calls.
 */
@SuppressLint("WrongViewCast")
public class DialPad extends LinearLayout
{
	/**
	 * Read by generateParams when choosing button images; the value 2 is treated as landscape
	 * there, and any other value takes the non-landscape branches for styles 4 and 5.
	 */
	public static int morientation;
	
	/**
	 * Fills a new DialPadParams with drawable ids chosen from
	 * RD_Configuration.m_Config_DialPadStyle and morientation. An exception raised partway is
	 * logged and the partly filled params are still returned, so fields after the failing
	 * assignment keep whatever defaults DialPadParams gives them.
	 */
	public DialPadParams generateParams()
	{
		DialPadParams params = new DialPadParams();
		
		params.buttonlist_imgid							   	= R.drawable.numberpad_02;

		params.phonenumberscreen_imgid					   	= R.drawable.dialbar;
		
		try
		{
	
			// Styles 5 and 4 place the delete and add-contact buttons differently when not in landscape (2)
			if ((RD_Configuration.m_Config_DialPadStyle == 5) && (morientation != 2))
			{
				// Style 5 outside landscape puts delete on button17 and add-contact on button15,
				// the reverse of every other case.
				params.button17_imgid						   	= R.drawable.deletebutton;
				params.button17_imgid_pressed				   	= R.drawable.deletebutton_pressed;
	
				params.button15_imgid						   	= R.drawable.dialpad_addcontact;
				params.button15_imgid_pressed				   	= R.drawable.dialpad_pressd_addcontact;
			} else if ((RD_Configuration.m_Config_DialPadStyle == 4) && (morientation != 2))
			{
				// Style 4 outside landscape gives the same layout as the final else branch; it is
				// listed separately, so changing one does not change the other.
				params.button15_imgid						   	= R.drawable.deletebutton;
				params.button15_imgid_pressed				   	= R.drawable.deletebutton_pressed;
	
				params.button17_imgid						   	= R.drawable.dialpad_addcontact;
				params.button17_imgid_pressed				   	= R.drawable.dialpad_pressd_addcontact;
			} else
			{
				// Covers styles other than 4 and 5, and styles 4 and 5 whenever morientation is 2.
				params.button17_imgid						   	= R.drawable.dialpad_addcontact;
				params.button17_imgid_pressed				   	= R.drawable.dialpad_pressd_addcontact;

				params.button15_imgid						   	= R.drawable.deletebutton;
				params.button15_imgid_pressed				   	= R.drawable.deletebutton_pressed;
			}
	
	
			params.button_swtich_left_right_button_left_imgid  	= R.drawable.dialpad_arrow_left;
			// The pressed image is the same drawable as the normal one, so these arrows show no
			// visual change when pressed.
			params.button_swtich_left_right_button_left_imgid_pressed        	= R.drawable.dialpad_arrow_left;
	
			params.button_swtich_left_right_button_right_imgid 	= R.drawable.dialpad_arrow_right;
			params.button_swtich_left_right_button_right_imgid_pressed	        = R.drawable.dialpad_arrow_right;
	
			// All three branches below assign identical drawables; only the first and last log. A
			// new style needs no branch of its own unless its images differ.
			if ((RD_Configuration.m_Config_DialPadStyle == 1) ||
				(RD_Configuration.m_Config_DialPadStyle == 2))
			{
				LogPrint.LogOut("RocketDial.DialPad", "RocketDial.mDialPadStyle = " + RD_Configuration.m_Config_DialPadStyle + " Set default style");
				
				params.button_num14_normal_imgid	            	= R.drawable.dialinbar;
				params.button_num14_normal_imgid_pressed	        = R.drawable.dialinbar_pressed;
	
				params.button_num14_left_imgid	                	= R.drawable.dialinbar;
				params.button_num14_left_imgid_pressed				= R.drawable.dialinbar_pressed;
	
				params.button_num14_right_imgid	                	= R.drawable.dialinbar;
				params.button_num14_right_imgid_pressed				= R.drawable.dialinbar_pressed;

				params.button_num16_normal_imgid	            	= R.drawable.dialpad_smsbutton;
				params.button_num16_normal_imgid_pressed	        = R.drawable.dialpad_smsbutton_pressed;
	
				params.button_num16_left_imgid	                	= R.drawable.dialpad_smsbutton;
				params.button_num16_left_imgid_pressed				= R.drawable.dialpad_smsbutton_pressed;
	
				params.button_num16_right_imgid	                	= R.drawable.dialpad_smsbutton;
				params.button_num16_right_imgid_pressed				= R.drawable.dialpad_smsbutton_pressed;
			} else if ((RD_Configuration.m_Config_DialPadStyle == 4) ||
					   (RD_Configuration.m_Config_DialPadStyle == 5))
			{
				params.button_num14_normal_imgid	            	= R.drawable.dialinbar;
				params.button_num14_normal_imgid_pressed	        = R.drawable.dialinbar_pressed;
	
				params.button_num14_left_imgid	                	= R.drawable.dialinbar;
				params.button_num14_left_imgid_pressed				= R.drawable.dialinbar_pressed;
	
				params.button_num14_right_imgid	                	= R.drawable.dialinbar;
				params.button_num14_right_imgid_pressed				= R.drawable.dialinbar_pressed;

				params.button_num16_normal_imgid	            	= R.drawable.dialpad_smsbutton;
				params.button_num16_normal_imgid_pressed	        = R.drawable.dialpad_smsbutton_pressed;
	
				params.button_num16_left_imgid	                	= R.drawable.dialpad_smsbutton;
				params.button_num16_left_imgid_pressed				= R.drawable.dialpad_smsbutton_pressed;
	
				params.button_num16_right_imgid	                	= R.drawable.dialpad_smsbutton;
				params.button_num16_right_imgid_pressed				= R.drawable.dialpad_smsbutton_pressed;
			} else // Set to default Style
			{
				// Reached for any style other than 1, 2, 4 or 5, regardless of morientation, so
				// the word LANDSCAPE in this message does not mean the device is in landscape.
				LogPrint.LogOut("RocketDial.DialPad", "RocketDial.mDialPadStyle = " + RD_Configuration.m_Config_DialPadStyle + "morientation = LANDSCAPE Set to default Style");
				params.button_num14_normal_imgid	            	= R.drawable.dialinbar;
				params.button_num14_normal_imgid_pressed	        = R.drawable.dialinbar_pressed;
	
				params.button_num14_left_imgid	                	= R.drawable.dialinbar;
				params.button_num14_left_imgid_pressed				= R.drawable.dialinbar_pressed;
	
				params.button_num14_right_imgid	                	= R.drawable.dialinbar;
				params.button_num14_right_imgid_pressed				= R.drawable.dialinbar_pressed;

				params.button_num16_normal_imgid	            	= R.drawable.dialpad_smsbutton;
				params.button_num16_normal_imgid_pressed	        = R.drawable.dialpad_smsbutton_pressed;
	
				params.button_num16_left_imgid	                	= R.drawable.dialpad_smsbutton;
				params.button_num16_left_imgid_pressed				= R.drawable.dialpad_smsbutton_pressed;
	
				params.button_num16_right_imgid	                	= R.drawable.dialpad_smsbutton;
				params.button_num16_right_imgid_pressed				= R.drawable.dialpad_smsbutton_pressed;
			}
	
			params.dialbar_imgid							   	= R.drawable.dialbar;
	
			// Uses the same drawable as buttonlist_imgid, set at the top of the method before the
			// try block.
			params.dialbarbackground_imgid					   	= R.drawable.numberpad_02;
	
			params.button1_imgid								= R.drawable.numberpad_1;
			params.button1_imgid_pressed						= R.drawable.numberpad_pressed_1;
	
			params.button2_imgid								= R.drawable.numberpad_2;
			params.button2_imgid_pressed						= R.drawable.numberpad_pressed_2;
	
			params.button3_imgid								= R.drawable.numberpad_3;
			params.button3_imgid_pressed						= R.drawable.numberpad_pressed_3;
	
			params.button4_imgid								= R.drawable.numberpad_4;
			params.button4_imgid_pressed						= R.drawable.numberpad_pressed_4;
	
			params.button5_imgid								= R.drawable.numberpad_5;
			params.button5_imgid_pressed						= R.drawable.numberpad_pressed_5;
	
			params.button6_imgid								= R.drawable.numberpad_6;
			params.button6_imgid_pressed						= R.drawable.numberpad_pressed_6;
	
			params.button7_imgid								= R.drawable.numberpad_7;
			params.button7_imgid_pressed						= R.drawable.numberpad_pressed_7;
	
			params.button8_imgid								= R.drawable.numberpad_8;
			params.button8_imgid_pressed						= R.drawable.numberpad_pressed_8;
	
			params.button9_imgid								= R.drawable.numberpad_9;
			params.button9_imgid_pressed						= R.drawable.numberpad_pressed_9;
	
			params.button10_imgid								= R.drawable.numberpad_10;
			params.button10_imgid_pressed						= R.drawable.numberpad_pressed_10;
	
			params.button11_imgid								= R.drawable.numberpad_11;
			params.button11_imgid_pressed						= R.drawable.numberpad_pressed_11;
	
			params.button12_imgid								= R.drawable.numberpad_12;
			params.button12_imgid_pressed						= R.drawable.numberpad_pressed_12;
	
			params.sidebuttonlist_imgid							= R.drawable.dialpad_sidebuttonsbackground;
	
		} catch (Exception e)
		{
			// Swallowed here so the caller always receives a params object rather than an
			// exception.
			LogPrint.LogException("RocketDial.DialPad", e);
		}

		return (params);
	}
}

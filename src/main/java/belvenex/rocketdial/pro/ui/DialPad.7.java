package belvenex.rocketdial.pro.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Vibrator;
import android.widget.LinearLayout;
import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.data.ContactData;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.datatypes.Contact;
import belvenex.rocketdial.pro.tabs.IDialPadCallBack;
import belvenex.rocketdial.pro.utils.Common;
import belvenex.rocketdial.pro.utils.LogPrint;

@SuppressLint("WrongViewCast")
public class DialPad extends LinearLayout {

	private DrawableTextView m_TextView_numberscreen = null;
	public StringBuffer m_textClickedByUser = new StringBuffer(); 

	protected Contact curOperatingUser;
	protected int mMatchedIndex;
	protected String curOperatingPhoneNum;
	protected boolean bShowOriginPhone = true;
	private boolean hidet9text;
	private IDialPadCallBack mDialpadcallback;
	private Context context;
	private RDDialPadButtonView button_num12;


	public void showPureFormatedPhoneNumber() {
		try {
			// Showing the plain number drops any matched contact, so the match index is reset to
			// 0.
			curOperatingUser = null;
			mMatchedIndex = 0;

			LogPrint.LogOut("RocketDial.DialPad", "Set curOperatingPhoneNum = "
					+ m_textClickedByUser.toString());

			if (m_textClickedByUser!=null) curOperatingPhoneNum = m_textClickedByUser.toString();
			

			bShowOriginPhone = true;

			String output = "";
			if (curOperatingPhoneNum != null) {
				output = curOperatingPhoneNum;
				// The formatted number replaces the raw digits only when formatting returns
				// non-empty text; otherwise the typed digits are shown as they are.
				String temp = Common
						.util_format_PhoneNumber_On_Area(curOperatingPhoneNum,
								true, true);
				if (temp != null && !temp.equals("")) {
					output = temp;
				}
			}
			
			if (m_TextView_numberscreen!=null) {
				// Shrink the font as the number gets longer so it fits on screen
				if (output.length() < 9) {
					m_TextView_numberscreen.setTextSize(30);
				} else if (output.length() < 11) {
					m_TextView_numberscreen.setTextSize(29);
				} else if (11 == output.length()) {
					m_TextView_numberscreen.setTextSize(27);
				} else if (12 == output.length()) {
					m_TextView_numberscreen.setTextSize(24);
				} else if (13 == output.length()) {
					m_TextView_numberscreen.setTextSize(23);
				} else if (14 == output.length()) {
					m_TextView_numberscreen.setTextSize(21);
				} else if (15 == output.length()) {
					m_TextView_numberscreen.setTextSize(19);
				} else if (16 == output.length()) {
					m_TextView_numberscreen.setTextSize(18);
				} else if (17 == output.length()) {
					m_TextView_numberscreen.setTextSize(17);
				} else if (18 == output.length()) {
					m_TextView_numberscreen.setTextSize(16);
				} else {
					m_TextView_numberscreen.setTextSize(15);
				}

				m_TextView_numberscreen.setText(output);
			}
			

		} catch (Exception e) {
			LogPrint.LogException("RocketDial.DialPad", e);
		}
	}
	
	protected void VibrateKey() {

		// The service is looked up only when vibration is enabled, so nothing touches the vibrator
		// when the setting is off.
		if (RD_Configuration.b_Config_vibrateOnKeyPress == true) {
			Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			v.vibrate(RD_Configuration.m_Config_VibrateInterval);
		}

	}
	

	private void refreshDialpadButtonsOnCalMode( ) {
		button_num12.setText(R.string.english_t9);
		// Hiding the T9 text replaces the label just set with an empty string.
		if (hidet9text) {
			button_num12.setText("");
		}

		button_num12.invalidate();
	}
	

	public void clearUserClickNumber() {
		try {

			if (m_textClickedByUser!=null) {
				m_textClickedByUser.delete(0, m_textClickedByUser.length());
			}
			// The buffer is emptied first so both screen refreshes render an empty number before
			// listeners hear of the clear.
			refreshPhoneNumberScreenNoLookup(m_textClickedByUser);
			showPureFormatedPhoneNumber();

			if (mDialpadcallback != null) {
				mDialpadcallback.onDialPadContentCleared();
			}
		} catch (Exception e) {
			LogPrint.LogException("RocketDial.DialPad", e);
		}
	}


	public void dialbuttonclicked() {

		try {


			String phonenumber = m_TextView_numberscreen.getText().toString();
			// Only the screen text is checked; an empty screen means nothing was typed, so the
			// last dialed number is loaded into the pad instead of placing a call.
			if (phonenumber.equals("")) {
				// Empty screen: recall the last dialed number
				String lastdialedbnumber = ContactData.getInstance(context)
						.FLASH_GetLastPhoneNumber(context);

				if (lastdialedbnumber != null
						&& !lastdialedbnumber.equals("null")) {
					
					setUserClickedNumber(lastdialedbnumber);
				}

			} else {

				Common.OP_dialnumberdirectly(context, phonenumber, -1);

				// Clear the dial pad shortly after the call is placed
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {

						clearUserClickNumber();
					}
				}, 4 * 1000);

			}
		} catch (Exception e) {
			LogPrint.LogException("RocketDial.DialPad", e);
		}

	}

}

package belvenex.rocketdial.pro.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.utils.LogPrint;

@SuppressLint("WrongViewCast")
public class DialPad extends LinearLayout {

	// Orientation Portrait/Landscape/Square
	public static int morientation;
	private ImageView msidebuttonlist;
	private ImageView mswitch_left_right_layout; // Used for Switching the
													// Dial pad layout between
													// left and right
    private View mview;
	private Context context;

	@SuppressLint("WrongViewCast")
	private void initializeDialpad() {

		// Any Exception is logged
		try {

			LogPrint.LogOut("RocketDial.DialPad", "doFill: doing initializeDialpad");

			// The context must be an Activity; otherwise the cast throws, the catch below logs it
			// and the rest of initialisation is skipped.
			Display display = ((Activity)context).getWindowManager()
					.getDefaultDisplay();

			if (display.getWidth() == display.getHeight()) {
				morientation = Configuration.ORIENTATION_SQUARE;
			} else {
				morientation = (display.getWidth() < display.getHeight() ? Configuration.ORIENTATION_PORTRAIT
						: Configuration.ORIENTATION_LANDSCAPE);
			}

			// Square displays are folded into landscape, so only portrait ever uses the configured
			// pad style.
			if (morientation != Configuration.ORIENTATION_PORTRAIT) {
				morientation = Configuration.ORIENTATION_LANDSCAPE;
				LogPrint.LogOut("RocketDial.DialPad", "doFill: Got morentation = LANDSCAPE");

			} else {
				LogPrint.LogOut("RocketDial.DialPad", "doFill: Got morentation = PORTRAIT");
			}

			// Initialize Dial Pad View
			if (morientation == Configuration.ORIENTATION_LANDSCAPE)
			
				initializeDialPadView(0);
			
			else
				switch (RD_Configuration.m_Config_DialPadStyle) {
				// Only styles 0 to 5 are accepted in portrait; any other stored value falls back
				// to layout 0.
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
					initializeDialPadView(RD_Configuration.m_Config_DialPadStyle);
					break;
				default:
					initializeDialPadView(0);
					break;
				}

			// Init Dial Bar, (the part which contains the Dialed Number String
			// and the button
			// to call those numbers)
			//
			long time1 = System.currentTimeMillis();
			initDialBar();

			long time2 = System.currentTimeMillis();
			LogPrint.LogOut("RocketDial.DialPad", "doFill: Time Used InitDialBar is " + (time2 - time1));

			// Initialize the Number Buttons on The Dial Pad
			initNumberButtons();

			// Initialize Side Buttons
			if (RD_Configuration.m_Config_DialPadStyle != 0) {
				msidebuttonlist = (ImageView) mview
						.findViewById(R.id.sidebuttons);
				// A null lookup means the current layout has no such view, so that button is left
				// unwired.
				if (msidebuttonlist != null) {
					// Returning true consumes every touch so it never reaches views underneath.
					msidebuttonlist.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View arg0, MotionEvent arg1) {
							return true;
						}
					});
				}

				mswitch_left_right_layout = (ImageView) mview
						.findViewById(R.id.switch_left_right_button);
				if (mswitch_left_right_layout != null) {
					mswitch_left_right_layout
							.setOnTouchListener(new View.OnTouchListener() {
								@Override
								public boolean onTouch(View arg0, MotionEvent arg1) {
									return true;
								}
							});
				}
			}

		
			long time3 = System.currentTimeMillis();
			// This span also covers the side-button wiring, not just initNumberButtons.
			LogPrint.LogOut("RocketDial.DialPad", "doFill: Time Used initNumberButtons is " + (time3 - time2));

			// Init The Texts in the buttons
			initButtonText();
			initDialPadButtonsBasedonT9Language();

			long time4 = System.currentTimeMillis();
			LogPrint.LogOut("RocketDial.DialPad", "doFill: Time Used initDialPadButtonsBasedonT9Language is " + (time4 - time3));

			long time5 = System.currentTimeMillis();
			LogPrint.LogOut("RocketDial.DialPad", "doFill: Time Used initSkin is " + (time5 - time4));

		} catch (Exception e) {
			LogPrint.LogException("RocketDial.DialPad", e);
		}

	}

}

/*
 * Shows a full-width screen where the user picks one of six dialpad layouts, either through radio
 * buttons or by touching their preview images, and stores the choice in the default shared
 * preferences. onCreate runs readPrefrerence, then initApplicationLocale, then doFill. The first
 * loads the saved style into the static RD_Configuration.m_Config_DialPadStyle and the language
 * into mLocale, the second builds the localized string source, and the third binds views and
 * checks the stored style. The OK button and the back key both compare the checked button with
 * that static style. They write a new value, raise RocketDial.bSettingchanged and close only when
 * the two differ.
 */
package belvenex.rocketdial.pro;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.preference.MainPreference;
import belvenex.rocketdial.pro.utils.LogPrint;
import belvenex.rocketdial.pro.utils.RD_Lan_Resource;

public class Activity_ChooseDialpadStyle extends Activity {
	private static final String TAG = "Activity_ChooseDialpadStyle";

	/**
	 * Assigned in onCreate before readPrefrerence and initApplicationLocale use it as their
	 * Context, so it is null until then.
	 */
	private Activity_ChooseDialpadStyle self = null;

	/**
	 * Supplies every label text in doFill, so it must be built by initApplicationLocale first;
	 * otherwise the first getString throws and doFill's catch leaves the rest of the views
	 * unbound.
	 */
	private RD_Lan_Resource mResource;

	/**
	 * Fetched lazily in readPrefrerence and reused by doOKButtonPressed to write the new style.
	 */
	private SharedPreferences msettings_application;

	private Context mLanguageContext;

	private TextView mchoosedialpadstyle_title;

	private TextView mchoosedialpadstyle_message;

	private Button mOKButton;
	private Button mCancelButton;

	private RadioButton mchoosedialpadstyle_default_radiobutton;
	private RadioButton mchoosedialpadstyle_rightbutton_radiobutton;
	private RadioButton mchoosedialpadstyle_leftside_radiobutton;
	private RadioButton mchoosedialpadstyle_bottom_radiobutton;
	private RadioButton mchoosedialpadstyle_singlehand_right_radiobutton;
	private RadioButton mchoosedialpadstyle_singlehand_left_radiobutton;

	private ImageView mchoosedialpadstyle_default;
	private ImageView mchoosedialpadstyle_rightbutton;
	private ImageView mchoosedialpadstyle_leftside;
	private ImageView mchoosedialpadstyle_bottom;
	private ImageView mchoosedialpadstyle_singlehand_right;
	private ImageView mchoosedialpadstyle_singlehand_left;

	/**
	 * Language key read from "list_language", falling back to "SYSTEM", and handed to BdLocale.
	 */
	private String mLocale;

	@Override
	protected void onStart() {
		// Analytics activityStart here and activityStop in onStop bracket the visible period of
		// this screen.
		EasyTracker.getInstance(this).activityStart(this);
		super.onStart();
	}

	@Override
	protected void onStop() {
		EasyTracker.getInstance(this).activityStop(this);
		super.onStop();
	}

	private void doFill() {
		try {
			mchoosedialpadstyle_title = (TextView) findViewById(R.id.choosedialpadstyle_title);
			mchoosedialpadstyle_title.setText(mResource
					.getString(R.string.title_choose_dialpad_style));

			mchoosedialpadstyle_message = (TextView) findViewById(R.id.choosedialpadstyle_message);
			mchoosedialpadstyle_message.setText(mResource
					.getString(R.string.message_choose_dialpad_style));

			mOKButton = (Button) findViewById(R.id.choosedialpadstyle_positiveButton);
			mOKButton.setText(mResource.getString(R.string.okbutton));
			mOKButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					doOKButtonPressed();
				}
			});

			mCancelButton = (Button) findViewById(R.id.choosedialpadstyle_negativeButton);
			mCancelButton.setText(mResource.getString(R.string.cancel_action));
			mCancelButton.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});

			mchoosedialpadstyle_default_radiobutton = (RadioButton) findViewById(R.id.choosedialpadstyle_default_radiobutton);
			mchoosedialpadstyle_rightbutton_radiobutton = (RadioButton) findViewById(R.id.choosedialpadstyle_rightbutton_radiobutton);
			mchoosedialpadstyle_leftside_radiobutton = (RadioButton) findViewById(R.id.choosedialpadstyle_leftside_radiobutton);
			mchoosedialpadstyle_bottom_radiobutton = (RadioButton) findViewById(R.id.choosedialpadstyle_bottom_radiobutton);
			mchoosedialpadstyle_singlehand_left_radiobutton = (RadioButton) findViewById(R.id.choosedialpadstyle_singlehand_left_radiobutton);
			mchoosedialpadstyle_singlehand_right_radiobutton = (RadioButton) findViewById(R.id.choosedialpadstyle_singlehand_right_radiobutton);

			// Clears all six buttons and then checks the clicked one, so exactly one stays
			// selected however the buttons are grouped in the layout.
			View.OnClickListener mOnCheckedChangeListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mchoosedialpadstyle_default_radiobutton.setChecked(false);
					mchoosedialpadstyle_default_radiobutton.setChecked(false);
					mchoosedialpadstyle_rightbutton_radiobutton
							.setChecked(false);
					mchoosedialpadstyle_leftside_radiobutton.setChecked(false);
					mchoosedialpadstyle_bottom_radiobutton.setChecked(false);
					mchoosedialpadstyle_singlehand_left_radiobutton
							.setChecked(false);
					mchoosedialpadstyle_singlehand_right_radiobutton
							.setChecked(false);

					((RadioButton) v).setChecked(true);
				}
			};

			// Starts from an all-unchecked state so that only the button chosen by the switch
			// below ends up checked.
			mchoosedialpadstyle_default_radiobutton.setChecked(false);
			mchoosedialpadstyle_rightbutton_radiobutton.setChecked(false);
			mchoosedialpadstyle_leftside_radiobutton.setChecked(false);
			mchoosedialpadstyle_bottom_radiobutton.setChecked(false);
			mchoosedialpadstyle_singlehand_left_radiobutton.setChecked(false);
			mchoosedialpadstyle_singlehand_right_radiobutton.setChecked(false);

			// Codes 0 to 5 map to default, right button, left side, bottom, single-hand left and
			// single-hand right, the same order doOKButtonPressed uses to turn a button back into
			// a code; any other value, such as 7, checks the default button.
			switch (RD_Configuration.m_Config_DialPadStyle) {
			case 0:
				mchoosedialpadstyle_default_radiobutton.setChecked(true);
				break;
			case 1:
				mchoosedialpadstyle_rightbutton_radiobutton.setChecked(true);
				break;
			case 2:
				mchoosedialpadstyle_leftside_radiobutton.setChecked(true);
				break;
			case 3:
				mchoosedialpadstyle_bottom_radiobutton.setChecked(true);
				break;
			case 4:
				mchoosedialpadstyle_singlehand_left_radiobutton.setChecked(true);
				break;
			case 5:
				mchoosedialpadstyle_singlehand_right_radiobutton
						.setChecked(true);
				break;
			default:
				mchoosedialpadstyle_default_radiobutton.setChecked(true);
				break;
			}

			mchoosedialpadstyle_default_radiobutton
					.setOnClickListener(mOnCheckedChangeListener);
			mchoosedialpadstyle_rightbutton_radiobutton
					.setOnClickListener(mOnCheckedChangeListener);
			mchoosedialpadstyle_leftside_radiobutton
					.setOnClickListener(mOnCheckedChangeListener);
			mchoosedialpadstyle_bottom_radiobutton
					.setOnClickListener(mOnCheckedChangeListener);
			mchoosedialpadstyle_singlehand_left_radiobutton
					.setOnClickListener(mOnCheckedChangeListener);
			mchoosedialpadstyle_singlehand_right_radiobutton
					.setOnClickListener(mOnCheckedChangeListener);

			// The preview images act as larger touch targets for their radio buttons.
			mchoosedialpadstyle_default = (ImageView) findViewById(R.id.choosedialpadstyle_default);
			mchoosedialpadstyle_rightbutton = (ImageView) findViewById(R.id.choosedialpadstyle_rightbutton);
			mchoosedialpadstyle_leftside = (ImageView) findViewById(R.id.choosedialpadstyle_leftside);
			mchoosedialpadstyle_bottom = (ImageView) findViewById(R.id.choosedialpadstyle_bottom);
			mchoosedialpadstyle_singlehand_left = (ImageView) findViewById(R.id.choosedialpadstyle_singlehand_left);
			mchoosedialpadstyle_singlehand_right = (ImageView) findViewById(R.id.choosedialpadstyle_singlehand_right);

			// performClick runs the shared exclusive-check listener; returning false leaves the
			// touch unconsumed, and since this fires for every touch event of a gesture the
			// listener may run several times, each time reselecting the same button.
			mchoosedialpadstyle_default
					.setOnTouchListener(new View.OnTouchListener() {

						@Override
						public boolean onTouch(View arg0, MotionEvent arg1) {
							mchoosedialpadstyle_default_radiobutton
									.performClick();
							return false;
						}
					});

			mchoosedialpadstyle_rightbutton
					.setOnTouchListener(new View.OnTouchListener() {

						@Override
						public boolean onTouch(View arg0, MotionEvent arg1) {
							mchoosedialpadstyle_rightbutton_radiobutton
									.performClick();
							return false;
						}
					});

			mchoosedialpadstyle_leftside
					.setOnTouchListener(new View.OnTouchListener() {

						@Override
						public boolean onTouch(View arg0, MotionEvent arg1) {
							mchoosedialpadstyle_leftside_radiobutton
									.performClick();
							return false;
						}
					});

			mchoosedialpadstyle_bottom
					.setOnTouchListener(new View.OnTouchListener() {

						@Override
						public boolean onTouch(View arg0, MotionEvent arg1) {
							mchoosedialpadstyle_bottom_radiobutton
									.performClick();
							return false;
						}
					});

			mchoosedialpadstyle_singlehand_left
					.setOnTouchListener(new View.OnTouchListener() {

						@Override
						public boolean onTouch(View arg0, MotionEvent arg1) {
							mchoosedialpadstyle_singlehand_left_radiobutton
									.performClick();
							return false;
						}
					});

			mchoosedialpadstyle_singlehand_right
					.setOnTouchListener(new View.OnTouchListener() {

						@Override
						public boolean onTouch(View arg0, MotionEvent arg1) {
							mchoosedialpadstyle_singlehand_right_radiobutton
									.performClick();
							return false;
						}
					});

		} catch (Exception e) {
			// Any failure here is only logged, so views after the failing step keep no text or
			// listeners.
			LogPrint.LogException(TAG, e);

			LogPrint.LogOut(TAG, e.getMessage());
		}
	}

	/**
	 * Turns the checked button into a style code, 0 if none is checked, and returns true when it
	 * equals the current style, after simply finishing. Otherwise it saves and returns false. For
	 * example, with stored style 3 and the left-side button checked, targetstyle is 2, so "2" is
	 * written, the changed flag is set and the activity closes.
	 */
	protected boolean doOKButtonPressed() {
		boolean isSuccess = true;
		try {
			int targetstyle = 0;
			if (mchoosedialpadstyle_default_radiobutton.isChecked()) {
				targetstyle = 0;
			} else if (mchoosedialpadstyle_rightbutton_radiobutton.isChecked()) {
				targetstyle = 1;
			} else if (mchoosedialpadstyle_leftside_radiobutton.isChecked()) {
				targetstyle = 2;
			} else if (mchoosedialpadstyle_bottom_radiobutton.isChecked()) {
				targetstyle = 3;
			} else if (mchoosedialpadstyle_singlehand_left_radiobutton
					.isChecked()) {
				targetstyle = 4;
			} else if (mchoosedialpadstyle_singlehand_right_radiobutton
					.isChecked()) {
				targetstyle = 5;
			}

			if (targetstyle == RD_Configuration.m_Config_DialPadStyle) {
				finish();
			} else {
				SharedPreferences.Editor ed = msettings_application.edit();
				// Stored as a string because readPrefrerence reads this key with getString and
				// parses it.
				ed.putString(MainPreference.list_choose_dialpad_stylekey, ""
						+ targetstyle);
				// commit writes synchronously, so the new value is in place before the activity
				// finishes and the flag below is acted on.
				ed.commit();

				// Static flag on RocketDial telling it that a setting changed while this screen
				// was open.
				RocketDial.bSettingchanged = true;

				self.finish();
				isSuccess = false;
			}

		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}

		return isSuccess;
	}

	/**
	 * Back with an unchanged selection behaves normally; with a changed one it saves exactly as OK
	 * does, so leaving by back never discards a new choice.
	 */
	@Override
	public void onBackPressed() {

		int targetstyle = 0;
		if (mchoosedialpadstyle_default_radiobutton.isChecked()) {
			targetstyle = 0;
		} else if (mchoosedialpadstyle_rightbutton_radiobutton.isChecked()) {
			targetstyle = 1;
		} else if (mchoosedialpadstyle_leftside_radiobutton.isChecked()) {
			targetstyle = 2;
		} else if (mchoosedialpadstyle_bottom_radiobutton.isChecked()) {
			targetstyle = 3;
		} else if (mchoosedialpadstyle_singlehand_left_radiobutton.isChecked()) {
			targetstyle = 4;
		} else if (mchoosedialpadstyle_singlehand_right_radiobutton
				.isChecked()) {
			targetstyle = 5;
		}

		if (targetstyle == RD_Configuration.m_Config_DialPadStyle) {
			super.onBackPressed();
		} else {
			doOKButtonPressed();
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.choosedialpadstyle);
		self = this;

		try {
			WindowManager.LayoutParams lp;
			ViewGroup.LayoutParams params;
			// getAttributes returns a WindowManager.LayoutParams, so the cast below holds; setting
			// width to FILL_PARENT stretches the window to the screen width.
			params = getWindow().getAttributes();
			params.width = ViewGroup.LayoutParams.FILL_PARENT;

			lp = (WindowManager.LayoutParams) params;
			getWindow().setAttributes(lp);
			// readPrefrerence must run first, since initApplicationLocale needs mLocale and doFill
			// needs the loaded style.
			readPrefrerence();
			initApplicationLocale();
			doFill();

			LogPrint.LogOut(TAG, "Call Confirm OnCreate Done");
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);

			LogPrint.LogOut(TAG, e.getMessage());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Loads the stored style into the static configuration, defaulting to "3" (bottom) when the
	 * key is absent. A null or unparseable value returns early and leaves m_Config_DialPadStyle as
	 * it was.
	 */
	private void readPrefrerence() {
		try {
			if (msettings_application == null) {
				msettings_application = PreferenceManager
						.getDefaultSharedPreferences(self);
			}

			mLocale = msettings_application.getString("list_language", "SYSTEM");

			int tempdialpadstyle = 3;
			String s_tempdialpadstyle = msettings_application.getString(
					MainPreference.list_choose_dialpad_stylekey, "3");
			if (s_tempdialpadstyle == null) {
				return;
			}
			try {
				tempdialpadstyle = Integer.parseInt(s_tempdialpadstyle);
			} catch (Exception e) {
				return;
			}

			RD_Configuration.m_Config_DialPadStyle = tempdialpadstyle;
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	private void initApplicationLocale() {
		try {

			// Builds a resource reader from this activity's assets, display metrics and
			// configuration, giving doFill its localized strings.
			mResource = new RD_Lan_Resource(getResources().getAssets(),
					getResources().getDisplayMetrics(), getResources()
							.getConfiguration());

			// Registers the activity's own resources as the base resource on the static
			// RD_Lan_Resource.
			RD_Lan_Resource.setBaseResource(getResources());

			mLanguageContext = getApplicationContext();

			// Applies the saved language choice to the application context through BdLocale.
			BdLocale locale = new BdLocale();
			locale.initApplicationLocale(self, mLocale, mLanguageContext, false);
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);

			LogPrint.LogOut(TAG, e.getMessage());
		}
	}

	protected void VibrateKey() {
		// Vibrates for RD_Configuration.m_Config_VibrateInterval milliseconds.
		Vibrator v = (Vibrator) self.getSystemService(Context.VIBRATOR_SERVICE);
		v.vibrate(RD_Configuration.m_Config_VibrateInterval);
	}

	@Override
	protected void onDestroy() {

		try {
			// findViewById returns null when the inflated layout has no view with this id, and the
			// reset is then skipped; any exception is logged so super.onDestroy still runs.
			ImageView mphoto = (ImageView) findViewById(R.id.callconfirm_photo);
			if (mphoto != null) {
				mphoto.setImageResource(R.drawable.ic_contact_picture);
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}

		super.onDestroy();
	}
}

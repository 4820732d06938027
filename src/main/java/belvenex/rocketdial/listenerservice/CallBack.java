/*
 * Shows a full-width countdown dialog that places a call to the number passed in the intent extras
 * when the countdown ends. onCreate loads the language preference and localized strings, then
 * reads CALLBACK_NUMBER and CALLBACK_DELAY. It wires a cancel button and a dial-now button, and
 * starts a Timer whose task lowers delaySeconds once per second. The task posts message codes to a
 * Handler, which shows 3, 2, 1 and "Dial" in a TextSwitcher; when the count reaches 0 the task
 * cancels the timer, dials and finishes. The same timer is cancelled by the back key and the
 * cancel button, which stops the automatic dial.
 */
package belvenex.rocketdial.listenerservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import belvenex.rocketdial.pro.ComonUtils.AppResources;
import belvenex.rocketdial.pro.DebugLog;
import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;

import java.util.Timer;
import java.util.TimerTask;

/**
 * This is the Call back dialog
 * 
 */

public class CallBack extends Activity implements ViewSwitcher.ViewFactory {
	Context context;
	/**
	 * Shared by the back handler, the cancel button and the countdown task; cancelling it is what
	 * prevents the automatic call.
	 */
	Timer countdownTimer;
	Handler refreshHandler;
	private TimerTask countdownTask;
	/**
	 * Seconds left before dialling, lowered once per tick on the timer thread; it stays 4 only
	 * when the intent carries no extras at all.
	 */
	protected int delaySeconds = 4;
	private TextView titleView;
	TextSwitcher messageSwitcher;
	private Button dialerButton;
	private Button cancelButton;
	String callbackNumber;
	private String language;
	private Context appContext;
	public static boolean dialogShown = false;
	private AppResources resourceHelper;

	// Intentionally does nothing
	protected static void reset() {
	}

	@Override
	public View makeView() {
		// TextSwitcher calls this after setFactory to build each TextView it alternates between,
		// so the countdown text appears top-centred at 26sp.
		TextView t = new TextView(this);
		t.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		float currentSize = 26;
		t.setTextSize(currentSize);
		return t;
	}

	@Override
	public void onBackPressed() {
		// Stops the pending countdown so no call is placed after the user backs out of the dialog.
		if (countdownTimer != null)
			countdownTimer.cancel();
		super.onBackPressed();
	}

	/**
	 * Initial - Get intent from rocketdial which is Call method
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since window features cannot be requested once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.setContentView(R.layout.callenddialog);
		try {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			// Widens the dialog window to the full screen width; onNewIntent applies the same
			// width again.
			lp.width = WindowManager.LayoutParams.FILL_PARENT;
			getWindow().setAttributes((android.view.WindowManager.LayoutParams) lp);

			this.context = this;

			try {
				SharedPreferences settings = PreferenceManager
						.getDefaultSharedPreferences(this);
				// Falls back to SYSTEM when no language is stored; the value is passed to
				// RocketDial.applyLanguage below.
				language = settings.getString("list_language", "SYSTEM");
			} catch (Exception ex) {
				DebugLog.logError("RocketDial.CallConfirm", ex);
			}

			try {
				resourceHelper = new AppResources(getResources().getAssets(),
						getResources().getDisplayMetrics(), getResources()
								.getConfiguration());
				AppResources.init(getResources());
				appContext = getApplicationContext();
				RocketDial.applyLanguage(context, language , false);

			} catch (Exception e) {
				DebugLog.logError("RocketDial.CallConfirm", e);
				DebugLog.log("RocketDial.CallConfirm", e.getMessage ());
			}

			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				callbackNumber = extras.getString("CALLBACK_NUMBER");
				// Bundle.getInt returns 0 when the key is absent, and a delay of 0 dials on the
				// first tick, one second after start.
				delaySeconds = extras.getInt("CALLBACK_DELAY");
			}

			try {

				titleView = (TextView) findViewById(R.id.callend_title);
				titleView.setText(resourceHelper
						.getString(R.string.callback));

				messageSwitcher = (TextSwitcher) findViewById(R.id.callend_textswitcher);
				// The factory has to be set before the switcher is first given text, so that it
				// has views to show.
				messageSwitcher.setFactory(this);
				Animation in = AnimationUtils.loadAnimation(this,
						android.R.anim.fade_in);
				Animation out = AnimationUtils.loadAnimation(this,
						android.R.anim.fade_out);
				messageSwitcher.setInAnimation(in);
				messageSwitcher.setOutAnimation(out);

				cancelButton = (Button) findViewById(R.id.callend_lockscreen);
				cancelButton.setText(resourceHelper
						.getString(R.string.cancel_action));

				cancelButton.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						if (countdownTimer != null)
							countdownTimer.cancel();
						CallBack.this.finish();
					}
				});

				dialerButton = (Button) findViewById(R.id.callend_dialer);
				dialerButton.setText(resourceHelper
						.getString(R.string.dialnow));
				dialerButton.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// Dials right away instead of waiting for the countdown, then closes the
						// dialog.
						dialNumber();
						CallBack.this.finish();
					}
				});

				TextView messageView = (TextView) findViewById(R.id.callend_message);
				// Shows the raw number from the extras, or nothing when CALLBACK_NUMBER was not
				// supplied.
				messageView.setText(callbackNumber);

			} catch (Exception ex) {
				DebugLog.logError("RocketDial.CallConfirm", ex);
			}

			try {
				countdownTimer = new Timer();
				// Created on the UI thread, so handleMessage runs there; the timer task sends
				// codes 0 to 3 here instead of touching the switcher from the timer thread.
				refreshHandler = new Handler() {
					@Override
					public void handleMessage(android.os.Message msg) {
						switch (msg.what) {
						case 0:
							messageSwitcher.setText("" + 3);
							break;
						case 1:
							messageSwitcher.setText("" + 2);
							break;
						case 2:
							messageSwitcher.setText("" + 1);
							break;
						case 3:
							messageSwitcher.setText("Dial");
							break;
						}
					}
				};
				countdownTask = new TimerTask() {
					@Override
					public void run() {
						// Only the values 3, 2, 1 and 0 act. With the default 4, the first tick
						// only lowers the count; ticks two to four show 3, 2 and 1; the fifth
						// shows Dial and dials, five seconds after start. Larger delays stay
						// silent until they reach 3, and a negative delay matches no branch, so no
						// call is placed.
						if (delaySeconds == 3)
							refreshHandler.sendEmptyMessage(0);
						else if (delaySeconds == 2)
							refreshHandler.sendEmptyMessage(1);
						else if (delaySeconds == 1)
							refreshHandler.sendEmptyMessage(2);
						else if (delaySeconds == 0) {
							int secnum = 0;
							try {
								// secnum keeps the value from before the decrement so the check
								// below still sees 0; the shared decrement at the end of run then
								// takes delaySeconds from -1 to -2.
								secnum = delaySeconds;
								delaySeconds = delaySeconds - 1;
								refreshHandler.sendEmptyMessage(3);
							} catch (NumberFormatException e) {

							}
							if (secnum == 0) {
								// Cancelling before dialling stops any further ticks, so the call
								// is placed only once.
								countdownTimer.cancel();
								dialNumber();
								CallBack.this.finish();
							}
						}
						delaySeconds = delaySeconds - 1;
					}
				};
				// First run one second after start, then every second on the Timer's background
				// thread.
				countdownTimer.schedule(countdownTask, 1 * 1000, 1 * 1000);
			} catch (Exception e) {
				DebugLog.logError("RocketDial.CallConfirm", e);
				DebugLog.log("RocketDial.CallConfirm", e.getMessage ());
			}
		} catch (Exception ex) {
			DebugLog.logError("RocketDial.CallConfirm", ex);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		getWindow().setAttributes((android.view.WindowManager.LayoutParams) lp);

		super.onNewIntent(intent);
	}

	/**
	 * Dial the number
	 */
	private void dialNumber() {
		// If starting the call fails, it tries once more with an identical intent and drops a
		// second failure without logging it.
		Intent intent = new Intent("android.intent.action.CALL",
				Uri.parse("tel:" + callbackNumber));

		try {	
			startActivity(intent);	
		} catch (Exception ex) {
			try {
				startActivity(new Intent("android.intent.action.CALL", Uri
						.parse("tel:" + callbackNumber)));
			} catch (Exception ex2) {

			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}

/*
 * Shows one call-log fragment whose mode comes from the CALL_LOG_MODE extra, with a button that
 * toggles the fragment's batch mode. The fragment manager is kept in a static field so that the
 * static changeFragment and initFragment helpers can swap the fragment in the
 * view_call_log_fragment container from elsewhere. These helpers work only while an instance has
 * set that field.
 */
package belvenex.rocketdial.pro.rocketblocker.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.rocketblocker.ui.uisupport.Fragment_CallLogList;
import belvenex.rocketdial.pro.utils.LogPrint;

public class CallLogActivity extends FragmentActivity{

	protected static final String TAG = "CallLogActivity";
	private ImageButton viewcalllog_batchmode;
	private Fragment_CallLogList mFragement;
	/**
	 * This is static so the static changeFragment helpers can reach it; it holds the manager of
	 * the most recently created instance until that instance is destroyed.
	 */
	public static FragmentManager fm;
	/**
	 * Defaults to 0, the same value used for a missing CALL_LOG_MODE extra.
	 */
	private int mCurrentMode = 0;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// full screen mode
		if (RD_Configuration.b_Config_EnableFullScreenMode == true) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		// for support auto-rotation
		if (RD_Configuration.b_Config_EnableAutoRotation == false) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		}

		// for support hardware acceleration on 3.0 or above devices
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			if (RD_Configuration.b_Config_UseHardwareAcceleration == true)
				getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
						WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

		Intent intent = getIntent();
		if(intent!=null){
			setContentView(R.layout.view_call_log_activity);
			// Must be set before initFragment, which reads this static field.
			fm = getSupportFragmentManager();

			mFragement = new Fragment_CallLogList();
			mCurrentMode = getIntent().getIntExtra("CALL_LOG_MODE", 0);
			mFragement.setFragmentMode(mCurrentMode);
			initFragment(mFragement);

			viewcalllog_batchmode = (ImageButton)findViewById(R.id.viewcalllog_batchmode);
			viewcalllog_batchmode.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Exceptions from the fragment are logged so that a failing toggle does not
					// crash the click.
					try{
						mFragement.switchBatchMode();
					}catch (Exception e) {
						LogPrint.LogException(TAG, e);
					}
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		// Cleared only if no newer instance has replaced it, so closing an older screen does not
		// break a newer screen's helpers.
		if (fm == getSupportFragmentManager())
			fm = null;
		super.onDestroy();
	}

	/**
	 * Requires onCreate to have created the fragment; otherwise mFragement is null.
	 */
	public void setMode(int mode){
		mFragement.setFragmentMode(mode);
		mCurrentMode = mode;
	}

	public static void changeFragment( android.support.v4.app.Fragment f){
		changeFragment( f, false);
	}

	public static void initFragment( android.support.v4.app.Fragment f){
		changeFragment( f, true);
	}

	/**
	 * The first placement replaces without a back-stack entry, so Back leaves the activity. Later
	 * changes are added to the back stack, so Back restores the previous fragment. fm must be
	 * non-null here.
	 */
	private static void changeFragment( android.support.v4.app.Fragment f, boolean init){
		android.support.v4.app.FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.view_call_log_fragment, f);
		if(!init){
			ft.addToBackStack(null);
		}
		ft.commit();
	}
}

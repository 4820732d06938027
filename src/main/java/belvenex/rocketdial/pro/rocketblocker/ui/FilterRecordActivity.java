/*
 * Shows blocked calls and blocked messages as two pages of a ViewPager, with two text tabs above
 * and a cursor image that slides under the selected tab. onCreate builds the top bar, cursor, tabs
 * and pager in that order. The cursor must be measured first because the page listener copies its
 * offset and width when it is created. The starting page comes from the static targetwindow, which
 * another screen sets before launch and which is reset to the call page once read.
 */
package belvenex.rocketdial.pro.rocketblocker.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.rocketblocker.ui.uisupport.Fragment_CallLogList;
import belvenex.rocketdial.pro.rocketblocker.ui.uisupport.Fragment_SMSLogList;
import belvenex.rocketdial.pro.utils.LogPrint;

public class FilterRecordActivity extends FragmentActivity {

	private static final String TAG = "FilterRecordActivity";
	private ViewPager mViewPager;
	/**
	 * Left margin that centres the cursor under the first tab; set in InitImageView.
	 */
	private int offset = 0;// cursor imageview original offset
	/**
	 * Last selected page, used to choose the direction of the cursor animation.
	 */
	private int currTextIndex = 0;
	private int bmpWidth;// imageView width
	private ImageView mpage_scrollimg;

	private ImageButton filter_record_topbar_backbutton;
	private ImageButton filter_record_list_batchmode;
	private TextView mCallText;
	private TextView mSMSText;
	private Fragment_CallLogList callloglistFragment;
	private Fragment_SMSLogList smsloglistFragment;

	public static final int INDEX_CALL_LIST = 0;
	public static final int INDEX_SMS_LSIT = 1;
	/**
	 * Static hand-off from BlockerActivity; read once in InitViewPager and then reset so that the
	 * next launch opens the call list.
	 */
	public static int targetwindow = FilterRecordActivity.INDEX_CALL_LIST;

	@Override
	public void onCreate(Bundle savedInstanceState) {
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
			setContentView(R.layout.filter_record_activity);
			
			InitTopBar();
			InitImageView();
			InitTextView();
			InitViewPager();
		}

	}
	
	private void InitTopBar() {
		filter_record_topbar_backbutton =(ImageButton) findViewById(R.id.filter_record_topbar_backbutton);
		filter_record_topbar_backbutton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The top-bar back button behaves like the system Back key.
				onBackPressed();
			}
		});
	}

	private void InitImageView() {
		mpage_scrollimg = (ImageView) findViewById(R.id.cursor_block);

		// Width of the cursor bitmap in pixels; the bitmap is decoded only to measure it.
		bmpWidth = BitmapFactory.decodeResource(getResources(), R.drawable.cursor)
				.getWidth();
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// Centres the cursor in the left half of the screen: with a 720 px screen and a 120 px
		// cursor, offset is (360 - 120) / 2 = 120.
		offset = (screenW / 2 - bmpWidth) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		mpage_scrollimg.setImageMatrix(matrix);// move to the destination

	}

	private void InitViewPager() {
		mViewPager = (ViewPager) findViewById(R.id.view_pager_block);
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setCurrentItem(0);
		mViewPager.invalidate();
		
		// The listener is attached before jumping to targetwindow, so opening on the SMS page also
		// slides the cursor.
		mViewPager.setOnPageChangeListener(new OnPageChangeListenerEx());
		
		LogPrint.LogOut(TAG, "targetwindow = " + targetwindow);
		if (mViewPager != null) {
			mViewPager.setCurrentItem(targetwindow);
			// Reset so that a later creation without a new hand-off starts on the call list.
			targetwindow = FilterRecordActivity.INDEX_CALL_LIST;
		}
		
	}

	public class OnPageChangeListenerEx implements
			ViewPager.OnPageChangeListener {
		/**
		 * Distance to the second tab, equal to half the screen width: 120 * 2 + 120 = 360 in the
		 * example above. It is computed when the listener is built, so offset and bmpWidth must
		 * already be set.
		 */
		int length = offset * 2 + bmpWidth;

		@Override
		public void onPageSelected(int arg0) {
			Animation animation = null;
			// Page 0 moves the cursor back from length to 0, and page 1 moves it from offset to
			// length; only a change from the other page animates.
			switch (arg0) {
			case 0:
				if (currTextIndex == 1)
					animation = new TranslateAnimation(length, 0, 0, 0);
				break;
			case 1:
				if (currTextIndex == 0)
					animation = new TranslateAnimation(offset, length, 0, 0);
				break;
			}

			currTextIndex = arg0;
			// Reselecting the same page leaves the animation null, and the cursor stays put.
			if (animation == null) return;
			animation.setFillAfter(true);// after finishing move or not,and
											// leave it.
			animation.setDuration(300);
			mpage_scrollimg.startAnimation(animation);

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	}
	
	private void InitTextView() {
		mCallText = (TextView) findViewById(R.id.tab_block_call);
		mSMSText = (TextView) findViewById(R.id.tab_block_sms);

		mCallText
				.setOnClickListener(new TextTabOnClickListener(INDEX_CALL_LIST));
		mSMSText.setOnClickListener(new TextTabOnClickListener(INDEX_SMS_LSIT));
	}

	public class TextTabOnClickListener implements View.OnClickListener {

		private int index = 0;

		public TextTabOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {

			// Changing the page fires onPageSelected, which moves the cursor.
			mViewPager.setCurrentItem(index);

		}
	}
	
	// This functon is used for switch tabs;
	private FragmentPagerAdapter mPagerAdapter = new FragmentPagerAdapter(
			getSupportFragmentManager()) {

		// Two pages, matching INDEX_CALL_LIST and INDEX_SMS_LSIT.
		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls this only when it holds no fragment for the position.
			// Both lists start in mode 0, and the activity keeps a reference to each.
			Fragment result = null;
			switch (position) {
			case INDEX_CALL_LIST: // 0
				result = new Fragment_CallLogList();
				((Fragment_CallLogList) result)
							.setFragmentMode(0);
				callloglistFragment = (Fragment_CallLogList) result;
				
				break;
			case INDEX_SMS_LSIT:// 1
				result = new Fragment_SMSLogList();
				smsloglistFragment = (Fragment_SMSLogList) result;
				((Fragment_SMSLogList) result)
						.setFragmentMode(0);

				break;
			}
			return result;
		}
	};
	
}

/*
 * Lets the user pick how blocking works: four exclusive options in a radio group map to integer
 * modes 0 to 3. The chosen mode is saved under BLOCKER_TYPE in a private preferences file and
 * echoed in a status label. onResume loads the stored mode back into the group and fills counters
 * from DatabaseManager cursors for the call and SMS logs and the black and white lists. A single
 * ContentObserver on those four URIs recounts whenever they change; it is registered in onResume
 * and unregistered in onPause. On API 21 and up a dismissible notice stays visible until its
 * dismissal is saved.
 */
package belvenex.rocketdial.pro.rocketblocker.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.rocketblocker.database.BlackListItem;
import belvenex.rocketdial.pro.rocketblocker.database.CallLogItem;
import belvenex.rocketdial.pro.rocketblocker.database.DatabaseManager;
import belvenex.rocketdial.pro.rocketblocker.database.SmsLogItem;
import belvenex.rocketdial.pro.rocketblocker.database.WhiteListItem;
import belvenex.rocketdial.pro.rocketblocker.preference.RBPreference;
import belvenex.rocketdial.pro.rocketblocker.ui.uisupport.CheckBoxPreferenceEx;
import belvenex.rocketdial.pro.rocketblocker.ui.uisupport.RadioGroup;

public class ModeSettingActivity extends Activity{

	/**
	 * Name of the private preferences file that holds both the chosen mode and the
	 * notice-dismissed flag.
	 */
	public static final String BLOCKER_SHARE_PRE = "blocker_share_pre";
	/**
	 * Preference key for the mode, stored as one of the TYPE_ values below.
	 */
	public static final String BLOCKER_TYPE = "blocker_type";

    /**
     * View ids of the four options; initMode maps stored TYPE_ values onto these ids and
     * CheckBoxPreListener maps the ids back to TYPE_ values.
     */
    public static final int ITEM_BLOCK_NOTHING = R.id.block_nothing;
    public static final int ITEM_BLOCK_BLACKLIST = R.id.block_by_blacklist;
    public static final int ITEM_ALLOW_WHITELIST = R.id.block_by_whitelist;
    public static final int ITEM_BLOCK_BY_USER = R.id.block_by_custom;

    /**
     * Persisted mode values; renumbering them would change the meaning of modes already saved on a
     * device.
     */
    public static final int TYPE_BLOCK_NOTHING = 0; 
    public static final int TYPE_BLOCK_BLACKLIST = 1;
	public static final int TYPE_ALLOW_WHITELIST = 2;
	public static final int TYPE_BLOCK_BY_USER = 3;
	
	/**
	 * Mode used when nothing is stored yet, so a first launch shows blacklist blocking as
	 * selected.
	 */
	public static final int BLOCKER_TYPE_DEFAULT = TYPE_BLOCK_BLACKLIST; 
	
	/**
	 * Kept so getResString can fall back to this activity's own getString.
	 */
	private ModeSettingActivity self = null;

	private RadioGroup mRadioGroup;
	private LinearLayout mLinearLayout;
	private CheckBoxPreferenceEx mDefRule;
	private CheckBoxPreferenceEx mViewApplicationInfo;
	private SharedPreferences mSharePre;
	private Editor mEditor;
	/**
	 * Last mode read from preferences; refreshed by initMode and by SetRuleUsingString when called
	 * with isUpdate.
	 */
	private int mBlockerType;
	
	private TextView mRecordUsingText;
	private TextView mListUsingText;
	private TextView mRuleUsingText;
	
	private ImageButton mode_settings_topbar_backbutton;
	private ImageButton mode_settings_settings;
	
	private RelativeLayout blocker_notification_bar = null;
	private ImageButton blocker_notification_clear = null;
    private static final String NOTIFICATION_WARNING_SHOWN = "NOTIFICATION_WARNING_SHOWN";
	
	/**
	 * One observer is shared by all four content URIs, so a change under any of them recounts
	 * every status number. The Handler binds to the thread that builds the activity, which is the
	 * main thread, so onChange can touch views.
	 */
	private ContentObserver mObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            initStatus();
        }
    };

    /** The request code used to start an activity for result. */
    protected static final int REQUEST_SETTING = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before setContentView, which is why window setup comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if(RD_Configuration.b_Config_EnableFullScreenMode) {
		    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);//FULL SCREEN MODE...
		}
		if(!RD_Configuration.b_Config_EnableAutoRotation) {
		    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		}
		// The hardware-acceleration flag exists only from API 11, hence the version check.
		if(Build.VERSION.SDK_INT >= 11)
		    if(RD_Configuration.b_Config_UseHardwareAcceleration) //android:hardwareaccelerated="true"..
		        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
	
		// Without an intent no layout is set and doFill is skipped.
		final Intent intent = getIntent();
		if (intent == null)
		    return;

        // Set the layout
        setContentView(R.layout.mode_setting_activity);
        self = this;
        doFill();
	}

	/**
	 * Looks up views, wires listeners and opens the preferences file. It must run before onResume,
	 * because initMode and initStatus use mSharePre, mRadioGroup and the status text views
	 * assigned here.
	 */
	private void doFill() {
		mRadioGroup = (RadioGroup) findViewById(R.id.block_mode_select_group);
		mLinearLayout = (LinearLayout) findViewById(R.id.edit_custom_rule_group);
		mDefRule = (CheckBoxPreferenceEx) findViewById(R.id.edit_custom_rule);
		mRuleUsingText = (TextView) findViewById(R.id.block_status_rule_using);
		mListUsingText = (TextView) findViewById(R.id.block_status_list_using);
		mRecordUsingText = (TextView) findViewById(R.id.block_status_record_using);
		mode_settings_settings = (ImageButton) findViewById(R.id.mode_settings_settings);
		mode_settings_settings.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start the settings activity
                Intent intent_setting = new Intent(getBaseContext(),
                        RBPreference.class);
                startActivityForResult(intent_setting, REQUEST_SETTING);
            }
        });
		// The editor lives as long as the activity and is reused by the mode listener and by the
		// notice dismiss button.
		mSharePre = getSharedPreferences(BLOCKER_SHARE_PRE,Context.MODE_PRIVATE);
		mEditor = mSharePre.edit();
		// Only children tagged "radio" get the mode listener, so any other view placed inside the
		// group gets no click handling from this loop.
		int count = mRadioGroup.getChildCount();
		for (int i = 0; i < count; i++) 
		{
			View v = mRadioGroup.getChildAt(i);
			if ("radio".equals(v.getTag())) 
			{
				((CheckBoxPreferenceEx)(v)).setOnClickListener(new CheckBoxPreListener(this));
			}
		}
		mDefRule.setOnClickListener(new DefineRuleListener(this));
		mode_settings_topbar_backbutton = (ImageButton) findViewById(R.id.mode_settings_topbar_backbutton);
        mode_settings_topbar_backbutton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v)
            {
            	ModeSettingActivity.this.onBackPressed();
            }
        });
        
        blocker_notification_bar = (RelativeLayout) findViewById(R.id.blocker_notification_bar);
        blocker_notification_clear = (ImageButton) findViewById(R.id.blocker_notification_clear);
        blocker_notification_clear.setOnClickListener(new android.view.View.OnClickListener(){
        	
		@Override
		public void onClick(View v) {
			// Storing the flag keeps the notice hidden on later launches as well.
			mEditor.putBoolean(NOTIFICATION_WARNING_SHOWN, true);
			mEditor.apply();

			blocker_notification_bar.setVisibility(android.view.View.GONE);
		}
        });
        // The notice applies only from API 21 and is always hidden below that. For example, on API
        // 23 with the flag unset it shows until the clear button is tapped.
        if(Build.VERSION.SDK_INT >= 21)
        {
        	final boolean isNotificationShown = mSharePre.getBoolean(NOTIFICATION_WARNING_SHOWN, false);
        	if (isNotificationShown == false)
        	    blocker_notification_bar.setVisibility(android.view.View.VISIBLE);
        	else
        		blocker_notification_bar.setVisibility(android.view.View.GONE);
        }
        else
        	blocker_notification_bar.setVisibility(android.view.View.GONE);
	}
	
	/**
	 * Handles a tap on any option. It maps the view id to a TYPE_ value, with unknown ids falling
	 * back to block nothing, checks that option, updates the label, and saves the mode
	 * synchronously with commit.
	 */
	public class CheckBoxPreListener implements OnClickListener
	{
		public CheckBoxPreListener(ModeSettingActivity activity) {}

		@Override
		public void onClick(View v)
		{
			// Hidden first and shown again only for the custom option, so choosing any other
			// option collapses the custom-rule entry.
			mLinearLayout.setVisibility(View.GONE);
			int id = v.getId();
			int mode = TYPE_BLOCK_NOTHING; ;
			switch (id) {
			case R.id.block_nothing:
				mode = TYPE_BLOCK_NOTHING;
				break;
			case R.id.block_by_blacklist:
				mode = TYPE_BLOCK_BLACKLIST;
				break;
			case R.id.block_by_whitelist:
				mode = TYPE_ALLOW_WHITELIST;
				break;
			case R.id.block_by_custom:
				mLinearLayout.setVisibility(View.VISIBLE);
				mode = TYPE_BLOCK_BY_USER;
				break;
			default:
				break;
			}
			mRadioGroup.check(id);
			// Called before the new mode is written, so SetRuleUsingString compares against the
			// previously stored value. Tapping the option that is already stored, such as
			// blacklist when 1 is saved, leaves the label unchanged.
			SetRuleUsingString(mode, true);
			mEditor.putInt(BLOCKER_TYPE, mode);
            mEditor.commit();
		}
	}
	
	/**
	 * Opens PrivateBoxActivity when clicked.
	 */
	public class CheckTempRecordListener implements OnClickListener
	{
		public CheckTempRecordListener(ModeSettingActivity activity) {}

		@Override
		public void onClick(View v) {
			startActivity(new Intent(ModeSettingActivity.this,
					PrivateBoxActivity.class));
		}
	}
	
	/**
	 * Attached to the custom-rule entry in doFill; opens RuleListActivity.
	 */
	public class DefineRuleListener implements OnClickListener
	{
		public DefineRuleListener(ModeSettingActivity activity) {}

		@Override
		public void onClick(View v) {
			startActivity(new Intent(ModeSettingActivity.this,
					RuleListActivity.class));

		}
	}
	
	/**
	 * Reloads the mode and the counts each time the screen returns to the front, because stored
	 * data can change while another screen is showing. It then watches for further changes while
	 * the screen is visible.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		initMode();
		initStatus();
		// Passing true also delivers notifications for descendant URIs, so changes to single rows
		// under each table URI are caught.
		getContentResolver().registerContentObserver(
                BlackListItem.Columns.CONTENT_URI, true, mObserver);
        getContentResolver().registerContentObserver(
                WhiteListItem.Columns.CONTENT_URI, true, mObserver);
        getContentResolver().registerContentObserver(
                CallLogItem.Columns.CONTENT_URI, true, mObserver);
        getContentResolver().registerContentObserver(
                SmsLogItem.Columns.CONTENT_URI, true, mObserver);
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		// Pairs with the registrations in onResume so that no recounts run while the activity is
		// paused.
		getContentResolver().unregisterContentObserver(mObserver);
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		getContentResolver().unregisterContentObserver(mObserver);
	}
	
	/**
	 * Pushes the stored mode into the radio group. An out-of-range value falls to block nothing;
	 * for example, a stored 7 checks the first option and the label reads block nothing.
	 */
	private void initMode()
	{
		mBlockerType = mSharePre.getInt(BLOCKER_TYPE, BLOCKER_TYPE_DEFAULT);
		switch(mBlockerType)
		{
		case TYPE_BLOCK_NOTHING:
		default:
		    mRadioGroup.check(ITEM_BLOCK_NOTHING);
		    break;
		case TYPE_BLOCK_BLACKLIST:
		    mRadioGroup.check(ITEM_BLOCK_BLACKLIST);
		    break;
		case TYPE_ALLOW_WHITELIST:
		    mRadioGroup.check(ITEM_ALLOW_WHITELIST);
		    break;
		case TYPE_BLOCK_BY_USER:
		    mLinearLayout.setVisibility(View.VISIBLE);
		    mRadioGroup.check(ITEM_BLOCK_BY_USER);
		    break;
		}
		SetRuleUsingString(mBlockerType, false);
	}
	
	/**
	 * Maps a mode to its label string. With isUpdate it first reloads the stored mode into
	 * mBlockerType and returns early if the two match, so the label changes only on a real switch.
	 * Without isUpdate the label is always set.
	 */
	private void SetRuleUsingString(int mode,boolean isUpdate)
	{
		int id = R.string.block_nothing;
		// On update, skip when the stored mode is already the selected one
		if(isUpdate)
		{
			mBlockerType = mSharePre.getInt(BLOCKER_TYPE, BLOCKER_TYPE_DEFAULT);
			if(mBlockerType == mode)
				return;
		}
		switch(mode)
		{
		case TYPE_BLOCK_NOTHING:
		    id = R.string.block_nothing;
		    break;
		case TYPE_BLOCK_BLACKLIST:
		    id = R.string.block_by_blacklist;
		    break;
		case TYPE_ALLOW_WHITELIST:
		    id = R.string.only_allow_by_whitelist;
		    break;
		case TYPE_BLOCK_BY_USER:
		    id = R.string.filter_by_custom_rule;
		    break;
		}
		mRuleUsingText.setText(getResString(id));
	}
	
	/**
	 * Sets two counters: the record text as calls/SMS and the list text as blacklist/whitelist.
	 * For example, 12 call-log rows and 3 SMS rows give "12/3". Nothing is updated when the SMS
	 * cursor is null, and each cursor is closed right after it is counted.
	 */
	private void initStatus()
	{
		Cursor cr = DatabaseManager.getSmsLogCursor(this);
		if(cr != null)
		{
			int sms_using = cr.getCount();
			cr.close();
			Cursor c = DatabaseManager.getCallLogCursor(this);
			int call_using = c.getCount();
			c.close();
			String string = String.valueOf(call_using);
			string += "/";
			string += String.valueOf(sms_using);
			mRecordUsingText.setText(string);
			
			c = DatabaseManager.getBlackListCursor(this);
			int black_using = c.getCount();
			c.close();
			c = DatabaseManager.getWhiteListCursor(this);
			int white_using = c.getCount();
			c.close();
			string = String.valueOf(black_using);
			string += "/";
			string += String.valueOf(white_using);
			mListUsingText.setText(string);
		}
	}
	
	/**
	 * Uses the Resources held in RocketDial.self.mResource when it is set, otherwise this
	 * activity's own resources.
	 */
	private String getResString(int id) {
        return RocketDial.self.mResource != null ? RocketDial.self.mResource.getString(id) : this.self.getString(id);
    }
}

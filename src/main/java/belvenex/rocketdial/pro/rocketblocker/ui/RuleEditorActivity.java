/*
 * Edits one call/SMS filter rule. The rule is loaded by the id in the intent, or a default rule is
 * made when no id is given. Its fields are copied into working fields and widgets, which the
 * spinner, checkbox, dialog and time-picker listeners change. On OK a new FilterRule is built from
 * those fields and added or updated through DatabaseManager. A background task fills mRules so
 * saveRule can check the edited rule for conflicts and ask for confirmation. initView needs mRule
 * and mGroups set before it runs.
 */
package belvenex.rocketdial.pro.rocketblocker.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnMultiChoiceClickListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.TimePicker;
import android.widget.Toast;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.rocketblocker.database.DatabaseManager;
import belvenex.rocketdial.pro.rocketblocker.database.FilterRule;
import belvenex.rocketdial.pro.rocketblocker.database.FilterRule.DaysOfWeek;
import belvenex.rocketdial.pro.rocketblocker.database.FilterRule.FilterObject;
import belvenex.rocketdial.pro.rocketblocker.util.Utils;
import belvenex.rocketdial.pro.utils.LogPrint;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;

public class RuleEditorActivity extends Activity {
	private static final String TAG = "RuleEditorActivity";
	/**
	 * Intent extra naming the rule to edit; when it is absent, getIntExtra yields -1 and a new
	 * rule is created.
	 */
	public static final String EX_RULE_ID = "rule_id";

	/**
	 * Id read from the intent, -1 for a new rule; copied unchanged into the rule built by
	 * saveRule.
	 */
	private int mId;
	/**
	 * Rule as loaded or newly created; it only seeds the working fields, and its id decides
	 * between add and update on save.
	 */
	private FilterRule mRule;
	
	// widget
	private EditText mName;
	/**
	 * Checkbox widgets whose states are read directly in saveRule rather than mirrored into
	 * fields.
	 */
	private CheckBox mIsEnable;
	private CheckBox mrule_editor_mode_phone;
	private CheckBox mrule_editor_mode_message;
	

	// 1 = block, 2 = allow
	private int mAction;
	
	// Object to filter
	// 1 = group, 2 = number, 3 = blacklist, 4 = whitelist, 5 = known contacts, 6 = unknown contacts
	private int mType;
	
	/**
	 * Row that opens the group or number dialog; the type spinner shows it for those two types and
	 * hides it for the others.
	 */
	private View mFilterObject;
	private TextView objTitle;
	private TextView objSummary;
	/**
	 * Current filter object; each confirmed dialog replaces it with a new FilterObject, and
	 * saveRule stores it as is.
	 */
	private FilterObject mObj;
	
	// 1=call , 2= sms
	private int mMode;

	// days of week and time range
	private DaysOfWeek mDaysOfWeek;
	/**
	 * Times are minutes since midnight, e.g. 570 is 09:30 (570 / 60 = 9, 570 % 60 = 30).
	 */
	private int mStartTime;
	private int mEndTime;

	private Button btStart;
	private Button btEnd;

	// contact groups by id, and the ids of the selected groups
	private HashMap<Long, String> mGroups;
    /**
     * Ids of the groups currently chosen; they set which items start checked in the group dialog.
     */
    private ArrayList<Long> selectedIds;

	/**
	 * Activity reference used as the Context inside anonymous listeners.
	 */
	private RuleEditorActivity self;
	
	/**
	 * Rules filled by loadActiveRules in the background; saveRule checks the edited rule against
	 * them.
	 */
	protected ArrayList<FilterRule> mRules;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        self = this;

		mGroups = new HashMap<Long, String>();
        selectedIds = new ArrayList<Long>();
        
        // Disable default Title for this activity
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // Window options come from static RD_Configuration flags and are applied before the layout
        // is set.
        if (RD_Configuration.b_Config_EnableFullScreenMode) {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (!RD_Configuration.b_Config_EnableAutoRotation) {
        	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        }
        
        // The hardware acceleration window flag is only set on Honeycomb or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (RD_Configuration.b_Config_UseHardwareAcceleration) {
            	this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        }
                
        Intent intent = this.getIntent();
		// Setup runs only when an intent is present; the layout is set first so the findViewById
		// calls in initView find their views.
		if(null != intent){
			
			// Set main content view
			this.setContentView(R.layout.rule_editor_activity);
			
			mId = this.getIntent().getIntExtra(EX_RULE_ID, -1);
			if (-1 == mId) {
				mRule = new FilterRule();
			} else {
				// For an id that yields no rule, the activity finishes before any view is wired.
				mRule = DatabaseManager.getFilterRule(this, mId);
				if (null == mRule) {
					this.finish();
					return;
				}
			}
			// The group map must be filled before initView, because updateFilterObject looks up
			// group names in it.
			DatabaseManager.getContactsGroups(this, mGroups);
			initView();
			
			loadActiveRules();
		}
	}
	
	  /**
	   * Builds a fresh list on the AsyncTask worker thread, clears any previous list, then points
	   * mRules at the new one and logs each rule's name and mode.
	   */
	  private void loadActiveRules() {
			new AsyncTask<Void, Void, Void>() {
		        @Override
		        protected Void doInBackground(Void... pram) {
		        	final ArrayList<FilterRule> list = new ArrayList<FilterRule>();
					DatabaseManager.getEnabledRule(RuleEditorActivity.this, list);
					if (null != mRules) {
						mRules.clear();
					}
					mRules = list;
					for (int i = 0; i < mRules.size(); i++) {
						LogPrint.LogOut(TAG, "Rule name = " + mRules.get(i).name + " mode = " + mRules.get(i).mode);
					}
					return null;
		        }
		    }.execute();
		}

	/**
	 * Opens the dialog for the current type: a multi-choice group list for type 1 and a text field
	 * for type 2; the other types open nothing.
	 */
	private View.OnClickListener objClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			AlertDialog.Builder builder = new AlertDialog.Builder(RuleEditorActivity.this);
			switch (mType) {
			case 3:
				break;
			case 4:
				break;
			case 6:
				break;
			case 5:
				break;
			case 1:
				// Both arrays come from the same unmodified HashMap, whose keySet and values
				// iterate in matching order, so index i of titles names the group at index i of
				// ids.
				final String[] titles = mGroups.values().toArray(new String[0]);
				final Long[] ids = mGroups.keySet().toArray(new Long[0]);
				// Working selection, seeded from selectedIds and edited by each toggle; only OK
				// commits it, and Cancel leaves selectedIds untouched.
				final ArrayList<Long> newSelected = new ArrayList<Long>();
                boolean[] checked = new boolean[titles.length];
                for (int i = 0; i < checked.length; i++) {
                    checked[i] = selectedIds.contains(ids[i]);
                    if (checked[i])
                        newSelected.add(ids[i]);
                }
				builder.setTitle(R.string.groups);
                
                builder.setNegativeButton(android.R.string.cancel, null);
				builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int witch) {
						selectedIds.clear();
						selectedIds = newSelected;
						Long[] newIds = newSelected.toArray(new Long[0]);
						// The chosen ids become the new filter object, and updateFilterObject
						// refreshes the summary text.
						FilterObject newObj = new FilterObject(newIds);
						mObj = newObj;
						updateFilterObject();
					}
				});
                
				
				builder.setMultiChoiceItems(titles, checked, new OnMultiChoiceClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which, boolean isChecked) {
						// which is the list index, so it selects the matching id from the ids
						// array.
						if (isChecked)
							newSelected.add(ids[which]);
						else
							newSelected.remove(ids[which]);
					}});
				builder.show();
				
                
                break;
			case 0:
				break;
			case 2:
				// Input field, pre-filled with the current number when there is one.
				final EditText number = new EditText(RuleEditorActivity.this);
				if (null != mObj.number) {
					number.setText(mObj.number, BufferType.SPANNABLE);
				}
				builder.setTitle(getResString(R.string.input_number_title));
				
				builder.setMessage( getResString(R.string.input_number));
                
                builder.setNegativeButton(getResString(R.string.cancel_action), null);
				builder.setPositiveButton(getResString(R.string.okbutton), new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int witch) {
						// Text is stored as typed; an empty entry is rejected later by hasEmptyObj
						// when saving.
						String str = number.getText().toString();
						FilterObject newObj = new FilterObject(str);
						mObj = newObj;
						updateFilterObject();
					}
				});
				
				builder.setView(number);
				builder.show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Binds every widget to the rule's values and wires all listeners. Any exception is logged,
	 * and the remaining setup after the failing step is skipped.
	 */
	private void initView() {
		try{
		mName = (EditText) findViewById(R.id.filter_rule_name);
		mName.setText(mRule.name);

		mIsEnable = (CheckBox) findViewById(R.id.ck_box_rule_enable);
		mIsEnable.setButtonDrawable(R.drawable.transparent);
		mIsEnable.setBackgroundResource(R.drawable.checkbox_halo);
		mIsEnable.setChecked(mRule.isEnable);

		View enable = findViewById(R.id.rule_enable);

		enable.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean tmp = mIsEnable.isChecked();
				mIsEnable.setChecked(!tmp);
			}
		});

		mAction = mRule.action;
		mMode = mRule.mode;
		mFilterObject = findViewById(R.id.rule_editor_filter_object);

		objTitle = (TextView) findViewById(R.id.filter_object_title);
		objSummary = (TextView) findViewById(R.id.filter_object_summary);
		// mType is assigned only a few lines below, so this call still switches on the field's
		// value before the rule's type is copied; the type spinner listener calls
		// updateFilterObject again for each selection.
		mObj = mRule.filterObject;
		updateFilterObject();

		mFilterObject.setOnClickListener(objClickListener);

		mType = mRule.filterType;
		Spinner actionSpinner = (Spinner) findViewById(R.id.rule_editor_action);
		int pos = 0;
		// Action 1 (block) maps to spinner position 0, and every other value to position 1
		// (allow). The listener below applies the reverse mapping.
		if (mRule.action == 1) {
			pos = 0;
		} else {
			pos = 1;
		}
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(self, android.R.layout.simple_spinner_item, (RocketDial.mResource != null ? RocketDial.mResource : getResources()).getStringArray(R.array.filter_rule_actions));
		adapter.setDropDownViewResource(R.layout.drop_down_resource);
		actionSpinner.setAdapter(adapter);
		actionSpinner.setSelection(pos);
		actionSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				// Reverse of the mapping above: position 0 gives 1 (block), and any other position
				// gives 2 (allow).
				mAction = (0 == pos) ? 1 : 2;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		Spinner typeSpinner = (Spinner) findViewById(R.id.rule_editor_type);
		ArrayAdapter<String> adapterType = new ArrayAdapter<String>(self, android.R.layout.simple_spinner_item, (RocketDial.mResource != null ? RocketDial.mResource : getResources()).getStringArray(R.array.filter_rule_type));
		adapterType.setDropDownViewResource(R.layout.drop_down_resource);
		typeSpinner.setAdapter(adapterType);
		// Types 1 to 6 map to spinner positions 0 to 5 (position = type − 1); any other value
		// falls back to position 0.
		switch (mType) {
		case 1:
			pos = 0;
			break;
		case 2:
			pos = 1;
			break;
		case 3:
			pos = 2;
			break;
		case 4:
			pos = 3;
			break;
		case 5:
			pos = 4;
			break;
		case 6:
			pos = 5;
			break;
		default:
			pos = 0;
			break;
		}
		typeSpinner.setSelection(pos);
		typeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				// Group and number rules need an object, so the row stays visible for them;
				// list-based and contact-based types hide it.
				switch (pos) {
				case 0:
					mType = 1;
					mFilterObject.setVisibility(View.VISIBLE);
					break;
				case 1:
					mType = 2;
					mFilterObject.setVisibility(View.VISIBLE);
					break;
				case 2:
					mType = 3;
					mFilterObject.setVisibility(View.GONE);
					break;
				case 3:
					mType = 4;
					mFilterObject.setVisibility(View.GONE);
					break;
				case 4:
					mType = 5;
					mFilterObject.setVisibility(View.GONE);
					break;
				case 5:
					mType = 6;
					mFilterObject.setVisibility(View.GONE);
					break;
				default:
					mType = 0;
					break;
				}

				updateFilterObject();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		// init mode
		mrule_editor_mode_phone = (CheckBox) findViewById(R.id.rule_editor_mode_phone);
		mrule_editor_mode_phone.setButtonDrawable(R.drawable.transparent);
		mrule_editor_mode_phone.setBackgroundResource(R.drawable.checkbox_halo);
		// Mode is a bit set with 1 for calls and 2 for messages; e.g. mode 3 checks both boxes.
		if ((mMode & 1) != 0) {
			mrule_editor_mode_phone.setChecked(true);
		} else {
			mrule_editor_mode_phone.setChecked(false);
		}

		mrule_editor_mode_message = (CheckBox) findViewById(R.id.rule_editor_mode_message);
		mrule_editor_mode_message.setButtonDrawable(R.drawable.transparent);
		mrule_editor_mode_message.setBackgroundResource(R.drawable.checkbox_halo);
		if ((mMode & 2) != 0) {
			mrule_editor_mode_message.setChecked(true);
		} else {
			mrule_editor_mode_message.setChecked(false);
		}

		// get daysOfWeek
		mDaysOfWeek = new DaysOfWeek(mRule.daysOfWeek.getCoded());

		View daysOfWeek = findViewById(R.id.rule_editor_filter_week);
		final TextView weekSummary = (TextView) findViewById(R.id.filter_week_summary);
		weekSummary.setText(mDaysOfWeek.toString(self, true));

		// week items start on Monday
		String[] weekdays = new DateFormatSymbols().getWeekdays();
		final String[] weekItems = new String[] { weekdays[2], weekdays[3],
				weekdays[4], weekdays[5], weekdays[6], weekdays[7],
				weekdays[1], };

		daysOfWeek.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog edits a further copy; OK copies it into mDaysOfWeek, and Cancel
				// discards it.
				final DaysOfWeek newWeek = new DaysOfWeek(mDaysOfWeek.getCoded());
				boolean[] checks = newWeek.getBooleanArray();
				AlertDialog.Builder builder = new AlertDialog.Builder(self);
				builder.setTitle(R.string.filter_week_label);
				builder.setNegativeButton(android.R.string.cancel, null);
				builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int witch) {
								mDaysOfWeek.set(newWeek);
								weekSummary.setText(newWeek.toString(self, true));
							}
						});
				builder.setMultiChoiceItems(weekItems, checks,
						new OnMultiChoiceClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which, boolean isChecked) {
								// which is the Monday-first item index, passed directly to
								// DaysOfWeek.set.
								newWeek.set(which, isChecked);
							}
						});
				builder.show();

			}
		});

		// get time range
		mStartTime = mRule.startTime;
		mEndTime = mRule.endTime;

		btStart = (Button) findViewById(R.id.bt_time_from);
		btEnd = (Button) findViewById(R.id.bt_time_to);

		btStart.setOnClickListener(TimeButtonClickListener);
		btEnd.setOnClickListener(TimeButtonClickListener);
		updateTimeButton();

		Button okButton = (Button) findViewById(R.id.rule_editor_ok);
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Saving is blocked with a toast while a group or number rule has no object.
				if (hasEmptyObj()) {
					Toast.makeText(self, R.string.rule_has_empty_obj,
							Toast.LENGTH_LONG).show();
				} else {
					saveRule();
				}
			}
		});

		Button cancelButton = (Button) findViewById(R.id.rule_editor_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				self.finish();
			}
		});
		}catch (Exception e){
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Builds a new FilterRule from the working fields and widgets instead of changing mRule, then
	 * adds or updates it and finishes the activity.
	 */
	private void saveRule() {
		final FilterRule rule = new FilterRule();
		rule.id = mId;
		rule.name = mName.getText().toString();
		rule.isEnable = mIsEnable.isChecked();
		rule.action = mAction;
		rule.filterType = mType;
		rule.filterObject = mObj;
		rule.daysOfWeek.set(mDaysOfWeek);
		rule.startTime = mStartTime;
		rule.endTime = mEndTime;
		
		// rebuild the mode from the checkboxes
		mMode = 0;
		if (mrule_editor_mode_message.isChecked()) {
			mMode = 2;
		}
		
		if (mrule_editor_mode_phone.isChecked()) {
			mMode |= 1;
		}
		
		rule.mode = mMode;
		
		//check with existing rules for conflicting rules
		boolean foundconflict = FilterRule.foundConflictRule(mRules, rule);
		LogPrint.LogOut(TAG, "Checking with existing rules, foundconflict = " + foundconflict);
		
		if (foundconflict) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.title_rule_conflict);

			builder.setMessage(R.string.message_found_conflict);

			builder.setNegativeButton(android.R.string.cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int witch) {
						}
					});
			builder.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int witch) {
							// The loaded rule's id chooses the path: -1 adds a new row, and any
							// other id updates the existing one.
							if (-1 == mRule.id) {
								DatabaseManager.addFilterRule(self, rule);
							} else {
								DatabaseManager.updateFilterRule(self, rule);
							}
							self.finish();
						}
					});

			AlertDialog dialog = builder.create();
			dialog.show();
			
		} else {
			if (-1 == mRule.id) {
				DatabaseManager.addFilterRule(self, rule);
			} else {
				DatabaseManager.updateFilterRule(self, rule);
			}
			self.finish();
		}
	}

	/**
	 * Only group and number rules can be empty: groups when the id array is null or has length 0,
	 * numbers when the text is null or "". Every other type returns false.
	 */
	private boolean hasEmptyObj() {
		boolean hasEmptyObj = false;
		switch (mType) {
		case 3:
			hasEmptyObj = false;
			break;
		case 4:
			hasEmptyObj = false;
			break;
		case 6:
			hasEmptyObj = false;
			break;
		case 5:
			hasEmptyObj = false;
			break;
		case 1:
			hasEmptyObj = (null == mObj.groupIds) || 0 == mObj.groupIds.length;
			break;
		case 0:
			break;
		case 2:
			hasEmptyObj = (null == mObj.number || "".equals(mObj.number));
			break;
		default:
			break;
		}

		return hasEmptyObj;
	}

	private View.OnClickListener TimeButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			// The clicked button's id decides which time fills the picker and which field receives
			// the result.
			final int id = v.getId();

			int hour = 0;
			int min = 0;

			switch (id) {
			case R.id.bt_time_from:
				// Splits stored minutes back into a clock time, e.g. 1335 gives 22 hours and 15
				// minutes.
				hour = mStartTime / 60;
				min = mStartTime % 60;
				break;
			case R.id.bt_time_to:
				hour = mEndTime / 60;
				min = mEndTime % 60;
				break;
			}

			// The picker's 24-hour display follows the device's time format setting.
			new TimePickerDialog(self, new TimePickerDialog.OnTimeSetListener() {

				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					switch (id) {
					case R.id.bt_time_from:
						// Stored back as minutes since midnight, e.g. 18:45 gives 18 * 60 + 45 =
						// 1125.
						mStartTime = hourOfDay * 60 + minute;
						break;
					case R.id.bt_time_to:
						mEndTime = hourOfDay * 60 + minute;
						break;
					}
					updateTimeButton();
				}
			}, hour, min, DateFormat.is24HourFormat(self)).show();

		}
	};

	/**
	 * Refreshes both button labels from the minute values through Utils.getTimeString.
	 */
	private void updateTimeButton() {
		btStart.setText(Utils.getTimeString(this, mStartTime));
		btEnd.setText(Utils.getTimeString(this, mEndTime));
	}
	
	/**
	 * Sets the object row's title and summary from mType and mObj; list-based and contact-based
	 * types show a title with an empty summary.
	 */
	private void updateFilterObject() {
		String sum = "";
		switch (mType) {
		case 3:
			objTitle.setText(getResString(R.string.filter_obj_blacklist));
			objSummary.setText("");
			break;
		case 4:
			objTitle.setText(getResString(R.string.filter_obj_whitelist));
			objSummary.setText("");
			break;
		case 6:
			objTitle.setText(getResString(R.string.filter_obj_unknowncontacts));
			objSummary.setText("");
			break;
		case 5:
			objTitle.setText(getResString(R.string.filter_obj_knowncontacts));
			objSummary.setText("");
			break;
		case 1:
			objTitle.setText(getResString(R.string.filter_obj_group));
			
			// Each stored id is also added to selectedIds so the group dialog shows it checked;
			// ids with no name in mGroups are left out of the summary.
			Long[] ids = mObj.getGroupIds();
			if(null != ids){
				for(long i : ids){
					selectedIds.add(i);
					String tmp = mGroups.get(i);
					if(null != tmp){
						sum = sum + tmp + " ";
					}
				}
				// When none of the ids resolve to a group name, the prompt to select groups is
				// shown instead of an empty summary.
				if("".equals(sum)){
					objSummary.setText(getResString(R.string.select_groups));
				} else{
					objSummary.setText(sum);
				}
			} else{
				objSummary.setText(getResString(R.string.select_groups));
			}
			break;
		case 0:
			break;
		case 2:
			objTitle.setText(getResString(R.string.filter_obj_number));

			String str = mObj.number; 
			// A null or empty number shows the input prompt instead of the number.
			if((null == str) || "".equals(str)) {
				objSummary.setText(getResString(R.string.input_number));
			} else{
				objSummary.setText(mObj.number);
			}
			
			break;
		default:
			break;
		}
	}
	
    /**
     * Prefers RocketDial.mResource when it is set and otherwise uses the activity's own resources,
     * the same fallback used for the spinner string arrays.
     */
    private String getResString(int resId) {
        String str;
        if (null != RocketDial.mResource) {
        	str = RocketDial.mResource.getString(resId);
        } else {
        	str = getString(resId);
        }
        return str;
    }

}

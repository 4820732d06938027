/*
 * Shows every stored filter rule in a list backed by a database cursor, and lets the user add,
 * edit, delete or switch rules on and off. onCreate applies window options from RD_Configuration,
 * loads contact group names into mGroups, then initRuleList wires up the list, its Add Rule header
 * and the back button. RuleListAdapter turns each cursor row into a FilterRule and fills one row
 * view, looking group names up in mGroups. Row clicks and the Edit menu item open
 * RuleEditorActivity with the row id as the int extra rule_id, while Delete and Enable call
 * DatabaseManager directly.
 */
package belvenex.rocketdial.pro.rocketblocker.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.rocketblocker.database.DatabaseManager;
import belvenex.rocketdial.pro.rocketblocker.database.FilterRule;
import belvenex.rocketdial.pro.rocketblocker.util.Utils;

import java.util.HashMap;

/**
 * Display the list of filter rules.
 */
public class RuleListActivity extends Activity
	implements AdapterView.OnItemClickListener {
			
	/**
	 * Set in initRuleList, so it stays null when onCreate received no intent.
	 */
	private ListView mListView = null;
	private RuleListAdapter mAdapter = null;
	private LayoutInflater mInflater;
	private ImageButton  rule_list_topbar_backbutton; 

	// Cached contact groups
	private HashMap<Long, String> mGroups = new HashMap<Long, String>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		mInflater = LayoutInflater.from(this);
		
        // Must run before setContentView, which is why it comes ahead of the layout being set
        // below.
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        
        if(RD_Configuration.b_Config_EnableFullScreenMode)
        {        	
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);        	
        }
        
        if(!RD_Configuration.b_Config_EnableAutoRotation)
        {
      		// The second call replaces the first, so with auto rotation off the requested
      		// orientation ends as no-sensor.
      		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        }      
        
        // FLAG_HARDWARE_ACCELERATED exists only from API 11, so older devices skip this block.
        if (Build.VERSION.SDK_INT >= 11) {
        	if(RD_Configuration.b_Config_UseHardwareAcceleration)
        	{        	
        		getWindow().setFlags(
        				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
        				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        	}
      	}
		
		 Intent intent; 
		 intent =getIntent();
		 if (intent != null )
		 {
	        // The layout, group cache and list are set up only when an intent is present;
	        // otherwise the screen stays empty and mListView stays null.
	        setContentView(R.layout.rule_list_activity);

			// Initialize contact groups cache
			DatabaseManager.getContactsGroups(this, mGroups);
			// Add the blacklist and whitelist to the cached contact groups
        	mGroups.put(-1000L, getResString(R.string.group_black_list).toString());
        	// The keys -1000 and -1001 stand for the black and white lists among a rule's group
        	// ids, so bindView can print them like real contact groups.
        	mGroups.put(-1001L, getResString(R.string.group_white_list).toString());

			// Runs after mGroups is filled because the adapter reads it while binding rows.
			initRuleList();
		 }
	}

	@Override	
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		getMenuInflater().inflate(R.menu.rule_list_item_menu, menu);

    	// mListView.getAdapter() returns the adapter that wraps the header, so info.position,
    	// which counts the Add Rule header, still maps to the right cursor row.
    	AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;
    	// We need the cursor to get the rule info from
    	Cursor c = (Cursor) mListView.getAdapter().getItem(info.position);
    	
    	FilterRule rule = new FilterRule(c);
    	
		View view = mInflater.inflate(R.layout.context_menu_header, null);
		TextView textView = (TextView) view.findViewById(R.id.header_label);
		textView.setText(rule.name);
		menu.setHeaderView(view);
		
		// The enable item keeps its menu title for a disabled rule, and an enabled rule gets the
		// disable title, matching the toggle done in onContextItemSelected.
		if (rule.isEnable) {
			menu.findItem(R.id.menu_enable_rule).setTitle(R.string.rule_menu_disable);
		}
   }
   
    @Override
    public boolean onContextItemSelected(MenuItem item) {
    	boolean result = true;
        // The list item's ID is the rule ID
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
		// info.id is the cursor row id, narrowed to int for the rule_id extra and the delete call.
		int id = (int) info.id;
		
		switch (item.getItemId()) {
			case R.id.menu_delete_rule:
				// Deletion waits for OK, and Cancel only closes the dialog; the auto-requerying
				// adapter refreshes the list once the row is removed.
				new AlertDialog.Builder(this)
				.setTitle(getResString(R.string.rule_menu_delete))
				.setMessage(getResString(R.string.delete_rule_confirm))
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Delete the rule
						DatabaseManager.deleteFilterRule(RuleListActivity.this, id);				
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
				break;
				
			case R.id.menu_edit_rule:
				// Edit the rule
				Intent intent = new Intent(RuleListActivity.this, RuleEditorActivity.class);
				intent.putExtra("rule_id", id);
				startActivity(intent);
				break;
				
			case R.id.menu_enable_rule:
				// Toggle the rule's enabled state
		    	Cursor c = (Cursor) mListView.getAdapter().getItem(info.position);
		    	FilterRule rule = new FilterRule(c);
				DatabaseManager.enableFilterRule(this, rule.id, !rule.isEnable);
				break;
				
			default:
				// Menu items not handled here go to the platform, and its return value is passed
				// on.
				result = super.onContextItemSelected(item);
				break;
		}
		
		return result;
    }
	
	/**
	 * Init the rule list
	 */
	private void initRuleList() {
		mListView = (ListView)findViewById(R.id.rule_list);
		mListView.setSelector(R.drawable.transparent);
		
		// Add the Add Rule button to the header of the list
		View header = getLayoutInflater().inflate(R.layout.rule_list_header_layout, null);
		// The header opens the editor without a rule_id extra, which is the path for creating a
		// new rule.
		header.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RuleListActivity.this, RuleEditorActivity.class);
				startActivity(intent);
			}			
		});
		
		// Added before setAdapter, which older platform versions require for header views.
		mListView.addHeaderView(header);
		
		// Add click listener
		mListView.setOnItemClickListener(this);		
		
		Cursor cursor = DatabaseManager.getFilterRuleCursor(this);
		mAdapter = new RuleListAdapter(this, cursor);
		mListView.setAdapter(mAdapter);
		
		// Create context menu
		mListView.setOnCreateContextMenuListener(this);	
		
		rule_list_topbar_backbutton = (ImageButton) findViewById(R.id.rule_list_topbar_backbutton); 
		rule_list_topbar_backbutton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) 
			{
				RuleListActivity.this.onBackPressed();					
			}
			
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Edit the rule
		Intent intent = new Intent(this, RuleEditorActivity.class);
		// id is the cursor row id, the same value the context menu's Edit item passes.
		intent.putExtra("rule_id", (int) id);
		startActivity(intent);
		
	}
	
	/**
	 * Binds one FilterRule per cursor row; row views are recycled, so bindView must reset every
	 * field an earlier rule may have changed.
	 */
	private class RuleListAdapter extends CursorAdapter {
		public RuleListAdapter(Context context, Cursor c) {
			// Passing true makes CursorAdapter requery when the cursor's content changes, so
			// edits, deletes and toggles show up without a manual reload.
			super(context, c, true);			
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {            
			View view = mInflater.inflate(R.layout.rule_list_item_layout, parent, false);
            return view;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			
	    	FilterRule rule = new FilterRule(cursor);
	    	
			// Rule name
			TextView name = (TextView) view.findViewById(R.id.filter_rule_name);
			name.setText(rule.name);

			// Rule on/off check box
			CheckBox enable = (CheckBox) view.findViewById(R.id.filter_rule_onoff);
			enable.setChecked(rule.isEnable);

			TextView action = (TextView) view.findViewById(R.id.tv_rule_filter_action);
			// Action 1 intercepts, anything else allows
			if (1 == rule.action) {
				action.setText(getResString(R.string.rule_action_intercept));
			} else {
				action.setText(getResString(R.string.rule_action_allows));
			}

			TextView type = (TextView) view.findViewById(R.id.tv_rule_filter_type);
			TextView filterObj = (TextView) view.findViewById(R.id.tv_rule_filter_object);
			TextView tv_rule_filter_object_title = (TextView) view.findViewById(R.id.tv_rule_filter_object_title);

			// Types 1 and 2 show the object text and its title, and types 3 to 6 hide them; each
			// case sets visibility because views are recycled, and any other value leaves those
			// views as the recycled row had them.
			switch (rule.filterType) {
				case 1: // contacts groups
	    			type.setText(getResString(R.string.rule_type_group));
	    			{
	    				// For example, group ids [-1000, 7] with 7 in the cache give the black
	    				// list name and then group 7's name, each followed by a space; ids missing
	    				// from mGroups are skipped, and no matches leave the text empty.
	    				String groups = "";
	    				// Get contacts group names
	    				for (long groupId : rule.filterObject.getGroupIds()) {
	    					// Get the group name
	    					String tmp = mGroups.get(groupId);
	    					if (tmp != null) {
	    						groups = groups + tmp + " ";
	    					}
	    				}
	    				filterObj.setText(groups);
	    				filterObj.setVisibility(View.VISIBLE);
	    				tv_rule_filter_object_title.setVisibility(View.VISIBLE);
	    			}
					break;
					
				case 2: // number
	    			type.setText(getResString(R.string.rule_type_number));
	    			filterObj.setText(rule.filterObject.number);
	    			filterObj.setVisibility(View.VISIBLE);
	    			tv_rule_filter_object_title.setVisibility(View.VISIBLE);
					break;
				case 3: // blacklist
					type.setText(getResString(R.string.filter_obj_blacklist));
					filterObj.setText("");
					filterObj.setVisibility(View.GONE);
					tv_rule_filter_object_title.setVisibility(View.GONE);
					break;

				case 4: // whitelist
					type.setText(getResString(R.string.filter_obj_whitelist));
					filterObj.setText("");
					filterObj.setVisibility(View.GONE);
					tv_rule_filter_object_title.setVisibility(View.GONE);
					break;

				case 5: // known contacts
					type.setText(getResString(R.string.filter_obj_knowncontacts));
					filterObj.setText("");
					filterObj.setVisibility(View.GONE);
					tv_rule_filter_object_title.setVisibility(View.GONE);
					break;

				case 6: // unknown contacts
					type.setText(getResString(R.string.filter_obj_unknowncontacts));
					filterObj.setText("");
					filterObj.setVisibility(View.GONE);
					tv_rule_filter_object_title.setVisibility(View.GONE);
					break;
			}
			
			TextView weekdays = (TextView) view.findViewById(R.id.tv_rule_filter_weekdays);
			weekdays.setText(rule.daysOfWeek.toString(context, true));
			
			TextView time = (TextView) view.findViewById(R.id.tv_rule_filter_time);
			String from = getResString(R.string.filter_time_from).toString();
			String to = getResString(R.string.filter_time_to).toString();
			String startTime = Utils.getTimeString(context, rule.startTime);
			String endTime = Utils.getTimeString(context, rule.endTime);
			// The text is built as from, a space, the start time, two spaces, to, a space, and the
			// end time.
			String text = from + " " + startTime + "  " + to + " " + endTime;
			time.setText(text);
			
			TimeDurationView timedurationimage= (TimeDurationView)view.findViewById(R.id.timedurationimage);
			// Passes the raw start and end minutes so the bar matches the time text above it.
			timedurationimage.settimeduration(rule.startTime, rule.endTime);
			timedurationimage.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Uses RocketDial.self.mResource when it is set and falls back to the activity's own
	 * resources; every label in this file is read through here.
	 */
	private String getResString(int resId)
	{
		if(RocketDial.self.mResource != null)
		{
			return RocketDial.self.mResource.getString(resId);	
		}else
		{
			return getString(resId);
		}		
	}

}

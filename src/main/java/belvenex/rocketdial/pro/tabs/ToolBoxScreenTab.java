/*
 * Builds and runs a grid of tool shortcuts shown as one tab of the main RocketDial activity.
 * doFill takes the host activity and, the first time it succeeds, styles the top bar, binds the
 * two top-bar buttons and fills the grid, looking up every view inside mView. Each grid cell is a
 * ToolBoxItem; a click looks the item up by its position and switches on its id to start another
 * screen, often passing the current skin name as the APPLICATION_SKIN extra, and most cases then
 * send an analytics event. Of the remaining tab callbacks, only showTab, refreshView and
 * isEmptyView act, on the views built by doFill.
 */
package belvenex.rocketdial.pro.tabs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import belvenex.rocketdial.pro.Adapters.ToolBoxGridAdapter;
import belvenex.rocketdial.pro.ManageFreeApps;
import belvenex.rocketdial.pro.ManageThemes;
import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.backup.ui.RocketBackup;
import belvenex.rocketdial.pro.contactmerge.MainEntry_ContactMerge;
import belvenex.rocketdial.pro.data.ContactData;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.dualsim.DualSIMCalibrationActivity;
import belvenex.rocketdial.pro.notes.NotesList;
import belvenex.rocketdial.pro.preference.MainPreference;
import belvenex.rocketdial.pro.rocketblocker.ui.BlockerActivity;
import belvenex.rocketdial.pro.utils.Common;
import belvenex.rocketdial.pro.utils.LogPrint;

import java.util.ArrayList;

public class ToolBoxScreenTab implements IRocketDialTab {
	
	/**
	 * Item ids read by the click switch. They are distinct values from 0 to 9 and do not match
	 * grid positions, because initToolGridView adds items in a different order: position 0 holds
	 * ID_CHOOSESKIN, whose value is 2.
	 */
	public static final int ID_BLACKLIST = 0;
	public static final int ID_BACKUP_RESTORE = 1;
	public static final int ID_CHOOSESKIN = 2;
	public static final int ID_PRIVATEBOX = 3;
	public static final int ID_CALLERID = 4;
	public static final int ID_VIEWNOTES = 5;
	public static final int ID_SPEEDDIAL = 6;
	public static final int ID_SETTINGS = 7;
	public static final int ID_MERGECONTACTS = 8;
	public static final int ID_DUALSIMCONFIG = 9;
	
	/**
	 * One grid cell holds the id the click switch tests, the label text and a drawable resource
	 * id. As an inner, non-static class, each instance is created with this.new and keeps a
	 * reference to the enclosing tab.
	 */
	public class ToolBoxItem{
		public int id = 0;
		public String toolboxname = null;
		public int resid = 0;
		public ToolBoxItem(int id, String toolboxname, int resid){
			this.id = id;
			this.toolboxname = toolboxname;
			this.resid = resid;
		}
	}
	
	/**
	 * Adapter backed by mToolBoxList. It stays null until initToolGridView runs, which is why
	 * refreshView checks it.
	 */
	private ToolBoxGridAdapter madapter = null;
	
	/**
	 * On-screen order of the grid: the index into this list is the position that onItemClick
	 * receives.
	 */
	private ArrayList<ToolBoxItem> mToolBoxList = null;
	
	// Log Tag Constant
	private static final String TAG = "RocketDial.SearchScreen";
	
	/**
	 * Set only after all three init steps return without throwing, so a doFill that fails is
	 * retried on the next call.
	 */
	public boolean initialized = false;
	
	protected boolean bCheckBoxEnableBottombarshow;
	
	protected boolean bDataInitialized;
	
	public boolean bnormal_bottombarbuttons_shown;
	
	protected ArrayList<ContactData.OneOperation> empty_gesture_ops_list;

	/**
	 * Host activity, reassigned on every doFill even after initialization. The click listeners
	 * read this field when a click happens, so they use the most recent activity passed in.
	 */
	private RocketDial context = null;
	
	public boolean brequestresetsearch = false;
	
	private TextView toolboxscreen_topbar;
	private GridView mtoolboxscreen_gridview;
	
	private TextView mtoolboxscreen_title;	
	private ImageButton toolboxscreen_toolboxbutton;
	private ImageButton searchscreen_settingbutton;		

	/**
	 * Root of the tab's layout. Every findViewById in this class searches inside it, so it must be
	 * set before doFill runs.
	 */
	public ViewGroup mView = null;
	
	public void reset() {
		
	}

	@Override
	public void doFill(Activity rocketdial) {
		// The cast sits outside the try, so an activity that is not a RocketDial throws
		// ClassCastException to the caller.
		this.context = (RocketDial)rocketdial;
		
		try{
			long old = System.currentTimeMillis();
			
			// The top bar is set up before the grid because showDragMenu later reads the top bar
			// view to place its menu. If mView is null, initToolGridView throws
			// NullPointerException, which the catch below logs, and initialized stays false.
			if (! initialized){	
				initTopBar();
				initTopbarButtons();
				initToolGridView();
	           	initialized = true;
	           	long now = System.currentTimeMillis();
	           	LogPrint.LogOut(TAG, "Search Screen doFill used time " + (now-old));
			}
		}
		catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
		catch (OutOfMemoryError e){
			LogPrint.LogOut(TAG, "Out of Memory in doFill");
		}
	}
	
	private void initToolGridView(){
		// Insertion order here is the display order. To add or move a tool, change this list and
		// give its id a case in the switch below.
		mToolBoxList = new ArrayList<ToolBoxItem>();
		mToolBoxList.add(this.new ToolBoxItem(ID_CHOOSESKIN, RocketDial.mResource.getString(R.string.title_chooseskin), R.drawable.toolbox_chooseskin));
		mToolBoxList.add(this.new ToolBoxItem(ID_BACKUP_RESTORE, RocketDial.mResource.getString(R.string.menu_backup_restore), R.drawable.toolbox_backuprestore));
		mToolBoxList.add(this.new ToolBoxItem(ID_MERGECONTACTS, RocketDial.mResource.getString(R.string.menu_mergecontacts), R.drawable.toolbox_mergecontact));
		mToolBoxList.add(this.new ToolBoxItem(ID_BLACKLIST, RocketDial.mResource.getString(R.string.menu_configureblacklist), R.drawable.toolbox_blacklist));
		mToolBoxList.add(this.new ToolBoxItem(ID_PRIVATEBOX, RocketDial.mResource.getString(R.string.menu_privatebox), R.drawable.toolbox_privatebox));
		mToolBoxList.add(this.new ToolBoxItem(ID_CALLERID, RocketDial.mResource.getString(R.string.managecallerid_header), R.drawable.toolbox_callerid));
		mToolBoxList.add(this.new ToolBoxItem(ID_VIEWNOTES, RocketDial.mResource.getString(R.string.menu_viewnotes), R.drawable.toolbox_notes));
		mToolBoxList.add(this.new ToolBoxItem(ID_SPEEDDIAL, RocketDial.mResource.getString(R.string.menu_speeddial), R.drawable.toolbox_speeddial));
		mToolBoxList.add(this.new ToolBoxItem(ID_DUALSIMCONFIG, RocketDial.mResource.getString(R.string.menu_dualsim), R.drawable.toolbox_dualsim));
		mToolBoxList.add(this.new ToolBoxItem(ID_SETTINGS, RocketDial.mResource.getString(R.string.menu_settings), R.drawable.toolbox_setting));
		
		madapter = new ToolBoxGridAdapter(context);
		madapter.setList(mToolBoxList);
		
		mtoolboxscreen_gridview = (GridView)mView.findViewById(R.id.toolboxscreen_gridview);
		mtoolboxscreen_gridview.setAdapter(madapter);
		// A transparent selector removes the default highlight drawn behind a pressed cell.
		mtoolboxscreen_gridview.setSelector(android.R.color.transparent);
		
		mtoolboxscreen_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The position indexes mToolBoxList directly, so the list must stay in step with
				// what the adapter shows. An id with no matching case does nothing.
				ToolBoxItem item = mToolBoxList.get(position);
				if (item != null){
					switch (item.id){
					case ID_CHOOSESKIN: {
	                    Intent intent = new Intent(context, ManageThemes.class);
	                    intent.setAction("belvenex.rocketdial.pro.ManageThemes");

	                    Bundle b = new Bundle();
	                    
	                    b.putBoolean("FromRocketDialMain", true);
	                    
	                    // Screen is set to 1 only when a theme update is flagged; otherwise that
	                    // extra is left out of the bundle.
	                    if (RD_Configuration.bThemeHasUpdate == true) {
	                        b.putInt("Screen", 1);
	                    }
	                    
	                    intent.putExtras(b);

	                    context.startActivity(intent);
	                    
	            		EasyTracker easyTracker = EasyTracker.getInstance(context);
	            		easyTracker.send(MapBuilder.createEvent("ui_action", "button_press", "groupscreen_tooboxitem_chooseskin", null).build());	
	                    break;
					}
	                    
					case ID_PRIVATEBOX: {
			   			try{
			   				// Launch failures are caught and logged here, and the analytics event
			   				// below is still sent whether or not the screen opened.
			   				showConfigurePrivateList();
			   			}
			   			catch (Exception e){
			   				LogPrint.LogOut(TAG, e.toString() + e.getStackTrace()[0].getMethodName());
			   				LogPrint.LogException(TAG, e);
			   			}
					   	
			    		// Google Analysis
			    		EasyTracker easyTracker = EasyTracker.getInstance(context);
			    		easyTracker.send(MapBuilder.createEvent("ui_action", "button_press", "groupscreen_tooboxitem_privatebox", null).build());	    			
						break;
					}
					
					case ID_BLACKLIST: {
			   			try{
			   				showConfigureBlackList();
			   			}
			   			catch (Exception e){
			   				LogPrint.LogOut(TAG, e.toString() + e.getStackTrace()[0].getMethodName());
			   				LogPrint.LogException(TAG, e);
			   			}
					   	
			    		// Google Analysis
			    		EasyTracker easyTracker = EasyTracker.getInstance(context);
			    		easyTracker.send(MapBuilder.createEvent("ui_action", "button_press", "groupscreen_tooboxitem_blacklist", null).build());	    			
			    		break;
					}
					
					case ID_MERGECONTACTS: {
                        try {
                            Intent rocket_merge_intent = new Intent(context, MainEntry_ContactMerge.class);

                            rocket_merge_intent.addCategory(Intent.CATEGORY_DEFAULT);

                            Bundle b_rocketmerge = new Bundle();

                            // Passes the current skin name under APPLICATION_SKIN, the same key
                            // the backup, dual SIM and free apps launches use.
                            b_rocketmerge.putString("APPLICATION_SKIN", RD_Configuration.m_Config_SkinUsed);

                            rocket_merge_intent.putExtras(b_rocketmerge);

                            context.startActivity(rocket_merge_intent);
                        }
                        catch (Exception e) {
                            LogPrint.LogException(TAG, e);
                        }
                        break;
					}
						
					case ID_BACKUP_RESTORE: {
	                    try {
	                        Intent i = new Intent(context, RocketBackup.class);

	                        i.addCategory(Intent.CATEGORY_DEFAULT);

	                        Bundle b2 = new Bundle();

	                        b2.putString("APPLICATION_SKIN", RD_Configuration.m_Config_SkinUsed);

	                        i.putExtras(b2);

	                        context.startActivity(i);
	                    }
	                    catch (Exception e) {
	                        LogPrint.LogException(TAG, e);
	                    }
					   	
			    		// Google Analysis
			    		EasyTracker easyTracker = EasyTracker.getInstance(context);
			    		easyTracker.send(MapBuilder.createEvent("ui_action", "button_press", "groupscreen_tooboxitem_contactmerge", null).build());
			    		easyTracker = EasyTracker.getInstance(context);
			    		easyTracker.send(MapBuilder.createEvent("ui_action", "button_press", "groupscreen_tooboxitem_backuprestore", null).build());	    			
			    		
			    		break;
					}
					
					case ID_CALLERID: {
	                    try {
	                        // The intent has no component, so Android resolves the activity from
	                        // the action alone. If nothing declares that action, startActivity
	                        // throws ActivityNotFoundException, which the catch logs.
	                        Intent intentcallerid = new Intent();
	                        intentcallerid.setAction("belvenex.rocketdial.pro.ManageCallerID");
	                        context.startActivity(intentcallerid);
	                    }
	                    catch (Exception e) {
	                        LogPrint.LogException(TAG, e);
	                    }
	    				   	
	        		    // Google Analysis
	        		    EasyTracker easyTracker = EasyTracker.getInstance(context);
	        		    easyTracker.send(MapBuilder.createEvent("ui_action", "button_press", "groupscreen_tooboxitem_managecallerid", null).build());	    		
	                    break;	
					}
	                    
					case ID_VIEWNOTES: {
                        Intent intentnotes = new Intent(context, NotesList.class);
                        try {
                        	context.startActivity(intentnotes);
                        }
                        catch (Exception e) {
                            LogPrint.LogException(TAG, e);
                        }
                       	
                		// Google Analysis
                		EasyTracker easyTracker = EasyTracker.getInstance(context);
                		easyTracker.send(MapBuilder.createEvent("ui_action", "button_press", "groupscreen_tooboxitem_viewnotes", null).build());	    		
	    				break;
					}
	    				
					case ID_SPEEDDIAL: {
			   			try{
			   				// The host activity handles speed dial configuration itself, so no
			   				// intent is built here.
			   				context.showConfigureSpeedDial();
			   			}
			   			catch (Exception e){
			   				LogPrint.LogOut(TAG, e.toString() + e.getStackTrace()[0].getMethodName());
			   				LogPrint.LogException(TAG, e);
			   			}
					   	
			    		// Google Analysis
			    		EasyTracker easyTracker = EasyTracker.getInstance(context);
			    		easyTracker.send(MapBuilder.createEvent("ui_action", "button_press", "groupscreen_tooboxitem_configurespeeddial", null).build());	    			
			    		break;					
					}
	    			
					case ID_SETTINGS: {
                        try {
                            Intent intent_setting = new Intent(context, MainPreference.class);
                            // Uses request code 7, the same value as ID_SETTINGS. The result goes
                            // to the host activity's onActivityResult, not to this tab.
                            context.startActivityForResult(intent_setting, 7);
                        }
                        catch (Exception e) {
                            LogPrint.LogException(TAG, e);
                        }
                        
                		// Google Analysis
                		EasyTracker easyTracker = EasyTracker.getInstance(context);
                		easyTracker.send(MapBuilder.createEvent("ui_action", "button_press", "groupscreen_tooboxitem_settings", null).build());	    	
	                    break;
					}
	                    
					case ID_DUALSIMCONFIG: {
						try {
							Intent intent2 = new Intent(context, DualSIMCalibrationActivity.class);
							Bundle b2 = new Bundle();
							
							// Put skin as string directly
							b2.putString("APPLICATION_SKIN", RD_Configuration.m_Config_SkinUsed);
							intent2.putExtras(b2);
							
							context.startActivity(intent2);
						}
						catch (Exception e) {
							LogPrint.LogOut(TAG, e.toString() + e.getStackTrace()[0].getMethodName());
							LogPrint.LogException(TAG, e);
						}
					   	
			    		// Google Analysis
			    		EasyTracker easyTracker = EasyTracker.getInstance(context);
			    		easyTracker.send(MapBuilder.createEvent("ui_action", "button_press", "groupscreen_tooboxitem_configurespeeddial", null).build());	    			
			    		break;					
					}
	    				
					}
				}
			}
			
		});
	}
	
	/**
	 * Opens the free apps screen with the skin name. FLAG_ACTIVITY_NEW_TASK starts it as a new
	 * task, and any failure is logged rather than thrown.
	 */
	protected void showFreeApps() {
		try{
	        Intent intent = new Intent(context, ManageFreeApps.class);
	        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

	        Bundle b = new Bundle();

	        b.putString("APPLICATION_SKIN", RD_Configuration.m_Config_SkinUsed);

	        intent.putExtras(b);

	        context.startActivity(intent);
		}
		catch (Exception e){
			LogPrint.LogException(TAG, e);
		}
	}
	
    /***************************************************************************
     * Show the Configure Private List
     */

    private void showConfigurePrivateList() {
        // Chooses the target by checking whether the external blocker package is installed. If it
        // is not, explicit intents to the built-in BlockerActivity carry the action so that
        // activity can read which screen to show. If it is, intents resolved by action alone reach
        // the installed app.
        if (!Common.util_isPackageInstalled(context, "com.inteligeen.rocketblocker")) {
            // Rocket Blocker is not installed, use the built-in blocker screen
            try {
                Intent viewCallBlockerIntent = new Intent(context, BlockerActivity.class);
                viewCallBlockerIntent.setAction("com.inteligeen.rocketblocker.viewprivatebox");
                context.startActivity(viewCallBlockerIntent);
            }
            catch (Exception e) {
                // fall back to the main blocker screen
                try {
                    // Two-step fallback: when the private box action fails, the main blocker
                    // action is tried. A failure of this second attempt is ignored, and only the
                    // first exception is logged.
                    Intent viewCallBlockerIntent = new Intent(context, BlockerActivity.class);
                    viewCallBlockerIntent.setAction("com.inteligeen.rocketblocker.viewmain");
                    context.startActivity(viewCallBlockerIntent);
                }
                catch (Exception e2) {
                    // ignore
                }

                LogPrint.LogException(TAG, e);

            }
        }
        else {
            // Rocket Blocker is already installed, just open the private list
            try {
                // With no component set, resolution depends on the installed app declaring this
                // action. If it does not, the exception leads to the viewmain attempt below.
                Intent viewCallBlockerIntent = new Intent();
                viewCallBlockerIntent.setAction("com.inteligeen.rocketblocker.viewprivatebox");
                context.startActivity(viewCallBlockerIntent);
            }
            catch (Exception e) {
                // fall back to the main blocker screen
                try {
                    Intent viewCallBlockerIntent = new Intent();
                    viewCallBlockerIntent.setAction("com.inteligeen.rocketblocker.viewmain");
                    context.startActivity(viewCallBlockerIntent);
                }
                catch (Exception e2) {
                    // ignore
                }

                LogPrint.LogException(TAG, e);
            }
        }
    }	
    
    /**
     * Uses the same installed-package check as showConfigurePrivateList, but makes a single
     * attempt at the main blocker action with no fallback; failures are only logged.
     */
    private void showConfigureBlackList() {
        if (!Common.util_isPackageInstalled(context, "com.inteligeen.rocketblocker")) {
            // Rocket Blocker is not installed, use the built-in blocker screen
            try {
                Intent viewCallBlockerIntent = new Intent(context, BlockerActivity.class);
                viewCallBlockerIntent.setAction("com.inteligeen.rocketblocker.viewmain");
                context.startActivity(viewCallBlockerIntent);
            }
            catch (Exception e) {
                LogPrint.LogException(TAG, e);
            }
        }
        else {
            // Rocket Blocker is already installed, just open its main screen
            try {
                Intent viewCallBlockerIntent = new Intent();
                viewCallBlockerIntent.setAction("com.inteligeen.rocketblocker.viewmain");
                context.startActivity(viewCallBlockerIntent);
            }
            catch (Exception e) {
                LogPrint.LogException(TAG, e);
            }
        }
    }	
	
    private void initTopBar() {
        try {
            // Each view is null-checked before use, so a layout without the top bar or the title
            // is tolerated.
            toolboxscreen_topbar = (TextView) mView.findViewById(R.id.toolboxscreen_topbar);

            if (toolboxscreen_topbar != null) {
                // The background is taken from the skin resources using the resource id stored in
                // the configuration, so the top bar follows the active skin.
                Drawable d = context.mSkinResource.getDrawable(RD_Configuration.mTopBarResource);
                toolboxscreen_topbar.setBackgroundDrawable(d);
            }

            mtoolboxscreen_title = (TextView) mView.findViewById(R.id.toolboxscreen_toolboxtitle);
            if (mtoolboxscreen_title != null) {
                mtoolboxscreen_title.setTextColor(RD_Configuration.mTopbarField_Color);
                mtoolboxscreen_title.setText(RocketDial.mResource.getString(R.string.hintsfortoolboxscreen));
                mtoolboxscreen_title.setTextSize(RocketDial.mheaderBarTextSize);
                mtoolboxscreen_title.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
            }
        }
        catch (Exception e) {
            LogPrint.LogException(TAG, e);
        }
    }
    
    private void initTopbarButtons() {
        try {
        	toolboxscreen_toolboxbutton = (ImageButton) mView.findViewById(R.id.toolboxscreen_toolboxbutton);
        	// These lookups are not null-checked. If a button is missing, the exception is logged
        	// by the catch below and every later step, including attaching the click listener, is
        	// skipped.
        	toolboxscreen_toolboxbutton.setImageDrawable(RocketDial.self.mSkinResource.getDrawable(R.drawable.topbar_menu_toolbox));
        	
            searchscreen_settingbutton = (ImageButton) mView.findViewById(R.id.toolboxscreen_settingbutton);

            searchscreen_settingbutton.setImageDrawable(RocketDial.self.mSkinResource.getDrawable(R.drawable.topbar_menu_settings));
            // Only the settings button gets a click listener; the toolbox button just displays its
            // icon.
            searchscreen_settingbutton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v){
                	showDragMenu();
                    
            		// Google Analysis
            		EasyTracker easyTracker = EasyTracker.getInstance(context);
            		easyTracker.send(MapBuilder.createEvent("ui_action", "button_press", "toolboxscreen_actionbar_settings", null).build());	    			
                    
                }
            });
        }
        catch (Exception e) {
            LogPrint.LogException(TAG, e);
        }
    }    
    
    /**
     * Show the drop down menu below the top bar
     */
    public void showDragMenu() {
        // Places the menu flush with the right edge of the screen, just below the top bar. If the
        // top bar was never found, menuY stays 0 and the menu starts at the top of the window.
        int menuWidth = 0;
        int menuY = 0;

        View topBar = toolboxscreen_topbar;
        if (topBar != null) {
            menuY = topBar.getBottom();
        }

        // The cast truncates: a density of 2.0 gives 452 px, and a density of 1.33 gives 300.58,
        // which becomes 300.
        menuWidth = (int) (226 * RocketDial.density);

        // Right alignment example: on a display 1080 px wide with a 452 px menu, menuX is 628.
        int menuX = context.getWindowManager().getDefaultDisplay().getWidth() - menuWidth;

        LogPrint.LogOut(TAG, "OptionMenu height Y = " + menuY);

        // Integer division runs before the multiplication. A height of 1920 gives 480 * 3 = 1440,
        // while 1001 gives 250 * 3 = 750.
        int expand_max_height = (context.getWindowManager().getDefaultDisplay().getHeight() / 4 * 3);
        context.showDropDownOptionMenu(menuX, menuY, menuWidth, expand_max_height);
    }    
    
	/**
	 * These interface callbacks have empty bodies. The tab reacts only through doFill, showTab,
	 * refreshView and isEmptyView.
	 */
	@Override
	public void onSearchKeyPressed() {
		
	}

	@Override
	public void refreshOnSearchResultOnSearchText() {
		
	}
	
	@Override
	public void showTab() {
		// The grid stays null until doFill has built it, so showing the tab before then does
		// nothing.
		if (mtoolboxscreen_gridview != null){
			mtoolboxscreen_gridview.requestFocus();
		}
	}
	
	@Override
	public void hideDialPad() {
		
	}	

	@Override
	public void resetUI() {
		
	}
	

	public void OnTabIconClicked() {
		
	}
	

	@Override
	public void OnTabIconLongClicked() {
		
	}
	

	@Override
	public void OnTabIconScrollTriggered(int triggerdirection) {
		
	}
	
	@Override
	public void destroy() {
		
	}	
	
	public void ShowDialPadToolBoxOnState() {
		
	}
	
	public void checkGestureState() {
		
	}
	
	@Override
	public void refreshOnContactListChange() {
		
	}
	
	public void refreshView() {
		// Redraws the cells from the current list. It does nothing before initToolGridView has
		// created the adapter.
		if (madapter != null){
			madapter.notifyDataSetChanged();
		}
	}
	
	public boolean isEmptyView(){
		// Reports empty when mView is null or holds no child views.
		boolean ret = true;
		if (mView != null && mView.getChildCount() > 0)
			ret = false;
		return ret;
	}
}

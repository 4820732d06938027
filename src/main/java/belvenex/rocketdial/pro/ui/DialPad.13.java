package belvenex.rocketdial.pro.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import belvenex.rocketdial.pro.LoadAPPUsageTask;
import belvenex.rocketdial.pro.LoadAPPsTask;
import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.utils.LogPrint;

@SuppressLint("WrongViewCast")
public class DialPad extends LinearLayout{
        
    private DialPad self;
    private Context context;

    /**
     * Dialog that combines T9 settings: searching from word beginnings, the result order, and
     * which fields the search matches. Each change updates RD_Configuration right away and saves
     * it through RocketDial.handler_DB.
     */
    private class DialPadT9ConfigDialog extends Dialog
    {
    	private Dialog self;
    	private TextView dialpad_combined_dialog_title;
    	private CheckBox combined_dialog_checkbox_title_t9_search_start_from_word_beginning;
    	private FrameLayout combined_dialog_choose_search_filter;
    	private MultiChoiceSelectionView mshowsearchfilterview;
    	private SingleChoiceSelectionView mT9sortbyactionview;
    	private TextView title_dialpad_searchfromwordbegining;
        private FrameLayout dialpad_dialog_checkbox_sort_result;
        protected int mselected_sortbyaction;
        private Context mContext;
        /**
         * Every constructor finishes by building the content, so the views exist as soon as the
         * dialog is created.
         */
        public DialPadT9ConfigDialog(Context context)
        {
           super(context);
           mContext = context;
           doFill();
        }
        public DialPadT9ConfigDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener)
        {
           super(context, cancelable, cancelListener);
           mContext = context;
           doFill();
        }
        public DialPadT9ConfigDialog(Context context, int theme)
        {
           super(context, theme);
           mContext = context;
           doFill();
        }

       @Override
        protected void onStop()
        {
          super.onStop();
        }
       
        
        /**
         * The no-title feature must be requested before setContentView, or the window rejects it.
         * The init steps then look up views from that layout, so they must follow it.
         */
        private void doFill() {
        	requestWindowFeature(Window.FEATURE_NO_TITLE);
        	
            // The inner dialog keeps its own self; this.self in initSortByActions means this
            // dialog, not the outer DialPad.self.
            self = this;
            setContentView(R.layout.dialpad_combined_dialog);

                initTitle();
                initSearchFromBeigining();
                initSortByActions();
                initSetSearchFilter();
              
        }

		private void initTitle() {
            dialpad_combined_dialog_title = (TextView)self.findViewById(R.id.dialpad_combined_dialog_title);
            // Uses the shared RocketDial resources rather than the dialog context.
            dialpad_combined_dialog_title.setText(RocketDial.mResource.getString(R.string.dialogtitle_t9_settings));
		}

		private void initSearchFromBeigining() {
        	// Any failure while wiring the views is logged and swallowed, so the dialog still
        	// shows, possibly with this section left inert.
        	try{
        	combined_dialog_checkbox_title_t9_search_start_from_word_beginning = (CheckBox) self.findViewById(R.id.combined_dialog_checkbox_title_t9_search_start_from_word_beginning);
        	// The default check mark is replaced by a transparent drawable; the checked state is
        	// shown through the halo background instead.
        	combined_dialog_checkbox_title_t9_search_start_from_word_beginning.setButtonDrawable(R.drawable.transparent);
        	combined_dialog_checkbox_title_t9_search_start_from_word_beginning.setBackgroundResource(R.drawable.checkbox_halo);
        	
        	combined_dialog_checkbox_title_t9_search_start_from_word_beginning.setChecked(RD_Configuration.b_Config_T9searchBeginnning);
        	// The new value is applied to RD_Configuration at once, on the UI thread, and saved to
        	// preferences later on the database thread.
        	combined_dialog_checkbox_title_t9_search_start_from_word_beginning.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					RD_Configuration.b_Config_T9searchBeginnning = isChecked;
			        // Persist the new setting on the database thread
			        RocketDial.handler_DB.post(new Runnable() {
						
						@Override
						public void run() {
		          			try {
		                		if (RocketDial.msettings_application == null)
		                		  RocketDial.msettings_application = PreferenceManager.getDefaultSharedPreferences(
		                				  DialPad.this.context);
		                		
		                		final SharedPreferences.Editor ed = RocketDial.msettings_application.edit();
		   	            	    ed.putBoolean("t9_search_start_from_word_beginning", RD_Configuration.b_Config_T9searchBeginnning);
		                		ed.commit();
		            			} catch (Exception e) { LogPrint.LogException("RocketDial.DialPad",e); }
							
						}
					});
		  			}});

        	
        	title_dialpad_searchfromwordbegining = (TextView)self.findViewById(R.id.title_dialpad_searchfromwordbegining);
            // Tapping the label flips the checkbox, which fires the listener above, so the label
            // gets the same save path as the box.
            title_dialpad_searchfromwordbegining.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					combined_dialog_checkbox_title_t9_search_start_from_word_beginning.setChecked(!combined_dialog_checkbox_title_t9_search_start_from_word_beginning.isChecked());
				}
			});
			
		  	} catch (Exception e) { LogPrint.LogException("RocketDial.DialPad",e); }
		}

		private void initSetSearchFilter() {
        	try{
        	combined_dialog_choose_search_filter = (FrameLayout) self.findViewById(R.id.combined_dialog_choose_search_filter);

			
        	// The order of these labels is an index contract: position i here must match
        	// selectionlist[i] below and the same index in refreshOnSearchFilterChanged and the
        	// background loader. Adding or reordering an entry means updating all four places.
        	final String[] itemlist = new String[]{getStringByResourceId(R.string.searchbox_hint_name),
					getStringByResourceId(R.string.searchbox_hint_phone),
					getStringByResourceId(R.string.searchbox_hint_history_name),
					getStringByResourceId(R.string.searchbox_hint_history_phone),
					getStringByResourceId(R.string.searchbox_hint_email),
					getStringByResourceId(R.string.searchbox_hint_im),
					getStringByResourceId(R.string.searchbox_hint_address),
					getStringByResourceId(R.string.searchbox_hint_company),
					getStringByResourceId(R.string.searchbox_hint_notes),
					getStringByResourceId(R.string.searchbox_hint_nickname),
					getStringByResourceId(R.string.searchbox_hint_website),
					getStringByResourceId(R.string.searchbox_hint_events),
					getStringByResourceId(R.string.searchbox_hint_apps)
					};
		     // Sized from itemlist, so the 13 slots filled below must match the 13 labels above.
		     final boolean selectionlist[] = new boolean[itemlist.length];
		
		      selectionlist[0] = (RD_Configuration.m_Config_SEARCHSCREE_matchNAME);
		      selectionlist[1] = (RD_Configuration.m_Config_SEARCHSCREE_matchPHONENUMBER);
		      selectionlist[2] = (RD_Configuration.m_Config_SEARCHSCREE_matchCALLHISTORY_NAME);
		      selectionlist[3] = (RD_Configuration.m_Config_SEARCHSCREE_matchCALLHISTORY_PHONE);
		      selectionlist[4] = (RD_Configuration.m_Config_SEARCHSCREE_matchEMAIL);
		      selectionlist[5] = (RD_Configuration.m_Config_SEARCHSCREE_matchIM);
		      selectionlist[6] = (RD_Configuration.m_Config_SEARCHSCREE_matchADDRESS);
		      selectionlist[7] = (RD_Configuration.m_Config_SEARCHSCREE_matchORG);
		      selectionlist[8] = (RD_Configuration.m_Config_SEARCHSCREE_matchNOTE);
		      selectionlist[9] = (RD_Configuration.m_Config_SEARCHSCREE_matchNICKNAME);
		      selectionlist[10] = (RD_Configuration.m_Config_SEARCHSCREE_matchWEBSITE);
		      selectionlist[11] = (RD_Configuration.m_Config_SEARCHSCREE_matchEVENT);
		      selectionlist[12] = (RD_Configuration.m_Config_SEARCHSCREE_matchAPPNAME);

			// The listener ignores which item was clicked and rereads the whole array. That is the
			// same array handed to the view, so it reflects the click only if the view writes the
			// new state into that array.
			MultiChoiceSelectionItemClickListener itemClickListener = new MultiChoiceSelectionItemClickListener() {
				@Override
				public void onItemClick(int which) { refreshOnSearchFilterChanged(selectionlist); }
			};
			
			mshowsearchfilterview = new MultiChoiceSelectionView(DialPad.this.context, 
					itemlist, 
					selectionlist, 
					itemClickListener);

			combined_dialog_choose_search_filter.addView(mshowsearchfilterview);
        	
        	} catch (Exception e) { LogPrint.LogException("RocketDial.DialPad",e); }
		}

		/**
		 * Copies every slot of the shared array into RD_Configuration, then posts loading and
		 * saving to the database thread and asks for a refresh on the UI thread. The array must
		 * hold at least 13 entries in the order built in initSetSearchFilter.
		 */
		private void refreshOnSearchFilterChanged(final boolean[] selectionlist) {
                    if (selectionlist[0] == true)
                    	RD_Configuration.m_Config_SEARCHSCREE_matchNAME = true;
                    else
                    	RD_Configuration.m_Config_SEARCHSCREE_matchNAME = false;
                 	
                    if (selectionlist[1] == true)
                    	RD_Configuration.m_Config_SEARCHSCREE_matchPHONENUMBER = true;
                    else
                    	RD_Configuration.m_Config_SEARCHSCREE_matchPHONENUMBER = false;
                    
                    if (selectionlist[2] == true)
                    	RD_Configuration.m_Config_SEARCHSCREE_matchCALLHISTORY_NAME = true;
                    else
                    	RD_Configuration.m_Config_SEARCHSCREE_matchCALLHISTORY_NAME = false;
                    
                    if (selectionlist[3] == true)
                    	RD_Configuration.m_Config_SEARCHSCREE_matchCALLHISTORY_PHONE = true;
                    else
                    	RD_Configuration.m_Config_SEARCHSCREE_matchCALLHISTORY_PHONE = false;
                    
                    if (selectionlist[4] == true)
                    	RD_Configuration.m_Config_SEARCHSCREE_matchEMAIL = true;
                    else
                    	RD_Configuration.m_Config_SEARCHSCREE_matchEMAIL = false;
                    
                    if (selectionlist[5] == true)
                    	RD_Configuration.m_Config_SEARCHSCREE_matchIM = true;
                    else
                    	RD_Configuration.m_Config_SEARCHSCREE_matchIM = false;
                    
                    if (selectionlist[6] == true)
                    	RD_Configuration.m_Config_SEARCHSCREE_matchADDRESS = true;
                    else
                    	RD_Configuration.m_Config_SEARCHSCREE_matchADDRESS = false;
                    
                    if (selectionlist[7] == true)
                    	RD_Configuration.m_Config_SEARCHSCREE_matchORG = true;
                    else
                    	RD_Configuration.m_Config_SEARCHSCREE_matchORG = false;
                    
                    if (selectionlist[8] == true)
                    	RD_Configuration.m_Config_SEARCHSCREE_matchNOTE = true;
                    else
                    	RD_Configuration.m_Config_SEARCHSCREE_matchNOTE = false;
                    
                    if (selectionlist[9] == true)
                    	RD_Configuration.m_Config_SEARCHSCREE_matchNICKNAME = true;
                    else
                    	RD_Configuration.m_Config_SEARCHSCREE_matchNICKNAME = false;
                    
                    if (selectionlist[10] == true)
                    	RD_Configuration.m_Config_SEARCHSCREE_matchWEBSITE = true;
                    else
                    	RD_Configuration.m_Config_SEARCHSCREE_matchWEBSITE = false;
                    
                    if (selectionlist[11] == true)
                    	RD_Configuration.m_Config_SEARCHSCREE_matchEVENT = true;
                    else
                    	RD_Configuration.m_Config_SEARCHSCREE_matchEVENT = false;
                    
                    if (selectionlist[12] == true)
                    	RD_Configuration.m_Config_SEARCHSCREE_matchAPPNAME = true;
                    else
                    	RD_Configuration.m_Config_SEARCHSCREE_matchAPPNAME = false;
        	
                    // The search flags are pushed immediately only while filter 0 is current.
                    // Other filters leave setSearchFlag untouched here, though the configuration
                    // fields above are already updated.
                    if (mCurrentFilter == 0)
                    {
	                	// The argument order differs from the array order: company comes third and
	                	// one slot is fixed at false, so match positions to the setSearchFlag
	                	// signature, not to itemlist.
	                	setSearchFlag(true, 
	
	                			RD_Configuration.m_Config_SEARCHSCREE_matchNAME,
	    // Name
	                        	RD_Configuration.m_Config_SEARCHSCREE_matchPHONENUMBER,
	    // Phone
	                        	RD_Configuration.m_Config_SEARCHSCREE_matchORG,
	    // Company
	                        	RD_Configuration.m_Config_SEARCHSCREE_matchEMAIL,
	    // Email
	                        	RD_Configuration.m_Config_SEARCHSCREE_matchADDRESS,
	    // Address
	                        	RD_Configuration.m_Config_SEARCHSCREE_matchIM,
	    // IM
	                        	RD_Configuration.m_Config_SEARCHSCREE_matchNOTE,
	    // Notes
	                        	RD_Configuration.m_Config_SEARCHSCREE_matchNICKNAME,
	    // Nickname
	                        	RD_Configuration.m_Config_SEARCHSCREE_matchWEBSITE,
	    // Website
	                        	RD_Configuration.m_Config_SEARCHSCREE_matchEVENT,
	    // Events
	                        	false,
	                        	RD_Configuration.m_Config_SEARCHSCREE_matchCALLHISTORY_NAME,
	    // Call History Name
	                        	RD_Configuration.m_Config_SEARCHSCREE_matchCALLHISTORY_PHONE,
	    // Call History PhoneNumber
	                        	RD_Configuration.m_Config_SEARCHSCREE_matchAPPNAME);
	    // Apps name
                    }
	
	                // Load the selected extra data and persist the filter on the database thread
	                RocketDial.handler_DB.post(new Runnable() {
						
						@Override
						public void run() {
			
	                  	
	            		// Extra contact data is only filled for filters that are on; turning a
	            		// filter off loads nothing and leaves already loaded data in place.
	            		if  (selectionlist[4] == true)
	            			RocketDial.contactdata.DB_Fill_Emaillist_Global(
	            					DialPad.this.context);
	            		
	            		if  (selectionlist[5] == true)
	            			RocketDial.contactdata.DB_Fill_IMList_Global(
	            					DialPad.this.context);

	            		if  (selectionlist[6] == true)
	            			RocketDial.contactdata.DB_Fill_Addresslist_Global(
	            				 DialPad.this.context, true);

	            		if  (selectionlist[7] == true)
	            			RocketDial.contactdata.DB_Fill_Orgnization_Global(
	            					DialPad.this.context);

	            		if  (selectionlist[8] == true)
	            			RocketDial.contactdata.DB_Fill_NoteList_Global(
		            					DialPad.this.context);

	            		if  (selectionlist[9] == true)
	            			RocketDial.contactdata.DB_Fill_NickNamelist_Global(
		            					DialPad.this.context);

	            		if  (selectionlist[10] == true)
	            			RocketDial.contactdata.DB_Fill_WebsiteList_Global(
		            					DialPad.this.context);

	            		if  (selectionlist[11] == true)
	            			RocketDial.contactdata.DB_Fill_Events_Global(
		            					DialPad.this.context);

	            		// Apps need two loads, the app list and its usage data; both starters
	            		// guard themselves so repeated toggles do nothing.
	            		if  (selectionlist[12] == true)
	            		{
	         			   startLoadingAppsTask();
	         			   startLoadingAppUsageTask();
	            		}
	            		
                    	
	                    	 // Sent after the fill calls on the same thread, so the UI hears about
	                    	 // it only once the selected data has been loaded.
	                    	 RocketDial.SendMessageToUIThread("MESSAGE_READ_EXTRA_INFO_DONE");
	            		
	                		// The shared preferences handle is created on first use, so any of the
	                		// three save paths can be the first to run.
	                		if (RocketDial.msettings_application == null)
	                		  RocketDial.msettings_application = PreferenceManager.getDefaultSharedPreferences(
	                				  DialPad.this.context);
	                		
	                		final SharedPreferences.Editor ed = RocketDial.msettings_application.edit();
	

	   	            	    // These key strings are the stored names; renaming one makes
	   	            	    // previously saved choices unreadable under the new key.
	   	            	    ed.putBoolean("checkbox_searchin_name", RD_Configuration.m_Config_SEARCHSCREE_matchNAME);
	                			
	   	            	    ed.putBoolean("checkbox_searchin_phone", RD_Configuration.m_Config_SEARCHSCREE_matchPHONENUMBER);
	   	            	    
	   	            	    ed.putBoolean("checkbox_searchinorg", RD_Configuration.m_Config_SEARCHSCREE_matchORG);
	                			
	   	            	    ed.putBoolean("checkbox_searchinnickname", RD_Configuration.m_Config_SEARCHSCREE_matchNICKNAME);
	                			
	   	            	    ed.putBoolean("checkbox_search_in_email", RD_Configuration.m_Config_SEARCHSCREE_matchEMAIL);
	                			
	   	            	    ed.putBoolean("checkbox_search_in_im", RD_Configuration.m_Config_SEARCHSCREE_matchIM);
	                			
	   	            	    ed.putBoolean("checkbox_search_in_address", RD_Configuration.m_Config_SEARCHSCREE_matchADDRESS);
	                			
	   	            	    ed.putBoolean("checkbox_search_in_notes", RD_Configuration.m_Config_SEARCHSCREE_matchNOTE);
	                			
	   	            	    ed.putBoolean("checkbox_search_in_websites", RD_Configuration.m_Config_SEARCHSCREE_matchWEBSITE);
	                			
	   	            	    ed.putBoolean("checkbox_search_in_events", RD_Configuration.m_Config_SEARCHSCREE_matchEVENT);
	                				
	   	            	    ed.putBoolean("checkbox_searchinhistory_name", RD_Configuration.m_Config_SEARCHSCREE_matchCALLHISTORY_NAME);
	                			
	   	            	    ed.putBoolean("checkbox_searchinhistory_phone", RD_Configuration.m_Config_SEARCHSCREE_matchCALLHISTORY_PHONE);

	   	            	  ed.putBoolean("checkbox_search_in_appkey", RD_Configuration.m_Config_SEARCHSCREE_matchAPPNAME);
	                			
	                		// commit() writes synchronously, which is acceptable here because this
	                		// runs on the database thread and not on the UI thread.
	                		ed.commit();
	  					
					}
	  					});
                    	// This refresh request is sent right after posting, so it can arrive
                    	// before the background fill above finishes; the later done message
                    	// follows the load.
                    	RocketDial.SendMessageToUIThread("MESSAGE_REQUEST_REFRESH_DIALER_SCREEN_CONTACT_LIST");
		}

        @SuppressLint("NewApi") private void startLoadingAppUsageTask()
        {

			if (!RocketDial.bAppUsageListLoadedSuccessfully)
			{

				// The flag is raised before the task is started, so later toggles of the apps
				// filter find it set and never start a second load, whatever the task's outcome.
				RocketDial.bAppUsageListLoadedSuccessfully = true;
				LogPrint.LogOut("RocketDial.DialPad","Start Search History Loading Process");
				
		          // From API 11 a plain execute() runs tasks one at a time, so the thread pool
		          // executor lets this load run beside other AsyncTasks. Older platforms already
		          // run execute() in parallel.
		          if (Build.VERSION.SDK_INT >= 11)
		        	  new LoadAPPUsageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, DialPad.this.context);
		          else
		        	  new LoadAPPUsageTask().execute(DialPad.this.context);

		          
			}
        }

        
        @SuppressLint("NewApi") private void startLoadingAppsTask()
        {

			if (!RocketDial.bTaskLoadAppsStarted)
			{

				// Set before the delayed post, so a second toggle within the 400 ms window does
				// not schedule another load.
				RocketDial.bTaskLoadAppsStarted = true;
					
				LogPrint.LogOut("RocketDial.DialPad","Start Apps Loading Process");

				// The load is posted 400 ms later on a Handler bound to the calling thread's
				// Looper, so this call must run on a thread that has one.
				new Handler().postDelayed(new Runnable() {
		               public void run() {

		  		          // Same API 11 split as the usage task: use the thread pool from 11 on,
		  		          // plain execute() below it.
		  		          if (Build.VERSION.SDK_INT >= 11)
		  		        	  new LoadAPPsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, DialPad.this.context);
		  		          else
		  		        	  new LoadAPPsTask().execute(DialPad.this.context);

		            }
		               }, 400);
			}
        }

		
    	private void initSortByActions() {

        	try{
                dialpad_dialog_checkbox_sort_result =  (FrameLayout)this.self.findViewById(R.id.dialpad_dialog_checkbox_sort_result);
                final String[]  itemlist  = 
                		RocketDial.mResource.
                		getStringArray(R.array.list_order_for_t9_search_result);
                
                // This inflater is created but never passed on; the selection view below receives
                // the outer context.
                LayoutInflater systemService = 
                		(LayoutInflater)new ContextThemeWrapper(mContext, android.R.style.Theme_Light).getSystemService("layout_inflater");
        		
        		// Only 0, 1 and 2 are accepted; any other stored order falls back to 0 so the
        		// single-choice view always gets a valid index.
        		switch (RD_Configuration.m_Config_T9ResultOrder)
        		{
        		case 0: 
        			mselected_sortbyaction = 0;
        			break;
        		case 1:
        			mselected_sortbyaction = 1;
        			break;
        		case 2:
        			mselected_sortbyaction = 2;
        			break;
        		default: mselected_sortbyaction = 0;
        		}
        		

       	    	LogPrint.LogOut("RocketDial.DialPad","Selected item num = "+mselected_sortbyaction);

        		
        		SingleChoiceSelectionItemClickListener itemClickListener
        		= new SingleChoiceSelectionItemClickListener()
        		{
        			// A value outside 0 to 2 leaves the stored order unchanged but still saves it
        			// and closes the dialog.
        			public void onItemClick(int which) {
        				mselected_sortbyaction = which;
        				switch (which)
        				{
        				case 0: 
        					RD_Configuration.m_Config_T9ResultOrder = 0;
        					RocketDial.SendMessageToUIThread("MESSAGE_REQUEST_REFRESH_DIALER_SCREEN_CONTACT_LIST");
        					break;
        				case 1:
        					RD_Configuration.m_Config_T9ResultOrder = 1;
        					RocketDial.SendMessageToUIThread("MESSAGE_REQUEST_REFRESH_DIALER_SCREEN_CONTACT_LIST");
        					break;
        				case 2:
        					RD_Configuration.m_Config_T9ResultOrder = 2;
        					RocketDial.SendMessageToUIThread("MESSAGE_REQUEST_REFRESH_DIALER_SCREEN_CONTACT_LIST");
        					break;
        				}

    				      if(RocketDial.msettings_application == null)
    				      {
    				        RocketDial.msettings_application = PreferenceManager.getDefaultSharedPreferences(DialPad.this.context);
    				      }
    					
    				      final SharedPreferences.Editor edit = RocketDial.msettings_application.edit();
    				      // Stored as a string, not an int, so whatever reads
    				      // "order_for_t9_search_result" must parse it back.
    				      edit.putString("order_for_t9_search_result", ""+RD_Configuration.m_Config_T9ResultOrder);

    				      edit.commit();
        		    	// Picking an order closes the whole dialog, unlike the checkbox and filter
        		    	// list, which stay open.
        		    	self.dismiss();	
  			      }
        		};

	      		mT9sortbyactionview = 
	      				new SingleChoiceSelectionView(DialPad.this.context, itemlist, 
	      				mselected_sortbyaction, 
	      				itemClickListener);

        		this.dialpad_dialog_checkbox_sort_result.addView(
            			this.mT9sortbyactionview);
    		    	
        		} catch (Exception e) { LogPrint.LogException("RocketDial.DialPad",e); }
        	
            	
    		}
    }
    
	/**
	 * Read by refreshOnSearchFilterChanged: only value 0 makes filter changes reach setSearchFlag
	 * at once.
	 */
	public int mCurrentFilter = 0;
    
   /**
    * Image resource ids for the dial pad's parts. Fields set to -1 start out as no image; the
    * fields without an initializer start at Java's default of 0.
    */
   public class DialPadParams
	{
	    public int phonenumberscreen_imgid = -1;
	    
	    public int button1_imgid = -1;
	    public int button1_imgid_pressed = -1;
	    public int button2_imgid = -1;
	    public int button2_imgid_pressed = -1;
	    public int button3_imgid = -1;
	    public int button3_imgid_pressed = -1;
	    public int button4_imgid = -1;
	    public int button4_imgid_pressed = -1;
	    public int button5_imgid = -1;
	    public int button5_imgid_pressed = -1;
	    public int button6_imgid = -1;
	    public int button6_imgid_pressed = -1;
	    public int button7_imgid = -1;
	    public int button7_imgid_pressed = -1;
	    public int button8_imgid = -1;
	    public int button8_imgid_pressed = -1;
	    public int button9_imgid = -1;
	    public int button9_imgid_pressed = -1;
	    public int button10_imgid = -1;
	    public int button10_imgid_pressed = -1;
	    public int button11_imgid = -1;
	    public int button11_imgid_pressed = -1;
	    public int button12_imgid = -1;
	    public int button12_imgid_pressed = -1;
	    public int button13_imgid = -1;
	    public int button13_imgid_pressed = -1;
	    public int button14_imgid = -1;
	    public int button14_imgid_pressed = -1;
	    /**
	     * From here on most fields start at 0, not -1, so a check for -1 will not catch them as
	     * unset.
	     */
	    public int button15_imgid;
	    public int button15_imgid_pressed;
	    public int button_num14_normal_imgid;
	    public int button_num14_normal_imgid_pressed;
	    public int button_num14_left_imgid;
	    public int button_num14_left_imgid_pressed;
	    public int button_num14_right_imgid;
	    public int button_num14_right_imgid_pressed;
	    public int buttonlist_imgid = -1;
	    public int button_swtich_left_right_button_left_imgid;
	    public int button_swtich_left_right_button_left_imgid_pressed;
	    public int button_swtich_left_right_button_right_imgid;
	    public int button_swtich_left_right_button_right_imgid_pressed;
	    public int button_num16_normal_imgid;
	    public int button_num16_normal_imgid_pressed;
	    public int button_num16_left_imgid;
	    public int button_num16_left_imgid_pressed;
	    public int button_num16_right_imgid;
	    public int button_num16_right_imgid_pressed;
	    public int button17_imgid;
	    public int button17_imgid_pressed;
	    public int dialbar_imgid;
	    public int dialbarbackground_imgid;
	    public int sidebuttonlist_imgid;
	}

}

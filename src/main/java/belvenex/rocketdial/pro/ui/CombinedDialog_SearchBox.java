/*
 * Builds a title-less dialog of search-box options: a toggle for T9 matching from word beginnings,
 * a button that clears search history, and a ten-item multi-choice list of contact fields to
 * search. The sort controls in the layout are hidden. Each change is first written to static
 * RD_Configuration fields on the UI thread. Persisting it, and loading any extra contact data it
 * needs, is then posted to RocketDial.handler_DB, and the UI thread is notified through
 * RocketDial.SendMessageToUIThread.
 */
package belvenex.rocketdial.pro.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.searchhistory.SearchHistoryManager;
import belvenex.rocketdial.pro.utils.LogPrint;

public class CombinedDialog_SearchBox extends Dialog {
	
private String TAG = "CombinedDialog_SearchBox";

	private FrameLayout dialpad_dialog_checkbox_sort_result;
	
	private TextView dialpad_combined_dialog_title;

	private TextView dialpad_dialog_textview_order_by;
	
	private FrameLayout combined_dialog_choose_search_filter;

	private CheckBox combined_dialog_checkbox_title_t9_search_start_from_word_beginning;
	
	private TextView title_dialpad_searchfromwordbegining;
	
	private Button msearchcombined_dialog_clear_search_history;
	
	/**
	 * Holds the field-filter checklist, which is added at runtime into
	 * combined_dialog_choose_search_filter.
	 */
	private MultiChoiceSelectionView mshowsearchfilterview;  
	
	/**
	 * Context given to the constructor; used for resources, preferences, toasts and the
	 * contact-data loads.
	 */
	private Context mContext ;
	private CombinedDialog_SearchBox self ;
	
	public CombinedDialog_SearchBox(Context context) {
		super(context);
		mContext = context ;
		doFill();
		self = this ;
	}
			
	public CombinedDialog_SearchBox(Context context, int theme) {
		super(context, theme);
		
		mContext = context ;
		self = this ;
		doFill();
	}
	

	public CombinedDialog_SearchBox(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		
		self = this ;
		mContext = context ;
		doFill();
		
	}

	
	
	@Override
	protected void onStop() {
		super.onStop();
	}



	/**
	 * Android requires requestWindowFeature before setContentView, and every init method below
	 * looks its views up in the layout inflated here, so this order must hold.
	 */
	private void doFill() {
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		setContentView(R.layout.searchbox_combined_dialog);
		 
		 initTitle() ;
		 initSearchFromBeigining() ;
		 initClearHistory() ;
		 
		 initSortByActions() ;
		 initSetSearchFilter() ;
		
	} 
	 
	
	
	
  /**
   * Deletes all stored search history, then reloads the SearchHistoryManager singleton so its
   * in-memory copy matches the now-empty store. It then shows a toast built from two resource
   * strings joined together, and closes the dialog.
   */
  private void initClearHistory() {
	  		msearchcombined_dialog_clear_search_history = (Button)findViewById(R.id.searchbox_searchcombined_clear_search_history);
			msearchcombined_dialog_clear_search_history.setVisibility(View.VISIBLE);
			
			msearchcombined_dialog_clear_search_history.setTextSize(14F);
			msearchcombined_dialog_clear_search_history.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 SearchHistoryManager.deleteAllSearchHistory(mContext) ;
					 SearchHistoryManager.getInstance().load(mContext);
					 Toast.makeText(mContext, RocketDial.mResource.getString(R.string.clear_search_history)+RocketDial.mResource.getString(R.string.success),
								Toast.LENGTH_SHORT).show();
					 dismiss();
				}
			});
	}

  
	 private void initTitle() {
			dialpad_combined_dialog_title = (TextView)findViewById(R.id.searchbox_editbox_combined_dialog_title);
	
			// The title is set only if the layout contains the view; otherwise the dialog stays
			// title-less.
			if (dialpad_combined_dialog_title != null)
				dialpad_combined_dialog_title.setText(RocketDial.mResource.getString(R.string.select_operation));
	}


	/**
	 * The whole setup runs inside one try, so an exception such as a missing view is logged and
	 * every later step in this method is skipped.
	 */
	private void initSearchFromBeigining() {
			
		try {
				combined_dialog_checkbox_title_t9_search_start_from_word_beginning = (CheckBox) findViewById(R.id.searchbox_combined_dialog_checkbox_title_t9_search_start_from_word_beginning);
	
				// Starts from the current static setting, so the checkbox reflects whatever value
				// was loaded earlier.
				combined_dialog_checkbox_title_t9_search_start_from_word_beginning.setChecked(RD_Configuration.b_Config_T9searchBeginnning);
				combined_dialog_checkbox_title_t9_search_start_from_word_beginning.setBackgroundResource(R.drawable.checkbox_halo);
				combined_dialog_checkbox_title_t9_search_start_from_word_beginning.setButtonDrawable(R.drawable.transparent);
				
				combined_dialog_checkbox_title_t9_search_start_from_word_beginning.
					setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							// The static flag changes immediately on the UI thread. Only the
							// notification and the preference write wait for the DB handler.
							RD_Configuration.b_Config_T9searchBeginnning = isChecked;
							RocketDial.handler_DB.post(new Runnable() {
								
	
								public void run() {
									try{
										RocketDial.SendMessageToUIThread("MESSAGE_READ_EXTRA_INFO_DONE") ;
										
										// The default SharedPreferences are created lazily and
										// cached on RocketDial, so later writes reuse the same
										// instance.
										if(RocketDial.msettings_application == null){
											RocketDial.msettings_application = PreferenceManager.getDefaultSharedPreferences(mContext);
										}
										
										SharedPreferences.Editor ed = RocketDial.msettings_application.edit();
										// This setting goes to the default preferences, while the
										// search filters below go to the named "ROCKETDIAL2.6"
										// file.
										ed.putBoolean("t9_search_start_from_word_beginning", RD_Configuration.b_Config_T9searchBeginnning);
										ed.commit();
									}catch(Exception e){
										LogPrint.LogException(TAG, e);
									}
								}
							});
						}
					});
	
				title_dialpad_searchfromwordbegining = (TextView) findViewById(R.id.title_dialpad_searchfromwordbegining);
	
				// Tapping the label flips the checkbox, which fires the listener above, so label
				// and checkbox share one update and save path.
				title_dialpad_searchfromwordbegining.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						combined_dialog_checkbox_title_t9_search_start_from_word_beginning
								.setChecked(!combined_dialog_checkbox_title_t9_search_start_from_word_beginning.isChecked());
					}
				});
	
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}


	private void initSetSearchFilter() {
		
		try{

			combined_dialog_choose_search_filter = (FrameLayout) findViewById(R.id.searchbox_combined_dialog_choose_search_filter);
	
			 // Positions 0 to 9 here must line up with the selectionlist indices and with the
			 // index checks in refreshOnSearchFilterChanged. Reordering one list without the
			 // others would tie labels to the wrong settings.
			 String[] itemlist = {
					 	getStringByResourceId(R.string.searchbox_hint_name), 
					 	getStringByResourceId(R.string.searchbox_hint_phone),
					 	getStringByResourceId(R.string.searchbox_hint_email),
					 	getStringByResourceId(R.string.searchbox_hint_im),
					 	getStringByResourceId(R.string.searchbox_hint_address),
					 	getStringByResourceId(R.string.searchbox_hint_company),
					 	getStringByResourceId(R.string.searchbox_hint_notes),
					 	getStringByResourceId(R.string.searchbox_hint_nickname),
					 	getStringByResourceId(R.string.searchbox_hint_website),
					 	getStringByResourceId(R.string.searchbox_hint_events)
					 	};
			
			 // One array is shared by the view, the click listener and
			 // refreshOnSearchFilterChanged, so each click reads the selection as this array holds
			 // it at that moment.
			 final boolean[] selectionlist = new boolean[itemlist.length];
			 selectionlist[0] = RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchNAME;
			 selectionlist[1] = RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchPHONENUMBER;
			 selectionlist[2] = RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchEMAIL;
			 selectionlist[3] = RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchIM;
			 selectionlist[4] = RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchADDRESS;
			 selectionlist[5] = RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchORG;
			 selectionlist[6] = RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchNOTE;
			 selectionlist[7] = RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchNICKNAME;
			 selectionlist[8] = RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchWEBSITE;
			 selectionlist[9] = RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchEVENT;
		
		 	MultiChoiceSelectionItemClickListener ls = new MultiChoiceSelectionItemClickListener() {
				
				@Override
				public void onItemClick(int position) {
					refreshOnSearchFilterChanged(selectionlist);
				}
			};
			 		
			mshowsearchfilterview = new MultiChoiceSelectionView(mContext,itemlist,selectionlist,ls);
			
			
				combined_dialog_choose_search_filter.addView(mshowsearchfilterview) ;
	   					
			}catch(Exception e){
				LogPrint.LogException(TAG, e);

			}
	}

	
	
	
	/**
	 * Copies all ten flags into RD_Configuration, then posts a background job that loads data and
	 * saves settings. For example, unchecking "email" sets selectionlist[2] to false, matchEMAIL
	 * becomes false, and the email list is not loaded.
	 */
	private void refreshOnSearchFilterChanged(final boolean[] selectionlist) {
		
		if(selectionlist[0])
			RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchNAME = true ;
		else 
			RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchNAME = false ;
	
		if(selectionlist[1])
			RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchPHONENUMBER = true ;
		else 
			RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchPHONENUMBER = false ;
			
		if(selectionlist[2])
			RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchEMAIL = true ;
		else 
			RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchEMAIL = false ;
		
		if(selectionlist[3])
			RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchIM = true ;
		else 
			RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchIM = false ;	

		if(selectionlist[4])
			RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchADDRESS = true ;
		else 
			RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchADDRESS = false ;
	
		if(selectionlist[5])
			RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchORG = true ;
		else 
			RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchORG = false ;
		
		if(selectionlist[6])
			RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchNOTE = true ;
		else 
			RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchNOTE = false ;

		if(selectionlist[7])
			RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchNICKNAME = true ;
		else 
			RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchNICKNAME = false ;
				
		if(selectionlist[8])
			RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchWEBSITE = true ;
		else 
			RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchWEBSITE = false ;
		
		if(selectionlist[9])
			RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchEVENT = true ;
		else 
			RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchEVENT = false ;
		
		
		
		/**
		 * Load the extra contact data for the enabled filters and save the filter settings
		 */
		
		
		RocketDial.handler_DB.post(new Runnable() {
			
			@Override
			public void run() {
				// Only indices 2 to 9 have a load step. Name and phone (0 and 1) need none here.
				// The runnable reads selectionlist when it runs, not when it is posted.
				if(selectionlist[2])
					RocketDial.contactdata.DB_Fill_Emaillist_Global(mContext);
				if(selectionlist[3])
					RocketDial.contactdata.DB_Fill_IMList_Global(mContext);
				if(selectionlist[4])
					RocketDial.contactdata.DB_Fill_Addresslist_Global(mContext,true);
				if(selectionlist[5])
					RocketDial.contactdata.DB_Fill_Orgnization_Global(mContext);
				if(selectionlist[6])
					RocketDial.contactdata.DB_Fill_NoteList_Global(mContext);
				if(selectionlist[7])
					RocketDial.contactdata.DB_Fill_NickNamelist_Global(mContext);
				if(selectionlist[8])
					RocketDial.contactdata.DB_Fill_WebsiteList_Global(mContext);
				if(selectionlist[9])
					RocketDial.contactdata.DB_Fill_Events_Global(mContext);
				
				// Sent after the loads above have finished on the DB handler, so the UI thread
				// hears about them only once the data is filled.
				RocketDial.SendMessageToUIThread("MESSAGE_READ_EXTRA_INFO_DONE") ;
				
				// The named preference file is opened lazily and cached on RocketDial, like the
				// default preferences above.
				if(RocketDial.msetttings_prefsname == null){
					RocketDial.msetttings_prefsname = mContext.getSharedPreferences("ROCKETDIAL2.6", Context.MODE_PRIVATE);
				}
				
				SharedPreferences.Editor ed = RocketDial.msetttings_prefsname.edit();
				// All ten flags are saved on every change, whichever item was tapped.
				ed.putBoolean("SETTING_SEARCHBOX_MATCH_NAME", RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchNAME);
				ed.putBoolean("SETTING_SEARCHBOX_MATCH_PHONE", RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchPHONENUMBER);
				ed.putBoolean("SETTING_SEARCHBOX_MATCH_COMPANY", RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchORG);
				ed.putBoolean("SETTING_SEARCHBOX_MATCH_NICKNAME", RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchNICKNAME);
				
				ed.putBoolean("SETTING_SEARCHBOX_MATCH_EMAIL", RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchEMAIL);
				ed.putBoolean("SETTING_SEARCHBOX_MATCH_IM", RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchIM);
				ed.putBoolean("SETTING_SEARCHBOX_MATCH_ADDRESS", RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchADDRESS);
				ed.putBoolean("SETTING_SEARCHBOX_MATCH_NOTES", RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchNOTE);
				ed.putBoolean("SETTING_SEARCHBOX_MATCH_WEBSITE", RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchWEBSITE);
				ed.putBoolean("SETTING_SEARCHBOX_MATCH_EVENTS", RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchEVENT);

				ed.commit();
				
				
			}
		});
		
		// Sent right after posting, on the calling thread, so it can arrive before the background
		// loads and the preference save have run.
		RocketDial.SendMessageToUIThread("MESSAGE_CONTACT_LIST_UPDATED") ;
		
	}

	/**
	 * Hides both sort controls that the shared layout contains.
	 */
	private void initSortByActions() {
			dialpad_dialog_checkbox_sort_result = (FrameLayout) findViewById(R.id.searchbox_dialog_checkbox_sort_result);
			dialpad_dialog_checkbox_sort_result.setVisibility(View.GONE);
			
			dialpad_dialog_textview_order_by = (TextView) findViewById(R.id.searchbox_dialog_textview_order_by);
			dialpad_dialog_textview_order_by.setVisibility(View.GONE);
	
	}
	
	/**
	 * Prefers the application-wide RocketDial.mResource and falls back to the dialog's own context
	 * when it is null.
	 */
	private String getStringByResourceId(int stringid){
		if (RocketDial.mResource != null) {					
			return RocketDial.mResource.getString(stringid);
		} else{				
			return mContext.getString(stringid);
		}
	}
	
}

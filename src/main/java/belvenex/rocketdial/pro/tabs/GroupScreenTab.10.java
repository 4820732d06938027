package belvenex.rocketdial.pro.tabs;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import belvenex.rocketdial.pro.Adapters.SearchItemAdapter;
import belvenex.rocketdial.pro.Adapters.SideTabListAdapter;
import belvenex.rocketdial.pro.LicenseManager;
import belvenex.rocketdial.pro.OnContactItemMenuSettingClickedListener;
import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.datatypes.Contact;
import belvenex.rocketdial.pro.datatypes.SearchTask;
import belvenex.rocketdial.pro.ui.DraggableListView;
import belvenex.rocketdial.pro.ui.SingleChoiceSelectionItemClickListener;
import belvenex.rocketdial.pro.ui.SingleChoiceSelectionView;
import belvenex.rocketdial.pro.utils.LogPrint;
import java.util.ArrayList;

// a very straight-forward screen with the search box on top
//the group list on right
public class GroupScreenTab implements IDialPadCallBack,IRocketDialTab,IDialPadControl {	
	//members for sort 
	private int mselected_sortbyaction = 0;
	private int mCurrentGroup_SortMethod = 0;
	public int curSortMethod = 1;
	public int curSortMethod_event = 7;
	private RocketDial context;
	/**
	 * The value is static, so it is shared by every instance of this tab. The dialogs branch on
	 * 0-3 only.
	 */
	public static int mCurrentGroupMode=0; //0: Group, 1: Org, 2: Title, 3: Event
	private DraggableListView mContactlist;	
	public EditText mSearchTextView; //the search view control
	private SideTabListAdapter msidetabAdapter;
	private ListView msidetabListView;
	public boolean bContactUIShownSuccessfully=false;
	/**
	 * The cast assumes the list's adapter is a HeaderViewListAdapter wrapping a SearchItemAdapter,
	 * which holds when the list has header or footer views. When no adapter is set yet, the call
	 * does nothing.
	 */
	public void AdapterSelectedAll(){
		HeaderViewListAdapter headadapter = (HeaderViewListAdapter) mContactlist.getAdapter();
		if (headadapter!=null){
			SearchItemAdapter adapter = (SearchItemAdapter) headadapter.getWrappedAdapter();
			adapter.SetAllChecked();	
			adapter.setCheckBoxEnable(true);
			adapter.notifyDataSetChanged();
			this.handleCheckBoxUpdate();
		}
	}
	public void clearAdapterSelected(){
		HeaderViewListAdapter headadapter = (HeaderViewListAdapter) mContactlist.getAdapter();
		if (headadapter!=null){
			SearchItemAdapter adapter = (SearchItemAdapter) headadapter.getWrappedAdapter();
			adapter.ClearAllChecked();			
			adapter.notifyDataSetChanged();
			this.handleCheckBoxUpdate();	
		}
	}

	

	/**
	 * doInBackground loads the global group list at most once per bGroupListLoadedSuccessfully
	 * flag. onPostExecute then builds the side tab and contact list on the UI thread, every time
	 * this task runs.
	 */
	public class DoShowContactsTask extends AsyncTask<Object, Integer, String> {
		public boolean  StopRefresh=false;
		public SearchTask mtask;
		@Override
		protected String doInBackground(Object... params) {
			if (!RocketDial.bGroupListLoadedSuccessfully){
				LogPrint.LogOut("GroupScreenAdapter","GroupScreen.DoShowContactsTask start to load Groups List ");
				RocketDial.contactdata.DB_Fill_ReadGroupsList_Global(context,false,RD_Configuration.m_Config_currentAccount,RD_Configuration.m_Config_currentAccountType);
				RocketDial.contactdata.DB_Fill_GroupList_ContactCount_Global(context);
				RocketDial.bGroupListLoadedSuccessfully=true;
				LogPrint.LogOut("GroupScreenAdapter","GroupScreen.DoShowContactsTask DONE  load Groups List ");
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			LogPrint.LogOut("GroupScreenAdapter","GroupScreen.DoShowContactsTask: onPostExecute0");
			// The side adapter is created empty only once and reused afterwards.
			// refreshSideBar_BasedOn_RawData then fills it from the loaded data.
			if (msidetabAdapter==null) msidetabAdapter  = new SideTabListAdapter(context, new ArrayList<>());
			LogPrint.LogOut("GroupScreenAdapter","GroupScreen.DoShowContactsTask: setAdapter for sidetab");
			msidetabListView.setAdapter(msidetabAdapter);
			LogPrint.LogOut("GroupScreenAdapter","GroupScreen.DoShowContactsTask: refreshSideTab_On_Datatoshown");
			refreshSideBar_BasedOn_RawData();
			init_contactlist();
			Refresh_SelectedGroup();
			
			
			refreshVerticalBar();	
			refreshSearch();
			
			bContactUIShownSuccessfully=true;
			// This check always passes because the flag was set just above, so the loading image
			// is hidden after every post-execute.
			if (bContactUIShownSuccessfully){
				hideLoadingImage();
			}
		}
	}

	class DoLookUpAsyncTask extends AsyncTask<String, Integer, String> {
		private SearchTask  mtask;
		boolean  StopRefresh=false;
		
		@Override
		protected String doInBackground(String... params) {
			  
           // params[1] is read without a length check, so the task must be executed with at least
           // two strings. Its "true" test currently changes nothing.
           String searchall = params[1];
	       if (searchall!=null && searchall.equals("true")){
	    	}
           mtask = new SearchTask();
           mtask.canceled=false;
           StartTextSearchOnFilter(mtask); 
           
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
        	// The "done" callback fires only if the search task was created and not canceled. If
        	// doInBackground never reached line 114, mtask is null and no callback fires.
        	if (mtask!=null && !mtask.canceled){
        		RocketDial.doSearchBoxSearchDone(5);
        	}
        	
		}

	}
	public class OnContactItemMenuSettingClickedListener_GroupScreen extends OnContactItemMenuSettingClickedListener{
		
		@Override
		public void onContactItemMenuSettingButtonClick(Contact user, ArrayList<Contact> contacts,int pos) {
			doProcessContactItemLongItemClickonGroupScreen(user, contacts,pos);			
		}

	}

    /**
     * This dialog builds its entire content in every constructor. It reads the outer
     * mCurrentGroupMode, curSortMethod and curSortMethod_event at construction time, so those
     * values must be set before it is created.
     */
    private class GroupScreenConfigDialog extends Dialog {
		private FrameLayout groupscreen_combined_dialog_checkbox_sortcontacts;
		private Button groupscreen_combined_dialog_manage_groups_button;
		private Context mContext;
		private FrameLayout groupscreen_combined_dialog_checkboxsortgroup;
		private GroupScreenConfigDialog self;
        private TextView groupscreen_combined_dialog_title;
        private SingleChoiceSelectionView mgroupscreensortbyactionview;
        private SingleChoiceSelectionView mgroupscreencontactssortbyactionview;
		
        public GroupScreenConfigDialog(Context context) {
			super(context);
			mContext = context;
        	self=this;
			doFill();
		}
        public GroupScreenConfigDialog(Context context, boolean cancelable,
				DialogInterface.OnCancelListener cancelListener) {
			super(context, cancelable, cancelListener);
			self=this;
			mContext = context;
			doFill();
		}
        
        public GroupScreenConfigDialog(Context context, int theme) {
			super(context, theme);
			mContext = context;
        	self=this;
        	doFill();
			
		}
        @Override
		protected void onStop() {
			super.onStop();
		}
        /**
         * The window feature must be requested before setContentView, or Android throws. The init
         * helpers run after it because they look up views from this layout.
         */
        private void doFill(){
        	requestWindowFeature(Window.FEATURE_NO_TITLE);
        	setContentView(R.layout.groupscreen_combined_dialog);
        	fill_managegroupbutton();
        	initTitle();
        	initSortByActions_Contacts();
        	initSortByActions_Groups();
        }
        private void fill_managegroupbutton(){
        	groupscreen_combined_dialog_manage_groups_button = (Button) self.findViewById(R.id.groupscreen_combined_dialog_manage_groups_button);
        	if (groupscreen_combined_dialog_manage_groups_button!=null){
        		// Only mode 0 shows the manage button. Modes 1-3 still set a label and click
        		// listener on it but keep it GONE.
        		switch (mCurrentGroupMode){
        			case 0:
        				groupscreen_combined_dialog_manage_groups_button.setText(RocketDial.mResource.getString(R.string.menu_manage_group));
        				groupscreen_combined_dialog_manage_groups_button.setVisibility(View.VISIBLE);
        			break;
        			case 1:
        				groupscreen_combined_dialog_manage_groups_button.setText(RocketDial.mResource.getString(R.string.menu_manage_organization));
        				groupscreen_combined_dialog_manage_groups_button.setVisibility(View.GONE);
            		break;
        			case 2:
        				groupscreen_combined_dialog_manage_groups_button.setText(RocketDial.mResource.getString(R.string.menu_manage_title));
        				groupscreen_combined_dialog_manage_groups_button.setVisibility(View.GONE);
        			break;
        			case 3:
        				groupscreen_combined_dialog_manage_groups_button.setText(RocketDial.mResource.getString(R.string.menu_manage_event));
        				groupscreen_combined_dialog_manage_groups_button.setVisibility(View.GONE);
        			break;				
        		}
        		groupscreen_combined_dialog_manage_groups_button.setOnClickListener(new android.view.View.OnClickListener() {	
    					public void onClick(View v) {	
    						ShowManageGroupsWindow();
    					}
    				});
        	}
        	// dismiss() runs during construction, before show() is ever called. It does not
        	// prevent a later show().
        	self.dismiss();
        }
        private void initTitle(){
        	groupscreen_combined_dialog_title = (TextView) self.findViewById(R.id.groupscreen_combined_dialog_title);
        	if (groupscreen_combined_dialog_title!=null){
        		groupscreen_combined_dialog_title.setText(RocketDial.mResource.getString(R.string.select_operation));
        	}
        }
        private void initSortByActions_Groups(){
    		try {
    		groupscreen_combined_dialog_checkboxsortgroup = (FrameLayout) findViewById(R.id.groupscreen_combined_dialog_checkboxsortgroup);
    		String[] sortmethod = null;	    
		    // The group sort list only offers a letters entry in mode 0. Modes 1-3 build a
		    // one-item list and hide the container. A mode outside 0-3 leaves sortmethod null,
		    // which is passed on to SingleChoiceSelectionView.
		    switch (mCurrentGroupMode){
		     	case 0:
		         String[] itemlist = new String[]{	                   		   
		                   	   RocketDial.mResource.getString(R.string.menu_sort_on_priority),
		                   	   RocketDial.mResource.getString(R.string.menu_sort_on_letters)
		       			                   };
		         sortmethod = itemlist;
		         groupscreen_combined_dialog_checkboxsortgroup.setVisibility(View.VISIBLE);
		 		break;
		 		case 1:
		         String[] itemlist2 = new String[]{	                   		   
		                   	   RocketDial.mResource.getString(R.string.menu_sort_on_priority),
		       			          };
		         sortmethod = itemlist2;
		         groupscreen_combined_dialog_checkboxsortgroup.setVisibility(View.GONE);
		     	break;
		     	case 2:
			          String[] itemlist3 = new String[]{	                   		   
		                   	   RocketDial.mResource.getString(R.string.menu_sort_on_priority),
		    		                  };
		         sortmethod = itemlist3;
		         groupscreen_combined_dialog_checkboxsortgroup.setVisibility(View.GONE);
		     	break;
		     	case 3:
			          String[] itemlist4 = new String[]{	                   		   
		                   	   RocketDial.mResource.getString(R.string.menu_sort_on_priority),
		    		                  };
		          sortmethod = itemlist4;
		          groupscreen_combined_dialog_checkboxsortgroup.setVisibility(View.GONE);
		     	break;		     	
		    }
	     SingleChoiceSelectionItemClickListener ls = new SingleChoiceSelectionItemClickListener(){

			@Override
			public void onItemClick(int which) {
				
			    if (mSearchTextView!=null) mSearchTextView.setText("");  //clear the search view before re-sorting
			    // Rows 0 and 1 map directly to sort_group(0) and sort_group(1). Any other index is
			    // still stored here but triggers no sort.
			    mCurrentGroup_SortMethod = which;//the current sortmethod
			    switch (which){		 
			    	case 0:
			    		sort_group(0);
			    		break;
			    	case 1: 
			    		sort_group(1);
			    		break;
			    	}
			    	self.dismiss();
			}	    	
	     };
	    // mCurrentGroup_SortMethod is reused as the initial selection, so it must remain a valid
	    // row for the list built above. A 1 left over from mode 0 points past the single item
	    // shown in modes 1-3.
	    mgroupscreensortbyactionview = new SingleChoiceSelectionView(context,sortmethod,mCurrentGroup_SortMethod,ls);
	    groupscreen_combined_dialog_checkboxsortgroup.addView(mgroupscreensortbyactionview);
    		}catch (Exception e){LogPrint.LogException("GroupScreenAdapter",e);}
    	}
        private void initSortByActions_Contacts(){
    		try {
    		groupscreen_combined_dialog_checkbox_sortcontacts = (FrameLayout) findViewById(R.id.groupscreen_combined_dialog_checkbox_sortcontacts);
    		String[] sortmethod = null;	    
		    switch (mCurrentGroupMode){
		     	case 0:
		     	case 1:
		     	case 2:
		         String[] itemlist = new String[]{	                   		   
		                   	   RocketDial.mResource.getString(R.string.menu_sort_on_letters),
		                   	   RocketDial.mResource.getString(R.string.menu_sort_on_freq),
		                   	   RocketDial.mResource.getString(R.string.menu_sort_on_business),
		                   	   RocketDial.mResource.getString(R.string.menu_sort_on_title),
		                   	   RocketDial.mResource.getString(R.string.menu_sort_on_added_date),
		                   	   RocketDial.mResource.getString(R.string.menu_sort_on_nickname),
		                   	   RocketDial.mResource.getString(R.string.menu_sort_on_phonetic_name)
		       			                   };
		         sortmethod = itemlist;
		 		break;
		 		case 3:
		         String[] itemlist2 = new String[]{	                   		   
		                   	   RocketDial.mResource.getString(R.string.menu_sort_on_month),
		                   	   RocketDial.mResource.getString(R.string.menu_sort_on_date),  
		                   	   RocketDial.mResource.getString(R.string.menu_sort_on_year),
		                   	   RocketDial.mResource.getString(R.string.menu_sort_on_today)
		       			                   };
		         sortmethod = itemlist2;
		     	break;
		    }
		    
		    // The highlighted row is derived from the stored sort code, not from the last clicked
		    // row. In modes 0-2 the codes 1,2,3,5,10,11,12 map to rows 0-6, so curSortMethod 5
		    // selects row 3. In mode 3 the event codes 7,8,6,9 map to rows 0-3. A code outside
		    // these lists leaves mselected_sortbyaction at its previous value.
		    switch (mCurrentGroupMode){
    		case 0:
     		case 1:
     		case 2:
		    switch (curSortMethod){
		    	case 1:
		    		mselected_sortbyaction = 0;
			    break;
		    	case 2:
		    		mselected_sortbyaction = 1;
			    break;
		    	case 3:
		    		mselected_sortbyaction = 2;
		    	break;
		    	case 5:
		    		mselected_sortbyaction = 3;
		    	break;
		    	case 10:
		    		mselected_sortbyaction = 4;
		    	break;
		    	case 11:
		    		mselected_sortbyaction = 5;
		    	break;
		    	case 12:
		    		mselected_sortbyaction = 6;
		    	break;

		    }    		   
    		break;
    		case 3:
    		    switch (curSortMethod_event){
    		    	case 7:
    		    		mselected_sortbyaction = 0;
    		    	break;
    		    	case 8:
    		    		mselected_sortbyaction = 1;
    		    	break;
    		    	case 6:
    		    		mselected_sortbyaction = 2;
    		    	break;
    		    	case 9:
    		    		mselected_sortbyaction = 3;
    		    	break;

    		    }    		 
    		break;
		    }
	     SingleChoiceSelectionItemClickListener ls = new SingleChoiceSelectionItemClickListener(){

			@Override
			public void onItemClick(int which) {
				
			    if (mSearchTextView!=null) mSearchTextView.setText("");  //clear the search view before re-sorting
			    // The row index is stored here, but curSortMethod or curSortMethod_event is only
			    // set inside a branch that actually sorts. If the license check fails, the stored
			    // code keeps its old value, and the next dialog highlights that old code again.
			    mselected_sortbyaction = which;//the current sortmethod
			    switch (mCurrentGroupMode){
			     	case 0: //in group mode
			     	case 1:
			     	case 2:
				    // Row indexes must stay aligned with the label order built above for modes 0-2
				    // (letters, freq, business, title, added date, nickname, phonetic). Reordering
				    // either list without the other makes a click run a different sort than its
				    // label says.
				    switch (which){				    	
				    	case 0:
				    		curSortMethod = 1;
				    		sort(1);
				    	break;
				    	case 1: 
				    		curSortMethod = 2;
				    		sort(2);
				    	break;
				    	case 2: 
				    		
								// Rows 2 through 6 all go through LicenseManager.check with
								// feature 18. When the check fails, the sort codes stay unchanged
								// and only the upgrade dialog is shown.
								if (LicenseManager.check(mContext, 18)) {
									curSortMethod = 3;
									sort(3);
									 // Only this branch limits the used-count toast to an unbought
									 // license. Rows 3-6 show the toast whenever the check passes.
									 if (!LicenseManager.isLicenseBought()){
											LicenseManager.showUsedCountToast(mContext,RocketDial.mResource,18);
										}									
								}else {
									LicenseManager.showUpgradeRequiredDialog(mContext);									
								}							
				    	break;
				    	case 3:
				    		if (LicenseManager.check(mContext, 18)) {
				    			curSortMethod = 5;
				    			sort(5);
								LicenseManager.showUsedCountToast(mContext,RocketDial.mResource,18);
							}else {
								LicenseManager.showUpgradeRequiredDialog(mContext);									
							}
				    		
				    	break;
				    	case 4:
				    		if (LicenseManager.check(mContext, 18)) {
				    			curSortMethod = 10;
				    			sort(10);
								LicenseManager.showUsedCountToast(mContext,RocketDial.mResource,18);
							}else {
								LicenseManager.showUpgradeRequiredDialog(mContext);									
							}
				    		
				    	break;
				    	case 5:
				    		if (LicenseManager.check(mContext, 18)) {
				    			curSortMethod = 11;
				    			// The nickname list is filled before sort(11), and the phonetic
				    			// list before sort(12). The order matters because sort() runs
				    			// straight after on the calling thread.
				    			RocketDial.contactdata.DB_Fill_NickNamelist_Global(mContext);
					    		sort(11);
								LicenseManager.showUsedCountToast(mContext,RocketDial.mResource,18);
							}else {
								LicenseManager.showUpgradeRequiredDialog(mContext);									
							}
				    		
				    	break;
					    case 6:
				    		if (LicenseManager.check(mContext, 18)) {
				    			curSortMethod = 12;
				    			RocketDial.contactdata.DB_Fill_ReadPhoneticNamelist_Global(mContext);
					    		sort(12);
								LicenseManager.showUsedCountToast(mContext,RocketDial.mResource,18);
							}else {
								LicenseManager.showUpgradeRequiredDialog(mContext);									
							}
				    		
				    	break;
				    }			    	
				    break;
			     	//in event mode
			     	case 3:
					    // In event mode the rows are month, date, year, today, and they map to
					    // codes 7, 8, 6, 9 in that order. This must mirror the reverse mapping in
					    // the curSortMethod_event switch above.
					    switch (which){			     		
					    	case 0:
					    		curSortMethod_event = 7;
					    		sort(7);
					    		break;
					    	case 1:						    		
					    		curSortMethod_event = 8;
					    		sort(8);
					    		break;
					    	case 2:							    		
					    		curSortMethod_event = 6;
					    		sort(6);
					    		break;			
					    	case 3:						    		
					    		curSortMethod_event = 9;
					    		sort(9);
					    		break;			    		
					    	}
				    	break;
			    }
			    	self.dismiss();
			}	    	
	     };
	    mgroupscreencontactssortbyactionview = new SingleChoiceSelectionView(context,sortmethod,mselected_sortbyaction,ls);
	    groupscreen_combined_dialog_checkbox_sortcontacts.addView(mgroupscreencontactssortbyactionview);
    		}catch (Exception e){LogPrint.LogException("GroupScreenAdapter",e);}
    	}
        
    }
}

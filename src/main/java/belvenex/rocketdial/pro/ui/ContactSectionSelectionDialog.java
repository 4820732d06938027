/*
 * Shows a title-less dialog with one entry per section label, as a grid or as a list depending on
 * the mode passed in, plus a search button. Tapping an entry or the button forwards the action to
 * the contact, favorite or group screen adapter on RocketDial.self, chosen by mCurrentScreen, and
 * then closes the dialog. setScreen chooses that target. The tap handlers read mCurrentScreen at
 * click time, so calling setScreen after construction still changes where taps go.
 */
package belvenex.rocketdial.pro.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.utils.LogPrint;

public class ContactSectionSelectionDialog extends Dialog {
	
	protected String TAG = "ContactSectionSelectionDialog";

	private GridView mcontact_section_selection_grid; 
	private ListView mcontact_section_selection_list; 
	
	private ImageButton contact_section_selection_searchbutton;
	
	private ArrayAdapter<String> mGridAdapter;
	
	private Context mContext ;
	private ContactSectionSelectionDialog self; 
	
	/**
	 * Section labels shown in both the grid and the list. Only the four-argument constructor sets
	 * it before doFill runs.
	 */
	public String[] sectionlist ; 
	/**
	 * MODE_GRID shows the grid and hides the list. Any other value hides the grid and shows the
	 * list.
	 */
	private int mcurrentmode =  MODE_GRID;
	
	public static final int MODE_GRID = 0 ; 
	public static final int MODE_LISTVIEW = 1 ; 
	
	
	/**
	 * Selects which screen adapter receives taps. It defaults to 0, SCREEN_CONTACT, until
	 * setScreen is called.
	 */
	private int mCurrentScreen ; 
	
	public static final int SCREEN_CONTACT = 0 ; 
	public static final int SCREEN_FAVORITE = 1 ; 
	public static final int SCREEN_GROUP = 2 ; 
	
	/**
	 * Leaves sectionlist null, so doFill attaches no adapter or item listener to the grid or the
	 * list.
	 */
	public ContactSectionSelectionDialog(Context context) {
		super(context);
		mContext = context ;
		self = this ;
		doFill();
	}
			
	public ContactSectionSelectionDialog(Context context, int theme) {
		super(context, theme);
		
		mContext = context ;
		self = this ;
		doFill();
	}
	

	public ContactSectionSelectionDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		
		mContext = context ;
		self = this ;
		doFill();
	}

	
	/**
	 * The only constructor that supplies section labels and a mode. Both are stored before doFill,
	 * because the init methods read them.
	 */
	public ContactSectionSelectionDialog(Context context, String[] mLocalSectionlist,int mode) {
		super(context);
		
		mContext = context ;
		self = this ;
		sectionlist = mLocalSectionlist;
		mcurrentmode  = mode;
		doFill();
	}


	/**
	 * Android requires requestWindowFeature before setContentView, and the init methods look their
	 * views up in the layout inflated here.
	 */
	private void doFill() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		setContentView(R.layout.contact_section_selection_dialog);
		
		initSectionGrid() ;
		initSectionList();
		initSearchbutton() ;
	} 
	 
	
	
	private void initSectionList() {
		mcontact_section_selection_list = (ListView)findViewById(R.id.contact_section_selection_list);
		
		if(mcurrentmode == MODE_GRID){
		
			if(mcontact_section_selection_list!=null)
				mcontact_section_selection_list.setVisibility(View.GONE);			
		}
		
		else{
			
			if(mcontact_section_selection_list!=null)
				mcontact_section_selection_list.setVisibility(View.VISIBLE);	
		}
		
		try{
			
			// The list gets its own adapter and listener even in grid mode, where it is hidden.
			// mGridAdapter is shared and ends up holding whichever adapter was built last.
			if(sectionlist!= null && mcontact_section_selection_list!=null){
				mGridAdapter = new ArrayAdapter<String>(mContext, R.layout.gridview_layout_fast_navigation, sectionlist);		
				mcontact_section_selection_list.setAdapter(mGridAdapter);
				mcontact_section_selection_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
		
						try{
		
							// pos is the tapped row, so it indexes sectionlist directly.
							String character = sectionlist [pos] ;
							
							if(character != null){
								LogPrint.LogOut(TAG, "Found character "+character);
								
								// List taps, like grid taps, go by the current screen.
								switch(mCurrentScreen){
									case SCREEN_FAVORITE:
										RocketDial.self.mFavoriteScreenAdapter.navigateToSection(character);
										break;
									case SCREEN_GROUP:
										RocketDial.self.mGroupScreenAdapter.navigateToSection(character);
										break;
									default:
										RocketDial.self.mContactScreenAdapter.navigateToSection(character);
										break;
								}
							}
						}catch(Exception e){
							LogPrint.LogException(TAG, e);
						}
						
						// The dialog closes after every tap, even when navigation threw and was
						// only logged.
						self.dismiss();
					}
				});
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Runs from the constructor, before setScreen can be called, so the switch below sees
	 * mCurrentScreen at its default of SCREEN_CONTACT. The click handler reads it again when
	 * tapped.
	 */
	private void initSearchbutton() {
		try{
				contact_section_selection_searchbutton = (ImageButton)findViewById(R.id.contact_section_selection_searchbutton);
					
				if(contact_section_selection_searchbutton != null){
					switch(mCurrentScreen){
						case SCREEN_CONTACT:
							contact_section_selection_searchbutton.setVisibility(View.VISIBLE);
							break;
						case SCREEN_FAVORITE:
							contact_section_selection_searchbutton.setVisibility(View.GONE);
							break;
						case SCREEN_GROUP:
							contact_section_selection_searchbutton.setVisibility(View.VISIBLE);
							break;
						default:
							contact_section_selection_searchbutton.setVisibility(View.VISIBLE);
							break;
						
					}
					
					contact_section_selection_searchbutton.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							try{
								switch(mCurrentScreen){
									case SCREEN_CONTACT:
										RocketDial.self.mContactScreenAdapter.trigger_searchbar_search();
										break;
									case SCREEN_FAVORITE:
										RocketDial.self.mFavoriteScreenAdapter.trigger_searchbar_search();
										break;
									case SCREEN_GROUP:
										RocketDial.self.mGroupScreenAdapter.trigger_searchbar_search();
										break;
									default:
										RocketDial.self.mContactScreenAdapter.trigger_searchbar_search();
										break;
									
								}
							}catch(Exception e){
								LogPrint.LogException(TAG, e);
							}
							
							self.dismiss();
						}
					});
				}
		}catch(Exception e){
			LogPrint.LogException(TAG, e);

		}
	}

	/**
	 * If sectionlist is null, the grid is never looked up and its visibility is left as the layout
	 * defines it.
	 */
	private void initSectionGrid() {
		
		try{
			if(sectionlist!= null){
				
				mcontact_section_selection_grid = (GridView)findViewById(R.id.contact_section_selection_grid);
				
				if(mcurrentmode == MODE_GRID){
					
					if(mcontact_section_selection_grid!=null)
						mcontact_section_selection_grid.setVisibility(View.VISIBLE);			
				}
				
				else{
					
					if(mcontact_section_selection_grid!=null)
						mcontact_section_selection_grid.setVisibility(View.GONE);					
				}
				
				if(mcontact_section_selection_grid!=null){
					mGridAdapter = new ArrayAdapter<String>(mContext, R.layout.gridview_layout_fast_navigation, sectionlist);		
					mcontact_section_selection_grid.setAdapter(mGridAdapter);
					mcontact_section_selection_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
			
							try{
			
								String character = sectionlist [pos] ;
								
								if(character != null){
									LogPrint.LogOut(TAG, "Found character "+character);
									
									// SCREEN_CONTACT and the default case route to the same
									// adapter, so unknown screen values act like the contact
									// screen.
									switch(mCurrentScreen){
										case SCREEN_CONTACT:
											RocketDial.self.mContactScreenAdapter.navigateToSection(character);
											break;
										case SCREEN_FAVORITE:
											RocketDial.self.mFavoriteScreenAdapter.navigateToSection(character);
											break;
										case SCREEN_GROUP:
											RocketDial.self.mGroupScreenAdapter.navigateToSection(character);
											break;
										default:
											RocketDial.self.mContactScreenAdapter.navigateToSection(character);
											break;
										
									}
								}
							}catch(Exception e){
								LogPrint.LogException(TAG, e);
							}
							
							self.dismiss();
						}
					});
				}
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}
	
	
	
	/**
	 * Affects only later taps. The search button's visibility was already fixed when the dialog
	 * was constructed.
	 */
	public void setScreen(int mScreen) {
		mCurrentScreen = mScreen ;
	}
	
}

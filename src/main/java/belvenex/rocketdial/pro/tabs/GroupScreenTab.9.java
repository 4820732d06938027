package belvenex.rocketdial.pro.tabs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.Toast;

import belvenex.rocketdial.pro.Adapters.FavoriteGridAdapter;
import belvenex.rocketdial.pro.Adapters.SearchHistoryListAdapter;
import belvenex.rocketdial.pro.Adapters.SearchItemAdapter;
import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.SearchContactsActivity;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.datatypes.Contact;
import belvenex.rocketdial.pro.searchhistory.SearchHistory.SearchHistoryItem;
import belvenex.rocketdial.pro.searchhistory.SearchHistoryManager;
import belvenex.rocketdial.pro.ui.CombinedDialog_SearchBox;
import belvenex.rocketdial.pro.ui.DialPad;
import belvenex.rocketdial.pro.ui.DraggableListView;
import belvenex.rocketdial.pro.ui.IcsListPopupWindow;
import belvenex.rocketdial.pro.ui.MyMessageDialog;
import belvenex.rocketdial.pro.utils.Common;
import belvenex.rocketdial.pro.utils.ContactPhotoLoader;
import belvenex.rocketdial.pro.utils.HDPhotoManager;
import belvenex.rocketdial.pro.utils.ImageManager;
import belvenex.rocketdial.pro.utils.LogPrint;

import java.io.File;
import java.util.ArrayList;

/**
 * Group screen tab: it shows the group contact list or grid, drives the dial pad's slide-in and
 * slide-out, and handles setting or removing a group's HD photo.
 */
public class GroupScreenTab 
				implements IDialPadCallBack, IRocketDialTab, 
				IDialPadControl
{
    public static int mCurrentGroupMode;
    private RocketDial context;
    
    /**
     * dialpad
     */
    public	DialPad dialpad ;
    /**
     * Bottom bar state: 1 while check boxes (multi-select) are enabled, 2 otherwise. It is always
     * set just before ShowDialPadToolBoxOnState() is called.
     */
    public 	int bBottomBarState = 2; 
    /**
     * search text view
     */
    public  EditText 				mSearchTextView;    
    /**
     * ListView
     */
    private DraggableListView 		mContactlist;	//for group contact list 
  
    private FavoriteGridAdapter 	mContactGridAdapter_Grid3;
    /**
     * adapters
     */
    private SearchItemAdapter 		madapter;
    /**
     * listview header
     */
    private View 		mHeaderView;
    private boolean 	bSearchButtonPressed;
    
    
    public long		mCurrentSelectedGroupID = -98L;
    private String		currentselectedgroupid;
    public IcsListPopupWindow popupwindow;
    private ArrayList<SearchHistoryItem> 	mGroupScreenSearchHistory;


    
    public ViewGroup 	mView;
    private ViewGroup	mgroupscreenviewflipper_bottombar;
    private int 		mCurrentViewId;	//0 list,1 grid
    
    
    protected Runnable mShowIMMRunnable;
    
    public HDPhotoManager	mHDPhotomanager;

@Override
public void OnTabIconScrollTriggered(int action)
{
	int TRIGGER_LEFT = 0;
	try{
		LogPrint.LogOut("GroupScreenAdapter", " OnTabIconScrollTriggered OPERATIONS found");
		
		if(mContactlist != null){
			
			// The list has a header view, so getAdapter() returns the HeaderViewListAdapter
			// wrapper and the SearchItemAdapter must be unwrapped from it.
			HeaderViewListAdapter headadapter = (((HeaderViewListAdapter) mContactlist.getAdapter()));
			if(headadapter == null)return;
			SearchItemAdapter adapter = (SearchItemAdapter) headadapter.getWrappedAdapter();
			// Action 0 either leaves multi-select mode or, if that is already off, clears the
			// typed number and search text. Any other action enters multi-select mode.
			if(action == TRIGGER_LEFT)
			{
				if(adapter.IsCheckBoxEnable())
				{
					adapter.ClearAllChecked();
					adapter.setCheckBoxEnable(false);
					adapter.notifyDataSetChanged();
					bBottomBarState = 2;
					ShowDialPadToolBoxOnState();
				}
				else //refresh tab
				{
					if(dialpad != null)
					{
						if(dialpad.m_textClickedByUser != null)
							if(dialpad.m_textClickedByUser.length() > 0)
								dialpad.clearUserClickNumber();
					}
					if(mSearchTextView != null)mSearchTextView.setText("");
				}
			}
			else 
			{
				if(!adapter.IsCheckBoxEnable())
				{
					// Checks are cleared before entering multi-select so that no earlier selection
					// carries over.
					adapter.ClearAllChecked();
					adapter.setCheckBoxEnable(true);
					adapter.notifyDataSetChanged();
					bBottomBarState = 1;
					ShowDialPadToolBoxOnState();
				}
			}
		}
		
	}catch(Exception e){LogPrint.LogException("GroupScreenAdapter", e);}
}

@Override
public void onDialPadContentCleared()
{
	
}

public void hideDialPad_NoToolbar()
{
	bBottomBarState = 2;
	ShowDialPadToolBoxOnState();
}
@Override
public void hideDialPad()
{
	// View id 0 is the list, whose state comes from madapter. View id 1 is the grid, whose state
	// comes from the grid adapter. Any other id leaves the bottom bar unchanged.
	switch(mCurrentViewId){
	case 0:
		if(madapter != null && madapter.IsCheckBoxEnable())
		{
			bBottomBarState = 1;
			ShowDialPadToolBoxOnState();
		}
		else
		{
			bBottomBarState = 2;
			ShowDialPadToolBoxOnState();
		}
		break;
	case 1:
		if(mContactGridAdapter_Grid3 != null && mContactGridAdapter_Grid3.IsCheckBoxEnable())
		{
			bBottomBarState = 1;
			ShowDialPadToolBoxOnState();
		}
		else 
		{
			bBottomBarState = 2;
			ShowDialPadToolBoxOnState();
		}
		break;
	}
}

@Override
public void showDialpad(boolean withanimation)
{
	DialPad.onShow();
	if (dialpad != null && dialpad.getVisibility() != View.VISIBLE) {
		try {
			dialpad.setVisibility(View.VISIBLE);
			if(withanimation){
				
				TranslateAnimation animation;
				// In portrait the pad slides up from below by its own height. In landscape it
				// slides in from the right by its own width.
				if(DialPad.morientation == Configuration.ORIENTATION_PORTRAIT)
					animation = new TranslateAnimation(0,0,dialpad.getHeight(),0);
				else
					animation = new TranslateAnimation(dialpad.getWidth(),0,0,0);
				animation.setDuration(170);
				animation.setInterpolator(new AccelerateDecelerateInterpolator());
				animation.setAnimationListener(new Animation.AnimationListener()
				{
					@Override
					public void onAnimationEnd(Animation animation){
						
						// The bottom bar is hidden only once the pad has fully slid in, so it
						// stays visible during the 170 ms animation.
						if(mgroupscreenviewflipper_bottombar != null){
							mgroupscreenviewflipper_bottombar.setVisibility(View.GONE);
						}
					}
					@Override
					public void onAnimationRepeat(Animation animation) {}
					@Override
					public void onAnimationStart(Animation animation) {}

				});
				dialpad.startAnimation(animation);
			}
		} catch (Exception e) {LogPrint.LogException("GroupScreenAdapter", e);}

	}
}

@Override
public void hideDialpad(boolean withanimation) 
{
	try {
		
		DialPad.onHide();
		
		if (dialpad != null && dialpad.getVisibility() == View.VISIBLE) {
			
			if(withanimation)
			{
				int osversion = Build.VERSION.SDK_INT;
				// If a hide animation has already started, return here so that a second call does
				// not restart it. hasStarted() is only consulted on API 8 and above.
				if(osversion >= 8)
				{
					Animation animation = dialpad.getAnimation();
					if(animation != null)
					{
						if(animation.hasStarted() == true)return;
					}
				}
			}
			
			if(withanimation){
				TranslateAnimation animation;
				if(DialPad.morientation == Configuration.ORIENTATION_PORTRAIT)
					animation = new TranslateAnimation(0,0,0,dialpad.getHeight());
				else animation = new TranslateAnimation(0,dialpad.getWidth(),0,0);
				animation.setDuration(170);
				animation.setInterpolator(new AccelerateDecelerateInterpolator());
				animation.setAnimationListener(new Animation.AnimationListener()
				{
					@Override
					public void onAnimationEnd(Animation animation){
						DialPad.onHide();
						// The pad is set to GONE only when the animation ends, so it stays drawn
						// while it slides out.
						dialpad.setVisibility(View.GONE);	
					}
					@Override
					public void onAnimationRepeat(Animation animation) {}
					@Override
					public void onAnimationStart(Animation animation) {}

				});
			dialpad.startAnimation(animation);
		}
		else
		{
			// Without animation the pad is hidden at once.
			DialPad.onHide();
			dialpad.setVisibility(View.GONE);			
		}
	}
	} catch (Exception ex) {LogPrint.LogException("GroupScreenAdapter", ex);}
}

public void handleActiviyResponse(int requestCode, int resultCode, Intent data)
{
	// Request codes match those passed from askforsetHDPhoto: 13 is the crop result, 14 is the
	// gallery pick and 15 is the camera capture.
	if(requestCode == 13){
		/**
		 * Request from my Photo 
		 */
		LogPrint.LogOut("GroupScreenAdapter", "requestCode == REQUEST_ROCKETHDPICKER_FOR_GROUP");
		if(data != null){
			try {
				
	            final Uri resultUri = (Uri) data.getParcelableExtra("data");
	            Bitmap  decodedbitmap = null;
	            if(resultUri != null){
	            	LogPrint.LogOut("GroupScreenAdapter", "Get Image URI = " + resultUri);
		            decodedbitmap = ContactPhotoLoader.getBitmapThumbnail_OnURI_noAlpha(context, resultUri, 240, false);
	            }
	            if(decodedbitmap != null){
	            	if(RocketDial.bset_hdphoto_for_bothcalleridanddb){
	            	}
	            }
	            
	            if(ImageManager.hasStorage()){
	            	Toast.makeText( context, RocketDial.mResource.getString(R.string.message_hdphoto_set)
	            			 + RocketDial.mResource.getString(R.string.success), Toast.LENGTH_SHORT ).show();
	            }
	            else{
		            Toast.makeText( context, RocketDial.mResource.getString(R.string.storeage_not_avaliable), Toast.LENGTH_SHORT ).show();
	            }
	            if(decodedbitmap != null){
	            	// The thumbnail is used only within this call, so it is recycled at once to
	            	// free its pixel memory.
	            	if(!decodedbitmap.isRecycled()){decodedbitmap.recycle();}
	            }

			} catch (Exception e) {
				LogPrint.LogException("GroupScreenAdapter", e);
			}
			catch(OutOfMemoryError err){
		        LogPrint.LogOut("GroupScreenAdapter", "Got OutOfMemory Error");
		    }
		}
	}
	else if(requestCode == 14){
		
		if(data!=null){
            try {
                final Bitmap photo = (Bitmap) data.getParcelableExtra("data");
                    
                if (photo != null) {
                    // Nothing is written when no group id was recorded by askforsetHDPhoto or when
                    // storage is unavailable.
                    if(ImageManager.hasStorage() && currentselectedgroupid != null){
            			ImageManager.addImage(
                			context.getContentResolver(), 
                			"HD_GROUP" + currentselectedgroupid, 0, 
                			null, "/sdcard/rocketdial/", "HD_GROUP" + mCurrentSelectedGroupID + ".png",
                			photo, null, null, false); 
                		Toast.makeText( context, RocketDial.mResource.getString(R.string.message_hdphoto_set)
                    		 + RocketDial.mResource.getString(R.string.success), Toast.LENGTH_SHORT ).show();
                    }
                    else{
                    	Toast.makeText( context, RocketDial.mResource.getString(R.string.storeage_not_avaliable), Toast.LENGTH_SHORT ).show();
                    }
                    if (photo != null) {
                    	if(RocketDial.bset_hdphoto_for_bothcalleridanddb){
    	            	}
                    }
                }
            } catch (Exception e) {
                LogPrint.LogException("GroupScreenAdapter", e);
            }
        }
	
	}
	else if(requestCode == 15){
		// A camera photo is not used directly. It is sent to cropping, and the cropped result
		// returns with request code 13.
		mHDPhotomanager.doCropPhotoFromRocketPhotoPicker(mHDPhotomanager.mCurrentPhotoFile, -1,
			currentselectedgroupid, 13);
	}
}

public void askforsetHDPhoto(String groupidstr)
{
	// The id is stored so that the later activity result knows which group the photo belongs to.
	currentselectedgroupid = groupidstr;
    if(groupidstr != null)
	{
    	long groupid_long = -1;
		try{
			// An id that does not parse leaves -1, so the HD photo lookup is skipped and the
			// remove option is not offered.
			groupid_long = Long.parseLong(groupidstr);
		}catch(Exception e){}
		boolean HDPhotoInstalled = false;
		if(-1		!= 	groupid_long )
		{
			Uri mHDPicURI = ContactPhotoLoader.getHDPhotoURI_Group(context, groupid_long);
			if(mHDPicURI != null){
				LogPrint.LogOut("GroupScreenAdapter", "Found Group HD Photo ,uri = " + mHDPicURI.toString());
				HDPhotoInstalled = true;
			}
		}
		
		/**
		 * Display a dialog, let user to choose the type for taking photo
		 */
	    DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
	    
		final String [] itemlist_installed = {RocketDial.mResource.getString(R.string.album),
												RocketDial.mResource.getString(R.string.takephoto),
												RocketDial.mResource.getString(R.string.removehdicon),};
		final String [] itemlist_notinstalled = {RocketDial.mResource.getString(R.string.album),
												RocketDial.mResource.getString(R.string.takephoto),};
		String [] itemlist;
		// The third entry, "remove", exists only when an HD photo is found, which is what makes
		// case 2 reachable.
		if(HDPhotoInstalled)itemlist = itemlist_installed;else itemlist = itemlist_notinstalled;
		
		MyMessageDialog.Builder calllogaction = new MyMessageDialog.Builder(context);
		MyMessageDialog dialog = 
		calllogaction.setTitle(RocketDial.mResource.getString(R.string.select_operation))
		       .setItems(itemlist,  new DialogInterface.OnClickListener() 
		    {
		           public void onClick(DialogInterface dialog, int which) 
		           {
		                // The 'which' argument contains the index position
		                // of the selected item
					  switch(which)
					  {
					  	case 0:
		            		
		            		// Gallery picks return with code 14 and crops with code 13, matching
		            		// handleActiviyResponse.
		            		mHDPhotomanager.doPickPhotoFromGallery_OnGroupID(groupidstr, 13, 14);
		            		break;
		            	        
		            		
		            	case 1:
		            		mHDPhotomanager.doTakePhoto(15);
			                break;	    
		            	case 2:
		            		
		            		if(!ImageManager.hasStorage()){
		            			Toast.makeText( context, RocketDial.mResource.getString(R.string.removehdicon) + 
		            					"  " + RocketDial.mResource.getString(R.string.failed), Toast.LENGTH_SHORT ).show();
		            		}
		            		else RemoveHDPhotoForGroup(groupidstr);
		    		
		            		break;
					  };
		           }
		    })
		     .create();
		     
		     dialog.setCanceledOnTouchOutside(true);
		     dialog.show();
	}
}

protected void RemoveHDPhotoForGroup(String groupidstr)
{
	if(groupidstr != null){
		try{
			// Example: groupidstr "7" gives /sdcard/rocketdial/HD_GROUP7.png.
			String filepath = "/sdcard/rocketdial/" + "HD_GROUP" + groupidstr + ".png";
			boolean ret = false;
			File file = new File(filepath);
			if(file.exists())
			{
				try {
					ret = file.delete();
				} catch (Exception e) 
				{
					ret = false;
					LogPrint.LogException("GroupScreenAdapter", e);
				}
			}

			// ret stays false when the file does not exist, so a missing file shows the failure
			// toast.
			if(ret){
				Toast.makeText( context, RocketDial.mResource.getString(R.string.removehdicon) + 
						"  " + RocketDial.mResource.getString(R.string.success), Toast.LENGTH_SHORT ).show();
			}
			else{
				Toast.makeText( context, RocketDial.mResource.getString(R.string.removehdicon) + 
						" " + RocketDial.mResource.getString(R.string.failed), Toast.LENGTH_SHORT ).show();
			}
		}
		catch(Exception ex){
			LogPrint.LogException("GroupScreenAdapter", ex);
		}
	}
}

public void showSearchBarConfigDialog()
{
	CombinedDialog_SearchBox dialog = new CombinedDialog_SearchBox(context);
	dialog.setCanceledOnTouchOutside(true);
	dialog.show();
}
protected void doAction_Search()
{
    try{
        Intent intent = new Intent(context, SearchContactsActivity.class);
        Bundle b = new Bundle();
        b.putString("APPLICATION_SKIN", RD_Configuration.m_Config_SkinUsed);
        intent.putExtras(b);
        context.startActivity(intent);
    }
    catch(Exception ex){
        LogPrint.LogException("GroupScreenAdapter", ex);
    }
}
protected void ShowHistoryPopup()
{
	
	ArrayList<SearchHistoryItem> searchhistorylist = SearchHistoryManager.getInstance().getCurrentSearchHistorylist();
	// Nothing is shown when there is no history at all.
	if(searchhistorylist == null || searchhistorylist.size() == 0){
		LogPrint.LogOut("GroupScreenAdapter", "Search History Empty");
		return ;
	}
	// Any earlier popup is dismissed so that only one history list is open at a time.
	if(popupwindow != null){popupwindow.dismiss();popupwindow = null;}
	popupwindow = new IcsListPopupWindow(context);

	float density = context.getResources().getDisplayMetrics().density;
	// The maximum height is 150 dp converted to pixels. For example, a density of 2.0 gives 300
	// px.
	popupwindow.setMaxHeight(150 * density);
	
	int count = 0;
	final long groupid = getPressedGroupId();
	ArrayList<SearchHistoryItem> list = new ArrayList<SearchHistoryItem>();
	// At most 40 entries are kept, and only those recorded for the currently pressed group, in
	// list order.
	for(int i = 0;i<searchhistorylist.size() && count < 40; i++)
	{
		SearchHistoryItem item = searchhistorylist.get(i);
		if(item != null){
			if(item.groupid == groupid){		
				list.add(item); count = count + 1;
			}
		}
	}
	
	// The popup's adapter gets its own copy, separate from the working list.
	mGroupScreenSearchHistory = (ArrayList<SearchHistoryItem>) list.clone();
	if(mGroupScreenSearchHistory != null)
	{	
		// The popup is not shown when no history entry belongs to this group.
		if(mGroupScreenSearchHistory.size() == 0)return;
	}
	else return;
	
	final SearchHistoryListAdapter adapter = new SearchHistoryListAdapter(context, mGroupScreenSearchHistory);
	popupwindow.setAnchorView(mSearchTextView);
	// The popup is non-modal so that the search box keeps taking input while it is open.
	popupwindow.setModal(false);
	popupwindow.setInputMethodMode(0);
	popupwindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#D0282828")));
	popupwindow.setAdapter(adapter);
	popupwindow.setOnItemClickListener(new AdapterView.OnItemClickListener() 
	{
		@Override
		public void onItemClick(AdapterView parent, View v, int position, long id) 
		{
			if(mShowIMMRunnable != null){
				new Handler().removeCallbacks(mShowIMMRunnable);
			}
	    	InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive()) 
			{
				if(mSearchTextView != null)
				{
					// Showing and then hiding the soft input closes the keyboard before the
					// contact action opens.
					imm.showSoftInput(mSearchTextView, 0);imm.hideSoftInputFromWindow(mSearchTextView.getApplicationWindowToken(), 0);
				}
			}
			popupwindow.dismiss();
			final Contact map = new Contact();
			map.contactid = ((SearchHistoryItem) adapter.getItem(position)).contactid;
			Common.action_onContact(context, map, 9, "");
						// The history touch runs on the database handler rather than inside the
						// click callback. It uses the current history list and the group captured
						// when the popup was built.
						RocketDial.handler_DB.post(new Runnable() {
							
							@Override
							public void run() {
								LogPrint.LogOut("GroupScreenAdapter", "Start ti increment on Search History");
								
								SearchHistoryManager.touchHistory(context, SearchHistoryManager.getInstance().getCurrentSearchHistorylist(),
										map.contactid, groupid);
							}
						});
			return;
		}
	});
	
	popupwindow.show();
	
	
}

protected boolean IsHistoryPopupshowing()
{
	// The popup is created lazily so that this check never dereferences null.
	if(popupwindow == null)popupwindow = new IcsListPopupWindow(context);
	return popupwindow.isShowing();
}

public void navigateToSection(String section)
{
	try{
		HeaderViewListAdapter headadapter = (((HeaderViewListAdapter) mContactlist.getAdapter()));
		if(headadapter == null)return;
		SearchItemAdapter adapter = (SearchItemAdapter) headadapter.getWrappedAdapter();
		// The section name is upper-cased before lookup. A position of -1 means the section was
		// not found, and the list does not move.
		int position = adapter.getPositionOnSectionName(section.toUpperCase());
		if(position != -1)mContactlist.setSelection(position);
	
	}
	catch(Exception e)
	{
		LogPrint.LogException(section, e);
	}
}

public void trigger_searchbar_search(){
	try{
		if(mContactlist != null){
			// The list scrolls to the top first so that the header holding the search box is in
			// view before it takes focus.
			mContactlist.setSelection(0);
			if(mHeaderView != null){
				// Records that the search was started from the search bar button.
				bSearchButtonPressed = true;
				mSearchTextView.requestFocus();
			}
		}
	}catch(Exception e)
	{
		LogPrint.LogException("GroupScreenAdapter", e);
	}
}

public void showConfigureStyleDialog(){

	LogPrint.LogOut("GroupScreenAdapter", "In Change View Method for Favorite");
	String[] items = null;
	// Every mode offers the same two items. A mode outside 0 to 3 leaves items null.
	switch(mCurrentGroupMode)
	{
	case 0:
		items = new String[] {RocketDial.mResource.getString(R.string.configure_style),
										RocketDial.mResource.getString(R.string.menu_manage_group)};
		break;
	case 1:
		items = new String[] {RocketDial.mResource.getString(R.string.configure_style),
										RocketDial.mResource.getString(R.string.menu_manage_group)};
		break;
	case 2:
		items = new String[] {RocketDial.mResource.getString(R.string.configure_style),
										RocketDial.mResource.getString(R.string.menu_manage_group)};
		break;
	case 3:
		items = new String[] {RocketDial.mResource.getString(R.string.configure_style),
				RocketDial.mResource.getString(R.string.menu_manage_group)};
		break;
	}
	MyMessageDialog.Builder calllogaction = new MyMessageDialog.Builder(context);
	MyMessageDialog dialog = 
	calllogaction.setTitle(RocketDial.mResource.getString(R.string.dialogtitle))
	       .setItems(items,  new DialogInterface.OnClickListener() 
	    {
	           public void onClick(DialogInterface dialog, int which) 
	           {
	                // The 'which' argument contains the index position
	                // of the selected item
				  switch(which)
				  {
				  	case 0:
	            		try{
	    					// The return skips the break. The break is reached only if showing the
	    					// dialog throws.
	    					showStyleConfigureDialog();return;
	    				}
	    				catch(Exception e){
	    					LogPrint.LogException("GroupScreenAdapter", e);
	    					LogPrint.LogOut("GroupScreenAdapter", e.toString());
	    				}
	            		break;
	            	        
	            		
	            	case 1:
	            		try{
	            			ShowManageGroupsWindow();return;
	    				}
	    				catch(Exception e){
	    					LogPrint.LogException("GroupScreenAdapter", e);
	    					LogPrint.LogOut("GroupScreenAdapter", e.toString());
	    				}
		                break;	            	
					};
	           }
	    })
	     .create();
	     
	     dialog.setCanceledOnTouchOutside(true);
	     dialog.show();
	
}
@Override
public void onDialPadHiden()
{

}
@Override
public void onDialPadShown()
{
	
}

@Override
public void refreshOnContactListChange() {
	refreshSideBar_And_SelectedGroup_And_Search();
}
public boolean isEmptyView(){
	boolean ret = true;
	// The tab counts as empty until its root view exists and has at least one child.
	if(mView != null && mView.getChildCount() > 0)ret = false;
	return ret;
}
@Override
public void resetUI() {
	
}

@Override
public void dohideDialpad(boolean animation) {
	hideDialpad(animation); 
}
		
}

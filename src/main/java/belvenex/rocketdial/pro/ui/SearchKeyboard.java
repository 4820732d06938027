/*
 * Shows a popup on-screen keyboard whose typed text drives an incremental contact search. Key taps
 * edit mUserClickedStr and copy it into the input bar. The bar's TextWatcher turns the text into
 * one OneOperation per character, reusing the matching prefix, then starts a DoLookUpAsyncTask.
 * That task searches basesearchlist on a background thread and stores the matches and the
 * characters still available. Back on the UI thread it updates the key grid and notifies
 * RocketDial with the mode. Each new lookup flags the previous task canceled so its results are
 * dropped, and the display orientation sets popup size, key order and anchor.
 */
package belvenex.rocketdial.pro.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import belvenex.rocketdial.pro.Adapters.KeyboardGridAdapter;
import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.data.ContactData;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.datatypes.Contact;
import belvenex.rocketdial.pro.datatypes.SearchTask;
import belvenex.rocketdial.pro.utils.LogPrint;

import java.util.ArrayList;
import java.util.Locale;

/**
 * As a PopupWindow it is displayed through show(Context), which anchors it on the parent view
 * given at construction, and closed through dismiss.
 */
public class SearchKeyboard extends PopupWindow {
	private final static 	String TAG="SearchKeyboard";
	
	/**
	 * The mode decides in categoryContactListOnDialerMode and doInBackground how results are
	 * post-processed; only MODE_CONTACTS produces a sectioned record.
	 */
	public final static int MODE_DIALER    =0;
	public final static int MODE_CONTACTS  =1;
	public final static int MODE_FAVORITES =2;
	public final static int MODE_GROUP     =3;
	
	private int 				mode = MODE_CONTACTS;
	/**
	 * Written by the background lookup and read afterwards; set to null when the lookup returns
	 * nothing.
	 */
	public ArrayList<Contact> 	mTempSearchResult;
	public   ContactData.resultForfunc 			mrecord_forfunc;       
	/**
	 * Set together with mTempSearchResult on the worker thread, then handed to the adapter in
	 * onPostExecute so the keys can reflect which characters still match.
	 */
	public  ArrayList<Character>	mAvaliableCharacterList;          				//i use to store all avaliable character base on search result.
	private ArrayList<String> 		mCurrentShowingArray; 							// i use to store all items of current showing keyboard. it can be number,english,local
	private ArrayList<String>		mNumberArrayList;
	private ArrayList<String>		mEnglishCharacterArrayList;
	private ArrayList<String> 		mLocalCharacterArrayList;
	/**
	 * After onTextChanged completes, entry i corresponds to character i of the bar text,
	 * uppercased; only UI-thread code edits this list.
	 */
	private ArrayList<ContactData.OneOperation> mCurOperationList;     							//to support second search. holds one operation per typed character
	/**
	 * Replaced, not mutated, each time a lookup starts, so the running worker reads a snapshot
	 * that later keystrokes editing mCurOperationList do not touch.
	 */
	private volatile ArrayList<ContactData.OneOperation> mSearchOperationList = new ArrayList<ContactData.OneOperation>();	//copy of the operations handed to the background search
	private String[]   				mNumberStrArray;
	private String[]   				mEnglishCharacterArray;
	private String[]   				mLocalCharacterArray;
	
	/**
	 * Supplied from outside through SetBaseList and passed as the candidate set to each lookup.
	 */
	private ArrayList<Contact> basesearchlist;										// i use to store all qualified data for next search with new input.
	
	/**
	 * After normalization this holds only PORTRAIT or LANDSCAPE; square displays count as
	 * landscape.
	 */
	private int morientation;
	private Rect mTempRect;
	private  LinearLayout mLayout;
	/**
	 * These sizes are in dp and are multiplied by display density in the constructor.
	 */
	private static final int ColumnWidth = 50;  									//each button's width
	private static final int ColumnHeight = 40;  									//each button's height
	private int mColumnCount;
	private int mRowCount;
	private float mWidth;
	private float mHeight;
	private int mDropDownWidth;
	
	private LayoutInflater mInflater;
	private View mView;
	private GridView keyboardgrid;
	private TextView mkeyboard_inputbar;
	private KeyboardGridAdapter mkeyboardadapter;
	/**
	 * Source text of the keyboard; each edit changes it first and then rewrites the input bar from
	 * it.
	 */
	private StringBuffer mUserClickedStr;
	private Context mContext;
	private View parentView;
	
	private OnTextChangedListener changels;
	private TextWatcher 		  mdialpadtextchangedwatcher;
	
	/**
	 * Most recent lookup, kept so the next start can flag it canceled.
	 */
	private DoLookUpAsyncTask mCurrentTask;
	
	/**
	 * Order matters: orientation must be known before initGridKeyboard picks the key arrays, and
	 * the buffer must exist before initInputBar copies it into the bar.
	 */
	public SearchKeyboard(Context context, int mode, final OnTextChangedListener listener,View parentview) {
		super(context);
		mContext = context;
		this.mode = mode;
		changels = listener;

		if(mCurOperationList == null){
			mCurOperationList = new ArrayList<ContactData.OneOperation>();
		}
		parentView = parentview;
		// The context is cast to Activity, so any other Context type throws ClassCastException
		// here.
		Display display=((Activity) context).getWindowManager().getDefaultDisplay();
		if(display.getWidth() == display.getHeight())
			morientation=Configuration.ORIENTATION_SQUARE;
		else
		if(display.getWidth() < display.getHeight())
			morientation=Configuration.ORIENTATION_PORTRAIT;
		else
			morientation=Configuration.ORIENTATION_LANDSCAPE;
		
		// Square displays are folded into landscape, so later checks only separate portrait from
		// everything else.
		if (morientation != Configuration.ORIENTATION_PORTRAIT)
			morientation=Configuration.ORIENTATION_LANDSCAPE;
		if (morientation == Configuration.ORIENTATION_LANDSCAPE)
    		{
			LogPrint.LogOut(TAG, "doFill: Got morentation = LANDSCAPE");
    		}
	    	else{
	    		LogPrint.LogOut(TAG, "doFill: Got morentation = PORTRAIT");
	    	}
		

		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = mInflater.inflate(R.layout.keyboard_layout, null);
		keyboardgrid = (GridView)mView.findViewById(R.id.keyboard_gridview);
		mUserClickedStr = new StringBuffer();

		setContentView(mView);

		float density = context.getResources().getDisplayMetrics().density;
		
		initInputBar();
		initGridKeyboard();
		
		// Portrait gives a vertical strip four keys wide, e.g. density 2.0 gives 4*50*2 = 400 px
		// wide and full height. Landscape gives a band five rows tall, e.g. density 1.5 gives
		// 5*40*1.5 = 300 px high and full width.
		if(
			morientation == Configuration.ORIENTATION_PORTRAIT)
			{
			mColumnCount = 4;
			mWidth =  mColumnCount * ColumnWidth * density;
			
			setWidth((int) mWidth);
			setHeight(LayoutParams.MATCH_PARENT);
			setAnimationStyle(R.style.PopupKeyboardAnimation);
			}
		else
			{
			mRowCount = 5;
			mHeight = mRowCount * ColumnHeight * density;
			
			setWidth(LayoutParams.MATCH_PARENT);
			setHeight((int) mHeight);
	    	setAnimationStyle(R.style.PopupKeyboardAnimation_Land);
			}
		setFocusable(true);
	}
	
	/**
	 * Runs on the worker thread. Only MODE_CONTACTS builds a sectioned record from
	 * mTempSearchResult, using the configured contact sort; every other mode, MODE_GROUP included,
	 * returns null. The argument is not used.
	 */
	public ContactData.resultForfunc categoryContactListOnDialerMode(String strtosearch){
		ContactData.resultForfunc rec = null;
		switch(mode){
			case MODE_DIALER:
				break;
			case MODE_CONTACTS:
				rec = RocketDial.contactdata.util_parseListToSections_for_searchItemAdapter(mTempSearchResult, RD_Configuration.mContactScreenSortBy);
				break;
			case MODE_FAVORITES:
				break;
		}
		return rec;
	}

/**
 * Called on the UI thread from onPostExecute. It gives the adapter the latest available characters
 * and redraws the grid. Any exception, such as a missing adapter, is logged, not thrown.
 */
public void refreshKeypadOnAvaiableCharacters(){
	try{
		if(mkeyboardadapter!=null){
			mkeyboardadapter.setAvaiableCharacterList(mAvaliableCharacterList);
		}
		mkeyboardadapter.notifyDataSetChanged();
		GridView keyboardgrid=this.keyboardgrid;
		
	}catch(Exception e){
		LogPrint.LogException(TAG, e);
	}
}
	
	/**
	 * Called on the worker thread. It searches basesearchlist using the snapshot in
	 * mSearchOperationList, matching only the fields enabled in RD_Configuration, and passes atask
	 * so the search can observe cancellation. A null return clears both result fields so stale
	 * matches do not survive.
	 */
	protected void StartRealSearch(String data, boolean searchallprevious, boolean bAlwaysSearchInBaselist, 
								   SearchTask atask) {
		ContactData.SearchRet ret=RocketDial.contactdata.CAL_curlookupresult(false, true, false, bAlwaysSearchInBaselist,
				data, basesearchlist, mSearchOperationList, false, 0, false,true,
				RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchNAME,
				RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchPHONENUMBER,
				RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchORG,
				RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchEMAIL,
				RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchIM,
				RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchADDRESS,
				RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchNOTE,
				RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchNICKNAME,
				RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchEVENT,
				RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchWEBSITE,
				false, false, false, false, atask, 2, true, false);
		if(ret!=null)
		{
			mTempSearchResult=ret.retlist;
			mAvaliableCharacterList=ret.retcharacter;
		}
		else
		{
			mTempSearchResult=null;
			mAvaliableCharacterList=null;
		}
	}
	
	/**
	 * The buffer is copied into the bar before the watcher is attached, so this first setText does
	 * not start a search.
	 */
	private void initInputBar() {
		mkeyboard_inputbar = (TextView)mView.findViewById(R.id.keyboard_inputbar);
		if(mkeyboard_inputbar != null){
			if(mUserClickedStr != null){
				mkeyboard_inputbar.setText(mUserClickedStr.toString());
			}else{
				mkeyboard_inputbar.setText("");
			}
		}

		mdialpadtextchangedwatcher = new TextWatcher() {

			public void afterTextChanged(Editable s) { }
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
		
			public void onTextChanged(CharSequence s, final int start, final int before, final int count) {
				try{		
					LogPrint.LogOut(TAG,"Keyboard Got s = "+s+" start = "+start +" before="+before + " count =" + count);
						// Skips the no-op event fired when an empty bar is set to empty again.
						if ((count == 0) && (s!=null) && (s.length() == 0) && (before == 0)) {
							LogPrint.LogOut(TAG, "Text is empty and Text not changed, return");
							return;
						}
						// Extra contact data is loaded lazily on the first real change. The flag
						// lives in RocketDial, so later changes skip the load while the flag stays
						// set.
						if (!RocketDial.bSearchUsedDataLoaded) {
							initializeDataBasedonSearchBarFilter();   // load the search data if it is not loaded yet
							RocketDial.bSearchUsedDataLoaded = true;
						}
						
						int len = s.length();
						// Emptied text resets all operations and starts a lookup at once;
						// execution then continues through the general path below, which starts
						// another.
						if(len == 0){
							mCurOperationList.clear();
							searchOnTextChange(false);
						}
						
						// Finds the first position where the text differs from the recorded
						// operations, comparing case-insensitively with each operation's
						// toString(). Example: recorded A,B,C and text ABD give index 2, so C is
						// removed and one D operation is added. If no difference appears within
						// the shorter length, index stays 0; e.g. recorded ABC and text ABCD
						// rebuild all four operations.
						int i = 0;
						int number = Math.min(len, mCurOperationList.size());
						int index = 0;
						for(; i < number; i++){       						//find the first position where the text differs from the recorded operations
							if(!s.toString().substring(i, i + 1).equalsIgnoreCase(mCurOperationList.get(i).toString())){
								index = i;
								break;
							}
						}

						// Index 0 means either the first character changed or no mismatch was
						// seen, and in both cases the list is rebuilt from scratch.
						if(index == 0){
							mCurOperationList.clear();
						}else{
							while(mCurOperationList.size() >index && mCurOperationList.size() != 0){
								mCurOperationList.remove(mCurOperationList.size() - 1);						
							}
						}
						// Each character becomes one uppercase operation, keeping the list size
						// equal to the text length.
						for(int j = index; j < len; j++){
							LogPrint.LogOut(TAG, "the j = " + j + " s.size= " + s.length());
							String inputchara = s.toString().substring(j, j + 1).toUpperCase();
							ContactData.OneOperation op = RocketDial.contactdata.new OneOperation(inputchara, 2);
							mCurOperationList.add(op);	
						}
						
						boolean alwaysinbase = false;
						
						// The listener is told after the lookup starts. Exceptions anywhere in
						// this handler are only printed and not rethrown.
						searchOnTextChange(alwaysinbase);
						changels.OnTextChanged(s.toString());
				}
				catch(Exception e3){
					e3.printStackTrace();
				}														
			}
		};

		mkeyboard_inputbar.addTextChangedListener(mdialpadtextchangedwatcher);		
	}

	/**
	 * Without animation, the style is set to 0 before dismissing; show() sets the style again on
	 * each display.
	 */
	public void dismiss(boolean animation){ 
		if(animation){
			dismiss();
		}else{
			setAnimationStyle(0);
			dismiss();
		}
	}

	/**
	 * Loads each extra data kind into RocketDial.contactdata only when its match flag is on, so
	 * lookups can search it. One try covers every load, so an exception stops the remaining ones.
	 */
	public void initializeDataBasedonSearchBarFilter(){
		try {
			if(RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchEMAIL) 
				RocketDial.contactdata.DB_Fill_Emaillist_Global(mContext);
			if(RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchIM) 
				RocketDial.contactdata.DB_Fill_IMList_Global(mContext);
			if(RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchADDRESS) 
				RocketDial.contactdata.DB_Fill_Addresslist_Global(mContext, true);
			if(RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchORG) 
				RocketDial.contactdata.DB_Fill_Orgnization_Global(mContext);
			if(RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchNOTE) 
				RocketDial.contactdata.DB_Fill_NoteList_Global(mContext);
			if(RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchNICKNAME) 
				RocketDial.contactdata.DB_Fill_NickNamelist_Global(mContext);
			if(RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchWEBSITE) 
				RocketDial.contactdata.DB_Fill_WebsiteList_Global(mContext);
			if(RD_Configuration.m_Config_SearchBox__SEARCHSCREE_matchEVENT) 
			RocketDial.contactdata.DB_Fill_Events_Global(mContext);
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Wraps startLookupTask with the current buffer and logs any exception, so UI-thread callers
	 * never see a throw.
	 */
	public void searchOnTextChange(boolean alwaysinBaselist){
		boolean searchallprevious = true;
		try {
			
			
			startLookupTask(mUserClickedStr, searchallprevious, alwaysinBaselist);
			
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}
	
	/**
	 * The buffer argument is only logged; the lookup input is the operation snapshot taken below.
	 */
	public void startLookupTask(StringBuffer strbuilder, boolean searchallprevious, boolean alwaysInBaseList) {
		try {
			LogPrint.LogOut(TAG, "refreshPhoneNumberScreenwithLookup called for string: " + strbuilder.toString());

			try {
				// The previous task is flagged three ways: StopRefresh, its SearchTask's canceled
				// flag, and AsyncTask.cancel(false). That call lets background work finish without
				// interruption but keeps onPostExecute from running.
				if (mCurrentTask != null) {
					mCurrentTask.StopRefresh = true;
					if (mCurrentTask.mtask != null)
						mCurrentTask.mtask.canceled = true;
					

					mCurrentTask.cancel(false);
					
					
				}
				
				
								
				// The snapshot must be taken before execute so the worker sees the operations as
				// they were at this keystroke.
				mSearchOperationList = new ArrayList<ContactData.OneOperation>(mCurOperationList);
				mCurrentTask = new DoLookUpAsyncTask();							
				String	str_alwasyInBase = "false";
				if (alwaysInBaseList)
					str_alwasyInBase = "true";	
				// The first parameter is null; the second carries the always-in-base flag as the
				// string true or false, which doInBackground parses back.
				mCurrentTask.execute(new String[]{null,str_alwasyInBase});
				
			} catch (Exception e1) {
				LogPrint.LogException(TAG, e1);
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}

	}
	
	/**
	 * Vibrates for the configured interval, in milliseconds, on every key tap and long press.
	 */
	protected void VibrateKey() {
		Vibrator v = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);	
		v.vibrate(RD_Configuration.m_Config_VibrateInterval);		
	}

	private void initGridKeyboard(){								//add action listener with each keyboard key.

		// A long press handles the switch keys like a tap and clears the whole buffer and bar on
		// delete. For any other key with a command it still returns true, which consumes the
		// press, so no tap follows and nothing is typed.
		View.OnLongClickListener longls = new View.OnLongClickListener() {

			public boolean onLongClick(View v){
				VibrateKey();
				KeyboardGridAdapter.ViewHolder holder = (KeyboardGridAdapter.ViewHolder) v.getTag();
				if(holder == null){
					LogPrint.LogOut(TAG, "Did not find any holder ... return ");
					return false;
				}
				String command = holder.cmdstr;
				if(command != null){
					if(command.equals("123")){
						doSwitchKeyboardToNumberKeyboard();
					}else if(command.equals("ABC")){
						doSwitchKeyboardToEnglishCharacterKeyboard();
					}else if(command.equals("\u0410\u0411\u0412")){
						doSwitchKeyboardToLocalKeyboard();
					}else if(command.equals("<<")){
						if(mUserClickedStr.length()>0)
							mUserClickedStr.delete(0, mUserClickedStr.length());
						// Setting the bar fires the TextWatcher, which resets the operations and
						// searches again.
						mkeyboard_inputbar.setText("");
					}
					return true;
				}
				return false;
			}
		};

		View.OnClickListener ls = new View.OnClickListener(){

			// Switch keys only change the shown list. Other keys edit mUserClickedStr, which is
			// copied to the bar, and the bar's watcher runs the search.
			public void onClick(View v) {
				VibrateKey();
				
				KeyboardGridAdapter.ViewHolder holder = (KeyboardGridAdapter.ViewHolder) v.getTag();
				if(holder == null){
					LogPrint.LogOut(TAG, "Did not find any holder ... return ");
					return;
				}
				String command = holder.cmdstr;
				if(command == null){
					return;
				}else{													//switch keys change the keyboard, the others edit the input.
					if(command.equals("123")){
						doSwitchKeyboardToNumberKeyboard();
					}else if(command.equals("ABC")){
						doSwitchKeyboardToEnglishCharacterKeyboard();
					}else if(command.equals("\u0410\u0411\u0412")){
						doSwitchKeyboardToLocalKeyboard();
					}else if(command.equals("<<")){
						// delete the last character here
						if(mUserClickedStr.length()>0)
							mUserClickedStr.delete(mUserClickedStr.length()-1, mUserClickedStr.length());
					}else if(command.equals("_")){          // special handle underline
						// The underscore key types a space, so the search receives a space.
						mUserClickedStr.append(" ");
			      }else{													// other's appened to user clicked str
						mUserClickedStr.append(command);
					}	
					mkeyboard_inputbar.setText(mUserClickedStr.toString());   // update all changes, one by one
				}
				
			}
		};
		mkeyboardadapter = new KeyboardGridAdapter(mContext, ls, longls);
		
		// The layout follows the default locale language or the configured T9 value. The ru check
		// runs first, then uk, and anything else falls back to the English arrays.
		Locale loc=Locale.getDefault();
		String language=null;
		if(loc!=null)
		{
			language=loc.getLanguage();
		}

		if((language != null && language.equals("ru"))
			|| RD_Configuration.m_Config_CurrentT9Language == 2)
			configToRussianKeyboard();
		else
		if(
			(language != null &&  language.equals("uk"))
			|| RD_Configuration.m_Config_CurrentT9Language == 17)
			configToUkraineKeyboard();
		else
			configToEnglishKeyboard();

		// The arrays are copied into lists because the adapter displays lists.
		mEnglishCharacterArrayList = new ArrayList<String>();
		for(int i=0; i<mEnglishCharacterArray.length; i++){
			mEnglishCharacterArrayList.add(mEnglishCharacterArray[i]);
		}

		mLocalCharacterArrayList = new ArrayList<String>();
		for(int i=0; i<mLocalCharacterArray.length; i++){
			mLocalCharacterArrayList.add(mLocalCharacterArray[i]);
		}

		mNumberArrayList = new ArrayList<String>();
		for(int i=0; i<mNumberStrArray.length; i++){
			mNumberArrayList.add(mNumberStrArray[i]);
		}

		// The local list is shown first; under the English configuration it holds the same keys as
		// the English list.
		mCurrentShowingArray = mLocalCharacterArrayList;
		mkeyboardadapter.setList(mLocalCharacterArrayList);
		keyboardgrid.setAdapter(mkeyboardadapter);
		
	}
	
	/**
	 * The local and English arrays are the same array here, and the number array has no key back
	 * to a local list, only ABC. Landscape puts the switch and delete keys at different positions
	 * than portrait.
	 */
	private void configToEnglishKeyboard(){								// configure for english
		mNumberStrArray = new String[]{"0","1","2","3","4","5","6","7","8","9","@","(",")","-","+",",","*","_","ABC", "<<"};
		if(morientation == Configuration.ORIENTATION_PORTRAIT)
			mLocalCharacterArray = new String[]{"A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z","123","*","_","<<"};
		else
			mLocalCharacterArray = new String[]{"A","B","C","D","E","F","G","H","<<","I","J","K","L","M","N","O","P","123","Q","R","S","T","U","V","W","X","_","Y","Z","*"};
		mEnglishCharacterArray = mLocalCharacterArray;
	}
	
  /**
   * Both the number and English arrays carry the escaped three-character label bound to
   * doSwitchKeyboardToLocalKeyboard, so the user can return to the local layout.
   */
  private void configToUkraineKeyboard(){                  // configure for ukrainian
  	mNumberStrArray = new String[]{"0","1","2","3","4","5","6","7","8","9","@","(",")","-","+",",","*","_","ABC", "<<", "\u0410\u0411\u0412"};
  	if(morientation == Configuration.ORIENTATION_PORTRAIT)
  		mLocalCharacterArray = new String[]{"\u0410","\u0411","\u0412","\u0413","\u0490","\u0414","\u0415","\u0404","\u0416","\u0417","\u0418","\u0406","\u0407","\u0419","\u041a","\u041b","\u041c","\u041d","\u041e","\u041f","\u0420","\u0421","\u0422","\u0423","\u0424","\u0425","\u0426","\u0427","\u0428","\u0429","\u042c","\u042e","\u042f","123","ABC","_","<<"};
  	else
  		mLocalCharacterArray = new String[]{"\u0410","\u0411","\u0412","\u0413","\u0490","\u0414","\u0415","\u0404","<<","\u0416","\u0417","\u0418","\u0406","\u0407","\u0419","\u041a","\u041b","123","\u041c","\u041d","\u041e","\u041f","\u0420","\u0421","\u0422","\u0423","_","\u0424","\u0425","\u0426","\u0427","\u0428","\u0429","\u042c","\u042e","ABC","\u042f"};
  	
  	
  	if(morientation == Configuration.ORIENTATION_PORTRAIT)
  		mEnglishCharacterArray = new String[]{"123", "\u0410\u0411\u0412", "_", "<<", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
	else
  		mEnglishCharacterArray = new String[]{"A", "B", "C", "D", "E", "F", "G", "H","<<", "I", "J", "K", "L", "M", "N", "O", "P", "123", "Q", "R", "S", "T", "U", "V", "W", "X","\u0410\u0411\u0412", "Y", "Z", "*", "_"};

	}

  /**
   * Same structure as the uk layout, but the portrait English array puts its switch keys last,
   * while the uk one puts them first.
   */
  private void configToRussianKeyboard(){                  // configure for russian
  	mNumberStrArray = new String[]{"0","1","2","3","4","5","6","7","8","9","@","(",")","-","+",",","*","_","ABC", "<<", "\u0410\u0411\u0412"};
  	if(morientation == Configuration.ORIENTATION_PORTRAIT)
  		mLocalCharacterArray = new String[]{"\u0410","\u0411","\u0412","\u0413","\u0414","\u0415","\u0401","\u0416","\u0417","\u0418","\u0419","\u041a","\u041b","\u041c","\u041d","\u041e","\u041f","\u0420","\u0421","\u0422","\u0423","\u0424","\u0425","\u0426", "\u0427", "\u0428", "\u0429", "\u042a", "\u042b", "\u042c", "\u042d", "\u042e", "\u042f", "123","ABC","_","<<"};
  	else
  		mLocalCharacterArray = new String[]{"\u0410","\u0411","\u0412","\u0413","\u0414","\u0415","\u0401","\u0416","<<","\u0417","\u0418","\u0419","\u041a","\u041b","\u041c","\u041d","\u041e","123","\u041f","\u0420","\u0421","\u0422","\u0423","\u0424","\u0425","\u0426","ABC","\u0427", "\u0428", "\u0429", "\u042a", "\u042b", "\u042c", "\u042d", "\u042e", "_","\u042f","*"};
  	
  	
  	if(morientation == Configuration.ORIENTATION_PORTRAIT)
  		mEnglishCharacterArray = new String[]{"A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z","123","\u0410\u0411\u0412","_","<<"};
	else
  		mEnglishCharacterArray = new String[]{"A", "B", "C", "D", "E", "F", "G", "H","<<", "I", "J", "K", "L", "M", "N", "O", "P", "123", "Q", "R", "S", "T", "U", "V", "W", "X","\u0410\u0411\u0412", "Y", "Z", "*", "_"};

	}

  /**
   * Each switch method updates mCurrentShowingArray and the adapter list, then redraws; typed text
   * and search state are untouched.
   */
  protected void doSwitchKeyboardToLocalKeyboard() {	
		mCurrentShowingArray = mLocalCharacterArrayList;
		mkeyboardadapter.setList(mLocalCharacterArrayList);
		mkeyboardadapter.notifyDataSetChanged();
	}

	protected void doSwitchKeyboardToEnglishCharacterKeyboard() {
		mCurrentShowingArray = mEnglishCharacterArrayList;
		mkeyboardadapter.setList(mEnglishCharacterArrayList);
		mkeyboardadapter.notifyDataSetChanged();
	}

	protected void doSwitchKeyboardToNumberKeyboard() {
		mCurrentShowingArray = mNumberArrayList;
		mkeyboardadapter.setList(mNumberArrayList);
		mkeyboardadapter.notifyDataSetChanged();
	}
	
	/**
	 * The lookup reads this field when its background work starts, not when it is queued.
	 */
	public void SetBaseList(ArrayList<Contact> baselist){
		basesearchlist = baselist;
	}

	/**
	 * Checks the visible bar text, not mUserClickedStr.
	 */
	public boolean containsValidStr() {
		if(mkeyboard_inputbar != null && mkeyboard_inputbar.getText().toString().length() > 0){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Clearing the bar fires the watcher, which resets operations and searches, unless the bar was
	 * already empty, in which case the watcher returns early.
	 */
	public void clearUserClickedStr() {
		
		if(mUserClickedStr != null && mUserClickedStr.length() > 0){
			mUserClickedStr.delete(0, mUserClickedStr.length());
		}
		if(mkeyboard_inputbar != null){
			mkeyboard_inputbar.setText("");
		}
	}
	
	/**
	 * Measures the display again on each show so the animation and anchor match the current
	 * orientation. Width, height and key arrays keep the values set in the constructor. After
	 * showing, a lookup runs on the current operations so results are fresh.
	 */
	public void show(Context context) {
		Display display=((Activity) context).getWindowManager().getDefaultDisplay();
		if(display.getWidth() == display.getHeight())
			morientation=Configuration.ORIENTATION_SQUARE;
		else
		if(display.getWidth() < display.getHeight())
			morientation=Configuration.ORIENTATION_PORTRAIT;
		else
			morientation=Configuration.ORIENTATION_LANDSCAPE;
		// The animation is picked before square is folded into landscape; square still gets the
		// landscape style because it is not portrait.
		if(morientation == Configuration.ORIENTATION_PORTRAIT)
	    	setAnimationStyle(R.style.PopupKeyboardAnimation);
	    else
	    	setAnimationStyle(R.style.PopupKeyboardAnimation_Land);
			
		if (morientation != Configuration.ORIENTATION_PORTRAIT)
			morientation=Configuration.ORIENTATION_LANDSCAPE;
		if (morientation == Configuration.ORIENTATION_LANDSCAPE)
    		{
			LogPrint.LogOut(TAG, "doFill: Got morentation = LANDSCAPE");
    		}
	    	else{
	    		LogPrint.LogOut(TAG, "doFill: Got morentation = PORTRAIT");
	    	}

		// Portrait anchors on the right edge, vertically centered; landscape anchors at the
		// bottom, horizontally centered.
		if(morientation == Configuration.ORIENTATION_PORTRAIT)
	    	showAtLocation(parentView,Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 0);
	    else
	    	showAtLocation(parentView,Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		
		searchOnTextChange(false);

	}

	public String getUserClickedStr(){
		return mUserClickedStr.toString();
	}

	/**
	 * Replaces the buffer with a new one holding str. Setting the bar then fires the watcher,
	 * which rebuilds the operations and searches.
	 */
	public void setText(String str){
		mUserClickedStr = new StringBuffer();
	   mUserClickedStr.append(str);
		if(mkeyboard_inputbar != null){
			mkeyboard_inputbar.setText(mUserClickedStr.toString());
		}
	}

	public String getText() {
		return (mUserClickedStr==null)?null:mUserClickedStr.toString();
	}
	
  /**
   * Implemented by the owner and called on the UI thread after each non-trivial text change, with
   * the full bar text.
   */
  public interface OnTextChangedListener
  {
	  public void OnTextChanged(String text);
  }
  
  /**
   * Each instance runs one lookup; results are applied only if its SearchTask was not flagged
   * canceled by a newer lookup.
   */
  class DoLookUpAsyncTask extends AsyncTask<String, Integer, String>
  	{
	/**
	 * Created inside doInBackground, so it stays null until the worker starts; the UI thread can
	 * only flag cancellation on it after that.
	 */
	private SearchTask mtask;
	/**
	 * Set by startLookupTask when a newer lookup replaces this task.
	 */
	boolean StopRefresh=false;

	@Override 
	protected String doInBackground(String... params) {
		// params[0] arrives as null from startLookupTask; the real input is mSearchOperationList.
		String data=params[0];
		String searchall=params[1];
		boolean balwaysSearchInBaseList = false;
		if ((searchall != null) && (searchall.equals("true")))
			balwaysSearchInBaseList = true;

		mtask = new SearchTask();
		mtask.canceled = false;		

		StartRealSearch(data, true, balwaysSearchInBaseList, mtask);
		// Stops before post-processing when a newer lookup canceled this one during the search.
		if ((mtask == null) || (mtask.canceled == true))
			return null;
		
		// Only MODE_CONTACTS yields a record, so for other modes mrecord_forfunc is overwritten
		// with null.
		ContactData.resultForfunc rec=categoryContactListOnDialerMode(data);
		if((rec!=null)&&(mode == MODE_DIALER))
				mTempSearchResult = rec.sortedlist;
    mrecord_forfunc=rec; 	
		
		
		return null;
		}

	/**
	 * Runs on the UI thread. Results of a canceled task are dropped, so only an uncanceled lookup
	 * redraws the keys and notifies RocketDial with this keyboard's mode.
	 */
	@Override protected void onPostExecute(String result) {
		
			if ((mtask==null)||(mtask.canceled == true))
				return;
		
			refreshKeypadOnAvaiableCharacters();
			RocketDial.doVirtualKeyboardSearchDone(mode);		
		}	
} 
}

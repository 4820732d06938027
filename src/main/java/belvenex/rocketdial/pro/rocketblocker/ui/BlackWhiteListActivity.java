/*
 * Two-page tabbed screen showing the black list on page 0 and the white list on page 1. A
 * FragmentPagerAdapter gives each page a Fragment_BlackWhitePrivateCursorList in mode 0 or 1.
 * Tapping a tab label switches the pager. Each page change slides a cursor image between the
 * halves of the screen and updates currTextIndex, which the batch-mode button reads to choose its
 * fragment. InitImageView must run before InitViewPager, because the page-change listener captures
 * offset and bmpWidth when it is constructed. Activity results are passed on to the list
 * fragments.
 */
package belvenex.rocketdial.pro.rocketblocker.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.rocketblocker.ui.uisupport.Fragment_BlackWhitePrivateCursorList;
import belvenex.rocketdial.pro.utils.LogPrint;

public class BlackWhiteListActivity extends FragmentActivity{
    
	private static final String TAG = "BlackWhiteListActivity";
    
    /*page 0 is the black list, page 1 is the white list.*/
	private static final int INDEX_BLACK_LIST = 0;
    private static final int INDEX_WHITE_LSIT = 1;
    /**
     * Index of the selected page. It is changed only in onPageSelected and starts at 0 to match
     * the pager's first page.
     */
    private int currTextIndex = 0;
    private ViewPager mViewPager;
    
    private TextView mBlackText;
    private TextView mWhiteText;
    
    private ImageView mCursor;// 图片游标
    /**
     * Left margin that centers the cursor image within one tab, which is half the screen width.
     */
    private int offset = 0;
    private int bmpWidth;// 动画图片宽度
    
    private ImageButton black_white_list_batchmode;
    
    private ImageButton black_while_listtopbar_backbutton;
    
    /**
     * Both references are filled by the adapter and stay null until the pager creates or restores
     * that page.
     */
    protected Fragment_BlackWhitePrivateCursorList mBlackListFragment;
    protected Fragment_BlackWhitePrivateCursorList mWhiteListFragment;

  
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (RD_Configuration.b_Config_EnableFullScreenMode){
    	  getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
    	  WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if(!RD_Configuration.b_Config_EnableAutoRotation){
    	  setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	  setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
    	  if(RD_Configuration.b_Config_UseHardwareAcceleration){
    	    getWindow().setFlags(
    	    		WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, 
    	    		WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    	  }
        }
        Intent intent = getIntent();
        if (intent != null) {
        	setContentView(R.layout.black_white_list_activity);
        	InitTopBar();
        	InitImageView();
        	InitTextView();
        	InitViewPager();
        }
        
    }
    
    private void InitTopBar(){
		black_white_list_batchmode = (ImageButton)findViewById( R.id.black_white_list_settings );
		// The batch-mode button starts hidden. When shown, it toggles batch mode on the current
		// page's fragment, and any index other than the white list selects the black list. A null
		// fragment throws and is only logged.
		black_white_list_batchmode.setVisibility(View.GONE);
		black_white_list_batchmode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try{
					if (currTextIndex == INDEX_WHITE_LSIT){
						mWhiteListFragment.switchBatchMode();
					}
					else{
						mBlackListFragment.switchBatchMode();
					}
				}
				catch (Exception e){
					LogPrint.LogException(TAG, e);
				}
			}
		});
		
		
		black_while_listtopbar_backbutton = (ImageButton)findViewById( R.id.black_while_listtopbar_backbutton );
		black_while_listtopbar_backbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The top-bar back button behaves exactly like the system back key.
				onBackPressed();
			}
		});
		
    }
    
    private void InitTextView(){
    	mBlackText = (TextView) findViewById(R.id.tab_black);
		mWhiteText = (TextView) findViewById(R.id.tab_white);

		// A tab click only moves the pager; the cursor animation and currTextIndex update then
		// follow from onPageSelected.
		mBlackText.setOnClickListener(new TextTabOnClickListener(INDEX_BLACK_LIST));
		mWhiteText.setOnClickListener(new TextTabOnClickListener(INDEX_WHITE_LSIT));
    }
    
    /**
     * set a onclick listener for index for selected view 
     */
    public class TextTabOnClickListener implements View.OnClickListener {
    	/**
    	 * Page index this tab switches to when clicked.
    	 */
    	private int index = 0;
    	
    	public TextTabOnClickListener(int i) {
    		index = i;
    	}
    	
    	public void onClick(View v) {
    		mViewPager.setCurrentItem(index);
    	}
    }
    
    /**
     * getItem builds a new fragment only when the pager asks for one. The black/white fields are
     * set in instantiateItem, which also covers fragments the pager restores. Until then they stay
     * null, and every position other than the white list gets a black-list fragment.
     */
    private FragmentPagerAdapter mPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
		      
	  @Override
	   public Fragment_BlackWhitePrivateCursorList getItem(int pos) {
		   Fragment_BlackWhitePrivateCursorList result;
		   switch (pos) {
		     case INDEX_WHITE_LSIT :
		       result = new Fragment_BlackWhitePrivateCursorList();
		       result.setFragmentMode(1);	  
		       mWhiteListFragment = result;
		       break;
		     default:
			   result = new Fragment_BlackWhitePrivateCursorList();
			   result.setFragmentMode(0);	
			   mBlackListFragment = result;	
			   break;
		  }
		   return result;
	  }

	  @Override
	  public Object instantiateItem(ViewGroup container, int pos) {
		  Fragment_BlackWhitePrivateCursorList f = (Fragment_BlackWhitePrivateCursorList) super.instantiateItem(container, pos);
		  if (pos == INDEX_WHITE_LSIT) mWhiteListFragment = f; else mBlackListFragment = f;
		  return f;
	  }

	  @Override
	  public int getCount() {
		  // Fixed at two pages, matching the two tab indices.
		  return 2;
	  }
    };

    private void InitViewPager(){
    	mViewPager = (ViewPager) findViewById(R.id.view_pager);
		mViewPager.setAdapter(mPagerAdapter);
		// Starting on page 0 keeps the pager consistent with currTextIndex and the cursor's
		// initial position.
		mViewPager.setCurrentItem(0);
		// The listener is created here, after InitImageView, so its length field captures the
		// final offset and bmpWidth.
		mViewPager.setOnPageChangeListener(new OnPageChangeListenerEx());
    }
 
    private void InitImageView(){
    	mCursor = (ImageView) findViewById(R.id.cursor);
		// The drawable is decoded only to measure its width for the cursor layout.
		bmpWidth = BitmapFactory.decodeResource(getResources(), R.drawable.cursor).getWidth();
		// 获取分辨率神屏宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// With a screen 1080 pixels wide and a cursor 200 wide: (540 - 200) / 2 = 170, so the
		// cursor sits centered in the left half.
		offset = (screenW / 2 - bmpWidth) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		mCursor.setImageMatrix(matrix);
    }
   

	public class OnPageChangeListenerEx implements ViewPager.OnPageChangeListener{
		/**
		 * One tab width computed from the cursor metrics. With offset 170 and width 200 it is 170
		 * * 2 + 200 = 540, half of the 1080 screen.
		 */
		int length = offset * 2 + bmpWidth;
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		
		@Override
		public void onPageSelected(int selected) {
			Animation animation = null;
			switch (selected) {
			case INDEX_WHITE_LSIT:
				// An animation is built only when moving from the other page. Re-selecting the
				// same page leaves animation null, so nothing moves.
				if (currTextIndex == INDEX_BLACK_LIST) {
					animation = new TranslateAnimation(offset, length, 0, 0);
				}
				break;
			case INDEX_BLACK_LIST:
				if (currTextIndex == INDEX_WHITE_LSIT) {
					animation = new TranslateAnimation(length, 0, 0, 0);
				}
				break;
			} 
			// The index is updated before the early return, so it stays correct even when no
			// animation runs.
			currTextIndex = selected;
			if (animation == null) return;
			animation.setFillAfter(true);// True:图片停在动画结束位置  
			// Each slide lasts 300 milliseconds.
			animation.setDuration(300);  
			mCursor.startAnimation(animation);  
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogPrint.LogOut(TAG, "We Got Acticity Result !!, requestCode = " + requestCode + " resultCode= " + resultCode);
		boolean gotit = false;
		// Whenever the white-list fragment exists, it receives the result and the black-list
		// fragment is not called. The black list gets results only while the white one is still
		// null.
		if (mWhiteListFragment != null){    // handle first !
			mWhiteListFragment.doActivityResult(requestCode, resultCode, data);
			gotit = true;
		}
		if ((!gotit) && (mBlackListFragment != null)){
			mBlackListFragment.doActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}	
		
}

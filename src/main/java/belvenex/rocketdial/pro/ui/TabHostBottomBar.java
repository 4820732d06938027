package belvenex.rocketdial.pro.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.utils.LogPrint;

import java.util.ArrayList;

/**
 * TabHostBottomBar is the view in the bottom bars, it contains a centain 
 * number of TabImageButton which can response user's touch evernt and swtich
 * the screen if necessary.
 *
 */
public class TabHostBottomBar extends LinearLayout {
	
	/**
	 * The tab index doubles as the ViewPager page index, and mCurrentScreen is the selected one.
	 */
	private static final String TAG = "BottomBarView";
	private int mTabNum;
	private Context mContext;
	private ArrayList<Integer> imgids_screen0;
	private ArrayList<View.OnTouchListener> listener_screen0;
	private ArrayList<ImageButton> mButtonlist;
	private int mCurrentScreen;
	private int mBackgroundResId;
	private Drawable mDrawable;
	private Drawable mTransparentDrawable;
	private Rect outRect;

	
	/**
	 * mContext must be a RocketDial, because skin drawables are loaded through a cast to it.
	 */
	public TabHostBottomBar(Context context,int tabnumber, int resId) {
		super(context);
		mContext = context;
		mTabNum = tabnumber;
		mBackgroundResId = resId;
		doInit();
	}

	private void doInit(){
		setOrientation(LinearLayout.HORIZONTAL);		
		mButtonlist = new ArrayList<ImageButton>(mTabNum);
		imgids_screen0 = new ArrayList<Integer>(mTabNum);
		listener_screen0 = new ArrayList<View.OnTouchListener>(mTabNum);
		
	}
	
	/**
	 * initailize one tabimagebutton and addview in to the TabHostbottombar
	 * @param index: the index of imagebutton
	 * @param imgid : image id of image button 
	 * @param TABID : a tag of that imge button, which can be retrieved by getCurrenttabTag()
	 * @param listener : the touch event
	 */
	public void addImageButton(final int index, int imgid, int tabimgid, final String TABID, View.OnTouchListener listener){
		
		// The index is used as the insert position in all three lists, so buttons must be added in
		// order 0..n-1 or the add throws. addView, however, always appends, so the on-screen order
		// is the call order.
		TabImageButton button = new TabImageButton(mContext);
		
		imgids_screen0.add(index, imgid);
		listener_screen0.add(index, listener);
				
		button.setTag(TABID);
		button.setIndex(index);
		button.setBackgroundImageId(tabimgid);
		button.setBackgroundResource(android.R.color.transparent);
		
		button.setImageDrawable(((RocketDial)(mContext)).mSkinResource.getDrawable(imgid));		
		button.setOnTouchListener(listener);
    	
    	// Weight 1 with FILL_PARENT splits the bar width equally among the tabs.
    	button.setLayoutParams(new LinearLayout.LayoutParams(
    			LinearLayout.LayoutParams.FILL_PARENT,
    			LinearLayout.LayoutParams.WRAP_CONTENT,
    			1));
    	
    	mButtonlist.add(index, button);
    	
    	addView(button);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		LogPrint.LogOut(TAG, "dispatchDraw... TabHostBottomBar = "+mDrawable);
		// The background drawable is loaded once, on the first draw, and then cached.
		if(mDrawable == null){
			long old = System.currentTimeMillis();
			mDrawable = ((RocketDial)(mContext)).mSkinResource.getDrawable(mBackgroundResId);
			long now = System.currentTimeMillis();
			LogPrint.LogOut(TAG, "Get TabHostBottomBar Drawable used time = "+(now-old));

		}
		
		// The bounds are captured once, so later size changes keep the first drawing rect.
		if(outRect == null){
			outRect = new Rect();
			getDrawingRect(outRect);
		}
		
		mDrawable.setBounds(outRect);
		mDrawable.draw(canvas);
		
		// The background is drawn before the children so the buttons appear on top of it.
		super.dispatchDraw(canvas);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
	}
	/**
	 * get the current selected tab tag
	 * @return current selected tab's tag
	 */
	public String getCurrentTabTag(){
		
		// Throws if mCurrentScreen is not a valid button index, e.g. when no buttons exist.
		return (String) mButtonlist.get(mCurrentScreen).getTag();
}
	/**
	 * return the target index of the imagebutton by tag
	 * @param targettag: target tag
	 * @return
	 */
	public int getTargetIndexByTag(String targettag){
		// The last button with a matching tag wins. An unknown tag gives 0, the first tab, which
		// cannot be told apart from a real match at index 0.
		try{
			int target =0;
			for (int i=0; i<mButtonlist.size();i++){
				TabImageButton button = (TabImageButton) mButtonlist.get(i);
				String currentag = (String) button.getTag();
				if (currentag != null && currentag.equals(targettag)){
					target = i;
				}
			}
			return target;
		}catch (Exception ex){
			LogPrint.LogException(TAG, ex);
		}
		return 0;
	}
	
	public void setTabSelectedbyTag(String targetTag){
		try{
			int targetscreen =0;
			for (int i=0; i<mButtonlist.size();i++){
				TabImageButton button = (TabImageButton) mButtonlist.get(i);
				String currentag = (String) button.getTag();
				if (currentag != null && currentag.equals(targetTag)){
					targetscreen = i;
				}
			}
			// This stays 0 when no tag matches.
			mCurrentScreen = targetscreen;
			LogPrint.LogOut(TAG, "onDraw: Current Selected Screen: "+mCurrentScreen);	
			//refresh the tabhost buttons once the current tab changed
			for (ImageButton button : mButtonlist){
				button.invalidate();
			}	
		}catch (Exception ex){
			LogPrint.LogException(TAG, ex);
		}

	}
	
	public void setCurrentTab(int index) {
		try{
			mCurrentScreen = index;
			LogPrint.LogOut(TAG, "onDraw: Current Selected Screen: "+mCurrentScreen);	
			//refresh the tabhost buttons once the current tab changed
			for (ImageButton button : mButtonlist){
				button.invalidate();
			}	
		}catch (Exception ex){
			LogPrint.LogException(TAG, ex);
		}		
	}
	
	/**
	 * Inner class so it can read mCurrentScreen and mContext from the bar.
	 */
	private class TabImageButton extends ImageButton{
		
		private int mIndex;
		private Drawable mBackDrawable;
		private int mBackgroundImageId;
		private Rect outRect;

		/**
		 * set index of the tabimagebutton
		 * @param index
		 */
		public void setIndex( int index){
			mIndex = index;
		}

		public TabImageButton(Context context) {
			super(context);
		}
		
		/**
		 * You can set the background image of this tabimagebutton, normaly it
		 * can be the icon referred to this tabimgebutton.
		 * @param id : the background id
		 */
		public void setBackgroundImageId( int id){
			mBackgroundImageId = id;
		}
		
		@Override
		protected void onDraw(Canvas canvas) {
	
			// Only the selected button loads and draws its highlight behind the icon; unselected
			// ones draw just the icon.
			if(mIndex == mCurrentScreen){
				LogPrint.LogOut(TAG, "onDraw : Draw selected Image Button ,index: "+mIndex);
								
				if(mBackDrawable == null){
					long old = System.currentTimeMillis();
					mBackDrawable = ((RocketDial)(mContext)).mSkinResource.getDrawable(mBackgroundImageId);
					long now = System.currentTimeMillis();
					LogPrint.LogOut(TAG, "Get TabImageButton Drawable used time = "+(now-old));

				}

				if(outRect == null){
					outRect = new Rect();	
					getDrawingRect(outRect);
				}				
				mBackDrawable.setBounds(outRect);
				mBackDrawable.draw(canvas);				
			}else{
				LogPrint.LogOut(TAG, "onDraw : Draw UNselected Image Button ,index: "+mIndex);
			}
			super.onDraw(canvas);			
		}		
	}
}

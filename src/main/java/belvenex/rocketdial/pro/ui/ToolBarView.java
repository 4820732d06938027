/*
 * Builds a toolbar that shows either a search box or a row of four image buttons. Both are
 * children of one FrameLayout, and switchToScreen toggles their visibility. doInit creates both
 * children in the constructor: the search box holds a search icon, a hint text view and a
 * call-history filter button, and the button row holds four equal-width ImageButtons. Callers
 * register icons and click listeners for each screen with addImageButton, then call
 * switchToScreen. Screen 0 shows the search box; any other index loads the stored screen-1 icons
 * and listeners into the buttons and shows the row.
 */
package belvenex.rocketdial.pro.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.utils.LogPrint;

public class ToolBarView extends FrameLayout {
  private static final String TAG = "ToolBarView";
  /**
   * Used to build every child view. doInit casts it to RocketDial, so the view must be created
   * with that activity as its context, or the constructor throws ClassCastException.
   */
  private Context mContext;
  
  private ImageButton mButton1;
  private ImageButton mButton2;
  private ImageButton mButton3;
  private ImageButton mButton4;
  
  /**
   * Icon resource ids for the four buttons, indexed 0 to 3 and filled by addImageButton; slots
   * never set stay 0. Screen 0 uses the screen0 arrays, and every other screen index shares the
   * screen1 arrays.
   */
  private int[] imgids_screen0 = new int[4];
  private int[] imgids_screen1 = new int[4];
  /**
   * Click listeners paired slot by slot with the icon ids above. A null slot clears that button's
   * listener when switchToScreen applies the array.
   */
  private OnClickListener[] listener_screen0 = new OnClickListener[4];
  private OnClickListener[] listener_screen1 = new OnClickListener[4];
  
  private int mCurrentScreen;
  
  private ImageView mSearchButton;
  private ImageView mFilterCallHistoryButton;
  private TextView mSearchTextView;
  
  private OnClickListener mFilterButtonLs;
  private OnClickListener searchBarListener;
  
  public ToolBarView(Context context) {
    super(context);
    mContext = context;
    doInit();
  }

  public ToolBarView(Context context, AttributeSet attrs) {
    super(context, attrs);
    mContext = context;
    doInit();
  }

  @SuppressLint("NewApi")
  public ToolBarView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    mContext = context;
    doInit();
  }

  /**
   * Attaches the listener to the filter button at once. A null argument is only stored, so any
   * listener the button already had stays attached.
   */
  public void setOnFilterButtonTouchListener(OnClickListener listner) {
    mFilterButtonLs = listner;
    if (mFilterButtonLs != null)
      mFilterCallHistoryButton.setOnClickListener(mFilterButtonLs);
  }
  
  /**
   * Same as the filter setter: a non-null listener goes straight onto the search text view, and
   * null leaves the current one in place.
   */
  public void setOnSearchBarTouchListener(OnClickListener lisner) {
    searchBarListener = lisner;
    if (searchBarListener != null)
      mSearchTextView.setOnClickListener(searchBarListener);
  }
  
  private LinearLayout buttonlayout;
  private RelativeLayout searchboxlayout;
  
  
  /**
   * Runs once from each constructor. At that point mFilterButtonLs and searchBarListener are still
   * null, so the listener checks inside attach nothing, and the two setters do the real attaching
   * later.
   */
  private void doInit() {
    buttonlayout = new LinearLayout(mContext);
    buttonlayout.setOrientation(LinearLayout.HORIZONTAL);
    buttonlayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
    
    mButton1 = new ImageButton(mContext);
    // Width 0 with weight 1 on each of the four buttons splits the row into equal parts; for
    // example, 1080 px gives 270 px per button.
    mButton1.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    mButton1.setBackgroundResource(R.drawable.ripplebackground);
    buttonlayout.addView(mButton1);
    
    mButton2 = new ImageButton(mContext);
    mButton2.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    mButton2.setBackgroundResource(R.drawable.ripplebackground);
    buttonlayout.addView(mButton2);
    
    mButton3 = new ImageButton(mContext);
    mButton3.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    mButton3.setBackgroundResource(R.drawable.ripplebackground);
    buttonlayout.addView(mButton3);
    
    mButton4 = new ImageButton(mContext);
    mButton4.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    mButton4.setBackgroundResource(R.drawable.ripplebackground);
    buttonlayout.addView(mButton4);
    
    // Until switchToScreen runs, both children are visible, and the search box, added later, is
    // drawn over the button row.
    addView(buttonlayout);

    searchboxlayout = new RelativeLayout(mContext);
    
    mSearchButton = new ImageView(mContext);
    // A 40-unit square scaled by RocketDial.density; for example, density 2.0 gives 80 by 80 px,
    // with fractions truncated by the cast.
    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int)(RocketDial.density*40), (int)(RocketDial.density*40));
    lp.leftMargin = (int) (2*RocketDial.density);
    lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    lp.addRule(RelativeLayout.CENTER_VERTICAL);
    mSearchButton.setLayoutParams(lp);
    mSearchButton.setBackgroundResource(R.drawable.ripplebackground);
    mSearchButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    mSearchButton.setImageDrawable(RocketDial.self.mSkinResource.getDrawable(R.drawable.searchbar_icon));
    searchboxlayout.addView(mSearchButton);
    
    mFilterCallHistoryButton = new ImageView(mContext);
    RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams((int)(RocketDial.density*40), (int)(RocketDial.density*40));
    lp2.rightMargin = (int) (4*RocketDial.density);
    lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    lp2.addRule(RelativeLayout.CENTER_VERTICAL);
    mFilterCallHistoryButton.setLayoutParams(lp2);
    // The LEFT_OF rule on the text view finds this button through this id. Without it the text
    // view would no longer stop at the filter button.
    mFilterCallHistoryButton.setId(R.id.callhistoryfilterbutton);
    mFilterCallHistoryButton.setBackgroundResource(R.drawable.ripplebackground);
    mFilterCallHistoryButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    mFilterCallHistoryButton.setImageDrawable(RocketDial.self.mSkinResource.getDrawable(R.drawable.toolbarview_viewhistory));
    if (mFilterButtonLs != null)
      mFilterCallHistoryButton.setOnClickListener(mFilterButtonLs);
    
    searchboxlayout.addView(mFilterCallHistoryButton, lp2);
    
    mSearchTextView = new TextView(mContext);
    mSearchTextView.setTextSize(17);
    // The hint is the search prompt followed directly by the contacts tab title. The app section
    // title is appended after a space when app-name matching is enabled in RD_Configuration.
    String getintString = RocketDial.mResource.getString(R.string.searchbox_hint_search) + RocketDial.mResource.getString(R.string.tab_contacts);
    if (RD_Configuration.m_Config_SEARCHSCREE_matchAPPNAME) {
      getintString += " " + RocketDial.mResource.getString(R.string.section_contacts_app);
    }
    mSearchTextView.setHint(getintString);
    mSearchTextView.setBackgroundDrawable(((RocketDial)mContext).mSkinResource.getDrawable(R.drawable.searchbox_bg));
    mSearchTextView.setTextColor(RD_Configuration.mgeneral_text_color_in_dialscreen_bottombar);
    mSearchTextView.setHintTextColor(RD_Configuration.mgeneral_hint_color_in_dialscreen_bottombar);
    mSearchTextView.setGravity(Gravity.LEFT | Gravity.CENTER);
    mSearchTextView.setSingleLine();
    
    RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    lp3.leftMargin = (int) (2*RocketDial.density);
    // The text view has only a 2-unit left margin and no left anchor, so it spans from the
    // parent's left edge to the filter button. Because it is added after the search icon, it is
    // drawn above it.
    lp3.addRule(RelativeLayout.LEFT_OF, R.id.callhistoryfilterbutton);
    mSearchTextView.setLayoutParams(lp3);
    
    if (searchBarListener != null)
      mSearchTextView.setOnClickListener(searchBarListener);
    
    // consume all touches on the search box area
    searchboxlayout.setOnTouchListener(new OnTouchListener() {
      
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // Returning true claims the gesture for the layout itself. The text view and filter button
        // still get their clicks, because touch dispatch offers the event to child views before
        // the parent's own listener.
        return true;
      }
    });
    searchboxlayout.addView(mSearchTextView, lp3);
    
    addView(searchboxlayout);
  }
  
  /**
   * Only a non-zero index pushes the stored icons and listeners into the four buttons; index 0
   * just swaps visibility to the search box. withAnim is not read. If loading a drawable throws,
   * the exception is logged and skips the visibility switch, so the previous screen stays shown
   * and mCurrentScreen keeps its old value.
   */
  public void switchToScreen(int index, boolean withAnim) {
    try {
      int[] imgids;
      OnClickListener[] listeners;
      if (index == 0) {
        imgids = imgids_screen0;
        listeners = listener_screen0;
      } else {
        imgids = imgids_screen1;
        listeners = listener_screen1;
        mButton1.setImageDrawable(((RocketDial)mContext).mSkinResource.getDrawable(imgids[0]));
        mButton2.setImageDrawable(((RocketDial)mContext).mSkinResource.getDrawable(imgids[1]));
        mButton3.setImageDrawable(((RocketDial)mContext).mSkinResource.getDrawable(imgids[2]));
        mButton4.setImageDrawable(((RocketDial)mContext).mSkinResource.getDrawable(imgids[3]));
        
        mButton1.setOnClickListener(listeners[0]);
        mButton2.setOnClickListener(listeners[1]);
        mButton3.setOnClickListener(listeners[2]);
        mButton4.setOnClickListener(listeners[3]);
      }
      
      if (index == 0) {
        buttonlayout.setVisibility(View.GONE);
        searchboxlayout.setVisibility(View.VISIBLE);
      } else {
        buttonlayout.setVisibility(View.VISIBLE);
        searchboxlayout.setVisibility(View.GONE);
      }
      
      mCurrentScreen = index;
      invalidate();
    } catch (Exception ex) {
      LogPrint.LogException(TAG, ex);
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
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
   * Stores an icon id and listener for one slot without touching the buttons; they take effect at
   * the next switchToScreen with a non-zero index. Any screen other than 0 writes the screen-1
   * arrays. An index outside 0 to 3 is ignored; for example, index 4 returns without storing
   * anything.
   */
  public void addImageButton(int screen, int index, int imgid, OnClickListener listener) {
    int[] ids;
    OnClickListener[] lss;
    if (screen == 0) {
      ids = imgids_screen0;
      lss = listener_screen0;
    } else {
      ids = imgids_screen1;
      lss = listener_screen1;
    }
    
    if (index < 0 || index >= 4)
      return;
    ids[index] = imgid;
    lss[index] = listener;
  }
}

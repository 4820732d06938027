/*
 * Shows a password-gated screen with three swipeable pages (private call log, private SMS log,
 * private contacts) under a tab row whose cursor image slides to the selected tab. onCreate builds
 * everything only when a launch intent is present: it reads the protection preference, wires the
 * password form, then the top bar, cursor, tabs and pager. onResume rereads the preference and,
 * together with the verified flag, decides whether the password form or the lists are visible. Tab
 * clicks and page changes share currTextIndex, offset and bmpWidth to animate the cursor, and the
 * static targetwindow lets a caller choose the page shown first.
 */
package belvenex.rocketdial.pro.rocketblocker.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.rocketblocker.database.SmsLogItem;
import belvenex.rocketdial.pro.rocketblocker.ui.uisupport.Fragment_BlackWhitePrivateCursorList;
import belvenex.rocketdial.pro.rocketblocker.ui.uisupport.Fragment_CallLogList;
import belvenex.rocketdial.pro.rocketblocker.ui.uisupport.Fragment_SMSLogList;
import belvenex.rocketdial.pro.utils.LogPrint;

import java.util.ArrayList;

public class PrivateBoxActivity extends FragmentActivity
{
  private static final String TAG = "PrivateBoxActivity" ;
  /**
   * Set in onCreate and used as the Context for the default shared preferences, so readPreference
   * and readPassword only work after that assignment.
   */
  public Activity self ;
  
  /**
   * Page selected when the pager is set up; InitViewPager consumes it and resets it to 0, so a
   * value set before launch applies to one creation only.
   */
  public static int targetwindow = 0;
  /**
   * Page positions used by the adapter; the tab listeners pass the matching literals 0, 1 and 2.
   */
  private static final int INDEX_CALLLOG_LIST = 0;
  private static final int INDEX_SMSLOG_LIST = 1;
  private static final int INDEX_PRIVATE_LIST = 2;
  
  
  /**
   * Bundle keys under which sendPrivateSMSMessage passes the linked id list and the tab mode to
   * SMSConversationActivity.
   */
  public static final String SMS_LOG_ID_LIST = "SMS_LOG_ID_LIST" ;
  public static final String SMS_LOG_MODE = "SMS_LOG_MODE" ;
  private ViewPager mViewPager;
  
  private ImageView mCursor;
  /**
   * Cursor drawable width and the left margin that centers it within one third of the screen; set
   * in InitImageView and read when OnPageChangeListenerEx is constructed.
   */
  private int bmpWidth;
  private int offset = 0;
  /**
   * Page the cursor was last moved to; onPageSelected uses it as the start of the slide.
   */
  private int currTextIndex=0;
  
  private ImageButton privatebox_list_batchmode;
  protected Fragment_CallLogList mPrivateCallLogFragment;
  protected Fragment_SMSLogList mPrivateSMSLogFragment;
  protected Fragment_BlackWhitePrivateCursorList mPrivateContactsFragment;
  private ImageButton privatebox_list_topbar_backbutton;
  private TextView mpassword_title_name;
  private PasswordTransformationMethod mHidePassword;
  private SharedPreferences msettings_application; // Global "Settings" application preference make by developer
  private LinearLayout mPasswordLayout;
  private TextWatcher mwatcher;
 
  /**
   * Fixed three-page adapter; fragments it creates are also kept in the fields below.
   */
  private FragmentPagerAdapter mPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager())
    {
      @Override
      public int getCount()
      {
        return 3;
      }

      @Override
      public Fragment getItem(int position)
      {
        // Each fragment is stored in a field as it is created, and onActivityResult relies on
        // mPrivateContactsFragment, which instantiateItem also sets for a restored fragment. The
        // adapter only calls getItem when it has no existing fragment for a position, so the
        // other fields stay null until that page has been built by this adapter. A position
        // outside 0 to 2 returns null.
        Fragment result = null;
        switch (position)
        {
        case INDEX_CALLLOG_LIST:
          result = new Fragment_CallLogList();
          ((Fragment_CallLogList) result).setFragmentMode(1); 
          mPrivateCallLogFragment = (Fragment_CallLogList) result;
          break;
        case INDEX_SMSLOG_LIST:
          result = new Fragment_SMSLogList();
          ((Fragment_SMSLogList) result).setFragmentMode(1);
          mPrivateSMSLogFragment = (Fragment_SMSLogList) result;
          break;
        case INDEX_PRIVATE_LIST:
          result = new Fragment_BlackWhitePrivateCursorList();
          ((Fragment_BlackWhitePrivateCursorList) result).setFragmentMode(2);
          mPrivateContactsFragment = (Fragment_BlackWhitePrivateCursorList) result;
        }
        return result;
      }

      @Override
      public Object instantiateItem(ViewGroup container, int position)
      {
        // For a fragment restored by the fragment manager, super returns it without calling
        // getItem, so the contacts field is refreshed here; the cast holds because position 2 is
        // always built as the contacts list.
        Object result = super.instantiateItem(container, position);
        if (position == INDEX_PRIVATE_LIST)
          mPrivateContactsFragment = (Fragment_BlackWhitePrivateCursorList) result;
        return result;
      }
    };
    
  private TextView mtab_private_calllog;
  private TextView mtab_private_smslog;
  private TextView mprivate_contacts;
  private boolean passwordprotection;
  private LinearLayout private_list_layout;

  /** Called when the activity is first created. */
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    // ========================================
    // To switch to Full Screen Mode Or not !!.
    // ========================================
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    // Window features and flags are set before setContentView, which requestWindowFeature
    // requires.
    if (RD_Configuration.b_Config_EnableFullScreenMode)
    {
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    // Disable Rotation mode.
    if (!RD_Configuration.b_Config_EnableAutoRotation)
    {
      // The second call replaces the first, so the orientation request left in effect is NOSENSOR.
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
    }

    // Enable Hardware acceleration
    if (Build.VERSION.SDK_INT >= 11)
    {
      if (RD_Configuration.b_Config_UseHardwareAcceleration)
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    }
    
    Intent intent = getIntent();
    // Order matters here: readPreference needs self, and InitImageView must run before
    // InitViewPager because the page listener computes its step length from offset and bmpWidth
    // when it is created.
    if (intent != null)
    {
      setContentView(R.layout.privatebox_activity);

      self = this ;
      
      readPreference();
      
      InitPasswordProtection();
      
      InitTopBar();

      InitImageView();
      InitTextView();
      InitViewPager();
    }
    
  }

  @Override
  protected void onResume()
  {
    // Rereading on every resume lets a change to the protection setting take effect on return;
    // verified lives as long as this activity instance, so once the password is accepted the lists
    // stay visible until the activity is recreated.
    readPreference();

    if (passwordprotection && !verified)
    {
      mPasswordLayout.setVisibility(View.VISIBLE);
      private_list_layout.setVisibility(View.GONE);
    }
    else
    {
      mPasswordLayout.setVisibility(View.GONE);
      private_list_layout.setVisibility(View.VISIBLE);      
    }
    super.onResume();
  }
  
  
  /**
   * Finds the form views, masks typed text, enables OK only while the first field is non-empty and
   * checks the entry when OK is pressed. Any exception while wiring is logged and swallowed,
   * leaving the form set up only as far as it got.
   */
  private void doFill_password()
  {
    try
    {
      mpassword_title_name = (TextView)findViewById(R.id.password_title_header) ;
      password_textview1 = (TextView)findViewById(R.id.password_textview1) ;
      password_edittext1 = (EditText)findViewById(R.id.password_edittext1) ;
      password_checkbox_showpassword = (CheckBox)findViewById(R.id.password_checkbox_showpassword) ;
      password_edittext2 = (EditText)findViewById(R.id.password_edittext2) ;
      password_ok = (Button)findViewById(R.id.password_ok) ;
      password_cancel = (Button)findViewById(R.id.password_cancel) ;
      
      
      password_ok.setText(getResString(R.string.okbutton));     
      password_cancel.setText(getResString(R.string.cancel_action));   
 
      mHidePassword = new PasswordTransformationMethod();
      // OK starts disabled; the text watcher below is what enables it.
      password_ok.setEnabled(false) ;
      password_edittext1.setTransformationMethod(mHidePassword); 
      password_edittext2.setTransformationMethod(mHidePassword); 
      
      mwatcher = new TextWatcher()
      {

        @Override
        public void afterTextChanged(Editable s)
        {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
            int after)
        {
        }

        // s is the whole current text, so typing "a" enables OK and deleting it again (length 0)
        // disables it.
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
            int count)
        {
          int length = s.length() ;
          LogPrint.LogOut(TAG, "Got s length = " + length);
          if (length == 0)
          {
            password_ok.setEnabled(false) ;
          }
          else
          {
            password_ok.setEnabled(true) ;
          }
        }
        
      } ;
      
      // Only the first field is watched; the second field is hidden on this screen.
      password_edittext1.addTextChangedListener(mwatcher);
      
      password_checkbox_showpassword.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener()
      {

        @Override
        public void onCheckedChanged(CompoundButton buttonView,
            boolean isChecked)
        {
          // A null transformation shows the text in plain form; unchecking puts back the shared
          // mHidePassword instance on both fields.
          if (isChecked)
          {
            if (password_edittext1 != null)
              password_edittext1.setTransformationMethod(null);  
            if (password_edittext2 != null)
              password_edittext2.setTransformationMethod(null);
          }
          else
          {
            if (password_edittext1 != null)
              password_edittext1.setTransformationMethod(mHidePassword);
            if (password_edittext2 != null)
              password_edittext2.setTransformationMethod(mHidePassword);
          }
        }
        
      });
      
      
      mpassword_title_name.setText(getResString(R.string.password));
      password_textview1.setText(getResString(R.string.message_verify_password));
      password_edittext1.setHint(getResString(R.string.hint_input_password));
      password_edittext2.setVisibility(View.GONE);
 
      password_ok.setEnabled(false) ;
      password_ok.setOnClickListener(new View.OnClickListener()
      {

        @Override
        public void onClick(View v)
        {
          // Each press resets the title, prompt and hint to the verify-password texts and keeps
          // the second field hidden.
          mpassword_title_name.setText(getResString(R.string.password));
          
          password_textview1.setText(getResString(R.string.message_verify_password));
          password_edittext1.setHint(getResString(R.string.hint_input_password));
          
          password_edittext2.setVisibility(View.GONE);
         
          String pwd1 = password_edittext1.getText().toString();
          String pwd = readPassword();
          // The stored password must be non-empty, so while none is stored (readPassword then
          // returns "") no entry is accepted. Example: stored "1234", typed "1234" sets verified;
          // typed "123" shows the failure toast and clears the field.
          if (pwd != null && (!pwd.equals("")) && pwd1.equals(pwd))
          {
            // Verify success!!!.
            
            verified = true;
            hidePasswordwindow();
            
          }
          else
          {
            Toast.makeText(getApplicationContext(),  getResString(R.string.message_verify_password_failed), Toast.LENGTH_SHORT).show();
            // Clearing the field drives its length to 0, which disables OK again through the
            // watcher.
            password_edittext1.setText("");
          }
        }
        
      }) ;
      
      // Cancel is disabled and is given no click listener here.
      password_cancel.setEnabled(false) ;
    }
    catch(Exception e)
    {
      LogPrint.LogException(TAG, e);
    }
    
  }
  
  private TextView password_textview1;
  private EditText password_edittext1;
  private CheckBox password_checkbox_showpassword;
  private EditText password_edittext2;
  private Button password_ok;
  /**
   * Set only by a correct password; InitPasswordProtection and onResume read it to choose which
   * layout is visible.
   */
  private boolean verified = false;
  private Button password_cancel;
  
  /**
   * Hides the form, dismisses the soft keyboard through the first field's window token, then shows
   * the lists; the layout is looked up again if the field is still null.
   */
  protected void hidePasswordwindow()
  {
    if (mPasswordLayout == null)
      mPasswordLayout = (LinearLayout)findViewById(R.id.password_protection_layout);
    
    mPasswordLayout.setVisibility(View.GONE);

    
    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
    imm.hideSoftInputFromWindow(password_edittext1.getWindowToken(), 0);     

    if (private_list_layout != null)
    {
      private_list_layout.setVisibility(View.VISIBLE);
    }
    
  }

  /**
   * Expects readPreference to have run, since passwordprotection decides the initial visibility;
   * focus goes to the password field when the form is shown.
   */
  private void InitPasswordProtection()
  {
    mPasswordLayout = (LinearLayout)this.findViewById(R.id.password_protection_layout);
    private_list_layout= (LinearLayout)this.findViewById(R.id.private_list_layout);
    
    doFill_password();


    if (passwordprotection && !verified)
    {
      mPasswordLayout.setVisibility(View.VISIBLE);
      private_list_layout.setVisibility(View.GONE);
      
      password_edittext1.requestFocus();
    
    }
    else
    {
      mPasswordLayout.setVisibility(View.GONE);
      private_list_layout.setVisibility(View.VISIBLE);      
    }   
  }

  /**
   * Fetches the default shared preferences lazily through self; with the key absent, protection
   * defaults to off.
   */
  private void readPreference()
  {  
    if (msettings_application == null)
      msettings_application = android.preference.PreferenceManager.getDefaultSharedPreferences(self); // Get Settings_Application SharePreference
    passwordprotection = msettings_application.getBoolean("parent_checkbox_enable_password_protection", false);
  }
  
  /**
   * The top bar back button behaves like the system back key.
   */
  private void InitTopBar()
  {
    // Now Process TopBar...
    privatebox_list_topbar_backbutton = (ImageButton)findViewById(R.id.privatebox_list_topbar_backbutton);

    privatebox_list_topbar_backbutton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View param1View)
      {
        onBackPressed();
      }
    });
  }
  
  /**
   * 为滑动页面的标签设置点击切换
   */
  private void InitTextView()
  {
    // Each tab switches the pager to its page; the cursor then moves through onPageSelected, not
    // through the click itself.
    mtab_private_calllog = (TextView) findViewById(R.id.tab_private_calllog);
    mtab_private_smslog = (TextView) findViewById(R.id.tab_private_smslog);
    mprivate_contacts = (TextView) findViewById(R.id.private_contacts);

    mtab_private_calllog.setOnClickListener(new TextTabOnClickListener(0));
    mtab_private_smslog.setOnClickListener(new TextTabOnClickListener(1));
    mprivate_contacts.setOnClickListener(new TextTabOnClickListener(2));
  }

  /* 
   * 初始化ViewPager
   * */
  private void InitViewPager() {
      // Page 0 is selected before the listener is attached, so no cursor animation runs for it.
      mViewPager = (ViewPager) findViewById(R.id.view_pager);
      mViewPager.setAdapter(mPagerAdapter);
      mViewPager.setCurrentItem(0);
      mViewPager.setOnPageChangeListener(new OnPageChangeListenerEx());
      
      if (mViewPager != null)
      {
        // When targetwindow is 1 or 2 the listener sees a change from currTextIndex 0 and slides
        // the cursor, for example from 0 to length*2 for page 2.
        mViewPager.setCurrentItem(targetwindow);
        targetwindow = 0;
      }
  }

  /** 
   * 初始化ImageView的游标
   */
  private void InitImageView() {
    
    // Places the cursor with an image matrix. Example: a screen 1080 px wide and a cursor 120 px
    // wide give offset (360 - 120) / 2 = 120, centering it under the first tab.
    mCursor = (ImageView) findViewById(R.id.cursor);
    bmpWidth = BitmapFactory.decodeResource(getResources(), R.drawable.cursor).getWidth();// 取得图片的宽度
    DisplayMetrics dm = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(dm);// 获取分辨率
    int screenW = dm.widthPixels;// 获取分辨率宽度
    
    // Integer division, so odd widths lose their remainder and the cursor can sit up to a pixel
    // left of center.
    offset = ((screenW/3) - bmpWidth) / 2;
    Matrix matrix = new Matrix();
    matrix.postTranslate(offset, 0);
    mCursor.setImageMatrix(matrix);// 设置游标初始位置
  }

  /**
   * The field length is one tab's width: offset on both sides plus the cursor, e.g. 120 * 2 + 120
   * = 360 for the 1080 px example. It is computed once, when the listener is constructed.
   */
  public class OnPageChangeListenerEx implements ViewPager.OnPageChangeListener {

    int length = offset * 2 + bmpWidth;// 游标移动距离

    @Override
    public void onPageScrollStateChanged(int arg0)
    {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2)
    {
    }

    @Override
    public void onPageSelected(int pos)
    {// pos 是当前选中的页面的Position
      
      TranslateAnimation animation = null;// 平移动画
      // Each slide runs from currTextIndex*length to pos*length, e.g. page 2 to page 0 goes from
      // 720 to 0. The batch mode button is shown on the two log pages and hidden on the contacts
      // page.
      switch (pos)
      {
      case 0:
          if (currTextIndex == 1) {
              animation = new TranslateAnimation(length, 0, 0, 0);// 从第二屏到第一屏
          } else if (currTextIndex == 2) {
              animation = new TranslateAnimation(length * 2, 0, 0, 0);// 从第三屏到第一屏
          }
          
          if (privatebox_list_batchmode != null)
          {
            privatebox_list_batchmode.setVisibility(View.VISIBLE);
          }
          break;
          
      case 1:
          if (currTextIndex == 0){
              animation = new TranslateAnimation(0, length, 0, 0);// 从第一屏到第二屏
          } else if (currTextIndex == 2) {
              animation = new TranslateAnimation(length * 2, length, 0, 0);// 从第三屏到第二屏
          }
          
          if (privatebox_list_batchmode != null)
          {
            privatebox_list_batchmode.setVisibility(View.VISIBLE);
          }
          break;
          
      case 2:
          if (currTextIndex == 0) {
              animation = new TranslateAnimation(0, length * 2, 0, 0);// 从第一屏到第三屏
          } else if (currTextIndex == 1) {
              animation = new TranslateAnimation(length, length * 2, 0, 0);// 从第二屏到第三屏
          }
          
          if (privatebox_list_batchmode != null)
          {
            privatebox_list_batchmode.setVisibility(View.GONE);
          }
          
          break;
      }
      
      // Only moves between two different tabs are covered, so selecting the tab already shown
      // (currTextIndex == pos) leaves animation null. That includes pos 0 at startup, when the
      // current item is set to 0 and currTextIndex is 0. The cursor then stays where it is.
      currTextIndex = pos;
      if (animation == null) return;
      animation.setFillAfter(true);// true表示图片停在动画结束位置
      animation.setDuration(300);//设置动画时间为300毫秒
      mCursor.startAnimation(animation);// 是用ImageView来显示动画的

    }
  };

  /**
   * Holds the page index for one tab; a click only changes the pager page, and onPageSelected then
   * moves the cursor.
   */
  public class TextTabOnClickListener implements View.OnClickListener {
    private int index = 0;

    public TextTabOnClickListener(int i) {
      LogPrint.LogOut("PrivateBoxActivity", "TextTabOnClickListener to " + i) ;
      index = i;
    }

    @Override
    public void onClick(View v)
    {
      LogPrint.LogOut("PrivateBoxActivity", "onClick to " + index) ;
      mViewPager.setCurrentItem(index);
    }
  };

  
  /**
   * Every result goes to the contacts page, whatever its requestCode, when that fragment exists,
   * and then to super.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    LogPrint.LogOut("PrivateBoxActivity", "We Got Acticity Result !!, requestCode = " + requestCode + " resultCode= " + resultCode) ;
    if (mPrivateContactsFragment != null)
    {
      mPrivateContactsFragment.doActivityResult(requestCode, resultCode, data);
    }
    
    super.onActivityResult(requestCode, resultCode, data);
  }
 

  /**
   * Converts each linked id to a string, e.g. ids 5 and 9 become "5" and "9", and starts the
   * conversation screen with them and the tab mode. Nothing is started when the item or its
   * linkedidlist is null; an empty list still starts it.
   */
  private void sendPrivateSMSMessage(Context context, SmsLogItem item, int currenttabmode)
  {
    Intent intent = new Intent(context,  SMSConversationActivity.class);
    Bundle b = new Bundle() ;
    
    ArrayList<String> idlist = new ArrayList<String>();
    
    if (item != null)
    {
      if (item.linkedidlist != null)
      {
        // 发送ARRAY_LIST 过去.
        for (Long i : item.linkedidlist)
        {
          idlist.add("" + i);
        }
        
        b.putStringArrayList(SMS_LOG_ID_LIST, idlist);
        
        b.putInt(SMS_LOG_MODE, currenttabmode);
        intent.putExtras(b);
        context.startActivity(intent);
      }
    }
  }

  /**
   * Returns "" when no password is stored, which the OK handler never accepts as a match.
   */
  protected String readPassword()
  {
    if (msettings_application == null)
      msettings_application = android.preference.PreferenceManager.getDefaultSharedPreferences(self); // Get Settings_Application SharePreference
    String password = msettings_application.getString("KEY_PASSWORD", "");
    return password;
  }
  
  /**
   * Uses the resources held by RocketDial when set, and falls back to this activity's own
   * resources otherwise.
   */
  private String getResString(int resourceid)
  {
    // Prefer the application's loaded resources when available
    if (RocketDial.mResource != null)
      return RocketDial.mResource.getString(resourceid);
    return getString(resourceid);
  }
}

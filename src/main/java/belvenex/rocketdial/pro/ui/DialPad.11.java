package belvenex.rocketdial.pro.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.data.ContactData;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.datatypes.Contact;
import belvenex.rocketdial.pro.datatypes.SearchTask;
import belvenex.rocketdial.pro.utils.LogPrint;

import java.util.ArrayList;

@SuppressLint("WrongViewCast")
public class DialPad extends LinearLayout {
    public StringBuffer m_textClickedByUser = new StringBuffer();
    public ArrayList<Contact> mTempSearchResult;
    public int mCurrentFilter = 0;
    public int currentdialermode = 0;
    public boolean bsearch_callhistory_phone;
    public boolean bsearch_callhistory_name;
    public boolean bsearch_app;
    public boolean bsearchphone;
    public boolean bsearchname;
    public boolean bsearchgroups;
    public boolean bsearchnickname;
    public boolean bsearchorg;
    public boolean bsearchemail;
    public boolean bsearchim;
    public boolean bsearchaddress;
    public boolean bsearchnotes;
    public boolean bsearchevents;
    public boolean bsearchwebsite;
    protected Contact curOperatingUser;
    protected String curOperatingPhoneNum;
    protected int mMatchedIndex;
    protected ArrayList<Contact> basesearchlist;
    private DrawableTextView m_TextView_numberscreen = null;
    private ArrayList<Contact> m_emptylist;
    private View mview;
    // whether the skin hides the T9 key text as well
    private boolean hidet9text;
    private ImageView mbuttonlist;
    private boolean bDisableSeach;
    private Rect outRect;
    private RDDialPadButtonView button_num1;
    private RDDialPadButtonView button_num2;
    private RDDialPadButtonView button_num3;
    private RDDialPadButtonView button_num4;
    private RDDialPadButtonView button_num5;
    private RDDialPadButtonView button_num6;
    private RDDialPadButtonView button_num7;
    private RDDialPadButtonView button_num8;
    private RDDialPadButtonView button_num9;
    private RDDialPadButtonView button_num10;
    private RDDialPadButtonView button_num11;
    private RDDialPadButtonView button_num12;
    private DoLookUpAsyncTask mCurrentTask;
    private TextWatcher mEmptywater;
    private TextWatcher mdialpadtextchangedwatcher;
    private boolean ignorediapadGesture;

    /**
     * @Method: initButtonText
     * @Description: init the button texts (set the english versions; color for the second language)
     */
    public void initButtonText() {
        // Skin "1" is the default skin, and "3" has its own branch below. Any other value is
        // handled as a custom theme.
        boolean usingdefaultskin = RD_Configuration.m_Config_SkinUsed.equals("1");
        try {
            long lpstrat = System.currentTimeMillis();

            if (m_TextView_numberscreen == null) {
                m_TextView_numberscreen = (DrawableTextView) mview.findViewById(R.id.phonenumberscreen);
            }

            long lp1 = System.currentTimeMillis();
            LogPrint.LogOut("RocketDial.DialPad", "Looking for phonnumber screen used time = " + (lp1 - lpstrat));
            long lp2 = System.currentTimeMillis();
            LogPrint.LogOut("RocketDial.DialPad", "Set resource to phonnumber dialbar screen used time = " + (lp2 - lp1));

            boolean hideEnglish = RD_Configuration.b_Config_HideEnglishKey;
            hidet9text = false;

            // A skin that draws English letters in its key pictures ("1") hides the letter text
            // and also the T9 key label. The configuration switch alone hides only the letter keys
            // 2–9.
            String temp = ((RocketDial) context).mSkinResource.getString(R.string.bdialpad_usepictured_english, "0");
            if (temp != null && temp.equals("1")) {
                hideEnglish = true;
                hidet9text = true;
            }
            if (hideEnglish) {
                // Key 1 keeps its text when letters are hidden, because only 2–9 and, with
                // hidet9text, key 12 are cleared.
                button_num2.setText("");
                button_num3.setText("");
                button_num4.setText("");
                button_num5.setText("");
                button_num6.setText("");
                button_num7.setText("");
                button_num8.setText("");
                button_num9.setText("");
                if (hidet9text)
                    button_num12.setText("");

            } else {
                button_num1.setText(R.string.number1_text);
                button_num2.setText(R.string.english_abc);
                button_num3.setText(R.string.english_def);
                button_num4.setText(R.string.english_ghi);
                button_num5.setText(R.string.english_jkl);
                button_num6.setText(R.string.english_mno);
                button_num7.setText(R.string.english_pqrs);
                button_num8.setText(R.string.english_tuv);
                button_num9.setText(R.string.english_wxyz);
                button_num12.setText(R.string.english_t9);
            }

            long lp3 = System.currentTimeMillis();
            LogPrint.LogOut("RocketDial.DialPad", "Set text to buttons  used time = " + (lp3 - lp2));

            // if using second language in T9 keyboard button text
            // the following set t9 text color for second language. eg:  for Chinese
            int color = RD_Configuration.m_Config_color_for_secondlanguage_in_t9keyboardkey;
            // The skin's second-language colour is used unless the user picked a custom one. A
            // null skin value keeps the configured colour.
            if (!RD_Configuration.b_Config_CustomColor_for_SecondLang) {
                String secondcolor = ((RocketDial) context).mSkinResource.getString(R.string.mdialpad_secondlang_textcolor, 0xffffffff);

                // Color.parseColor throws on a malformed string. The outer catch then logs it, and
                // the rest of this method is skipped, so later button colours stay unset.
                if (secondcolor != null)
                    color = Color.parseColor(secondcolor);
            }

            button_num2.setLanTextColor(color);
            button_num3.setLanTextColor(color);
            button_num4.setLanTextColor(color);
            button_num5.setLanTextColor(color);
            button_num6.setLanTextColor(color);
            button_num7.setLanTextColor(color);
            button_num8.setLanTextColor(color);
            button_num9.setLanTextColor(color);
            button_num1.setLanTextColor(color);
            button_num10.setLanTextColor(color);
            button_num11.setLanTextColor(color);
            button_num12.setLanTextColor(color);

            long lp4 = System.currentTimeMillis();
            LogPrint.LogOut("RocketDial.DialPad", "Set text color  used time = " + (lp4 - lp3));
            mbuttonlist = (ImageView) mview.findViewById(R.id.buttonlist);
            if (usingdefaultskin) {
                long lp5 = System.currentTimeMillis();
                LogPrint.LogOut("RocketDial.DialPad", "Set mbuttonlist background  used time = " + (lp5 - lp4));
                LogPrint.LogOut("RocketDial.DialPad", "RocketDial.mSkinUsed is Default");
                LogPrint.LogOut("RocketDial.DialPad", "RocketDial.mDialPadStyle =  " + RD_Configuration.m_Config_DialPadStyle);

                // Keys 10 and 11 get no text colour in any branch; only the second-language colour
                // above is applied to them.
                int colortoset = Color.parseColor(RD_Configuration.mDialPadButtonTextColor);
                button_num1.setTextColor(colortoset);
                button_num2.setTextColor(colortoset);
                button_num3.setTextColor(colortoset);
                button_num4.setTextColor(colortoset);
                button_num5.setTextColor(colortoset);
                button_num6.setTextColor(colortoset);
                button_num7.setTextColor(colortoset);
                button_num8.setTextColor(colortoset);
                button_num9.setTextColor(colortoset);
                button_num12.setTextColor(colortoset);

                long lp6 = System.currentTimeMillis();
                LogPrint.LogOut("RocketDial.DialPad", "Set text color  used time = " + (lp6 - lp5));


            } else if (RD_Configuration.m_Config_SkinUsed.equals("3")) {
                int colortoset = Color.parseColor(RD_Configuration.mDialPadButtonTextColor);
                button_num1.setTextColor(colortoset);
                button_num2.setTextColor(colortoset);
                button_num3.setTextColor(colortoset);
                button_num4.setTextColor(colortoset);
                button_num5.setTextColor(colortoset);
                button_num6.setTextColor(colortoset);
                button_num7.setTextColor(colortoset);
                button_num8.setTextColor(colortoset);
                button_num9.setTextColor(colortoset);
                button_num12.setTextColor(colortoset);
                // Only dial-pad styles 0–2 force white number-screen text under skin "3". Other
                // styles keep their own colour.
                if ((RD_Configuration.m_Config_DialPadStyle == 0)
                        || (RD_Configuration.m_Config_DialPadStyle == 1)
                        || (RD_Configuration.m_Config_DialPadStyle == 2)) {
                    if (m_TextView_numberscreen != null)
                        m_TextView_numberscreen.setTextColor(Color.WHITE);
                }

            } else {
                LogPrint.LogOut("RocketDial.DialPad", "InitSkin: The Skin is CUSTOM THEME");
                int colortoset = Color.parseColor(RD_Configuration.mDialPadButtonTextColor);
                button_num1.setTextColor(colortoset);
                button_num2.setTextColor(colortoset);
                button_num3.setTextColor(colortoset);
                button_num4.setTextColor(colortoset);
                button_num5.setTextColor(colortoset);
                button_num6.setTextColor(colortoset);
                button_num7.setTextColor(colortoset);
                button_num8.setTextColor(colortoset);
                button_num9.setTextColor(colortoset);
                button_num12.setTextColor(colortoset);
            }

            LogPrint.LogOut("RocketDial.DialPad", "button_num2.getText().toString()=" + button_num2.getText().toString());

            LogPrint.LogOut("RocketDial.DialPad", "button_num2.text size=" + button_num2.getTextSize());
        } catch (Exception e) {
            LogPrint.LogException("RocketDial.DialPad", e);
        }
    }

    /**
     * @param strbuilder
     * @Method: refreshPhoneNumberScreenwithLookup
     * @Description: Refresh the phone number text screen by launching a async task
     */
    @SuppressLint("NewApi")
    public void refreshPhoneNumberScreenwithLookup(
            StringBuffer strbuilder, boolean searchallprevious, boolean alwaysInBaseList) {
        // Every failure here is logged and swallowed. A failed start leaves no lookup running for
        // this input.
        try {
            LogPrint.LogOut("RocketDial.DialPad", "refreshPhoneNumberScreenwithLookup called for string: " + strbuilder.toString());
            String data = strbuilder.toString();

            try {
                if (mCurrentTask != null) {
                    mCurrentTask.StopRefresh = true;
                    if (mCurrentTask.mtask != null) {
                        mCurrentTask.mtask.canceled = true;
                    }

                    mCurrentTask.cancel(false);
                }

                // Any lookup still running is flagged to stop before the new one starts, so only
                // the newest input's results get published. StopRefresh and mtask.canceled are
                // checked by the running work itself, because cancel(false) never interrupts a
                // thread that is already running.
                mCurrentTask = new DoLookUpAsyncTask();
                // Only the exact string "true" is sent for a set flag; anything else is sent as
                // "false".
                String str_alwasyInBase = "false";
                if (alwaysInBaseList)
                    str_alwasyInBase = "true";

                // From API 11 the default AsyncTask executor is serial, so a slow lookup would
                // hold up newer ones. The thread pool lets the new task start at once while the
                // stale one winds down.
                if (Build.VERSION.SDK_INT >= 11) {
                    // AsyncTask takes a single parameter type, so the flag is passed as the string
                    // "true" or "false" beside the text. searchallprevious is not forwarded to the
                    // task.
                    mCurrentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data, str_alwasyInBase);
                } else {
                    mCurrentTask.execute(data, str_alwasyInBase);
                }
            } catch (Exception e) {
                LogPrint.LogException("RocketDial.DialPad", e);

            }
        } catch (Exception e) {
            LogPrint.LogException("RocketDial.DialPad", e);

        }
    }

    // each filter restricts the lookup to its own set of contact fields
    protected void StartRealSearch(String data, boolean searchallprevious, boolean bAlwaysSearchInBaselist, SearchTask task) {
        ContactData.SearchRet curlist;

        LogPrint.LogOut("RocketDial.DialPad", "Current mCurrentFilter = " + mCurrentFilter);

        // Values 10, 14, 15 and anything above 16 have no case of their own, so they fall to
        // default and behave like filter 0.
        switch (mCurrentFilter) {
            case 0:
                LogPrint.LogOut("RocketDial.DialPad", "bsearchgroups = " + bsearchgroups + "bsearch_callhistory_phone = " + bsearch_callhistory_phone+" bsearch_callhistory_name"+bsearch_callhistory_name);
                curlist = RocketDial.contactdata.CAL_curlookupresult(true, false, false,
                        bAlwaysSearchInBaselist, data, basesearchlist, null,
                        false, 2,
                        false, searchallprevious, bsearchname, bsearchphone, bsearchorg, bsearchemail, bsearchim, bsearchaddress, bsearchnotes, bsearchnickname,
                        bsearchevents, bsearchwebsite, bsearchgroups, bsearch_callhistory_name, bsearch_callhistory_phone, bsearch_app, task, currentdialermode, false, true
                );
                // A null result clears mTempSearchResult instead of keeping the old list, so stale
                // matches from an earlier query are never shown.
                if (curlist != null) {
                    mTempSearchResult = curlist.retlist;
                } else {
                    mTempSearchResult = null;
                }
                break;

            case 1:
                curlist = RocketDial.contactdata.CAL_curlookupresult(true, false, false,
                        bAlwaysSearchInBaselist, data, basesearchlist, null,
                        false, 2,
                        false, searchallprevious, false, false, false, false, false, true, false, false, false, false, false, false, false, false, task, currentdialermode, false, true);
                if (curlist != null) {
                    mTempSearchResult = curlist.retlist;
                } else {
                    mTempSearchResult = null;
                }
                break;

            case 2:
                curlist = RocketDial.contactdata.CAL_curlookupresult(true, false, false,
                        bAlwaysSearchInBaselist, data, basesearchlist, null,
                        false, 2,
                        false, searchallprevious, false, false, true, false, false, false, false, false,
                        false, false, false, false, false, false, task, currentdialermode, false, true);
                if (curlist != null) {
                    mTempSearchResult = curlist.retlist;
                } else {
                    mTempSearchResult = null;
                }
                break;

            case 3:
                curlist = RocketDial.contactdata.CAL_curlookupresult(true, false, false,
                        bAlwaysSearchInBaselist, data, basesearchlist, null,
                        false, 2,
                        false, searchallprevious, false, false,
                        false, true, false, false, false, false,
                        false, false, false, false, false, false, task, currentdialermode, false, true);
                if (curlist != null) {
                    mTempSearchResult = curlist.retlist;
                } else {
                    mTempSearchResult = null;
                }
                break;

            case 4:
                curlist = RocketDial.contactdata.CAL_curlookupresult(true, false, false,
                        bAlwaysSearchInBaselist, data, basesearchlist, null,
                        false, 2,
                        false, searchallprevious,
                        false, false, false,
                        false, false, false,
                        false, false, true,
                        false, false, false,
                        false, false, task, currentdialermode, false, true);
                if (curlist != null) {
                    mTempSearchResult = curlist.retlist;
                } else {
                    mTempSearchResult = null;
                }
                break;
            case 5:
                curlist = RocketDial.contactdata.CAL_curlookupresult(true, false, false,
                        bAlwaysSearchInBaselist, data, basesearchlist, null,
                        false, 2,
                        false, searchallprevious, false, false, false, false, true, false, false,
                        false, false,
                        false, false, false, false, false, task, currentdialermode, false, true);
                if (curlist != null) {
                    mTempSearchResult = curlist.retlist;
                } else {
                    mTempSearchResult = null;
                }
                break;

            case 6:
                curlist = RocketDial.contactdata.CAL_curlookupresult(true, false, false,
                        bAlwaysSearchInBaselist, data, basesearchlist, null,
                        false, 2,
                        false, searchallprevious, false, false, false, false, false, false, false, true,
                        false,
                        false, false, false, false, false, task, currentdialermode, false, true);
                if (curlist != null) {
                    mTempSearchResult = curlist.retlist;
                } else {
                    mTempSearchResult = null;
                }
                break;


            case 7:
                curlist = RocketDial.contactdata.CAL_curlookupresult(true, false, false,
                        bAlwaysSearchInBaselist, data, basesearchlist, null,
                        false, 2,
                        false, searchallprevious, false, false, false, false, false, false, true,
                        false,
                        false,
                        false, false, false, false, false, task, currentdialermode, false, true);
                if (curlist != null) {
                    mTempSearchResult = curlist.retlist;
                } else {
                    mTempSearchResult = null;
                }
                break;

            case 8:
                curlist = RocketDial.contactdata.CAL_curlookupresult(true, false, false,
                        bAlwaysSearchInBaselist, data, basesearchlist, null,
                        false, 2,
                        false, searchallprevious, false, true, false, false, false, false, false,
                        false,
                        false,
                        false, false, false, false, false, task, currentdialermode, false, true);
                if (curlist != null) {
                    mTempSearchResult = curlist.retlist;
                } else {
                    mTempSearchResult = null;
                }
                break;

            case 9:
                curlist = RocketDial.contactdata.CAL_curlookupresult(true, false, false,
                        bAlwaysSearchInBaselist, data, basesearchlist, null,
                        false, 2,
                        false, searchallprevious, false, false, false, false, false, false, false,
                        false,
                        false,
                        true, false, false, false, false, task, currentdialermode, false, true);
                if (curlist != null) {
                    mTempSearchResult = curlist.retlist;
                } else {
                    mTempSearchResult = null;
                }
                break;

            case 11:
                curlist = RocketDial.contactdata.CAL_curlookupresult(true, false, false,
                        bAlwaysSearchInBaselist, data, basesearchlist, null,
                        false, 2,
                        false, searchallprevious, true, false, false, false, false, false, false,
                        false,
                        false,
                        false, false, false, false, false, task, currentdialermode, false, true);
                if (curlist != null) {
                    mTempSearchResult = curlist.retlist;
                } else {
                    mTempSearchResult = null;
                }
                break;

            case 12:
                curlist = RocketDial.contactdata.CAL_curlookupresult(true, false, false,
                        bAlwaysSearchInBaselist, data, basesearchlist, null,
                        false, 2,
                        false, searchallprevious, false, false, false, false, false, false, false,
                        false,
                        false,
                        false, false, true, false, false, task, currentdialermode, false, true);
                if (curlist != null) {
                    mTempSearchResult = curlist.retlist;
                } else {
                    mTempSearchResult = null;
                }
                break;

            case 13:
                curlist = RocketDial.contactdata.CAL_curlookupresult(true, false, false,
                        bAlwaysSearchInBaselist, data, basesearchlist, null,
                        false, 2,
                        false, searchallprevious, false, false, false, false, false, false, false, false,
                        false,
                        false, false, false, true, false, task, currentdialermode, false, true);
                if (curlist != null) {
                    mTempSearchResult = curlist.retlist;
                } else {
                    mTempSearchResult = null;
                }

                break;

            // Every field is searched except the eleventh flag, groups, which stays false.
            case 16:
                curlist = RocketDial.contactdata.CAL_curlookupresult(true, false, false,
                        bAlwaysSearchInBaselist, data, basesearchlist, null,
                        false, 2,
                        false, searchallprevious,
                        true, true, true, true, true, true,
                        true, true, true, true, false,
                        true, true, true, task, currentdialermode, false, true);
                if (curlist != null) {
                    mTempSearchResult = curlist.retlist;
                } else {
                    mTempSearchResult = null;
                }
                break;

            default:
                curlist = RocketDial.contactdata.CAL_curlookupresult(true, false, false,
                        bAlwaysSearchInBaselist, data, basesearchlist, null,
                        false, 2,
                        false, searchallprevious, bsearchname, bsearchphone,
                        bsearchorg, bsearchemail, bsearchim, bsearchaddress, bsearchnotes,
                        bsearchnickname,
                        bsearchevents, bsearchwebsite, bsearchgroups, bsearch_callhistory_name, bsearch_callhistory_phone, bsearch_app, task, currentdialermode, false, true
                );
                if (curlist != null) {
                    mTempSearchResult = curlist.retlist;
                } else {
                    mTempSearchResult = null;
                }

                break;

        }

    }


    public void refreshPhoneNumberScreenNoLookup(StringBuffer strbuilder) {
        try {
            // The current number and contact are reset only when the input is null or empty.
            // Non-empty input leaves them as they were.
            if (strbuilder == null) {
                curOperatingPhoneNum = "";
                curOperatingUser = null;
            } else {
                String clickedtext = strbuilder.toString();
                if (clickedtext.length() == 0) {
                    curOperatingPhoneNum = "";
                    curOperatingUser = null;
                }
            }

        } catch (Exception e) {
            LogPrint.LogException("RocketDial.DialPad", e);

        }

    }

    public void refreshOnSearchResult() {

        refreshPhoneNumberScreenNoLookup(m_textClickedByUser);

    }


    /**
     * The buffer is replaced, not extended, so the dialed number becomes exactly numberToDial.
     */
    public void setUserClickedNumber(String numberToDial) {
        if (m_textClickedByUser.length() != 0)
            m_textClickedByUser.delete(0, m_textClickedByUser.length());

        m_textClickedByUser.append(numberToDial);
        // An empty number leaves the previously selected number and contact untouched.
        if (m_textClickedByUser.length() != 0) {
            curOperatingPhoneNum = numberToDial;
            curOperatingUser = null;
        }
        showPureFormatedPhoneNumber();
        // The empty list is created lazily and only once. Later calls keep the same instance.
        if (m_emptylist == null)
            m_emptylist = new ArrayList<Contact>();
    }


    /**
     * @param searchinbaselist
     * @Method: doSearchOnUserInput
     * @Description: do search
     */
    public void doSearchOnUserInput(boolean searchinbaselist, boolean searchallprevious) {
        // first, set index to 0
        mMatchedIndex = 0;
        // searchinbaselist becomes the alwaysInBaseList argument. The lookup always starts from
        // the first match, because mMatchedIndex was reset just above.
        refreshPhoneNumberScreenwithLookup(m_textClickedByUser, searchallprevious, searchinbaselist);
    }

    public void setSearchlistenerOn(boolean bReset) {
        try {
            // With bReset true, the real text watcher is attached, so edits trigger searches.
            // Otherwise a do-nothing watcher is attached, so the screen has a listener that
            // ignores changes.
            if (bReset) {
                m_TextView_numberscreen.addTextChangedListener(mdialpadtextchangedwatcher);
            } else {
                // The empty watcher is built once and then reused on later calls.
                if (mEmptywater == null) {
                    mEmptywater = new TextWatcher() {
                        @Override
                        public void afterTextChanged(Editable s) {
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start,
                                                      int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start,
                                                  int before, int count) {
                        }

                    };

                }
                m_TextView_numberscreen.addTextChangedListener(mEmptywater);

            }
        } catch (Exception e) {
            LogPrint.LogException("RocketDial.DialPad", e);
        }
    }

    public void clearUserClickNumberwitoutSearch() {
        try {
            // bDisableSeach stays true while the text is cleared, so the clear does not start a
            // new search. It is set back to false only after the screen is redrawn.
            bDisableSeach = true;
            m_textClickedByUser.delete(0, m_textClickedByUser.length());
            refreshPhoneNumberScreenNoLookup(m_textClickedByUser);
            showPureFormatedPhoneNumber();
            bDisableSeach = false;
        } catch (Exception e) {
            LogPrint.LogException("RocketDial.DialPad", e);
        }
    }

    private String getStringByResourceId(int stringid) {
        // Strings come from RocketDial.mResource when it is set, so a loaded skin or language can
        // override them. Otherwise the view's own context is used.
        return RocketDial.mResource != null ? RocketDial.mResource.getString(stringid) : context.getString(stringid);
    }

    GestureDetector dialpaddetector;
    private Context context;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {

            if (!RD_Configuration.b_Config_enable_gesture_in_dialpad)
                return super.onInterceptTouchEvent(ev);

            // The hit test runs only on ACTION_DOWN. The decision then holds for every later event
            // of the same gesture until the next press.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                if (mbuttonlist == null) {
                    mbuttonlist = (ImageView) mview.findViewById(R.id.buttonlist);
                }
                // Presses that start over the button list image are kept out of the gesture
                // detector, so touches there are not read as dial-pad swipes.
                mbuttonlist.getDrawingRect(outRect);
                if (outRect.contains((int) ev.getX(), (int) ev.getY()))
                    ignorediapadGesture = true;
                else
                    ignorediapadGesture = false;
            }
            // Only events outside the button list reach the gesture detector.
            if (!ignorediapadGesture) {
                LogPrint.LogOut("RocketDial.DialPad", "Process.....");
                dialpaddetector.onTouchEvent(ev);
            }
        } catch (Exception e) {
            LogPrint.LogException("RocketDial.DialPad", e);
        }
        return super.onInterceptTouchEvent(ev);
    }
}

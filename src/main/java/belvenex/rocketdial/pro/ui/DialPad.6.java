package belvenex.rocketdial.pro.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import belvenex.rocketdial.pro.ClearSearchTextNoLoopupListener;
import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.data.ContactData;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.datatypes.Contact;
import belvenex.rocketdial.pro.preference.MainPreference;
import belvenex.rocketdial.pro.utils.Common;
import belvenex.rocketdial.pro.utils.LogPrint;

@SuppressLint("WrongViewCast")
public class DialPad extends LinearLayout {

    public int mCurrentFilter = 0;

    private View mview;

    // The current number the user has dialed
    private DrawableTextView m_TextView_numberscreen = null;

    public StringBuffer m_textClickedByUser = new StringBuffer();

    protected String curOperatingPhoneNum;

    protected Contact curOperatingUser;

    private Context context;

    private DialPad self;

    // Used to turn on and off contact filtering.
    protected boolean bShowOriginPhone = true;

    private TextWatcher mdialpadtextchangedwatcher;

    private boolean bDisableSeach;

    public static int morientation;

    private RDDialPadButtonView button_num14_normal;

    private RDDialPadButtonView button_num14_left;

    private RDDialPadButtonView button_num14_right;

    private RDDialPadButtonView button_num16_normal;

    private RDDialPadButtonView button_num16_left;

    private RDDialPadButtonView button_num16_right;

    private RDDialPadButtonView button_num17;

    private RDDialPadButtonView button_num15;

    private RDDialPadButtonView button_switch_left_right_button_left;

    private RDDialPadButtonView button_switch_left_right_button_right;

    /**
     * Shows exactly one variant of each side button for the current orientation and style.
     * Landscape always uses the plain layout, whatever style is configured. Every field is
     * null-checked because a layout may not contain all of these buttons.
     */
    protected void doRefreshLeftRightStyle() {
        if (morientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (button_num14_normal != null)
                button_num14_normal.setVisibility(View.VISIBLE);

            if (button_num14_left != null)
                button_num14_left.setVisibility(View.GONE);

            if (button_num14_right != null)
                button_num14_right.setVisibility(View.GONE);

            if (button_num16_left != null)
                button_num16_left.setVisibility(View.GONE);

            if (button_num16_normal != null)
                button_num16_normal.setVisibility(View.GONE);

            if (button_num16_right != null)
                button_num16_right.setVisibility(View.GONE);

            if (button_switch_left_right_button_left != null)
                button_switch_left_right_button_left.setVisibility(View.GONE);

            if (button_switch_left_right_button_right != null)
                button_switch_left_right_button_right.setVisibility(View.GONE);

        } else {

            // Portrait only: style 1 shows the right-hand variants, style 2 the left-hand ones,
            // and styles 4 and 5 also swap the images of button_num15 and button_num17. Any other
            // value falls back to the plain layout.
            switch (RD_Configuration.m_Config_DialPadStyle) {
                case 1:
                    if (button_num14_normal != null)
                        button_num14_normal.setVisibility(View.GONE);

                    if (button_num14_left != null)
                        button_num14_left.setVisibility(View.GONE);

                    if (button_num14_right != null)
                        button_num14_right.setVisibility(View.VISIBLE);

                    if (button_num16_normal != null)
                        button_num16_normal.setVisibility(View.GONE);

                    if (button_num16_left != null)
                        button_num16_left.setVisibility(View.GONE);

                    if (button_num16_right != null)
                        button_num16_right.setVisibility(View.VISIBLE);

                    if (button_switch_left_right_button_left != null)
                        button_switch_left_right_button_left.setVisibility(View.GONE);

                    if (button_switch_left_right_button_right != null)
                        button_switch_left_right_button_right.setVisibility(View.GONE);

                    break;

                case 2:
                    if (button_num14_normal != null)
                        button_num14_normal.setVisibility(View.GONE);

                    if (button_num14_left != null)
                        button_num14_left.setVisibility(View.VISIBLE);

                    if (button_num14_right != null)
                        button_num14_right.setVisibility(View.GONE);

                    if (button_num16_normal != null)
                        button_num16_normal.setVisibility(View.GONE);

                    if (button_num16_left != null)
                        button_num16_left.setVisibility(View.VISIBLE);

                    if (button_num16_right != null)
                        button_num16_right.setVisibility(View.GONE);

                    if (button_switch_left_right_button_left != null)
                        button_switch_left_right_button_left.setVisibility(View.GONE);

                    if (button_switch_left_right_button_right != null)
                        button_switch_left_right_button_right.setVisibility(View.GONE);

                    break;

                // Here the unused variants are INVISIBLE rather than GONE, so they keep their
                // space and the switch button can sit where a hidden variant would be. Cases 1 and
                // 2 use GONE, which lets the remaining views take up that space.
                case 4:
                {
                    if (button_num17 != null)
                        button_num17.setImageId(R.drawable.dialpad_addcontact,
                                R.drawable.dialpad_pressd_addcontact);

                    if (button_num15 != null)
                        button_num15.setImageId(R.drawable.deletebutton, R.drawable.deletebutton_pressed);

                    if (button_num14_normal != null)
                        button_num14_normal.setVisibility(View.INVISIBLE);

                    if (button_num14_left != null)
                        button_num14_left.setVisibility(View.VISIBLE);

                    if (button_num14_right != null)
                        button_num14_right.setVisibility(View.INVISIBLE);

                    if (button_num16_normal != null)
                        button_num16_normal.setVisibility(View.INVISIBLE);

                    if (button_num16_left != null)
                        button_num16_left.setVisibility(View.VISIBLE);

                    if (button_num16_right != null)
                        button_num16_right.setVisibility(View.INVISIBLE);

                    if (button_switch_left_right_button_left != null)
                        button_switch_left_right_button_left.setVisibility(View.INVISIBLE);

                    if (button_switch_left_right_button_right != null)
                        button_switch_left_right_button_right.setVisibility(View.VISIBLE);

                }
                break;

                // This mirrors case 4: the delete and add-contact images trade places, the
                // right-hand variants are shown, and the left switch button becomes visible.
                case 5:
                {
                    if (button_num17 != null)
                        button_num17.setImageId(R.drawable.deletebutton, R.drawable.deletebutton_pressed);

                    if (button_num15 != null)
                        button_num15.setImageId(R.drawable.dialpad_addcontact,
                                R.drawable.dialpad_pressd_addcontact);

                    if (button_num14_normal != null)
                        button_num14_normal.setVisibility(View.INVISIBLE);

                    if (button_num14_left != null)
                        button_num14_left.setVisibility(View.INVISIBLE);

                    if (button_num14_right != null)
                        button_num14_right.setVisibility(View.VISIBLE);

                    if (button_num16_normal != null)
                        button_num16_normal.setVisibility(View.INVISIBLE);

                    if (button_num16_left != null)
                        button_num16_left.setVisibility(View.INVISIBLE);

                    if (button_num16_right != null)
                        button_num16_right.setVisibility(View.VISIBLE);

                    if (button_switch_left_right_button_left != null)
                        button_switch_left_right_button_left.setVisibility(View.VISIBLE);

                    if (button_switch_left_right_button_right != null)
                        button_switch_left_right_button_right.setVisibility(View.INVISIBLE);

                }
                break;

                // Same visibilities as the landscape branch. Button images are not reset here, so
                // images set by style 4 or 5 remain until those styles reset them.
                default:
                {
                    if (button_num14_normal != null)
                        button_num14_normal.setVisibility(View.VISIBLE);

                    if (button_num14_left != null)
                        button_num14_left.setVisibility(View.GONE);

                    if (button_num14_right != null)
                        button_num14_right.setVisibility(View.GONE);

                    if (button_num16_left != null)
                        button_num16_left.setVisibility(View.GONE);

                    if (button_num16_normal != null)
                        button_num16_normal.setVisibility(View.GONE);

                    if (button_num16_right != null)
                        button_num16_right.setVisibility(View.GONE);

                    if (button_switch_left_right_button_left != null)
                        button_switch_left_right_button_left.setVisibility(View.GONE);

                    if (button_switch_left_right_button_right != null)
                        button_switch_left_right_button_right.setVisibility(View.GONE);

                }
                break;
            }

        }

        // The visibility changes alter the layout, so a relayout is requested once after all of
        // them are applied.
        mview.requestLayout();
    }

    /**
     * Writes the current dial pad style to the "ROCKETDIAL2.6" preferences off the UI thread. The
     * value is stored as a string because the preference key expects one. A write failure is only
     * logged, and the result is always false and is not used.
     */
    protected void startSetNewDialpadStyleTask() {
        AsyncTask<Object, Void, Boolean> asynctask = new AsyncTask<Object, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Object... pram) {
                boolean ret = false;
                try {
                    SharedPreferences msetttings_prefsname =
                            context.getSharedPreferences("ROCKETDIAL2.6",
                                    Context.MODE_PRIVATE);

                    SharedPreferences.Editor ed = msetttings_prefsname.edit();

                    ed.putString(MainPreference.list_choose_dialpad_stylekey,
                            "" + RD_Configuration.m_Config_DialPadStyle);
                    // commit() is synchronous, which is acceptable here because it runs on the
                    // background thread.
                    ed.commit();
                } catch (Exception e) {
                    LogPrint.LogException("RocketDial.DialPad", e);
                }

                return ret;
            }

            @Override
            protected void onPostExecute(Boolean ret) {
                super.onPostExecute(ret);

            }
        };
        asynctask.execute();
    }

    /**
     * Joins the digits typed so far with the pressed digit i and treats the result as a speed-dial
     * slot. For example, typed "4" plus i = 2 gives slot 42. Anything that does not parse, or
     * falls outside 0 to 99, returns without any action.
     */
    protected void ActionOnSpeedDial(int i) {
        String a = m_textClickedByUser.toString() + i;

        // Stays at -1 when parsing fails, for example on a non-digit such as "*", so the range
        // check below rejects it.
        int value = -1;
        try {
            value = Integer.parseInt(a);

        } catch (Exception e) {
        }

        // Only two-digit slots are accepted. "123" parses to 123 and is ignored, so a third digit
        // never triggers speed dial.
        if (value < 0 || value > 99) {
            return;
        }

        // An empty slot returns null and nothing happens. A slot whose contact has no favorite
        // number asks the user to set one instead of dialing.
        Contact user = RocketDial.speeddiallist.get(value);
        if (user != null) {
            String phonenumber = user.favoritephonenumber;
            // The literal text "null" is treated the same as a missing number, so a number stored
            // as that string is never dialed.
            if (phonenumber != null && !phonenumber.equals("null")) {
                Common.util_hideCallConfirmWindow(context);
                Common.action_onPhoneNumber(context, phonenumber,
                        1, "", -1);
                // The typed digits are cleared only after a call is placed, not when the
                // set-speed-dial prompt is shown.
                clearUserClickNumber();
            } else {
                Common.askforsetspeeddial(context, value);
            }
        }
        return;
    }

    protected ClearSearchTextNoLoopupListener mclearsearchtextlistener;

    /**
     * Only one listener is kept; registering again replaces the previous one, and passing null
     * turns the callback off.
     */
    public void registerClearSearchTextNoLookUpListener(ClearSearchTextNoLoopupListener l) {
        mclearsearchtextlistener = l;
    }

    /**
     * Requires mview to be inflated already. The number screen is cast without a null check, so a
     * layout without phonenumberscreen fails here.
     */
    private void initDialBar() {
        // Display the user's currently entered number.
        m_TextView_numberscreen = (DrawableTextView) mview.findViewById(R.id.phonenumberscreen);

        m_TextView_numberscreen.setTextColor(RocketDial.mDialPad_TextColor);

        if (RD_Configuration.bEnableDialPad_DialBar_TextShadow_Color) {

            int shadowcolor = RocketDial.mDialPad_DialBar_TextShadow_Color;
            // The shadow is applied only when enabled in the configuration, with blur radius 10
            // and offset (1, 2).
            m_TextView_numberscreen.setShadowLayer(10, 1, 2, shadowcolor);
        }

        m_TextView_numberscreen.setSingleLine(true);
        mdialpadtextchangedwatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {

                    LogPrint.LogOut("RocketDial.DialPad", "DialPad Got s = " + s + " start = " + start
                            + " before=" + before + " count =" + count);
                    // Skips a change notification in which nothing was inserted or removed and the
                    // text is empty, so an empty text being set does not start a search.
                    if (count == 0 && s != null && s.length() == 0 && before == 0) {
                        LogPrint.LogOut("RocketDial.DialPad", "Text is empty and Text not changed, return");
                        return;

                    }

                    if (s != null && s.length() == 0) {
                    }

                    if (count != 0 && start == 0 && s != null && s.length() != 0) {
                    }

                    // Any non-empty text resets the value held by the clear-search listener before
                    // the search runs.
                    if (s != null && s.length() != 0) {
                        if (mclearsearchtextlistener != null) {
                            mclearsearchtextlistener.clearuservalue();
                        }
                    }

                    // bDisableSeach lets text be set without triggering a search. The watcher
                    // itself still runs.
                    if (!bDisableSeach) {
                        boolean alwaysinbase = false;
                        searchOnTextChange(alwaysinbase);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        m_TextView_numberscreen.addTextChangedListener(mdialpadtextchangedwatcher);

        // All touches on the number screen go to this detector. onDown returns true so the later
        // fling, tap and long-press events of the same gesture are delivered.
        final GestureDetector gesturedetector = new GestureDetector(
                new GestureDetector.OnGestureListener() {
                    @Override
                    public boolean onDown(MotionEvent e) {

                        LogPrint.LogOut("RocketDial.DialPad", "m_TextView_numberscreen onDown");
                        return true;
                    }

                    @Override
                    public boolean onFling(MotionEvent mo1, MotionEvent mo2, float vX, float vY) {

                        LogPrint.LogOut("RocketDial.DialPad", "Dialpad onFling called, vX = " + vX + " vY = " + vY);
                        // Based on the velocity detect
                        // for left and right
                        if (Math.abs(vX) > Math.abs(vY) && vX > 300) {
                            // Right
                            LogPrint.LogOut("RocketDial.DialPad", "Move Right Triggered .... ");
                            try {
                                if (m_textClickedByUser != null && !m_textClickedByUser.toString()
                                        .equals("")) {

                                    Common.util_hideCallConfirmWindow(context);
                                    Common.OP_dialnumberdirectly(context,
                                            m_textClickedByUser.toString(), -1);
                                } else {
                                    // The literal "null" is treated as no last number, so nothing
                                    // is filled in.
                                    String lastdialedbnumber = ContactData.getInstance(context)
                                            .FLASH_GetLastPhoneNumber(context);
                                    if (lastdialedbnumber != null && !lastdialedbnumber.equals(
                                            "null")) {
                                        setUserClickedNumber(lastdialedbnumber);
                                    }
                                }
                            } catch (Exception e) {

                                e.printStackTrace();
                            }
                        } else if (Math.abs(vX) > Math.abs(vY) && vX < -300) {
                            // Left
                            clearUserClickNumber();
                        }

                        // Returns false, so the fling is not reported as consumed even after it
                        // has acted.
                        return false;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {

                        LogPrint.LogOut("RocketDial.DialPad", "m_TextView_numberscreen onLongPress");

                        // getText() returns a CharSequence, so comparing it to "" with equals is
                        // expected to be false. In practice the menu opens when
                        // m_textClickedByUser is empty.
                        if (m_TextView_numberscreen.getText().equals("")
                                || m_textClickedByUser.length() == 0) {

                            String[] items_not_contact = new String[]{
                                    getStringByResourceId(R.string.pastetext),
                                    getStringByResourceId(
                                            R.string.addnewcontact)
                            };

                            MyMessageDialog.Builder calllogaction =
                                    new MyMessageDialog.Builder(DialPad.this.context);
                            MyMessageDialog dialog = calllogaction.setTitle(
                                    getStringByResourceId(R.string.dialogtitle)).setItems(
                                    items_not_contact, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                // The indices match the order of items_not_contact:
                                                // 0 is paste, 1 is add contact. Reordering that
                                                // array requires changing these cases.
                                                case 0: {

                                                    doAction_Paste();
                                                    return;

                                                }

                                                case 1: {
                                                    doAction_AddContact();
                                                    return;

                                                }
                                            }
                                        }
                                    }).create();

                            dialog.setCanceledOnTouchOutside(true);
                            dialog.show();
                        }
                    }

                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
                        return false;
                    }

                    @Override
                    public void onShowPress(MotionEvent e) {
                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {

                        try {
                            final String[] items;

                            LogPrint.LogOut("RocketDial.DialPad", "m_TextView_numberscreen onSingleTapUp");

                            float X = e.getX();
                            int width = m_TextView_numberscreen.getWidth();

                            // Only a tap in the middle third of the number screen opens a menu.
                            // For example, with width 300 that means X between 100 and 200
                            // exclusive. Taps on either side are consumed but do nothing.
                            if (X > width / 3 && X < (width * 2) / 3) {

                                // Invoke context menu only if user has entered the numbers.
                                if (!m_TextView_numberscreen.getText().equals("")
                                        && m_textClickedByUser.length() != 0) {

                                    {

                                        try {
                                            // A number that is not linked to a contact gets this
                                            // generic action list. When a contact is set, or when
                                            // both are null, the contact dialog is used instead.
                                            if (curOperatingPhoneNum != null
                                                    && curOperatingUser == null) {
                                                items = new String[]{
                                                        getStringByResourceId(R.string.call),
                                                        getStringByResourceId(
                                                                R.string.sendtextmessage),
                                                        getStringByResourceId(
                                                                R.string.edit_and_call),
                                                        getStringByResourceId(
                                                                R.string.addnewcontact),
                                                        getStringByResourceId(
                                                                R.string.addtoevents),
                                                        getStringByResourceId(R.string.ipcall1),
                                                        getStringByResourceId(R.string.ipcall2),
                                                        getStringByResourceId(R.string.sip_call)
                                                };

                                                MyMessageDialog.Builder calllogaction =
                                                        new MyMessageDialog.Builder(
                                                                DialPad.this.context);
                                                MyMessageDialog dialog = calllogaction.setTitle(
                                                        getStringByResourceId(
                                                                R.string.dialogtitle)).setItems(
                                                        items, new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog,
                                                                    int which) {
                                                                // Each case index must match the position of its
                                                                // label in items. The IP and SIP entries pass their
                                                                // configured prefix key along with their action
                                                                // code.
                                                                switch (which) {
                                                                    case 0:
                                                                        Common.util_hideCallConfirmWindow(
                                                                                context);
                                                                        Common.action_onPhoneNumber(
                                                                                context,
                                                                                curOperatingPhoneNum,
                                                                                1,
                                                                                null, -1);
                                                                        break;

                                                                    case 1:
                                                                        Common.action_onPhoneNumber(
                                                                                context,
                                                                                curOperatingPhoneNum,
                                                                                5,
                                                                                null, -1);
                                                                        break;

                                                                    case 2:
                                                                        Common.OP_askforeditphonenumberForCall(
                                                                                context,
                                                                                curOperatingPhoneNum);
                                                                        break;

                                                                    case 3: {
                                                                        Common.OP_ShowAddNewContactDialog(
                                                                                context,
                                                                                RocketDial.mResource,
                                                                                curOperatingPhoneNum);
                                                                        break;
                                                                    }
                                                                    case 4: {
                                                                        Common.OP_addtoEvent(
                                                                                context,
                                                                                RocketDial.mResource.getString(
                                                                                        R.string.call) + " "
                                                                                        + curOperatingPhoneNum,
                                                                                0L);
                                                                        break;
                                                                    }

                                                                    case 5:
                                                                        Common.util_hideCallConfirmWindow(
                                                                                context);
                                                                        Common.action_onPhoneNumber(
                                                                                context,
                                                                                curOperatingPhoneNum,
                                                                                7,
                                                                                RD_Configuration.m_Config_editbox_ipcall1key,
                                                                                -1);
                                                                        break;

                                                                    case 6:
                                                                        Common.util_hideCallConfirmWindow(
                                                                                context);
                                                                        Common.action_onPhoneNumber(
                                                                                context,
                                                                                curOperatingPhoneNum,
                                                                                7,
                                                                                RD_Configuration.m_Config_editbox_ipcall2key,
                                                                                -1);
                                                                        break;
                                                                    case 7:
                                                                        Common.util_hideCallConfirmWindow(
                                                                                context);
                                                                        Common.action_onPhoneNumber(
                                                                                context,
                                                                                curOperatingPhoneNum,
                                                                                35,
                                                                                RD_Configuration.m_Config_editbox_sipkey,
                                                                                -1);
                                                                        break;
                                                                }
                                                            }
                                                        }).create();
                                                dialog.setCanceledOnTouchOutside(true);
                                                dialog.show();

                                            } else {
                                                // This casts context to RocketDial, so the view must
                                                // be hosted by that activity on this path. The
                                                // ClassCastException is caught below.
                                                Common.showContactLongClickDialog_FromPhoneBar(
                                                        context, curOperatingUser,
                                                        ((RocketDial) context).mResource);

                                            }
                                        } catch (Exception e2) {
                                            e2.printStackTrace();
                                        }

                                    }

                                } else {

                                    String[] items_not_contact = new String[]{
                                            getStringByResourceId(R.string.pastetext)
                                    };

                                    MyMessageDialog.Builder calllogaction =
                                            new MyMessageDialog.Builder(DialPad.this.context);
                                    MyMessageDialog dialog =
                                            calllogaction.setTitle(
                                                    getStringByResourceId(
                                                            R.string.dialogtitle)).setItems(
                                                    items_not_contact,
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog,
                                                                int which) {
                                                            switch (which) {
                                                                case 0: {
                                                                    ClipboardManager clipboard =
                                                                            (ClipboardManager) DialPad.this.context.getSystemService(
                                                                                    Context.CLIPBOARD_SERVICE);
                                                                    // Only plain text from the clipboard is pasted, and
                                                                    // it replaces the whole typed number.
                                                                    if (clipboard.hasText()) {
                                                                        setUserClickedNumber(
                                                                                clipboard.getText().toString());
                                                                    }
                                                                    return;

                                                                }

                                                            }
                                                        }
                                                    }).create();

                                    dialog.setCanceledOnTouchOutside(true);
                                    dialog.show();
                                }
                            }

                        } catch (Exception e2) {

                            e2.printStackTrace();

                        }
                        // Always reports the tap as consumed, including taps outside the middle
                        // third.
                        return true;
                    }
                });

        m_TextView_numberscreen.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                LogPrint.LogOut("RocketDial.DialPad", "m_TextView_numberscreen onTouch Event detected ");
                return gesturedetector.onTouchEvent(event);
            }
        });

        // Clears the display only when no digits are held, so text typed before this view is
        // rebuilt is not wiped.
        if (m_TextView_numberscreen != null) {
            if (m_textClickedByUser == null || m_textClickedByUser.length() == 0) {
                m_TextView_numberscreen.setText("");
            }

        }

    }

    /**
     * Runs after each text change while searching is enabled. Nothing happens unless
     * bShowOriginPhone is true.
     */
    public void searchOnTextChange(boolean alwaysinBaselist) {
        LogPrint.LogOut("RocketDial.DialPad", "Text watcher for diap pad, onTextChanged");

        if (bShowOriginPhone) {
            try {
                // Typing exactly "*#06#" shows the device IMEI in a dialog. Errors here, for
                // example a missing phone permission, are ignored, and the search below still
                // runs.
                if (m_textClickedByUser != null && m_textClickedByUser.toString().equals("*#06#")) {
                    TelephonyManager telephonyManager = (TelephonyManager) context
                            .getSystemService(Context.TELEPHONY_SERVICE);
                    String IMEI = telephonyManager.getDeviceId();

                    MyMessageDialog.Builder calllogaction =
                            new MyMessageDialog.Builder(DialPad.this.context);
                    MyMessageDialog dialog = calllogaction.setTitle(
                            getStringByResourceId(R.string.imeicodetitle)).setMessage(
                            IMEI).setPositiveButton(getStringByResourceId(R.string.okbutton),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            }).create();
                    dialog.show();
                }
            } catch (Exception e) {
            }

            // Filter value 10 turns off the search for typed input. Any other filter searches
            // using all previous results.
            if (mCurrentFilter != 10) {
                boolean searchallprevious = true;
                try {
                    doSearchOnUserInput(alwaysinBaselist, searchallprevious);
                } catch (Exception e) {
                    LogPrint.LogException("RocketDial.DialPad", e);
                }

            }
        }

    }

}

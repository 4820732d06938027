package belvenex.rocketdial.pro.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.data.ContactData;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.utils.Common;
import belvenex.rocketdial.pro.utils.LogPrint;

/**
 * Dial pad that builds the typed number in m_textClickedByUser and routes the call, SMS, delete,
 * add-contact and style-switch buttons. Several buttons change role with
 * RD_Configuration.m_Config_DialPadStyle and morientation, so the click and long-click handlers
 * must stay in step with that pairing.
 */
@SuppressLint("WrongViewCast")
public class DialPad extends LinearLayout {
    /**
     * Static, so every DialPad instance reads the same orientation. It is compared with
     * Configuration.ORIENTATION_LANDSCAPE to choose button roles.
     */
    public static int morientation;
    protected String curOperatingPhoneNum;
    private View mview;
    private DialPad self;
    private Context context;
    private RDDialPadButtonView button_num1, button_num2, button_num3, button_num4,
            button_num5, button_num6, button_num7, button_num8, button_num9, button_num10,
            button_num11, button_num12, button_num17;
    private RDDialPadButtonView button_num14_normal, button_num14_left, button_num14_right;
    private RDDialPadButtonView button_num15;
    private RDDialPadButtonView button_num16_normal, button_num16_left, button_num16_right;

    private ImageButton bottomdialbar_in_dialbar_land, bottomdialbar_in_dialbar_land_sim2;

    private RDDialPadButtonView button_switch_left_right_button_left,
            button_switch_left_right_button_right;
    /**
     * Time of the last button click, set before any other handling in the click listener.
     */
    private long mButtonupTime;
    private DrawableTextView m_TextView_numberscreen = null;
    /**
     * The value 1 enables the long-press "dial most matched contact" actions on the call buttons.
     */
    public int currentdialermode = 0;
    public StringBuffer m_textClickedByUser = new StringBuffer();
    // Clears the typed number once a call has been placed
    protected Runnable mcleardialpadrunnbale = new Runnable() {
        @Override
        public void run() {
            clearUserClickNumber();
        }
    };

    @SuppressLint("WrongViewCast")
    private void initNumberButtons() {
        try {

            // Buttons 1 to 12 are used below without null checks, so the layout must contain them.
            // The other buttons are optional and are null-checked before use.
            button_num1 = (RDDialPadButtonView) mview
                    .findViewById(R.id.button1);
            button_num2 = (RDDialPadButtonView) mview
                    .findViewById(R.id.button2);
            button_num3 = (RDDialPadButtonView) mview.findViewById(R.id.button3);
            button_num4 = (RDDialPadButtonView) mview.findViewById(R.id.button4);
            button_num5 = (RDDialPadButtonView) mview.findViewById(R.id.button5);
            button_num6 = (RDDialPadButtonView) mview
                    .findViewById(R.id.button6);
            button_num7 = (RDDialPadButtonView) mview.findViewById(R.id.button7);
            button_num8 = (RDDialPadButtonView) mview.findViewById(R.id.button8);
            button_num9 = (RDDialPadButtonView) mview.findViewById(R.id.button9);
            button_num10 = (RDDialPadButtonView) mview
                    .findViewById(R.id.button10);
            button_num11 = (RDDialPadButtonView) mview
                    .findViewById(R.id.button11);
            button_num12 = (RDDialPadButtonView) mview
                    .findViewById(R.id.button12);
            bottomdialbar_in_dialbar_land = (ImageButton) mview
                    .findViewById(R.id.bottomdialbar_in_dialbar_land);
            bottomdialbar_in_dialbar_land_sim2 = (ImageButton) mview
                    .findViewById(R.id.bottomdialbar_in_dialbar_land_sim2);

            button_num14_normal = (RDDialPadButtonView) mview.findViewById(R.id.button14);
            button_num14_left = (RDDialPadButtonView) mview.findViewById(R.id.button14_left);
            button_num14_right = (RDDialPadButtonView) mview.findViewById(R.id.button14_right);

            button_num15 = (RDDialPadButtonView) mview
                    .findViewById(R.id.button15);

            button_num16_normal = (RDDialPadButtonView) mview.findViewById(R.id.button16);
            button_num16_left = (RDDialPadButtonView) mview.findViewById(R.id.button16_left);
            button_num16_right = (RDDialPadButtonView) mview.findViewById(R.id.button16_right);

            button_num17 = (RDDialPadButtonView) mview.findViewById(R.id.button17);

            button_switch_left_right_button_left = (RDDialPadButtonView) mview.findViewById(R.id.button_switch_left_right_left);
            button_switch_left_right_button_right = (RDDialPadButtonView) mview.findViewById(R.id.button_switch_left_right_right);

            OnClickListener lsten = new OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        int id = v.getId();
                        boolean changedialpadtext = true;

                        mButtonupTime = System.currentTimeMillis();
                        VibrateKey();

                        // Tone index: 0-9 for the digits, 10 for '*', 11 for '#'. It stays -1 for
                        // non-digit keys, so they play no tone.
                        int ringtonenum = -1;

                        switch (id) {
                            case R.id.button1:
                                m_textClickedByUser.append("1");
                                ringtonenum = 1;

                                break;
                            case R.id.button2:
                                m_textClickedByUser.append("2");
                                ringtonenum = 2;

                                break;
                            case R.id.button3:
                                m_textClickedByUser.append("3");
                                ringtonenum = 3;

                                break;
                            case R.id.button4:
                                ringtonenum = 4;
                                m_textClickedByUser.append("4");

                                break;
                            case R.id.button5:
                                ringtonenum = 5;
                                m_textClickedByUser.append("5");

                                break;
                            case R.id.button6:
                                ringtonenum = 6;
                                m_textClickedByUser.append("6");

                                break;
                            case R.id.button7:
                                ringtonenum = 7;
                                m_textClickedByUser.append("7");

                                break;
                            case R.id.button8:
                                ringtonenum = 8;
                                m_textClickedByUser.append("8");

                                break;
                            case R.id.button9:
                                ringtonenum = 9;
                                m_textClickedByUser.append("9");

                                break;
                            case R.id.button10:
                                ringtonenum = 10;
                                m_textClickedByUser.append("*");

                                break;
                            case R.id.button11:
                                ringtonenum = 0;
                                m_textClickedByUser.append("0");

                                break;
                            case R.id.button12:
                                ringtonenum = 11;
                                m_textClickedByUser.append("#");

                                break;


                            case R.id.button17:
                                // In style 5 portrait this key and button15 swap roles: this one
                                // deletes and button15 adds a contact. In every other case this
                                // key adds a contact. The long-press cases for both keys follow
                                // the same swap.
                                if ((RD_Configuration.m_Config_DialPadStyle == 5) && (morientation != Configuration.ORIENTATION_LANDSCAPE)) {
                                    doDeleteButtonOperation();
                                } else {
                                    doAction_AddContact();
                                }
                                break;

                            case R.id.button14:
                            case R.id.button14_left:
                            case R.id.button14_right:
                                // With an empty number screen, the call key recalls the last
                                // dialed number into the pad instead of dialing. The literal
                                // string "null" is rejected as well as a null reference.
                                if (m_TextView_numberscreen.getText().toString().equals("")) {
                                    String lastdialedbnumber = ContactData.getInstance(context).FLASH_GetLastPhoneNumber(context);
                                    if (lastdialedbnumber != null && !lastdialedbnumber.equals("null")) {
                                        setUserClickedNumber(lastdialedbnumber);
                                    }
                                } else {
                                    LogPrint.LogOut("RocketDial.DialPad", "Number to dial is " + curOperatingPhoneNum);
                                    // Mode 1 with SIM argument -1 uses the default line. The
                                    // runnable clears the pad once the call is placed.
                                    Common.action_onPhoneNumber(context, curOperatingPhoneNum, 1, null, -1, mcleardialpadrunnbale);
                                }
                                // The text was either replaced by setUserClickedNumber or left as
                                // typed, so the formatted number refresh below is skipped.
                                changedialpadtext = false;
                                break;

                            case R.id.button15:
                                if ((RD_Configuration.m_Config_DialPadStyle == 5) && (morientation != Configuration.ORIENTATION_LANDSCAPE)) {
                                    doAction_AddContact();
                                } else {
                                    doDeleteButtonOperation();
                                }
                                break;

                            case R.id.button16:
                            case R.id.button16_left:
                            case R.id.button16_right:
                                LogPrint.LogOut("RocketDial.DialPad", "SMS Button PressedRocketDial.mDialPadStyle = " + RD_Configuration.m_Config_DialPadStyle);
                                // This condition matches the one that attaches the listener to the
                                // button16 keys. If the condition is false, the keys get no click
                                // listener and this branch does nothing.
                                if (RD_Configuration.m_Config_DialPadStyle != 0 && (morientation != Configuration.ORIENTATION_LANDSCAPE)) {
                                    if (!(m_TextView_numberscreen.getText().toString().equals(""))) {
                                        LogPrint.LogOut("RocketDial.DialPad", "Number to dial is " + curOperatingPhoneNum);
                                        // Mode 5 is the SMS action here. No clear runnable is
                                        // passed, so the typed number stays after sending.
                                        Common.action_onPhoneNumber(context, curOperatingPhoneNum, 5, null, -1);
                                    }
                                    changedialpadtext = false;
                                }
                                break;
                            case R.id.button_switch_left_right_left:
                            case R.id.button_switch_left_right_right:
                                // Toggles only between styles 4 and 5. Any other style is left
                                // unchanged, but the layout is still refreshed and the style task
                                // still runs.
                                if (RD_Configuration.m_Config_DialPadStyle == 4) {
                                    RD_Configuration.m_Config_DialPadStyle = 5;
                                } else if (RD_Configuration.m_Config_DialPadStyle == 5) {
                                    RD_Configuration.m_Config_DialPadStyle = 4;
                                }

                                doRefreshLeftRightStyle();

                                // Runs after the in-memory style is changed, so the task sees the
                                // new value.
                                startSetNewDialpadStyleTask();
                                break;


                            case R.id.bottomdialbar_in_dialbar_land:
                                if (m_TextView_numberscreen.getText().toString().equals("")) {
                                    String lastdialedbnumber = ContactData.getInstance(context).FLASH_GetLastPhoneNumber(context);
                                    if (lastdialedbnumber != null && !lastdialedbnumber.equals("null")) {
                                        setUserClickedNumber(lastdialedbnumber);
                                    }
                                } else {
                                    LogPrint.LogOut("RocketDial.DialPad", "Number to dial is " + curOperatingPhoneNum);
                                    // With dual-SIM mode on and the dual call button enabled, this
                                    // landscape key dials on SIM index 0. Otherwise it uses the
                                    // default line (-1). Its partner key below always uses SIM
                                    // index 1.
                                    if (RD_Configuration.b_Config_SIMmode != 0 && RD_Configuration.b_Config_Enable_DualCallButton_DialPad) {
                                        Common.action_onPhoneNumber(context, curOperatingPhoneNum, 1, null, 0, mcleardialpadrunnbale);
                                    } else {
                                        Common.action_onPhoneNumber(context, curOperatingPhoneNum, 1, null, -1, mcleardialpadrunnbale);
                                    }
                                }
                                changedialpadtext = false;
                                break;

                            case R.id.bottomdialbar_in_dialbar_land_sim2:
                                if (m_TextView_numberscreen.getText().toString().equals("")) {
                                    String lastdialedbnumber = ContactData.getInstance(context).FLASH_GetLastPhoneNumber(context);
                                    if (lastdialedbnumber != null && !lastdialedbnumber.equals("null")) {
                                        setUserClickedNumber(lastdialedbnumber);
                                    }
                                } else {
                                    LogPrint.LogOut("RocketDial.DialPad", "Number to dial is " + curOperatingPhoneNum);
                                    Common.action_onPhoneNumber(context, curOperatingPhoneNum, 1, null, 1, mcleardialpadrunnbale);
                                }
                                changedialpadtext = false;
                                break;
                        }

                        boolean bneedplayDTMF = RD_Configuration.b_Config_DTMFringtoneenabled;
                        // The tone is played only for digit, '*' and '#' keys, and only when the
                        // DTMF setting is on.
                        if (bneedplayDTMF && (ringtonenum != -1)) {
                            AudioManager localAudioManager = (AudioManager) context
                                    .getSystemService(Context.AUDIO_SERVICE);
                            // Only play the key tone when no headset or bluetooth audio is active
                            if (!localAudioManager.isWiredHeadsetOn() && !localAudioManager.isBluetoothA2dpOn()
                                    && !localAudioManager.isBluetoothScoOn()
                                    ) {
                                playTone(ringtonenum);
                            }

                        }

                        // Skipped for keys that set changedialpadtext false, which are the call
                        // and SMS actions.
                        if (changedialpadtext && RocketDial.bcheckbox_show_orig_num_on_dialbar) {
                            showPureFormatedPhoneNumber();
                        }
                     } catch (Exception e) {
                         LogPrint.LogException("RocketDial.DialPad", e);
                     }
                }
            };

            OnLongClickListener longclicklsten = new OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    int id = v.getId();
                    try {
                        // The speed dial list is loaded lazily. button15's long press never uses
                        // it, so that key skips the load. If loading still leaves the list null,
                        // the speed-dial cases below do nothing.
                        if (RocketDial.speeddiallist == null && id != R.id.button15) {
                            ((RocketDial) context).LoadSpeedDialList();
                        }
                        switch (id) {
                            case R.id.button1:
                                if (RocketDial.speeddiallist != null) {
                                    // Speed dial slot = digit - 1. For example, key 1 maps to slot
                                    // 0 and key 9 maps to slot 8.
                                    ActionOnSpeedDial(0);
                                }
                                break;
                            case R.id.button2:
                                if (RocketDial.speeddiallist != null) {
                                    ActionOnSpeedDial(1);
                                }
                                break;
                            case R.id.button3:
                                if (RocketDial.speeddiallist != null) {
                                    ActionOnSpeedDial(2);
                                }
                                break;
                            case R.id.button4:
                                if (RocketDial.speeddiallist != null) {
                                    ActionOnSpeedDial(3);
                                }
                                break;
                            case R.id.button5:
                                if (RocketDial.speeddiallist != null) {
                                    ActionOnSpeedDial(4);
                                }
                                break;
                            case R.id.button6:
                                if (RocketDial.speeddiallist != null) {
                                    ActionOnSpeedDial(5);
                                }
                                break;
                            case R.id.button7:
                                if (RocketDial.speeddiallist != null) {
                                    ActionOnSpeedDial(6);
                                }
                                break;
                            case R.id.button8:
                                if (RocketDial.speeddiallist != null) {
                                    ActionOnSpeedDial(7);
                                }
                                break;
                            case R.id.button9:
                                if (RocketDial.speeddiallist != null) {
                                    ActionOnSpeedDial(8);
                                }
                                break;
                            case R.id.button10:
                                Common.util_InvokeVoiceMail(context);
                                break;
                            case R.id.button11:
                                // Long-pressing 0 appends "+", the international prefix.
                                m_textClickedByUser.append("+");
                                break;
                            case R.id.button12:
                                showConfigT9SearchOptionsDialog();
                                break;

                            case R.id.button17:
                                // Long press clears the whole number only while this key is the
                                // delete key, which is style 5 portrait.
                                if ((RD_Configuration.m_Config_DialPadStyle == 5) && (morientation != Configuration.ORIENTATION_LANDSCAPE)) {
                                    clearUserClickNumber();
                                }
                                break;

                            case R.id.button14:
                            case R.id.button14_left:
                            case R.id.button14_right:
                                // In mode 1 with a non-empty number, a long press on a call key
                                // dials the best contact match instead of the raw digits.
                                if (currentdialermode == 1) {

                                    if (m_textClickedByUser != null) {
                                        if (m_textClickedByUser.length() > 0) {
                                            RocketDial.self.mDialScreenAdapter.dialMostMatchedContact(-1);
                                        }
                                    }
                                }
                                break;

                            case R.id.button15:
                                // This is the inverse of button17's condition, so exactly one of
                                // the two keys clears on long press.
                                if ((RD_Configuration.m_Config_DialPadStyle != 5) || (morientation == Configuration.ORIENTATION_LANDSCAPE)) {
                                    clearUserClickNumber();
                                }
                                break;
                            case R.id.bottomdialbar_in_dialbar_land:
                                if (currentdialermode == 1) {

                                    if (m_textClickedByUser != null) {
                                        if (m_textClickedByUser.length() > 0) {
                                            // This uses the same SIM choice as the matching click
                                            // case: 0 when dual call buttons are active, -1
                                            // otherwise.
                                            if (RD_Configuration.b_Config_SIMmode != 0 && RD_Configuration.b_Config_Enable_DualCallButton_DialPad) {
                                                RocketDial.self.mDialScreenAdapter.dialMostMatchedContact(0);
                                            } else {
                                                RocketDial.self.mDialScreenAdapter.dialMostMatchedContact(-1);
                                            }
                                        }
                                    }
                                }
                                break;
                            case R.id.bottomdialbar_in_dialbar_land_sim2:
                                if (currentdialermode == 1) {

                                    if (m_textClickedByUser != null) {
                                        if (m_textClickedByUser.length() > 0) {
                                            RocketDial.self.mDialScreenAdapter.dialMostMatchedContact(1);
                                        }
                                    }
                                }
                                break;
                        }

                        // Vibrates after the action, unlike the click handler, which vibrates
                        // first.
                        VibrateKey();

                        if (RocketDial.bcheckbox_show_orig_num_on_dialbar) {
                            showPureFormatedPhoneNumber();
                        }

                        // Shows the call log when the pad is empty and hides it otherwise, so the
                        // list tracks changes made by the long press, such as the '+' or a clear.
                        if (RocketDial.bShowCallLoginDialScreen) {
                            if (m_textClickedByUser.length() == 0) {
                                RocketDial.self.mDialScreenAdapter.showCallLog(true);
                            } else {
                                RocketDial.self.mDialScreenAdapter.HideCallLog();
                            }
                        }
                    } catch (Exception e) {
                        LogPrint.LogException("RocketDial.DialPad", e);
                    }
                    return true;
                }
            };

            // The digit keys get the click listener unconditionally. The optional keys below are
            // attached only when present in the current layout.
            button_num1.setOnClickListener(lsten);
            button_num2.setOnClickListener(lsten);
            button_num3.setOnClickListener(lsten);
            button_num4.setOnClickListener(lsten);
            button_num5.setOnClickListener(lsten);
            button_num6.setOnClickListener(lsten);
            button_num7.setOnClickListener(lsten);
            button_num8.setOnClickListener(lsten);
            button_num9.setOnClickListener(lsten);
            button_num10.setOnClickListener(lsten);
            button_num11.setOnClickListener(lsten);




            button_num12.setOnClickListener(lsten);



            if (button_num14_normal != null) button_num14_normal.setOnClickListener(lsten);
            if (button_num14_left != null) button_num14_left.setOnClickListener(lsten);
            if (button_num14_right != null) button_num14_right.setOnClickListener(lsten);
            if (bottomdialbar_in_dialbar_land != null)
                bottomdialbar_in_dialbar_land.setOnClickListener(lsten);
            if (bottomdialbar_in_dialbar_land_sim2 != null)
                bottomdialbar_in_dialbar_land_sim2.setOnClickListener(lsten);
            if (button_num15 != null) button_num15.setOnClickListener(lsten);

            if (button_switch_left_right_button_left != null)
                button_switch_left_right_button_left.setOnClickListener(lsten);

            if (button_switch_left_right_button_right != null)
                button_switch_left_right_button_right.setOnClickListener(lsten);

            // The SMS keys are active only in non-zero styles in portrait, matching the check
            // inside the click handler.
            if ((RD_Configuration.m_Config_DialPadStyle != 0) && (morientation != Configuration.ORIENTATION_LANDSCAPE)) {
                if (button_num16_normal != null) button_num16_normal.setOnClickListener(lsten);
                if (button_num16_left != null) button_num16_left.setOnClickListener(lsten);
                if (button_num16_right != null) button_num16_right.setOnClickListener(lsten);
            }

            if (button_num17 != null) button_num17.setOnClickListener(lsten);


            button_num1.setOnLongClickListener(longclicklsten);
            button_num2.setOnLongClickListener(longclicklsten);
            button_num3.setOnLongClickListener(longclicklsten);
            button_num4.setOnLongClickListener(longclicklsten);
            button_num5.setOnLongClickListener(longclicklsten);
            button_num6.setOnLongClickListener(longclicklsten);
            button_num7.setOnLongClickListener(longclicklsten);
            button_num8.setOnLongClickListener(longclicklsten);
            button_num9.setOnLongClickListener(longclicklsten);
            button_num10.setOnLongClickListener(longclicklsten);
            button_num11.setOnLongClickListener(longclicklsten);
            button_num12.setOnLongClickListener(longclicklsten);

            // button16 and the style switch keys get no long-click listener. button15 does get
            // one.
            if (button_num14_normal != null) button_num14_normal.setOnLongClickListener(longclicklsten);
            if (button_num15 != null) button_num15.setOnLongClickListener(longclicklsten);
            if (button_num14_left != null) button_num14_left.setOnLongClickListener(longclicklsten);
            if (bottomdialbar_in_dialbar_land != null) bottomdialbar_in_dialbar_land.setOnLongClickListener(longclicklsten);
            if (bottomdialbar_in_dialbar_land_sim2 != null)
                bottomdialbar_in_dialbar_land_sim2.setOnLongClickListener(longclicklsten);
            if (button_num14_right != null) button_num14_right.setOnLongClickListener(longclicklsten);
            if (button_num17 != null) button_num17.setOnLongClickListener(longclicklsten);

            // Run last so the left/right variants reflect the current style after wiring.
            doRefreshLeftRightStyle();
        }catch (Exception e)
        {
            LogPrint.LogException("RocketDial.DialPad",e);
        }
    }

    public void showConfigT9SearchOptionsDialog() {
        final DialPadT9ConfigDialog dialog = new DialPadT9ConfigDialog(context);
        dialog.show();
    }

    /**
     * Removes the last typed character. An empty number is left unchanged.
     */
    protected void doDeleteButtonOperation() {
        if (m_textClickedByUser.length() != 0) {
            m_textClickedByUser.deleteCharAt(m_textClickedByUser.length() - 1);
        }
    }

}

package belvenex.rocketdial.pro.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.Toast;
import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.utils.LogPrint;

@SuppressLint("WrongViewCast")
public class DialPad extends LinearLayout {
    private DialPad self;

    private int mdialpad_bottombar_target = 1;

    private ImageButton mdialpad_bottombar_fastswitch;
    public boolean bsearchname;
    public boolean bsearchphone;
    public boolean bsearchorg;
    public boolean bsearchemail;
    public boolean bsearchaddress;
    public boolean bsearchim;
    public boolean bsearchnotes;
    public boolean bsearchnickname;
    public boolean bsearchwebsite;
    public boolean bsearchevents;
    public boolean bsearchgroups;
    public boolean bsearch_callhistory_name;
    public boolean bsearch_callhistory_phone;
    public boolean bsearch_app;

    private Context context;

    protected void checkfastswitchconfig() {
        try {
            boolean bBottombarConfigShowed = context.getSharedPreferences(
                    "PREFS_NAME_PRIVATE", 0).getBoolean(
                    "BOTTOMSTYLE_CONFIGURE_DIALOG_FIRSTTIME_SHOWED", false);
            if (bBottombarConfigShowed == false)
            {
                // The dialog is shown before the flag is saved, so the flag records that it was
                // offered, not that a choice was made.
                showConfigFastSwitchDialog();
                Toast.makeText(
                        context,
                        RocketDial.mResource
                                .getString(R.string.message_bottombar_style_diapad_configure_fast_switch),
                        Toast.LENGTH_SHORT).show();

                // remember that the configuration dialog has been shown once
                if (RocketDial.self != null
                        && RocketDial.handler_DB != null) {
                    // The flag is written on the handler_DB thread, with a delay of 0, instead of
                    // on the caller's thread. If RocketDial.self or handler_DB is null, nothing is
                    // saved and the dialog appears again on the next call.
                    RocketDial.handler_DB
                            .postDelayed(new Runnable() {
                                public void run() {
                                    try {
                                        SharedPreferences setttings = context
                                                .getSharedPreferences(
                                                        "PREFS_NAME_PRIVATE",
                                                        0);
                                        SharedPreferences.Editor edit = setttings
                                                .edit();
                                        edit.putBoolean(
                                                "BOTTOMSTYLE_CONFIGURE_DIALOG_FIRSTTIME_SHOWED",
                                                true);
                                        edit.commit();
                                    } catch (Exception e) {
                                        LogPrint.LogException("RocketDial.DialPad", e);
                                    }

                                }
                            }, 0);
                }

            }
        } catch (Exception e) {
            LogPrint.LogException("RocketDial.DialPad", e);
        }
    }

    public void showConfigFastSwitchDialog() {
        try {
            // The order of this array defines the "which" values handled in the click listener.
            // Reordering it changes which target gets saved under BOTTOMSTYLE_MODE.
            String[] items = {
                    RocketDial.mResource.getString(R.string.dialer_screen),
                    RocketDial.mResource
                            .getString(R.string.contacts_screen),
                    RocketDial.mResource.getString(R.string.favorites_screen),
                    RocketDial.mResource.getString(R.string.groups_screen),
                    RocketDial.mResource.getString(R.string.toolbox_screen) };
            MyMessageDialog.Builder calllogaction = new MyMessageDialog.Builder(
                    context);
            MyMessageDialog groupselection = calllogaction
                    .setTitle(
                            RocketDial.mResource
                                    .getString(R.string.select_operation))
                    .setItems(items, new DialogInterface.OnClickListener() {
                        public void onClick(
                                DialogInterface dialog,
                                int which) {
                            try {
                                // Each index of items maps to a target and an icon: 0 dialer, 1
                                // contacts, 2 favorites, 3 groups, 4 toolbox, which uses the
                                // search icon. Any other index falls back to contacts (1), the
                                // same value the field starts with.
                                switch (which) {
                                case 0: {
                                    mdialpad_bottombar_fastswitch
                                            .setImageDrawable(((RocketDial) context).mSkinResource
                                                    .getDrawable(R.drawable.tabhost_icon_dialer));
                                    mdialpad_bottombar_target = 0;
                                }
                                    break;
                                case 1: {
                                    mdialpad_bottombar_fastswitch
                                            .setImageDrawable(((RocketDial) context).mSkinResource
                                                    .getDrawable(R.drawable.tabhost_icon_contact));
                                    mdialpad_bottombar_target = 1;
                                }
                                    break;
                                case 2: {
                                    mdialpad_bottombar_fastswitch
                                            .setImageDrawable(((RocketDial) context).mSkinResource
                                                    .getDrawable(R.drawable.tabhost_icon_favorites));
                                    mdialpad_bottombar_target = 2;
                                }
                                    break;
                                case 3: {
                                    mdialpad_bottombar_fastswitch
                                            .setImageDrawable(((RocketDial) context).mSkinResource
                                                    .getDrawable(R.drawable.tabhost_icon_groups));
                                    mdialpad_bottombar_target = 3;
                                }
                                    break;
                                case 4: {
                                    mdialpad_bottombar_fastswitch
                                            .setImageDrawable(((RocketDial) context).mSkinResource
                                                    .getDrawable(R.drawable.tabhost_icon_search));
                                    mdialpad_bottombar_target = 4;
                                }
                                    break;

                                default:
                                    mdialpad_bottombar_fastswitch
                                            .setImageDrawable(((RocketDial) context).mSkinResource
                                                    .getDrawable(R.drawable.tabhost_icon_contact));
                                    mdialpad_bottombar_target = 1;
                                    break;
                                }

                                // The chosen target is saved from the handler_DB thread. The
                                // runnable reads mdialpad_bottombar_target when it runs, so it
                                // stores whatever value the field holds at that moment.
                                RocketDial.handler_DB
                                        .postDelayed(new Runnable() {
                                            public void run() {

                                                SharedPreferences setttings = context
                                                        .getSharedPreferences(
                                                                "PREFS_NAME_PRIVATE",
                                                                0);

                                                SharedPreferences.Editor editor = setttings
                                                        .edit();

                                                editor.putInt(
                                                        "BOTTOMSTYLE_MODE",
                                                        mdialpad_bottombar_target);
                                                editor.commit();

                                            }
                                        }, 0);

                            } catch (Exception e) {
                                LogPrint.LogException(
                                        "RocketDial.DialPad", e);
                            }

                        }
                    }).create();
            // Touching outside the dialog dismisses it without a choice, so BOTTOMSTYLE_MODE and
            // the button icon stay unchanged.
            groupselection.setCanceledOnTouchOutside(true);
            groupselection.show();
        } catch (Exception e) {
            LogPrint.LogException("RocketDial.DialPad", e);
        }

    }

    private View initDialPadBottombarView() {

        LinearLayout tempview = new LinearLayout(context);
        tempview.setOrientation(LinearLayout.HORIZONTAL);

        // The bar is 50 dp high, converted to pixels with RocketDial.density. For example, a
        // density of 2.0 gives 100 px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, (int) (50 * RocketDial.density));
        params.gravity = Gravity.BOTTOM;
        tempview.setLayoutParams(params);

        // show/hide dialpad button
        ImageButton showhidedialpad = new ImageButton(context);
        showhidedialpad.setScaleType(ScaleType.CENTER_INSIDE);
        showhidedialpad.setImageDrawable(((RocketDial) context).mSkinResource
                .getDrawable(R.drawable.tabhost_icon_dialer));
        showhidedialpad.setBackgroundColor(0x00000000);
        showhidedialpad
                .setId(R.id.dialpad_bottombar_hidedialpad);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                0, (int) (50 * RocketDial.density));
        // Widths are 0 with weights. The side buttons get weight 1 and each call button gets
        // weight 2. With one call button the split is 1:2:1 (a quarter, half, quarter). With two
        // SIM buttons it is 1:2:2:1, plus the fixed 1 dp separator.
        params2.weight = 1;
        tempview.addView(showhidedialpad, params2);

        // call button
        ImageButton dialbutton = new ImageButton(context);
        dialbutton.setId(R.id.dialpad_bottombar_dialbutton);
        dialbutton
                .setImageDrawable(((RocketDial) context).mSkinResource
                        .getDrawable(R.drawable.dialpad_bottombar_callbutton_main));
        // Skin value "1" selects the flat background. Any other value, including an empty string,
        // uses the default button background.
        if (RD_Configuration.m_Config_SkinUsed.equals("1")) {
            dialbutton
                    .setBackgroundDrawable(((RocketDial) context).mSkinResource
                            .getDrawable(R.drawable.button_in_bottomstyle_dialpad_button_flat));
        } else {
            dialbutton
                    .setBackgroundDrawable(((RocketDial) context).mSkinResource
                            .getDrawable(R.drawable.button_in_bottomstyle_dialpad_button));
        }
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(0,
                (int) (46 * RocketDial.density));
        params3.gravity = Gravity.CENTER_VERTICAL;
        params3.weight = 2;

        tempview.addView(dialbutton, params3);

        // The second call button is added only when SIM mode equals 1 and dual call buttons are
        // enabled. In that case the main button's image is replaced with the SIM1 variant.
        if (RD_Configuration.b_Config_SIMmode == 1
                && RD_Configuration.b_Config_Enable_DualCallButton_DialPad) {
            dialbutton.setImageDrawable(((RocketDial) context).mSkinResource
                    .getDrawable(R.drawable.dialpad_bottombar_callbutton_main_sim1));

            ImageView seperateview = new ImageView(context);
            seperateview
                    .setImageDrawable(((RocketDial) context).mSkinResource
                            .getDrawable(R.drawable.seperate));
            LinearLayout.LayoutParams params_seperator = new LinearLayout.LayoutParams(
                    (int) (1 * RocketDial.density), (int) (46 * RocketDial.density));
            params_seperator.gravity = Gravity.CENTER_VERTICAL;
            tempview.addView(seperateview, params_seperator);

            ImageButton dialbutton_sim2 = new ImageButton(context);
            dialbutton_sim2.setId(R.id.dialpad_bottombar_dialbutton_sim2);
            dialbutton_sim2
                    .setImageDrawable(((RocketDial) context).mSkinResource
                            .getDrawable(R.drawable.dialpad_bottombar_callbutton_main_sim2));
            if (RD_Configuration.m_Config_SkinUsed.equals("1")) {
                dialbutton_sim2
                        .setBackgroundDrawable(((RocketDial) context).mSkinResource
                                .getDrawable(R.drawable.button_in_bottomstyle_dialpad_button_flat));
            } else {
                dialbutton_sim2
                        .setBackgroundDrawable(((RocketDial) context).mSkinResource
                                .getDrawable(R.drawable.button_in_bottomstyle_dialpad_button));
            }
            LinearLayout.LayoutParams params_sim2 = new LinearLayout.LayoutParams(
                    0, (int) (46 * RocketDial.density));
            params_sim2.gravity = Gravity.CENTER_VERTICAL;
            params_sim2.weight = 2;

            tempview.addView(dialbutton_sim2, params_sim2);

        }

        // show contacts button
        ImageButton showcontactbutton = new ImageButton(context);
        showcontactbutton
                .setId(R.id.dialpad_bottombar_contacts);
        showcontactbutton.setScaleType(ScaleType.CENTER_INSIDE);
        showcontactbutton
                .setImageDrawable(((RocketDial) context).mSkinResource
                        .getDrawable(R.drawable.tabhost_icon_dialer));
        showcontactbutton.setBackgroundColor(0x00000000);
        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(
                0, (int) (50 * RocketDial.density));
        params4.weight = 1;
        tempview.addView(showcontactbutton, params4);

        return tempview;
    }

    void playTone(int tone) {

        // The DTMF setting is checked before the AudioManager is queried, so a disabled setting
        // costs no system-service lookup.
        if (RD_Configuration.b_Config_DTMFringtoneenabled == false) {
            return;
        }

        // no tone while the ringer is silent or on vibrate
        AudioManager audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = audioManager.getRingerMode();
        // Both silent and vibrate modes suppress the tone. Only normal ringer mode plays it.
        if ((ringerMode == AudioManager.RINGER_MODE_SILENT)
                || (ringerMode == AudioManager.RINGER_MODE_VIBRATE)) {
            return;
        }

        // The generator is created lazily on the first key press that passes the checks above. Its
        // volume is fixed from m_Config_DTMFVolume at that moment, so later changes to that
        // setting do not reach an existing generator.
        if (RocketDial.mTone == null) {
            try {
                // The hardware volume keys are switched to the DTMF stream only when the generator
                // is first created. This cast requires the context to be an Activity.
                RocketDial.mTone = new ToneGenerator(
                        AudioManager.STREAM_DTMF, RD_Configuration.m_Config_DTMFVolume);
                ((Activity) context)
                        .setVolumeControlStream(AudioManager.STREAM_DTMF);
            } catch (Exception e) {
                LogPrint.LogException("RocketDial.DialPad", e);
            }

        }
        // Returns early when the tone code is -1 or when the generator could not be created above.
        // If construction threw, mTone stays null, so every key press retries construction.
        if ((tone == -1) || (RocketDial.mTone != null) == false) {
            return;
        }

        // Play the tone if it exists.
        if (RocketDial.mTone != null) {
            // Plays the tone for 80 ms on the shared generator. Since that generator is static on
            // RocketDial, every DialPad instance shares one ToneGenerator and its volume.
            RocketDial.mTone.startTone(tone, 80);
        }

    }

    /**
     * The value of ballowt9confchange is not used. Note that the events and groups flags are
     * assigned in the opposite order from the parameter list, but each one goes to its matching
     * field.
     */
    public void setSearchFlag(boolean ballowt9confchange, boolean bname,
            boolean bphone, boolean borg, boolean bemail,
            boolean baddress, boolean bim, boolean bnotes,
            boolean bnickname, boolean bwebsite, boolean bevents,
            boolean bgroups, boolean bsearchhistoryname,
            boolean bsearchhistoryphone, boolean bsearchapp) {

        bsearchname = bname;
        bsearchphone = bphone;
        bsearchorg = borg;
        bsearchemail = bemail;
        bsearchaddress = baddress;
        bsearchim = bim;
        bsearchnotes = bnotes;
        bsearchnickname = bnickname;
        bsearchwebsite = bwebsite;
        bsearchgroups = bgroups;
        bsearchevents = bevents;
        bsearch_callhistory_name = bsearchhistoryname;
        bsearch_callhistory_phone = bsearchhistoryphone;
        bsearch_app = bsearchapp;

    }
}

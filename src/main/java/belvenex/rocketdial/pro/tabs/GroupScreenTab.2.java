package belvenex.rocketdial.pro.tabs;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import belvenex.rocketdial.pro.Adapters.SideTabListAdapter;
import belvenex.rocketdial.pro.ManageGroups;
import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.datatypes.GroupItem;
import belvenex.rocketdial.pro.ui.IcsAdapterView;
import belvenex.rocketdial.pro.ui.IcsSpinner;
import belvenex.rocketdial.pro.utils.HDPhotoManager;
import belvenex.rocketdial.pro.utils.LogPrint;

/**
 * Screen tab for the groups area: a header spinner picks the mode, and buttons sort, search, open
 * the drop-down options menu, show or hide the groups panel, and add contacts to the pressed item.
 */
public class GroupScreenTab implements IDialPadCallBack, IRocketDialTab, IDialPadControl {

    /**
     * The parent activity (hosts this screen)
     */
    private RocketDial context;

    public ViewGroup mView;

    // 0 = groups, 1 = organizations, 2 = titles, 3 = events
    static public int mCurrentGroupMode;

    private SideTabListAdapter msidetabAdapter;

    private IcsSpinner mgroupinformation1;

    private Button mgroup_addcontacttogroup;

    private TextView mgroupscreen_topbar;

    private TextView mgroupscreen_group_title_hints;

    private RelativeLayout mgroupscreen_group_title_hints_parent;

    private ImageButton groupscreen_settingbutton;

    private ImageButton groupscreen_group_title_hints_menubutton;

    private ImageButton groupscreen_sortby;

    private ImageButton groupscreen_fastsearch;

    private ImageButton groupscreen_showhidebutton;

    /**
     * The loading image - this is the background image of the loading
     * handle while it is animated
     */
    private ImageView mLoadingImage;

    /**
     * The animation started/stopped when the loading handle is shown/hidden
     */
    private AnimationDrawable mLoadingAnimation;

    /**
     * Keep track if the loading handle is shown
     */
    private boolean bLoadingImageShown = false;

    /**
     * Initialize the loading image and its animation
     */
    private void initLoadingImage() {

        // Leaves both fields null if the layout has no loading image; show and hide then do
        // nothing rather than fail.
        mLoadingImage = (ImageView) mView.findViewById(R.id.groupscreen_loading_image);

        // initialize the animation object
        if (mLoadingImage != null) {
            mLoadingImage.setVisibility(View.GONE);
            mLoadingImage.setBackgroundResource(R.drawable.loading);
            // The cast holds only while R.drawable.loading is an animation-list drawable; any
            // other resource throws ClassCastException here.
            mLoadingAnimation = (AnimationDrawable) mLoadingImage
                    .getBackground();
        }
    }

    /**
     * Hide the loading progress
     */
    public void hideLoadingImage() {
        // Safe to call before initLoadingImage and to call repeatedly; it always clears the shown
        // flag so the next show starts the animation again.
        if (mLoadingImage != null)
            mLoadingImage.setVisibility(View.GONE);

        if (mLoadingAnimation != null) {
            mLoadingAnimation.stop();
        }
        bLoadingImageShown = false;
    }

    /**
     * Show loading progress to the user
     */
    private void showLoadingImage() {

        try {
            // The flag keeps repeated calls from restarting an animation that is already running.
            if (!bLoadingImageShown) {

                // safety check that we have the handles
                if (mLoadingImage == null)
                    initLoadingImage();

                // show loading progress
                if (mLoadingImage != null) {
                    mLoadingImage.setVisibility(View.VISIBLE);
                }

                if (mLoadingAnimation != null) {
                    // Not one-shot, so the frames loop until hideLoadingImage stops them.
                    mLoadingAnimation.setOneShot(false);
                    mLoadingAnimation.start();
                }

                // Set even when no image was found, so later calls skip the lookup until
                // hideLoadingImage clears the flag.
                bLoadingImageShown = true;
            }

        } catch (Exception e) {
            LogPrint.LogException("GroupScreenAdapter", e);
        }
    }

    /**
     * Starts true, so the first press of the show/hide button hides the panel; the flag must flip
     * together with each hide or show call or the toggle falls out of step.
     */
    private boolean bGroupTabShown = true;

    public HDPhotoManager mHDPhotomanager;

    private void ShowManageGroupsWindow() {
        // Only modes 0 to 2 open ManageGroups, with MANAGE_MODE equal to the mode; mode 3 and any
        // other value do nothing.
        switch (mCurrentGroupMode) {
            case 0:

                // try to call Manage groups activity here
                try {

                    // the intent used to call ManageGroups activity
                    Intent intent = new Intent(context, ManageGroups.class);
                    Bundle b = new Bundle();

                    b.putInt("MANAGE_MODE", 0);
                    // The skin name goes with the request so the opened screen can use the same
                    // skin.
                    b.putString("APPLICATION_SKIN", RD_Configuration.m_Config_SkinUsed);
                    intent.putExtras(b);

                    // A failure to start the activity is logged and dropped, so the press just has
                    // no effect.
                    context.startActivity(intent);

                } catch (Exception e) {
                    LogPrint.LogException("GroupScreenAdapter", e);
                }
                break;

            case 1:

                // try to manage organizations here
                try {

                    // the intent used to call ManageGroups activity for organizations
                    Intent intent = new Intent(context, ManageGroups.class);
                    Bundle b = new Bundle();

                    b.putInt("MANAGE_MODE", 1);
                    b.putString("APPLICATION_SKIN",
                            RD_Configuration.m_Config_SkinUsed);
                    intent.putExtras(b);

                    context.startActivity(intent);

                } catch (Exception e) {
                    LogPrint.LogException("GroupScreenAdapter", e);
                }
                break;

            case 2:

                // try to manage titles here
                try {

                    // the intent used to call ManageGroups activity for titles
                    Intent intent = new Intent(context, ManageGroups.class);
                    Bundle b = new Bundle();

                    b.putInt("MANAGE_MODE", 2);
                    b.putString("APPLICATION_SKIN",
                            RD_Configuration.m_Config_SkinUsed);
                    intent.putExtras(b);

                    context.startActivity(intent);

                } catch (Exception e) {
                    LogPrint.LogException("GroupScreenAdapter", e);
                }
                break;

            default:
                break;
        }
    }

    private void initializeContent_GroupTitleBar() {

        mgroupscreen_group_title_hints_parent = (RelativeLayout) mView
                .findViewById(R.id.groupscreen_group_title_hints_parent);
        groupscreen_group_title_hints_menubutton = (ImageButton) mView
                .findViewById(R.id.groupscreen_group_title_hints_menubutton);

        mgroupscreen_group_title_hints = (TextView) mView
                .findViewById(R.id.groupscreen_group_title_hints);
        if (mgroupscreen_group_title_hints != null) {
            // Starts empty and the whole bar starts hidden; it is styled with the list header
            // colour and background of the current skin.
            mgroupscreen_group_title_hints.setText("");
            mgroupscreen_group_title_hints
                    .setTextColor(RD_Configuration.mListViewHeader_Color);
            mgroupscreen_group_title_hints.setBackgroundDrawable(context.mSkinResource.getDrawable(RD_Configuration.mListViewHeaderResource));
        }

        if (mgroupscreen_group_title_hints_parent != null) {
            mgroupscreen_group_title_hints_parent.setVisibility(View.GONE);
        }

    }

    private void initContentViewTopButton() {

        mgroup_addcontacttogroup = (Button) mView
                .findViewById(R.id.group_addcontacttogroup);

        if (mgroup_addcontacttogroup != null) {
            // The label follows the mode at build time only; mode 3 keeps the layout's own text.
            switch (mCurrentGroupMode) {
                case 0:
                    mgroup_addcontacttogroup.setText(RocketDial.mResource
                            .getString(R.string.addcontacttogroup));
                    break;
                case 1:
                    mgroup_addcontacttogroup.setText(RocketDial.mResource
                            .getString(R.string.add_contact_to_org));
                    break;
                case 2:
                    mgroup_addcontacttogroup.setText(RocketDial.mResource
                            .getString(R.string.add_contact_to_title));
                    break;
                default:
                    break;
            }

            // Hidden on creation; some other code has to make it visible once an item can be
            // pressed.
            mgroup_addcontacttogroup.setVisibility(View.GONE);
            mgroup_addcontacttogroup
                    .setOnClickListener(new View.OnClickListener() {

                        public void onClick(View v) {
                            GroupItem curPressedGroup;
                            // Every branch sets RocketDial.curCommand and then switches to the
                            // contacts tab, so that tab can tell which pick is being made and
                            // where to add the result; the target must be stored before the
                            // switch.
                            switch (mCurrentGroupMode) {
                                case 0:
                                    // Groups are passed by id, while organizations and titles pass
                                    // the pressed GroupItem itself.
                                    RocketDial.curGroupIdToadd = getPressedGroupId();
                                    RocketDial.curCommand = "COMMAND_PICK_CONTACT_TO_ADD_TO_GROUP";
                                    RocketDial.self.mTabHostManager.switchTabByTAG("TABID_CONTACTS");
                                    break;
                                case 1:
                                    curPressedGroup = msidetabAdapter.getPressedItem();
                                    RocketDial.curOrganizationToadd = curPressedGroup;
                                    RocketDial.curCommand = "COMMAND_PICK_CONTACT_TO_ADD_TO_ORGANIZATION";
                                    RocketDial.self.mTabHostManager.switchTabByTAG("TABID_CONTACTS");
                                    break;
                                case 2:
                                    curPressedGroup = msidetabAdapter.getPressedItem();
                                    RocketDial.curTitleToadd = curPressedGroup;
                                    RocketDial.curCommand = "COMMAND_PICK_CONTACT_TO_ADD_TO_TITLE";
                                    RocketDial.self.mTabHostManager.switchTabByTAG("TABID_CONTACTS");
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
        }
    }

    private void initHeaderBarButtons() {
        // One try covers all four buttons, so if one view is missing from the layout, the buttons
        // after it get no image and no listener.
        try {
            groupscreen_sortby = (ImageButton) mView
                    .findViewById(R.id.groupscreen_sortby);
            groupscreen_sortby
                    .setImageDrawable(RocketDial.self.mSkinResource.getDrawable(
                            R.drawable.topbar_menu_sortby));

            groupscreen_sortby.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    showSortByDialog();
                    // Each press is also sent as a ui_action / button_press event named after the
                    // button.
                    EasyTracker easyTracker = EasyTracker
                            .getInstance(context);
                    easyTracker.send(MapBuilder
                            .createEvent(
                                    "ui_action",
                                    "button_press",
                                    "groupscreen_actionbar_sortby",
                                    null)
                            .build()
                    );
                }
            });

            groupscreen_fastsearch = (ImageButton) mView
                    .findViewById(R.id.groupscreen_fastsearch);
            groupscreen_fastsearch.setImageDrawable(RocketDial.self.mSkinResource
                    .getDrawable(R.drawable.topbar_menu_search));
            groupscreen_fastsearch.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    doAction_Search();
                    EasyTracker easyTracker = EasyTracker
                            .getInstance(context);
                    easyTracker.send(MapBuilder
                                    .createEvent("ui_action", "button_press",
                                            "groupscreen_actionbar_search", null)
                                    .build()
                    );
                }
            });

            groupscreen_settingbutton = (ImageButton) mView
                    .findViewById(R.id.groupscreen_settingbutton);
            groupscreen_settingbutton.setImageDrawable(RocketDial.self.mSkinResource
                    .getDrawable(R.drawable.topbar_menu_settings));
            groupscreen_settingbutton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    showDragMenu();
                    EasyTracker easyTracker = EasyTracker
                            .getInstance(context);
                    easyTracker.send(MapBuilder
                                    .createEvent("ui_action", "button_press",
                                            "groupscreen_actionbar_settings", null)
                                    .build()
                    );
                }
            });

            groupscreen_showhidebutton = (ImageButton) mView
                    .findViewById(R.id.groupscreen_showhidebutton);
            groupscreen_showhidebutton.setImageDrawable(RocketDial.self.mSkinResource
                    .getDrawable(R.drawable.topbar_menu_showhide));
            groupscreen_showhidebutton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                    // toggle the groups panel
                    if (bGroupTabShown) {
                        // The flag changes only after the panel call returns, so an exception
                        // there leaves the flag unchanged.
                        hideGroupTab();
                        bGroupTabShown = false;
                    } else {
                        showGroupTab();
                        bGroupTabShown = true;
                    }

                    EasyTracker easyTracker = EasyTracker
                            .getInstance(context);
                    easyTracker.send(MapBuilder
                            .createEvent(
                                    "ui_action",
                                    "button_press",
                                    "groupscreen_actionbar_showhidegroup",
                                    null)
                            .build()
                    );
                }
            });

        } catch (Exception e) {
            LogPrint.LogException("GroupScreenAdapter", e);
        }

    }

    public void showDragMenu() {
        // The menu sits at the right edge, just below the top bar; with no top bar it starts at
        // the top of the screen.
        int startX = 0;
        int startY = 0;
        if (mgroupscreen_topbar != null) {
            startY = mgroupscreen_topbar.getBottom();
        }
        // 226 dp scaled to pixels; at density 2.0 that is 452 px, so on a 1080 px wide screen
        // startX is 628.
        int OptionMenuX = (int) (226.0F * RocketDial.density);
        startX = context.getWindowManager().getDefaultDisplay().getWidth()
                - OptionMenuX;

        LogPrint.LogOut("GroupScreenAdapter", "OptionMenu height Y = "
                + startY);

        // Three quarters of the screen height; division by 4 comes first, so 1920 gives 480 * 3 =
        // 1440.
        int OptionMenuY = context.getWindowManager().getDefaultDisplay()
                .getHeight() / 4 * 3;
        context.showDropDownOptionMenu(startX, startY, OptionMenuX,
                OptionMenuY);
    }

    /**
     * Show the sort by dialog to the user
     */
    protected void showSortByDialog() {
        LogPrint.LogOut("GroupScreenAdapter",
                "Trying to show combined dialog ");

        GroupScreenConfigDialog diallog = new GroupScreenConfigDialog(context);
        // Touching outside the dialog cancels it.
        diallog.setCanceledOnTouchOutside(true);
        diallog.show();
    }

    private void initialHeader() {
        mgroupscreen_topbar = (TextView) mView
                .findViewById(R.id.groupscreen_topbar);
        if (mgroupscreen_topbar != null) {
            // Background comes from the current skin's top bar resource.
            mgroupscreen_topbar
                    .setBackgroundDrawable(context.mSkinResource.getDrawable(RD_Configuration.mTopBarResource));
        }

        // The order must match the mode numbers 0 to 3, because the spinner position is used as
        // mCurrentGroupMode.
        String[] groupmodelist;
        groupmodelist = new String[]{
                RocketDial.mResource.getString(R.string.group_general),
                RocketDial.mResource.getString(R.string.searchbox_hint_company),
                RocketDial.mResource.getString(R.string.titlegeneral),
                RocketDial.mResource.getString(R.string.eventgeneral)
        };

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                context, R.layout.groupscreen_topbar_spinner_layout,
                R.id.spinner_text, groupmodelist);

        mgroupinformation1 = (IcsSpinner) mView
                .findViewById(R.id.groupinformation1);
        mgroupinformation1.setVisibility(View.VISIBLE);
        mgroupinformation1.setAdapter(spinnerArrayAdapter);
        mgroupinformation1.setTextColor(RD_Configuration.mTopbarField_Color);
        mgroupinformation1.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                // Opens the spinner on touch down rather than on release; returning false lets the
                // touch be handled as usual after that.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mgroupinformation1.performClick();
                }
                return false;
            }
        });
        mgroupinformation1
                .setOnItemSelectedListener(new IcsAdapterView.OnItemSelectedListener() {

                    public void onItemSelected(IcsAdapterView<?> parent,
                                               View view, int position, long id) {

                        LogPrint.LogOut("GroupScreenAdapter", "Selected Item "
                                + position);
                        try {
                            // A mode switch runs only when the position differs from the current
                            // mode, so choosing the same item again or the later setSelection call
                            // does not reload; the screen view is sent every time.
                            switch (position) {
                                case 0:
                                    if (mCurrentGroupMode != 0) {
                                        mCurrentGroupMode = 0;
                                        LogPrint
                                                .LogOut("GroupScreenAdapter",
                                                        "Start to show contacts based on MODE_GROUP");

                                        // do the required operations to
                                        // initialize
                                        // the switch
                                        doSwitchGroupScreenMode();

                                    }

                                    Tracker easyTracker = EasyTracker.getInstance(RocketDial.self);
                                    // set screen name
                                    easyTracker.set("&cd", "belvenex.rocketdial.pro.RocketDial.GroupScreen.Groups");
                                    // build event
                                    easyTracker.send(MapBuilder.createAppView().build());
                                    break;

                                case 1:
                                    if (mCurrentGroupMode != 1) {
                                        LogPrint
                                                .LogOut("GroupScreenAdapter",
                                                        "Start to show contacts based on MODE_COMPANY");
                                        mCurrentGroupMode = 1;
                                        doSwitchGroupScreenMode();

                                    }
                                    easyTracker = EasyTracker.getInstance(RocketDial.self);
                                    // set screen name
                                    easyTracker.set("&cd", "belvenex.rocketdial.pro.RocketDial.GroupScreen.Company");
                                    // build event
                                    easyTracker.send(MapBuilder.createAppView().build());
                                    break;
                                case 2:
                                    if (mCurrentGroupMode != 2) {
                                        LogPrint
                                                .LogOut("GroupScreenAdapter",
                                                        "Start to show contacts based on MODE_TITLE");
                                        mCurrentGroupMode = 2;
                                        doSwitchGroupScreenMode();

                                    }
                                    easyTracker = EasyTracker.getInstance(RocketDial.self);
                                    // set screen name
                                    easyTracker.set("&cd", "belvenex.rocketdial.pro.RocketDial.GroupScreen.Title");
                                    // build event
                                    easyTracker.send(MapBuilder.createAppView().build());
                                    break;
                                case 3:
                                    if (mCurrentGroupMode != 3) {
                                        LogPrint
                                                .LogOut("GroupScreenAdapter",
                                                        "Start to show contacts based on MODE_TITLE");
                                        mCurrentGroupMode = 3;
                                        doSwitchGroupScreenMode();

                                    }
                                    easyTracker = EasyTracker.getInstance(RocketDial.self);
                                    // set screen name
                                    easyTracker.set("&cd", "belvenex.rocketdial.pro.RocketDial.GroupScreen.Event");
                                    // build event
                                    easyTracker.send(MapBuilder.createAppView().build());
                                    break;
                                default:
                                    break;
                            }

                            // Moves the spinner back to the stored mode; this matters when a
                            // switch fails and the spinner would show a mode that is not in use.
                            switch (mCurrentGroupMode) {
                                case 0:
                                    mgroupinformation1.setSelection(0);
                                    break;
                                case 1:
                                    mgroupinformation1.setSelection(1);
                                    break;
                                case 2:
                                    mgroupinformation1.setSelection(2);
                                    break;
                                case 3:
                                    mgroupinformation1.setSelection(3);
                                    break;
                                default:
                                    break;
                            }
                        } catch (Exception e) {
                            LogPrint.LogException("GroupScreenAdapter", e);
                            LogPrint.LogOut("GroupScreenAdapter", e.toString());
                        }
                    }

                    public void onNothingSelected(IcsAdapterView<?> parent) {
                    }
                });

        // Shows the stored mode when the header is rebuilt; this is done after the listener is
        // set, so the listener may fire for this selection and only sends the screen view, since
        // the mode is the same.
        switch (mCurrentGroupMode) {
            case 0:
                mgroupinformation1.setSelection(0);
                break;
            case 1:
                mgroupinformation1.setSelection(1);
                break;
            case 2:
                mgroupinformation1.setSelection(2);
                break;
            case 3:
                mgroupinformation1.setSelection(3);
                break;
            default:
                break;
        }
    }

    private void initHDPhotoManager() {
        mHDPhotomanager = new HDPhotoManager(context, RocketDial.mResource);

    }

}

/*
 * Shows a list adapter's items in a PopupWindow at a fixed screen position. All settings come from
 * a DropDownMenuBuilder, which is read again on every show() call, so builder changes made between
 * calls take effect on the next show. show() builds a new popup each time and sizes its height
 * from the item count, capped at the builder's height. A click on an item forwards to the
 * builder's listener and then closes the menu. The menu key (on release) also closes it, and so
 * does a touch outside.
 */
package belvenex.rocketdial.pro.ui;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.utils.LogPrint;

/**
 * This class is used to create a DropDown Menu, and its implementation is based on PopupWindow
 */
public class DropDownMenu {

    /**
     * Supplies the adapter, listener, size and position. It is only read inside show() and the
     * click handler, never copied.
     */
    private DropDownMenuBuilder mMenuBuilder;
    /**
     * Null before the first show() and after dismiss() or a handled item click. hide() dismisses
     * the window but leaves this reference set.
     */
    private PopupWindow mpopupWindow;

    private ListView listView;
    private LinearLayout layout;

    public DropDownMenu(DropDownMenuBuilder b) {
        mMenuBuilder = b;

    }

    /**
     * Unlike dismiss(), this keeps the PopupWindow reference, so isShowing() then reports the
     * window's own state rather than false.
     */
    public void hide() {
        if (mpopupWindow != null)
            mpopupWindow.dismiss();

    }

    public void show(Activity context, View anchorview) {

        // A fresh layout and ListView are inflated on every call, so no view state carries over
        // from an earlier show.
        layout = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.dropdownmenu_mainlayout, null);
        listView = (ListView) layout.findViewById(R.id.dropdownmenu_listview);

        listView.setAdapter(mMenuBuilder.mListAdapter);

        // Closes any popup from an earlier show() before it is replaced, so at most one window
        // from this menu is on screen.
        if (mpopupWindow != null)
            mpopupWindow.dismiss();

        mpopupWindow = new android.widget.PopupWindow(mMenuBuilder.mContext);

        // Gives the popup a non-null background, which PopupWindow relies on to handle touches
        // outside it and back-key dismissal.
        mpopupWindow.setBackgroundDrawable(new BitmapDrawable());

        mpopupWindow.setWidth(mMenuBuilder.mWindowWidth);

        // With outside touch and focus on, a tap outside or the back key closes the window, and
        // the list can receive key events.
        mpopupWindow.setOutsideTouchable(true);
        mpopupWindow.setFocusable(true);

        mpopupWindow.setContentView(layout);
        mpopupWindow.setAnimationStyle(R.anim.popupmenu_enter);

        // estimated height: 41dp per item plus 10dp padding, capped at the requested height
        int i_windows_Height = (int) (mMenuBuilder.mListAdapter.getCount() * 41 * RocketDial.density)
                + (int) (10 * RocketDial.density);
        LogPrint.LogOut("TAG", "OptionMenu , esitmated height = "
                + i_windows_Height + " target height = " + mMenuBuilder.mHeight);
        // For example, 3 items at density 2 give 3*41*2 + 10*2 = 266 px, below the default 300, so
        // 266 is used. 5 items give 410 + 20 = 430 px, so the cap of 300 applies and the list
        // scrolls.
        if (i_windows_Height < mMenuBuilder.mHeight)
            mpopupWindow.setHeight(i_windows_Height);
        else
            mpopupWindow.setHeight(mMenuBuilder.mHeight);

        // Only Y is adjusted; X is passed through unchanged. At density 1.5 the shift below adds
        // (int)37.5 = 37 px.
        int i_Y = mMenuBuilder.mStartPositionY;
        // outside full screen mode, shift down by 25dp
        if (!RD_Configuration.b_Config_EnableFullScreenMode)
            i_Y = mMenuBuilder.mStartPositionY
                    + (int) (25 * RocketDial.density);
        LogPrint.LogOut("TAG", "OptionMenu , Y = " + i_Y);

        // The content view must be focusable in touch mode to receive the key events handled by
        // the listener below.
        mpopupWindow.getContentView().setFocusableInTouchMode(true);
        mpopupWindow.getContentView().setOnKeyListener(
                new View.OnKeyListener() {

                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        boolean bhandled = false;
                        // Only the release of a first, non-repeated menu-key press closes the menu
                        // and consumes the event. Every other key returns false and falls through
                        // to normal handling.
                        if (keyCode == KeyEvent.KEYCODE_MENU
                                && event.getRepeatCount() == 0
                                && event.getAction() == KeyEvent.ACTION_UP) {
                            dismiss();
                            bhandled = true;
                        }
                        return bhandled;

                    }
                });

        // With TOP|LEFT gravity the builder's X and the adjusted Y are offsets from the top-left
        // of the anchor's window. The anchor view only supplies that window.
        mpopupWindow.showAtLocation(anchorview, Gravity.TOP | Gravity.LEFT,
                mMenuBuilder.mStartPostionX, i_Y);

        // listener code
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Without a listener a tap neither calls anything nor closes the menu. With one,
                // the listener runs first and the popup is dismissed and dropped afterwards.
                if (mMenuBuilder.mListener != null) {
                    mMenuBuilder.mListener.onItemClick(parent, view, position, id);
                    if (mpopupWindow != null) {
                        mpopupWindow.dismiss();
                        mpopupWindow = null;
                    }
                }
            }
        });

    }

    /**
     * False after dismiss() or an item click. After hide() it reflects the still-referenced
     * window.
     */
    public boolean isShowing() {

        return mpopupWindow != null && mpopupWindow.isShowing();
    }

    /**
     * Clearing the reference makes isShowing() false. The next show() then builds a new window
     * without a second dismiss.
     */
    public void dismiss() {
        if (mpopupWindow != null) {
            mpopupWindow.dismiss();
            mpopupWindow = null;
        }

    }
}

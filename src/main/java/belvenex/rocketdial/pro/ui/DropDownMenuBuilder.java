/*
 * Collects the settings for a DropDownMenu through chained setters and hands itself to the menu,
 * which reads these public fields directly each time it is shown. create() refuses to build a menu
 * until an adapter is set and returns one cached instance on every later call. Width, height and
 * position are raw pixel values.
 */
package belvenex.rocketdial.pro.ui;

import android.app.Activity;
import android.widget.AdapterView;
import android.widget.ListAdapter;

public class DropDownMenuBuilder {

    public ListAdapter mListAdapter;
    public Activity mContext;
    public AdapterView.OnItemClickListener mListener;
    public String mTitle;
    public int mStartPostionX;
    public int mStartPositionY;
    /**
     * Lazily created by create() and then reused, so every create() call after the first returns
     * the same menu bound to this builder.
     */
    private DropDownMenu mDropDownMenu;

    public int mWindowWidth;
    /**
     * Upper bound in pixels for the popup height; show() uses the smaller of this and its
     * item-count estimate.
     */
    public int mHeight = 300;

    public DropDownMenuBuilder(Activity context) {
        mListAdapter = null;
        mContext = context;
        mStartPostionX = 0;
        mStartPositionY = 0;
        // Default popup width of 500 pixels, applied as is without density scaling.
        mWindowWidth = 500;
    }

    /**
     * Returns null while no adapter is set. Because the menu reads this builder live, setters
     * called after create() still affect the returned menu.
     */
    public DropDownMenu create() {
        if (mListAdapter != null) {
            if (mDropDownMenu == null) {
                mDropDownMenu = new DropDownMenu(this);
            }

            return mDropDownMenu;
        } else {
            return null;
        }

    }

    public ListAdapter getListAdapter() {
        return mListAdapter;

    }

    /**
     * Sets only the cap: a short list still gets its smaller estimated height.
     */
    public DropDownMenuBuilder setHeight(int _h) {
        mHeight = _h;
        return this;
    }

    public DropDownMenuBuilder setListAdapter(ListAdapter adapter) {
        mListAdapter = adapter;
        return this;
    }

    public DropDownMenuBuilder setOnClickListener(
            AdapterView.OnItemClickListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * Pixel offsets from the window's top-left corner; show() adds 25dp to Y when full-screen mode
     * is off.
     */
    public DropDownMenuBuilder setPosition(int startX, int startY) {
        mStartPostionX = startX;
        mStartPositionY = startY;
        return this;
    }

    public DropDownMenuBuilder setTitle(String title) {
        mTitle = title;
        return this;

    }

    public DropDownMenuBuilder setViewWidth(int w) {
        mWindowWidth = w;
        return this;

    }
}

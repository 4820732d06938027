package belvenex.rocketdial.pro.ComonUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * Margin params plus the absolute child position computed in onMeasure.
 */
public class DialpadLayout_Button_SingleHand$LayoutParams extends ViewGroup.MarginLayoutParams {
    /**
     * This is in px, relative to the parent, and onLayout reads it. It stays 0 until a measure
     * pass sets it.
     */
    int posX;
    int posY;

    public DialpadLayout_Button_SingleHand$LayoutParams(Context c, AttributeSet attrs) {
        super(c, attrs);
    }
    
    public DialpadLayout_Button_SingleHand$LayoutParams(int width, int height) {
        super(width, height);
    }
}

package belvenex.rocketdial.pro.ComonUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * These margin params also carry the absolute position that onMeasure computed for onLayout.
 */
public class DialpadLayout_Button_On_Right$LayoutParams extends ViewGroup.MarginLayoutParams {

   int left;
   int top;

   public DialpadLayout_Button_On_Right$LayoutParams(Context c, AttributeSet attrs) {
       super(c, attrs);
   }

   public DialpadLayout_Button_On_Right$LayoutParams(int width, int height) {
       super(width, height);
   }
}

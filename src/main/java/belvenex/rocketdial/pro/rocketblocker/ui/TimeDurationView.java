/*
 * Draws a green horizontal bar across the middle of an image view to show a daily time window
 * given in minutes since midnight. settimeduration stores the start and end, and onDraw maps them
 * onto the width between the paddings. A window that crosses midnight is drawn in two pieces, and
 * equal times fill the whole width. The image itself is drawn afterwards, on top of the bar.
 */
package belvenex.rocketdial.pro.rocketblocker.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TimeDurationView extends ImageView{
	/**
	 * 1440 minutes; each time is scaled by visiblewidth / 1440 to get its x offset.
	 */
	private static final int MINS_A_DAY = 60*24;
	
	public TimeDurationView(Context context) {
		super(context);
	}
	

   public TimeDurationView(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public TimeDurationView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
   }
   
   @Override protected void onDraw(Canvas canvas) {
       Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);

       p.setStyle(Style.STROKE);
       p.setColor(Color.GREEN);
       
       int paddingLeft = getPaddingLeft();
	   int paddingRight = getPaddingRight();
       int width = getWidth();
       int h = getHeight();
       // The stroke is a quarter of the view's height and is centred on its vertical middle.
       int lineheight = getHeight()/4;
       p.setStrokeWidth(lineheight);
       int visiblewidth = width - paddingLeft - paddingRight;
       
       // Times are minutes of the day; a range past midnight is drawn in two parts
       int startaddr;
       int endaddr;
       if(starttime<endtime)
       {
    	   // Example: with visiblewidth 288, start 360 and end 1080 give x = 72 and x = 216, each
    	   // plus paddingLeft.
    	   startaddr=paddingLeft+(int)(starttime*(visiblewidth/(float)MINS_A_DAY));
    	   endaddr=paddingLeft+(int)(endtime*(visiblewidth/(float)MINS_A_DAY));
           canvas.drawLine(startaddr, getHeight()/2, endaddr, getHeight()/2, p);
       }else if(starttime>endtime){
    	   // Example: with visiblewidth 288, start 1320 and end 120 draw from 264 to the right
    	   // edge, then from the left edge to 24, both offsets plus paddingLeft.
    	   startaddr=paddingLeft + (int)(starttime*(visiblewidth/(float)MINS_A_DAY));
    	   endaddr=width-paddingRight;
    	   canvas.drawLine(startaddr, getHeight()/2, endaddr, getHeight()/2, p);
    	   
    	   startaddr=paddingLeft;
    	   endaddr=paddingLeft + (int)(endtime*(visiblewidth/(float)MINS_A_DAY));
    	   canvas.drawLine(startaddr, getHeight()/2,  endaddr, getHeight()/2, p);    	   
       }
       else
       {
    	   // Equal start and end, including the default of both 0, fill the whole day.
    	   canvas.drawLine(paddingLeft, getHeight()/2, width-paddingRight, getHeight()/2, p);
       }       
       // Called after the bar so the image content paints over it.
       super.onDraw(canvas);
   }
   
   int starttime=0;
   int endtime=0;
   
   /**
    * Only stores the minutes; they take effect at the next onDraw, which for list rows follows
    * bindView.
    */
   public void settimeduration(int startTime,int endTime)
   {
	   starttime = startTime;
	   endtime = endTime;
   }
   

}

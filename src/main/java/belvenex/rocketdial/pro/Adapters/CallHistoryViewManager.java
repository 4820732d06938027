/*
 * Builds call-log list rows entirely in code rather than from an XML layout. A lazily created
 * singleton keeps the Context from the first getInstance call, and getCallLogItemView picks a
 * layout by item type. Every type currently goes to the two-line builder. That builder places its
 * children in a RelativeLayout purely by rules that name sibling view ids. Every pixel size is a
 * base number multiplied by RocketDial.density and truncated to int: with a density of 1.5, the 50
 * by 56 action button becomes 75 by 84 pixels.
 */
package belvenex.rocketdial.pro.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.QuickContactBadge;
import android.widget.RelativeLayout;
import android.widget.TextView;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;

public class CallHistoryViewManager 
{
	/**
	 * Created once on the first getInstance call and shared by all callers afterwards.
	 */
	private static CallHistoryViewManager mInstance;
	/**
	 * Assigned only while mInstance is still null, so a later getInstance call with a different
	 * Context is ignored and all views keep the first one.
	 */
	private static Context mContext;
	/**
	 * Only this type has its own case; ITEM_3LINE_FULL and ITEM_2LINE_FULL, like any unknown
	 * value, reach the default branch and get the same layout.
	 */
	public static final int ITEM_2LINE_NO_COMPANY = 0;
	public static final int ITEM_3LINE_FULL = 1;
	public static final int ITEM_2LINE_FULL = 2;
	
	public static CallHistoryViewManager  getInstance(Context context)
	{
		if (mInstance == null)
		{
			mContext = context;
			mInstance = new CallHistoryViewManager ();
		}
		return mInstance;
	}
	
	/**
	 * Builds a new view tree on every call and caches none, so callers are responsible for reusing
	 * rows.
	 */
	public View getCallLogItemView(int itemtype)
	{
		switch(itemtype)
		{
		case ITEM_2LINE_NO_COMPANY:
		default:
			return generate2LineNoCompanyView();
		}
	}
	
	/**
	 * Lays out two lines. The top line, from left to right, holds the badge, name, call count,
	 * date, separator and action button. The bottom line holds the call-type icon, duration, phone
	 * number and area code.
	 */
	private View generate2LineNoCompanyView()
	{
		RelativeLayout rl = new RelativeLayout(mContext);
		ImageView iv;
		QuickContactBadge qcb;
		TextView tv;
		RelativeLayout.LayoutParams rp;
		
		// The button is pinned to the parent's right edge. Both right-hand text chains hang off
		// the separator, which is placed relative to this button, so changing its size shifts both
		// lines.
		Button btn = new Button(mContext);
		btn.setId(R.id.calllog_actionbutton);
		btn.setGravity(Gravity.CENTER_VERTICAL);
		btn.setBackgroundResource(R.drawable.dialbutton);
		rp = new RelativeLayout.LayoutParams((int)(50*RocketDial.density),(int)(56*RocketDial.density));
		rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rl.addView(btn,rp);
		
		iv = new ImageView(mContext);
		iv.setId(R.id.calllogitem_listviewseperator);
		iv.setBackgroundResource(R.drawable.seperate);
		rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rp.addRule(RelativeLayout.CENTER_VERTICAL);
		rp.addRule(RelativeLayout.LEFT_OF,R.id.calllog_actionbutton);
		rl.addView(iv,rp);
		
		qcb = new QuickContactBadge(mContext);
		qcb.setId(R.id.callhistory_contactlist_badge);
		qcb.setPadding((int)(1*RocketDial.density),(int)(1*RocketDial.density),(int)(1*RocketDial.density),(int)(1*RocketDial.density));
		qcb.setScaleType(ScaleType.CENTER_CROP);
		rp = new RelativeLayout.LayoutParams((int)(50*RocketDial.density),(int)(50*RocketDial.density));
		// The badge is anchored to the row's left edge, and the name and call-type views are placed
		// right of it.
		rp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rp.addRule(RelativeLayout.CENTER_VERTICAL);
		rp.leftMargin =(int)(2*RocketDial.density);
		rp.topMargin = (int)(3*RocketDial.density);
		rp.bottomMargin = (int)(3*RocketDial.density);
		rl.addView(qcb,rp);
		
		// The date sits directly left of the separator, and the call-count view is anchored left
		// of the date. Removing either id would break the views positioned against it.
		tv = new TextView(mContext);
		tv.setId(R.id.calllog_date);
		tv.setTextSize(14);
		tv.setSingleLine(true);
		tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		tv.setTextColor(Color.WHITE);
		rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		rp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rp.addRule(RelativeLayout.LEFT_OF,R.id.calllogitem_listviewseperator);
		rp.leftMargin = (int)(2*RocketDial.density);
		rp.topMargin = (int)(2*RocketDial.density);
		rp.rightMargin = (int)(2*RocketDial.density);
		rl.addView(tv,rp);
		
		tv = new TextView(mContext);
		tv.setId(R.id.callog_calltimes);
		tv.setTextSize(14);
		tv.setSingleLine(true);
		tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		tv.setTextColor(Color.WHITE);
		rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		rp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rp.addRule(RelativeLayout.LEFT_OF,R.id.calllog_date);
		rp.leftMargin = (int)(2*RocketDial.density);
		rp.topMargin = (int)(2*RocketDial.density);
		rp.rightMargin = (int)(2*RocketDial.density);
		rl.addView(tv,rp);
		
		// MATCH_PARENT combined with both LEFT_OF and RIGHT_OF makes the name fill only the gap
		// between the badge and the call count. Marquee truncation keeps long names on one line.
		tv = new TextView(mContext);
		tv.setId(R.id.calllog_contactname);
		tv.setTextSize(21);
		tv.setSingleLine(true);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setTextColor(Color.WHITE);
		tv.setEllipsize(TruncateAt.MARQUEE);
		rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		rp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rp.addRule(RelativeLayout.LEFT_OF,R.id.callog_calltimes);
		rp.addRule(RelativeLayout.RIGHT_OF,R.id.callhistory_contactlist_badge);
		rp.leftMargin = (int)(2*RocketDial.density);
		rp.bottomMargin = (int)(2*RocketDial.density);
		rp.topMargin = (int)(2*RocketDial.density);
		rp.rightMargin = (int)(2*RocketDial.density);
		rl.addView(tv,rp);
		
		// Width is clamped between 40 and 80 base units. At a density of 2.0, that range is 80 to
		// 160 pixels, so long area codes are truncated instead of pushing the phone number aside.
		tv = new TextView(mContext);
		tv.setId(R.id.calllog_areacode);
		tv.setTextSize(12);
		tv.setSingleLine(true);
		tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		tv.setTextColor(Color.WHITE);
		tv.setMinWidth((int) (40*RocketDial.density));
		tv.setMaxWidth((int) (80*RocketDial.density));
		tv.setEllipsize(TruncateAt.MARQUEE);
		rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		rp.addRule(RelativeLayout.BELOW,R.id.calllog_contactname);
		rp.addRule(RelativeLayout.LEFT_OF,R.id.calllogitem_listviewseperator);
		rp.leftMargin = (int)(2*RocketDial.density);
		rp.bottomMargin = (int)(1*RocketDial.density);
		rp.topMargin = (int)(1*RocketDial.density);
		rp.rightMargin = (int)(2*RocketDial.density);
		rl.addView(tv,rp);
		
		// A fixed 16 by 16 icon that starts the bottom line beside the badge. The duration view is
		// chained right of it.
		iv = new ImageView(mContext);
		iv.setId(R.id.calltypeimage);
		iv.setScaleType(ScaleType.CENTER_CROP);
		rp = new RelativeLayout.LayoutParams((int)(16*RocketDial.density),(int)(16*RocketDial.density));
		rp.addRule(RelativeLayout.BELOW,R.id.calllog_contactname);
		rp.addRule(RelativeLayout.CENTER_VERTICAL);
		rp.addRule(RelativeLayout.RIGHT_OF,R.id.callhistory_contactlist_badge);
		rp.leftMargin = (int)(2*RocketDial.density);
		rp.bottomMargin = (int)(3*RocketDial.density);
		rp.topMargin = (int)(1*RocketDial.density);
		rp.rightMargin = (int)(2*RocketDial.density);
		rl.addView(iv,rp);
		
		tv = new TextView(mContext);
		tv.setId(R.id.duration_calllog);
		tv.setTextSize(13);
		tv.setSingleLine(true);
		tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		tv.setTextColor(Color.WHITE);
		rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		rp.addRule(RelativeLayout.CENTER_VERTICAL);
		rp.addRule(RelativeLayout.BELOW,R.id.calllog_contactname);
		rp.addRule(RelativeLayout.RIGHT_OF,R.id.calltypeimage);
		rp.leftMargin = (int)(2*RocketDial.density);
		rp.bottomMargin = (int)(3*RocketDial.density);
		rp.topMargin = (int)(1*RocketDial.density);
		rp.rightMargin = (int)(2*RocketDial.density);
		rl.addView(tv,rp);
		
		// Bounded by the duration on the left and the area code on the right, so the number only
		// gets the space left between them.
		tv = new TextView(mContext);
		tv.setId(R.id.calllog_field_phonenumber);
		tv.setTextSize(15);
		tv.setSingleLine(true);
		tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		tv.setTextColor(Color.WHITE);
		rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		rp.addRule(RelativeLayout.CENTER_VERTICAL);
		rp.addRule(RelativeLayout.BELOW,R.id.calllog_contactname);
		rp.addRule(RelativeLayout.RIGHT_OF,R.id.duration_calllog);
		rp.addRule(RelativeLayout.LEFT_OF,R.id.calllog_areacode);
		rp.leftMargin = (int)(2*RocketDial.density);
		rp.bottomMargin = (int)(1*RocketDial.density);
		rp.topMargin = (int)(1*RocketDial.density);
		rp.rightMargin = (int)(2*RocketDial.density);
		rl.addView(tv,rp);
		
		// Callers find each child through the ids set above, so those ids must stay in step with
		// any code that fills the row.
		return rl;
	}
}

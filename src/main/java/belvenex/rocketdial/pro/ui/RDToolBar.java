/*
 * Lays out a horizontal strip of equal-width tab icons, one TabItemView per ToolBarTab, and
 * reports tab selection by tag through a TabHost.OnTabChangeListener. Each item's tag is its tab
 * name. The first tab's name becomes the current tag at construction without notifying the
 * listener. Selection changes come only from setCurrentTab or setCurrentTabByTag. Touches on an
 * item only toggle its pressed look and are passed to the tab's own touch listener when it has
 * one. The context must be both an Activity and a RocketDial, because display metrics and skin
 * drawables are read through it.
 */
package belvenex.rocketdial.pro.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabHost;

import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.datatypes.ToolBarTab;
import belvenex.rocketdial.pro.utils.LogPrint;

import java.util.ArrayList;

public class RDToolBar extends LinearLayout
{
	public static final String TAG = null;
	private static final int DEFAULT_TOOLBAR_HEIGHT = 50;

	/**
	 * Replaced by the list passed to the constructor. getChildTabCount and setCurrentTab index
	 * this list, which matches child order because one view is added per entry.
	 */
	private ArrayList<ToolBarTab> tabList = new ArrayList<ToolBarTab>();
	private Context mContext;
	private String mCurrentTAG;
	private int morientation;

	public RDToolBar(Context context, ArrayList<ToolBarTab> list)
	{
		super(context);
		this.mContext = context;
		this.tabList = list;
		doInit();
	}

	private void doInit()
	{
		for (ToolBarTab tab : tabList)
		{
			TabItemView tabitem = new TabItemView(mContext,
					tab.imgid, tab.tabid);
			if (tab.tls != null)
				tabitem.tls = tab.tls;
			tabitem.setTag(tab.tabname);
			DisplayMetrics dm = new DisplayMetrics();
			((Activity) mContext).getWindowManager().getDefaultDisplay()
					.getMetrics(dm);
			float density = dm.density;
			// Weight 1 on every item shares the bar evenly. The height is 50 scaled by density,
			// e.g. 100 px at density 2.0.
			LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, (int) (DEFAULT_TOOLBAR_HEIGHT * density), 1.0f);
			this.addView(tabitem, layoutparams);
		}

		if (tabList.size() != 0)
		{
			mCurrentTAG = tabList.get(0).tabname;
		}
	}

	public String getCurrentTabTag()
	{
		return mCurrentTAG;
	}

	public void setCurrentTabByTag(String currentindextag)
	{
		// mCurrentTAG is updated here, so the listener fires only when the selected tag changes.
		if (mCurrentTAG == null || !mCurrentTAG.equals(currentindextag))
		{
			mCurrentTAG = currentindextag;
			switchToTab(currentindextag);
		}
	}

	private void switchToTab(String currentindextag)
	{
		if (tabchangels != null)
		{
			tabchangels.onTabChanged(currentindextag);
		}
	}

	public void setCurrentTab(int index)
	{
		// An index outside the list throws IndexOutOfBoundsException.
		String tab = tabList.get(index).tabname;
		setCurrentTabByTag(tab);
	}

	public View getChildTabAt(int i)
	{
		return getChildAt(i);
	}

	public int getChildTabCount()
	{
		return tabList.size();
	}

	private TabHost.OnTabChangeListener tabchangels;

	public void setOnTabChangedListener(TabHost.OnTabChangeListener tabchangels)
	{
		this.tabchangels = tabchangels;
	}

	private class TabItemView extends View
	{
		public static final String TAG = "TabItemView";

		public static final int DEFAULT_IMGHEIGHT = 30;
		private TabItemView self = this;
		private Context mContext;

		private int imgid;
		private int tabid;
		private Drawable imgbackground;
		private Drawable imgdrawable;

		public TabItemView(Context Context, int imgid, int tabid)
		{
			super(Context);
			mContext = Context;

			this.imgid = imgid;
			this.tabid = tabid;

			// tabid names the background drawable and imgid names the icon; both come from the
			// skin resources.
			this.imgbackground = ((RocketDial) mContext)
					.mSkinResource.getDrawable(tabid);
			this.imgdrawable = ((RocketDial) mContext)
					.mSkinResource.getDrawable(imgid);
			this.imgdrawable.setCallback(this);
			setOnTouchListener(new OnTouchListener()
			{
				public boolean onTouch(View v, MotionEvent event)
				{
					final int actioncode = event.getAction();

					switch (actioncode)
					{
					case MotionEvent.ACTION_DOWN:
						LogPrint.LogOut(TAG, "MotionEvent ONDOWN");
						self.setPressed(true);
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						LogPrint.LogOut(TAG, "MotionEvent UP/CANCEL");
						self.setPressed(false);
					default:
						break;
					}

					// Without a tab listener the event is consumed, so the item still receives the
					// rest of the gesture and can clear its pressed state.
					return tls != null ? tls.onTouch(v, event) : true;
				}
			});
		}

		public View.OnTouchListener tls;

		@Override
		protected void drawableStateChanged()
		{
			super.drawableStateChanged();
			LogPrint.LogOut(TAG, "drawableStateChanged");
			// Pushes the view's pressed state into stateful drawables so they switch to their
			// pressed images.
			if (imgdrawable != null && imgdrawable.isStateful()) {
				imgdrawable.setState(getDrawableState());
				LogPrint.LogOut(TAG,
						"drawableStateChanged ");
			}
			if (imgbackground != null && imgbackground.isStateful()) {
				imgbackground.setState(getDrawableState());
			}
			invalidate();
		}

		@Override
		protected void onDraw(Canvas canvas)
		{
			super.onDraw(canvas);
			LogPrint.LogOut(TAG, "onDraw.....");
			// True only when both scroll offsets are zero. Otherwise the canvas is shifted by the
			// scroll so the images stay aligned with the view, then shifted back.
			if ((getScrollX() | getScrollY()) == 0)
			{
				imgbackground.setBounds(0, 0, getWidth(), getHeight());
				imgbackground.draw(canvas);
				imgdrawable.draw(canvas);
			}
			else
			{
				canvas.translate(getScrollX(), getScrollY());
				imgbackground.setBounds(0, 0, getWidth(), getHeight());
				imgbackground.draw(canvas);
				imgdrawable.draw(canvas);
				canvas.translate(-getScrollX(), -getScrollY());
			}
		}

	}

}

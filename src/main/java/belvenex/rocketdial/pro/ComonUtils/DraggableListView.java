/*
 * A ListView whose rows can be swiped sideways. beginDrag records the touched row and its
 * geometry. startDrag lays a ListItemDragView carrying a bitmap over that row, and
 * updateDragPosition moves it as the finger moves. onTouchEvent passes every event to the
 * GestureDetector built in setDragStyle; while the dragging flag is set, it consumes events
 * instead of scrolling. On ACTION_UP, a horizontal travel beyond a quarter of the row width slides
 * the overlay out and reports a right or left swipe to the DropListener; shorter travel animates
 * it back. Both endings clear the overlay through clearDragView and set needsReset.
 */
package belvenex.rocketdial.pro.ComonUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import belvenex.rocketdial.pro.DebugLog;
import belvenex.rocketdial.pro.StyleAttrs;
import belvenex.rocketdial.pro.data.AppSettings;

import java.util.ArrayList;

public class DraggableListView extends ListView {
   public DraggableListView(Context context, AttributeSet attrs) {
      this(context, attrs, android.R.attr.listViewStyle);
      listView = this;
      this.context = context;
   }

   public DraggableListView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      try {
         listView = this;
         this.context = context;
         ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
         viewConfiguration.getScaledTouchSlop();

         if (attrs != null) {
            // Attributes are read by index within StyleAttrs.DraggableListView; each read falls
            // back to its given default when the attribute is absent.
            TypedArray array = this.getContext().obtainStyledAttributes(attrs,
                  StyleAttrs.DraggableListView, 0, 0);
            defaultWidth = array.getDimensionPixelSize(0, 0);
            array.getDimensionPixelSize(1, defaultWidth);
            array.getResourceId(2, -1);
            // attrColor and defaultWidth keep their initial -1 only when attrs is null; otherwise
            // an absent attribute yields 0.
            attrColor = array.getColor(3, 0);
            array.recycle();
         }
      } catch (Exception e) {
         DebugLog.error("DraggableListView", e);
      }

   }

   /**
    * Detaches the current overlay and drops the bitmap; with no overlay and no bitmap it does
    * nothing. On API 11 and above, removal is posted to the list's queue and runs after the
    * current event or animation callback returns. Below that, every ListItemDragView in listItem
    * is removed at once.
    */
   final void clearDragView() {
      try {
         if (dragView != null) {
            dragView.resetImages();
            if (Build.VERSION.SDK_INT >= 11) {
               // The overlay is captured in a final local because dragView is set to null further
               // down, before the posted runnable runs.
               final ListItemDragView oldDragView = dragView;

               listView.post(new Runnable() {

                  @Override
                  public void run() {
                     oldDragView.setVisibility(View.GONE);
                     dragViews.remove(oldDragView);
                     ViewGroup parent = (ViewGroup) oldDragView.getParent();
                     if (parent != null) {
                        parent.removeView(oldDragView);
                        parent.invalidate();
                     }
                  }
               });

            } else
               removeDragViews(listItem);
            dragView = null;
         }
         if (dragBitmap != null) {
            dragBitmap.recycle();
            dragBitmap = null;
         }
      } catch (Exception e) {
         DebugLog.error("DraggableListView", e);
      }

   }

   /**
    * The direction is stored so slideOutListener knows, at animation end, which swipe to report: 1
    * means right, any other value means left.
    */
   private void animateSlide(int direction) {
      try {

         animDirection = direction;
         dragView.slideAway(direction, slideOutListener);
      } catch (Exception e) {
         DebugLog.error("DraggableListView", e);
      }
   }

   /**
    * x is the horizontal finger offset, passed straight to the overlay; the overlay lays its drag
    * image out at that offset, sized to listItem.
    */
   void updateDragPosition(int x, int y) {
      try {
         if (dragView != null) {
            DebugLog.debug("DraggableListView", "DragView, X = " + x + "  Y=" + y
                  + "mDragView.getWidth=" + dragView.getWidth()
                  + "mDragView.getLeft=" + dragView.getLeft()
                  + "mDragView.getRight()=" + dragView.getRight()
                  + "parent gettop= " + getTop());
            if (Build.VERSION.SDK_INT >= 11)
               dragView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            dragView.updateDragPosition(listItem, x, y);
         }
      } catch (Exception e) {
         DebugLog.error("DraggableListView", e);
      }
   }

   /**
    * Clears any previous overlay, then adds a full-size overlay to the row that beginDrag stored
    * in listItem. If listItem is null, addView throws, the exception is logged, and dragView stays
    * null.
    */
   void startDrag(Bitmap bitmap, int position) {
      try {
         clearDragView();
         ListItemDragView newDragView = new ListItemDragView(getContext());
         FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
               ViewGroup.LayoutParams.MATCH_PARENT,
               ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT);
         params.leftMargin = 0;
         listItem.addView(newDragView, params);
         invalidate();
         dragView = newDragView;
         // Colors must be in place before setDragBitmap, which paints the image background with
         // rightColor.
         dragView.setColorsAndHints(leftColor, midColor, rightColor, leftHint, rightHint);
         dragViews.add(newDragView);
         newDragView.setDragBitmap(bitmap);
      } catch (Exception e) {
         DebugLog.error("DraggableListView", e);
      }
   }

   /**
    * With true, the overlay animates back to offset 0, and resetListener does the cleanup when the
    * animation ends. With false, the cleanup happens immediately. Both paths end with animating
    * false, the overlay cleared and needsReset true.
    */
   private void doReset(boolean reset) {
      try {
         if (reset) {
            if (dragView != null)
               dragView.animateBack(resetListener);

         } else {
            DebugLog.debug("DraggableListView", "Call doReset false");
            animating = false;
            clearDragView();
            needsReset = true;
         }
      } catch (Exception e) {
         DebugLog.error("DraggableListView", e);
      }
   }

   /**
    * Vibrator.vibrate takes milliseconds, so AppSettings.vibrateDuration is a length in ms.
    */
   private void vibrate3() {
      Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
      long duration = AppSettings.vibrateDuration;
      v.vibrate(duration);

   }

   /**
    * Until this is called, gestureDetector is null and onTouchEvent skips it. The stored colors
    * and hints are copied into each overlay at startDrag, so changes apply from the next drag on.
    */
   public final void setDragStyle(int leftColor, int midColor, int rightColor, String lefthint, String righthint){
	   try {
		   this.gestureDetector = new GestureDetector(getContext(),
			         new DragGestureListener(this));
		} catch (Exception e) {
			DebugLog.error("DraggableListView", e);
		}
	   try{
      this.leftColor = leftColor;
      this.midColor = -16711936;
      this.rightColor = rightColor;
      this.leftHint = lefthint;
      this.rightHint = righthint;
	   } catch (Exception e) {
	         DebugLog.error("DraggableListView", e);
	      }
   }

   /**
    * Hides every tracked overlay and forgets them, then removes the ListItemDragView children of
    * item. An exception while removing one child is swallowed, and the loop moves on.
    */
   protected final void removeDragViews(ViewGroup item) {
      try {
         if (item != null) {
            for (int i = 0; i < dragViews.size(); i++)
               ((View) dragViews.get(i)).setVisibility(View.GONE);
            dragViews.clear();

            int count = item.getChildCount();
            for (int i = 0; i < count; i++) {
               View v = item.getChildAt(i);
               if (v instanceof ListItemDragView) {
                  try {
                     item.removeView(v);
                     if (dragViews.contains(v))
                        dragViews.remove(v);
                  } catch (Exception e) {
                     continue;
                  }

               }
            }
            item.invalidate();

         }
      } catch (Exception e) {
         DebugLog.error("DraggableListView", e);
      }

   }

   public final void setDropListener(DropListener listener) {
      this.dropListener = listener;
   }

   /**
    * Returns false when the touch is not on an item, when it lands on a header, when the row is of
    * view type 1, or when the row has no visible child view. Otherwise it returns true, including
    * after a caught exception.
    */
   protected final boolean beginDrag(MotionEvent event) {
      try {
		 downTime = System.currentTimeMillis();
         this.mDownX = (int) event.getX();
         mDownY = (int) event.getY();
         this.mPosition = pointToPosition(this.mDownX, mDownY);
         if (this.mPosition == ListView.INVALID_POSITION) {
            // No position. Not draggable
            DebugLog.debug("DraggableListView", "This is invalid Position");
            return false;
         }
         DebugLog.debug("DraggableListView", "Item Number = " + this.mPosition);
         int pos = mPosition;
         Adapter adapter = listView.getAdapter();
         // With hasHeaders set, the position is shifted by the header count. For example, with 2
         // headers a touch on position 1 gives pos -1 and is rejected just below.
         if (hasHeaders) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
            pos = pos - getHeaderViewsCount();
         }
         if (pos < 0) {
            DebugLog.debug("DraggableListView", "Invalid Position ");
            return false;
         }
         // Items of view type 1 are not draggable
         if (adapter.getItemViewType(pos) == 1)
            return false;
         // Child indexes count from the first visible row. For example, position 12 with first
         // visible position 10 is child 2.
         this.listItem = (ViewGroup) getChildAt(mPosition
               - listView.getFirstVisiblePosition());
         if (this.listItem == null) {
            // return non-consumed
            DebugLog.debug("DraggableListView",
                  "Failed to get ListViewItem, return ....");
            return false;
         }

         // Raw minus local Y gives the list's top on screen; adding the row's top gives the row's
         // screen top. startOffsetX likewise gives the list's screen left: rawX 300 with x 280
         // gives 20.
         this.mTop = (int) event.getRawY() - mDownY + listItem.getTop();
         this.startOffsetX = (int) event.getRawX() - this.mDownX;
         this.mItemWidth = listItem.getWidth();
      } catch (Exception e) {
         DebugLog.error("DraggableListView", e);
      }
      return true;
   }

   @Override
   protected void onDraw(Canvas canvas) {
      drawCount++;
      super.onDraw(canvas);
   }

   @Override
   public boolean onTouchEvent(MotionEvent event) {

      boolean nextAction = true;

      try {

         // The detector sees every event, including those consumed below.
         if (gestureDetector != null) {

            gestureDetector.onTouchEvent(event);
         }

         if (dragging) {
            // Just consume
            switch (event.getAction()) {

            case MotionEvent.ACTION_UP:
               if (dropListener != null) {

                  int upX = (int) event.getX();

                  dragging = false;

                  int deltaX = upX - mDownX;

                  DebugLog
                        .debug("DraggableListView", "ACTION_UP:  deltaX = " + deltaX
                              + " mItemWidth = " + mItemWidth);

                  // The threshold is a quarter of the row width, using integer division. For a
                  // 720-pixel row the threshold is 180: a release at deltaX 200 slides right with
                  // direction 1, -200 slides left with direction 2, and 100 animates back.
                  if (deltaX > mItemWidth / 4 ) {
                     animating = true;
                     animateSlide(1);
                     vibrate3();

                  } else if (deltaX < -(mItemWidth / 4)) {
                     animating = true;
                     vibrate3();
                     animateSlide(2);
                  } else {
                     animating = false;
                     doReset(true);
                  }

               }
               break;
            // ACTION_CANCEL is handed to ListView, and dragging is left as it is.
            case MotionEvent.ACTION_CANCEL:
               DebugLog.debug("DraggableListView", "Got ACTION_CANCEL");
               return super.onTouchEvent(event);
            default:
               break;
            }
            DebugLog.debug("DraggableListView", "OnTouchEvent,  Consumed ");
           

         } else {
           
            nextAction = super.onTouchEvent(event);
         }

      } catch (Exception e) {
         // On an exception, the event falls back to ListView's own handling.
         DebugLog.error("DraggableListView", e);
         return super.onTouchEvent(event);
      }

      return nextAction;
   }

   private Context context;
   private int defaultWidth = -1;
   private int attrColor = -1;
   protected int mItemWidth;

   private GestureDetector gestureDetector;
   DraggableListView listView;
   protected int mPosition;
   int mTop;
   protected int startOffsetX;
   /**
    * Set true each time a drag ends and its overlay has been cleared.
    */
   public boolean needsReset;
   public ViewGroup listItem;
   public int drawCount;
   protected int mDownX;
   protected int mDownY;
   /**
    * While true, onTouchEvent consumes touches; it is cleared on ACTION_UP when a DropListener is
    * set.
    */
   protected boolean dragging = false;
   /**
    * True from a release past the threshold until the overlay is cleaned up.
    */
   protected boolean animating = false;
   protected long downTime;
   int leftColor;
   int midColor;
   int rightColor;
   String leftHint;
   String rightHint;
   DropListener dropListener;

   int animDirection;

   /**
    * At the end of the slide, this hides the overlay and reports the swipe with mPosition.
    * mPosition counts header rows; it is not the header-adjusted pos from beginDrag. Cleanup is
    * then scheduled 10 ms later, outside the animation callback.
    */
   private final Animation.AnimationListener slideOutListener = new Animation.AnimationListener() {

      @Override
      public void onAnimationEnd(Animation animation) {
         final Handler handle = new Handler();
         dragView.setVisibility(View.GONE);

         if (animDirection == 1)
            dropListener.onRightSwipe(mPosition);
         else
            dropListener.onLeftSwipe(mPosition);
         handle.postDelayed(new Runnable() {
            @Override
            public void run() {
               doReset(false);

            }
         }, 10);
      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }

      @Override
      public void onAnimationStart(Animation animation) {

      }
   };

   ListItemDragView dragView;
   private Bitmap dragBitmap;
   /**
    * Overlays added by startDrag that have not been removed yet.
    */
   ArrayList dragViews = new ArrayList();
   
   /**
    * When true, beginDrag casts the adapter to HeaderViewListAdapter, so set it only when
    * getAdapter returns one.
    */
   public boolean hasHeaders = false;


    /**
     * Runs the cleanup once the snap-back animation started by doReset(true) has finished.
     */
    private final Animation.AnimationListener resetListener = new Animation.AnimationListener() {

      @Override
      public void onAnimationEnd(Animation animation) {

         DebugLog.debug("DraggableListView",
               "Call doReset ANIMATION END for reset listener");

         animating = false;
         clearDragView();
         needsReset = true;

      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }

      @Override
      public void onAnimationStart(Animation animation) {

      }
   };
}

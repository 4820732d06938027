/*
 * Turns a ListView's rows into sideways swipe targets. configure builds a GestureDetector, and
 * onTouchEvent feeds it every event. onDown records the pressed row. onScroll starts a drag once a
 * horizontal move beats the vertical one and stays within the row height: it snapshots the row
 * into a bitmap and attaches a ListItemDragView over it that follows the finger. On ACTION_UP, a
 * move beyond a quarter of the row width plays a slide animation, vibrates and reports SLIDE_RIGHT
 * or SLIDE_LEFT with the position to the OnTriggerListener; a shorter move animates back. Both
 * paths end in doReset(false), which clears the drag and re-arms bAbleToTrigger; without configure
 * no swipe is ever detected.
 */
package belvenex.rocketdial.pro.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.utils.LogPrint;

import java.util.ArrayList;

public class DraggableListView extends ListView {

	protected static final String TAG = "DraggableListView";
	/**
	 * Overlay currently attached to the pressed row; null when no drag is running, and set to null
	 * by stopDragging before the overlay is actually removed.
	 */
	private ListItemDragView mAttachedDragItemView;
	/**
	 * Same object as this, used by the inner listeners to reach the adapter and child views.
	 */
	private DraggableListView self;
	/**
	 * Read from attribute index 0 of the TouchListView styleable (default 0); stays -1 when the
	 * view is built without attributes.
	 */
	private int mItemHeightNormal = -1;
	private int dragndropBackgroundColor = -1;
	/**
	 * Colours and strings set by configure and handed to every new ListItemDragView in
	 * startDragging.
	 */
	private int mColorLeft;
	private int mColorRight;
	private int mColorMiddle;
	private String mLeftStr;
	private String mRightStr;
	/**
	 * Used for the vibrator service, and cast to Activity in onDown when page view is enabled, so
	 * it must then be an Activity.
	 */
	private Context context;

	/**
	 * internal variables for dragging
	 */

	private OnTriggerListener mItemTriggerListener;

	protected int mCoordOffset_x;
	/**
	 * Row top in screen coordinates, worked out at each down and passed as the fixed y to dragView
	 * so the overlay only moves sideways.
	 */
	private int mCoordOffset_y;
	protected long mDownTime;
	/**
	 * True from the onScroll that starts a drag until ACTION_UP; while set, onTouchEvent consumes
	 * events instead of letting the ListView scroll.
	 */
	protected boolean mTracking = false;
	/**
	 * Set once ACTION_UP decides the gesture; while true, onScroll will not start another drag
	 * until doReset(false) clears it.
	 */
	protected boolean mTriggered = false;
	/**
	 * Down position in list coordinates; ACTION_UP measures the swipe distance from mInitial_x1.
	 */
	protected int mInitial_x1;
	protected int mInitial_y1;
	/**
	 * Position from pointToPosition, so it includes header rows; this value is what the listener
	 * receives.
	 */
	protected int mPressedItemPosition;
	/**
	 * Width of the pressed row; a quarter of it is the swipe threshold.
	 */
	protected int mItemWidth;
	private GestureDetector mGestureDetector;
	protected static final long TIMEOUTVALUE = 300;
	private Bitmap mDragBitmap;
	public int framecount;
	/**
	 * Direction codes passed both to the overlay animation and to OnTriggerListener.onTrigger.
	 */
	public static final int SLIDE_RIGHT = 1;
	public static final int SLIDE_LEFT = 2;
	private final Animation.AnimationListener mAnimationDoneListener = new Animation.AnimationListener() {
		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationRepeat(Animation animation) {
		}

		// Runs when the slide-away animation finishes: reports the stored direction and row, then
		// clears the drag without a return animation.
		public void onAnimationEnd(Animation animation) {
			try {
				mItemTriggerListener.onTrigger(mDirection,
						mPressedItemPosition);
				doReset(false);
			} catch (Exception e) {
				LogPrint.LogException(TAG, e);
			}
		}
	};

	private void doTriggerAnimation(int direction) {
		try {
			// Stored before the animation starts because mAnimationDoneListener reads mDirection
			// when it ends.
			mDirection = direction;
			mAttachedDragItemView
					.doTriggerAnimation(direction, mAnimationDoneListener);
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	private int mDirection;

	/**
	 * With true, the overlay animates back and mAnimationResetDoneListener calls doReset(false) at
	 * its end; with false, state is cleared at once and the list is re-armed.
	 */
	private void doReset(boolean bUseAnimation) {
		try {
			if (bUseAnimation == true) {
				if (mAttachedDragItemView != null) {
					mAttachedDragItemView
							.doResetAnimation(mAnimationResetDoneListener);
				}
			} else {
				LogPrint.LogOut(TAG, "Call doReset false");
				mTriggered = false;
				stopDragging();
				bAbleToTrigger = true;
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Armed by a valid down; cleared in onScroll when a vertical move exceeds the row height, so a
	 * list scroll cannot become a swipe in the same gesture.
	 */
	public boolean bAbleToTrigger;
	private final Animation.AnimationListener mAnimationResetDoneListener = new Animation.AnimationListener() {
		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationRepeat(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {
			LogPrint.LogOut(TAG, " Detected Animation End  ");
			DraggableListView.this.doReset(false);
		}
	};
	/**
	 * Every overlay that has been attached, so removeSubDraglistView can hide them all; entries
	 * leave as overlays are removed.
	 */
	private ArrayList<View> mAttachedViewList = new ArrayList<View>();
	/**
	 * The pressed row view; overlays are added to it as children, so the row must be a ViewGroup.
	 */
	public ViewGroup mListViewItem;

	public DraggableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		try {
			self = this;
			this.context = context;
			ViewConfiguration.get(context).getScaledTouchSlop();

			if (attrs != null) {
				TypedArray a = getContext().obtainStyledAttributes(attrs,
						R.styleable.TouchListView, 0, 0);

				// Exceptions while reading attributes are logged and construction continues with
				// the defaults above.
				mItemHeightNormal = a.getDimensionPixelSize(0, 0);
				a.getDimensionPixelSize(1, mItemHeightNormal);
				a.getResourceId(2, -1);
				dragndropBackgroundColor = a.getColor(3, 0);
				a.recycle();
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}

	}

	public DraggableListView(Context context, AttributeSet attrs) {
		// Delegates to the three-argument constructor; the repeated assignments store the same
		// values again.
		this(context, attrs, android.R.attr.listViewStyle);
		self = this;
		this.context = context;
	}

	public DraggableListView(Context context) {
		this(context, null, 0);
		self = this;
		this.context = context;
	}

	public interface OnTriggerListener {

		/**
		 * Called once per completed swipe, after the slide animation ends, with SLIDE_RIGHT or
		 * SLIDE_LEFT and the list position including headers.
		 */
		void onTrigger(int Direction, int position);

	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		boolean retval = true;

		try {
			// The detector sees every event first, so its onDown and onScroll can start a drag
			// before tracking is checked below.
			if (mGestureDetector != null)
				mGestureDetector.onTouchEvent(ev);

			if (mTracking) {
				final int action = ev.getAction();
				switch (action) {
				case MotionEvent.ACTION_UP:

					if (mItemTriggerListener == null)
						break;
					int x = (int) ev.getX();
					mTracking = false;

					int deltax = x - mInitial_x1;
					LogPrint.LogOut(TAG, "ACTION_UP:  deltaX = "
							+ deltax + " mItemWidth = " + mItemWidth);

					// Integer threshold, e.g. width 400 gives 100: deltax 150 slides right, -150
					// slides left, 80 animates back.
					if (deltax > (mItemWidth / 4)) {
						mTriggered = true;

						doTriggerAnimation(DraggableListView.SLIDE_RIGHT);
						VibrateKey();

					} else if (deltax < -1 * (mItemWidth / 4)) {
						mTriggered = true;

						VibrateKey();
						doTriggerAnimation(DraggableListView.SLIDE_LEFT);
					} else {
						mTriggered = false;
						doReset(true);
					}

					break;

				// The synthetic cancel sent by onScroll when a drag begins arrives here because
				// mTracking is already true, so the ListView drops its own press and scroll
				// handling.
				case MotionEvent.ACTION_CANCEL:
					LogPrint.LogOut(TAG, "Got ACTION_CANCEL");
					return super.onTouchEvent(ev);

				}
				LogPrint.LogOut(TAG, "OnTouchEvent,  Consumed ");
			} else {
				retval = super.onTouchEvent(ev);

			}

			// While tracking, true is returned even for moves, so the ListView does not scroll
			// during a swipe.
			return retval;
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
			return super.onTouchEvent(ev);
		}
	}

	/**
	 * Builds the detector whose callbacks share the drag fields above; configure rebuilds it on
	 * every call.
	 */
	private void initGestureDetector() {
		try {
			mGestureDetector = new GestureDetector(getContext(),
					new GestureDetector.SimpleOnGestureListener() {

						@Override
						public boolean onDown(MotionEvent e1) {
							if (mItemTriggerListener == null) {
								return super.onDown(e1);
							} else {
								// A new gesture clears any earlier decision so a drag can start
								// again.
								mTriggered = false;
								if (RD_Configuration.b_Config_EnablePageView) {
									// raw X, so the screen edge is checked in screen coordinates
									float x = e1.getRawX();
									float density = context.getResources()
											.getDisplayMetrics().density;

									Display getOrient = ((Activity) context)
											.getWindowManager()
											.getDefaultDisplay();
									int screenwidth = getOrient.getWidth();
									// Only touches more than 30dp from both screen edges arm a
									// drag; e.g. density 2 on a 1080px screen arms x between 60
									// and 1020. Edge touches leave the previous drag state
									// untouched.
									if ((x > (30 * density))
											&& (x < (screenwidth - (30 * density)))) {
										stopDragging();
										if (InitializeFirstTouchPosition(e1)) {
											bAbleToTrigger = true;
											return super.onDown(e1);
										}
									}
									else return super.onDown(e1);
								} else {
									// Without page view, any down that lands on a draggable row
									// clears the old overlay and arms a new drag.
									stopDragging();
									if (InitializeFirstTouchPosition(e1)) {
										bAbleToTrigger = true;
										return super.onDown(e1);
									}
								}
								// Reached when the touched row is not draggable; bAbleToTrigger is
								// not set here.
								return false;
							}

						}

						@Override
						public void onShowPress(MotionEvent e) {
							super.onShowPress(e);
						}

						@Override
						public boolean onSingleTapUp(MotionEvent e) {
							return super.onSingleTapUp(e);
						}

						@Override
						public void onLongPress(MotionEvent e) {
							LogPrint.LogOut(TAG,
									"GestureDetector onLongPress");
							if (!mTracking) {
								super.onLongPress(e);
							}
						}

						@Override
						public boolean onScroll(MotionEvent e1,
								MotionEvent e2, float distanceX,
								float distanceY) {
							try {
								if (mItemTriggerListener != null) {
									if ((e1 != null) && (e2 != null)) {
										int initial_x_1 = (int) e1.getX();
										int initial_y_1 = (int) e1.getY();

										int initial_x_2 = (int) e2.getX();
										int initial_y_2 = (int) e2.getY();

										// Index among the visible child views, which differ from
										// adapter positions once the list has scrolled.
										int childIndex = mPressedItemPosition
												- getFirstVisiblePosition();

										int listViewPosition = mPressedItemPosition;
										Adapter listAdapter = self
												.getAdapter();

										// With headers the wrapped adapter is used and header rows
										// are subtracted, e.g. 2 headers and position 5 give
										// wrapped position 3; footers follow the items, so only
										// unwrapping is needed.
										if (bIsHeaderListView) {
											HeaderViewListAdapter headListAdapter = (HeaderViewListAdapter) listAdapter;
											listAdapter = headListAdapter
													.getWrappedAdapter();
											listViewPosition -= getHeaderViewsCount();
										} else if (bIsFooterListView) {
											HeaderViewListAdapter headListAdapter = (HeaderViewListAdapter) listAdapter;
											listAdapter = headListAdapter
													.getWrappedAdapter();
										}
										
										if (listAdapter == null)
											return true;
										// Assumes the wrapped adapter is a BaseAdapter; otherwise
										// the ClassCastException is caught below and the list
										// scrolls normally.
										boolean bEnabled = ((BaseAdapter) listAdapter)
												.isEnabled(listViewPosition);

										if ((listViewPosition >= 0)
												&& (listAdapter
														.getItemViewType(listViewPosition) != 1)) {
											mListViewItem = (ViewGroup) self
													.getChildAt(childIndex);
											if ((mListViewItem != null)
													&& bEnabled) {
												mItemWidth = mListViewItem
														.getWidth();

											} else {
												// item missing or not enabled
												return super.onScroll(e1,
														e2, distanceX,
														distanceY);
											}
										} else {

											// no position or item is a separator

											return super.onScroll(e1, e2,
													distanceX, distanceY);
										}

										if (mListViewItem == null) {

											// find no item

											stopDragging();
											return super.onScroll(e1, e2,
													distanceX, distanceY);
										}

										int moveviewheight = mListViewItem
												.getHeight();

										int deltaY = initial_y_2
												- initial_y_1;

										System.currentTimeMillis();

										// E.g. row height 100: dx 60, dy 20 qualifies; dx 30, dy
										// 50 does not, since the vertical move is larger.
										boolean bTriggerSatisfied = false;

										// horizontal move that stays within the item height
										if ((Math.abs(initial_x_2
												- initial_x_1) > Math
												.abs(deltaY))
												&& (Math.abs(deltaY) < moveviewheight)) {
											bTriggerSatisfied = true;
										}

										if (bTriggerSatisfied) {

											// A drag starts only when armed, not yet tracking and
											// not already decided, so later moves in the same
											// gesture just move the overlay.
											if (bAbleToTrigger
													&& !mTracking
													&& (mTriggered == false)) {
												mTracking = true;

												LogPrint.LogOut(
														TAG,
														"Item mitem.isSelected() = "
																+ mListViewItem
																		.isSelected()
																+ " mitem.isFocused() "
																+ mListViewItem
																		.isFocused());

												// The bitmap is made from the drawing cache before
												// the cache is switched off again.
												mListViewItem
														.setDrawingCacheEnabled(true);
												Bitmap bm = null;

												try {
													mListViewItem
															.setDrawingCacheQuality(DRAWING_CACHE_QUALITY_LOW);
													bm = Bitmap
															.createBitmap(mListViewItem
																	.getDrawingCache());
													mListViewItem
															.setDrawingCacheEnabled(false);

													startDragging(bm,
															initial_y_1);
												} catch (Exception e) {
													LogPrint.LogException(
															TAG, e);
												} catch (OutOfMemoryError e) {
													LogPrint.LogOut(TAG,
															"Out of Memory, start to GC");
													System.gc();
												}

												// cancel the list's own touch handling while the item is dragged
												MotionEvent ev = MotionEvent
														.obtain(e2);
												ev.setAction(MotionEvent.ACTION_CANCEL);
												// Because mTracking is already true, this cancel is
												// passed on to ListView.onTouchEvent.
												DraggableListView.this
														.onTouchEvent(ev);
												ev.recycle();
											}

											// Overlay offset equals total finger travel since the
											// down, not the step since the last move.
											int deltaX = initial_x_2
													- initial_x_1;

											dragView(deltaX,
													mCoordOffset_y);

											return super
													.onScroll(e1, e2,
															distanceX,
															distanceY);
										} else {

											// A vertical move larger than the row disarms swiping
											// until the next down.
											if (Math.abs(deltaY) > moveviewheight) {

												bAbleToTrigger = false;
											}
										}

										return super.onScroll(e1, e2, distanceX,
												distanceY);
									}
								} else {
									return super.onScroll(e1, e2, distanceX,
											distanceY);
								}
							} catch (Exception e) {
								LogPrint.LogException(TAG, e);
								return super.onScroll(e1, e2, distanceX,
										distanceY);
							}
							// Reached when e1 or e2 is null.
							return super.onScroll(e1, e2, distanceX, distanceY);
						}

						@Override
						public boolean onSingleTapConfirmed(
								MotionEvent e) {
							LogPrint.LogOut(TAG,
									"GestureDetector onSingleTapConfirmed");
							return super.onSingleTapConfirmed(e);
						}

						@Override
						public boolean onFling(MotionEvent e1,
								MotionEvent e2, float velocityX, float velocityY) {
							// A fling is never consumed here, so only ACTION_UP decides a swipe.
							LogPrint.LogOut(TAG,
									"GestureDetector onFling");
							return false;
						}

					});
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Records the down coordinates and offsets; returns true only for a visible, non-header row
	 * whose view type is not 1. An exception still returns true, so the down arms.
	 */
	protected boolean InitializeFirstTouchPosition(MotionEvent e1) {

		try {
			mDownTime = System.currentTimeMillis();
			mInitial_x1 = (int) e1.getX();
			mInitial_y1 = (int) e1.getY();

			// check if this is valid position
			mPressedItemPosition = pointToPosition(mInitial_x1, mInitial_y1);
			if (mPressedItemPosition == INVALID_POSITION) {
				LogPrint.LogOut(TAG,
						"This is invalid Position");
				return false;
			}
			LogPrint.LogOut(TAG,
					"Item Number = "
							+ mPressedItemPosition);

			int listViewPosition = mPressedItemPosition;

			Adapter listAdapter = self.getAdapter();

			if (bIsHeaderListView) {
				HeaderViewListAdapter headListAdapter = (HeaderViewListAdapter) listAdapter;
				listAdapter = headListAdapter.getWrappedAdapter();
				listViewPosition -= getHeaderViewsCount();
			} else if (bIsFooterListView) {
				HeaderViewListAdapter headListAdapter = (HeaderViewListAdapter) listAdapter;
				listAdapter = headListAdapter.getWrappedAdapter();
			}

			// Negative when the touch falls on a header row.
			if (listViewPosition < 0) {
				LogPrint.LogOut(TAG,
						"Invalid Position ");
				return false;
			}

			if (listAdapter.getItemViewType(listViewPosition) == 1) {
				return false;
			}

			mListViewItem = (ViewGroup) getChildAt(mPressedItemPosition
					- self.getFirstVisiblePosition());
			if (mListViewItem == null) {
				LogPrint.LogOut(TAG,
						"Failed to get ListViewItem, return ....");
				return false;
			}

			// rawY minus y is the list's top on screen; adding the row top gives the row's screen
			// top, e.g. rawY 500, y 300, row top 120 gives 320.
			int xOffset = (int) e1.getRawY() - mInitial_y1;
			mCoordOffset_y = xOffset + mListViewItem.getTop();
			mCoordOffset_x = (int) e1.getRawX() - mInitial_x1;

			mItemWidth = mListViewItem.getWidth();
			return true;

		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
			return true;
		}
	}

	/**
	 * Removes any earlier overlay, then adds a full-size ListItemDragView to the row and hands it
	 * the row bitmap and the touch y.
	 */
	private void startDragging(Bitmap bm, int y) {
		try {
			stopDragging();

			ListItemDragView v = new ListItemDragView(getContext());
			FrameLayout.LayoutParams mLayoutparam = new FrameLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
					Gravity.LEFT);

			mLayoutparam.leftMargin = 0;
			mListViewItem.addView(v, mLayoutparam);

			this.invalidate();
			mAttachedDragItemView = v;
			mAttachedDragItemView.configure(mColorRight, mColorLeft,
					mColorMiddle, mLeftStr, mRightStr);
			mAttachedViewList.add(v);
			v.startDragging(bm, y);

		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Must be called to enable swiping, since it creates the gesture detector; the colours and
	 * strings apply to overlays created afterwards.
	 */
	public void configure(int mColorRight, int mColorLeft,
			int mColorMiddle, String mLeftStr, String mRightStr) {
		try {
			initGestureDetector();
			this.mColorRight = mColorRight;
			this.mColorLeft = mColorLeft;
			this.mColorMiddle = mColorMiddle;
			this.mLeftStr = mLeftStr;
			this.mRightStr = mRightStr;
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void dragView(int x, int y) {
		try {
			if (mAttachedDragItemView != null) {
				LogPrint.LogOut(TAG, "DragView, X = " + x
						+ "  Y=" + y + "mDragView.getWidth="
						+ mAttachedDragItemView.getWidth()
						+ "mDragView.getLeft="
						+ mAttachedDragItemView.getLeft()
						+ "mDragView.getRight()="
						+ mAttachedDragItemView.getRight() + "parent gettop= "
						+ getTop());

				// use a software layer for the drag view on API 11 and later
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					mAttachedDragItemView.setLayerType(
							View.LAYER_TYPE_SOFTWARE, null);
				}
				mAttachedDragItemView.DragImageView(mListViewItem, x, y);

			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * True only while an overlay exists and a swipe is being tracked.
	 */
	public boolean isUnderDragging() {
		if ((mAttachedDragItemView != null) && (mTracking == true)) {
			LogPrint.LogOut(TAG,
					"ListView is under Dragging");
			return true;
		} else {
			LogPrint.LogOut(TAG,
					"ListView is NOT  under Dragging");
			return false;
		}
	}

	/**
	 * On API 11 and later removal is posted, so it runs after the current event;
	 * mAttachedDragItemView is cleared at once, and the posted task removes only the drag view
	 * that was current when it was posted.
	 */
	private void stopDragging() {
		try {

			if (mAttachedDragItemView != null) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					final ListItemDragView oldDragView = mAttachedDragItemView;
					self.post(new Runnable() {

						public void run() {
							try {
								oldDragView.setVisibility(View.GONE);
								mAttachedViewList.remove(oldDragView);
								ViewGroup parent = (ViewGroup) oldDragView.getParent();
								if (parent != null) {
									parent.removeView(oldDragView);
									parent.invalidate();
								}
							} catch (Exception e) {
								LogPrint.LogException(TAG, e);
							}
						}
					});
				} else {
					try {
						// Before API 11 removal happens at once and takes every overlay off the
						// current row.
						removeSubDraglistView(mListViewItem);
					} catch (Exception e) {
						LogPrint.LogException(TAG, e);
					}
				}

				// Cleared straight away so a following startDragging can attach a new overlay
				// while the old one still waits for removal.
				mAttachedDragItemView = null;
			}

			if (mDragBitmap != null) {
				mDragBitmap.recycle();
				mDragBitmap = null;
			}
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	/**
	 * Hides every tracked overlay, then removes the overlay children found in the given row.
	 */
	protected void removeSubDraglistView(ViewGroup viewitem) {
		if (viewitem == null)
			return;
		try {
			for (int i = 0; i < mAttachedViewList.size(); i++) {
				mAttachedViewList.get(i).setVisibility(View.GONE);
			}
			int count = viewitem.getChildCount();
			for (int i = 0; i < count; i++) {

				View view = viewitem.getChildAt(i);
				if (view instanceof ListItemDragView) {
					try {
						view.setVisibility(View.GONE);
						ListItemDragView alv = (ListItemDragView) view;
						viewitem.removeView(alv);

						if (mAttachedViewList.contains(view))
							mAttachedViewList.remove(view);

					} catch (Exception e) {
					}
				}
			}
			viewitem.invalidate();
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	public void setOnTriggerListener(OnTriggerListener l) {
		// With a null listener, onDown and onScroll fall back to default behaviour and no swipe
		// starts.
		mItemTriggerListener = l;
	}

	protected void VibrateKey() {
		Vibrator v1 = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);
		// Vibration length comes from RD_Configuration.m_Config_VibrateInterval.
		v1.vibrate(RD_Configuration.m_Config_VibrateInterval);
	}

	public static final int FLING = 0;

	public static final int MODE_SLIDEITEM_LEFT_RIGHT_LIST = 1 << 0;
	public static final int DRAGITEM_UP_DOWN_LIST = 1 << 1;
	/**
	 * Must be set by the owner when the adapter is a HeaderViewListAdapter with headers; it
	 * decides unwrapping and the position offset. When both flags are set, the header case wins.
	 */
	public boolean bIsHeaderListView = false;
	public boolean bIsFooterListView = false;

	@Override
	protected void onDraw(Canvas canvas) {

		// Public counter of how many times the list has drawn itself.
		framecount++;

		super.onDraw(canvas);

	}
}

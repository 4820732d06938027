/*
 * Queues runnables until the app is marked shown, then runs them in ascending priority order.
 * doAppShownActions sets the shown flag and sorts the shared list. It runs UI-flagged actions on
 * the calling thread, then hands a snapshot to an RDAsyncTask that runs the others and removes the
 * snapshot's entries from the list. Once the app is shown, doUntilAPPShown runs new actions at
 * once instead of queuing them. Every access to the list is synchronized on the list object
 * itself.
 */
package belvenex.rocketdial.pro.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

public class AppDelayAction {	
	public static final int DEFAULT_PRIORITY = 5;
	private static AtomicBoolean mIsDelayActionFinished = new AtomicBoolean(false);
	private static ArrayList<PriorityAction> mDelayAction = new ArrayList<PriorityAction>();
	
	private static boolean mAppShown = false;
	public static void doAppShownActions(final Context context) {
		mAppShown = true;
		synchronized (mDelayAction) {  // 线程同步
			// Lower mPriority sorts first, e.g. priority 1 runs before DEFAULT_PRIORITY 5;
			// Collections.sort is stable, so equal priorities keep the order they were queued in.
			Collections.sort(mDelayAction);  // 排序
			for (PriorityAction task : mDelayAction) {   //逐条执行
				if (task.bRunOnUIThread) {
					task.mAction.run();
				}			
			}
			//在非UI线程进行处理  ！！！
			final ArrayList<PriorityAction> snapshot = new ArrayList<PriorityAction>(mDelayAction);
			// The task is started while this thread still holds the lock, and its removal step
			// takes the same lock, so that step waits until this method leaves the synchronized
			// block.
			RDAsyncTask task = new RDAsyncTask(context) {

				@Override
				protected String doInBackground(String... aParams) {
					// Runs on the worker thread outside the synchronized block, so it reads a
					// snapshot taken under the lock rather than the shared list.
					for (PriorityAction task : snapshot) {
						if (!task.bRunOnUIThread) {
							task.mAction.run();
						}				
					}
					if (mDelayAction != null) {
						synchronized (mDelayAction) {
							// Only the entries in the snapshot are dropped, so actions queued
							// while the task was running stay in the list.
							mDelayAction.removeAll(snapshot);
						}
					}
					return super.doInBackground(aParams);
				}
			};
			if (task != null) {
				task.start();
			}
			// Set as soon as the background task is started, not when its actions have finished.
			mIsDelayActionFinished.set(true);
		}
	}
	
	public static boolean isDelayActionFinished() {
		return mIsDelayActionFinished.get();
	}

	/**
	 * Always queues, even after the app is shown, so the action runs only on a later
	 * doAppShownActions call.
	 */
	public static void doActionWhileAPPReady(Context context,Runnable aAction,int aPriority,boolean aRunOnUI) {
		if (mDelayAction != null) {
			synchronized (mDelayAction) {   
				mDelayAction.add(new PriorityAction(aAction, aPriority, aRunOnUI));
			}
		}
	}
	
	
	public static void doUntilAPPShown(final Context context,final Runnable aAction,boolean aRunOnUIThread) {
		doUntilAPPShown(context,aAction, DEFAULT_PRIORITY,aRunOnUIThread);
	}
	
	public static void doUntilAPPShown(final Context context,final Runnable aAction,int aPriority, boolean aRunOnUIThread) {
		if (aAction != null) {
			// After the app is shown the queue is bypassed and aPriority has no effect.
			if (mAppShown) {
				if (aRunOnUIThread) {
					aAction.run();
				}
				else {
					RDAsyncTask task = new RDAsyncTask(context) {
						@Override
						protected String doInBackground(String... aParams) {
							aAction.run();
							return super.doInBackground(aParams);
						}						
					};		
					task.start();
				}						
			}
			else {
				if (mDelayAction != null) {
					synchronized (mDelayAction) {
						mDelayAction.add(new PriorityAction(aAction, aPriority, aRunOnUIThread));		
					}			
				}
			}
		}
	}
	

	public static boolean isProgramShown() {
		return mAppShown;
	}
	public static void setProgramShown(boolean shown) {
		mAppShown = shown;
	}
	/**
	 * Pairs an action with its priority and thread choice; compareTo orders entries by ascending
	 * mPriority.
	 */
	private static class PriorityAction implements Comparable<PriorityAction>{
		Runnable mAction;
		int mPriority;
		boolean bRunOnUIThread;
		PriorityAction(Runnable aAction,int aPriority,boolean aRunOnUI) {
			this.mAction = aAction;
			this.mPriority = aPriority;
			this.bRunOnUIThread = aRunOnUI;
		}
		
		public int compareTo(PriorityAction another) {
			return this.mPriority - another.mPriority;
		}
		
	}
}

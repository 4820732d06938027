/*
 * AsyncTask base class with empty hooks, so subclasses override only what they need and keep the
 * Context passed in. start chooses how to run the task by platform level.
 */
package belvenex.rocketdial.pro.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

public class RDAsyncTask extends AsyncTask<String, Integer, String> {

	private Context mContext;
	
	public RDAsyncTask(Context aContext) {
		mContext = aContext;
	}
	
	public Context getContext() {
		return mContext;
	}
	
	@SuppressLint("NewApi")
	public void start(String... aParams) {
		try {
			// Up to API 10 plain execute is used, since executeOnExecutor does not exist there.
			// From API 11, plain execute runs tasks one at a time, so the thread pool is requested
			// to let tasks run in parallel.
			if (Build.VERSION.SDK_INT <= 10) {
				this.execute(aParams);
			} else {
				this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, aParams);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onPreExecute() {
	}

	@Override
	protected String doInBackground(String... aParams) {
		return null;
	}
	
	@Override
	protected void onProgressUpdate(Integer... aValues) {
	}
	
	@Override
	protected void onPostExecute(String aResult) {
	}	
	
	@Override
	protected void onCancelled() {
	}	
}

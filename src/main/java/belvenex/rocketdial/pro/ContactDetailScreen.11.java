package belvenex.rocketdial.pro;

import android.app.Activity;
import android.content.Context;
import android.database.ContentObserver;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.widget.TabHost;
import belvenex.rocketdial.pro.datatypes.CallSMSHistoryItem;
import belvenex.rocketdial.pro.datatypes.Contact;
import belvenex.rocketdial.pro.utils.LogPrint;

public class ContactDetailScreen extends Activity implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {

	protected Contact contactForView = new Contact();
	protected boolean bCallLogLoaded; // upon calling this activity, if this
										// value is set to false, get call log

	public class CallContentObserver extends ContentObserver {

		private static final String TAG = "CallContentObserver";
		private Context ctx;

		public CallContentObserver(Context c, Handler h) {
			super(h);
			ctx = c;
		}

		@Override
		public void onChange(boolean selfChange) {
			LogPrint.LogOut(TAG, "CallContentObserver detected call log change "
					);

			// Any change to the call log triggers a forced reload from the database rather than
			// reusing what was already loaded.
			refresh_CallHistoryFromDB(true);

		}

		@Override
		public boolean deliverSelfNotifications() {
			return super.deliverSelfNotifications();
		}
	}

	/**
	 * The first parameter must be a Boolean, the force-reload flag; it is cast directly with no
	 * check.
	 */
	private class RefreshCallHistoryAsyncTask extends AsyncTask<Object, Void, Boolean> {
		RefreshCallHistoryAsyncTask self = null;
		private boolean taskCanceled;

		@Override
		protected Boolean doInBackground(Object... pram) {

			Boolean forcereloadfromdb = (Boolean) pram[0];
			// The task passes itself to ReadCallLogOnContactId so the reader can refer back to the
			// task that started it.
			self = this;
			Boolean ret = false;
			// taskCanceled is only read here, so the skip depends on something outside this class
			// setting it before the task starts running.
			if (taskCanceled == true) {
				LogPrint.LogOut("ContactDetailScreen",
						"RefreshCallHistoryAsyncTask: In mRefreshCallHistoryTask, task cancled already .........................");
				ret = false;
			} else {

				LogPrint.LogOut("ContactDetailScreen",
						"RefreshCallHistoryAsyncTask: In mRefreshCallHistoryTask.........................");
				ret = ReadCallLogOnContactId(contactForView.contactid, forcereloadfromdb, self);

			}

			return ret;

		}

		@Override
		protected void onPostExecute(Boolean ret) {
			if (ret == true) {
				if (taskCanceled == false) {
					bCallLogLoaded = true;

					LogPrint.LogOut("ContactDetailScreen",
							"RefreshCallHistoryAsyncTask: Successfully Read Call History, Update UI");
					SendMessageToUIThread("MESSAGE_CALLLOG_UPDATED");
				} else {
					LogPrint.LogOut("ContactDetailScreen", "RefreshCallHistoryAsyncTask: Task is canceled");
				}
			}

			super.onPostExecute(ret);
		}

		@Override
		protected void onCancelled() {
			LogPrint.LogOut("ContactDetailScreen",
					"RefreshCallHistoryAsyncTask : Task was marked as canceled ");
			super.onCancelled();

		}

	}

	public class OnItemMenuSettingClickedListener {

		public void onItemMenuClicked(CallSMSHistoryItem historyitem, int position) {
			doProcessCallLogItemLongClick(historyitem, position);
		}

	}

}

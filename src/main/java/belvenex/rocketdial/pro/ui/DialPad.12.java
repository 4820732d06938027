package belvenex.rocketdial.pro.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.SearchContactsActivity;
import belvenex.rocketdial.pro.data.ContactData;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.datatypes.Contact;
import belvenex.rocketdial.pro.datatypes.SearchTask;
import belvenex.rocketdial.pro.tabs.IDialPadControl;
import belvenex.rocketdial.pro.utils.Common;
import belvenex.rocketdial.pro.utils.LogPrint;

import java.util.ArrayList;

@SuppressLint("WrongViewCast")
public class DialPad extends LinearLayout {

	private Context context;
	private IDialPadControl mDialpadControl;

	public ContactData.resultForfunc mrecord_forfunc;
	protected String curOperatingPhoneNum;

	private DrawableTextView m_TextView_numberscreen = null;

	public int currentdialermode = 0;

	public StringBuffer m_textClickedByUser = new StringBuffer();

	public ArrayList<Contact> mTempSearchResult;

	// Bottom bar of the dial screen
	public static View mdialpadbottombarview = null;

	public static int morientation;

	protected void doAction_AddContact() {

		try {

			// An empty screen opens the dialog with "". If the text view is null, the else branch
			// dereferences it.
			if (m_TextView_numberscreen != null
					&& m_TextView_numberscreen.getText().toString()
							.equals("")) {
				Common.OP_ShowAddNewContactDialog(context,
						RocketDial.mResource, "");
			} else
				Common.OP_ShowAddNewContactDialog(context,
						RocketDial.mResource,
						m_TextView_numberscreen.getText().toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	protected void doAction_Search() {

		try {
			Intent intent = new Intent(context, SearchContactsActivity.class);

			Bundle b = new Bundle();
			b.putString("APPLICATION_SKIN",
					RD_Configuration.m_Config_SkinUsed);

			intent.putExtras(b);
			context.startActivity(intent);

		} catch (Exception e) {

			LogPrint.LogException("RocketDial.DialPad", e);
		}
	}
	
	protected void doAction_HideDialPad() {
		if (mDialpadControl != null) {
			mDialpadControl.dohideDialpad(true);
		}
	}

	public void doAction_Paste() {

		ClipboardManager clipboard = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);

		if (clipboard.hasText()) {

			setUserClickedNumber(clipboard.getText().toString());

		}

	}

	protected void doAction_SMS() {

		if (curOperatingPhoneNum != null) {

			Common.action_onPhoneNumber(context, curOperatingPhoneNum,
					5, null, -1);

		} else {

			Common.action_onPhoneNumber(context, "",
					5, null, -1);

		}

		// The typed number is cleared four seconds after the SMS action starts, using the same
		// delay as dialing.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {

				clearUserClickNumber();

			}
		}, 4000);

	}

	protected void doAction_Dial() {

		try {
			if (m_textClickedByUser != null
					&& !m_textClickedByUser.toString().equals("")) {
				Common.OP_dialnumberdirectly(context,
						m_textClickedByUser.toString(), -1);

			}

			else {

				// Nothing entered: put the last dialed number on the dial bar
				String lastdialedbnumber = ContactData.getInstance(context)
						.FLASH_GetLastPhoneNumber(context);

				// The stored last number can come back as the literal text "null". That is treated
				// like a missing value, so the word is never put on the dial bar.
				if (lastdialedbnumber != null
						&& !lastdialedbnumber.equals("null")) {

					this.setUserClickedNumber(lastdialedbnumber);
				}

			}

			// Four seconds after a dial or a recall, the typed number is cleared. A recalled
			// number therefore only stays on the bar briefly.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {

					clearUserClickNumber();

				}
			}, 4000); // delay for 4 sec.

		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		LogPrint.LogOut("RocketDial.DialPad","Dialpad onTouchEvent detected, start to call Super.onTouchEvent");

		// Returning true consumes every touch on the pad, so touches never fall through to the
		// views behind it.
		return true;
	}
	
	public static void onHide(){
		if(RD_Configuration.m_Config_DialPadStyle==3 
				&& mdialpadbottombarview!=null)
			mdialpadbottombarview.setVisibility(GONE);
	}
	
	public static void onShow(){
		// The bottom bar is only shown for style 3 and never in landscape. onHide, by contrast,
		// hides it whatever the orientation.
		if(RD_Configuration.m_Config_DialPadStyle==3 
				&& morientation!= Configuration.ORIENTATION_LANDSCAPE
				&& mdialpadbottombarview!=null)
		{
			mdialpadbottombarview.setVisibility(VISIBLE);
		}
	}
	
	public void hideBottombar(){
		if(mdialpadbottombarview!=null)
			mdialpadbottombarview.setVisibility(GONE);

	}
	
	public void setDialBarValue(String s) {
		if(m_TextView_numberscreen!=null)
			m_TextView_numberscreen.setText(s);
	}
	
	// Params: search text, then "true" to always search in the base list
	class DoLookUpAsyncTask extends android.os.AsyncTask<String, Integer, String> {

		boolean StopRefresh = false;
		private SearchTask mtask;

		protected String doInBackground(String... str) {

			String data = str[0];

			String searchall = str[1];

			boolean balwaysSearchInBaseList = false;

			if (searchall != null && searchall.equals("true"))

				balwaysSearchInBaseList = true;

			mtask = new SearchTask();
			mtask.canceled = false;

			 StartRealSearch(data, true, balwaysSearchInBaseList,
			 mtask);

			// Cancellation may be set while StartRealSearch runs. Checking right after it skips
			// the grouping work for a search that has been superseded.
			if (mtask == null || mtask.canceled)
				return null;

					ContactData.resultForfunc rec =	categoryContactListOnDialerMode(
					data);

			if (rec != null) {

				// The sorted list is only kept as the temporary result in dialer mode 1.
				// mrecord_forfunc is still replaced in every mode, even when rec is null.
				if (currentdialermode == 1)

					mTempSearchResult = rec.sortedlist;
			}

			mrecord_forfunc = rec;


			return null;
		}

		@Override
		protected void onPostExecute(String ss) {

			// onPostExecute sees the same mtask as doInBackground. A canceled search returns here
			// without refreshing the UI, so stale results are never announced.
			if (mtask == null || mtask.canceled)
				return;

			RocketDial.refreshOnSearchDone(currentdialermode);

		}
	}

};

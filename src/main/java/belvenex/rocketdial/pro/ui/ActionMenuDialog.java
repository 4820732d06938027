/*
 * Shows a title-less dialog of four image buttons. Each button calls one action on the hosting
 * context, cast to CallerID (answer with the speaker on, SMS back, call back or mute), and then
 * dismisses the dialog. The context must therefore be a CallerID, or a click throws
 * ClassCastException. Both constructors catch and log any exception raised during setup.
 */
package belvenex.rocketdial.pro.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.listenerservice.CallerID;
import belvenex.rocketdial.pro.utils.LogPrint;

public class ActionMenuDialog extends Dialog {
	private ImageButton mactionmenu_speaker;
	private ImageButton mactionmenu_sms;
	private ImageButton mactionmenu_callback;
	private ImageButton mactionmenu_mute;
	private ActionMenuDialog self;
	protected String mphonenumber;
	private static final String TAG = "QuickSMSDialog";
	Context context;

	/**
	 * context is assigned before doFill because the click listeners it installs cast and call that
	 * field.
	 */
	public ActionMenuDialog(Context context) {
		super(context);
		try {
			this.context = context;
			self = this;
			doFill();
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	protected ActionMenuDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		try {
			this.context = context;
			self = this;
			doFill();
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	private void doFill() {
		// requestWindowFeature must come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.action_menu_layout);

		mactionmenu_speaker = (ImageButton) findViewById(R.id.actionmenu_speaker);
		// A button missing from the layout is skipped, so a layout can leave out any of the four
		// actions.
		if (mactionmenu_speaker != null) {
			mactionmenu_speaker.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					((CallerID)context).doAnswerWithSpeakerOn();
					self.dismiss();
				}
			});
		}

		mactionmenu_sms = (ImageButton) findViewById(R.id.actionmenu_sms);
		if (mactionmenu_sms != null) {
			mactionmenu_sms.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					((CallerID)context).dosmsback();
					self.dismiss();
				}
			});
		}

		mactionmenu_callback = (ImageButton) findViewById(R.id.actionmenu_callback);
		if (mactionmenu_callback != null) {
			mactionmenu_callback.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					((CallerID)context).doCallBack();
					self.dismiss();
				}
			});
		}

		mactionmenu_mute = (ImageButton) findViewById(R.id.actionmenu_mute);
		if (mactionmenu_mute != null) {
			mactionmenu_mute.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					((CallerID)context).doMute();
					self.dismiss();
				}
			});
		}
	}
	
	/**
	 * Prefers the CallerID's own mResource when it is non-null, and otherwise falls back to the
	 * context's standard string lookup.
	 */
	private String getStringByResourceId(int stringid){
		return (((CallerID)context).mResource != null) ? ((CallerID)context).mResource.getString(stringid): 
			context.getString(stringid);
	}
}

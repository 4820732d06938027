/*
 * Shows a title-less dialog for typing a short text message to one phone number. The label shows
 * the contact name when one is given. The constructors store the name and number, then initScreen
 * inflates the layout, fills the label, makes sure the host activity's SMS interface is registered
 * and wires the two buttons. Send passes non-empty text and the stored number to
 * Common.OP_sendQuickSMSdirectly and then closes the dialog, while Cancel only closes it.
 * Exceptions during construction are logged rather than thrown, so a caller can get back a partly
 * built dialog.
 */
package belvenex.rocketdial.pro.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.Selection;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.utils.Common;
import belvenex.rocketdial.pro.utils.LogPrint;

public class QuickSMSDialog extends Dialog
{

	Context context;
	private LinearLayout mbody;
	private TextView mcontactinfo;
	private EditText content;
	private Button msetting_send;
	private Button msetting_cancel;
	protected String mphonenumber;
	private QuickSMSDialog self;

	private Object contactname;
	private static final String TAG = "QuickSMSDialog";

	public QuickSMSDialog(Context context, String phonenumber,
			String displayname)
	{
		super(context);
		try
		{
			// These fields must be set before initScreen runs, because it reads them to build the
			// label.
			contactname = displayname;
			this.context = context;
			mphonenumber = phonenumber;
			initScreen();
		}
		catch (Exception e)
		{
			LogPrint.LogException(TAG, e);
		}

	}

	protected QuickSMSDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener)
	{
		super(context, cancelable, cancelListener);
		try
		{
			this.context = context;
			initScreen();
			self = this;
		}
		catch (Exception e)
		{
			LogPrint.LogException(TAG, e);
		}
	}

	private void initScreen()
	{
		// requestWindowFeature has to run before setContentView, or Android rejects the feature
		// request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.quicksmsdialog);

		mcontactinfo = (TextView) findViewById(R.id.quicksmsdialog_contactinfo);
		// With a name the label reads the name, two spaces, then the number in parentheses, e.g.
		// "Name  (12345)". Without a name it is just the number.
		StringBuffer shown = new StringBuffer("");
		if (contactname != null)
		{
			shown.append(contactname);
			shown.append("  (");
			shown.append(mphonenumber);
			shown.append(")");
		}
		else
		{
			shown.append(mphonenumber);
		}
		mcontactinfo.setText(shown.toString());
		content = (EditText) findViewById(R.id.quicksmsdialog_text);

		// The static flag makes registration happen once per process. It stays false while
		// RocketDial.self is null, so a later dialog tries again.
		if (!RocketDial.bRegisterSMSInterfaceSuccessfully)
		{
			if (RocketDial.self != null)
			{
				RocketDial.self.registerSMSInterface();
				RocketDial.bRegisterSMSInterfaceSuccessfully = true;
			}
		}

		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);// show the keyboard
		Editable etext = content.getText();
		// Puts the cursor after any preset text.
		Selection.setSelection(etext, etext.length());

		msetting_cancel = (Button) findViewById(R.id.quicksmsdialog_cancel);
		msetting_cancel.setText(getStringByResourceId(R.string.cancel_action));
		msetting_cancel.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				QuickSMSDialog.this.dismiss();
			}
		});

		msetting_send = (Button) findViewById(R.id.quicksmsdialog_send);
		msetting_send.setText(getStringByResourceId(R.string.send));
		msetting_send.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				String smstext = QuickSMSDialog.this.content.getText()
						.toString();
				// Empty text does nothing and leaves the dialog open.
				if (smstext == null || smstext.length() == 0)
					return;
				Common.OP_sendQuickSMSdirectly(
						QuickSMSDialog.this.context,
						QuickSMSDialog.this.mphonenumber,
						smstext);
				QuickSMSDialog.this.dismiss();
			}
		});

	}
	private String getStringByResourceId(int stringid)
	{
		// Prefers the app-wide RocketDial.mResource and falls back to the dialog's own context.
		if(RocketDial.mResource != null)
			return RocketDial.mResource.getString(stringid);
		else
			return context.getString(stringid);
	}

}

/*
 * Shows a small dialog with a contact's name and number where the user can type and send a quick
 * SMS to that number. The public constructor stores the name, number and mode, then builds the
 * layout. The send button passes the text to Common.OP_sendQuickSMS with a type code chosen from
 * the mode. The dialog closes after a send or a cancel, and any exception during setup is logged
 * instead of thrown.
 */
package belvenex.rocketdial.pro.rocketblocker.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.utils.LogPrint;

public class QuickSMSDialog extends Dialog{
	private static final String TAG="QuickSMSDialog";
	private QuickSMSDialog self;
	private TextView mcontactinfo;
	Context context;
	protected String mphonenumber;
	private Button msetting_cancel;
	private Button msetting_send;
	private EditText content;
	private Object contactname;
	/**
	 * Picks the type code the send button passes; MODE_NORMAL, like any value other than
	 * MODE_PRIVATE or MODE_BLACKLIST, maps to code 2.
	 */
	private int mCurrentMode=MODE_NORMAL;
	
	public static final int MODE_NORMAL=0;
	public static final int MODE_PRIVATE=1;
	public static final int MODE_BLACKLIST=2;
	public QuickSMSDialog(Context context,String number,String displayname,int mode )
	{
		super(context);
		try
		{

			// These must be set before initScreen runs, because it reads contactname and
			// mphonenumber to build the header text.
			contactname=displayname;
			mCurrentMode=mode;
			this.context=context;
			this.mphonenumber=number;
			initScreen();
		}
		catch(Exception e)
		{
			LogPrint.LogException(TAG,e);
		}
		
		
		
	}
	
	/**
	 * This constructor leaves the name, number and mode at their field defaults, so the mode stays
	 * MODE_NORMAL.
	 */
	protected QuickSMSDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		try
		{
			this.context=context;
			initScreen();
			self=this;
		}
		catch(Exception e)
		{
			LogPrint.LogException(TAG,e);
		}
		
	}

	private void initScreen()
	{
		
		// Android only accepts the no-title feature if it is requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.quicksmsdialog);
		
		mcontactinfo=(TextView)findViewById(R.id.quicksmsdialog_contactinfo);
		StringBuffer shown=new StringBuffer("");
		// With a name, the header is the name, two spaces and the number in parentheses; without
		// one, it is the number alone.
		if(contactname!=null)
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
		
		
		content=(EditText)findViewById(R.id.quicksmsdialog_text);
		
		msetting_cancel=(Button)findViewById(R.id.quicksmsdialog_cancel);
		msetting_cancel.setText(getStringByResourceId(R.string.cancel_action));
		msetting_cancel.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				QuickSMSDialog.this.dismiss();
			}
		});
		

		msetting_send=(Button)findViewById(R.id.quicksmsdialog_send);
		msetting_send.setText(getStringByResourceId(R.string.send));
		msetting_send.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				String smstext=content.getText().toString();
				// An empty message sends nothing and leaves the dialog open.
				if(smstext==null||smstext.length()==0)
					return;
				// the last argument is the message type code expected by Common.OP_sendQuickSMS
				if(mCurrentMode==MODE_PRIVATE)
					Common.OP_sendQuickSMS(context,mphonenumber,smstext,1);
				else if(mCurrentMode==MODE_BLACKLIST)
				{
					Common.OP_sendQuickSMS(context,mphonenumber,smstext,0);
				}
				else
					Common.OP_sendQuickSMS(context,mphonenumber,smstext,2);
				// Reached only after a non-empty send; the cancel button closes the dialog without
				// sending.
				QuickSMSDialog.this.dismiss();
			}
		});

		
		
	}
	/**
	 * Uses the shared RocketDial.mResource when it is set, and falls back to the dialog context's
	 * resources otherwise.
	 */
	private String getStringByResourceId(int stringid)
	{
		return (RocketDial.mResource != null) ? RocketDial.mResource.getString(stringid) : context.getResources().getString(stringid);
	}
}

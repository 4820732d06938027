/*
 * Builds a title-less dialog that shows a given title and body text, with one OK button that
 * dismisses it. The public constructor stores both strings before initScreen, because initScreen
 * copies them into the text views at that moment. The protected constructor leaves both null, so
 * its dialog shows empty text.
 */
package belvenex.rocketdial.pro.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.utils.LogPrint;

/**
 * TextMessageDialog,
 * a dialog showing a title, a message body and an OK button.
 *
 */
public class TextMessageDialog extends Dialog {	
	private Button mOkButton;
	private TextMessageDialog self;
	private TextView textview_title;
	private String mTitleString;
	protected String mBodyString;
	private TextView textivew_body;
	Context context;
	private static final String TAG = "RocketDial.TextMessageDialog";
	

	/**
	 * Exceptions from layout setup are logged and swallowed, which can leave a dialog without its
	 * views wired.
	 */
	public TextMessageDialog(Context context,String title, String body ) {
		super(context);
		try{
			mTitleString = title;
			this.context = context;
			mBodyString = body;
			initScreen();
		}catch(Exception ex){
			LogPrint.LogException(TAG, ex);
		}
	}
	
	protected TextMessageDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {

		super(context, cancelable, cancelListener);
		try {
			this.context = context;
			initScreen();
			self = this;
		} catch (Exception ex) {
			LogPrint.LogException(TAG, ex);
		}
	}
	
	/**
	 * requestWindowFeature has to come before setContentView; Android throws if a window feature
	 * is requested after content is added.
	 */
	private void initScreen() {	
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		this.setContentView(R.layout.textmessagedialog);
		
		textview_title = (TextView) findViewById(R.id.textmessage_title);
		textview_title.setText(mTitleString);

		textivew_body = (TextView) findViewById(R.id.textmessage_messagebody);
		textivew_body.setText(mBodyString);
		
		mOkButton = (Button) findViewById(R.id.textmessage_okbutton);
		mOkButton.setText(getStringByResourceId(R.string.okbutton));
		
		mOkButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				TextMessageDialog.this.dismiss();			
			}
		});
	}
	
	/**
	 * Prefers the app-wide RocketDial.mResource when it is set and falls back to the dialog's
	 * context otherwise.
	 */
	private String getStringByResourceId(int stringid){
		if(RocketDial.mResource != null){
			return RocketDial.mResource.getString(stringid);	
		}else{
			return context.getString(stringid);		
		}		
	}
}

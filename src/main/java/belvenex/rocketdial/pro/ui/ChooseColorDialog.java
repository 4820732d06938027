/*
 * Lets the user choose a colour either on a ColorPickerView or by typing a hex string. Picker
 * changes update mCurrentColor and write the hex value into the text box. The preview button
 * parses the text box back into the picker and mCurrentColor. OK hands mCurrentColor to the
 * OnGetColorListener and dismisses the dialog. The two routes share mCurrentColor, so OK reports
 * whichever of them set it last.
 */
package belvenex.rocketdial.pro.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.utils.LogPrint;
import belvenex.rocketdial.pro.utils.OnColorChangedListener;
import belvenex.rocketdial.pro.utils.OnGetColorListener;

public class ChooseColorDialog extends Dialog {
	
	private ColorPickerView colorpicker_colorpickerview;
	private EditText colorpicker_editbox;
	private Button colorpicker_preview_ok;
	private Button msetting_ok;
	private Button msetting_cancel;
	private OnGetColorListener dataupdatelistener;
	/**
	 * Starts at 0 and stays 0 until the picker or the preview button sets it, so pressing OK with
	 * no change reports 0.
	 */
	protected int mCurrentColor;
	protected static final String TAG = "ChooseColorDialog";
	Context context;

	
	public ChooseColorDialog(Context context, OnGetColorListener l){
		super(context);
		try {
			this.context = context;
			dataupdatelistener = l;
			initScreen();
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}
	
	/**
	 * This constructor sets no listener, so dataupdatelistener stays null.
	 */
	protected ChooseColorDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		try {
			this.context = context;
			initScreen();
		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}
	}

	private void initScreen() {
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		 setContentView(R.layout.colorpickerdialog);
		 colorpicker_editbox = (EditText)findViewById(R.id.colorpicker_editbox);
		 colorpicker_colorpickerview = (ColorPickerView)findViewById(R.id.colorpicker_colorpickerview);
		 
		 OnColorChangedListener l = new OnColorChangedListener(){

			@Override
			public void colorChanged(int color) {
				LogPrint.LogOut(TAG, "Get New Color "+color);
				mCurrentColor = color;
				// toHexString writes lowercase with no zero padding: 0xFF00FF00 becomes
				// "#ff00ff00" (9 chars), but 0x00FF0000 becomes "#ff0000" (7 chars), which the
				// preview check below rejects.
				colorpicker_editbox.setText("#"+Integer.toHexString(color));
			}
			 
		 };
		 
		 colorpicker_colorpickerview.setOnColorChangeListener(l);

		 
		 
		 LinearLayout layout = new LinearLayout(getContext());
		 layout.setPadding(20,20,20,20);
		 layout.setOrientation(LinearLayout.VERTICAL);
		 
		 colorpicker_preview_ok =(Button)findViewById(R.id.colorpicker_preview_ok);
		 colorpicker_preview_ok.setText(RocketDial.mResource.getString(R.string.okbutton));
		 colorpicker_preview_ok.setOnClickListener(new View.OnClickListener() {
		     public void onClick(View v) {
		    	 try
		    	 {
			    	 String setdata = colorpicker_editbox.getText().toString();
			    	 if(setdata != null){
			    		 // Accepts only "#" followed by eight characters, the AARRGGBB form;
			    		 // "#RRGGBB" gets the format toast. Text of the right length that is not
			    		 // hex makes parseColor throw IllegalArgumentException, which the catch
			    		 // below only logs.
			    		 if(setdata.startsWith("#") && setdata.length()==("#FFFFFFFF").length()){
			    			 // Both the picker's center and mCurrentColor are set, so OK returns
			    			 // the typed colour.
			    			 colorpicker_colorpickerview.setCenterColor(Color.parseColor(setdata));
			    			 mCurrentColor = Color.parseColor(setdata);
			    		 }
			    		 else{
			    			 Toast.makeText(context, RocketDial.mResource.getString(R.string.colorformatnotcorrect), Toast.LENGTH_SHORT).show();
			    		 }
			    	 }
		    	 }
		    	 catch(Exception e)
		    	 {
		    		 LogPrint.LogException(TAG, e);
		    	 }
		     }
		 });

		 msetting_ok =(Button)findViewById(R.id.colorpicker_ok);
		 msetting_ok.setOnClickListener(new View.OnClickListener() {
		     public void onClick(View v) {
		    	 // Passes the last colour from either the picker or the preview, then closes.
		    	 dataupdatelistener.updatecolor(mCurrentColor);
		    	 dismiss();
		     }
		 });
		 
		 msetting_cancel =(Button)findViewById(R.id.colorpicker_cancel);
		 msetting_cancel.setOnClickListener(new View.OnClickListener() {
		     public void onClick(View v) {
		    	 dismiss();
		     }
		 });
	}

}

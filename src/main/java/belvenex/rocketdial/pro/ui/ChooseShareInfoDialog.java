/*
 * Shows a list of contact fields the user can tick, backed by a FilterListItemAdapter over
 * filterlist. A tap toggles a row. OK takes the adapter's selected fields and passes them, with
 * the contact list, to Common.OP_shareContructedContactInfo before dismissing. Labels come from
 * RocketDial.mResource, so that must be set before the dialog is built.
 */
package belvenex.rocketdial.pro.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import belvenex.rocketdial.pro.Adapters.FilterListItemAdapter;
import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.datatypes.Contact;
import belvenex.rocketdial.pro.datatypes.ContactField;
import belvenex.rocketdial.pro.utils.Common;

import java.util.ArrayList;

public class ChooseShareInfoDialog extends Dialog {
	
	private FilterListItemAdapter mfilteradapter;
	private ArrayList<Contact> contactlist;
	private Button msetting_ok;
	private Button msetting_cancel;
	Context context;
	private ArrayList<ContactField> filterlist;
	private TextView sendcontactdialog_title;

	/**
	 * This constructor leaves contactlist and filterlist null, so the adapter is built over a null
	 * list.
	 */
	protected ChooseShareInfoDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
		initScreen();
	}
	
	/**
	 * Both lists are stored by reference before initScreen, because initSettingFilterList reads
	 * filterlist to build the adapter.
	 */
	public ChooseShareInfoDialog(Context context, ArrayList<Contact> contactlist, ArrayList<ContactField> filterlist,String body) {
		super(context);
		this.context = context;
		this.contactlist = contactlist;
		this.filterlist = filterlist;
		initScreen();
	}

	private void initScreen() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.sendconactdialog);
	    sendcontactdialog_title = (TextView)this.findViewById(R.id.sendcontactdialog_title);
	    sendcontactdialog_title.setText(RocketDial.mResource.getString(R.string.sendcontact));
		initSettingFilterList();        
	    // The title and list are set up outside this try, so only failures in the button setup are
	    // caught and printed.
	    try{
			msetting_ok =(Button)findViewById(R.id.setting_ok);
			msetting_ok.setText(RocketDial.mResource.getString(R.string.okbutton));
			msetting_ok.setOnClickListener(new View.OnClickListener() {
			     public void onClick(View v) {
			    	 // This local shadows the field and holds only the adapter's current
			    	 // selection, read at click time.
			    	 ArrayList<ContactField> filterlist = mfilteradapter.getSelectedItemList();
			    	 Common.OP_shareContructedContactInfo(context, contactlist, filterlist);
			    	 dismiss();		    	 			    	
			     }
			 });
			msetting_cancel =(Button)findViewById(R.id.setting_cancel);
			msetting_cancel.setText(RocketDial.mResource.getString(R.string.cancel_action));
			msetting_cancel.setOnClickListener(new View.OnClickListener() {
			     public void onClick(View v) {
			    	 dismiss();
			     }
			 });
	    }
	    catch(Exception e){
	    	e.printStackTrace();
	    }
	    
	}
    
	private void initSettingFilterList() {
		ListView setting_filter  = (ListView)findViewById(R.id.setting_filter);		
		mfilteradapter = new FilterListItemAdapter(context, filterlist);
		setting_filter.setAdapter(mfilteradapter);
		
		setting_filter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {

				// Toggles the tapped row's selection by position; notifyDataSetChanged then
				// redraws the list so the new state shows.
				mfilteradapter.switchSelectedItem(pos);
				mfilteradapter.notifyDataSetChanged();
			}
		});
	}
	
}

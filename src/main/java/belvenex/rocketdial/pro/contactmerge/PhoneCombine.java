/*
 * Merges the contacts in the static mHashSet into one contact. It lists every phone number they
 * hold and pre-fills an editable name field. The user can remove numbers from the list and change
 * the name. OK deletes each original raw contact, inserts one contact with the typed name and the
 * remaining numbers, returns result code 1 and finishes.
 */
package belvenex.rocketdial.pro.contactmerge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import belvenex.rocketdial.pro.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class PhoneCombine extends Activity {
    EditText mEdit_ContactName;
    ListView mlist_Contact;
    Button   mbutton_ok; 	 
    HashMap hashMap = new HashMap();
    List list = new ArrayList();
    /**
     * Holds raw contact ids as strings. They are parsed to long only when OK is pressed.
     */
    List id_list = new ArrayList();
    /**
     * Must be assigned before onCreate runs, because it is iterated without a null check.
     */
    static HashSet mHashSet;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.contactmerge_editcontact);
		mEdit_ContactName = (EditText) findViewById(R.id.name);
		mlist_Contact = (ListView) findViewById(R.id.name_list);
		mbutton_ok = (Button) findViewById(R.id.btn_ok);
		
	     Iterator itor = mHashSet.iterator();
		 // Overwritten on each iteration, so the name field starts with the last contact in set
		 // iteration order. An empty set leaves it "".
		 String strContactName = "";
	     while(itor.hasNext()){
	    	 Contact_Merge con = (Contact_Merge)itor.next();
	    	 strContactName = con.getName();
	    	  String[] s = con.getPhone();
	    	  // Stops at the first null slot, so only the leading non-null numbers of each contact
	    	  // are collected.
	    	  for (int i = 0; i < s.length && s[i]!=null; i++) {
	    		  list.add(s[i]);
	    	  }
	    	  id_list.add(con.getRawContactsId());
		 }
	     mEdit_ContactName.setText(strContactName);
		 // The adapter gets this same list object, so a removal in the view also changes what is
		 // saved on OK.
		 mlist_Contact.setAdapter(new nameAdapter(this, list));
		 mbutton_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					  
					// Takes a snapshot of the numbers still listed after any removals.
					String[]  ph =new String[list.size()];  
					for (int i = 0; i < list.size(); i++) {
						ph[i] =(String) list.get(i);
					}
					
		            for (int i = 0; i < id_list.size(); i++) {
		            	// Long.parseLong throws NumberFormatException if a stored id is not a
		            	// decimal number.
		            	ContactUtil.delete(PhoneCombine.this, Long.parseLong((String) id_list.get(i)));
					}		            
					// The merged contact's name is whatever text is in the field at click time,
					// including any edits.
					ContactUtil.insert(PhoneCombine.this, mEdit_ContactName.getText().toString(), ph);
					Intent intent = new Intent();
     	  			// Result code 1 tells the caller that this phone merge screen finished, as
     	  			// opposed to code 2 from NameCombine.
     	  			setResult(1, intent);
     	  			ContactUtil.bContactsLoaded = false;
					finish();
				}
			});        
	}
	 /**
	  * Lists phone numbers with a remove button per row. A removal is written straight into the
	  * list it was given.
	  */
	 private class nameAdapter extends BaseAdapter {
         
    	private List list;
    	private Context ctx;

    	public nameAdapter(Context context, List list) {
    		this.list = list;
    		ctx = context;
    	}

    	public int getCount() {
    		return list.size();
    	}

    	public Object getItem(int index) {
    		return list.get(index);
    	}

    	public long getItemId(int position) {
    		return position;
    	}
    	public void removeItem(int position) {
    		list.remove(position);
    		notifyDataSetChanged();
    	}
     
    	/**
    	 * Inflates a fresh row on each call and ignores convertView, so each close button captures
    	 * that row's current position.
    	 */
    	public View getView(final int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater
            .from(ctx.getApplicationContext())
            .inflate(belvenex.rocketdial.pro.R.layout.contactmerge_name_item, null);
            TextView text = (TextView) view.findViewById(R.id.addexam_list_item_text);
            TextView phone = (TextView) view.findViewById(R.id.phone);     
    		// -1 is the ARGB int 0xFFFFFFFF, which is opaque white.
    		text.setTextColor(-1);
    		phone.setText((String) getItem(position));
    		phone.setTextColor(-1);
            final int i = position;
            ImageButton bt=((ImageButton) view.findViewById(R.id.ItemCloseWin));
            bt.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					 removeItem(i);
					
				}
			});
    		return view;
    	}}

}

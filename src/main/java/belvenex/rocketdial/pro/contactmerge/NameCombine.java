/*
 * Merges a group of chosen contacts into one new contact whose name is picked in a spinner. doFill
 * reads the static mHashSet once, and builds the name list, the raw contact ids and one flat list
 * of every phone number. The user removes unwanted numbers in the list. OK then deletes every
 * original raw contact, inserts one contact with the chosen name and the numbers that are left,
 * returns result code 2 and finishes.
 */
package belvenex.rocketdial.pro.contactmerge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.ui.IcsSpinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class NameCombine extends Activity {
	ListView mNameList;
	Button mButtonOK;
	IcsSpinner mySpinner; 
	private NameCombine self;

	private ArrayAdapter<String> adapter;
	HashMap hashMap = new HashMap();
	List list = new ArrayList();
	List id_list = new ArrayList();
	/**
	 * Holds the phone numbers of all contacts in one list. The same object is handed to
	 * nameAdapter, so a removal in the list view also drops that number from the merged contact.
	 */
	List phone = new ArrayList();

	/**
	 * Holds one raw contact id per entry of mHashSet, in iteration order. These are the contacts
	 * deleted on OK.
	 */
	Long[] lawContactIdArray;
	/**
	 * Must be assigned before this activity is created, because doFill iterates it without a null
	 * check. Its entries are cast to Contact_Merge.
	 */
	static HashSet mHashSet;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.contactmerge_editname);
		self = this;
		doFill();
	}

	/**
	 * Must run after setContentView, because it looks up views in that layout.
	 */
	private void doFill() {
		mySpinner= (IcsSpinner) findViewById(R.id.mySpinner);
		mNameList = (ListView) findViewById(R.id.name_list);
		mButtonOK = (Button) findViewById(R.id.btn_ok);

		Iterator itor = mHashSet.iterator();
		lawContactIdArray = new Long[mHashSet.size()];
		// cntIndex moves in step with the iterator, so array slot n holds the id of the n-th
		// contact returned.
		for (int cntIndex=0; itor.hasNext(); cntIndex++) {
			Contact_Merge con = (Contact_Merge)itor.next();

			// Long.parseLong throws NumberFormatException if the raw contact id is not a decimal
			// number.
			lawContactIdArray[cntIndex] = Long.parseLong(con.getRawContactsId());

			list.add(con.getName());

			String[] s = con.getPhone();
			// Stops at the first null slot, so the numbers are taken as a prefix. For example,
			// {"123", null, "456"} adds only "123".
			for (int i = 0; i < s.length && s[i]!=null; i++) {
				phone.add(s[i]);
			}
			id_list.add(con.getC_id());
		}

		// Names appear in set iteration order. Duplicate names stay as separate spinner entries.
		adapter = new ArrayAdapter<String>(this,  android.R.layout.simple_spinner_item, list);  
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
		mySpinner.setAdapter(adapter);
		
		nameAdapter ad= new nameAdapter(this, phone);
		mNameList.setAdapter(ad);
		mButtonOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The name of the merged contact is whichever spinner entry is selected when OK is
				// pressed.
				String sp_name = mySpinner.getSelectedItem().toString();
				// Copies the numbers into an array after any removals, so only the rows still
				// shown are saved.
				String[] phonenumber = new String[phone.size()];
				for (int i = 0; i < phone.size(); i++) {
					phonenumber[i] = (String) phone.get(i);
				}

				// Every original raw contact is deleted before the single merged contact is
				// inserted.
				for (int i = 0; i < lawContactIdArray.length; i++) {
					ContactUtil.delete(self,  lawContactIdArray[i]);
				}

				ContactUtil.insert(self, sp_name, phonenumber);
				Intent intent = new Intent();
				// Returns result code 2, with an empty intent, so the caller can tell this screen
				// apart from PhoneCombine, which returns 1.
				setResult(2, intent);
				ContactUtil.bContactsLoaded = false;
				finish();

			}
		});
	}
	/**
	 * Shows one row per phone number, with a close button that removes that number from the shared
	 * list and refreshes the view.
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
		 * Inflates a new row on every call and ignores convertView. Each row's close button is
		 * therefore bound to its current position.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater
			.from(ctx.getApplicationContext())
			.inflate(R.layout.contactmerge_name_item, null);
			TextView text = (TextView) view.findViewById(R.id.addexam_list_item_text);
			TextView phone = (TextView) view.findViewById(R.id.phone);    	
			text.setTextColor(RD_Configuration.m_Config_ColorField_Important);
			phone.setTextColor(RD_Configuration.m_Config_ColorField_Important);

			phone.setText((String) getItem(position));
			// Removal relies on notifyDataSetChanged redrawing every row. After removing index 1
			// of three numbers, the old index 2 is rebound as index 1.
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

/*
 * Edits a contact's phone numbers in a list whose rows each hold a type button, a number field and
 * a delete button. The adapter clones the incoming list shallowly, so edits write straight into
 * the shared ContactField objects. The holder's TextWatcher stores typed text in data1, the type
 * dialog sets data2 and, for a custom type, data3. After confirmation the delete button removes
 * the row from data and refreshes the view. The callers read the result back through getList. The
 * checkbox and selection methods of IContactAdapter do nothing here.
 */
package belvenex.rocketdial.pro.Adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.datatypes.Contact;
import belvenex.rocketdial.pro.datatypes.ContactField;
import belvenex.rocketdial.pro.ui.MyMessageDialog;
import belvenex.rocketdial.pro.utils.Common;
import belvenex.rocketdial.pro.utils.LogPrint;

import java.util.ArrayList;

public class PhoneItemAdapter extends ListAdapterInterface 
implements IContactAdapter{

	private Context context;
	ArrayList<ContactField> data;
	/**
	 * A second shallow copy that delete and setListData_Raw leave unchanged; only
	 * getCountWithoutSections reads it.
	 */
	public ArrayList<ContactField> origin_data;
	
	public static final String MAP_IMAGE_BITMAP = "MAP_IMAGE_BITMAP";
	public static final String MAP_SELECTED = "SELECTED";
	private static final String TAG = "ContactFieldAdapter";
	protected static final String TRUE= "TRUE";
	protected static final String FALSE = "FALSE";
	
	private final LayoutInflater mInflater;

	private PhoneItemAdapter self;

	
	/**
	 * The list must not be null. Both copies share their ContactField objects with the caller, so
	 * row edits reach the caller's objects too.
	 */
	public PhoneItemAdapter(Context context,  ArrayList<ContactField> data) {
		
		
		this.context = context;
		self=this;
		
		this.data=(ArrayList<ContactField>) data.clone();
		LogPrint.LogOut(TAG,"Search Item got data size= "+this.data.size());
		origin_data = (ArrayList<ContactField>) data.clone();;
		
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}

	public int getCount() {
		return data.size();
	}
	
	public int getCountWithoutSections() {
		return origin_data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns the live list, including typed numbers, chosen types and deletions.
	 */
	public ArrayList<ContactField> getList() {
		return data;
	}
	
	public synchronized View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;

		// With no data, the recycled view is returned untouched.
		if ((data == null)|| position > data.size())
			return convertView;

		ViewHolder holder;
		
		if (convertView == null || convertView.getTag() == null) 
	    {
			view = mInflater.inflate(R.layout.phonenumberitem, parent,
				false);
			holder = new ViewHolder();
			holder.editphone_phonetype		= ((Button) view.findViewById(R.id.editphone_phonetype));
			holder.editphone_deleteitem	    = (Button) view.findViewById(R.id.editphone_deleteitem);
			holder.editphone_phonenumber		= (EditText)view.findViewById(R.id.editphone_phonenumber);
			// The watcher is attached only when a row is inflated; a recycled row keeps it, and
			// only holder.field is rebound below.
			holder.editphone_phonenumber.addTextChangedListener(holder.watcher);
			
			view.setTag(holder);

		} else
		{
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		}
		
		try {
			final Button editphone_phonetype = holder.editphone_phonetype;
			final Button editphone_deleteitem      = holder.editphone_deleteitem;
			final EditText editphone_phonenumber     = holder.editphone_phonenumber;
			
			if( data==null || ( data!=null && data.size()<position) ) {
				LogPrint.LogOut(TAG,"The data is null or position is larger than data size");
				return null;
			}

			final ContactField map = this.data.get(position);
		
			
			
				// The label is derived from the numeric type in data2 and the custom text in
				// data3.
				String phonetypeshown = Common.util_getPhoneTypeStringById(context, map.data2, map.data3);

				editphone_phonetype.setText(phonetypeshown);
				
				// field is cleared before setText, because setText fires the watcher, which would
				// otherwise copy the new number into the field this recycled row showed before.
				// Only after that is the row bound to map.
				holder.field = null;
				editphone_phonenumber.setText(map.data1);
				holder.field = map;
				
				// The listener is replaced on every bind, so it always captures this row's map and
				// button.
				editphone_phonetype.setOnClickListener( new View.OnClickListener(){

					@Override
					public void onClick(View view) {
						
						// The order of these labels must match the case indices below, because the
						// selected index chooses both the label and the stored code.
						final String[] typelist={
								
								RocketDial.mResource.getString(R.string.phonetype_cellphone),
								RocketDial.mResource.getString(R.string.phonetype_office), 
								RocketDial.mResource.getString(R.string.phonetype_work_mobile),
								RocketDial.mResource.getString(R.string.phonetype_work_pager),
								
								RocketDial.mResource.getString(R.string.phonetype_fax_home),
								RocketDial.mResource.getString(R.string.phonetype_callback),
								RocketDial.mResource.getString(R.string.phonetype_company_main),
								
								RocketDial.mResource.getString(R.string.phonetype_home),
								RocketDial.mResource.getString(R.string.phonetype_car),				
								RocketDial.mResource.getString(R.string.phonetype_other),
								RocketDial.mResource.getString(R.string.phonetype_custom)
								
					    };
						
						MyMessageDialog  alert = new MyMessageDialog.Builder(context) 
								  .setTitle(R.string.title_select_phonetype) 
								  .setItems(typelist, new DialogInterface.OnClickListener() 
								  {
								      public void onClick(DialogInterface dialog, int which) 
								      {
								    	  // Each choice stores a fixed numeric type code in data2
								    	  // and shows its label; for example, index 1 (office)
								    	  // stores 3 and index 7 (home) stores 1.
								    	  switch (which) 
								    	  {
								    	  case 0 : //cellphone
								    		    map.data2=2;	  
								  	    		String selectstr = typelist[which];
								  	    		editphone_phonetype.setText(selectstr);
								  	    		
								    		    break;
								    		    
								    	  case 1 : //office
								    		    map.data2=3;	  
								  	    		String selectstr1 = typelist[which];
								  	    		editphone_phonetype.setText(selectstr1);
								  	    	    break;
								    		    
								    	  case 2 : //work mobile
								    		    map.data2=17;	  
								  	    		String selectstr2 = typelist[which];
								  	    		editphone_phonetype.setText(selectstr2);
								  	    	    break;
										    case 3 : //work pager
										    	map.data2=18;
									    		String selectstr3 = typelist[which];
									    		editphone_phonetype.setText(selectstr3);
									    		break;	
											case 4 : //faxhome
												map.data2=5;	
									    		String selectstr4 = typelist[which];
									    		editphone_phonetype.setText(selectstr4);
									    		break;														    
										    	
										    case 5 : //Callback
										    	String selectstr5 = typelist[which];
									    		editphone_phonetype.setText(selectstr5);
									    		map.data2=8;
										    	break;
										    case 6 : //Company Main
										    	String selectstr6 = typelist[which];
									    		editphone_phonetype.setText(selectstr6);
									    		map.data2=10;
										    	break;
										    case 7 : //home 
										    	String selectstr7 = typelist[which];
									    		editphone_phonetype.setText(selectstr7);
									    		map.data2=1;
										    	break;
										    case 8 : //car 
										    	String selectstr9 = typelist[which];
									    		editphone_phonetype.setText(selectstr9);
									    		map.data2=9;
										    	break;										    	
										    case 9 : //other 
										    	String selectstr10 = typelist[which];
									    		editphone_phonetype.setText(selectstr10);
									    		map.data2=7;
										    	break;
										    // data2 becomes 0 before the input dialog opens; data3
										    // and the label change only on OK, so Cancel leaves
										    // type 0 with the old data3 and the old label.
										    case 10 : //customize
										    	map.data2=0;
										    	LayoutInflater factory = LayoutInflater.from(context); 
							    		        final View textEntryView = factory.inflate(R.layout.prefix_number_entry, null);			    		      
							    		        final EditText text = (EditText)textEntryView.findViewById(R.id.prefixtext);
							    		        
							    	            text.setText("");				        					    	
							    				MyMessageDialog  alert = new MyMessageDialog.Builder(context)
							    				.setTitle(RocketDial.mResource.getString(R.string.title_input_phonetype)) 
							    				.setView(textEntryView)
							    				.setPositiveButton(RocketDial.mResource.getString(R.string.okbutton), new DialogInterface.OnClickListener() {
							    				public void onClick(DialogInterface dialog, int whichButton) {
							    				 if(text!=null)
							    				 {
							    					 String totalnumber = text.getText().toString();
							    					 
							    					 map.data3=totalnumber;
							    					 editphone_phonetype.setText(totalnumber);
							    					 
							    				 }
							    				}
							    				 }).setNegativeButton(RocketDial.mResource.getString(R.string.cancel_action), new DialogInterface.OnClickListener() {
							    				public void onClick(DialogInterface dialog, int whichButton) {
							    				}
							    				}).create();
							    				alert.show();
										    	break;
										    	
								    	  // An index outside the list falls back to code 2 without
								    	  // changing the label.
								    	  default :					    		  
								    		  map.data2=2;
								    	  }
								    /* The 'which' argument contains the index position
								    * of the selected item
								    */
								      }
								  }).create();
								  alert.show();
					}
					
				});
				
				editphone_deleteitem.setOnClickListener( new View.OnClickListener(){

					@Override
					public void onClick(View view) {
						
						MyMessageDialog  alert = new MyMessageDialog.Builder(context) 
								  .setTitle(RocketDial.mResource.getString(R.string.alert_remove_phone)) 
								  .setMessage(RocketDial.mResource.getString(R.string.alert_remove_phone_message))
								  .setPositiveButton(RocketDial.mResource.getString(R.string.okbutton), new DialogInterface.OnClickListener() {
								       // Removes by the position captured at bind time;
								       // notifyDataSetChanged rebinds the rows, so every listener
								       // then captures its new position. origin_data keeps the
								       // removed entry.
								       public void onClick(DialogInterface dialog, int whichButton) {
								          // Delete data[]
								    	   data.remove(position);
								    	   self.notifyDataSetChanged();	      
								       }
								  })
								  .setNegativeButton(RocketDial.mResource.getString(R.string.cancel_action), new DialogInterface.OnClickListener() {
								       public void onClick(DialogInterface dialog, int whichButton) {
								           // Cancel; do nothing.
								       }
								  })
								  .create();
								  alert.show();
					}
					
				});
				
			

		} catch (Exception e) {
			LogPrint.LogException(TAG, e);
			return null;
		}
		
		return view;
	}
	
	/**
	 * Header rows cannot be clicked; the position must be inside data.
	 */
	@Override
	public boolean isEnabled(int position) {
	    // Make all sections un-clickable
	    return( (data.get(position).isHeader) ? false : true );
	}

	/**
	 * Replaces only the shown list, without notifying the view; origin_data is kept.
	 */
	public synchronized void setListData_Raw(ArrayList list) {
		
		this.data=(ArrayList<ContactField>) list.clone();
	}

	class ViewHolder {

		public long contactId;
		Button editphone_phonetype;
		Button editphone_deleteitem;
		EditText editphone_phonenumber;
		ContactField field;
		final TextWatcher watcher = new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			// Copies each edit into the bound field's data1; while field is null during a rebind,
			// nothing is written.
			public void afterTextChanged(Editable s) {
				if (field != null)
					field.data1 = s.toString();
			}
		};
	}

	/**
	 * The IContactAdapter selection methods do nothing: there is no selection list and the
	 * checkbox state is reported as off.
	 */
	@Override
	public void ClearAllChecked() {
		
	}

	@Override
	public ArrayList<Contact> getSelectedUserList() {
		return null;
	}

	@Override
	public void setCheckBoxEnable(boolean bEnable) {
		
	}

	@Override
	public boolean IsCheckBoxEnable() {
		return false;
	}

	/**
	 * Ignores its arguments; only the constructor and setListData_Raw load rows.
	 */
	@Override
	public void setListData(ArrayList list, int sortmethod) {
		
	}

	@Override
	public boolean checkboxisEnable() {
		return false;
	}
	
}

/*
 * Binds a contact's detail fields, held as ContactField rows, to list rows on a detail screen,
 * choosing label, value, icon and action buttons from each row's content_type. Header rows show
 * only a centred title. Other rows show a label, built from a resource string plus an optional
 * type in parentheses, and a value, and may wire call, SMS, messenger, group, ringtone or photo
 * actions that call back into the hosting ContactDetailScreen or into Common helpers. The adapter
 * keeps two shallow copies of the input list: data, which getView, getCount and isEnabled read and
 * setListData_Raw replaces, and origin_data, which stays as first built. IM rows whose data2 is 5
 * start a LoadGtalkStatusTask when bound before their presence was filled; the task fills presence
 * in the background and redraws the status icon only if the row view still shows the same item id.
 */
package belvenex.rocketdial.pro.Adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import belvenex.rocketdial.pro.ContactDetailScreen;
import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.data.ContactData;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.datatypes.Contact;
import belvenex.rocketdial.pro.datatypes.ContactField;
import belvenex.rocketdial.pro.datatypes.GroupItem;
import belvenex.rocketdial.pro.ui.MyQuickContactBadge;
import belvenex.rocketdial.pro.utils.Common;
import belvenex.rocketdial.pro.utils.LogPrint;
import belvenex.rocketdial.pro.utils.RD_Lan_Resource;
import belvenex.rocketdial.pro.utils.RD_Skin_Resource;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

public class ContactFieldAdapter extends ListAdapterInterface implements IContactAdapter
{
		/**
		 * Caches the child views of one inflated contactfielditem row so that recycled rows skip
		 * findViewById; itemid records which ContactField the row was last bound to, and
		 * LoadGtalkStatusTask compares against it before touching the row.
		 */
		class ViewHolder {
			public long contactId;
			TextView contactinfo = null;
			TextView contactName = null;
			ImageView mbadge = null;
			public LinearLayout contactfield_content_layout;
			public TextView contactfield_title;
			private ImageView contactfield_listviewseperator1;
			private ImageView contactfield_listviewseperator2;
			private ImageButton contactfield_actionbutton;
			private ImageButton contactfield_actionbutton2;
			private ImageView contactfield_isprimary_status;
			public ImageView contactfield_listviewseperator0;
			public ImageButton contactfield_actionbutton0;
			public int itemid;
		}
		
		/**
		 * A single sort key, read in this class only by comparator_key.
		 */
		private class Record {
			 public String key;
		}
			
		/**
		 * Orders Records by key ignoring case, so "bob" sorts before "Carl"; if a cast or a null
		 * key throws, the exception is logged and 0 is returned, so the pair counts as equal
		 * instead of aborting the sort.
		 */
		public class comparator_key implements Comparator {
			@Override
			public int compare(Object o1, Object o2) {
				int retval = 0;
				try{
				Record map1 = (Record) o1;
				Record map2 = (Record) o2;
				String py1 = map1.key;
				String py2 = map2.key;
				 retval = py1.compareToIgnoreCase(py2);
				} catch (Exception e) {

						LogPrint.LogException(TAG, e);
				}
				return retval;
			}	
		}
		
		private final LayoutInflater mInflater;
		/**
		 * Date display choice for event rows: "1" and "2" select a pattern from this value, other
		 * values fall through to the global RD_Configuration setting.
		 */
		private String mcalllogdateformat;
		private static final String TAG="ContactFieldAdapter";
		private boolean mCheckBoxEnable=false;
		/**
		 * Set to null by the constructor and by setListData_Raw; read by getCombinedTextString and
		 * getSectionNames.
		 */
		private String[] sectionnames=null;
		private int totalsections=0;
		/**
		 * Maps a section header to a list position for getPositionOnSectionName; while it is null
		 * every lookup gives 0.
		 */
		private HashMap<String,Integer> mCachedPossectionList;
		protected static final String TRUE = "TRUE";
		protected static final String FALSE = "FALSE";
		public static final String MAP_SELECTED = "SELECTED";
		public static final String MAP_IMAGE_BITMAP = "MAP_IMAGE_BITMAP";
		
		private Context context;
		private Contact contact;
		private RD_Lan_Resource mResource;
		private RD_Skin_Resource mSkinResource;
		/**
		 * Rows currently shown; a shallow clone of the caller's list, so adding or removing items
		 * in the caller's list does not change it, but the ContactField objects are shared and
		 * LoadGtalkStatusTask writes presence into them.
		 */
		ArrayList<ContactField> data;			
		/**
		 * The list as first passed to the constructor; setListData_Raw leaves it alone, so
		 * getCountWithoutSections keeps reporting the original size.
		 */
		public ArrayList<ContactField> origin_data;

		/**
		 * Status code for the HD photo row's label: 1, 2 and 5 add a suffix, any other value adds
		 * nothing.
		 */
		public int bhdphotostatus;
		/**
		 * Clones the list twice so that data and origin_data are separate ArrayLists. The context
		 * is kept for click handlers, several of which cast it to ContactDetailScreen, so passing
		 * any other Context makes those buttons throw a ClassCastException when clicked.
		 */
		public ContactFieldAdapter(Context context, ArrayList<ContactField> list, Contact cont, RD_Skin_Resource SkinResource, RD_Lan_Resource Resource,
				String calllogdateformat, int bhdstatus) {
			this.context = context;
			this.sectionnames=null;
			this.contact = cont;
			data=(ArrayList<ContactField>)list.clone();
			mSkinResource = SkinResource;
			mResource = Resource;
			  LogPrint.LogOut(TAG, "Search Item got data size= "+data.size());
			  origin_data=(ArrayList<ContactField>)list.clone();
			  mcalllogdateformat = calllogdateformat;
			  mInflater = (LayoutInflater) context
						  .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			  this.bhdphotostatus = bhdstatus;
		}
			
		public boolean areAllItemsSelectable() {
		    return false;
		}
			
		/**
		 * Builds "#" followed by the first character of each section name, so {"Alpha","Bravo"}
		 * gives "#AB"; returns null when there are no section names.
		 */
		public String getCombinedTextString() {
			String ret=null;
			if(sectionnames == null){
				ret= null;
			}else{
				int size = sectionnames.length;
				ret="#";
				for ( int i = 0; i < size; i++)
					ret= ret+sectionnames[i].charAt(0);
			}
			return ret;
		}
			
		@Override
		public int getCount() {
			return (data.size());
			}
		/**
		 * Counts origin_data, which setListData_Raw does not change, so this can differ from
		 * getCount after a data swap.
		 */
		public int getCountWithoutSections(){
				return origin_data.size();
		}
			
		@Override
		public Object getItem(int position) {
				return data.get(position);
		}
			
		@Override
		public long getItemId(int position) {
			return position;
		}
		public ArrayList<ContactField> getList(){
			 return data;
		}
				
		/**
		 * Returns the cached position for header, or 0 when header is null, is not in the cache,
		 * or no cache exists.
		 */
		public int getPositionOnSectionName(String header) {
			int value=0;
			
			if ((header!=null)&&(mCachedPossectionList!=null)) {
				Integer ret =  mCachedPossectionList.get(header);
				if (ret != null)
					value=ret;
				else
					value=0;
			} 
				return value;
		}	
			
		public int getSectionCount() {

			return this.totalsections;
		}
		
		public String[] getSectionNames() {
			
			return this.sectionnames;
		}

		@Override
		public synchronized View getView(int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder holder;

			if ((convertView!=null)&&(convertView.getTag()!=null)) {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			} else {
				view =mInflater.inflate(R.layout.contactfielditem, parent,false);
				holder = new ViewHolder();
				
				holder.contactinfo =(TextView) view.findViewById(R.id.contactfield_content);
				holder.contactName =(TextView) view.findViewById(R.id.contactfield_typename);
				holder.mbadge=(ImageView)view.findViewById(R.id.contactfield_typeimage);
				holder.contactfield_content_layout=(LinearLayout)view.findViewById(R.id.contactfield_content_layout);
				holder.contactfield_listviewseperator1=(ImageView)view.findViewById(R.id.contactfield_listviewseperator1);
				holder.contactfield_listviewseperator2=(ImageView)view.findViewById(R.id.contactfield_listviewseperator2);
				holder.contactfield_actionbutton = (ImageButton)view.findViewById(R.id.contactfield_actionbutton);
				holder.contactfield_actionbutton2 = (ImageButton)view.findViewById(R.id.contactfield_actionbutton2);
				holder.contactfield_isprimary_status = (ImageView)view.findViewById(R.id.contactfield_isprimary_status);	
				holder.contactfield_listviewseperator0=(ImageView)view.findViewById(R.id.contactfield_listviewseperator0);
				holder.contactfield_actionbutton0 = (ImageButton)view.findViewById(R.id.contactfield_actionbutton0);
				holder.contactfield_title =(TextView) view.findViewById(R.id.contactfield_title);
				view.setTag(holder);
			}
			// Any exception while binding, including a lookup past the end of data, is logged by
			// the catch below, and the view is returned in whatever state it had reached.
			if ((data!=null)&&(position<=data.size())){
				try {
				TextView contactInfoField= holder.contactinfo;
				TextView contactName= holder.contactName;
				ImageView mbadge=holder.mbadge ;
				LinearLayout contactfield_content_layout=holder.contactfield_content_layout;
				TextView contactfield_title=holder.contactfield_title;
				ImageView contactfield_listviewseperator1 = holder.contactfield_listviewseperator1;
				ImageView contactfield_listviewseperator2 = holder.contactfield_listviewseperator2;
				ImageButton contactfield_actionbutton = holder.contactfield_actionbutton;
				ImageButton contactfield_actionbutton2 = holder.contactfield_actionbutton2;
				ImageView contactfield_isprimary_status=holder.contactfield_isprimary_status;
				ImageView contactfield_listviewseperator0 = holder.contactfield_listviewseperator0;
				ImageButton contactfield_actionbutton0 =  holder.contactfield_actionbutton0;
				if ((data!= null)&&(data.size()>=position)){
						final ContactField item_field = data.get(position);
						// Recorded before any async work so that LoadGtalkStatusTask can tell
						// whether this view still shows the same field when it finishes.
						holder.itemid = item_field.itemid;
						// Headers hide the content block and show the title with the skin's header
						// drawable and colour. Other rows hide the title and reset text colour,
						// size, gravity and background, because a recycled view may carry settings
						// left by a different row type.
						if (item_field.isHeader){
								contactfield_content_layout.setVisibility(View.GONE);
								contactfield_title.setVisibility(View.VISIBLE);
								contactfield_title.setBackgroundDrawable(mSkinResource.getDrawable(RD_Configuration.mListViewHeaderResource));
								contactfield_title.setText(item_field.headerName);
								contactfield_title.setGravity(Gravity.CENTER);
								contactfield_title.setTextColor(RD_Configuration.mListViewHeader_Color);
						}else{
								contactfield_title.setVisibility(View.GONE);
								contactfield_content_layout.setVisibility(View.VISIBLE);
								contactInfoField.setTextColor(RD_Configuration.m_Config_ColorField_Important);
								contactName.setTextColor(RD_Configuration.m_Config_ColorField_Important);
								contactInfoField.setTextSize(RD_Configuration.m_Config_textsize_for_contactnametext);
								contactInfoField.setVisibility(View.VISIBLE);
								contactInfoField.setGravity(Gravity.LEFT);
								contactInfoField.setBackgroundColor(Color.TRANSPARENT);
					            mbadge.setVisibility(View.GONE);
						}
						// Every separator, action button and status icon starts hidden, and each
						// content type below re-shows only what it needs, so a recycled phone row
						// does not leave call buttons on an email row.
						contactfield_listviewseperator0.setVisibility(View.GONE);
						contactfield_actionbutton0.setVisibility(View.GONE);
						contactfield_listviewseperator1.setVisibility(View.GONE);
						contactfield_listviewseperator2.setVisibility(View.GONE);
						contactfield_actionbutton.setVisibility(View.GONE);
						contactfield_actionbutton2.setVisibility(View.GONE);
						contactfield_isprimary_status.setVisibility(View.GONE);
					
						// Links are off by default; only the notes branch turns them on.
						contactInfoField.setLinksClickable(false);
						// Rows of type 4 are labelled with the emailgeneral string plus their type
						// text: a label "Email" with type "Work" gives "Email  (Work)", and a null
						// or empty type leaves the bare label.
						if(item_field.content_type==4){
								LogPrint.LogOut(TAG,"map.email="+ item_field.data1+ " type = "+item_field.data2);
								StringBuffer nameshown =new StringBuffer();
								nameshown.append(mResource.getString(R.string.emailgeneral));
								String phonetype = Common.util_getTypeStringById(this.context, item_field.data2, item_field.data3,4);
								if(phonetype!=null&&(!phonetype.equals(""))){
										nameshown.append("  (");
										nameshown.append(phonetype);
										nameshown.append(")");
								}			
							 	contactName.setText(nameshown.toString());	
								contactInfoField.setText(item_field.data1);
								mbadge.setImageDrawable(mSkinResource.getDrawable( R.drawable.detail_phone ));
								mbadge.setScaleType(ScaleType.CENTER_INSIDE);
						}else if (item_field.content_type==2){
								LogPrint.LogOut(TAG,"map.phonenumber="+ item_field.phonenumber_formated+ " type = "+item_field.data2);
								StringBuffer nameshown =new StringBuffer();
								nameshown.append(mResource.getString(R.string.phonegeneral));
								String phonetype = Common.util_getPhoneTypeStringById(this.context, item_field.data2, item_field.data3);
								if(phonetype!=null&&(!phonetype.equals(""))){
										nameshown.append("  (");
										nameshown.append(phonetype);
										nameshown.append(")");
								}			
						 	contactName.setText(nameshown.toString());	
							contactInfoField.setText(item_field.phonenumber_formated);
							mbadge.setImageDrawable( mSkinResource.getDrawable( R.drawable.detail_phone ));
							mbadge.setScaleType(ScaleType.CENTER_INSIDE);
							contactfield_listviewseperator1.setVisibility(View.VISIBLE);
							contactfield_listviewseperator2.setVisibility(View.VISIBLE);
							contactfield_actionbutton.setVisibility(View.VISIBLE);
							contactfield_actionbutton2.setVisibility(View.VISIBLE);
							if (item_field.isprimary != 0)
								contactfield_isprimary_status.setVisibility(View.VISIBLE);
							else
								contactfield_isprimary_status.setVisibility(View.GONE);
							
							contactfield_actionbutton.setImageDrawable(mSkinResource.getDrawable(R.drawable.contactdetail_actioncall));
							contactfield_actionbutton.setVisibility(View.VISIBLE);
							contactfield_actionbutton.setScaleType(ScaleType.CENTER_INSIDE);
							// Dials data1 with Callsim -1 by default; in dual-SIM mode with dual
							// buttons enabled this button dials with 1, while actionbutton0 dials
							// with 0. Each call increments time_contacted on the Contact held by
							// this adapter.
							contactfield_actionbutton.setOnClickListener(new View.OnClickListener() {
											public void onClick(View v) {
												int Callsim = -1;
												if (RD_Configuration.b_Config_SIMmode == 1 && RD_Configuration.b_Config_Enable_DualCallButton_ContactDetailScreen)
													Callsim = 1;
												Common.OP_dialnumberdirectly(context, item_field.data1,Callsim);	
												if (contact != null)
													contact.time_contacted++;
											}
										});
							 // In dual mode this button takes the second-SIM icon and
							 // actionbutton0 takes the first-SIM icon; otherwise the button keeps
							 // the single call icon.
							 if (RD_Configuration.b_Config_SIMmode == 1 && RD_Configuration.b_Config_Enable_DualCallButton_ContactDetailScreen){
								 	 contactfield_listviewseperator0.setVisibility(View.VISIBLE);
									 contactfield_actionbutton0.setVisibility(View.VISIBLE);
									 contactfield_actionbutton.setImageDrawable(mSkinResource.getDrawable(R.drawable.contactdetail_actioncall_sim2));
									 contactfield_actionbutton0.setImageDrawable(mSkinResource.getDrawable(R.drawable.contactdetail_actioncall_sim1));
									 contactfield_actionbutton0.setVisibility(View.VISIBLE);
									 contactfield_actionbutton0.setScaleType(ScaleType.CENTER_INSIDE);
									 contactfield_actionbutton0.setOnClickListener(new View.OnClickListener() {
										 		public void onClick(View v) {
											 		Common.OP_dialnumberdirectly(context, item_field.data1,0);	
											 		if (contact != null)
															contact.time_contacted++;
												}
									 });
							 }else
									contactfield_actionbutton.setImageDrawable(mSkinResource.getDrawable(R.drawable.contactdetail_actioncall));
							 contactfield_actionbutton2.setImageDrawable(mSkinResource.getDrawable(R.drawable.contactdetail_actionsms));
							 contactfield_actionbutton2.setScaleType(ScaleType.CENTER_INSIDE);
							 contactfield_actionbutton2.setVisibility(View.VISIBLE);
							 // Sends an SMS to data1, the raw number, through Common.
							 contactfield_actionbutton2.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											Common.OP_sendSMSdirectly(context, item_field.data1);
										}
									});
						}else if (item_field.content_type==8){
								LogPrint.LogOut(TAG,"address ="+ item_field.data1+ " type = "+item_field.data2);
								StringBuffer nameshown =new StringBuffer();
								nameshown.append(mResource.getString(R.string.addressgeneral));
								String type = Common.util_getTypeStringById(this.context, item_field.data2, item_field.data3,8);
								if(type!=null&&(!type.equals(""))){
										nameshown.append("  (");
										nameshown.append(type);
										nameshown.append(")");
								}			
							 	contactName.setText(nameshown.toString());
							 	LogPrint.LogOut(TAG," Address = "+item_field.data1);
							 	contactInfoField.setText(item_field.data1);
							 	mbadge.setImageDrawable( mSkinResource.getDrawable( R.drawable.detail_phone ));
							 	mbadge.setScaleType(ScaleType.CENTER_INSIDE);
						}else if(item_field.content_type==32){
								LogPrint.LogOut(TAG,"map.nickname="+ item_field.data1+ " type = "+item_field.data2);
								StringBuffer nameshown =new StringBuffer();
								nameshown.append(mResource.getString(R.string.nicknamegeneral));
								String phonetype = Common.util_getPhoneTypeStringById(this.context, item_field.data2, item_field.data3);
								if(phonetype!=null&&(!phonetype.equals(""))){
										nameshown.append("  (");
										nameshown.append(phonetype);
										nameshown.append(")");
								}			
						 	contactName.setText(nameshown.toString());	
							contactInfoField.setText(item_field.data1);
							mbadge.setImageDrawable(mSkinResource.getDrawable( R.drawable.detail_phone ));
							mbadge.setScaleType(ScaleType.CENTER_INSIDE);
						}else if(item_field.content_type==512){
								LogPrint.LogOut(TAG,"map.event="+ item_field.data1+ " type = "+item_field.data2);
								StringBuffer nameshown =new StringBuffer();
								nameshown.append(mResource.getString(R.string.eventgeneral));
								String phonetype = Common.util_getTypeStringById(this.context, item_field.data2, item_field.data3,512);
								if(phonetype!=null&&(!phonetype.equals(""))){
										nameshown.append("  (");
										nameshown.append(phonetype);
										nameshown.append(")");
								}			
							 	contactName.setText(nameshown.toString());
							 	// Event dates are parsed as yyyy-MM-dd. If data1 is null or fails
							 	// to parse, event_time1 stays null and data1 is shown as stored.
							 	SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
							 	Date event_time1=null;
								if (item_field.data1!=null){
									try {
											event_time1 = format1.parse(item_field.data1);
									} catch (ParseException e) {

											LogPrint.LogException(TAG, e);
									}
								}
								Calendar call_calendar = Calendar.getInstance();
								if (event_time1!=null)
							 		call_calendar.setTime(event_time1);
							 	SimpleDateFormat sfd;
							 	String shown = item_field.data1;
							 	// Patterns "1" and "2" are read from the constructor's format
							 	// string, while "3" to "5" are read from
							 	// RD_Configuration.m_Config_calllogdateformat; any other case
							 	// leaves data1 unchanged. For data1 "1990-03-07", "2" gives
							 	// "07.03.1990", "3" gives "03/07/1990", "4" gives "07/03/1990",
							 	// and "5" gives a short month name in the default locale, such as
							 	// "Mar 07, 1990".
							 	if (event_time1==null){
							 		// an unparsed date keeps its stored text
							 	}else if ((mcalllogdateformat!=null)&&(mcalllogdateformat.equals("1"))){
									sfd = new SimpleDateFormat("yyyy-MM-dd");
									shown=sfd.format(event_time1);
								}else if ((mcalllogdateformat!=null)&&(mcalllogdateformat.equals("2"))){
									sfd = new SimpleDateFormat("dd.MM.yyyy");
									shown=sfd.format(event_time1);
								}else if ((RD_Configuration.m_Config_calllogdateformat!=null)&&(RD_Configuration.m_Config_calllogdateformat.equals("3"))){
									sfd = new SimpleDateFormat("MM/dd/yyyy");
									shown=sfd.format(event_time1);
								}else if ((RD_Configuration.m_Config_calllogdateformat!=null)&&(RD_Configuration.m_Config_calllogdateformat.equals("4"))){
									sfd = new SimpleDateFormat("dd/MM/yyyy");
									shown=sfd.format(event_time1);
								}else if ((RD_Configuration.m_Config_calllogdateformat!=null)&&(RD_Configuration.m_Config_calllogdateformat.equals("5"))){
									sfd = new SimpleDateFormat("MMM dd, yyyy");
									shown=sfd.format(event_time1);
								}
								contactInfoField.setText(shown);
								mbadge.setImageDrawable(mSkinResource.getDrawable( R.drawable.detail_phone ));
								mbadge.setScaleType(ScaleType.CENTER_INSIDE);
						}else if(item_field.content_type==ContactField.TYPE_ITEM_WECHAT_MATCHED){
								LogPrint.LogOut(TAG,"map.phone="+ item_field.data1+ " action = "+item_field.data3);
								if (item_field.data3!=null)
									contactInfoField.setText(item_field.data3);
								if (item_field.title!=null)
									contactName.setText(item_field.title);
								mbadge.setImageDrawable(mSkinResource.getDrawable( R.drawable.detail_phone ));
								mbadge.setScaleType(ScaleType.CENTER_INSIDE);
								contactfield_listviewseperator1.setVisibility(View.GONE);
								contactfield_listviewseperator2.setVisibility(View.GONE);
								contactfield_actionbutton.setVisibility(View.GONE);
								contactfield_actionbutton2.setVisibility(View.GONE);
								if((item_field.mimetype != null)&&(item_field.mimetype.equals("vnd.android.cursor.item/vnd.com.tencent.mm.chatting.profile"))){
									 contactfield_actionbutton.setImageDrawable(mSkinResource.getDrawable(R.drawable.wechat));
									 contactfield_actionbutton.setVisibility(View.VISIBLE);
									 contactfield_actionbutton.setOnClickListener(new View.OnClickListener() {
											public void onClick(View v) {
												((ContactDetailScreen) context).ChatWeChat(item_field.itemid);
											}
									 });
								}else if((item_field.mimetype != null)&&(item_field.mimetype.equals("vnd.android.cursor.item/vnd.com.tencent.mm.chatting.voip.video"))){
									 contactfield_actionbutton.setVisibility(View.GONE);
									 contactfield_actionbutton.setOnClickListener(new View.OnClickListener() {
											public void onClick(View v) {
												((ContactDetailScreen) context).ChatWeChat(item_field.itemid);
											}
									 });
								}else if((item_field.mimetype != null)&&(item_field.mimetype.equals("vnd.android.cursor.item/vnd.com.tencent.mm.plugin.sns.timeline"))){
									 contactfield_actionbutton.setVisibility(View.GONE);
									 contactfield_actionbutton.setOnClickListener(new View.OnClickListener() {
											public void onClick(View v) {
												((ContactDetailScreen) context).ChatWeChat(item_field.itemid);
											}
									 });
								}	 
						}else if(item_field.content_type==ContactField.TYPE_ITEM_WHATSAPP_MATCHED){
							LogPrint.LogOut(TAG,"map.phone="+ item_field.data1+ " action = "+item_field.data3);
							if (item_field.data3!=null)
								contactInfoField.setText(mResource.getString(R.string.sendtextmessage));
							if (item_field.title!=null)
								contactName.setText(item_field.title);
							mbadge.setImageDrawable(mSkinResource.getDrawable( R.drawable.detail_phone ));
							mbadge.setScaleType(ScaleType.CENTER_INSIDE);
							contactfield_listviewseperator1.setVisibility(View.GONE);
							contactfield_listviewseperator2.setVisibility(View.GONE);
							contactfield_actionbutton.setVisibility(View.GONE);
							contactfield_actionbutton2.setVisibility(View.GONE);
							 contactfield_actionbutton.setImageDrawable(mSkinResource.getDrawable(R.drawable.whatsapp));
							 contactfield_actionbutton.setVisibility(View.VISIBLE);
							 contactfield_actionbutton.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										((ContactDetailScreen) context).ChatWhatsAPP(item_field.itemid);
									}
							 });
						}else if(item_field.content_type==256){
								LogPrint.LogOut(TAG,"map.im="+ item_field.data1+ " type = "+item_field.data2);
								StringBuffer nameshown =new StringBuffer();
								nameshown.append(mResource.getString(R.string.imgeneral));
								String phonetype = Common.util_getTypeStringById(this.context, item_field.data2, item_field.data3,256);
								if(phonetype!=null&&(!phonetype.equals(""))){
										nameshown.append("  (");
										nameshown.append(phonetype);
										nameshown.append(")");
								}			
						 	contactName.setText(nameshown.toString());	
							contactInfoField.setText(item_field.data1);
							mbadge.setImageDrawable(mSkinResource.getDrawable( R.drawable.detail_phone ));
							mbadge.setScaleType(ScaleType.CENTER_INSIDE);
							contactfield_listviewseperator1.setVisibility(View.GONE);
							contactfield_listviewseperator2.setVisibility(View.GONE);
							contactfield_actionbutton.setVisibility(View.GONE);
							contactfield_actionbutton2.setVisibility(View.GONE);
							// 5 marks a Google Talk account
							if(item_field.data2 == 5){
									LogPrint.LogOut(TAG,"Im is GTALK, item_field.presence = "+item_field.presence);
									// photochecked stays false until the task has filled presence,
									// so a task starts on the first bind and again on any rebind
									// before the first one finishes; the icon drawn below uses
									// whatever presence the field held at bind time.
									if(item_field.photochecked == false){
										new LoadGtalkStatusTask().execute(position,view,context);
									}
									// Values 1 to 5 pick the invisible, away, away, busy and
									// online icons; -1, 0 and any other value hide the icon.
									switch (item_field.presence){
									case -1: // not set
										contactfield_isprimary_status.setVisibility(View.GONE);
										break;
									case 0: // offline
										contactfield_isprimary_status.setVisibility(View.GONE);
										break;
									case 1:
										contactfield_isprimary_status.setImageResource(R.drawable.presence_invisible);
										contactfield_isprimary_status.setVisibility(View.VISIBLE);
										break;
									case 2:
										contactfield_isprimary_status.setImageResource(R.drawable.presence_away);
										contactfield_isprimary_status.setVisibility(View.VISIBLE);
										break;
									case 3:
										contactfield_isprimary_status.setImageResource(R.drawable.presence_away);
										contactfield_isprimary_status.setVisibility(View.VISIBLE);
										break;
									case 4:
										contactfield_isprimary_status.setImageResource(R.drawable.presence_busy);
										contactfield_isprimary_status.setVisibility(View.VISIBLE);

										break;
									case 5:
										contactfield_isprimary_status.setImageResource(R.drawable.presence_online);
										contactfield_isprimary_status.setVisibility(View.VISIBLE);
										break;
									default:
											contactfield_isprimary_status.setImageResource(R.drawable.presence_online);
											contactfield_isprimary_status.setVisibility(View.GONE);
									}
							}
						}else if(item_field.content_type==64){
							LogPrint.LogOut(TAG,"map.notes="+ item_field.data1);
							StringBuffer nameshown =new StringBuffer();
							nameshown.append(mResource.getString(R.string.notegeneral));
							contactName.setText(nameshown.toString());
							contactInfoField.setAutoLinkMask(Linkify.ALL);
							contactInfoField.setLinksClickable(true);
							contactInfoField.setText(item_field.data1);
							mbadge.setImageDrawable(mSkinResource.getDrawable( R.drawable.detail_phone ));
							mbadge.setScaleType(ScaleType.CENTER_INSIDE);
						}else if (item_field.content_type==16){
								StringBuffer nameshown =new StringBuffer();
								nameshown.append(mResource.getString(R.string.companygeneral));
								String phonetype = Common.util_getTypeStringById(this.context, item_field.data2, item_field.data3,16);
								if(phonetype!=null&&(!phonetype.equals(""))){
										nameshown.append("  (");
										nameshown.append(phonetype);
										nameshown.append(")");
								}			
						 	contactName.setText(nameshown.toString());	
							contactInfoField.setText(item_field.formatedorginfo);
							mbadge.setImageDrawable( mSkinResource.getDrawable( R.drawable.detail_phone ));
							mbadge.setScaleType(ScaleType.CENTER_INSIDE);
						}else if (item_field.content_type==128){
							LogPrint.LogOut(TAG,"map.website="+ item_field.data1+ " type = "+item_field.data2);
							StringBuffer nameshown =new StringBuffer();
							nameshown.append(mResource.getString(R.string.websitegeneral));
							String phonetype = Common.util_getTypeStringById(this.context, item_field.data2, item_field.data3,128);
							if(phonetype!=null&&(!phonetype.equals(""))){
									nameshown.append("  (");
									nameshown.append(phonetype);
									nameshown.append(")");
							}			
					 	contactName.setText(nameshown.toString());	
						if (item_field.data1!=null){
							contactInfoField.setText(item_field.data1);
						}
						mbadge.setImageDrawable( mSkinResource.getDrawable( R.drawable.detail_phone ));
						mbadge.setScaleType(ScaleType.CENTER_INSIDE);
					
						}else if (item_field.content_type == 1024) {
							StringBuffer nameshown =new StringBuffer();
							nameshown.append(mResource.getString(R.string.group_general));
							contactfield_actionbutton2.setImageDrawable(mSkinResource.getDrawable(R.drawable.winset_indepth_icon));
							contactfield_actionbutton2.setVisibility(View.VISIBLE);
							contactfield_actionbutton2.setScaleType(ScaleType.CENTER_INSIDE);
							contactfield_actionbutton2.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											((ContactDetailScreen) context).SetContactGroup();
										}
									});
							 contactName.setText(nameshown.toString());
							 // Joins titled groups with a trailing space after each, so two groups
							 // give "Family Work "; null items and null titles are skipped, and if
							 // none remain the selectgroup string is shown.
							 if ((contact != null)&&(contact.groupItemlist!=null)&&(contact.groupItemlist.size() > 0)) {
										int size = contact.groupItemlist.size();
										StringBuffer temp = new StringBuffer();
										for (int i = 0; i < size; i++) {
												GroupItem item = contact.groupItemlist.get(i);
												if ((item != null)&&(item.groupTitle!=null)){
													temp.append(item.groupTitle + " ");
												}
										}
										if (temp.toString().equals(""))
											contactInfoField.setText(mResource.getString(R.string.selectgroup));
										else
											contactInfoField.setText(temp.toString());
								} else
										contactInfoField.setText(mResource.getString(R.string.selectgroup));
						} else if (item_field.content_type == 2048) {
							contactfield_actionbutton2.setVisibility(View.VISIBLE);
							contactfield_actionbutton2.setImageDrawable(mSkinResource.getDrawable( R.drawable.winset_indepth_icon ));
							contactfield_actionbutton2.setScaleType(ScaleType.CENTER_INSIDE);
							contactfield_actionbutton2.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											((ContactDetailScreen) context).SetContactRingTone();
									}
							});
							StringBuffer nameshown =new StringBuffer();
							nameshown.append(mResource.getString(R.string.ringtonegeneral));
							contactName.setText(nameshown.toString());
							if (contact.ringtonetitle == null)
								contactInfoField.setText(mResource.getString(R.string.default_ringtone));
							else
								contactInfoField.setText(contact.ringtonetitle);
							mbadge.setImageDrawable(mSkinResource.getDrawable( R.drawable.detail_phone ));
							mbadge.setScaleType(ScaleType.CENTER_INSIDE);
						}else if (item_field.content_type == 4096) {
							contactfield_actionbutton2.setImageDrawable(mSkinResource.getDrawable(R.drawable.preview));
							contactfield_actionbutton2.setScaleType(ScaleType.CENTER_INSIDE);
							contactfield_actionbutton2.setVisibility(View.VISIBLE);
							contactfield_actionbutton2.setOnClickListener(new View.OnClickListener() {
								private MyQuickContactBadge mQuickContactBadgetdialog = null;
										public void onClick(View v) {
											try {
												Intent intent = new Intent();
												Bundle b = new Bundle();
												intent.setAction("com.inteligeen.view_contactbadge_dialog");
												Contact map = contact;
												b.putInt("CONTACTID", map.contactid);
												b.putString("FAVORITEPHONENUMBER", map.favoritephonenumber);
												b.putString("LOOKUPKEY", map.lookupkey);
												b.putInt("CONTACT_PHOTOID", map.photo_id);
												b.putString("CONTACT_DISPLAYNAME", map.displayname);
												LogPrint.LogOut(TAG, "Set Pending Intent, map.id=" + map.contactid
														+ "map.displayname = " + map.displayname + " map.phonenumber=" + map.favoritephonenumber);
												intent.putExtras(b);
										
												mQuickContactBadgetdialog = new MyQuickContactBadge(context, intent);
												mQuickContactBadgetdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
															public void onDismiss(android.content.DialogInterface dialog) {
																mQuickContactBadgetdialog = null;
												   }
												});
												mQuickContactBadgetdialog.setCanceledOnTouchOutside(true);
												mQuickContactBadgetdialog.show();
								
											} catch (Exception e) {
													try {
														LogPrint.LogException(TAG, e);
															
													} catch (Exception e1) {

													LogPrint.LogException(TAG, e1);
													}
											}
									}
							});
							StringBuffer nameshown =new StringBuffer(mResource.getString(R.string.hdphoto));
							 // Status 2 gives the hdphoto string, then " (", the hdphotonotset
							 // string and ") "; 1 and 5 use hdphotoset and storeage_not_avaliable
							 // in the same way; other values leave the bare label.
							 switch (bhdphotostatus){
							  case 1:
								  nameshown.append(" ("); 
								  nameshown.append(mResource.getString(R.string.hdphotoset));
								  nameshown.append(") ");
								  break;
							  case 2:
								  nameshown.append(" (");
								  nameshown.append(mResource.getString(R.string.hdphotonotset));
								  nameshown.append(") ");
								  break;
							
							  case 5:
								  nameshown.append(" (");
								  nameshown.append(mResource.getString(R.string.storeage_not_avaliable));
								  nameshown.append(") ");
								  break;
							  default:
								  break;

							}
							contactName.setText(nameshown.toString());
							contactInfoField.setText(mResource.getString(R.string.editcontactphoto));
						}
					}else{
						// Logged when the inner bounds check fails; the view is returned as bound
						// so far.
						LogPrint.LogOut(TAG,"The data is null or position is larger than data size");
					}
				}catch (Exception e) {
					LogPrint.LogException(TAG,e);
				}
			}
				return view;
		}
		@Override
		public boolean IsCheckBoxEnable()
		{
			// Returns the flag stored by setCheckBoxEnable, while checkboxisEnable below always
			// returns false whatever this flag holds.
			return this.mCheckBoxEnable;
		}
		@Override
		public boolean isEnabled(int position) {
				// Header rows cannot be clicked or selected; a position outside data throws.
				return !data.get(position).isHeader;
		}
		
		public void refreshLocationdata() {
			
		}

		@Override
		public void setCheckBoxEnable(boolean chekbxenable)
		{
			this.mCheckBoxEnable=chekbxenable;
			
		}
		
		public void setFilterMode(int mfilter)
		{
			
		}
			
		@Override
		public synchronized void setListData_Raw(ArrayList list)
		{
			this.sectionnames = null;
			this.data=(ArrayList<ContactField>)list.clone();
		}

		/**
		 * Looks up IM presence for one row off the UI thread, then redraws that row's status icon.
		 * The execute arguments must be, in order, an Integer position, the row View and a
		 * Context. The task captures the item id so that onPostExecute can skip a view that has
		 * since been recycled for another field.
		 */
		class LoadGtalkStatusTask extends AsyncTask<Object, Integer, Boolean>
		{
			private static final String TAG="RocketDial.LoadGtalkStatusTask";
			private Context mcontext;
			View storedview;
			int position;
			int itemid;
			@Override
			protected Boolean doInBackground(Object... obj)
			{
				try
				{
					LogPrint.LogOut(TAG,"Start LoadGtalkStatusTask Task");
					position = (Integer)obj[0];
					storedview = (View)obj[1];
					// A position past the end of data, for example after setListData_Raw shrank
					// the list, ends the task with a null result.
					if ((position) >= data.size())
					{
						return null;
					}
					ContactField item = data.get(position);
					itemid=item.itemid;
					mcontext = (Context)obj[2];
					// Writes presence into the shared ContactField, then sets photochecked so that
					// later binds of this field no longer start the task.
					ContactData.getInstance(context).DB_FillIMPresenceOnContact(mcontext, item);
					item.photochecked = true;
				}
				catch (Exception e)
				{

					LogPrint.LogException(TAG, e);
					return false;
				}

				return true;
			}

			@Override
			protected void onPostExecute(Boolean result)
			{
				try
				{
					if(data != null)
					{
					if ((data == null)||(position >= data.size())||(storedview == null))
					{
						return;
					} else
					{
						ContactField user = (ContactField) data.get(position);
						ViewHolder holder = (ViewHolder) storedview.getTag();
						ImageView contactfield_isprimary_status=holder.contactfield_isprimary_status;
		
							// Redraws only when the view's holder still holds the item id captured
							// in doInBackground, and the field now at that position has the same
							// id and still has data2 5; otherwise the view now shows another field
							// and is left alone.
							if((holder.itemid != -1)&&(holder.itemid==itemid))
							{
								if((user.itemid==holder.itemid)&&(user.data2 == 5))
								{
									// Same mapping as in getView, except that offline also sets
									// the offline icon while keeping it hidden.
									switch (user.presence){
									case -1: // not set
										contactfield_isprimary_status.setVisibility(View.GONE);
										break;
									case 0: // offline
										contactfield_isprimary_status.setImageResource(R.drawable.presence_offline);
										contactfield_isprimary_status.setVisibility(View.GONE);
										break;
									case 1:
										contactfield_isprimary_status.setImageResource(R.drawable.presence_invisible);
										contactfield_isprimary_status.setVisibility(View.VISIBLE);
										break;
									case 2:
										contactfield_isprimary_status.setImageResource(R.drawable.presence_away);
										contactfield_isprimary_status.setVisibility(View.VISIBLE);
										break;
									case 3:
										contactfield_isprimary_status.setImageResource(R.drawable.presence_away);
										contactfield_isprimary_status.setVisibility(View.VISIBLE);
										break;
									case 4:
										contactfield_isprimary_status.setImageResource(R.drawable.presence_busy);
										contactfield_isprimary_status.setVisibility(View.VISIBLE);

										break;
									case 5:
										contactfield_isprimary_status.setImageResource(R.drawable.presence_online);
										contactfield_isprimary_status.setVisibility(View.VISIBLE);
										break;
									default:
											contactfield_isprimary_status.setImageResource(R.drawable.presence_online);
											contactfield_isprimary_status.setVisibility(View.GONE);
									}
								}
							}

					}
					}
				}
				catch (Exception e)
				{
					LogPrint.LogException(TAG, e);
				}
			}

		}

		/**
		 * Ignores both arguments; setListData_Raw is the method that replaces rows.
		 */
		@Override
		public void setListData(ArrayList list, int sortmethod) {
			
		}

		@Override
		public void ClearAllChecked() {
			
		}

		@Override
		public ArrayList<Contact> getSelectedUserList() {
			// Returns null, since this adapter tracks no selection.
			return null;
		}

		@Override
		public boolean checkboxisEnable() {
			return false;
		}
}

package belvenex.rocketdial.pro.Adapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import belvenex.rocketdial.pro.OnContactItemMenuSettingClickedListener;
import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.datatypes.Contact;
import belvenex.rocketdial.pro.datatypes.ContactField;
import belvenex.rocketdial.pro.utils.Common;
import belvenex.rocketdial.pro.utils.ContactPhotoLoader;
import belvenex.rocketdial.pro.utils.LogPrint;
import belvenex.rocketdial.pro.utils.RD_Skin_Resource;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SearchItemAdapter extends ListAdapterInterface implements IContactAdapter, Filterable {

    /**
     * These mUser_* fields are scratch state for the row being bound; every getView overwrites
     * them, so they only hold the values of the most recent call.
     */
    private ArrayList<ContactField> phonelist;
    private ContactPhotoLoader mPhotoLoader;
    private int mUser_contactId;
    private String mUser_contactname;
    private String mUser_lookupkey;
    private int mUser_Matched_Item_Type;
    private String mUser_Matched_Item_Type_Customize_Lable;
    private String mUser_matched_indexList;
    private String mUser_phonenumer;
	private boolean bContactHasNoPhone;
	private String mUser_MatchedIndex_for_field;
	private String mUser_DataShown_for_Field;
	private String mUser_formatedcompanyIndexList;
	private String mUser_matchedIndexlist_phonenumber;

	private RD_Skin_Resource mcurrentSkinResource;

    private boolean mshowsectionheader;


    private boolean mCheckBoxEnable;
    private OnContactItemMenuSettingClickedListener monItemMenuSettingClickedListener;
	
	ArrayList<Contact> data;
	private LayoutInflater mInflater;
	
	private Context context;

	CopyOnWriteArrayList<ImageView> pendingviewlist;
	
	/**
	 * Cached child views of one row, stored as the row's tag so recycled rows skip findViewById.
	 */
	class ViewHolder {
        TextView contactinfo;
        TextView contactName;
        ImageView mbadge;
        CheckBox checkbox;
        ImageButton actionbutton;
        ImageView listviewseperator;
        TextView extrainfofield;
        ImageView phonetypeimg;
        /**
         * Set per bind: the history contact id, the contact id, or -97/-98 for application and
         * action rows.
         */
        public long contactId;
        public ImageButton contactlistitem_settingmenubutton;
        /**
         * Call id of the history item this row was last bound to, set just before the history
         * image task starts.
         */
        public int callid;
        
    }
	
	public boolean mSearchModeEnabled;

    /**
     * Binds one search-result or contact row. Returns the given or a newly inflated view; any
     * exception or OutOfMemoryError during binding is logged and the partly bound view is still
     * returned.
     */
    private View getNormalItemView(final int position, View convertView,
            ViewGroup parent) {
        final ViewHolder holder;
        
        //try to recyle the old converView if it exist , otherwise inflate a new one
        if (convertView == null || convertView.getTag() == null) {
            
            convertView = mInflater.inflate(R.layout.checkbox_itemsearchlist, parent, false);

            holder = new ViewHolder();
            
            holder.contactinfo = (TextView) convertView.findViewById(R.id.contactlistitem_phonenumber);
            holder.contactName = (TextView) convertView.findViewById(R.id.contactlistitem_contactname);
            holder.mbadge = (ImageView) convertView.findViewById(R.id.contactlist_badge);
            holder.checkbox = (CheckBox) convertView.findViewById(R.id.contactlist_checkbox);
            holder.actionbutton = (ImageButton)convertView.findViewById(R.id.actionbutton);
            holder.listviewseperator = (ImageView)convertView.findViewById(R.id.listviewseperator);
            holder.contactlistitem_settingmenubutton = (ImageButton)convertView.findViewById(R.id.contactlistitem_settingmenubutton);
            holder.extrainfofield = (TextView)convertView.findViewById(R.id.contactlistitem_calllog_date);
            holder.phonetypeimg = (ImageView)convertView.findViewById(R.id.contactlistitem_phonetypeimg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Admits position == data.size(); that index throws in data.get, and the catch below logs
        // it and returns the view without rebinding.
        if(data != null && position <= data.size())
        {
        	
        	try {
	            TextView contactInfoField = holder.contactinfo;
	            TextView contactName = holder.contactName;
	            ImageView mbadge = holder.mbadge;
	            CheckBox checkbox = holder.checkbox;
	            TextView calllogdate = holder.extrainfofield;
	            ImageView phonetypeimg = holder.phonetypeimg;

	            ImageButton contactlistitem_settingmenubutton = holder.contactlistitem_settingmenubutton;

            
	            // Repeats the bound check with the same off-by-one, so the last-plus-one index
	            // still reaches data.get and ends in the catch.
	            if (data != null && data.size() >= position) {

                    final Contact map = data.get(position);
                    // Section-header mode forces the usual row parts visible because a recycled
                    // view may have had them hidden by an earlier bind.
                    if (mshowsectionheader)
                    {
                    	{ 
                    	    phonetypeimg.setVisibility(View.GONE);
							calllogdate.setVisibility(View.GONE);
							contactInfoField.setVisibility(View.VISIBLE);
							contactInfoField.setTextColor(RD_Configuration.m_Config_ColorField_LessImportant);
							contactName.setVisibility(View.VISIBLE);
							contactName.setTextSize(RD_Configuration.m_Config_textsize_for_contactnametext);
							mbadge.setVisibility(View.VISIBLE);
							checkbox.setVisibility(View.VISIBLE);
                    	}
                    }
                    else
                    {
						contactInfoField
								.setTextColor(RD_Configuration.m_Config_ColorField_LessImportant);
						contactName
								.setTextSize(RD_Configuration.m_Config_textsize_for_contactnametext);
                    }
                    
                    // In search mode the row shows the field that matched, chosen by the numeric
                    // matched_type of the item.
                    if(mSearchModeEnabled)
                    {
                    	// Passed on to InitializeOn_SearchMode; every branch below that handles a
                    	// type resets it to map.matched_type, so it stays equal to that type.
                    	int thismatchedtype = map.matched_type;
                    	
                    	// call history matches
                    	if (map.matched_type == 8192
								|| map.matched_type == 16384
								|| map.matched_type == 16777216) {
            				mUser_contactname = map.historyitem.cachedname;
            				if(mUser_contactname == null || mUser_contactname.length() == 0)
            				{
            				    mUser_contactname = map.historyitem.phonenumber;
            				}
            				mUser_contactId = (int) map.historyitem.contactid;
            				mUser_Matched_Item_Type = map.historyitem.cached_numbertype;
            				mUser_lookupkey = null;
            				mUser_matched_indexList = map.name_matchedindex;
            				mUser_phonenumer = map.historyitem.phonenumber;
            				mUser_matchedIndexlist_phonenumber = map.name_matchedindex;
            				mUser_formatedcompanyIndexList = null;
            				
            				phonelist = null;
            				holder.contactId = map.historyitem.contactid;
            				bContactHasNoPhone = false;
            				
            				LogPrint.LogOut("SearchItemAdapter" , "~~~GetView :  map.name_matchedindex = " + map.name_matchedindex);
                    	}
						else if (map.matched_type == 134217728) 
                    	{
                    		// matched application
                			mUser_contactname = map.search_appitem.mAppName;
            				mUser_contactId = -1;
            				mUser_Matched_Item_Type = -1;
            				mUser_lookupkey = null;
            				mUser_matched_indexList = map.name_matchedindex;
            				mUser_phonenumer = null;
            				mUser_matchedIndexlist_phonenumber = map.name_matchedindex;
            				mUser_formatedcompanyIndexList = null;
            				
            				phonelist = null;
            				holder.contactId = -1;
                			bContactHasNoPhone = true;
            				LogPrint.LogOut("SearchItemAdapter" , "~~~GetView :  map.name_matchedindex = " + map.name_matchedindex);
                    	}
                    	else
                    	{
                			// Ordinary contacts start with an empty number and index list; the
                			// type branches below fill in the matched field.
                			mUser_contactname = map.displayname;
                			mUser_contactId = map.contactid;
                			mUser_Matched_Item_Type = -1;
                			mUser_lookupkey = map.lookupkey;
                			mUser_matched_indexList = map.name_matchedindex;
    						mUser_phonenumer = "";
                			mUser_matchedIndexlist_phonenumber = "";
                			mUser_formatedcompanyIndexList = null;
                			
                			phonelist = null;
                			holder.contactId = mUser_contactId;
                			
        					// A null or empty number list marks the contact as having no phone.
        					if(map.phonenumberlist == null || map.phonenumberlist.size()<=0 ) 
        					{
        						bContactHasNoPhone = true;
        					}
        					else
        					{
        						bContactHasNoPhone = false;
        					}
                    	}
                    	
					    // Second pass on type; types 8192 and 16777216 skip it and are handled
					    // from historyitem at the end.
					    if (map.matched_type != 8192
								&& map.matched_type != 16777216) 
						{
          			  		// 16384 went through the history branch above, but here it also gets
          			  		// the visible date and type image and the history number type.
          			  		if(map.matched_type == 16384)
                    		{
                    			if(map.historyitem != null)
                    			{
                    				calllogdate.setVisibility(View.VISIBLE);
                    				phonetypeimg.setVisibility(View.VISIBLE);
                    				
                					mUser_phonenumer = map.historyitem.phonenumber;
                					mUser_Matched_Item_Type = map.historyitem.cached_numbertype;
                					mUser_Matched_Item_Type_Customize_Lable = "";
                					bContactHasNoPhone = false;
                					thismatchedtype = map.matched_type;
                    			}
                    		}
                    		else if (map.matched_type == 1 || map.matched_type == 8388608)
                    		{
                    			calllogdate.setVisibility(View.VISIBLE);
                    			phonetypeimg.setVisibility(View.VISIBLE);

                    			if(map.phonenumberlist == null || map.phonenumberlist.size() == 0) 
                    			{
                    				bContactHasNoPhone = true;
                    			}
            					else
            					{
            						ContactField thisprimaryorfirstphone = Common .util_getPrimaryPhone_Or_FirstPhone(context, map);
            						phonelist = map.phonenumberlist;
            						if(thisprimaryorfirstphone!=null)
            						{
            							mUser_phonenumer = thisprimaryorfirstphone.data1;
            							mUser_Matched_Item_Type = thisprimaryorfirstphone.data2;
            							mUser_Matched_Item_Type_Customize_Lable = thisprimaryorfirstphone.data3;
            						}
            						bContactHasNoPhone = false;
            					}
                				
                    			thismatchedtype = map.matched_type;
                    		}
                    		else if(map.matched_type == 16)
                    		{

                    			calllogdate.setVisibility(View.VISIBLE);
                    			phonetypeimg.setVisibility(View.VISIBLE);

                    			if(map.phonenumberlist == null || map.phonenumberlist.size() == 0) 
                    			{
                    				bContactHasNoPhone = true;
                    			}
            					else
            					{
            						ContactField thisprimaryorfirstphone = Common .util_getPrimaryPhone_Or_FirstPhone(context, map);
            						phonelist = map.phonenumberlist;
            						if(thisprimaryorfirstphone!=null)
            						{
            							mUser_phonenumer = thisprimaryorfirstphone.data1;
            							mUser_Matched_Item_Type = thisprimaryorfirstphone.data2;
            							mUser_Matched_Item_Type_Customize_Lable = thisprimaryorfirstphone.data3;
            							bContactHasNoPhone = false;
            						}
            						else
            						{
            							bContactHasNoPhone = true;
            						}
            					}
                    				
            					// Only the first company entry that matched keeps its index list;
            					// with no match the field stays null from the first pass.
            					ArrayList<ContactField> companyinlist = map.companyinfolist;
            					if(companyinlist != null && companyinlist.size() != 0) 
            					{
            						for (int i = 0; i <companyinlist.size(); i++) 
            						{
            							if(companyinlist.get(i).matched_type == 16)
            							{
            								mUser_formatedcompanyIndexList = companyinlist.get(i).matchedindex;
            								break;
            							}
            						}
            					}
            					
                                thismatchedtype = map.matched_type;
                    		}
							else if (map.matched_type == 2) {
								
								calllogdate.setVisibility(View.VISIBLE);
								phonetypeimg.setVisibility(View.GONE);
								
                    			phonelist = map.phonenumberlist;
                    			if(phonelist != null && phonelist.size() != 0) 
            					{
            						for (int i = 0; i <phonelist.size(); i++) 
            						{
            							if(phonelist.get(i).matched_type == 2)
            							{
            								mUser_phonenumer = phonelist.get(i).phonenumber_forsearch;
            								mUser_Matched_Item_Type = phonelist.get(i).data2;
            								mUser_Matched_Item_Type_Customize_Lable = phonelist.get(i).data3;
            								mUser_matchedIndexlist_phonenumber = phonelist.get(i).matchedindex;
            								
            								break;
            							}
            						}
            					}
                				
                				thismatchedtype = map.matched_type;
                    		}
                    		else if(map.matched_type == 8)
                    		{
                    			calllogdate.setVisibility(View.GONE);
                    			phonetypeimg.setVisibility(View.GONE);

                    			ArrayList<ContactField> thislist = map.addressinfolist;
                    			
	                			if(thislist != null && thislist.size() != 0) 
            					{
            						for (int i = 0; i <thislist.size(); i++) 
            						{
            							if(thislist.get(i).matched_type == 8)
            							{
            								mUser_DataShown_for_Field = thislist.get(i).data1;
            								mUser_Matched_Item_Type = thislist.get(i).data2;
            								mUser_Matched_Item_Type_Customize_Lable = "";
            								mUser_MatchedIndex_for_field = thislist.get(i).matchedindex;
            								
            								break;
            							}
            						}
            					}

                				thismatchedtype = map.matched_type;
            				}
							else if (map.matched_type == 4) {
								
								calllogdate.setVisibility(View.VISIBLE);
								phonetypeimg.setVisibility(View.GONE);
								
                    			ArrayList<ContactField> thislist = map.emailinfolist;
                    			
	                			if(thislist != null && thislist.size() != 0) 
            					{
            						for (int i = 0; i <thislist.size(); i++) 
            						{
            							if(thislist.get(i).matched_type == 4)
            							{
            								mUser_DataShown_for_Field = thislist.get(i).data1;
            								mUser_Matched_Item_Type = thislist.get(i).data2;
            								mUser_Matched_Item_Type_Customize_Lable = "";
            								mUser_MatchedIndex_for_field = thislist.get(i).matchedindex;
            								break;
            							}
            						}
            					}
								
			                    thismatchedtype = map.matched_type;
            				}
                			else if (map.matched_type == 64) 
                			{
                			    calllogdate.setVisibility(View.VISIBLE);
                			    phonetypeimg.setVisibility(View.GONE);

                			    ArrayList<ContactField> thislist = map.notesinfolist;
                			
	                			if(thislist != null && thislist.size() != 0) 
	            				{
	            				    for (int i = 0; i <thislist.size(); i++) 
	            					{
	            				    	if(thislist.get(i).matched_type == 64)
	            						{
	            				    		mUser_DataShown_for_Field = thislist.get(i).data1;
	            				    		// Notes have no type value, so -1 is used.
	            				    		mUser_Matched_Item_Type = -1;
	            				    		mUser_Matched_Item_Type_Customize_Lable = "";
	            				    		mUser_MatchedIndex_for_field = thislist.get(i).matchedindex;
            								break;
            							}
            						}
            					}

                				thismatchedtype = map.matched_type;
                    		}
                    		else if (map.matched_type == 32)
                    		{
								calllogdate.setVisibility(View.VISIBLE);
								phonetypeimg.setVisibility(View.GONE);

                    			ArrayList<ContactField> thislist = map.nicknamelist;
                    			
                    			if(thislist != null && thislist.size() != 0) 
            					{
            						for (int i = 0; i <thislist.size(); i++) 
            						{
            							if(thislist.get(i).matched_type == 32)
            							{
            								mUser_DataShown_for_Field = thislist.get(i).data1;
            								mUser_Matched_Item_Type = thislist.get(i).data2;
            								mUser_Matched_Item_Type_Customize_Lable = "";
            								mUser_MatchedIndex_for_field = thislist.get(i).matchedindex;
            								break;
            							}
            						}
            					}
                				
                				thismatchedtype = map.matched_type;
                			}
                    		else if (map.matched_type == 512)
                    		{
                    			calllogdate.setVisibility(View.VISIBLE);
                    			phonetypeimg.setVisibility(View.GONE);

                    			ArrayList<ContactField> thislist = map.eventinfolist;
                    			
                    			if(thislist != null && thislist.size() != 0) 
		            			{
		            				for (int i = 0; i <thislist.size(); i++) 
		            				{
		            					if(thislist.get(i).matched_type == 512)
		            					{
		            						mUser_DataShown_for_Field = thislist.get(i).data1;
		            						mUser_Matched_Item_Type = thislist.get(i).data2;
		            						mUser_Matched_Item_Type_Customize_Lable = "";
		            						mUser_MatchedIndex_for_field = thislist.get(i).matchedindex;
									
		            						break;
		            					}
		            				}
		            			}
                    			
                				thismatchedtype = map.matched_type;
                			}
                    		else if (map.matched_type == 256)
                    		{
                    			calllogdate.setVisibility(View.VISIBLE);
                    			phonetypeimg.setVisibility(View.GONE);

                    			ArrayList<ContactField> thislist = map.IMinfolist;
                    			
                    			if(thislist != null && thislist.size() != 0) 
		            			{
		            				for (int i = 0; i <thislist.size(); i++) 
		            				{
		            					if(thislist.get(i).matched_type == 256)
		            					{
		            						mUser_DataShown_for_Field = thislist.get(i).data1;
		            						mUser_Matched_Item_Type = thislist.get(i).data2;
		            						mUser_Matched_Item_Type_Customize_Lable = "";
		            						mUser_MatchedIndex_for_field = thislist.get(i).matchedindex;
									
		            						break;
		            					}
		            				}
		            			}
                    			
                				thismatchedtype = map.matched_type;
                			}
                    		else if (map.matched_type == 128)
                    		{
                    			calllogdate.setVisibility(View.VISIBLE);
                    			phonetypeimg.setVisibility(View.GONE);

                    			ArrayList<ContactField> thislist = map.websiteinfolist;
                    			
                    			if(thislist != null && thislist.size() != 0) 
		            			{
		            				for (int i = 0; i <thislist.size(); i++) 
		            				{
		            					if(thislist.get(i).matched_type == 128)
		            					{
		            						mUser_DataShown_for_Field = thislist.get(i).data1;
		            						mUser_Matched_Item_Type = thislist.get(i).data2;
		            						mUser_Matched_Item_Type_Customize_Lable = "";
		            						mUser_MatchedIndex_for_field = thislist.get(i).matchedindex;
									
		            						break;
		            					}
		            				}
		            			}
                				
                				thismatchedtype = map.matched_type;
                			}
                    		else if (map.matched_type == 134217728 && map.search_appitem != null)
                    		{
                    			calllogdate.setVisibility(View.VISIBLE);
                    			phonetypeimg.setVisibility(View.VISIBLE);

                                mUser_phonenumer = null;
                                mUser_Matched_Item_Type = -1;
                                mUser_Matched_Item_Type_Customize_Lable = "";
                                bContactHasNoPhone = false;

                    			thismatchedtype = map.matched_type;
                    		}
                    	}
					    else if (map.historyitem != null)
					    {
					    	calllogdate.setVisibility(View.VISIBLE);
					    	phonetypeimg.setVisibility(View.VISIBLE);

					    	mUser_phonenumer = map.historyitem.phonenumber;
					    	mUser_Matched_Item_Type = map.historyitem.cached_numbertype;
					    	mUser_Matched_Item_Type_Customize_Lable = "";
					    	bContactHasNoPhone = false;
					    	thismatchedtype = map.matched_type;
					    }
                    	
					    
                    	InitializeOn_SearchMode(map, thismatchedtype,holder);

                    }
                    else
                    {
                    	//if we are not in search mode , then no matched type is defined , so just use the original assigned matched_type
                    	
                    	mUser_contactname = map.displayname;
            			mUser_contactId = map.contactid;
            			mUser_Matched_Item_Type = -1;
            			mUser_lookupkey = map.lookupkey;
            			mUser_matched_indexList = map.name_matchedindex;
						mUser_phonenumer = "";
            			mUser_matchedIndexlist_phonenumber = "";
            			mUser_formatedcompanyIndexList = null;
                		
            			phonelist = null;
            			holder.contactId = mUser_contactId;
                    	
                    	// Outside search mode the item's own matched_type is passed through
                    	// unchanged.
                    	InitializeOn_NonSearchMode(map, map.matched_type,holder);
                    }

                    
                    boolean isactionitem = false;
                    // When contact icons are enabled the badge comes from one of several sources:
                    // a history lookup task, a favorite task, an action drawable, an app icon, or
                    // the photo loader.
                    if(RD_Configuration.b_Config_showcontacticon)
        			{
            			mbadge.setVisibility(View.VISIBLE);

        				// These four types are action rows such as dial or SMS; they get no
        				// checkbox and no settings button.
        				if (map.matched_type == 65536) {
							isactionitem = true;
        					checkbox.setEnabled(false);
        				}
						if (map.matched_type == 131072) {
							isactionitem = true;
        					checkbox.setEnabled(false);
        				}
						if (map.matched_type == 262144) {
							isactionitem = true;
        					checkbox.setEnabled(false);
        				}
						if (map.matched_type == 268435456) {
							isactionitem = true;
							checkbox.setEnabled(false);
							}

        				// History entries whose contact is not resolved yet get an async lookup.
        				// The badge is added to pendingviewlist and removed from the photo loader
        				// so two loaders do not race for the same ImageView.
        				if(!isactionitem && map.contactid == -1
        						&& map.historyitem != null && !map.historyitem.contact_id_checked)
	        			{
	        				LogPrint.LogOut("SearchItemAdapter" , "Start ASYNC Task for getting Image for call history item");

							try {
								holder.callid = map.historyitem.callid;

								pendingviewlist.addIfAbsent(holder.mbadge);
								mPhotoLoader.deletePendingView(holder.mbadge);

								int osversion = Build.VERSION.SDK_INT;
								// Below API 11 plain execute is used; from 11 on, tasks run
								// serially by default, so the thread pool lets several rows load
								// at once.
								if (osversion < 11) {
									new DownloadImageTask().execute(position, convertView);
								} else {
									new DownloadImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, position, convertView);
								}
                    
                            } catch (Exception e) {
                                LogPrint.LogException("SearchItemAdapter", e);

                            }
        				}
        				else if (!isactionitem && map.contacttype == 1
        						&& map.favoritephonenumber!= null) {

	        				LogPrint.LogOut("SearchItemAdapter" , "Start ASYNC Task for getting Image for call history item");
	        				
						try {
							holder.contactId = map.contactid;

							pendingviewlist.addIfAbsent(holder.mbadge);
							int osversion = Build.VERSION.SDK_INT;
							if (osversion < 11) {
								new DownloadFavoriteImageTask().execute(position, convertView);
							} else {
								new DownloadFavoriteImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, position, convertView);
							}

						} catch (Exception e) {
							LogPrint.LogException("SearchItemAdapter", e);

						}
	        			}
        				else if(isactionitem)
                        {
        					mbadge.setEnabled(false);
                            try {
                                // id used for action items
                                map.contactid = -98;
                                holder.contactId = map.contactid;

								pendingviewlist.addIfAbsent(holder.mbadge);
                            
                                mPhotoLoader.deletePendingView(holder.mbadge);
                            
								if (map.matched_type == 65536) {
                                	mbadge.setImageDrawable(mcurrentSkinResource.getDrawable(R.drawable.action_dial));
                                }
								else if (map.matched_type == 131072) 
                                {
                                    mbadge.setImageDrawable(mcurrentSkinResource.getDrawable(R.drawable.action_sms));
                                }
								else if (map.matched_type == 262144) {
                                    mbadge.setImageDrawable(mcurrentSkinResource.getDrawable(R.drawable.action_addcontact));
                                }
								else if (map.matched_type == 268435456) 
                                {
                                    mbadge.setImageDrawable(mcurrentSkinResource.getDrawable(R.drawable.action_search_internet));
                                }
                            
                            }
                            catch(Exception e)
                            {
                            	LogPrint.LogException("SearchItemAdapter", e);

                            }
                        
                        }
        				else if(map != null && map.search_appitem != null)
                        {
        					mbadge.setEnabled(false);
                            try {
                                // id used for application items
                                map.contactid = -97;
                                holder.contactId = map.contactid;
                                
                                mPhotoLoader.deletePendingView(holder.mbadge);
                                pendingviewlist.addIfAbsent(holder.mbadge);

								// The default photo is set first and the app drawable, if present,
								// replaces it; the async task may then update it again.
								mbadge.setImageDrawable(ContactPhotoLoader
										.getDefaultContactPhoto(context, mcurrentSkinResource, map.displayname,
												RD_Configuration.b_Config_use_rounded_contact_icon));

                                
                                if(map.search_appitem.mAppDrawable != null)
                                {
                                	mbadge.setImageDrawable(map.search_appitem.mAppDrawable);
                                }

                                int osversion = Build.VERSION.SDK_INT;
                                if (osversion < 11) {
									new DownloadAppImageTask().execute(position, convertView);
                                } else {
									new DownloadAppImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, position, convertView);
								}
                            
                            } catch (Exception e) {
                            	LogPrint.LogException("SearchItemAdapter", e);

                            }
                        
                        }
                        else
                        {
							// A history item whose contact was already resolved copies that id and
							// photo into the item before the normal photo load.
							if (map.historyitem != null && map.historyitem.contact_id_checked) {
								map.contactid = (int) map.historyitem.contactid;
								map.photo_id = map.historyitem.photo_id;
								mUser_contactId = map.contactid;
							}
								
	        				// Drops the badge from the async-task list so a late task does not
	        				// overwrite the photo loaded here.
	        				pendingviewlist.remove(holder.mbadge);
							mbadge.setImageDrawable(ContactPhotoLoader
									.getDefaultContactPhoto(context, mcurrentSkinResource, map.displayname,
											RD_Configuration.b_Config_use_rounded_contact_icon));

							try {
								mPhotoLoader.loadPhoto(mbadge, map.photo_id, map.displayname);
                            } catch (Exception e) {
								LogPrint.LogException("SearchItemAdapter", e);

                            }
                        }
        			}
        			else
        			{
	        			mbadge.setVisibility(View.GONE);
        			}

					// The listener is set on every bind, before setChecked below, so the call uses
					// the listener of the current item. It fires a UI message only when the
					// selected flag really changes, which skips repeated messages when the state
					// is unchanged.
					checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

								@Override
								public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
									LogPrint.LogOut("SearchItemAdapter", "onCheckedChanged , got ischecked = "
											+ isChecked);

									if (map != null) {
										if (isChecked && !map.selected) {
											map.selected = true;

											RocketDial.SendMessageToUIThread("MESSAGE_CONTACT_CHECKBOX_CHANGED");
										} else if (!isChecked && map.selected) {
											map.selected = false;

											RocketDial.SendMessageToUIThread("MESSAGE_CONTACT_CHECKBOX_CHANGED");
										}
										}

								}
					});

        			if(checkbox != null && mCheckBoxEnable)
        			{
        				checkbox.setChecked(map.selected);
	        				checkbox.setVisibility(View.VISIBLE);
        			}
        			else if (checkbox != null && !mCheckBoxEnable) 
        			{
	        				checkbox.setVisibility(View.GONE);
	        			}
        			
        			
        			if(contactlistitem_settingmenubutton != null)
        			{
        				// Position copied into a final local for the click listener.
        				final int pos = position;
        				contactlistitem_settingmenubutton.setOnClickListener(new View.OnClickListener() {
        					@Override
							public void onClick(View v) {
        						if (monItemMenuSettingClickedListener != null) {
        							monItemMenuSettingClickedListener.onContactItemMenuSettingButtonClick(
        									map, data, pos);
                        		}
        					}
        				});
        				
        				// Action rows, and rows with no listener, hide the settings button.
        				if(isactionitem == false && monItemMenuSettingClickedListener != null)
        				{
        					contactlistitem_settingmenubutton.setVisibility(View.VISIBLE);
        				}
        				else
        				{
        					contactlistitem_settingmenubutton.setVisibility(View.GONE);	
        				}
        			}
	            }
        	
        	}
        	catch (Exception e) 
        	{
        	    LogPrint.LogException("SearchItemAdapter", e);

        	}
        	catch(OutOfMemoryError oome)
        	{
						LogPrint.LogOut("SearchItemAdapter", "Out of Memory , start GC");
				
				System.gc();
        	}
            
          }
          return convertView;
    }

}

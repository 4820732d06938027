/*
 * Backs a grid of favorite contacts. getView builds each cell: it inflates one of three layouts
 * chosen by the grid style, then binds the name (with matched characters highlighted in search
 * mode), a phone-type icon, a configurable action button and a selection checkbox. It fills the
 * photo from a static bitmap cache that keeps a bitmap and a status per contact id. On a miss, a
 * DownloadImageTask loads the photo in the background through getHighQualityPhotoOnContactID,
 * which records either the bitmap or an empty status in the cache, and then paints the cell only
 * if the cell still shows that contact. The contact list is read both by getView and by these
 * tasks, and each Contact's selected flag holds the selection state that the checkboxes and the
 * bulk select methods share. mInflater is assigned only in setList and setListData, so one of them
 * must run before the first cell is inflated.
 */
package belvenex.rocketdial.pro.Adapters;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.data.ContactData;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.datatypes.Contact;
import belvenex.rocketdial.pro.datatypes.ContactField;
import belvenex.rocketdial.pro.ui.FavoriteCornerImageView;
import belvenex.rocketdial.pro.utils.BitmapMemoryCache;
import belvenex.rocketdial.pro.utils.Common;
import belvenex.rocketdial.pro.utils.ContactPhotoLoader;
import belvenex.rocketdial.pro.utils.LogPrint;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class FavoriteGridAdapter extends BaseAdapter implements IContactAdapter
{
	/**
	 * Per-cell holder stored as the view tag, so a recycled cell skips findViewById. contactId
	 * records which contact the cell currently shows, and setBitmap compares it before painting a
	 * photo.
	 */
	class ViewHolder {
		FavoriteCornerImageView favorate_photo;
		LinearLayout favorate_item_bottom;
		TextView favorate_name;
		TextView favorite_type;
		ImageView favorite_view_phonetype;
		CheckBox favorate_checkbox;
		ImageButton favorate_view_contact;
		public long contactId;
		public boolean initialphotoset;
		
		/**
		 * Weak reference to the last photo task started for this cell, so a rebind can cancel it
		 * without keeping the task reachable from the view.
		 */
		WeakReference<DownloadImageTask> bitmapWorkerTaskReference;
	}
	
	/**
	 * List shared by getView and the background photo tasks, which both index into it by adapter
	 * position.
	 */
	private ArrayList<Contact> data;

	private Context context;
	private LayoutInflater mInflater;

	
	/**
	 * When true, cells show an enabled checkbox mirroring Contact.selected; when false the
	 * checkbox is disabled and GONE.
	 */
	private boolean mCheckBoxEnable;
	/**
	 * In contact mode the per-cell action button is hidden after it is configured.
	 */
	private boolean mContactmode = false;
	
	private boolean bshowLabel = true;
	/**
	 * 0 selects the normal layout, 1 the small one, 2 the large one, and any other value the
	 * normal one. It is read only when a new cell is inflated, so recycled cells keep their old
	 * layout.
	 */
	private int mGridStyle = 0;
	
	//Memory cache for bitmap.
	private static BitmapMemoryCache bitmapCache;
	
	//Search Mode
	public boolean bSearchModeEnabled = false;

	private static final String TAG = "FavoriteGridAdapter";
	
	//Map Key to Bitmap bitmap
	public static final String MAP_IMAGE_BITMAP = "MAP_IMAGE_BITMAP";

	
	private int matchedType;
	/**
	 * Base-color span kept between calls and rebuilt only when the requested base color differs
	 * from the cached span's color.
	 */
	private ForegroundColorSpan baseforeground_colorspan;


	/**
	 * Fetches the cache singleton through the application context and stores it in the static
	 * field that the static photo helpers also use.
	 */
	public FavoriteGridAdapter(Context context, boolean contactmode) {
		this.context = context;
		this.mContactmode = contactmode;
		
		//Create memoryCache
        bitmapCache = BitmapMemoryCache.getInstance(context.getApplicationContext());
		
	}
	
	@Override
	public int getCount() {
		
		// Reports zero items until a list has been set.
		if(data != null){
			return data.size();
		}
		
		return 0;
		
	}


	@Override
	public Object getItem(int index) {
		if(data != null)
			return data.get(index);
		
		return null;
	}

	/**
	 * The position doubles as the id, so ids move with the items when the list changes order.
	 */
	@Override
	public long getItemId(int index) {
			return index;
	}

	/**
	 * Returns null when no list is set, which differs from an empty result. Entries are included
	 * only if selected, not a header and not the -99 add-user cell. An exception during the walk
	 * is logged and the entries gathered so far are returned.
	 */
	@Override
	public ArrayList<Contact> getSelectedUserList(){
		ArrayList<Contact> selectedUserList = new ArrayList<Contact>();
		
		if(data == null){
			return null;
		}else{
			try{
				Iterator<Contact> itor = data.iterator();
				
				while(itor.hasNext()){
					Contact user = itor.next();
					if(user.selected == true && (!user.isHeader) && user.contactid != -99){
						selectedUserList.add(user);
						
						
					}
					
				}	
			}catch(Exception e){
				LogPrint.LogException(FavoriteGridAdapter.TAG, e);
			}
		
		}
				
		return selectedUserList;
	}

	/**
	 * Clears the flag on every entry, headers included. It does not notify the grid, so visible
	 * checkboxes change on the next bind. With no list set, the iterator call throws and the
	 * exception is logged.
	 */
	@Override
	public void ClearAllChecked(){
		
		try{
			Iterator<Contact> itor = data.iterator();
				
			while(itor.hasNext()){
				Contact user = itor.next();
				user.selected = false;
			}			
		}catch(Exception e){
			LogPrint.LogException(FavoriteGridAdapter.TAG, e);
		}

	}
	
	/**
	 * A null selection list, meaning no data, counts as zero.
	 */
	public int getSelectedItemCount(){
		
		ArrayList<Contact> selectedUserList = getSelectedUserList();
		
		return selectedUserList == null ? 0 : selectedUserList.size();
		
	}
	
	/**
	 * Expects params[0] to be the Integer position and params[1] to be the cell View. Both are
	 * stored so onPostExecute can hand them to setBitmap; mContactId captures which contact this
	 * load was for.
	 */
	private class DownloadImageTask extends AsyncTask<Object, Integer, Bitmap>{
        
        long mContactId = -1;
        int position = -1;	
		View storedview;

        @Override
        protected Bitmap doInBackground(Object... params) {
        	
        	try{
        		Bitmap bmp = null;
        		
        		position = (Integer) params[0];
        		storedview = (View)params[1];
            	
            	//This is in background thread now. Data may be changed already
            	if(position >= data.size()){
            		return null;
            	}
            	
            	Contact contact = (Contact) data.get(position);
            	if(contact == null){
            		return null;
            	}
            
            		LogPrint.LogOut(TAG, "DownloadImageTask....doInBackground for contact " + contact.displayname + " contactid = " + contact.contactid + " photo id = " + contact.photo_id);
            		
            		mContactId = contact.contactid;
            		
            		//Check the photo id, if photoid is not valid, query it again
            	    if(contact.photo_id == -1){
            	    	//refresh the photo id
            	    	contact.photo_id = (int) ContactData.getInstance(context).Wrapper_Photo_GetPhotoIdOnContactId(context, contact.contactid);
            	    }
            		
            		// Goes through the cache-aware loader, so the bitmap or the empty status is
            		// recorded for later getView calls.
            		bmp = FavoriteGridAdapter.getHighQualityPhotoOnContactID(context, mContactId, contact.photo_id);

            		if(bmp == null){
            			LogPrint.LogOut(TAG, "Get empty photo bitmap on contactid " + mContactId + "  photo_id :" + contact.photo_id);
            		}
            		
            	return bmp;	
            
        	}catch(Exception e){
        		LogPrint.LogException(TAG, e);
        	}
        	
        	return null;
        	
        }
        
        /**
         * Runs on the UI thread. A task cancelled by getView for a rebound cell does not reach
         * here, because AsyncTask calls onCancelled instead.
         */
        protected void onPostExecute(Bitmap result) {
        	
            super.onPostExecute(result);
            
          
            setBitmap(result, position, storedview);
        }
        

        /**
         * Paints only when the holder's contact id equals this task's id, the list entry at
         * position still has that id, and the id is not -1. For example, if the cell was recycled
         * from contact 42 to contact 57, holder.contactId is 57 while mContactId is 42, and the
         * method returns without touching the image.
         */
        private void setBitmap(Bitmap bitmap , int position, View view) {
        	//Only set the bitmap if the view still shows the same contact
        
        	try{
        		if(data == null || position >= data.size() || view == null){
        			return;
        		}
        		
        		Contact user = (Contact) data.get(position);
        		
        		ViewHolder holder1 = (ViewHolder)view.getTag();
                
                if(holder1.contactId == mContactId && user.contactid == holder1.contactId && user.contactid != -1){
                	//Searched ok and set
                }else{
                	return;
                }
        		
        	
        		// A null bitmap shows the default placeholder. OutOfMemoryError is caught
        		// separately because it is an Error, not an Exception, and it also falls back to
        		// the placeholder.
        		if(bitmap != null){
        			try{
        				holder1.favorate_photo.setImageBitmap(bitmap) ;	
                    }catch(Exception e){
                    	holder1.favorate_photo.setImageDrawable(ContactPhotoLoader.getDefaultContactPhoto(context,((RocketDial)context).mSkinResource, user.displayname,false)) ;
                    
                    }catch(OutOfMemoryError e){
                    	holder1.favorate_photo.setImageDrawable(ContactPhotoLoader.getDefaultContactPhoto(context,((RocketDial)context).mSkinResource, user.displayname,false)) ;
                    }
                	
                }else{
                	holder1.favorate_photo.setImageDrawable(ContactPhotoLoader.getDefaultContactPhoto(context,((RocketDial)context).mSkinResource, user.displayname,false)) ;
                }
              	
        	}catch (Exception ex){
        		LogPrint.LogException(TAG, ex);
        		
            	LogPrint.LogOut(TAG, ex.getMessage());
            }
            
        	return;
          }
            
    }
	
	
	/**
	 * Inflates or reuses a cell, binds the contact at index into it and returns the view. An
	 * exception anywhere is logged and the view is returned as far as it was bound.
	 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public View getView(final int index, View convertView, ViewGroup parent) {
		
		View itmview = convertView;
		
		final ViewHolder holder;
		
		try{
			
			// Only a fresh cell is inflated by style; a recycled cell reuses the holder from its
			// tag.
			if(itmview == null){
				switch(mGridStyle){
				case 0:
					itmview = mInflater.inflate(R.layout.favorite_item, null);
					break;
				case 1:
					itmview = mInflater.inflate(R.layout.favorite_item_small, null);
					break;
				case 2:
				    itmview = mInflater.inflate(R.layout.favorite_item_large,null);
				    break;
				default:
					itmview = mInflater.inflate(R.layout.favorite_item, null);
					break;
				}	
				
				holder = new ViewHolder();
				
			    holder.favorate_photo = ((FavoriteCornerImageView)itmview.findViewById(R.id.favorate_photo));
			    holder.favorate_name = ((TextView)itmview.findViewById(R.id.favorate_name));

			    holder.favorite_view_phonetype = (ImageView)itmview.findViewById(R.id.favorite_view_phonetype);
			    holder.favorite_type = (TextView)itmview.findViewById(R.id.favorite_type);
			    holder.favorate_checkbox =((CheckBox)itmview.findViewById(R.id.favorite_item_checkbox));
			    holder.favorate_view_contact = ((ImageButton)itmview.findViewById(R.id.favorate_view_contact));
			    
			    itmview.setTag(holder);
			}else{
				holder = (ViewHolder)itmview.getTag();
			}
			
			final Contact user = (Contact) data.get(index);
			final int position = index;
			
			
			if(user != null){
		        LogPrint.LogOut(TAG, "getview for contactid= " + user.contactid);

				final String name = user.displayname;
				final long contactId = user.contactid;
				final int phonetype_id = user.favoritephonetype;
						
				FavoriteCornerImageView favorate_photo = holder.favorate_photo;
				TextView favorate_name = holder.favorate_name;
				TextView favorite_type = holder.favorite_type;
				CheckBox checkbox = holder.favorate_checkbox;
				ImageButton favorate_view_contact = holder.favorate_view_contact;
				ImageView favorite_view_phonetype = holder.favorite_view_phonetype;
					
				// Records the bound contact before any async work, so tasks still running for the
				// cell's previous contact fail the setBitmap check.
				holder.contactId = contactId;

				// The -99 entry is the add-user cell. It hides every control and shows the add
				// icon without a stroke, identically in both modes. The whole contact branch is
				// skipped, so no photo task starts, and holder.contactId of -99 makes any older
				// task for this cell skip painting.
				if(contactId == -99){ //a add user button
					holder.contactId = -99;
					if (!this.mContactmode) { 
					    checkbox.setVisibility(View.INVISIBLE);
					    favorate_name.setVisibility(View.INVISIBLE);
					    favorate_view_contact.setVisibility(View.INVISIBLE);
					    favorite_type.setVisibility(View.INVISIBLE);
					    favorate_photo.bDrawStroke = false;
				
					    favorate_photo.setImageResource(R.drawable.add_user_icon);
				
					    favorite_view_phonetype.setVisibility(View.INVISIBLE);
					}else{
					 	checkbox.setVisibility(View.INVISIBLE);
						favorite_type.setVisibility(View.INVISIBLE);
						favorate_name.setVisibility(View.INVISIBLE);

						favorate_view_contact.setVisibility(View.INVISIBLE);
						
						favorite_view_phonetype.setVisibility(View.INVISIBLE);
						favorate_photo.bDrawStroke = false;
						
					    favorate_photo.setImageResource(R.drawable.add_user_icon);
					}
				}
				else{
					
					
					
					// The phone-type label text is filled in below, but the label itself stays
					// invisible.
					favorite_type.setVisibility(View.INVISIBLE);
					
					favorate_name.setVisibility(View.VISIBLE);
				    favorate_view_contact.setVisibility(View.VISIBLE);
					
					
					favorite_view_phonetype.setVisibility(View.VISIBLE);
					
					favorate_photo.bDrawStroke = true;
					
					String phonetypestring = Common.util_getPhoneTypeStringById(context, phonetype_id,"");
					favorite_type.setText(phonetypestring);

					// The name color is parsed from the skin's string resource on each bind.
					favorate_name.setTextColor(Color.parseColor(((RocketDial)context).mSkinResource.getString(R.string.mcolor_favorite_grid_name)));
					favorate_name.setBackgroundResource(R.drawable.favorite_name_gradient);
					
					String[] indexs = null;
		        	
					// Every matchedType branch splits name_matchedindex on ";" in the same way, so
					// indexs is either that split or null when there are no indexes. For example
					// "0;2" becomes ["0","2"].
					if(bSearchModeEnabled){
			            //get all matched string
						if(matchedType == ContactField.TYPE_ITEM_CALLHISTORY_NAME_MATCHED || matchedType == ContactField.TYPE_ITEM_CALLHISTORY_NAME_FULLPY_MATCHED || matchedType == ContactField.TYPE_ITEM_APP_NAME_MATCHED){
					        if(user.name_matchedindex != null){
					        	indexs = user.name_matchedindex.split(";");
					        }
					        				
						}else if(matchedType == 16384){
						    if(user.name_matchedindex != null){
					           	indexs = user.name_matchedindex.split(";");
						    }
						
						}else if(matchedType == ContactField.TYPE_ITEM_CONTACT_NAME_MATCHED || matchedType == ContactField.TYPE_ITEM_CONTACT_NAME_FULLPY_MATCHED){

							if(user.name_matchedindex!= null){
								indexs = user.name_matchedindex.split(";");
							}
						}else if(matchedType == 16){
							if(user.name_matchedindex != null){
                            	indexs = user.name_matchedindex.split(";");
                            }
						}else if(matchedType == 2){
							if(user.name_matchedindex!= null){
								indexs = user.name_matchedindex.split(";");
							}
						}else{
							if(user.name_matchedindex != null){
								indexs = user.name_matchedindex.split(";");
							}
						}						
					}
	
					// A null or empty name leaves the text and hint from the cell's previous
					// binding.
					if(name != null && (!name.equals(""))){
						 // The single-argument setTextSize uses scaled pixels.
						 favorate_name.setTextSize(14);
					
						 if(bSearchModeEnabled){
						     if(indexs != null){
					    		 favorate_name.setText(showHighlightedString(name, 0, indexs,RD_Configuration.m_Config_ColorField_Important));
						     }else{
					    	     favorate_name.setText(name);
						     }
				
			            }else{
			    	        favorate_name.setText(name);
			            }
				
					    favorate_name.setHint(name);
					    if(!bshowLabel){
					    	favorate_name.setVisibility(View.INVISIBLE);
					    }else{
					    	favorate_name.setVisibility(View.VISIBLE);
					    }
					}
					
					int phonetypeid = -1;
					
					// Maps Phone.TYPE_* values to icons. A type not listed here, such as
					// Phone.TYPE_PAGER, leaves phonetypeid at -1 and the icon is GONE, as it is
					// when favoritephonetype itself is -1.
					if (phonetype_id != -1) {
						switch (phonetype_id) {
						case Phone.TYPE_CUSTOM:
							phonetypeid = R.drawable.mobile;
							break;
						case Phone.TYPE_MOBILE:
							phonetypeid = R.drawable.mobile;

							break;
						case Phone.TYPE_WORK:
							phonetypeid = R.drawable.work;
							break;
						case Phone.TYPE_HOME:
							phonetypeid = R.drawable.home;
							break;
						case Phone.TYPE_CAR:
							phonetypeid = R.drawable.auto;
							break;
						case Phone.TYPE_COMPANY_MAIN:
							phonetypeid = R.drawable.companymain;
							break;
						case Phone.TYPE_FAX_HOME:
							phonetypeid = R.drawable.fax;
							break;
						case Phone.TYPE_FAX_WORK:
							phonetypeid = R.drawable.fax;
							break;
						case Phone.TYPE_CALLBACK:
							phonetypeid = R.drawable.mobile;
							break;
		
						case Phone.TYPE_OTHER:
							phonetypeid = R.drawable.mobile;
							break;
						case Phone.TYPE_WORK_MOBILE:
							phonetypeid = R.drawable.workmobile;
							break;
						case Phone.TYPE_WORK_PAGER:
							phonetypeid = R.drawable.work;
							break;
							
						}

						if (phonetypeid != -1) {
							favorite_view_phonetype.setVisibility(View.VISIBLE);
							favorite_view_phonetype.setImageResource(phonetypeid);
							
						} else {
							favorite_view_phonetype.setVisibility(View.GONE);
						}
					}else{
						favorite_view_phonetype.setVisibility(View.GONE);
					}
					
					{
						//load photo
					    try{
			
						    holder.contactId  = user.contactid;
						
						    // Cancel any already running task for this view
					        if(holder.bitmapWorkerTaskReference != null){
					        	DownloadImageTask task = holder.bitmapWorkerTaskReference.get();
					        	if (task != null) {
						            task.cancel(true);
						        }
					        }
			        
			        
						    Bitmap imagebitmap = null;
						
						    // Memory cache lookup only; contact id 0 returns null.
						    imagebitmap = getCachedValidBitmap(context, user.contactid, user.photo_id);
						    int mstatus = 0;
						    // Status 3 is what getHighQualityPhotoOnContactID writes when a load
						    // found no photo. A missing status is treated as 0, which leads to a
						    // load.
						    Integer statusint = bitmapCache.getBitmapStatus(1, ""+ user.contactid);
						    if(statusint != null){
						    	mstatus = statusint;
						    	LogPrint.LogOut(TAG, "Get status from statushash = " + statusint);
						    }else{
						    	//do not find status here
						    	mstatus = 0;
						    	LogPrint.LogOut(TAG, "Faile dto Get status from statushash, NULL value");
						    }
						
						    // A known empty photo shows the placeholder without starting another
						    // task.
						    if(imagebitmap == null && mstatus == 3){
							    LogPrint.LogOut(TAG, "#########Successfully find cached bitmap, Load Empty bitmap######### contactid = " + user.contactid);
							    favorate_photo.setImageDrawable(ContactPhotoLoader.getDefaultContactPhoto(context,((RocketDial)context).mSkinResource, user.displayname,false)) ;
						    }else if (imagebitmap == null && mstatus != 3){
							
							    // The placeholder is shown at once, and a task replaces it when
							    // the load finishes and the cell still shows this contact.
							    favorate_photo.setImageDrawable(ContactPhotoLoader.getDefaultContactPhoto(context,((RocketDial)context).mSkinResource, user.displayname,false)) ;
							
							    //start a background task to load it
							    try{
								    DownloadImageTask imgtask = new DownloadImageTask();//Create AsycTask
								    holder.bitmapWorkerTaskReference = new WeakReference<DownloadImageTask>(imgtask);
								    // Passes the position and the cell view, which doInBackground
								    // reads as params[0] and params[1].
								    imgtask.execute(index,itmview);
								
							    }catch(Exception e){
							    	LogPrint.LogException(TAG, e);
							    }
							    
						    }else{
							    //Set the bitmap
							    LogPrint.LogOut(TAG, "################ Successfully Get Cached Bitmap ################# contactid = " + user.contactid);
							    // A recycled cached bitmap cannot be drawn, so the placeholder is
							    // shown and the photo is loaded again.
							    if(imagebitmap != null && !imagebitmap.isRecycled()){
								    favorate_photo.setImageBitmap(imagebitmap) ;
					     
							    }else{  
								    //Bitmap was recycled, load it again
							    	favorate_photo.setImageDrawable(ContactPhotoLoader.getDefaultContactPhoto(context,((RocketDial)context).mSkinResource, user.displayname,false)) ;
								
							    	try{
									    DownloadImageTask imgtask = new DownloadImageTask();//Create AsycTask
									    holder.bitmapWorkerTaskReference = new WeakReference<DownloadImageTask>(imgtask);
									    imgtask.execute(index,itmview);
								    }catch(Exception e){
								    	LogPrint.LogException(TAG, e);
								    }
								
							    }
						    }
						
						
				        }catch(Exception e){
				        	LogPrint.LogException(TAG, e);
				        }
					}	
					
					// The configured action string is parsed as an int, and a value that does not
					// parse stays 0, giving the SMS button. For example "2" gives the dial button
					// and "3" gives the options button with this position; any other number falls
					// back to SMS.
					if(RD_Configuration.b_Config_show_sub_action_button){
						String actionstring = RD_Configuration.m_Config_sub_action;
						int action = 0;
						try{
						    action = Integer.parseInt(actionstring);
						}catch(Exception e){}
						LogPrint.LogOut(TAG, "The action is " + action);
					
						switch(action)
						{
						
						case 0:

							favorate_view_contact.setImageDrawable(RocketDial.mResource.getDrawable(R.drawable.smsbutton_contactdetail_transparent));
						
							favorate_view_contact.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									// The listener captures the contact bound now; rebinding the
									// cell replaces the listener.
									Common.OP_sendSMSdirectly(context, user.favoritephonenumber);
								}
							});
						
							break;
						case 1:
							favorate_view_contact.setImageDrawable(RocketDial.mResource.getDrawable(R.drawable.view_contact_button_contactdetail_transparent));
						
							favorate_view_contact.setOnClickListener(new View.OnClickListener()
						    {
							    @Override
							    public void onClick(View v)
							    {		
								    Common.OP_viewcontact(context, user);
							    }
						    });
							break;
					
						case 2:
							favorate_view_contact.setImageDrawable(RocketDial.mResource.getDrawable(R.drawable.dial_button_contactdetail_transparent));
						
							favorate_view_contact.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									Common.OP_dialnumberdirectly(context, user.favoritephonenumber, -1);
								}
							});
							break;
						
						case 3:
						 		favorate_view_contact.setImageDrawable(RocketDial.mResource.getDrawable(R.drawable.topbar_menu_settings));
							
						 		favorate_view_contact.setOnClickListener(new View.OnClickListener()
								{
									@Override
									public void onClick(View v)
									{
										Common.OP_showFavoriteOptions(context, user, position);
									}
							
								});
							break;
							
					    default:
					    	favorate_view_contact.setImageDrawable(RocketDial.mResource.getDrawable(R.drawable.smsbutton_contactdetail_transparent));
						
							favorate_view_contact.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									Common.OP_sendSMSdirectly(context, user.favoritephonenumber);
								}
							});
							break;	
						}
					
					    favorate_view_contact.setVisibility(View.VISIBLE);
					
				    }else{
				    	favorate_view_contact.setVisibility(View.GONE);
				    }
				
				
					// Contact mode overrides the visibility chosen above.
					if(mContactmode){
				    	favorate_view_contact.setVisibility(View.GONE);
				    }
					
					// The listener is replaced before setChecked below, so a recycled cell's old
					// listener cannot change the previous contact. setChecked fires this listener,
					// and comparing isChecked with user.selected keeps a bind that only restores
					// the stored state from sending the change message.
					checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
					{
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if(user != null){
								if( isChecked == true && !user.selected){
									user.selected = true;
									RocketDial.SendMessageToUIThread("MESSAGE_CONTACT_CHECKBOX_CHANGED");
								}else if(isChecked == false && user.selected){
									user.selected = false;
									RocketDial.SendMessageToUIThread("MESSAGE_CONTACT_CHECKBOX_CHANGED");
								}
							}
						}
						
					});


					// With checkboxes disabled, the checked state is left as it was and the box is
					// hidden.
					if(checkbox != null && mCheckBoxEnable){
						checkbox.setChecked(user.selected);
					
						checkbox.setEnabled(true);
					
		                checkbox.setVisibility(View.VISIBLE);
					}else if(checkbox!= null && !mCheckBoxEnable){

						checkbox.setEnabled(false);	
                        checkbox.setVisibility(View.GONE);
					}						
				
				}
			}
		} catch(Exception e){
			LogPrint.LogException(TAG, e);
			
		}
		return itmview;
	}
	
	
	/**
	 * Colors the whole string with basecolor, then colors one character per entry in indexs, at
	 * startindex plus that index, with the configured highlight color. For "Anna" with startindex
	 * 0 and indexes ["0","2"], characters 0 and 2 are highlighted. Index "5" fails the bounds
	 * check against length 4 and is skipped, and a non-numeric entry throws inside the loop and is
	 * logged and skipped.
	 */
	private SpannableStringBuilder showHighlightedString(String strToHighlight, int startindex, String[] indexs, int basecolor) {
		
		
		SpannableStringBuilder str = null;
		
		
		if(baseforeground_colorspan == null
				||
		   (baseforeground_colorspan != null && baseforeground_colorspan.getForegroundColor() != basecolor)   	
		  ){
			
			baseforeground_colorspan = new ForegroundColorSpan(basecolor);
		
		}
		
		
		// Null input returns null, though the cached base span may already have been rebuilt.
		if(strToHighlight == null) return null;
		 		
		int strLength = strToHighlight.length();
		
		str = new SpannableStringBuilder(strToHighlight);
		
		
		try{
			str.setSpan(baseforeground_colorspan, 0, strToHighlight.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
			if(indexs == null) return null;
						
				int size = indexs.length;
				
				for(int i = 0 ; i < size; i++)
				{
					try{	
						if(indexs[i] == "") continue;
						int matchedindexvaue = Integer.parseInt(indexs[i]);
					
						if(startindex + matchedindexvaue + 1 <= strLength && matchedindexvaue >= 0){							
							str.setSpan(new ForegroundColorSpan(RD_Configuration.m_Config_ColorField_Highlight), startindex + matchedindexvaue, startindex + matchedindexvaue + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}catch(Exception e){
				    	LogPrint.LogException(TAG, e);	
					}
				}	
		}catch(Exception ex){
			
			LogPrint.LogException(TAG, ex);
		}
		
		return str;
	}

	
	

	
	
	@Override
	public boolean IsCheckBoxEnable() {
		return mCheckBoxEnable;
	}


	/**
	 * Marks every non-header entry, including the -99 add-user cell, which getSelectedUserList
	 * filters out. The grid is not notified.
	 */
	public void SetAllChecked(){
		
		try{
			Iterator<Contact> itr = data.iterator();
			while(itr.hasNext()){
				Contact contact = itr.next();
				if(!contact.isHeader){
					contact.selected = true;
				}
			}
				
		}catch(Exception e){
				LogPrint.LogException(FavoriteGridAdapter.TAG, e);
		}
			
	}

	/**
	 * Takes effect on the next bind, since the grid is not notified here.
	 */
	@Override
	public void setCheckBoxEnable(boolean chekbxenable) {
		
		LogPrint.LogOut(TAG,"GridViewAdapter: SetCheckBoxEnable");
		mCheckBoxEnable = chekbxenable;
		
	}
	
	/**
	 * A null list is ignored. The adapter keeps the caller's list object rather than a copy, so
	 * later changes the caller makes to it show up here, and the grid is asked to redraw.
	 */
	public void setList(ArrayList<Contact> mFavoritesUserList){
		if(mFavoritesUserList!=null){
			try{
				data=mFavoritesUserList;
				mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				
				notifyDataSetChanged();
				
			}catch(Exception e){
				LogPrint.LogException(FavoriteGridAdapter.TAG, e);
			}
			
		}
		
	}
	
	public ArrayList<Contact> getList(){
		
		return data;
	}




	@Override
	public boolean checkboxisEnable() {
		
		return mCheckBoxEnable;
		
	}
	
	/**
	 * Like setList but it accepts null and does not notify the grid, so the caller must trigger
	 * the redraw.
	 */
	public void setListData(ArrayList<Contact> list){
		
		data = list;

		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	  
		return;
	}
	
	/**
	 * Search mode, the label flag and the style are read at bind time, so they apply only to cells
	 * bound afterward.
	 */
	public void setSearchModeEnabled(boolean searchmode){
    	bSearchModeEnabled = searchmode;
    }

	public void showLabel(boolean show){
		bshowLabel = show;
	}
	
	/**
	 * Style affects only cells inflated afterward, since recycled cells keep their layout.
	 */
	public void setStyle(int style){
		mGridStyle = style;
	}
	
	/**
	 * Reads the memory cache by contact id without loading or checking status; contact id 0
	 * returns null.
	 */
	public static Bitmap getCachedValidBitmap(Context context, long contactid,final int photoid){
		if(contactid == 0) return null;
		
		Bitmap bitmap = null;
		//key is the contactid
		bitmap = bitmapCache.getBitmapFromMemCache(1, ""+ contactid);
	
		return bitmap;
	}
	
	//Returns a high quality photo on contact id
	public static Bitmap getHighQualityPhotoOnContactID(Context context, long contactid,final int photoid){
		
	    // Cache-aware loader. Status 3 returns null without touching the database, and status 2
	    // with a live bitmap returns the cached one. Any other case, such as no status or status 2
	    // with an evicted or recycled bitmap, decodes from the database. A decoded bitmap is
	    // cached with status 2; a null result removes the entry and sets status 3.
	    Bitmap bitmap = null;
	    try{

	    	if(contactid == 0) return null;
	    	
	    	LogPrint.LogOut(TAG, "getHighQualityPhotoOnContactID for contactid = " + contactid);
	    	
	    	// The static field is null if no adapter has been constructed yet, so it is fetched
	    	// here.
	    	if(bitmapCache == null){
	    		bitmapCache = BitmapMemoryCache.getInstance(context);
	    	}

	    	bitmap = bitmapCache.getBitmapFromMemCache(1, "" + contactid);
			//If bitmap is not valid or not loaded, load bitmap
			boolean bload = true;
			
			int mstatus = 0;
			Integer statusint = bitmapCache.getBitmapStatus(1, "" + contactid);
			if(statusint != null){
				mstatus = statusint;
			}
	
			
			if(mstatus == 3){ 
				LogPrint.LogOut(TAG, "The status is Loaded Empty for contactid = " + contactid);
				
				bitmap = null;
				
				return null;
			}else if(mstatus == 2){
				if(bitmap == null){
					//If status is OK, but null, it should be freed when under memory pressure
					LogPrint.LogOut(TAG, "Bitmap Loaded but is null, should be freed already ");
					bload = true;
				}else if(bitmap != null && !bitmap.isRecycled()){
					//Just return bitmap, no need to load
				    LogPrint.LogOut(TAG, "Successfully found cached bitmap");
				    return bitmap;
				}else{
					bload = true;
				}	
				
			}
			
			
			LogPrint.LogOut(TAG, "Start to load the image from databse ");
			
			if(bload){
				
				Bitmap decodebitmap = DB_loadFavoritePhotosOnContact(context, contactid, photoid);
				bitmap = decodebitmap;
				
				if(decodebitmap == null){
					LogPrint.LogOut(TAG, "Get NULL bitmap for contactid = " + contactid);
				    
				    // The stale entry is removed before status 3 is set, so later getView calls
				    // show the placeholder and start no task for this contact.
				    bitmapCache.removeBitmapFromMemoryCache(1, context, "" + contactid);
				    //Mark the entry as loaded empty
				    bitmapCache.setBitmapCacheStatus(1, ""+contactid, 3);

				
				}else{
					LogPrint.LogOut(TAG, "Get Valid bitmap for contactid = " + contactid);
					
					bitmapCache.addBitmapToMemoryCache(1, "" + contactid, decodebitmap);
					
					//Set the status
				    bitmapCache.setBitmapCacheStatus(1, "" + contactid, 2);

				}
			}else{
				LogPrint.LogOut(TAG, "here ??? ");
			}
			
	    }catch(Exception ex){
	    	LogPrint.LogException(TAG, ex);
	    	bitmap = null;
	    }
	    
		return bitmap;
	}
	
	/**
	 * When the HD setting is on and an HD URI exists, this returns the thumbnail decoded with a
	 * maxsize of 200 and without ContactPhotoLoader's own cache, even if that thumbnail is null. A
	 * null URI, an exception or an out-of-memory error falls through to the photo-id path.
	 */
	private static Bitmap DB_loadFavoritePhotosOnContact(Context context, long contactid,final int photoid){
		if(RD_Configuration.b_Config_UseHDPhotoinFavoriteScreen){
			Uri uri = ContactPhotoLoader.getHDPhotoURI(context, contactid);
			if(uri != null){
				try{

					context.getResources().getDisplayMetrics();
					final int maxsize = 200;
		   	 	
		   	 		final boolean usingcontactphotoloadercache = false;
		   	 	
		   	 		return ContactPhotoLoader.getBitmapThumbnail_OnURI_noAlpha(context, uri, maxsize, usingcontactphotoloadercache);

				}catch(Exception e){
					LogPrint.LogException(TAG, e);
		   	 	}catch(OutOfMemoryError e){
		   	 		LogPrint.LogOut(TAG, "out of memory on getting HD photo");
		   	 	}
			}
		}
		
		// The long contact id is narrowed to int for this lookup.
		return getPhotoOnPhotoId_ICSHD(context,(int)contactid, photoid);
	}
	
        //On Jelly Bean and above, decodes the HD photo of the contact, falling back to the photo id
        private static Bitmap getPhotoOnPhotoId_ICSHD(Context context, int contactid, final int photoid)
        {
         		Bitmap photobigmap = null;
    	     
         		// From SDK level 16 the HD bitmap is tried first, with the preview decode by photo
         		// id as fallback; below 16 only the photo-id decode is used.
         		boolean isJellyBeanAbove = Build.VERSION.SDK_INT >= 16;
        	
         		if (isJellyBeanAbove) {
         			photobigmap = ContactData.getInstance(context).DB_decodeHDBitmaponJellyBean(context, contactid);
             
            		if (photobigmap == null) {
            			LogPrint.LogOut(TAG, "DB_decodeHDBitmaponJellyBean return null !!");
            			final boolean ispreview = true;
    					photobigmap = ContactData.getInstance(context).DB_decodeBitmaponPhotoid(context, photoid, ispreview);
            		}
         		}else{
         			final boolean ispreview = true;
    				photobigmap = ContactData.getInstance(context).DB_decodeBitmaponPhotoid(context, photoid, ispreview);
         		}

        	return photobigmap;
        }
    
    
}

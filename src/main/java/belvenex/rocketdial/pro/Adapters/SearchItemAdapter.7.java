package belvenex.rocketdial.pro.Adapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import belvenex.rocketdial.pro.OnContactItemMenuSettingClickedListener;
import belvenex.rocketdial.pro.data.ContactData;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.datatypes.APPInfoItem;
import belvenex.rocketdial.pro.datatypes.CallSMSHistoryItem;
import belvenex.rocketdial.pro.datatypes.Contact;
import belvenex.rocketdial.pro.datatypes.ContactField;
import belvenex.rocketdial.pro.ui.RdGridView;
import belvenex.rocketdial.pro.utils.Common;
import belvenex.rocketdial.pro.utils.ContactPhotoLoader;
import belvenex.rocketdial.pro.utils.LogPrint;
import belvenex.rocketdial.pro.utils.RD_Skin_Resource;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SearchItemAdapter extends ListAdapterInterface implements IContactAdapter, Filterable {
	private Context context;
	private int mSecondLineInfoForNoneFileterMode ;	//set by the caller through setSecondLineInfoForNoneFilterMode
	
	public boolean mSearchModeEnabled = false;
	public ArrayList<Contact> origin_data; //original data
	ArrayList<Contact> data;							//data to display
	private HashMap<String, Integer> mCachedSection_Position_MappingTable;

	private String[] sectionnames;
	private int msortmethod;
	private boolean mshowsectionheader;
	private boolean bshowcallhistorysection; 
	
	private String mUser_matched_indexList;
	private boolean mhidebutton;
	
	private ContactPhotoLoader mPhotoLoader;
	CopyOnWriteArrayList<ImageView> pendingviewlist;
	
	/* shared placeholder for phone numbers that belong to no contact */
	public ContactField mEmptyContactField;
	
	private RD_Skin_Resource mcurrentSkinResource;

	private OnContactItemMenuSettingClickedListener monItemMenuSettingClickedListener; 

	private class Record {
		public int priority;
		public String key;
	}

	/**
	 * Sorts Record items. Method 1 sorts by key ignoring case, method 2 by priority. Any other
	 * method is logged and leaves the list unsorted. littlefirst selects ascending order,
	 * otherwise the order is reversed.
	 */
	public void SortThelist(final ArrayList<Record> mCurResult,
			final int SORT_METHOD, final boolean littlefirst) {
		Comparator comparator;
		switch (SORT_METHOD) {
		case 1:
			comparator = new comparator_key();
			break;
		case 2:
			comparator = new comparator_priority();
			break;

		default:
			Log.e("DEBUG", "Unsupported Comparation Method ");
			return;
		}
		try {
			if (littlefirst)
				Collections.sort(mCurResult, comparator);
			else
				Collections.sort(mCurResult,
						Collections.reverseOrder(comparator));
		} catch (final Exception e) {
			LogPrint.LogException("SearchItemAdapter", e);
		}
	}

	public class comparator_contact_sort_on_event implements Comparator {
		public int compare(final Object obj1, final Object obj2) {
			int result = 0;
			try {
				final Contact map1 = (Contact) obj1;
				final Contact map2 = (Contact) obj2;
				if ("BBB".equals(map1.displayname_normalized_num)
						|| "BBB".equals(map2.displayname_normalized_num))
					LogPrint.LogOut("SearchItemAdapter","comparing...");
			
				
				// Contacts are ordered by the month time of their first event, then by normalized
				// name ignoring case. An empty eventinfolist throws here, is logged, and the pair
				// counts as equal.
				long time1 = getMonthLongTime(map1.eventinfolist.get(0));
				long time2 = getMonthLongTime(map2.eventinfolist.get(0));
				if (time1 < time2) {
					result = -1;
				} else if (time1 > time2) {
					result = 1;
				} else {
					if (map1.displayname_normalized_num != null
							&& map2.displayname_normalized_num != null)
						result = map1.displayname_normalized_num
								.compareToIgnoreCase(map2.displayname_normalized_num);
					else
						LogPrint.LogOut("SearchItemAdapter","map1.contactPY = "
								+ map1.displayname_normalized_num
								+ " map2.contactPY = "
								+ map2.displayname_normalized_num);
				}
			}catch (final Exception e) {
				LogPrint.LogException("SearchItemAdapter", e);
			}
			// The result is still 0 when the cast or the lookup fails, so bad elements compare as
			// equal instead of breaking the sort.
			return result;
		}
		
		
	}

	public class comparator_customized_searchresult implements Comparator {
		public int compare(final Object obj1, final Object obj2) {
			int result = 0;
			try {
				final Contact contact1 = (Contact) obj1;
				final Contact contact2 = (Contact) obj2;
				// Contacts are ordered by time_contacted ascending. The name-index rules below
				// apply only when the times are equal.
				long time1 = contact1.time_contacted;
				long time2 = contact2.time_contacted;
				if (time1 < time2) {
					return -1;
				} else if (time1 > time2) {
					return 1;
				} else {
					
					String[] indexlist1 = null;
					String[] indexlist2 = null;
					
					// The tie on time_contacted is broken only when both contacts have
					// matched_type 1. In every other case the result stays 0.
					if(contact1.matched_type	==	1 && contact2.matched_type	== 1){
						/* check the matched name start with space */
						String temp1 = contact1.name_matchedindex;
						// Both contacts are treated as equal unless both lists could be read.
						if (temp1 != null && mUser_matched_indexList != null) {
							// Both index lists come from the shared mUser_matched_indexList, split
							// on ';'. contact1.name_matchedindex only decides whether the list is
							// read at all.
							indexlist1 = mUser_matched_indexList.split(";");
						}
							
						String temp2 = contact2.name_matchedindex;
						if (temp2 != null && mUser_matched_indexList != null) {
							indexlist2 = mUser_matched_indexList.split(";");
						}
							
							if (indexlist1 == null || indexlist2 == null)
								return 0;
								
							// A first index of "0" puts contact1 after contact2. The next branch
							// mirrors this and puts contact1 first.
							if ((indexlist1 != null) && (indexlist1.length != 0)
									&& indexlist1[0].equals("0")) {
								
								return 1;
							} else if ((indexlist2 != null) && (indexlist2.length != 0)
									&& indexlist2[0].equals("0")) {
								return -1;
							} else {
								if ((indexlist1 != null) && (indexlist1.length != 0)
										&& !indexlist1[0].equals("0")) {
									try {
										// The first index is read as a position in displayname. A
										// space at that position sorts the contact later. A
										// non-numeric index or an out-of-range position makes the
										// pair compare equal.
										int index = Integer.parseInt(indexlist1[0]);
										char tocheck = contact1.displayname.charAt(index);
										if (tocheck == ' ')
											return 1;
									} catch (Exception e) {
										return 0;
									}
								} else {
									if (indexlist2 == null
											|| indexlist2.length == 0
											|| indexlist2[0].equals("0"))
										return 0;
									else {
										try {
											int index = Integer
													.parseInt(indexlist2[0]);
											char tocheck = contact2.displayname
													.charAt(index);
											if (tocheck == ' ')
												return -1;
										} catch (Exception e) {
											return 0;
										}
									}
								}
							}
						}
					}
				
			}catch (final Exception e) {
				LogPrint.LogException("SearchItemAdapter", e);
			}
			return result;
		}
		
		
	}

	public class comparator_contact_sort_on_event_today implements Comparator {
		public int compare(final Object obj1, final Object obj2) {
			int result = 0;
			try {
				final Contact map1 = (Contact) obj1;
				final Contact map2 = (Contact) obj2;
				
				long time1 = getMonthLongTime(map1.eventinfolist.get(0));
				long time2 = getMonthLongTime(map2.eventinfolist.get(0));
				
				
				long now = System.currentTimeMillis();
				
				if(time1 < now)
				{
					/* add one year with the month */
					time1 += 365L*24*60*60*1000;
				}
				
				if(time2 < now)
				{
					time2 += 365L*24*60*60*1000;	
				}
				if (time1 < time2) {
					result = -1;
				} else if (time1 > time2) {
					result = 1;
				} else {
					if (map1.displayname_normalized_num != null
							&& map2.displayname_normalized_num != null)
						result = map1.displayname_normalized_num
								.compareToIgnoreCase(map2.displayname_normalized_num);
				}
			}catch (final Exception e) {
				LogPrint.LogException("SearchItemAdapter", e);
			}
			return result;
		}
	}

	/* declare a class for key sort used in comparator mehtod */
	public class comparator_key implements Comparator {
		public int compare(final Object obj1, final Object obj2) {
			int result = 0;
			try {
				final Record map1 = (Record) obj1;
				final Record map2 = (Record) obj2;
				final String py1 = map1.key;
				final String py2 = map2.key;
				// A null key throws, and the pair is then reported as equal.
				result = py1.compareToIgnoreCase(py2);
			} catch (final Exception e) {
				LogPrint.LogException("SearchItemAdapter", e);
			}
			return result;
		}
	}

	/* declare a class for priority sort used in comparator mehtod */
	public class comparator_priority implements Comparator {
		public int compare(final Object obj1, final Object obj2) {
			int result = 0;
			try {
				final Record map1 = (Record) obj1;
				final Record map2 = (Record) obj2;
				final int py1 = map1.priority;
				final int py2 = map2.priority;
				if (py1 > py2)
					result = 1;
				else if (py1 == py2)
					result = 0;
				else
					result = -1;
			} catch (final Exception e) {
				LogPrint.LogException("SearchItemAdapter", e);
			}
			return result;
		}
	}

	public void setListData_NeedCategory(final ArrayList list,
			final int sortmethod) {
		try {
			// A shallow copy is kept, so later adding or removing items in the caller's list does
			// not change origin_data. The Contact objects themselves are still shared.
			origin_data = (ArrayList) list.clone();
			this.sectionnames = null;

			// In search mode the incoming list is either grouped or copied as is. Outside search
			// mode it is categorized using the given sort method.
			if (mSearchModeEnabled) {
				if (this.mshowsectionheader) {
					if (this.bshowcallhistorysection) {
						this.Sort_On_CallHistory_Contact(list);
					} else {
						parseListToSections(list, this.msortmethod);
					}
				} else {
					this.data = (ArrayList) list.clone();
				}
			} else {
				CatagoryData(origin_data, sortmethod);
			}
		} catch (final Exception e) {
			LogPrint.LogException("SearchItemAdapter", e);
		}
	}

	@Override
	public void setListData_Raw(final ArrayList list) {
		try {
			origin_data = (ArrayList) list.clone();
			this.sectionnames = null;

			if (mSearchModeEnabled) {
				if (this.mshowsectionheader) {
					if (this.bshowcallhistorysection) {
						this.Sort_On_CallHistory_Contact(list);
					} else {
						parseListToSections(list, this.msortmethod);
					}
				} else {
					this.data = (ArrayList) list.clone();
				}
			} else {
				// Same as setListData_NeedCategory, except that outside search mode the configured
				// contact-screen sort order is used.
				CatagoryData(origin_data,
						RD_Configuration.mContactScreenSortBy);
			}
		} catch (final Exception e) {
			LogPrint.LogException("SearchItemAdapter", e);
		}
	}
	
	public void setSecondLineInfoForNoneFilterMode(int sortmethod){
		mSecondLineInfoForNoneFileterMode	=	sortmethod;
	}
	
	public void setListData_CategoriedData(final ArrayList<Contact> list,
			final ArrayList<Contact> origlist, final String[] secnames, HashMap<String, Integer> cachedlist) {

		try {
			// When either list is null, every field keeps its previous value.
			if (list == null) {
				LogPrint.LogOut("SearchItemAdapter","ERROR , data empty for setListData_CategoriedData");
				return;
			}

			if (origlist == null) {
				LogPrint.LogOut("SearchItemAdapter","ERROR , origlist empty for setListData_CategoriedData");
				return;
			}

			origin_data = (ArrayList<Contact>) origlist.clone();
			this.sectionnames = secnames;
			data = (ArrayList<Contact>) list.clone();
			// The mapping table is stored by reference, not copied.
			mCachedSection_Position_MappingTable = cachedlist;
		} catch (final Exception e) {
			LogPrint.LogException("SearchItemAdapter", e);
		}
	}

	
	@Override
	public int getViewTypeCount() {
		// Type 0 is a normal row and type 1 is a section header. These must stay in step with
		// getItemViewType.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Positions past the data, or an empty list, fall back to the normal row type.
		if (this.data == null || this.data.size() < position)
			return 0;
		Contact contact = this.data.get(position);
		// Header items get their own type only while section headers are shown.
		if (mshowsectionheader) {
			if (contact.isHeader)
				return 1;
		}

		return 0;
	}
	
	public void setActionButtonVisible(final boolean actionbuttonvisible) {
		// The stored flag is the inverse of the visibility passed in.
		mhidebutton = !actionbuttonvisible;
	}

	@Override
	public Filter getFilter() {
		// Filtering is not offered through this adapter.
		return null;
	}

	public void setOnItemMenuClickListener(OnContactItemMenuSettingClickedListener listener) {
		monItemMenuSettingClickedListener = listener;
	}
	
	class ViewHolder {
		public long contactId;
		public int callid;
		public ImageButton contactlistitem_settingmenubutton; 
		ImageButton actionbutton;
		ImageView listviewseperator;
		TextView contactinfo;
		TextView extrainfofield;
		CheckBox checkbox;
		TextView contactName;
		ImageView mbadge;
		ImageView phonetypeimg;
	}

	class HeaderViewHolder {
		TextView searchitem_title;
	}

	class RecommendViewHolder {
		RdGridView mgridview;
	}

	/**
	 * Loads an app icon for a search result off the UI thread and applies it to the row that
	 * requested it.
	 */
	private class DownloadAppImageTask extends
			AsyncTask<Object, Integer, Drawable> {
		View storedview;
		long mContactId = -1L;
		int position = -1;

		@Override
		protected Drawable doInBackground(final Object... params) {
			Drawable drawable = null;
			try {
				this.position = (int) ((Integer) params[0]).intValue();
				this.storedview = (View) params[1];

				// Positions past the current data are skipped, because the list may have changed
				// since the task was queued.
				if (this.position >= SearchItemAdapter.this.data.size()) {
					return null;
				} else {
					final Contact contactitem = (Contact) SearchItemAdapter.this.data
							.get(this.position);
					if (contactitem == null)
						return null;

					LogPrint.LogOut("SearchItemAdapter",
							"DownloadAPPImageTask....doInBackground for contact "
									+ contactitem.displayname);
					this.mContactId = contactitem.contactid;
					final APPInfoItem search_appitem = contactitem.search_appitem;
					// The drawable is cached on the item, so each icon is loaded only once.
					if (search_appitem.mAppDrawable != null)
						drawable = search_appitem.mAppDrawable;
					else {
						// Type 1 loads the icon from the network and type 0 from the installed
						// package. Any other type leaves the drawable null, and the row then shows
						// the default photo.
						if (search_appitem.mAppItemType == 1) {
							search_appitem.mAppDrawable = Common
									.loadAppIconFromNet(
											SearchItemAdapter.this.context,
											search_appitem.mAppIconUri);
						} else if (search_appitem.mAppItemType == 0) {
							search_appitem.mAppDrawable = search_appitem.mAppInfo
									.loadIcon(SearchItemAdapter.this.context
											.getPackageManager());
						}

						drawable = search_appitem.mAppDrawable;
					}
				}
			} catch (final Exception e) {
			}
			return drawable;
		}

		@Override
		protected void onPostExecute(final Drawable result) {
			super.onPostExecute(result);
			this.setDrawable(result, this.position, this.storedview);
		}

		private void setDrawable(final Drawable drawable, final int position,
				final View view) {
			try {
				// By the time this runs the data may have shrunk or the view may be gone.
				if (SearchItemAdapter.this.data == null
						|| position >= SearchItemAdapter.this.data.size()
						|| view == null)
					return;

				final Contact contactitem = (Contact) SearchItemAdapter.this.data
						.get(position);

				final ViewHolder hoder = (ViewHolder) view.getTag();
				// Recycled rows may now show another contact. The icon is applied only if the
				// holder still belongs to the contact this task loaded.
				if (hoder.contactId != this.mContactId)
					return;

				// -1 marks a contact id that was never assigned, so nothing is drawn for it.
				if (contactitem.contactid != hoder.contactId
						|| contactitem.contactid == -1L)
					return;

				if (drawable != null) {
					try {
						hoder.mbadge.setImageDrawable(drawable);
					} catch (final Exception e) {
						hoder.mbadge.setImageDrawable(ContactPhotoLoader
								.getDefaultContactPhoto(
										SearchItemAdapter.this.context,
										SearchItemAdapter.this.mcurrentSkinResource,
										(String) contactitem.displayname,
										RD_Configuration.b_Config_use_rounded_contact_icon));
					} catch (final OutOfMemoryError r) {
						hoder.mbadge.setImageDrawable(ContactPhotoLoader
								.getDefaultContactPhoto(
										SearchItemAdapter.this.context,
										SearchItemAdapter.this.mcurrentSkinResource,
										(String) contactitem.displayname,
										RD_Configuration.b_Config_use_rounded_contact_icon));
					}
				} else {
					hoder.mbadge
							.setImageDrawable(ContactPhotoLoader
									.getDefaultContactPhoto(
											SearchItemAdapter.this.context,
											SearchItemAdapter.this.mcurrentSkinResource,
											(String) contactitem.displayname,
											RD_Configuration.b_Config_use_rounded_contact_icon));
				}
			} catch (final Exception e) {
				LogPrint.LogException("SearchItemAdapter", e);
				LogPrint.LogOut("SearchItemAdapter", e.getMessage());
			}
		}
	}

	/**
	 * Looks up the photo id for a contact and then loads the photo bitmap off the UI thread.
	 */
	private class DownloadFavoriteImageTask extends
			AsyncTask<Object, Integer, Bitmap> {
		View storedview;
		long mContactId = -1L;
		int position = -1;

		@Override
		protected Bitmap doInBackground(final Object... params) {
			Bitmap bitmap = null;
			try {
				this.position = (int) ((Integer) params[0]).intValue();
				this.storedview = (View) params[1];

				if (this.position >= SearchItemAdapter.this.data.size()) {
					return null;
				} else {
					final Contact contactitem = (Contact) SearchItemAdapter.this.data
							.get(this.position);

					if (contactitem == null)
						return null;

					LogPrint.LogOut("SearchItemAdapter",
							"DownloadImageTask....doInBackground for contact "
									+ contactitem.displayname);

					this.mContactId = contactitem.contactid;
					/** Get the photo id on PHOTO table with main tabel id */
					contactitem.photo_id = (int) ContactData.getInstance(
							SearchItemAdapter.this.context)
							.DB_Photo_get_PhotoId_On_Contact(
									SearchItemAdapter.this.context,
									this.mContactId);

					bitmap = ContactPhotoLoader.getPhotoOnPhotoId(
							SearchItemAdapter.this.context,
							contactitem.photo_id);
				}
			} catch (final Exception e) {
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(final Bitmap result) {
			super.onPostExecute(result);
			this.setBitmap(result, this.position, this.storedview);
		}

		private void setBitmap(final Bitmap bitmap, final int position,
				final View view) {
			try {
				if (SearchItemAdapter.this.data == null
						|| position >= SearchItemAdapter.this.data.size()
						|| view == null)
					return;

				final Contact contactitem = (Contact) SearchItemAdapter.this.data
						.get(position);

				final ViewHolder hoder = (ViewHolder) view.getTag();
				// Same recycled-view guard as the app icon task.
				if (hoder.contactId != this.mContactId)
					return;

				if (contactitem.contactid != hoder.contactId
						|| contactitem.contactid == -1)
					return;
				
				if (bitmap != null) {
					try {
						hoder.mbadge
								.setImageDrawable(ContactPhotoLoader
										.getRoundedDrawableForBitmap(
												SearchItemAdapter.this.mcurrentSkinResource,
												bitmap));
					} catch (final Exception e) {
						hoder.mbadge
								.setImageDrawable(ContactPhotoLoader
										.getDefaultContactPhoto(
												SearchItemAdapter.this.context,
												SearchItemAdapter.this.mcurrentSkinResource,
												(String) contactitem.displayname,
												RD_Configuration.b_Config_use_rounded_contact_icon));
					} catch (final OutOfMemoryError r) {
						hoder.mbadge
								.setImageDrawable(ContactPhotoLoader
										.getDefaultContactPhoto(
												SearchItemAdapter.this.context,
												SearchItemAdapter.this.mcurrentSkinResource,
												(String) contactitem.displayname,
												RD_Configuration.b_Config_use_rounded_contact_icon));
					}
				} else {
					hoder.mbadge
							.setImageDrawable(ContactPhotoLoader
									.getDefaultContactPhoto(
											SearchItemAdapter.this.context,
											SearchItemAdapter.this.mcurrentSkinResource,
											(String) contactitem.displayname,
											RD_Configuration.b_Config_use_rounded_contact_icon));
				}
			} catch (final Exception e) {
				LogPrint.LogException("SearchItemAdapter", e);
				LogPrint.LogOut("SearchItemAdapter", e.getMessage());
			}
		}
	}

	/**
	 * Resolves the contact behind a call or SMS history row, then hands its photo id to the shared
	 * photo loader.
	 */
	private class DownloadImageTask extends AsyncTask<Object, Integer, Integer> {
		long callid = -1L;
		int position = -1;
		View storedview;

		@Override
		protected Integer doInBackground(final Object... params) {
			Integer photo = null;

			try {
				this.position = (int) ((Integer) params[0]).intValue();
				LogPrint.LogOut("SearchItemAdapter",
						" The position to load picture is " + this.position);
				this.storedview = (View) params[1];

				if (this.position >= SearchItemAdapter.this.data.size()) {
					return null;
				} else {
					final Contact contactitem = (Contact) SearchItemAdapter.this.data
							.get(this.position);

					if (contactitem == null
							|| contactitem.historyitem == null)
						return null;

					final CallSMSHistoryItem history = contactitem.historyitem;
					if (history == null)
						return null;

					this.callid = (long) history.callid;
					// The lookup runs only once per history item. contact_id_checked is set
					// afterwards, even when no contact is found.
					if (-1L == history.contactid
							&& history.contact_id_checked == false) {
						LogPrint.LogOut("SearchItemAdapter",
								"Checking Contact ID for position [" + position
										+ "] call id = " + history.callid
										+ " history.phonenumber = "
										+ history.phonenumber);
						// The in-memory phone-number map is checked first. The database is queried
						// only on a miss.
						ContactField fields_of_mainRecord = ContactData
								.getInstance(SearchItemAdapter.this.context).phone_contact_map
								.get(history.phonenumber);
						if (fields_of_mainRecord == null) {
							LogPrint.LogOut("SearchItemAdapter",
									"Did not find Phone number in phone_contact_map table !!!!!!!!!");
							fields_of_mainRecord = ContactData.getInstance(
									SearchItemAdapter.this.context)
									.DB_Contact_getContactIDBasedOnPhoneNumber(
											SearchItemAdapter.this.context,
											history.phonenumber, 2);
							if (fields_of_mainRecord != null) {
								history.contactid = fields_of_mainRecord.contactid;
								history.photo_id = fields_of_mainRecord.photo_id;
								contactitem.contactid = (int) history.contactid;
								contactitem.photo_id = history.photo_id;

							} else {
								// Numbers without a contact share one placeholder with id 0.
								// Caching it stops later rows from querying the database again for
								// the same number.
								if (SearchItemAdapter.this.mEmptyContactField == null)
									SearchItemAdapter.this.mEmptyContactField = new ContactField();

								fields_of_mainRecord = SearchItemAdapter.this.mEmptyContactField;
								fields_of_mainRecord.contactid = 0;
								fields_of_mainRecord.photo_id = 0;

								history.contactid = (long) 0;
								history.photo_id = 0;
								contactitem.contactid = 0;
								contactitem.photo_id = 0;
							}

							// Both found and not-found results are cached under the phone number.
							ContactData.getInstance(SearchItemAdapter.this.context).phone_contact_map
									.put(history.phonenumber,
											fields_of_mainRecord);
						} else {
							LogPrint.LogOut("SearchItemAdapter",
									"Find Phone number in phone_contact_map table !!!!!!!!!");
							history.contactid = fields_of_mainRecord.contactid;
							history.photo_id = fields_of_mainRecord.photo_id;
							contactitem.contactid = (int) history.contactid;
							contactitem.photo_id = history.photo_id;
						}

						history.contact_id_checked = true;
					}
					photo = history.photo_id;
				}

				return photo;
			} catch (final Exception e) {

			}

			return photo;
		}

		@Override
		protected void onPostExecute(final Integer result) {
			super.onPostExecute(result);

			this.setBitmap(result, this.position, this.storedview);
		}

		private void setBitmap(final Integer photoid, final int position,
				final View view) {
			try {
				if (SearchItemAdapter.this.data == null
						|| position >= SearchItemAdapter.this.data.size()
						|| view == null)
					return;

				final Contact contactitem = (Contact) SearchItemAdapter.this.data
						.get(position);

				// Rows without history, and rows of these matched_type values, get no photo from
				// this task.
				if (contactitem == null
						|| contactitem != null
						&& contactitem.historyitem == null
						|| contactitem.matched_type == 65536
						|| contactitem.matched_type == 131072
						|| contactitem.matched_type == 262144
						|| contactitem.matched_type == 268435456) {
					return;
				}

				final CallSMSHistoryItem history = contactitem.historyitem;

				final ViewHolder hoder = (ViewHolder) view.getTag();
				// Rows whose holder has no call id, or a call id other than this task's, have been
				// recycled and are left alone.
				if (hoder.callid == -1 || hoder.callid != this.callid)
					return;

				if (history.callid != hoder.callid
						|| history.contactid == -1L)
					return;

				if (RD_Configuration.b_Config_showcontacticon) {
					// A badge is loaded only while it is still pending. It is removed afterwards,
					// so one view is not loaded twice.
					if (SearchItemAdapter.this.pendingviewlist
							.contains(hoder.mbadge)) {
						SearchItemAdapter.this.mPhotoLoader.loadPhoto(
								(ImageView) hoder.mbadge,
								(int) history.photo_id,
								(String) history.cachedname);
						SearchItemAdapter.this.pendingviewlist
								.remove((ImageView) hoder.mbadge);
					}
				} else
					hoder.mbadge.setVisibility(View.GONE);

			} catch (final Exception e) {
				LogPrint.LogException("SearchItemAdapter", e);

				LogPrint.LogOut("SearchItemAdapter", e.getMessage());
			}
		}
	}
}

/*
 * Shows one contact's details. onCreate takes a skin code, contact id and lookup key from the
 * launching Intent and finds the Contact in the ContactData singleton's map. It then fills a
 * badge, a name view and a ListView for each kind of field, hiding every list that is empty.
 * Theming runs in two passes through applyTheme: before setContentView to pick the window theme,
 * and after the views exist to color or paint the root layout. A background HandlerThread is
 * started in onCreate and quit in onDestroy, and the email button lets the user pick one of the
 * contact's addresses to send to.
 */
package belvenex.rocketdial.pro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.QuickContactBadge;
import android.widget.TextView;

import belvenex.rocketdial.pro.Adapters.ContactInfoAdapter;
import belvenex.rocketdial.pro.data.ContactData;
import belvenex.rocketdial.pro.datatypes.Contact;
import belvenex.rocketdial.pro.datatypes.ContactField;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ViewContactInfo extends Activity {
protected Contact contact;

private Button	callButton, smsButton, emailButton;
private TextView displayNameView ;
private QuickContactBadge contactBadge;
private LinearLayout layout;

ViewContactInfo activity;

/**
 * Holds ContactField entries; the email dialog casts each one and reads its data1. Set from
 * contact.emailinfolist in onCreate.
 */
ArrayList emailAddresses;

/**
 * Started in onCreate and quit in onDestroy; threadHandler is bound to its looper.
 */
private HandlerThread handlerThread;
private Handler threadHandler;
private Handler uiHandler;
private String skin;
private ListView phoneList, emailList, addressList, imList, noteList, companiesList, eventsList, websitesList;
private ContactInfoAdapter  phoneAdapter, emailAdapter, addressAdapter, imAdapter, noteAdapter, companiesAdapter, eventsAdapter, websitesAdapter;
private int contactId;
private String lookupKey;
/**
 * The same number as contactId widened to long; used for both the badge lookup URI and the photo
 * URI.
 */
private long contactUriId;
/**
 * Called twice by onCreate, and skin must already be non-null. With beforeContent true it only
 * calls setTheme: skins 1 and 2 get the dark theme, 3 the light one, and any other value sets
 * nothing. With false it finds the root layout and sets a base color by skin. The app-wide
 * background setting from ContactData may then override that: type 2 applies a stored color, type
 * 3 loads an image from a URI, and anything else keeps the skin color.
 */
private void applyTheme(boolean beforeContent) {
	
	if(beforeContent) {
		if(skin.equals("1")) {
			setTheme(android.R.style.Theme_Black);
		} else if(skin.equals("2")) {
			setTheme(android.R.style.Theme_Black);
		} else if(skin.equals("3")) {
			setTheme(android.R.style.Theme_Light);
		}
	} else {
    layout = (LinearLayout) findViewById(R.id.contactinfo_layout);
	if(skin.equals("1")) {
		layout.setBackgroundColor(Color.parseColor("#303030"));
				
		
	} else if(skin.equals("2")) {
		layout.setBackgroundColor( Color.parseColor("#303030"));
	} else if(skin.equals("3")) {
		layout.setBackgroundColor(Color.parseColor("#cecfce"));
	}
	// The elapsed time only feeds the debug log below.
	long start = System.currentTimeMillis();
	switch(ContactData.getInstance(activity).FLASH_GetAppBackgroundTYPE(activity)){
				
				case 2://  Color
					int colorValue = ContactData.getInstance(activity).FLASH_GetAppBackgroundCOLOR(activity);
					// -99999 means no custom color is set
					if(colorValue != -99999) {
						layout.setBackgroundColor(colorValue);
					}
					break;
					
				case 3: // Background picture
				Uri mUri = ContactData.getInstance(activity).FLASH_GetAppBackgroundURI(activity) ;
				if(mUri != null ){
					// Only content URIs are loaded; a URI with any other scheme leaves the skin
					// color in place.
					if (mUri.getScheme().equals("content")) {
					ContentResolver cr = this.getContentResolver();
					Bitmap bitmap = null;
					try {
						
						
						// A read failure is only printed; bitmap stays null and the check below
						// keeps the previous background.
						bitmap = android.provider.MediaStore.Images.Media
						.getBitmap(cr, mUri);
					} catch (FileNotFoundException e) {
						
						e.printStackTrace();
					} catch (IOException e) {
						
						e.printStackTrace();
					}
					
					if (bitmap == null) {
						DebugLog.log("ViewContactInfo", "Mintent "
								+ " have extras, but bitmap of 'data ' is null");
						
					} else {
						DebugLog.log("ViewContactInfo", "Mintent "
								+ " have extras, and bitmap of 'data ' is valid");
						BitmapDrawable bmpDrawable = new BitmapDrawable(
								bitmap);
						
						layout
						.setBackgroundDrawable(bmpDrawable);
					}
					} 
				 }	
					break;
					// USE_DEFAULT
				default:
					break;
					
			}
	long end = System.currentTimeMillis();
	 DebugLog.log("ViewContactInfo", "Set Application Background used time ="+ (end - start));
	}
		
}

@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// Kept so the anonymous listeners and ContactData calls can refer to this activity.
	activity = this;
	// Must run before setContentView, which the framework requires for window features.
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	try {
		 Bundle extras = getIntent().getExtras();
		 // Without extras nothing past this point runs, so no content view is ever set.
		 if(extras != null) {
			 
				skin = extras.getString("APPLICATION_SKIN");
				if(skin == null) {
					// Defaults to skin "1" when the caller passes none, so the equals calls in
					// applyTheme never see null.
					skin = "1";
				}
				
					// Bundle.getInt returns 0 when CONTACTID is absent.
					contactId = extras.getInt("CONTACTID");
					contactUriId = contactId;
					lookupKey  = extras.getString("LOOKUPKEY");
				 
					DebugLog.log("ViewContactInfo", "Got Contact ID = " + contactId + " Lookup key = " +  lookupKey);
			  
					// Must precede setContentView, because setTheme only affects views inflated
					// afterwards.
					applyTheme(true);
					setContentView(R.layout.viewcontactinfo);
						
					// The map is looked up with a long key, so the int id is cast. A plain int
					// would autobox to Integer and not match a Long key.
					contact = ContactData.getInstance(activity).contactmap.get((long)contactId);
					if(contact  == null) {
						DebugLog.log("ViewContactInfo", "Can not find Contact for contactId " +  contactId);
						activity.finish();
					}
					
					
					handlerThread = new HandlerThread("mythread_contactinfo");
					handlerThread.start();
					threadHandler = new Handler(handlerThread.getLooper());
					
					ContactData.getInstance(activity).DB_UpdateContactData_onContactID(activity, contact, contactId, 0L);
					
					contactBadge = (QuickContactBadge)findViewById(R.id.contactinfo_badge);
					displayNameView = (TextView) findViewById(R.id.contactinfo_displayname);
					// The default picture is set first and is replaced below only if the contacts
					// provider returns a photo stream.
					contactBadge.setImageResource(R.drawable.ic_contact_picture);						                
					contactBadge.assignContactUri(ContactsContract.Contacts.getLookupUri(contactUriId, lookupKey));
					
					
					
					
					
					Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactUriId);
					// Returns null when the contact has no photo, which leads to the else branch
					// and keeps the default picture.
					InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(getContentResolver(), uri);
					  
					if (input != null) {
					    Bitmap photo = BitmapFactory.decodeStream(input);
					    contactBadge.setImageBitmap(photo);
					  } else {
						 
						  DebugLog.log("ViewContactInfo", "Photo not found ");
					  }
					
					displayNameView.setText(contact.displayname);
					
					
					//add call button
					callButton = (Button) findViewById(R.id.contactinfo_bottombar_call);
				//add email button
					emailButton = (Button) findViewById(R.id.contactinfo_bottombar_email);
				//	add sms button
					smsButton = (Button) findViewById(R.id.contactinfo_bottombar_sms);
					
					callButton.setOnClickListener(new OnClickListener(){

						@Override
						public void onClick(View v) {
							
						}
						
					});
					
					
					emailButton.setBackgroundResource(R.drawable.bottombar_mailbutton);
					// Hide the email button when the contact has no email address
					emailAddresses = contact.emailinfolist;
					// INVISIBLE rather than GONE keeps the button's space in the bottom bar, so
					// the other buttons do not shift.
					if(emailAddresses  == null || emailAddresses.size() == 0) {
						emailButton.setVisibility(View.INVISIBLE);
					} else {
						emailButton.setVisibility(View.VISIBLE);
					}
					emailButton.setOnClickListener(new OnClickListener(){

						@Override
						public void onClick(View v) {
	
							
						AlertDialog.Builder builder = new AlertDialog.Builder(activity);
						// The same emailAddresses list backs the dialog rows, so the click handler
						// below can use which as a direct index into it.
						final ContactInfoAdapter adapter = new ContactInfoAdapter(activity, emailAddresses);
						builder.setTitle(getString(R.string.liste_entry_chooser));
						builder.setCancelable(true);
						builder.setNegativeButton(getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
						      public void onClick(DialogInterface dialog, int which) {
						        dialog.cancel();
						      }
						    });
						builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
						      public void onClick(DialogInterface dialog, int which) {
						    	  DebugLog.log("RocketDial",
										"Will Dial Button on SenseMapFlip---- which:"
												+ which );
						    	  Intent it = new Intent();
									it.setAction(Intent.ACTION_SEND);
									// EXTRA_EMAIL takes a String array; here it holds only the
									// chosen address, taken from the ContactField's data1.
									it.putExtra(Intent.EXTRA_EMAIL, new String[] {
											((ContactField)emailAddresses.get(which)).data1,  });
									it.setType("plain/text");
									startActivity(it);
						    	   
						      }
						    });
							
							
							AlertDialog dialog = builder.create();
							dialog.show();
							
									
						}
						     
					});
					
					smsButton.setOnClickListener(new OnClickListener(){

						@Override
						public void onClick(View v) {
							
						}
						
					});
					
					
					
					
					
					
					
					
					

					
					
					//phone list
					phoneList = (ListView) findViewById(R.id.contactinfo_phonenumbers);
					// A raw ArrayList reused for each section below. Each list is shown with its
					// own ContactInfoAdapter only when it is non-null and non-empty; otherwise it
					// is set GONE and takes no space.
					ArrayList list =  contact.phonenumberlist;
					if(list != null && list.size() != 0) {
						DebugLog.log("ViewContactInfo", "Contact Has Phone list size: " +list.size());
						phoneList.setVisibility(View.VISIBLE);
						phoneAdapter =  new ContactInfoAdapter(activity, list);
						phoneList.setAdapter(phoneAdapter);
						
						
							
					} else {
						DebugLog.log("ViewContactInfo", "No Phone Number");
					phoneList.setVisibility(View.GONE);
					}
					
					//Email list
					emailList = (ListView) findViewById(R.id.contactinfo_emails);
					 list =  contact.emailinfolist;
					if(list != null && list.size() != 0) {
						DebugLog.log("ViewContactInfo", "Contact Has Email list size: " +list.size());
						emailList.setVisibility(View.VISIBLE);
						emailAdapter =  new ContactInfoAdapter(activity, list);
						emailList.setAdapter(emailAdapter);
						
				} else {
					DebugLog.log("ViewContactInfo", "No Email");
					emailList.setVisibility(View.GONE);
				}

					//Address List
					addressList = (ListView) findViewById(R.id.contactinfo_addresses);
					list =  contact.addressinfolist;
					if(list != null&& list.size() != 0) {
						DebugLog.log("ViewContactInfo", "Contact Has Address list size: " +list.size());
						addressList.setVisibility(View.VISIBLE);
						addressAdapter =  new ContactInfoAdapter(activity, list);
						addressList.setAdapter(addressAdapter);
						
				} else {
					DebugLog.log("ViewContactInfo", "No Address");
					addressList.setVisibility(View.GONE);
				}

					//add IM list
					imList =(ListView) findViewById(R.id.contactinfo_ims);
					list =  contact.IMinfolist;
					if(list != null && list.size() != 0) {
						DebugLog.log("ViewContactInfo", "Contact Has IM list size: " +list.size());
						imList.setVisibility(View.VISIBLE);
						imAdapter =  new ContactInfoAdapter(activity, list);
						imList.setAdapter(imAdapter);
					} else {
						DebugLog.log("ViewContactInfo", "No IM");
						imList.setVisibility(View.GONE);
					}

					//Notes and Nickname List
					noteList =	(ListView) findViewById(R.id.contactinfo_note_nickname);
					// A fresh list, so nicknames and notes are merged into one view without
					// changing the contact's own lists. Nicknames come first, and either source
					// may be null.
					list =  new ArrayList();
					if(contact.nicknamelist!= null) {
						list.addAll(contact.nicknamelist);
					}
					if(contact.notesinfolist != null) {
						list.addAll(contact.notesinfolist);
					}
					
					if(list.size()  == 0) {
						DebugLog.log("ViewContactInfo", "No NickName_Notes");
						noteList.setVisibility(View.GONE);
				} else {
					DebugLog.log("ViewContactInfo", "Contact Has NickName_Notes list size: " +list.size());
			    	noteList.setVisibility(View.VISIBLE);
					noteAdapter =  new ContactInfoAdapter(activity, list);
					noteList.setAdapter(noteAdapter);
				}

					// companies
					companiesList = (ListView) findViewById(R.id.contactinfo_companies);
					list =  contact.companyinfolist;
					if(list != null && list.size() != 0) {
						DebugLog.log("ViewContactInfo", "Contact Has Company list size: " +list.size());
						companiesList.setVisibility(View.VISIBLE);
						companiesAdapter =  new ContactInfoAdapter(activity, list);
						companiesList.setAdapter(companiesAdapter);
					} else {
						DebugLog.log("ViewContactInfo", "No Company");
						companiesList.setVisibility(View.GONE);
					}

					//events
					eventsList = (ListView) findViewById(R.id.contactinfo_events);
					list =  contact.eventinfolist;
					if(list != null && list.size() != 0) {
						DebugLog.log("ViewContactInfo", "Contact Has Events list size: " +list.size());
						eventsList.setVisibility(View.VISIBLE);
						eventsAdapter =  new ContactInfoAdapter(activity, list);
						eventsList.setAdapter(eventsAdapter);
					} else {
						DebugLog.log("ViewContactInfo", "No Events");
						eventsList.setVisibility(View.GONE);
					}

					//website
					websitesList = (ListView) findViewById(R.id.contactinfo_websites);
					list =  contact.websiteinfolist;
					if(list != null && list.size() != 0) {
						DebugLog.log("ViewContactInfo", "Contact Has website  list size: " +list.size());
						
						websitesList.setVisibility(View.VISIBLE);
						websitesAdapter =  new ContactInfoAdapter(activity, list);
						websitesList.setAdapter(websitesAdapter);
					} else {
						DebugLog.log("ViewContactInfo", "No website ");
						websitesList.setVisibility(View.GONE);
					}


					// This second pass must run after setContentView, because it looks up
					// contactinfo_layout with findViewById.
					applyTheme(false);
					
				    // Created on the main thread, so it is bound to the UI looper; handleMessage
				    // does nothing with any message.
				    uiHandler = new Handler() {
						  @Override
						  public void handleMessage(Message msg) {
						  }
						};

					
		 	        
		 }
		
		
	} catch(Exception ex) {
		// Any exception during setup is only printed, which can leave the activity partly built.
		ex.printStackTrace();
	}
	
}



@Override
protected void onDestroy() {
	// handlerThread is created only when extras are present and no earlier step has thrown, so it
	// may still be null here.
	if (handlerThread != null) {
		handlerThread.quit();
	}
	super.onDestroy();
}

@Override
public boolean onCreateOptionsMenu(Menu menu) {
	super.onCreateOptionsMenu(menu);
	// Item id 1 is the id that onOptionsItemSelected matches; the label comes from RocketDial's
	// static resources.
	menu.add(0, 1, 0, RocketDial.mResource.getString(R.string.editcontact));
	return true;
}

@Override
public boolean onOptionsItemSelected(MenuItem item) {
	switch (item.getItemId()) {
		case 1:
			// Reports the edit item as handled; any other id returns false so the system can
			// process it.
			return true;
	}

	return false;
}

}

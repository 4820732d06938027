/*
 * Finds groups of contacts that look like duplicates and lists them so each group can be handed to
 * a merge screen. onCreate applies skin and locale and binds the views, then starts a worker
 * thread. That thread loads contacts through ContactUtil if needed, groups them by shared or
 * contained phone numbers and by identical names into the flat mListToShow, and posts message 1 to
 * the main-thread handler, which attaches SimilarItemAdapter and dismisses the progress dialog.
 * One middle row of each group carries a button that passes the group through a static field to
 * NameCombine or PhoneCombine. onActivityResult then removes that group's rows on success. Theme
 * setup runs in two stages around view binding: the early stage picks resources and the late stage
 * paints backgrounds.
 */
package belvenex.rocketdial.pro.contactmerge;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import belvenex.rocketdial.pro.BdLocale;
import belvenex.rocketdial.pro.R;
import belvenex.rocketdial.pro.RocketDial;
import belvenex.rocketdial.pro.data.ContactData;
import belvenex.rocketdial.pro.data.RD_Configuration;
import belvenex.rocketdial.pro.utils.ContactPhotoLoader;
import belvenex.rocketdial.pro.utils.LogPrint;
import belvenex.rocketdial.pro.utils.RD_Lan_Resource;
import belvenex.rocketdial.pro.utils.RD_Skin_Resource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class  ContactMergeSimilar extends Activity{
	
	/**
	 * Set to this activity in onCreate, so the worker runnable and the anonymous listeners can use
	 * it as a Context.
	 */
	private ContactMergeSimilar self;
	
	private static final String		TAG = "ContactMergeSimilar";
		
	private ProgressDialog progressDialog;
	
	/**
	 * Topbar
	 */
	private ViewGroup mcallloginfo_topbar;
	
	private ViewGroup contactmergemainentry_layout;
	
	
	/**
	 * Kept as a field so the decoded background image stays referenced while the layout uses it;
	 * it stays null if decoding fails.
	 */
	private Bitmap mBackgroundBitmap;

	private TextView contactmerge_hand_header;
	Button later;
	
	ListView  lv;
	
	/**
	 * Set when a group button is clicked; name_set holds the name group and phone_set the phone
	 * group last handed to a merge screen.
	 */
	HashSet name_set;
	HashSet phone_set;
	/**
	 * The _tmp copies are what onActivityResult walks to remove the merged contacts from the list.
	 */
	HashSet name_set_tmp;
	HashSet phone_set_tmp;

	/*
	 * Phone Match
	 */
	HashMap hashSet_PhoneMatch = new HashMap();
	/*
	 * Name Match
	 */
	HashMap hashSet_NameMatch = new HashMap() ;
	
	
	/**
	 * Flat list of all rows; each group's members sit in consecutive positions. The worker thread
	 * fills it before the adapter is created, and the adapter shows this same list object.
	 */
	ArrayList<Contact_Merge> mListToShow= new ArrayList<Contact_Merge>();
	/**
	 * One count per phone-set or name group, in the order the groups were appended to mListToShow.
	 */
	ArrayList<Integer> groupKey = new ArrayList<Integer>();
	
	SimilarItemAdapter mSimilarItemAdapter;
	
	/**
	 * Created during activity construction on the main thread, so handleMessage runs on the UI
	 * thread even though the worker sends the message.
	 */
	private Handler mHandler = new Handler()
	{
        @Override
        public void handleMessage(Message msg)
        {
        	
            switch (msg.what)
            {            	
            // Sent once by the worker after grouping ends, so the adapter only ever sees the
            // finished list.
            case 1:
            	//fill out the list
            	mSimilarItemAdapter = new SimilarItemAdapter(ContactMergeSimilar.this,mListToShow, groupKey);
            	lv.setAdapter(mSimilarItemAdapter);
            	
            	// Safe to dismiss here: the message is handled on the main thread, so it cannot
            	// run before onCreate has returned and assigned progressDialog.
            	progressDialog.dismiss();
            	setProgressBarIndeterminateVisibility(false);
            	// A run that finds no group of two or more leaves the list empty and shows a short
            	// toast instead.
            	if(mListToShow==null || mListToShow.size()==0)
            		Toast.makeText(self, RocketDial.mResource.getString(R.string.message_no_contacts_to_merge), Toast.LENGTH_SHORT).show();
            	break;
            }
        }       
	};
	

	
	// Groups the contacts by identical name and by identical or contained phone numbers
	Runnable runnable = new Runnable()
	{	
		@Override
		public void run()
		{
			
			HashMap hashNonMergedContacts = new HashMap();
			
			// Contact loading runs on this worker thread, not the UI thread, and only when
			// ContactUtil has not loaded the contacts yet.
			if(ContactUtil.bContactsLoaded == false)
			{
				ContactUtil.readAllContacts(self);				
			}

			Iterator iterator = ContactUtil.not_duplicated_contact_hash.entrySet().iterator();
			while(iterator.hasNext())
			{
				Map.Entry en = (Map.Entry) iterator.next();
				HashSet ph = (HashSet)en.getValue();

				Iterator hash_phone_iterator = ph.iterator();
				while(hash_phone_iterator.hasNext())
				{
					Contact_Merge contact = (Contact_Merge) hash_phone_iterator.next();
					
					// Contacts with an empty phone string take part in neither name grouping nor
					// phone grouping.
					if(contact.getPhoneString().equals("") == false)
					{
						// Only the first contact seen for a name is also entered into the phone
						// map; later contacts with the same name go only into that name's set.
						// This keeps a same-name contact from also appearing in a phone group.
						if(hashSet_NameMatch.get((String)contact.getName()) == null)
						{
							//不存在
							HashSet hs = new HashSet();
							hs.add(contact);
							hashSet_NameMatch.put(contact.getName(), hs);
							
							if(hashSet_PhoneMatch.get((String)contact.getPhoneString())== null)
							{
								HashSet hs1 = new HashSet();
								hs1.add(contact);
								hashSet_PhoneMatch.put(contact.getPhoneString() , hs1);
							}
							else
							{
								HashSet hs1 = (HashSet)hashSet_PhoneMatch.get((String)contact.getPhoneString());
								hs1.add(contact);
								hashSet_PhoneMatch.put((String)contact.getPhoneString(),hs1);
							}
						}
						else
						{
							//存在
							HashSet hs1 = (HashSet)hashSet_NameMatch.get((String)contact.getName());
							// The set is mutated in place; the put stores the same set again under
							// the same key.
							hs1.add(contact);
							hashSet_NameMatch.put((String)contact.getName(),hs1);
						}
					}	
				
				}
				
			}	
		
			
			{        	
            	//某一手机号码同时与多个手机号码的 
            	Iterator phone_same = hashSet_PhoneMatch.entrySet().iterator();
            	
            	
            	// Collects contacts whose exact phone string nobody else shares; the loops below
            	// try to attach them to groups by substring matching.
            	ArrayList<Contact_Merge> phone_alone = new ArrayList<Contact_Merge>();
        		while(phone_same.hasNext())
        		{
        			java.util.Map.Entry entry = (java.util.Map.Entry)phone_same.next();
        			
        			HashSet hs = (HashSet)entry.getValue();
        			// Entries with two or more contacts form exact-phone groups and are handled in
        			// the next loop.
        			if(         			
            			hs.size() ==1)
            		{
            			Iterator del = hs.iterator();
            			Contact_Merge temp = (Contact_Merge) del.next();
            			phone_alone.add(temp);
            		
            		}
        			
        		}
        		
            	// New keys are collected here and merged after the loop, because adding keys to
            	// hashSet_PhoneMatch while iterating its entry set would throw
            	// ConcurrentModificationException.
            	HashMap buttonGroups = new HashMap();
            	Iterator phone_same2 = hashSet_PhoneMatch.entrySet().iterator();
            	while(phone_same2.hasNext())
        		{
            		int count = 0;
            	   java.util.Map.Entry entry = (java.util.Map.Entry) phone_same2.next();
        		   HashSet hs = (HashSet) entry.getValue();        
        		   
        		   if(hs.size()>1)
        		   {        			  
        			   Iterator ite = hs.iterator();
        			   // Index where this group starts in mListToShow; used with the new size to
        			   // find the group's middle row.
        			   int tmp = mListToShow.size();
        			   Contact_Merge temp = null;
        			   while(ite.hasNext())
        			   {
        					temp = (Contact_Merge) ite.next();
        					Iterator it=phone_alone.iterator();
        					while(it.hasNext())
        					{ 
        						Contact_Merge del = (Contact_Merge) it.next();
        						// One phone containing the other counts as a match, e.g. "1234"
        						// inside "5551234". A matched lone contact is listed just before
        						// the member that claimed it and removed from phone_alone, so no
        						// later group can claim it.
        						if(temp.getPhoneString().indexOf(del.getPhoneString())!=-1 || del.getPhoneString().indexOf(temp.getPhoneString())!=-1)
        						{
        							mListToShow.add(del);
        							it.remove();
        						}       					
            				          						
            				}
        							
        					mListToShow.add(temp);
        					// count tallies only the set members, not the lone contacts pulled in
        					// above.
        					count++;
        			   }
        			   // The last member listed in set iteration order gets its catalog bar shown
        			   // in getView.
        			   temp.setVisible(true);
        			   groupKey.add(count);
        			   // Middle row of the span just appended. Example: tmp = 4 and three rows
        			   // added gives size 7, so j = (4 + 7 - 1) / 2 = 5, the centre of positions 4
        			   // to 6.
        			   int j = (tmp+ mListToShow.size()-1)/2;
        			   Contact_Merge con = mListToShow.get(j);
        			   // The middle row may be a pulled-in lone contact with a different phone
        			   // string, so the group is also keyed by that row's phone. The button click
        			   // looks the group up by that key.
        			   buttonGroups.put(con.getPhoneString(), hs);
        			   // The flag makes getView show the merge button on this row; the phone mark
        			   // makes the click open NameCombine with the phone group.
        			   con.setFlag(true);
        			   con.setPhone(true);
        		   }
        		   else
        		   {
        			   // Single-contact entries are dropped from the map; those contacts now
        			   // survive only in phone_alone, for the pairing pass below.
        			   phone_same2.remove();
        		   }
        		}
            	// Merges in the keys of the middle rows, so every button click on a phone-group
            	// row finds its set.
            	hashSet_PhoneMatch.putAll(buttonGroups);
            	
            	// Second pass: lone contacts whose phones contain one another form their own
            	// groups, e.g. "5551234" and "1234".
            	Iterator it=phone_alone.iterator();
            	while(it.hasNext())
				{ 
            		 Contact_Merge del = (Contact_Merge) it.next();
            		 boolean flag = false;
            		 // Start index of this group, for the middle-row calculation below.
            		 int cou = mListToShow.size();
            		 HashSet hs = new HashSet();
            		 Iterator it1=phone_alone.iterator();
            		 while(it1.hasNext())
            		 {
            			 Contact_Merge del1 = (Contact_Merge) it1.next();
            			 // Reference comparison skips only the contact being matched itself.
            			 if(del!=del1)
            			 {
            				 if(del.getPhoneString().indexOf(del1.getPhoneString())!=-1 || del1.getPhoneString().indexOf(del.getPhoneString())!=-1)
            				 {
            					 // Matched partners are listed but left in phone_alone, so when
            					 // their own turn comes they can start a group that lists del-like
            					 // partners again.
            					 mListToShow.add(del1);
            					
            					 flag = true;
            					 hs.add(del1);
            				 }       					
            					
            			 }
            		 }
            		 // The anchor contact is listed last, after its partners, and gets the catalog
            		 // bar.
            		 if(flag)
            		 {
                		del.setVisible(true);
                		mListToShow.add(del);
                		hs.add(del);
                		// Same middle-row rule as above. Example: cou = 10 and partner plus anchor
                		// bring the size to 12, so j = (12 + 10 - 1) / 2 = 10.
                		int j =(mListToShow.size()+cou-1)/2;
                		Contact_Merge con = (Contact_Merge) mListToShow.get(j);
                		// Writing straight into hashSet_PhoneMatch is fine here because that map
                		// is not being iterated in this loop.
                		hashSet_PhoneMatch.put(con.getPhoneString(), hs);
                		 con.setFlag(true);
 	        			   con.setPhone(true);
                		// Removes the anchor, so later inner scans no longer match against it.
                		it.remove();
                		              		
            		 }          		          		
				}
            	
           	}
       
       		{        	
           		//某一名字相同同时有多个手机号码不同的
           		Iterator name_same = hashSet_NameMatch.entrySet().iterator();
           		// Name groups are appended after all phone groups, so the list shows phone groups
           		// first and name groups at the end.
           		while(name_same.hasNext())
           		{
           			int count = 0;
           		   java.util.Map.Entry entry = (java.util.Map.Entry) name_same.next();
       		   	   HashSet hs = (HashSet) entry.getValue();        
       		   
       		   	   // Only names with two or more contacts form a group; every member is listed in
       		   	   // set iteration order.
       		   	   if(hs.size()>1)
       		   	   {
       		   		   Iterator del = hs.iterator();
           			   int tmp = mListToShow.size();
           			   Contact_Merge temp=null;
           			   while(del.hasNext())
           			   {
           				   temp = (Contact_Merge) del.next();
           				  mListToShow.add(temp);//为了给每个list添加标签
            				  count++;
           			   }
           			   
	    			   temp.setVisible(true);
	    			   groupKey.add(count);
	    			   
	    			   // Middle row of the name group. Example: tmp = 7 and three members gives j
	    			   // = (7 + 10 - 1) / 2 = 8.
	    			   int j = (tmp+mListToShow.size()-1)/2;
	    			   Contact_Merge con = mListToShow.get(j);
	    			   con.setFlag(true);
	    			   // Marks the row so its button opens PhoneCombine with the name set, looked
	    			   // up by this row's name.
	    			   con.setName(true);    		                           		            			                    		          
       		   	   }
       		   	   else
       		   	   {
       	              	// Single-contact names are removed from the map, leaving only real groups.
       	              	name_same.remove();
       		   	   }	
           		}
           		
           	}
			
			// A delay of zero simply queues message 1 on the main thread after all lists and maps
			// are complete.
			ContactMergeSimilar.this.mHandler.sendEmptyMessageDelayed(1,0);
	        
		}
	};
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        
        // The layout is inflated before the theme and views are set up, because doFill and the
        // late theme stage look up views in it.
        setContentView(R.layout.contactmerge_hand);
        
        self = this;
        
        if(RD_Configuration.b_Config_EnableFullScreenMode)
        {
        	getWindow().setFlags(
        			WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        			WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        
		// Both requests are applied in turn, and the later NOSENSOR value is the one left in
		// effect.
		if(RD_Configuration.b_Config_EnableAutoRotation == false)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		}  
		
		// FLAG_HARDWARE_ACCELERATED exists only from API 11, hence the version check alongside the
		// setting.
		if(Build.VERSION.SDK_INT >= 11 && RD_Configuration.b_Config_UseHardwareAcceleration)
		{
			getWindow().setFlags(
	                  WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
	                  WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
		
		Intent intent = getIntent();
		if(intent !=null)
		{
			Bundle b = intent.getExtras();
			// All setup below depends on extras being present. Without them only the layout is
			// shown: no theme, views, grouping thread or dialog.
			if(b!=null)
			{
				mSkinUsed  = b.getString("APPLICATION_SKIN");
				
				if(mSkinUsed== null)
				{
					// A missing skin extra falls back to skin "1", the built-in one.
					mSkinUsed = "1";
				}
				
				/*
				 * Init Theme
				 * EarlyStage
				 */
				initApplicationTheme(true);
				
				/*
				 * Set Locale
				 */
				initApplicationLocale(false);
				
				/*
				 * Fill the gui
				 */
				doFill();
				
				/*
				 * Init Theme
				 * LateStage
				 */
				initApplicationTheme(false);
        				
        				// The thread is started before the dialog is shown, which is fine: the
        				// handler cannot process message 1 until onCreate returns.
        				Thread t = new Thread(runnable);
        				t.start();
          				
						// start a progress dialog
           				progressDialog = ProgressDialog.show(self,
           								RocketDial.mResource.getString(R.string.title_seachingsimilarcontacts),
           								RocketDial.mResource.getString(R.string.message_please_wait),
           								true,
           								false);
           				
			}
				
			
		}
		
		
    }
	 /**
	  * Merge screens report success with a result code equal to their request ID (1 for name, 2
	  * for phone); any other result leaves the list unchanged.
	  */
	 @Override
		public void onActivityResult(int requestCode, int resultCode, Intent intent) {			
			 switch(requestCode)
			 {
			 case REQUEST_ID_NAME_MERGE:
				 if(resultCode ==1)
					{
						Toast.makeText(this, RocketDial.mResource.getString(R.string.success), Toast.LENGTH_SHORT).show();
						// Removes every member of the group that was launched; rows are matched
						// with equals, so the same Contact_Merge objects that were handed to the
						// merge screen are removed.
						Iterator itor = name_set_tmp.iterator();
						while(itor.hasNext())
						{
							Contact_Merge con = (Contact_Merge) itor.next();
							mListToShow.remove(con);
						}
						// The adapter holds mListToShow itself, so notifying it is enough to
						// redraw without the removed rows.
						mSimilarItemAdapter.notifyDataSetChanged();
					}
				 break;
			 case REQUEST_ID_PHONE_MERGE:
				 if(resultCode ==2)
					{
						Toast.makeText(this, RocketDial.mResource.getString(R.string.success), Toast.LENGTH_SHORT).show();
						Iterator itor = phone_set_tmp.iterator();
						while(itor.hasNext())
						{
							Contact_Merge con = (Contact_Merge) itor.next();
							mListToShow.remove(con);
						}
						mSimilarItemAdapter.notifyDataSetChanged();
					}
				 break;
			 }						
		}
    
	private Context mLanguageContext;
	private String mLocale;
	private RD_Lan_Resource mResource;

	/**
	 * Reads the language preference ("SYSTEM" when unset), builds a language resource and installs
	 * it into the static RocketDial.mResource and RD_Configuration.mLocale. Other screens reading
	 * those statics see the new values too. Any exception is only logged.
	 */
	private void initApplicationLocale(boolean bUseOldSetting)
	{
		try
		{
			mLocale =PreferenceManager.getDefaultSharedPreferences(this).getString("list_language", "SYSTEM");
	
			//
			// recreate the Lan_resource and install it to RocketDial Resource
			//
			mResource = new RD_Lan_Resource(getResources().getAssets(), 
					getResources().getDisplayMetrics(),
					getResources().getConfiguration());
			
			RD_Configuration.mLocale = mLocale;
			// doFill and the progress dialog read strings through this static, so this must run
			// before them.
			RocketDial.mResource = mResource;
			
			RD_Lan_Resource.setBaseResource(getResources());
			
			mLanguageContext = getApplicationContext();
	
			
			BdLocale locale = new BdLocale();
			// Applies the chosen locale to this activity through BdLocale.
			locale.initApplicationLocale(self, mLocale, mLanguageContext, false);					
		}
		catch (Exception e) {
			LogPrint.LogException(TAG, e);
		}		
	}
	
	private int mHeaderColor;
	private Context 		mDrawableContext;
	private String 			mSkinUsed;
	private int  mtopbarresource;
	private RD_Skin_Resource mSkinResource;
	private LinearLayout contactmerge_bottombar;
	/**
	 * Called twice. With true it builds mSkinResource and picks theme, top bar drawable and header
	 * colour from mSkinUsed. With false it paints the top bar, bottom bar and main background,
	 * then applies any user background override.
	 */
	private void initApplicationTheme(boolean bearlytag)
	{
		try
		{		
		    if(bearlytag == true)
		    {
		        mSkinResource = new RD_Skin_Resource(getResources().getAssets(),
		                getResources().getDisplayMetrics(),
		                getResources().getConfiguration());

		        mSkinResource.setBaseResource(self.getResources());
		        mSkinResource.setCurrentResource(self.getResources(), null);
		        
		
		        // Default divider colour; only skin "6" replaces it below.
		        RD_Configuration.mListViewDividerColor = 0xFFFFFFFF;
		
		
		    	// Skins "1" to "9" are fixed; "1" uses this app's own resources, "2" to "9" load
		    	// resources from a separately installed theme package.
		    	if((mSkinUsed.equals("1")))
		    	{
		    	  self.setTheme(android.R.style.Theme_Holo);
		    	  
		    	  mtopbarresource = R.drawable.topbar2;
		          mHeaderColor = 0xFFFFFFFF;
		    	}
		    	else if(mSkinUsed.equals("2"))
		    	{
		    		String strPackagename = "inteligeen.rocketdial.theme.vitaminka";
		    		
		    		// createPackageContext throws NameNotFoundException when that package is
		    		// missing; the outer catch then falls back to skin "1".
		    		mDrawableContext = self.createPackageContext(strPackagename, 
		            		Context.CONTEXT_IGNORE_SECURITY);
		    		
		    		mSkinResource.setCurrentResource(mDrawableContext.getResources(), strPackagename);
		    		

		    		
		    		self.setTheme(android.R.style.Theme_Holo);
		    		
		    		mtopbarresource = R.drawable.topbar2;
		            mHeaderColor = 0xFFFFFFFF;
		    	}
		    	else if(mSkinUsed.equals("3"))
		    	{
		    		String strPackagename = "inteligeen.rocketdial.theme.origlight";
		    		
		    		mDrawableContext = self.createPackageContext(strPackagename, 
		            		Context.CONTEXT_IGNORE_SECURITY);
		    		
		    		mSkinResource.setCurrentResource(mDrawableContext.getResources(), strPackagename);
		  
		    		self.setTheme(android.R.style.Theme_Holo_Light);
		    		
		    		mtopbarresource = R.drawable.topbar2;
		            mHeaderColor = 0xFF000000;
		            
		            
		    	}
		    	else if(mSkinUsed.equals("4"))
		    	{
		    		
		    		String strPackagename = "inteligeen.rocketdial.theme.inkpainting";
		    		
		    		mDrawableContext = self.createPackageContext(strPackagename, 
		            		Context.CONTEXT_IGNORE_SECURITY);
		    		
		    		mSkinResource.setCurrentResource(mDrawableContext.getResources(), strPackagename);
		  
		    		self.setTheme(android.R.style.Theme_Holo_Light);
		    		
		    		mtopbarresource = R.drawable.topbar2;
		            mHeaderColor = 0xFF000000;
		           
		    	}
		    	else if(mSkinUsed.equals("5"))
		    	{
		    		
		    		String strPackagename = "inteligeen.rocketdial.theme.neonblack";
		    		
		    		mDrawableContext = self.createPackageContext(strPackagename, 
		            		Context.CONTEXT_IGNORE_SECURITY);
		    		
		    		mSkinResource.setCurrentResource(mDrawableContext.getResources(), strPackagename);
		  
			    	  self.setTheme(android.R.style.Theme_Holo);
			    	  mtopbarresource = R.drawable.topbar2;
			          mHeaderColor = 0xFFFFFFFF;
			          
		    	}
		    	else if(mSkinUsed.equals("6"))
		    	{
		    		
		    		String strPackagename = "inteligeen.rocketdial.theme.ukrdark";
	
		    		mDrawableContext = self.createPackageContext(strPackagename, 
		            		Context.CONTEXT_IGNORE_SECURITY);
		    		
		    		mSkinResource.setCurrentResource(mDrawableContext.getResources(), strPackagename);
		  
			    	self.setTheme(android.R.style.Theme_Holo_Light); 
			    	
			    	mtopbarresource = R.drawable.topbar2;
		            mHeaderColor = 0xFFFFFFFF;
		            
		            RD_Configuration.mListViewDividerColor = Color.parseColor("#d1dae1");
		            
		    	}
		    	else if(mSkinUsed.equals("7"))
		    	{
		    		
		    		String strPackagename = "inteligeen.rocketdial.theme.freshlight";
	
		    		mDrawableContext = self.createPackageContext(strPackagename, 
		            		Context.CONTEXT_IGNORE_SECURITY);
		    		
		    		mSkinResource.setCurrentResource(mDrawableContext.getResources(), strPackagename);
		  
			    	self.setTheme(android.R.style.Theme_Holo_Light);   
			    	
			    	mtopbarresource = R.drawable.topbar2;
		            mHeaderColor = 0xFF000000;
		               
		    	}
		    	else if(mSkinUsed.equals("8"))
		    	{		    		
		    		String strPackagename = "inteligeen.rocketdial.theme.ics";
		    		
		    		mDrawableContext = self.createPackageContext(strPackagename, 
		            		Context.CONTEXT_IGNORE_SECURITY);
		    		
		    		mSkinResource.setCurrentResource(mDrawableContext.getResources(), strPackagename);
		    	
		    		self.setTheme(android.R.style.Theme_Holo);
		    		
		    		mtopbarresource = R.drawable.topbar2;
		            mHeaderColor = 0xFFFFFFFF;
		           
		    	}
	    		else if(mSkinUsed.equals("9"))
		    	{		    		
		    		String strPackagename = "inteligeen.rocketdial.theme.spring";
		    		
		    		mDrawableContext = self.createPackageContext(strPackagename, 
		            		Context.CONTEXT_IGNORE_SECURITY);
		    		
		    		mSkinResource.setCurrentResource(mDrawableContext.getResources(), strPackagename);
			    	
		    		self.setTheme(android.R.style.Theme_Holo);
		    	  
		    		mtopbarresource = R.drawable.topbar2;
		            mHeaderColor = 0xFFFFFFFF;
		           
		    	}
		    	else
		    	{

		    		// Any other skin value uses the theme package chosen in RD_Configuration.
		    		mtopbarresource = R.drawable.topbar2;
		            
		    		String strPackagename = RD_Configuration.m_Config_SelectedThemePackageName ;
		
		    		//set theme and colors based on the selected theme package
		    		try {
		           		 // A NameNotFoundException here is only printed, leaving mDrawableContext
		           		 // unassigned. The next call then throws, and the outer catch applies the
		           		 // skin "1" fallback.
		           		 mDrawableContext = self.createPackageContext(strPackagename, 
		               			 Context.CONTEXT_IGNORE_SECURITY);
		           	} catch (PackageManager.NameNotFoundException e) {
		           		e.printStackTrace();
		           	}
		    		
		    		mSkinResource.setCurrentResource(mDrawableContext.getResources(), strPackagename);
		    		// Loads colour settings from the theme package into RD_Configuration;
		    		// mTopbarField_Color is read right after.
		    		RocketDial.LoadThemeConfigurations(self, mSkinResource, RD_Configuration.m_Config_SelectedThemePackageName);

		    		mHeaderColor = RD_Configuration.mTopbarField_Color;
		    		
		    	}
		    }
			else
			{
			    // Late stage: needs the inflated layout and the mSkinResource and mtopbarresource
			    // set by the early stage.
			    contactmergemainentry_layout = (ViewGroup) findViewById(R.id.contactmerge_hand_layout);            
	            
				/* Topbar configuration */
				if(mcallloginfo_topbar == null) mcallloginfo_topbar= (ViewGroup) this.findViewById(R.id.contactmerge_hand_topbar);
				// The top bar drawable comes through mSkinResource, so it reflects whichever
				// package the early stage selected.
				mcallloginfo_topbar.setBackgroundDrawable(mSkinResource.getDrawable(mtopbarresource));

				contactmerge_bottombar = (LinearLayout) findViewById(R.id.contactmerge_hand_footer);
	
				if(mSkinUsed.equals("1"))
				{
					contactmergemainentry_layout.setBackgroundResource(R.drawable.app_backgroundcolor_gradient);
					contactmerge_bottombar.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.tabhost_background));
				}
				else if(mSkinUsed.equals("2"))
				{
					contactmergemainentry_layout.setBackgroundDrawable(
		    				mSkinResource.getDrawable(R.drawable.applicationbackground));
		    		contactmerge_bottombar.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.tabhost_background));
				}
				else if(mSkinUsed.equals("3"))
				{
					contactmerge_bottombar.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.tabhost_background));
					contactmergemainentry_layout.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
				}
				else if(mSkinUsed.equals("4"))
				{
					contactmerge_bottombar.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.tabhost_background));
					contactmergemainentry_layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
				}
				else if(mSkinUsed.equals("5"))
				{
					contactmerge_bottombar.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.tabhost_background));
					contactmergemainentry_layout.setBackgroundDrawable(
		    				mSkinResource.getDrawable(R.drawable.applicationbackground));
				}
				else if(mSkinUsed.equals("6"))
				{
					contactmerge_bottombar.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.tabhost_background));
					contactmergemainentry_layout.setBackgroundColor(0xFFFFFFFF);
				}
				else if(mSkinUsed.equals("7"))
				{
					contactmerge_bottombar.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.tabhost_background));
					contactmergemainentry_layout.setBackgroundColor(0xFFFFFFFF);
				}
				else if(mSkinUsed.equals("8"))
				{
					contactmerge_bottombar.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.tabhost_background));
					contactmergemainentry_layout.setBackgroundDrawable(
		    				mSkinResource.getDrawable(R.drawable.applicationbackground));
				}
				else if(mSkinUsed.equals("9"))
				{
					contactmerge_bottombar.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.tabhost_background));
					contactmergemainentry_layout.setBackgroundDrawable(
		    				mSkinResource.getDrawable(R.drawable.applicationbackground));
				}
				else
				{
					contactmerge_bottombar.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.tabhost_background));
					// The theme package describes its window background: "0" is black, "1" a
					// colour string from windowbackground_value, "2" the applicationbackground
					// drawable. Any other value leaves the background unchanged.
					String type = mSkinResource.getString(R.string.windowbackground_type);
					if(type.equals("0")){
	
						contactmergemainentry_layout.setBackgroundDrawable( 
								new ColorDrawable(0xff000000));
					}
					else if(type.equals("1")){
	
						contactmergemainentry_layout.setBackgroundDrawable( 
								new ColorDrawable(Color.parseColor(mSkinResource.getString(R.string.windowbackground_value))) );
					}
					else if(type.equals("2")){
	
						contactmergemainentry_layout.setBackgroundDrawable(mSkinResource.getDrawable(R.drawable.applicationbackground));
					}
				}
								
				//
				//override the theme
				//
	            long old = System.currentTimeMillis();
	            
	            // A background the user chose overrides the theme: type 2 is a colour, type 3 an
	            // image URI, type 4 a fixed file; other types keep the theme background.
	            int  type = ContactData.getInstance(self).FLASH_GetAppBackgroundTYPE(self);
	            switch(type)
	            {
	            case 2:
	            	int color = ContactData.getInstance(self).FLASH_GetAppBackgroundCOLOR(self);
	            	// -99999 marks a missing colour, in which case the theme background stays.
	            	if(-99999 != color)contactmergemainentry_layout.setBackgroundColor(color);
	            	break;
	            case 3:	
	            	Uri uri = ContactData.getInstance(self).FLASH_GetAppBackgroundURI(self);
	            	if(uri!=null)setBackgroundonUri(uri);
	            	break;
	            case 4:
	            	setBackgroundonFileName("/sdcard/rocketdial/background.png");
	            	break;
	            default:
	            	break;
	            }
	            
	            long now = System.currentTimeMillis();
	            // Logs how long the background step took, in milliseconds.
	            LogPrint.LogOut(TAG, "Set Application Background used time ="+(now-old));       
	            
			}
		}
		catch(Exception e)
		{
		    // Only a failure in the early stage resets to skin "1" defaults; a failure in the late
		    // stage is just logged and leaves whatever was already painted.
		    if(bearlytag == true)
		    {
		        mSkinUsed = "1";
		        RD_Configuration.mListViewDividerColor = 0xFFFFFFFF;
		        
		        self.setTheme(android.R.style.Theme_Holo);
		        
		        mtopbarresource = R.drawable.topbar2;
		        mHeaderColor = 0xFFFFFFFF;

		    }
			LogPrint.LogException(TAG, e);
		}
	}
	
	/*
	 * User set the background to a bitmap
	 */
	private void setBackgroundonFileName(final String filename)
	{
		// A null name means there is no file to load, so the current background stays.
		if(filename == null)
		{
			//not clear what happened when file was not donwloaded, so return
			return;
		}
		
		try
		{		
			long start = System.currentTimeMillis();
			
			// Single-pass block, so decode errors, including OutOfMemoryError, are caught and
			// logged without leaving the method.
			do
			{
				try
				{
					//set up the real size of bitmap
					//
					Display getOrient = getWindowManager().getDefaultDisplay();
					{
						// The bitmap is bounded by the longer screen side, but at least 800.
						// Example: a 480x854 display gives 854; a 320x480 display gives 800.
						int maxlength = Math.max(getOrient.getWidth(), 
				    			 getOrient.getHeight());
				        maxlength = Math.max(800, maxlength);
				         
				         Uri uri = Uri.fromFile(new File(filename));
				         
				        //
				         //try to get a down size picture
				         //so when we call the mSkinResource.getDrawable, we don't waste memory
				         //
				         mBackgroundBitmap = ContactPhotoLoader.getBitmapThumbnail_OnURI_noAlpha(self,
				            		 uri, maxlength, false);
				         
				        if(mBackgroundBitmap!=null)
				        {
				            LogPrint.LogOut(TAG, "Decode Bitmap from File "+ filename + " successfully");				            
				        }     
					}					
				}
				catch(Exception e)
				{
					LogPrint.LogException(TAG, e);
				}
				catch(OutOfMemoryError oome)
				{
					LogPrint.LogOut(TAG, "OutofMemoryError happened");
				}
							
			}while(false);
			

			// On any decode failure the theme background set earlier stays in place.
			if(mBackgroundBitmap == null) 
			{
				LogPrint.LogOut(TAG, "Fail to set Background");
			}
			else
			{
				LogPrint.LogOut(TAG, "Set Background successfully");
				
				contactmergemainentry_layout.setBackgroundDrawable( 
						new BitmapDrawable(mBackgroundBitmap) );
			}
			
		}
		catch(Exception e1)
		{
			LogPrint.LogException(TAG, e1);
		}
	}
	
	private void setBackgroundonUri(Uri originalUri)
	{
		Uri uri = originalUri;
		// Only content URIs are loaded; other schemes leave the background unchanged.
		if (uri.getScheme().equals("content")) {
		    Bitmap bitmap = null;
		    
		    ContentResolver cr = getContentResolver();
		    try {
		        // Decodes the full image through MediaStore, without downscaling; missing files,
		        // I/O errors and out-of-memory are logged and leave bitmap null.
		        bitmap = MediaStore.Images.Media.getBitmap(cr, uri);
				
		    } catch (FileNotFoundException e) {
		        LogPrint.LogException(TAG, e);
		    } catch (IOException e) {
		    	LogPrint.LogException(TAG, e);
		    } catch (OutOfMemoryError e) {
		    	LogPrint.LogOut(TAG, "OutofMemoryError happened");
		    }
		    if (bitmap == null) {
		    	Log.v(TAG, "Mintent  have extras, but bitmap of 'data ' is null");
		    }
		    else
		    {    	            
				Log.v(TAG, "Mintent  have extras, and bitmap of 'data ' is valid");

				contactmergemainentry_layout.setBackgroundDrawable( 
						new BitmapDrawable(bitmap) );
			}
			
		}	
	}
	/**
	 * Binds the header text, list and close button; it must run after setContentView and after
	 * RocketDial.mResource is installed.
	 */
	private void doFill() {

		contactmerge_hand_header  = (TextView)findViewById(R.id.contactmerge_hand_header);
		{
			contactmerge_hand_header	.setText(RocketDial.mResource.getString(R.string.merge_possible_duplicated));
		}
		later = (Button)findViewById(R.id.contactmerge_hand_later);
		lv	=	(ListView)findViewById(R.id.contactmerge_hand_list);
		
		// Zero divider height, so rows of a group sit flush; groups are marked by the catalog bar
		// instead.
		lv.setDividerHeight(0);
		
		later.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Closes the screen without merging anything.
				self.finish();			
			}
		});
		
	}
	
	
	/**
	 * Caches the row views found at inflation, so recycled rows skip findViewById.
	 */
	class ViewHolder1 {
		TextView text;
		TextView line;
		TextView phone;
		ImageView ig;
		CheckBox checkBox;
		Button bt;
	}
	
	/**
	 * Each request code is also the result code that onActivityResult treats as success for that
	 * request.
	 */
	private static final int REQUEST_ID_NAME_MERGE = 1;
	public static final int REQUEST_ID_PHONE_MERGE = 2;
	
	/**
	 * Shows mListToShow one contact per row: catalog bar on the last member of each group, merge
	 * button on the flagged middle row.
	 */
	private class SimilarItemAdapter extends BaseAdapter
	{
		  private Context ctx = null;
		  private List list = null;
		  private List groupKey =null;

		private LayoutInflater mInflater;
		
			public SimilarItemAdapter(Context context, List list, List groupKey)
			{
				super();
				// Stores the caller's list itself, so removals made in onActivityResult show after
				// notifyDataSetChanged.
				this.list = list;
				ctx = context;
				this.groupKey = groupKey;
				
				mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}

			@Override
			public int getCount() {
				return this.list.size();
			}

			@Override
			public Object getItem(int arg0) {
				return  this.list.get(arg0);
			}

			@Override
			public long getItemId(int position) {

				// The position doubles as the row ID.
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup arg2) {

				ViewHolder1 holder;
				
				// Inflates and caches views only for a new row; recycled rows reuse the holder
				// stored in the tag.
				if (convertView == null) {
				    convertView = mInflater.inflate(R.layout.contactmerge_hand_item, null);
				    holder = new ViewHolder1();
				    
				    holder.text = (TextView) convertView.findViewById(R.id.addexam_list_item_text);
				    holder.phone = (TextView) convertView.findViewById(R.id.phone);
				    holder.line = (TextView) convertView.findViewById(R.id.contactitem_catalog);
				    holder.bt = (Button) convertView.findViewById(R.id.hand_bt);
				    
				    convertView.setTag(holder);
				} else {
				    holder = (ViewHolder1) convertView.getTag();
				}				
				final Contact_Merge con =(Contact_Merge) this.getItem(position);
				
				holder.phone.setText(con.getPhoneString());
				holder.text.setText(con.getName());
				
				holder.text.setTextColor(RD_Configuration.m_Config_ColorField_Important);
				holder.phone.setTextColor(RD_Configuration.m_Config_ColorField_LessImportant);

				// The bar drawable comes from the main RocketDial activity's skin resource, not
				// this screen's mSkinResource.
				holder.line.setBackgroundDrawable(
	            			RocketDial.self.mSkinResource.getDrawable(R.drawable.listview_headerbar));

				// Visibility is set on both branches because a recycled row may still show a bar
				// from its previous contact.
				if(con.isVisible())
				{
					holder.line.setVisibility(View.VISIBLE);
				}
				else
				{
					holder.line.setVisibility(View.GONE);
				}
				
				holder.bt.setVisibility(View.VISIBLE);
				
				// The listener is reattached on every bind, so a recycled row never keeps a
				// listener for a different contact.
				if(con.isFlag())
				{
					holder.bt.setVisibility(View.VISIBLE);
					holder.bt.setOnClickListener( new View.OnClickListener() {							

						@SuppressWarnings("unchecked")
						@Override
						public void onClick(View arg0) {									
							
							//跳到下一个界面
							if(con.isPhone())
							{
								
								
								// Looks up the group under this row's phone string; that key
								// exists because the grouping stored each group under its middle
								// row's phone.
								phone_set = (HashSet)hashSet_PhoneMatch.get((String)con.getPhoneString());
								
								phone_set_tmp = phone_set;
								
								Intent mIntent = new Intent(ContactMergeSimilar.this, NameCombine.class);
								// The group is handed over through a static field on NameCombine,
								// which is set before the activity starts.
								NameCombine.mHashSet = phone_set;
								startActivityForResult(mIntent,REQUEST_ID_PHONE_MERGE) ;
														        
							}
							// A row can be marked for both phone and name; then both merge screens
							// are started, one after the other.
							if(con.isName())
							{
								name_set = (HashSet)hashSet_NameMatch.get((String)con.getName());
								
								name_set_tmp = name_set;
								
								Intent mIntent = new Intent(ContactMergeSimilar.this, PhoneCombine.class);
								PhoneCombine.mHashSet = name_set;
								startActivityForResult(mIntent,REQUEST_ID_NAME_MERGE) ;	
								
							}					        					
													
						}
					});			
					
				}
				else
				{
					// Rows without the flag hide the button, which also clears a button left
					// visible on a recycled row.
					holder.bt.setVisibility(View.GONE);
				}
				
				return convertView;

			}		
	}
}

/*
 * Supplies the pages of the welcome pager: each page is inflated from one shared layout and filled
 * with text, image and button according to its position. Texts come from WelcomeScreen's static
 * language resource, so they follow the language chosen in the app. The last page hides the image
 * and shows a button whose job depends on the intent action passed in: with the guide action it
 * opens the user guide, otherwise it closes the welcome screen and may start SIM mode selection.
 * The page view itself serves as the key object, which destroyItem and isViewFromObject depend on.
 */
package belvenex.rocketdial.pro;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import belvenex.rocketdial.pro.utils.LogPrint;

public class WelcomeScreenTabPageAdapter extends PagerAdapter 
{
	public Context context;
	/**
	 * The default of 6 is always replaced by the constructor's tabnum.
	 */
	public int number_tabs = 6;
	public static final String TAG = "WelcomeScreenTabPageAdapter";
	/**
	 * Intent action of the hosting activity, possibly null; only page 5 reads it.
	 */
	private String action;
	
	  private class pageview
	  {
		  public String TAG;
		  public int viewid;
	  }
	    
	 

	  
	  /**
	   * context must be a WelcomeScreen, because the page-5 button handlers cast it to that type.
	   */
	  public WelcomeScreenTabPageAdapter(Context context,int tabnum,String action)
	  {
		  this.context = context;
		  this.number_tabs = tabnum;
		  this.action = action;
	  }
	  
	  @Override
	  public int getCount()
	  {
	    // Pages are created for positions 0 to number_tabs - 1; doFillPage fills only positions 0
	    // to 5.
	    return number_tabs;
	  }

	  
	  @Override
	  public Object instantiateItem(View collection, int position) 
	  {
		  // Uses the older View-based PagerAdapter overload; collection is cast to ViewPager, so a
		  // null or other container ends in the catch block.
		  LogPrint.LogOut(TAG, "Start to call instantiateItem for pos : " + position);
		  View tv = null;
		  try
		  {
			  if(collection == null)
			  {
				 LogPrint.LogOut(TAG, "collection is null");
			  }
			  
			  View profileview;
			  	 // The page is added at child index 0, not appended. destroyItem removes it from
			  	 // the pager again.
			  	 profileview = LayoutInflater.from(this.context).inflate(R.layout.welcomescreen_page_layout, null);
				 ((ViewPager) collection).addView(profileview,0);
			    	doFillPage(profileview,position);
			    tv = profileview;
		  }
		  catch(Exception e)
		  {
			  LogPrint.LogException(TAG, e);
		  }
		    // On failure null is returned as the key, and isViewFromObject then matches no page
		    // view.
		    return tv;
	  }
	  
	  private void doFillPage(View view, int position)
	  {
		LogPrint.LogOut(TAG, "doFillPage , position = "+ position);
		
		if(view == null)
		{
		    	LogPrint.LogOut(TAG, "doFillPage , view is NULL!!!");
		    	return;
		}
		
		// These ids must all exist in welcomescreen_page_layout; a missing one makes the setters
		// below throw, and instantiateItem catches that.
		TextView title = (TextView)view.findViewById(R.id.welcomescreen_page_title);
		ImageView img = (ImageView)view.findViewById(R.id.welcomescreen_page_img);
		TextView info1 = (TextView)view.findViewById(R.id.welcomescreen_page_info1);
		TextView info2 = (TextView)view.findViewById(R.id.welcomescreen_page_info2);
		Button button = (Button)view.findViewById(R.id.welcomescreen_page_start);
		
		switch(position)
		{
		    
			// Pages 0 to 4 follow one pattern: title, highlighted first text line, second text
			// line, a feature image, and the button hidden.
			case 0:
				title.setText(WelcomeScreen.mResource.getString(R.string.page_title_page0));
				img.setImageResource(R.drawable.welcome_powersearch);
				info1.setText(WelcomeScreen.mResource.getString(R.string.page_info1_page0));
				info2.setText(WelcomeScreen.mResource.getString(R.string.page_info2_page0));
				info1.setTextColor(Color.parseColor("#0bbdea"));
				button.setVisibility(View.GONE);
				break;
			case 1:
				title.setText(WelcomeScreen.mResource.getString(R.string.page_title_page1));
				info1.setText(WelcomeScreen.mResource.getString(R.string.page_info1_page1));
				info2.setText(WelcomeScreen.mResource.getString(R.string.page_info2_page1));
				info1.setTextColor(Color.parseColor("#0bbdea"));
				img.setImageResource(R.drawable.welcome_dialpadgesture);
				button.setVisibility(View.GONE);
				break;
			case 2:
				title.setText(WelcomeScreen.mResource.getString(R.string.page_title_page2));
				info1.setText(WelcomeScreen.mResource.getString(R.string.page_info1_page2));
				info2.setText(WelcomeScreen.mResource.getString(R.string.page_info2_page2));
				info1.setTextColor(Color.parseColor("#0bbdea"));
				img.setImageResource(R.drawable.welcome_othergestures);
				button.setVisibility(View.GONE);
				break;
			case 3:
				title.setText(WelcomeScreen.mResource.getString(R.string.page_title_page3));
				info1.setText(WelcomeScreen.mResource.getString(R.string.page_info1_page3));
				info2.setText(WelcomeScreen.mResource.getString(R.string.page_info2_page3));
				info1.setTextColor(Color.parseColor("#0bbdea"));
				img.setImageResource(R.drawable.welcome_apperances);
				button.setVisibility(View.GONE);
				break;
			case 4:
				title.setText(WelcomeScreen.mResource.getString(R.string.page_title_page4));
				info1.setText(WelcomeScreen.mResource.getString(R.string.page_info1_page4));
				info2.setText(WelcomeScreen.mResource.getString(R.string.page_info2_page4));
				info1.setTextColor(Color.parseColor("#0bbdea"));
				img.setImageResource(R.drawable.welcome_callerid);
				button.setVisibility(View.GONE);
				break;
			case 5:
			{
				try
				{
					title.setText(WelcomeScreen.mResource.getString(R.string.page_title_page5));
					info1.setText(WelcomeScreen.mResource.getString(R.string.message_whatsnew));
					info2.setText("");
					
					// The last page drops the image and leaves the second text line empty so the
					// "what's new" text and the button take its place.
					img.setVisibility(View.GONE);
					button.setVisibility(View.VISIBLE);
					button.setTextColor(Color.parseColor("#0bbdea"));
					
					// Only the guide action shows the user guide button; null or any other action,
					// including the upgrade action, shows the start button.
					if (action != null &&
									action.equals(WelcomeScreen.ACTION_GUIDE))
					{
						button.setText(WelcomeScreen.mResource.getString(R.string.userguide));
						
						button.setOnClickListener(new View.OnClickListener()
						{
							public void onClick(View view)
							{
								try
								{
									// Opens the guide through the hosting activity, which stays
									// open underneath.
									Intent browserIntent = new Intent(context, UserGuideWebView.class);
									((WelcomeScreen)context).startActivity(browserIntent);
								}
								catch (Exception e)
								{
									LogPrint.LogException(TAG, e);
								}
								
							}
						});
					}
					else
					{
						button.setText(WelcomeScreen.mResource.getString(R.string.start));
						
						button.setOnClickListener(new View.OnClickListener()
						{
							public void onClick(View view)
							{
								// The welcome screen is closed first; the SIM step below still
								// runs even if finish throws.
								try
								{
									((WelcomeScreen)context).finish();
								}
								catch (Exception e)
								{
									LogPrint.LogException(TAG, e);
								}

								// The SIM step needs the main RocketDial screen to be alive;
								// without it the button only closes this screen.
								if (RocketDial.self == null)
									return;
								
								SharedPreferences metttings_prefsname =RocketDial.self.getSharedPreferences("ROCKETDIAL2.6", 0);
					    		// SIMCONFIG_SHOWED makes SIM mode selection appear at most once;
					    		// after it is stored as true, later starts skip it.
					    		boolean isshowed = metttings_prefsname.getBoolean("SIMCONFIG_SHOWED", false);
					    		if(isshowed)
					    			return;
					        		
								// The flag is saved only after the selection is started, and
								// commit writes it synchronously.
								RocketDial.self.doAction_SelectSIMMode(true);
								SharedPreferences.Editor editor = metttings_prefsname.edit();
					        		editor.putBoolean("SIMCONFIG_SHOWED", true);
					        		editor.commit();
							}
						});
					}
				}
				catch (Exception e)
				{
					LogPrint.LogException(TAG, e);
				}
				break;
			}
			// Positions beyond 5 keep the layout's default content.
			default:
			break;
		}
	}

	/**
	 * Removes exactly the view that instantiateItem returned as the key.
	 */
	@Override
	public void destroyItem(View collection, int position, Object object) 
	{
		((ViewPager) collection).removeView((View) object);
	}

	 /**
	   * Determines whether a page View is associated with a specific key object
	   * as returned by instantiateItem(ViewGroup, int).
	   */
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Keys are the page views themselves, so identity comparison is enough.
		return view == ((View) object);
	}

	@Override
	public void finishUpdate(View container) {
		
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		
	}

	@Override
	public Parcelable saveState() {
		// No pager state is saved; restoreState also ignores what it gets, so pages are rebuilt
		// from scratch.
		return null;
	}

	@Override
	public void startUpdate(View container) {
		
	}

}

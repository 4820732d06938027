/*
 * Shows a tabbed help screen with three lists of key entries: letters, digits and one command
 * symbol. Each entry pairs a label with a drawable and a description string resource, or 0 in
 * place of that resource. onCreate builds three tabs over the inflated layout, marks the first
 * tab's icon as pressed, then fills each ListView from its static array through a KeyItemAdapter.
 * Changing tabs calls onTabChanged, which maps the tab tag to an index so updateTabIcons shows
 * exactly one pressed icon. Exceptions in these steps are logged through DebugLog and not
 * rethrown, and the activity finishes itself on every pause.
 */
package belvenex.rocketdial.pro;

import android.app.TabActivity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;

import java.util.ArrayList;

import belvenex.rocketdial.pro.Adapters.KeyItemAdapter;
import belvenex.rocketdial.pro.datatypes.HelpItem;

public class Help extends TabActivity implements TabHost.OnTabChangeListener{
	/**
	 * Raw lists backing the three adapters; created in onCreate and refilled by populateLists,
	 * which must run after they exist.
	 */
	private ArrayList alphabetList;
	private ArrayList numberList;
	private ArrayList commandList;
	private KeyItemAdapter alphabetAdapter;
	private KeyItemAdapter numberAdapter;
	private KeyItemAdapter commandAdapter;
	
	private TabHost tabHost;
	/**
	 * Set to this in onCreate before populateLists runs, which passes it to each KeyItemAdapter.
	 */
	Help activity;
	ListView alphabetListView;
	ListView numberListView;
	ListView commandListView;

	/**
	 * Letter entries in the order the alphabet list displays them; only some carry a description
	 * resource.
	 */
	public final static HelpItem[] alphabetItems = {
	    new HelpItem("A", R.drawable.ag, 0),
	    new HelpItem("B", R.drawable.bg, 0),
	    new HelpItem("C", R.drawable.cg, 0),
		new HelpItem("D", R.drawable.dg, 0),
		new HelpItem("E", R.drawable.eg, 0),
		new HelpItem("F", R.drawable.fg, R.string.description_for_f),
		new HelpItem("G", R.drawable.gg, 0),
		new HelpItem("H", R.drawable.hg, 0),
		new HelpItem("I", R.drawable.ig, R.string.description_for_i),
		new HelpItem("J", R.drawable.jg, R.string.description_for_j),
		new HelpItem("K", R.drawable.kg, R.string.description_for_k),
		new HelpItem("L", R.drawable.lg, 0),
		new HelpItem("M", R.drawable.mg, 0),
		new HelpItem("N", R.drawable.ng, 0),
		new HelpItem("O", R.drawable.og, 0),
		new HelpItem("P", R.drawable.pg, R.string.description_for_p),
		new HelpItem("Q", R.drawable.qg, 0),
		new HelpItem("R", R.drawable.rg, 0),
		new HelpItem("S", R.drawable.sg, 0),
		new HelpItem("T", R.drawable.tg, R.string.description_for_t),
		new HelpItem("U", R.drawable.ug, 0),
		new HelpItem("V", R.drawable.vg, 0),
		new HelpItem("W", R.drawable.wg, 0),
		new HelpItem("X", R.drawable.xg, R.string.description_for_x),
		new HelpItem("Y", R.drawable.yg, R.string.description_for_y),
		new HelpItem("Z", R.drawable.zg, 0),
	};

	/**
	 * Single command entry, labelled with the square-root sign.
	 */
	public final static HelpItem[] commandItems = {
		new HelpItem("\u221A", R.drawable.forwardg, R.string.description_for_forward)
	};	
	public final static HelpItem[] numberItems = {
	    new HelpItem("0", R.drawable.og, 0),
	    new HelpItem("1", R.drawable.g1, R.string.description_for_1),
	    new HelpItem("2", R.drawable.g2, 0),
		new HelpItem("3", R.drawable.g3, 0),
		new HelpItem("4", R.drawable.g4, R.string.description_for_4),
		new HelpItem("5", R.drawable.g5, R.string.description_for_5),
		new HelpItem("6", R.drawable.g6, 0),
		new HelpItem("7", R.drawable.g7, 0),
		new HelpItem("8", R.drawable.g8, 0),
		new HelpItem("9", R.drawable.g9, 0),
	};
	
	/**
	 * For each tab in turn, clears the backing list, finds its ListView, attaches a click listener
	 * bound to this activity, copies the static array in order and sets a new adapter. Clearing
	 * first keeps a repeated call from duplicating entries. The views exist only after the layout
	 * is inflated; otherwise findViewById yields null. Because one try covers all three tabs, a
	 * failure while building the alphabet list also leaves the number and command lists unfilled.
	 */
	private void populateLists()
	{
		try
		{
			alphabetList.clear();
			alphabetListView = (ListView)findViewById( R.id.alphabetlistview );
			alphabetListView.setOnItemClickListener(new AlphabetClickListener(this));
			
			for(int i=0;i<alphabetItems.length;i++)
			{
				alphabetList.add(alphabetItems[i]);
			}
			alphabetAdapter = new KeyItemAdapter(activity, alphabetList);
			alphabetListView.setAdapter(alphabetAdapter);
			
			numberList.clear();
			numberListView = (ListView)findViewById( R.id.numberlistview );
			numberListView.setOnItemClickListener(new NumberClickListener(this));
			
			for(int i=0;i<numberItems.length;i++)
			{
				numberList.add(numberItems[i]);
			}
			numberAdapter = new KeyItemAdapter(activity, numberList);
			numberListView.setAdapter(numberAdapter);		
			
			commandList.clear();
			commandListView = (ListView)findViewById( R.id.commandslistview );
			commandListView.setOnItemClickListener(new CommandClickListener(this));
			
			for(int i=0;i<commandItems.length;i++)
			{
				commandList.add(commandItems[i]);
			}
			commandAdapter = new KeyItemAdapter(activity, commandList);
			commandListView.setAdapter(commandAdapter);	
		}
		catch(Exception e)
		{
			DebugLog.log("HELP", e);
		}

	}
	
	/**
	 * Index 0, 1 or 2 matches the order tabs are added in onCreate; the matching tab gets its
	 * pressed drawable and the other two get their normal ones. Any other index changes nothing.
	 * The icon is looked up as android.R.id.icon inside each tab indicator child, so all three
	 * tabs must already exist.
	 */
	private void updateTabIcons(int index)
	{
		switch(index)
		{
		case 0:
		try
		{	
			 ImageView IconImageView1 = (ImageView)  tabHost.getTabWidget().getChildAt(0).findViewById( android.R.id.icon );
			 IconImageView1.setImageDrawable(this.getResources().getDrawable(R.drawable.alphatab_pressed));		 
			 
			 ImageView IconImageView2 = (ImageView)  tabHost.getTabWidget().getChildAt(1).findViewById( android.R.id.icon );
			 IconImageView2.setImageDrawable(this.getResources().getDrawable(R.drawable.numbertab));
			 
			 ImageView IconImageView3 = (ImageView)  tabHost.getTabWidget().getChildAt(2).findViewById( android.R.id.icon );
			 IconImageView3.setImageDrawable(this.getResources().getDrawable(R.drawable.cmdtab));			
		} catch (Exception e) {
			DebugLog.log("HELP", e);
		}
			break;
		// Example: index 1 gives alphatab, numbertab_pressed and cmdtab.
		case 1:
		try
		{			
			TabWidget tw1 = tabHost.getTabWidget();
			ImageView IconImageView1 =  (ImageView) tw1.getChildAt(0).findViewById( android.R.id.icon );
			IconImageView1.setImageDrawable(getResources().getDrawable(R.drawable.alphatab));
			
			 ImageView IconImageView2 = (ImageView) tw1.getChildAt(1).findViewById( android.R.id.icon );
			 IconImageView2.setImageDrawable(this.getResources().getDrawable(R.drawable.numbertab_pressed));
			
			 ImageView IconImageView3 = (ImageView)  tw1.getChildAt(2).findViewById( android.R.id.icon );
			 IconImageView3.setImageDrawable(this.getResources().getDrawable(R.drawable.cmdtab));
		}catch (Exception e) {
			DebugLog.log("HELP", e);
		}
			break;
		
		case 2:
		try
		{			
			TabWidget tw1 = tabHost.getTabWidget();
			ImageView IconImageView1 =  (ImageView) tw1.getChildAt(0).findViewById( android.R.id.icon );
			IconImageView1.setImageDrawable(getResources().getDrawable(R.drawable.alphatab));
			
			ImageView IconImageView2 = (ImageView) tw1.getChildAt(1).findViewById( android.R.id.icon );
			IconImageView2.setImageDrawable(this.getResources().getDrawable(R.drawable.numbertab));
			
			ImageView IconImageView3 = (ImageView)  tw1.getChildAt(2).findViewById( android.R.id.icon );
			IconImageView3.setImageDrawable(this.getResources().getDrawable(R.drawable.cmdtab_pressed));
		}catch (Exception e) {
			DebugLog.log("HELP", e);
		}
			break;
		default: break;
		}

	}
	
	
	
	/**
	 * The order of steps matters: the lists must exist before populateLists, and the tabs must be
	 * added before updateTabIcons reads children 0 to 2. A failure at any step skips the steps
	 * after it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		try
		{
			activity = this;
			alphabetList = new ArrayList();
			numberList = new ArrayList();
			commandList = new ArrayList();

			tabHost = getTabHost();
			// Attaching the help layout to the tab content view lets setContent find tab_alphabet,
			// tab_numbers and tab_commands by id.
			LayoutInflater.from(this).inflate(R.layout.help,
				tabHost.getTabContentView(), true);
			
			// The empty label leaves only the icon on each indicator. The tag strings must match
			// those tested in onTabChanged.
			tabHost.addTab(tabHost.newTabSpec("TABID_ALPHABET")
					.setIndicator("",getResources().getDrawable(R.drawable.alphatab))
					.setContent(R.id.tab_alphabet));
			tabHost.addTab(tabHost.newTabSpec("TABID_NUMBER")
					.setIndicator("",getResources().getDrawable(R.drawable.numbertab))
					.setContent(R.id.tab_numbers));		
			tabHost.addTab(tabHost.newTabSpec("TABID_COMMANDS")
					.setIndicator("",getResources().getDrawable(R.drawable.cmdtab))
					.setContent(R.id.tab_commands));
			tabHost.setOnTabChangedListener(this);  

			
			// The first tab is shown at start, so its pressed icon is set directly here.
			updateTabIcons(0);
			
			populateLists();
		}
		catch (Exception e)
		{
			DebugLog.log("HELP", e);
		}

	}

	
	@Override
	protected void onDestroy() {
    	try
    	{
			super.onDestroy();
    	}
    	catch(Exception exc)
    	{
    		DebugLog.log("HELP", exc);
    	}
	}
	
	@Override
	protected void onPause() {
		try
		{
			super.onPause();
			Log.v("DEBUG", "received OnPause, finish it ");
			// Closing on every pause means leaving the screen discards it; opening it again runs
			// onCreate and rebuilds the tabs and lists.
			finish();
		}
		catch(Exception exc)
    	{
    		DebugLog.log("HELP", exc);
    	}
	}
	
	@Override
	protected void onResume() {
		try
		{
			super.onResume();
			Log.v("DEBUG", "received onResume");
		}
		catch(Exception exc)
    	{
    		DebugLog.log("HELP", exc);
    	}
	}
	
	/**
	 * An unrecognised tag leaves the icons as they were.
	 */
	@Override
	public void onTabChanged(String tabId) {
		if (tabId.equals("TABID_ALPHABET")) {
			updateTabIcons(0);			
		}
		else if (tabId.equals("TABID_NUMBER")) {
			updateTabIcons(1);
		}
		else if (tabId.equals("TABID_COMMANDS")) {
			updateTabIcons(2);
		}		
	}
}

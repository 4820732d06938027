package belvenex.rocketdial.pro;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import belvenex.rocketdial.pro.datatypes.HelpItem;

/**
 * A tap on a key of the help's lists shows the key's description, when it has one.
 */
public class AlphabetClickListener implements AdapterView.OnItemClickListener {
	private final Help help;

	public AlphabetClickListener(Help help) {
		this.help = help;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		HelpItem item = (HelpItem) parent.getItemAtPosition(position);
		// 0 means the key has no description; any other value is a string resource id shown as the
		// toast text.
		if (item.description != 0)
			Toast.makeText(help, item.description, Toast.LENGTH_LONG).show();
	}
}

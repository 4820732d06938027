package belvenex.rocketdial.pro.ui;

import android.view.View;
import android.widget.Adapter;

/**
 * A view that shows the items of an adapter and reports which one is selected, as IcsSpinner
 * does.
 */
public interface IcsAdapterView<T extends Adapter> {

	/**
	 * Told when an item is selected, and when the selection goes away.
	 */
	public interface OnItemSelectedListener {
		/**
		 * IcsSpinner calls this only when the position differs from the one it last reported.
		 */
		public void onItemSelected(IcsAdapterView<?> parent, View view, int position, long id);

		public void onNothingSelected(IcsAdapterView<?> parent);
	}

	public T getAdapter();

	public int getSelectedItemPosition();

	public Object getSelectedItem();

	public View getSelectedView();
}

/*
 * Callback that receives the index of the row the user picked in a SingleChoiceSelectionView.
 */
package belvenex.rocketdial.pro.ui;

public interface SingleChoiceSelectionItemClickListener {
	public void onItemClick(int index);
}

/*
 * Callback that receives the index of each toggled multi-choice row.
 */
package belvenex.rocketdial.pro.ui;

public interface MultiChoiceSelectionItemClickListener {

	void onItemClick(int index);

}

/*
 * Adds nothing to AlphabetClickListener: a tap shows the key's description.
 */
package belvenex.rocketdial.pro;

public class CommandClickListener extends AlphabetClickListener {

	public CommandClickListener(Help help) {
		super(help);
	}
}

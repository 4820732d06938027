/*
 * Behaves exactly as AlphabetClickListener: a tap shows the key's description, if any.
 */
package belvenex.rocketdial.pro;

public class NumberClickListener extends AlphabetClickListener {

	public NumberClickListener(Help help) {
		super(help);
	}
}

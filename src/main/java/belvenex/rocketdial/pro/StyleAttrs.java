package belvenex.rocketdial.pro;

/**
 * Attribute sets that the custom views read from their layout tags.
 */
public class StyleAttrs {
	/**
	 * Same array object as R.styleable.CallerIDBottomMenu; attribute indexes come from R.
	 */
	public static final int[] callerIdBottomMenu = R.styleable.CallerIDBottomMenu;
}

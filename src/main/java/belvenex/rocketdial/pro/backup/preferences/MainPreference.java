/*
 * Holds only the preference key string for the list language setting.
 */
package belvenex.rocketdial.pro.backup.preferences;

public class MainPreference {
	public static final String listlanguagekey = "list_language";
	public MainPreference() {
		super();
	}
}

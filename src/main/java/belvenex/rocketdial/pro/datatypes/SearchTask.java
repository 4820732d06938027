/*
 * A single canceled flag, false when the object is created.
 */
package belvenex.rocketdial.pro.datatypes;

public class SearchTask {
    public boolean canceled = false;
}

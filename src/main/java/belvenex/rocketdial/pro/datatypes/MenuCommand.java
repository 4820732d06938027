/*
 * Menu entry holding a current id, an initial id, its text and a priority.
 */
package belvenex.rocketdial.pro.datatypes;

public class MenuCommand {
    public int id;
    public int initial_id;
    public String commandstr;
    public int priority;
}

/*
 * Abstract callback whose single method, clearuservalue, subclasses implement.
 */
package belvenex.rocketdial.pro;

public abstract class ClearSearchTextNoLoopupListener {
    public abstract void clearuservalue();
}

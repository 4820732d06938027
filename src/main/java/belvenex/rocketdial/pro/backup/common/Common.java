/*
 * An empty class with no fields or methods.
 */
package belvenex.rocketdial.pro.backup.common;

public class Common {
}

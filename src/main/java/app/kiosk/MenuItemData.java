/*
 * An empty interface that declares no methods for implementers.
 */
package app.kiosk;

public interface MenuItemData {
}

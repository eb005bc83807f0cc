/*
 * Implementers get the closed menu and whether every open menu is closing.
 */
package app.kiosk;

/** Told when a menu popup closes. */
public interface PresenterCallback {
    void onCloseMenu(MenuModel menu, boolean allMenusAreClosing);
}

/*
 * Interface that exchanges a MenuItemData: one method accepts it and getItemData returns it.
 */
package app.kiosk;

public interface Ui {

    void a(MenuItemData itemData);

    MenuItemData getItemData();
}

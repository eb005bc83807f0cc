/*
 * A Runnable, so the dismissal can be posted to run later; it closes the popup's window directly.
 */
package app.kiosk;

/** Dismisses its dropdown popup. */
public final class PopupDismisser implements Runnable {
    public final DropdownPopup popup;

    public PopupDismisser(DropdownPopup popup) {
        this.popup = popup;
    }

    @Override
    public void run() {
        popup.popupWindow.dismiss();
    }
}

/*
 * Routes the window's dismissal, whatever caused it, into the helper's dismiss.
 */
package app.kiosk;

import android.widget.PopupWindow;

/** Hands the popup's dismissal to its MenuPopupHelper. */
public final class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final MenuPopupHelper helper;

    public PopupDismissListener(MenuPopupHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onDismiss() {
        helper.dismiss();
    }
}

/*
 * Shows exactly one menu, fixed at construction, in one popup window at the anchor view.
 */
package app.kiosk;

import android.content.Context;
import android.view.View;

/** One menu in one window at the anchor. */
public final class StandardPopup extends MenuPopupBase {
    public StandardPopup(int popupMaxWidth, int defStyleRes, Context context, View anchor, MenuModel menu, boolean showOverflowOnly) {
        super(context, popupMaxWidth, defStyleRes);
        this.anchor = anchor;
        // menus keeps this menu at index 0, where show reads it.
        menus.add(menu);
    }

    /** The menu is the one given at construction. */
    @Override
    public void addMenu(MenuModel menu) {
    }

    @Override
    public void show() {
        // A call while already showing is skipped; the offsets come from the base class fields.
        if (!isShowing()) {
            open(menus.get(0), anchor, horizontalOffset, verticalOffset);
        }
    }
}

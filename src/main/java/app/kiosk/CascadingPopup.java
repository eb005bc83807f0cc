/*
 * A MenuPopupBase that shows its menus as a cascade of windows.
 */
package app.kiosk;

import android.content.Context;
import android.view.View;

/** Each added menu in its own window, the first at the anchor, each next beside the one before. */
public final class CascadingPopup extends MenuPopupBase {
    public CascadingPopup(Context context, View anchor, int popupMaxWidth, int defStyleRes, boolean showOverflowOnly) {
        super(context, popupMaxWidth, defStyleRes);
        this.anchor = anchor;
    }

    @Override
    public void addMenu(MenuModel menu) {
        menus.add(menu);
    }

    @Override
    public void show() {
        // Starting at windows.size() opens only the menus added since the last show, so calling
        // show again does not reopen the ones already shown.
        for (int i = windows.size(); i < menus.size(); i++) {
            if (i == 0) {
                open(menus.get(0), anchor, horizontalOffset, verticalOffset);
            } else {
                View previous = windows.get(i - 1).getContentView();
                // Each later window is anchored to the previous window's content view, offset by
                // that view's width and by minus its height.
                open(menus.get(i), previous, previous.getWidth(), -previous.getHeight());
            }
        }
    }
}

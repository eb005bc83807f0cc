package app.kiosk;

import android.os.Handler;
import android.widget.AbsListView;

public final class DropdownScrollListener implements AbsListView.OnScrollListener {

    public final DropdownPopup popup;

    public DropdownScrollListener(DropdownPopup dropdownPopup) {
        this.popup = dropdownPopup;
    }

    @Override
    public final void onScroll(AbsListView absListView, int i, int i2, int i3) {
    }

    @Override
    public final void onScrollStateChanged(AbsListView absListView, int i) {
        // State 1 is SCROLL_STATE_TOUCH_SCROLL, meaning the user started dragging the list.
        if (i == 1) {
            DropdownPopup dropdownPopup = this.popup;
            // Mode 2 is INPUT_METHOD_NOT_NEEDED; nothing is done then, or when the popup has no
            // content.
            if (dropdownPopup.popupWindow.getInputMethodMode() == 2 || dropdownPopup.popupWindow.getContentView() == null) {
                return;
            }
            Handler handler = dropdownPopup.handler;
            PopupDismisser popupDismisser = dropdownPopup.popupDismisser;
            // Removes any pending scheduled run first so the dismisser does not run twice.
            handler.removeCallbacks(popupDismisser);
            popupDismisser.run();
        }
    }
}

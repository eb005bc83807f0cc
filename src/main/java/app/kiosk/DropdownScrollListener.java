package app.kiosk;

import android.os.Handler;
import android.widget.AbsListView;
import android.widget.PopupWindow;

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
        // The user started dragging the list.
        if (i == SCROLL_STATE_TOUCH_SCROLL) {
            DropdownPopup dropdownPopup = this.popup;
            // Nothing is done when no input method is needed, or when the popup has no content.
            if (dropdownPopup.popupWindow.getInputMethodMode() == PopupWindow.INPUT_METHOD_NOT_NEEDED || dropdownPopup.popupWindow.getContentView() == null) {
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

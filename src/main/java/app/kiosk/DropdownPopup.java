/*
 * Builds a PopupWindow whose content is a ListView, with a DropdownScrollListener on that list.
 * The main-looper handler and the PopupDismisser made from this object are public fields. The
 * popup is not shown here.
 */
package app.kiosk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;

/** A popup list that is dismissed once the user starts dragging it. */
public final class DropdownPopup {
    public final PopupWindow popupWindow;
    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread created the
     * popup.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final PopupDismisser popupDismisser = new PopupDismisser(this);
    public final ListView list;

    public DropdownPopup(Context context) {
        popupWindow = new PopupWindow(context);
        list = new ListView(context);
        list.setOnScrollListener(new DropdownScrollListener(this));
        popupWindow.setContentView(list);
    }
}

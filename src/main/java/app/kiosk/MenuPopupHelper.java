/*
 * Builds, caches and shows a popup menu for an anchor view. getPopup creates the popup the first
 * time it is needed: a cascading popup when the display's smaller real dimension reaches a
 * resource threshold, otherwise a standard one. It then copies in the menu, anchor, listener and
 * settings. showAt optionally positions the popup before showing it, and dismiss drops the cache
 * and notifies the listener.
 */
package app.kiosk;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.rafiki.companion.R;

public class MenuPopupHelper {
    public View anchorView;
    public final Context context;
    public PopupWindow.OnDismissListener dismissListener;
    /** The menu lines up with the anchor's leading edge. */
    public int gravity = Gravity.START;
    public boolean focusable;
    public final int defStyleRes;
    public final int popupMaxWidth;
    public final boolean showOverflowOnly;
    /**
     * Passed to each popup as its dismiss listener.
     */
    public final PopupDismissListener touchInterceptor = new PopupDismissListener(this);
    public final MenuModel menu;
    /**
     * Null until getPopup first runs, and set back to null by dismiss.
     */
    public MenuPopupBase menuPopup;
    public PresenterCallback presenterCallback;

    public MenuPopupHelper(int popupMaxWidth, int defStyleRes, Context context, View anchorView, MenuModel menu, boolean showOverflowOnly) {
        this.context = context;
        this.menu = menu;
        this.anchorView = anchorView;
        this.showOverflowOnly = showOverflowOnly;
        this.popupMaxWidth = popupMaxWidth;
        this.defStyleRes = defStyleRes;
    }

    public final MenuPopupBase getPopup() {
        MenuPopupBase popup;
        // Gravity, focusability and the presenter callback are copied only when the popup is
        // created, so changing those fields later does not reach a popup that already exists.
        if (this.menuPopup == null) {
            Display defaultDisplay = ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point point = new Point();
            defaultDisplay.getRealSize(point);
            // E.g. a 1080×1920 real size is tested as 1080 against the resource's pixel size.
            if (Math.min(point.x, point.y) >= this.context.getResources().getDimensionPixelSize(R.dimen.abc_cascading_menus_min_smallest_width)) {
                popup = new CascadingPopup(this.context, this.anchorView, this.popupMaxWidth, this.defStyleRes, this.showOverflowOnly);
            } else {
                popup = new StandardPopup(this.popupMaxWidth, this.defStyleRes, this.context, this.anchorView, this.menu, this.showOverflowOnly);
            }
            popup.addMenu(this.menu);
            popup.setDismissListener(this.touchInterceptor);
            popup.setAnchor(this.anchorView);
            popup.setPresenterCallback(this.presenterCallback);
            popup.setFocusable(this.focusable);
            popup.setGravity(this.gravity);
            this.menuPopup = popup;
        }
        return this.menuPopup;
    }

    public final boolean isShowing() {
        MenuPopupBase popup = this.menuPopup;
        // False before any popup has been built or after dismiss.
        return popup != null && popup.isShowing();
    }

    public void dismiss() {
        // Forgets the cached popup, so the next getPopup builds a new one with the current
        // settings.
        this.menuPopup = null;
        PopupWindow.OnDismissListener onDismissListener = this.dismissListener;
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }

    /**
     * x and y are applied only when useOffsets is true; otherwise the popup keeps its own
     * placement. onlyAnchor is passed on every time.
     */
    public final void showAt(int x, int y, boolean useOffsets, boolean onlyAnchor) {
        MenuPopupBase popup = getPopup();
        popup.setOnlyAnchor(onlyAnchor);
        if (useOffsets) {
            View view = this.anchorView;
            // START and END are resolved against layout direction. When that resolves to right,
            // x moves left by the anchor width, e.g. 300 - 100 = 200.
            if ((Gravity.getAbsoluteGravity(this.gravity, view.getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
                x -= this.anchorView.getWidth();
            }
            popup.setHorizontalOffset(x);
            popup.setVerticalOffset(y);
            // 48dp square centred on the requested point
            int halfSize = (int) (this.context.getResources().getDisplayMetrics().density * 48.0f / 2.0f);
            // The epicenter uses x after any right-edge shift; with density 2.0, halfSize is 48,
            // so the rect spans x-48..x+48.
            popup.epicenter = new Rect(x - halfSize, y - halfSize, x + halfSize, y + halfSize);
        }
        popup.show();
    }
}

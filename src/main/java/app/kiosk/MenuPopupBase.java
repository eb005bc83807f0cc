/*
 * Keeps a menu's display settings, which the setters fill before show, and the PopupWindows it has
 * opened. Subclasses add menus and decide how to show them, using open to put each menu's items in
 * a list window below a view. Every window reports its dismissal back here. onDismiss then closes
 * the whole stack, reports the first menu to the presenter callback and calls the outer dismiss
 * listener last.
 */
package app.kiosk;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;

/** A menu shown in popup windows below an anchor; dismissing one window closes them all. */
public abstract class MenuPopupBase implements PopupWindow.OnDismissListener {
    public final Context context;
    public final int popupMaxWidth;
    public final int defStyleRes;
    public final ArrayList<PopupWindow> windows = new ArrayList<>();
    public final ArrayList<MenuModel> menus = new ArrayList<>();
    public View anchor;
    public PopupWindow.OnDismissListener dismissListener;
    public PresenterCallback presenterCallback;
    public boolean focusable;
    public boolean onlyAnchor;
    public int gravity;
    public int horizontalOffset;
    public int verticalOffset;
    public Rect epicenter;

    protected MenuPopupBase(Context context, int popupMaxWidth, int defStyleRes) {
        this.context = context;
        this.popupMaxWidth = popupMaxWidth;
        this.defStyleRes = defStyleRes;
    }

    public abstract void addMenu(MenuModel menu);

    public abstract void show();

    public void setDismissListener(PopupWindow.OnDismissListener listener) {
        dismissListener = listener;
    }

    public void setAnchor(View anchor) {
        this.anchor = anchor;
    }

    public void setPresenterCallback(PresenterCallback callback) {
        presenterCallback = callback;
    }

    public void setFocusable(boolean focusable) {
        this.focusable = focusable;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setOnlyAnchor(boolean onlyAnchor) {
        this.onlyAnchor = onlyAnchor;
    }

    public void setHorizontalOffset(int x) {
        horizontalOffset = x;
    }

    public void setVerticalOffset(int y) {
        verticalOffset = y;
    }

    /**
     * Only the first window is checked. After onDismiss clears the list, this is false.
     */
    public boolean isShowing() {
        return !windows.isEmpty() && windows.get(0).isShowing();
    }

    /** Opens a window that lists the menu's items below the view, moved by x and y. */
    protected PopupWindow open(MenuModel menu, View below, int x, int y) {
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, menu.items));
        // An unspecified measure lets the list report its own natural width before it is capped
        // below.
        list.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        PopupWindow window = new PopupWindow(context, null, 0, defStyleRes);
        window.setContentView(list);
        // For example, a natural width of 600 px with popupMaxWidth 400 gives a 400 px window.
        window.setWidth(Math.min(list.getMeasuredWidth(), popupMaxWidth));
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setFocusable(focusable);
        // A null epicenter leaves the platform's default origin for the window's transition.
        window.setEpicenterBounds(epicenter);
        // Every window reports to this object, so dismissing any one of them runs onDismiss for
        // the whole stack.
        window.setOnDismissListener(this);
        // Placed below the view, shifted by x and y pixels and aligned by gravity.
        window.showAsDropDown(below, x, y, gravity);
        windows.add(window);
        return window;
    }

    @Override
    public void onDismiss() {
        // Dismissing the windows below calls onDismiss again for each one. The list is already
        // empty by then, so those nested calls return here at once.
        if (windows.isEmpty()) {
            return;
        }
        // The windows are copied before the list is cleared, so the loop below still reaches every
        // one.
        ArrayList<PopupWindow> open = new ArrayList<>(windows);
        windows.clear();
        for (PopupWindow window : open) {
            window.dismiss();
        }
        // The presenter is told only when a callback is set and at least one menu was added; it
        // always receives the first menu.
        if (presenterCallback != null && !menus.isEmpty()) {
            presenterCallback.onCloseMenu(menus.get(0), true);
        }
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }
}

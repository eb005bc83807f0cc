/*
 * Holds a popup menu's item texts in a mutable list, which MenuPopupBase.open reads.
 */
package app.kiosk;

import java.util.ArrayList;
import java.util.List;

/** The items of a popup menu, in order. */
public class MenuModel {
    public final List<CharSequence> items = new ArrayList<>();
}

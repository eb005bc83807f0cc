/*
 * Supplies a list of entries and loads defaults for a Context.
 */
package app.kiosk;

import android.content.Context;

import java.util.List;

public interface EntryProvider {
    List listEntries();

    Object loadDefaults(Context context);
}

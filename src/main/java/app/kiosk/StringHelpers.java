/*
 * The same check as StringChecks: true when text begins with prefix, ignoring case if asked.
 */
package app.kiosk;

import kotlin.text.StringsKt;

public final class StringHelpers {
    private StringHelpers() {
    }

    public static boolean startsWith(String text, String prefix, boolean ignoreCase) {
        return StringsKt.startsWith(text, prefix, ignoreCase);
    }
}

/*
 * Kotlin string helpers for Java, with the count before the text.
 */
package app.kiosk;

import kotlin.text.StringsKt;

public final class StringUtils {
    private StringUtils() {
    }

    /**
     * A count past the end gives "" here and the whole text from take; a negative count makes both
     * throw.
     */
    public static String drop(int count, String text) {
        return StringsKt.drop(text, count);
    }

    public static String take(int count, String text) {
        return StringsKt.take(text, count);
    }

    public static CharSequence trim(String text) {
        return StringsKt.trim((CharSequence) text);
    }

    public static boolean isBlank(String text) {
        return StringsKt.isBlank(text);
    }
}

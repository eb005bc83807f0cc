package app.kiosk;

import kotlin.text.StringsKt;

public final class StringUtils {
    private StringUtils() {
    }

    public static String drop(int count, String text) {
        return StringsKt.drop(text, count);
    }
}

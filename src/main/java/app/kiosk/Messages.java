/*
 * Concatenates text, number and character: build("id", 7, ';') gives "id7;".
 */
package app.kiosk;

public final class Messages {
    public static String build(String prefix, int value, char suffix) {
        return prefix + value + suffix;
    }
}

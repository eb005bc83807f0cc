/*
 * A static text helper; its arguments come value first, then prefix.
 */
package app.kiosk;

public abstract class Texts {
    /** The prefix followed by the number, e.g. "Bad id: 3". */
    public static String prefixed(int value, String prefix) {
        return prefix + value;
    }
}

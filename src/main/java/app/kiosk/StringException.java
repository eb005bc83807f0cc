/*
 * A TextException that passes only a message string to its superclass.
 */
package app.kiosk;

public final class StringException extends TextException {
    public StringException(String str) {
        super(str);
    }
}

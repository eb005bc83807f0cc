/*
 * An unchecked exception that carries only a message, so callers need not declare it.
 */
package app.kiosk;

public class TextException extends RuntimeException {
    public TextException(String message) {
        super(message);
    }
}

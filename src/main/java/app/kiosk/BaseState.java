/*
 * An empty class with no state of its own, open for subclasses.
 */
package app.kiosk;

public class BaseState {
}

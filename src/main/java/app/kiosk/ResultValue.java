/*
 * A marker interface; it declares no members.
 */
package app.kiosk;

public interface ResultValue {
}

/*
 * Adds nothing to BaseState; it only gives that state its own type.
 */
package app.kiosk;

public class HostState extends BaseState {
}

/*
 * Empty interface with no members; implementing it adds no behavior.
 */
package app.kiosk;

public interface Marker {}

/*
 * An interface with no members, which types can implement as a marker.
 */
package app.kiosk;

public interface EmptyMarker {
}

/*
 * An empty abstract base with no members to override.
 */
package app.kiosk;

public abstract class StorageBase {
}

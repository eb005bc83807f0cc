/*
 * Declares a final, empty subclass adding no members to StorageBase.
 */
package app.kiosk;

public final class StorageKeyTypes extends StorageBase {}

/*
 * Declares a final, empty subclass adding no members to Cam16Constants.
 */
package app.kiosk;

public final class BaseService extends Cam16Constants {}

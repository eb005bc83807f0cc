/*
 * Fetches the RegistryHolder instance as soon as this class initializes.
 */
package app.kiosk;

public final class LibraryLoader implements LibraryInitializer {
    static {
        RegistryHolder.getInstance();
    }
}

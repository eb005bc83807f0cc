package app.kiosk;

/** Holds the shaded protobuf ExtensionRegistry class, or null when it is not on the classpath. */
public abstract class TinkExtensionRegistryLoader {
    /**
     * Resolved once at class initialization. Callers must handle null when the class is absent.
     */
    public static final Class<?> extensionRegistryClass = loadClass("com.google.crypto.tink.shaded.protobuf.ExtensionRegistry");

    private static Class<?> loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException unused) {
            return null;
        }
    }
}

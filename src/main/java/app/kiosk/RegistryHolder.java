/*
 * Lazily resolves one shared registry. The first getInstance call looks up a static
 * getEmptyRegistry on the class held by TinkExtensionRegistryLoader, or falls back to
 * emptyInstance, and then caches the result.
 */
package app.kiosk;

import java.util.Collections;
import java.util.Map;

public final class RegistryHolder {
    public static final RegistryHolder emptyInstance = new RegistryHolder();
    public static volatile RegistryHolder instance;
    public final Map extensionsByContainingTypeAndNumber = Collections.emptyMap();

    public static RegistryHolder getInstance() {
        // One volatile read lets the common path skip the lock, and the second read inside the
        // lock keeps racing threads from repeating the lookup.
        RegistryHolder instance2 = instance;
        if (instance2 == null) {
            synchronized (RegistryHolder.class) {
                instance2 = instance;
                if (instance2 == null) {
                    Class extensionRegistryClass = TinkExtensionRegistryLoader.extensionRegistryClass;
                    instance2 = null;
                    if (extensionRegistryClass != null) {
                        try {
                            // A null class, a missing method, a failed call or a result that is
                            // not a RegistryHolder (a failed cast) all leave instance2 null.
                            instance2 = (RegistryHolder) extensionRegistryClass.getDeclaredMethod("getEmptyRegistry", new Class[0]).invoke(null, new Object[0]);
                        } catch (Exception unused) {
                        }
                    }
                    if (instance2 == null) {
                        instance2 = emptyInstance;
                    }
                    instance = instance2;
                }
            }
        }
        return instance2;
    }
}

/*
 * Wraps a map of providers and lets AbstractMap supply the rest of the Map methods; put is not
 * overridden, so it throws.
 */
package app.kiosk;

import java.util.AbstractMap;
import java.util.Map;
import java.util.Set;

/** A read-only map from view model class name to its provider. */
public final class ProviderMap extends AbstractMap<String, Object> {
    private final Map<String, Object> delegate;

    public ProviderMap(Map<String, Object> delegate) {
        this.delegate = delegate;
    }

    @Override
    public Object get(Object key) {
        // Overridden so that lookups use the delegate's own get instead of AbstractMap's scan over
        // every entry.
        return delegate.get(key);
    }

    @Override
    public Set<Entry<String, Object>> entrySet() {
        return delegate.entrySet();
    }
}

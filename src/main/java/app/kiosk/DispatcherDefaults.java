/*
 * Holds Dispatchers.Default, the shared coroutine pool for CPU-bound work, as a Java static.
 */
package app.kiosk;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

public final class DispatcherDefaults {
    public static final CoroutineDispatcher dispatcher = Dispatchers.getDefault();

    private DispatcherDefaults() {
    }
}

/*
 * Holds Dispatchers.Main, the main-thread coroutine dispatcher, as a Java static for callers.
 */
package app.kiosk;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

public final class DispatcherSource {
    public static final CoroutineDispatcher dispatcher = Dispatchers.getMain();

    private DispatcherSource() {
    }
}

/*
 * Contract for delayed work: resume a cancellable continuation after a delay, or post a Runnable
 * and return a handle to dispose it.
 */
package app.kiosk;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.DisposableHandle;

public interface DelayedScheduler {
    void schedule(long delayMs, CancellableContinuation callback);

    DisposableHandle postDelayed(long delayMs, Runnable action, CoroutineContext coroutineContext);
}

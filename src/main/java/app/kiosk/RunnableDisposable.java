/*
 * A DisposableHandle whose dispose removes every pending post of the runnable from the
 * dispatcher's handler, cancelling it if it has not run yet.
 */
package app.kiosk;

import kotlinx.coroutines.DisposableHandle;

public final class RunnableDisposable implements DisposableHandle {
    public final HandlerDispatcher dispatcher;
    public final Runnable runnable;

    public RunnableDisposable(HandlerDispatcher dispatcher, Runnable runnable) {
        this.dispatcher = dispatcher;
        this.runnable = runnable;
    }

    @Override
    public final void dispose() {
        this.dispatcher.handler.removeCallbacks(this.runnable);
    }
}

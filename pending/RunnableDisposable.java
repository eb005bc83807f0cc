package app.kiosk;

public final class RunnableDisposable implements ScheduledHandle {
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

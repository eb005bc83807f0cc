package app.kiosk;

public interface DelayedScheduler {
    /**
     * Delays are in milliseconds.
     */
    void schedule(long delayMs, TimeoutCallback callback);

    /**
     * The returned handle refers to the scheduled action.
     */
    ScheduledHandle postDelayed(long delayMs, Runnable action, CoroutineContextElement coroutineContext);
}

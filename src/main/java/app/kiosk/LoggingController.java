package app.kiosk;

/** Holds one task that DispatchRunnable runs later. */
public final class LoggingController {
    public Runnable pendingTask;
}

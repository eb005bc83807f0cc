/*
 * A mutable slot for one Runnable; it is null until assigned.
 */
package app.kiosk;

/** Holds one task that DispatchRunnable runs later. */
public final class PendingTaskHolder {
    public Runnable pendingTask;
}

/*
 * Collects ops, then on commit hands itself to the registry's pending queue.
 */
package app.kiosk;

import java.util.ArrayList;

/** A fragment transaction: ops collected, then committed to the registry. */
public final class TransactionRecord {
    public final FragmentRegistry registry;
    public final ArrayList<TransactionOp> ops = new ArrayList<>();

    public TransactionRecord(FragmentRegistry registry) {
        this.registry = registry;
    }

    public void addOp(TransactionOp op) {
        ops.add(op);
    }

    /** Queues this transaction and runs the queue; state loss is always allowed here. */
    public void commit(boolean allowStateLoss) {
        // Locked on the queue, so adds from several threads don't interleave; execPendingActions
        // runs after the lock is released.
        synchronized (registry.pendingActions) {
            registry.pendingActions.add(this);
        }
        registry.execPendingActions();
    }
}

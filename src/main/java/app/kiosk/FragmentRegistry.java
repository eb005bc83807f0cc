/*
 * Queues committed TransactionRecords in pendingActions and applies them when execPendingActions
 * runs. Of each record's ops, only REMOVE changes the fragment list here.
 */
package app.kiosk;

import java.util.ArrayList;

/** Holds the fragments that are added, and applies committed transactions to them in order. */
public class FragmentRegistry {
    public final ArrayList<FragmentBase> fragments = new ArrayList<>();
    public final ArrayList<TransactionRecord> pendingActions = new ArrayList<>();

    public void execPendingActions() {
        ArrayList<TransactionRecord> records;
        // The queue is copied and cleared under its own lock. Records added while the loop below
        // runs wait for the next call, and the list being iterated never changes under it.
        synchronized (pendingActions) {
            records = new ArrayList<>(pendingActions);
            pendingActions.clear();
        }
        for (TransactionRecord record : records) {
            for (TransactionOp op : record.ops) {
                if (op.cmd == TransactionOp.REMOVE) {
                    // remove(Object) drops only the first equal entry; a fragment that is not in
                    // the list is ignored.
                    fragments.remove(op.fragment);
                }
            }
        }
    }
}

/*
 * A dialog fragment that takes itself out of its fragment registry when its dialog is dismissed.
 * The two flags make onDismiss act at most once, so a second dismiss, or one during removal, does
 * nothing. Cancelling the dialog does nothing on its own.
 */
package app.kiosk;

import android.content.DialogInterface;
import android.util.Log;

public class DismissibleDialogFragment extends FragmentBase implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {
    /**
     * Set on the first handled dismiss and never cleared in this class.
     */
    public boolean dismissed;
    public boolean dismissing;
    public final boolean showsDialog;
    /**
     * -1 means no back-stack id, and onDismiss then uses the commit path.
     */
    public int backStackId;

    public DismissibleDialogFragment() {
        showsDialog = true;
        backStackId = -1;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        if (!this.dismissed) {
            if (Log.isLoggable("FragmentManager", Log.DEBUG)) {
                toString();
            }
            if (!this.dismissing) {
                // Both flags are set before any registry call, so a dismiss fired again from
                // inside the removal returns early.
                this.dismissing = true;
                this.dismissed = true;
                int i = this.backStackId;
                // With a back stack id (>= 0), a removal of this fragment is queued and run at
                // once, and the id is reset to -1. Otherwise a single-op transaction for this
                // fragment is committed.
                if (i >= 0) {
                    FragmentRegistry registry = requireManager();
                    int i2 = this.backStackId;
                    if (i2 < 0) {
                        throw new IllegalArgumentException(Texts.prefixed(i2, "Bad id: "));
                    }
                    TransactionRecord pop = new TransactionRecord(registry);
                    pop.addOp(new TransactionOp(TransactionOp.REMOVE, this));
                    // The add is made while holding the pending list's own lock.
                    synchronized (registry.pendingActions) {
                        registry.pendingActions.add(pop);
                    }
                    // The id is cleared before the queued actions run.
                    this.backStackId = -1;
                    registry.execPendingActions();
                    return;
                }
                FragmentRegistry registry2 = requireManager();
                TransactionRecord transaction = new TransactionRecord(registry2);
                transaction.addOp(new TransactionOp(TransactionOp.REMOVE, this));
                transaction.commit(true);
            }
        }
    }
}

/*
 * An immutable op that pairs a command code with its fragment; only REMOVE is named here.
 */
package app.kiosk;

/** One step of a fragment transaction: a command and the fragment it acts on. */
public final class TransactionOp {
    public static final int REMOVE = 3;

    public final int cmd;
    public final FragmentBase fragment;

    public TransactionOp(int cmd, FragmentBase fragment) {
        this.cmd = cmd;
        this.fragment = fragment;
    }
}

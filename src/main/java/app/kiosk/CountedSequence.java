/*
 * Wraps a sequence to drop or take a fixed count and merges further drop and take calls into one
 * wrapper by adjusting counts instead of stacking wrappers. Where a merged count would overflow
 * int, it nests a new wrapper around this one instead. Iteration is left to CountedIterator,
 * chosen by kind.
 */
package app.kiosk;

import java.util.Iterator;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.DropTakeSequence;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlin.sequences.SubSequence;

/* Kind 0 skips the first count elements of the sequence, kind 1 yields at most count elements. */
public final class CountedSequence implements Sequence, DropTakeSequence {
    public final int kind;
    public final Sequence sequence;
    public final int count;

    /**
     * Both branches do the same checks; a negative count throws IllegalArgumentException with the
     * count in its message, while 0 is allowed.
     */
    public CountedSequence(Sequence sequence, int count, int kind) {
        this.kind = kind;
        switch (kind) {
            case 1:
                Intrinsics.checkNotNullParameter(sequence, "sequence");
                this.sequence = sequence;
                this.count = count;
                if (count < 0) {
                    String message = Messages.build("count must be non-negative, but was ", count, '.');
                    throw new IllegalArgumentException(message.toString());
                }
                return;
            default:
                Intrinsics.checkNotNullParameter(sequence, "sequence");
                this.sequence = sequence;
                this.count = count;
                if (count < 0) {
                    String message = Messages.build("count must be non-negative, but was ", count, '.');
                    throw new IllegalArgumentException(message.toString());
                }
                return;
        }
    }

    @Override
    public final Sequence take(int n) {
        switch (kind) {
            case 0: {
                int count = this.count;
                // A take after a drop becomes a range on the base sequence: drop(3).take(5) gives
                // SubSequence(base, 3, 8).
                int end = count + n;
                // If count + n overflowed to a negative int, the take is wrapped around this drop
                // instead of merged.
                return end < 0 ? new CountedSequence(this, n, 1) : new SubSequence(this.sequence, count, end);
            }
            default:
                // take(10).take(20) returns this unchanged, while take(10).take(4) becomes a
                // single take of 4 on the base sequence.
                return n >= this.count ? this : new CountedSequence(this.sequence, n, 1);
        }
    }

    @Override
    public final Sequence drop(int n) {
        switch (kind) {
            case 0: {
                int total = this.count + n;
                // Drops add up: drop(2).drop(3) becomes drop(5) on the base sequence, unless the
                // sum overflows, in which case the new drop wraps this one.
                return total < 0 ? new CountedSequence(this, n, 0) : new CountedSequence(this.sequence, total, 0);
            }
            default: {
                int count = this.count;
                // A drop after a take becomes a range: take(5).drop(2) gives SubSequence(base, 2,
                // 5), and dropping 5 or more leaves an empty sequence.
                return n >= count ? SequencesKt.emptySequence() : new SubSequence(this.sequence, n, count);
            }
        }
    }

    @Override
    public final Iterator iterator() {
        switch (kind) {
            case 0:
                // Kind 0 uses the one-argument CountedIterator constructor; any other kind uses
                // the overload with the extra byte argument.
                return new CountedIterator(this);
            default:
                return new CountedIterator(this, (byte) 0);
        }
    }
}

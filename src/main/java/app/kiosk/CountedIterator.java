/*
 * Wraps the iterator of a CountedSequence's inner sequence. Depending on the constructor, it
 * either drops the first count elements or yields only the first count elements. Dropping is lazy:
 * the inner iterator is not touched until the first hasNext or next call.
 */
package app.kiosk;

import java.util.Iterator;
import java.util.NoSuchElementException;

/* Iterates a CountedSequence: the one-argument form skips count elements, the other stops after count. */
public final class CountedIterator implements Iterator {
    private final Iterator iterator;
    private final boolean take;
    private int left;

    public CountedIterator(CountedSequence sequence) {
        this(sequence, false);
    }

    public CountedIterator(CountedSequence sequence, byte unused) {
        this(sequence, true);
    }

    private CountedIterator(CountedSequence sequence, boolean take) {
        this.iterator = sequence.sequence.iterator();
        this.take = take;
        this.left = sequence.count;
    }

    private void skip() {
        // left counts down to 0 and stays there, so the skip runs only once. A count of 0 or below
        // skips nothing.
        for (; !take && left > 0 && iterator.hasNext(); left--) {
            iterator.next();
        }
    }

    @Override
    public boolean hasNext() {
        skip();
        return (!take || left > 0) && iterator.hasNext();
    }

    @Override
    public Object next() {
        skip();
        // In take mode each element spends one of left. With count 2 over a, b, c, the third next
        // finds left at 0 and throws, even though c is still there.
        if (take && left-- <= 0) {
            throw new NoSuchElementException();
        }
        return iterator.next();
    }
}

/*
 * Tests two helpers. CountedSequence wraps a Kotlin Sequence with a count and a kind; the expected
 * lists show kind 0 drops and kind 1 takes. OrderedCache is a map whose entries also form a linked
 * list from head, in insertion order. Further drops and takes fold into a single CountedSequence
 * where they can.
 */
package app.kiosk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import org.junit.Test;

public class RuntimeCollectionsTest {
    private static List<Object> list(Sequence sequence) {
        return SequencesKt.toList(sequence);
    }

    @Test
    public void countedSequenceComposesDropsAndTakes() {
        Sequence digits = CollectionsKt.asSequence(Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8, 9));
        CountedSequence drop3 = new CountedSequence(digits, 3, 0);
        assertEquals(Arrays.asList(3, 4, 5, 6, 7, 8, 9), list(drop3));
        assertEquals(Arrays.asList(3, 4, 5, 6), list(drop3.take(4)));
        // Drops add up: dropping 3 and then 2 gives a drop of 5 over the original digits, not a
        // wrapper around drop3.
        CountedSequence drop5 = (CountedSequence) drop3.drop(2);
        assertSame(digits, drop5.sequence);
        assertEquals(Arrays.asList(5, 6, 7, 8, 9), list(drop5));

        CountedSequence take5 = new CountedSequence(digits, 5, 1);
        assertEquals(Arrays.asList(0, 1, 2, 3, 4), list(take5));
        // Dropping 2 from a take of five keeps the last three; dropping all five leaves nothing.
        assertEquals(Arrays.asList(2, 3, 4), list(take5.drop(2)));
        assertEquals(Arrays.asList(), list(take5.drop(5)));
        // A take at least as large as the current count changes nothing, so the same object comes
        // back.
        assertSame(take5, take5.take(7));
        assertEquals(Arrays.asList(0, 1), list(take5.take(2)));
        // Integer.MAX_VALUE plus 1 overflows an int, yet the result must still be empty.
        assertEquals(Arrays.asList(), list(new CountedSequence(digits, Integer.MAX_VALUE, 0).drop(1)));

        // Negative counts are refused for both kinds, and a take reports this exact message.
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> new CountedSequence(digits, -1, 1));
        assertEquals("count must be non-negative, but was -1.", e.getMessage());
        assertThrows(IllegalArgumentException.class, () -> new CountedSequence(digits, -2, 0));
    }

    private static List<Object> keys(OrderedCache cache) {
        List<Object> keys = new ArrayList<>();
        // Walks the linked entries, so the test checks link order, not just the map contents.
        for (MapEntry entry = cache.head; entry != null; entry = entry.next) {
            keys.add(entry.key);
        }
        return keys;
    }

    @Test
    public void orderedCacheKeepsInsertionOrderAndUnlinksOnRemoval() {
        OrderedCache cache = new OrderedCache();
        assertNull(cache.putIfAbsent("a", 1));
        cache.putIfAbsent("b", 2);
        cache.putIfAbsent("c", 3);
        // An existing key keeps its value: the call returns 1 and ignores 9.
        assertEquals(1, cache.putIfAbsent("a", 9));
        assertEquals(Arrays.asList("a", "b", "c"), keys(cache));
        assertEquals(1, cache.findEntry("a").value);

        assertEquals(2, cache.removeEntry("b"));
        assertNull(cache.findEntry("b"));
        assertEquals(Arrays.asList("a", "c"), keys(cache));
        assertEquals(1, cache.removeEntry("a"));
        assertEquals(3, cache.removeEntry("c"));
        // Removing a key that is already gone gives null.
        assertNull(cache.removeEntry("c"));
        assertEquals(0, cache.size);
        // Removing the last entry clears tail as well, and the next insert rebuilds the list from
        // empty.
        assertNull(cache.tail);
        cache.putIfAbsent("d", 4);
        assertEquals(Arrays.asList("d"), keys(cache));
    }
}

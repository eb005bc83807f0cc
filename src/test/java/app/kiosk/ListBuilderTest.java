/*
 * Checks that ListBuilder.spread accepts arrays, collections, plain iterables and iterators,
 * appending their items in order after the items from add. null adds nothing, and any other value
 * throws. A snapshot taken earlier must not change when later items are added.
 */
package app.kiosk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class ListBuilderTest {
    @Test
    public void spreadAppendsEachKindInOrderAndRejectsOthers() {
        ListBuilder builder = new ListBuilder();
        builder.add("a");
        builder.spread(new Object[] {"b", "c"});
        builder.spread(Arrays.asList("d"));
        builder.spread(new ArrayDeque<>(Arrays.asList("e")));
        builder.spread((Iterable<String>) () -> Arrays.asList("f").iterator());
        builder.spread(Arrays.asList("g", "h").iterator());
        // null is accepted and adds nothing.
        builder.spread(null);
        List snapshot = builder.snapshot();
        // Added after the snapshot, so the expected list shows the snapshot does not follow later
        // adds.
        builder.add("late");
        assertEquals(Arrays.asList("a", "b", "c", "d", "e", "f", "g", "h"), snapshot);
        assertThrows(UnsupportedOperationException.class, () -> builder.spread(42));
    }
}

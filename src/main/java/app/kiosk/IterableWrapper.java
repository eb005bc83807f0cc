/*
 * A Sequence whose iterator type depends on kind: 0 flattens, 1 transforms, and any other value
 * generates. Each iterator is given this wrapper, so it reads source and context from here. The
 * one-argument constructor makes a kind-0 wrapper over another wrapper, with ViewTreeIds.INSTANCE
 * as its function.
 */
package app.kiosk;

import java.util.Iterator;
import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;

public final class IterableWrapper implements Sequence {
    public final int kind;
    public final Object source;
    public final Function1 context;

    @Override
    public final Iterator iterator() {
        switch (this.kind) {
            case 0:
                return new FlatteningIterator(this);
            case 1:
                return new TransformingIterator(this);
            default:
                return new GeneratorIterator(this);
        }
    }

    public IterableWrapper(int kind, Object obj, Function1 context) {
        this.kind = kind;
        this.source = obj;
        this.context = context;
    }

    public IterableWrapper(IterableWrapper element) {
        this.kind = 0;
        ViewTreeIds state = ViewTreeIds.INSTANCE;
        this.source = element;
        this.context = state;
    }
}

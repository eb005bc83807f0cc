/*
 * An Okio Source that passes every read, timeout and close call to a wrapped source, so subclasses
 * override only the calls they want to change. Both delegate and _deprecated_delegate return that
 * wrapped source.
 */
package app.kiosk;

import java.io.IOException;
import okio.Buffer;
import okio.Source;
import okio.Timeout;

public abstract class ForwardingSource implements Source {
    private final Source delegate;

    public ForwardingSource(Source delegate) {
        RuntimeChecks.requireParameter(delegate, "delegate");

        this.delegate = delegate;
    }

    public final Source _deprecated_delegate() {
        return this.delegate;
    }

    @Override
    public void close() throws IOException {
        this.delegate.close();
    }

    public final Source delegate() {
        return this.delegate;
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        // The sink is checked for null here, before the call is delegated.
        RuntimeChecks.requireParameter(sink, "sink");
        return this.delegate.read(sink, byteCount);
    }

    @Override
    public Timeout timeout() {
        return this.delegate.timeout();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + this.delegate + ")";
    }
}

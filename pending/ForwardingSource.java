package app.kiosk;

import java.io.IOException;

public abstract class ForwardingSource implements DataSource {
    private final DataSource delegate;

    public ForwardingSource(DataSource delegate) {
        RuntimeChecks.requireParameter(delegate, "delegate");

        this.delegate = delegate;
    }

    public final DataSource _deprecated_delegate() {
        return this.delegate;
    }

    @Override
    public void close() throws IOException {
        this.delegate.close();
    }

    public final DataSource delegate() {
        return this.delegate;
    }

    @Override
    public long read(SegmentBuffer sink, long byteCount) {
        RuntimeChecks.requireParameter(sink, "sink");
        return this.delegate.read(sink, byteCount);
    }

    @Override
    public IoTimeout timeout() {
        return this.delegate.timeout();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + this.delegate + ")";
    }
}

package app.kiosk;

public interface EmitterSink extends SharedStream, ValueCollector {
    public abstract void close();

    public abstract boolean tryEmit(Object value);

    @Override
    public abstract Object emit(Object value, SuspendCallback continuation);
}

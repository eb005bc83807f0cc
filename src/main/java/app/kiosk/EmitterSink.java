/*
 * A shared flow that callers can also push values into, either suspending through emit or without
 * waiting through tryEmit, and then close.
 */
package app.kiosk;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.SharedFlow;

public interface EmitterSink extends SharedFlow, FlowCollector {
    public abstract void close();

    public abstract boolean tryEmit(Object value);

    @Override
    public abstract Object emit(Object value, Continuation continuation);
}

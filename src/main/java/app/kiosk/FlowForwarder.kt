package app.kiosk

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

suspend fun forwardFlow(
    scope: CoroutineScope,
    sink: FlowCollector<Any?>,
    transformer: FlowTransform,
) {
    // Suspends until the transformed flow completes, forwarding each value to sink in order.
    sink.emitAll(transformer.transform(scope))
}

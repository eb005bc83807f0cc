/*
 * Wraps a flow collector as a suspend function that emits each value it receives.
 */
package app.kiosk

import kotlinx.coroutines.flow.FlowCollector

private class EmitCollector(
    private val collector: FlowCollector<Any?>,
) : suspend (Any?) -> Unit {
    override suspend operator fun invoke(value: Any?) {
        collector.emit(value)
    }
}

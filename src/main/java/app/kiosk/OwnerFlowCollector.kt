/*
 * Connects shared-flow collection to one handler. Each OwnerFlowCollector forwards values, tagged
 * with its kind, to the loop's onValue, so one handler can tell several collectors apart.
 */
package app.kiosk

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharedFlow

/** The owner of a collection loop: the shared flow it reads, and where each value goes. */
class FlowCollectionLoop(val dataSource: Source, val onValue: suspend (kind: Int, value: Any?) -> Unit) {
    class Source(val flowHolder: Holder)

    class Holder(val sharedFlow: SharedFlow<Any?>)
}

/** Hands each collected value to the owner, tagged with kind. */
class OwnerFlowCollector(private val owner: FlowCollectionLoop, private val kind: Int) : FlowCollector<Any?> {
    /**
     * emit suspends until onValue returns, so a slow handler holds back this collector.
     */
    override suspend fun emit(value: Any?) = owner.onValue(kind, value)
}

fun interface FlowTransform {
    fun transform(scope: kotlinx.coroutines.CoroutineScope): kotlinx.coroutines.flow.Flow<Any?>
}

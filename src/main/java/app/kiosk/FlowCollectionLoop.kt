package app.kiosk

import kotlinx.coroutines.CoroutineScope

/**
 * Builds the coroutine body that keeps collecting the owner's shared flow.
 */
fun flowCollectionLoop(owner: FlowCollectionLoop): suspend CoroutineScope.() -> Nothing = {
    val flowHolder = owner.dataSource.flowHolder
    flowHolder.sharedFlow.collect(OwnerFlowCollector(owner, 1))
}

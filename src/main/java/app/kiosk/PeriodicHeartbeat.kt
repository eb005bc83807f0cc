package app.kiosk

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

suspend fun periodicHeartbeat(
    scope: CoroutineScope,
    owner: WebSocketManager,
) {
    // The first ping goes out 30 s after start, not immediately; cancellation stops the loop.
    while (scope.isActive) {
        delay(30_000)
        owner.sendPing(Ping(0))
    }
}

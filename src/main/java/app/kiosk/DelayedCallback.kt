package app.kiosk

import kotlinx.coroutines.delay

suspend fun runDelayedCallback(
    delayMillis: Long,
    owner: WebSocketManager,
    payload: String,
) {
    delay(delayMillis)
    // Connection is checked after the delay, so a drop meanwhile skips the send.
    if (owner.isConnected.get()) {
        owner.send(payload)
    }
}

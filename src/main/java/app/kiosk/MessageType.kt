/*
 * Outgoing messages; each class fixes its own type tag and carries its payload as plain
 * properties.
 */
package app.kiosk

/** A message the app sends; WebSocketManager.send writes it as JSON with Gson. */
interface MessageType {
    val type: String
}

class Ping(val timestamp: Long) : MessageType {
    override val type = "PING"
}

class TextRequest(val text: String) : MessageType {
    override val type = "TEXT"
}

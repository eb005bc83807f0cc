package app.kiosk

/** The socket's state; CompanionEventHandler reads the ordinals 0..4 in this order. */
enum class ConnectionState { DISCONNECTED, CONNECTING, CONNECTED, AUTHENTICATED, RECONNECTING }

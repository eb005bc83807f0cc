package app.kiosk

import android.os.Build
import android.util.Log
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okio.ByteString.Companion.toByteString

/**
 * The WebSocket to the companion server at [serverUrl] (ConfigManager::getServerUrl), as the device
 * in [deviceStore]. WebSocketEventListener moves [connectionState], runs the heartbeat and hands
 * server messages to [events] and speech audio to [audio]; a drop reconnects after 5 s.
 */
class WebSocketManager @JvmOverloads constructor(
    private val deviceStore: ProvisioningManager,
    private val serverUrl: () -> String?,
    private val client: OkHttpClient = OkHttpClient(),
    @JvmField val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO),
) {
    @JvmField val isConnected = AtomicBoolean(false)
    @JvmField val connectionState = MutableStateFlow(ConnectionState.DISCONNECTED)
    @JvmField val events = MutableSharedFlow<ServerMessage>(extraBufferCapacity = 64)
    @JvmField val audio = MutableSharedFlow<ByteArray>(extraBufferCapacity = 256)
    @JvmField var heartbeatJob: Job? = null
    @JvmField @Volatile var webSocket: WebSocket? = null
    @Volatile private var stopped = false

    /** Opens the socket unless one is open or there is no server URL. */
    fun connect() {
        val url = serverUrl()
        if (url == null) {
            Log.e("WebSocketManager", "No server URL")
            return
        }
        if (webSocket != null) return
        stopped = false
        connectionState.value = ConnectionState.CONNECTING
        webSocket = client.newWebSocket(Request.Builder().url(url).build(), WebSocketEventListener(this))
    }

    /** Sends DEVICE_AUTH with this device's id and secret on [socket]; the listener calls it once the socket is open. */
    fun authenticate(socket: WebSocket) {
        val prefs = deviceStore.preferences
        val clientInfo = mapOf("platform" to "android", "model" to Build.MODEL, "os_version" to Build.VERSION.RELEASE)
        socket.send(MessageParser.GSON.toJson(DeviceAuthMessage(prefs.getString("device_id", null).orEmpty(), prefs.getString("device_secret", null).orEmpty(), clientInfo)))
    }

    /** Sends [payload] as JSON: a String as it is, anything else through Gson; false when not open. */
    fun send(payload: Any): Boolean =
        webSocket?.send(payload as? String ?: MessageParser.GSON.toJson(payload)) ?: false

    fun sendPing(ping: Ping): Boolean = send(ping)

    /** Sends microphone PCM as one binary frame. */
    fun sendAudio(pcm: ByteArray): Boolean = webSocket?.send(pcm.toByteString()) ?: false

    /** Closes the socket for good: no reconnect follows. */
    fun disconnect() {
        stopped = true
        heartbeatJob?.cancel()
        webSocket?.close(1000, "Client disconnect")
        webSocket = null
        isConnected.set(false)
        connectionState.value = ConnectionState.DISCONNECTED
    }

    /** After a failure or close: connects again after 5 s unless disconnect() was called. */
    fun scheduleReconnect() {
        isConnected.set(false)
        if (stopped) return
        scope.launch {
            delay(5_000)
            if (!stopped) connect()
        }
        connectionState.value = ConnectionState.RECONNECTING
    }
}

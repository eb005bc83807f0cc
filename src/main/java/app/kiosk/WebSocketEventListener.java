/*
 * OkHttp listener that applies socket events to shared WebSocketManager state: isConnected,
 * connectionState, heartbeatJob, webSocket, and the events and audio flows. On open it marks the
 * connection, restarts the heartbeat and then authenticates. Text frames are parsed and emitted as
 * messages, and an AuthSuccessMessage moves the state to AUTHENTICATED. Binary frames go to audio.
 * Failure and close both cancel the heartbeat, clear the socket, set DISCONNECTED and schedule a
 * reconnect.
 */
package app.kiosk;

import android.util.Log;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;

public final class WebSocketEventListener extends WebSocketListener {
    public final WebSocketManager manager;

    @Override // okhttp3.WebSocketListener
    public final void onOpen(WebSocket webSocket, Response response) {
        this.manager.isConnected.set(true);
        this.manager.connectionState.setValue(ConnectionState.CONNECTED);
        WebSocketManager webSocketManager = this.manager;
        // An earlier heartbeat is cancelled first, so a reopened socket never leaves two heartbeat
        // loops running.
        if (webSocketManager.heartbeatJob != null) {
            webSocketManager.heartbeatJob.cancel(null);
        }
        // The new Job is kept on the manager so that onClosed and onFailure can cancel it.
        this.manager.heartbeatJob = Coroutines.launch(this.manager.scope, null, null,
                (scope, continuation) -> PeriodicHeartbeatKt.periodicHeartbeat((CoroutineScope) scope, this.manager, (Continuation) continuation), 3);
        // Authentication is sent after the heartbeat starts. AUTHENTICATED is set only later, when
        // an AuthSuccessMessage arrives.
        this.manager.authenticate(webSocket);
    }

    @Override // okhttp3.WebSocketListener
    public final void onMessage(WebSocket webSocket, ByteString bytes) {
        // tryEmit never suspends the socket thread, and its result is not checked here.
        this.manager.audio.tryEmit(bytes.toByteArray());
    }

    @Override // okhttp3.WebSocketListener
    public final void onClosing(WebSocket webSocket, int code, String reason) {
        // Closing with the peer's own code and reason completes the close handshake; onClosed then
        // does the cleanup.
        webSocket.close(code, reason);
    }

    @Override // okhttp3.WebSocketListener
    public final void onFailure(WebSocket webSocket, Throwable t, Response response) {
        // Cleanup matches onClosed, so a failed socket also ends in DISCONNECTED with a reconnect
        // scheduled.
        Log.e("WebSocketManager", "WebSocket failure: " + t.getMessage(), t);
        WebSocketManager webSocketManager = this.manager;
        if (webSocketManager.heartbeatJob != null) {
            webSocketManager.heartbeatJob.cancel(null);
        }
        this.manager.webSocket = null;
        this.manager.connectionState.setValue(ConnectionState.DISCONNECTED);
        this.manager.scheduleReconnect();
    }

    public WebSocketEventListener(WebSocketManager manager) {
        this.manager = manager;
    }

    @Override // okhttp3.WebSocketListener
    public final void onMessage(WebSocket webSocket, String text) {
        try {
            // Any parse error, whether malformed JSON, a non-object or a bad cast, is caught by
            // the outer handler and logged, so the listener never throws.
            ServerMessage message = MessageParser.parseMessage(text);
            try {
                if (message instanceof AuthSuccessMessage) {
                    // The state is set before the emit, so collectors that receive an
                    // AuthSuccessMessage already see AUTHENTICATED.
                    this.manager.connectionState.setValue(ConnectionState.AUTHENTICATED);
                }
                this.manager.events.tryEmit(message);
            } catch (Exception e) {
                Log.e("WebSocketManager", "Failed to parse message: " + text, e);
            }
        } catch (Exception e) {
            Log.e("WebSocketManager", "Failed to parse message: " + text, e);
        }
    }

    @Override // okhttp3.WebSocketListener
    public final void onClosed(WebSocket webSocket, int code, String reason) {
        WebSocketManager webSocketManager = this.manager;
        if (webSocketManager.heartbeatJob != null) {
            webSocketManager.heartbeatJob.cancel(null);
        }
        this.manager.webSocket = null;
        this.manager.connectionState.setValue(ConnectionState.DISCONNECTED);
        this.manager.scheduleReconnect();
    }
}

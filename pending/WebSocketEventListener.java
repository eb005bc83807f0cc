package app.kiosk;

import android.util.Log;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public final class WebSocketEventListener extends WebSocketListener {
    public final WebSocketManager manager;

    @Override // okhttp3.WebSocketListener
    public final void onOpen(WebSocket webSocket, Response response) {
        this.manager.m.set(0);
        this.manager.d.j(null, ConnectionState.CONNECTED);
        WebSocketManager webSocketManager = this.manager;
        if (webSocketManager.l != null) {
            webSocketManager.l.cancel(null);
        }
        this.manager.l = ConcurrencyKt.p(this.manager.c, null, null, new PeriodicHeartbeat(this.manager, null), 3);
    }

    @Override // okhttp3.WebSocketListener
    public final void onMessage(WebSocket webSocket, l4 bytes) {
        this.manager.h.i(bytes.j());
    }

    @Override // okhttp3.WebSocketListener
    public final void onClosing(WebSocket webSocket, int code, String reason) {
        webSocket.close(code, reason);
    }

    @Override // okhttp3.WebSocketListener
    public final void onFailure(WebSocket webSocket, Throwable t, Response response) {
        Log.e("WebSocketManager", "WebSocket failure: " + t.getMessage(), t);
        WebSocketManager webSocketManager = this.manager;
        if (webSocketManager.l != null) {
            webSocketManager.l.cancel(null);
        }
        this.manager.j = null;
        this.manager.d.j(null, ConnectionState.DISCONNECTED);
        WebSocketManager.a(this.manager);
    }

    public WebSocketEventListener(WebSocketManager manager) {
        this.manager = manager;
    }

    @Override // okhttp3.WebSocketListener
    public final void onMessage(WebSocket webSocket, String text) {
        try {
            ServerMessage message = MessageParser.parseMessage(text);
            try {
                if (message instanceof AuthSuccessMessage) {
                    this.manager.d.j(null, ConnectionState.AUTHENTICATED);
                }
                this.manager.f.i(message);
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
        if (webSocketManager.l != null) {
            webSocketManager.l.cancel(null);
        }
        this.manager.j = null;
        this.manager.d.j(null, ConnectionState.DISCONNECTED);
        WebSocketManager.a(this.manager);
    }
}

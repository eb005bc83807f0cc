package app.kiosk;

/** Runs on the client's handler after GmsServiceConnection got the service; kind 0 marks the client connected. */
public final class HandlerCallback implements Runnable {
    public final com.google.android.gms.common.internal.a client;
    public final int kind;

    public HandlerCallback(com.google.android.gms.common.internal.a client, int kind) {
        this.client = client;
        this.kind = kind;
    }

    @Override
    public void run() {
        synchronized (client.f) {
            client.m = 4;
        }
    }
}

/*
 * When run, sets the client's connectState to 4 under the client's stateLock.
 */
package app.kiosk;

import app.kiosk.stubs.GmsClientStandIn;

/** Runs on the client's handler after GmsServiceConnection got the service; it marks the client connected. */
public final class HandlerCallback implements Runnable {
    public final GmsClientStandIn client;
    public final int kind;

    public HandlerCallback(GmsClientStandIn client, int kind) {
        this.client = client;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Taking stateLock orders this write with any other code that reads or writes connectState
        // under the same lock.
        synchronized (client.stateLock) {
            client.connectState = 4;
        }
    }
}

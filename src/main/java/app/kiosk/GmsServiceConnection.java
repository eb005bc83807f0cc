/*
 * Forwards Android service-binding callbacks to the owning client as messages on the client's
 * handler. A connect with a binder stores a broker proxy under brokerLock, then posts message 7
 * with bindId and a HandlerCallback. A connect with a null binder posts message 5 or 4, chosen by
 * the client's connectState. A disconnect clears serviceBroker under the same lock and posts
 * message 6.
 */
package app.kiosk;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;

import app.kiosk.stubs.GmsClientStandIn;

public final class GmsServiceConnection implements ServiceConnection {
    public final int bindId;
    public final GmsClientStandIn owner;

    public GmsServiceConnection(GmsClientStandIn owner, int bindId) {
        this.owner = owner;
        this.bindId = bindId;
    }

    @Override // android.content.ServiceConnection
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        GmsClientStandIn client = this.owner;
        // A null binder is never stored; the failure is only reported, tagged with the client's
        // current connectionId rather than this connection's bindId.
        if (iBinder == null) {
            int state;
            // connectState is read under stateLock and copied to a local, so the branch below acts
            // on one consistent value.
            synchronized (client.stateLock) {
                state = client.connectState;
            }
            int what;
            // Only when the state is exactly 3 is bindFailedWhileBinding set and message 5 sent;
            // every other state sends message 4.
            if (state == 3) {
                client.bindFailedWhileBinding = true;
                what = 5;
            } else {
                what = 4;
            }
            Handler handler = client.handler;
            handler.sendMessage(handler.obtainMessage(what, client.connectionId.get(), 16));
            return;
        }
        synchronized (client.brokerLock) {
            // A same-process binder may already be a GmsServiceProxy, which is reused as is;
            // otherwise the raw binder is wrapped in a new proxy.
            IInterface localInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.IGmsServiceBroker");
            GmsServiceProxy serviceProxy;
            if (localInterface == null || !(localInterface instanceof GmsServiceProxy)) {
                serviceProxy = new GmsServiceProxy(iBinder);
            } else {
                serviceProxy = (GmsServiceProxy) localInterface;
            }
            client.serviceBroker = serviceProxy;
        }
        int connectionId = this.bindId;
        HandlerCallback handlerCallback = new HandlerCallback(client, 0);
        Handler handler = client.handler;
        // The broker is published under brokerLock before this message is posted, so the handler
        // sees serviceBroker set when it runs.
        handler.sendMessage(handler.obtainMessage(7, connectionId, -1, handlerCallback));
    }

    @Override // android.content.ServiceConnection
    public final void onServiceDisconnected(ComponentName componentName) {
        GmsClientStandIn client;
        synchronized (this.owner.brokerLock) {
            client = this.owner;
            // Clearing under brokerLock keeps this write ordered with the assignment in
            // onServiceConnected.
            client.serviceBroker = null;
        }
        int connectionId = this.bindId;
        Handler handler = client.handler;
        handler.sendMessage(handler.obtainMessage(6, connectionId, 1));
    }
}

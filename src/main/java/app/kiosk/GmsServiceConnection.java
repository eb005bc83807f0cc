package app.kiosk;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;

public final class GmsServiceConnection implements ServiceConnection {
    public final int bindId;
    public final com.google.android.gms.common.internal.a owner;

    public GmsServiceConnection(com.google.android.gms.common.internal.a owner, int bindId) {
        this.owner = owner;
        this.bindId = bindId;
    }

    @Override // android.content.ServiceConnection
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        com.google.android.gms.common.internal.a client = this.owner;
        if (iBinder == null) {
            int state;
            synchronized (client.f) {
                state = client.m;
            }
            int what;
            if (state == 3) {
                client.t = true;
                what = 5;
            } else {
                what = 4;
            }
            Handler handler = client.e;
            handler.sendMessage(handler.obtainMessage(what, client.v.get(), 16));
            return;
        }
        synchronized (client.g) {
            com.google.android.gms.common.internal.a lockedClient = this.owner;
            IInterface localInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.IGmsServiceBroker");
            GmsServiceProxy serviceProxy;
            if (localInterface == null || !(localInterface instanceof GmsServiceProxy)) {
                serviceProxy = new GmsServiceProxy(iBinder);
            } else {
                serviceProxy = (GmsServiceProxy) localInterface;
            }
            lockedClient.h = serviceProxy;
        }
        com.google.android.gms.common.internal.a connectedClient = this.owner;
        int connectionId = this.bindId;
        HandlerCallback handlerCallback = new HandlerCallback(connectedClient, 0);
        Handler handler = connectedClient.e;
        handler.sendMessage(handler.obtainMessage(7, connectionId, -1, handlerCallback));
    }

    @Override // android.content.ServiceConnection
    public final void onServiceDisconnected(ComponentName componentName) {
        com.google.android.gms.common.internal.a client;
        synchronized (this.owner.g) {
            client = this.owner;
            client.h = null;
        }
        int connectionId = this.bindId;
        Handler handler = client.e;
        handler.sendMessage(handler.obtainMessage(6, connectionId, 1));
    }
}

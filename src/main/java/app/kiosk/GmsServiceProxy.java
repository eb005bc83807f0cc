/*
 * Wraps a remote IBinder as an IInterface; asBinder returns that same binder.
 */
package app.kiosk;

import android.os.IBinder;
import android.os.IInterface;

/** The Play services broker reached through a remote binder. */
public final class GmsServiceProxy implements IInterface {
    public final IBinder remote;

    public GmsServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}

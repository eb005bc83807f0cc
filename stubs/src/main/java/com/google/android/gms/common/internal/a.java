package com.google.android.gms.common.internal;

import android.os.Handler;
import android.os.IInterface;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for Google Play services' base client (common.internal.a, in no served jar): the
 * connection state that app.kiosk.GmsServiceConnection updates, and a handler that applies the
 * messages it sends (7: bound, run the callback; 4, 5, 6: not bound or lost). Only the members
 * that connection uses.
 */
public class a {
    /** Guards m. */
    public final Object f = new Object();
    /** Guards h. */
    public final Object g = new Object();
    /** Connection state: 1 disconnected, 2 and 3 binding, 4 connected. */
    public int m = 1;
    /** Set when a bind made in state 3 got no binder. */
    public boolean t;
    /** The service broker while bound. */
    public IInterface h;
    /** Id of the current connection; messages about an older one are dropped. */
    public final AtomicInteger v = new AtomicInteger();
    public final Handler e = new Handler(Looper.getMainLooper(), this::handle);

    private boolean handle(Message msg) {
        if (msg.arg1 == v.get()) {
            if (msg.what == 7) {
                ((Runnable) msg.obj).run();
            } else {
                synchronized (f) {
                    m = 1;
                }
            }
        }
        return true;
    }
}

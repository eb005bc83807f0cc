package app.kiosk.stubs;

import android.os.Handler;
import android.os.IInterface;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for Google Play services' base client (BaseGmsClient, whose state is private): the
 * connection state that app.kiosk.GmsServiceConnection updates, and a handler that applies the
 * messages it sends (7: bound, run the callback; 4, 5, 6: not bound or lost). Only the members
 * that connection uses.
 */
public class GmsClientStandIn {
    /** Guards connectState. */
    public final Object stateLock = new Object();
    /** Guards serviceBroker. */
    public final Object brokerLock = new Object();
    /** Connection state: 1 disconnected, 2 and 3 binding, 4 connected. */
    public int connectState = 1;
    /** Set when a bind made in state 3 got no binder. */
    public boolean bindFailedWhileBinding;
    /** The service broker while bound. */
    public IInterface serviceBroker;
    /** Id of the current connection; messages about an older one are dropped. */
    public final AtomicInteger connectionId = new AtomicInteger();
    public final Handler handler = new Handler(Looper.getMainLooper(), this::handle);

    private boolean handle(Message msg) {
        if (msg.arg1 == connectionId.get()) {
            if (msg.what == 7) {
                ((Runnable) msg.obj).run();
            } else {
                synchronized (stateLock) {
                    connectState = 1;
                }
            }
        }
        return true;
    }
}

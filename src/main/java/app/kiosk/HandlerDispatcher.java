/*
 * Keeps a reference to one Android Handler and adds no behaviour.
 */
package app.kiosk;

import android.os.Handler;

public final class HandlerDispatcher {
    public final Handler handler;

    public HandlerDispatcher(Handler handler) {
        this.handler = handler;
    }
}

/*
 * Process-wide static state: a constant zero and two AtomicBooleans, both starting false.
 */
package app.kiosk;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class FlagHolder {
    public static final int state = 0;
    public static final AtomicBoolean firstFlag = new AtomicBoolean();
    public static final AtomicBoolean secondFlag = new AtomicBoolean();
}

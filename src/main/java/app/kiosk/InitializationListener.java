/*
 * Callback with one method for successful initialization and one for failure, which receives the
 * cause.
 */
package app.kiosk;

public abstract class InitializationListener {
    public abstract void onInitialized();

    public abstract void onFailed(Throwable throwable);
}

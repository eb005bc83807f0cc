/*
 * Immutable holder for one ResultValue; the constructor stores whatever it gets, including null.
 */
package app.kiosk;

public final class ResultWrapper {
    public final ResultValue result;

    public ResultWrapper(ResultValue result) {
        this.result = result;
    }
}

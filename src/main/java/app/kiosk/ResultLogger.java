/*
 * A single-method callback that takes results of any type.
 */
package app.kiosk;

public interface ResultLogger {
    void logResults(Object results);
}

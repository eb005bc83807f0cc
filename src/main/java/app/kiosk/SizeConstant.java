/*
 * An immutable holder for one int, set at construction.
 */
package app.kiosk;

public final class SizeConstant {
    public final int value;

    public SizeConstant(int value) {
        this.value = value;
    }
}

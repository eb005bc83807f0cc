/*
 * The BytesValue kind that keeps its bytes in an array, stored as given without a copy.
 */
package app.kiosk;

public final class ArrayBytesValue extends BytesValue {
    public final byte[] bytes;

    public ArrayBytesValue(byte[] bytes) {
        this.bytes = bytes;
    }
}

/*
 * Abstract type for byte runs, with a shared empty value and a copying factory.
 */
package app.kiosk;

import java.util.Arrays;

/** An immutable run of bytes read from protobuf wire data. */
public abstract class BytesValue {
    public static final ArrayBytesValue EMPTY = new ArrayBytesValue(ProtoInternal.EMPTY_BYTE_ARRAY);

    /**
     * copyFrom copies size bytes starting at offset, so later writes to the source array don't
     * reach the value.
     */
    public static ArrayBytesValue copyFrom(byte[] bytes, int offset, int size) {
        return new ArrayBytesValue(Arrays.copyOfRange(bytes, offset, offset + size));
    }
}

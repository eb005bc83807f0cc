/*
 * Gives each kind of malformed protobuf input its own factory with a fixed message. Readers throw
 * the result, and callers catch one IOException subtype whatever went wrong.
 */
package app.kiosk;

import java.io.IOException;

/** Thrown when protobuf wire data cannot be read. */
public final class InvalidMessageException extends IOException {
    public InvalidMessageException(String message) {
        super(message);
    }

    /**
     * For input that stops inside a field, for example a length prefix of 10 with only 4 bytes
     * left.
     */
    public static InvalidMessageException truncatedMessage() {
        return new InvalidMessageException("While parsing a protocol message, the input ended unexpectedly in the middle of a field.");
    }

    public static InvalidMessageException negativeSize() {
        return new InvalidMessageException("Protocol message contained a field with a negative size.");
    }

    /**
     * For a length that, added to the current position, would pass Integer.MAX_VALUE.
     */
    public static InvalidMessageException sizeOverflow() {
        return new InvalidMessageException("Protocol message limit overflows an int.");
    }

    /**
     * For a varint that runs past ten bytes without a final byte.
     */
    public static InvalidMessageException malformedVarint() {
        return new InvalidMessageException("Protocol message contained a malformed varint.");
    }

    /**
     * Tag 0 encodes no valid field number, so it marks corrupt data.
     */
    public static InvalidMessageException invalidTag() {
        return new InvalidMessageException("Protocol message contained an invalid tag (zero).");
    }

    public static InvalidMessageException invalidUtf8() {
        return new InvalidMessageException("Protocol message had invalid UTF-8.");
    }
}

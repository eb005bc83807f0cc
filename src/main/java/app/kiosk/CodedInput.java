/*
 * Declares the reads a protobuf decoder needs, one per field type, along with limits for nested
 * messages. It also supplies the ZigZag decoders used for sint fields.
 */
package app.kiosk;

/** Reads protobuf wire data; ByteArrayCodedInput reads it from a byte array. */
public abstract class CodedInput {
    public final int recursionDepth;

    public CodedInput(int recursionDepth) {
        this.recursionDepth = recursionDepth;
    }

    public static int decodeZigZag32(int n) {
        // ZigZag maps 0, 1, 2, 3 to 0, -1, 1, -2. For example, 3 shifts to 1, and its low bit 1
        // gives the mask -1, so 1 ^ -1 = -2.
        return (n >>> 1) ^ -(n & 1);
    }

    public static long decodeZigZag64(long n) {
        // This is the same mapping on 64 bits. The unsigned shift keeps a large encoded value from
        // turning negative before the XOR.
        return (n >>> 1) ^ -(n & 1);
    }

    public abstract void checkLastTagWas(int expectedTag) throws InvalidMessageException;

    public abstract int getTotalBytesRead();

    public abstract boolean isAtEnd();

    public abstract void popLimit(int oldLimit);

    /**
     * Returns the previous limit, which must be handed back to popLimit once the nested message
     * has been read.
     */
    public abstract int pushLimit(int byteLimit) throws InvalidMessageException;

    public abstract boolean readBool();

    public abstract BytesValue readBytes();

    public abstract double readDouble();

    public abstract int readEnum();

    public abstract int readFixed32();

    public abstract long readFixed64();

    public abstract float readFloat();

    public abstract int readInt32();

    public abstract long readInt64();

    public abstract String readString();

    public abstract String readStringRequireUtf8();

    public abstract int readTag();

    public abstract int readUInt32();

    public abstract long readUInt64();

    public abstract int readSFixed32();

    public abstract long readSFixed64();

    public abstract int readSInt32();

    public abstract long readSInt64();
}

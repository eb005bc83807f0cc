/*
 * Decodes protocol-buffer wire data directly from a byte array slice, tracking a read position
 * that moves from bufferStart toward bufferEnd. Typed readers such as readInt32, readString and
 * readBytes all go through the varint and little-endian primitives below. A nested message is
 * bounded by calling pushLimit before reading it and popLimit with the returned value afterward.
 * While the limit is active, bufferEnd is pulled back so every reader stops at it. readTag records
 * lastTag so checkLastTagWas can verify the end of a group, and decoding errors surface as
 * InvalidMessageException without being declared.
 */
package app.kiosk;

import java.util.Arrays;

public final class ByteArrayCodedInput extends CodedInput {
    /**
     * Number of bytes between the current limit and the real end of the slice; they are hidden
     * from bufferEnd while a limit is active and added back by recomputeBufferSizeAfterLimit.
     */
    public int bufferSizeAfterLimit;
    public final byte[] buffer;
    /**
     * Absolute index into buffer of the next byte to read; it starts at the constructor's offset.
     */
    public int bufferPos;
    /**
     * Fixed start offset; getTotalBytesRead and currentLimit count from here rather than from
     * index 0.
     */
    public final int bufferStart;
    /**
     * Tag returned by the most recent readTag, or 0 once the end was reached.
     */
    public int lastTag;
    /**
     * Limit as a byte count from bufferStart; Integer.MAX_VALUE means no limit is active.
     */
    public int currentLimit = Integer.MAX_VALUE;
    /**
     * Exclusive absolute index where reading stops: either the end of the slice or an earlier
     * point set by the current limit.
     */
    public int bufferEnd;

    /**
     * Reads the slice buf[off, off + len) in place without copying it, so later changes to buf are
     * visible to later reads.
     */
    public ByteArrayCodedInput(byte[] buf, int off, int len, boolean isAligned) {
        super(0);

        this.buffer = buf;
        this.bufferEnd = len + off;
        this.bufferPos = off;
        this.bufferStart = off;
    }

    @Override
    public final void checkLastTagWas(int expectedTag) throws InvalidMessageException {
        // lastTag holds whatever the most recent readTag returned, so this must be called right
        // after reading the end-group tag.
        if (this.lastTag != expectedTag) {
            throw new InvalidMessageException("Protocol message end-group tag did not match expected tag.");
        }
    }

    @Override
    public final int getTotalBytesRead() {
        // For example, constructed with off 10, after reading 3 bytes bufferPos is 13, so this
        // returns 3.
        return this.bufferPos - this.bufferStart;
    }

    @Override
    public final boolean isAtEnd() {
        // Compares against bufferEnd only, so inside a pushed limit this reports true at the limit
        // rather than at the end of the slice.
        return this.bufferPos == this.bufferEnd;
    }

    @Override
    public final void popLimit(int oldLimit) {
        // oldLimit should be the value the matching pushLimit returned; restoring it and
        // recomputing extends bufferEnd again by the bytes hidden earlier.
        this.currentLimit = oldLimit;
        this.recomputeBufferSizeAfterLimit();
    }

    @Override
    public final int pushLimit(int byteLimit) throws InvalidMessageException {
        if (byteLimit < 0) {
            throw InvalidMessageException.negativeSize();
        }

        // The new limit is counted from bufferStart; for example, 10 bytes read plus byteLimit 5
        // gives 15. An int overflow makes it negative, which is caught next.
        int newLimit = this.getTotalBytesRead() + byteLimit;
        if (newLimit < 0) {
            throw InvalidMessageException.sizeOverflow();
        }

        int oldLimit = this.currentLimit;
        // A nested limit may not reach past the enclosing one; if it would, the enclosed data
        // cannot be complete, so it is reported as truncated.
        if (newLimit <= oldLimit) {
            this.currentLimit = newLimit;
            this.recomputeBufferSizeAfterLimit();
            // The caller keeps this value and passes it to popLimit once the bounded region has
            // been read.
            return oldLimit;
        }

        throw InvalidMessageException.truncatedMessage();
    }

    @Override
    public final boolean readBool() {
        // Reads a full 64-bit varint, so any nonzero encoding counts as true, even one with only
        // high bits set, and all of its bytes are consumed.
        return this.readRawVarint64() != 0L;
    }

    @Override
    public final ArrayBytesValue readBytes() {
        try {
            int length = this.readRawVarint32();
            byte[] buffer = this.buffer;
            // A positive length that fits before bufferEnd is copied through BytesValue.copyFrom,
            // and the position moves past it.
            if (length > 0 && length <= this.bufferEnd - this.bufferPos) {
                ArrayBytesValue result = BytesValue.copyFrom(buffer, this.bufferPos, length);
                this.bufferPos += length;
                return result;
            }

            // A zero length returns the shared BytesValue.EMPTY instance without touching the
            // buffer.
            if (length == 0) {
                return BytesValue.EMPTY;
            }

            byte[] bytes;
            if (length > 0 && length <= this.bufferEnd - this.bufferPos) {
                int pos = this.bufferPos;
                bytes = Arrays.copyOfRange(buffer, pos, this.bufferPos = length + pos);
            } else {
                // Here the length is either positive but larger than what remains, which is
                // reported as truncated, or negative, which is reported as a negative size.
                if (length > 0) {
                    throw InvalidMessageException.truncatedMessage();
                }

                if (length != 0) {
                    throw InvalidMessageException.negativeSize();
                }

                bytes = ProtoInternal.EMPTY_BYTE_ARRAY;
            }

            return new ArrayBytesValue(bytes);
        } catch (Throwable t) {
            // rethrow always throws; writing throw in front only satisfies the compiler's return
            // check, and it lets the checked InvalidMessageException leave a method that does not
            // declare it.
            throw rethrow(t);
        }
    }

    @Override
    public final double readDouble() {
        // Reinterprets the eight little-endian bytes as the IEEE 754 bit pattern of the double.
        return Double.longBitsToDouble(this.readRawLittleEndian64());
    }

    @Override
    public final int readEnum() {
        // Enum numbers are decoded as plain 32-bit varints, with no check against known values.
        return this.readRawVarint32();
    }

    @Override
    public final int readFixed32() {
        return this.readRawLittleEndian32();
    }

    @Override
    public final long readFixed64() {
        return this.readRawLittleEndian64();
    }

    @Override
    public final float readFloat() {
        return Float.intBitsToFloat(this.readRawLittleEndian32());
    }

    @Override
    public final int readInt32() {
        return this.readRawVarint32();
    }

    @Override
    public final long readInt64() {
        return this.readRawVarint64();
    }

    /**
     * Assembles four bytes least significant first; for example, bytes 01 02 03 04 give
     * 0x04030201.
     */
    public final int readRawLittleEndian32() {
        try {
            int pos = this.bufferPos;
            // All four bytes are checked to be present before bufferPos moves, so a truncated read
            // leaves the position unchanged.
            if (this.bufferEnd - pos < 4) {
                throw InvalidMessageException.truncatedMessage();
            } else {
                this.bufferPos = pos + 4;
                byte[] buffer = this.buffer;
                // Masking with 255 stops a negative byte from sign-extending, which would
                // otherwise set every higher bit when the bytes are ORed together.
                int b0 = buffer[pos] & 255;
                int b1 = (buffer[pos + 1] & 255) << 8;
                int b2 = (buffer[pos + 2] & 255) << 16;
                int b3 = (buffer[pos + 3] & 255) << 24;
                return b0 | b1 | b2 | b3;
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public final long readRawLittleEndian64() {
        try {
            int pos = this.bufferPos;
            if (this.bufferEnd - pos < 8) {
                throw InvalidMessageException.truncatedMessage();
            } else {
                this.bufferPos = pos + 8;
                byte[] buffer = this.buffer;
                // Each byte is masked before widening to long, so its value lands in exactly one
                // 8-bit lane of the result.
                long b0 = (long) (buffer[pos] & 255);
                long b1 = (long) (buffer[pos + 1] & 255) << 8;
                long b2 = (long) (buffer[pos + 2] & 255) << 16;
                long b3 = (long) (buffer[pos + 3] & 255) << 24;
                long b4 = (long) (buffer[pos + 4] & 255) << 32;
                long b5 = (long) (buffer[pos + 5] & 255) << 40;
                long b6 = (long) (buffer[pos + 6] & 255) << 48;
                long b7 = (long) (buffer[pos + 7] & 255) << 56;
                return b0 | b1 | b2 | b3 | b4 | b5 | b6 | b7;
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Returns the low 32 bits of the varint, so a 10-byte encoding of a negative int is consumed
     * in full and truncated to int.
     */
    public final int readRawVarint32() {
        int bytesAvailable = this.bufferPos;
        if (this.bufferEnd != bytesAvailable) {
            int pos = bytesAvailable + 1;
            byte[] buffer = this.buffer;
            byte b0 = buffer[bytesAvailable];
            // A non-negative byte has its high bit clear, so it is a complete one-byte varint.
            if (b0 >= 0) {
                this.bufferPos = pos;
                return b0;
            } else if (this.bufferEnd - pos >= 9) {
                int pos1 = bytesAvailable + 2;
                // Bytes are signed, so XORing in a shifted byte that carries a continuation bit
                // flips the sign of x; a negative x therefore means the varint has ended. For
                // example, with bytes AC 02, b0 is -84 (0xFFFFFFAC) and 2 << 7 is 0x100, so x is
                // 0xFFFFFEAC and negative. x ^ -128 then clears the leftover sign and continuation
                // bits to give 300.
                int x = buffer[pos] << 7 ^ b0;
                int result;
                if (x < 0) {
                    result = x ^ -128;
                } else {
                    pos = bytesAvailable + 3;
                    x ^= buffer[pos1] << 14;
                    if (x >= 0) {
                        result = x ^ 16256;
                        pos1 = pos;
                    } else {
                        pos1 = bytesAvailable + 4;
                        x ^= buffer[pos] << 21;
                        if (x < 0) {
                            result = x ^ -2080896;
                        } else {
                            pos = bytesAvailable + 5;
                            byte b4 = buffer[pos1];
                            result = x ^ b4 << 28 ^ 266354560;
                            if (b4 >= 0) {
                                pos1 = pos;
                            } else {
                                // skip the remaining bytes of an over-long varint
                                pos1 = bytesAvailable + 6;
                                if (buffer[pos] < 0) {
                                    pos = bytesAvailable + 7;
                                    if (buffer[pos1] >= 0) {
                                        pos1 = pos;
                                    } else {
                                        pos1 = bytesAvailable + 8;
                                        if (buffer[pos] < 0) {
                                            pos = bytesAvailable + 9;
                                            if (buffer[pos1] >= 0) {
                                                pos1 = pos;
                                            } else {
                                                pos1 = bytesAvailable + 10;
                                                if (buffer[pos] < 0) {
                                                    // A tenth byte that is still marked as continued
                                                    // makes the encoding too long; the slow path rereads
                                                    // from the unmoved bufferPos and reports it as
                                                    // malformed.
                                                    return (int) this.readRawVarint64SlowPath();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // bufferPos moves only once the whole varint has been decoded, so a fallback to
                // the slow path starts again from the varint's first byte.
                this.bufferPos = pos1;
                return result;
            }
        }

        // Reached at the end of the buffer or with fewer than ten bytes left; the slow path then
        // reports truncation if the varint runs off the end.
        return (int) this.readRawVarint64SlowPath();
    }

    /**
     * Uses the same XOR-and-sign scheme as readRawVarint32, but folds in all ten bytes so the full
     * 64-bit value is kept.
     */
    public final long readRawVarint64() {
        int bytesAvailable = this.bufferPos;
        if (this.bufferEnd != bytesAvailable) {
            int i = bytesAvailable + 1;
            byte[] buffer = this.buffer;
            int currentByte = buffer[bytesAvailable];
            long currentLong;
            if (currentByte >= 0) {
                this.bufferPos = i;
                return (long) currentByte;
            } else if (this.bufferEnd - i >= 9) {
                int next = bytesAvailable + 2;
                currentByte ^= buffer[i] << 7;
                if (currentByte < 0) {
                    currentLong = (long) (currentByte ^ -128);
                } else {
                    i = bytesAvailable + 3;
                    currentByte ^= buffer[next] << 14;
                    if (currentByte >= 0) {
                        currentLong = (long) (currentByte ^ 16256);
                        next = i;
                    } else {
                        next = bytesAvailable + 4;
                        currentByte ^= buffer[i] << 21;
                        long currentLong1;
                        if (currentByte < 0) {
                            currentLong1 = -2080896L;
                            currentLong = (long) currentByte ^ currentLong1;
                        } else {
                            int nextIndex = bytesAvailable + 5;
                            // From the fifth byte on, shifts are done in long arithmetic, because
                            // an int shift of 28 or more would drop the byte's upper bits.
                            currentLong = (long) currentByte ^ ((long) buffer[next] << 28);
                            if (currentLong >= 0L) {
                                currentLong1 = 266354560L;
                                currentLong = currentLong ^ currentLong1;
                                next = nextIndex;
                            } else {
                                next = bytesAvailable + 6;
                                currentLong ^= (long) buffer[nextIndex] << 35;
                                if (currentLong < 0L) {
                                    currentLong1 = -34093383808L;
                                    currentLong = currentLong ^ currentLong1;
                                } else {
                                    nextIndex = bytesAvailable + 7;
                                    currentLong ^= (long) buffer[next] << 42;
                                    if (currentLong >= 0L) {
                                        currentLong1 = 4363953127296L;
                                        currentLong = currentLong ^ currentLong1;
                                        next = nextIndex;
                                    } else {
                                        next = bytesAvailable + 8;
                                        currentLong ^= (long) buffer[nextIndex] << 49;
                                        if (currentLong < 0L) {
                                            currentLong1 = -558586000294016L;
                                            currentLong = currentLong ^ currentLong1;
                                        } else {
                                            nextIndex = bytesAvailable + 9;
                                            // The ninth byte is folded in together with the mask
                                            // that clears the earlier continuation bits; if the
                                            // result is still negative, a tenth byte follows and
                                            // must end the varint.
                                            currentLong ^= (long) buffer[next] << 56 ^ 0xfe03f80fe03f80L;
                                            if (currentLong >= 0L) {
                                                next = nextIndex;
                                            } else {
                                                next = bytesAvailable + 10;
                                                if (buffer[nextIndex] < 0L) {
                                                    // As in readRawVarint32, an over-long tenth byte
                                                    // goes to the slow path, which rereads from the
                                                    // unmoved bufferPos and throws malformedVarint.
                                                    return this.readRawVarint64SlowPath();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                this.bufferPos = next;
                return currentLong;
            }
        }

        return this.readRawVarint64SlowPath();
    }

    /**
     * Decodes one byte at a time with a bounds check on each, ORing in the low seven bits at
     * shifts 0, 7, ... 63 until a byte has its high bit clear. For example, AC 02 gives 0x2C | (2
     * << 7) = 300. At most ten bytes are read, and if all ten carry the continuation bit the
     * varint is malformed. Unlike the fast paths, bufferPos advances per byte, so a truncation
     * error leaves the position partway through the varint.
     */
    public final long readRawVarint64SlowPath() {
        try {
            long result = 0L;

            for (int shift = 0; shift < 64; shift += 7) {
                int pos = this.bufferPos;
                if (pos == this.bufferEnd) {
                    throw InvalidMessageException.truncatedMessage();
                } else {
                    this.bufferPos = pos + 1;
                    byte b = this.buffer[pos];
                    result |= (long) (b & 127) << shift;
                    if ((b & 128) == 0) {
                        return result;
                    }
                }
            }

            throw InvalidMessageException.malformedVarint();
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public final String readString() {
        try {
            int size = this.readRawVarint32();
            String dest;
            // A size that is zero, negative or larger than what remains before bufferEnd takes
            // this branch; only zero is valid, and it yields the empty string.
            if (size <= 0 || size > this.bufferEnd - this.bufferPos) {
                if (size == 0) {
                    return "";
                }

                if (size < 0) {
                    throw InvalidMessageException.negativeSize();
                }

                throw InvalidMessageException.truncatedMessage();
            }

            dest = new String(this.buffer, this.bufferPos, size, ProtoInternal.UTF_8);
            // The position moves past the string only after the String has been built.
            this.bufferPos += size;

            return dest;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public final String readStringRequireUtf8() {
        try {
            int size = this.readRawVarint32();
            String dest;
            if (size <= 0 || size > this.bufferEnd - this.bufferPos) {
                if (size == 0) {
                    return "";
                }

                if (size <= 0) {
                    throw InvalidMessageException.negativeSize();
                }

                throw InvalidMessageException.truncatedMessage();
            }

            // bufferPos moves past the bytes only after decodeUtf8 returns, so a decoding failure
            // leaves the position at the string's first byte.
            dest = Utf8Support.INSTANCE.decodeUtf8(this.buffer, this.bufferPos, size);
            this.bufferPos += size;
            return dest;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public final int readTag() {
        try {
            int tag;
            // Running out of input returns tag 0 instead of throwing, so 0 serves as the
            // end-of-message signal.
            if (this.isAtEnd()) {
                this.lastTag = 0;
                tag = 0;
                return tag;
            } else {
                this.lastTag = tag = this.readRawVarint32();
                // The low three bits hold the wire type and the rest hold the field number, which
                // may not be 0. For example, 0x08 is field 1 with wire type 0, but tags 0 to 7 are
                // rejected.
                if (tag >>> 3 == 0) {
                    throw InvalidMessageException.invalidTag();
                } else {
                    return tag;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public final int readUInt32() {
        return this.readRawVarint32();
    }

    @Override
    public final long readUInt64() {
        return this.readRawVarint64();
    }

    /**
     * Adds back any bytes hidden by the previous limit, then hides whatever lies past
     * currentLimit. For example, with a slice from 0 to 100 and a limit of 15, the overage is 85,
     * so bufferSizeAfterLimit becomes 85 and bufferEnd 15. Popping back to Integer.MAX_VALUE adds
     * the 85 back; the overage is then negative, and bufferEnd returns to 100.
     */
    public final void recomputeBufferSizeAfterLimit() {
        this.bufferEnd += this.bufferSizeAfterLimit;
        int bufferEnd2 = this.bufferEnd;
        int bytesSinceStart = bufferEnd2 - this.bufferStart;
        int overage = bytesSinceStart - this.currentLimit;
        if (overage > 0) {
            this.bufferSizeAfterLimit = overage;
            this.bufferEnd = bufferEnd2 - this.bufferSizeAfterLimit;
        } else {
            this.bufferSizeAfterLimit = 0;
        }
    }

    @Override
    public final int readSFixed32() {
        // Java ints are two's complement, so the same little-endian read already yields the signed
        // value.
        return this.readRawLittleEndian32();
    }

    @Override
    public final long readSFixed64() {
        return this.readRawLittleEndian64();
    }

    @Override
    public final int readSInt32() {
        return CodedInput.decodeZigZag32(this.readRawVarint32());
    }

    @Override
    public final long readSInt64() {
        return CodedInput.decodeZigZag64(this.readRawVarint64());
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}

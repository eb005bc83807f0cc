package app.kiosk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ByteArrayCodedInputTest {
    private static ByteArrayCodedInput input(int... bytes) {
        byte[] buf = new byte[bytes.length + 2];
        for (int i = 0; i < bytes.length; i++) {
            buf[i + 1] = (byte) bytes[i];
        }
        return new ByteArrayCodedInput(buf, 1, bytes.length, false);
    }

    @Test
    public void readsHandMadeMessage() throws Exception {
        ByteArrayCodedInput in = input(
                0x08, 0x96, 0x01,                   // 1: varint 150
                0x10, 0x03,                         // 2: sint32 -2
                0x1d, 0x01, 0x00, 0x00, 0x80,       // 3: fixed32
                0x22, 0x02, 'h', 'i',               // 4: string
                0x2a, 0x03, 1, 2, 3,                // 5: bytes
                0x32, 0x02, 0xc3, 0xa9,             // 6: UTF-8 string
                0x3a, 0x02, 0x08, 0x07,             // 7: embedded message
                0x40, 0xff, 0xff, 0xff, 0xff, 0xff, 0xff, 0xff, 0xff, 0xff, 0x01); // 8: int64 -1
        assertEquals(0x08, in.readTag());
        assertEquals(150, in.readInt32());
        assertEquals(0x10, in.readTag());
        assertEquals(-2, in.readSInt32());
        assertEquals(0x1d, in.readTag());
        assertEquals(0x80000001, in.readFixed32());
        in.readTag();
        assertEquals("hi", in.readString());
        in.readTag();
        assertArrayEquals(new byte[] {1, 2, 3}, in.readBytes().bytes);
        in.readTag();
        assertEquals("\u00e9", in.readStringRequireUtf8());
        in.readTag();
        int oldLimit = in.pushLimit(in.readRawVarint32());
        assertEquals(0x08, in.readTag());
        assertEquals(7, in.readUInt32());
        assertEquals(0, in.readTag());
        in.popLimit(oldLimit);
        assertEquals(0x40, in.readTag());
        assertEquals(-1L, in.readInt64());
        assertTrue(in.isAtEnd());
        assertEquals(0, in.readTag());
        assertEquals(38, in.getTotalBytesRead());
    }

    @Test
    public void rejectsBrokenInput() throws Exception {
        String truncated = assertThrows(InvalidMessageException.class, () -> input(0x96).readRawVarint32()).getMessage();
        assertTrue(truncated, truncated.contains("ended unexpectedly"));
        String malformed = assertThrows(InvalidMessageException.class,
                () -> input(0xff, 0xff, 0xff, 0xff, 0xff, 0xff, 0xff, 0xff, 0xff, 0xff, 0xff).readRawVarint64()).getMessage();
        assertTrue(malformed, malformed.contains("malformed varint"));
        assertThrows(InvalidMessageException.class, () -> input(0x05, 'a').readString());
        assertThrows(InvalidMessageException.class, () -> input(0xff, 0xff, 0xff, 0xff, 0x0f).readBytes());
        assertThrows(InvalidMessageException.class, () -> input(0x02, 0xc3, 0x28).readStringRequireUtf8());
        assertThrows(InvalidMessageException.class, () -> input(0x00).readTag());
        ByteArrayCodedInput limited = input(0x01, 0x02);
        limited.pushLimit(1);
        assertThrows(InvalidMessageException.class, () -> limited.pushLimit(2));
    }
}

package io.moderne.trigrep.internal;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * Variable-length integer encoding for unsigned and signed (zigzag) varints.
 *
 * <p>Uses base-128 encoding with 7 data bits per byte. The continuation bit (bit 7)
 * indicates whether more bytes follow.
 *
 * <p>Signed varints use zigzag encoding: {@code zigzag = (v << 1) ^ (v >> 63)} for encoding,
 * {@code v = (zigzag >>> 1) ^ -(zigzag & 1)} for decoding.
 */
public final class Varint {

    private Varint() {
    }

    // ---- Unsigned varint ----

    /**
     * Writes an unsigned varint to the output stream. Returns the number of bytes written.
     */
    public static int writeUvarint(OutputStream out, long value) throws IOException {
        int count = 0;
        // Loops while bits above the low seven remain; the unsigned shift makes a negative value
        // end after 10 bytes. Example: 300 is written as 0xAC 0x02.
        while ((value & ~0x7FL) != 0) {
            out.write((int) ((value & 0x7F) | 0x80));
            value >>>= 7;
            count++;
        }
        out.write((int) value);
        return count + 1;
    }

    /**
     * Writes an unsigned varint into a byte array at the given offset.
     * Returns the number of bytes written.
     */
    public static int putUvarint(byte[] buf, int offset, long value) {
        int count = 0;
        while ((value & ~0x7FL) != 0) {
            buf[offset + count] = (byte) ((value & 0x7F) | 0x80);
            value >>>= 7;
            count++;
        }
        buf[offset + count] = (byte) value;
        return count + 1;
    }

    /**
     * Reads an unsigned varint from the input stream.
     *
     * @throws IOException if the stream ends before the varint is complete
     */
    public static long readUvarint(InputStream in) throws IOException {
        long result = 0;
        int shift = 0;
        for (;;) {
            int b = in.read();
            if (b < 0) {
                throw new IOException("Unexpected end of stream reading varint");
            }
            result |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return result;
            }
            shift += 7;
            // Allows at most 10 bytes (the tenth is read at shift 63); an 11th continuation byte
            // is rejected.
            if (shift >= 64) {
                throw new IOException("Varint overflow");
            }
        }
    }

    /**
     * Reads an unsigned varint from a byte array at the given offset.
     *
     * @return long[2] where [0] = value, [1] = bytes consumed (0 on error/overflow)
     */
    public static long[] getUvarint(byte[] buf, int offset) {
        long result = 0;
        int shift = 0;
        int count = 0;
        while (offset + count < buf.length) {
            byte b = buf[offset + count];
            result |= (long) (b & 0x7F) << shift;
            count++;
            if ((b & 0x80) == 0) {
                return new long[]{result, count};
            }
            shift += 7;
            // Same 10-byte limit as the stream reader: after a tenth byte with the continuation
            // bit set, shift reaches 70 and decoding stops.
            if (shift >= 70) {
                break; // overflow
            }
        }
        // A count of 0 means the buffer ended mid-varint or the varint was too long, so callers
        // must check [1], not [0].
        return new long[]{0, 0};
    }

    /**
     * Reads an unsigned varint from a ByteBuffer (similar to {@code getUvarint(byte[], int)}
     * but reads from a ByteBuffer at the current position).
     *
     * @return the value as an int
     */
    public static int readUvarint(ByteBuffer buf) {
        // Accumulates into an int, so only values that fit in 32 bits decode correctly. If the
        // buffer runs out mid-varint, the partial value is returned without an error.
        int result = 0;
        int shift = 0;
        while (buf.hasRemaining()) {
            int b = buf.get() & 0xFF;
            result |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return result;
            }
            shift += 7;
        }
        return result;
    }

    /**
     * Returns the number of bytes needed to encode the given value as an unsigned varint.
     */
    public static int uvarintSize(long value) {
        // Matches the byte count of writeUvarint. Examples: 0 and 127 take 1 byte, 128 takes 2,
        // and any negative value takes 10.
        int size = 1;
        while ((value & ~0x7FL) != 0) {
            value >>>= 7;
            size++;
        }
        return size;
    }

    // ---- Signed varint (zigzag encoding) ----

    /**
     * Writes a signed varint (zigzag-encoded) to the output stream.
     * Returns the number of bytes written.
     */
    public static int writeVarint(OutputStream out, long value) throws IOException {
        // Zigzag maps 0→0, -1→1, 1→2, -2→3, so small magnitudes of either sign stay short. The
        // arithmetic shift by 63 yields all ones for negatives.
        long encoded = (value << 1) ^ (value >> 63);
        return writeUvarint(out, encoded);
    }

    /**
     * Reads a signed varint (zigzag-encoded) from a byte array at the given offset.
     *
     * @return long[2] where [0] = value, [1] = bytes consumed
     */
    public static long[] getVarint(byte[] buf, int offset) {
        // On failure r is {0, 0}; zigzag of 0 is 0 and r[1] is untouched, so the failure signal
        // survives.
        long[] r = getUvarint(buf, offset);
        long encoded = r[0];
        // Undo zigzag and preserve bytes consumed
        r[0] = (encoded >>> 1) ^ -(encoded & 1);
        return r;
    }
}

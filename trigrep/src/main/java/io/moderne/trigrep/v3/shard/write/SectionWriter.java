package io.moderne.trigrep.v3.shard.write;

import io.moderne.trigrep.internal.Varint;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

/**
 * Writes a byte-oriented shard section to an output stream while tracking the
 * relative byte position — the offset measured from the start of the section.
 *
 * <p>The position can be read before a write via {@link #position()}, so
 * callers can record offsets for fields that appear later in the stream.
 * Writing is sequential; offsets are computed arithmetically from
 * {@link #position()} rather than by random access to already-emitted bytes.
 */
public final class SectionWriter {

    private final OutputStream out;
    /**
     * An int is used, so a section past 2^31-1 bytes wraps to a negative position.
     */
    private int position;

    // Reusable fixed-width scratch buffers to avoid per-call allocation.
    private final byte[] buf4 = new byte[4];
    /**
     * Shared scratch buffers make an instance unsuitable for concurrent use.
     */
    private final byte[] buf8 = new byte[8];

    public SectionWriter(OutputStream out) {
        this.out = out;
        this.position = 0;
    }

    /**
     * Creates a writer backed by an in-memory ByteArrayOutputStream.
     */
    public static SectionWriter inMemory() {
        return new SectionWriter(new ByteArrayOutputStream());
    }

    /**
     * Gets the current relative byte position (number of bytes written so far).
     */
    public int position() {
        return position;
    }

    /**
     * Writes raw bytes.
     */
    public void write(byte[] data) {
        try {
            out.write(data);
            // The position only advances after the stream accepts the bytes. On failure it stays
            // unchanged, even if some bytes went out.
            position += data.length;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Writes a sub-range of a byte array.
     */
    public void write(byte[] data, int offset, int length) {
        try {
            out.write(data, offset, length);
            position += length;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void writeByte(int b) {
        try {
            out.write(b);
            position += 1;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Writes a big-endian uint32.
     */
    public void writeU32(int value) {
        // For example, 0x01020304 is written as bytes 01 02 03 04; the LE variant below writes 04
        // 03 02 01.
        buf4[0] = (byte) ((value >>> 24) & 0xFF);
        buf4[1] = (byte) ((value >>> 16) & 0xFF);
        buf4[2] = (byte) ((value >>> 8) & 0xFF);
        buf4[3] = (byte) (value & 0xFF);
        write(buf4);
    }

    /**
     * Writes a little-endian uint32.
     */
    public void writeU32LE(int value) {
        buf4[0] = (byte) (value & 0xFF);
        buf4[1] = (byte) ((value >>> 8) & 0xFF);
        buf4[2] = (byte) ((value >>> 16) & 0xFF);
        buf4[3] = (byte) ((value >>> 24) & 0xFF);
        write(buf4);
    }

    /**
     * Writes a big-endian uint64.
     */
    public void writeU64(long value) {
        buf8[0] = (byte) ((value >>> 56) & 0xFF);
        buf8[1] = (byte) ((value >>> 48) & 0xFF);
        buf8[2] = (byte) ((value >>> 40) & 0xFF);
        buf8[3] = (byte) ((value >>> 32) & 0xFF);
        buf8[4] = (byte) ((value >>> 24) & 0xFF);
        buf8[5] = (byte) ((value >>> 16) & 0xFF);
        buf8[6] = (byte) ((value >>> 8) & 0xFF);
        buf8[7] = (byte) (value & 0xFF);
        write(buf8);
    }

    /**
     * Writes a little-endian uint64.
     */
    public void writeU64LE(long value) {
        buf8[0] = (byte) (value & 0xFF);
        buf8[1] = (byte) ((value >>> 8) & 0xFF);
        buf8[2] = (byte) ((value >>> 16) & 0xFF);
        buf8[3] = (byte) ((value >>> 24) & 0xFF);
        buf8[4] = (byte) ((value >>> 32) & 0xFF);
        buf8[5] = (byte) ((value >>> 40) & 0xFF);
        buf8[6] = (byte) ((value >>> 48) & 0xFF);
        buf8[7] = (byte) ((value >>> 56) & 0xFF);
        write(buf8);
    }

    /**
     * Writes a uvarint (unsigned varint).
     */
    public void writeVarint(int value) {
        try {
            // The position advances by the byte count that Varint.writeUvarint reports, since a
            // varint's width depends on the value.
            position += Varint.writeUvarint(out, value);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Writes a uvarint from a long value.
     */
    public void writeVarint(long value) {
        try {
            position += Varint.writeUvarint(out, value);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Writes a length-prefixed UTF-8 string (varint length + bytes).
     */
    public void writeString(String s) {
        // The prefix is the UTF-8 byte count, not the character count: "é" has length 1 but a
        // prefix of 2.
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        writeVarint(bytes.length);
        write(bytes);
    }

    /**
     * Advances the position by {@code bytes} without writing.
     */
    public void advancePosition(int bytes) {
        // The skipped bytes must reach the stream some other way, for example through
        // outputStream(), or later offsets will be wrong.
        this.position += bytes;
    }

    /**
     * Gets the underlying OutputStream.
     */
    public OutputStream outputStream() {
        // Writes made directly to this stream are not counted in position.
        return out;
    }

    /**
     * If the underlying stream is a ByteArrayOutputStream, gets its contents.
     */
    public byte[] toByteArray() {
        // The bytes are returned as a copy. Any writer not built on a ByteArrayOutputStream throws
        // here.
        if (out instanceof ByteArrayOutputStream) {
            ByteArrayOutputStream baos = (ByteArrayOutputStream) out;
            return baos.toByteArray();
        }
        throw new IllegalStateException("Not backed by ByteArrayOutputStream");
    }
}

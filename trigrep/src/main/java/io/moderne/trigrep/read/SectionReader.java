package io.moderne.trigrep.read;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

import org.jspecify.annotations.Nullable;

/**
 * Low-level section-based reader for the zoekt binary format.
 *
 * <p>All reading is done via a {@link ByteBuffer} (memory-mapped when opened
 * from a file) for seek-by-offset support. Multi-byte integers are read in the
 * buffer's default byte order; variable-length values use UVarint encoding.
 */
@RequiredArgsConstructor(access = AccessLevel.PRIVATE)
public final class SectionReader implements AutoCloseable {

    /**
     * This is null for readers built by fromBytes, which have nothing to close.
     */
    private final @Nullable FileChannel channel;
    private final ByteBuffer buffer;
    private final int fileSize;

    /**
     * Opens a section reader for the given file path.
     * @param path the path to the shard file
     * @return a new section reader
     * @throws IOException if the file cannot be opened or mapped
     */
    public static SectionReader open(Path path) throws IOException {
        FileChannel channel = FileChannel.open(path, StandardOpenOption.READ);
        try {
            int size = (int) channel.size();
            ByteBuffer buffer = channel.map(FileChannel.MapMode.READ_ONLY, 0, size);
            return new SectionReader(channel, buffer, size);
        } catch (IOException | RuntimeException e) {
            // The channel is closed when mapping fails, so its file handle does not leak.
            channel.close();
            throw e;
        }
    }

    /**
     * Creates a reader from an in-memory byte array.
     * @param data the byte data
     * @return a new section reader backed by the data
     */
    public static SectionReader fromBytes(byte[] data) {
        ByteBuffer buffer = ByteBuffer.wrap(data);
        return new SectionReader(null, buffer, data.length);
    }

    public int size() {
        return fileSize;
    }

    public int position() {
        return buffer.position();
    }

    public void seek(int offset) {
        buffer.position(offset);
    }

    /**
     * Reads big-endian, the default order of every new ByteBuffer, and advances the position by 4.
     * The value comes back as a signed int.
     */
    public int readU32() {
        return buffer.getInt();
    }

    /**
     * This is an absolute read, so the position is left unchanged.
     */
    public int readU32At(int offset) {
        return buffer.getInt(offset);
    }

    public long readU64() {
        return buffer.getLong();
    }

    public long readU64At(int offset) {
        return buffer.getLong(offset);
    }

    /**
     * Reads a variable-length uint64 encoding (UVarint).
     * Uses 7 bits per byte, high bit indicates continuation.
     * No zigzag encoding -- operates on unsigned values.
     * @return the decoded unsigned value
     */
    public long readVarint() {
        // Example: bytes 0xAC 0x02 decode to 0x2C | (0x02 << 7) = 44 + 256 = 300.
        long result = 0;
        int shift = 0;
        while (true) {
            byte b = buffer.get();
            result |= ((long) (b & 0x7F)) << shift;
            if ((b & 0x80) == 0) {
                break;
            }
            shift += 7;
            // At most ten bytes are read; a continuation bit on the tenth throws.
            if (shift >= 64) {
                throw new IllegalStateException("Varint overflow");
            }
        }
        return result;
    }

    public String readString() {
        // The length prefix is a UVarint byte count, not a character count.
        int length = (int) readVarint();
        byte[] bytes = new byte[length];
        buffer.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public byte[] readBytes(int length) {
        byte[] bytes = new byte[length];
        buffer.get(bytes);
        return bytes;
    }

    public byte[] readBytesAt(int offset, int length) {
        byte[] bytes = new byte[length];
        // The position is restored so this absolute read does not disturb a sequential read in
        // progress.
        int oldPos = buffer.position();
        buffer.position(offset);
        buffer.get(bytes);
        buffer.position(oldPos);
        return bytes;
    }

    /**
     * Returns a duplicate slice of the underlying buffer (shares underlying data
     * but has independent position/limit).
     * @param offset start offset
     * @param length number of bytes
     * @return a new ByteBuffer view
     */
    public ByteBuffer slice(int offset, int length) {
        // duplicate leaves this reader's cursor untouched, and the final slice rebases so index 0
        // is the given offset.
        ByteBuffer slice = buffer.duplicate();
        slice.position(offset);
        slice.limit(offset + length);
        return slice.slice();
    }

    @Override
    public void close() throws IOException {
        if (channel != null) {
            // Closing the channel does not unmap the buffer; a mapping stays valid after its
            // channel is closed.
            channel.close();
        }
    }
}

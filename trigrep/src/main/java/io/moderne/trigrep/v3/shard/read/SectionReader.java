/*
 * Gives cursor-based and absolute reads over a shard's bytes held in one ByteBuffer. open peeks at
 * the first four bytes. A zstd frame is read whole, decompressed onto the heap, and its channel
 * closed at once. Anything else is memory-mapped read-only and keeps its channel and arena until
 * close. Relative reads such as readU32, readVarint, readString and readBytes advance the shared
 * position set by seek, while the At methods and slice leave it where it was.
 */
package io.moderne.trigrep.v3.shard.read;

import com.github.luben.zstd.Zstd;

import java.io.IOException;
import java.lang.foreign.Arena;
import java.lang.foreign.MemorySegment;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

import org.jspecify.annotations.Nullable;

/**
 * Reads a zoekt v3 shard, either memory-mapped or decompressed from a zstd frame.
 */
public final class SectionReader implements AutoCloseable {

    private static final int ZSTD_MAGIC = 0xFD2FB528;

    /**
     * Null for heap-backed readers, whether decompressed or built by fromBytes, so close has
     * nothing to release for them.
     */
    private final @Nullable FileChannel channel;
    private final @Nullable Arena arena;
    private final ByteBuffer buffer;
    /**
     * Decompressed length for zstd input, otherwise the file length.
     */
    private final int fileSize;

    public static SectionReader open(Path path) throws IOException {
        FileChannel channel = FileChannel.open(path, StandardOpenOption.READ);
        try {
            int size = (int) channel.size();

            // Files shorter than four bytes skip the magic check and are mapped directly.
            if (size >= 4) {
                ByteBuffer head = ByteBuffer.allocate(4);
                channel.read(head, 0);
                head.flip();
                byte b0 = head.get(0);
                byte b1 = head.get(1);
                byte b2 = head.get(2);
                byte b3 = head.get(3);
                // Assembled little-endian by hand with b0 as the lowest byte, independent of any
                // buffer byte order.
                int magic = (b0 & 0xFF) | ((b1 & 0xFF) << 8) | ((b2 & 0xFF) << 16) | ((b3 & 0xFF) << 24);
                if (magic == ZSTD_MAGIC) {
                    byte[] compressed = new byte[size];
                    ByteBuffer cBuf = ByteBuffer.wrap(compressed);
                    int totalRead = 0;
                    // Positional reads may return fewer bytes than asked, so this loops until
                    // size; a negative count means end of file came first.
                    while (totalRead < size) {
                        int n = channel.read(cBuf, totalRead);
                        if (n < 0) {
                            throw new IOException("Truncated zstd frame at " + path);
                        }
                        totalRead += n;
                    }
                    long uncompressedSize = Zstd.getFrameContentSize(compressed);
                    // The frame header must state a positive size that fits a Java array, because
                    // the output array is allocated from it.
                    if (uncompressedSize <= 0 || uncompressedSize > Integer.MAX_VALUE) {
                        throw new IOException("zstd frame at " + path + " missing or invalid content size: " + uncompressedSize);
                    }
                    byte[] uncompressed = new byte[(int) uncompressedSize];
                    long decompressed = Zstd.decompress(uncompressed, compressed);
                    if (Zstd.isError(decompressed)) {
                        throw new IOException("zstd decompress failed for " + path + ": " + Zstd.getErrorName(decompressed));
                    }
                    if ((int) decompressed != uncompressed.length) {
                        throw new IOException("zstd decompressed size mismatch for " + path + ": expected " + uncompressed.length + " got " + decompressed);
                    }
                    // All the data now lives on the heap, so the returned reader owns no channel
                    // or arena.
                    channel.close();
                    return new SectionReader(null, null, ByteBuffer.wrap(uncompressed), uncompressed.length);
                }
            }

            // A shared arena lets any thread use the mapping; closing it in close unmaps the file,
            // and the buffer can no longer be read after that.
            Arena arena = Arena.ofShared();
            MemorySegment segment = channel.map(FileChannel.MapMode.READ_ONLY, 0, size, arena);
            return new SectionReader(channel, arena, segment.asByteBuffer(), size);
        } catch (RuntimeException | IOException e) {
            channel.close();
            throw e;
        }
    }

    /**
     * Wraps the array without copying, so later changes to data show through the reader.
     */
    public static SectionReader fromBytes(byte[] data) {
        ByteBuffer buffer = ByteBuffer.wrap(data);
        return new SectionReader(null, null, buffer, data.length);
    }

    public int size() {
        return fileSize;
    }

    public int position() {
        return buffer.position();
    }

    public void seek(int offset) {
        this.buffer.position(offset);
    }

    public int readU32() {
        return buffer.getInt();
    }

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
     * Reads 7 bits per byte, low group first, while the top bit is set; e.g. 0x96 0x01 gives 0x16
     * | (1 << 7) = 150. A tenth byte that still has the top bit set pushes shift to 70 and throws.
     */
    public long readVarint() {
        long result = 0;
        int shift = 0;
        do {
            byte b = buffer.get();
            result |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) break;
            shift += 7;
        } while (shift < 64);
        if (shift >= 64) {
            throw new IllegalStateException("Varint overflow");
        }
        return result;
    }

    public String readString() {
        // Strings are a varint byte length followed by that many UTF-8 bytes.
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

    /**
     * Reads bytes at the given offset and restores the current position afterwards.
     */
    public byte[] readBytesAt(int offset, int length) {
        byte[] bytes = new byte[length];
        int oldPos = buffer.position();
        buffer.position(offset);
        buffer.get(bytes);
        buffer.position(oldPos);
        return bytes;
    }

    public ByteBuffer slice(int offset, int length) {
        // duplicate shares the bytes but has its own position and limit, so the reader's cursor is
        // untouched; slice then makes offset index 0 of the result.
        ByteBuffer slice = buffer.duplicate();
        slice.position(offset);
        slice.limit(offset + length);
        return slice.slice();
    }

    @Override
    public void close() throws IOException {
        if (arena != null) arena.close();
        if (channel != null) channel.close();
    }

    private SectionReader(@Nullable FileChannel channel, @Nullable Arena arena,
                          ByteBuffer buffer, int fileSize) {
        this.channel = channel;
        this.arena = arena;
        this.buffer = buffer;
        this.fileSize = fileSize;
    }

}

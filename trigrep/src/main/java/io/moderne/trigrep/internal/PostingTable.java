package io.moderne.trigrep.internal;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Open-addressing hash map for n-gram → varint-encoded offset postings.
 * Uses linear probing with a parallel long[] keys / byte[][] values layout.
 * Gap-encodes offsets inline; hashes via Fibonacci multiply + upper-bit
 * indexing for good distribution on sequential n-gram values.
 */
final class PostingTable {
    private static final int INITIAL_CAPACITY = 256;
    private static final int INITIAL_BYTES_PER_POSTING = 8;
    private static final float LOAD_FACTOR = 0.75f;

    // 21 bits per 7-bit rune index × 3 runes = 2^21 slots
    private static final int ASCII_SLOTS = 1 << 21;

    // Heavy arrays live in a static pool so the next instance reuses them.
    // The pool is bounded to 1 entry.
    private static final AtomicReference<HeavyState> POOL = new AtomicReference<>();

    private static final class HeavyState {
        final byte[][] asciiPostings = new byte[ASCII_SLOTS][];
        final int[] asciiSizes = new int[ASCII_SLOTS];
        final int[] asciiLastOff = new int[ASCII_SLOTS];
        int[] asciiPopulated = new int[1024]; // grows as needed
    }

    // Per-instance ASCII storage (acquired from POOL or freshly allocated in ctor)
    private byte[][] asciiPostings;
    private int[] asciiSizes;
    private int[] asciiLastOff;
    private int[] asciiPopulated;
    private int asciiPopulatedCount = 0;

    // Open-addressing storage. keys[i] is valid only when postings[i] != null.
    private long[] keys;
    private byte[][] postings;
    private int[] sizes;
    private int[] lastOffsets;
    private int nonAsciiSize;
    private int threshold;
    private int mask;

    // 64-bit Fibonacci-hashing constant: 2^64 / golden ratio, signed.
    // Multiplying by this scrambles sequential n-gram values into well-spread high bits.
    private static final long HASH_MUL = 0x9E3779B97F4A7C15L;

    PostingTable() {
        // getAndSet hands the pooled state to exactly one instance. An instance created at the
        // same time allocates its own.
        HeavyState pooled = POOL.getAndSet(null);
        this.heavy = pooled != null ? pooled : new HeavyState();
        this.asciiPostings = heavy.asciiPostings;
        this.asciiSizes = heavy.asciiSizes;
        this.asciiLastOff = heavy.asciiLastOff;
        this.asciiPopulated = heavy.asciiPopulated;
        // The capacity must be a power of two because slots are chosen with a bitmask.
        rehash(INITIAL_CAPACITY);
    }

    private HeavyState heavy;

    /**
     * Clears the populated ASCII slots and returns the heavy ASCII state to the pool
     * so the next instance starts clean.
     */
    void release() {
        // Only the recorded slots are reset, which avoids scanning 2^21 entries. The next user
        // relies on every slot being null or zero.
        for (int i = 0; i < asciiPopulatedCount; i++) {
            int idx = asciiPopulated[i];
            asciiPostings[idx] = null;
            asciiSizes[idx] = 0;
            asciiLastOff[idx] = 0;
        }
        asciiPopulatedCount = 0;
        // Keep the (possibly grown) populated-index array with the pooled state
        heavy.asciiPopulated = asciiPopulated;
        // If the pool is already filled, this state is dropped. The fields are nulled afterwards,
        // so the table must not be used after release.
        POOL.compareAndSet(null, heavy);
        heavy = null;
        asciiPostings = null;
        asciiSizes = null;
        asciiLastOff = null;
        asciiPopulated = null;
    }

    void appendAscii(int idx21, int absoluteOffset) {
        byte[] buf = asciiPostings[idx21];
        if (buf == null) {
            buf = new byte[INITIAL_BYTES_PER_POSTING];
            asciiPostings[idx21] = buf;
            if (asciiPopulatedCount == asciiPopulated.length) {
                asciiPopulated = Arrays.copyOf(asciiPopulated, asciiPopulated.length << 1);
            }
            asciiPopulated[asciiPopulatedCount++] = idx21;
        }
        // The first delta is the offset itself because lastOff starts at 0. Offsets for a key must
        // be appended in increasing order.
        int delta = absoluteOffset - asciiLastOff[idx21];
        int sz = asciiSizes[idx21];
        // An int delta needs at most 5 varint bytes. Example: with sz 6 and an 8-byte buffer, 11 >
        // 8, so the buffer grows to 16.
        if (sz + 5 > buf.length) {
            int newLen = buf.length << 1;
            while (newLen < sz + 5) newLen <<= 1;
            buf = java.util.Arrays.copyOf(buf, newLen);
            asciiPostings[idx21] = buf;
        }
        long v = delta;
        // Seven bits are written per byte, low bits first, with the high bit marking that more
        // bytes follow. Example: 300 becomes 0xAC 0x02.
        while (v >= 0x80L) {
            buf[sz++] = (byte) (v | 0x80L);
            v >>>= 7;
        }
        buf[sz++] = (byte) v;
        asciiSizes[idx21] = sz;
        asciiLastOff[idx21] = absoluteOffset;
    }

    void append(long ngram, int absoluteOffset) {
        // Only non-ASCII 3-grams belong here. postingBytes and writePosting look up ASCII keys in
        // the ASCII arrays only.
        int slot = slotForKey(ngram);
        byte[] buf = postings[slot];
        if (buf == null) {
            keys[slot] = ngram;
            buf = new byte[INITIAL_BYTES_PER_POSTING];
            postings[slot] = buf;
            nonAsciiSize++;
            // The resize moves entries, so the slot is looked up again. The new empty buffer moves
            // along with its key.
            if (nonAsciiSize > threshold) {
                resize();
                slot = slotForKey(ngram);
                buf = postings[slot];
            }
        }
        int delta = absoluteOffset - lastOffsets[slot];
        int sz = sizes[slot];
        if (sz + 5 > buf.length) {
            int newLen = buf.length << 1;
            while (newLen < sz + 5) newLen <<= 1;
            buf = java.util.Arrays.copyOf(buf, newLen);
            postings[slot] = buf;
        }
        long v = delta;
        while (v >= 0x80L) {
            buf[sz++] = (byte) (v | 0x80L);
            v >>>= 7;
        }
        buf[sz++] = (byte) v;
        sizes[slot] = sz;
        lastOffsets[slot] = absoluteOffset;
    }

    int size() {
        return asciiPopulatedCount + nonAsciiSize;
    }

    long[] sortedKeys() {
        // Keys use at most 63 bits and are never negative, so a signed sort gives unsigned order
        // across both stores.
        long[] out = new long[size()];
        int n = 0;
        for (int i = 0; i < asciiPopulatedCount; i++) {
            out[n++] = Ngram.fromAsciiIndex(asciiPopulated[i]);
        }
        for (int i = 0; i < postings.length; i++) {
            if (postings[i] != null) out[n++] = keys[i];
        }
        Arrays.sort(out);
        return out;
    }

    byte[] postingBytes(long ngram) {
        if (Ngram.isAscii(ngram)) {
            int idx = Ngram.asciiIndex(ngram);
            byte[] buf = asciiPostings[idx];
            // An absent key yields an empty array. The copy holds only the used bytes, not the
            // spare capacity.
            if (buf == null) return new byte[0];
            int sz = asciiSizes[idx];
            byte[] copy = new byte[sz];
            System.arraycopy(buf, 0, copy, 0, sz);
            return copy;
        }
        int slot = slotForKey(ngram);
        byte[] buf = postings[slot];
        if (buf == null) return new byte[0];
        int sz = sizes[slot];
        byte[] copy = new byte[sz];
        System.arraycopy(buf, 0, copy, 0, sz);
        return copy;
    }

    int writePosting(long ngram, OutputStream out) throws IOException {
        if (Ngram.isAscii(ngram)) {
            int idx = Ngram.asciiIndex(ngram);
            byte[] buf = asciiPostings[idx];
            // The used prefix is streamed without a copy. An absent key writes nothing and returns
            // 0.
            if (buf == null) return 0;
            int sz = asciiSizes[idx];
            out.write(buf, 0, sz);
            return sz;
        }
        int slot = slotForKey(ngram);
        byte[] buf = postings[slot];
        if (buf == null) return 0;
        int sz = sizes[slot];
        out.write(buf, 0, sz);
        return sz;
    }

    // ==================== Open-addressing internals ====================

    /**
     * Returns the slot holding {@code key}. If absent, returns the empty slot
     * where it should be inserted. Probe is linear with bitmask wraparound.
     */
    private int slotForKey(long key) {
        // The top 32 bits of the product are masked to the table size. The probe always ends
        // because the load factor keeps free slots.
        int slot = (int) ((key * HASH_MUL) >>> 32) & mask;
        while (postings[slot] != null && keys[slot] != key) {
            slot = (slot + 1) & mask;
        }
        return slot;
    }

    private void resize() {
        long[] oldKeys = keys;
        byte[][] oldPostings = postings;
        int[] oldSizes = sizes;
        int[] oldLastOffsets = lastOffsets;
        // Doubling keeps the capacity a power of two. Entries are reinserted because their slots
        // depend on the mask.
        rehash(keys.length << 1);
        for (int i = 0; i < oldKeys.length; i++) {
            if (oldPostings[i] != null) {
                int slot = slotForKey(oldKeys[i]);
                keys[slot] = oldKeys[i];
                postings[slot] = oldPostings[i];
                sizes[slot] = oldSizes[i];
                lastOffsets[slot] = oldLastOffsets[i];
            }
        }
    }

    private void rehash(int newCapacity) {
        keys = new long[newCapacity];
        postings = new byte[newCapacity][];
        sizes = new int[newCapacity];
        lastOffsets = new int[newCapacity];
        // For example, 256 slots give a threshold of 192 keys.
        threshold = (int) (newCapacity * LOAD_FACTOR);
        mask = newCapacity - 1;
    }
}

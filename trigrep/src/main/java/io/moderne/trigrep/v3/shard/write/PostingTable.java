package io.moderne.trigrep.v3.shard.write;

import io.moderne.trigrep.internal.Ngram;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * Streaming posting-list table keyed by n-gram. ASCII-only keys get an
 * O(1) array-indexed fast path; non-ASCII keys fall back to an
 * open-addressed hashtable. For pure-ASCII content the hash table is
 * never touched, avoiding per-append hash + probe overhead.
 *
 * <p>Posting bytes within each slot are append-only (delta from the
 * previous offset, unsigned-varint encoded), so output can be streamed
 * without buffering offsets.
 */
final class PostingTable {
	private static final int INITIAL_CAPACITY = 256;
	private static final int INITIAL_BYTES_PER_POSTING = 8;

	/**
	 * The hashtable resizes once the entry count exceeds 75% of capacity, e.g. above 192 entries
	 * at capacity 256.
	 */
	private static final float LOAD_FACTOR = 0.75f;
	/* One slot per 21-bit packed ASCII trigram index (3 x 7 bits). */
	private static final int ASCII_SLOTS = 1 << 21;

	/* ===== Heavy-buffer pool =====
	 * The ASCII arrays are large, so they are pooled and recycled by
	 * successive PostingTables. Slots are SoftReferences so the GC
	 * can reclaim pooled buffers under heap pressure.
	 *
	 * Thread-safe via lock-free CAS. Acquire/release complexity is
	 * O(POOL_CAPACITY). Fresh allocations are the fallback path. */
	private static final int POOL_CAPACITY = 4;
	private static final AtomicReferenceArray<SoftReference<HeavyState>> POOL
			= new AtomicReferenceArray<>(
			POOL_CAPACITY);
	/** Diagnostic — when false, the pool is bypassed and every PostingTable constructor allocates a fresh HeavyState. */
	static volatile boolean poolEnabled = true;
	/** Diagnostic — count of fresh HeavyState allocations. Updated on acquire. */
	private static final AtomicLong FRESH_HEAVY_STATES = new AtomicLong();

	/**
	 * Each array has 2^21 entries. A pooled state must come back with every slot null or zero,
	 * because appendAscii treats a null buffer as a new key and reads size and last offset as
	 * zero.
	 */
	private static final class HeavyState {
		final byte[][] asciiPostings = new byte[ASCII_SLOTS][];
		final int[] asciiSizes = new int[ASCII_SLOTS];
		final int[] asciiLastOff = new int[ASCII_SLOTS];
		int[] asciiPopulated = new int[1024];
	}

	private static HeavyState acquireHeavyState() {
		if (poolEnabled) {
			for (int i = 0; i < POOL_CAPACITY; i++) {
				SoftReference<HeavyState> ref = POOL.get(i);
				// Swapping the slot to null claims it, so two threads cannot take the same state.
				// If the soft reference has been cleared, the slot is already empty and the scan
				// moves on.
				if (ref != null && POOL.compareAndSet(i, ref, null)) {
					HeavyState pooled = ref.get();
					if (pooled != null) {
						return pooled;
					}
				}
			}
		}
		// Counts every fresh allocation, including those made while the pool is disabled.
		FRESH_HEAVY_STATES.incrementAndGet();
		return new HeavyState();
	}

	private static void releaseHeavyState(HeavyState state) {
		if (!poolEnabled) {
			return;
		}
		SoftReference<HeavyState> ref = new SoftReference<>(
				state);
		for (int i = 0; i < POOL_CAPACITY; i++) {
			// The plain get is a cheap pre-check. The CAS settles races with other releasing
			// threads.
			if (POOL.get(i) == null && POOL.compareAndSet(i, null, ref)) {
				return;
			}
		}
		// Pool full: the state is dropped and left to the GC.
	}

	/** Diagnostic — drain all pooled refs. */
	static void drainPool() {
		for (int i = 0; i < POOL_CAPACITY; i++) {
			POOL.set(i, null);
		}
	}

	/** Diagnostic — total fresh HeavyStates ever allocated (cumulative). */
	static long freshHeavyStateCount() {
		return FRESH_HEAVY_STATES.get();
	}

	private HeavyState heavy;
	private byte[][] asciiPostings;
	private int[] asciiSizes;
	private int[] asciiLastOff;
	private int[] asciiPopulated;
	private int asciiPopulatedCount = 0;

	/**
	 * These arrays are parallel and indexed by slot. A slot is occupied exactly when
	 * postings[slot] is non-null, so a key of 0 is still a valid key.
	 */
	private long[] keys;
	private byte[][] postings;
	private int[] sizes;
	private int[] lastOffsets;
	private int nonAsciiSize;
	private int threshold;
	private int mask;

	/**
	 * Multiplicative hashing by 2^64/φ. The upper 32 bits of the product are masked down to the
	 * table size.
	 */
	private static final long HASH_MUL = 0x9E3779B97F4A7C15L;

	PostingTable() {
		heavy = acquireHeavyState();
		asciiPostings = heavy.asciiPostings;
		asciiSizes = heavy.asciiSizes;
		asciiLastOff = heavy.asciiLastOff;
		asciiPopulated = heavy.asciiPopulated;
		// Capacity must stay a power of two, because slot selection uses "& mask".
		rehash(INITIAL_CAPACITY);
	}

	/**
	 * Release the heavy buffers to the per-class pool so they can
	 * back the next-allocated PostingTable instead of being reallocated.
	 * Resets the populated slots to zero before returning to the pool.
	 * After calling this, the table is unusable (small hash arrays
	 * stay live but heavy arrays are nulled).
	 */
	void release() {
		// Clear only the slots we actually touched, never the full table.
		for (int i = 0; i < asciiPopulatedCount; i++) {
			// Clears only the slots recorded in asciiPopulated. Any slot written without being
			// recorded there would stay dirty in the pooled state.
			int idx = asciiPopulated[i];
			asciiPostings[idx] = null;
			asciiSizes[idx] = 0;
			asciiLastOff[idx] = 0;
		}
		asciiPopulatedCount = 0;
		// asciiPopulated may have grown via Arrays.copyOf in appendAscii;
		// route the larger array back to the heavy state so future
		// pooled usage benefits from the larger capacity.
		heavy.asciiPopulated = asciiPopulated;
		releaseHeavyState(heavy);
		heavy = null;
		asciiPostings = null;
		asciiSizes = null;
		asciiLastOff = null;
		asciiPopulated = null;
	}

	/**
	 * Append an ASCII n-gram, given as its packed 21-bit index and
	 * stored at the corresponding array slot. O(1) array-indexed.
	 */
	void appendAscii(int idx21, int absoluteOffset) {
		byte[] buf = asciiPostings[idx21];
		if (buf == null) {
			buf = new byte[INITIAL_BYTES_PER_POSTING];
			asciiPostings[idx21] = buf;
			// asciiPopulated lists each used slot once, in first-use order. sortedKeys and release
			// rely on it.
			if (asciiPopulatedCount == asciiPopulated.length) {
				asciiPopulated = Arrays.copyOf(
						asciiPopulated, asciiPopulated.length << 1);
			}
			asciiPopulated[asciiPopulatedCount++] = idx21;
		}
		int lastOff = asciiLastOff[idx21];
		// Offsets must arrive non-decreasing per slot, so the delta is never negative. A slot's
		// first delta is taken from 0 and therefore equals the absolute offset.
		int delta = absoluteOffset - lastOff;
		int sz = asciiSizes[idx21];
		// Reserve room for a worst-case 5-byte varint
		int needed = 5;
		// Ensures 5 free bytes before encoding. Five 7-bit groups cover any 32-bit value.
		if (sz + needed > buf.length) {
			int newLen = buf.length << 1;
			while (newLen < sz + needed) {
				newLen <<= 1;
			}
			byte[] grown = new byte[newLen];
			System.arraycopy(buf, 0, grown, 0, sz);
			buf = grown;
			asciiPostings[idx21] = grown;
		}
		long v = delta;
		// Unsigned varint, low 7 bits first, with the high bit marking continuation. Example: 300
		// encodes as 0xAC 0x02.
		while (v >= 0x80) {
			buf[sz++] = (byte) (v | 0x80);
			v >>>= 7;
		}
		buf[sz++] = (byte) v;
		asciiSizes[idx21] = sz;
		asciiLastOff[idx21] = absoluteOffset;
	}

	/**
	 * Append a non-ASCII n-gram to the open-addressed hashtable.
	 */
	void append(long ngram, int absoluteOffset) {
		int slot = slotForKey(ngram);
		byte[] buf = postings[slot];
		if (buf == null) {
			// The key and buffer are stored before the threshold check, so resize carries the new
			// entry along. The slot is looked up again afterwards because its index changes with
			// the capacity.
			keys[slot] = ngram;
			buf = new byte[INITIAL_BYTES_PER_POSTING];
			postings[slot] = buf;
			nonAsciiSize++;
			if (nonAsciiSize > threshold) {
				resize();
				slot = slotForKey(ngram);
				buf = postings[slot];
			}
		}

		int lastOff = lastOffsets[slot];
		int delta = absoluteOffset - lastOff;
		int sz = sizes[slot];

		int needed = 5;
		if (sz + needed > buf.length) {
			int newLen = buf.length << 1;
			while (newLen < sz + needed) {
				newLen <<= 1;
			}
			byte[] grown = new byte[newLen];
			System.arraycopy(buf, 0, grown, 0, sz);
			buf = grown;
			postings[slot] = grown;
		}

		long v = delta;
		while (v >= 0x80) {
			buf[sz++] = (byte) (v | 0x80);
			v >>>= 7;
		}
		buf[sz++] = (byte) v;

		sizes[slot] = sz;
		lastOffsets[slot] = absoluteOffset;
	}

	/**
	 * Append a pre-encoded slice of another posting stream to an
	 * ASCII n-gram slot in a single {@code System.arraycopy}. The
	 * first element is re-encoded as a delta from this slot's last
	 * offset; the remaining deltas are copied unchanged.
	 *
	 * @param idx21 packed 21-bit ASCII index
	 * @param firstShiftedAbs absolute position of the first posting
	 *     after shifting
	 * @param tail bytes of the source varint stream
	 * @param tailOff offset into {@code tail} where copying starts
	 * @param tailLen number of bytes to copy from {@code tail}
	 * @param newLastAbs last absolute posting position after shifting,
	 *     stored as the slot's new last offset
	 */
	void appendAsciiBulk(int idx21, int firstShiftedAbs,
			byte[] tail, int tailOff, int tailLen, int newLastAbs) {
		byte[] buf = asciiPostings[idx21];
		int sz;
		if (buf == null) {
			// A fresh buffer is the smallest power of two from 8 that holds a 5-byte first varint
			// plus the tail. Example: tailLen 20 needs 25 bytes, giving 32.
			int needed = 5 + tailLen;
			int newLen = INITIAL_BYTES_PER_POSTING;
			while (newLen < needed) {
				newLen <<= 1;
			}
			buf = new byte[newLen];
			asciiPostings[idx21] = buf;
			sz = 0;
			if (asciiPopulatedCount == asciiPopulated.length) {
				asciiPopulated = Arrays.copyOf(
						asciiPopulated, asciiPopulated.length << 1);
			}
			asciiPopulated[asciiPopulatedCount++] = idx21;
		}
		else {
			sz = asciiSizes[idx21];
			int needed = sz + 5 + tailLen;
			if (needed > buf.length) {
				int newLen = buf.length << 1;
				while (newLen < needed) {
					newLen <<= 1;
				}
				byte[] grown = new byte[newLen];
				System.arraycopy(buf, 0, grown, 0, sz);
				buf = grown;
				asciiPostings[idx21] = buf;
			}
		}
		// First element: re-encode as delta from the slot's running
		// lastOff. For a fresh slot lastOff is 0 and the delta is just
		// firstShiftedAbs.
		int delta = firstShiftedAbs - asciiLastOff[idx21];
		long v = delta;
		while (v >= 0x80) {
			buf[sz++] = (byte) (v | 0x80);
			v >>>= 7;
		}
		buf[sz++] = (byte) v;
		// The remaining varints are deltas, which are shift-invariant,
		// so they are copied raw.
		if (tailLen > 0) {
			System.arraycopy(tail, tailOff, buf, sz, tailLen);
			sz += tailLen;
		}
		asciiSizes[idx21] = sz;
		// The next append computes its delta from newLastAbs. This must be the true last absolute
		// of the copied tail, or later deltas will be off.
		asciiLastOff[idx21] = newLastAbs;
	}

	/**
	 * Non-ASCII sibling of {@link #appendAsciiBulk(int, int, byte[], int, int, int)}.
	 * Routes the ngram through the open-addressing hash table.
	 */
	void appendBulk(long ngram, int firstShiftedAbs,
			byte[] tail, int tailOff, int tailLen, int newLastAbs) {
		int slot = slotForKey(ngram);
		byte[] buf = postings[slot];
		int sz;
		if (buf == null) {
			keys[slot] = ngram;
			int needed = 5 + tailLen;
			int newLen = INITIAL_BYTES_PER_POSTING;
			while (newLen < needed) {
				newLen <<= 1;
			}
			buf = new byte[newLen];
			postings[slot] = buf;
			sz = 0;
			nonAsciiSize++;
			// Same insert-then-resize order as append. The slot is looked up again after resize.
			if (nonAsciiSize > threshold) {
				resize();
				slot = slotForKey(ngram);
				buf = postings[slot];
			}
		}
		else {
			sz = sizes[slot];
			int needed = sz + 5 + tailLen;
			if (needed > buf.length) {
				int newLen = buf.length << 1;
				while (newLen < needed) {
					newLen <<= 1;
				}
				byte[] grown = new byte[newLen];
				System.arraycopy(buf, 0, grown, 0, sz);
				buf = grown;
				postings[slot] = buf;
			}
		}
		int delta = firstShiftedAbs - lastOffsets[slot];
		long v = delta;
		while (v >= 0x80) {
			buf[sz++] = (byte) (v | 0x80);
			v >>>= 7;
		}
		buf[sz++] = (byte) v;
		if (tailLen > 0) {
			System.arraycopy(tail, tailOff, buf, sz, tailLen);
			sz += tailLen;
		}
		sizes[slot] = sz;
		lastOffsets[slot] = newLastAbs;
	}

	/**
	 * Counts distinct n-grams, not postings.
	 */
	int size() {
		return asciiPopulatedCount + nonAsciiSize;
	}

	/**
	 * Last absolute offset for an ASCII n-gram slot, or 0 if empty.
	 * Used by {@link PostingsBuilder#getPostingLastAbsolute(long)}.
	 */
	int asciiLastOffset(int idx21) {
		return asciiLastOff[idx21];
	}

	/**
	 * Last absolute offset for {@code ngram}, or 0 if absent. Used by
	 * {@link PostingsBuilder#getPostingLastAbsolute(long)} for the
	 * non-ASCII path.
	 */
	int lastOffset(long ngram) {
		// When the key is absent, slotForKey lands on an empty slot, so the null check alone
		// decides absence. The key comparison adds a second guard.
		int slot = slotForKey(ngram);
		if (postings[slot] != null && keys[slot] == ngram) {
			return lastOffsets[slot];
		}
		return 0;
	}

	/**
	 * Materialize all populated n-gram keys in sorted (ascending)
	 * order. Sort is done on the final long array; the underlying
	 * representation keeps ASCII and non-ASCII keys in disjoint
	 * arrays until this point.
	 */
	long[] sortedKeys() {
		long[] out = new long[size()];
		int n = 0;
		for (int i = 0; i < asciiPopulatedCount; i++) {
			out[n++] = Ngram.fromAsciiIndex(asciiPopulated[i]);
		}
		// Scans the whole hash capacity, not just the entry count.
		for (int i = 0; i < postings.length; i++) {
			if (postings[i] != null) {
				out[n++] = keys[i];
			}
		}
		// asciiPopulated is in first-use order and the hash slots are in hash order, so a full
		// sort is needed.
		Arrays.sort(out);
		return out;
	}

	/**
	 * Posting bytes for {@code ngram} (the live buffer copied to a
	 * fresh array), or an empty array if absent.
	 */
	byte[] postingBytes(long ngram) {
		// Lookup picks the storage by Ngram.isAscii. A key is only found if it was stored in the
		// arrays that this test selects.
		if (Ngram.isAscii(ngram)) {
			int idx = Ngram.asciiIndex(ngram);
			byte[] buf = asciiPostings[idx];
			if (buf == null) {
				return new byte[0];
			}
			int sz = asciiSizes[idx];
			byte[] copy = new byte[sz];
			System.arraycopy(buf, 0, copy, 0, sz);
			return copy;
		}
		int slot = slotForKey(ngram);
		byte[] buf = postings[slot];
		if (buf == null) {
			return new byte[0];
		}
		int sz = sizes[slot];
		byte[] copy = new byte[sz];
		System.arraycopy(buf, 0, copy, 0, sz);
		return copy;
	}

	/**
	 * Write the posting bytes for {@code ngram} directly to {@code
	 * out}. Avoids the {@code byte[]} alloc-and-copy that {@link
	 * #postingBytes(long)} does. Returns the number of bytes written.
	 */
	int writePosting(long ngram, OutputStream out) throws IOException {
		if (Ngram.isAscii(ngram)) {
			int idx = Ngram.asciiIndex(ngram);
			byte[] buf = asciiPostings[idx];
			if (buf == null) {
				return 0;
			}
			int sz = asciiSizes[idx];
			// Writes only the encoded length, never the spare capacity kept for later appends.
			out.write(buf, 0, sz);
			return sz;
		}
		int slot = slotForKey(ngram);
		byte[] buf = postings[slot];
		if (buf == null) {
			return 0;
		}
		int sz = sizes[slot];
		out.write(buf, 0, sz);
		return sz;
	}

	private int slotForKey(long key) {
		int slot = (int) ((key * HASH_MUL) >>> 32) & mask;
		// Linear probing. It always ends because the load factor keeps at least one slot empty.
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

		// Doubling keeps the capacity a power of two.
		rehash(keys.length << 1);

		for (int i = 0; i < oldKeys.length; i++) {
			if (oldPostings[i] != null) {
				// Entries are reinserted into fresh arrays. Keys are unique, so each probe stops
				// at an empty slot.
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
		threshold = (int) (newCapacity * LOAD_FACTOR);
		mask = newCapacity - 1;
	}
}

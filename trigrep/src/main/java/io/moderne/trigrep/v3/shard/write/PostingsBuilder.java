package io.moderne.trigrep.v3.shard.write;

import io.moderne.trigrep.internal.Ngram;
import io.moderne.trigrep.internal.Varint;
import io.moderne.trigrep.v3.shard.DocumentSection;
import io.moderne.trigrep.v3.shard.IndexConstants;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Builds posting lists of n-gram offsets from document content.
 *
 * <p>Stores posting data as delta-encoded bytes during insertion. Every
 * offset is a unique rune position; two identical n-grams at offsets 10 and
 * 30 produce two postings, not one.
 *
 * <p>The underlying posting table ({@link PostingTable}) splits storage
 * by ASCII-density: pure-ASCII n-grams get an O(1) array-indexed fast
 * path; non-ASCII n-grams fall back to an open-addressed hashtable. See
 * {@link PostingTable}'s class doc for the layout.
 */
public final class PostingsBuilder {

	/**
	 * Acquires a pooled or fresh HeavyState at construction. release() hands it back.
	 */
	private final PostingTable postings = new PostingTable();

	/**
	 * Cumulative byte offsets of every 100th rune, recorded during the
	 * forward scan in {@link #addContent(byte[], List)}.
	 */
	private int[] runeOffsetsBuf = new int[256];
	private int runeOffsetsCount = 0;

	/** Cumulative rune count over all content added so far. */
	private int runeCount = 0;

	/** True if every UTF-8 byte in the content is ASCII. */
	private boolean plainASCII = true;

	/**
	 * Cumulative rune count at the end of each {@link #addContent} call
	 * or {@link #injectEndRune} call.
	 */
	private int[] endRunesBuf = new int[64];
	private int endRunesCount = 0;

	/** Cumulative byte count of content fed to {@link #addContent}. */
	private int endByte = 0;

	/**
	 * Process document content and extract n-gram postings.
	 *
	 * <p>The single-pass UTF-8 decode also resolves byte-range section
	 * boundaries to rune offsets inline: before decoding rune N (which
	 * sits at byte position {@code i}), every boundary equal to {@code i}
	 * resolves to N. Boundaries at or before the end of the data that
	 * were not reached resolve to the final rune position.
	 *
	 * @param data          the file content as bytes
	 * @param byteSections  byte ranges to resolve into rune-range
	 *                      {@link DocumentSection}s
	 * @return              rune-range sections built from consecutive
	 *                      pairs of resolved boundaries
	 */
	public List<DocumentSection> addContent(byte[] data,
												   List<DocumentSection> byteSections) {
		// g0 and g1 hold the previous two runes of this call only, so no trigram spans two
		// addContent calls.
		int g0 = 0, g1 = 0;
		int boundaryIdx = 0;
		int sectionsCount = byteSections.size();
		// Boundaries are matched in list order against rune start bytes. If a boundary never
		// equals a rune start, it holds back every later boundary until the end-of-data pass
		// below.
		int[] byteBoundaries = new int[sectionsCount * 2];
		for (int j = 0; j < sectionsCount; j++) {
			DocumentSection s = byteSections.get(j);
			byteBoundaries[j * 2] = s.getStart();
			byteBoundaries[j * 2 + 1] = s.getEnd();
		}
		int boundaryCount = byteBoundaries.length;
		// runeBoundaries pairs (start_rune, end_rune_exclusive)
		int[] runeBoundaries = new int[boundaryCount];
		int runeBoundariesCount = 0;

		int startRune = runeCount;
		int runeIdx = 0;
		int i = 0;
		int len = data.length;
		// Countdown to the next sampled rune offset; samples are taken
		// at cumulative rune positions that are multiples of 100.
		int sinceSample = IndexConstants.RUNE_OFFSET_FREQUENCY - (startRune % IndexConstants.RUNE_OFFSET_FREQUENCY);
		if (sinceSample == IndexConstants.RUNE_OFFSET_FREQUENCY) sinceSample = 0;

		while (i < len) {
			int b0 = data[i] & 0xFF;
			int rune;
			int runeLen;
			if (b0 < 0x80) {
				rune = b0;
				runeLen = 1;
			}
			else if (runeLength(data, i) == 2) {
				rune = (b0 & 0x1F) << 6 | (data[i + 1] & 0x3F);
				runeLen = 2;
				plainASCII = false;
			}
			else if (runeLength(data, i) == 3) {
				rune = (b0 & 0x0F) << 12 | (data[i + 1] & 0x3F) << 6 |
					   (data[i + 2] & 0x3F);
				runeLen = 3;
				plainASCII = false;
			}
			else if (runeLength(data, i) == 4) {
				rune = (b0 & 0x07) << 18 | (data[i + 1] & 0x3F) << 12 |
					   (data[i + 2] & 0x3F) << 6 | (data[i + 3] & 0x3F);
				runeLen = 4;
				plainASCII = false;
			}
			else {
				// A byte that starts no complete UTF-8 sequence (a Latin-1 letter, a sequence cut
				// short) is one rune of its own, as IndexData's walk reads it.
				rune = b0;
				runeLen = 1;
				plainASCII = false;
			}
			int absRune = startRune + runeIdx;

			// Record the byte offset of every 100th rune.
			if (sinceSample == 0) {
				if (runeOffsetsCount == runeOffsetsBuf.length) {
					runeOffsetsBuf = Arrays.copyOf(
							runeOffsetsBuf, runeOffsetsBuf.length << 1);
				}
				// Stores a byte offset counted across all content added so far, not within this
				// call.
				runeOffsetsBuf[runeOffsetsCount++] = endByte + i;
				sinceSample = IndexConstants.RUNE_OFFSET_FREQUENCY;
			}
			sinceSample--;
			// Inline byte-section boundary detection: this is rune
			// `absRune` starting at byte position `i`.
			while (boundaryIdx < boundaryCount &&
				   byteBoundaries[boundaryIdx] == i) {
				if (runeBoundariesCount == runeBoundaries.length) {
					runeBoundaries = Arrays.copyOf(
							runeBoundaries, runeBoundaries.length << 1);
				}
				// Boundaries resolve to cumulative rune positions, not positions local to this
				// call.
				runeBoundaries[runeBoundariesCount++] = absRune;
				boundaryIdx++;
			}

			i += runeLen;
			runeIdx++;

			// A trigram exists from the third rune of this call onward. Its posting is the
			// position of its first rune, absRune - 2.
			if (runeIdx >= Ngram.NGRAM_SIZE) {
				// n = absRune - 2: the n-gram starting at that rune.
				// If all three codepoints fit in 7 bits (ascii), encode
				// the n-gram as a single 21-bit array index and route it
				// to the ASCII arrays. Otherwise fall back to the
				// hashtable path with the full Ngram.encode.
				if (((g0 | g1 | rune) & ~0x7F) == 0) {
					// Three 7-bit codepoints packed 7 bits apart. Example: "abc" gives 0x61 << 14
					// | 0x62 << 7 | 0x63.
					int idx21 = (g0 << 14) | (g1 << 7) | rune;
					postings.appendAscii(idx21, absRune - 2);
				}
				else {
					long ngram = Ngram.encode(g0, g1, rune);
					postings.append(ngram, absRune - 2);
				}
			}

			g0 = g1;
			g1 = rune;
		}
		runeCount += runeIdx;

		// Remaining boundaries at or before the end of the data map to
		// the final rune position.
		while (boundaryIdx < boundaryCount &&
			   byteBoundaries[boundaryIdx] <= i) {
			if (runeBoundariesCount == runeBoundaries.length) {
				runeBoundaries = Arrays.copyOf(
						runeBoundaries, runeBoundaries.length << 1);
			}
			// A boundary at the data's end maps to one past the last rune, which serves as an
			// exclusive end.
			runeBoundaries[runeBoundariesCount++] = startRune + runeIdx;
			boundaryIdx++;
		}

		if (endRunesCount == endRunesBuf.length) {
			endRunesBuf = Arrays.copyOf(
					endRunesBuf, endRunesBuf.length << 1);
		}
		// An entry is recorded even for empty data, so there is one entry per call.
		endRunesBuf[endRunesCount++] = runeCount;
		endByte += len;

		List<DocumentSection> runeSections = new ArrayList<>(runeBoundariesCount / 2);
		// Pairs consecutive boundaries. An unpaired last boundary yields no section.
		for (int k = 0; k + 1 < runeBoundariesCount; k += 2) {
			runeSections.add(new DocumentSection(runeBoundaries[k], runeBoundaries[k + 1]));
		}
		return runeSections;
	}

	/**
	 * Convenience overload with no byte-range section resolution.
	 */
	public void addContent(byte[] data) {
		addContent(data, Collections.emptyList());
	}

	/**
	 * Append raw posting bytes directly into this builder, with each
	 * absolute position shifted by {@code runeShift}. The byte layout
	 * matches what {@link #getPosting} returns: an unsigned-varint
	 * absolute first value followed by deltas between consecutive
	 * postings.
	 */
	public void appendShardPostings(long ngram, byte[] deltaEncoded,
									int runeShift) {
		appendShardPostings(ngram, deltaEncoded, runeShift, -1);
	}

	/**
	 * Variant of {@link #appendShardPostings(long, byte[], int)} that
	 * accepts the input's last absolute posting (before shifting), which
	 * skips the O(n) varint scan that would otherwise discover it. Pass
	 * {@code -1} for {@code lastInputAbs} to fall back to the scan.
	 */
	public void appendShardPostings(long ngram, byte[] deltaEncoded,
									int runeShift, int lastInputAbs) {
		int len = deltaEncoded.length;
		if (len == 0) {
			return;
		}
		// The first varint is an absolute position, not a delta. getUvarint returns the value and
		// the bytes consumed.
		long[] firstVarint = Varint.getUvarint(deltaEncoded, 0);
		int firstInputAbs = (int) firstVarint[0];
		int tailOff = (int) firstVarint[1];
		if (lastInputAbs < 0) {
			// Scan the deltas to discover the input's last absolute.
			lastInputAbs = firstInputAbs;
			int p = tailOff;
			while (p < len) {
				long[] r = Varint.getUvarint(deltaEncoded, p);
				lastInputAbs += (int) r[0];
				p += (int) r[1];
			}
		}

		// Example: first absolute 5 with runeShift 1000 gives 1005. The tail deltas are copied
		// unchanged.
		int firstShiftedAbs = firstInputAbs + runeShift;
		int newLastAbs = lastInputAbs + runeShift;
		// The tail is empty when the input holds a single posting.
		int tailLen = len - tailOff;

		// The shifted first posting must not precede the slot's current last offset, or the
		// re-encoded delta turns negative.
		if (Ngram.isAscii(ngram)) {
			postings.appendAsciiBulk(Ngram.asciiIndex(ngram),
					firstShiftedAbs, deltaEncoded, tailOff, tailLen,
					newLastAbs);
		}
		else {
			postings.appendBulk(ngram, firstShiftedAbs, deltaEncoded,
					tailOff, tailLen, newLastAbs);
		}
	}

	/**
	 * Process document content (convenience for string input).
	 *
	 * @param content  the file content
	 */
	public void addContent(String content) {
		addContent(content.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Get all unique n-grams in the index, sorted ascending.
	 */
	public long[] getSortedNgrams() {
		return postings.sortedKeys();
	}

	/**
	 * Last absolute rune offset in {@code ngram}'s in-memory posting,
	 * or 0 if absent.
	 */
	public int getPostingLastAbsolute(long ngram) {
		return Ngram.isAscii(ngram)
				? postings.asciiLastOffset(Ngram.asciiIndex(ngram))
				: postings.lastOffset(ngram);
	}

	/** Get a posting list as raw delta-encoded varint bytes. */
	public byte[] getPosting(long ngram) {
		return postings.postingBytes(ngram);
	}

	/**
	 * Write the raw delta-encoded posting bytes for {@code ngram}
	 * directly into {@code out} (no {@code byte[]} alloc-and-copy).
	 * Returns the number of bytes written.
	 */
	public int writePosting(long ngram, OutputStream out) throws IOException {
		return postings.writePosting(ngram, out);
	}

	/**
	 * Inject the cumulative rune count for a doc that was not added
	 * via {@link #addContent}.
	 */
	public void injectEndRune(int cumulativeRune) {
		if (endRunesCount == endRunesBuf.length) {
			endRunesBuf = Arrays.copyOf(
					endRunesBuf, endRunesBuf.length << 1);
		}
		endRunesBuf[endRunesCount++] = cumulativeRune;
		// Subsequent addContent calls number runes from this value, and 100-rune sampling stays
		// aligned to the cumulative count.
		runeCount = cumulativeRune;
	}

	/**
	 * Record the 100-rune samples of content whose postings are appended
	 * separately ({@link #appendShardPostings}), stepping through the runes
	 * as {@link #addContent(byte[], List)} does. Call before
	 * {@link #injectEndRune} for the same document.
	 */
	public void sampleRuneOffsets(byte[] data) {
		int rune = runeCount;
		for (int i = 0; i < data.length; rune++) {
			if (rune % IndexConstants.RUNE_OFFSET_FREQUENCY == 0) {
				if (runeOffsetsCount == runeOffsetsBuf.length) {
					runeOffsetsBuf = Arrays.copyOf(runeOffsetsBuf, runeOffsetsBuf.length << 1);
				}
				runeOffsetsBuf[runeOffsetsCount++] = endByte + i;
			}
			i += runeLength(data, i);
		}
		endByte += data.length;
	}

	/**
	 * Byte length of the rune at {@code data[i]}: a lead byte (110xxxxx=2, 1110xxxx=3,
	 * 11110xxx=4) with all its continuation bytes (10xxxxxx) present. Any other byte, such as a
	 * Latin-1 letter or the start of a sequence cut short, is a rune of one byte.
	 */
	public static int runeLength(byte[] data, int i) {
		int b = data[i] & 0xFF;
		int len = b < 0x80 ? 1 : (b & 0xE0) == 0xC0 ? 2 : (b & 0xF0) == 0xE0 ? 3 : (b & 0xF8) == 0xF0 ? 4 : 1;
		for (int k = 1; k < len; k++) {
			if (i + k >= data.length || (data[i + k] & 0xC0) != 0x80) return 1;
		}
		return len;
	}

	/** Mark the content as not plain ASCII. */
	public void markNonAscii() {
		plainASCII = false;
	}

	/** Byte offsets of the runes sampled at 100-rune granularity. */
	public int[] getRuneOffsets() {
		// Returns a copy, so callers cannot alter the builder's buffer.
		return Arrays.copyOf(runeOffsetsBuf, runeOffsetsCount);
	}

	/** Cumulative-rune boundary at the end of each added document. */
	public int[] getEndRunes() {
		return Arrays.copyOf(endRunesBuf, endRunesCount);
	}

	/** Number of distinct trigrams added. */
	public int trigramCount() {
		return postings.size();
	}

	/** Total number of runes added. */
	public int totalRuneCount() {
		return runeCount;
	}

	/** Whether all content was plain ASCII. */
	public boolean isPlainASCII() {
		return plainASCII;
	}

	/**
	 * Release the heavy backing buffers back into the
	 * {@link PostingTable} pool so later builders can reuse them
	 * instead of allocating fresh ones.
	 *
	 * <p>After calling, the builder must not be used — the underlying
	 * arrays are nulled.
	 */
	public void release() {
		postings.release();
	}
}

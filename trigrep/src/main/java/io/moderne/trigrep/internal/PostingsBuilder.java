package io.moderne.trigrep.internal;

import io.moderne.trigrep.DocumentSection;
import io.moderne.trigrep.IndexConstants;

import static io.moderne.trigrep.v3.shard.write.PostingsBuilder.runeLength;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Builds a trigram index by processing content blocks.
 * Each trigram maps to a sorted list of rune offsets where it occurs.
 */
public final class PostingsBuilder {
    private final PostingTable postings;
    private int[] runeOffsetsBuf;
    private int runeOffsetsCount;
    private int runeCount;
    private boolean plainASCII;
    private int[] endRunesBuf;
    private int endRunesCount;
    private int endByte;

    public PostingsBuilder() {
        this.postings = new PostingTable();
        this.runeOffsetsBuf = new int[256];
        this.runeOffsetsCount = 0;
        this.runeCount = 0;
        this.plainASCII = true;
        this.endRunesBuf = new int[64];
        this.endRunesCount = 0;
        this.endByte = 0;
    }

    /**
     * Adds content and returns sections with rune (code point) indices.
     *
     * @param data         the raw bytes (used for trigram building and rune offset sampling)
     * @param byteSections sections with byte offsets (start = first byte, end = first byte after)
     * @return sections with rune indices: start = index of first rune, end = index after last rune
     */
    public List<DocumentSection> addContent(byte[] data, List<DocumentSection> byteSections) {
        // Flatten sections into an int array of byte boundaries
        // Each section contributes start and end boundary
        int[] byteBoundaries = new int[byteSections.size() * 2];
        for (int i = 0; i < byteSections.size(); i++) {
            DocumentSection s = byteSections.get(i);
            // Sections must be in ascending, non-overlapping order, because boundaries are matched
            // strictly forward. Offsets are relative to this block's data.
            byteBoundaries[i * 2] = s.getStart();
            byteBoundaries[i * 2 + 1] = s.getEnd();
        }
        int boundaryIdx = 0;

        int boundaryCount = byteBoundaries.length;
        // This holds two entries per section.
        int[] runeBoundaries = new int[boundaryCount]; // at most one per byte boundary
        int runeBoundariesCount = 0;

        // Initialize state for this block
        int startRune = runeCount;
        int runeIndex = 0;
        int byteIndex = 0;
        int dataLen = data.length;

        // Sample the byte offset of every 100th rune (counted globally across blocks),
        // so the rune offsets array remains monotonically sorted.
        int sampleCountdown = IndexConstants.RUNE_OFFSET_FREQUENCY - (startRune % IndexConstants.RUNE_OFFSET_FREQUENCY);
        if (sampleCountdown == IndexConstants.RUNE_OFFSET_FREQUENCY) {
            sampleCountdown = 0;
        }

        // Local variables for rune processing
        int g0 = 0, g1 = 0;

        while (byteIndex < dataLen) {
            // Decode rune and get rune value in one go
            int b0 = data[byteIndex] & 0xff;
            int codePoint;
            int runeSize;
            // A lead byte with all its continuation bytes is one rune. Any other byte (a Latin-1
            // letter, a sequence cut off) is a rune of one byte, as IndexData's walk reads it.
            if (b0 < 0x80) {
                codePoint = b0;
                runeSize = 1;
            } else if (runeLength(data, byteIndex) == 2) {
                codePoint = ((b0 & 0x1f) << 6) | (data[byteIndex + 1] & 0x3f);
                runeSize = 2;
                plainASCII = false;
            } else if (runeLength(data, byteIndex) == 3) {
                codePoint = ((b0 & 0xf) << 12) | ((data[byteIndex + 1] & 0x3f) << 6) | (data[byteIndex + 2] & 0x3f);
                runeSize = 3;
                plainASCII = false;
            } else if (runeLength(data, byteIndex) == 4) {
                codePoint = ((b0 & 7) << 18) | ((data[byteIndex + 1] & 0x3f) << 12) | ((data[byteIndex + 2] & 0x3f) << 6) | (data[byteIndex + 3] & 0x3f);
                runeSize = 4;
                plainASCII = false;
            } else {
                codePoint = b0;
                runeSize = 1;
                plainASCII = false;
            }
            int globalRuneIndex = startRune + runeIndex;

            // Sample rune offset (byte offset corresponding to current rune)
            if (sampleCountdown == 0) {
                if (runeOffsetsCount == runeOffsetsBuf.length) {
                    runeOffsetsBuf = Arrays.copyOf(runeOffsetsBuf, runeOffsetsBuf.length * 2);
                }
                // Adding endByte turns the block-local position into a global byte offset.
                runeOffsetsBuf[runeOffsetsCount++] = endByte + byteIndex;
                sampleCountdown = IndexConstants.RUNE_OFFSET_FREQUENCY;
            }
            sampleCountdown--;

            // Check if current rune offset matches next boundary (no division)
            // Both boundaries and byteIndex are byte positions
            while (boundaryIdx < boundaryCount && byteBoundaries[boundaryIdx] == byteIndex) {
                if (runeBoundariesCount == runeBoundaries.length) {
                    runeBoundaries = Arrays.copyOf(runeBoundaries, runeBoundaries.length * 2);
                }
                runeBoundaries[runeBoundariesCount++] = globalRuneIndex;
                boundaryIdx++;
            }

            byteIndex += runeSize;
            runeIndex++;

            // Add trigram if we have enough runes
            if (runeIndex >= Ngram.NGRAM_SIZE) {
                // Check for ASCII using locals: valid if all in 0-127
                if ((g0 | g1 | codePoint) < 128) {
                    // Fast path: encode ASCII as 21-bit index directly using locals
                    int idx21 = (g0 << 14) | (g1 << 7) | codePoint;
                    postings.appendAscii(idx21, globalRuneIndex - 2);
                } else {
                    // Full path: encode as long for non-ASCII
                    long ngram = Ngram.encode(g0, g1, codePoint);
                    postings.append(ngram, globalRuneIndex - 2);
                }
            }

            // Shift locals for next iteration
            g0 = g1;
            g1 = codePoint;
        }

        // Update persistent state for next block
        runeCount += runeIndex;
        // Include boundaries at or before the end of the block
        while (boundaryIdx < boundaryCount && byteBoundaries[boundaryIdx] <= byteIndex) {
            if (runeBoundariesCount == runeBoundaries.length) {
                runeBoundaries = Arrays.copyOf(runeBoundaries, runeBoundaries.length * 2);
            }
            runeBoundaries[runeBoundariesCount++] = startRune + runeIndex;
            boundaryIdx++;
        }

        // Track end rune position for computing rune counts per document.
        if (endRunesCount == endRunesBuf.length) {
            endRunesBuf = Arrays.copyOf(endRunesBuf, endRunesBuf.length * 2);
        }
        // The value is cumulative, not a per-block count.
        endRunesBuf[endRunesCount++] = runeCount;
        endByte += dataLen;

        List<DocumentSection> runeSections = new ArrayList<>(runeBoundariesCount / 2);
        // Boundaries are paired in order. With an odd count, the last unpaired start is dropped.
        for (int i = 0; i + 1 < runeBoundariesCount; i += 2) {
            runeSections.add(new DocumentSection(runeBoundaries[i], runeBoundaries[i + 1]));
        }
        return runeSections;
    }

    /**
     * Adds content without document boundaries.
     */
    public void addContent(byte[] data) {
        addContent(data, Collections.emptyList());
    }

    /**
     * Adds string content.
     */
    public void addContent(String content) {
        addContent(content.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Returns the number of unique trigrams in the index.
     */
    public int trigramCount() {
        return postings.size();
    }

    /**
     * Returns the total number of runes processed.
     */
    public int totalRuneCount() {
        return runeCount;
    }

    /**
     * Returns true if all content so far is ASCII-only.
     */
    public boolean isPlainASCII() {
        return plainASCII;
    }

    /**
     * Returns the sorted array of trigrams.
     */
    public long[] getSortedNgrams() {
        return postings.sortedKeys();
    }

    /**
     * Gets the posting list for a trigram.
     */
    public byte[] getPosting(long ngram) {
        return postings.postingBytes(ngram);
    }

    /**
     * Streams the raw posting bytes for a 3-gram to the output stream.
     * Returns the number of bytes written.
     */
    public int writePosting(long ngram, OutputStream out) throws IOException {
        return postings.writePosting(ngram, out);
    }

    /**
     * Returns the sampled rune offsets.
     * Sampled every 100 runes for memory efficiency (rune offsets array):
     * {@code sampledOff[i]} = byte offset of rune {@code 100*i}.
     */
    public int[] getRuneOffsets() {
        // The array is trimmed to the samples taken, so its length is about ceil(totalRuneCount /
        // 100).
        return Arrays.copyOf(runeOffsetsBuf, runeOffsetsCount);
    }

    /**
     * Returns the cumulative end rune position for each document block.
     * {@code endRunes[i]} is the rune count after the {@code i}-th block.
     * Document rune count = {@code endRunes[i] - (i > 0 ? endRunes[i-1] : 0)}.
     */
    public int[] getEndRunes() {
        return Arrays.copyOf(endRunesBuf, endRunesCount);
    }

    /**
     * Releases pooled heap so the next PostingsBuilder can reuse it.
     * Call after this builder's contents have been consumed (e.g. written to disk).
     */
    public void release() {
        postings.release();
    }
}

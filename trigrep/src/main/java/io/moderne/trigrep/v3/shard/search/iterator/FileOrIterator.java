package io.moderne.trigrep.v3.shard.search.iterator;

import java.util.Arrays;

/**
 * Disjunctive union over a list of {@link HitIterator}s, iterated
 * per-file (merge-join). On each {@link #advance()}, finds the smallest
 * file id with any hit, then collects every iterator's positions in
 * that file for use by the caller.
 */
public final class FileOrIterator {

    private final HitIterator[] iterators;
    private final RuneFileMap fileMap;
    private final int fileCount;
    private final int[][] positions;
    private final int[] positionCounts;
    private int currentFileId = -1;

    public FileOrIterator(HitIterator[] iterators, RuneFileMap fileMap) {
        if (iterators.length == 0) {
            throw new IllegalArgumentException("FileOrIterator requires at least one iterator");
        }
        this.iterators = iterators;
        this.fileMap = fileMap;
        this.fileCount = fileMap.fileCount();
        this.positions = new int[iterators.length][16];
        this.positionCounts = new int[iterators.length];
    }

    /**
     * Advance to the next file with any match. Returns {@code false}
     * when exhausted.
     */
    public boolean advance() {
        // This first pass only reads heads. It advances an iterator only to drop positions outside
        // any known file.
        int minFileId = Integer.MAX_VALUE;
        // Find the smallest file id with any pending hit.
        for (HitIterator it : iterators) {
            int p = it.first();
            while (p != HitIterator.DONE) {
                int fileId = fileMap.fileForRune(p);
                if (fileId < 0 || fileId >= fileCount) {
                    it.next(p);
                    p = it.first();
                    continue;
                }
                // Keeps the smallest file id among the iterator heads. Iterators at DONE do not
                // contribute.
                if (fileId < minFileId) {
                    minFileId = fileId;
                }
                break;
            }
        }
        // Every iterator is exhausted or holds only unmapped positions.
        if (minFileId == Integer.MAX_VALUE) {
            return false;
        }

        // Everything below this file's end is taken. Iterators whose head lies in a later file get
        // a count of zero, so callers must check positionCount.
        int fileEndRune = fileMap.fileEndRune(minFileId);
        for (int t = 0; t < iterators.length; t++) {
            HitIterator it = iterators[t];
            int count = 0;
            int[] buf = positions[t];
            int p = it.first();
            while (p != HitIterator.DONE && p < fileEndRune) {
                if (count == buf.length) {
                    buf = positions[t] = Arrays.copyOf(buf, buf.length << 1);
                }
                buf[count++] = p;
                it.next(p);
                p = it.first();
            }
            positionCounts[t] = count;
        }
        currentFileId = minFileId;
        return true;
    }

    /**
     * Returns -1 until advance() first returns true.
     */
    public int fileId() {
        return currentFileId;
    }

    /**
     * Returns the internal buffer, which the next advance() overwrites.
     */
    public int[] positions(int termIndex) {
        return positions[termIndex];
    }

    public int positionCount(int termIndex) {
        return positionCounts[termIndex];
    }
}

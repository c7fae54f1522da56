package io.moderne.trigrep.v3.shard.search.iterator;

import java.util.Arrays;

/**
 * Conjunctive intersection over a list of {@link HitIterator}s, iterated
 * per-file (merge-join).
 *
 * <p>The driver iterator (index 0) picks the candidate files.
 * For each driver position, the rune file map gives its file id.
 * The intersection walks the remaining iterators forward to that file's
 * start rune and collects their positions in
 * {@code [fileStartRune, fileEndRune)}.
 *
 * <p>On advancing, the caller iterates per-term in-file positions via
 * {@link #positions(int)}, each returned as an {@code int[]} valid up
 * to {@code positionCount(termIndex)}, and ascending by rune position.
 */
public final class FileAndIterator {

    /**
     * Buffers start at 16 entries and double when full. They are reused, so entries are valid only
     * up to positionCounts and only until the next advance().
     */
    private final HitIterator[] iterators;
    private final RuneFileMap fileMap;
    private final int fileCount;
    private final int[][] positions;
    private final int[] positionCounts;
    private int driverPos;
    private int currentFileId = -1;

    public FileAndIterator(HitIterator[] iterators, RuneFileMap fileMap) {
        // Index 0 is the driver, so at least one iterator is required.
        if (iterators.length == 0) {
            throw new IllegalArgumentException("FileAndIterator requires at least one iterator");
        }
        this.iterators = iterators;
        this.fileMap = fileMap;
        this.fileCount = fileMap.fileCount();
        this.positions = new int[iterators.length][16];
        this.positionCounts = new int[iterators.length];
        this.driverPos = iterators[0].first();
    }

    /**
     * Advance to the next file where every child has a hit, populating
     * child position buffers. Returns {@code false} when exhausted.
     */
    public boolean advance() {
        HitIterator driver = iterators[0];
        while (driverPos != HitIterator.DONE) {
            int fileId = fileMap.fileForRune(driverPos);
            // A driver position outside any known file is skipped one position at a time.
            if (fileId < 0 || fileId >= fileCount) {
                driver.next(driverPos);
                driverPos = driver.first();
                continue;
            }
            int fileStartRune = fileMap.fileStartRune(fileId);
            int fileEndRune = fileMap.fileEndRune(fileId);

            // Collect driver's hits in this file.
            int driverCount = 0;
            int[] driverBuf = positions[0];
            // Collects every driver hit before this file's end. This leaves driverPos in a later
            // file or at DONE.
            while (driverPos != HitIterator.DONE && driverPos < fileEndRune) {
                if (driverCount == driverBuf.length) {
                    driverBuf = positions[0] = Arrays.copyOf(driverBuf, driverBuf.length << 1);
                }
                driverBuf[driverCount++] = driverPos;
                driver.next(driverPos);
                driverPos = driver.first();
            }
            positionCounts[0] = driverCount;

            boolean allProbesHit = true;
            for (int t = 1; t < iterators.length; t++) {
                HitIterator probe = iterators[t];
                // Snap probe forward to fileStartRune.
                if (fileStartRune > 0 && probe.first() <= fileStartRune - 1) {
                    probe.next(fileStartRune - 1);
                }
                int count = 0;
                int[] buf = positions[t];
                int p = probe.first();
                // Stopping at fileEndRune leaves later files' hits in the probe for following
                // calls.
                while (p != HitIterator.DONE && p < fileEndRune) {
                    if (count == buf.length) {
                        buf = positions[t] = Arrays.copyOf(buf, buf.length << 1);
                    }
                    buf[count++] = p;
                    probe.next(p);
                    p = probe.first();
                }
                positionCounts[t] = count;
                // Probes after a failing one are still drained for this file, so every probe moves
                // past it.
                if (count == 0) {
                    allProbesHit = false;
                }
            }

            if (allProbesHit) {
                currentFileId = fileId;
                return true;
            }
            // Otherwise: keep scanning the driver. driverPos was already
            // advanced past this file by the collection loop.
        }
        return false;
    }

    /** File id of the current match. Only valid after {@link #advance()} returns true. */
    public int fileId() {
        // Returns -1 until advance() first returns true.
        return currentFileId;
    }

    /** Rune positions for the {@code termIndex}-th iterator in the current file. */
    public int[] positions(int termIndex) {
        // Returns the internal buffer, which the next advance() overwrites.
        return positions[termIndex];
    }

    /** Number of valid entries in {@link #positions(int)}. */
    public int positionCount(int termIndex) {
        return positionCounts[termIndex];
    }
}

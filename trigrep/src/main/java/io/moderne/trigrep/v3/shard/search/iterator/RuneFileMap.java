package io.moderne.trigrep.v3.shard.search.iterator;

/**
 * Maps rune positions to file ids and back.
 */
public interface RuneFileMap {

    /**
     * Returns the file id containing {@code rune}.
     */
    int fileForRune(int rune);

    /** Start rune position for {@code fileId}. */
    int fileStartRune(int fileId);

    /** End rune position (exclusive) for {@code fileId}. */
    int fileEndRune(int fileId);

    /** Total number of files in the shard. */
    int fileCount();
}

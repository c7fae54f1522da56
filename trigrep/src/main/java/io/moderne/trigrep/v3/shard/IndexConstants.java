package io.moderne.trigrep.v3.shard;

/**
 * Constants of the shard index format and default size limits.
 */
public final class IndexConstants {
    /** Index format version written to disk. */
    public static final int INDEX_FORMAT_VERSION = 17;

    /** Feature version — tracks what features the index supports (lower than format version). */
    public static final int FEATURE_VERSION = 13;

    /** Minimum feature version required to read this index format. */
    public static final int READ_MIN_FEATURE_VERSION = 8;

    /** Trigram n-gram size. */
    public static final int NGRAM_SIZE = 3;

    /** Frequency at which rune offsets are sampled. */
    public static final int RUNE_OFFSET_FREQUENCY = 100;

    /** Rune bit mask (21 bits). */
    public static final long RUNE_MASK = 0x1FFFFF;

    /** Default size max (2MB). */
    public static final int DEFAULT_SIZE_MAX = 2_000_000;

    /** Default shard max (50MB). */
    public static final int DEFAULT_SHARD_MAX = 50_000_000;

    /** Default trigram max (20K). */
    public static final int DEFAULT_TRIGRAM_MAX = 20_000;

    /** Target size for merged shards (20MB). */
    public static final int DEFAULT_MERGE_SHARD_SIZE = 20_000_000;

    /** Default repository chunk size (100MB). */
    public static final int DEFAULT_REPO_CHUNK_SIZE = 100_000_000;

    /**
     * The MB limits above are decimal, so DEFAULT_SIZE_MAX is 2,000,000 bytes, not 2,097,152.
     * RUNE_MASK keeps 21 bits (0x1FFFFF = 2,097,151), which covers every Unicode code point up to
     * 0x10FFFF.
     */
    private IndexConstants() {}
}

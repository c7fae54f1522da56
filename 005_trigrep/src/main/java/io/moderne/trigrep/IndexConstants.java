package io.moderne.trigrep;

/**
 * Constants matching Zoekt's on-disk format.
 */
public final class IndexConstants {
    /**
     * Holds constants only. RUNE_MASK 2097151 is 2^21−1, enough for every Unicode code point up to
     * 0x10FFFF. The size limits are decimal, so 2_000_000 means 2 MB, not 2 MiB.
     */
    private IndexConstants() {}

    /** Current Zoekt format version we write. */
    public static final int INDEX_FORMAT_VERSION = 17;

    /** Feature version we write. */
    public static final int FEATURE_VERSION = 13;

    /** Minimum feature version we can read. */
    public static final int READ_MIN_FEATURE_VERSION = 8;

    /** All indexes use 3-grams. */
    public static final int NGRAM_SIZE = 3;

    /** Rune offset frequency. */
    public static final int RUNE_OFFSET_FREQUENCY = 100;

    /** 21-bit rune mask for ngram encoding. */
    public static final long RUNE_MASK = 2097151L;

    /** Default max file size (2 MB). */
    public static final int DEFAULT_SIZE_MAX = 2_000_000;

    /** Default shard max content size (100 MB). */
    public static final int DEFAULT_SHARD_MAX = 100_000_000;

    /** Default trigram max per file. */
    public static final int DEFAULT_TRIGRAM_MAX = 20_000;
}

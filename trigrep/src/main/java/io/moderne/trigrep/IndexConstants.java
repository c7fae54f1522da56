package io.moderne.trigrep;

/**
 * Index format constants.
 */
public final class IndexConstants {

    /**
     * Appears in shard file names as "_v17".
     */
    public static final int INDEX_FORMAT_VERSION = 17;
    public static final int FEATURE_VERSION = 13;

    /**
     * Minimum feature version required for reading.
     */
    public static final int READ_MIN_FEATURE_VERSION = 8;

    /** Trigram size in bytes. */
    public static final int NGRAM_SIZE = 3;

    /**
     * How often a rune offset is stored.
     */
    public static final int RUNE_OFFSET_FREQUENCY = 100;

    /**
     * Mask for the low 21 bits.
     */
    public static final long RUNE_MASK = (1L << 21) - 1;

    // ---- Default limits ----

    /** Maximum size of a single document (bytes). */
    public static final int DEFAULT_SIZE_MAX = 2_000_000;

    /** Maximum total content bytes per shard before flushing. */
    public static final int DEFAULT_SHARD_MAX = 50_000_000;

    /** Maximum trigram count per document. */
    public static final int DEFAULT_TRIGRAM_MAX = 20000;

    private IndexConstants() {}
}

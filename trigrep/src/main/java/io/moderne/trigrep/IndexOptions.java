package io.moderne.trigrep;

import lombok.Value;

/**
 * Configuration for index building (size limits, sharding, concurrency).
 */
@Value
public class IndexOptions {

    /** Maximum size of a single document (bytes). */
    int sizeMax;

    /** Maximum total content bytes per shard before flushing. */
    int shardMax;

    /** Maximum trigram count per document. */
    int trigramMax;

    /** Degree of parallelism. */
    int parallelism;

    /**
     * No validation is done. IndexWriter rejects documents above sizeMax and rotates shards once
     * shardMax would be exceeded.
     */
    public IndexOptions(int sizeMax, int shardMax, int trigramMax, int parallelism) {
        this.sizeMax = sizeMax;
        this.shardMax = shardMax;
        this.trigramMax = trigramMax;
        this.parallelism = parallelism;
    }

    /**
     * Parallelism is fixed at 4.
     */
    public static IndexOptions defaults() {
        return new IndexOptions(
                IndexConstants.DEFAULT_SIZE_MAX,
                IndexConstants.DEFAULT_SHARD_MAX,
                IndexConstants.DEFAULT_TRIGRAM_MAX,
                4
        );
    }

    /**
     * Only the two size limits are replaced. The trigram limit and parallelism keep their
     * defaults.
     */
    public static IndexOptions withSizeLimits(int sizeMax, int shardMax) {
        return new IndexOptions(sizeMax, shardMax, IndexConstants.DEFAULT_TRIGRAM_MAX, 4);
    }
}

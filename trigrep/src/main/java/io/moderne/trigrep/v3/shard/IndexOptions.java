package io.moderne.trigrep.v3.shard;

import lombok.Value;

/**
 * Configurable options for building trigram search indexes.
 */
@Value
public class IndexOptions {
    /**
     * Both factories fix parallelism at 4.
     */
    public static IndexOptions defaults() {
        return new IndexOptions(IndexConstants.DEFAULT_SIZE_MAX, IndexConstants.DEFAULT_SHARD_MAX,
                IndexConstants.DEFAULT_TRIGRAM_MAX, 4);
    }

    /**
     * Create options with custom size limits (uses default trigram max).
     */
    public static IndexOptions withSizeLimits(int sizeMax, int shardMax) {
        return new IndexOptions(sizeMax, shardMax, IndexConstants.DEFAULT_TRIGRAM_MAX, 4);
    }

    /**
     * Lombok's generated constructor takes arguments in field order. Reordering these fields would
     * silently swap the values passed by the factories above.
     */
    int sizeMax;
    int shardMax;
    int trigramMax;
    int parallelism;
}

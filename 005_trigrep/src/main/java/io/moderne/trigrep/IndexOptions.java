package io.moderne.trigrep;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@AllArgsConstructor
@Getter
@EqualsAndHashCode
@ToString
public final class IndexOptions {
    /**
     * sizeMax limits each document's content in bytes, and shardMax limits the total content per
     * shard.
     */
    private final int sizeMax;
    private final int shardMax;
    private final int trigramMax;
    private final int parallelism;

    public static IndexOptions defaults() {
        return new IndexOptions(
            IndexConstants.DEFAULT_SIZE_MAX,
            IndexConstants.DEFAULT_SHARD_MAX,
            IndexConstants.DEFAULT_TRIGRAM_MAX,
            4
        );
    }

    /**
     * Only the size limits change; the trigram max stays at its default and parallelism stays at
     * 4.
     */
    public static IndexOptions withSizeLimits(int sizeMax, int shardMax) {
        return new IndexOptions(sizeMax, shardMax, IndexConstants.DEFAULT_TRIGRAM_MAX, 4);
    }
}

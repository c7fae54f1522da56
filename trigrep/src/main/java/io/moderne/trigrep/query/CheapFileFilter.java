package io.moderne.trigrep.query;

import io.moderne.trigrep.v3.shard.read.IndexData;

/**
 * A per-file filter evaluated against {@link io.moderne.trigrep.v3.shard.read.IndexData}
 * metadata without reading file content.
 */
public interface CheapFileFilter extends Query {

    /**
     * Whether the given file passes this filter.
     *
     * @param shard the loaded index data providing access to file metadata
     * @param fileId the file to test
     * @return true if the file satisfies the filter
     */
    boolean matches(IndexData shard, int fileId);
}

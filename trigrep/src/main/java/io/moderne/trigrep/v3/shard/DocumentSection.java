package io.moderne.trigrep.v3.shard;

import lombok.Value;

/**
 * A contiguous range within a document's content, from {@code start} to {@code end}.
 */
@Value
public class DocumentSection {
    int start;
    int end;

    /**
     * For start 10 and end 25 the size is 15. Nothing checks that end >= start, so a reversed
     * section gives a negative size.
     */
    public int size() {
        return end - start;
    }
}

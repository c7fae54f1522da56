package io.moderne.trigrep.v3.shard.write;

import lombok.Value;

/**
 * A simple section: a contiguous byte range [offset, offset+size).
 */
@Value
public class SimpleSection {
    /**
     * Offset and size are int byte positions within the shard.
     */
    int offset;
    int size;

    public static final SimpleSection EMPTY = new SimpleSection(0, 0);

    public void write(SectionWriter w) {
        // A TOC entry stores offset then size, each as a u32.
        w.writeU32(offset);
        w.writeU32(size);
    }
}

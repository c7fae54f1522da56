package io.moderne.trigrep.v3.shard.write;

/**
 * A compound-index section: a concatenation of variable-length data blobs plus
 * an offset index. Each blob is registered via {@link #addItem} while being
 * written via {@link SectionWriter}; {@link #end} writes the offset table
 * after all items have been written.
 */
public final class CompoundSection {
    private int dataOffset;
    private int dataSize;
    /**
     * Holds the absolute writer position where each item starts. Grows by doubling from 16.
     */
    private int[] offsets = new int[16];
    private int offsetsCount;
    private int indexOffset;
    private int indexSize;

    public void start(SectionWriter w) {
        dataOffset = w.position();
    }

    /** Append a single item. Captures its byte offset before writing. */
    public void addItem(SectionWriter w, byte[] item) {
        addOffset(w.position());
        w.write(item);
    }

    /**
     * Register an item whose bytes were written outside the writer's
     * {@code write} calls, advancing the writer's position by
     * {@code bytesWritten}.
     */
    public void addItemWritten(SectionWriter w, int bytesWritten) {
        addOffset(w.position());
        w.advancePosition(bytesWritten);
    }

    private void addOffset(int offset) {
        if (offsetsCount == offsets.length) {
            int[] grown = new int[offsets.length * 2];
            System.arraycopy(offsets, 0, grown, 0, offsetsCount);
            offsets = grown;
        }
        offsets[offsetsCount++] = offset;
    }

    /**
     * Call this after the last item. dataSize covers every byte written since start, including
     * bytes that were never registered as items. The index is then written as one U32 per item, in
     * the order the items were added.
     */
    public void end(SectionWriter w) {
        dataSize = w.position() - dataOffset;
        indexOffset = w.position();
        for (int i = 0; i < offsetsCount; i++) {
            w.writeU32(offsets[i]);
        }
        indexSize = w.position() - indexOffset;
    }

    /**
     * Writes a four-field header. It is only meaningful after start and end have both run.
     */
    public void write(SectionWriter w) {
        w.writeU32(dataOffset);
        w.writeU32(dataSize);
        w.writeU32(indexOffset);
        w.writeU32(indexSize);
    }

    public SimpleSection data() {
        return new SimpleSection(dataOffset, dataSize);
    }

    public SimpleSection index() {
        return new SimpleSection(indexOffset, indexSize);
    }

    public int itemCount() {
        return offsetsCount;
    }

    /**
     * Return the offsets relativized to the first item, with {@code dataSize}
     * appended as the terminating length.
     */
    public int[] relativeIndex() {
        if (offsetsCount == 0) {
            return new int[0];
        }
        // Example: dataOffset 100, items at 100, 130 and 150, end at 180. That gives dataSize 80
        // and the result [0, 30, 50, 80], so item k spans result[k] to result[k+1].
        int[] result = new int[offsetsCount + 1];
        int base = offsets[0];
        for (int i = 0; i < offsetsCount; i++) {
            result[i] = offsets[i] - base;
        }
        result[offsetsCount] = dataSize;
        return result;
    }
}

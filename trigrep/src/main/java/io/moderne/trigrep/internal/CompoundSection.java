package io.moderne.trigrep.internal;

import io.moderne.trigrep.v3.shard.write.SectionWriter;
import io.moderne.trigrep.v3.shard.write.SimpleSection;

/**
 * A compound section consisting of variable-sized items, an offsets array, and a size.
 * <p>
 * This structure allows efficient random access to items. The offsets array
 * indicates where each item starts, allowing O(1) access to any item.
 * <p>
 * Wire format (in the section table):
 * <pre>
 * data index:
 *     uint32 dataOffset   // where data starts
 *     uint32 dataSize     // total size of compound data
 *     uint32 indexOffset  // where offsets array starts
 *     uint32 indexSize    // size of offsets array
 * </pre>
 */
public final class CompoundSection {

    private int dataOffset;
    private int dataSize;
    private int[] offsets;
    private int offsetsCount;
    private int indexOffset;
    private int indexSize;

    public CompoundSection() {
        // Starts with room for 16 offsets, and addOffset doubles the array when it is full, so any
        // number of items can be added.
        this.offsets = new int[16];
    }

    /**
     * Starts a new compound section at the writer's current position.
     */
    public void start(SectionWriter w) {
        this.dataOffset = w.position();
    }

    /**
     * Writes an item to the data section and records its offset.
     */
    public void addItem(SectionWriter w, byte[] item) {
        // The offset is taken before the write, so it is the item's first byte in absolute writer
        // position.
        addOffset(w.position());
        w.write(item);
    }

    /**
     * Records an item's offset after it has been written.
     * The item must have been written starting at the current position.
     *
     * @param w            the writer
     * @param bytesWritten the number of bytes written
     */
    public void addItemWritten(SectionWriter w, int bytesWritten) {
        // The item's bytes must already be in place at the current position without the position
        // having moved; advancing afterwards keeps later items from overwriting them.
        addOffset(w.position());
        w.advancePosition(bytesWritten);
    }

    private void addOffset(int offset) {
        if (offsetsCount == offsets.length) {
            int[] newOffsets = new int[offsets.length * 2];
            System.arraycopy(offsets, 0, newOffsets, 0, offsetsCount);
            offsets = newOffsets;
        }
        offsets[offsetsCount++] = offset;
    }

    /**
     * Finishes the compound section, writing the offsets array.
     */
    public void end(SectionWriter w) {
        // end must come after the last item and before write, which emits the sizes computed here.
        this.dataSize = w.position() - dataOffset;

        this.indexOffset = w.position();
        // Each offset goes out as a uint32 absolute position, so indexSize is 4 per item.
        for (int i = 0; i < offsetsCount; i++) {
            w.writeU32(offsets[i]);
        }
        this.indexSize = w.position() - indexOffset;
    }

    /**
     * Writes the compound section descriptor to the section table.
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
     * Returns the offset table with relative offsets (i.e., offsets minus the first item's offset).
     * Includes a final entry equal to dataSize, so that length(i) = offsets[i+1] - offsets[i].
     */
    public int[] relativeIndex() {
        if (offsetsCount == 0) {
            return new int[0];
        }
        // Items at positions 100 and 110, with dataSize 25, give {0, 10, 25}. With no items the
        // result is empty, not {dataSize}.
        int[] relative = new int[offsetsCount + 1];
        int base = offsets[0];
        for (int i = 0; i < offsetsCount; i++) {
            relative[i] = offsets[i] - base;
        }
        // Add final entry equal to section size for length calculation
        relative[offsetsCount] = dataSize;
        return relative;
    }
}

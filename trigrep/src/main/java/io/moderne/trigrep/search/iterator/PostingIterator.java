package io.moderne.trigrep.search.iterator;

import io.moderne.trigrep.internal.Varint;

import java.nio.ByteBuffer;

/**
 * Iterator for a single trigram posting list.
 *
 * <p>Decodes varint deltas from the posting data.
 */
public final class PostingIterator implements HitIterator {
    /**
     * Reading advances this buffer's position, so nothing else should read the same buffer while
     * iterating.
     */
    private final ByteBuffer buf;
    private int position;

    public PostingIterator(ByteBuffer buf) {
        this.buf = buf;
        if (buf.hasRemaining()) {
            // The first varint is an absolute position and each later one is a delta added to it.
            // For example, decoded values 4, 3 and 10 give positions 4, 7 and 17.
            this.position = Varint.readUvarint(buf);
        } else {
            this.position = HitIterator.DONE;
        }
    }

    @Override
    public int first() {
        return position;
    }

    @Override
    public void next(int after) {
        // Only advance if current position is on or before after
        while (position != HitIterator.DONE && position <= after) {
            // Running out of bytes ends the iteration with DONE; it does not throw.
            if (!buf.hasRemaining()) {
                position = HitIterator.DONE;
                return;
            }
            position += Varint.readUvarint(buf);
        }
    }
}

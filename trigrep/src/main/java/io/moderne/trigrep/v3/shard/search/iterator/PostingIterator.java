package io.moderne.trigrep.v3.shard.search.iterator;

import io.moderne.trigrep.internal.Varint;

import java.nio.ByteBuffer;

/**
 * Decoding iterator over a varint-encoded posting list slice.
 * Holds one position of lookahead — decoding the varint deltas as it
 * advances.
 */
public final class PostingIterator implements HitIterator {

    private final ByteBuffer buf;
    private int position;

    public PostingIterator(ByteBuffer buf) {
        this.buf = buf;
        if (buf.hasRemaining()) {
            // The first varint is an absolute position and later ones are deltas. Example: 5, 3, 2
            // decode to positions 5, 8, 10.
            this.position = Varint.readUvarint(buf);
        } else {
            this.position = DONE;
        }
    }

    @Override
    public int first() {
        return position;
    }

    @Override
    public void next(int limit) {
        // Keeps decoding until the position passes limit, so repeated positions from zero deltas
        // are skipped. The buffer is consumed, so the iterator is single-pass.
        while (position != DONE && position <= limit) {
            if (!buf.hasRemaining()) {
                position = DONE;
                break;
            }
            int delta = Varint.readUvarint(buf);
            position += delta;
        }
    }
}

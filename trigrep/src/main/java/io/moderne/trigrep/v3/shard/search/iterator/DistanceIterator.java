package io.moderne.trigrep.v3.shard.search.iterator;

/**
 * Adjacency-pruned intersection over position-sorted iterators.
 * <p>
 * Walks both children forward by absolute rune positions; emits left
 * iterator's current position when right iterator's current position
 * is {@code left + distance}. Skips unmatched pairs cheaply.
 */
public final class DistanceIterator implements HitIterator {

    private final HitIterator left;
    private final HitIterator right;
    private final int distance;

    private int position;

    public DistanceIterator(HitIterator left, HitIterator right, int distance) {
        this.left = left;
        this.right = right;
        this.distance = distance;
        // Starting from -1 keeps a pair at position 0 from being skipped.
        this.position = findNext(-1);
    }

    @Override
    public int first() {
        return position;
    }

    @Override
    public void next(int limit) {
        // Doing nothing here keeps the contract: if position is already past limit, it is the
        // smallest such position.
        if (position == DONE || position > limit) {
            return;
        }
        // findNext(limit) advances both sides past `limit` itself.
        position = findNext(limit);
    }

    private int findNext(int limit) {
        int leftPos = left.first();
        int rightPos = right.first();

        // Skip past limit on left.
        if (leftPos <= limit) {
            left.next(limit);
            leftPos = left.first();
        }
        // Skip past limit+distance on right (no need to look there).
        if (rightPos <= limit + distance) {
            right.next(limit + distance);
            rightPos = right.first();
        }

        while (leftPos != DONE && rightPos != DONE) {
            int targetRight = leftPos + distance;
            if (rightPos < targetRight) {
                // Advancing past targetRight-1 lands right on the first position at or after
                // targetRight.
                right.next(targetRight - 1);
                rightPos = right.first();
            } else if (rightPos == targetRight) {
                // Example: with distance 3, left 10 and right 13 emit 10.
                return leftPos;
            } else {
                // rightPos > targetRight: skip left forward.
                int targetLeft = rightPos - distance;
                left.next(targetLeft - 1);
                leftPos = left.first();
            }
        }
        return DONE;
    }
}

package io.moderne.trigrep.search.iterator;

/**
 * Iterator that yields positions where two hits are at a specific distance apart.
 *
 * <p>A left position is yielded when the right iterator has a hit exactly {@code distance} after it.
 */
public final class DistanceIterator implements HitIterator {
    /**
     * Both inputs must be ascending with positions at or above zero, and each must follow the
     * HitIterator contract so that next() only moves forward.
     */
    private final HitIterator left;
    private final HitIterator right;
    private final int distance;
    private int position;

    public DistanceIterator(HitIterator left, HitIterator right, int distance) {
        this.left = left;
        this.right = right;
        this.distance = distance;
        // A limit of -1 leaves both current heads in place, because no position is at or below -1.
        // The first pairing is therefore searched from the start.
        this.position = findNext(-1);
    }

    @Override
    public int first() {
        return position;
    }

    @Override
    public void next(int limit) {
        // When the iterator is finished, or already past limit, it stays put, as the HitIterator
        // contract requires.
        if (position == HitIterator.DONE || position > limit) {
            return;
        }
        position = findNext(limit);
    }

    private int findNext(int limit) {
        int leftPos = left.first();
        int rightPos = right.first();

        if (leftPos <= limit) {
            left.next(limit);
            leftPos = left.first();
        }
        // A right hit at or before limit + distance can only pair with a left hit at or before
        // limit, so it is skipped. For example, with distance 3 and limit 10, right hits up to 13
        // are dropped.
        if (rightPos <= limit + distance) {
            right.next(limit + distance);
            rightPos = right.first();
        }

        while (leftPos != HitIterator.DONE && rightPos != HitIterator.DONE) {
            int targetRight = leftPos + distance;
            if (rightPos < targetRight) {
                // This seeks right to its first hit at or after targetRight. For example, with
                // left at 5 and distance 3, right moves to its first hit that is 8 or more.
                right.next(targetRight - 1);
                rightPos = right.first();
            } else if (rightPos == targetRight) {
                return leftPos;
            } else {
                // rightPos > targetRight: advance left to catch up
                int targetLeft = rightPos - distance;
                // This seeks left to its first hit at or after rightPos - distance, the only left
                // position that could pair with the current right hit.
                left.next(targetLeft - 1);
                leftPos = left.first();
            }
        }

        return HitIterator.DONE;
    }
}

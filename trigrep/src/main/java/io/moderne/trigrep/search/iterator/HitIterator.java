package io.moderne.trigrep.search.iterator;

/**
 * Iterator for posting traversal.
 *
 * <p>Iterates over positions in a posting list, supporting seek operations
 * for efficient intersection.
 *
 * @see PostingIterator
 */
@SuppressWarnings("NullableProblems")
public interface HitIterator {

    /**
     * Sentinel value indicating iteration is complete.
     */
    int DONE = Integer.MAX_VALUE;

    /**
     * Returns the current position, or DONE if iteration is complete.
     *
     * @return current position or HitIterator.DONE
     */
    int first();

    /**
     * Advances to find the next position after "after".
     * <p>
     * If first() > after already, this is a no-op.
     * Use this for iteration: after calling first(), call next(first()) to get the next.
     *
     * @param after advance until first() > after
     */
    void next(int after);

    /**
     * Returns a shared empty iterator that yields no positions.
     */
    static HitIterator empty() {
        // Always returns the same instance. It has no fields, so sharing it between searches
        // cannot carry positions from one search to another.
        return EmptyHitIterator.INSTANCE;
    }
}

package io.moderne.trigrep.v3.shard.search.iterator;

/**
 * Position-sorted iterator over rune positions matching a query term.
 * <p>
 * Iterators never skip files implicitly: query semantics (AND/OR) at the
 * file level are applied by {@link FileAndIterator} and {@link FileOrIterator}.
 */
public interface HitIterator {

    /**
     * Integer.MAX_VALUE compares above every real position. Min-taking and "< end" loops therefore
     * stop on exhaustion without a separate check.
     */
    int DONE = Integer.MAX_VALUE;

    /** Current rune position, or {@link #DONE} if exhausted. */
    int first();

    /**
     * Advance past {@code limit}; subsequent {@link #first()} returns
     * the smallest position strictly greater than {@code limit}, or
     * {@link #DONE}.
     */
    void next(int limit);

    /**
     * Returns a shared instance that is always exhausted.
     */
    static HitIterator empty() {
        return EmptyHitIterator.INSTANCE;
    }
}

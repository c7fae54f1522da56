/*
 * Merges several position-sorted hit iterators into one stream: first() reports the smallest
 * current position among children, and next(limit) moves only children at or below limit, so a
 * position shared by several children is emitted once.
 */
package io.moderne.trigrep.v3.shard.search.iterator;

/**
 * Disjunction over child iterators: emits any position present in any
 * child. Uses a linear scan over the children.
 */
public final class UnionHitIterator implements HitIterator {

    private final HitIterator[] children;

    private UnionHitIterator(HitIterator[] children) {
        this.children = children;
    }

    public static HitIterator of(HitIterator[] children) {
        // With no children, the shared empty iterator is returned; a single child is returned
        // unwrapped, skipping the per-call scan.
        if (children.length == 0) {
            return HitIterator.empty();
        }
        if (children.length == 1) {
            return children[0];
        }
        return new UnionHitIterator(children);
    }

    @Override
    public int first() {
        int min = DONE;
        for (HitIterator c : children) {
            int p = c.first();
            if (p < min) {
                min = p;
            }
        }
        return min;
    }

    @Override
    public void next(int limit) {
        for (HitIterator c : children) {
            // Children already past limit keep their current position untouched.
            if (c.first() <= limit) {
                c.next(limit);
            }
        }
    }
}

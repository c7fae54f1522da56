/*
 * Combines several hit iterators into one whose current hit is the smallest among its children's;
 * advancing moves only children at or below the limit.
 */
package io.moderne.trigrep.search.iterator;

public final class UnionHitIterator implements HitIterator {
    private final HitIterator[] children;

    private UnionHitIterator(HitIterator[] children) {
        this.children = children;
    }

    /**
     * Zero children give the empty iterator and one is returned unwrapped, so unions hold two or
     * more.
     */
    public static HitIterator of(HitIterator[] children) {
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
        // E.g. children at 7 and 3 yield 3.
        int min = Integer.MAX_VALUE;
        for (HitIterator child : children) {
            int v = child.first();
            if (v < min) {
                min = v;
            }
        }
        return min;
    }

    @Override
    public void next(int limit) {
        for (HitIterator child : children) {
            if (child.first() <= limit) {
                child.next(limit);
            }
        }
    }
}

package io.moderne.trigrep.v3.shard.search.iterator;

/**
 * Singleton that is always exhausted. It is returned by HitIterator.empty().
 */
enum EmptyHitIterator implements HitIterator {
    INSTANCE;

    @Override
    public int first() {
        return DONE;
    }

    @Override
    public void next(int limit) {
        // nothing left in this iterator: first() already returns DONE,
        // so next() has nothing to do regardless of limit.
    }
}

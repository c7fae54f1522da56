package io.moderne.trigrep.search.iterator;

/// Singleton empty hit iterator that never returns results.
enum EmptyHitIterator implements HitIterator {
    /**
     * The enum constant is the single shared instance. It has no state, so every caller can hold
     * the same one.
     */
    INSTANCE;

    @Override
    public int first() {
        return HitIterator.DONE;
    }

    @Override
    public void next(int limit) {
        // No-op: always returns DONE
    }
}

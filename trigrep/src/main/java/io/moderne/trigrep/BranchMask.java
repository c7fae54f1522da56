/*
 * Immutable 128-bit set of branch indexes split across two longs; every operation returns a new
 * instance and leaves this one unchanged. Callers build masks with setBit and or, then test
 * membership with intersects or isZero, while equality and hashing depend only on the two halves.
 */
package io.moderne.trigrep;

/**
 * 128-bit bitmask representing branch membership.
 */
public final class BranchMask {
    /**
     * Every bit is set, so it intersects any non-zero mask.
     */
    public static final BranchMask ALL = new BranchMask(-1L, -1L);
    public static final BranchMask ZERO = new BranchMask(0L, 0L);

    /**
     * Holds bits for indexes 0 to 63, and hi holds indexes 64 to 127.
     */
    private final long lo;
    private final long hi;

    public BranchMask(long lo, long hi) {
        this.lo = lo;
        this.hi = hi;
    }

    public long lo() {
        return lo;
    }

    public long hi() {
        return hi;
    }

    public BranchMask setBit(int branchIndex) {
        // Index 70 falls in hi and sets its bit 6.
        if (branchIndex < 64) {
            return new BranchMask(lo | (1L << branchIndex), hi);
        } else {
            return new BranchMask(lo, hi | (1L << (branchIndex - 64)));
        }
    }

    public boolean intersects(BranchMask other) {
        return (lo & other.lo) != 0 || (hi & other.hi) != 0;
    }

    public BranchMask or(BranchMask other) {
        return new BranchMask(lo | other.lo, hi | other.hi);
    }

    public BranchMask and(BranchMask other) {
        return new BranchMask(lo & other.lo, hi & other.hi);
    }

    public boolean isZero() {
        return lo == 0 && hi == 0;
    }

    public int bitCount() {
        return Long.bitCount(lo) + Long.bitCount(hi);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BranchMask)) return false;
        BranchMask that = (BranchMask) o;
        return lo == that.lo && hi == that.hi;
    }

    @Override
    public int hashCode() {
        // Folds both halves into 32 bits by XORing each long's upper and lower words.
        return (int) (lo ^ (lo >>> 32) ^ hi ^ (hi >>> 32));
    }

    @Override
    public String toString() {
        if (isZero()) return "BranchMask{ZERO}";
        if (lo == -1L && hi == -1L) return "BranchMask{ALL}";
        return "BranchMask{lo=0x" + Long.toHexString(lo) + ", hi=0x" + Long.toHexString(hi) + "}";
    }
}

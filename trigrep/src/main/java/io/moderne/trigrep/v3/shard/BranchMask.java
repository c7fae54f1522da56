/*
 * Immutable 128-bit set of branch numbers, held as two longs: lo carries bits 0 to 63 and hi
 * carries bits 64 to 127, and every operation returns a new mask rather than changing this one.
 */
package io.moderne.trigrep.v3.shard;

/**
 * 128-bit bitset for branch membership. Supports up to 128 branches.
 */
public final class BranchMask {
    /**
     * All 128 branch bits set.
     */
    public static final BranchMask ALL = new BranchMask(-1L, -1L);

    public static final BranchMask ZERO = new BranchMask(0L, 0L);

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

    /**
     * Indices below 64 set a bit in lo; the rest are shifted down by 64 into hi, so i = 70 sets
     * bit 6 of hi.
     */
    public BranchMask setBit(int i) {
        if (i < 64) {
            return new BranchMask(lo | (1L << i), hi);
        } else {
            return new BranchMask(lo, hi | (1L << (i - 64)));
        }
    }

    /**
     * True when either half shares at least one set bit, meaning the masks have a common branch.
     */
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
        if (!(o instanceof BranchMask that)) return false;
        return lo == that.lo && hi == that.hi;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(lo) ^ Long.hashCode(hi);
    }

    @Override
    public String toString() {
        // The ZERO and ALL masks print by name; any other mask prints both halves in hex.
        if (isZero()) return "BranchMask{ZERO}";
        if (lo == -1L && hi == -1L) return "BranchMask{ALL}";
        return "BranchMask{lo=0x" + Long.toHexString(lo) + ", hi=0x" + Long.toHexString(hi) + "}";
    }
}

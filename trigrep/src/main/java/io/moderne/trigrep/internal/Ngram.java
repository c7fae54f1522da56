package io.moderne.trigrep.internal;

/**
 * Utilities for working with 3-grams (NGRAM_SIZE consecutive runes).
 * <p>
 * A 3-gram is packed into 63 bits as three 21-bit rune indices.
 */
public final class Ngram {
    private Ngram() {
    }

    /**
     * The length of an n-gram in runes.
     */
    public static final int NGRAM_SIZE = 3;

    /**
     * Mask for a single rune (21 bits).
     */
    public static final long RUNE_MASK = (1L << 21) - 1;

    /**
     * Packs three rune indices into a 63-bit 3-gram.
     */
    public static long encode(int rune0, int rune1, int rune2) {
        // Each rune must fit in 21 bits. Nothing is masked here, so a larger value would spill
        // into the neighbouring field. For "abc" the result is 97<<42 | 98<<21 | 99.
        return ((long) rune0 << 42) | ((long) rune1 << 21) | ((long) rune2);
    }

    /**
     * Packs three rune indices from an array into a 3-gram.
     */
    public static long encode(int[] runes) {
        return encode(runes[0], runes[1], runes[2]);
    }

    /**
     * Unpacks a 3-gram into three rune indices.
     */
    public static int[] decode(long ngram) {
        return new int[]{
                (int) ((ngram >> 42) & RUNE_MASK),
                (int) ((ngram >> 21) & RUNE_MASK),
                (int) (ngram & RUNE_MASK)
        };
    }

    /**
     * Unpacks a 3-gram into an existing array.
     */
    public static void decode(long ngram, int[] out) {
        out[0] = (int) ((ngram >> 42) & RUNE_MASK);
        out[1] = (int) ((ngram >> 21) & RUNE_MASK);
        out[2] = (int) (ngram & RUNE_MASK);
    }

    /**
     * Returns true if this n-gram consists entirely of ASCII runes (indices 0-127).
     */
    public static boolean isAscii(long ngram) {
        // Check that each 21-bit segment is < 128
        // Only the low 7 bits of each segment may be set: 0x7F << 42 | 0x7F << 21 | 0x7F
        long asciiMask = (0x7FL << 42) | (0x7FL << 21) | 0x7FL;
        // Any set bit outside the low 7 bits of a field, including bit 63, makes the 3-gram
        // non-ASCII.
        return (ngram & ~asciiMask) == 0;
    }

    /**
     * Returns a 21-bit index for ASCII-only n-grams.
     * This packs the three 7-bit rune indices into a single 21-bit value for indexing.
     * Valid only when isAscii(ngram) is true.
     */
    public static int asciiIndex(long ngram) {
        // Extract 7 bits from each rune segment and pack together
        return (int) ((ngram >>> 42 & 0x7FL) << 14) |
                (int) ((ngram >>> 21 & 0x7FL) << 7) |
                (int) (ngram & 0x7FL);
    }

    /**
     * Converts an ASCII index back to an n-gram.
     */
    public static long fromAsciiIndex(int idx21) {
        // This is the inverse of asciiIndex. For "abc", idx21 = 97<<14 | 98<<7 | 99 = 1601891.
        long result = 0;
        result |= (long) (idx21 & 0x7F);            // rune2: bits 0-6
        result |= (long) (idx21 & 0x3F80) << 14;    // rune1: bits 7-13 -> 21-27
        result |= (long) (idx21 & 0x1FC000) << 28;  // rune0: bits 14-20 -> 42-48
        return result;
    }

    /**
     * Creates an n-gram from three byte values (treating each byte as a rune).
     * Only valid for pure ASCII input.
     */
    public static long fromBytes(byte b0, byte b1, byte b2) {
        // Masking with 0xFF stops negative bytes from sign-extending into the higher fields. Bytes
        // 128 to 255 become runes 128 to 255.
        return encode(b0 & 0xFF, b1 & 0xFF, b2 & 0xFF);
    }

    /**
     * Creates an n-gram from the first three bytes in an array.
     * Only valid for pure ASCII input.
     */
    public static long fromBytes(byte[] bytes) {
        return fromBytes(bytes[0], bytes[1], bytes[2]);
    }

    /**
     * Converts an n-gram to three byte values.
     * Only valid for ASCII n-grams.
     */
    public static byte[] toBytes(long ngram) {
        int[] runes = decode(ngram);
        // The casts keep only the low 8 bits of each rune.
        return new byte[]{(byte) runes[0], (byte) runes[1], (byte) runes[2]};
    }

    /**
     * Converts an n-gram to a string representation.
     */
    public static String toString(long ngram) {
        int[] runes = decode(ngram);
        // String(int[], int, int) throws IllegalArgumentException if a field is not a valid code
        // point.
        return new String(runes, 0, NGRAM_SIZE);
    }
}

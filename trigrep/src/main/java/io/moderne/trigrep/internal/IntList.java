/*
 * Keeps ints unboxed in an array that doubles when full, from 16 to 32 to 64; get checks the index
 * against the count added, not the array's capacity.
 */
package io.moderne.trigrep.internal;

import java.util.Arrays;
import java.util.Objects;

/**
 * A growable list of ints, kept unboxed.
 */
public final class IntList {
    private int[] values = new int[16];
    private int size;

    public void add(int value) {
        if (size == values.length) {
            values = Arrays.copyOf(values, size * 2);
        }
        values[size++] = value;
    }

    public int get(int index) {
        return values[Objects.checkIndex(index, size)];
    }

    public int size() {
        return size;
    }
}

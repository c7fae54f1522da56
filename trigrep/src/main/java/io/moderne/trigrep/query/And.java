/*
 * Query node whose child queries must all match; of builds one from varargs.
 */
package io.moderne.trigrep.query;

import java.util.Arrays;
import java.util.List;

import lombok.Data;

/**
 * Matches files that every child matches.
 */
@Data
public final class And implements Query {
    private final List<Query> children;

    public static And of(Query... children) {
        // Arrays.asList yields a fixed-size list backed by the given array.
        return new And(Arrays.asList(children));
    }
}

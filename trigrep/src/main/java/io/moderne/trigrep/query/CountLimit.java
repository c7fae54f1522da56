/*
 * Pairs an inner query with a result count limit and holds data only.
 */
package io.moderne.trigrep.query;

import lombok.Data;

@Data
public final class CountLimit implements Query {
    private final Query inner;
    private final int limit;
    /** True when {@link #all(Query)} was used. */
    private final boolean exhaustive;

    public static CountLimit of(Query inner, int limit) {
        return new CountLimit(inner, limit, false);
    }

    /**
     * all() stands for no cap: the limit becomes Integer.MAX_VALUE and exhaustive is set, which
     * of() leaves false.
     */
    public static CountLimit all(Query inner) {
        return new CountLimit(inner, Integer.MAX_VALUE, true);
    }
}

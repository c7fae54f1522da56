package io.moderne.trigrep.query;

import org.jspecify.annotations.Nullable;

/**
 * A query that filters symbol entries.
 */
public interface SymbolFilter extends Query {
    /**
     * The parameter is the shard-level Symbol, not the query class of the same name in this
     * package, hence the qualified type.
     */
    boolean matches(io.moderne.trigrep.v3.shard.Symbol symbol);

    /**
     * A literal substring that can be used to strengthen trigram narrowing.
     * <p>
     * Return {@code null} when the filter does not correspond to a text substring
     * (for example, {@link Visibility}), or when the pattern is too short to support
     * a trigram.
     */
    @Nullable
    String trigramNarrowingPattern();
}

/*
 * Filters symbols by whether their abstract flag equals one wanted value, for both symbol types; a
 * null narrowing pattern means trigrams cannot prefilter files for it.
 */
package io.moderne.trigrep.query;

import lombok.Data;

import org.jspecify.annotations.Nullable;

@Data
public final class AbstractFilter implements SymbolFilter {
    private final boolean isAbstract;

    public static AbstractFilter of(boolean isAbstract) {
        return new AbstractFilter(isAbstract);
    }

    public static AbstractFilter of(String value) {
        // Only "true" or "yes", ignoring case, mean true; any other text, such as "1", selects
        // non-abstract symbols.
        return of("true".equalsIgnoreCase(value) || "yes".equalsIgnoreCase(value));
    }

    @Override
    public boolean matches(io.moderne.trigrep.v3.shard.Symbol symbol) {
        return symbol.isAbstract() == isAbstract;
    }

    public boolean matches(io.moderne.trigrep.Symbol symbol) {
        return symbol.isAbstract() == isAbstract;
    }

    @Override
    public @Nullable String trigramNarrowingPattern() {
        return null;
    }
}

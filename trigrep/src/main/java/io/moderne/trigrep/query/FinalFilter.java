/*
 * Filters symbols by whether their final flag equals one wanted value; a null narrowing pattern
 * means trigrams cannot prefilter files for it.
 */
package io.moderne.trigrep.query;

import lombok.Data;

import org.jspecify.annotations.Nullable;

@Data
public final class FinalFilter implements SymbolFilter {
    private final boolean isFinal;

    public static FinalFilter of(boolean isFinal) {
        return new FinalFilter(isFinal);
    }

    public static FinalFilter of(String value) {
        // Only "true" or "yes", ignoring case, mean true; any other string, such as "1", asks for
        // non-final symbols.
        return of("true".equalsIgnoreCase(value) || "yes".equalsIgnoreCase(value));
    }

    @Override
    public boolean matches(io.moderne.trigrep.v3.shard.Symbol symbol) {
        return symbol.isFinal() == isFinal;
    }

    public boolean matches(io.moderne.trigrep.Symbol symbol) {
        return symbol.isFinal() == isFinal;
    }

    @Override
    public @Nullable String trigramNarrowingPattern() {
        return null;
    }
}

/*
 * Matches a symbol when at least one of its implemented types matches the pattern under
 * TypeNameQueries rules; unlike Extends, the extended type is ignored. The pattern also gives the
 * literal used for trigram narrowing.
 */
package io.moderne.trigrep.query;

import lombok.Data;

import org.jspecify.annotations.Nullable;

/**
 * Matches symbols with an implemented type matching the given pattern.
 */
@Data
public final class Implements implements SymbolFilter {
    private final String pattern;
    private final boolean regex;

    public static Implements of(String pattern) {
        return new Implements(pattern, false);
    }

    public static Implements regex(String pattern) {
        return new Implements(pattern, true);
    }

    @Override
    public boolean matches(io.moderne.trigrep.v3.shard.Symbol symbol) {
        // A null or empty list means nothing is implemented, so the symbol fails before any
        // pattern runs; without the null test the loop would throw.
        if (symbol.getImplementsTypes() == null || symbol.getImplementsTypes().isEmpty()) {
            return false;
        }
        for (String impl : symbol.getImplementsTypes()) {
            if (TypeNameQueries.matches(pattern, regex, impl)) {
                return true;
            }
        }
        return false;
    }

    public boolean matches(io.moderne.trigrep.Symbol symbol) {
        return symbol.getImplementsTypes().stream().anyMatch(t -> TypeNameQueries.matches(pattern, regex, t));
    }

    @Override
    public @Nullable String trigramNarrowingPattern() {
        return TypeNameQueries.narrowingLiteral(pattern, regex);
    }
}

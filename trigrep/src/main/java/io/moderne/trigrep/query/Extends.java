/*
 * Matches a symbol when its extended type or any of its implemented types matches the pattern
 * under TypeNameQueries rules, in the exact or regex mode picked by the factory; the pattern also
 * yields the trigram narrowing literal.
 */
package io.moderne.trigrep.query;

import lombok.Data;

import org.jspecify.annotations.Nullable;

/**
 * Matches symbols whose extended type or any implemented type matches the given pattern.
 */
@Data
public final class Extends implements SymbolFilter {
    private final String pattern;
    private final boolean regex;

    public static Extends of(String pattern) {
        return new Extends(pattern, false);
    }

    public static Extends regex(String pattern) {
        return new Extends(pattern, true);
    }

    @Override
    public boolean matches(io.moderne.trigrep.v3.shard.Symbol symbol) {
        // The extended type is tried first and a hit returns at once; implemented types are
        // scanned only if it fails, stopping at the first match.
        if (TypeNameQueries.matches(pattern, regex, symbol.getExtendsType())) {
            return true;
        }
        for (String anc : symbol.getImplementsTypes()) {
            if (TypeNameQueries.matches(pattern, regex, anc)) {
                return true;
            }
        }
        return false;
    }

    public boolean matches(io.moderne.trigrep.Symbol symbol) {
        // Same rule as the other overload, written as a short-circuit OR over the implemented
        // types.
        return TypeNameQueries.matches(pattern, regex, symbol.getExtendsType())
                || symbol.getImplementsTypes().stream().anyMatch(t -> TypeNameQueries.matches(pattern, regex, t));
    }

    @Override
    public @Nullable String trigramNarrowingPattern() {
        return TypeNameQueries.narrowingLiteral(pattern, regex);
    }
}

/*
 * Matches only symbols whose kind is exactly "method-call", then tests their Sym against the
 * pattern through TypeNameQueries in exact or regex mode; the same pattern supplies the literal
 * used for trigram narrowing.
 */
package io.moderne.trigrep.query;

import lombok.Data;

import org.jspecify.annotations.Nullable;

/**
 * Matches method-call symbols whose {@code Sym} matches {@code pattern}
 * (see {@link TypeNameQueries#matches}).
 */
@Data
public final class Call implements SymbolFilter {
    private final String pattern;
    private final boolean regex;

    public static Call of(String pattern) {
        return new Call(pattern, false);
    }

    public static Call regex(String pattern) {
        return new Call(pattern, true);
    }

    @Override
    public boolean matches(io.moderne.trigrep.v3.shard.Symbol symbol) {
        // The kind check runs first, so a symbol of any other kind is rejected even when its Sym
        // would match the pattern.
        if (!"method-call".equals(symbol.getKind())) {
            return false;
        }
        return TypeNameQueries.matches(pattern, regex, symbol.getSym());
    }

    @Override
    public @Nullable String trigramNarrowingPattern() {
        return TypeNameQueries.narrowingLiteral(pattern, regex);
    }
}

/*
 * Symbol filter on return type, created for the returns: prefix. The overload for shard symbols
 * goes through TypeNameQueries; the overload for the other Symbol type matches inline.
 */
package io.moderne.trigrep.query;

import lombok.Value;

import org.jspecify.annotations.Nullable;

/**
 * Filter symbols by return type (substring or {@code /regex/}).
 */
@Value
public class Returns implements SymbolFilter {

    String pattern;
    boolean regex;

    public static Returns of(String pattern) {
        return new Returns(pattern, false);
    }

    public static Returns regex(String pattern) {
        return new Returns(pattern, true);
    }

    @Override
    public boolean matches(io.moderne.trigrep.v3.shard.Symbol symbol) {
        return TypeNameQueries.matches(pattern, regex, symbol.getReturnType());
    }

    /**
     * A null return type never matches. In regex mode String.matches must match the whole type.
     * Substring mode ignores case, so "list" matches "java.util.List<String>".
     */
    public boolean matches(io.moderne.trigrep.Symbol symbol) {
        if (symbol.getReturnType() == null) return false;
        if (regex) {
            return symbol.getReturnType().matches(pattern);
        }
        return symbol.getReturnType().toLowerCase().contains(pattern.toLowerCase());
    }

    @Override
    public @Nullable String trigramNarrowingPattern() {
        return TypeNameQueries.narrowingLiteral(pattern, regex);
    }
}

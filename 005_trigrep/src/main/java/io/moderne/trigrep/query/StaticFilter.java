package io.moderne.trigrep.query;

import lombok.Value;

/**
 * A filter on symbol static modifier.
 * Usage: static:yes, static:no
 */
@Value
public class StaticFilter implements Query {
    boolean isStatic;

    public static StaticFilter of(boolean isStatic) {
        return new StaticFilter(isStatic);
    }

    public static StaticFilter of(String value) {
        // Any value other than true or yes, in any case, means non-static. A mistyped value
        // therefore selects non-static symbols.
        return of("true".equalsIgnoreCase(value) || "yes".equalsIgnoreCase(value));
    }

    public boolean matches(io.moderne.trigrep.Symbol symbol) {
        return symbol.isStatic() == isStatic;
    }
}

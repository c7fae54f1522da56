package io.moderne.trigrep.query;

import lombok.Value;

/**
 * A predicate that filters symbol results by return type.
 * Usage: returns:MethodResult
 */
@Value
public class Returns implements Query {
    String pattern;
    boolean regex;

    public static Returns of(String pattern) {
        return new Returns(pattern, false);
    }

    public static Returns regex(String pattern) {
        return new Returns(pattern, true);
    }

    public boolean matches(io.moderne.trigrep.Symbol symbol) {
        // A symbol with no return type never matches, in either mode.
        if (symbol.getReturnType() == null) return false;
        if (regex) {
            // String.matches must cover the whole return type. The substring path below matches
            // anywhere and ignores case.
            return symbol.getReturnType().matches(pattern);
        }
        return symbol.getReturnType().toLowerCase().contains(pattern.toLowerCase());
    }
}

package io.moderne.trigrep.query;

import lombok.Value;

/**
 * A predicate that filters symbol results by thrown exceptions.
 * Usage: throws:Exception, throws:IOException
 */
@Value
public class Throws implements Query {
    String pattern;
    boolean regex;

    public static Throws of(String pattern) {
        return new Throws(pattern, false);
    }

    public static Throws regex(String pattern) {
        return new Throws(pattern, true);
    }

    public boolean matches(io.moderne.trigrep.Symbol symbol) {
        // A symbol with no thrown types never matches.
        if (symbol.getThrowsTypes() == null || symbol.getThrowsTypes().isEmpty()) {
            return false;
        }
        for (String ex : symbol.getThrowsTypes()) {
            // One matching thrown type is enough. In regex mode the pattern must match the whole
            // type name, while the substring mode ignores case.
            if (regex) {
                if (ex.matches(pattern)) {
                    return true;
                }
            } else {
                if (ex.toLowerCase().contains(pattern.toLowerCase())) {
                    return true;
                }
            }
        }
        return false;
    }
}

/*
 * Filters symbols by the exception types they declare as thrown. A symbol matches as soon as any
 * one entry of its throws list matches the pattern. The filter also supplies a literal taken from
 * the pattern so trigram lookup can narrow candidates first.
 */
package io.moderne.trigrep.query;

import lombok.Value;

import org.jspecify.annotations.Nullable;

/**
 * Query for semantic symbols that throw an exception matching the exception type pattern.
 */
@Value
public class Throws implements SymbolFilter {
    String pattern;
    boolean regex;

    public static Throws of(String pattern) {
        return new Throws(pattern, false);
    }

    public static Throws regex(String pattern) {
        return new Throws(pattern, true);
    }

    @Override
    public boolean matches(io.moderne.trigrep.v3.shard.Symbol symbol) {
        // A null or empty throws list never matches, whatever the pattern.
        if (symbol.getThrowsTypes() == null || symbol.getThrowsTypes().isEmpty()) {
            return false;
        }
        for (String ex : symbol.getThrowsTypes()) {
            if (TypeNameQueries.matches(pattern, regex, ex)) {
                return true;
            }
        }
        return false;
    }

    public boolean matches(io.moderne.trigrep.Symbol symbol) {
        if (symbol.getThrowsTypes() == null || symbol.getThrowsTypes().isEmpty()) {
            return false;
        }
        for (String ex : symbol.getThrowsTypes()) {
            // A regex here must match the whole entry, so IOException rejects java.io.IOException
            // while .*IOException accepts it. A plain pattern is a case-insensitive substring
            // test, so ioexception accepts it.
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

    @Override
    public @Nullable String trigramNarrowingPattern() {
        return TypeNameQueries.narrowingLiteral(pattern, regex);
    }
}

/*
 * Keeps a symbol when any identifier in its refs map matches the pattern. The query builder
 * creates it for the ref: and references: prefixes, with regex set when the value was written as
 * /…/. Matching and trigram narrowing both go through TypeNameQueries.
 */
package io.moderne.trigrep.query;

import lombok.Value;

import org.jspecify.annotations.Nullable;

/**
 * Filter symbols by an identifier they reference (from the parser's
 * {@link io.moderne.trigrep.v3.shard.Symbol#getRefs()} map).
 */
@Value
public class References implements SymbolFilter {

    String pattern;
    boolean regex;

    public static References of(String pattern) {
        return new References(pattern, false);
    }

    public static References regex(String pattern) {
        return new References(pattern, true);
    }

    @Override
    public boolean matches(io.moderne.trigrep.v3.shard.Symbol symbol) {
        // A symbol whose refs map is null or empty never matches, even when the pattern is empty.
        if (symbol.getRefs() == null || symbol.getRefs().isEmpty()) {
            return false;
        }
        for (String referenced : symbol.getRefs().keySet()) {
            if (TypeNameQueries.matches(pattern, regex, referenced)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public @Nullable String trigramNarrowingPattern() {
        return TypeNameQueries.narrowingLiteral(pattern, regex);
    }
}

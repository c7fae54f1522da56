package io.moderne.trigrep.query;

import io.moderne.trigrep.internal.Ngram;

import org.jspecify.annotations.Nullable;
import org.openrewrite.java.TypeNameMatcher;

/**
 * Shared logic for sema filters that match dotted/star type-name patterns against
 * symbol-attached strings.
 */
final class TypeNameQueries {

    private TypeNameQueries() {
    }

    /**
     * Returns true iff {@code candidate} matches {@code pattern}. For non-regex patterns,
     * delegates to {@link TypeNameMatcher}; for regex patterns, uses
     * {@link String#matches(String)}.
     */
    static boolean matches(String pattern, boolean regex, @Nullable String candidate) {
        if (candidate == null) {
            return false;
        }
        // String.matches must match the whole candidate, not just a substring of it. The non-regex
        // branch builds a new matcher on every call.
        return regex
                ? candidate.matches(pattern)
                : TypeNameMatcher.fromPattern(pattern).matches(candidate);
    }

    /**
     * Derive a literal substring from a type-name pattern that can be used to narrow
     * the trigram candidate set. Returns {@code null} if the pattern is regex or its
     * longest literal run is too short (&lt;3 characters).
     * <p>
     * The strategy picks the longest literal run (text between {@code *} and
     * {@code ..} markers). For {@code *log.Slf4j} this is {@code log.Slf4j}; for a plain
     * FQN it's the whole thing. For patterns where every literal run is shorter than
     * 3 chars (e.g. {@code x.*.y}), returns {@code null}.
     */
    static @Nullable String narrowingLiteral(String pattern, boolean regex) {
        if (regex) {
            return null;
        }
        String best = null;
        StringBuilder run = new StringBuilder();
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c == '*') {
                best = longer(best, run);
            } else if (c == '.' && i + 1 < pattern.length() && pattern.charAt(i + 1) == '.') {
                best = longer(best, run);
                i++;
            } else {
                run.append(c);
            }
        }
        // Flush the last run, since no marker follows it. Example: "a..bcd*ef" gives runs "a",
        // "bcd" and "ef", and "bcd" wins.
        best = longer(best, run);
        // Three is the minimum because a trigram needs three characters. "ab*cd" therefore yields
        // null.
        return best == null || best.length() < Ngram.NGRAM_SIZE ? null : best;
    }

    private static @Nullable String longer(@Nullable String best, StringBuilder run) {
        // Adjacent markers such as "**" produce an empty run, which leaves best unchanged.
        if (run.length() == 0) {
            return best;
        }
        String s = run.toString();
        run.setLength(0);
        // The strict comparison means that on a tie in length the earlier run is kept.
        return best == null || s.length() > best.length() ? s : best;
    }
}

package io.moderne.trigrep.query;

import lombok.Value;

import org.jspecify.annotations.Nullable;

/**
 * A symbol query that matches against code symbols (classes, methods, fields).
 *
 * <p>Example queries:
 * <ul>
 *   <li>{@code sym:UserService} - find classes/methods named UserService</li>
 *   <li>{@code sym:/find.*ById/} - regex pattern matching symbol names</li>
 *   <li>{@code sym:main select:symbol.function} - find methods named main</li>
 *   <li>{@code select:symbol.class} - find all classes</li>
 * </ul>
 */
@Value
public class Symbol implements Query {
    /**
     * Symbol name pattern to match.
     * Can be a literal string or a regex if {@link #isRegex} is true.
     */
    String pattern;

    /**
     * Optional symbol kind filter (e.g., "method", "class", "field").
     * When set, only symbols of this kind are returned.
     */
    @Nullable
    String kind;

    /**
     * If true, require exact match.
     */
    boolean exactMatch;

    /**
     * If true, the pattern is treated as a regex.
     */
    boolean isRegex;

    /**
     * No factory combines regex with a kind or with an exact match.
     */
    public static Symbol of(String pattern) {
        return new Symbol(pattern, null, false, false);
    }

    public static Symbol regex(String pattern) {
        return new Symbol(pattern, null, false, true);
    }

    /**
     * The builder calls this with an empty pattern for select:symbol.<kind>, so only the kind
     * restricts the results.
     */
    public static Symbol ofKind(String pattern, String kind) {
        return new Symbol(pattern, kind, false, false);
    }

    /**
     * The only factory that sets exactMatch, and it never sets a kind or regex.
     */
    public static Symbol exact(String pattern) {
        return new Symbol(pattern, null, true, false);
    }
}

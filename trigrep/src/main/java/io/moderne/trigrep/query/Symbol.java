package io.moderne.trigrep.query;

import lombok.Value;

import org.jspecify.annotations.Nullable;

/**
 * Query for symbol definitions.
 */
@Value
public class Symbol implements Query {
    String pattern;

    /**
     * Canonical symbol kind, or {@code null}.
     */
    @Nullable
    String kind;

    boolean exactMatch;
    boolean isRegex;

    /**
     * Plain search: no kind filter, not exact, not regex. The other factories differ only in which
     * of these three settings they change.
     */
    public static Symbol of(String pattern) {
        return new Symbol(pattern, null, false, false);
    }

    public static Symbol regex(String pattern) {
        return new Symbol(pattern, null, false, true);
    }

    public static Symbol ofKind(String pattern, String kind) {
        return new Symbol(pattern, canonicalKind(kind), false, false);
    }

    public static Symbol exact(String pattern) {
        return new Symbol(pattern, null, true, false);
    }

    public static Symbol regexOfKind(String pattern, String kind) {
        return new Symbol(pattern, canonicalKind(kind), false, true);
    }

    /**
     * Maps kind aliases onto canonical kinds: {@code function} becomes {@code method}
     * and {@code struct} becomes {@code record}.
     */
    private static String canonicalKind(String kind) {
        // A switch on a null String throws NullPointerException, so ofKind and regexOfKind reject
        // a null kind. Unlisted kinds pass through unchanged.
        return switch (kind) {
            case "function" -> "method";
            case "struct" -> "record";
            default -> kind;
        };
    }
}

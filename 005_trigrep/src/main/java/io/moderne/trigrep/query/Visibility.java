package io.moderne.trigrep.query;

import io.moderne.trigrep.Symbol;
import lombok.Value;

/**
 * Match visibility modifiers.
 */
@Value
public class Visibility implements Query {
    /**
     * Holds one of the bits 1, 2 or 4; their union, 7, is what the package-private check tests.
     */
    int mask;

    public static Visibility of(String visibility) {
        return switch (visibility.toLowerCase()) {
            case "public" -> new Visibility(1);
            case "private" -> new Visibility(2);
            case "protected" -> new Visibility(4);
            case "package", "package-private" -> new Visibility(0); // 0 means no flag set (package-private)
            default -> throw new IllegalArgumentException("Unknown visibility: " + visibility);
        };
    }

    public boolean matches(Symbol symbol) {
        // Zero needs its own branch, because ANDing with 0 never yields a non-zero result.
        if (mask == 0) {
            // Package-private (none of the public, private or protected flags set)
            return (symbol.getModifiers() & 7) == 0;
        }
        return (symbol.getModifiers() & mask) != 0;
    }
}

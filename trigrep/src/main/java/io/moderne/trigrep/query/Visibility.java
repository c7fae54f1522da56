/*
 * Filters symbols by a visibility bit in their modifier flags. Public, private and protected each
 * map to one bit, and package-private maps to a zero mask meaning none of those three bits is set.
 */
package io.moderne.trigrep.query;

import lombok.Value;

import org.jspecify.annotations.Nullable;

/**
 * Query for symbol visibility.
 */
@Value
public class Visibility implements SymbolFilter {
    int mask;

    /**
     * The name is lower-cased first, so Public works, and any other name throws.
     */
    public static Visibility of(String visibility) {
        return switch (visibility.toLowerCase()) {
            case "public" -> new Visibility(0x01);
            case "private" -> new Visibility(0x02);
            case "protected" -> new Visibility(0x04);
            case "package", "package-private" -> new Visibility(0x00);
            default -> throw new IllegalArgumentException("Unknown visibility: " + visibility);
        };
    }

    @Override
    public boolean matches(io.moderne.trigrep.v3.shard.Symbol symbol) {
        int modifiers = symbol.getModifiers();
        // A zero mask can't be tested with and, because modifiers & 0 is never nonzero, so the low
        // three bits are checked instead; modifiers 0x08 therefore count as package-private.
        if (mask == 0x00) {
            // Package-private: no visibility modifier
            return (modifiers & 0x07) == 0;
        }
        return (modifiers & mask) != 0;
    }

    public boolean matches(io.moderne.trigrep.Symbol symbol) {
        if (mask == 0) {
            // Package-private (none of the public, private or protected flags set)
            return (symbol.getModifiers() & 7) == 0;
        }
        return (symbol.getModifiers() & mask) != 0;
    }

    @Override
    public @Nullable String trigramNarrowingPattern() {
        return null;
    }
}

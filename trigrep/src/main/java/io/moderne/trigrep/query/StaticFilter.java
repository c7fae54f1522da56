package io.moderne.trigrep.query;

import lombok.Value;

import org.jspecify.annotations.Nullable;

/**
 * Symbol filter for the {@code static:} modifier predicate: matches symbols whose
 * {@link io.moderne.trigrep.v3.shard.Symbol#isStatic()} flag equals the value.
 */
@Value
public class StaticFilter implements SymbolFilter {
    boolean isStatic;

    public static StaticFilter of(boolean isStatic) {
        return new StaticFilter(isStatic);
    }

    /** Parse the {@code static:} value ({@code yes}/{@code true} = static, anything else = not static). */
    public static StaticFilter of(String value) {
        // Any other value, including no, 1 or null, yields a non-static filter, since
        // equalsIgnoreCase(null) is false.
        return of("true".equalsIgnoreCase(value) || "yes".equalsIgnoreCase(value));
    }

    @Override
    public boolean matches(io.moderne.trigrep.v3.shard.Symbol symbol) {
        return symbol.isStatic() == isStatic;
    }

    public boolean matches(io.moderne.trigrep.Symbol symbol) {
        return symbol.isStatic() == isStatic;
    }

    @Override
    public @Nullable String trigramNarrowingPattern() {
        return null;
    }
}

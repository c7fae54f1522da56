/*
 * Wildcard bound kinds: PLUS prints "+" for an upper bound, and MINUS prints "-" for a lower
 * bound.
 */
package io.moderne.compiled.internal.signature;

public enum WildcardIndicator {
    PLUS, MINUS;

    @Override
    public String toString() {
        switch (this) {
            case PLUS:
                return "+";
            default:
                return "-";
        }
    }
}

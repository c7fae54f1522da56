package io.moderne.trigrep.structural;

/**
 * Type constraint for pattern holes.
 *
 * <p>Used to restrict what a hole can match:
 * <ul>
 *   <li>{@code :[x:e]} - expression</li>
 *   <li>{@code :[x:id]} - identifier</li>
 *   <li>{@code :[x:stmt]} - statement</li>
 *   <li>{@code :[x:ws]} - whitespace only</li>
 *   <li>{@code :[x:g]} - generic</li>
 *   <li>{@code :[x:block]} - block</li>
 * </ul>
 */
public enum HoleType {
    /**
     * No type constraint - matches anything.
     */
    ANY,

    /**
     * Expression type constraint.
     */
    EXPRESSION,

    /**
     * Identifier type constraint.
     */
    IDENTIFIER,

    /**
     * Statement type constraint.
     */
    STATEMENT,

    /**
     * Whitespace only.
     */
    WHITESPACE,

    /**
     * Generic type constraint.
     */
    GENERIC,

    /**
     * Block type constraint.
     */
    BLOCK
}

package io.moderne.trigrep.query;

import lombok.Value;

/**
 * Query matching files/symbols containing a literal string.
 *
 * <p>Finds files containing the given pattern using trigram index.
 *
 * <p><b>Case Sensitivity:</b>
 * <ul>
 *   <li>By default, searches are case-sensitive (exact match)</li>
 *   <li>Use {@link #caseInsensitive(String)} for case-insensitive search</li>
 * </ul>
 */
@Value
public class Substring implements Query {
    /**
     * The empty pattern built by of("") is the builder's marker for a no-op term, which it drops
     * from And and Or. No factory here sets both fileName and symbolOnly.
     */
    String pattern;

    /**
     * Whether the search is case-sensitive.
     * When true (default), the pattern must match exactly including case.
     * When false, the search ignores case differences.
     */
    boolean caseSensitive;
    boolean fileName;    // true = only matched against file names
    boolean symbolOnly;  // true = only matched against symbol definitions

    /**
     * Create a substring query for exact content search (case-sensitive).
     *
     * @param pattern the pattern to find (exact case)
     * @return a substring query
     */
    public static Substring of(String pattern) {
        // Lombok's generated constructor takes fields in declaration order: pattern,
        // caseSensitive, fileName, symbolOnly. Swapping the boolean fields would silently change
        // the meaning of every factory here.
        return new Substring(pattern, true, false, false);
    }

    /**
     * Create a case-insensitive substring query for content search.
     * Use this when the exact case is unknown.
     *
     * @param pattern the pattern to find (any case)
     * @return a case-insensitive substring query
     */
    public static Substring caseInsensitive(String pattern) {
        return new Substring(pattern, false, false, false);
    }

    /**
     * Find files whose name contains this substring.
     */
    public static Substring fileName(String pattern) {
        return new Substring(pattern, true, true, false);
    }

    public static Substring fileNameCaseInsensitive(String pattern) {
        return new Substring(pattern, false, true, false);
    }

    /**
     * Find files with symbol definitions matching this substring.
     */
    public static Substring symbolContent(String pattern) {
        return new Substring(pattern, true, false, true);
    }

    public static Substring symbolContentCaseInsensitive(String pattern) {
        return new Substring(pattern, false, false, true);
    }
}

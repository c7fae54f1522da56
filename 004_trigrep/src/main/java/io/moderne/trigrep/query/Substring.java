package io.moderne.trigrep.query;

import lombok.Value;

/**
 * Substring (trigram) search query.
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
     * An empty pattern serves as a placeholder in SourcegraphQueryBuilder for prefixes handled
     * globally. And/Or drop it as an operand, and Not leaves it unwrapped.
     */
    String pattern;

    /**
     * Whether the search is case-sensitive.
     * When true (default), the pattern must match exactly including case.
     * When false, the search ignores case differences.
     */
    boolean caseSensitive;

    /**
     * When true, the pattern is matched against the file's name rather than its
     * contents. This backs Sourcegraph's {@code type:path} filter, which searches
     * filenames instead of file content.
     */
    boolean fileName;

    /**
     * Create a substring query for exact content search (case-sensitive).
     *
     * @param pattern the pattern to find (exact case)
     * @return a substring query
     */
    public static Substring of(String pattern) {
        // Lombok's generated constructor takes fields in declaration order: pattern,
        // caseSensitive, fileName. Swapping the two boolean fields would silently change the
        // meaning of every factory here.
        return new Substring(pattern, true, false);
    }

    /**
     * Create a case-insensitive substring query for content search.
     * Use this when the exact case is unknown.
     *
     * @param pattern the pattern to find (any case)
     * @return a case-insensitive substring query
     */
    public static Substring caseInsensitive(String pattern) {
        return new Substring(pattern, false, false);
    }

    /**
     * Create a case-sensitive substring query that matches against filenames
     * ({@code type:path}).
     *
     * @param pattern the pattern to find in file names
     * @return a filename-only substring query
     */
    public static Substring fileName(String pattern) {
        return new Substring(pattern, true, true);
    }

    /**
     * Create a case-insensitive substring query that matches against filenames
     * ({@code type:path}).
     *
     * @param pattern the pattern to find in file names (any case)
     * @return a case-insensitive filename-only substring query
     */
    public static Substring fileNameCaseInsensitive(String pattern) {
        return new Substring(pattern, false, true);
    }
}

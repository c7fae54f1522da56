package io.moderne.trigrep.query;

import lombok.Value;

/**
 * Query matching files/symbols containing a literal string.
 */
@Value
public class Substring implements Query {
    /**
     * The empty pattern built by of("") is the builder's marker for a no-op term, which it drops
     * from And and Or. No factory here sets both fileName and symbolOnly.
     */
    String pattern;
    boolean caseSensitive;
    boolean fileName;    // true = only matched against file names
    boolean symbolOnly;  // true = only matched against symbol definitions

    public static Substring of(String pattern) {
        return new Substring(pattern, true, false, false);
    }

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

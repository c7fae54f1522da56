package io.moderne.trigrep.query;

import java.util.regex.Pattern;

import lombok.Value;

/**
 * A regular expression query: {@code /pattern/}.
 */
@Value
public class Regexp implements Query {

    Pattern pattern;
    /**
     * Mirrors the CASE_INSENSITIVE flag passed to compile.
     */
    boolean caseSensitive;
    boolean fileName;

    /**
     * Create a case-sensitive regex query.
     */
    public static Regexp of(String regex) {
        // The pattern is compiled eagerly, so an invalid regex throws PatternSyntaxException while
        // the query is being built, not later during search.
        return new Regexp(Pattern.compile(regex), true, false);
    }

    /**
     * Create a case-insensitive regex query.
     */
    public static Regexp caseInsensitive(String regex) {
        return new Regexp(Pattern.compile(regex, Pattern.CASE_INSENSITIVE), false, false);
    }

    /**
     * Create a regex query matching against the file name (basename) only, case-sensitive.
     */
    public static Regexp fileName(String regex) {
        return new Regexp(Pattern.compile(regex), true, true);
    }

    /**
     * Create a regex query matching against the file name (basename) only, case-insensitive.
     */
    public static Regexp fileNameCaseInsensitive(String regex) {
        return new Regexp(Pattern.compile(regex, Pattern.CASE_INSENSITIVE), false, true);
    }
}

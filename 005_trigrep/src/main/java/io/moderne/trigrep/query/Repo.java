package io.moderne.trigrep.query;

import lombok.Value;

/**
 * A predicate that filters results to a specific repository.
 */
@Value
public class Repo implements Query {
    /**
     * Matched literally unless regex is true, and only the regex factory sets it.
     */
    String pattern;
    boolean regex;

    public static Repo of(String pattern) {
        return new Repo(pattern, false);
    }

    public static Repo regex(String pattern) {
        return new Repo(pattern, true);
    }
}

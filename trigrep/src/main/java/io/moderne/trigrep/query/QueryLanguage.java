package io.moderne.trigrep.query;

/**
 * The syntax a query string is written in.
 */
public enum QueryLanguage {
    /**
     * Zoekt-style syntax, parsed by {@link QueryParser}.
     */
    ZOEKT,

    /**
     * Sourcegraph syntax, parsed by {@link SourcegraphQueryParser}.
     */
    SOURCEGRAPH
}

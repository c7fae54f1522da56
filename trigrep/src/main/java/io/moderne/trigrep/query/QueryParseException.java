package io.moderne.trigrep.query;

import org.jspecify.annotations.Nullable;

/**
 * Thrown when a query or a structural pattern cannot be parsed.
 */
public class QueryParseException extends RuntimeException {

    public QueryParseException(String message) {
        super(message);
    }

    /**
     * The cause may be null, as ANTLR reports some errors without an exception.
     */
    public QueryParseException(String message, @Nullable Throwable cause) {
        super(message, cause);
    }
}

package io.moderne.trigrep.query;

import java.util.Collections;
import java.util.List;

import lombok.Value;

/**
 * Result of parsing a query, containing the parsed query and any warnings.
 */
@Value
public class ParseResult {
    Query query;
    List<String> warnings;

    /**
     * Both factories hand out a read-only list, so hasWarnings() is false here and callers cannot
     * add warnings later.
     */
    public static ParseResult of(Query query) {
        return new ParseResult(query, Collections.emptyList());
    }

    public static ParseResult withWarnings(Query query, List<String> warnings) {
        // unmodifiableList is a view, so later changes to the caller's list still show through.
        return new ParseResult(query, Collections.unmodifiableList(warnings));
    }

    public boolean hasWarnings() {
        return !warnings.isEmpty();
    }
}

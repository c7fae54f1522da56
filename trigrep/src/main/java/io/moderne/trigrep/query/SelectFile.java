package io.moderne.trigrep.query;

import lombok.Value;

/**
 * A query modifier for select:file that wraps an inner query.
 */
@Value
public class SelectFile implements Query {

    Query inner;

    /**
     * QueryBuilder applies this outermost, after any CountLimit.
     */
    public static SelectFile of(Query inner) {
        return new SelectFile(inner);
    }
}

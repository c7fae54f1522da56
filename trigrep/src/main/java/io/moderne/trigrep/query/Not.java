/*
 * Holds one child query and adds no logic of its own.
 */
package io.moderne.trigrep.query;

import lombok.Data;

@Data
public final class Not implements Query {
    private final Query child;

    public static Not of(Query query) {
        return new Not(query);
    }
}

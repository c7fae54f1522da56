package io.moderne.trigrep.query;

import java.util.List;

import lombok.Data;

/**
 * Matches files that any child matches.
 */
@Data
public final class Or implements Query {
    private final List<Query> children;
}

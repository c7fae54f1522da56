package io.moderne.trigrep.query;

/**
 * A node of a parsed search query. It has no members: the searchers dispatch on the concrete
 * type.
 */
public interface Query {
}

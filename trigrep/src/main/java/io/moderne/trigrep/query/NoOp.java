/*
 * One shared query instance that carries no fields or conditions.
 */
package io.moderne.trigrep.query;

public final class NoOp implements Query {
    public static final NoOp INSTANCE = new NoOp();

    private NoOp() {
    }
}

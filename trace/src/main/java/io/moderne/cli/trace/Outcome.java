/*
 * Result of a traced stage; Jackson writes it by constant name.
 */
package io.moderne.cli.trace;

public enum Outcome {
    Succeeded,
    Failed
}

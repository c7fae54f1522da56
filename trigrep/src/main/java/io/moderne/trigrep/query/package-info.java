/**
 * Applies JSpecify null-marking to this package, so unannotated types here are treated as non-null
 * by default.
 */
@NullMarked
package io.moderne.trigrep.query;

import org.jspecify.annotations.NullMarked;

/**
 * Marks every type in this hit-iterator package as non-null by default.
 */
@NullMarked
package io.moderne.trigrep.search.iterator;

import org.jspecify.annotations.NullMarked;

/**
 * Makes types in this package non-null by default, per JSpecify.
 */
@NullMarked
package io.moderne.trigrep.v3.shard.search.iterator;

import org.jspecify.annotations.NullMarked;

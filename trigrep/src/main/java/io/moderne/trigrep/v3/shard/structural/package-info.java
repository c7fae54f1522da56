/**
 * Makes JSpecify treat type uses in this package as non-null unless marked nullable.
 */
@NullMarked
package io.moderne.trigrep.v3.shard.structural;

import org.jspecify.annotations.NullMarked;

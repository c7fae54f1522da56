@NullMarked
package io.moderne.trigrep.search;

import org.jspecify.annotations.NullMarked;

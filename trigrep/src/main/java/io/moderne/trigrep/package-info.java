@NullMarked
package io.moderne.trigrep;

import org.jspecify.annotations.NullMarked;

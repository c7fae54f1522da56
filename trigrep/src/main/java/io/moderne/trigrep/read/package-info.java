@NullMarked
package io.moderne.trigrep.read;

import org.jspecify.annotations.NullMarked;

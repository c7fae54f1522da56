@NullMarked
package io.moderne.compiled;

import org.jspecify.annotations.NullMarked;

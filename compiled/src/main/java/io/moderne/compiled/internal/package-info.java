@NullMarked
package io.moderne.compiled.internal;

import org.jspecify.annotations.NullMarked;

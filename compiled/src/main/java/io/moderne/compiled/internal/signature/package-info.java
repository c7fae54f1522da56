@NullMarked
package io.moderne.compiled.internal.signature;

import org.jspecify.annotations.NullMarked;

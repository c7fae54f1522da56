@NullMarked
package io.moderne.compiled.verification;

import org.jspecify.annotations.NullMarked;

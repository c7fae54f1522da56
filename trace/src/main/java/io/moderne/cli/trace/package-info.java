@NullMarked
package io.moderne.cli.trace;

import org.jspecify.annotations.NullMarked;

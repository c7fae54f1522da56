package io.moderne.compiled.internal.signature;

import lombok.Value;

/**
 * A component of the <code>ClassTypeSignature</code> grammar that represents an inner class.
 */
@Value
public class ClassTypeSignatureSuffix {
    /**
     * An inner class part is joined with a dot, e.g. .Inner.
     */
    SimpleClassTypeSignature simpleClassTypeSignature;

    @Override
    public String toString() {
        return "." + simpleClassTypeSignature;
    }
}

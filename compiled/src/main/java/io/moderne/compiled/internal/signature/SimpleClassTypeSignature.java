/*
 * Prints one simple class name segment of a class type signature, followed by its type arguments
 * when there are any.
 */
package io.moderne.compiled.internal.signature;

import lombok.Value;

import org.jspecify.annotations.Nullable;

@Value
public class SimpleClassTypeSignature {
    String identifier;

    @Nullable TypeArguments typeArguments;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(identifier);
        if (typeArguments != null) {
            sb.append(typeArguments);
        }
        return sb.toString();
    }
}

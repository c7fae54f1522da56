/*
 * Singleton for the void return type, printed as "V". The private constructor makes getInstance
 * the only way to get it.
 */
package io.moderne.compiled.internal.signature;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

@NoArgsConstructor(access = AccessLevel.PRIVATE)
public final class VoidDescriptor implements ReturnDescriptor, ReturnType {
    private static final VoidDescriptor INSTANCE = new VoidDescriptor();

    public static VoidDescriptor getInstance() {
        return INSTANCE;
    }

    @Override
    public String toString() {
        return "V";
    }
}

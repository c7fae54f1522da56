/*
 * Prints one interface bound of a formal type parameter as a colon followed by its field type
 * signature.
 */
package io.moderne.compiled.internal.signature;

import lombok.Value;

@Value
public class InterfaceBound {
    FieldTypeSignature fieldTypeSignature;

    @Override
    public String toString() {
        return ":" + fieldTypeSignature.toString();
    }
}

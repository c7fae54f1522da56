/*
 * Reference to a type variable by name. For example, E prints as "TE;".
 */
package io.moderne.compiled.internal.signature;

import lombok.Value;

@Value
public class TypeVariableSignature implements FieldTypeSignature {
    String identifier;

    @Override
    public String toString() {
        return "T" + identifier + ";";
    }
}

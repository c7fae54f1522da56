/*
 * Renders an array type signature as [ followed by the element's type signature, built
 * recursively, so each array dimension adds one bracket.
 */
package io.moderne.compiled.internal.signature;

import lombok.Value;

import org.openrewrite.java.tree.JavaType;

@Value
public class ArrayTypeSignature implements FieldTypeSignature {
    TypeSignature typeSignature;

    public static ArrayTypeSignature fromJavaType(JavaType.Array array) {
        return new ArrayTypeSignature(TypeSignature.fromJavaType(array.getElemType()));
    }

    @Override
    public String toString() {
        return "[" + typeSignature;
    }
}

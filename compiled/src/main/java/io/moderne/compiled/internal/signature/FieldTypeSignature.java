/*
 * Builds a field type signature by delegating to TypeSignature and casting, so a result that is
 * not a FieldTypeSignature throws ClassCastException.
 */
package io.moderne.compiled.internal.signature;

import org.openrewrite.java.tree.JavaType;

public interface FieldTypeSignature extends TypeSignature {
    static FieldTypeSignature fromJavaType(JavaType type) {
        return (FieldTypeSignature) TypeSignature.fromJavaType(type);
    }
}

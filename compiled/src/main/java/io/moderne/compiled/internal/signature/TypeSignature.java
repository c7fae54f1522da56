/*
 * Marks return types that are also value types. fromJavaType delegates to ReturnType and casts the
 * result, and an assertion excludes void.
 */
package io.moderne.compiled.internal.signature;

import org.openrewrite.java.tree.JavaType;

public interface TypeSignature extends ReturnType {
    static TypeSignature fromJavaType(JavaType type) {
        assert type != JavaType.Primitive.Void :
                "Void is a valid return type but not a type signature.";
        return  (TypeSignature) ReturnType.fromJavaType(type);
    }
}

/*
 * Erases a parameter type to its descriptor form. Arrays become ArrayType, primitives become
 * BaseType, class types become ObjectType, and type variables become the erasure of their first
 * bound. Any other type throws IllegalStateException.
 */
package io.moderne.compiled.internal.signature;

import org.openrewrite.java.tree.JavaType;

public interface ParameterDescriptor {
    static ParameterDescriptor fromJavaType(JavaType type) {
        if (type instanceof JavaType.Array) {
            return ArrayType.fromJavaType((JavaType.Array) type);
        }
        if (type instanceof JavaType.Primitive) {
            // The cast is checked at run time, so the BaseType result must also be a
            // ParameterDescriptor.
            return (ParameterDescriptor) BaseType.fromJavaType((JavaType.Primitive) type);
        }
        if (type instanceof JavaType.FullyQualified) {
            return ObjectType.fromJavaType((JavaType.FullyQualified) type);
        }
        if (type instanceof JavaType.GenericTypeVariable) {
            // The loop returns on its first pass, so only the first bound is erased, recursively;
            // with no bounds the parameter becomes Object.
            for (JavaType bound : ((JavaType.GenericTypeVariable) type).getBounds()) {
                return fromJavaType(bound);
            }
            return ObjectType.OBJECT;
        }
        throw new IllegalStateException("Unexpected field type " + type);
    }
}

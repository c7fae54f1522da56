/*
 * Erases a return type the same way parameters are erased, giving ArrayType, BaseType or
 * ObjectType. A type variable is replaced by its first bound's erasure.
 */
package io.moderne.compiled.internal.signature;

import org.openrewrite.java.tree.JavaType;

public interface ReturnDescriptor {
    static ReturnDescriptor fromJavaType(JavaType type) {
        if (type instanceof JavaType.Array) {
            return ArrayType.fromJavaType((JavaType.Array) type);
        }
        if (type instanceof JavaType.Primitive) {
            // The runtime cast requires the BaseType result to implement ReturnDescriptor as well.
            return (ReturnDescriptor) BaseType.fromJavaType((JavaType.Primitive) type);
        }
        if (type instanceof JavaType.FullyQualified) {
            return ObjectType.fromJavaType((JavaType.FullyQualified) type);
        }
        if (type instanceof JavaType.GenericTypeVariable) {
            // Returns on the first iteration. A variable with no bounds, as in <T> T get(), falls
            // through to Object.
            for (JavaType bound : ((JavaType.GenericTypeVariable) type).getBounds()) {
                return fromJavaType(bound);
            }
            return ObjectType.OBJECT;
        }
        throw new IllegalStateException("Unexpected field type " + type);
    }
}

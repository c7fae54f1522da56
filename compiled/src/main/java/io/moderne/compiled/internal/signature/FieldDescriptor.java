package io.moderne.compiled.internal.signature;

import org.openrewrite.java.tree.JavaType;

public interface FieldDescriptor {
    /**
     * Type variables erase to their first bound. Any type not handled here throws
     * IllegalStateException.
     */
    static FieldDescriptor fromJavaType(JavaType type) {
        if (type instanceof JavaType.Array) {
            return ArrayType.fromJavaType((JavaType.Array) type);
        } else if (type instanceof JavaType.Primitive) {
            return (FieldDescriptor) BaseType.fromJavaType((JavaType.Primitive) type);
        } else if (type instanceof JavaType.FullyQualified) {
            return ObjectType.fromJavaType((JavaType.FullyQualified) type);
        } else if (type instanceof JavaType.GenericTypeVariable) {
            // A type variable erases to its first bound, or to java/lang/Object without one.
            for (JavaType bound : ((JavaType.GenericTypeVariable) type).getBounds()) {
                return fromJavaType(bound);
            }
            return ObjectType.OBJECT;
        }
        throw new IllegalStateException("Unexpected field type " + type);
    }
}

package io.moderne.compiled.internal.signature;

import org.openrewrite.java.tree.JavaType;

public interface FieldDescriptor {
    /**
     * Type variables erase to Ljava/lang/Object;. Any type not handled here throws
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
            return ObjectType.OBJECT;
        }
        throw new IllegalStateException("Unexpected field type " + type);
    }
}

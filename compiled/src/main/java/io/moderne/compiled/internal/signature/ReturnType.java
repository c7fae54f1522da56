/*
 * Maps a return type to its generic signature form. Unlike ReturnDescriptor, class types keep a
 * ClassTypeSignature and a type variable stays a TypeVariableSignature under its own name instead
 * of being erased. Other types throw IllegalStateException.
 */
package io.moderne.compiled.internal.signature;

import org.openrewrite.java.tree.JavaType;

public interface ReturnType {
    static ReturnType fromJavaType(JavaType type) {
        if (type instanceof JavaType.Array) {
            return ArrayTypeSignature.fromJavaType((JavaType.Array) type);
        }
        if (type instanceof JavaType.FullyQualified) {
            return ClassTypeSignature.fromJavaType((JavaType.FullyQualified) type);
        }
        if (type instanceof JavaType.Primitive) {
            return BaseType.fromJavaType((JavaType.Primitive) type);
        }
        if (type instanceof JavaType.GenericTypeVariable) {
            // The variable's bounds are ignored here and appear only in the formal type parameter
            // section.
            return new TypeVariableSignature(((JavaType.GenericTypeVariable) type).getName());
        }
        throw new IllegalStateException("Unexpected return type " + type);
    }
}

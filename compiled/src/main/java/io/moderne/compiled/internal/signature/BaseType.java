/*
 * Enumerates JVM descriptor codes for primitives plus a few special entries, each rendering as its
 * code through toString. fromJavaType maps an OpenRewrite primitive to the value used in return
 * descriptors.
 */
package io.moderne.compiled.internal.signature;

import lombok.AllArgsConstructor;
import lombok.Getter;

import org.openrewrite.java.tree.JavaType;

@AllArgsConstructor
public enum BaseType implements FieldType, FieldTypeSignature, TypeSignature {
    Boolean("Z"),
    Byte("B"),
    Char("C"),
    Double("D"),
    Float("F"),
    Int("I"),
    Long("J"),
    Short("S"),
    String("Ljava/lang/String;"),
    Void("V"),
    None(""),
    Null("");

    @Getter
    private final String descriptor;

    /**
     * The eight primitives map to their own constants, while String, Void and None map to other
     * ReturnType implementations. Null and any other value throw IllegalArgumentException.
     */
    public static ReturnType fromJavaType(JavaType.Primitive primitive) {
        switch (primitive) {
            case Boolean:
                return Boolean;
            case Byte:
                return Byte;
            case Char:
                return Char;
            case Double:
                return Double;
            case Float:
                return Float;
            case Int:
                return Int;
            case Long:
                return Long;
            case Short:
                return Short;
            case String:
                return ClassTypeSignature.STRING;
            case Void:
                return VoidDescriptor.getInstance();
            case None:
                return ClassTypeSignature.UNKNOWN;
            default:
                throw new IllegalArgumentException("Unexpected primitive type " + primitive);
        }
    }


    @Override
    public String toString() {
        return descriptor;
    }
}

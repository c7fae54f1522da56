/*
 * Represents a class as an object field type, printed as L, the internal name, then a semicolon.
 * fromJavaType turns the dots of the qualified name into slashes, so java.lang.String prints as
 * Ljava/lang/String;.
 */
package io.moderne.compiled.internal.signature;

import lombok.Value;

import org.openrewrite.java.tree.JavaType;

@Value
public class ObjectType implements FieldType {
    /**
     * Used as the erasure of a type variable that has no bounds.
     */
    static final ObjectType OBJECT = new ObjectType("java/lang/Object");

    public static ObjectType fromJavaType(JavaType.FullyQualified fq) {
        return new ObjectType(fq.getFullyQualifiedName().replace('.', '/'));
    }

    /**
     * Internal Name
     */
    String internalName;

    @Override
    public String toString() {
        return "L" + internalName + ";";
    }
}

/*
 * Renders an array field descriptor as [ followed by the component's descriptor, built
 * recursively, so int[][] renders as [[I.
 */
package io.moderne.compiled.internal.signature;

import lombok.Value;

import org.openrewrite.java.tree.JavaType;

@Value
public class ArrayType implements FieldType {
    ComponentType componentType;

    public static ArrayType fromJavaType(JavaType.Array array) {
        return new ArrayType(ComponentType.fromJavaType(array.getElemType()));
    }

    @Override
    public String toString() {
        return "[" + componentType;
    }
}

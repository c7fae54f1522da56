/*
 * Renders one bound of a formal type parameter as a colon followed by its signature. A null bound
 * or NONE gives a bare colon, while OBJECT gives :Ljava/lang/Object;.
 */
package io.moderne.compiled.internal.signature;

import lombok.Value;

import org.jspecify.annotations.Nullable;

@Value
public class ClassBound {
    static final ClassBound OBJECT = new ClassBound(ClassTypeSignature.OBJECT);
    static final ClassBound NONE = new ClassBound(ClassTypeSignature.NONE);

    // may be omitted if this extends java.lang.Object
    @Nullable
    FieldTypeSignature fieldTypeSignature;

    @Override
    public String toString() {
        return ":" + (fieldTypeSignature == null ? "" : fieldTypeSignature.toString());
    }
}

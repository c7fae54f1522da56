/*
 * Renders a class type as a JVM class type signature: L, then the internal name, optional type
 * arguments and a semicolon. It also supplies the bare internal name used in class headers.
 * Instances come only from fromJavaType or the shared constants because the constructor is
 * private. NONE renders as an empty string in both forms.
 */
package io.moderne.compiled.internal.signature;

import java.util.ArrayList;
import java.util.List;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;

import org.jspecify.annotations.Nullable;
import org.openrewrite.java.tree.JavaType;

@AllArgsConstructor(access = AccessLevel.PRIVATE)
public final class ClassTypeSignature implements FieldTypeSignature {
    static final ClassTypeSignature OBJECT = new ClassTypeSignature(
            JavaType.ShallowClass.build("java.lang.Object"),
            null);

    static final ClassTypeSignature UNKNOWN = new ClassTypeSignature(
            JavaType.ShallowClass.build("org.openrewrite.__UNKNOWN__"),
            null);

    static final ClassTypeSignature STRING = new ClassTypeSignature(
            JavaType.ShallowClass.build("java.lang.String"),
            null);

    // renders as an empty signature and internal name
    static final ClassTypeSignature NONE = new ClassTypeSignature(null, null);

    private final JavaType.@Nullable FullyQualified fullyQualified;

    @Getter
    private final @Nullable TypeArguments typeArguments;

    /**
     * A null type maps to java.lang.Object. Type arguments are collected only for a Parameterized
     * type, from its type parameters, so a plain class gets none and renders without angle
     * brackets.
     */
    public static ClassTypeSignature fromJavaType(JavaType.@Nullable FullyQualified fq) {
        if (fq == null) {
            return OBJECT;
        }

        TypeArguments ta = null;
        if (fq instanceof JavaType.Parameterized) {
            List<TypeArgument> tas = new ArrayList<>();
            for (JavaType typeParameter : fq.getTypeParameters()) {
                tas.add(TypeArgument.fromJavaType(typeParameter));
            }
            ta = new TypeArguments(tas);
        }

        return new ClassTypeSignature(
                fq,
                ta
        );
    }

    /**
     * Replaces dots with slashes, so java.lang.String gives java/lang/String, and returns an empty
     * string when there is no type.
     */
    public String getInternalName() {
        if (fullyQualified == null) {
            return "";
        }
        return fullyQualified.getFullyQualifiedName().replace('.', '/');
    }

    @Override
    public String toString() {
        if (fullyQualified == null) {
            return "";
        }
        // Example: the plain java.lang.String renders as Ljava/lang/String;, and UNKNOWN as
        // Lorg/openrewrite/__UNKNOWN__;.
        return "L" +
                // JVMS $4.2.1
                getInternalName() +
                (typeArguments == null ? "" : typeArguments.toString()) +
                ";";
    }
}

/*
 * Models a class's generic Signature attribute as formal type parameters, a superclass signature
 * and superinterface signatures, and toString joins them in that order. fromJavaType builds each
 * part from an OpenRewrite type. It leaves the optional parts null when the type has no type
 * parameters or no interfaces, so toString skips them.
 */
package io.moderne.compiled.internal.signature;

import java.util.ArrayList;
import java.util.List;

import lombok.Value;

import org.jspecify.annotations.Nullable;
import org.openrewrite.java.tree.JavaType;

/**
 * JVMS 4.7.9.1
 */
@Value
public class ClassSignature {
    @Nullable
    FormalTypeParameters formalTypeParameters;

    ClassTypeSignature superclassSignature;

    @Nullable
    List<ClassTypeSignature> superinterfaceSignatures;

    /**
     * A missing supertype becomes java.lang.Object through ClassTypeSignature.fromJavaType, so an
     * interface, or Object itself, still gets a superclass entry.
     */
    public static ClassSignature fromJavaType(JavaType.FullyQualified fq) {
        List<ClassTypeSignature> superinterfaceSignatures = null;
        if (!fq.getInterfaces().isEmpty()) {
            superinterfaceSignatures = new ArrayList<>();
            for (JavaType.FullyQualified anInterface : fq.getInterfaces()) {
                superinterfaceSignatures.add(ClassTypeSignature.fromJavaType(anInterface));
            }
        }

        FormalTypeParameters ftp = null;

        List<JavaType> typeParameters = fq.getTypeParameters();
        if (!typeParameters.isEmpty()) {
            List<FormalTypeParameter> params = new ArrayList<>();
            for (JavaType typeParameter : typeParameters) {
                if (typeParameter instanceof JavaType.GenericTypeVariable) {
                    params.add(FormalTypeParameter.fromJavaType((JavaType.GenericTypeVariable) typeParameter));
                } else {
                    // Every declared type parameter must be a GenericTypeVariable; anything else
                    // throws IllegalStateException.
                    throw new IllegalStateException("Unexpected type parameter of type " + typeParameter.getClass().getSimpleName());
                }
            }
            ftp = new FormalTypeParameters(params);
        }
        return new ClassSignature(
                ftp,
                ClassTypeSignature.fromJavaType(fq.getSupertype()),
                superinterfaceSignatures
        );
    }

    /**
     * Example: a non-generic class extending Object and implementing Runnable renders as
     * Ljava/lang/Object;Ljava/lang/Runnable;.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (formalTypeParameters != null) {
            sb.append(formalTypeParameters);
        }
        sb.append(superclassSignature);
        if (superinterfaceSignatures != null) {
            for (ClassTypeSignature superinterfaceSignature : superinterfaceSignatures) {
                sb.append(superinterfaceSignature);
            }
        }
        return sb.toString();
    }
}

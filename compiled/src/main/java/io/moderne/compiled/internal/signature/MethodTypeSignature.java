/*
 * Builds a method's generic signature from formal type parameters, parameter signatures, return
 * type and thrown types, which toString concatenates in that order. fromJavaType walks the
 * parameter types, then the return type, then each thrown type, passing one map through
 * maybeAddFormalTypeParam. Each type variable that the method declares is recorded once, in order
 * of first appearance. Constructors print a void return.
 */
package io.moderne.compiled.internal.signature;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import lombok.Value;

import org.jspecify.annotations.Nullable;
import org.openrewrite.java.JavaTypeVisitor;
import org.openrewrite.java.tree.JavaType;

@Value
public class MethodTypeSignature {
    String name;
    @Nullable FormalTypeParameters formalTypeParameters;

    @Nullable List<TypeSignature> argumentSignatures;

    ReturnType returnType;

    @Nullable List<ThrowsSignature> throwsSignature;

    public static MethodTypeSignature fromJavaType(JavaType.Method method) {
        List<JavaType> paramTypes = method.getParameterTypes();
        // Both stay null until needed: with no parameters there is no argument list, and if no
        // declared variable is found there is no formal type parameter section.
        List<TypeSignature> paramTypeSignatures = null;
        Map<String, FormalTypeParameter> formalTypeParams = null;
        if (!paramTypes.isEmpty()) {
            paramTypeSignatures = new ArrayList<>(paramTypes.size());
            for (JavaType parameterType : paramTypes) {
                // requireNonNull makes a parameter without a signature fail here with a
                // NullPointerException instead of later in toString.
                paramTypeSignatures.add(Objects.requireNonNull(TypeSignature.fromJavaType(parameterType)));
                formalTypeParams = maybeAddFormalTypeParam(method, parameterType, formalTypeParams);
            }
        }
        // The return type is scanned for type variables even for constructors, whose printed
        // return is void.
        formalTypeParams = maybeAddFormalTypeParam(method, method.getReturnType(), formalTypeParams);

        for (JavaType thrown : method.getThrownExceptions()) {
            formalTypeParams = maybeAddFormalTypeParam(method, thrown, formalTypeParams);
        }

        return new MethodTypeSignature(
                method.getName(),
                formalTypeParams == null ? null : new FormalTypeParameters(formalTypeParams.values()),
                paramTypeSignatures,
                method.isConstructor() ?
                        VoidDescriptor.getInstance() :
                        Objects.requireNonNull(ReturnType.fromJavaType(method.getReturnType())),
                ThrowsSignature.fromJavaType(method.getThrownExceptions())
        );
    }

    /**
     * Returns the map passed in, created on demand and possibly extended. The result is null only
     * if collected was null and nothing qualified.
     */
    private static @Nullable Map<String, FormalTypeParameter> maybeAddFormalTypeParam(JavaType.Method method, JavaType type, @Nullable Map<String, FormalTypeParameter> collected) {
        // Lets the anonymous visitor create the map on demand. It starts as the caller's map when
        // one was passed in.
        AtomicReference<Map<String, FormalTypeParameter>> formalTypeParams = new AtomicReference<>();
        if (collected != null) {
            formalTypeParams.set(collected);
        }
        new JavaTypeVisitor<Integer>() {
            // The identity set stops endless recursion on self-referencing types such as T extends
            // Comparable<T>, where visiting the bound leads back to T.
            final Set<JavaType> visited = Collections.newSetFromMap(new IdentityHashMap<>(3));

            @Override
            public @Nullable JavaType visit(@Nullable JavaType javaType, Integer integer) {
                // Plain JavaType.Class values are not entered, so their members and supertypes are
                // never searched. Parameterized types and arrays are entered, which finds the T in
                // List<T> or T[].
                if (javaType != null &&
                    visited.add(javaType) &&
                    !(javaType instanceof JavaType.Class)) {
                    return super.visit(javaType, integer);
                }
                return javaType;
            }

            @Override
            public JavaType visitGenericTypeVariable(JavaType.GenericTypeVariable gtv, Integer integer) {
                // Wildcards are never formal type parameters
                if (!"?".equals(gtv.getName()) &&
                    // A GTV counts as a formal type only if the method declares it. The class's
                    // own type variables are already in the class signature.
                    method.getDeclaredFormalTypeNames().contains(gtv.getName())) {

                    if (formalTypeParams.get() == null) {
                        formalTypeParams.set(new LinkedHashMap<>());
                    }
                    // Entries are keyed by name, so a variable seen again replaces its entry but
                    // keeps its first position.
                    formalTypeParams.get().put(
                            gtv.getName(),
                            FormalTypeParameter.fromJavaType(gtv)
                    );
                }
                // Descending into the bounds also collects declared variables used only there.
                // With <T, U extends List<T>> and a parameter of type U, U is recorded first and T
                // after it.
                return super.visitGenericTypeVariable(gtv, 0);
            }
        }.visit(type, 0);

        return formalTypeParams.get();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (formalTypeParameters != null) {
            sb.append(formalTypeParameters);
        }
        // The parentheses are always printed, so a method with no parameters still shows () even
        // though argumentSignatures is null.
        sb.append("(");
        if (argumentSignatures != null) {
            for (TypeSignature type : argumentSignatures) {
                sb.append(type);
            }
        }
        sb.append(")");
        sb.append(returnType);
        if (throwsSignature != null) {
            for (ThrowsSignature thrown : throwsSignature) {
                sb.append(thrown);
            }
        }
        return sb.toString();
    }
}

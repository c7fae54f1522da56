/*
 * One type argument inside a generic signature. It is either an unbounded wildcard printed as "*",
 * a wildcard bound prefixed with "+" or "-", or a plain field type signature. fromJavaType maps an
 * OpenRewrite type onto these forms.
 */
package io.moderne.compiled.internal.signature;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;

import org.jspecify.annotations.Nullable;
import org.openrewrite.java.tree.JavaType;

@AllArgsConstructor(access = AccessLevel.PRIVATE)
public final class TypeArgument {
    @Nullable WildcardIndicator wildcardIndicator;
    @Nullable FieldTypeSignature fieldTypeSignature;

    public static TypeArgument any() {
        return new TypeArgument(null, null);
    }

    public static TypeArgument typed(@Nullable WildcardIndicator wildcardIndicator,
                                     @Nullable FieldTypeSignature fieldTypeSignature) {
        return new TypeArgument(wildcardIndicator, fieldTypeSignature);
    }

    public static TypeArgument fromJavaType(JavaType typeParameter) {
        if (typeParameter instanceof JavaType.GenericTypeVariable) {
            JavaType.GenericTypeVariable gtv = (JavaType.GenericTypeVariable) typeParameter;
            // A generic type variable named "?" is a wildcard. Covariant variance becomes PLUS and
            // any other variance becomes MINUS, and only the first bound is used.
            if ("?".equals(gtv.getName())) {
                return typed(
                        gtv.getVariance() == JavaType.GenericTypeVariable.Variance.COVARIANT ?
                                WildcardIndicator.PLUS : WildcardIndicator.MINUS,
                        gtv.getBounds().isEmpty() ? null : FieldTypeSignature.fromJavaType(gtv.getBounds().get(0))
                );
            }
            // Any other generic variable is a reference by name, so T prints as "TT;".
            return typed(null, new TypeVariableSignature(gtv.getName()));
        }
        return typed(null, FieldTypeSignature.fromJavaType(typeParameter));
    }

    @Override
    public String toString() {
        // A null signature prints "*" even when an indicator is set, so a "?" with no bounds ends
        // up as an unbounded wildcard.
        if (fieldTypeSignature == null) {
            return "*";
        }
        if (wildcardIndicator != null) {
            return wildcardIndicator + fieldTypeSignature.toString();
        }
        return fieldTypeSignature.toString();
    }
}

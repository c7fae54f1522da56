/*
 * Builds the throws part of a JVM generic signature, a caret followed by a type signature, from
 * OpenRewrite thrown-exception types. fromJavaType converts each thrown type through
 * TypeSignature.fromJavaType. It returns a list only when at least one entry is a type variable,
 * or a class type with type arguments. Otherwise it returns null, because a throws clause of plain
 * classes adds nothing to a generic signature.
 */
package io.moderne.compiled.internal.signature;

import java.util.ArrayList;
import java.util.List;

import org.jspecify.annotations.Nullable;
import org.openrewrite.java.tree.JavaType;

public class ThrowsSignature {
    TypeSignature typeSignature;

    public ThrowsSignature(ClassTypeSignature classTypeSignature) {
        this.typeSignature = classTypeSignature;
    }

    public ThrowsSignature(TypeVariableSignature typeVariableSignature) {
        this.typeSignature = typeVariableSignature;
    }

    public static @Nullable List<ThrowsSignature> fromJavaType(@Nullable List<? extends JavaType> thrownExceptions) {
        // A null or empty input means there is no throws clause, so it gets the same null result
        // as a non-generic clause.
        if (thrownExceptions == null || thrownExceptions.isEmpty()) {
            return null;
        }
        List<ThrowsSignature> throwsSignatures = new ArrayList<>(thrownExceptions.size());
        boolean throwsInvolvesTypeVariables = false;
        for (JavaType thrownException : thrownExceptions) {
            TypeSignature thrownSignature = TypeSignature.fromJavaType(thrownException);
            if (thrownSignature instanceof ClassTypeSignature) {
                // A class type only counts as generic when its type arguments are non-null.
                if (((ClassTypeSignature) thrownSignature).getTypeArguments() != null) {
                    throwsInvolvesTypeVariables = true;
                }
                throwsSignatures.add(new ThrowsSignature((ClassTypeSignature) thrownSignature));
            } else if (thrownSignature instanceof TypeVariableSignature) {
                throwsInvolvesTypeVariables = true;
                throwsSignatures.add(new ThrowsSignature((TypeVariableSignature) thrownSignature));
            } else {
                // Only class type and type variable signatures may follow a caret, so any other
                // signature kind aborts the conversion.
                throw new IllegalStateException("Expected thrown signature to be either a class type or type variable signature but was " + thrownSignature);
            }
        }
        // A clause that mixes plain and generic exceptions keeps all of its entries, in their
        // original order.
        return throwsInvolvesTypeVariables ? throwsSignatures : null;
    }

    @Override
    public String toString() {
        return "^" + typeSignature;
    }
}

/*
 * Turns a generic type variable into the formal type parameter of a generic signature: its name,
 * one class bound and any interface bounds, printed in that order by toString. fromJavaType
 * decides the slot for each bound by visiting it until the first JavaType.Class is reached and
 * checking whether that class is an interface. It then converts the bound itself into a class,
 * array or type-variable signature.
 */
package io.moderne.compiled.internal.signature;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import lombok.Value;

import org.jspecify.annotations.Nullable;
import org.openrewrite.java.JavaTypeVisitor;
import org.openrewrite.java.tree.JavaType;

@Value
public class FormalTypeParameter {
    String identifier;
    /**
     * Holds NONE when only interface bounds were found, and OBJECT when no bound filled either
     * slot.
     */
    ClassBound classBound;

    /**
     * fromJavaType never leaves this null, but toString still checks because the constructor
     * accepts null.
     */
    @Nullable List<InterfaceBound> interfaceBounds;

    public static FormalTypeParameter fromJavaType(JavaType.GenericTypeVariable gtv) {
        // AtomicReference is a mutable holder here because the anonymous visitor can only capture
        // effectively final locals.
        AtomicReference<ClassBound> classBound = new AtomicReference<>(ClassBound.NONE);
        List<InterfaceBound> interfaceBounds = new ArrayList<>();

        for (JavaType bound : gtv.getBounds()) {
            // A bound whose visit never reaches a JavaType.Class, such as a type variable with no
            // bounds, adds nothing to either slot.
            new JavaTypeVisitor<Integer>() {
                // Set by the first visitClass call, so classes met later in the same bound, such
                // as type arguments, cannot add a second entry.
                boolean terminate;

                @Override
                public @Nullable JavaType visit(@Nullable JavaType javaType, Integer integer) {
                    if (terminate) {
                        return javaType;
                    }
                    return super.visit(javaType, integer);
                }

                @Override
                public JavaType visitClass(JavaType.Class aClass, Integer p) {
                    terminate = true;
                    // The slot follows the kind of the first class reached, not the shape of the
                    // bound. For a bound like Comparable<T>, reaching the interface Comparable
                    // makes the whole parameterized bound an interface bound.
                    if (aClass.getKind() == JavaType.FullyQualified.Kind.Interface) {
                        if (bound instanceof JavaType.FullyQualified) {
                            interfaceBounds.add(new InterfaceBound(ClassTypeSignature.fromJavaType((JavaType.FullyQualified) bound)));
                        } else if (bound instanceof JavaType.Array) {
                            interfaceBounds.add(new InterfaceBound(ArrayTypeSignature.fromJavaType((JavaType.Array) bound)));
                        } else if (bound instanceof JavaType.GenericTypeVariable) {
                            interfaceBounds.add(new InterfaceBound(new TypeVariableSignature(((JavaType.GenericTypeVariable) bound).getName())));
                        } else {
                            throw new IllegalStateException("Unexpected formal type parameter of type " + bound.getClass().getSimpleName());
                        }
                    } else {
                        if (bound instanceof JavaType.FullyQualified) {
                            // A later non-interface bound would replace this one, because only the
                            // last value set is kept.
                            classBound.set(new ClassBound(ClassTypeSignature.fromJavaType((JavaType.FullyQualified) bound)));
                        } else if (bound instanceof JavaType.Array) {
                            classBound.set(new ClassBound(ArrayTypeSignature.fromJavaType((JavaType.Array) bound)));
                        } else if (bound instanceof JavaType.GenericTypeVariable) {
                            // A type-variable bound sits in the class-bound slot, e.g. B:TA;.
                            classBound.set(new ClassBound(new TypeVariableSignature(((JavaType.GenericTypeVariable) bound).getName())));
                        } else {
                            throw new IllegalStateException("Unexpected type parameter of type " + bound.getClass().getSimpleName());
                        }
                    }
                    return aClass;
                }
            }.visit(bound, 0);
        }

        // A variable with no bounds never enters the loop body, so both slots stay empty and it
        // receives the Object class bound.
        if (classBound.get() == ClassBound.NONE && interfaceBounds.isEmpty()) {
            classBound.set(ClassBound.OBJECT);
        }

        return new FormalTypeParameter(gtv.getName(), classBound.get(), interfaceBounds);
    }

    @Override
    public String toString() {
        // Prints the identifier, then the class bound, then each interface bound, and each
        // interface bound supplies its own leading colon.
        StringBuilder sb = new StringBuilder(identifier);
        sb.append(classBound);
        if (interfaceBounds != null) {
            for (InterfaceBound interfaceBound : interfaceBounds) {
                sb.append(interfaceBound);
            }
        }
        return sb.toString();
    }
}

/*
 * Produces the bytes of a class file that describes only a type's API. It writes a header with
 * access flags, generic signature, superclass and interfaces, InnerClasses entries for the types
 * passed in, a source file name, and the non-private fields and methods with no code. toABI writes
 * these in that order and hands each kept member to writeField or writeMethod. All three use
 * writeAccess to turn OpenRewrite flags into ASM access bits. A generic signature is written only
 * where it differs from the erased descriptor.
 */
package io.moderne.compiled.internal;

import io.moderne.compiled.internal.signature.ClassSignature;
import io.moderne.compiled.internal.signature.ClassTypeSignature;
import io.moderne.compiled.internal.signature.FieldDescriptor;
import io.moderne.compiled.internal.signature.FieldTypeSignature;
import io.moderne.compiled.internal.signature.MethodDescriptor;
import io.moderne.compiled.internal.signature.MethodTypeSignature;
import io.moderne.compiled.internal.signature.ObjectType;

import java.util.Collection;
import java.util.List;
import java.util.Objects;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.openrewrite.java.tree.Flag;
import org.openrewrite.java.tree.JavaType;
import org.openrewrite.java.tree.TypeUtils;

/**
 * Writes JVM class bytes corresponding to a {@link JavaType.FullyQualified}
 * including its non-private members (fields, methods, constructors).
 */
public class JavaTypeClassWriter {
    /**
     * aClass must be a JavaType.Class or a Parameterized wrapping one, because any other
     * FullyQualified fails the cast before members are read. The header always targets class file
     * version 17.
     */
    public byte[] toABI(JavaType.FullyQualified aClass, JavaType.FullyQualified... innerClasses) {
        // With flags 0, ASM computes neither stack frames nor max stack and locals; none are
        // needed because no method written here has a body.
        ClassWriter classWriter = new ClassWriter(0);
        ClassSignature classSignature = ClassSignature.fromJavaType(aClass);

        boolean isAnnotation = aClass.getKind() == JavaType.FullyQualified.Kind.Annotation;
        // Annotation types get ACC_ANNOTATION in place of ACC_SUPER, and other interfaces get
        // neither (JVMS 4.1 forbids ACC_SUPER on an interface). The interface bit still comes
        // from the Interface flag.
        int access = writeAccess(aClass.getFlags()) | (isAnnotation ? Opcodes.ACC_ANNOTATION :
                aClass.getKind() == JavaType.FullyQualified.Kind.Interface ? 0 : Opcodes.ACC_SUPER);

        // Dots become slashes to form internal names, e.g. java.util.Map becomes java/util/Map. A
        // type with no supertype still gets java/lang/Object from ClassSignature, and the
        // interface array stays null when there are no interfaces.
        classWriter.visit(Opcodes.V17, access, aClass.getFullyQualifiedName().replace('.', '/'),
                // annotations are written without a signature
                isAnnotation ? null : classSignature.toString(),
                classSignature.getSuperclassSignature().getInternalName(),
                classSignature.getSuperinterfaceSignatures() != null ? classSignature.getSuperinterfaceSignatures().stream()
                        .map(ClassTypeSignature::getInternalName)
                        .toArray(String[]::new) : null);

        // record an inner class entry for each of the given inner classes
        for (JavaType.FullyQualified innerClass : innerClasses) {
            // The inner name is the text after the last dot of the class name, so Outer.Inner
            // yields Inner, while a name with no dot is kept whole because lastIndexOf returns -1.
            // The outer name is null when the type has no owning class.
            classWriter.visitInnerClass(
                    innerClass.getFullyQualifiedName().replace('.', '/'),
                    innerClass.getOwningClass() != null ?
                            innerClass.getOwningClass().getFullyQualifiedName().replace('.', '/') :
                            null,
                    innerClass.getClassName().substring(innerClass.getClassName().lastIndexOf('.') + 1),
                    writeAccess(innerClass.getFlags())
            );
        }

        // Members are read from the generic class, so a Parameterized such as List<String> is
        // unwrapped to List and its members are written with their declared types.
        JavaType.Class classType = aClass instanceof JavaType.Parameterized ? (JavaType.Class) ((JavaType.Parameterized) aClass).getType() : (JavaType.Class) aClass;
        // A nested class is compiled from its outermost class's file, e.g. Outer.Nested from Outer.java.
        classWriter.visitSource(aClass.getClassName().split("\\.")[0] + ".java", null);

        for (JavaType.Variable member : classType.getMembers()) {
            // Only the Private bit is tested, so public, protected and package-private fields are
            // all kept.
            if ((member.getFlagsBitMap() & Flag.Private.getBitMask()) == 0L) {
                writeField(member, classWriter);
            }
        }

        for (JavaType.Method method : classType.getMethods()) {
            // The same Private test applies to constructors in this list, which writeMethod names
            // <init>.
            if ((method.getFlagsBitMap() & Flag.Private.getBitMask()) == 0L) {
                writeMethod(method, classWriter);
            }
        }

        return classWriter.toByteArray();
    }

    /**
     * The signature is dropped when it equals the descriptor, since it would add nothing. The
     * constant-value argument is always null, so no ConstantValue attribute is written, even for
     * constants.
     */
    void writeField(JavaType.Variable member, ClassWriter classWriter) {
        String fieldTypeSignature = FieldTypeSignature.fromJavaType(member.getType()).toString();
        String fieldDescriptor = FieldDescriptor.fromJavaType(member.getType()).toString();
        if (fieldTypeSignature.equals(fieldDescriptor)) {
            fieldTypeSignature = null;
        }

        // The returned visitor is closed at once because no annotations or attributes are added to
        // the field.
        classWriter.visitField(writeAccess(member.getFlags()),
                member.getName(),
                fieldDescriptor,
                fieldTypeSignature,
                null)
                .visitEnd();
    }

    /**
     * Writes the method header only: name, descriptor, optional signature, thrown types, parameter
     * names and, for annotation elements, the default value. No code is emitted.
     */
    void writeMethod(JavaType.Method method, ClassWriter classWriter) {
        String descriptor = MethodDescriptor.fromJavaType(method).toString();
        String methodTypeSignature = MethodTypeSignature.fromJavaType(method).toString();

        // exceptions stays null for a method that throws nothing, so no Exceptions attribute is
        // written.
        List<JavaType> throwns = method.getThrownExceptions();
        String[] exceptions = null;
        if (!throwns.isEmpty()) {
            exceptions = new String[throwns.size()];
            for (int i = 0; i < throwns.size(); i++) {
               JavaType thrown = throwns.get(i);
               // A thrown type variable is replaced by its first bound, so E extends IOException
               // is recorded as IOException.
               if (thrown instanceof JavaType.GenericTypeVariable) {
                   thrown = ((JavaType.GenericTypeVariable) thrown).getBounds().get(0);
               }
               // requireNonNull makes a thrown type that is not fully qualified fail with
               // NullPointerException rather than writing a null name.
               exceptions[i] = ObjectType.fromJavaType(Objects.requireNonNull(TypeUtils.asFullyQualified(thrown))).getInternalName();
            }
        }

        // The signature is passed only when it differs from the descriptor.
        MethodVisitor methodVisitor = classWriter.visitMethod(
                writeAccess(method.getFlags()),
                method.isConstructor() ? "<init>" : method.getName(),
                descriptor,
                descriptor.equals(methodTypeSignature) ? null : methodTypeSignature,
                exceptions
        );

        // Each name becomes a MethodParameters entry with access 0, meaning no final, synthetic or
        // mandated bits.
        for (String parameterName : method.getParameterNames()) {
            methodVisitor.visitParameter(parameterName, 0);
        }

        // Each default string is written as a String constant. For String[] value() default {"a",
        // "b"}, both strings go into one array value.
        if (method.getDefaultValue() != null) {
            AnnotationVisitor av = methodVisitor.visitAnnotationDefault();
            // An array-typed element gets one array value that holds every element.
            AnnotationVisitor values = method.getReturnType() instanceof JavaType.Array ? av.visitArray(null) : av;
            for (String v : method.getDefaultValue()) {
                values.visit(null, v);
            }
            // Only the nested array visitor is closed here, and it must be closed before av, which
            // is closed next.
            if (values != av) {
                values.visitEnd();
            }
            av.visitEnd();
        }

        methodVisitor.visitEnd();
    }

    /**
     * ORs in one ASM bit per recognized flag, so flag order does not matter, and flags with no
     * case, such as Default, add nothing. Example: Public, Static and Final give 0x0001 | 0x0008 |
     * 0x0010 = 0x0019.
     */
    private int writeAccess(Collection<Flag> flags) {
        int access = 0;
        for (Flag flag : flags) {
            switch (flag) {
                case Public:
                    access |= Opcodes.ACC_PUBLIC;
                    break;
                case Private:
                    access |= Opcodes.ACC_PRIVATE;
                    break;
                case Protected:
                    access |= Opcodes.ACC_PROTECTED;
                    break;
                case Static:
                    access |= Opcodes.ACC_STATIC;
                    break;
                case Final:
                    access |= Opcodes.ACC_FINAL;
                    break;
                case Synchronized:
                    access |= Opcodes.ACC_SYNCHRONIZED;
                    break;
                case Volatile:
                    access |= Opcodes.ACC_VOLATILE;
                    break;
                case Transient:
                    access |= Opcodes.ACC_TRANSIENT;
                    break;
                case Native:
                    access |= Opcodes.ACC_NATIVE;
                    break;
                case Interface:
                    access |= Opcodes.ACC_INTERFACE;
                    break;
                case Abstract:
                    // An interface default method has a body, so it is not written as abstract.
                    if (!flags.contains(Flag.Default)) {
                        access |= Opcodes.ACC_ABSTRACT;
                    }
                    break;
                case Strictfp:
                    access |= Opcodes.ACC_STRICT;
                    break;
                case Varargs:
                    access |= Opcodes.ACC_VARARGS;
                    break;
            }
        }
        return access;
    }
}

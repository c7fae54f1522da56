/*
 * Checks that class files built by toABI from OpenRewrite type attribution can stand in for javac
 * output. Each test parses source with JavaParser, takes the first class of each compilation unit,
 * and writes or compares the toABI bytes. In the first test, javac must compile a user file
 * against the written files. In the second, their names, descriptors and generic signatures must
 * equal javac's for the same source. In the third, a class loader must load an interface and an
 * annotation with an array default.
 */
package io.moderne.compiled.internal;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.FieldVisitor;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.openrewrite.InMemoryExecutionContext;
import org.openrewrite.java.JavaParser;
import org.openrewrite.java.tree.J;
import org.openrewrite.java.tree.JavaType;

import javax.tools.ToolProvider;
import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import static org.assertj.core.api.Assertions.assertThat;

class JavaTypeClassWriterTest {

    @Test
    void userFileCompilesAgainstWrittenClassFiles(@TempDir Path dir) throws Exception {
        // The three sources cover wildcard bounds on a generic method, a generic interface method
        // with a throws clause, and a static nested class.
        List<J.ClassDeclaration> classes = JavaParser.fromJavaVersion().build().parse(new InMemoryExecutionContext(),
                "package p; public class Box<T> { public T value;" +
                " public Box(T value) {} public <R> Box<? super R> with(java.util.List<? extends R> rs) { return null; } }",
                "package p; public interface Mapper { <T> java.util.List<T> twice(T t) throws Exception; }",
                "package p; public class Outer { public static class Nested { public static int one() { return 1; } } }"
        ).map(cu -> ((J.CompilationUnit) cu).getClasses().get(0)).collect(Collectors.toList());
        // javac resolves p.Box on the classpath as p/Box.class, so the files must sit under a
        // directory named after the package.
        Files.createDirectories(dir.resolve("p"));
        JavaTypeClassWriter writer = new JavaTypeClassWriter();
        for (J.ClassDeclaration c : classes) {
            List<JavaType.FullyQualified> nested = c.getBody().getStatements().stream()
                    .filter(J.ClassDeclaration.class::isInstance)
                    .map(s -> ((J.ClassDeclaration) s).getType()).collect(Collectors.toList());
            Files.write(dir.resolve("p/" + c.getSimpleName() + ".class"),
                    writer.toABI(c.getType(), nested.toArray(new JavaType.FullyQualified[0])));
            for (JavaType.FullyQualified n : nested) {
                // For p.Outer.Nested, getClassName gives "Outer.Nested", which becomes
                // p/Outer$Nested.class, the binary-name file javac looks for.
                Files.write(dir.resolve("p/" + n.getClassName().replace('.', '$') + ".class"), writer.toABI(n));
            }
        }
        // Each statement leans on one written signature: a raw List from twice would give an
        // unchecked note, and an erased Object value would make the addition a type error.
        Path user = Files.writeString(dir.resolve("U.java"), "import p.*; import java.util.List;\n" +
                "class U {\n" +
                "    Integer f(Box<Integer> box, Mapper m, Outer.Nested n) throws Exception {\n" +
                "        Box<? super Integer> b = box.with(List.of(1));\n" +
                "        List<String> twice = m.twice(\"a\");\n" +
                "        return new Box<>(Outer.Nested.one()).value + twice.size();\n" +
                "    }\n" +
                "}\n");

        // Output and errors share one buffer, so any message at all, even a note, fails the check
        // below.
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        int rc = ToolProvider.getSystemJavaCompiler().run(null, err, err,
                "-cp", dir.toString(), "-d", dir.resolve("out").toString(), user.toString());
        assertThat(err.toString()).isEmpty();
        assertThat(rc).isZero();
    }

    @Test
    void signaturesAndDescriptorsMatchJavac(@TempDir Path dir) throws Exception {
        // In Pair, B erases through A to Number, so the field second has descriptor
        // Ljava/lang/Number; and signature TB;.
        Path pair = Files.writeString(dir.resolve("Pair.java"),
                "package p; public class Pair<A extends Number, B extends A> { public B second; }");
        // T[] erases to [Ljava/lang/Number; with signature [TT;, both for the field values and for
        // the parameter of setAll.
        Path holder = Files.writeString(dir.resolve("Holder.java"),
                "package p; public class Holder<T extends Number> { public T value; public T[] values; public void setAll(T[] ts) {} }");
        assertThat(ToolProvider.getSystemJavaCompiler().run(null, null, null,
                "-d", dir.toString(), pair.toString(), holder.toString())).isZero();

        List<J.ClassDeclaration> classes = JavaParser.fromJavaVersion().build().parse(new InMemoryExecutionContext(),
                Files.readString(pair), Files.readString(holder)
        ).map(cu -> ((J.CompilationUnit) cu).getClasses().get(0)).collect(Collectors.toList());
        for (J.ClassDeclaration c : classes) {
            // The javac side also lists the implicit public constructor, so the written class must
            // carry the same constructor entry for the two lists to be equal.
            assertThat(signatures(new JavaTypeClassWriter().toABI(c.getType())))
                    .isEqualTo(signatures(Files.readAllBytes(dir.resolve("p/" + c.getSimpleName() + ".class"))));
        }
    }

    @Test
    void interfaceAndAnnotationClassFilesLoad(@TempDir Path dir) throws Exception {
        List<J.ClassDeclaration> classes = JavaParser.fromJavaVersion().build().parse(new InMemoryExecutionContext(),
                "package p; public interface Shape { String name(); }",
                "package p; public @interface Tags { String[] value() default {\"a\", \"b\"}; }"
        ).map(cu -> ((J.CompilationUnit) cu).getClasses().get(0)).collect(Collectors.toList());
        Files.createDirectories(dir.resolve("p"));
        for (J.ClassDeclaration c : classes) {
            Files.write(dir.resolve("p/" + c.getSimpleName() + ".class"), new JavaTypeClassWriter().toABI(c.getType()));
        }

        // A null parent leaves only the bootstrap loader to delegate to, so p.Shape and p.Tags can
        // come only from the written files.
        try (URLClassLoader loader = new URLClassLoader(new URL[]{dir.toUri().toURL()}, null)) {
            assertThat(loader.loadClass("p.Shape").isInterface()).isTrue();
            assertThat(loader.loadClass("p.Tags").getMethod("value").getDefaultValue()).isEqualTo(new String[]{"a", "b"});
        }
    }

    /**
     * The class signature, then the name, descriptor and signature of each field and method.
     */
    private static List<String> signatures(byte[] classFile) {
        List<String> signatures = new ArrayList<>();
        new ClassReader(classFile).accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
                // name is the internal name, such as p/Pair. An absent signature is appended as
                // the text "null", so a class that is generic on only one side still differs.
                signatures.add(name + " " + signature);
            }

            @Override
            public FieldVisitor visitField(int access, String name, String descriptor, String signature, Object value) {
                signatures.add(name + " " + descriptor + " " + signature);
                return null;
            }

            @Override
            public MethodVisitor visitMethod(int access, String name, String descriptor, String signature, String[] exceptions) {
                signatures.add(name + descriptor + " " + signature);
                return null;
            }
        }, ClassReader.SKIP_CODE);
        // A null comparator sorts by natural String order, so the order of members in the class
        // file does not matter.
        signatures.sort(null);
        return signatures;
    }
}

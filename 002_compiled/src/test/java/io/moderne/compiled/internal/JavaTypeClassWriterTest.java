package io.moderne.compiled.internal;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.openrewrite.InMemoryExecutionContext;
import org.openrewrite.java.JavaParser;
import org.openrewrite.java.tree.J;
import org.openrewrite.java.tree.JavaType;

import javax.tools.ToolProvider;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import static org.assertj.core.api.Assertions.assertThat;

class JavaTypeClassWriterTest {

    @Test
    void userFileCompilesAgainstWrittenClassFiles(@TempDir Path dir) throws Exception {
        List<J.ClassDeclaration> classes = JavaParser.fromJavaVersion().build().parse(new InMemoryExecutionContext(),
                "package p; public class Box<T> { public T value;" +
                " public Box(T value) {} public <R> Box<? super R> with(java.util.List<? extends R> rs) { return null; } }",
                "package p; public interface Mapper { <T> java.util.List<T> twice(T t) throws Exception; }",
                "package p; public class Outer { public static class Nested { public static int one() { return 1; } } }"
        ).map(cu -> ((J.CompilationUnit) cu).getClasses().get(0)).collect(Collectors.toList());
        Files.createDirectories(dir.resolve("p"));
        JavaTypeClassWriter writer = new JavaTypeClassWriter();
        for (J.ClassDeclaration c : classes) {
            List<JavaType.FullyQualified> nested = c.getBody().getStatements().stream()
                    .filter(J.ClassDeclaration.class::isInstance)
                    .map(s -> ((J.ClassDeclaration) s).getType()).collect(Collectors.toList());
            Files.write(dir.resolve("p/" + c.getSimpleName() + ".class"),
                    writer.toABI(c.getType(), nested.toArray(new JavaType.FullyQualified[0])));
            for (JavaType.FullyQualified n : nested) {
                Files.write(dir.resolve("p/" + n.getClassName().replace('.', '$') + ".class"), writer.toABI(n));
            }
        }
        Path user = Files.writeString(dir.resolve("U.java"), "import p.*; import java.util.List;\n" +
                "class U {\n" +
                "    Integer f(Box<Integer> box, Mapper m, Outer.Nested n) throws Exception {\n" +
                "        Box<? super Integer> b = box.with(List.of(1));\n" +
                "        List<String> twice = m.twice(\"a\");\n" +
                "        return new Box<>(Outer.Nested.one()).value + twice.size();\n" +
                "    }\n" +
                "}\n");

        ByteArrayOutputStream err = new ByteArrayOutputStream();
        int rc = ToolProvider.getSystemJavaCompiler().run(null, err, err,
                "-cp", dir.toString(), "-d", dir.resolve("out").toString(), user.toString());
        assertThat(err.toString()).isEmpty();
        assertThat(rc).isZero();
    }
}

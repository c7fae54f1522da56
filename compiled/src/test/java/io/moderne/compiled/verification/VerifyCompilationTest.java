/*
 * Pairs a recipe that changes code with VerifyCompilation. A change that breaks compilation must
 * get a "Verification failed" marker naming the cause. A change that compiles must be left as
 * written, with the types it uses recorded in the ABITraces data table.
 */
package io.moderne.compiled.verification;

import io.moderne.compiled.table.ABITraces;
import org.junit.jupiter.api.Test;
import org.openrewrite.ExecutionContext;
import org.openrewrite.java.ChangeMethodName;
import org.openrewrite.java.JavaIsoVisitor;
import org.openrewrite.java.JavaParser;
import org.openrewrite.java.tree.J;
import org.openrewrite.test.RecipeSpec;
import org.openrewrite.test.RewriteTest;
import org.openrewrite.test.TypeValidation;

import java.nio.file.Path;

import static org.assertj.core.api.Assertions.assertThat;
import static org.openrewrite.java.Assertions.java;
import static org.openrewrite.test.RewriteTest.toRecipe;

class VerifyCompilationTest implements RewriteTest {

    @Override
    public void defaults(RecipeSpec spec) {
        // Type validation after the recipes is off because a broken, marked change can leave calls
        // without a resolved method type.
        spec.cycles(1).expectedCyclesThatMakeChanges(1).afterTypeValidationOptions(TypeValidation.none());
    }

    @Test
    void breakingChangeIsMarkedAndKeepsItsPath() {
        // Greeter is only on the parser classpath through dependsOn, so after the rename the call
        // names a method that Greeter lacks. The path check confirms that the marked source keeps
        // its src/main/java location.
        rewriteRun(
          spec -> spec.recipes(new ChangeMethodName("p.Greeter hello()", "hi", null, null), new VerifyCompilation(null))
            .parser(JavaParser.fromJavaVersion().dependsOn("package p; public class Greeter { public String hello() { return \"\"; } }")),
          java(
            """
              class A {
                  String f(p.Greeter g) {
                      return g.hello();
                  }
              }
              """,
            """
              class A {
                  String f(p.Greeter g) {
                      return /*~~(Verification failed: does not exist)~~>*/g.hi();
                  }
              }
              """,
            spec -> spec.path("src/main/java/A.java")
              .afterRecipe(cu -> assertThat(cu.getSourcePath()).isEqualTo(Path.of("src/main/java/A.java")))
          )
        );
    }

    @Test
    void unparsableChangeIsACompileError() {
        rewriteRun(
          spec -> spec.recipes(toRecipe(() -> new JavaIsoVisitor<>() {
              @Override
              public J.Literal visitLiteral(J.Literal literal, ExecutionContext ctx) {
                  // Every literal's source becomes "1 +", an expression with no right operand. The
                  // file no longer compiles, and the marker reports a compile error right after
                  // it.
                  return literal.withValueSource("1 +");
              }
          }), new VerifyCompilation(null)),
          java(
            """
              class A {
                  int x = 1;
              }
              """,
            """
              class A {
                  int x = 1 +/*~~(Verification failed: compile error)~~>*/;
              }
              """
          )
        );
    }

    @Test
    void compilingChangeIsLeftAsIsAndTracesEachWrittenTypeOnce() {
        // trim to strip still compiles, so A stays as renamed with no marker. The table must list
        // each of the five p types exactly once, with the nested class under its binary name
        // p.Outer$Nested, and A is not expected. The p types cover a generic field, a nested
        // class, a recursive bound, a thrown type variable and an inherited default method.
        rewriteRun(
          spec -> spec.recipes(new ChangeMethodName("java.lang.String trim()", "strip", null, null), new VerifyCompilation(true))
            .dataTable(ABITraces.Row.class, rows -> assertThat(rows).extracting(ABITraces.Row::getTypeInUse)
              .containsExactlyInAnyOrder("p.Outer", "p.Outer$Nested", "p.Box", "p.Printable", "p.Till")),
          java(
            """
              package p;
              public class Outer<T> {
                  public T value;
                  public static class Nested {
                      public int go() { return 1; }
                  }
              }
              """
          ),
          java(
            """
              package p;
              public class Box<T extends Comparable<T>> {
                  public T get() { return null; }
                  public <E extends Exception> String load(T t) throws E { return null; }
              }
              """
          ),
          java("package p; public interface Printable { default String receipt() { return \"\"; } }"),
          java("package p; public class Till implements Printable {}"),
          java(
            """
              import p.*;
              class A {
                  int f(Outer<String> o, Outer.Nested n, Box<String> box, Till till) {
                      String i = box.<RuntimeException>load("k");
                      return o.value.trim().length() + n.go() + box.get().length() + till.receipt().trim().length() + i.length();
                  }
              }
              """,
            """
              import p.*;
              class A {
                  int f(Outer<String> o, Outer.Nested n, Box<String> box, Till till) {
                      String i = box.<RuntimeException>load("k");
                      return o.value.strip().length() + n.go() + box.get().length() + till.receipt().strip().length() + i.length();
                  }
              }
              """
          )
        );
    }
}

/*
 * Runs ChangeListMethodAndVerify once over a class that calls List.add, and expects the call
 * renamed to plus and marked as a method that does not exist. Type validation after the recipe is
 * off because the renamed call has no matching method on List.
 */
package io.moderne.compiled.verification;

import org.junit.jupiter.api.Test;
import org.openrewrite.test.RewriteTest;
import org.openrewrite.test.TypeValidation;

import static org.openrewrite.java.Assertions.java;

class ChangeListMethodAndVerifyTest implements RewriteTest {

    @Test
    void renamedListAddIsMarkedAsMissing() {
        rewriteRun(
          spec -> spec.recipe(new ChangeListMethodAndVerify())
            .cycles(1).expectedCyclesThatMakeChanges(1).afterTypeValidationOptions(TypeValidation.none()),
          java(
            """
              import java.util.List;
              class A {
                  void f(List<String> l) {
                      l.add("x");
                  }
              }
              """,
            """
              import java.util.List;
              class A {
                  void f(List<String> l) {
                      /*~~(Verification failed: does not exist)~~>*/l.plus("x");
                  }
              }
              """
          )
        );
    }
}

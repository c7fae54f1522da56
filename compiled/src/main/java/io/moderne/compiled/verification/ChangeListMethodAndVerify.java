/*
 * Composite recipe that renames calls to java.util.List add to plus, then runs compile
 * verification with tracing on. The verification step is expected to report the renamed calls as
 * compile errors.
 */
package io.moderne.compiled.verification;

import org.openrewrite.Recipe;
import org.openrewrite.RecipeList;
import org.openrewrite.java.ChangeMethodName;

public class ChangeListMethodAndVerify extends Recipe {
    @Override
    public String getDisplayName() {
        return "Change `List#add` to `List#plus` and verify";
    }

    @Override
    public String getDescription() {
        return "We know this won't compile.";
    }

    @Override
    public void buildRecipeList(RecipeList builder) {
        builder.recipe(new ChangeMethodName("java.util.List add(..)", "plus",
                null, null))
                .recipe(new VerifyCompilation(true));
    }
}

/*
 * Runs the IndexSourceFiles recipe through OpenRewrite's RewriteTest harness, configured from YAML
 * as a project would configure it, then reads the written index directory and searches it. The
 * recipe runs during rewriteRun; each test then opens the shards, queries them in Zoekt syntax by
 * file name, and closes them.
 */
package io.moderne.trigrep.recipe;

import io.moderne.trigrep.query.QueryLanguage;
import io.moderne.trigrep.read.IndexData;
import io.moderne.trigrep.read.IndexReader;
import io.moderne.trigrep.search.FileMatch;
import io.moderne.trigrep.search.Searcher;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.openrewrite.test.RecipeSpec;
import org.openrewrite.test.RewriteTest;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.openrewrite.java.Assertions.java;
import static org.openrewrite.test.SourceSpecs.text;

class IndexSourceFilesTest implements RewriteTest {

    @TempDir
    Path indexDir;

    @Override
    public void defaults(RecipeSpec spec) {
        // named with its options from a rewrite.yml, as a user's project does
        spec.recipeFromYaml("""
                type: specs.openrewrite.org/v1beta/recipe
                name: com.example.IndexSources
                displayName: Index sources
                description: Writes a trigram index of the sources.
                recipeList:
                  - io.moderne.trigrep.recipe.IndexSourceFiles:
                      indexDirectory: %s
                      repositoryName: demo
                """.formatted(indexDir), "com.example.IndexSources");
    }

    @Test
    void indexWrittenByTheRecipeIsSearchable() throws IOException {
        // A Java class with a method, a field and a local variable, plus a YAML text file at
        // app.yml.
        rewriteRun(
                java("package p;\n\npublic class Greeter {\n    int count;\n    void greet() { int local = 1; }\n}\n"),
                text("greeting: hello", spec -> spec.path("app.yml")));

        List<IndexData> shards = IndexReader.openAll(indexDir);
        // The repository name comes from the recipe's repositoryName option.
        assertEquals("demo", shards.getFirst().repositoryName(0));
        Searcher searcher = Searcher.forShards(shards);
        assertEquals(List.of("app.yml"), files(searcher, "hello"));
        // The Java file's path follows its package, and it must carry method and field symbols.
        assertEquals(List.of("p/Greeter.java"), files(searcher, "select:symbol.method"));
        assertEquals(List.of("p/Greeter.java"), files(searcher, "select:symbol.field"));
        assertEquals(List.of("app.yml"), files(searcher, "lang:yaml"));
        // The shards are opened outside try-with-resources, so they are closed by hand here.
        for (IndexData shard : shards) {
            shard.close();
        }
    }

    @Test
    void symbolKindsAreTheSameUnderATurkishDefaultLocale() throws IOException {
        // Under tr-TR, lower-casing "I" gives a dotless i, so a locale-dependent kind name would
        // not match "interface"; the finally block restores the default so other tests are
        // unaffected.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.forLanguageTag("tr-TR"));
        try {
            rewriteRun(java("package p;\n\npublic interface Greeting {\n    String text();\n}\n"));
        } finally {
            Locale.setDefault(locale);
        }
        // The index is read after the locale is restored, so only indexing ran under tr-TR.
        List<IndexData> shards = IndexReader.openAll(indexDir);
        assertEquals(List.of("p/Greeting.java"), files(Searcher.forShards(shards), "select:symbol.interface"));
        for (IndexData shard : shards) {
            shard.close();
        }
    }

    /**
     * Returns bare file names, without the repository prefix.
     */
    private static List<String> files(Searcher searcher, String query) {
        return searcher.parseAndSearch(query, QueryLanguage.ZOEKT).getFiles().stream().map(FileMatch::getFileName).toList();
    }
}

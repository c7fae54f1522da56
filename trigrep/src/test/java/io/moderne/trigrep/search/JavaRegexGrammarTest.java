/*
 * Checks that RegexTrigramExtractor turns a Java regex into a TrigramQuery tree of trigrams that
 * any match must contain. Each result is rendered as text: a leaf becomes a bracketed trigram
 * list, And and Or nodes become parenthesized joins of their children, and any other node becomes
 * NONE, meaning no constraint.
 */
package io.moderne.trigrep.search;

import io.moderne.trigrep.internal.Ngram;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import static org.junit.jupiter.api.Assertions.assertEquals;

class JavaRegexGrammarTest {

    @Test
    void literalRunsBecomeTrigrams() {
        Map<String, String> expected = Map.ofEntries(
                Map.entry("hello\\s+world", "([hel, ell, llo] AND [wor, orl, rld])"),
                Map.entry("foo(bar|baz)", "([foo] AND ([bar] OR [baz]))"),
                Map.entry("[a-z]+Test", "[Tes, est]"),
                Map.entry("\\u0041\\x42C", "[ABC]"),
                Map.entry("\\.java$", "[.ja, jav, ava]"),
                Map.entry("\\Qa.bc\\E", "[a.b, .bc]"),
                Map.entry("a&&b", "[a&&, &&b]"),
                Map.entry("(?!foo)bar", "[bar]"),
                Map.entry("(abc)++def", "([abc] AND [def])"),
                Map.entry("(abc){2}def", "([abc] AND [def])"),
                Map.entry("(abc)*+def", "[def]"),
                Map.entry("(abc)??def", "[def]"),
                Map.entry("(abc){0,2}def", "[def]"),
                Map.entry("a{2,3}", "NONE"));
        // The regex is passed as the assertion message so a failure names it.
        expected.forEach((regex, trigrams) ->
                assertEquals(trigrams, render(RegexTrigramExtractor.extract(regex)), regex));
    }

    @Test
    void validRegexesAreParsedToTheEnd() {
        // Each construct stands between two literal runs, which come out apart only when the
        // construct is parsed as one non-literal atom
        for (String construct : List.of("[a-z&&[^bc]]", "[]a-]", "[\\Q]\\E]", "\\p{javaLowerCase}",
                "\\pL", "(?<n>x)\\k<n>", "(?i)", "(?i-s:x)", "(?<!x)", "(?<=x)", "(?>x)", "\\0101",
                "\\cA", "\\x{1F600}", "\\N{SPACE}", "x{2,}+", "x??", "\\12", "\\R", ".")) {
            // For example "abc[]a-]xyz": if "]" were taken to end the class early, "a-]" would
            // join a literal run and the result would differ.
            String regex = "abc" + construct + "xyz";
            assertEquals("([abc] AND [xyz])", render(RegexTrigramExtractor.extract(regex)), regex);
        }
    }

    @Test
    void brokenRegexPlacesNoConstraint() {
        // An unterminated named group returns NONE instead of throwing, so a broken regex places
        // no trigram constraint.
        assertEquals("NONE", render(RegexTrigramExtractor.extract("abcdef(?<")));
    }

    private static String render(TrigramQuery query) {
        if (query instanceof TrigramQuery.Leaf leaf) {
            StringJoiner grams = new StringJoiner(", ", "[", "]");
            // Ngram.toString turns each trigram back into its three characters.
            leaf.trigrams.forEach(t -> grams.add(Ngram.toString(t)));
            return grams.toString();
        }
        if (query instanceof TrigramQuery.And and) {
            return join(and.children, " AND ");
        }
        // Anything that is not a leaf, And or Or renders as NONE.
        return query instanceof TrigramQuery.Or or ? join(or.children, " OR ") : "NONE";
    }

    private static String join(List<TrigramQuery> children, String operator) {
        StringJoiner joined = new StringJoiner(operator, "(", ")");
        children.forEach(child -> joined.add(render(child)));
        return joined.toString();
    }
}

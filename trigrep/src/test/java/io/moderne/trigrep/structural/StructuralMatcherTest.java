/*
 * Parses comby-style patterns with CombyPatternParser and runs StructuralMatcher over plain text,
 * covering balanced holes, holes with constraints, ellipses, line anchors and malformed patterns.
 * The matches helper cuts each match out of the text by its start position and length, in the
 * order the matcher returns them.
 */
package io.moderne.trigrep.structural;

import io.moderne.trigrep.query.QueryParseException;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class StructuralMatcherTest {

    private static List<String> matches(String pattern, String text) {
        return new StructuralMatcher().match(CombyPatternParser.parse(pattern), text).stream()
                .map(m -> text.substring(m.getStartPosition(), m.getStartPosition() + m.length()))
                .toList();
    }

    @Test
    void holesMatchBalancedText() {
        // The hole spans the nested parentheses and ignores the ")" inside the string literal,
        // while the empty "foo()" is not matched.
        assertEquals(List.of("foo(a, bar(b))", "foo(\")\")"), matches("foo(:[x])", "foo(a, bar(b)) + foo() + foo(\")\")"));
        // A hole name used twice must bind the same text both times, so "y == z" is rejected.
        assertEquals(List.of("x == x", "f(1) == f(1)"), matches(":[a] == :[a]", "x == x; y == z; f(1) == f(1)"));
        // A backslash makes the hole syntax literal.
        assertEquals(List.of(":[x] "), matches("\\:[x] ", ":[x] y"));
        // Whitespace runs differ only while the literals' trigrams (" { ") are in the text.
        String ifs = "if (a) { b(); }\nif (x > 0) {\n  y();\n}";
        assertEquals(List.of("if (a) { b(); }", "if (x > 0) {\n  y();\n}"), matches("if (:[c]) { :[b] }", ifs));
        assertEquals(List.of(), matches("if (:[c]) { :[b] }", "if (x > 0) {\n  y();\n}"));
    }

    @Test
    void constrainedHoles() {
        // "12" and "40" match the digit regex, but the 3 in b3 does not.
        assertEquals(List.of("12", "40"), matches(":[x~\\d+]", "a = 12 + b3; c[40]"));
        // The id kind matches identifiers "int" and "x", not the number 5.
        assertEquals(List.of("int", "x"), matches(":[x:id]", "int x = 5;"));
        assertEquals(List.of("foo(bar)"), matches("foo(:[n:!null])", "foo(null); foo(bar)"));
        // The e kind with a negated regex rejects the expression containing null.
        assertEquals(List.of("log(a.b())"), matches("log(:[x:e:!~null])", "log(a == null) log(a.b())"));
        // The optional form also matches an empty argument, but "a, b" is not one expression.
        assertEquals(List.of("f()", "f(a)"), matches("f(:[x:e?])", "f() f(a) f(a, b)"));
        // 5 and -1 lie in the range -1..10; 50 does not.
        assertEquals(List.of("set(5)", "set(-1)"), matches("set(:[n:-1..10])", "set(5); set(50); set(-1)"));
        // The kind alternation accepts an identifier or a block, so "a+b" matches neither.
        assertEquals(List.of("return a;", "return {b};"), matches("return :[x:id|block];", "return a; return {b}; return a+b;"));
        // The stmt kind takes one statement, counting a nested if as one, and rejects two
        // statements in a row.
        assertEquals(List.of("{ a(); }", "{ if (x) { y(); } }"), matches("{ :[s:stmt] }", "{ a(); } { a(); b(); } { if (x) { y(); } }"));
    }

    @Test
    void ellipsisAndLineAnchors() {
        // The ellipsis spans any text between a and b, including a newline inside parentheses.
        assertEquals(List.of("a x b", "a (y\n) b"), matches("a ... b", "a x b; a (y\n) b"));
        // The caret anchors at line start, so the indented "import c;" is skipped.
        assertEquals(List.of("import a.b;", "import d;"), matches("^import :[p];", "import a.b;\n  import c;\nimport d;"));
        // The dollar anchors at line end, so "b;" followed by " c" is skipped.
        assertEquals(List.of("a;", "d;"), matches(":[v];$", "a;\nb; c\nd;"));
    }

    @Test
    void rejectsMalformedPatterns() {
        // The bad inputs are a numeric hole name, an unclosed hole, a negation with nothing after
        // it, and an empty pattern.
        for (String bad : new String[]{"foo(:[1])", "a :[x", ":[x:!]", ""}) {
            assertThrows(QueryParseException.class, () -> CombyPatternParser.parse(bad), bad);
        }
    }
}

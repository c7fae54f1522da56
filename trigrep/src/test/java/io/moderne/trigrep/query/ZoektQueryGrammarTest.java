/*
 * Checks QueryParser, the Zoekt grammar, against hand-built query trees by equality, covering
 * operators, quoting, regex literals, field names in any case and malformed input.
 */
package io.moderne.trigrep.query;

import io.moderne.trigrep.structural.StructuralPattern;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class ZoektQueryGrammarTest {

    @Test
    void booleanOperatorsAndGrouping() {
        // Adjacent words with no operator are joined by And.
        assertEquals(new And(List.of(Substring.of("foo"), Substring.of("bar"))), QueryParser.parse("foo bar"));
        // "b" is a field name standing alone: still a plain word
        Or aOrB = new Or(List.of(Substring.of("a"), Substring.of("b")));
        assertEquals(aOrB, QueryParser.parse("a OR b"));
        assertEquals(aOrB, QueryParser.parse("a|b"));
        assertEquals(new And(List.of(aOrB, Substring.of("c"))), QueryParser.parse("(a OR b) c"));
        // A leading minus and the NOT keyword both produce Not around the term that follows.
        assertEquals(new And(List.of(new Not(File.of("test")), new Not(Substring.of("foo")))),
                QueryParser.parse("-file:test NOT foo"));
    }

    @Test
    void literalsAndRegex() {
        assertEquals(Substring.of("quoted \" str"), QueryParser.parse("\"quoted \\\" str\""));
        assertEquals("re/gex", ((Regexp) QueryParser.parse("/re\\/gex/")).getPattern().pattern());
        assertEquals(new And(List.of(Substring.of("file"), Substring.of("http://example.com"),
                        Substring.of("path/to/Foo.java"), Substring.of("TODO:"))),
                QueryParser.parse("file http://example.com path/to/Foo.java TODO:"));
    }

    @Test
    void fieldsInAnyCase() {
        assertEquals(new And(List.of(File.of("src/"), Language.of("java"), Symbol.of("Foo"))),
                QueryParser.parse("FILE:src/ Lang:java sym:Foo"));
        // The f alias with a slash-delimited value gives a regex file filter, not a substring one.
        assertEquals(File.regex("\\.java$"), QueryParser.parse("f:/\\.java$/"));
        assertEquals(CountLimit.of(Symbol.ofKind("", "class"), 10), QueryParser.parse("count:10 select:symbol.class"));
        assertInstanceOf(StructuralPattern.class, QueryParser.parse("struct:\"foo(:[x])\""));
    }

    @Test
    void rejectsMalformedQueries() {
        for (String bad : new String[]{"(a OR b", "a)", "\"unterminated", "a OR", "lang:"}) {
            assertThrows(QueryParseException.class, () -> QueryParser.parse(bad), bad);
        }
    }
}

/*
 * Checks that SourcegraphQueryParser turns query strings into the expected query trees, compared
 * by equality with And, Or, Not, Substring and field nodes built by hand. The parse helper keeps
 * only the query from the ParseResult, so each test that needs warnings calls the parser directly.
 */
package io.moderne.trigrep.query;

import io.moderne.trigrep.structural.StructuralPattern;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class SourcegraphQueryGrammarTest {

    private static Query parse(String query) {
        return SourcegraphQueryParser.parse(query).getQuery();
    }

    @Test
    void booleanOperatorsAndGrouping() {
        Or aOrB = new Or(List.of(Substring.of("a"), Substring.of("b")));
        assertEquals(aOrB, parse("a | b"));
        // Operators are accepted in any case, and NOT binds to the single term after it, giving
        // And(Or(a, b), Not(c)).
        assertEquals(new And(List.of(aOrB, new Not(Substring.of("c")))), parse("(a OR b) and NOT c"));
        // A leading minus negates the field term that follows it, while the bare word stays a
        // separate conjunct.
        assertEquals(new And(List.of(new Not(File.of("test")), Substring.of("foo"))), parse("-file:test foo"));
        // An explicit 'and' ends a phrase of bare words in standard search
        assertEquals(new And(List.of(Substring.of("foo bar"), Substring.of("baz"))),
                parse("patterntype:standard foo bar and baz"));
    }

    @Test
    void literalsAndRegex() {
        assertEquals(Substring.of("quoted \" str"), parse("\"quoted \\\" str\""));
        assertEquals("re/gex", ((Regexp) parse("/re\\/gex/")).getPattern().pattern());
        // Without patterntype:standard, each bare word becomes its own Substring, and text such as
        // "http:" with a scheme is not taken as a field.
        assertEquals(new And(List.of(Substring.of("path"), Substring.of("http://example.com"),
                        Substring.of("Server.java"), Substring.of("path/to/Foo.java"))),
                parse("path http://example.com Server.java path/to/Foo.java"));
    }

    @Test
    void fieldsInAnyCaseAndPredicates() {
        // PATH and L are accepted as file and lang, in upper case as well.
        assertEquals(new And(List.of(File.of("src/"), Language.of("java"), Symbol.of("Foo"))),
                parse("PATH:src/ L:java sym:Foo"));
        assertEquals(Extends.regex("Foo.*"), parse("extends:/Foo.*/"));
        // count and select combine into one CountLimit around a symbol-kind query with an empty
        // name.
        assertEquals(CountLimit.of(Symbol.ofKind("", "class"), 10), parse("count:10 select:symbol.class"));
        assertInstanceOf(StructuralPattern.class, parse("struct:\"foo(:[x])\""));

        ParseResult predicate = SourcegraphQueryParser.parse("repo:has.file(path:pom.xml) foo");
        assertEquals(Substring.of("foo"), predicate.getQuery());
        // The unsupported repo predicate is dropped from the query and reported as a warning,
        // leaving only "foo".
        assertEquals(List.of("repo:has.file(path:pom.xml) predicate is not supported; ignoring"), predicate.getWarnings());
    }

    @Test
    void rejectsMalformedQueries() {
        for (String bad : new String[]{"(a or b", "a)", "\"unterminated", "foo and", "lang:"}) {
            // The bad string is the assertion message, so a failure names the input that parsed.
            assertThrows(QueryParseException.class, () -> SourcegraphQueryParser.parse(bad), bad);
        }
    }
}

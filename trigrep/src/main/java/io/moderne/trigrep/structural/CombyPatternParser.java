package io.moderne.trigrep.structural;

import io.moderne.trigrep.query.QueryParseException;
import io.moderne.trigrep.query.parser.CombyPatternLexer;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;

/**
 * Parser for Comby structural patterns.
 *
 * <p>Uses ANTLR-generated lexer and parser to parse patterns like:
 * <pre>
 * if(:[cond]) :[body]
 * while(:[expr:e]) :[body]
 * foo(:[_], :[arg~.*test.*])
 * </pre>
 *
 * @see io.moderne.trigrep.query.QueryParseException
 */
public final class CombyPatternParser {

    /**
     * Only the static parse method is meant to be used, so instances are not created.
     */
    private CombyPatternParser() {
    }

    /**
     * Parse a Comby pattern string into a StructuralPattern.
     *
     * @param pattern The Comby pattern string
     * @return Parsed pattern with elements
     * @throws QueryParseException if the pattern is null or empty
     */
    public static StructuralPattern parse(String pattern) {
        // Only null and "" are rejected here. A whitespace-only pattern still goes to ANTLR.
        if (pattern == null || pattern.isEmpty()) {
            throw new QueryParseException("Empty pattern");
        }

        // Create ANTLR input stream and lexer
        CharStream input = CharStreams.fromString(pattern);
        CombyPatternLexer lexer = new CombyPatternLexer(input);
        CommonTokenStream tokens = new CommonTokenStream(lexer);
        io.moderne.trigrep.query.parser.CombyPatternParser parser = new io.moderne.trigrep.query.parser.CombyPatternParser(tokens);

        // Replace the default error listeners; parser errors go to CombyPatternErrorListener
        lexer.removeErrorListeners();
        parser.removeErrorListeners();
        parser.addErrorListener(new CombyPatternErrorListener());

        // Parse the pattern
        io.moderne.trigrep.query.parser.CombyPatternParser.PatternContext tree = parser.pattern();

        // Build StructuralPattern from parse tree
        return new CombyPatternBuilder(pattern).build(tree);
    }
}

package io.moderne.trigrep.v3.shard.structural;

import io.moderne.trigrep.query.QueryParseException;
import io.moderne.trigrep.query.parser.CombyPatternLexer;
import io.moderne.trigrep.query.parser.CombyPatternParser;
import io.moderne.trigrep.structural.CombyPatternBuilder;
import io.moderne.trigrep.structural.CombyPatternErrorListener;
import io.moderne.trigrep.structural.StructuralPattern;

import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;

/**
 * Parser for structural search patterns using ANTLR-generated CombyPatternParser.
 */
public final class StructuralPatternParser {

    private StructuralPatternParser() {
    }

    /**
     * Parse a pattern string into a StructuralPattern.
     *
     * @param pattern the search pattern with holes like :[name]
     * @return compiled StructuralPattern
     * @throws QueryParseException if pattern is empty or invalid
     */
    public static StructuralPattern parse(String pattern) {
        // Null and empty input are both rejected here, before any lexer or parser is built for
        // them.
        if (pattern == null || pattern.isEmpty()) {
            throw new QueryParseException("Empty pattern");
        }

        // Parse with ANTLR
        CombyPatternLexer lexer = new CombyPatternLexer(CharStreams.fromString(pattern));
        CommonTokenStream tokens = new CommonTokenStream(lexer);
        CombyPatternParser parser = new CombyPatternParser(tokens);

        // Add error listener
        lexer.removeErrorListeners();
        // This removes ANTLR's default console listeners so nothing is printed to stderr. Only the
        // parser gets CombyPatternErrorListener.
        parser.removeErrorListeners();
        parser.addErrorListener(new CombyPatternErrorListener());

        // Parse to AST
        CombyPatternParser.PatternContext tree = parser.pattern();

        // Build the pattern from the parse tree
        return new CombyPatternBuilder(pattern).build(tree);
    }
}

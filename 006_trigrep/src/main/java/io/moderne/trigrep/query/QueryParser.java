package io.moderne.trigrep.query;

import io.moderne.trigrep.query.parser.ZoektQueryLexer;
import io.moderne.trigrep.query.parser.ZoektQueryParser;

import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;

/**
 * Parser for Zoekt query syntax.
 */
public final class QueryParser {

    private QueryParser() {
        // Utility class
    }

    /**
     * Parses a Zoekt query string into a Query AST.
     *
     * @param queryString The query string to parse
     * @return The parsed Query
     * @throws QueryParseException if the query is invalid
     */
    public static Query parse(String queryString) {
        // Blank input is rejected before lexing, so the builder never sees an empty tree.
        if (queryString == null || queryString.trim().isEmpty()) {
            throw new QueryParseException("Empty query");
        }

        // Check for unquoted Comby holes
        if (SourcegraphQueryParser.containsUnquotedCombyHole(queryString)) {
            throw new QueryParseException(
                    "Structural patterns must use the struct: prefix. " +
                    "For example: struct:\"" + queryString + "\""
            );
        }

        ZoektQueryLexer lexer = new ZoektQueryLexer(CharStreams.fromString(queryString));
        CommonTokenStream tokens = new CommonTokenStream(lexer);
        ZoektQueryParser parser = new ZoektQueryParser(tokens);

        // Remove default error listeners and add ours
        lexer.removeErrorListeners();
        parser.removeErrorListeners();

        // Stash the original query on the error listener so detectHint() can inspect it.
        parser.addErrorListener(new QueryErrorListener(queryString));

        ZoektQueryParser.QueryContext tree = parser.query();

        // Build the Query AST
        QueryBuilder builder = new QueryBuilder();
        return builder.visit(tree);
    }

    /**
     * Creates a simple literal substring query.
     *
     * @param pattern The pattern to search for
     * @return A substring query
     */
    public static Query literal(String pattern) {
        return Substring.of(pattern);
    }

    /**
     * Creates a case-insensitive literal query.
     *
     * @param pattern The pattern to search for
     * @return A case-insensitive substring query
     */
    public static Query literalCaseInsensitive(String pattern) {
        return Substring.caseInsensitive(pattern);
    }

    /**
     * Creates a regex query.
     *
     * @param pattern The regex pattern
     * @return A regexp query
     */
    public static Query regex(String pattern) {
        return Regexp.of(pattern);
    }
}

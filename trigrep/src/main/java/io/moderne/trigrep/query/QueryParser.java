package io.moderne.trigrep.query;

import io.moderne.trigrep.query.parser.ZoektQueryLexer;
import io.moderne.trigrep.query.parser.ZoektQueryParser;

import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;

/**
 * Parser for zoekt-style query strings.
 */
public final class QueryParser {

    private QueryParser() {
    }

    /**
     * Parse a zoekt-style query string.
     *
     * @param queryString The query string to parse
     * @return The parsed Query AST
     * @throws QueryParseException if the query is malformed
     */
    public static Query parse(String queryString) {
        // Null and blank input are rejected before any other check.
        if (queryString == null || queryString.trim().isEmpty()) {
            throw new QueryParseException("Empty query");
        }

        // Reject `/regex` queries with no closing slash up front.
        QueryErrorListener.checkUnterminatedRegex(queryString);

        // Reject comby-style `:[...]` holes outside a struct: prefix before handing
        // the string to the query grammar.
        if (SourcegraphQueryParser.containsUnquotedCombyHole(queryString)) {
            // The query is embedded verbatim; quotes inside it are not escaped in the suggestion.
            throw new QueryParseException(
                    "Structural patterns must use the struct: prefix. For example: struct:\"" + queryString + "\"");
        }

        ZoektQueryLexer lexer = new ZoektQueryLexer(CharStreams.fromString(queryString));
        CommonTokenStream tokens = new CommonTokenStream(lexer);
        ZoektQueryParser parser = new ZoektQueryParser(tokens);

        // Add error listener
        lexer.removeErrorListeners();
        // The lexer gets no listener back, so lexer errors are not reported; only parser errors
        // reach QueryErrorListener, which throws.
        parser.removeErrorListeners();
        parser.addErrorListener(new QueryErrorListener());

        ZoektQueryParser.QueryContext tree = parser.query();
        // A fresh builder per parse is required because it keeps per-query flag state.
        QueryBuilder builder = new QueryBuilder();
        return builder.visit(tree);
    }

    /**
     * Create a literal (substring) query.
     */
    public static Query literal(String pattern) {
        // These helpers skip parsing entirely: the pattern is used verbatim and always
        // case-sensitive for literal and regex.
        return Substring.of(pattern);
    }

    /**
     * Create a case-insensitive literal query.
     */
    public static Query literalCaseInsensitive(String pattern) {
        return Substring.caseInsensitive(pattern);
    }

    /**
     * Create a regex query.
     */
    public static Query regex(String pattern) {
        return Regexp.of(pattern);
    }
}

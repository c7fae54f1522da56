package io.moderne.trigrep.query;

import io.moderne.trigrep.query.parser.SourcegraphQueryLexer;

import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;

/**
 * Parser for Sourcegraph query syntax. Main entry point for query parsing.
 */
public final class SourcegraphQueryParser {

    private SourcegraphQueryParser() {
    }

    /**
     * Parse a Sourcegraph search query string into a Query object.
     *
     * @param queryString The query string to parse
     * @return Parse result containing the query and any warnings
     * @throws QueryParseException If the query cannot be parsed
     */
    public static ParseResult parse(String queryString) {
        // Blank input is rejected here, before any lexing.
        if (queryString == null || queryString.trim().isEmpty()) {
            throw new QueryParseException("Empty query");
        }

        // Check for unquoted Comby structural syntax
        if (containsUnquotedCombyHole(queryString)) {
            // This runs on the raw string, so "foo:[x]" is rejected before ANTLR sees it.
            throw new QueryParseException("Structural patterns must use the struct: prefix. " +
                    "For example: struct:\"" + queryString + "\"");
        }

        SourcegraphQueryLexer lexer = new SourcegraphQueryLexer(CharStreams.fromString(queryString));
        CommonTokenStream tokens = new CommonTokenStream(lexer);
        io.moderne.trigrep.query.parser.SourcegraphQueryParser parser =
                new io.moderne.trigrep.query.parser.SourcegraphQueryParser(tokens);

        // Remove default error listeners and add our custom one
        lexer.removeErrorListeners();
        parser.removeErrorListeners();
        parser.addErrorListener(new QueryErrorListener(queryString));

        // Parse the query
        io.moderne.trigrep.query.parser.SourcegraphQueryParser.QueryContext tree = parser.query();

        // Build Query from parse tree (may collect warnings during visiting)
        SourcegraphQueryBuilder builder = new SourcegraphQueryBuilder();
        // Each call needs a fresh builder because it holds flag state and warnings. Reusing one
        // would carry flags from one query into the next.
        Query query = builder.visit(tree);

        return ParseResult.withWarnings(query, builder.getWarnings());
    }

    /**
     * Check if the query contains unquoted Comby structural syntax (:[...]).
     * Quoted structural patterns (struct:"...:[...]") are allowed.
     */
    static boolean containsUnquotedCombyHole(String query) {
        boolean inQuotes = false;
        // The loop stops one character early because it reads the character after ':'.
        for (int i = 0; i < query.length() - 1; i++) {
            char c = query.charAt(i);
            // Inside quotes a backslash skips the next character, so \" does not end the quoted
            // section. Outside quotes a backslash has no special meaning.
            if (c == '\\' && inQuotes) {
                i++; // Skip next char (escaped)
            } else if (c == '"') {
                // An unmatched quote leaves the rest of the string treated as quoted. For example,
                // "a :[x] passes the check.
                inQuotes = !inQuotes;
            } else if (!inQuotes && c == ':' && query.charAt(i + 1) == '[') {
                return true;
            }
        }
        return false;
    }
}

package io.moderne.trigrep.query;

import io.moderne.trigrep.query.parser.SourcegraphQueryLexer;

import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;

/**
 * Parser that converts Sourcegraph query language strings into Query objects
 * using the ANTLR-generated Sourcegraph query parser.
 *
 * <p>The Sourcegraph query language includes prefixed filters ({@code file:},
 * {@code lang:}, etc.), boolean operators, regex literals, and quoted strings.
 */
public final class SourcegraphQueryParser {

    private SourcegraphQueryParser() {
    }

    /**
     * Parse a Sourcegraph query string into a Query object tree.
     *
     * @param queryString the query string to parse (e.g. {@code file:src/ handleRequest lang:java})
     * @return a ParseResult wrapping the Query and any warnings about ignored predicates
     * @throws QueryParseException if the query string is empty, has syntax errors, or contains
     *                             a Comby-style {@code :[hole]} outside a quoted or regex literal
     */
    public static ParseResult parse(String queryString) {
        // Null and whitespace-only strings are rejected before any lexing.
        if (queryString == null || queryString.trim().isEmpty()) {
            throw new QueryParseException("Empty query");
        }

        // An unterminated /regex/ (e.g. /closeMulti) never lexes to a REGEX token, so the parse
        // would fail far from the real cause. Catch the missing closing slash up front with a
        // precise message before handing the string to the parser.
        QueryErrorListener.checkUnterminatedRegex(queryString);

        // Reject Comby-style `:[name]` holes outside a quoted `struct:"…"` value, pointing the
        // user at `struct:`. Checked on the raw string before ANTLR lexing.
        if (containsUnquotedCombyHole(queryString)) {
            throw new QueryParseException("Structural patterns must use the struct: prefix. For example: struct:\""
                    + queryString + "\"");
        }

        SourcegraphQueryLexer lexer = new SourcegraphQueryLexer(CharStreams.fromString(queryString));
        CommonTokenStream tokens = new CommonTokenStream(lexer);
        io.moderne.trigrep.query.parser.SourcegraphQueryParser parser =
                new io.moderne.trigrep.query.parser.SourcegraphQueryParser(tokens);

        // Replace default error listeners with our own that throw QueryParseException
        lexer.removeErrorListeners();
        // Removing the default listeners stops ANTLR's console listener from printing syntax
        // errors to stderr.
        parser.removeErrorListeners();
        parser.addErrorListener(new QueryErrorListener());

        io.moderne.trigrep.query.parser.SourcegraphQueryParser.QueryContext tree = parser.query();
        // A fresh builder is needed per parse, because it keeps flags and warnings in fields.
        SourcegraphQueryBuilder builder = new SourcegraphQueryBuilder();
        Query query = builder.visit(tree);
        return ParseResult.withWarnings(query, builder.getWarnings());
    }

    /**
     * True when the raw query contains a Comby-style {@code :[name]} structural hole that is NOT
     * inside a double-quoted or {@code /…/} regex string (holes inside a {@code struct:"…"} value,
     * which is quoted, are the structural form and must not be rejected). Scans with a small
     * quote/slash state machine so a hole sitting after the closing {@code "} of a quoted struct
     * value is not masked. Escapes ({@code \"}, {@code \/}) are honoured inside a literal so an
     * escaped quote/slash does not terminate it.
     */
    static boolean containsUnquotedCombyHole(String query) {
        boolean inQuotes = false;
        boolean inRegex = false;
        char prev = ' ';
        // The loop stops one short of the end so that charAt(i + 1) stays in range. A trailing ':'
        // can never start a hole.
        for (int i = 0; i < query.length() - 1; i++) {
            char c = query.charAt(i);
            if (c == '\\' && (inQuotes || inRegex)) {
                i++; // skip the escaped character
                // After an escape, prev is set to a non-separator so that a following '/' cannot
                // open a regex.
                prev = 'x';
                continue;
            }
            // A quote inside a regex does not toggle quote state.
            if (c == '"' && !inRegex) {
                inQuotes = !inQuotes;
            } else if (c == '/' && !inQuotes
                    && (inRegex || prev == ' ' || prev == '\t' || prev == '(' || prev == ':')) {
                inRegex = !inRegex;
            } else if (!inQuotes && !inRegex && c == ':' && query.charAt(i + 1) == '[') {
                return true;
            }
            prev = c;
        }
        return false;
    }
}

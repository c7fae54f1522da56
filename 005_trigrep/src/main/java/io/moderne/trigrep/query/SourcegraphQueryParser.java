package io.moderne.trigrep.query;

import io.moderne.trigrep.query.parser.SourcegraphQueryLexer;

import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;

/**
 * Parser for Sourcegraph query syntax.
 *
 * <p>Parses queries like {@code repo:foo file:\.java$ HttpClient} into
 * a Query AST that can be executed by the trigrep engine.
 *
 * <h2>Supported Filters</h2>
 * <ul>
 *   <li>{@code repo:} - Filter by repository</li>
 *   <li>{@code file:} / {@code f:} / {@code path:} - Filter by file path</li>
 *   <li>{@code lang:} / {@code language:} / {@code l:} - Filter by language</li>
 *   <li>{@code branch:} / {@code b:} - Filter by branch</li>
 *   <li>{@code sym:} / {@code symbol:} - Search symbols (classes, methods)</li>
 *   <li>{@code case:yes} / {@code case:no} - Toggle case sensitivity</li>
 *   <li>{@code type:path} - Match only against file names</li>
 *   <li>{@code count:N} - Limit results</li>
 *   <li>{@code visibility:} - Filter by visibility</li>
 *   <li>{@code static:} / {@code final:} / {@code abstract:} - Filter by modifiers (yes/no)</li>
 *   <li>{@code extends:} / {@code implements:} - Filter by inheritance</li>
 *   <li>{@code returns:} / {@code throws:} - Filter by return/throws type</li>
 *   <li>{@code select:symbol.<kind>} - Filter by symbol kind</li>
 *   <li>{@code struct:} / {@code structural:} - Comby-style structural search</li>
 * </ul>
 *
 * <h2>Boolean Operators</h2>
 * <ul>
 *   <li>{@code and}, {@code or} - combine terms</li>
 *   <li>{@code not} - negation</li>
 *   <li>{@code (...)} - grouping</li>
 * </ul>
 */
public final class SourcegraphQueryParser {

    private SourcegraphQueryParser() {
    }

    /**
     * Parse a Sourcegraph query string into a Query AST with diagnostics.
     *
     * @param queryString the Sourcegraph query string
     * @return a ParseResult containing the Query and any warnings
     * @throws QueryParseException if the query is empty or has syntax errors
     */
    public static ParseResult parse(String queryString) {
        if (queryString == null || queryString.trim().isEmpty()) {
            throw new QueryParseException("Empty query");
        }

        // Validate structural search: [...] must be used with struct: prefix
        if (containsUnquotedCombyHole(queryString)) {
            throw new QueryParseException(
                    "Structural patterns must use the struct: prefix. " +
                            "For example: struct:\"" + queryString + "\"");
        }

        SourcegraphQueryLexer lexer = new SourcegraphQueryLexer(CharStreams.fromString(queryString));
        CommonTokenStream tokens = new CommonTokenStream(lexer);
        io.moderne.trigrep.query.parser.SourcegraphQueryParser parser =
                new io.moderne.trigrep.query.parser.SourcegraphQueryParser(tokens);

        // Set up error handling
        lexer.removeErrorListeners();
        parser.removeErrorListeners();
        parser.addErrorListener(new QueryErrorListener());

        io.moderne.trigrep.query.parser.SourcegraphQueryParser.QueryContext tree = parser.query();

        // A new builder is used for every parse because it keeps state between terms.
        SourcegraphQueryBuilder builder = new SourcegraphQueryBuilder();
        Query query = builder.visit(tree);

        return ParseResult.withWarnings(query, builder.getWarnings());
    }

    /**
     * Detects whether an unquoted {@code :[} appears, which starts a Comby hole.
     * Such holes only work with {@code struct:}.
     */
    static boolean containsUnquotedCombyHole(String query) {
        boolean inQuotes = false;
        // The loop stops one character early so that charAt(i + 1) stays in range.
        for (int i = 0; i < query.length() - 1; i++) {
            char c = query.charAt(i);
            // Backslash escapes count only inside quotes. An unclosed quote hides the rest of the
            // query from this check.
            if (c == '\\' && inQuotes) {
                // skip escaped character inside quotes
                i++;
            } else if (c == '"') {
                inQuotes = !inQuotes;
            } else if (!inQuotes && c == ':' && query.charAt(i + 1) == '[') {
                return true;
            }
        }
        return false;
    }
}

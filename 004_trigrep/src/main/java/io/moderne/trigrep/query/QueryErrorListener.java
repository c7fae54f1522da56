package io.moderne.trigrep.query;

import org.antlr.v4.runtime.BaseErrorListener;
import org.antlr.v4.runtime.RecognitionException;
import org.antlr.v4.runtime.Recognizer;

/**
 * Converts ANTLR recognition errors into {@link QueryParseException}s with a
 * human-readable cause and a short syntax reference.
 */
final class QueryErrorListener extends BaseErrorListener {

    /**
     * Short syntax reference appended to every query parse error.
     */
    private static final String SYNTAX_PRIMER = String.join("\n",
            "Trigrep query syntax:",
            "  /regex/                   PCRE regex literal",
            "  word | \"quoted phrase\"    literal substring (quote anything with whitespace or punctuation)",
            "  field:value               filter (file:, repo:, sym:, case:, lang:, branch:, type:, ...)",
            "  a OR b   |   a | b        alternation between expressions",
            "  -term    |   NOT term     negation",
            "  (a OR b) c                grouping",
            "Filter prefixes: file/f, repo/r, sym/symbol, case, lang/language, branch/b, type,",
            "  select, count, visibility, static, final, abstract, extends, implements, returns,",
            "  throws, struct/structural.");

    /**
     * Pre-check run on the raw query string before tokenisation: rejects a query
     * that starts with {@code /} but has no closing {@code /}.
     */
    static void checkUnterminatedRegex(String queryString) {
        // The length check lets a lone "/" through to the grammar. Any later slash counts as a
        // closing one, so "/foo bar/" passes while "/foo" is rejected.
        String trimmed = queryString.trim();
        if (trimmed.length() > 1 && trimmed.charAt(0) == '/' && !trimmed.substring(1).contains("/")) {
            throw new QueryParseException(
                    "Query begins with '/' but has no closing '/'. PCRE regex patterns must be wrapped in slashes " +
                    "— e.g. /private|protected|public/.\n" + SYNTAX_PRIMER);
        }
    }

    /**
     * Always throws, so parsing stops at the first error and ANTLR's error recovery never
     * continues. The cause e may be null.
     */
    @Override
    public void syntaxError(Recognizer<?, ?> recognizer, Object offendingSymbol,
                            int line, int charPositionInLine, String msg, RecognitionException e) {
        String headline;
        // ANTLR names end of input as '<EOF>' in its messages, which usually means something was
        // left dangling.
        if (msg != null && msg.contains("'<EOF>'")) {
            headline = "Query ended unexpectedly at position " + charPositionInLine +
                    ". Common causes: a filter prefix without a value (e.g. `lang:` instead of `lang:java`), " +
                    "a trailing operator (`NOT`, `OR`, `AND`) with nothing after it, or an unbalanced parenthesis. " +
                    "Raw parser detail: " + msg;
        } else if (msg != null && msg.contains("mismatched input")) {
            headline = "Query syntax error at position " + charPositionInLine +
                    ": " + msg;
        } else {
            headline = "Query syntax error at position " + charPositionInLine +
                    (msg == null ? "." : ": " + msg);
        }
        // Every message ends with the primer, so callers can show it directly.
        throw new QueryParseException(headline + "\n" + SYNTAX_PRIMER, e);
    }
}

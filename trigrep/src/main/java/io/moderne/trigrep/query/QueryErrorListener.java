package io.moderne.trigrep.query;

import java.util.HashSet;
import java.util.Set;

import org.antlr.v4.runtime.BaseErrorListener;
import org.antlr.v4.runtime.RecognitionException;
import org.antlr.v4.runtime.Recognizer;
import org.antlr.v4.runtime.Token;
import org.jspecify.annotations.Nullable;

/**
 * Converts ANTLR recognition errors into {@link QueryParseException}s with a
 * human-readable cause and a short syntax reference. Given the full query, it also adds a hint
 * that names reserved keywords and the query syntax (regex literals, negation, grouping, quoted
 * strings), which catches the common "I wrote a raw regex" and "I forgot to escape a reserved
 * word" mistakes.
 */
final class QueryErrorListener extends BaseErrorListener {
    /**
     * Reserved words from the lexer grammar that cannot appear as bare WORD tokens.
     */
    private static final Set<String> RESERVED_PREFIX_WORDS = new HashSet<>();

    static {
        // Must list the same words as the lexer's prefix tokens and SYNTAX_PRIMER; a word missing
        // here gets no keyword hint.
        for (String w : new String[]{
                "file", "f", "repo", "r", "sym", "symbol", "case", "lang", "language",
                "branch", "b", "type", "select", "count", "visibility", "static", "final",
                "abstract", "extends", "implements", "returns", "throws", "struct", "structural"
        }) {
            RESERVED_PREFIX_WORDS.add(w);
        }
    }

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
     * The full query, needed because the offending token alone cannot show an unclosed regex or an
     * earlier bare keyword. Null when no hints are wanted.
     */
    private final @Nullable String queryString;

    QueryErrorListener() {
        this(null);
    }

    QueryErrorListener(@Nullable String queryString) {
        this.queryString = queryString;
    }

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
        String hint = queryString == null ? "" : detectHint(offendingSymbol);
        if (!hint.isEmpty()) {
            headline += "\n" + hint;
        }
        // Every message ends with the primer, so callers can show it directly.
        throw new QueryParseException(headline + "\n" + SYNTAX_PRIMER, e);
    }

    private String detectHint(Object offendingSymbol) {
        // Case 1: user wrote /regex/ without closing slash. Detect the shape
        // directly from the query string.
        if (queryString.startsWith("/") && !queryString.substring(1).contains("/")) {
            return "Hint: query begins with '/' but has no closing '/'. "
                    + "PCRE regex patterns must be wrapped in slashes \u2014 e.g. /private|protected|public/.";
        }

        // Case 2: a bare word happens to be a reserved prefix word.
        String bareKeyword = findBareReservedKeyword(queryString);
        if (bareKeyword != null) {
            return "Hint: '" + bareKeyword + "' is reserved as a filter prefix and cannot appear as a bare word. "
                    + "Use '" + bareKeyword + ":<value>' as a filter, wrap it in quotes (\"" + bareKeyword
                    + "\") for a literal, or include it inside a /regex/.";
        }
        if (offendingSymbol instanceof Token) {
            String word = ((Token) offendingSymbol).getText();
            if (word != null && RESERVED_PREFIX_WORDS.contains(word.toLowerCase())) {
                return "Hint: '" + word + "' is reserved as a filter prefix and cannot appear as a bare word. "
                        + "Use '" + word + ":<value>' as a filter, wrap it in quotes (\"" + word
                        + "\") for a literal, or include it inside a /regex/.";
            }
        }
        return "";
    }

    /**
     * Walks the query looking for a bare reserved word outside of regex and quoted contexts.
     * A match is considered "bare" if the word is not followed by ':'
     * (which would indicate intended filter syntax).
     */
    private static String findBareReservedKeyword(String q) {
        boolean inRegex = false;
        boolean inQuotes = false;
        int i = 0;
        while (i < q.length()) {
            char c = q.charAt(i);
            // A backslash skips the next character in every state, so \" and \/ never toggle quote
            // or regex mode.
            if (c == '\\' && i + 1 < q.length()) {
                i += 2;
                continue;
            }
            // Quotes inside a regex and slashes inside quotes are literal and do not change state.
            if (!inRegex && c == '"') {
                inQuotes = !inQuotes;
                i++;
                continue;
            }
            if (!inQuotes && c == '/') {
                inRegex = !inRegex;
                i++;
                continue;
            }
            if (inRegex || inQuotes) {
                i++;
                continue;
            }
            if (Character.isLetter(c)) {
                int start = i;
                // Words start with a letter and continue with letters, digits or '_', so "f1" and
                // "file_x" are not reserved words.
                while (i < q.length() && (Character.isLetterOrDigit(q.charAt(i)) || q.charAt(i) == '_')) {
                    i++;
                }
                String word = q.substring(start, i);
                // Look past whitespace for a colon (would indicate intended filter).
                int j = i;
                // Only spaces and tabs are skipped, so "file :x" still counts as intended filter
                // syntax.
                while (j < q.length() && (q.charAt(j) == ' ' || q.charAt(j) == '\t')) {
                    j++;
                }
                boolean followedByColon = j < q.length() && q.charAt(j) == ':';
                if (!followedByColon && RESERVED_PREFIX_WORDS.contains(word.toLowerCase())) {
                    return word;
                }
                // No i++ here: i already points past the word.
                continue;
            }
            i++;
        }
        return null;
    }
}

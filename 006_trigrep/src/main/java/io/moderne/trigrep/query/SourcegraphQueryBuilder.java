package io.moderne.trigrep.query;

import io.moderne.trigrep.query.parser.SourcegraphQueryBaseVisitor;
import io.moderne.trigrep.query.parser.SourcegraphQueryParser;
import io.moderne.trigrep.structural.CombyPatternParser;

import java.util.ArrayList;
import java.util.List;

import org.antlr.v4.runtime.tree.ParseTree;

/**
 * Builds Query objects from ANTLR parse tree.
 */
final class SourcegraphQueryBuilder extends SourcegraphQueryBaseVisitor<Query> {

    /**
     * Pattern type for content matching.
     */
    private enum PatternType {
        /**
         * Default Sourcegraph behavior.
         */
        KEYWORD,
        LITERAL, REGEXP, STRUCTURAL
    }

    /**
     * Filled in by collectGlobalFlags before the query is built. When a flag repeats, the last
     * occurrence in the tree wins.
     */
    private boolean caseSensitive = true;
    private boolean fileNameOnly = false;
    private boolean symbolOnly = false;  // type:symbol - use Substring.symbolContent()
    private PatternType patternType = PatternType.KEYWORD;

    /**
     * Get the list of warnings generated during parsing.
     */
    List<String> getWarnings() {
        return warnings;
    }

    private final List<String> warnings = new ArrayList<>();
    /**
     * A value of -1 means no count: was given. Zero or negative counts are parsed but never
     * applied.
     */
    private int countLimit = -1;

    /**
     * Flags are gathered from the whole tree before any term is built, so a flag takes effect for
     * terms written before it as well as after it.
     */
    @Override
    public Query visitQuery(SourcegraphQueryParser.QueryContext ctx) {
        // First pass: collect global flags and check for count:
        collectGlobalFlags(ctx);

        // Visit the actual query expression
        Query result = visit(ctx.orExpr());

        // Apply count limit only if explicitly set
        if (countLimit > 0) {
            // The limit wraps the whole combined query, not a single term.
            result = io.moderne.trigrep.query.CountLimit.of(result, countLimit);
        }

        return result;
    }

    /**
     * First pass to collect global flags (case:, type:, etc.) before building the query tree.
     * These affect how content searches are interpreted.
     */
    private void collectGlobalFlags(ParseTree node) {
        // Every node is visited, including those under NOT and inside parentheses. So "-case:no"
        // still switches the whole query to case-insensitive.
        if (node instanceof SourcegraphQueryParser.PrefixExprContext) {
            SourcegraphQueryParser.PrefixExprContext prefix = (SourcegraphQueryParser.PrefixExprContext) node;
            String name = prefix.prefix().getText().toLowerCase();
            String value = extractValue(prefix.value());

            switch (name) {
                case "case":
                    // Any value other than yes or true, including typos, turns case sensitivity
                    // off.
                    caseSensitive = "yes".equalsIgnoreCase(value) || "true".equalsIgnoreCase(value);
                    break;
                case "type":
                    // Handle type: value
                    if ("path".equalsIgnoreCase(value)) {
                        fileNameOnly = true;
                    } else if ("file".equalsIgnoreCase(value)) {
                        fileNameOnly = false;
                    } else if ("symbol".equalsIgnoreCase(value)) {
                        // symbolOnly is never reset by a later type: value. If type:path is also
                        // set, fileNameOnly takes precedence in createSubstring.
                        symbolOnly = true;
                    }
                    // Other type values (diff, commit, repo, etc.) are not supported
                    break;
                case "count":
                    try {
                        // A non-numeric value leaves any earlier count in place.
                        countLimit = Integer.parseInt(value);
                    } catch (NumberFormatException ignored) {
                        // Invalid count, ignore
                    }
                    break;
                case "patterntype":
                    switch (value.toLowerCase()) {
                        case "regexp":
                            patternType = PatternType.REGEXP;
                            break;
                        case "structural":
                            // Bare words are parsed as Comby patterns
                            patternType = PatternType.STRUCTURAL;
                            break;
                        case "literal":
                            patternType = PatternType.LITERAL;
                            break;
                        case "keyword":
                        // Unknown patterntype values fall back to KEYWORD. KEYWORD is built the
                        // same way as LITERAL.
                        default:
                            // Default Sourcegraph mode - same as literal for our implementation
                            patternType = PatternType.KEYWORD;
                            break;
                    }
                    break;
            }
        }

        // Recurse into children
        for (int i = 0; i < node.getChildCount(); i++) {
            collectGlobalFlags(node.getChild(i));
        }
    }

    @Override
    public Query visitOrExpr(SourcegraphQueryParser.OrExprContext ctx) {
        // If only one expression, just visit it
        List<SourcegraphQueryParser.AndExprContext> andExprs = ctx.andExpr();
        // A single child is returned as-is, even when it is the empty marker, so visitQuery may
        // receive an empty Substring.
        if (andExprs.size() == 1) {
            return visit(andExprs.get(0));
        }

        // Multiple expressions joined by OR
        List<Query> children = new ArrayList<>();
        for (SourcegraphQueryParser.AndExprContext andExpr : andExprs) {
            Query child = visit(andExpr);
            // Skip empty queries (global flags)
            if (child instanceof Substring && ((Substring) child).getPattern().isEmpty()) {
                continue;
            }
            children.add(child);
        }

        if (children.isEmpty()) {
            // Returning the marker, rather than an empty Or, lets the enclosing expression drop
            // this one as well.
            return Substring.of("");
        }
        if (children.size() == 1) {
            return children.get(0);
        }

        return new Or(children);
    }

    @Override
    public Query visitAndExpr(SourcegraphQueryParser.AndExprContext ctx) {
        // If only one term, just visit it
        List<SourcegraphQueryParser.TermContext> terms = ctx.term();
        if (terms.size() == 1) {
            return visit(terms.get(0));
        }

        // Multiple terms joined by AND
        List<Query> children = new ArrayList<>();
        for (SourcegraphQueryParser.TermContext term : terms) {
            Query child = visit(term);
            // Skip empty queries (global flags)
            if (child instanceof Substring && ((Substring) child).getPattern().isEmpty()) {
                continue;
            }
            children.add(child);
        }

        if (children.isEmpty()) {
            return Substring.of("");
        }
        if (children.size() == 1) {
            return children.get(0);
        }

        return new And(children);
    }

    @Override
    public Query visitTerm(SourcegraphQueryParser.TermContext ctx) {
        Query atom = visit(ctx.atom());

        // Check for negation
        if (ctx.NOT() != null) {
            // The atom is wrapped even when it is the empty marker. The resulting Not is no longer
            // recognized as empty by the And/Or filtering.
            return new Not(atom);
        }

        return atom;
    }

    @Override
    public Query visitParenExpr(SourcegraphQueryParser.ParenExprContext ctx) {
        // Parentheses just wrap an orExpr - visit the inner expression
        return visit(ctx.orExpr());
    }

    @Override
    public Query visitPredicateExpr(SourcegraphQueryParser.PredicateExprContext ctx) {
        // Predicate filters like contains.file() are not supported
        // Add a warning and return empty query
        String prefix = ctx.prefix().getText().toLowerCase();
        String predicateText = ctx.predicateValue().getText();
        warnings.add(prefix + ":" + predicateText + " predicate is not supported; ignoring");
        return Substring.of("");
    }

    @Override
    public Query visitPrefixExpr(SourcegraphQueryParser.PrefixExprContext ctx) {
        // Prefix names are matched lower-cased, so "File:" and "file:" behave alike. Values keep
        // their case.
        String prefix = ctx.prefix().getText().toLowerCase();
        String value = extractValue(ctx.value());

        switch (prefix) {
            case "file":
            case "f":
            case "path":
                return io.moderne.trigrep.query.File.of(value);

            case "repo":
            case "r":
                // Check for repo@branch syntax
                int atIdx = value.lastIndexOf('@');
                // Splits only when '@' has text on both sides. lastIndexOf means "a@b@dev" gives
                // repo "a@b" and branch "dev". "@dev" and "repo@" stay whole repo names.
                if (atIdx > 0 && atIdx < value.length() - 1) {
                    String repoName = value.substring(0, atIdx);
                    String branchName = value.substring(atIdx + 1);
                    return And.of(Repo.of(repoName), Branch.of(branchName));
                }
                return io.moderne.trigrep.query.Repo.of(value);

            case "sym":
            case "symbol":
                // REGEX is set when the value was written as /.../. extractValue has already
                // removed the slashes.
                if (ctx.value().REGEX() != null) {
                    return io.moderne.trigrep.query.Symbol.regex(value);
                }
                return io.moderne.trigrep.query.Symbol.of(value);

            case "case":
                // Already processed in collectGlobalFlags
                return Substring.of("");

            case "lang":
            case "language":
            case "l":
                return io.moderne.trigrep.query.Language.of(value);

            case "branch":
            case "b":
                // b: prefix means branch
                return io.moderne.trigrep.query.Branch.of(value);

            case "rev":
            case "revision":
                if (value.startsWith("at.time(") || value.contains("*")) {
                    // Historical commits or glob patterns not supported
                    warnings.add("rev: filter '" + value + "' is not supported; ignoring");
                    return Substring.of("");
                }
                // rev:branch-name → treat as branch name
                return io.moderne.trigrep.query.Branch.of(value);

            case "type":
                // type:file, type:path and type:symbol are handled in collectGlobalFlags
                return Substring.of("");  // type is handled via flags, not as query

            case "count":
                // count: is handled in collectGlobalFlags, returns no query filter
                return Substring.of("");

            case "select":
                // select:symbol.method -> filter by symbol kind
                // select:symbol.function -> filter by symbol kind
                // Other select: values are not supported
                if (value.startsWith("symbol.")) {
                    String kind = value.substring("symbol.".length());
                    // An empty name means the query filters only by kind. For example,
                    // select:symbol.method gives kind "method".
                    return io.moderne.trigrep.query.Symbol.ofKind("", kind);
                }
                warnings.add("select:" + value + " is not supported; ignoring");
                return Substring.of("");

            case "visibility":
                // visibility:private, visibility:public, visibility:protected
                // visibility:any means don't filter
                if ("any".equalsIgnoreCase(value)) {
                    return Substring.of("");
                }
                return io.moderne.trigrep.query.Visibility.of(value);

            case "content":
                // Respect patterntype directive
                return createContentQuery(value);

            case "context":
                // Not supported - add warning
                warnings.add("context: filter is not supported; ignoring 'context:" + value + "'");
                return Substring.of("");

            case "patterntype":
                // Already processed in collectGlobalFlags
                return Substring.of("");

            case "fork":
                // Not supported - add warning
                warnings.add("fork: filter is not supported; ignoring 'fork:" + value + "'");
                return Substring.of("");

            case "archived":
                // Not supported - add warning
                warnings.add("archived: filter is not supported; ignoring 'archived:" + value + "'");
                return Substring.of("");

            case "timeout":
                // Not supported - add warning
                warnings.add("timeout: filter is not supported; ignoring 'timeout:" + value + "'");
                return Substring.of("");

            // JavaParser structural queries
            case "static":
                return io.moderne.trigrep.query.StaticFilter.of(value);

            case "final":
                return io.moderne.trigrep.query.FinalFilter.of(value);

            case "abstract":
                return io.moderne.trigrep.query.AbstractFilter.of(value);

            case "extends":
                return io.moderne.trigrep.query.Extends.of(value);

            case "implements":
                return io.moderne.trigrep.query.Implements.of(value);

            case "returns":
                return io.moderne.trigrep.query.Returns.of(value);

            case "throws":
                return io.moderne.trigrep.query.Throws.of(value);

            case "struct":
            case "structural":
                // Explicit structural (Comby) pattern query
                return CombyPatternParser.parse(value);

            default:
                // Unknown prefix - treat as literal search
                return io.moderne.trigrep.query.Substring.of(ctx.getText());
        }
    }

    @Override
    public Query visitPrefixAsLiteral(SourcegraphQueryParser.PrefixAsLiteralContext ctx) {
        // When a prefix-like token appears standalone (no colon and value),
        // Treat it as a literal substring search
        String text = ctx.prefix().getText();
        return createSubstring(text);
    }

    @Override
    public Query visitQuotedLiteral(SourcegraphQueryParser.QuotedLiteralContext ctx) {
        String text = ctx.QUOTED_STRING().getText();
        // Remove quotes and handle escaped quotes within the string
        // Inside quotes, only \" is treated as an escape
        // All other backslashes are literal (e.g. in regex patterns like \(, \*, \d)
        String pattern = text.substring(1, text.length() - 1)
                .replace("\\\"", "\"");
        // Quoted text is never parsed as a Comby pattern, even under patterntype:structural.
        return createSubstring(pattern);
    }

    @Override
    public Query visitLiteral(SourcegraphQueryParser.LiteralContext ctx) {
        String text = ctx.WORD().getText();
        // If patterntype is structural, parse as Comby pattern
        if (patternType == PatternType.STRUCTURAL) {
            // Only bare words switch to Comby. Quoted strings and /regex/ keep their usual
            // handling.
            return CombyPatternParser.parse(text);
        }
        return createSubstring(text);
    }

    @Override
    public Query visitRegex(SourcegraphQueryParser.RegexContext ctx) {
        // A /.../ term is always a regex, whatever patternType is, and type:symbol does not affect
        // it.
        String text = ctx.REGEX().getText();
        // Remove slashes
        String pattern = text.substring(1, text.length() - 1);
        // Handle escaped slashes (\/) inside the regex -> replace with /
        pattern = pattern.replace("\\/", "/");

        // Return Regexp based on context
        if (fileNameOnly) {
            return caseSensitive ? Regexp.fileName(pattern) : Regexp.fileNameCaseInsensitive(pattern);
        }
        return caseSensitive ? Regexp.of(pattern) : Regexp.caseInsensitive(pattern);
    }

    /**
     * Create a content query based on the current pattern type.
     * Used for explicit content: filter.
     */
    private Query createContentQuery(String value) {
        // KEYWORD, LITERAL and STRUCTURAL all end up as a plain Substring here.
        if (patternType == PatternType.REGEXP) {
            return caseSensitive ? Regexp.of(value) : Regexp.caseInsensitive(value);
        }
        // Otherwise use Substring
        return caseSensitive ? Substring.of(value) : Substring.caseInsensitive(value);
    }

    /**
     * Create a Substring for bare words (literal mode).
     */
    private Query createSubstring(String pattern) {
        // If file-only mode (type:path), search only filenames
        if (patternType == PatternType.REGEXP) {
            // Regex pattern type
            if (fileNameOnly) {
                // fileNameOnly is tested before symbolOnly in both branches. REGEXP mode never
                // applies symbolOnly.
                return caseSensitive ? Regexp.fileName(pattern) : Regexp.fileNameCaseInsensitive(pattern);
            }
            return caseSensitive ? Regexp.of(pattern) : Regexp.caseInsensitive(pattern);
        }
        // Substring pattern types (literal, structural, etc.)
        if (fileNameOnly) {
            return caseSensitive ? Substring.fileName(pattern) : Substring.fileNameCaseInsensitive(pattern);
        }
        // If symbol-only mode (type:symbol), search only in symbol declarations
        if (symbolOnly) {
            return caseSensitive ? Substring.symbolContent(pattern) : Substring.symbolContentCaseInsensitive(pattern);
        }
        return caseSensitive ? Substring.of(pattern) : Substring.caseInsensitive(pattern);
    }

    /**
     * Extract the actual value from a value context, stripping quotes if necessary.
     */
    private String extractValue(SourcegraphQueryParser.ValueContext ctx) {
        // Same unquoting rule as visitQuotedLiteral: only \" is unescaped.
        if (ctx.QUOTED_STRING() != null) {
            String text = ctx.QUOTED_STRING().getText();
            // Remove quotes and handle escaped quotes within the string
            return text.substring(1, text.length() - 1).replace("\\\"", "\"");
        }
        if (ctx.REGEX() != null) {
            String text = ctx.REGEX().getText();
            // Remove slashes
            String pattern = text.substring(1, text.length() - 1);
            // Handle escaped slashes (\/) inside the regex -> replace with /
            return pattern.replace("\\/", "/");
        }
        // Plain word - return as-is
        return ctx.getText();
    }
}

package io.moderne.trigrep.query;

import io.moderne.trigrep.query.parser.SourcegraphQueryBaseVisitor;
import io.moderne.trigrep.query.parser.SourcegraphQueryParser;
import io.moderne.trigrep.structural.CombyPatternParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a Query AST from a Sourcegraph query parse tree.
 */
final class SourcegraphQueryBuilder extends SourcegraphQueryBaseVisitor<Query> {

    /**
     * Only REGEXP and STRUCTURAL change how terms are built. KEYWORD and LITERAL produce the same
     * queries.
     */
    private enum PatternType {
        KEYWORD,    // Default
        LITERAL,    // Treat entire pattern as literal
        REGEXP,     // Treat pattern as regex
        STRUCTURAL  // Comby-style structural search
    }

    /**
     * These fields change while the tree is visited. A case:, type: or patterntype: filter affects
     * only terms visited after it, so "case:no foo" ignores case but "foo case:no" does not. Use
     * one builder per parse.
     */
    private final List<String> warnings = new ArrayList<>();
    private boolean caseSensitive = true;
    private boolean fileNameOnly = false;
    private boolean symbolOnly = false;
    private int countLimit = -1;
    private PatternType patternType = PatternType.KEYWORD;

    List<String> getWarnings() {
        return warnings;
    }

    @Override
    public Query visitQuery(SourcegraphQueryParser.QueryContext ctx) {
        // The limit is applied after the whole tree is built, so count: takes effect wherever it
        // appears. A zero or negative count adds no limit.
        Query result = visit(ctx.orExpr());

        // Apply count limit if specified
        if (countLimit > 0) {
            result = CountLimit.of(result, countLimit);
        }

        return result;
    }

    @Override
    public Query visitOrExpr(SourcegraphQueryParser.OrExprContext ctx) {
        List<SourcegraphQueryParser.AndExprContext> andExprs = ctx.andExpr();

        // A single child is returned before the filtering below, so a lone ignored filter comes
        // back as the empty Substring.
        if (andExprs.size() == 1) {
            return visit(andExprs.get(0));
        }

        List<Query> children = new ArrayList<>();
        for (SourcegraphQueryParser.AndExprContext andExpr : andExprs) {
            Query child = visit(andExpr);
            // The empty Substring marks a filter that was ignored or only set state. Dropping it
            // keeps it out of the Or, so "foo or case:no" becomes just foo.
            if (child instanceof Substring && ((Substring) child).getPattern().isEmpty()) {
                continue;
            }
            children.add(child);
        }

        // If every child was dropped, the empty Substring stands in for the whole group.
        if (children.isEmpty()) {
            return Substring.of("");
        }
        if (children.size() == 1) {
            return children.get(0);
        }

        return new Or(children);
    }

    @Override
    public Query visitAndExpr(SourcegraphQueryParser.AndExprContext ctx) {
        List<SourcegraphQueryParser.TermContext> terms = ctx.term();

        if (terms.size() == 1) {
            return visit(terms.get(0));
        }

        List<Query> children = new ArrayList<>();
        for (SourcegraphQueryParser.TermContext term : terms) {
            Query child = visit(term);
            // Dropped for the same reason as in visitOrExpr, so settings filters add no And child.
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

        if (ctx.NOT() != null) {
            return new Not(atom);
        }

        return atom;
    }

    @Override
    public Query visitParenExpr(SourcegraphQueryParser.ParenExprContext ctx) {
        return visit(ctx.orExpr());
    }

    @Override
    public Query visitPredicateExpr(SourcegraphQueryParser.PredicateExprContext ctx) {
        // Only the prefix is lowercased. The predicate text is reported as written.
        String prefix = ctx.prefix().getText().toLowerCase();
        String predicateText = ctx.predicateValue().getText();
        warnings.add(prefix + ":" + predicateText + " predicate is not supported; ignoring");
        return Substring.of("");
    }

    @Override
    public Query visitPrefixExpr(SourcegraphQueryParser.PrefixExprContext ctx) {
        String prefix = ctx.prefix().getText().toLowerCase();
        String value = extractValue(ctx.value());

        // The prefix is lowercased first, so REPO: and Repo: select the same case.
        switch (prefix) {
            case "file":
            case "f":
            case "path":
                return File.of(value);

            case "repo":
            case "r": {
                // Support repo:name@branch syntax
                int atIdx = value.lastIndexOf('@');
                if (atIdx > 0 && atIdx < value.length() - 1) {
                    String repoName = value.substring(0, atIdx);
                    String branchName = value.substring(atIdx + 1);
                    return And.of(Repo.of(repoName), Branch.of(branchName));
                }
                return Repo.of(value);
            }

            case "sym":
            case "symbol":
                // extractValue has already removed the slashes, so the regex form is detected from
                // the token instead.
                if (ctx.value().REGEX() != null) {
                    return io.moderne.trigrep.query.Symbol.regex(value);
                }
                return io.moderne.trigrep.query.Symbol.of(value);

            case "case":
                // Any value other than yes or true, in any case, turns case sensitivity off.
                caseSensitive = "yes".equalsIgnoreCase(value) || "true".equalsIgnoreCase(value);
                return Substring.of("");

            case "lang":
            case "language":
            case "l":
                return Language.of(value);

            case "branch":
            case "b":
                return Branch.of(value);

            case "rev":
            case "revision":
                // Handle rev:branch (supported) vs rev:at.time(...) (not supported)
                if (value.startsWith("at.time(") || value.contains("*")) {
                    // Time-based or glob rev filters not supported
                    warnings.add("rev: filter '" + value + "' is not supported; ignoring");
                    return Substring.of("");
                }
                // Simple branch reference - treat as branch filter
                return Branch.of(value);

            case "type":
                // Other type: values change nothing. Once symbolOnly is set, no later type: value
                // clears it.
                if ("path".equalsIgnoreCase(value)) {
                    fileNameOnly = true;
                } else if ("file".equalsIgnoreCase(value)) {
                    fileNameOnly = false;
                } else if ("symbol".equalsIgnoreCase(value)) {
                    symbolOnly = true;
                }
                return Substring.of("");

            case "count":
                try {
                    // If the value is not a number, the previous limit is kept.
                    countLimit = Integer.parseInt(value);
                } catch (NumberFormatException e) {
                    // Ignore invalid count values
                }
                return Substring.of("");

            case "select": {
                // Handle select:symbol.<kind> syntax
                if (value.startsWith("symbol.")) {
                    String kind = value.substring("symbol.".length());
                    // The empty pattern with a kind selects every symbol of that kind.
                    return io.moderne.trigrep.query.Symbol.ofKind("", kind);
                }
                warnings.add("select:" + value + " is not supported; ignoring");
                return Substring.of("");
            }

            case "visibility":
                // visibility:any adds no filter.
                if ("any".equalsIgnoreCase(value)) {
                    return Substring.of("");
                }
                return Visibility.of(value);

            case "content":
                return createContentQuery(value);

            case "context":
                warnings.add("context: filter is not supported; ignoring 'context:" + value + "'");
                return Substring.of("");

            case "patterntype":
                switch (value.toLowerCase()) {
                    case "regexp":
                        patternType = PatternType.REGEXP;
                        break;
                    case "structural":
                        patternType = PatternType.STRUCTURAL;
                        break;
                    case "literal":
                        patternType = PatternType.LITERAL;
                        break;
                    case "keyword":
                    // Unknown values fall back to KEYWORD without a warning.
                    default:
                        patternType = PatternType.KEYWORD;
                        break;
                }
                return Substring.of("");

            case "fork":
                warnings.add("fork: filter is not supported; ignoring 'fork:" + value + "'");
                return Substring.of("");

            case "archived":
                warnings.add("archived: filter is not supported; ignoring 'archived:" + value + "'");
                return Substring.of("");

            case "timeout":
                warnings.add("timeout: filter is not supported; ignoring 'timeout:" + value + "'");
                return Substring.of("");

            case "static":
                return StaticFilter.of(value);

            case "final":
                return FinalFilter.of(value);

            case "abstract":
                return AbstractFilter.of(value);

            case "extends":
                return Extends.of(value);

            case "implements":
                return Implements.of(value);

            case "returns":
                return Returns.of(value);

            case "throws":
                return Throws.of(value);

            case "struct":
            case "structural":
                // This returns the structural query directly, whatever the current patterntype is.
                return CombyPatternParser.parse(value);

            default:
                // Unknown prefix - treat as literal text
                return Substring.of(ctx.getText());
        }
    }

    @Override
    public Query visitPrefixAsLiteral(SourcegraphQueryParser.PrefixAsLiteralContext ctx) {
        return createSubstring(ctx.prefix().getText());
    }

    @Override
    public Query visitQuotedLiteral(SourcegraphQueryParser.QuotedLiteralContext ctx) {
        String text = ctx.QUOTED_STRING().getText();
        // Remove quotes and unescape
        String pattern = text.substring(1, text.length() - 1).replace("\\\"", "\"");
        return createSubstring(pattern);
    }

    @Override
    public Query visitLiteral(SourcegraphQueryParser.LiteralContext ctx) {
        String text = ctx.WORD().getText();
        // Only bare words become structural patterns. Quoted text still goes through
        // createSubstring.
        if (patternType == PatternType.STRUCTURAL) {
            return CombyPatternParser.parse(text);
        }
        return createSubstring(text);
    }

    @Override
    public Query visitRegex(SourcegraphQueryParser.RegexContext ctx) {
        String text = ctx.REGEX().getText();
        // Removes the slashes and unescapes \/. symbolOnly is not applied to regex terms.
        String pattern = text.substring(1, text.length() - 1).replace("\\/", "/");
        if (fileNameOnly) {
            return caseSensitive ? Regexp.fileName(pattern) : Regexp.fileNameCaseInsensitive(pattern);
        }
        return caseSensitive ? Regexp.of(pattern) : Regexp.caseInsensitive(pattern);
    }

    /**
     * content: ignores type:path and type:symbol and always searches content.
     */
    private Query createContentQuery(String value) {
        // When patterntype:regexp is explicitly set, always use regex
        if (patternType == PatternType.REGEXP) {
            return caseSensitive ? Regexp.of(value) : Regexp.caseInsensitive(value);
        }
        return caseSensitive ? Substring.of(value) : Substring.caseInsensitive(value);
    }

    /**
     * Checks run in this order: regexp first, then file name, then symbol. type:path therefore
     * wins over type:symbol when both are set.
     */
    private Query createSubstring(String pattern) {
        if (patternType == PatternType.REGEXP) {
            if (fileNameOnly) {
                return caseSensitive ? Regexp.fileName(pattern) : Regexp.fileNameCaseInsensitive(pattern);
            }
            return caseSensitive ? Regexp.of(pattern) : Regexp.caseInsensitive(pattern);
        }
        if (fileNameOnly) {
            return caseSensitive ? Substring.fileName(pattern) : Substring.fileNameCaseInsensitive(pattern);
        }
        if (symbolOnly) {
            return caseSensitive ? Substring.symbolContent(pattern) : Substring.symbolContentCaseInsensitive(pattern);
        }
        return caseSensitive ? Substring.of(pattern) : Substring.caseInsensitive(pattern);
    }

    /**
     * For quoted and regex values, the delimiters are removed and the escaped delimiter is
     * restored. Any other value is returned exactly as written.
     */
    private String extractValue(SourcegraphQueryParser.ValueContext ctx) {
        if (ctx.QUOTED_STRING() != null) {
            String text = ctx.QUOTED_STRING().getText();
            return text.substring(1, text.length() - 1).replace("\\\"", "\"");
        }
        if (ctx.REGEX() != null) {
            String text = ctx.REGEX().getText();
            return text.substring(1, text.length() - 1).replace("\\/", "/");
        }
        return ctx.getText();
    }
}

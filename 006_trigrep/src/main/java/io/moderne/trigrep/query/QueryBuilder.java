package io.moderne.trigrep.query;

import io.moderne.trigrep.query.parser.ZoektQueryBaseVisitor;
import io.moderne.trigrep.query.parser.ZoektQueryParser;
import io.moderne.trigrep.structural.CombyPatternParser;

import java.util.ArrayList;
import java.util.List;

import org.antlr.v4.runtime.tree.ParseTree;

/**
 * ANTLR visitor that builds Query AST from parse tree.
 */
final class QueryBuilder extends ZoektQueryBaseVisitor<Query> {

    /**
     * Flags are query-wide. collectGlobalFlags walks the whole tree before any term is built, so a
     * case: or type: anywhere, even after a term, inside NOT or in another OR branch, applies to
     * every literal and regex.
     */
    private boolean caseSensitive = true;
    private boolean fileNameOnly = false;
    private boolean symbolOnly = false;
    /**
     * -1 means no limit; only positive values wrap the result.
     */
    private int countLimit = -1;

    @Override
    public Query visitQuery(ZoektQueryParser.QueryContext ctx) {
        // Collect global flags first
        collectGlobalFlags(ctx);

        // Must run after collectGlobalFlags, because createSubstring and visitRegex read the flags
        // while this visit builds terms.
        Query result = visit(ctx.orExpr());

        // Apply count limit if specified
        if (countLimit > 0) {
            result = CountLimit.of(result, countLimit);
        }

        return result;
    }

    private void collectGlobalFlags(ParseTree node) {
        if (node instanceof ZoektQueryParser.PrefixExprContext) {
            ZoektQueryParser.PrefixExprContext prefix = (ZoektQueryParser.PrefixExprContext) node;
            String name = prefix.prefix().getText().toLowerCase();
            String value = extractValue(prefix.value());

            switch (name) {
                case "case":
                    // Anything other than yes or true, such as case:no or case:auto, makes
                    // matching case-insensitive. If case: appears more than once, the last one in
                    // tree-walk order wins.
                    caseSensitive = "yes".equalsIgnoreCase(value) || "true".equalsIgnoreCase(value);
                    break;
                case "type":
                    // type:file clears fileNameOnly but leaves symbolOnly set, and other type
                    // values are ignored. When both flags are set, fileNameOnly wins in
                    // createSubstring.
                    if ("path".equalsIgnoreCase(value)) {
                        fileNameOnly = true;
                    } else if ("file".equalsIgnoreCase(value)) {
                        fileNameOnly = false;
                    } else if ("symbol".equalsIgnoreCase(value)) {
                        symbolOnly = true;
                    }
                    break;
                case "count":
                    try {
                        // A non-numeric count leaves the previous value, so count:abc means no
                        // limit.
                        countLimit = Integer.parseInt(value);
                    } catch (NumberFormatException e) {
                        // Ignore
                    }
                    break;
            }
        }

        // Recurses into every node, including the children of the prefix just handled.
        for (int i = 0; i < node.getChildCount(); i++) {
            collectGlobalFlags(node.getChild(i));
        }
    }

    @Override
    public Query visitOrExpr(ZoektQueryParser.OrExprContext ctx) {
        List<ZoektQueryParser.AndExprContext> andExprs = ctx.andExpr();

        // A lone child is returned as is, so it never goes through the empty-placeholder filter
        // below.
        if (andExprs.size() == 1) {
            return visit(andExprs.get(0));
        }

        List<Query> children = new ArrayList<>();
        for (ZoektQueryParser.AndExprContext andExpr : andExprs) {
            Query child = visit(andExpr);
            // Skip empty matches (from prefix filters we couldn't handle)
            if (child instanceof Substring && ((Substring) child).getPattern().isEmpty()) {
                continue;
            }
            children.add(child);
        }

        // If all children were empty, return empty match
        if (children.isEmpty()) {
            // Every branch was a placeholder, so the result is the empty always-match.
            return Substring.of("");
        }
        if (children.size() == 1) {
            return children.get(0);
        }
        return new Or(children);
    }

    @Override
    public Query visitAndExpr(ZoektQueryParser.AndExprContext ctx) {
        List<ZoektQueryParser.TermContext> terms = ctx.term();

        if (terms.size() == 1) {
            return visit(terms.get(0));
        }

        List<Query> children = new ArrayList<>();
        for (ZoektQueryParser.TermContext term : terms) {
            Query child = visit(term);
            // Skip empty matches (from prefix filters we couldn't handle)
            if (child instanceof Substring && ((Substring) child).getPattern().isEmpty()) {
                continue;
            }
            children.add(child);
        }

        // If all children were empty, return empty match
        if (children.isEmpty()) {
            return Substring.of("");
        }
        if (children.size() == 1) {
            return children.get(0);
        }
        return new And(children);
    }

    @Override
    public Query visitTerm(ZoektQueryParser.TermContext ctx) {
        Query atom = visit(ctx.atom());

        if (ctx.NOT() != null) {
            return new Not(atom);
        }

        return atom;
    }

    @Override
    public Query visitParenExpr(ZoektQueryParser.ParenExprContext ctx) {
        return visit(ctx.orExpr());
    }

    @Override
    public Query visitPrefixExpr(ZoektQueryParser.PrefixExprContext ctx) {
        String prefix = ctx.prefix().getText().toLowerCase();
        String value = extractValue(ctx.value());

        switch (prefix) {
            case "file":
            case "f":
                return File.of(value);

            case "repo":
            case "r":
                // Support repo@branch syntax
                int atIdx = value.lastIndexOf('@');
                if (atIdx > 0 && atIdx < value.length() - 1) {
                    String repoName = value.substring(0, atIdx);
                    String branchName = value.substring(atIdx + 1);
                    return And.of(Repo.of(repoName), Branch.of(branchName));
                }
                return Repo.of(value);

            case "sym":
            case "symbol":
                // Symbol search with regex support
                if (ctx.value().REGEX() != null) {
                    return Symbol.regex(value);
                }
                return Symbol.of(value);

            case "case":
                // Handled in global flags - filter is caseSensitive boolean
                return Substring.of("");  // Empty match that always matches

            case "lang":
            case "language":
                return Language.of(value);

            case "branch":
            case "b":
                return Branch.of(value);

            case "type":
                // Handled in global flags - sets fileNameOnly or symbolOnly
                return Substring.of("");  // Empty match that always matches

            case "count":
                // Handled in global flags - creates CountLimit wrapper
                // Return empty match that always matches
                return Substring.of("");

            case "select":
                // select: is only supported for symbol.${kind}
                if (value.startsWith("symbol.")) {
                    // "symbol.method" gives kind "method" with an empty name.
                    String kind = value.substring("symbol.".length());
                    return Symbol.ofKind("", kind);
                }
                // Other select: values are not handled here
                return Substring.of("");

            // visibility: filter
            case "visibility":
                return Visibility.of(value);

            // Boolean modifiers
            case "static":
                return StaticFilter.of(value);
            case "final":
                return FinalFilter.of(value);
            case "abstract":
                return AbstractFilter.of(value);

            // Hierarchy filters
            case "extends":
                return Extends.of(value);
            case "implements":
                return Implements.of(value);

            // Type signature filters
            case "returns":
                return Returns.of(value);
            case "throws":
                return Throws.of(value);

            // Structural search via struct: prefix
            case "struct":
            case "structural":
                return CombyPatternParser.parse(value);

            default:
                // Unknown prefix - treat as literal
                return Substring.of(ctx.getText());
        }
    }

    @Override
    public Query visitQuotedLiteral(ZoektQueryParser.QuotedLiteralContext ctx) {
        String text = ctx.QUOTED_STRING().getText();
        // Remove quotes and unescape
        String pattern = text.substring(1, text.length() - 1)
                .replace("\\\"", "\"");
        return createSubstring(pattern);
    }

    @Override
    public Query visitLiteral(ZoektQueryParser.LiteralContext ctx) {
        return createSubstring(ctx.WORD().getText());
    }

    @Override
    public Query visitRegex(ZoektQueryParser.RegexContext ctx) {
        String text = ctx.REGEX().getText();
        // Remove slashes
        String pattern = text.substring(1, text.length() - 1)
                .replace("\\/", "/");

        // Regexes have no symbol-only variant, so type:symbol does not affect them.
        if (fileNameOnly) {
            return caseSensitive ?
                    Regexp.fileName(pattern) :
                    Regexp.fileNameCaseInsensitive(pattern);
        }
        return caseSensitive ?
                Regexp.of(pattern) :
                Regexp.caseInsensitive(pattern);
    }

    private Query createSubstring(String pattern) {
        if (fileNameOnly) {
            return caseSensitive ?
                    Substring.fileName(pattern) :
                    Substring.fileNameCaseInsensitive(pattern);
        }
        if (symbolOnly) {
            return caseSensitive ?
                    Substring.symbolContent(pattern) :
                    Substring.symbolContentCaseInsensitive(pattern);
        }
        return caseSensitive ?
                Substring.of(pattern) :
                Substring.caseInsensitive(pattern);
    }

    /**
     * Strips delimiters the same way visitQuotedLiteral and visitRegex do; bare values are
     * returned unchanged.
     */
    private String extractValue(ZoektQueryParser.ValueContext ctx) {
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

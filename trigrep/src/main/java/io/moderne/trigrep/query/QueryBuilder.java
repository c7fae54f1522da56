package io.moderne.trigrep.query;

import io.moderne.trigrep.query.parser.ZoektQueryBaseVisitor;
import io.moderne.trigrep.query.parser.ZoektQueryParser;
import io.moderne.trigrep.v3.shard.structural.StructuralPatternParser;

import java.util.ArrayList;
import java.util.List;

import org.antlr.v4.runtime.tree.ParseTree;
import org.jspecify.annotations.Nullable;

/**
 * ANTLR visitor that builds a Query AST from the parse tree.
 * Tracks global flags from prefix expressions (case:, type:, count:) that affect the entire query.
 */
final class QueryBuilder extends ZoektQueryBaseVisitor<Query> {

    /**
     * Any case: value other than yes/true turns this off, e.g. case:auto or case:no gives
     * case-insensitive matching.
     */
    private boolean caseSensitive = true;
    private boolean fileNameOnly = false;
    private boolean symbolOnly = false;
    /**
     * count:0 and negative counts also leave the result unwrapped, because visitQuery only wraps
     * when the value is above 0.
     */
    private int countLimit = -1;  // -1 means no limit
    @Nullable
    private String selectSymbolKind;  // "select:symbol.class" restricts to class symbols
    private boolean hasSymClause;  // any sym:/symbol: prefix in the query (short-circuits select:symbol.X)
    private boolean selectFile;  // "select:file" wraps the result in SelectFile

    @Override
    public Query visitQuery(ZoektQueryParser.QueryContext ctx) {
        // Pre-scan all prefix expressions for global flags (case:, type:, count:)
        collectGlobalFlags(ctx);
        // The flags must be collected before this visit, because createSubstring, visitRegex and
        // symbolQuery read them; that is why a flag placed after a term still applies to it.
        Query result = visit(ctx.orExpr());
        // If count was specified, wrap the result in CountLimit
        if (countLimit > 0) {
            // CountLimit is applied first, so with select:file the final shape is
            // SelectFile(CountLimit(...)).
            result = CountLimit.of(result, countLimit);
        }
        // If select:file was specified, wrap in SelectFile
        if (selectFile) {
            result = SelectFile.of(result);
        }
        return result;
    }

    /**
     * Walk the parse tree to collect global flags (case:, type:, count:) from all prefix expressions.
     * This allows "repo:x case:yes query" to work the same as "repo:x query case:yes".
     */
    private void collectGlobalFlags(ParseTree node) {
        // Every prefix in the tree is scanned, including those under NOT or inside OR branches,
        // and a later prefix overwrites an earlier one: "case:no x case:yes" ends up
        // case-sensitive.
        if (node instanceof ZoektQueryParser.PrefixExprContext prefixCtx) {
            String prefixName = prefixCtx.prefix().getText().toLowerCase();
            String value = extractValue(prefixCtx.value());
            switch (prefixName) {
                case "case":
                    caseSensitive = "yes".equalsIgnoreCase(value) || "true".equalsIgnoreCase(value);
                    break;
                case "type":
                    // type:file only clears fileNameOnly; it never clears symbolOnly, and unknown
                    // type values are ignored.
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
                        // A non-numeric value such as count:abc leaves the previous limit
                        // untouched.
                        countLimit = Integer.parseInt(value);
                    } catch (NumberFormatException e) {
                        // Ignore invalid count values
                    }
                    break;
                case "sym":
                case "symbol":
                    hasSymClause = true;
                    break;
                case "select":
                    // The value is compared case-sensitively, and a bare "select:symbol." with no
                    // kind is ignored.
                    if (value.startsWith("symbol.") && value.length() > "symbol.".length()) {
                        selectSymbolKind = value.substring("symbol.".length());
                    } else if ("file".equals(value)) {
                        selectFile = true;
                    }
                    break;
                default:
                    break;
            }
        }
        // Recursively visit children
        for (int i = 0; i < node.getChildCount(); i++) {
            collectGlobalFlags(node.getChild(i));
        }
    }

    @Override
    public Query visitOrExpr(ZoektQueryParser.OrExprContext ctx) {
        List<ZoektQueryParser.AndExprContext> andExprs = ctx.andExpr();
        // A single branch is returned unwrapped, so no one-element Or is ever built.
        if (andExprs.size() == 1) {
            return visit(andExprs.get(0));
        }
        List<Query> children = new ArrayList<>();
        for (ZoektQueryParser.AndExprContext andExpr : andExprs) {
            Query child = visit(andExpr);
            // Skip empty-substring (no-op) nodes in OR chains.
            // When all children are filtered out, fall back to Substring("").
            if (child instanceof Substring substring && substring.getPattern().isEmpty()) {
                continue;
            }
            children.add(child);
        }
        if (children.isEmpty()) {
            // For example "case:yes type:file" has only no-op branches and collapses to this one
            // node.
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
            // Skip empty-substring (no-op) nodes in AND chains.
            // When all children are filtered out, fall back to Substring("").
            if (child instanceof Substring substring && substring.getPattern().isEmpty()) {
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
    public Query visitTerm(ZoektQueryParser.TermContext ctx) {
        Query atom = visit(ctx.atom());
        if (ctx.NOT() != null) {
            // Skip NOT on empty-substring (no-op) nodes; the negated clause stays a no-op.
            if (atom instanceof Substring substring && substring.getPattern().isEmpty()) {
                return atom;
            }
            return new Not(atom);
        }
        return atom;
    }

    @Override
    public Query visitParenExpr(ZoektQueryParser.ParenExprContext ctx) {
        return visit(ctx.orExpr());
    }

    /**
     * Only the prefix token's text is used, and it goes through createSubstring, so case:/type:
     * flags still apply to it.
     */
    @Override
    public Query visitPrefixAsLiteral(ZoektQueryParser.PrefixAsLiteralContext ctx) {
        // PrefixExpr token matched at atom level (not inside a field:value filter)
        return createSubstring(ctx.prefix().getText());
    }

    @Override
    public Query visitPrefixExpr(ZoektQueryParser.PrefixExprContext ctx) {
        String prefix = ctx.prefix().getText().toLowerCase();
        String value = extractValue(ctx.value());
        boolean regex = ctx.value().REGEX() != null;
        return switch (prefix) {
            // extractValue has already stripped the slashes, so regex-ness is read from the value
            // context here.
            case "file", "f" -> ctx.value().REGEX() != null ? File.regex(value) : File.of(value);
            case "repo", "r" -> repoQuery(value);
            case "sym", "symbol" -> symbolQuery(value, ctx.value().REGEX() != null);
            // case:, type: and count: were applied in collectGlobalFlags; the empty substring lets
            // visitAndExpr/visitOrExpr drop them.
            case "case" -> Substring.of("");
            case "lang", "language" -> Language.of(value);
            case "branch", "b" -> Branch.of(value);
            case "type" -> Substring.of("");
            case "count" -> Substring.of("");
            case "select" -> {
                // select:symbol.X is dropped when a sym:/symbol: clause or type:symbol is
                // present, since symbol kind is then applied by symbolQuery; otherwise it
                // becomes a symbol query of that kind.
                if (value.startsWith("symbol.") && value.length() > "symbol.".length()) {
                    // hasSymClause comes from the pre-scan, so the order of select: and sym: in
                    // the query does not matter.
                    if (hasSymClause || symbolOnly) {
                        yield Substring.of("");
                    }
                    // An empty name pattern, restricted only by kind.
                    yield Symbol.ofKind("", value.substring("symbol.".length()));
                }
                // select:file is handled at the global level in collectGlobalFlags; no-op here.
                yield Substring.of("");
            }
            case "visibility" -> Visibility.of(value);
            case "static" -> StaticFilter.of(value);
            case "final" -> FinalFilter.of(value);
            case "abstract" -> AbstractFilter.of(value);
            case "extends" -> regex ? Extends.regex(value) : Extends.of(value);
            case "implements" -> regex ? Implements.regex(value) : Implements.of(value);
            case "returns" -> regex ? Returns.regex(value) : Returns.of(value);
            case "throws" -> regex ? Throws.regex(value) : Throws.of(value);
            case "ref", "references" -> regex ? References.regex(value) : References.of(value);
            case "call", "calls" -> regex ? Call.regex(value) : Call.of(value);
            case "struct", "structural" -> StructuralPatternParser.parse(value);
            // An unknown prefix becomes a literal of its whole text, colon included, and is always
            // case-sensitive regardless of case:/type:.
            default -> Substring.of(ctx.getText());
        };
    }

    @Override
    public Query visitQuotedLiteral(ZoektQueryParser.QuotedLiteralContext ctx) {
        // Only \" is unescaped; other backslashes stay, e.g. "a\"b\n" becomes a"b\n.
        String text = ctx.QUOTED_STRING().getText();
        // Remove surrounding quotes and unescape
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
        // Only \/ is unescaped, e.g. /a\/b/ becomes the pattern a/b.
        String text = ctx.REGEX().getText();
        // Remove surrounding slashes and unescape
        String pattern = text.substring(1, text.length() - 1).replace("\\/", "/");

        // Symbol mode wins over file-name mode, and case: does not affect symbol queries.
        if (symbolOnly) {
            return symbolQuery(pattern, true);
        }
        if (fileNameOnly) {
            return caseSensitive ? Regexp.fileName(pattern) : Regexp.fileNameCaseInsensitive(pattern);
        }
        return caseSensitive ? Regexp.of(pattern) : Regexp.caseInsensitive(pattern);
    }

    private Query createSubstring(String pattern) {
        if (symbolOnly) {
            return symbolQuery(pattern, false);
        }
        if (fileNameOnly) {
            return caseSensitive ? Substring.fileName(pattern) : Substring.fileNameCaseInsensitive(pattern);
        }
        return caseSensitive ? Substring.of(pattern) : Substring.caseInsensitive(pattern);
    }

    /**
     * repo:name, or repo:name@branch as an And of the repository and the branch. The Sourcegraph
     * builder uses it too.
     */
    static Query repoQuery(String value) {
        int atIdx = value.lastIndexOf('@');
        if (atIdx > 0 && atIdx < value.length() - 1) {
            String repoName = value.substring(0, atIdx);
            String branchName = value.substring(atIdx + 1);
            return And.of(Repo.of(repoName), Branch.of(branchName));
        }
        return Repo.of(value);
    }

    private Query symbolQuery(String pattern, boolean asRegex) {
        if (asRegex) {
            return selectSymbolKind != null ? Symbol.regexOfKind(pattern, selectSymbolKind) : Symbol.regex(pattern);
        }
        return selectSymbolKind != null ? Symbol.ofKind(pattern, selectSymbolKind) : Symbol.of(pattern);
    }

    /**
     * Strips quotes or slashes the same way as visitQuotedLiteral and visitRegex; callers that
     * need to know whether the value was a regex must check ctx.REGEX() themselves.
     */
    private String extractValue(ZoektQueryParser.ValueContext ctx) {
        if (ctx.QUOTED_STRING() != null) {
            // Remove surrounding quotes and unescape
            String text = ctx.QUOTED_STRING().getText();
            return text.substring(1, text.length() - 1).replace("\\\"", "\"");
        }
        if (ctx.REGEX() != null) {
            // Remove surrounding slashes (regex values)
            String text = ctx.REGEX().getText();
            return text.substring(1, text.length() - 1).replace("\\/", "/");
        }
        return ctx.getText();
    }
}

package io.moderne.trigrep.query;

import io.moderne.trigrep.query.parser.SourcegraphQueryBaseVisitor;
import io.moderne.trigrep.query.parser.SourcegraphQueryParser;
import io.moderne.trigrep.v3.shard.structural.StructuralPatternParser;

import java.util.ArrayList;
import java.util.List;

import org.antlr.v4.runtime.tree.ParseTree;
import org.antlr.v4.runtime.tree.TerminalNode;
import org.jspecify.annotations.Nullable;

/**
 * ANTLR visitor that walks a parse tree built from the Sourcegraph query grammar
 * and constructs the corresponding Query object tree.
 *
 * <p>Sourcegraph query syntax:
 * <ul>
 *   <li>Prefixed filters: {@code file:src/}, {@code lang:java}, {@code repo:name}</li>
 *   <li>Bare words are content searches: {@code handleRequest}</li>
 *   <li>Quoted strings are exact content: {@code "public class"}</li>
 *   <li>Regex literals: {@code /pattern/}</li>
 *   <li>Boolean operators: {@code and}, {@code or}, {@code not}</li>
 *   <li>Note: {@code AND} is implicit (whitespace between terms)</li>
 * </ul>
 */
final class SourcegraphQueryBuilder extends SourcegraphQueryBaseVisitor<Query> {

    /**
     * Warnings accumulate in order: those from the pre-scan and visitQuery come first, then those
     * raised while visiting terms. Neither this list nor the flags below are ever reset, so a
     * builder serves exactly one query.
     */
    private final List<String> warnings = new ArrayList<>();

    /**
     * Returns the live list itself, so it is complete only after visit has returned.
     */
    List<String> getWarnings() {
        return warnings;
    }

    /** Whether content searches are case-sensitive. Default true; {@code case:no} flips it. */
    private boolean caseSensitive = true;

    /** Search filenames only. Set by {@code type:path}. */
    private boolean fileNameOnly = false;

    /** Symbol search. Set by {@code type:symbol}. */
    private boolean symbolOnly = false;

    /** Result limit from {@code count:N}. -1 means no limit. */
    private int countLimit = -1;

    /** When true ({@code count:all}), wrap the query with {@link CountLimit#all} (emit no warning). */
    private boolean countAll;

    /**
     * Symbol kind from {@code select:symbol.<kind>} (e.g. {@code function}, {@code type}),
     * or {@code null} when no kind filter was given.
     */
    private @Nullable String selectSymbolKind;

    /** True if the query carried a {@code sym:} clause. */
    private boolean hasSymClause;

    /** Reduce the results to their files ({@code select:file}). */
    private boolean selectFile;

    /**
     * STANDARD and LITERAL both turn on phrase coalescing in visitAndExpr. STRUCTURAL makes bare
     * words a NoOp with a warning.
     */
    private enum PatternType {STANDARD, KEYWORD, LITERAL, REGEXP, STRUCTURAL}

    /** Pattern interpretation. Default {@link PatternType#KEYWORD}; {@code patternType:} overrides. */
    private PatternType patternType = PatternType.KEYWORD;

    @Override
    public Query visitQuery(SourcegraphQueryParser.QueryContext ctx) {
        // Pre-scan: collect boolean-flag prefixes (case:yes, type:path/symbol) that must
        // govern ALL terms regardless of position in the query.  The grammar is position-
        // dependent, so without this pass `case:yes Foo` would call visitTerm
        // on the case:yes term before caseSensitive is set.
        collectGlobalFlags(ctx);
        // This must run after collectGlobalFlags, because all three fields are set there. The
        // warning fires only when a kind is given and neither sym: nor type:symbol is present.
        if (selectSymbolKind != null && !hasSymClause && !symbolOnly) {
            warnings.add("select:symbol." + selectSymbolKind + " has no sym: clause to filter — it only restricts to "
                    + "files that contain a symbol of that kind. Use 'sym:<name> select:symbol." + selectSymbolKind
                    + "' to search symbols by name.");
        }
        Query result = visit(ctx.orExpr());
        // count:all wins over any numeric count, wherever each appears. A count of 0 or less, such
        // as count:0, applies no limit.
        if (countAll) {
            result = CountLimit.all(result);
        } else if (countLimit > 0) {
            result = CountLimit.of(result, countLimit);
        }
        // SelectFile wraps last, so it sits outside any CountLimit wrapper.
        if (selectFile) {
            result = SelectFile.of(result);
        }
        return result;
    }

    /**
     * Recursively walk the parse tree and apply global flags from prefix terms.
     * This ensures that e.g. {@code case:yes} at the end of a query is applied
     * before any content query is constructed.
     */
    private void collectGlobalFlags(ParseTree node) {
        // Prefixes are found anywhere in the tree, including under not and inside parentheses or
        // or-branches. A later prefix of the same name overwrites an earlier one, so `case:yes
        // case:no` ends case-insensitive.
        if (node instanceof SourcegraphQueryParser.PrefixExprContext prefix) {
            String name = prefix.prefix().getText().toLowerCase();
            String value = extractValue(prefix.value());
            switch (name) {
                case "case":
                    // Any value other than yes or true, such as no or 1, turns case sensitivity
                    // off.
                    caseSensitive = "yes".equalsIgnoreCase(value) || "true".equalsIgnoreCase(value);
                    break;
                case "type":
                    // type:path and type:symbol set independent flags, and type:file clears only
                    // fileNameOnly. When both are set, symbolOnly wins because createSubstring and
                    // visitRegex check it first. Unrecognised values change nothing.
                    if ("path".equalsIgnoreCase(value)) {
                        fileNameOnly = true;
                    } else if ("file".equalsIgnoreCase(value)) {
                        fileNameOnly = false;
                    } else if ("symbol".equalsIgnoreCase(value)) {
                        symbolOnly = true;
                    }
                    break;
                case "count":
                    if ("all".equalsIgnoreCase(value)) {
                        countAll = true;
                    } else {
                        try {
                            // A non-numeric or overflowing value, such as 99999999999, throws and
                            // leaves the previous limit in place.
                            countLimit = Integer.parseInt(value);
                        } catch (NumberFormatException ignored) {
                            // ignore invalid count values
                        }
                    }
                    break;
                case "patterntype":
                    // An unknown value falls back to KEYWORD without any warning.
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
                        case "standard":
                            patternType = PatternType.STANDARD;
                            break;
                        case "keyword":
                        default:
                            patternType = PatternType.KEYWORD;
                            break;
                    }
                    break;
                case "sym":
                case "symbol":
                    hasSymClause = true;
                    break;
                case "select":
                    // A bare `symbol.` with an empty kind is not taken as a kind. Its visit in
                    // visitPrefixExpr then reports it as unsupported.
                    if (value.startsWith("symbol.") && value.length() > "symbol.".length()) {
                        String kind = value.substring("symbol.".length());
                        if (selectSymbolKind != null && !selectSymbolKind.equals(kind)) {
                            warnings.add("multiple select:symbol.<kind> filters; using 'select:symbol." + kind + "'");
                        }
                        selectSymbolKind = kind; // last wins
                    } else if ("file".equals(value)) {
                        selectFile = true;
                    }
                    break;
            }
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            collectGlobalFlags(node.getChild(i));
        }
    }

    @Override
    public Query visitOrExpr(SourcegraphQueryParser.OrExprContext ctx) {
        List<SourcegraphQueryParser.AndExprContext> andExprs = ctx.andExpr();
        // A lone operand is returned unfiltered. A query made only of flag prefixes therefore
        // yields the empty Substring placeholder.
        if (andExprs.size() == 1) {
            return visit(andExprs.get(0));
        }
        List<Query> children = new ArrayList<>();
        for (SourcegraphQueryParser.AndExprContext andExpr : andExprs) {
            Query child = visit(andExpr);
            // Skip empty Substring("") placeholders (from flag prefixes) — as an Or operand
            // one would turn the whole Or into "match every file".
            if (child instanceof Substring s && s.getPattern().isEmpty()) {
                continue;
            }
            children.add(child);
        }
        // Every operand was a placeholder, so the placeholder itself stands for the whole
        // expression.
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
        // In standard and literal search, runs of adjacent bare-text terms form a single
        // literal phrase rather than a conjunction: `http.METHOD env http case sensitive`
        // is searched as "http.METHOD env http case sensitive". Coalesce consecutive bare
        // words/quoted strings into one phrase (joined by spaces); a term that is not a bare
        // literal (regex, prefix, leading NOT) ends the run and stays a real AND term. Every
        // other pattern type keeps plain AND semantics.
        boolean standardSearch = patternType == PatternType.STANDARD || patternType == PatternType.LITERAL;
        // The loop walks raw children rather than ctx.term() so that explicit `and` tokens can end
        // a phrase. `foo bar` becomes one phrase "foo bar", while `foo and bar` stays two AND
        // terms.
        List<Query> children = new ArrayList<>();
        StringBuilder phrase = new StringBuilder();
        for (int i = 0; i < ctx.getChildCount(); i++) {
            ParseTree node = ctx.getChild(i);
            if (node instanceof TerminalNode) {
                // TerminalNode children are the AND keywords (only present for explicit/embedded
                // `and`); the accumulated phrase ends here.
                if (phrase.length() > 0) {
                    children.add(createSubstring(phrase.toString()));
                    phrase.setLength(0);
                }
            } else if (node instanceof SourcegraphQueryParser.TermContext term) {
                // Outside standard and literal search this is always null, so every term is
                // visited on its own.
                String bare = standardSearch ? bareLiteralText(term) : null;
                if (bare != null) {
                    if (phrase.length() > 0) {
                        phrase.append(' ');
                    }
                    // Quoted text joins with its quotes removed and inner spaces kept. For
                    // example, `foo "a b" bar` becomes "foo a b bar".
                    phrase.append(bare);
                } else {
                    if (phrase.length() > 0) {
                        children.add(createSubstring(phrase.toString()));
                        phrase.setLength(0);
                    }
                    Query child = visit(term);
                    // Placeholders from globally handled prefixes add no AND operand. NoOp results
                    // are not filtered here.
                    if (child instanceof Substring s && s.getPattern().isEmpty()) {
                        continue;
                    }
                    children.add(child);
                }
            }
        }
        if (phrase.length() > 0) {
            children.add(createSubstring(phrase.toString()));
        }
        // Every term was a placeholder, so the result matches what visitOrExpr returns in the same
        // case.
        if (children.isEmpty()) {
            return Substring.of("");
        }
        if (children.size() == 1) {
            return children.get(0);
        }
        return new And(children);
    }

    /**
     * The literal text of a positive bare word ({@code foo}), quoted string
     * ({@code "foo bar"}) or prefix-shaped literal term, or {@code null} when the term is not
     * a bare literal (negated, prefixed, regex, or sub-expression). Used by {@link #visitAndExpr}
     * to coalesce adjacent bare terms into one literal phrase in standard/literal search.
     */
    private @Nullable String bareLiteralText(SourcegraphQueryParser.TermContext term) {
        // A negated term never joins a phrase; it ends the run and is visited as a Not.
        if (term.NOT() != null) {
            return null;
        }
        SourcegraphQueryParser.AtomContext atom = term.atom();
        if (atom instanceof SourcegraphQueryParser.LiteralContext lit) {
            return lit.WORD().getText();
        }
        if (atom instanceof SourcegraphQueryParser.QuotedLiteralContext quoted) {
            String text = quoted.QUOTED_STRING().getText();
            // Strip surrounding quotes and unescape the grammar's \" sequence (see visitQuotedLiteral).
            return text.substring(1, text.length() - 1).replace("\\\"", "\"");
        }
        if (atom instanceof SourcegraphQueryParser.PrefixAsLiteralContext) {
            return atom.getText();
        }
        return null;
    }

    @Override
    public Query visitTerm(SourcegraphQueryParser.TermContext ctx) {
        Query atom = visit(ctx.atom());
        if (ctx.NOT() != null) {
            // This compares by reference with the shared NoOp instance. `not visibility:any`
            // therefore yields the operand itself rather than a negation.
            if (atom == NoOp.INSTANCE) {
                return atom;
            }
            if (atom instanceof Substring s && s.getPattern().isEmpty()) {
                return atom;
            }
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
        // The placeholder return lets And/Or drop the ignored predicate instead of keeping it as
        // an operand.
        String predicateName = ctx.prefix().getText().toLowerCase();
        String predicateText = ctx.predicateValue().getText();
        warnings.add(predicateName + ":" + predicateText + " predicate is not supported; ignoring");
        return Substring.of("");
    }

    @Override
    public Query visitPrefixExpr(SourcegraphQueryParser.PrefixExprContext ctx) {
        String prefix = ctx.prefix().getText().toLowerCase();
        String value = extractValue(ctx.value());

        switch (prefix) {
            case "file":
            case "f":
            case "path":
                // Only a /regex/ value gives a regex file filter. Quoted and bare values are taken
                // literally.
                if (ctx.value().REGEX() != null) {
                    return File.regex(value);
                }
                return File.of(value);
            case "content":
                // content: honours case and patternType:regexp but not type:path or type:symbol,
                // because it uses createContentQuery rather than createSubstring.
                return createContentQuery(value);
            case "lang":
            case "language":
            case "l":
                return Language.of(value);
            case "repo":
            case "r":
                return QueryBuilder.repoQuery(value);
            case "case":
                // Case sensitivity is handled globally by collectGlobalFlags()
                return Substring.of("");
            case "type":
                // File type (path/symbol) is handled globally by collectGlobalFlags()
                return Substring.of("");
            case "visibility":
                // visibility:any adds no filter.
                if ("any".equalsIgnoreCase(value)) {
                    return NoOp.INSTANCE;
                }
                return Visibility.of(value);
            case "sym":
            case "symbol":
                // Symbol query by name; if a select:symbol.<kind> filter is also present, restrict to that kind.
                return symbolQuery(value, ctx.value().REGEX() != null);
            case "select":
                // select:symbol.<kind> restricts a `sym:` query to that symbol kind. The
                // kind is carried on selectSymbolKind (pre-scanned) and folded into
                // the Symbol query built by symbolQuery().
                if (value.startsWith("symbol.") && value.length() > "symbol.".length()) {
                    // The kind was already captured in the pre-scan, and symbolQuery applies it to
                    // every sym: or type:symbol term. A kind with no symbol search becomes a
                    // kind-only Symbol query with an empty name.
                    if (hasSymClause || symbolOnly) {
                        // Folded into the symbol query (visitLiteral/visitRegex/visitPrefixExpr).
                        return Substring.of("");
                    }
                    // No sym: clause: restrict by kind alone with an empty identifier pattern.
                    return Symbol.ofKind("", value.substring("symbol.".length()));
                }
                // select:file is lowered to SelectFile (handled globally by collectGlobalFlags)
                if ("file".equals(value)) {
                    return Substring.of("");
                }
                warnings.add("select:" + value + " is not supported; ignoring");
                return Substring.of("");
            case "count":
                // count is handled globally by collectGlobalFlags()
                return Substring.of("");
            case "timeout":
                warnings.add("timeout: filter is not supported; ignoring 'timeout:" + value + "'");
                return Substring.of("");
            case "context":
                warnings.add("context: filter is not supported; ignoring 'context:" + value + "'");
                return Substring.of("");
            case "patterntype":
                // Pattern type is handled globally by collectGlobalFlags().
                return Substring.of("");
            case "struct":
            case "structural":
                // Structural search: parses a Comby-style hole pattern (see StructuralPatternParser).
                return StructuralPatternParser.parse(value);
            case "fork":
                warnings.add("fork: filter is not supported; ignoring 'fork:" + value + "'");
                return Substring.of("");
            case "archived":
                warnings.add("archived: filter is not supported; ignoring 'archived:" + value + "'");
                return Substring.of("");
            case "static":
                return StaticFilter.of(value);
            case "final":
                return FinalFilter.of(value);
            case "abstract":
                return AbstractFilter.of(value);
            case "ref":
            case "references":
                return ctx.value().REGEX() != null
                        ? References.regex(value) : References.of(value);
            case "extends":
                return ctx.value().REGEX() != null
                        ? Extends.regex(value) : Extends.of(value);
            case "implements":
                return ctx.value().REGEX() != null
                        ? Implements.regex(value) : Implements.of(value);
            case "call":
            case "calls":
                return ctx.value().REGEX() != null
                        ? Call.regex(value) : Call.of(value);
            case "returns":
                return ctx.value().REGEX() != null
                        ? Returns.regex(value) : Returns.of(value);
            case "throws":
                return ctx.value().REGEX() != null
                        ? Throws.regex(value) : Throws.of(value);
            case "b":
            case "branch":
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
            default:
                // Unknown prefix -- treat as content search
                return createSubstring(ctx.getText());
        }
    }

    @Override
    public Query visitPrefixAsLiteral(SourcegraphQueryParser.PrefixAsLiteralContext ctx) {
        // Unknown `word:` shape (e.g. `http.METHOD`, `Server.java`, `path/to/Foo.java`,
        // `http://example.com`) — the grammar folds it into a bare literal. Emit it verbatim.
        return createSubstring(ctx.prefix().getText());
    }

    @Override
    public Query visitQuotedLiteral(SourcegraphQueryParser.QuotedLiteralContext ctx) {
        // Strip surrounding quotes and unescape the grammar's \" escape sequence.
        // Other backslash escapes (\\, \n, etc.) pass through unchanged.
        String text = ctx.QUOTED_STRING().getText();
        // For example, the token `"say \"hi\""` yields the pattern `say "hi"`.
        String pattern = text.substring(1, text.length() - 1).replace("\\\"", "\"");
        return createSubstring(pattern);
    }

    @Override
    public Query visitLiteral(SourcegraphQueryParser.LiteralContext ctx) {
        String text = ctx.WORD().getText();
        // Only bare words take this branch; quoted, regex and prefix-shaped literals are not
        // checked for structural mode.
        if (patternType == PatternType.STRUCTURAL) {
            warnings.add("structural search is not supported in V3; ignoring literal '" + text + "'");
            return NoOp.INSTANCE;
        }
        return createSubstring(text);
    }

    @Override
    public Query visitRegex(SourcegraphQueryParser.RegexContext ctx) {
        String text = ctx.REGEX().getText();
        // Strip delimiters and unescape the only grammar-level escape (\/ -> /).
        // Standard regex escapes like \d, \b, \\ pass through to the regex engine unchanged.
        String pattern = text.substring(1, text.length() - 1).replace("\\/", "/");
        // Under type:symbol a regex literal is always a symbol regex, whatever the patternType.
        if (symbolOnly) {
            return symbolQuery(pattern, true);
        }
        if (fileNameOnly) {
            return caseSensitive ? Regexp.fileName(pattern) : Regexp.fileNameCaseInsensitive(pattern);
        }
        return caseSensitive ? Regexp.of(pattern) : Regexp.caseInsensitive(pattern);
    }

    /**
     * Create a content query ({@link Regexp} or {@link Substring}), respecting the current
     * caseSensitive flag and patternType.
     */
    private Query createContentQuery(String value) {
        if (patternType == PatternType.REGEXP) {
            return caseSensitive ? Regexp.of(value) : Regexp.caseInsensitive(value);
        }
        return caseSensitive ? Substring.of(value) : Substring.caseInsensitive(value);
    }

    /**
     * Create the appropriate query type based on search mode and case sensitivity.
     *
     * <ul>
     *   <li>{@code type:symbol} routes to a {@link Symbol} query;</li>
     *   <li>{@code patternType:regexp} routes to {@link Regexp};</li>
     *   <li>{@code type:path} routes to the filename-only variant of the same primitive;</li>
     *   <li>otherwise a plain {@link Substring}.</li>
     * </ul>
     */
    private Query createSubstring(String pattern) {
        if (symbolOnly) {
            // type:symbol overrides both regex mode and type:path. The name is treated as a regex
            // only under patternType:regexp.
            return symbolQuery(pattern, patternType == PatternType.REGEXP);
        }
        if (patternType == PatternType.REGEXP) {
            if (fileNameOnly) {
                return caseSensitive ? Regexp.fileName(pattern) : Regexp.fileNameCaseInsensitive(pattern);
            }
            return caseSensitive ? Regexp.of(pattern) : Regexp.caseInsensitive(pattern);
        }
        if (fileNameOnly) {
            return caseSensitive ? Substring.fileName(pattern) : Substring.fileNameCaseInsensitive(pattern);
        }
        return caseSensitive ? Substring.of(pattern) : Substring.caseInsensitive(pattern);
    }

    /**
     * Build a symbol query. Without a {@code select:symbol.<kind>} filter this matches symbols of
     * any kind ({@link Symbol#of}/{@link Symbol#regex}); with one it is the kind-specific form
     * ({@link Symbol#ofKind}/{@link Symbol#regexOfKind}).
     */
    private Query symbolQuery(String pattern, boolean asRegex) {
        // selectSymbolKind comes from the pre-scan, so a select:symbol.<kind> placed after sym:
        // still applies.
        if (asRegex) {
            return selectSymbolKind != null ? Symbol.regexOfKind(pattern, selectSymbolKind) : Symbol.regex(pattern);
        }
        return selectSymbolKind != null ? Symbol.ofKind(pattern, selectSymbolKind) : Symbol.of(pattern);
    }

    /**
     * Extract the string value from a ValueContext, handling quoted strings
     * and regex literals.
     */
    private String extractValue(SourcegraphQueryParser.ValueContext ctx) {
        if (ctx.QUOTED_STRING() != null) {
            // Strip surrounding quotes and unescape the grammar's \" escape sequence.
            // Other backslash escapes (\\, \n, etc.) pass through unchanged.
            String text = ctx.QUOTED_STRING().getText();
            return text.substring(1, text.length() - 1).replace("\\\"", "\"");
        }
        if (ctx.REGEX() != null) {
            // Strip delimiters and unescape the only grammar-level escape (\/ -> /).
            // Standard regex escapes like \d, \b, \\ pass through unchanged.
            String text = ctx.REGEX().getText();
            return text.substring(1, text.length() - 1).replace("\\/", "/");
        }
        // Bare values keep their case as written. Only prefix names are lowercased by the callers.
        return ctx.getText();
    }
}

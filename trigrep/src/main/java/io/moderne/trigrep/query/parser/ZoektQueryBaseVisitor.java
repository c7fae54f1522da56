/*
 * Gives each query rule a default visit that just visits the node's children, so a subclass
 * overrides only the rules that build a result. visitChildren starts from defaultResult, which is
 * null unless overridden, and folds each child's value through aggregateResult, which by default
 * keeps the latest one.
 */
package io.moderne.trigrep.query.parser;

import org.antlr.v4.runtime.tree.AbstractParseTreeVisitor;

public class ZoektQueryBaseVisitor<T> extends AbstractParseTreeVisitor<T> implements ZoektQueryVisitor<T> {
    /**
     * With the defaults, a node whose two children return A then B yields B, and a node with no
     * children yields null.
     */
    @Override public T visitQuery(ZoektQueryParser.QueryContext ctx) { return visitChildren(ctx); }
    @Override public T visitOrExpr(ZoektQueryParser.OrExprContext ctx) { return visitChildren(ctx); }
    @Override public T visitAndExpr(ZoektQueryParser.AndExprContext ctx) { return visitChildren(ctx); }
    @Override public T visitTerm(ZoektQueryParser.TermContext ctx) { return visitChildren(ctx); }
    @Override public T visitParenExpr(ZoektQueryParser.ParenExprContext ctx) { return visitChildren(ctx); }
    @Override public T visitPrefixExpr(ZoektQueryParser.PrefixExprContext ctx) { return visitChildren(ctx); }
    @Override public T visitQuotedLiteral(ZoektQueryParser.QuotedLiteralContext ctx) { return visitChildren(ctx); }
    @Override public T visitLiteral(ZoektQueryParser.LiteralContext ctx) { return visitChildren(ctx); }
    @Override public T visitRegex(ZoektQueryParser.RegexContext ctx) { return visitChildren(ctx); }
    @Override public T visitPrefixAsLiteral(ZoektQueryParser.PrefixAsLiteralContext ctx) { return visitChildren(ctx); }
    @Override public T visitPrefix(ZoektQueryParser.PrefixContext ctx) { return visitChildren(ctx); }
    @Override public T visitValue(ZoektQueryParser.ValueContext ctx) { return visitChildren(ctx); }
}

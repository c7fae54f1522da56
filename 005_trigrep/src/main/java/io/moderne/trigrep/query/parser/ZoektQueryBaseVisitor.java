package io.moderne.trigrep.query.parser;

import org.antlr.v4.runtime.tree.AbstractParseTreeVisitor;

/**
 * This class provides an empty implementation of {@link ZoektQueryVisitor},
 * which can be extended to create a visitor which only needs to handle a subset
 * of the available methods.
 *
 * @param <T> The return type of the visit operation. Use {@link Void} for
 * operations with no return type.
 */
public class ZoektQueryBaseVisitor<T> extends AbstractParseTreeVisitor<T> implements ZoektQueryVisitor<T> {
	/**
	 * Each default visits all children and returns only the last child's result, the way
	 * AbstractParseTreeVisitor aggregates; a node without children yields null.
	 */
	@Override public T visitQuery(ZoektQueryParser.QueryContext ctx) { return visitChildren(ctx); }
	@Override public T visitOrExpr(ZoektQueryParser.OrExprContext ctx) { return visitChildren(ctx); }
	@Override public T visitAndExpr(ZoektQueryParser.AndExprContext ctx) { return visitChildren(ctx); }
	@Override public T visitTerm(ZoektQueryParser.TermContext ctx) { return visitChildren(ctx); }
	@Override public T visitParenExpr(ZoektQueryParser.ParenExprContext ctx) { return visitChildren(ctx); }
	@Override public T visitPrefixExpr(ZoektQueryParser.PrefixExprContext ctx) { return visitChildren(ctx); }
	@Override public T visitQuotedLiteral(ZoektQueryParser.QuotedLiteralContext ctx) { return visitChildren(ctx); }
	@Override public T visitLiteral(ZoektQueryParser.LiteralContext ctx) { return visitChildren(ctx); }
	/**
	 * Terminal tokens visit to null by default, so any text a caller needs must be read in an
	 * override.
	 */
	@Override public T visitRegex(ZoektQueryParser.RegexContext ctx) { return visitChildren(ctx); }
	@Override public T visitPrefix(ZoektQueryParser.PrefixContext ctx) { return visitChildren(ctx); }
	@Override public T visitValue(ZoektQueryParser.ValueContext ctx) { return visitChildren(ctx); }
}

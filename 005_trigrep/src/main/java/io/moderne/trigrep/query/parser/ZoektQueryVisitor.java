package io.moderne.trigrep.query.parser;

import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * This interface defines a complete generic visitor for a parse tree produced
 * by {@link ZoektQueryParser}.
 *
 * @param <T> The return type of the visit operation. Use {@link Void} for
 * operations with no return type.
 */
public interface ZoektQueryVisitor<T> extends ParseTreeVisitor<T> {
	/**
	 * Visit a parse tree produced by {@link ZoektQueryParser#query}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitQuery(ZoektQueryParser.QueryContext ctx);
	/**
	 * Visit a parse tree produced by {@link ZoektQueryParser#orExpr}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitOrExpr(ZoektQueryParser.OrExprContext ctx);
	/**
	 * Visit a parse tree produced by {@link ZoektQueryParser#andExpr}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitAndExpr(ZoektQueryParser.AndExprContext ctx);
	/**
	 * Visit a parse tree produced by {@link ZoektQueryParser#term}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitTerm(ZoektQueryParser.TermContext ctx);
	/**
	 * Visit a parse tree produced by {@link ZoektQueryParser#parenExpr}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitParenExpr(ZoektQueryParser.ParenExprContext ctx);
	/**
	 * Visit a parse tree produced by {@link ZoektQueryParser#prefixExpr}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitPrefixExpr(ZoektQueryParser.PrefixExprContext ctx);
	/**
	 * Visit a parse tree produced by {@link ZoektQueryParser#quotedLiteral}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitQuotedLiteral(ZoektQueryParser.QuotedLiteralContext ctx);
	/**
	 * Visit a parse tree produced by {@link ZoektQueryParser#literal}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitLiteral(ZoektQueryParser.LiteralContext ctx);
	/**
	 * Visit a parse tree produced by {@link ZoektQueryParser#regex}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitRegex(ZoektQueryParser.RegexContext ctx);
	/**
	 * Visit a parse tree produced by {@link ZoektQueryParser#prefix}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitPrefix(ZoektQueryParser.PrefixContext ctx);
	/**
	 * Visit a parse tree produced by {@link ZoektQueryParser#value}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitValue(ZoektQueryParser.ValueContext ctx);
}

package io.moderne.trigrep.query.parser;

import org.antlr.v4.runtime.tree.ParseTreeListener;

/**
 * This interface defines a complete listener for a parse tree produced by
 * {@link ZoektQueryParser}.
 */
public interface ZoektQueryListener extends ParseTreeListener {
	/**
	 * Enter a parse tree produced by {@link ZoektQueryParser#query}.
	 *
	 * @param ctx the parse tree
	 */
	void enterQuery(ZoektQueryParser.QueryContext ctx);
	/**
	 * Exit a parse tree produced by {@link ZoektQueryParser#query}.
	 *
	 * @param ctx the parse tree
	 */
	void exitQuery(ZoektQueryParser.QueryContext ctx);
	/**
	 * Enter a parse tree produced by {@link ZoektQueryParser#orExpr}.
	 *
	 * @param ctx the parse tree
	 */
	void enterOrExpr(ZoektQueryParser.OrExprContext ctx);
	/**
	 * Exit a parse tree produced by {@link ZoektQueryParser#orExpr}.
	 *
	 * @param ctx the parse tree
	 */
	void exitOrExpr(ZoektQueryParser.OrExprContext ctx);
	/**
	 * Enter a parse tree produced by {@link ZoektQueryParser#andExpr}.
	 *
	 * @param ctx the parse tree
	 */
	void enterAndExpr(ZoektQueryParser.AndExprContext ctx);
	/**
	 * Exit a parse tree produced by {@link ZoektQueryParser#andExpr}.
	 *
	 * @param ctx the parse tree
	 */
	void exitAndExpr(ZoektQueryParser.AndExprContext ctx);
	/**
	 * Enter a parse tree produced by {@link ZoektQueryParser#term}.
	 *
	 * @param ctx the parse tree
	 */
	void enterTerm(ZoektQueryParser.TermContext ctx);
	/**
	 * Exit a parse tree produced by {@link ZoektQueryParser#term}.
	 *
	 * @param ctx the parse tree
	 */
	void exitTerm(ZoektQueryParser.TermContext ctx);
	/**
	 * Enter a parse tree produced by {@link ZoektQueryParser#parenExpr}.
	 *
	 * @param ctx the parse tree
	 */
	void enterParenExpr(ZoektQueryParser.ParenExprContext ctx);
	/**
	 * Exit a parse tree produced by {@link ZoektQueryParser#parenExpr}.
	 *
	 * @param ctx the parse tree
	 */
	void exitParenExpr(ZoektQueryParser.ParenExprContext ctx);
	/**
	 * Enter a parse tree produced by {@link ZoektQueryParser#prefixExpr}.
	 *
	 * @param ctx the parse tree
	 */
	void enterPrefixExpr(ZoektQueryParser.PrefixExprContext ctx);
	/**
	 * Exit a parse tree produced by {@link ZoektQueryParser#prefixExpr}.
	 *
	 * @param ctx the parse tree
	 */
	void exitPrefixExpr(ZoektQueryParser.PrefixExprContext ctx);
	/**
	 * Enter a parse tree produced by {@link ZoektQueryParser#quotedLiteral}.
	 *
	 * @param ctx the parse tree
	 */
	void enterQuotedLiteral(ZoektQueryParser.QuotedLiteralContext ctx);
	/**
	 * Exit a parse tree produced by {@link ZoektQueryParser#quotedLiteral}.
	 *
	 * @param ctx the parse tree
	 */
	void exitQuotedLiteral(ZoektQueryParser.QuotedLiteralContext ctx);
	/**
	 * Enter a parse tree produced by {@link ZoektQueryParser#literal}.
	 *
	 * @param ctx the parse tree
	 */
	void enterLiteral(ZoektQueryParser.LiteralContext ctx);
	/**
	 * Exit a parse tree produced by {@link ZoektQueryParser#literal}.
	 *
	 * @param ctx the parse tree
	 */
	void exitLiteral(ZoektQueryParser.LiteralContext ctx);
	/**
	 * Enter a parse tree produced by {@link ZoektQueryParser#regex}.
	 *
	 * @param ctx the parse tree
	 */
	void enterRegex(ZoektQueryParser.RegexContext ctx);
	/**
	 * Exit a parse tree produced by {@link ZoektQueryParser#regex}.
	 *
	 * @param ctx the parse tree
	 */
	void exitRegex(ZoektQueryParser.RegexContext ctx);
	/**
	 * Enter a parse tree produced by {@link ZoektQueryParser#prefix}.
	 *
	 * @param ctx the parse tree
	 */
	void enterPrefix(ZoektQueryParser.PrefixContext ctx);
	/**
	 * Exit a parse tree produced by {@link ZoektQueryParser#prefix}.
	 *
	 * @param ctx the parse tree
	 */
	void exitPrefix(ZoektQueryParser.PrefixContext ctx);
	/**
	 * Enter a parse tree produced by {@link ZoektQueryParser#value}.
	 *
	 * @param ctx the parse tree
	 */
	void enterValue(ZoektQueryParser.ValueContext ctx);
	/**
	 * Exit a parse tree produced by {@link ZoektQueryParser#value}.
	 *
	 * @param ctx the parse tree
	 */
	void exitValue(ZoektQueryParser.ValueContext ctx);
}

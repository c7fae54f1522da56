package io.moderne.trigrep.query.parser;

import org.antlr.v4.runtime.tree.ParseTreeListener;

/**
 * This interface defines a complete listener for a parse tree produced by
 * {@link SourcegraphQueryParser}.
 */
public interface SourcegraphQueryListener extends ParseTreeListener {
	/**
	 * Enter a parse tree produced by {@link SourcegraphQueryParser#query}.
	 * @param ctx the parse tree
	 */
	void enterQuery(SourcegraphQueryParser.QueryContext ctx);
	/**
	 * Exit a parse tree produced by {@link SourcegraphQueryParser#query}.
	 * @param ctx the parse tree
	 */
	void exitQuery(SourcegraphQueryParser.QueryContext ctx);
	/**
	 * Enter a parse tree produced by {@link SourcegraphQueryParser#orExpr}.
	 * @param ctx the parse tree
	 */
	void enterOrExpr(SourcegraphQueryParser.OrExprContext ctx);
	/**
	 * Exit a parse tree produced by {@link SourcegraphQueryParser#orExpr}.
	 * @param ctx the parse tree
	 */
	void exitOrExpr(SourcegraphQueryParser.OrExprContext ctx);
	/**
	 * Enter a parse tree produced by {@link SourcegraphQueryParser#andExpr}.
	 * @param ctx the parse tree
	 */
	void enterAndExpr(SourcegraphQueryParser.AndExprContext ctx);
	/**
	 * Exit a parse tree produced by {@link SourcegraphQueryParser#andExpr}.
	 * @param ctx the parse tree
	 */
	void exitAndExpr(SourcegraphQueryParser.AndExprContext ctx);
	/**
	 * Enter a parse tree produced by {@link SourcegraphQueryParser#term}.
	 * @param ctx the parse tree
	 */
	void enterTerm(SourcegraphQueryParser.TermContext ctx);
	/**
	 * Exit a parse tree produced by {@link SourcegraphQueryParser#term}.
	 * @param ctx the parse tree
	 */
	void exitTerm(SourcegraphQueryParser.TermContext ctx);
	/**
	 * Enter a parse tree produced by {@link SourcegraphQueryParser#parenExpr}.
	 * @param ctx the parse tree
	 */
	void enterParenExpr(SourcegraphQueryParser.ParenExprContext ctx);
	/**
	 * Exit a parse tree produced by {@link SourcegraphQueryParser#parenExpr}.
	 * @param ctx the parse tree
	 */
	void exitParenExpr(SourcegraphQueryParser.ParenExprContext ctx);
	/**
	 * Enter a parse tree produced by {@link SourcegraphQueryParser#predicateExpr}.
	 * @param ctx the parse tree
	 */
	void enterPredicateExpr(SourcegraphQueryParser.PredicateExprContext ctx);
	/**
	 * Exit a parse tree produced by {@link SourcegraphQueryParser#predicateExpr}.
	 * @param ctx the parse tree
	 */
	void exitPredicateExpr(SourcegraphQueryParser.PredicateExprContext ctx);
	/**
	 * Enter a parse tree produced by {@link SourcegraphQueryParser#prefixExpr}.
	 * @param ctx the parse tree
	 */
	void enterPrefixExpr(SourcegraphQueryParser.PrefixExprContext ctx);
	/**
	 * Exit a parse tree produced by {@link SourcegraphQueryParser#prefixExpr}.
	 * @param ctx the parse tree
	 */
	void exitPrefixExpr(SourcegraphQueryParser.PrefixExprContext ctx);
	/**
	 * Enter a parse tree produced by {@link SourcegraphQueryParser#quotedLiteral}.
	 * @param ctx the parse tree
	 */
	void enterQuotedLiteral(SourcegraphQueryParser.QuotedLiteralContext ctx);
	/**
	 * Exit a parse tree produced by {@link SourcegraphQueryParser#quotedLiteral}.
	 * @param ctx the parse tree
	 */
	void exitQuotedLiteral(SourcegraphQueryParser.QuotedLiteralContext ctx);
	/**
	 * Enter a parse tree produced by {@link SourcegraphQueryParser#literal}.
	 * @param ctx the parse tree
	 */
	void enterLiteral(SourcegraphQueryParser.LiteralContext ctx);
	/**
	 * Exit a parse tree produced by {@link SourcegraphQueryParser#literal}.
	 * @param ctx the parse tree
	 */
	void exitLiteral(SourcegraphQueryParser.LiteralContext ctx);
	/**
	 * Enter a parse tree produced by {@link SourcegraphQueryParser#regex}.
	 * @param ctx the parse tree
	 */
	void enterRegex(SourcegraphQueryParser.RegexContext ctx);
	/**
	 * Exit a parse tree produced by {@link SourcegraphQueryParser#regex}.
	 * @param ctx the parse tree
	 */
	void exitRegex(SourcegraphQueryParser.RegexContext ctx);
	/**
	 * Enter a parse tree produced by {@link SourcegraphQueryParser#prefixAsLiteral}.
	 * @param ctx the parse tree
	 */
	void enterPrefixAsLiteral(SourcegraphQueryParser.PrefixAsLiteralContext ctx);
	/**
	 * Exit a parse tree produced by {@link SourcegraphQueryParser#prefixAsLiteral}.
	 * @param ctx the parse tree
	 */
	void exitPrefixAsLiteral(SourcegraphQueryParser.PrefixAsLiteralContext ctx);
	/**
	 * Enter a parse tree produced by {@link SourcegraphQueryParser#predicateValue}.
	 * @param ctx the parse tree
	 */
	void enterPredicateValue(SourcegraphQueryParser.PredicateValueContext ctx);
	/**
	 * Exit a parse tree produced by {@link SourcegraphQueryParser#predicateValue}.
	 * @param ctx the parse tree
	 */
	void exitPredicateValue(SourcegraphQueryParser.PredicateValueContext ctx);
	/**
	 * Enter a parse tree produced by {@link SourcegraphQueryParser#predicateArgs}.
	 * @param ctx the parse tree
	 */
	void enterPredicateArgs(SourcegraphQueryParser.PredicateArgsContext ctx);
	/**
	 * Exit a parse tree produced by {@link SourcegraphQueryParser#predicateArgs}.
	 * @param ctx the parse tree
	 */
	void exitPredicateArgs(SourcegraphQueryParser.PredicateArgsContext ctx);
	/**
	 * Enter a parse tree produced by {@link SourcegraphQueryParser#predicateArg}.
	 * @param ctx the parse tree
	 */
	void enterPredicateArg(SourcegraphQueryParser.PredicateArgContext ctx);
	/**
	 * Exit a parse tree produced by {@link SourcegraphQueryParser#predicateArg}.
	 * @param ctx the parse tree
	 */
	void exitPredicateArg(SourcegraphQueryParser.PredicateArgContext ctx);
	/**
	 * Enter a parse tree produced by {@link SourcegraphQueryParser#prefix}.
	 * @param ctx the parse tree
	 */
	void enterPrefix(SourcegraphQueryParser.PrefixContext ctx);
	/**
	 * Exit a parse tree produced by {@link SourcegraphQueryParser#prefix}.
	 * @param ctx the parse tree
	 */
	void exitPrefix(SourcegraphQueryParser.PrefixContext ctx);
	/**
	 * Enter a parse tree produced by {@link SourcegraphQueryParser#value}.
	 * @param ctx the parse tree
	 */
	void enterValue(SourcegraphQueryParser.ValueContext ctx);
	/**
	 * Exit a parse tree produced by {@link SourcegraphQueryParser#value}.
	 * @param ctx the parse tree
	 */
	void exitValue(SourcegraphQueryParser.ValueContext ctx);
}

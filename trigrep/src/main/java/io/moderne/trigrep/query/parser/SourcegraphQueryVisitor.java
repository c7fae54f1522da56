package io.moderne.trigrep.query.parser;

import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * This interface defines a complete generic visitor for a parse tree produced
 * by {@link SourcegraphQueryParser}.
 *
 * @param <T> The return type of the visit operation. Use {@link Void} for
 * operations with no return type.
 */
public interface SourcegraphQueryVisitor<T> extends ParseTreeVisitor<T> {
	/**
	 * Visit a parse tree produced by {@link SourcegraphQueryParser#query}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitQuery(SourcegraphQueryParser.QueryContext ctx);
	/**
	 * Visit a parse tree produced by {@link SourcegraphQueryParser#orExpr}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitOrExpr(SourcegraphQueryParser.OrExprContext ctx);
	/**
	 * Visit a parse tree produced by {@link SourcegraphQueryParser#andExpr}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitAndExpr(SourcegraphQueryParser.AndExprContext ctx);
	/**
	 * Visit a parse tree produced by {@link SourcegraphQueryParser#term}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitTerm(SourcegraphQueryParser.TermContext ctx);
	/**
	 * Visit a parse tree produced by {@link SourcegraphQueryParser#parenExpr}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitParenExpr(SourcegraphQueryParser.ParenExprContext ctx);
	/**
	 * Visit a parse tree produced by {@link SourcegraphQueryParser#predicateExpr}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitPredicateExpr(SourcegraphQueryParser.PredicateExprContext ctx);
	/**
	 * Visit a parse tree produced by {@link SourcegraphQueryParser#prefixExpr}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitPrefixExpr(SourcegraphQueryParser.PrefixExprContext ctx);
	/**
	 * Visit a parse tree produced by {@link SourcegraphQueryParser#quotedLiteral}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitQuotedLiteral(SourcegraphQueryParser.QuotedLiteralContext ctx);
	/**
	 * Visit a parse tree produced by {@link SourcegraphQueryParser#literal}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitLiteral(SourcegraphQueryParser.LiteralContext ctx);
	/**
	 * Visit a parse tree produced by {@link SourcegraphQueryParser#regex}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitRegex(SourcegraphQueryParser.RegexContext ctx);
	/**
	 * Visit a parse tree produced by {@link SourcegraphQueryParser#prefixAsLiteral}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitPrefixAsLiteral(SourcegraphQueryParser.PrefixAsLiteralContext ctx);
	/**
	 * Visit a parse tree produced by {@link SourcegraphQueryParser#predicateValue}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitPredicateValue(SourcegraphQueryParser.PredicateValueContext ctx);
	/**
	 * Visit a parse tree produced by {@link SourcegraphQueryParser#predicateArgs}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitPredicateArgs(SourcegraphQueryParser.PredicateArgsContext ctx);
	/**
	 * Visit a parse tree produced by {@link SourcegraphQueryParser#predicateArg}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitPredicateArg(SourcegraphQueryParser.PredicateArgContext ctx);
	/**
	 * Visit a parse tree produced by {@link SourcegraphQueryParser#prefix}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitPrefix(SourcegraphQueryParser.PrefixContext ctx);
	/**
	 * Visit a parse tree produced by {@link SourcegraphQueryParser#value}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitValue(SourcegraphQueryParser.ValueContext ctx);
}

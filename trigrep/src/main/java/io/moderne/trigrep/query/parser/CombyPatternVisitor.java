package io.moderne.trigrep.query.parser;

import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * This interface defines a complete generic visitor for a parse tree produced
 * by {@link CombyPatternParser}.
 *
 * @param <T> The return type of the visit operation. Use {@link Void} for
 * operations with no return type.
 */
public interface CombyPatternVisitor<T> extends ParseTreeVisitor<T> {
	/**
	 * Visit a parse tree produced by {@link CombyPatternParser#pattern}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitPattern(CombyPatternParser.PatternContext ctx);
	/**
	 * Visit a parse tree produced by {@link CombyPatternParser#element}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitElement(CombyPatternParser.ElementContext ctx);
	/**
	 * Visit a parse tree produced by the {@code namedHole}
	 * labeled alternative in {@link CombyPatternParser}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitNamedHole(CombyPatternParser.NamedHoleContext ctx);
	/**
	 * Visit a parse tree produced by the {@code regexHole}
	 * labeled alternative in {@link CombyPatternParser}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitRegexHole(CombyPatternParser.RegexHoleContext ctx);
	/**
	 * Visit a parse tree produced by the {@code typedHole}
	 * labeled alternative in {@link CombyPatternParser}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitTypedHole(CombyPatternParser.TypedHoleContext ctx);
	/**
	 * Visit a parse tree produced by the {@code typedContainsNegatedHole}
	 * labeled alternative in {@link CombyPatternParser}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitTypedContainsNegatedHole(CombyPatternParser.TypedContainsNegatedHoleContext ctx);
	/**
	 * Visit a parse tree produced by the {@code containsNegatedHole}
	 * labeled alternative in {@link CombyPatternParser}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitContainsNegatedHole(CombyPatternParser.ContainsNegatedHoleContext ctx);
	/**
	 * Visit a parse tree produced by the {@code typedNegatedHole}
	 * labeled alternative in {@link CombyPatternParser}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitTypedNegatedHole(CombyPatternParser.TypedNegatedHoleContext ctx);
	/**
	 * Visit a parse tree produced by the {@code negatedHole}
	 * labeled alternative in {@link CombyPatternParser}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitNegatedHole(CombyPatternParser.NegatedHoleContext ctx);
	/**
	 * Visit a parse tree produced by the {@code optionalTypedHole}
	 * labeled alternative in {@link CombyPatternParser}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitOptionalTypedHole(CombyPatternParser.OptionalTypedHoleContext ctx);
	/**
	 * Visit a parse tree produced by the {@code optionalHole}
	 * labeled alternative in {@link CombyPatternParser}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitOptionalHole(CombyPatternParser.OptionalHoleContext ctx);
	/**
	 * Visit a parse tree produced by the {@code rangeHole}
	 * labeled alternative in {@link CombyPatternParser}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitRangeHole(CombyPatternParser.RangeHoleContext ctx);
	/**
	 * Visit a parse tree produced by the {@code alternationHole}
	 * labeled alternative in {@link CombyPatternParser}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitAlternationHole(CombyPatternParser.AlternationHoleContext ctx);
	/**
	 * Visit a parse tree produced by the {@code ellipsisHole}
	 * labeled alternative in {@link CombyPatternParser}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitEllipsisHole(CombyPatternParser.EllipsisHoleContext ctx);
}

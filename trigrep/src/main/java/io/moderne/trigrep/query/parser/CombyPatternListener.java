package io.moderne.trigrep.query.parser;

import org.antlr.v4.runtime.tree.ParseTreeListener;

/**
 * This interface defines a complete listener for a parse tree produced by
 * {@link CombyPatternParser}.
 */
public interface CombyPatternListener extends ParseTreeListener {
	/**
	 * Enter a parse tree produced by {@link CombyPatternParser#pattern}.
	 * @param ctx the parse tree
	 */
	void enterPattern(CombyPatternParser.PatternContext ctx);
	/**
	 * Exit a parse tree produced by {@link CombyPatternParser#pattern}.
	 * @param ctx the parse tree
	 */
	void exitPattern(CombyPatternParser.PatternContext ctx);
	/**
	 * Enter a parse tree produced by {@link CombyPatternParser#element}.
	 * @param ctx the parse tree
	 */
	void enterElement(CombyPatternParser.ElementContext ctx);
	/**
	 * Exit a parse tree produced by {@link CombyPatternParser#element}.
	 * @param ctx the parse tree
	 */
	void exitElement(CombyPatternParser.ElementContext ctx);
	/**
	 * Enter a parse tree produced by the {@code namedHole}
	 * labeled alternative in {@link CombyPatternParser}.
	 * @param ctx the parse tree
	 */
	void enterNamedHole(CombyPatternParser.NamedHoleContext ctx);
	/**
	 * Exit a parse tree produced by the {@code namedHole}
	 * labeled alternative in {@link CombyPatternParser}.
	 * @param ctx the parse tree
	 */
	void exitNamedHole(CombyPatternParser.NamedHoleContext ctx);
	/**
	 * Enter a parse tree produced by the {@code regexHole}
	 * labeled alternative in {@link CombyPatternParser}.
	 * @param ctx the parse tree
	 */
	void enterRegexHole(CombyPatternParser.RegexHoleContext ctx);
	/**
	 * Exit a parse tree produced by the {@code regexHole}
	 * labeled alternative in {@link CombyPatternParser}.
	 * @param ctx the parse tree
	 */
	void exitRegexHole(CombyPatternParser.RegexHoleContext ctx);
	/**
	 * Enter a parse tree produced by the {@code typedHole}
	 * labeled alternative in {@link CombyPatternParser}.
	 * @param ctx the parse tree
	 */
	void enterTypedHole(CombyPatternParser.TypedHoleContext ctx);
	/**
	 * Exit a parse tree produced by the {@code typedHole}
	 * labeled alternative in {@link CombyPatternParser}.
	 * @param ctx the parse tree
	 */
	void exitTypedHole(CombyPatternParser.TypedHoleContext ctx);
	/**
	 * Enter a parse tree produced by the {@code typedContainsNegatedHole}
	 * labeled alternative in {@link CombyPatternParser}.
	 * @param ctx the parse tree
	 */
	void enterTypedContainsNegatedHole(CombyPatternParser.TypedContainsNegatedHoleContext ctx);
	/**
	 * Exit a parse tree produced by the {@code typedContainsNegatedHole}
	 * labeled alternative in {@link CombyPatternParser}.
	 * @param ctx the parse tree
	 */
	void exitTypedContainsNegatedHole(CombyPatternParser.TypedContainsNegatedHoleContext ctx);
	/**
	 * Enter a parse tree produced by the {@code containsNegatedHole}
	 * labeled alternative in {@link CombyPatternParser}.
	 * @param ctx the parse tree
	 */
	void enterContainsNegatedHole(CombyPatternParser.ContainsNegatedHoleContext ctx);
	/**
	 * Exit a parse tree produced by the {@code containsNegatedHole}
	 * labeled alternative in {@link CombyPatternParser}.
	 * @param ctx the parse tree
	 */
	void exitContainsNegatedHole(CombyPatternParser.ContainsNegatedHoleContext ctx);
	/**
	 * Enter a parse tree produced by the {@code typedNegatedHole}
	 * labeled alternative in {@link CombyPatternParser}.
	 * @param ctx the parse tree
	 */
	void enterTypedNegatedHole(CombyPatternParser.TypedNegatedHoleContext ctx);
	/**
	 * Exit a parse tree produced by the {@code typedNegatedHole}
	 * labeled alternative in {@link CombyPatternParser}.
	 * @param ctx the parse tree
	 */
	void exitTypedNegatedHole(CombyPatternParser.TypedNegatedHoleContext ctx);
	/**
	 * Enter a parse tree produced by the {@code negatedHole}
	 * labeled alternative in {@link CombyPatternParser}.
	 * @param ctx the parse tree
	 */
	void enterNegatedHole(CombyPatternParser.NegatedHoleContext ctx);
	/**
	 * Exit a parse tree produced by the {@code negatedHole}
	 * labeled alternative in {@link CombyPatternParser}.
	 * @param ctx the parse tree
	 */
	void exitNegatedHole(CombyPatternParser.NegatedHoleContext ctx);
	/**
	 * Enter a parse tree produced by the {@code optionalTypedHole}
	 * labeled alternative in {@link CombyPatternParser}.
	 * @param ctx the parse tree
	 */
	void enterOptionalTypedHole(CombyPatternParser.OptionalTypedHoleContext ctx);
	/**
	 * Exit a parse tree produced by the {@code optionalTypedHole}
	 * labeled alternative in {@link CombyPatternParser}.
	 * @param ctx the parse tree
	 */
	void exitOptionalTypedHole(CombyPatternParser.OptionalTypedHoleContext ctx);
	/**
	 * Enter a parse tree produced by the {@code optionalHole}
	 * labeled alternative in {@link CombyPatternParser}.
	 * @param ctx the parse tree
	 */
	void enterOptionalHole(CombyPatternParser.OptionalHoleContext ctx);
	/**
	 * Exit a parse tree produced by the {@code optionalHole}
	 * labeled alternative in {@link CombyPatternParser}.
	 * @param ctx the parse tree
	 */
	void exitOptionalHole(CombyPatternParser.OptionalHoleContext ctx);
	/**
	 * Enter a parse tree produced by the {@code rangeHole}
	 * labeled alternative in {@link CombyPatternParser}.
	 * @param ctx the parse tree
	 */
	void enterRangeHole(CombyPatternParser.RangeHoleContext ctx);
	/**
	 * Exit a parse tree produced by the {@code rangeHole}
	 * labeled alternative in {@link CombyPatternParser}.
	 * @param ctx the parse tree
	 */
	void exitRangeHole(CombyPatternParser.RangeHoleContext ctx);
	/**
	 * Enter a parse tree produced by the {@code alternationHole}
	 * labeled alternative in {@link CombyPatternParser}.
	 * @param ctx the parse tree
	 */
	void enterAlternationHole(CombyPatternParser.AlternationHoleContext ctx);
	/**
	 * Exit a parse tree produced by the {@code alternationHole}
	 * labeled alternative in {@link CombyPatternParser}.
	 * @param ctx the parse tree
	 */
	void exitAlternationHole(CombyPatternParser.AlternationHoleContext ctx);
	/**
	 * Enter a parse tree produced by the {@code ellipsisHole}
	 * labeled alternative in {@link CombyPatternParser}.
	 * @param ctx the parse tree
	 */
	void enterEllipsisHole(CombyPatternParser.EllipsisHoleContext ctx);
	/**
	 * Exit a parse tree produced by the {@code ellipsisHole}
	 * labeled alternative in {@link CombyPatternParser}.
	 * @param ctx the parse tree
	 */
	void exitEllipsisHole(CombyPatternParser.EllipsisHoleContext ctx);
}

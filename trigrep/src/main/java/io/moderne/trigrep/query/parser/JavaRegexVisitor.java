package io.moderne.trigrep.query.parser;

import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * This interface defines a complete generic visitor for a parse tree produced
 * by {@link JavaRegexParser}.
 *
 * @param <T> The return type of the visit operation. Use {@link Void} for
 * operations with no return type.
 */
public interface JavaRegexVisitor<T> extends ParseTreeVisitor<T> {
	/**
	 * Visit a parse tree produced by {@link JavaRegexParser#regex}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitRegex(JavaRegexParser.RegexContext ctx);
	/**
	 * Visit a parse tree produced by {@link JavaRegexParser#alternation}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitAlternation(JavaRegexParser.AlternationContext ctx);
	/**
	 * Visit a parse tree produced by {@link JavaRegexParser#sequence}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitSequence(JavaRegexParser.SequenceContext ctx);
	/**
	 * Visit a parse tree produced by {@link JavaRegexParser#quantified}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitQuantified(JavaRegexParser.QuantifiedContext ctx);
	/**
	 * Visit a parse tree produced by {@link JavaRegexParser#quantifier}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitQuantifier(JavaRegexParser.QuantifierContext ctx);
	/**
	 * Visit a parse tree produced by {@link JavaRegexParser#repetition}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitRepetition(JavaRegexParser.RepetitionContext ctx);
	/**
	 * Visit a parse tree produced by {@link JavaRegexParser#atom}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitAtom(JavaRegexParser.AtomContext ctx);
	/**
	 * Visit a parse tree produced by {@link JavaRegexParser#literalChar}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitLiteralChar(JavaRegexParser.LiteralCharContext ctx);
	/**
	 * Visit a parse tree produced by {@link JavaRegexParser#literal}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitLiteral(JavaRegexParser.LiteralContext ctx);
	/**
	 * Visit a parse tree produced by {@link JavaRegexParser#escapedMeta}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitEscapedMeta(JavaRegexParser.EscapedMetaContext ctx);
	/**
	 * Visit a parse tree produced by {@link JavaRegexParser#escapedBuiltin}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitEscapedBuiltin(JavaRegexParser.EscapedBuiltinContext ctx);
	/**
	 * Visit a parse tree produced by {@link JavaRegexParser#shorthandClass}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitShorthandClass(JavaRegexParser.ShorthandClassContext ctx);
	/**
	 * Visit a parse tree produced by {@link JavaRegexParser#unicodeProperty}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitUnicodeProperty(JavaRegexParser.UnicodePropertyContext ctx);
	/**
	 * Visit a parse tree produced by {@link JavaRegexParser#unicodePropName}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitUnicodePropName(JavaRegexParser.UnicodePropNameContext ctx);
	/**
	 * Visit a parse tree produced by {@link JavaRegexParser#backReference}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitBackReference(JavaRegexParser.BackReferenceContext ctx);
	/**
	 * Visit a parse tree produced by {@link JavaRegexParser#hexEscape}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitHexEscape(JavaRegexParser.HexEscapeContext ctx);
	/**
	 * Visit a parse tree produced by {@link JavaRegexParser#unicodeEscape}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitUnicodeEscape(JavaRegexParser.UnicodeEscapeContext ctx);
	/**
	 * Visit a parse tree produced by {@link JavaRegexParser#octalEscape}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitOctalEscape(JavaRegexParser.OctalEscapeContext ctx);
	/**
	 * Visit a parse tree produced by {@link JavaRegexParser#controlEscape}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitControlEscape(JavaRegexParser.ControlEscapeContext ctx);
	/**
	 * Visit a parse tree produced by {@link JavaRegexParser#charClass}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitCharClass(JavaRegexParser.CharClassContext ctx);
	/**
	 * Visit a parse tree produced by {@link JavaRegexParser#charClassBody}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitCharClassBody(JavaRegexParser.CharClassBodyContext ctx);
	/**
	 * Visit a parse tree produced by {@link JavaRegexParser#charClassItem}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitCharClassItem(JavaRegexParser.CharClassItemContext ctx);
	/**
	 * Visit a parse tree produced by {@link JavaRegexParser#charClassAtom}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitCharClassAtom(JavaRegexParser.CharClassAtomContext ctx);
	/**
	 * Visit a parse tree produced by {@link JavaRegexParser#ccLiteral}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitCcLiteral(JavaRegexParser.CcLiteralContext ctx);
	/**
	 * Visit a parse tree produced by {@link JavaRegexParser#group}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitGroup(JavaRegexParser.GroupContext ctx);
	/**
	 * Visit a parse tree produced by {@link JavaRegexParser#groupType}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitGroupType(JavaRegexParser.GroupTypeContext ctx);
	/**
	 * Visit a parse tree produced by {@link JavaRegexParser#groupName}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitGroupName(JavaRegexParser.GroupNameContext ctx);
	/**
	 * Visit a parse tree produced by {@link JavaRegexParser#flagChars}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitFlagChars(JavaRegexParser.FlagCharsContext ctx);
	/**
	 * Visit a parse tree produced by {@link JavaRegexParser#anchor}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitAnchor(JavaRegexParser.AnchorContext ctx);
}
